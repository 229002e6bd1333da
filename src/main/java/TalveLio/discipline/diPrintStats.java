/*
 * Builds the rows and report parameters for one student's discipline statistics printout. Either
 * constructor stores its inputs and then calls generateData at once, so getData and getParameters
 * are filled by the time the object exists. generateData first loads the student through
 * setStudentRecord, then queries that student's referrals for the district, year and start date.
 * It turns each referral into a 16-column row in the order getHeaders lists, and tallies
 * suspension and expulsion counts and days. It puts those totals, the student's details and the
 * page header values into the parameters map. If an exception is thrown before the map is built,
 * getParameters returns null.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscLogFile;
import TalveLio.stumaster.webStuMaster;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Each instance handles a single student, the one named by the discipline record's sidno.
 */
public class diPrintStats {
	/**
	 * Wraps the caller's connection and is used for the referral query, the student lookup, the
	 * setting check and the address lookup.
	 */
	private PCLDataLink dlink = null;
	private disciplineRecord rec = null;
	private studentRecord sr = null;
	/**
	 * One Vector per referral. Each holds 16 strings in getHeaders order, or a single all-blank
	 * row when the query finds nothing.
	 */
	private Vector data = null;
	/**
	 * Stays null until generateData reaches the end of its inner try block.
	 */
	private HashMap parameters = null;

	private String year = "";
	private String startDate = "";
	private String district = "";
	/**
	 * Only the HashMap constructor can set this to true. With the other constructor, imported
	 * referrals are always left out of the rows.
	 */
	private boolean inclImport = false;
	private boolean isSped = false;
	private boolean is504 = false;
	
	/**
	 * May be null after the first constructor. setStudentRecord then puts in a new secAdd so the
	 * address formatting and error logging have one to use.
	 */
	private secAdd sa = null;

    /**
    * Constructor 1.
    * @param con Connection.
    * @param rec DisciplineRecord.
    */
	public diPrintStats(Connection con, disciplineRecord rec, String year, String startDate, boolean isSped, boolean is504, String district) {
		// Unlike the HashMap constructor, this one leaves sa null and inclImport false.
		this.dlink = new PCLDataLink(con);
		this.year = year;
		this.startDate = startDate;
		this.isSped = isSped;
		this.is504 = is504;
		this.rec = rec;
		this.district = district;
		// Runs the queries now, so the data is ready as soon as the constructor returns.
		this.generateData();
	}


    /**
    * Constructor.
    * @param con Connection.
    * @param param HashMap.
    */
	public diPrintStats(Connection con, HashMap param, secAdd sa) {
		this.dlink = new PCLDataLink(con);
		// The map must hold a disciplineRecord under "rec", or the cast throws ClassCastException.
		// If the key is missing, the later sidno lookup fails.
		this.rec = (disciplineRecord) param.get("rec");
		try {
			// A missing key gives null, and unboxing it throws. A value that is not a Boolean
			// throws on the cast. Either way the catch falls back to false.
			this.isSped = ((Boolean) param.get("isSped")).booleanValue();
		} catch (Exception e) {
			this.isSped = false;
		}
		try {
			this.is504 = ((Boolean) param.get("is504")).booleanValue();
		} catch (Exception e) {
			this.is504 = false;
		}
		// Each string value is passed through StringUtil.scrub before it is used as a query
		// parameter.
		this.district = StringUtil.scrub((String) param.get("district"));
		this.year = StringUtil.scrub((String) param.get("year"));
		this.startDate = StringUtil.scrub((String) param.get("startDate"));
		try {
			this.inclImport = ((Boolean) param.get("inclImport")).booleanValue();
		} catch (Exception e) {
			this.inclImport = false;
		}
		this.sa = sa;
		this.generateData();
	}

	/**
	 * Get Data Vector.
	 * @return Vector containing DI data.
	 */
    public Vector getData() {return this.data;}

	/**
	 * Get Headers Vector.
	 * @return Vector containing Headers data.
	 */
	public Vector getHeaders() {
		// The 16 column keys. The order must match the order in which generateData adds elements
		// to each row, because the report matches them by position.
		Vector headers = new Vector(1,1);
		
		headers.addElement("refNum");
		headers.addElement("school");
		headers.addElement("refDate");
		headers.addElement("refTime");
		
		headers.addElement("staffName");
		headers.addElement("disName");
		
		headers.addElement("inc1");
		headers.addElement("inc2");
		headers.addElement("inc3");
		headers.addElement("inc4");
		headers.addElement("comments");
		
		headers.addElement("act1");
		headers.addElement("act2");
		headers.addElement("act3");
		headers.addElement("act4");
		headers.addElement("remarks");
		
		return headers;
	}
	
	/**
	 * Get Parameters HashMap.
	 * @return HashMap containing Parameters.
	 */
	public HashMap getParameters() {return this.parameters;}
	
	/**
	 * Generate the data, headers and parameters.
	 */
    public void generateData() {
    	ResultSet rs = null;
    	PreparedStatement ps = null;
    	
    	// Padded with spaces so action text reads as "code desc from X to Y (date)".
    	String _from = " from ";
    	String _to = " to ";    	
    	
    	try {
    		// Get student data
    		
    		this.setStudentRecord();

        	this.data = new Vector(1,1);
        	
    		String query = "SELECT distinct ON (dirdate, dirtime, direfno) stfname, stmidname, stlname, stgrade, stsidno," +
    				"stethnic, stgender, sthphone, sthphone1, staddress1, staddress2, stcity, ststate, stzip, stzip4, staddressaduuid," +
    				" diicode1, diicode2, diicode3, diicode4, diicomm, diadact1, diadact2, diadact3, diadact4, diondate, direfno," +
    				" didcomm, direpbystaffid, didis, direpbylname, direpbyfname, dirdate, dirtime, dilocate, diact1date, diact2date, diact3date, diact4date," +
    				" didays, disisaction, stspec0, (CASE WHEN diissoss = 'O' THEN diofromdate ELSE difromdate END) AS difromdate, " +
    				"(CASE WHEN diissoss = 'O' THEN diotodate ELSE ditodate END) AS ditodate, ditadesc1, ditadesc2, ditadesc3, ditadesc4," +
    				" diicdesc1, diicdesc2, diicdesc3, diicdesc4, diaddesc1, diaddesc2, diaddesc3, diaddesc4, diissoss, diexpel, digrade," +
    				" stbirthdate, dischool, dibus, diisimport ";

		// AND binds tighter than OR. An imported referral passes whatever its enrollment dates
		// are. Any other referral must fall on or after the student's entry date (stedate) and on
		// or before the leave date (stldate), where a null date leaves that side open.
		query += "FROM stu0001, discipline " +    			
    			"WHERE stsidno = ? " + 
    			"AND stsidno = disidno " +
    			"AND didistrict = ? " + 
    			"AND stdistrict = didistrict " +
    			
    			"AND styear = ? " + 
    			
    			"AND (diisimport = true OR (stldate >= dirdate OR stldate IS NULL) AND (stedate <= dirdate OR stedate IS NULL))  " +
    			"AND dirdate >= ? ";
        	query += "ORDER BY dirdate desc, dirtime desc, direfno DESC";
			// Writes the full SQL text to standard output on every call.
			System.out.println(query);
        	
        	// Get discipline data for this student
			try {
				rs = null;
				// The result set is scrollable so the code can jump to the last row to count rows,
				// then rewind.
				ps = this.dlink.getConnection().prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				// Types.OTHER leaves each bound string for the database to match against its
				// column type.
				ps.setObject(1, rec.getSidno(), Types.OTHER);
				ps.setObject(2, district, Types.OTHER);
				ps.setObject(3, year, Types.OTHER);
				ps.setObject(4, startDate, Types.OTHER);
				rs = ps.executeQuery();
        		
				rs.last();
				
				int inSdays = 0;
				int outSdays = 0;
				int inEdays = 0;
				int outEdays = 0;
				int inStot = 0;
				int outStot = 0;
				int inEtot = 0;
				int outEtot = 0;
				int totDays = 0;
				
				// After last(), getRow gives the total row count, or 0 when empty. This becomes
				// totalRef and includes imported rows that the loop below skips.
				int numRefs = rs.getRow();
				
        		// first() returns false only for an empty result. beforeFirst then resets the
        		// cursor so the while loop's first next() lands on row one.
        		if(rs.first()) {
            		rs.beforeFirst();
            		while(rs.next()) {
            			// The boolean column is read as text, and an imported referral comes back
            			// as "t".
            			String diisimport = StringUtil.scrub(rs.getString("diisimport"));
            			if (diisimport.equals("t") && !this.inclImport) {continue;}	//If it is an import which should not be included, then do not include this data.
            			
            			// school data
            			
            			String ksSchool = rs.getString("dischool");
            			// The school column is the only one here not passed through scrub, so a
            			// null is turned into an empty cell by hand.
            			if (ksSchool == null) {ksSchool = "";}
            			
            			// ref data
            			
            			String direfno = StringUtil.scrub(rs.getString("direfno"));
            			String dirdate = StringUtil.formatDateYY(rs.getString("dirdate"));
            			String dirtime = StringUtil.formatTime(rs.getString("dirtime"));
            			
            			// reportee data
            			
            			String staffName = StringUtil.scrub(rs.getString("direpbyfname")) + " " + StringUtil.scrub(rs.getString("direpbylname"));
            			String didis = StringUtil.scrub(rs.getString("didis"));
            			
            			// incident data
            			
            			String diicode1 = StringUtil.scrub(rs.getString("diicode1"));
            			String diicode2  = StringUtil.scrub(rs.getString("diicode2"));
            			String diicode3  = StringUtil.scrub(rs.getString("diicode3"));
            			String diicode4  = StringUtil.scrub(rs.getString("diicode4"));
            			
            			String diicdesc1 = StringUtil.scrub(rs.getString("diicdesc1"));
            			String diicdesc2 = StringUtil.scrub(rs.getString("diicdesc2"));
            			String diicdesc3 = StringUtil.scrub(rs.getString("diicdesc3"));
            			String diicdesc4 = StringUtil.scrub(rs.getString("diicdesc4"));
            			
            			// action data
            			
            			String diadact1 = StringUtil.scrub(rs.getString("diadact1"));
            			String diadact2 = StringUtil.scrub(rs.getString("diadact2"));
            			String diadact3 = StringUtil.scrub(rs.getString("diadact3"));
            			String diadact4 = StringUtil.scrub(rs.getString("diadact4"));
            			
            			String diact1Date = StringUtil.scrub(rs.getString("diact1date"));
            			String diact2Date = StringUtil.scrub(rs.getString("diact2date"));
            			String diact3Date = StringUtil.scrub(rs.getString("diact3date"));
            			String diact4Date = StringUtil.scrub(rs.getString("diact4date"));
            			
            			// comments data
            			
            			String diicomm = StringUtil.scrub(rs.getString("diicomm"));
            			
            			String diaddesc1 = StringUtil.scrub(rs.getString("diaddesc1"));
            			String diaddesc2 = StringUtil.scrub(rs.getString("diaddesc2"));
            			String diaddesc3 = StringUtil.scrub(rs.getString("diaddesc3"));
            			String diaddesc4 = StringUtil.scrub(rs.getString("diaddesc4"));
            			
            			String didcomm = StringUtil.scrub(rs.getString("didcomm"));
            			
            			// action date data
            			
            			String difromdate = StringUtil.formatDateYY(rs.getString("difromdate"));
            			String ditodate = StringUtil.formatDateYY(rs.getString("ditodate"));
            			
            			// getInt returns 0 for a SQL null. A value of -1 counts as zero days for
            			// the suspension tallies and is not added to totDays. For example, days 3,
            			// -1 and 2 give a totDays of 5.
            			int tdays = rs.getInt("didays");
            			if (tdays == -1){
            				tdays = 0;
            			}else{
            				totDays += tdays;
            			}
            			String actcode = StringUtil.scrub(rs.getString("disisaction"));
            			String issoss = StringUtil.scrub(rs.getString("diissoss"));
            			String expel = StringUtil.scrub(rs.getString("diexpel"));

            			if (issoss != null) {
            				issoss = issoss.trim();
            			}
            			if (expel != null) {
            				expel = expel.trim();
            			}
            			
            			// These are the action codes that stand for out-of-school and in-school
            			// suspension. They move down by one when the referral is marked as a bus
            			// referral.
            			String ossNumber = "09";
            			String issNumber = "10";
            			
            			String dibus = StringUtil.scrub(rs.getString("dibus"));
            			if (dibus == null) {
            				dibus = "";
            			} else {
            				dibus = dibus.trim();
            			}
            			// With dibus "Y", action "09" counts as in-school. Without it, "09" counts
            			// as out-of-school. For example, diadact2 = "09" on a bus referral adds
            			// its days to inSdays.
            			if (dibus.equals("Y")) {
            				ossNumber = "08";
            				issNumber = "09";
            			} else {
            				ossNumber = "09";
            				issNumber = "10";
            			}
            			
            			// With no action code, the four action fields decide the category. A
            			// referral listing both the OSS and ISS codes is counted once in each. A
            			// code listed in several slots still adds only once per category.
            			if (actcode == null || actcode.equals("")) {
                			if(diadact1.equals(ossNumber) || diadact2.equals(ossNumber) || 
                					diadact3.equals(ossNumber) || diadact4.equals(ossNumber)){
                				outSdays += tdays;
                				outStot += 1;
                			}
                			
                			if(diadact1.equals(issNumber) || diadact2.equals(issNumber) || 
                					diadact3.equals(issNumber) || diadact4.equals(issNumber)){
                				inSdays += tdays;
                				inStot += 1;
                			}
            			} else {
            				actcode = actcode.trim();
            				
            				//If it is not one of these codes, we can't determine if it is ISS, OSS, ISE or OSE so it is not counted
            				if (actcode.equals("1") || actcode.equals("2") || actcode.equals("3") || actcode.equals("4") || actcode.equals("5") || actcode.equals("6") || actcode.equals("7")) {
            				
            				// Code 1 is classified the same way as a referral with no code, from
            				// the action fields.
            				if (actcode.equals("1")) {
	                			if(diadact1.equals(ossNumber) || diadact2.equals(ossNumber) || 
	                					diadact3.equals(ossNumber) || diadact4.equals(ossNumber)){
	                				outSdays += tdays;
	                				outStot += 1;
	                			}
	                			
	                			if(diadact1.equals(issNumber) || diadact2.equals(issNumber) || 
	                					diadact3.equals(issNumber) || diadact4.equals(issNumber)){
	                				inSdays += tdays;
	                				inStot += 1;
	                			}
            				}

                			// Codes 2 through 7 map straight to a category, whatever the action
                			// fields hold: 2 is out-of-school suspension, 3 out-of-school
                			// expulsion, 4 and 6 in-school suspension, and 5 and 7 in-school
                			// expulsion.
                			if(actcode.equals("2")){
                				outSdays += tdays;
                				outStot += 1;
                			}
                			
                			if(actcode.equals("3")){
                				outEdays += tdays;
                				outEtot += 1;
                			}
                			
                			if(actcode.equals("4")){
                				inSdays += tdays;
                				inStot += 1;
                			}
                			
                			if(actcode.equals("5")){
                				inEdays += tdays;
                				inEtot += 1;
                			}
                			if(actcode.equals("6")){
                				inSdays += tdays;
                				inStot += 1;
                			}
                			if(actcode.equals("7")){
                				inEdays += tdays;
                				inEtot += 1;
                			}
            				}
            			}

            			// Actions 08 through 11 get the shared from and to dates plus their own
            			// action date. For example, "09" with description D gives "09 D from F to
            			// T (A)". Any other non-empty code gets only " (A)". An empty code leaves
            			// just a space plus the description.
            			String act1Str = diadact1 + " " + diaddesc1;
                			if (diadact1.equals("08") || diadact1.equals("09") || diadact1.equals("10") || diadact1.equals("11")) {
                				act1Str += _from + difromdate + _to + ditodate + " (" + diact1Date + ")";
                			}
                			else {
                				if (!diadact1.equals("")) {
                					act1Str += " (" + diact1Date + ")";
                				}
                			}
            			
            			String act2Str = diadact2 + " " + diaddesc2;
            			if (diadact2.equals("08") || diadact2.equals("09") || diadact2.equals("10") || diadact2.equals("11")) {
            				act2Str += _from + difromdate + _to + ditodate + " (" + diact2Date + ")";
            			}
            			else {
            				if (!diadact2.equals("")) {
            					act2Str += " (" + diact2Date + ")";
            				}
            			}
            			
            			String act3Str = diadact3 + " " + diaddesc3;
            			if (diadact3.equals("08") || diadact3.equals("09") || diadact3.equals("10") || diadact3.equals("11")) {
            				act3Str += _from + difromdate + _to + ditodate + " (" + diact3Date + ")";
            			}
            			else {
            				if (!diadact3.equals("")) {
            					act3Str += " (" + diact3Date + ")";
            				}
            			}
            			
            			String act4Str = diadact4 + " " + diaddesc4;
            			if (diadact4.equals("08") || diadact4.equals("09") || diadact4.equals("10") || diadact4.equals("11")) {
            				act4Str += _from + difromdate + _to + ditodate + " (" + diact4Date + ")";
            			}
            			else {
            				if (!diadact4.equals("")) {
            					act4Str += " (" + diact4Date + ")";
            				}
            			}
            			
                    	// build row for table
            			Vector rowV = new Vector(1,1);

            			// The element order must match getHeaders, since the output matches cells
            			// to headers by position.
            			rowV.addElement(direfno);
            			rowV.addElement(ksSchool);
            			rowV.addElement(dirdate);
            			rowV.addElement(dirtime);

            			rowV.addElement(staffName);
            			rowV.addElement(didis);

            			rowV.addElement(diicode1 + " " + diicdesc1);
            			rowV.addElement(diicode2 + " " + diicdesc2);
            			rowV.addElement(diicode3 + " " + diicdesc3);
            			rowV.addElement(diicode4 + " " + diicdesc4);
            			rowV.addElement(diicomm);

            			rowV.addElement(act1Str);
            			rowV.addElement(act2Str);
            			rowV.addElement(act3Str);
            			rowV.addElement(act4Str);
            			rowV.addElement(didcomm);
            			
            			this.data.addElement(rowV);
            		}
        		}
        		else {        			
        			// The placeholder row has 16 blanks, matching the header count, so the report
        			// still gets one row when the student has no referrals.
        			Vector rowV = new Vector(1,1);
        			
        			rowV.addElement("");
        			rowV.addElement("");
        			rowV.addElement("");
        			rowV.addElement("");
        			
        			rowV.addElement("");
        			rowV.addElement("");
        			
        			rowV.addElement("");
        			rowV.addElement("");
        			rowV.addElement("");
        			rowV.addElement("");
        			rowV.addElement("");
        			
        			rowV.addElement("");
        			rowV.addElement("");
        			rowV.addElement("");
        			rowV.addElement("");
        			rowV.addElement("");
        			
        			this.data.addElement(rowV);
        		}
        		
    			// sr is never null here, because setStudentRecord puts in an empty studentRecord
    			// on failure.
    			String stfname = sr.getStfname();
    			String stmidname = sr.getStmidname();
    			String stlname = sr.getStlname();
    			String fullName = stfname;
    			String stsidno = sr.getStsidno();
    			if (!stmidname.equals("")) {fullName += " " + stmidname;}
    			// Produces, for example, "First Middle Last (sidno)". The middle name and its
    			// space are left out when it is empty.
    			fullName += " " + stlname + " (" + stsidno + ")";
    			
    			AddressRecord addr = new AddressRecord();
    			String address = "";
    			String address1 = sr.getStaddress1();
    			String address2 = sr.getStaddress2();
    			String city = sr.getStcity();
    			String state = sr.getStstate();
    			String zip = sr.getStzip();
    			sr.getStzip4();
    			String stAddUUID = sr.getStaddressaduuid();
    			String grade = sr.getStgrade();

    			String dob = sr.getStbirthdate();
    			String stgender = sr.getStgender();
    			String stethnic = sr.getStethnic();
                // The two phone parts are joined before formatting.
                String phone = StringUtil.formatPhone(sr.getSthphone() + sr.getSthphone1());
                
                PCLCheckParam checkParam = new PCLCheckParam(dlink);
				// A district setting chooses the address source. When it is "true", the address is
				// looked up by the student's address UUID. Otherwise it is put together from the
				// student record's own address fields.
				String newAdd = checkParam.checkParam(district, "stuMaster", "syaddress");
				if (newAdd.equalsIgnoreCase("true")){
					address = getAddressData.getAddressFormat(sa, this.dlink, stAddUUID);
				} else {
					addr.setAdstreetname(address1);
					addr.setAdsubstreet1(address2);
					addr.setAdcity(city);
					addr.setAdprovincestate(state);
					addr.setAdzip(zip);
					
					address = getAddressData.getAddressFormat(sa, addr);
				}
				
				// Line breaks from the formatted address are replaced by spaces so it fits in one
				// parameter field.
				address = address.replaceAll("\n", " ");

				// The report gets counts and day totals as strings, not numbers.
				String ISSTot = inStot + "";
				String OSSTot = outStot + "";
				String ISETot = inEtot + "";
				String OSETot = outEtot + "";
				String TotD = totDays + "";
				String ISSDays = inSdays + "";
				String OSSDays = outSdays + "";
				String ISEDays = inEdays + "";
				String OSEDays = outEdays + "";
        		
	        	this.parameters = new HashMap();
	        	// The district and school shown in the header come from the discipline record, not
	        	// from the student lookup.
	        	this.parameters.put("Header.TopLeft", "District: " + this.rec.getDistrict());
	        	this.parameters.put("Header.MiddleLeft", "School: " + this.rec.getSchool());
	        	this.parameters.put("Header.BottomLeft", "Year: " + this.year);
	        	// The print date is the time the data was generated.
	        	this.parameters.put("Header.Date", new Date());
	        	this.parameters.put("Header.MiddleRight", "");
	        	this.parameters.put("Header.BottomRight", "diPrintStats.java");
	        	this.parameters.put("Header.Title", "Discipline Stats");
	        	this.parameters.put("Header.SubTitle", fullName);
	        	
	        	this.parameters.put("address", address);
	        	this.parameters.put("sex", stgender);
	        	this.parameters.put("race", stethnic);
	        	this.parameters.put("dob", dob);
	        	this.parameters.put("phone", phone);
	        	this.parameters.put("grade", grade);
	        	
	        	// Boxed so the report can read them as Boolean parameters.
	        	this.parameters.put("isSPED", new Boolean(this.isSped));
	        	this.parameters.put("is504", new Boolean(this.is504));
	        	// Counts every row the query returned. The suspension and expulsion tallies, by
	        	// contrast, skip imported rows when inclImport is false.
	        	this.parameters.put("totalRef", String.valueOf(numRefs));
	        	
	        	this.parameters.put("isSusp", ISSTot);
	        	this.parameters.put("osSusp", OSSTot);
	        	this.parameters.put("isExp", ISETot);
	        	this.parameters.put("osExp", OSETot);
	        	
	        	this.parameters.put("totalDays", TotD);
	        	this.parameters.put("isSuspTotal", ISSDays);
	        	this.parameters.put("osSuspTotal", OSSDays);
	        	this.parameters.put("isExpTotal", ISEDays);
	        	this.parameters.put("osExpTotal", OSEDays);
        		
                rs.close();
                ps.close();
			} catch(Exception e) {e.printStackTrace();}
    	}
    	catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Get student data
     */
	private void setStudentRecord() {
		// Makes sure the webStuMaster call and the logging in the catch have a secAdd to use.
		if (this.sa == null) {this.sa = new secAdd();}
		try {
    		HashMap param = new HashMap();
    		param.put("year", this.year);
    		param.put("district", this.district);
    		// Fixed school value passed to the student lookup, together with the instance's year,
    		// district and the referral's sidno.
    		param.put("school", "700");
    		param.put("sidno", this.rec.getSidno());
    		PamsData pd = webStuMaster.buildStuMasterData(this.dlink.getConnection(), param, this.sa);
    		
    		// Takes the first element of the first row as the student. An empty result throws
    		// here, and the catch below handles it.
    		this.sr = (studentRecord) pd.getRow(0).elementAt(0);
		}
		catch (Exception e) {
			// Any failure leaves an empty studentRecord so generateData can go on, and the stack
			// trace is logged under the secAdd's user name.
			this.sr = new studentRecord();
			miscLogFile.logStackTrace(this.sa.getUserName(), "diPrintStats", "", e.getStackTrace());
		}
	}
}

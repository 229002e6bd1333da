/*
 * Builds fixed-width staff report lines of record types 100, 200, 210 and 300 for one district,
 * taking data from personnel, position, course-resource, schedule and absence tables, and also
 * counts staff and reads back stored results. getData picks a path from the "mode" parameter.
 * START counts the matching staff using SQL from getPEPSQL. BUILD gathers the options into a
 * "key=value;" string and inserts a PENDING longtask row through createLongTask. REPORT reads the
 * error and warning rows stored in sisresults for a task UUID. buildOneStaff handles one staff
 * member: it runs the selected build methods against a shared PCLDataLink, and they append to
 * shared error and warning PamsData objects. Every method catches its own exceptions, prints them
 * and returns what it had built so far, so a failure shows up as an empty or partial result rather
 * than as a thrown error.
 */
package TalveLio.sis.louisiana;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscManualTrans;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.LongTaskRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

/**
 * No field is assigned after construction in this class, so each call works only from the
 * connection, parameter map and secAdd passed to it.
 */
public class siLAPEPLogic
{
    /**
     * The class name and version are returned by the getters and are also joined with a space into
     * ltprogname when a longtask row is inserted.
     */
    private final String _CLASS = "siLAPEPLogic";
    private final String _VERSION = "12.09.17";  
    /**
     * Pattern for the 8-character dates written into records 100, 200 and 300: month, day, then
     * four-digit year, with no separators.
     */
    private final String _DATE_FORMAT1 = "MMddyyyy";
    private final String _SIS_DATE_FORMAT = "ddMMyyyy";
    /**
     * Pattern for date literals placed inside SQL text, in year-month-day order, so the database
     * can compare them with date columns.
     */
    private final String _POSTGRES_DATE = "yyyy-MM-dd";
    
    /**
     * Pad characters passed to StringUtil.rPad and lPad: spaces for text fields and zeros for
     * numeric fields.
     */
    private final String _BLANK = " "; 
    private final String _ZERO = "0";
    
    private java.util.Date SIX_ONE_DATE;
    
    private final boolean _DEBUG = false;
    
    
    public String getVersion(){return _VERSION;};
    public String getClassName(){return _CLASS;};
    /**
     * Entry point that chooses the work by the "mode" string. An unknown mode returns null. A
     * missing mode throws a NullPointerException on equals, which the catch prints, so null is
     * returned in that case too.
     */
    public PamsData getData(Connection con, HashMap param, secAdd sa)
    {

    	PamsData pd = null;
        
        try
        {
            // The cast assumes "mode" holds a String; any other type ends in the catch and the
            // method returns null.
            String mode = (String) param.get("mode");
            
            // Only START, BUILD and REPORT are handled, and the match is case-sensitive, so
            // "start" returns null.
            if(mode.equals("START"))
                pd = getStart(con, param,sa);
            else if(mode.equals("BUILD"))
                pd = getPEPData(con, param,sa);
            else if(mode.equals("REPORT"))
                pd = getReport(con, param,sa);
        }
        
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return pd;
    }

    /**
     * Counts the staff members that match the selection.
     */
    private PamsData getStart(Connection con, HashMap param, secAdd sa)
    {
    	// Returns one column headed "count" with a single row when the query runs. If an exception
    	// occurs before addRow, the result has the header and no rows.
    	PamsData pd = new PamsData();
    	
    	try 
    	{
    		int count = 0;
    		Vector headerV = new Vector();
    		headerV.add("count");
    		pd.set_HEADER(headerV);
    		
    		PCLDataLink dlink = new PCLDataLink(con);
            // With count true, getPEPSQL produces "select count(distinct pesid) ...". PostgreSQL
            // names that unnamed aggregate column "count", which the getInt below reads by name.
            ResultSet rs = dlink.executeQuery(getPEPSQL(param,true));
            if(rs.first())
            {
            	// Only the first row is read; an aggregate without GROUP BY returns exactly one
            	// row, so count stays 0 only if the query yields nothing.
            	count = rs.getInt("count");
            }
            Vector rowV = new Vector();
            // The count is formatted with US digit grouping, so 1234 becomes the text "1,234"
            // rather than a plain number.
            rowV.add(NumberFormat.getNumberInstance(Locale.US).format(count));
            pd.addRow(rowV);
    		
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
		} 
    	
    	return pd;
    }
    
    /**
     * Builds the staff-selection SQL over personalinfo that getStart uses. With count true it
     * selects count(distinct pesid). With count false it selects distinct pesid and pessn ordered
     * by pessn. Returns "" when reading district or year throws.
     */
    public String getPEPSQL(HashMap param,boolean count)
    {
    	String sql = "";
        SimpleDateFormat sdf = new SimpleDateFormat(_POSTGRES_DATE);
        try
        {
        		
        	String district = "";
        	String year = "";
        	String school = "";
        	java.util.Date asOfDate = new java.util.Date();
        	String sidnos = "";
        	String schoolyr = "";
        	String asofD = "";
        	boolean vacant = false;

        	// District and year are required: if either read throws, the method returns "" at once
        	// and no partial SQL is produced.
        	try
        	{
        		district = StringUtil.scrub((String)param.get("district"));
        	} 
        	catch(Exception e){
        		return "";
        	}  

        	try
        	{
        		year = StringUtil.scrub((String)param.get("year"));
        	} 
        	catch(Exception e){
        		return "";
        	}
        	
        	// Only the first two characters of year are used, so year "1920" gives schoolyr
        	// "2019". A year shorter than two characters throws here, the outer catch prints it,
        	// and sql is still "".
        	schoolyr = "20" + year.substring(0,2);

        	try
        	{
        		school = StringUtil.scrub((String)param.get("school"));
        		// Each school number is prefixed with the district. With district "036", school
        		// "001,002" becomes "036001,036002": concat covers the first entry and replaceAll
        		// covers every entry after a comma.
        		if(!school.equals("") && !school.equals("700")) 
        		{
        			school = district.concat(school);
        			school = (school).replaceAll(",", ","+district);
        		}
        		// The checks further down compare school with "''" and "'700'", so they expect the
        		// list in the form formatCSV returns, not the raw text.
        		school = TalveLio.misc.StringUtil.formatCSV(school);
        	}catch(Exception e){school = "";}
        	
        	// grab the as of date if they had selected one
        	try
        	{
        		// When "asofdate" is absent or not a Date, the catch sets asOfDate to null, and
        		// all three as-of-date filters below are left out of the SQL.
        		asOfDate = (java.util.Date) param.get("asofdate");
        		asofD = sdf.format(asOfDate);
                
        	} 
        	catch(Exception e)
        	{
        		asOfDate = null;
        	}

        	//sidnos
        	try
        	{
        		sidnos = TalveLio.misc.StringUtil.formatCSV(StringUtil.scrub((String)param.get("sidnos")));       		

        	}
        	catch(Exception e)
        	{
        		sidnos = "";
        	}

        	try 
        	{
        		// Here vacant is read as a String compared with "true". Any other value, or a
        		// failure, leaves it false, which adds the pejobclass exclusion below.
        		vacant = StringUtil.scrub((String)param.get("vacant")).equals("true");
        	} 
        	catch (Exception e) 
        	{
        		vacant = false;				
        	}

        	// Both forms end in "where", so the next clause must not begin with "and". Every
        	// clause after it must begin with "and".
        	if(count)
        		sql = "select count(distinct pesid) from personalinfo where";
        	else
        		sql = "select distinct pesid,pessn from personalinfo where";
        	
        	// The district is the one condition that is always present, and it supplies the text
        	// right after "where".
        	sql += " pedistrict='"+district+"' ";
        	
        	// With an as-of date, staff hired on or before that date are kept, and a null hire
        	// date also counts as hired.
        	if(asOfDate != null)
	        	sql += " and (pehiredate <= '"+asofD+"' or pehiredate is null) ";
        	
            if(!sidnos.equals("''") && !sidnos.equals(""))
            	sql += " and pesid in ("+sidnos+") ";
        	
            // Staff who left on or before the as-of date are dropped. A leave date strictly after
            // it, or no leave date, keeps the person.
            if(asOfDate != null)
            	sql += " and (peleavedate is null or peleavedate > '"+asofD+"') ";
            
            // Unless vacant was set, rows whose trimmed pejobclass is 'S' are excluded; a null job
            // class is kept.
            if(!vacant)
            	sql += "and (pejobclass is null or btrim(pejobclass) != 'S') ";
            
            // Opens a subquery that keeps only people with a pesitpos position for the school
            // year. The date window, site list and obj exclusion after this point all belong
            // inside it.
            sql += " and recnum in (select ref from pesitpos where schoolyr='"+schoolyr+"' ";

            // The position must cover the as-of date with both ends inclusive, e.g. a position
            // beginning and ending on that same day still matches.
            if(asOfDate != null)
            	sql += " and ((begindate <= '"+asofD+"') and (enddate >= '"+asofD+"')) ";
            
            // The site filter is skipped when no schools were given or the single school is 700,
            // so every site in the district qualifies.
            if(!school.equals("''") && !school.equals("'700'"))
        		sql += " and site in ("+school+") ";
        	
        	// Positions with obj 123 or 124 never qualify a person; build200 applies the same
        	// exclusion to the positions it reports.
        	sql += " and obj not in ('123','124') ";
        	
        	sql += ") ";
        	
            // Ordering is added only to the listing form, because an ORDER BY on pessn is not
            // allowed next to the plain count aggregate.
            if(!count)
            	sql += " order by pessn";
            
        } 
        catch(Exception e){
		    e.printStackTrace();
		}
        
    	return sql;
    }
    
    /**
     * Returns one row with two cells: a PamsData of error rows (srlevel 0) and one of warning rows
     * (srlevel 1) for the task's UUID, each sorted by school and sidno.
     */
    private PamsData getReport(Connection con, HashMap param, secAdd sa)
    {
        PamsData pd = new PamsData();
        Vector headerV = new Vector();
        headerV.add("errors");
        headerV.add("warnings");
        pd.set_HEADER(headerV);
        
        
        try
        {
            PCLDataLink dlink = new PCLDataLink(con);
            // "record" must hold a LongTaskRecord; if it is missing, getUuid throws, the catch
            // prints it, and the result keeps its header with no row.
            LongTaskRecord record = (LongTaskRecord) param.get("record");
            String errorSql = "select * from sisresults where srlongtaskid='"+record.getUuid()+"' and srlevel = 0 order by srschool,srsidno";
            String warnSql = "select * from sisresults where srlongtaskid='"+record.getUuid()+"' and srlevel = 1 order by srschool,srsidno";
            PamsData errorPD = null;
            PamsData warnPD = null;
            ResultSet rsErr = dlink.executeQuery(errorSql);
            
            // A level with no rows leaves its PamsData null, so callers receive a null cell rather
            // than an empty table.
            if(rsErr.first())
            {
                errorPD = miscRS2PD.miscRS2PD(rsErr);
            }
            
            ResultSet rsWarn = dlink.executeQuery(warnSql);
            if(rsWarn.first())
            {
                warnPD = miscRS2PD.miscRS2PD(rsWarn);
            }
            
            // Cell order matches the header: errors first, then warnings.
            Vector rowV = new Vector();
            rowV.add(errorPD);
            rowV.add(warnPD);
            pd.addRow(rowV);
            rsErr = null;
            rsWarn = null;
            dlink = null;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        
        return pd;
    }
    
    /**
     * Reads every BUILD option with a fallback, appends each one as "key=value;" to paramString,
     * and stores that string in a new PENDING longtask row. The returned PamsData never gets rows;
     * the longtask row is the only result.
     */
    private PamsData getPEPData(Connection con, HashMap param, secAdd sa)
    {
        PamsData pd = new PamsData();
        SimpleDateFormat sdf = new SimpleDateFormat(_POSTGRES_DATE);
        
        try
        {
        	String year = "";
        	String district = "";
        	String school = "";
        	java.util.Date asOfDate = new java.util.Date();
        	boolean useSisSch = false;
        	boolean pep100 = false;
        	boolean pep200 = false;
        	boolean pep210 = false;
        	boolean pep300 = false;
        	boolean vacant = false;
        	boolean useOCT1 = false;
        	String fileType = "";
        	String sidnos = "";
        	String saveUUID = "";
        	String paramString = "";
        	
        	
        	try
        	{
        		year = StringUtil.scrub((String)param.get("year"));
        	} 
        	catch(Exception e)
        	{
        		// Year, district and school fall back to the caller's secAdd values only when
        		// reading the parameter throws.
        		year = sa.getCurrentYear(); 
        	}
        	paramString += "year="+year+";";
        	
	        try
	        {
	        	district = StringUtil.scrub((String)param.get("district"));
	        } 
	        catch(Exception e)
	        {
	        	district = sa.getDistrict();
	        }
	        paramString += "district="+district+";";
	        
	        //grab the school string for future use
	        try
	        {
	            school = StringUtil.scrub((String)param.get("school"));
	        } catch(Exception e){school = sa.getSchool();}
	        paramString += "school="+school+";";
	        
	        // grab the as of date if they had selected one
	        try
	        {
	            asOfDate = (java.util.Date) param.get("asofdate");
	            // A missing as-of date becomes the current date, so the saved parameter string
	            // always holds a concrete asofdate value.
	            if(asOfDate == null)
	            	asOfDate = new java.util.Date();
	            
	        } 
	        catch(Exception e){asOfDate = new java.util.Date();}
	
	        // The stored asofdate uses the year-month-day SQL pattern, e.g. the text "2019-08-15"
	        // style with four, two and two digits.
	        String asofD = sdf.format(asOfDate);
	        paramString += "asofdate="+asofD+";";
	        
	        try
	        {
	            // The flags are expected as Boolean objects. A missing key unboxes null and throws
	            // a NullPointerException, and a String value throws a ClassCastException; both end
	            // in the catch as false.
	            useSisSch = (Boolean)param.get("usesis");
	        } 
	        catch(Exception e){useSisSch = false;}
	        paramString += "usesis="+useSisSch+";";
	        
	        try
	        {
	        	pep100 = (Boolean)param.get("pep100");
	        }
	        catch(Exception e)
	        {
	        	pep100 = false;
	        }
	        paramString += "pep100="+pep100+";";
	        
	        try
	        {
	            pep200 = (Boolean)param.get("pep200");
	        }
	        catch(Exception e)
	        {
	            pep200 = false;
	        }
	        
	        paramString += "pep200="+pep200+";";
	        
	        try
	        {
	            pep210 = (Boolean)param.get("pep210");
	        }
	        catch(Exception e)
	        {
	            pep210 = false;
	        }
	        paramString += "pep210="+pep210+";";
	        try
	        {
	            pep300 = (Boolean)param.get("pep300");
	        }
	        catch(Exception e)
	        {
	            pep300 = false;
	        }
	        paramString += "pep300="+pep300+";";
	        
	        try 
	        {
				vacant = (Boolean)param.get("vacant");
			} 
	        catch (Exception e) 
			{
				vacant = false;				
			}
	        paramString += "vacant="+vacant+";";
			
	        try 
	        {
				useOCT1 = (Boolean)param.get("oct1");
			} 
	        catch (Exception e) {useOCT1 = false;}
	        
	        paramString += "oct1="+useOCT1+";";
	        
	        // Record type "type" defaults to "1" only when reading it throws.
	        try 
	        {
				fileType = StringUtil.scrub((String)param.get("type"));
			} 
	        catch (Exception e) 
			{
	        	fileType = "1";				
			}
	        paramString += "type="+fileType+";";
	        
	        //sidnos
	        try
	        {
	        	sidnos = StringUtil.scrub((String)param.get("sidnos"));
	        }
	        catch(Exception e)
	        {
	        	sidnos = "";
	        }
	        
	        paramString += "sidnos="+sidnos+";";
		        
	        // UUID to save the file
	        try
	        {
	        	// The "saveTI" value becomes ltfilename in the inserted longtask row; an empty
	        	// value is stored as an empty string.
	        	saveUUID = StringUtil.scrub((String)param.get("saveTI"));
	        }
	        catch(Exception e)
	        {
	        	saveUUID = "";
	        }
	        paramString += "saveTI="+saveUUID+";";
	        
	        // The data link is built only after every option is read, so it is not created when an
	        // earlier step throws outside its own try.
	        PCLDataLink dlink = new PCLDataLink(con);
	        
	        createLongTask(dlink,sa,saveUUID,paramString,district);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return pd;
    }
    
    /**
     * Inserts one longtask row with status PENDING, both timestamps from current_timestamp and a
     * fresh random UUID, then reads the row back by that UUID. Returns the UUID only when the
     * read-back finds the row, and "" otherwise or on any error.
     */
    private String createLongTask(PCLDataLink dlink, secAdd sa, String fileUUID, String param,String district)
    {
        String taskUUID = "";
        
        try
        {
            String newUUID = UUID.randomUUID().toString();
            // When the user's own district is "900", the selected district is stored in
            // ltdistrict; otherwise the user's district is stored, whatever the selection.
            String sql = "insert into longtask(ltcountry,ltstate,ltdistrict,ltschool,ltyear,ltsubmittime,ltstatus,"+
                		"ltfilename,ltprogram,ltprogname,ltcreatewho,ltuserid,ltcreatedate,ltuuid,ltparam) "+
                		"values ('" + sa.getCountry() +"','"+sa.getState()+"','"+ (sa.getDistrict().equals("900")?district:sa.getDistrict())+"','"+sa.getSchool() +"','"+sa.getCurrentYear()+"',current_timestamp,'"+ "PENDING"+"','"+fileUUID+"',"+812+",'"+_CLASS+" "+_VERSION+"','"+sa.getUserName()+"','"+sa.getStaffID()+"',current_timestamp,'"+newUUID+"','"+param+"')";
            dlink.execute(sql);    
            
            String verifySQL = "Select * from longtask where ltuuid='"+newUUID+"'";
            ResultSet rs = dlink.executeQuery(verifySQL);
            // The same generated UUID is searched for, so a row found proves this insert
            // succeeded.
            if(rs.first()) taskUUID = newUUID;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return taskUUID;
    }
        
    /**
     * This method will build the individual staff
     */
    public PamsData buildOneStaff(String sidno, String ssn, HashMap param, PCLDataLink dlink, miscManualTrans mmtAbsC)
    {	
    	// Returns one row: sidno, the warning PamsData, the error PamsData, then the 100, 200, 210
    	// and 300 record PamsData. Every record type not selected is an empty PamsData, so all
    	// seven cells are always present when no exception occurs.
    	PamsData pd = new PamsData();
    	SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss:SSS");
    	try
    	{
    		Vector headerV = new Vector();
    		headerV.add("sidno");
    		headerV.add("warnings");
    		headerV.add("errors");
    		headerV.add("pep100");
    		headerV.add("pep200");
    		headerV.add("pep210");
    		headerV.add("pep300");
    		pd.set_HEADER(headerV);
    		
    		// Error and warning tables share six columns: sidno, school, name, errorcode,
    		// errordesc, errordata. Every build method appends rows of exactly these six values to
    		// the objects created here.
    		PamsData errorPD = new PamsData();
    		Vector errhv = new Vector();
    		errhv.add("sidno");
    		errhv.add("school");
    		errhv.add("name");
    		errhv.add("errorcode");
    		errhv.add("errordesc");
    		errhv.add("errordata");
    		errorPD.set_HEADER(errhv);
    		
    		PamsData warningPD = new PamsData();
    		Vector warnv = new Vector();
    		warnv.add("sidno");
    		warnv.add("school");
    		warnv.add("name");
    		warnv.add("errorcode");
    		warnv.add("errordesc");
    		warnv.add("errordata");
    		warningPD.set_HEADER(warnv);
    		
    		// determine which types to build by the parameters set
    		boolean b100 = StringUtil.scrub((String)param.get("pep100")).equals("true");
    		boolean b200 = StringUtil.scrub((String)param.get("pep200")).equals("true");
    		boolean b210 = StringUtil.scrub((String)param.get("pep210")).equals("true");
    		boolean b300 = StringUtil.scrub((String)param.get("pep300")).equals("true");
    		
    		// Here the selection flags are read as the String "true", unlike getPEPData, which
    		// casts them to Boolean. A Boolean in the map fails the String cast, and the outer
    		// catch leaves the result with only its header.
    		PamsData pd100 = (b100?build100(param,sidno,dlink,errorPD,warningPD):new PamsData());
            PamsData pd200 = (b200?build200(param,sidno,dlink,errorPD,warningPD):new PamsData());
            
            // build100 adds its line whenever the personalinfo row is found, even with no pestaff
            // row, so an empty pd100 means the person was not found at all. That is the case error
            // 207 reports when 200 lines exist.
            if(b100 && b200)
            {
            	if(pd100.getRowCount() == 0 && pd200.getRowCount() > 0)
            	{
                    Vector rowV = new Vector();
                    rowV.add(sidno);
                    rowV.add("");
                    rowV.add("");
                    rowV.add("207");
                    rowV.add("No Matching Staff Record");
                    rowV.add("");
                    errorPD.addRow(rowV);
            	}
            }
            
            PamsData pd210 = (b210?build210(param,sidno,ssn,dlink,errorPD,warningPD):new PamsData());
            PamsData pd300 = (b300?build300(param,sidno,dlink,mmtAbsC,errorPD,warningPD):new PamsData());
            
            // The same cross-check for record 300: absence lines without a 100 line produce error
            // 309 with blank school and name.
            if(b100 && b300)
            {
            	if(pd100.getRowCount() == 0 && pd300.getRowCount() > 0)
            	{
                    Vector rowV = new Vector();
                    rowV.add(sidno);
                    rowV.add("");
                    rowV.add("");
                    rowV.add("309");
                    rowV.add("No Matching Staff Record");
                    rowV.add("");
                    errorPD.addRow(rowV);
            	}
            }

            // This row order must match the header set above: sidno, warnings, errors, then the
            // four record types.
            Vector rowV = new Vector();
            rowV.add(sidno);
            rowV.add(warningPD);
            rowV.add(errorPD);
            rowV.add(pd100);
            rowV.add(pd200);
            rowV.add(pd210);
            rowV.add(pd300);
            pd.addRow(rowV);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
		return pd;
    }
    
    /**
     * This method will build the 100 record
     */
    private PamsData build100(HashMap param,String sidno,PCLDataLink dlink,PamsData errorPD,PamsData warnPD)
    {
    	
    	// Writes at most one 100 line for the staff member. It joins the first matching
    	// personalinfo row with that person's pestaff row for the school year, checks hire date,
    	// experience, contract days, minutes and certificate suffix, and adds an error for each
    	// failure.
    	PamsData pd = new PamsData();
    	
    	Vector headerV = new Vector();
    	headerV.add("sidno");
    	headerV.add("record100");
    	pd.set_HEADER(headerV);
    	// Everything below shares one try, so an exception while reading a column leaves pd with
    	// only its header and skips any checks not yet run.
    	try
    	{
	    	SimpleDateFormat sdf = new SimpleDateFormat(_DATE_FORMAT1);
	    	SimpleDateFormat sdf2 = new SimpleDateFormat(_POSTGRES_DATE);
	    	String year = StringUtil.scrub((String)param.get("year")); 
	        String district = StringUtil.scrub((String)param.get("district")); 
	        
	        String sys = "PEP"; 		//printLine char 1-3  
	        String rectype = "100"; 	//printLine char 4-6
	        // The year in the record is "20" plus the first two characters of year, e.g. "1920"
	        // gives "2019"; it fills characters 7 to 10.
	        String sysyear = "20" + year.substring(0,2); 	//printLine char 7-10
	        
	        StringBuilder result = new StringBuilder();
	        
	        boolean has100 = false;
	        
	        // grab the as of date
        	String asOfDate = "";
            // A missing as-of date makes the format call throw; asOfDate is then null, and the
            // leave-date filter below is omitted.
            try
	        {
        		java.util.Date asofD = (java.util.Date) param.get("asofdate");
        		asOfDate = sdf2.format(asofD);
                
	        } 
	        catch(Exception e)
	        {
	        	asOfDate = null;
	        }
	        
	        // The district and sidno select the person; only the first returned row is used, even
	        // if several match.
	        String sql = "select * from personalinfo where pedistrict='"+district+"' and pesid='"+sidno+"'";
	        
	        // With an as-of date, people who left on or before it are not found, so no 100 line is
	        // written for them.
	        if(asOfDate != null && !asOfDate.equals(""))
	        	sql += " and (peleavedate is null or peleavedate>'"+asOfDate+"' )";
	        
	        ResultSet rs = dlink.executeQuery(sql);
	        
	        if(rs.first())
	        {
	        	String recnum = StringUtil.scrub(rs.getString("recnum"));
	        	
	        	// recnum is placed unquoted, so it must be a plain number; an empty recnum would
	        	// make this query fail and end in the catch.
	        	String sql2 = "select * from pestaff where schoolyr='"+sysyear+"' and personalrec="+recnum;
	        	
	        	ResultSet rs2 = dlink.executeQuery(sql2);
	            
	            String ssn = StringUtil.scrub(rs.getString("pessn"));
	            String firstName = StringUtil.scrub(rs.getString("pefirstname"));
	            String lastName = StringUtil.scrub(rs.getString("pelastname"));
	            // Periods are removed from the middle name before padding, e.g. "J." becomes "J".
	            String midName = StringUtil.scrub(rs.getString("pemiddlename")).replace(".","");
	            String suffix = StringUtil.scrub(rs.getString("pegensuffix"));
	            String sex = StringUtil.scrub(rs.getString("pesex"));
	            String certtype = StringUtil.scrub(rs.getString("pecerttype"));
	            String certno = StringUtil.scrub(rs.getString("pecertno"));
	            String certsuffix = StringUtil.scrub(rs.getString("pecertsuffix"));		
	            String certexcept = StringUtil.scrub(rs.getString("pecertexcept"));   
	            String edulevel = StringUtil.scrub(rs.getString("pehighestedu"));
	            String retcode = StringUtil.scrub(rs.getString("peretire"));
	            String retwork = StringUtil.scrub(rs.getString("peretiree"));
	            String empstatus = StringUtil.scrub(rs.getString("peemployeestatuscode"));
	            java.util.Date hiredate = rs.getDate("pehiredate");
	            String pepid = StringUtil.scrub(rs.getString("pepepid"));
	            String oldRace = StringUtil.scrub(rs.getString("perace1"));
	            
	            // Only the text before the first "-" is kept, e.g. "2-abc" becomes "2"; this one
	            // character fills the old race field.
	            if(oldRace.contains("-"))
	            	oldRace = oldRace.substring(0,oldRace.indexOf("-"));
	            
	            String sabcode = "";
	            String pipsalary = "";
	            String totalsalary = "";
	            String salaryred = "";
	            String emptype = "";
	            String daycount = "";
	            String mincount = "";
	            String tenurestat = "";
	            java.util.Date tenureadd = null;
	            java.util.Date tenurelost = null;
	            String tenurereason = "";
	            String demandsal = "";
	            String performsal = "";
	            String expyears = "";
	            
	            // has100 is true only when a pestaff row exists. Otherwise every pestaff-based
	            // field stays "" or null and is written as padding.
	            if(rs2.first())
	            {
	            	has100 = true;
	            	expyears = StringUtil.scrub(rs2.getString("expyr"));		
	        		sabcode = StringUtil.scrub(rs2.getString("sabbatical"));  
	        		pipsalary = StringUtil.scrub(rs2.getString("pip"));
	        		totalsalary = StringUtil.scrub(rs2.getString("totalsalary"));
	        		salaryred = StringUtil.scrub(rs2.getString("salaryreductcode"));        		
	        		emptype = StringUtil.scrub(rs2.getString("empType"));
	        		daycount = StringUtil.scrub(rs2.getString("contractday"));
	        		mincount = StringUtil.scrub(rs2.getString("minute"));
	        		tenurestat = StringUtil.scrub(rs2.getString("pstenurestatus")); 
	        		tenureadd = rs2.getDate("pstenureda");
	        		tenurelost = rs2.getDate("pstenuredl");
	        		tenurereason = StringUtil.scrub(rs2.getString("pstenurereason")); 
	        		demandsal = StringUtil.scrub(rs2.getString("psdemandsa"));
	        		performsal = StringUtil.scrub(rs2.getString("psperformancesa"));
	            }
	            
	            // rs2 is closed here, but rs stays open because getRace reads its perace columns
	            // later, while the line is being built.
	            rs2.close();
	            
	            String tenureAdded = "";
	            String tenureLost = "";
	            String hireD = "";
	            
	            // Tenure dates use the MMddyyyy pattern; a null date stays "" and becomes eight
	            // spaces in the line.
	            if(tenureadd != null)
	            {
	                tenureAdded = sdf.format(tenureadd);
	            }
	            if(tenurelost != null)
	            {
	                tenureLost = sdf.format(tenurelost);
	            }
	            
	            // The hire date is written only for status 01, 05 or 06. For those statuses a
	            // missing hire date gives error 164, and other statuses leave the field blank
	            // without an error.
	            if(hiredate != null && (empstatus.equals("01") || empstatus.equals("05") || empstatus.equals("06")))
	                hireD = sdf.format(hiredate);
	            else if(hiredate == null && (empstatus.equals("01") ||empstatus.equals("05") || empstatus.equals("06")) )
	            {
	                Vector rowV = new Vector();
	                rowV.add(sidno);
	                rowV.add("");
	                rowV.add(lastName+","+firstName);
	                rowV.add("164");
	                rowV.add("Invalid Hire Date");
	                rowV.add(hireD);
	                errorPD.addRow(rowV);
	            }
	
	            // Statuses 01, 03, 04 and 05 need years of experience; an empty value gives error
	            // 165, and the field is still written zero-filled.
	            if(empstatus.equals("01") || empstatus.equals("03") || empstatus.equals("04") || empstatus.equals("05"))
	            {
	            	if(expyears.equals(""))
	            	{
		            	Vector rowV = new Vector();
		                rowV.add(sidno);
		                rowV.add("");
		                rowV.add(lastName+","+firstName);
		                rowV.add("165");
		                rowV.add("Invalid Years Experience");
		                rowV.add(expyears);
		                errorPD.addRow(rowV);
	            	}
	            	
	            }
	            
	            // a 9 character PEP id replaces the SSN
	            if(!pepid.equals("") && pepid.length() == 9)
	            	ssn = pepid;
	            
	            // A blank tenure status becomes "02" only for status 01, 05 or 06, and only when a
	            // pestaff row was found.
	            if(tenurestat.equals("") && (empstatus.equals("01") ||empstatus.equals("05") || empstatus.equals("06")) && has100)
	            	tenurestat = "02";
	
	            if(empstatus.equals("02") || empstatus.equals("03") || empstatus.equals("04")) // inactive status code												        	
	            {
	            	// blank out their values when inactive
	            	retcode = "";
	            	retwork = "";
	            	sabcode = "";
	            	pipsalary = "";
	            	totalsalary = "";
	            	salaryred = "";
	            	daycount = "";
	            	mincount = "";
	            } else															            
	            {
	            	// Every status outside 02 to 04, including an empty status, must have integer
	            	// day and minute counts of at least 1. For example "182" passes, while "", "0"
	            	// and "18.5" all give error 115; the same rules give error 118 for minutes.
	            	try
	            	{
	            		if(daycount.equals(""))
	            		{
			            	Vector rowV = new Vector();
			                rowV.add(sidno);
			                rowV.add("");
			                rowV.add(lastName+","+firstName);
			                rowV.add("115");
			                rowV.add("Invalid Contract Day Count");
			                rowV.add(daycount);
			                errorPD.addRow(rowV);
	            		} else
	            		{
		            		// parseInt rejects decimals and non-digits, and its exception lands in
		            		// the catch below, which adds the same 115 error as the explicit
		            		// checks.
		            		int theDays = Integer.parseInt(daycount);
		            		if(theDays < 1)
		            		{
		            			Vector rowV = new Vector();
				                rowV.add(sidno);
				                rowV.add("");
				                rowV.add(lastName+","+firstName);
				                rowV.add("115");
				                rowV.add("Invalid Contract Day Count");
				                rowV.add(daycount);
				                errorPD.addRow(rowV);
		            		}
	            		}						            	
	            	}
	            	catch(Exception nfe)
	            	{
	
		            	Vector rowV = new Vector();
		                rowV.add(sidno);
		                rowV.add("");
		                rowV.add(lastName+","+firstName);
		                rowV.add("115");
		                rowV.add("Invalid Contract Day Count");
		                rowV.add(daycount);
		                errorPD.addRow(rowV);
	            	}
	
	            	try
	            	{
	            		// Minute checks mirror the day checks exactly, with error code 118 instead
	            		// of 115.
	            		if(mincount.equals(""))
	            		{
			            	Vector rowV = new Vector();
			                rowV.add(sidno);
			                rowV.add("");
			                rowV.add(lastName+","+firstName);
			                rowV.add("118");
			                rowV.add("Invalid Work Day Count");
			                rowV.add(mincount);
			                errorPD.addRow(rowV);
	            		} else
	            		{
		            		int theMin = Integer.parseInt(mincount);
		            		if(theMin < 1)
		            		{
		            			Vector rowV = new Vector();
				                rowV.add(sidno);
				                rowV.add("");
				                rowV.add(lastName+","+firstName);
				                rowV.add("118");
				                rowV.add("Invalid Work Day Count");
				                rowV.add(mincount);
				                errorPD.addRow(rowV);
		            		}
	            		}						            	
	            	}
	            	catch(Exception nfe)
	            	{
	
		            	Vector rowV = new Vector();
		                rowV.add(sidno);
		                rowV.add("");
		                rowV.add(lastName+","+firstName);
		                rowV.add("118");
		                rowV.add("Invalid Work Day Count");
		                rowV.add(mincount);
		                errorPD.addRow(rowV);
	            	}
	            	
	            }
	
	            // A certificate number without its one-character suffix gives error 139; a blank
	            // number needs no suffix.
	            if(!certno.equals("") && certsuffix.equals("")) 
	            {
		            Vector rowV = new Vector();
		            rowV.add(sidno);
		            rowV.add("");
		            rowV.add(lastName+","+firstName);
		            rowV.add("139");
		            rowV.add("Certification Number Incomplete: Suffix Missing");
		            rowV.add(certsuffix);
		            errorPD.addRow(rowV);
	            }
	
	            // system data
	            result.append(sys); 
	            // After "PEP" the record type and four-digit year follow, then the district as
	            // given, without padding, so the district's length shifts every later position.
	            result.append(rectype); 
	            result.append(sysyear); 
	            result.append(district); 
	            
	            // blank filler
	            result.append(StringUtil.rPad(_BLANK, _BLANK, 6));
	            
	            // SSN
	            result.append(StringUtil.rPad(ssn, _BLANK, 9));  
	            
	            // name demographics
	            result.append(StringUtil.rPad(lastName, _BLANK, 20).replaceAll("`","'")); 
	            // Backquotes are turned into apostrophes after padding; this is a one-for-one
	            // character swap, so field widths stay the same.
	            result.append(StringUtil.rPad(suffix, _BLANK, 3));  
	            result.append(StringUtil.rPad(firstName, _BLANK, 15).replaceAll("`","'")); 
	            result.append(StringUtil.rPad(midName, _BLANK, 15).replaceAll("`","'"));
	            
	            // gender
	            result.append(StringUtil.rPad(sex, _BLANK, 1));  
	            
	            // race - old race code
	            result.append(StringUtil.rPad(oldRace, _BLANK, 1));
	            
	            // cert data
	            result.append(StringUtil.rPad(certtype, _BLANK, 4));  
	            
	            
	            // The certificate type (4), number (6), suffix (1) and exception flag (1) are
	            // written one after another, and their widths add up to 12.
	            result.append(StringUtil.rPad(certno, _BLANK, 6));  
	            result.append(StringUtil.rPad(certsuffix, _BLANK, 1));  
	            result.append(StringUtil.rPad(certexcept, _BLANK, 1));
	    
	            // degree info
	            result.append(StringUtil.rPad(edulevel, _BLANK, 2));  
	            
	            // years of experience
	            result.append(StringUtil.lPad(expyears, _ZERO, 2));			  
	            
	            // emp data
	            result.append(StringUtil.rPad(retcode, _BLANK, 2));  
	            result.append(StringUtil.rPad(retwork, _BLANK, 1));  
	            
	            result.append(StringUtil.rPad(sabcode, _BLANK, 1));
				// Salary amounts are zero-filled to six characters, so a blank amount, or one
				// blanked for an inactive status, is written as six zeros.
				result.append(StringUtil.lPad(pipsalary, _ZERO, 6));											
				
				result.append(StringUtil.lPad(totalsalary, _ZERO, 6));
				
				// The salary reduction code is padded with spaces on the left to two characters,
				// unlike the other code fields, which use rPad.
				result.append(StringUtil.lPad(salaryred, _BLANK, 2));
				
	            
				// type of employee
				result.append(StringUtil.rPad(emptype, _BLANK, 1));	
				
				// contract days
				result.append(StringUtil.rPad(daycount, _ZERO, 5));
				
				// work day minutes
				result.append(StringUtil.rPad(mincount, _ZERO, 3));
				
				// The employee status code is written as read, even for inactive staff, so the
				// receiver can see why their pay fields are empty.
				result.append(StringUtil.rPad(empstatus, _BLANK, 2));  
	            
				// blank filler and race flags
				result.append(StringUtil.rPad(_BLANK, _BLANK, 14));
				// Adds six Y/N race flags built from perace1 to perace5 of the same personalinfo
				// row, which is why rs must still be open here.
				result.append(getRace(rs));
				
				
	            // tenure data
	            result.append(StringUtil.rPad(hireD, _BLANK, 8));  
	            // Tenure status is followed by the added date (8), the lost date (8) and the
	            // reason (2); a missing date fills its field with spaces.
	            result.append(StringUtil.rPad(tenurestat, _BLANK, 2));  
	            result.append(StringUtil.rPad(tenureAdded, _BLANK, 8));  
	            result.append(StringUtil.rPad(tenureLost, _BLANK, 8));  
	            result.append(StringUtil.rPad(tenurereason, _BLANK, 2));  
	
	            // demand salary schedule
	            result.append(StringUtil.lPad(demandsal, _ZERO, 6)); 
					
				// performance salary schedule
				result.append(StringUtil.lPad(performsal, _ZERO, 6));				      
	            
	            // The line is stored next to sidno; it is added only when the personalinfo row was
	            // found, which buildOneStaff relies on for errors 207 and 309.
	            Vector rowV = new Vector();
	            rowV.add(sidno);
	            rowV.add(result.toString());
	            pd.addRow(rowV);
	        	
	
	        }
	        // rs is closed only after the line has been built, because getRace reads from it; an
	        // exception before this point leaves it open.
	        rs.close();
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	return pd;
    	
    }
    
    /**
     * This method will build the 200 record
     */
    private PamsData build200(HashMap param,String sidno,PCLDataLink dlink,PamsData errorPD,PamsData warnPD)
    {
    	// Builds one 200 line per distinct site/obj/func position of the staff member. It loads
    	// the position rows into tempPD, drops rows that repeat an earlier site+obj+func, lets
    	// fixTimeMoney spread minutes and salaries over the rows that remain, then formats each
    	// row.
    	PamsData pd = new PamsData();
    	
    	Vector headerV = new Vector();
    	headerV.add("sidno");
    	headerV.add("record200");
    	pd.set_HEADER(headerV);
    	try
    	{
	    	// Begin and end dates go into the record as MMddyyyy; sdf2 only produces the as-of
	    	// literal used in the SQL.
	    	SimpleDateFormat sdf = new SimpleDateFormat(_DATE_FORMAT1);
	    	SimpleDateFormat sdf2 = new SimpleDateFormat(_POSTGRES_DATE);
	    	String year = StringUtil.scrub((String)param.get("year"));
	        String district = StringUtil.scrub((String)param.get("district")); 
	        
	        String sys = "PEP"; 		//printLine char 1-3  
	        String rectype = "200"; 	//printLine char 4-6
	        String sysyear = "20" + year.substring(0,2); 	//printLine char 7-10
	        
	        boolean useSISsch = false;
	        // _SSN ends up holding the pessn of the last row read; fixTimeMoney uses it to find
	        // the person's pestaff row.
	        String _SSN = "";
	        
			int _TOTAL_MIN = 0;
	        
	        try
	        {
	            String addr = StringUtil.scrub((String)param.get("usesis"));
	            useSISsch = addr.equals("true");
	            
	        } catch(Exception e){}
	        
	        // grab the as of date
        	String asOfDate = "";
            try
	        {
        		java.util.Date asofD = (java.util.Date) param.get("asofdate");
        		asOfDate = sdf2.format(asofD);
                
	        } 
	        catch(Exception e)
	        {
	        	asOfDate = null;
	        }
	        
	        // temporary pamsdata
	        
			PamsData tempPD = new PamsData();
			Vector tempHeader = new Vector();
			tempHeader.add("sys");
			tempHeader.add("rectype");
			tempHeader.add("sysyear");
			tempHeader.add("district");
			tempHeader.add("site");
			tempHeader.add("ssn");
			tempHeader.add("beginDate");
			tempHeader.add("obj");
			tempHeader.add("func");
			tempHeader.add("endDate");
			tempHeader.add("minutes");
			tempHeader.add("sal1");
			tempHeader.add("fund1");
			tempHeader.add("saltype1");
			tempHeader.add("sal2");
			tempHeader.add("fund2");
			tempHeader.add("saltype2");
			tempHeader.add("sal3");
			tempHeader.add("fund3");
			tempHeader.add("saltype3");
			tempHeader.add("sal4");
			tempHeader.add("fund4");
			tempHeader.add("saltype4");
			tempHeader.add("sal5");
			tempHeader.add("fund5");
			tempHeader.add("saltype5");
			tempHeader.add("home");
			tempHeader.add("pesid");		
			tempPD.set_HEADER(tempHeader);
			
			// sql to retrieve all school and position info for this staffid
			String sql="select peemployeestatuscode,case when altsite is not null and trim(altsite) !='' then altsite else site end as site, altsite,pessn,begindate,enddate,obj,func,pefirstname,pelastname, annualminutes,salary1,salary2,salary3,salary4,salary5,fund1,fund2,fund3,fund4,fund5, " +
						"salarycode1,salarycode2,salarycode3,salarycode4,salarycode5,siteflag,pepepid from personalinfo,pesitpos where pedistrict='"+district+"' " +
						" and pesid='"+sidno+"' and ref=personalinfo.recnum and schoolyr='"+sysyear+"'";
			
			// With an as-of date, a row needs: leave date after the as-of date and after the
			// position's begin date, hire date on or before the as-of date, begin on or before it,
			// and end strictly after it.
			if(asOfDate != null && !asOfDate.equals(""))
				sql += "and (peleavedate is null or peleavedate > '"+asOfDate+"') "+
				"and (peleavedate is null or peleavedate > begindate) "+
				"and (pehiredate is null or pehiredate <= '"+asOfDate+"') "+
				"and begindate <= '"+asOfDate+"' " +
				"and enddate > '"+asOfDate+"' ";
			
			sql += " and obj not in ('123','124') ";
			
			
		    // siteflag desc puts the higher flag first within each site/obj/func group, so the
		    // first row kept by the duplicate pass is the highest-flagged one.
		    sql += " order by pesid,site,obj,func,siteflag desc";
		    
			
		    ResultSet rs = dlink.executeQuery(sql);
	        // first() tests for any row, and beforeFirst() moves back so the while(next()) loop
	        // starts with the first row instead of skipping it; the same pattern appears
	        // throughout this class.
	        if(rs.first())
	        {
	        	rs.beforeFirst();
	        	
	    	
			while(rs.next())
			{
	    		String empstatus = StringUtil.scrub(rs.getString("peemployeestatuscode"));
	    		String firstName = StringUtil.scrub(rs.getString("pefirstname"));
				String lastName = StringUtil.scrub(rs.getString("pelastname"));
				
				String site = StringUtil.scrub(rs.getString("site"));
				String altsite = StringUtil.scrub(rs.getString("altsite"));
				
				// ssn
				String ssn = StringUtil.scrub(rs.getString("pessn"));
				// The SSN is saved before the PEP id replaces it, so fixTimeMoney looks up pestaff
				// by the real pessn.
				_SSN = ssn;
				
				java.util.Date beginD = rs.getDate("begindate");
				java.util.Date endD = rs.getDate("enddate");
				String obj = StringUtil.scrub(rs.getString("obj"));		
				String func = StringUtil.scrub(rs.getString("func"));
				String minutes = StringUtil.scrub(rs.getString("annualminutes"));
				String sal1 = StringUtil.scrub(rs.getString("salary1"));
				String fund1 = StringUtil.scrub(rs.getString("fund1"));
				String saltype1 = StringUtil.scrub(rs.getString("salarycode1"));
				String sal2 = StringUtil.scrub(rs.getString("salary2"));
				String fund2 = StringUtil.scrub(rs.getString("fund2"));
				String saltype2 = StringUtil.scrub(rs.getString("salarycode2"));
				String sal3 = StringUtil.scrub(rs.getString("salary3"));
				String fund3 = StringUtil.scrub(rs.getString("fund3"));
				String saltype3 = StringUtil.scrub(rs.getString("salarycode3"));
				String sal4 = StringUtil.scrub(rs.getString("salary4"));
				String fund4 = StringUtil.scrub(rs.getString("fund4"));
				String saltype4 = StringUtil.scrub(rs.getString("salarycode4"));
				String sal5 = StringUtil.scrub(rs.getString("salary5"));
				String fund5 = StringUtil.scrub(rs.getString("fund5"));
				String saltype5 = StringUtil.scrub(rs.getString("salarycode5"));
				String home = StringUtil.scrub(rs.getString("siteflag"));
				String pepid = StringUtil.scrub(rs.getString("pepepid"));
				
				String beginDate = "";
				String endDate = "";
				if(beginD != null)
					beginDate = sdf.format(beginD);
				if(endD != null)
					endDate = sdf.format(endD);
				
				// A blank siteflag is written as "N" in the one-character home-site field.
				if(home.equals(""))
				{
					home = "N";
				}
				
				// A 9-character PEP id replaces the SSN in the line; any other length leaves the
				// SSN in place.
				if(!pepid.equals("") && pepid.length() == 9)
	            	ssn = pepid;
				
				if(!minutes.equals(""))
				{
					_TOTAL_MIN += Integer.parseInt(minutes);
				}
				
				// inactive staff - don't add time
				if(empstatus.equals("02") || empstatus.equals("03") || empstatus.equals("04"))
				{
					minutes = "000000";
					sal1 = "000000";
					sal2 = "000000";
					sal3 = "000000";
					sal4 = "000000";
					sal5 = "000000";
					fund1 = "  ";
					fund2 = "  ";
					fund3 = "  ";
					fund4 = "  ";
					fund5 = "  ";
					saltype1 = " ";
					saltype2 = " ";
					saltype3 = " ";
					saltype4 = " ";
					saltype5 = " ";
				}
				
				// Status 01 and 05 rows need annual minutes; a blank value or "000000" gives error
				// 240, with this row's site in the school column.
				if((empstatus.equals("01") || empstatus.equals("05")) && (minutes.equals("") || minutes.equals("000000")))
	        	{
		        	Vector rowV = new Vector();
		            rowV.add(sidno);
		            rowV.add(site);
		            rowV.add(lastName+","+firstName);
		            rowV.add("240");
		            rowV.add("Invalid Annual Minutes Count");
		            rowV.add(minutes);
		            errorPD.addRow(rowV);
	        	}
				
				// The values follow the tempHeader order; sidno goes under "pesid", which
				// fixTimeMoney compares with the staff number.
				Vector rowV = new Vector();
				
				rowV.add(sys );
				rowV.add(rectype);
				rowV.add(sysyear);
				rowV.add(district);
				rowV.add(site);
				rowV.add(ssn);
				rowV.add(beginDate);
				rowV.add(obj);
				rowV.add(func);
				rowV.add(endDate);
				rowV.add(minutes);
				rowV.add(sal1);
				rowV.add(fund1);
				rowV.add(saltype1);
				rowV.add(sal2);
				rowV.add(fund2);
				rowV.add(saltype2);
				rowV.add(sal3);
				rowV.add(fund3);
				rowV.add(saltype3);
				rowV.add(sal4);
				rowV.add(fund4);
				rowV.add(saltype4);
				rowV.add(sal5);
				rowV.add(fund5);
				rowV.add(saltype5);			
				rowV.add(home);
				rowV.add(sidno);
				
				tempPD.addRow(rowV);
			}
	        }
	        
	        // From here on, only the copy in tempPD is used; the result set is no longer needed.
	        rs.close();
	        
	        Vector deleteRow = new Vector();
	        HashMap siteHM = new HashMap();
	        
	        // collect the rows that repeat an earlier site, obj and func
	        if(tempPD.first())
	        {
	        	// The first row for each site+obj+func key is remembered in siteHM, and every
	        	// later row with the same key has its position added to deleteRow. Because the key
	        	// is a plain concatenation, site "036001", obj "112" and func "0100" give
	        	// "0361011120100".
	        	tempPD.beforeFirst();
	        	
	        	while(tempPD.next())
		    	{
	        		String site = StringUtil.scrub(tempPD.getString("site"));
	        		String obj = StringUtil.scrub(tempPD.getString("obj"));
	        		String func = StringUtil.scrub(tempPD.getString("func"));
	        		String home = StringUtil.scrub(tempPD.getString("home"));
	        		
	        		
	        		// if the concatenated site, obj, func is in the hashmap, then I have a duplicate
	        		if(siteHM.containsKey(site+obj+func))
	        		{
	        			String prevTemp = (String)siteHM.get(site+obj+func);
	        			
	        			String prevHome = prevTemp.substring(0,1);
	        			String prevRow = prevTemp.substring(prevTemp.indexOf("-") + 1);
	        			
	        			// The position recorded is the row's cursor index, which is later passed
	        			// straight to remove on the row list.
	        			deleteRow.add(tempPD.getCurrentRow());
	        		}
	        		else
	        		{
	        			// The stored value is the home flag, then "-", then the row index, e.g.
	        			// "Y-2"; only the key's presence decides whether a row is dropped.
	        			siteHM.put(site+obj+func, home+"-"+tempPD.getCurrentRow());
	        		}
		    	}
	        }
	        
	        
	        // now remove the duplicates
	        if(deleteRow.size() > 0)
	        {
	        	// Rows are removed from the highest recorded index down, so removing one row never
	        	// shifts the index of a row still waiting to be removed.
	        	for(int i = deleteRow.size()-1; i >= 0; i--)
	        	{
	        		try
	        		{
	        			Object delObj = deleteRow.get(i);
	        			// getCurrentRow may have been stored as a String or as an Integer, so both
	        			// forms are turned into an int index.
	        			if(delObj instanceof String)
	        			{
	        				int delRow = Integer.parseInt((String)delObj);
	        				tempPD.get_ROWS().remove(delRow);
	        			}
	        			else
	        			{
	        				int delRow = (Integer)deleteRow.get(i);
	        				tempPD.get_ROWS().remove(delRow);
	        			}
	        		}
	        		catch(Exception ed)
	        		{
	        			ed.printStackTrace();
	        		}
	        	}
	        }
	        
	        // build the minutes for staff with more than one site/payroll
	        tempPD = fixTimeMoney(tempPD,sidno,_SSN,sysyear,district,dlink);
		    
	        // At this point fixTimeMoney has already run on tempPD and rewritten the minutes,
	        // salary amounts and fund codes in place; the surviving rows are now written out in
	        // their order.
	        if(tempPD.first())
	        {
				tempPD.beforeFirst();
				while(tempPD.next())
				{
					StringBuilder result2 = new StringBuilder();
					
					// write out the row with leading 0's
					result2.append(tempPD.getString("sys"));
					result2.append(tempPD.getString("rectype"));
					result2.append(tempPD.getString("sysyear"));
					result2.append(tempPD.getString("district"));
					
					// site
			        result2.append(StringUtil.rPad(tempPD.getString("site"),_BLANK, 6));
			        // The PEP id or SSN fills 9 characters, the dates 8 each, obj 3 and func 4,
			        // with spaces added where a value is shorter.
			        result2.append(StringUtil.rPad(tempPD.getString("ssn"),_BLANK, 9));
			        result2.append(StringUtil.rPad(tempPD.getString("beginDate"),_BLANK, 8));
			        result2.append(StringUtil.rPad(tempPD.getString("obj"),_BLANK, 3));
			        result2.append(StringUtil.rPad(tempPD.getString("func"),_BLANK, 4));
			        result2.append(StringUtil.rPad(tempPD.getString("endDate"),_BLANK, 8));
			        // Minutes are zero-filled to six characters, e.g. "19162" becomes "019162".
			        result2.append(StringUtil.lPad(tempPD.getString("minutes"),_ZERO, 6));
			        
					// Each of the five salary groups is written as amount (6, zeros), fund (2,
					// spaces) and type (1, spaces), in order 1 to 5.
					result2.append(StringUtil.lPad(tempPD.getString("sal1"),_ZERO, 6));
					result2.append(StringUtil.lPad(tempPD.getString("fund1"),_BLANK, 2));
					result2.append(StringUtil.lPad(tempPD.getString("saltype1"),_BLANK, 1));
					result2.append(StringUtil.lPad(tempPD.getString("sal2"),_ZERO, 6));
					result2.append(StringUtil.lPad(tempPD.getString("fund2"),_BLANK, 2));
					result2.append(StringUtil.lPad(tempPD.getString("saltype2"),_BLANK, 1));
					result2.append(StringUtil.lPad(tempPD.getString("sal3"),_ZERO, 6));
					result2.append(StringUtil.lPad(tempPD.getString("fund3"),_BLANK, 2));
					result2.append(StringUtil.lPad(tempPD.getString("saltype3"),_BLANK, 1));
					result2.append(StringUtil.lPad(tempPD.getString("sal4"),_ZERO, 6));
					result2.append(StringUtil.lPad(tempPD.getString("fund4"),_BLANK, 2));
					result2.append(StringUtil.lPad(tempPD.getString("saltype4"),_BLANK, 1));
					result2.append(StringUtil.lPad(tempPD.getString("sal5"),_ZERO, 6));
					result2.append(StringUtil.lPad(tempPD.getString("fund5"),_BLANK, 2));
					result2.append(StringUtil.lPad(tempPD.getString("saltype5"),_BLANK, 1));
					
					// home site flag
					result2.append(StringUtil.lPad(tempPD.getString("home"),_BLANK, 1));
					
					// Each output row pairs sidno with one finished 200 line, so a staff member
					// may have several rows.
					Vector rowPD = new Vector();
			        rowPD.add(sidno);
			        rowPD.add(result2.toString());
			        pd.addRow(rowPD);
				}
	        }
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	return pd;
    }
    
    
    /**
     * This method will build the 210 record
     */
    private PamsData build210(HashMap param,String sidno, String staffSSN,PCLDataLink dlink,PamsData errorPD,PamsData warnPD)
    {
    	// Builds one 210 line per distinct site+section the staff member teaches, either as the
    	// primary teacher or as one of five team members. Each line carries the member's
    	// team-teaching percent.
    	PamsData pd = new PamsData();
    	
    	Vector headerV = new Vector();
    	headerV.add("sidno");
    	headerV.add("record210");
    	pd.set_HEADER(headerV);
    	try
    	{
	    	String year = StringUtil.scrub((String)param.get("year"));
	        String district = StringUtil.scrub((String)param.get("district"));
	        String sys = "PEP"; 		//printLine char 1-3  
	        String rectype = "210";	//printLine char 4-6
	        // Only the first two characters of year form the record year, but the full year value
	        // is still used in the reyear comparisons inside the SQL.
	        String sysyear = "20" + year.substring(0,2);	//printLine char 7-10
	        
			boolean useOCT1 = false;
			final String _RESOURCE = "resource";
			final String _OCT_RESOURCE = "resourceoct";
			// The resource table name goes directly into the SQL; it is "resourceoct" when the
			// oct1 parameter is the String "true", otherwise "resource".
			String resource = _RESOURCE;
			boolean useSISsch = false;
			
			try 
			{
				String addr = StringUtil.scrub((String)param.get("oct1"));
				useOCT1 = addr.equals("true");
				if(useOCT1)
					resource = _OCT_RESOURCE;
			} 
			catch (Exception e)
			{
				useOCT1 = false;
			}
			
	        try
	        {
	            String addr = StringUtil.scrub((String)param.get("usesis"));
	            useSISsch = addr.equals("true");
	            
	        } catch(Exception e){}
	        
	        // usesis "true" selects the UNION query from getSISSql; any other value, or a failure
	        // to read it, selects getSQL.
	        String sql = "";
	        if(useSISsch)
	        	sql = getSISSql(param,dlink,resource,sidno);
	        else
	        	sql = getSQL(param,dlink,resource,sidno);
	        
	        // Only the PEP id is taken from this lookup; the SSN written into the line comes from
	        // the staffSSN argument.
	        String pesql = "select pessn,pepepid from personalinfo where pesid='"+sidno+"' and pedistrict='"+district+"'";
	    	
	    	String pepid = "";
	    	
	    	ResultSet pers = dlink.executeQuery(pesql);
	    	if(pers.first())
	    	{
	    		pepid = StringUtil.scrub(pers.getString("pepepid"));
	    	}
	    	pers.close();
	        
	        // so we can handle duplicate sites and courses / different teacher names
	        HashMap usedSections = new HashMap();
	        // rs for resource
	        ResultSet rs = dlink.executeQuery(sql);
	        // An empty result writes no 210 lines and adds no error.
	        if(rs.first())
	        {
	        	rs.beforeFirst();
	        	
				while(rs.next())
				{
					StringBuilder result = new StringBuilder();
					String ssn = staffSSN;
		            // Course 999999 is skipped here as well as in the SQL, so such rows never take
		            // a site+section key.
		            String coursecode = StringUtil.scrub(rs.getString("cocorcode"));
		            
		            
		            // Ignore 999999 - it should never be used but just in case
		            if(coursecode.equals("999999"))
		            	continue;
		            
		            
		            
		            String site = "";
		            String restaffnum = StringUtil.scrub(rs.getString("restaffnum"));
		            String school = StringUtil.scrub(rs.getString("reschool"));
		            String section = StringUtil.scrub(rs.getString("resection"));
		            String twelvef = StringUtil.scrub(rs.getString("retwelvehr"));
		            // Every section counts as 100 percent before team shares are taken out; rows
		            // where sidno matches no teacher field keep totalPercent 0.
		            int percent = 100; // full share before team teaching splits
		            String vocSch = StringUtil.scrub(rs.getString("revocschool"));
		            String vocDis = StringUtil.scrub(rs.getString("revocdistrict"));
		            
		            // grab preferred section field from resource right now
		            String sissection = StringUtil.scrub(rs.getString("sisresection"));
		            // rereportsec, when not blank, replaces the section in the output and in the
		            // dedup key; otherwise sisresection is used.
		            String reportsec = StringUtil.scrub(rs.getString("rereportsec"));
	        		
		            String teamid1 = StringUtil.scrub(rs.getString("reteamid1"));
		            String teamid2 = StringUtil.scrub(rs.getString("reteamid2"));
		            String teamid3 = StringUtil.scrub(rs.getString("reteamid3"));
		            String teamid4 = StringUtil.scrub(rs.getString("reteamid4"));
		            String teamid5 = StringUtil.scrub(rs.getString("reteamid5"));
		            
		            int percent1 = rs.getInt("reteampct1");
		            int percent2 = rs.getInt("reteampct2");
		            int percent3 = rs.getInt("reteampct3");
		            int percent4 = rs.getInt("reteampct4");
		            int percent5 = rs.getInt("reteampct5");
		            
		            int totalPercent = 0; // for team teaching percent
		            
		            // The primary teacher gets what the team members leave, e.g. with team shares
		            // 30 and 20 the primary gets 100 - 50 = 50. A team member gets exactly their
		            // own stored percent.
		            if(restaffnum.equals(sidno))
		            	totalPercent = percent - (percent1+percent2+percent3+percent4+percent5);
		            else if(teamid1.equals(sidno))
		            	totalPercent = percent1;
		            else if(teamid2.equals(sidno))
		            	totalPercent = percent2;
		            else if(teamid3.equals(sidno))
		            	totalPercent = percent3;
		            else if(teamid4.equals(sidno))
		            	totalPercent = percent4;
		            else if(teamid5.equals(sidno))
		            	totalPercent = percent5;
		            
		            // A vocational school different from the school makes the site the vocational
		            // district plus vocational school.
		            if(!vocSch.equals(school))
		            {
		            	site = vocDis + vocSch;
		            	// When the vocational site is in the same district, that school's own
		            	// resource row for the same section is read. If that row points to yet
		            	// another school, the site follows it one more step; no further steps are
		            	// taken.
		            	if(vocDis.equals(district))
	            		{            			
	            			String vocSQL = "select * from "+resource+" where reyear='"+year+"' and reschool='"+vocSch+"'"+
	            							" and resection='"+section+"' and redistrict='"+district+"'";
	            			ResultSet vocRS = dlink.executeQuery(vocSQL);
	            			
	            			if(vocRS.first())
	            			{
	            				String voc2SCH = StringUtil.scrub(vocRS.getString("revocschool"));
	            				String voc2DIS = StringUtil.scrub(vocRS.getString("revocdistrict"));
	            				
	            				if(!vocSch.equals(voc2SCH))
	            		            site = voc2DIS + voc2SCH;
	            			}
	            			
	            			vocRS.close();
	            			
	            		}
		            } else
		            {
		            	// With no vocational redirect, the site is the request district plus the
		            	// resource's school.
		            	site = district + school;
		            }
		            
		            // preferred section takes precedence over sis section
		            if(!reportsec.equals(""))
	            		section = reportsec;
	            	else
	            		section = sissection;
		            
		            // now we have everything - handle duplicate sections to different teachers
		            if(usedSections.containsKey(site+section))
		            	continue;
		            else
		            	usedSections.put(site+section, site+section); // add it to used
		            
		            	// a 9 character PEP id replaces the SSN
		            	if(!pepid.equals("") && pepid.length() == 9)
			            	ssn = pepid;
		            	
		            	// Reaching this point means this site+section was not seen before; later
		            	// rows with the same pair are skipped even if another teacher field
		            	// matched, so the first row in query order wins.
		            	if(twelvef.equals(""))
			            	twelvef = "N";
		            	
			            // The section is padded to 20 characters, the twelve-hour flag to one, and
			            // the percent is zero-filled to three, so 50 is written as "050".
			            result.append(sys);
			            result.append(rectype);
			            result.append(sysyear);
			            result.append(district);
			            
			            // The site is appended as built, without padding, so its length moves the
			            // position of every following field.
			            result.append(site);
		            	
			            // ssn for teamteaching
			            result.append(StringUtil.rPad(ssn, _BLANK, 9));  
			            
			            // blank filler
			            result.append(StringUtil.rPad(_BLANK, _BLANK, 15));
			            
			            // section
			            result.append(StringUtil.rPad(section, _BLANK, 20));
			            
			            // 12 hour flag
			            result.append(StringUtil.rPad(twelvef, _BLANK, 1));  
			            
			            // team teaching percent
			            result.append(StringUtil.lPad(totalPercent+"", _ZERO, 3));
			            
			            // A line is added for every kept section, and no error row is ever written
			            // by this method.
			            Vector rowV = new Vector();
			            rowV.add(sidno);
			            rowV.add(result.toString());
			            pd.addRow(rowV);
				}			
			}
			rs.close();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	return pd;
    }
    
    
    /**
     * This method will build the 300 record
     */
    private PamsData build300(HashMap param,String sidno,PCLDataLink dlink, miscManualTrans mmtAbsC,PamsData errorPD,PamsData warnPD)
    {
    	// Builds one 300 line per distinct absence of the staff member found in empt0001, using
    	// the translated absence code and a day count rounded to whole or half days.
    	PamsData pd = new PamsData();
    	
    	Vector headerV = new Vector();
    	headerV.add("sidno");
    	headerV.add("record300");
    	pd.set_HEADER(headerV);
    	try
    	{
    		// Absence start and end dates are written as MMddyyyy, or as spaces when null.
    		SimpleDateFormat sdf = new SimpleDateFormat(_DATE_FORMAT1);
    		
    		String year = StringUtil.scrub((String)param.get("year")); 
    		String district = StringUtil.scrub((String)param.get("district")); 
    		String sys = "PEP"; 		//printLine char 1-3  
    		String rectype = "300"; 	//printLine char 4-6
    		String sysyear = "20" + year.substring(0,2); 	//printLine char 7-10
    		
    		String sql = "";
    		
    		// DISTINCT ON keeps one row for each (SSN, start, code, end) combination, so an
    		// absence that matches several position rows is written once. An absence counts only
    		// when it lies inside a position's begin and end dates, and that position's site must
    		// start with the trimmed etdistrict.
    		sql = "select distinct on (etteassn, etsdate, etrcode, etedate) etteassn, etsdate, etrcode, " +
    				"etedate,  substr(etdays::text, 1) as daycount, substr(ethrs::text, 1) as hourcount, "+
    				"personalinfo.recnum as prenum, pedistrict,pessn,pepepid from " +
    				"empt0001, personalinfo, pesitpos " +
    				"where  personalinfo.recnum = pesitpos.ref " +
    				"and pesitpos.schoolyr = '"+sysyear+"' " +
    				" and pedistrict = '"+district+"' "+
    				"and (pejobclass is null or btrim(pejobclass) != 'S') and " +
    				" personalinfo.pessn = etteassn "+
    				"and substr(pesitpos.site , 1 , 3) = btrim(empt0001.etdistrict) " +
    				" and etsdate >= pesitpos.begindate and " +
    				" etedate <= pesitpos.enddate "+
    				" and pesid='"+sidno+"' "+
    				" order by etteassn, etsdate";
            
            // The pesid condition is inside the joined SQL, so only this staff member's absences
            // are returned, ordered by start date.
            ResultSet rs = dlink.executeQuery(sql);
            if(rs.first())
            {
            	rs.beforeFirst();
            	
                
                while(rs.next())
                {     
                	String ssn = StringUtil.scrub(rs.getString("pessn"));
                	java.util.Date startD = rs.getDate("etsdate");
                	java.util.Date endD = rs.getDate("etedate");
                	String abCode = StringUtil.scrub(rs.getString("etrcode"));
                	// etdays and ethrs arrive as text, so convertHoursToDays can read a blank
                	// value and fall back to the hours.
                	String days = StringUtil.scrub(rs.getString("daycount")); 
    	            String hours = StringUtil.scrub(rs.getString("hourcount"));
    	            String emprecnum = StringUtil.scrub(rs.getString("prenum")); 	//employee record number
    	            // prenum is the personalinfo record number; convertHoursToDays uses it to find
    	            // daily minutes in pestaff when a day count is missing.
    	            String dayscountS = convertHoursToDays(days,hours,emprecnum,dlink,sysyear);
    	            
                	String pepid = StringUtil.scrub(rs.getString("pepepid"));
    	           
    	            String startDate = "";
    	            String endDate = "";
    	            if(startD != null)
    	    			startDate = sdf.format(startD);
    	    		if(endD != null)
    	    			endDate = sdf.format(endD);
					
    	            // Map the Codes and translate to new codes
    	            String theCode = mmtAbsC.getTranslatedCodeLeft(abCode);
    	            
    	            // The translation object comes from the caller and turns the stored absence
    	            // code into the code written to the file.
    	            StringBuilder result = new StringBuilder();
    	            
    	            // The 9-character PEP id replaces the SSN here too, the same way as in the
    	            // 100, 200 and 210 records.
    	            if(!pepid.equals("") && pepid.length() == 9)
    	            	ssn = pepid;
    	            
    	            result.append(sys);
                    result.append(rectype);
                    result.append(sysyear);
                    result.append(district);
                    // Six spaces take the place of a site field, so the SSN starts at the same
                    // offset as in the 200 record.
                    result.append(StringUtil.lPad("",_BLANK, 6));
                    
                    result.append(StringUtil.rPad(ssn,_BLANK, 9));
                    result.append(StringUtil.rPad(startDate,_BLANK, 8));
                    result.append(StringUtil.rPad(theCode,_BLANK, 2));
                    result.append(StringUtil.rPad(endDate,_BLANK, 8));
                    // The day count is left-padded with spaces to four characters, e.g. "2.5"
                    // becomes " 2.5".
                    result.append(StringUtil.lPad(dayscountS, _BLANK, 4));
                    
    	            Vector rowV = new Vector();
		            rowV.add(sidno);
		            rowV.add(result.toString());
		            pd.addRow(rowV);

                }
            } 
            rs.close();
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	return pd;
    }
    
    /**
     * Builds the course-resource query for build210 when usesis is not set: every section where
     * staffno is the primary teacher or any of five team members, joined to its course, filtered
     * by grade rules and by student or schedule-change activity.
     */
    private String getSQL(HashMap param,PCLDataLink dlink, String resourceToUse, String staffno)
    {
        // A missing as-of date makes asOfDate null; it is then concatenated into the SQL as text,
        // so the student date conditions compare with 'null'.
        SimpleDateFormat sdf = new SimpleDateFormat(_POSTGRES_DATE);
        String year = StringUtil.scrub((String)param.get("year"));
        String district = StringUtil.scrub((String)param.get("district")); 
        String school = StringUtil.scrub((String)param.get("school")); 
        String asOfDate = "";
        String noload = "";
        try
        {
        	java.util.Date asofD = (java.util.Date) param.get("asofdate");
    		asOfDate = sdf.format(asofD);
            
        } 
        catch(Exception e)
        {
        	asOfDate = null;
        }
        
        // noload course codes
        try 
        {
			// noload is placed directly inside several "in (...)" lists, so it must already be a
			// list of quoted course codes.
			noload = (String)param.get("noload");
		}
        catch(Exception e) 
        {
        	noload = ""; 
		}
        
        // default to 700
        if(school.equals(""))
        	school = "700";
        
        String select = "select distinct ";
        // currentYear is "20" plus the first two characters of year and is appended to the fixed
        // month-day prefix used for the schedule-change drop date cutoff.
        String currentYear = "20" + year.substring(0, 2).trim();
        // resite is the vocational district (when it differs from redistrict) or redistrict,
        // joined with the vocational school or reschool. Each part is trimmed and cut at its first
        // inner space, and a blank district falls back to the request district. For example "036
        // X" becomes "036".
        select += "reschool, redistrict, case when btrim(revocdistrict) != btrim(redistrict) then " +
        		"(case when position(' ' IN btrim(revocdistrict)) > 1 then btrim(substr(btrim(revocdistrict), 1, position(' ' IN btrim(revocdistrict)))) " +
        		"when revocdistrict is null or btrim(revocdistrict) = '' then text('"+district+"') " +
        		"else btrim(revocdistrict) end) else (case when position(' ' IN btrim(redistrict)) > 1 " +
        		"then btrim(substr(btrim(redistrict), 1, position(' ' IN btrim(redistrict)))) " +
        		"when redistrict is null or btrim(redistrict) = '' then text('"+district+"') " +
        		"else btrim(redistrict) end) end || case when btrim(revocschool) != btrim(reschool) " +
        		"then (case when position(' ' IN btrim(revocschool)) > 1 then btrim(substr(btrim(revocschool), 1, position(' ' IN btrim(revocschool)))) " +
        		"else btrim(revocschool) end) else (case when position(' ' IN btrim(reschool)) > 1 " +
        		"then btrim(substr(btrim(reschool), 1, position(' ' IN btrim(reschool)))) " +
        		"else btrim(reschool) end) end as resite, revocschool, revocdistrict, ";
        // regrade becomes '99' when null or empty, otherwise it is zero-filled to two characters,
        // e.g. 5 becomes "05". Null team percents become 0, so build210's sums never read a null.
        select += "restaffnum, resection, rereportsec,btrim(resection) as sisresection, redistlearn, recourse, reteacher, case when regrade is null or regrade::text = '' then '99' else lpad(regrade::text,2,'0') end as regrade, retwelvehr, " +
	    		"reteamid1,reteamid2,reteamid3,reteamid4,reteamid5,case when reteampct1 is null then 0 else reteampct1 end as reteampct1,case when reteampct2 is null then 0 else reteampct2 end as reteampct2," +
	    		"case when reteampct3 is null then 0 else reteampct3 end as reteampct3,case when reteampct4 is null then 0 else reteampct4 end as reteampct4,case when reteampct5 is null then 0 else reteampct5 end as reteampct5," +
	    		"cocorcode FROM "
                + resourceToUse+", courses where reyear = '"+year+"' and redistrict = '"+district+"' " +
                "and (restaffnum='"+staffno+"' or reteamid1='"+staffno+"' or reteamid2='"+staffno+"' or reteamid3='"+staffno+"' or reteamid4='"+staffno+"' or reteamid5='"+staffno+"') " +
                "and recourse = cocorlocal " +
                "and (cocorcode is null or cocorcode != '999999') " +
                "and (cocorcode is null or cocorcode != '999998') " +
                "and (cocorcode is null or cocorcode != '800015') " +
                "and ((cocomm is null or cocomm not like '%O%') or " +
                "(cocomm like '%O%' and (regp1 > 0 or regp2 > 0 or regp3 > 0 or regp4 > 0))) " +
                "and ( " +
                "case when to_number(regrade,'99') < 9 then (regrade::text = lpad(cogdfrom::text, 2, '0')) " +
                "when cogdfrom is not null and cogdfrom::text != '' then (to_number(lpad(cogdfrom::text, 2, '0'), '99') > 8 ) " +
                "end) and (((cocorcode not in ("+noload+") and cocorcode !='999999' and " +
                " (regp1 > 0 or regp2 > 0 or regp3 > 0 or regp4 > 0) " +
                "OR resection IN (select scsec from schedprd " +
                "where scdistrict = '"+district+"' " +
                "and scschool = reschool " +
                "and scyear = '"+year+"' " +
                "and scsec = resection " +
                "and scsidno in (select distinct stsidno from stu0001 where styear='"+year+"' and stdistrict='"+district+"' and scschool=reschool and scsidno=stsidno and (stedate is null or stedate < '" + asOfDate + "') and (stldate is null or stldate > '" + asOfDate + "') )) and cocorcode !='999999'))" +
                "or cocorcode in ("+noload+") " +
                "and cocorcode !='999999'  and couuid = recourseuuid " +
                "OR (resection IN (select scsec from schedulechange where resection = scsec AND reyear = scyear AND redistrict=scdistrict AND scschool = reschool " +
        		" AND (scchangedropdate IS NULL OR scchangedropdate > '10-01-" + currentYear + "') " +
        		" AND scsec NOT IN (select  scsec from schedprd where resection = scsec and reyear = scyear and redistrict = scdistrict and reschool = scschool " +
        		" and scsidno in (select distinct stsidno from stu0001 where styear='"+year+"' and stdistrict='"+district+"' and scschool=reschool " +
        		" and scsidno=stsidno and (stedate is null or stedate < '" + asOfDate + "') and (stldate is null or stldate > '" + asOfDate + "') ) )))" +
        		"and cocorcode !='999999')";
        
        // Courses must be linked by UUID and belong to the section's school, 700, or blank.
        select += " and couuid = recourseuuid and coschool IN (reschool, '700', '', null) ";
        if(!school.equals("700"))
            select += "and reschool = '"+school+"' ";
        
        // Rows come ordered by teacher, district and school, and build210 keeps the first row per
        // site+section in this order.
        select += " ORDER BY reteacher, redistrict, reschool, restaffnum";
        
       return select;
    }
    
    /**
     * Builds the three-part UNION query build210 uses when usesis is "true". The first part covers
     * sections with scheduled students in schedprd, the second sections seen in schedulechange,
     * and the third noload courses read directly from the resource table. The site is taken from
     * the students' school where the rules below allow it.
     */
    private String getSISSql(HashMap param, PCLDataLink dlink, String resourceToUse, String staffno)
    {
    	
    	SimpleDateFormat sdf = new SimpleDateFormat(_POSTGRES_DATE);
        
    	String year = StringUtil.scrub((String)param.get("year"));
        String district = StringUtil.scrub((String)param.get("district")); 
        String school = StringUtil.scrub((String)param.get("school")); 
        String asofDateTXT = "";
        SimpleDateFormat txtsdf = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat postGresdf = new SimpleDateFormat(_POSTGRES_DATE);
        String asOfDate = "";
        String noload = "";
        
        // As in getSQL, a missing as-of date leaves asOfDate null, and it goes into the SQL as the
        // text 'null'.
        try
        {
        	java.util.Date asofD = (java.util.Date) param.get("asofdate");
    		asOfDate = sdf.format(asofD);
            
        } 
        catch(Exception e)
        {
        	asOfDate = null;
        }
        
        // noload course codes
        try 
        {
			noload = (String)param.get("noload");
		}
        catch(Exception e) 
        {
        	noload = ""; 
		}
       
        if(school.equals("")){ school = "700";}
        String currentYear = "20" + year.substring(0, 2).trim();
        // Program sites are the sponsor schools for the district and year. An empty result turns
        // off every "revocschool in (...)" clause, so no empty IN list is built.
        String programSites = getProgramSites(dlink,district,year);
        boolean useProg = !programSites.equals("");
        
        // Prints whether program sites are used, and which ones, to standard output on every call.
        System.out.println("useProg? "+useProg+" sites=*"+programSites+"*");
        
        // PostgreSQL DISTINCT ON keeps only the first row for each (resite, resection, reteacher)
        // group.
        String select = "select distinct on (resite,resection,reteacher) ";
        
        select += " reobjfunct,reschool, redistrict, revocschool as vocsch,revocdistrict as vocdis, ";
	     
		// For district "028" the site rule drops the requirement that the student's school and
		// district match the resource's, and sisresection becomes reschool plus resection when
		// stsisschool is set.
		if(district.equals("028"))
		{
			// When the vocational school and district match the resource, or the vocational school
			// is a program site, the site is redistrict plus the student's sisschool (stschool
			// when that is blank); otherwise it is the trimmed vocational district plus school.
			if(useProg)
			{
			    select += "case when ((revocschool=reschool and revocdistrict=redistrict) or (revocdistrict=redistrict and revocschool in ("+programSites+")" +
						") ) then " +
					    "(redistrict || (case when (stsisschool is null or btrim(stsisschool) = '') then stschool else stsisschool end)) else " +
					    "(btrim(revocdistrict) || btrim(revocschool)) end as resite,";
			}
			else
			{
			    select += "case when (revocschool=reschool and revocdistrict=redistrict ) then " +
					    "(redistrict || (case when (stsisschool is null or btrim(stsisschool) = '') then stschool else stsisschool end)) else " +
					    "(btrim(revocdistrict) || btrim(revocschool)) end as resite,";
			}
		}
		else
		{
			if(useProg)
			{
			    select += "case when ((revocschool=reschool and revocdistrict=redistrict and stschool=reschool and stdistrict=redistrict) or (revocdistrict=redistrict and revocschool in ("+programSites+")" +
						" )) then " +
					    "(redistrict || (case when (stsisschool is null or btrim(stsisschool) = '') then stschool else stsisschool end)) else " +
					    "(btrim(revocdistrict) || btrim(revocschool)) end as resite,";
			}
			else
			{
			    select += "case when (revocschool=reschool and revocdistrict=redistrict and stschool=reschool and stdistrict=redistrict) then " +
					    "(redistrict || (case when (stsisschool is null or btrim(stsisschool) = '') then stschool else stsisschool end)) else " +
					    "(btrim(revocdistrict) || btrim(revocschool)) end as resite,";
			}
		}
			
        select += "case when ((revocschool=reschool and revocdistrict=redistrict and stschool=reschool and stdistrict=redistrict)";
        // The revocschool column uses the same choice, so a matching row reports the student's
        // school as its vocational school; build210 later compares this value with reschool.
        if(useProg)
        	select += " or (revocdistrict=redistrict and revocschool in ("+programSites+") )";
        select += ") then " +
        		"(case when (stsisschool is null or btrim(stsisschool) = '')" +
        		" then stschool else stsisschool end) else "+
        		"revocschool end as revocschool, " +
        		"case when (revocschool=reschool and revocdistrict=redistrict and stschool=reschool and stdistrict=redistrict) then redistrict " +
        		"else revocdistrict end as revocdistrict, restaffnum, resection,rereportsec,"+
				(district.equals("028")?"(case when (stsisschool is not null and btrim(stsisschool) != '') then btrim(reschool)||btrim(resection) else btrim(resection) end) as sisresection,":
					" btrim(resection) as sisresection,");
        
        // The grade and team-percent columns are normalised the same way as in getSQL, and each
        // row is labelled 'SIS' in the location column.
        select += "redistlearn, recourse, reteacher, " +
        		"case when regrade is null or btrim(regrade) = '' then '99' " +
        		"else lpad(btrim(regrade),2,'0') end as regrade, retwelvehr, "+
        		"reteamid1,reteamid2,reteamid3,reteamid4,reteamid5,"+
        		"case when reteampct1 is null then 0 else reteampct1 end as reteampct1,"+
        		"case when reteampct2 is null then 0 else reteampct2 end as reteampct2,"+
        		"case when reteampct3 is null then 0 else reteampct3 end as reteampct3,"+
        		"case when reteampct4 is null then 0 else reteampct4 end as reteampct4,"+
        		"case when reteampct5 is null then 0 else reteampct5 end as reteampct5, "+
        		" 'SIS' as location, cocorcode FROM "
        		+ resourceToUse+", courses, stu0001,schedprd where " +
        		"(case when reisremote=false then stschool=reschool when reisremote=true then true end) and styear=reyear and styear=scyear and stsidno=scsidno and resection=scsec " +
        		"and (restaffnum='"+staffno+"' or reteamid1='"+staffno+"' or reteamid2='"+staffno+"' or reteamid3='"+staffno+"' or reteamid4='"+staffno+"' or reteamid5='"+staffno+"') " +
        		"and stdistrict=redistrict and stdistrict=scdistrict and codistrict=stdistrict and reyear = '"+year+"' and redistrict = '"+district+"' " +
        		"and stschool = scschool and recourse = cocorlocal " +
        		"and (cocorcode is null or cocorcode != '999999') " +
                    "and (cocorcode is null or cocorcode != '999998') " +
                    "and (cocorcode is null or cocorcode != '800015') " +
                "and ((cocomm is null or cocomm not like '%O%') or " +
                "(cocomm like '%O%' and (regp1 > 0 or regp2 > 0 or regp3 > 0 or regp4 > 0))) " +
                "and ( " +
                "case when to_number(regrade,'99') < 9 then (btrim(regrade) = lpad(cogdfrom::text, 2, '0')) " +
                "when cogdfrom is not null then (to_number(lpad(cogdfrom::text, 2, '0'), '99') > 8 ) " +
                "end) and (((cocorcode not in ("+noload+") and cocorcode !='999999' and " +
                " (regp1 > 0 or regp2 > 0 or regp3 > 0 or regp4 > 0) " +
                "OR resection IN (select scsec from schedprd " +
                "where scdistrict = '"+district+"' " +
                "and scschool = reschool " +
                "and scyear = '"+year+"' " +
                "and scsec = resection limit 1) and cocorcode !='999999'))" +
                "or cocorcode in ("+noload+") " +
                "and cocorcode !='999999'  and couuid = recourseuuid "		+
                "OR (resection IN (select scsec from schedulechange where resection = scsec AND reyear = scyear AND redistrict=scdistrict AND scschool = reschool " +
        		"AND (scchangedropdate IS NULL OR scchangedropdate > '10-01-" + currentYear + "') " +
        		" AND scsec NOT IN (select scsec from schedprd where resection = scsec and reyear = scyear and redistrict = scdistrict and reschool = scschool limit 1)) and cocorcode !='999999'))";
        
        // The course-school filter and the optional reschool filter are repeated in each UNION
        // part, because every part is a separate SELECT.
        select += " and couuid = recourseuuid and coschool IN (reschool, '700', '', null) ";
        if(!school.equals("700"))
        	select += " and reschool = '"+school+"' ";
        // Students must have entered on or before the as-of date and must not have left by it;
        // this applies only to the schedprd part.
        select += " and (stedate is null or stedate <= '"+asOfDate+"') and (stldate is null or stldate > '"+asOfDate+"')";

        // schedule change union
        select += " UNION ";
        // The second part repeats the first against schedulechange, so sections where students
        // were dropped after the currentYear cutoff still produce rows.
        select += "select distinct on (resite,resection,reteacher) " + 
        " reobjfunct,reschool, redistrict, revocschool as vocsch,revocdistrict as vocdis, ";
		// Same district-dependent site rules as the first part, so both halves of the UNION give
		// the same resite for the same data.
		if(district.equals("028"))
		{
			if(useProg)
			{
			    select += "case when ((revocschool=reschool and revocdistrict=redistrict) or (revocdistrict=redistrict and revocschool in ("+programSites+")" +
						") ) then " +
					    "(redistrict || (case when (stsisschool is null or btrim(stsisschool) = '') then stschool else stsisschool end)) else " +
					    "(btrim(revocdistrict) || btrim(revocschool)) end as resite,";
			}
			else
			{
			    select += "case when (revocschool=reschool and revocdistrict=redistrict ) then " +
					    "(redistrict || (case when (stsisschool is null or btrim(stsisschool) = '') then stschool else stsisschool end)) else " +
					    "(btrim(revocdistrict) || btrim(revocschool)) end as resite,";
			}
		}
		else
		{
			if(useProg)
			{
			    select += "case when ((revocschool=reschool and revocdistrict=redistrict and stschool=reschool and stdistrict=redistrict) or (revocdistrict=redistrict and revocschool in ("+programSites+")" +
						" )) then " +
					    "(redistrict || (case when (stsisschool is null or btrim(stsisschool) = '') then stschool else stsisschool end)) else " +
					    "(btrim(revocdistrict) || btrim(revocschool)) end as resite,";
			}
			else
			{
			    select += "case when (revocschool=reschool and revocdistrict=redistrict and stschool=reschool and stdistrict=redistrict) then " +
					    "(redistrict || (case when (stsisschool is null or btrim(stsisschool) = '') then stschool else stsisschool end)) else " +
					    "(btrim(revocdistrict) || btrim(revocschool)) end as resite,";
			}
		}
			
        select += "case when ((revocschool=reschool and revocdistrict=redistrict and stschool=reschool and stdistrict=redistrict)";
        if(useProg)
        	select += " or (revocdistrict=redistrict and revocschool in ("+programSites+") )";

        select += ") then " +
        		"(case when (stsisschool is null or btrim(stsisschool) = '')" +
        		" then stschool else stsisschool end) else "+
        		"revocschool end as revocschool, " +
        		"case when (revocschool=reschool and revocdistrict=redistrict and stschool=reschool and stdistrict=redistrict) then redistrict " +
        		"else revocdistrict end as revocdistrict, restaffnum, resection,rereportsec,"+
        		(district.equals("028")?"(case when (stsisschool is not null and btrim(stsisschool) != '') then btrim(reschool)||btrim(resection) else btrim(resection) end) as sisresection,":
        			" btrim(resection) as sisresection,");

        select += "redistlearn, recourse, reteacher, " +
        		"case when regrade is null or btrim(regrade) = '' then '99' " +
        		"else lpad(btrim(regrade),2,'0') end as regrade, retwelvehr, "+
        		"reteamid1,reteamid2,reteamid3,reteamid4,reteamid5,"+
        		"case when reteampct1 is null then 0 else reteampct1 end as reteampct1,"+
        		"case when reteampct2 is null then 0 else reteampct2 end as reteampct2,"+
        		"case when reteampct3 is null then 0 else reteampct3 end as reteampct3,"+
        		"case when reteampct4 is null then 0 else reteampct4 end as reteampct4,"+
        		"case when reteampct5 is null then 0 else reteampct5 end as reteampct5, "+
        		" 'SIS' as location , cocorcode FROM "
        		+ resourceToUse+", courses, stu0001,schedulechange where " +
        		"(case when reisremote=false then stschool=reschool when reisremote=true then true end) and styear=reyear and styear=scyear and stsidno=scsidno and resection=scsec " +
        		"and stdistrict=redistrict and stdistrict=scdistrict and codistrict=stdistrict and reyear = '"+year+"' and redistrict = '"+district+"' " +        		
        		"and (restaffnum='"+staffno+"' or reteamid1='"+staffno+"' or reteamid2='"+staffno+"' or reteamid3='"+staffno+"' or reteamid4='"+staffno+"' or reteamid5='"+staffno+"') " +
        		"and stschool = scschool and recourse = cocorlocal " +
        		"and (cocorcode is null or cocorcode != '999999') " +
                "and (cocorcode is null or cocorcode != '999998') " +
                "and (cocorcode is null or cocorcode != '800015') " +
                "AND (scchangedropdate IS NULL OR scchangedropdate > '10-01-" + currentYear + "') " +
                "and ((cocomm is null or cocomm not like '%O%') or " +
                "(cocomm like '%O%' and (regp1 > 0 or regp2 > 0 or regp3 > 0 or regp4 > 0))) " +
                "and ( " +
                "case when to_number(regrade,'99') < 9 then (btrim(regrade) = lpad(cogdfrom::text, 2, '0')) " +
                "when cogdfrom is not null then (to_number(lpad(cogdfrom::text, 2, '0'), '99') > 8 ) " +
                "end) and (((cocorcode not in ("+noload+") and cocorcode !='999999' and " +
                " (regp1 > 0 or regp2 > 0 or regp3 > 0 or regp4 > 0) " +
                "OR resection IN (select scsec from schedprd " +
                "where scdistrict = '"+district+"' " +
                "and scschool = reschool " +
                "and scyear = '"+year+"' " +
                "and scsec = resection limit 1) and cocorcode !='999999'))" +
                "or cocorcode in ("+noload+") " +
                "and cocorcode !='999999'  and couuid = recourseuuid "		+
                "OR (resection IN (select scsec from schedulechange where resection = scsec AND reyear = scyear AND redistrict=scdistrict AND scschool = reschool AND (scchangedropdate IS NULL OR scchangedropdate > '10-01-" + currentYear + "') " +
        		" AND scsec NOT IN (select scsec from schedprd where resection = scsec and reyear = scyear and redistrict = scdistrict and reschool = scschool limit 1)) and cocorcode !='999999'))";
        
        
        select += " and couuid = recourseuuid  and coschool IN (reschool, '700', '', null) ";
        if(!school.equals("700"))
        	select += " and reschool = '"+school+"' ";
        
        select += " and (stedate is null or stedate <= '"+asOfDate+"') and (stldate is null or stldate > '"+asOfDate+"')";

        // resource union for the noload courses
        select += " UNION ";
        // The third part has no student join: resite is the altsite (or site) of the staff
        // member's own pesitpos row at this district+school for the year, and it is limited to
        // noload course codes, labelled 'PEP'.
        select += 
        	"select distinct on (resite,resection,reteacher)   " +
        	"reobjfunct,reschool, redistrict, revocschool as vocsch,revocdistrict as vocdis, " +
        
        "(select distinct (case when (altsite is null or btrim(altsite)='') then btrim(site) else btrim(altsite) end) as altsite from pesitpos "+
		" where schoolyr='"+currentYear+"' and btrim(site)=(btrim(redistrict)||btrim(reschool)) and ref in " +
		"(select distinct recnum from personalinfo where pesid=restaffnum) limit 1) as resite," +
		
		
		" btrim(revocschool) as revocschool,"+		
		" btrim(revocdistrict) as revocdistrict,"+
		
		" restaffnum, resection, rereportsec, "+
		"btrim(resection) as sisresection,redistlearn, recourse, "+
		" reteacher, case when regrade is null or btrim(regrade) = '' then '99' else lpad(btrim(regrade),2,'0') end as regrade,"+
		" retwelvehr, reteamid1,reteamid2,reteamid3,reteamid4,reteamid5,"+
		
		" case when reteampct1 is null then 0 else reteampct1 end as reteampct1,"+
		" case when reteampct2 is null then 0 else reteampct2 end as reteampct2,"+
		" case when reteampct3 is null then 0 else reteampct3 end as reteampct3,"+
		" case when reteampct4 is null then 0 else reteampct4 end as reteampct4,"+
		" case when reteampct5 is null then 0 else reteampct5 end as reteampct5, "+
		
		" 'PEP' as location , cocorcode  FROM "
		+ resourceToUse+", courses "+
		
		" where reyear = '"+year+"' and redistrict ='"+district+"' "+
		"and recourse=cocorlocal " +
		"and (restaffnum='"+staffno+"' or reteamid1='"+staffno+"' or reteamid2='"+staffno+"' or reteamid3='"+staffno+"' or reteamid4='"+staffno+"' or reteamid5='"+staffno+"') " +
		" and (cocorcode is null or cocorcode != '999999') and (cocorcode is null or cocorcode != '999998') and (cocorcode is null or cocorcode != '800015') "+
		" and ((cocomm is null or cocomm not like '%O%') or (cocomm like '%O%' and (regp1 > 0 or regp2 > 0 or regp3 > 0 or regp4 > 0))) "+
		" and ( case when to_number(regrade,'99') < 9 then (btrim(regrade) = lpad(cogdfrom::text, 2, '0')) when cogdfrom is not null  then (to_number(lpad(cogdfrom::text, 2, '0'), '99') > 8 ) end) "+
		" and cocorcode in ("+noload+")"+		
		" and couuid = recourseuuid "+			
		" and coschool IN (reschool, '700', '', null)";
        
        // The school filter is applied to the noload part as well, so all three parts cover the
        // same schools.
        if(!school.equals("700"))
        	select += " and reschool = '"+school+"' ";

		// This ORDER BY sorts the whole UNION result by school and section, the order build210
		// then follows.
		select += " order by reschool,resection";
        
        return select;
    }
    
    
	/**
	 * This method will get the program sites from the sponsor table
	 */
	private String getProgramSites(PCLDataLink dlink,String inDistrict,String inYear)
	{
		// Returns the schools of sponsor rows for the district and year whose facility type
		// contains "26". They are joined with commas and passed through formatCSV, or "" when no
		// row exists or the query fails.
		String sites = "";
		
		try
		{
			// LIKE '%26%' matches the text 26 anywhere in spfacilitytype, not only as the whole
			// value.
			String sql = "select spschool from sponsor where spdistrict='"+inDistrict+"'"+
						" and spyear='"+inYear+"' and spfacilitytype like '%26%'";
			
			ResultSet rs = dlink.executeQuery(sql);
			
			if(rs.first())
			{
				rs.beforeFirst();
				while(rs.next())
				{
					String temp = StringUtil.scrub(rs.getString("spschool"));
					
					// The first school starts the list and each later one is added after a comma,
					// e.g. "101" then "102" gives "101,102" before formatting.
					if(sites.isEmpty())
						sites = temp;
					else
						sites+=","+temp;
				}
				
				// formatCSV runs only when rows exist, so an empty result stays exactly "" and
				// getSISSql can test for it.
				sites = TalveLio.misc.StringUtil.formatCSV(sites);
			}
			
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return sites;
	}
	
	/* Collects the sites per staff member from the schedules, resources and positions */
	private HashMap getSISSites(String staffID, String schoolYr, String currentDistrict, String asOfDate, boolean useOCT1, boolean genrec, PCLDataLink dlink)
	{
		// Returns a map from staff id to a comma-joined list of sites. It draws on three sources:
		// the sites of scheduled students in vocational sections, optional resource schools
		// missing from the person's positions, and the person's own position sites valid on the
		// as-of date.
		HashMap hm = new HashMap();
		// schoolYr is expected in the four-character form: its first two characters give the
		// resource year, while pesitpos is compared with schoolYr as given.
		String year = "20" + schoolYr.substring(0,2);
		// A student's sisschool, when set, gives district+sisschool; otherwise the trimmed
		// vocational district+school is used. Only resources whose vocational school and district
		// both differ from the resource's own are included.
		String sql = "select restaffnum,case when (stsisschool is null or btrim(stsisschool)='') then btrim(revocdistrict)||btrim(revocschool) else stdistrict||stsisschool end as site from " +
				(useOCT1?"resourceoct,":"resource,") + " stu0001,schedprd " + " where reyear='"+year+"' and styear=reyear and scyear=reyear and stsidno=scsidno and stschool=scschool and scschool=reschool and revocschool != reschool and revocdistrict != redistrict " +
				" and restaffnum='"+staffID+"' " +
				" and scsec=resection and  ((stedate is null or stedate <= '"+asOfDate+"') and (stldate is null or (stldate > '"+asOfDate+"'))) and redistrict='"+currentDistrict+"' and scdistrict=redistrict and stdistrict=scdistrict " +
				" group by restaffnum,site ";
		
		// genrec adds resource schools for this staff member whose district+school does not appear
		// among the sites of their pesitpos rows for the year.
		if(genrec)
		{
			sql += " UNION  select restaffnum,btrim(revocdistrict)||btrim(revocschool) as site from  " +
					(useOCT1?"resourceoct ":"resource ") + " where reyear='"+year+"' and redistrict='"+currentDistrict+"'" + " and restaffnum='"+staffID+"' " +
					" and redistrict||reschool not in (select site from pesitpos where (obj !='123' or obj !='124' ) and func !='0000' and schoolyr='"+schoolYr+"' and ref in (select personalinfo.recnum from personalinfo where pedistrict=redistrict and pesid=restaffnum)) " +
					" and (recourse in (select cocorlocal from courses where cocorcode !='999999' and (btrim(cogdfrom::text)=regrade or cogdfrom=700)))";
		}
		
		// The person's own positions active on the as-of date always contribute their altsite, or
		// their site when altsite is blank; UNION drops exact duplicate staff/site pairs.
		sql += " UNION  select pesid as restaffnum,case when(altsite is null or btrim(altsite)='')then site else altsite end as site from personalinfo,pesitpos where ref = personalinfo.recnum and schoolyr='"+schoolYr+"'" +
				" and pesid='"+staffID+"' " +
				" and pedistrict = '"+currentDistrict+"' and (begindate <= '"+asOfDate+"' and enddate > '"+asOfDate+"' )order by restaffnum,site;";
		
		try
		{
			// The full SQL is printed to standard output before it runs.
			System.out.println("<SISSites> "+sql);
			ResultSet rs = dlink.executeQuery(sql,false);
			if(rs.first())
			{
				rs.beforeFirst();
				while(rs.next())
				{
					try
					{
						// Sites accumulate per staff id in row order, e.g. rows (S1, 036001) and
						// (S1, 036002) give "036001,036002"; a stored "null" or "" is replaced
						// rather than extended.
						String site = (String)hm.get(TalveLio.misc.StringUtil.scrub(rs.getString("restaffnum")));
						
						// append to the sites already found for this staff member
						if(site != null && !site.equals("null") && !site.equals(""))
							hm.put(TalveLio.misc.StringUtil.scrub(rs.getString("restaffnum")), site+","+TalveLio.misc.StringUtil.scrub(rs.getString("site")));
						else
							hm.put(TalveLio.misc.StringUtil.scrub(rs.getString("restaffnum")), TalveLio.misc.StringUtil.scrub(rs.getString("site")));
					}
					catch(Exception e1)
					{
						e1.printStackTrace();
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return hm;
	}
	
	/* Fix Time & Money - spread the staff member's minutes and salaries over their rows */
	private PamsData fixTimeMoney(PamsData pd, String staffnum, String ssn, String schoolYr, String currentDistrict, PCLDataLink dlink)
	{
		// Spreads the person's yearly minutes and salaries over that person's 200-record rows. It
		// reads pestaff for contract days, daily minutes and total salary, walks back from the
		// last row summing salaries into five fund/type slots, then rewrites each row with an even
		// share and puts the remainders in one row.
		try 
		{
			// The cursor starts on the last row and moves backward, so the person's rows must be
			// contiguous at the end of pd, as they are when build200 passes only one person's
			// rows.
			pd.last();
			
			boolean isPartTime = false;
			
			/* grab the hours for the staff member */
			String sql = "select * from pestaff where schoolyr='"+schoolYr+"' and "+
					"personalrec = (select personalinfo.recnum from personalinfo where pessn ='"+ssn+"' and pedistrict='"+currentDistrict+"')"; 
			
			ResultSet rs = dlink.executeQuery(sql,false);
			
			if(rs.first())
			{
				// The personal record is found by SSN and district; with no pestaff row nothing is
				// changed and pd comes back as passed in.
				String days = TalveLio.misc.StringUtil.scrub(rs.getString("contractday"));
				String minutes = TalveLio.misc.StringUtil.scrub(rs.getString("minute"));
				
				// a 5 digit day count is converted to XXX.XX
				if(days != null && days.length() == 5)
				{
					// A five-character day count gets a decimal point after its third character,
					// e.g. "18250" becomes "182.50".
					days = days.substring(0,3)+"."+days.substring(3);
				}
				
				// A blank day count skips all redistribution; otherwise both days and minutes must
				// parse as numbers, or the catch prints the error and returns pd as it stands.
				if(!days.equals(""))
				{
					double realDay = Double.parseDouble(days);
					double realMin = Double.parseDouble(minutes);
					
					// Yearly minutes are days times daily minutes, e.g. 182.5 × 420 = 76650.
					Double totalMin = realDay * realMin;
					
					// determine if this staff is part time
					isPartTime = TalveLio.misc.StringUtil.scrub(rs.getString("emptype")).equals("P");
					
					// totalsalary must parse as a number; its integer part decides the salary
					// remainder below.
					Double totalSalary = Double.parseDouble(rs.getString("totalsalary"));
					
					/* total up all of a teacher's salary */
					
					int currentLoc = pd.getCurrentRow();
					
					// A cursor at index 0 counts as one row and skips the backward walk, and
					// numRecs of 1 returns pd unchanged.
					int numRecs = currentLoc == 0?1:0;
					Double sal1 = 0.0; String sal1FundCode = ""; String sal1TypeCode = "";
					Double sal2 = 0.0; String sal2FundCode = ""; String sal2TypeCode = "";
					Double sal3 = 0.0; String sal3FundCode = ""; String sal3TypeCode = "";
					Double sal4 = 0.0; String sal4FundCode = ""; String sal4TypeCode = "";
					Double sal5 = 0.0; String sal5FundCode = ""; String sal5TypeCode = "";
					
					// The loop counts each row of this staff member and stops at the first row
					// with a different pesid, or when previous() reports there is no earlier row.
					if(currentLoc != 0)
					{
						do
						{
							// make sure the previous record is the same staff number, if not we are
							// back far enough
							if(!staffnum.equals(pd.getString("pesid")))
							{	
								break; // break out of the current loop
							}
							else
							{
									// Every row read in the walk adds one to numRecs, so numRecs
									// is the number of rows the minutes and salaries are divided
									// over.
									numRecs++;
									
									// set funds and types
									String currentFund1 = TalveLio.misc.StringUtil.scrub(pd.getString("fund1"));
									String currentFund2 = TalveLio.misc.StringUtil.scrub(pd.getString("fund2"));
									String currentFund3 = TalveLio.misc.StringUtil.scrub(pd.getString("fund3"));
									String currentFund4 = TalveLio.misc.StringUtil.scrub(pd.getString("fund4"));
									String currentFund5 = TalveLio.misc.StringUtil.scrub(pd.getString("fund5"));
									
									String currentType1 = TalveLio.misc.StringUtil.scrub(pd.getString("saltype1"));
									String currentType2 = TalveLio.misc.StringUtil.scrub(pd.getString("saltype2"));
									String currentType3 = TalveLio.misc.StringUtil.scrub(pd.getString("saltype3"));
									String currentType4 = TalveLio.misc.StringUtil.scrub(pd.getString("saltype4"));
									String currentType5 = TalveLio.misc.StringUtil.scrub(pd.getString("saltype5"));
									
									// Prints the current row to standard output for each row
									// visited.
									System.out.println("<CUR ROW> "+pd.getRow());
									
									// save the first fund and type found for each salary slot
									if(sal1FundCode.equals("") && !currentFund1.equals(""))
									{
										// Each slot keeps the first non-blank fund seen in that
										// slot, along with the type next to it; later rows with
										// other funds in that slot do not replace it.
										sal1FundCode = currentFund1;
										sal1TypeCode = currentType1;
									}
									
									if(sal2FundCode.equals("") && !currentFund2.equals(""))
									{
										sal2FundCode = currentFund2;
										sal2TypeCode = currentType2;
									}
									
									if(sal3FundCode.equals("") && !currentFund3.equals(""))
									{
										sal3FundCode = currentFund3;
										sal3TypeCode = currentType3;
									}
									
									if(sal4FundCode.equals("") && !currentFund4.equals(""))
									{
										sal4FundCode = currentFund4;
										sal4TypeCode = currentType4;
									}
									
									if(sal5FundCode.equals("") && !currentFund5.equals(""))
									{
										sal5FundCode = currentFund5;
										sal5TypeCode = currentType5;
									}
									
									/* add each salary to the total of the saved fund and type it matches */
									
									// salary 1
									if(sal1FundCode.equals(currentFund1) && sal1TypeCode.equals(currentType1))
									{
										// A row's salary is added to the first slot, from 1 to 5,
										// whose saved fund and type equal this column's; e.g. two
										// rows with fund "A", type "1", and amounts 1000 and 500
										// give sal1 = 1500. Blank amounts count as 0.
										sal1 =  sal1 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal1")).equals("")?"0":pd.getString("sal1"));
									} 
									else if(sal2FundCode.equals(currentFund1) && sal2TypeCode.equals(currentType1))
									{
										sal2 =  sal2 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal1")).equals("")?"0":pd.getString("sal1"));
									}
									else if(sal3FundCode.equals(currentFund1) && sal3TypeCode.equals(currentType1))
									{
										sal3 =  sal3 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal1")).equals("")?"0":pd.getString("sal1"));
									}
									else if(sal4FundCode.equals(currentFund1) && sal4TypeCode.equals(currentType1))
									{
										sal4 =  sal4 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal1")).equals("")?"0":pd.getString("sal1"));
									}
									else if(sal5FundCode.equals(currentFund1) && sal5TypeCode.equals(currentType1))
									{
										sal5 =  sal5 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal1")).equals("")?"0":pd.getString("sal1"));
									}
									
									
									// salary 2
									if(sal1FundCode.equals(currentFund2) && sal1TypeCode.equals(currentType2))
									{
										// Salary columns 2 to 5 go through the same search, so an
										// amount recorded in column 2 under slot 1's fund and type
										// still adds to sal1.
										sal1 =  sal1 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal2")).equals("")?"0":pd.getString("sal2"));
									} 
									else if(sal2FundCode.equals(currentFund2) && sal2TypeCode.equals(currentType2))
									{
										sal2 =  sal2 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal2")).equals("")?"0":pd.getString("sal2"));
									}
									else if(sal3FundCode.equals(currentFund2) && sal3TypeCode.equals(currentType2))
									{
										sal3 =  sal3 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal2")).equals("")?"0":pd.getString("sal2"));
									}
									else if(sal4FundCode.equals(currentFund2) && sal4TypeCode.equals(currentType2))
									{
										sal4 =  sal4 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal2")).equals("")?"0":pd.getString("sal2"));
									}
									else if(sal5FundCode.equals(currentFund2) && sal5TypeCode.equals(currentType2))
									{
										sal5 =  sal5 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal2")).equals("")?"0":pd.getString("sal2"));
									}
									
									// salary 3
									if(sal1FundCode.equals(currentFund3) && sal1TypeCode.equals(currentType3))
									{
										sal1 =  sal1 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal3")).equals("")?"0":pd.getString("sal3"));
									} 
									else if(sal2FundCode.equals(currentFund3) && sal2TypeCode.equals(currentType3))
									{
										sal2 =  sal2 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal3")).equals("")?"0":pd.getString("sal3"));
									}
									else if(sal3FundCode.equals(currentFund3) && sal3TypeCode.equals(currentType3))
									{
										sal3 =  sal3 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal3")).equals("")?"0":pd.getString("sal3"));
									}
									else if(sal4FundCode.equals(currentFund3) && sal4TypeCode.equals(currentType3))
									{
										sal4 =  sal4 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal3")).equals("")?"0":pd.getString("sal3"));
									}
									else if(sal5FundCode.equals(currentFund3) && sal5TypeCode.equals(currentType3))
									{
										sal5 =  sal5 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal3")).equals("")?"0":pd.getString("sal3"));
									}
									
									// salary 4
									if(sal1FundCode.equals(currentFund4) && sal1TypeCode.equals(currentType4))
									{
										sal1 =  sal1 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal4")).equals("")?"0":pd.getString("sal4"));
									} 
									else if(sal2FundCode.equals(currentFund4) && sal2TypeCode.equals(currentType4))
									{
										sal2 =  sal2 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal4")).equals("")?"0":pd.getString("sal4"));
									}
									else if(sal3FundCode.equals(currentFund4) && sal3TypeCode.equals(currentType4))
									{
										sal3 =  sal3 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal4")).equals("")?"0":pd.getString("sal4"));
									}
									else if(sal4FundCode.equals(currentFund4) && sal4TypeCode.equals(currentType4))
									{
										sal4 =  sal4 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal4")).equals("")?"0":pd.getString("sal4"));
									}
									else if(sal5FundCode.equals(currentFund4) && sal5TypeCode.equals(currentType4))
									{
										sal5 =  sal5 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal4")).equals("")?"0":pd.getString("sal4"));
									}
									
									// salary 5
									if(sal1FundCode.equals(currentFund5) && sal1TypeCode.equals(currentType5))
									{
										sal1 =  sal1 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal5")).equals("")?"0":pd.getString("sal5"));
									} 
									else if(sal2FundCode.equals(currentFund5) && sal2TypeCode.equals(currentType5))
									{
										sal2 =  sal2 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal5")).equals("")?"0":pd.getString("sal5"));
									}
									else if(sal3FundCode.equals(currentFund5) && sal3TypeCode.equals(currentType5))
									{
										sal3 =  sal3 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal5")).equals("")?"0":pd.getString("sal5"));
									}
									else if(sal4FundCode.equals(currentFund5) && sal4TypeCode.equals(currentType5))
									{
										sal4 =  sal4 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal5")).equals("")?"0":pd.getString("sal5"));
									}
									else if(sal5FundCode.equals(currentFund5) && sal5TypeCode.equals(currentType5))
									{
										sal5 =  sal5 + Double.parseDouble(TalveLio.misc.StringUtil.scrub(pd.getString("sal5")).equals("")?"0":pd.getString("sal5"));
									}
								
							}
						} while(pd.previous());
					}
					
					// this is just their main record
					if(numRecs == 1)
						return pd;
									
									/* split minutes and salaries evenly over the rows */
									int tempVal = totalMin.intValue() / numRecs;
									// Minutes are split with integer division, and the remainder
									// goes on the last row; e.g. 76650 over 4 rows gives 19162
									// each, and the last row gets 19162 + 2 = 19164.
									int remainder = totalMin.intValue() - (tempVal * numRecs);
									
									// Each slot's salary is split the same way; e.g. 50000 over 3
									// rows gives 16666 per row.
									int tempSal1 = sal1.intValue() / numRecs;
									int tempSal2 = sal2.intValue() / numRecs;
									int tempSal3 = sal3.intValue() / numRecs;
									int tempSal4 = sal4.intValue() / numRecs;
									int tempSal5 = sal5.intValue() / numRecs;
									
									// salary rem
									int salRem = totalSalary.intValue() - ((tempSal1+tempSal2+tempSal3+tempSal4+tempSal5) * numRecs);
									
									/* skip a single part time record, otherwise build the weights */
									if(numRecs != 1 || !isPartTime)
									{
										// addedR records whether the salary remainder was already
										// given out, so it is added to exactly one row: the first
										// row with obj "112", or the last row if no earlier row
										// has that obj. With 50000 over 3 rows and a total salary
										// of 50000 the remainder is 50000 - 49998 = 2.
										boolean addedR = false;
										
										for(int i = 0; i < numRecs; i++)
										{
											// Column indexes are looked up by name on each pass,
											// so renaming a tempPD header column in build200
											// breaks these writes.
											String obj = pd.getString("obj");
											
											// get index for minutes so we can set it
											int minCol = pd.getColumnIndex("minutes");
											
											// get index for fund and sal1 so we can set it
											int sal1_idx = pd.getColumnIndex("sal1");
											int sal1FundCode_idx = pd.getColumnIndex("fund1");
											int sal1TypeCode_idx = pd.getColumnIndex("saltype1");
											
											// get index for fund and sal2 so we can set it
											int sal2_idx = pd.getColumnIndex("sal2");
											int sal2FundCode_idx = pd.getColumnIndex("fund2");
											int sal2TypeCode_idx = pd.getColumnIndex("saltype2");
											
											// get index for fund and sal3 so we can set it
											int sal3_idx = pd.getColumnIndex("sal3");
											int sal3FundCode_idx = pd.getColumnIndex("fund3");
											int sal3TypeCode_idx = pd.getColumnIndex("saltype3");
											
											// get index for fund and sal4 so we can set it
											int sal4_idx = pd.getColumnIndex("sal4");
											int sal4FundCode_idx = pd.getColumnIndex("fund4");
											int sal4TypeCode_idx = pd.getColumnIndex("saltype4");
											
											// get index for fund and sal5 so we can set it
											int sal5_idx = pd.getColumnIndex("sal5");
											int sal5FundCode_idx = pd.getColumnIndex("fund5");
											int sal5TypeCode_idx = pd.getColumnIndex("saltype5");
											
											// if we are in the last position check for remainder
											if(i == numRecs - 1)
											{
												// set it to temp value plus remainder
												pd.getRow(pd.getCurrentRow()).set(minCol,(tempVal + remainder)+"");
												
												// add salary rem here if we haven't done it already
												if(!addedR)
													pd.getRow(pd.getCurrentRow()).set(sal1_idx,(tempSal1 + salRem)+"");
												else
													pd.getRow(pd.getCurrentRow()).set(sal1_idx,(tempSal1)+"");
											}
											else
											{
												
												// set it to temp value
												pd.getRow(pd.getCurrentRow()).set(minCol,(tempVal + "")+"");		
												
												// The test for "112" covers only rows before the
												// last one; the last row always receives the
												// remainder unless an earlier row already took it.
												if(obj.equals("112") && !addedR)
												{
													// add salary rem to the first 112 row we come to
													pd.getRow(pd.getCurrentRow()).set(sal1_idx,(tempSal1 + salRem)+"");
													addedR = true;
												}
												else
												{
													pd.getRow(pd.getCurrentRow()).set(sal1_idx,(tempSal1)+"");
												}
											}
											
											// check if current fund is "" and there is stuff saved
											if((TalveLio.misc.StringUtil.scrub(pd.getString("fund1")).equals("") && !sal1FundCode.equals(""))
													|| !TalveLio.misc.StringUtil.scrub(pd.getString("fund1")).equals(sal1FundCode))
											{
												pd.getRow(pd.getCurrentRow()).set(sal1FundCode_idx,sal1FundCode);
											}
											
											// A fund is overwritten with the slot's saved fund
											// whenever the two differ, but a type is filled in
											// only when the row's type is blank.
											if(TalveLio.misc.StringUtil.scrub(pd.getString("saltype1")).equals("") && !sal1TypeCode.equals(""))
											{
												pd.getRow(pd.getCurrentRow()).set(sal1TypeCode_idx,sal1TypeCode);
											}
											
											
											// Slots 2 to 5 never carry a remainder; each row gets
											// only the integer share.
											pd.getRow(pd.getCurrentRow()).set(sal2_idx,(tempSal2)+"");
											
											if((TalveLio.misc.StringUtil.scrub(pd.getString("fund2")).equals("") && !sal2FundCode.equals(""))
													|| !TalveLio.misc.StringUtil.scrub(pd.getString("fund2")).equals(sal2FundCode))
											{
												pd.getRow(pd.getCurrentRow()).set(sal2FundCode_idx,sal2FundCode);
											}
											
											if(TalveLio.misc.StringUtil.scrub(pd.getString("saltype2")).equals("") && !sal2TypeCode.equals(""))
											{
												pd.getRow(pd.getCurrentRow()).set(sal2TypeCode_idx,sal2TypeCode);
											}
											
											pd.getRow(pd.getCurrentRow()).set(sal3_idx,(tempSal3)+"");
											
											if((TalveLio.misc.StringUtil.scrub(pd.getString("fund3")).equals("") && !sal3FundCode.equals(""))
													|| !TalveLio.misc.StringUtil.scrub(pd.getString("fund3")).equals(sal3FundCode))
											{
												pd.getRow(pd.getCurrentRow()).set(sal3FundCode_idx,sal3FundCode);
											}
											
											if(TalveLio.misc.StringUtil.scrub(pd.getString("saltype3")).equals("") && !sal3TypeCode.equals(""))
											{
												pd.getRow(pd.getCurrentRow()).set(sal3TypeCode_idx,sal3TypeCode);
											}
											
											pd.getRow(pd.getCurrentRow()).set(sal4_idx,(tempSal4)+"");
											
											if((TalveLio.misc.StringUtil.scrub(pd.getString("fund4")).equals("") && !sal4FundCode.equals(""))
													|| !TalveLio.misc.StringUtil.scrub(pd.getString("fund4")).equals(sal4FundCode))
											{
												pd.getRow(pd.getCurrentRow()).set(sal4FundCode_idx,sal4FundCode);
											}
											
											if(TalveLio.misc.StringUtil.scrub(pd.getString("saltype4")).equals("") && !sal4TypeCode.equals(""))
											{
												pd.getRow(pd.getCurrentRow()).set(sal4TypeCode_idx,sal4TypeCode);
											}
											
											pd.getRow(pd.getCurrentRow()).set(sal5_idx,(tempSal5)+"");
											
											if((TalveLio.misc.StringUtil.scrub(pd.getString("fund5")).equals("") && !sal5FundCode.equals(""))
													|| !TalveLio.misc.StringUtil.scrub(pd.getString("fund5")).equals(sal5FundCode))
											{
												pd.getRow(pd.getCurrentRow()).set(sal5FundCode_idx,sal5FundCode);
											}
											
											if(TalveLio.misc.StringUtil.scrub(pd.getString("saltype5")).equals("") && !sal5TypeCode.equals(""))
											{
												pd.getRow(pd.getCurrentRow()).set(sal5TypeCode_idx,sal5TypeCode);
											}
											
											
											// Moves forward to the next row for the next share;
											// the loop writes numRecs rows starting from where the
											// backward walk stopped.
											pd.next();
										}
										
										
									}
									
									// The cursor is set back to the row where the walk began and
									// then moved one row back; build200 calls first() afterwards,
									// so this position is not used there.
									pd.setRow(currentLoc);
									
									boolean last1 = false;
									
									if(!last1)
										pd.previous();
				}
			}
			
		} catch (Exception e) {
			// Failures, such as a non-numeric minute value, print the staff number and stack trace
			// to standard output; pd is returned with whatever rows were already rewritten.
			System.out.println("<ERROR> "+staffnum+" "+e.getMessage());
			StackTraceElement[] ste = e.getStackTrace();
			for(int i = 0; i < ste.length; i++) {System.out.println(ste[i]);}
		}
		
		
		return pd;
	}

	/* Builds the six Y/N race flags from the perace columns */
	private String getRace(ResultSet rs)
	{
		// Returns six Y/N flags; if reading a column throws, the all-N default stays and is
		// returned.
		String doeRace = "NNNNNN";
		
		try
		{
			// The output order is his, ind, asi, bla, haw, whi, which differs from the numeric
			// order, so code 4 sets the first character; e.g. codes 4 and 5 give "YNNNNY".
			String his = "N";
			String ind = "N";
	        String asi = "N";
	        String bla = "N";
	        String haw = "N";
	        String whi = "N";
	        
	        int race = 99;
	        
	        // Only perace1 to perace5 are read, because the loop stops before 6.
	        for(int i = 1; i < 6; i++)
	        {
	        	// The text before any "-" is parsed, so "3-abc" reads as 3.
	        	String temp = StringUtil.scrub(rs.getString("perace"+i));
	        	if(temp.contains("-"))
	        		temp = temp.substring(0,temp.indexOf("-"));
	        	
	        	try
	        	{
	        		// Blank or non-numeric values become 99, which matches no case and sets no
	        		// flag.
	        		race = Integer.parseInt(temp);
	        	} catch (Exception e) {race = 99;}
	        	
	        	switch(race)
	        	{
	        		case 1:
	        			ind = "Y";
	        			break;
	        		case 2:
	        			asi = "Y";
	        			break;
	        		case 3:
	        			bla = "Y";
	        			break;
	        		case 4:
	        			his = "Y";
	        			break;
	        		case 5:
	        			whi = "Y";
	        			break;
	        		case 6:
	        			haw = "Y";
	        			break;
	        	}
	        }
			
			
			// build the string
			doeRace = his+ind+asi+bla+haw+whi;
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return doeRace;
	}
	
	/**
	 * Reads the daily work minutes of the staff record
	 */
	String getEmpMinutes(String staffrecnumS,PCLDataLink dlink,String sysyear)
	{
		// Returns the daily minutes from pestaff for the record number and year: "0" for a blank
		// record number or when no row is found, and the trimmed minute value (or "" when it is
		// null) when the personalrec matches.
		String minsS="0";
		
		try {
			// A null record number counts as blank, so no query runs and "0" is returned.
			if(staffrecnumS == null){staffrecnumS="";}
			staffrecnumS=staffrecnumS.trim();
			if(staffrecnumS.equals("")){return minsS;}
			
			// The record number is placed unquoted, so it must be numeric; a non-numeric value
			// makes the query fail, the catch prints it, and "0" is returned.
			String sql="select personalrec,minute from pestaff where schoolyr='"+sysyear+"' and personalrec="+staffrecnumS;
			ResultSet rs= dlink.executeQuery(sql);
			
			if(rs.first()){
				
				String precS=rs.getString("personalrec");
				if(precS == null){precS="";}
				precS=precS.trim();
				
				// The returned personalrec is compared as trimmed text, so the minutes are used
				// only when the row's value matches exactly.
				if(precS.equals(staffrecnumS)){
					minsS=rs.getString("minute");
					if(minsS == null){minsS="";}
					minsS=minsS.trim();
				}
			}
			
			rs.close();
		} catch (Exception readmins) {
			readmins.printStackTrace();
		}
		
		// The value is trimmed again so callers always get a non-null, trimmed string.
		if(minsS == null){minsS="";}
		minsS=minsS.trim();
		return minsS;
	
		}
    
    /**
	 * Convert Hours to Days Absent
	 */
	String convertDaysToHours(String dayminsS,String hrsS){	
		// Turns hours absent into work days: hours × 60 divided by the daily minutes, then rounded
		// to a whole or half day. For example 10 hours at 480 minutes gives 1.25 and the result
		// "1.5".
		String rdaysS="";
		try{
			if(dayminsS == null){dayminsS="";}
			dayminsS=dayminsS.trim();
			// Blank or null inputs become "0", so zero hours gives 0.0 and the result "0".
			if(dayminsS.equals("")){dayminsS="0";}
			
			if(hrsS == null){hrsS="";}
			hrsS=hrsS.trim();
			if(hrsS.equals("")){hrsS="0";}
			
			float hrsFlt=Float.valueOf(hrsS);
				
			float dayminsFlt=Float.valueOf(dayminsS);
			// A zero, negative or blank daily-minute value is replaced by 8 × 60 = 480, so the
			// division never uses zero.
			if(dayminsFlt <= 0){dayminsFlt=(8*60);}
			
			// For example 6 hours at 420 minutes per day gives 360 / 420 = 0.857 days.
			float minutesabsentFlt=(hrsFlt*(60));
			float wkdaysFlt=(minutesabsentFlt/dayminsFlt);
			
			String wkdaysS=String.valueOf(wkdaysFlt);
			wkdaysS=wkdaysS.trim();
			
			// Rounding works on the text of the float: values already ending in ".0" or ".5" are
			// kept as they are.
			int declocI=wkdaysS.indexOf(".", 0);
				
			if(declocI > -1){
					
				// Any other fraction is split at the decimal point into a whole part and a
				// fraction.
				if(!wkdaysS.endsWith(".0") && !wkdaysS.endsWith(".5")){
							
					float remFlt=Float.valueOf(wkdaysS.substring(declocI));
					int daysI=Integer.parseInt(wkdaysS.substring(0, declocI));
					wkdaysS=String.valueOf(daysI);
					// A fraction above one half rounds up, e.g. 0.857 becomes "1" and 2.75 becomes
					// "3".
					if(remFlt > 0.5){
						daysI+=1;
						wkdaysS=String.valueOf(daysI);
					}else{
						// A fraction of one half or less becomes ".5": 0.42857 becomes "0.5" and
						// 2.25 becomes "2.5".
						if(daysI < 1){
							wkdaysS="0.5";
						}else{
							wkdaysS=(wkdaysS+".5");
							}
						}
					}
				}
			rdaysS=wkdaysS;
			}catch(Exception convhrs){
					convhrs.printStackTrace();
					}
		if(rdaysS == null){rdaysS="0";}
		rdaysS=rdaysS.trim();
		
		try{
			// A trailing ".0" is removed, so 960 minutes absent at 480 per day gives "2" instead
			// of "2.0".
			if(rdaysS.endsWith(".0")){
				rdaysS=rdaysS.substring(0, rdaysS.indexOf(".0"));
				}
			}catch(Exception parseday){
					parseday.printStackTrace();
					}
				return rdaysS;
				}
	
	 /*
     * Rounds the absent days to a half day, or works them out from the hours when no days are given
     */
    String convertHoursToDays(String indaysS,String hrsS,String staffrecnumS,PCLDataLink dlink,String sysyear){
    	// Returns the days to write for an absence. A positive day count is rounded to a whole or
    	// half day; otherwise the hours are converted using the person's daily minutes from
    	// pestaff. A non-numeric day count makes parsing throw, and the method returns "".
    	String rdaysS="";
    	String cdaysS=indaysS;
		try {
			if(cdaysS == null ){cdaysS="";}
			cdaysS=cdaysS.trim();
			
			if(hrsS == null){hrsS="";}
			hrsS=hrsS.trim();
			
			if(cdaysS == null){cdaysS="";}
			cdaysS=cdaysS.trim();
			
			// A blank day count becomes "0", which sends the method down the hours path.
			if(cdaysS.equals("")){cdaysS="0";}
				float tempFlt=Float.valueOf(cdaysS);
				
				// Positive day counts never use the hours, even when hours are also recorded.
				if(tempFlt > 0){
					String wkdaysS=String.valueOf(tempFlt);
					if(wkdaysS == null){wkdaysS="";}
					wkdaysS=wkdaysS.trim();
					
					int declocI=wkdaysS.indexOf(".", 0);
					if(declocI > -1){
						// The same rounding as convertDaysToHours: "2.3" becomes "2.5", "0.2"
						// becomes "0.5" and "1.7" becomes "2".
						if( (!wkdaysS.endsWith(".0")) && (!wkdaysS.endsWith(".5")) ){
							float remFlt=Float.valueOf(wkdaysS.substring(declocI));
							int daysI=Integer.parseInt(wkdaysS.substring(0, declocI));
							wkdaysS=String.valueOf(daysI);
							// Rounding up returns at once with the whole number.
							if(remFlt > 0.5){
								daysI+=1;
								wkdaysS=String.valueOf(daysI);
								return wkdaysS;
							}else{
								// Under one day the result is always "0.5"; otherwise ".5" is
								// appended to the whole part before returning.
								if(daysI < 1){
									wkdaysS="0.5";
									return wkdaysS;
									}else{
										wkdaysS=(wkdaysS+".5");
										}
								}
							}
						}
					return wkdaysS;
					}
					else{
						// Daily minutes come from pestaff by record number and year; a missing or
						// zero value makes convertDaysToHours use 480.
						String dayminsS=getEmpMinutes(staffrecnumS,dlink,sysyear);
						String temp=convertDaysToHours(dayminsS,hrsS);
						
						if(temp == null){temp="";}
						temp=temp.trim();
						if(temp.equals("")){temp="0";}
				
						rdaysS=temp;
					}
				}catch(Exception convhrs){
						convhrs.printStackTrace();
						}
				// Only the hours path reaches this point; its result is trimmed and is "0" when
				// the conversion gave nothing.
				if(rdaysS == null){rdaysS="";}
				rdaysS=rdaysS.trim();
			
				return rdaysS;
				}

}

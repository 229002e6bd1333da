/*
 * Builds an in-memory index of which students, keyed by sidno, hold code rows in a district, and
 * answers lookups from it. Each constructor picks codestore or legacy mode and runs exactly one
 * query, through runQuery directly or through runLegacy and its per-type builders; the ResultSet
 * is kept in rs, and addToMap records each row's cursor position under that row's sidno in
 * codeMap. The lookups (isInCodeStore, getCodes, getCodesForSTS, getRecords) read the row numbers
 * from codeMap and move rs back onto those rows with absolute(), so rs must stay open and
 * scrollable for as long as the object is used. Every builder aliases its columns to codestore
 * column names, so rs2csr and the code readers work the same whatever table fed rs.
 * getClubSportAllSingle and getAllSpecCodesSingle stand apart: they run their own query on a
 * supplied link and never touch codeMap or rs.
 */
package TalveLio.misc;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class isInCodeStore {
    /**
     * Raw map from scrubbed sidno to a comma-joined list of 1-based row numbers in rs, in the
     * order the query returned them; for example "3,7" when rows 3 and 7 belong to one student.
     * Only addToMap writes it, so it holds rows of the single query the constructor ran.
     */
    private final HashMap codeMap = new HashMap();
    /**
     * Holds the result of the constructor's query; the row numbers in codeMap are positions in
     * this exact result, so any later reassignment would leave codeMap pointing at the wrong rows.
     */
    private ResultSet rs = null;
    /**
     * Read only while a query is being built, and every query is built inside a constructor, so
     * the default false is what the constructors see.
     */
    private boolean _DEBUG = false;
    /**
     * Starts true, so every constructor without a useLegacy argument goes through runLegacy; in
     * that mode only the types runLegacy names run a query, and any other type leaves codeMap
     * empty. It also chooses the branch in getClubSportAllSingle and getAllSpecCodesSingle.
     */
    private boolean _USE_LEGACY = true;

    private String codes = "";

    /**
     * Dummy Constructor for being called programatically
     */
    public isInCodeStore(){
    }

    /**
     * Constructor runs single or multiple code_type query for one or more students and
     * puts the resultSet rows keyed by sidno with value list of row numbers for later retrieval
     * @param asOfDate (java.util.Date) Date to build query for
     * @param con (java.sql.Connection) open connecton to use for query
     * @param district (String) district for code(s)
     * @param type (String) Single CODESTORE CODETYPE or NULL for SPORTS,CLUBS AND SPEC (use delimited form for multiple types)
     * @param codes (String) Single CODESTORE CODE or NULL for ALL codes (use quoted and delimited form for multiple types)
     */
    public isInCodeStore(Date asOfDate, Connection con, String district, String type, String codes) {
    	this.codes = codes;
    	PCLDataLink dlink = new PCLDataLink(con);
		// An empty sidnos string means no sidno filter, so every matching student in the district
		// is indexed.
		if(_USE_LEGACY) {
			runLegacy(asOfDate, dlink, district, type, "", codes, false);
		} else {
			runQuery(asOfDate,dlink,district,type,"",codes);
		}
    }

    /**
     * Constructor runs single or multiple code_type query for one or more students and
     * puts the resultSet rows keyed by sidno with value list of row numbers for later retrieval
     * @param asOfDate (java.util.Date) Date to build query for
     * @param con (java.sql.Connection) open connecton to use for query
     * @param district (String) district for code(s)
     * @param type (String) Single CODESTORE CODETYPE or NULL for SPORTS,CLUBS AND SPEC (use delimited form for multiple types)
     * @param sidnos (String) comma separated list of sidnos (use formatCSV to address issue of chars in sidnos)
     * @param codes (String) Single CODESTORE CODE or NULL for ALL codes (use quoted and delimited form for multiple types)
     */
    public isInCodeStore(Date asOfDate, Connection con, String district, String type, String codes, String sidnos) {
    	this.codes = codes;
		PCLDataLink dlink = new PCLDataLink(con);
		if(_USE_LEGACY) {
			runLegacy(asOfDate, dlink, district, type, sidnos, codes, false);
		} else {
			runQuery(asOfDate,dlink,district,type,sidnos,codes);
		}
    }

    /**
     * Constructor runs single or multiple code_type query for one or more students and
     * puts the resultSet rows keyed by sidno with value list of row numbers for later retrieval
     * @param asOfDate (java.util.Date) Date to build query for
     * @param con (java.sql.Connection) open connecton to use for query
     * @param district (String) district for code(s)
     * @param type (String) Single CODESTORE CODETYPE or NULL for SPORTS,CLUBS AND SPEC (use delimited form for multiple types)
     * @param sidnos (String) comma separated list of sidnos (use formatCSV to address issue of chars in sidnos)
     * @param codes (String) Single CODESTORE CODE or NULL for ALL codes (use quoted and delimited form for multiple types)
     * @param useLegacy (boolean) true if using the legacy tables instead of codestore
     */
    public isInCodeStore(Date asOfDate, Connection con, String district, String type, String codes, String sidnos, boolean useLegacy) {
    	// Set before the dispatch below so that the requested mode decides this query and any
    	// later getClubSportAllSingle or getAllSpecCodesSingle call.
    	_USE_LEGACY = useLegacy;
    	this.codes = codes;
		PCLDataLink dlink = new PCLDataLink(con);
		if(_USE_LEGACY) {
			runLegacy(asOfDate, dlink, district, type, sidnos, codes, false);
		} else {
			runQuery(asOfDate,dlink,district,type,sidnos,codes);
		}
    }

    /**
     * Constructor runs single or multiple code_type query for one or more students and
     * puts the resultSet rows keyed by sidno with value list of row numbers for later retrieval
     * @param asOfDate (java.util.Date) Date to build query for
     * @param con (java.sql.Connection) open connecton to use for query
     * @param district (String) district for code(s)
     * @param type (String) Single CODESTORE CODETYPE or NULL for SPORTS,CLUBS AND SPEC (use delimited form for multiple types)
     * @param codes (String) Single CODESTORE CODE or NULL for ALL codes (use quoted and delimited form for multiple types)
     * @param override (boolean) true to return a blank instead of LU3 for empty lunch codes
     */
    public isInCodeStore(Date asOfDate, Connection con, String district, String type, String codes, boolean override) {
    	this.codes = codes;
		PCLDataLink dlink = new PCLDataLink(con);
		if(_USE_LEGACY) {
			// override only reaches runLunch through the legacy path; the codestore query has no
			// lunch substitution and ignores it.
			runLegacy(asOfDate, dlink, district, type, "", codes, override);
		} else {
			runQuery(asOfDate,dlink,district,type,"",codes);
		}
    }

    /**
     * Constructor runs single or multiple code_type query for one or more students and
     * puts the resultSet rows keyed by sidno with value list of row numbers for later retrieval
     * @param asOfDate (java.util.Date) Date to build query for
     * @param activeOnly (boolean) not used
     * @param con (java.sql.Connection) open connecton to use for query
     * @param district (String) district for code(s)
     * @param type (String) Single CODESTORE CODETYPE or NULL for SPORTS,CLUBS AND SPEC (use delimited form for multiple types)
     * @param sidnos (String) comma separated list of sidnos (use formatCSV to address issue of chars in sidnos)
     * @param codes (String) Single CODESTORE CODE or NULL for ALL codes (use quoted and delimited form for multiple types)
     */
    public isInCodeStore(Date asOfDate,boolean activeOnly, Connection con, String district, String type, String sidnos,String codes) {
        // The extra boolean is what tells this overload apart from the six-argument one above,
        // which takes codes before sidnos; here sidnos comes first.
        this.codes = codes;
        PCLDataLink dlink = new PCLDataLink(con);
        if(_USE_LEGACY) {
            runLegacy(asOfDate, dlink, district, type, sidnos, codes, false);
        } else {
            runQuery(asOfDate,dlink,district,type,sidnos,codes);
        }
    }

    /**
     * Constructor runs single or multiple code_type query for one or more students and
     * puts the resultSet rows keyed by sidno with value list of row numbers for later retrieval
     * @param fromDate (java.util.Date) first date for range
     * @param toDate (java.util.Date) second date for range
     * @param con (java.sql.Connection) open connecton to use for query
     * @param district (String) district for code(s)
     * @param type (String) Single CODESTORE CODETYPE or NULL for SPORTS,CLUBS AND SPEC (use delimited form for multiple types)
     * @param codes (String) Single CODESTORE CODE or NULL for ALL codes (use quoted and delimited form for multiple types)
     */
    public isInCodeStore(Date fromDate, Date toDate, Connection con, String district, String type, String codes) {
    	this.codes = codes;
		PCLDataLink dlink = new PCLDataLink(con);
		if(_USE_LEGACY) {
			// With two dates, legacy LUNCH gets a real toDate and so takes the range branches in
			// runLunch rather than the as-of branch.
			runLegacy(fromDate, toDate, dlink, district, type, "", codes, false);
		} else {
			runQuery(fromDate,toDate,dlink,district,type,"",codes);
		}
    }


    /**
     * Constructor runs single or multiple code_type query for one or more students and
     * puts the resultSet rows keyed by sidno with value list of row numbers for later retrieval
     * @param fromDate (java.util.Date) first date for range
     * @param toDate (java.util.Date) second date for range
     * @param con (java.sql.Connection) open connecton to use for query
     * @param district (String) district for code(s)
     * @param type (String) Single CODESTORE CODETYPE or NULL for SPORTS,CLUBS AND SPEC (use delimited form for multiple types)
     * @param sidnos (String) comma separated list of sidnos (use formatCSV to address issue of chars in sidnos)
     * @param codes (String) Single CODESTORE CODE or NULL for ALL codes (use quoted and delimited form for multiple types)
     */
    public isInCodeStore(Date fromDate, Date toDate, Connection con, String district, String type, String sidnos, String codes) {
        this.codes = codes;
    	PCLDataLink dlink = new PCLDataLink(con);
    	if(_USE_LEGACY) {
		   	runLegacy(fromDate, toDate, dlink, district, type, sidnos, codes, false);
   		} else {
            runQuery(fromDate,toDate,dlink,district,type,sidnos,codes);
    	}
    }

    /**
     * Constructor runs single or multiple code_type query for one or more students and
     * puts the resultSet rows keyed by sidno with value list of row numbers for later retrieval
     * @param fromDate (java.util.Date) first date for range
     * @param toDate (java.util.Date) second date for range
     * @param con (java.sql.Connection) open connecton to use for query
     * @param district (String) district for code(s)
     * @param type (String) Single CODESTORE CODETYPE or NULL for SPORTS,CLUBS AND SPEC (use delimited form for multiple types)
     * @param sidnos (String) comma separated list of sidnos (use formatCSV to address issue of chars in sidnos)
     * @param codes (String) Single CODESTORE CODE or NULL for ALL codes (use quoted and delimited form for multiple types)
     * @param useLegacy (boolean) true if using the legacy tables instead of codestore
     */
    public isInCodeStore(Date fromDate, Date toDate, Connection con, String district, String type, String sidnos, String codes, boolean useLegacy) {
        this.codes = codes;
        // Set before the dispatch so the mode passed in, not the default true, picks the query
        // path.
        _USE_LEGACY = useLegacy;
    	PCLDataLink dlink = new PCLDataLink(con);
    	if(_USE_LEGACY) {
		   	runLegacy(fromDate, toDate, dlink, district, type, sidnos, codes, false);
   		} else {
            runQuery(fromDate,toDate,dlink,district,type,sidnos,codes);
    	}
    }

    /**
     * Return boolean value of code existance for specified sidno (assumes single code_type
     * 			for all queries built)
     * @param sidno (String) sidno of student of interest
     */
    public boolean isInCodeStore(String sidno){
    	// Keys were scrubbed the same way when stored, so the argument must be scrubbed too or a
    	// lookup with stray characters would miss.
    	sidno = StringUtil.scrub(sidno);
        boolean found = false;
        try {
        	// Any entry at all counts as found, even when every row for the student has a blank
        	// code.
        	String data = (String)codeMap.get(sidno);
	        if (data != null){
	        	found = true;
	        }
        } catch (Exception e){
        }
        return found;
    }

    /**
     * Returns String value of code associated with specified student
     * @param sidno (String) sidno of student of interest
     */
    public String getCode(String sidno) {

        // Delegates to getCodes, so a student with several rows gets all their codes joined by
        // commas, not one code.
        String code = getCodes(sidno);
        return code;

    }

    /**
     * Returns String value of codes associated with specified student
     * @param sidno (String) sidno of student of interest
     */
    public String getCodes(String sidno) {
    	sidno = StringUtil.scrub(sidno);
    	String code = "";
    	try {
    		String data = (String)codeMap.get(sidno);
    		// When the student has no entry, data is null and split throws; the catch below
    		// swallows it and an empty string is returned.
    		String[] rows = data.split(",");
    		for(int i=0;i<rows.length;i++){
    			int row = Integer.parseInt(rows[i]);
    			// absolute() needs a scrollable result; each listed row is revisited in turn, so
    			// the joined codes follow the query's order, e.g. newest csbegindate first on the
    			// codestore path.
    			rs.absolute(row);
    			// Blank codes are skipped; each other code is added with a trailing comma that the
    			// next step strips. Rows "2,5" with cscode "A" and "" give "A".
    			code += (StringUtil.scrub(rs.getString("cscode")).equals("")?"":StringUtil.scrub(rs.getString("cscode"))+",");
    		}
    		if (code.length() > 0) code = code.substring(0,code.length()-1);
    	} catch (Exception e){
    	}
    	return code;
    }
    
    /**
     * Works like getCodes but, when a student has several rows, keeps only rows whose recnum
     * matches the first listed row. In legacy mode one source row becomes many result rows, one
     * per numbered slot, all sharing its recnum, so this yields the codes of a single source
     * record. Rows "1,4,6" with recnum 10, 12, 10 are cut to "1,6".
     */
    public String getCodesForSTS(String sidno) {
    	sidno = StringUtil.scrub(sidno);
    	String code = "";
    	try {
    		String data = (String)codeMap.get(sidno);
    		String[] rows = data.split(",");

    		if(rows.length > 1){//there's more than one row. keep only rows sharing the first row's recnum
    			int record = 0;
    			data = "";
    			for(int i=0;i<rows.length;i++){
        			int row = Integer.parseInt(rows[i]);
        			rs.absolute(row);
        			// record 0 stands for not yet set, so the first row always passes and fixes
        			// the recnum; if that recnum is itself 0, the next row fixes it instead.
        			if(record == 0 || record ==  rs.getInt("recnum")){
        				record = rs.getInt("recnum");
        				data += rows[i] + ",";
        			}
    			}    			
           		// The rebuilt list has a trailing comma, dropped here before it is split again for
           		// the code loop.
           		if (data.length() > 0) data = data.substring(0,data.length()-1);
           		rows = data.split(",");
    		}
    		
    		
    		for(int i=0;i<rows.length;i++){
    			int row = Integer.parseInt(rows[i]);
    			rs.absolute(row);
    			code += (StringUtil.scrub(rs.getString("cscode")).equals("")?"":StringUtil.scrub(rs.getString("cscode"))+",");
    		}
    		if (code.length() > 0) code = code.substring(0,code.length()-1);
    		
    	} catch (Exception e){
    	}
    	return code;
    }
    
    
    
    /**
     * Returns codestore codes as encapsulated in the codestoreRecord object (conversion
     * 		with rs2csr) as a PamsDataTypes.Types.PamsData
     * @param sidno (String) sidno of student of interest
     */
	public PamsData getRecords(String sidno) {
	
		// The result has one header column, "data", and each row is a one-element Vector holding a
		// codeStoreRecord; a student with no entry gets this empty table.
		PamsData pd = new PamsData();
		Vector header = new Vector();
		header.add("data");
		pd.set_HEADER(header);
		
		sidno = StringUtil.scrub(sidno);
		String code = "";
		try {
			String data = (String)codeMap.get(sidno);
			if(data != null) {
				String[] rows = data.split(",");
				for(int i=0;i<rows.length;i++){
					// Each row has its own try, so one unreadable row is printed and skipped while
					// the others are still added.
					try{
						int row = Integer.parseInt(rows[i]);
						rs.absolute(row);
						Vector rowV = new Vector();
						rowV.add(rs2csr(rs));
						pd.addRow(rowV);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return pd;
	}

    /**
     * Copies the current row of the given result, which shadows the field of the same name, into a
     * codeStoreRecord. It can read codestore rows and legacy rows alike because every legacy
     * select aliases its columns to these names. A failure on any column before csuuid ends the
     * copying, and the record is returned with only the earlier fields set.
     */
    private codeStoreRecord rs2csr(ResultSet rs) {

        codeStoreRecord csr = new codeStoreRecord();
        try {
            csr.setRecnum(StringUtil.scrub(rs.getString("recnum")));
            csr.setCscoutnry(StringUtil.scrub(rs.getString("cscountry")));
            csr.setCsstate(StringUtil.scrub(rs.getString("csstate")));
            csr.setCsdistrict(StringUtil.scrub(rs.getString("csdistrict")));
            csr.setCsschool(StringUtil.scrub(rs.getString("csschool")));
            csr.setCsyear(StringUtil.scrub(rs.getString("csyear")));
            csr.setCssidno(StringUtil.scrub(rs.getString("cssidno")));
            csr.setCstype(StringUtil.scrub(rs.getString("cstype")));
            csr.setCscode(StringUtil.scrub(rs.getString("cscode")));
            csr.setCsbegindate(StringUtil.scrub(rs.getString("csbegindate")));
            csr.setCsenddate(StringUtil.scrub(rs.getString("csenddate")));
            csr.setCsapproveddate(StringUtil.scrub(rs.getString("csapprovedate")));
            csr.setCsbegintype(StringUtil.scrub(rs.getString("csbegintype")));
            csr.setCsservices(StringUtil.scrub(rs.getString("csservices")));
            csr.setCsapprovewho(StringUtil.scrub(rs.getString("csapprovewho")));
            csr.setCsapprovename(StringUtil.scrub(rs.getString("csapprovename")));
            csr.setCsreferwho(StringUtil.scrub(rs.getString("csreferwho")));
            csr.setCsrefername(StringUtil.scrub(rs.getString("csrefername")));
            csr.setCssponsorwho(StringUtil.scrub(rs.getString("cssponsorwho")));
            csr.setCssponsorname(StringUtil.scrub(rs.getString("cssponsorname")));
            csr.setCscodeid(StringUtil.scrub(rs.getString("cscodeid")));
            csr.setCscomment(StringUtil.scrub(rs.getString("cscomment")));
            csr.setCscreatewho(StringUtil.scrub(rs.getString("cscreatewho")));
            csr.setCscreatedate(StringUtil.scrub(rs.getString("cscreatedate")));
            csr.setCscreateip(StringUtil.scrub(rs.getString("cscreateip")));
            csr.setCschangewho(StringUtil.scrub(rs.getString("cschangewho")));
            csr.setCschangedate(StringUtil.scrub(rs.getString("cschangedate")));
            csr.setCschangeip(StringUtil.scrub(rs.getString("cschangeip")));
            csr.setCsrefsite(StringUtil.scrub(rs.getString("csrefsite")));
            csr.setCsadd1(StringUtil.scrub(rs.getString("csadd1")));
            csr.setCsendtype(StringUtil.scrub(rs.getString("csendtype")));
            csr.setCsreferdate(StringUtil.scrub(rs.getString("csreferdate")));
            csr.setCsreason(StringUtil.scrub(rs.getString("csreason")));
            // csuuid is read in its own try, so a failure here is logged and the record keeps
            // every field filled before it.
            try{csr.setCsuuid(StringUtil.scrub(rs.getString("csuuid")));}catch(Exception ex){miscLogFile.log("", "<isInCodestore.rs2csr()>", "Problem getting csuuid: " + ex.getMessage());miscLogFile.logStackTrace("", "<isInCodestore.rs2csr()>", "Problem getting csuuid: ", ex.getStackTrace());}
        } catch (Exception e){
            e.printStackTrace();
        }
        return csr;
    }

    /**
     * Codestore query for one as-of date; a null date drops the date filter and returns rows from
     * any period.
     */
    private void runQuery(Date asOfDate,PCLDataLink dlink, String district, String type, String sidnos, String codes) {
        String sql = "select * from codestore where csdistrict = '"+district+"' ";

        // The column is upper-cased but type is used as given, so a type holding lowercase letters
        // never matches.
        if ( !StringUtil.scrub(type).equals("") ) sql += " and upper(cstype) = '"+type+"' ";

        //filter by date if present
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (asOfDate != null){
                String asOfDateS = sdf.format(asOfDate);
                // Begin date is inclusive and end date exclusive: a row whose csenddate equals the
                // as-of date is left out, and null dates count as open-ended.
                sql += " and (csbegindate is null or csbegindate <= '"+asOfDateS+"') and (csenddate is null or csenddate > '"+asOfDateS+"')";
        }

        if ( !StringUtil.scrub(sidnos).equals("") ){
            String sidnoList = StringUtil.formatCSV(sidnos);
            sql += " and cssidno in ("+sidnoList+")";
        }
        // codes is pasted in as-is, so it must already be a quoted, comma-separated list such as
        // 'A','B'.
        if ( !StringUtil.scrub(codes).equals("") ) sql += " and cscode in ("+codes+")";
        // Newest start first, so each sidno's row list in codeMap begins with its latest entry.
        sql += " order by csbegindate desc";

        try {
            if ( getDebug() )System.out.println(sql);
            // Every returned row is recorded while the cursor sits on it, because addToMap reads
            // the position from rs.
            rs = dlink.executeQuery(sql);
            while ( rs.next() ) {
                String sidno = StringUtil.scrub(rs.getString("cssidno"));
                addToMap(sidno);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alternate query method for range lookup (codestore)
     * @param fromDate (java.util.Date) first date for range
     * @param toDate (java.util.Date) second date for range
     * @param dlink (PCLDataLink) dlink instance for connecting to db
     * @param district (String) district for code(s)
     * @param type (String) Single CODESTORE CODETYPE or NULL for SPORTS,CLUBS AND SPEC (use delimited form for multiple types)
     * @param sidnos (String) comma separated list of sidnos (use formatCSV to address issue of chars in sidnos)
     * @param codes (String) Single CODESTORE CODE or NULL for ALL codes (use quoted and delimited form for multiple types)
     */
    private void runQuery(Date fromDate, Date toDate,PCLDataLink dlink, String district, String type, String sidnos, String codes) {
        // Unlike the as-of version, cstype is compared without upper(), so type must match the
        // stored case exactly.
        String sql = "select * from codestore where csdistrict = '"+district+"' ";

        if ( !StringUtil.scrub(type).equals("") ) sql += " and cstype = '"+type+"' ";

        //filter by date range
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Both dates are formatted outside the try block, so a null date throws to the caller.
        String fromDateS = sdf.format(fromDate);
        String toDateS = sdf.format(toDate);

        // SQL OVERLAPS test of the requested period against the row's period; a null begin or end
        // is replaced by the range's own bound, so open-ended rows match any range they reach.
        sql += " and (DATE '" + fromDateS + "', DATE '" + toDateS + "') "
        	+ "OVERLAPS "
            + "(case when csbegindate is null then '" + fromDateS + "' else csbegindate end, "
            + "case when csenddate is null then '" + toDateS + "' else csenddate end)";

        if ( !StringUtil.scrub(sidnos).equals("") ){
            String sidnoList = StringUtil.formatCSV(sidnos);
            sql += " and cssidno in ("+sidnoList+")";
        }
        if ( !StringUtil.scrub(codes).equals("") ) sql += " and cscode in ("+codes+")";
        sql += " order by csbegindate desc";

        try {
            if ( getDebug() )System.out.println(sql);
            rs = dlink.executeQuery(sql);
            while ( rs.next() ) {
                String sidno = StringUtil.scrub(rs.getString("cssidno"));
                addToMap(sidno);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get/set _DEBUG mode flag (for logging of processing steps)
     */
    public boolean getDebug() { return _DEBUG;}
    public void setDebug(boolean debug) { _DEBUG = debug;}


    /**
     * Dispatches on the exact type string; null becomes "" and, like any unlisted type, runs no
     * query. The single date is passed as both bounds to the club/sport/spec and programs
     * builders, which therefore take their same-day branches. LUNCH gets a null toDate to select
     * runLunch's as-of branch, and OOZ always reads codestore, even in legacy mode.
     */
    private void runLegacy(Date asOfDate, PCLDataLink dlink, String district, String type, String sidnos, String codes, boolean override) {

        if (type == null) type = "";
        if ( type.equals("CLUBS") ) runClubSportSpec(asOfDate, asOfDate, dlink, district, type, sidnos, codes);
        else if ( type.equals("LUNCH") ) runLunch(asOfDate, null, dlink, district, type, sidnos, codes, override);
        else if ( type.equals("PROGRAMS")) runPrograms(asOfDate, asOfDate, dlink, district, type, sidnos, codes);
        else if ( type.equals("SPEC") ) runClubSportSpec(asOfDate, asOfDate, dlink, district, type, sidnos, codes);
        else if ( type.equals("SPORTS") ) runClubSportSpec(asOfDate, asOfDate, dlink, district, type, sidnos, codes);
        else if ( type.equals("OOZ") ) runQuery(asOfDate, dlink, district, type, sidnos, codes);
    }

    /**
     * Same dispatch for a date range; both bounds go through unchanged, including to runLunch.
     */
    private void runLegacy(Date fromDate, Date toDate, PCLDataLink dlink, String district, String type, String sidnos, String codes, boolean override) {

        if (type == null) type = "";
        if ( type.equals("CLUBS") ) runClubSportSpec(fromDate, toDate, dlink, district, type, sidnos, codes);
        else if ( type.equals("LUNCH") ) runLunch(fromDate, toDate, dlink, district, type, sidnos, codes, override);
        else if ( type.equals("PROGRAMS") ) runPrograms(fromDate, toDate, dlink, district, type, sidnos, codes);
        else if ( type.equals("SPEC") ) runClubSportSpec(fromDate, toDate, dlink, district, type, sidnos, codes);
        else if ( type.equals("SPORTS") ) runClubSportSpec(fromDate, toDate, dlink, district, type, sidnos, codes);
        else if ( type.equals("OOZ") ) runQuery(fromDate, toDate, dlink, district, type, sidnos, codes);
    }

    /**
     * Reads the programs table, where each row holds 14 numbered program slots (prprograms0 to
     * prprograms13 and their matching date and detail columns). One select per slot is unioned,
     * each aliased to codestore columns, and rows are then filtered in Java to the student's most
     * recent year and the date range.
     */
    private void runPrograms(Date fromDate, Date toDate, PCLDataLink dlink, String district, String type, String sidnos, String codes) {
    	// default to today when no dates are given
    	if (fromDate == null) fromDate = new java.util.Date();
    	// A single date becomes a zero-length range, so the overlap test below reduces to whether
    	// that day falls inside each entry's period.
    	if (toDate == null) toDate = fromDate;
    	// run some SQL to find out what the "current year" is:
    	getCurrYear gcy = new getCurrYear(dlink.getConnection());
    	// The year returned by getCurrYear is the upper bound for pryear in the SQL, so programs
    	// from later years are never read.
    	String year = gcy.getDate(fromDate);


		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String sql = "";
		// One unioned select per numbered slot column.
		int loop = 14;
		for (int i = 0; i < loop; i++ ) {

			// pryear1 expands pryear for sorting: a numeric value above 5000 gets "19" in front of
			// its characters from position 3, anything else gets "20"; '2324' gives '2024' and
			// '9900' gives '1900'. Each slot's select keeps one row per student and pryear1, and
			// csstate comes from the first non-blank ststate in stu0001.
			sql += "select distinct on (prsidno, pryear1) case when to_number(pryear,'9999') > 5000 then '19' || substring(pryear,3,5) else '20' || substring(pryear,3,5) end as pryear1,recnum,'US' as cscountry,(select ststate from stu0001 where prsidno=stsidno and ststate is not null and ststate !='' limit 1) as csstate,prdistrict as csdistrict,prschool as csschool,pryear as csyear, prsidno as cssidno,'"+type+"' as cstype,"
					+ " prprograms" + i + " as cscode,prprogrambegdate" + i + " as csbegindate,prprogramenddate" + i + " as csenddate,"
					+ "null as csapprovedate, prprogrambegtype" + i + " as csbegintype,prservices" + i + " as csservices,prappid" + i + " as csapprovewho,"
					+ "prappname" + i + " as csapprovename,prrefid" + i + " as csreferwho,prrefname" + i
					+ " as csrefername,'' as cssponsorwho,''as cssponsorname,prprogramid" + i + " as cscodeid,"
                    + "'' as cscomment, prcreatewho as cscreatewho,prcreatedate as cscreatedate,prcreateip as cscreateip,"
                    + "prchangewho as cschangewho,prchangedate as cschangedate,prchangeip as cschangeip,prrefsite" + i + " as csrefsite,"
                    + "'' as csadd1,prprogramendtype" + i + " as csendtype,prrefdate" + i + " as csreferdate,prprogramrea" + i + " as csreason, null as csuuid "

			        + "FROM programs "
			        + "WHERE prdistrict = '" + district +"' and pryear is not null and pryear != '' and pryear <= '" + year + "' ";

			// sidnos is compared without scrubbing, so on this path it must not be null.
			if ( !sidnos.equals("") ){
	            String sidnoList = StringUtil.formatCSV(sidnos);
	            sql += " and prsidno in ("+sidnoList+") ";
	        }

			// UNION between slot selects also drops rows that are identical across slots.
			if (i < loop-1) sql += " UNION ";
		}

		// The loop below needs this order: within each student, the first row seen carries the
		// latest pryear1, and that row fixes the student's current year.
		sql += " order by cssidno asc, pryear1 desc";

		try {
            if ( getDebug() )System.out.println(sql);
            rs = dlink.executeQuery(sql);

            // sidnoMap marks students whose current-year rows are finished; yearMap holds each
            // student's current year.
            HashMap sidnoMap = new HashMap();
            HashMap yearMap = new HashMap();

            while ( rs.next() ) {

                String code = StringUtil.scrub(rs.getString("cscode"));
                String sidno = StringUtil.scrub(rs.getString("cssidno"));
                String pryear = StringUtil.scrub(rs.getString("csyear"));
                Date csbegindate = rs.getDate("csbegindate");
                Date csenddate = rs.getDate("csenddate");

                // Once a student has produced a row from an older year, every later row for them
                // is ignored.
                if(!sidnoMap.containsKey(sidno)){ //set current year
                    // The first row seen for a student, being the latest year because of the
                    // ordering, sets the year all their accepted rows must match.
                    if(!yearMap.containsKey(sidno))yearMap.put(sidno, pryear);
                    if(pryear.equals((String)yearMap.get(sidno))){ //is this value for current year

                        // Null entry dates default to the range bounds, so open-ended entries
                        // always count as inside the range.
                        if(csbegindate == null) csbegindate = fromDate;
                        if(csenddate == null) csenddate = toDate;

                        long begDateL = csbegindate.getTime();
                        long endDateL = csenddate.getTime();
                        long fromDateL = fromDate.getTime();
                        long toDateL = toDate.getTime();

                        // Skips entries lying wholly after or wholly before the range, whichever
                        // bound is earlier; with a range of one day D, an entry beginning after D
                        // or ending before D is skipped.
                        if( begDateL > fromDateL && begDateL > toDateL || endDateL < fromDateL && endDateL < toDateL ){
                            ;
                        }else{
                            // With no code filter, every in-range row is recorded, even one whose
                            // slot code is blank.
                            if (codes.equals("''") || codes.equals("")) { //codes is '' or empty: so find any pr_* entry

                                addToMap(sidno);
                            }else if (!code.equals("")){
                                // The quoted list is split on commas and each item stripped of
                                // quotes before an exact match; "'A','B'" is tested as A and B.
                                String[] codesA = codes.split(",");
                                for(int i=0;i<codesA.length;i++){
                                    String testCode = codesA[i];
                                    testCode = testCode.replaceAll("'","");
                                    if(testCode.equals(code)){
                                        addToMap(sidno);
                                    }
                                }
                            }
                        }
                    }else{
                        // The first row from an older year closes the student so no further rows
                        // are examined for them.
                        sidnoMap.put(sidno, sidno);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}


    /**
     * Lunch codes: district 052 is read from codestore, all others from STU0001.
     * An empty stlunch is returned as LU3, or as a blank (" ") when override is set.
     */
	private void runLunch(Date fromDate, Date toDate, PCLDataLink dlink, String district, String type, String sidnos, String codes, boolean override) {
		if(district.equals("052")) {
			// A null toDate means a single as-of date, handled by the codestore as-of query.
			if (toDate == null)  {
				runQuery(fromDate, dlink, district, type, sidnos, codes);
			} else  {
				runQuery(fromDate, toDate, dlink, district, type, sidnos, codes);
			}
		} else {
			try {

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String sql = "";
				sql = "select recnum,'US' as cscountry, ststate as csstate,stdistrict as csdistrict,stschool as csschool,styear as csyear,stsidno as cssidno,'"+type+"' as cstype," ;

				  // The blank substitution happens in cscode only, so every enrolled student still
				  // gets a code value.
				  if(!override) { sql += "case when stlunch is null or stlunch = '' then 'LU3' else stlunch end as cscode,"; }
				  else sql += "case when stlunch is null or stlunch = '' then ' ' else stlunch end as cscode," ;
				  sql += "null as csbegindate,null as csenddate,null as csapprovedate, '' as csbegintype, null as csservices,'' as csapprovewho,'' as csapprovename,'' as csreferwho,''as csrefername,''as cssponsorwho,''as cssponsorname,'' as cscodeid,'' as cscomment,stcreateid as cscreatewho,stcreatedate as cscreatedate,'' as cscreateip, stchangeuser as cschangewho,stchangedate as cschangedate,stchangeip as cschangeip,'' as csrefsite,'' as csadd1,'' as csendtype,null as csreferdate,'' as csreason, null as csuuid  from stu0001 where stdistrict = '" + district + "' ";

				// This filter tests the stored stlunch, not the substituted cscode, so a filter
				// naming LU3 does not match students whose stlunch is blank.
				if ( !codes.equals("") ) sql += "and stlunch in ("+codes+") ";
				if ( !sidnos.equals("") ){
					String sidnoList = StringUtil.formatCSV(sidnos);
					sql +=" and stsidno in ("+sidnoList+") ";
				}

				// No date at all: enrollment is tested against the database's current date and the
				// school year is worked out from today.
				if ( fromDate == null ) {
					sql += " and (stedate is null or stedate <= current_date) and (stldate is null or stldate > current_date) " +
							" and styear = '" + getStyear(new  Date() , dlink, district) + "' ";

				} else if ( toDate == null ) {
					// Enrollment start inclusive and leave date exclusive, within the school year
					// of the as-of date.
					String asOfDate = sdf.format(fromDate);
					sql += " and (stedate is null or stedate <= '"+asOfDate+"'::date) and (stldate is null or stldate > '"+asOfDate+"'::date)" +
							" and styear = '" + getStyear(fromDate , dlink, district) + "' ";

				} else {

					String startDate = sdf.format(fromDate);
					String endDate = sdf.format(toDate);

					// A one-day range is treated exactly like the as-of case.
					if ( startDate.equals(endDate) ) {
						sql += " and (stedate is null or stedate <= '"+startDate+"'::date) and (stldate is null or stldate > '"+endDate+"'::date)" +
							" and styear = '" + getStyear(fromDate , dlink, district) + "' ";
					}else if(fromDate.before(toDate)) {
                        // For an ordered range, enrollment must overlap it; a null leave date is
                        // replaced by endDate, while stedate is used as stored.
                        sql += " and (DATE '"+startDate+"', DATE '"+endDate+"') OVERLAPS " +
                        	"(stedate, case when stldate is null then '" + endDate + "' else stldate end)" +
                        	" and styear = '" + getStyear(fromDate , dlink, district) + "' ";
                    }else{
                    	// A reversed range has its bounds swapped for OVERLAPS, but a null leave
                    	// date is still replaced by endDate, which here is the earlier date.
                    	sql += " and (DATE '"+endDate+"', DATE '"+startDate+"') OVERLAPS " +
                    		"(stedate, case when stldate is null then '" + endDate + "' else stldate end)" +
                    		" and styear = '" + getStyear(fromDate , dlink, district) + "' ";
                    }
				}
				// Ordered by student, so each sidno's row numbers in codeMap are contiguous.
				sql += " order by cssidno";
				if ( getDebug() )System.out.println(sql);
				rs = dlink.executeQuery(sql);

				while ( rs.next() ) {
					String sidno = StringUtil.scrub(rs.getString("cssidno"));
					addToMap(sidno);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * returns "short year" type representation of current school year
     * @param asOfDate (java.util.Date) date of interest
     */
	private String getStyear(Date asOfDate, PCLDataLink dlink, String district) {
		String year = "";
		try {
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(asOfDate);
			int yearT = gc.get(GregorianCalendar.YEAR);
			int lastMonth = 5;

			String country = getCountry(dlink, district);
			// Country "TH" moves the cutoff to month index 3, so dates from May on begin the new
			// year.
			if(country.equals("TH")) lastMonth = 3;

			int first,second;

			if(gc.get(GregorianCalendar.MONTH) > lastMonth  ) {
				first = yearT;
				second = yearT+1;
			} else {
				first = yearT-1;
				second = yearT;
			}
			// Keeps the characters after the first two of each year, the last two digits of a
			// four-digit year.
			year = (""+first).substring(2) + (""+second).substring(2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return year;
	}


	/**
	 * Returns the first non-blank spcountry on the district's sponsor rows, falling back to "US"
	 * when there is none, it scrubs to blank, or the query fails; first() needs a scrollable
	 * result.
	 */
	private String getCountry(PCLDataLink dlink, String district) {
		String country = "US";

		try {
			String sql = "select spcountry from sponsor where spcountry is not null and spdistrict='"+ district +"' and trim(spcountry)!='' limit 1";
			ResultSet countryRS = dlink.executeQuery(sql);
			if ( countryRS.first() ) {
				country = StringUtil.scrub(countryRS.getString("spcountry"));
				if ( country.equals("") ) country = "US";

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return country;
	}



    /**
     * Appends the current cursor row of rs to the sidno's list, so it must be called while rs sits
     * on that row, as each query loop does. A student met on rows 1 and 4 ends up with "1,4";
     * failures are swallowed and the row is left out.
     */
    private void addToMap(String sidno){

        try{

            int row = rs.getRow();
            String oldRow = (String)codeMap.get(sidno);
            String data = Integer.toString(row);
            if (oldRow != null){
                data = oldRow+","+data;
            }
            codeMap.put(sidno, data);

        }catch(Exception e){
        }

    }
    /**
     * Sets mode (Legacy or codestore based queries for club/sport/spec) to be used
     * @param use (boolean) true if using legacy style
     */
    public void setLegacy(boolean use){
        // Affects only later getClubSportAllSingle and getAllSpecCodesSingle calls; the
        // constructor's query has already run.
        _USE_LEGACY = use;
    }

    /**
     * Gets mode (Legacy or codestore based queries for club/sport/spec) for query generation
     */
    public boolean getLegacy(){ return _USE_LEGACY; }

    /**
     * Returns compressed PamsData object (5 fields - type, code, year, begdate, enddate)
     * of all club and sport codes for a student
     * @param dlink PCLDataLink object
     * @param district (String) school district of student
     * @param sidno (String) student being queried
     */
    public PamsData getClubSportAllSingle(PCLDataLink dlink, String district, String sidno){
        // Returns one row per non-blank club or sport code with columns type, code, year, start
        // date and end date; missing dates are filled from the school year.
        PamsData pd = new PamsData();
        pd.get_HEADER().addElement("cstype");
        pd.get_HEADER().addElement("cscode");
        pd.get_HEADER().addElement("csyear");
        pd.get_HEADER().addElement("csstartdate");
        pd.get_HEADER().addElement("csenddate");

        if(_USE_LEGACY){
            // stu0001 carries ten club columns (stclubs0 to stclubs9) and eight sport columns
            // (stsport0 to stsport7).
            int clubcount = 10;
            int sportcount = 8;
            try{
                String sql = "select ";
                for ( int i = 0; i < clubcount; i++ ) sql += "stclubs" + i + ",";
                for ( int i = 0; i < sportcount; i++ ) sql += "stsport" + i + ",";
                // The sidno goes in as a one-element IN list.
                sql += "stedate,stldate,styear from stu0001 where stsidno in ('"+sidno+"') and stdistrict = '"+district+"'";
                ResultSet codeRs = dlink.executeQuery(sql);
                // Each stu0001 row expands into one output row per non-blank slot, all sharing
                // that row's styear, stedate and stldate.
                while(codeRs.next()){
                    for ( int i = 0; i < clubcount; i++ ) {
                        Vector rowV = new Vector();
                        String club = StringUtil.scrub(codeRs.getString("stclubs" + i));
                        if ( !club.equals("") ) {
                                rowV.addElement("CLUBS");
                                rowV.addElement(club);
                                String year = StringUtil.scrub(codeRs.getString("styear"));
                                rowV.addElement(year);
                                // A null stedate or stldate is replaced by the start or end of the
                                // school year held in styear.
                                rowV.addElement(getStartDate(codeRs.getDate("stedate"), year));
                                rowV.addElement(getEndDate(codeRs.getDate("stldate"), year));
                                pd.addRow(rowV);
                        }
                    }
                    for ( int i = 0; i < sportcount; i++ ) {
                        Vector rowV = new Vector();
                        String sport = StringUtil.scrub(codeRs.getString("stsport" + i));
                        if ( !sport.equals("") ) {
                            rowV.addElement("SPORTS");
                            rowV.addElement(sport);
                            String year = StringUtil.scrub(codeRs.getString("styear"));
                            rowV.addElement(year);
                            rowV.addElement(getStartDate(codeRs.getDate("stedate"), year));
                            rowV.addElement(getEndDate(codeRs.getDate("stldate"), year));

                            pd.addRow(rowV);
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }

        }else{
            // Codestore path: one output row per CLUBS or SPORTS row with a non-blank code, dates
            // defaulted the same way.
            String sql = "select cstype, csbegindate,csenddate,csyear,cscode,cssidno from codestore where (cstype = 'CLUBS' or cstype = 'SPORTS') " +
                "and cssidno = '"+sidno+"' " +
                "and csdistrict = '"+district+"'";
            try{
                ResultSet codeRs = dlink.executeQuery(sql);
                while(codeRs.next()){
                    Vector rowV = new Vector();
                    String code = StringUtil.scrub(codeRs.getString("cscode"));
                    if ( !code.equals("") ) {
                        rowV.addElement(StringUtil.scrub(codeRs.getString("cstype")));
                        rowV.addElement(code);
                        String year = StringUtil.scrub(codeRs.getString("csyear"));
                        rowV.addElement(year);
                        rowV.addElement(getStartDate(codeRs.getDate("csbegindate"), year));
                        rowV.addElement(getEndDate(codeRs.getDate("csenddate"), year));

                        pd.addRow(rowV);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        return pd;
    }

    /**
     * Returns compressed PamsData object (5 fields - type, code, year, begdate, enddate)
     * of all spec codes for a student
     * @param dlink PCLDataLink object
     * @param district (String) school district of student
     * @param sidno (String) student being queried
     */
    public PamsData getAllSpecCodesSingle(PCLDataLink dlink, String district, String sidno){
        // Same five-column shape as getClubSportAllSingle, for SPEC codes only.
        PamsData pd = new PamsData();
        pd.get_HEADER().addElement("cstype");
        pd.get_HEADER().addElement("cscode");
        pd.get_HEADER().addElement("csyear");
        pd.get_HEADER().addElement("csstartdate");
        pd.get_HEADER().addElement("csenddate");

        if(_USE_LEGACY){
            // stu0001 carries ten spec columns, stspec0 to stspec9.
            int speccount = 10;
            try{
                String sql = "select ";
                for ( int i = 0; i < speccount; i++ ) sql += "stspec" + i + ",";
                // Single quotes in sidno are doubled so it stays one SQL string literal.
                sql += "stedate,stldate,styear from stu0001 where stsidno in ('"+sidno.replace("'", "''")+"') and stdistrict = '"+district+"'";
                ResultSet codeRs = dlink.executeQuery(sql);
                while(codeRs.next()){
                    for ( int i = 0; i < speccount; i++ ) {
                        Vector rowV = new Vector();
                        String spec = StringUtil.scrub(codeRs.getString("stspec" + i));
                        if ( !spec.equals("") ) {
                            rowV.addElement("SPEC");
                            rowV.addElement(spec);
                            String year = StringUtil.scrub(codeRs.getString("styear"));
                            rowV.addElement(year);
                            rowV.addElement(getStartDate(codeRs.getDate("stedate"), year));
                            rowV.addElement(getEndDate(codeRs.getDate("stldate"), year));
                            pd.addRow(rowV);
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }

        }else{
            // Codestore path: one output row per SPEC row with a non-blank code.
            String sql = "select cstype, csbegindate,csenddate,csyear,cscode,cssidno from codestore where cstype = 'SPEC' " +
                "and cssidno = '"+sidno+"' " +
                "and csdistrict = '"+district+"'";
            try{
                ResultSet codeRs = dlink.executeQuery(sql);
                while(codeRs.next()){
                    Vector rowV = new Vector();
                    String code = StringUtil.scrub(codeRs.getString("cscode"));
                    if ( !code.equals("") ) {
                        rowV.addElement(StringUtil.scrub(codeRs.getString("cstype")));
                        rowV.addElement(code);
                        String year = StringUtil.scrub(codeRs.getString("csyear"));
                        rowV.addElement(year);
                        rowV.addElement(getStartDate(codeRs.getDate("csbegindate"), year));
                        rowV.addElement(getEndDate(codeRs.getDate("csenddate"), year));

                        pd.addRow(rowV);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        return pd;
    }

    /**
     * Returns the begin date as a
     * string according to begin date found in the database or July 1 of
     * the school year
     * @param startDate Begin date as retrieved from club/sport/spec table in database
     * @param year codestore csyear
     */
    private String getStartDate(Date startDate, String year) {
        // For a null date the string is built from the year: "20", the first two characters of
        // year, then "-07-01"; year "abcd" gives "20ab-07-01". year needs at least two characters,
        // or substring throws to the caller's catch.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startDateStr = "";
        if(startDate == null){
            startDateStr += "20"+year.substring(0,2);
            startDateStr += "-"+"07-01";// assumes the school year begins in July
        }else{
            startDateStr = sdf.format(startDate);
        }
        return  startDateStr;
    }

 /**
     * Returns the end date as a
     * string according to end date found in the database or June 30 of
     * the school year
     * @param endDate End date as retrieved from club/sport/spec table in database
     * @param year codestore csyear
     */
    private String getEndDate(Date endDate, String year) {
        // For a null date the string is "20", characters 3 and 4 of year, then "-06-30"; year
        // "abcd" gives "20cd-06-30". year needs at least four characters, or substring throws.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String endDateStr = "";
        if(endDate == null){
            endDateStr += "20"+year.substring(2,4);
            endDateStr += "-"+"06-30";// assumes the school year ends in June
        }else{
            endDateStr = sdf.format(endDate);
        }
        return  endDateStr;
    }

    /**
     * Reads one stu0001 slot column per unioned select (ten for CLUBS and SPEC, eight for SPORTS),
     * aliasing each row to codestore columns so getCodes, getCodesForSTS and rs2csr read it like a
     * codestore row. Enrollment dates stand in for code dates, and every select is limited to the
     * school year of the date used.
     */
    private void runClubSportSpec(Date fromDate, Date toDate, PCLDataLink dlink, String district, String type, String sidnos, String codes) {

            String sql = "";

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            int buildLoop = 0;

                if (type.equals("CLUBS") || type.equals("SPEC") ) buildLoop = 10;
                else if (type.equals("SPORTS") ) {	buildLoop = 8; }

                for (int i = 0; i < buildLoop; i++) {

                        // stedate and stldate are also exposed as csedate and csldate because
                        // csbegindate and csenddate are null here, and the final ORDER BY needs
                        // real dates.
                        sql += "select recnum,'US' as cscountry, ststate as csstate,stdistrict as csdistrict,stschool as csschool,styear as csyear,stsidno as cssidno, stedate as csedate, stldate as csldate, '"+type+"' as cstype,";

                         // The slot column chosen by type becomes cscode for this select.
                         if ( type.equals("CLUBS") ) sql += "stclubs" + i;
                         else if ( type.equals("SPORTS") ) sql += "stsport" + i;
                         else if ( type.equals("SPEC") ) sql += "stspec" + i;
                        sql += " as cscode," +
                                "null as csbegindate,null as csenddate," +
                                "null as csapprovedate, '' as csbegintype, null as csservices," +
                                "'' as csapprovewho," +
                                "'' as csapprovename,'' as csreferwho,''as csrefername," +
                                "'' as cssponsorwho,''as cssponsorname,'' as cscodeid," +
                                "'' as cscomment,stcreateid as cscreatewho," +
                                "stcreatedate as cscreatedate,'' as cscreateip," +
                                " stchangeuser as cschangewho,stchangedate as cschangedate," +
                                "stchangeip as cschangeip,'' as csrefsite,'' as csadd1,'' as csendtype,"+
                                "null as csreferdate,'' as csreason, null as csuuid  " +
                                "from stu0001 where stdistrict = '" + district + "' ";


                        // With no code filter only non-blank slots are returned; with one, codes
                        // is pasted into the IN list as-is.
                        if (type.equals("CLUBS")) {
                            if(codes.equals("")){
                                sql += " and (stclubs" + i + " is not null and btrim(stclubs" + i + ") !='') ";
                            }else{
                                sql += " and stclubs" + i + " in ("+codes+") ";
                            }
                        }else if (type.equals("SPORTS")) {
                            if(codes.equals("")){
                                sql += " and (stsport" + i + " is not null and btrim(stsport" + i + ") !='') "; //no code filter: only rows where the field is filled
                            }else
                                sql += " and stsport" + i + " in ("+codes+") ";
                        }else if (type.equals("SPEC")) {
                            if(codes.equals("")){
                                sql += " and (stspec" + i + " is not null and btrim(stspec" + i + ") !='') ";
                            }else{
                                sql += " and stspec" + i + " in ("+codes+") ";
                            }
                        }
                        if ( !sidnos.equals("") ){
                            String sidnoList = StringUtil.formatCSV(sidnos);
                            sql += " and stsidno in ("+sidnoList+") ";
                        }
                        // No date at all: enrollment is tested against the database's current date
                        // and the school year is worked out from today.
                        if (fromDate == null) {
                            sql += " and (stedate is null or stedate <= current_date) and (stldate is null or stldate > current_date) " +
                                    " and styear = '" + getStyear(new  Date() , dlink, district) + "' ";
                        } else if  (toDate == null) {
                            // With a start date and no end date, only the enrollment start is
                            // checked; the leave date is not.
                            String asOfDate = sdf.format(fromDate);
                            sql += " and (stedate is null or stedate <= '"+asOfDate+"'::date) " +
                                    " and styear = '" + getStyear(fromDate , dlink, district) + "' ";
                        } else {

                            String startDate = sdf.format(fromDate);
                            String endDate = sdf.format(toDate);

                            // One-day range: enrolled on or before the day and not leaving before
                            // it; here stldate equal to the day still matches, unlike runLunch's
                            // exclusive test.
                            if ( startDate.equals(endDate) ) {
                                sql += " and (stedate is null or stedate <= '"+startDate+"'::date) and (stldate is null or stldate >= '"+endDate+"'::date)" +
                                        " and styear = '" + getStyear(fromDate , dlink, district) + "' ";
                            }
                            else if(fromDate.before(toDate)) {
                                // Ordered range: enrollment must overlap it, with a null leave
                                // date replaced by endDate.
                                sql += " and (DATE '"+startDate+"', DATE '"+endDate+"') OVERLAPS " +
                                    "(stedate, case when stldate is null then '" + endDate + "' else stldate end)" +
                                    " and styear = '" + getStyear(fromDate , dlink, district) + "' ";

                            }else{
                                // Reversed range: bounds are swapped for OVERLAPS, while a null
                                // leave date is still replaced by endDate, the earlier date here.
                                sql += " and (DATE '"+endDate+"', DATE '"+startDate+"') OVERLAPS " +
                                    "(stedate, case when stldate is null then '" + endDate + "' else stldate end)" +
                                    " and styear = '" + getStyear(fromDate , dlink, district) + "' ";

                            }
                        }
                        if ( i < buildLoop-1 ) sql += " UNION ";
                }

                // Per student, the latest enrollment comes first, so getCodesForSTS keeps that
                // row's codes.
                sql += " order by cssidno, csedate desc, csldate desc";

        try {
            // Debug output goes to miscLogFile here, not to standard output as in the other
            // builders.
            if( _DEBUG ) miscLogFile.log("","isInCodeStore",sql);
            // Every returned row is recorded while the cursor sits on it, since addToMap reads the
            // position from rs.
            rs = dlink.executeQuery(sql);
            while ( rs.next() ) {
                String sidno = StringUtil.scrub(rs.getString("cssidno"));
                addToMap(sidno);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

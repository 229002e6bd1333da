/*
 * Builds and saves a filtered list of student leave codes and leave dates, selected from stu0001
 * for one year and district as of a given date. getList turns the optional filters in the
 * parameter map into SQL IN clauses. It then runs the query and walks the scrollable result
 * several times: once to collect student ids, then again to screen each student against club, spec
 * and program code stores and the sped and 504 status helpers. The kept students come back as
 * nine-column rows under a matching header. updateList takes edited rows of that same shape and
 * writes each row's leave code and leave date back by recnum, stamping the change user, time and
 * date.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/** Class for the Leave Code Fast Loader.
 *   This Fastloader does NOT extend abstractFastLoaderLogic and contains its own getList, updateList and prepSql.
 */
public class stLeaveCodeFastLoaderLogic
    {
        /**
         * Two-quote marker for an empty list; getList declares a local _EMPTY that shadows this
         * field, so the field is not read there.
         */
        static final String _EMPTY = "''";
        /** The name of the class*/
        	final static String CLASS = "stLeaveCodeFastloaderLogic";
        /** The version date of the class */
        	final static String VERSION = "05.09.2016";

        /**
         * Builds the result in three steps: read and normalise the filters from param, build the
         * SQL, then screen each fetched student in Java before adding its row. Any failure after
         * the query starts is logged and yields whatever rows were collected up to that point,
         * still under the full header.
         */
        public static PamsData getList(Connection con, HashMap param, secAdd sa)
        {
            PCLDataLink dlink = new PCLDataLink(con);
            PamsData pd = new PamsData();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
            String exceptionError = "";

            String progCodes = "";
            String clubCodes = "";
            String specCodes = "";
            String programList = "";
            String clubsList = "";
            String specsList = "";
            String teamList = "";
            String stuList = "";
            String checkSped = "";
            String check504 = "";
            String asOfDate = "";
            String leaveCodeList = "";
            String sblcCodes = "";

            // Inside this method _EMPTY is the empty string and _empty is two quotes; each list
            // filter compares against both, so either value means no filter.
            String _EMPTY = "";
            String _empty = "''";

            isSped sped = null;
            is504 my504 = null;
            Date asOf = new Date();
            Date tdate = new Date();

            String year = "";
            // A missing key makes get return null and toString throw, so the catch falls back to
            // the session's current year; district falls back to the session district the same
            // way.
            try { year = param.get ("year").toString(); }
            catch (Exception e) { year = sa.getCurrentYear(); }

            String district = "";
            try { district = param.get ("district").toString(); }
            catch (Exception e) { district = sa.getDistrict(); }

            String schoolList = "";
            // A list that comes back as exactly '' (two quotes) is replaced by the empty string,
            // so the SQL builder below skips that filter.
            try { schoolList = StringUtil.formatCSV((String)param.get ("school")); if (schoolList.equals(_empty)) schoolList = _EMPTY; }
            catch (Exception e) { schoolList = _EMPTY; }

            String grade = "";
            try { grade = StringUtil.formatCSV ((String) param.get ("grade")); if (grade.equals(_empty)) grade = _EMPTY; }
            catch (Exception e) { grade = _EMPTY; }

            String eth = "";
            try { eth = StringUtil.formatCSV ((String) param.get ("ethnic")); if (eth.equals(_empty)) eth = _EMPTY; }
            catch (Exception e) { eth = _EMPTY; }

            String gender = "";
            try { gender = StringUtil.formatCSV ((String) param.get ("gender")); if (gender.equals(_empty)) gender = _EMPTY; }
            catch (Exception e) { gender = _EMPTY; }

            try { clubsList = StringUtil.formatCSV ((String) param.get ("clubs")); if (clubsList.equals(_empty)) clubsList = _EMPTY; }
            catch (Exception e) { clubsList = _EMPTY; }

            try { programList = StringUtil.formatCSV ((String) param.get ("programs")); if (programList.equals(_empty)) programList = _EMPTY; }
            catch (Exception e) { programList = _EMPTY; }

            try { teamList = StringUtil.formatCSV ((String) param.get ("team"), false); if (teamList.equals(_empty)) teamList = _EMPTY; }
            catch (Exception e) { teamList = _EMPTY; }

            try { stuList = StringUtil.formatCSV ((String) param.get ("student")); if (stuList.equals(_empty)) stuList = _EMPTY; }
            catch (Exception e) { stuList = _EMPTY; }

            try { specsList = StringUtil.formatCSV ((String) param.get ("spec")); if (specsList.equals(_empty)) specsList = _EMPTY; }
            catch (Exception e) { specsList = _EMPTY; }

            // The as-of date must be a java.util.Date object in the map; a missing, null or
            // wrongly typed value falls back to the current date and time.
            try { asOf = (Date)param.get ("asof"); if (asOf == null) asOf = new Date(); }
            catch (Exception e) { asOf = new Date(); }

            try { asOfDate = StringUtil.scrub ((String) param.get ("asOfDate")); }
            catch (Exception e) { asOfDate = _EMPTY; }

            try { String mode = StringUtil.scrub ((String) param.get ("mode")); }
            catch (Exception e) { String mode ="";}

            try { checkSped = StringUtil.scrub ((String) param.get ("checkSped")); }
            catch (Exception e) { checkSped = _EMPTY; }

            try { check504 = StringUtil.scrub ((String) param.get ("check504")); }
            catch (Exception e) { check504 = _EMPTY; }

            try { leaveCodeList = StringUtil.formatCSV ((String) param.get ("leavecodes")); if (leaveCodeList.equals(_empty)) leaveCodeList = _EMPTY;}
            catch (Exception e) { leaveCodeList = _EMPTY; }

            try { sblcCodes = StringUtil.formatCSV ((String) param.get ("sblcCodes")); if (sblcCodes.equals(_empty)) sblcCodes = _EMPTY;}
            catch (Exception e) { sblcCodes = _EMPTY; }

            // code store helpers, created once the student list is known
            isInCodeStore inProg = null;
            isInCodeStore inSpec = null;
            isInCodeStore inClub = null;

            String sql = "SELECT recnum, stsidno, ststateid, stlname, stfname, stmidname, stsuffix, stschool, stgrade, stethnic, stgender, stlcode, stldate, stteam " +
            "FROM stu0001 WHERE styear = ? " +
            "AND stdistrict = ? ";

            // Filter values are spliced straight into the SQL text, so they must already be in
            // quoted CSV form, e.g. 'A','B'.
            if (!schoolList.equals(_empty) && !schoolList.equals(_EMPTY)) sql += "AND stschool IN (" + schoolList + ") ";
            if(!grade.equals(_empty) && !grade.equals(_EMPTY)) {
            	// An empty quoted entry in the list also matches null or blank values; e.g. grade
            	// '09','' gives stgrade is null or btrim(stgrade) = '' or stgrade IN ('09','').
            	if(grade.contains("''"))
            		sql += "AND (stgrade is null or btrim(stgrade) = '' or stgrade IN (" + grade + ")) ";
            	else sql += "AND stgrade IN (" + grade + ") ";
            }
            if(!eth.equals(_empty) && !eth.equals(_EMPTY)) {
            	if(eth.contains("''"))
            		sql += "AND (stethnic is null or btrim(stethnic) = '' or stethnic IN (" + eth + ")) ";
            	else sql += "AND stethnic IN (" + eth + ") ";
            }
            if (!gender.equals(_empty) && !gender.equals(_EMPTY)) {
            	if(gender.contains("''"))
            		sql += "AND (stgender is null or btrim(stgender) = '' or stgender IN (" + gender + ")) ";
            	else sql += "AND stgender IN (" + gender + ") ";
            }

            if(!stuList.equals(_empty) && !stuList.equals(_EMPTY)) {
            	if(stuList.contains("''"))
            		sql += "AND (stsidno is null or btrim(stsidno) = '' or stsidno IN (" + stuList + ")) ";
            	else sql += "AND stsidno IN (" + stuList + ") ";
            	
            }
            if(!teamList.equals(_empty) && !teamList.equals(_EMPTY)){
            	if(teamList.contains("''"))
            		sql += "AND (stteam is null or btrim(stteam) = '' or stteam IN (" + teamList + ")) ";
            	else sql += "AND stteam IN (" + teamList + ") ";
            }
            if(!leaveCodeList.equals(_empty) && !leaveCodeList.equals(_EMPTY)) {
            	if(leaveCodeList.contains("''"))
            		sql += "AND (stlcode is null or btrim(stlcode) = '' or stlcode in (" + leaveCodeList + ")) ";
            	else sql += "AND stlcode in (" + leaveCodeList + ") ";
            }	
            if(!sblcCodes.equals(_empty) && !sblcCodes.equals(_EMPTY)){
            	// Unlike the other lists, this one excludes: a student is kept only when stfcode
            	// is null, blank, or not one of the given codes.
            	sql += "AND ( (stfcode IS NULL or btrim(stfcode) = '' OR stfcode NOT IN (" + sblcCodes + ")) ) ";
	        }
        // Keeps students whose entry date is on or before the as-of date and whose leave date is
        // on or after it, with a null date passing its side; e.g. as of 2016-05-09 a student with
        // stldate 2016-05-01 is dropped.
        sql += "AND ((stedate IS NULL OR stedate <= '" + sdf.format(asOf) + "'::date) " +
        	"AND (stldate IS NULL OR stldate >='" + sdf.format(asOf) + "'::date)) ";

        sql += "ORDER BY " ;
        sql += "stlname, stfname, stmidname";

        // The sped helper is created unless checkSped is exactly ALL, so it exists whenever the
        // Sped Only or Non Sped branches below need it; the 504 helper is skipped only for the
        // exact text All.
        if(!checkSped.equals("ALL"))
        {
            sped = new isSped(asOf, district, dlink.getConnection());
        }

        if(!check504.equals("All"))
        {
             my504 = new is504(asOf, dlink.getConnection(), district);
        }

         ResultSet rs = null;
         Vector dataV = new Vector();

         try
         {
             // A scroll-insensitive result set is needed because rs.first and rs.beforeFirst are
             // used to read the same rows three times.
             PreparedStatement ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
             ps.setString(1, year);
             ps.setString(2, district);
             rs = ps.executeQuery();
             // An empty result skips all screening and returns only the header with no rows.
             if(rs.first())
             {
            	 	
                 String sidnos = "";
                 String sidno = "";
                 String stateid = "";
                 String lname = "";
                 String fname = "";
                 String midname = "";
                 String suffix = "";
                 String school = "";
                 String stgrade = "";
                 String ethnic = "";
                 String stgender = "";
                 String stlcode="";
                 String stldate="";
                 String recnum  ="";
                 
                 String stuschool = "";

                 // collect the student ids for the code store lookups
                 rs.beforeFirst();
                 // Joins every fetched student id with commas, e.g. 1001,1002, so each code store
                 // helper can load all its records in one go.
                 while (rs.next())
                 {
                	 sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
                     if (sidnos.equals(""))  sidnos += sidno;
                     else sidnos += "," + sidno;
                 }
                 rs.beforeFirst();

                 // instantiates our code store helpers
                 inProg = new isInCodeStore(asOf, con, district, "PROGRAMS", programList, sidnos);
                 inSpec = new isInCodeStore(asOf, con, district, "SPEC", specsList, sidnos);
                 inClub = new isInCodeStore(asOf, con, district, "CLUBS", clubsList, sidnos);

                 codeStoreRecord csr = null;
                 PamsData stucsrecs = null;
                 String[] csCode = null;
                 
                 String csschool = "";
                 
                 boolean use = true;

                 // loop through all the records ...
                 rs.beforeFirst();
                 while (rs.next())
                 {
                	 	
                     stuschool = StringUtil.scrub(rs.getString("stschool"));
                     sidno     = StringUtil.scrub(rs.getString("stsidno")).trim();
                     stateid   = StringUtil.scrub(rs.getString("ststateid")).trim();
                     lname     = StringUtil.scrub(rs.getString("stlname")).trim();
                     fname     = StringUtil.scrub(rs.getString("stfname")).trim();
                     midname   = StringUtil.scrub(rs.getString("stmidname")).trim();
                     suffix    = StringUtil.scrub(rs.getString("stsuffix")).trim();
                     school    = StringUtil.scrub(rs.getString("stschool")).trim();
                     stgrade   = StringUtil.scrub(rs.getString("stgrade")).trim();
                     ethnic    = StringUtil.scrub(rs.getString("stethnic")).trim();
                     stgender  = StringUtil.scrub(rs.getString("stgender")).trim();
                     stlcode   = StringUtil.scrub(rs.getString("stlcode")).trim();
                     stldate   = StringUtil.scrub(rs.getString("stldate")).trim();
                     recnum    = StringUtil.scrub(rs.getString("recnum")).trim();

                 	 	// Code strings and the use flag are reset for every student, so no result
                 	 	// carries over from the previous row.
                 	 	progCodes = "";
                 	 	clubCodes = "";
                 	 	specCodes = "";
                 	 	// default to true
                 	 	use = true;
                 	 	
                 	 	// The club check runs only when a club list was given; a student with no
                 	 	// club code store entry is excluded.
                 	 	if(!clubsList.equals(_EMPTY) && !clubsList.equals(_empty)){
                     	 	if(!inClub.isInCodeStore(sidno)){
                     	 		use = false;
                     	 	}
                     	 	else{
                     	 		try{
                     	 		stucsrecs = inClub.getRecords(sidno);
                     	 		if (stucsrecs.first())
                     	 		{
                     	 			stucsrecs.beforeFirst();
                     	 			// Once records exist, the student is kept only if some record
                     	 			// at the student's own school carries a listed code; e.g. a
                     	 			// cscode of BAND,CHOIR is split and matched as 'BAND' and
                     	 			// 'CHOIR' against clubsList.
                     	 			use = false;
                     	 			while(stucsrecs.next() && !use){
                     	 				csr = (codeStoreRecord)stucsrecs.getObject("data");
                     	 				csschool = csr.getCsschool();
                     	 				if(stuschool.equals(csschool)){
	                     	 				csCode = csr.getCscode().split(",");
	                     	 				for (int a=0; a<csCode.length; a++)
	                     	 				{         	 	            
	                     	 					if(stuschool.equals(csschool) && clubsList.contains("'" + csCode[a] + "'")){
	                     	 						use = true;
	                     	 						break;
	                     	 					}
	                     	 				}
                     	 				}
                     	 			}
                     	 			
                     	 		}
                     	 		}
                     	 		catch(Exception e){
                     	 			// A lookup failure is printed and leaves use as it stood, so
                     	 			// the student is neither forced in nor out by this check.
                     	 			e.printStackTrace();
                     	 		}
                     	 	}
                 	 	}
                 	 	// Same school-matched code check as the club block, against the spec code
                 	 	// store and specsList.
                 	 	if(!specsList.equals(_EMPTY) && !specsList.equals(_empty)){
                     	 	if(!inSpec.isInCodeStore(sidno)){
                     	 		use = false;
                     	 	}
                     	 	else{
                     	 		try{
                     	 		stucsrecs = inSpec.getRecords(sidno);
                     	 		if (stucsrecs.first())
                     	 		{
                     	 			stucsrecs.beforeFirst();
                     	 			use = false;
                     	 			while(stucsrecs.next() && !use){
                     	 				csr = (codeStoreRecord)stucsrecs.getObject("data");
                     	 				csschool = csr.getCsschool();
                     	 				if(stuschool.equals(csschool)){
	                     	 				csCode = csr.getCscode().split(",");
	                     	 				for (int a=0; a<csCode.length; a++)
	                     	 				{         	 	            
	                     	 					if(stuschool.equals(csschool) && specsList.contains("'" + csCode[a] + "'")){
	                     	 						use = true;
	                     	 						break;
	                     	 					}
	                     	 				}
                     	 				}
                     	 			}
                     	 		}
                     	 		}
                     	 		catch(Exception e){
                     	 			e.printStackTrace();
                     	 		}
                     	 	}
                 	 	}
                 	 	// Same school-matched code check again, against the program code store and
                 	 	// programList.
                 	 	if(!programList.equals(_EMPTY) && !programList.equals(_empty)){
                     	 	if(!inProg.isInCodeStore(sidno)){
                     	 		use = false;
                     	 	}
                     	 	else{
                     	 		try{
                     	 		stucsrecs = inProg.getRecords(sidno);
                     	 		if (stucsrecs.first())
                     	 		{
                     	 			stucsrecs.beforeFirst();
                     	 			use = false;
                     	 			while(stucsrecs.next() && !use){
                     	 				csr = (codeStoreRecord)stucsrecs.getObject("data");
                     	 				csschool = csr.getCsschool();
                     	 				if(stuschool.equals(csschool)){
	                     	 				csCode = csr.getCscode().split(",");
	                     	 				for (int a=0; a<csCode.length; a++)
	                     	 				{         	 	            
	                     	 					if(stuschool.equals(csschool) && programList.contains("'" + csCode[a] + "'")){
	                     	 						use = true;
	                     	 						break;
	                     	 					}
	                     	 				}
                     	 				}
                     	 			}
                     	 		}
                     	 		}
                     	 		catch(Exception e){
                     	 			e.printStackTrace();
                     	 		}
                     	 	}
                 	 	}

                 	 	// Sped status is tested on the as-of date formatted as MM/dd/yyyy; any
                 	 	// checkSped value other than these two texts applies no sped filter.
                 	 	if(checkSped.equals("Sped Only"))
                 	 	{
                 	 	    if (!sped.wasSpedStudent(sidno, sdf2.format(asOf)))
                 	 	    {
                 	 	        use = false;
                 	 	    }
                 	 	}
                 	 	else if(checkSped.equals("Non Sped"))
                 	 	{
                 	 	    if (sped.wasSpedStudent(sidno, sdf2.format(asOf)))
                 	 	    {
                 	 	        use = false;
                 	 	    }
                 	 	}

                 	 	// Any check504 value other than 504 Only or Non 504 applies no 504 filter.
                 	 	if(check504.equals("504 Only"))
                 	 	{
                 	 		if(!my504.is504(sidno))
                 	 		{
                 	 			use = false;
                 	 		}
                 	 	}
                 	 	else if(check504.equals("Non 504"))
                 	 	{
                 	 		if(my504.is504(sidno))
                 	 		{
                 	 			use = false;
                 	 		}
                 	 	}

                 	 	if (use)
                 	 	{
                 	 		// Column order here must match the header built after the loop, since
                 	 		// rows and header are paired by position.
                 	 		Vector rowV 	= new Vector();
                 	 		rowV.addElement(recnum);
                 	 		rowV.addElement(district);
                 	 		rowV.addElement(sidno);
                 	 		rowV.addElement(stateid);
                 	 		rowV.addElement(school);
                 	 		// Name is built as last name, space, suffix, comma, first name, space,
                 	 		// middle name; e.g. last A, empty suffix, first B, empty middle gives
                 	 		// "A ,B ".
                 	 		rowV.addElement(lname + " " + suffix + "," +  fname +" " + midname);
                 	 		rowV.addElement(stgrade);
                 	 		rowV.addElement(stlcode);
                 	 		rowV.addElement(stldate);
                 	 		dataV.add(rowV);
                 	 	}
               	 }


             }

    	}
    	catch (Exception e)
    	{
    	    // Errors are logged under the session user name and not rethrown, so the caller always
    	    // gets a PamsData back.
    	    miscLogFile.log(sa.getUserName(), "stLeaveCodeFastLoaderLogic", "error getting data: " + e.toString());
    	    e.printStackTrace();
         }

        pd.set_ROWS(dataV);
        Vector headerV = new Vector();
        headerV.add("recnum");
        headerV.add("stdistrict");
        headerV.add("stsidno");
        headerV.add("ststateid");
        headerV.add("stschool");
        headerV.add("stuname");
        headerV.add("stgrade");
        headerV.add("stlcode");
        headerV.add("stldate");
        pd.set_HEADER(headerV);
        return pd;
        }


        /**
         * Writes each row of the updatedata PamsData back to stu0001 by recnum and always returns
         * null. A missing updatedata leaves updateRows null; the call to beforeFirst then throws,
         * and the outer catch prints it, so nothing is updated.
         */
        public static PamsData updateList(Connection con, HashMap param, secAdd sa)
         {
             PCLDataLink dlink = new PCLDataLink(con);
             PamsData pd= new PamsData();
             String exceptionError = "";

             PamsData updateRows = null;
             int startPos = 5;
             int numCol = 9;

             String stlcode = "";
             String stldate = "";
             String recnum = "";
             Date tdate = new Date();
             SimpleDateFormat sdf = new SimpleDateFormat ("MM/dd/yyyy");
             SimpleDateFormat hf = new SimpleDateFormat("HH:mm:ss");

             // Change date and time are taken once before the loop, so every row in one call gets
             // the same stamp.
             String changeDate = sdf.format(tdate);
             String changeTime = hf.format (tdate);

             String user = sa.getUserName();

             try{
                 updateRows = (PamsData)param.get ("updatedata");
             }
             catch(Exception e)
             {
                 e.printStackTrace();
             }

             try
             {
                 updateRows.beforeFirst();
                 while(updateRows.next())
                 {

                     String sql = "UPDATE stu0001 SET ";

                     // Columns are found by header name and not by position, so the incoming rows
                     // may order recnum, stlcode and stldate in any way.
                     int recnumIndx = updateRows.get_HEADER().indexOf("recnum");
                     int stlcodeIndx= updateRows.get_HEADER().indexOf("stlcode");
                     int stldateIndx= updateRows.get_HEADER().indexOf("stldate");

                     if (recnumIndx >= 0)
                     {
                	     	recnum=StringUtil.scrub((String) (updateRows.getRow().get(recnumIndx)));
                     }

                     if(stlcodeIndx >= 0)
                     {
                         stlcode=(StringUtil.scrub((String)(updateRows.getRow().get(stlcodeIndx))));
                     }
                     if(stldateIndx >= 0)
                     {
                         stldate=(StringUtil.scrub((String)(updateRows.getRow().get(stldateIndx))));

                     }

                     // An empty leave code or date is written as SQL null, which clears the field
                     // and does not store a blank string.
                     if(stlcode != null && !stlcode.equals("")) sql += "stlcode = '" + stlcode + "', ";
                     else sql += "stlcode = null, ";

                     if(stldate != null && !stldate.equals("")) sql += "stldate = '" + stldate + "', ";
                     else sql += "stldate = null, ";

                     sql += "stchangeuser = '" + user + "', " +
   	                 "stchangetime = '" + changeTime + "', " +
   	                 "stchangedate = '" + changeDate + "' " +
   	                 "WHERE recnum ='" + recnum + "'";
                     // Each row is sent as its own update statement; an exception stops the loop,
                     // and rows already sent stay written.
                     dlink.executeUpdate(sql, true);



                 }
             }
             catch (Exception e)
             {
         	    e.printStackTrace ();
             }

        return null;
       }


           /** Cleans the data and creates a sql appropriate string.
        	 * <br>Null or empty data becomes "null", anything else is trimmed and quoted.
         	 * @param data the String to be formatted
         	 */
         	private static String prepSql (String data) {
         		// Worked example: null or "   " gives the text null, while " X1 " gives 'X1' with
         		// quotes.
         		if (data == null) data = "";
         		data = data.trim();
         		if (data.equals("")) {
         			data = "null";
         		}
         		else {
         			data = "'" + data + "'";
         			}
         		return data;
         	}

         /** Returns the fast loader class name.
         	 * @return the name of the class we're in
         	 */
         	public static String getFLClass() {
         		// Returns the CLASS constant as it stands.
         		return CLASS;
         	}

         	/** Returns the version date of the class.
         	 * @return the version date of this class in MM.dd.yyyy format
         	 */
         	public static String getVersion() {
         		// Returns the VERSION constant as it stands.
         		return VERSION;
         	}
    }

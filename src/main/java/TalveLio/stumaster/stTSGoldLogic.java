/*
 * Builds a grid of student rows for an early-learning export, one row per student enrolled in the
 * chosen schools on an as-of date. getData reads the caller's parameter map, queries stu0001, and
 * fills each row in exactly the column order that getHeaders lists. Along the way it translates
 * ethnic and language codes with convertCode, caps field lengths with truncate, and adds lunch and
 * IEP flags. The code tables are rebuilt on every call: source tables from manReader map code to
 * description, and the fixed target tables map description to code. The last five columns carry
 * the stu0001 keys used to save rows back.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class stTSGoldLogic 
{
	/**
	 * Reads the map keys year, district, school, gender, showLunch, showIEP, asofdate, grades and
	 * colorBand, falling back to sa for year and district. Errors are printed, not thrown, so a
	 * failed query still returns pd with its header and whatever rows were added before the
	 * failure.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		    	
    	PCLDataLink dlink = new PCLDataLink(con);
    	StringBuilder sql = null;
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	SimpleDateFormat inBdate = new SimpleDateFormat("MM/dd/yyyy");
    	
    	//Local MISC Type Variables
    	isInCodeStore inLunch = null;
    	isSped is = null;
    	
     	//Local Var. Variables
     	String EMPTY = "''";
     	String year = "", district = "", gradeList = "";
     	String schoolList = EMPTY, genderList = EMPTY;
     	String colorBand = EMPTY;
     	Boolean showLunch = false, showIEP = false;
    	Date asofDate = null;
    	Boolean domlang = true;
			
		//Code mappings between JCampus and TSGold.
		HashMap jcampuslangcdsHM = getJCampusLanguageCodes();
		HashMap jcampusethnicHM = getJCampusEthnicCodes();
    	HashMap jcampuscountryHM = getJCampusCountryCodes();
    	HashMap tsgoldlangcdsHM = getTSLanguageCodes();
    	HashMap tsgoldraceHM = getTSRaceCodes();
    	HashMap tsgoldethnicHM = getTSEthnicCodes();
     	
    	//GATHER THE NEEDED PARAMETERS FROM THE CALLING GUI...
    	try{year = (String)param.get("year"); if(year == null) year = sa.getCurrentYear();
    	}catch (Exception e) {year = sa.getCurrentYear();}
    	
    	// The cast sits inside the try, so a value of the wrong type also falls back to the
    	// district from sa.
    	try{district = (String)param.get("district"); if(district == null) district = sa.getDistrict();
    	}catch (Exception e) {district = sa.getDistrict();}
    	
    	// Quotes are doubled before formatCSV builds the quoted list. When the catch fires, the
    	// school clause becomes IN (''), which compares stschool only against an empty string.
    	try{schoolList = StringUtil.formatCSV(escapeSql((String)param.get("school")));
    	}catch (Exception e) {schoolList = EMPTY;}
    	
    	try{genderList = StringUtil.formatCSV(escapeSql((String)param.get("gender")));
    	}catch (Exception e) {genderList = EMPTY;}
    	
    	// Boolean.TRUE.equals yields false for a missing key or a non-Boolean value, so the flag
    	// is on only for an actual Boolean true.
    	try{showLunch = Boolean.TRUE.equals(param.get("showLunch"));
    	}catch (Exception e) {showLunch = false;}
    	
    	try{showIEP = Boolean.TRUE.equals(param.get("showIEP"));
    	}catch (Exception e) {showIEP = false;}
    	
    	// A missing key leaves asofDate null, which drops the enrolment date filter entirely. Only
    	// a value that is not a Date reaches the catch and becomes the current time.
    	try{asofDate = (Date)param.get("asofdate");
    	}catch (Exception e) {asofDate = new Date();}
    	
    	try
    	{
    		gradeList = StringUtil.formatCSV(escapeSql((String)param.get("grades")));
    	}
    	catch (Exception e) {gradeList = EMPTY;}
    	
    	try
    	{
    		// A missing key leaves colorBand null; convertColorCode then fails on the equals call
    		// inside its own try and returns "", so no band is written.
    		colorBand = (String)param.get("colorBand");
    	}
    	catch (Exception e) {colorBand = "";}
    	colorBand = convertColorCode(colorBand);
    	
    	//Now to work with the data itself...
    	pd.set_HEADER(getHeaders());
    	    
    	//Build the student query...
    	String sql2 = "";

    	// The birth date is zero-padded in SQL into MM/dd/yyyy form, so month 3 becomes "03",
    	// which keeps the value within the 10 characters that truncate allows later.
    	sql2= "SELECT distinct sthomeroomsid, sthomeroom, stfname, stmidname, stlname, staliasfname, stsidno, stgender, stlanguagecode, "
			+ "stethnic,stsethnic, stcitzncountry, stedate, stdistrict, styear, stschool, stsidno, recnum AS strecnum, "
    		+ "(case when date_part('month',stbirthdate) < 10 then '0' else '' end || date_part('month',stbirthdate))  || '/' || "
    		+ " (case when date_part('day',stbirthdate) < 10 then '0' else '' end ||  date_part('day',stbirthdate)) || '/' || "
    		+ "date_part('year',stbirthdate) as stbirthdate "
    		+ "FROM stu0001 "
    		+ "WHERE styear = '" + escapeSql(year) + "' AND stdistrict = '" + escapeSql(district) + "' " 
			+ "AND stschool IN (" + schoolList + ") ";
    	
		//Add the grade oriented sql.
		if(!gradeList.equals(EMPTY)) sql2+="AND stgrade IN (" + gradeList + ") ";
		
		if(!genderList.equals(EMPTY)) sql2+="AND stgender in (" + genderList + ") ";
		
		// A student counts as enrolled when the entry date is empty or on or before the as-of
		// date, and the leave date is empty or after it. A student whose leave date equals the
		// as-of date is excluded.
		if(asofDate != null) sql2+= "AND ((stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "' :: date) "
			+ "AND (stldate IS NULL OR stldate > '" + sdf.format(asofDate) + "' :: date))";
		
		// Sorting by homeroom first keeps each class's students together, with names ordered
		// inside each class.
		sql2 += "ORDER BY sthomeroomsid, stlname, stfname";
		
		sql = new StringBuilder(sql2);
		
		is = new isSped(asofDate != null ? asofDate : new Date(), con);
        inLunch = new isInCodeStore(asofDate, con, district, "LUNCH", "");
		   
        ResultSet rs = null;
        try
        {
	        try
	        {
	        	rs = dlink.executeQuery(sql.toString(),false);
	            // Places the cursor before the first row so that the first next() call reads row
	            // one.
	            rs.beforeFirst();
	            try
	            {
	            	// Today's date in MM/dd/yyyy form, computed once and written into the firstday
	            	// column of every row, whatever the as-of date is.
	            	SimpleDateFormat dateform = new SimpleDateFormat( );
					dateform.applyPattern("MM/dd/yyyy");
					GregorianCalendar realDate = new GregorianCalendar();
					String currdateS = StringUtil.scrub(dateform.format(realDate.getTime()));
					dateform = null;
					realDate = null;
					
		        	String language = "";
					String sidno = "";
					String primaryethS = "";
					String secondaryethS = "";
					String countryS="";
					String raceidS = "";
					String ethnicidS = "";
					
					while(rs.next())
	    			{
						Vector rowV = new Vector(1,1);
						
						//JCAMPUS stuff.
						String unknown = "Unknown";
	        			
	        			String midInitial = ""; 		
						
						//GET THE MOST COMMON VARIABLES...
						
						String tempMidName = StringUtil.scrub(rs.getString("stmidname"));
	        			
	        			if(!tempMidName.equals("")) midInitial = tempMidName.substring(0,1);
	        			
	        			//Race Dominance Logic variables...
	        			
	        			language = StringUtil.scrub(rs.getString("stlanguagecode"));
	        			sidno = StringUtil.scrub(rs.getString("stsidno"));
	        			primaryethS = StringUtil.scrub(rs.getString("stethnic"));
	        			secondaryethS = StringUtil.scrub(rs.getString("stsethnic"));
	        			countryS = StringUtil.scrub(rs.getString("stcitzncountry"));
	        			
	        			raceidS = "";
	        			ethnicidS = "";
	        			
	        			//When one ethnic code is missing, use the other one.
	        			if (secondaryethS.equals("")) {secondaryethS = primaryethS;}
	        			if (primaryethS.equals("")) {primaryethS = secondaryethS;}
	        			
	        			try
	        			{
	        				// Race is converted from the primary code and ethnicity from the
	        				// secondary one. Each conversion has its own catch, so one failure
	        				// leaves only that value as "".
	        				raceidS = convertCode(jcampusethnicHM, tsgoldraceHM, primaryethS, "race", countryS);
	        			}
	        			catch (Exception e ){e.printStackTrace();}
	        			
	        			try
	        			{
	        				ethnicidS = convertCode(jcampusethnicHM, tsgoldethnicHM, secondaryethS, "ethnic", countryS);
	        			}
	        			catch (Exception e ){e.printStackTrace();}
            			
            			//Standard Student Master Information
            			rowV.addElement(truncate(StringUtil.scrub(rs.getString("stbirthdate")),10)); //birthdate
            			      					
            			rowV.addElement(truncate(raceidS,2)); //Racial Code based on conversion table // raceid
            					
    					rowV.addElement(truncate(ethnicidS,2)); //Ethic Code based on conversion table // Ethnicity	
            					
            			rowV.addElement(truncate(StringUtil.scrub(rs.getString("stlname")),20)); //lname
            			rowV.addElement(truncate(StringUtil.scrub(rs.getString("stfname")),20));                         	//fname
            			
	            			// spanishobj is always written as "0".
	            			rowV.addElement("0");	//spanishobj
            			
            			rowV.addElement(truncate(currdateS,10));	//firstday
            			rowV.addElement(truncate(colorBand,2));	//colorband
            			
            			rowV.addElement(truncate(StringUtil.scrub(rs.getString("stgender")),1));	//gender
            				            		            			
            			rowV.addElement(truncate(StringUtil.scrub(rs.getString("stsidno")),36));	//sourceid  
            			rowV.addElement(truncate(StringUtil.scrub(rs.getString("sthomeroomsid")),50));	//classid
            			
            			//Home Language Code Translation needed to the TSGOLD Table...
	            			rowV.addElement(truncate(convertCode(jcampuslangcdsHM, tsgoldlangcdsHM, language, "language", countryS),3));		//language
            			
            			rowV.addElement(truncate(StringUtil.scrub(rs.getString("stmidname")),1)); //midinitial
            			rowV.addElement(truncate("",36));	//childid
            			rowV.addElement(truncate(StringUtil.scrub(rs.getString("staliasfname")),20)); 		//nickname
            			rowV.addElement(truncate(StringUtil.scrub(rs.getString("sthomeroom")),20));		//identifier
            			rowV.addElement(truncate("",20));	//studentid
            			
            			//lunch: any lunch code except LU3 and LU4 counts
            			if(showLunch)
            			{            				
            				// Looked up by stsidno. A null or empty code, or LU3 or LU4 in any
            				// letter case, gives "" rather than "0".
            				String lunchCode = inLunch.getCode(sidno);
            				
            				if(lunchCode != null && !lunchCode.equals("") && !lunchCode.equalsIgnoreCase("LU3") && !lunchCode.equalsIgnoreCase("LU4"))
            				{
            					rowV.addElement("1");
            				}
            				else
            				{
            					rowV.addElement("");
            				}
            			}
            			else
            			{
            				rowV.addElement("");
            			}
            			
            			if(showIEP)
            			{
            				// Unlike lunch, the iep column always holds "1" or "0", even when
            				// showIEP is off.
            				if(is.isSpedStudent(sidno))
            				{
            					rowV.addElement("1");
            				}
            				else
            				{
            					rowV.addElement("0");
            				}
            				
            			}
            			else
            			{
            				rowV.addElement("0");	//iep
            			}
            			
            			//First Part B Evaluation Date 
            			rowV.addElement(truncate("",10)); //partbdate
            			rowV.addElement(truncate("",3)); //partbtoolid
            			rowV.addElement(truncate("",1)); //ifspid
            			rowV.addElement(truncate("",10)); //partcdate
            			rowV.addElement(truncate("",3)); //partctoolid
            			rowV.addElement(truncate("",35)); //crespon1
            			rowV.addElement(truncate("",35)); //crespon2
            			rowV.addElement(truncate("",35)); //crespon3
            			rowV.addElement(truncate("",35)); //crespon4
            			rowV.addElement(truncate("",35)); //crespon5
            			
            			//Key columns used to save records back to the db
            			rowV.addElement(StringUtil.scrub(rs.getString("stdistrict")));
						rowV.addElement(StringUtil.scrub(rs.getString("styear")));
						rowV.addElement(StringUtil.scrub(rs.getString("stschool")));
						rowV.addElement(StringUtil.scrub(rs.getString("stsidno")));
						rowV.addElement(StringUtil.scrub(rs.getString("strecnum")));
            			
        				//Add our new virtual row of data to the data grid MASTER!
        				pd.addRow((Vector)rowV.clone());
        				rowV = null;
	    			}
	            }
	            catch (Exception e) {e.printStackTrace();}
	        }
	        catch (Exception e) {e.printStackTrace();}
	        // When executeQuery itself fails, rs is still null here, and the outer catch handles
	        // the resulting exception.
	        rs.close();
        }
        catch (Exception e) {e.printStackTrace();}
    	return pd;
	}
	
	//Doubles single quotes so a value can sit inside a SQL string literal.
	private static String escapeSql(String valueS)
	{
		// A null value passes through unchanged. For example, O'Neil becomes O''Neil, which reads
		// back as O'Neil inside a SQL string literal.
		if (valueS == null) return null;
		return valueS.replace("'", "''");
	}
	
	/**
	 * Returns 34 column names; getData adds row values in the same order, index for index.
	 */
	private static Vector getHeaders()
	{
		Vector headerV = new Vector(1,1);
		
		headerV.addElement("birthdate");
		headerV.addElement("raceid");
		headerV.addElement("ethnic");
		headerV.addElement("lname");
		headerV.addElement("fname");						
		headerV.addElement("spanishobj");
		headerV.addElement("firstday");
		headerV.addElement("colorband");
		headerV.addElement("gender");
		headerV.addElement("sourceid");
		headerV.addElement("classid");
		headerV.addElement("language");
		
		headerV.addElement("midinitial");
		headerV.addElement("childid");			
		headerV.addElement("nickname");
		headerV.addElement("identifier");
		headerV.addElement("studentid");
		headerV.addElement("lunch");
		headerV.addElement("iep");
		
		headerV.addElement("partbedate");
		headerV.addElement("partbtoolid");
		headerV.addElement("ifspid");
		headerV.addElement("partcedate");
		headerV.addElement("partctoolid");
		headerV.addElement("crespon1");
    	headerV.addElement("crespon2");
    	headerV.addElement("crespon3");
    	headerV.addElement("crespon4");
    	headerV.addElement("crespon5");
    	
		
		headerV.addElement("stdistrict");
		headerV.addElement("styear");
		headerV.addElement("stschool");
		headerV.addElement("stsidno");
		headerV.addElement("strecnum");
		
		return headerV;
	}
	
	/**
	 * Starts from a default: race gives "38" ("Other"), ethnic gives "1" ("Not
	 * Spanish/Hispanic/Latino"), language gives "1", and any other type gives "". A race code
	 * longer than one character returns "44" ("Two or More Races") right away. An ethnic code
	 * without the character 2 returns "1" without any lookup. Otherwise it finds the source key
	 * equal to stucodeS, takes that key's description, and returns the target code whose
	 * description matches it exactly. Without an exact match at both steps, the default is
	 * returned.
	 */
	private static String convertCode (HashMap jcampuscdsHM, HashMap tsgoldcdsHM, String stucodeS, String convertTypeS, String countrycodeS)
	{
		String convertedcodeS = "";
		
		try
		{	
			
			if (convertTypeS.equals("race")) 
			{ //convert race only...
 				convertedcodeS="38";
				if (stucodeS.length() > 1) /* multiple races */ return "44";
			}
			else if (convertTypeS.equals("ethnic"))
			{
				convertedcodeS="1";
				if (!stucodeS.contains("2")) /* not spanish/hispanic/latino */ return convertedcodeS;
			}
			else if (convertTypeS.equals("language"))
			{
				convertedcodeS = "1";
			}
			//I am returning default codeS for no translation occurances!
			
			
			HashMap locHM = jcampuscdsHM;
			if (jcampuscdsHM == null) locHM = new HashMap();
			// An empty or missing source table means no lookup is possible, so the default is
			// returned.
			if (locHM.isEmpty()) return convertedcodeS;
			
			HashMap tscdsHM = tsgoldcdsHM;
			if (tsgoldcdsHM == null) tscdsHM = new HashMap();
			if (tscdsHM.isEmpty()) return convertedcodeS;
			
			String stucdS = stucodeS;
			Iterator lIT = jcampuscdsHM.keySet().iterator();
			// One target iterator is shared across the whole outer loop, so a second matching
			// source key would scan only the target keys left over from the first scan.
			Iterator tsgIT = tscdsHM.keySet().iterator();
			while (lIT.hasNext())
			{			
				String codeS = StringUtil.scrub((String)lIT.next());
				if (codeS.equals(stucdS))
				{
					//we found what we wanted... time to wrap things up...
					String descS = StringUtil.scrub((String)jcampuscdsHM.get(codeS));
					
					//look up the TSGold code with the same description
					String ldescS;
					while (tsgIT.hasNext())
					{
						ldescS = (String)tsgIT.next();
						if (ldescS.equals(descS)) 
						{
							return StringUtil.scrub((String)tscdsHM.get(ldescS));
						}
					}
							
				}
			
			}
		
		} 
		catch (Exception e) {e.printStackTrace();}
		
		return convertedcodeS;
	}
	
	private static HashMap getJCampusLanguageCodes()
	{
		HashMap langHM = new HashMap();
		
		try
		{
			manReader mr = new manReader();
			// A null table from manReader becomes an empty map, so convertCode returns its default
			// language code.
			langHM = mr.getHashMap("language");
			if(langHM == null) langHM = new HashMap();
		}
		catch (Exception e) {e.printStackTrace();}
		
		return langHM;
	}
	
	private static HashMap getJCampusCountryCodes()
	{
		HashMap countryHM = new HashMap();
		
		try
		{
			manReader mr = new manReader();
			// Copies the table with scrubbed codes and replaces the descriptions of the listed
			// Latin American codes with adjectives that match getTSEthnicCodes. For example, MX
			// becomes "Mexican", which that table maps to "2".
			countryHM = mr.getHashMap("countries");
			if(countryHM == null) countryHM = new HashMap();
			
			Iterator tIT = countryHM.keySet().iterator();
			HashMap tempHM = new HashMap();
			while (tIT.hasNext()) 
			{
				String codeS= StringUtil.scrub(tIT.next().toString());
				String descS= StringUtil.scrub((String)countryHM.get(codeS));
				
				//Hard coded descriptions for some country codes..
				if (codeS.equals("MX")) {descS = "Mexican";}
				else if (codeS.equals("PR")) {descS = "Puerto Rican";}
				else if (codeS.equals("CU")) {descS = "Cuban";}
				else if (codeS.equals("DM")) {descS = "Dominican";}
				
				else if (codeS.equals("CR")) {descS = "Costa Rican";}
				else if (codeS.equals("GT")) {descS = "Guatemalan";}
				else if (codeS.equals("HN")) {descS = "Honduran";}
				else if (codeS.equals("NI")) {descS = "Nicaraguan";}
				else if (codeS.equals("PA")) {descS = "Panamanian";}
				else if (codeS.equals("SV")) {descS = "Salvadoran";}
				else if (codeS.equals("AR")) {descS = "Argentinean";}
				else if (codeS.equals("BO")) {descS = "Bolivian";}
				else if (codeS.equals("CL")) {descS = "Chilean";}
				else if (codeS.equals("CO")) {descS = "Colombian";}
				else if (codeS.equals("EC")) {descS = "Ecuadorian";}
				else if (codeS.equals("PE")) {descS = "Peruvian";}
				else if (codeS.equals("UY")) {descS = "Uruguayan";}
				else if (codeS.equals("VE")) {descS = "Venezuelan";}
				
				tempHM.put(codeS, descS);
			}
			countryHM = tempHM;
		}
		catch (Exception e) {e.printStackTrace();}
		
		return countryHM;
	}
	
	private static HashMap getTSLanguageCodes()
	{
		HashMap langHM = new HashMap();
		
		try
		{
			// Each entry is a code, a space, then a description. Several descriptions can share
			// one code, such as Aleut and Eskimo for 18.
			String[] codesStr = {
				"0 Unknown",
				"1 English",
				"2 Spanish",
				"3 Other",
				"5 Chinese",
				"6 French",
				"7 German",
				"8 Tagalog",
				"9 Vietnamese",
				"10 Italian",
				"11 Russian",
				"12 Polish",
				"13 Arabic",
				"15 African",
				"16 Afrikaans",
				"17 Albanian",
				"18 Aleut", 
				"18 Eskimo",
				"19 American Indian",
				"20 Amharic",
				"21 Apache",
				"22 Armenian",
				"23 Bantu",
				"24 Bengali",
				"25 Bisayan",
				"26 Bulgarian",
				"27 Burmese",
				"28 Cajun",
				"29 Chamorro",
				"30 Cherokee",
				"31 Croatian",
				"32 Cushite",
				"33 Czech",
				"34 Danish",
				"35 Dutch",
				"36 Finnish",
				"37 Formosan",
				"38 French",
				"39 Greek",
				"40 Gujarathi",
				"41 Hawaiian",
				"42 Hebrew",
				"43 Hindi",
				"44 Hocano",
				"45 Hopi",
				"46 Hungarian",
				"47 India.",
				"48 Indonesian",
				"49 Irish Gaelic",
				"50 Jamaican",
				"51 Japanese",
				"52 Kannada",
				"53 Kickapoo",
				"54 Korean",
				"55 Kru",
				"55 Ibo",
				"55 Yoruba",
				"56 Kurdish",
				"57 Laotian",
				"58 Lettish",
				"59 Lithuanian",
				"60 Macedonian",
				"61 Malay",
				"62 Malayalam",
				"63 Mande",
				"64 Marathi",
				"65 Mon-Khmer",
				"65 Cambodian",
				"66 Navajo",
				"67 Nepali",
				"68 Norwegian",
				"69 Pakistan",
				"70 Punjabi",
				"71 Pashto",
				"72 Patois",
				"73 Pennsylvania",
				"74 Persian",
				"75 Pima",
				"77 Portuguese",
				"78 Romanian",
				"80 Samoan",
				"81 Serbian",
				"82 Serbocroatian",
				"83 Sinhalese",
				"84 Slovak",
				"85 South America",
				"85 Central America",
				"86 Swahili",
				"87 Swedish",
				"88 Syriac",
				"89 Tamil",
				"90 Telugu",
				"91 Thai",
				"92 Tongan",
				"93 Turkish",
				"94 Ukrainian",
				"95 Urdu",
				"96 Yiddish",
				"97 Somali"};
			
			for (int l = 0; l < codesStr.length;l++)
			{
				String lineS = codesStr[l].trim();
				// For "10 Italian", the first space is at index 2, giving code "10" and, after
				// trimming, description "Italian". An entry with no space would throw here, and
				// the catch would then return only the entries parsed so far.
				String codeS = lineS.substring(0,lineS.indexOf(" ",0)).trim();
				String descS = lineS.substring(lineS.indexOf(" ",1)).trim();
				// The map is keyed by description, so a repeated description keeps the later code:
				// French maps to "38", not "6".
				langHM.put(descS, codeS);
				lineS = null;
			}
			codesStr = null;
		}
		catch (Exception e) {e.printStackTrace();}
		
		return langHM;
	}
	
	private static HashMap getJCampusEthnicCodes()
	{
		HashMap ethcdsHM = new HashMap();
		
		try
		{
			manReader mr = new manReader();
			// A null ethnic2010 table becomes an empty map, so race falls back to "38" or "44" and
			// ethnicity to "1".
			ethcdsHM = mr.getHashMap("ethnic2010");
			if(ethcdsHM == null) ethcdsHM = new HashMap();
		}
		catch (Exception e) {e.printStackTrace();}
		
		return ethcdsHM;
	}
	
	private static HashMap getTSEthnicCodes()
	{
		HashMap langHM = new HashMap();
		
		try
		{
			// Descriptions such as Mexican or Cuban match the adjectives produced in
			// getJCampusCountryCodes.
			String[] codesStr = {
				"1 Not Spanish/Hispanic/Latino",
				"2 Mexican",
				"3 Puerto Rican",
				"4 Cuban",
				"5 Dominican",
				"6 Costa Rican",
				"7 Guatemalan",
				"8 Honduran",
				"9 Nicaraguan",
				"10 Panamanian",
				"11 Salvadoran", 
				"12 Other Central American",
				"13 Argentinean",
				"14 Bolivian",
				"15 Chilean",
				"16 Colombian",
				"17 Ecuadorian",
				"18 Peruvian",
				"19 Uruguayan",
				"20 Venezuelan",
				"21 Other South American",
				"22 Spaniard",
				"23 Unknown Hispanic",
				"24 Other Hispanic",
				"25 Unknown"};
			
			for (int l = 0; l < codesStr.length;l++)
			{
				String lineS = codesStr[l].trim();
				String codeS = lineS.substring(0,lineS.indexOf(" ",0)).trim();
				String descS = lineS.substring(lineS.indexOf(" ",1)).trim();
				langHM.put(descS, codeS);
				lineS = null;
			}
			codesStr = null;
		}
		catch (Exception e) {e.printStackTrace();}
		
		return langHM;
	}
	
	private static HashMap getTSRaceCodes()
	{
		HashMap langHM = new HashMap();
		
		try
		{
			// "Native American" and "Alaskan Native" both map to 37. The defaults used by
			// convertCode, 38 and 44, are entries in this table.
			String[] codesStr = {
				"1 White",
				"2 Black",
				"3 Asian Indian",
				"4 Bangladeshi",
				"5 Bhutanese",
				"6 Burmese",
				"7 Cambodian",
				"8 Chinese",
				"9 Taiwanese",
				"10 Filipino",
				"11 Hmong", 
				"12 Indonesian",
				"13 Japanese",
				"14 Korean",
				"15 Laotian",
				"16 Malaysian",
				"17 Okinawan",
				"18 Pakastani",
				"19 Sri Lankan",
				"20 Thai",
				"21 Vietnamese",
				"22 Other Asian",
				"23 Pacific Islander",
				"26 Other Polynesian",
				"28 Hawaiian",
				"29 Samoan",
				"30 Tahitian",
				"31 Tongan",
				"32 Polynesian",
				"33 Tokelauan",
				"34 Guamanian",
				"35 Chamorro",
				"36 Other Pacific Islander",
				"37 Native American",
				"37 Alaskan Native",
				"38 Other",
				"39 White and Black",
				"40 White and Asian",
				"41 Black and Asian",
				"42 All other combinations",
				"43 Unknown",
				"44 Two or More Races",
				"45 Asian"};
			
			for (int l = 0; l < codesStr.length;l++)
			{
				String lineS = codesStr[l].trim();
				String codeS = lineS.substring(0,lineS.indexOf(" ",0)).trim();
				String descS = lineS.substring(lineS.indexOf(" ",1)).trim();
				langHM.put(descS, codeS);
				lineS = null;
			}
			codesStr = null;
		}
		catch (Exception e) {e.printStackTrace();}
		
		return langHM;
	}
	
	/**
	 * Scrubs the value and, only when it is longer than maxlenI, cuts it and trims the cut. For
	 * example, "Mary Ann Lee" with a maximum of 9 gives "Mary Ann " and then "Mary Ann". If
	 * scrubbing throws, the input is returned as it was.
	 */
	private static String truncate (String truncvalueS, int maxlenI)
	{
		String newvalueS = truncvalueS;
		
		try
		{
			newvalueS = StringUtil.scrub(newvalueS);
			if (newvalueS.length() > maxlenI) {newvalueS = newvalueS.substring(0,maxlenI).trim();}
		}
		catch (Exception e) {e.printStackTrace();}
		
		return newvalueS;
	}
	
	/**
	 * Maps the colour names Green through Brown to 14 through 19 by exact, case-sensitive match.
	 * For example, "Blue" gives "15", while "blue", "" or an unlisted name gives "", and a null
	 * input fails inside the try and also gives "".
	 */
	private static String convertColorCode(String userselcodeS)
	{
		String colorcodeS="";
		
		try
		{
			if (!userselcodeS.equals(""))
			{
				if (userselcodeS.equals("Green"))
				{
					colorcodeS = "14";
				}
				else if (userselcodeS.equals("Blue"))
				{
					colorcodeS = "15";
				}
				else if (userselcodeS.equals("Purple"))
				{
					colorcodeS = "16";
				}
				else if (userselcodeS.equals("Pink"))
				{
					colorcodeS = "17";
				}
				else if (userselcodeS.equals("Silver"))
				{
					colorcodeS = "18";
				}
				else if (userselcodeS.equals("Brown"))
				{
					colorcodeS = "19";
				}
			}
		
		} catch (Exception e) {e.printStackTrace();}
		
		return colorcodeS;
	}
}

/*
 * Loads and saves the four language code fields of student records. getList queries one row per
 * student for a year and district, optionally narrowed by school, grade and English proficiency.
 * It then drops students by special education or 504 status and returns a nine-column PamsData.
 * updateList takes such a PamsData back in the updatedata parameter and writes lang, hmlang,
 * nalang and colang to each record, identified by recnum within the district. The header names in
 * getList are the names updateList reads, so the two methods must stay in step.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stLEPLanguageFastLoaderLogic{

	/**
	 * This two-quote text marks a list or option left unset; the school and grade filters are
	 * skipped when the formatted list equals it.
	 */
	static final String _EMPTY = "''";
    static final String CLASS = "stLEPLanguageFastLoader ";
	static final String VERSION = " 10.31.2017";

	/**
	 * Returns null when reading year, district or school throws; otherwise it returns a PamsData
	 * even when no rows could be fetched.
	 */
	public static PamsData getList(Connection con, HashMap param,secAdd sa){
		
		PamsData pd 	= new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		String year     	= _EMPTY;
		String district 	= _EMPTY; 
		String schoolList 	= _EMPTY;
		String gradeList 	= _EMPTY;
		String checkLEP 	= _EMPTY;
		//These will be used to check if any student should be included in this report
		isSped	checkSped 	= null;
		is504	is5041		= null;
		
		Date asofDate   	= null;
		String Date1		= null;
		
		try {
			year     = StringUtil.scrub((String)param.get("year"));
		}catch (Exception e) {
			miscLogFile.log(sa.getUserName(),"stLEPLanguageFastLoaderLogic","<getList()> Error: no year "+e.getMessage()+"  "+e.getCause());
			return null;
		}
		try {
			district = StringUtil.scrub((String)param.get("district"));
		}catch (Exception e) {
			miscLogFile.log(sa.getUserName(),"stLEPLanguageFastLoaderLogic","<getList()> Error: no district "+e.getMessage()+"  "+e.getCause());
			return null;
		}
		try {
			schoolList = StringUtil.formatCSV((String)param.get("school"));
		}catch (Exception e) {
			miscLogFile.log(sa.getUserName(),"stLEPLanguageFastLoaderLogic","<getList()> Warning: no district "+e.getMessage()+"  "+e.getCause());
			return null;
		}
		// A grades failure is only logged, leaving gradeList at _EMPTY, so no grade filter is
		// applied.
		try {
			gradeList = StringUtil.formatCSV((String)param.get("grades"));
		}catch (Exception e) {
			miscLogFile.log(sa.getUserName(),"stLEPLanguageFastLoaderLogic","<getList()> Warning: no grades "+e.getMessage()+"  "+e.getCause());
		}
		String show="";
		
		// A missing show value becomes the two-quote text, which matches neither Sped Only nor Non
		// Sped, so no special education filter applies.
		try {
		     show = (String)param.get("show");
		     if (show == null) show = "''";
		}catch (Exception e) {show = "''";}	
		
		String s504="";
		
		try {
		    s504 = (String)param.get("s504");
		}catch (Exception e) {s504 = "''";}	
		
		// LEP Only keeps proficiency code 02, and Non LEP keeps any other, empty or null code; any
		// other value, compared without case, adds no proficiency filter.
		try{
			checkLEP 	= (String)param.get("sLEP");
			if (checkLEP == null) checkLEP = "''";
		}
		catch (Exception e) {checkLEP = "''";}
		
		//Getting the current date	
		try{
			// Formatting and then reparsing with yyyy-MM-dd drops the time of day, so the sped and
			// 504 lookups use midnight today.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date date  = new Date();
			Date1 = dateFormat.format(date);
			asofDate = dateFormat.parse(Date1);
		}catch(Exception e){
			asofDate = new Date();
		}
		
		// DISTINCT ON keeps one row per district, school, built name and id, taking the first in
		// the ORDER BY below, which has to begin with those same four expressions. COALESCE turns
		// missing name parts into a space, so the built name is never null.
		String getsql = 
			"SELECT distinct on (stdistrict, stschool, stuname, stsidno) stu0001.recnum, COALESCE(stlname, ' ')||' '||COALESCE(stfname,' ')||' '||COALESCE(stmidname,' ') as stuname, "+
		 	"stsidno, stdistrict, stschool, stgrade, stlanguagecode,sthomelangcode,stnativelangcode,stcorresplangcode " +
		 	" FROM stu0001 "+
		 	"WHERE styear = '"+year+"' "+
		 	"AND stdistrict = '"+district+"' ";
		if (!schoolList.equals(_EMPTY))
			getsql += "AND stschool IN ("+schoolList+") ";
		if (!gradeList.equals(_EMPTY))
			getsql += "AND stgrade IN ("+gradeList+") ";
		if (checkLEP.equalsIgnoreCase("LEP Only")){
			
			getsql += "AND stenglishprof = '02' ";
		}
		if (checkLEP.equalsIgnoreCase("Non LEP")){
			
			getsql += "AND (stenglishprof IS NULL OR stenglishprof = '' OR stenglishprof != '02') ";
		}
			
		getsql += "ORDER BY stdistrict, stschool, stuname, stsidno desc";
		

		miscLogFile.log(sa.getUserName()," <SQL> stLEPLanguageFastLoaderLogic::getList ","" +getsql);
		
		//Checking if it will be needed to filter the students
		    if(!show.equalsIgnoreCase("ALL"))
		    {
		    	checkSped =new isSped(asofDate,con);			
			}
		    if(!s504.equalsIgnoreCase("All"))
		    {
		    	is5041 = new is504(asofDate, con,district);
			}
		    
		 //This is a boolean that can be used to include the students or not
		    boolean use = true;
		    
		    
		try{
			ResultSet rs = null;
			rs = dlink.executeQuery(getsql, false);
			Vector dataV = new Vector();
			try{
				
				//Determining if we should pass the data only if the result set is not just the header
				if(rs.first()){
					use = true;
					rs.beforeFirst();
				while(rs.next()){
					
					//Getting the student id number
					String sidno=StringUtil.scrub(
							 String.valueOf(rs.getString("stsidno"))
							 );
					// String.valueOf turns a SQL NULL into the text null, which is reset to empty
					// here; every column read below follows the same pattern.
					if(sidno.equals("null"))sidno="";
				
			
					//Getting the student school
					String school=StringUtil.scrub(
							String.valueOf(rs.getString("stschool"))
							);
					
					if(school.equals("null"))school="";
					
					// use is reset for each row and both filters can only clear it, so a student
					// must pass both the sped test and the 504 test to be kept.
					use=true;		
					
					
					if(show.equals("Sped Only"))//Including Only SpEd Students
					{
						if(!checkSped.isSpedStudent(sidno))
						{
							use = false;
						}	
						
					}	
					else if(show.equals("Non Sped"))// Excluding Sped Students
					{
						if(checkSped.isSpedStudent(sidno))
						{
							use = false;
						}
					}
					if(s504.equals("504 Only"))//Including Only 504 Students
					{
						if(!is5041.is504(sidno))
						{
							use = false;
						}	
					}	
					else if(s504.equals("Non 504"))// Excluding 504 Students
					{
						if(is5041.is504(sidno))
						{
							use = false;
						}	
					}
					
					// Rejected students are skipped before their remaining columns are read.
					if(!use)continue;
					
					
					String stuname=StringUtil.scrub(
							String.valueOf(rs.getString("stuname"))
							);
					if(stuname.equals("null"))stuname="";
					
					String grade=StringUtil.scrub(
							String.valueOf(rs.getString("stgrade"))
							);
					if(grade.equals("null"))grade="";
					
					String lang=StringUtil.scrub(
								String.valueOf(rs.getString("stlanguagecode"))
						);
					if(lang.equals("null"))lang="";

					String hmlang=StringUtil.scrub(
							String.valueOf(rs.getString("sthomelangcode"))
					);
				if(hmlang.equals("null"))hmlang="";

				String nalang=StringUtil.scrub(
						String.valueOf(rs.getString("stnativelangcode"))
				);
				if(nalang.equals("null"))nalang="";

				String colang=StringUtil.scrub(
						String.valueOf(rs.getString("stcorresplangcode"))
				);
				if(colang.equals("null"))colang="";

				

				
				String recnum=StringUtil.scrub(
						String.valueOf(rs.getString("recnum"))
					);
				if(recnum.equals("null")) recnum = "";

				// The order must match headerV below, because updateList finds columns by these
				// header names.
				Vector rowV = new Vector();
				rowV.addElement(school);
				rowV.addElement(stuname);
				rowV.addElement(sidno);
				rowV.addElement(grade);
				rowV.addElement(lang);
				rowV.addElement(hmlang);
				rowV.addElement(nalang);
				rowV.addElement(colang);
				rowV.addElement(recnum);
				
				//Adding the row to the main vector
				dataV.add(rowV);

				}
				}
				miscLogFile.log(sa.getUserName(),"stLEPLanguageFastLoaderLogic","rowCount is "+dataV.size());
			}catch(Exception e){
				// A failure while reading rows is logged, and the rows gathered so far are still
				// returned with the header.
				System.out.println("error getting data: " + e.toString());
				miscLogFile.log(sa.getUserName(),"stLEPLanguageFastLoaderLogic","error getting data: " + e.getMessage() + "  " + e.getCause());
				e.printStackTrace();
			}
			pd.set_ROWS(dataV);
			Vector headerV = new Vector(1,1);
			headerV.add("stschool");
			headerV.add("stuname");
			headerV.add("stsidno");
			headerV.add("stgrade");
			headerV.add("lang"); // These are for language stuff.
			headerV.add("hmlang");
			headerV.add("nalang");
			headerV.add("colang");
			headerV.add("recnum");

			pd.set_HEADER(headerV);
		}catch(Exception e){
			// If executeQuery itself throws, pd is returned without rows or header.
			System.out.println("error with query: " + e.toString());
		}
		return pd;
	}
	
	/**
	 * Always returns null. year and school must be present, since a missing one returns null, but
	 * neither enters the UPDATE. Each row of updatedata is written with its own statement, and a
	 * row that fails is reported and skipped while the rest continue.
	 */
	public static PamsData updateList(Connection con, HashMap param, secAdd sa){
		PamsData updateRows = null;
		PCLDataLink dlink = new PCLDataLink(con);
		//This will the column to start the action upon 
		int startPos=4;
		String year   = "";
		String district = _EMPTY;
		String school =_EMPTY;
		//these two will be used on each record 
		String sidno  =_EMPTY;
		String recnum =_EMPTY;
		
		String lang = "";
		String hmlang = "";
		String nalang = "";
		String colang = "";

		
		try {
			year	= param.get("year").toString();
		}catch (Exception e) {
			miscLogFile.log(sa.getUserName(),"stLEPLanguageFastLoaderLogic","<updateList()> Error: no year "+e.getMessage()+"  "+e.getCause());
			return null;
		}
		try {
			district	= param.get("district").toString();
		}catch (Exception e) {
			miscLogFile.log(sa.getUserName(),"stLEPLanguageFastLoaderLogic","<updateList()> Error: no district "+e.getMessage()+"  "+e.getCause());
			return null;
		}
		try {
			school	= param.get("school").toString();
		}catch (Exception e) {
			miscLogFile.log(sa.getUserName(),"stLEPLanguageFastLoaderLogic","<updateList()> Warning: no school "+e.getMessage()+"  "+e.getCause());
			return null;
		}
		try {
			updateRows 		= (PamsData)param.get("updatedata");
			
		}catch (Exception e) {
			miscLogFile.log(sa.getUserName(),"stLEPLanguageFastLoaderLogic","<updateList()> <ERROR> Could not get the data to update:"+e.getMessage()+"  "+e.getCause());
			e.printStackTrace();
		}
		
		
		//Locating the recnum column
		int recnumcol=-1;
		// The header must name recnum at index startPos or later, and the last such column wins.
		// If none is found, recnumcol stays -1, reading the first row throws, and the outer catch
		// ends the whole update loop.
		try {
			
			//Getting this information from the table itself
			for(int i=startPos;i<updateRows.getHeaderCount();i++){
				
				if(updateRows.getColumnName(i).trim().equals("recnum"))
				{
					recnumcol=i;
				}
				
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
				
				
		//Updating Each of the row in they will work with
		try {
			
			updateRows.beforeFirst();
			while(updateRows.next()){
				sidno    = updateRows.getString("stsidno");
				// recnum is read by the position found above, while the other values are read by
				// column name.
				recnum   = updateRows.getRow().get(recnumcol).toString();
				lang	 = updateRows.getString("lang");
				if(recnum == null)recnum  = "";
				recnum   = recnum.trim();
				// A null language value becomes an empty string and is trimmed, so it is stored as
				// empty text rather than NULL.
				if(lang == null || lang.equals("") || lang.isEmpty())lang = "";
				lang = lang.trim();
				hmlang	 = updateRows.getString("hmlang");
				if(recnum == null)recnum  = "";
				recnum   = recnum.trim();
				if(hmlang == null || hmlang.equals("") || hmlang.isEmpty())hmlang = "";
				hmlang = hmlang.trim();
				nalang	 = updateRows.getString("nalang");
				if(recnum == null)recnum  = "";
				recnum   = recnum.trim();
				if(nalang == null || nalang.equals("") || nalang.isEmpty())nalang = "";
				nalang = nalang.trim();
				colang	 = updateRows.getString("colang");
				if(recnum == null)recnum  = "";
				recnum   = recnum.trim();
				if(colang == null || colang.equals("") || colang.isEmpty())colang = "";
				colang = colang.trim();
				// Matching on both recnum and district limits each update to a record of the
				// requesting district.
				String uSql = "UPDATE stu0001 SET stlanguagecode = ?, sthomelangcode = ?, stnativelangcode = ?, stcorresplangcode = ? WHERE recnum = ? AND stdistrict = ? ";

				miscLogFile.log(sa.getUserName(),"stLEPLanguageFastLoaderLogic","<updateList()> <UPDATE SQL> ::: "+uSql+" ["+lang+", "+hmlang+", "+nalang+", "+colang+", "+recnum+", "+district+"]");

				PreparedStatement ps = null;
				try{
					ps = con.prepareStatement(uSql);
					ps.setString(1, lang);
					ps.setString(2, hmlang);
					ps.setString(3, nalang);
					ps.setString(4, colang);
					// Types.OTHER lets the driver pass recnum without declaring it a string, so
					// the database can convert it to the recnum column's type.
					ps.setObject(5, recnum, Types.OTHER);
					ps.setString(6, district);
					ps.executeUpdate();
				}
				catch(Exception e){
					// The failure is only printed, and the loop moves on to the next row.
					System.out.println("\nThe Record was not updated\n");
				}
				finally{
					// A new statement is prepared for every row, so each one is closed here
					// whether the update succeeded or failed.
					if(ps != null){
						try{ ps.close(); }catch(Exception ce){}
					}
				}

				
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Turns a value into SQL literal text: null or blank gives the unquoted word null, and
	 * anything else is trimmed and wrapped in single quotes, so " ab " gives 'ab'.
	 */
	private static String prepSql(String data) {
		if(data==null)data = "";
		data = data.trim();
		
		if(data.equals("")) data = "null";
		else{ data = "'" + data +"'";}
		return data;
	}

	/***********************************************************
	 * Method     : getVersion
	 * Overview   : Returns version of source code
	 **********************************************************/
	public static String getVersion(){
		return VERSION;
	}
}

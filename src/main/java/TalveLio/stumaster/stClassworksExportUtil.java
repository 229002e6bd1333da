/*
 * Builds roster exports from the student, staff and schedule tables: one row vector per student,
 * per teacher and per student-course enrollment. It then writes those rows as quoted
 * comma-separated files. makeCalls sends the "startCron" call to startCron, which reads district
 * settings from the weboptions table and gathers rows through createStudentVector,
 * createTeacherVector and createEnrollVector. It hands those rows to buildStuFile, buildTeaFile
 * and buildEnrollFile, which all end in writeOutFile. The shared dlink field carries the database
 * link for every query, so either the Connection constructor or startCron must set it before any
 * row builder runs. The column-size and tip methods give per-column display widths and
 * descriptions aligned with the row layouts.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class stClassworksExportUtil
{
	/**
	 * Database link used by every query in this class. It stays null after the no-argument
	 * constructor until startCron assigns it, so calling a row builder or getWebOption before then
	 * throws.
	 */
	PCLDataLink dlink;
	Connection conn;
	
	/**
	 * Wraps the given connection in a PCLDataLink so the row builders can query without going
	 * through startCron.
	 */
	public stClassworksExportUtil(Connection inconn)throws Exception
	{
		conn=inconn;
		dlink=new PCLDataLink(conn);
	}
	
	/**
	 * Leaves dlink null; startCron fills it from its indlink argument.
	 */
	public stClassworksExportUtil(){}
	
	/**
	 * Dispatches on the scrubbed "methodCall" entry of params, and only "startCron" is recognised.
	 * A missing key or any other value returns an empty PamsData, and exceptions are printed and
	 * also yield the empty result.
	 */
	public PamsData makeCalls(HashMap params, PCLDataLink indlink)
	{
		PamsData pd=new PamsData();
		try
		{
			if(params.containsKey("methodCall"))
			{
				String methodS=StringUtil.scrub((String)params.get("methodCall"));
				
				 if(methodS.equals("startCron"))
				{
					pd=startCron(params,indlink);
				}
			}
		}
		catch(Exception e){e.printStackTrace();}
		return pd;
	}
	
	/**
	 * Fixed to false, so the "Query returned no data" log in BuildClassEnrollData stays off.
	 */
	private boolean getDebug()
	{
		boolean needdebug= false;
				
		return needdebug;
	}
	
	/*Vector Format:
	 * First Name
	 * Middle Name
	 * Last Name
	 * Suffix
	 * Username
	 * District User Id
	 * Password
	 * User Type 
	 * Grade
	 * School SIS Id
	 * Birth Date
	 * Gender
	 * State User Id
	 * Ethnicity
	 * Disabled
	 * Limited English Proficiency
	 * Economically Disadvantaged
	 * Migrant 
	 */
	public Vector getStuClassColSizes() throws Exception
	{
		// Display widths, as strings, for the 18 columns of the separate-file student layout, in
		// the order of the list above. There is one entry per column, so adding a column to the
		// row needs an entry here and in getStuClassColTips.
		Vector returnV=new Vector(1,1);
		returnV.addElement("145");
		returnV.addElement("80");
		returnV.addElement("145");
		returnV.addElement("80");
		returnV.addElement("80");
		returnV.addElement("100");
		returnV.addElement("80");
		returnV.addElement("80");
		returnV.addElement("80");
		returnV.addElement("80");
		returnV.addElement("80");
		returnV.addElement("80");
		returnV.addElement("80");
		returnV.addElement("80");
		returnV.addElement("80");
		returnV.addElement("80");
		returnV.addElement("80");
		returnV.addElement("80");
		
		return returnV;
	}
	
	public Vector getStuClassColTips() throws Exception
	{
		// Descriptions for the same 18 student columns, index for index with the widths and with
		// the separate-file row built in createStudentVector.
		Vector returnV=new Vector(1,1);
		returnV.addElement("student first name");
		returnV.addElement("student middle name");
		returnV.addElement("student lastname");
		returnV.addElement("student suffix");
		returnV.addElement("user name");
		returnV.addElement("district user id");
		returnV.addElement("password");
		returnV.addElement("user type");
		returnV.addElement("student grade");
		returnV.addElement("school id");
		returnV.addElement("student birth date");
		returnV.addElement("student gender");
		returnV.addElement("state user id");
		returnV.addElement("student ethnicity");
		returnV.addElement("disabled");
		returnV.addElement("limited english proficiency");
		returnV.addElement("economically disadvantaged");
		returnV.addElement("migrant");
		
		return returnV;
	}
	
	public Vector getTeaColSizes() throws Exception
	{
		// Widths for the 11 teacher columns in the order createTeacherVector fills them; the
		// suffix column gets 60.
		Vector returnV=new Vector(1,1);
		returnV.addElement("145");
		returnV.addElement("80");
		returnV.addElement("145");
		returnV.addElement("60");
		returnV.addElement("100");
		returnV.addElement("80");
		returnV.addElement("80");
		returnV.addElement("80");
		returnV.addElement("100");
		returnV.addElement("80");
		returnV.addElement("80");
		
		return returnV;
	}
	
	public Vector getTeaColTips() throws Exception
	{
		// Entries 4 and 5 put district user id before user name, matching the teacher row and
		// getTeaHeaders, which is the reverse of the student layout.
		Vector returnV=new Vector(1,1);
		returnV.addElement("teacher first name");
		returnV.addElement("teacher middle name");
		returnV.addElement("teacher lastname");
		returnV.addElement("teacher suffix");
		returnV.addElement("district user id");
		returnV.addElement("user name");
		returnV.addElement("password");
		returnV.addElement("email");
		returnV.addElement("teacher's school number");
		returnV.addElement("birth date");
		returnV.addElement("user type");
		return returnV;
	}
	
	public String createSchInList(HashMap selschoolsHM)
	{
		// Flattens the school vectors stored under every non-blank key of selschoolsHM into one
		// SQL IN-list of quoted values, doubling embedded single quotes. For example, a key mapped
		// to ["101","O'K"] gives '101','O''K'. Values follow map iteration order and duplicates
		// are kept. A null or empty map, or only blank entries, gives an empty string, which
		// callers read as no school filter.
		String schlistS="";
		if(selschoolsHM!=null && selschoolsHM.size()>0)
		{
			Iterator it = selschoolsHM.keySet().iterator();
			while(it.hasNext())
			{
				String distkeyS=(String)it.next();
				if(distkeyS==null){distkeyS="";}
				distkeyS=distkeyS.trim();
				if(!distkeyS.equals(""))
				{
					// The lookup uses the trimmed key, so a key stored with surrounding spaces
					// finds no vector and is skipped.
					Vector mschoolsV=(Vector)selschoolsHM.get(distkeyS);
					if(mschoolsV!=null && mschoolsV.size()>0)
					{
						for(int mI=0;mI<mschoolsV.size();mI++)
						{
							String mschS=mschoolsV.elementAt(mI).toString();
							if(mschS==null){mschS="";}
							mschS=mschS.trim();
							if(!mschS.equals(""))
							{
								mschS=mschS.replace("'","''");
								if(!schlistS.equals(""))
								{
									schlistS=schlistS+","+"'"+mschS+"'";
								}
								else
								{
									schlistS="'"+mschS+"'";
								}
							}
						}
					}
				}
			}
		}
		if(schlistS==null){schlistS="";}
		schlistS=schlistS.trim();
		return schlistS;
	}
	
	/**
	 * Queries stu0001 for one year and district and turns each student into a row with derived
	 * username, password, grade and program flags. Each optional filter is added only when its
	 * input is non-empty. School and grade lists are pasted into the SQL text, so they must
	 * already be comma lists of quoted values. exportsingleFileS "Y" selects the 21-column layout;
	 * anything else selects the 18-column one.
	 */
	public Vector createStudentVector(boolean activeOnlybool,String asofdateS,String yearS,String districtS,String gdfromS,String gdtoS,Connection inconn,HashMap selschoolsHM, String studentgradesS, String includeSchoolsS, String excludeSchoolsS, String exportsingleFileS, String defaultpasswordS) throws Exception
	{
		// getDistNum("caddo") yields "009". A districtS equal to it makes usernames the student id
		// and passwords a fixed literal.
		String caddoDistS=getDistNum("caddo");
		String schlistS="";
		try
		{
			// A non-empty selschoolsHM wins over includeSchoolsS. A null map throws here, is
			// caught, and leaves no school filter at all, ignoring includeSchoolsS too.
			if(!selschoolsHM.isEmpty())
			{
				schlistS=createSchInList(selschoolsHM);
			}
			else if(!includeSchoolsS.equals("")){schlistS=includeSchoolsS;}
		}
		catch(Exception e){e.printStackTrace();}
		asofdateS=StringUtil.scrub(asofdateS);
		yearS=StringUtil.scrub(yearS);
		districtS=StringUtil.scrub(districtS);
		gdfromS=StringUtil.scrub(gdfromS);
		gdtoS=StringUtil.scrub(gdtoS);
		
		Vector returnV=new Vector(1,1);
		String selS="select distinct stdistrict,stfname,stlname,stmidname,stsuffix,stssn,stsidno,stgrade,stbirthdate,stgender,stethnic,stenglishprof,stschool,ststutitle,ststateid,ststuemail from stu0001 "+
						"where styear=? and stdistrict=? ";
		if(!schlistS.equals("")){selS=selS+"and stschool in ("+schlistS+") ";}
		
		if(!excludeSchoolsS.equals("")){selS=selS+"and stschool not in ("+excludeSchoolsS+") ";}
		
		// The range filter needs both bounds; with only one set, no range filter is applied.
		if(!gdfromS.equals("") && !gdtoS.equals("")){selS=selS+"and (to_number(stgrade,'00') >= ? and to_number(stgrade,'00')<= ?) ";}
		if(studentgradesS!=null && !studentgradesS.equals("")){selS=selS+"and stgrade in ("+studentgradesS+") ";}
		// Keeps students with no leave date or one after asofdateS. It applies only when
		// activeOnlybool is true and a date is given.
		if(activeOnlybool && !asofdateS.equals("")){selS=selS+"and (stldate is null or stldate>to_date(?,'MM/dd/yyyy')) ";}
		selS=selS+"order by stschool,stlname,stfname";
		PreparedStatement sPS=dlink.prepareStatement(selS,false);
		sPS.setString(1, yearS);
		sPS.setString(2, districtS);
		// Placeholders are bound in SQL order: year at 1, district at 2, the grade bounds at 3 and
		// 4 when present, then the as-of date at the next index. With no grade range the date
		// binds to 3; with one it binds to 5. These conditions must match those that built selS,
		// and a non-numeric grade bound throws out of the method.
		int ndxI=3;
		if(!gdfromS.equals("") && !gdtoS.equals("")){sPS.setInt(ndxI, Integer.parseInt(gdfromS));ndxI++;sPS.setInt(ndxI, Integer.parseInt(gdtoS));ndxI++;}
		if(activeOnlybool && !asofdateS.equals(""))
		{
			sPS.setString(ndxI, asofdateS);
		}
		ResultSet sRS=sPS.executeQuery();
		// first() positions on row one and the do/while consumes it before calling next(), so
		// every row is visited. With no rows, none of the lookups below are built and an empty
		// vector is returned.
		if(sRS!=null && sRS.first())
		{
			// Lunch code-store lookup restricted to LU1 and LU2, built for the current date rather
			// than asofdateS.
			isInCodeStore inLunch=new isInCodeStore(new Date(),dlink.getConnection(),districtS,"LUNCH","'LU1','LU2'");
			PCLCalendarType10Record drec=new PCLCalendarType10Record(inconn);
			// Maps stored ethnicity codes to export labels. Codes 3 and 5 share one label, and any
			// other code exports as empty.
			HashMap ShortEthnicMap=new HashMap();
			ShortEthnicMap.put("0","White");
			ShortEthnicMap.put("1","African American");
			ShortEthnicMap.put("2","Hispanic");
			ShortEthnicMap.put("3","Asian/Pacific Islander");
			ShortEthnicMap.put("4","American Indian/Native");
			ShortEthnicMap.put("5","Asian/Pacific Islander");
			Date asofdateD=new Date();
			// asofdateD defaults to now and is replaced by the parsed date when one is given; a
			// malformed date string throws out of the method.
			if(!asofdateS.equals("")){SimpleDateFormat df=new SimpleDateFormat("MM/dd/yyyy");asofdateD=df.parse(asofdateS);df=null;}
			isInCodeStore migrantCS=null;
			// Migrant lookup for program code '21' as of asofdateD. If it cannot be built it stays
			// null, and every student then exports migrant N.
			try{migrantCS=new isInCodeStore(asofdateD,dlink.getConnection(),districtS,"PROGRAMS",""+"'21'");}
			catch(Exception e){e.printStackTrace();}
			// Special-education lookup used for the Disabled flag, as of the same date.
			isSped jsped=new isSped(asofdateD,dlink.getConnection());
			do
			{
				String StuFirst=StringUtil.scrub(sRS.getString("stfname"));
				String StuLast=StringUtil.scrub(sRS.getString("stlname"));
				String StuMid=StringUtil.scrub(sRS.getString("stmidname"));
				String sidno=StringUtil.scrub(sRS.getString("stsidno"));
				String StuSuffix=StringUtil.scrub(sRS.getString("stsuffix"));
				String StuBDate=StringUtil.scrub(sRS.getString("stbirthdate"));
				String Gender=StringUtil.scrub(sRS.getString("stgender"));
				String SchoolID=StringUtil.scrub(sRS.getString("stschool"));
				String stuethnicS=StringUtil.scrub(sRS.getString("stethnic"));
				
				String StuPrefix=StringUtil.scrub(sRS.getString("ststutitle"));
				String StuStateid=StringUtil.scrub(sRS.getString("ststateid"));
				String StuAlternateid="";
				String StuEmail=StringUtil.scrub(sRS.getString("ststuemail"));
				String StuGrade=StringUtil.scrub(sRS.getString("stgrade"));
				// "00" or "0" becomes K and "-1" becomes Pre-K. Other numeric grades lose leading
				// zeros, so "05" becomes "5". A non-numeric grade is printed and kept as stored.
				if(!StuGrade.equals(""))
				{
					if(StuGrade.equals("00") || StuGrade.equals("0"))
					{
						StuGrade="K";
					}
					else if(StuGrade.equals("-1"))
					{
						StuGrade="Pre-K";
					}
					else
					{
						try
						{
							StuGrade=String.valueOf(Integer.parseInt(StuGrade));
						}
						catch(Exception e){e.printStackTrace();}
					}
				}
				
				String Ethnic="";
				try
				{
					if(ShortEthnicMap.containsKey(stuethnicS)){Ethnic=StringUtil.scrub((String)ShortEthnicMap.get(stuethnicS));}
				}catch(Exception e){e.printStackTrace();}
				String usernameS="";
				try
				{
					// Outside district "009" the username is last name plus first initial, so Doe
					// and Jane give DoeJ. With an empty first name it is just the last name. In
					// district "009" it is the student id.
					if(!districtS.equals(caddoDistS))
					{
						usernameS=StuLast;
						if(StuFirst.length()>0)
						{
							usernameS=usernameS+StuFirst.substring(0,1);
						}
						usernameS=usernameS.trim();
					}
					else
					{
						usernameS=sidno;
					}
				}catch(Exception e){e.printStackTrace();}
				
				String distUseridS="";
				if(!districtS.equals(caddoDistS))
				{
					distUseridS=sidno;
				}
				else
				{
					distUseridS=sidno;
				}
				
				// A non-empty defaultpasswordS applies to every student, even in district "009".
				// Otherwise the password is last name plus first initial, or a fixed literal in
				// district "009". It starts as the bare last name, so a failure below leaves the
				// last name.
				String passwordS=StuLast;
				try
				{
					if(!defaultpasswordS.equals(""))
					{
						passwordS=defaultpasswordS;
					}
					else if(!districtS.equals(caddoDistS))
					{
						if(StuFirst.length()>0){passwordS=passwordS+StuFirst.substring(0,1);}
						passwordS=passwordS.trim();
					}
					else
					{
						passwordS="caddo1";
					}
				}catch(Exception e){e.printStackTrace();}
				
				// The flag comes from loading the raw stenglishprof value into a fresh
				// studentRecord and asking isLEP; any failure leaves N.
				String EnglishProf="N";
				try
				{
					studentRecord sturec=new studentRecord();
					if(sturec!=null)
					{
						sturec.setStenglishprof(sRS.getString("stenglishprof"));
						if(sturec.isLEP())
						{
							EnglishProf="Y";
						}
					}
					sturec=null;
				}catch(Exception e){e.printStackTrace();}
				
				// Y only when the student's lunch code contains LU1 or LU2; a missing student or a
				// lookup error leaves N.
				String disadvS="N";
				try
				{
					if(inLunch.isInCodeStore(sidno))
					{
						String lunchS=inLunch.getCode(sidno);
						if(lunchS.contains("LU1") || lunchS.contains("LU2"))
						{
							disadvS="Y";
						}
						lunchS=null;
					}
				}
				catch(Exception e){e.printStackTrace();}
				// Y when isSped reports the student disabled as of asofdateD; errors leave N.
				String disabledS="N";
				try
				{
					if(jsped!=null && jsped.isDisabled(sidno))
					{
						disabledS="Y";
					}
				}catch(Exception getdis)
				{
					getdis.printStackTrace();
				}
				
				try
				{
					// The calendar record reformats the stored birth date; on failure the stored
					// text is exported unchanged.
					if(!StuBDate.equals("") && drec!=null)
					{
						StuBDate=drec.formatdate(StuBDate);
					}
				}
				catch(Exception e){e.printStackTrace();}
				String migrantS="N";
				try
				{
					// Y when the student has a program-21 record whose first row carries a
					// non-empty code id. Any exception while reading that structure forces N.
					if(migrantCS!=null && migrantCS.isInCodeStore(sidno))
					{
						PamsData migPD=migrantCS.getRecords(sidno);
						if(migPD.first())
						{
							codeStoreRecord csr=(codeStoreRecord)((Vector)migPD.get_ROWS().elementAt(0)).elementAt(0);
							String migcodeS=csr.getCscodeid();
							csr=null;
							if(!migcodeS.equals(""))
							{
								migrantS="Y";
							}
							migcodeS=null;
						}
						migPD=null;
					}
				}catch(Exception e){migrantS="N";}
				
				Vector row = new Vector(1,1);
				// Column order must match getStuHeaders for the same flag. The 18-column layout
				// puts user type "0" eighth. The 21-column layout adds prefix, an always-empty
				// alternate id and email, caps username at 20, swaps migrant and disadvantaged,
				// and ends with school and user type. FixData cuts each text field to the given
				// length.
				if(!exportsingleFileS.equals("Y"))
				{
					row.addElement(FixData(StuFirst,20));
					row.addElement(FixData(StuMid,20));
					row.addElement(FixData(StuLast,20));
					row.addElement(FixData(StuSuffix,5));
					row.addElement(FixData(usernameS,255));
					row.addElement(FixData(distUseridS,20));
					row.addElement(FixData(passwordS,255));
					row.addElement("0");
					row.addElement(StuGrade);
					row.addElement(FixData(SchoolID,12));
					row.addElement(StuBDate);
					row.addElement(Gender);
					row.addElement(FixData(StuStateid,20));
					row.addElement(FixData(Ethnic,255));
					row.addElement(disabledS);
					row.addElement(EnglishProf);
					row.addElement(disadvS);
					row.addElement(migrantS);
				}
				else
				{
					row.addElement(FixData(distUseridS,20));
					row.addElement(FixData(StuFirst,20));
					row.addElement(FixData(StuLast,20));
					row.addElement(FixData(StuPrefix,5));
					row.addElement(FixData(StuMid,20));
					row.addElement(FixData(StuSuffix,5));
					row.addElement(FixData(StuStateid,20));
					row.addElement(FixData(StuAlternateid,20));
					row.addElement(FixData(usernameS,20));
					row.addElement(FixData(StuEmail,255));
					row.addElement(FixData(passwordS,255));
					row.addElement(StuGrade);
					row.addElement(StuBDate);
					row.addElement(Gender);
					row.addElement(FixData(Ethnic,255));
					row.addElement(disabledS);
					row.addElement(EnglishProf);
					row.addElement(migrantS);
					row.addElement(disadvS);
					row.addElement(FixData(SchoolID,12));
					row.addElement("0");
				}
				returnV.addElement((Vector)row.clone());
 			}
			while(sRS.next());
		}
		return returnV;
	}
	
	//Teacher variables
	/*
	 * First Name
	 * Middle Name
	 * Last Name
	 * Suffix
	 * District User ID
	 * User Name
	 * Password
	 * Email
	 * School SIS ID
	 * Birth Date
	 * User Type
	 */
	public Vector createTeacherVector(String yearS,String districtS,Connection inconn,HashMap selschoolsHM, String includeSchoolsS, String excludeSchoolsS) throws Exception
	{
		// Queries personalinfo joined to resource for staff with no leave date or one after today,
		// assigned in the year and district. It builds 11-column rows in getTeaHeaders order.
		// Every exception, including one mid-loop, is caught here, so the caller gets whatever
		// rows were built so far, possibly none.
		Vector returnV=new Vector(1,1);
		try
		{
			boolean coursesLimitB=false;
			String exclobjlistS="";
			try
			{
				// The "excludeobjfuncts" option is read from the non-cron application settings
				// even when startCron is the caller. formatCSV prepares it for the NOT IN clause
				// below.
				exclobjlistS=getWebOption("excludeobjfuncts",dlink,districtS);
				if(!exclobjlistS.equals("")){exclobjlistS=StringUtil.formatCSV(exclobjlistS,false);}
			}
			catch(Exception e){e.printStackTrace();}
			String caddoDistS=getDistNum("caddo");
			String schlistS="";
			try
			{
				if(!selschoolsHM.isEmpty())
				{	
					schlistS=createSchInList(selschoolsHM);
				}
				else if(!includeSchoolsS.equals("")){schlistS=includeSchoolsS;}
			}
			catch(Exception e){e.printStackTrace();}
					
			yearS=StringUtil.scrub(yearS);districtS=StringUtil.scrub(districtS);
			String contractyrS="";
			try
			{
				// Contract year is "20" plus the first two characters of yearS, so "2324" gives
				// "2023". A yearS shorter than two characters throws here, leaves the value empty
				// and disables the position filter.
				contractyrS="20"+yearS.substring(0,2);
			}
			catch(Exception e){e.printStackTrace();}
			String selS="select distinct personalinfo.recnum, pesid, pefirstname,pelastname,pemiddlename,reschool, peemailtype1,peemail1,peemailtype2,peemail2,peemailtype3,peemail3,pegensuffix,pebirthdate from personalinfo,resource  ";
			// pesitpos is joined only when the exclusion list, contract year and district are all
			// non-empty. The same test adds its WHERE terms and binds parameters 4 and 5, so all
			// three copies of the condition must change together.
			if(!exclobjlistS.equals("") && !contractyrS.equals("") && !districtS.equals("")){selS=selS+",pesitpos ";}
			selS=selS+
					"where pedistrict=? and (peleavedate is null or peleavedate>current_date) and reyear=? and redistrict=? and restaffnum=pesid ";
			if(!schlistS.equals("")){selS=selS+"and reschool in ("+schlistS+") ";}
			
			if(!excludeSchoolsS.equals("")){selS=selS+"and reschool not in ("+excludeSchoolsS+") ";}
			
			if(!exclobjlistS.equals("") && !contractyrS.equals("") && !districtS.equals(""))
			{
				// A teacher is kept only if a position row exists for the district-prefixed site,
				// the contract year and an object/function pair outside the excluded list. Select
				// distinct collapses the many resource and position rows into one row per teacher
				// and school.
				selS=selS+
				"and (ref=personalinfo.recnum and site=(? || reschool) "+
				"and schoolyr=? and obj||func not in ("+exclobjlistS+")) ";
			}
			selS=selS+"order by reschool,pelastname,pefirstname,pemiddlename";
			PreparedStatement sPS=dlink.prepareStatement(selS,false);
			// Bind order follows the SQL: district, year, district, then the site district and
			// contract year when the position filter is on.
			sPS.setString(1,districtS);
			sPS.setString(2,yearS);
			sPS.setString(3,districtS);
			if(!exclobjlistS.equals("") && !contractyrS.equals("") && !districtS.equals(""))
			{
				sPS.setString(4,districtS);
				sPS.setString(5,contractyrS);
			}
			ResultSet sRS=sPS.executeQuery();
			if(sRS!=null && sRS.first())
			{
				PCLCalendarType10Record drec=new PCLCalendarType10Record(inconn);
				do
				{
					String schS=StringUtil.scrub(sRS.getString("reschool"));
					
					String fnameS=StringUtil.scrub(sRS.getString("pefirstname"));
					String lnameS=StringUtil.scrub(sRS.getString("pelastname"));
					String midnameS=StringUtil.scrub(sRS.getString("pemiddlename"));
					String pegensuffixS=StringUtil.scrub(sRS.getString("pegensuffix"));
					String idS=StringUtil.scrub(sRS.getString("pesid"));
					
					String emt1S=StringUtil.scrub(sRS.getString("peemailtype1"));
					String email1S=StringUtil.scrub(sRS.getString("peemail1"));
					String emt2S=StringUtil.scrub(sRS.getString("peemailtype2"));
					String email2S=StringUtil.scrub(sRS.getString("peemail2"));
					String emt3S=StringUtil.scrub(sRS.getString("peemailtype3"));
					String email3S=StringUtil.scrub(sRS.getString("peemail3"));
					String birthdateS=StringUtil.scrub(sRS.getString("pebirthdate"));
					try
					{
						if(!birthdateS.equals("") && drec!=null){birthdateS=drec.formatdate(birthdateS);}
					}
					catch(Exception e){e.printStackTrace();}
					
					String usernameS="";
					if(!districtS.equals(caddoDistS))
					{
						usernameS=lnameS;
						if(fnameS.length()>0)
						{
							usernameS=usernameS+fnameS.substring(0,1);
						}
						usernameS=usernameS.trim();
					}
					else
					{
						usernameS=idS;
					}
					
					// Teacher passwords ignore the defaultpassword option. They are first initial,
					// middle initial, then last name, so Jane Q Doe gives JQDoe; district "009"
					// gets a fixed literal.
					String passwordS="";
					if(!districtS.equals(caddoDistS))
					{
						if(!fnameS.equals("")){passwordS=fnameS.substring(0,1);}
						if(!midnameS.equals("")){passwordS=passwordS+midnameS.substring(0,1);}
						passwordS=passwordS+lnameS;
					}
					else{passwordS="caddo1";}
					
					// Picks the first of the three addresses whose type code is "2". Failing that
					// it takes the first non-empty address in slot order, then strips all spaces.
					String emailS="";
					try
					{
						if(emt1S.equals("2")){emailS=email1S;}
						else if(emt2S.equals("2")){emailS=email2S;}
						else if(emt3S.equals("2")){emailS=email3S;}
						if(emailS.equals(""))
						{
							emailS=email1S;
							if(emailS.equals("")){emailS=email2S;if(emailS.equals("")){emailS=email3S;}}
						}
					}
					catch(Exception genemail){genemail.printStackTrace();}
					if(!emailS.equals(""))
					{
						emailS=emailS.replaceAll(" ","");
					}
					
					String distUseridS="";
					if(!districtS.equals(caddoDistS))
					{
						distUseridS=idS;
					}
					else
					{
						distUseridS=idS;
					}
					
					// Row order matches getTeaHeaders and getTeaColTips. District user id precedes
					// username, and user type is "1" where students carry "0".
					Vector tV=new Vector(1,1);
					tV.addElement(FixData(fnameS,20));
					tV.addElement(FixData(midnameS,20));
					tV.addElement(FixData(lnameS,20));
					tV.addElement(FixData(pegensuffixS,5));
					tV.addElement(FixData(distUseridS,20));
					tV.addElement(FixData(usernameS,255));
					tV.addElement(FixData(passwordS,255));
					tV.addElement(FixData(emailS,255));
					tV.addElement(FixData(schS,12));
					tV.addElement(birthdateS);
					tV.addElement("1");//defined user type
					returnV.addElement(tV);
					tV=null;
				}
				while(sRS.next());
			}
		}catch(Exception e){e.printStackTrace();}
		return returnV;
	}
	
	//Builds the class enrollment rows through BuildClassEnrollData
	public Vector createEnrollVector(boolean activeOnlybool,String asofdateS,String yearS,String districtS,String gdfromS,String gdtoS,Connection inconn,HashMap selschoolsHM,secAdd sa, String studentgradesS, String includeSchoolsS, String excludeSchoolsS)throws Exception
	{
		// Returns the table's row vector itself, or an empty vector when the query found nothing
		// or failed; exceptions are printed, not thrown.
		Vector returnV=new Vector();
		try
		{
			String schlistS="";
			try
			{
				if(!selschoolsHM.isEmpty())
				{
					schlistS=createSchInList(selschoolsHM);
				}
				else if(!includeSchoolsS.equals("")){schlistS=includeSchoolsS;}
			}
			catch(Exception e){e.printStackTrace();}
			

			asofdateS=StringUtil.scrub(asofdateS);
			yearS=StringUtil.scrub(yearS);
			districtS=StringUtil.scrub(districtS);
			gdfromS=StringUtil.scrub(gdfromS);
			gdtoS=StringUtil.scrub(gdtoS);
		        
			// Filters reach BuildClassEnrollData through these map keys, with activeOnly as the
			// text "true" or "false"; the key names must match what BuildClassEnrollData reads.
			HashMap param = new HashMap();
			param.put("Year",yearS);
			param.put("District",districtS);
			param.put("School",schlistS);
			param.put("GradeFrom",gdfromS);
			param.put("GradeTo",gdtoS);
			
			if(activeOnlybool){param.put("activeOnly", "true");}
			else{param.put("activeOnly", "false");}
			
			param.put("AsOfDate", asofdateS);
			param.put("studentgrades",studentgradesS);
			param.put("excludeSchools",excludeSchoolsS);
								   
			PamsData table = BuildClassEnrollData(inconn, param, sa);
			if (table.first())
			{
				returnV = table.get_ROWS();
			}
			else { System.out.println("No first row found in the table."); }
		}
		catch (Exception e)
		{
			System.out.println("Error creating the Student/Teacher/Class List: " + e.getMessage());
			e.printStackTrace();
		}
		
		return returnV;
	}
	
	/**
	 * Joins students to their scheduled sections in schedprd and to the resource row for the same
	 * school and section. It yields one 4-column row per distinct student, school, course, section
	 * and staff number. Errors are logged only when sa is non-null, so with a null sa failures
	 * just mean fewer or no rows. The returned table always has its rows set.
	 */
	public PamsData BuildClassEnrollData(Connection con, HashMap param, secAdd sa)
	{
		PamsData table = new PamsData();
		Vector data = new Vector();
		Vector headerNames = new Vector();
		
		try
		{
			// Uses its own link on con rather than the dlink field.
			PCLDataLink dlink2 = new PCLDataLink(con);
			String caddoDistS=getDistNum("caddo");
			String query = "", Year = "", District = "", School = "";
			boolean activeOnly = false;
			String AsOfDate = "", GradeFrom = "", GradeTo = "";
			String studentgradesS="";
			String excludeSchoolsS="";
			
			try
			{
				Year = StringUtil.scrub((String)param.get("Year"));
				District = StringUtil.scrub((String)param.get("District"));
				School = StringUtil.scrub((String)param.get("School"));
				// Backticks in the school list are turned into single quotes, so callers may quote
				// with either character.
				School=School.replace("`","'");
				if(sa!=null){miscLogFile.log(sa.getUserName(), "stClassworksExportUtil", "School test: "+School);}
				GradeFrom = StringUtil.scrub((String)param.get("GradeFrom"));
				GradeTo = StringUtil.scrub((String)param.get("GradeTo"));
				
				String temp = StringUtil.scrub((String)param.get("activeOnly"));
				if(temp.equals("true")){activeOnly = true;}else{activeOnly = false;}
				AsOfDate = StringUtil.scrub((String)param.get("AsOfDate"));
				// studentgrades and excludeSchools are taken unscrubbed and only when present. A
				// null stored under either key throws at the checks below and ends the method with
				// no rows.
				if(param.containsKey("studentgrades")){studentgradesS=(String)param.get("studentgrades");}
				if(param.containsKey("excludeSchools")){excludeSchoolsS=(String)param.get("excludeSchools");}
			}
			catch (Exception e)
			{
				if(sa!=null)
				{
					miscLogFile.log(sa.getUserName(), "stClassworksExportUtil", "Error trying to gather the setup data.");
					miscLogFile.logStackTrace(sa.getUserName(), "stClassworksExportUtil", e.getMessage(), e.getStackTrace());
				}
			}
			
			query="select distinct stsidno, stschool, sccor, scsec, restaffnum ";
			query+="from stu0001, schedprd, resource where ";
			query+="styear = ? and stdistrict = ? ";
			if(!School.equals("")){query+="and stschool in ("+School+") ";}
			
			if(!excludeSchoolsS.equals("")){query=query+"and stschool not in ("+excludeSchoolsS+") ";}
			
			boolean gradeRangeB=!GradeFrom.equals("") && !GradeTo.equals("");
			if(gradeRangeB){query+="and (to_number(stgrade,'00') >= ? and to_number(stgrade,'00') <= ?) ";}
			if(!studentgradesS.equals("")){query+="and stgrade in ("+studentgradesS+") ";}
			// Needs both activeOnly and a date, and the same flag drives the binding below.
			boolean asOfB=activeOnly && !AsOfDate.equals("");
			if(asOfB)
			{
				query+="and (stldate is null or stldate>to_date(?, 'MM/dd/yyyy')) ";
			}
			// Rows with a null or blank section are skipped. The resource row must share the
			// school and section, giving the staff number for that section.
			query+="and scyear = ? and scdistrict = ? and scschool = stschool ";
			query+="and scsidno = stsidno and (scsec is not null and scsec <> '') ";
			query+="and reyear = ? and redistrict = ? and reschool = stschool ";
			query+="and resection=scsec ";
			query+="order by stschool,stsidno";
			
			PreparedStatement qPS = dlink2.prepareStatement(query,false);
			// Bind order follows the SQL: year and district, optional grade bounds, optional as-of
			// date, then year and district for schedprd and again for resource. With both options
			// the last four bind to 6 through 9; with neither, to 3 through 6.
			int ndxI=1;
			qPS.setString(ndxI++, Year);
			qPS.setString(ndxI++, District);
			if(gradeRangeB)
			{
				qPS.setInt(ndxI++, Integer.parseInt(GradeFrom));
				qPS.setInt(ndxI++, Integer.parseInt(GradeTo));
			}
			if(asOfB){qPS.setString(ndxI++, AsOfDate);}
			qPS.setString(ndxI++, Year);
			qPS.setString(ndxI++, District);
			qPS.setString(ndxI++, Year);
			qPS.setString(ndxI++, District);
			ResultSet rs = qPS.executeQuery();
			
			if (rs.first())
			{
				// first() tests for any row, then beforeFirst() rewinds so the while loop reads
				// from the start.
				rs.beforeFirst();
				while(rs.next())
				{
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					String teaidS = StringUtil.scrub(rs.getString("restaffnum"));
					String courseS = StringUtil.scrub(rs.getString("sccor"));
					String schS=StringUtil.scrub(rs.getString("stschool"));
					
					
					String studistIdS="";
					if(!District.equals(caddoDistS))
					{
						studistIdS=sidno;
					}
					else
					{
						studistIdS=sidno;
					}
					
					String teadistIdS="";
					if(!District.equals(caddoDistS))
					{
						teadistIdS=teaidS;
					}
					else
					{
						teadistIdS=teaidS;
					}
					
					// Matches getEnrollHeaders: student id, the course code as class name capped
					// at 20, teacher staff number, then school.
					Vector row = new Vector();
					row.addElement(FixData(studistIdS,255));
					row.addElement(FixData(courseS,20));
					row.addElement(FixData(teadistIdS,255));
					row.addElement(FixData(schS,12));
					
					data.addElement((Vector)row.clone());
			
					row=null;
				}
			}
			else
			{
				if(getDebug())
				{
					if(sa!=null){miscLogFile.log(sa.getUserName(), "stClassworksExportUtil", "Query returned no data.");}
				}
			}
		}
		catch (Exception e)
		{
			if(sa!=null)
			{
				miscLogFile.log(sa.getUserName(), "stClassworksExportUtil", "Error trying to gather the table data.");
				miscLogFile.logStackTrace(sa.getUserName(), "stClassworksExportUtil", e.getMessage(), e.getStackTrace());
			}
		}
		
		table.set_ROWS(data);
		
		return table;
	}
	
	/**
	 * Scrubs the value and cuts it to at most size characters, so a 25-character name with size 20
	 * keeps the first 20. Shorter values are returned as is, never padded.
	 */
	private String FixData(String data, int size)
	{
		String temp = StringUtil.scrub(data);
		try
		{
			if(temp.length() == size)							 {return temp;}
			else if(temp.length() > size)  {temp = temp.substring(0, size);}
		} catch(Exception e) {}
		return temp;
	}
	
	/*Vector format
	 * Student District User Id
	 * Class Name
	 * Teacher District User Id
	 * School Number
	 */
	public Vector classEnrollColSizes() throws Exception
	{
		// Four equal widths for the enrollment columns listed above.
		Vector returnV=new Vector(1,1);
		returnV.addElement("145");
		returnV.addElement("145");
		returnV.addElement("145");
		returnV.addElement("145");
		
		return returnV;
	}
	
	public Vector classEnrollColTips() throws Exception
	{
		Vector returnV=new Vector(1,1);
		returnV.addElement("student district user id");
		returnV.addElement("scheduled course name");
		returnV.addElement("teacher district user id");
		returnV.addElement("school number");
		return returnV;
	}
	
	public void writeOutFile(String infilenameS,String schnumS,boolean addschtonameBool,Vector writedataV,Vector headerV) throws Exception
	{
		// A null name or school becomes empty. No file is created or replaced unless the name is
		// non-empty and there is at least one data row and one header, so a run with no rows
		// leaves any earlier file in place.
		infilenameS=infilenameS==null?"":infilenameS.trim();schnumS=schnumS==null?"":schnumS.trim();
		if(writedataV==null){writedataV=new Vector(1,1);}
		if(headerV==null){headerV=new Vector(1,1);}
		
		if(!infilenameS.equals("") && writedataV.size()>=1 && headerV.size()>=1)
		{
			// The school number and "_" are prefixed to the whole string passed, including any
			// directory part; every caller shown passes false.
			if(addschtonameBool){infilenameS=schnumS+"_"+infilenameS;}
			// Constructing the FileWriter already creates or truncates the file, so createNewFile
			// finds it present and isFile is true. Earlier content is replaced, not appended.
			FileWriter myFile=new FileWriter(infilenameS);
			File outPut=new File(infilenameS);
			outPut.createNewFile();
			if(outPut.isFile())
			{
				PrintWriter pw=new PrintWriter(myFile);
				for(int hI=0;hI<headerV.size();hI++)
				{
					// Each header and value loses its double quotes and commas, is wrapped in
					// double quotes and is joined with commas. The value a,"b" is written as "ab",
					// and lines end with a bare \n.
					String headS=StringUtil.scrub(headerV.elementAt(hI).toString());
					headS=headS.replaceAll("\"","");
					headS=headS.replaceAll(",","");
					pw.print("\""+headS+"\"");
					if(hI<headerV.size()-1){pw.print(",");}
				}
				pw.print("\n");
				for(int tI=0;tI<writedataV.size();tI++)
				{
					Vector tV=(Vector)writedataV.elementAt(tI);
					for(int vI=0;vI<tV.size();vI++)
					{
						String valS=tV.elementAt(vI).toString();valS=valS==null?"":valS.trim();
						valS=valS.replaceAll("\"","");
						valS=valS.replaceAll(",","");
						pw.print("\""+valS+"\"");
						if(vI<tV.size()-1){pw.print(",");}
					}
					pw.print("\n");
				}
				pw.flush();
				// Closing the PrintWriter also closes the FileWriter beneath it.
				pw.close();
			}
		}
	}
	
	/**
	 * Only the name "caddo" maps to a district number, "009"; any other name gives an empty
	 * string.
	 */
	private String getDistNum(String distnameS)
	{
		String dnumS="";
		
		if(distnameS.equals("caddo"))
		{
			dnumS="009";
		}
		return dnumS;
	}
	
	/**
	 * Reads an option from the non-cron application settings.
	 */
	private String getWebOption(String woparamS,PCLDataLink dlink,String distS)
	{
		return getWebOption(woparamS,dlink,distS,"N");
	}
	
	/**
	 * Looks up one weboptions value by district and parameter under application "classworks", or
	 * "classworkscron" when cronS is "Y". Returns the scrubbed value of the first matching row. No
	 * match or a failed query gives an empty string, which callers treat as unset.
	 */
	private String getWebOption(String woparamS,PCLDataLink dlink,String distS,String cronS)
	{
		String optS="";
		try
		{
			String appnameS="classworks";
			if(cronS.equals("Y")){appnameS="classworkscron";}
			String selS="select wovalue from weboptions where woapplication='"+appnameS+"' "+
						"and wodistrict=? and woparameter=?";
			PreparedStatement sPS=dlink.prepareStatement(selS);
			sPS.setString(1,distS);
			sPS.setString(2,woparamS);
			
			ResultSet sRS=sPS.executeQuery();
			if(sRS!=null && sRS.first())
			{
				optS=StringUtil.scrub(sRS.getString("wovalue"));
			}
		}
		catch(Exception e){e.printStackTrace();}
		return optS;
	}
	
	/**
	 * Unattended export for the district named by params "district". It reads the current school
	 * year, today's date and the cron options, builds the row vectors and writes files under the
	 * "exportlocation" option. It always returns an empty PamsData, and a failure in one stage is
	 * printed while later stages still run with whatever rows exist.
	 */
	private PamsData startCron(HashMap params, PCLDataLink indlink)
	{
		PamsData cronPD=new PamsData();
		try
		{
			System.out.println("CLASSWORKS CRON EXPORT RUN   VERS:  04.01.16.1 XYZ");
			// Must come first: getWebOption and every row builder below query through this field.
			dlink=indlink;
			String schoolYearS="";
			String schoolDistrictS=StringUtil.scrub((String)params.get("district"));
			try
			{
				getCurrYear cy=new getCurrYear(dlink.getConnection());schoolYearS=StringUtil.scrub(cy.getDate());cy=null;
			}
			catch(Exception getyr)
			{
				getyr.printStackTrace();
				System.out.println("exception getyr is:  "+getyr.toString());
			}
			String exportlocationS="";
			
			String singleenrollfilenameS="Enrolldata.csv";
			String stufilenameS="Studentdata.csv";
			String teafilenameS="Teadata.csv";
			String enrollfilenameS="Classdata.csv";
			
			try
			{
				exportlocationS=getWebOption("exportlocation",dlink,schoolDistrictS,"Y");
			}
			catch(Exception e){e.printStackTrace();}
			// With no export location configured, nothing is built or written.
			if(exportlocationS.equals("")){return new PamsData();}
			
			// Defaults to "Y" when unset or unreadable. "Y" writes only the single student file in
			// the 21-column layout; any other value writes separate student, teacher and class
			// files.
			String singleenrollfileonlyS="Y";
			try
			{
				singleenrollfileonlyS=getWebOption("enrollfileonly",dlink,schoolDistrictS,"Y");
			}
			catch(Exception e){e.printStackTrace();singleenrollfileonlyS="Y";}
			if(singleenrollfileonlyS.equals("")){singleenrollfileonlyS="Y";}
			
				// Each file-name option below falls back to its default name when empty.
				try
				{
					String tenrollfilenameS=getWebOption("singleenrollfilename",dlink,schoolDistrictS,"Y");
					if(!tenrollfilenameS.equals("")){singleenrollfilenameS=tenrollfilenameS;}
				}
				catch(Exception e){e.printStackTrace();}
				if(singleenrollfilenameS.equals("")){singleenrollfilenameS="Enrolldata.csv";}
			
				try
				{
					String tstufilenameS=getWebOption("stufilename",dlink,schoolDistrictS,"Y");
					if(!tstufilenameS.equals("")){stufilenameS=tstufilenameS;}
				}
				catch(Exception e){e.printStackTrace();}
				if(stufilenameS.equals("")){stufilenameS="Studentdata.csv";}
				
				try
				{
					String tteafilenameS=getWebOption("teafilename",dlink,schoolDistrictS,"Y");
					if(!tteafilenameS.equals("")){teafilenameS=tteafilenameS;}
				}
				catch(Exception e){e.printStackTrace();}
				if(teafilenameS.equals("")){teafilenameS="Teadata.csv";}
				
				try
				{
					String tenrollfilenameS=getWebOption("enrollfilename",dlink,schoolDistrictS,"Y");
					if(!tenrollfilenameS.equals("")){enrollfilenameS=tenrollfilenameS;}
				}
				catch(Exception e){e.printStackTrace();}
				if(enrollfilenameS.equals("")){enrollfilenameS="Classdata.csv";}
			
			// The include, exclude and grade options pass through formatCSV before being pasted
			// into the row queries' IN clauses.
			String includeSchoolsS="";
			try
			{
				includeSchoolsS=getWebOption("includeschools",dlink,schoolDistrictS,"Y");
				if(!includeSchoolsS.equals("")){includeSchoolsS=StringUtil.formatCSV(includeSchoolsS,false);}
			}
			catch(Exception e){e.printStackTrace();}
			
			String excludeSchoolsS="";
			try
			{
				excludeSchoolsS=getWebOption("excludeschools",dlink,schoolDistrictS,"Y");
				if(!excludeSchoolsS.equals("")){excludeSchoolsS=StringUtil.formatCSV(excludeSchoolsS,false);}
			}
			catch(Exception e){e.printStackTrace();}
			String studentgradesS="";
			try
			{
				studentgradesS=getWebOption("stugrades",dlink,schoolDistrictS,"Y");
				if(!studentgradesS.equals("")){studentgradesS=StringUtil.formatCSV(studentgradesS,false);}
			}
			catch(Exception e){e.printStackTrace();}
			
			String defaultpasswordS="";
			try
			{
				defaultpasswordS=getWebOption("defaultpassword",dlink,schoolDistrictS,"Y");
			}
			catch(Exception e){e.printStackTrace();}
			
				
			Vector studentRowsV=new Vector(1,1);
			Vector teacherRowsV=new Vector(1,1);
			Vector classEnrollV=new Vector(1,1);
			// Today in MM/dd/yyyy, the format the queries' to_date and the student date parse
			// expect. Passed with activeOnly true, it limits students and enrollments to those not
			// yet left.
			String asofdateS="";
			try
			{
				SimpleDateFormat dateform=new SimpleDateFormat();
				GregorianCalendar realDate=new GregorianCalendar();
				dateform.applyPattern("MM/dd/yyyy");
				asofdateS=StringUtil.scrub(dateform.format(realDate.getTime()));
				realDate=null;
				dateform=null;
			}
			catch(Exception e){e.printStackTrace();}
			try
			{
				// Empty grade bounds and an empty school map leave school selection to
				// includeSchoolsS, and the single-file flag picks the student column layout.
				studentRowsV=createStudentVector(true,asofdateS,schoolYearS,schoolDistrictS,"","",dlink.getConnection(),new HashMap(),studentgradesS,includeSchoolsS,excludeSchoolsS,singleenrollfileonlyS,defaultpasswordS);
			}
			catch(Exception e){e.printStackTrace();}
			
			try
			{
				// Teacher and enrollment rows are built only when separate files are wanted;
				// otherwise their vectors stay empty.
				if(!singleenrollfileonlyS.equals("Y"))
				{
					teacherRowsV=createTeacherVector(schoolYearS,schoolDistrictS,dlink.getConnection(),new HashMap(),includeSchoolsS,excludeSchoolsS);
				}
			}catch(Exception e){e.printStackTrace();}
			
			try
			{
				if(!singleenrollfileonlyS.equals("Y"))
				{
					classEnrollV=createEnrollVector(true,asofdateS,schoolYearS,schoolDistrictS,"","",dlink.getConnection(),new HashMap(),null,studentgradesS,includeSchoolsS,excludeSchoolsS);
				}
			}catch(Exception e){e.printStackTrace();}
			
			// The layout flag given to buildStuFile equals the one used to build the rows, so
			// headers and columns line up.
			if(!singleenrollfileonlyS.equals("Y"))
			{
				buildStuFile(studentRowsV,exportlocationS,stufilenameS,singleenrollfileonlyS);
				buildTeaFile(teacherRowsV,exportlocationS,teafilenameS);
				buildEnrollFile(classEnrollV,exportlocationS,enrollfilenameS);
			}
			else
			{
				buildStuFile(studentRowsV,exportlocationS,singleenrollfilenameS,singleenrollfileonlyS);
			}
		}
		catch(Exception e){e.printStackTrace();}
		return cronPD;
	}
	
	/**
	 * Copies each row as strings, adds a .csv suffix and a trailing slash on the location when
	 * missing, then writes with headers for the chosen layout. For example, "/exports" and
	 * "Studentdata" give "/exports/Studentdata.csv".
	 */
	private void buildStuFile(Vector studentRowsV,String exportlocationS,String stufilenameS, String singleenrollfileonlyS)
	{
		try
		{
			Vector headersV=getStuHeaders(singleenrollfileonlyS);
			Vector outV=new Vector(1,1);
			for(int nI=0;nI<studentRowsV.size();nI++)
			{
				Vector tV=(Vector)studentRowsV.elementAt(nI);
				Vector tmpV=new Vector(1,1);
				for(int tI=0;tI<tV.size();tI++)
				{
					tmpV.addElement(tV.elementAt(tI).toString());
				}
				outV.addElement(tmpV);
			}
			String filenameS=stufilenameS;
			if(!filenameS.endsWith(".csv"))
			{
				filenameS=filenameS+".csv";
			}
			if(!exportlocationS.endsWith("/"))
			{
				exportlocationS=exportlocationS+"/";
			}
			writeOutFile(exportlocationS+filenameS,"",false,outV,headersV);
		}
		catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Same conversion and path building as buildStuFile, with the 11 teacher headers.
	 */
	private void buildTeaFile(Vector teacherRowsV,String exportlocationS, String teafilenameS)
	{
		try
		{
			Vector headersV=getTeaHeaders();
			Vector outV=new Vector(1,1);
			for(int nI=0;nI<teacherRowsV.size();nI++)
			{
				Vector tV=(Vector)teacherRowsV.elementAt(nI);
				Vector tmpV=new Vector(1,1);
				for(int tI=0;tI<tV.size();tI++)
				{
					tmpV.addElement(tV.elementAt(tI).toString());
				}
				outV.addElement(tmpV);
			}
			
			String filenameS=teafilenameS;
			if(!filenameS.endsWith(".csv")){filenameS=filenameS+".csv";}
			if(!exportlocationS.endsWith("/")){exportlocationS=exportlocationS+"/";}
			writeOutFile(exportlocationS+filenameS,"",false,outV,headersV);
		}
		catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Same conversion and path building, with the four enrollment headers.
	 */
	private void buildEnrollFile(Vector classEnrollV,String exportlocationS, String enrollfilenameS)
	{
		try
		{
			Vector headersV=getEnrollHeaders();
			Vector outV=new Vector(1,1);
			for(int nI=0;nI<classEnrollV.size();nI++)
			{
				Vector tV=(Vector)classEnrollV.elementAt(nI);
				Vector tmpV=new Vector(1,1);
				for(int tI=0;tI<tV.size();tI++)
				{
					tmpV.addElement(tV.elementAt(tI).toString());
				}
				outV.addElement(tmpV);
			}
			String filenameS=enrollfilenameS;
			if(!filenameS.endsWith(".csv")){filenameS=filenameS+".csv";}
			if(!exportlocationS.endsWith("/")){exportlocationS=exportlocationS+"/";}
			writeOutFile(exportlocationS+filenameS,"",false,outV,headersV);
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Returns the 18-name list unless the flag is "Y", and the 21-name list when it is. Each list
	 * must keep the column order createStudentVector uses for the same flag.
	 */
	private Vector getStuHeaders(String issingleenrollfileS)
	{
		Vector headersV=new Vector(1,1);
		try
		{
			if(!issingleenrollfileS.equals("Y"))
			{
				String[] headers={"First Name",
						  "Middle Name",
						  "Last Name",
						  "Suffix",
						  "Username",
						  "District User ID",
						  "Password",
						  "User Type",
						  "Grade",
						  "School SIS ID",
						  "Birth Date",
						  "Gender",
						  "State User ID",
						  "Ethnicity",
						  "Disabled",
						  "Limited English",
						  "Economically Disadvantaged",
						  "Migrant"};
				headersV=buildheadVector(headers);
			}
			else
			{
				String[] headers={"District User ID",
							  "First Name",
							  "Last Name",
							  "Prefix",
							  "Middle Name",
							  "Suffix",
							  "State User ID",
							  "Alternate User ID",
							  "Username",
							  "Email",
							  "Password",
							  "Grade",
							  "Birth Date",
							  "Gender",
							  "Ethnicity",
							  "Disability",
							  "Limited English Proficiency",
							  "Migrant",
							  "Economically Disadvantaged",
							  "School SIS ID",
							  "User Type"};
				headersV=buildheadVector(headers);
			}
		}
		catch(Exception e){e.printStackTrace();}
		return headersV;
	}
	private Vector getTeaHeaders()
	{
		Vector headersV=new Vector(1,1);
		try
		{
			String[] headers={"First Name",
			  "Middle Name",
			  "Last Name",
			  "Suffix",
			  "District User ID",
			  "Username",
			  "Password",
			  "Email",
			  "School SIS ID",
			  "Birth Date",
			  "User Type"};
			headersV=buildheadVector(headers);
		}
		catch(Exception e){e.printStackTrace();}
		return headersV;
	}
	private Vector getEnrollHeaders()
	{
		Vector headersV=new Vector(1,1);
		try
		{
			String[] headers={"Student District User Id",
			  "Class Name",
			  "Teacher District User Id",
			  "School SIS ID"};
			headersV=buildheadVector(headers);
		}
		catch(Exception e){e.printStackTrace();}
		return headersV;
	}
	
	/**
	 * Copies the array into a Vector, the form writeOutFile takes for headers.
	 */
	private Vector buildheadVector(String[] headers)
	{
		Vector headV=new Vector(1,1);
		try
		{
			for(int h=0;h<headers.length;h++)
			{
				headV.addElement(headers[h]);
			}
		}
		catch(Exception e){e.printStackTrace();}
		return headV;
	}
}

/*
 * Builds four tab-separated extract files and, for each one, a SQL Server script that creates a
 * matching table, for one school year and a fixed list of districts. The constructor picks the
 * output directory, builds a lookup of homeless-program data once, then calls buildFiles for each
 * name in extractFiles. Each buildFiles call writes the table script for that extract and runs one
 * query written in PostgreSQL syntax. The student extract goes through processStudent, which
 * renames, expands and recodes columns with helper methods and the homeless map; the other
 * extracts are copied column for column by processTCV. Exceptions are printed and swallowed, so a
 * failed file does not stop the others.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscManualTrans;
import TalveLio.misc.miscRS2PD;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.UUID;

public class netsExport {

	/**
	 * While true, the constructor replaces path with testpath before any file is written.
	 */
	private boolean _TEST = true; 
	private String path = "/usr/java/exportapp/NETS";
	private String testpath = "/home/exportuser/NETS";
	private final String _VERSION = "08.24.11";
	private final String _CLASS = "cvrExport";
	/**
	 * Formats dates as zero-padded month, day and four-digit year with no separators, always eight
	 * characters; used by every date column in the student extract.
	 */
	private final SimpleDateFormat sdf1= new SimpleDateFormat("MMddyyyy"); 
	/**
	 * The position of each name selects the matching entry in the sql and tsv arrays built in
	 * buildFiles, and position 2 is the one routed to processStudent, so reordering this array
	 * changes which query and table script go with which file name.
	 */
	private final String[] extractFiles = {"cal-basic",
											"cal-events",
											"stu-demo",
											"stu-adnd"};
	
	private final boolean DEBUG=false;
	/**
	 * All work happens in the constructor; the results are the files under path and the console
	 * output.
	 */
	public netsExport(String year, PCLDataLink dlink) {
		
		System.out.println("------------------------\ncvrExport " + _VERSION + "\n------------------------");
		
		if (_TEST) 
			path = testpath;
		
		// Generated once per run and passed as batchID to every buildFiles call.
		UUID manifestid = UUID.randomUUID();
		// Already quoted and comma-separated, because it is pasted as-is into the IN clauses of
		// every query.
		String district = 	
			"'300','343','344','364','367','368','373','379','381','382','383','384'," +
			"'390','391','392','393','394','396'";
		
		// Created once with the current date and shared by every student row through getGrade.
		isSped mySped = new isSped(new java.util.Date(),dlink.getConnection());
		// Built before the loop because processStudent looks up each student in this map by
		// district plus local id.
		HashMap homeless = buildHomeless(dlink,year);
		for (int i=0;i<extractFiles.length;i++) {			
			buildFiles(extractFiles,i,manifestid,district,year,dlink,mySped,homeless);
		}
	}

	/**
	 * Builds all four table scripts and all four queries on every call but uses only the ones at
	 * pos. It returns finish, which is never set, so the result is false; the constructor ignores
	 * it.
	 */
	private boolean buildFiles(String[] files, int pos, UUID batchID, String district,
								String year, PCLDataLink dlink, isSped mySped, HashMap homeless) {
		boolean finish = false;
		
		// Filled at fixed indexes 0 to 3, so files must hold at least four names. Each script
		// drops any existing table of that name and recreates it with varchar columns plus an
		// integer OES_LITHO column; the scripts are only written to disk, never executed here.
		String[] sql = new String[files.length];

		// CAL-BASIC
		sql[0] =	"if exists (select * from sys.objects " +
					"where object_id=OBJECT_ID(N'["+files[0]+"]') and type =N'u') " +
					"drop table ["+files[0]+"] " +
					"CREATE TABLE ["+files[0]+"] (" +
					"[type][varchar](2) NULL," +
					"[year][varchar](4) NULL," +
					"[lea][varchar](6) NULL," +
					"[site][varchar](12) NULL," +
					"[code][varchar](6) NULL," +
					"[first][varchar](8) NULL," +
					"[end][varchar](8) NULL," +
					"[descr][varchar](25) NULL," +
					"[minutes][varchar](3) NULL," +
					"[periods][varchar](1) NULL," +
					"[g1][varchar](2) NULL," +
					"[g2][varchar](2) NULL," +
					"[g3][varchar](2) NULL," +
					"[g4][varchar](2) NULL," +
					"[g5][varchar](2) NULL," +
					"[g6][varchar](2) NULL," +
					"[g7][varchar](2) NULL," +
					"[g8][varchar](2) NULL," +
					"[g9][varchar](2) NULL," +
					"[g10][varchar](2) NULL," +
					"[g11][varchar](2) NULL," +
					"[g12][varchar](2) NULL," +
					"[g13][varchar](2) NULL," +
					"[g14][varchar](2) NULL," +
					"[g15][varchar](2) NULL," +
					"[g20][varchar](2) NULL," +
					"[g24][varchar](2) NULL," +
					"[g25][varchar](2) NULL," +
					"[g35][varchar](2) NULL," +
					"[sem][varchar](1) NULL," +
					"[OES_LITHO]int NULL)";

		// CAL-EVENTS
		sql[1] =	"if exists (select * from sys.objects " +
					"where object_id=OBJECT_ID(N'["+files[1]+"]') and type =N'u') " +
					"drop table ["+files[1]+"] " +
					"CREATE TABLE ["+files[1]+"] (" +
					"[type][varchar](2) NULL," +
					"[year][varchar](4) NULL," +
					"[lea][varchar](6) NULL," +
					"[site][varchar](12) NULL," +
					"[code][varchar](6) NULL," +
					"[first][varchar](8) NULL," +
					"[end][varchar](8) NULL," +
					"[descr][varchar](25) NULL," +
					"[minutes][varchar](3) NULL," +
					"[OES_LITHO]int NULL)";

		// STU-DEMO
		sql[2] =	"if exists (select * from sys.objects " +
					"where object_id=OBJECT_ID(N'["+files[2]+"]') and type =N'u') " +
					"drop table ["+files[2]+"] " +
					"CREATE TABLE ["+files[2]+"] (" +
					"[lea][varchar](6) NULL," +
					"[site][varchar](12) NULL," +
					"[localid][varchar](7) NULL," +
					"[ssn][varchar](10) NULL," +
					"[year][varchar](8) NULL," +
					"[reassign][varchar](10) NULL," +
					"[last][varchar](50) NULL," +
					"[suffix][varchar](3) NULL," +
					"[first][varchar](50) NULL," +
					"[middle][varchar](50) NULL," +
					"[dob][varchar](8) NULL," +
					"[gender][varchar](1) NULL," +
					"[bcountry][varchar](2) NULL," +
					"[usentry][varchar](8) NULL," +
					"[his][varchar](1),"+
					"[nat][varchar](1) NULL,"+
					"[asi][varchar](1),"+
					"[bla][varchar](1),"+
					"[haw][varchar](1),"+
					"[whi][varchar](1),"+
					"[edate][varchar](8)," +
					"[ecode][varchar](2)," +
					"[grade][varchar](2)," +
					"[sped][varchar](1)," +
					"[lunch][varchar](1)," +
					"[ldate][varchar](8)," +
					"[lcode][varchar](2)," +
					"[drop][varchar](2)," +
					"[calcode][varchar](3)," +
					"[langcode][varchar](3)," +
					"[profcode][varchar](3)," +
					"[truancy][varchar](1)," +
					"[homeless][varchar](1)," +
					"[homebase][varchar](6)," +
					"[uyouth][varchar](1)," +
					"[homereason][varchar](2)," +
					"[services][varchar](2)," +
					"[transfrom][varchar](35)," +
					"[transto][varchar](35)," +
					"[OES_LITHO]int NULL)";

		// STU-ATTEN
		sql[3] =	"if exists (select * from sys.objects " +
					"where object_id=OBJECT_ID(N'["+files[3]+"]') and type =N'u') " +
					"drop table ["+files[3]+"] " +
					"CREATE TABLE ["+files[3]+"] (" +
					"[localid][varchar](7) NULL," +
					"[ssn][varchar](10) NULL," +
					"[lea][varchar](6) NULL," +
					"[site][varchar](12) NULL," +
					"[year][varchar](8) NULL," +
					"[atndate][varchar](8) NULL," +
					"[days][varchar](3) NULL," +
					"[type][varchar](1) NULL," +
					"[OES_LITHO]int NULL)";

		// Only the script for this extract is written, to path/name.sql.
		processSQL(sql[pos],files[pos]);

		// CAL-BASIC takes type 10 calendar rows and CAL-EVENTS every other non-blank type, both
		// skipping school 888. Each grade flag of 'Y' becomes a fixed two-digit code, otherwise an
		// empty string. site joins the trimmed district and school, so with a three-character
		// district the school sits at characters 3 to 5, which getEDate and getCalCode rely on.
		// getProcYear(year,false) turns "1112" into "2011".
		String[] tsv = new String[files.length];
		// STU-DEMO returns raw columns such as stethnic, stedate and stspec0 to stspec9 that
		// processStudent rewrites; a blank birth country becomes 'US', a blank lunch 'LU3', and
		// entry codes NR and PS are excluded. STU-ATTEN keeps one row per district, student and
		// date through DISTINCT ON, counts 1.0 day when atcoe is set and atcie blank and 0.5
		// otherwise, turns 'S' into 'E', and keeps only dates after July 1 of the starting year.
		int temp = 0;
		// CAL-BASIC
		tsv[temp++] = 
			"select btrim(cltype) as type, " +
					sqlString(getProcYear(year,false))+" as year, " +
					"btrim(cldistrict) as lea, " +
					"btrim(cldistrict)||btrim(clschool) as site," +
					"btrim(clcode) as code, " +
					"to_char(clstart,'MMDDYYYY') as first," +
					"to_char(clend,'MMDDYYYY') as end, " +
					"btrim(cldescr) as descr," +
					"btrim(clminutes) as minutes," +
					"btrim(clperiods) as periods," +
			"case when clgr1 = 'Y' then '01' else '' end as g1," +
					"case when clgr2 = 'Y' then '02' else '' end as g2," +
			"case when clgr3 = 'Y' then '03' else '' end as g3," +
					"case when clgr4 = 'Y' then '04' else '' end as g4," +
			"case when clgr5 = 'Y' then '05' else '' end as g5," +
					"case when clgr6 = 'Y' then '06' else '' end as g6," +
			"case when clgr7 = 'Y' then '07' else '' end as g7," +
					"case when clgr8 = 'Y' then '08' else '' end as g8," +
			"case when clgr9 = 'Y' then '09' else '' end as g9," +
					"case when clgr10 = 'Y' then '10' else '' end as g10," +
			"case when clgr11 = 'Y' then '11' else '' end as g11," +
					"case when clgr12 = 'Y' then '12' else '' end as g12," +
			"case when clgr13 = 'Y' then '13' else '' end as g13," +
					"case when clgr14 = 'Y' then '14' else '' end as g14," +
			"case when clgrpkinf = 'Y' then '15' else '' end as g15," +
					"case when clgrpkse = 'Y' then '20' else '' end as g20," +
			"case when clgrpk = 'Y' then '24' else '' end as g24," +
					"case when clgr0 = 'Y' then '25' else '' end as gk," +
			"'' as g35," +
					"btrim(clsemesters) as sem," +
			"'' as OES_LITHO  " +
			"from calendar where clyear="+sqlString(year)+" " +
					"and cldistrict in ("+district+") " +
					"and cltype='10' and clschool !='888' order by cldistrict,clschool";

		// CAL-EVENTS
		tsv[temp++] = 
			"select btrim(cltype) as type, " +
					sqlString(getProcYear(year,false))+" as year, " +
					"btrim(cldistrict) as lea, " +
					"btrim(cldistrict)||btrim(clschool) as site," +
					"btrim(clcode) as code, " +
					"to_char(clstart,'MMDDYYYY') as first," +
					"to_char(clend,'MMDDYYYY') as end, " +
					"btrim(cldescr) as descr," +
					"btrim(clminutes) as minutes," +
					"'' as OES_LITHO " +
			"from calendar where clyear="+sqlString(year)+" " +
					"and cldistrict in ("+district+") " +
					"and (cltype is not null and btrim(cltype) !='' and cltype!='10') and clschool !='888' " +
			"order by cldistrict,clschool,cltype,clcode";


		// STU-DEMO
		tsv[temp++]= 
			"select btrim(stdistrict) as lea," +
			"btrim(stdistrict)||btrim(stschool) as site," +
			"btrim(stsidno) as localid," +
			"btrim(stssn) as ssn," +
			sqlString(getProcYear(year,true))+" as year," +
			"'' as reassign," +
			"btrim(stlname) as last," +
			"btrim(stsuffix) as suffix," +
			"btrim(stfname) as first, " +
			"btrim(stmidname) as middle," +
			"to_char(stbirthdate,'MMDDYYYY') as dob,"+
			"btrim(stgender) as sex,"+
			"case when (btrim(stbirthcountry)='' or stbirthcountry is null) then 'US' else btrim(stbirthcountry) end as bcountry," +
			"stusentrydate," +
			"stethnic," +
			"stsethnic," +
			"stedate," +
			"stecode," +
			"stgrade," +
			"'' as sped," +
			"case when (btrim(stlunch) = '' or stlunch is null) then 'LU3' else btrim(stlunch) end as lunch," +
			"stldate," +
			"stlcode," +
			"'' as drop," +
			"'' as calcode," +
			"btrim(stlanguagecode) as langcode," +
			"btrim(stenglishprof) as profcode," +
			"'' as truancy," +
			"'' as homeless, "+
			"''as homebase,"+ // not used at the moment
			"'' as uyouth," +
			"'' as homereason," +
			"'' as services," +
			"btrim(sttransfrom) as sttransfrom," +
			"btrim(sttransto) as sttransto," +
			"stspec0,"+
			"stspec1,"+
			"stspec2,"+
			"stspec3,"+
			"stspec4,"+
			"stspec5,"+
			"stspec6,"+
			"stspec7,"+
			"stspec8,"+
			"stspec9,"+
			"'' as OES_LITHO "+
			"from stu0001 " +
			"where styear="+sqlString(year)+" " +
			"and stdistrict in ("+district+") "+
			"and stecode not in ('NR','PS') "+
			"order by stdistrict,stschool,stlname,stfname";


		// STU-ATTEN
		tsv[temp++]= 
			"select distinct on (atdistrict,atsidno,atrecdate) " +	// Need to exclude duplicate dates
				"btrim(stsidno) as localid," +
				"btrim(stssn) as ssn," +
				"btrim(atdistrict) as lea, " +
				"btrim(atdistrict)||btrim(atschool) as site," +
				sqlString(getProcYear(year,true))+" as year," +
				"atrecdate as atndate," +
				"case when (atcoe is not null and atcoe !='') " +
					"and (atcie is null or atcie = '') then '1.0' else '0.5' end as days, " +
				"case when atcoe = 'S' then 'E' else atcoe end as type " +
			"from attendance,stu0001 " +
			"where styear ="+sqlString(year)+" and stsidno=atsidno and stdistrict=atdistrict " +
			"and stdistrict in ("+district+") "+
			"and atrecdate > "+sqlString(getProcYear(year,false)+"-07-01")+" "+
			"and atcoe not in ('P','N','D') " +
			"order by atdistrict,atsidno,atrecdate";

		// Only the student extract needs per-column translation; every other extract is dumped as
		// the query returns it.
		switch(pos) {
		case 2: //STU-DEMO
			processStudent(tsv[pos],dlink,files[pos],year,mySped,homeless);
			break;
		default:
			processTCV(tsv[pos],dlink,files[pos]);
		}
		return finish;
	}

	/**
	 * Writes the table script text to path/filename.sql, replacing any earlier copy. delete and
	 * createNewFile each sit in their own try so a failure in one still lets the writer run.
	 */
	private void processSQL(String sql, String filename) {
		try {

			File aFile = new File(path+"/"+filename+".sql");
			try {
				aFile.delete();
			} catch (Exception e){e.printStackTrace();}
			try {
				aFile.createNewFile();
			} catch (Exception e){e.printStackTrace();}

			// Any exception here is printed and may leave the script file empty or partial.
			BufferedWriter out = new BufferedWriter(new FileWriter(aFile));
			out.write(sql);
			out.flush();

			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the query and writes a header line of column labels followed by one line per row,
	 * fields separated by tabs and lines ended with CRLF. It moves with first, last and
	 * beforeFirst, so dlink must return a scrollable ResultSet.
	 */
	private void processTCV(String sql, PCLDataLink dlink, String filename) {

		File aFile = new File(path+"/"+filename+".tsv");
		try {
			aFile.delete();
		} catch (Exception e){e.printStackTrace();}
		try {
			aFile.createNewFile();
		} catch (Exception e){e.printStackTrace();}
		try {

			BufferedWriter out = new BufferedWriter(new FileWriter(aFile));

			ResultSet rs = null;
			System.out.println("<SQL> " + sql);
			rs = dlink.executeQuery(sql);

			// An empty result leaves the freshly created file with zero bytes and no header.
			if (rs.first()) {
				ResultSetMetaData rsmd = rs.getMetaData();
				// Jumping to the last row gives the row count for the log; beforeFirst then
				// rewinds so the while loop's first next lands on row 1.
				rs.last();
				System.out.println("Num ROWS: " + rs.getRow());
				rs.beforeFirst();
				String header = "";
				for (int i=1;i<=rsmd.getColumnCount();i++) {
					// Appending "" turns a null label into the text "null", which the next line
					// blanks out.
					String temp = StringUtil.scrub(rsmd.getColumnName(i)+"");
					header += (temp.equals("null")?"":temp);
					// The last column ends the line with CRLF, every other column is followed by a
					// tab.
					if (i==rsmd.getColumnCount()) header += "\r\n";
					else header += "\t";
				}
				System.out.println(header);
				out.write(header);
				out.flush();
				while (rs.next()) {
					String line = "";
					for (int i=1;i<=rsmd.getColumnCount();i++) {
						// The query returns an empty string for OES_LITHO, so the row number is
						// written here instead: the third row gets "3".
						if (rsmd.getColumnName(i).equalsIgnoreCase("OES_LITHO")) 
							line += (rs.getRow()+"");

						else
							line += StringUtil.scrub(rs.getString(i));
						if (i==rsmd.getColumnCount()) line += "\r\n";
						else line += "\t";
					}
					out.write(line);
					out.flush();
				}
			} else {
				System.out.println("NO ROWS!");
			}
			// Reached only when the loop finishes without an exception.
			try {
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a PostgreSQL escape-string literal. Backslashes are doubled before quotes are
	 * escaped; the other order would double the backslash just added before each quote. Example:
	 * O'Neil becomes E'O\'Neil'. A null value becomes E'null'.
	 */
	private String sqlString(String value) {
		String v = String.valueOf(value);
		return "E'" + v.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}

	/**
	 * Expects a two-part year such as "1112": with whole false it returns "2011", with whole true
	 * "20112012". A blank or null value, after scrub, returns an empty string.
	 */
	private String getProcYear(String year,boolean whole) {
		String temp = "";
		year = StringUtil.scrub(year);
		if (!year.equals("")) {
			temp = "20"+year.substring(0,2) +(!whole?"":"20"+year.substring(2));
		}
		return temp;
	}

	/**
	 * Loads the whole result into a PamsData via miscRS2PD, then writes a header and one line per
	 * student, choosing each field's output by column name. The header and row loops must skip and
	 * expand the same columns so that fields stay under their headers.
	 */
	private void processStudent(String sql, PCLDataLink dlink, String filename, String year, isSped mySped, HashMap homeless) {

		File aFile = new File(path+"/"+filename+".tsv");
		try {
			aFile.delete();
		} catch (Exception e){e.printStackTrace();}
		try {
			aFile.createNewFile();
		} catch (Exception e){e.printStackTrace();}
		try {

			BufferedWriter out = new BufferedWriter(new FileWriter(aFile));

			ResultSet rs = null;
			rs = dlink.executeQuery(sql);
			PamsData pd = miscRS2PD.miscRS2PD(rs);

			if (pd.first()) {
				String header = "";
				for (int i=0;i<pd.getHeaderCount();i++) {
					String temp = StringUtil.scrub(pd.getColumnName(i)+"");
					// stethnic expands to six flag columns that already cover stsethnic, so the
					// secondary column gets no header; continue also skips the tab, so it leaves
					// no empty field.
					if (pd.getColumnName(i).equalsIgnoreCase("stsethnic"))
						continue;
					// The six names come in the same order getEthnic writes its flags.
					if (pd.getColumnName(i).equalsIgnoreCase("stethnic"))
						header += getEthnicHeader();
					else if (pd.getColumnName(i).startsWith("stspec"))
						continue;
					else
						if (pd.getColumnName(i).equalsIgnoreCase("stecode"))
							header+="ecode";
						else if (pd.getColumnName(i).equalsIgnoreCase("stedate"))
							header+="edate";
						else if (pd.getColumnName(i).equalsIgnoreCase("stlcode"))
							header+="lcode";
						else if (pd.getColumnName(i).equalsIgnoreCase("stldate"))
							header+="ldate";
						else if (pd.getColumnName(i).equalsIgnoreCase("sttransfrom"))
							header+="transfrom";
						else if (pd.getColumnName(i).equalsIgnoreCase("sttransto"))
							header+="transto";
						else if (pd.getColumnName(i).equalsIgnoreCase("stgrade"))
							header+="grade";
						else if (pd.getColumnName(i).equalsIgnoreCase("stusentrydate"))
							header+="usentry";
						else
							header += (temp.equals("null")?"":temp);
					// OES_LITHO is the last query column and is never skipped, so the CRLF is
					// still appended even though stspec columns before it are dropped.
					if (i==pd.getHeaderCount()-1) header += "\r\n";
					else header += "\t";
				}

				System.out.println(header);
				out.write(header);
				out.flush();
				// pd.first moved the cursor onto the first row; beforeFirst rewinds it so the
				// loop's next visits that row too.
				pd.beforeFirst();
				while (pd.next()) {
					String line = "";
					for (int i=0;i<pd.getHeaderCount();i++) {
						if (pd.getColumnName(i).equalsIgnoreCase("stsethnic"))
							continue;
						else if (pd.getColumnName(i).equalsIgnoreCase("drop"))
							continue;
						else if (pd.getColumnName(i).equalsIgnoreCase("stecode")) {
							String temp = getEcode(pd);
							// A null or "null" translation is written as "C7"; an empty string
							// from a failed lookup is written as is.
							line += (temp!=null&&!temp.equals("null")?temp:"C7");
						} else if (pd.getColumnName(i).equalsIgnoreCase("stedate")) {
							String temp = getEDate(pd,dlink,year);
							line += (temp.equals("null")?"":temp);
						} else if (pd.getColumnName(i).equalsIgnoreCase("stlcode")) {
							// lcode output also fills the drop column
							String temp = getLcode(pd);
							// For a blank stlcode getLcode returns a lone tab, which yields two
							// empty fields.
							line += (temp!=null&&!temp.equals("null")?temp:"");
						} else if (pd.getColumnName(i).equalsIgnoreCase("stldate")) {
							String temp = getLDate(pd,dlink,year);
							line += (temp.equals("null")?"":temp);
						} else if (pd.getColumnName(i).equalsIgnoreCase("stusentrydate")) {
							String temp = getUSDate(pd);
							line += (temp.equals("null")?"":temp);
						} else if (pd.getColumnName(i).equalsIgnoreCase("calcode")) {
							// getCalCode falls back to "700" only when the calendar has no code;
							// after an exception it returns an empty string.
							String temp = getCalCode(pd,dlink,year);
							line += temp;
						} else if (pd.getColumnName(i).equalsIgnoreCase("stethnic")) {
							String temp = getEthnic(pd);
							line += (temp.equals("null")?"":temp);
						} else if (pd.getColumnName(i).equalsIgnoreCase("stgrade")) {
							String temp = getGrade(pd,mySped);
							line += (temp.equals("null")?"":temp);
						} else if (pd.getColumnName(i).equalsIgnoreCase("truancy")) {
							line += isTruant(pd);
						} else if (pd.getColumnName(i).equalsIgnoreCase("lunch")) {
							line += getLunch(pd);
						} else if (pd.getColumnName(i).equalsIgnoreCase("homeless")) {
							// The key joins the trimmed district and student id, the same form
							// buildHomeless builds from prdistrict and prsidno, so students with
							// no program row get an empty field.
							Homeless h = (Homeless) homeless.get(pd.getString("lea")+pd.getString("localid"));
							if (h != null)
								line += h.getCode();
							else
								line += "";
						} else if (pd.getColumnName(i).equalsIgnoreCase("uyouth")) {
							Homeless h = (Homeless) homeless.get(pd.getString("lea")+pd.getString("localid"));
							// With no homeless record nothing is appended, leaving the field empty
							// instead of the "N" default in Homeless.
							if (h != null)
								line += h.getUyouth();
						} else if (pd.getColumnName(i).equalsIgnoreCase("homereason")) {
							Homeless h = (Homeless) homeless.get(pd.getString("lea")+pd.getString("localid"));
							if (h != null)
								line += h.getReason();
						} else if (pd.getColumnName(i).equalsIgnoreCase("services")) {
							Homeless h = (Homeless) homeless.get(pd.getString("lea")+pd.getString("localid"));
							if (h != null)
								line += h.getServices();
						} else if (pd.getColumnName(i).equalsIgnoreCase("OES_LITHO")) {
							// Writes PamsData's current row plus one; the query returns an empty
							// string for this column.
							line += (pd.getCurrentRow()+1)+"";
						} else if (pd.getColumnName(i).startsWith("stspec")) {
							continue;
						} else { 
							// Any column not handled above is written as its scrubbed value, with
							// a null value written as an empty field.
							String temp = StringUtil.scrub(pd.getObject(pd.getColumnName(i))+"");
							line += (temp.equals("null")?"":temp);
						}
						if (i==pd.getHeaderCount()-1) line += "\r\n";
						else line += "\t";
					}
					// Prints a progress dot each time the current row number is a multiple of 100.
					if (pd.getCurrentRow() % 100 == 0) System.out.println(".");
					out.write(line);
					out.flush();
				}
			}
			// Only the result set is closed here, and any failure while closing is ignored.
			try { rs.close(); rs=null; } catch(Exception e){}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same order as the flags built in getEthnic.
	 */
	private String getEthnicHeader() {
		return "his\tnat\tasi\tbla\thaw\twhi";
	}
	/**
	 * Sets a Y flag for the primary code and for each digit of the secondary code, in the order
	 * hispanic, native, asian, black, hawaiian, white. Example: primary "2" and secondary "03"
	 * give Y, N, Y, N, N, Y. Digits above 5 set nothing. A non-digit in the secondary code reaches
	 * the outer catch and returns an empty string, one field where six are expected.
	 */
	private String getEthnic(PamsData pd) {
		String temp = "";
		miscManualTrans mmm = new miscManualTrans("entry_codes");
		try {
			String primary = StringUtil.scrub(pd.getString("stethnic"));
			String secondary = StringUtil.scrub(pd.getString("stsethnic"));
			String total = "";
			String _white = "N";
			String _black = "N";
			String _hispanic = "N";
			String _asian = "N";
			String _native = "N";
			String _hawaiian = "N";
			
			// process primary - single
			try {
				// The whole primary value is parsed as one number; if that fails, the error is
				// printed and the secondary digits are still processed.
				switch (Integer.parseInt(primary)) {
				case 0:
					_white = "Y";
					break;
				case 1:
					_black = "Y";
					break;
				case 2:
					_hispanic = "Y";
					break;
				case 3:
					_asian = "Y";
					break;
				case 4:
					_native = "Y";
					break;
				case 5:
					_hawaiian = "Y";
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// process secondary multiples
			for (int cc=0; cc < secondary.length(); cc++) {
				switch (Integer.parseInt(secondary.substring(cc,cc+1))){
				case 0:
					_white = "Y";
					break;
				case 1:
					_black = "Y";
					break;
				case 2:
					_hispanic = "Y";
					break;
				case 3:
					_asian = "Y";
					break;
				case 4:
					_native = "Y";
					break;
				case 5:
					_hawaiian = "Y";
					break;
				}
			}

			temp = _hispanic+"\t"+_native+"\t"+_asian+"\t"+_black+"\t"+_hawaiian+"\t"+_white;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}
	/**
	 * Translates the raw entry code through the entry_codes table; an exception returns an empty
	 * string.
	 */
	private String getEcode(PamsData pd) {
		String temp = "";
		miscManualTrans mmm = new miscManualTrans("entry_codes");
		try {
            temp = mmm.getTranslatedCodeLeft(pd.getString("stecode"));	
        } catch (Exception e) {
            e.printStackTrace();
		}
		return temp;
	}
	/**
	 * Reports the later of the enrollment date and the calendar's start date: a null enrollment or
	 * one on or before the start gives the start date. The school is characters 3 to 5 of site, so
	 * site "300123" gives "123", and a blank site gives "700". An exception returns an empty
	 * string.
	 */
	private String getEDate(PamsData pd, PCLDataLink dlink, String year) {
		String temp = "";
		try {	
				String sch = (pd.getString("site") == null||pd.getString("site").equals("")?"700":pd.getString("site").substring(3,6));
				SchoolCalendar sc = new SchoolCalendar(dlink.getConnection(),pd.getString("lea"),sch,year,pd.getString("stgrade"));
				Date start = sc.getSchoolStartDate();
				Date end = sc.getSchoolEndDate();
				java.sql.Date enroll = (java.sql.Date)pd.getObject("stedate");
					if (enroll==null) temp = sdf1.format(start);
					else {
						GregorianCalendar startgc = new GregorianCalendar();
						GregorianCalendar enrollgc = new GregorianCalendar();
						startgc.setTimeInMillis(start.getTime());
						enrollgc.setTimeInMillis(enroll.getTime());
							// Both calendars are built with the same defaults, so equals here is
							// true when the two times match.
							if (enrollgc.before(startgc)||enrollgc.equals(startgc)) {
								temp = sdf1.format(startgc.getTime());
							} else temp = sdf1.format(enrollgc.getTime());
					}			
        } catch (Exception e) {
            e.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * Reads the calendar code for the student's district, school, year and raw grade, with the
	 * school found as in getEDate; a blank code becomes "700".
	 */
	private String getCalCode(PamsData pd, PCLDataLink dlink, String year) {
		String temp = "";
		try {
			String sch = (pd.getString("site") == null||pd.getString("site").equals("")?"700":pd.getString("site").substring(3,6));
			SchoolCalendar sc = new SchoolCalendar(dlink.getConnection(),pd.getString("lea"),sch,year,pd.getString("stgrade"));
			temp = StringUtil.scrub(sc.getCalCode());
			if (temp == null || temp.equals("")) {
				temp = "700";
				return temp;
			}
        } catch (Exception e) {
            e.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * Returns two tab-separated fields, leave code then drop code. A blank stlcode gives a lone
	 * tab. If the leave code's description starts with "D", the result is "02" followed by the
	 * translated code in the drop field; otherwise the translated code followed by an empty drop
	 * field.
	 */
	private String getLcode(PamsData pd) {
		String temp = "";
		try {
			if (pd.getString("stlcode") == null||pd.getString("stlcode").equals("")) return "\t";
			miscManualTrans mmm = new miscManualTrans("leave_codes");
			String desc = mmm.getTranslatedDescription(pd.getString("stlcode"));
			if (desc.startsWith("D"))
				temp = "02\t"+mmm.getTranslatedCodeLeft(pd.getString("stlcode"));
			else
				temp = mmm.getTranslatedCodeLeft(pd.getString("stlcode"))+"\t"+"";
			
        } catch (Exception e) {
            e.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * Returns the leave date formatted as MMddyyyy, or an empty string when it is null.
	 */
	private String getLDate(PamsData pd, PCLDataLink dlink, String year) {
		String temp = "";
		try {
				java.sql.Date exit = (java.sql.Date)pd.getObject("stldate");
					if (exit==null) return "";
					temp = sdf1.format(exit);
        } catch (Exception e) {
            e.printStackTrace();
		}
		return temp;
	}
	/**
	 * Maps LU1 to "1" and LU2 to "2"; anything else, including the LU3 default from the query,
	 * becomes an empty string.
	 */
	private String getLunch(PamsData pd) {
		String temp = "";
		try {
				if(pd.getString("lunch").equals("LU1")) {
					temp = "1";
				} else if (pd.getString("lunch").equals("LU2")) {
					temp = "2";
				} 
        } catch (Exception e) {
            e.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * Returns the date of first US entry formatted as MMddyyyy, or an empty string when it is
	 * null.
	 */
	private String getUSDate(PamsData pd) {
		String temp = "";
		try {
			java.sql.Date entry = (java.sql.Date)pd.getObject("stusentrydate");
			if (entry==null) return "";
			temp = sdf1.format(entry);
        } catch (Exception e) {
            e.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * Turns the school's grade into the same two-digit codes used in CAL-BASIC. "-1" becomes 15
	 * when the student is special ed with an SE1 code, 20 when special ed without one, and 24
	 * otherwise; "00" becomes 25; one digit is padded, so "7" gives "07"; other values pass
	 * through trimmed.
	 */
	private String getGrade(PamsData pd, isSped mySped) {
		String grade = "";
		try {
			if (pd.getString("stgrade").equals("-1")) 
				if (mySped.isSpedStudent(pd.getString("localid"))) {
					if (isSE1(pd))
						grade = "15"; // "PRE-K Special Ed";
					else
						grade = "20"; // "Special Ed";
				} else 
					grade = "24"; // "Pre-Kindergarten";
			else {
				String temp = StringUtil.scrub(pd.getString("stgrade"));
					if (temp.equals("00")) grade = "25";
					else if (temp.length()==1) grade = "0"+temp;
					else grade = temp;
			}			
        } catch (Exception e) {
            e.printStackTrace();
		}
		return grade;
	}
	/**
	 * Scans stspec0 to stspec9 after scrub for the exact code SE1.
	 */
	private boolean isSE1(PamsData pd) {
		try {
			for (int i=0;i<10;i++) {
				if (StringUtil.scrub(pd.getString("stspec"+i)).equals("SE1"))
					return true;
			}
	    } catch (Exception e) {
	        e.printStackTrace();
	        return false;
		}
		return false;
	}
	/**
	 * Compares the raw values without scrub, so a null stspec value throws and the catch returns
	 * false.
	 */
	private boolean isSE2(PamsData pd) {
		try {
			for (int i=0;i<10;i++) {
				if (pd.getString("stspec"+i).equals("SE2"))
					return true;
			}
	    } catch (Exception e) {
	        e.printStackTrace();
	        return false;
		}
		return false;
	}
	/**
	 * Every student is written as "N".
	 */
	private String isTruant(PamsData pd) {
		return "N";
	}
	/**
	 * Translates a program end type through programs_end_type; a null result or "XX" becomes "99".
	 */
	private String getHomelessReason(String code) {
		String temp = "";
		miscManualTrans mmm = new miscManualTrans("programs_end_type");
		try{
			temp = mmm.getTranslatedCodeLeft(code);
			if (temp==null||temp.equals("XX")) temp = "99";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}
	/**
	 * Rows are ordered by district, student and recnum descending, and the map entry is set only
	 * when a homeless code is found. So each student gets data from the highest-recnum row that
	 * carries one of codes 48 to 51, even if newer rows lack them.
	 */
	private HashMap buildHomeless(PCLDataLink dlink, String year) {
		HashMap hm = new HashMap();
		String sql = "select * from programs where pryear="+sqlString(year)+" " +
					"order by prdistrict asc ,prsidno asc,recnum desc";
		try {
			ResultSet rs = dlink.executeQuery(sql);
			// first checks for an empty result; beforeFirst rewinds so the loop reads the first
			// row too.
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					String dis = StringUtil.scrub(rs.getString("prdistrict"));
					String sidno = StringUtil.scrub(rs.getString("prsidno"));
					// already processed
					if (hm.get(dis+sidno) != null) continue;
					// Only the first matching slot among prprograms0 to prprograms12 is used; 48,
					// 49, 50 and 51 map to codes 1 to 4, and begin type "03" sets uyouth.
					for (int i=0;i<13;i++) {
						String temp = StringUtil.scrub(rs.getString("prprograms"+i));
						if (temp.equals("48")
								|| temp.equals("49")
								|| temp.equals("50")
								|| temp.equals("51")) {
							Homeless home = new Homeless();
							if (temp.equals("48")) home.setCode("1");
							if (temp.equals("49")) home.setCode("2");
							if (temp.equals("50")) home.setCode("3");
							if (temp.equals("51")) home.setCode("4");
							if (StringUtil.scrub(rs.getString("prprogrambegtype"+i)).equals("03"))
								home.setUyouth("Y");
							home.setReason(getHomelessReason(rs.getString("prprogramendtype"+i)));
							if (rs.getBoolean("prservices"+i)) home.setServices("Y");
							
							hm.put(dis+sidno,home);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hm;
	}
	/**
	 * One student's homeless fields; the defaults of empty code, reason "99" and "N" flags stay
	 * unless buildHomeless overwrites them.
	 */
	class Homeless {
		private String code = "";
		private String reason = "99";
		private String uyouth = "N";
		private String services = "N";
		/**
		 * Private, so only the enclosing class creates these; as an inner class each one holds a
		 * reference to its netsExport.
		 */
		private Homeless() {}
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getReason() {
			return reason;
		}
		public void setReason(String reason) {
			this.reason = reason;
		}
		public String getServices() {
			return services;
		}
		public void setServices(String services) {
			this.services = services;
		}
		public String getUyouth() {
			return uyouth;
		}
		public void setUyouth(String uyouth) {
			this.uyouth = uyouth;
		}		
	}
}

/*
 * Reads a tab-separated file of pre-K lottery applicants and inserts into stu0001 each child with
 * a known school whom checkStu does not match for the current year. init drives the run. It maps
 * each row's school code through buildSchoolHM and its race code through fixRace. It sorts up to
 * two guardians into mother, father or guardian fields, then calls checkStu. checkStu looks a
 * student up by interface ID, then by name, gender and birth date; on a match it fills a blank ID
 * or birth date and tallies the entry comment into counter fields that init prints at the end. All
 * database work goes through _DLINK, which must be set before init runs.
 */
package TalveLio.imports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;
import TalveLio.stumaster.webStuMaster;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

public class stFireFlyImport 
{
	/**
	 * Set only by getConnection and closed by closeConnection; the caller-supplied constructor
	 * never touches it.
	 */
	private Connection con = null;
	/**
	 * Link used by every query and update; either handed in by the caller or wrapped around con by
	 * getConnection.
	 */
	private PCLDataLink _DLINK = null;
	/**
	 * Database name and host used only to build the default JDBC URL when talvelio.db.url is not
	 * set.
	 */
	private String DB = "pams";
	private String IP = "db.example";

	/**
	 * Tallies kept by checkStu for each matched student, by its entry comment: containing "PREK
	 * LOT", containing the other auto marker, blank, or anything else; init prints them after the
	 * loop.
	 */
	private int pkcomment = 0;
	private int pkrollover = 0;
	private int pkblank = 0;
	private int pkother = 0;
	/**
	 * Counts of matched records whose blank birth date or blank interface ID checkStu filled in.
	 */
	private int upBD = 0;
	private int upID = 0;

	/**
	 * Runs the whole import during construction on the caller's link, which this class does not
	 * close; param must hold "filename" and "district".
	 */
	public stFireFlyImport(HashMap param,PCLDataLink dlink)
	{
		_DLINK = dlink;
		init(param);
	}
	/**
	 * Opens its own connection, imports the file of talvelio.firefly.file for a fixed district, then closes the connection.
	 */
	public stFireFlyImport()
	{
		getConnection();
		HashMap param = new HashMap();
		param.put("filename",System.getProperty("talvelio.firefly.file", "/usr/java/Belbetec/us/la/026/firefly/SCData_scdata.txt"));
		param.put("district","026");
		init(param);
		closeConnection();
	}
	// runs a query with the given values bound to its placeholders
	private ResultSet query(String sql, String[] args) throws SQLException
	{
		// The result is scroll-insensitive so checkStu can call first() on it; the statement stays
		// open and the caller closes it through getStatement().
		PreparedStatement ps = _DLINK.getConnection().prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
		for(int i = 0; i < args.length; i++) ps.setString(i+1,args[i]);
		return ps.executeQuery();
	}
	// runs an insert or update with the given values bound to its placeholders
	private void update(String sql, String[] args) throws SQLException
	{
		// The finally closes the statement even when executeUpdate throws; the SQLException still
		// reaches the caller.
		PreparedStatement ps = _DLINK.getConnection().prepareStatement(sql);
		try
		{
			for(int i = 0; i < args.length; i++) ps.setString(i+1,args[i]);
			ps.executeUpdate();
		}
		finally { ps.close(); }
	}
	/**
	 * Imports one file row by row; any exception outside the per-insert catch is printed and ends
	 * the run, leaving earlier inserts in place.
	 */
	private void init(HashMap param)
	{
		try
		{
			String filename = "",district = "";
			String fileLine = "";
			HashMap schoolHM = buildSchoolHM();
			SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			// The current school year, used for every lookup, the insert's styear and the entry
			// comment.
			getCurrYear gcy = new getCurrYear(_DLINK.getConnection());
			String year = gcy.getDate();
			String comment = "PreK Lottery", ecode="E1";
			// bad collects each distinct unmapped school code and relation each distinct guardian
			// relation, keyed by the value itself.
			HashMap bad = new HashMap();
			HashMap relation = new HashMap();
			try { filename = (String) param.get("filename"); } catch(Exception ee) {}
			try { district = (String) param.get("district"); } catch(Exception ee) {}
			// An empty filename or district stops the run before any row is read.
			if(filename.equals(""))
			{
				System.out.println("No File provided");
				return;
			}
			if(district.equals(""))
			{
				System.out.println("No District provided");
				return;
			}
			FileReader fr = new FileReader(filename);
			BufferedReader br = new BufferedReader(fr);
			int row = 0,found = 0, insert = 0,badschool = 0;
			// Today as yyyy-MM-dd, used both as the entry date and the create date of inserted
			// rows.
			String today = sdf2.format(new Date());
			while((fileLine = br.readLine()) != null)
			{
				row++;
				// StringTokenizer treats consecutive tabs as one delimiter, so fields are taken by
				// position among non-empty tokens; a line with fewer tokens than are read throws
				// NoSuchElementException, which the outer catch takes, ending the run.
				StringTokenizer stz = new StringTokenizer(fileLine,"\t");
				// Each field has its double quotes removed, is scrubbed and is uppercased, so
				// later comparisons such as "MOTHER" are case-insensitive.
				String fname = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String mname = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String lname = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String gender = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String dob = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String stapp = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String race = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String hispanic = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				// Tokens read without being kept only advance the position so later fields line
				// up.
				StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String addressNum = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String street = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String address2 = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String city = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String state = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String zip = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();

				// First guardian block: nine tokens, two of them skipped.
				String g1fname = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String g1lname = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String g1relation = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String g1homeph = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String g1cellph = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String g1email = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String g1empty = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();

				// Second guardian block: eight tokens, two of them skipped.
				String g2fname = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String g2lname = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String g2relation = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String g2homeph = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String g2cellph = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String g2email = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();

				StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();

				// School code and interface ID are the last two tokens read; anything after them
				// is ignored.
				String school = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String fireID = StringUtil.scrub(stz.nextToken().replaceAll("\"","")).toUpperCase();
				String suffix = "";

				// The date must be MM/dd/yyyy, e.g. "03/15/2019" becomes "2019-03-15"; the default
				// lenient parser rolls values over, so "13/01/2019" gives "2020-01-01", and an
				// unparseable date throws to the outer catch.
				String birthDate = sdf2.format(sdf1.parse(dob)); 
				String realSchool = StringUtil.scrub((String) schoolHM.get(school));
				// fixRace returns an empty string for any code outside its table.
				String realRace = fixRace(race);
				String realLName = lname;
				// Matches a trailing JR after a space or comma, then strips it and its period.
				// Example: "SMITH JR." becomes "SMITH" with suffix JR.
				if(lname.matches(".*[ ,]JR\\.?"))
				{
					realLName = lname.replaceAll("[ ,]+JR\\.?$","").trim();
					suffix = "JR";
				}
				// A school code with no mapping skips the row entirely, before any lookup or
				// insert, and records the code in bad.
				if(realSchool.equals(""))
				{
					if(!bad.containsKey(school)) bad.put(school,school);
					badschool++;
					continue;
				}
				if(!g1relation.equals("") && !relation.containsKey(g1relation)) relation.put(g1relation,g1relation);
				if(!g2relation.equals("") && !relation.containsKey(g2relation)) relation.put(g2relation,g2relation);
				// These flags decide which seven-column groups the insert below adds.
				boolean foundMother = false, foundFather = false, foundGuard = false;
				String mfname="", mlname="", mhphone1="", mhphone2="", mcphone1="", mcphone2="", memail="";
				String ffname="", flname="", fhphone1="", fhphone2="", fcphone1="", fcphone2="", femail=""; 
				String gfname="", glname="", ghphone1="", ghphone2="", gcphone1="", gcphone2="", gemail="";
				//relation MOTHER fills the mother fields, FATHER the father fields, anyone else the guardian fields
				if(g1relation.equals("MOTHER"))
				{
					foundMother = true;
					mfname = g1fname;
					mlname = g1lname;
					memail = g1email;
					// A phone of 7 characters fills only the local part; 10 characters split into
					// area code and local part, e.g. "1234567890" gives "123" and "4567890"; any
					// other length leaves both empty.
					if(g1homeph.length() == 7) mhphone2 = g1homeph;
					else
					if(g1homeph.length() == 10)
					{
						mhphone1 = g1homeph.substring(0,3);
						mhphone2 = g1homeph.substring(3);
					}
					if(g1cellph.length() == 7) mcphone2 = g1cellph;
					else
					if(g1cellph.length() == 10)
					{
						mcphone1 = g1cellph.substring(0,3);
						mcphone2 = g1cellph.substring(3);
					}

					
				}
				else
				if(g1relation.equals("FATHER"))
				{
					foundFather = true;
					ffname = g1fname;
					flname = g1lname;
					femail = g1email;
					if(g1homeph.length() == 7) fhphone2 = g1homeph;
					else
					if(g1homeph.length() == 10)
					{
						fhphone1 = g1homeph.substring(0,3);
						fhphone2 = g1homeph.substring(3);
					}
					if(g1cellph.length() == 7) fcphone2 = g1cellph;
					else
					if(g1cellph.length() == 10)
					{
						fcphone1 = g1cellph.substring(0,3);
						fcphone2 = g1cellph.substring(3);
					}
				}
				else
				if(!g1relation.equals(""))
				{
					foundGuard = true;
					gfname = g1fname;
					glname = g1lname;
					gemail = g1email;
					if(g1homeph.length() == 7) ghphone2 = g1homeph;
					else
					if(g1homeph.length() == 10)
					{
						ghphone1 = g1homeph.substring(0,3);
						ghphone2 = g1homeph.substring(3);
					}
					if(g1cellph.length() == 7) gcphone2 = g1cellph;
					else
					if(g1cellph.length() == 10)
					{
						gcphone1 = g1cellph.substring(0,3);
						gcphone2 = g1cellph.substring(3);
					}

					
				}
				// The second guardian fills only a slot the first left empty; because of the
				// else-if chain, two guardians both marked MOTHER put the second one into the
				// guardian fields when those are still free.
				if(g2relation.equals("MOTHER") && !foundMother)
				{
					foundMother = true;
					mfname = g2fname;
					mlname = g2lname;
					memail = g2email;
					if(g2homeph.length() == 7) mhphone2 = g2homeph;
					else
					if(g2homeph.length() == 10)
					{
						mhphone1 = g2homeph.substring(0,3);
						mhphone2 = g2homeph.substring(3);
					}
					if(g2cellph.length() == 7) mcphone2 = g2cellph;
					else
					if(g2cellph.length() == 10)
					{
						mcphone1 = g2cellph.substring(0,3);
						mcphone2 = g2cellph.substring(3);
					}

					
				}
				else
				if(g2relation.equals("FATHER") && !foundFather)
				{
					foundFather = true;
					ffname = g2fname;
					flname = g2lname;
					femail = g2email;
					if(g2homeph.length() == 7) fhphone2 = g2homeph;
					else
					if(g2homeph.length() == 10)
					{
						fhphone1 = g2homeph.substring(0,3);
						fhphone2 = g2homeph.substring(3);
					}
					if(g2cellph.length() == 7) fcphone2 = g2cellph;
					else
					if(g2cellph.length() == 10)
					{
						fcphone1 = g2cellph.substring(0,3);
						fcphone2 = g2cellph.substring(3);
					}

				}
				else
				if(!g2relation.equals("") && !foundGuard)
				{
					foundGuard = true;
					gfname = g2fname;
					glname = g2lname;
					gemail = g2email;
					if(g2homeph.length() == 7) ghphone2 = g2homeph;
					else
					if(g2homeph.length() == 10)
					{
						ghphone1 = g2homeph.substring(0,3);
						ghphone2 = g2homeph.substring(3);
					}
					if(g2cellph.length() == 7) gcphone2 = g2cellph;
					else
					if(g2cellph.length() == 10)
					{
						gcphone1 = g2cellph.substring(0,3);
						gcphone2 = g2cellph.substring(3);
					}

				}
				// checkStu returns false only when neither of its lookups finds a record; a
				// matched row is just counted.
				if(!checkStu(fname,realLName,gender,birthDate,year,district,realRace,fireID))
				{
					// The same year, district and school map feeds both the sidno and the
					// temporary SSN generators.
					HashMap sidnoHM = new HashMap();
					sidnoHM.put("year",year);
					sidnoHM.put("district",district);
					sidnoHM.put("school",realSchool);
					PamsData pd = webStuMaster.generateSidno(_DLINK.getConnection(), sidnoHM, null);
					// first() positions the result on its row before the value is read.
					pd.first();
					String sidno = pd.getString("sidno");
					String edate = today;
					String entryComment = "Prek Lottery "+year;
					pd = webStuMaster.generateTempSSN(_DLINK.getConnection(), sidnoHM, null);
					pd.first();
					String ssn = pd.getString("tempssn");

					// The column list and the values clause are built in the same order, and each
					// optional group adds seven columns and seven placeholders, so the two must
					// stay in step.
					String insertSQL = "insert into stu0001 (stdistrict,styear,stschool,stgrade,stgender,stsidno,stssn,stfname,stlname,stmidname,stecode,stedate,stentrycomments,stethnic,staddress1911,staddress2911,stcity911,ststate911,stzip911,stsuffix,stinterfaceid,stcreateid,stcreatedate,stbirthdate";
					if(foundMother)  insertSQL += ",stmlname,stmfname,stmemail,stmhomeph,stmhomeph1,stmcellph,stmcellph1";
					if(foundFather)  insertSQL += ",stflname,stffname,stfemail,stfhomeph,stfhomeph1,stfcellph,stfcellph1";
					if(foundGuard)   insertSQL += ",stglname,stgfname,stgemail,stghomeph,stghomeph1,stgcellph,stgcellph1";
					insertSQL += ")";
					insertSQL += " values ";
					ArrayList values = new ArrayList();
					// Grade is always '-1'; year, school, sidno, ssn and similar generated values
					// are placed into the SQL text, while file values go through placeholders.
					insertSQL += "(?,'"+year+"','"+realSchool+"','-1',?,'"+sidno+"','"+ssn+"',";
					values.add(district); values.add(gender);
					insertSQL += "?,?,?,'"+ecode+"','"+edate+"','"+entryComment+"','"+realRace+"',";
					values.add(fname); values.add(realLName); values.add(mname);
					insertSQL += "?,?,?,?,?,'"+suffix+"',?";
					// Address line one joins the street number and street with a space; the values
					// list order must match the placeholders exactly.
					values.add(addressNum+" "+street); values.add(address2); values.add(city); values.add(state); values.add(zip); values.add(fireID);

					// Every inserted row gets the create ID FIREFLYIMP, today's date and the
					// converted birth date.
					insertSQL += ",'FIREFLYIMP','"+today+"','"+birthDate+"'"; 
					if(foundMother)
					{
						insertSQL += ",?,?,?,?,?,?,?";
						values.add(mlname); values.add(mfname); values.add(memail); values.add(mhphone1); values.add(mhphone2); values.add(mcphone1); values.add(mcphone2);
					}
					if(foundFather)
					{
						insertSQL += ",?,?,?,?,?,?,?";
						values.add(flname); values.add(ffname); values.add(femail); values.add(fhphone1); values.add(fhphone2); values.add(fcphone1); values.add(fcphone2);
					}
					if(foundGuard)
					{
						insertSQL += ",?,?,?,?,?,?,?";
						values.add(glname); values.add(gfname); values.add(gemail); values.add(ghphone1); values.add(ghphone2); values.add(gcphone1); values.add(gcphone2);
					}
					insertSQL += ")";

					// A failed insert is printed and the row skipped; the loop goes on and insert
					// counts only successful ones.
					try
					{
						System.out.println(insertSQL);
						update(insertSQL,(String[]) values.toArray(new String[0]));
						insert++;
					}
					catch(SQLException sqlE) { sqlE.printStackTrace(); }
				}
				else
					found++;
			}
			// Summary of the run: matched, inserted and skipped rows, fields filled on matches,
			// and matches by comment kind.
			System.out.println("Found: "+found+" insert: "+insert+" badschool:"+badschool);
			System.out.println("update ID: "+upID+" update BD: "+upBD);
			System.out.println("Existing lottery: "+pkcomment+" rollover: "+pkrollover+" entered:"+pkblank+" other:"+pkother);
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * Maps the file's school codes to the district's school codes; two keys, "48" and "228", share
	 * the same target, and any code missing here makes init skip the row.
	 */
	private HashMap buildSchoolHM()
	{
		HashMap school = new HashMap();
		try
		{
			school.put("5","003");
			school.put("11","008");
			school.put("12","024");
			school.put("21","009");
			school.put("23","013");
			school.put("27","074");
			school.put("29","089");
			school.put("33","098");
			school.put("39","066");
			school.put("40","020");
			school.put("41","027");
			school.put("42","021");
			school.put("44","084");
			school.put("45","016");
			school.put("46","096");
			school.put("48","031");
			school.put("49","032");
			school.put("50","033");
			school.put("52","038");
			school.put("53","050");
			school.put("55","043");
			school.put("57","025");
			school.put("58","005");
			school.put("59","047");
			school.put("60","118");
			school.put("63","094");
			school.put("64","115");
			school.put("67","125");
			school.put("76","097");
			school.put("79","117");
			school.put("82","057");
			school.put("84","093");
			school.put("85","069");
			school.put("89","061");
			school.put("94","012");
			school.put("95","078");
			school.put("96","082");
			school.put("101","087");
			school.put("103","044");
			school.put("108","060");
			school.put("109","036");
			school.put("113","026");
			school.put("116","075");
			school.put("122","065");
			school.put("123","073");
			school.put("124","116");
			school.put("128","040");
			school.put("129","083");
			school.put("228","031");
		}
		catch(Exception e) {}
		return school;
	}
	/**
	 * Maps the six file race codes one to one onto stored codes; any other value, including empty,
	 * yields an empty string.
	 */
	private String fixRace(String race)
	{
		String temp = "";
		try
		{
			if(race.equals("2")) temp = "4";
			if(race.equals("3")) temp = "3";
			if(race.equals("4")) temp = "1";
			if(race.equals("1")) temp = "2";
			if(race.equals("6")) temp = "0";
			if(race.equals("5")) temp = "5";
		}
		catch(Exception e) {}
		return temp;
	}
	/**
	 * Reports whether a student already exists for the year; an exception is printed and leaves
	 * the result true, so that row is counted as found and not inserted.
	 */
	private boolean checkStu(String fname,String lname,String gender,String dob,String year,String district,String race, String fireID)
	{
		boolean exists = true;
		try
		{
			// First lookup matches the year and the file's interface ID only.
			String sql1 = "select recnum,stsidno,stentrycomments,stbirthdate,stinterfaceid from stu0001 where styear='"+year+"' and stinterfaceid=?";
			ResultSet rs1 = query(sql1,new String[] {fireID});
			// Only the first matching record is examined when several share the ID.
			if(rs1.first())
			{
				String recnum = StringUtil.scrub(rs1.getString("recnum"));
				String id = StringUtil.scrub(rs1.getString("stinterfaceid"));
				String birthD = StringUtil.scrub(rs1.getString("stbirthdate"));
				// An existing interface ID is never overwritten; only a blank one is filled from
				// the file.
				if(id.equals("") && !fireID.equals(""))
				{
					String bdSql = "update stu0001 set stinterfaceid=? where recnum="+recnum;
					update(bdSql,new String[] {fireID});
					upID++;
				}
				if(birthD.equals("") && !dob.equals(""))	
				{
					String bdSql = "update stu0001 set stbirthdate='"+dob+"' where recnum="+recnum;
					_DLINK.execute(bdSql);
					upBD++;
				}
				String comment = StringUtil.scrub(rs1.getString("stentrycomments"));
				// The checks run in order, so a comment holding both markers counts as a lottery
				// comment, and a blank comment is tested first.
				if(comment.equals("")) pkblank++;
				else  
				if(comment.toUpperCase().contains("PREK LOT")) pkcomment++;
				else
				if(comment.toUpperCase().contains("JPPSS AUTO")) pkrollover++;
				else pkother++;
			}
			else
			{
				// Fallback lookup requires an exact match on district, year, first name, last name
				// after JR stripping, gender and the converted birth date.
				String sql2 = "select recnum,stsidno,stgrade,stschool,stentrycomments,stethnic,stbirthdate,stinterfaceid from "+
					"stu0001 where stdistrict=?"+
					" and styear='"+year+"' and stfname=? and stlname=?"+
					" and stgender=? and stbirthdate='"+dob+"'";
				ResultSet rs2 = query(sql2,new String[] {district,fname,lname,gender});
				if(!rs2.first())
				{
					System.out.println("Does not exist!");
					exists = false;
				}
				else
				{
					String sidno = StringUtil.scrub(rs2.getString("stsidno"));
					String grade = StringUtil.scrub(rs2.getString("stgrade"));
					String school = StringUtil.scrub(rs2.getString("stschool"));
					String comment = StringUtil.scrub(rs2.getString("stentrycomments"));
					String stethnic = StringUtil.scrub(rs2.getString("stethnic"));
					String recnum = StringUtil.scrub(rs2.getString("recnum"));
					String id = StringUtil.scrub(rs2.getString("stinterfaceid"));
					String birthD = StringUtil.scrub(rs2.getString("stbirthdate"));
					if(id.equals("") && !fireID.equals(""))
					{
						String bdSql = "update stu0001 set stinterfaceid=? where recnum="+recnum;
						update(bdSql,new String[] {fireID});
						upID++;
					}
					if(birthD.equals("") && !dob.equals(""))	
					{
						String bdSql = "update stu0001 set stbirthdate='"+dob+"' where recnum="+recnum;
						_DLINK.execute(bdSql);
						upBD++;
					}
					// Same tally rules as the interface-ID branch, applied to the record found by
					// name and birth date.
					if(comment.equals("")) pkblank++;
					else  
					if(comment.toUpperCase().contains("PREK LOT")) pkcomment++;
					else
					if(comment.toUpperCase().contains("JPPSS AUTO")) pkrollover++;
					else pkother++;
						
				}
				// Both result sets' statements are closed here, the inner one before the outer.
				rs2.getStatement().close();
			}
			rs1.getStatement().close();
		}
		catch(Exception e) { 
			e.printStackTrace(); }
		return exists;
	}

	/**
	 * URL, user and password come from system properties with defaults; on failure the trace is
	 * printed and _DLINK stays null, so init's first database call throws inside its own try.
	 */
	private void getConnection()
	{
		try
		{
			Class.forName("org.postgresql.Driver");
			String url = System.getProperty("talvelio.db.url", "jdbc:postgresql://"+IP+"/"+DB);
			con = DriverManager.getConnection(url,System.getProperty("talvelio.db.user", "postgres"),System.getProperty("talvelio.db.password", "PASSWORD"));
			_DLINK = new PCLDataLink(con);
		}
		catch(Exception e) { e.printStackTrace(); }
	}
	private void closeConnection() 
	{
		// The link is cleared before the connection is closed; close errors are ignored.
		try { _DLINK = null; con.close(); }
		catch(Exception e) {}
	}
	/**
	 * Runs an import with the default constructor, taking the file and database settings from
	 * system properties.
	 */
	public static void main(String args[])
	{
		new stFireFlyImport();
	}
}

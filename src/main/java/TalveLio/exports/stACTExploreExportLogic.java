package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each instance writes both export files from its constructor. No separate method triggers a run.
 */
public class stACTExploreExportLogic {
	
	private PCLDataLink dlink = null;
	private String district = "";
	
	public stACTExploreExportLogic(PCLDataLink dlink, String district) {
		this.dlink = dlink;
		this.district = district;
		
		// The order matters only for the console output, because each call creates or truncates
		// its own file. Both grade ranges include 08 and 09, so those students appear in both
		// files.
		startRun("plan.csv");
		startRun("explore.csv");
	}
	
	/**
	 * The filename selects the grade filter, the header and the extra EXPLORE columns. Any name
	 * other than "plan.csv" gets the explore grades and the exploreSiteCode header, but not the
	 * extra columns.
	 */
	private void startRun(String filename) {

		// The same year filters the student query and caps the program years looked up per
		// student.
		getCurrYear gcy = new getCurrYear(dlink.getConnection());
		String year = gcy.getDate();
		
		String sql = "select stschool,stlname,stfname,stmidname,stbirthdate,stgender,stgrade,stethnic,stsethnic,stsidno,staddress1,staddress2,stcity,ststate,stzip," +
				"stspec0,stspec1,stspec2,stspec3,stspec4,stspec5,stspec6,stspec7,stspec8,stspec9," +
				"stenglishprof,stlunch from stu0001 ";
		//specs
		//0 RU - Reading - Umbrella
		//1 RE - Reading - Enhancement
		//2 RC - Reading - Concepts
		//3 RS - Reading - Strategies
		//4 RI - Reading - Intervention
		//5 RA - Authentic Texts
		//6 SE - Special Ed
		//7 HB - HomeBound
		//8 Gifted Dev Center
		//9 Vocab
		//engprof
		//01 - Active
		//02 - Monitored
		//lunch
		//NL = Not eligible
		//LU1 = Reduced
		//LU2 = Free
		
		sql += " where styear = ? and stdistrict = ?";
		if(filename.equals("plan.csv"))
			sql += " and stgrade in ('08', '09','10','11','12')";
		else
			sql += " and stgrade in ('03','04','05','06','07','08','09')";
		sql += " order by stschool,stlname,stfname,stmidname";
		try {
			
			// mkdir creates only the last directory, so its parent must already exist. Otherwise
			// the FileWriter below throws, and the run ends in the catch block.
			File file = new File("/usr/java/Belbetec/actexplore/");
			if(file.exists() == false) {
				System.out.println("Able to make directory: "+file.mkdir());
			}
			FileWriter fw = new FileWriter("/usr/java/Belbetec/actexplore/"+filename);
			PrintWriter pw = new PrintWriter(fw);
			
			PreparedStatement ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, year);
			ps.setString(2, district);
			ResultSet rs = ps.executeQuery();

			SimpleDateFormat sdf = new SimpleDateFormat("MMddyy");
			//Write out the header of the csv file.
			String header = "";
			if(filename.equals("plan.csv"))
				header += "schlCode,"; //School code
			else
				header += "exploreSiteCode,";
			header += "lastName,"; //Student's last name
			header += "firstName,"; //Student's first name
			header += "middleName,"; //Student's middle name
			header += "dateOfBirth,"; //Student's birth date
			header += "gender,"; //Student's gender
			header += "grade,"; //Student's tested grade
			header += "hisp/lat,"; //Student's ethnicity Hispanic/Latino
			header += "am ind/ak,"; //Student's ethnicity American Indian/Alaskan Native
			header += "asian,"; //Student's ethnicity Asian
			header += "bl/afr am,"; //Student's ethnicity Black/African American
			header += "hi/pacif,"; //Student's ethnicity Hawaiian/Pacific Islander
			header += "white,"; //Student's ethnicity White
			header += "no resp,"; //Student's ethnicity No Response/Not Reported
			if(filename.equals("plan.csv"))
				header += "studentId, "; //Optional Student ID
			else
				header += "idNumber, "; //Optional Student ID
			header += "sortCode,";
			header += "address1,";
			header += "city,";
			header += "state,";
			header += "postalCode";
			if(filename.equals("explore.csv")) {
				//EXPLORE Additional fields
				header += ",HB,"; //Home Bound
				header += "SE,"; //Special Ed
				header += "LEP,"; //Limited Eng Prof
				header += "FL,"; //Free or Reduced Lunch
				header += "ME,"; //Migrant/English Lang Learner
				header += "M,"; //not used
				header += "R,"; //not used
				header += "X,"; //not used
				header += "Y,"; //not used
				header += "Z,"; //not used
				header += "labelPrintGroup,"; //left empty
				header += "user-defined 1,"; //left empty
				header += "user-defined 2,"; //left empty
				header += "user-defined 3"; //left empty
			}
			
			pw.println(header);
			String line = "";
			
			// Each value goes out unquoted, so a comma inside a name or address shifts every later
			// column. The value order must match the header built above.
			while(rs.next()) {
				String school = StringUtil.scrub(rs.getString("stschool"),6);
				String lname = StringUtil.scrub(rs.getString("stlname"),16);
				String fname = StringUtil.scrub(rs.getString("stfname"),12);
				String mname = StringUtil.scrub(rs.getString("stmidname"),1);
				String bdate = StringUtil.scrub(rs.getString("stbirthdate"));
				String gender = StringUtil.scrub(rs.getString("stgender"));
				String grade = StringUtil.scrub(rs.getString("stgrade"));
				String ethnic = StringUtil.scrub(rs.getString("stethnic"));
				String sethnic = StringUtil.scrub(rs.getString("stsethnic"));
				String sidno = StringUtil.scrub(rs.getString("stsidno"),15);
				String address1 = StringUtil.scrub(rs.getString("staddress1"),24);
				String city = StringUtil.scrub(rs.getString("stcity"),14);
				String state = StringUtil.scrub(rs.getString("ststate"));
				String zip = StringUtil.scrub(rs.getString("stzip"));
				Date birthDate = rs.getDate("stbirthdate");
				String specs = StringUtil.scrub(rs.getString("stspec0")) + "," + 
					StringUtil.scrub(rs.getString("stspec1")) + "," + 
					StringUtil.scrub(rs.getString("stspec2")) + ","+
					StringUtil.scrub(rs.getString("stspec3")) + ","+
					StringUtil.scrub(rs.getString("stspec4")) + ","+
					StringUtil.scrub(rs.getString("stspec5")) + ","+
					StringUtil.scrub(rs.getString("stspec6")) + ","+
					StringUtil.scrub(rs.getString("stspec7")) + ","+
					StringUtil.scrub(rs.getString("stspec8")) + ","+
					StringUtil.scrub(rs.getString("stspec9"));
				String engprof = StringUtil.scrub(rs.getString("stenglishprof"));
				String lunch = StringUtil.scrub(rs.getString("stlunch"));
				
				String hb = "";
				String se = "";
				String lep = "";
				String fl = "";
				String me = "";
				String m = "";
				String r = "";
				String x = "";
				String y = "";
				String z = "";
				String labelPrintGroup = "";
				String userdef1 = "";
				String userdef2 = "";
				String userdef3 = "";
				
				// The spec columns are joined into one string and substring-tested. A code in any
				// of the ten columns sets the flag. RA, RC, RE, RI and RS all set the SE column,
				// while RU never sets any flag.
				if(specs.contains("HB"))hb = "1";
				if(specs.contains("SE"))se = "1";
				if(specs.contains("RA"))se = "1";
				if(specs.contains("RC"))se = "1";
				if(specs.contains("RE"))se = "1";
				if(specs.contains("RI"))se = "1";
				if(specs.contains("RS"))se = "1";
				// Only "02" sets LEP. "01" leaves it blank.
				if(engprof.equals("02"))lep = "1";
				if(lunch.equals("LU1"))fl = "1";
				if(lunch.equals("LU2"))fl = "1";
				// Rows are ordered by descending year, and first() takes the latest one at or
				// before the current year. With rows for 2010 and 2012 and a current year of 2012,
				// the 2012 row is used. first() needs the scrollable statement type.
				String progSql = "select * from programs where prsidno = ? and pryear <= ? and prdistrict = ? order by pryear desc";
				PreparedStatement progPs = dlink.getConnection().prepareStatement(progSql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				progPs.setString(1, sidno);
				progPs.setString(2, year);
				progPs.setString(3, district);
				ResultSet progRs = progPs.executeQuery();
				if(progRs.first()) {
					String progs = StringUtil.scrub(progRs.getString("prprograms0"))+",";
					progs += StringUtil.scrub(progRs.getString("prprograms1"))+",";
					progs += StringUtil.scrub(progRs.getString("prprograms2"))+",";
					progs += StringUtil.scrub(progRs.getString("prprograms3"))+",";
					progs += StringUtil.scrub(progRs.getString("prprograms4"))+",";
					progs += StringUtil.scrub(progRs.getString("prprograms5"))+",";
					progs += StringUtil.scrub(progRs.getString("prprograms6"))+",";
					progs += StringUtil.scrub(progRs.getString("prprograms7"))+",";
					progs += StringUtil.scrub(progRs.getString("prprograms8"))+",";
					progs += StringUtil.scrub(progRs.getString("prprograms9"))+",";
					progs += StringUtil.scrub(progRs.getString("prprograms10"))+",";
					progs += StringUtil.scrub(progRs.getString("prprograms11"))+",";
					progs += StringUtil.scrub(progRs.getString("prprograms12"))+",";
					progs += StringUtil.scrub(progRs.getString("prprograms13"));
					// This is a substring test over all fourteen program columns joined with
					// commas. Any code containing "21" sets ME.
					if(progs.contains("21"))me = "1";
				}
				progPs.close();
				String sortCode = "";
				String hisp = "";
				String amind = "";
				String asian = "";
				String black = "";
				String hipi = "";
				String white = "";
				// noresp is never assigned, so that column is always empty.
				String noresp = "";
				
				if(ethnic.equals("0"))white = "1";
				if(ethnic.equals("1"))black = "1";
				if(ethnic.equals("2"))hisp = "1";
				if(ethnic.equals("3"))asian = "1";
				if(ethnic.equals("4"))amind = "1";
				if(ethnic.equals("5"))hipi = "1";
				
				// The primary ethnicity must match exactly. The secondary value is
				// substring-tested, so several race columns can be 1 for one student. Codes
				// outside 0-5 leave all of them blank.
				if(sethnic.contains("0"))white = "1";
				if(sethnic.contains("1"))black = "1";
				if(sethnic.contains("2"))hisp = "1";
				if(sethnic.contains("3"))asian = "1";
				if(sethnic.contains("4"))amind = "1";
				if(sethnic.contains("5"))hipi = "1";
				
				// A birth date of 2005-03-07 becomes "030705". A null birth date is written as an
				// empty value.
				bdate = (birthDate == null) ? "" : sdf.format(birthDate); 
				
				//plan only accepts grades 08 through 12
				if(filename.equals("plan.csv")) {
					// A non-numeric grade throws NumberFormatException and ends the run. A grade
					// of "8" is written as "08".
					int tgrade = Integer.parseInt(grade);
					if(tgrade <= 8)
						grade = "08";
					else if(tgrade > 12)
						grade = "12";
				}
				
				line = school + ",";
				line += lname + ",";
				line += fname + ",";
				line += mname + ",";
				line += bdate + ",";
				line += gender + ",";
				line += grade + ",";
				line += hisp + ",";
				line += amind + ",";
				line += asian + ",";
				line += black + ",";
				line += hipi + ",";
				line += white + ",";
				line += noresp + ",";
				line += sidno + ",";
				line += sortCode + ",";
				line += address1 + ",";
				line += city + ",";
				line += state + ",";
				line += zip;
				
				if(filename.equals("explore.csv")) {
					line += "," +hb+ ",";
					line += se+ ",";
					line += lep+ ",";
					line += fl+ ",";
					line += me+ ",";
					line += m+ ",";
					line += r+ ",";
					line += x+ ",";
					line += y+ ",";
					line += z+ ",";
					line += labelPrintGroup+ ",";
					line += userdef1 + ",";
					line += userdef2 + ",";
					line += userdef3;
				}
				
				// Rows always end in CRLF, while the header uses println and so takes the platform
				// line separator.
				line += "\r\n";
				
				pw.print(line);
			}
			
			pw.flush();
			fw.flush();
			pw.close();
			fw.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
	}
}

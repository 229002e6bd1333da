package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PictureTest;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.PamsTypes;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

// Builds student master lists and reenrollment import data from the student tables.
public class webStuMaster {

	public static PamsData getReenrollImportData(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink=null;
		PamsData returnData = new PamsData();
		
		dlink = new PCLDataLink(con);
		String recnum = param.get("recnum").toString();
		
		// Only recnum is bound; a missing "recnum" entry throws NullPointerException here, before
		// the try block, so it reaches the caller.
		String sql = "select stlname,stfname,stmidname,stsuffix,stgrade,stglname,stgfname,stgmidname,stgsuffix,stflname,stffname,stfmidname,stfsuffix,stmlname,stmfname,stmmidname, ";
		sql += "stelname,stefname,stemidname, stresideswithlname, stresideswithfname, stresideswithmidname, ";
		sql += "staddress1,staddress2,stcity,ststate,stzip,staddress1911, staddress2911, stcity911, ststate911, stzip911 from stu0001 where recnum = ?";
		
		try {
			PreparedStatement ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// recnum is bound with Types.OTHER rather than setString, so the database converts the
			// text to the column's type.
			ps.setObject(1, recnum, Types.OTHER);
			ResultSet rs = ps.executeQuery();
			// Only the first matching row is used. With no match, the result has neither header
			// nor rows.
			if (rs.first()) {
				Vector headerV = new Vector(12,1);
				headerV.addElement("studentName");
				headerV.addElement("stuGrade");
				headerV.addElement("guardianName");
				headerV.addElement("fatherName");
				headerV.addElement("motherName");
				headerV.addElement("emergencyName");
				headerV.addElement("residesWithName");
				headerV.addElement("stuAddress1");
				headerV.addElement("stuAddress2");
				headerV.addElement("stuCity");
				headerV.addElement("stuState");
				headerV.addElement("stuZip");
				headerV.addElement("stuAddress1911");
				headerV.addElement("stuAddress2911");
				headerV.addElement("stuCity911");
				headerV.addElement("stuState911");
				headerV.addElement("stuZip911");
				
				// Row values must stay in the same order as headerV: seven name or grade columns,
				// then the home address, then the 911 address.
				Vector rowV = new Vector(12,1);
				rowV.addElement(StringUtil.scrub(rs.getString("stlname")) + " " + StringUtil.scrub(rs.getString("stsuffix")) + StringUtil.scrub(rs.getString("stfname")) + " " + StringUtil.scrub(rs.getString("stmidname")));
				rowV.addElement(StringUtil.scrub(rs.getString("stgrade")));
				
				rowV.addElement(StringUtil.scrub(rs.getString("stglname")) + " " + StringUtil.scrub(rs.getString("stgsuffix")) + StringUtil.scrub(rs.getString("stgfname")) + " " + StringUtil.scrub(rs.getString("stgmidname")));
				rowV.addElement(StringUtil.scrub(rs.getString("stflname")) + " " + StringUtil.scrub(rs.getString("stfsuffix")) + StringUtil.scrub(rs.getString("stffname")) + " " + StringUtil.scrub(rs.getString("stfmidname")));
				rowV.addElement(StringUtil.scrub(rs.getString("stmlname")) + " " + StringUtil.scrub(rs.getString("stmfname")) + " " + StringUtil.scrub(rs.getString("stmmidname")));
				rowV.addElement(StringUtil.scrub(rs.getString("stelname")) + " " + StringUtil.scrub(rs.getString("stefname")) + " " + StringUtil.scrub(rs.getString("stemidname")));
				rowV.addElement(StringUtil.scrub(rs.getString("stresideswithlname")) + " " + StringUtil.scrub(rs.getString("stresideswithfname")) + " " + StringUtil.scrub(rs.getString("stresideswithmidname")));

				rowV.addElement(StringUtil.scrub(rs.getString("staddress1")));
				rowV.addElement(StringUtil.scrub(rs.getString("staddress2")));
				rowV.addElement(StringUtil.scrub(rs.getString("stcity")));
				rowV.addElement(StringUtil.scrub(rs.getString("ststate")));
				rowV.addElement(StringUtil.scrub(rs.getString("stzip")));
				
				rowV.addElement(StringUtil.scrub(rs.getString("staddress1911")));
				rowV.addElement(StringUtil.scrub(rs.getString("staddress2911")));
				rowV.addElement(StringUtil.scrub(rs.getString("stcity911")));
				rowV.addElement(StringUtil.scrub(rs.getString("ststate911")));
				rowV.addElement(StringUtil.scrub(rs.getString("stzip911")));
				
				returnData.set_HEADER(headerV);
				returnData.addRow(rowV);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnData;
	}
	
	/**
	 * Lists one district's students whose names start with the given prefixes and whose school
	 * year starts no later than the requested year. Newest year comes first for each name.
	 */
	public static PamsData getReenrollList(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData returnData = new PamsData();
		
		String lname = StringUtil.scrub((String)param.get("lname"));
		String fname = StringUtil.scrub((String)param.get("fname"));
		String midname = StringUtil.scrub((String)param.get("midname"));
		String suffix = StringUtil.scrub((String)param.get("suffix"));
		String ssn = StringUtil.scrub((String)param.get("ssn"));
		String district = StringUtil.scrub((String)param.get("district"));
		String school = StringUtil.scrub((String)param.get("school"));
		String year = StringUtil.scrub((String)param.get("year"));
		String stuYear = calcBegYear(year);
		
		Vector headerV = new Vector(1,1);    //header vector
		//---- the headerV vector must be set up this way .... there is nothing to make this connection automatically
		headerV.addElement("Last Name");        //0
		headerV.addElement("First Name");       //1
		headerV.addElement("Middle Name");      //2
		headerV.addElement("Suffix");           //3
		headerV.addElement("Sidno");            //4
		headerV.addElement("Grade");            //5
		headerV.addElement("Birth Date");       //6
		headerV.addElement("School");           //7
		headerV.addElement("District");         //8
		headerV.addElement("ECode");            //9
		headerV.addElement("EDate");            //10
		headerV.addElement("LCode");            //11
		headerV.addElement("LDate");			//12
		headerV.addElement("Year");				//13
		headerV.addElement("recnum");			//14  
		headerV.addElement("SchoolStartDate");	//15 
		
		returnData.set_HEADER(headerV);
		miscJPAMSUtils mju = new miscJPAMSUtils(dlink.getConnection());
		// The school start date is read once and copied into every row as a Date object, not a
		// string.
		java.util.Date schoolStart = mju.getSchoolStart(school, district, "", year);
		
		// sttestyear prefixes the whole code with the century, for example "2324" becomes
		// "202324". It is used only so that the descending sort puts 2000s codes ahead of 1900s
		// codes.
		String popupSql = "select stlname,stfname,stmidname,stsuffix,stsidno,stgrade,stbirthdate,stschool,spname,stdistrict,stecode,stedate,stlcode,stldate,styear,case when to_number(styear,'9999') > 7000 then '19' || styear else '20' || styear end as sttestyear,stu0001.recnum ";
		popupSql += "from stu0001 left outer join sponsor on (spschool=stschool and stdistrict=spdistrict and styear=spyear)  where stdistrict = ? ";
		Vector sqlParams = new Vector();
		sqlParams.addElement(district);
		
		// LIKE 'x%' never matches NULL, so an empty prefix also accepts rows where the name is
		// null. Both branches use one placeholder, which is why the parameter is added afterwards
		// in either case.
		if (lname.equals("")) {
			popupSql += "and (stlname like ? or stlname is null)  ";
		} else { 
			popupSql += "and stlname like ?  ";
		}
		sqlParams.addElement(lname + "%");
		if (fname.equals("")) {
			popupSql += "and (stfname like ? or stfname is null)  ";
		} else { 
			popupSql += "and stfname like ?  ";
		}
		sqlParams.addElement(fname + "%");
		if (midname.equals("")) {
			popupSql += "and (stmidname like ? or stmidname is null)  ";
		} else { 
			popupSql += "and stmidname like ?  ";
		}
		sqlParams.addElement(midname + "%");
		if (suffix.equals("")) {
			popupSql += "and (stsuffix like ? or stsuffix is null) ";
		} else { 
			popupSql += "and stsuffix like ? ";
		}
		sqlParams.addElement(suffix + "%");
		// Within a district, the SSN must match exactly.
		if (!ssn.equals("")) {
			popupSql += "and stssn = ? ";
			sqlParams.addElement(ssn);
		}
		// substring(styear,0,3) yields the first two characters, so this is the SQL form of
		// calcBegYear. Both sides are four-character years compared as text, for example "2023" <=
		// "2023".
		popupSql += " and (case when to_number(styear,'9999') > 7000 then '19' || substring(styear,0,3) else '20' || substring(styear,0,3) end) <= ?";
		sqlParams.addElement(stuYear);
		popupSql += " and styear is not null order by stlname, stfname, sttestyear desc, stedate desc, stldate desc";
		
		try {
			// This logs the SQL text with its ? placeholders, not the bound values.
			miscLogFile.log(sa.getUserName(),"Student Master","sql = " + popupSql);
			ResultSet rs = runQuery(dlink.getConnection(), popupSql, sqlParams);
			while (rs.next()) {
				Vector rowV=new Vector(1,1);
				rowV.addElement(StringUtil.scrub(rs.getString("stlname")));
				rowV.addElement(StringUtil.scrub(rs.getString("stfname")));
				rowV.addElement(StringUtil.scrub(rs.getString("stmidname")));
				rowV.addElement(StringUtil.scrub(rs.getString("stsuffix")));
				rowV.addElement(StringUtil.scrub(rs.getString("stsidno")));
				rowV.addElement(StringUtil.scrub(rs.getString("stgrade")));
				rowV.addElement(StringUtil.scrub(rs.getString("stbirthdate")));
				rowV.addElement(StringUtil.scrub(rs.getString("stschool")) + " " + StringUtil.scrub(rs.getString("spname")));
				rowV.addElement(StringUtil.scrub(rs.getString("stdistrict")));
				rowV.addElement(StringUtil.scrub(rs.getString("stecode")));
				rowV.addElement(StringUtil.scrub(rs.getString("stedate")));
				rowV.addElement(StringUtil.scrub(rs.getString("stlcode")));
				rowV.addElement(StringUtil.scrub(rs.getString("stldate")));
				rowV.addElement(StringUtil.scrub(rs.getString("styear")));
				rowV.addElement(StringUtil.scrub(rs.getString("recnum")));
				rowV.addElement(schoolStart);
				returnData.addRow(rowV);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnData;
	}
	
	/**
	 * Binds every parameter as a string, in Vector order, so params must list values in the same
	 * order as the ? placeholders in sql.
	 */
	private static ResultSet runQuery(Connection con, String sql, Vector params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < params.size(); i++) {
			ps.setString(i + 1, (String) params.elementAt(i));
		}
		return ps.executeQuery();
	}
	
	/**
	 * Turns a four-digit school-year code into its starting calendar year: "2324" gives "2023",
	 * and "9899" gives "1998" because codes above 7000 are taken as 1900s. Non-numeric or
	 * too-short input is logged and returned unchanged, so "" stays "".
	 */
	private static String calcBegYear(String year) {
		try{
        	String calcYear = "";
        	int tyear = Integer.parseInt(year);
        	if (tyear > 7000){
        		calcYear = "19" + year.substring(0,2);
        	} else {
        		calcYear = "20" + year.substring(0,2);
        	}
        	year = calcYear;
        } catch (Exception e){
        	e.printStackTrace();
        }
		return year;
	}
	
	/**
	 * Same rule as calcBegYear, but uses the last two digits: "2324" gives "2024", and "9899"
	 * gives "1999".
	 */
	private static String calcEndYear(String year) {
		try{
        	String calcYear = "";
        	int tyear = Integer.parseInt(year);
        	if (tyear > 7000){
        		calcYear = "19" + year.substring(2,4);
        	} else {
        		calcYear = "20" + year.substring(2,4);
        	}
        	year = calcYear;
        } catch (Exception e){
        	e.printStackTrace();
        }
		return year;
	}
	
	/**
	 * Same search as getReenrollList, but with no district filter. Every row also carries dbname
	 * in column 15 and the school start date in column 16.
	 */
	public static PamsData getStatewideReenrollList(Connection con, HashMap param, secAdd sa, String dbname){
		PamsData returnData = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		// lname and fname are not scrubbed; if either entry is missing, this throws
		// NullPointerException before the try block.
		String lname = param.get("lname").toString();
		String fname = param.get("fname").toString();
		String midname = StringUtil.scrub((String)param.get("midname"));
		String suffix = StringUtil.scrub((String)param.get("suffix"));
		String ssn = (String)param.get("ssn");
		String district = (String)param.get("district");
		String school = (String)param.get("school");
		ssn = StringUtil.scrub(ssn);
		String stuYear = StringUtil.scrub((String)param.get("year"));
		stuYear = calcBegYear(stuYear);
		//---- set up headerV, the header vector
		Vector headerV = new Vector(1,1);        //header vector
		//---- the headerV vector must be set up this way .... there is nothing to make this connection automatically
		headerV.addElement("Last Name");        //0
		headerV.addElement("First Name");       //1
		headerV.addElement("Middle Name");      //2
		headerV.addElement("Suffix");           //3
		headerV.addElement("Sidno");            //4
		headerV.addElement("Grade");            //5
		headerV.addElement("Birth Date");       //6
		headerV.addElement("School");           //7
		headerV.addElement("District");         //8
		headerV.addElement("ECode");            //9
		headerV.addElement("EDate");            //10
		headerV.addElement("LCode");            //11
		headerV.addElement("LDate");			//12
		headerV.addElement("Year");				//13
		headerV.addElement("recnum");			//14
		headerV.addElement("DistrictDB");		//15
		headerV.addElement("SchoolStartDate");	//16
		
		returnData.set_HEADER(headerV);
		
		miscJPAMSUtils mju = new miscJPAMSUtils(dlink.getConnection());
		// Unlike getReenrollList, the start date is looked up with the converted starting year
		// rather than the raw year code.
		java.util.Date schoolStart = mju.getSchoolStart(school, district, "", stuYear);
		
		String popupSql = "select stlname,stfname,stmidname,stsuffix,stsidno,stgrade,stbirthdate,stschool,spname,stdistrict,stecode,stedate,stlcode,stldate,styear,case when to_number(styear,'9999') > 7000 then '19' || styear else '20' || styear end as sttestyear,stu0001.recnum ";
		// recnum >= 0 is there so every later condition can begin with "and".
		popupSql += "from stu0001 left outer join sponsor on (spschool=stschool and stdistrict=spdistrict and styear=spyear) where stu0001.recnum >= 0 ";
		Vector sqlParams = new Vector();
		if (lname.equals("")) 
			popupSql += "and (stlname like ? or stlname is null)  ";
		else 
			popupSql += "and stlname like ?  ";
		sqlParams.addElement(lname + "%");
		if (fname.equals("")) 
			popupSql += "and (stfname like ? or stfname is null)  ";
		else 
			popupSql += "and stfname like ?  ";
		sqlParams.addElement(fname + "%");
		if (midname.equals("")) 
			popupSql += "and (stmidname like ? or stmidname is null)  ";
		else 
			popupSql += "and stmidname like ?  ";
		sqlParams.addElement(midname + "%");
		// A non-empty suffix adds no condition. The placeholder and its parameter are added
		// together, so the parameter count still matches.
		if (suffix.equals("")) {
			popupSql += "and (stsuffix like ? or stsuffix is null) ";
			sqlParams.addElement(suffix + "%");
		}
		// Here the SSN is a substring match, so partial digits are enough.
		if (!ssn.equals("")) {
			popupSql += "and (stssn like ?) ";
			sqlParams.addElement("%" + ssn + "%");
		}
		
		popupSql += " and (case when to_number(styear,'9999') > 7000 then '19' || substring(styear,0,3) else '20' || substring(styear,0,3) end) <= ?";
		sqlParams.addElement(stuYear);
		
		// Excludes any student with 'SEA' in one of stspec0 to stspec9. The "is null" test is
		// needed because NULL != 'SEA' is not true and would drop students with empty slots.
		popupSql += " and (stspec0 is null or stspec0 != 'SEA') ";
		popupSql += " and (stspec1 is null or stspec1 != 'SEA') ";
		popupSql += " and (stspec2 is null or stspec2 != 'SEA')  ";
		popupSql += " and (stspec3 is null or stspec3 != 'SEA')  ";
		popupSql += " and (stspec4 is null or stspec4 != 'SEA')  ";
		popupSql += " and (stspec5 is null or stspec5 != 'SEA')  ";
		popupSql += " and (stspec6 is null or stspec6 != 'SEA')  ";
		popupSql += " and (stspec7 is null or stspec7 != 'SEA')  ";
		popupSql += " and (stspec8 is null or stspec8 != 'SEA')  ";
		popupSql += " and (stspec9 is null or stspec9 != 'SEA')  ";
		
		popupSql += " and styear is not null order by stlname, stfname, sttestyear desc, stedate desc, stldate desc";
		
		try {
			PictureTest pic = null;
			HashMap picHM = new HashMap();
			String server = PamsTypes.EGFIREIP;
			
			ResultSet rs = runQuery(dlink.getConnection(), popupSql, sqlParams);
			int count = 0;
			
			while (rs.next()) {
				count++;
				
				String dist = StringUtil.scrub(rs.getString("stdistrict"));
				String sidno = StringUtil.scrub(rs.getString("stsidno"));
				
				Vector rowV=new Vector(1,1);
				rowV.addElement(StringUtil.scrub(rs.getString("stlname")));
				rowV.addElement(StringUtil.scrub(rs.getString("stfname")));
				rowV.addElement(StringUtil.scrub(rs.getString("stmidname")));
				rowV.addElement(StringUtil.scrub(rs.getString("stsuffix")));
				rowV.addElement(sidno);
				rowV.addElement(StringUtil.scrub(rs.getString("stgrade")));
				rowV.addElement(StringUtil.scrub(rs.getString("stbirthdate")));
				rowV.addElement(StringUtil.scrub(rs.getString("stschool")) + " " + StringUtil.scrub(rs.getString("spname")));
				rowV.addElement(dist);
				rowV.addElement(StringUtil.scrub(rs.getString("stecode")));
				rowV.addElement(StringUtil.scrub(rs.getString("stedate")));
				rowV.addElement(StringUtil.scrub(rs.getString("stlcode")));
				rowV.addElement(StringUtil.scrub(rs.getString("stldate")));
				rowV.addElement(StringUtil.scrub(rs.getString("styear")));
				rowV.addElement(StringUtil.scrub(rs.getString("recnum")));
				rowV.addElement(dbname);
				rowV.addElement(schoolStart);
				
				returnData.addRow(rowV);
				pic = null;
				dist = null;
				sidno = null;
			}
			picHM = null;
			server = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnData;
	}

	/**
	 * Delegates to the four-argument overload, passing null as its second argument.
	 */
	public static PamsData importStudentData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = importStudentData(con, null, param, sa);
		return pd;
	}

}

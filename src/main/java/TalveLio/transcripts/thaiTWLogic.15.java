package TalveLio.transcripts;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class thaiTWLogic {
	
	/**
	 * Checks whether the student has an early graduation leave code (61, 70 or 71) for the given grade.
	 *
	 * @param dlink
	 * @param myDistrict
	 * @param mySchool
	 * @param myYear
	 * @param mySid
	 * @param myGrade
	 * @return boolean
	 */
	private static boolean is_early_grad(PCLDataLink dlink, String myDistrict, String mySchool,  String myYear, String mySid, String myGrade){
		boolean isGrad = false;

		String sql = "select stlcode from stu0001 "+
			" where stdistrict ='"+ escapeLiteral(myDistrict) +"'"+
			" and stschool ='"+ escapeLiteral(mySchool)+"'"+
			" and styear ='"+ escapeLiteral(myYear) +"'"+
			" and stsidno ='"+ ""+ escapeLiteral(mySid) +"'"+
			" and to_number(stgrade,'00') ='"+ escapeLiteral(myGrade) +"'"+
			" and (stlcode ='61' or stlcode ='70' or stlcode ='71')"+
			" limit 1";
		try{
			ResultSet rs = dlink.executeQuery(sql, false);
			if (rs.first()){
				isGrad = true;
			}else{
				isGrad = false;
			}
		}catch(SQLException sqle){
			System.out.println("error encounterred at is_early_grad "+sqle);
		}

		return isGrad;
	}

	/**
	 * getGradDate
	 *
	 * @param sa secAdd
	 * @param dlink PCLDataLink
	 * @param stuRec studentRecord
	 * @param district String
	 * @param school String
	 * @param year String
	 * @param sidno String
	 * @param given String
	 * @param iGd int
	 * @param omitGrad boolean
	 * @param retainedList String
	 * @return String
	 */
	private static String getGradDate(secAdd sa, PCLDataLink dlink, studentRecord stuRec, String district, String school, String year, String sidno, String given,
			int iGd, boolean omitGrad, String retainedList){
		try{

			SimpleDateFormat s = new SimpleDateFormat("MMddyyyy");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

			boolean hasGraduated = false;

			if(stuRec.getStfcode() != null){
				String fcode = retainedList;
				if(!stuRec.getStfcode().isEmpty() && fcode.contains(stuRec.getStfcode())){
					return "";
				}
			}

			if(stuRec.getStlcode() != null){
				String lcode = "61,70";
				if ((!stuRec.getStlcode().isEmpty()) && (!lcode.contains(stuRec.getStlcode()))){
					if (DEBUG())
						System.out.println("lcode[61,70] & stuInfo[27] = " + stuRec.getStlcode());
					return "";
				}
			}

			if (DEBUG())
				System.out.println("--stuMaster gradDate: " + stuRec.getStgraduationdate());

			String gradDate = "";
			try{
				String gDate = stuRec.getStgraduationdate();
				Date tempDate = sdf2.parse(gDate);
				gradDate = sdf.format(tempDate);
			}catch(Exception e){
			}
			
			if (DEBUG())
				System.out.println("-----stuMaster gradDate: " + gradDate);

			//tokenize the date
			StringTokenizer st = new StringTokenizer("");
			try{
				st = new StringTokenizer(gradDate.replaceAll("/","-"),"-");
			}catch (NullPointerException e){
				try{
					st = new StringTokenizer(stuRec.getStldate().replaceAll("/","-"),"-");
				}catch (NullPointerException e2){
					//do nothing
				}
			}

			if (DEBUG())
				System.out.println(">>> st.countTokens(): " + st.countTokens());

			if (st.countTokens()==0){
				try{
					if (DEBUG())
						System.out.println(">>> st.countTokens() == 0: Checking stuRec.getStldate():" + stuRec.getStldate());
					String lDate = stuRec.getStldate();
					Date tempDate = sdf2.parse(lDate);
					gradDate  = sdf.format(tempDate);
					st = new StringTokenizer(gradDate.replaceAll("/","-"),"-");
				}catch (Exception e){
					if (DEBUG())
						System.out.println(">>> Checking stuRec.getStldate()caught exception :" + e.getMessage());
					//do nothing
				}
			}

			int iYear = 0;
			int iMonth = 0;
			int iDay = 0;

			if (st.countTokens()>0){
				try{
					String temp = st.nextToken();
					iYear = parseInt(temp);
					temp = st.nextToken();
					iMonth = parseInt(temp);
					temp = st.nextToken();
					iDay = parseInt(temp);

				}catch (Exception e){
					System.out.println("error caught parsing grad date.");
				}
			}

			String sMonth = (iMonth>=10)?""+iMonth:"0"+iMonth;
			String sDay = (iDay>=10)?""+iDay:"0"+iDay;
			String sYear = ""+iYear;

			if (DEBUG())
				System.out.println("month: "+sMonth+" Day: "+sDay+" year "+sYear+"    "+iMonth+"-"+iDay+"-"+iYear);

			if (iYear != 0){
				if (DEBUG())
					System.out.println("iYear != 0 return: "+sMonth+sDay+sYear);
				return sMonth+ sDay +sYear;
			}

			//if omitGrad is true then they arent a graduate
			if (omitGrad){
				return "";
			}

			try{
				Date lastDay = null;
				Date defaultDate = new Date();
				Date rec = null;
				Date givenDate = new Date(given);
				String sql = "SELECT clgraduation,clend from calendar where cldistrict ='"
						+ escapeLiteral(district)+ "'" + //use the district and year passed into the method
						" and clschool ='" + escapeLiteral(school) + "'"+ //use the grad students school passed in
						" and clyear ='" + escapeLiteral(year) + "'"+
						" and cltype = '10' and clgr12 = 'Y'";
				try{
					if (DEBUG())
						System.out.println("<thaiTW> gradDate Query: " + sql);

					miscLogFile.log(sa.getUserName(), _Class(), "gradDate Query: " + sql);
					ResultSet rs = dlink.executeQuery(sql, false);

					if(rs.first()){
						if (DEBUG())
							System.out.println("<thaiTW> givenDate: " + givenDate);

						Date tempDate1 = givenDate;

						s.format(tempDate1);

						Date tempDate2 = new Date();
						tempDate2.setYear(tempDate1.getYear() + (12 - iGd)); //get the year from the given date and add the acceptable year based on how many years left before they graduate
						tempDate2.setMonth(tempDate1.getMonth());
						tempDate2.setDate(tempDate1.getDate());

						if (DEBUG())
							System.out.println("<thaiTW> tempDate2: " + tempDate2);

						//use the last calendar row
						rs.last();
						rs.getMetaData().getColumnCount();

						try{
							lastDay=  rs.getDate("clend");
						}catch (Exception e){
							//do nothing
						}
						//if tempDate2 still matches the current date, use the calendar end date instead
						if(tempDate2.toString().equals(defaultDate.toString()) && lastDay != null)
							tempDate2= lastDay;

						if (DEBUG())
							System.out.println("<thaiTW> tempDate2: " + tempDate2);

						//checks to see if a grade12 set the graduation date
						try {
							rec = rs.getDate("clgraduation");

							//check to see if grad date is null
							if (rec == null){
								if (DEBUG())
									System.out.println("<thaiTW> returning tempDate2: " + s.format(tempDate2));
								return s.format(tempDate2);
							}

						}catch (NullPointerException e){ //if dont have a grad date
							return s.format(tempDate2);
						}
					}
					else{
						// if there is not 12 that has set their graduation date then supply the 700 date
						if (rec == null){
							rec = get_700_grad_date(sa, dlink, district, year);
						}
						if (rec == null){
							String today = s.format(new Date());
							return today;
						}
					}
					rs.close();
				}
				catch(Exception e){
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getGradDate()", e.getStackTrace());
				}
				// if none of the grade 12's did set the grad date, get the grad date from the 700
				if (rec == null){
					rec = get_700_grad_date(sa, dlink, district, year);
				}

				if (DEBUG())
					System.out.println("<thaiTW> returning: " + s.format(rec));

				return s.format(rec);
			} catch (IllegalArgumentException e) {
				System.out.println("Invalid date, please ensure that any dates on the setup are of valid syntax.");
				String today = s.format(new Date());
				return today;
			}


		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getGradDate()", e.getStackTrace());
		}
		return "";
	}

	/***
	 *
	 * @param sa
	 * @param dlink
	 * @param district
	 * @param year
	 * @return Date
	 */
	private static Date get_700_grad_date(secAdd sa, PCLDataLink dlink, String district, String year){

		Date rec = null;
		String sql = "SELECT clgraduation,clend from calendar where cldistrict ='"
				+ escapeLiteral(district)+ "'" + //use the district and year passed into the method
				" and clschool ='700'" +
				" and clyear ='" + escapeLiteral(year) + "'"+
				" and cltype = '10' and clgr12 = 'Y'";
		try{
			if (DEBUG())
				System.out.println("<thaiTW> get_700_grad_date Query: " + sql);

			ResultSet rs = dlink.executeQuery(sql, false);
			if(rs.first()){
				rec = rs.getDate("clgraduation");
			}
		}
		catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: get_700_grad_date()", e.getStackTrace());
		}
		return  rec;
	}


	/**
	 * Will return the string month equivalent of a date string of the format MMddyyyy, yyyy-MM-dd, or yyyy/MM/dd. Will return an empty String if date is null or not in one of these formats.
	 *
	 * @param sa
	 * @param date
	 *
	 * @return     a <code>String</code>
	 */
	public static String getMonthString(secAdd sa, String date) {
		try {
			date = (date == null ? "" : date.trim());
			if (date.equals("")) {
				return "";
			}
			date = checkDateFormat(sa, date);
			date = removeAllUnwantedCharacters(date, "-");
			date = removeAllUnwantedCharacters(date, "/");
			if (date.length() != 8) {
				return "";
			}
			int number = parseInt(date.substring(0, 2));
			if (number == -1) {
				return "";
			}
			else if (number == 1) {
				return "JANUARY";
			}
			else if (number == 2) {
				return "FEBRUARY";
			}
			else if (number == 3) {
				return "MARCH";
			}
			else if (number == 4) {
				return "APRIL";
			}
			else if (number == 5) {
				return "MAY";
			}
			else if (number == 6) {
				return "JUNE";
			}
			else if (number == 7) {
				return "JULY";
			}
			else if (number == 8) {
				return "AUGUST";
			}
			else if (number == 9) {
				return "SEPTEMBER";
			}
			else if (number == 10) {
				return "OCTOBER";
			}
			else if (number == 11) {
				return "NOVEMBER";
			}
			else if (number == 12) {
				return "DECEMBER";
			}
			else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Used to parse an 8 digit date with day included in it. Returns an empty String if an error occurs
	 *
	 * @param  date a <code>String</code>
	 *
	 * @return     a <code>String</code>
	 */
	public static String getDayString(secAdd sa, String date) {
		try {
			date = (date == null ? "" : date.trim());
			if (date.equals("")) {
				return "";
			}
			date = checkDateFormat(sa, date);
			date = removeAllUnwantedCharacters(date, "-");
			date = removeAllUnwantedCharacters(date, "/");
			if (date.length() != 8) {
				return "";
			}
			int day = parseInt(date.substring(2, 4));
			if (day == -1) {
				return "";
			}
			else {
				return day + "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Used to parse the year out of an 8 digit date. Returns an empty String if an error occurs.
	 *
	 * @param  date a <code>String</code>
	 *
	 * @return     a <code>String</code>
	 */
	public static String getYearString(secAdd sa, String date) {
		try {
			date = (date == null ? "" : date.trim());
			if (date.equals("")) {
				return "";
			}
			date = checkDateFormat(sa, date);
			date = removeAllUnwantedCharacters(date, "-");
			date = removeAllUnwantedCharacters(date, "/");
			if (date.length() != 8) {
				return "";
			}
			return date.substring(4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Method checkDateFormat. This method will check to see if a date is in the format yyyy-MM-dd or yyyy/MM/dd, the PAMS database format. Such a date WILL be
	 * converted to MMddyyyy format. If it is not, then the format remains the same.
	 *
	 *
	 * @param sa
	 * @param date
	 *
	 * @return     a <code>String</code>
	 */
	private static String checkDateFormat(secAdd sa, String date) {
		if (((date.indexOf("-") != 4) && (date.indexOf("/") != 4))) {
			return date;
		}
		return convertDatabaseDateFormat(sa, date);
	}


	/**
	 * Converts a database date (yyyy-MM-dd) to MMddyyyy format.
	 *
	 * @param date
	 *
	 * @return     a <code>String</code>
	 */
	public static String convertDatabaseDateFormat(secAdd sa, String date) {
		date = (date == null ? "" : date.trim());
		try {
			date = date.substring(5, 7) + date.substring(8) + date.substring(0, 4);
		} catch (Exception e) {
			System.out.println("An error occurred while converting Database Date Format: '" + date +
							   "' to MMddyyyy format, in convertDatabaseDateFormat() in pePersonnelFunctions!");
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: convertDatabaseDateFormat()", e.getStackTrace());
		}
		return date;
	}

	/**
	 * Removes all the unwanted characters, passed in, from the data passed in.
	 *
	 * @param temp a <code>String</code>
	 * @param unwantedCharacter a <code>String</code>
	 *
	 * @return     a <code>String</code> , returns empty String if no data passed in
	 */
	public static String removeAllUnwantedCharacters(String temp, String unwantedCharacter) {
		temp = (temp == null ? "" : temp.trim());
		if (temp.equals("")) {
			return temp;
		}
		while (temp.indexOf(unwantedCharacter) != -1) {
			try {
				temp = temp.substring(0, temp.indexOf(unwantedCharacter)) + temp.substring(temp.indexOf(unwantedCharacter) + 1);
			} catch (Exception ex) {
				System.out.println("An error occurred while removing all unwanted '" + unwantedCharacter + "' in the string '" +
								   temp + "', in removeAllUnwantedCharacters(String, String) in pePersonnelFunctions!");
				ex.printStackTrace();
			}
		}
		return temp.trim();
	}

	/**
	 * gets the high school years, counting back from the current year to the entering year
	 *
	 * @param dlink PCLDataLink
	 * @param hm HashMap
	 * @param sa secAdd
	 * @return String[]
	 */
	public static String[] getHighSchoolYears(PCLDataLink dlink, HashMap hm, secAdd sa){

		String[] arrayYears = {null,null,null,null,null,null,null};
		studentRecord stuRec;
		try{
			stuRec = (studentRecord)getStuInfo(hm, dlink, sa).getRow(0).elementAt(0);
		}catch(Exception e){
			stuRec = new studentRecord();
		}
		String entered = stuRec.getStentryyear();
		String stgrade = stuRec.getStgrade();
		String year = hm.get("year").toString();
		String front = "00", back = "00";
		int frontInt = 0, backInt = 0, gradeInt = 1;

		try{
			gradeInt = Integer.parseInt(stgrade);
			gradeInt = gradeInt >= 9 ? gradeInt - 8 : 1;

			frontInt = Integer.parseInt(year.substring(0,2));
			backInt = frontInt == 99 ? 0 : frontInt +1;

		}catch(NumberFormatException nfe){
			System.out.println("getHighSchoolYears:"+nfe);
			gradeInt = 1;
		}
		if (entered.equalsIgnoreCase("")||entered.equals("----")){
			for(int i = 0;i < gradeInt;i++)
			{
				front = frontInt < 10 ? "0" + frontInt : "" + frontInt;
				back = backInt < 10 ? "0" + backInt : "" + backInt;
				arrayYears[i] = front + back;
				frontInt = frontInt == 0 ? 99 : frontInt - 1;
				backInt = backInt == 0 ? 99 : backInt - 1;
			}
			return arrayYears;
		}
		String eYear = entered.substring(2,4);
		for(int i = 0;i < 6;i++)
		{
			front = frontInt < 10 ? "0" + frontInt : "" + frontInt;
			back = backInt < 10 ? "0" + backInt : "" + backInt;
			arrayYears[i] = front + back;
			frontInt = frontInt == 0 ? 99 : frontInt - 1;
			backInt = backInt == 0 ? 99 : backInt - 1;
			if (front.equals(eYear))
				return arrayYears;
		}
		return arrayYears;
	}


	/**
	 * Formats the string passed in to be of the format stored in decimalLength param.
	 *
	 * @param decimalLength String
	 * @param qpValue String
	 * @return String
	 */
	private static String formatQualityPoints(String decimalLength, String qpValue) {
		try{
			double qpVal = Double.parseDouble(qpValue);
			int decLength = (decimalLength.equals("") ? 0 : Integer.parseInt(decimalLength));
			String formatPattern = (decLength > 0 ? "0." : "0");

			for (int i = 0; i < decLength; i++) {
				formatPattern = formatPattern+"0";
			}

			DecimalFormat df = new DecimalFormat(formatPattern);
			if(DEBUG())
				System.out.println("FORMAT PATTERN: " + formatPattern);

			String formattedVal = df.format(qpVal);

			return formattedVal;
		}catch(Exception e){
			System.out.println("ERROR FORMATTING QUALITY POINTS");
			e.printStackTrace();
			return "0";
		}
	}

	/**
	 * Returns the remote site for a course section
	 * @param dLink PCLDataLink
	 * @param section String
	 * @param params HashMap
	 * @return String
	 */
	private static String getResourceRemoteSite(PCLDataLink dLink, String section, HashMap params){

		String district, year, school;
		try{ district = (String)params.get("district");
		}catch(Exception e){ district = ""; }

		try{ year = (String)params.get("year");
		}catch(Exception e){ year = ""; }

		try{ school = (String)params.get("stuSchool");
		}catch(Exception e){ school= ""; }

		String remotesite = "";
		ResultSet rs = null;
		String sql = "select revocdistrict, revocschool from resource "+
				" where redistrict = '"+escapeLiteral(district)+"'"+
				" and reschool = '"+escapeLiteral(school)+"'"+
				" and reyear = '"+escapeLiteral(year)+"'"+
				"	and resection = '"+escapeLiteral(section)+"'";

		try{
			rs = dLink.executeQuery(sql, false);
			if(rs.first()){
				String rDistrict = rs.getString("revocdistrict").trim();
				String rSchool = rs.getString("revocschool").trim();

				if (!rDistrict.isEmpty() && !rSchool.isEmpty()){
					remotesite = rDistrict+rSchool;
				}
			}
		}catch(SQLException sqle){
			System.out.println(sql);
			sqle.printStackTrace();
		}
		return remotesite;
	}

	public static PamsData searchData(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData returnData = new PamsData();

		String year = escapeLiteral((String)param.get("year"));
		String district = escapeLiteral((String)param.get("district"));
		String school = TalveLio.misc.StringUtil.scrub((String)param.get("school"));
		school = TalveLio.misc.StringUtil.formatCSV(school);
		String search = (String)param.get("search");
		String grades = TalveLio.misc.StringUtil.scrub((String)param.get("grades"));
		grades = TalveLio.misc.StringUtil.formatCSV(grades);
		boolean activeOnly = false;
		try{
			activeOnly = (Boolean)param.get("active");
		}catch(Exception e){
			e.printStackTrace();
		}
		String originalSearch = search;
		search = (search != null ? search.trim() : "");
		search = search.toUpperCase();

		String sql = "select stlname,stfname,stsidno,stschool,stgrade,ststateid,recnum from stu0001 where styear = '"+year+"' and stdistrict = '"+district+"' ";
		if (!school.equals("700"))
			sql = sql + " and ( ";

		if (!school.equals("700"))
		{
			if (!school.equals("''") && !school.equals(""))
				sql = sql + "stschool in ("+school+") or ";
			sql = sql + "( styear='"+year+"' and stsidno in (select distinct scsidno from schedprd,resource "+
								"where scyear=reyear and reyear='"+year+"' and scdistrict=redistrict and redistrict='"+district+"' and scschool = reschool "+
					"and revocdistrict='"+district+"' ";
			if (!school.equals("''") && !school.equals(""))
				sql = sql + " and revocschool in ("+school+") ";
			sql = sql + " "+
				"and resection = scsec "+
				"and resection in (select distinct resection from resource where reyear='"+year+"' and redistrict='"+district+"' ";
			if (!school.equals("''") && !school.equals(""))
				sql = sql +	"and reschool in ("+school+") ";
			sql = sql + " and reisremote = true)))) ";
		}

		if (!grades.equals("''"))
			sql = sql + " and stgrade in ("+grades+") ";

		if (activeOnly)
			sql = sql + " and stlcode is null ";

		String storesql = sql;

		//CASE 1: Last name, First name
		if (search.contains(",")){
			String lname = search.substring(0, search.indexOf(","));
			lname = (lname != null ? lname.trim() : "");
			String fname = search.substring(search.indexOf(",")+1, search.length());
			fname = (fname != null ? fname.trim() : "");

			sql = sql + "and (";
			//SEARCH LNAME,FNAME
			sql = sql + "(stlname like '%"+lname.replace("'", "''")+"%' and stfname like '%"+fname.replace("'", "''")+"%')";
			sql = sql + ") ";
		}
		//CASE 2: First name Last name
		else if (search.contains(" ")){
			String fname = search.substring(0, search.indexOf(" "));
			fname = (fname != null ? fname.trim() : "");
			String lname = search.substring(search.indexOf(" ")+1, search.length());
			lname = (lname != null ? lname.trim() : "");

			String search2 = search.replaceAll(" ","");
			search2 = search2.replace('(',' ');
			search2 = search2.replace(')',' ');
			search2 = search2.replaceAll("-","");
			search2 = search2.trim();

			sql = sql + "and (";
			//SEARCH LNAME,F NAME
			sql = sql + "(stlname like '%"+lname.replace("'", "''")+"%' and stfname like '%"+fname.replace("'", "''")+"%')";
			sql = sql + ")";
		}
		else {
			search = search.replace('(',' ');
			search = search.replace(')',' ');
			search = search.replaceAll("-","");
			search = search.trim();

			String searchSql = search.replace("'", "''");
			sql = sql + "and (";
			//SEARCH LNAME
			sql = sql + "stlname like '%"+searchSql+"%'";
			//SEARCH F NAME
			sql = sql + " or stfname like '%"+searchSql+"%'";
			//SEARCH SIDNO
			sql = sql + " or stsidno like '%"+searchSql+"%'";
			//SEARCH STATEID
			sql = sql + " or ststateid like '%"+searchSql+"%'";
			sql = sql + ")";
		}
		sql = sql + " order by stlname, stfname, stmidname";

		try{
			System.out.println(sql);
			ResultSet rs = dlink.executeQuery(sql);
			Vector headerV = new Vector(1,1);
			if(rs.first()){
				for(int a=0;a<rs.getMetaData().getColumnCount();a++){
					headerV.addElement(rs.getMetaData().getColumnName(a+1));
				}
				returnData.set_HEADER(headerV);
			}

			rs.beforeFirst();
			while(rs.next()){
				Vector rowV = new Vector(1,1);
				for(int a=0;a<rs.getMetaData().getColumnCount();a++){
					String data = TalveLio.misc.StringUtil.scrub(rs.getString(a+1));

					//highlight values that match the search string
					String searchField = data;

					searchField = searchField.replace('(',' ');
					searchField = searchField.replace(')',' ');
					searchField = searchField.replaceAll("-","");
					searchField = searchField.trim();

					if (data.equals("()"))
						data = "";

					if (searchField.contains(search) || search.contains(searchField)){
						data = "<b>"+data+"</b>";
					}
					searchField = searchField.replaceAll(" ","");
					searchField = searchField.trim();

					if (searchField.contains(search) || search.contains(searchField)){
						data = "<b>"+data+"</b>";
					}

					rowV.addElement(data);
				}
				returnData.addRow(rowV);
			}
		}catch(Exception e){
			miscLogFile.log(sa.getUserName(), _Class(), "Error message: "+e.getMessage()+"  cause: "+e.getCause());
			e.printStackTrace();
		}

		return returnData;
	}


	private static void debugMap(HashMap map, secAdd sa){
		Set keySet = map.keySet();
		Iterator iterator = keySet.iterator();
		miscLogFile.log(sa.getUserName(), _Class(), "debugMap() begin");
		while(iterator.hasNext()){
			String nextKey = iterator.next().toString();
			Object nextValue = map.get(nextKey);
			miscLogFile.log(sa.getUserName(), _Class(), nextKey+" = "+nextValue);
		}
		miscLogFile.log(sa.getUserName(), _Class(), "debugMap() end");

	}

	/**
	 * Doubles single quotes so the value can be placed inside a quoted SQL literal.
	 *
	 * @param value String
	 * @return String
	 */
	private static String escapeLiteral(String value){
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Supplies the class name of the file to track in the miscLogFile.
	 *
	 * @return String
	 */
	private static String _Class(){
		return "thaiTWLogic";
	}
}

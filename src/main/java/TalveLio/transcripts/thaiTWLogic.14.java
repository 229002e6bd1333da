package TalveLio.transcripts;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.siSwitches;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import com.belbetec.PamsDataTypes.Util.gradeScaleUtility;
import com.belbetec.PamsDataTypes.Util.studentUtility;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class thaiTWLogic {

	/**
	 * Builds one print row per tableData row. Each row opens with eight blank cells, so the
	 * numbered trailing comments count from the ninth cell.
	 */
	private static PamsData stateData(PCLDataLink dlink, HashMap hm, secAdd sa) {
		Vector row = new Vector();
		PamsData printPD = new PamsData();
		String EMPTY_STRING = "";
		// Writes into the caller's map, so the caller sees printType set to "official" after this
		// call.
		hm.put("printType", "official");
		PamsData tableData;
		try{
			tableData = (PamsData)hm.get("tableData");
		}catch(Exception e){
			tableData=null;
		}
		String school;
		try{
			school=hm.get("stuSchool").toString();
		}catch(Exception e){
			school=EMPTY_STRING;
		}
		String sidno;
		try{
			sidno=hm.get("sidno").toString();
		}catch(Exception e){
			sidno=EMPTY_STRING;
		}
		String district;
		try{
			district=hm.get("district").toString();
		}catch(Exception e){
			district=EMPTY_STRING;
		}
		String year;
		try{
			year=hm.get("year").toString();
		}catch(Exception e){
			year=EMPTY_STRING;
		}
		// A missing or non-Boolean value throws inside the try, and the flag falls back to false.
		// The String reads above fall back to "" the same way.
		boolean roundGPA;
		try{
			roundGPA=(Boolean)hm.get("roundGPA");
		}catch(Exception e){
			roundGPA=false;
		}
		boolean newaddress;
		try{
			newaddress=(Boolean)hm.get("newaddress");
		}catch(Exception e){
			newaddress=false;
		}

		PamsData stuInfo = getStuInfo(hm, dlink, sa);
		studentUtility stuUtil = new studentUtility();
		stuUtil.setPamsData(stuInfo);
		studentRecord stuRec = stuUtil.getStudentRecord();

		Vector sponsorInfo = getSchoolName(sa, dlink, district, hm.get("stuSchool").toString(), hm.get("year").toString());
		// The phone is formatted from sponsor elements 5 and 6 joined with no separator.
		String schPhone = StringUtil.formatPhone(sponsorInfo.elementAt(5).toString() + sponsorInfo.elementAt(6).toString());
		try {
			tableData.beforeFirst();
			while (tableData.next()) {
				row = new Vector();
				row.add("");
				row.add("");
				row.add("");
				row.add("");
				row.add("");
				row.add("");
				row.add("");
				row.add("");
				row.add(stuRec.getFullName()); // 1
				row.add(stuRec.getStsidno()); // 2
				row.add(stuRec.getStssn()); // 3
				row.add(stuRec.getStbirthdate()); // 4
				row.add(stuRec.getStgraduationdate()); // 5
				row.add(sponsorInfo.elementAt(0).toString()); // 6 School Name
				row.add(stuRec.getStdistrict()); // 7 District Code
				// Newlines in the looked-up address become spaces so it fits one cell. If the
				// lookup fails, the cell is blank, so later cells keep their positions.
				if(newaddress){
					AddressRecord physAddressRecord = new AddressRecord();
					String formattedAddr1="";
					try{
						physAddressRecord = getAddressData.getAddressRecord(sa, dlink,sponsorInfo.elementAt(8).toString());
						formattedAddr1=physAddressRecord.getFormattedAddress().replace("\n", " ");
					}catch (Exception e){
						miscLogFile.logStackTrace(sa.getUserName(),"<thaiTW>","Error: stateData()-Sponsor Physical Address ",e.getStackTrace());
					}
					row.add(formattedAddr1);
				}else{
					row.add(sponsorInfo.elementAt(4) + " " + sponsorInfo.elementAt(1) + " " + sponsorInfo.elementAt(2) + " " + sponsorInfo.elementAt(3)); // 8 School Address
				}
				row.add(schPhone); // 9 phone number
				row.add(tableData.getString("group")); // 10 group
				row.add(tableData.getString("stateCode")); // 11 state code
				row.add(tableData.getString("course")); //12 Course Name
				// Falls back to S2year when S1year is empty, so a course taken only in term 2
				// still shows a year.
				row.add((tableData.getString("S1year").equals(""))?tableData.getString("S2year"):tableData.getString("S1year")); // 13 year
				row.add(tableData.getString("S1a")); // 14 Term 1 symbol
				row.add(tableData.getString("S2a")); // 15 Term 2 symbol
				row.add(tableData.getString("FinalA")); // 16
				row.add(tableData.getString("CE")); // 17
				row.add(tableData.getString("trremark")); // 18
				row.add(stuRec.getStentryyear());
				row.add(getGPA(setGPA(sa, dlink, school, district, year, sidno, roundGPA))); // 20 GPA
				row.add("");
				row.add("");
				row.add("");
				row.add("");
				// get S.O. name
				row.add(sponsorInfo.elementAt(1) + " " + sponsorInfo.elementAt(2)); // 25 S.O. Name
				printPD.addRow(row);
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: stateData()",e.getStackTrace());
		}
		return printPD;
	}

	/**
	 * Layout of scales: 0 "GPA Scale", 1-5 alpha ranges for A-F, 6 "Numeric Scale", 7-11 numeric
	 * ranges. The two headers are never copied out. Row 0 holds the numeric ranges and row 1 the
	 * GPA ranges, five cells each even when hidden.
	 */
	private static PamsData setGradingScale(secAdd sa, PCLDataLink dlink, String school, String stgrade, String year, String district, boolean hideScale) {
		String[] scales = new String[12];

		// A custom scale is read from the grade scale utility; otherwise the
		// switches' own ranges are used.

		if (hideScale) {
			for (int i = 0; i < 12; i++) {
				scales[i] = "";
			}
		} else {
			// A missing grade, or one longer than two characters, reads switches for grade "12".
			if (stgrade == null || stgrade.equals("") || stgrade.length() > 2) {
				stgrade = "12";
			}
			String[] letter = { "A", "B", "C", "D", "F" };
			siSwitches switches = new siSwitches(dlink.getConnection(), district, school, year, stgrade);
			gradeScaleUtility scaleUtil = switches.getGradeScaleUtility();

			if (scaleUtil.useCustomScale()) {
				String standard = scaleUtil.getDefaultStandardScale();

				for (int i = 0; i < 12; i++) {
					if (i == 0) {
						scales[i] = "GPA Scale";
					} else if (i == 6) {
						scales[i] = "Numeric Scale";
					} else if (i < 6) {
						scales[i] = letter[i - 1] + " = " + dFormat((float) scaleUtil.getLowHighAlphaForSymbol(standard, letter[i - 1], true), 5) + " - " + dFormat((float) scaleUtil.getLowHighAlphaForSymbol(standard, letter[i - 1], false), 5);
					} else {
						// For i in 7-11, i - 7 maps to letters A-F (0-4).
						scales[i] = letter[i - 7] + " = " + dFormat((float) scaleUtil.getLowHighNumericForSymbol(standard, letter[i - 7], true), 6) + " - " + dFormat((float) scaleUtil.getLowHighNumericForSymbol(standard, letter[i - 7], false), 7);
					}
				}
			} else {
				for (int i = 0; i < 12; i++) {
					if (i == 0) {
						scales[i] = "GPA Scale";
					} else if (i == 6) {
						scales[i] = "Numeric Scale";
					} else if (i < 6) {
						scales[i] = letter[i - 1] + " = " + dFormat(switches.getLowAlpha(i - 1), 5) + " - " + dFormat(switches.getHighAlpha(i - 1), 5);
					} else {
						scales[i] = letter[i - 7] + " = " + dFormat(switches.getLowNumeric(i - 7), 6) + " - " + dFormat(switches.getHighNumeric(i - 7), 7);
					}
				}
			}
		}

		Vector gradingScale = new Vector();
		gradingScale.add(scales[7]);
		gradingScale.add(scales[8]);
		gradingScale.add(scales[9]);
		gradingScale.add(scales[10]);
		gradingScale.add(scales[11]);
		Vector gpaScale = new Vector();
		gpaScale.add(scales[1]);
		gpaScale.add(scales[2]);
		gpaScale.add(scales[3]);
		gpaScale.add(scales[4]);
		gpaScale.add(scales[5]);
		PamsData scale = new PamsData();
		// add grade scales to the result
		try {
			scale.addRow(gradingScale);
			scale.addRow(gpaScale);

		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: setGradingScale()",e.getStackTrace());
		}
		return scale;
	}

	
	/**
	 * Layout of scales: 0 header, 1-8 alpha ranges for the eight letters, 9 header, 10-17 numeric
	 * ranges. Each output row has eight cells.
	 */
	private static PamsData setThaiGradingScale(secAdd sa, PCLDataLink dlink, String school, String stgrade, String year, String district, boolean hideScale) {
		String[] scales = new String[18];
		if (hideScale) {
			for (int i = 0; i < 18; i++) {
				scales[i] = "";
			}
		} else {
			// Grades here may have three digits. A missing grade, or one longer than three
			// characters, reads switches for grade "163".
			if (stgrade == null || stgrade.equals("") || stgrade.length() > 3) {
				stgrade = "163";
			}
			String[] letter = { "A", "B+", "B", "C+", "C", "D+", "D", "F" };
			siSwitches switches = new siSwitches(dlink.getConnection(), district, school, year, stgrade);
			gradeScaleUtility scaleUtil = switches.getGradeScaleUtility();

			if (scaleUtil.useCustomScale()) {
				String standard = scaleUtil.getDefaultStandardScale();

				for (int i = 0; i < 18; i++) {
					if (i == 0) {
						scales[i] = "GPA Scale";
					} else if (i == 9) {
						scales[i] = "Numeric Scale";
					} else if (i < 9) {
						scales[i] = letter[i - 1] + " = " + dFormat((float) scaleUtil.getLowHighAlphaForSymbol(standard, letter[i - 1], true), 4) + " - " + dFormatshort((float) scaleUtil.getLowHighAlphaForSymbol(standard, letter[i - 1], false), 4);
					} else {
						scales[i] = letter[i - 10] + " = " + dFormatshort((float) scaleUtil.getLowHighNumericForSymbol(standard, letter[i - 10], true), 4) + " - " + dFormatshort((float) scaleUtil.getLowHighNumericForSymbol(standard, letter[i - 10], false), 4);
					}
				}
			} else {
				for (int i = 0; i < 18; i++) {
					if (i == 0) {
						scales[i] = "GPA Scale";
					} else if (i == 9) {
						scales[i] = "Numeric Scale";
					} else if (i < 9) {
						scales[i] = letter[i - 1] + " = " + dFormatshort(switches.getLowAlpha(i - 1), 4) + " - " + dFormatshort(switches.getHighAlpha(i - 1), 4);
					} else {
						scales[i] = letter[i - 10] + " = " + dFormatshort(switches.getLowNumeric(i - 10), 4) + " - " + dFormatshort(switches.getHighNumeric(i - 10), 4);
					}
				}
			}
		}

		Vector gradingScale = new Vector();
		gradingScale.add(scales[10]);
		gradingScale.add(scales[11]);
		gradingScale.add(scales[12]);
		gradingScale.add(scales[13]);
		gradingScale.add(scales[14]);
		gradingScale.add(scales[15]);
		gradingScale.add(scales[16]);
		gradingScale.add(scales[17]);
		Vector gpaScale = new Vector();
		gpaScale.add(scales[1]);
		gpaScale.add(scales[2]);
		gpaScale.add(scales[3]);
		gpaScale.add(scales[4]);
		gpaScale.add(scales[5]);
		gpaScale.add(scales[6]);
		gpaScale.add(scales[7]);
		gpaScale.add(scales[8]);
		PamsData scale = new PamsData();
		// add grade scales to the result
		try {
			scale.addRow(gradingScale);
			scale.addRow(gpaScale);

		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: setThaiGradingScale()",e.getStackTrace());
		}
		return scale;
	}

	/**
	 * Three decimals, left-padded with spaces to at least size characters and never cut. For
	 * example, 89.5 with size 7 gives " 89.500".
	 */
	private static String dFormat(float value, int size) {
		DecimalFormat df = new DecimalFormat("0.000");
		String fString = df.format(value);
		while (fString.length() < size) {
			fString = " " + fString;
		}
		return fString;
	}

	/**
	 * At most one decimal, and a trailing zero is dropped. For example, 3.0 with size 4 gives "
	 * 3".
	 */
	private static String dFormatshort(float value, int size) {
		DecimalFormat df = new DecimalFormat("#0.#");
		String fString = df.format(value);
		while (fString.length() < size) {
			fString = " " + fString; 
		}
		return fString;
	}

	/**
	 * Picks one stored GPA by the gpaPrint label. countReplaced true selects the "r" values,
	 * otherwise the "i" values. An unrecognised label returns "", and a missing key reads as "".
	 */
	private static String getGPA(HashMap hm) {
		String stuGpa = "";
		String alp_rawi;
		String alp_rawr;
		String alp_ui;
		String alp_ur;
		String alp_li;
		String alp_lr;
		String num_ui;
		String num_ur;
		String num_li;
		String num_lr;
		String gpaType;
		try{
			alp_rawi=hm.get("alp_rawi").toString();
		}catch(Exception e){
			alp_rawi="";
		}
		try{
			alp_rawr=hm.get("alp_rawr").toString();
		}catch(Exception e){
			alp_rawr="";
		}
		try{
			alp_ui=hm.get("alp_ui").toString();
		}catch(Exception e){
			alp_ui="";
		}
		try{
			alp_ur=hm.get("alp_ur").toString();
		}catch(Exception e){
			alp_ur="";
		}
		try{
			alp_li=hm.get("alp_li").toString();
		}catch(Exception e){
			alp_li="";
		}
		try{
			alp_lr=hm.get("alp_lr").toString();
		}catch(Exception e){
			alp_lr="";
		}
		try{
			num_ui=hm.get("num_ui").toString();
		}catch(Exception e){
			num_ui="";
		}
		try{
			num_ur=hm.get("num_ur").toString();
		}catch(Exception e){
			num_ur="";
		}
		try{
			num_li=hm.get("num_li").toString();
		}catch(Exception e){
			num_li="";
		}
		try{
			num_lr=hm.get("num_lr").toString();
		}catch(Exception e){
			num_lr="";
		}
		try{
			gpaType=hm.get("gpaPrint").toString();
		}catch(Exception e){
			gpaType="";
		}
		try {
				if((Boolean)hm.get("countReplaced")){
					if (gpaType.equals("Alpha Raw"))
						stuGpa = alp_rawr;
					else if (gpaType.equals("Alpha Basic"))
						stuGpa = alp_ur;
					else if (gpaType.equals("Alpha Loaded"))
						stuGpa = alp_lr;
					else if (gpaType.equals("Numeric Basic"))
						stuGpa = num_ur;
					else if (gpaType.equals("Numeric Loaded"))
						stuGpa = num_lr;
				} else {
					if (gpaType.equals("Alpha Raw"))
						stuGpa = alp_rawi;
					else if (gpaType.equals("Alpha Basic"))
						stuGpa = alp_ui;
					else if (gpaType.equals("Alpha Loaded"))
						stuGpa = alp_li;
					else if (gpaType.equals("Numeric Basic"))
						stuGpa = num_ui;
					else if (gpaType.equals("Numeric Loaded"))
						stuGpa = num_li;
				}			
			}catch(NumberFormatException nfe){
				stuGpa = "0.0000";
			}

		return stuGpa;
	}

	
	
	private static String set9thYear(secAdd sa, PCLDataLink dlink, String school, String year, String district, String sidno) {
		String entryString = "";
		// quote-escaped values for the SQL text
		String sqlDistrict = String.valueOf(district).replace("'", "''");
		String sqlSchool = String.valueOf(school).replace("'", "''");
		String sqlYear = String.valueOf(year).replace("'", "''");
		String sqlSidno = String.valueOf(sidno).replace("'", "''");
		String sql = "select stentryyear, stedate, stldate from stu0001 where stdistrict='" + sqlDistrict + "'";
		// School "700" drops the school filter, so every school in the district is searched.
		if (!school.equals("700")) {
			sql += " and stschool='" + sqlSchool + "'";
		}
		sql += " and styear='" + sqlYear + "' and stsidno='" + sqlSidno + "' " + "ORDER BY STEDATE DESC, STLDATE DESC";
		String entryYear = "";
		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql, false);
			// Only the first row is read. Rows are ordered by newest entry date, then leave date,
			// so the latest enrolment's entry year wins.
			if (rs.first()) {
				try {
					entryYear = rs.getString("stentryyear").trim();
				} catch (NullPointerException e) {
					// A null column value becomes "----", which is then treated like "" and leads
					// to the transcript search.
					entryYear = "----";
				}
			}
			rs.close();
		} catch (SQLException e) {
			System.out.println("SQL Exception: " + e);
			miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: set9thYear()",e.getStackTrace());
		}

		if (entryYear == null) {
			entryYear = "";
		}
		// if entry year doesn't have value then it can search 9th grade year
		if (!entryYear.equals("") & !entryYear.equals("----")) {
			entryString = entryYear;
			return entryString;
		}
		rs = null;

		// get the first year 9th grade occurred
		sql = "select trschyear from transcpt where trdistrict='" + sqlDistrict
				+ "'";
		sql += " and trsidno='" + sqlSidno + "' ";
		// Counts grades 09-12 and rows with no grade. Rows whose comment contains F or P are left
		// out.
		sql += " and ((to_number(trgrade,'99') >='09' and to_number(trgrade,'99') <='12')";
		sql += " or (trgrade is null))";
		sql += " and ((trcomm is null OR (trcomm NOT LIKE '%F%' AND trcomm NOT LIKE '%P%')) OR (trcomm is null OR (trcomm NOT LIKE '%F%' AND trcomm NOT LIKE '%P%')) AND trcorlocal = (SELECT DISTINCT cocorlocal FROM COURSES WHERE trcorlocal = cocorlocal AND cogdfrom >= 9 AND (cocomm is null OR (cocomm NOT LIKE '%F%' AND cocomm NOT LIKE '%P%')) and (codistrict='"+ sqlDistrict +"' or codistrict is null or codistrict='')))";
		sql += " order by trschyear";
		
		// Thai schools use grades 151 to 163
		if(sa.getCountry().equalsIgnoreCase("TH"))
			sql = "select trschyear from transcpt where trdistrict='" + sqlDistrict+"' "+"and trsidno='"+ sqlSidno + "' "+
			"and ((to_number(trgrade,'999') >='151' and to_number(trgrade,'999') <='163') "+
			"or (trgrade is null)) " +
			"and ((trcomm is null OR (trcomm NOT LIKE '%F%' AND trcomm NOT LIKE '%P%')) " +
			"OR (trcomm is null OR (trcomm NOT LIKE '%F%' AND trcomm NOT LIKE '%P%')) AND trcorlocal = " +
			"(SELECT DISTINCT cocorlocal " +
				"FROM COURSES WHERE trcorlocal = cocorlocal " +
				"AND cogdfrom >= 151 AND (cocomm is null OR (cocomm NOT LIKE '%F%' " +
				"AND cocomm NOT LIKE '%P%')) and (codistrict='"+ sqlDistrict +"' " +
				"or codistrict is null or codistrict=''))) order by trschyear";
		
		String val = "";
		// convertYear("4950") is 2049, so any real school year converts lower and replaces it. If
		// no row replaces it, the result is "2049".
		String lowestYear = "4950";
		try {
			if (DEBUG()) {
				System.out.println("set9thYear() >" + sql);
			}
			rs = dlink.executeQuery(sql, false);
			if (rs.first()) {
				// first() tests for any row, and beforeFirst() rewinds so the loop still visits
				// that first row.
				rs.beforeFirst();
				while (rs.next()) {
					val = rs.getString("trschyear").trim();
					// Compared as converted years, not strings, so "9899" (1998) is lower than
					// "0001" (2000).
					if (convertYear(val) < convertYear(lowestYear)) {
						lowestYear = val;
					}
				}
			}
			rs.close();
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: set9thYear()",e.getStackTrace());
		}
		// Only the first two characters count. For example, "1819" gives "2018".
		entryString = "" + convertYear("" + lowestYear);
		// "3000" (empty or short value) and "2049" (no row found, or a year starting with "49")
		// both fall back to the current year's conversion.
		if (entryString.equals("3000") || entryString.equals("2049")) {
			entryString = "" + convertYear(year);
		}
		return entryString;
	}
	
	/**
	 * Two-digit pivot: a first half below 50 lands in the 2000s and 50 or above in the 1900s.
	 * Empty or one-character input gives 3000. A non-numeric first half counts as 0, giving 2000.
	 */
	private static int convertYear(String year) {
		if (year.equals(""))
			return 3000;
		String firstHalf = "";
		try{
			firstHalf = year.substring(0, 2);
		}catch(StringIndexOutOfBoundsException e){
			return 3000;
		}
		int ifirstHalf = 0;
		try {
			ifirstHalf = Integer.parseInt(firstHalf);
		} catch (NumberFormatException e) {
			ifirstHalf = 0;
		}
		int ival = (ifirstHalf < 50) ? (ifirstHalf + 2000) : (ifirstHalf + 1900);
		return ival;
	}
	
	public static String capitolSearch(secAdd sa, PCLDataLink dlink, String district) {
		ResultSet rs;
		String sql = "select spstate from sponsor where spdistrict = '" + String.valueOf(district).replace("'", "''") + "' and spschool = '700'";
		String state = "";
		String name = "";
		try {
			rs = dlink.executeQuery(sql, false);
			// The last sponsor row for school "700" decides the state.
			rs.last();
			state = String.valueOf(rs.getString("spstate")).trim();
			// String.valueOf turns a null column into "null", which takes the "LA" default, as
			// does any query failure.
			if (state.equals("null")) {
				state = "LA"; // set to default
			}
			rs.close();
		} catch (Exception e) {
			state = "LA"; // set to default
			miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: capitolSearch()",e.getStackTrace());
		}
		// return the name of the Capitol City based on the state
		if (state.equals("LA")) {
			name = "STATE OF LOUISIANA DEPARTMENT OF EDUCATION \n \n BATON ROUGE, LOUISIANA";
		} else if (state.equals("MS")) {
			name = "STATE OF MISSISSIPPI DEPARTMENT OF EDUCATION \n \n JACKSON, MISSISSIPPI";
		}

		return name;
	}
	
	private static String findGradDate(secAdd sa, PCLDataLink dlink, PamsData studentInfo, String district, String school, String year, String sidno, String given, boolean omitGrad, HashMap hm, String retainedList) {
		// builds the written graduation date for a grade 12 student; other
		// students get an empty string
		
		if (DEBUG())
			System.out.println("STUDENT INFO PD: " + studentInfo.get_ROWS().toString());
		studentRecord stuRec;
		String myFullDate = "";
		try {
			if (studentInfo != null && studentInfo.getRowCount() > 0) {
				stuRec = (studentRecord) studentInfo.getRow(0).elementAt(0);
				String studentSchool = stuRec.getStschool();
				int iGd = parseInt(stuRec.getStgrade());

				// Only grade 12 looks up a date. Grades above 12 pass this check but get an empty
				// gradDate.
				if (iGd >= 12) {// if the student have graduated, find graduation
					// date
					String gradDate2 = hm.get("seniorGradD")!=null?hm.get("seniorGradD").toString():"";
					if (gradDate2.length() < 8) {
						SimpleDateFormat formatter = new SimpleDateFormat("MMddyyyy");
						gradDate2 = "" + new Date();
					}
					// check for early graduate
					boolean early = is_early_grad(dlink, district, school, year, sidno, stuRec.getStgrade());
					String gradDate = (iGd == 12) ? getGradDate(sa, dlink, stuRec, district, studentSchool, year, sidno, gradDate2, iGd, false, retainedList) : "";

					gradDate = (gradDate != null) ? gradDate : "";

					// A seven-character date gets a leading zero so the month, day and year
					// parsers see eight characters.
					if (gradDate.length() == 7)
						gradDate = "0" + gradDate;
					if (gradDate.length() > 0) {
						String monthStr = getMonthString(sa, gradDate);
						String dayStr = getDayString(sa, gradDate) + ", ";
						String yearStr = getYearString(sa, gradDate);
								myFullDate = monthStr + " " + dayStr + yearStr;
					}
				}// end of if grad
			} // end of list
		} catch (Exception e) {
			// Any failure is printed, and the date built so far, usually "", is returned.
			e.printStackTrace();
		}
		return myFullDate;
	}
}

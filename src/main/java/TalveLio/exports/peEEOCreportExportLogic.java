/*
 * Helpers for a fixed-width district export: they look up the district name, address and county,
 * the survey year and the October 1 enrollment count, and they pad or cut values to the widths in
 * a field table and write a line to a file. The methods keep no shared state.
 * getTotalOct1Enrollment calls getSurveyYear to pick the date it counts on. Several lookups use
 * the district-level record coded "700" for the given year and district.
 */
package TalveLio.exports;

import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLGetSchoolName;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class peEEOCreportExportLogic
{

	/**
	 * Does nothing but print a version banner to standard output.
	 */
	public peEEOCreportExportLogic()
			{
		System.out.println();
		System.out.println("IN peEEOCreportExportLogic - version is:  10.24.14.1");
		System.out.println();
			}

	/**
	 * Uses the district-level school code "700" for the lookup. A failed lookup is printed and not
	 * rethrown, so the caller gets an empty string rather than an exception.
	 */
	public String getDistrictName(String yrS, String districtS, Connection inconn)
			throws Exception {
		String nameS = "";
		try {
			PCLGetSchoolName gsn = new PCLGetSchoolName(inconn);
			nameS = gsn.GetSchoolName(yrS, "700", districtS);
		} catch (Exception getdname) {
			getdname.printStackTrace();
		}
		if (nameS == null) {
			nameS = "";
		}
		nameS = nameS.trim();
		return nameS;
	}

	/**
	 * Writes exportlineS as one line, overwriting any existing file. Write errors are not thrown:
	 * they come back as a PamsData with an "ERROR" header and the exception text, and success
	 * returns empty vectors.
	 */
	public PamsData createFixedLenFile(String exportlineS, String fileName)
	throws Exception {
		Vector headV = new Vector(1, 1);
		Vector dataV = new Vector(1, 1);
		try {
			FileWriter myFile = new FileWriter(fileName);
			PrintWriter pw = new PrintWriter(myFile);
			pw.println(exportlineS);
			pw.flush();
			pw.close();
			myFile = null;
			pw = null;
		} catch (Exception createfile) {
			createfile.printStackTrace();
			headV.addElement("ERROR");
			dataV.addElement(createfile.toString());
		}
		return new PamsData(headV, dataV);
	}
	
	/**
	 * Trims the value before padding. "R" pads on the left with zeros and any other justify value
	 * pads on the right with spaces. Longer values keep only their first pad characters. Examples:
	 * ("42",5,"R") gives "00042", ("ab",4,"") gives "ab  ", and ("abcdef",3,"R") gives "abc".
	 */
	public String padTruncString(String aString, int pad, String justifyS)
				throws Exception {
		if (aString == null) {
			aString = "";
		}
		aString = aString.trim();
		if (justifyS == null) {
			justifyS = "";
		}
		justifyS = justifyS.trim();
		if (aString.length() < pad) {
			while (aString.length() < pad) {
				if (justifyS.equals("R")) {
					aString = "0" + aString;
				} else {
					aString = aString + " ";
				}
			}
		} else if (aString.length() > pad) {
			aString = aString.substring(0, pad);
		}
		return aString;
	}
	
	/**
	 * Maps each export field key to its character width, with Integer values autoboxed. Keys "1"
	 * to "15" are count columns: the first is 7 wide and the rest are 5.
	 */
	public HashMap getFieldLengths()
	throws Exception {
		HashMap rHM = new HashMap();
		
		rHM.put("ftype", 1);
		rHM.put("msc", 1);
		rHM.put("rtype", 1);
		rHM.put("oenum", 7);
		rHM.put("dname", 30);
		rHM.put("sname", 30);
		rHM.put("street", 30);
		rHM.put("city", 20);
		rHM.put("state", 2);
		rHM.put("zip", 5);
		rHM.put("county", 25);
		rHM.put("tschools", 8);
		rHM.put("annex", 8);
		rHM.put("enrol", 8);
		rHM.put("athority", 1);
		rHM.put("blank", 66);
		rHM.put("1", 7);
		rHM.put("2", 5);
		rHM.put("3", 5);
		rHM.put("4", 5);
		rHM.put("5", 5);
		rHM.put("6", 5);
		rHM.put("7", 5);
		rHM.put("8", 5);
		rHM.put("9", 5);
		rHM.put("10", 5);
		rHM.put("11", 5);
		rHM.put("12", 5);
		rHM.put("13", 5);
		rHM.put("14", 5);
		rHM.put("15", 5);
		rHM.put("certtitle", 35);
		rHM.put("certname", 35);
		rHM.put("telephone", 10);
		rHM.put("emailaddr", 40);
		
		return rHM;
	}

	/**
	 * Works out the survey year from today's date and the district calendar. If today's month is
	 * on or before the month of the calendar end date, the survey year is last year; otherwise it
	 * is this year.
	 */
	public String getSurveyYear(Connection inconn, String yearS, String districtS)
	throws Exception {
		String curryrS = "";
		SimpleDateFormat dateform = new SimpleDateFormat();
		String dateformat = "MM/dd/yyyy";
		dateform.applyPattern(dateformat);
		GregorianCalendar realDate = new GregorianCalendar();
		String currdate = dateform.format(realDate.getTime());

		if (currdate == null) {
			currdate = "";
		}
		currdate = currdate.trim();
		realDate = null;
		dateform = null;
		dateformat = null;
		// The "MM/dd/yyyy" pattern puts the month at positions 0-1 and the year from position 6
		// onward.
		String currmonthS = currdate.substring(0, 2);
		currmonthS = currmonthS.trim();
		curryrS = currdate.substring(6);
		curryrS = curryrS.trim();
		currdate = null;
		
		String surveyyrS = curryrS;
		PCLCalendarType10Record cal10 = new PCLCalendarType10Record(inconn);
		HashMap datesHM = cal10.getCalendarDates(yearS, districtS, "700");
		Vector tV;
		// Calendar entries are keyed by year, district and "700" joined together.
		if (datesHM != null
				&& datesHM.containsKey(yearS + districtS + "700")) {
			tV = (Vector) datesHM.get(yearS + districtS + "700");
			if (tV == null) {
				tV = new Vector(1, 1);
			}
			if (tV.size() > 0) {
				// Index 1 of the entry holds the end date, and its month is read from positions
				// 5-6 of that date. Example: today is 03/15/2024 and the end date is "2024-06-30":
				// the end month is 6, and since 3 <= 6 the result is "2023". In September the
				// result would be "2024".
				String enddateS = tV.elementAt(1).toString();
				if (enddateS == null) {
					enddateS = "";
				}
				enddateS = enddateS.trim();
				if (!enddateS.equals("")) {
					String emonthS = enddateS.substring(5, 7);
					emonthS = emonthS.trim();
					if (!emonthS.equals("")) {
						int emonthI = Integer.parseInt(emonthS);
						if (Integer.parseInt(currmonthS) >= 1
								&& Integer.parseInt(currmonthS) <= emonthI) {
							surveyyrS = String.valueOf(Integer
									.parseInt(curryrS) - 1);
						}
					}
				}
			}
		}
		return surveyyrS;
	}

	/**
	 * Counts distinct students on the roll as of October 1 of the survey year. A student counts if
	 * their entry date is null or on or before that day, and their leave date is null or after it.
	 * The count is returned as a string, and "0" is returned when there is no row or the count is
	 * blank.
	 */
	public String getTotalOct1Enrollment(String yearS, String districtS,
			Connection inconn) throws Exception {
		String surveyyrS = "";
		// Errors from getSurveyYear are only printed, so a failed lookup falls through to the
		// current-date fallback below.
		try {
			surveyyrS = getSurveyYear(inconn,yearS, districtS);
		} catch (Exception getsyr) {
			getsyr.printStackTrace();
		}
		if (surveyyrS == null) {
			surveyyrS = "";
		}
		surveyyrS = surveyyrS.trim();
		if (surveyyrS.equals("")) {
			// With no survey year, the SQL builds the date from the first four characters of the
			// database's current_date.
			surveyyrS = "'10/01/' || substr(current_date,1,4)";
		} else {
			// The date is inserted into the SQL text as a quoted literal. Example: "2023" becomes
			// to_date('10/01/2023','MM/dd/yyyy').
			surveyyrS = "'10/01/" + surveyyrS + "'";
		}
		
		String selS = "select count(distinct stsidno) as cnt from stu0001 "
			+ "where styear = ? and stdistrict=? "
			+ "and (stedate is null or stedate <= to_date("
			+ surveyyrS + ",'MM/dd/yyyy')) "
			+ "and (stldate is null or stldate > to_date("
			+ surveyyrS + ",'MM/dd/yyyy'))";
		
		PCLDataLink dlink = new PCLDataLink(inconn);
		System.out.println();
		System.out.println("QUERY TO GET OCT ENROLL COUNT:  " + selS);
		PreparedStatement sPS = dlink.prepareStatement(selS, false);
		sPS.setString(1, yearS);
		sPS.setString(2, districtS);
		ResultSet tRS = sPS.executeQuery();
		String cntS = "0";
		if (tRS != null && tRS.first()) {
			cntS = tRS.getString("cnt");
			if (cntS == null) {
				cntS = "";
			}
			cntS = cntS.trim();
			if (cntS.equals("")) {
				cntS = "0";
			}
		}
		tRS = null;
		dlink = null;
		return cntS;
	}

	/**
	 * Reads the district record ("700") from sponsor. If no row is found, the map is empty.
	 * Otherwise it holds street, city, state, zip and county, each trimmed and never null.
	 */
	public HashMap getDistrictAddress(String yearS, String districtS,
			Connection inconn) throws Exception {
		HashMap rHM = new HashMap();
		String selS = "select sppaddress1,sppcity,spstate,sppzip, spcounty"
			+ " from sponsor where spyear=? and spdistrict=? "
			+ "and spschool='700'";
		PCLDataLink dlink = new PCLDataLink(inconn);
		PreparedStatement sPS = dlink.prepareStatement(selS, false);
		sPS.setString(1, yearS);
		sPS.setString(2, districtS);
		ResultSet tRS = sPS.executeQuery();
		if (tRS != null && tRS.first()) {
			String addrS = tRS.getString("sppaddress1");
			String cityS = tRS.getString("sppcity");
			String stateS = tRS.getString("spstate");
			String zipS = tRS.getString("sppzip");
			String countyS = tRS.getString("spcounty");
			if (addrS == null) {
				addrS = "";
			}
			addrS = addrS.trim();
			if (cityS == null) {
				cityS = "";
			}
			cityS = cityS.trim();
			if (stateS == null) {
				stateS = "";
			}
			stateS = stateS.trim();
			if (zipS == null) {
				zipS = "";
			}
			zipS = zipS.trim();
			if (countyS == null) {
				countyS = "";
			}
			countyS = countyS.trim();
			String countynameS = "";
			if (!countyS.equals("")) {
				// The county code is left-padded with zeros to three characters, so "7" becomes
				// "007".
				if (countyS.length() < 3) {
					do {
						countyS = "0" + countyS;
					} while (countyS.length() < 3);
				}
				try {
					manReader mr = new manReader();
					// Takes the text after the first space of the first list line that starts with
					// the padded code as the county name. Lines with no space are ignored. If the
					// lookup fails, county is left empty.
					Vector countiesV = mr.getVector("districts_and_number");
					mr = null;
					if (countiesV == null) {
						countiesV = new Vector(1, 1);
					}
					for (int cI = 0; cI < countiesV.size(); cI++) {
						String lineS = countiesV.elementAt(cI).toString();
						if (lineS == null) {
							lineS = "";
						}
						lineS = lineS.trim();
						if (!lineS.equals("")) {
							if (lineS.indexOf(" ", 0) > -1) {
								if (lineS.startsWith(countyS)) {
									countynameS = lineS.substring(lineS.indexOf(
									" ", 0));
									countynameS = countynameS.trim();
									break;
								}
							}
						}
					}
					countiesV = null;
				} catch (Exception getcounty) {
					getcounty.printStackTrace();
				}
			}
			rHM.put("street",addrS);
			rHM.put("city",cityS);
			rHM.put("state",stateS);
			rHM.put("zip",zipS);
			rHM.put("county",countynameS);
		}
		tRS = null;
		dlink = null;
		return rHM;
	}

	/**
	 * Null or blank input becomes 0. Any other non-numeric text makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public int validCounts(String incountS) throws Exception {
		String retS = incountS;

		if (retS == null) {
			retS = "";
		}
		retS = retS.trim();
		if (retS.equals("")) {
			retS = "0";
		}
		return Integer.parseInt(retS);
	}

}

package TalveLio.grades;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PictureTest;
import TalveLio.misc.getAddressData;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.awt.Image;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class grStudentTestScores {
	private boolean useCustomTestScore = false;

	private PCLDataLink dLink;
	private studentRecord student;
	private Map parameters;
	private secAdd sa = new secAdd();
	HashMap param = null;

	// Builds a four-digit school year (e.g. "0506") from the last two digits of the given year.
	private String getSchoolYear(String year) {
		// The year must have at least four characters, with digits in positions 2 and 3.
		int lastyr = Integer.parseInt(year.substring(2,4));
		lastyr = lastyr + 100;
		if (lastyr>=100) { lastyr = lastyr - 100; }
		// A year ending in 00 gives 99 as the previous year, e.g. "2000" becomes "9900".
		String stuyear = Integer.toString(lastyr>0?lastyr-1:99);
		int b; int l=stuyear.length();
		for (b=l;b<2;b++) {
			stuyear="0"+stuyear;
		}
		int nextyr=lastyr;
		if (nextyr>=100) {
			nextyr = nextyr - 100;
		}
		String stunyear = Integer.toString(nextyr);
		l=stunyear.length();
		for (b=l;b<2;b++) {
			stunyear = "0" + stunyear;
		}
		stuyear = stuyear+stunyear;
		return stuyear;
	}

	private int getIntegerYear(String year) {
		// For example, "2006" gives 2005.
		int yr = Integer.parseInt(year);
		return yr-1;
	}

	// Turns the two-digit start of a school year into a full year; values above 90 are 19xx.
	private int getIntegerSchoolYear(String year) {
		int lastyr = Integer.parseInt(year.substring(0,2));
		int yr=(lastyr>90?1900:2000);
		return yr + lastyr;
	}

	public Vector getPrintHeader() {
		Vector data = new Vector();
		data.addAll(Arrays.asList(new String[]{"SIDNO","STUDENT_NAME","SSAN","DISTRICT","YEAR","GRADE","GENDER","ETHNIC","BDATE","AGE","HPHONE","ADD1","ADD2","PIC"}));

		if (useCustomTestScore) {
			try {
				PamsData tests = new PamsData();

				manReader mr = new manReader();
				tests = mr.getPamsData("student_test_score_items");
				int type = 1;
				for (int index=0;index<tests.getRowCount();index++) {
					Vector vec = tests.getRow(index);
					// Only rows whose second column does not start with "LATD" get a column, so
					// the TEST_n numbering and order must match the loop in getPrintData.
					if (StringUtil.scrub(vec.elementAt(1).toString()).startsWith("LATD")) continue;
					data.addElement("jtmds-TEST_"+type);
					type++;
				}
			} catch (Exception e) {
			}
		}

		if (debug()) miscLogFile.log(sa.getUserName(),_Class(),"getPrintHeader: "+data);

		return data;
	}

	public Vector getPrintData() {
		Vector rows = new Vector();
		Vector data = new Vector();
		// The elements are added in the same order as the fixed header names in getPrintHeader,
		// ending with ADD1, ADD2 and PIC.
		data.addElement(student.getStsidno());
		data.addElement(student.getFullName());
		data.addElement(student.getStssn());
		data.addElement(student.getStdistrict());
		data.addElement(student.getStyear());
		data.addElement(student.getStgrade());
		data.addElement(convertGenderToString(student.getStgender()));
		data.addElement(convertEthnicToString(student.getStethnic()));
		data.addElement(student.getStbirthdate());
		data.addElement(student.getStage());
		data.addElement(StringUtil.formatPhone(student.getSthphone()+student.getSthphone1()));

		String stAddUUID = student.getStaddressaduuid();
		String st911AddUUID = student.getStaddress911aduuid();
		String staddress="";
		String staddress2="";

		PCLCheckParam checkParam = new PCLCheckParam(dLink);
		String newAdd = checkParam.checkParam(student.getStdistrict(),"stuMaster","syaddress");
		try {
			// When the district's "syaddress" setting is "true", addresses come from the UUID
			// lookup; any exception falls back to the flat address fields.
			if (newAdd.equalsIgnoreCase("true")) {
				staddress = getAddressData.getAddressFormat(sa,dLink, stAddUUID);
				staddress2 = getAddressData.getAddressFormat(sa,dLink, st911AddUUID);
			} else {
				staddress = formatUSAddress(student.getStaddress1(), student.getStaddress2(), student.getStcity(), student.getStstate(), student.getStzip());
				staddress2 = formatUSAddress(student.getStaddress1911(), student.getStaddress2911(), student.getStcity911(), student.getStstate911(), student.getStzip911());
			}
		} catch (Exception addE) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(),addE.getMessage(),addE.getStackTrace());
			staddress = formatUSAddress(student.getStaddress1(), student.getStaddress2(), student.getStcity(), student.getStstate(), student.getStzip());
			staddress2 = formatUSAddress(student.getStaddress1911(), student.getStaddress2911(), student.getStcity911(), student.getStstate911(), student.getStzip911());
		}
		data.addElement(staddress);
		data.addElement(staddress2);

		// The map is kept across calls, so the link and district are overwritten for each student.
		if (param==null) {
			param = new HashMap();
		}
		param.put("dlink",dLink);
		param.put("district",student.getStdistrict());

		PictureTest pt = new PictureTest(param,sa);
		Image pic = pt.getStudentImage(student.getStsidno(), 120);
		data.addElement(pic);

		if (useCustomTestScore) {
			try {
				PamsData tests = new PamsData();

				manReader mr = new manReader();
				tests = mr.getPamsData("student_test_score_items");

				for (int index=0;index<tests.getRowCount();index++) {
					Vector vec = tests.getRow(index);

					int type=0;

					try {
						// This must skip the same rows as getPrintHeader so the data lines up with
						// the TEST_n columns.
						if (StringUtil.scrub(vec.elementAt(1).toString()).startsWith("LATD")) continue;
						type = Integer.parseInt(vec.elementAt(0).toString());
						PamsData testPD = getPamsDataTestScores(type,null,null);
						// The data is moved to its first row before DATE is read.
						testPD.first();
						if (!StringUtil.scrub(testPD.getString("DATE")).isEmpty()) {
							data.addElement(testPD);
						} else {
							// An empty placeholder keeps one element per test column when the test
							// has no date.
							data.addElement(new PamsData());
						}
					} catch (NumberFormatException nfe) {
						miscLogFile.logStackTrace(sa.getUserName(),_Class(),nfe.getMessage(),nfe.getStackTrace());
					}
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
			}
		}

		rows.addElement(data);

		return rows;
	}

	public Map getPrintParameters(Connection conn) {
		parameters = new HashMap();
		parameters.put("REPORT_CONNECTION",conn);
		parameters.put("VERSION","05.21.16JM");
		return parameters;
	}

	private String convertGenderToString(String value) {
		String gender = "Unknown";
		// The value must not be null; anything other than "M" or "F" gives "Unknown".
		if (value.equals("M")) {
			gender = "Male";
		} else if (value.equals("F")) {
			gender = "Female";
		}
		return gender;
	}

	private String convertEthnicToString(String value) {
		String ethnic = "Unknown";
		// Codes outside "0" to "4" give "Unknown"; a null value throws.
		if (value.equals("0")) {
			ethnic = "White";
		} else if (value.equals("1")) {
			ethnic = "Black";
		} else if (value.equals("2")) {
			ethnic = "Hispanic";
		} else if (value.equals("3")) {
			ethnic = "Asian or Pacific Islander";
		} else if (value.equals("4")) {
			ethnic = "Native American/Alaskan Native";
		}
		return ethnic;
	}

	private static String formatUSAddress(String address1,String address2,String city,String state,String zip) {
		String addr = address1;
		if (!StringUtil.scrub(address2).equals("")) {
			addr += "\n"+address2;
		}
		// The state and zip appear only with a non-blank city, e.g. "1 Main\nTown,ST 12345".
		if (!StringUtil.scrub(city).equals("")) {
			addr += "\n"+city+","+state+" "+zip;
		}
		return addr;
	}

	private static String _Class() { return "grStudentTestScores"; }
}

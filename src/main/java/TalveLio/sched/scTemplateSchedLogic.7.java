package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.net.InetAddress;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class scTemplateSchedLogic {

	public static PamsData getStudentList(HashMap param,PCLDataLink dlink, secAdd SA) throws Exception {

		PamsData retPD = new PamsData();
		PamsData pd = new PamsData();
		String errorS = "";
		String permS = "";

		try {

			Vector hV = new Vector(1,1);
			hV.addElement("error");
			hV.addElement("newpermission");
			hV.addElement("dataPD");
			retPD.set_HEADER((Vector) hV.clone());
			hV = null;

			/* ************************************************************** */
			/* start permission check */
			/* ************************************************************** */

			if (param.containsKey("permissions")) {
				permS = StringUtil.scrub((String) param.get("permissions"));
			}
			if (!permS.equals("RO") && !permS.equals("RW")) {

				Vector rV = new Vector(1, 1);
				rV.addElement("m001909");
				rV.addElement(permS);
				rV.addElement(new PamsData());

				try {
					retPD.set_ROWS((Vector) rV.clone());
					rV = null;
					return retPD;
				} catch (Exception e) {
					e.printStackTrace();
					miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getStudentList().");
					miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),
							e.getStackTrace());
					rV = null;
					return retPD;
				}
			}
			/**
			 * END CHECK ***************************************************
			 * *******
			 **/

			String year = "";
			String district = "";
			String school = "''";
			String genders = "''";
			String grades = "''";
			String sports = "''";
			String clubs = "''";
			String teams = "''";
			String specialCodes = "''";
			String programCodes = "''";
			String ethnics = "''";
			boolean activeOnly = false;
			String show = "";

			Date asOfDate = new Date();
			isSped isSped = null;

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			String sql = "select distinct stlname,stfname,stmidname,stsidno,sttemplate,stgrade,stethnic,stgender,"
					+ "sthomeroom,stschool,stdistrict,styear,recnum,stedate,stldate"
					+ " from stu0001";

			try {
				year = StringUtil.scrub((String) param.get("year"));
			} catch (Exception e) {
				year = SA.getCurrentYear();
			}

			try {
				district = StringUtil.scrub((String) param.get("district"));
			} catch (Exception e) {
				district = SA.getDistrict();
			}

			try {
				school = StringUtil.formatCSV((String) param.get("school"));
			} catch (Exception e) {
				school = SA.getSchool();
			}

			// for the optional filters a failure keeps the default value
			try {
				genders = StringUtil.formatCSV((String) param.get("gender"));
			} catch (Exception e) {
			}

			try {
				grades = StringUtil.formatCSV((String) param.get("grades"));
			} catch (Exception e) {
			}

			try {
				sports = StringUtil.formatCSV((String) param.get("sports"));
			} catch (Exception e) {
			}

			try {
				clubs = StringUtil.formatCSV((String) param.get("clubs"));
			} catch (Exception e) {
			}

			try {
				teams = StringUtil.formatCSV((String) param.get("teams"), false);
			} catch (Exception e) {
			}

			try {
				specialCodes = StringUtil.formatCSV((String) param.get("specialCodes"));
			} catch (Exception e) {
			}

			try {
				programCodes = StringUtil.formatCSV((String) param.get("programCodes"));
			} catch (Exception e) {
			}

			try {
				activeOnly = Boolean.parseBoolean(param.get("activeOnly").toString());
			} catch (Exception e) {
			}

			try {
				asOfDate = (Date) param.get("asOfDate");
			} catch (Exception e) {
			}

			try {
				ethnics = StringUtil.formatCSV((String) param.get("ethnics"));
			} catch (Exception e) {
			}

			try {
				show = (String) param.get("show");
			} catch (Exception e) {
			}
			isInCodeStore inClubs = null;
			isInCodeStore inSports = null;
			isInCodeStore inSpec = null;

			String where = " where styear = '" + year + "' " + " and stdistrict = '" + district + "' "
					+ " and stschool in (" + school + ")";

			if (!genders.equals("''")) {
				where = where + " and stgender in (" + genders + ")";
			}
			if (!grades.equals("''")) {
				where = where + " and stgrade in (" + grades + ")";
			}
			if (!ethnics.equals("''")) {
				where = where + " and stethnic in (" + ethnics + ")";
			}
			// sports, clubs and special codes are checked per student after the query
			if (!sports.equals("''")) {
				inSports = new isInCodeStore(asOfDate, dlink.getConnection(), district, "SPORTS", sports);
			}
			if (!clubs.equals("''")) {
				inClubs = new isInCodeStore(asOfDate, dlink.getConnection(), district, "CLUBS", clubs);
			}
			if (!teams.equals("''")) {
				where = where + " and stteam in (" + teams + ")";
			}
			if (!specialCodes.equals("''")) {
				inSpec = new isInCodeStore(asOfDate, dlink.getConnection(), district, "SPEC", specialCodes);
			}

			// active students: entered on or before and not left before the as-of date
			if (activeOnly) {
				where = where + " and ((stedate is null or stedate <= to_date('" + sdf.format(asOfDate)
						+ "','yyyy-MM-dd')) and (stldate is null or stldate >= " + "to_date('" + sdf.format(asOfDate)
						+ "','yyyy-MM-dd')))";
			}

			// the sped status is only needed when not showing all students
			if (!show.equals("All")) {
				isSped = new isSped(asOfDate, dlink.getConnection());
			}

			String order = " order by stlname, stfname, stmidname, stsidno, stedate desc, stldate desc";

			sql = sql + where + order;

			/**
			 * Build Ethnic map ***************************************************
			 * ************
			 **/
			PamsData ethnicPD = SetupValue.getEthnic(year);
			HashMap ethnicMap = new HashMap();
			// Key = value, Value = descr
			ethnicPD.beforeFirst();
			while (ethnicPD.next()) {
				ethnicMap.put(ethnicPD.getString("value"), ethnicPD.getString("descr"));
			}
			/**
			 * /END Build Ethnic map *
			 ****************************************************************
			 **/

			ResultSet rs = dlink.executeQuery(sql);

			isInCodeStore inProgram = null;
			if (!programCodes.equals("''")) {
				inProgram = new isInCodeStore(asOfDate, activeOnly, dlink.getConnection(), district, "PROGRAMS", "",
						programCodes);
			}

			pd.set_HEADER(getStuHeaders());

			// keeps track of the unique student ids already handled
			Vector stusV = new Vector(1, 1);

			while (rs.next()) {

				boolean addStuBool = true;

				String sidno = StringUtil.scrub(rs.getString("stsidno"));
				if (stusV.contains(sidno)) {
					// we already got this student
					continue;
				} else {
					stusV.addElement(sidno);
				}

				if (!programCodes.equals("''")) {
					if (!inProgram.isInCodeStore(sidno)) {
						// stu doesn't have any of the program codes searched for
						addStuBool = false;
					}
				}
				if (!sports.equals("''")) {
					if (!inSports.isInCodeStore(sidno)) {
						// stu doesn't have any of the sports searched for
						addStuBool = false;
					}
				}
				if (!clubs.equals("''")) {
					if (!inClubs.isInCodeStore(sidno)) {
						// stu doesn't have any of the clubs searched for
						addStuBool = false;
					}
				}
				if (!specialCodes.equals("''")) {
					if (!inSpec.isInCodeStore(sidno)) {
						// stu doesn't have any of the special codes searched for
						addStuBool = false;
					}
				}

				if (show.equals("Sped Only")) {
					// only special ed students with a disability
					if (!isSped.isSpedStudent(sidno)) {
						// stu is not special ed
						addStuBool = false;
					}
					if (isSped.isSpedStudent(sidno) && !isSped.isDisabled(sidno)) {
						// stu is special ed, but not disabled
						addStuBool = false;
					}
				} else if (show.equals("Non Sped")) {
					// no disabilities
					if (isSped.isSpedStudent(sidno) && isSped.isDisabled(sidno)) {
						// stu is special ed and disabled
						addStuBool = false;
					}
				}

				if (addStuBool) {

					Vector rowV = new Vector(1, 1);

					String templateidS = StringUtil.scrub(rs.getString("sttemplate"));
					String lname = StringUtil.scrub(rs.getString("stlname"));
					String fname = StringUtil.scrub(rs.getString("stfname"));
					String midname = StringUtil.scrub(rs.getString("stmidname"));
					String grade = StringUtil.scrub(rs.getString("stgrade"));
					String ethnic = StringUtil.scrub(rs.getString("stethnic"));
					String gender = StringUtil.scrub(rs.getString("stgender"));
					String homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
					String stuSchool = StringUtil.scrub(rs.getString("stschool"));
					String stuDistrict = StringUtil.scrub(rs.getString("stdistrict"));
					String stuYear = StringUtil.scrub(rs.getString("styear"));

					String fullname = lname;
					String recnum = StringUtil.scrub(rs.getString("recnum"));

					// append the ethnic description to the code
					String ethnicDescr = StringUtil.scrub((String) ethnicMap.get(ethnic));
					ethnic = ethnic + " " + ethnicDescr;

					if (!fname.equals("")) {
						fullname = fullname + ", " + fname;
					}
					if (!midname.equals("")) {
						fullname = fullname + " " + midname;
					}

					rowV.addElement(fullname);
					rowV.addElement(lname);
					rowV.addElement(fname);
					rowV.addElement(midname);
					rowV.addElement(sidno);
					rowV.addElement(templateidS);
					rowV.addElement(grade);
					rowV.addElement(ethnic);
					rowV.addElement(gender);
					rowV.addElement(homeroom);
					rowV.addElement(stuDistrict);
					rowV.addElement(stuSchool);
					rowV.addElement(stuYear);
					rowV.addElement(recnum);
					rowV.addElement(templateidS);

					pd.addRow((Vector) rowV.clone());

					rowV = null;

				}

			}

			try {
				rs.close();
				rs = null;
			} catch (Exception e) {
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getStudentList().");
				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
			}

		} catch (Exception e) {
			e.printStackTrace();
			errorS = "m001927  " + e.getMessage();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getStudentList().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}

		try {
			Vector rowV = new Vector(1, 1);
			rowV.addElement(errorS);
			rowV.addElement(permS);
			rowV.addElement(pd);

			try {
				retPD.set_ROWS((Vector) rowV.clone());
			} catch (Exception e) {
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getStudentList().");
				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
			}
			rowV = null;

		} catch (Exception e) {
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getStudentList().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}
		return retPD;

	}

	private static Vector getStuHeaders() throws Exception {
		// column headers of the student list
		Vector headersV = new Vector(1, 1);
		headersV.addElement("stname");
		headersV.addElement("stlname");
		headersV.addElement("stfname");
		headersV.addElement("stmidname");
		headersV.addElement("stsidno");
		headersV.addElement("sttemplate");
		headersV.addElement("stgrade");
		headersV.addElement("stethnic");
		headersV.addElement("stgender");
		headersV.addElement("sthomeroom");
		headersV.addElement("stdistrict");
		headersV.addElement("stschool");
		headersV.addElement("styear");
		headersV.addElement("recnum");
		headersV.addElement("lastid");

		return headersV;
	}

	private static String getUserIP(int maxlenI, secAdd SA) throws Exception {

		String useripS = "";
		try {
			useripS = StringUtil.scrub(InetAddress.getLocalHost().toString());
		} catch (Exception e) {
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getUserIP().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}

		if (!useripS.equals("")) {
			useripS = StringUtil.scrub(useripS);
			useripS = StringUtil.truncate(useripS, maxlenI);
		}
		return useripS;
	}

	private static PamsData getTemplateData(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {

		PamsData retPD = new PamsData();
		PamsData schedPD = new PamsData();
		PamsData headPD = new PamsData();
		String errorS = "";
		String permS = "";

		Vector hV = new Vector(1, 1);
		hV.addElement("error");
		hV.addElement("permission");
		hV.addElement("schedPD");
		hV.addElement("headPD");
		retPD.set_HEADER((Vector) hV.clone());
		hV = null;

		boolean debugBool = false;

		try {

			/* ************************************************************** */
			/* start permission check */
			/* ************************************************************** */
			if (inHM.containsKey("permissions")) {
				permS = StringUtil.scrub((String) inHM.get("permissions"));
			}
			if (!permS.equals("RW")) {

				Vector errV = new Vector(1, 1);
				errV.addElement("m001911");
				errV.addElement(permS);
				errV.addElement(schedPD);
				errV.addElement(headPD);

				try {
					retPD.set_ROWS((Vector) errV.clone());
					errV = null;
					return retPD;
				} catch (Exception e) {
					e.printStackTrace();
					miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateData().");
					miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
					errV = null;
					return retPD;
				}
			}
			/**
			 * END NEW CHECK **********************************************************
			 **/

			try {
				if (inHM.containsKey("debugBool")) {
					debugBool = Boolean.parseBoolean(inHM.get("debugBool").toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// call readTemplateRecords to get the schedule records
			HashMap bHM = new HashMap();
			bHM.put("year", StringUtil.scrub((String) inHM.get("year")));
			bHM.put("district", StringUtil.scrub((String) inHM.get("district")));
			bHM.put("school", StringUtil.scrub((String) inHM.get("school")));
			bHM.put("templateid", StringUtil.scrub((String) inHM.get("templateid")));
			bHM.put("debugBool", debugBool);
			bHM.put("cat", StringUtil.scrub((String) inHM.get("cat")));
			bHM.put("prog", StringUtil.scrub((String) inHM.get("prog")));
			bHM.put("permissions", permS);

			// pass on the optional settings when given
			if (inHM.containsKey("setupDefRowBool")) {
				bHM.put("setupDefRowBool", inHM.get("setupDefRowBool"));
			}

			if (inHM.containsKey("setDefValuesBool")) {
				bHM.put("setDefValuesBool", inHM.get("setDefValuesBool"));
			}

			if (inHM.containsKey("addBlankRowsBool")) {
				bHM.put("addBlankRowsBool", inHM.get("addBlankRowsBool"));
			}

			if (inHM.containsKey("blankrowcnt")) {
				bHM.put("blankrowcnt", inHM.get("blankrowcnt"));
			}

			if (inHM.containsKey("maxyrtaken")) {
				bHM.put("maxyrtaken", inHM.get("maxyrtaken"));
			}

			if (inHM.containsKey("templatename")) {
				bHM.put("templatename", StringUtil.scrub((String) inHM.get("templatename")));
			}

			if (inHM.containsKey("templateid")) {
				bHM.put("templateid", StringUtil.scrub((String) inHM.get("templateid")));
			}

			PamsData bPD = readTemplateRecords(bHM, dlink, SA);
			String rerrorS = StringUtil.scrub(bPD.get_ROWS().elementAt(0).toString());
			String newpermS = StringUtil.scrub(bPD.get_ROWS().elementAt(1).toString());

			schedPD = (PamsData) bPD.get_ROWS().elementAt(2);
			bHM = null;
			bPD = null;

			if (!rerrorS.equals("")) {

				Vector errV = new Vector(1, 1);
				errV.addElement(rerrorS);
				errV.addElement(newpermS);
				errV.addElement(schedPD);
				errV.addElement(headPD);

				try {
					retPD.set_ROWS((Vector) errV.clone());
				} catch (Exception e) {
					e.printStackTrace();
					miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateData().");
					miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
				}

				errV = null;
				return retPD;
			}
		} catch (Exception e) {
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateData().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}

		try {
			// call getTemplateIdRecord to get the template header
			HashMap hHM = new HashMap();
			hHM.put("district", StringUtil.scrub((String) inHM.get("district")));
			hHM.put("school", StringUtil.scrub((String) inHM.get("school")));
			hHM.put("templateid", StringUtil.scrub((String) inHM.get("templateid")));
			hHM.put("debugBool", debugBool);
			hHM.put("cat", StringUtil.scrub((String) inHM.get("cat")));
			hHM.put("prog", StringUtil.scrub((String) inHM.get("prog")));
			hHM.put("permissions", permS);

			PamsData gheadPD = getTemplateIdRecord(dlink, hHM, SA);
			String rerrorS = StringUtil.scrub(gheadPD.get_ROWS().elementAt(0).toString());
			String newpermS = StringUtil.scrub(gheadPD.get_ROWS().elementAt(1).toString());

			headPD = (PamsData) gheadPD.get_ROWS().elementAt(2);
			hHM = null;
			gheadPD = null;

			if (!rerrorS.equals("")) {

				Vector errV = new Vector(1, 1);
				errV.addElement(rerrorS);
				errV.addElement(newpermS);
				errV.addElement(schedPD);
				errV.addElement(headPD);

				try {
					retPD.set_ROWS((Vector) errV.clone());
					errV = null;
					return retPD;
				} catch (Exception e) {
					e.printStackTrace();
					miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateData().");
					miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
					errV = null;
					return retPD;
				}
			}

			hHM = null;

		} catch (Exception e) {
			e.printStackTrace();
			errorS = "m001928  " + e.getMessage();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateData().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}

		try {
			Vector rV = new Vector(1, 1);
			rV.addElement(errorS);
			rV.addElement(permS);
			rV.addElement(schedPD);
			rV.addElement(headPD);
			retPD.set_ROWS((Vector) rV.clone());
			rV = null;

		} catch (Exception e) {
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateData().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}

		return retPD;
	}

}

package TalveLio.stumaster;
import TalveLio.misc.PCLChangeName;
import TalveLio.misc.PCLChangeSSN;
import TalveLio.misc.PCLChangeSidno;
import TalveLio.misc.PCLChangeStateID;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class webStuMaster {

	public static PamsData deleteStudentData(Connection con, HashMap param, secAdd sa) {

		PCLDataLink dlink = new PCLDataLink(con);
		String currec = (String) param.get("recnum").toString();
		// quotes doubled so the record number cannot break out of the SQL literal
		String currecSql = currec.replace("'", "''");
		String Permit = (String) param.get("permissions");
		String editableSchool = sa.getSchool() + "," + sa.getSites();
		PamsData returnData = new PamsData();
		Vector headersV = new Vector(2, 1);
		headersV.addElement("result");
		headersV.addElement("message");
		returnData.set_HEADER(headersV);
		boolean permitDelete = true;
		HashMap actions = ((HashMap) param.get("action"));
		String userProfile = sa.getUserProfile();
		String userSchool = sa.getSchool();
		String deleteAction = "";
		try {
			deleteAction = (String) actions.get("Student Master.Delete");
		} catch (Exception e) {
		}
		if (deleteAction.equals("No Access")) {
			permitDelete = false;
		}
		if (permitDelete == false) {
			// they don't have permissions to delete students
			String message = "You do not have permissions to delete this record!";
			Vector rowV = new Vector(2, 1);
			try {
				rowV.addElement("failed");
				rowV.addElement(message);
				returnData.addRow(rowV);
				return returnData;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String delSch = "";
		String delDis = "";
		String delSidno = "";
		try {
			String stuSql = "select * from stu0001 where stu0001.recnum = '" + currecSql + "'";
			ResultSet stuRs = dlink.executeQuery(stuSql, false);
			String delDate = "";
			String delYear = "";
			if (!stuRs.first()) {
				// can't find the record, so it's already been deleted
				String message = "The student record selected for deletion has already been deleted!";
				Vector rowV = new Vector(2, 1);
				rowV.addElement("failed");
				rowV.addElement(message);
				returnData.addRow(rowV);
				return returnData;
			}
			delYear = stuRs.getString("styear");
			delSidno = stuRs.getString("stsidno");
			delSch = stuRs.getString("stschool");
			delDis = stuRs.getString("stdistrict");
			if (delSch != null && !(editableSchool.contains(delSch)) && !(editableSchool.contains("700"))) {
				permitDelete = false;
				String message = "You do not have permissions to delete this record!";
				Vector rowV = new Vector(2, 1);
				try {
					rowV.addElement("failed");
					rowV.addElement(message);
					returnData.addRow(rowV);
					return returnData;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			delDate = "08/01/20" + delYear.substring(0, 2);
			String atsql = "select * from attendance where atrecdate >= '" + quoteEscape(delDate) + "'"
					+ " and atsidno = '" + quoteEscape(delSidno) + "'"
					+ " and atschool = '" + quoteEscape(delSch) + "'"
					+ " and atdistrict = '" + quoteEscape(delDis) + "'"
					+ " limit 1";
			String grsql = "select * from grades where grschyear = '" + quoteEscape(delYear) + "'"
					+ " and grsidno = '" + quoteEscape(delSidno) + "'"
					+ " and grschool = '" + quoteEscape(delSch) + "'"
					+ " and grdistrict = '" + quoteEscape(delDis) + "'"
					+ " limit 1";
			ResultSet atRs = dlink.executeQuery(atsql, false);
			ResultSet grRs = dlink.executeQuery(grsql, false);
			boolean allowDelete = true;
			if (atRs.first()) {
				// they have current attendance records
				allowDelete = false;
			}
			if (grRs.first()) {
				// they have grades records
				allowDelete = false;
			}
			if (userProfile.equals("AD") && userSchool.equals("700")) {
				allowDelete = true;
			}
			String stSql = "select * from stu0001 where styear = '" + quoteEscape(delYear) + "'"
					+ " and stsidno = '" + quoteEscape(delSidno) + "'"
					+ " and stdistrict = '" + quoteEscape(delDis) + "'"
					+ " and stlcode is null";
			ResultSet stRs = dlink.executeQuery(stSql, false);
			if (stRs.last()) {
				int rows = stRs.getRow();
				if (rows > 1) {
					allowDelete = true;
				}
			}
			if (allowDelete == false) {
				String message = "This student has current attendance and/or grades data and cannot be deleted!";
				Vector rowV = new Vector(2, 1);
				rowV.addElement("failed");
				rowV.addElement(message);
				returnData.addRow(rowV);
				return returnData;
			}
		} catch (Exception sqle) {
			// something went wrong checking for deletion
			String message = "There was an error while checking attendance and grades records for deletion";
			Vector rowV = new Vector(2, 1);
			rowV.addElement("failed");
			rowV.addElement(message);
			try {
				returnData.addRow(rowV);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return returnData;
		}
		// if we get here, we can delete
		try {
			Date delDate = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String delDateS = sdf.format(delDate);
			String insertSql = "INSERT INTO dellog "
					+ "(dedistrict, "
					+ "deschool, "
					+ "derecnum, "
					+ "desidno, "
					+ "detable, "
					+ "deuser, "
					+ "detimestamp, "
					+ "dereason) "
					+ "VALUES (";
			insertSql += fixData(delDis);
			insertSql += fixData(delSch);
			insertSql += fixData(currec);
			insertSql += fixData(delSidno);
			insertSql += fixData("stu0001");
			insertSql += fixData(sa.getUserName());
			insertSql += fixData(delDateS);
			insertSql += fixData("Student Master Delete");
			insertSql = insertSql.substring(0, insertSql.length() - 1) + ")";
			dlink.executeUpdate(insertSql);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "webStuMaster.deleteStudentData", e.getMessage(), e.getStackTrace());
		}
		// now we can delete it
		String delQuery = "delete from stu0001 where stu0001.recnum = '" + currecSql + "'";
		try {
			// look at permissions for delete
			if (Permit.equals("RW")) {
				// they have permission
				int rec = dlink.executeUpdate(delQuery, false);
				if (rec != 0) {
					String message = "";
					Vector rowV = new Vector(2, 1);
					rowV.addElement("succeeded");
					rowV.addElement(message);
					returnData.addRow(rowV);
					return returnData;
				} else if (rec == 0) {
					String message = "No Records Deleted!";
					Vector rowV = new Vector(2, 1);
					rowV.addElement("failed");
					rowV.addElement(message);
					returnData.addRow(rowV);
					return returnData;
				}
			} else {
				// user does not have correct permissions
				String message = "You do not have permissions to delete student master records.";
				Vector rowV = new Vector(2, 1);
				rowV.addElement("failed");
				rowV.addElement(message);
				returnData.addRow(rowV);
				return returnData;
			}

		} catch (Exception ee) {
			ee.printStackTrace();
			String message = "There was an error while trying to delete student master records. " + ee.getMessage();
			Vector rowV = new Vector(2, 1);
			rowV.addElement("failed");
			rowV.addElement(message);
			try {
				returnData.addRow(rowV);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return returnData;
		}

		return returnData;
	}

	public static PamsData saveStudentData(Connection con, HashMap param, secAdd sa) {
		String exceptionError = "";
		PCLDataLink dlink = new PCLDataLink(con);
		String _DISTRICT = StringUtil.scrub((String) param.get("district"));
		StringUtil.scrub((String) param.get("school"));
		StringUtil.scrub((String) param.get("year"));
		String sidno = StringUtil.scrub((String) param.get("sidno"));
		String lname = StringUtil.scrub((String) param.get("lname"));
		String fname = StringUtil.scrub((String) param.get("fname"));
		String mname = StringUtil.scrub((String) param.get("mname"));
		String ssn = StringUtil.scrub((String) param.get("ssn"));
		String school = StringUtil.scrub((String) param.get("school"));
		String stschool = StringUtil.scrub((String) param.get("stschool"));
		String district = StringUtil.scrub((String) param.get("district"));
		String year = StringUtil.scrub((String) param.get("year"));
		String oldsidno = StringUtil.scrub((String) param.get("oldsidno"));
		String oldlname = StringUtil.scrub((String) param.get("oldlname"));
		String oldfname = StringUtil.scrub((String) param.get("oldfname"));
		String oldmidname = StringUtil.scrub((String) param.get("oldmidname"));
		String oldssn = StringUtil.scrub((String) param.get("oldssn"));
		String perms = StringUtil.scrub((String) param.get("permissions"));
		String recnum = StringUtil.scrub((String) param.get("recnum"));
		StringUtil.scrub((String) param.get("cat"));
		String prog = StringUtil.scrub((String) param.get("prog"));
		String oldoptout = StringUtil.scrub((String) param.get("oldoptout"));
		String oldspeccodes = StringUtil.scrub((String) param.get("oldspeccodes"));
		String speccodes = StringUtil.scrub((String) param.get("speccodes"));
		String oldbirthdate = StringUtil.scrub((String) param.get("oldbirthdate"));
		Date birthdateD = null;
		try {
			birthdateD = (Date) param.get("birthdate");
		} catch (Exception e) {
		}
		String oldstateid = StringUtil.scrub((String) param.get("oldstateid"));
		String stateid = StringUtil.scrub((String) param.get("stateid"));

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		String birthdate = "";
		if(birthdateD != null) {
			birthdate = sdf.format(birthdateD);
		}

		PamsData returnData = new PamsData();
		Vector headerV = new Vector(1, 1);
		headerV.addElement("result");
		headerV.addElement("message");
		headerV.addElement("recnum");
		boolean goodSave = true;
		if (!perms.equals("RW")) {
			goodSave = false;
			exceptionError = "w000017";
		}

		if (goodSave) {
			Vector messageV = saveStuData(con, param, sa);
			goodSave = (Boolean) messageV.elementAt(0);
			exceptionError = (String) messageV.elementAt(1);
			recnum = (String) messageV.elementAt(2);
		}

		if (goodSave && !prog.equals("stStuAddressLoader")) {
			Vector messageV = saveVocData(con, param, sa);
			goodSave = (Boolean) messageV.elementAt(0);
			if (!exceptionError.equals("")) {
				exceptionError += "\n";
			}
			exceptionError += (String) messageV.elementAt(1);
		}

		if (goodSave) {
			Vector messageV = saveStuaddData(con, param, sa);
			goodSave = (Boolean) messageV.elementAt(0);
			if (!exceptionError.equals("")) {
				exceptionError += "\n";
			}
			exceptionError += (String) messageV.elementAt(1);
		}

		if (goodSave) {
			Vector messageV = saveStuloginData(con, param, sa);
			goodSave = (Boolean) messageV.elementAt(0);
			if (!exceptionError.equals("")) {
				exceptionError += "\n";
			}
			exceptionError += (String) messageV.elementAt(1);
		}

		if (goodSave) {
			Vector messageV = saveCardData(con, param, sa);
			goodSave = (Boolean) messageV.elementAt(0);
			if (!exceptionError.equals("")) {
				exceptionError += "\n";
			}
			exceptionError += (String) messageV.elementAt(1);
		}

		if (goodSave) {
			Vector messageV = saveContactPermData(con, param, sa);
			goodSave = (Boolean) messageV.elementAt(0);
			if (!exceptionError.equals("")) {
				exceptionError += "\n";
			}
			exceptionError += (String) messageV.elementAt(1);
		}

		if (goodSave) {
			if (!oldlname.equals(lname) && !oldlname.equals("")) {
				PCLChangeName changeName = new PCLChangeName();
				boolean sidchanged = changeName.process("stlname", oldlname, lname, year, school, district,
						oldsidno, con);
				if (!sidchanged) {
					exceptionError = "w000025";
				}
			}
			if (!oldfname.equals(fname) && !oldfname.equals("")) {
				PCLChangeName changeName = new PCLChangeName();
				boolean sidchanged = changeName.process("stfname", oldfname, fname, year, school, district,
						oldsidno, con);
				if (!sidchanged) {
					exceptionError = "w000026";
				}
			}
			if (!oldsidno.equals(sidno) && !oldsidno.equals("")) {
				PCLChangeSidno changeSidno = new PCLChangeSidno(oldsidno, sidno, year, school, district, lname,
						fname, recnum, sa);
				boolean sidchanged = changeSidno.process(con);
				if (!sidchanged) {
					exceptionError = "w000024";
				}
			}
			if (!oldssn.equals(ssn) && !oldssn.equals("")) {
				PCLChangeSSN changeSSN = new PCLChangeSSN();
				boolean sidchanged = changeSSN.process(oldssn, ssn, lname, fname,
						year, school, district, con);
				if (!sidchanged) {
					exceptionError = "w000027";
				}
			}
			if (!oldstateid.equals(stateid) && !oldstateid.equals("")) {
				PCLChangeStateID changeID = new PCLChangeStateID();
				boolean sidchanged = changeID.process(stateid, oldsidno, con);
				if (!sidchanged) {
					exceptionError = "w000027";
				}
			}
		}

		if (goodSave) {
			// do Public Contact List Update
			String newoptout = (String) param.get("stoptout");
			if (!newoptout.equals(oldoptout) && newoptout.equals("t")) {
				sendPublicListChange(con, sa, param);
			}
		}

		Vector rowV = new Vector(1, 1);
		Vector dataV = new Vector(1, 1);

		if (goodSave) {
			Vector messageV = saveAddressData(con, param, sa, recnum);
			goodSave = (Boolean) messageV.elementAt(0);
			if (!exceptionError.equals("")) {
				exceptionError += "\n";
			}
			exceptionError += (String) messageV.elementAt(1);
		}

		if (goodSave) {
			rowV.addElement("succeeded");
			rowV.addElement(exceptionError);
		} else {
			rowV.addElement("failed");
			rowV.addElement("w000028 - " + exceptionError);
		}

		// If we want to do the Students.Daily auditing
		if (goodSave && sa.getState().equals("MS")) {
			boolean dailyFlag = false;
			Vector dailyVector = new Vector();
			if(!oldstateid.equals(stateid)) {
				dailyFlag = true;
			}
			if(!oldsidno.equals(sidno)) {
				dailyFlag = true;
			}
			if(!oldlname.equals(lname)) {
				dailyFlag = true;
				dailyVector.addElement("sdlname");
				dailyVector.addElement(lname);
			}
			if(!oldfname.equals(fname)) {
				dailyFlag = true;
				dailyVector.addElement("sdfname");
				dailyVector.addElement(fname);
			}
			if(!oldmidname.equals(mname)) {
				dailyFlag = true;
				dailyVector.addElement("sdmname");
				dailyVector.addElement(mname);
			}
			if(!oldssn.equals(ssn)) {
				dailyFlag = true;
				dailyVector.addElement("sdssn");
				dailyVector.addElement(ssn);
			}
			if(!birthdate.equals("")) {
				if(!oldbirthdate.equals(birthdate)) {
					dailyFlag = true;
					dailyVector.addElement("sddob");
					dailyVector.addElement(birthdate);
				}
			}
			if(!oldspeccodes.equals(speccodes)) {
				if(speccodes.contains("RA")
				|| speccodes.contains("RC")
				|| speccodes.contains("RE")
				|| speccodes.contains("RI")
				|| speccodes.contains("RS")
				|| speccodes.contains("RT")
				|| speccodes.contains("SE1")
				|| speccodes.contains("SE2")
				|| speccodes.contains("SE")) {
					// This is a special ed student
					dailyFlag = true;
					dailyVector.addElement("sdspeced");
					dailyVector.addElement("Y");
				} else if(dailyFlag) {
					// There is something in addition to the change in Spec Ed codes
					dailyFlag = true;
					dailyVector.addElement("sdspeced");
					dailyVector.addElement("N");
				}
			}
			if(dailyFlag) {
				dailyVector.addElement("sdsidno");
				dailyVector.addElement(sidno);
				dailyVector.addElement("sdstateid");
				dailyVector.addElement(stateid);
				dailyVector.addElement("sdschool");
				dailyVector.addElement(stschool);
				dailyVector.addElement("sddistrict");
				dailyVector.addElement(_DISTRICT);
				dailyVector.addElement("sdcredate");
				Date today = new Date();
				dailyVector.addElement(sdf.format(today));
				saveDaily(dlink, dailyVector);
			}
		}

		rowV.addElement(recnum);
		dataV.addElement(rowV);
		returnData.set_HEADER(headerV);
		returnData.set_ROWS(dataV);

		return returnData;
	}

	private static String quoteEscape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private static void saveDaily(PCLDataLink dlink, Vector saveVector) {
		String dailySaveSql1 = "INSERT INTO studaily (";
		String dailySaveSql2 = ") VALUES (";
		String dailySaveSql = "";
		dailySaveSql1 += saveVector.elementAt(0).toString().replace('\'', '`');
		dailySaveSql2 += "'" + saveVector.elementAt(1).toString().replace('\'', '`') + "'";
		for(int i=2;i < saveVector.size();i=i+2) {
			dailySaveSql1 += "," + saveVector.elementAt(i).toString().replace('\'', '`');
			dailySaveSql2 += ",'" + saveVector.elementAt(i+1).toString().replace('\'', '`') + "'";
		}
		dailySaveSql2 += ")";
		dailySaveSql = dailySaveSql1 + dailySaveSql2;
		try {
			dlink.executeUpdate(dailySaveSql, false);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

}

package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscQuestionLogic;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

public class webStuMaster {

	private static boolean getDebug() {
		return false;
	}

	public static String getVersion() {
		String version = "03.06.14 RM";

		return version;
	}

	public static PamsData stuMasterProcess(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		String process = (String) param.get("process");
		process = StringUtil.scrub(process);
		// Every branch is tested, but the process names are distinct, so at most one runs. An
		// unknown process, or checkElements, returns an empty PamsData.
		if (process.equals("checkElements")) {
			checkElements(con);
		}
		if (process.equals("oozload")) {
			pd = loadOOZ(con, param, sa);
		}
		if (process.equals("saveooz")) {
			pd = saveOOZ(con, param, sa);
		}
		if (process.equals("deleteooz")) {
			pd = deleteOOZ(con, param, sa);
		}
		if (process.equals("listDelAtt")) {
			pd = stCheckAttendance.stCheckAttendance(con, param, sa);
		}
		if (process.equals("delAtt")) {
			pd = stCheckAttendance.deleteAttendance(con, param, sa);
		}
		if (process.equals("lunchload")) {
			pd = stLunchLogic.loadLunch(con, param, sa);
		}
		if (process.equals("lunchsave")) {
			pd = stLunchLogic.saveLunch(con, param, sa);
		}
		if (process.equals("lunchdelete")) {
			pd = stLunchLogic.deleteLunch(con, param, sa);
		}
		if (process.equals("stuloginload")) {
			pd = loadStuLoginData(con, param, sa);
		}
		if (process.equals("stucardload")) {
			pd = loadStuCardData(con, param, sa);
		}
		if (process.equals("addressmatch")) {
			pd = stSameAddressSearch.sameAddressSearch(con, param, sa);
		}
		if (process.equals("saveFee")) {
			pd = saveFee(con, param, sa);
		}
		if (process.equals("getPassword")) {
			pd = getPassword(con, param, sa);
		}
		if (process.equals("saveQuestion")) {
			miscQuestionLogic logic = new miscQuestionLogic();
			pd = logic.saveQuestion(con, param, sa);
		}
		if (process.equals("generateNewPSN")) {
			pd = generatePSN(con, param, sa);
		}
		if (process.equals("getPermissionData")) {
			pd = stPermissionsLogic.getPermissions(con, param, sa);
		}
		if (process.equals("savePermissionData")) {
			pd = stPermissionsLogic.savePermissionsData(con, param, sa);
		}
		if (process.equals("deletePermissionData")) {
			pd = stPermissionsLogic.deletePermissionsData(con, param, sa);
		}
		return pd;
	}

	/**
	* <p>checkElements</p>
	* @param con, a Connection to the database
	*/
	public static void checkElements(Connection con) {
		Calendar cal = Calendar.getInstance();
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so month is 1–12 here. The month test always holds and
		// only the year decides whether the older checks run.
		month++;
		if (month < 13 && year < 2012) {
			run2012ElementChecks(con);
		}
		PCLDataLink dlink = new PCLDataLink(con);
		checkTables(dlink);
		miscJPAMSUtils mju = new miscJPAMSUtils(con);

		mju.checkElement("stgbirthdate", "stu0001", "date");
		mju.checkElement("stfbirthdate", "stu0001", "date");
		mju.checkElement("stmbirthdate", "stu0001", "date");

		mju.checkElement("stinterfaceusername", "stu0001", "varchar(128)");
		mju.checkElement("stinterfacepassword", "stu0001", "varchar(128)");

	}

	/**
	 * Any failure of the probe query is taken to mean dellog does not exist. The table and its
	 * desidno index are then created, and the index is created only after the table succeeds.
	 * testDelSidno depends on this table.
	 */
	private static void checkTables(PCLDataLink dlink) {
		String testSql = "select desidno from dellog limit 1";
		try {
			dlink.executeQuery(testSql);
		} catch (Exception e) {
			// need to create table
			String createSQL = "CREATE TABLE dellog (recnum serial primary key,dedistrict char(6), deschool char(6),derecnum int,desidno char(9), detable char(10),deuser text,detimestamp timestamp,dereason text,dedata text)";
			try {
				dlink.execute(createSQL);
				dlink.execute("create index desidno_index on dellog (desidno)", false);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Each call names a column, its table and its SQL type. Fee slots 12 to 19 each get the same
	 * set of columns, so adding a slot means repeating every fee call below for it.
	 */
	private static void run2012ElementChecks(Connection con) {
		miscJPAMSUtils mju = new miscJPAMSUtils(con);
		mju.checkElement("stsisschool", "stu0001", "character (6)");
		mju.checkElement("sf504exitcode", "st504", "character (2)");
		mju.checkElement("ststutitle", "stu0001", "character (10)");
		mju.checkElement("stvehicleyear", "stu0001", "char(4)");
		mju.checkElement("stvehiclemake", "stu0001", "char(20)");
		mju.checkElement("stvehiclemodel", "stu0001", "char(20)");
		mju.checkElement("stvehicleparkingtag", "stu0001", "char(20)");
		mju.checkElement("stvehicleparkingassign", "stu0001", "char(20)");
		mju.checkElement("stdriverlicense", "stu0001", "char(20)");
		mju.checkElement("stlicenseplate", "stu0001", "char(10)");
		mju.checkElement("stcreatetime", "stu0001", "char(10)");

		// fee elements
		mju.checkElement("csrefsite", "codestore", "char (6)");
		mju.checkElement("stfee12", "stu0001", "char (3)");
		mju.checkElement("stfee13", "stu0001", "char (3)");
		mju.checkElement("stfee14", "stu0001", "char (3)");
		mju.checkElement("stfee15", "stu0001", "char (3)");
		mju.checkElement("stfee16", "stu0001", "char (3)");
		mju.checkElement("stfee17", "stu0001", "char (3)");
		mju.checkElement("stfee18", "stu0001", "char (3)");
		mju.checkElement("stfee19", "stu0001", "char (3)");
		mju.checkElement("stfeeamount12", "stu0001", "real");
		mju.checkElement("stfeeamount13", "stu0001", "real");
		mju.checkElement("stfeeamount14", "stu0001", "real");
		mju.checkElement("stfeeamount15", "stu0001", "real");
		mju.checkElement("stfeeamount16", "stu0001", "real");
		mju.checkElement("stfeeamount17", "stu0001", "real");
		mju.checkElement("stfeeamount18", "stu0001", "real");
		mju.checkElement("stfeeamount19", "stu0001", "real");
		mju.checkElement("stfeeardate12", "stu0001", "date");
		mju.checkElement("stfeeardate13", "stu0001", "date");
		mju.checkElement("stfeeardate14", "stu0001", "date");
		mju.checkElement("stfeeardate15", "stu0001", "date");
		mju.checkElement("stfeeardate16", "stu0001", "date");
		mju.checkElement("stfeeardate17", "stu0001", "date");
		mju.checkElement("stfeeardate18", "stu0001", "date");
		mju.checkElement("stfeeardate19", "stu0001", "date");
		mju.checkElement("stfeetotal12", "stu0001", "real");
		mju.checkElement("stfeetotal13", "stu0001", "real");
		mju.checkElement("stfeetotal14", "stu0001", "real");
		mju.checkElement("stfeetotal15", "stu0001", "real");
		mju.checkElement("stfeetotal16", "stu0001", "real");
		mju.checkElement("stfeetotal17", "stu0001", "real");
		mju.checkElement("stfeetotal18", "stu0001", "real");
		mju.checkElement("stfeetotal19", "stu0001", "real");

		mju.checkElement("stfeepayplan12", "stu0001", "char (2)");
		mju.checkElement("stfeepayplan13", "stu0001", "char (2)");
		mju.checkElement("stfeepayplan14", "stu0001", "char (2)");
		mju.checkElement("stfeepayplan15", "stu0001", "char (2)");
		mju.checkElement("stfeepayplan16", "stu0001", "char (2)");
		mju.checkElement("stfeepayplan17", "stu0001", "char (2)");
		mju.checkElement("stfeepayplan18", "stu0001", "char (2)");
		mju.checkElement("stfeepayplan19", "stu0001", "char (2)");

		mju.checkElement("stfeelastpayment12", "stu0001", "real");
		mju.checkElement("stfeelastpayment13", "stu0001", "real");
		mju.checkElement("stfeelastpayment14", "stu0001", "real");
		mju.checkElement("stfeelastpayment15", "stu0001", "real");
		mju.checkElement("stfeelastpayment16", "stu0001", "real");
		mju.checkElement("stfeelastpayment17", "stu0001", "real");
		mju.checkElement("stfeelastpayment18", "stu0001", "real");
		mju.checkElement("stfeelastpayment19", "stu0001", "real");

		mju.checkElement("stfeelastpaymentdate12", "stu0001", "date");
		mju.checkElement("stfeelastpaymentdate13", "stu0001", "date");
		mju.checkElement("stfeelastpaymentdate14", "stu0001", "date");
		mju.checkElement("stfeelastpaymentdate15", "stu0001", "date");
		mju.checkElement("stfeelastpaymentdate16", "stu0001", "date");
		mju.checkElement("stfeelastpaymentdate17", "stu0001", "date");
		mju.checkElement("stfeelastpaymentdate18", "stu0001", "date");
		mju.checkElement("stfeelastpaymentdate19", "stu0001", "date");

		mju.checkElement("stfeeinvoice12", "stu0001", "char (2)");
		mju.checkElement("stfeeinvoice13", "stu0001", "char (2)");
		mju.checkElement("stfeeinvoice14", "stu0001", "char (2)");
		mju.checkElement("stfeeinvoice15", "stu0001", "char (2)");
		mju.checkElement("stfeeinvoice16", "stu0001", "char (2)");
		mju.checkElement("stfeeinvoice17", "stu0001", "char (2)");
		mju.checkElement("stfeeinvoice18", "stu0001", "char (2)");
		mju.checkElement("stfeeinvoice19", "stu0001", "char (2)");

		mju.checkElement("stfeeinvoiceperson12", "stu0001", "char (2)");
		mju.checkElement("stfeeinvoiceperson13", "stu0001", "char (2)");
		mju.checkElement("stfeeinvoiceperson14", "stu0001", "char (2)");
		mju.checkElement("stfeeinvoiceperson15", "stu0001", "char (2)");
		mju.checkElement("stfeeinvoiceperson16", "stu0001", "char (2)");
		mju.checkElement("stfeeinvoiceperson17", "stu0001", "char (2)");
		mju.checkElement("stfeeinvoiceperson18", "stu0001", "char (2)");
		mju.checkElement("stfeeinvoiceperson19", "stu0001", "char (2)");

		mju.checkElement("stfeeclosedate12", "stu0001", "date");
		mju.checkElement("stfeeclosedate13", "stu0001", "date");
		mju.checkElement("stfeeclosedate14", "stu0001", "date");
		mju.checkElement("stfeeclosedate15", "stu0001", "date");
		mju.checkElement("stfeeclosedate16", "stu0001", "date");
		mju.checkElement("stfeeclosedate17", "stu0001", "date");
		mju.checkElement("stfeeclosedate18", "stu0001", "date");
		mju.checkElement("stfeeclosedate19", "stu0001", "date");

		mju.checkElement("stfeetotalpayment12", "stu0001", "real");
		mju.checkElement("stfeetotalpayment13", "stu0001", "real");
		mju.checkElement("stfeetotalpayment14", "stu0001", "real");
		mju.checkElement("stfeetotalpayment15", "stu0001", "real");
		mju.checkElement("stfeetotalpayment16", "stu0001", "real");
		mju.checkElement("stfeetotalpayment17", "stu0001", "real");
		mju.checkElement("stfeetotalpayment18", "stu0001", "real");
		mju.checkElement("stfeetotalpayment19", "stu0001", "real");

		mju.checkElement("stfeecomment12", "stu0001", "text");
		mju.checkElement("stfeecomment13", "stu0001", "text");
		mju.checkElement("stfeecomment14", "stu0001", "text");
		mju.checkElement("stfeecomment15", "stu0001", "text");
		mju.checkElement("stfeecomment16", "stu0001", "text");
		mju.checkElement("stfeecomment17", "stu0001", "text");
		mju.checkElement("stfeecomment18", "stu0001", "text");
		mju.checkElement("stfeecomment19", "stu0001", "text");

		mju.checkElement("stcgrade", "stu0001", "text");
		mju.checkElement("stdaycarecode", "stu0001", "char (10)");
		mju.checkElement("stdaycarename", "stu0001", "text");
	}

	/**
	 * Builds a seven-character sidno from the last character of year, characters 1–2 of school and
	 * a four-digit sequence counted down from 9999. With year "2013" and school "045123" the first
	 * candidate is "3459999". The loop stops only when a candidate passes all three tests or a
	 * query throws. A year shorter than 4 or a school shorter than 3 characters throws before the
	 * loop, and the result then holds the header but no row.
	 */
	public static PamsData generateSidno(Connection con, HashMap param, secAdd sa) {
		// counts down from 9999 until a sidno is found that is not used by a student, a deletion or a transcript
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData returnData = new PamsData();
		String year = param.get("year").toString();
		String school = param.get("school").toString();
		String perms = "NA";
		try {
			perms = (String) param.get("permissions");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String seqsidno = "";
		try {
			String sidyear = year;
			sidyear = sidyear.substring(3, 4);
			String sidsch = school;
			sidsch = sidsch.substring(1, 3);
			int sequence = 9999;
			boolean looper = true;
			seqsidno = formatSidno(sequence, sidyear, sidsch);
			while (looper) {
				// Each test returns true when the candidate is free, so any false moves on to the
				// next lower sequence. The order is students, then the deletion log, then
				// transcripts.
				if(!testStSidno(seqsidno, dlink)){
					sequence--;
					seqsidno=formatSidno(sequence, sidyear, sidsch);
				}
				else if (!testDelSidno(seqsidno, dlink)) {
					sequence--;
					seqsidno=formatSidno(sequence, sidyear, sidsch);
				} else  if (testTrSidno(seqsidno, dlink)){
					// kick out the sequence and the sidno...we are good...
					looper=false;
					// set results in pamsdata
					Vector rowV = new Vector(1, 1);
					rowV.addElement(seqsidno);
					returnData.addRow(rowV);
					break;
				} else {
					sequence--;
					seqsidno=formatSidno(sequence, sidyear, sidsch);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Vector headerV = new Vector(1, 1);
		headerV.addElement("sidno");
		returnData.set_HEADER(headerV);
		return returnData;
	}

	/**
	 * Builds a nine-character temporary number. For a numeric district below 101 it is "9",
	 * characters 1–2 of district and of the trimmed school, the second character of year, and
	 * seqnum padded to three digits. With district "012", school "034", year "2013" and seqnum 5
	 * this gives "912340005". Any other district gives "99", the trimmed district, the year
	 * character and seq, so district "205" gives "992050005".
	 */
	public static PamsData generateTempSSN(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		String year = param.get("year").toString();
		String district = param.get("district").toString();
		String school = param.get("school").toString();
		boolean seqmatch = false;
		String autossn = "";
		int seqnum = 0;
		do {
			String seq = Integer.toString(seqnum);

			int seqlen = seq.length();
			boolean useyear = true;
			// Once seqnum reaches four digits the year character is dropped, so the sequence takes
			// its place.
			if (seqlen > 3) {
				useyear = false;
			} else {
				for (int a = seqlen; a < 3; a++) {
					seq = "0" + seq;
				}
			}
			String autoyear = year.substring(1, 2);
			String disTest = district.trim();
			boolean usealt = false;
			try {
				int disnum = Integer.parseInt(disTest);
				if (disnum >= 101) {
					usealt = true;
				}
			} catch (Exception e) {
				usealt = true;
			}
			if (usealt) {
				String autodis = district.trim();
				if (useyear) {
					autossn = "99" + autodis + autoyear + seq;
				} else {
					autossn = "99" + autodis + seq;
				}
			} else {
				String autodis = district.substring(1, 3);
				String autosch = school.trim().substring(1, 3);
				if (useyear) {
					autossn = "9" + autodis + autosch + autoyear + seq;
				} else {
					autossn = "9" + autodis + autosch + seq;
				}
			}
			try {
				String testSql = "select recnum from stu0001 where stssn = ? or stoldssn = ?";
				// A scrollable result set is needed because first() is not allowed on a
				// forward-only one. getRow() is 0 when there is no row.
				PreparedStatement ps = con.prepareStatement(testSql, ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				try {
					ps.setString(1, autossn);
					ps.setString(2, autossn);
					ResultSet seqRs = ps.executeQuery();
					seqRs.first();
					if (seqRs.getRow() > 0) {
						seqmatch = true;
						// seqnum advances only when stssn or stoldssn already holds the candidate.
						// The loop repeats until a candidate matches neither.
						seqnum++;
					} else {
						seqmatch = false;
					}
					seqRs.close();
				} finally {
					ps.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (seqmatch);
		Vector headerV = new Vector(1, 1);
		headerV.addElement("tempssn");
		pd.set_HEADER(headerV);
		Vector dataV = new Vector(1, 1);
		Vector rowV = new Vector(1, 1);
		rowV.addElement(autossn);
		dataV.addElement(rowV);
		pd.set_ROWS(dataV);
		return pd;
	}

	/**
	 * Draws a random integer from 0 to 99999 and zero-pads it to five digits, so 0.04213 gives
	 * "04213". It redraws while any of stgssn, stmssn or stfssn holds the value. If the first draw
	 * fails, the returned value is the empty string.
	 */
	public static PamsData generatePSN(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		String year = param.get("year").toString();
		String district = param.get("district").toString();
		String school = param.get("school").toString();
		String newpsn = "";
		try {
			Double randomD = 100000.0 * Math.random();
			int random = randomD.intValue();
			newpsn = Integer.toString(random);
			while (newpsn.length() < 5) {
				newpsn = "0" + newpsn;
			}
			String sql = "select recnum from stu0001 where stgssn = '" + newpsn + "' or stmssn = '" + newpsn
					+ "' or stfssn = '" + newpsn + "'";
			ResultSet rs = dlink.executeQuery(sql);
			// first() is true while the last query found a matching row, so the loop ends on the
			// first unused value.
			while (rs.first()) {
				randomD = 100000.0 * Math.random();
				random = randomD.intValue();
				newpsn = Integer.toString(random);
				while (newpsn.length() < 5) {
					newpsn = "0" + newpsn;
				}
				sql = "select recnum from stu0001 where stgssn = '" + newpsn + "' or stmssn = '" + newpsn
						+ "' or stfssn = '" + newpsn + "'";
				rs = dlink.executeQuery(sql);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Vector headerV = new Vector(1, 1);
		headerV.addElement("newpsn");
		pd.set_HEADER(headerV);
		Vector dataV = new Vector(1, 1);
		Vector rowV = new Vector(1, 1);
		rowV.addElement(newpsn);
		dataV.addElement(rowV);
		pd.set_ROWS(dataV);
		return pd;
	}

	/**
	 * Left-pads seq with zeros to four digits, so 7 becomes "0007". A five-digit seq is kept whole
	 * and the sidno grows by one character.
	 */
	private static String formatSidno(int seq, String year, String school) {
		String aseq = Integer.toString(seq);
		int seqlen = aseq.length();
		for (int a = seqlen; a < 4; a++) {
			aseq = "0" + aseq;
		}
		String a = year + school + aseq;
		return a;
	}

	/**
	 * Returns true when stu0001 has no row for the sidno. getRow() reads 0 after first() on an
	 * empty result. Query exceptions reach the caller's catch and end the search.
	 */
	private static boolean testStSidno(String _sidno, PCLDataLink dlink) throws Exception {
		String stsql = "select stsidno from stu0001 where stsidno = '" + _sidno.replace("'", "''") + "' limit 1";
		
		ResultSet stsidnoRs = dlink.executeQuery(stsql, false);
		stsidnoRs.first();
		int row = stsidnoRs.getRow();
		if (row == 0) {
			stsidnoRs.close();
			stsidnoRs = null;
			return true;
			
		} 
		stsidnoRs.close();
		stsidnoRs = null;
		return false;
	}

	/**
	 * Returns true only when dellog has no row for the sidno. Any exception, including a missing
	 * dellog table, returns false, so the candidate counts as taken.
	 */
	private static boolean testDelSidno(String _sidno, PCLDataLink dlink) {
		try {
			String delSql = "select desidno from dellog where desidno = '" + _sidno.replace("'", "''") + "' limit 1";
			ResultSet delRs = dlink.executeQuery(delSql, false);
			delRs.first();
			int row = delRs.getRow();
			if (row == 0) {
				delRs.close();
				delRs = null;
				return true;
			}
			delRs.close();
			delRs = null;
		} catch (SQLException s) {

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns true only when the query gives a non-null result with no row.
	 */
	private static boolean testTrSidno(String _sidno, PCLDataLink dlink) throws Exception {
		String trsql = "select trsidno from transcpt where trsidno = '" + _sidno.replace("'", "''") + "' limit 1";
		
		ResultSet trsidnoRs = dlink.executeQuery(trsql, false);
		if (trsidnoRs != null) {
			trsidnoRs.first();
			int trrow = trsidnoRs.getRow();
			if (trrow == 0) {
				trsidnoRs.close();
				trsidnoRs = null;
				return true;
			} 
		}
		trsidnoRs.close();
		trsidnoRs = null;
		return false;
	}
}

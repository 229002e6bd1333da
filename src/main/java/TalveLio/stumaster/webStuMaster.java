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
import TalveLio.misc.PictureTest;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsTypes;
import java.sql.Types;
import java.util.Date;
import TalveLio.misc.CheckInstructionalDay;
import java.text.SimpleDateFormat;
import TalveLio.misc.miscPreferences;
import TalveLio.communications.sendMessageLogic;
import TalveLio.misc.getAddressData;
import TalveLio.misc.manReader;
import com.belbetec.PamsDataTypes.Types.AddressRecord;
import TalveLio.misc.PCLChangeName;
import TalveLio.misc.PCLChangeSSN;
import TalveLio.misc.PCLChangeSidno;
import TalveLio.misc.PCLChangeStateID;
import TalveLio.security.seEncodeUtil;
import com.belbetec.PamsDataTypes.Types.programsRecord;
import com.belbetec.PamsDataTypes.Util.programsUtility;
import com.belbetec.PamsDataTypes.Util.stCardUtility;
import com.belbetec.PamsDataTypes.Util.stuLoginUtility;
import com.belbetec.PamsDataTypes.Util.stuaddUtility;
import com.belbetec.PamsDataTypes.Util.vocationalUtility;
import TalveLio.atnd.AttendanceByDay;
import TalveLio.health.heHealthDetailDataLogic;
import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.SetupValue;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.is504;
import TalveLio.misc.isDEWS;
import TalveLio.misc.isHomeless;
import TalveLio.misc.isInProgram;
import TalveLio.misc.isRepeater;
import TalveLio.sped.isSped;
import TalveLio.system.syDMSSystemLogic;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.studentUtility;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import TalveLio.misc.isInCodeStore;
import TalveLio.sched.scIGPLogic;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import TalveLio.misc.miscRS2PD;
import com.belbetec.PamsDataTypes.Types.ProductsRecord;
import java.util.UUID;
import TalveLio.communications.cmGetEmails;
import TalveLio.system.syANSMEGProgramFormLogic;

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

    // Copies an existing student record into a new enrollment for the given school and year.
    // Statewide imports are handed off to importStatewideStudentData.
    public static PamsData importStudentData(Connection con, Connection coconn, HashMap param, secAdd sa) {
        boolean statewide = (Boolean) param.get("statewide");
        String year = param.get("year").toString();
        String recnum = param.get("recnum").toString();
        String sidno = param.get("sidno").toString();
        String school = param.get("school").toString();
        String district = param.get("district").toString();
        String Permit = (String) param.get("permissions");
        String ecode = (String) param.get("ecode");
        Boolean useAdr = (Boolean) param.get("useAdr");
        Boolean allowNoLCode = (Boolean) param.get("allowNoLCode");
        String add1 = StringUtil.scrub((String) param.get("add1"));
        String add2 = StringUtil.scrub((String) param.get("add2"));
        String city = StringUtil.scrub((String) param.get("city"));
        String state = StringUtil.scrub((String) param.get("state"));
        String zip = StringUtil.scrub((String) param.get("zip"));
        String add1911 = StringUtil.scrub((String) param.get("add1911"));
        String add2911 = StringUtil.scrub((String) param.get("add2911"));
        String city911 = StringUtil.scrub((String) param.get("city911"));
        String state911 = StringUtil.scrub((String) param.get("state911"));
        String zip911 = StringUtil.scrub((String) param.get("zip911"));
        String newGrade = (String) param.get("grade");
        String newEntryDate = (String) param.get("entryDate");
        String transferfrom = StringUtil.scrub((String) param.get("transferfrom"));
        String sitename = transferfrom;
        // keep the special transportation code instead of clearing it
        boolean forceKeepSpedTransport = (Boolean) param.get("forceKeepSpedTransport");
        if (sitename.length() > 35) {
            sitename = sitename.substring(0, 35);
        }
        String stuYear = calcBegYear(year);
        PamsData returnData = new PamsData();
        if (statewide) {
            returnData = importStatewideStudentData(con, coconn, param, sa, recnum);
            return returnData;
        }
        // end statewide check
        else {
            PCLDataLink dlink = new PCLDataLink(con);

            Vector headerV = new Vector(1, 1);
            headerV.addElement("result");
            headerV.addElement("message");
            headerV.addElement("recnum");
            returnData.set_HEADER(headerV);
            String message = "";
            ResultSet demoRs = null;
            try {
                Vector rowV = new Vector(1, 1);
                String demoSql = "select * from stu0001 where recnum = '" + escapeQuotes(recnum) + "'";
                demoRs = dlink.executeQuery(demoSql, true);
                demoRs.first();
                if (demoRs.getRow() <= 0) {
                    return returnData;
                }
                String checkSidno = demoRs.getString("stsidno");
                sidno = checkSidno;
                String checkSsn = demoRs.getString("stssn");
                String newschool = school;
                newschool = newschool.trim();
                Vector checkV = checkDuplicate(dlink, year, checkSidno, checkSsn, district, newschool);
                if (!allowNoLCode) {
                    String testYear = demoRs.getString("styear");
                    String findSql = "select recnum, stsidno, styear, case when to_number(substring (styear, 0,3),'99') < 50 then '20' || styear else '19' || styear  end as newyear from stu0001 where stdistrict = '"
                            + escapeQuotes(district) + "' and "
                            + "stsidno = '" + escapeQuotes(sidno) + "' "
                            + " and (case when to_number(styear,'9999') > 7000 then '19' || substring(styear,0,3) else '20' || substring(styear,0,3) end) <= '" + escapeQuotes(stuYear) + "'"
                            + "order by newyear desc, stedate desc, stldate desc, recnum desc";

                    ResultSet findRs = dlink.executeQuery(findSql);
                    if (findRs.first()) {
                        String testRecnum = findRs.getString("recnum");
                        if (!testRecnum.equals(recnum)) {
                            message = "You have not chosen the most recent record, cannot import!";
                            rowV.addElement("failed");
                            rowV.addElement(message);
                            rowV.addElement("");
                            returnData.addRow(rowV);
                            return returnData;
                        }
                    }
                    String lcode = StringUtil.scrub(demoRs.getString("stlcode"));
                    if (lcode.equals("") && testYear.equals(year)) {
                        message = "Student has not exited previous school!";
                        rowV.addElement("failed");
                        rowV.addElement(message);
                        rowV.addElement("");
                        returnData.addRow(rowV);
                        return returnData;
                    }
                }
                boolean dupe = (Boolean) checkV.elementAt(0);
                if (dupe) {
                    message = "Student Already Enrolled in this school!";
                    rowV.addElement("failed");
                    rowV.addElement(message);
                    rowV.addElement("");
                    returnData.addRow(rowV);
                    return returnData;
                } else {
                    String errorMessage = (String) checkV.elementAt(1);
                    if (!errorMessage.equals("")) {
                        message = "There was an error while checking for duplicates: " + errorMessage;
                        rowV.addElement("failed");
                        rowV.addElement(message);
                        rowV.addElement("");
                        returnData.addRow(rowV);
                        return returnData;
                    }
                }

                String permExpelledMessage = checkPermExpelled(con, demoRs.getString("stsidno"));
                if (!permExpelledMessage.equals("")) {
                    rowV.addElement("failed");
                    rowV.addElement(permExpelledMessage);
                    rowV.addElement("");
                    returnData.addRow(rowV);
                    return returnData;
                }

                String cannotReenrollMessage = checkCannotReenroll(con, demoRs.getString("stsidno"));
                if (!cannotReenrollMessage.equals("")) {
                    rowV.addElement("failed");
                    rowV.addElement(cannotReenrollMessage);
                    rowV.addElement("");
                    returnData.addRow(rowV);
                    return returnData;
                }

                // Build insert string for new record.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                Date tdate = new Date();
                SimpleDateFormat hf = new SimpleDateFormat("HH:mm:ss");
                String createDate = sdf.format(tdate);
                String createTime = hf.format(tdate);
                String user = sa.getUserName();
                String insertst = new String("INSERT INTO stu0001 (");
                StringBuffer columns = new StringBuffer("");
                StringBuffer data = new StringBuffer(") VALUES (");
                String end = ")";
                int colcount = demoRs.getMetaData().getColumnCount();
                columns.append(demoRs.getMetaData().getColumnName(2));
                data.append("'" + escapeQuotes(year) + "'");
                boolean instdate = false;
                int count = 0;
                CheckInstructionalDay cid = new CheckInstructionalDay(con);
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat yydf = new SimpleDateFormat("yyyy-MM-dd");
                Date currdate = yydf.parse(newEntryDate);
                cal.setTime(currdate);
                while (!instdate) {
                    if (++count < 100) {
                        if (cid.checkDay(cal.getTime(), school, district, year) == 0) {
                            instdate = true;
                        }
                        // if not a valid instructional day
                        // go back a day
                        else {
                            cal.add(Calendar.DATE, -1);
                        }
                        // loop back and check again
                    }
                    // give up after 100 tries and keep the last date checked

                    if (count > 100) {
                        instdate = true;
                    }
                }
                String cdate = sdf.format(cal.getTime());
                for (int col = 3; col < colcount; col++) {
                    String colname = demoRs.getMetaData().getColumnName(col);
                    if (colname.equals("ststateid")) {
                        int i = 0;
                    }
                    if (colname.endsWith("ststualiastitle")) {
                        ;
                    }
                    // skip the fee portion of the record until the district needs it
                    if (colname.indexOf("stfee") < 0 && !colname.equals("stcard") && colname.indexOf("stfeeamount") < 0 && colname.indexOf("stfeeardate") < 0 && colname.indexOf("stfeetotal") < 0
                            && colname.indexOf("stfeepayplan") < 0 && colname.indexOf("stfeelastpayment") < 0 && colname.indexOf("stfeelastpaymentdate") < 0 && colname.indexOf("stfeeinvoice") < 0
                            && colname.indexOf("stfeeinvoiceperson") < 0 && colname.indexOf("stfeeclosedate") < 0) {
                        columns.append("," + demoRs.getMetaData().getColumnName(col));
                    }
                    if (colname.equals("staddress1") && useAdr)

                    {
                        data.append(",'" + escapeQuotes(add1) + "'");
                    } else if (colname.equals("staddress2") && useAdr) {
                        data.append(",'" + escapeQuotes(add2) + "'");
                    } else if (colname.equals("stcity") && useAdr) {
                        data.append(",'" + escapeQuotes(city) + "'");
                    } else if (colname.equals("ststate") && useAdr) {
                        data.append(",'" + escapeQuotes(state) + "'");
                    } else if (colname.equals("stzip") && useAdr) {
                        data.append(",'" + escapeQuotes(zip) + "'");
                    } else if (colname.equals("staddress1911") && useAdr) {
                        data.append(",'" + escapeQuotes(add1911) + "'");
                    } else if (colname.equals("staddress2911") && useAdr) {
                        data.append(",'" + escapeQuotes(add2911) + "'");
                    } else if (colname.equals("stcity911") && useAdr) {
                        data.append(",'" + escapeQuotes(city911) + "'");
                    } else if (colname.equals("ststate911") && useAdr) {
                        data.append(",'" + escapeQuotes(state911) + "'");
                    } else if (colname.equals("stzip911") && useAdr) {
                        data.append(",'" + escapeQuotes(zip911) + "'");
                    } else if (colname.equals("stschool")) {
                        data.append(",'" + escapeQuotes(school) + "'");
                    } else if (colname.equals("stcreateid")) {
                        data.append(",'" + escapeQuotes(user) + "'");
                    } else if (colname.equals("stcreatedate")) {
                        data.append(",'" + createDate + "'");
                    } else if (colname.equals("stcreatetime")) {
                        data.append(",'" + createTime + "'");
                    } else if (colname.equals("stdistrict")) {
                        data.append(",'" + escapeQuotes(district) + "'");
                    } else if (colname.equals("stfcode")) {
                        data.append(",null");
                    } else if (colname.equals("stecode")) {
                        data.append(",'" + escapeQuotes(ecode) + "'");
                    } else if (colname.equals("stgrade")) {
                        data.append(",'" + escapeQuotes(newGrade) + "'");
                    } else if (colname.equals("stedate")) {
                        data.append(",'" + cdate + "'");
                    } else if (colname.equals("stlcode")) {
                        data.append(",null");
                    } else if (colname.equals("stldate")) {
                        data.append(",null");
                    } else if (colname.equals("sthomeroom")) {
                        data.append(",null");
                    } else if (colname.equals("sthomeroomsid")) {
                        data.append(",null");
                    } else if (colname.equals("stcounselor")) {
                        data.append(",null");
                    } else if (colname.equals("stadvisor")) {
                        data.append(",null");
                    } else if (colname.equals("sttransfrom")) {
                        data.append("," + prepData(sitename));
                    } else if (colname.equals("sttransqreqfrom")) {
                        data.append(",null");
                    } else if (colname.equals("sttransqrecfrom")) {
                        data.append(",null");
                    } else if (colname.equals("sttransdreqfrom")) {
                        data.append(",null");
                    } else if (colname.equals("sttransdrecfrom")) {
                        data.append(",null");
                    } else if (colname.equals("sttransto")) {
                        data.append(",null");
                    } else if (colname.equals("sttransdreqto")) {
                        data.append(",null");
                    } else if (colname.equals("sttransdrecto")) {
                        data.append(",null");
                    } else if (colname.equals("sttransfromaddress1")) {
                        data.append(",null");
                    } else if (colname.equals("sttransfromaddress2")) {
                        data.append(",null");
                    } else if (colname.equals("sttransfromcity")) {
                        data.append(",null");
                    } else if (colname.equals("sttransfromstate")) {
                        data.append(",null");
                    } else if (colname.equals("sttransfromzip")) {
                        data.append(",null");
                    } else if (colname.equals("sttransfromzip4")) {
                        data.append(",null");
                    } else if (colname.equals("stchangeuser")) {
                        data.append(",null");
                    } else if (colname.equals("stsisschool")) {
                        data.append(",null");
                    } else if (colname.equals("stbellname")) {
                        data.append(",null");
                    } else if (colname.equals("stchangedate")) {
                        data.append(",null");
                    } else if (colname.equals("sttransportcode")) {
                        data.append(",null");
                    } else if (colname.equals("stspecialtranscode") && !forceKeepSpedTransport) {
                        data.append(",null");
                    } else if (colname.equals("stspecialtransstop")) {
                        data.append(",null");
                    } else if (colname.equals("stmorningbus")) {
                        data.append(",null");
                    } else if (colname.equals("steveningbus")) {
                        data.append(",null");
                    } else if (colname.equals("stmorningstop")) {
                        data.append(",null");
                    } else if (colname.equals("steveningstop")) {
                        data.append(",null");
                    } else if (colname.equals("stmorningbusadd1")) {
                        data.append(",null");
                    } else if (colname.equals("stmorningbusadd2")) {
                        data.append(",null");
                    } else if (colname.equals("stmorningbuscity")) {
                        data.append(",null");
                    } else if (colname.equals("stmorningbusstate")) {
                        data.append(",null");
                    } else if (colname.equals("stmorningbuszip")) {
                        data.append(",null");
                    } else if (colname.equals("stmorningbustime")) {
                        data.append(",null");
                    } else if (colname.equals("stmorningbusaduuid")) {
                        data.append(",null");
                    } else if (colname.equals("steveningbusaduuid")) {
                        data.append(",null");
                    } else if (colname.equals("steveningbusadd1")) {
                        data.append(",null");
                    } else if (colname.equals("steveningbusadd2")) {
                        data.append(",null");
                    } else if (colname.equals("steveningbuscity")) {
                        data.append(",null");
                    } else if (colname.equals("steveningbusstate")) {
                        data.append(",null");
                    } else if (colname.equals("steveningbuszip")) {
                        data.append(",null");
                    } else if (colname.equals("steveningbustime")) {
                        data.append(",null");
                    } else if (colname.equals("steveningbusaduuid")) {
                        data.append(",null");
                    } else if (colname.equals("stfloat8")) {
                        data.append(",null");
                    }
                    // this change keeps state number linked to student
                    else if (colname.equals("ststateid")) {
                        data.append(",").append(prepData(demoRs.getString(col)));
                    }
                    // skip the fee and card portion of the record until the district needs it
                    else if (colname.indexOf("stfee") < 0 && colname.indexOf("stcard") < 0 && colname.indexOf("stfeeamount") < 0 && colname.indexOf("stfeeardate") < 0
                            && colname.indexOf("stfeetotal") < 0 && colname.indexOf("stfeepayplan") < 0 && colname.indexOf("stfeelastpayment") < 0
                            && colname.indexOf("stfeelastpaymentdate") < 0 && colname.indexOf("stfeeinvoice") < 0 && colname.indexOf("stfeeinvoiceperson") < 0
                            && colname.indexOf("stfeeclosedate") < 0) {
                        // if address information has to be blanked, make everything null
                        // including city
                        if (!useAdr && (colname.indexOf("address") >= 0 || colname.indexOf("city") >= 0 || colname.indexOf("state") >= 0 || colname.indexOf("zip") >= 0 || colname.indexOf("zip4") >= 0)) {
                            data.append(",null");
                        } else if (demoRs.getString(col) != null) {
                            String newstr = demoRs.getString(col);
                            if (newstr == null) {
                                newstr = "";
                            }
                            newstr = newstr.trim();
                            // escape quotes so values like O'Brien stay a valid literal
                            newstr = newstr.replace("'", "''");
                            data.append(",'" + newstr + "'");
                        } else if (demoRs.getString(col) == null) {
                            data.append(",null");
                        }
                    }
                }
                insertst = insertst + columns.toString() + data.toString() + end;
                try {
                    if (!Permit.equals("RW")) {
                        message = "You don't have permissions to save data to the Student Master.";
                        rowV.addElement("failed");
                        rowV.addElement(message);
                        rowV.addElement("");
                        returnData.addRow(rowV);
                        return returnData;
                    }
                    insertst = insertst + " returning " + columns.toString();
                    ResultSet insertRS = dlink.executeQuery(insertst, false);
                    message = sendImportEmail(con, param, insertRS, false, sa, con);
                    message = (!message.isEmpty()) ? "<br><br>Errors:<br>" + message : message;
                    insertRS.close();
                    insertRS = null;
                } catch (SQLException inserte) {
                    miscLogFile.log(sa.getUserName(), "WebStuMaster", insertst);
                    inserte.printStackTrace();
                    message = "e000000 " + inserte.getMessage();
                    rowV.addElement("failed");
                    rowV.addElement(message);
                    rowV.addElement("");
                    returnData.addRow(rowV);
                    return returnData;

                }

                String currstu = "select recnum from stu0001 where stsidno = '" + escapeQuotes(sidno) + "'" + " and styear = '" + escapeQuotes(year)
                        + "'" + " and stschool = '" + escapeQuotes(school) + "'" + " and stdistrict = '" + escapeQuotes(district) + "'"
                        + " order by stedate desc, stlname, stfname, stmidname, stsuffix, stold";
                boolean error = false;
                try {
                    ResultSet temprs = dlink.executeQuery(currstu, false);
                    temprs.first();
                    int currec = temprs.getInt("recnum");
                    // update the fee stuff here now!
                    String update = "update stu0001 set ";
                    for (int col = 3; col < colcount; col++) {
                        String feedata = null;
                        String colname = demoRs.getMetaData().getColumnName(col);
                        if (colname.startsWith("stfee")) {
                            feedata = demoRs.getString(col);
                            if (feedata == null) {
                                feedata = "";
                            }
                            feedata = feedata.trim();
                            if (feedata.equals("")) {
                                update = update + colname + "=null,";
                            } else {
                                update = update + colname + "='" + feedata.replace("'", "''") + "',";
                            }
                        }
                    }
                    update = update.trim();
                    update = update.substring(0, update.length() - 1);
                    update = update + " where recnum = '" + currec + "'";
                    dlink.executeUpdate(update, false);
                    rowV.addElement("succeeded");
                    rowV.addElement(message);
                    rowV.addElement(Integer.toString(currec));
                    returnData.addRow(rowV);
                    return returnData;
                } catch (SQLException pointe) {
                    pointe.printStackTrace();
                    message = "Error finding the record after save: " + pointe.getMessage();
                    rowV.addElement("failed");
                    rowV.addElement(message);
                    rowV.addElement("");
                    returnData.addRow(rowV);
                    return returnData;
                }

            } catch (Exception sqle) {
                sqle.printStackTrace();
                try {
                    String errorMessage = "Error " + sqle.getMessage() + " while gathering records.";
                    Vector rowV = new Vector(2, 1);
                    rowV.addElement("failed");
                    rowV.addElement(errorMessage);
                    rowV.addElement("");
                    returnData.addRow(rowV);
                    return returnData;
                } catch (Exception e) {
                    return returnData;
                }
            }
        }
    }

    private static String checkPermExpelled(Connection con, String sidno) {
        String message = "";
        PCLDataLink dlink = new PCLDataLink(con);
        try {
            String sql = "select stlname, stfname, stmidname, stlcode, stldate, styear from stu0001 where stsidno = '"
                    + escapeQuotes(sidno) + "' and stlcode = 'PE'";
            ResultSet rs = dlink.executeQuery(sql);
            if (rs.first()) {
                String year = StringUtil.scrub(rs.getString("styear"));
                String ldate = StringUtil.scrub(rs.getString("stldate"));
                String lname = StringUtil.scrub(rs.getString("stlname"));
                String fname = StringUtil.scrub(rs.getString("stfname"));
                String midname = StringUtil.scrub(rs.getString("stmidname"));
                sidno = StringUtil.scrub(sidno);
                String name = StringUtil.formatName(lname, fname, midname, "");
                message = "Student <b>" + name + "(" + sidno + ")</b> has a <b>Permanently Expelled Leave Code (code PE)</b> on date <b>" + ldate + "</b> for year <b>" + year + "!</b>";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    private static String checkCannotReenroll(Connection con, String sidno) {
        String message = "";
        PCLDataLink dlink = new PCLDataLink(con);
        try {
            String sql = "select stlname, stfname, stmidname, stlcode, stldate, styear from stu0001 where stsidno = '" + escapeQuotes(sidno) + "' and "
                    + "(stspec0 = 'CNR' or stspec1 = 'CNR' or stspec2 = 'CNR' or stspec3 = 'CNR' "
                    + "or stspec4='CNR' or stspec5='CNR' or stspec6 = 'CNR' or stspec7 = 'CNR'"
                    + "or stspec8='CNR' or stspec9='CNR')";
            ResultSet rs = dlink.executeQuery(sql);
            if (rs.first()) {
                String year = StringUtil.scrub(rs.getString("styear"));
                StringUtil.scrub(rs.getString("stldate"));
                String lname = StringUtil.scrub(rs.getString("stlname"));
                String fname = StringUtil.scrub(rs.getString("stfname"));
                String midname = StringUtil.scrub(rs.getString("stmidname"));
                sidno = StringUtil.scrub(sidno);
                String name = StringUtil.formatName(lname, fname, midname, "");
                message = "Student <b>" + name + "(" + sidno + ")</b> has a <b>Cannot Reenroll Flag (code CNR)</b> for year <b>" + year + "!</b>";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeQuotes(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

	private static ResultSet runQuery(Connection c,String sql,Object... params) throws SQLException
	{
		PreparedStatement ps=c.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
		for(int i=0;i<params.length;i++){
			ps.setObject(i+1,params[i],Types.OTHER);
		}
		return ps.executeQuery();
	}

	public static PamsData importStatewideStudentData(Connection con,Connection coconn,HashMap param,secAdd sa,String recnum)
	{
		PamsData returnData=new PamsData();
		Vector headerV=new Vector(3,1);
		headerV.addElement("result");
		headerV.addElement("message");
		headerV.addElement("recnum");
		returnData.set_HEADER(headerV);
		
		ResultSet demoRs=null;
		
		String Permit=(String)param.get("permissions");
		
		String currYear=param.get("year").toString();
		String district=param.get("district").toString();
		String school=param.get("school").toString();
		String newsidno=param.get("newsidno").toString();
		String sidno=param.get("sidno").toString();
		String newgrade=param.get("grade").toString();
		boolean demo=((Boolean)param.get("demographics")).booleanValue();
		boolean disc=((Boolean)param.get("discipline")).booleanValue();
		boolean trans=((Boolean)param.get("transcript")).booleanValue();
		boolean att=((Boolean)param.get("attendance")).booleanValue();
		boolean grades=((Boolean)param.get("grades")).booleanValue();
		boolean test=((Boolean)param.get("test")).booleanValue();
		Boolean useAdr=((Boolean)param.get("useAdr"));
		String newEntryDate= (String)param.get("entryDate");
		String transferfrom=StringUtil.scrub((String)param.get("transferfrom"));		
		
		boolean forceKeepSpedTransport= (boolean)param.get("forceKeepSpedTransport");
		
		String transdis="";
		String transsch="";
		
		miscPreferences	preference=new miscPreferences(district,"700",sa.getUserName(),con);
		boolean useNewAddress=false;
		try{
			ResultSet systemRs=preference.getSystemPreferences(district);
			try{
				while(systemRs.next()){
					if(systemRs.getString("woparameter").equals("syaddress") && systemRs.getString("value").equals("true")){
												
						useNewAddress=true;

					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		

		try {

			PCLDataLink rsdlink=new PCLDataLink(coconn);
			PCLDataLink dlink=new PCLDataLink(con);

			String rsidno="";
			String rdistrict="";
			String rssn="";

			String demoSql="select * from stu0001 where recnum = ?";					
			
			if(sidno==null){sidno="";}
			sidno=sidno.trim();
			demoRs=runQuery(coconn,demoSql,recnum);
			boolean found=demoRs.first();
			
			if(!found){
				displayError("Student with sidno "+sidno+" cannot be found.  Contact Brightpath at 1-800-555-0100 for assistance");				
			}


			String rlname="";
			String rfname="";
			String rbdate="";
			String rhomeroom="";
			
			String raddressuuid="";
			String raddress911uuid="";
			String rgaddressuuid="";	
			String rgaddress911uuid="";
			String rfaddressuuid="";
			String rfaddress911uuid="";
			String rmaddressuuid="";
			String rmaddress911uuid="";
			String readdressuuid="";
			String readdress911uuid="";
			String rmorningbusaduuid="";
			String reveningbusaduuid="";
				
			if(found){
				rssn=StringUtil.scrub(demoRs.getString("stssn"));
				rlname=StringUtil.scrub(demoRs.getString("stlname"));
				rfname=StringUtil.scrub(demoRs.getString("stfname"));
				rsidno=StringUtil.scrub(demoRs.getString("stsidno"));
				rbdate=StringUtil.scrub(demoRs.getString("stbirthdate"));
				rhomeroom=StringUtil.scrub(demoRs.getString("sthomeroom"));
				rdistrict=StringUtil.scrub(demoRs.getString("stdistrict"));
				
				raddressuuid=StringUtil.scrub(demoRs.getString("staddressaduuid"));
				raddress911uuid=StringUtil.scrub(demoRs.getString("staddressad911uuid"));
				rgaddressuuid=StringUtil.scrub(demoRs.getString("stgaddressaduuid"));	
				rgaddress911uuid=StringUtil.scrub(demoRs.getString("stgaddressad911uuid"));
				rfaddressuuid=StringUtil.scrub(demoRs.getString("stfaddressaduuid"));
				
				rmaddressuuid=StringUtil.scrub(demoRs.getString("stmaddressaduuid"));
				readdressuuid=StringUtil.scrub(demoRs.getString("steaddressaduuid"));
				rmorningbusaduuid=StringUtil.scrub(demoRs.getString("stmorningbusaduuid"));
				reveningbusaduuid=StringUtil.scrub(demoRs.getString("steveningbusaduuid"));
				
				if(rlname==null)rlname="";rlname=rlname.trim();
				if(rhomeroom==null)rhomeroom="";rhomeroom=rhomeroom.trim();
				if(rfname==null)rfname="";rfname=rfname.trim();
				if(rsidno==null)rsidno="";rsidno=rsidno.trim();
				if(rbdate==null)rbdate="";rbdate=rbdate.trim();
			}
			
			
			if(demo){

				boolean match=findMatch(rssn,rlname,currYear,dlink,district);

				if(match){
					Vector rowV=new Vector<String>(1,1);
					rowV.addElement("failed");
					rowV.addElement("Student is already active in system");
					rowV.addElement("");
					try{
						returnData.addRow(rowV);
						return returnData;						
					}catch(Exception messagee){
						messagee.printStackTrace();
						return returnData;
					}
				}
				
				String insertst=new String("INSERT INTO stu0001 (");
				StringBuffer columns = new StringBuffer("");
				StringBuffer data= new StringBuffer(") VALUES (");
				Vector<Object> insertParams=new Vector<Object>();

				String end=")";
				int colcount=demoRs.getMetaData().getColumnCount();
				
				columns.append(demoRs.getMetaData().getColumnName(2));
				data.append("?");
				insertParams.addElement(currYear);
				
				SimpleDateFormat sdf= new SimpleDateFormat("MM/dd/yyyy");	
				boolean instdate=false;
				int count=0;
				CheckInstructionalDay cid=new CheckInstructionalDay(con);
				Calendar cal=Calendar.getInstance();
				
				try{
					SimpleDateFormat yydf= new SimpleDateFormat("yyyy-MM-dd");	
					Date currdate=yydf.parse(newEntryDate);
					cal.setTime(currdate);
				}catch(Exception e){
					e.printStackTrace();
				}	
				// step back from the entry date to the nearest instructional day, giving up after about 100 tries
				while(instdate==false){
					if(++count<100){
						if(cid.checkDay(cal.getTime(),school,district,currYear)==0){							
							instdate=true;							
						}	
						else{
							cal.add(Calendar.DAY_OF_MONTH, -1);
						}
					}
					if(count>100){instdate=true;}
				}
				
				String cdate=sdf.format(cal.getTime());
				transdis=demoRs.getString("stdistrict");			
				transsch=demoRs.getString("stschool");	
				String gradepl=demoRs.getString("stgrade");	
				if(gradepl==null)gradepl="";gradepl=gradepl.trim();
				if(gradepl.equals("15"))gradepl="-1";
				if(gradepl.equals("20"))gradepl="-1";
				if(gradepl.equals("24"))gradepl="-1";
				if(gradepl.equals("25"))gradepl="00";
				
				
				String sitename=transferfrom;
				if(sitename.length()>35)sitename=sitename.substring(0,35);
				
				String newsidsql="select stsidno from stu0001 where stsidno = ?";
				try{
					ResultSet rs=runQuery(con,newsidsql,sidno);
					if(rs.first()){
						PamsData sidnoPD=generateSidno(con,param,sa);
						if(sidnoPD.first()){
							newsidno=sidnoPD.getString("sidno");
						}	
					}				
				}catch(Exception e){
					e.printStackTrace();
				}
				
				//check if sid already exists from import
				String prevsidno=webStuMaster.checkAlreadyExists(rssn,rlname,rbdate,dlink,district);
				if(!prevsidno.equals("")){
					newsidno=prevsidno;
				}
				
				Date tdate=new Date();
				SimpleDateFormat hf= new SimpleDateFormat("HH:mm:ss");		
				String createDate= sdf.format(tdate);
				String createTime= hf.format(tdate);
				String user=sa.getUserName();

				
				for(int a=3;a<colcount;a++){
					
					String colname=demoRs.getMetaData().getColumnName(a);
					if(colname.equals("stsisschool")){
						int i=0;
						
					}
					if(colname.equals("stcard")){
						//do nothing
					} else if(colname.equals("stsidno")){
						columns.append(","+colname);
						data.append(",?");
						insertParams.addElement(newsidno);
					}
					else if(colname.equals("stgrade")){
							columns.append(","+colname);
							data.append(",?");
							insertParams.addElement(newgrade);
							
					}else if(colname.equals("stschool")){
						columns.append(","+colname);
						data.append(",?");
						insertParams.addElement(school);
						
					}		
					else if(colname.equals("stdistrict")){
						columns.append(","+colname);
						data.append(",?");
						insertParams.addElement(district);
					}
					else if(colname.equals("stecode")){
						columns.append(","+colname);
						data.append(",'E5'");
					}
					else if(colname.equals("stedate")){
						columns.append(","+colname);
						data.append(",?");
						insertParams.addElement(cdate);
					}
					else if(colname.equals("stlcode")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stldate")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("sthomeroom")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("sthomeroomsid")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stbellname")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stold")){
						columns.append(","+colname);
						data.append(",'N'");
					}
					else if(colname.equals("sttransfrom")){
						columns.append(","+colname);
						data.append(",?");
						insertParams.addElement(sitename);
					}

					else if(colname.equals("sttransto")){
						columns.append(","+colname);
						data.append(",null");
						
					}
					else if(colname.equals("sttransdreqto")){
						columns.append(","+colname);
						data.append(",null");
						
					}

					else if(colname.equals("sttransdrecto")){
						columns.append(","+colname);
						data.append(",null");
						
					}
					else if(colname.equals("stgrade")){
						columns.append(","+colname);
						data.append(",?");
						insertParams.addElement(gradepl);
						
					}
					else if(colname.equals("stcreatedate")){
						columns.append(","+colname);
						data.append(",?");
						insertParams.addElement(createDate);
					}
					else if(colname.equals("stcreatetime")){
						columns.append(","+colname);
						data.append(",?");
						insertParams.addElement(createTime);
					}
					else if(colname.equals("stcreateid")){
						columns.append(","+colname);
						data.append(",?");
						insertParams.addElement(user);
					}
					else if(colname.equals("ststateid")){
						
						columns.append(","+colname);
										
						String value=StringUtil.scrub(demoRs.getString(a));
						value=prepData(value);
						data.append(",").append(value);
					}
					else if(!useAdr && (colname.indexOf("address")>=0 || colname.indexOf("city")>=0 || colname.indexOf("state")>=0 ||
										colname.indexOf("zip")>=0	|| colname.indexOf("zip4")>=0)){//put null						
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stfcode")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stchangeuser")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stchangedate")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stsisschool")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.startsWith("stfee")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.startsWith("stnextschool")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.startsWith("stmorningbus")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.startsWith("stmorningstop")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.startsWith("steveningbus")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.startsWith("steveningstop")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stfloat8")){
						columns.append(","+colname);
						data.append(",null");
					}
					
					
					else if(colname.equals("sttransportcode")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stspecialtranscode") && !forceKeepSpedTransport){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stspecialtransstop")){
						columns.append(","+colname);
						data.append(",null");
					}
					
					
					else if(colname.equals("stmorningbus")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("steveningbus")){
						columns.append(","+colname);
						data.append(",null");
					}
					
					else if(colname.equals("stmorningstop")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("steveningstop")){
						columns.append(","+colname);
						data.append(",null");
					}
					
					
					else if(colname.equals("stmorningbusadd1")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stmorningbusadd2")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stmorningbuscity")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stmorningbusstate")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stmorningbuszip")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stmorningbustime")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stmorningbusaduuid")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("steveningbusaduuid")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("steveningbusadd1")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("steveningbusadd2")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("steveningbuscity")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("steveningbusstate")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("steveningbuszp")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("steveningbustime")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("steveningbusaduuid")){
						columns.append(","+colname);
						data.append(",null");
					}
					
					
					
					
					else if(demoRs.getString(a)!=null){
						
						columns.append(","+colname);						
						data.append(",?");
						insertParams.addElement(demoRs.getString(a));
						
					}
					else if(demoRs.getString(a)==null){
						
					}
				}
				insertst=insertst+columns.toString()+data.toString()+end;
				
				
				
				if(Permit.equals("RW")){		
					
					String message="";
					insertst=insertst+" returning "+columns.toString();
					if(useNewAddress && useAdr){
						
						
						processAddress(con,coconn,raddressuuid,demoRs.getString("staddress1") ,demoRs.getString("staddress2"),demoRs.getString("stcity"),demoRs.getString("ststate"),demoRs.getString("stzip"),demoRs.getString("stzip4"),demoRs.getString("staddressaduuid"),demoRs.getString("recnum"),sa);
						processAddress(con,coconn,raddress911uuid,demoRs.getString("staddress1911"),demoRs.getString("staddress2911"),demoRs.getString("stcity911"),demoRs.getString("ststate911"),demoRs.getString("stzip911"),demoRs.getString("stzip4911"),demoRs.getString("staddressad911uuid"),demoRs.getString("recnum"),sa);
						processAddress(con,coconn,rgaddressuuid,demoRs.getString("stgaddress1") ,demoRs.getString("stgaddress2"),demoRs.getString("stgcity"),demoRs.getString("stgstate"),demoRs.getString("stgzip"),demoRs.getString("stgzip4"),demoRs.getString("stgaddressaduuid"),demoRs.getString("recnum"),sa);	
						processAddress(con,coconn,rgaddress911uuid,demoRs.getString("stgaddress1911"),demoRs.getString("stgaddress2911"),demoRs.getString("stgcity911"),demoRs.getString("stgstate911"),demoRs.getString("stgzip911"),demoRs.getString("stgzip4911"),demoRs.getString("stgaddressad911uuid"),demoRs.getString("recnum"),sa);
						
						processAddress(con,coconn,rfaddressuuid,demoRs.getString("stfaddress1") ,demoRs.getString("stfaddress2"),demoRs.getString("stfcity"),demoRs.getString("stfstate"),demoRs.getString("stfzip"),demoRs.getString("stfzip4"),demoRs.getString("stfaddressaduuid"),demoRs.getString("recnum"),sa);
						processAddress(con,coconn,rmaddressuuid,demoRs.getString("stmaddress1") ,demoRs.getString("stmaddress2"),demoRs.getString("stmcity"),demoRs.getString("stmstate"),demoRs.getString("stmzip"),demoRs.getString("stmzip4"),demoRs.getString("stmaddressaduuid"),demoRs.getString("recnum"),sa);
						processAddress(con,coconn,readdressuuid,demoRs.getString("steaddress1") ,demoRs.getString("steaddress2"),demoRs.getString("stecity"),demoRs.getString("stestate"),demoRs.getString("stezip"),demoRs.getString("stezip4"),demoRs.getString("steaddressaduuid"),demoRs.getString("recnum"),sa);
						
						processAddress(con,coconn,rmorningbusaduuid,demoRs.getString("stmorningbusadd1") ,demoRs.getString("stmorningbusadd2"),demoRs.getString("stmorningbuscity"),demoRs.getString("stmorningbusstate"),demoRs.getString("stmorningbuszip"),"",demoRs.getString("stmorningbusaduuid"),demoRs.getString("recnum"),sa);
						processAddress(con,coconn,reveningbusaduuid,demoRs.getString("steveningbusadd1") ,demoRs.getString("steveningbusadd2"),demoRs.getString("steveningbuscity"),demoRs.getString("steveningbusstate"),demoRs.getString("steveningbuszip"),"",demoRs.getString("steveningbusaduuid"),demoRs.getString("recnum"),sa);
						
					}
					
					ResultSet insertRS=runQuery(con,insertst,insertParams.toArray());
					
					message=sendImportEmail(con,param,insertRS,true,sa,coconn);		
					message=!message.isEmpty()?"<br><br>Errors:<br>"+message:message;					
					message=message+getDuplicateInformation(dlink,rssn,rsidno,newsidno); 
					insertRS.close();
					insertRS=null;
					
					String sql="select recnum from stu0001 where stsidno = ? and stdistrict = ? order by recnum desc";
				    ResultSet rs=runQuery(con,sql,newsidno,district);
				    String newrec="0";
				    if(rs.first()){
				    	newrec=rs.getString("recnum");				    			    	
				    }				  
					
					Vector rowV=new Vector(1,1);
					rowV.addElement("succeeded");
					rowV.addElement(message);
					rowV.addElement(Integer.parseInt(newrec));
					try{returnData.addRow(rowV);						
					}catch(Exception messagee){messagee.printStackTrace();}
					
				}
				
			}

			if(disc){		
				
				String startdate="08/01/20"; startdate=startdate+currYear;
				String enddate="06/15/20"; enddate=enddate+currYear;
				
				String diSql="select * from discipline where disidno = ? and didistrict = ? and (diisimport is null or diisimport = 'false')";
					
				try{					
					ResultSet atRs=runQuery(coconn,diSql,rsidno,rdistrict);
					loadKatRecords(atRs,"discipline","disidno","didistrict","dischool",transdis,transsch,dlink,newsidno,district,school);
				}catch(Exception e){
					e.printStackTrace();
					Vector rowV=new Vector(1,1);
					rowV.addElement("failed");
					rowV.addElement("Error loading Discipline records "+e.getMessage());
					rowV.addElement("");
					try{returnData.addRow(rowV);						
					}catch(Exception messagee){messagee.printStackTrace();}
				}
				
			}

			if(trans){		
				
				String trSql="select *, case when trcomm1 is not null "+
							" and trcomm1 != '' then trcomm1 else (select distinct trim(to_char(cogroup,'99')) from courses where cocorlocal=trcorlocal limit 1) end as trnewcomm1,"+
									" case when trcorcode is not null then trcorcode else (select distinct cocorcode from"+
							" courses where cocorlocal=trcorlocal limit 1) end as trnewcorcode from transcpt where trsidno = ? and trdistrict = ? "+
							"and (trsitecode is null or trim(trsitecode) not like ? || '%')";					
				try{
					ResultSet atRs=runQuery(coconn,trSql,rsidno,rdistrict,district);
					loadKatRecords(atRs,"transcpt","trsidno","trdistrict","trschool",transdis,transsch,dlink,newsidno,district,school);
				}catch(Exception e){
					e.printStackTrace();
					Vector rowV=new Vector(1,1);
					rowV.addElement("failed");
					rowV.addElement("Error loading Transcript records "+e.getMessage());
					rowV.addElement("");
					try{returnData.addRow(rowV);						
					}catch(Exception messagee){messagee.printStackTrace();}
				}
				
			}


			if(att){
				
				
				String atSql="select * from attendance where atsidno = ? and atrecdate < current_date and atdistrict = ? "+
						"and atdistrict != ? and (atisimport is null or atisimport = 'false')";
				try{
					ResultSet atRs=runQuery(coconn,atSql,rsidno,rdistrict,district);
					loadKatRecords(atRs,"attendance","atsidno","atdistrict","atschool",transdis,transsch,dlink,newsidno,district,school);
				}catch(Exception e){
					e.printStackTrace();
					Vector rowV=new Vector(1,1);
					rowV.addElement("failed");
					rowV.addElement("Error loading Attendance records "+e.getMessage());
					rowV.addElement("");
					try{returnData.addRow(rowV);						
					}catch(Exception messagee){messagee.printStackTrace();}
				}
				
			}
			
			if(grades){
				
				String grSql="select * from grades where grsidno = ? and grdistrict = ? and (grisimport is null or grisimport = 'false')";
					
				try{					
					ResultSet atRs=runQuery(coconn,grSql,rsidno,rdistrict);
					loadKatRecords(atRs,"grades","grsidno","grdistrict","grschool",transdis,transsch,dlink,newsidno,district,school);
				}catch(Exception e){
					e.printStackTrace();
					Vector rowV=new Vector(1,1);
					rowV.addElement("failed");
					rowV.addElement("Error loading Grades records "+e.getMessage());
					rowV.addElement("");
					try{returnData.addRow(rowV);						
					}catch(Exception messagee){messagee.printStackTrace();}
				}
				
			}
			
			if(test){
				
				String testSql="select testscore.* from testscore,testtype where tstypeuuid=ttuuid " +
						"and tssidno = ? and ttdistrict='900' and tsdistrict=? and (tsisimport is null or tsisimport = 'false')";
				try{
					ResultSet testRs=runQuery(coconn,testSql,rsidno,rdistrict);
					loadKatRecords(testRs,"testscore","tssidno","tsdistrict","tsschool",transdis,transsch,dlink,newsidno,district,school);
				}catch(Exception e){
					e.printStackTrace();
					Vector rowV=new Vector(1,1);
					rowV.addElement("failed");
					rowV.addElement("Error loading Test Score records "+e.getMessage());
					rowV.addElement("");
					try{returnData.addRow(rowV);						
					}catch(Exception messagee){messagee.printStackTrace();}
				}
				
			}
			
			

		} catch (SQLException sqle) {
			String message = sqle + " while gathering record from central office";
			Vector rowV = new Vector(1, 1);
			rowV.addElement("failed");
			rowV.addElement(message);
			rowV.addElement("");
			try {
				returnData.addRow(rowV);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return returnData;
			
	}

/**
 * Contains the duplicate student information
 * The returned string contains error message and duplicate records
 * @param dlink	Data link to the local database
 * @param ssn	Social security number to look up
 * @param sidno	Student identification number
 * @param newsidno	New student identification number
 */
	private static String getDuplicateInformation(PCLDataLink dlink,String ssn,String sidno,String newsidno)
    {
        String message = "";
        String sql = "";
        String startMessage = "e002313 ";
        boolean error = false;
        ResultSet rs = null;

        try
        {
            sql = "select stsidno, stlname, stfname, stbirthdate from stu0001 where stssn = ?";
            PreparedStatement pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, ssn);
            rs = pstmt.executeQuery();
            String holdsidno = "";

            while (rs.next())
            {
                String testsidno = StringUtil.scrub(rs.getString("stsidno"));
                if (holdsidno.equals(""))
                {
                    holdsidno = testsidno;
                }

                if (!holdsidno.equals(testsidno))
                {
                    error = true;
                }
                holdsidno = testsidno;
            }

            if (error)
            {
                //Now generate the error message
                rs.beforeFirst();
                while (rs.next())
                {
                  String line = StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname")) + " " + StringUtil.scrub(rs.getString("stbirthdate")) + " " + StringUtil.scrub(rs.getString("stsidno"));
                  startMessage = startMessage + "<li>" + line;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (error)
        message = startMessage;

        return(message);
    }

/**
 * This function processes the address. If the address is found in the remote address table
 * it is copied, together with its geocode, into the local database when missing there; otherwise
 * a new address is created from the given fields. The address id is then stored on the student.
 * @param address1 String address
 * @param address2 String additional address
 * @param city String city
 * @param state String state
 * @param zip String zipcode
 * @param zip4 String extended zipcode
 * @param addressfield String field containing the address id for the student
 * @param recnum String  recnum identifying the student address must be updated  in the stu0001 table
 */
    private static String processAddress(Connection con,Connection coconn, String addressuuid,String address1,String address2,String city,String state,String zip,String zip4,String addressfield,String recnum,secAdd sa)
    {
        String uuid = addressuuid;

        try
        {
            PCLDataLink rdlink = new PCLDataLink(coconn);

            PCLDataLink dlink = new PCLDataLink(con);
            String sql = "select * from addresses where aduuid = ?";

            PreparedStatement remoteAddressStmt = rdlink.prepareStatement(sql, false);
            remoteAddressStmt.setString(1, addressuuid);
            ResultSet remoteAddressRS = remoteAddressStmt.executeQuery();
            if(remoteAddressRS.first())
            {
						//
						// Ok We've found an address lets see if we have this Address Record in our Database
						//
						PreparedStatement localAddressStmt = dlink.prepareStatement(sql, false);
						localAddressStmt.setString(1, addressuuid);
						ResultSet localAddressRS = localAddressStmt.executeQuery();
						String geuuid = remoteAddressRS.getString("adgeouuid");

						String geoSql = "select * from geocode where geuuid = ?";
                        /////////////////////////////////////////////////
                        // Get the geocode from the remote database
                        /////////////////////////////////////////////////
                        PreparedStatement geStmt = rdlink.prepareStatement(geoSql, false);
                        geStmt.setString(1, geuuid);
                        ResultSet geRs = geStmt.executeQuery();
						if(!localAddressRS.first())
						{
							//
							// Ok, this address is not in our database so lets add it
							//
                            insertNewAddressRecord(dlink,remoteAddressRS,localAddressRS);
						}
						// Go ahead and add geocode record if it has any
						if (geRs.first())
						{
              //
              // check and see if the geocode exists if it doesn't add it
              //

              String localGeoSql = "select * from geocode where geuuid = ?";
              PreparedStatement localGeoStmt = dlink.prepareStatement(localGeoSql, false);
              localGeoStmt.setString(1, geuuid);
              ResultSet localGeoRS = localGeoStmt.executeQuery();

              if (!localGeoRS.first())
              {
                  insertNewGeocodeRecord(dlink,geRs,localGeoRS);
              } // end if !localGeoRS
						} // end if geRs
            } //end if
            else
            {
                AddressRecord record = new AddressRecord();

                String[] address = StringUtil.processAddress(address1);
                String streetno = address[0];
                String streetname = address[1];
                String streetsuffix = address[2];

                record.setAdhouseno(streetno);
                record.setAdstreetname(streetname);
                record.setAdstreetsuffix(streetsuffix);
                record.setAdsubstreet1(address2);
                record.setAdcity(city);
                record.setAdprovincestate(state);
                record.setAdzip(zip);
                record.setAdzip4(zip4);

                uuid = getAddressData.processAddress(record,con );
            } //end else
				   ///////////////////////////////////
            // Update the stu0001 file
            ///////////////////////////////////
            String updateSql = "update stu0001 set " + addressfield + " = ? where recnum = ?";

            PreparedStatement updateStmt = dlink.prepareStatement(updateSql, false);
            updateStmt.setString(1, uuid);
            updateStmt.setString(2, recnum);
            updateStmt.executeUpdate();
        } // end try
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return uuid;
    }

	private static void insertNewAddressRecord(PCLDataLink dlink, ResultSet remoteAddressRS, ResultSet localAddressRS)
	{
		String inserts = "insert into addresses (";
		String values = ") VALUES (";

		try
		{
			for (int a=0; a < remoteAddressRS.getMetaData().getColumnCount(); a++)
			{
				String element = remoteAddressRS.getMetaData().getColumnName(a+1);
				String data = remoteAddressRS.getString(a+1);
				if (!element.equals("recnum"))
				{
					inserts += (element + ",");
					values += (prepSql(data) + ",");
				}
			}

			inserts = inserts.substring(0, inserts.length() - 1);
			values = values.substring(0, values.length() - 1);
			String insertSql = inserts + values;
			dlink.executeUpdate(insertSql);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static void insertNewGeocodeRecord(PCLDataLink dlink, ResultSet geRs, ResultSet localGeoRS)
	{
		String inserts = "insert into geocode (";
		String values = ") VALUES (";
		try
		{
			for (int a=0; a < geRs.getMetaData().getColumnCount(); a++)
			{
				String element = geRs.getMetaData().getColumnName(a+1);
				String data = geRs.getString(a+1);
				if (!element.equals("recnum"))
				{
					inserts += (element + ",");
					values += (prepSql(data) + ",");
				}
			}

			inserts = inserts.substring(0, inserts.length() - 1);
			values = values.substring(0, values.length() - 1);
			String insertSql = inserts + values;
			dlink.executeUpdate(insertSql);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sends an email to District Administrator to notify them the student had their public list flag switched off.
	 */
	private static void sendPublicListChange(Connection con, secAdd sa, HashMap param) {
		String school = StringUtil.scrub((String) param.get("stschool"));
        String sidno = StringUtil.scrub((String) param.get("sidno"));
        String lname = StringUtil.scrub((String) param.get("lname"));
        String fname = StringUtil.scrub((String) param.get("fname"));
        String midname = StringUtil.scrub((String) param.get("midname"));
        String year = StringUtil.scrub((String) param.get("year"));
        String district = StringUtil.scrub((String) param.get("district"));
        String user = StringUtil.scrub(sa.getUserName());

        //Format the name(s) of the student
		String name = fname + " " + midname;
		name = name.trim();
		name = name + " " + lname;
		name = name.trim();

		// Build the message of the email
        StringBuilder message = new StringBuilder("");
        message.append("<html><head><title>Message</title></head><body>\r\n<small><i>This Email was generated by the Automatic Notification System by Northwind.</i></small><br>\r\n<br>\r\n");
        message.append(("<p style=\"text-align: center;\"><strong>Public List Notification for&nbsp;"+name+"</strong></p>\n" +
				"<p>&nbsp;</p>\n" +
				"<p>This message is to inform you that a <strong>"+ name + " (" + sidno + ")&nbsp;&nbsp;</strong>"
				+ "at school&nbsp;<strong>" + school + "</strong>&nbsp;was changed to no longer appear on Public Lists by <strong>" + user + ".</strong></p>"));

		//Create the vector for the errors
         Vector errors = new Vector();

         //Create the subject for Public List Change
         String subject = "Public List Change Notification";

         //Send email to the District Level Administrator
         sendMessageLogic sml1 = new sendMessageLogic(con, year, district, true, true);
         String emailTo1 = getAsItHappensEmails(district, school, "1029", con, sa);
         boolean DEBUG = false;
         sendEmail(sml1,errors,subject,message,emailTo1, DEBUG, sa);
	}

	/**
	 * Sends an email to the Principal or AsHappens:1011 of the previous/new school - i.e. when the student change schools
	 * @param param holds the instructional year ("year"), the previous district ("prevDist") and the previous
	 *        school ("prevSch", may include the school name like "701 High School")
	 * @param rs the student's current record
	 * @param isState will send the email to the state
	 * @return the errors met while sending, as HTML
	 */
	private static String sendImportEmail(Connection con, HashMap param, ResultSet rs, boolean isState, secAdd sa, Connection coconn)
  	{
		String results = "" ;
		boolean DEBUG = false;

        try
        {
            //Read the values in
            String year = StringUtil.scrub((String) param.get("year"));
            String prevDist = StringUtil.scrub((String) param.get("prevDist"));
            String prevSch = StringUtil.scrub((String)param.get("prevSch"));
            String curDist = "";
            String curSch = "";
            String grade = "";
            String homeroom = "";
            String bdate = "";
            String name = "";
            String sidno = "";

            if (rs != null)
            {
            	if (rs.first())
            	{
					String fname = "";
					String lname = "";
					try{curDist = curDist + StringUtil.scrub(rs.getString("stdistrict"));}catch(Exception e){}
					try{curSch = curSch + StringUtil.scrub(rs.getString("stschool"));}catch(Exception e){}
					try{sidno = sidno + StringUtil.scrub(rs.getString("stsidno"));}catch(Exception e){}
					try{grade = grade + StringUtil.scrub(rs.getString("stgrade"));}catch(Exception e){}
					try{homeroom = homeroom + StringUtil.scrub(rs.getString("sthomeroom"));}catch(Exception e){}
					try{bdate = bdate + StringUtil.scrub(rs.getString("stbirthdate"));}catch(Exception e){}
					try{fname = fname + StringUtil.scrub(rs.getString("stfname"));}catch(Exception e){}
					try{lname = lname + StringUtil.scrub(rs.getString("stlname"));}catch(Exception e){}
					name = name + (lname == null ? fname : fname + " " + lname);
					fname = null;
					lname = null;
            	}
            }

            String previousSchool = "";
            try
            {
                previousSchool = prevSch.substring(0,prevSch.indexOf(" "));
            }
            catch(Exception e)
            {
                if (prevSch.length() == 3)
                previousSchool = prevSch;
            }

          String prevSite = "";
          String curSite = "";
          if (isState)
          {
            sendMessageLogic sml = new sendMessageLogic();
            sml.setPrincName(coconn, year, prevDist, "700");
            prevSite = sml.getSchoolName();
            sml.setPrincName(con, year, curDist, "700");
            curSite = sml.getSchoolName();
            prevSite = prevSite.isEmpty() ? prevDist : prevSite;
            curSite = curSite.isEmpty() ? curDist : curSite;
          }
          else
          {
            sendMessageLogic sml = new sendMessageLogic();
            sml.setPrincName(con, year, prevDist, previousSchool);
            prevSite = sml.getSchoolName();
            sml.setPrincName(con, year, curDist, curSch);
            curSite = sml.getSchoolName();
            prevSite = prevSite.isEmpty() ? previousSchool : prevSite;
            curSite = curSite.isEmpty() ? curSch : curSite;
          }

          boolean hasANS = hasANS(sa);
          String asItHappensManualName = "";
          if (hasANS)
          {
             //Check if there is a name to add to the @As It Happens
             Vector manualNames = new Vector();
             manReader mr = new manReader();
             manualNames = mr.getVector("ansAsItHappens");
             for(int i = 0; i < manualNames.size(); i++)
             {
                 //If we find value for political school id (i.e. 1011) then take the name after space
                 if (manualNames.get(i).toString().substring(0,manualNames.get(i).toString().indexOf(" ")).equals("1011"))
                   asItHappensManualName = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ")+1);
             }
          }

          // Build the message of the email
        StringBuilder message = new StringBuilder("");
        message.append("<html><head><title>Message</title></head>\r\n<small><i>This Email was generated by the JCampus Communications System by Northwind.</i></small><br>\r\n<br>\r\n");
		message.append("<center>");
		message.append("<div style ='align:center;width:80%;border-width: 2px;border-style: solid;'>");
		message.append("<div style='border-width: 1px;border-style: solid;background-color:E5E7E9;text-align:center;'><h3>Student Transfer Notification</h3></div>");
		message.append("<div style='clear:both;text-align:left;width:100%;'><div style='border-width: 1px;border-style: solid;'><table><tr><td width = '70%'><b>Student Tranferred:</b> "+ name +"</td></tr></table>");
		message.append("<span style = 'padding-left:5;'>This message is to inform you <b>" + name + "</b> has been transferred from <b>" + prevSite + "</b> to <b>" + curSite + ".</b></span></div>");
		message.append("<div style ='text-align:left;padding-left:5;'><table>");
		message.append("<tr><td><b>Student:</b> </td><td>" + name +"</td></tr>");
          message.append("<tr><td><b>Year:</b> </td><td>" + year +"</td></tr>");
          message.append("<tr><td><b>Sidno:</b> </td><td>" + sidno +"</td></tr>");
          message.append("<tr><td><b>Grade:</b> </td><td>" + grade +"</td></tr>");
          message.append("<tr><td><b>Homeroom Teacher:</b> </td><td>" + homeroom +"</td></tr>");
          message.append("<tr><td><b>Birth Date:</b> </td><td>" + bdate +"</td></tr>");
          message.append("<tr><td><b>Changed By:</b> </td><td>"+ sa.getUserName() +"</td></tr>");
          message.append("</table></div><div><BR></div>");
		message.append("<div style = 'text-align:right;padding-right:3;font-style:italic;font-weight:bold;'>");
          message.append("<span style ='color:#FF0000;'>North</span>");
          message.append("<span style ='color:#0000FF;'>wind</span>");
          message.append("<span> Software that Empowers Educators</span>");

          if (!asItHappensManualName.equals(""))
			message.append("<br />"+asItHappensManualName);
          message.append("</div>");
		message.append("</div>");
		message.append("</center>");

	      message.append("<br><br></body></html>\r\n");

         //Create the vector for the errors
          Vector errors = new Vector();

         //Create the subject for Student Import
          String subject = "Student Transfer Notification";
         miscLogFile.log(sa.getUserName(), "webStuMaster", "isState: " + isState);
         // Email State
         if (isState) {
        	 if (hasANS) {
        		 miscLogFile.log(sa.getUserName(), "webStuMaster", "sending emails with ANS");
        		//Send email to the previous district's As It Happens recipients
                sendMessageLogic sml1 = new sendMessageLogic(con, year, prevDist, true, true);
                String emailTo1 = getAsItHappensEmails(prevDist, previousSchool, "1011", con, sa);
                sendEmail(sml1,errors,subject,message,emailTo1, false, sa);

                 //Send email to the current district's As It Happens recipients
                sendMessageLogic sml2 = new sendMessageLogic(con, year, curDist, true, true);
                String emailTo2 = getAsItHappensEmails(curDist, curSch, "1011", con, sa);
                sendEmail(sml2,errors,subject,message,emailTo2, false, sa);
        	 } else {
        		 miscLogFile.log(sa.getUserName(), "webStuMaster", "sending emails with legacy settings");

                 //Send email to the previous school's administrators
                 sendMessageLogic sml1 = new sendMessageLogic(con,year,prevDist,true,true);
                 String emailTo1 = sml1.getFromEmail();
                 emailTo1 += getAdmEmailTo(con,year,prevDist,prevSch, sa);
                 sendEmail(sml1,errors,subject,message,emailTo1,false, sa);

                 //Send email to the current school's administrators
                 sendMessageLogic sml2 = new sendMessageLogic(con,year,curDist,true,true);
                 String emailTo2 = sml2.getFromEmail();
                 emailTo2 += getAdmEmailTo(con,year,curDist,curSch, sa);
                 sendEmail(sml2,errors,subject,message,emailTo2,false,sa);
        	 }

         } else {
        	 // Email District
        	 if (hasANS) {
        		 miscLogFile.log(sa.getUserName(), "webStuMaster", "sending emails with ANS");
        		//Send email to the As It Happens recipients of both schools in the current district
                 sendMessageLogic sml2 = new sendMessageLogic(con, year, curDist, true, true);
                 String emailTo2 = getAsItHappensEmails(curDist, previousSchool+","+curSch, "1011", con, sa);
                 sendEmail(sml2,errors,subject,message,emailTo2, false, sa);
        	 } else {
        		 miscLogFile.log(sa.getUserName(), "webStuMaster", "sending emails with legacy settings");

	             //Send email to the administrators of both schools
	             sendMessageLogic sml2 = new sendMessageLogic(con,year,curDist,true,true);
	             String emailTo2 = sml2.getFromEmail();
	             emailTo2 += getAdmEmailTo(con,year,curDist,prevSch+","+curSch, sa);
	             sendEmail(sml2,errors,subject,message,emailTo2,false,sa);
        	 }
         }

         // Collect all of the errors
         if (errors.size() > 0)
         {
			 errors.add("<b>Please contact your District Technology Coordinator</b>");
			 for(int i = 0; i < errors.size(); i++)
				 results += errors.get(i).toString() + "<br />";
         }



        }//End of try
        catch(Exception e)
        {
        	miscLogFile.logStackTrace(sa.getUserName(), "webStuMaster", "sendImportEmail", e.getStackTrace());
        }

        //This will only return errors that have occured in the formulation of the email.
        return results;
   }

 private static Vector sendEmail(sendMessageLogic sml,Vector errors,String subject,StringBuilder msg,String emailTo, boolean debug, secAdd sa)
 {
 	try{
		if(debug)
			emailTo = "support@mail.example";
		//Create the vector for the errors
		if(errors == null)
		 	errors = new Vector();

       //Take the emailTo in the format: x,y,z,w and store it into a vector
	   miscLogFile.log(sa.getUserName(), "webStuMaster", "Sending emails to: " + emailTo);
       Vector tmp = csvToVector(emailTo, sa);

       //Loop through the vector and send email to each value of the vector
       for(int i = 0; i < tmp.size(); i++)
       {
           //Send the email using the sendMessageLogic
           //The errors will be added to the vector errors
           try
           {
               sml.send(subject,msg.toString(),tmp.get(i).toString(),false);
           }
           catch(Exception e)
           {
               e.printStackTrace();
               //Add the error to the vector
               errors.add("Email to " + tmp.get(i).toString() + " not sent due to : " + e.getMessage());
           }
       }
 	}
 	catch (Exception e)
 	{
 		miscLogFile.logStackTrace(sa.getUserName(), "webStuMaster", "sendEmail", e.getStackTrace());
 	}
       return errors;
 }

 private static String getAdmEmailTo(Connection con,String year,String dist,String sch, secAdd sa) throws Exception
 {
 	PCLDataLink dlink = new PCLDataLink(con);
 	sch = StringUtil.formatCSV(sch.trim());
 	sch = sch.replace("'" + sch, "'" + dist + sch);

   String psSql = "SELECT DISTINCT pefirstname, pelastname, (CASE WHEN peemailtype1 = '02' THEN peemail1 WHEN peemailtype2 = '02' THEN peemail2 WHEN peemailtype3 = '02' THEN peemail3 ELSE NULL END) AS peemail FROM personalinfo WHERE (peleavedate IS NULL OR peleavedate >= current_date) AND recnum IN (SELECT DISTINCT ref FROM pesitpos WHERE (obj = '111' AND func IN ('2410','2420') or obj = '113' and func in ('2122') ) AND site in ("+sch+") AND schoolyr = '20"+year.substring(0,2)+"' AND (begindate IS NULL OR begindate <= current_date) AND (enddate IS NULL OR enddate >= current_date) ) ";

 	ResultSet prevemailRs = dlink.executeQuery(psSql, false);

 	Vector EmailList = new Vector(1,1);

 	while(prevemailRs.next())
 	{
 		String tmp = prevemailRs.getString("peemail");
 		tmp = tmp != null ? tmp.trim() : "";

                if(!tmp.isEmpty() && !EmailList.contains(tmp))
                        EmailList.add(tmp);
 	}
 	String toEmails = "";

 	for(int a=0;a < EmailList.size();a++)
 	{
 		toEmails += EmailList.elementAt(a) + ",";
 	}

  if(toEmails.length() > 0)
    toEmails = toEmails.substring(0,(toEmails.length() - 1));

 	return toEmails;
 }

 private static Vector checkDuplicate(PCLDataLink dlink,String year,String checkSidno,String checkSsn,String district,String school)
{
    boolean match = false;
    Vector checkV = new Vector(1,1);
    String exceptionError = "";

    String matchSql = "select styear,stsidno,stssn,stschool,stdistrict from stu0001 where stschool = ? and stdistrict = ? and styear = ? and stssn = ? and stldate is null";

    try
    {

        PreparedStatement pstmt = dlink.prepareStatement(matchSql,false);
                pstmt.setString(1,school);
                pstmt.setString(2,district);
                pstmt.setString(3,year);
                pstmt.setString(4,checkSsn);

        ResultSet matchRs = pstmt.executeQuery();

        if(matchRs.first())
        {
            match = true;
        }
    }
    catch(Exception e)
    {
        exceptionError = e.getMessage();
    }

    checkV.addElement(match);
    checkV.addElement(exceptionError);

    return checkV;
}

	public static PamsData deleteStudentData(Connection con, HashMap param, secAdd sa) {

		PCLDataLink dlink = new PCLDataLink(con);
		String currec = param.get("recnum").toString();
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

private static Vector saveStuData(java.sql.Connection con,HashMap param,secAdd sa)
   {  String exceptionError="";
      PCLDataLink dlink = new PCLDataLink(con);
      boolean goodSave = false;
      com.belbetec.PamsDataTypes.Types.PamsData data = (com.belbetec.PamsDataTypes.Types.PamsData)param.get("studata");
      String recnum  = param.get("recnum").toString() ;

      java.util.Date tdate = new java.util.Date();
      java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yyyy");
      java.text.SimpleDateFormat hf = new java.text.SimpleDateFormat("HH:mm:ss");
      String changeDate = sdf.format(tdate);
      String changeTime = hf.format(tdate);
      String year     = param.get("year").toString();
      String district = param.get("district").toString();
      String school   = param.get("school").toString();
      String sidno    = param.get("sidno").toString();
      String ssn      = StringUtil.scrub((String)param.get("ssn"));
      String user     = sa.getUserName();
      String prog     = StringUtil.scrub((String)param.get("prog"));
      String oldsidno    = StringUtil.scrub((String)param.get("oldsidno"));
      String oldssn    = StringUtil.scrub((String)param.get("oldssn"));
      String interfaceID = StringUtil.scrub((String)param.get("interfaceid"));
      boolean forceInterfaceUnique;
      try {forceInterfaceUnique = (Boolean)param.get("forceInterfaceUnique");}catch(Exception e){forceInterfaceUnique = false;}
      boolean entryCodeAdded;
      try {entryCodeAdded = (Boolean)param.get("entryCodeAdded");}catch(Exception e){entryCodeAdded = false;}
      boolean leaveCodeChanged;
      try {leaveCodeChanged = (Boolean)param.get("leaveCodeChanged");}catch(Exception e){leaveCodeChanged = false;}
      HashMap studentDataChangeHM;
      try {studentDataChangeHM = (HashMap) param.get("studentDataChangeHM");}catch(Exception e){studentDataChangeHM = new HashMap();}
      String stuSchool="";
      try
      {  data.beforeFirst();
         while (data.next())
         {  String element = data.getString("element");
            if (element.equals("stschool"))
            {  stuSchool = data.getString("item");
            }
         }
         data.beforeFirst();
      }
      catch (Exception e) {}
      HashMap action = (HashMap)param.get("action");
      String _SIDNO = "";
      String _SSN = "";
      String _LNAME = "";
      String _FNAME = "";
      String _GENDER = "";
      String _ETHNIC = "";
      String _EDATE = "";
      String _ECODE = "";
      String _LDATE = "";
      String _LCODE = "";
      String _GRADE = "";
      String _USENTRYDATE = "";
      String _BIRTHDATE = "";
      String _LEPPROF = "";
      String _LEPFUND = "";
      String _STUEMAIL = "";
      String _GEMAIL = "";
      String _MEMAIL = "";
      String _FEMAIL = "";
      String _LANGUAGE = "";
      String newsidno = sidno;
      int _CURRREC = 0;

      boolean newrecord = false;
      if (recnum.trim().equals("0"))
      {  newrecord = true;
         _CURRREC = 0;
      }
      else
         _CURRREC = Integer.parseInt(recnum);
      String sql = "";
      String insertSql = "insert into stu0001 (";
      String valuesSql = ") VALUES (";
      String updateSql = "update stu0001 set ";
      String item ="";
      String element = "";
      String char0 = "";
      String char1 = "";
      Vector messageV = null;
      String errmessage = "";
      String warnmessage = "";

      // A different student already has this sidno: generate a new one
      if (newrecord)
      {  sql = "select stsidno from stu0001 where stsidno = '"+quoteEscape(sidno)+"' and stssn != '"+ssn+"'";
         try
         {  ResultSet rs = dlink.executeQuery(sql,false);
            if (rs.first())
            {  PamsData sidnoPD = generateSidno( con, param, sa) ;
               if (sidnoPD.first())
               {  newsidno = sidnoPD.getString("sidno"); // get new sidno
                  param.put("sidno", newsidno); // the vocational, stuadd, login, card and contact saves file under it
               }
            }
         }
         catch(Exception e)
         {  e.printStackTrace();
            exceptionError = e.getMessage();
         }
      }
      try
      {  while (data.next())
         {  boolean skip = false;
            element = data.getString("element");
            item = data.getString("item");
            if (element.equals("stsidno"))
            {  item = newsidno;
               _SIDNO = item;
            }
            if (element.equals("stssn"))
               _SSN = item;
            if (element.equals("stlname"))
               _LNAME = item;
            if (element.equals("stfname"))
               _FNAME = item;
            if (element.equals("stgender"))
               _GENDER = item;
            if (element.equals("stethnic"))
               _ETHNIC = item;
            if (element.equals("stedate"))
               _EDATE = item;
            if (element.equals("stecode"))
               _ECODE = item;
            if (element.equals("stldate"))
               _LDATE = item;
            if (element.equals("stlcode"))
               _LCODE = item;
            if (element.equals("stgrade"))
               _GRADE = item;
            if (element.equals("stusentrydate"))
               _USENTRYDATE = item;
            if (element.equals("stbirthdate"))
               _BIRTHDATE = item;
            if (element.equals("stenglishprof"))
               _LEPPROF = item;
            if (element.equals("stlepsource"))
               _LEPFUND = item;
            if (element.equals("stgemail"))
               _GEMAIL = item;
            if (element.equals("stfemail"))
               _FEMAIL = item;
            if (element.equals("stmemail"))
               _MEMAIL = item;
            if (element.equals("ststuemail"))
               _STUEMAIL = item;
            if (element.equals("stlanguagecode"))
               _LANGUAGE = item;
            if (element.equals("strevssn"))
               item = item.replaceAll("/","");
           /*
            The stchar0-1 / stchar1-1 pieces are collected and not saved on
            their own; at the stchar0-2 / stchar1-2 tag everything collected
            so far is appended together and saved into stchar0 / stchar1.
           */
            if (element.equals("stchar0-2"))
            {  element = "stchar0";
               char0 = char0 + item;
               item = char0;
            }
            if (element.equals("stchar0-1"))
            {  char0 = char0 + item;
               skip = true;
            }
            if (element.equals("stchar1-2"))
            {  element = "stchar1";
               char1 = char1 + item;
               item = char1;
            }
            if (element.equals("stchar1-1"))
            {  char1 = char1 + item;
               skip = true;
            }

            if (!skip)
            {  if (newrecord)
               {  insertSql = insertSql + element + ",";
                  valuesSql = valuesSql + fixData(item);
               }
               else
                  updateSql = updateSql + element + " = " + fixData(item);
            }
         }//end of while
      } catch (Exception e)
      { e.printStackTrace(); }

      String finalSql = "";
      if (newrecord)
      {  insertSql = insertSql + "stchangedate,stold,stchangeuser,stchangetime,stchangeversion,stcreatedate,stcreateid,stcreatetime";
         valuesSql = valuesSql + "'"+changeDate+"','N','"+user+"','"+changeTime+"', '"+getVersion()+"','"+changeDate+"', '"+user+"', '"+changeTime+"'";
         finalSql = insertSql+valuesSql+")";
      }
      else
      {  updateSql = updateSql + "stchangeuser = '"+user+"', "; //ADD INFO TO the current Stu0001 record
         updateSql = updateSql + "stchangetime = '"+changeTime+"', ";
         updateSql = updateSql + "stchangeversion = '"+getVersion()+"', ";
         updateSql = updateSql + "stchangedate = '"+changeDate+"' ";
         updateSql = updateSql + "where recnum = '"+recnum+"'";
         finalSql = updateSql;
      }

      try
      {  HashMap checkParams = new HashMap();
         checkParams.put("recnum",_CURRREC);
         checkParams.put("sidno",_SIDNO);
         checkParams.put("ssn",_SSN);
         checkParams.put("lname",_LNAME);
         checkParams.put("fname",_FNAME);
         checkParams.put("gender",_GENDER);
         checkParams.put("ethnic",_ETHNIC);
         checkParams.put("edate",_EDATE);
         checkParams.put("ecode",_ECODE);
         checkParams.put("ldate",_LDATE);
         checkParams.put("lcode",_LCODE);
         checkParams.put("grade",_GRADE);
         checkParams.put("usentrydate",_USENTRYDATE);
         checkParams.put("birthdate",_BIRTHDATE);
         checkParams.put("lepprof",_LEPPROF);
         checkParams.put("lepfund",_LEPFUND);
         checkParams.put("language",_LANGUAGE);
         checkParams.put("district",district);
         checkParams.put("school",school);
         checkParams.put("year",year);
         checkParams.put("action",action);
         checkParams.put("oldsidno",oldsidno);
         checkParams.put("oldssn",oldssn);
         checkParams.put("forceInterfaceUnique", forceInterfaceUnique);
         checkParams.put("interfaceid", interfaceID);
         checkParams.put("stuemail", _STUEMAIL);
         checkParams.put("gemail", _GEMAIL);
         checkParams.put("femail", _FEMAIL);
         checkParams.put("memail", _MEMAIL);
         checkParams.put("stschool",stuSchool);

         messageV = new Vector();
         errmessage = "";
         warnmessage = "";
         if (!prog.equals("stStuAddressLoader"))  //bypass the data eval for address only loader.
         {  messageV = checkData(con,checkParams,sa.getCountry());
            errmessage = (String) messageV.elementAt(0);
            warnmessage = (String) messageV.elementAt(1);
         }
         miscLogFile.log(sa.getUserName(),"Stu Master","errmessage = "+errmessage);
         miscLogFile.log(sa.getUserName(),"Stu Master","warnmessage = "+warnmessage);
         if (!warnmessage.trim().equals(""))
            exceptionError = "m000029 \nw000029! "+warnmessage; //add newline to message
         if (!errmessage.trim().equals(""))
         {  exceptionError = errmessage;
            goodSave = false;
         }
         else
         {  dlink.executeUpdate(finalSql,false);
            goodSave = true;
         }
      }
      catch(Exception e)
      {  e.printStackTrace();
         exceptionError = e.getMessage().toString();
         goodSave=false;
      }
      if (newrecord)
      {  String currstu = "select recnum from stu0001 where stsidno = '"+quoteEscape(_SIDNO)+"'"
         +" and styear = '"+year+"' and stdistrict = '"+district+"'"
         +" order by stlname, stfname, stmidname, stsuffix, stold";
         try
         {  ResultSet recnumRs = dlink.executeQuery(currstu,false);
            if (recnumRs.first())
               recnum = recnumRs.getString("recnum");
            else
               miscLogFile.log(sa.getUserName(),"Stu Master","Count not find student: "+_SIDNO);
         }
         catch(Exception e)
         {  miscLogFile.logStackTrace(sa.getUserName(),"Stu Master","Error finding student "+_SIDNO+" after insert",e.getStackTrace());
         }
      }
      if (hasANS(sa))
      {  manReader mr = new manReader();
         Vector manualNames = mr.getVector("ansAsItHappens");
         if (newrecord && entryCodeAdded)
         {  sendStudentEntryEmail(con,sa,manualNames,district,stuSchool,year,_FNAME+" "+_LNAME,_SIDNO,_GRADE,_BIRTHDATE,_ECODE,_EDATE);
         }
         if (leaveCodeChanged)
         {  sendStudentLeaveEmail(con,sa,manualNames,district,stuSchool,year,_FNAME+" "+_LNAME,_SIDNO,_GRADE,_BIRTHDATE,_LCODE,_LDATE);
            if (hasOutOfZoneExceedingLeaveDate(con,sa,_SIDNO,district,year,_LDATE))
            {  sendStudentLeaveWithActiveOOZEmail(con,sa,manualNames,district,stuSchool,year,_FNAME+" "+_LNAME,_SIDNO,_GRADE,_BIRTHDATE,_LCODE,_LDATE);
            }
         }
         if (!newrecord)
         {  checkStudentDataChangeANS(con,sa,manualNames,district,stuSchool,year,_FNAME+" "+_LNAME,_SIDNO,studentDataChangeHM);
         }
      }
      Vector messageV1 = new Vector(1,1);
      messageV1.addElement(goodSave);
      messageV1.addElement(exceptionError);
      messageV1.addElement(recnum);
      return messageV1;
   }

public static Vector saveProgData(java.sql.Connection con,HashMap param,secAdd sa)
{  String exceptionError="";
   PCLDataLink dlink = new PCLDataLink(con);
   boolean goodSave = false;
   com.belbetec.PamsDataTypes.Types.PamsData data = (com.belbetec.PamsDataTypes.Types.PamsData)param.get("progdata");
   String year     = param.get("year").toString();
   String sidno    = param.get("sidno").toString();
   String district = param.get("district").toString();
   String school   = param.get("school").toString();
   Date tdate = new java.util.Date();
   SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
   String element;
   String item;

   String recnums = "";
   boolean newrecord = true;

   // get all programs for this kid so can be updated
   String query = "Select recnum,prsidno,pryear from programs where pryear ='"+year+"' and "
   +"prsidno = '"+sidno+"' and prdistrict = '"+district+"' order by pryear desc";
   try
   {  ResultSet rs = dlink.executeQuery( query,false);
      while (rs.next())
      {  String pryear = rs.getString("pryear");
         pryear = (pryear!=null)?pryear.trim(): "";
         if (pryear.equals(year))
         {  newrecord = false;
            String recnum = rs.getString("recnum");
            recnums = recnums + recnum+",";
         }
         else
            newrecord = true;
      }
   }
   catch (Exception e)
   {  e.printStackTrace(); }

   if (recnums.length() > 0)
      recnums = recnums.substring(0,recnums.length()-1);

   String insertSql = "insert into programs (";
   String valuesSql = ") VALUES (";
   String updateSql = "update programs set ";

   try
   {  while (data.next())
      {  element = data.getString("element");
         item = data.getString("item");
         if (newrecord)
         {  insertSql = insertSql + element + ",";
            valuesSql = valuesSql + fixData(item);
         }
         else
            updateSql = updateSql + element + "=" + fixData(item);
      }
   }
   catch(Exception e)
   {  e.printStackTrace(); }

   String finalSql = "";
   if (newrecord)
   {  insertSql = insertSql +"pryear,";
      valuesSql = valuesSql + "'"+year+"',";
      insertSql = insertSql +"prdistrict,";
      valuesSql = valuesSql + "'"+district+"',";
      insertSql = insertSql +"prschool,";
      valuesSql = valuesSql + "'"+school+"',";
      insertSql = insertSql +"prsidno";
      valuesSql = valuesSql + "'"+sidno+"'";
      finalSql = insertSql + valuesSql + ")";
   }
   else
   {  recnums = StringUtil.formatCSV(recnums);
      updateSql = updateSql.substring(0,updateSql.length()-1); //strip the comma
      updateSql = updateSql + " where recnum in ("+recnums+")";
      finalSql = updateSql;
   }

   try
   {  if (data.getRowCount()>0)
         dlink.executeUpdate(finalSql,false);
      goodSave=true;
   }
   catch(Exception e)
   {  e.printStackTrace();
      exceptionError = e.getMessage();
      goodSave = false;
   }

   Vector messageV1 = new Vector(2,1);
   if (goodSave)
   {  messageV1.addElement("succeeded");
   }
   else
   {  messageV1.addElement("failed");
   }
   messageV1.addElement(exceptionError);
   return messageV1;
}

private static Vector saveVocData(java.sql.Connection con,HashMap param,secAdd sa)
{  String exceptionError="";
   PCLDataLink dlink = new PCLDataLink(con);
   boolean goodSave = false;
   com.belbetec.PamsDataTypes.Types.PamsData data = (com.belbetec.PamsDataTypes.Types.PamsData)param.get("vocdata");
   String year     = param.get("year").toString();
   String sidno    = quoteEscape(param.get("sidno").toString());
   String district = param.get("district").toString();
   String school   = param.get("school").toString();
   Date tdate = new java.util.Date();
   SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
   String element;
   String item;

   String recnum = "";
   boolean newrecord = true;

   // delete this kid's vocational records for the year; they are inserted again below
   String query = "Select recnum,vosidno,voyear from vocational where voyear ='"+year+"' and "
   +"vosidno = '"+sidno+"' and vodistrict = '"+district+"'  order by voyear desc";
   try
   {  ResultSet rs = dlink.executeQuery( query,false);
      while (rs.next())
      {  recnum = rs.getString("recnum");
         dlink.executeUpdate("delete from vocational where recnum = '"+recnum+"'");
      }
   }
   catch (Exception e)
   {  e.printStackTrace(); }

   String insertSql = "insert into vocational (";
   String valuesSql = ") VALUES (";
   String updateSql = "update vocational set ";

   try
   {  while (data.next())
      {  element = data.getString("element");
         item = data.getString("item");
         if (newrecord)
         {  insertSql = insertSql + element + ",";
            valuesSql = valuesSql + fixData(item);
         }
         else
            updateSql = updateSql + element + "=" + fixData(item);
      }
   }
   catch(Exception e)
   {  e.printStackTrace(); }

   String finalSql = "";
   if (newrecord)
   {  insertSql = insertSql +"voyear,";
      valuesSql = valuesSql + "'"+year+"',";
      insertSql = insertSql +"vodistrict,";
      valuesSql = valuesSql + "'"+district+"',";
      insertSql = insertSql +"voschool,";
      valuesSql = valuesSql + "'"+school+"',";
      insertSql = insertSql +"vosidno";
      valuesSql = valuesSql + "'"+sidno+"'";
      finalSql = insertSql + valuesSql + ")";
   }
   else
   {  updateSql = updateSql.substring(0,updateSql.length()-1); //strip the comma
      updateSql = updateSql + " where recnum = '"+recnum+"'";
      finalSql = updateSql;
   }

   try
   {  dlink.executeUpdate(finalSql,false);
      goodSave=true;
   }
   catch(Exception e)
   {  e.printStackTrace();
      exceptionError = e.getMessage();
      goodSave = false;
   }

   Vector messageV1 = new Vector(2,1);
   messageV1.addElement(goodSave);
   messageV1.addElement(exceptionError);
   return messageV1;
}

private static Vector saveContactPermData(java.sql.Connection con,HashMap param,secAdd sa)
{  String exceptionError="";
   PCLDataLink dlink = new PCLDataLink(con);
   boolean goodSave = true;
   com.belbetec.PamsDataTypes.Types.PamsData data = (com.belbetec.PamsDataTypes.Types.PamsData)param.get("contactdata");
   String sidno    = StringUtil.scrub((String)param.get("sidno"));
   String district = StringUtil.scrub((String)param.get("district"));
   try
   {  if (data != null)
      {  while (data.next())
         {  String type = data.getString("type");
            String person = data.getString("person");
            if (goodSave)
               goodSave = saveContactPerm(dlink, param, sa, sidno, district, type, person,"TARDY",data.getObject("tardy"));
            if (goodSave)
               goodSave = saveContactPerm(dlink, param, sa, sidno, district, type, person,"ATND",data.getObject("att"));
            if (goodSave)
               goodSave = saveContactPerm(dlink, param, sa, sidno, district, type, person,"DISC",data.getObject("disc"));
            if (goodSave)
               goodSave = saveContactPerm(dlink, param, sa, sidno, district, type, person,"GRDS",data.getObject("grade"));
            if (goodSave)
               goodSave = saveContactPerm(dlink, param, sa, sidno, district, type, person,"EVNT",data.getObject("event"));
            if (!goodSave)
            {  exceptionError = "Error saving Contact Permission Data";
            }
         }
      }
   }
   catch(Exception e)
   {  e.printStackTrace();
      goodSave = false;
      exceptionError = "w000030";
   }

   Vector messageV1 = new Vector(1,1);
   messageV1.addElement(goodSave);
   messageV1.addElement(exceptionError);
   return messageV1;
}

    private static boolean saveContactPerm(PCLDataLink dlink,HashMap param,secAdd sa,
                                           String sidno,String district,String type,String person,
                                           String messageType,Object value)
    {
        boolean goodSave = true;
        person = quoteEscape(person);
        type = quoteEscape(type);
        value = quoteEscape(String.valueOf(value));
        String sql = "select * from stuContactPerms where cpcontactpersion = '" + person + "'"
                + " and cpcontacttype = '" + type + "'" + " and cpmessagetype = '" + messageType + "'"
                + " and cpsidno = '" + sidno + "' and cpdistrict = '" + district + "'";

        try
        {
            ResultSet rs = dlink.executeQuery(sql,false);
            if(rs.first())
            {
               String update="update stuContactPerms set cpvalue ='" + value + "'," +
                             " cpchangedate = current_date," +
                             " cpchangewho = '" + sa.getUserName() + "'" +
                             " where cpcontactpersion ='" + person + "'" +
                             " and cpcontacttype ='" +type + "'" +
                             " and cpmessagetype ='" + messageType + "'" +
                             " and cpsidno ='" + sidno + "' and cpdistrict = '" + district + "'";
               dlink.executeUpdate(update,false);
            }
            else
            {
               String insert = "insert into stuContactPerms (cpsidno,cpcontactpersion,cpcontacttype,cpmessagetype,cpvalue,cpchangedate,cpchangewho,cpdistrict) values (" +
                               "'" + sidno + "'," +
                               "'" + person + "'," +
                               "'" + type + "'," +
                               "'" + messageType +"'," +
                               "'" + value +"'," +
                               "" + "current_date" +"," +
                               "'" + sa.getUserName() + "'," +
                               "'" + district + "'" + 
                               ")";
               
               dlink.executeUpdate(insert,false);
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
            goodSave = false;
        }

        return goodSave;
    }

    private static Vector saveStuaddData(Connection con,HashMap param,secAdd sa)
    {
        String exceptionError = "";
        PCLDataLink dlink = new PCLDataLink(con);
        boolean goodSave = false;
        PamsData data = (PamsData)param.get("stuadddata");
        String year = param.get("year").toString();
        String sidno = quoteEscape(param.get("sidno").toString());
        String district = param.get("district").toString();
        String school = param.get("school").toString();
        String lname = quoteEscape(param.get("lname").toString());
        String fname = quoteEscape(param.get("fname").toString());
        String mname = quoteEscape(param.get("mname").toString());
        String ssn = quoteEscape(param.get("ssn").toString());
        String recnum = "";
        boolean newrecord = true;
        String query = "select recnum,case when to_number(substring(sayear,0,3),'99') > 50 then '19' || sayear else '20' || sayear end as testyear from stuadd where sasidno = '" + sidno + "' and sadistrict = '" + district + "' order by testyear";
        try
        {
            ResultSet rs = dlink.executeQuery(query,false);
            // existing rows are removed so that a fresh record is always inserted
            while(rs.next())
            {
                recnum = rs.getString("recnum");
                dlink.executeUpdate("delete from stuadd where recnum = '" + recnum + "'");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }


        String insertSql = "insert into stuadd (";
        String valuesSql = ") VALUES (";
        String updateSql = "update stuadd set ";

        try
        {
            while (data.next())
            {
                String element = data.getString("element");
                String item = data.getString("item");
                if(newrecord)
                {
                    insertSql = insertSql + element + ",";
                    valuesSql = valuesSql + fixData(item);
                }
                else
                {
                    updateSql = updateSql + element + "=" + fixData(item);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String finalSql = "";
        if(newrecord)
        {
            insertSql = insertSql + "sayear,"; valuesSql = valuesSql + "'" + year + "',";
            insertSql = insertSql + "sadistrict,"; valuesSql = valuesSql + "'" + district + "',";
            insertSql = insertSql + "saschool,"; valuesSql = valuesSql + "'" + school + "',";
            insertSql = insertSql + "sasidno,"; valuesSql = valuesSql + "'" + sidno + "',";
            insertSql = insertSql + "salname,"; valuesSql = valuesSql + "'" + lname + "',";
            insertSql = insertSql + "safname,"; valuesSql = valuesSql + "'" + fname + "',";
            insertSql = insertSql + "samidname,"; valuesSql = valuesSql + "'" + mname + "',";
            insertSql = insertSql + "sassan"; valuesSql = valuesSql + "'" + ssn + "'";
            finalSql = insertSql + valuesSql + ")";
        }
        else
        {
            updateSql = updateSql + "sayear = '" + year + "',";
            updateSql = updateSql + "sadistrict = '" + district + "',";
            updateSql = updateSql + "saschool = '" + school + "',";
            updateSql = updateSql + "sasidno = '" + sidno + "'";
            updateSql = updateSql + " where recnum = '" + recnum + "'";
            finalSql = updateSql;
        }
        try
        {
            dlink.executeUpdate(finalSql,false);
            goodSave = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            exceptionError = e.getMessage();
            goodSave = false;
        }


        Vector messageV = new Vector(1,1);
        messageV.addElement(goodSave);
        messageV.addElement(exceptionError);
        return messageV;
    }

    private static Vector saveCardData(Connection con,HashMap param,secAdd sa)
    {
        String exceptionError = "";
        PCLDataLink dlink = new PCLDataLink(con);
        boolean goodSave = false;
        PamsData data = (PamsData)param.get("carddata");
        String sidno = quoteEscape(param.get("sidno").toString());
        String district = param.get("district").toString();

        String recnum = "";
        boolean newrecord = true;
        String query = "Select recnum,casidno from card where  casidno = '" + sidno + "' and cadistrict = '" + district + "'";
        try
        {
            ResultSet rs = dlink.executeQuery(query,false);
            if(rs.first())
            {
                recnum = rs.getString("recnum");
                newrecord = false;
            }
            else
                newrecord = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        String insertSql = "insert into card (";
        String valuesSql = ") VALUES (";
        String updateSql = "update card set ";

        try
        {
            while (data.next())
            {
                String element = data.getString("element");
                String item = data.getString("item");
                if(newrecord)
                {
                    insertSql = insertSql + element + ",";
                    valuesSql = valuesSql + fixData(item);
                }
                else
                {
                    updateSql = updateSql + element + "=" + fixData(item);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String finalSql = "";
        if(newrecord)
        {
            insertSql = insertSql + "cadistrict,"; valuesSql = valuesSql + "'" + district + "',";
            insertSql = insertSql + "casidno"; valuesSql = valuesSql + "'" + sidno + "'";
            finalSql = insertSql + valuesSql + ")";
        }
        else
        {
            updateSql = updateSql + "cadistrict = '" + district + "',";
            updateSql = updateSql + "casidno = '" + sidno + "'";
            updateSql = updateSql + " where recnum = '" + recnum + "'";
            finalSql = updateSql;
        }
        try
        {
            dlink.executeUpdate(finalSql,false);
            goodSave = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            exceptionError = e.getMessage();
            goodSave = false;
        }

        Vector messageV = new Vector(1,1);
        messageV.addElement(goodSave);
        messageV.addElement(exceptionError);
        return messageV;
    }    

    public static Vector saveAddressData(Connection con,HashMap param,secAdd sa,String stuRecnum)
    {
        String exceptionError = "";
        PCLDataLink dlink = new PCLDataLink(con);
        boolean goodSave = false;

        AddressRecord mailAddressRecord = (AddressRecord)param.get("mailAddressData");
        AddressRecord physAddressRecord = (AddressRecord)param.get("physAddressData");
        AddressRecord gmailAddressRecord = (AddressRecord)param.get("gmailAddressData");
        AddressRecord gphysAddressRecord = (AddressRecord)param.get("gphysAddressData");
        AddressRecord faddressRecord = (AddressRecord)param.get("faddressData");
        AddressRecord maddressRecord = (AddressRecord)param.get("maddressData");
        AddressRecord eaddressRecord = (AddressRecord)param.get("eaddressData");
        AddressRecord morningAddressRecord = (AddressRecord) param.get("morningAddressData");
        AddressRecord eveningAddressRecord = (AddressRecord) param.get("eveningAddressData");

        try
        {
            String mailuuid = null;
            String physuuid = null;
            String gmailuuid = null;
            String gphysuuid = null;
            String fuuid = null;
            String muuid = null;
            String euuid = null;
            String mbusuuid = null;
            String ebusuuid = null;            
            String updateSql = "update stu0001 set ";
            if(mailAddressRecord != null)
            {
                mailuuid = getAddressData.processAddress(mailAddressRecord,con);
                updateSql = updateSql + "staddressaduuid = " + prepData(mailuuid) + ",";
            }
            if(physAddressRecord != null)
            {
                physuuid = getAddressData.processAddress(physAddressRecord,con);
                updateSql = updateSql + "staddressad911uuid = " + prepData(physuuid) + ",";
            }
            if(gmailAddressRecord != null)
            {
                gmailuuid = getAddressData.processAddress(gmailAddressRecord,con);
                updateSql = updateSql + "stgaddressaduuid = " + prepData(gmailuuid) + ",";
            }
            if(gphysAddressRecord != null)
            {
                gphysuuid = getAddressData.processAddress(gphysAddressRecord,con);
                updateSql = updateSql + "stgaddressad911uuid = " + prepData(gphysuuid) + ",";
            }
            if(faddressRecord != null)
            {
                fuuid = getAddressData.processAddress(faddressRecord,con);
                updateSql = updateSql + "stfaddressaduuid = " + prepData(fuuid) + ",";
            }
            if(maddressRecord != null)
            {
                muuid = getAddressData.processAddress(maddressRecord,con);
                updateSql = updateSql + "stmaddressaduuid = " + prepData(muuid) + ",";
            }
            if(eaddressRecord != null)
            {
                euuid = getAddressData.processAddress(eaddressRecord,con);
                updateSql = updateSql + "steaddressaduuid = " + prepData(euuid) + ",";
            }
            if(morningAddressRecord != null)
            {
                mbusuuid = getAddressData.processAddress(morningAddressRecord,con);
                updateSql = updateSql + "stmorningbusaduuid = " + prepData(mbusuuid) + ",";
            }
            if(eveningAddressRecord != null)
            {
                ebusuuid = getAddressData.processAddress(eveningAddressRecord,con);
                updateSql = updateSql + "steveningbusaduuid = " + prepData(ebusuuid) + ",";
            }            
            // drop the trailing comma (or the trailing space when nothing was added)
            updateSql = updateSql.substring(0,updateSql.length() - 1);
            if(!updateSql.equals("update stu0001 set"))
            {
                updateSql = updateSql + " where recnum = '" + stuRecnum + "'";
                dlink.executeUpdate(updateSql);
            }

            goodSave = true;
        }
        catch(Exception e)
        {
            exceptionError = e.getMessage();
            goodSave = false;
            e.printStackTrace();
        }

        Vector messageV = new Vector(1,1);
        messageV.addElement(goodSave);
        messageV.addElement(exceptionError);
        return messageV;
    }

    private static Vector saveStuloginData(Connection con,HashMap param,secAdd sa)
    {
        String exceptionError = "";
        PCLDataLink dlink = new PCLDataLink(con);
        boolean goodSave = false;
        PamsData data = (PamsData)param.get("stulogindata");
        String sidno = quoteEscape(param.get("sidno").toString());
        String district = param.get("district").toString();

        String recnum = "";
        boolean newrecord = true;
        String query = "Select recnum,slsidno from stulogin where  slsidno = '" + sidno + "' and sldistrict = '" + district + "'";
        try
        {
            ResultSet rs = dlink.executeQuery(query,false);
            if(rs.first())
            {
                recnum = rs.getString("recnum");
                newrecord = false;
            }
            else
                newrecord = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        String insertSql = "insert into stulogin (";
        String valuesSql = ") VALUES (";
        String updateSql = "update stulogin set ";


        try
        {
            while (data.next())
            {
                String element = data.getString("element");
                String item = data.getString("item");
                if(element.equals("slpassword"))
                {
                    item = seEncodeUtil.transString(dlink,item,seEncodeUtil.ENCODE);
                }

                if(newrecord)
                {
                    insertSql = insertSql + element + ",";
                    valuesSql = valuesSql + fixData(item);
                }
                else
                {
                    updateSql = updateSql + element + "=" + fixData(item);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String finalSql = "";
        if(newrecord)
        {
            insertSql = insertSql + "sldistrict,"; valuesSql = valuesSql + "'" + district + "',";
            insertSql = insertSql + "slsidno"; valuesSql = valuesSql + "'" + sidno + "'";
            finalSql = insertSql + valuesSql + ")";
        }
        else
        {
            updateSql = updateSql + "sldistrict = '" + district + "',";
            updateSql = updateSql + "slsidno = '" + sidno + "'";
            updateSql = updateSql + " where recnum = '" + recnum + "'";
            finalSql = updateSql;
        }
        try
        {
            dlink.executeUpdate(finalSql,false);
            goodSave = true;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            exceptionError = e.getMessage();
            goodSave = false;
        }

        Vector messageV = new Vector(1,1);
        messageV.addElement(goodSave);
        messageV.addElement(exceptionError);
        return messageV;
    }

    private static String fixData(String data)
    {
        if(data == null)
            data = "";
        data = data.trim();
        if(data.equals(""))
            data = "null,";
        else
            data = "'" + data.replace("'", "''") + "',";
        return data;
    }

    private static String prepData(String data)
    {
        if(data == null)
            data = "";
        data = data.trim();
        if(data.equals(""))
            data = "null";
        else
            data = "'" + data.replace("'", "''") + "'";
        return data;
    }

    private static String prepSql(String data)
    {
        data = prepData(data);
        if(data.equals("null"))
            data = " is null";
        else
            data = " = " + data + "";
        return data;
    }

    public static programsRecord loadProgramsData(Connection con,HashMap param,secAdd sa)
    {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String sidno = param.get("sidno").toString();
        String year = param.get("year").toString();
        String district = param.get("district").toString();

        String sql = "select * from programs where prsidno = '" + sidno + "' and pryear <= '" + year + "' and prdistrict = '" + district + "' order by pryear";

        try
        {
            ResultSet rs = dlink.executeQuery(sql,false);
            if(rs.last())
            {
                Vector rowV = new Vector(1,1);
                Vector headerV = new Vector(1,1);

                for(int a = 1; a <= rs.getMetaData().getColumnCount() ; a++)
                {
                     headerV.addElement(rs.getMetaData().getColumnName(a));
                     rowV.addElement(rs.getString(a));
                }
    
                pd.set_HEADER(headerV);
                pd.addRow(rowV);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        programsUtility pu = new programsUtility();
        pu.setPamsData(pd);
        return pu.getProgramsRecord();
    }

    public static PamsData loadVocationData(Connection con,HashMap param,secAdd sa)
    {
        PamsData returnData = new PamsData();
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String sidno = param.get("sidno").toString();
        String year = param.get("year").toString();
        String district = param.get("district").toString();

        String sql = "select * from vocational where vosidno = '" + sidno + "' and voyear <= '" + year + "' and vodistrict = '" + district + "' order by voyear";

        try
        {
            ResultSet rs = dlink.executeQuery(sql,false);
            if(rs.last())
            {
                Vector rowV = new Vector(1,1);
                Vector headerV = new Vector(1,1);

                for(int a = 1; a <= rs.getMetaData().getColumnCount() ; a++)
                {
                     headerV.addElement(rs.getMetaData().getColumnName(a));
                     rowV.addElement(rs.getString(a));
                }

                pd.set_HEADER(headerV);
                pd.addRow(rowV);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        vocationalUtility vu = new vocationalUtility();
        vu.setPamsData(pd);
        Vector rowV = new Vector(1,1);
        rowV.addElement(vu.getVocationalRecord());
        try
        {
            returnData.addRow(rowV);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return returnData;
    }

    public static PamsData loadStuaddData(Connection con,HashMap param,secAdd sa)
    {
        PamsData returnData = new PamsData();
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String sidno = param.get("sidno").toString();
        String district = param.get("district").toString();
        String sql="";
        sql = "select *,case when to_number(substring(sayear,0,3),'99') > 50 then '19' || sayear else '20' || sayear end as testyear from stuadd where sasidno = ? and sadistrict = ? order by testyear";

        try
        {
            ResultSet rs = runQuery(con, sql, sidno, district);
            if(rs.last())
            {
                Vector rowV = new Vector(1,1);
                Vector headerV = new Vector(1,1);

                for(int a = 1; a <= rs.getMetaData().getColumnCount() ; a++)
                {
                     headerV.addElement(rs.getMetaData().getColumnName(a));
                     rowV.addElement(rs.getString(a));
                }

                pd.set_HEADER(headerV);
                pd.addRow(rowV);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        stuaddUtility stuAdd = new stuaddUtility();
        stuAdd.setPamsData(pd);
        Vector rowV = new Vector(1,1);
        rowV.addElement(stuAdd.getStuaddRecord());
        try
        {
            returnData.addRow(rowV);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return returnData;
    }

    public static PamsData loadStuLoginData(Connection con,HashMap param,secAdd sa)
    {
        PamsData returnData = new PamsData();
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String sidno = StringUtil.scrub((String)param.get("sidno"));
        String district = StringUtil.scrub((String)param.get("district"));

        String sql = "select * from stulogin where slsidno = '" + sidno + "' and sldistrict = '" + district + "'";

        try
        {
            ResultSet rs = dlink.executeQuery(sql,false);
            if(rs.first())
            {
                pd = loadData(dlink,rs);
                stuLoginUtility stuLogin = new stuLoginUtility();
                stuLogin.setPamsData(pd);
                Vector rowV = new Vector(1,1);
                rowV.addElement(stuLogin.getstuLoginRecord());
                returnData.addRow(rowV);
                
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return returnData;
    }

    public static PamsData loadStuCardData(Connection con,HashMap param,secAdd sa)
    {
        PamsData returnData = new PamsData();
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String sidno = StringUtil.scrub((String)param.get("sidno"));
        String district = StringUtil.scrub((String)param.get("district"));
        String sql = "select * from card where casidno = '" + sidno + "' and cadistrict = '" + district + "'";
        try
        {
            ResultSet rs = dlink.executeQuery(sql,false);
            if(rs.first())
            {
                pd = loadData(dlink,rs);
                stCardUtility stuCard = new stCardUtility();
                stuCard.setPamsData(pd);
                Vector rowV = new Vector(1,1);
                rowV.addElement(stuCard.getStuCardRecord());
                returnData.addRow(rowV);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return returnData;
    }

	private static List<String> splitList(String csv) {
		List<String> items = new ArrayList<String>();
		for (String item : csv.split(",")) {
			String v = item.trim();
			if (v.length() > 1 && v.startsWith("'") && v.endsWith("'")) v = v.substring(1, v.length() - 1);
			if (!v.isEmpty()) items.add(v);
		}
		if (items.isEmpty()) items.add("");
		return items;
	}

	private static String placeholders(List<String> items) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) sb.append(",");
			sb.append("?");
		}
		return sb.toString();
	}

	private static ResultSet runQuery(Connection con, String sql, List<String> params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < params.size(); i++) {
			ps.setString(i + 1, params.get(i));
		}
		return ps.executeQuery();
	}

	private static PamsData loadData(PCLDataLink dlink, ResultSet rs) {
		PamsData pd = new PamsData();
		try {
			Vector rowV 	=	new Vector(1,1);
			Vector headerV 	=	new Vector(1,1);
			for (int col = 1; col <= rs.getMetaData().getColumnCount(); col++) {
				String element = rs.getMetaData().getColumnName(col);
				headerV.addElement(rs.getMetaData().getColumnName(col));
				String data = rs.getString(col);
				if (element.equals("slpassword")) {
					data = seEncodeUtil.transString(dlink, data, seEncodeUtil.DECODE);
				}
				rowV.addElement(data);
			}
			pd.set_HEADER(headerV);
			pd.addRow(rowV);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}

	public static PamsData buildStuMasterRecords(Connection con, HashMap param, secAdd sa) {
		PamsData returnData = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		String HB_TEACHER = "";
		
		String year = param.get("year").toString();
		String district = param.get("district").toString();
		String schoolList = StringUtil.formatCSV(param.get("school").toString());
		List<String> schools = splitList(param.get("school").toString());
		
		boolean twActiveOnly = false;
		try { twActiveOnly = (Boolean) param.get("twActiveOnly"); } catch (Exception e) { e.printStackTrace(); }

		String gradeList = "";
		try { gradeList = param.get("grades").toString(); } catch (Exception e) { gradeList = ""; }
		List<String> grades = splitList(gradeList);
		gradeList = (StringUtil.formatCSV(gradeList));

		boolean twSort = false;
		try { twSort = Boolean.valueOf(param.get("twSort").toString()); } catch (Exception e) { twSort = false; }
	
		try { HB_TEACHER = param.get("HB_TEACHER").toString(); } catch (Exception e) {	HB_TEACHER = ""; }
		
		String stuquery = "select stu0001.recnum, stsidno from stu0001";
		List<String> queryParams = new ArrayList<String>();
		String limit = " where styear = ? and stdistrict = ? ";
		queryParams.add(year);
		queryParams.add(district);
		if (twActiveOnly) 					limit+=" and stldate is null ";
		if (!gradeList.equals("''")) {
			limit+=" and stgrade in (" + placeholders(grades) + ") ";
			queryParams.addAll(grades);
		}
		if (!schoolList.contains("700" )) {
			limit+=" and ( stschool in (" + placeholders(schools) + ") ";
			queryParams.addAll(schools);
		}
		
		if (!schoolList.contains("700")) {
			limit +=" or ( styear=? and ";
			queryParams.add(year);
		
			if (!gradeList.equals("''")) {
				limit+=" stgrade in (" + placeholders(grades) + ") and ";
				queryParams.addAll(grades);
			}
			limit+="stsidno in " +
				"(select distinct scsidno from schedprd,resource where " +
				"scyear=reyear and " +
				"reyear=? and " +
				"scdistrict=redistrict and " +
				"redistrict=? and " +
				"scschool = reschool and " +
				"revocdistrict=? and " +
				"revocschool in (" + placeholders(schools) + ") and " +
				"resection = scsec and " +
				"resection in " +
				"(select distinct resection from resource where " +
				"reyear=? and " +
				"redistrict=? and " +
				"reschool in (" + placeholders(schools) + ") " +
				"and reisremote = true" +
				")" +
				")" +
			")) ";
			queryParams.add(year);
			queryParams.add(district);
			queryParams.add(district);
			queryParams.addAll(schools);
			queryParams.add(year);
			queryParams.add(district);
			queryParams.addAll(schools);
		}
		
		
		String order = "";
		if(twSort){
			order = "order by stgrade, " + 
					"stlname, " +
					"stfname, " +
					"stmidname, " +
					"stsuffix, " +
					"stold ";
		}
		else{
			order = "order by stlname, " +
					"stfname, " +
					"stmidname, " +
					"stsuffix, " +
					"stold ";
		}
		
		stuquery = stuquery + limit + order;
		
		ResultSet sturs = null;
		try {
			sturs = runQuery(con, stuquery, queryParams);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		isInProgram inProgram = null;
		Date startDate = new Date();
		Date endDate = new Date();
		if (!HB_TEACHER.isEmpty()) {
			// need start and end dates of school
			PamsData result = SetupValue.getSchoolDates(con, param, sa);
			try {
				if (result != null) {
					PamsData startPD = (PamsData )result.getRow(0).elementAt(0);
					PamsData endPD = (PamsData )result.getRow(0).elementAt(1);
					startDate = (Date) startPD.getRow(0).elementAt(0);
					endDate = (Date) endPD.getRow(0).elementAt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			inProgram = new isInProgram(startDate,con, district,true);
		}
		
		try{
			Vector headerV = new Vector(1,1);
			// get the JDBC Column Names.
			if (sturs.first()) {
				for(int col=1; col <= sturs.getMetaData().getColumnCount(); col++) {
					headerV.addElement(sturs.getMetaData().getColumnName(col));
				}
				returnData.set_HEADER(headerV);
			}
			sturs.beforeFirst();
			while(sturs.next()){
				if (!HB_TEACHER.isEmpty()) {
					//check to see if teacher matches;
					if (inProgram.isInProgram(sturs.getString("stsidno"), "'17'", startDate, endDate)
							&& (inProgram.getProgAppID().equals(HB_TEACHER) || 
							    inProgram.getProgRefID().equals(HB_TEACHER))) {
						Vector rowV = new Vector(1,1);
						rowV.addElement(sturs.getString("recnum"));
						returnData.addRow(rowV);
					}
					continue;
				}
				Vector rowV = new Vector(1,1);
				rowV.addElement(sturs.getString("recnum"));
				returnData.addRow(rowV);
			}
		} catch(Exception e){e.printStackTrace();}
		
		
		return returnData;
	}

	public static PamsData buildStuMasterData(Connection con, HashMap param, secAdd sa) {
		PamsData returnData = new PamsData();
		PamsData pd = new PamsData();
		PCLDataLink dlink= new PCLDataLink(con);
		String year = StringUtil.scrub((String)param.get("year"));
		String district = param.get("district").toString();
		String schoolList = StringUtil.formatCSV(param.get("school").toString());
		String sidno = param.get("sidno").toString();
		studentRecord stuRecord = (studentRecord )param.get("studentRecord");
		String mode = StringUtil.scrub((String)param.get("mode"));
		
		if (mode.equals("reloadigp")) {
			returnData = reloadIGP(con, param, stuRecord, sa);
			return returnData;
		}
		
		// get the current student record first
		String sql = 	"select recnum from stu0001 where styear = ? and stdistrict = ? and " 
		    + "stsidno = ?";
		List<String> queryParams = new ArrayList<String>();
		queryParams.add(year);
		queryParams.add(district);
		queryParams.add(sidno);
		
		if (!schoolList.contains("700" )) {
			List<String> schools = splitList(param.get("school").toString());
			sql+=" and stschool in (" + placeholders(schools) + ") ";
			queryParams.addAll(schools);
		}
		
		sql+=" order by stedate desc, stldate desc";
		
		try {
			ResultSet rs = runQuery(con, sql, queryParams);
		
			if (rs.first()) {
				String recnum = rs.getString("recnum");
		
				HashMap buildParam = new HashMap();
				buildParam.put("recnum",recnum);
				buildParam.put("cat",(String)param.get("cat"));
				buildParam.put("prog",(String)param.get("prog"));
				try { 
					boolean getAllIGPData = (Boolean) param.get("getAllIGPData"); 
					buildParam.put("getAllIGPData", getAllIGPData);
				} catch (Exception e) {
					buildParam.put("getAllIGPData", true);
				}
				
				try { buildParam.put("allData",(Boolean )param.get("allData")); } catch (Exception e) { }

                try { buildParam.put("feeLookup",(Boolean )param.get("feeLookup")); } catch (Exception e) { }

                try {
                	if (param.containsKey("igpHM")) {
                		try {
							buildParam.put("igpHM",param.get("igpHM"));
							buildParam.put("sidno",param.get("sidno"));
							buildParam.put("year",param.get("year"));
							buildParam.put("district",param.get("district"));
							buildParam.put("school",param.get("school"));
						} catch (Exception e) {
							buildParam.put("igpHM",new HashMap());
							buildParam.put("sidno","");
							buildParam.put("year","");
							buildParam.put("district","");
							buildParam.put("school","");						}
                		// igpHM IN CASE WE HAVE IT ALREADY
                	}
                } catch (Exception e) { }

				returnData = buildStuMasterRecord(con,buildParam,sa);
		}} catch (Exception e) {e.printStackTrace();}
		
		return returnData;
	}

	private static String checkSped(isSped spedCheck, String sidno) {
		String spedType = "";
		if (spedCheck.isRecordInJSped(sidno)) {
            if (!spedCheck.getSpedStudentExcept(sidno).contains("24")) spedType = "Record";
		}
		if (spedCheck.hasEval(sidno) && !spedCheck.isEvalExpired(sidno) && !spedCheck.hasAnyServices(sidno)) {
			spedType = "INPROCESS";
		}
		if (spedCheck.isEvalExpired(sidno) && spedCheck.isActiveDisabled(sidno)) {
			spedType = "EXPIRED";
		}
		if (spedCheck.isSpedStudent(sidno)) spedType = "SPED";
		if (spedCheck.isGiftedTalented(sidno)) spedType = "GT";
		if (spedCheck.isSpeech(sidno)) spedType = "SPEECH";
		return spedType;
	}

	private static studentUtility buildStudentRecord(Connection con, HashMap param, secAdd sa) {
		studentUtility utility = new studentUtility();
		
		boolean feeLookup = false;
        try { feeLookup = (Boolean )param.get("feeLookup"); } catch (Exception e) { feeLookup = false; }
		
		PamsData pd = new PamsData();
		PCLDataLink dlink= new PCLDataLink(con);
		boolean allData = false;
		try {
			allData = (Boolean) param.get("allData");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String recnum = param.get("recnum").toString();
		String spedType = "";
		String sql = "select * from stu0001 where recnum = '" + recnum + "'";
		try {
			ResultSet rs = dlink.executeQuery(sql, false);
			if (rs.first()) {
				String school = rs.getString("stschool");
				String sidno = rs.getString("stsidno");
				HashMap igpHMFull = new HashMap();
				String district = StringUtil.scrub(rs.getString("stdistrict"));
				String year = StringUtil.scrub(rs.getString("styear"));
				isSped spedCheck = new isSped(new Date(),con,sidno);
				is504 is504Check = new is504(new Date(),con,sidno,district);
				isDEWS dewsCheck = new isDEWS(new Date(),con,district);
				isHomeless homelessCheck = new isHomeless(con);
				isRepeater repeaterCheck = new isRepeater(new Date(),con);
				spedType = checkSped(spedCheck, sidno);
				boolean st504 = is504Check.is504(sidno);
				String fiveType = is504Check.get504type(sidno);
				boolean healthCondition = heHealthDetailDataLogic.hasHealthCondition(con, district, sidno, sa);

				Vector rowV = new Vector(1,1);
				Vector headerV = new Vector(1,1);
				// get the JDBC Column Names.
				for (int col = 1; col <= rs.getMetaData().getColumnCount(); col++) {
					headerV.addElement(rs.getMetaData().getColumnName(col));
					rowV.addElement(rs.getString(col));
				}
				headerV.addElement("spedType");
				rowV.addElement(spedType);
				// calculate age based on birthdate
				headerV.addElement("stage");
				Date bdate = rs.getDate("stbirthdate");
				PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
				if (bdate != null) rowV.addElement(Integer.toString(ageCalc.getAge()));
				else rowV.addElement("");
				DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("th", "th"));
				headerV.addElement("staltbirthdate");
				if (bdate != null) rowV.addElement(df.format(bdate));
				else rowV.addElement("");
				
				headerV.addElement("st504status");
				rowV.addElement(Boolean.toString(st504));

				headerV.addElement("sthealthcondition");
				rowV.addElement(Boolean.toString(healthCondition));
				
				HashMap dewsStatus = dewsCheck.getDEWSStatus(sidno);
				headerV.addElement("stDEWSType");
				String dewsType = "";
				try { dewsType = dewsStatus.get("dewsType").toString(); } catch (Exception e) { dewsType = ""; }
				rowV.addElement(dewsType);
				
				headerV.addElement("stDEWSAT");
				boolean dewsAT = false;
				try { dewsAT = (Boolean )dewsStatus.get("dewsAT"); } catch (Exception e) { dewsAT = false; }
				rowV.addElement(dewsAT);

				headerV.addElement("stDEWSDI");
				boolean dewsDI = false;
				try { dewsDI = (Boolean )dewsStatus.get("dewsDI"); } catch (Exception e) { dewsDI = false; }
				rowV.addElement(dewsDI);
				
				headerV.addElement("stDEWSGPA");
				boolean dewsGPA = false;
				try { dewsGPA = (Boolean )dewsStatus.get("dewsGPA"); } catch (Exception e) { dewsGPA = false; }
				rowV.addElement(dewsGPA);
				
				headerV.addElement("isHomeless");
				homelessCheck.setStudent(sidno,district);
				boolean isHomelessB = homelessCheck.getIsHomeless();
				rowV.addElement(isHomelessB);

				headerV.addElement("isMigrant");
				boolean isMigrantB = homelessCheck.getIsMigrant();
				rowV.addElement(isMigrantB);
				
				boolean isOverage = false;
				String grade = StringUtil.scrub(rs.getString("stgrade"));
				try {
					if (!sa.getCountry().trim().equals("TH")) {
						int gradei = Integer.parseInt(grade);
						int age = ageCalc.getAge();
						if (age > gradei+7) isOverage = true;
					}
				} catch(Exception e ) { }
				headerV.addElement("isOverage");
				rowV.addElement(isOverage);

				headerV.addElement("isRepeater");
				repeaterCheck.setStudent(sidno,district);
				boolean repeater = repeaterCheck.getIsRepeater();
				rowV.addElement(repeater);

				headerV.addElement("stfee");
				if (feeLookup) {
	                String feeamount = "";
	                String closedate = "";
	                String totalpayment = "";
	                
	                String feeSql = "select * from feeaccount,feeledger where feeledger.sidno = '"
	                    + StringUtil.scrub(sidno) + "' "
	                    + "and feeaccount.district = '"
	                    + StringUtil.scrub(district) + "' "
	                    + "and feeaccount.district=feeledger.district "
	                    + "and feeaccount.feeid=feeledger.feeid "
	                    + "and feeaccount.sidno=feeledger.sidno "
	                    + "and feeaccount.closedate is null ";
	                
	                ResultSet feeRs = dlink.executeQuery(feeSql);
	    			double totalfees = 0.0;
	                
	                while (feeRs.next()) {    
	                	String debitS = StringUtil.scrub(feeRs.getString("debit"));
	                	
	                	if (debitS.equals("")) {
	                		debitS = "0.00";
	                	}
	                	
	                	String creditS = StringUtil.scrub(feeRs.getString("credit"));
	                	
	                	if (creditS.equals("")) {
	                		creditS = "0.00";
	                	}
	                	
	                	debitS = debitS.replaceAll("\\$", "");
	    				debitS = debitS.replaceAll("\\,", "");
	    				
	    				creditS = creditS.replaceAll("\\$", "");
	    				creditS = creditS.replaceAll("\\,", "");
	    				
	    				double debit = Double.parseDouble(debitS);
	    				double credit = Double.parseDouble(creditS);

	    				totalfees += debit - credit;
	                }
	                
	                DecimalFormat decimalFormat = new DecimalFormat ("$#,###,##0.00");
	                String totalFeeStr = decimalFormat.format(totalfees);
	                
	                rowV.addElement(totalFeeStr);
				} else {
					rowV.addElement("");
				}
				
				headerV.addElement("mailingValid");
				headerV.addElement("physicalValid");
				headerV.addElement("guardianMailingValid");
				headerV.addElement("guardianPhysicalValid");
				headerV.addElement("fatherValid");
				headerV.addElement("motherValid");

				boolean mailingValid = false;
				String addressuuid = StringUtil.scrub(rs.getString("staddressuuid"));
				if (!addressuuid.equals("")) mailingValid = true;
				
				boolean physicalValid = false;
				addressuuid = StringUtil.scrub(rs.getString("staddress911uuid"));
				if (!addressuuid.equals("")) physicalValid = true;
				
				boolean guardianMailingValid = false;
				addressuuid = StringUtil.scrub(rs.getString("stgaddressuuid"));
				if (!addressuuid.equals("")) guardianMailingValid = true;
				
				boolean guardianPhysicalValid = false;
				addressuuid = StringUtil.scrub(rs.getString("stgaddress911uuid"));
				if (!addressuuid.equals("")) guardianPhysicalValid = true;

				boolean fatherValid = false;
				addressuuid = StringUtil.scrub(rs.getString("stfaddressuuid"));
				if (!addressuuid.equals("")) fatherValid = true;

				boolean motherValid = false;
				addressuuid = StringUtil.scrub(rs.getString("stmaddressuuid"));
				if (!addressuuid.equals("")) motherValid = true;
				
				rowV.addElement(mailingValid);
				rowV.addElement(physicalValid);
				rowV.addElement(guardianMailingValid);
				rowV.addElement(guardianPhysicalValid);
				rowV.addElement(fatherValid);
				rowV.addElement(motherValid);
				
				headerV.addElement("stcurrzone");
				headerV.addElement("stnextzone");
				
				String lat = StringUtil.scrub(rs.getString("staddress911lat"));
				String lon = StringUtil.scrub(rs.getString("staddress911lon"));
				int gradei = 99;
				try {
					gradei = Integer.parseInt(grade);
				} catch (Exception e) {
					e.printStackTrace();
				}
				boolean dms = syDMSSystemLogic.getDMS(sa);
				String currZone = "";
				String nextZone = "";
				if (dms) {
					currZone = syDMSSystemLogic.getSchoolZone(dlink, lat, lon, year, gradei, district);
					getCurrYear gcy = new getCurrYear(con);
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyy");  
				    String currTestDate = "08/01/20" + year.substring(0, 2);
 
				    Date currDate = sdf.parse(currTestDate); 
				    long yearAdd = 31536000000L;  
				    long time = currDate.getTime();  
			        long newdate = time + yearAdd;  

		            Date nextDate = new Date(newdate); 
		            String nextYear = gcy.getDate(nextDate);
		            gradei++;
					nextZone = syDMSSystemLogic.getSchoolZone(dlink, lat, lon, nextYear, gradei, district);
				}
				
				rowV.addElement(currZone);
				rowV.addElement(nextZone);
				
				headerV.addElement("stattendance");
				
				String attStatus = AttendanceByDay.getCurrentStudentAttendanceStatus(dlink, district, sidno, sa);
				
				rowV.addElement(attStatus);
				headerV.addElement("st504Type");
				rowV.addElement(fiveType);
				pd.set_HEADER(headerV);
				pd.addRow(rowV);
				pd.first();
				param.put("sidno",sidno);
				param.put("district",district);
				param.put("year",year);			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		utility.setPamsData(pd);
		return utility;
	}

    /**
     * Builds the student master data PamsData<br/>
     * This is the studentRecord + optional program data + the other stuff<br/>
     * the expected order is<br/>
     * studentUtility.getStudentRecord() - studentRecord<br/>
     * programsRecord - programsRecord or ""<br/>
     * AddressRecord - mailAddressRecord<br/>
     * AddressRecord - physAddressRecord<br/>
     * AddressRecord - gmailAddressRecord<br/>
     * AddressRecord - gphysAddressRecord<br/>
     * AddressRecord - faddressRecord<br/>
     * AddressRecord - maddressRecord<br/>
     * AddressRecord - eaddressRecord<br/>
     * AddressRecord - morningAddressRecord<br/>
     * AddressRecord - eveningAddressRecord<br/>
     * PamsData - SPEC<br/>
     * PamsData - CLUBS<br/>
     * PamsData - SPORTS<br/>
     * PamsData - PROGRAMS<br/>
     * PamsData - IGP<br/>
     * @param con java.sql.Connection
     * @param param HashMap
     * @param sa secAdd
     * @return PamsData
     */
    public static PamsData buildStuMasterRecord(Connection con, HashMap param, secAdd sa) {

        PamsData returnData = new PamsData();

        // create utility class objects with the con
        // needed to get data
        PCLDataLink dlink = new PCLDataLink(con);

        // Get student record
        studentUtility studentData = buildStudentRecord(con, param, sa);

        // A missing key unboxes null and throws, and a non-Boolean value fails the cast; both are
        // swallowed, so allData stays false.
        boolean allData = false;
        try {
            allData = (Boolean) param.get("allData");
        }
        catch (Exception e) {
        }

        // create the vector for row with the new values
        Vector rowV = new Vector(1, 1);
        rowV.addElement(studentData.getStudentRecord());

        // PRECAUTION - ONLY Call student programs if allData = true
        // if you leave empty string you need to like test if
        // data in it a.k.a instance of programsRecord
        if (allData) {
            // The programs lookup and the IGP block below only run when allData is true.
            programsRecord prRecord = loadProgramsData(con, param, sa);
            rowV.addElement(prRecord);
        }
        else {
            // The empty string holds slot 1 so every later slot keeps its index; readers must test
            // for programsRecord before casting.
            rowV.addElement("");
        }

        // get the mail address record
        AddressRecord mailAddressRecord = new AddressRecord();
        // Each address keeps an empty AddressRecord if its lookup throws, so slots 2 to 10 always
        // hold an AddressRecord.
        try {
            mailAddressRecord = getAddressData.getAddressRecord(sa, dlink, studentData.getStudentRecord().getStaddressaduuid());
        }
        catch (Exception e) {
        }

        AddressRecord physAddressRecord = new AddressRecord();
        try {
            physAddressRecord = getAddressData.getAddressRecord(sa, dlink, studentData.getStudentRecord().getStaddress911aduuid());
        }
        catch (Exception e) {
        }

        AddressRecord gmailAddressRecord = new AddressRecord();
        try {
            gmailAddressRecord = getAddressData.getAddressRecord(sa, dlink, studentData.getStudentRecord().getStgaddressaduuid());
        }
        catch (Exception e) {
        }

        AddressRecord gphysAddressRecord = new AddressRecord();
        try {
            gphysAddressRecord = getAddressData.getAddressRecord(sa, dlink, studentData.getStudentRecord().getStgaddress911aduuid());
        }
        catch (Exception e) {
        }

        AddressRecord faddressRecord = new AddressRecord();
        try {
            faddressRecord = getAddressData.getAddressRecord(sa, dlink, studentData.getStudentRecord().getStfaddressaduuid());
        }
        catch (Exception e) {
        }

        AddressRecord maddressRecord = new AddressRecord();
        try {
            maddressRecord = getAddressData.getAddressRecord(sa, dlink, studentData.getStudentRecord().getStmaddressaduuid());
        }
        catch (Exception e) {
        }

        AddressRecord eaddressRecord = new AddressRecord();
        try {
            eaddressRecord = getAddressData.getAddressRecord(sa, dlink, studentData.getStudentRecord().getSteaddressaduuid());
        }
        catch (Exception e) {
        }

        AddressRecord morningAddressRecord = new AddressRecord();
        try {
            morningAddressRecord = getAddressData.getAddressRecord(sa, dlink, studentData.getStudentRecord().getStmorningbusaduuid());
        }
        catch (Exception e) {
        }

        AddressRecord eveningAddressRecord = new AddressRecord();
        try {
            eveningAddressRecord = getAddressData.getAddressRecord(sa, dlink, studentData.getStudentRecord().getSteveningbusaduuid());
        }
        catch (Exception e) {
        }

        // figure out if the student is homebound
        Date schoolStart = new Date();
        // These reads sit outside any try, so a failure here goes to the caller instead of giving
        // a partial row.
        String school = studentData.getStudentRecord().getStschool();
        String district = studentData.getStudentRecord().getStdistrict();
        String year = studentData.getStudentRecord().getStyear();
        miscJPAMSUtils mju = new miscJPAMSUtils(dlink.getConnection());
        schoolStart = mju.getSchoolStart(school, district, "", year);

        // All four code store lookups share the same school start, district and student id, and
        // run whatever allData is.
        isInCodeStore inSpec = new isInCodeStore(schoolStart, con, studentData.getStudentRecord().getStdistrict(), "SPEC", "", studentData.getStudentRecord().getStsidno(), false);
        isInCodeStore inClub = new isInCodeStore(schoolStart, con, studentData.getStudentRecord().getStdistrict(), "CLUBS", "", studentData.getStudentRecord().getStsidno(), false);
        isInCodeStore inSport = new isInCodeStore(schoolStart, con, studentData.getStudentRecord().getStdistrict(), "SPORTS", "", studentData.getStudentRecord().getStsidno(), false);
        isInCodeStore inProgram = new isInCodeStore(schoolStart, con, studentData.getStudentRecord().getStdistrict(), "PROGRAMS", "", studentData.getStudentRecord().getStsidno(), false);

        PamsData specPD = inSpec.getRecords(studentData.getStudentRecord().getStsidno());
        PamsData clubPD = inClub.getRecords(studentData.getStudentRecord().getStsidno());
        PamsData sportPD = inSport.getRecords(studentData.getStudentRecord().getStsidno());
        PamsData programPD = inProgram.getRecords(studentData.getStudentRecord().getStsidno());

        // look through SPEC for homebound - check
        try {
            // Homebound is only ever set true here, never cleared, so a flag already set on the
            // record survives.
            while (specPD.next()) {
                // this is a codeStoreRecord
                codeStoreRecord csr = (codeStoreRecord) specPD.getObject("data");
                // A null code throws, ends the loop and skips the rewind, leaving the cursor part
                // way through.
                String data = csr.getCscode();
                // if HS or HB then setting boolean true
                if (data.equals("HS") || data.equals("HB")) {
                    studentData.getStudentRecord().setIsHomebound(true);
                }
            }
            // set back to BFR
            specPD.beforeFirst();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // look through PROGRAMS for homebound - check
        try {
            while (programPD.next()) {
                // this is a codeStoreRecord
                codeStoreRecord csr = (codeStoreRecord) programPD.getObject("data");
                String data = csr.getCscode();
                // if 17 then setting boolean true
                if (data.equals("17")) {
                    studentData.getStudentRecord().setIsHomebound(true);
                }
            }
            // The cursor is rewound because this PamsData goes into the returned row and readers
            // iterate it from the start.
            programPD.beforeFirst();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Start figuring out IGP
        PamsData igpPD = new PamsData();
        try {
            if (allData) {

                // These puts change the caller's HashMap, so the keys stay there after this method
                // returns.
                param.put("country", StringUtil.scrub(sa.getCountry()));
                param.put("state", StringUtil.scrub(sa.getState()));

                param.put("year", studentData.getStudentRecord().getStyear());
                param.put("district", studentData.getStudentRecord().getStdistrict());
                param.put("school", studentData.getStudentRecord().getStschool());
                param.put("sidno", studentData.getStudentRecord().getStsidno());
                param.put("stugrade", studentData.getStudentRecord().getStgrade());

                param.put("sturecnum", studentData.getStudentRecord().getRecnum());
                param.put("stleavecode", studentData.getStudentRecord().getStlcode());
                param.put("lname", studentData.getStudentRecord().getStlname());
                param.put("fname", studentData.getStudentRecord().getStfname());
                param.put("mname", studentData.getStudentRecord().getStmidname());

                // Set to this one student's id, so the IGP lookup receives a single sidno.
                param.put("sidnos", studentData.getStudentRecord().getStsidno());  //to be sure for getAllStudentsIGP()
                try {

                    // True when the scrubbed code contains a 9 anywhere, so both 9 and 19 count; a
                    // failure records false.
                    param.put("isT9stu", StringUtil.scrub(studentData.getStudentRecord().getStfcode()).contains("9"));
                }
                catch (Exception e) {
                    param.put("isT9stu", false);
                }

                // Elapsed time of the IGP call, printed to stdout in milliseconds.
                long start = (new Date()).getTime();
                igpPD = scIGPLogic.getAllStudentsIGP(con, param, sa);
                long end = (new Date()).getTime();
                System.out.println("----------scIGPLogic time = " + (end - start));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }


        // everything goes in in variable order
        rowV.addElement(mailAddressRecord);
        rowV.addElement(physAddressRecord);
        rowV.addElement(gmailAddressRecord);
        rowV.addElement(gphysAddressRecord);
        rowV.addElement(faddressRecord);
        rowV.addElement(maddressRecord);
        rowV.addElement(eaddressRecord);
        rowV.addElement(morningAddressRecord);
        rowV.addElement(eveningAddressRecord);
        // The code store results follow the addresses in SPEC, CLUBS, SPORTS, PROGRAMS order, with
        // IGP last at index 15.
        rowV.addElement(specPD);
        rowV.addElement(clubPD);
        rowV.addElement(sportPD);
        rowV.addElement(programPD);
        rowV.addElement(igpPD);

        try {
            // If adding the row fails, the trace is printed and a PamsData with no rows is
            // returned.
            returnData.addRow(rowV);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return returnData;
    }

    private static Vector checkData(
            Connection con,
            HashMap param,
            String country)
    {
        Vector messageV = new Vector(1,1);
        String errmessage = "";
        String warnmessage = "";
        PCLDataLink dlink = new PCLDataLink(con);
        String _SIDNO = (String)param.get("sidno");
        int _CURRREC = ((Integer)param.get("recnum")).intValue();
        String _SSN = (String)param.get("ssn");
        String _LNAME = (String)param.get("lname");
        String _FNAME = (String)param.get("fname");
        String _GENDER = (String)param.get("gender");
        String _ETHNIC = (String)param.get("ethnic");
        String _EDATE = (String)param.get("edate");
        String _ECODE = (String)param.get("ecode");
        String _LCODE = (String)param.get("lcode");
        String _LDATE = (String)param.get("ldate");
        String _GRADE = (String)param.get("grade");
        String _USENTRYDATE = (String)param.get("usentrydate");
        String _BIRTHDATE = (String)param.get("birthdate");
        String _LEPPROF = (String)param.get("lepprof");
        String _LEPFUND = (String)param.get("lepfund");
        String _LANGUAGE = (String)param.get("language");
        String _DISTRICT = (String)param.get("district");
        String _SCHOOL = (String)param.get("school");
        String _YEAR = (String)param.get("year");
        String oldsidno = (String)param.get("oldsidno");
        String oldssn = (String)param.get("oldssn");
        String interfaceID = (String)param.get("interfaceid");
        String _GEMAIL = (String) param.get("gemail");
        String _FEMAIL = (String)param.get("femail");
        String _MEMAIL = (String)param.get("memail");
        String _STUEMAIL = (String)param.get("stuemail");
        String stuSchool = (String)param.get("stschool");
        boolean forceInterfaceUnique = false;
        try{
             forceInterfaceUnique = ((Boolean)param.get("forceInterfaceUnique")).booleanValue();
        }catch(Exception e){
            forceInterfaceUnique = false;
        }
        //Get an instance of CheckInstructionalDay for dates
        CheckInstructionalDay gid = new CheckInstructionalDay(con);
        
        HashMap actions = (HashMap)param.get("action");
        
        if (forceInterfaceUnique){
            String dupCheck = "select distinct on (stinterfaceid) stlname, stfname, stsidno "+
                        "from stu0001 where stdistrict = '" + String.valueOf(_DISTRICT).replace("'", "''") + "' and stssn != '" +
                        String.valueOf(_SSN).replace("'", "''") + "' and stinterfaceid = '" + String.valueOf(interfaceID).replace("'", "''") + "' ";
            miscLogFile.log("unknown", "WebStuMaster", dupCheck);
            try{
                    ResultSet dupRs = dlink.executeQuery(dupCheck);
                    if (dupRs.first()){
                        String checklname = StringUtil.scrub(dupRs.getString("stlname"));
                        String checkfname = StringUtil.scrub(dupRs.getString("stfname"));
                        String checksidno = StringUtil.scrub(dupRs.getString("stsidno"));
                        errmessage += "<li>e000080 \n" + checklname + ", " + checkfname + ": "
                                + checksidno + "" + "e000081";

                    }//record found
            }//try
            catch(Exception e){
                e.printStackTrace();
            }
        }
        boolean showSSN = true;
        String ssnaction = "";
        try{
            ssnaction = (String)actions.get("Student Master.SSN");
        }catch(Exception e){}
        if (ssnaction != null){
            if (ssnaction.equals("No Access")){
                showSSN = false;
            }
        }
        if (!_GEMAIL.equals("")){
            if (!_GEMAIL.contains("@")){
                errmessage += "<li>e000082</li>";
            }
            if (!_GEMAIL.contains(".")){
                errmessage += "<li>e000083</li>";
            }
        }
        if (!_FEMAIL.equals("")){
            if (!_FEMAIL.contains("@")){
                errmessage += "<li>e000084</li>";
            }
            if (!_FEMAIL.contains(".")){
                errmessage += "<li>e000085</li>";
            }
        }
        if (!_MEMAIL.equals("")){
            if (!_MEMAIL.contains("@")){
                errmessage += "<li>e000086</li>";
            }
            if (!_MEMAIL.contains(".")){
                errmessage += "<li>e000087</li>";
            }
        }
        if (!_STUEMAIL.equals("")){
            if (!_STUEMAIL.contains("@")){
                errmessage += "<li>e000088</li>";
            }
            if (!_STUEMAIL.contains(".")){
                errmessage += "<li>e000089</li>";
            }
        }
        if (showSSN){
            if (_SIDNO.trim().length() < 7){
                errmessage += "<li>e000090</li>";
            }
            if (_SIDNO.trim().equals("0000000")){
                errmessage += "<li>e000091</li>";
            }
            if (_SSN.trim().equals("000000000")){
                errmessage += "<li>e000092</li>";
            }
            if (_SSN.trim().equals("111111111")){
                errmessage += "<li>e000093</li>";
            }
            if (_SSN.trim().equals("222222222")){
                errmessage += "<li>e000094</li>";
            }
            if (_SSN.trim().equals("333333333")){
                errmessage += "<li>e000095</li>";
            }
            if (_SSN.trim().equals("444444444")){
                errmessage += "<li>e000096</li>";
            }
            if (_SSN.trim().equals("555555555")){
                errmessage += "<li>e000097</li>";
            }
            if (_SSN.trim().equals("666666666")){
                errmessage += "<li>e000098</li>";
            }
            if (_SSN.trim().equals("777777777")){
                errmessage += "<li>e000099</li>";
            }
            if (_SSN.trim().equals("888888888")){
                errmessage += "<li>e000100</li>";
            }
            if (_SSN.trim().equals("999999999")){
                errmessage += "<li>e000101</li>";
            }
            if (_SSN.trim().equals("123456789")){
                errmessage += "<li>e000102</li>";
            }
        }
        if (_LNAME.trim().equals("")){
            errmessage += "<li>e000103</li>";
        }
        else if (_FNAME.trim().equals("")){
            errmessage += "<li>e000104</li>";
        }
        else if (_SIDNO.trim().equals("")){
            errmessage += "<li>e000105</li>";
        }
        else if (_GRADE.trim().equals("")){
            errmessage += "<li>e000106</li>";
        }
        else if (_GENDER.trim().equals("")){
            errmessage += "<li>e000107</li>";
        }
        else if (_ETHNIC.trim().equals("")){
            errmessage += "<li>e000108</li>";
        }
        else if (_BIRTHDATE.trim().equals("")){
           errmessage += "<li>e000109</li>"; 
        }
        else if (_CURRREC == 0){
            if (_EDATE.trim().equals("")){
                errmessage += "<li>e000110</li>";
            }
            else if (_ECODE.trim().equals("")){
                errmessage += "<li>e000111</li>";
            }
        }
        if ((!_ECODE.trim().equals("") || !_EDATE.trim().equals(""))
                &&
                (_EDATE.trim().equals("") || _ECODE.trim().equals(""))){
            errmessage += "<li>e000112</li>";
        }
        if ((!_LCODE.trim().equals("") || !_LDATE.trim().equals(""))
                && (_LDATE.trim().equals("") || _LCODE.trim().equals(""))){
            errmessage += "<li>e000113</li>";
        }
        //Check for duplicate information
        try{
            String checklname = "";
            String checkfname = "";
            String checkbirthdate = "";
            String checksidno = "";
            String checkssn = "";
            int checkrecnum = 0;
            String currssn = _SSN.trim();
            String currlname = _LNAME.trim();
            _FNAME.trim();
            String currbdate = _BIRTHDATE.trim();
            String currsidno = _SIDNO.trim();
            String dupCheck = "select recnum,stlname,stfname,stold,stsidno,stbirthdate," +
                    "stssn,stedate,stldate,styear from stu0001 where stssn = '"+currssn.replace("'", "''")+"' " +
                    "and stdistrict = '"+String.valueOf(_DISTRICT).replace("'", "''")+"'";
            ResultSet duprs = dlink.executeQuery(dupCheck, false);
            if (duprs.last()){
                checklname = "";
                checkfname = "";
                checksidno = "";
                checkbirthdate = "";
                checkssn = "";
                checkrecnum = 0;
                checkrecnum = duprs.getInt("recnum");
                if (duprs.getString("stlname") != null)
                    checklname = duprs.getString("stlname");
                if (duprs.getString("stfname") != null)
                    checkfname = duprs.getString("stfname");
                if (duprs.getString("stsidno") != null)
                    checksidno = duprs.getString("stsidno");
                if (duprs.getString("stbirthdate") != null)
                    checkbirthdate = formatDate(duprs.getDate("stbirthdate"));
                if (duprs.getString("stssn") != null)
                    checkssn = duprs.getString("stssn");
                checklname = checklname.trim();
                checkfname = checkfname.trim();
                checksidno = checksidno.trim();
                checkbirthdate = checkbirthdate.trim();
                checkssn = checkssn.trim();
                if (checkrecnum != _CURRREC){
                    if (_CURRREC == 0){
                        if (currlname.equals(checklname) && currsidno.equals(checksidno) &&
                                currbdate.equals(checkbirthdate)){
                            //record is a duplicate
                        }
                        if (!currlname.equals(checklname)){
                            errmessage += "<li>e000114: \n" + checklname + ", " + checkfname +
                                    ": " + checksidno + "\n" + "e000115";
                        }
                        else if (!currsidno.equals(checksidno)){
                            errmessage += "<li>e000114: \n" + checklname + ", " + checkfname +
                                    ": " + checksidno + "\n" + "e000116</li>";
                        }

                    }//current rec == 0
                }
            }//record found
        }
        catch (SQLException e){
            e.printStackTrace();
            errmessage = e.getMessage();
        }
        try{
            String checklname = "";
            String checkfname = "";
            String checkbirthdate = "";
            String checksidno = "";
            String checkssn = "";
            String checkoldssn = "";
            int checkrecnum = 0;
            String currsidno = _SIDNO.trim();
            String currlname = _LNAME.trim();
            String currfname = _FNAME.trim();
            String currbirthdate = _BIRTHDATE.trim();
            String currssn = _SSN.trim();
            String dupCheck = "select recnum, stlname, stfname, stold, stsidno, stbirthdate, stssn, stoldssn " +
                "from stu0001 where stsidno = '"+currsidno.replace("'", "''")+"' and stdistrict = '"+String.valueOf(_DISTRICT).replace("'", "''")+"' and " +
                "stsidno != '"+String.valueOf(oldsidno).replace("'", "''")+"'";
            ResultSet duprs = dlink.executeQuery(dupCheck, false);
            boolean founddupe = false;
            int rows = 0;
            if(duprs.last()) {
                rows = duprs.getRow();
            }
            if(rows > 0) {
                founddupe = true;
            }
            if(!founddupe) {
                duprs = dlink.executeQuery(dupCheck, true);
                if(duprs.last()) {
                    rows = duprs.getRow();
                    if(rows > 0) {
                        founddupe = true;
                    }
                }
            }
            if(founddupe){
                checklname = "";
                checkfname = "";
                checksidno = "";
                checkbirthdate = "";
                checkssn = "";
                checkoldssn = "";
                checkrecnum = 0;
                checkrecnum = duprs.getInt("recnum");
                if (duprs.getString("stlname") != null){
                    checklname = duprs.getString("stlname");
                }
                if (duprs.getString("stfname") != null){
                    checkfname = duprs.getString("stfname");
                }
                if (duprs.getString("stsidno") != null){
                    checksidno = duprs.getString("stsidno");
                }
                if (duprs.getString("stbirthdate") != null){
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    checkbirthdate = sdf.format(duprs.getDate("stbirthdate"));
                }
                if (duprs.getString("stssn") != null){
                    checkssn = duprs.getString("stssn");
                    checkoldssn = duprs.getString("stoldssn");
                }
                checklname = checklname.trim();
                checkfname = checkfname.trim();
                checksidno = checksidno.trim();
                checkbirthdate = checkbirthdate.trim();
                checkssn = checkssn.trim();
                if ((checkrecnum == _CURRREC || _CURRREC != 0) && _CURRREC != checkrecnum){
                    if (!currlname.equals(checklname)){
                        errmessage += "<li>e000117: \n" + checklname + ", " + checkfname + ": "
                                + checksidno + "\n" + "e000118</li>";
                    }
                    else if (!showSSN){
                        if (!currfname.equals(checkfname)){
                            errmessage += "<li>e000117: \n" + checklname + ", " + checkfname + ": "
                                + checksidno + "\n" + "e000118</li>";
                        }
                        else if (!currbirthdate.equals(checkbirthdate)){
                            errmessage += "<li>e000117: \n" + checklname + ", " + checkfname + ": "
                                + checksidno + "\n" + "e000120</li>";
                        }
                    }
                    else if (!currssn.equals(checkssn) || currssn.equals("checkoldssn")){
                        errmessage += "<li>e000117: \n" + checklname + ", " + checkfname + ": "
                                + checksidno + "\n" + "e000119</li>";
                    }
                }
            }
        }
        catch (SQLException e){
            e.printStackTrace();
            errmessage = e.getMessage();
        }
        try{
            String checklname = "";
            String checkfname = "";
            String checkbirthdate = "";
            String checksidno = "";
            String checkssn = "";
            String checkoldssn = "";
            int checkrecnum = 0;
            String currssn = _SSN.trim();
            String currlname = _LNAME.trim();
            String currfname = _FNAME.trim();
            String currbirthdate = _BIRTHDATE.trim();
            _SIDNO.trim();
            String dupCheck = "select recnum, stlname, stfname, stold, stsidno, stbirthdate, stssn, stoldssn " +
                "from stu0001 where stssn = '"+currssn.replace("'", "''")+"' and stdistrict = '"+String.valueOf(_DISTRICT).replace("'", "''")+"' and " +
                "stssn != '"+String.valueOf(oldssn).replace("'", "''")+"'";
            ResultSet duprs = dlink.executeQuery(dupCheck, false);
            boolean founddupe = false;
            int rows = 0;
            if(duprs.last()) {
                rows = duprs.getRow();
            }
            if(rows > 0) {
                founddupe = true;
            }
            if(!founddupe) {
                duprs = dlink.executeQuery(dupCheck, true);
                if(duprs.last()) {
                    rows = duprs.getRow();
                    if(rows > 0) {
                        founddupe = true;
                    }
                }
            }
            if(founddupe){
                checklname = "";
                checkfname = "";
                checksidno = "";
                checkbirthdate = "";
                checkssn = "";
                checkoldssn = "";
                checkrecnum = 0;
                checkrecnum = duprs.getInt("recnum");
                if (duprs.getString("stlname") != null){
                    checklname = duprs.getString("stlname");
                }
                if (duprs.getString("stfname") != null){
                    checkfname = duprs.getString("stfname");
                }
                if (duprs.getString("stsidno") != null){
                    checksidno = duprs.getString("stsidno");
                }
                if (duprs.getString("stbirthdate") != null){
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    checkbirthdate = sdf.format(duprs.getDate("stbirthdate"));
                }
                if (duprs.getString("stssn") != null){
                    checkssn = duprs.getString("stssn");
                    checkoldssn = duprs.getString("stoldssn");
                }
                checklname = checklname.trim();
                checkfname = checkfname.trim();
                checksidno = checksidno.trim();
                checkbirthdate = checkbirthdate.trim();
                checkssn = checkssn.trim();
                if ((checkrecnum == _CURRREC || _CURRREC != 0) && _CURRREC != checkrecnum){
                    if (!currlname.equals(checklname)){
                        errmessage += "<li>e000114: \n" + checklname + ", " + checkfname + ": "
                                + checksidno + "\n" + "e000118</li>";
                    }
                    else if (!currfname.equals(checkfname)){
                        errmessage += "<li>e000114: \n" + checklname + ", " + checkfname + ": "
                                + checksidno + "\n" + "e000118</li>";
                    }
                    else if (!currbirthdate.equals(checkbirthdate)){
                        errmessage += "<li>e000114: \n" + checklname + ", " + checkfname + ": "
                                + checksidno + "\n" + "e000120</li>";
                    }

                }
            }
        }
        catch (SQLException e){
            e.printStackTrace();
            errmessage = e.getMessage();
        }
        Date checkedate = null;
        Date checkldate = null;
        Date checkbirthdate = null;
        Date checkusentry = null;
        if (!_EDATE.trim().equals("")){
            checkedate = parseDate(_EDATE);
        }
        if (!_LDATE.trim().equals("")){
            checkldate = parseDate(_LDATE);
        }
        if (!_BIRTHDATE.trim().equals("")){
            checkbirthdate = parseDate(_BIRTHDATE);
        }
        if (!_USENTRYDATE.trim().equals("")){
            checkusentry = parseDate(_USENTRYDATE);
        }
        
        if (checkedate != null && checkldate != null){
            if (checkldate.before(checkedate)){
                errmessage += "<li>e000121</li>";
            }
        }
        int instdate = 0;
        if (checkedate != null){
            instdate = gid.checkDay(checkedate, stuSchool, _DISTRICT, _YEAR);
        }
        if (instdate == 1){
            errmessage += "<li>e000127: " + StringUtil.scrub(_EDATE) + " e000122</li>";
        }
        if (instdate == 2 || instdate == 3){
            errmessage += "<li>e000127: " + StringUtil.scrub(_EDATE) + " e000123</li>";
        }
        instdate = 0;
        if (checkldate != null){
            instdate = gid.checkDay(checkldate, stuSchool, _DISTRICT, _YEAR);
        }
        if (instdate == 1){
            errmessage += "<li>e000128: " + StringUtil.scrub(_LDATE) + " e000122</li>";
        }
        if (instdate == 2 || instdate == 3){
            errmessage += "<li>e000128: " + StringUtil.scrub(_LDATE) + " e000123</li>";
        }
        String sidnoTest = _SIDNO;
        int sidnoLength = sidnoTest.length();
        if (sidnoLength < 7){
            errmessage += "<li>e000124</li>";
        }
        String ssnTest = _SSN;
        if (showSSN){
            if (country.trim().equals("TH")){
                if (ssnTest.length() != 13){
                    errmessage += "<li>e000129: " + StringUtil.scrub(_SSN) + "e000125</li>";
                }
            }
            else{
                if (ssnTest.length() != 9){
                    errmessage += "<li>e000129: " + StringUtil.scrub(_SSN) + "e000126</li>";
                }
            }
        }
        if (checkbirthdate != null){
            boolean testdate = checkFutDate(checkbirthdate);
            boolean testbdate = checkBdateGrade(checkbirthdate, dlink, _GRADE);
            if (testdate){
                errmessage += "<li>e000130 " + StringUtil.scrub(_BIRTHDATE) + " e000131</li>";
            }
            if (testbdate){
                warnmessage = "w000031</li>";
            }
        }
        if (checkusentry != null){
            boolean testdate = checkFutDate(checkusentry);
            if (testdate){
                errmessage += "<li>e000132 " + StringUtil.scrub(_USENTRYDATE) + " e000131</li>";
            }
        }
        if (_LEPFUND.trim().equals("") && _LEPPROF.trim().startsWith("02")){
            errmessage += "<li>e000133</li>";
        }
        if ((_LANGUAGE.trim().equals("") || _LANGUAGE.trim().startsWith("034")) && _LEPPROF.trim().startsWith("02")){
            errmessage += "<li>e002755</li>";
        }

        String currecode = _ECODE;
        String currlcode = _LCODE;

        if (currecode == null){
            currecode = "";
        }
        if (currlcode == null){
            currlcode = "";
        }
        currecode = currecode.trim();
        currlcode = currlcode.trim();
        if (currecode.length() > 2 &&
                (
                    currecode.startsWith("E1") ||
                    currlcode.startsWith("L0")
                )
               ){
            boolean warn = false;
            boolean warnl0 = false;
            try{
                ResultSet rs = dlink.executeQuery("select spstate from sponsor where spyear='"+
                        String.valueOf(_YEAR).replace("'", "''")+"' and spschool = '"+String.valueOf(_SCHOOL).replace("'", "''")+"' and spdistrict = '"+String.valueOf(_DISTRICT).replace("'", "''")+"'", false);
                if (rs.first() && rs.getString("spstate").equals("LA")){
                    //calendar check
                    String calSql = "select clstart from calendar where clschool='"+String.valueOf(_SCHOOL).replace("'", "''")+"' " +
                            "and clyear = '" + String.valueOf(_YEAR).replace("'", "''") + "' and cltype = '10' and cldistrict = '"+
                            String.valueOf(_DISTRICT).replace("'", "''")+"'";
                    ResultSet calrs = dlink.executeQuery(calSql, false);
                    if (calrs.first()){
                        Date start = calrs.getDate("clstart");
                        if (!_EDATE.equals("")){
                            Date checkdate = parseDate(_EDATE);
                            if (currecode.startsWith("E1") && checkdate.after(start)){
                                warn = true;
                            }
                        }
                        if (!_LDATE.equals("")){
                            Date checkl0ldate = parseDate(_LDATE);
                            if (currlcode.startsWith("L0") && checkl0ldate.after(start)){
                                warnl0 = true;
                            }
                        }
                    }
                    else{
                        calSql = "select clstart from calendar where (clschool='' or clschool " +
                                "is null or clschool='700') and clyear = '" + String.valueOf(_YEAR).replace("'", "''") + "' and " +
                                "cltype = '10' and cldistrict = '"+String.valueOf(_DISTRICT).replace("'", "''")+"'";
                        ResultSet calrs2 = dlink.executeQuery(calSql, false);
                        if (calrs2.first()){
                            Date start = calrs2.getDate("clstart");
                            if (!_EDATE.equals("")){
                                Date checkdate = parseDate(_EDATE);
                                if (currecode.startsWith("E1") && checkdate.after(start)){
                                    warn = true;
                                }
                            }
                            if (!_LDATE.equals("")){
                                Date checkl0ldate = parseDate(_LDATE);
                                if (currlcode.startsWith("L0") && checkl0ldate.after(start)){
                                    warnl0 = true;
                                }
                            }
                        }
                    }
                }
            }
            catch(Exception e){
                errmessage = e.getMessage();
            }
            if (warn){
                warnmessage = "w000032";
            }
            if (warnl0){
                warnmessage = "w000033";
            }
        }
        if (checkbirthdate != null && checkedate != null){
            if (checkedate.before(checkbirthdate)){
                errmessage += "<li>e000134</li>";
            }
        }
        /**
         * Check for conflicting discipline records
         */
        try{
            //check for PD in discpline after enrolldate and not match date
            String stuYear = calcBegYear(_YEAR);
            String startDate = stuYear + "-07-01";
            String endYear = calcEndYear(_YEAR);
            String endDate = endYear + "-06-30";
            String sql = "select * from discipline where diisimport = false and " +
                    "disidno = '" + String.valueOf(_SIDNO).replace("'", "''") + "' and dirdate >= '" + startDate + "' and " +
                    "dirdate <= '" + endDate + "' and dischool = '" + String.valueOf(stuSchool).replace("'", "''") + "' and " +
                    "didistrict = '" + String.valueOf(_DISTRICT).replace("'", "''") + "'";
            ResultSet diRs = dlink.executeQuery(sql);

            
            String stuSql = "select case when stedate is null then '"+startDate+"' else stedate end as stedate, " +
                    "case when stldate is null then '" + endDate + "' else stldate end as stldate from stu0001 " +
                    "where styear = '" + String.valueOf(_YEAR).replace("'", "''") + "' and stschool = '" + String.valueOf(stuSchool).replace("'", "''") + "' and stdistrict = '" +
                    String.valueOf(_DISTRICT).replace("'", "''") + "' and stsidno = '" + String.valueOf(_SIDNO).replace("'", "''") + "' and recnum != '" + _CURRREC + "' " +
                    "order by stedate";
            ResultSet stuRS = dlink.executeQuery(stuSql);
            PamsData stuPD = miscRS2PD.miscRS2PD(stuRS);

            java.util.Vector row = new java.util.Vector(1,1);
            row.addElement(checkedate);
            if (checkedate == null){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                java.util.Date tempEdate = sdf.parse(startDate);
                row.addElement(tempEdate);
            }
            if (checkldate == null){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                java.util.Date tempLdate = sdf.parse(endDate);
                row.addElement(tempLdate);
            }
            else{
                row.addElement(checkldate);
            }
            stuPD.addRow(row);

            while(diRs.next()){
                java.sql.Date rdate = diRs.getDate("dirdate");
                java.sql.Date act1Date = diRs.getDate("diact1date");
                java.sql.Date act2Date = diRs.getDate("diact2date");
                java.sql.Date act3Date = diRs.getDate("diact3date");
                java.sql.Date act4Date = diRs.getDate("diact4date");
                java.sql.Date fromDate = diRs.getDate("difromdate");
                java.sql.Date ofromDate = diRs.getDate("diofromdate");
                java.sql.Date exphDate = diRs.getDate("diexphdate");
                java.sql.Date busstart = diRs.getDate("dibusstart");
                java.sql.Date busend = diRs.getDate("dibusend");
                java.sql.Date hearingDate = diRs.getDate("dihearingdate");

                boolean goodRecord = false;
                goodRecord = checkDiscRecord(rdate, stuPD);
                if (!goodRecord){
                    errmessage += "<li>e000135</li>";
                }
                goodRecord = checkDiscRecord(act1Date, stuPD);
                if (!goodRecord){
                    errmessage += "<li>e000136</li>";
                }
                goodRecord = checkDiscRecord(act2Date, stuPD);
                if (!goodRecord){
                    errmessage += "<li>e000136</li>";
                }
                goodRecord = checkDiscRecord(act3Date, stuPD);
                if (!goodRecord){
                    errmessage += "<li>e000136</li>";
                }
                goodRecord = checkDiscRecord(act4Date, stuPD);
                if (!goodRecord){
                    errmessage += "<li>e000136</li>";
                }
                goodRecord = checkDiscRecord(fromDate, stuPD);
                if (!goodRecord){
                    errmessage += "<li>e000137</li>";
                }
                goodRecord = checkDiscRecord(ofromDate, stuPD);
                if (!goodRecord){
                    errmessage += "<li>e000138</li>";
                }
                goodRecord = checkDiscRecord(exphDate, stuPD);
                if (!goodRecord){
                    errmessage += "<li>e000139</li>";
                }
                goodRecord = checkDiscRecord(busstart, stuPD);
                if (!goodRecord){
                    errmessage += "<li>e000140</li>";
                }
                goodRecord = checkDiscRecord(busend, stuPD);
                if (!goodRecord){
                    errmessage += "<li>e000140</li>";
                }
                goodRecord = checkDiscRecord(hearingDate, stuPD);
                if (!goodRecord){
                    errmessage += "<li>e000141</li>";
                }
            } //end of while
        }
        catch(Exception e){
            e.printStackTrace();
        }
        messageV.addElement(errmessage);
        messageV.addElement(warnmessage);
        return messageV;
    }

    private static boolean checkDiscRecord(Date testDate, PamsData stuPD) {
        boolean goodRecord = false;
        
        if(testDate == null) {
            return true;
        }
        
        
        try {
            stuPD.beforeFirst();
            while(stuPD.next()) {
                Date edate = (Date) stuPD.getObject("stedate");
                Date ldate = (Date) stuPD.getObject("stldate");

                if(testDate.equals(edate)) {
                    goodRecord = true;
                }

                if(testDate.after(edate) && (testDate.before(ldate) || testDate.equals(ldate))) {
                    goodRecord = true;
                }
                
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return goodRecord;
    }

    public static String formatDate(Date checkDate) {
        String blank = "";
        if(checkDate == null) {
            return blank;
        }
        SimpleDateFormat newformat = new SimpleDateFormat("MM/dd/yyyy"); 
        String formattedDate = newformat.format(checkDate);
        return formattedDate;
    }

    public static Date parseDate(String checkDate) {
        Date parsedDate = null;
        if(checkDate == null) {
            return parsedDate;
        }
        SimpleDateFormat newformat = new SimpleDateFormat("MM/dd/yyyy"); 
        SimpleDateFormat newformat2 = new SimpleDateFormat("yyyy-MM-dd"); 
        try {
            parsedDate = newformat.parse(checkDate);
        } catch (Exception e) {
            try {
                parsedDate = newformat2.parse(checkDate);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return parsedDate;
    }

    private static boolean checkFutDate(Date checkDate) {
        Date currDate = new Date();
        if(checkDate.after(currDate)) {
            return true;
        }
        return false;
    }

    private static boolean checkBdateGrade(Date checkDate, PCLDataLink dlink, String gradeText) {
        boolean overage = false;
        String grade = gradeText;
        if(grade == null) {
            grade = "";
        }
        int grd = Integer.parseInt(grade);
        
        int maxage = grd + 7; // expected age for the grade

        String curryear="", birthyear="";
        Date currDate = new Date();
        try {
            String dateSql = "select current_date";
            ResultSet dateRs = dlink.executeQuery(dateSql,false);
            if(dateRs.first()) {
                currDate = dateRs.getDate(1);
            }
            SimpleDateFormat csdf = new SimpleDateFormat("yyyy"); 
            SimpleDateFormat bsdf= new SimpleDateFormat("yyyy"); 

            curryear = csdf.format(currDate);
            birthyear = csdf.format(checkDate);
            
            int cyear = Integer.parseInt(curryear);
            int byear = Integer.parseInt(birthyear);
            
            int age = cyear - byear;
            if((maxage - 2) > age) {
                overage = true; 
            }
            
            if((maxage + 2) < age) {
                overage = true; 
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return overage;
    }

    private static void displayError(String error) {
        
    }

    private static boolean findMatch(String rssn, String rlname, String year, PCLDataLink dlink, String district) {
        boolean match = false;
        String curryear = year;

        String sql = "select stlname,stssn from stu0001 where styear = '"+String.valueOf(curryear).replace("'", "''")+"' and " +
                "stssn = '"+String.valueOf(rssn).replace("'", "''")+"' and stdistrict = '"+String.valueOf(district).replace("'", "''")+"' and stldate is null";
        
        try {

            ResultSet matchRs = dlink.executeQuery(sql,false);
            while(matchRs.next()) {
                String fileLname = matchRs.getString("stlname");

                if(rlname == null) {
                    rlname = "";
                }
                if(fileLname == null) {
                    fileLname = "";
                }
                rlname = rlname.trim();
                fileLname = fileLname.trim();
                
                if(fileLname.equals(rlname)) {
                    match = true;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return match;
    }

    private static void loadKatRecords(ResultSet rs, String table, String tablesidno, String tabledistrict, String tableschool, String ordisnum, String orschnum, PCLDataLink dlink, String sidno, String district, String school) {
        tablesidno = tablesidno.trim();
        tabledistrict = tabledistrict.trim();
        tableschool = tableschool.trim();
        ordisnum = ordisnum.trim();
        orschnum = orschnum.trim();
         
        try {
            while(rs.next()) {
                String insertSql = "INSERT INTO " + table + " ";
                String elements = "(";
                String values = ") VALUES (";
                String ending = ")";
                int columns = rs.getMetaData().getColumnCount();
                String data = "";
                String element = "";
                for(int col = 1; col <= columns; col++){
                    element = rs.getMetaData().getColumnName(col);
                    data = rs.getString(col);
                    if(!element.equals("recnum") && !element.equals("trcorcode")){

                        if(element.equals("trnewcorcode"))  {
                            element = "trcorcode";
                            data = rs.getString(col);
                        }
                        
                        if(!element.equals("trcomm1")){
                            if(element.equals("trnewcomm1")) {
                                element = "trcomm1";
                                data = rs.getString(col);
                            }
                            elements = elements + element + ",";
                            if(element.equals(tablesidno)) {
                                data = sidno;
                            }
                            if(element.equals(tabledistrict)) {
                                data = district;
                            }
                            if(element.equals(tableschool)) {
                                data = school;
                            }
                            if(element.equals("atsitecode")) {
                                data = ordisnum+orschnum;
                            }
                            
                            if(element.equals("disitecode")) {
                                data = ordisnum+orschnum;
                            }
                            
                            if(element.equals("grsitecode")) {
                                data = ordisnum+orschnum;
                            }
                            
                            
                            if(element.equals("atisimport")) {
                                data = "true";
                            }
                            
                            if(element.equals("diisimport")) {
                                data = "true";
                            }
                            
                            if(element.equals("grisimport")) {
                                data = "true";
                            }
                            
                            if(element.equals("trisimport")) {
                                data = "true";
                            }
                            
                            if(element.equals("tsisimport")) {
                                data = "true";
                            }
                            
                            if(element.equals("dieventid")) {
                                data = null;
                            }
                            
                            if(element.equals("trsitecode")) {
                                if(data == null || data.trim().equals("")) {
                                    data = ordisnum+orschnum;
                                }
                            }
                            
                            
                            if(data == null) {
                                values = values + "null,";
                            } else {
                                values = values + "'" + data.replace("'", "''") + "',";
                            }
                        }
                    }
                }
                elements = elements.substring(0, elements.length()-1);
                values = values.substring(0, values.length()-1);
                dlink.executeUpdate(insertSql + elements + values + ending, false);
                
            }   
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private static String checkAlreadyExists(String rsdssn, String lname, String bdate, PCLDataLink dlink, String district) {
        String data = "";
        String ssnsql = "select stsidno from stu0001 where stssn = '"+String.valueOf(rsdssn).replace("'", "''")+"' and stlname = '"+String.valueOf(lname).replace("'", "''")+"' " +
                "and stbirthdate = '"+String.valueOf(bdate).replace("'", "''")+"' and stdistrict = '"+String.valueOf(district).replace("'", "''")+"'";

        try {
            ResultSet ssnRs = dlink.executeQuery(ssnsql, false);
            if(ssnRs.first()) {
                String tmpsidno = ssnRs.getString("stsidno");
                if(tmpsidno == null) {
                    tmpsidno = "";
                }
                tmpsidno = tmpsidno.trim();
                data = tmpsidno;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    private static String getSiteName(String site, PCLDataLink dlink) {
        String data = "";
        String sql = "select schoolname from sitecodes where school = '"+String.valueOf(site).replace("'", "''")+"'";
        try {
            ResultSet rs = dlink.executeQuery(sql,false);
            if(rs.first()) {
                String schoolName = rs.getString("schoolname");
                data = site + schoolName;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return data;
    }

	public static PamsData searchData(final Connection con,
			final HashMap param, final secAdd sa) {
		final PCLDataLink dlink = new PCLDataLink(con);
		final PamsData returnData = new PamsData();

		// Single quotes are doubled so the values stay inside their SQL literals
		final String year = param.get("year") == null ? null
				: ((String) param.get("year")).replace("'", "''");
		final String district = param.get("district") == null ? null
				: ((String) param.get("district")).replace("'", "''");
		final String school = param.get("school") == null ? null
				: ((String) param.get("school")).replace("'", "''");
		String search = (String) param.get("search");
		String grades = StringUtil.scrub((String) param.get("grades"));
		grades = StringUtil.formatCSV(grades);
		boolean activeOnly = false;
		try {
			activeOnly = (Boolean) param.get("active");
		} catch (final Exception e) {
			e.printStackTrace();
		}

		final String originalSearch = search;
		search = (search != null ? search.trim() : "");
		search = search.toUpperCase();
		search = search.replace("'", "''");

		String sql = "select styear,stlname,stfname,stmidname,stsuffix,stbirthdate,sthomeroom,stsidno,stssn,stschool,"
				+ "'('"
				+ " || coalesce(sthphone,'') || ') '"
				+ " || case when length(sthphone1) = 7 then substring(sthphone1,0,4) || '-' || substring(sthphone1,4,7) else sthphone1 end as sthphone,"
				+ "'('"
				+ " || coalesce(ststucellph,'') || ') '"
				+ " || case when length(ststucellph1) = 7 then substring(ststucellph1,0,4) || '-' || substring(ststucellph1,4,7) else ststucellph1 end as ststucell,stglname,stgfname,stgmidname,"
				+ "'('"
				+ " ||coalesce(stghomeph,'') || ') '|| case when length(stghomeph1) = 7 then substring(stghomeph1,0,4) || '-' || substring(stghomeph1,4,7) else stghomeph1 end as stghomeph,"
				+ "'('"
				+ " ||coalesce(stgworkph,'') || ') '|| case when length(stgworkph1) = 7 then substring(stgworkph1,0,4) || '-' || substring(stgworkph1,4,7) else stgworkph1 end as stgworkph,"
				+ "'('"
				+ " ||coalesce(stgcellph,'') || ') '|| case when length(stgcellph1) = 7 then substring(stgcellph1,0,4) || '-' || substring(stgcellph1,4,7) else stgcellph1 end as stgcellph,stflname,stffname,stfmidname,"
				+ "'('"
				+ " ||coalesce(stfhomeph,'') || ') '|| case when length(stfhomeph1) = 7 then substring(stfhomeph1,0,4) || '-' || substring(stfhomeph1,4,7) else stfhomeph1 end as stfhomeph,"
				+ "'('"
				+ " ||coalesce(stfworkph,'') || ') '|| case when length(stfworkph1) = 7 then substring(stfworkph1,0,4) || '-' || substring(stfworkph1,4,7) else stfworkph1 end as stfworkph,"
				+ "'('"
				+ " ||coalesce(stfcellph,'') || ') '|| case when length(stfcellph1) = 7 then substring(stfcellph1,0,4) || '-' || substring(stfcellph1,4,7) else stfcellph1 end as stfcellph,stmlname,stmfname,stmmidname,"
				+ "'('"
				+ " ||coalesce(stmhomeph,'') || ') '|| case when length(stmhomeph1) = 7 then substring(stmhomeph1,0,4) || '-' || substring(stmhomeph1,4,7) else stmhomeph1 end as stmhomeph,"
				+ "'('"
				+ " ||coalesce(stmworkph,'') || ') '|| case when length(stmworkph1) = 7 then substring(stmworkph1,0,4) || '-' || substring(stmworkph1,4,7) else stmworkph1 end as stmworkph,"
				+ "'('"
				+ " ||coalesce(stmcellph,'') || ') '|| case when length(stmcellph1) = 7 then substring(stmcellph1,0,4) || '-' || substring(stmcellph1,4,7) else stmcellph1 end as stmcellph,"
				+ "'('"
				+ " ||coalesce(stecellph,'') || ') '|| case when length(stecellph1) = 7 then substring(stecellph1,0,4) || '-' || substring(stecellph1,4,7) else stecellph1 end as stecellph,"
				+ "'('"
				+ " ||coalesce(steworkph,'') || ') '|| case when length(steworkph1) = 7 then substring(steworkph1,0,4) || '-' || substring(steworkph1,4,7) else steworkph1 end as steworkph,"
				+ "'('"
				+ " ||coalesce(stehomeph,'') || ') '|| case when length(stehomeph1) = 7 then substring(stehomeph1,0,4) || '-' || substring(stehomeph1,4,7) else stehomeph1 end as stehomeph,"
				+ " coalesce(ststuemail,'') as ststuemail, "
				+ " coalesce(stgemail,'') as stgemail, "
				+ " coalesce(stfemail,'') as stfemail, "
				+ " coalesce(stmemail,'') as stmemail,"
				+ " stgrade,ststateid,recnum"
				+ " from stu0001 where stdistrict = '" + district + "' ";

		if (!year.equals("ALL"))
			sql += " and styear = '" + year + "'";
		if (!school.equals("700") && year.equals("ALL"))
			sql += " and ( stschool = '"
					+ school
					+ "' or ( stsidno in (select distinct scsidno from schedprd,resource where scyear=reyear "
					+ "and scdistrict=redistrict and redistrict='" + district
					+ "' and scschool = reschool and revocdistrict='"
					+ district + "' " + "and revocschool in ('" + school
					+ "') and resection = scsec and resection in (select distinct resection from resource where "
					+ "redistrict='" + district + "' and reschool in ('"
					+ school + "') and reisremote = true)))) ";
		if (!school.equals("700") && !year.equals("ALL"))
			sql += " and ( stschool = '"
					+ school
					+ "' or ( styear='"
					+ year
					+ "' and stsidno in (select distinct scsidno from schedprd,resource where scyear=reyear and reyear='"
					+ year + "' "
					+ "and scdistrict=redistrict and redistrict='" + district
					+ "' and scschool = reschool and revocdistrict='"
					+ district + "' " + "and revocschool in ('" + school
					+ "') and resection = scsec and resection in (select distinct resection from resource where reyear='"
					+ year + "' and redistrict='" + district + "' and "
					+ "reschool in ('" + school + "') and reisremote = true)))) ";
		if (!grades.equals("''"))
			sql += " and stgrade in (" + grades + ") ";
		if (activeOnly)
			sql += " and stlcode is null ";

		final String storesql = sql;

		if (search.contains(",")) {
			String lname = search
					.substring(0, search.indexOf(","));
			lname = (lname != null ? lname.trim() : "");
			String fname = search.substring(search.indexOf(",") + 1, search
					.length());
			fname = (fname != null ? fname.trim() : "");

			sql += "and (";
			sql += "(stlname like '%" + lname + "%' and stfname like '%"
					+ fname + "%')";
			sql += " or (stglname like '%" + lname + "%' and stgfname like '%"
					+ fname + "%')";
			sql += " or (stflname like '%" + lname + "%' and stffname like '%"
					+ fname + "%')";
			sql += " or (stmlname like '%" + lname + "%' and stmfname like '%"
					+ fname + "%')";
			sql += ") ";
		} else if (search.contains(" ")) {
			String fname = search
					.substring(0, search.indexOf(" "));
			fname = (fname != null ? fname.trim() : "");
			String lname = search.substring(search.indexOf(" ") + 1, search
					.length());
			lname = (lname != null ? lname.trim() : "");
			String search2 = search.replaceAll(" ", "");
			search2 = search2.replace('(', ' ');
			search2 = search2.replace(')', ' ');
			search2 = search2.replaceAll("-", "");
			search2 = search2.trim();

			sql += "and (";
			sql += "(stlname like '%" + lname + "%' and stfname like '%"
					+ fname + "%')";
			sql += " or (stglname like '%" + lname + "%' and stgfname like '%"
					+ fname + "%')";
			sql += " or (stflname like '%" + lname + "%' and stffname like '%"
					+ fname + "%')";
			sql += " or (stmlname like '%" + lname + "%' and stmfname like '%"
					+ fname + "%')";

			sql += " or coalesce(sthphone,'') || coalesce(sthphone1,'') like '%"
					+ search2 + "%' or sthphone1 like '%" + search2 + "%'";
			sql += " or coalesce(ststucellph,'') || coalesce(ststucellph1,'') like '%"
					+ search2
					+ "%' or ststucellph1 like '%"
					+ search2
					+ "%'";
			sql += " or coalesce(stghomeph,'') || coalesce(stghomeph1,'') like '%"
					+ search2 + "%' or stghomeph1 like '%" + search2 + "%'";
			sql += " or coalesce(stgworkph,'') || coalesce(stgworkph1,'') like '%"
					+ search2 + "%' or stgworkph1 like '%" + search2 + "%'";
			sql += " or coalesce(stgcellph,'') || coalesce(stgcellph1,'') like '%"
					+ search2 + "%' or stgcellph1 like '%" + search2 + "%'";
			sql += " or coalesce(stfhomeph,'') || coalesce(stfhomeph1,'') like '%"
					+ search2 + "%' or stfhomeph1 like '%" + search2 + "%'";
			sql += " or coalesce(stfworkph,'') || coalesce(stfworkph1,'') like '%"
					+ search2 + "%' or stfworkph1 like '%" + search2 + "%'";
			sql += " or coalesce(stfcellph,'') || coalesce(stfcellph1,'') like '%"
					+ search2 + "%' or stfcellph1 like '%" + search2 + "%'";
			sql += " or coalesce(stmhomeph,'') || coalesce(stmhomeph1,'') like '%"
					+ search2 + "%' or stmhomeph1 like '%" + search2 + "%'";
			sql += " or coalesce(stmworkph,'') || coalesce(stmworkph1,'') like '%"
					+ search2 + "%' or stmworkph1 like '%" + search2 + "%'";
			sql += " or coalesce(stmcellph,'') || coalesce(stmcellph1,'') like '%"
					+ search2 + "%' or stmcellph1 like '%" + search2 + "%'";
			sql += " or coalesce(stecellph,'') || coalesce(stecellph1,'') like '%"
					+ search2 + "%' or stecellph1 like '%" + search2 + "%'";
			sql += " or coalesce(steworkph,'') || coalesce(steworkph1,'') like '%"
					+ search2 + "%' or steworkph1 like '%" + search2 + "%'";
			sql += " or coalesce(stehomeph,'') || coalesce(stehomeph1,'') like '%"
					+ search2 + "%' or stehomeph1 like '%" + search2 + "%'";

			sql += ")";
		} else {
			search = search.replace('(', ' ');
			search = search.replace(')', ' ');
			search = search.replaceAll("-", "");
			search = search.trim();

			sql += "and (";
			sql += "stlname like '%" + search + "%'";
			sql += " or stfname like '%" + search + "%'";
			sql += " or stsidno like '%" + search + "%'";
			sql += " or stssn like '%" + search + "%'";
			sql += " or stinterfaceid like '%" + search + "%'";
			sql += " or ststateid like '%" + search + "%'";
			sql += " or stglname like '%" + search + "%'";
			sql += " or stgfname like '%" + search + "%'";
			sql += " or stflname like '%" + search + "%'";
			sql += " or stffname like '%" + search + "%'";
			sql += " or stmlname like '%" + search + "%'";
			sql += " or stmfname like '%" + search + "%'";
			sql += " or ststuemail like '%" + search + "%'";
			sql += " or upper(stgemail) like '%" + search + "%'";
			sql += " or upper(stfemail) like '%" + search + "%'";
			sql += " or upper(stmemail) like '%" + search + "%'";
			sql += " or coalesce(sthphone,'') || coalesce(sthphone1,'') like '%"
					+ search + "%' or sthphone1 like '%" + search + "%'";
			sql += " or coalesce(ststucellph,'') || coalesce(ststucellph1,'') like '%"
					+ search
					+ "%' or ststucellph1 like '%"
					+ search
					+ "%'";
			sql += " or coalesce(stghomeph,'') || coalesce(stghomeph1,'') like '%"
					+ search + "%' or stghomeph1 like '%" + search + "%'";
			sql += " or coalesce(stgworkph,'') || coalesce(stgworkph1,'') like '%"
					+ search + "%' or stgworkph1 like '%" + search + "%'";
			sql += " or coalesce(stgcellph,'') || coalesce(stgcellph1,'') like '%"
					+ search + "%' or stgcellph1 like '%" + search + "%'";
			sql += " or coalesce(stfhomeph,'') || coalesce(stfhomeph1,'') like '%"
					+ search + "%' or stfhomeph1 like '%" + search + "%'";
			sql += " or coalesce(stfworkph,'') || coalesce(stfworkph1,'') like '%"
					+ search + "%' or stfworkph1 like '%" + search + "%'";
			sql += " or coalesce(stfcellph,'') || coalesce(stfcellph1,'') like '%"
					+ search + "%' or stfcellph1 like '%" + search + "%'";
			sql += " or coalesce(stmhomeph,'') || coalesce(stmhomeph1,'') like '%"
					+ search + "%' or stmhomeph1 like '%" + search + "%'";
			sql += " or coalesce(stmworkph,'') || coalesce(stmworkph1,'') like '%"
					+ search + "%' or stmworkph1 like '%" + search + "%'";
			sql += " or coalesce(stmcellph,'') || coalesce(stmcellph1,'') like '%"
					+ search + "%' or stmcellph1 like '%" + search + "%'";
			sql += " or coalesce(stecellph,'') || coalesce(stecellph1,'') like '%"
					+ search + "%' or stecellph1 like '%" + search + "%'";
			sql += " or coalesce(steworkph,'') || coalesce(steworkph1,'') like '%"
					+ search + "%' or steworkph1 like '%" + search + "%'";
			sql += " or coalesce(stehomeph,'') || coalesce(stehomeph1,'') like '%"
					+ search + "%' or stehomeph1 like '%" + search + "%'";
			sql += ")";
		}
		sql += " order by stlname, stfname, stmidname, stedate desc, stldate, styear desc";

		try {
			final ResultSet rs = dlink.executeQuery(sql);
			final Vector headerV = new Vector(1, 1);

			// Then put the header in
			if (rs.first()) {
				for (int col = 0; col < rs.getMetaData().getColumnCount(); col++)
					headerV.addElement(rs.getMetaData().getColumnName(col + 1));
				returnData.set_HEADER(headerV);
			}

			// Then well get the data..
			rs.beforeFirst();
			while (rs.next()) {
				// One Record
				final Vector rowV = new Vector(1, 1);

				// Fill in the data
				for (int col = 0; col < rs.getMetaData().getColumnCount(); col++) {
					String data = StringUtil.scrub(rs.getString(col + 1));
					String searchField = data;
					searchField = searchField.replace('(', ' ');
					searchField = searchField.replace(')', ' ');
					searchField = searchField.replaceAll("-", "");
					searchField = searchField.trim();
					if (data.equals("()"))
						data = "";
					if (searchField.contains(search)
							|| search.contains(searchField))
						data = "<b>" + data + "</b>";
					searchField = searchField.replaceAll(" ", "");
					searchField = searchField.trim();
					if (searchField.contains(search)
							|| search.contains(searchField))
						data = "<b>" + data + "</b>";
					rowV.addElement(data);
				}
				returnData.addRow(rowV);
			}

		} catch (final Exception e) {
			e.printStackTrace();
		}

		// Second search, treating the search text as a birthdate
		try {
			sql = storesql;
			sql += " and stbirthdate = '" + search + "'";
			final ResultSet rs = dlink.executeQuery(sql);
			final Vector headerV = new Vector(1, 1);

			// Then put the header in
			if (rs.first()) {
				for (int col = 0; col < rs.getMetaData().getColumnCount(); col++)
					headerV.addElement(rs.getMetaData().getColumnName(col + 1));
				returnData.set_HEADER(headerV);
			}

			// Then well get the data..
			rs.beforeFirst();
			while (rs.next()) {
				// One Record
				final Vector rowV = new Vector(1, 1);

				// Fill in the data
				for (int col = 0; col < rs.getMetaData().getColumnCount(); col++) {
					String data = StringUtil.scrub(rs.getString(col + 1));
					final String columnName = rs.getMetaData().getColumnName(
							col + 1);
					if (columnName.equals("stbirthdate")) {
						Date testDate = new Date();
						testDate.setTime(rs.getDate(columnName).getTime());
						Date searchDate = new Date();
						try {
							final SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							searchDate = sdf.parse(originalSearch);
							if (searchDate.equals(testDate))
								data = "<b>" + data + "</b>";
						} catch (final Exception e) {
						}
						try {
							final SimpleDateFormat sdf = new SimpleDateFormat(
									"MM/dd/yyyy");
							searchDate = sdf.parse(search);
							if (searchDate.equals(testDate))
								data = "<b>" + data + "</b>";
						} catch (final Exception e) {
							e.printStackTrace();
						}
					}
					rowV.addElement(data);
				}
				returnData.addRow(rowV);
			}

		} catch (final Exception e) {
		}

		return returnData;

	}

	public static HashMap getBDLine(final HashMap param, final secAdd sa) {
		final HashMap BDLine = new HashMap();

		final SimpleDateFormat sdfSQL = new SimpleDateFormat("yyyy-MM-dd");
		final SimpleDateFormat sdfMDY = new SimpleDateFormat("MM/dd/yyyy");
		final SimpleDateFormat sdfDMY = new SimpleDateFormat("dd/MM/yyyy");

		try {
			final String birthdate = (String) param.get("stbirthdate");
			final java.util.Date bdate = sdfSQL.parse(birthdate);

			// Get the Country code from the secAdd Class
			if (sa.getCountry().equals("US")) {
				BDLine.put("stbirthdate", sdfMDY.format(bdate));
				final PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
				BDLine.put("stage", ageCalc.getAge() + "");
			} else {
				DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM,
						new Locale("th", "th"));
				final String nonUS = df.format(bdate);
				BDLine.put("staltbdate", nonUS);
				BDLine.put("stbirthdate", sdfDMY.format(bdate));
				final PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
				BDLine.put("stage", ageCalc.getAge() + "");
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return BDLine;
	}

    @SuppressWarnings("unchecked")
    public static PamsData saveOOZ(Connection con, HashMap param, secAdd sa)
    {
        PamsData pd = new PamsData();  // Class to return!
        PamsData errorsPD = new PamsData();  // PamsData to hold errors
        Vector resultV = new Vector(1, 1);

        Vector errorHeader = new Vector(1, 1);
        errorHeader.addElement("error");
        errorsPD.set_HEADER(errorHeader);

        // Wrap the connection in a data link:
        PCLDataLink dlink = new PCLDataLink(con);

        try
        {
            codeStoreRecord cs = (codeStoreRecord) param.get("codestore");

            // First we gotta get all the values:
            String recnum = cs.getRecnum();
            String district = cs.getCsdistrict();
            String school = cs.getCsschool();
            String year = cs.getCsyear();
            String sidno = cs.getCssidno();
            String type = "OOZ";  // Make sure that that it's OOZ.
            String code = cs.getCscode();
            String begindate = cs.getCsapproveddate();
            String enddate = cs.getCsenddate();
            String refsite = cs.getCsrefsite();
            String zonesite = cs.getCsbegintype();
            String add1 = cs.getCsadd1();
            String user = sa.getUserName();
            String comment = cs.getCscomment();
            String csuuid = cs.getCsuuid();

            String nowStr = "";
            Date nowDate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try
            {
                nowStr = sdf.format(nowDate);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (recnum.equals(""))
            {
                // Then we gotta add a new record to code store.
                district = fixData(cs.getCsdistrict());
                school = fixData(cs.getCsschool());
                year = fixData(cs.getCsyear());
                sidno = fixData(cs.getCssidno());
                type = fixData("OOZ");
                code = fixData(cs.getCscode());
                begindate = fixData(cs.getCsapproveddate());
                enddate = fixData(cs.getCsenddate());
                refsite = fixData(cs.getCsrefsite());
                zonesite = fixData(cs.getCsbegintype());
                add1 = fixData(cs.getCsadd1());
                user = fixData(user);
                nowStr = fixData(nowStr);
                comment = fixData(comment);
                if (csuuid.equals(""))
                {
                    csuuid = fixData(UUID.randomUUID().toString());
                }
                else
                {
                    csuuid = fixData(csuuid);
                }

                String inserts =
                        "insert into codestore (csdistrict, csschool, csyear, cssidno, "
                        + "cstype, cscode, csbegindate, csrefsite, csbegintype, csenddate, "
                        + "csadd1, cscreatewho, cscreatedate, cschangewho, cschangedate, "
                        + "cscomment, csuuid";

                String values =
                        ") VALUES (";

                values = values
                        + district
                        + school
                        + year
                        + sidno
                        + type
                        + code
                        + begindate
                        + refsite
                        + zonesite
                        + enddate
                        + add1
                        + user
                        + nowStr
                        + user
                        + nowStr
                        + comment
                        + csuuid;

                values = values.substring(0, values.length() - 1);

                String insertSql = inserts + values + ")";

                try
                {
                    dlink.executeUpdate(insertSql);
                    String error = "success";
                    Vector rowV = new Vector(1, 1);
                    rowV.addElement(error);
                    errorsPD.addRow(rowV);
                }
                catch (Exception e)
                {
                    String error = e.getMessage();
                    Vector rowV = new Vector(1, 1);
                    rowV.addElement(error);
                    errorsPD.addRow(rowV);
                    e.printStackTrace();
                }
            }
            else
            {
                // Then we gotta update the existing record.
                district = prepData(district);
                school = prepData(school);
                year = prepData(year);
                sidno = prepData(sidno);
                type = prepData(type);
                code = prepData(code);
                begindate = prepData(begindate);
                enddate = prepData(enddate);
                refsite = prepData(refsite);
                zonesite = prepData(zonesite);
                add1 = prepData(add1);
                user = prepData(user);
                nowStr = prepData(nowStr);
                comment = prepData(comment);

                String updateSql =
                        "update codestore set csdistrict = " + district + ", "
                        + "csschool = " + school + ", "
                        + "csyear = " + year + ", "
                        + "cstype = " + type + ", "
                        + "cscode = " + code + ", "
                        + "csbegindate = " + begindate + ", "
                        + "csenddate = " + enddate + ", "
                        + "csbegintype = " + zonesite + ", "
                        + "csrefsite = " + refsite + ", "
                        + "cschangewho = " + user + ", "
                        + "cschangedate = " + nowStr + ", "
                        + "cscomment = " + comment + ", "
                        + "csadd1 = " + add1 + " "
                        + "where recnum = ?";

                try
                {
                    updateByRecnum(con, updateSql, recnum);
                    String error = "success";
                    Vector rowV = new Vector(1, 1);
                    rowV.addElement(error);
                    errorsPD.addRow(rowV);
                }
                catch (Exception e)
                {
                    String error = e.getMessage();
                    Vector rowV = new Vector(1, 1);
                    rowV.addElement(error);
                    errorsPD.addRow(rowV);
                    e.printStackTrace();
                }
            }

            resultV.addElement(errorsPD);

            Vector pdHeaderV = new Vector(1, 1);
            pdHeaderV.addElement("errors");
            pd.set_HEADER(pdHeaderV);
            pd.addRow(resultV);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return pd;
    }

    @SuppressWarnings("unchecked")
    public static PamsData deleteOOZ(Connection con, HashMap param, secAdd sa)
    {
        PamsData pd = new PamsData();  // Class to return!
        PamsData errorsPD = new PamsData();  // PamsData to hold errors
        Vector resultV = new Vector(1, 1);

        Vector errorHeader = new Vector(1, 1);
        errorHeader.addElement("error");
        errorsPD.set_HEADER(errorHeader);

        // Wrap the connection in a data link:
        PCLDataLink dlink = new PCLDataLink(con);

        try
        {
            codeStoreRecord cs = (codeStoreRecord) param.get("codestore");

            // First we gotta get all the values:
            String recnum = cs.getRecnum();

            // Read the record before deleting it so it can go into the delete log.
            String sql = "SELECT * FROM codestore WHERE recnum = ?";
            ResultSet rs = null;
            try
            {
                PreparedStatement selectPs = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                selectPs.setString(1, recnum);
                rs = selectPs.executeQuery();
            }
            catch (Exception ex)
            {
                miscLogFile.logStackTrace("", webStuMaster.getTitle(), "Error in getting codestore rs()", ex.getStackTrace());
            }

            String deleteSql =
                    "delete from codestore where recnum = ?";
            updateByRecnum(con, deleteSql, recnum);
            String error = "success";
            Vector rowV = new Vector(1, 1);
            rowV.addElement(error);
            errorsPD.addRow(rowV);

            addOOZToDeleteLog(dlink, rs, false, sa);

            resultV.addElement(errorsPD);

            Vector pdHeaderV = new Vector(1, 1);
            pdHeaderV.addElement("errors");
            pd.set_HEADER(pdHeaderV);
            pd.addRow(resultV);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return pd;
    }

    public static void addOOZToDeleteLog(PCLDataLink dlink, ResultSet codestoreRs, boolean fromORS, secAdd sa)
    {
        // Insert a new Delete Log entry
        try
        {
            codestoreRs.first();
            java.util.Date delDate = new java.util.Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String delDateS = sdf.format(delDate);
            String tmpSQL = "";
            String insertSql = "INSERT INTO dellog (dedistrict, deschool, desidno, "
                    + "detable, deuser, detimestamp, dereason, dedata, derecnum"
                    + ") VALUES (";

            tmpSQL = fixData(StringUtil.scrub(codestoreRs.getString("csdistrict")));
            insertSql += tmpSQL;

            tmpSQL = fixData(StringUtil.scrub(codestoreRs.getString("csbegintype")));
            insertSql += tmpSQL;

            tmpSQL = fixData(StringUtil.scrub(codestoreRs.getString("cssidno")));
            insertSql += tmpSQL;

            tmpSQL = fixData("csOOZ");
            insertSql += tmpSQL;

            tmpSQL = fixData(sa.getUserName());
            insertSql += tmpSQL;

            tmpSQL = fixData(delDateS);
            insertSql += tmpSQL;

            if (fromORS)
            {
                tmpSQL = fixData("Deletion of associated ZAP Record");
            }
            else
            {
                tmpSQL = fixData("Out of Zone Record Delete");
            }
            insertSql += tmpSQL;

            tmpSQL = "Year: " + StringUtil.scrub(codestoreRs.getString("csyear")) + ", "
                    + " Type: OOZ,  "
                    + "Code: " + StringUtil.scrub(codestoreRs.getString("cscode")) + ",  "
                    + "Request Sch: " + StringUtil.scrub(codestoreRs.getString("csschool")) + ",  "
                    + "Approved Sch: " + StringUtil.scrub(codestoreRs.getString("csrefsite"));
            tmpSQL = fixData(tmpSQL);
            insertSql += tmpSQL;

            tmpSQL = fixData(StringUtil.scrub(codestoreRs.getString("recnum")));
            insertSql += tmpSQL;

            // Drop the trailing comma left by the last value.
            insertSql = insertSql.substring(0, insertSql.length() - 1);

            insertSql += ")";

            dlink.executeUpdate(insertSql);
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace("", webStuMaster.getTitle(), "Error in addOOZToDeleteLog()", e.getStackTrace());
        }
    }

    @SuppressWarnings("unchecked")
    private static PamsData loadOOZ(Connection con, HashMap param, secAdd sa)
    {
        PamsData pd = new PamsData();  // Class to return!
        Vector resultV = new Vector(1, 1);
        PamsData data = new PamsData();  // PamsData to hold the query results.
        PamsData errorsPD = new PamsData();  // PamsData to hold errors
        Vector errorHeader = new Vector(1, 1);
        errorHeader.addElement("error");
        errorsPD.set_HEADER(errorHeader);

        // Wrap the connection in a data link
        PCLDataLink dlink = new PCLDataLink(con);

        try
        {
            String sidno = (String) param.get("sidno");
            String district = (String) param.get("district");
            String year = (String) param.get("year");
            String sql = "select * from codestore where cssidno = ? and csdistrict = "
                    + "? and cstype = 'OOZ'";
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setString(1, sidno);
            ps.setString(2, district);
            ResultSet rs = ps.executeQuery();
            data.set_HEADER(getOOZHeaders());
            miscLogFile.log(sa.getUserName(), "Student Master", "oozlookup sql = " + sql);

            Vector blankV = new Vector(1, 1);
            blankV.addElement("");
            blankV.addElement("");
            blankV.addElement("");
            blankV.addElement("");
            blankV.addElement("");
            blankV.addElement("");
            blankV.addElement("");
            blankV.addElement("");
            blankV.addElement("");
            blankV.addElement("");
            blankV.addElement("");
            blankV.addElement("");
            blankV.addElement("");

            data.addRow(blankV);

            while (rs.next())
            {
                Vector rowV = new Vector(1, 1);

                String csdistrict = StringUtil.scrub(rs.getString("csdistrict"));
                String csschool = StringUtil.scrub(rs.getString("csschool"));
                String csyear = StringUtil.scrub(rs.getString("csyear"));
                String cssidno = StringUtil.scrub(rs.getString("cssidno"));
                String cstype = StringUtil.scrub(rs.getString("cstype"));
                String cscode = StringUtil.scrub(rs.getString("cscode"));
                String csbegindate = StringUtil.scrub(rs.getString("csbegindate"));
                String csenddate = StringUtil.scrub(rs.getString("csenddate"));
                String cszonesite = StringUtil.scrub(rs.getString("csbegintype"));
                String csrefsite = StringUtil.scrub(rs.getString("csrefsite"));
                String csadd1 = StringUtil.scrub(rs.getString("csadd1"));
                String cscomment = StringUtil.scrub(rs.getString("cscomment"));
                String recnum = StringUtil.scrub(rs.getString("recnum"));

                rowV.addElement(csdistrict);
                rowV.addElement(csschool);
                rowV.addElement(csyear);
                rowV.addElement(cssidno);
                rowV.addElement(cstype);
                rowV.addElement(cscode);
                rowV.addElement(csbegindate);
                rowV.addElement(csenddate);
                rowV.addElement(csrefsite);
                rowV.addElement(cszonesite);
                rowV.addElement(csadd1);
                rowV.addElement(cscomment);
                rowV.addElement(recnum);

                data.addRow(rowV);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), "webStuMaster", "loadOOZ", e.getStackTrace());
            String message = e.getMessage();
            Vector errorV = new Vector(1, 1);

            errorV.addElement(message);

            try
            {
                errorsPD.addRow(errorV);
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
                miscLogFile.logStackTrace(sa.getUserName(), "webStuMaster", "loadOOZException", e2.getStackTrace());

            }
        }

        try
        {
            resultV.addElement(data);
            resultV.addElement(errorsPD);
            Vector pdHeaderV = new Vector(1, 1);
            pdHeaderV.addElement("data");
            pdHeaderV.addElement("errors");
            pd.set_HEADER(pdHeaderV);
            pd.addRow(resultV);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), "webStuMaster", "loadOOZ", e.getStackTrace());
        }

        return pd;
    }

    private static int updateByRecnum(Connection con, String sql, String recnum) throws Exception
    {
        PreparedStatement ps = con.prepareStatement(sql);
        try
        {
            ps.setString(1, recnum);
            return ps.executeUpdate();
        }
        finally
        {
            ps.close();
        }
    }

    private static Vector getOOZHeaders()
    {
        Vector headersV = new Vector(8, 1);

        headersV.addElement("csdistrict");  // 0
        headersV.addElement("csschool");    // 1
        headersV.addElement("csyear");      // 2
        headersV.addElement("cssidno");     // 3
        headersV.addElement("cstype");      // 4
        headersV.addElement("cscode");      // 5
        headersV.addElement("csbegindate"); // 6
        headersV.addElement("csenddate");   // 7
        headersV.addElement("csrefsite");   // 8
        headersV.addElement("csbegintype"); // 9
        headersV.addElement("csadd1");      // 10
        headersV.addElement("cscomment");   // 11
        headersV.addElement("recnum");      // 12

        return headersV;
    }

    private static Vector csvToVector(String csv, secAdd sa)
    {
        Vector retV = new Vector();
        try
        {
            String tmpCSV = csv.replace("'", "");
            String[] tmpValues = tmpCSV.split(",");

            for (int v = 0; v < tmpValues.length; v++)
            {
                if (!StringUtil.scrub(tmpValues[v]).isEmpty())
                {
                    retV.add(tmpValues[v]);
                }
            }
        }
        catch (Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), "webStuMaster", "csvToVector", ex.getStackTrace());
        }

        return retV;
    }

    /*
     * ------------------------------------------------------------------------------------
     * saveFee()
     * ------------------------------------------------------------------------------------
     *         updates one numbered set of fee columns on the student record
     */
    private static PamsData saveFee(Connection con, HashMap param, secAdd sa)
    {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData returnData = new PamsData();

        returnData.get_HEADER().addElement("type");
        returnData.get_HEADER().addElement("message");

        String perms = "NA";

        try
        {
            perms = (String) param.get("permissions");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Then they don't have the appropriate permissions!!
        if (!perms.equals("RW"))
        {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e000142");
            try
            {
                returnData.addRow(rowV);
                return returnData;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        String recnum = StringUtil.scrub((String) param.get("recnum"));

        if (recnum.equals(""))
        {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e000074");
            try
            {
                returnData.addRow(rowV);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return returnData;
        }

        String feeNumber = "-1";

        try
        {
            int feenumber = (Integer) param.get("feenumber");
            feeNumber = Integer.toString(feenumber);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String fee = StringUtil.scrub((String) param.get("fee"));
        if (fee.length() > 3)
        {
            fee = fee.substring(0, fee.indexOf(" "));
        }
        String ardate = StringUtil.scrub((String) param.get("ardate"));
        String amount = StringUtil.scrub((String) param.get("amount"));
        String total = StringUtil.scrub((String) param.get("total"));
        String payplan = StringUtil.scrub((String) param.get("payplan"));
        if (payplan.length() > 2)
        {
            payplan = payplan.substring(0, payplan.indexOf(" "));
        }
        String lastPayment = StringUtil.scrub((String) param.get("lastPayment"));
        String lastPaymentDate = StringUtil.scrub((String) param.get("lastPaymentDate"));
        String invoice = StringUtil.scrub((String) param.get("invoice"));
        if (invoice.length() > 2)
        {
            invoice = invoice.substring(0, invoice.indexOf(" "));
        }
        String invoicePerson = StringUtil.scrub((String) param.get("invoicePerson"));
        if (invoicePerson.length() > 2)
        {
            invoicePerson = invoicePerson.substring(0, invoicePerson.indexOf(" "));
        }
        String closedate = "";
        try
        {
            Date closedateD = (Date) param.get("closedate");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            closedate = sdf.format(closedateD);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String totalpaymentsamt = StringUtil.scrub((String) param.get("totalpaymentsamt"));
        String comment = StringUtil.scrub((String) param.get("comment"));

        try
        {

            String updatesql = "update stu0001 set ";
            updatesql += "stfee" + feeNumber + " = " + prepData(fee) + ", ";
            updatesql += "stfeeardate" + feeNumber + " = " + prepData(ardate) + ", ";
            updatesql += "stfeeamount" + feeNumber + " = " + prepData(amount) + ", ";
            updatesql += "stfeetotal" + feeNumber + " = " + prepData(total) + ", ";
            updatesql += "stfeepayplan" + feeNumber + " = " + prepData(payplan) + ", ";
            updatesql += "stfeelastpayment" + feeNumber + " = " + prepData(lastPayment) + ", ";
            updatesql += "stfeelastpaymentdate" + feeNumber + " = " + prepData(lastPaymentDate) + ", ";
            updatesql += "stfeeinvoice" + feeNumber + " = " + prepData(invoice) + ", ";
            updatesql += "stfeeinvoiceperson" + feeNumber + " = " + prepData(invoicePerson) + ", ";
            updatesql += "stfeeclosedate" + feeNumber + " = " + prepData(closedate) + ", ";
            updatesql += "stfeetotalpayment" + feeNumber + " = " + prepData(totalpaymentsamt) + ", ";
            updatesql += "stfeecomment" + feeNumber + " = " + prepData(comment) + " ";
            updatesql += " where recnum = ?";

            updateByRecnum(con, updatesql, recnum);

            Vector rowV = new Vector(1, 1);
            rowV.addElement("success");
            rowV.addElement("");
            returnData.addRow(rowV);
            return returnData;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e000143" + e.getMessage());
            try
            {
                returnData.addRow(rowV);
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
            return returnData;
        }
    }

    // ---------------------------------------------------------------------------------------
    // hasANS()
    //
    // Check to see if they have access to ANS exception students
    // ---------------------------------------------------------------------------------------
    public static boolean hasANS(secAdd sa)
    {
        try
        {
            ProductsRecord pr = (ProductsRecord) sa.getProducts().get("ANS");
            if (pr.getPrstatus().equals(pr.ACTIVE) || pr.getPrstatus().equals(pr.TRIAL))
            {
                // Then they have access to ANS, check dates (if they exist)
                try
                {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date today = null;
                    Date dateFrom = null;
                    Date dateTo = null;
                    Boolean dateFromB = true;
                    Boolean dateToB = true;

                    today = new Date();
                    today = sdf.parse(sdf.format(today));

                    try
                    {
                        dateFrom = sdf.parse(sdf.format(pr.getPrdatefrom()));
                    }
                    catch (Exception e)
                    {
                        dateFromB = false;
                    }

                    try
                    {
                        dateTo = sdf.parse(sdf.format(pr.getPrdateto()));
                    }
                    catch (Exception e)
                    {
                        dateToB = false;
                    }

                    if (dateFromB && dateToB)
                    {
                        // Then both dates were valid.  Meaning we hav to
                        // do a between
                        if ((today.after(dateFrom) || today.equals(dateFrom)) && (today.before(dateTo) || today.equals(dateTo)))
                        {
                            // Then we are between dates.
                            return true;
                        }
                        else
                        {
                            return false;
                        }
                    }
                    else if (dateFromB && !dateToB)
                    {
                        // Then just see if today is after the FromDate
                        if (today.after(dateFrom) || today.equals(dateFrom))
                        {
                            return true;
                        }
                        else
                        {
                            return false;
                        }
                    }
                    else if (!dateFromB && dateToB)
                    {
                        // Then just see if today is before the To Date.
                        if (today.before(dateTo) || today.equals(dateTo))
                        {
                            return true;
                        }
                        else
                        {
                            return false;
                        }
                    }
                    else if (!dateFromB && !dateToB)
                    {
                        // We have no dates.  So leave it be.
                        return true;
                    }
                }
                catch (Exception e)
                {
                    // If the dates can't be checked, then we'll just assume
                    // they are good to go.
                    return true;
                }
            }
            else
            {
                // ANS is not in an active status!
                return false;
            }
        }
        catch (Exception e)
        {
            miscLogFile.log(sa.getUserName(), "webStuMaster", "Couldn't find ANS in products table");
            return false;
        }
        return true;
    }

    /**
     * Title
     * @return String
     */
    private static String getTitle()
    {
        return " <webStuMaster> ";
    }

    private static String buildPlaceholders(int count)
    {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < count; i++)
        {
            if(i > 0)
                sb.append(",");
            sb.append("?");
        }
        return sb.toString();
    }

    private static String getAsItHappensEmails(String district,String school ,String program,Connection con,secAdd sa)
    {
        String emails="";
        HashMap params=new HashMap();
        params.put("mode","AsItHappensList");
        params.put("district",district);
        String sites="";
        if(school.contains(","))
        {
          String[] schoolArr=school.split(",");
          for(int i=0;i<schoolArr.length;i++)
          {
            if(!sites.equals(""))
            sites=sites+","+district+schoolArr[i];
            else
            sites=district+schoolArr[i];
          }
        }
        else
        { 
          sites=district+school;
        } 
        try
        {
          PamsData pd=syANSMEGProgramFormLogic.processData(con,params, sa);
          if(pd.first())
          {
            pd.beforeFirst();
            while(pd.next())
            {
              String progid=String.valueOf((Integer)pd.getObject("progid"));
              boolean enabled=(Boolean)pd.getObject("isenabled");
              if(progid.equals(program))
              {
                if(enabled)
                {
                  cmGetEmails emailsObj=new cmGetEmails(new PCLDataLink(con),district,StringUtil.scrub(pd.getString("objfunc")),StringUtil.scrub(pd.getString("emailto")),StringUtil.scrub(pd.getString("emailexclude")),StringUtil.scrub(pd.getString("staffgroups")),sites,true);
                  emails=StringUtil.scrub(emailsObj.getEmails());
                  if(!emails.equals(""))
                  {
                     if(!StringUtil.scrub(pd.getString("manualemail")).equals(""))
                     {
                          String[] manualemails=StringUtil.scrub(pd.getString("manualemail")).split(",");
                          for(int i=0;i<manualemails.length;i++)
                          {
                            if(!emails.contains(manualemails[i]))
                               emails=emails+","+manualemails[i];
                          }
                     }
                  }  
                  else
                  {
                    emails=StringUtil.scrub(pd.getString("manualemail"));
                  }  
                }
                else
                {
                  miscLogFile.log(sa.getUserName(),"webStuMaster","email output for this program is disabled in asItHappens settings");
                }
                return emails;
              }
            } 
          }
          miscLogFile.log(sa.getUserName(),"webStuMaster","couldnt find this program in asItHappens settings");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        } 
      return emails;
    }

    public static PamsData getLatLonData(Connection con, HashMap param, secAdd sa)
    {        
        PamsData stuData = new PamsData();
        stuData.get_HEADER().addElement("recnum");
        stuData.get_HEADER().addElement("latlon");
        String schools = "";
        String district = StringUtil.scrub((String)param.get("district"));
        String year = StringUtil.scrub((String)param.get("year"));
        try
        {
            String sql = "select stschool, recnum, staddress911lat, staddress911lon from stu0001 where ";
            Date asOfDate = new Date();
            String[] sidnoArr = StringUtil.scrub((String)param.get("sidnos")).split(",");
            try
            {
                asOfDate = (Date)param.get("asOfDate");                
            }catch(Exception e)
            {}
            sql += " stdistrict = ? ";
            sql += " and styear = ? "; 
            sql += " and stsidno in ("+buildPlaceholders(sidnoArr.length)+")";
            if(asOfDate != null)
            {
                SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
                String asOfDateStr =  sdf.format(asOfDate);
                sql += " and (stedate is null or stedate <= '"+asOfDateStr+"')";
                sql += " and (stldate is null or stldate > '"+asOfDateStr+"')";
            }
            PreparedStatement ps = con.prepareStatement(sql);
            int idx = 1;
            ps.setString(idx++, district);
            ps.setString(idx++, year);
            for(int i = 0; i < sidnoArr.length; i++)
            {
                ps.setString(idx++, sidnoArr[i].trim());
            }
            ResultSet rs = ps.executeQuery();
            while(rs.next())
            {
                String lat = StringUtil.scrub(rs.getString("staddress911lat"));
                if(!lat.equals("") && !lat.equals("99"))
                {
                    String school = StringUtil.scrub(rs.getString("stschool"));
                    if(!schools.contains(school))
                    {
                        schools += school + ",";
                    }
                    String lon = StringUtil.scrub(rs.getString("staddress911lon"));
                    String recnum = StringUtil.scrub(rs.getString("recnum"));
                    Vector rowV = new Vector(1,1);
                    rowV.addElement(recnum);
                    rowV.addElement(lat+","+lon);
                    stuData.addRow(rowV);
                }
            }            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        if(schools.length() > 0)
        {
            schools = schools.substring(0, schools.length() - 1);
        }        
        String[] schoolArr = schools.split(",");
        PamsData attZones = new PamsData();
        attZones.get_HEADER().addElement("azzone");
        attZones.get_HEADER().addElement("recnum");
        
        String sql = "select azzone, recnum from attendancezone where azyear = ? and azdistrict = ? and azschool in ("+buildPlaceholders(schoolArr.length)+")";
        try
        {
            PreparedStatement ps = con.prepareStatement(sql);
            int idx = 1;
            ps.setString(idx++, year);
            ps.setString(idx++, district);
            for(int i = 0; i < schoolArr.length; i++)
            {
                ps.setString(idx++, schoolArr[i]);
            }
            ResultSet rs = ps.executeQuery();
            while(rs.next())
            {
                Vector rowV = new Vector(1,1);
                rowV.addElement(StringUtil.scrub(rs.getString("azzone")));
                rowV.addElement(StringUtil.scrub(rs.getString("recnum")));
                attZones.addRow(rowV);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        PamsData returnData = new PamsData();
        returnData.get_HEADER().addElement("stuData");
        returnData.get_HEADER().addElement("attZones");        
        Vector rowV = new Vector(1,1);
        rowV.addElement(stuData);
        rowV.addElement(attZones);
        try
        {
            returnData.addRow(rowV);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return returnData;                
    }

    /**
     * Checks the given password against the current user's admin login.
     * @param con Connection
     * @param param HashMap
     * @param sa secAdd
     * @return PamsData
     */    
    private static PamsData getPassword(Connection con, HashMap param, secAdd sa)
    {
        PamsData userPassword = new PamsData();
        userPassword.get_HEADER().addElement("goodPassword");
        String user = sa.getUserName();
        String district = sa.getDistrict();
        String password = StringUtil.scrub((String)param.get("password"));
        password = password.toLowerCase();
        try
        {
            String sql = "select aduser,adlogin from adminpass where aduser = ? and addistrict = ? and lower(adlogin) = ?";
            PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, user);
            ps.setString(2, district);
            ps.setString(3, password);
            ResultSet rs = ps.executeQuery();
            if(rs.first())
            {
                Vector rowV = new Vector();
                rowV.addElement(true);
                userPassword.addRow(rowV);
            }                    
        }catch(Exception e)
        {
            e.printStackTrace();        
        }
        return userPassword;
    }

    public static void sendStudentEntryEmail(Connection con,secAdd sa,Vector manualNames,String district,
        String school, String year,String name,String sidno,String grade,String birthdate, String entryCode,String entryDate)
    {
        String manualName="";
        for(int i=0;i<manualNames.size();i++)
        {
            if( manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals("1039"))
                manualName = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ")+1);
        }
        sendMessageLogic sml = new sendMessageLogic(con, year, district, true, true);
        sml.setPrincName(con, year, district, school);
        String schoolName = school + " " + sml.getSchoolName();     
        StringBuilder message = new StringBuilder("");
        message.append("<html><head><title>Message</title></head>\r\n" +
        "<small><i>This Email was generated by the JCampus Communications System by Belbetec.</i></small><br>\r\n" +
        "<br>\r\n");
        message.append("<center>");
        message.append("<div style ='align:center;width:80%;border-width: 2px;border-style: solid;'>");
        message.append("<div style='border-width: 1px;border-style: solid;background-color:E5E7E9;text-align:center;'><h3> "+manualName+" </h3></div>");
        message.append("<div style='clear:both;text-align:left;width:100%;'>"+
          "<div style='border-width: 1px;border-style: solid;'><table><tr><td width = '70%'><b>Student Entered:</b> "+name+"</td></tr></table>"+
          "<span style = 'padding-left:5;'>This message is to inform you <b>"+name+"</b> has been enrolled at <b>"+schoolName+".</b></span></div>");
        message.append("<div style ='text-align:left;padding-left:5;'><table>");
        message.append("<tr><td><b>Student:</b> </td><td>"+ name + "</td></tr>");
        message.append("<tr><td><b>Year:</b> </td><td>"+ year + "</td></tr>");
        message.append("<tr><td><b>Sidno:</b> </td><td>"+  sidno + "</td></tr>");
        message.append("<tr><td><b>Grade:</b> </td><td>"+  grade + "</td></tr>");
        message.append("<tr><td><b>Birth Date:</b> </td><td>"+  birthdate + "</td></tr>");
        message.append("<tr><td><b>Entry Code:</b> </td><td>"+  entryCode + "</td></tr>");   
        message.append("<tr><td><b>Entry Date:</b> </td><td>"+  entryDate + "</td></tr>");
        message.append("<tr><td><b>Changed By:</b> </td><td>"+  sa.getUserName() + "</td></tr>");
        message.append("</table></div><div><BR></div>");
        message.append("<div style = 'text-align:right;padding-right:3;font-style:italic;font-weight:bold;'>");
        message.append("<span style ='color:#FF0000;'>ED</span>");
        message.append("<span style ='color:#0000FF;'>gear</span>");
        message.append("<span> Software that Empowers Educators</span>");
        if(!manualName.equals(""))
        {
            message.append("<br />"+manualName);
        }
        message.append("</div>");
        message.append("</div>");
        message.append("</center>");
        message.append("<br><br></body></html>\r\n");
        String emailTo=getAsItHappensEmails(district, school, "1039", con, sa);
	sendEmail(sml, null, manualName, message, emailTo, false, sa);
        
    }

     private static void sendStudentLeaveEmail(Connection con,secAdd sa,Vector manualNames,String district,
        String school, String year,String name,String sidno,String grade,String birthdate, String leaveCode,String leaveDate)
    {
        String manualName="";
        for(int i=0;i<manualNames.size();i++)
        {
            if( manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals("1040"))
                manualName = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ")+1);
        }
        sendMessageLogic sml = new sendMessageLogic(con, year, district, true, true);
        sml.setPrincName(con, year, district, school);
        String schoolName = school + " " + sml.getSchoolName();     
        StringBuilder message = new StringBuilder("");
        message.append("<html><head><title>Message</title></head>\r\n" +
        "<small><i>This Email was generated by the JCampus Communications System by Belbetec.</i></small><br>\r\n" +
        "<br>\r\n");
        message.append("<center>");
        message.append("<div style ='align:center;width:80%;border-width: 2px;border-style: solid;'>");
        message.append("<div style='border-width: 1px;border-style: solid;background-color:E5E7E9;text-align:center;'><h3> "+manualName+" </h3></div>");
        message.append("<div style='clear:both;text-align:left;width:100%;'>"+
          "<div style='border-width: 1px;border-style: solid;'><table><tr><td width = '70%'><b>Student Entered:</b> "+name+"</td></tr></table>"+
          "<span style = 'padding-left:5;'>This message is to inform you <b>"+name+"</b> has been dropped from <b>"+schoolName+".</b></span></div>");
        message.append("<div style ='text-align:left;padding-left:5;'><table>");
        message.append("<tr><td><b>Student:</b> </td><td>"+ name + "</td></tr>");
        message.append("<tr><td><b>Year:</b> </td><td>"+ year + "</td></tr>");
        message.append("<tr><td><b>Sidno:</b> </td><td>"+  sidno + "</td></tr>");
        message.append("<tr><td><b>Grade:</b> </td><td>"+  grade + "</td></tr>");
        message.append("<tr><td><b>Birth Date:</b> </td><td>"+  birthdate + "</td></tr>");
        message.append("<tr><td><b>Leave Code:</b> </td><td>"+  leaveCode + "</td></tr>");   
        message.append("<tr><td><b>Leave Date:</b> </td><td>"+  leaveDate + "</td></tr>");
        message.append("<tr><td><b>Changed By:</b> </td><td>"+  sa.getUserName() + "</td></tr>");
        message.append("</table></div><div><BR></div>");
        message.append("<div style = 'text-align:right;padding-right:3;font-style:italic;font-weight:bold;'>");
        message.append("<span style ='color:#FF0000;'>ED</span>");
        message.append("<span style ='color:#0000FF;'>gear</span>");
        message.append("<span> Software that Empowers Educators</span>");
        if(!manualName.equals(""))
        {
            message.append("<br />"+manualName);
        }
        message.append("</div>");
        message.append("</div>");
        message.append("</center>");
        message.append("<br><br></body></html>\r\n");
        String emailTo=getAsItHappensEmails(district, school, "1040", con, sa);
	sendEmail(sml, null, manualName, message, emailTo, false, sa);
        
    }

    private static boolean hasOutOfZoneExceedingLeaveDate(Connection con,secAdd sa,String sidno,String district,String year,String leaveDateS)
    { 
        boolean active = false;
        
         try
         {
             HashMap param = new HashMap();
             param.put("sidno", sidno);
             param.put("district", district);
             param.put("year", year);
             PamsData ooz = loadOOZ(con, param, sa);
            if(ooz.first())
            {
                PamsData pd = (PamsData)ooz.getObject("data");
                if(pd.first())                
                {
                    pd.beforeFirst();
                     while(pd.next())
                     {
                        try
                        {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            String csenddate = pd.getString("csenddate");
                            String cscode = pd.getString("cscode");
                            if(!StringUtil.scrub(csenddate).equals("") && !StringUtil.scrub(leaveDateS).equals(""))
                            {
                                Date endDate = sdf.parse(csenddate);
                                Date leaveDate = sdf.parse(leaveDateS);  
                                
                                if(endDate.after(leaveDate))
                                {
                                    if(StringUtil.scrub(cscode).startsWith("A") && !StringUtil.scrub(cscode).equals("A48"))
                                        active = true;
                                }                            
                            }
                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                 }
            }  
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return active;
    }

    private static void sendStudentLeaveWithActiveOOZEmail(Connection con,secAdd sa,Vector manualNames,String district,
        String school, String year,String name,String sidno,String grade,String birthdate, String leaveCode,String leaveDate)
    {
        String manualName="";
        for(int i=0;i<manualNames.size();i++)
        {
            if( manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals("1041"))
                manualName = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ")+1);
        }
        sendMessageLogic sml = new sendMessageLogic(con, year, district, true, true);
        sml.setPrincName(con, year, district, school);
        String schoolName = school + " " + sml.getSchoolName();     
        StringBuilder message = new StringBuilder("");
        message.append("<html><head><title>Message</title></head>\r\n" +
        "<small><i>This Email was generated by the JCampus Communications System by Belbetec.</i></small><br>\r\n" +
        "<br>\r\n");
        message.append("<center>");
        message.append("<div style ='align:center;width:80%;border-width: 2px;border-style: solid;'>");
        message.append("<div style='border-width: 1px;border-style: solid;background-color:E5E7E9;text-align:center;'><h3> "+manualName+" </h3></div>");
        message.append("<div style='clear:both;text-align:left;width:100%;'>"+
          "<div style='border-width: 1px;border-style: solid;'><table><tr><td width = '70%'><b>Student Entered:</b> "+name+"</td></tr></table>"+
          "<span style = 'padding-left:5;'>This message is to inform you <b>"+name+"</b> has been dropped from <b>"+schoolName+"</b> "+
          "and currently has an active Out of Zone Approval that exceeds the leave date entered.</span></div>");
        message.append("<div style ='text-align:left;padding-left:5;'><table>");
        message.append("<tr><td><b>Student:</b> </td><td>"+ name + "</td></tr>");
        message.append("<tr><td><b>Year:</b> </td><td>"+ year + "</td></tr>");
        message.append("<tr><td><b>Sidno:</b> </td><td>"+  sidno + "</td></tr>");
        message.append("<tr><td><b>Grade:</b> </td><td>"+  grade + "</td></tr>");
        message.append("<tr><td><b>Birth Date:</b> </td><td>"+  birthdate + "</td></tr>");
        message.append("<tr><td><b>Leave Code:</b> </td><td>"+  leaveCode + "</td></tr>");   
        message.append("<tr><td><b>Leave Date:</b> </td><td>"+  leaveDate + "</td></tr>");
        message.append("<tr><td><b>Changed By:</b> </td><td>"+  sa.getUserName() + "</td></tr>");
        message.append("</table></div><div><BR></div>");
        message.append("<div style = 'text-align:right;padding-right:3;font-style:italic;font-weight:bold;'>");
        message.append("<span style ='color:#FF0000;'>ED</span>");
        message.append("<span style ='color:#0000FF;'>gear</span>");
        message.append("<span> Software that Empowers Educators</span>");
        if(!manualName.equals(""))
        {
            message.append("<br />"+manualName);
        }
        message.append("</div>");
        message.append("</div>");
        message.append("</center>");
        message.append("<br><br></body></html>\r\n");
        String emailTo=getAsItHappensEmails(district, school, "1041", con, sa);
	sendEmail(sml, null, manualName, message, emailTo, false, sa);
        
    }

    public static PamsData reloadIGP(Connection con,HashMap param,studentRecord stuRecord,secAdd sa)     
    {
        PamsData igpPD = new PamsData();
        param.put("country", StringUtil.scrub(sa.getCountry()));
        param.put("state", StringUtil.scrub(sa.getState()));
        param.put("year", stuRecord.getStyear());
        param.put("district", stuRecord.getStdistrict());
        param.put("school", stuRecord.getStschool());
        param.put("sidno", stuRecord.getStsidno());
        param.put("stugrade", stuRecord.getStgrade());
        param.put("sturecnum", stuRecord.getRecnum());
        param.put("stleavecode", stuRecord.getStlcode());
        param.put("lname", stuRecord.getStlname());
        param.put("fname", stuRecord.getStfname());
        param.put("mname", stuRecord.getStmidname());
        param.put("sidnos", stuRecord.getStsidno());
        try
        {

          param.put("isT9stu",StringUtil.scrub(stuRecord.getStfcode()).contains("9"));
        }
        catch(Exception e)
        {
            param.put("isT9stu",false);
        }
        long start = new Date().getTime();
        igpPD = scIGPLogic.getAllStudentsIGP(con, param, sa);
        long end = new Date().getTime();
        System.out.println("----------scIGPLogic time = "+(end-start));
        return igpPD;
    }

    /**
     * This Method is the backend to check student data change
     * @Notes: This method check student data changes when a ANS is generated
     * @param con Connection
     * @param sa secAdd object
     * @param manualNames Vector
     * @param district String
     * @param school String
     * @param year String
     * @param name String
     * @param sidno String
     * @param  studentDataChangeHM HashMap
     * @return void
    */
    private static void checkStudentDataChangeANS(Connection con,secAdd sa,Vector manualNames, String district, String school, String year, String name, String sidno,HashMap studentDataChangeHM) {
        try {
            boolean firstNameChanged = false;
            try{
                // Each flag is read in its own try, so a missing key (null unboxing) or a
                // non-Boolean value leaves only that flag false rather than aborting the whole
                // check.
                firstNameChanged = ((Boolean)studentDataChangeHM.get("firstNameChanged")).booleanValue();
            }catch(Exception ex){}

            boolean middleNameChanged = false;
            try{
                middleNameChanged = ((Boolean)studentDataChangeHM.get("middleNameChanged")).booleanValue();
            }catch(Exception ex){}

            boolean lastNameChanged = false;
            try{
                lastNameChanged = ((Boolean)studentDataChangeHM.get("lastNameChanged")).booleanValue();
            }catch(Exception ex){}

            boolean ssnChanged = false;
            try{
                ssnChanged = ((Boolean)studentDataChangeHM.get("ssnChanged")).booleanValue();
            }catch(Exception ex){}

            boolean stateidChanged = false;
            try{
                stateidChanged = ((Boolean)studentDataChangeHM.get("stateidChanged")).booleanValue();
            }catch(Exception ex){}

            boolean birthdateChanged = false;
            try{
                birthdateChanged = ((Boolean)studentDataChangeHM.get("birthdateChanged")).booleanValue();
            }catch(Exception ex){}

            boolean genderChanged = false;
            try{
                genderChanged = ((Boolean)studentDataChangeHM.get("genderChanged")).booleanValue();
            }catch(Exception ex){}

            boolean ethnicChanged = false;
            try{
                ethnicChanged = ((Boolean)studentDataChangeHM.get("ethnicChanged")).booleanValue();
            }catch(Exception ex){}

            // Nothing is built or sent unless at least one of the eight flags is true; with all
            // false the method returns silently.
            if(firstNameChanged || middleNameChanged || lastNameChanged || ssnChanged || birthdateChanged || genderChanged || ethnicChanged || stateidChanged) {
                // manual names are "<code> <name>"; pick the name for code 1050
                String manualName = "";
                // The loop does not stop at a match, so when several entries carry code 1050 the
                // last one wins; with none, manualName stays empty.
                for(int i=0;i<manualNames.size();i++) {
                    // Entries are split at the first space; an entry with no space makes indexOf
                    // return -1 and substring throw, which the outer catch swallows, so no email
                    // is sent.
                    if(manualNames.get(i).toString().substring(0,manualNames.get(i).toString().indexOf(" ")).equals("1050")) {
                        manualName = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ")+1);
                    }
                }
                sendMessageLogic sml = new sendMessageLogic(con,year,district,true,true);
                sml.setPrincName(con,year,district,school);
                // The code is kept in front of the looked-up name, e.g. school "012" gives "012
                // <name>".
                String schoolName = school + " " + sml.getSchoolName();

                StringBuilder message = new StringBuilder("");
                message.append("<html><head><title>Message</title></head>\r\n")
                    .append("<small><i>This Email was generated by the JCampus Communications System by Sampleware.</i></small><br>\r\n")
                    .append("<br>\r\n");
                message.append("<center>");
                message.append("<div style ='align:center;width:80%;border-width: 2px;border-style: solid;'>");
                message.append("<div style='border-width: 1px;border-style: solid;background-color:E5E7E9;text-align:center;'>");
                message.append("<h3> ").append(manualName).append(" </h3></div>");
                message.append("<span style = 'padding-left:5;'>");
                message.append("This message is to inform you that <b>")
                        .append(name)
                        .append(" (")
                        .append(sidno)
                        .append(")</b> at <b>")
                        .append(schoolName)
                        .append("</b> has had a change made to their Student Master record. See details below.")
                        .append("<br><br>");
                if(firstNameChanged) {
                    // A value that is present but not a String throws ClassCastException here,
                    // which ends the whole method through the outer catch with nothing sent.
                    String oldFirstName = StringUtil.scrub((String)studentDataChangeHM.get("oldFirstName"));
                    String newFirstName = StringUtil.scrub((String)studentDataChangeHM.get("newFirstName"));
                    message.append("First name has been changed from <b>")
                        .append(oldFirstName)
                        .append("</b> to <b>")
                        .append(newFirstName)
                        .append("</b>.<br>");
                }
                if(middleNameChanged) {
                    String oldMiddleName = StringUtil.scrub((String)studentDataChangeHM.get("oldMiddleName"));
                    String newMiddleName = StringUtil.scrub((String)studentDataChangeHM.get("newMiddleName"));
                    message.append("Middle name has been changed from <b>")
                        .append(oldMiddleName)
                        .append("</b> to <b>")
                        .append(newMiddleName)
                        .append("</b>.<br>");
                }
                if(lastNameChanged) {
                    String oldLastName = StringUtil.scrub((String)studentDataChangeHM.get("oldLastName"));
                    String newLastName = StringUtil.scrub((String)studentDataChangeHM.get("newLastName"));
                    message.append("Last name has been changed from <b>")
                        .append(oldLastName)
                        .append("</b> to <b>")
                        .append(newLastName)
                        .append("</b>.<br>");
                }
                if(ssnChanged) {
                    String oldSsn = StringUtil.scrub((String)studentDataChangeHM.get("oldSsn"));
                    String newSsn = StringUtil.scrub((String)studentDataChangeHM.get("newSsn"));
                    message.append("SSN has been changed from <b>")
                        .append(oldSsn)
                        .append("</b> to <b>")
                        .append(newSsn)
                        .append("</b>.<br>");
                }
                if(stateidChanged) {
                    // The state ID keys are all lowercase ("oldstateid", "newstateid"), unlike the
                    // camel-case keys of the other fields.
                    String oldStateID = StringUtil.scrub((String)studentDataChangeHM.get("oldstateid"));
                    String newstateid = StringUtil.scrub((String)studentDataChangeHM.get("newstateid"));
                    message.append("State ID has been changed from <b>")
                        .append(oldStateID)
                        .append("</b> to <b>")
                        .append(newstateid)
                        .append("</b>.<br>");
                }
                if(birthdateChanged) {
                    String oldBirthdate = StringUtil.scrub((String)studentDataChangeHM.get("oldBirthdate"));
                    String newBirthdate = StringUtil.scrub((String)studentDataChangeHM.get("newBirthdate"));
                    message.append("Birthdate has been changed from <b>")
                        .append(oldBirthdate)
                        .append("</b> to <b>")
                        .append(newBirthdate)
                        .append("</b>.<br>");
                }
                if(genderChanged) {
                    String oldGender = StringUtil.scrub((String)studentDataChangeHM.get("oldGender"));
                    String newGender = StringUtil.scrub((String)studentDataChangeHM.get("newGender"));
                    message.append("Gender has been changed from <b>")
                        .append(oldGender)
                        .append("</b> to <b>")
                        .append(newGender)
                        .append("</b>.<br>");
                }
                if(ethnicChanged) {
                    // The old key is spelled "oldEthinic" while the new one is "newEthnic";
                    // callers must fill the map with exactly these spellings.
                    String oldEthinic = StringUtil.scrub((String)studentDataChangeHM.get("oldEthinic"));
                    String newEthnic = StringUtil.scrub((String)studentDataChangeHM.get("newEthnic"));
                    // add the descriptions from the ethnic2010 manual to the codes
                    manReader mr=new manReader(sa,new PCLDataLink(con));
                    PamsData manualPD = mr.getPamsData("ethnic2010");
                    // first() only tests that the manual has at least one row; beforeFirst() then
                    // rewinds so the first next() lands on the first row instead of skipping it.
                    if(manualPD.first()) {
                        manualPD.beforeFirst();
                        while(manualPD.next()) {
                            String value = manualPD.getString("value");
                            String descr = manualPD.getString("descr");
                            // Once a code matches, the variable holds code plus description, e.g.
                            // "3" becomes "3 <descr>", so later rows with the same value no longer
                            // match. A code with no row in the manual is shown bare.
                            if(value.equals(oldEthinic))
                                oldEthinic = oldEthinic+" "+descr;
                            if (value.equals(newEthnic))
                                newEthnic = newEthnic+" "+descr;
                        }
                    }
                    message.append("Ethnicity has been changed from <b>")
                        .append(oldEthinic)
                        .append("</b> to <b>")
                        .append(newEthnic)
                        .append("</b>.<br>");
                }
                message.append("</span></div>");
                message.append("<div style = 'text-align:right;padding-right:3;font-style:italic;font-weight:bold;'>");
                message.append("<span style ='color:#FF0000;'>SAMPLE");
                message.append("</span>");
                message.append("<span style ='color:#0000FF;'>ware");
                message.append("</span>");
                message.append("<span> Software that Empowers Educators");
                message.append("</span>");
                // The footer repeats the heading name only when a 1050 entry was found.
                if (!manualName.equals("")) {
                    message.append("<br />").append(manualName);
                }
                message.append("</div>");
                message.append("</div>");
                message.append("</center>");
                message.append("<br><br></body></html>\r\n");

                // Recipients are looked up under the same code "1050" used above to pick the
                // heading.
                String emailTo = getAsItHappensEmails(district,school,"1050",con,sa);

                sendEmail(sml,null,manualName,message,emailTo,false,sa);

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}

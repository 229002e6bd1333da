package TalveLio.atnd;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.atndRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class atndUtil {
	
	public static PamsData updateAtndElements(Connection con, secAdd sa, HashMap parameters) {
		PamsData resultPD = new PamsData();
		resultPD.set_HEADER(new Vector<String>(Arrays.asList(new String[] { "message" })));
		
		String updateSQL = "";
		
		try {
			PCLDataLink dlink = new PCLDataLink(con);
			
			PamsData date_time = SetupValue.getCurrentDateTime();
			
			String date = "";
			String hour = "";
			String min = "";
			
			try {
				date = (String) date_time.getRow(0).elementAt(date_time.get_HEADER().indexOf("DATE"));
				hour = (String) date_time.getRow(0).elementAt(date_time.get_HEADER().indexOf("HOUR"));
				min = (String) date_time.getRow(0).elementAt(date_time.get_HEADER().indexOf("MINUTE"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
			}
			
			String recnum = StringUtil.scrub(parameters.get("atRecnum").toString());
			HashMap elements = (HashMap) parameters.get("elements");
			
			atndRecord oldData = new atndRecord();
			
			try {
				ResultSet rs = dlink.executeQuery("SELECT * FROM attendance WHERE recnum = " + sqlLiteral(recnum) + " ");
				
				if (rs.first()) {
					oldData = loadAtndData(oldData, rs, sa);
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Getting the delete record", e.getStackTrace());
			}
			
			// PERMISSION CHECK
			
			Vector secVec = new Vector<String>(Arrays.asList(new String[] { "RW" }));
			
			PamsData atndRecords = getDeniedPD(new PamsData(), parameters, secVec, sa);
			
			if (atndRecords != null && atndRecords.getRowCount() > 0)
				return atndRecords;
			
			atndRecords = checkOwnerPD(new PamsData(), parameters, oldData, sa);
			
			if (atndRecords != null && atndRecords.getRowCount() > 0)
				return atndRecords;
			
			if ( ((sa != null && !sa.getSchool().equals("700")) && (sa != null && !sa.getUserProfile().equals("PR"))) ) {
				String sch = sa.getSchool();
				String sites = StringUtil.scrub(sa.getSites());
				
				if (!sites.equals(""))
					sch += "," + sites;
				
				if ( ((oldData.getAtdistrict().equals(sa.getDistrict())) && !sch.contains(oldData.getAtschool()))) {
					Vector messageV = new Vector();
					messageV.add("e000206");
					resultPD.addRow(messageV);
					
					miscLogFile.log(sa.getUserName(), "deleteAttendance", "[PERMISSION DENIED] - Invalid School");
					
					return resultPD;
				}
			}
			
			HashMap sqlHM = getEmptySQLHM();
			sqlHM.put("updateSQL", "UPDATE attendance SET ");
			
			Iterator values = elements.keySet().iterator();
			
			while (values.hasNext()) {
				String key = StringUtil.scrub(values.next().toString());
				String val = StringUtil.scrub(elements.get(key).toString());
				
				// IF USING 'useServerTime'
				if (val.equals("useServerTime")) {
					if (key.endsWith("hr"))
						val = hour;
					else if (key.endsWith("min"))
						val = min;
				}
				
				addData(key, val, false, sqlHM, sa);
			}
			
			updateSQL = (String) sqlHM.get("updateSQL");
			if (!updateSQL.equals(""))
				updateSQL = updateSQL.substring(0, updateSQL.length() - 1);
			
			int count = dlink.executeUpdate(updateSQL + " WHERE recnum = " + sqlLiteral(recnum));
			
			if (count > 0) {
				Vector messageV = new Vector();
				messageV.add("");
				resultPD.addRow(messageV);
				
				if(parameters.containsKey("entireRecord")) {
					HashMap param = new HashMap();
					param.put("year", parameters.get("year"));
					param.put("atndRecord", oldData);
					param.put("entireRecord", parameters.get("entireRecord"));
					sendDeleteEmail(con, param, sa);
				}
			} else {
				Vector messageV = new Vector();
				messageV.add("e000207");
				resultPD.addRow(messageV);
			}
		} catch (Exception e) {
			try {
				Vector messageV = new Vector();
				messageV.add("e000208");
				resultPD.addRow(messageV);
			} catch (Exception e1) {
			}
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
		return resultPD;
	}
	
	public static PamsData deleteAtndRecord(Connection con, HashMap parameters, secAdd sa) {
		atndRecord ar = (atndRecord) parameters.get("studentAtndRecord");
		
		// PERMISSION CHECK
		Vector secVec = new Vector<String>(Arrays.asList(new String[] { "RW" }));
		
		PamsData atndRecords = getDeniedPD(new PamsData(), parameters, secVec, sa);
		if (atndRecords != null && atndRecords.getRowCount() > 0)
			return atndRecords;
		
		atndRecords = checkOwnerPD(new PamsData(), parameters, ar, sa);
		if (atndRecords != null && atndRecords.getRowCount() > 0)
			return atndRecords;
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		try {
			String query = "DELETE FROM attendance WHERE recnum = " + sqlLiteral(ar.getRecnum()) + " AND atsidno = " + sqlLiteral(ar.getAtsidno()) + " ";
			int updateCount = dlink.executeUpdate(query, true);
			
			if (updateCount >= 1) {
				HashMap param = new HashMap();
				param.put("year", parameters.get("year"));
				param.put("atndRecord", ar.copy());
				sendDeleteEmail(con, param, sa);
				
				String recDate = ar.getAtrecdate();
				
				ar = ar.cleanRecord();
				
				Vector data = new Vector();
				Vector headers = new Vector();
	
				headers.add("atndRecord");
				Vector rowV = new Vector();
				
				loadAtndRecordsForStudent(con, ar, ar.getAtsidno(), recDate, sa);
				
				rowV.add(ar);
				
				data.add(rowV);
				atndRecords = new PamsData(headers, data);
			}
		} catch (Exception ex) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
		}
		return atndRecords;
	}
	
	public static PamsData deleteAttendance(Connection con, HashMap parameters, secAdd sa) {
		PamsData resultPD = new PamsData();
		resultPD.set_HEADER(new Vector<String>(Arrays.asList(new String[] { "message" })));
		
		try {
			String recnum = "";
			String district = null;
			String school = null;
			String sidno = "";
			
			try {
				recnum = StringUtil.scrub((String) parameters.get("atRecnum"));
			} catch (Exception e) {
			}
			try {
				district = (String) parameters.get("atdistrict");
			} catch (Exception e) {
			}
			try {
				school = (String) parameters.get("atschool");
			} catch (Exception e) {
			}
			try {
				sidno = StringUtil.scrub((String) parameters.get("atSidno"));
			} catch (Exception e) {
			}
			
			district = StringUtil.scrub(district);
			school = StringUtil.scrub(school);
			
			String sites = StringUtil.scrub(sa.getSites());
			String saSch = StringUtil.scrub(sa.getSchool());
			boolean hasSites = false;
			
			if (!sites.equals("")) {
				saSch += "," + sites;
				hasSites = true;
			}
			
			if ( ((sa != null && !sa.getSchool().equals("700")) && (sa != null && !sa.getUserProfile().equals("PR"))) 
					&& ( (!district.isEmpty() && (sa != null && district.equals(sa.getDistrict()))) )) {
				if (hasSites) {
					if (!saSch.contains(school)) {
						Vector messageV = new Vector();
						messageV.add("e000209");
						resultPD.addRow(messageV);
						
						miscLogFile.log(sa.getUserName(), "deleteAttendance", "[PERMISSION DENIED] - Invalid School");
						
						return resultPD;
					}
				} else if (!school.equals(sa.getSchool())) {
					Vector messageV = new Vector();
					messageV.add("e000209");
					resultPD.addRow(messageV);
					
					miscLogFile.log(sa.getUserName(), "deleteAttendance", "[PERMISSION DENIED] - Invalid School");
					
					return resultPD;
				}
			}
			
			PCLDataLink dlink = new PCLDataLink(con);
			
			atndRecord ar = new atndRecord();
			
			try {
				String sql = "SELECT * FROM attendance WHERE recnum = " + sqlLiteral(recnum) + " ";
				
				if (!sidno.isEmpty())
					sql += "AND atsidno = " + sqlLiteral(sidno) + " ";
				
				ResultSet rs = dlink.executeQuery(sql);
				
				if (rs.first()) {
					ar = loadAtndData(ar, rs, sa);
				} else {
					System.err.println("Did not find recnum: " + sql);
				}
				
				sql = null;
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Getting the delete record", e.getStackTrace());
			}
			
			// PERMISSION CHECK
			
			Vector secVec = new Vector<String>(Arrays.asList(new String[] { "RW" }));
			
			PamsData atndRecords = getDeniedPD(new PamsData(), parameters, secVec, sa);
			
			if (atndRecords != null && atndRecords.getRowCount() > 0)
				return atndRecords;
			
			atndRecords = checkOwnerPD(new PamsData(), parameters, ar, sa);
			
			if (atndRecords != null && atndRecords.getRowCount() > 0)
				return atndRecords;
			
			String query = "DELETE FROM attendance WHERE recnum = " + sqlLiteral(recnum) + " ";
			
			if (!sidno.isEmpty())
				query += "AND atsidno = " + sqlLiteral(sidno) + " ";
			
			try {
				int updateCount = dlink.executeUpdate(query, true);
				
				Vector messageV = new Vector();
				if (updateCount == 1) {
					
					HashMap param = new HashMap();
					param.put("year", parameters.get("year"));
					param.put("atndRecord", ar);
					param.put("entireRecord", parameters.get("entireRecord"));
					
					boolean allowAttendanceEmail = true;
					
					try {
						allowAttendanceEmail = (boolean) parameters.get("allowAttendanceEmail");
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if(allowAttendanceEmail)
						sendDeleteEmail(con, param, sa);
					
					messageV.add("");
				} else {
					messageV.add("e000210");
				}
				
				resultPD.addRow(messageV);
			} catch (Exception ex) {
				try {
					Vector messageV = new Vector();
					messageV.add("e000211");
					resultPD.addRow(messageV);
				} catch (Exception e) {
				}
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
			
			Vector messageV = new Vector();
			messageV.add("e000211");
			resultPD.get_ROWS().add(messageV);
		}
		return resultPD;
	}
	

	// DELETE ATTENDANCE RECORD PD's
	
	public static PamsData deleteAtndPD(PCLDataLink dlink, HashMap param, secAdd sa) throws Exception {
		PamsData pd = null;
		String sql = "";
		String recnum = "";
		
		try {
			pd = (PamsData) param.get("resultPD");
		} catch (Exception e) {
		}
		
		try {
			sql = param.get("sql").toString();
		} catch (Exception e) {
		}
		
		try {
			recnum = param.get("recnum").toString();
		} catch (Exception e) {
		}
		
		if (!recnum.isEmpty()) { // just delete the data by using the record number
			return deleteAtndRecPD(dlink, pd, recnum, sa);
		} else if (!sql.isEmpty()) {
			return deleteAtndPD(dlink, pd, sql, sa);
		}
		
		return pd;
	}
	
	public static PamsData deleteAtndRecPD(PCLDataLink dlink, PamsData resultPD, String recnum, secAdd sa) throws Exception {
		String sql = null;
		recnum = StringUtil.scrub(recnum);
		
		if (!recnum.isEmpty())
			sql = "Delete from attendance where recnum = " + sqlLiteral(recnum);
		
		return deleteAtndPD(dlink, resultPD, sql, sa);
	}
	
	public static PamsData deleteAtndPD(PCLDataLink dlink, PamsData resultPD, String sql, secAdd sa) throws Exception {
		if (resultPD == null) {
			resultPD = new PamsData();
			
			Vector headers = new Vector();
			headers.add("District");
			headers.add("School");
			headers.add("Name");
			headers.add("Sidno");
			headers.add("Date");
			headers.add("Out Time");
			headers.add("Out Code");
			headers.add("In Time");
			headers.add("In Code");
			headers.add("Dr. Code");
			headers.add("Posted");
			headers.add("Health");
			headers.add("Record");
			resultPD.set_HEADER(headers);
		}
		
		sa = (sa == null) ? new secAdd() : sa;
		sql = (sql != null) ? sql.trim() : "";
		
		if (sql.isEmpty())
			return resultPD;
		
		sql += " RETURNING atdistrict,atschool,coalesce(atlname,'')||', '||coalesce(atfname,'')||' '||coalesce(atmidname,''),"
				+ "atsidno,atrecdate,(coalesce(atcohr,'')||':'||coalesce(atcomin,'')) as cotime, "
				+ "(coalesce(atcocd,'')||' '||coalesce(atcoe,'')) as cocode, (coalesce(atcihr,'')||':'||coalesce(atcimin,'')) as citime, "
				+ "(coalesce(atcicd,'')||' '||coalesce(atcie,'')) as cicode, (coalesce(atdrexcd,'')||' '||coalesce(atdrexcuse,'')) as drcode, "
				+ "atdrposted, (coalesce(athealth,'')||' '||coalesce(atsevere,'')) as health, recnum";
		
		ResultSet rs = dlink.executeQuery(sql);
		int cols = rs.getMetaData().getColumnCount();
		
		if (rs.first()) {
			rs.beforeFirst();
			
			while (rs.next()) {
				Vector row = new Vector();
				
				for (int c = 1; c <= cols; c++) {
					String data = StringUtil.scrub(rs.getString(c));
					
					if (data.equals(":") || data.equals(","))
						data = "";
					row.add(data);
					data = null;
				}
				
				resultPD.addRow(row);
			}
		} else {
			miscLogFile.log(sa.getUserName(), getTitle(), "No records were found for query: " + sql);
			throw new Exception("No records were found.");
		}
		
		return resultPD;
	}
	
	public static PamsData sendDeleteEmail(Connection con, HashMap param, secAdd sa) {
		PamsData emailResultPD = null;
		
		boolean allowAttendanceEmail = true;
		
		try {
			allowAttendanceEmail = (boolean) param.get("allowAttendanceEmail");
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), getTitle(), "error getting allowAttendanceEmail out of hashmap");
		}
		
		if (allowAttendanceEmail) {
			if (sa == null)
				sa = new secAdd();
			
			try {
				PamsData resultPD = null;
				atndRecord ar = null;
				
				try {
					resultPD = (PamsData) param.get("resultPD");
				} catch (Exception e) {
				}
				
				try {
					ar = (atndRecord) param.get("atndRecord");
				} catch (Exception e) {
				}
				
				if (((resultPD != null && resultPD.getRowCount() >= 1) || (ar != null))) {
					param.put("commType", 10);
					emailResultPD = atMessages.sendAtndEmails(con, param, sa);
				}
			} catch (Exception ex) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "deleteAtndPD - SENDING THE ATND DELETE E-MAIL", ex.getStackTrace());
			}
		}
		
		return emailResultPD;
	}
	
	// END DELETE ATTENDANCE RECORD PD's
	

	public static PamsData isWithinSchoolTime(Connection con, HashMap parameters, secAdd sa) {
		PamsData tardyPD = new PamsData();
		PamsData timeData = null;
		try {
			boolean hasTardyHist = false;
			boolean withinSchoolTime = false;
			boolean getMsg = false;
			
			String setupStart = "";
			String setupEnd = "";
			String year = "";
			String sidno = "";
			
			atndRecord ar = null;
			SchoolCalendar sc = null;
			String school = "";
			String district = "";
			
			try {
				if (parameters.containsKey("getWarningInfo"))
					getMsg = true;
				
				sidno = StringUtil.scrub((String) parameters.get("sidno"));
				year = StringUtil.scrub((String) parameters.get("year"));
				ar = (atndRecord) parameters.get("studentAtndRecord");
				
				school = ar.getAtschool();
				district = ar.getAtdistrict();
				
				if(parameters.containsKey("school"))
					school = StringUtil.scrub((String) parameters.get("school"));
				
				sc = new SchoolCalendar(con, ar.getAtdistrict(), school, year, ar.getStgrade());
				setupStart = StringUtil.scrub((String) parameters.get("setupStart"));
				setupEnd = StringUtil.scrub((String) parameters.get("setupEnd"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
			}
			
			try {
				if (parameters.containsKey("getTardyHistory")) {
					tardyPD = getTardyHistory(con, parameters, sa);
					hasTardyHist = tardyPD.getRowCount() > 0;
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
			}
			
			String hour = "";
			String minute = "";
			
			try {
				hour = StringUtil.scrub((String) parameters.get("testHour"));// used for testing
				minute = StringUtil.scrub((String) parameters.get("testMinutes"));// used for testing
				
				if (hour.isEmpty() && minute.isEmpty()) {
					PamsData date_time = SetupValue.getCurrentDateTime();
					hour = (String) date_time.getRow(0).elementAt(date_time.get_HEADER().indexOf("HOUR"));
					minute = (String) date_time.getRow(0).elementAt(date_time.get_HEADER().indexOf("MINUTE"));
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
			}
			
			int userTime = Integer.parseInt(hour + "" + minute);
			int schoolStartTime;
			int schoolEndTime;
			
			try {
				schoolStartTime = Integer.parseInt(setupStart.replace(":", ""));
			} catch (Exception e) {
				schoolStartTime = Integer.parseInt(sc.getSchoolStartHour() + "" + sc.getSchoolStartMinutes());
			}
			
			try {
				schoolEndTime = Integer.parseInt(setupEnd.replace(":", ""));
			} catch (Exception e) {
				schoolEndTime = Integer.parseInt(sc.getSchoolEndHour() + "" + sc.getSchoolEndMinutes());
			}
			
			if (userTime >= schoolStartTime && userTime <= schoolEndTime) {
				withinSchoolTime = true;
			}
			
			Vector data = new Vector();
			Vector headers = new Vector();
			
			headers.add("hasTardyHist");
			if (hasTardyHist)
				headers.add("tardyPD");
			
			headers.add("isWithinSchoolTime");
			headers.add("SCHOOL_START_TIME");
			headers.add("SCHOOL_END_TIME");
			headers.add("warning");
			headers.add("warnRecnum");
			headers.add("sumPD");
			
			Vector rowV = new Vector();
			rowV.add(hasTardyHist);
			if (hasTardyHist)
				rowV.add(tardyPD);
			
			rowV.add(withinSchoolTime);
			rowV.add(setTime(String.valueOf(schoolStartTime), sa));
			rowV.add(setTime(String.valueOf(schoolEndTime), sa));
			
			if (getMsg) {
				HashMap warnHM = atndUtil.getWarningMsg(new PCLDataLink(con), year, ar.getAtdistrict(), school, sidno, sa);
				rowV.add((String) warnHM.get("warning"));
				rowV.add((String) warnHM.get("recnum"));
				
				String startS = sc.getSchoolStartDate("yyyy-MM-dd");
				String endS = sc.getSchoolEndDate("yyyy-MM-dd");
				
				Vector skipCdV = new Vector();
				
				AttendanceByDay abd = new AttendanceByDay(con, district, school, year, sidno, startS, endS, skipCdV, true, false, true);
				PamsData sumPD = abd.getSummaryPD();
				
				rowV.add(sumPD);
			} else {
				rowV.add("");
				rowV.add("");
				rowV.add("");
			}
			
			data.add(rowV);
			timeData = new PamsData(headers, data);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
		
		return timeData;
	}
	
	private static String sqlLiteral(Object value) {
		String text = String.valueOf(value);
		return "'" + text.replace("'", "''") + "'";
	}
	
	private static String setTime(String time, secAdd sa) {
		try {
			time = StringUtil.scrub(time.replaceAll(":", ""), 4);
			
			int size = time.length();
			
			for (int c = size; c < 4; c++)
				time = "0" + time;
			
			time = time.substring(0, 2) + ":" + time.substring(2);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
		return time;
	}
	
}

package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

public class EmpSubPostLogic  {
	
	private static PamsData getJobClassForStaffMember(PCLDataLink dlink, HashMap params, secAdd sa) {
		/*
		 * this method will return the jobclass data for the staff member
		 */
		PamsData result = new PamsData();
	    Vector header = new Vector();
		header.addElement("JobCode");
		header.addElement("ClassCode");
		result.set_HEADER(header);
		String JobCode = "";
		String ClassCode ="";
	
		try {
			String district = StringUtil.scrub((String) params.get("district"));
			String staffId = "";
			if (params.containsKey("staffId"))
				staffId = StringUtil.scrub((String)params.get("staffId"));
			String query = "select pejobclass from personalinfo where pedistrict = '"+district+"' and pesid = '"+staffId+"'";
			ResultSet rs = dlink.executeQuery(query);
			if (rs.first()) {
				String jobClass = StringUtil.scrub(rs.getString("pejobclass"));
				System.out.println(jobClass);
				String classes = "";
				String jobs = "";
				if (!jobClass.equals("")) {
					if (jobClass.contains(" ")) {
						 jobs = StringUtil.scrub(jobClass.substring(0, jobClass.indexOf(" ")));
						 classes = StringUtil.scrub(jobClass.substring(jobClass.indexOf(" ")));
					} else if (jobClass.contains(",")) {
						jobClass = StringUtil.scrub(jobClass);
						String temp = StringUtil.scrub(jobClass.substring(0, jobClass.indexOf(",")));
						if (temp.length() == 1) {
							JobCode = temp;
							if (jobClass.length() > 9) {
								 jobs = StringUtil.scrub(jobClass.substring(0, 9));
								 classes = StringUtil.scrub(jobClass.substring(9));
							}
						} else if (temp.length() == 3) {
							ClassCode = temp;
						}
					} else {
						jobClass = StringUtil.scrub(jobClass);
						if (jobClass.length() == 1)
							JobCode = jobClass;
						if (jobClass.length() == 3)
							ClassCode = jobClass;
					}
					if (!jobs.equals(""))
						JobCode = StringUtil.scrub(jobs.substring(0, 1));
					if (!classes.equals(""))
						ClassCode = StringUtil.scrub(classes.substring(0, 3));
				}
			}
			
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.getJobClassForStaffMember()", "Error trying to get the staff member`s job and class codes.");
			miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.getJobClassForStaffMember()", e.getMessage(), e.getStackTrace());
		}
		
		try {
			Vector row = new Vector();
			row.addElement(JobCode);
			row.addElement(ClassCode);
			result.addRow(row);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static PamsData buildStaffContactTable(PCLDataLink dlink, HashMap params, secAdd sa) {
		PamsData staffContact = new PamsData();
		Vector ContHead = new Vector();
		ContHead.addElement("type");
		ContHead.addElement("phone");
		staffContact.set_HEADER(ContHead);
	
		try {
			String year = StringUtil.scrub((String) params.get("year"));
			String schYear = StringUtil.scrub((String) params.get("schYear"));
			String district = StringUtil.scrub((String) params.get("district"));
			String school = StringUtil.scrub((String) params.get("school"));
			String staffId = StringUtil.scrub((String) params.get("staffId"));
			String contactData = "";
			for (int i = 0; i < 8; i++) {
				contactData += ", pecommunicationnotype"+(i+1)+", pecommunicationno"+(i+1)+"";
			}
			String query = "select pelastname, pefirstname"+contactData+", pejobclass from personalinfo where pedistrict = '"+district+"' and pesid = '"+staffId+"'";
			ResultSet rs = dlink.executeQuery(query);
			if (rs.first()) {
				manReader mr = new manReader(sa, dlink);
				String[] list = buildDistrictSpecificCodes(dlink, "", "per_communicationtype", sa);
				HashMap codeMap = buildCodeMapFromList(list);
				for (int x = 0; x < 8; x++) {
					Vector row = new Vector();
					String type = StringUtil.scrub(rs.getString("pecommunicationnotype"+(x+1)+""));
					String phone = StringUtil.scrub(rs.getString("pecommunicationno"+(x+1)+""));
					if (!phone.equals("")) {
						if (codeMap.containsKey(type))
							type = StringUtil.scrub((String) codeMap.get(type));
						if (type.contains(" "))
							type = StringUtil.scrub(type.substring(type.indexOf(" ")));
						phone = parsePhoneNumber(phone);
						row.addElement(type);
						row.addElement(phone);
						staffContact.addRow(row);
					}
				}
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.boildStaffContactTable()", "Error trying to build the staff member contact data.");
			miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.boildStaffContactTable()", e.getMessage(), e.getStackTrace());
		}
		return staffContact;
	}
	
	private static String parsePhoneNumber(String phoneNum) {
		String areaS = "";  // area code string
		String npxS  = "";  // number prefix and suffix strings
		String phoneS = phoneNum;	
		int hyphlocI = phoneS.indexOf("-", 0);	
		if (hyphlocI < 0) {		// no hyphens (assume XXXXXXXXXX format)
			if (phoneS.length() == 10){
				areaS = phoneS.substring(0,3);
				npxS = phoneS.substring(3, phoneS.length());	
			} else if (phoneS.length() == 7){
				npxS = phoneS;
			}
		} else {  // hyphen found
			int hyphloc2I = phoneS.indexOf("-", hyphlocI + 1);
			if (hyphloc2I < 0) {  // no second hyphen (XXX-XXXX)
				npxS = phoneS.substring(0,hyphlocI) + phoneS.substring(hyphlocI + 1, phoneS.length());
			} else {  // hyphenated format XXX-XXX-XXXX
				areaS = phoneS.substring(0,hyphlocI);
				npxS = phoneS.substring(hyphlocI + 1, hyphloc2I) + phoneS.substring(hyphloc2I + 1, phoneS.length());
			}
		}
		if (areaS == null) areaS = "";
		areaS = areaS.trim();
		if (npxS == null) npxS = "";
		npxS = npxS.trim();	
		if (!areaS.equals(""))
			phoneS = areaS + "-" + npxS;
		else
			phoneS = npxS;
		return phoneS;
	} // end of method parsePhoneNumber
	
	private static PamsData buildStaffSiteOptions(PCLDataLink dlink, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
    	Vector header = new Vector();
		header.addElement("homeBaseSite");
    	header.addElement("siteTable");
    	result.set_HEADER(header);
		
		PamsData siteTable = new PamsData();
		Vector head = new Vector();
		head.addElement("value");
		head.addElement("desc");
		siteTable.set_HEADER(head);
		String homeBaseSite = "";
		
		try {
			String year = StringUtil.scrub((String) params.get("year"));
			String schYear = StringUtil.scrub((String) params.get("schYear"));
			String district = StringUtil.scrub((String) params.get("district"));
			String staffId = StringUtil.scrub((String) params.get("staffId"));
			String query = "select pelastname, pefirstname, ref, site, siteflag from personalinfo, pesitpos where pedistrict = '"+district+"' and pesid = '"+staffId+"' and personalinfo.recnum = pesitpos.ref and schoolyr = '"+year+"'";
			ResultSet rs = dlink.executeQuery(query);
			if (rs.first()) {
				rs.beforeFirst();
				String schQuery = "select distinct spschool, spname from sponsor where spyear = '"+schYear+"' and spdistrict = '"+district+"' order by spschool";
				HashMap schoolMap = new HashMap();
				ResultSet schRs = dlink.executeQuery(schQuery);
				if (schRs.first()) {
					schRs.beforeFirst();
					while (schRs.next()) {
						schoolMap.put(StringUtil.scrub(schRs.getString("spschool")), StringUtil.scrub(schRs.getString("spname")));
					}
				}
				HashMap siteMap = new HashMap();
				while (rs.next()) { 
					String flag = "";
					Vector row = new Vector();
					String site = StringUtil.scrub(rs.getString("site"));
					String test = site.substring(0,3);
					if (test.equals(district))
						site = StringUtil.scrub(rs.getString("site")).substring(3);
					if (!siteMap.containsKey(site)) {
						siteMap.put(site, site);
						flag = StringUtil.scrub(rs.getString("siteflag"));
						if (flag.equalsIgnoreCase("Y"))
							homeBaseSite = site;
						row.addElement(site);
						if (schoolMap.containsKey(site))
							row.addElement(StringUtil.scrub((String)schoolMap.get(site)));
						else
							row.addElement(site);
						siteTable.addRow(row);
					}
				}
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.buildStaffSiteOptions()", "Error trying to get the staff member's site options and homebase site.");
			miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.buildStaffSiteOptions()", e.getMessage(), e.getStackTrace());
		}
		
		try {
			Vector row = new Vector();
			row.addElement(homeBaseSite);
			row.addElement(siteTable);
			result.addRow(row);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private static HashSet getTableColumns(PCLDataLink dlink, String table) throws Exception {
		HashSet columns = new HashSet();
		ResultSet rs = dlink.executeQuery("select * from " + table + " where 1 = 0");
		ResultSetMetaData md = rs.getMetaData();
		for (int i = 1; i <= md.getColumnCount(); i++)
			columns.add(md.getColumnName(i).toLowerCase());
		return columns;
	}
	
	private static PamsData saveStaffAttendanceRecord(Connection con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
    	Vector header = new Vector();
		header.addElement("SaveMessage");
		header.addElement("mainTable");
    	result.set_HEADER(header);
		String SaveMessage = "";
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfDisplay = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
		boolean newrecord = true;
		String insertSql = "insert into empt0001 (";
		String valuesSql = ") VALUES (";
		String updateSql = "update empt0001 set ";
		Vector sqlParams = new Vector();
		Date today = new Date();
		String InsertDate = sdfDisplay.format(today);
		String InsertTime = sdfTime.format(today);

		try {
			String SchSite = sa.getSchool();
			if (SchSite.equals("") || SchSite.startsWith("9"))
				SchSite = "700";
			String year = StringUtil.scrub((String) params.get("year"));
			String schYear = StringUtil.scrub((String) params.get("schYear"));
			String district = StringUtil.scrub((String) params.get("district"));
			PamsData data = (PamsData)params.get("recordData");
			String staffID = StringUtil.scrub((String) params.get("staffId"));
			String subID = StringUtil.scrub((String) params.get("subId"));
			HashMap staffDataMap = gatherStaffMemberData(dlink, district, staffID, sa);
			HashMap subDataMap = gatherStaffMemberData(dlink, district, subID, sa);
			HashMap elementMap = new HashMap();  
			if (data.first()) {
				data.beforeFirst();
				while (data.next()) {
					String element = StringUtil.scrub(data.getString("element"));
					String item = data.getString("item");
					elementMap.put(element, item);
				}
			}
			SaveMessage = validateSaveData(con, params, elementMap, staffDataMap, subDataMap, sa);
			String recnum = "";
			if (params.containsKey("recnum")) {
				recnum = StringUtil.scrub((String) params.get("recnum"));
				newrecord = false;
			}
			boolean canSave = true;
			String element = "";
			String staffName = "";
			String subName = "";
			if (newrecord) {  // new
				insertSql += "etstaffid,etfname,etmidname,etlname,etsuffix,ettitle,etteassn,";
				valuesSql += fixData(staffID) + fixData(StringUtil.scrub((String) staffDataMap.get("first"))) +
				fixData(StringUtil.scrub((String) staffDataMap.get("middle"))) + fixData(StringUtil.scrub((String) staffDataMap.get("last"))) +
				fixData(StringUtil.scrub((String) staffDataMap.get("suffix"))) + fixData(StringUtil.scrub((String) staffDataMap.get("title"))) +
				fixData(StringUtil.scrub((String) staffDataMap.get("ssn")));
				insertSql += "etsubid,etsubfname,etsubmidname,etsublname,etsubsuffix,etsubtitle,etsubssn,";
				valuesSql += fixData(subID) +fixData(StringUtil.scrub((String) subDataMap.get("first"))) +
				fixData(StringUtil.scrub((String) subDataMap.get("middle"))) + fixData(StringUtil.scrub((String) subDataMap.get("last"))) +
				fixData(StringUtil.scrub((String) subDataMap.get("suffix"))) + fixData(StringUtil.scrub((String) subDataMap.get("title"))) +
				fixData(StringUtil.scrub((String) subDataMap.get("ssn")));
			} else {  // update
				updateSql += "etfname = " + fixData(StringUtil.scrub((String) staffDataMap.get("first")));
				updateSql += "etmidname = " + fixData(StringUtil.scrub((String) staffDataMap.get("middle")));
				updateSql += "etlname = " + fixData(StringUtil.scrub((String) staffDataMap.get("last")));
				updateSql += "etsuffix = " + fixData(StringUtil.scrub((String) staffDataMap.get("suffix")));
				updateSql += "ettitle = " + fixData(StringUtil.scrub((String) staffDataMap.get("title")));
				updateSql += "etteassn = " + fixData(StringUtil.scrub((String) staffDataMap.get("ssn")));
				updateSql += "etsubid = ?,";
				sqlParams.addElement(subID);
				updateSql += "etsubfname = " + fixData(StringUtil.scrub((String) subDataMap.get("first")));
				updateSql += "etsubmidname = " + fixData(StringUtil.scrub((String) subDataMap.get("middle")));
				updateSql += "etsublname = " + fixData(StringUtil.scrub((String) subDataMap.get("last")));
				updateSql += "etsubsuffix = " + fixData(StringUtil.scrub((String) subDataMap.get("suffix")));
				updateSql += "etsubtitle = " + fixData(StringUtil.scrub((String) subDataMap.get("title")));
				updateSql += "etsubssn = " + fixData(StringUtil.scrub((String) subDataMap.get("ssn")));
			}
			try  {
				HashSet tableColumns = getTableColumns(dlink, "empt0001");
				if (data.first()) {
					data.beforeFirst();
					while (data.next()) {
						boolean skip = false;
						element = StringUtil.scrub(data.getString("element"));
						if (!tableColumns.contains(element.toLowerCase()))
							throw new Exception("Unknown element: " + element);
						String item = data.getString("item");			
						if (element.equals("etdoctor")) {
							if (!item.equals("")) {
								item = item.substring(0,1);
							}
						}
						if (newrecord) { // new
							insertSql += element + ",";
							valuesSql += fixData(item);
						} else { //update
							updateSql += element +" = " + fixData(item);
						}
					}
				} 
			} catch (Exception e) {
				SaveMessage += "<LI TYPE = disc>Error building the main query on element: " + element;
				miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.saveStaffAttendanceRecord()", " error on: "+element);	
				miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.saveStaffAttendanceRecord()", e.getMessage(), e.getStackTrace());
			}
			String finalSql = "";
			if (newrecord) {
				insertSql += "etyear,etdistrict,etchar0,etchar1,etcreatedate,etcreatewho,etcreateip";
				valuesSql += "?,?,?,?,?,?,'WebPams'";
				sqlParams.addElement(schYear);
				sqlParams.addElement(district);
				sqlParams.addElement(InsertDate);
				sqlParams.addElement(InsertTime);
				sqlParams.addElement(String.valueOf(new Date()));
				sqlParams.addElement(sa.getUserName());
				finalSql = insertSql + valuesSql + ")";	
			} else {
				updateSql += "etchangedate = ?, etchangewho = ?, etchangeip = 'WebPams' where recnum = ?";
				sqlParams.addElement(String.valueOf(new Date()));
				sqlParams.addElement(sa.getUserName());
				sqlParams.addElement(recnum);
				finalSql = updateSql;
			}
			if (!SaveMessage.equals(""))
				canSave = false;
			if (canSave) {
				PreparedStatement ps = con.prepareStatement(finalSql);
				try {
					for (int i = 0; i < sqlParams.size(); i++)
						ps.setString(i + 1, (String) sqlParams.elementAt(i));
					ps.executeUpdate();
				} finally {
					ps.close();
				}
				String startDateS =StringUtil.scrub((String) elementMap.get("etsdate"));
				Date TodaysDate = new Date();
				Date startDate = sdf.parse(startDateS);
				PamsData PayPeriodRecord = getPostingPayPeriod(dlink, district, startDate, sa);
				try {
					String tempD = sdf.format(TodaysDate);
					TodaysDate = sdf.parse(tempD);
					if (PayPeriodRecord.first()) {
						boolean needsChecking = false;
						Date CloseDate = (Date) PayPeriodRecord.getObject("ppclosedate");
						if (CloseDate != null) {
							if (TodaysDate.equals(CloseDate)) {
								needsChecking = true;
							} else if (TodaysDate.after(CloseDate)) {
								needsChecking = true;
							}
							if (needsChecking) {
								String secSchool = sa.getSchool();
								if (secSchool.equals("700")) {
									String StaffName = StringUtil.scrub((String) staffDataMap.get("last")) + ", " + StringUtil.scrub((String) staffDataMap.get("first")) + " " + StringUtil.scrub((String) staffDataMap.get("middle"));
									String SubName = StringUtil.scrub((String) subDataMap.get("last")) + ", " + StringUtil.scrub((String) subDataMap.get("first")) + " " + StringUtil.scrub((String) subDataMap.get("middle"));
									Vector temp = SendNotification(con, params, StaffName, SubName, elementMap, sa);
									if (temp.size() >= 1) {
										for (int i = 0; i < temp.size(); i++) {
											String testMessage = StringUtil.scrub((String)temp.elementAt(i));
											SaveMessage += "<LI TYPE = disc>Email Error: " + testMessage;
										}
									}
								}
							}
							
						}
					}
				} catch (Exception ex2) {
					miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.validateSaveData()", "Error occured while checking if the user can post a record on or after the pay period close date.");
					miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.validateSaveData()", ex2.getMessage(), ex2.getStackTrace());
				}
			} else {
				miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.saveStaffAttendanceRecord()", "No update was run in the save method due to warnings and/or errors."); 	
			}
		} catch (Exception e) {
			SaveMessage += "<LI TYPE = disc>Error trying to save the Staff Attendance Record: " + e.getMessage();
			miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.saveStaffAttendanceRecord()", "Error trying to save the Staff Attendance Record."); 	
			miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.saveStaffAttendanceRecord()", e.getMessage(), e.getStackTrace());
		}

		try {
			PamsData listPD = buildAttendanceHistoryList(con, params, sa);
			PamsData mainTableData = new PamsData();
			if (listPD.first()) {
				mainTableData = (PamsData) listPD.getObject("mainTable");
			} else {
				SaveMessage += "<LI TYPE = disc>Unable to build the main table!";
			}
			Vector row = new Vector();
			row.addElement(SaveMessage);
			row.addElement(mainTableData);
			result.addRow(row);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	} 
	
}

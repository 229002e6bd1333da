package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class EmpSubPostLogic {

	private static PreparedStatement prepare(Connection con, String sql, String[] values) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for(int i = 0; i < values.length; i++) {
			ps.setString(i + 1, values[i]);
		}
		return ps;
	}

	private static void executeUpdate(Connection con, String sql, String[] values) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			for(int i = 0; i < values.length; i++) {
				ps.setString(i + 1, values[i]);
			}
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

////-----------------------------------------------------------------------------------------------
////-------------------------------------- Attendance Code Options --------------------------------
///-----------------------------------------------------------------------------------------------
	/**
	 * This method validates the updated attendance code records. 
	 * If there are new records then they are inserted into the 
	 * empabsreason table. If there are any updated they are updated in the 
	 * same table. For any records that have a changed attendance code 
	 * will also be cascaded to any detail records using the old 
	 * code and replaced with the newly selected code.
	 * @param con
	 * @param params
	 * @param sa
	 * @return
	 */
	private static PamsData saveAttendanceCodes(Connection con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		Vector head = new Vector();
		head.addElement("result");
		head.addElement("PermMessage");
		head.addElement("attnCodeTable");
		result.set_HEADER(head);
		String message = "";
		
		PCLDataLink dlink = new PCLDataLink(con);
		try {
			PamsData codeRecords = (PamsData) params.get("codeRecords");
			String district = StringUtil.scrub((String) params.get("district"));
			String ChangeString = "archangedate = ?, archangewho = ?";
			String changeDate = String.valueOf(new Date());
			if(codeRecords.first()) {
				codeRecords.beforeFirst();
				PamsData updateRecords = new PamsData();
				Vector updateHead = codeRecords.get_HEADER();
				updateHead.addElement("attnRecnums");
				updateRecords.set_HEADER(updateHead);
				while(codeRecords.next()) {
					String recnum = StringUtil.scrub(codeRecords.getString("recnum"));
					String code = StringUtil.scrub(codeRecords.getString("arcode"));
					String descr = StringUtil.scrub(codeRecords.getString("ardescription"));
					String origCode = StringUtil.scrub(codeRecords.getString("origCode"));
					if(recnum.equals("")) {
						String insert = "insert into empabsreason (ardistrict, arcode, ardescription, arcreatedate, arcreatewho) "
							+ "values (?, ?, ?, ?, ?)";
						executeUpdate(con, insert, new String[] {district, code, descr, String.valueOf(new Date()), sa.getUserName()});
					} else {
						if(!origCode.equals(code)) {
							if(!origCode.equals("")) {
								//We need to see if any records were using the older code and
								//if so then we need to cascade the changes.
								String select = "select recnum from empt0001 where etdistrict = ? and etrcode = ?";
								String recnumList = "";
								ResultSet rs = prepare(con, select, new String[] {district, origCode}).executeQuery();
								if(rs.first()) {
									rs.beforeFirst();
									while(rs.next()) {
										String tempRec = StringUtil.scrub(rs.getString("recnum"));
										if(recnumList.length() < 1) {
											recnumList = tempRec;
										} else {
											recnumList = recnumList + "," + tempRec;
										}
									}
									//Add the original code and the list of recnums to the update record.
									Vector row = codeRecords.getRow();
									row.addElement(recnumList);
									updateRecords.addRow(row);
								}//SKIP this step if there was no result with the original code value.
							}
						}
						String update = "update empabsreason set arcode = ?, ardescription = ?, " + ChangeString + "  where recnum = ?";
						executeUpdate(con, update, new String[] {code, descr, changeDate, sa.getUserName(), recnum});
					}
				}
				//now see if we have any update records and run the cascades if they exist.
				try {
					if(updateRecords.first()) {
						updateRecords.beforeFirst();
						while(updateRecords.next()) {
							String code = StringUtil.scrub(updateRecords.getString("arcode"));
							String recnums = StringUtil.scrub(updateRecords.getString("attnRecnums"));
							if(!recnums.equals("")) {
								String[] recnumArray = recnums.split(",");
								String[] values = new String[recnumArray.length + 2];
								values[0] = code;
								values[1] = district;
								String placeholders = "";
								for(int i = 0; i < recnumArray.length; i++) {
									values[i + 2] = recnumArray[i].trim();
									placeholders = placeholders + (i == 0 ? "?" : ",?");
								}
								String updateAttendRecords = "update empt0001 set etrcode = ? where etdistrict = ? and recnum in (" + placeholders + ")";
								executeUpdate(con, updateAttendRecords, values);
							} //skip if there are no records using the original code value
						}
					}
				} catch(Exception e) {
					message = message + "<LI TYPE = disc>Exception was thrown updating the Attendance records with the new attnedance code: " + e.getMessage();
					miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.saveAttendanceCodes()", e.getMessage(), e.getStackTrace());
				}
			}
		} catch(Exception e) {
			message = message + "<LI TYPE = disc>Exception was thrown inserting/updating the Attendance Code records: " + e.getMessage();
			miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.saveAttendanceCodes()", e.getMessage(), e.getStackTrace());
		}
		try {
			Vector row = new Vector();
			PamsData resultsPD = buildAttendanceCodes(con, params, sa);
			resultsPD.first();
			PamsData attnCodeTable = (PamsData) resultsPD.getObject("attnCodeTable");
			if(message.equals("")) {
				row.addElement("");
			} else {
				row.addElement("failed");
			}
			row.addElement(message);
			row.addElement(attnCodeTable);
			result.addRow(row);
		} catch(Exception e) {
			
		}
		return result;
	}
	
	/**
	 * This code is used to check for anyt existance in the empt0001 table using
	 * the attendance code. If the code is not currently being used, then the code
	 * may be entirely deleted from the empabsreason table. Otherwise, an error is 
	 * displayed indicating that the code may not be deleted because it is in use.
	 * @param con
	 * @param params
	 * @param sa
	 * @return
	 */
	private static PamsData deleteAttendanceCode(Connection con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		Vector resultHead = new Vector();
		resultHead.addElement("result");
		resultHead.addElement("Message");
		resultHead.addElement("attnCodeTable");
		result.set_HEADER(resultHead);
		String message = "";
		
		PCLDataLink dlink = new PCLDataLink(con);

		try{
			String district = StringUtil.scrub((String) params.get("district"));
			String recnum = StringUtil.scrub((String) params.get("recnum"));

			//Get the actual code that is currently saved in the original table.
			String codeQuery = "select * from empabsreason where recnum = ?";
			ResultSet rs = prepare(con, codeQuery, new String[] {recnum}).executeQuery();
			if(rs.first()) {
				String code = StringUtil.scrub(rs.getString("arcode"));
				String descr = StringUtil.scrub(rs.getString("ardescription"));
				String attendanceQuery = "select etfname, etlname, etsdate, etedate from empt0001 where etdistrict = ? and etrcode = ? order by etsdate limit 1";
				ResultSet testSet = prepare(con, attendanceQuery, new String[] {district, code}).executeQuery();
				if(testSet.first()) {
					message = message + "<LI TYPE = disc>The attendance code " + code + " " + descr + " is currently in use in the district's Employee Attendance Records.";
				} else {
					//we can safely delete the code now
					String delete = "delete from empabsreason where recnum = ?";
					executeUpdate(con, delete, new String[] {recnum});
				}
			}
		} catch(Exception e) {
			message = message + "<LI TYPE = disc>Exception was thrown deleting the Attendance Code record: " + e.getMessage();
			miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.deleteAttendanceCode()", e.getMessage(), e.getStackTrace());
		}
		try {
			Vector row = new Vector();
			PamsData resultsPD = buildAttendanceCodes(con, params, sa);
			resultsPD.first();
			PamsData attnCodeTable = (PamsData) resultsPD.getObject("attnCodeTable");
			if(message.equals("")) {
				row.addElement("");
			} else {
				row.addElement("failed");
			}
			row.addElement(message);
			row.addElement(attnCodeTable);
			result.addRow(row);
		} catch(Exception e) {
			
		}
		return result;
	}

	
///-----------------------------------------------------------------------------------------------
////-------------------------------------- Attendance History -------------------------------------
/////-----------------------------------------------------------------------------------------------	
	
	/**
	 * Returns the entire list of employee transactions by the optional following parameters: schyear, district, site, staffid. Used
	 * to display the list in the browser employee transaction screen.
	 * @param con - The connection to the database.
	 * @param params - HashMap of the optional parameters.
	 * @param sa - The SecAdd used to pass environment variables
	 * @return
	 */
	public static PamsData buildAttendanceHistoryList(Connection con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		Vector resultHead = new Vector();
		resultHead.addElement("contactData");
		resultHead.addElement("sitePD");
		resultHead.addElement("JobCode");
		resultHead.addElement("ClassCode");
		resultHead.addElement("mainTable");
		result.set_HEADER(resultHead);
		PamsData table = new PamsData();
		Vector head = new Vector();
		head.addElement("delete");
		head.addElement("etschool");
		head.addElement("etteassn");
		head.addElement("etstaffid");
		head.addElement("staffName");
		head.addElement("etsdateFormat");
		head.addElement("etsdate");
		head.addElement("etedateFormat");
		head.addElement("etedate");
		head.addElement("etrcode");
		head.addElement("etdoctor");
		head.addElement("etdays");
		head.addElement("ethrs");
		head.addElement("etsubfundsource7");
		head.addElement("etsubssn");
		head.addElement("etsubid");
		head.addElement("subName");
		head.addElement("etchar2");
		head.addElement("etchar3");
		head.addElement("etchar0");
		head.addElement("etchar1");
		head.addElement("recnum");
		table.set_HEADER(head);
		
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdfDisplay = new SimpleDateFormat("MM/dd/yyyy");
		PamsData JobClassPD = getJobClassForStaffMember(dlink, params,sa);
		PamsData contactTable = buildStaffContactTable(dlink, params, sa);
		PamsData sitePD = buildStaffSiteOptions(dlink, params, sa);
		String JobCode = "";
		String ClassCode = "";
		try{
			StringUtil.scrub((String) params.get("year"));
			String schYear = StringUtil.scrub((String) params.get("schYear"));
			String district = StringUtil.scrub((String) params.get("district"));
			String school = StringUtil.scrub((String) params.get("school"));
			Date asOfDate = (Date) params.get("asofdate");
			String staffId = "";
			if(params.containsKey("staffId")) {
				staffId = StringUtil.scrub((String) params.get("staffId"));
			}
			boolean DisplaySelectedPayPeriod = false;
			String testSelectPayPeriod = "";
			
			testSelectPayPeriod = StringUtil.scrub((String) params.get("DisplaySelectedPayPeriod"));
			if(testSelectPayPeriod.startsWith("t")) {
				DisplaySelectedPayPeriod = true;
			} 
			String PayPeriodLimitS = "";
			
			Vector periodValues = new Vector();
			if(DisplaySelectedPayPeriod) {
				//Get the From and Thru dates for the selected pay period.
				PamsData periodPD = SelectPayPeriodByDate(dlink, district, asOfDate, sa);
				if(periodPD.first()) {
					String startDate = StringUtil.scrub(periodPD.getString("ppfromdate"));
					String endDate = StringUtil.scrub(periodPD.getString("pptodate"));
					PayPeriodLimitS = PayPeriodLimitS + "AND (";
					//Get Only the Records that are Active during the selected pay period date range
					//Add to Prev:	((From date <= startdate and Thru date >= startdate) or (From date <= endDate and Thru date >= enddate))
					// OR if Record starts BEFORE Pay Period and ENDs After pay period.
					PayPeriodLimitS = PayPeriodLimitS + "((? <= etsdate and ? >= etsdate) OR (? <= etedate and ? >= etedate)) OR ";
					PayPeriodLimitS = PayPeriodLimitS + "(etsdate <= ? and etedate >= ?)";
					periodValues.addElement(startDate);
					periodValues.addElement(endDate);
					periodValues.addElement(startDate);
					periodValues.addElement(endDate);
					periodValues.addElement(startDate);
					periodValues.addElement(endDate);
					PayPeriodLimitS = PayPeriodLimitS + ") ";
				}
			}
			
			Vector queryValues = new Vector();
			String yearQuery = "";
			if(!schYear.equalsIgnoreCase("ALL")) {
				yearQuery = "etyear = ? AND ";
				queryValues.addElement(schYear);
			}
			String emptranSQL = "SELECT etteassn, etsdate, etedate, etrcode, etschool, etdistrict, etdoctor, etdays, ethrs, etsubssn, recnum, etfname, etlname, etmidname, etsubfname, etsublname, etsubmidname, etstaffid, etsubid, etchar0, etchar1, etchar2, etchar3, etsubfundsource2, etsubfundsource7 FROM empt0001 WHERE " + yearQuery + "etdistrict = ? ";
			queryValues.addElement(district);
			if(!school.equals("") && !school.equalsIgnoreCase("ALL")) {
				emptranSQL = emptranSQL + "AND etschool = ? ";
				queryValues.addElement(school);
			}
			if(!staffId.equals("")) {
				emptranSQL = emptranSQL + "AND etstaffid = ? ";
				queryValues.addElement(staffId);
			}
			
			//Add the pay period limitation to the query.
			emptranSQL = emptranSQL + PayPeriodLimitS;
			queryValues.addAll(periodValues);
			
			emptranSQL = emptranSQL + "ORDER BY etsdate";
			System.out.println("Employee Attnd Query: " + emptranSQL);
			ResultSet rs = prepare(con, emptranSQL, (String[]) queryValues.toArray(new String[0])).executeQuery();
			if(rs.first()) {
				//we'll need the Lists of Drop Down options to compare the action taken and/or fund sources
				//with the database id to return the readbale values.
				String[] ReasonList = buildDistrictSpecificCodes(dlink, district, "emp_absence_code", sa);
				String[] SubFundList = buildDistrictSpecificCodes(dlink, district, "subfundingsource", sa);
				String[] empTypeCodeList = buildDistrictSpecificCodes(dlink, district, "emp_code", sa);
				String[] empClassCodeList = buildDistrictSpecificCodes(dlink, district, "emp_class", sa);
				HashMap reasonMap = buildCodeMapFromList(ReasonList);
				HashMap subFundMap = buildCodeMapFromList(SubFundList);
				buildCodeMapFromList(empTypeCodeList);
				buildCodeMapFromList(empClassCodeList);
				rs.beforeFirst();
				while(rs.next()) {
					Vector row = new Vector();
					row.addElement(""); //delete
					String staffName = StringUtil.scrub(rs.getString("etlname")) + ", " +  StringUtil.scrub(rs.getString("etfname"));
					String staffMidTest = StringUtil.scrub(rs.getString("etmidname"));
					if(!staffMidTest.equals("")) {
						staffName = staffName + " " + staffMidTest;
					}
					String subName = StringUtil.scrub(rs.getString("etsublname")) + ", " +  StringUtil.scrub(rs.getString("etsubfname"));
					String subMidTest = StringUtil.scrub(rs.getString("etsubmidname"));
					if(!subMidTest.equals("")) {
						subName = subName + " " + subMidTest;
					}
					row.addElement(StringUtil.scrub(rs.getString("etschool")));//school
					row.addElement(StringUtil.scrub(rs.getString("etteassn"))); //assn
					row.addElement(StringUtil.scrub(rs.getString("etstaffid"))); //staffId
					row.addElement(staffName);
					Date testStart = rs.getDate("etsdate");
					if(testStart == null) {
						row.addElement("");//sDate - Formatted MM/DD/YYYY
						row.addElement(""); //sDate - Unformated DB column value
					} else {
						row.addElement(sdfDisplay.format(testStart));//sDate - Formatted MM/DD/YYYY
						row.addElement(testStart);//sDate - Unformated DB column value
					}
					Date testEnd = rs.getDate("etedate");
					if(testEnd == null) {
						row.addElement("");//eDate - Formatted MM/DD/YYYY
						row.addElement(""); //eDate - Unformated DB column value
					} else {
						row.addElement(sdfDisplay.format(testEnd));//eDate - Formatted MM/DD/YYYY					
						row.addElement(testEnd);//eDate - Unformated DB column value
					}
					String reason = StringUtil.scrub(rs.getString("etrcode"));//reason
					if(!reason.equals("") && reasonMap.containsKey(reason)) {
						reason = StringUtil.scrub((String) reasonMap.get(reason));
					}
					row.addElement(reason);
					row.addElement(StringUtil.scrub(rs.getString("etdoctor"))); //physician
					row.addElement(set2DecimalPlaces(StringUtil.scrub(rs.getString("etdays")))); //days
					row.addElement(set2DecimalPlaces(StringUtil.scrub(rs.getString("ethrs")))); //hrs
					String subFund = StringUtil.scrub(rs.getString("etsubfundsource7"));
					if(!subFund.equals("") && subFundMap.containsKey(subFund)) {
						subFund = StringUtil.scrub((String) subFundMap.get(subFund));
					}
					row.addElement(subFund); //subfund
					row.addElement(StringUtil.scrub(rs.getString("etsubssn"))); //subSSN
					row.addElement(StringUtil.scrub(rs.getString("etsubid"))); //subID
					row.addElement(subName);

					String empCodeS = StringUtil.scrub(rs.getString("etchar2"));
					row.addElement(empCodeS);

					String empClassS = StringUtil.scrub(rs.getString("etchar3"));
					row.addElement(empClassS);
					
					row.addElement(StringUtil.scrub(rs.getString("etchar0"))); //Max Sub Days Allowed
					row.addElement(StringUtil.scrub(rs.getString("etchar1"))); //Max Staff Days Allowed

					row.addElement(StringUtil.scrub(rs.getString("recnum")));
					table.addRow(row);
				}
			} else {
				if(getDebug()) {
					System.out.println("No records were returned from the query: " + emptranSQL);
				}
			}
			if(JobClassPD.first()) {
				JobCode = StringUtil.scrub(JobClassPD.getString("JobCode"));
				ClassCode = StringUtil.scrub(JobClassPD.getString("ClassCode"));
			}
		} catch(Exception e) {
			miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.buildAttendanceHistoryList()", "Error trying to build the main table data.");
			miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.buildAttendanceHistoryList()", e.getMessage(), e.getStackTrace());
		}
		try {
			Vector row = new Vector();
			row.addElement(contactTable);
			row.addElement(sitePD);
			row.addElement(JobCode);
			row.addElement(ClassCode);
			row.addElement(table);
			result.addRow(row);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Find the proper Pay Period cooresponding to the asOfDate.
	 * @param dlink
	 * @param district
	 * @param asOfDate
	 * @param sa
	 * @return
	 */
	public static PamsData SelectPayPeriodByDate(PCLDataLink dlink, String district, Date asOfDate, secAdd sa) {
		PamsData payPeriodPD = new PamsData();
		Vector head = new Vector();
		head.addElement("ppfromdate");
		head.addElement("pptodate");
		payPeriodPD.set_HEADER(head);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		try{
			if(asOfDate == null) {
				asOfDate = new Date(); //Default now
			}
			String queryDate = sdf.format(asOfDate);
			String query = "select * from paypddates where ppdistrict = '" + district + "' and "; 
			query = query + "(ppfromdate <= '" + queryDate + "' and pptodate >= '" + queryDate + "') order by ppperiod";
			ResultSet rs = dlink.executeQuery(query);
			if(rs.first()) {
				String startDate = StringUtil.scrub(rs.getString("ppfromdate"));
				String endDate = StringUtil.scrub(rs.getString("pptodate"));
				Vector row = new Vector();
				row.addElement(startDate);
				row.addElement(endDate);
				payPeriodPD.addRow(row);
			}
		} catch(Exception e) {
			miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.SelectPayPeriodByDate()", "Error trying to find the desired pay period.");
			miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.SelectPayPeriodByDate()", e.getMessage(), e.getStackTrace());
		}
		
		return payPeriodPD;
	}
	
	/**
	 * Returns the Pay Period cooresponding to the Posting Date.
	 * Returns Pay Period Year/Number, Dates, and Close date.
	 * [ppperiod, ppfromdate, pptodate, ppclosedate]
	 * - OR -
	 * Reruns a 0 row PamsData, if unable to find a result.
	 * @param dlink
	 * @param district
	 * @param PostingDate
	 * @param sa
	 * @return
	 */
	public static PamsData getPostingPayPeriod(PCLDataLink dlink, String district, Date PostingDate, secAdd sa) {
		PamsData payPeriodPD = new PamsData();
		Vector head = new Vector();
		head.addElement("ppperiod");
		head.addElement("ppfromdate");
		head.addElement("pptodate");
		head.addElement("ppclosedate");
		payPeriodPD.set_HEADER(head);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		try{
			if(PostingDate == null) {
				PostingDate = new Date(); //Default now
			}
			String queryDate = sdf.format(PostingDate);
			String query = "select * from paypddates where ppdistrict = '" + district + "' and ";
			query = query + "(ppfromdate <= '" + queryDate + "' and pptodate >= '" + queryDate + "') order by ppperiod";
			ResultSet rs = dlink.executeQuery(query);
			if(rs.first()) {
				Vector row = new Vector();
				row.addElement(StringUtil.scrub(rs.getString("ppperiod")));
				row.addElement(rs.getDate("ppfromdate"));
				row.addElement(rs.getDate("pptodate"));
				row.addElement(rs.getDate("ppclosedate"));
				payPeriodPD.addRow(row);
			}
		} catch(Exception e) {
			miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.getPostingPayPeriod()", "Error trying to find the desired pay period.");
			miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.getPostingPayPeriod()", e.getMessage(), e.getStackTrace());
		}
		
		return payPeriodPD;
	}
}

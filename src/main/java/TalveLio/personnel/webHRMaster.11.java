package TalveLio.personnel;

import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Each method returns PamsData whose rows hold values in the same order as the header vector.
 * Exceptions are logged under sa's user name and not rethrown, so callers get the header with
 * whatever rows were built.
 */
public class webHRMaster {
	
	/**
	 * The result set is scroll-insensitive and read-only, so callers can use first(), last() and
	 * beforeFirst(). Values are bound as strings to placeholders 1..n in array order.
	 */
	private static ResultSet queryRows(Connection Con, String query, String[] values) throws SQLException {
		PreparedStatement ps = Con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < values.length; i++)
			ps.setString(i + 1, values[i]);
		return ps.executeQuery();
	}
	
	public static PamsData getEmpContactInfo(Connection Con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		Vector data = null;
		PCLDataLink dlink = new PCLDataLink(Con);
		data = new Vector();
				
		Vector head = new Vector();
		head.addElement("empaddr");
		head.addElement("communicationnotype");
		head.addElement("contactname");
		head.addElement("communicationstatus");
		head.addElement("communicationNo");
		head.addElement("email");
			
		ResultSet rs = null;
		String query = null;
		
		try {
			Vector row = new Vector();
			query = "select * from peemp where rid = ? and ref = ?"; 
			rs = queryRows(Con, query, new String[] {
				StringUtil.scrub(params.get("EmploymentRid").toString()),
				StringUtil.scrub(params.get("refnum").toString()) });

			// Only the first matching peemp row is used. With no match, six empty strings keep the
			// row as wide as the header.
			if (rs.first()) {
				row.addElement(getStaticValueString(rs, "empaddr"));
				row.addElement(getStaticValueString(rs, "communicationnotype"));
				row.addElement(getStaticValueString(rs, "contactname"));
				row.addElement(getStaticValueString(rs, "communicationstatus"));
				row.addElement(getStaticValueString(rs, "communicationNo"));
				row.addElement(getStaticValueString(rs, "email"));
			} else {
				row.addElement("");
				row.addElement("");
				row.addElement("");
				row.addElement("");
				row.addElement("");
				row.addElement("");
			}
			data.addElement(row);
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", "Error at getEmpContactInfo(): " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
		}
		result.set_HEADER(head);
		result.set_ROWS(data);
		return result;
	}
	
	public static PamsData getPayrollInfo(Connection Con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		Vector data = null;
		PCLDataLink dlink = new PCLDataLink(Con);
		data = new Vector();
				
		Vector head = new Vector();
		head.addElement("grossincome");
		head.addElement("adjustincome");
		head.addElement("advancepay");
		head.addElement("payrollcycle");
		head.addElement("payrolldeducttype");
		head.addElement("payrolltaxstatus");
		head.addElement("deductperiod");
		head.addElement("deductamount");
		head.addElement("maxdeduct");
		head.addElement("bankrouting");
		head.addElement("bankaccount");
		head.addElement("bankaccounttype");
		head.addElement("deposit");
		head.addElement("incomecredit");
		head.addElement("depositdate");
			
		ResultSet rs = null;
		String query = null;
		
		try {
			Vector row = new Vector();
			query = "select * from pepayrolltax where ref = ?"; 
	
			rs = queryRows(Con, query, new String[] {
				StringUtil.scrub(params.get("EmploymentRid").toString()) });
			
			if (rs.first()) {
				row.addElement(getStaticValueString(rs, "grossincome")+"");
				row.addElement(getStaticValueString(rs, "adjustincome")+"");
				row.addElement(getStaticValueString(rs, "advancepay")+"");
				row.addElement(getStaticValueString(rs, "payrollcycle"));
				row.addElement(getStaticValueString(rs, "payrolldeducttype"));
				row.addElement(getStaticValueString(rs, "payrolltaxstatus"));
				row.addElement(getStaticValueString(rs, "deductperiod"));
				row.addElement(getStaticValueString(rs, "deductamount")+"");
				row.addElement(getStaticValueString(rs, "maxdeduct")+"");
				row.addElement(getStaticValueString(rs, "bankrouting"));
				row.addElement(getStaticValueString(rs, "bankaccount"));
				row.addElement(getStaticValueString(rs, "bankaccounttype"));
				row.addElement(getStaticValueString(rs, "deposit")+"");	
				row.addElement(getStaticValueString(rs, "incomecredit")+"");
				row.addElement(getStaticDate(rs, "depositdate"));			
			} else {
				// Fourteen empty strings plus null for depositdate keep the 15 columns aligned.
				// The null sits in the same slot that getStaticDate fills.
				for (int i = 0; i < 14; ++i)
					row.addElement("");
				row.addElement(null);
			}
			data.addElement(row);
		} 
		catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", "Error at getPayrollInfo(): " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
		}
		result.set_HEADER(head);
		result.set_ROWS(data);
		return result;
	}
	
	public static PamsData getTaxWithholdingInfo(Connection Con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		Vector data = null;
		PCLDataLink dlink = new PCLDataLink(Con);
		data = new Vector();
				
		Vector head = new Vector();
		head.addElement("taxformtype");
		head.addElement("taxformdate");
		head.addElement("statecode");
		head.addElement("marriage");
		head.addElement("dependents");
		head.addElement("allowanceno");
		
		ResultSet rs = null;
		String query = null;
		
		try {
			Vector row = new Vector();
			query = "select taxformtype, taxformdate, statecode, marriage, dependents, allowanceno from pepayrolltax where ref = ?"; 
	
			rs = queryRows(Con, query, new String[] {
				StringUtil.scrub(params.get("EmploymentRid").toString()) });
			
			if (rs.first()) {				
				row.addElement(getStaticValueString(rs, "taxformtype"));
				row.addElement(getStaticDate(rs, "taxformdate"));
				row.addElement(getStaticValueString(rs, "statecode"));
				row.addElement(getStaticValueString(rs, "marriage"));	
				row.addElement(getStaticValueString(rs, "dependents"));
				row.addElement(getStaticValueString(rs, "allowanceno"));				
			} else {
				row.addElement("");				
				// null fills the taxformdate slot, the one column read with getStaticDate.
				row.addElement(null);
				row.addElement("");	
				row.addElement("");
				row.addElement("");
				row.addElement("");
			}
			data.addElement(row);
		} 
		catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", "Error at getTaxWithholdingInfo(): " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
		}
		result.set_HEADER(head);
		result.set_ROWS(data);
		return result;
	}
	
	public static PamsData getAttendanceStatus(Connection Con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		Vector dataV = new Vector();
		String query = "select * from penonattnd where refemp = ?"
			+ " order by begindate desc";
		// This is outside the try, so a missing EmploymentRid key throws to the caller instead of
		// being logged.
		String refemp = StringUtil.scrub(params.get("EmploymentRid").toString());
		Vector headerV = new Vector();
		
		headerV.add("deleteAction");
		headerV.add("schoolyr");
		headerV.add("begindate");
		headerV.add("event");
		headerV.add("enddate");
		headerV.add("daycount");
		headerV.add("maxleave");
		headerV.add("leaveaccrued");
		
		headerV.add("balance");
		headerV.add("leavepay");
		headerV.add("substatus");
		headerV.add("saveAction");
		headerV.add("recnum");
		headerV.add("refemp");

		try {
			Vector rowV = new Vector();

			// The first row is always blank and header-width (14 values), so the result has at
			// least one row even with no records or an error. Records follow with the newest
			// begindate first.
			for (int i = 0; i < headerV.size(); i++) {
				rowV.addElement("");
			}
			dataV.addElement(rowV);

			ResultSet rs = queryRows(Con, query, new String[] { refemp });
			rs.beforeFirst();
			while (rs.next()) {
				rowV = new Vector(1, 1);
				// The deleteAction and saveAction slots are always empty strings, which keeps the
				// row aligned with headerV.
				rowV.addElement("");
				rowV.addElement(getStaticValueString(rs, "schoolyr"));
				rowV.addElement(formatDateValue(getStaticValueString(rs,
						"begindate")));
				rowV.addElement(getStaticValueString(rs, "event"));
				rowV.addElement(formatDateValue(getStaticValueString(rs,
						"enddate")));

				rowV.addElement(getStaticValueString(rs, "daycount"));
				rowV.addElement(getStaticValueString(rs, "maxleave"));
				rowV.addElement(getStaticValueString(rs, "leaveaccrued"));
				
				rowV.addElement(getStaticValueString(rs,	"balance"));				
				rowV.addElement(getStaticValueString(rs, "leavepay"));
				rowV.addElement(getStaticValueString(rs, "substatus"));				
				rowV.addElement("");
				rowV.addElement(getStaticValueString(rs, "recnum"));
				rowV.addElement(getStaticValueString(rs, "refemp"));
				dataV.addElement(rowV);
			}

		} catch (Exception e) {
				miscLogFile.log(sa.getUserName(), "webHRMaster", "Error at getAttendanceStatus(): " + e.getLocalizedMessage());
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
		}
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);

		return result;
	}
	
	/**
	 * Counts the days between start and end for the employee's site and school year. Returns one
	 * row of [messages Vector, day count as a string]. Every early return still sets the header
	 * and that one row, with day left at 0.
	 */
	public static PamsData calDate(Connection Con, HashMap params, secAdd sa){
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sf2 = new SimpleDateFormat("MM/dd/yyyy");		
		
		int day = 0;
		Vector row = new Vector();
		Vector messages = new Vector(); // error messages	
		Vector data = new Vector();
		PamsData results = new PamsData();
		Vector head = new Vector();		
		head.addElement("messages");
		head.addElement("days");	
		
		try{			
			PCLDataLink dlink = new PCLDataLink(Con);
			String st = StringUtil.scrub(params.get("start").toString());
			Date da1 = null;
			
			// The separator position chooses the format: a "/" at index 2 to 8 means MM/dd/yyyy,
			// and a "-" there means yyyy-MM-dd. Anything else falls back to the Date(String)
			// constructor.
			if(st.indexOf("/") > 1 && st.indexOf("/") < 9)
				da1 = sf2.parse(st.trim());	
			else if (st.indexOf("-") > 1 && st.indexOf("-") < 9)
				da1 = sf.parse(st.trim());
			else
				da1 = new Date(st.trim());
			
			String en = StringUtil.scrub(params.get("end").toString());
			Date da2 = null;				
			if(en.indexOf("/") > 1 && en.indexOf("/") < 9)
				da2 = sf2.parse(en.trim());	
			else if (en.indexOf("-") > 1 && en.indexOf("-") < 9)
				da2 = sf.parse(en.trim());
			else
				da2 = new Date(en.trim());
			
			String yr = StringUtil.scrub(params.get("schoolyear").toString());
			String ref = StringUtil.scrub(params.get("ref").toString());
				
			// This runs after the dates are parsed. An empty start or end has already gone to the
			// Date(String) constructor above, which throws, so it ends in the outer catch rather
			// than here.
			if(st.equals("") || en.equals("") || yr.equals("") || ref.equals("") || yr.length() != 4) {	
				miscLogFile.log(sa.getUserName(), "webHRMaster", "calDate(): cannot use empty data");
				row.addElement(messages);
				row.addElement(day+"");						
				data.addElement(row);
				results.set_HEADER(head);
				results.set_ROWS(data);
				return results;
			}
			// Builds the two-digit school year pair from the four-digit yr. For example, "2023"
			// gives "23" then 24, so year is "2324". "2008" gives "08" then 9, padded to "0809".
			String year = yr.substring(2);				
			int yrN;	
			try {
				yrN = Integer.parseInt(year);
			}
			catch(Exception ex) {
				miscLogFile.log(sa.getUserName(), "webHRMaster", "calDate(): Invalid School Yr");
				messages.addElement("e002676 "+ex.getMessage());
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
				row.addElement(messages);
				row.addElement(day+"");						
				data.addElement(row);
				results.set_HEADER(head);
				results.set_ROWS(data);
				return results;				
			}
			yrN++;
			
			if(yrN < 10)
				year += "0"+yrN;
			else
				year += ""+yrN;
			
			String mm = "";
			String dd = "";
			String yyyy = "";
			
			if(st.indexOf('-') > 0) {
				yyyy = st.substring(0, 4);
				mm = st.substring(5, 7);
				dd = st.substring(8);
				st = mm +"/"+ dd +"/"+ yyyy;
			} 
			
			if(en.indexOf('-') > 0) {
				yyyy = en.substring(0, 4);
				mm = en.substring(5, 7);
				dd = en.substring(8);
				en = mm +"/"+ dd +"/"+ yyyy;
			} 
			
			String query = "select site from pesitpos where schoolyr = ? ";
						
			query += "and ref = ( select ref from peemp where recnum = ?)" ;
			
			String site = "";
			ResultSet rs = null;
			
			try {
				rs = queryRows(Con, query, new String[] { yr, ref });
				
				// last() then getRow() gives the row count. More than one site posting adds
				// e002677, but the first row's site is still used.
				rs.last();
								 
				if ( rs.getRow() > 1) {
					messages.addElement("e002677");
				}
				if(rs.first())
					site = getStaticValueString(rs, "site");		 
			}
			catch(Exception ex) {
				miscLogFile.log(sa.getUserName(), "webHRMaster", "calDate(): SQL: "+query);
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
				messages.addElement("e002678 "+ex.getMessage());
			}
			
			if(site == null)
				site = "";
			site = site.trim();
			
			if (site.equals("")) {
				miscLogFile.log(sa.getUserName(), "webHRMaster", "calDate(): no site post record found");
				messages.addElement("e002679 "+yr);	
				row.addElement(messages);
				row.addElement(day+"");						
				data.addElement(row);
				results.set_HEADER(head);
				results.set_ROWS(data);
				return results;
			}
			
			// A site is split by default into a three-character district and the rest. A
			// seven-character site is split 4 + 3, for example "1234567" gives "1234" and "567".
			// Country TH always takes four characters for the district.
			String district  = site.substring(0,3);
			String school = site.substring(3); 
			
			if(site.length() == 7) {
				district  = site.substring(0,4);
				school = site.substring(4); 
			}
			
			if(sa.getCountry().equalsIgnoreCase("TH")){
				district  = site.substring(0,4);
				school = site.substring(4); 
			}
			
			Date beginDate = null;
			Date endDate = null;
			
			miscLogFile.log(sa.getUserName(), "webHRMaster", "calDate(): start formatting the dates");			
			try {
				beginDate = da1; 
			} 
			catch (Exception e){} 			 
			try {
				endDate = da2; 
			}  
			catch (Exception e){} 			
			
			// A start after the end returns message e002680 and zero days.
			if (beginDate.after(endDate)){
					messages.addElement("e002680");		
					row.addElement(messages);
					row.addElement(day+"");						
					data.addElement(row);
					results.set_HEADER(head);
					results.set_ROWS(data);
				return results;
			}
			
			long beginTime = beginDate.getTime();
			long endTime = endDate.getTime();
			// 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in an int. Steps are fixed 24-hour
			// spans of epoch time.
			int oneDay = 1000 * 60 * 60 *24;
			long testTime = endTime;
			miscLogFile.log(sa.getUserName(), "webHRMaster", "calDate(): start calculating the days");
			// Walks backward from the end date: each outer pass steps back at least one day and
			// keeps stepping while checkDay returns a positive value, then counts one day. The end
			// date itself is never checked; the first date tested is end minus one day.
			while(testTime >= beginTime) {
				int check = 1;
				while(check > 0) {
					testTime -= oneDay;
					Date testDate = new Date(testTime);
					CheckInstructionalDay gid = new CheckInstructionalDay(Con);
					try {
						check = gid.checkDay(testDate, school, district, year);
					}catch(Exception ex) {
						messages.addElement("e002681" + ex.getMessage());
					}					 
				}		
				++day;				
			}		
		} catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
			messages.addElement("e002681" + e.getMessage());
		}
		miscLogFile.log(sa.getUserName(), "webHRMaster", "calDate(): Day Count is: "+day);
		row.addElement(messages);
		row.addElement(day+"");						
		data.addElement(row);
		results.set_HEADER(head);
		results.set_ROWS(data);
		return results;
	}
	
	public static PamsData getGrievanceInfo(Connection Con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		Vector data = new Vector();
		Vector head = new Vector();
		head.addElement("Description");		
		head.addElement("columnA");
		head.addElement("columnB");
		head.addElement("columnC");
		Vector row = new Vector();
		Vector column = new Vector();
		String query = null;
		Vector description = new Vector();
		description.addElement("Grievance Description");
		description.addElement("Grievance Date");
		description.addElement("Grievance Action");
		description.addElement("Grievance Resolution Date");
		description.addElement("Grievance Action/Outcome");
		try {					
				query = "select * from pegrievance where ref = ?"
					+ " order by rid"; 				
				 int j = 0;
				  PCLDataLink mydlink = new PCLDataLink(Con);
				  ResultSet rs = queryRows(Con, query, new String[] {
					StringUtil.scrub(params.get("EmploymentRid").toString()) });
			
				 if(rs.first())
				{
					// first() already moved onto row 1, so the cursor is rewound so that the loop
					// below also reads that row.
					rs.beforeFirst();
					while (rs.next()){
						column = new Vector();
						column.addElement(getStaticValueString(rs,"description"));
						column.addElement(getStaticValueString(rs,"grievancedate"));
						column.addElement(getStaticValueString(rs,"action"));
						column.addElement(getStaticValueString(rs,"resolutiondate"));
						column.addElement(getStaticValueString(rs,"outcome"));
						data.add(column);
						j++;
					}
					// Pads with blank five-value vectors until at least three exist, so the three
					// removals below always succeed. For example, one grievance plus two blank
					// vectors.
					for(int i = j;i < head.size()-1; i++){
						column = new Vector();
						for(int c = 0; c < description.size(); c++){
						column.addElement("");
						}
						data.add(column);
					}
					
					// The first three grievance vectors become columns A, B and C. Each output row
					// pairs one description label with the matching value from each column.
					Vector columnA = (Vector) data.remove(0);
					Vector columnB = (Vector) data.remove(0);
					Vector columnC = (Vector) data.remove(0);
					data = new Vector();
					
					for(int a = 0; a < j; a++) {
						for(int b = 0; b < description.size(); b++) {													
							row = new Vector();
							row.addElement(description.elementAt(b).toString().trim());
							row.addElement(columnA.remove(0).toString().trim());
							row.addElement(columnB.remove(0).toString().trim());
							row.addElement(columnC.remove(0).toString().trim());
							data.addElement(row);				
						}
					}
				 }else{			 	
						// With no grievances, each of the five labels gets a row with three blank
						// values.
						for(int a = 0; a < description.size(); a++){
						 row = new Vector();
						 row.addElement(description.elementAt(a).toString().trim());
						 row.addElement("");
						  row.addElement("");
						 row.addElement("");	
					 data.addElement(row);
				 }
				}	

		} catch (Exception e) {			
			miscLogFile.log(sa.getUserName(), "webHRMaster", "Error at getGrievanceInfo(): "
								+ e.getMessage());
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster",
								e.getMessage(), e.getStackTrace());
		}
		result.set_HEADER(head);
		result.set_ROWS(data);
		return result;
	}
	
//	TLA support	
	public static PamsData setupTeach(HashMap params, secAdd sa){			
			PamsData ReturnData = new PamsData(); //The Return
			Vector returnHead = new Vector();
			returnHead.addElement("Message");
			returnHead.addElement("TableData");
			ReturnData.set_HEADER(returnHead);
			
			PamsData TeachData = new PamsData();
			Vector tlaHeader = new Vector();
			tlaHeader.add("certificate");
			tlaHeader.add("issuedate");
			tlaHeader.add("validfrom");
			tlaHeader.add("validdate");
			tlaHeader.add("validlife");
			tlaHeader.add("certarea");	
			TeachData.set_HEADER(tlaHeader);	
			
			Vector ReturnRow = new Vector();
			String Message = "";
			Vector tlaData = new Vector();
			Vector tlaResult = new Vector();

			String login = "JPams";
			// These params keys must be present, because this runs outside any try and a missing
			// key throws to the caller.
			String ipAddr = params.get("EGFIREIP").toString().trim();
			String district = params.get("CurDistrict").toString().trim();
			String _ssn = params.get("ssn").toString().trim();
			// A blank login becomes "jpamsAdmin". This line always runs, so the initial "JPams" is
			// never used.
			login = params.get("login").toString().trim().equals("") ? "jpamsAdmin" : params.get("login").toString().trim();
			miscLogFile.log(sa.getUserName(), "webHRMaster", "login: "+login);
			
			try {
				// When the local host lookup succeeds, its address replaces the EGFIREIP value.
				// The parameter is kept only if the lookup throws.
				InetAddress localaddr = InetAddress.getLocalHost();
				ipAddr = localaddr.getHostAddress();					
			} catch (Exception UHE){
				UHE.printStackTrace();
			}
			
			peTLAConnect DOEServer = new peTLAConnect(_ssn, login, ipAddr, district);
			tlaResult = DOEServer.getData(false);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			for(int i = 0; i < tlaResult.size(); i++){
				peTLARecord current = (peTLARecord)tlaResult.get(i);
				// Each error record overwrites Message, so only the last error is returned. Codes
				// 1 to 7 map to fixed message keys, and any other code is appended as is.
				if(current.getError_Code() != null && !current.getError_Code().equals("")){
					
					String errorCode = current.getError_Code();
					
					Message = "e002686 ";
					if(errorCode.equals("1"))
						Message += "e002687";
					else if(errorCode.equals("2"))
						Message += "e002688";					
					else if(errorCode.equals("3"))
						Message += "e002689";					
					else if(errorCode.equals("4"))
						Message += "e002690";
					else if(errorCode.equals("5"))
						Message += "e002691";
					else if(errorCode.equals("6"))
						Message += "e002692";
					else if(errorCode.equals("7"))
						Message += "e002693";
					else
						Message += "e002694 "+errorCode;
					miscLogFile.log(sa.getUserName(), "webHRMaster", "setupTeach(): "+Message);
				} else {
					Vector rowData = new Vector();

					// Records of type 1 or 2 are kept, and any other type is dropped. All three
					// dates are blank when getFromDate() is null. validlife is always empty, and
					// certarea is filled only for type 2.
					if(current.getRType() == 1){		
						rowData.add(current.getCert());
						rowData.add(current.getFromDate()==null?"":sdf.format(current.getIssueCertDate().getTime()));
						rowData.add(current.getFromDate()==null?"":sdf.format(current.getFromDate().getTime()));
						rowData.add(current.getFromDate()==null?"":sdf.format(current.getToDate().getTime()));
						rowData.add("");
						rowData.add(""); 
						tlaData.add(rowData);
					}
					if(current.getRType() == 2){	
						rowData.add(current.getCert());
					rowData.add(current.getFromDate()==null?"":sdf.format(current.getIssueAreaDate().getTime()));
						rowData.add(current.getFromDate()==null?"":sdf.format(current.getFromDate().getTime()));
						rowData.add(current.getFromDate()==null?"":sdf.format(current.getToDate().getTime()));
					rowData.add("");
						rowData.add(current.getACode()); 		
						tlaData.add(rowData);
					}
				}	
			}			
			
			// The reply is a single row of [Message, TeachData], with the certificate rows nested
			// inside TeachData.
			try{
				TeachData.set_ROWS(tlaData);
				ReturnRow.addElement(Message);
				ReturnRow.addElement(TeachData);
				ReturnData.addRow(ReturnRow);				
			} catch (Exception e){
				e.printStackTrace();
			}			
			return ReturnData;
	}	

}

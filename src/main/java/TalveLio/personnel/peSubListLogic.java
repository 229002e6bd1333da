/*
 * Builds a filtered personnel list for one district. The entry method checks the caller's
 * permission string and, for RW or RO with a buildList key, hands off to buildList. buildList
 * reads optional filters from the parameter map, each in its own try block so that a missing or
 * bad value falls back to a default. It escapes quotes in those values and concatenates a single
 * SELECT over personalinfo. It then loads an education code table and walks the result set,
 * emitting one 24-column row per person in header order, with phone, cell and email picked from
 * numbered slots.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class peSubListLogic {
    /**
     * Returns one of three things: a one-row failure table, the built list, or an empty PamsData
     * when permissions pass but param has no buildList key. The permissions entry must be present,
     * because its lookup sits outside any try and a missing key throws out of this method.
     */
    public static PamsData peSubListLogic(Connection con, HashMap param, secAdd sa) {
		//initialize variables
        PamsData result = new PamsData();
        String permissions = StringUtil.scrub((param.get("permissions")).toString());

        //don't run query if they don't have rw or ro permissions
        if (!permissions.equals("RW") && !permissions.equals("RO")) {
            String message = "Warning - You do not have RW or RO permissions.<BR> Permissions: " + permissions;
            Vector head = new Vector();
            head.addElement("result");
            head.addElement("message");
            Vector data = new Vector();
            Vector row = new Vector();
            row.addElement("failed");
            row.addElement(message);
            // The row is cloned before it is added, so data holds its own copy of the two-cell
            // vector with the failed flag and the message.
            data.addElement(row.clone());
            result.set_HEADER(head);
            result.set_ROWS(data);
        } else if (param.containsKey("buildList")) {
            //call buildList()
            result = buildList(con,param,sa);
        }
        return result;

    }
	/**
	 * The header is set before the try, so even when the query fails the caller receives the
	 * column names with zero rows.
	 */
	private static PamsData buildList(Connection con, HashMap param, secAdd sa) {
		String _CLASS = "peSubListLogic.buildList()";
		String _QuoteALL = "'ALL'";
		PamsData tableData = new PamsData();
        Vector header = new Vector();
	        // This order is the row contract: each row built in the loop below appends its 24
	        // values in exactly this sequence, so adding or moving a column means changing both
	        // places together.
	        header.addElement("lname");
		    header.addElement("fname");			
		    header.addElement("mname");			
			header.addElement("empSsn");
			header.addElement("empSsid");
			header.addElement("address");
			header.addElement("aptno");
			header.addElement("city");
			header.addElement("phoneNumber");
			header.addElement("cellNumber");
			header.addElement("emailAddr");
			header.addElement("education");
			header.addElement("certificate");
			header.addElement("subArea1");
			header.addElement("subSite1");
			header.addElement("subArea2");
			header.addElement("subSite2");
			header.addElement("subArea3");
			header.addElement("subSite3");
			header.addElement("subArea4");
			header.addElement("subSite4");
			header.addElement("subArea5");
			header.addElement("subSite5");
			header.addElement("hireDate");
		tableData.set_HEADER(header);
        try {
			PCLDataLink dlink = new PCLDataLink(con);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			NumberFormat floatFormat;
			floatFormat=java.text.NumberFormat.getInstance();
			floatFormat.setMinimumFractionDigits(1);
			floatFormat.setMaximumFractionDigits(2);
			//Pull out the vaules from the Hash passed in and set them into variables
			//get year
			String year = "";
			//get district
			String district = "";
			// These are the defaults kept when a lookup throws. schoolList starts as two quote
			// characters, which is not ALL, so the school filter is still applied in that case.
			String schoolList = "''";
			String school = "";
			String gender = "";
			String ethnic = "";
			String objectcode = "";
			String functioncode = "";
			String hiredateS = "";
			String empStatus = "";
			String SubMarital = "";
			String SubArea = "";
			Boolean asofDate = false;
			try {
				// year becomes a four-digit school year from the first two characters of the
				// parameter, e.g. "0910" gives "20" + "09" = "2009". It feeds only the pesitpos
				// schoolyr comparison.
				year = escapeSql(formatYear(StringUtil.scrub((String)param.get("year"))));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _CLASS, " problem getting year from Hash!", e.getStackTrace());
			}
			try {
				// A missing hiredate makes format throw and leaves an empty string, which disables
				// the as-of-date filter even when asofdate is true.
				hiredateS = sdf.format((Date)param.get("hiredate"));
			} catch (Exception e) {
				hiredateS = "";
			}
			try {
				// A missing entry casts to null, and Boolean.TRUE.equals below treats null as
				// false.
				asofDate = (Boolean)param.get("asofdate");
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _CLASS, " problem getting asofdate from Hash!", e.getStackTrace());
			}
			try {
				schoolList = escapeSql(StringUtil.scrub((String)param.get("school")));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _CLASS, " problem getting school from Hash!", e.getStackTrace());
			}
			try {
				// When district is absent, toString on null throws and the session's own district
				// is used instead.
				district = (param.get("district")).toString();
			} catch (Exception e) {
				district = sa.getDistrict();
				miscLogFile.logStackTrace(sa.getUserName(), _CLASS, " problem getting district from Hash!", e.getStackTrace());
			}
			district = escapeSql(district);
			try {
				gender = escapeSql(StringUtil.scrub((String)param.get("gender")));
			} catch (Exception e) {
				gender = "";
			}
			try {
				ethnic = escapeSql(StringUtil.scrub((String)param.get("ethnic")));
			} catch (Exception e) {
				ethnic = "";
			}
			try {
				// A missing or unusable objectcode becomes two quotes, which the check that
				// follows swaps for the fixed pair '123','124'.
				objectcode = StringUtil.formatCSV(escapeSql((String)param.get("objectcode")));
			} catch (Exception e) {
				objectcode = "''";
			}
			if (objectcode.equals("''")) {
			    objectcode = "'123','124'";
			}
			try {
				// functioncode has no default: two quotes here means no function-code condition is
				// added.
				functioncode = StringUtil.formatCSV(escapeSql((String)param.get("functioncode")));
			} catch (Exception e) {
				functioncode = "''";
			}
			try {
				// empStatus is not escaped because it is only compared with the literals Active
				// and Separated and is never placed in the SQL text.
				empStatus = StringUtil.scrub((String)param.get("empstatus"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _CLASS, " problem getting empstatus from Hash!", e.getStackTrace());
			}
			try {
				SubMarital = escapeSql(StringUtil.scrub((String)param.get("MaritalStatus")));
			} catch (Exception e) {
				SubMarital = "";
			}
			try {
				SubArea = escapeSql(StringUtil.scrub((String)param.get("SubArea")));
			} catch (Exception e) {
				SubArea = "";
			}
			
			// The query is built by string concatenation, and every filter value inserted below
			// has already passed through escapeSql. Any new filter must do the same so that a
			// quote inside the value cannot end the literal.
			String sql = "select pessn,pesid,pelastname,pefirstname,pemiddlename,pestreet1,peaptrmno1,";
			sql        = sql + " pecity1,pecommunicationnotype1,pecommunicationnotype2,pecommunicationnotype3,";
			sql        = sql + " pecommunicationnotype4,pecommunicationnotype5,pecommunicationnotype6,";
			sql        = sql + " pecommunicationnotype7,pecommunicationnotype8,pecommunicationno1,";
			sql        = sql + " pecommunicationno2,pecommunicationno3,pecommunicationno4,pecommunicationno5,";
			sql        = sql + " pecommunicationno6,pecommunicationno7,pecommunicationno8,peemail1,peemail2,";
			sql        = sql + " peemail3,pehighestedu,pecerttype,pecertno,pesubloc1,pesubloc2,pesubloc3,";
			sql        = sql + " pesubloc4,pesubloc5,pesubarea1,pesubarea2,pesubarea3,pesubarea4,pesubarea5,";
			sql        = sql + " pehiredate from personalinfo where pedistrict ='" + district + "' ";
			//add the as of date if they want it.
			if (Boolean.TRUE.equals(asofDate) && !hiredateS.equals("")) {
                // This lower bound on hire date is added only when the flag is true and a date was
                // formatted, producing pehiredate >= 'yyyy-MM-dd'.
                sql = sql + " and (pehiredate >= '" + hiredateS + "') ";
			}
            //add school
			if (!schoolList.equals("ALL")) {
	            // schoolList is compared with ALL without quotes. Otherwise a person matches if
	            // any of the five substitute locations matches the list with the ~ operator or
	            // holds the literal ALL.
	            sql = sql + " and ((pesubloc1 ~ '" + schoolList + "' or pesubloc1 ='ALL')";
	            sql = sql + " or (pesubloc2 ~ '" + schoolList + "' or pesubloc2 ='ALL')";
				sql = sql + " or (pesubloc3 ~ '" + schoolList + "' or pesubloc3 ='ALL')";
				sql = sql + " or (pesubloc4 ~ '" + schoolList + "' or pesubloc4 ='ALL')";
	            sql = sql + " or (pesubloc5 ~ '" + schoolList + "' or pesubloc5 ='ALL'))";			
			}           
			if (empStatus.equals("Active")) {
				// Active means there is no leave date and the leave reason is null or empty.
				// Separated requires both to be set, and any other status adds no condition.
				sql = sql + " and ((peleavedate is null) and (peleavereason is null";
				sql = sql + " or peleavereason =''))";
			} else if (empStatus.equals("Separated")){
				sql = sql + " and peleavedate is not null and peleavereason is not null";
			}
			if (!gender.equals("")) {
				sql = sql + " and pesex ='" + gender + "'";
			}			
			if (!ethnic.equals("")) {
				// ethnic here, and SubArea below, match if any of their five numbered columns
				// equals the value.
				sql = sql + " and (perace1 ='" + ethnic + "'";
				sql = sql + " or perace2 ='" + ethnic + "'";
				sql = sql + " or perace3 ='" + ethnic + "'";
				sql = sql + " or perace4 ='" + ethnic + "'";
				sql = sql + " or perace5 ='" + ethnic + "')";
			}
			if (!SubMarital.equals("")) {
				sql = sql + " and pemaritalstatus ='" + SubMarital + "'";
			}
			if (!SubArea.equals("")) {
				sql = sql + " and (pesubarea1 = '" + SubArea + "'";
				sql = sql + " or pesubarea2 = '" + SubArea + "'";
				sql = sql + " or pesubarea3 = '" + SubArea + "'";
				sql = sql + " or pesubarea4 = '" + SubArea + "'";
				sql = sql + " or pesubarea5 = '" + SubArea + "')";
			}
			// This opens two parentheses, the outer group and the recnum subquery, and the
			// salary-code clause below closes them. A person passes if pejobclass matches S or if
			// they hold a pesitpos row for a site starting with the district in the chosen school
			// year.
			sql = sql + " and (pejobclass ~ 'S' or recnum in (select ref from pesitpos where site like ('" + district + "%') and schoolyr = '" + year + "'";
			
			//objectcode & function code
			String objectSqlS = "";
			// obj
			if (!objectcode.equals("''") && functioncode.equals("''")) {
				objectSqlS = "(obj in (" + objectcode + ")) or ";
			// func	
			} else if (objectcode.equals("''") && !functioncode.equals("''")) {
				objectSqlS = "(func in (" + functioncode + ")) or ";
			} else if (!objectcode.equals("''") && !functioncode.equals("''")) {
			   objectSqlS = "(obj in (" + objectcode + ") and func in (" + functioncode + ")) or ";
			}
			// Four closing parentheses end every open group. With the default object codes and no
			// function codes this appends and ((obj in ('123','124')) or (salarycode1 ='5' or
			// ...)))) before the ordering by name.
			sql = sql + " and (" + objectSqlS + "(salarycode1 ='5' or salarycode2 ='5' or salarycode3 ='5' or salarycode4 ='5' or salarycode5 ='5')))) ";
			sql = sql + " order by pelastname,pefirstname";  
			miscLogFile.log(sa.getUserName(), _CLASS, "Main sql: " + sql);
			ResultSet rs = dlink.executeQuery(sql);
			// first() both tests for at least one row and requires a scrollable result set. The
			// education table is loaded only when there is something to show.
			if (rs.first()) {
				miscLogFile.log(sa.getUserName(), _CLASS, "Main sql has returned.");
				HashMap highestEduMap = new HashMap();
				manReader boxLoader = new manReader(sa, dlink);
				Vector eduV = boxLoader.getVector("per_highestedu");
				// Each entry is split at its first space into a code and a description. Entries
				// without a space are skipped, and a repeated code keeps the last description.
				for (int x = 0;x < eduV.size(); x++){
					String tempDesc = StringUtil.scrub((String)eduV.elementAt(x));
					if (tempDesc.contains(" ")) {
						String code = StringUtil.scrub(tempDesc.substring(0,  tempDesc.indexOf(" ")));
						String desc = StringUtil.scrub(tempDesc.substring(tempDesc.indexOf(" ")));
						highestEduMap.put(code, desc);
					}
				}
				// Rewinds after first() so that the loop's first next() lands on the first row
				// again; without it that row would be lost.
				rs.beforeFirst();
				while(rs.next()){
					Vector rowV = new Vector();
					
					//name
	                rowV.addElement(StringUtil.scrub(rs.getString("pelastname")));
	                rowV.addElement(StringUtil.scrub(rs.getString("pefirstname")));
	                rowV.addElement(StringUtil.scrub(rs.getString("pemiddlename")));
					//ssn
					rowV.addElement(StringUtil.scrub(rs.getString("pessn")));
					//ssid
					rowV.addElement(StringUtil.scrub(rs.getString("pesid")));
					//address
					rowV.addElement(StringUtil.scrub(rs.getString("pestreet1")));
					//aptno
					rowV.addElement(StringUtil.scrub(rs.getString("peaptrmno1")));
					//city
					rowV.addElement(StringUtil.scrub(rs.getString("pecity1")));
					//phone numbers and their types
					String phonetype1 = StringUtil.scrub(rs.getString("pecommunicationnotype1"));
					// The eight type/number pairs are read once so that the phone and cell
					// searches below can scan the same slots in order 1 to 8.
					String phone1 = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("pecommunicationno1"));
					String phonetype2 = StringUtil.scrub(rs.getString("pecommunicationnotype2"));
					String phone2 = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("pecommunicationno2"));
					String phonetype3 = StringUtil.scrub(rs.getString("pecommunicationnotype3"));
					String phone3 = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("pecommunicationno3"));
					String phonetype4 = StringUtil.scrub(rs.getString("pecommunicationnotype4"));
					String phone4 = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("pecommunicationno4"));
					String phonetype5 = StringUtil.scrub(rs.getString("pecommunicationnotype5"));
					String phone5 = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("pecommunicationno5"));
					String phonetype6 = StringUtil.scrub(rs.getString("pecommunicationnotype6"));
					String phone6 = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("pecommunicationno6"));
					String phonetype7 = StringUtil.scrub(rs.getString("pecommunicationnotype7"));
					String phone7 = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("pecommunicationno7"));
					String phonetype8 = StringUtil.scrub(rs.getString("pecommunicationnotype8"));
					String phone8 = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("pecommunicationno8"));
					String email = StringUtil.scrub(rs.getString("peemail1"));
					String email2 = StringUtil.scrub(rs.getString("peemail2"));
					String email3 = StringUtil.scrub(rs.getString("peemail3"));
					//phoneNumber: first phone of type 06
					if (phonetype1.equals("06")) {
						rowV.addElement(phone1);
					} else if(phonetype2.equals("06")){
						rowV.addElement(phone2);
					} else if(phonetype3.equals("06")){
						rowV.addElement(phone3);
					} else if(phonetype4.equals("06")){
						rowV.addElement(phone4);
					} else if(phonetype5.equals("06")){
						rowV.addElement(phone5);
					} else if(phonetype6.equals("06")){
						rowV.addElement(phone6);
					} else if(phonetype7.equals("06")){
						rowV.addElement(phone7);
					} else if(phonetype8.equals("06")){
						rowV.addElement(phone8);
					} else {
						// An empty string is appended when no slot matches, keeping every later
						// column in place. For example, types 11, 06, 06 in slots 1 to 3 give
						// phoneNumber from slot 2 and cellNumber from slot 1.
						rowV.addElement("");
					}
					//cellNumber: first phone of type 11
					if(phonetype1.equals("11")) {
						rowV.addElement(phone1);
					} else if(phonetype2.equals("11")){
						rowV.addElement(phone2);
					} else if(phonetype3.equals("11")){
						rowV.addElement(phone3);
					} else if(phonetype4.equals("11")){
						rowV.addElement(phone4);
					} else if(phonetype5.equals("11")){
						rowV.addElement(phone5);
					} else if(phonetype6.equals("11")){
						rowV.addElement(phone6);
					} else if(phonetype7.equals("11")){
						rowV.addElement(phone7);
					} else if(phonetype8.equals("11")){
						rowV.addElement(phone8);
					} else {
						rowV.addElement("");
					}
					//emailAddr
					if(!email.equals("")) {
						rowV.addElement(email);
					} else if(!email2.equals("")){
						rowV.addElement(email2);
					} else if(!email3.equals("")){
						rowV.addElement(email3);
					} else {
						rowV.addElement("");
					}
					//education
					String education = StringUtil.scrub(rs.getString("pehighestedu"));
					//get the full highest edu and add it to row
					if (highestEduMap.containsKey(education)) {
						education = StringUtil.scrub((String)highestEduMap.get(education));
					}				
					rowV.addElement(education);
					//certificate
					rowV.addElement(StringUtil.scrub(rs.getString("pecerttype")) + " " + StringUtil.scrub(rs.getString("pecertno")));
					// Each area is followed by its location, matching the subAreaN/subSiteN header
					// pairs.
					rowV.addElement(StringUtil.scrub(rs.getString("pesubarea1")));
					rowV.addElement(StringUtil.scrub(rs.getString("pesubloc1")));
					rowV.addElement(StringUtil.scrub(rs.getString("pesubarea2")));
					rowV.addElement(StringUtil.scrub(rs.getString("pesubloc2")));
					rowV.addElement(StringUtil.scrub(rs.getString("pesubarea3")));
					rowV.addElement(StringUtil.scrub(rs.getString("pesubloc3")));
					rowV.addElement(StringUtil.scrub(rs.getString("pesubarea4")));
					rowV.addElement(StringUtil.scrub(rs.getString("pesubloc4")));
					rowV.addElement(StringUtil.scrub(rs.getString("pesubarea5")));
					rowV.addElement(StringUtil.scrub(rs.getString("pesubloc5")));
					rowV.addElement(StringUtil.scrub(rs.getString("pehiredate")));
					//add the vector to tabledata
					tableData.addRow(rowV);
				}
			}
		}
        catch (Exception e) {
	 	    // Any failure ends up here, including SQL errors and problems reading rows. Rows added
	 	    // before the failure stay in the returned table.
	 	    miscLogFile.logStackTrace(sa.getUserName(), _CLASS, e.getLocalizedMessage(), e.getStackTrace());
		    } 
		return tableData;
	}
	private static String formatYear(String year) {
        String temp = "";
        try {
            // Input shorter than two characters, or null, makes this throw. The trace is printed
            // and an empty year is returned, which yields schoolyr = '' in the query.
            temp = "20" + year.substring(0, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
		return temp;
	}
	//double single quotes so a value can't break out of a SQL string literal
	private static String escapeSql(String value) {
		// For example, it's becomes it''s. null passes through unchanged, so callers still see
		// null.
		return value == null ? null : value.replace("'", "''");
	}
}

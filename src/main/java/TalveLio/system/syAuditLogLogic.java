/*
 * Serves an audit-log screen: makeCall reads a string mode from the parameter map and returns a
 * PamsData table holding either the matching audit rows or the distinct values of one filter
 * column. Every query is built from the same map keys (district, school, fromDate, toDate and
 * seven CSV lists), through getList's own builder or through buildWhere, so the row listing and
 * each value list follow the same filters. Each lookup returns a two-column value/description
 * table, with an extra blank first row when anything matched. Database errors are printed, and an
 * empty or partly filled PamsData is returned instead of an exception.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class syAuditLogLogic {

	/**
	 * Dispatches on the scrubbed mode value. getList always runs first, and its table is returned
	 * when mode matches none of the lookup names, including when mode is absent; a matching lookup
	 * mode replaces that result. The mode strings are distinct, so at most one branch fires. The
	 * secAdd argument is only passed through to the lookup methods.
	 */
	public PamsData makeCall(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		// This link is shared by whichever lookup runs; getList opens its own link on the same
		// connection.
		PCLDataLink dlink = new PCLDataLink(con);
	
			pd = getList(con, param);
		
		// Comparisons are exact and case-sensitive, so a mode of "getlogins" matches no branch and
		// the getList table is returned.
		if (StringUtil.scrub( (String) param.get("mode")).equals("getLogins")) {
			pd = getLogins(dlink, sa, param);
		}
		if (StringUtil.scrub( (String) param.get("mode")).equals("getCategories")) {
			pd = getCategories(dlink, sa, param);
		}
		if (StringUtil.scrub( (String) param.get("mode")).equals("getPrograms")) {
			pd = getPrograms(dlink, sa, param);
		}
		if (StringUtil.scrub( (String) param.get("mode")).equals("getAupermissions")) {
			pd = getAupermissions(dlink, sa, param);
		}
		if (StringUtil.scrub( (String) param.get("mode")).equals("getHostNames")) {
			pd = getHostNames(dlink, sa, param);
		}
		if (StringUtil.scrub( (String) param.get("mode")).equals("getIPAddresses")) {
			pd = getIPAddresses(dlink, sa, param);
		}
		if (StringUtil.scrub( (String) param.get("mode")).equals("getMessages")) {
			pd = getMessages(dlink, sa, param);
		}
		return pd;
	}



	// build a PamsData object
	private PamsData getList(Connection con, HashMap param) {
		// The district condition is always present, and each other filter is appended with AND
		// only when it carries a selection, so every supplied filter narrows the result.
		PamsData pd = new PamsData();
		
		try {
			PCLDataLink dlink = new PCLDataLink(con);
			// gets all of the user is allowed to see
			String district = StringUtil.scrub( (String) param.get("district"));
			// School uses the one-argument formatCSV while the other lists pass false; all of them
			// are tested below against the literal two-quote text, which these checks treat as no
			// selection.
			String school = StringUtil.formatCSV(StringUtil.scrub( (String) param.get("school")));
			
			// The dates must be java.util.Date objects in the map; any other type makes the cast
			// throw, and the catch below returns pd with no header and no rows.
			Date fromDate = (Date) param.get("fromDate");
			Date toDate = (Date) param.get("toDate");
			String	logins = StringUtil.formatCSV(StringUtil.scrub((String) param.get("logins")),false);
			String	categories = StringUtil.formatCSV(StringUtil.scrub((String) param.get("categories")),false);
			String	programs = StringUtil.formatCSV(StringUtil.scrub((String) param.get("programs")),false);
			String	perms = StringUtil.formatCSV(StringUtil.scrub((String) param.get("perms")),false);
			String	hostNames = StringUtil.formatCSV(StringUtil.scrub((String) param.get("hostNames")),false);
			String	ipaddresses = StringUtil.formatCSV(StringUtil.scrub((String) param.get("ipaddresses")),false);
			String	messages = StringUtil.formatCSV(StringUtil.scrub((String) param.get("messages")),false);
			
			String sql = "select * from audit where audistrict = '"+ district + "'";
			// A formatted school value equal to '' means no school was chosen, so the IN filter is
			// left out.
			if (! school.equals("''")) {
				sql += " and auschool in (" + school +")";
			}
			if (fromDate != null) {
				// Only the calendar day is formatted, so the lower bound starts at the beginning
				// of fromDate whatever its time of day.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String fromDateS = sdf.format(fromDate);
				sql += " and audate >= '" + fromDateS +"'";
			}
			if (toDate != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String toDateS = sdf.format(toDate);
				// Appending 23:59:59 makes toDate inclusive: a toDate formatted as yyyy-MM-dd
				// becomes 'yyyy-MM-dd 23:59:59', so entries logged late on that day still match.
				sql += " and audate <= '" + toDateS + " 23:59:59'";
			}
			// Each list goes into IN (...) exactly as formatCSV returned it, so it must already be
			// a comma-separated list of quoted values for the statement to parse.
			if (! logins.equals("''")) {sql += " and aulogin in (" + logins+ ")";}
			if (! categories.equals("''")) {sql += " and auprog_cat in (" + categories + ")";}
			if (! programs.equals("''")) {sql += " and auprog_name in (" + programs +")";}
			if (! perms.equals("''")) {sql += " and auprog_perm in (" + perms +")";}
			if (! hostNames.equals("''")) {sql += " and auhost_name in (" + hostNames +")";}
			if (! ipaddresses.equals("''")) {sql += " and auhost_ip in (" + ipaddresses +")";}
			if (! messages.equals("''")) {sql += " and aumessage in (" + messages +")";}

			ResultSet rs = dlink.executeQuery(sql);

			// The header is set only after the query has succeeded, so a failed query leaves pd
			// with neither header nor rows.
			Vector headersV = getHeaders();
			pd.set_HEADER(headersV);

			// loop thru building a vector of rows for each column.
			while (rs.next()) {
				String date = StringUtil.scrub(rs.getString("audate"));
				String audistrict = StringUtil.scrub(rs.getString("audistrict"));
				String auschool = StringUtil.scrub(rs.getString("auschool"));
				String aulogin = StringUtil.scrub(rs.getString("aulogin"));
				String aucategory = StringUtil.scrub(rs.getString("auprog_cat"));
				String auprogname = StringUtil.scrub(rs.getString("auprog_name"));
				String auprogperm = StringUtil.scrub(rs.getString("auprog_perm"));
				String auhostname = StringUtil.scrub(rs.getString("auhost_name"));
				String auipaddress = StringUtil.scrub(rs.getString("auhost_ip"));
				String aumessage = StringUtil.scrub(rs.getString("aumessage"));
				String aujavaversion = StringUtil.scrub(rs.getString("aujavaversion"));
				String aujpamsversion = StringUtil.scrub(rs.getString("aujpamsversion"));
				Vector rowV = new Vector(1, 1);

				// The twelve values are added in the same order as the names in getHeaders;
				// reordering one list without the other puts every later value under the wrong
				// header.
				rowV.addElement(date); // date
				rowV.addElement(audistrict); // district
				rowV.addElement(auschool);	// school
				rowV.addElement(aulogin);	// login
				rowV.addElement(aucategory);	// category
				rowV.addElement(auprogname);		// program name
				rowV.addElement(auprogperm);		// perm
				rowV.addElement(auhostname);		// hostname
				rowV.addElement(auipaddress);		// ip address
				rowV.addElement(aumessage);		// message
				rowV.addElement(aujavaversion);		// java version
				rowV.addElement(aujpamsversion);		// pamsversion
							
				pd.addRow(rowV);
			}

		} catch (Exception e) {
			// Any failure, including a bad cast or an SQL error partway through the loop, is only
			// printed; rows added before it stay in pd.
			e.printStackTrace();
		}
		return pd;
	}
	/**
	 * Column names for getList rows, matched to row values by position; datetime labels the audate
	 * value and jpamsversion labels aujpamsversion.
	 */
	private Vector getHeaders() {

		Vector headerV = new Vector(1, 1);
		headerV.addElement("datetime");
		headerV.addElement("district");
		headerV.addElement("school");
		headerV.addElement("login");
		headerV.addElement("category");
		headerV.addElement("program");
		headerV.addElement("perms");
		headerV.addElement("hostname");
		headerV.addElement("ipaddress");
		headerV.addElement("message");
		headerV.addElement("javaversion");
		headerV.addElement("jpamsversion");

		return headerV;
	}
	/**
	 * Produces the same filter text that getList builds inline, starting with " where" so callers
	 * can append it after "from audit ". Because the district condition is always first and
	 * complete, callers may add further conditions with " and " without checking whether any
	 * filter was present.
	 */
	private static String buildWhere(HashMap param) {
		String district = StringUtil.scrub( (String) param.get("district"));
		String school = StringUtil.formatCSV(StringUtil.scrub( (String) param.get("school")));
		
		Date fromDate = (Date) param.get("fromDate");
		Date toDate = (Date) param.get("toDate");
		String	logins = StringUtil.formatCSV(StringUtil.scrub((String) param.get("logins")),false);
		String	categories = StringUtil.formatCSV(StringUtil.scrub((String) param.get("categories")),false);
		String	programs = StringUtil.formatCSV(StringUtil.scrub((String) param.get("programs")),false);
		String	perms = StringUtil.formatCSV(StringUtil.scrub((String) param.get("perms")),false);
		String	hostNames = StringUtil.formatCSV(StringUtil.scrub((String) param.get("hostNames")),false);
		String	ipaddresses = StringUtil.formatCSV(StringUtil.scrub((String) param.get("ipaddresses")),false);
		String	messages = StringUtil.formatCSV(StringUtil.scrub((String) param.get("messages")),false);
		
		String where = " where audistrict = '"+ district + "'";
		if (! school.equals("''")) {
			where += " and auschool in (" + school +")";
		}
		if (fromDate != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String fromDateS = sdf.format(fromDate);
			where += " and audate >= '" + fromDateS +"'";
		}
		if (toDate != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String toDateS = sdf.format(toDate);
			where += " and audate <= '" + toDateS + " 23:59:59'";
		}
		if (! logins.equals("''")) {where += " and aulogin in (" + logins+ ")";}
		if (! categories.equals("''")) {where += " and auprog_cat in (" + categories + ")";}
		if (! programs.equals("''")) {where += " and auprog_name in (" + programs +")";}
		if (! perms.equals("''")) {where += " and auprog_perm in (" + perms +")";}
		if (! hostNames.equals("''")) {where += " and auhost_name in (" + hostNames +")";}
		if (! ipaddresses.equals("''")) {where += " and auhost_ip in (" + ipaddresses +")";}
		if (! messages.equals("''")) {where += " and aumessage in (" + messages +")";}
		
		return where;
	}
	/**
	 * Returns the distinct non-empty aulogin values under the current filters. The != '' condition
	 * is appended after buildWhere, relying on the where clause always ending in a complete
	 * condition.
	 */
	public static PamsData getLogins(PCLDataLink dlink, secAdd sa, HashMap param) {
		PamsData returnData = new PamsData();
		try {
			String sql = "select distinct aulogin from audit ";  
			String where = buildWhere(param);
			sql+= where;
			sql+= " and aulogin != ''";
			ResultSet rs = dlink.executeQuery(sql);
			// if it had rows, make the first one blank
			if (rs.first()) {
				Vector rowV = new Vector();
				rowV.addElement("");
				returnData.addRow(rowV);
				// Rewinding makes the loop below start again at the first value instead of
				// skipping it.
				rs.beforeFirst();
			}

			Vector headerV = new Vector();
			headerV.addElement("value");
			headerV.addElement("description");
			// With no matching rows the result is only this header, with no blank row.
			returnData.set_HEADER(headerV);

			// loop thru building a vector of rows.
			while (rs.next()) {
				Vector rowV = new Vector();
				// The same column fills both value and description.
				rowV.addElement(StringUtil.scrub(rs.getString("aulogin")));
				rowV.addElement(StringUtil.scrub(rs.getString("aulogin")));

				returnData.addRow(rowV);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnData;
	}
	/**
	 * Same pattern as getLogins, for the distinct non-empty auprog_cat values.
	 */
	public static PamsData getCategories(PCLDataLink dlink, secAdd sa, HashMap param) {
		PamsData returnData = new PamsData();
		try {
			String sql = "select distinct auprog_cat from audit ";  
			String where = buildWhere(param);
			sql+= where;
			sql+= " and auprog_cat != ''";
			ResultSet rs = dlink.executeQuery(sql);
			// if it had rows, make the first one blank
			if (rs.first()) {
				Vector rowV = new Vector();
				rowV.addElement("");
				returnData.addRow(rowV);
				rs.beforeFirst();
			}

			Vector headerV = new Vector(1, 1);
			headerV.addElement("value");
			headerV.addElement("description");
			returnData.set_HEADER(headerV);

			// loop thru building a vector of rows.
			while (rs.next()) {
				Vector rowV = new Vector(2, 1);
				rowV.addElement(StringUtil.scrub(rs.getString("auprog_cat")));
				rowV.addElement(StringUtil.scrub(rs.getString("auprog_cat")));

				returnData.addRow(rowV);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnData;
	}
	/**
	 * Same pattern as getLogins, for the distinct non-empty auprog_name values.
	 */
	public static PamsData getPrograms(PCLDataLink dlink, secAdd sa, HashMap param) {
		PamsData returnData = new PamsData();
		try {
			String sql = "select distinct auprog_name from audit ";  
			String where = buildWhere(param);
			sql+= where;
			sql+= " and auprog_name != ''";
			ResultSet rs = dlink.executeQuery(sql);
			// if it had rows, make the first one blank
			if (rs.first()) {
				Vector rowV = new Vector();
				rowV.addElement("");
				returnData.addRow(rowV);
				rs.beforeFirst();
			}

			Vector headerV = new Vector(1, 1);
			headerV.addElement("value");
			headerV.addElement("description");
			returnData.set_HEADER(headerV);

			// loop thru building a vector of rows.
			while (rs.next()) {
				Vector rowV = new Vector(2, 1);
				rowV.addElement(StringUtil.scrub(rs.getString("auprog_name")));
				rowV.addElement(StringUtil.scrub(rs.getString("auprog_name")));

				returnData.addRow(rowV);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnData;
	}
	/**
	 * Same pattern as getLogins, for the distinct non-empty auprog_perm values.
	 */
	public static PamsData getAupermissions(PCLDataLink dlink, secAdd sa, HashMap param) {
		PamsData returnData = new PamsData();
		try {
			String sql = "select distinct auprog_perm from audit ";  
			String where = buildWhere(param);
			sql+= where;
			sql+= " and auprog_perm != ''";
			ResultSet rs = dlink.executeQuery(sql);
			// if it had rows, make the first one blank
			if (rs.first()) {
				Vector rowV = new Vector();
				rowV.addElement("");
				returnData.addRow(rowV);
				rs.beforeFirst();
			}

			Vector headerV = new Vector(1, 1);
			headerV.addElement("value");
			headerV.addElement("description");
			returnData.set_HEADER(headerV);

			// loop thru building a vector of rows.
			while (rs.next()) {
				Vector rowV = new Vector(2, 1);
				rowV.addElement(StringUtil.scrub(rs.getString("auprog_perm")));
				rowV.addElement(StringUtil.scrub(rs.getString("auprog_perm")));

				returnData.addRow(rowV);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnData;
	}
	/**
	 * Same pattern as getLogins, for the distinct non-empty auhost_name values.
	 */
	public static PamsData getHostNames(PCLDataLink dlink, secAdd sa, HashMap param) {
		PamsData returnData = new PamsData();
		try {
			String sql = "select distinct auhost_name from audit ";  
			String where = buildWhere(param);
			sql+= where;
			sql+= " and auhost_name != ''";
			ResultSet rs = dlink.executeQuery(sql);
			// if it had rows, make the first one blank
			if (rs.first()) {
				Vector rowV = new Vector();
				rowV.addElement("");
				returnData.addRow(rowV);
				rs.beforeFirst();
			}

			Vector headerV = new Vector(1, 1);
			headerV.addElement("value");
			headerV.addElement("description");
			returnData.set_HEADER(headerV);

			// loop thru building a vector of rows.
			while (rs.next()) {
				Vector rowV = new Vector(2, 1);
				rowV.addElement(StringUtil.scrub(rs.getString("auhost_name")));
				rowV.addElement(StringUtil.scrub(rs.getString("auhost_name")));

				returnData.addRow(rowV);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnData;
	}
	/**
	 * Same pattern as getLogins, for the distinct non-empty auhost_ip values.
	 */
	public static PamsData getIPAddresses(PCLDataLink dlink, secAdd sa, HashMap param) {
		PamsData returnData = new PamsData();
		try {
			String sql = "select distinct auhost_ip from audit ";  
			String where = buildWhere(param);
			sql+= where;
			sql+= " and auhost_ip != ''";
			ResultSet rs = dlink.executeQuery(sql);
			// if it had rows, make the first one blank
			if (rs.first()) {
				Vector rowV = new Vector();
				rowV.addElement("");
				returnData.addRow(rowV);
				rs.beforeFirst();
			}

			Vector headerV = new Vector(1, 1);
			headerV.addElement("value");
			headerV.addElement("description");
			returnData.set_HEADER(headerV);

			// loop thru building a vector of rows.
			while (rs.next()) {
				Vector rowV = new Vector(2, 1);
				rowV.addElement(StringUtil.scrub(rs.getString("auhost_ip")));
				rowV.addElement(StringUtil.scrub(rs.getString("auhost_ip")));

				returnData.addRow(rowV);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnData;
	}
	/**
	 * Same pattern as getLogins, for aumessage, except that the header is set before rs.first(),
	 * so it survives a failure in the rewind step.
	 */
	public static PamsData getMessages(PCLDataLink dlink, secAdd sa, HashMap param) {
		PamsData returnData = new PamsData();
		try {
			String sql = "select distinct aumessage from audit ";  
			String where = buildWhere(param);
			sql+= where;
			sql+= " and aumessage != ''";
			ResultSet rs = dlink.executeQuery(sql);
			// always make the header
			Vector headerV = new Vector(1, 1);
			headerV.addElement("value");
			headerV.addElement("description");
			returnData.set_HEADER(headerV);

			// if it had rows, make the first one blank
			if (rs.first()) {
				Vector rowV = new Vector();
				rowV.addElement("");
				returnData.addRow(rowV);
				rs.beforeFirst();
			}

			// loop thru building a vector of rows.
			while (rs.next()) {
				Vector rowV = new Vector(2, 1);
				rowV.addElement(StringUtil.scrub(rs.getString("aumessage")));
				rowV.addElement(StringUtil.scrub(rs.getString("aumessage")));

				returnData.addRow(rowV);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnData;
	}
	
}

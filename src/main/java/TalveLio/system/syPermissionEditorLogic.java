/*
 * Serves a permission editor by reading and changing rows of the permission_control table through
 * a PCLDataLink built on the caller's Connection. getData is the only public entry point. It reads
 * the "process" key from the parameter map and hands the same link, map and secAdd to one of four
 * private handlers. The list handler returns one row per permission under the column names from
 * getHeaders. The insert, update and inactive handlers return a PamsData with result and message
 * columns holding one success or error row. Failures are logged under the label from getTitle
 * rather than thrown.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

/**
 * <p>Title: syPermissionEditorLogic
 * <p>Description: This process is used for all GET/UPDATE/INSERT Logic needs.
 * 
 */
public class syPermissionEditorLogic{

/**
 * Dispatches on the scrubbed process value: "insert", "update" and "inactive" pick their handlers,
 * and any other string falls through to getList. The PamsData created first is always replaced by
 * the chosen handler's result.
 */
public static PamsData getData(Connection con, HashMap param, secAdd sa){
	PamsData pd = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
	String process = (String)param.get("process");
	process = StringUtil.scrub(process);

	//Check to see what process we're running
	if (process.equals("insert")){
		//Process to insert Params
		pd = getInsert(dlink, param, sa);
	}else if (process.equals("update")) {
		//Process to update Params
		pd = getUpdate(dlink, param, sa);
	} else if(process.equals("inactive")){
		//Process to set Params inactive
		pd = getInactive(dlink, param, sa);
	} else {
		//Process to get Params
        pd = getList(dlink, param, sa);
	}

	return pd;
}

/**
 * <p>Title: getList()
 * <p>Description: This method returns a list of the Permissions for the district.
 * 
 */
private static PamsData getList(PCLDataLink dlink, HashMap param, secAdd sa) {
	// Builds a SELECT filtered by district, an optional type list, the publish flag and the
	// inactive flag. It then turns each result row into a seven-element Vector whose order must
	// match getHeaders.
	PamsData pd = new PamsData();
	// _EMPTY is the two-quote SQL literal used as the marker for no type filter. It is compared by
	// value below, so formatCSV output equal to it also drops the type filter.
	String _EMPTY = "''";
	String dist = "";
	String type = _EMPTY;
    boolean showPub = false;
    boolean showAll = false;

	try {
		// When reading the district throws, the caller's own district from secAdd is used instead.
		dist = StringUtil.scrub((String)param.get("district"));
	} catch (Exception e) {
		dist = sa.getDistrict();
	}
	try {
		// formatCSV turns the scrubbed type value into the text placed inside IN (...). A failure
		// here leaves the marker, so every type is listed.
		type = StringUtil.formatCSV(StringUtil.scrub((String)param.get("type")));
	} catch (Exception e) {
		type = _EMPTY;
	}
    try {
        // showpub and showall must be Boolean objects in the map. A missing key or a value of
        // another type makes the cast or unboxing throw, which leaves the flag false.
        showPub = ((Boolean)param.get("showpub")).booleanValue();
    } catch (Exception e) {
        showPub = false;
    }
    try {
        showAll = ((Boolean)param.get("showall")).booleanValue();
    } catch (Exception e) {
        showAll = false;
    }

	pd.set_HEADER(getHeaders());
    
    // The permission_code entries from manReader supply display labels for the type column. Each
    // entry is expected to begin with a type code followed by a space.
    manReader mr = new manReader(dlink);
    Vector codes = mr.getVector("permission_code");

	String sql = "SELECT * from permission_control " +
	             "WHERE pmdistrict = '" + dist + "' ";
	
	if (! type.equals(_EMPTY)){
		sql += "AND pmtype IN (" + type + ") ";
	}
    // showpub narrows the list to published rows, and inactive rows stay hidden unless showall is
    // true. Both filters can apply at once.
    if(showPub){
        sql += "AND pmpublish = true ";
    }
    if(! showAll){
        sql += "AND pminactive = false ";
    }
	// Rows arrive sorted by type, then name, text and tooltip, so the client receives them grouped
	// by type.
	sql += "ORDER BY pmtype, pmname, pmtext, pmtooltip";
    
	ResultSet rs = null;
    
    try{
        rs = dlink.executeQuery(sql);
        // last() returns false for an empty result, so nothing is added. Otherwise beforeFirst()
        // rewinds the cursor so the loop's first next() lands on the first row.
        if (rs.last()){
            rs.beforeFirst();
            while (rs.next()){
                Vector row = new Vector(1, 1);
                String pmtype = StringUtil.scrub(rs.getString("pmtype"));
                // Replaces the raw code with the first label whose text before its first space
                // equals it. For example, a stored pmtype of AB becomes the whole entry "AB
                // Something" when such an entry exists. When no label matches, the bare code is
                // kept. An entry with no space makes substring throw, which ends the loop through
                // the outer catch, keeping only the rows added so far.
                for(int i=0; i < codes.size(); i++){
                    if(pmtype.equals(codes.elementAt(i).toString().substring(0, codes.elementAt(i).toString().indexOf(" ")))){
                        pmtype = codes.elementAt(i).toString();
                        break;
                    }
                }
                row.add(pmtype);
                row.add(StringUtil.scrub(rs.getString("pmname")));
                row.add(StringUtil.scrub(rs.getString("pmtext"), false));
                row.add(StringUtil.scrub(rs.getString("pmtooltip")));
                boolean publish = false;
                try{
                    // A failing getBoolean is read as false, so a bad publish or inactive value
                    // does not drop the row. SQL NULL also reads as false under JDBC.
                    publish = Boolean.valueOf(rs.getBoolean("pmpublish")).booleanValue();
                }catch(Exception e){
                    publish = false;
                }
                row.add(Boolean.valueOf(publish));
                boolean inactive = false;
                try{
                    inactive = Boolean.valueOf(rs.getBoolean("pminactive")).booleanValue();
                }catch(Exception e){
                    inactive = false;
                }
                row.add(Boolean.valueOf(inactive));
                // permuuid is the last column and is the key the client sends back to getUpdate
                // and getInactive.
                row.add(StringUtil.scrub(rs.getString("permuuid")));
                pd.addRow(row);
            }
        }
    }catch (Exception e) {
        // Any query or row error is logged under the user's name. The headers and the rows
        // gathered before the error are still returned.
        miscLogFile.logStackTrace(sa.getUserName(),
                                  getTitle(), "Error in getList ResultSet", e.getStackTrace());
    }
	return pd;
}

/**
 * <p>Title: getInsert()
 * <p>Description: This method inserts one single row
 * into the Permission Control table.
 * 
 */
private static PamsData getInsert(PCLDataLink dlink, HashMap param, secAdd sa) {
	// Inserts one permission after a duplicate check and reports the outcome as a single
	// result/message row. The header elements are added before any return, so every exit path
	// carries them.
	PamsData returnData = new PamsData();
	returnData.get_HEADER().addElement("result");
	returnData.get_HEADER().addElement("message");
	String dist = "";
	String type = "";
	String name = "";
	String text = "";
	String ttip = "";
	boolean pub = false;
	/*
Input HashMap must include these elements
     district  	
addtype     
addname 
addtext  
addttip    
pmpublish    
     */
	try {
		// District falls back to the caller's district from secAdd. Every other field falls back
		// to an empty string or false, so a missing field does not stop the insert.
		dist  = StringUtil.scrub((String)param.get("district"));
	} catch (Exception e) {
		dist = sa.getDistrict();
	}
	try {
		type  = StringUtil.scrub((String)param.get("addtype"));
	} catch (Exception e) {
		type = "";
	}
	try {
		name  = StringUtil.scrub((String)param.get("addname"));
	} catch (Exception e) {
		name = "";
	}
	try {
		text  = StringUtil.scrub((String)param.get("addtext"), false);
	} catch (Exception e) {
		text = "";
	}
	try {
		ttip  = StringUtil.scrub((String)param.get("addttip"));
	} catch (Exception e) {
		ttip = "";
	}
	try {
		pub  = ((Boolean)param.get("pmpublish")).booleanValue();
	} catch (Exception e) {
		pub = false;
	}

    // Test for existing entry with same type and name, and UUID associated with Permission in Control Table
    UUID typeID = UUID.randomUUID();

    // The duplicate check matches pmtype exactly and pmname case-insensitively, with no district
    // condition. A name already held under the same type in any district therefore blocks the
    // insert; for example, an existing AB/Admin row rejects AB/ADMIN. typeID, created above,
    // becomes the new row's permuuid and is used only when this check finds nothing.
    String testQuery = "SELECT * FROM permission_control " +
                "WHERE pmtype = '" + type + "' " +
                "AND UPPER(pmname) = '" + name.toUpperCase() + "'";
    ResultSet rs = null;
    try {
        rs = dlink.executeQuery(testQuery);
        // Any matching row returns at once with error code e001679, and no insert is attempted.
        if (rs.last()) {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e001679");
            try {
                returnData.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(),
                        getTitle(), "Error for returnData in getInsert() 1", e.getStackTrace());
            }
            return returnData;
        }

        // No entry in the database, continue with standard process
        String sql = "INSERT INTO permission_control " +
                "(pmdistrict, pmtype, pmname, pmtooltip, permuuid, pmtext, pmpublish) " +
                "VALUES ('" + dist + "', '" + type + "', '" + name + "', " +
                "'" + ttip + "', '" + typeID + "', " + "'" + text + "', " + "" + pub + ")";

        try {
            // A failing INSERT is logged with an empty user name and reported as e001513 followed
            // by the exception message. On success the message is left empty.
            dlink.executeUpdate(sql);
            Vector rowV = new Vector(1, 1);
            rowV.addElement("success");
            rowV.addElement("");
            returnData.addRow(rowV);
        } catch (Exception e) {
            miscLogFile.logStackTrace("", getTitle(),
                                      "Error inserting new permission", e.getStackTrace());
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e001513" + e.getMessage());
            try {
                returnData.addRow(rowV);
            } catch (Exception e2) {
                miscLogFile.logStackTrace(sa.getUserName(),
                                          getTitle(), "Error for returnData in getInsert() 2", e.getStackTrace());
            }
        }
    } catch (Exception e) {
        // Reached when the duplicate-check query itself fails. The message gets the "e001513..."
        // prefix, which sets this path apart from a failed INSERT.
        miscLogFile.logStackTrace("", getTitle(),
                                          "Error inserting new permission", e.getStackTrace());
        Vector rowV = new Vector(1, 1);
        rowV.addElement("error");
        rowV.addElement("e001513..." + e.getMessage());
        try{
            returnData.addRow(rowV);
        }catch (Exception e2) {
            miscLogFile.logStackTrace(sa.getUserName(),
                                      getTitle(), "Error for returnData in getInsert() 3", e.getStackTrace());
        }
    }
	return returnData;
}

/**
 * Sets pminactive on the row whose permuuid matches, without first checking that the row exists.
 * The flag goes into the SQL as the quoted text true or false. A missing or non-Boolean pminactive
 * value becomes false, which clears the inactive flag.
 */
private static PamsData getInactive(PCLDataLink dlink, HashMap param, secAdd sa) {
    PamsData returnData = new PamsData();
    returnData.get_HEADER().addElement("result");
    returnData.get_HEADER().addElement("message");
    boolean pminactive = false;
    String uuid = "";

    /*
Input HashMap must include these elements
     pminactive
     permuuid
     */
    try {
        pminactive = ((Boolean)param.get("pminactive")).booleanValue();
    } catch (Exception e) {
        pminactive = false;
    }
    try {
        uuid = StringUtil.scrub((String)param.get("permuuid"));
    } catch (Exception e) {
        uuid = "";
    }
     
    String sql = "UPDATE permission_control " +
                "SET pminactive = '" +pminactive + "' " +
                "WHERE permuuid = '" + uuid + "'";

    try {
        // The result of executeUpdate is not inspected, so an unknown or empty uuid still reports
        // success as long as nothing is thrown. Errors come back as "w000028 1:" plus the
        // exception message.
        dlink.executeUpdate(sql);
        Vector rowV = new Vector(1, 1);
        rowV.addElement("success");
        rowV.addElement("");
        returnData.addRow(rowV);
    } catch (Exception e) {
        Vector rowV = new Vector(1, 1);
        rowV.addElement("error");
        rowV.addElement("w000028 1:" + e.getMessage());
        try {
            returnData.addRow(rowV);
        } catch (Exception e2) {
            miscLogFile.logStackTrace(sa.getUserName(),
                                      getTitle(), "Error for returnData in getUpdate() 1", e.getStackTrace());
        }
    }
    return returnData;
 }

/**
 * <p>Title: getUpdate()
 * <p>Description: This method updates one single row
 * into the Permission Control table.
 * 
 */
private static PamsData getUpdate(PCLDataLink dlink, HashMap param, secAdd sa) {
	// Updates the type, name, tooltip, text and publish flag of an existing row found by permuuid.
	// It rejects the change when another row already holds the new type and name pair.
	PamsData returnData = new PamsData();
	returnData.get_HEADER().addElement("result");
	returnData.get_HEADER().addElement("message");
	String type = "";
	String name = "";
	String text = "";
	String ttip = "";
	boolean pub = false;
    String uuid = "";

	/*
Input HashMap must include these elements
     addtype     
addname 
addtext  
addttip    
pmpublish    
permuuid
     */
	try {
		type  = StringUtil.scrub((String)param.get("addtype"));
        // Type is cut to its first two characters, so an input of ABC is stored and compared as
        // AB. getInsert does not apply this cut.
        if(type.length() > 2){
            type = type.substring(0, 2);
        }
	} catch (Exception e) {
		type = "";
	}
	try {
		name  = StringUtil.scrub((String)param.get("addname"));
	} catch (Exception e) {
		name = "";
	}
	try {
		text  = StringUtil.scrub((String)param.get("addtext"), false);
	} catch (Exception e) {
		text = "";
	}
	try {
		ttip  = StringUtil.scrub((String)param.get("addttip"));
	} catch (Exception e) {
		ttip = "";
	}
	try {
		pub  = ((Boolean)param.get("pmpublish")).booleanValue();
	} catch (Exception e) {
		pub = false;
	}
    try {
        // A missing permuuid becomes an empty string, which finds no row in the lookup below and
        // so ends in e000208 1:.
        uuid  = StringUtil.scrub((String)param.get("permuuid"));
    } catch (Exception e) {
        uuid = "";
    }

    /* UUID (record) must exist, otherwise error. Then three possible scenarios:
            A. Type matches, name matches -- update record
            B. Type matches, name does not match -- check for name and type combo
                1. No name and type combo exists, update record
                2. Yes name and type combo exists, error
            C. Type does not match -- check for name and type combo
                1. No name and type combo exists, update record
                2. Yes name and type combo exists, error
     */

    // Check for existing UUID
    String testQuery = "SELECT * FROM permission_control WHERE permuuid = '" + uuid + "'";
    ResultSet rs = null;

    try{
        rs = dlink.executeQuery(testQuery);
        // first() is false when no row has this permuuid. In that case error "e000208 1:" is
        // returned before anything is changed.
        if(! rs.first()) {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e000208 1:");
            try {
                returnData.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(),
                                          getTitle(), "Error for returnData in getUpdate() 8", e.getStackTrace());
            }
            return returnData;
        }

        // The stored name is upper-cased so the name comparison below ignores case.
        String pmtype = StringUtil.scrub(rs.getString("pmtype"));
        String pmname = StringUtil.scrub(rs.getString("pmname")).toUpperCase();

        // When both the type and the name (ignoring case) match, the update runs with no duplicate
        // check. This lets a case-only rename such as admin to Admin succeed, even though the
        // duplicate query would match the row itself.
        if(pmtype.equals(type)){    // Correct type record
            if(pmname.equals(name.toUpperCase())) { // Correct name record
                String sql = "UPDATE permission_control " +
                    "set pmtype = '" + type + "', " +
                    "pmname = '" + name + "', " +
                    "pmtooltip = '" + ttip + "', " +
                    "pmtext = '" + text + "', " +
                    "pmpublish = " + pub + " " +
                    "WHERE permuuid = '" + uuid + "'";
                try {
                    dlink.executeUpdate(sql);
                    Vector rowV = new Vector(1, 1);
                    rowV.addElement("success");
                    rowV.addElement("");
                    returnData.addRow(rowV);
                } catch (Exception e) {
                    Vector rowV = new Vector(1, 1);
                    rowV.addElement("error");
                    rowV.addElement("w000028 1:" + e.getMessage());
                    try {
                        returnData.addRow(rowV);
                    } catch (Exception e2) {
                        miscLogFile.logStackTrace(sa.getUserName(),
                                                  getTitle(), "Error for returnData in getUpdate() 1", e.getStackTrace());
                    }
                }
            } else {    // Invalid name record
                //Check for name & type combo
                String testQuery2 = "SELECT * FROM permission_control " +
                        "WHERE pmtype = '" + type + "' " +
                        "AND UPPER(pmname) = '" + name.toUpperCase() + "'";
                ResultSet rs2 = null;
                try {
                    // Because the new name differs from the stored one ignoring case, this row
                    // cannot match the query. Any hit is therefore a different record and returns
                    // e001679.
                    rs2 = dlink.executeQuery(testQuery2);
                    if(rs2.last()) {    // Duplicate values, fail
                        Vector rowV = new Vector(1, 1);
                        rowV.addElement("error");
                        rowV.addElement("e001679");
                        try{
                            returnData.addRow(rowV);
                        }catch (Exception e) {
                            miscLogFile.logStackTrace(sa.getUserName(),
                                                      getTitle(), "Error for returnData in getUpdate() 2", e.getStackTrace());
                        }
                        return returnData;
                    } else {    // Duplicates do not exist, continue
                        // The UPDATE statements in the three branches are identical. Only the
                        // w000028 suffix number and the log label differ, and they identify which
                        // branch failed.
                        String sql = "UPDATE permission_control " +
                                "set pmtype = '" + type + "', " +
                                "pmname = '" + name + "', " +
                                "pmtooltip = '" + ttip + "', " +
                                "pmtext = '" + text + "', " +
                                "pmpublish = " + pub + " " +
                                "WHERE permuuid = '" + uuid + "'";
                        try {
                            dlink.executeUpdate(sql);
                            Vector rowV = new Vector(1, 1);
                            rowV.addElement("success");
                            rowV.addElement("");
                            returnData.addRow(rowV);
                        } catch (Exception e) {
                            Vector rowV = new Vector(1, 1);
                            rowV.addElement("error");
                            rowV.addElement("w000028 2:" + e.getMessage());
                            try {
                                returnData.addRow(rowV);
                            } catch (Exception e2) {
                                miscLogFile.logStackTrace(sa.getUserName(),
                                                          getTitle(), "Error for returnData in getUpdate() 3", e.getStackTrace());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Reached when the duplicate query fails. Nothing has been updated, and the
                    // suffix 3 marks this branch.
                    Vector rowV = new Vector(1, 1);
                    rowV.addElement("error");
                    rowV.addElement("w000028 3:" + e.getMessage());
                    try{
                        returnData.addRow(rowV);
                    }catch (Exception e2) {
                        miscLogFile.logStackTrace(sa.getUserName(),
                                                  getTitle(), "Error for returnData in getUpdate() 4", e.getStackTrace());
                    }
                }
            }
        } else {    // Invalid type record
            //Check for name & type combo
            String testQuery2 = "SELECT * FROM permission_control " +
                    "WHERE pmtype = '" + type + "' " +
                    "AND UPPER(pmname) = '" + name.toUpperCase() + "'";
            ResultSet rs2 = null;
            try {
                // With a new type, the row's own stored type differs from the new one, so it
                // cannot match. Any hit is a conflicting record and returns e001679.
                rs2 = dlink.executeQuery(testQuery2);
                if (rs2.last()) {   // Duplicate values, fail
                    Vector rowV = new Vector(1, 1);
                    rowV.addElement("error");
                    rowV.addElement("e001679");
                    try{
                        returnData.addRow(rowV);
                    }catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(),
                                                  getTitle(), "Error for returnData in getUpdate() 5", e.getStackTrace());
                    }
                    return returnData;
                } else {    // Duplicates do not exist, continue
                    String sql = "UPDATE permission_control " +
                            "set pmtype = '" + type + "', " +
                            "pmname = '" + name + "', " +
                            "pmtooltip = '" + ttip + "', " +
                            "pmtext = '" + text + "', " +
                            "pmpublish = " + pub + " " +
                            "WHERE permuuid = '" + uuid + "'";
                    try {
                        dlink.executeUpdate(sql);
                        Vector rowV = new Vector(1, 1);
                        rowV.addElement("success");
                        rowV.addElement("");
                        returnData.addRow(rowV);
                    } catch (Exception e) {
                        Vector rowV = new Vector(1, 1);
                        rowV.addElement("error");
                        rowV.addElement("w000028 4:" + e.getMessage());
                        try {
                            returnData.addRow(rowV);
                        } catch (Exception e2) {
                            miscLogFile.logStackTrace(sa.getUserName(),
                                                      getTitle(), "Error for returnData in getUpdate() 6", e.getStackTrace());
                        }
                    }
                }
            } catch (Exception e) {
                // A failed duplicate query in the type-change branch returns suffix 5 without
                // updating.
                Vector rowV = new Vector(1, 1);
                rowV.addElement("error");
                rowV.addElement("w000028 5:" + e.getMessage());
                try {
                    returnData.addRow(rowV);
                } catch (Exception e2) {
                    miscLogFile.logStackTrace(sa.getUserName(),
                                              getTitle(), "Error for returnData in getUpdate() 7", e.getStackTrace());
                }
            }
        }
    }catch (Exception e) {
        // Errors from the permuuid lookup, or from reading its columns, return "e000208 2:" with
        // the exception message.
        Vector rowV = new Vector(1, 1);
        rowV.addElement("error");
        rowV.addElement("e000208 2:" + e.getMessage());
        try {
            returnData.addRow(rowV);
        } catch (Exception e2) {
            miscLogFile.logStackTrace(sa.getUserName(),
                                      getTitle(), "Error for returnData in getUpdate() 9", e.getStackTrace());
        }
    }
	return returnData;
}

/**
 * <p>Title: getHeaders()
 * <p>Description: Returns a Vector list for the headers for the PamsData object.
 * 
 */
private static Vector getHeaders(){
	// Column names in the exact order getList adds values to each row. Changing one list without
	// the other misaligns the client's columns.
	Vector headerV = new Vector(1,1);
	headerV.add("pmtype");
	headerV.add("pmname");
	headerV.add("pmtext");
	headerV.add("pmtooltip");
	headerV.add("pmpublish");
    headerV.add("pminactive");
    headerV.add("permuuid");
return headerV;
}

/**
 * <p>Title: getTitle()
 * <p>Description: This method simply returns _TITLE value for this class/module.
 * 
 * @return String _TITLE that is unique to this class/method within PAMS
 */
private static String getTitle(){
// The label is padded with spaces and angle brackets and passed as the module name in every log
// call in this class.
String _TITLE = " <syPermissionEditorLogic> ";
return _TITLE;
}
}

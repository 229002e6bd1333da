/*
 * Serves a test-score grid editor. getData reads a mode from the request map and takes one of two
 * paths. On the first it builds grid data: column definitions from testtype/testdefinition, and
 * per student the demographics and scores from testscore. On the second it applies one edit to
 * testscore and returns a uuid/error result. Grid building runs loadHeader, then loadData or
 * loadSingle; these get students from getStuList and all scores from one getResultSet query, and
 * buildRow turns each student into rows. Five parallel vectors (name, title, type uuid, definition
 * uuid, format) describe the columns by index, and every cell is a one-row PamsData from
 * getColumnPD. Country and state come from the session; the district comes from the request only
 * when the session district is 900. Many helpers remove the keys they read from the shared request
 * map, so a key taken by one helper is gone for the next.
 */
package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;
import TalveLio.sped.isSped;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.PreparedStatement;
import java.util.StringTokenizer;
import TalveLio.atnd.AttendanceByDay;
import TalveLio.sis.SchoolCalendar;
import java.sql.SQLException;
import java.text.DecimalFormat;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.PCLAgeCalc;
import com.belbetec.PamsDataTypes.Util.studentUtility;
import TalveLio.misc.manReader;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Set;
import resource.ResourceManager;

/**
 * Has only static methods and no fields. All state for one call travels through the request
 * HashMap, the secAdd session and the PamsData objects passed from method to method.
 */
public class grCustomTestScoreEditorLogic {
	/**
	 * Returns a constant false, so every branch guarded by debug() (extra SQL, map and value
	 * logging) is skipped unless this return value is changed.
	 */
	private static boolean debug()
	{
		return false;
	}
	
	/**
	 * Doubles single quotes so a value can sit inside a quoted SQL literal; for example O'Neil
	 * becomes O''Neil. A null input stays null, and string concatenation then writes it as the
	 * text null. Calls with a String argument bind to this overload; calls with an Object argument
	 * bind to the overload defined after updateRowDates.
	 */
	private static String sqlText(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Entry point. It dispatches on the mode key (default roster). The grid and edit modes return
	 * a PamsData with header [header, results] and one row of two PamsData objects. The lookup
	 * modes replace it with their own PamsData. An unknown mode returns the header with no rows.
	 * Any exception is logged, and whatever was built so far is returned.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		pd.set_HEADER(new Vector(Arrays.asList(new String[]{"header","results"})));
		
		String mode = formatData(param.get("mode"),"roster");
		// A missing session gets an empty secAdd, so the getUserName, getDistrict and similar
		// calls below have an object to call on.
		if(sa == null) sa = new secAdd();
		if(debug()) debugMap(param,sa);
		
		try {
			// roster and tsbroster share this path. Their differences live in selectNodes
			// (filtered definitions and extra PTL columns), loadData (no leading blank row in
			// tsbroster) and buildRow (PTL values through setColumnPTL).
			if(mode.equals("roster") || mode.equals("tsbroster")){
				// The header PamsData goes both to the client, as the first slot of the result
				// row, and into loadData, which uses it to decide which columns exist and in what
				// order.
				PamsData headerPD = loadHeader(dlink, param, sa);
				
		  		Vector rowV = new Vector();
		  			rowV.add(headerPD);
		  			rowV.add(loadData(dlink, param, sa, headerPD));
					pd.addRow(rowV);
			}else if(mode.equals("single")){
				// single uses the same header but loads one student, chosen by the recnum key,
				// instead of a filtered student list.
				PamsData headerPD = loadHeader(dlink, param, sa);
				
		  		Vector rowV = new Vector();
					rowV.add(headerPD);
					rowV.add(loadSingle(dlink, param, sa, headerPD));
				pd.addRow(rowV);
			}
			else if(mode.equals("getTestTypes")){
				// The three lookup modes return flat value/label style lists instead of the
				// two-slot header/results row.
				pd = loadTestTypes(dlink, param, sa);
			}
			else if(mode.equals("getImportTypes")){
				pd = loadImportTypes(dlink, param, sa);
			}
			else if(mode.equals("getColumns")){
				pd = loadColumnData(dlink, param, sa);
			}
			else if(mode.equals("updateColumn")){
				// updateColumn saves one cell. The results row carries the score uuid (a fresh one
				// on insert) or an error message, and the header slot is an empty PamsData because
				// the grid is not rebuilt.
				Vector rowV = new Vector();
				PamsData results = saveColumnData(dlink, param, sa);
				rowV.add(new PamsData());
				rowV.add(results);
				pd.addRow(rowV);
			}
			else if(mode.equals("updateRow")){
				// updateRowNodes adds a row only when something fails. A non-empty result is
				// therefore an error that is passed back as is, and an empty one means success,
				// after which the whole grid is rebuilt so the client sees the reassigned scores.
				Vector rowV = new Vector();
				PamsData results = updateRowNodes(dlink, param, sa);
				if(results.getRowCount() > 0){
					rowV.add(new PamsData());
					rowV.add(results);
				}else{
					PamsData headerPD = loadHeader(dlink, param, sa);
					rowV.add(headerPD);
					rowV.add(loadData(dlink, param, sa, headerPD));
				}
				pd.addRow(rowV);
			}
			else if(mode.equals("deleteRow")){
				// deleteRow does not rebuild the grid. The empty header slot and the error
				// PamsData, which has rows only on failure, are returned directly.
				Vector rowV = new Vector();
				PamsData results = deleteRowNodes(dlink, param, sa);
				rowV.add(new PamsData());
				rowV.add(results);
				pd.addRow(rowV);
			}
			else if(mode.equals("updateDate")){
				Vector rowV = new Vector();
				// Same contract as updateRow: an empty result means the dates were changed and the
				// grid is reloaded with the new test dates.
				PamsData results = updateRowDates(dlink, param, sa);
				if(results.getRowCount() > 0){
					rowV.add(new PamsData());
					rowV.add(results);
				}else{
					PamsData headerPD = loadHeader(dlink, param, sa);
					rowV.add(headerPD);
					rowV.add(loadData(dlink, param, sa, headerPD));
				}
				pd.addRow(rowV);
			}
		} 
		catch (Exception e) {
			// Failures from any mode end here. The caller still gets pd, which may hold only its
			// header.
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		}
		
		return pd;
	}
	
	/**
	 * Lists import layouts for the test types the caller can see: types of district 900 plus types
	 * of the caller's own district. Rows come out as value, label, version, descr and type,
	 * ordered by label. Nothing found, or a failed query, gives an empty PamsData with no header.
	 */
	private static PamsData loadImportTypes(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		ResultSet rs = null;
		
		// Country and state are removed from the request map and fall back to the session values.
		// sqlText escapes quotes because these values are placed inside quoted literals below.
		String country = sqlText(formatData(param.remove("country"), sa.getCountry()));
		String state = sqlText(formatData(param.remove("state"), sa.getState()));
		// The district comes from the request only when the session district is 900. Otherwise the
		// session district is used even if the request carries one.
		String district = sqlText(formatData(sa.getDistrict(), "").equals("900") ? formatData((String)param.get("district"), "") : formatData(sa.getDistrict(), ""));
 
		// Only layout rows whose parent uuid equals their own uuid are listed, each joined to its
		// test type in the same country, state and district.
		String sql = "select tiuuid as value, tilabel as label, tiversion as version, tidescription as descr, tttesttype as type " +
				"from testtype, testimportlayout where ttcountry = '" + country + "' and ttstate = '" + state + "' and " +
				"(ttdistrict = '900' or ttdistrict = '" + district + "') and ttcountry = ticountry and ttstate = tistate and " +
				"ttdistrict = tidistrict and ttuuid = titypeuuid and tiparentuuid = tiuuid " +
				"order by tilabel";

		try {
			if(debug()) miscLogFile.log(sa.getUserName(),_Class(),"loadImportTypes = " + sql);
			rs = dlink.executeQuery(sql,false);
			
			// last() both tests for an empty result and needs a scrollable ResultSet. On an empty
			// result no header is set. beforeFirst() rewinds before the copy loop.
			if(rs.last()){
				
				Vector headerV = new Vector(1,1);
				// Header names come from the SQL aliases, so callers read the columns as value,
				// label, version, descr and type.
				for(int col = 1; col <= rs.getMetaData().getColumnCount(); col++){
					headerV.addElement( rs.getMetaData().getColumnName(col));
				}
				pd.set_HEADER(headerV);
				rs.beforeFirst();
				
				// Each cell is copied as text with getString, using 1-based column positions, so
				// numeric or date columns arrive as their string forms.
				int numCol = rs.getMetaData().getColumnCount();
				while(rs.next()){
					Vector v = new Vector();
					for (int i = 0; i < numCol; i++) {
						v.add(rs.getString(i + 1));
					}
					pd.addRow(v);
				}
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		} finally{
			// If executeQuery threw, rs is still null here; the close() call then throws, and this
			// catch absorbs it.
			try { rs.close();	} catch( Exception e) {}
		}
		return pd;
	}	
	
	/**
	 * Same shape as loadImportTypes, but lists the testtype rows themselves, ordered by label,
	 * with the same five aliases.
	 */
	private static PamsData loadTestTypes(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		ResultSet rs = null;
		
		String country = sqlText(formatData(param.remove("country"), sa.getCountry()));
		String state = sqlText(formatData(param.remove("state"), sa.getState()));
		String district = sqlText(formatData(sa.getDistrict(), "").equals("900") ? formatData((String)param.get("district"), "") : formatData(sa.getDistrict(), ""));
 
		// Types stored under district 900 are listed for every caller, together with the types of
		// the caller's own district.
		String sql = "SELECT ttuuid as value, ttlabel as label, ttversion as version, ttdescription as descr, tttesttype as type from testtype" +
					" where ttcountry = '" + country + "' and ttstate = '" + state + "' and (ttdistrict = '900' or ttdistrict = '" + district + "')" +
					" order by ttlabel";

		try {
			if(debug()) miscLogFile.log(sa.getUserName(),_Class(),"loadTestTypes = " + sql);
			rs = dlink.executeQuery(sql,false);
			
			if(rs.last()){
				
				Vector headerV = new Vector(1,1);
				for(int col = 1; col <= rs.getMetaData().getColumnCount(); col++){
					headerV.addElement( rs.getMetaData().getColumnName(col));
				}
				pd.set_HEADER(headerV);
				rs.beforeFirst();
				
				int numCol = rs.getMetaData().getColumnCount();
				while(rs.next()){
					Vector v = new Vector();
					for (int i = 0; i < numCol; i++) {
						v.add(rs.getString(i + 1));
					}
					pd.addRow(v);
				}
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		} finally{
			try { rs.close();	} catch( Exception e) {}
		}
		return pd;
	}
	
	/**
	 * Lists the test definitions of one or more types as value (the label) and descr (the
	 * definition uuid). The rows are ordered by type, parent and field order, so the fields of
	 * each type come out together in their display order.
	 */
	private static PamsData loadColumnData(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		ResultSet rs = null;
		
		String country = sqlText(formatData(param.remove("country"), sa.getCountry()));
		String state = sqlText(formatData(param.remove("state"), sa.getState()));
		String district = sqlText(formatData(sa.getDistrict(), "").equals("900") ? formatData((String)param.get("district"), "") : formatData(sa.getDistrict(), ""));
		// typeuuid may be a comma separated list of type uuids; StringUtil.formatCSV turns it into
		// the body of the IN clause below.
		String typeuuid = StringUtil.formatCSV(formatData(param.remove("typeuuid"), ""));

		// Definitions with a label width of 0 are left out. This matches loadData, which only
		// shows columns whose width is above 0.
		String sql = "SELECT tdlabel as value, tduuid as descr from testdefinition where " +
				"tdcountry = '" + country + "' and tdstate = '" + state + "' and " +
				"(tddistrict = '900' or tddistrict = '" + district + "') and " +
				"tdtypeuuid in (" + typeuuid + ") and tdlabelwidth > '0' " +
				"order by tdtypeuuid, tdparentuuid, tdfieldorder";

		try {
			if(debug()) miscLogFile.log(sa.getUserName(),_Class(),"loadColumnData = " + sql);
			rs = dlink.executeQuery(sql,false);
			
			if(rs.last()){
				
				Vector headerV = new Vector(1,1);
				for(int col = 1; col <= rs.getMetaData().getColumnCount(); col++){
					headerV.addElement( rs.getMetaData().getColumnName(col));
				}
				pd.set_HEADER(headerV);
				rs.beforeFirst();
				
				int numCol = rs.getMetaData().getColumnCount();
				while(rs.next()){
					Vector v = new Vector();
					for (int i = 0; i < numCol; i++) {
						v.add(rs.getString(i + 1));
					}
					pd.addRow(v);
				}
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		} finally{
			try { rs.close();	} catch( Exception e) {}
		}
		return pd;
	}
	
	/**
	 * Picks the cell operation from two request values. A value without a uuid inserts a new
	 * score; a value with a uuid updates it; an empty value with a uuid deletes it. When both are
	 * empty nothing is written, and the result has its uuid/error header and no rows.
	 */
	private static PamsData saveColumnData(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		pd.set_HEADER(new Vector(Arrays.asList(new String[]{"uuid","error"})));
		
		// uuid is read with get, not remove, so it is still in the map when updateNode or
		// deleteNode reads it again.
		String nodeUUID = formatData(param.get("uuid"), "");
		String cellValue = formatData(param.get("cellValue"), "");
		
		if(!cellValue.equals("") && nodeUUID.equals(""))
			pd = insertNode(dlink, param, sa);
		else if(!cellValue.equals("") && !nodeUUID.equals(""))
			pd = updateNode(dlink, param, sa);
		else if(cellValue.equals("") && !nodeUUID.equals(""))
			pd = deleteNode(dlink, param, sa);
		
		return pd;
	}
	
	/**
	 * Inserts one testscore row for a student, type, definition, test date, course and section.
	 * Returns [tsuuid, ""] on success, or ["", message] when the target course/section already
	 * holds a test or the insert fails. If a new course or section is sent, the student's other
	 * scores of this type and date are then moved from the old course/section to the new one, so
	 * the grid row stays together.
	 */
	private static PamsData insertNode(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		pd.set_HEADER(new Vector(Arrays.asList(new String[]{"uuid","error"})));
		
		try {
			// Each value is escaped with sqlText as soon as it is read, so the SQL below
			// concatenates it unchanged. typeuuid, definitionuuid, sidno and the course/section
			// values are removed from the request map.
			String typeUUID = sqlText(formatData(param.remove("typeuuid"), ""));
			String definitionUUID = sqlText(formatData(param.remove("definitionuuid"), ""));
			// The new score's key is generated here. The RETURNING clause hands the same value
			// back as tsuuid.
			String uuid = UUID.randomUUID().toString();
			String country = sqlText(formatData(sa.getCountry(), ""));
			String state = sqlText(formatData(sa.getState(), ""));
			String district = sqlText(formatData(sa.getDistrict(), "").equals("900") ? formatData((String)param.get("district"), "") : formatData(sa.getDistrict(), ""));
			String sidno = sqlText(formatData(param.remove("sidno"), ""));
			// The user name goes into both the create and change "who" columns, and the session id
			// into both "ip" columns.
			String userName = sqlText(sa.getUserName());
			String sessionID = sqlText(sa.getSessionID());
			Object cellValue;
	    // A date cell arrives as an object whose class name contains LogicalDate and is stored as
	    // yyyy-MM-dd text. Any other value is stored as trimmed, scrubbed text. param.get is
	    // non-null here because saveColumnData only calls this method when cellValue is non-empty.
	    if(param.get("cellValue").getClass().toString().contains("LogicalDate")){
				cellValue = (Date)param.remove("cellValue");
				if(cellValue == null) cellValue = ""; 
				else{
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					cellValue = format.format(cellValue);	
				}
			} else{
				cellValue = sqlText(formatData(param.remove("cellValue"), ""));
			}
			Date testDate = (Date)param.remove("testDate");
			// A missing test date defaults to the current date and time.
			if(testDate == null) testDate = new Date();
			String oldCourse = sqlText(formatData(param.remove("oldCourse"), ""));
			String newCourse = sqlText(formatData(param.remove("newCourse"), ""));
			String oldSection = sqlText(formatData(param.remove("oldSection"), ""));
			String newSection = sqlText(formatData(param.remove("newSection"), ""));
			// Course and section fall back to the old values when no new value is sent. For
			// example, oldCourse MATH1 with an empty newCourse keeps MATH1.
			String course = newCourse.isEmpty() ? oldCourse : newCourse;
			String section = newSection.isEmpty() ? oldSection : newSection;
			
			// Only a real move, where old and new are both present and different, is checked for a
			// clash. A first assignment from an empty old value is not checked.
			if((!newCourse.isEmpty() && !oldCourse.isEmpty() && !newCourse.equals(oldCourse)) ||
					(!newSection.isEmpty() && !oldSection.isEmpty() && !newSection.equals(oldSection))){
				// Looks for any score of this student and type already stored at the target date,
				// course and section.
				String selectSQL = "SELECT tscourse from testscore WHERE tscountry = '" + country + "' and tsstate = '" + state + "' and tsdistrict = '" + district + "' and " +
						" tstypeuuid = '" + typeUUID + "' and  tstestdate = '" + testDate + "' and tscourse = '" + newCourse + "' and tssection = '" + newSection + "' and " +
						"tssidno = '" + sidno + "'";
				if(debug()) miscLogFile.log(sa.getUserName(),_Class(),"selectRow = " + selectSQL);
				miscLogFile.log(sa.getUserName(),_Class(),"selectRow = " + selectSQL);
				
				ResultSet rs;
				try{
					rs = dlink.executeQuery(selectSQL, false);
					// A clash returns an error row with an empty uuid and writes nothing; the
					// message is HTML for display. If the lookup itself fails, the empty catch
					// below ignores it and the insert goes ahead.
					if(rs.first()){
						Vector rowV = new Vector();
						rowV.add("");
						rowV.add("<NOBR>A test currently exists for this test date, course, and section." +
								"<br>You may select a different test date, course, or section for this test.</NOBR>");
						try {
							pd.addRow(rowV);
						} catch (Exception e) {
							miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
						}
						return pd;
					}
				}catch (Exception e) { }
			}
			
			// The create and change columns are filled alike: the user, the session id and
			// CURRENT_DATE from the database.
			String createSQL = "INSERT INTO testscore (" +
							" tscountry, tsstate, tsdistrict, tstypeuuid, tsdefinitionuuid, tsuuid, tssidno, " +
							"tsvalue, tstestdate, tscourse, tssection, tscreatewho, tscreateip, tscreatedate, " +
							"tschangewho, tschangeip, tschangedate" +
							" ) VALUES (" +
							" '" + country + "', '" + state + "', '" + district + "', '"+ typeUUID + "', '" + definitionUUID + "', '" + uuid + "', " +
							"'" + sidno + "', '" + cellValue + "', '" + testDate + "', '" + course + "', '" + section + "', " +
							"'" + userName + "', '" + sessionID + "', " +
							"(SELECT CURRENT_DATE), " +
							"'" + userName + "', '" + sessionID + "', (SELECT CURRENT_DATE)" +
							") returning tsuuid";
			if(debug()) miscLogFile.log(sa.getUserName(),_Class(),"insertNode = " + createSQL);
			
			// The one-argument executeQuery runs the INSERT ... RETURNING statement, and its first
			// row carries the new tsuuid.
			ResultSet rs = dlink.executeQuery(createSQL);
			if(rs.first()){
				Vector rowV = new Vector();
				// The returned uuid becomes the result row's uuid, with an empty error column.
				rowV.add(rs.getString("tsuuid"));
				rowV.add("");
				try {
					pd.addRow(rowV);
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
				}
				
				// Moves the rest of the row. Every score of this student, type and date still
				// filed under the old course/section takes the new course and section.
				if(!newCourse.isEmpty() || !newSection.isEmpty()){
					String updateSQL = "UPDATE testscore set tscourse = '" + course + "', tssection = '" + section + "', " +
							"tschangewho = '" + userName + "', tschangeip = '" + sessionID + "'," +
							" tschangedate = (SELECT CURRENT_DATE) WHERE tscountry = '" + country + "' and tsstate = '" + state + "' and tsdistrict = '" + district + "' and " +
							" tstypeuuid = '" + typeUUID + "' and  tstestdate = '" + testDate + "' and tscourse = '" + oldCourse + "' and tssection = '" + oldSection + "' and " +
							"tssidno = '" + sidno + "'";
					if(debug()) miscLogFile.log(sa.getUserName(),_Class(),"updateNode = " + updateSQL);
					dlink.execute(updateSQL);
				}
			}
			return pd;
		}catch (Exception e) {
			// Any failure is logged and reported as an error row: an empty uuid and a message
			// starting with e000639, the class name and insertNode().
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
			
			Vector rowV = new Vector();
			rowV.add("");
			rowV.add("e000639 " + _Class() + ".insertNode(): " + e.getMessage());
			try {
				pd.addRow(rowV);
			} catch (Exception e1) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), e1.getMessage(), e1.getStackTrace());
			}
			return pd;
		}
	}
	

    /**
     * Rewrites one score, found by tsuuid together with country, state, district, type, definition
     * and sidno. Value, test date, course and section are all set. When a new course or section is
     * sent, the student's other scores of this type and date are then moved from the old
     * course/section, as in insertNode. Returns [uuid, ""] on success, or ["", message] on a clash
     * or failure.
     */
    private static PamsData updateNode(PCLDataLink dlink, HashMap param,  secAdd sa) {
        PamsData pd = new PamsData();
        pd.set_HEADER(new Vector(Arrays.asList( "uuid", "error")));
        try {
            // Unlike insertNode, these values are read raw and escaped with sqlText only where
            // they are concatenated, so they must not be escaped a second time.
            String typeUUID = formatData(param.remove("typeuuid"),"");
            String definitionUUID = formatData(param.remove("definitionuuid"),"");
            String uuid = formatData(param.get("uuid"),"");
            String country = formatData(sa.getCountry(),"");
            String state = formatData(sa.getState(),"");
            String district = (formatData(sa.getDistrict(),"").equals("900") ? formatData((String) param.get("district"),"") : formatData(sa.getDistrict(),""));
            String sidno = formatData(param.remove("sidno"),"");
            Object cellValue;
            // Same date handling as insertNode: a LogicalDate value becomes yyyy-MM-dd text.
            // cellValue is declared as Object, so sqlText(cellValue) below binds to the Object
            // overload.
            if (param.get("cellValue").getClass().toString().contains("LogicalDate")) {
                cellValue = (Date) param.remove("cellValue");
                if (cellValue == null) cellValue = ""; else {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    cellValue = format.format(cellValue);
                }
            } else cellValue = formatData(param.remove("cellValue"),"");
            
            // A missing test date becomes the current date and time, and the UPDATE below writes
            // it into tstestdate.
            Date testDate = (Date) param.remove("testDate");
            if (testDate == null) testDate = new Date();
            String oldCourse = formatData(param.remove("oldCourse"),"");
            String newCourse = formatData(param.remove("newCourse"),"");
            String oldSection = formatData(param.remove("oldSection"),"");
            String newSection = formatData(param.remove("newSection"),"");
            // As in insertNode, empty new values keep the old course and section.
            String course = (newCourse.isEmpty() ? oldCourse : newCourse);
            String section = (newSection.isEmpty() ? oldSection : newSection);
            String updateSQL;
            
            // Moving to another course or section: refuse if a test already exists there
            if ((!newCourse.isEmpty() && !oldCourse.isEmpty() && !newCourse.equals(oldCourse)) ||
                (!newSection.isEmpty() && !oldSection.isEmpty() && !newSection.equals(oldSection)))
            {
                // Clash check for a move. Any score of this student and type at the target date,
                // course and section stops the update with an error row. A failing lookup is
                // ignored.
                String selectSQL = 
                                    "SELECT tscourse from testscore "
                                + "WHERE tscountry = '" +sqlText(country)+"' and tsstate = '" +sqlText(state)+"' and tsdistrict = '" +sqlText(district)+"' and "
                                + " tstypeuuid = '"+sqlText(typeUUID)+"' "
                                + "and  tstestdate = '"+testDate+"' and tscourse = '"+sqlText(newCourse)+"' and tssection = '"+sqlText(newSection)+"' and tssidno = '"+sqlText(sidno)+"'";
                if (debug()) miscLogFile.log(sa.getUserName(),_Class(),"selectRow = " + selectSQL);
                miscLogFile.log(sa.getUserName(),_Class(),"selectRow = " + selectSQL);
                try {
                    ResultSet rs = dlink.executeQuery(selectSQL,false);
                    if (rs.first()) {
                        Vector rowV = new Vector();
                        rowV.add("");
                        rowV.add("<NOBR>A test currently exists for this test date, course, and section.<br>You may select a different test date, course, or section for this test.</NOBR>");
                        try{pd.addRow(rowV);}catch(Exception e1){miscLogFile.logStackTrace(sa.getUserName(),_Class(),e1.getMessage(),e1.getStackTrace());}
                        return pd;
                    }
                } catch (Exception e){}
            }
           
            // The test date is rewritten along with the value. The WHERE clause matches tsuuid
            // plus the full key, so a uuid that belongs to another student, type or definition
            // matches nothing.
            updateSQL = 
                      "UPDATE testscore set tsvalue = '"+sqlText(cellValue)+"', tstestdate = '"+testDate+"', tscourse = '"+sqlText(course)+"', tssection = '"+sqlText(section)+"', tschangewho = '" +sqlText(sa.getUserName())+"', tschangeip = '" +sqlText(sa.getSessionID())+"', tschangedate = (SELECT CURRENT_DATE) "
                    + "WHERE tscountry = '" +sqlText(country)+"' and tsstate = '" +sqlText(state)+"' and tsdistrict = '" +sqlText(district)+"' and "
                    + " tstypeuuid = '"+sqlText(typeUUID)+"' and  tsdefinitionuuid = '"+sqlText(definitionUUID)+"' "
                    + "and  tsuuid = '"+sqlText(uuid)+"' and tssidno = '"+sqlText(sidno)+"'";
            if (debug()) miscLogFile.log(sa.getUserName(),_Class(),"updateNode = " + updateSQL);
            miscLogFile.log(sa.getUserName(),_Class(),"updateNode = " + updateSQL);

            dlink.execute(updateSQL);
            // The success row echoes the uuid the client sent, so the cell keeps its key.
            Vector rowV = new Vector();
            rowV.add(uuid);
            rowV.add("");                  
            try{pd.addRow(rowV);}catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());}
          
            // Without a new course or section there is nothing to move, so the result with the
            // uuid is returned here.
            if (newCourse.isEmpty() && newSection.isEmpty()) return pd;
            // Moves the student's remaining scores of this type and date from the old
            // course/section to the new one, so they stay on the same grid row as the edited
            // score.
            updateSQL = 
                      "UPDATE testscore set tscourse = '"+sqlText(course)+"', tssection = '"+sqlText(section)+"', tschangewho = '" +sqlText(sa.getUserName())+"', tschangeip = '" +sqlText(sa.getSessionID())+"', tschangedate = (SELECT CURRENT_DATE) "
                    + "WHERE tscountry = '" +sqlText(country)+"' and tsstate = '" +sqlText(state)+"' and tsdistrict = '" +sqlText(district)+"' and "
                    + " tstypeuuid = '"+sqlText(typeUUID)+"' "
                    + "and  tstestdate = '"+testDate+"' and tscourse = '"+sqlText(oldCourse)+"' and tssection = '"+sqlText(oldSection)+"' and tssidno = '"+sqlText(sidno)+"'";
            if (debug()) miscLogFile.log(sa.getUserName(),_Class(),"updateNode = " + updateSQL);
            miscLogFile.log(sa.getUserName(),_Class(),"updateNode = " + updateSQL);
            dlink.execute(updateSQL);
     
        } catch (Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
            Vector rowV = new Vector();
            rowV.add("");
            rowV.add("e000639 " + grCustomTestScoreEditorLogic._Class() + ".updateNode(): " + e.getMessage());
            try{pd.addRow(rowV);}catch(Exception e1){miscLogFile.logStackTrace(sa.getUserName(),_Class(),e1.getMessage(),e1.getStackTrace());}
        }
        return pd;
    }

    /**
     * Deletes one score matched by tsuuid plus country, state, district, type, definition and
     * sidno. A key that matches nothing deletes nothing and still reports success. Returns ["",
     * ""] on success or ["", message] on failure.
     */
    private static PamsData deleteNode(PCLDataLink dlink, HashMap param,  secAdd sa) {
        PamsData pd = new PamsData();
        pd.set_HEADER(new Vector(Arrays.asList( "uuid", "error")));
        try {
            String typeUUID = formatData(param.remove("typeuuid"),"");
            String definitionUUID = formatData(param.remove("definitionuuid"),"");
            String uuid = formatData(param.get("uuid"),"");
            String country = formatData(sa.getCountry(),"");
            String state = formatData(sa.getState(),"");
            String district = (formatData(sa.getDistrict(),"").equals("900") ? formatData((String) param.get("district"),"") : formatData(sa.getDistrict(),""));
            String sidno = formatData(param.remove("sidno"),"");
    
            String deleteSQL = 
                    "DELETE from testscore "
                    + "WHERE tscountry = '" +sqlText(country)+"' and tsstate = '" +sqlText(state)+"' and tsdistrict = '" +sqlText(district)+"' "
                    + "and  tstypeuuid = '"+sqlText(typeUUID)+"' and  tsdefinitionuuid = '"+sqlText(definitionUUID)+"' "
                    + "and  tsuuid = '"+sqlText(uuid)+"' and tssidno = '"+sqlText(sidno)+"'";
            if (debug()) miscLogFile.log(sa.getUserName(),_Class(),"deleteNode = " + deleteSQL);
            dlink.execute(deleteSQL);
            // The success row has an empty uuid and an empty error, which tells the caller the
            // cell no longer has a stored score.
            Vector rowV = new Vector();
            rowV.add("");
            rowV.add("");            
            try{pd.addRow(rowV);}catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());}

        } catch (Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
            Vector rowV = new Vector();
            rowV.add("");
            rowV.add("e000639 " + grCustomTestScoreEditorLogic._Class() + ".deleteNode(): " + e.getMessage());
            try{pd.addRow(rowV);}catch(Exception e1){miscLogFile.logStackTrace(sa.getUserName(),_Class(),e1.getMessage(),e1.getStackTrace());}
        }
        return pd;
    }

    /**
     * Reassigns a grid row to another student. For each position i of the comma separated
     * typeUUID, definitionUUID and UUID lists, the score with that key under oldsidno gets sidno
     * instead. The result has one error column and gets a row only when something throws, which
     * getData reads as failure.
     */
    private static PamsData updateRowNodes(PCLDataLink dlink, HashMap param,  secAdd sa) {
        PamsData pd = new PamsData();
        pd.set_HEADER(new Vector(Arrays.asList( "error")));
        try {
            String country = formatData(sa.getCountry(),"");
            String state = formatData(sa.getState(),"");
            String district = (formatData(sa.getDistrict(),"").equals("900") ? formatData((String) param.get("district"),"") : formatData(sa.getDistrict(),""));
            String sidno = formatData(param.remove("sidno"),"");
            String oldSidno = formatData(param.remove("oldsidno"),"");
            // The three lists are read by the same index, so they must have the same number of
            // entries. A shorter typeUUID or definitionUUID list throws
            // ArrayIndexOutOfBoundsException, which ends the loop and is reported as an error row;
            // statements already run keep their effect.
            String [] typeUUID = formatData(param.remove("typeUUID"),"").split(",");
            String [] definitionUUID = formatData(param.remove("definitionUUID"),"").split(",");
            String [] uuid = formatData(param.remove("UUID"),"").split(",");

            String deleteSQL;
            for (int i=0;i<uuid.length; i++) {
                // Positions with any empty part are skipped. For example, "a,,c" split on commas
                // gives a, an empty entry and c, and the middle entry is passed over.
                if (typeUUID[i].isEmpty() || definitionUUID[i].isEmpty() || uuid[i].isEmpty()) continue;
                deleteSQL =
                          "UPDATE testscore set tssidno = '"+sqlText(sidno)+"', tschangewho = '" +sqlText(sa.getUserName())+"', tschangeip = '" +sqlText(sa.getSessionID())+"', tschangedate = (SELECT CURRENT_DATE) "
                        + "WHERE tscountry = '" +sqlText(country)+"' and tsstate = '" +sqlText(state)+"' and tsdistrict = '" +sqlText(district)+"' "
                        + "and  tstypeuuid = '"+sqlText(typeUUID[i])+"' and  tsdefinitionuuid = '"+sqlText(definitionUUID[i])+"' "
                        + "and  tsuuid = '"+sqlText(uuid[i])+"' and tssidno = '"+sqlText(oldSidno)+"'";
                if (debug()) miscLogFile.log(sa.getUserName(),_Class(),"updateRowNodes = " + deleteSQL);
                dlink.execute(deleteSQL);
            }
        } catch (Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
            Vector rowV = new Vector();
            rowV.add("e000639 " + grCustomTestScoreEditorLogic._Class() + ".updateRowNodes(): " + e.getMessage());
            try{pd.addRow(rowV);}catch(Exception e1){miscLogFile.logStackTrace(sa.getUserName(),_Class(),e1.getMessage(),e1.getStackTrace());}
        }
        return pd;
    }

    /**
     * Deletes one whole grid row. It takes the first listed score that still exists, reads its
     * test date, course and section, deletes every score of this student and type with those
     * values, and then stops. The result has rows only on failure.
     */
    private static PamsData deleteRowNodes(PCLDataLink dlink, HashMap param,  secAdd sa) {
        PamsData pd = new PamsData();
        pd.set_HEADER(new Vector(Arrays.asList( "error")));
        try {
            String country = formatData(sa.getCountry(),"");
            String state = formatData(sa.getState(),"");
            String district = (formatData(sa.getDistrict(),"").equals("900") ? formatData((String) param.get("district"),"") : formatData(sa.getDistrict(),""));
            String sidno = formatData(param.remove("sidno"),"");
            if (debug()) miscLogFile.log(sa.getUserName(),_Class(),"<country>" +country+" <state>" +state+" <district>" +district+" <sidno>" +sidno+" <typeuuid>" +formatData(param.get("typeUUID"),"")+" <definitionuuid>" +formatData(param.get("definitionUUID"),"")+" <uuid>" +formatData(param.get("UUID"),""));
            String [] typeUUID = formatData(param.remove("typeUUID"),"").split(",");
            String [] definitionUUID = formatData(param.remove("definitionUUID"),"").split(",");
            String [] uuid = formatData(param.remove("UUID"),"").split(",");
            
            String selectSQL;
            // The loop runs over typeUUID's entries and reads the other two lists at the same
            // index. Entries with any empty part are skipped.
            for (int i=0;i<typeUUID.length; i++) {
                if (typeUUID[i].isEmpty() || definitionUUID[i].isEmpty() || uuid[i].isEmpty()) continue;
                selectSQL = 
                                    "SELECT tstestdate, tscourse, tssection from testscore "
                                  + "WHERE tscountry = '" +sqlText(country)+"' and tsstate = '" +sqlText(state)+"' and tsdistrict = '" +sqlText(district)+"' "
                                  + "and  tstypeuuid = '"+sqlText(typeUUID[i])+"' and  tsdefinitionuuid = '"+sqlText(definitionUUID[i])+"' "
                                  + "and  tsuuid = '"+sqlText(uuid[i])+"' and tssidno = '"+sqlText(sidno)+"'";
                if (debug()) miscLogFile.log(sa.getUserName(),_Class(),"selectRowNodes = " + selectSQL);
                // The stored date, course and section are read back from the database, not from
                // the request, so the delete covers exactly the row the score sits in.
                ResultSet rs = dlink.executeQuery(selectSQL,false);
                if (rs.first()) {
                    // Delete the whole row: every score of this type on the same date, course and section
                    Date testdate = rs.getDate("tstestdate");
                    String course = rs.getString("tscourse");
                    String section = rs.getString("tssection");
                    String deleteSQL = 
                            "DELETE from testscore "
                            + "WHERE tscountry = '" +sqlText(country)+"' and tsstate = '" +sqlText(state)+"' and tsdistrict = '" +sqlText(district)+"' and "
                            + " tstypeuuid = '"+sqlText(typeUUID[i])+"' "
                            + "and tstestdate = '"+testdate+"' and tscourse = '"+sqlText(course)+"' and tssection = '"+sqlText(section)+"' and tssidno = '"+sqlText(sidno)+"'";
                    if (debug()) miscLogFile.log(sa.getUserName(),_Class(),"deleteRowNodes = " + deleteSQL);
                    dlink.execute(deleteSQL);
                    // Only the first matching score is used. One call removes one row, even if the
                    // lists name scores from several rows.
                    break;
                }
            }
        } catch (Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
            Vector rowV = new Vector();
            rowV.add("e000639 " + grCustomTestScoreEditorLogic._Class() + ".deleteRowNodes(): " + e.getMessage());
            try{pd.addRow(rowV);}catch(Exception e1){miscLogFile.logStackTrace(sa.getUserName(),_Class(),e1.getMessage(),e1.getStackTrace());}
        }
        return pd;
    }

    /**
     * Sets tstestdate to newDate on each listed score of the student, keyed as in updateRowNodes;
     * course and section are unchanged. An empty result means success, and getData then rebuilds
     * the grid.
     */
    private static PamsData updateRowDates(PCLDataLink dlink, HashMap param,  secAdd sa) {
        PamsData pd = new PamsData();
        pd.set_HEADER(new Vector(Arrays.asList( "error")));
        try {
            String country = formatData(sa.getCountry(),"");
            String state = formatData(sa.getState(),"");
            String district = (formatData(sa.getDistrict(),"").equals("900") ? formatData((String) param.get("district"),"") : formatData(sa.getDistrict(),""));
            String sidno = formatData(param.remove("sidno"),"");
            String [] typeUUID = formatData(param.remove("typeUUID"),"").split(",");
            String [] definitionUUID = formatData(param.remove("definitionUUID"),"").split(",");
            String [] uuid = formatData(param.remove("UUID"),"").split(",");
            // A missing newDate becomes the current date and time, which is then concatenated into
            // the SQL.
            Date newDate = (Date) param.remove("newDate");
            if (newDate == null) newDate = new Date();

            String deleteSQL;
            for (int i=0;i<uuid.length; i++) {
                // Parts are matched by index, as in updateRowNodes, and incomplete entries are
                // skipped.
                if (typeUUID[i].isEmpty() || definitionUUID[i].isEmpty() || uuid[i].isEmpty()) continue;
                deleteSQL =
                         "UPDATE testscore set tstestdate = '"+newDate+"', tschangewho = '" +sqlText(sa.getUserName())+"', tschangeip = '" +sqlText(sa.getSessionID())+"', tschangedate = (SELECT CURRENT_DATE) "
                        + "WHERE tscountry = '" +sqlText(country)+"' and tsstate = '" +sqlText(state)+"' and tsdistrict = '" +sqlText(district)+"' "
                        + "and  tstypeuuid = '"+sqlText(typeUUID[i])+"' and  tsdefinitionuuid = '"+sqlText(definitionUUID[i])+"' "
                        + "and  tsuuid = '"+sqlText(uuid[i])+"' and tssidno = '"+sqlText(sidno)+"'";
                if (debug()) miscLogFile.log(sa.getUserName(),_Class(),"updateRowDates = " + deleteSQL);
                dlink.execute(deleteSQL);
            }
        } catch (Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
            Vector rowV = new Vector();
            rowV.add("e000639 " + grCustomTestScoreEditorLogic._Class() + ".updateRowDates(): " + e.getMessage());
            try{pd.addRow(rowV);}catch(Exception e1){miscLogFile.logStackTrace(sa.getUserName(),_Class(),e1.getMessage(),e1.getStackTrace());}
        }
        return pd;
    }

    /**
     * Object overload of sqlText. String.valueOf turns null into the text null and any other
     * object into its toString before quotes are doubled; a Date, for example, is escaped as its
     * toString text.
     */
    private static String sqlText(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

	/**
	 * Builds the grid rows for a roster. It lays out the columns: 11 demographic columns, optional
	 * previous attendance/discipline, the test columns from headerPD, then optional current
	 * attendance/discipline. It fetches students with getStuList and all their scores with one
	 * getResultSet query, then adds each student's rows from buildRow. The PamsData header is the
	 * list of column names, every cell is a getColumnPD PamsData, and the scores ResultSet is
	 * closed when the rows are done.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked", "unused", "resource" })
	private static PamsData loadData(PCLDataLink dlink, HashMap param, secAdd sa, PamsData headerPD){
		PamsData pd               = new PamsData();
		// These five vectors are parallel: index i of each describes the same column (name,
		// display title, type uuid, definition uuid, value format). buildRow, initNewRow and
		// loadDemographics find a column by name or definition uuid and use that index in the
		// other vectors.
		Vector<String> headername = new Vector<String>(Arrays.asList(new String[]{"stschool", "stsisschool", "stlname",   "stfname",  "stsidno",      "ststateid",    "stssn",        "stbirthdate",  "spedexcept",   "order",    "recnum"}));
		Vector<String> headertitle= new Vector<String>(Arrays.asList(new String[]{"stschool", "stsisschool", "stlname",   "stfname",  "stsidno",      "ststateid",    "stssn",        "stbirthdate",  "spedexcept",   "order",    "recnum"}));
		Vector<String> headertype = new Vector<String>(Arrays.asList(new String[]{"",         "",            "",           "",         "",             "",             "",             "",             "",             "",         ""}));
		Vector<String> headeruuid = new Vector<String>(Arrays.asList(new String[]{"",         "",            "",           "",         "",             "",             "",             "",             "",             "",         ""}));
		// The 11 fixed columns have no type or definition uuid and are all formatted as String.
		Vector<String> headerformat = new Vector<String>(Arrays.asList(new String[]{"String", "String",       "String",     "String",   "String",       "String",       "String",       "String",       "String",       "String",   "String"}));

		// Read the attendance/discipline display flags
		boolean showAttendance = false;
		// A flag that is missing or not a Boolean counts as false.
		try {
			if(param.get("showAttendance") != null)
			showAttendance = (Boolean)param.get("showAttendance");
			else
				showAttendance = false;
		} catch (Exception e) { showAttendance = false; }

		boolean showDiscipline = false;
		try {
			if(param.get("showDiscipline") != null)
			showDiscipline = (Boolean)param.get("showDiscipline");
			else
				showDiscipline = false;
		} catch (Exception e) { showDiscipline = false; }

		// The PREV columns are added before the test columns and the CURR columns after them.
		// buildRow fills PREV from the prior school year and CURR from the selected year.
		if(showAttendance){
			headername.addElement("PREV ATND");
			headertitle.addElement("PREV ATND");
			headeruuid.addElement("");
			headertype.addElement("");
			headerformat.addElement("String");
		}
		if(showDiscipline){
			headername.addElement("PREV DISC");
			headertitle.addElement("PREV DISC");
			headeruuid.addElement("");
			headertype.addElement("");
			headerformat.addElement("String");
		}
		
		// Add Test Definitions
		try {
			// Walks every header row in the order loadHeader produced: the TEST, DATE, TYPE,
			// COURSE and SECTION rows of a type, then that type's definition tree.
			headerPD.beforeFirst();
			while(headerPD.next()){
				String name      = headerPD.getString("name");
				String title     = headerPD.getString("title");
				String uuid      = headerPD.getString("tduuid");
				String typeuuid  = headerPD.getString("typeuuid");
				String format    = headerPD.getString("fieldformat");
				int width;
				
				try {
					// width arrives as an Integer object. loadTest gives TEST 100 and DATE 70, and
					// TYPE, COURSE and SECTION 0. A definition row carries its tdlabelwidth.
					width = ((Integer) headerPD.getObject("width"));
				} catch (NumberFormatException nfe) {
					width = 0;
				}
				// TYPE, COURSE and SECTION columns are always shown
				if(name.startsWith("TYPE") || name.startsWith("COURSE") || name.startsWith("SECTION")){
					width = 1;
				}
				
				// Columns with width 0 are left out of the grid, for example a definition whose
				// tdlabelwidth is 0. TYPE, COURSE and SECTION are forced to 1 above, so buildRow
				// can always find them by name.
				if(width > 0){
					headername.addElement(name);
					headertitle.addElement(title);
					headeruuid.addElement(uuid);
					headertype.addElement(typeuuid);
					headerformat.addElement(format);
				}
			}
			if(showAttendance){
				headername.addElement("CURR ATND");
				headertitle.addElement("CURR ATND");
				headeruuid.addElement("");
				headertype.addElement("");
				headerformat.addElement("String");
			}
			if(showDiscipline){
				headername.addElement("CURR DISC");
				headertitle.addElement("CURR DISC");
				headeruuid.addElement("");
				headertype.addElement("");
				headerformat.addElement("String");
			}
			
			// Only the names form the PamsData header; titles, type uuids, definition uuids and
			// formats stay in the local vectors passed to buildRow. If reading headerPD throws,
			// the header stays unset and the empty catch ignores it.
			pd.set_HEADER(headername);
		} catch (Exception e) {}

		// Init data fields for student records
		String                   sidno      = "";
		isSped                   sped       = null;
		PamsData                 stuPD      = null;
		PamsData                 Except     = new PamsData();
		Boolean                  showExcept = false;
		//Check display config to see whether to display Sped indicators
		String checkSpedS = "";
		// Sped indicators stay on unless checkSped is exclude, and a missing checkSped also turns
		// them off. They are used only when showExceptionality is true as well, as checked below.
		boolean checkSped = true;
		try {
			checkSpedS = param.get("checkSped").toString();
			if(checkSpedS.equals("exclude"))
				checkSped = false;
		} catch (Exception e) {checkSped = false;}

		// showExceptionality is parsed as text, so only a value whose text is true, ignoring case,
		// enables it.
		showExcept = Boolean.parseBoolean( formatData( param.get("showExceptionality"), "false" ));

		// students, when given, is a comma separated list of sidnos that both restricts and orders
		// the rows.
		String studentsTF = formatData( param.get("students"), "");
		
		// getStuList returns null when year or district is missing. The loops below then throw
		// inside their try blocks, the exceptions are caught, and no student rows are produced.
		stuPD = grCustomTestScoreEditorLogic.getStuList(dlink, param, sa);

		// Build List of sidnos
		StringBuffer sidnos = new StringBuffer(studentsTF);
		// Without a students list, every sidno from stuPD is joined with commas for the score and
		// sped queries. getStuList's blank first row has an empty sidno, which appends nothing, so
		// the next sidno is still added without a leading comma.
		if(sidnos.length() < 1){
			try {
				stuPD.beforeFirst();
				while(stuPD.next()){
					sidno = stuPD.getString("sidno");
					if(sidnos.length()<1){
						sidnos.append(sidno);
					}else{
						sidnos.append(",");
						sidnos.append(sidno);
					}
				}
			} catch (Exception e) {}
		}
		
		// Get Exceptionality object if requested and sped is not excluded
		if(checkSped && showExcept){
			// The sped lookup is built once for all sidnos. The district comes from the request,
			// else the session. The as-of date is parsed as MM/dd/yyyy and stays today when it is
			// missing or unparsable.
			String districtS = sa.getDistrict();
			String asOfDateS = "";
			try {
				districtS = param.get("district").toString();
			} catch (Exception e) {
				districtS = sa.getDistrict();
			}
			try {
				asOfDateS = param.get("asOfDate").toString();
			} catch (Exception e) {}
			
			// Loads the code-to-description table from the sped manual; loadDemographics uses it
			// to turn a student's exceptionality code into text.
			Except = grCustomTestScoreEditorLogic.createSpedExceptionPD(sa);
			Date spedDate = new Date();
			if(!asOfDateS.equals("")){
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
				try {
					spedDate = dateFormat.parse(asOfDateS);
				} catch (Exception e) {}
			}
			// Without this branch sped stays null and checkSped is forced false, so
			// loadDemographics never calls it.
			sped = new isSped( spedDate, dlink.getConnection(), sidnos.toString(), districtS);
		}else{
			checkSped = false;
		}
		
		// Init objects for building data rows
		HashMap              sidnoMap   = new HashMap();
		// One query fetches every score for all listed students and types. sidnoMap receives each
		// student's first row number, so buildRow can jump straight to that student's block.
		ResultSet            scores     = getResultSet(dlink, param, sa, sidnoMap, sidnos.toString());
		// sCalendar caches SchoolCalendar objects for the whole call, so students of the same
		// school and grade share one calendar load.
		HashMap              sCalendar  = new HashMap();
		PamsData             rowPD      = null;
		studentRecord        stuRecord  = null;
		String               mode       = formatData(param.get("mode"), "roster");
		// single is true when exactly one student has scores in the result, not when exactly one
		// student is listed.
		Boolean              single     = (sidnoMap.size() == 1);

		// Initial row only added outside tsbroster mode and for more than one student
		if(!mode.equals("tsbroster") && !single){
			try {
				String typeUUID = StringUtil.scrub( (String) param.get("typeuuid") );
				// Outside tsbroster, and when more than one student has scores, the grid starts
				// with a blank row for new entry whose TEST and TYPE cells are filled by
				// initNewRow.
				pd.addRow(initNewRow(sa, headertype, headertitle, headername, headeruuid, typeUUID));
			} catch (Exception e) {}
		}

		// Load Students
		if(studentsTF.isEmpty()){
			try {
				// Without a students list, rows follow stuPD's order. Entries with an empty sidno
				// or school, such as the blank first row, are skipped.
				stuPD.beforeFirst();
				while(stuPD.next()){
					sidno = stuPD.getString("sidno");
					String school = stuPD.getString("school");

					if(!sidno.isEmpty() && !school.isEmpty()){
						try {
							stuRecord = (studentRecord) stuPD.getObject("studentRecord");
							// build row from student object
							rowPD = buildRow(dlink, param, sa, mode, checkSped, sped, Except, headername, headertitle, headertype, headeruuid, headerformat, stuRecord, sidnoMap, scores, sCalendar, single);
							// buildRow can return several rows for one student, one per distinct
							// type/date/course/section group, and all of them are copied into the
							// grid.
							rowPD.beforeFirst();
							while(rowPD.next())
								pd.addRow(rowPD.getRow());
						} catch (Exception e) {
							miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception", e.getStackTrace());							
						}
					}
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception", e.getStackTrace());				
			} finally{
				// Closing scores also closes its PreparedStatement, because getResultSet set
				// closeOnCompletion.
				if(scores != null){try {scores.close(); scores = null;} catch (Exception e) {scores = null;}}
			}
		}else{
			// With a students list, rows follow that list's order. Each token is matched against
			// the stuPD rows and only the first match is used, so a sidno missing from stuPD
			// produces no row and a repeated sidno produces its rows twice.
			StringTokenizer str = new StringTokenizer(studentsTF, ",");
			int len = str.countTokens();
			try {
				for(int ii = 0; ii < len; ii++){
					String s = StringUtil.scrub(str.nextToken());
					stuPD.beforeFirst();
					while(stuPD.next()){
						sidno = stuPD.getString("sidno");
						if(sidno.equals(s)){
							try {
								stuRecord = (studentRecord) stuPD.getObject("studentRecord");
								// build row from student object
								rowPD = buildRow(dlink, param, sa, mode, checkSped, sped, Except, headername, headertitle, headertype, headeruuid, headerformat, stuRecord, sidnoMap, scores, sCalendar, single);
								rowPD.beforeFirst();
								while(rowPD.next())
									pd.addRow(rowPD.getRow());
							} catch (Exception e) {
								miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception", e.getStackTrace());								
							}
							// only the first matching student record is used
							break;
						}
					}
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception", e.getStackTrace());				
			} finally {
				if(scores != null){try {scores.close(); scores = null;} catch (Exception e) {scores = null;}}
			}
		}
		
		return pd;
	}

	/**
	 * Runs one parameterised query for every score of the given types and sidnos in the caller's
	 * country, state and district, optionally bounded by dates. It returns a scrollable, read-only
	 * ResultSet positioned before the first row, and records in sidnoMap the row number where each
	 * student's scores begin. scores stays null if preparing or running the query fails.
	 */
	@SuppressWarnings("unchecked")
	public static ResultSet getResultSet(PCLDataLink dlink, HashMap param, secAdd sa, HashMap sidnoMap, String sidnos){
		ResultSet scores = null;
		String ttypeUUID = StringUtil.scrub( (String) param.get("typeuuid") );
		String country = StringUtil.scrub(sa.getCountry());
		String state = StringUtil.scrub(sa.getState());
		// No quote escaping is needed for any value here, because all of them are bound as
		// statement parameters below.
		String district = (sa.getDistrict().equals("900")) ? StringUtil.scrub((String) param.get("district")) : sa.getDistrict();
		String dateFrom = StringUtil.scrub((String) param.get("dateFrom"));
		String dateTo = StringUtil.scrub((String) param.get("dateTo"));
		String asOfDate = StringUtil.scrub((String) param.get("asOfDate"));
		
		//----------------------------------------------------------------------
		// Get all the scores for all the test definitions
		//----------------------------------------------------------------------
		try {
			// csvValues always returns at least one element (an empty string for an empty list),
			// so each IN clause gets at least one placeholder and stays valid SQL. values is
			// filled in the same order as the placeholders appear: country, state, district,
			// types, sidnos, then dates.
			Vector<String> typeList = csvValues(ttypeUUID);
			Vector<String> sidnoList = csvValues(sidnos);
			Vector<String> values = new Vector<String>();
			values.addElement(country);
			values.addElement(state);
			values.addElement(district);
			values.addAll(typeList);
			values.addAll(sidnoList);
			// testscore is joined to testdefinition on country, state, type and definition, which
			// supplies tdfieldorder for the ordering.
			String selectSQL = "select testscore.* from testscore, testdefinition where tdcountry = tscountry " +
					"and tscountry = ? " +
					"and tdstate = tsstate and tsstate = ? " +
					"and tsdistrict = ? " + 
					"and tdtypeuuid = tstypeuuid and tstypeuuid in (" + placeholders(typeList.size()) + ") " +
					"and tduuid = tsdefinitionuuid " +
					"and tssidno in (" + placeholders(sidnoList.size()) + ") ";
			// With both dates, they bound the range. With only dateFrom, asOfDate is the upper
			// bound. With no dateFrom there is no date filter at all, even if dateTo is set.
			if(!dateFrom.equals("") && !dateTo.equals("")){
				selectSQL += "and tstestdate >= ? and tstestdate <= ? ";
				values.addElement(dateFrom);
				values.addElement(dateTo);
			}else if(!dateFrom.equals("")){
				selectSQL += "and tstestdate >= ? and tstestdate <= ? ";
				values.addElement(dateFrom);
				values.addElement(asOfDate);
			}
			// Get order of testscore records
			selectSQL += "order by tssidno, tstestdate desc, tstypeuuid, tscourse desc, tssection desc, tdfieldorder"; // sid,date,uuid,course,section,field
			if(debug())
				miscLogFile.log(sa.getUserName(), _Class(), "getResultSet = " + selectSQL);
			// The result set is scroll-insensitive because buildRow positions it with absolute()
			// and this method rewinds it with beforeFirst(). buildRow also depends on the ORDER BY
			// above. Each student's scores form one contiguous block, newest test date first, and
			// the scores of one type, date, course and section sit next to each other. buildRow
			// walks forward until tssidno changes and opens a new grid row whenever the other keys
			// change.
			PreparedStatement ps = dlink.getConnection().prepareStatement(selectSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for(int ii = 0; ii < values.size(); ii++)
				ps.setString(ii + 1, values.get(ii));
			// closeOnCompletion closes the statement once the returned ResultSet is closed, so
			// callers only need to close scores.
			ps.closeOnCompletion();
			scores = ps.executeQuery();
			// Scans the whole result once. getRow() gives the 1-based row number, so if student A
			// has rows 1-7 and B rows 8-10, sidnoMap holds A=1 and B=8.
			if(scores.first()){
				scores.beforeFirst();
				// Store the first record of each testscore set for each student
				while(scores.next()){
					String sidno = StringUtil.scrub(scores.getString("tssidno"));
					if(!sidnoMap.containsKey(sidno)){
						if(debug())
							miscLogFile.log(sa.getUserName(), _Class(), "Adding to sidnoMap: " + sidno + "<>" + scores.getRow());
						sidnoMap.put(sidno, scores.getRow());
					}
				}
				// Rewinds so the caller starts before the first row.
				scores.beforeFirst();
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		} 
		
		return scores;
	}

	/**
	 * Splits a comma list into trimmed values. StringTokenizer drops empty tokens, so "a,,b" gives
	 * a and b. A null or empty input yields a single empty string rather than an empty vector.
	 */
	private static Vector<String> csvValues(String csv){
		Vector<String> values = new Vector<String>();
		StringTokenizer st = new StringTokenizer(csv == null ? "" : csv, ",");
		while(st.hasMoreTokens())
			values.addElement(st.nextToken().trim());
		if(values.isEmpty())
			values.addElement("");
		return values;
	}

	/**
	 * Builds a comma separated run of question marks: 3 gives ?,?,? and 0 gives an empty string.
	 */
	private static String placeholders(int count){
		StringBuilder sb = new StringBuilder();
		for(int ii = 0; ii < count; ii++)
			sb.append(ii == 0 ? "?" : ",?");
		return sb.toString();
	}

	/**
	 * Turns one student into grid rows. Unless showWithresults is set, the first row holds only
	 * demographics and the TEST/TYPE titles, for new entry. Scores are read from the student's
	 * block in the shared ResultSet. Consecutive rows with the same type, date, course and section
	 * fill the same grid row, and each new combination gets a row from getEntryRow. In tsbroster
	 * mode each shown score also fills its PTL cell through setColumnPTL.
	 */
	private static PamsData buildRow(PCLDataLink dlink, HashMap param,
			secAdd sa, String mode, boolean checkSped, isSped sped,
			PamsData Except, Vector headername, Vector headertitle,
			Vector headertype, Vector headeruuid, Vector headerformat,
			studentRecord stuRecord, HashMap sidnoMap, ResultSet scores,
			HashMap sCalendar, boolean isSingleStudent) {
		String typeUUID = StringUtil.scrub((String)param.get("typeuuid"));
		String order = StringUtil.scrub((String)param.get("order"));
		// The student's sidno is scrubbed here for comparisons with tssidno, but sidnoMap is
		// looked up with the raw getStsidno value below.
		String sidno = StringUtil.scrub(stuRecord.getStsidno());
		Boolean showWithresults = false;
		try {
			if (param.get("showWithresults") != null)
				showWithresults = (Boolean)param.get("showWithresults");
			else
				showWithresults = false;
		} catch (Exception e) {
			showWithresults = false;
		}
		// A stored null in the map leaves showWithresults null rather than throwing, so it is
		// reset to false here.
		if (showWithresults == null) {
			showWithresults = false;
		}
		PamsData rowPD = new PamsData();
		// With showWithresults the blank first row is not added, so a student with no scores
		// yields no rows at all.
		if (!showWithresults)
			rowPD.set_HEADER(new Vector<String>(Arrays.asList(new String[]{"value"})));
		if (debug()) {
			miscLogFile.log(sa.getUserName(), _Class(),stuRecord.getStsidno() + " <buildRow>" + typeUUID);
		}
		// mostRecent stops at the first change of type, date, course or section, so only the first
		// group in query order (the newest test date) is shown.
		boolean mostRecent = false;
		try {
			if (param.get("mostRecent") != null)
				mostRecent = (Boolean)param.get("mostRecent");
			else
				mostRecent = false;
		} catch (Exception e) {
			mostRecent = false;
		}
		boolean showAttendance = false;
		try {
			if (param.get("showAttendance") != null)
				showAttendance = (Boolean)param.get("showAttendance");
			else
				showAttendance = false;
		} catch (Exception e) {
			showAttendance = false;
		}
		boolean showDiscipline = false;
		try {
			if (param.get("showDiscipline") != null)
				showDiscipline = (Boolean)param.get("showDiscipline");
			else
				showDiscipline = false;
		} catch (Exception e) {
			showDiscipline = false;
		}
		String prevAttendance = "";
		String prevDiscipline = "";
		String currAttendance = "";
		String currDiscipline = "";
		// The year for attendance and discipline is the request's year when present, else the
		// session's current year. The prior year comes from getPriorSchoolYear.
		String yearS = sa.getCurrentYear();
		try {
			yearS = param.get("year").toString();
		} catch (Exception e) {
			
		}
		// Attendance and discipline each run queries per student and per year. The school
		// calendars they need are cached in sCalendar for the whole loadData or loadSingle call.
		if (showAttendance) {
			prevAttendance = getAttendance(dlink, param, sa, stuRecord, getPriorSchoolYear(yearS), sCalendar);
			currAttendance = getAttendance(dlink, param, sa, stuRecord, yearS, sCalendar);
		}
		if (showDiscipline) {
			prevDiscipline = getDiscipline(dlink, param, sa, stuRecord, getPriorSchoolYear(yearS), sCalendar);
			currDiscipline = getDiscipline(dlink, param, sa, stuRecord, yearS, sCalendar);
		}
				
		// firstrow carries the demographics, attendance and discipline values. It becomes row 0 of
		// rowPD only without showWithresults.
		Vector firstrow = initNewRow(sa, headertype,
				headertitle, headername, headeruuid, typeUUID);
		loadDemographics(sa, checkSped, sped, Except, firstrow, headertype, headername,
				stuRecord, order, showAttendance, prevAttendance, currAttendance, showDiscipline, prevDiscipline, currDiscipline);
		if (!showWithresults) {
			try {
				rowPD.addRow(firstrow);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
			}
		}
		if (!typeUUID.isEmpty()) {
			try {
				// A student absent from sidnoMap has no scores in the result, so only firstrow, if
				// it was added, is returned.
				if (sidnoMap.containsKey(sidno)) {
					// The header is set here as well, because with showWithresults it was not set
					// above.
					rowPD.set_HEADER(new Vector<String>(Arrays.asList(new String[]{"value"})));
					int startRow = (Integer)sidnoMap.get(stuRecord.getStsidno());
					// absolute() moves to the student's first score row, as recorded by
					// getResultSet; that row opens the first group.
					scores.absolute(startRow);
					if (debug())
						miscLogFile.log(sa.getUserName(), _Class(),stuRecord.getStsidno() + " " + startRow + "<>" + scores.getRow());
					// testvalue is the type uuid of the current group. It selects the DATE, COURSE
					// and SECTION columns and is stored as each score cell's typeuuid.
					String testvalue = scores.getString("tstypeuuid");
					// dateIndex is the column of this type's DATE cell. getEntryRow reuses a row
					// only if that cell is empty, so two groups of one type never share a row,
					// while groups of different types can.
					int dateIndex = headername.indexOf("DATE" + testvalue);
					String column = "DATE" + testvalue;
					Date datevalue = (scores.getDate("tstestdate") != null)    ? scores.getDate("tstestdate") : new java.util.Date();
					String coursevalue = StringUtil.scrub(scores.getString("tscourse"));
					String sectionvalue = StringUtil.scrub(scores.getString("tssection"));
					Vector row = getEntryRow(sa, checkSped, sped, Except, rowPD, dateIndex, headertype, headertitle, 
							headername, headeruuid, typeUUID, stuRecord, order, showAttendance, prevAttendance, currAttendance,
							showDiscipline, prevDiscipline, currDiscipline, isSingleStudent);
					// The DATE, COURSE and SECTION cells of the group are filled with the group's
					// values. They carry the column's type uuid and name but no definition or
					// score uuid.
					row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, datevalue), headername.indexOf(column));
					column = "COURSE" + testvalue;
					row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, coursevalue), headername.indexOf(column));	
					column = "SECTION" + testvalue;
					row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, sectionvalue), headername.indexOf(column));	
					// The score's own cell is found by matching tsdefinitionuuid against
					// headeruuid. Scores for definitions that are not shown (width 0) are skipped.
					column = scores.getString("tsdefinitionuuid");
					String uuid = scores.getString("tsuuid");
					String attrib = "";
					String format = "";
					// The value is first read as text; the format of the matching column then
					// decides whether it is converted.
					Object value = scores.getString("tsvalue");
					if (headeruuid.indexOf(column) > -1) {
						attrib = (String)headername.elementAt(headeruuid.indexOf(column));
						format = (String) headerformat.elementAt(headeruuid.indexOf(column));
						// Boolean fields turn the stored text into a Boolean, where anything other
						// than true (ignoring case) becomes false. Date fields re-read the value
						// as a date, and a null date becomes the current date. Other formats keep
						// the text.
						if (format.equals("Boolean")) {
							value = Boolean.parseBoolean((String) value);
						} else {
							if (format.equals("Date")) {
								value = (scores.getDate("tsvalue") != null) ? scores.getDate("tsvalue") : new java.util.Date();
							}
						}
						// The cell gets the type uuid, definition uuid, score uuid and column
						// name, so this single cell identifies the stored score.
						row.setElementAt(getColumnPD(sa, testvalue, column, uuid, attrib, value), headeruuid.indexOf(column));
						// Only tsbroster fills the PTL cells. In other modes no PTL columns exist
						// in the header.
						if (mode.equals("tsbroster")) {
							setColumnPTL(sa, stuRecord, row, headertitle,headeruuid,testvalue,column,value);
						}	
					}
					// Walks forward through the following rows while they belong to the same
					// student. The first row of another student ends the loop, which relies on the
					// ordering by tssidno.
					while (scores.next()) {
						String sidnocompare = StringUtil.scrub(scores.getString("tssidno"));
						if (sidnocompare.equals(sidno)) {
							String testcompare = scores.getString("tstypeuuid");
							Date datecompare = (scores.getDate("tstestdate") != null)    ? scores.getDate("tstestdate") : new java.util.Date();
							String coursecompare = StringUtil.scrub(scores.getString("tscourse"));
							String sectioncompare = StringUtil.scrub(scores.getString("tssection"));
							miscLogFile.log(sa.getUserName(), _Class(),stuRecord.getStsidno() + " testcompare = " + testcompare + " testvalue = " + testvalue);
							miscLogFile.log(sa.getUserName(), _Class(),stuRecord.getStsidno() + " datecompare = " + datecompare + " datevalue = " + datevalue);
							miscLogFile.log(sa.getUserName(), _Class(),stuRecord.getStsidno() + " coursecompare = " + coursecompare + " coursevalue = " + coursevalue);
							miscLogFile.log(sa.getUserName(), _Class(),stuRecord.getStsidno() + " sectioncompare = " + sectioncompare + " sectionvalue = " + sectionvalue);
							// Same type, date, course and section means another field of the same
							// test sitting, written into the current row.
							if (testcompare.equals(testvalue) && datecompare.equals(datevalue) && coursecompare.equals(coursevalue) && sectioncompare.equals(sectionvalue)) {
								testvalue = scores.getString("tstypeuuid");
								column = scores.getString("tsdefinitionuuid");
								uuid = scores.getString("tsuuid");
								if (headeruuid.indexOf(column) > -1) {
									attrib = (String)headername.elementAt(headeruuid.indexOf(column));
									format = (String) headerformat.elementAt(headeruuid.indexOf(column));
									value = scores.getString("tsvalue");
									if (format.equals("Boolean")) {
										value = Boolean.parseBoolean((String) value);
									} else {
										if (format.equals("Date")) {
											value = (scores.getDate("tsvalue") != null) ? scores.getDate("tsvalue") : new java.util.Date();
										}
									}
									row.setElementAt(getColumnPD(sa,testvalue,column,uuid,attrib,value),headeruuid.indexOf(column));
									if (mode.equals("tsbroster")) {
										setColumnPTL(sa, stuRecord, row, headertitle,headeruuid,testvalue,column,value);
									}
								}
							} else {
								// A new combination. With mostRecent the rows built so far are
								// returned. Otherwise a row is obtained from getEntryRow and
								// filled as the first one was.
								if (mostRecent) {
									return rowPD;
								}
								// The group keys are replaced by the new row's values, so the
								// following rows are compared against the new group.
								testvalue = testcompare;
								dateIndex = headername.indexOf("DATE" + testvalue);
								column = "DATE" + testvalue;
								datevalue = datecompare;
								coursevalue = coursecompare;
								sectionvalue = sectioncompare;
								// getEntryRow may return an existing row that has no score of this
								// type yet, or append a new one with demographics.
								row = getEntryRow(sa, checkSped, sped, Except, rowPD, dateIndex, headertype, headertitle, 
										headername, headeruuid, typeUUID, stuRecord, order, showAttendance, prevAttendance, currAttendance,
										showDiscipline, prevDiscipline, currDiscipline, isSingleStudent);
								row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, datevalue), headername.indexOf(column));
								column = "COURSE" + testvalue;
								row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, coursevalue), headername.indexOf(column));	
								column = "SECTION" + testvalue;
								row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, sectionvalue), headername.indexOf(column));	
								column = scores.getString("tsdefinitionuuid");
								uuid = scores.getString("tsuuid");
								if (headeruuid.indexOf(column) > -1) {
									attrib = (String)headername.elementAt(headeruuid.indexOf(column));
									format = (String) headerformat.elementAt(headeruuid.indexOf(column));
									value = scores.getString("tsvalue");	
									if (format.equals("Boolean")) {
										value = Boolean.parseBoolean((String) value);
									} else {
										if (format.equals("Date")) {
											value = (scores.getDate("tsvalue") != null) ? scores.getDate("tsvalue") : new java.util.Date();
										}
									}
									row.setElementAt(getColumnPD(sa, testvalue, column, uuid, attrib, value), headeruuid.indexOf(column));
									if (mode.equals("tsbroster")) {
										setColumnPTL(sa, stuRecord, row, headertitle,headeruuid,testvalue,column,value);
									}	
								}
							}
						} else {
							break;
						}
					}				
				} else {
					// Logged unconditionally, so students without scores leave one log line each.
					miscLogFile.log(sa.getUserName(), _Class(),stuRecord.getStsidno() + " not in sidnoMap");
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
			}
		} else {
			// Without typeuuid no scores are placed, and only firstrow (if added) is returned.
			miscLogFile.log(sa.getUserName(), _Class(),"typeuuid is empty");
		}
		return rowPD;
	}

	// Turns a four-digit school year such as "2324" into the one before it, "2223".
	private static String getPriorSchoolYear(String year) {
		// Only the first two characters are used: they become the second half, and one less
		// becomes the first half, with 00 wrapping to 99. For example, "0001" gives lastyr 0,
		// first half "99", second half "00", so "9900". For a two-digit value, adding and then
		// subtracting 100 leaves it unchanged. A year shorter than two characters or not numeric
		// throws.
		int lastyr = Integer.parseInt(year.substring(0,2));
		lastyr = lastyr + 100;
		if (lastyr >= 100) lastyr = lastyr - 100;
		String stuyear = Integer.toString((lastyr > 0) ? (lastyr - 1) :  99) ;
		int yearLen = stuyear.length();
		for (int b=yearLen; b<2;b++) {stuyear = "0" + stuyear;}
		int nextyr = lastyr;
		if (nextyr >= 100) nextyr = nextyr-100;
		String stunyear = Integer.toString(nextyr);
		yearLen = stunyear.length();
		for (int b=yearLen; b<2;b++) {stunyear = "0" + stunyear;}
		stuyear = stuyear + stunyear;
		return stuyear;		
	}

	/**
	 * Returns a student's yearly day total from AttendanceByDay as text with one decimal, counting
	 * the half-day figure at 0.5. The result is empty when the total is 0.0 or no summary comes
	 * back. The range is the school calendar's start and end for the student's school and grade.
	 */
	private static String getAttendance(PCLDataLink dlink, HashMap param, secAdd sa, studentRecord student, String year,
			HashMap sCalendar) {

		// The request's district overrides the student's own district when present.
		String districtS = student.getStdistrict();
		try {
			districtS = param.get("district").toString();
		} catch (Exception e) {
			
		}
		if (debug()) {
			miscLogFile.log(sa.getUserName(), _Class(),"getAttendance <district>" + districtS + " <year>" + year);
		}
		// The 0.0 pattern keeps exactly one decimal; for example, 4 full and 3 half days give 4 +
		// 1.5 = 5.5, written "5.5".
		DecimalFormat df = new DecimalFormat("0.0");
		String AYTD = "";
		double newAYTDWhole = 0;
		double newAYTDHalf = 0;
		double allAYTD = 0;
		Vector myGrayBoxVector = null;
		Vector skipV = new Vector();
		skipV.addElement("P"); //P=Present
		
		// The calendar comes from the per-call cache, so the start and end dates of one
		// year/district/school/grade are loaded once.
		SchoolCalendar sc = getCalendar(dlink.getConnection(), year, districtS, student.getStschool(), student.getStgrade(), sCalendar);
		String dateFrom = sc.getSchoolStartDate("yyyy-MM-dd");
		String dateThru = sc.getSchoolEndDate("yyyy-MM-dd");
		AttendanceByDay abd = new AttendanceByDay(dlink.getConnection(),
				districtS,
				student.getStschool(),
				year,
				student.getStsidno(),
				dateFrom,
				dateThru, 
				skipV);
		// An empty summary leaves AYTD empty; a summary shorter than four entries throws inside
		// the try below and also leaves it empty.
		myGrayBoxVector = abd.getSummaryDataRows();
		if (!myGrayBoxVector.isEmpty()) {
			try {
				//In getSummaryDataRows vector, row 2 are full days and row 3 are half days
				newAYTDWhole = Double.parseDouble(myGrayBoxVector.get(2).toString());
				newAYTDHalf = Double.parseDouble(myGrayBoxVector.get(3).toString());					
				// A half day counts as 0.5, so 3 half days add 1.5.
				newAYTDHalf = 0.5*newAYTDHalf;
				allAYTD = newAYTDWhole + newAYTDHalf;
				if (debug())
					miscLogFile.log(sa.getUserName(), _Class(),student.getFullName() + " Full:" + newAYTDWhole + " Half:" + newAYTDHalf + " = " + allAYTD);
				// NaN or infinite totals become 0.0 and are therefore returned as an empty string.
				if (Double.isNaN(allAYTD)) {
					allAYTD = 0.0;
				}
				if (Double.isInfinite(allAYTD)) {
					allAYTD = 0.0;
				}
				AYTD = df.format(allAYTD);
			} catch (Exception exc) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), exc.getMessage(), exc.getStackTrace());										
			}
		}	
		if (debug()) {
			miscLogFile.log(sa.getUserName(), _Class(),"AYTD=" + AYTD);
		}
		// A zero total is shown as an empty cell rather than 0.0.
		return (AYTD.equals("0.0")) ? "" : AYTD;
	}

	/**
	 * Counts the student's discipline records dated within the school calendar's range for the
	 * year. A record counts when disisaction or any of diadact1-4 is filled, or when any of
	 * ditacode1-4 equals 06. Returns the count as text, or an empty string when it is 0 or the
	 * query fails.
	 */
	private static String getDiscipline(PCLDataLink dlink, HashMap param, secAdd sa, studentRecord student,
			String year, HashMap sCalendar) {
		String districtS = student.getStdistrict();
		try {
			districtS = param.get("district").toString();
		} catch (Exception e) {
			
		}
		if (debug()) {
			miscLogFile.log(sa.getUserName(), _Class(),"getDiscipline <district>" + districtS + " <year>" + year);
		}

		String REF = "";
		SchoolCalendar sc = getCalendar(dlink.getConnection(), year, districtS, student.getStschool(), student.getStgrade(), sCalendar);
		String dateFrom = sc.getSchoolStartDate("yyyy-MM-dd");
		String dateThru = sc.getSchoolEndDate("yyyy-MM-dd");
		if (debug()) {
			System.out.println("getDiscipline <dateFrom>" + dateFrom + " <dateThru>" + dateThru);
		}
		// District and sidno are bound as parameters, while the calendar dates are inserted into
		// the SQL as yyyy-MM-dd text.
		String queryS = "select count(1) from discipline where didistrict = ? and "
				+ "disidno = ? and " + "dirdate >= '" + dateFrom + "' and dirdate <= '"
				+ dateThru + "' and ("
				+ "(disisaction != '' and disisaction is not null) or "
				+ "(diadact1 != '' and diadact1 is not null) or (diadact2 != '' and diadact2 is not null) or (diadact3 != '' and diadact3 is not null) or "
				+ "(diadact4 != '' and diadact4 is not null) or ditacode1 = '06' or ditacode2 = '06' or ditacode3 = '06' or ditacode4 = '06')";
		try {
			PreparedStatement pstmt = dlink.prepareStatement(queryS, false);
			pstmt.setString(1, districtS);
			pstmt.setString(2, student.getStsidno());
			if (debug())
				miscLogFile.log(sa.getUserName(), _Class(),"<getDiscipline>" + pstmt.toString());
			ResultSet rs = pstmt.executeQuery();
			// count(1) always yields one row, so last() lands on it.
			if (rs.last()) {
				REF = rs.getString(1);			
			}
		} catch (SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		}
		if (debug()) {
			miscLogFile.log(sa.getUserName(), _Class(),"<getDiscipline>REF=" + REF);
		}
		// A count of 0 is shown as an empty cell.
		return (REF.equals("0") ? "" : REF);
	}

	/**
	 * Caches one SchoolCalendar per year + district + school + grade string in sCalendar; the
	 * values are concatenated without separators. The map lives for one loadData or loadSingle
	 * call.
	 */
	private static SchoolCalendar getCalendar(Connection con, String year,
			String district, String school, String grade, HashMap sCalendar) {
		SchoolCalendar cal = null;
		String myKey = year + district + school + grade;
		cal = (SchoolCalendar) sCalendar.get(myKey);
		if (cal == null) {
			cal = new SchoolCalendar(con, district, school, year, grade);
			sCalendar.put(myKey, cal);
		}
		return cal;
	}

	/**
	 * Finds the grid row for a new score group. The first row of rowPD whose cell at index (the
	 * group type's DATE column) has an empty value is returned for reuse. If none has, a new row
	 * with demographics is appended and returned, and buildRow then fills the returned Vector.
	 */
	private static Vector getEntryRow(secAdd sa, boolean checkSped, isSped sped, PamsData Except, PamsData rowPD, int index, 
			Vector headertype, Vector headertitle, Vector headername, Vector headeruuid, String typeUUID, studentRecord stuRecord,
			String order, boolean showAttendance, String prevAttendance, String currAttendance, 
			boolean showDiscipline, String prevDiscipline, String currDiscipline, boolean isSingleStudent) {
		Vector row = new Vector();
		boolean create = true;
		try {
			// Every call scans rowPD from the start, so earlier rows with a free DATE cell for
			// this type are filled first.
			rowPD.beforeFirst();
			while (rowPD.next()) {
				// For a single student the row at index 0 is never reused, so it keeps no scores.
				if (isSingleStudent && rowPD.getCurrentRow() == 0) {
					continue;
				}
				PamsData columnPD;
				try {
					columnPD = (PamsData)rowPD.getRow().elementAt(index);
					columnPD.first();
					String testDate = formatData(columnPD.getObject("value"),"");
					// A row whose DATE cell for this type is empty has no score of this type yet,
					// so it takes the group. A cell that cannot be read is logged and the row is
					// passed over.
					if (testDate.isEmpty()) {
						row = rowPD.getRow();
						create = false;
						break;						
					}					
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
				}
			}
			// No free row was found, so a fresh one gets the same demographics and TEST/TYPE
			// titles as buildRow's first row.
			if (create) {
				Vector tmprow = initNewRow(sa, headertype,
						headertitle, headername, headeruuid, typeUUID);
				loadDemographics(sa, checkSped, sped, Except, tmprow, headertype, headername,
						stuRecord, order, showAttendance, prevAttendance, currAttendance, showDiscipline, prevDiscipline, currDiscipline);
				try {
					rowPD.addRow(tmprow);
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
				}
				// The new row is the last one, so last() positions on it before getRow.
				rowPD.last();
				row = rowPD.getRow();
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		}
		return row;
	}

    /**
     * Builds an empty grid row with one getColumnPD cell per column, carrying the column's type
     * uuid, definition uuid and name with an empty value. Then, for each type uuid in the comma
     * separated typeUUID, it fills the TEST and TYPE cells with their header titles, which
     * loadTest set to the test label and test type.
     */
    public static Vector initNewRow(secAdd sa, Vector headertype, Vector headertitle, Vector headername, Vector headeruuid, String typeUUID) {

        Vector row = new Vector();

        for (int i = 0; i < headername.size(); i++) {
            row.addElement(getColumnPD(sa, (String) headertype.elementAt(i), (String) headeruuid.elementAt(i), "", (String) headername.elementAt(i), ""));
        }

        // the TEST and TYPE columns are initialized with their header titles
        if (!typeUUID.isEmpty()) {
            // Empty entries from a trailing or doubled comma are skipped; the others are scrubbed
            // before the column names are built.
            String[] tmpUUID = typeUUID.split(",");

            for (String tmpUUID1 : tmpUUID) {
                if (!tmpUUID1.isEmpty()) {
                    String test = StringUtil.scrub(tmpUUID1);

                    String column = "TEST" + test;
                    // headername must contain TEST<uuid> and TYPE<uuid> for every listed type. If
                    // one is missing, indexOf gives -1 and elementAt throws.
                    String value = (String) headertitle.elementAt(headername.indexOf(column));
                    row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf(column)), "", "", column, value), headername.indexOf(column));

                    column = "TYPE" + test;
                    value = (String) headertitle.elementAt(headername.indexOf(column));
                    row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf(column)), "", "", column, value), headername.indexOf(column));
                }
            }
        }

        return row;
    }

    /**
     * Writes the student's fixed columns into row, finding each column by name: school, names,
     * ids, birth date, sped exceptionality, the sort-order value and recnum, plus attendance and
     * discipline when enabled. headername must hold every fixed name, and the PREV/CURR columns
     * whenever the matching flag is on.
     */
    private static void loadDemographics(secAdd sa, boolean checkSped, isSped sped, PamsData Except, Vector row, Vector headertype, Vector headername, studentRecord stuRecord, String order, boolean showAttendance, String prevAttendance, String currAttendance, boolean showDiscipline, String prevDiscipline, String currDiscipline) {
        row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("stschool")), "", "", "stschool", stuRecord.getStschool()), headername.indexOf("stschool")); // School
        row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("stsisschool")), "", "", "stsisschool", stuRecord.getStsisschool()), headername.indexOf("stsisschool")); // SIS School
        row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("stlname")), "", "", "stlname", stuRecord.getStlname()), headername.indexOf("stlname")); // Last
        row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("stfname")), "", "", "stfname", stuRecord.getStfname()), headername.indexOf("stfname")); // First
        row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("stsidno")), "", "", "stsidno", stuRecord.getStsidno()), headername.indexOf("stsidno")); // ID
        row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("ststateid")), "", "", "ststateid", stuRecord.getStstateid()), headername.indexOf("ststateid")); // State ID
        row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("stssn")), "", "", "stssn", stuRecord.getStssn()), headername.indexOf("stssn"));
        row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("stbirthdate")), "", "", "stbirthdate", stuRecord.getStbirthdate()), headername.indexOf("stbirthdate")); // Birthdate

        // Get Special Ed Long (description) and Short (code) now...
        String except = "";
        String exceptionality = "";
        // sped is non-null only when checkSped is true, so this evaluation order matters. The
        // exceptionality shown is the manual description of the student's code, or the raw
        // exceptionality text when no description is found.
        if (checkSped && sped.isSpedStudent(stuRecord.getStsidno())) {
            except = sped.getSpedStudentExcept(stuRecord.getStsidno());
            exceptionality = getSpedExceptionDescription(returnCode(except), Except, sa);
            if (exceptionality.equals("")) {
                exceptionality = except;
            }
        }
        // Students without sped data, or with checkSped off, get an empty exceptionality cell.
        row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("spedexcept")), "", "", "spedexcept", exceptionality), headername.indexOf("spedexcept")); // Sped Exceptionality

        // The order column holds the value the roster is grouped by: grade, homeroom, counselor,
        // advisor or team. "Last Name" or any other value leaves it empty.
        if (order.equals("Last Name")) {
            row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("order")), "", "", "order", ""), headername.indexOf("order")); // Sort Order
        } else if (order.equals("Grade")) {
            row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("order")), "", "", "order", stuRecord.getStgrade()), headername.indexOf("order")); // Sort Order
        } else if (order.equals("Homeroom")) {
            row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("order")), "", "", "order", stuRecord.getSthomeroom()), headername.indexOf("order")); // Sort Order
        } else if (order.equals("Counselor")) {
            row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("order")), "", "", "order", stuRecord.getStcounselor()), headername.indexOf("order")); // Sort Order
        } else if (order.equals("Advisor")) {
            row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("order")), "", "", "order", stuRecord.getStadvisor()), headername.indexOf("order")); // Sort Order
        } else if (order.equals("Team")) {
            row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("order")), "", "", "order", stuRecord.getStteam()), headername.indexOf("order")); // Sort Order
        } else {
            row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("order")), "", "", "order", ""), headername.indexOf("order")); // Sort Order
        }

        // recnum is passed as returned by the studentRecord.
        row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("recnum")), "", "", "recnum", stuRecord.getRecnum()), headername.indexOf("recnum")); // record number

        // Previous and Current Attendance
        if (showAttendance) {
            // PREV and CURR values were computed by buildRow for the prior year and the selected
            // year.
            row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("PREV ATND")), "", "", "PREV ATND", prevAttendance), headername.indexOf("PREV ATND")); // Prev ATND
            row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("CURR ATND")), "", "", "CURR ATND", currAttendance), headername.indexOf("CURR ATND")); // Curr ATND
        }

        // Previous and Current Discipline
        if (showDiscipline) {
            row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("PREV DISC")), "", "", "PREV DISC", prevDiscipline), headername.indexOf("PREV DISC")); // Prev DISC
            row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("CURR DISC")), "", "", "CURR DISC", currDiscipline), headername.indexOf("CURR DISC")); // Curr DISC
        }
    }

    /**
     * Every grid cell is a one-row PamsData with typeuuid, definitionuuid, uuid (the testscore
     * key, empty for cells that are not scores), attrib (the column name) and value. Readers call
     * first() and then getString or getObject("value"), as getEntryRow and setColumnPTL do.
     */
    public static PamsData getColumnPD(secAdd sa, String typeuuid, String definitionuuid, String uuid, String attrib, Object value) {
        PamsData dataPD = new PamsData();
        dataPD.set_HEADER(new Vector(Arrays.asList("typeuuid", "definitionuuid", "uuid", "attrib", "value")));

        Vector data = new Vector();
        data.addElement(typeuuid);
        data.addElement(definitionuuid);
        data.addElement(uuid);
        data.addElement(attrib);
        data.addElement(value);
        try {
            if (debug()) {
                miscLogFile.log(sa.getUserName(), _Class(), "getColumnPD: " + data);
            }
            // A failing addRow is ignored, and the cell is returned with its header and no row.
            dataPD.addRow(data);
        } catch (Exception e) {
        }
        return dataPD;
    }

    /**
     * Fills the PTL cell that belongs to a score field in tsbroster rows. When testvalue is in the
     * first uuid list and column is in one of the four field lists, the score is parsed as an int
     * and getDeficit computes the points to the next level, with group 1, 3, 5 or 4 for the ELA,
     * MATH, SCIENCE and SOC lists. Membership is tested with String.contains on each comma-joined
     * literal.
     */
    public static void setColumnPTL(secAdd sa, studentRecord student, Vector row, Vector headertitle, Vector headeruuid, String testvalue, String column, Object value) {
        // ELA
        if ("abb5621f-f5c9-40b6-8b4b-5b19003aacb2, 54231237-20c1-40e2-bc4f-089909259178, 7d91df22-abd0-4ae5-ad26-6d4f71c4dfd6, 31a1e021-16a3-4f8d-93a4-b44d8b466b50, 6abf4c62-fc6b-4741-a6f6-ed56e6d27f2e, caeb7496-722c-40fa-b267-6d96f73f3a93, 8cde0f1a-0c06-458f-b6a3-23727a4f4913, 630d10f9-284b-4d4c-aebb-6bbd4e36e4da, 7b7ccef3-a756-43db-a160-41d991646054, 40ce48e6-aeb7-4936-ae54-3fad227044a9".contains(testvalue)) {
            // Each subject branch reads the grade from the row's Grade column and falls back to
            // the student's own grade when that cell's value is null. Any failure, such as no
            // Grade column or non-numeric text, leaves the cell empty.
            if ("00b85165-3898-4403-82da-bf7d55195fe0, 37696ba4-fefb-4ba6-bda7-358c395b88c4, 99503541-80f0-4ab8-8ad3-02ef26de643d, c1e6faf9-4eb3-4ede-bf53-70ed3a487cda, d0246779-ddf3-4086-889e-260ef3478d0f, 5ecad880-d469-4066-8c96-4a8525097d20, 5751f3bf-5349-4ca8-9ac9-7640d58f43bf, 46b0e541-b9b0-4901-95cd-917285b541d8, 79778ebf-240f-44e6-837a-2f4858be1bc1, 1c35caf5-1df4-42f8-bdd0-bc14c1dcf349".contains(column)) {
                String val = "";
                String deficit = "";
                try {
                    // A null value counts as "0", for which getDeficit returns an empty string. A
                    // Boolean or Date value fails the String cast and leaves deficit empty.
                    val = formatDataToString((String) value, "0");
                    int score = (Integer.parseInt(val));
                    // The Grade column is found by its display title, not its name, so it must be
                    // a shown definition titled exactly Grade.
                    PamsData gradeColumnPD = (PamsData) row.elementAt(headertitle.indexOf("Grade"));
                    gradeColumnPD.first();
                    deficit = formatData(getDeficit(testvalue, score, 1, formatDataToString(gradeColumnPD.getString("value"), student.getStgrade())), "");
                } catch (java.lang.Exception e) {
                    deficit = "";
                }
                // The PTL cell is found by header uuid "ELA PTL" + column, the tduuid selectNodes
                // gave the extra header row, and its attrib "UUIDELA PTL" + column matches that
                // row's name.
                row.setElementAt(getColumnPD(sa, testvalue, "ELA PTL" + column, "", "UUIDELA PTL" + column, deficit), headeruuid.indexOf("ELA PTL" + column)); // ELA PTL
            } // MATH
            else if ("ba88b119-b3b4-4b7d-8bab-691be9e5b27b, 1409306a-8310-4604-a704-15f5606b6097, 95c0a3be-baf6-4f06-994c-99bf1b1efb11, c17b38c0-8ca5-45b1-bffb-db9cad50ac27, a2632ed9-1d7e-4898-98db-9c2150b55305, 12862f3d-6ae7-4c8b-8e42-c2c643146e78, 1d008a86-51a3-4d15-a58e-91809d33e176, f80fb605-35a0-4929-8d6a-2dc42f2f906c, 57315276-40f8-43ca-99ee-8d4759d3d2a2, 70c0c416-d92a-4702-a0ca-459f29e28890".contains(column)) {
                String val = "";
                String deficit = "";
                try {
                    val = formatDataToString((String) value, "0");
                    int score = (Integer.parseInt(val));
                    PamsData gradeColumnPD = (PamsData) row.elementAt(headertitle.indexOf("Grade"));
                    gradeColumnPD.first();
                    deficit = formatData(getDeficit(testvalue, score, 3, formatDataToString(gradeColumnPD.getString("value"), student.getStgrade())), "");
                } catch (java.lang.Exception e) {
                    deficit = "";
                }
                row.setElementAt(getColumnPD(sa, testvalue, "MATH PTL" + column, "", "UUIDMATH PTL" + column, deficit), headeruuid.indexOf("MATH PTL" + column)); // MATH PTL
            } // SCIENCE
            else if ("a5c9be4c-7a41-46af-9da1-61be5fed393a, 35fe7b6d-dd48-4e90-92e9-7066070050a7, ce370832-7244-4c0b-bf17-867a466100e6, 4932487f-10c6-40cf-993e-05a9f60aac8b, 30234549-d34a-4f0d-a18a-1dbcd6c83d3e, 8eb52974-8b99-4e54-b8d4-9fec8599db56, b34fb55a-d9b4-43cb-b527-69edba2fe47c, 08694f17-ee7f-472b-b2c4-a1d9e5dd6cab, 922486db-d18b-43d1-889c-8d20e46c0409, 2f684d55-46c8-4457-88b7-d25b6c796d6a".contains(column)) {
                String val = "";
                String deficit = "";
                try {
                    val = formatDataToString((String) value, "0");
                    int score = (Integer.parseInt(val));
                    PamsData gradeColumnPD = (PamsData) row.elementAt(headertitle.indexOf("Grade"));
                    gradeColumnPD.first();
                    deficit = formatData(getDeficit(testvalue, score, 5, formatDataToString(gradeColumnPD.getString("value"), student.getStgrade())), "");
                } catch (java.lang.Exception e) {
                    deficit = "";
                }
                row.setElementAt(getColumnPD(sa, testvalue, "SCI PTL" + column, "", "UUIDSCI PTL" + column, deficit), headeruuid.indexOf("SCI PTL" + column)); // SCIENCE PTL
            } // SOCIAL STUDIES
            else if ("f2919e1f-372e-4714-94b4-4f6ba6b49675, 1948cb2a-2b11-4195-87ad-36eccbff22c2, 8613f59b-b5aa-4486-828c-6a163835ff07, acde8026-5c87-4ea5-85c7-7f24bae74786, 90042679-1cba-4f23-825d-bce936f77db3, 2dabe9e4-dc4b-46d7-a7d5-e03f5e959383, 16961e27-f25d-4d72-be51-51a6c24edae9, ede4594e-b3f3-4305-9443-726c2a46faa6, 060857ec-66c5-4b62-b719-b922852a291f".contains(column)) {
                String val = "";
                String deficit = "";
                try {
                    val = formatDataToString((String) value, "0");
                    int score = (Integer.parseInt(val));
                    PamsData gradeColumnPD = (PamsData) row.elementAt(headertitle.indexOf("Grade"));
                    gradeColumnPD.first();
                    deficit = formatData(getDeficit(testvalue, score, 4, formatDataToString(gradeColumnPD.getString("value"), student.getStgrade())), "");
                } catch (java.lang.Exception e) {
                    deficit = "";
                }
                row.setElementAt(getColumnPD(sa, testvalue, "SOC PTL" + column, "", "UUIDSOC PTL" + column, deficit), headeruuid.indexOf("SOC PTL" + column)); // SOC PTL
            }
        }
    }

    /**
     * Returns the trimmed toString of obj, or of sub when obj is null; sub must not be null.
     */
    private static String formatDataToString(Object obj, Object sub) {
        return obj != null ? obj.toString().trim() : sub.toString().trim();
    }

	// Returns how many points the score lacks to reach the next boundary of the given test,
	// grade and group (500 is the top); empty when the score is 0 or no table applies.
	private static String getDeficit(String test, int score, int group, String grade)
	{
		// A score of 0 returns an empty string before any table is checked.
		String res = "";
		if (score == 0) 
			return res;
		
		// First table set: applies to these three tests for any grade, with one band table per
		// group.
		if (test.equals("abb5621f-f5c9-40b6-8b4b-5b19003aacb2") || test.equals("7b7ccef3-a756-43db-a160-41d991646054") || test.equals("40ce48e6-aeb7-4936-ae54-3fad227044a9"))
		{
			if (group == 1)
			{
				// Bands are checked from the top. With score 350: not >= 398 but >= 347, so 398 -
				// 350 = 48. Score 420 gives 500 - 420 = 80, and score 250 gives 270 - 250 = 20.
				if (score >= 398)
					res = String.valueOf(500 - score);
				else
					if (score >= 347)
						res = String.valueOf(398 - score);
					else
						if (score >= 299)
							res = String.valueOf(347 - score);
						else
							if (score >= 270)
								res = String.valueOf(299 - score);
							else
								res = String.valueOf(270 - score);
			}
			// Groups other than 1, 3, 4 and 5 match none of these blocks and leave the result
			// empty.
			if (group == 3)
			{
				// For example, score 320 is below 346 but >= 305, so the result is 346 - 320 = 26.
				if (score >= 377)
					res = String.valueOf(500 - score);
				else
					if (score >= 346)
					res = String.valueOf(377 - score);
				else
					if (score >= 305)
						res = String.valueOf(346 - score);
					else
						if (score >= 286)
							res = String.valueOf(305 - score);
						else
							res = String.valueOf(286 - score);
			}
			// Score 300 is below 344 but >= 297, so 344 - 300 = 44.
			if (group == 4)
			{
				if (score >= 386)
					res = String.valueOf(500 - score);
				else
					if (score >= 344)
					res = String.valueOf(386 - score);
				else
					if (score >= 297)
						res = String.valueOf(344 - score);
					else
						if (score >= 275)
							res = String.valueOf(297 - score);
						else
							res = String.valueOf(275 - score);
			}
			// Score 400 is >= 396, so 500 - 400 = 100.
			if (group == 5)
			{
				if (score >= 396)
					res = String.valueOf(500 - score);
				else
					if (score >= 349)
					res = String.valueOf(396 - score);
				else
					if (score >= 301)
						res = String.valueOf(349 - score);
					else
						if (score >= 267)
							res = String.valueOf(301 - score);
						else
							res = String.valueOf(267 - score);
			}
			
		}
		else
		{ 
			// These four tests have grade-dependent tables. A grade string containing 4 uses this
			// set and one containing 8 the next; other grades fall through to the later checks and
			// end with an empty result.
			if ((test.equals("54231237-20c1-40e2-bc4f-089909259178") || test.equals("7d91df22-abd0-4ae5-ad26-6d4f71c4dfd6") || test.equals("31a1e021-16a3-4f8d-93a4-b44d8b466b50") || test.equals("6abf4c62-fc6b-4741-a6f6-ed56e6d27f2e")) && grade.contains("4"))
			{
				if (group == 1)
				{
					if (score >= 408)
						res = String.valueOf(500 - score);
					else
						if (score >= 354)
						res = String.valueOf(408 - score);
					else
						if (score >= 301)
							res = String.valueOf(354 - score);
						else
							if (score >= 263)
								res = String.valueOf(301 - score);
							else
								res = String.valueOf(263 - score);
				}
				// For example, score 300 is below 315 but >= 282, so 315 - 300 = 15.
				if (group == 3)
				{
					if (score >= 419)
						res = String.valueOf(500 - score);
					else
						if (score >= 370)
						res = String.valueOf(419 - score);
					else
						if (score >= 315)
							res = String.valueOf(370 - score);
						else
							if (score >= 282)
								res = String.valueOf(315 - score);
							else
								res = String.valueOf(282 - score);
				}
				if (group == 4)
				{
					if (score >= 399)
						res = String.valueOf(500 - score);
					else
						if (score >= 353)
						res = String.valueOf(399 - score);
					else
						if (score >= 301)
							res = String.valueOf(353 - score);
						else
							if (score >= 272)
								res = String.valueOf(301 - score);
							else
								res = String.valueOf(272 - score);
				}
				if (group == 5)
				{
					if (score >= 405)
						res = String.valueOf(500 - score);
					else
						if (score >= 360)
						res = String.valueOf(405 - score);
					else
						if (score >= 306)
							res = String.valueOf(360 - score);
						else
							if (score >= 263)
								res = String.valueOf(306 - score);
							else
								res = String.valueOf(263 - score);
				}
			}
			else
			{
				// Same four tests for a grade string containing 8, reached only when the grade did
				// not contain 4.
				if ((test.equals("54231237-20c1-40e2-bc4f-089909259178") || test.equals("7d91df22-abd0-4ae5-ad26-6d4f71c4dfd6") || test.equals("31a1e021-16a3-4f8d-93a4-b44d8b466b50") || test.equals("6abf4c62-fc6b-4741-a6f6-ed56e6d27f2e")) && grade.contains("8"))
				{
					if (group == 1)
					{
						// Score 360 is below 402 but >= 356, so 402 - 360 = 42.
						if (score >= 402)
							res = String.valueOf(500 - score);
						else
							if (score >= 356)
							res = String.valueOf(402 - score);
						else
							if (score >= 315)
								res = String.valueOf(356 - score);
							else
								if (score >= 269)
									res = String.valueOf(315 - score);
								else
									res = String.valueOf(269 - score);
					}
					if (group == 3)
					{
						if (score >= 398)
							res = String.valueOf(500 - score);
						else
							if (score >= 376)
							res = String.valueOf(398 - score);
						else
							if (score >= 321)
								res = String.valueOf(376 - score);
							else
								if (score >= 296)
									res = String.valueOf(321 - score);
								else
									res = String.valueOf(296 - score);
					}
					if (group == 4)
					{
						if (score >= 404)
							res = String.valueOf(500 - score);
						else
							if (score >= 350)
							res = String.valueOf(404 - score);
						else
							if (score >= 297)
								res = String.valueOf(350 - score);
							else
								if (score >= 263)
									res = String.valueOf(297 - score);
								else
									res = String.valueOf(263 - score);
					}
					if (group == 5)
					{
						if (score >= 400)
							res = String.valueOf(500 - score);
						else
							if (score >= 345)
							res = String.valueOf(400 - score);
						else
							if (score >= 305)
								res = String.valueOf(345 - score);
							else
								if (score >= 267)
									res = String.valueOf(305 - score);
								else
									res = String.valueOf(267 - score);
					}
				}
				else
				{
					// Three tests with tables for grade strings containing 3, 5, 6 or 7, checked
					// in that order, so the first digit that matches decides.
					if ((test.equals("caeb7496-722c-40fa-b267-6d96f73f3a93") || test.equals("8cde0f1a-0c06-458f-b6a3-23727a4f4913") || test.equals("630d10f9-284b-4d4c-aebb-6bbd4e36e4da")) && grade.contains("3"))
					{
						if (group == 1)
						{
							// Score 230 is below every band start, so it gets the lowest boundary
							// minus the score: 239 - 230 = 9.
							if (score >= 383)
								res = String.valueOf(500 - score);
							else
								if (score >= 338)
								res = String.valueOf(383 - score);
							else
								if (score >= 282)
									res = String.valueOf(338 - score);
								else
									if (score >= 239)
										res = String.valueOf(282 - score);
									else
										res = String.valueOf(239 - score);
						}
						if (group == 3)
						{
							if (score >= 386)
								res = String.valueOf(500 - score);
							else
								if (score >= 343)
								res = String.valueOf(386 - score);
							else
								if (score >= 283)
									res = String.valueOf(343 - score);
								else
									if (score >= 245)
										res = String.valueOf(283 - score);
									else
										res = String.valueOf(245 - score);
						}
						if (group == 4)
						{
							if (score >= 396)
								res = String.valueOf(500 - score);
							else
								if (score >= 341)
								res = String.valueOf(396 - score);
							else
								if (score >= 287)
									res = String.valueOf(341 - score);
								else
									if (score >= 255)
										res = String.valueOf(287 - score);
									else
										res = String.valueOf(255 - score);
						}
						if (group == 5)
						{
							if (score >= 382)
								res = String.valueOf(500 - score);
							else
								if (score >= 342)
								res = String.valueOf(382 - score);
								else
									if (score >= 292)
										res = String.valueOf(342 - score);
										else
											if (score >= 249)
												res = String.valueOf(292 - score);
											else
												res = String.valueOf(249 - score);
						}
					}
					else
					{
						if ((test.equals("caeb7496-722c-40fa-b267-6d96f73f3a93") || test.equals("8cde0f1a-0c06-458f-b6a3-23727a4f4913") || test.equals("630d10f9-284b-4d4c-aebb-6bbd4e36e4da")) && grade.contains("5"))
						{
							if (group == 1)
							{
								// Score 341 lands in the second band: 386 - 341 = 45.
								if (score >= 386)
									res = String.valueOf(500 - score);
								else
									if (score >= 341)
									res = String.valueOf(386 - score);
								else
									if (score >= 286)
										res = String.valueOf(341 - score);
									else
										if (score >= 247)
											res = String.valueOf(286 - score);
										else
											res = String.valueOf(247 - score);
							}
							if (group == 3)
							{
								if (score >= 405)
									res = String.valueOf(500 - score);
								else
									if (score >= 355)
									res = String.valueOf(405 - score);
								else
									if (score >= 282)
										res = String.valueOf(355 - score);
									else
										if (score >= 250)
											res = String.valueOf(282 - score);
										else
											res = String.valueOf(250 - score);
							}
							if (group == 4)
							{
								if (score >= 365)
									res = String.valueOf(500 - score);
								else
									if (score >= 339)
									res = String.valueOf(365 - score);
								else
									if (score >= 289)
										res = String.valueOf(339 - score);
									else
										if (score >= 257)
											res = String.valueOf(289 - score);
										else
											res = String.valueOf(257 - score);
							}
							if (group == 5)
							{
								if (score >= 378)
									res = String.valueOf(500 - score);
								else
									if (score >= 341)
									res = String.valueOf(378 - score);
								else
									if (score >= 292)
										res = String.valueOf(341 - score);
									else
										if (score >= 248)
											res = String.valueOf(292 - score);
										else
											res = String.valueOf(248 - score);
							}
						}
						else
						{
							if ((test.equals("caeb7496-722c-40fa-b267-6d96f73f3a93") || test.equals("8cde0f1a-0c06-458f-b6a3-23727a4f4913") || test.equals("630d10f9-284b-4d4c-aebb-6bbd4e36e4da")) && grade.contains("6"))
							{
								if (group == 1)
								{
									// Score 280 is exactly the third band start, so 341 - 280 =
									// 61.
									if (score >= 387)
										res = String.valueOf(500 - score);
									else
										if (score >= 341)
										res = String.valueOf(387 - score);
									else
										if (score >= 280)
											res = String.valueOf(341 - score);
										else
											if (score >= 239)
												res = String.valueOf(280 - score);
											else
												res = String.valueOf(239 - score);
								}
								if (group == 3)
								{
									if (score >= 394)
										res = String.valueOf(500 - score);
									else
										if (score >= 358)
										res = String.valueOf(394 - score);
									else
										if (score >= 281)
											res = String.valueOf(358 - score);
										else
											if (score >= 248)
												res = String.valueOf(281 - score);
											else
												res = String.valueOf(248 - score);
								}
								if (group == 4)
								{
									if (score >= 364)
										res = String.valueOf(500 - score);
									else
										if (score >= 338)
										res = String.valueOf(364 - score);
									else
										if (score >= 292)
											res = String.valueOf(338 - score);
										else
											if (score >= 261)
												res = String.valueOf(292 - score);
											else
												res = String.valueOf(261 - score);
								}
								if (group == 5)
								{
									if (score >= 380)
										res = String.valueOf(500 - score);
									else
										if (score >= 343)
										res = String.valueOf(380 - score);
									else
										if (score >= 295)
											res = String.valueOf(343 - score);
										else
											if (score >= 251)
												res = String.valueOf(295 - score);
											else
												res = String.valueOf(251 - score);
								}
							}
							else
							{
								if ((test.equals("caeb7496-722c-40fa-b267-6d96f73f3a93") || test.equals("8cde0f1a-0c06-458f-b6a3-23727a4f4913") || test.equals("630d10f9-284b-4d4c-aebb-6bbd4e36e4da")) && grade.contains("7"))
								{
									if (group == 1)
									{
										// Score 390 is >= 383, so 500 - 390 = 110.
										if (score >= 383)
											res = String.valueOf(500 - score);
										else
											if (score >= 344)
											res = String.valueOf(383 - score);
										else
											if (score >= 286)
												res = String.valueOf(344 - score);
											else
												if (score >= 236)
													res = String.valueOf(286 - score);
												else
													res = String.valueOf(236 - score);
									}
									if (group == 3)
									{
										if (score >= 421)
											res = String.valueOf(500 - score);
										else
											if (score >= 376)
											res = String.valueOf(421 - score);
										else
											if (score >= 292)
												res = String.valueOf(376 - score);
											else
												if (score >= 255)
													res = String.valueOf(292 - score);
												else
													res = String.valueOf(255 - score);
									}
									if (group == 4)
									{
										if (score >= 372)
											res = String.valueOf(500 - score);
										else
											if (score >= 339)
											res = String.valueOf(372 - score);
										else
											if (score >= 293)
												res = String.valueOf(339 - score);
											else
												if (score >= 262)
													res = String.valueOf(293 - score);
												else
													res = String.valueOf(262 - score);
									}
									if (group == 5)
									{
										if (score >= 388)
											res = String.valueOf(500 - score);
										else
											if (score >= 348)
											res = String.valueOf(388 - score);
										else
											if (score >= 302)
												res = String.valueOf(348 - score);
											else
												if (score >= 259)
													res = String.valueOf(302 - score);
												else
													res = String.valueOf(259 - score);
									}
								}
								else
								{
									// Any other test or grade gives an empty result.
									res = "";
								}
							}
						}
					}
				}
			}
		}
		return res;
	}

    /**
     * Selects the students of a year and district who pass the request's filters. Returns them as
     * rows of sidno, name, school and a studentRecord (or only sidno with sidnoOnly), starting
     * with a blank row unless addBlank is false. Most filters go into the SQL; the sped, 504,
     * program, hold, spec, sport and club filters are applied afterwards in Java with lookups as
     * of asOfDate. Returns null when the year or district key is missing.
     */
    public static PamsData getStuList(PCLDataLink dlink, HashMap hm, secAdd sa) {

        PamsData pd = new PamsData();

        //Local variables
        String yearS = "";
        String districtS = "";
        String schoolList = "";
        String gradeList = "";
        String genderList = "";
        String langList = "";
        String ethnicList = "";
        String teamList = "";
        String advisorList = "";
        String sql = "";
        String clubList = "";
        String specList = "";
        String sportList = "";
        String progList = "";
        String classtermS = "", classperiodS = "";
        String checkTeaS = "";
        String checkSectionS = "";
        String orderByS = "";
        // EMPTY is the two-quote text ''. A CSV list equal to it is treated as no filter, and
        // asOfDateS starts as this value.
        String EMPTY = "''";
        String asOfDateS = "''";
        String homeroomList = "";
        String counselorList = "";
        String checkSpedS = "";
        String check504S = "";
        String ambusList = "";
        String pmbusList = "";

        Boolean year = true;
        Boolean district = true;
        Boolean school = true;
        Boolean grade = true;
        Boolean gender = true;
        Boolean lang = true;
        Boolean ethnic = true;
        Boolean team = true;
        Boolean advisor = true;
        Boolean club = true;
        Boolean sport = true;
        Boolean spec = true;
        Boolean program = true;
        Boolean classperiod = true;
        Boolean classterm = true;
        Boolean homeroom = true;
        Boolean counselor = true;
        Boolean asOfDate = true;
        Boolean ambus = true;
        Boolean pmbus = true;
        Boolean orderBy = true;
        Boolean checkTea = true;
        Boolean showRemoteStudents = true;
        Boolean activeOnly = true;
        Boolean checkSped = true;
        Boolean check504 = true;
        Boolean zipcode = true;
        Boolean finalWgtCourseOnly = false;
        Boolean getStlCode = true;
        Boolean addBlank = true;
        Boolean sidnoOnly = false;
        Boolean military = false;
        String checkLEP = "";
        String zipcodeList = "";
        String country = "US";
        String userLang = "en";
        String holdReportCard = "";
        isInCodeStore inSpec = null;
        isInCodeStore inSpecHRC = null;
        isInCodeStore inPrograms = null;

        isInCodeStore inClubs = null;
        isInCodeStore inSports = null;
        isSped sped = null;
        is504 my504 = null;

        secAdd mySA = sa;

        // Each optional key follows the same pattern: a missing key makes toString throw, the
        // catch clears the matching flag, and that filter is left out of the query.
        try {
            yearS = sqlText(hm.get("year").toString());
        } catch (Exception e) {
            year = false;
        }

        try {
            districtS = hm.get("district").toString();
        } catch (Exception e) {
            district = false;
        }

        try {
            teamList = StringUtil.formatCSV(hm.get("team").toString(), false);
        } catch (Exception e) {
            team = false;
        }

        try {
            advisorList = StringUtil.formatCSV(hm.get("advisor").toString(), false);
        } catch (Exception e) {
            advisor = false;
        }

        try {
            schoolList = hm.get("school").toString();
        } catch (Exception e) {
            school = false;
        }

        try {
            gradeList = StringUtil.formatCSV(hm.get("grade").toString());
        } catch (Exception e) {
            grade = false;
        }

        try {
            genderList = StringUtil.formatCSV(hm.get("gender").toString());
        } catch (Exception e) {
            gender = false;
        }

        try {
            langList = StringUtil.formatCSV(hm.get("lang").toString());
        } catch (Exception e) {
            lang = false;
        }

        try {
            ethnicList = StringUtil.formatCSV(hm.get("ethnic").toString());
        } catch (Exception e) {
            ethnic = false;
        }

        try {
            clubList = StringUtil.formatCSV(hm.get("club").toString());
        } catch (Exception e) {
            club = false;
        }

        try {
            sportList = StringUtil.formatCSV(hm.get("sport").toString());
        } catch (Exception e) {
            sport = false;
        }

        try {
            specList = StringUtil.formatCSV(hm.get("spec").toString());
        } catch (Exception e) {
            spec = false;
        }

        try {
            progList = StringUtil.formatCSV(hm.get("program").toString());
        } catch (Exception e) {
            program = false;
        }

        try {
            classperiodS = sqlText(hm.get("classperiod").toString());
        } catch (Exception e) {
            classperiod = false;
        }

        try {
            classtermS = sqlText(hm.get("classterm").toString());
        } catch (Exception e) {
            classterm = false;
        }

        try {
            homeroomList = StringUtil.formatCSV(hm.get("homeroom").toString(), false);
        } catch (Exception e) {
            homeroom = false;
        }

        try {
            counselorList = StringUtil.formatCSV(hm.get("counselor").toString(), false);
        } catch (Exception e) {
            counselor = false;
        }

        try {
            asOfDateS = hm.get("asOfDate").toString();
        } catch (Exception e) {
            asOfDate = false;
        }

        try {
            ambusList = StringUtil.formatCSV(hm.get("ambus").toString());
        } catch (Exception e) {
            ambus = false;
        }

        try {
            pmbusList = StringUtil.formatCSV(hm.get("pmbus").toString());
        } catch (Exception e) {
            pmbus = false;
        }

        try {
            orderByS = hm.get("orderBy").toString();
            // orderBy is placed into DISTINCT ON and ORDER BY without escaping. It is accepted
            // only if it consists of letters, digits, underscore, dot, comma and space, or equals
            // EMPTY; anything else falls back to ordering by name.
            if (!orderByS.equals(EMPTY) && !orderByS.matches("[A-Za-z0-9_., ]*")) {
                orderBy = false;
            }
        } catch (Exception e) {
            orderBy = false;
        }

        try {
            checkSpedS = hm.get("checkSped").toString();
            // Here the value All switches sped filtering off; exclude and only are applied to each
            // row later.
            if (checkSpedS.equals("All")) {
                checkSped = false;
            }
        } catch (Exception e) {
            checkSped = false;
        }

        //Tag 504 student
        try {
            check504S = hm.get("check504").toString();
            if (check504S.equals("All")) {
                check504 = false;
            }
        } catch (Exception e) {
            check504 = false;
        }

        try {
            checkTeaS = hm.get("teacherid").toString();
        } catch (Exception e) {
            checkTea = false;
        }

        try {
            checkSectionS = hm.get("sectionid").toString();
        } catch (Exception e) {
            checkSectionS = "";
        }

        // stlcode must be present with the text true to keep the filter below; a missing key turns
        // it off.
        try {
            getStlCode = Boolean.valueOf(hm.get("stlcode").toString());
        } catch (Exception e) {
            getStlCode = false;
        }

        try {
            // A missing showRemote means the remote-section branch is not added.
            final Object tmpshowRemote = hm.get("showRemote");
            if (tmpshowRemote != null) {
                showRemoteStudents = (Boolean) hm.get("showRemote");
            } else {
                showRemoteStudents = false;
            }
        } catch (Exception e) {
            showRemoteStudents = false;
        }

        try {
            activeOnly = (Boolean) hm.get("activeOnly");
            if (activeOnly == null) {
                activeOnly = true;
            }
        } catch (Exception e) {
            activeOnly = true;
        }

        try {
            sidnoOnly = (Boolean) hm.get("sidnoOnly");
            if (sidnoOnly == null) {
                sidnoOnly = false;
            }
        } catch (Exception e) {
            sidnoOnly = false;
        }

        try {
            addBlank = (Boolean) hm.get("addBlank");
            if (addBlank == null) {
                addBlank = true;
            }
        } catch (Exception e) {
            addBlank = true;
        }

        try {
            final Object tmpholdReportCard = hm.get("hold");
            if (tmpholdReportCard != null) {
                holdReportCard = (String) hm.get("hold");
            } else {
                holdReportCard = "";
            }
        } catch (Exception e) {
            holdReportCard = "";
        }

        try {
            final Object tmpCheckLEP = hm.get("checkLEP");
            if (tmpCheckLEP != null) {
                checkLEP = (String) hm.get("checkLEP");
            } else {
                checkLEP = "";
            }
        } catch (Exception e) {
            checkLEP = "";
        }

        try {
            final Object tmpFinalWgtCourseOnlyCheck = hm.get("showFinalWgtCourses");
            if (tmpFinalWgtCourseOnlyCheck != null) {
                finalWgtCourseOnly = (Boolean) hm.get("showFinalWgtCourses");
            } else {
                finalWgtCourseOnly = false;
            }
        } catch (Exception e) {
            finalWgtCourseOnly = false;
        }

        try {
            zipcodeList = StringUtil.formatCSV(hm.get("zipcode").toString(), false);
        } catch (Exception e) {
            zipcode = false;
        }

        try {
            country = StringUtil.scrub((String) hm.get("country"));
        } catch (Exception e) {
        }

        try {
            userLang = StringUtil.scrub((String) hm.get("userlang"));
        } catch (Exception e) {
        }

        try {
            military = (Boolean) hm.get("military");
            if (military == null) {
                military = false;
            }
        } catch (Exception e) {
            military = false;
        }

        // Subquery for the student's class period. If the section's renumperiods is empty, the
        // given period is used. If it is more than 1, the period is shifted back by renumperiods -
        // 1 and zero padded. For example, period 05 with renumperiods 2 gives 100 + 5 - 2 + 1 -
        // 100 = 4, written 04. Otherwise the given period is used unchanged.
        String classperiodQuery = "(select distinct reperiod from resource where redistrict = scdistrict and reschool = scschool and reyear = scyear and resection = scsec and reperiod = CASE WHEN (renumperiods IS NULL OR renumperiods = '') THEN '"+classperiodS+"' "
						+"WHEN to_number(renumperiods,'99') > 1 THEN right('0'||(((100 + to_number('"+classperiodS+"','99') - to_number(renumperiods,'99') + 1)) - 100)::text, 2) "
						+"ELSE '"+classperiodS+"' END)";

        if (year) {
            if (district) {

                if (orderBy) {
                    // DISTINCT ON keeps one row per value of the expression. PostgreSQL requires
                    // the ORDER BY added at the end to start with the same expressions, which both
                    // branches here keep.
                    sql = "SELECT DISTINCT ON (" + orderByS + ") ";
                } else {
                    sql = "SELECT DISTINCT ON (name) ";
                }

                // name is last, first and middle name joined by spaces; it is the default DISTINCT
                // ON and ORDER BY key.
                sql = sql + "btrim(stsidno) as stsidno, COALESCE(btrim(stlname),'')||' '||COALESCE(btrim(stfname),'')||' '||COALESCE((stmidname),'') as name, stschool, recnum, stssn, ststateid, stlname, stfname, stmidname, staliasfname, staliaslname, stbirthdate, ";

                //With a class period and term given, pull the teacher from the schedprd table
                sql = sql + ((classperiod && classterm && !classperiodS.isEmpty() && !classtermS.isEmpty() ? "sctea, " : ""));
                // sctea is selected only when both class period and term are given, matching the
                // LEFT OUTER JOIN to schedprd added below under the same condition.
                sql = sql + "stgrade, sthomeroom, stcounselor,stadvisor,stteam FROM stu0001";

                sql = sql + ((classperiod && classterm && !classperiodS.isEmpty() && !classtermS.isEmpty() ? " LEFT OUTER JOIN schedprd on "
                        + "(scsidno = stsidno and scyear = styear and scdistrict = stdistrict and stschool = scschool and scclsprd = "+classperiodQuery
                        + " and scgrdprd = '" + classtermS + "') " : ""));
                sql = sql + " WHERE ";
                sql = sql + "styear = '" + yearS + "' ";
                // With session district 900, the schools and district come from the request.
                // Otherwise the session district is used: with only the session school, unless the
                // session school is 700 or the session has sites, in which case the requested
                // school list applies.
                if (mySA.getDistrict().equals("900")) {
                    sql = sql + "AND (stschool in (" + StringUtil.formatCSV(schoolList)
                            + ") AND stdistrict = '" + sqlText(districtS) + "' ";
                } else {
                    if (!(mySA.getSchool().equals("700") || !StringUtil.scrub(mySA.getSites()).isEmpty())) {
                        sql = sql + "AND (stschool = '" + mySA.getSchool() + "' AND stdistrict = '" + mySA.getDistrict() + "' ";
                    } else {
                        sql = sql + "AND (stschool in (" + StringUtil.formatCSV(schoolList)
                                + ") AND stdistrict = '" + mySA.getDistrict() + "' ";
                    }

                }

                // Closes the bracket opened by the school and district condition, so the AND
                // filters after it apply to the whole main branch.
                sql = sql + ") ";

                // Keeps only students whose stlcode is null or blank.
                if (getStlCode) {
                    sql = sql + " and (stlcode is null or btrim(stlcode) = '') ";
                }

                // Grade, gender, language and ethnicity filters use the CSV lists built above; the
                // language list matches any of three language columns.
                if (grade & !gradeList.equals(EMPTY)) {
                    sql = sql + " and stgrade in (" + gradeList + ") ";
                }

                if (gender & !genderList.equals(EMPTY)) {
                    sql = sql + " and stgender in (" + genderList + ") ";
                }

                if (lang & !langList.equals(EMPTY)) {
                    sql = sql + " and (stglanguage in (" + langList + ") or stflanguage in (" + langList + ") or stmlanguage in (" + langList + ")) ";
                }

                if (ethnic & !ethnicList.equals(EMPTY)) {
                    sql = sql + " and stethnic in (" + ethnicList + ") ";
                }

                if (homeroom) {
                    if (!homeroomList.equals(EMPTY)) {
                        sql = sql + " and sthomeroom in (" + homeroomList + ") ";
                    }
                }

                if (counselor) {
                    if (!counselorList.equals(EMPTY)) {
                        sql = sql + " and stcounselor in (" + counselorList + ") ";
                    }
                }

                if (team) {
                    if (!teamList.equals(EMPTY)) {
                        sql = sql + " and stteam in (" + teamList + ") ";
                    }
                }

                if (advisor) {
                    if (!advisorList.equals(EMPTY)) {
                        sql = sql + " and stadvisor in (" + advisorList + ") ";
                    }
                }

                // With asOfDate, the student must have entered on or before it and must not have
                // left before it. An empty value uses today's date in yyyy-MM-dd. Without the key,
                // asOfDateS keeps its EMPTY value and no date filter is added.
                if (asOfDate) {
                    if ((!asOfDateS.equals(EMPTY)) && (!asOfDateS.equals(""))) {
                        sql = sql + " and (stedate <= '" + sqlText(asOfDateS) + "' or stedate is null) and (stldate >= '" + sqlText(asOfDateS) + "' or stldate is null) ";
                    } else {
                        //let's just make the asOfDate the date now
                        java.util.Date testDate = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String testDateS = sdf.format(testDate);

                        sql = sql + " and (stedate <= '" + testDateS + "' or stedate is null) and (stldate >= '" + testDateS + "' or stldate is null) ";
                    }
                } else {
                    if (asOfDateS.equals("")) {
                        asOfDateS = EMPTY;
                    }
                }

                // Bus filters match either the bus or the stop column.
                if (ambus & !ambusList.equals(EMPTY)) {
                    sql = sql + " and (stmorningbus in (" + ambusList + ") or stmorningstop in (" + ambusList + "))";
                }

                if (pmbus & !pmbusList.equals(EMPTY)) {
                    sql = sql + " and (steveningbus in (" + pmbusList + ") or steveningstop in (" + pmbusList + "))";
                }

                // Teacher filter: only students scheduled with one of the given staff numbers,
                // optionally in the given sections and term. Term 2 accepts term 2 sections whose
                // resemester3 is not Y, and term 3 sections whose resemester3 is Y. Without
                // teachers, a section list alone gives the same subquery without the staff
                // condition.
                if (checkTea) {
                    if (!checkTeaS.isEmpty()) {
                        sql = sql + " and stsidno in ( select distinct scsidno from schedprd, resource"
                                + " where redistrict = stdistrict and scdistrict = redistrict and scschool = stschool and reyear = styear and scyear = styear and stsidno = scsidno and restaffnum = scstaffnum and scstaffnum in (" + StringUtil.formatCSV(checkTeaS) + ") ";
                        sql = sql + (checkSectionS.isEmpty() ? "" : "and resection = scsec and scsec in (" + StringUtil.formatCSV(checkSectionS)+") ");
                        if (!classtermS.isEmpty()) {
                            if(classtermS.equals("2")){
                                sql = sql + "and ((scgrdprd = '2' and (resemester3 is null or resemester3 <> 'Y')) OR (scgrdprd = '3' and resemester3 = 'Y')))";
                            } else{
                                sql = sql + "and scgrdprd = '" + classtermS + "') ";
                            }
                        } else {
                            sql = sql + ") ";
                        }
                    } else {
                        if (!checkSectionS.isEmpty()) {
                            sql = sql + " and stsidno in ( select distinct scsidno from schedprd, resource"
                                    + " where redistrict = stdistrict and scdistrict = redistrict and scschool = stschool and reyear = styear and scyear = styear and stsidno = scsidno and restaffnum = scstaffnum ";
                            sql = sql + (checkSectionS.isEmpty() ? "" : "and resection = scsec and scsec in (" + StringUtil.formatCSV(checkSectionS)+") ");
                            if (!classtermS.isEmpty()) {
                                if(classtermS.equals("2")){
                                    sql = sql + "and ((scgrdprd = '2' and (resemester3 is null or resemester3 <> 'Y')) OR (scgrdprd = '3' and resemester3 = 'Y')))";
                                } else{
                                    sql = sql + "and scgrdprd = '" + classtermS + "') ";
                                }
                            } else {
                                sql = sql + ") ";
                            }
                        }
                    }

                }

                // LEP Only keeps stenglishprof 02; Non LEP keeps every other value, including
                // empty and null.
                if (checkLEP.equalsIgnoreCase("LEP Only")) {
                    sql = sql + " AND stenglishprof = '02' ";
                }

                if (checkLEP.equalsIgnoreCase("Non LEP")) {
                    sql = sql + " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
                }

                // The zip code list matches stzip.
                if (zipcode & !zipcodeList.equals(EMPTY)) {
                    sql = sql + " and stzip in (" + zipcodeList + ") ";
                }

                // showFinalWgtCourses keeps students scheduled in a course of their own school or
                // school 700 whose cofinalweight is above 0.
                if (finalWgtCourseOnly) {
                    sql = sql + "AND stsidno in (select distinct scsidno from schedprd, courses where codistrict = stdistrict and scdistrict = stdistrict and scyear = styear and scschool = stschool and "
                            + "(coschool = stschool or coschool = '700') and scsidno = stsidno and sccor = cocorlocal and cofinalweight > 0 ) ";

                }
                
                //We need to basically build the select statement again to retrieve the students that are in the remote section...
                if (showRemoteStudents) {
                    // The remote branch is joined with OR after all filters above and repeats most
                    // of them. Students in a remote section of the listed schools therefore match
                    // through this branch even when they fail the main branch's school condition.
                    sql = sql + " or ( ";
                    
                    //if there's an asOfDate, use it, otherwise just check the student that withdraw date is not filled
                    if(asOfDate){
                        // In the remote branch, enrolment is checked against asOfDate when the key
                        // was sent; otherwise only an empty leave date is required.
                        if (!asOfDateS.equals(EMPTY)) {
                            sql = sql + "(stedate <= '" + sqlText(asOfDateS) + "' or stedate is null) and (stldate >= '" + sqlText(asOfDateS) + "' or stldate is null) and ";
                        } else {
                            sql = sql + "stldate is null and ";
                        }
                    } else{
                        sql = sql + "stldate is null and ";                       
                    }
                                      
                    //do a subselect to grab only the students in the remote section in order to user the same filters
                    //that are selected for the other students
                    sql = sql +
                            "styear='" + yearS + "' and stsidno in (select distinct scsidno from schedprd," 
                            + " resource where scyear=reyear and reyear='" + yearS + "' and scdistrict=redistrict and redistrict='" + sqlText(districtS) + "' and scschool = reschool and"
                            + " revocdistrict='" + sqlText(districtS) + "' and revocschool in (" + StringUtil.formatCSV(schoolList) 
                            + ") and resection = scsec and resection in (select distinct resection from resource"
                            + " where reyear='" + yearS + "' and redistrict='" + sqlText(districtS) + "' and reschool in (" + StringUtil.formatCSV(schoolList) + ") and reisremote = true) ";

                    // With teachers, the remote sections must also belong to one of those staff
                    // numbers and, when given, to the listed sections.
                    if (checkTea & !checkTeaS.isEmpty()) {
                        sql = sql + " and restaffnum in (" + StringUtil.formatCSV(checkTeaS) + ") ";
                        sql = sql + (checkSectionS.isEmpty() ? "" : "and resection in (" + StringUtil.formatCSV(checkSectionS)+") ");
                    }

                    // Closes the remote section subquery; the repeated filters below then apply to
                    // the remote branch.
                    sql = sql + ") ";

                    if (grade & !gradeList.equals(EMPTY)) {
                        sql = sql + " and stgrade in (" + gradeList + ") ";
                    }

                    if (gender & !genderList.equals(EMPTY)) {
                        sql = sql + " and stgender in (" + genderList + ") ";
                    }

                    if (lang & !langList.equals(EMPTY)) {
                        sql = sql + " and (stglanguage in (" + langList + ") or stflanguage in (" + langList + ") or stmlanguage in (" + langList + ")) ";
                    }

                    if (ethnic & !ethnicList.equals(EMPTY)) {
                        sql = sql + " and stethnic in (" + ethnicList + ") ";
                    }

                    if (homeroom) {
                        if (!homeroomList.equals(EMPTY)) {
                            sql = sql + " and sthomeroom in (" + homeroomList + ") ";
                        }
                    }

                    if (counselor) {
                        if (!counselorList.equals(EMPTY)) {
                            sql = sql + " and stcounselor in (" + counselorList + ") ";
                        }
                    }

                    if (team) {
                        if (!teamList.equals(EMPTY)) {
                            sql = sql + " and stteam in (" + teamList + ") ";
                        }
                    }

                    if (advisor) {
                        if (!advisorList.equals(EMPTY)) {
                            sql = sql + " and stadvisor in (" + advisorList + ") ";
                        }
                    }

                    if (ambus) {
                        if (!ambusList.equals(EMPTY)) {
                            sql = sql + " and (stmorningbus in (" + ambusList + ") or stmorningstop in (" + ambusList + ")) ";
                        }
                    }

                    if (pmbus) {
                        if (!pmbusList.equals(EMPTY)) {
                            sql = sql + " and (steveningbus in (" + pmbusList + ") or steveningstop in (" + pmbusList + ")) ";
                        }
                    }

                    if (checkLEP.equalsIgnoreCase("LEP Only")) {
                        sql = sql + " AND stenglishprof = '02' ";
                    }

                    if (checkLEP.equalsIgnoreCase("Non LEP")) {
                        sql = sql + " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
                    }

                    if (zipcode & !zipcodeList.equals(EMPTY)) {
                        sql = sql + " and stzip in (" + zipcodeList + ") ";
                    }

                    if (finalWgtCourseOnly) {
                        sql = sql + "AND stsidno in (select distinct scsidno from schedprd, courses where codistrict = stdistrict and scdistrict = stdistrict and scyear = styear and scschool = stschool and "
                                + "(coschool = stschool or coschool = '700') and scsidno = stsidno and sccor = cocorlocal and cofinalweight > 0 ) ";

                    }

                    // Closes the bracket of the OR branch.
                    sql = sql + ") ";
                }

                // military keeps students with Y in any of stgmilitary, stmmilitary or
                // stfmilitary.
                if (military) {
                    sql = sql + "AND (stgmilitary = 'Y' OR stmmilitary = 'Y' OR stfmilitary = 'Y') ";
                }

                // With a valid orderBy the rows are sorted by it, and nothing is added when it
                // equals EMPTY. Otherwise they are sorted by name, matching DISTINCT ON (name).
                if (orderBy) {
                    if (!orderByS.equals(EMPTY)) {
                        sql = sql + " order by " + orderByS + " ";
                    }
                } else {
                    sql = sql + " order by name ";
                }
                // With sidnoOnly the result has just a sidno column; otherwise it has sidno, name,
                // school and studentRecord.
                Vector headerV = new Vector();

                if (sidnoOnly) {
                    headerV.add("sidno");
                } else {
                    headerV.add("sidno");
                    headerV.add("name");
                    headerV.add("school");
                    headerV.add("studentRecord");
                }

                pd.set_HEADER(headerV);

                // addBlank (default true) puts an empty first row in the result; loadData skips it
                // because its sidno is empty.
                if (addBlank) {
                    try {
                        if (sidnoOnly) {
                            pd.addRow(new Vector(Arrays.asList("")));
                        } else {
                            pd.addRow(new Vector(Arrays.asList("", "", "")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    if (debug()) {
                        miscLogFile.log(sa.getUserName(), _Class(), "getStuList(): " + sql);
                    }
                    ResultSet rs = dlink.executeQuery(sql, false);

                    //date used to check membership in the code stores
                    java.util.Date checkDate = new Date();

                    //If asOfDateS is "", make sure that it's set to today
                    if (asOfDateS.equals("")) {
                        // An empty asOfDate becomes today in MM/dd/yyyy, so the lookups below have
                        // a date. The EMPTY text means no date was sent and leaves checkDate at
                        // now.
                        java.util.Date testDate = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                        String testDateS = sdf.format(testDate);
                        asOfDateS = testDateS;
                    }

                    if (!asOfDateS.equals(EMPTY)) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                        // Dates are tried as MM/dd/yyyy first, then yyyy-MM-dd. A value in neither
                        // format throws out of this try and is logged, and only rows added before
                        // this point (the blank row) are returned.
                        try {
                            checkDate = dateFormat.parse(asOfDateS);
                        } catch (Exception e) {
                            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            checkDate = dateFormat.parse(asOfDateS);
                        }
                    }

                    // Each lookup is built only when its list is non-empty and its flag set. The
                    // row filter below checks the same condition before calling the lookup, so a
                    // null lookup is never used.
                    if (!specList.equals("''") & spec) {
                        inSpec = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPEC", specList);
                    }

                    if (!clubList.equals("''") & club) {
                        inClubs = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "CLUBS", clubList);
                    }

                    if (!sportList.equals("''") & sport) {
                        inSports = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPORTS", sportList);
                    }

                    if (!progList.equals("''") & program) {
                        inPrograms = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "PROGRAMS", progList);
                    }

                    // The hold filter uses the SPEC code store with code HRC. Hold Only keeps
                    // students who have it, Non Hold drops them, and any other value ignores it.
                    if (holdReportCard.equalsIgnoreCase("Hold Only") || holdReportCard.equalsIgnoreCase("Non Hold")) {
                        inSpecHRC = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPEC", StringUtil.formatCSV("HRC"));
                    }

                    if (checkSped) {
                        java.util.Date spedDate = new Date();
                        if (!asOfDateS.equals(EMPTY)) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                            try {
                                spedDate = dateFormat.parse(asOfDateS);
                            } catch (Exception e) {
                                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                spedDate = dateFormat.parse(asOfDateS);
                            }
                        }
                        // Built with the same as-of date as the code stores; this lookup is
                        // district-wide, unlike the sidno-list lookup in loadData.
                        sped = new isSped(spedDate, districtS, dlink.getConnection());
                    }

                    if (check504) {
                        java.util.Date s504Date = new Date();
                        if (!asOfDateS.equals(EMPTY)) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                            try {
                                s504Date = dateFormat.parse(asOfDateS);
                            } catch (Exception e) {
                                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                s504Date = dateFormat.parse(asOfDateS);
                            }
                        }
                        // The 504 lookup uses the same as-of date rules as sped.
                        my504 = new is504(s504Date, dlink.getConnection(), districtS);
                    }

                    // last() tests for rows and needs a scrollable result; beforeFirst() rewinds.
                    if (rs.last()) {
                        rs.beforeFirst();
                        while (rs.next()) {
                            // A row is skipped when any Java-side filter rejects it. exclude drops
                            // sped or 504 students, only keeps just them, and program, spec, sport
                            // and club keep only students found in the matching code store.
                            String sidno = StringUtil.scrub(rs.getString("stsidno"));
                            //if a student has it marked and we do no need it, jump to the next rs
                            if ((checkSped && (((checkSpedS.equals("exclude")) & sped.isSpedStudent(sidno)) || (checkSpedS.equals("only") & !sped.isSpedStudent(sidno))))
                                    || (check504 && (((check504S.equals("exclude")) & my504.is504(sidno)) || (check504S.equals("only") & !my504.is504(sidno))))
                                    || (program && !progList.equals(EMPTY) && !inPrograms.isInCodeStore(sidno))
                                    || (holdReportCard.equalsIgnoreCase(("Hold Only")) ? !inSpecHRC.isInCodeStore(sidno) : holdReportCard.equalsIgnoreCase("Non Hold") && inSpecHRC.isInCodeStore(sidno))
                                    || (spec && !specList.equals(EMPTY) && !inSpec.isInCodeStore(sidno))
                                    || (sport && !sportList.equals(EMPTY) && !inSports.isInCodeStore(sidno))
                                    || (club && !clubList.equals(EMPTY) && !inClubs.isInCodeStore(sidno))) {
                                continue;
                            }
                            Vector v = new Vector();
                            // In sidnoOnly mode every row after the first gets a leading comma, so
                            // the values can be concatenated into a list. The blank row counts as
                            // a row, so with addBlank even the first sidno is stored as ",sidno".
                            if (sidnoOnly) {
                                if (pd.getRowCount() > 0) {
                                    v.add("," + sidno);
                                } else {
                                    v.add(sidno);
                                }
                            } else {
                                v.add(sidno);
                                // For country TH the name is first + last, or the alias first +
                                // last when the user language is TH and both alias parts exist.
                                // Other countries use the SQL name (last, first, middle).
                                if ((country.equalsIgnoreCase("TH"))) {
                                    String fname = StringUtil.scrub(rs.getString("stfname"));
                                    String lname = StringUtil.scrub(rs.getString("stlname"));
                                    String aFName = StringUtil.scrub(rs.getString("staliasfname"));
                                    String aLName = StringUtil.scrub(rs.getString("staliaslname"));
                                    String fullName = fname + " " + lname;
                                    if (userLang.equalsIgnoreCase("TH")) {
                                        if (!aFName.equals("") && !aLName.equals("")) {
                                            fullName = aFName + " " + aLName;
                                        }
                                    }
                                    v.add(fullName);
                                } else {
                                    v.add(rs.getString("name"));
                                }
                                v.add(rs.getString("stschool"));
                                // The studentRecord is built from all selected columns of the
                                // current row.
                                v.add(getStudentRecord(sa,rs));
                            }
                            pd.addRow(v);
                        }
                    }
                } catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
                }

                // TH names are built in Java rather than in SQL, so the rows are re-sorted by
                // column 1, the name.
                if ((country.equalsIgnoreCase("TH"))) {
                    pd.sortData(1);
                }

                return pd;
            } else {
                miscLogFile.log(sa.getUserName(), _Class(), "No district");
                // Without a district no query runs and null is returned; callers must handle null.
                return null;
            }
        } else {
            miscLogFile.log(sa.getUserName(), _Class(), "No year");
            return null;
        }
    }

    /**
     * Loads one student by the recnum removed from the request map and converts the row with
     * getStudentRecord(sa, rs). Returns null when no row matches or the query fails.
     */
    private static studentRecord getStudentRecord(PCLDataLink dlink, HashMap param, secAdd sa) {

	studentRecord stuRecord = null;
	ResultSet rs = null;

	// recnum is removed from the map, so a second call in the same request finds no recnum.
	String recnum = StringUtil.scrub(formatData(param.remove("recnum"), ""));

	try {
	    String selectStr = "SELECT recnum, stschool, stsidno, stssn, ststateid, stlname, stfname, stbirthdate, "
	                  + "stgrade, sthomeroom, stcounselor, stadvisor, stteam "
	                  + "FROM stu0001 WHERE recnum = '" + recnum + "'";
	    rs = dlink.executeQuery(selectStr);
	    // last() positions on the final matching row, so a duplicate recnum yields the last one.
	    if (rs.last()) {
		stuRecord = getStudentRecord(sa, rs);
	    }
	} catch (SQLException e) {
	    miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
	} finally {
	    if (rs != null) {
		try {
		    rs.close();
		    rs = null;
		} catch (Exception ignore) {
		    rs = null;
		}
	    }
	}

	return stuRecord;
    }

    /**
     * Copies every column of the current ResultSet row as text into a one-row PamsData, appends a
     * computed stage column with the age from stbirthdate, and lets studentUtility build the
     * studentRecord. The result set must be positioned on a row and have a stbirthdate column. On
     * error the PamsData may be partial, and studentUtility still runs on it.
     */
    public static studentRecord getStudentRecord(secAdd sa, ResultSet rs) {
	PamsData pd = new PamsData();

	try {
	    Vector rowV;
	    Vector headerV;

	    rowV = new Vector(1,1);
	    headerV = new Vector(1,1);

	    for (int columnIndex = 1; columnIndex <= rs.getMetaData().getColumnCount(); columnIndex++) {
		headerV.addElement(rs.getMetaData().getColumnName(columnIndex));
		rowV.addElement(rs.getString(columnIndex));
	    }

	    // extra computed column: age from birth date
	    Date bdate = rs.getDate("stbirthdate");
	    headerV.addElement("stage");
	    PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
	    rowV.addElement(Integer.toString(ageCalc.getAge()));

	    pd.set_HEADER(headerV);
	    pd.addRow(rowV);
	    // The row is made current so studentUtility reads it.
	    pd.first();
	} catch (Exception e) {
	    miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
	}

	studentUtility su = new studentUtility();
	su.setPamsData(pd);

	return su.getStudentRecord();
    }

    /**
     * Builds the column-definition PamsData for the comma separated typeuuid list. For each type,
     * loadTest adds five fixed rows and then the type's definition tree, all into one PamsData
     * with the nine columns listed here. An empty typeuuid yields the header and no rows.
     */
    public static PamsData loadHeader(PCLDataLink dlink, HashMap param, secAdd sa) {
	PamsData pd = new PamsData();
	pd.set_HEADER(new Vector(Arrays.asList(new String[]
		{"typeuuid", "name", "title", "width", "prompt", "tduuid", "fieldformat", "fieldvalue", "fieldcolor"}
		)));

	// typeuuid is a comma separated list of test type uuids
	String typeUUID = StringUtil.scrub((String) param.get("typeuuid"));
	String country = StringUtil.scrub(sa.getCountry());
	String state = StringUtil.scrub(sa.getState());
	// Country and state are not escaped here; they come from the session and are passed on through
	// the map.
	String district = sa.getDistrict().equals("900") ? StringUtil.scrub((String) param.get("district")) : sa.getDistrict();

	// mode: roster or tsbroster
	String mode = formatData(param.get("mode"), "roster");

	// showDetail defaults to true, so all fields are listed in tsbroster unless the request sets
	// it to false.
	boolean showDetail = true;

	try {
	    if (param.get("showDetail") != null) {
		showDetail = (Boolean) param.get("showDetail");
	    } else {
		showDetail = true;
	    }
	} catch (Exception e) {
	    showDetail = true;
	}

	if (!typeUUID.equals("")) {
	    String[] tmpUUID = typeUUID.split(",");
	    for (String typePart : tmpUUID) {
		// A fresh map per type, because selectNodes removes and overwrites its uuid key while
		// walking the tree.
		HashMap map = new HashMap();
		String uuid = typePart;
		map.put("uuid", uuid);
		map.put("country", country);
		map.put("state", state);
		map.put("district", district);

		loadTest(dlink, map, sa, pd, uuid, mode, showDetail);
	    }
	}

	return pd;
    }

    /**
     * Adds the fixed columns of one test type when its testtype row is visible to the caller. The
     * rows are TEST (label, width 100), DATE (width 70, Date format), TYPE (test type, width 0),
     * COURSE and SECTION (width 0), each named and keyed as prefix + type uuid. The definition
     * rows are added by selectNodes even when the type row is not found.
     */
    private static PamsData loadTest(PCLDataLink dlink, HashMap param, secAdd sa, PamsData pd, String typeuuid, String mode, boolean showDetail) {

	String country = StringUtil.scrub((String) param.get("country"));
	String state = StringUtil.scrub((String) param.get("state"));
	String district = sa.getDistrict().equals("900") ? StringUtil.scrub((String) param.get("district")) : sa.getDistrict();
	String uuid = StringUtil.scrub((String) param.get("uuid"));

	String sql = "select * from testtype where ttcountry = '" + country
	             + "' and ttstate = '" + state
	             + "' and (ttdistrict = '900' or ttdistrict = '" + district + "')"
	             + " and ttuuid = '" + uuid + "'"
	             ;

	Vector data;
	try {
	    if (debug()) miscLogFile.log(sa.getUserName(), _Class(), "loadTest = " + sql);
	    ResultSet rs = dlink.executeQuery(sql, false);
	    try {
		// Only the first matching testtype row is used, even if district 900 and the caller's
		// district both define this uuid.
		if (rs != null && rs.first()) {
		    try {
			// Test Name
			data = new Vector();
			data.addElement(uuid);
			data.addElement("TEST" + uuid);
			data.addElement(StringUtil.scrub(rs.getString("ttlabel")));
			data.addElement(100);
			data.addElement("");
			data.addElement("TEST" + uuid);
			data.addElement("String");
			data.addElement("");
			data.addElement("grGraycell");
			pd.addRow(data);

			// TestDate
			data = new Vector();
			data.addElement(uuid);
			data.addElement("DATE" + uuid);
			data.addElement("Test Date");
			data.addElement(70);
			data.addElement("");
			data.addElement("DATE" + uuid);
			data.addElement("Date");
			data.addElement("");
			data.addElement("grGraycell");
			pd.addRow(data);

			// TestType
			data = new Vector();
			data.addElement(uuid);
			data.addElement("TYPE" + uuid);
			data.addElement(StringUtil.scrub(rs.getString("tttesttype")));
			// TYPE, COURSE and SECTION get width 0 here; loadData and loadSingle force them to 1
			// so they are always present in the grid.
			data.addElement(0);
			data.addElement("");
			data.addElement("TYPE" + uuid);
			data.addElement("String");
			data.addElement("");
			data.addElement("grGraycell");
			pd.addRow(data);

			// COURSE
			data = new Vector();
			data.addElement(uuid);
			data.addElement("COURSE" + uuid);
			data.addElement("COURSE");
			data.addElement(0);
			data.addElement("");
			data.addElement("COURSE" + uuid);
			data.addElement("String");
			data.addElement("");
			data.addElement("grGraycell");
			pd.addRow(data);

			// SECTION
			data = new Vector();
			data.addElement(uuid);
			data.addElement("SECTION" + uuid);
			data.addElement("SECTION");
			data.addElement(0);
			data.addElement("");
			data.addElement("SECTION" + uuid);
			data.addElement("String");
			data.addElement("");
			data.addElement("grGraycell");
			pd.addRow(data);
		    } catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		    }
		}
	    } catch (Exception e) {
		miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
	    }
	} catch (Exception e) {
	    miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
	}

	// all nodes
	selectNodes(dlink, param, sa, pd, typeuuid, mode, showDetail);

	return pd;
    }

    /**
     * Walks the testdefinition tree depth first. It takes and removes the parent uuid from param,
     * then adds each child in tdfieldorder followed at once by that child's own children, so a
     * parent's row always precedes its descendants. Each definition row is named UUID + tduuid by
     * loadHeaderRow, and in tsbroster mode rows are filtered and PTL rows added for the listed
     * types.
     */
    private static PamsData selectNodes(PCLDataLink dlink, HashMap param, secAdd sa, PamsData pd, String typeuuid, String mode, boolean showDetail) {

	try {
	    // The first call sees the type uuid as parent, so top-level definitions are those whose
	    // tdparentuuid is the type uuid.
	    String selUUID = StringUtil.scrub((String) param.remove("uuid"));

	    String country = StringUtil.scrub((String) param.get("country"));
	    String state = StringUtil.scrub((String) param.get("state"));
	    String district = sa.getDistrict().equals("900") ? StringUtil.scrub((String) param.get("district")) : sa.getDistrict();

	    String sqlChildren = "select * from testdefinition "
	                         + "where tdcountry = '" + country
	                         + "' and tdstate = '" + state
	                         + "' and (tddistrict = '900' or tddistrict = '" + district + "') "
	                         + "and  tdparentuuid = '" + selUUID
	                         + "' order by tdfieldorder";

	    // An empty parent uuid ends the recursion without a query.
	    if (!selUUID.equals("")) {
		if (debug()) miscLogFile.log(sa.getUserName(), _Class(), "sqlChildren = " + sqlChildren);
		// The recursion below runs nested queries while this ResultSet is still open; it is closed
		// only after all children are done.
		ResultSet rs = dlink.executeQuery(sqlChildren);
		if (rs.first()) {
		    rs.beforeFirst();
		    while (rs.next()) {

			String tmpUUID = StringUtil.scrub(rs.getString("tduuid"));
			String title = StringUtil.scrub(rs.getString("tdlabel"));
			String prompt = StringUtil.scrub(rs.getString("tdtooltip"));
			String fieldformat = StringUtil.scrub(rs.getString("tdfieldformat"));
			String fieldvalue = StringUtil.scrub(rs.getString("tdfieldvalue"));
			String fieldcolor = StringUtil.scrub(rs.getString("tdfieldcolor"));
			// Definitions without a colour use grtheme1cell.
			if (fieldcolor.isEmpty()) {
			    fieldcolor = "grtheme1cell";
			}
			// In tsbroster mode and for the listed types, fields in the four subject lists always
			// get their row plus a PTL row whose tduuid is, for example, "ELA PTL" + field uuid.
			// Other fields appear only with showDetail, or without it only if they are in one of
			// the two short lists. Other types, and other modes, add every field.
			int width = rs.getInt("tdlabelwidth");

			// in tsbroster mode, rows are filtered by test type and testdefinition uuid;
			// the ELA/MATH/SCI/SOC fields also get a potential points row
			if (mode.equals("tsbroster")) {

			    // only filter for the listed test types
			    if (mode.equals("tsbroster") &&
				     "abb5621f-f5c9-40b6-8b4b-5b19003aacb2, 54231237-20c1-40e2-bc4f-089909259178, 7d91df22-abd0-4ae5-ad26-6d4f71c4dfd6, 31a1e021-16a3-4f8d-93a4-b44d8b466b50, 6abf4c62-fc6b-4741-a6f6-ed56e6d27f2e, caeb7496-722c-40fa-b267-6d96f73f3a93, 8cde0f1a-0c06-458f-b6a3-23727a4f4913, 630d10f9-284b-4d4c-aebb-6bbd4e36e4da, 7b7ccef3-a756-43db-a160-41d991646054, 40ce48e6-aeb7-4936-ae54-3fad227044a9".contains(typeuuid)) {

				// rows added regardless of showDetail
				if ("00b85165-3898-4403-82da-bf7d55195fe0, 37696ba4-fefb-4ba6-bda7-358c395b88c4, 99503541-80f0-4ab8-8ad3-02ef26de643d, c1e6faf9-4eb3-4ede-bf53-70ed3a487cda, d0246779-ddf3-4086-889e-260ef3478d0f, 5ecad880-d469-4066-8c96-4a8525097d20, 5751f3bf-5349-4ca8-9ac9-7640d58f43bf, 46b0e541-b9b0-4901-95cd-917285b541d8, 79778ebf-240f-44e6-837a-2f4858be1bc1, 1c35caf5-1df4-42f8-bdd0-bc14c1dcf349".contains(tmpUUID)) {
				    // The PTL row is added right after its field and keeps the field's width,
				    // format and colour, so in loadData its column directly follows the score
				    // column.
				    pd.addRow(loadHeaderRow(typeuuid, title, width, prompt, tmpUUID, fieldformat, fieldvalue, fieldcolor));

				    // add ELA potential row
				    pd.addRow(loadHeaderRow(typeuuid, "ELA PTL", width,
					    "<NOBR><em>ELA</em><br>Potential points to reach<br>next achievement level</NOBR>",
					    "ELA PTL" + tmpUUID, fieldformat, fieldvalue, fieldcolor));

				} else if ("ba88b119-b3b4-4b7d-8bab-691be9e5b27b, 1409306a-8310-4604-a704-15f5606b6097, 95c0a3be-baf6-4f06-994c-99bf1b1efb11, c17b38c0-8ca5-45b1-bffb-db9cad50ac27, a2632ed9-1d7e-4898-98db-9c2150b55305, 12862f3d-6ae7-4c8b-8e42-c2c643146e78, 1d008a86-51a3-4d15-a58e-91809d33e176, f80fb605-35a0-4929-8d6a-2dc42f2f906c, 57315276-40f8-43ca-99ee-8d4759d3d2a2, 70c0c416-d92a-4702-a0ca-459f29e28890".contains(tmpUUID)) {
				    pd.addRow(loadHeaderRow(typeuuid, title, width, prompt, tmpUUID, fieldformat, fieldvalue, fieldcolor));

				    // add MATH potential row
				    pd.addRow(loadHeaderRow(typeuuid, "MATH PTL", width,
					    "<NOBR><em>Math</em><br>Potential points to reach<br>next achievement level</NOBR>",
					    "MATH PTL" + tmpUUID, fieldformat, fieldvalue, fieldcolor));

				} else if ("a5c9be4c-7a41-46af-9da1-61be5fed393a, 35fe7b6d-dd48-4e90-92e9-7066070050a7, ce370832-7244-4c0b-bf17-867a466100e6, 4932487f-10c6-40cf-993e-05a9f60aac8b, 30234549-d34a-4f0d-a18a-1dbcd6c83d3e, 8eb52974-8b99-4e54-b8d4-9fec8599db56, b34fb55a-d9b4-43cb-b527-69edba2fe47c, 08694f17-ee7f-472b-b2c4-a1d9e5dd6cab, 922486db-d18b-43d1-889c-8d20e46c0409, 2f684d55-46c8-4457-88b7-d25b6c796d6a".contains(tmpUUID)) {
				    pd.addRow(loadHeaderRow(typeuuid, title, width, prompt, tmpUUID, fieldformat, fieldvalue, fieldcolor));

				    // add SCI potential row
				    pd.addRow(loadHeaderRow(typeuuid, "SCI PTL", width,
					    "<NOBR><em>Science</em><br>Potential points to reach<br>next achievement level</NOBR>",
					    "SCI PTL" + tmpUUID, fieldformat, fieldvalue, fieldcolor));

				} else if ("f2919e1f-372e-4714-94b4-4f6ba6b49675, 1948cb2a-2b11-4195-87ad-36eccbff22c2, 8613f59b-b5aa-4486-828c-6a163835ff07, acde8026-5c87-4ea5-85c7-7f24bae74786, 90042679-1cba-4f23-825d-bce936f77db3, 2dabe9e4-dc4b-46d7-a7d5-e03f5e959383, 16961e27-f25d-4d72-be51-51a6c24edae9, ede4594e-b3f3-4305-9443-726c2a46faa6, 060857ec-66c5-4b62-b719-b922852a291f".contains(tmpUUID)) {
				    pd.addRow(loadHeaderRow(typeuuid, title, width, prompt, tmpUUID, fieldformat, fieldvalue, fieldcolor));

				    // add Social potential row
				    pd.addRow(loadHeaderRow(typeuuid, "SOC PTL", width,
					    "<NOBR><em>Social Studies</em><br>Potential points to reach<br>next achievement level</NOBR>",
					    "SOC PTL" + tmpUUID, fieldformat, fieldvalue, fieldcolor));

				} else if (!showDetail) {
				    // short detail lists

				    if ("222d950b-ac7d-410e-b6a6-28e616bfd7ea, 9aea66bb-91ae-4c64-97a2-55b7cabab93d, 7a6662bd-9e47-408e-ae13-10b24c7b5cf8, 790ad220-d3ce-47f0-836b-d3e7746cbd5c, 6d37a102-919a-4b5a-b6da-a20ce25d9045, c6437c94-a02d-4f2a-a3ce-50511a5c55f3, 60e4a5f8-f8c4-4765-a567-f53dabc2cadc, bf93f354-63a6-4665-9508-2e37945678b9, fe9fd414-f952-47da-8d29-143951e68c4a, ff407c69-7ae6-4100-9b3b-cc81ac039b34".contains(tmpUUID)) {
					pd.addRow(loadHeaderRow(typeuuid, title, width, prompt, tmpUUID, fieldformat, fieldvalue, fieldcolor));
				    }

				    if ("e5ab2ae8-0b83-4bfd-9f5c-c2501d09b0eb, ef55eafd-9ba6-40f5-b14c-5c1ac1e5c18d, b3b46183-d894-4ae0-af0e-b72e47afc178, 479bf0da-873b-4b3e-8de0-44a1cbb93d65, d6306507-9c35-4027-a372-29e28e7a160a, b0570d51-764d-48c6-bdfb-7c89a99f7324, 98b41d23-9ff7-4e9c-b874-ade3f3eeadc0, b9a535de-2e5a-42ce-86d2-7cefc991f6c2, 422b5f4a-a22b-4ee8-ab83-f8ca0688e494, eb7918a6-78c6-4cc5-ab93-fd4b58582fa6, 4a1fe4a7-4c07-4df6-8c51-ee04d1521731, c72308bd-93b8-451d-9967-b920daa2723c, 10059052-4e38-4bbf-ae7b-ddb56a25c8e5, 61722141-c183-4d0b-a893-6a22bee70df7, a8032fd7-1fcb-45eb-9de9-530fa2440163, b58957c6-60dd-496d-9750-c9a3a86622f6, c29ee5b3-94ec-4911-8eb6-ec6c04f939a0, 05985f25-4671-414a-8eb2-1cfc869abead, 15fc3a42-9a44-4353-a7ac-ec27566bca63, 4054ec81-e49b-4b21-8408-57ce41960a02, 366ce709-93c5-4e88-8d0f-c16785f2128e, 05cb44f8-8850-4a13-92ad-0456fcc30ff6, a2b911c8-72c5-4e04-8008-84238db0b936, 4fe2f16c-74be-4b9c-a608-2c03524a25ca, 08c85221-e7ee-4fb0-9ee6-1f12d682736b, ad49662e-d038-4fde-a57f-17b9a2b45e5b, aca70e69-6592-416e-ae7a-978e8d852571, 04fd3409-109b-4bb4-ad4b-d07b2c9744b4, fb72b1ca-edf8-454f-9a1d-2e166aacad12, f34c2695-9563-4203-a004-9745e34697d1, 4f3beeea-f143-4c61-8917-48e0254fa35c, a25a6571-3d99-49b1-aaff-80ea06834953, 210ef0b7-e1ad-466e-8296-c93a1bd07500, f093e581-f379-42d3-aa19-d801ace00840, 40f1ba16-cfc9-4d5f-800f-ced01e1cdfd6, 26ef3dac-e93c-4ef4-afca-b88bbe26f3ed, 633fb36a-25c3-496a-bb9c-d04fc1f301cb, 7f4fb3ca-c0d1-4685-b091-ca92212bc1a9, 7ca3c969-7853-4db3-82f4-2e53ce5e4b10".contains(tmpUUID)) {
					pd.addRow(loadHeaderRow(typeuuid, title, width, prompt, tmpUUID, fieldformat, fieldvalue, fieldcolor));
				    }
				} else if (showDetail) {

				    // full list display, just add title always
				    pd.addRow(loadHeaderRow(typeuuid, title, width, prompt, tmpUUID, fieldformat, fieldvalue, fieldcolor));
				}

			    } else {

				// shortcut list not filtered, just add row
				pd.addRow(loadHeaderRow(typeuuid, title, width, prompt, tmpUUID, fieldformat, fieldvalue, fieldcolor));
			    }

			} else {

			    // mode is not tsbroster; add all rows
			    pd.addRow(loadHeaderRow(typeuuid, title, width, prompt, tmpUUID, fieldformat, fieldvalue, fieldcolor));
			}

			// next level
			param.put("uuid", tmpUUID);
			// param is shared across levels: its uuid is set to the child before recursing and
			// removed again at the start of the nested call.
			selectNodes(dlink, param, sa, pd, typeuuid, mode, showDetail);
		    }
		}

		// Closes this level's result set after all its children have been processed.
		rs.close();
	    }

	} catch (Exception e) {
	    miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
	}

	return pd;
    }

   /**
    * Builds one header row vector from the given field settings.
    * @return Vector holding the header row values
    */
   private static Vector loadHeaderRow(String typeuuid,String title,int width,String prompt,
												   String tduuid,String fieldformat,String fieldvalue,
												   String fieldcolor)
   {
	   // Values follow loadHeader's column order: typeuuid, name, title, width, prompt, tduuid,
	   // fieldformat, fieldvalue, fieldcolor. The name is "UUID" + tduuid, so a PTL row gets
	   // "UUIDELA PTL" + field uuid.
	   Vector data = new Vector();
	   data.addElement(typeuuid);
	   data.addElement("UUID"+tduuid);
	   data.addElement(title);
	   data.addElement(width);
	   data.addElement(prompt);
	   data.addElement(tduuid);
	   data.addElement(fieldformat);
	   data.addElement(fieldvalue);
	   data.addElement(fieldcolor);
	   return data;
   }

	/**
	 * Loads the details and scores of a single student into a PamsData
	 * object, with the header names taken from headerPD
	 * 
	 * @param headerPD
	 *            PamsData holding the header field definitions
	 * @return PamsData object with student demographics and Scores
	 */
	private static PamsData loadSingle(PCLDataLink dlink, java.util.HashMap param, com.belbetec.PamsDataTypes.Types.secAdd sa, PamsData headerPD)
	{
		PamsData pd = new PamsData();
		// mode is passed on to buildRow, so a single student in tsbroster mode also gets PTL
		// values.
		String mode = formatData(param.get("mode"), "roster");
		Vector headername = new Vector(Arrays.asList(new String[]
		{ "stschool", "stsisschool", "stlname", "stfname", "stsidno",
				"ststateid", "stssn", "stbirthdate", "spedexcept", "order",
				"recnum" }));
		Vector headertitle = new Vector(Arrays.asList(new String[]
		{ "stschool", "stsisschool", "stlname", "stfname", "stsidno",
				"ststateid", "stssn", "stbirthdate", "spedexcept", "order",
				"recnum" }));
		Vector headertype = new Vector(Arrays.asList(new String[]
		{ "", "", "", "", "", "", "", "", "", "", "" }));
		Vector headeruuid = new Vector(Arrays.asList(new String[]
		{ "", "", "", "", "", "", "", "", "", "", "" }));
		Vector headerformat = new Vector(Arrays.asList(new String[]
		{ "String", "String", "String", "String", "String", "String", "String",
				"String", "String", "String", "String" }));
		// Same column rules as loadData, but without attendance or discipline columns and without
		// a blank first row.
		try
		{
			headerPD.beforeFirst();
			while (headerPD.next())
			{
				String name = headerPD.getString("name");
				String title = headerPD.getString("title");
				String uuid = headerPD.getString("tduuid");
				String typeuuid = headerPD.getString("typeuuid");
				String format = headerPD.getString("fieldformat");
				int width =0;
				try{
					// width is cast from the header's Integer; only a NumberFormatException is
					// handled here.
					width =(Integer)headerPD.getObject("width");
				}catch(NumberFormatException nfe){width =0;}
				if (name.startsWith("TYPE") || name.startsWith("COURSE")
						|| name.startsWith("SECTION"))
				{
					width = 1;
				}
				if(width>0){
					headername.addElement(name);
					headertitle.addElement(title);
					headeruuid.addElement(uuid);
					headertype.addElement(typeuuid);
					headerformat.addElement(format);
				}
				
			}
			// Only the names become the PamsData header, as in loadData.
			pd.set_HEADER(headername);
		}
		catch (Exception e)
		{
		}
		PamsData Except = new PamsData();
		isSped sped=null;
		String checkSpedS = "";
		boolean checkSped = true;
		// Same sped rule as loadData: on unless checkSped is exclude, off when missing, and used
		// only together with showExceptionality.
		try{checkSpedS=param.get("checkSped").toString(); if(checkSpedS.equals("exclude")){checkSped = false;}}catch(Exception e){checkSped = false;}
		boolean showExceptionality = Boolean.parseBoolean(formatData(param.get("showExceptionality") , "false"));
		// recnum is removed from the request map here. With no matching student stuRecord is null,
		// the next line throws, and the exception reaches getData's catch.
		studentRecord stuRecord= getStudentRecord(dlink,param,sa);
		String sidno = stuRecord.getStsidno();
		if(checkSped && showExceptionality)
		{
			String districtS = sa.getDistrict();
			String asOfDateS="";
			try{districtS=param.get("district").toString();}catch(Exception e){districtS = sa.getDistrict();}
			try{asOfDateS=param.get("asOfDate").toString();}catch(Exception e){}
			Except = createSpedExceptionPD(sa);
			java.util.Date spedDate= new java.util.Date();
			if(!asOfDateS.equals(""))
			{
				java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("MM/dd/yyyy");
				try
				{ spedDate=dateFormat.parse(asOfDateS);}
				catch(Exception e){}
			}
			// The sped lookup is built for this one sidno only.
			sped = new isSped(spedDate,dlink.getConnection(),sidno,districtS);
		}else{
			checkSped =false;
		}
		
		HashMap sidnoMap = new HashMap();
		// The score query is limited to this student, so sidnoMap holds at most one entry.
		java.sql.ResultSet scores = getResultSet(dlink, param, sa,sidnoMap, stuRecord.getStsidno());
		HashMap sCalendar = new HashMap();
		try
		{
			// isSingleStudent is false here, so getEntryRow may reuse the student's row 0 for a
			// score group.
			PamsData rowPD = buildRow(dlink, param, sa, mode,checkSped,sped,Except,headername,headertitle,
					headertype,headeruuid,headerformat,stuRecord,sidnoMap,scores,sCalendar,false);
			rowPD.beforeFirst();
			while(rowPD.next()){
				pd.addRow(rowPD.getRow());
			}
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		}
		return pd;
	}

	/**
	 * This method creates a PamsData object to hold the Sped Exception code and
	 * description translations
	 *
	 * @param sa
	 *            secAdd
	 * @return PamsData
	 */
	private static PamsData createSpedExceptionPD(com.belbetec.PamsDataTypes.Types.secAdd sa)
	{
		PamsData Except = new PamsData();
		// Reads the exception entries from the sped manual as [code, description] rows.
		Vector Edata = createDataHeaders(new Vector(), "exception", true, sa);
		Vector Ehead = new Vector();
		Ehead.addElement("code");
		Ehead.addElement("descrip");
		Except.set_HEADER(Ehead);
		// The rows vector from createDataHeaders becomes the table behind
		// getSpedExceptionDescription.
		Except.set_ROWS(Edata);
		return Except;
	}

	/**
	 * This method loads all data out of the manual text files for our local codes
	 * @param head the vector to return
	 * @param ManH the manual that we are working with
	 * @return vector containing data for the select boxes
	 */
	public static Vector createDataHeaders(Vector head,String ManH,boolean descrip,com.belbetec.PamsDataTypes.Types.secAdd add)
	{
		int x=0;
		manReader mr = new manReader();
		Vector temp;
		if(!ManH.contains("except") && !ManH.contains("sped_")){
			temp=mr.getVector(ManH);
		}
		else
		{
			if(ManH.contains("sped_")){ManH=ManH.replace("sped_","");}
			ResourceManager rm = new ResourceManager();
			InputStream infile = rm.getClass().getResourceAsStream("/text/spedManual.txt");
			temp=mr.getVector(ManH, infile);
			// The resource stream is closed here once the manual vector has been read.
			try{infile.close();}catch(Exception e){e.printStackTrace();}
		}
		// Each entry is split at its first space. With descrip false only the code is added; with
		// descrip true a [code, description] vector is added. For example, "X1 Sample text" gives
		// X1 and "Sample text". Entries without a space are skipped.
		if(descrip==false)
		{
		for(x=0; x<temp.size(); x++)
		{
			String value = StringUtil.scrub((String)temp.elementAt(x));

			if(!value.equals("") && value.contains(" "))
			{
			// Text before the first space is the code and the rest is the description, both
			// trimmed.
			String partA = value.substring(0,value.indexOf(" ")).trim();
			head.addElement(partA);
			}
		}
		}else
		{
		try{
			for(x=0;x<temp.size();x++)
				{
				Vector row = new Vector();
				String value = StringUtil.scrub((String)temp.elementAt(x));
				if(!value.equals("") && value.contains(" "))
				{
				String partA = value.substring(0,value.indexOf(" ")).trim();
				String partB = value.substring(value.indexOf(" ")+1).trim();
				row.addElement(partA);
				row.addElement(partB);
				head.addElement(row);
				}
				}
			}catch(Exception e){e.printStackTrace();miscLogFile.logStackTrace(" ", "stTestingListLogic", e.getMessage(), e.getStackTrace());}
		}
		return head;
	}

	/**
	 * This method returns only the exception code associated with the SPED
	 * Exception code
	 * 
	 * @param Code
	 *            String
	 * @return String
	 */
	private static String returnCode(String Code)
	{
		// For example, "AB(2);" loses the semicolon, then everything from the first "(" on, giving
		// AB; an empty code gives an empty string.
		String temp = "";
		Code = StringUtil.scrub(Code);
		if (!Code.equals(""))
		{
			if (Code.contains(";"))
			{
				Code = Code.replaceAll(";", "");
			}
			if (Code.contains("("))
			{
				// Cutting at "(" keeps only the leading code, which is then scrubbed again below.
				int stop = Code.indexOf("(");
				temp = Code.substring(0, stop);
			}
			else
			{
				temp = Code;
			}
		}
		temp = StringUtil.scrub(temp);
		return temp;
	}

	/**
	 * This method returns the description of the sped exception associated with
	 * the code passed into this method
	 * 
	 * @param Code
	 *            String
	 * @param ManEntry
	 *            PamsData
	 * @param add
	 *            secAdd
	 * @return String
	 */
	private static String getSpedExceptionDescription(String Code,
			PamsData ManEntry, com.belbetec.PamsDataTypes.Types.secAdd add)
	{
		// Scans the manual rows for an exact code match, and last() after a match ends the loop.
		// An unknown code returns the code itself. An empty manual returns an empty string, which
		// loadDemographics replaces with the raw exceptionality text.
		String descrip = "";
		if (!Code.equals(""))
		{
			try
			{
				if (ManEntry.first() == true)
				{
					String Tcode;
					ManEntry.beforeFirst();
					while (ManEntry.next())
					{
						Tcode = StringUtil
								.scrub(ManEntry.getString("code"));
						if (Tcode.equals(Code))
						{
							descrip = StringUtil
									.scrub(ManEntry
											.getString("descrip"));
							ManEntry.last();
						}

					}
					if (descrip.equals(""))
					{
						descrip = Code;
					}
				}
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
				// On an error while reading the manual the code itself is returned.
				descrip = Code;
			}
		}
		return StringUtil.scrub(descrip);
	}

	/**
	 * Returns the String object of the passed value if not null, or the default
	 * value if null. An empty String is used if both values are null; the
	 * result has special characters removed
	 */
	public static String formatData(Object object, Object sub)
	{
		String value;
		if (object != null)
		{
			value = object.toString().trim();
		}
		else if (sub != null)
		{
			value = sub.toString().trim();
		}
		else
		{
			value = "";
		}
		// Request values such as mode and cellValue pass through here, so null, empty and
		// whitespace-only values all end up compared as an empty string.
		return StringUtil.scrub(value);
	}

	/**
	 * Logs every request key and value between begin and end markers; getData calls it only when
	 * debug() is true.
	 */
	private static void debugMap(HashMap map,com.belbetec.PamsDataTypes.Types.secAdd sa)
	{
		java.util.Set keySet = map.keySet();
		Iterator iterator = keySet.iterator();

		miscLogFile.log(sa.getUserName(), _Class(), "debugMap() begin");
		while (iterator.hasNext())
		{
			String nextKey = iterator.next().toString();
			Object nextValue = map.get(nextKey);
			miscLogFile.log(sa.getUserName(), _Class(), nextKey + " = "
					+ nextValue);
		}
		miscLogFile.log(sa.getUserName(), _Class(), "debugMap() end");
	}

	/**
	 * Class name used as the source tag in every log entry and in the e000639 error messages.
	 */
	private static String _Class()
	{
		return "grCustomTestScoreEditorLogic";
	}
}

/*
 * Serves one request map by its "mode" key and reads and writes three tables: testtype rows, the
 * testdefinition nodes that hang under a test, and testimportlayout rows that describe an import
 * layout for a test. getData routes each mode to a write method and then to one or two read
 * methods. It returns one row of two nested PamsData objects under the headers "data" and
 * "allTests". Write methods take their inputs from the shared param map, removing many keys as
 * they go and putting back typeuuid or parentuuid, which the later tree read depends on. Failures
 * are logged and, in most write paths, returned as a one-row message rather than thrown.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

public class syTestDefinitionLogic {

	/**
	 * Returns a constant false, so every debug() guard in the class skips its SQL and parameter
	 * logging; setting b to true turns all of it on at once.
	 */
	private static boolean debug(){
		boolean b=false;
		return(b);
	}
	  
	/**
	 * Entry point: builds a one-row result whose first cell is usually the tree that the request
	 * touched and whose second is either a list or the error rows of the write. On a failure the
	 * result keeps its header but may have no row.
	 */
	public static PamsData getData(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		Vector headerV = new Vector();
		headerV.add("data");
		headerV.add("allTests");
		pd.set_HEADER(headerV);
		Vector rowV = new Vector();
		// The "GET" default applies only when the "mode" key is absent; a value that is present
		// passes through scrub instead, and any mode not matched below takes the final else
		// branch.
		String mode = formatData(param.get("mode"), "GET");
		// A missing session object is replaced so that the sa.getUserName() and sa.getDistrict()
		// calls further down have an object to run against.
		if(sa == null) sa = new secAdd();
		if(debug()) debugMap(param, sa);
		try {
			if(mode.equals("GET")) {
				// checkTableStructure has an empty body, so this branch only lists tests, with an
				// empty PamsData in the first slot.
				checkTableStructure(con, param, sa);
				rowV.add(new PamsData());
				rowV.add(getAllTests(con, param, sa));
				pd.addRow(rowV);
			} else if(mode.equals("addTest")) {
				// insertTest puts the new test's uuid into param as "typeuuid" and returns that
				// test's tree, so the first slot shows the new test and the second shows the
				// refreshed list.
				rowV.add(insertTest(con, param, sa));
				rowV.add(getAllTests(con, param, sa));
				pd.addRow(rowV);
			} else if(mode.equals("copyTest")) {
				// copyTest also replaces "typeuuid" in param with the uuid of the copy, so the
				// returned tree is the copy and not the source.
				rowV.add(copyTest(con, param, sa));
				rowV.add(getAllTests(con, param, sa));
				pd.addRow(rowV);
			} else if(mode.equals("loadTree")) {
				// Only the tree for param's "typeuuid" is loaded; the second slot is left as an
				// empty PamsData.
				rowV.add(getTestTree(con, param, sa));
				rowV.add(new PamsData());
				pd.addRow(rowV);
			} else if(mode.equals("getImport")) {
				rowV.add(getTestTree(con, param, sa));
				// getAllImports uses the same "typeuuid" as the tree, so the second slot lists the
				// head rows of every import layout built for this test.
				rowV.add(getAllImports(con, param, sa));
				pd.addRow(rowV);
			} else if(mode.equals("addImport")) {
				// insertImport leaves the new layout's uuid in param as "parentuuid", so
				// getImportTree in later calls made with this map would show that layout.
				rowV.add(insertImport(con, param, sa));
				rowV.add(getAllImports(con, param, sa));
				pd.addRow(rowV);
			} else if(mode.equals("loadImport")) {
				rowV.add(getImportTree(con, param, sa));
				rowV.add(getAllImports(con, param, sa));
				pd.addRow(rowV);
			} else if(mode.equals("addImportNode") || mode.equals("updateImportNode")){
				PamsData result = saveImportNodeData(con, param, sa);
				// This inner catch keeps a failure while building the response inside this branch.
				// The failure is logged and pd is returned with its header only.
				try{
					if(result.getRowCount() < 1) {
						rowV.add(getImportTree(con, param, sa));
						rowV.add(getAllImports(con, param, sa));
						pd.addRow(rowV);
					} else {
						rowV.add(getImportTree(con, param, sa));
						rowV.add(result);
						pd.addRow(rowV);
					}
				}catch (Exception e){
					miscLogFile.logStackTrace(sa.getUserName(),  _Class(),
							e.getMessage(), e.getStackTrace());
				}
			} else if(mode.equals("deleteImportNode")) {
				PamsData result = deleteImportNode(con, param, sa);
				try{
					if(result.getRowCount() < 1) {
						rowV.add(getImportTree(con, param, sa));
						rowV.add(getAllImports(con, param, sa));
						pd.addRow(rowV);
					} else {
						rowV.add(getImportTree(con, param, sa));
						rowV.add(result);
						pd.addRow(rowV);
					}
				}catch (Exception e){
					miscLogFile.logStackTrace(sa.getUserName(),  _Class(),
							e.getMessage(), e.getStackTrace());
				}
			} else if(mode.equals("reorderImportNode")) {
				// reorderImportNodes removes only "dropOnparentuuid" and "order" from param, so
				// the tree read here still filters on the node's original "parentuuid".
				PamsData result = reorderImportNodes(con, param, sa);
				try{
					if(result.getRowCount() < 1) {
						rowV.add(getImportTree(con, param, sa));
						rowV.add(getAllImports(con, param, sa));
						pd.addRow(rowV);
					} else {
						rowV.add(getImportTree(con, param, sa));
						rowV.add(result);
						pd.addRow(rowV);
					}
				}catch (Exception e){
					miscLogFile.logStackTrace(sa.getUserName(),  _Class(),
							e.getMessage(), e.getStackTrace());
				}
			} else if(mode.equals("addNode") || mode.equals("updateNode")){
				// saveNodeData picks a test update, a node insert or a node update from the
				// "typeuuid" and "uuid" values, then the test tree is reloaded for the same
				// "typeuuid".
				PamsData result = saveNodeData(con, param, sa);
				try{
					if(result.getRowCount() < 1) {
						rowV.add(getTestTree(con, param, sa));
						rowV.add(getAllTests(con, param, sa));
						pd.addRow(rowV);
					} else {
						rowV.add(getTestTree(con, param, sa));
						rowV.add(result);
						pd.addRow(rowV);
					}
				}catch (Exception e){
					miscLogFile.logStackTrace(sa.getUserName(), _Class(),
							e.getMessage(), e.getStackTrace());
				}
			} else if(mode.equals("reorderNode")) {
				PamsData result = reorderNodes(con, param, sa);
				try{
					if(result.getRowCount() < 1) {
						rowV.add(getTestTree(con, param, sa));
						rowV.add(getAllTests(con, param, sa));
						pd.addRow(rowV);
					} else {
						rowV.add(getTestTree(con, param, sa));
						rowV.add(result);
						pd.addRow(rowV);
					}
				}catch (Exception e){
					miscLogFile.logStackTrace(sa.getUserName(), _Class(),
							e.getMessage(), e.getStackTrace());
				}
			} else if(mode.equals("deleteNode")) {
				// deleteNode overwrites param's "uuid" while it recurses, but the tree read here
				// filters only on "typeuuid", so the reload is not affected.
				PamsData result = deleteNode(con, param, sa);
				try{
					if(result.getRowCount() < 1) {
						rowV.add(getTestTree(con, param, sa));
						rowV.add(getAllTests(con, param, sa));
						pd.addRow(rowV);
					} else {
						rowV.add(getTestTree(con, param, sa));
						rowV.add(result);
						pd.addRow(rowV);
					}
				}catch (Exception e){
					miscLogFile.logStackTrace(sa.getUserName(), _Class(),
							e.getMessage(), e.getStackTrace());
				}
			} else if(mode.equals("updateStudentlink")) {
				PamsData result = updateStudentLink(con, param, sa);
				try{
					if(result.getRowCount() < 1) {
						rowV.add(getImportTree(con, param, sa));
						rowV.add(getAllImports(con, param, sa));
						pd.addRow(rowV);
					} else {
						rowV.add(getImportTree(con, param, sa));
						rowV.add(result);
						pd.addRow(rowV);
					}
				}catch (Exception e){
					miscLogFile.logStackTrace(sa.getUserName(),  _Class(),
							e.getMessage(), e.getStackTrace());
				}
			} else {
				// Any mode not matched above, including an empty one, lands here and returns an
				// empty first slot with the test list.
				rowV.add(new PamsData());
				rowV.add(getAllTests(con, param, sa));
				pd.addRow(rowV);
			}		
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(),
					e.getMessage(), e.getStackTrace());
		}		
		
		return (pd);
	}
	
	/**
	 * Lists every test for the request's country and state whose district is the resolved district
	 * or "900", ordered by label. Each row gets the 20 columns of loadTestRow plus an "import"
	 * column.
	 */
	private static PamsData getAllTests(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		// getHeader builds a new Vector on each call, so adding "import" here changes only this
		// result's header.
		Vector headerV = getHeader();
		headerV.addElement("import");
		pd.set_HEADER(headerV);
		PCLDataLink dlink = new PCLDataLink(con);
		ResultSet rs = null;
		try {
			String country = StringUtil.scrub((String)param.get("country"));
			String state = StringUtil.scrub((String)param.get("state"));
			// When the session district is "900" the district comes from the request; otherwise
			// the session district is used and the request's value is ignored. The same rule is
			// used by every method below.
			String district = (sa.getDistrict().equals("900")) ? 
								StringUtil.scrub((String)param.get("district")) :
									sa.getDistrict();
			String sql = "select * from testtype where ttcountry = ? and ttstate = ? "
							+"and (ttdistrict = '900' or ttdistrict = ?) "
							+"order by ttlabel";
			try{
				if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "getAllTests = " + sql);
				// prepare opens a scroll-insensitive statement, which the first() and
				// beforeFirst() calls below need.
				rs = prepare(con, sql, country, state, district).executeQuery();
				try{
					if(rs != null) {
						// first() checks that there is at least one row, and beforeFirst() rewinds
						// so that the while loop starts on row one instead of skipping it.
						if (rs.first()){
							rs.beforeFirst();
							while(rs.next()){
								Vector rowV = loadTestRow(sa, rs);
								// A row whose first column could not be read comes back as an
								// empty vector and is skipped.
								if(rowV.isEmpty()){}
								else {
									String ttuuid = StringUtil.scrub(rs.getString("ttuuid"));
									// Counts distinct tiparentuuid values for the test. Every row
									// that insertImport writes for one layout shares one
									// parentuuid, so this gives the number of import layouts; for
									// example, rows with parents A, A and B count as 2.
									sql = "select count(distinct tiparentuuid) as count from testimportlayout where ticountry = ? and tistate = ? "
											+"and (tidistrict = '900' or tidistrict = ?) and titypeuuid = ?";	
									ResultSet rs2 = prepare(con, sql, country, state, district, ttuuid).executeQuery();
									if(rs2.first()) {
										int value = rs2.getInt("count");
										// A zero count is shown as an empty string, so tests
										// without layouts get a blank cell rather than "0".
										rowV.addElement((value < 1) ? "" : String.valueOf(value));
									} else 
										rowV.addElement("");
									// The statement behind each count query is closed inside the
									// loop, so one statement is released per test row.
									rs2.getStatement().close();
									pd.addRow(rowV);
								}
							}
						}
					}
				}catch (Exception e){
					miscLogFile.logStackTrace(sa.getUserName(), _Class(),
							e.getMessage(), e.getStackTrace());
				}finally{
					// The statement of the outer query is closed here whether or not reading the
					// rows failed.
					if(rs != null) rs.getStatement().close();
				}
			}catch (SQLException sqlEx) {
				miscLogFile.logStackTrace(sa.getUserName(),  _Class(),
						sqlEx.getMessage(), sqlEx.getStackTrace());
			}
		}catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(),  _Class(),
					e.getMessage(), e.getStackTrace());
		}
		
		return(pd);
	}
	
	/**
	 * Returns the head row of each import layout for the test. insertImport writes the test row's
	 * uuid, which equals typeuuid, as the definition uuid of the head, so binding typeuuid twice
	 * below matches only heads.
	 */
	private static PamsData getAllImports(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		Vector headerV = getImportHeader();
		pd.set_HEADER(headerV);
		PCLDataLink dlink = new PCLDataLink(con);
		ResultSet rs = null;
		try {
			String country = StringUtil.scrub((String)param.get("country"));
			String state = StringUtil.scrub((String)param.get("state"));
			String district = (sa.getDistrict().equals("900")) ? 
								StringUtil.scrub((String)param.get("district")) :
									sa.getDistrict();
			String titypeuuid = StringUtil.scrub((String)param.get("typeuuid"));
			String sql = "select * from testimportlayout where ticountry = ? and tistate = ? "
							+"and (tidistrict = '900' or tidistrict = ?) and titypeuuid = ? "
							+"and tidefinitionuuid = ?";
			try{
				if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "getAllImports = " + sql);
				// typeuuid is bound twice on purpose: once for titypeuuid and once for
				// tidefinitionuuid.
				rs = prepare(con, sql, country, state, district, titypeuuid, titypeuuid).executeQuery();
				try{
					if(rs != null) {
						if (rs.first()){
							rs.beforeFirst();
							while(rs.next()){
								Vector rowV = loadImportRow(sa, rs);
								if(rowV.isEmpty()){}
								else {
									pd.addRow(rowV);
								}
							}
						}
					}
				}catch (Exception e){
					miscLogFile.logStackTrace(sa.getUserName(), _Class(),
							e.getMessage(), e.getStackTrace());
				}
			}catch (SQLException sqlEx) {
				miscLogFile.logStackTrace(sa.getUserName(),  _Class(),
						sqlEx.getMessage(), sqlEx.getStackTrace());
			}
		}catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(),  _Class(),
					e.getMessage(), e.getStackTrace());
		}
		
		return(pd);
	}

	/**
	 * Gives the next free tdfieldorder among the siblings under one parent: the maximum plus one.
	 * For example, siblings ordered 1, 2 and 5 give 6. If there are no siblings, or the query
	 * fails, the result is 1.
	 */
	private static int getNextOrderValue(Connection con, HashMap param, secAdd sa) {

		PCLDataLink dlink = new PCLDataLink(con);
		int orderValue = 1;
		
		try {
			String country = StringUtil.scrub((String)param.get("country"));
			String state = StringUtil.scrub((String)param.get("state"));
			String district = (sa.getDistrict().equals("900")) ? 
								StringUtil.scrub((String)param.get("district")) :
									sa.getDistrict();		            

			String tdtypeuuid = StringUtil.scrub((String)param.get("typeuuid"));
			String tdparentuuid = StringUtil.scrub((String)param.get("parentuuid"));
			
			Vector values = new Vector(Arrays.asList(new Object[] {country, state, district, tdtypeuuid}));
			// An empty parent becomes the literal "is null" and adds no bind value, so the
			// placeholders and values stay aligned. A non-empty parent becomes "= ?" with one
			// extra value.
			if(tdparentuuid.equals("")) {
				tdparentuuid = "is null";
			} else {
				values.add(tdparentuuid);
				tdparentuuid = "= ?";
			}
			
			// Unlike the list queries, this one matches the district exactly and does not also
			// include "900" rows.
			String selectSQL = "SELECT max(tdfieldorder) as tdfieldorder from testdefinition WHERE tdcountry = ? "
		                +"and tdstate = ? and tddistrict = ? "
		                +"and tdtypeuuid = ? and tdparentuuid "+tdparentuuid;
		
			if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "getNextOrderValue = " + selectSQL);
			
			ResultSet rs = prepare(con, selectSQL, values.toArray()).executeQuery();
			
			// An aggregate always returns one row, so last() succeeds. With no siblings max is SQL
			// NULL, which getInt reads as 0, giving 1 after the increment.
			if(rs.last()) {
                orderValue = rs.getInt("tdfieldorder");
                orderValue++;
            }
			
        }catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), 
					e.getStackTrace());
		}
		
		return(orderValue);
	}
	
	/**
	 * Same calculation as getNextOrderValue over testimportlayout. The head row of a layout has
	 * order -1 and is its own parent, so a head with no other children gives -1 + 1 = 0 here.
	 */
	private static int getImportNextOrderValue(Connection con, HashMap param, secAdd sa) {
		
		PCLDataLink dlink = new PCLDataLink(con);
		int orderValue = 1;
		
		try {
			String country = StringUtil.scrub((String)param.get("country"));
			String state = StringUtil.scrub((String)param.get("state"));
			String district = (sa.getDistrict().equals("900")) ? 
								StringUtil.scrub((String)param.get("district")) :
									sa.getDistrict();		            
			
			String tdtypeuuid = StringUtil.scrub((String)param.get("typeuuid"));
			String tdparentuuid = StringUtil.scrub((String)param.get("parentuuid"));
			
			Vector values = new Vector(Arrays.asList(new Object[] {country, state, district, tdtypeuuid}));
			if(tdparentuuid.equals("")) {
				tdparentuuid = "is null";
			} else {
				values.add(tdparentuuid);
				tdparentuuid = "= ?";
			}
			
			String selectSQL = "SELECT max(tifieldorder) as tifieldorder from testimportlayout WHERE ticountry = ? "
		                +"and tistate = ? and tidistrict = ? "
		                +"and titypeuuid = ? and tiparentuuid "+tdparentuuid;
			
			if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "getImportNextOrderValue = " + selectSQL);
			
			ResultSet rs = prepare(con, selectSQL, values.toArray()).executeQuery();
			
			if(rs.last()) {
				orderValue = rs.getInt("tifieldorder");
				orderValue++;
			}
			
		}catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), 
					e.getStackTrace());
		}
		
		return(orderValue);
	}
	
	/**
	 * Returns the test's own testtype row first, then all of its testdefinition nodes sorted by
	 * parent and then by field order. copyTest and insertImport rely on the test row coming first.
	 */
	private static PamsData getTestTree(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		Vector headerV = getHeader();
		pd.set_HEADER(headerV);
		PCLDataLink dlink = new PCLDataLink(con);
		ResultSet rs = null;
		try {
			String country = StringUtil.scrub((String)param.get("country"));
			String state = StringUtil.scrub((String)param.get("state"));
			String district = (sa.getDistrict().equals("900")) ? 
								StringUtil.scrub((String)param.get("district")) :
									sa.getDistrict();
			String ttuuid = StringUtil.scrub((String)param.get("typeuuid"));
			String sql = "select * from testtype where ttcountry = ? and ttstate = ? "
							+"and (ttdistrict = '900' or ttdistrict = ?) and ttuuid = ?";
			try{
				if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "getTestTree = " + sql);
				rs = prepare(con, sql, country, state, district, ttuuid).executeQuery();
				try{
					if(rs != null) {
						if (rs.first()){
							rs.beforeFirst();
							while(rs.next()){
								Vector rowV = loadTestRow(sa, rs);
								if(rowV.isEmpty()){}
								else {
									pd.addRow(rowV);
								}
							}
						}
					}
				}catch (Exception e){
					miscLogFile.logStackTrace(sa.getUserName(), _Class(),
							e.getMessage(), e.getStackTrace());
				}
				
				// The second query reuses rs. It matches every node of the type in the resolved
				// district or "900", whatever its parent.
				sql = "select * from testdefinition where tdcountry = ? and tdstate = ? "
						+"and (tddistrict = '900' or tddistrict = ?) "
						+"and tdtypeuuid = ? order by tdparentuuid, tdfieldorder";
				if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "getTestTree = " + sql);
				rs = prepare(con, sql, country, state, district, ttuuid).executeQuery();
				try{
					if(rs != null) {
						// There is no first() check here; beforeFirst() on an empty result leaves
						// next() false, so an empty tree yields only the test row.
						rs.beforeFirst();
						while(rs.next()){
							Vector rowV = loadNodeRow(sa, rs);
							if(rowV.isEmpty()){}
							else {
								pd.addRow(rowV);
							}
						}
					}
				}catch (Exception e2){
					miscLogFile.logStackTrace(sa.getUserName(), _Class(),
							e2.getMessage(), e2.getStackTrace());
				}
			}catch (SQLException sqlEx) {
				miscLogFile.logStackTrace(sa.getUserName(),  _Class(),
						sqlEx.getMessage(), sqlEx.getStackTrace());
			}
		}catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(),  _Class(),
					e.getMessage(), e.getStackTrace());
		} finally{
			// Only the result set that rs holds last is closed here.
			if(rs != null) try { rs.close(); rs = null; } catch(SQLException ignore) { }
		}
		return(pd);
	}
	
	/**
	 * Lists the import rows whose tiparentuuid equals param's "parentuuid", ordered by
	 * tifieldorder. Because the head is its own parent and has order -1, it comes back first,
	 * followed by its nodes.
	 */
	private static PamsData getImportTree(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		Vector headerV = getImportHeader();
		pd.set_HEADER(headerV);
		PCLDataLink dlink = new PCLDataLink(con);
		ResultSet rs = null;
		try {
			String country = StringUtil.scrub((String)param.get("country"));
			String state = StringUtil.scrub((String)param.get("state"));
			String district = (sa.getDistrict().equals("900")) ? 
								StringUtil.scrub((String)param.get("district")) :
									sa.getDistrict();
			String titypeuuid = StringUtil.scrub((String)param.get("typeuuid"));
			String tiparentuuid = StringUtil.scrub((String)param.get("parentuuid"));
			String sql = "select * from testimportlayout where ticountry = ? and tistate = ? "
							+"and (tidistrict = '900' or tidistrict = ?) and titypeuuid = ? "
							+"and tiparentuuid = ? order by tifieldorder";
			try{
				if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "getImportTree = " + sql);
				rs = prepare(con, sql, country, state, district, titypeuuid, tiparentuuid).executeQuery();
				try{
					if(rs != null) {
						if (rs.first()){
							rs.beforeFirst();
							while(rs.next()){
								Vector rowV = loadImportRow(sa, rs);
								if(rowV.isEmpty()){}
								else {
									pd.addRow(rowV);
								}
							}
						}
					}
				}catch (Exception e){
					miscLogFile.logStackTrace(sa.getUserName(), _Class(),
							e.getMessage(), e.getStackTrace());
				}
			}catch (SQLException sqlEx) {
				miscLogFile.logStackTrace(sa.getUserName(),  _Class(),
						sqlEx.getMessage(), sqlEx.getStackTrace());
			}
		}catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(),  _Class(),
					e.getMessage(), e.getStackTrace());
		} finally{
			if(rs != null) try { rs.close(); rs = null; } catch(SQLException ignore) { }
		}
		return(pd);
	}
	
	/**
	 * Maps one testimportlayout row to the 28 positions of getImportHeader. Positions the table
	 * does not supply are filled with fixed values, and the description is used again as the
	 * tooltip.
	 */
	private static Vector loadImportRow(secAdd sa, ResultSet rs) {

		Vector rowV = new Vector();
		try{
			rowV.addElement(StringUtil.scrub(rs.getString("recnum")));				//recnum		0
			rowV.addElement(StringUtil.scrub(rs.getString("ticountry")));			//country		1
			rowV.addElement(StringUtil.scrub(rs.getString("tistate")));				//state			2
			rowV.addElement(StringUtil.scrub(rs.getString("tidistrict")));			//district		3
			rowV.addElement(StringUtil.scrub(rs.getString("tilabel")));				//label			4
			rowV.addElement("0");													//labelwidth	5
			rowV.addElement(StringUtil.scrub(rs.getString("tiversion")));			//version		6	
			rowV.addElement(StringUtil.scrub(rs.getString("tidescription")));		//description	7
			rowV.addElement(StringUtil.scrub(rs.getString("tidescription")));		//tooltip		8
			rowV.addElement(StringUtil.scrub(rs.getString("titypeuuid")));			//typeuuid		9
			rowV.addElement(StringUtil.scrub(rs.getString("tidefinitionuuid")));		//definitionuuid 10
			rowV.addElement(StringUtil.scrub(rs.getString("tiuuid")));				//uuid			11
			rowV.addElement(StringUtil.scrub(rs.getString("tiparentuuid")));		//parentuuid	12
			rowV.addElement(StringUtil.scrub(rs.getString("tifieldorder")));		//order			13
			rowV.addElement("0");													//length		14
			rowV.addElement("");													//format		15			
			rowV.addElement("");													//value			16
			rowV.addElement("grtheme1cell");										//color			17
			rowV.addElement(StringUtil.scrub(rs.getString("tistartrow")));			//startrow		18
			rowV.addElement(StringUtil.scrub(rs.getString("tifiletype")));			//filetype		19
			rowV.addElement(StringUtil.scrub(rs.getString("tifieldtype")));			//fieldtype		20
			rowV.addElement(StringUtil.scrub(rs.getString("tifieldtypeformat")));	//fieldtypeformat	21
			rowV.addElement(StringUtil.scrub(rs.getString("tidelimiter")));			//delimiter		22
			rowV.addElement(StringUtil.scrub(rs.getString("tistudentlink")));		//studentlink	23
			rowV.addElement(StringUtil.scrub(rs.getString("tistartpos")));			//startpos		24
			rowV.addElement(StringUtil.scrub(rs.getString("tiendpos")));			//endpos		25
			rowV.addElement(StringUtil.scrub(rs.getString("ticolumnpos")));			//columnpos		26
			rowV.addElement(StringUtil.scrub(rs.getString("titranslation")));		//translation	27
		}catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), 
					e.getStackTrace());
		}
		
		return(rowV);
	}
	
	/**
	 * Maps a testtype row to the 20 positions of getHeader. typeuuid, uuid and parentuuid all hold
	 * ttuuid, so the test row reads as its own parent. saveNodeData and deleteNode detect a test
	 * by checking uuid == typeuuid.
	 */
	private static Vector loadTestRow(secAdd sa, ResultSet rs) {

		Vector rowV = new Vector();
		try{
			rowV.addElement(StringUtil.scrub(rs.getString("recnum")));			//recnum
			rowV.addElement(StringUtil.scrub(rs.getString("ttcountry")));		//country
			rowV.addElement(StringUtil.scrub(rs.getString("ttstate")));			//state
			rowV.addElement(StringUtil.scrub(rs.getString("ttdistrict")));		//district
			rowV.addElement(StringUtil.scrub(rs.getString("ttlabel")));			//label
			rowV.addElement("0");												//labelwidth
			rowV.addElement(StringUtil.scrub(rs.getString("ttversion")));		//version	
			rowV.addElement(StringUtil.scrub(rs.getString("ttdescription")));	//description
			rowV.addElement(StringUtil.scrub(rs.getString("ttdescription")));	//tooltip
			rowV.addElement(StringUtil.scrub(rs.getString("ttuuid")));			//typeuuid
			rowV.addElement(StringUtil.scrub(rs.getString("ttuuid")));			//uuid
			rowV.addElement(StringUtil.scrub(rs.getString("ttuuid")));			//parentuuid
			rowV.addElement("0");												//order
			rowV.addElement("0");												//length
			rowV.addElement("String");											//format
			rowV.addElement("");												//value
			rowV.addElement("grtheme1cell");									//color
			// getBoolean returns false for SQL NULL, so a test without a stored flag shows false.
			rowV.addElement(rs.getBoolean("ttdisplaySPC"));						//displaySPC
			rowV.addElement(rs.getBoolean("ttdisplaySTA"));						//displaySTA
			rowV.addElement("");												//group
		}catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), 
					e.getStackTrace());
		}
		
		return(rowV);
	}
	
	/**
	 * Maps a testdefinition row to the same 20 positions as loadTestRow. Version is always blank
	 * because nodes have no version.
	 */
	private static Vector loadNodeRow(secAdd sa, ResultSet rs) {
		
		Vector rowV = new Vector();
		try{
			rowV.addElement(StringUtil.scrub(rs.getString("recnum")));			//recnum
			rowV.addElement(StringUtil.scrub(rs.getString("tdcountry")));		//country
			rowV.addElement(StringUtil.scrub(rs.getString("tdstate")));			//state
			rowV.addElement(StringUtil.scrub(rs.getString("tddistrict")));		//district
			rowV.addElement(StringUtil.scrub(rs.getString("tdlabel")));			//label
			rowV.addElement(StringUtil.scrub(rs.getString("tdlabelwidth")));	//labelwidth
			rowV.addElement("");												//version	
			rowV.addElement(StringUtil.scrub(rs.getString("tddescription")));	//description
			rowV.addElement(StringUtil.scrub(rs.getString("tdtooltip")));		//tooltip
			rowV.addElement(StringUtil.scrub(rs.getString("tdtypeuuid")));		//typeuuid
			rowV.addElement(StringUtil.scrub(rs.getString("tduuid")));			//uuid
			rowV.addElement(StringUtil.scrub(rs.getString("tdparentuuid")));	//parentuuid
			rowV.addElement(StringUtil.scrub(rs.getString("tdfieldorder")));	//order
			rowV.addElement(StringUtil.scrub(rs.getString("tdfieldlength")));	//length
			rowV.addElement(StringUtil.scrub(rs.getString("tdfieldformat")));	//format
			rowV.addElement(StringUtil.scrub(rs.getString("tdfieldvalue")));	//value
			String fieldcolor = StringUtil.scrub(rs.getString("tdfieldcolor"));
			// A node stored without a color gets the same default that test rows use.
			if(fieldcolor.isEmpty()) fieldcolor = "grtheme1cell";
			rowV.addElement(fieldcolor);
			rowV.addElement(rs.getBoolean("tddisplaySPC"));						//displaySPC
			rowV.addElement(rs.getBoolean("tddisplaySTA"));						//displaySTA
			rowV.addElement(StringUtil.scrub(rs.getString("tdgroup")));			//group
		}catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), 
					e.getStackTrace());
		}
		
		return(rowV);
	}
	
	/**
	 * Creates a new import layout from the test's tree: one testimportlayout row per tree row. The
	 * first row becomes the head and every row gets the head's uuid as its parent, so the layout
	 * is one flat level. Returns the new layout's rows, or a message row on failure.
	 */
	private static PamsData insertImport(Connection con, HashMap param,
			secAdd sa) {

		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		Vector headerV = new Vector();
		headerV.add("result");
		pd.set_HEADER(headerV);
		
		Vector rowV = null;
		String _USER_IP = "";
		try{
			// If "_USER_IP" is missing, this yields null, which prepare binds as SQL NULL. A
			// non-String value throws, is caught, and leaves "".
			_USER_IP = (String)param.get("_USER_IP");
		}catch(Exception e){}
		
		PamsData testTree = getTestTree(con, param, sa);
		try {
			testTree.beforeFirst();
			boolean isFirst = true;
			String startrow = "";
			// One uuid is generated per layout and is used both as the head's own uuid and as the
			// parent of every row.
			String parentuuid = UUID.randomUUID().toString();
			while(testTree.next()) {
				
				//data prep
				String country = StringUtil.scrub(testTree.getString("country"));
				String state = StringUtil.scrub(testTree.getString("state"));
				String district = (sa.getDistrict().equals("900")) ? 
									StringUtil.scrub((String)param.get("district")) :
										sa.getDistrict();
				String label = StringUtil.scrub(testTree.getString("label"));
				String tiuuid = UUID.randomUUID().toString();
				// The first tree row, which is the test row when the test exists, becomes the
				// head: it gets the fixed label, uuid equal to parentuuid, and order -1 set below.
				if(isFirst) {
					label = "New Import Definition";
					tiuuid = parentuuid;
					isFirst = false;
				}
				String description = StringUtil.scrub(testTree.getString("description"));
				String version = StringUtil.scrub(testTree.getString("version"));
				startrow = "1";
				String filetype = "delimited";
				String delimiter = "comma";
				String typeuuid = StringUtil.scrub(testTree.getString("typeuuid"));
				// Each layout row stores the uuid of the tree row that it mirrors. For the head
				// this is the test's uuid, which is what getAllImports matches on.
				String definitionuuid = StringUtil.scrub(testTree.getString("uuid"));
				// Test rows carry order "0" and nodes carry their stored order; a node with order
				// "3" keeps "3". A blank order becomes "0", and the head is forced to "-1" so it
				// sorts first.
				String fieldorder = StringUtil.scrub(testTree.getString("order"));
				if(fieldorder.isEmpty()) fieldorder = "0";
				if(parentuuid.equals(tiuuid)) fieldorder = "-1";
				String fieldtype = "text";
				
				//Construct our sql statement
				String createSQL = "INSERT INTO testimportlayout ( ticountry, tistate, tidistrict, tilabel, "
						+"tidescription, tiversion, tistartrow, tifiletype, tidelimiter, tiuuid, titypeuuid, "
						+"tidefinitionuuid, tiparentuuid, tifieldorder, tifieldtype,  ticreatewho, "
						+"ticreateip, ticreatedate, tichangewho, tichangeip, tichangedate ) VALUES ( "
						+"?, ?, ?, ?, ?, "
						+"?, ?, ?, ?, ?, "
						+"?, ?, ?, ?, "
						+"?, ?, ?, (SELECT CURRENT_DATE), "
						+"?, ?, (SELECT CURRENT_DATE))";
	
				if(debug()) miscLogFile.log(sa.getUserName(), _Class(), 
						"insertImport = " + createSQL);
				
				//Execute the SQL
				runUpdate(con, createSQL, country, state, district, label, description,
						version, startrow, filetype, delimiter, tiuuid,
						typeuuid, definitionuuid, parentuuid, fieldorder,
						fieldtype, sa.getUserName(), _USER_IP,
						sa.getUserName(), _USER_IP);
			}
			
			// Puts the new head uuid into the caller's map so that getImportTree, here and in any
			// later read with the same map, returns this layout.
			param.put("parentuuid", parentuuid);
			pd = getImportTree(con,param,sa);
			
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(),
					e.getMessage(), e.getStackTrace());
			rowV = new Vector();
			rowV.add(e.getMessage());
			try {
				pd.addRow(rowV);
			}catch(Exception e2){
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), 
						e2.getMessage(), e2.getStackTrace());
			}
		}
		return(pd);
	}
	
	/**
	 * Inserts one testtype row with a new uuid and returns its tree, which holds only the test row
	 * because a new test has no nodes.
	 */
	private static PamsData insertTest(Connection con, HashMap param,
			secAdd sa) {

		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		Vector headerV = new Vector();
		headerV.add("result");
		pd.set_HEADER(headerV);
		
		Vector rowV = null;
		String _USER_IP = "";
		try{
			_USER_IP = (String)param.get("_USER_IP");
		}catch(Exception e){}
		
		try {
			//data prep
			String country = StringUtil.scrub((String)param.get("country"));
			String state = StringUtil.scrub((String)param.get("state"));
			String district = (sa.getDistrict().equals("900")) ? 
								StringUtil.scrub((String)param.get("district")) :
									sa.getDistrict();
			// label, description and version are removed from param, so a later method that reads
			// the same map sees them as absent.
			String label = StringUtil.scrub((String)param.remove("label"));
			String description = StringUtil.scrub((String)param.remove("description"));
			String version = StringUtil.scrub((String)param.remove("version"));
			
			String uuid = UUID.randomUUID().toString();
			
			//Construct our sql statement
			String createSQL = "INSERT INTO testtype ( ttcountry, ttstate, ttdistrict, "
					+"ttlabel, ttdescription, ttversion, ttuuid, ttcreatewho, "
					+"ttcreateip, ttcreatedate, ttchangewho, ttchangeip, ttchangedate ) VALUES ( "
					+"?, ?, ?, ?, ?, "
					+"?, ?, ?, ?, "
					+"(SELECT CURRENT_DATE), ?, ?, (SELECT CURRENT_DATE))";

			if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
					"insertTest = " + createSQL);
			
			//Execute the SQL
			runUpdate(con, createSQL, country, state, district, label, description,
					version, uuid, sa.getUserName(), _USER_IP,
					sa.getUserName(), _USER_IP);
			
			// Puts the new uuid into the caller's map as "typeuuid", so the tree read here and
			// getData's follow-up reads refer to the new test.
			param.put("typeuuid", uuid);
			pd = getTestTree(con,param,sa);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(),
					e.getMessage(), e.getStackTrace());
			rowV = new Vector();
			rowV.add(e.getMessage());
			try {
				pd.addRow(rowV);
			}catch(Exception e2){
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), 
						e2.getMessage(), e2.getStackTrace());
			}			
		}
		return(pd);
	}
	
	/**
	 * Creates a new test with the request's label, description, version and flags, then copies
	 * every node of the source test, which is named by param's "typeuuid", under the new test.
	 * Returns the new test's tree or a message row.
	 */
	private static PamsData copyTest(Connection con, HashMap param,
			secAdd sa) {

		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		Vector headerV = new Vector();
		headerV.add("result");
		pd.set_HEADER(headerV);
		
		Vector rowV = null;
		String _USER_IP = "";
		try{
			_USER_IP = (String)param.get("_USER_IP");
		}catch(Exception e){}
		
		try {
			//data prep
			String country = StringUtil.scrub((String)param.get("country"));
			String state = StringUtil.scrub((String)param.get("state"));
			String district = (sa.getDistrict().equals("900")) ? 
								StringUtil.scrub((String)param.get("district")) :
									sa.getDistrict();
			boolean displaySPC = false;
			boolean displaySTA = false;
			try {
				if(param.get("displaySPC") != null) {
					// The value must be a Boolean. Any other type throws a ClassCastException,
					// which is caught and gives false; remove() runs before the cast, so the key
					// is gone either way.
					displaySPC = (Boolean)param.remove("displaySPC");
				} else {
					displaySPC = false;
				}
			} catch(Exception e) {
				displaySPC = false;
			}
			try {
				if(param.get("displaySTA") != null) {
					displaySTA = (Boolean)param.remove("displaySTA");
				} else {
					displaySTA = false;
				}
			} catch(Exception e) {
				displaySTA = false;
			}
			
			//get the original tree data before applying new data and then adding to the new test tree
			PamsData originalPD = getTestTree(con,param,sa);
			originalPD.first();
			String label = StringUtil.scrub((String)param.remove("label"));
			String description = StringUtil.scrub((String)param.remove("description"));
			String version = StringUtil.scrub((String)param.remove("version"));
			
			String uuid = UUID.randomUUID().toString();
			
			//Construct our sql statement
			String createSQL = "INSERT INTO testtype ( ttcountry, ttstate, ttdistrict, "
					+"ttlabel, ttdescription, ttdisplaySPC, ttdisplaySTA, ttversion, ttuuid, ttcreatewho, "
					+"ttcreateip, ttcreatedate, ttchangewho, ttchangeip, ttchangedate ) VALUES ( "
					+"?, ?, ?, ?, ?, "
					+"?, ?, "
					+"?, ?, ?, ?, "
					+"(SELECT CURRENT_DATE), ?, ?, (SELECT CURRENT_DATE))";

			if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
					"copyTest = " + createSQL);
			
			//Execute the SQL
			runUpdate(con, createSQL, country, state, district, label, description,
					displaySPC, displaySTA,
					version, uuid, sa.getUserName(), _USER_IP,
					sa.getUserName(), _USER_IP);
			
			// Each node is copied through insertNode with a fresh map. Because parentuuid is set
			// to the new test's uuid, every copied node becomes a direct child of the new test and
			// gets a new uuid inside insertNode.
			while(originalPD.next()) {
				HashMap map = new HashMap();
				map.put("_USER_IP", _USER_IP);
				map.put("country", country);
				map.put("state", state);
				map.put("district", district);
				map.put("typeuuid", uuid);
				map.put("label",originalPD.getString("label"));
				map.put("labelwidth",originalPD.getString("labelwidth"));
				map.put("description",originalPD.getString("description"));
				map.put("parentuuid",uuid);
				map.put("tooltip",originalPD.getString("tooltip"));
				// The stored order is passed on, so insertNode uses it as is and does not compute
				// a next order value.
				map.put("order",originalPD.getString("order"));
				map.put("length",originalPD.getString("length"));
				map.put("fieldcolor",originalPD.getString("fieldcolor"));
				map.put("fieldformat",originalPD.getString("fieldformat"));
				map.put("fieldvalue",originalPD.getString("fieldvalue"));
				map.put("displaySPC",(Boolean)originalPD.getObject("displaySPC"));
				map.put("displaySTA",(Boolean)originalPD.getObject("displaySTA"));
				map.put("group",originalPD.getString("group"));
				insertNode(con,map,sa);
			}
			
			// Switches the caller's map to the new test so that the returned tree and getData's
			// list refer to the copy.
			param.put("typeuuid", uuid);
			pd = getTestTree(con,param,sa);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(),
					e.getMessage(), e.getStackTrace());
			rowV = new Vector();
			rowV.add(e.getMessage());
			try {
				pd.addRow(rowV);
			}catch(Exception e2){
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), 
						e2.getMessage(), e2.getStackTrace());
			}			
		}
		
		return(pd);
	}
	
	/**
	 * Sets tistudentlink on a single import row. The row is chosen by matching tiuuid against the
	 * request's "parentuuid", which for a layout is its head, with an exact district match.
	 * Returns an empty PamsData on success or one message row.
	 */
	private static PamsData updateStudentLink(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		Vector rowV = null;
		Vector headerV = new Vector();
		headerV.add("error");
		pd.set_HEADER(headerV);
		
		String _USER_IP = "";
		try{
			_USER_IP = (String)param.get("_USER_IP");
		}catch(Exception e){}
		
		try {
			String country = StringUtil.scrub((String)param.get("country"));
			String state = StringUtil.scrub((String)param.get("state"));
			String district = (sa.getDistrict().equals("900")) ? 
								StringUtil.scrub((String)param.get("district")) :
									sa.getDistrict();
			String titypeuuid = StringUtil.scrub((String)param.get("typeuuid"));
			String tiuuid = StringUtil.scrub((String)param.get("parentuuid"));
			// A missing "studentlink" stores an empty string rather than leaving the column
			// unchanged.
			String studentlink = formatData(param.remove("studentlink"), "");
			
			//Construct our sql statement
			String createSQL = "UPDATE testimportlayout SET tistudentlink = ?, "
					+"tichangewho = ?, tichangeip = ?, "
					+"tichangedate  = (SELECT CURRENT_DATE) "
					+"WHERE ticountry = ? and tistate = ? "
					+"and tidistrict = ? and  titypeuuid = ? "
					+"and tiuuid = ? ";
			
			if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
				"updateStudentLink = " + createSQL);
			
			//Execute the SQL
			runUpdate(con, createSQL, studentlink, sa.getUserName(), _USER_IP,
					country, state, district, titypeuuid, tiuuid);
		} catch (Exception e) {
		
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(),
					e.getStackTrace());
			rowV = new Vector();
			rowV.add("e000639 syTestDefinitionLogic.updateStudentLink(): " + e.getMessage());
			try {
				pd.addRow(rowV);
			}catch(Exception e2){
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), 
						e2.getMessage(), e2.getStackTrace());
			}
		}
		
		return (pd);
	}
	
	/**
	 * Updates the label, description, flags and version of one testtype row found by ttuuid with
	 * an exact district match. saveNodeData routes here when uuid equals typeuuid.
	 */
	private static PamsData updateTest(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		Vector rowV = null;
		Vector headerV = new Vector();
		headerV.add("error");
		pd.set_HEADER(headerV);
		
		String _USER_IP = "";
		try{
			_USER_IP = (String)param.get("_USER_IP");
		}catch(Exception e){}
		
		try {
			String country = StringUtil.scrub((String)param.get("country"));
			String state = StringUtil.scrub((String)param.get("state"));
			String district = (sa.getDistrict().equals("900")) ? 
								StringUtil.scrub((String)param.get("district")) :
									sa.getDistrict();
			String label = StringUtil.scrub((String)param.remove("label"));
			String description = StringUtil.scrub((String)param.remove("description"));
			String version = StringUtil.scrub((String)param.remove("version"));
			
			String ttuuid = StringUtil.scrub((String)param.get("typeuuid"));
			
			// Both flags default to false, so an update that omits displaySPC or displaySTA clears
			// the stored flag.
			boolean displaySPC = false;
			boolean displaySTA = false;
			try {
				if(param.get("displaySPC") != null) {
					displaySPC = (Boolean)param.remove("displaySPC");
				} else {
					displaySPC = false;
				}
			} catch(Exception e) {
				displaySPC = false;
			}
			try {
				if(param.get("displaySTA") != null) {
					displaySTA = (Boolean)param.remove("displaySTA");
				} else {
					displaySTA = false;
				}
			} catch(Exception e) {
				displaySTA = false;
			}
			
			//Construct our sql statement
			String createSQL = "UPDATE testtype SET ttlabel = ?, "
					+"ttdescription = ?, "
					+"ttdisplayspc = ?, "
					+"ttdisplaysta = ?, "
					+"ttversion = ?, "
					+"ttchangewho = ?, ttchangeip = ?, "
					+"ttchangedate  = (SELECT CURRENT_DATE) "
					+"WHERE ttcountry = ? and ttstate = ? "
					+"and ttdistrict = ? and  ttuuid = ?";
			
			if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
				"updateTest = " + createSQL);
			
			//Execute the SQL
			runUpdate(con, createSQL, label, description, displaySPC, displaySTA, version,
					sa.getUserName(), _USER_IP, country, state, district, ttuuid);
		} catch (Exception e) {
		
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(),
					e.getStackTrace());
			rowV = new Vector();
			rowV.add("e000639 syTestDefinitionLogic.updateTest(): " + e.getMessage());
			try {
				pd.addRow(rowV);
			}catch(Exception e2){
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), 
						e2.getMessage(), e2.getStackTrace());
			}
		}
		
		return (pd);
	}
	
	/**
	 * Chooses the write for the definition tree. For example, typeuuid "T" with uuid "T" updates
	 * test T; an empty uuid inserts a new node; uuid "N" updates node N. A missing or non-String
	 * key leaves "" through the empty catches.
	 */
	private static PamsData saveNodeData(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		String testUUID = "";
		String nodeUUID = "";
		try{
			// The fully qualified scrub here belongs to a different class than the StringUtil
			// imported at the top.
			testUUID = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)param.get("typeuuid"));
		}catch(Exception e){}
		
		try{
			nodeUUID = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)param.get("uuid"));
		}catch(Exception e){}
		
		// The non-empty check keeps a request with both values empty from being treated as a test
		// update.
		if(testUUID.equals(nodeUUID) && !nodeUUID.equals("")) {
			// Update test if the two are the same
			pd = updateTest(con, param, sa);
		} else {
			if(nodeUUID.equals("")) {
				// Add new definition node if there is no uuid
				pd = insertNode(con, param, sa);
			} else {
				// Update definition node if there is a uuid
				pd = updateNode(con, param, sa);
			}
		}
			
		return(pd);
	}
	
	/**
	 * Inserts an import row when "uuid" is empty and updates the row with that uuid otherwise.
	 */
	private static PamsData saveImportNodeData(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		String nodeUUID = "";
		
		try{
			nodeUUID = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)param.get("uuid"));
		}catch(Exception e){}
		
		if(nodeUUID.equals("")) {
			// Add new definition node if there is no uuid
			pd = insertImportNode(con, param, sa);
		} else {
			// Update definition node if there is a uuid
			pd = updateImportNode(con, param, sa);
		}
		
		return(pd);
	}
	
	/**
	 * Adds one import row under param's "parentuuid" with a new uuid, which also becomes its
	 * definition uuid. Layout fields are taken from param with defaults and removed from the map.
	 * Returns an empty PamsData on success or a message row.
	 */
	private static PamsData insertImportNode(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		Vector rowV = null;
		Vector headerV = new Vector();
		headerV.add("error");
		pd.set_HEADER(headerV);
		
		try{
			
			String _USER_IP = "";
			try{
				_USER_IP = (String)param.get("_USER_IP");
			}catch(Exception e){}
			
			String country = StringUtil.scrub((String)param.get("country"));
			String state = StringUtil.scrub((String)param.get("state"));
			String district = (sa.getDistrict().equals("900")) ? 
								StringUtil.scrub((String)param.get("district")) :
									sa.getDistrict();
			String label = StringUtil.scrub((String)param.remove("label"));
			String version = StringUtil.scrub((String)param.remove("version"));
			String description = StringUtil.scrub((String)param.remove("description"));
			String uuid = UUID.randomUUID().toString();
			String definitionuuid = uuid;
			String parentuuid = formatData(param.get("parentuuid"), "");
			String typeuuid =  formatData(param.get("typeuuid"), "");
			
			String orderStr = formatData(param.remove("order"), "");
			// formatIntData always returns digits that parse, so parseInt here does not throw.
			// When order is blank, the next order value is computed from the siblings instead.
			int order = (orderStr.isEmpty()) ? getImportNextOrderValue(con, param, sa) : 
				Integer.parseInt(formatIntData(orderStr, "0")); 
			// The order is raised once more here. A head-only layout gives 0 from
			// getImportNextOrderValue and ends at 1; siblings up to 3 give 4 and end at 5; an
			// explicit "2" becomes 3. A negative value becomes 0.
			order = (order < 0) ? 0 : ++order;
			
			String startrow = formatIntData(param.remove("startrow"), "0");
			String filetype = formatData(param.remove("filetype"), "delimited");
			String delimiter = formatData(param.remove("delimiter"), "comma");
			String fieldtype = formatData(param.remove("fieldtype"), "text");
			// formatData falls back only when the key is absent, so this covers a value that is
			// present but comes out empty.
			if(fieldtype.isEmpty()) fieldtype = "text";
			String fieldtypeformat = formatData(param.remove("fieldtypeformat"), "");
			String startpos = formatIntData(param.remove("startpos"), "0");
			String endpos = formatIntData(param.remove("endpos"), "0");
			String columnpos = formatIntData(param.remove("columnpos"), "0");
			String translation = formatData(param.remove("translation"), "");		
			
			if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
				"uuid = "+uuid+" parentuuid = "+parentuuid+" typeuuid = "+typeuuid);
			
			//Construct our sql statement
			String createSQL = "INSERT INTO testimportlayout ( ticountry, tistate, tidistrict, "
					+"tilabel, tiversion, tidescription, tistartrow, tiuuid, titypeuuid, "
					+"tiparentuuid, tidefinitionuuid, tifieldorder, tifiletype, "
					+"tidelimiter, tifieldtype, tifieldtypeformat, tistartpos, tiendpos, "
					+"ticolumnpos, titranslation, ticreatewho, "
					+"ticreateip, ticreatedate, tichangewho, tichangeip, tichangedate ) VALUES ( "
					+"?, ?, ?, ?, ?, ?, "
					+"?, ?, ?, ?, "
					+"?, ";
			createSQL = createSQL + "?, ?"
					+", ?, ?"
					+", ?, "
					+"?, ?, ?, ?, "
					+"?, ?"
					+", (SELECT CURRENT_DATE), ?, ?"
					+", (SELECT CURRENT_DATE))";

			if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
					"insertImportNode = " + createSQL);
			
			//Execute the SQL
			runUpdate(con, createSQL, country, state, district, label, version, description,
					startrow, uuid, typeuuid, parentuuid,
					definitionuuid, order, filetype, delimiter, fieldtype,
					fieldtypeformat, startpos, endpos, columnpos, translation,
					sa.getUserName(), _USER_IP, sa.getUserName(), _USER_IP);
		} catch (Exception e) {
		
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(),
					e.getStackTrace());
			rowV = new Vector();
			rowV.add("e000639 syTestDefinitionLogic.insertImportNode(): " + e.getMessage());
			try {
				pd.addRow(rowV);
			}catch(Exception e2){
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), 
						e2.getMessage(), e2.getStackTrace());
			}
		}		
			
		return(pd);
	}
	
	/**
	 * Inserts one testdefinition node with a new uuid. Its fields come from param with defaults
	 * and are removed from the map, while parentuuid and typeuuid are only read. Returns an empty
	 * PamsData on success or a message row.
	 */
	private static PamsData insertNode(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		Vector rowV = null;
		Vector headerV = new Vector();
		headerV.add("error");
		pd.set_HEADER(headerV);
		
		try{
			
			String _USER_IP = "";
			try{
				_USER_IP = (String)param.get("_USER_IP");
			}catch(Exception e){}
			
			String country = StringUtil.scrub((String)param.get("country"));
			String state = StringUtil.scrub((String)param.get("state"));
			String district = (sa.getDistrict().equals("900")) ? 
								StringUtil.scrub((String)param.get("district")) :
									sa.getDistrict();
			String label = StringUtil.scrub((String)param.remove("label"));
			String labelwidth = StringUtil.scrub((String)param.remove("labelwidth"));
			// An empty label width is stored as "0" rather than an empty string.
			if(labelwidth.equals("")) labelwidth = "0";
			String description = StringUtil.scrub((String)param.remove("description"));
			String uuid = UUID.randomUUID().toString();
			String parentuuid = formatData(param.get("parentuuid"), "");
			String typeuuid =  formatData(param.get("typeuuid"), "");
			String tooltip = formatData(param.remove("tooltip"), "");
			
			String orderStr = formatData(param.remove("order"), "");
			// A blank order asks getNextOrderValue, which reads the same "parentuuid" and
			// "typeuuid" from param, so the node goes after its last sibling. An explicit order is
			// stored as given.
			int order = (orderStr.isEmpty()) ?
								getNextOrderValue(con, param, sa) : 
									Integer.parseInt(formatIntData(orderStr, "0")); 
			
			String length = formatData(param.remove("length"), "0");
			if(length.equals("")) length = "0";
			String fieldcolor = formatData(param.remove("fieldcolor"), "grtheme1cell");
			if(fieldcolor.equals("")) fieldcolor = "grtheme1cell";
			String fieldformat =  formatData(param.remove("fieldformat"), "String");
			if(fieldformat.equals("")) fieldformat = "String";
			String fieldvalue = formatData(param.remove("fieldvalue"), "");
			
			boolean displaySPC = false;
			boolean displaySTA = false;
			try {
				if(param.get("displaySPC") != null) {
					displaySPC = (Boolean)param.remove("displaySPC");
				} else {
					displaySPC = false;
				}
			} catch(Exception e) {
				displaySPC = false;
			}
			try {
				if(param.get("displaySTA") != null) {
					displaySTA = (Boolean)param.remove("displaySTA");
				} else {
					displaySTA = false;
				}
			} catch(Exception e) {
				displaySTA = false;
			}
			
			String group = formatData(param.remove("group"), "");

			if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
				"uuid = "+uuid+" parentuuid = "+parentuuid+" typeuuid = "+typeuuid);
			
			//Construct our sql statement
			String createSQL = "INSERT INTO testdefinition ( tdcountry, tdstate, tddistrict, "
					+"tdlabel, tdlabelwidth, tddescription, tdtooltip, tduuid, "
					+"tdtypeuuid, tdparentuuid, tdfieldorder, tdfieldlength, tdfieldcolor, "
					+"tdfieldformat, tdfieldvalue, tddisplayspc, tddisplaysta, "
					+"tdgroup, tdcreatewho, "
					+"tdcreateip, tdcreatedate, tdchangewho, tdchangeip, tdchangedate ) VALUES ( "
					+"?, ?, ?, ?, ?, ?, "
					+"?, ?, ?, ";
			// Bind values are collected alongside the SQL so that a null parent, written as a
			// literal, drops exactly one value.
			Vector values = new Vector(Arrays.asList(new Object[] {country, state, district,
					label, labelwidth, description, tooltip, uuid, typeuuid}));
			
			// For example, with a parent the statement binds 9 + 1 + 12 = 22 values; without one
			// it writes "null" and binds 21.
			if(parentuuid == null || parentuuid.equals("")) {
				createSQL = createSQL + "null, ";
			} else {
				createSQL = createSQL + "?, ";
				values.add(parentuuid);
			}
			
			createSQL = createSQL + "?, ?"
						+", ?, ?"
						+", ?"
						+", ?, ?"
						+", ?, "
						+"?, ?"
						+", (SELECT CURRENT_DATE), "
						+"?, ?"
						+", (SELECT CURRENT_DATE))";
			// These 12 values must match the 12 placeholders appended just above, in the same
			// order.
			values.addAll(Arrays.asList(new Object[] {order, length, fieldcolor, fieldformat,
					fieldvalue, displaySPC, displaySTA, group,
					sa.getUserName(), _USER_IP, sa.getUserName(), _USER_IP}));

			if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
					"insertNode = " + createSQL);
			
			//Execute the SQL
			runUpdate(con, createSQL, values.toArray());
		} catch (Exception e) {
		
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(),
					e.getStackTrace());
			rowV = new Vector();
			rowV.add("e000639 syTestDefinitionLogic.insertNode(): " + e.getMessage());
			try {
				pd.addRow(rowV);
			}catch(Exception e2){
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), 
						e2.getMessage(), e2.getStackTrace());
			}
		}		
			
		return(pd);
	}

	/**
	 * Moves import row "recnum" under "dropOnparentuuid" at the position from "order", then
	 * renumbers its new siblings around it and, if the parent changed, closes the gap left under
	 * the old parent. Returns an empty PamsData on success or a message row.
	 */
	private static PamsData reorderImportNodes(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		Vector rowV = null;
		Vector headerV = new Vector();
		headerV.add("error");
		pd.set_HEADER(headerV);
		
		try{
		
			String country = StringUtil.scrub((String)param.get("country"));
			String state = StringUtil.scrub((String)param.get("state"));
			String district = (sa.getDistrict().equals("900")) ? 
								StringUtil.scrub((String)param.get("district")) :
									sa.getDistrict();
			String recnum = formatData(param.get("recnum"), "");
			String uuid = formatData(param.get("uuid"), "");
			String parentuuid = formatData(param.get("parentuuid"), "");
			String dropOnparentuuid = formatData(param.remove("dropOnparentuuid"), "");
			String typeuuid =  formatData(param.get("typeuuid"), "");	
			// The order from the front end is raised by one, so "1" becomes position 2. A blank or
			// unparsable order gives 1.
			String order = formatData(param.remove("order"), "1");
			if(order.equals("")) order = "1";
			int orderInt;
			try{
				orderInt = Integer.parseInt(order);
				orderInt++;
			}catch(NumberFormatException nfe){
				orderInt = 1;
			}

			if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
					"uuid = "+uuid+" parentuuid = "+parentuuid+" "
							+"dropOnparentuuid = "+dropOnparentuuid+" order = "+orderInt);
			
			//First update the node to the new order and parent
			updateImportNodeOrder(con, sa, district, dropOnparentuuid, recnum, orderInt);
			 
			// Get all the children of the new parent (dropOnparentuuid)
			HashMap map = new HashMap();
			map.put("country", country);
			map.put("state", state);
			map.put("district", district);
			map.put("typeuuid", typeuuid);
			map.put("parentuuid", dropOnparentuuid);
			// getImportChildren leaves out the head row, which is its own parent, so the head
			// keeps its -1 order.
			PamsData newParentChildren = getImportChildren(con, map, sa);
			newParentChildren.beforeFirst();
			int current = 0;
			// Siblings are numbered 1, 2, 3 and the moved row's slot is skipped. For example, with
			// a(1), b(2), c(3) and a row moved in with order "1", orderInt is 2 and the result is
			// a=1, moved=2, b=3, c=4, whichever of the tied rows comes first.
			while(newParentChildren.next()) {
				current++;
				String sibling = newParentChildren.getString("recnum");
				if(sibling.equals(recnum)) {
					// Force the order to match the call coming from the front end
					// This makes sure the order sent by the front end is correct and
					// can override the order returned from the back end
					// also skip and don't increment current
					updateImportNodeOrder(con, sa, district, dropOnparentuuid, recnum, orderInt);
					// The moved row takes no slot of its own in the count, so current is stepped
					// back before the loop continues.
					current--;
					continue;
				}
				// If current is equal to the orderInt; this is our new holding value
				// And isn't the original order because we skip resetting previous value above
				if(current == orderInt) current++;
				updateImportNodeOrder(con, sa, district, dropOnparentuuid, sibling, current);
			}
			
			// Only when the row changed parent are the old parent's remaining children renumbered
			// from 1. For example, 1, 2 and 4 become 1, 2 and 3.
			if(!dropOnparentuuid.equals(parentuuid)) {
				// Renumber the remaining children of the old parent (parentuuid)
				map = new HashMap();
				map.put("country", country);
				map.put("state", state);
				map.put("district", district);
				map.put("typeuuid", typeuuid);
				map.put("parentuuid", parentuuid);
				newParentChildren = getImportChildren(con, map, sa);
				current = 0;
				while(newParentChildren.next()) {
					current++;
					String record = newParentChildren.getString("recnum");
					updateImportNodeOrder(con, sa, district, parentuuid, record, current);
				}
			}
			
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(),
					e.getStackTrace());
			rowV = new Vector();
			rowV.add("e000639 syTestDefinitionLogic.reorderImportNodes(): " + e.getMessage());
			try {
				pd.addRow(rowV);
			}catch(Exception e2){
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), 
						e2.getMessage(), e2.getStackTrace());
			}
		}
		
		return (pd);	
		
	}
	
	/**
	 * Overload that takes a PCLDataLink. It builds the same parent and order update as the
	 * Connection overload, with the values written into the SQL text, and runs it through
	 * dlink.execute. Failures are logged and not passed on.
	 */
	private static void updateImportNodeOrder(PCLDataLink dlink, secAdd sa, String district, 
			String parentuuid, String recnum, int order) {
		
		String updateSQL = "UPDATE testimportlayout set ";

		if(parentuuid == null || parentuuid.equals("")) {
			updateSQL = updateSQL + " tiparentuuid = null, ";
		} else {
			updateSQL = updateSQL + " tiparentuuid = '"+parentuuid+"', ";
		}
		
		updateSQL = updateSQL + "tifieldorder = '"+order+"'"
				+"WHERE tidistrict = '"+district+"' and recnum = '"+recnum+"'";
		
		if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
				"updateImportNodeOrder = " + updateSQL);
		
		try{
		
			dlink.execute(updateSQL);
			
		}catch(SQLException e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), 
					e.getMessage(), e.getStackTrace());
		}

	}
	
	/**
	 * Sets the parent and tifieldorder of one import row found by district and recnum. An empty
	 * parent is written as SQL null with no bind value, and the values are added in placeholder
	 * order.
	 */
	private static void updateImportNodeOrder(Connection con, secAdd sa, String district, 
			String parentuuid, String recnum, int order) {
		
		String updateSQL = "UPDATE testimportlayout set ";
		Vector values = new Vector();

		if(parentuuid == null || parentuuid.equals("")) {
			updateSQL = updateSQL + " tiparentuuid = null, ";
		} else {
			updateSQL = updateSQL + " tiparentuuid = ?, ";
			values.add(parentuuid);
		}
		
		updateSQL = updateSQL + "tifieldorder = ? "
				+"WHERE tidistrict = ? and recnum = ?";
		values.add(order);
		values.add(district);
		values.add(recnum);
		
		if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
				"updateImportNodeOrder = " + updateSQL);
		
		try{
			// runUpdate closes its statement. An SQLException is logged here, so
			// reorderImportNodes goes on with the other siblings.
			runUpdate(con, updateSQL, values.toArray());
		}catch(SQLException e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), 
					e.getMessage(), e.getStackTrace());
		}
	}
	
	/**
	 * Lists the direct children of one import parent ordered by tifieldorder. It leaves out the
	 * row that is its own parent, so asking for a head's children does not return the head itself.
	 */
	private static PamsData getImportChildren(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		Vector headerV = getImportHeader();
		pd.set_HEADER(headerV);
		PCLDataLink dlink = new PCLDataLink(con);
		ResultSet rs = null;
		try {
			String country = StringUtil.scrub((String)param.get("country"));
			String state = StringUtil.scrub((String)param.get("state"));
			String district = (sa.getDistrict().equals("900")) ? 
								StringUtil.scrub((String)param.get("district")) :
									sa.getDistrict();
			String typeuuid = StringUtil.scrub((String)param.get("typeuuid"));
			String parentuuid = StringUtil.scrub((String)param.get("parentuuid"));
			String sql = "select * from testimportlayout where ticountry = ? and tistate = ? "
							+ "and (tidistrict = '900' or tidistrict = ?) "
							+ "and titypeuuid = ? and tiparentuuid = ? "
							+ "and tiparentuuid != tiuuid order by tifieldorder";
			try{
				if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "getImportChildren = " + sql);
				rs = prepare(con, sql, country, state, district, typeuuid, parentuuid).executeQuery();
				try{
					if(rs != null) {
						if (rs.first()){
							rs.beforeFirst();
							while(rs.next()){
								Vector rowV = loadImportRow(sa, rs);
								if(rowV.isEmpty()){}
								else {
									pd.addRow(rowV);
								}
							}
						}
					}
				}catch (SQLException sqlEx) {
					miscLogFile.logStackTrace(sa.getUserName(),  _Class(),
							sqlEx.getMessage(), sqlEx.getStackTrace());
				}
			}catch (SQLException sqlEx) {
				miscLogFile.logStackTrace(sa.getUserName(),  _Class(),
						sqlEx.getMessage(), sqlEx.getStackTrace());
			}
		}catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(),  _Class(),
					e.getMessage(), e.getStackTrace());
		} finally{
			if(rs != null) try { rs.close(); rs = null; } catch(SQLException ignore) { }
		}
		
		return(pd);
	}
	
	/**
	 * Applies the same move and renumbering as reorderImportNodes to testdefinition, through
	 * getChildren and updateNodeOrder. For example, moving a node away from an old parent whose
	 * remaining children have orders 2 and 5 renumbers them to 1 and 2.
	 */
	private static PamsData reorderNodes(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		Vector rowV = null;
		Vector headerV = new Vector();
		headerV.add("error");
		pd.set_HEADER(headerV);
		
		try{
		
			String country = StringUtil.scrub((String)param.get("country"));
			String state = StringUtil.scrub((String)param.get("state"));
			String district = (sa.getDistrict().equals("900")) ? 
								StringUtil.scrub((String)param.get("district")) :
									sa.getDistrict();
			String recnum = formatData(param.get("recnum"), "");
			String uuid = formatData(param.get("uuid"), "");
			String parentuuid = formatData(param.get("parentuuid"), "");
			String dropOnparentuuid = formatData(param.remove("dropOnparentuuid"), "");
			String typeuuid =  formatData(param.get("typeuuid"), "");	
			// As in the import version, the front end's order plus one is the target position, and
			// a blank or invalid value gives 1.
			String order = formatData(param.remove("order"), "1");
			if(order.equals("")) order = "1";
			int orderInt;
			try{
				orderInt = Integer.parseInt(order);
				orderInt++;
			}catch(NumberFormatException nfe){
				orderInt = 1;
			}

			if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
					"uuid = "+uuid+" parentuuid = "+parentuuid+" "
							+"dropOnparentuuid = "+dropOnparentuuid+" order = "+orderInt);
			
			//First update the node to the new order and parent
			updateNodeOrder(con, sa, district, dropOnparentuuid, recnum, orderInt);
			 
			// Get all the children of the new parent (dropOnparentuuid)
			HashMap map = new HashMap();
			map.put("country", country);
			map.put("state", state);
			map.put("district", district);
			map.put("typeuuid", typeuuid);
			map.put("parentuuid", dropOnparentuuid);
			PamsData newParentChildren = getChildren(con, map, sa);
			newParentChildren.beforeFirst();
			int current = 0;
			while(newParentChildren.next()) {
				current++;
				String sibling = newParentChildren.getString("recnum");
				if(sibling.equals(recnum)) {
					// Force the order to match the call coming from the front end
					// This makes sure the order sent by the front end is correct and
					// can override the order returned from the back end
					// also skip and don't increment current
					updateNodeOrder(con, sa, district, dropOnparentuuid, recnum, orderInt);
					current--;
					continue;
				}
				// If current is equal to the orderInt; this is our new holding value
				// And isn't the original order because we skip resetting previous value above
				if(current == orderInt) current++;
				updateNodeOrder(con, sa, district, dropOnparentuuid, sibling, current);
			}
			
			if(!dropOnparentuuid.equals(parentuuid)) {
				// Renumber the remaining children of the old parent (parentuuid)
				map = new HashMap();
				map.put("country", country);
				map.put("state", state);
				map.put("district", district);
				map.put("typeuuid", typeuuid);
				map.put("parentuuid", parentuuid);
				newParentChildren = getChildren(con, map, sa);
				current = 0;
				while(newParentChildren.next()) {
					current++;
					String record = newParentChildren.getString("recnum");
					updateNodeOrder(con, sa, district, parentuuid, record, current);
				}
			}
			
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(),
					e.getStackTrace());
			rowV = new Vector();
			rowV.add("e000639 syTestDefinitionLogic.reorderNodes(): " + e.getMessage());
			try {
				pd.addRow(rowV);
			}catch(Exception e2){
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), 
						e2.getMessage(), e2.getStackTrace());
			}
		}
		
		return (pd);
	}

	/**
	 * Overload that takes a PCLDataLink. It builds the testdefinition parent and order update with
	 * the values in the SQL text and runs it through dlink.execute, logging any SQLException.
	 */
	private static void updateNodeOrder(PCLDataLink dlink, secAdd sa, String district, 
			String parentuuid, String recnum, int order) {
		
		String updateSQL = "UPDATE testdefinition set ";

		if(parentuuid == null || parentuuid.equals("")) {
			updateSQL = updateSQL + " tdparentuuid = null, ";
		} else {
			updateSQL = updateSQL + " tdparentuuid = '"+parentuuid+"', ";
		}
		
		updateSQL = updateSQL + "tdfieldorder = '"+order+"'"
				+"WHERE tddistrict = '"+district+"' and recnum = '"+recnum+"'";
		
		if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
				"updateNodeOrder = " + updateSQL);
		
		try{
		
			dlink.execute(updateSQL);
			
		}catch(SQLException e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), 
					e.getMessage(), e.getStackTrace());
		}

	}
	
	/**
	 * Sets tdparentuuid and tdfieldorder of one node found by district and recnum. An empty parent
	 * becomes a literal null and drops one bind value; errors are logged and not rethrown.
	 */
	private static void updateNodeOrder(Connection con, secAdd sa, String district, 
			String parentuuid, String recnum, int order) {
		
		String updateSQL = "UPDATE testdefinition set ";
		Vector values = new Vector();

		if(parentuuid == null || parentuuid.equals("")) {
			updateSQL = updateSQL + " tdparentuuid = null, ";
		} else {
			updateSQL = updateSQL + " tdparentuuid = ?, ";
			values.add(parentuuid);
		}
		
		updateSQL = updateSQL + "tdfieldorder = ? "
				+"WHERE tddistrict = ? and recnum = ?";
		values.add(order);
		values.add(district);
		values.add(recnum);
		
		if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
				"updateNodeOrder = " + updateSQL);
		
		try{
			runUpdate(con, updateSQL, values.toArray());
		}catch(SQLException e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), 
					e.getMessage(), e.getStackTrace());
		}
	}
	
	/**
	 * Lists the nodes whose tdparentuuid equals the given parent, ordered by tdfieldorder. The
	 * reorder loops use it to number siblings in their current order.
	 */
	private static PamsData getChildren(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		Vector headerV = getHeader();
		pd.set_HEADER(headerV);
		PCLDataLink dlink = new PCLDataLink(con);
		ResultSet rs = null;
		try {
			String country = StringUtil.scrub((String)param.get("country"));
			String state = StringUtil.scrub((String)param.get("state"));
			String district = (sa.getDistrict().equals("900")) ? 
								StringUtil.scrub((String)param.get("district")) :
									sa.getDistrict();
			String typeuuid = StringUtil.scrub((String)param.get("typeuuid"));
			String parentuuid = StringUtil.scrub((String)param.get("parentuuid"));
			String sql = "select * from testdefinition where tdcountry = ? and tdstate = ? "
							+ "and (tddistrict = '900' or tddistrict = ?) "
							+ "and tdtypeuuid = ? and tdparentuuid = ? "
							+ "order by tdfieldorder";
			try{
				if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "getChildren = " + sql);
				rs = prepare(con, sql, country, state, district, typeuuid, parentuuid).executeQuery();
				try{
					if(rs != null) {
						if (rs.first()){
							rs.beforeFirst();
							while(rs.next()){
								Vector rowV = loadNodeRow(sa, rs);
								if(rowV.isEmpty()){}
								else {
									pd.addRow(rowV);
								}
							}
						}
					}
				}catch (SQLException sqlEx) {
					miscLogFile.logStackTrace(sa.getUserName(),  _Class(),
							sqlEx.getMessage(), sqlEx.getStackTrace());
				}
			}catch (SQLException sqlEx) {
				miscLogFile.logStackTrace(sa.getUserName(),  _Class(),
						sqlEx.getMessage(), sqlEx.getStackTrace());
			}
		}catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(),  _Class(),
					e.getMessage(), e.getStackTrace());
		} finally{
			if(rs != null) try { rs.close(); rs = null; } catch(SQLException ignore) { }
		}
		
		return(pd);
	}
	
	/**
	 * Updates one import row found by tiuuid. When the row is a layout head, meaning it is its own
	 * parent, the layout-wide settings are also copied to every row under it. Returns an empty
	 * PamsData on success or a message row.
	 */
	private static PamsData updateImportNode(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		ResultSet rs = null;
		
		Vector rowV = null;
		Vector headerV = new Vector();
		headerV.add("error");
		pd.set_HEADER(headerV);
		
		String _USER_IP = "";
		try{
			_USER_IP = (String)param.get("_USER_IP");
		}catch(Exception e){}
		
		try{
			
			String country = StringUtil.scrub((String)param.get("country"));
			String state = StringUtil.scrub((String)param.get("state"));
			String district = (sa.getDistrict().equals("900")) ? 
								StringUtil.scrub((String)param.get("district")) :
									sa.getDistrict();
			String label = StringUtil.scrub((String)param.remove("label"));
			String version = StringUtil.scrub((String)param.remove("version"));
			String description = StringUtil.scrub((String)param.remove("description"));
			String uuid = formatData(param.get("uuid"), "");
			String parentuuid = formatData(param.get("parentuuid"), "");
			String definitionuuid = formatData(param.get("definitionuuid"), "");
			String typeuuid =  formatData(param.get("typeuuid"), "");	
			String order = formatIntData(param.remove("order"), "0");
			String startrow = formatIntData(param.remove("startrow"), "0");
			String filetype = formatData(param.remove("filetype"), "delimited");
			String delimiter = formatData(param.remove("delimiter"), "comma");
			String fieldtype = formatData(param.remove("fieldtype"), "text");
			String fieldtypeformat = formatData(param.remove("fieldtypeformat"), "");
			String startpos = formatIntData(param.remove("startpos"), "0");
			String endpos = formatIntData(param.remove("endpos"), "0");
			String columnpos = formatIntData(param.remove("columnpos"), "0");
			String translation = formatData(param.remove("translation"), "");

			if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
					"uuid = "+uuid+" parentuuid = "+parentuuid+" typeuuid = "+typeuuid);
			
			try{
				
				// Looks for a definition node in the same test whose label equals the new label.
				// If one is found, the import row is linked to that node; otherwise the definition
				// uuid sent in the request is kept.
				String selectSQL = "select tduuid from testdefinition where tdcountry = ? and tdstate = ? "
									+"and tddistrict = ? "
									+"and tdtypeuuid = ? and tdlabel = ? ";
				
				if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
						"updateImportNode = " + selectSQL);
				
				rs = prepare(con, selectSQL, country, state, district, typeuuid, label).executeQuery();
				// formatData keeps the request's definition uuid when the matched row has a null
				// tduuid.
				if(rs.first())
					definitionuuid = formatData(rs.getString("tduuid"), definitionuuid);
			} catch(Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(),
						e.getMessage(), e.getStackTrace());
			}
			finally{
				if(rs != null) try { rs.close(); rs = null; } catch(Exception ignore) { }
			}
			
			//Construct our sql statement
			String updateSQL = "UPDATE testimportlayout set tilabel = ?, "
					+"tidescription = ?, "
					+"titypeuuid = ?, "
					+"tidefinitionuuid = ?, "
					+"tiparentuuid = ?, "
					+"tifieldorder = ?, "
					+"tistartrow = ?, "
					+"tifiletype = ?, "
					+"tidelimiter = ?, "
					+"tifieldtype = ?, "
					+"tifieldtypeformat = ?, "
					+"tistartpos = ?, "
					+"tiendpos = ?, "
					+"ticolumnpos = ?, "
					+"titranslation = ?, "
					+"tichangewho = ?, tichangeip = ?, "
					+"tichangedate = (SELECT CURRENT_DATE) "
					+"WHERE ticountry = ? and tistate = ? "
					+"and tidistrict = ? and  tiuuid = ?";
			
			if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
				"updateImportNode = " + updateSQL);
			
			//Execute the SQL
			runUpdate(con, updateSQL, label, description, typeuuid, definitionuuid,
					parentuuid, order, startrow, filetype, delimiter, fieldtype,
					fieldtypeformat, startpos, endpos, columnpos, translation,
					sa.getUserName(), _USER_IP, country, state, district, uuid);
			
			// A head row has parentuuid equal to its own uuid. Editing it writes version, start
			// row, file type and delimiter to every row that shares that parent, so all rows of
			// the layout carry the same settings.
			if(parentuuid.equals(uuid)) {
				//Construct our sql statement
				updateSQL = "UPDATE testimportlayout set tiversion = ?, "
						+"tistartrow = ?, "
						+"tifiletype = ?, "
						+"tidelimiter = ?, "
						+"tichangewho = ?, tichangeip = ?, "
						+"tichangedate = (SELECT CURRENT_DATE) "
						+"WHERE ticountry = ? and tistate = ? "
						+"and tidistrict = ? and titypeuuid = ? "
						+"and tiparentuuid = ?";
				
				if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
					"updateImportNode = " + updateSQL);
				
				//Execute the SQL
				runUpdate(con, updateSQL, version, startrow, filetype, delimiter,
						sa.getUserName(), _USER_IP, country, state, district, typeuuid,
						parentuuid);
			}
		} catch (Exception e) {
		
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(),
					e.getStackTrace());
			rowV = new Vector();
			rowV.add("e000639 syTestDefinitionLogic.updateImportNode(): " + e.getMessage());
			try {
				pd.addRow(rowV);
			}catch(Exception e2){
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), 
						e2.getMessage(), e2.getStackTrace());
			}
		}
		
		return (pd);
	}
	
	/**
	 * Updates one testdefinition node found by tduuid. When "copies" is positive, it then inserts
	 * that many copies under the same parent. Returns an empty PamsData on success, otherwise the
	 * error rows of the update or of the last copy.
	 */
	private static PamsData updateNode(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		Vector rowV = null;
		Vector headerV = new Vector();
		headerV.add("error");
		pd.set_HEADER(headerV);
		
		String _USER_IP = "";
		try{
			_USER_IP = (String)param.get("_USER_IP");
		}catch(Exception e){}
		
		int copies = 0;
		try{
			// formatIntData maps a missing or invalid "copies" to "0", so no copies are made in
			// that case.
			copies = Integer.parseInt(formatIntData(param.remove("copies"), "0"));
		}catch(NumberFormatException nfe){
			copies = 0;
		}
		
		int orderInt = 0;
		try{
			// The order is read with get() and not remove(), so it is still in param for the
			// removal a few lines below, and it is the base for the copies' orders.
			orderInt = Integer.parseInt(formatIntData(param.get("order"), "0"));
		}catch(NumberFormatException nfe){
			orderInt = 0;
		}
		
		try{
			
			String country = StringUtil.scrub((String)param.get("country"));
			String state = StringUtil.scrub((String)param.get("state"));
			String district = (sa.getDistrict().equals("900")) ? 
								StringUtil.scrub((String)param.get("district")) :
									sa.getDistrict();
			String label = StringUtil.scrub((String)param.remove("label"));
			String labelwidth = formatIntData(param.remove("labelwidth"), "0");
			String description = StringUtil.scrub((String)param.remove("description"));
			String uuid = formatData(param.get("uuid"), "");
			String parentuuid = formatData(param.get("parentuuid"), "");
			String typeuuid =  formatData(param.get("typeuuid"), "");	
			String order = formatIntData(param.remove("order"), "0");
			String tooltip = formatData(param.remove("tooltip"), "");
			String length = formatIntData(param.remove("length"), "0");
			String fieldformat =  formatData(param.remove("fieldformat"), "String");
			if(fieldformat.equals("")) fieldformat = "String";
			String fieldcolor = formatData(param.remove("fieldcolor"), "grtheme1cell");
			if(fieldcolor.equals("")) fieldcolor = "grtheme1cell";
			String fieldvalue = formatData(param.remove("fieldvalue"), "");
			
			boolean displaySPC = false;
			boolean displaySTA = false;
			try {
				if(param.get("displaySPC") != null) {
					displaySPC = (Boolean)param.remove("displaySPC");
				} else {
					displaySPC = false;
				}
			} catch(Exception e) {
				displaySPC = false;
			}
			try {
				if(param.get("displaySTA") != null) {
					displaySTA = (Boolean)param.remove("displaySTA");
				} else {
					displaySTA = false;
				}
			} catch(Exception e) {
				displaySTA = false;
			}
			
			String group = formatData(param.remove("group"), "");

			if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
				"uuid = "+uuid+" parentuuid = "+parentuuid+" typeuuid = "+typeuuid);
			
			//Construct our sql statement
			String createSQL = "UPDATE testdefinition set tdlabel = ?, "
					+"tdlabelwidth = ?, "
					+"tddescription = ?, "
					+"tdtooltip = ?, "
					+"tdtypeuuid = ?, ";
			Vector values = new Vector(Arrays.asList(new Object[] {label, labelwidth,
					description, tooltip, typeuuid}));
			
			// As in insertNode, an empty parent becomes a literal null and one bind value is left
			// out.
			if(parentuuid == null || parentuuid.equals("")) {
				createSQL = createSQL + " tdparentuuid = null, ";
			} else {
				createSQL = createSQL + " tdparentuuid = ?, ";
				values.add(parentuuid);
			}
			
			createSQL = createSQL + "tdfieldorder = ?, "
					+"tdfieldlength = ?, "
					+"tdfieldcolor = ?, "
					+"tdfieldformat = ?, "
					+"tdfieldvalue = ?, "
					+"tddisplayspc = ?, "
					+"tddisplaysta = ?, "
					+"tdgroup = ?, "
					+"tdchangewho = ?, tdchangeip = ?, "
					+"tdchangedate = (SELECT CURRENT_DATE) "
					+"WHERE tdcountry = ? and tdstate = ? "
					+"and tddistrict = ? and  tduuid = ?";
			values.addAll(Arrays.asList(new Object[] {order, length, fieldcolor, fieldformat,
					fieldvalue, displaySPC, displaySTA, group, sa.getUserName(), _USER_IP,
					country, state, district, uuid}));
			
			if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
				"updateNode = " + createSQL);
			
			//Execute the SQL
			runUpdate(con, createSQL, values.toArray());
					
			// Each copy takes the edited node's values, a label suffix and the next order. For
			// example, label "Q" with order "4" and copies 2 inserts "Q(1)" with order 5 and
			// "Q(2)" with order 6. parentuuid and typeuuid stay in param, so the copies are
			// siblings of the edited node.
			if(copies > 0) {
				if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
					"copies = " + copies);
				for(int copyIndex=0; copyIndex<copies; copyIndex++) {
					String tmpLabel = label + "("+ (copyIndex+1) +")";
					orderInt++;
					// insertNode removes these keys as it reads them, so they are put back on each
					// pass.
					param.put("label", tmpLabel);
					param.put("labelwidth", labelwidth);
					param.put("description", description);
					param.put("order", String.valueOf(orderInt));
					param.put("tooltip", tooltip);
					param.put("length", length);
					param.put("fieldformat", fieldformat);
					param.put("fieldcolor", fieldcolor);
					param.put("fieldvalue", fieldvalue);
					param.put("displaySPC", displaySPC);
					param.put("displaySTA", displaySTA);
					param.put("group", group);
					param.put("uuid", "");
					// pd is replaced on each pass, so only the result of the last copy reaches the
					// caller.
					pd = insertNode(con, param, sa);
				}
				// These calls remove "order" and "copies" from param, and the edited node's uuid
				// is then restored in place of the "" set for the inserts.
				order = formatIntData(param.remove("order"), "0");
				order = formatIntData(param.remove("copies"), "0");
				param.put("uuid", uuid);
			}
		} catch (Exception e) {
		
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(),
					e.getStackTrace());
			rowV = new Vector();
			rowV.add("e000639 syTestDefinitionLogic.updateNode(): " + e.getMessage());
			try {
				pd.addRow(rowV);
			}catch(Exception e2){
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), 
						e2.getMessage(), e2.getStackTrace());
			}
		}
		
		return (pd);
	}

	/**
	 * Deletes a node after all of its descendants, depth first. When uuid equals typeuuid, the
	 * last delete removes the testtype row instead. For example, test T with child A, which has
	 * child B, deletes B, then A, then T. The first recursive call that returns an error row stops
	 * the walk and returns that row.
	 */
	private static PamsData deleteNode(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		
		Vector rowV = null;
		Vector headerV = new Vector();
		headerV.add("error");
		pd.set_HEADER(headerV);
				
		try {
		
			String testUUID = StringUtil.scrub((String)param.get("typeuuid"));
			String delUUID = StringUtil.scrub((String)param.get("uuid"));
			String country = StringUtil.scrub((String)param.get("country"));
			String state = StringUtil.scrub((String)param.get("state"));
			String district = (sa.getDistrict().equals("900")) ? 
								StringUtil.scrub((String)param.get("district")) :
									sa.getDistrict();
			
			PCLDataLink dlink = new PCLDataLink(con);
			String sqlChildren = "select * from testdefinition where tdcountry = ? and tdstate = ? "
								+"and tddistrict = ? and  tdparentuuid = ?";
			String sqlDel = "delete from testdefinition where tdcountry = ? and tdstate = ? "
					+"and tddistrict = ? and  tduuid = ?";
			
			// The children query still runs on testdefinition, so deleting a test first removes
			// every node whose parent is the test's uuid.
			if(testUUID.equals(delUUID) && !delUUID.equals("")){
				sqlDel = "delete from testtype where ttcountry = ? and ttstate = ? "
						+"and ttdistrict = ? and  ttuuid = ?";
			}
			
			if(!delUUID.equals("")){
				ResultSet rs = prepare(con, sqlChildren, country, state, district, delUUID).executeQuery();
				if (rs.first()){
					rs.beforeFirst();
					while(rs.next()){
						String kidUUID = StringUtil.scrub(rs.getString("tduuid"));
						// delUUID is read before this loop, so pointing param's "uuid" at each
						// child for the recursive call does not change which row this call deletes
						// at the end.
						param.put("uuid", kidUUID);
						pd = deleteNode(con, param, sa);
						// A successful call returns a PamsData with no rows, so first() is true
						// only when a descendant failed.
						if(pd.first()) return(pd);
					}
				}
				rs.close();
				if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
						"deleteNode = " + sqlDel);
				runUpdate(con, sqlDel, country, state, district, delUUID);
			}
		}catch (Exception e){
		
			// Unlike the other write methods, the exception is returned as a message row but not
			// written to the log.
			rowV = new Vector();
			rowV.add("e000639 syTestDefinitionLogic.deleteNode(): " + e.getMessage());
			try {
				pd.addRow(rowV);
			}catch(Exception e2){
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), 
						e2.getMessage(), e2.getStackTrace());
			}
			
		}
			
		return (pd);
	}
	
	/**
	 * Deletes an import row after its descendants, in the same depth-first order as deleteNode.
	 * The final delete also requires tiparentuuid to equal param's "parentuuid", which the
	 * recursion leaves unchanged.
	 */
	private static PamsData deleteImportNode(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		
		Vector rowV = null;
		Vector headerV = new Vector();
		headerV.add("error");
		pd.set_HEADER(headerV);
				
		try {
		
			String testUUID = StringUtil.scrub((String)param.get("typeuuid"));
			String parentUUID = StringUtil.scrub((String)param.get("parentuuid"));
			String delUUID = StringUtil.scrub((String)param.get("uuid"));
			String country = StringUtil.scrub((String)param.get("country"));
			String state = StringUtil.scrub((String)param.get("state"));
			String district = (sa.getDistrict().equals("900")) ? 
								StringUtil.scrub((String)param.get("district")) :
									sa.getDistrict();
			
			PCLDataLink dlink = new PCLDataLink(con);
			String sqlChildren = "select * from testimportlayout where ticountry = ? and tistate = ? "
								+"and tidistrict = ? and  titypeuuid = ? "
								+"and  tiparentuuid = ? and  tiuuid != ?";
			String sqlDel = "delete from testimportlayout where ticountry = ? and tistate = ? "
					+"and tidistrict = ? and  titypeuuid = ? "
					+"and  tiparentuuid = ? and  tiuuid = ?";
			
			if(!delUUID.equals("")){
				if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
						"deleteImportNode = " + sqlChildren);
				ResultSet rs = prepare(con, sqlChildren, country, state, district, testUUID,
						delUUID, delUUID).executeQuery();
				if (rs.first()){
					rs.beforeFirst();
					while(rs.next()){
						String kidUUID = StringUtil.scrub(rs.getString("tiuuid"));
						param.put("uuid", kidUUID);
						pd = deleteImportNode(con, param, sa);
						if(pd.first()) return(pd);
					}
				}
				rs.close();
				if(debug()) miscLogFile.log(sa.getUserName(), _Class(),
						"deleteImportNode = " + sqlDel);
				runUpdate(con, sqlDel, country, state, district, testUUID, parentUUID, delUUID);
			}
		}catch (Exception e){
		
			rowV = new Vector();
			rowV.add("e000639 syTestDefinitionLogic.deleteImportNode(): " + e.getMessage());
			try {
				pd.addRow(rowV);
			}catch(Exception e2){
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), 
						e2.getMessage(), e2.getStackTrace());
			}
			
		}
			
		return (pd);
	}
	
	/**
	 * The 20 column names of test and node rows. loadTestRow and loadNodeRow must fill their
	 * vectors in this same order, because PamsData columns are looked up by these names.
	 */
	private static Vector getHeader(){
	
		return(new Vector(Arrays.asList(new String[] {"recnum", "country","state","district",
			"label", "labelwidth", "version", "description","tooltip","typeuuid",
			"uuid", "parentuuid", "order", "length", "fieldformat",
		        "fieldvalue","fieldcolor","displaySPC","displaySTA", "group"})));
	}
	
	/**
	 * The 28 column names of import rows, in the order that loadImportRow fills.
	 */
	private static Vector getImportHeader(){
		
		return(new Vector(Arrays.asList(new String[] {"recnum","country","state","district","label", 
				"labelwidth","version","description","tooltip", "typeuuid", "definitionuuid","uuid",
				"parentuuid", "order", "length", "fieldformat", "fieldvalue","fieldcolor","startrow",
				"filetype", "fieldtype", "fieldtypeformat", "delimiter", "studentlink", "startpos",
				"endpos", "columnpos", "translation"})));
	}
	
  /**
   * Turns any value into trimmed text and uses sub only when the value itself is null. For
   * example, Boolean.TRUE gives "true" and Integer 5 gives "5".
   */
  private static String formatData(Object object, Object sub) {
	  String value = "";
	  if(object != null) value = object.toString().trim();
	  else if (sub != null) value = sub.toString().trim();
	  return StringUtil.scrub(value);
  }
  
  /**
   * Returns text that parseInt accepts, or "0". For example, "12" stays "12", while "abc", "" and
   * "99999999999", which overflows int, all become "0". The value must be a String; any other type
   * throws a ClassCastException to the caller.
   */
  private static String formatIntData(Object object, Object sub) {
	  String value = "";
	  if(object != null) value = StringUtil.scrub((String)object);
	  else if (sub != null) value = StringUtil.scrub((String)sub);
	  if(value.isEmpty()) value = "0";
	  try {
		  Integer.parseInt(value);
	  } catch (NumberFormatException nfe) { 
		  value = "0";
	  }
	  return StringUtil.scrub(value);
  }
  
  /**
   * Binds values to placeholders 1..n in argument order, and a null value is bound as a VARCHAR
   * null. The statement is scroll-insensitive so callers can use first(), last() and
   * beforeFirst(); the caller must close it.
   */
  private static PreparedStatement prepare(Connection con, String sql, Object... values)
		  throws SQLException {
	  PreparedStatement ps = con.prepareStatement(sql,
			  ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	  for(int i = 0; i < values.length; i++) {
		  if(values[i] == null) ps.setNull(i + 1, Types.VARCHAR);
		  else ps.setObject(i + 1, values[i]);
	  }
	  return ps;
  }
  
  /**
   * The statement is closed even when executeUpdate throws, and the exception is still passed on
   * to the caller.
   */
  private static void runUpdate(Connection con, String sql, Object... values)
		  throws SQLException {
	  PreparedStatement ps = prepare(con, sql, values);
	  try {
		  ps.executeUpdate();
	  } finally {
		  ps.close();
	  }
  }
  
  /**
   * Has an empty body, so the call from the GET mode has no effect.
   */
  private static void checkTableStructure(Connection con, HashMap param,
			secAdd sa){
  }
  
  /**
   * Logs every key and value of the request map between begin and end markers; getData calls it
   * only when debug() is true.
   */
  private static void debugMap(HashMap map, secAdd sa) {
	  Set keySet = map.keySet();
	  Iterator iterator = keySet.iterator();
	  miscLogFile.log(sa.getUserName(), _Class(), "debugMap() begin");
	  while(iterator.hasNext()) {
		  String nextKey = iterator.next().toString();
		  Object nextValue = map.get(nextKey);
		  miscLogFile.log(sa.getUserName(), _Class(), nextKey + " = " + nextValue);
	  }
	  miscLogFile.log(sa.getUserName(), _Class(), "debugMap() end");
  }
  
  /**
   * The fixed class name passed as the source tag to every log call in this class.
   */
  private static String _Class(){return("syTestDefinitionLogic");} 
}

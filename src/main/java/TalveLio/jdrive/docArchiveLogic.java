/*
 * Serves requests for a document archive. The "mode" entry in a parameter map is routed to
 * handlers that keep a category tree in docarchive, document links in docarchivefs, registration
 * uploads in registrationarchive, and four per-district settings in weboptions. Every statement
 * goes through prepare, runQuery or runUpdate, which bind arguments by position on the one
 * connection wrapped for the request. Results come back as PamsData tables, often nested one
 * inside another. Handlers catch and print their own exceptions, so a failure reaches the caller
 * as null, an empty table, or a one-column "error" table.
 */
package TalveLio.jdrive;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.miscGetConnectionURL;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;
import TalveLio.sis.eScholar.LA_IBCftp;
import TalveLio.stumaster.stORSReviewFormLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

/**
 * Holds only static methods and no fields, so nothing is shared between requests except the
 * Connection each call is given.
 */
public class docArchiveLogic {
	/**
	 * One row per category node: dauuid identifies the node, daparentuuid holds the parent's
	 * dauuid (NULL at top level), and damenu names which of the seven menus the node belongs to.
	 */
	public static String getCatTableSQL(){
		String sql = "CREATE TABLE docArchive (recnum serial,dacountry varchar(2),dastate varchar(2),"
			+ "dadistrict varchar(6),datitle varchar(64),dauuid uuid,daparentuuid uuid,damenu varchar(64),"
			+ "daorder int,daisibc boolean,dacreatewho text,dacreateip text,dacreatedate timestamp,"
			+ "dachangewho text,dachangeip text,dachangedate timestamp)";
		return sql;
	}
	
	/**
	 * One row per filed document: dfcatuuid links to a docarchive dauuid, dfjdriveuuid to the
	 * stored file's jduuid in jdrive (see the size subquery in get1Data), and dfiduuid is a second
	 * per-row id that delDoc and updateIBC also accept.
	 */
	public static String getFileTableSQL() {
		String sql = "create table docarchivefs (recnum serial,"
			+ "dfcountry varchar(2),dfstate varchar(2),dfdistrict varchar(6), "
			+ "dfidno varchar(64), dfiduuid uuid, dftype varchar(32), dfyear varchar(4), dfcode varchar(6),"
			+ "dfcatuuid uuid,dfjdriveuuid uuid,dforder int,dftitle varchar(64), dfdescription varchar(256), "
			+ "dfcreatewho text,dfcreateip text,dfcreatedate timestamp,dfchangewho text,dfchangeip text,dfchangedate timestamp)";
		return sql;
	}
	
	/**
	 * saveORSData treats country, state, district, raitemuuid and raappuuid together as the key,
	 * updating the matching row or inserting a new one.
	 */
	public static String getORSTableSQL() {
		String sql = "CREATE TABLE registrationarchive (recnum serial,racountry varchar(2),rastate varchar(2),"
			+ "radistrict varchar(6),ratitle varchar(256),rafileuuid uuid,raitemuuid uuid,raappuuid uuid,"
			+ "racreatewho text,racreateip text,racreatedate timestamp,rachangewho text,"
			+ "rachangeip text,rachangedate timestamp)";
		return sql;
	}

	/**
	 * Returns null when mode matches no branch or when a handler throws out of it; a missing
	 * "mode" key makes mode.equals throw, which is caught here and likewise gives null.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = null;
		try{
			String mode = (String) param.get("mode");
			// One PCLDataLink wraps the caller's connection for the whole request and is passed to
			// every helper; it is not closed here.
			PCLDataLink dlink = new PCLDataLink(con);
			if (mode.equals("save_cat"))
				pd = saveCat(dlink,param,sa);
			else if (mode.equals("get_cat"))
				pd = getCat(dlink,param,sa);
			else if (mode.equals("get_all_cat"))
				pd = getAllCat(dlink,param,sa);
			else if (mode.equals("get_cat_data"))
				pd = getCatData(dlink,param,sa);
			else if (mode.equals("get_ors_all"))
				pd = getORSAll(dlink,param,sa);
			else if (mode.equals("get_ors_type"))
				pd = getORSType(dlink,param,sa);
			else if (mode.equals("get_ors_data"))
				pd = getORSData(dlink,param,sa);
			else if (mode.equals("save_ors_data"))
				pd = saveORSData(dlink,param,sa);
			else if (mode.equals("save_das_data"))
				pd = saveDASData(dlink,param,sa);
			else if (mode.equals("del_cat"))
				pd = delCat(dlink,param,sa);
			else if (mode.equals("check_cat"))
				pd = checkCat(dlink,param,sa);
			else if (mode.equals("move_cat"))
				pd = moveCat(dlink,param,sa);
			else if (mode.equals("del_doc"))
				pd = delDoc(dlink,param,sa);
			else if (mode.equals("update_ibc"))
				pd = updateIBC(dlink,param,sa);
			else if (mode.equals("save_escholar"))
				pd = save_escholar(dlink,param,sa);
			else if (mode.equals("get_escholar"))
				pd = get_escholar(dlink,param,sa);
			else if (mode.equals("ftp_escholar"))
				pd = ftp_escholar(dlink,param,sa);
			dlink = null;
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return pd;
	}
	
	//save cat records for every menu
	private static PamsData saveCat(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData pd = null;
		try {
			// Each menu's edited rows arrive under their own key; a key that is absent leaves that
			// menu untouched, so a request can save a single menu.
			PamsData data = (PamsData) param.get("student");
			PamsData disc = (PamsData) param.get("discipline");
			PamsData staff = (PamsData) param.get("staff");
			PamsData sblc = (PamsData) param.get("sblc");
			PamsData sped = (PamsData) param.get("sped");
			PamsData health = (PamsData) param.get("health");
			PamsData historical = (PamsData) param.get("historical");
		
			// District comes from the request, while country and state always come from sa.
			String district = StringUtil.scrub((String) param.get("district"));
			if (data != null) {
				saveCat(dlink,data,"student",district,sa);
			}
			if (disc != null) {
				saveCat(dlink,disc,"discipline",district,sa);
			}
			if (staff != null){
				saveCat(dlink,staff,"staff",district,sa);
			}
			if (sblc != null) {
				saveCat(dlink,sblc,"sblc",district,sa);
			}
			if (sped != null)
				saveCat(dlink,sped,"sped",district,sa);
			if (health != null)
				saveCat(dlink,health,"health",district,sa);
			if (historical != null)
				saveCat(dlink,historical,"historical",district,sa);
			
			// Re-reads all seven menus after saving so the caller receives the uuids just
			// generated for new nodes.
			pd = getCat(dlink,param,sa);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return pd;
	}
	
	/**
	 * Rows must list a parent before its children: processed maps each row's client "id" to the
	 * uuid stored for it, and a child's "parent" is translated through that map. New rows map id
	 * to a fresh uuid; existing rows map id to itself, so their id is expected to already be the
	 * stored dauuid. Always returns true, since per-row failures are only printed.
	 */
	private static boolean saveCat(PCLDataLink dlink, PamsData data, String cat, String district, secAdd sa) {
		try {
			data.beforeFirst();
			HashMap processed = new HashMap();//store processed row
			while (data.next()) {
				String country = sa.getCountry();
				String state = sa.getState();
				String title = StringUtil.scrub(data.getString("title"));
				String menu = cat;
				// A null recnum marks a row that has never been stored; order and isibc are passed
				// through as given, null included, and bound as SQL NULL by prepare.
				Integer order = (Integer) data.getObject("order");
				Boolean isIBC = (Boolean) data.getObject("isibc");
				Integer recnum = (Integer) data.getObject("recnum");
				String id = StringUtil.scrub(data.getString("id"));
				String parent = StringUtil.scrub(data.getString("parent"));
				String sql = "";
				String user = sa.getUserName();
				// The client IP is looked up again from the connection for each row and written to
				// the create or change audit columns.
				miscGetConnectionURL mgc = new miscGetConnectionURL(dlink.getConnection());
				String ip = mgc.getipAddress();
				miscLogFile.log("",getTitle(),"RECNUM is: "+recnum);
				String newParent = parent;//for parent value
				try {
					newParent = StringUtil.scrub((String) processed.get(parent));
				} catch (Exception e) {}
				// Blank and "0" both mean top level, so they are stored as NULL, which orderFS
				// later treats as a root.
				if (newParent.equals("") || newParent.equals("0"))
					newParent = null;
				Object[] args;
				// The uuid is generated here rather than by the database so it can be put into
				// processed before any child row is handled.
				if (recnum == null) {//new record
					UUID newID = UUID.randomUUID();
					processed.put(id,newID.toString());//store for parent uuid
					sql = "insert into docarchive (dacountry, dastate, dadistrict, datitle, damenu, daorder, "
						+ "daisibc, dauuid, daparentuuid, dacreatewho , dacreateip , dacreatedate) values "
						+ "(?,?,?,?,?,?::int,?::boolean,?::uuid,?::uuid,?,?, current_timestamp)";
					args = new Object[] {country, state, district, title, menu, order, isIBC,
						newID.toString(), newParent, user, ip};
				}else {
					processed.put(id,id);//old record
					//update
					sql = "update docarchive set datitle=?,daorder=?::int,daisibc=?::boolean, "
						+ "dachangewho = ?, dachangeip = ?, dachangedate = current_timestamp,"
						+" daparentuuid=?::uuid where recnum=?";
					args = new Object[] {title, order, isIBC, user, ip, newParent, recnum};
				}
				miscLogFile.log("", getTitle(), sql);
				// Each row runs its own statement; a failing row throws to the outer catch and
				// stops the rows after it.
				runUpdate(dlink, sql, args);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Builds a single-row table whose seven columns each hold a nested PamsData for one menu, or
	 * null when that menu has no categories; the header and the row must be added in the same
	 * order.
	 */
	private static PamsData getCat(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		
		try{
			//header
			Vector headerV = new Vector();
			headerV.add("student");
			headerV.add("discipline");
			headerV.add("staff");
			headerV.add("sblc");
			headerV.add("sped");
			headerV.add("health");
			headerV.add("historical");
			pd.set_HEADER(headerV);
			
			//data
			String country = sa.getCountry();
			String state = sa.getState();
			String district = StringUtil.scrub((String) param.get("district"));
			PamsData student = get1Cat(dlink,country,state,district,"student");
			PamsData discipline = get1Cat(dlink,country,state,district,"discipline");
			PamsData staff = get1Cat(dlink,country,state,district,"staff");
			PamsData sblc = get1Cat(dlink,country,state,district,"sblc");
			PamsData sped = get1Cat(dlink,country,state,district,"sped");
			PamsData health = get1Cat(dlink,country,state,district,"health");
			PamsData historical = get1Cat(dlink,country,state,district,"historical");
			
			Vector aRow = new Vector();
			aRow.add(student);
			aRow.add(discipline);
			aRow.add(staff);
			aRow.add(sblc);
			aRow.add(sped);
			aRow.add(health);
			aRow.add(historical);
			pd.addRow(aRow);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return pd;
	}
	
	/**
	 * Returns null when the menu has no categories, otherwise the rows re-ordered depth-first by
	 * orderFS. The extra iscat column marks these rows as categories, in contrast to the false
	 * value get1Data adds to document rows.
	 */
	private static PamsData get1Cat(PCLDataLink dlink, 
			String country, String state, String district, String menu) {
		PamsData pd = null;
		
		try{
			String sql = "select *,true as iscat from docarchive where dacountry=? and "
				+"dastate=? and dadistrict=? and damenu=? order by "
				+"daparentuuid desc,daorder";
			miscLogFile.log("", getTitle(), "DOC SQL: "+sql);
			ResultSet rs = runQuery(dlink, sql, country, state, district, menu);
			// first() and beforeFirst() need a scrollable result set, which prepare always
			// requests.
			if (rs.first() ) {
				rs.beforeFirst();
				pd = miscRS2PD.miscRS2PD(rs);
				
				//re-order cat
				pd = orderFS(pd);
				
				pd.beforeFirst();
				// Dumps the header and every row to standard output, then rewinds the cursor for
				// the caller.
				System.out.println(pd.get_HEADER());
				while (pd.next()) {
					System.out.println(pd.getRow());
				}
				pd.beforeFirst();
				
			}
			rs.close();
			rs = null;
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return pd;
	}
	
	//re-order list so that each node is followed by its children
	private static PamsData orderFS(PamsData unorderedPD){
		PamsData pd = new PamsData();
		
		try{
			if (unorderedPD!=null){
				pd.set_HEADER(unorderedPD.get_HEADER());
				
				if (unorderedPD.first()){
					unorderedPD.beforeFirst();
					while(unorderedPD.next()){
						int row = unorderedPD.getCurrentRow();
						if(TalveLio.misc.StringUtil.scrub(unorderedPD.getString("daparentuuid")).equals("")){//no parent
							String homeUUID = TalveLio.misc.StringUtil.scrub(unorderedPD.getString("dauuid"));
							// getChildren blanks both uuid columns of every row it visits, so a
							// visited child later looks parentless here; the empty dauuid check
							// keeps it from being added a second time as a root.
							if (!homeUUID.equals("")){
								pd.addRow(unorderedPD.getRow());
								PamsData tempPD = getChildren(unorderedPD,homeUUID);
								if (tempPD.first()){
									tempPD.beforeFirst();
									while(tempPD.next()){
										pd.addRow(tempPD.getRow());
									}
								}
								// getChildren moves the shared cursor, so it is put back on the
								// root before the scan continues.
								unorderedPD.setRow(row);
							}
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return pd;
	}
	
	/**
	 * Depth-first search: for every row whose parent is nodeUUID it adds a copy, blanks the
	 * original's uuid columns, recurses on that row's uuid, then restores the cursor and keeps
	 * scanning. Blanking means each row is emitted at most once, even if parent links form a loop.
	 * If either column is missing from the header, indexOf gives -1, set throws, and the exception
	 * is caught, returning whatever was gathered so far.
	 */
	private static PamsData getChildren(PamsData unorderedPD, String nodeUUID) {
		PamsData pd = new PamsData();
		
		try {
			if (unorderedPD != null) {
				pd.set_HEADER(unorderedPD.get_HEADER());
				
				//location of uuid and parent uuid
				int idloc = unorderedPD.get_HEADER().indexOf("dauuid");
				int paloc = unorderedPD.get_HEADER().indexOf("daparentuuid");
				
				unorderedPD.beforeFirst();
				//looking for matched node with parent
				while (unorderedPD.next()) {
					if (TalveLio.misc.StringUtil.scrub(unorderedPD.getString("daparentuuid"))
							.equals(nodeUUID)) {
						int myRow = unorderedPD.getCurrentRow();
						String myUUID = TalveLio.misc.StringUtil.scrub(unorderedPD.getString("dauuid"));
						StringUtil.scrub(unorderedPD.getString("datitle"));
						// The row is cloned before the blanking below so the output copy keeps its
						// real dauuid and daparentuuid.
						pd.addRow((Vector) unorderedPD.getRow().clone());
						//hide uuid and parent uuid of the processed node
						unorderedPD.getRow(myRow).set(idloc, "");
						unorderedPD.getRow(myRow).set(paloc, "");

						PamsData tempPD = getChildren(unorderedPD,myUUID);
						if (tempPD != null && tempPD.first()){
							tempPD.beforeFirst();
							while (tempPD.next()){
								pd.addRow(tempPD.getRow());
							}
						}
						unorderedPD.setRow(myRow);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return pd;
	}
	
	/**
	 * Has the same seven-column shape as getCat, but each cell holds the documents filed for the
	 * "idno" request value under that menu's categories.
	 */
	private static PamsData getLinkedData(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		
		try{
			//header
			Vector headerV = new Vector();
			headerV.add("student");
			headerV.add("discipline");
			headerV.add("staff");
			headerV.add("sblc");
			headerV.add("sped");
			headerV.add("health");
			headerV.add("historical");
			pd.set_HEADER(headerV);
			
			//data
			String country = sa.getCountry();
			String state = sa.getState();
			String district = StringUtil.scrub((String) param.get("district"));
			String idno = StringUtil.scrub((String) param.get("idno"));
			PamsData student = get1Data(dlink,country,state,district,idno,"student");
			PamsData discipline = get1Data(dlink,country,state,district,idno,"discipline");
			PamsData staff = get1Data(dlink,country,state,district,idno,"staff");
			PamsData sblc = get1Data(dlink,country,state,district,idno,"sblc");
			PamsData sped = get1Data(dlink,country,state,district,idno,"sped");
			PamsData health = get1Data(dlink,country,state,district,idno,"health");
			PamsData historical = get1Data(dlink,country,state,district,idno,"historical");
			
			Vector aRow = new Vector();
			aRow.add(student);
			aRow.add(discipline);
			aRow.add(staff);
			aRow.add(sblc);
			aRow.add(sped);
			aRow.add(health);
			aRow.add(historical);
			pd.addRow(aRow);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return pd;
	}
	
	/**
	 * args grows in step with the placeholders as clauses are appended, so the two must stay in
	 * the same order. The size column is the byte length of the linked jdrive data, cast to text.
	 * Returns null when no document matches.
	 */
	private static PamsData get1Data(PCLDataLink dlink, 
			String country, String state, String district, String idno, String menu) {
		PamsData pd = null;
		
		try{
			Vector args = new Vector();
			String sql = "select *,false as iscat,"
				+"(select length(jddata) from jdrive where jduuid=dfjdriveuuid)::text as size from docarchivefs where "
				+"dfcountry=? "
				+" and dfstate=? and dfdistrict=? ";
			args.add(country);
			args.add(state);
			args.add(district);
			sql= sql+" and dfcatuuid in (select distinct dauuid from docarchive where "
				+" dacountry=? and dastate=? and dadistrict=? and "
				+"damenu=?) ";
			args.add(country);
			args.add(state);
			args.add(district);
			args.add(menu);
			// The historical menu is not filtered by idno, so it returns every document under that
			// district's historical categories.
			if (!menu.equals("historical")) {
				sql = sql+" and dfidno=? ";
				args.add(idno);
			}
			sql= sql+" order by dfcatuuid desc,dforder";
			miscLogFile.log("", getTitle(), "DOC SQL: "+sql);
			ResultSet rs = runQuery(dlink, sql, args.toArray());
			if (rs.first() ) {
				rs.beforeFirst();
				pd = miscRS2PD.miscRS2PD(rs);
				pd.beforeFirst();
				System.out.println(pd.get_HEADER());
				while (pd.next()) {
					System.out.println(pd.getRow());
				}
				pd.beforeFirst();
			}
			rs.close();
			rs = null;
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return pd;
	}
	
	/**
	 * Pairs the category trees with the documents in one row, column "cat" holding getCat's table
	 * and column "data" holding getLinkedData's.
	 */
	private static PamsData getCatData(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		Vector headerV = new Vector();
		headerV.add("cat");
		headerV.add("data");
		pd.set_HEADER(headerV);
		
		try{
			Vector rowV = new Vector();
			rowV.add(getCat(dlink,param,sa));
			rowV.add(getLinkedData(dlink,param,sa));
			pd.addRow(rowV);
		}catch (Exception e) {
		   e.printStackTrace();
		}
		
		return pd;
	}

	private static PamsData getAllCat(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData pd = null;
		
		return pd;
	}
	
	/**
	 * Reads registrationconfig rows that have a document type set, ordered by title; returns null
	 * when none match. A key absent from param yields null rather than an exception, so the sa
	 * values are used only when a value is not a String. "screen" and "area" must both be present,
	 * at least as empty strings, because they are compared with equals.
	 */
	private static PamsData getORSType(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData pd = null;
		
		try{
			String district ="";
			String state ="";
			String country ="";
			String screen ="";
			String area = "";
			try{screen = (String) param.get("screen");}catch(Exception e){}
			try{area = (String) param.get("area");}catch(Exception e){}
			if (sa != null) {
				try{district = (String) param.get("district");}catch(Exception e){district = sa.getDistrict();}
				try{country = (String) param.get("country");}catch(Exception e){country = sa.getCountry();}
				try{state = (String) param.get("state");}catch(Exception e){state = sa.getState();}
			}else {
				try{district = (String) param.get("district");}catch(Exception e){}
				try{country = (String) param.get("country");}catch(Exception e){}
				try{state = (String) param.get("state");}catch(Exception e){}
			}			
			getCurrYear gcy = new getCurrYear(dlink.getConnection());
			gcy.getDate();
			Vector args = new Vector();
			String sql = "select * from registrationconfig where rcdocumenttype is not null "
				+" and rccountry = ? and rcstate = ? and rcdistrict = ? ";
			args.add(country);
			args.add(state);
			args.add(district);
			// Area and screen narrow the query only when both are non-empty; when either is blank,
			// all document types for the district are returned.
			if (!screen.equals("") && !area.equals("")) {
				sql =sql+" and rcarea=? and rcscreenname=?";
				args.add(area);
				args.add(screen);
			}
			sql = sql+" order by rcdocumenttitle";
			
			
			miscLogFile.log("",getTitle(),"getORSType: "+sql);
			ResultSet rs = runQuery(dlink, sql, args.toArray());
			if (rs.first()) {
				pd = miscRS2PD.miscRS2PD(rs);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return pd;
	}
	
	private static PamsData getORSData(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		
		return pd;
	}

	/**
	 * Returns one row with the document types under "type" and getORSData's result under "data".
	 */
	private static PamsData getORSAll(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		
		try{
			Vector headerV = new Vector();
			headerV.add("type");
			headerV.add("data");
			pd.set_HEADER(headerV);
			Vector rowV = new Vector();
			
			rowV.add(getORSType(dlink,param,sa));
			rowV.add(getORSData(dlink,param,sa));
			pd.addRow(rowV);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return pd;
	}
	
	/**
	 * Inserts or updates the registrationarchive row for an item and application. "fileid" must be
	 * a UUID object; it is turned into text and cast back to uuid in SQL. Timestamps are formatted
	 * from the application server's clock and cast to timestamp by the database. Always returns
	 * null.
	 */
	private static PamsData saveORSData(PCLDataLink dlink, HashMap param, secAdd sa) {
		miscLogFile.log("", getTitle(), "In saveORSData");
		PamsData pd = null;
		
		try{
			String district = (String) param.get("district");
			String itemid = (String) param.get("itemid");
			String appid = (String) param.get("appid");
			String title = (String) param.get("title");
			UUID fileid = (UUID) param.get("fileid");
			String ip = (String) param.get("ip");
			String user = sa.getUserName();
			String country = sa.getCountry();
			String state = sa.getState();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String timenow = sdf.format(new Date());
			
			//check to update
			String sql1 = "select * from registrationarchive where racountry=? and "
				+"rastate=?"+" and radistrict=? and raitemuuid=?::uuid and "
				+"raappuuid=?::uuid";
			miscLogFile.log("", getTitle(), sql1);
			ResultSet rs=runQuery(dlink, sql1, country, state, district, itemid, appid);
			String sqlI = "insert into registrationarchive "
				+"(racountry,rastate,radistrict,ratitle,rafileuuid,raitemuuid,"
				+"raappuuid,racreatewho,racreatedate,racreateip) values "
				+"(?,?,?,?,?::uuid,?::uuid,?::uuid,?,?::timestamp,?)";
			// Only the first matching row is updated. An empty recnum falls through to an insert,
			// as does finding no row at all.
			if (rs.first()) {//update
				String recnum = rs.getString("recnum");
				if (!recnum.equals(""))	{
					String sqlU = "update registrationarchive set ratitle=?,rafileuuid=?::uuid,"
						+"rachangewho=?"+",rachangedate=?::timestamp,rachangeip=? where recnum=?::int";
					miscLogFile.log("", getTitle(), sqlU);
					runUpdate(dlink, sqlU, title, String.valueOf(fileid), user, timenow, ip, recnum);
					//update upload document status
					param.put("recnum", recnum);
					stORSReviewFormLogic.updateUploadDocumentStatus(dlink,param,sa);
				}
				else {//insert
					miscLogFile.log("", getTitle(), sqlI);
					runUpdate(dlink, sqlI, country, state, district, title, String.valueOf(fileid),
						itemid, appid, user, timenow, ip);
				}
			}else {//insert
				miscLogFile.log("", getTitle(), sqlI);
				runUpdate(dlink, sqlI, country, state, district, title, String.valueOf(fileid),
					itemid, appid, user, timenow, ip);
			}
			rs.close();
			rs = null;
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return pd;
	}
	
	/**
	 * Files a jdrive file against a person's idno in a category, with "choose" deciding what
	 * happens to duplicates. Returns null on success and a one-column "error" table on any
	 * exception, including a missing "choose".
	 */
	private static PamsData saveDASData(PCLDataLink dlink, HashMap param, secAdd sa) {
		miscLogFile.log("", getTitle(), "In saveDASData");
		PamsData pd = null;
		
		try{
			String district = (String) param.get("district");
			String idno = (String) param.get("idno");
			String diruuid = (String) param.get("diruuid");
			String type = (String) param.get("type");
			String title = (String) param.get("title");
			UUID fileid = (UUID) param.get("fileid");
			String ip = (String) param.get("ip");
			String year =  (String) param.get("year");
			String code =  (String) param.get("code");
			String user = sa.getUserName();
			String country = sa.getCountry();
			String state = sa.getState();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String timenow = sdf.format(new Date());
			String iduuid = UUID.randomUUID().toString();
			
			String choose = (String) param.get("choose");
			// Replace points the first document with the same title for this idno and district at
			// the new file; the category is not checked, and nothing is inserted when no title
			// matches.
			if (choose.equals("replace")) {
				String sqlRR = "SELECT recnum FROM docarchivefs WHERE dftitle = (?)"
					+" and dfcountry=? and dfstate=? and dfdistrict=? and dfidno=?";
				ResultSet rs = runQuery(dlink, sqlRR, title, country, state, district, idno);
				if (rs.first()) {
					String recnum = StringUtil.scrub(rs.getString("recnum"));
					String sqlU = "UPDATE docarchivefs SET dfjdriveuuid = ?::uuid, "
						+"dfchangewho = ?, dfchangeip = ?, "
						+"dfchangedate = current_timestamp WHERE recnum = ?::int";
					runUpdate(dlink, sqlU, String.valueOf(fileid), user, ip, recnum);
				}
			} else {
				// Counts rows already linking this exact file to the same category and idno; the
				// insert below runs only when that count is zero.
				String sql = "select count(1)::int4 as count from docarchivefs where dfcatuuid=?::uuid"
					+" and dfidno=? and dfdistrict=? and dfjdriveuuid=?::uuid"
					+" and dfcountry=? and dfstate=?";
				miscLogFile.log("", getTitle(), "<CHECK> "+sql);
				ResultSet rs = runQuery(dlink, sql, diruuid, idno, district, String.valueOf(fileid),
					country, state);
				
				boolean runanyway = false;
				// The base name is the title without its extension, or, when the title has a "-",
				// everything before the last "-". Every stored title starting with that base, in
				// any district, is scanned in title order; numb climbs past any numeric suffix,
				// and the last row scanned sets the final title. Example: new "report.pdf" with
				// stored "report-1.pdf" and "report.pdf": the first sets numb to 2, and both give
				// the result "report-2.pdf".
				if (choose.equals("rename")) {
					String subStringedTitle = title;
					if (subStringedTitle.contains(".")) {
						subStringedTitle = subStringedTitle.substring(0,subStringedTitle.lastIndexOf("."));
					}
					if (title.contains("-")) {
						subStringedTitle = title.substring(0,title.lastIndexOf("-"));
					}
					String sqlRR = "SELECT dftitle FROM docarchivefs WHERE dftitle LIKE (?) "
						+"ORDER BY dftitle";
					ResultSet rsRR = runQuery(dlink, sqlRR, subStringedTitle + "%");
					if (rsRR.first()) {
						rsRR.beforeFirst();
						int numb = 1;
						while (rsRR.next()) {
							String dftitle = StringUtil.scrub(rsRR.getString("dftitle"));
							if(dftitle.contains(".")) {
								int indexP = dftitle.lastIndexOf(".");
								String temp = dftitle.substring(0,indexP);
								String ext = dftitle.substring(indexP);
								if (temp.contains("-")) {
									String testLast = temp.substring(temp.lastIndexOf("-")+1);
									temp = temp.substring(0, temp.lastIndexOf("-"));
									if(testLast.length() > 0) {
										try {
											int tempI = Integer.parseInt(testLast);
											if (tempI >= numb) {
												numb = tempI + 1;
											}
										}catch(Exception e) {}
									}
								}
								title = temp + "-" + numb + ext;
							} else if (dftitle.contains("-")) {
								String tempS = dftitle.substring(0, dftitle.lastIndexOf("-"));
								dftitle = dftitle.substring(dftitle.lastIndexOf("-")+1);
								if(dftitle.length() > 0) {
									try {
										int temp = Integer.parseInt(dftitle);
										if(temp >= numb) {
											numb = temp + 1;
										}
									}catch(Exception e) {}
								}
								title = tempS + "-" +numb;
							} else {
								title = title+"-"+numb;
							}
						}
						// Set only when the rename search matched something; it forces the insert
						// even when the same file is already linked here.
						runanyway = true;
					}
				}
				
				if (rs.first()) {
					int count = rs.getInt("count");
					if (runanyway) count =0;
					if (count <1) {
					    // Draws new random ids until one is not already used in dfiduuid for the
					    // district.
					    while(miscJPAMSUtils.tableContainsColumnValue(dlink,sa,district,"docarchivefs","dfiduuid",iduuid)) {
					    	iduuid = UUID.randomUUID().toString();
					    }
						// dforder, dftype and dfdescription are left NULL on insert.
						String sqlI = "insert into docarchivefs " +
							"(dfcountry, dfstate, dfdistrict, dfidno, dfcatuuid, dfjdriveuuid, dftitle, dfyear, dfcode, dfcreatewho, "
							+ "dfcreateip, dfcreatedate, dfiduuid) values "
							+ "(?,?,?,?,?::uuid,?::uuid,?,?,?,?,?,?::timestamp,?::uuid)";
						miscLogFile.log("", getTitle(), "<INSERT> "+sqlI);
						runUpdate(dlink, sqlI, country, state, district, idno, diruuid,
							String.valueOf(fileid), title, year, code, user, ip, timenow, iduuid);
					} 
				} 
			}
			
		} catch(Exception e){
			// The error table carries the exception message in a single "error" column; building
			// it can itself fail, which is only printed.
			try {
				pd = new PamsData();
				String msg = "Error: " + e.getMessage();
				Vector headerV = new Vector();
				headerV.add("error");
				pd.set_HEADER(headerV);
				Vector rowV = new Vector();
				rowV.add(msg);
				pd.addRow(rowV);
			}catch(Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		return pd;
	}
	
	/**
	 * Removes a category and all its descendants, deleting children depth-first before their
	 * parent so no row is left pointing at a removed dauuid. docarchivefs rows filed under these
	 * categories are not touched here. Always returns an empty table.
	 */
	private static PamsData delCat(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		
		try{
			String country = sa.getCountry();
			String state = sa.getState();
			String district = StringUtil.scrub((String) param.get("district"));
			String cat = StringUtil.scrub((String) param.get("cat"));
			
			//check children first
			String sql = "select * from docarchive where dacountry=?"
				+" and dastate=? and dadistrict=? and daparentuuid=?::uuid";
			ResultSet rs = runQuery(dlink, sql, country, state, district, cat);
			if (rs.first()) {
				rs.beforeFirst();
				String myCat;
				while (rs.next()) {
					myCat = rs.getString("dauuid");
					// Each recursive call gets a fresh map holding only district and the child
					// uuid, since delCat reads nothing else from it.
					HashMap map = new HashMap();
					map.put("district", district);
					map.put("cat", myCat);
					delCat(dlink,map,sa);
				}		
			}
			String delSQL = "delete from docarchive where "
				+ "dacountry=?"
				+" and dastate=? and dadistrict=? and dauuid=?::uuid";
			runUpdate(dlink, delSQL, country, state, district, cat);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return pd;
	}
	
	/**
	 * Deletes every document in the district whose jdrive uuid or id uuid equals "delnode";
	 * matching on the jdrive uuid removes every row that links that file.
	 */
	private static PamsData delDoc(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		
		try{
			String country = sa.getCountry();
			String state = sa.getState();
			String district = StringUtil.scrub((String) param.get("district"));
			//the param here may be iduuid or jduuid.
			String uuid = StringUtil.scrub((String) param.get("delnode"));
			String delSQL = "delete from docarchivefs where "
				+ "dfcountry=? "
				+"and dfstate=? and dfdistrict=? "
				+"and (dfjdriveuuid=?::uuid OR dfiduuid = ?::uuid)";
			miscLogFile.log("", getTitle(), "<DEL_DOC> "+delSQL);
			runUpdate(dlink, delSQL, country, state, district, uuid, uuid);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return pd;
	}
	
	//count documents in cat and its children before deleting
	private static PamsData checkCat(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		Vector headerV = new Vector();
		headerV.add("count");
		pd.set_HEADER(headerV);

		try{
			String country = sa.getCountry();
			String state = sa.getState();
			String district = StringUtil.scrub((String) param.get("district"));
			String cat = StringUtil.scrub((String) param.get("cat"));

			int count = 0;
			//check in docarchivefs
			String sql1 = "select count(1) as count from docarchivefs where dfcountry=?"
				+" and dfstate=? and dfdistrict=?"
				+" and dfcatuuid=?::uuid";
			miscLogFile.log("", getTitle(), "<SQL1> "+sql1);
			ResultSet rs = runQuery(dlink, sql1, country, state, district, cat);
			if (rs.first()) {
				int count1 = rs.getInt("count");
				count += count1;
			}
			rs.close();rs=null;
			//check children
			String sql2 = "select * from docarchive where dacountry=?"
				+" and dastate=? and dadistrict=? and daparentuuid=?::uuid";
			miscLogFile.log("", getTitle(), "<SQL2> "+sql2);
			ResultSet rs2 = runQuery(dlink, sql2, country, state, district, cat);
			if (rs2.first()) {
				rs2.beforeFirst();
				String myCat;
				int nextCount;
				while (rs2.next()) {
					// The map is cloned so setting "cat" for a child does not overwrite the value
					// the caller's loop is using.
					HashMap temp = (HashMap) param.clone();
					myCat = rs2.getString("dauuid");
					temp.put("cat", myCat);
					PamsData pdcount = checkCat(dlink,temp,sa);
					miscLogFile.log("", getTitle(), "returned rowcount: "+ pdcount.getRowCount());
					if (pdcount.first()) {
						// The child's count was stored as an int and boxed to Integer, so this
						// cast matches what checkCat itself writes.
						nextCount = (Integer) pdcount.getObject("count");
						miscLogFile.log("", getTitle(), "inc count ( "+count+" + "+nextCount+" )");
						count += nextCount;
					} 
				}
			}
			miscLogFile.log("", getTitle(), "<Count> "+count);
			rs2.close();rs2=null;
			Vector rowV = new Vector();
			rowV.add(count);
			pd.addRow(rowV);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return pd;
	}
	
	//move documents of one cat to another cat
	private static PamsData moveCat(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		
		try{
			String country = sa.getCountry();
			String state = sa.getState();
			String district = StringUtil.scrub((String) param.get("district"));
			String oldcat = StringUtil.scrub((String) param.get("oldcat"));
			String newcat = StringUtil.scrub((String) param.get("newcat"));
			
			String sql = "update docarchivefs set dfcatuuid=?::uuid where dfcountry=?"
				+" and dfstate=? and dfdistrict=?"
				+" and dfcatuuid=?::uuid";
			runUpdate(dlink, sql, newcat, country, state, district, oldcat);
		}catch(Exception e) {
			e.printStackTrace();
			try{
				Vector headerV = new Vector();
				headerV.add("error");
				pd.set_HEADER(headerV);
				
				Vector rowV=new Vector();
				rowV.add(e.getMessage());
				pd.addRow(rowV);
			}catch(Exception e1) {
				e1.printStackTrace();
			}
		}
		
		return pd;
	}
	
	/**
	 * Sets year and code on the documents in category "parent" whose id uuid or jdrive uuid equals
	 * "upnode", recording who changed them and from which IP. Code is cut to its first three
	 * characters, for example "ABCD" becomes "ABC". Errors come back as an "error" row.
	 */
	private static PamsData updateIBC(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		
		try{
			String country = sa.getCountry();
			String state = sa.getState();
			String district = StringUtil.scrub((String) param.get("district"));
			String cat = StringUtil.scrub((String) param.get("parent"));
			String uuid = StringUtil.scrub((String) param.get("upnode"));
			String year = StringUtil.scrub((String) param.get("year"));
			String code = StringUtil.scrub((String) param.get("code"));
			((Boolean) param.get("updatename")).booleanValue();
			String user = sa.getUserName();
			miscGetConnectionURL mgc = new miscGetConnectionURL(dlink.getConnection());
			String ip = mgc.getipAddress();
			if (code.length() > 3)
				code = code.substring(0,3);
			new getCurrYear(dlink.getConnection());
			
			String sql = "update docarchivefs set dfyear=?,dfcode=?, "
				+"dfchangewho = ?, dfchangeip = ?, "
				+"dfchangedate = current_timestamp where dfcountry=?"
				+" and dfstate=? and dfdistrict=?"
				+" and dfcatuuid=?::uuid and (dfiduuid=?::uuid OR dfjdriveuuid=?::uuid)";
			miscLogFile.log("", getTitle(), "<UPDATE_IBC> "+sql);
			runUpdate(dlink, sql, year, code, user, ip, country, state, district, cat, uuid, uuid);
		}catch(Exception e) {
			e.printStackTrace();
			try{
				Vector headerV = new Vector();
				headerV.add("error");
				pd.set_HEADER(headerV);
				
				Vector rowV=new Vector();
				rowV.add(e.getMessage());
				pd.addRow(rowV);
			}catch(Exception e1) {
				e1.printStackTrace();
			}
		}
		
		return pd;
	}
	
	/**
	 * Stores user, pass, url and path as four weboptions rows keyed by woparameter under the fixed
	 * school, login and application values. Rows that exist are updated in place and any missing
	 * ones are inserted, so after a call each of the four exists. Example: if only url and path
	 * are stored, those two are updated and user and pass are inserted.
	 */
	private static PamsData save_escholar(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		
		try{
			String district = StringUtil.scrub((String) param.get("district"));
			String user = StringUtil.scrub((String) param.get("user"));
			String pass = StringUtil.scrub((String) param.get("pass"));
			String url = StringUtil.scrub((String) param.get("url"));
			String path = StringUtil.scrub((String) param.get("path"));
			
			miscLogFile.log("", getTitle(), "user="+user);
			
			String sqlIns = "insert into weboptions "
				+"(wodistrict,woschool,wologin,woapplication,woparameter,wovalue) "
				+" values (?,'700','System','syConfigDAS',?,?)";
			
			String sql = "select * from weboptions where wodistrict=? and "
				+ " wologin='System' and woapplication='syConfigDAS' ";
			ResultSet rs = runQuery(dlink, sql, district);
			if (rs.first()) {
				rs.beforeFirst();
				// Each flag records that its parameter already had a row; rows with other
				// woparameter values are left alone.
				boolean upUser = false, upPass = false, upUrl = false, upPath = false;
				while (rs.next()) {
					String woparam = StringUtil.scrub(rs.getString("woparameter")); 
					int recnum = rs.getInt("recnum");
					String sqlU = "update weboptions set wovalue=? where recnum=?"; 
					if (woparam.equals("user")) {
						runUpdate(dlink, sqlU, user, recnum);
						upUser = true;
					}else if (woparam.equals("pass")) {
						runUpdate(dlink, sqlU, pass, recnum);
						upPass = true;
					}else if (woparam.equals("url")) {
						runUpdate(dlink, sqlU, url, recnum);
						upUrl = true;
					}else if (woparam.equals("path")) {
						runUpdate(dlink, sqlU, path, recnum);
						upPath = true;
					}
				} //while
				if (!upUser)
					runUpdate(dlink, sqlIns, district, "user", user);
				if (!upPass)
					runUpdate(dlink, sqlIns, district, "pass", pass);
				if (!upUrl)
					runUpdate(dlink, sqlIns, district, "url", url);
				if (!upPath)
					runUpdate(dlink, sqlIns, district, "path", path);
			}else {//first time to insert
				runUpdate(dlink, sqlIns, district, "user", user);
				runUpdate(dlink, sqlIns, district, "pass", pass);
				runUpdate(dlink, sqlIns, district, "url", url);
				runUpdate(dlink, sqlIns, district, "path", path);
			}
			rs.close();rs=null;
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return pd;
	}//save_escholar
	
	/**
	 * Returns one row with the four settings, with "" for any not stored, or a header with no row
	 * when the district has none.
	 */
	private static PamsData get_escholar(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		Vector headerV = new Vector();
		headerV.add("user");
		headerV.add("pass");
		headerV.add("url");
		headerV.add("path");
		pd.set_HEADER(headerV);
		
		try{
			String district = StringUtil.scrub((String) param.get("district"));
			String sql = "select * from weboptions where wodistrict=? and "
				+ " wologin='System' and woapplication='syConfigDAS' ";
			ResultSet rs = runQuery(dlink, sql, district);
			if (rs.first()) {
				rs.beforeFirst();
				String user="", pass="", url="", path="";
				while (rs.next()) {
					String woparam = StringUtil.scrub(rs.getString("woparameter"));
					String wovalue = StringUtil.scrub(rs.getString("wovalue"));
					if (woparam.equals("user")) {
						user = wovalue;
					}else if (woparam.equals("pass")) {
						pass = wovalue;
					}else if (woparam.equals("url")) {
						url = wovalue;
					}else if (woparam.equals("path")) {
						path = wovalue;
					}
				}
				Vector rowV = new Vector();
				rowV.add(user);
				rowV.add(pass);
				rowV.add(url);
				rowV.add(path);
				pd.addRow(rowV);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return pd;
	}//get_escholar
	
	/**
	 * All work is done by constructing LA_IBCftp with the request map, sa and dlink. An empty
	 * table is returned whether that succeeds or throws.
	 */
	private static PamsData ftp_escholar(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		miscLogFile.log("",getTitle(),"In ftp_escholar");
		try{
			new LA_IBCftp(param, sa, dlink);
		}catch(Exception e){
			e.printStackTrace();
		}
		miscLogFile.log("",getTitle(),"Finish ftp_escholar");
		return pd;
	}//ftp_escholar
	
	/**
	 * Tag passed to every miscLogFile.log call in this class.
	 */
	private static String getTitle() {
		String title = " <docArchiveLogic> ";
		return title;
	}
	
	/**
	 * Binds args to placeholders 1 to n in order, so every call site must list its values in the
	 * same order as its "?" marks. Nulls are bound as VARCHAR NULL, which the SQL casts such as
	 * ::uuid accept. The statement is scroll-insensitive and read-only because callers use first()
	 * and beforeFirst() on the results.
	 */
	private static PreparedStatement prepare(PCLDataLink dlink, String sql, Object... args) throws Exception {
		PreparedStatement ps = dlink.getConnection().prepareStatement(sql,
			ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < args.length; i++) {
			if (args[i] == null)
				ps.setNull(i + 1, Types.VARCHAR);
			else
				ps.setObject(i + 1, args[i]);
		}
		return ps;
	}
	
	/**
	 * The statement stays open so the returned ResultSet can be read; callers close the ResultSet
	 * when done.
	 */
	private static ResultSet runQuery(PCLDataLink dlink, String sql, Object... args) throws Exception {
		return prepare(dlink, sql, args).executeQuery();
	}
	
	/**
	 * Closes the statement even when execution fails; the exception still propagates to the
	 * calling handler's catch.
	 */
	private static void runUpdate(PCLDataLink dlink, String sql, Object... args) throws Exception {
		PreparedStatement ps = prepare(dlink, sql, args);
		try {
			ps.execute();
		} finally {
			ps.close();
		}
	}
}

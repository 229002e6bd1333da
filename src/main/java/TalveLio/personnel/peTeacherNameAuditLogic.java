/*
 * Compares the staff names copied into the resource, blocks, schedprd, stu0001, adminpass,
 * attendancerollcall, grades, assign_type, discipline, empt0001, sblcmeet and sblcint tables with
 * the name composed from personalinfo, and writes the personalinfo name back. The listing side
 * runs one query per source and groups each mismatch by staff id and stored name. It then folds
 * all groups into rows per staff id, where each row carries hrname, staffid and one school-list
 * column and one name column per source. The sync side takes rows in that same layout and, for
 * each filled column pair, updates the source table once per listed school. It picks a statement
 * that matches the exact old name, or, when the stored name is the EMPTY NAME marker, one that
 * matches null or blank names. Both sides share the SQL name expression and the marker string, so
 * rows from the listing can be passed to the sync unchanged.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * peTeacherNameAuditLogic.java
 *
 * Logic for the teacher name audit: finds staff names stored in other tables
 * that differ from the name in Personnel Info and syncs them.
 *
 */
public class peTeacherNameAuditLogic {

	/**
	 * Lists the staff names stored in other tables that differ from the name in Personnel Info.
	 *
	 * @param con
	 * @param param
	 * @param sa
	 * @return PamsData with one row per staff id and differing name
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		// pd is returned on every path. Each failure below is printed and swallowed, so an error
		// leaves pd with whatever header and rows were set before it.
		PamsData pd = new PamsData();
		try {
			PCLDataLink dlink = new PCLDataLink(con);
			// Every later column lookup is a get_HEADER().indexOf on this caller-supplied vector.
			// It must therefore contain hrname, staffid and each school, name and block column
			// named in the addToMatrixFromHMap calls, otherwise indexOf gives -1 and that row
			// update throws inside its try.
			pd.set_HEADER((Vector) param.get("fieldnames"));
			StringUtil.scrub((String) param.get("logname"));
			String yearS = StringUtil.scrub((String) param.get("year"));
			String districtS = StringUtil.scrub((String) param.get("district"));
			// An empty school list means no school filter at all: every query then omits its IN
			// clause and setSchoolParams binds nothing.
			String schoolsS=StringUtil.scrub((String) param.get("schools"));
			//Let's admit lists in multispand and user input. If it fails, at least it gives results.
			try{
				// Backticks and single quotes are removed before formatCSV, and only for a
				// non-empty list. If any step throws, the partly cleaned string is kept and the
				// split below still runs.
				if (!schoolsS.equals("")){
					schoolsS=schoolsS.replaceAll("`", "");
					schoolsS=schoolsS.replaceAll("'","");
					schoolsS=StringUtil.formatCSV(schoolsS, false);
				}
			}catch(Exception e){e.printStackTrace();}
			// schoolsV holds the distinct user-chosen school codes in input order. Its size
			// decides how many IN placeholders each query gets and how many parameters
			// setSchoolParams binds.
			Vector schoolsV=new Vector(1,1);
			if (!schoolsS.equals("")){
				String[] schlistS=schoolsS.split(",");
				for (int s=0;s<schlistS.length;s++){
					// Each comma piece also loses any single, double or back quote and surrounding
					// whitespace. For example the piece ' "012" ' becomes 012, and pieces that end
					// up blank, such as the one between two adjacent commas, are dropped.
					String schS=StringUtil.scrub(schlistS[s]).replaceAll("['\"`]","").trim();
					if (!schS.equals("")) schoolsV.addElement(schS);
				}
			}
			// selS is rebuilt from scratch for each source query below, so each block must begin
			// with a plain assignment, not an append.
			String selS="";
			// hrnamesHM maps pesid to the trimmed HR full name cut to 25 characters. In this
			// method it is read only by the SBLC meeting check, which compares names in Java
			// because that table stores thirteen participants per row.
			HashMap hrnamesHM=new HashMap();
			try{
				// The HR expression keeps a trailing space, so it is trimmed, cut to its first 25
				// characters, then trimmed again. A name of 30 characters that has a space at
				// position 25 ends up with 24 characters. Every source query below uses the same
				// cut so that its comparison matches this map.
				PreparedStatement hrPS=dlink.prepareStatement("select pesid,btrim(substring(btrim("+buildFullStaffNameFromHR()+")"+",1,25)) as pinfoname "+
				"from personalinfo where pedistrict=?",false);
				hrPS.setString(1,districtS);
				ResultSet hrRS=hrPS.executeQuery();
				// The loop only runs on a non-null result set. Ids and names are both scrubbed
				// before use as map key and value.
				if (hrRS!=null){
					while(hrRS.next()){
						hrnamesHM.put(StringUtil.scrub(hrRS.getString("pesid")),StringUtil.scrub(hrRS.getString("pinfoname")));
					}
				}
				if (hrRS!=null){
					hrRS.close();
					hrRS=null;
				}
				hrPS.close();
			}catch(Exception e){e.printStackTrace();}
			// dataV collects the finished rows of every staff id. It is sorted and then copied
			// into pd at the end.
			Vector dataV = new Vector(1, 1);
			try {
				// The template row has one slot per header column, all set to the empty string.
				// addToMatrixFromHMap clones it for each new row, and its test for a free row
				// relies on unfilled columns being exactly empty strings.
				Vector defaultrowV = new Vector(1, 1);
				defaultrowV.setSize(pd.getHeaderCount());
				//Put all elements in the vector to an empty string		
				for (int r = 0; r < (defaultrowV.size()); r++) {
					defaultrowV.setElementAt("", r);
				}
				// Fifteen per-source maps, all with the same shape built by storeNamesSchools:
				// staff id maps to stored name, which maps to row info holding hrname, a schools
				// vector and, for block sources, a blocknumsforsch map.
				HashMap resoHM=new HashMap();
				HashMap blockshrteaHM=new HashMap();
				HashMap blocksteaHM=new HashMap();
				HashMap schedprdHM=new HashMap();
				HashMap stumasterHM=new HashMap();
				HashMap securityHM=new HashMap();
				HashMap atndrollcallHM=new HashMap();
				HashMap gradesHM=new HashMap();
				HashMap assigntypeHM=new HashMap();
				HashMap discHM=new HashMap();
				HashMap discrepbyHM=new HashMap();
				HashMap staffatndstaffHM=new HashMap();
				HashMap staffatndsubHM=new HashMap();
				HashMap sblcmeetHM=new HashMap();
				HashMap sblcintHM=new HashMap();
				// One result set and one statement variable are reused by every query block below.
				// The values they hold after the last block are closed after sorting.
				ResultSet nameRS=null;
				PreparedStatement namePS=null;
				// Resource rows qualify when restaffnum is set and reteacher is blank or differs
				// from the cut HR name. Binding order follows the text: pedistrict in the join,
				// then reyear, then redistrict, then the schools from index 4.
				try{
					//resource
					selS="select distinct reschool,restaffnum,reteacher,  btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,25))  as pinfoname "+
					"from resource join personalinfo on (pedistrict=? and pesid=restaffnum) "+
					"where reyear=? and redistrict=? ";
						// The IN list has one placeholder per chosen school. These must be bound
						// right after the fixed parameters that precede it in the text, which is
						// why setSchoolParams starts at 4 here.
						if (!schoolsV.isEmpty())selS+="and reschool in ("+schoolPlaceholders(schoolsV.size())+") ";
						// The outer parentheses keep the staff-number test ANDed with the
						// blank-or-different test, so a row with an empty restaffnum never
						// qualifies even when reteacher is blank.
						selS+="and ((restaffnum is not null and btrim(restaffnum)<>'') and ((reteacher is null or btrim(reteacher)='') "+
						"or (btrim(reteacher) <> btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,25)))))  ";
						namePS=dlink.prepareStatement(selS,false);
						namePS.setString(1,districtS);
						namePS.setString(2,yearS);
						namePS.setString(3,districtS);
						setSchoolParams(namePS,4,schoolsV);
					nameRS = namePS.executeQuery();
					// first() shows that at least one row exists, and beforeFirst() rewinds so
					// that the while loop's first next() lands on that same first row instead of
					// skipping it.
					if (nameRS!=null && nameRS.first()){
						nameRS.beforeFirst();
						while (nameRS.next()){
		                                	// Column names are passed for the HR name, school,
		                                	// staff id and stored name. There is no block column,
		                                	// and the last three arguments stay empty because only
		                                	// the SBLC meeting check supplies values directly.
		                                	resoHM=storeNamesSchools(resoHM, nameRS, "pinfoname", "reschool", 
							"restaffnum", "reteacher", "","","","");
						}
					}
				}catch(Exception e){e.printStackTrace();}
				// Homeroom on blocks: the staff id is in blchar0 and the stored name in blhrtea.
				// blno is selected too, so block numbers can be grouped per school for the
				// blockhroom and blockhrteanumbers columns.
				try{
					//blocks homeroom teacher
					selS="select distinct blschool,blno,blchar0,blhrtea, btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,25))  as pinfoname "+
					"from blocks join personalinfo on (pedistrict=? and pesid=blchar0) "+
					"where blyear=? and bldistrict=? ";
						// Same school filter as the other blocks queries. Its placeholders follow
						// the three fixed parameters, so binding starts at 4.
						if (!schoolsV.isEmpty())selS+="and blschool in ("+schoolPlaceholders(schoolsV.size())+") ";
						selS+="and ((blchar0 is not null and btrim(blchar0)<>'') and ((blhrtea is null or btrim(blhrtea)='') "+
						"or (btrim(blhrtea) <> btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,25))))) ";
					namePS=dlink.prepareStatement(selS,false);
					namePS.setString(1,districtS);
					namePS.setString(2,yearS);
					namePS.setString(3,districtS);
					setSchoolParams(namePS,4,schoolsV);
					nameRS=namePS.executeQuery();
					if (nameRS!=null && nameRS.first()){
						nameRS.beforeFirst();
						while (nameRS.next()){
		                                	// Passing blno as the block column makes
		                                	// storeNamesSchools keep a per-school list of block
		                                	// numbers next to the school list.
		                                	blockshrteaHM=storeNamesSchools(blockshrteaHM, nameRS, "pinfoname", "blschool", "blchar0", 
							"blhrtea", "blno","","","");
						}
					}
				}catch(Exception e){e.printStackTrace();}
				// Blocks carry no teacher id, so the teacher is found through the resource row
				// whose section equals blresec. The id comes back as pesid. Bind order: reyear,
				// redistrict, pedistrict, blyear, bldistrict, then schools from 6.
				try{
					//blocks teacher through the resource section
					selS="select distinct pesid,blschool,blno,bltea, btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,25))  as pinfoname "+
					"from blocks join resource on (reyear=? and redistrict=? "+
					"and reschool=blschool and resection=blresec) join personalinfo on "+
					"(pedistrict=? and pesid=restaffnum) where blyear=? "+
					"and bldistrict=? ";
						if (!schoolsV.isEmpty())selS+="and blschool in ("+schoolPlaceholders(schoolsV.size())+") ";
						// Inside the last parenthesised group the OR is at the top level. A row
						// matches when blresec is set and bltea is blank, or, independently, when
						// bltea differs from the HR name; year, district and school filters still
						// apply to both.
						selS+="and ((blresec is not null and btrim(blresec)<>'') and (bltea is null or btrim(bltea)='') "+
						"or (btrim(bltea) <> (select btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,25))))) ";
					// Five fixed parameters precede the IN list here, two more than in the other
					// blocks query because the resource join adds reyear and redistrict.
					namePS=dlink.prepareStatement(selS,false);
					namePS.setString(1,yearS);
					namePS.setString(2,districtS);
					namePS.setString(3,districtS);
					namePS.setString(4,yearS);
					namePS.setString(5,districtS);
					setSchoolParams(namePS,6,schoolsV);
					nameRS=namePS.executeQuery();
					if (nameRS!=null && nameRS.first()){
						nameRS.beforeFirst();
						while (nameRS.next()){
		                                	// pesid equals restaffnum through the join, so
		                                	// grouping is by the staff member owning the section.
		                                	// blno again gives the block numbers per school.
		                                	blocksteaHM=storeNamesSchools(blocksteaHM, nameRS, "pinfoname", "blschool", "pesid", 
							"bltea", "blno","","","");
						}
					}
				}catch(Exception e){e.printStackTrace();}
				// Schedprd rows qualify when scstaffnum is set and sctea is blank or differs from
				// the cut HR name. Binding mirrors the resource query.
				try{
					//sched prd teacher
					selS="select distinct scschool,scstaffnum,sctea,  btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,25))  as pinfoname "+
					"from schedprd join personalinfo on (pedistrict=? and pesid=scstaffnum) "+
					"where scyear=? and scdistrict=? ";
						if (!schoolsV.isEmpty())selS+="and scschool in ("+schoolPlaceholders(schoolsV.size())+") ";
						selS+="and ((scstaffnum is not null and btrim(scstaffnum)<>'') and ((sctea is null or btrim(sctea)='') "+
						"or (btrim(sctea) <> btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,25))))) ";
					namePS=dlink.prepareStatement(selS,false);
					namePS.setString(1,districtS);
					namePS.setString(2,yearS);
					namePS.setString(3,districtS);
					setSchoolParams(namePS,4,schoolsV);
					nameRS=namePS.executeQuery();
					if (nameRS!=null && nameRS.first()){
						nameRS.beforeFirst();
						while (nameRS.next()){
		                                	schedprdHM=storeNamesSchools(schedprdHM, nameRS, "pinfoname", "scschool", 
							"scstaffnum", "sctea","", "","","");
						}
					}
				}catch(Exception e){e.printStackTrace();}
				// The student master stores a homeroom teacher id in sthomeroomsid and the name in
				// sthomeroom. distinct keeps one row per school, name and id, not one per student.
				try{
					//stu master
					selS="select distinct stschool,sthomeroom,sthomeroomsid, btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,25))  as pinfoname "+
					"from stu0001 join personalinfo on (pedistrict=? and pesid=sthomeroomsid) "+
					"where styear=? and stdistrict=? ";
						if (!schoolsV.isEmpty())selS+="and stschool in ("+schoolPlaceholders(schoolsV.size())+") ";
						selS+="and ((sthomeroomsid is not null and btrim(sthomeroomsid)<>'') and ((sthomeroom is null or btrim(sthomeroom)='') "+
						"or (btrim(sthomeroom) <> btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,25))))) ";
					namePS=dlink.prepareStatement(selS,false);
					namePS.setString(1,districtS);
					namePS.setString(2,yearS);
					namePS.setString(3,districtS);
					setSchoolParams(namePS,4,schoolsV);
					nameRS=namePS.executeQuery();
					if (nameRS!=null && nameRS.first()){
						nameRS.beforeFirst();
						while (nameRS.next()){
		                                	// The result is fed into stumastschool and
		                                	// stumasthroom, which the sync later applies to
		                                	// stu0001 for every listed school.
		                                	stumasterHM=storeNamesSchools(stumasterHM, nameRS, "pinfoname", "stschool", 
							"sthomeroomsid", "sthomeroom","", "","","");
						}
					}
				}catch(Exception e){e.printStackTrace();}
				// adminpass has no year column. Only the district is bound, twice (join and
				// addistrict), and the school list therefore starts at index 3.
				try{
					//security - no year element
					selS="select distinct adschool,adtea,adid, btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,25))  as pinfoname "+
					"from adminpass join personalinfo on (pedistrict=? and pesid=adid) "+
					"where addistrict=? ";
						if (!schoolsV.isEmpty())selS+="and adschool in ("+schoolPlaceholders(schoolsV.size())+") ";
						selS+="and ((adid is not null and btrim(adid)<>'') and ((adtea is null or btrim(adtea)='') "+
						"or (btrim(adtea) <> btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,25))))) ";
					// Bind order: pedistrict, addistrict, then the schools from 3. This differs
					// from most other sources, which have three fixed parameters.
					namePS=dlink.prepareStatement(selS, false);
					namePS.setString(1,districtS);
					namePS.setString(2,districtS);
					setSchoolParams(namePS,3,schoolsV);
					nameRS=namePS.executeQuery();
				 	if (nameRS!=null && nameRS.first()){
						nameRS.beforeFirst();
						while (nameRS.next()){
						securityHM=storeNamesSchools(securityHM, nameRS, "pinfoname", "adschool", 
							"adid", "adtea", "", "","","");	
						}
					}
				}catch(Exception e){e.printStackTrace();}
				// Roll call rows are filtered by year and district like the other yearly tables.
				// atrcstaffid is the id and atrcstaffname the stored name.
				try{
					//ATTENDANCE ROLL CALL
					selS="select distinct atrcschool,atrcstaffname,atrcstaffid, btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,25))  as pinfoname "+
					"from attendancerollcall join personalinfo on (pedistrict=? and pesid=atrcstaffid) "+
					"where atrcyear=? and atrcdistrict=? ";
						if (!schoolsV.isEmpty())selS+="and atrcschool in ("+schoolPlaceholders(schoolsV.size())+") ";
						selS+="and ((atrcstaffid is not null and btrim(atrcstaffid)<>'') and ((atrcstaffname is null or btrim(atrcstaffname)='') "+
						"or (btrim(atrcstaffname) <> btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,25))))) ";
					namePS=dlink.prepareStatement(selS, false);
					namePS.setString(1,districtS);
					namePS.setString(2,yearS);
					namePS.setString(3,districtS);
					setSchoolParams(namePS,4,schoolsV);
					nameRS=namePS.executeQuery();
				 	if (nameRS!=null && nameRS.first()){
						nameRS.beforeFirst();
						while (nameRS.next()){
		                                	atndrollcallHM=storeNamesSchools(atndrollcallHM, nameRS, "pinfoname", "atrcschool", 
							"atrcstaffid", "atrcstaffname", "", "","","");
						}
					}
				}catch(Exception e){e.printStackTrace();}
				// Grades exclude rows whose grisimport is true. A null grisimport counts as not
				// imported, so such rows are still checked.
				try {
					//grades
					selS="select distinct grschool,grteacher,grempid,btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,25))  as pinfoname "+
					"from grades join personalinfo on (pedistrict=? and pesid=grempid) "+
					"where grschyear=? and grdistrict=? ";
						if (!schoolsV.isEmpty())selS+="and grschool in ("+schoolPlaceholders(schoolsV.size())+") ";
						// grisimport is tested before the name tests. Both are ANDed with the
						// year, district and school filters.
						selS+="and (grisimport is null or grisimport = false) and ((grempid is not null and btrim(grempid)<>'') and ((grteacher is null or btrim(grteacher)='') "+
						"or (btrim(grteacher) <> btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,25))))) ";
					namePS=dlink.prepareStatement(selS,false);
					namePS.setString(1,districtS);
					namePS.setString(2,yearS);
					namePS.setString(3,districtS);
					setSchoolParams(namePS,4,schoolsV);
					nameRS=namePS.executeQuery();
					if (nameRS!=null && nameRS.first()){
						nameRS.beforeFirst();
						while (nameRS.next()){
		                                	gradesHM=storeNamesSchools(gradesHM, nameRS, "pinfoname", "grschool", "grempid", "grteacher", "","","","");
						}
					}
				}catch(Exception e){e.printStackTrace();}
				// assign_type uses plain year, district and school columns. teacher_id is the id
				// and teacher_name the stored name; binding is district, year, district, then
				// schools from 4.
				try {
					//assign type
					selS="select distinct school,teacher_name,teacher_id, btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,25))  as pinfoname "+
					"from assign_type join personalinfo on (pedistrict=? and pesid=teacher_id) ";
					selS+="where year=? and district=? ";
						if (!schoolsV.isEmpty())selS+="and school in ("+schoolPlaceholders(schoolsV.size())+") ";
						selS+="and ((teacher_id is not null and btrim(teacher_id)<>'') and ((teacher_name is null or btrim(teacher_name)='') "+
						"or (btrim(teacher_name) <> btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,25))))) ";
					namePS=dlink.prepareStatement(selS,false);
					namePS.setString(1,districtS);
					namePS.setString(2,yearS);
					namePS.setString(3,districtS);
					setSchoolParams(namePS,4,schoolsV);
					nameRS=namePS.executeQuery();
					if (nameRS!=null && nameRS.first()){
						nameRS.beforeFirst();
						while (nameRS.next()){
		                                	assigntypeHM=storeNamesSchools(assigntypeHM, nameRS, "pinfoname", "school", "teacher_id", "teacher_name", "", "","","");
						}
					}
				}catch(Exception e){e.printStackTrace();}
				// Discipline rows count only when dirdate falls inside the clstart to clend range
				// of the type '10' calendar row for that year, district and school. If no calendar
				// row exists, the comparisons are null and the row is excluded.
				try {
					//discipline dicpstaffid
					selS="select distinct dischool,dicpstaffid,dicpstaffname,btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,25))  as pinfoname "+
					"from discipline join personalinfo on (pedistrict=? and pesid=dicpstaffid) "+ 
					"where ";
					//Verify the date is within the calendar range for the school
					selS +="((dirdate is not null and dirdate>=(select clstart from calendar where clyear=? and cldistrict=? and clschool=dischool "+ 
					"and cltype = '10')) and (dirdate is not null and dirdate<=(select clend from calendar where clyear=? and cldistrict=? and clschool=dischool "+ 
					"and cltype = '10')) ) ";
					selS+="and didistrict=? ";
						if (!schoolsV.isEmpty())selS+="and dischool in ("+schoolPlaceholders(schoolsV.size())+") ";
						selS+="and ((dicpstaffid is not null and btrim(dicpstaffid)<>'') and ((dicpstaffname is null or btrim(dicpstaffname)='') "+
						"or (btrim(dicpstaffname) <> btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,25)))))";
					// Bind order: pedistrict, then year and district for the start subselect, then
					// year and district for the end subselect, then didistrict, and the schools
					// from 7.
					namePS=dlink.prepareStatement(selS,false);
					namePS.setString(1,districtS);
					namePS.setString(2,yearS);
					namePS.setString(3,districtS);
					namePS.setString(4,yearS);
					namePS.setString(5,districtS);
					namePS.setString(6,districtS);
					setSchoolParams(namePS,7,schoolsV);
					nameRS=namePS.executeQuery();
					if (nameRS!=null && nameRS.first()){
						nameRS.beforeFirst();
						while (nameRS.next()){
		                                	// dicpstaffname is the stored name, so a blank one
		                                	// becomes the EMPTY NAME marker inside
		                                	// storeNamesSchools.
		                                	discHM=storeNamesSchools(discHM, nameRS, "pinfoname", "dischool", "dicpstaffid", "dicpstaffname", 
							"", "","","");
						}
					}
				}catch(Exception e){e.printStackTrace();}
				// The report-by name is stored as separate last and first names, so reportbyname
				// joins them as last then first, cut to 51 characters. The HR name here is also
				// cut to 51, not 25, because it is only carried as the hrname value.
				try {
					//Discipline Report by
					selS="select distinct pesid,dischool,direpbystaffid,direpbylname, direpbyfname, btrim(substring(btrim(case when direpbylname is not null and btrim(direpbylname)<>'' then btrim(coalesce(direpbylname, '')) || ' ' else '' end "+
					"|| case when direpbyfname is not null and btrim(direpbyfname)<>'' then btrim(coalesce(direpbyfname,'')) || ' ' else '' end),1,51))  as reportbyname, btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,51))  as pinfoname "+
					"from discipline join personalinfo on (pedistrict=? and pesid=direpbystaffid) "+
					"where ";
					//Verify the date is within the calendar range for the school
					selS +="((dirdate is not null and dirdate>=(select clstart from calendar where clyear=? and cldistrict=? and clschool=dischool "+ 
					"and cltype = '10')) and (dirdate is not null and dirdate<=(select clend from calendar where clyear=? and cldistrict=? and clschool=dischool "+ 
					"and cltype = '10')) ) ";
					selS+="and didistrict=? ";
						if (!schoolsV.isEmpty())selS+="and dischool in ("+schoolPlaceholders(schoolsV.size())+") ";
						// A row qualifies when the last name is blank or differs from pelastname
						// cut to 25, or when the first name is blank or differs from pefirstname
						// cut to 25. A blank first name alone is therefore enough.
						selS+="and ((direpbystaffid is not null and btrim(direpbystaffid)<>'') and (((direpbylname is null or btrim(direpbylname)='') or (direpbylname is not null "+
						"and btrim(direpbylname)<>'' and btrim(direpbylname)<>substring(btrim(pelastname),1,25))) " +
						" OR ((direpbyfname is null or btrim(direpbyfname)='') "+
						"or (direpbyfname is not null and btrim(direpbyfname)<>'' and btrim(direpbyfname)<>substring(btrim(pefirstname),1,25))))) ";
					// Parameter layout matches the other discipline query: pedistrict, two year
					// and district pairs, didistrict, then schools from 7.
					namePS=dlink.prepareStatement(selS,false);
					namePS.setString(1,districtS);
					namePS.setString(2,yearS);
					namePS.setString(3,districtS);
					namePS.setString(4,yearS);
					namePS.setString(5,districtS);
					namePS.setString(6,districtS);
					setSchoolParams(namePS,7,schoolsV);
					nameRS=namePS.executeQuery();
					if (nameRS!=null && nameRS.first()){
						nameRS.beforeFirst();
						while (nameRS.next()){
		                                	// reportbyname is the stored-name column, so the
		                                	// listing shows "last first" as recorded. The sync
		                                	// later writes the two HR parts separately.
		                                	discrepbyHM=storeNamesSchools(discrepbyHM, nameRS, "pinfoname", "dischool", "direpbystaffid", "reportbyname", 
							"", "","","");
						}
					}
				}catch(Exception e){e.printStackTrace();}
				// Staff attendance keeps the four name parts separately, so absstafffullname
				// rebuilds them in the same order as the HR expression. pinfoname here is trimmed
				// but not cut to 25 characters.
				try {
					//Staff Attendance using etstaffid ***Also all fields in PD have to be stored lname,fname,midname***
					selS="select distinct etschool,etstaffid,etlname,etsuffix,etfname,etmidname,pelastname,"+
					"pegensuffix,pefirstname,pemiddlename,btrim(case when etlname is not null and btrim(etlname)<>'' then btrim(coalesce(etlname, '')) || ' ' else '' end "+
					"|| case when etsuffix is not null and btrim(etsuffix)<>'' then btrim(coalesce(etsuffix,'')) || ' ' else '' end || case when etfname is not null and btrim(etfname)<>'' "+
					"then btrim(coalesce(etfname,'')) || ' ' else '' end || case when etmidname is not null and btrim(etmidname)<>'' then btrim(coalesce(etmidname,'')) || ' ' else '' end)  as absstafffullname, "+
					"btrim("+buildFullStaffNameFromHR()+")  as pinfoname "+
					"from empt0001 join personalinfo on (pedistrict=? and pesid=etstaffid )"+
					"where ";
					//Verify the date is within the calendar range for the school
					selS +="((etsdate is not null and etsdate>=(select clstart from calendar where clyear=? and cldistrict=? and clschool=etschool "+ 
					"and cltype = '10')) and (etsdate is not null and etsdate<=(select clend from calendar where clyear=? and cldistrict=? and clschool=etschool "+ 
					"and cltype = '10')) ) ";
					selS+="and etdistrict=? ";
						if (!schoolsV.isEmpty())selS+="and etschool in ("+schoolPlaceholders(schoolsV.size())+") ";
						// Parsed as (id set and all four parts blank) OR (any non-blank part
						// differs from the matching HR part cut to 25). For example, etfname Ana
						// against pefirstname Anna qualifies even when the last name matches.
						selS+="and ((etstaffid is not null and btrim(etstaffid)<>'') and (case when etlname is not null and btrim(etlname)<> '' then btrim(coalesce(etlname, '')) || ' ' else '' end || case when etsuffix is not null "+
						"and btrim(etsuffix)<>'' then btrim(coalesce (etsuffix,'')) || ' ' else '' end || case when etfname is not null and btrim(etfname)<>'' then btrim(coalesce (etfname,'')) || ' ' else '' end || case when etmidname is not null "+
						"and btrim(etmidname)<>'' then btrim(coalesce (etmidname,'')) || ' ' else '' end='') OR ((etlname is not null and btrim(etlname)<>'' and btrim(etlname)<>substring(btrim(pelastname),1,25) "+
						"or etsuffix is not null and btrim(etsuffix)<>'' and btrim(etsuffix)<>substring(btrim(pegensuffix),1,25) "+
						"or etfname is not null and btrim(etfname)<>'' and btrim(etfname)<>substring(btrim(pefirstname),1,25) "+
						"or etmidname is not null and btrim(etmidname)<>'' and btrim(etmidname)<>substring(btrim(pemiddlename),1,25)))) ";
					// The binding is the same six-parameter prefix as the discipline queries, with
					// etsdate checked against the school's type '10' calendar range.
					namePS=dlink.prepareStatement(selS,false);
					namePS.setString(1,districtS);
					namePS.setString(2,yearS);
					namePS.setString(3,districtS);
					namePS.setString(4,yearS);
					namePS.setString(5,districtS);
					namePS.setString(6,districtS);
					setSchoolParams(namePS,7,schoolsV);
					nameRS=namePS.executeQuery();
					if (nameRS!=null && nameRS.first()){
						nameRS.beforeFirst();
						while (nameRS.next()){
		                                	// absstafffullname is the stored name. When all four
		                                	// parts are blank it is empty, so storeNamesSchools
		                                	// swaps in the EMPTY NAME marker.
		                                	staffatndstaffHM=storeNamesSchools(staffatndstaffHM, nameRS, "pinfoname", "etschool", "etstaffid", 
							"absstafffullname", "", "","","");
						}
					}
				}catch(Exception e){e.printStackTrace();}
				// This mirrors the previous query but uses the substitute columns (etsubid and
				// etsub* names), so a single empt0001 row can yield both a staff and a substitute
				// mismatch.
				try {
					//Staff Attendance using etsubid
					selS="select distinct etschool,etsubid,etsublname,etsubsuffix,etsubfname,etsubmidname,pelastname,"+
					"pegensuffix,pefirstname,pemiddlename,btrim(case when etsublname is not null and btrim(etsublname)<> '' then btrim(coalesce(etsublname, '')) || ' ' else '' end "+
					"|| case when etsubsuffix is not null and btrim(etsubsuffix)<>'' then btrim(coalesce(etsubsuffix,'')) || ' ' else '' end || case when etsubfname is not null and btrim(etsubfname)<>'' "+
					"then btrim(coalesce(etsubfname,'')) || ' ' else '' end || case when etsubmidname is not null and btrim(etsubmidname)<>'' then btrim(coalesce(etsubmidname,'')) || ' ' else '' end)  as subfullname, "+
					"btrim("+buildFullStaffNameFromHR()+")  as pinfoname "+
					"from empt0001 join personalinfo on (pedistrict=? and pesid=etsubid) "+
					"where ";
					//Verify the date is within the calendar range for the school
					selS +="((etsdate is not null and etsdate>=(select clstart from calendar where clyear=? and cldistrict=? and clschool=etschool "+ 
					"and cltype = '10')) and (etsdate is not null and etsdate<=(select clend from calendar where clyear=? and cldistrict=? and clschool=etschool "+ 
					"and cltype = '10')) ) ";
					selS+="and etdistrict=? ";
						if (!schoolsV.isEmpty())selS+="and etschool in ("+schoolPlaceholders(schoolsV.size())+") ";
						selS+="and ((etsubid is not null and btrim(etsubid)<>'') and (case when etsublname is not null and btrim(etsublname)<> '' then btrim(coalesce(etsublname, '')) || ' ' else '' end || case when etsubsuffix is not null "+
						"and btrim(etsubsuffix)<>'' then btrim(coalesce(etsubsuffix,'')) || ' ' else '' end || case when etsubfname is not null and btrim(etsubfname)<>'' then btrim(coalesce(etsubfname,'')) || ' ' else '' end || case when etsubmidname is not null "+
						"and btrim(etsubmidname)<>'' then btrim(coalesce(etsubmidname,'')) || ' ' else '' end='') OR ((etsublname is not null and btrim(etsublname)<>'' and btrim(etsublname)<>substring(btrim(pelastname),1,25) "+
						"or etsubsuffix is not null and btrim(etsubsuffix)<>'' and btrim(etsubsuffix)<>substring(btrim(pegensuffix),1,25) "+
						"or etsubfname is not null and btrim(etsubfname)<>'' and btrim(etsubfname)<>substring(btrim(pefirstname),1,25) "+
						"or etsubmidname is not null and btrim(etsubmidname)<>'' and btrim(etsubmidname)<>substring(btrim(pemiddlename),1,25)))) ";
					namePS=dlink.prepareStatement(selS,false);
					namePS.setString(1,districtS);
					namePS.setString(2,yearS);
					namePS.setString(3,districtS);
					namePS.setString(4,yearS);
					namePS.setString(5,districtS);
					namePS.setString(6,districtS);
					setSchoolParams(namePS,7,schoolsV);
					nameRS=namePS.executeQuery();
					if (nameRS!=null && nameRS.first()){
						nameRS.beforeFirst();
						while (nameRS.next()){
		                                	staffatndsubHM=storeNamesSchools(staffatndsubHM, nameRS, "pinfoname", "etschool", "etsubid", 
							"subfullname", "", "","","");
						}
					}
				}catch(Exception e){e.printStackTrace();}
				// sblcmeet has thirteen participant slots, numbered 1 to 13, each with an id
				// column sbstaffidN and a name column sbmeetpartNname. Both column lists are built
				// in the same slot order.
				try {
					String staffelemnamesS="";
					String staffidelemsS="";
					for (int s=1;s<14;s++){
						staffelemnamesS+="sbmeetpart"+String.valueOf(s)+"name,";
						staffidelemsS+="sbstaffid"+String.valueOf(s)+",";
					}
					// Only the id list loses its trailing comma, because the name list is
					// immediately followed by the id list. The result is
					// sbschool,sbmeetpart1name,...,sbmeetpart13name,sbstaffid1,...,sbstaffid13.
					if (staffidelemsS.endsWith(",")) staffidelemsS=staffidelemsS.substring(0,staffidelemsS.length()-1);
					//SBLC meeting staff name
					selS="select distinct sbschool,"+staffelemnamesS+staffidelemsS+" from sblcmeet where sbdistrict=? ";
					// Here the school IN list comes before the date range. Schools are therefore
					// bound right after sbdistrict, from index 2, and every later index is shifted
					// by the number of schools.
					if (!schoolsV.isEmpty())selS+="and sbschool in ("+schoolPlaceholders(schoolsV.size())+") ";
					selS+="and ((sbmeetdate is not null and sbmeetdate>=(select clstart from calendar where clyear=? and cldistrict=? and clschool=sbschool and cltype = '10')) and "+
					"(sbmeetdate is not null and sbmeetdate<=(select clend from calendar where clyear=? and cldistrict=? and clschool=sbschool and cltype = '10'))) ";
					// The thirteen slot tests are ORed, so a meeting qualifies when any one slot
					// has a set id with a blank name or a name unequal to that staff member's HR
					// name. The name is read by a correlated subselect that needs its own district
					// parameter.
					selS+=" AND (";
					for (int s=1;s<14;s++){
						if (s>1)selS+=" or ";
						// The stored slot name is compared without btrim, unlike the other
						// sources, so surrounding spaces alone make a slot qualify at the SQL
						// level. The Java check below decides which slots are actually stored.
						selS+=" ((sbstaffid"+String.valueOf(s)+" is not null and sbstaffid"+String.valueOf(s)+"<>'') "+
						"and  ((sbmeetpart"+String.valueOf(s)+"name is null or sbmeetpart"+String.valueOf(s)+"name='') "+
						"or (sbmeetpart"+String.valueOf(s)+"name <>  "+
						" (select btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,25))  "+
						"from personalinfo where pedistrict=? and pesid=sbstaffid"+String.valueOf(s)+"))))";
					}
					selS+=") ";
					// The total parameter count is 1 + schools + 4 + 13. With two schools that is
					// 20: district at 1, schools at 2 and 3, calendar values at 4 to 7, and
					// subselect districts at 8 to 20.
					namePS=dlink.prepareStatement(selS,false);
					namePS.setString(1,districtS);
					// setSchoolParams returns the next free index, so the calendar year and
					// district pairs follow the schools whatever their count. With no schools,
					// ndxI is 2.
					int ndxI=setSchoolParams(namePS,2,schoolsV);
					namePS.setString(ndxI,yearS);
					namePS.setString(ndxI+1,districtS);
					namePS.setString(ndxI+2,yearS);
					namePS.setString(ndxI+3,districtS);
					//district for each personalinfo subselect
					for (int s=1;s<14;s++){
						// Subselect district s lands at ndxI+3+s. For s=1 that is ndxI+4, right
						// after the last calendar parameter, and the 13 districts fill the
						// remaining placeholders in slot order.
						namePS.setString(ndxI+3+s,districtS);
					}
					nameRS=namePS.executeQuery();
					// The query returns whole meeting rows, so each slot is re-checked in Java.
					// Only slots whose id is known in hrnamesHM, with a non-blank HR name, and
					// whose stored name differs get recorded.
					if (nameRS!=null && nameRS.first()){
						nameRS.beforeFirst();
						while (nameRS.next()){
							// Array index s holds slot s+1. Both arrays are rebuilt for every
							// result row.
							String sblcstaffnames[]=new String[13];
							String sblcstaffids[]=new String[13];
							for (int s=0;s<13;s++){
								//get staff ids and compare
								sblcstaffids[s]=StringUtil.scrub(nameRS.getString("sbstaffid"+String.valueOf(s+1)));
								// Slots with no id are skipped, as are ids missing from the
								// district's personalinfo, so unmatched participants never reach
								// the listing.
								if (!sblcstaffids[s].equals("")){
									if (hrnamesHM.containsKey(sblcstaffids[s])){
										String hrnameS=(String) hrnamesHM.get(sblcstaffids[s]);
										// One replaceAll pass turns each pair of spaces into one.
										// Three spaces become two, so the comparison below only
										// removes single doubled gaps.
										hrnameS=hrnameS.replaceAll("  ", " ");
										hrnameS=hrnameS.trim();
										if (!hrnameS.equals("")){
											//build sblcstaffnameS
											sblcstaffnames[s]=StringUtil.scrub(nameRS.getString("sbmeetpart"+String.valueOf(s+1)+
											"name"));
											// The stored slot name gets the same single-pass space
											// collapse, so the comparison treats both sides alike.
											sblcstaffnames[s]=sblcstaffnames[s].replaceAll("  ", " ");
											// The comparison is exact and case-sensitive. A blank
											// stored name never equals the non-blank HR name, so
											// blank slots are always recorded.
											if (!sblcstaffnames[s].equals(hrnameS)){
			                					                // The empty column names make storeNamesSchools take
			                					                // the HR name, staff id and stored name from the
			                					                // last three arguments; only sbschool is read from
			                					                // the row. Several slots of one meeting can each add
			                					                // an entry.
			                					                sblcmeetHM=storeNamesSchools(sblcmeetHM, nameRS, "", "sbschool", 
												"","","", hrnameS, sblcstaffids[s], sblcstaffnames[s]);
											}
										}
									}
								}
							}
						}
					}
				}catch(Exception e){e.printStackTrace();}
				// SBLC intervention rows count when sbsdate lies inside the type '10' calendar
				// range for the school and year. sbstaffno is the id and sbstaffname the stored
				// name.
				try {
					//SBLC intervention staff name
					selS="select distinct sbschool,sbstaffno,sbstaffname,btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,25))  as pinfoname "+
					"from sblcint join personalinfo on (pedistrict=? and pesid=sbstaffno) "+
					"where ";
					//Verify the date is within the calendar range for the school
					selS +="((sbsdate is not null and sbsdate>=(select clstart from calendar where clyear=? and cldistrict=? and clschool=sbschool "+ 
					"and cltype = '10')) and (sbsdate is not null and sbsdate<=(select clend from calendar where clyear=? and cldistrict=? and clschool=sbschool "+ 
					"and cltype = '10')) ) ";
					selS+="and sbdistrict=? ";
						if (!schoolsV.isEmpty())selS+="and sbschool in ("+schoolPlaceholders(schoolsV.size())+") ";
						// sbstaffno is tested against the empty string without btrim, while
						// sbstaffname is trimmed before it is compared.
						selS+="and ((sbstaffno is not null and sbstaffno<>'') and ((sbstaffname is null or btrim(sbstaffname)='') "+
						"or btrim(sbstaffname) <> btrim(substring(btrim("+buildFullStaffNameFromHR()+"),1,25)))) ";
					// The binding uses the same layout as the discipline queries: pedistrict, two
					// year and district pairs, sbdistrict, then schools from 7.
					namePS=dlink.prepareStatement(selS,false);
					namePS.setString(1,districtS);
					namePS.setString(2,yearS);
					namePS.setString(3,districtS);
					namePS.setString(4,yearS);
					namePS.setString(5,districtS);
					namePS.setString(6,districtS);
					setSchoolParams(namePS,7,schoolsV);
					nameRS=namePS.executeQuery();
					if (nameRS!=null && nameRS.first()){
						nameRS.beforeFirst();
						while (nameRS.next()){
		                                	sblcintHM=storeNamesSchools(sblcintHM, nameRS, "pinfoname", "sbschool", "sbstaffno", 
							"sbstaffname", "", "","","");
						}
					}
				}catch(Exception e){e.printStackTrace();}
				// procHM maps staff id to a vector of rows. Each call below fills one source's
				// columns and returns the same map. Because later sources reuse free slots in
				// earlier rows, a staff member with mismatches in several sources gets few rows
				// rather than one per source.
				HashMap procHM = new HashMap();
				try {
					// Non-block sources pass an empty block column, so no block list is written
					// for them.
					procHM = addToMatrixFromHMap(procHM, resoHM, "mschedschool", "mastschedtea", "", defaultrowV, pd);
					// Only the two blocks sources pass a block column, which switches
					// addToMatrixFromHMap to one row entry per school with that school's block
					// numbers.
					procHM = addToMatrixFromHMap(procHM, blockshrteaHM, "blockhrschool", "blockhroom", "blockhrteanumbers", defaultrowV, pd);
					procHM = addToMatrixFromHMap(procHM, blocksteaHM, "blockteaschool", "blocktea", "blockteanumbers", defaultrowV, pd);
					procHM = addToMatrixFromHMap(procHM, schedprdHM, "stuschedschool", "schedulestea", "", defaultrowV, pd);
					procHM = addToMatrixFromHMap(procHM, stumasterHM, "stumastschool", "stumasthroom", "", defaultrowV, pd);
					procHM = addToMatrixFromHMap(procHM, securityHM, "securityschool", "securityname", "", defaultrowV, pd);
					procHM = addToMatrixFromHMap(procHM, atndrollcallHM, "atndrollcalschool", "atndrollcalname", "", defaultrowV, pd);
					procHM = addToMatrixFromHMap(procHM, gradesHM, "gradesteaschool", "gradesteaname", "", defaultrowV, pd);
					procHM = addToMatrixFromHMap(procHM, assigntypeHM, "assigntypeteaschool", "assigntypeteaname", "", defaultrowV, pd);
					procHM = addToMatrixFromHMap(procHM, discHM, "disciplineteaschool", "disciplineteaname", "",defaultrowV, pd);
					procHM = addToMatrixFromHMap(procHM, discrepbyHM, "disciplinerepbyteaschool", "disciplinerepbyteaname", "",defaultrowV, pd);
					procHM = addToMatrixFromHMap(procHM, staffatndstaffHM, "absstaffteaschool", "absstaffteaname", "",defaultrowV, pd);
					procHM = addToMatrixFromHMap(procHM, staffatndsubHM, "abssubteaschool", "abssubteaname", "",defaultrowV, pd);
					procHM = addToMatrixFromHMap(procHM, sblcmeetHM, "sblcmeetstaffschool", "sblcmeetstaffname", "",defaultrowV, pd);		
					procHM = addToMatrixFromHMap(procHM, sblcintHM, "sblcintstaffschool", "sblcintstaffname", "",defaultrowV, pd);
				}catch(Exception e){e.printStackTrace();}
				try{
				/***Building vector for PD object**************************************/
					if (!procHM.isEmpty()){
						// Rows are appended in HashMap key order, which is unspecified. The sort
						// below imposes the final order.
						Iterator procIT=procHM.keySet().iterator();
						while(procIT.hasNext()){
							// The id key is scrubbed before lookup. Keys were already scrubbed
							// when stored, so the lookup finds the same vector.
							String staffidS=StringUtil.scrub(procIT.next().toString());
							Vector staffrowsV=(Vector) procHM.get(staffidS);
							for (int s=0;s<staffrowsV.size();s++){
								dataV.addElement((Vector) staffrowsV.elementAt(s));
							}
						}
					}
				}catch(Exception e){e.printStackTrace();}
				try{
				//if sort the case are separated by lower and uppercase
					if (dataV.size()>1){
						try{
							// Collections.sort is stable, so rows of the same staff that share the
							// first column keep the order in which the sources filled them.
							Collections.sort(dataV,new Comparator(){
								public int compare(Object o1,Object o2){
									Vector v1 = (Vector) o1;
									Vector v2 = (Vector) o2;
									// Column 0 is whatever the caller's header lists first.
									// String.compareTo orders by character code, so every
									// uppercase letter sorts before any lowercase one, for example
									// "Zeta" before "alpha".
									String val1S=StringUtil.scrub(v1.elementAt(0).toString());
									String val2S=StringUtil.scrub(v2.elementAt(0).toString());
								return val1S.compareTo(val2S);
								}
							});
						}catch(Exception sortv){sortv.printStackTrace();}
					}
				}catch(Exception e){e.printStackTrace();}
				// Closing the last result set and then its statement. Each close has its own try
				// so that a failure in one still lets the other run.
				try {
					if (nameRS != null) {
						nameRS.close();
						nameRS = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (namePS != null) {
						namePS.close();
						namePS = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// A shallow clone is stored, so pd shares the row vectors themselves. Nulling
				// dataV only drops the local reference.
				pd.set_ROWS((Vector) dataV.clone());
				dataV = null;
			} catch (Exception e) {
				e.printStackTrace();
				dataV = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}
	
	
	/**
	 * Returns a SQL expression, not a name. Last name, suffix, first name and middle name are each
	 * trimmed and followed by one space when non-blank, and blank parts add nothing. Last Lopez,
	 * null suffix, first Ana and middle " " give "Lopez Ana ". Callers wrap the expression in
	 * btrim, and usually substring, to drop the trailing space.
	 */
	public static String buildFullStaffNameFromHR(){
		String section="case when (pelastname is not null and btrim(pelastname)<>'') then btrim(coalesce(pelastname, '')) || ' ' else '' end "+ 
		"|| case when (pegensuffix is not null and btrim(pegensuffix)<>'') then btrim(coalesce(pegensuffix,'')) || ' ' else '' end "+ 
		"|| case when (pefirstname is not null and btrim(pefirstname)<>'') then btrim(coalesce(pefirstname,'')) || ' ' else '' end "+ 
		"|| case when (pemiddlename is not null and btrim(pemiddlename)<>'') then btrim(coalesce(pemiddlename,'')) || ' ' else '' end";
		return section;		
	}
	
	/**
	 * Merges one source map into procHM and returns that same map object. For each staff id and
	 * stored name unequal to its HR name, it writes the sorted school list into schelemS and the
	 * stored name into nameelemS. It fills the first row of that staff whose two columns are
	 * blank, or adds a row from defaultrowV.
	 */
	private static HashMap addToMatrixFromHMap(HashMap procHM, HashMap systemHM, String schelemS, String nameelemS,
	String blocknoelemS, Vector defaultrowV, PamsData procPD){
		// processHM is the caller's map itself, not a copy, so every put below also changes
		// procHM.
		HashMap processHM=procHM;
		try{
			// A null or empty source map returns procHM unchanged.
			if (!(systemHM==null || systemHM.isEmpty())){
				Iterator resoIT=systemHM.keySet().iterator();
				while (resoIT.hasNext()){
					// The scrubbed id is both the lookup key into the source map and the key
					// written into processHM, so ids from different sources meet on the same rows.
					String staffidS=StringUtil.scrub(resoIT.next().toString());
					HashMap infoHM=(HashMap) systemHM.get(staffidS);
					Iterator namesIT=infoHM.keySet().iterator();
						while (namesIT.hasNext()){
							// Names are collapsed before the lookup below. A stored name with
							// doubled spaces therefore no longer matches its own key, and it is
							// left out by the empty check.
							String systemstaffnameS=StringUtil.scrub(namesIT.next().toString());
							// The loop repeats until no doubled space remains: four spaces become
							// two, then one.
							while(systemstaffnameS.contains("  ")){
								systemstaffnameS=systemstaffnameS.replaceAll("  "," ");
							}
							HashMap rowinfoHM=new HashMap();
							try{
								// rowinfoHM stays an empty map when the name key is absent, and
								// the empty check below then skips the name.
								if (infoHM.containsKey(systemstaffnameS)){
									rowinfoHM=(HashMap) infoHM.get(systemstaffnameS);
								}
							}catch(Exception e){e.printStackTrace();}
							if (!rowinfoHM.isEmpty()){// siempre debe tener, hay efecto en logica de acciones
								// hrname comes from storeNamesSchools and is collapsed the same
								// way as the stored name, so the equality test compares like with
								// like.
								String hrnameS="";
								try{
									hrnameS=StringUtil.scrub((String) rowinfoHM.get("hrname"));
								}catch(Exception e){e.printStackTrace();}
								while(hrnameS.contains("  ")){//just in case there are dup spaces
									hrnameS=hrnameS.replaceAll("  "," ");
								}
								// Names that differ only in repeated spaces count as equal here
								// and are left out. The EMPTY NAME marker never equals a real HR
								// name, so entries for blank names always pass.
								if (!systemstaffnameS.equals(hrnameS)){//si coinciden no hace nada
									HashMap blkschNumsHM=new HashMap();
									String schoolnumsS="";
									// This is the vector kept inside the source row info, so the
									// sorting and replacing below change the source map as well.
									Vector schoolsV=(Vector) rowinfoHM.get("schools");
									try{
										// School codes are sorted as strings. Codes shorter than
										// three characters were zero-padded in storeNamesSchools,
										// so 7 and 12, stored as 007 and 012, sort correctly.
										if (schoolsV.size()>1) Collections.sort(schoolsV);
									}catch(Exception e){e.printStackTrace();}
									for (int s=0;s<schoolsV.size();s++){
										String schS=StringUtil.scrub(schoolsV.elementAt(s).toString());
										// Block sources keep each school separate, with its own
										// block list. All other sources join every school into one
										// comma list, for example 003,012.
										if (nameelemS.equals("blockhroom")||nameelemS.equals("blocktea")){
											//Do building of school,block
											try{
												HashMap blkschsHM=new HashMap();
												// The block map is only present when
												// storeNamesSchools saw a block number. Without it
												// blkschsHM stays empty and the school gets no block
												// list.
												if (rowinfoHM.containsKey("blocknumsforsch")){
													blkschsHM=(HashMap) rowinfoHM.get("blocknumsforsch");
												}
												// A school with no block entry gets no key in
												// blkschNumsHM, and the lookup in the row loop below
												// then yields an empty block list.
												if (blkschsHM.containsKey(schS)){
													Vector blknosV=(Vector) blkschsHM.get(schS);
													if (blknosV==null)blknosV=new Vector(1,1);
													try{
														// Block numbers are compared as integers, so 10, 2
														// and 7 become 2, 7 and 10 instead of the string
														// order 10, 2, 7. A non-numeric value throws inside
														// compare; that is printed and the join below uses
														// the list as it then stands.
														if (blknosV.size()>1){
															Collections.sort(blknosV,new Comparator(){
																public int compare(Object o1,Object o2){
																	int val1I=Integer.parseInt(StringUtil.scrub(o1.toString()));
																	int val2I=Integer.parseInt(StringUtil.scrub(o2.toString()));
																	if(val1I<val2I){
																		return -1;
																	}else if (val1I>val2I){
																		return 1;
																	}else{
																		return 0;
																	}	
																}
															});
														}
													}catch(Exception sortv){sortv.printStackTrace();}
													String blocksforschS="";
													// The join skips blank entries and separates the
													// rest with commas, for example 2,7,10.
													for (int b=0;b<blknosV.size();b++){
														String blknoS=StringUtil.scrub(blknosV.elementAt(b).toString());
														if (!blknoS.equals("")){
															if (!blocksforschS.equals(""))blocksforschS+=",";
															blocksforschS+=blknoS;
														}//if blkno not equal to ""
													}//for b
													// Maps the school to its joined block list. It is
													// read per school in the row loop below.
													blkschNumsHM.put(schS,blocksforschS);
												}//if contains schS
											}catch(Exception e){e.printStackTrace();}
										}else{
											if (!schoolnumsS.equals("")) schoolnumsS+=",";
											schoolnumsS+=schS;
										}//if it is block nums or not
									}//for s
									// For non-block sources the school vector is replaced by a
									// single element, the joined list, so the loop below runs once
									// for the whole list.
									if (!(nameelemS.equals("blockhroom")||nameelemS.equals("blocktea"))){
										try{
											schoolsV.removeAllElements();
											schoolsV.addElement(schoolnumsS);
										}catch(Exception e){e.printStackTrace();}
									}//if it is not block analysis
									// Non-block sources pass once with a value such as 003,012;
									// block sources pass once per school, each with its own block
									// list.
									for (int s=0;s<schoolsV.size();s++){
										schoolnumsS=StringUtil.scrub(schoolsV.elementAt(s).toString());
										String blknolistS="";
										if (nameelemS.equals("blockhroom")||nameelemS.equals("blocktea")){
											// The block list is only looked up for the two block
											// sources. All others leave blknolistS empty.
											if (blkschNumsHM.containsKey(schoolnumsS)){
												blknolistS=StringUtil.scrub((String)blkschNumsHM.get(schoolnumsS));
											}
										}
										Vector allrowsV=new Vector(1,1);
										// When the staff already has rows, the first row whose
										// school and name columns for this source are both blank
										// is reused. A row already holding this exact name stops
										// the search for non-block sources.
										if (processHM.containsKey(staffidS)){
											try{
												allrowsV=(Vector) processHM.get(staffidS);
											}catch(Exception e){e.printStackTrace();}
											// addrowBool stays true unless a free row was filled
											// or a non-block source found its name already
											// present.
											boolean addrowBool=true;
											// The rows are scanned in order, so free columns are
											// filled in the earliest row that has them.
											for(int r=0;r<allrowsV.size();r++){
												try{
													Vector rowV=(Vector) allrowsV.elementAt(r);
													// Both columns must be empty for the row to be
													// reused. A row filled by an earlier school or block
													// pass of the same source is not overwritten.
													if (StringUtil.scrub(rowV.elementAt(procPD.get_HEADER().indexOf(schelemS)).toString()).equals("")
													&& StringUtil.scrub(rowV.elementAt(procPD.get_HEADER().indexOf(nameelemS)).toString()).equals("")){
														// The school, block and name values are written
														// together, so one row always pairs a school list
														// with its own stored name.
														rowV.setElementAt(schoolnumsS,procPD.get_HEADER().indexOf(schelemS));
														if (!blocknoelemS.equals("")){
															rowV.setElementAt(blknolistS,procPD.get_HEADER().indexOf(blocknoelemS));
														}
														rowV.setElementAt(systemstaffnameS,procPD.get_HEADER().indexOf(nameelemS));
														// The filled row is cloned back into its slot, and
														// the list is then cloned into processHM, so the map
														// holds copies, not the working vectors.
														allrowsV.setElementAt((Vector)rowV.clone(),r);
														rowV=null;
														//It puts the set values in the HM
														processHM.put(staffidS,(Vector) allrowsV.clone());
														allrowsV=null;
														// Clearing the flag and leaving the loop prevents a
														// second row from being added for the same school
														// and name.
														addrowBool=false;
														break;
													}else if(StringUtil.scrub(rowV.elementAt(procPD.get_HEADER().indexOf(nameelemS)).toString()).equals(systemstaffnameS)){
														//Especial Block Condition to verify if profesor already exists
														if (!(nameelemS.equals("blockhroom")||nameelemS.equals("blocktea"))) {
															// For non-block sources an existing row with the
															// same name means this entry is already listed, so
															// nothing is added.
															rowV=null;
															allrowsV=null;
															addrowBool=false;
															break;
														}if ((nameelemS.equals("blockhroom")||nameelemS.equals("blocktea"))) {
															//If it is the last row register, then go to add row at the end of this method
															if (r>=allrowsV.size()-1){
																// This is reached only on the last row. A block
																// source whose name already appears therefore keeps
																// addrowBool true and still gets a new row for this
																// school and its block list.
																break;
															}
														}
													}
												}catch(Exception e){e.printStackTrace();}
											}//Loop for r
											// A new row is added when no free row was found. It
											// starts from the blank template and sets hrname,
											// staffid, this source's school list, the optional
											// block list and the stored name.
											if (addrowBool){
												try{
													//Adding a new row
													Vector rowV=(Vector) (defaultrowV.clone());
													// The header must contain hrname and staffid. A
													// missing one makes indexOf return -1, and the new
													// row is then lost to the catch below.
													rowV.setElementAt(hrnameS,procPD.get_HEADER().indexOf("hrname"));
													rowV.setElementAt(staffidS,procPD.get_HEADER().indexOf("staffid"));
													rowV.setElementAt(schoolnumsS,procPD.get_HEADER().indexOf(schelemS));
													if (!blocknoelemS.equals("")){
														rowV.setElementAt(blknolistS,procPD.get_HEADER().indexOf(blocknoelemS));
													}
													rowV.setElementAt(systemstaffnameS,procPD.get_HEADER().indexOf(nameelemS));
													allrowsV.addElement((Vector)rowV.clone());
													rowV=null;
													//It puts the set values in the HM
													processHM.put(staffidS,(Vector) allrowsV.clone());
													allrowsV=null;
												}catch(Exception e){e.printStackTrace();}	
											}
											// This branch handles a staff id not yet in processHM.
											// Its first row is built the same way as an added row.
											allrowsV=null;
										}else{
											//first value to process for this staff id
											try{
												//Adding a new row
												Vector rowV=(Vector) (defaultrowV.clone());
												rowV.setElementAt(hrnameS,procPD.get_HEADER().indexOf("hrname"));
												rowV.setElementAt(staffidS,procPD.get_HEADER().indexOf("staffid"));
												rowV.setElementAt(schoolnumsS,procPD.get_HEADER().indexOf(schelemS));
												if (!blocknoelemS.equals("")){
													rowV.setElementAt(blknolistS,procPD.get_HEADER().indexOf(blocknoelemS));
												}
												rowV.setElementAt(systemstaffnameS,procPD.get_HEADER().indexOf(nameelemS));
												allrowsV.addElement((Vector)rowV.clone());
												rowV=null;
												//It puts the set values in the HM
												processHM.put(staffidS,(Vector) allrowsV.clone());
												allrowsV=null;
											}catch(Exception e){e.printStackTrace();}	
										}//if staff id already in processHM
									}//for s
								}//if system name and hr name equal
							}//if row info is empty
					}//while namesIT
				}//while resoIT
			}//if
		}catch(Exception e){e.printStackTrace();}
		return processHM;
	}
	
	
	/**
	 * Records one mismatch in systemsinfoHM and returns that same map. It reads the school, id,
	 * stored name, HR name and block number from the current row by column name, or takes them
	 * from the last three arguments when the column names are empty, as the SBLC meeting check
	 * does.
	 */
	private static HashMap storeNamesSchools(HashMap systemsinfoHM, ResultSet nameRS, String pinfonameelemS, 
	String schelemS, String idelemS, String systemnameelemS, String blocknoelemS, String hrnameS, String sblcstaffidS, 
	String sblcstaffnameS){
		HashMap systemHM=systemsinfoHM;
		try{
			// Storing happens only when all three column names are given, or when both the HR name
			// and the SBLC staff id are passed in. Any other combination leaves the map unchanged.
			if((!(pinfonameelemS.equals("")) && !(idelemS.equals(""))&& !(systemnameelemS.equals("")))||
			((!(hrnameS.equals("")))&& !(sblcstaffidS.equals("")))){
				// The school column is always read from the row, even on the SBLC path.
				String schS=StringUtil.scrub(nameRS.getString(schelemS));
				if (!schS.equals("")){
					// School codes are left-padded with zeros to three characters, for example 7
					// to 007 and 45 to 045. An empty code stays empty, and codes of three or more
					// characters are kept as they are.
					while (schS.length()<3){
						schS="0"+schS;
					}
				}
				String systemstaffameS="";
					try{
						// With no name column the passed-in SBLC name is used. A failed read
						// leaves the name empty, and it then becomes the marker.
						if (systemnameelemS.equals("")){
							systemstaffameS=sblcstaffnameS;
						}else{
							systemstaffameS=StringUtil.scrub(nameRS.getString(systemnameelemS));
						}
					}catch(Exception e){e.printStackTrace();
					}
					// A blank stored name becomes the EMPTY NAME marker. It can then serve as a
					// map key, and syncNames uses it to pick the statements that match null or
					// blank names.
					if (systemstaffameS.equals("")) systemstaffameS=getEmptyString();
				String staffidS="";
					try{
						// With no id column the passed-in SBLC staff id is used. A failed read
						// leaves the id empty.
						if (idelemS.equals("")){
							staffidS=sblcstaffidS;
						}else{
							staffidS=StringUtil.scrub(nameRS.getString(idelemS));
						}
					}catch(Exception e){e.printStackTrace();}
				String formhrnameS="";
					try{
						// With no HR name column the passed-in HR name is used.
						if (pinfonameelemS.equals("")){
							formhrnameS=hrnameS;
						}else{
							formhrnameS=StringUtil.scrub(nameRS.getString(pinfonameelemS));
						}
					}catch(Exception e){e.printStackTrace();}
					String blocknumberS="";
					try{
						// Block numbers are read only when a block column is given, which happens
						// only for the two blocks queries.
						if (!blocknoelemS.equals("")){
							blocknumberS=StringUtil.scrub(nameRS.getString(blocknoelemS));
						}
					}catch(Exception e){e.printStackTrace();}
				HashMap infoHM=new HashMap();
				// Existing entries for this staff id are reused, so several rows with the same id
				// and stored name merge into one entry.
				if (systemHM.containsKey(staffidS)){
					infoHM=(HashMap) systemHM.get(staffidS);
				}
				HashMap rowinfoHM=new HashMap();
				if (infoHM.containsKey(systemstaffameS)){
					//This looks for the name from system and the information it has
					rowinfoHM=(HashMap) infoHM.get(systemstaffameS);
				}
				// hrname is overwritten for every row, so for one id and stored name the last row
				// read decides the value.
				rowinfoHM.put("hrname",formhrnameS);//Current full name of the staff member in the hr
				Vector schoolsV=new Vector(1,1);
				if (rowinfoHM.containsKey("schools")){
					schoolsV=(Vector) rowinfoHM.get("schools");
				}
				// Each school is added once per id and name, in the order first seen.
				if (!schoolsV.contains(schS)){
					schoolsV.addElement(schS);
				}
				try{
					// Block numbers are grouped under their padded school code and kept only once
					// each. They are skipped entirely when blocknumberS is empty.
					if (!blocknumberS.equals("")){
						HashMap blkschsHM=new HashMap();
						if (rowinfoHM.containsKey("blocknumsforsch")){
							blkschsHM=(HashMap) rowinfoHM.get("blocknumsforsch");
						}
						Vector blknumsV=new Vector(1,1);
						if (blkschsHM.containsKey(schS)){
							//Block numbers already stored for this school
							blknumsV=(Vector) blkschsHM.get(schS);
						}
						if (!blknumsV.contains(blocknumberS)){
							blknumsV.addElement(blocknumberS);
						}				
						// A copy of the block vector is stored under the school, so the local
						// vector can be dropped.
						blkschsHM.put(schS,(Vector) blknumsV.clone());
						blknumsV=null;
						//Add blknumsV to the row information
						rowinfoHM.put("blocknumsforsch",blkschsHM);
					}
				}catch(Exception e){e.printStackTrace();}
				// The row info keeps a copy of the school vector. addToMatrixFromHMap later sorts
				// and replaces that copy in place.
				rowinfoHM.put("schools",(Vector) schoolsV.clone());
				//Insert the row information
				infoHM.put(systemstaffameS,rowinfoHM);
				//Put the info that goes into all the possible names for that id 
				systemHM.put(staffidS,infoHM);
				schoolsV=null;
			}//if the parameters to put in the hashmap are not empty
		}catch(Exception e){e.printStackTrace();}
		return systemHM;
	}
	
		/**
	 * Sync all name elements from system with names in Personnel Info
	 *
	 * @param con
	 * @param param
	 *			HashMap should contain the following elements:
	 *			permissions
	 *			year
	 *			district
	 *			syncPD
	 * @param sa
	 * @return PamsData with errormsg, permerr, newperm and success
	 */
	@SuppressWarnings("unchecked")
	public static PamsData syncNames(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		Vector dataV = new Vector(1, 1);
		// The default NA fails the RW test, so a call without permissions is refused.
		String permS = "NA";//Helper for not loosing permissions value
		boolean allupdatesokBool=true;
		/***Building Header for PD object**************************************/
		try {
			Vector headV = new Vector(1, 1);
			headV.addElement("errormsg");
			headV.addElement("permerr");
			headV.addElement("newperm");
			headV.addElement("success");
			pd.set_HEADER((Vector) headV.clone());
			headV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			try {
				// String.valueOf turns a null permissions value into the text null, which also
				// fails the RW test.
				if (param.containsKey("permissions")) {
					permS = StringUtil.scrub(String.valueOf(param.get("permissions")));
				}
				permS = StringUtil.scrub(permS);
				// Anything other than exactly RW returns at once with code e000601 in permerr, the
				// permission value in newperm and false in success. No statement is prepared in
				// that case.
				if (!permS.equals("RW")) { //Read Only Test
					//Puts information in the vector
					dataV.addElement(""); // error message
					// The values are added in header order: errormsg, permerr, newperm, success.
					dataV.addElement("e000601");
					dataV.addElement(permS);
					dataV.addElement(false);
					pd.set_ROWS((Vector) dataV.clone());
					return pd;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failure while preparing any statement below jumps to the outer catch. That returns
			// the e001729 error row before any update has run.
			PCLDataLink dlink = new PCLDataLink(con);
			String yearS = StringUtil.scrub((String) param.get("year"));
			String districtS = StringUtil.scrub((String) param.get("district"));
			// syncPD is expected in the getList row layout. A null syncPD skips all updates and
			// still reports success.
			PamsData syncPD=(PamsData) param.get("syncPD");
			String selS="";
			HashMap hrnamesHM=new HashMap();
			// For each pesid this map keeps the trimmed, cut full name and the separate last,
			// suffix, first and middle names. The report-by and staff attendance updates write
			// these parts instead of the full name.
			try{
				// This expression is the same as the listing's HR expression, so fullname here
				// equals the hrname shown in the list.
				PreparedStatement hrPS=dlink.prepareStatement("select pesid,pelastname,pefirstname,pemiddlename,pegensuffix,btrim(substring(btrim("+buildFullStaffNameFromHR()+")"+",1,25))  as pinfoname "+
				"from personalinfo where pedistrict=? ");
				hrPS.setString(1,districtS);
				ResultSet hrRS=hrPS.executeQuery();
				if (hrRS!=null){
					while(hrRS.next()){
						HashMap nameelemHM=new HashMap();
						// All five values are scrubbed before storing, so later reads get scrubbed
						// strings.
						nameelemHM.put("fullname",StringUtil.scrub(hrRS.getString("pinfoname")));
						nameelemHM.put("lastname",StringUtil.scrub(hrRS.getString("pelastname")));
						nameelemHM.put("gensuffix",StringUtil.scrub(hrRS.getString("pegensuffix")));
						nameelemHM.put("firstname",StringUtil.scrub(hrRS.getString("pefirstname")));
						nameelemHM.put("midname",StringUtil.scrub(hrRS.getString("pemiddlename")));
						hrnamesHM.put(StringUtil.scrub(hrRS.getString("pesid")),nameelemHM);
					}
				}
				if (hrRS!=null){
					hrRS.close();
					hrRS=null;
				}
				hrPS.close();
			}catch(Exception e){e.printStackTrace();}
			// Each update statement is prepared once, and its fixed year and district are bound
			// here. JDBC keeps bound values across executions, so each row only rebinds the new
			// name (1), school (4), id (5) and old name (6). This exact-name variant trims the
			// stored reteacher before comparing.
			PreparedStatement mschedPS=dlink.prepareStatement("update resource set reteacher=? where reyear=? and "+ 
			"redistrict=? and reschool=? and restaffnum=? and btrim(reteacher)=? ");
			mschedPS.setString(2,yearS);
			mschedPS.setString(3,districtS);
			
			// The same name change is applied to resourceauto, so both tables stay in step with
			// resource.
			PreparedStatement mschedAUTOPS=dlink.prepareStatement("update resourceauto set reteacher=? where reyear=? and "+ 
			"redistrict=? and reschool=? and restaffnum=? and btrim(reteacher)=?");
			mschedAUTOPS.setString(2,yearS);
			mschedAUTOPS.setString(3,districtS);
			
			// resourceoct gets the same change as resource, with the same binding layout.
			PreparedStatement resourceoctPS=dlink.prepareStatement("update resourceoct set reteacher=? where reyear=? and "+ 
			"redistrict=? and reschool=? and restaffnum=? and btrim(reteacher)=?");
			resourceoctPS.setString(2,yearS);
			resourceoctPS.setString(3,districtS);
			
			// The blank variant replaces null or blank reteacher and takes no old-name parameter.
			// It is chosen when the listing showed the EMPTY NAME marker.
			PreparedStatement emptymschedPS=dlink.prepareStatement("update resource set reteacher=? where reyear=? and "+ 
			"redistrict=? and reschool=? and restaffnum=? and (reteacher is null or  btrim(reteacher)='') ");
			emptymschedPS.setString(2,yearS);
			emptymschedPS.setString(3,districtS);
			
			PreparedStatement emptymschedAUTOPS=dlink.prepareStatement("update resourceauto set reteacher=? where reyear=? and "+ 
			"redistrict=? and reschool=? and restaffnum=? and (reteacher is null or  btrim(reteacher)='') ");
			emptymschedAUTOPS.setString(2,yearS);
			emptymschedAUTOPS.setString(3,districtS);
			
			PreparedStatement emptyresourceoctPS=dlink.prepareStatement("update resourceoct set reteacher=? where reyear=? and "+ 
			"redistrict=? and reschool=? and restaffnum=? and (reteacher is null or  btrim(reteacher)='')");
			emptyresourceoctPS.setString(2,yearS);
			emptyresourceoctPS.setString(3,districtS);
			
			// Homeroom update on blocks. It matches on school, blchar0 and the trimmed old name,
			// and changes every block of that school with that name, whatever block numbers the
			// listing showed.
			PreparedStatement blkhrteaPS=dlink.prepareStatement("update blocks set blhrtea=? where blyear=? and "+
			"bldistrict=? and blschool=? and blchar0=? and btrim(blhrtea)=? ");
			blkhrteaPS.setString(2,yearS);
			blkhrteaPS.setString(3,districtS);
			
			PreparedStatement emptyblkhrteaPS=dlink.prepareStatement("update blocks set blhrtea=? where blyear=? and "+
			"bldistrict=? and blschool=? and blchar0=? and (blhrtea is null or  btrim(blhrtea)='') ");
			emptyblkhrteaPS.setString(2,yearS);
			emptyblkhrteaPS.setString(3,districtS);
			
			// Blocks have no teacher id, so rows are limited to sections whose resource row has
			// this staff number. Parameters: 1 new name, 2 year, 3 district, 4 school, 5 old name,
			// 6 year, 7 district, 8 staff id.
			PreparedStatement blkteaPS=dlink.prepareStatement("update blocks set bltea=? where blyear=? and "+
			"bldistrict=? and blschool=? and btrim(bltea)=? AND blresec in (select resection from resource where "+
			"reyear=? and redistrict=? and reschool=blschool and resection=blresec and restaffnum=?)");
			// Indexes 2, 3, 6 and 7 are fixed here. The per-row loop fills 1, 4, 5 and 8.
			blkteaPS.setString(2,yearS);
			blkteaPS.setString(3,districtS);
			blkteaPS.setString(6,yearS);
			blkteaPS.setString(7,districtS);
			
			// Without an old-name parameter every later index shifts down by one: year and
			// district are at 5 and 6, and the staff id is at 7.
			PreparedStatement emptyblkteaPS=dlink.prepareStatement("update blocks set bltea=? where blyear=? and "+
			"bldistrict=? and blschool=? and (bltea is null or  btrim(bltea)='') AND blresec in (select resection from resource where "+
			"reyear=? and redistrict=? and reschool=blschool and resection=blresec and restaffnum=?)");
			emptyblkteaPS.setString(2,yearS);
			emptyblkteaPS.setString(3,districtS);
			emptyblkteaPS.setString(5,yearS);
			emptyblkteaPS.setString(6,districtS);
			
			// Schedprd updates are paired with schedprdauto, schedulechange and altschedprd, all
			// with the same binding layout, so every schedule copy gets the new name.
			PreparedStatement stuschedPS=dlink.prepareStatement("update schedprd set sctea=? where scyear=? and "+ 
			"scdistrict=? and scschool=? and scstaffnum=? and btrim(sctea)=? ");
			stuschedPS.setString(2,yearS);
			stuschedPS.setString(3,districtS);
			
			PreparedStatement stuschedAUTOPS=dlink.prepareStatement("update schedprdauto set sctea=? where scyear=? and "+ 
			"scdistrict=? and scschool=? and scstaffnum=? and btrim(sctea)=? ");
			stuschedAUTOPS.setString(2,yearS);
			stuschedAUTOPS.setString(3,districtS);
			
			PreparedStatement schedchangePS=dlink.prepareStatement("update schedulechange set sctea=? where scyear=? and "+ 
			"scdistrict=? and scschool=? and scstaffnum=? and btrim(sctea)=? ");
			schedchangePS.setString(2,yearS);
			schedchangePS.setString(3,districtS);
			
			PreparedStatement emptystuschedPS=dlink.prepareStatement("update schedprd set sctea=? where scyear=? and "+ 
			"scdistrict=? and scschool=? and scstaffnum=? and (sctea is null or  btrim(sctea)='') ");
			emptystuschedPS.setString(2,yearS);
			emptystuschedPS.setString(3,districtS);
			
			PreparedStatement emptystuschedAUTOPS=dlink.prepareStatement("update schedprdauto set sctea=? where scyear=? and "+ 
			"scdistrict=? and scschool=? and scstaffnum=? and (sctea is null or  btrim(sctea)='') ");
			emptystuschedAUTOPS.setString(2,yearS);
			emptystuschedAUTOPS.setString(3,districtS);
			
			PreparedStatement emptyschedchangePS=dlink.prepareStatement("update schedulechange set sctea=? where scyear=? and "+ 
			"scdistrict=? and scschool=? and scstaffnum=? and (sctea is null or  btrim(sctea)='') ");
			emptyschedchangePS.setString(2,yearS);
			emptyschedchangePS.setString(3,districtS);
			
			// altschedprd was not part of the listing query, but it is updated with the same
			// school, id and old name as schedprd.
			PreparedStatement altstuschedPS=dlink.prepareStatement("update altschedprd set sctea=? where scyear=? and "+ 
			"scdistrict=? and scschool=? and scstaffnum=? and btrim(sctea)=? ");
			altstuschedPS.setString(2,yearS);
			altstuschedPS.setString(3,districtS);
			
			PreparedStatement emptyaltstuschedPS=dlink.prepareStatement("update altschedprd set sctea=? where scyear=? and "+ 
			"scdistrict=? and scschool=? and scstaffnum=? and (sctea is null or  btrim(sctea)='') ");
			emptyaltstuschedPS.setString(2,yearS);
			emptyaltstuschedPS.setString(3,districtS);
			
			// The homeroom name on stu0001 is changed for every student row of that school whose
			// homeroom id and trimmed old name match.
			PreparedStatement stumasterPS=dlink.prepareStatement("update stu0001 set sthomeroom=? where styear=? and "+ 
			"stdistrict=? and stschool=? and sthomeroomsid=? and btrim(sthomeroom)=? ");
			stumasterPS.setString(2,yearS);
			stumasterPS.setString(3,districtS);
			
			PreparedStatement emptystumasterPS=dlink.prepareStatement("update stu0001 set sthomeroom=? where styear=? and "+ 
			"stdistrict=? and stschool=? and sthomeroomsid=? and (sthomeroom is null or  btrim(sthomeroom)='') ");
			emptystumasterPS.setString(2,yearS);
			emptystumasterPS.setString(3,districtS);
			
			// adminpass has no year, so only the district is fixed at 2. The row values go to 1
			// (name), 3 (school), 4 (id) and 5 (old name).
			PreparedStatement securityPS=dlink.prepareStatement("update adminpass set adtea=? where addistrict=? and "+ 
			"adschool=? and adid=? and btrim(adtea)=? ");
			securityPS.setString(2,districtS);
			
			PreparedStatement emptysecurityPS=dlink.prepareStatement("update adminpass set adtea=? where addistrict=? and "+ 
			"adschool=? and adid=? and (adtea is null or  btrim(adtea)='') ");
			emptysecurityPS.setString(2,districtS);
			
			// Roll call updates follow the standard layout, with year and district fixed at 2 and
			// 3.
			PreparedStatement atndrollcallPS=dlink.prepareStatement("update attendancerollcall set atrcstaffname=? where atrcyear=? and "+
			"atrcdistrict=? and atrcschool=? and atrcstaffid=? and btrim(atrcstaffname)=?");
			atndrollcallPS.setString(2,yearS);
			atndrollcallPS.setString(3,districtS);
			
			PreparedStatement emptyatndrollcallPS=dlink.prepareStatement("update attendancerollcall set atrcstaffname=? where atrcyear=? and "+
			"atrcdistrict=? and atrcschool=? and atrcstaffid=? and (atrcstaffname is null or  btrim(atrcstaffname)='') ");
			emptyatndrollcallPS.setString(2,yearS);
			emptyatndrollcallPS.setString(3,districtS);
			
			// The old grades name is compared without btrim, so a stored value with surrounding
			// spaces does not match the trimmed name from the listing.
			PreparedStatement gradesPS=dlink.prepareStatement("update grades set grteacher=? where grschyear=? and "+
			"grdistrict=? and grschool=? and grempid=? and grteacher=?");
			gradesPS.setString(2,yearS);
			gradesPS.setString(3,districtS);
			
			PreparedStatement emptygradesPS=dlink.prepareStatement("update grades set grteacher=? where grschyear=? and "+
			"grdistrict=? and grschool=? and grempid=? and (grteacher is null or  btrim(grteacher)='')");
			emptygradesPS.setString(2,yearS);
			emptygradesPS.setString(3,districtS);
			
			// assign_type also compares teacher_name exactly, without trimming.
			PreparedStatement assignPS=dlink.prepareStatement("update assign_type set teacher_name=? where year=? and "+
			"district=? and school=? and teacher_id=? and teacher_name=?");
			assignPS.setString(2,yearS);
			assignPS.setString(3,districtS);
			
			PreparedStatement emptyassignPS=dlink.prepareStatement("update assign_type set teacher_name=? where year=? and "+
			"district=? and school=? and teacher_id=? and (teacher_name is null or  btrim(teacher_name)='')");
			emptyassignPS.setString(2,yearS);
			emptyassignPS.setString(3,districtS);
				
			// Discipline updates only touch rows dated inside the school's type '10' calendar
			// range, like the listing. Parameters: 1 name, 2 district, 3 school, 4 id, 5 old name,
			// 6 to 9 the calendar year and district pairs.
			PreparedStatement discPS=dlink.prepareStatement("update discipline set dicpstaffname=? where didistrict=? and "+ 
			"dischool=? and dicpstaffid=? and dicpstaffname=? and ((dirdate is not null and dirdate>=(select clstart from calendar where clyear=? and "+
			"cldistrict=? and clschool=dischool and cltype = '10')) and (dirdate is not null and dirdate<=(select clend from calendar where clyear=? and "+ 
			"cldistrict=? and clschool=dischool and cltype = '10')) ) ");
			// Only the district and the four calendar values are fixed. School, id, name and old
			// name change per row.
			discPS.setString(2,districtS);
			discPS.setString(6,yearS);
			discPS.setString(7,districtS);
			discPS.setString(8,yearS);
			discPS.setString(9,districtS);
			
			// The blank variant has no old-name parameter, so the calendar values sit at 5 to 8.
			PreparedStatement emptydiscPS=dlink.prepareStatement("update discipline set dicpstaffname=? where didistrict=? and "+
			"dischool=? and dicpstaffid=? and (dicpstaffname is null or  btrim(dicpstaffname)='') and ((dirdate is not null and dirdate>=(select clstart from calendar where clyear=? and "+ 
			"cldistrict=? and clschool=dischool and cltype = '10')) and (dirdate is not null and dirdate<=(select clend from calendar where clyear=? and "+ 
			"cldistrict=? and clschool=dischool and cltype = '10')) ) ");
			emptydiscPS.setString(2,districtS);
			emptydiscPS.setString(5,yearS);
			emptydiscPS.setString(6,districtS);
			emptydiscPS.setString(7,yearS);
			emptydiscPS.setString(8,districtS);
			
			// Report-by updates set last and first name separately and have no old-name condition.
			// Every in-range row of that staff id and school gets the HR parts, including rows
			// whose names already match.
			PreparedStatement discrepbyPS=dlink.prepareStatement("update discipline set direpbylname=?, direpbyfname=? "+
			"where didistrict=? and dischool=? and direpbystaffid=? and ((dirdate is not null and dirdate>=(select clstart from calendar where clyear=? and "+ 
			"cldistrict=? and clschool=dischool and cltype = '10')) and (dirdate is not null and dirdate<=(select clend from calendar where clyear=? and "+
			"cldistrict=? and clschool=dischool and cltype = '10')) ) ");
			discrepbyPS.setString(3,districtS);
			discrepbyPS.setString(6,yearS);
			discrepbyPS.setString(7,districtS);
			discrepbyPS.setString(8,yearS);
			discrepbyPS.setString(9,districtS);
			
			// The blank variant only touches rows where both the last and the first name are null
			// or empty.
			PreparedStatement emptydiscrepbyPS=dlink.prepareStatement("update discipline set direpbylname=?, direpbyfname=? "+
			"where didistrict=? and dischool=? and direpbystaffid=? and ((direpbylname is null or direpbylname='') and (direpbyfname is null or direpbyfname=''))"+
			" and ((dirdate is not null and dirdate>=(select clstart from calendar where clyear=? and "+ 
			"cldistrict=? and clschool=dischool and cltype = '10')) and (dirdate is not null and dirdate<=(select clend from calendar where clyear=? and "+
			"cldistrict=? and clschool=dischool and cltype = '10')) ) ");
			emptydiscrepbyPS.setString(3,districtS);
			emptydiscrepbyPS.setString(6,yearS);
			emptydiscrepbyPS.setString(7,districtS);
			emptydiscrepbyPS.setString(8,yearS);
			emptydiscrepbyPS.setString(9,districtS);
			//Staff attendance update staff
			PreparedStatement staffatndPS=dlink.prepareStatement("update empt0001 set etlname=?, "+
			"etsuffix=?,etfname=?,etmidname=? where etdistrict=? and etschool=? and etstaffid=? and ((etsdate is not null and "+
			"etsdate>=(select clstart from calendar where clyear=? and cldistrict=? and clschool=etschool and "+
			"cltype = '10')) and (etsdate is not null and etsdate<=(select clend from calendar where clyear=? and "+
			"cldistrict=? and clschool=etschool and cltype = '10')) ) ");
			// Staff attendance updates write four name parts with no old-name condition.
			// Parameters: 1 to 4 the parts, 5 district, 6 school, 7 staff id, 8 to 11 the calendar
			// values.
			staffatndPS.setString(5,districtS);
			staffatndPS.setString(8,yearS);
			staffatndPS.setString(9,districtS);
			staffatndPS.setString(10,yearS);
			staffatndPS.setString(11,districtS);
			
			// This variant changes only rows where all four parts are null or empty.
			PreparedStatement emptystaffatndPS=dlink.prepareStatement("update empt0001 set etlname=?, "+
			"etsuffix=?,etfname=?,etmidname=? where etdistrict=? and etschool=? and etstaffid=? and ((etlname is null or etlname='') and "+
			"(etsuffix is null or etsuffix='') and (etfname is null or etfname='') and (etmidname is null or etmidname='')) "+
			"and ((etsdate is not null and etsdate>=(select clstart from calendar where clyear=? and cldistrict=? and clschool=etschool "+
			"and cltype = '10')) and (etsdate is not null and etsdate<=(select clend from calendar where clyear=? and cldistrict=? and clschool=etschool "+
			"and cltype = '10')) ) ");
			emptystaffatndPS.setString(5,districtS);
			emptystaffatndPS.setString(8,yearS);
			emptystaffatndPS.setString(9,districtS);
			emptystaffatndPS.setString(10,yearS);
			emptystaffatndPS.setString(11,districtS);
			//Staff attendance update substitute
			PreparedStatement staffatndsubsPS=dlink.prepareStatement("update empt0001 set etsublname=?, "+
			"etsubsuffix=?,etsubfname=?,etsubmidname=? where etdistrict=? and etschool=? and etsubid=? and ((etsdate is not null and "+
			"etsdate>=(select clstart from calendar where clyear=? and cldistrict=? and clschool=etschool "+
			"and cltype = '10')) and (etsdate is not null and etsdate<=(select clend from calendar where clyear=? and "+
			"cldistrict=? and clschool=etschool and cltype = '10')) ) ");
			// The substitute update uses the same eleven-parameter layout, but matches etsubid and
			// writes the etsub* columns.
			staffatndsubsPS.setString(5,districtS);
			staffatndsubsPS.setString(8,yearS);
			staffatndsubsPS.setString(9,districtS);
			staffatndsubsPS.setString(10,yearS);
			staffatndsubsPS.setString(11,districtS);
			
			// The blank substitute variant requires all four substitute parts to be null or empty.
			PreparedStatement emptystaffatndsubsPS=dlink.prepareStatement("update empt0001 set etsublname=?, "+
			"etsubsuffix=?,etsubfname=?,etsubmidname=? where etdistrict=? and etschool=? and etsubid=? and ((etsublname is null or etsublname='') and "+
			"(etsubsuffix is null or etsubsuffix='') and (etsubfname is null or etsubfname='') and (etsubmidname is null or etsubmidname='')) "+
			"and ((etsdate is not null and etsdate>=(select clstart from calendar where clyear=? and cldistrict=? and clschool=etschool "+
			"and cltype = '10')) and (etsdate is not null and etsdate<=(select clend from calendar where clyear=? and cldistrict=? and clschool=etschool "+
			"and cltype = '10')) ) ");
			emptystaffatndsubsPS.setString(5,districtS);
			emptystaffatndsubsPS.setString(8,yearS);
			emptystaffatndsubsPS.setString(9,districtS);
			emptystaffatndsubsPS.setString(10,yearS);
			emptystaffatndsubsPS.setString(11,districtS);
			// For each of the 13 slots the name becomes the new value only where that slot's id
			// equals the staff id; other slots keep their names. That gives 26 slot placeholders
			// followed by district, school, year, district, year and district: 32 in all.
			selS="update sblcmeet ";
			for (int s=1;s<14;s++){
				if (s>1)selS+=",";
				if (s==1)selS+=" set ";
				selS+=" sbmeetpart"+String.valueOf(s)+"name=case when sbstaffid"+String.valueOf(s)+"=? "+
				"then ? else sbmeetpart"+String.valueOf(s)+"name end ";
			}
			selS+="where sbdistrict=? and sbschool=? and ((sbmeetdate is not null and sbmeetdate>=(select clstart from calendar where clyear=? and "+ 
			"cldistrict=? and clschool=sbschool and cltype = '10')) and (sbmeetdate is not null and sbmeetdate<=(select clend from calendar where clyear=? and "+
			"cldistrict=? and clschool=sbschool and cltype = '10')) ) ";
			PreparedStatement sblcmeetPS = dlink.prepareStatement(selS);
			// sblcint has no fixed binding that the loop relies on; the loop rebinds all eight
			// parameters for each school anyway.
			PreparedStatement sblcintPS=dlink.prepareStatement("update sblcint set sbstaffname=? where sbdistrict=? and "+
			"sbschool=? and sbstaffno=? and ((sbsdate is not null and sbsdate>=(select clstart from calendar where clyear=? and cldistrict=? and clschool=sbschool "+ 
			"and cltype = '10')) and (sbsdate is not null and sbsdate<=(select clend from calendar where clyear=? and cldistrict=? and clschool=sbschool "+
			"and cltype = '10')) ) ");
			sblcintPS.setString(2,districtS);
			sblcintPS.setString(5,yearS);
			sblcintPS.setString(6,districtS);
			sblcintPS.setString(7,yearS);
			sblcintPS.setString(8,districtS);
			
			// This variant only replaces a null or empty sbstaffname, compared without btrim.
			PreparedStatement emptysblcintPS=dlink.prepareStatement("update sblcint set sbstaffname=? where sbdistrict=? and "+
			"sbschool=? and sbstaffno=? and (sbstaffname is null or sbstaffname='') and ((sbsdate is not null and sbsdate>=(select clstart from calendar where clyear=? and cldistrict=? and clschool=sbschool "+ 
			"and cltype = '10')) and (sbsdate is not null and sbsdate<=(select clend from calendar where clyear=? and cldistrict=? and clschool=sbschool "+
			"and cltype = '10')) ) ");
			emptysblcintPS.setString(2,districtS);
			emptysblcintPS.setString(5,yearS);
			emptysblcintPS.setString(6,districtS);
			emptysblcintPS.setString(7,yearS);
			emptysblcintPS.setString(8,districtS);
			/************Apply the name sync for each row of syncPD***/
			if (syncPD!=null){
				// Rows are read from the start whatever cursor position syncPD arrived with.
				syncPD.beforeFirst();
				while(syncPD.next()){
					try{
						Vector syncV=syncPD.getRow();
						// Rows without an HR name are skipped entirely, as are rows without a
						// staff id, so neither can blank out stored names.
						String syncNameS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("hrname")));
						if (!syncNameS.equals("")){
							String syncIdS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("staffid")));
							if (!syncIdS.equals("")){
								try{
									String schoolsS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("mschedschool")));
									String oldnameS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("mastschedtea")));
									// The school list is split on commas and each code trimmed, so
									// 003,012 runs every statement once for 003 and once for 012.
									// The marker picks the blank-name statements instead of the
									// exact-match ones.
									if (!(schoolsS.equals("")||oldnameS.equals(""))){//no name changes to sync if it is empty
										String[] schlistS=schoolsS.split(",");
										for(int s=0;s<schlistS.length;s++){
											String upschS=schlistS[s].trim();
											// Here the three resource tables each have their own
											// try, so a failure in one neither stops the others
											// nor clears allupdatesokBool. Only a failure outside
											// them counts as a failed sync.
											if (!oldnameS.equals(getEmptyString())){
												try{
													mschedPS.setString(1, syncNameS);
													mschedPS.setString(4, upschS);
													mschedPS.setString(5, syncIdS);
													mschedPS.setString(6, oldnameS);
													mschedPS.executeUpdate();
												}catch(Exception e){e.printStackTrace();}
												//UPDATING RESOURCEAUTO
												try{
													mschedAUTOPS.setString(1, syncNameS);
													mschedAUTOPS.setString(4, upschS);
													mschedAUTOPS.setString(5, syncIdS);
													mschedAUTOPS.setString(6, oldnameS);
													mschedAUTOPS.executeUpdate();
												}catch(Exception e){e.printStackTrace();}
												
												//UPDATING RESOURCEOCT
												try{
													resourceoctPS.setString(1, syncNameS);
													resourceoctPS.setString(4, upschS);
													resourceoctPS.setString(5, syncIdS);
													resourceoctPS.setString(6, oldnameS);
													resourceoctPS.executeUpdate();
												}catch(Exception e){e.printStackTrace();}
											}else{
												// Blank variants bind the same name, school and id
												// positions, with no old-name parameter.
												try{
													emptymschedPS.setString(1, syncNameS);
													emptymschedPS.setString(4, upschS);
													emptymschedPS.setString(5, syncIdS);
													emptymschedPS.executeUpdate();
												}catch(Exception e){e.printStackTrace();}
												//UPDATING RESOURCEAUTO
												try{
													emptymschedAUTOPS.setString(1, syncNameS);
													emptymschedAUTOPS.setString(4, upschS);
													emptymschedAUTOPS.setString(5, syncIdS);
													emptymschedAUTOPS.executeUpdate();
												}catch(Exception e){e.printStackTrace();}
												
												//UPDATING RESOURCEOCT
												try{
													emptyresourceoctPS.setString(1, syncNameS);
													emptyresourceoctPS.setString(4, upschS);
													emptyresourceoctPS.setString(5, syncIdS);
													emptyresourceoctPS.executeUpdate();
												}catch(Exception e){e.printStackTrace();}
											}//if oldnameS is not empty string
										}//for s schoolsS
									}
								}catch(Exception e){allupdatesokBool=false;e.printStackTrace();}
								// From here on each section has a single try around all its
								// schools. One failing update skips the rest of that section's
								// schools and marks the whole sync unsuccessful.
								try{
									String schoolsS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("blockhrschool")));
									String oldnameS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("blockhroom")));
									if (!(schoolsS.equals("")||oldnameS.equals(""))){//no name changes to sync if it is empty
										String[] schlistS=schoolsS.split(",");
										for(int s=0;s<schlistS.length;s++){
											String upschS=schlistS[s].trim();
											// blockhroom holds the stored homeroom name. The
											// blockhrteanumbers column is not read, so the update
											// covers all blocks of the school.
											if (!oldnameS.equals(getEmptyString())){
												blkhrteaPS.setString(1, syncNameS);
												blkhrteaPS.setString(4, upschS);
												blkhrteaPS.setString(5, syncIdS);
												blkhrteaPS.setString(6, oldnameS);
												blkhrteaPS.executeUpdate();
											}else{
												emptyblkhrteaPS.setString(1, syncNameS);
												emptyblkhrteaPS.setString(4, upschS);
												emptyblkhrteaPS.setString(5, syncIdS);
												emptyblkhrteaPS.executeUpdate();
											}//if old name does not contain empty elemname string
										}//for s schoolsS
									}
								}catch(Exception e){allupdatesokBool=false;e.printStackTrace();}
								// For blocks teachers the staff id is bound at 8 (or 7 in the
								// blank variant) inside the resource subselect, not as a column of
								// blocks.
								try{
									String schoolsS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("blockteaschool")));
									String oldnameS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("blocktea")));
									if (!(schoolsS.equals("")||oldnameS.equals(""))){//no name changes to sync if it is empty
										String[] schlistS=schoolsS.split(",");
										for(int s=0;s<schlistS.length;s++){
											String upschS=schlistS[s].trim();
											if (!oldnameS.equals(getEmptyString())){
												blkteaPS.setString(1, syncNameS);
												blkteaPS.setString(4, upschS);
												blkteaPS.setString(5, oldnameS);
												blkteaPS.setString(8, syncIdS);
												blkteaPS.executeUpdate();
											}else{
												emptyblkteaPS.setString(1, syncNameS);
												emptyblkteaPS.setString(4, upschS);
												emptyblkteaPS.setString(7, syncIdS);
												emptyblkteaPS.executeUpdate();
											}//if old name does not contain empty elemname string
										}//for s schoolsS
									}
								}catch(Exception e){allupdatesokBool=false;e.printStackTrace();}
								// All four schedule tables share one layout, and each has its own
								// try, like the resource tables.
								try{
									String schoolsS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("stuschedschool")));
									String oldnameS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("schedulestea")));
									if (!(schoolsS.equals("")||oldnameS.equals(""))){//no name changes to sync if it is empty
										String[] schlistS=schoolsS.split(",");
										for(int s=0;s<schlistS.length;s++){
											String upschS=schlistS[s].trim();
											if (!oldnameS.equals(getEmptyString())){
												try{
													stuschedPS.setString(1, syncNameS);
													stuschedPS.setString(4, upschS);
													stuschedPS.setString(5, syncIdS);
													stuschedPS.setString(6, oldnameS);
													stuschedPS.executeUpdate();
												}catch(Exception e){e.printStackTrace();}
												//UPDATING stuschedAUTOPS
												try{
													stuschedAUTOPS.setString(1, syncNameS);
													stuschedAUTOPS.setString(4, upschS);
													stuschedAUTOPS.setString(5, syncIdS);
													stuschedAUTOPS.setString(6, oldnameS);
													stuschedAUTOPS.executeUpdate();
												}catch(Exception e){e.printStackTrace();}
												
												//UPDATING schedchangePS
												try{
													schedchangePS.setString(1, syncNameS);
													schedchangePS.setString(4, upschS);
													schedchangePS.setString(5, syncIdS);
													schedchangePS.setString(6, oldnameS);
													schedchangePS.executeUpdate();
												}catch(Exception e){e.printStackTrace();}
												
												//UPDATING altstuschedPS
												try{
													altstuschedPS.setString(1, syncNameS);
													altstuschedPS.setString(4, upschS);
													altstuschedPS.setString(5, syncIdS);
													altstuschedPS.setString(6, oldnameS);
													altstuschedPS.executeUpdate();
												}catch(Exception e){e.printStackTrace();}
											}else{
												try{
													emptystuschedPS.setString(1, syncNameS);
													emptystuschedPS.setString(4, upschS);
													emptystuschedPS.setString(5, syncIdS);
													emptystuschedPS.executeUpdate();
												}catch(Exception e){e.printStackTrace();}
												//UPDATING stuschedAUTOPS
												try{
													emptystuschedAUTOPS.setString(1, syncNameS);
													emptystuschedAUTOPS.setString(4, upschS);
													emptystuschedAUTOPS.setString(5, syncIdS);
													emptystuschedAUTOPS.executeUpdate();
												}catch(Exception e){e.printStackTrace();}
												//UPDATING schedchangePS
												try{
													emptyschedchangePS.setString(1, syncNameS);
													emptyschedchangePS.setString(4, upschS);
													emptyschedchangePS.setString(5, syncIdS);
													emptyschedchangePS.executeUpdate();
												}catch(Exception e){e.printStackTrace();}
												//UPDATING altstuschedPS
												try{
													emptyaltstuschedPS.setString(1, syncNameS);
													emptyaltstuschedPS.setString(4, upschS);
													emptyaltstuschedPS.setString(5, syncIdS);
													emptyaltstuschedPS.executeUpdate();
												}catch(Exception e){e.printStackTrace();}
											}//if oldnameS is not empty
										}//for s schoolsS
									}
								}catch(Exception e){allupdatesokBool=false;e.printStackTrace();}
								// Student master homerooms use the standard layout with a trimmed
								// old-name comparison.
								try{
									String schoolsS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("stumastschool")));
									String oldnameS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("stumasthroom")));
									if (!(schoolsS.equals("")||oldnameS.equals(""))){//no name changes to sync if it is empty
										String[] schlistS=schoolsS.split(",");
										for(int s=0;s<schlistS.length;s++){
											String upschS=schlistS[s].trim();
											if (!oldnameS.equals(getEmptyString())){
												stumasterPS.setString(1, syncNameS);
												stumasterPS.setString(4, upschS);
												stumasterPS.setString(5, syncIdS);
												stumasterPS.setString(6, oldnameS);
												stumasterPS.executeUpdate();
											}else{
												emptystumasterPS.setString(1, syncNameS);
												emptystumasterPS.setString(4, upschS);
												emptystumasterPS.setString(5, syncIdS);
												emptystumasterPS.executeUpdate();
											}//if oldnameS is not empty
										}//for s schoolsS
									}
								}catch(Exception e){allupdatesokBool=false;e.printStackTrace();}
								// The adminpass school is at index 3 and the id at 4, one lower
								// than in the yearly tables.
								try{
									//security - no year element
									String schoolsS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("securityschool")));
									String oldnameS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("securityname")));
									if (!(schoolsS.equals("")||oldnameS.equals(""))){//no name changes to sync if it is empty
										String[] schlistS=schoolsS.split(",");
										for(int s=0;s<schlistS.length;s++){
											String upschS=schlistS[s].trim();
											if (!oldnameS.equals(getEmptyString())){
												securityPS.setString(1, syncNameS);
												securityPS.setString(3, upschS);
												securityPS.setString(4, syncIdS);
												securityPS.setString(5, oldnameS);
												securityPS.executeUpdate();
											}else{
												emptysecurityPS.setString(1, syncNameS);
												emptysecurityPS.setString(3, upschS);
												emptysecurityPS.setString(4, syncIdS);
												emptysecurityPS.executeUpdate();
											}//if oldnameS is not empty
										}//for s schoolsS
									}
								}catch(Exception e){allupdatesokBool=false;e.printStackTrace();}
								// Roll call updates use the standard index layout.
								try{
									//ATTENDANCE ROLL CALL
									String schoolsS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("atndrollcalschool")));
									String oldnameS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("atndrollcalname")));
									if (!(schoolsS.equals("")||oldnameS.equals(""))){//no name changes to sync if it is empty
										String[] schlistS=schoolsS.split(",");
										for(int s=0;s<schlistS.length;s++){
											String upschS=schlistS[s].trim();
											if (!oldnameS.equals(getEmptyString())){
												atndrollcallPS.setString(1, syncNameS);
												atndrollcallPS.setString(4, upschS);
												atndrollcallPS.setString(5, syncIdS);
												atndrollcallPS.setString(6, oldnameS);
												atndrollcallPS.executeUpdate();
											}else{
												emptyatndrollcallPS.setString(1, syncNameS);
												emptyatndrollcallPS.setString(4, upschS);
												emptyatndrollcallPS.setString(5, syncIdS);
												emptyatndrollcallPS.executeUpdate();
											}//if oldnameS is not empty
										}//for s schoolsS
									}
								}catch(Exception e){allupdatesokBool=false;e.printStackTrace();}
								// Grades follow the standard layout. The exact old-name match
								// means the stored value must equal the listing value character
								// for character.
								try{
									//grades
									String schoolsS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("gradesteaschool")));
									String oldnameS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("gradesteaname")));
									if (!(schoolsS.equals("")||oldnameS.equals(""))){//no name changes to sync if it is empty
										String[] schlistS=schoolsS.split(",");
										for(int s=0;s<schlistS.length;s++){
											String upschS=schlistS[s].trim();
											if (!oldnameS.equals(getEmptyString())){
												gradesPS.setString(1, syncNameS);
												gradesPS.setString(4, upschS);
												gradesPS.setString(5, syncIdS);
												gradesPS.setString(6, oldnameS);
												gradesPS.executeUpdate();
											}else{
												emptygradesPS.setString(1, syncNameS);
												emptygradesPS.setString(4, upschS);
												emptygradesPS.setString(5, syncIdS);
												emptygradesPS.executeUpdate();
											}//if oldnameS is not empty
										}//for s schoolsS
									}
								}catch(Exception e){allupdatesokBool=false;e.printStackTrace();}
								// Assign type updates follow the standard layout.
								try{
									//Assign Type Monitor Personnel
									String schoolsS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("assigntypeteaschool")));
									String oldnameS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("assigntypeteaname")));
									if (!(schoolsS.equals("")||oldnameS.equals(""))){//no name changes to sync if it is empty
										String[] schlistS=schoolsS.split(",");
										for(int s=0;s<schlistS.length;s++){
											String upschS=schlistS[s].trim();
											if (!oldnameS.equals(getEmptyString())){
												assignPS.setString(1, syncNameS);
												assignPS.setString(4, upschS);
												assignPS.setString(5, syncIdS);
												assignPS.setString(6, oldnameS);
												assignPS.executeUpdate();
											}else{
												emptyassignPS.setString(1, syncNameS);
												emptyassignPS.setString(4, upschS);
												emptyassignPS.setString(5, syncIdS);
												emptyassignPS.executeUpdate();
											}//if oldnameS is not empty
										}//for s schoolsS
									}
								}catch(Exception e){allupdatesokBool=false;e.printStackTrace();}
								// Discipline staff names use index 3 for the school, 4 for the id
								// and 5 for the old name, because there is no year column in
								// front.
								try{
									//discipline dicpstaffid
									String schoolsS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("disciplineteaschool")));
									String oldnameS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("disciplineteaname")));
									if (!(schoolsS.equals("")||oldnameS.equals(""))){//no name changes to sync if it is empty
										String[] schlistS=schoolsS.split(",");
										for(int s=0;s<schlistS.length;s++){
											String upschS=schlistS[s].trim();
											if (!oldnameS.equals(getEmptyString())){
												discPS.setString(1, syncNameS);
												discPS.setString(3, upschS);
												discPS.setString(4, syncIdS);
												discPS.setString(5, oldnameS);
												discPS.executeUpdate();
											}else{
												emptydiscPS.setString(1, syncNameS);
												emptydiscPS.setString(3, upschS);
												emptydiscPS.setString(4, syncIdS);
												emptydiscPS.executeUpdate();
											}//if oldnameS is not empty
										}//for s schoolsS
									}
								}catch(Exception e){allupdatesokBool=false;e.printStackTrace();}
								// syncNameS is not written here. The HR last and first names are
								// written as separate fields instead.
								try{
									//Discipline Report by
									String schoolsS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("disciplinerepbyteaschool")));
									String oldnameS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("disciplinerepbyteaname")));
									if (!(schoolsS.equals("")||oldnameS.equals(""))){//no name changes to sync if it is empty
										String[] schlistS=schoolsS.split(",");
										//It gets last and first name from the HR names of the staff id
										String hrlastnameS="";
										String hrfirstnameS="";
										// When the staff id is missing from hrnamesHM, both parts
										// stay empty strings and are written as such.
										try{
											if (hrnamesHM.containsKey(syncIdS)){
												HashMap nameelemHM=(HashMap) hrnamesHM.get(syncIdS);
												hrlastnameS=(String) nameelemHM.get("lastname");
												hrfirstnameS=(String) nameelemHM.get("firstname");
											}
										}catch(Exception e){e.printStackTrace();}
										for(int s=0;s<schlistS.length;s++){
											String upschS=schlistS[s].trim();
											// oldnameS only chooses the statement here; neither
											// variant binds it.
											if (!oldnameS.equals(getEmptyString())){
												discrepbyPS.setString(1, hrlastnameS);
												discrepbyPS.setString(2, hrfirstnameS);
												discrepbyPS.setString(4, upschS);
												discrepbyPS.setString(5, syncIdS);
												discrepbyPS.executeUpdate();
											}else{
												emptydiscrepbyPS.setString(1, hrlastnameS);
												emptydiscrepbyPS.setString(2, hrfirstnameS);
												emptydiscrepbyPS.setString(4, upschS);
												emptydiscrepbyPS.setString(5, syncIdS);
												emptydiscrepbyPS.executeUpdate();
											}//if oldnameS is not empty
										}//for s schoolsS
									}
								}catch(Exception e){allupdatesokBool=false;e.printStackTrace();}
								// The four HR parts come from hrnamesHM. An unknown id writes
								// empty strings into all four.
								try{
									//Staff Attendance using etstaffid
									String schoolsS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("absstaffteaschool")));
									String oldnameS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("absstaffteaname")));
									if (!(schoolsS.equals("")||oldnameS.equals(""))){//no name changes to sync if it is empty
										String hrlastnameS="";
										String hrsuffixS="";
										String hrfirstnameS="";
										String hrmidnameS="";
										// The parts are looked up once per syncPD row, before the
										// school loop.
										try{
											if (hrnamesHM.containsKey(syncIdS)){
												HashMap nameelemHM=(HashMap) hrnamesHM.get(syncIdS);
												hrlastnameS=(String) nameelemHM.get("lastname");
												hrsuffixS=(String) nameelemHM.get("gensuffix");
												hrfirstnameS=(String) nameelemHM.get("firstname");
												hrmidnameS=(String) nameelemHM.get("midname");
											}
										}catch(Exception e){e.printStackTrace();}
										String[] schlistS=schoolsS.split(",");
										for(int s=0;s<schlistS.length;s++){
											String upschS=schlistS[s].trim();
											// Only parameters 1 to 4, 6 and 7 change per school.
											// District and calendar values stay bound from
											// preparation.
											if (!oldnameS.equals(getEmptyString())){
												staffatndPS.setString(1, hrlastnameS);
												staffatndPS.setString(2, hrsuffixS);
												staffatndPS.setString(3, hrfirstnameS);
												staffatndPS.setString(4, hrmidnameS);
												staffatndPS.setString(6, upschS);
												staffatndPS.setString(7, syncIdS);
												staffatndPS.executeUpdate();
											}else{
												emptystaffatndPS.setString(1, hrlastnameS);
												emptystaffatndPS.setString(2, hrsuffixS);
												emptystaffatndPS.setString(3, hrfirstnameS);
												emptystaffatndPS.setString(4, hrmidnameS);
												emptystaffatndPS.setString(6, upschS);
												emptystaffatndPS.setString(7, syncIdS);
												emptystaffatndPS.executeUpdate();
											}//if oldnameS is not empty string
										}//for s schoolsS
									}
								}catch(Exception e){allupdatesokBool=false;e.printStackTrace();}
								// The substitute update uses the same HR parts for the etsub*
								// columns.
								try{
									//Staff Attendance using etsubid 
									String schoolsS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("abssubteaschool")));
									String oldnameS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("abssubteaname")));
									if (!(schoolsS.equals("")||oldnameS.equals(""))){//no name changes to sync if it is empty
										String hrlastnameS="";
										String hrsuffixS="";
										String hrfirstnameS="";
										String hrmidnameS="";
										try{
											if (hrnamesHM.containsKey(syncIdS)){
												HashMap nameelemHM=(HashMap) hrnamesHM.get(syncIdS);
												hrlastnameS=(String) nameelemHM.get("lastname");
												hrsuffixS=(String) nameelemHM.get("gensuffix");
												hrfirstnameS=(String) nameelemHM.get("firstname");
												hrmidnameS=(String) nameelemHM.get("midname");
											}
										}catch(Exception e){e.printStackTrace();}
										String[] schlistS=schoolsS.split(",");
										for(int s=0;s<schlistS.length;s++){
											String upschS=schlistS[s].trim();
											if (!oldnameS.equals(getEmptyString())){
												staffatndsubsPS.setString(1, hrlastnameS);
												staffatndsubsPS.setString(2, hrsuffixS);
												staffatndsubsPS.setString(3, hrfirstnameS);
												staffatndsubsPS.setString(4, hrmidnameS);
												staffatndsubsPS.setString(6, upschS);
												staffatndsubsPS.setString(7, syncIdS);
												staffatndsubsPS.executeUpdate();
											}else{
												emptystaffatndsubsPS.setString(1, hrlastnameS);
												emptystaffatndsubsPS.setString(2, hrsuffixS);
												emptystaffatndsubsPS.setString(3, hrfirstnameS);
												emptystaffatndsubsPS.setString(4, hrmidnameS);
												emptystaffatndsubsPS.setString(6, upschS);
												emptystaffatndsubsPS.setString(7, syncIdS);
												emptystaffatndsubsPS.executeUpdate();
											}//if oldnameS is not empty string
										}//for s schoolsS
									}
								}catch(Exception e){allupdatesokBool=false;e.printStackTrace();}
								// SBLC meeting names have no blank variant and ignore oldnameS
								// apart from the emptiness check. Any in-range meeting slot
								// holding this staff id gets the new name.
								try{
									//SBLC staff meeting name
									String schoolsS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("sblcmeetstaffschool")));
									String oldnameS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("sblcmeetstaffname")));
									if (!(schoolsS.equals("")||oldnameS.equals(""))){//no name changes to sync if it is empty
										String[] schoolsstrS=schoolsS.split(",");
										for(int s=0;s<schoolsstrS.length;s++){
											String upschS=schoolsstrS[s].trim();
											// For each of the 13 slots the id goes to the odd
											// index and the name to the next one, so slot m uses
											// 2m-1 and 2m, ending at 26.
											int ndxI=1;
											for (int m=1;m<14;m++){
												sblcmeetPS.setString(ndxI, syncIdS);
												ndxI++;
												sblcmeetPS.setString(ndxI, syncNameS);
												ndxI++;
											}
											// After the slot pairs come 27 district, 28 school,
											// then 29 to 32 the calendar year and district pairs,
											// in the order they appear in the text.
											sblcmeetPS.setString(ndxI, districtS);
											ndxI++;
											sblcmeetPS.setString(ndxI, upschS);
											ndxI++;
											sblcmeetPS.setString(ndxI, yearS);
											ndxI++;
											sblcmeetPS.setString(ndxI, districtS);
											ndxI++;
											sblcmeetPS.setString(ndxI, yearS);
											ndxI++;
											sblcmeetPS.setString(ndxI, districtS);
											// One execution per school updates every matching
											// meeting row; slots with other ids keep their names.
											sblcmeetPS.executeUpdate();
										}//for s schoolsstrS 
									}
								}catch(Exception e){allupdatesokBool=false;e.printStackTrace();}
								// For sblcint all eight parameters are bound for each school, in
								// text order.
								try{
									//SBLC staff intervention name
									String schoolsS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("sblcintstaffschool")));
									String oldnameS=StringUtil.scrub(syncPD.getString(syncPD.get_HEADER().indexOf("sblcintstaffname")));
									if (!(schoolsS.equals("")||oldnameS.equals(""))){//no name changes to sync if it is empty
										String[] schoolsstrS=schoolsS.split(",");
										for(int s=0;s<schoolsstrS.length;s++){
											String upschS=schoolsstrS[s].trim();
											// The marker picks the variant that only fills null or
											// empty sbstaffname.
											if (!oldnameS.equals(getEmptyString())){
												sblcintPS.setString(1, syncNameS);
												sblcintPS.setString(2, districtS);
												sblcintPS.setString(3, upschS);
												sblcintPS.setString(4, syncIdS);
												sblcintPS.setString(5, yearS);
												sblcintPS.setString(6, districtS);
												sblcintPS.setString(7, yearS);
												sblcintPS.setString(8, districtS);
												sblcintPS.executeUpdate();
											}else{
												emptysblcintPS.setString(1, syncNameS);
												emptysblcintPS.setString(2, districtS);
												emptysblcintPS.setString(3, upschS);
												emptysblcintPS.setString(4, syncIdS);
												emptysblcintPS.setString(5, yearS);
												emptysblcintPS.setString(6, districtS);
												emptysblcintPS.setString(7, yearS);
												emptysblcintPS.setString(8, districtS);
												emptysblcintPS.executeUpdate();
											}//if oldnameS is not empty string
										}//for s schoolsstrS
									}
								}catch(Exception e){allupdatesokBool=false;e.printStackTrace();} 
							}//if staff id is not empty
						}//if syncV fullname from Proc Elements is not empty
						syncV=null;
					}catch(Exception e){e.printStackTrace();}
				}//while pd
			}//if pd not null
			// Each statement is closed in its own try, so a failing close does not prevent the
			// next one.
			try{
				if (blkteaPS!=null){
					blkteaPS.close();
					blkteaPS=null;
				}
			}catch(Exception e){e.printStackTrace();}
			 try{
				if (mschedPS!=null){
					mschedPS.close();
					mschedPS=null;
				}
			 }catch(Exception e){e.printStackTrace();}
			 //UPDATING RESOURCEAUTO
			 try{
				if (mschedAUTOPS!=null){
					mschedAUTOPS.close();
					mschedAUTOPS=null;
				}
			}catch(Exception e){e.printStackTrace();}
			
			try{
				if (blkhrteaPS!=null){
					blkhrteaPS.close();
					blkhrteaPS=null;
				}
			}catch(Exception e){e.printStackTrace();}
			try{
				if (stuschedPS!=null){
					stuschedPS.close();
					stuschedPS=null;
				}
			}catch(Exception e){e.printStackTrace();}
			//UPDATING stuschedAUTOPS
			try{
				if (stuschedAUTOPS!=null){
					stuschedAUTOPS.close();
					stuschedAUTOPS=null;
				}
			}catch(Exception e){e.printStackTrace();}
			
			try{
				if (schedchangePS!=null){
					schedchangePS.close();
					schedchangePS=null;
				}
			}catch(Exception e){e.printStackTrace();}
			try{
				if (stumasterPS!=null){
					stumasterPS.close();
					stumasterPS=null;
				}
			}catch(Exception e){e.printStackTrace();}
			try{
				if (securityPS!=null){
					securityPS.close();
					securityPS=null;
				}
			}catch(Exception e){e.printStackTrace();}
			try{
				if (emptysecurityPS!=null){
					emptysecurityPS.close();
					emptysecurityPS=null;
				}
			}catch(Exception e){e.printStackTrace();}
			try{
				if (atndrollcallPS!=null){
					atndrollcallPS.close();
					atndrollcallPS=null;
				}
			}catch(Exception e){e.printStackTrace();}
			try{
				if (emptyatndrollcallPS!=null){
					emptyatndrollcallPS.close();
					emptyatndrollcallPS=null;
				}
			}catch(Exception e){e.printStackTrace();}
			try{
				if (gradesPS!=null){
					gradesPS.close();
					gradesPS=null;
				}
			}catch(Exception e){e.printStackTrace();}
			try{
				if (emptygradesPS!=null){
					emptygradesPS.close();
					emptygradesPS=null;
				}
			}catch(Exception e){e.printStackTrace();}
			try{
				if (assignPS!=null){
					assignPS.close();
					assignPS=null;
				}
			}catch(Exception e){e.printStackTrace();}
			try{
				if (emptyassignPS!=null){
					emptyassignPS.close();
					emptyassignPS=null;
				}
			}catch(Exception e){e.printStackTrace();}
			try{
				if (discPS!=null){
					discPS.close();
					discPS=null;
				}
			}catch(Exception e){e.printStackTrace();}
			try{
				if (emptydiscPS!=null){
					emptydiscPS.close();
					emptydiscPS=null;
				}
			}catch(Exception e){e.printStackTrace();}
			try{
				if (discrepbyPS!=null){
					discrepbyPS.close();
					discrepbyPS=null;
				}
			}catch(Exception e){e.printStackTrace();}
			try{
				if (emptydiscrepbyPS!=null){
					emptydiscrepbyPS.close();
					emptydiscrepbyPS=null;
				}
			}catch(Exception e){e.printStackTrace();}
		} catch (Exception e) {
			// Reached when preparing the statements or reading parameters fails. It returns one
			// row with e001729 and the exception text in errormsg, the permission value, and
			// false.
			allupdatesokBool=false;
			e.printStackTrace();
			try {
				// The error code and the exception text are joined without a separator.
				dataV.addElement("e001729" + e.toString());
				dataV.addElement("");
				dataV.addElement(permS);
				dataV.addElement(false);
				pd.set_ROWS((Vector) dataV.clone());
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			dataV = null;
			return pd;
		}//catch
		//Pass the ROWS to the PamsData
		try {
			// Normal completion returns empty error fields, the permission value, and
			// allupdatesokBool, which is false if any section's outer try caught an exception.
			dataV.addElement("");//errors in validation and data retrieval
			dataV.addElement("");
			dataV.addElement(permS);//permissions into new format
			// The boolean is stored as an object, not as text, so callers read success as a
			// Boolean.
			dataV.addElement(allupdatesokBool);
			pd.set_ROWS((Vector) dataV.clone());
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		dataV = null;
		return pd;
	}
	
		
	/**
	 * The marker stands for a blank stored name. getList stores it as the name key and syncNames
	 * compares against it to choose the blank-name statements, so both must call this method.
	 */
	private static String getEmptyString(){
		String emptyStringS="EMPTY NAME IN TABLE";
		return emptyStringS;
	}
	
	/**
	 * Returns countI question marks joined by commas, for example ?,?,? for 3. Zero gives an empty
	 * string, which is why callers only add the IN clause for a non-empty list.
	 */
	private static String schoolPlaceholders(int countI){
		StringBuffer sb=new StringBuffer();
		for (int s=0;s<countI;s++){
			if (s>0) sb.append(",");
			sb.append("?");
		}
		return sb.toString();
	}
	
	/**
	 * Binds each school as a string starting at startI and returns the next free index. With start
	 * 4 and two schools it binds 4 and 5 and returns 6; an empty list returns startI.
	 */
	private static int setSchoolParams(PreparedStatement ps, int startI, Vector schoolsV) throws SQLException{
		int ndxI=startI;
		for (int s=0;s<schoolsV.size();s++){
			ps.setString(ndxI, schoolsV.elementAt(s).toString());
			ndxI++;
		}
		// The returned index lets the SBLC meeting query bind the parameters that follow a school
		// list of any length.
		return ndxI;
	}
	
}//peTeacherNameAuditLogic

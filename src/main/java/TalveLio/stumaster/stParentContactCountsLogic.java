/*
 * Builds the parent-contact reports from parent contact logs, discipline referrals and school or
 * teacher notes. The entry method chooses one of three outputs from the request map: a detail list
 * for one grid cell, the students attached to one note, or a count report with one table by
 * teacher and one by student. The count report runs in passes. It sets up buckets per school,
 * type, student and teacher, registers people from the contact query and then from notes, counts
 * each contact into those buckets, and finally turns the buckets into rows with a totals row. The
 * SQL text is assembled by helper methods from the same filter values.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscGetCalender;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class stParentContactCountsLogic {

// Tables read
//
// pclog	parent contact log
// discipline	discipline referrals
// stu0001	student demographic data
// sponsor	school list
// notes	school and teacher notes
// notebox	students attached to a note
// personalinfo	staff names

///////////////////////////////////////////////////////////
	/**
	 *  Returns the detail list when "mode" is given, the note detail when
	 *  "detail" is given, otherwise the contact count report.
	 *
	 * @param con            Connection
	 * @param params         HashMap
	 * @param sa             secAdd
	 *
	 * PamsData
	 */
	
	public static PamsData process( Connection con, HashMap params, secAdd sa)
	{
	PamsData pd = new PamsData();
	PCLDataLink dlink =  new PCLDataLink(con);

		// The mode key is checked before detail, so a request that carries both keys gets the
		// list. One PCLDataLink is built per call and every query in the chosen path runs through
		// it.
		if (params.containsKey("mode")){
			pd = stParentContactCountsLogic.getList(con, dlink, params, sa);
		}else if (params.containsKey("detail")){
			pd = stParentContactCountsLogic.getDetail(con, dlink, params, sa);
		}
		else{
			pd = stParentContactCountsLogic.startProcess(con, dlink, params, sa);
		}

	return( pd );
	}

/////////////////////////////////////////////////////////////////////////////
	private static PamsData getList(Connection con, PCLDataLink dlink, HashMap params, secAdd sa){
		// Returns the rows behind one clicked count cell. The column parameter picks the sources:
		// contact and referral rows (useMain), school and teacher notes for the teacher tab, or
		// notes for the student tab. Rows have nine columns (header1) when contacts or a totals
		// row are shown, and seven (header2) for note-only cells. _EMPTY is the formatted form of
		// an empty filter list, and the query builders skip any filter equal to it.
		PamsData pd = new PamsData();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		String _EMPTY = "''";

		String year = "";
		String dist = "";
		String schoolList = "";
		String gradeList = "";
		String genderList = "";
		String ethnicList = "";
		String teaID = "";
		String stuID = "";
		String colName = "";
		String gridSch = "";
		String grid = "";
		Date fromDate = new Date();
		Date toDate = new Date();
		Date asOfDate = new Date();

		boolean activeOnly = false;

		boolean gbook = false;
		String teachername = "";
		String teacherid = "";
		
		if(params.containsKey("gbook")){
			gbook = (Boolean)params.get("gbook");
		}
		if(params.containsKey("teacher")){
			teachername = StringUtil.scrub((String)params.get("teacher"));
		}
		if(params.containsKey("teacherid")){
			teacherid = StringUtil.scrub((String)params.get("teacherid"));
		}

	// A missing year makes get() return null, so toString() throws and the user's current year is
	// used instead. The district falls back to the user's district the same way.
	try{
		year = (params.get("year")).toString();
	}catch(Exception e){
		year = sa.getCurrentYear();
	}

	try{
		dist = (params.get("district")).toString();
	}catch(Exception e){
		dist = sa.getDistrict();
	}

	// If formatting the school list throws, the list becomes "" rather than _EMPTY. The query
	// builders still insert it into an IN clause.
	try{
		schoolList = StringUtil.formatCSV((String)params.get("school"));
	}catch(Exception e){
		schoolList = "";
	}

	try{
		gradeList = StringUtil.formatCSV((String)params.get("grade"));
	}catch(Exception e){
		gradeList = _EMPTY;
	}

	try{
		genderList = StringUtil.formatCSV((String)params.get("gender"));
	}catch(Exception e){
		genderList = _EMPTY;
	}

	try{
		ethnicList = StringUtil.formatCSV((String)params.get("ethnic"));
	}catch(Exception e){
		ethnicList = _EMPTY;
	}

	// A missing key returns null, and unboxing null into the boolean throws. So a request without
	// "active" defaults to active students only, while an explicit false turns the filter off.
	try{
		activeOnly = (Boolean) params.get("active");
	}catch(Exception e){
		activeOnly = true;
	}

	// A missing asofdate gives null without any exception. The null check that follows is what
	// replaces it with today.
	try{
		asOfDate = (java.util.Date) params.get("asofdate");
	}catch(Exception e){
		asOfDate = new Date();
	}
	if(asOfDate == null){
		asOfDate = new Date();
	}

	try{
		teaID = StringUtil.scrub((String)params.get("teaID"));
	}catch(Exception e){
		teaID = "";
	}

	try{
		stuID = StringUtil.scrub((String)params.get("stuID"));
	}catch(Exception e){
		stuID = "";
	}
	
	boolean useTeaNotes = false;
	boolean useStuNotes = false;
	boolean useMain = false;
	boolean useTotalRow = false;

	// The suffix of the column name is reduced to one letter that matches the lowercase type codes
	// below. For example "teaphone".substring(3,4) is "p", "tealetter" is "l", and "teatot" or
	// "stutot" is "t", which admits every type. Names shorter than four characters throw, and
	// colName then becomes "", which leaves every source switched off.
	try{
		colName = StringUtil.scrub((String)params.get("column"));
		if(colName.equals("teanote")){
			useTeaNotes = true;
		}else if(colName.equals("stunote")){
			useStuNotes = true;
		}
		else if(colName.equals("teatot")){
			useTeaNotes = true;
			useMain = true;
			useTotalRow = true;
			colName = colName.substring(3,4);
		}
		else if(colName.equals("stutot")){
			useStuNotes = true;
			useMain = true;
			useTotalRow = true;
			colName = colName.substring(3,4);
		}else{
			useMain = true;
			colName = colName.substring(3,4);
		}
	}catch(Exception e){
		colName = "";
	}
	
	// A grid school of "Totals" stands for the totals row. It drops the single-school filter and
	// selects the nine-column layout.
	try{
		gridSch = StringUtil.scrub((String)params.get("gridsch"));
		if(gridSch.equals("Totals")){
			useTotalRow = true;
		}
	}catch(Exception e){
		gridSch = "";
	}

	try{
		grid = StringUtil.scrub((String)params.get("grid"));
	}catch(Exception e){
		grid = "";
	}

	try{
		fromDate = (java.util.Date) params.get("fromdate");
	}catch(Exception e){
		fromDate = new Date();
	}
	
	try{
		toDate = (java.util.Date) params.get("todate");
	}catch(Exception e){
		toDate = new Date();
	}

	String asOfDateStr = sdf.format(asOfDate);

	String schoolStart = asOfDateStr;

	// The calendar lookup fills schoolStart with the school start date. If the calendar has no row
	// or the read fails, schoolStart keeps the as-of date.
	PamsData cal =  getStartSchoolDates(con, params, sa);
	try{
		if(cal.first()){
			schoolStart = sdf.format((java.util.Date)cal.getObject("startDate"));
		}
	}catch(Exception e){
		System.out.println("Cannot get cal Dates");
	}

	// Each entry in the parental_contact list is checked with startsWith against the raw contact
	// type code. The matching entry supplies the text shown for referral rows.
	manReader mr = new manReader();
	Vector pcMRList = mr.getVector("parental_contact");
	Vector header1 = new Vector(1,1);
	header1.add("school");
	header1.add("name");
	header1.add("sidno");
	header1.add("type");
	header1.add("relationship");
	header1.add("contdate");
	header1.add("diref");
	header1.add("logentry");
	header1.add("uuid");

	Vector header2 = new Vector(1,1);
	header2.add("school");
	header2.add("name");
	header2.add("sidno");
	header2.add("type");
	header2.add("contdate");
	header2.add("logentry");
	header2.add("uuid");

	// Contacts and referrals come from one UNION query, with filters built by getListMainQuery.
	if(useMain){
		pd.set_HEADER(header1);

	String sql = getListMainQuery(year, dist, stuID, teaID, gridSch, schoolList, gradeList, genderList,
		ethnicList, activeOnly, asOfDateStr, toDate, fromDate, grid);

	java.sql.ResultSet rs = null;
	String school, name, sidno, type, relation, contdate, refno, logentry;

	try {

		rs = dlink.executeQuery(sql);

		// first() tests for at least one row and beforeFirst() rewinds, so the loop starts at the
		// first row. Both calls need a scrollable result set.
		if(rs != null && rs.first()){
			rs.beforeFirst();
			while(rs.next()){
				boolean use = false;
				Vector row = new Vector(1,1);
				school = StringUtil.scrub(rs.getString("school"));
				name = StringUtil.scrub(rs.getString("name"));
				sidno = StringUtil.scrub(rs.getString("sidno"));
				StringUtil.scrub(rs.getString("contbyid"));
				type = StringUtil.scrub(rs.getString("conttype"));
				relation = StringUtil.scrub(rs.getString("relationship"));
				contdate = StringUtil.scrub(rs.getString("contdate"));
				refno = StringUtil.scrub(rs.getString("direfno"));
				logentry = StringUtil.scrub(rs.getString("logentry"));

				String tempType = "";
				String finType = "";
                     
				// Raw codes are folded into single-letter groups. P or Phone becomes p; L, R, O, T
				// or Letter becomes l; C or Conference becomes c; only the full word Email becomes
				// e; H or Home Visit becomes h; U, S, X, W, V or Other becomes o. Anything else
				// becomes u, shown as "No Contact". Note that code O counts as a letter.
				if(type.equals("P") || type.equals("Phone")){
                	tempType = "p";
                	finType = "Phone";
                }
                else if(type.equals("L") || type.equals("R") || type.equals("O") || type.equals("T") || type.equals("Letter")){
                	tempType = "l";
                	finType = "Letter";
                }
                else if(type.equals("C") || type.equals("Conference")){
                	tempType = "c";
                	finType = "Conference";
                }
                else if(type.equals("Email")){
                	tempType = "e";
                	finType = "Email";
                }    
                else if(type.equals("H") || type.equals("Home Visit")){
                	tempType = "h";
                	finType = "Home Visit";
                }
                else if(type.equals("U") || type.equals("S") || type.equals("X") || type.equals("W") || type.equals("V") || type.equals("Other")){
                	tempType = "o";
                	finType = "Other";
                }
                else{
                	tempType = "u";
                	finType = "No Contact";
                }
				// "t" (from the tot columns) takes every type
				if(tempType.equals(colName)){
					use = true;
				}else if(colName.equals("t")){
					use = true;
				}
 				
				if(use){
					row.addElement(school);
					row.addElement(name);
					row.addElement(sidno);
					row.addElement(finType);
					row.addElement(relation);
					row.addElement(contdate);
					// A reference number that is empty or a lone comma counts as "no referral".
					// Such rows show N in the diref column and carry their own log text.
					if(!(refno.equals("")) && !(refno.equals(",")) ) {
						row.addElement("Y");
						// describe the referral with the manual's text for this contact type
						int a = 0;
						while(a<pcMRList.size()){
							// The manual text replaces the display type. For an entry starting
							// with "P Phoned" only characters 2 to 19 are kept. Any other entry
							// drops its first two characters, which are the code and one
							// separator.
							if(pcMRList.elementAt(a).toString().startsWith(type)){
								String temp = StringUtil.scrub(pcMRList.elementAt(a).toString());
								String otherT = "";
								if(temp.startsWith("P Phoned")){ otherT = temp.substring(2, 20);}
								else{ otherT = temp.substring(2);}
								finType = otherT;
								break;
							}
							a++;
						}
						try{
							row.add("Discipline Referral #"+ refno + ": "+finType);
						}
						catch (Exception e){
							row.add("Discipline Referral #"+ refno + ": No entry made for 'Parent Contact'");
						}
						
					}else{
						row.addElement("N");
						row.addElement(logentry);
					}
					// This blank cell fills the uuid column. Contact rows have no note to open.
					row.add( "" );
	
					pd.addRow( row );
				}
			}
		}

	}

	catch( Exception e )
	{
		e.printStackTrace();
		System.out.println( "Error in stParentContactCountsLogic.getList()" );
	}
}

	// The teacher tab lists notes in which at least one attached student is scheduled and passes
	// the demographic filters. The notes query narrows to the clicked school unless the cell is a
	// totals cell.
	if(useTeaNotes){
		if(useTotalRow){
			pd.set_HEADER(header1);
		}
		else pd.set_HEADER(header2);
		String schNotes = "SELECT * FROM notes WHERE nodistrict = '"+dist+"' "+
		"AND noyear = '"+year+"' AND (notype = 'School' OR notype = 'Teacher') ";
					
		if(!(gridSch.equals("")) && !(gridSch.equals("Totals"))){
			schNotes += "AND noschool = '"+gridSch+"' ";
		}else{
			schNotes += "AND noschool IN ("+schoolList+") ";
		}
		// A teacher id restricts the query to that teacher's notes. With no id outside the totals
		// row, only notes without a teacher match, and those are the "Other" teacher row. The
		// totals row takes all teachers.
		if(!(teaID.equals(""))){
			schNotes += "AND noteacherid = '"+teaID+"' ";
		}else if(teaID.equals("") && !(gridSch.equals("Totals"))){
			schNotes += "AND noteacherid = '' ";
		}
		schNotes += "ORDER BY nodistrict, noschool, nochangedate DESC";
		ResultSet schRs = null;
		try{
			schRs = dlink.executeQuery(schNotes);
			
			if(schRs != null && schRs.first()){
				schRs.beforeFirst();
				while(schRs.next()){
					boolean use = false;
					String noteSch = StringUtil.scrub(schRs.getString("noschool"));
					String teacherID = StringUtil.scrub(schRs.getString("noteacherid"));
					String noteType = StringUtil.scrub(schRs.getString("notype"));
					String noteUUID = StringUtil.scrub(schRs.getString("nouuid"));
					String sections = StringUtil.formatCSV(StringUtil.scrub(schRs.getString("nosection")));
					// formatCSV of a null section column yields 'null'. That value is turned back
					// into _EMPTY so the schedule query skips the section filter.
					if(sections.equals("'null'")){
						sections = _EMPTY;
					}
					String boxSql = "SELECT * FROM notebox WHERE nbrefuuid = '"+noteUUID+"'";
					try{
						ResultSet boxRS = dlink.executeQuery(boxSql);
						if(boxRS != null){	
					
							while(boxRS.next()){
								String boxDist = StringUtil.scrub(boxRS.getString("nbdistrict"));
								String boxSch = StringUtil.scrub(boxRS.getString("nbschool"));
								String boxSid = StringUtil.scrub(boxRS.getString("nbsidno"));
								
								String boxName = "";
								String teaSql = "SELECT DISTINCT ON (scsec) sctea, scstaffnum FROM schedprd WHERE "+
								"scsidno = '"+boxSid+"' ";
								if(!(sections.equals(_EMPTY))){
									teaSql += "AND scsec IN ("+sections+")";
								}
								ResultSet teaRS = dlink.executeQuery(teaSql);							
								// One qualifying student is enough to list the note. The break
								// stops checking the remaining students of that note.
								if(teaRS.first()){
									boxName = getStudentName(dlink, year, boxDist, boxSch, boxSid,
																	gradeList, genderList, ethnicList, activeOnly, asOfDateStr);
									if(!(boxName.equals(""))){										
										use = true;
										break;
									}
								}else{								
									use = false;
								}
							}
						}
					}catch(Exception e){}
				
							
					if(use){		
						String name = "";
						
						// Notes without a teacher id are shown under the name of the user running
						// the report.
						if(!(teacherID.equals(""))){
							name = getTeacherName(dlink, dist, teacherID);
						}
						else{
							name = sa.getUserName();
						}
						Vector row = new Vector(1,1);
						row.add(noteSch);	
						row.add(name);		
						row.add(teacherID);
						
						if(noteType.equals("School")){
							row.add("School Note");
						}else{
							row.add("Teacher Note");
						}

						// The totals layout needs the extra relationship and diref cells so the
						// row lines up with header1. Notes always show N for diref.
						if(useTotalRow){
							row.add("");
							row.add(StringUtil.scrub(schRs.getString("nochangedate")));
							row.add("N");
						}	
						else
							row.add(StringUtil.scrub(schRs.getString("nochangedate")));
		
						String entry = schRs.getString("nobody");	
						// The lazy pattern removes each tag on its own, and &nbsp; becomes a
						// space. For example "<p>Hi&nbsp;there</p>" becomes "Hi there".
						String stripped = entry.replaceAll("\\<.*?\\>", "");
						
						if(stripped.contains("&nbsp;")){								
							stripped = stripped.replaceAll("&nbsp;", " ");				
						}
						
						row.add(stripped);
						row.add(noteUUID);	
						
						pd.addRow(row);
					}				
				}
			}
		}catch(Exception e){
			miscLogFile.logStackTrace("", getTitle(), "Error adding school notes to teacher tab", e.getStackTrace());
		}
		// Index 1 is the name column in both header layouts.
		pd.sortData(1);
	}

	// The student tab adds one row per note and student through getStuVector. With gbook set, only
	// the given teacher's notes are read.
	if(useStuNotes){
		Vector schNotesV = new Vector(1,1);
		if(useTotalRow){
			pd.set_HEADER(header1);
		}
		else pd.set_HEADER(header2);
		String schNotes = "SELECT * FROM notes WHERE nodistrict = '"+dist+"' "+
		"AND noyear = '"+year+"' AND (notype = 'School' OR notype = 'Teacher') ";
					
		if(!(gridSch.equals("")) && !(gridSch.equals("Totals"))){
			schNotes += "AND noschool = '"+gridSch+"' ";
		}else{
			schNotes += "AND noschool IN ("+schoolList+") ";
		}
		if(gbook){
			schNotes += "AND noteacherid = '"+teacherid+"' ";
		}		
		schNotes += "ORDER BY nodistrict, noschool, nochangedate DESC";

		try{
			ResultSet schRs = dlink.executeQuery(schNotes);
			if(schRs != null){
				while(schRs.next()){
					boolean use = true;
				
					String nodist = StringUtil.scrub(schRs.getString("nodistrict"));
					String nosch = StringUtil.scrub(schRs.getString("noschool"));
					String section = StringUtil.scrub(schRs.getString("nosection"));
					String uuid = StringUtil.scrub(schRs.getString("nouuid"));
					String changeD = StringUtil.scrub(schRs.getString("nochangedate"));
					String type = StringUtil.scrub(schRs.getString("notype"));
			
					String entry = schRs.getString("nobody");

					String totSql = "SELECT * from notebox WHERE nbrefuuid = '"+uuid+"' ";
					if(!(stuID.equals(""))){											
						totSql += "AND nbsidno = '"+stuID+"'";																				
					}
					ResultSet totRS = dlink.executeQuery(totSql);	

					// Notes with no matching notebox row are skipped. When a student is given,
					// that means notes not attached to that student.
					if(totRS.first()){									
						// The totals row lists every attached student. A single student's cell
						// first confirms membership, by enrollment in the note's sections when
						// sections are set, and otherwise by the notebox link.
						if(useTotalRow){											
							if(totRS != null){											
								totRS.beforeFirst();
										
								while(totRS.next()){
									String tempID = StringUtil.scrub(totRS.getString("nbsidno"));
									pd = getStuVector(pd, nodist, year, nosch, tempID, changeD, entry, type, uuid, 
											useTotalRow, schoolList, gradeList, genderList, ethnicList, activeOnly, asOfDateStr, dlink);								
								}
							}
						}else{	
							if(!(section.equals("")) && !(section.equals("null"))){					
								use = checkStudentSection(nodist, nosch, section, stuID, year, dlink);								
							}
							else{
								use = checkStudentSidno(uuid, stuID, dlink);	
							}
							if(use){
								pd = getStuVector(pd, nodist, year, nosch, stuID, changeD, entry, type, uuid,
									useTotalRow, schoolList, gradeList, genderList, ethnicList, activeOnly, asOfDateStr, dlink);
							}
						}
					}
				}
			}
		}catch(Exception e){
			miscLogFile.logStackTrace("", getTitle(), "Error getting school notes for student tab", e.getStackTrace());

		}
		pd.sortData(1);
	}
	return(pd);
	}

/////////////////////////////////////////////////////////////////////////////
	
	private static PamsData startProcess( Connection con, PCLDataLink dlink, HashMap params, secAdd sa){

	// Builds the count report. Schools, types, students and teachers each get PamsBucket counters,
	// keyed by school code, type letter, student id and teacher id, plus an "other" entry for
	// unmatched rows. Students and teachers are registered first from contacts and notes, then
	// every contact is counted, and the buckets are flattened into two tables. Counter keys
	// combine a prefix and a type letter, such as "teaP" or "stutot".
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	String _EMPTY = "''";
	//Variables
	String year = "";
	String dist = "";
	String schoolList = "";
	String gradeList = "";
	String genderList = "";
	String ethnicList = "";

	boolean activeOnly = false;
	Date asOfDate = new Date();

	Date fromDate = new Date();
	Date toDate = new Date();
	
	boolean gbook = false;
	String teachername = "";
	String teacherid = "";
	
	if(params.containsKey("gbook")){
		gbook = (Boolean)params.get("gbook");
	}
	
	if(params.containsKey("teacher")){
		teachername = StringUtil.scrub((String)params.get("teacher"));
	}
	if(params.containsKey("teacherid")){
		teacherid = StringUtil.scrub((String)params.get("teacherid"));
	}
	
		try{
		year = (params.get("year")).toString();
	}catch(Exception e){
		year = sa.getCurrentYear();
	}

	try{
		dist = (params.get("district")).toString();
	}catch(Exception e){
		dist = sa.getDistrict();
	}

	try{
		schoolList = StringUtil.formatCSV((String)params.get("school"));
	}catch(Exception e){
		schoolList = "";
	}

	try{
		gradeList = StringUtil.formatCSV((String)params.get("grade"));
	}catch(Exception e){
		gradeList = _EMPTY;
	}

	try{
		genderList = StringUtil.formatCSV((String)params.get("gender"));
	}catch(Exception e){
		genderList = _EMPTY;
	}

	try{
		ethnicList = StringUtil.formatCSV((String)params.get("ethnic"));
	}catch(Exception e){
		ethnicList = _EMPTY;
	}

	try{
		activeOnly = (Boolean) params.get("active");
	}catch(Exception e){
		activeOnly = true;
	}

	try{
		asOfDate = (java.util.Date) params.get("asofdate");
	}catch(Exception e){
		asOfDate = new Date();
	}
	if(asOfDate == null){
		asOfDate = new Date();
	}

	try{
		fromDate = (java.util.Date) params.get("fromdate");
	}catch(Exception e){
		fromDate = new Date();
	}
	
	try{
		toDate = (java.util.Date) params.get("todate");
	}catch(Exception e){
		toDate = new Date();
	}

	//FINAL Report PD
	PamsData reportPD = new PamsData();

	//School Bucket
	PamsData schPD = new PamsData();

	//Teacher Bucket
	PamsData teaPD = new PamsData();

	//Student Bucket
	PamsData stuPD = new PamsData();

	// full Type bucket {E,P,L,C,H,N,O,U,tot}
	PamsData typePD = new PamsData();

	//FINAL Teacher PD
	PamsData finalTeaPD = new PamsData();

	//FINAL Student PD
	PamsData finalStuPD = new PamsData();

	//HashMap to main buckets per school/teacher/student
	HashMap bucketMap = new HashMap();
	HashMap stuMap = new HashMap();
	HashMap teaMap = new HashMap();
	
	// one bucket per type, keyed by type
	TreeMap typeMap = new TreeMap();
	
	// school data from the sponsor table
	String schSql = "SELECT spdistrict, spschool, spname FROM sponsor WHERE spyear = '"+year+"' ";

	if(!(schoolList.equals(""))){
		schSql += "AND spschool IN ("+schoolList+") ";
	}
	if(!(dist.equals(""))){
		schSql += "AND spdistrict = '"+dist+"' ";
	}
	schSql += "ORDER BY spschool";

	try{
		ResultSet rs = dlink.executeQuery(schSql, false);
		Vector headerV = new Vector();
			headerV.addElement("district");
			headerV.addElement("school");
			headerV.addElement("name");
	
		//Map School HashMap to Main School Bucket
		schPD.set_HEADER(headerV);			
		while(rs.next()){		
			String spdist = StringUtil.scrub(rs.getString("spdistrict"));	
			String spsch = StringUtil.scrub(rs.getString("spschool"));
			String spname = StringUtil.scrub(rs.getString("spname"));
			
			PamsBucket bucket = new PamsBucket();

			bucketMap.put(spsch, bucket);
			Vector rowV = new Vector(1,1);
						
				rowV.addElement(spdist);
				rowV.addElement(spsch);
				rowV.addElement(spname);
			
			schPD.addRow(rowV);
		}
		PamsBucket bucket = new PamsBucket();
			bucketMap.put("other", bucket);
		Vector rowV = new Vector(1,1);
			rowV.addElement(dist);
			rowV.addElement("?");
			rowV.addElement("Other");
		schPD.addRow(rowV);

	}catch(Exception e){
		System.out.println("Cannot create School bucket");
	}

	// create type buckets Key of {E,P,L,C,H,N,O,U,tot}
	    // and map to full bucket

	Vector headerV = new Vector();
		headerV.addElement("type");
	typePD.set_HEADER(headerV);
	try{

		// The order E, P, L, C, H, N, O, U, tot must match the count columns of gett1Headers and
		// gett2Headers. The totals rows walk typePD in this order to fill those columns.
		Vector rowE = new Vector(1,1);
			rowE.addElement("E");
		typePD.addRow(rowE);
		Vector rowP = new Vector(1,1);
			rowP.addElement("P");
		typePD.addRow(rowP);
		Vector rowL = new Vector(1,1);
			rowL.addElement("L");
		typePD.addRow(rowL);
		Vector rowC = new Vector(1,1);
			rowC.addElement("C");
		typePD.addRow(rowC);
		Vector rowH = new Vector(1,1);
			rowH.addElement("H");
		typePD.addRow(rowH);
		Vector rowSN = new Vector(1,1);
			rowSN.addElement("N");
		typePD.addRow(rowSN);
		Vector rowO = new Vector(1,1);
			rowO.addElement("O");
		typePD.addRow(rowO);
		Vector rowU = new Vector(1,1);
			rowU.addElement("U");
		typePD.addRow(rowU);
		// total
		Vector rowtot = new Vector(1,1);
			rowtot.addElement("tot");
		typePD.addRow(rowtot);

		typePD.beforeFirst();
		while(typePD.next()){
			typeMap.put(typePD.getString("type"), new PamsBucket());
		}
		typePD.beforeFirst();
	}
	catch(Exception e){
		System.out.println("Cannot create Type bucket");
	}

	String asOfDateStr = sdf.format(asOfDate);

	String schoolStart = asOfDateStr;
	PamsData cal =  getStartSchoolDates(con, params, sa);
	try{
		if(cal.first()){
			schoolStart = sdf.format((java.util.Date)cal.getObject("startDate"));
		}
	}
	catch(Exception e){
		System.out.println("Cannot get cal Dates");
	}

	java.sql.ResultSet rs = null;
	// Starting values that no real id or name should match make the first row of each pass
	// register a new entry.
	String oldTeaID = "1";
	String oldStuID = "1";
	String oldStuName = "a";
	String oldTeaName = "a";

	// teacher detail rows
	Vector headTV = new Vector();
	headTV.addElement("district");
	headTV.addElement("school");
	headTV.addElement("name");
	headTV.addElement("id");
	teaPD.set_HEADER( headTV);
	// student detail rows
	Vector headSV = new Vector();
	headSV.addElement("district");
	headSV.addElement("school");
	headSV.addElement("name");
	headSV.addElement("id");
	stuPD.set_HEADER( headSV);


	// The query has no ORDER BY. Each pass appends its own ordering, by student name or by contact
	// author, to the same filter text.
	String sql = processMainQuery(year, dist, schoolList, gradeList, genderList, ethnicList,
		activeOnly, asOfDateStr, toDate, fromDate, teacherid);

	String teaOrder = "ORDER BY district, school, contbyname";
	String stuOrder = "ORDER BY district, school, name";
	
	// Notes are read once here and scanned after the student pass. That way students who only
	// appear in notes can still be added.
	String notesSql = "SELECT * FROM notes WHERE nodistrict = '"+dist+"' "+
	"AND noschool IN ("+schoolList+") AND noyear = '"+year+"' AND (notype = 'School' OR notype = 'Teacher') ";
	if(gbook){
		notesSql += " AND noteacherid = '"+teacherid+"' ";
	}			
	notesSql += "ORDER BY nodistrict, noschool, noteacherid";
	
	ResultSet notesRS = null;
	try{
		notesRS = dlink.executeQuery(notesSql);
	}
	catch(Exception e){
		miscLogFile.logStackTrace("", getTitle(), "Error in School note query", e.getStackTrace());
	}

	try
    {
		// add students from the contact query
		String stuString = sql + stuOrder;
		
		rs = dlink.executeQuery( stuString );

   		if(rs != null){
   			rs.beforeFirst();
   			while(rs.next()){
   				boolean added = false;
   				String district = StringUtil.scrub(rs.getString("district"));
   				String sch = StringUtil.scrub(rs.getString("school"));
       		    String stuID = StringUtil.scrub(rs.getString("sidno"));
       		    String stuName = StringUtil.scrub(rs.getString("name"));
       		    
   				// Rows arrive sorted by student name, so repeated contacts for one student are
   				// adjacent. Only the first row of each new id creates a bucket and a row. The
   				// continue skips the "Other" branch for ids that were registered.
   				if(!(oldStuID.equals(stuID))){
					if(!(stuID.equals(""))){

						try{
							PamsBucket bucket = new PamsBucket();		
							stuMap.put(stuID, bucket);
							Vector rowV = new Vector(1,1);
							rowV.addElement(district);
							rowV.addElement(sch);
							rowV.addElement(stuName);
							rowV.addElement(stuID);
							stuPD.addRow(rowV);
							oldStuID = stuID;
							oldStuName = stuName;
							added = true;
							continue;
						}
						catch(Exception e){
							System.out.println("Cannot populate stuPD");
							e.printStackTrace();
							continue;
						}
	                 }
					
					// This branch is reached only for an empty student id with a new name. It adds
					// an "Other" row and puts a fresh bucket under "other", replacing any earlier
					// "other" bucket.
					if(!(oldStuName.equals(stuName))){
						try{
	   						//others bucket
	   						PamsBucket stuB = new PamsBucket();
	   	   					stuMap.put("other", stuB);
	   	   					Vector rowV = new Vector(1,1);
	   	   					rowV.addElement(district);
	   	   					rowV.addElement("");
	   	   					rowV.addElement("Other");
	   	   					rowV.addElement(stuID);
	   	   					stuPD.addRow(rowV);
	   	   					oldStuID = stuID;
	   						oldStuName = stuName;
						} catch (Exception e){
							e.printStackTrace();
						}
					}
				}
   			}
   		}
    }
    catch( SQLException e )
    {
    	e.printStackTrace();
        System.out.println( "Error in stParentContactCountsLogic.startProcess" );
    }

	// add teacher and stu from notes
	String orgSch = "0";

	boolean hasTeaNotes = false;
	
	try {		
		//loop through the notes to grab everything that has one
		if(notesRS != null){
			notesRS.beforeFirst();
		
			while(notesRS.next()){
				boolean addTea = false;
				//note info
				String noType = StringUtil.scrub(notesRS.getString("notype"));
				String nouuid = StringUtil.scrub(notesRS.getString("nouuid"));
				String sch = StringUtil.scrub(notesRS.getString("noschool"));
				String section = StringUtil.scrub(notesRS.getString("nosection"));
				String teaID = StringUtil.scrub(notesRS.getString("noteacherid"));
				// name holds the note type. It is later compared with "School" and "Teacher" to
				// decide the teacher row for notes without a teacher id.
				String name = StringUtil.scrub(notesRS.getString("notype"));
				
				String boxSql = "SELECT * FROM notebox WHERE nbrefuuid = '"+nouuid+"'";
				ResultSet boxRS = dlink.executeQuery(boxSql);
				if(boxRS != null){		
					
					while(boxRS.next()){
						boolean stuse = true;
						boolean use = true;
						String boxDist = StringUtil.scrub(boxRS.getString("nbdistrict"));
						String boxSch = StringUtil.scrub(boxRS.getString("nbschool"));
						String boxSid = StringUtil.scrub(boxRS.getString("nbsidno"));			
						
						String boxName = "";
						// School notes qualify a student through the note's sections or the
						// notebox link. Teacher notes need a schedule row in the note's sections,
						// restricted to the given teacher when gbook is set. Both also require
						// getStudentName to return a name, which applies the grade, gender, ethnic
						// and active filters.
						if(noType.equals("School")){
							
							if(!(section.equals("")) && !(section.equals("null"))){					
								use = checkStudentSection(boxDist, boxSch, section, boxSid, year, dlink);							
							}
							else{
								use = checkStudentSidno(nouuid, boxSid, dlink);						
							}
							if(use){
								boxName = getStudentName(dlink, year, boxDist, boxSch, boxSid,
																gradeList, genderList, ethnicList, activeOnly, asOfDateStr);
								if(!(boxName.equals(""))){										
									use = true;
								}else{
									use = false;
								}
							}
						}else if(noType.equals("Teacher")){					
							String sections = StringUtil.formatCSV(StringUtil.scrub(notesRS.getString("nosection")));							
							String teaSql = "SELECT DISTINCT ON (scsec) sctea, scstaffnum FROM schedprd "+
							"WHERE scsidno = '"+boxSid+"' AND scsec IN ("+sections+")";
							if(gbook){
								teaSql += " AND scstaffnum = '"+teacherid+"' ";
							}							
							ResultSet teaRS = dlink.executeQuery(teaSql);					
							
							if(teaRS.first()){
								use = true;
								if(use){
									boxName = getStudentName(dlink, year, boxDist, boxSch, boxSid,
																gradeList, genderList, ethnicList, activeOnly, asOfDateStr);
									if(!(boxName.equals(""))){										
										use = true;
									}else{
										use = false;
									}
								}
							}else{								
								use = false;
							}
						}
						if(use){

							// The linear scan keeps a student out of stuPD when the contact pass
							// or an earlier note already added them.
							stuPD.beforeFirst();
							while(stuPD.next()){
								String pdID = StringUtil.scrub(stuPD.getString("id"));
								if(pdID.equals(boxSid)){
									stuse = false;
									break;
								}
							}				
							if(stuse){
								PamsBucket stuB = new PamsBucket();
								stuMap.put(boxSid, stuB);
								Vector rowV = new Vector(1,1);
								rowV.addElement(boxDist);
								rowV.addElement(boxSch);
								rowV.addElement(boxName);
								rowV.addElement(boxSid);
								
								stuPD.addRow(rowV);
							}					
									
							String type = "N";
							PamsBucket bucket = (PamsBucket)bucketMap.get(boxSch);						
							if(bucket == null){
								bucket = (PamsBucket)bucketMap.get("other");
							}							
							PamsBucket stuB = (PamsBucket)stuMap.get(boxSid);	
							if(stuB == null){
								stuB = (PamsBucket)stuMap.get("other");
							}	
										
							PamsBucket typeBucket = (PamsBucket)typeMap.get(type);
							
							// A note counts once for every qualifying attached student. For
							// example, a note linked to three eligible students adds 1 to each
							// student's stuN and 3 to the N type bucket.
							stuB.add("stu"+type);
							stuB.add("stutot");
							typeBucket.add("stu"+type);
							
							// A note with a teacher id registers that teacher once, named from
							// personalinfo. A School note without a teacher id uses the single
							// "Other" row with an empty id, and hasTeaNotes stops the contact pass
							// from adding a second "Other" row.
							if(!(teaID.equals(""))){
								teaPD.beforeFirst();
								while(teaPD.next()){
									String pdID = StringUtil.scrub(teaPD.getString("id"));
									if(pdID.equals(teaID)){
										use = false;
										addTea = true;
										break;
									}
								}
								
								if(use){	
									addTea = true;
									name = getTeacherName(dlink, dist, teaID);		
									try{
										PamsBucket teaB = new PamsBucket();
										teaMap.put(teaID, teaB);
										Vector rowV = new Vector(1,1);
										rowV.addElement(boxDist);
										rowV.addElement(boxSch);
										rowV.addElement(name);
										rowV.addElement(teaID);
										
										teaPD.addRow(rowV);									
									}catch(Exception e){}									
								}
							}else if(name.equals("School")){				
								teaPD.beforeFirst();
								while(teaPD.next()){
									String pdID = StringUtil.scrub(teaPD.getString("id"));
									if(pdID.equals(teaID)){
										use = false;
										addTea = true;
										break;
									}
								}							
								if(use){
									//others bucket
									PamsBucket teaB = new PamsBucket();
			   						teaMap.put("other", teaB);
			   						Vector rowV = new Vector(1,1);
			   							rowV.addElement(dist);
			   							rowV.addElement("");
			   							rowV.addElement("Other");
			   							rowV.addElement("");
			   						teaPD.addRow(rowV);
			   						addTea = true;
			   						hasTeaNotes = true;
								}					
							}else if(name.equals("Teacher")){		
								if(teaID.equals("")){	
									teaPD.beforeFirst();
									while(teaPD.next()){
										String pdID = StringUtil.scrub(teaPD.getString("id"));
										if(pdID.equals(teaID)){
											addTea = true;
											break;
										}
									}	
									if(!(addTea)){																															
										//others bucket
										PamsBucket teaB = new PamsBucket();
				   						teaMap.put("other", teaB);							
				   						Vector rowV = new Vector(1,1);
				   							rowV.addElement(dist);
				   							rowV.addElement("");
				   							rowV.addElement("Other");
				   							rowV.addElement(teaID);
				   						teaPD.addRow(rowV);
				   						addTea = true;
									}
								}							
							}
						}
					}
				}

				// The teacher side counts each note once, no matter how many students it has. The
				// note goes to its teacher's bucket, or to "other" when no bucket exists for the
				// id.
				if(addTea){
					String type = "N";
					
					PamsBucket bucket = (PamsBucket)bucketMap.get(sch);
					if(bucket == null){
						bucket = (PamsBucket)bucketMap.get("other");
					}
								
					PamsBucket teaB = (PamsBucket)teaMap.get(teaID);
					if(teaB == null){
							teaB = (PamsBucket)teaMap.get("other");
					}
								
					PamsBucket typeBucket = (PamsBucket)typeMap.get(type);
					
					teaB.add("tea"+type);
					teaB.add("teatot");
					typeBucket.add("tea"+type);
				}
			}
		}
		// Student rows are sorted here, before totals exist, so the later totals row stays at the
		// end.
		stuPD.sortData(2);
	}catch(Exception e){		
		miscLogFile.logStackTrace("", getTitle(), "Error getting student info for notes 2", e.getStackTrace());			
	}

	try{
		// add teachers from the contact query
		String teaString = sql + teaOrder;
			
		rs= dlink.executeQuery(teaString );

		if(rs != null){
			rs.beforeFirst();
			while( rs.next() ){
				String district = StringUtil.scrub(rs.getString("district"));
				String sch = StringUtil.scrub(rs.getString("school"));
				String teaName = StringUtil.scrub(rs.getString("contbyname"));	
				String teaID = StringUtil.scrub(rs.getString("contbyid"));			
				// Contacts sorted by author give one new registration per id. Ids already
				// registered from notes are skipped so their note counts are kept.
				if(!(oldTeaID.equals(teaID))){
					if(!(teaID.equals(""))){			
						try{
							if(teaMap.containsKey(teaID)){
								oldTeaID = teaID;
								oldTeaName = teaName;
								continue;
							}
							PamsBucket teaB = new PamsBucket();
							teaMap.put(teaID, teaB);
							Vector rowV = new Vector(1,1);
							rowV.addElement(district);
							rowV.addElement(sch);
							rowV.addElement(teaName);
							rowV.addElement(teaID);
							
							teaPD.addRow(rowV);
							oldTeaID = teaID;    			   
							oldTeaName = teaName;
							continue;
						}catch(Exception e){
							System.out.println("Cannot populate teaPD");
							e.printStackTrace();
							continue;
						}				
					}
					// Contacts without an author id add an "Other" teacher row, but only when no
					// school note already created one.
					if(!(oldTeaName.equals(teaName))){		
						if(!(hasTeaNotes)){
							try{
								//others bucket
								PamsBucket teaB = new PamsBucket();
		   						teaMap.put("other", teaB);
		   						Vector rowV = new Vector(1,1);
		   							rowV.addElement(district);
		   							rowV.addElement("");
		   							rowV.addElement("Other");
		   							rowV.addElement(teaID);
		   						teaPD.addRow(rowV);
		   						oldTeaID = teaID;    			   
	   							oldTeaName = teaName;
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}catch(SQLException e ){
		miscLogFile.logStackTrace("", getTitle(), "Error getting teacher info", e.getStackTrace());
	}

    // The counting pass rewinds the author-ordered result set from the previous pass. It needs a
    // scrollable result set because no new query runs.
    try
    {  	
    	if(rs != null){
    		rs.beforeFirst();
    		while( rs.next() )
    		{
    			String sch = StringUtil.scrub(rs.getString("school"));   			
        	    String stuID = StringUtil.scrub(rs.getString("sidno"));
        	    String teaName = StringUtil.scrub(rs.getString("contbyname"));
        	    String teaID = StringUtil.scrub(rs.getString("contbyid"));
        	    // A contact without an author id is looked up by author name. Unless a bucket
        	    // exists under that name, it falls back to "other".
        	    if(teaID.equals("")){
        	    	teaID = teaName;
        	    }
        	    String type = StringUtil.scrub( rs.getString("conttype") );
        	    String refno = StringUtil.scrub(rs.getString("direfno"));
        	
        	    PamsBucket bucket = (PamsBucket)bucketMap.get(sch);
        		if(bucket == null){
        			bucket = (PamsBucket)bucketMap.get("other");
        		}
        			
        		PamsBucket teaB = (PamsBucket)teaMap.get(teaID);
        		if(teaB == null){
        			teaB = (PamsBucket)teaMap.get("other");
        		}
        			
        		PamsBucket stuB = (PamsBucket)stuMap.get(stuID);
        		if(stuB == null){
        			stuB = (PamsBucket)stuMap.get("other");
        		}
        			
        		//raise the refno
        		if(refno.isEmpty()){
        			refno = "N";
        		}else{
        			refno = "Y";
        		}
        			
        		//bucket uses P, L, C, E, O, H, N, U

        		String tempType = "";

        		// This uses the same grouping as the detail list but in uppercase, so the letters
        		// match the bucket keys and the typePD rows. The comparison order matters: code O
        		// is a letter and only the full word Email is e-mail.
        		if(type.equals("P") || type.equals("Phone")){
        			tempType = "P";
        		}
        		else if(type.equals("L") || type.equals("R") || type.equals("O") || type.equals("T") || type.equals("Letter")){
        			tempType = "L";
        		}
        		else if(type.equals("C") || type.equals("Conference")){
        			tempType = "C";
        		}
        		else if(type.equals("Email")){
        			tempType = "E";
        		}
        		else if(type.equals("H") || type.equals("Home Visit")){
        			tempType = "H";
        		}
        		else if(type.equals("U") || type.equals("S") || type.equals("X") || type.equals("W") || type.equals("V") || type.equals("Other")){
        			tempType = "O";
        		}
        		else{
        			tempType = "U";
        		}
        			
        		type = tempType;
        			
        		PamsBucket typeBucket = (PamsBucket)typeMap.get(type);

        		// Each contact adds one to its type and one to the total, on the teacher side and
        		// on the student side. The type bucket receives all four keys.
        		teaB.add("tea"+type);
        		teaB.add("teatot");
 
        		stuB.add("stu"+type);
        		stuB.add("stutot");

  				typeBucket.add("tea"+type);
  				typeBucket.add("stu"+type);
  				typeBucket.add("teatot");
  				typeBucket.add("stutot");
            }

    		// switch hashmaps to pds

    		//Teacher totals
    		Iterator teaBIterator = teaMap.keySet().iterator();
            PamsBucket teaTBucket = new PamsBucket();
        
            while(teaBIterator.hasNext()){
            	String teacher = teaBIterator.next().toString();
            	PamsBucket teaB = (PamsBucket)teaMap.get(teacher);
            	HashMap teaHM = teaB.getMainHashMap();
            	Iterator bucketI = teaHM.keySet().iterator();
            	while(bucketI.hasNext()){
            		String title = bucketI.next().toString();
            		teaTBucket.setCount(title, (teaTBucket.getCount(title) + teaB.getCount(title)));
            	}
            }
            //Student totals
            Iterator stuBIterator = stuMap.keySet().iterator();
            PamsBucket stuTBucket = new PamsBucket();
            while(stuBIterator.hasNext()){
            	String student = stuBIterator.next().toString();
            	PamsBucket stuB = (PamsBucket)stuMap.get(student);
            	HashMap stuHM = stuB.getMainHashMap();
            	Iterator bucketI = stuHM.keySet().iterator();
            	while(bucketI.hasNext()){
            		String title = bucketI.next().toString();
            		stuTBucket.setCount(title, (stuTBucket.getCount(title) + stuB.getCount(title)));
            	}
            }
    		//put headers to final pds
    		finalTeaPD.set_HEADER(gett1Headers());
    		finalStuPD.set_HEADER(gett2Headers());
            try{
	            //Teachers
            	teaPD.beforeFirst();
	            while(teaPD.next()){
	            	String district = teaPD.getString("district");
	            	String school = teaPD.getString("school");
	            	String name = teaPD.getString("name");
	            	String id = teaPD.getString("id");
					// Rows whose id has no bucket of their own show the "other" bucket's counts.
					PamsBucket teaB = (PamsBucket)teaMap.get(id);	
					Vector rowV = new Vector();
					if(teaB == null){
						teaB = (PamsBucket)teaMap.get("other");
 					}						
					rowV.addElement(district);
					rowV.addElement(school);
					rowV.addElement(name);
					rowV.addElement(id);
					// fixZeros shows a count of zero as an empty cell.
					rowV.addElement(fixZeros(Integer.toString(teaB.getCount("teaE"))));
					rowV.addElement(fixZeros(Integer.toString(teaB.getCount("teaP"))));
					rowV.addElement(fixZeros(Integer.toString(teaB.getCount("teaL"))));
					rowV.addElement(fixZeros(Integer.toString(teaB.getCount("teaC"))));
					rowV.addElement(fixZeros(Integer.toString(teaB.getCount("teaH"))));
					rowV.addElement(fixZeros(Integer.toString(teaB.getCount("teaN"))));
					rowV.addElement(fixZeros(Integer.toString(teaB.getCount("teaO"))));
					rowV.addElement(fixZeros(Integer.toString(teaB.getCount("teaU"))));
					rowV.addElement(fixZeros(Integer.toString(teaB.getCount("teatot"))));

					finalTeaPD.addRow(rowV);
	            }
	            
            	try{
            		//Students
	            	stuPD.beforeFirst();
            		while(stuPD.next()){
	            		String district2 = stuPD.getString("district");
	            		String school2 = stuPD.getString("school");
	            		String name2 = stuPD.getString("name");
	            		String id2 = stuPD.getString("id");
						PamsBucket stuB = (PamsBucket)stuMap.get(id2);	
						Vector rowV = new Vector();
						if(stuB == null){
							stuB = (PamsBucket)stuMap.get("other");
						}						
						rowV.addElement(district2);
						rowV.addElement(school2);
						rowV.addElement(name2);
						rowV.addElement(id2);
						rowV.addElement(fixZeros(Integer.toString(stuB.getCount("stuE"))));
						rowV.addElement(fixZeros(Integer.toString(stuB.getCount("stuP"))));
						rowV.addElement(fixZeros(Integer.toString(stuB.getCount("stuL"))));
						rowV.addElement(fixZeros(Integer.toString(stuB.getCount("stuC"))));
						rowV.addElement(fixZeros(Integer.toString(stuB.getCount("stuH"))));
						rowV.addElement(fixZeros(Integer.toString(stuB.getCount("stuN"))));
						rowV.addElement(fixZeros(Integer.toString(stuB.getCount("stuO"))));
						rowV.addElement(fixZeros(Integer.toString(stuB.getCount("stuU"))));
						rowV.addElement(fixZeros(Integer.toString(stuB.getCount("stutot"))));

						finalStuPD.addRow(rowV);
	            	}
            	}catch(Exception e){
            		System.out.println("stuPD");
            		e.printStackTrace();
            	}

            	// final teacher totals

            	finalTeaPD.sortData(2);
            	
            	try{
            		// Four leading cells line up with district, school, name and id. The nine
            		// counts that follow come from typePD in header order, and "tot" reads the
            		// teatot key.
            		Vector rowV = new Vector(1,1);
            		rowV.addElement("");
            		rowV.addElement("Totals");
            		rowV.addElement("");
            		rowV.addElement("");
            		typePD.beforeFirst();
            		while( typePD.next() ){
            			String prefix = "tea";
            			String tempT = typePD.getString("type");
            			rowV.addElement(fixZeros(Integer.toString(teaTBucket.getCount(prefix+tempT))));
            		}
            		finalTeaPD.addRow(rowV);
            	}catch(Exception e){
            		System.out.println("typePD for tea");
            		e.printStackTrace();
            	}
            	
				// final student totals
            	try{
            		Vector rowV = new Vector(1,1);
            		rowV.addElement("");
            		rowV.addElement("Totals");
            		rowV.addElement("");
            		rowV.addElement("");
            		typePD.beforeFirst();
            		while( typePD.next() ){
            			String prefix = "stu";
            			String tempT = typePD.getString("type");
            			rowV.addElement(fixZeros(Integer.toString(stuTBucket.getCount(prefix+tempT))));
            		}
            		finalStuPD.addRow(rowV);
            	}catch(Exception e){
            		System.out.println("typePD for stu");
            		e.printStackTrace();
            	}
            }
            catch(Exception e){
            	e.printStackTrace();
            }
    	}
    }
   	catch(SQLException e ){
   		e.printStackTrace();
    }

    Vector reportHeadersV = new Vector(1, 1);
    reportHeadersV.addElement("By Teacher");
    reportHeadersV.addElement("By Student");
    reportPD.set_HEADER(reportHeadersV);
    // The two tables are stored whole as the report's two rows, under the "By Teacher" and "By
    // Student" headers.
    reportPD.get_ROWS().addElement(finalTeaPD);
	reportPD.get_ROWS().addElement(finalStuPD);
    return(reportPD);
    
	}
	
/////////////////////////////////////////////////////////////////////////////
	private static String getListMainQuery(String year, String dist, String stuID, String teaID, String gridSch,
				String schoolList, String gradeList, String genderList, String ethnicList, boolean activeOnly,
				String asOfDateStr, Date toDate, Date fromDate, String grid){
				// Builds the detail-list SQL as a UNION of contact logs and discipline referrals
				// with matching column aliases. Contacts supply a null direfno, and referrals
				// supply a null relationship and log entry. Both halves apply the same student,
				// teacher, school, demographic, active and date filters. A Teacher grid with no
				// teacher id outside the totals row matches only rows whose author id is empty.
				String _EMPTY = "''";
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		
			// parent contact logs
			String sql = "SELECT pc.recnum AS recnum, pcschool AS school, pcsidno AS sidno, "+
				"btrim(stlname) || ',' || btrim(stfname) || ' ' || COALESCE(btrim(stmidname),'') AS name, "+ 
				"pcconttype AS conttype, pccontrel AS relationship, pccontdate AS contdate, pccontbyid AS contbyid, null AS direfno, pccontdesc AS logentry "+
				"FROM pclog AS pc, stu0001 WHERE styear = '"+year+"' AND stdistrict = '"+dist+"' "+
				"AND stdistrict = pcdistrict AND stsidno = pcsidno ";
		
				if(!(stuID.equals(""))){
				sql += "AND stsidno = '"+stuID+"' ";
				}

				if(grid.contains("Teacher")){
					if(!(teaID.equals(""))){
						sql += "AND pccontbyid = '"+teaID+"' ";
					}else if(teaID.equals("") && !(gridSch.equals("Totals"))){
						sql += "AND pccontbyid = '' ";									
					}
				}
				else if(grid.contains("Student")){
					if(!(teaID.equals(""))){
						sql += "AND pccontbyid = '"+teaID+"' ";
					}
				}
				
				// A specific grid school replaces the school list. An empty grid school or
				// "Totals" uses the full list.
				if(!(gridSch.equals("")) && !(gridSch.equals("Totals"))){
					sql += 	"AND stschool = '"+gridSch+"' AND stschool = pcschool ";
				}
				else{
					sql += 	"AND stschool IN ("+schoolList+") AND stschool = pcschool ";
				}
				if(!(gradeList.equals(_EMPTY))){
					sql += "AND stgrade IN ("+gradeList+") ";
				}
		
				if(!(genderList.equals(_EMPTY))){
					sql += "AND stgender IN ("+genderList+") ";
				}
		
				if(!(ethnicList.equals(_EMPTY))){
					sql += "AND stethnic IN ("+ethnicList+") ";
				}
		
				// The active test keeps students who entered on or before the as-of date and had
				// not left by it. For example, with an as-of date of 02/01 a student leaving on
				// 03/01 is kept, but with an as-of date of 03/01 the same student is dropped.
				if(activeOnly){
					sql += "AND (stedate IS NULL OR stedate <= '"+asOfDateStr+"') "+
					"AND (stldate IS NULL OR stldate > '"+asOfDateStr+"') ";
				}
				
				// Both ends of the range are inclusive. The dates are formatted as MM/dd/yyyy
				// strings.
				sql += "AND (pccontdate <= '"+sdf.format(toDate)+"' AND pccontdate >= '"+sdf.format(fromDate)+"') ";
				
				sql += "UNION ";
		
				// discipline data
				sql += "SELECT di.recnum AS recnum, dischool AS school, disidno AS sidno, btrim(stlname) || ', ' || btrim(stfname) || ' ' || COALESCE(btrim(stmidname),'') AS name, "+
				"ditcontype AS conttype, NULL AS relationship, ditcondate AS contdate, direpbystaffid AS contbyid, direfno,  NULL AS logentry "+
				"FROM discipline AS di, stu0001 WHERE styear = '"+year+"' "+
				"AND stdistrict = '"+dist+"' AND stdistrict = didistrict "+
				"AND stsidno = disidno ";
				
				if(!(stuID.equals(""))){
					sql += "AND stsidno = '"+stuID+"' ";
				}
		
				if(grid.contains("Teacher")){
					if(!(teaID.equals(""))){
						sql += "AND direpbystaffid = '"+teaID+"' ";
					}else if(teaID.equals("") && !(gridSch.equals("Totals"))){
						sql += "AND direpbystaffid = '' ";									
					}
				}
				else if(grid.contains("Student")){
					if(!(teaID.equals(""))){
						sql += "AND direpbystaffid = '"+teaID+"' ";
					}
				}
		
				if(!(gridSch.equals("")) && !(gridSch.equals("Totals"))){
					sql += 	"AND stschool = '"+gridSch+"' AND stschool = dischool ";
				}
				else{
					sql += 	"AND stschool IN ("+schoolList+") AND stschool = dischool ";
				}		
				if(!(gradeList.equals(_EMPTY))){
					sql += "AND stgrade IN ("+gradeList+") ";
				}
				if(!(genderList.equals(_EMPTY))){
					sql += "AND stgender IN ("+genderList+") ";
				}
				if(!(ethnicList.equals(_EMPTY))){
					sql += "AND stethnic IN ("+ethnicList+") ";
				}
				if(activeOnly){
					sql += "AND (stedate IS NULL OR stedate <= '"+asOfDateStr+"') "+
					"AND (stldate IS NULL OR stldate > '"+asOfDateStr+"') ";
				}		


				sql += "AND ditcondate <= '"+sdf.format(toDate)+"' AND ditcondate >= '"+sdf.format(fromDate)+"' ";
				
				// The ORDER BY at the end sorts the whole UNION result, not only the discipline
				// half.
				if(grid.contains("Teacher")){
					sql += "ORDER BY name, school, contdate";
				}
				if(grid.contains("Student")){
					sql += "ORDER BY name, school, contdate";
				}
				return(sql);
			}
	/////////////////////////////////////////////////////////////////////////////
		
		private static String processMainQuery(String year, String dist, String schoolList, String gradeList, String genderList, String ethnicList,
				boolean activeOnly, String asOfDateStr, Date toDate, Date fromDate, String teaID){
				
				// Builds the count-report SQL without an ORDER BY so the caller can append either
				// ordering. Unlike the list query, it returns the district and the author name and
				// filters schools only when the list is not _EMPTY. The teaID argument limits both
				// halves to one author.
				String _EMPTY = "''";
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		
				// parent contact logs
				String sql = "SELECT pc.recnum AS recnum, pcdistrict AS district, pcschool AS school, pcsidno AS sidno, "+
					"btrim(stlname)||','||btrim(stfname)||' '||COALESCE(btrim(stmidname),'') AS name, "+ 
					"pccontbyname AS contbyname, pccontbyid AS contbyid, pcconttype AS conttype, null AS direfno "+
					"FROM pclog AS pc, stu0001 WHERE styear = '"+year+"' "+
					"AND stdistrict = '"+dist+"' "+
					"AND stdistrict = pcdistrict "+ 
					"AND stsidno = pcsidno ";
		
				if(!(schoolList.equals(_EMPTY))){
					sql += "AND stschool IN ("+schoolList+") "+
					"AND stschool = pcschool ";
				}
				if(!(gradeList.equals(_EMPTY))){
					sql += "AND stgrade IN ("+gradeList+") ";
				}
		
				if(!(genderList.equals(_EMPTY))){
					sql += "AND stgender IN ("+genderList+") ";
				}
		
				if(!(ethnicList.equals(_EMPTY))){
					sql += "AND stethnic IN ("+ethnicList+") ";
				}
		
				if(activeOnly){
					sql += "AND (stedate IS NULL OR stedate <= '"+asOfDateStr+"') "+
					"AND (stldate IS NULL OR stldate > '"+asOfDateStr+"') ";
				}
		
				if(!(StringUtil.scrub(teaID).equals(""))){
					sql += "AND pccontbyid = '"+teaID+"' ";
				}
				
				sql += "AND (pccontdate <= '"+sdf.format(toDate)+"' AND pccontdate >= '"+sdf.format(fromDate)+"') ";
		
				sql += "UNION ";
		
				// discipline data

				sql += "SELECT di.recnum AS recnum, didistrict AS district, dischool AS school, disidno AS sidno, "+
					"btrim(stlname)||','||btrim(stfname)||' '||COALESCE(btrim(stmidname),'') AS name, "+
					"(COALESCE(btrim(direpbylname),'') ||' '|| COALESCE(btrim(direpbyfname),'')||' ') AS contbyname, "+
					"direpbystaffid AS contbyid, ditcontype AS conttype, direfno "+
					"FROM discipline AS di, stu0001 WHERE styear = '"+year+"' "+
					"AND stdistrict = '"+dist+"' "+
					"AND stdistrict = didistrict "+
					"AND stsidno = disidno ";
				
				if(!(schoolList.equals(_EMPTY))){
					sql += "AND stschool IN ("+schoolList+") "+
					"AND stschool = dischool ";
				}		
				if(!(gradeList.equals(_EMPTY))){
					sql += "AND stgrade IN ("+gradeList+") ";
				}
				if(!(genderList.equals(_EMPTY))){
					sql += "AND stgender IN ("+genderList+") ";
				}
				if(!(ethnicList.equals(_EMPTY))){
					sql += "AND stethnic IN ("+ethnicList+") ";
				}
				if(activeOnly){
					sql += "AND (stedate IS NULL OR stedate <= '"+asOfDateStr+"') "+
					"AND (stldate IS NULL OR stldate > '"+asOfDateStr+"') ";
				}		
		
				if(!(StringUtil.scrub(teaID).equals(""))){
					sql += "AND direpbystaffid = '"+teaID+"' ";
				}

				sql += "AND ditcondate <= '"+sdf.format(toDate)+"' AND ditcondate >= '"+sdf.format(fromDate)+"' ";
		
				return(sql);
			}

////////////////////////////////////////////////////////////////////////////
	
	private static String fixZeros(String data){
		
		// Converts a count string to display text. For example "0" becomes "" and "12" stays "12";
		// "NaN" also becomes "".
		if(data.equals("0")){
			data = "";
		}
		if(data.equals("NaN")){
			data = "";
		}
		return data;
	}
	
	/**
	 * Asks the calendar helper for a fixed school code with the caller's district and year and no
	 * grade. Callers read startDate from the first row.
	 */
	private static PamsData getStartSchoolDates(Connection con, HashMap param, secAdd sa){
		HashMap calParam = new HashMap();
			calParam.put("school", "700");
			calParam.put("district", (String)param.get("district"));
			calParam.put("year", (String)param.get("year"));
			calParam.put("grade", "");
	
		PamsData cal = miscGetCalender.getCal(con, calParam, sa);
	
		return cal;
	}
	
	/**
	 * Column names for the teacher table. The fourth character of each count column (index 3) is
	 * the letter the detail list matches on, for example teaemail gives e and teau gives u.
	 */
	private static Vector gett1Headers(){
		Vector headerV = new Vector();
			headerV.addElement("district");
			headerV.addElement("school");
			headerV.addElement("teaname");
			headerV.addElement("teaID");
			headerV.addElement("teaemail");
			headerV.addElement("teaphone");
			headerV.addElement("tealetter");
			headerV.addElement("teaconf");
			headerV.addElement("teahome");
			headerV.addElement("teanote");
			headerV.addElement("teaother");
			headerV.addElement("teau");
			headerV.addElement("teatot");
		return headerV;
	}

	/**
	 * Column names for the student table. They follow the same count order and letter rule as the
	 * teacher headers.
	 */
	private static Vector gett2Headers(){
		Vector headerV = new Vector();
			headerV.addElement("district");
			headerV.addElement("school");
			headerV.addElement("stuname");
			headerV.addElement("stuID");
			headerV.addElement("stuemail");
			headerV.addElement("stuphone");
			headerV.addElement("stuletter");
			headerV.addElement("stuconf");
			headerV.addElement("stuhome");
			headerV.addElement("stunote");
			headerV.addElement("stuother");
			headerV.addElement("stuu");
			headerV.addElement("stutot");
		return headerV;
	}
	
	/**
	 * Returns the student's formatted name when they match the year, district, school and every
	 * active filter. It returns "" when they do not match or when the query fails, and callers
	 * treat "" as "leave this student out".
	 */
	private static String getStudentName(PCLDataLink dlink, String year, String boxDist, String boxSch, String boxSid,
											String gradeList, String genderList, String ethnicList, boolean activeOnly,
											String asOfDateStr){
		String _EMPTY = "''";
		String boxName = "";
		String boxStuSql = "SELECT btrim(stlname)||', '||btrim(stfname)||' '||COALESCE(btrim(stmidname),'') AS name "+
		"FROM stu0001 WHERE styear = '"+year+"' AND stdistrict = '"+boxDist+"' "+
		"AND stschool = '"+boxSch+"' AND stsidno = '"+boxSid+"' ";
		if(!(gradeList.equals(_EMPTY))){
			boxStuSql += "AND stgrade IN ("+gradeList+") ";
		}
		if(!(genderList.equals(_EMPTY))){
			boxStuSql += "AND stgender IN ("+genderList+") ";
		}
		if(!(ethnicList.equals(_EMPTY))){
			boxStuSql += "AND stethnic IN ("+ethnicList+") ";
		}
		if(activeOnly){
			boxStuSql += "AND (stedate IS NULL OR stedate <= '"+asOfDateStr+"') "+
			"AND (stldate IS NULL OR stldate > '"+asOfDateStr+"') ";
		}				
		try{
			ResultSet boxStuRS = dlink.executeQuery(boxStuSql);				
			if(boxStuRS.first()){
				boxName = StringUtil.scrub(boxStuRS.getString("name"));
			}
			else{
				boxName = "";
			}
		}
		catch(Exception e){}
		return boxName;
	}

	/**
	 * Looks up a staff name by id within a district. It returns "" when there is no match or the
	 * query fails.
	 */
	private static String getTeacherName(PCLDataLink dlink, String dist, String teacherID){
		String name = "";
		String sql = "SELECT COALESCE(btrim(pelastname),'')||' '||COALESCE(btrim(pefirstname),'')||' '||COALESCE((pemiddlename),'')"+
		" AS name FROM personalinfo where pesid = '"+teacherID+"' "+
		"AND pedistrict = '"+dist+"'";
	
		java.sql.ResultSet rs = null;

		try{
			rs = dlink.executeQuery(sql);
			
			if(rs.first()){
				name = StringUtil.scrub(rs.getString("name"));
			}
				
				
		} catch (Exception e){
			miscLogFile.logStackTrace("", getTitle(), "Error in thaiRS ", e.getStackTrace());
		}
		return name;
	}


	/**
	 * The section text is formatted into a quoted list before querying. Returns true when the
	 * student is scheduled in any of those sections at that school in that year.
	 */
	private static boolean checkStudentSection(String district, String school, String section, 
									String sidno, String year, PCLDataLink dlink){
		boolean use = false;
		section = StringUtil.formatCSV(section);
		
		String sql = "select scsec from schedprd where scyear = '"+year+"' and "+
		"scdistrict = '"+district+"' and scschool = '"+school+"' and scsec in ("+section+") "+
		"and scsidno = '"+sidno+"' limit 1";					
		
		try{
			ResultSet rs = dlink.executeQuery(sql);			
			if(rs.first()){
				use = true;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}		
		return use;
	}
	
	/**
	 * Returns true when the notebox links this student to the note with this uuid.
	 */
	private static boolean checkStudentSidno(String uuid, String sidno, PCLDataLink dlink){
		boolean use = false;
		
		String sql = "SELECT * from notebox WHERE nbrefuuid = '"+uuid+"' AND nbsidno = '"+sidno+"'";
		try{
			ResultSet rs = dlink.executeQuery(sql);
			if(rs.first()){
				use = true;
			}
		}
		catch(Exception e){
			e.getStackTrace();
		}
		return use;
	}
	
	/**
	 * Appends one note row for a student. When use is true the row has nine cells (header1), with
	 * an empty relationship and N for diref; otherwise it has seven (header2). The name query
	 * applies the given filters. If it finds no student, reading the name throws, the catch logs
	 * it, and no row is added. The caller's PamsData is returned so calls can be chained.
	 */
	private static PamsData getStuVector(PamsData pd, String nodist, String year, String nosch, 
			String stuID, String changeD, String entry, String type,
			String uuid, boolean use, String schools, String grades, String genders, String ethnics, 
			boolean activeOnly, String asOfDateStr, PCLDataLink dlink){
		
		String _EMPTY = "''";
		
		String sql = "SELECT COALESCE(btrim(stlname),'')||', '||COALESCE(btrim(stfname),'')||' '||COALESCE((stmidname),'')"+
		" AS name FROM stu0001 WHERE stdistrict = '"+nodist+"' "+
		"AND styear = '"+year+"' AND stschool = '"+nosch+"' "+
		"AND stsidno = '"+stuID+"'";		
			
		if(!(schools.equals(_EMPTY))){
			sql += "AND stschool IN ("+schools+") ";
		}
		if(!(grades.equals(_EMPTY))){
			sql += "AND stgrade IN ("+grades+") ";
		}
		if(!(genders.equals(_EMPTY))){
			sql += "AND stgender IN ("+genders+") ";
		}
		if(!(ethnics.equals(_EMPTY))){
			sql += "AND stethnic IN ("+ethnics+") ";
		}
		if(activeOnly){
			sql += "AND (stedate IS NULL OR stedate <= '"+asOfDateStr+"') "+
			"AND (stldate IS NULL OR stldate > '"+asOfDateStr+"') ";
		}
		try{
		
			ResultSet stuSql = dlink.executeQuery(sql);
			if(stuSql != null){
			
				stuSql.first();
				String name = StringUtil.scrub(stuSql.getString("name"));
				Vector row = new Vector(1,1);
					row.add(nosch);
					row.add(name);
						
					row.add(stuID);
					
					// A type containing "School" is shown as a School Note. Every other type is
					// shown as a Teacher Note.
					if(type.contains("School")){
						row.add("School Note");
					}
					else{
						row.add("Teacher Note");
					}
					if(use){
						row.add("");
						row.add(changeD);
						row.add("N");
					}
					else row.add(changeD);
					
					String stripped = entry.replaceAll("\\<.*?\\>", "");
					
					if(stripped.contains("&nbsp;")){								
						stripped = stripped.replaceAll("&nbsp;", " ");				
					}
					
					row.add(stripped);
					row.add(uuid);
					
					pd.addRow(row);
			}	
		}catch(Exception e){
			miscLogFile.logStackTrace("", getTitle(), "Error adding school notes to student tab", e.getStackTrace());
		}		
		return pd;
	}
	
	/**
	 * Lists every student attached to one note, with the note's date and its body stripped of
	 * tags. The type parameter is reduced to School or Teacher, and rows use the seven-cell layout
	 * with an empty uuid. The school list is formatted from the same school parameter that narrows
	 * the name lookups.
	 */
	private static PamsData getDetail(Connection con, PCLDataLink dlink, HashMap params, secAdd sa){

	PamsData pd = new PamsData();
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	String _EMPTY = "''";
	String year = StringUtil.scrub((String)params.get("year"));
	String dist = StringUtil.scrub((String)params.get("district"));
	String sch = StringUtil.scrub((String)params.get("school"));
	String type = StringUtil.scrub((String)params.get("type"));	
	String uuid = StringUtil.scrub((String)params.get("uuid"));
	String schoolList = "";
	String gradeList = "";
	String genderList = "";
	String ethnicList = "";
	String asOfDateStr = "";

	boolean activeOnly = false;
	Date asOfDate = new Date();

	boolean gbook = false;
	String teachername = "";
	String teacherid = "";
	
	if(params.containsKey("gbook")){
		gbook = (Boolean)params.get("gbook");
	}
	if(params.containsKey("teacher")){
		teachername = StringUtil.scrub((String)params.get("teacher"));
	}
	if(params.containsKey("teacherid")){
		teacherid = StringUtil.scrub((String)params.get("teacherid"));
	}
		
	try{
		schoolList = StringUtil.formatCSV((String)params.get("school"));
	}catch(Exception e){
		schoolList = "";
	}

	try{
		gradeList = StringUtil.formatCSV((String)params.get("grade"));
	}catch(Exception e){
		gradeList = _EMPTY;
	}

	try{
		genderList = StringUtil.formatCSV((String)params.get("gender"));
	}catch(Exception e){
		genderList = _EMPTY;
	}

	try{
		ethnicList = StringUtil.formatCSV((String)params.get("ethnic"));
	}catch(Exception e){
		ethnicList = _EMPTY;
	}

	try{
		activeOnly = (Boolean) params.get("active");
	}catch(Exception e){
		activeOnly = true;
	}

	try{
		asOfDate = (java.util.Date) params.get("asofdate");
	}catch(Exception e){
		asOfDate = new Date();
	}
	
	// A missing as-of date makes format() throw. The empty string then stays as the active-filter
	// date.
	try{
		asOfDateStr = sdf.format(asOfDate);
	}
	catch(Exception e){}
	
	if(type.contains("School")){
		type = "School";
	}
	else type = "Teacher";
	
	Vector headers = new Vector(1,1);
		headers.add("school");
		headers.add("name");
		headers.add("sidno");
		headers.add("type");
		headers.add("contdate");
		headers.add("logentry");
		headers.add("");	
		
	pd.set_HEADER(headers);
	
	//get Note Info
	String changeD = "";
	String entry = "";
	String noteSql = "SELECT nochangedate, nobody FROM notes WHERE nouuid = '"+uuid+"'";
	
	try{
		ResultSet noteRS = dlink.executeQuery(noteSql);
		if(noteRS.first()){				
			changeD = StringUtil.scrub(noteRS.getString("nochangedate"));
			entry = StringUtil.scrub(noteRS.getString("nobody"));
			entry = entry.replaceAll("\\<.*?\\>", "");	
			if(entry.contains("&nbsp;")){								
				entry = entry.replaceAll("&nbsp;", " ");				
			}
		}
	}catch(Exception e){}
	
	//Add Student Vectors
	String sql = "SELECT nbsidno FROM notebox WHERE "+
	"nbrefuuid = '"+uuid+"'";	
		
	try{
		ResultSet rs = dlink.executeQuery(sql);
		if( rs != null)
		{
			rs.beforeFirst();
			while (rs.next()){
				String sidno = StringUtil.scrub(rs.getString("nbsidno"));
							
				pd = getStuVector(pd, dist, year, sch, sidno, changeD, entry, type, "",
					false, schoolList, gradeList, genderList, ethnicList, activeOnly, asOfDateStr, dlink);	
			}
		}
	}catch(Exception e){}
	
	pd.sortData(1);	
	return pd;
	}
	
	/**
	 * Tag that identifies this class in log entries.
	 */
	private static String getTitle(){
		String title = "<stParentContactCountsLogic>";
		return title;
	}
}

/*
 * Builds a printable report of students in one district and year who have at least one contact
 * permission set to true, with each contact phone and its five message flags on one row. getList
 * filters the student master query by optional schools, grades, an as-of leave date and a phone
 * number. For each student it reads every permission row, condenses them with loadContactPermsData
 * into seven person/type rows, and flattens those with getPrintRow into a row laid out like
 * getPrintHeaders. The header order, the slot ranges in getPrintRow and the order of its appends
 * must stay aligned.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.stuContactPermsRecord;
import com.belbetec.PamsDataTypes.Util.stuContactPermsUtility;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * All members are static and keep no state between calls; each getList call builds its own
 * PamsData and data link from the connection it is given.
 */
public class stDoNotCallListLogic {
	
	//Constants
	static String _BLANK = "";
	/**
	 * Default value for each of the 35 permission slots in getPrintRow, so a slot that is never
	 * filled prints as false.
	 */
	static Boolean _FALSE = false;
	/**
	 * These person and type strings are compared with values read from the permission records.
	 * They are also written into the "person" and "type" columns of the condensed data and read
	 * back from them, so changing one breaks matching in both loadContactPermsData and
	 * getPrintRow.
	 */
	static String _CELL = "CELL";
	static String _HOME = "HOME";
	static String _MOTHER = "MOTHER";
	static String _FATHER = "FATHER";
	static String _GUARDIAN = "GUARDIAN";
	static String _STUDENT = "STUDENT";
	
	
	/**
	 * The returned PamsData always has its header set, even when the query fails or finds nothing.
	 * Rows are added one per matching student, so an exception partway through keeps the rows
	 * added so far and is only logged. Keys read from param are year, district, school, grades,
	 * phone and prtgrp as Strings, and asofdate as a Date.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa){
		
		PamsData pd = new PamsData();
		// Wraps the caller's connection, which is not closed here; the same link runs both the
		// main query and each per-student query.
		PCLDataLink dlink = new PCLDataLink(con);
		//..Method and Class specific variables
		String year = _BLANK;
		String district = _BLANK;
		String school = _BLANK;
		String schoolList = _BLANK;
		String gradeList = _BLANK;
		String phone = _BLANK;
		String prtgrp = _BLANK;
		Date asofDateD = new Date();
		String asofDateS = _BLANK;
		// This is the literal two-single-quote string. It is treated like a blank value for grades
		// and schools, so an empty quoted list adds no IN filter.
		String _EMPTY = "''";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		// Set print headers
		pd.set_HEADER(getPrintHeaders());

		//..set local variables from the parameter map
		try{
			// A value that is not a String makes the cast throw, and the catch falls back to
			// blank; the same pattern repeats for each key below.
			year = StringUtil.scrub((String)param.get("year"));
		}catch(Exception e){
			year = _BLANK;
		}
		try{
			district = StringUtil.scrub((String)param.get("district"));
		}catch(Exception e){
			district = _BLANK;
		}
		try{
			school = StringUtil.scrub((String)param.get("school"));
		}catch(Exception e){
			school = _BLANK;
		}
		try{
			gradeList = StringUtil.scrub((String)param.get("grades"));
		}catch(Exception e){
			gradeList = _BLANK;
		}
		try{
			phone = StringUtil.scrub((String)param.get("phone"));
		}catch(Exception e){
			phone = "";
		}
		try{
			prtgrp = StringUtil.scrub((String)param.get("prtgrp"));
		}catch(Exception e){
			prtgrp = "";
		}
		try{
			// A missing key yields null, handled just below, while a non-Date value throws here;
			// either way the as-of date becomes the current date.
			asofDateD = (Date)(param.get("asofdate"));
		}catch(Exception e){
			asofDateD = new Date();
		}
		if(asofDateD == null)
			asofDateD = new Date();
		// Formatted as yyyy-MM-dd for the leave-date test in the query. The test is strictly
		// greater, so a student whose leave date equals the as-of day is excluded.
		asofDateS = sdf.format(asofDateD);
		
		// Each value is quote-doubled before formatCSV turns it into an IN list; school and grades
		// are only formatted when they carry something.
		if(!gradeList.equals(_BLANK) && !gradeList.equals(_EMPTY))	
			gradeList = StringUtil.formatCSV(sqlQuote(gradeList));
		if(!school.equals(_BLANK) && !school.equals(_EMPTY))
			schoolList = StringUtil.formatCSV(sqlQuote(school));
		
		//..ST MASTER Vars
		String sql = "SELECT distinct on (stsidno) stsidno, stlname, stfname, stmidname, stsuffix, stschool, stdistrict, " +
				"stmfname, stmmidname, stmlname, stmhomeph, stmhomeph1, stmhomephext, stmcellph, stmcellph1, " +
				"stffname, stfmidname, stflname, stfhomeph, stfhomeph1, stfhomephext, stfcellph, stfcellph1, " +
				"stgfname, stgmidname, stglname, stghomeph, stghomeph1, stghomephext, stgcellph, stgcellph1, " +
				"sthphone, sthphone1, sthphoneext " +
				"FROM stu0001, stucontactperms  " +
				"WHERE styear = '" + sqlQuote(year) + "' " +
				"AND stdistrict = '" + sqlQuote(district) + "' "; 
		// With no schools given, every school in the district is included.
		if(!schoolList.equals(_EMPTY) && !schoolList.equals(_BLANK))
			sql = sql + "AND stschool IN (" + schoolList + ") ";
		// Keeps students with no leave date, or one after the as-of date.
		sql = sql + "AND (stldate IS NULL OR stldate > '" + asofDateS + "') "; 
		if(!gradeList.equals(_EMPTY) && !gradeList.equals(_BLANK))
			sql = sql + " AND stgrade IN (" + gradeList + ") ";
		// The join gives one row per true permission of a student. DISTINCT ON (stsidno), a
		// PostgreSQL form, collapses these to a single row per student, so only students with at
		// least one true permission appear.
		sql = sql + "AND cpsidno = stsidno and cpvalue = true ";
		// A 7-digit phone is matched, with any area code, against only the local-number columns
		// ending in 1: the student home, the father and mother home and cell, and the guardian
		// home and cell. Any other length, such as 0 or 11, adds no phone filter.
		if(!phone.equals("null") && !phone.equals("") && phone.length() == 7){
			String qPhone = sqlQuote(phone);
			sql = sql + "AND (sthphone1 = '"+ qPhone + "' OR stfcellph1 = '"+ qPhone + "' " +
			 "OR stmcellph1 = '"+ qPhone + "' OR stmhomeph1 = '"+ qPhone + "' " +
			 "OR stfhomeph1 = '"+ qPhone + "' OR stghomeph1 = '"+ qPhone + "' " +
			 "OR stgcellph1 = '"+ qPhone + "') ";
		}else if(!phone.equals("null") && !phone.equals("") && phone.length() == 10){
			// A 10-digit phone is split 3/7. For 5551234567 the area part is 555 and the local
			// part is 1234567, and both must match the same contact's pair of columns.
			String areaC = sqlQuote(phone.substring(0, 3));
			String justPh = sqlQuote(phone.substring(3));
			
			sql = sql + "AND ((sthphone = '"+ areaC + "' AND sthphone1 = '"+ justPh + "') " +
			 "OR (stfcellph = '"+ areaC + "' AND stfcellph1 = '"+ justPh + "') " +
			 "OR (stmcellph = '"+ areaC + "' AND stmcellph1 = '"+ justPh + "') " +
			 "OR (stmhomeph = '"+ areaC + "' AND stmhomeph1 = '"+ justPh + "') " +
			 "OR (stfhomeph = '"+ areaC + "' AND stfhomeph1 = '"+ justPh + "') " +
			 "OR (stghomeph = '"+ areaC + "' AND stghomeph1 = '"+ justPh + "') " +
			 "OR (stgcellph = '"+ areaC + "' AND stgcellph1 = '"+ justPh + "')) ";
		}
		miscLogFile.log(" ", "<stDoNotCallListLogic>", "getList() sql: " + sql);

		ResultSet rs = null;
		try{
			//..Get ST Master Vars from db
			rs = dlink.executeQuery(sql, false);
			// last() both confirms there is at least one row and needs a scrollable result set;
			// nothing is added when the query returns null or no rows.
			if(rs != null && rs.last()){
				//..ST MASTER Vars
				String stschool = _BLANK;
				String stdistrict = _BLANK;
				String stlast = _BLANK;
				String stfirst = _BLANK;
				String stmid = _BLANK;
				String stuName = _BLANK;
				String Mhome = _BLANK;
				String Mcell = _BLANK;
				String Fhome = _BLANK;
				String Fcell = _BLANK;
				String Ghome = _BLANK;
				String Gcell = _BLANK;
				String Shome = _BLANK;
				//..Contact Permissions vars 
				stuContactPermsUtility permU = new stuContactPermsUtility();
				String sqlPerm = _BLANK;
				ResultSet rsPerm;
				Vector headerpermV;
				Vector cpV;
				PamsData stuPermPD;
				stuContactPermsRecord[] cp;
				PamsData permsPD = null;
				// Rewinds after the last() check so that the first next() lands on the first
				// student.
				rs.beforeFirst();
				while(rs.next()){
					// The student id keys the per-student permission query and fills the id column
					// of the report row.
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					stschool = StringUtil.scrub(rs.getString("stschool"));
					stdistrict = StringUtil.scrub(rs.getString("stdistrict"));
					stlast = StringUtil.scrub(rs.getString("stlname"));
			        stfirst = StringUtil.scrub(rs.getString("stfname"));
			        stmid = StringUtil.scrub(rs.getString("stmidname"));
			        // Built as last, first and middle; an empty middle name leaves a trailing
			        // space.
			        stuName = stlast + ", " + stfirst + " " + stmid;
			        
		        	// Home numbers carry an extension through PhoneNum, while cell numbers go
		        	// through ContactNum, which takes none.
		        	Shome = PhoneNum(StringUtil.scrub(rs.getString("sthphone")), 
                			StringUtil.scrub(rs.getString("sthphone1")),
                			StringUtil.scrub(rs.getString("sthphoneext")));
                	Mhome = PhoneNum(StringUtil.scrub(rs.getString("stmhomeph")), 
                			StringUtil.scrub(rs.getString("stmhomeph1")),
                			StringUtil.scrub(rs.getString("stmhomephext")));
                	Mcell = ContactNum(StringUtil.scrub(rs.getString("stmcellph")), 
                			StringUtil.scrub(rs.getString("stmcellph1")));
                	Fhome = PhoneNum(StringUtil.scrub(rs.getString("stfhomeph")), 
                			StringUtil.scrub(rs.getString("stfhomeph1")),
                			StringUtil.scrub(rs.getString("stfhomephext")));
                	Fcell = ContactNum(StringUtil.scrub(rs.getString("stfcellph")), 
                			StringUtil.scrub(rs.getString("stfcellph1")));
                	Ghome = PhoneNum(StringUtil.scrub(rs.getString("stghomeph")), 
                			StringUtil.scrub(rs.getString("stghomeph1")),
                			StringUtil.scrub(rs.getString("stghomephext")));
                	Gcell = ContactNum(StringUtil.scrub(rs.getString("stgcellph")), 
                			StringUtil.scrub(rs.getString("stgcellph1")));
                
                	//..get Student View Permissions
    				sqlPerm = "SELECT * FROM stucontactperms WHERE cpdistrict = '" + sqlQuote(district) + "' AND cpsidno = '" + sqlQuote(sidno) +"'";
    				
    	    		// The permission query reads every row for the student, true or false, and
    	    		// filters by the request district rather than the row's stdistrict.
    	    		miscLogFile.log(sa.getUserName(), "stDoNotCallListLogic", "getList() sqlPerm: " + sqlPerm);
    	    		rsPerm = dlink.executeQuery(sqlPerm);
    	    		// Only a student whose permission query returns at least one row gets a report
    	    		// line; first() again needs a scrollable result.
    	    		if(rsPerm.first()){
    	    			// Copies the result set into a PamsData made of column names and string
    	    			// values, the form handed to stuContactPermsUtility.setPamsData.
    	    			headerpermV = new Vector(1,1);
    					for(int col=1; col <= rsPerm.getMetaData().getColumnCount(); col++){
    						headerpermV.addElement(rsPerm.getMetaData().getColumnName(col));
    					}//...end of cols
    					cpV = new Vector();
    					//..Set the rows
    					rsPerm.beforeFirst();
    					while(rsPerm.next()){
    						Vector rowpermV = new Vector(1,1);
    						for(int col=1; col <= rsPerm.getMetaData().getColumnCount(); col++){
    							// Every column is read with getString, so booleans and numbers
    							// reach the utility as their string forms.
    							rowpermV.addElement(rsPerm.getString(col));
    			        	}//...end of cols
    			        	cpV.add(rowpermV);
    					}//...end of rows	
    					stuPermPD = new PamsData();
    					stuPermPD.set_HEADER(headerpermV);
    					stuPermPD.set_ROWS(cpV);
    					
    					permU.setPamsData(stuPermPD);
    					cp = permU.getStuContactPermsArray();
    					// Flattens the condensed permissions and the formatted phones into one row
    					// whose column order must match getPrintHeaders.
    					permsPD = loadContactPermsData(cp);
    					pd.addRow(getPrintRow(permsPD,sa, sidno, stschool, stdistrict, stuName, Shome, Mhome, Mcell, Fhome, 
    							Fcell, Ghome, Gcell));
    	    		}
				}//..while through ST masters

			}//..if rs has data
		}catch(Exception e){ miscLogFile.log(sa.getUserName(), "stDoNotCallListLogic", 
				"getList() Error: " + e.getMessage() + "  " + e.getCause()); e.printStackTrace();}
		// Reached after success and after a logged failure alike.
		return pd;		
	}
	
	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String sqlQuote(String value){
		// A null value is returned unchanged; otherwise each ' becomes '', so O'Neil becomes
		// O''Neil.
		if(value == null)
			return value;
		return value.replace("'", "''");
	}
	
	/**
	 * Column names of the condensed permission data. getPrintRow reads the first five by these
	 * lowercase names, and createData must append values in this same order.
	 */
	private static Vector getPermHeaders(){
		Vector headersV = new Vector();
		headersV.addElement("tardy");
		headersV.addElement("att");
		headersV.addElement("disc");
		headersV.addElement("grade");
		headersV.addElement("event");
		headersV.addElement("type");
		headersV.addElement("person");
		return headersV;
	}
	/**
	 * Reduces a student's permission records to seven rows of five flags, one per person/type
	 * pair, in the layout of getPermHeaders. Flags start false, so a message with no record reads
	 * false. When several records share a person, type and message, the last one in the array
	 * wins. Records whose person, type or message match none of the constants are ignored.
	 */
	private static PamsData loadContactPermsData(stuContactPermsRecord[] contactPerms){
		PamsData contactPD;
		String contact = _BLANK, type = _BLANK, message = _BLANK;
		Boolean value = false;
		// Message codes as stored in the records; they differ from the lowercase column names used
		// in the condensed data.
		String _TARDY = "TARDY", _ATND = "ATND", _DISC = "DISC", _GRDS = "GRDS", _EVNT = "EVNT";
		Boolean mhtardy = false;
		Boolean mhatt = false;
		Boolean mhdisc = false;
		Boolean mhgrade = false;
		Boolean mhevent = false;
		Boolean mctardy = false;
		Boolean mcatt = false;
		Boolean mcdisc = false;
		Boolean mcgrade = false;
		Boolean mcevent = false;
		Boolean fhtardy = false;
		Boolean fhatt = false;
		Boolean fhdisc = false;
		Boolean fhgrade = false;
		Boolean fhevent = false;
		Boolean fctardy = false;
		Boolean fcatt = false;
		Boolean fcdisc = false;
		Boolean fcgrade = false;
		Boolean fcevent = false;
		Boolean ghtardy = false;
		Boolean ghatt = false;
		Boolean ghdisc = false;
		Boolean ghgrade = false;
		Boolean ghevent = false;
		Boolean gctardy = false;
		Boolean gcatt = false;
		Boolean gcdisc = false;
		Boolean gcgrade = false;
		Boolean gcevent = false;
		Boolean sttardy = false;
		Boolean statt = false;
		Boolean stdisc = false;
		Boolean stgrade = false;
		Boolean stevent = false;
		
		//..set contact booleans
		for(int i=0; i<contactPerms.length; i++){
			// The equals calls below are made on these record values, so each record's person,
			// type and message are expected to be non-null.
			contact = contactPerms[i].getCpcontactpersion();
			type = contactPerms[i].getCpcontacttype();
			value = contactPerms[i].getCpvalue();
			// A null permission value counts as false.
			if(value == null)
				value = false;
			message = contactPerms[i].getCpmessagetype();
			if(contact.equals(_MOTHER)){
				if(type.equals(_HOME)){
					if(message.equals(_TARDY)){
						if(value)
							mhtardy = true;
						else mhtardy = false;
					}else if(message.equals(_ATND)){
						if(value)
							mhatt = true;
						else mhatt = false;
					}else if(message.equals(_DISC)){
						if(value)
							mhdisc = true;
						else mhdisc = false;
					}else if(message.equals(_GRDS)){
						if(value)
							mhgrade = true;
						else mhgrade = false;
					}else if(message.equals(_EVNT)){
						if(value)
							mhevent = true;
						else mhevent = false;
					}
				}else if(type.equals(_CELL)){
					if(message.equals(_TARDY)){
						if(value)
							mctardy = true;
						else mctardy = false;
					}else if(message.equals(_ATND)){
						if(value)
							mcatt = true;
						else mcatt = false;
					}else if(message.equals(_DISC)){
						if(value)
							mcdisc = true;
						else mcdisc = false;
					}else if(message.equals(_GRDS)){
						if(value)
							mcgrade = true;
						else mcgrade = false;
					}else if(message.equals(_EVNT)){
						if(value)
							mcevent = true;
						else mcevent = false;
					}
				}
			}else if(contact.equals(_FATHER)){
				if(type.equals(_HOME)){
					if(message.equals(_TARDY)){
						if(value)
							fhtardy = true;
						else fhtardy = false;
					}else if(message.equals(_ATND)){
						if(value)
							fhatt = true;
						else fhatt = false;
					}else if(message.equals(_DISC)){
						if(value)
							fhdisc = true;
						else fhdisc = false;
					}else if(message.equals(_GRDS)){
						if(value)
							fhgrade = true;
						else fhgrade = false;
					}else if(message.equals(_EVNT)){
						if(value)
							fhevent = true;
						else fhevent = false;
					}
				}else if(type.equals(_CELL)){
					if(message.equals(_TARDY)){
						if(value)
							fctardy = true;
						else fctardy = false;
					}else if(message.equals(_ATND)){
						if(value)
							fcatt = true;
						else fcatt = false;
					}else if(message.equals(_DISC)){
						if(value)
							fcdisc = true;
						else fcdisc = false;
					}else if(message.equals(_GRDS)){
						if(value)
							fcgrade = true;
						else fcgrade = false;
					}else if(message.equals(_EVNT)){
						if(value)
							fcevent = true;
						else fcevent = false;
					}
				}
			}else if(contact.equals(_GUARDIAN)){
				if(type.equals(_HOME)){
					if(message.equals(_TARDY)){
						if(value)
							ghtardy = true;
						else ghtardy = false;
					}else if(message.equals(_ATND)){
						if(value)
							ghatt = true;
						else ghatt = false;
					}else if(message.equals(_DISC)){
						if(value)
							ghdisc = true;
						else ghdisc = false;
					}else if(message.equals(_GRDS)){
						if(value)
							ghgrade = true;
						else ghgrade = false;
					}else if(message.equals(_EVNT)){
						if(value)
							ghevent = true;
						else ghevent = false;
					}
				}else if(type.equals(_CELL)){
					if(message.equals(_TARDY)){
						if(value)
							gctardy = true;
						else gctardy = false;
					}else if(message.equals(_ATND)){
						if(value)
							gcatt = true;
						else gcatt = false;
					}else if(message.equals(_DISC)){
						if(value)
							gcdisc = true;
						else gcdisc = false;
					}else if(message.equals(_GRDS)){
						if(value)
							gcgrade = true;
						else gcgrade = false;
					}else if(message.equals(_EVNT)){
						if(value)
							gcevent = true;
						else gcevent = false;
					}
				}
			}else if(contact.equals(_STUDENT)){
				// Only the HOME type is read for the student, so a STUDENT CELL record has no
				// effect.
				if(type.equals(_HOME)){
					if(message.equals(_TARDY)){
						if(value)
							sttardy = true;
						else sttardy = false;
					}else if(message.equals(_ATND)){
						if(value)
							statt = true;
						else statt = false;
					}else if(message.equals(_DISC)){
						if(value)
							stdisc = true;
						else stdisc = false;
					}else if(message.equals(_GRDS)){
						if(value)
							stgrade = true;
						else stgrade = false;
					}else if(message.equals(_EVNT)){
						if(value)
							stevent = true;
						else stevent = false;
					}
				}
			}
		}//...end of contact permissions
//		Create permissions
		contactPD = new PamsData();
//		Set the headers
		contactPD.set_HEADER(getPermHeaders());
		//add view rows
		try{
			// Row order here does not need to match getPrintRow, which finds each row by its
			// person and type columns, not by position.
			contactPD.addRow(createData(mhtardy, mhatt, mhdisc, mhgrade, mhevent, _HOME, _MOTHER));
			contactPD.addRow(createData(mctardy, mcatt, mcdisc, mcgrade, mcevent, _CELL, _MOTHER));
			contactPD.addRow(createData(fhtardy, fhatt, fhdisc, fhgrade, fhevent, _HOME, _FATHER));
			contactPD.addRow(createData(fctardy, fcatt, fcdisc, fcgrade, fcevent, _CELL, _FATHER));
			contactPD.addRow(createData(ghtardy, ghatt, ghdisc, ghgrade, ghevent, _HOME, _GUARDIAN));
			contactPD.addRow(createData(gctardy, gcatt, gcdisc, gcgrade, gcevent, _CELL, _GUARDIAN));
			contactPD.addRow(createData(sttardy, statt, stdisc, stgrade, stevent, _HOME, _STUDENT));
		}catch(Exception e){
			miscLogFile.log(" ", "<stDoNotCallListLogic.loadContactPermsData>", "Error while loading contacts: " +
					e.getMessage() + "  " + e.getCause()); e.printStackTrace();
		}
		return contactPD;
	}
	
	/**
	 * Builds one condensed row: the five flags in header order tardy, att, disc, grade, event,
	 * followed by type and then person.
	 */
	private static Vector createData(Boolean tardyCI, Boolean attndCI, Boolean discCI, Boolean gradeCI,
			Boolean eventCI, String type, String person){
		Vector dataV = new Vector();
		dataV.addElement(tardyCI);
		dataV.addElement(attndCI);
		dataV.addElement(discCI);
		dataV.addElement(gradeCI);
		dataV.addElement(eventCI);
		dataV.addElement(type);
		dataV.addElement(person);
		return dataV;
	}
	
	/**
	 * Declares 46 columns: district, school, name and student id, then seven groups of a phone
	 * plus five flags for student home, guardian home and cell, father home and cell, and mother
	 * home and cell. getPrintRow must append its values in exactly this order.
	 */
	private static Vector getPrintHeaders(){
		Vector headerRow = new Vector();
		headerRow.addElement("stdistrict");
		headerRow.addElement("stschool");
		headerRow.addElement("stuname");
		headerRow.addElement("stsidno");
		headerRow.addElement("stphone");
		headerRow.addElement("stTardy");
		headerRow.addElement("stAtnd");
		headerRow.addElement("stDisc");
		headerRow.addElement("stGrds");
		headerRow.addElement("stEvnt");
		headerRow.addElement("ghphone");
		headerRow.addElement("ghTardy");
		headerRow.addElement("ghAtnd");
		headerRow.addElement("ghDisc");
		headerRow.addElement("ghGrds");
		headerRow.addElement("ghEvnt");
		headerRow.addElement("gcphone");
		headerRow.addElement("gcTardy");
		headerRow.addElement("gcAtnd");
		headerRow.addElement("gcDisc");
		headerRow.addElement("gcGrds");
		headerRow.addElement("gcEvnt");
		headerRow.addElement("fhphone");
		headerRow.addElement("fhTardy");
		headerRow.addElement("fhAtnd");
		headerRow.addElement("fhDisc");
		headerRow.addElement("fhGrds");
		headerRow.addElement("fhEvnt");
		headerRow.addElement("fcphone");
		headerRow.addElement("fcTardy");
		headerRow.addElement("fcAtnd");
		headerRow.addElement("fcDisc");
		headerRow.addElement("fcGrds");
		headerRow.addElement("fcEvnt");
		headerRow.addElement("mhphone");
		headerRow.addElement("mhTardy");
		headerRow.addElement("mhAtnd");
		headerRow.addElement("mhDisc");
		headerRow.addElement("mhGrds");
		headerRow.addElement("mhEvnt");
		headerRow.addElement("mcphone");
		headerRow.addElement("mcTardy");
		headerRow.addElement("mcAtnd");
		headerRow.addElement("mcDisc");
		headerRow.addElement("mcGrds");
		headerRow.addElement("mcEvnt");
		
		return headerRow;
	}
	
	/**
	 * Produces the 46 values in the order of getPrintHeaders. It first copies each person/type row
	 * of permsPD into a fixed five-slot group of jcommPerms, then appends each group after its
	 * phone. Failures are logged per group, so one bad row does not stop the rest.
	 */
	private static Vector getPrintRow(PamsData permsPD, secAdd sa, String sidno, String stschool, String stdistrict, 
			String stuName, String Shome, String Mhome, String Mcell, String Fhome, String Fcell,
			String Ghome, String Gcell){

		//..Method and Class specific variables
		String type = _BLANK;
		String contact = _BLANK;
		
		// These lowercase keys are the column names from getPermHeaders, not the record message
		// codes.
		String _TARDY = "tardy";
		String _ATND = "att";
		String _DISC = "disc";
		String _GRADE = "grade";
		String _EVENT = "event";

		Vector rowV = new Vector();

		rowV.addElement(stdistrict);
		rowV.addElement(stschool);
		rowV.addElement(stuName);
		rowV.addElement(sidno);
		// 35 permission flags: 5 per contact/type, all false by default
		Vector jcommPerms = new Vector();
		for(int i=0; i<35; i++)
			jcommPerms.addElement(_FALSE);
		
		try{
			// A null or empty permission set leaves all slots false; beforeFirst rewinds after the
			// emptiness check so next() visits the first row.
			if(permsPD != null && permsPD.first()){
				permsPD.beforeFirst();
				while(permsPD.next()){
					type = permsPD.getString("type");
					contact = permsPD.getString("person");
					if(contact.equals(_STUDENT)){
						if(type.equals(_HOME)){
							try{
//0-4
								jcommPerms.setElementAt(permsPD.getObject(_TARDY).equals(null) ? _FALSE: permsPD.getObject(_TARDY), 0);
								jcommPerms.setElementAt(permsPD.getObject(_ATND).equals(null) ? _FALSE: permsPD.getObject(_ATND), 1);
								jcommPerms.setElementAt(permsPD.getObject(_DISC).equals(null) ? _FALSE: permsPD.getObject(_DISC), 2);
								jcommPerms.setElementAt(permsPD.getObject(_GRADE).equals(null) ? _FALSE: permsPD.getObject(_GRADE), 3);
								jcommPerms.setElementAt(permsPD.getObject(_EVENT).equals(null) ? _FALSE: permsPD.getObject(_EVENT), 4);
							}catch(Exception e){
								miscLogFile.log(sa.getUserName(), "stDoNotCallListLogic", "getPrintRow() Student Home - Error: " 
										+ e.getMessage() + "  " + e.getCause()); e.printStackTrace();}
						}
					}else if(contact.equals(_GUARDIAN)){
						if(type.equals(_HOME)){
							try{
//5-9
								jcommPerms.setElementAt(permsPD.getObject(_TARDY).equals(null) ? _FALSE: permsPD.getObject(_TARDY), 5);
								jcommPerms.setElementAt(permsPD.getObject(_ATND).equals(null) ? _FALSE: permsPD.getObject(_ATND), 6);
								jcommPerms.setElementAt(permsPD.getObject(_DISC).equals(null) ? _FALSE: permsPD.getObject(_DISC), 7);
								jcommPerms.setElementAt(permsPD.getObject(_GRADE).equals(null) ? _FALSE: permsPD.getObject(_GRADE), 8);
								jcommPerms.setElementAt(permsPD.getObject(_EVENT).equals(null) ? _FALSE: permsPD.getObject(_EVENT), 9);
							}catch(Exception e){
								miscLogFile.log(sa.getUserName(), "stDoNotCallListLogic", "getPrintRow() Guardian Home -  Error: " 
										+ e.getMessage() + "  " + e.getCause()); e.printStackTrace();}
						}else if(type.equals(_CELL)){
							try{
//10-14
								jcommPerms.setElementAt(permsPD.getObject(_TARDY).equals(null) ? _FALSE: permsPD.getObject(_TARDY), 10);
								jcommPerms.setElementAt(permsPD.getObject(_ATND).equals(null) ? _FALSE: permsPD.getObject(_ATND), 11);
								jcommPerms.setElementAt(permsPD.getObject(_DISC).equals(null) ? _FALSE: permsPD.getObject(_DISC), 12);
								jcommPerms.setElementAt(permsPD.getObject(_GRADE).equals(null) ? _FALSE: permsPD.getObject(_GRADE), 13);
								jcommPerms.setElementAt(permsPD.getObject(_EVENT).equals(null) ? _FALSE: permsPD.getObject(_EVENT), 14);
							}catch(Exception e){
								miscLogFile.log(sa.getUserName(), "stDoNotCallListLogic", "getPrintRow() Guardian Cell - Error: " 
										+ e.getMessage() + "  " + e.getCause()); e.printStackTrace();}
						}
					}else if(contact.equals(_FATHER)){
						if(type.equals(_HOME)){
							try{
//15-19
								jcommPerms.setElementAt(permsPD.getObject(_TARDY).equals(null) ? _FALSE: permsPD.getObject(_TARDY), 15);
								jcommPerms.setElementAt(permsPD.getObject(_ATND).equals(null) ? _FALSE: permsPD.getObject(_ATND), 16);
								jcommPerms.setElementAt(permsPD.getObject(_DISC).equals(null) ? _FALSE: permsPD.getObject(_DISC), 17);
								jcommPerms.setElementAt(permsPD.getObject(_GRADE).equals(null) ? _FALSE: permsPD.getObject(_GRADE), 18);
								jcommPerms.setElementAt(permsPD.getObject(_EVENT).equals(null) ? _FALSE: permsPD.getObject(_EVENT), 19);
							}catch(Exception e){
								miscLogFile.log(sa.getUserName(), "stDoNotCallListLogic", "getPrintRow() Father Home - Error: " 
										+ e.getMessage() + "  " + e.getCause()); e.printStackTrace();}
						}else if(type.equals(_CELL)){
							try{
//20-24
								jcommPerms.setElementAt(permsPD.getObject(_TARDY).equals(null) ? _FALSE: permsPD.getObject(_TARDY), 20);
								jcommPerms.setElementAt(permsPD.getObject(_ATND).equals(null) ? _FALSE: permsPD.getObject(_ATND), 21);
								jcommPerms.setElementAt(permsPD.getObject(_DISC).equals(null) ? _FALSE: permsPD.getObject(_DISC), 22);
								jcommPerms.setElementAt(permsPD.getObject(_GRADE).equals(null) ? _FALSE: permsPD.getObject(_GRADE), 23);
								jcommPerms.setElementAt(permsPD.getObject(_EVENT).equals(null) ? _FALSE: permsPD.getObject(_EVENT), 24);
							}catch(Exception e){
								miscLogFile.log(sa.getUserName(), "stDoNotCallListLogic", "getPrintRow() Father Cell - Error: " 
										+ e.getMessage() + "  " + e.getCause()); e.printStackTrace();}
						}
					}else if(contact.equals(_MOTHER)){
						if(type.equals(_HOME)){
							try{
//25-29
								jcommPerms.setElementAt(permsPD.getObject(_TARDY).equals(null) ? _FALSE: permsPD.getObject(_TARDY), 25);
								jcommPerms.setElementAt(permsPD.getObject(_ATND).equals(null) ? _FALSE: permsPD.getObject(_ATND), 26);
								jcommPerms.setElementAt(permsPD.getObject(_DISC).equals(null) ? _FALSE: permsPD.getObject(_DISC), 27);
								jcommPerms.setElementAt(permsPD.getObject(_GRADE).equals(null) ? _FALSE: permsPD.getObject(_GRADE), 28);
								jcommPerms.setElementAt(permsPD.getObject(_EVENT).equals(null) ? _FALSE: permsPD.getObject(_EVENT), 29);
							}catch(Exception e){
								miscLogFile.log(sa.getUserName(), "stDoNotCallListLogic", "getPrintRow() Mother Home - Error: " 
										+ e.getMessage() + "  " + e.getCause()); e.printStackTrace();}
						}else if(type.equals(_CELL)){
							try{
//30-34
								jcommPerms.setElementAt(permsPD.getObject(_TARDY).equals(null) ? _FALSE: permsPD.getObject(_TARDY), 30);
								jcommPerms.setElementAt(permsPD.getObject(_ATND).equals(null) ? _FALSE: permsPD.getObject(_ATND), 31);
								jcommPerms.setElementAt(permsPD.getObject(_DISC).equals(null) ? _FALSE: permsPD.getObject(_DISC), 32);
								jcommPerms.setElementAt(permsPD.getObject(_GRADE).equals(null) ? _FALSE: permsPD.getObject(_GRADE), 33);
								jcommPerms.setElementAt(permsPD.getObject(_EVENT).equals(null) ? _FALSE: permsPD.getObject(_EVENT), 34);
							}catch(Exception e){
								miscLogFile.log(sa.getUserName(), "stDoNotCallListLogic", "getPrintRow() Mother Cell - Error: " 
										+ e.getMessage() + "  " + e.getCause()); e.printStackTrace();}
						}
					}
				}
			}
		}catch(Exception e){
			miscLogFile.log(sa.getUserName(), "stDoNotCallListLogic", "getPrintRow() Error: " 
					+ e.getMessage() + "  " + e.getCause()); e.printStackTrace();}
		
		// Each phone is followed by its five flags, in the group order of getPrintHeaders.
		rowV.addElement(Shome);
		rowV.addElement(jcommPerms.elementAt(0));
		rowV.addElement(jcommPerms.elementAt(1));
		rowV.addElement(jcommPerms.elementAt(2));
		rowV.addElement(jcommPerms.elementAt(3));
		rowV.addElement(jcommPerms.elementAt(4));

		rowV.addElement(Ghome);
		rowV.addElement(jcommPerms.elementAt(5));
		rowV.addElement(jcommPerms.elementAt(6));
		rowV.addElement(jcommPerms.elementAt(7));
		rowV.addElement(jcommPerms.elementAt(8));
		rowV.addElement(jcommPerms.elementAt(9));

		rowV.addElement(Gcell);
		rowV.addElement(jcommPerms.elementAt(10));
		rowV.addElement(jcommPerms.elementAt(11));
		rowV.addElement(jcommPerms.elementAt(12));
		rowV.addElement(jcommPerms.elementAt(13));
		rowV.addElement(jcommPerms.elementAt(14));

		rowV.addElement(Fhome);
		rowV.addElement(jcommPerms.elementAt(15));
		rowV.addElement(jcommPerms.elementAt(16));
		rowV.addElement(jcommPerms.elementAt(17));
		rowV.addElement(jcommPerms.elementAt(18));
		rowV.addElement(jcommPerms.elementAt(19));

		rowV.addElement(Fcell);
		rowV.addElement(jcommPerms.elementAt(20));
		rowV.addElement(jcommPerms.elementAt(21));
		rowV.addElement(jcommPerms.elementAt(22));
		rowV.addElement(jcommPerms.elementAt(23));
		rowV.addElement(jcommPerms.elementAt(24));
		
		rowV.addElement(Mhome);
		rowV.addElement(jcommPerms.elementAt(25));
		rowV.addElement(jcommPerms.elementAt(26));
		rowV.addElement(jcommPerms.elementAt(27));
		rowV.addElement(jcommPerms.elementAt(28));
		rowV.addElement(jcommPerms.elementAt(29));

		rowV.addElement(Mcell);
		rowV.addElement(jcommPerms.elementAt(30));
		rowV.addElement(jcommPerms.elementAt(31));
		rowV.addElement(jcommPerms.elementAt(32));
		rowV.addElement(jcommPerms.elementAt(33));
		rowV.addElement(jcommPerms.elementAt(34));

		return rowV;
	}
	
	/**
	 * Formats area plus number with the library formatPhone. It appends a hyphen and the extension
	 * only when the extension is 1 to 5 characters long: 12 adds -12, while an empty or
	 * 6-character extension is dropped.
	 */
	private static String PhoneNum(String area,String number,String exten)
	{
		String temp 	= _BLANK;

		area   		= StringUtil.scrub(area);
		number 		= StringUtil.scrub(number);
		exten   	= StringUtil.scrub(exten);

		temp = StringUtil.scrub(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(area + number));
		if( exten.length() <= 5 && exten.length() > 0 )
		{
			temp += "-" + exten;
		}
		return temp;
	}
	/**
	 * Works like PhoneNum but takes no extension, for cell numbers.
	 */
	private static String ContactNum(String area,String number)
	{
		String temp 	= _BLANK;

		area   		= StringUtil.scrub(area);
		number 		= StringUtil.scrub(number);
		temp = StringUtil.scrub(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(area + number));

		return temp;
	}

}

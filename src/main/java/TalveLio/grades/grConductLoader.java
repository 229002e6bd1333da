/*
 * Reads and saves the twelve conduct comment codes on period grade records for one course section,
 * and posts a messenger entry for each newly set code. getList joins student, resource, schedule
 * and grade rows into a PamsData grid: the header comes from the result metadata and the last
 * column is grades.recnum. updateList takes an edited grid, rewrites grcomm1..grcomm12 for each
 * recnum, and compares each slot with the grade record read before the write. That comparison
 * decides, slot by slot, whether to delete an old messenger row, send a new message, do both, or
 * do nothing. Messenger rows are keyed by recnum, a dash and the zero-based slot index, and that
 * key ties the delete path to the send path.
 */
package TalveLio.grades;

import TalveLio.communications.cmMessage;
import TalveLio.communications.cmMessenger;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.gradeRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.gradeUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Vector;

public class grConductLoader {
	public String getVersion()      
	{
		return("03.17.17");
	}

	/**
	 * Used only as the starting value of school and section; every path that reaches the query
	 * either overwrites both or has already returned null, so this value is never bound.
	 */
	static final String _EMPTY = "''";
	
	/**
	 * Returns null when any of year, district, school, section, semester or period is missing,
	 * because param.get gives null and toString then throws. A query failure is only logged, and
	 * the grid is returned with whatever rows were added before the failure, possibly none.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		String year = "";
		String district = "";
		String school = _EMPTY;
		String section = _EMPTY; 
		String semester = "1";
		String period = "1";
		boolean showDrops = false;


		// Get Parameters
		try {
			year = param.get("year").toString();
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), 
					"grConductLoader",
					"getList() Error: no year");
			return (null);
		}
		try {
			district =  param.get("district").toString();
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), 
					"grConductLoader",
					"getList() Error: no district");
			return (null);
		}
		try {		
			school = param.get("school").toString();
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), 
					"grConductLoader",
					"getList() Error: no school");
			return (null);
		}
		try {
			section = param.get("section").toString();
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), 
					"grConductLoader",
					"getList() Error: no section");
			return (null);
		}
		try {
			semester = param.get("semester").toString();
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), 
					"grConductLoader",
					"getList() Error: no semester");
			return (null);
		}
		try {			
			period = param.get("period").toString();
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), 
					"grConductLoader",
					"getList() Error: no period");
			return (null);
		}
		try {			
			// Casting the Object to boolean unboxes through Boolean, so a missing key throws
			// NullPointerException and a non-Boolean value throws ClassCastException; both fall
			// back to false.
			showDrops =  (boolean)param.get("showDrops");
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), 
					"grConductLoader",
					"getList() Error: no showDrops");
			showDrops = false;			
		}
		
		// Semester "0" removes the filter; any other value applies the same filter, and the
		// semester value itself never enters the SQL. Example: a schedule row with scgrdprd '2' is
		// kept only when the resource has resemester2 = 'Y'.
		String semesterTerm = (semester.equals("0")) ? "" :
			"and ((resemester = 'Y' and scgrdprd = '1') or (resemester2 = 'Y' and scgrdprd = '2') or " +
			"(resemester3 = 'Y' and scgrdprd = '3') or (resemester4 = 'Y' and scgrdprd = '4')) " ;
		// With showDrops false, only students whose stlcode is null or blank are listed.
		String activeOnly = showDrops ? "" : " and (stlcode is null or RTRIM(stlcode) = '')";
		
		// Placeholders are bound in this order: year, district, school, section, period;
		// semesterTerm and activeOnly are spliced in as text with no placeholders, so the
		// numbering stays the same. DISTINCT ON keeps one row per student name tuple, and
		// PostgreSQL requires the ORDER BY to start with those same columns. The output order is
		// stsidno, name, stgrade, grcomm1..grcomm12, recnum.
		String sql = "SELECT DISTINCT  on (stlname, stfname, stsuffix, stmidname)  "+			
				"btrim(stsidno) as stsidno,"+
				"coalesce(stlname,' ')||','||coalesce(stfname,' ')||' '||coalesce(stmidname,' ') as name,"+				
				"btrim(stgrade) as stgrade, "+
				"btrim(grcomm1) as grcomm1,"+
				"btrim(grcomm2) as grcomm2,"+
				"btrim(grcomm3) as grcomm3,"+
				"btrim(grcomm4) as grcomm4,"+
				"btrim(grcomm5) as grcomm5,"+
				"btrim(grcomm6) as grcomm6,"+
				"btrim(grcomm7) as grcomm7,"+
				"btrim(grcomm8) as grcomm8,"+
				"btrim(grcomm9) as grcomm9,"+
				"btrim(grcomm10) as grcomm10,"+
				"btrim(grcomm11) as grcomm11,"+
				"btrim(grcomm12) as grcomm12,"+
				"grades.recnum "+
				"from stu0001,resource,schedprd,grades "+
				"where styear = ? "+
				"and styear = reyear and styear = scyear and styear = grschyear "+
				"and stdistrict = ? "+
				"and stdistrict = redistrict and stdistrict = scdistrict and stdistrict = grdistrict "+
				"AND RESCHOOL = ? "+
				"AND (STSCHOOL = RESCHOOL OR (REISREMOTE = true and REVOCSCHOOL = RESCHOOL)) AND SCSCHOOL = STSCHOOL "+
				"and scsidno = stsidno and stsidno = grsidno "+
				"and resection = ? "+
				"and resection = scsec "+
				semesterTerm+
				"and recourse = sccor and recourse = grcorlocal and grrectype = 'P' and grrecperiod = ? " + 
				activeOnly + 
				" order by  stlname, stfname, stsuffix, stmidname";
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			
			try {
								

				miscLogFile.log(sa.getUserName(), 
						"grConductLoader", 
						"<SQL ConductCodeList> "+sql);
				pstmt = dlink.prepareStatement(sql, false);
				pstmt.setString(1, year);
				pstmt.setString(2, district);
				pstmt.setString(3, school);
				pstmt.setString(4, section);
				// Types.OTHER sends the string without a declared type, so the server casts it to
				// the column's type.
				pstmt.setObject(5, period, Types.OTHER);
				rs = pstmt.executeQuery();

				// Column headers for this PamsData
				if ( rs.last() ) {
					Vector headerV = new Vector(1, 1);
					for (int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); ++colIndex) {
						String col = rs.getMetaData().getColumnName(colIndex);
						col = (col == null ? "" : col.trim());
						headerV.addElement(col);
					}
					pd.set_HEADER(headerV);
					rs.beforeFirst();
				} // endif ( there is some data )


				int numCol = rs.getMetaData().getColumnCount();

				while (rs.next()) {
					
					boolean use = true;
					
					// Fill data for each column
					if (use) {
						Vector v = new Vector();
						for (int i = 0; i < numCol; ++i) {
							String st = rs.getString((i + 1));
							// Nulls become empty strings and every value is trimmed, so each cell,
							// recnum included, is text.
							st = (st == null ? "" : st.trim());
							v.add(st);
						}
						pd.addRow(v);
					}
				} // endwhile ( rs.next() ) Looping for each row in resultSet

			} catch (Exception e) {
				miscLogFile.logStackTrace(
						sa.getUserName(),
						"grConductLoader",
						e.getMessage(), 
						e.getStackTrace() );
			}

		} finally 
		{
			// The result set is closed before its statement, and close errors are swallowed so the
			// grid is still returned.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
			}
			try {
				if (pstmt != null) {
					pstmt.close();
					pstmt = null;
				}
			} catch (Exception e) {
			}
		}

		return (pd);
	}

	/**
	 * Always returns null. Rows are written only when the permissions parameter, trimmed and
	 * scrubbed, equals "RW"; a missing value becomes "NA", so nothing is written. A non-PamsData
	 * updatedata value is logged and leaves updateRows null, which also skips all work.
	 */
	public static PamsData updateList(Connection con, HashMap param, secAdd sa) {
		
		PamsData updateRows = null;

		String perms = formatData(param.get("permissions"), "NA" );
		
		miscLogFile.log(sa.getUserName(), 
				"grConductLoader", 
				"<updateList> perms = "+perms);
		
		if ( ! perms.equals("RW") ) {
			return( updateRows );
		}
		

		
		// In each update row, cells from index 4 up to the second-to-last are comments 1..12 and
		// the last cell is the recnum. The grcomm array and recnum persist across rows, so each
		// row must supply exactly twelve comment cells. Fewer leave the previous row's values in
		// place; more overflow the array.
		int startPos = 4;
		int numCol = 12;
		String[] grcomm = new String[numCol]; 
		String recnum = "";
				
		PCLDataLink dlink = new PCLDataLink(con);	
		cmMessenger messenger = new  cmMessenger(con);	
		manReader mReader = new manReader(sa, dlink);	

		try {
			
			updateRows = (PamsData)param.get("updatedata");

		} catch (Exception e) {
			miscLogFile.logStackTrace(
					sa.getUserName(),
					"grConductLoader",
					e.getMessage(), 
					e.getStackTrace() );
		}
		
		try {
			
			// If data is not empty 
			if ( updateRows != null && updateRows.first() ) {
				
				// Walk through each updated row
				updateRows.beforeFirst();
				while (updateRows.next()) {
						
					// Collect the grade comments; the last column is the recnum
					for(int i = startPos; i < updateRows.getRow().size(); i++) {
						if(i == updateRows.getRow().size()-1) { 
							recnum = updateRows.getRow().get(i).toString();
						} 
						else {
							grcomm[i-startPos] = updateRows.getRow().get(i).toString();
						}
					}
					
					// The stored record is read before the update, so its comments are the old
					// values used below; reading it after the write would make every slot look
					// unchanged.
					gradeRecord grade = getGradeRecord( dlink, recnum );
					
					// Get the correct query and assign the values to it
					String sql = "update grades set grcomm1=?,grcomm2=?," +
							"grcomm3=?,grcomm4=?,grcomm5=?," +
							"grcomm6=?,grcomm7=?,grcomm8=?," +
							"grcomm9=?,grcomm10=?,grcomm11=?," +
							"grcomm12=? where recnum =?";
										
					miscLogFile.log(sa.getUserName(), 
							"grConductLoader", 
							"<SQL ConductCodeList> "+sql);
					
					// Run the query
					PreparedStatement upstmt = dlink.prepareStatement(sql, false);
					try {
						for (int c = 0; c < numCol; c++) {
							upstmt.setString(c + 1, grcomm[c]);
						}
						// The recnum is bound as untyped, as in getList, so the server casts the
						// text to the column's type.
						upstmt.setObject(numCol + 1, recnum, Types.OTHER);
						upstmt.executeUpdate();
					} finally {
						try {
							upstmt.close();
						} catch (Exception e) {
						}
					}
										
					// Example decisions per slot: old "" and new "" do nothing; old "P1" and new
					// "" delete the message; old "P1" and new "P1" do nothing; old "P1" and new
					// "N2" delete the old message, then send a new one; old "" and new "C3" only
					// send. The key suffix is the zero-based index, so grcomm1 uses "-0".
					for ( int index = 0; index < 12; index++ )
					{
						// If the comment is empty, make sure we remove from messenger.
						if ( grcomm[index].isEmpty() )
						{
							// Not currently in messenger.
							if ( grade.getComment(index).equals("") ) 
								continue;
							
							deleteOldMessengerRecord( dlink, sa, grade.getDistrict(), grade.getSchool(), grade.getYear(), grade.getSidno(), recnum+"-"+String.valueOf(index) );
							
							continue;
						}
						
						// Unchanged
						if ( grade.getComment(index).equals(grcomm[index]) )
							continue;

						// If the old one was not empty, delete from messenger
						if ( !grade.getComment(index).equals("") )
						{
							deleteOldMessengerRecord( dlink, sa, grade.getDistrict(), grade.getSchool(), grade.getYear(), grade.getSidno(), recnum+"-"+String.valueOf(index) );
						}
						
						// Get the human readable description
						String desc = mReader.getDescription( grade.getDistrict().equals("026") ? "grade_comments_026" : "grade_comments2", grcomm[index] );
						// Send message
						sendMessage( messenger, dlink, grade.getDistrict(), grade.getSchool(), grade.getYear(), grade.getSidno(), grade.getCourseName(), grcomm[index], desc, recnum+"-"+String.valueOf(index) );
					}
					
				}
			}

		} catch (Exception e) {
			// One exception stops processing of the remaining rows; updates and messages already
			// done for earlier rows stay in effect.
			miscLogFile.logStackTrace(
					sa.getUserName(),
					"grConductLoader",
					e.getMessage(), 
					e.getStackTrace() );
		}
		
		return (null);
	}
	

	/**
	 * Removes every messenger row for this student whose table is 'grades' and whose table key is
	 * the given recnum-index string. Errors are printed rather than thrown, so updateList goes on
	 * to send the replacement message. sa is used only for the log line.
	 */
	private static void deleteOldMessengerRecord( PCLDataLink dlink, secAdd sa, 
			String district, String school, String year, String sidno, String tableRecnum ) 
	{
		PreparedStatement pstmt = null;
		try
		{
			String sql = "delete from messenger where smdistrict = ? and smschool = ? and smyear = ? "+
					"and smsidno = ? and smtable = 'grades' and smtablerecnum = ? ";
			
			miscLogFile.log(sa.getUserName(), 
					"grConductLoader", 
					"<deleteOldMessengerRecord> "+sql );
			
			pstmt = dlink.prepareStatement(sql, false);
			pstmt.setString(1, district);
			pstmt.setString(2, school);
			pstmt.setString(3, year);
			pstmt.setString(4, sidno);
			pstmt.setString(5, tableRecnum);
			pstmt.execute();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if ( pstmt != null )
				{
					pstmt.close();
					pstmt = null;
				}
			}
			catch (Exception e)
			{
			}
		}
		
	}


	/**
	 * Trims the value (or the substitute when it is null) and scrubs it.
	 * @param object value to be formatted
	 * @param sub value to be used if object is null
	 * @return formatted value  
	 */
	private static String formatData(Object object, Object sub)
	{
		// When object is null the substitute is used, so sub must not be null.
		String value = (object != null) ? object.toString().trim() : sub.toString().trim();
		
		return StringUtil.scrub(value);
	}

	/**
	 * Function used to get the grade record for update grade
	 * @param dlink database link
	 * @param recnum record number of the grade
	 * @return gradeRecord 
	 */
	private static gradeRecord getGradeRecord(PCLDataLink dlink, String recnum)
	{
		// Loads the grade row with this recnum into a PamsData so gradeUtility can build a
		// gradeRecord from it. When no row matches or the query fails, a new, unfilled gradeRecord
		// is returned.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PamsData pd = new PamsData();
		gradeRecord grade = new gradeRecord();

		try
		{
			pstmt = dlink.prepareStatement("select * from grades where recnum = ?", false);
			pstmt.setObject(1, recnum, Types.OTHER);

			rs = pstmt.executeQuery();
			
			try
			{
				while ( rs.next() )
				{
					Vector rowV = new Vector(1, 1);
					Vector headerV = new Vector(1, 1);

					for (int colIndex = 1; colIndex <= rs.getMetaData()
							.getColumnCount(); ++colIndex) 
					{
						headerV.addElement(rs.getMetaData().getColumnName(colIndex));
						rowV.addElement(rs.getString(colIndex));
					}

					pd.set_HEADER(headerV);
					pd.addRow(rowV);
					pd.first();
				}
			}
			catch (Exception e)
			{
				e.getStackTrace();
			}

			gradeUtility gu = new gradeUtility();

			// Only a grid with at least one row is handed to gradeUtility.
			if ( pd.getRowCount() > 0 )
			{
				gu.setPamsData(pd);
				grade = gu.getGradeRecord();
			}

		} catch (SQLException sqle)
		{
			sqle.printStackTrace();
		} finally
		{
			try
			{
				if ( rs != null )
				{
					rs.close();
					rs = null;
				}
			}
			catch (SQLException e)
			{
			}
			try
			{
				if ( pstmt != null )
				{
					pstmt.close();
					pstmt = null;
				}
			}
			catch (SQLException e)
			{
			}
		}  
		
		return grade;
	}

	/**
	 * Builds a messenger message about a grade comment posted for a student
	 * and stores it for the student's school.
	 */ 
	public static void sendMessage( cmMessenger messenger, PCLDataLink dlink, String district, String school, String year, String sidno, String course, String code, String desc, String tableRecnum )
	{

		cmMessage theMessage = new cmMessage();
		// The array holds [0] the student's school, [1] the student's first name, [2] the sponsor
		// name; getFirstName fills in defaults when a lookup finds nothing.
		String[] field_name = getFirstName( dlink, district, school, year, sidno );
		String conclusion;
		course = (course != null) ? course.trim() : "";
		
		// determine the message type
		String pos_neg = ((code.charAt(0) == 'P') || (code.charAt(0) == 'C')) ? "positive teacher" : ((code.charAt(0) == 'N') || (code.charAt(0) == 'M')) ? "need for improvement" : "teacher";
		String ending = ((code.charAt(0) == 'P') || (code.charAt(0) == 'C')) ? "Hooray! Please commend your student. Hooray! Thank you." : "Thank you.";

		// remove the ELEM- and MSHS- prefixes from the description
		desc = desc.replaceAll("ELEM-","");
		desc = desc.replaceAll("MSHS-","");


		// generate default system message
		theMessage.setOpening("Hello. This is " + com.belbetec.PamsDataTypes.Util.StringUtil.toCamelCase(field_name[2].trim()) + ", " +
							  "calling to inform you that ");
		theMessage.setBody(field_name[1] +
						   " has a "+pos_neg+" comment " +
						   "for "+desc+" posted for "+course+". ");
		// When the district and school have a non-empty core message for arena "GR", code "904",
		// it replaces the default ending.
		conclusion = getCoreMessage(messenger, district, school, "GR", "904");
		conclusion = (conclusion != null) ? conclusion.trim() : "";
		theMessage.setClose(conclusion.isEmpty() ? (ending) : conclusion); 
		
		// The message goes to the school found for the student (field_name[0]), which can differ
		// from the grade's school when the fallback lookup in getFirstName is used.
		createMessage( messenger, district, field_name[0], year, sidno, "904", theMessage.getXML(), "grConductLoader", tableRecnum );
	}

	private static void createMessage( cmMessenger messenger, String district, String school, String year, String sidno, String code, String message, String username, String tableRecnum )
	{
		// Stores the message under arena "GR" with table "grades" and the recnum-index key, the
		// same values deleteOldMessengerRecord matches on smtable and smtablerecnum.
		messenger.setMessage( district, school, year, sidno, "GR", code, message, false, username, "grades", tableRecnum );
	}

	/**
	 * The student is first looked up at the given school. When that finds nothing, the lookup
	 * falls back to an active enrollment anywhere in the district for that year. A found student
	 * with a null first name gets "" rather than "your student".
	 */
	private static String[] getFirstName( PCLDataLink dlink, String district, String school, String year, String sidno )
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String[] field_name = new String[3];
		field_name[0] = school;
		field_name[1] = "your student";
		field_name[2] = school;

		try
		{
			pstmt = dlink.prepareStatement("select stschool, stfname from stu0001 where stdistrict = ? and stschool = ? and styear = ? and stsidno = ? ", false);

			pstmt.setString(1, district);
			pstmt.setString(2, school);
			pstmt.setString(3, year);
			pstmt.setString(4, sidno);

			rs = pstmt.executeQuery();

			if ( !rs.first() )
			{
				pstmt = dlink.prepareStatement("select stschool, stfname from stu0001 where stdistrict = ? and styear = ? and stsidno = ? and (stlcode is null or RTRIM(stlcode) = '')", false);

				pstmt.setString(1, district);
				pstmt.setString(2, year);
				pstmt.setString(3, sidno);

				rs = pstmt.executeQuery();
			}

			if ( rs.first() )
			{
				field_name[0] = rs.getString("stschool") != null ? rs.getString("stschool").trim() : school;
				field_name[1] = rs.getString("stfname") != null ? rs.getString("stfname").trim() : "";
			}
		} catch (Exception io)
		{
			System.out.println("Error at : " + io);
		} finally
		{
			if ( rs != null )
			{
				try
				{
					rs.close();
					rs = null;
				} catch (Exception e)
				{
				}
			}
			if ( pstmt != null )
			{
				try
				{
					pstmt.close();
					pstmt = null;
				} catch (Exception e)
				{
				}
			}
		}

		try
		{
			// The sponsor is looked up for the grade's school, not the school the student lookup
			// returned; only the first row is used, and a null name falls back to the school code.
			pstmt = dlink.prepareStatement("select spname from sponsor where spdistrict = ? and spschool = ? and spyear = ? ", false);

			pstmt.setString(1, district);
			pstmt.setString(2, school);
			pstmt.setString(3, year);

			rs = pstmt.executeQuery();

			if ( rs.first() )
			{
				field_name[2] = rs.getString("spname") != null ? rs.getString("spname").trim() : school;
			}
		} catch (Exception io)
		{
			System.out.println("Error at : " + io);
		} finally
		{
			if ( rs != null )
			{
				try
				{
					rs.close();
					rs = null;
				} catch (Exception e)
				{
				}
			}
			if ( pstmt != null )
			{
				try
				{
					pstmt.close();
					pstmt = null;
				} catch (Exception e)
				{
				}
			}
		}

		return field_name;
	}

	private static String getCoreMessage( cmMessenger messenger, String district, String school, String arena, String code )
	{
		return messenger.getCoreMesssage( district, school, arena, code );
	}
}

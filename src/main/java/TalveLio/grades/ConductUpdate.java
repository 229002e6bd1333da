/*
 * Reads and writes up to twelve conduct comment codes per student in the grade records of one
 * course section, and builds a spoken-style notice for each new comment. getHeaderVector and
 * getHeaderTooltips describe the fifteen table columns that match each row getStudents builds: id,
 * name, grade level, then codes one to twelve. doUpdate parses a semicolon-separated list of
 * entries, updates one GRCOMM column per entry, and calls sendMessage when an entry carries a
 * description. sendMessage uses getFirstName and the shared dLink and messenger fields, which
 * doUpdate sets first, so it must run after doUpdate has created them.
 */
package TalveLio.grades;

import TalveLio.communications.cmMessage;
import TalveLio.communications.cmMessenger;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

public class ConductUpdate 
{
	private PCLDataLink dLink;
	private cmMessenger messenger;
	
	/**
	 * Gives fifteen column names, and getStudents builds each row in this same order, so adding or
	 * removing a column here also means changing the row layout there.
	 */
	public Vector getHeaderVector()
	{
		Vector headerV = new Vector(Arrays.asList(new String[] {
				"Sidno", "Student Name", "GD", "C1", "C2", "C3", "C4", "C5", "C6",
				"C7", "C8", "C9", "C10", "C11", "C12" }));
		return headerV;
	}
	
	public String[] getHeaderTooltips()
	{
		// Holds one tooltip per header column, index for index, so it must keep the same length
		// and order as getHeaderVector.
		String[] toolTips = new String[]
		        {
					"<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's ID</em></html>",
					"<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Name</em></html>",
					"<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Grade Level</em></html>",
					"<html><em><b><FONT SIZE='+2'>C</FONT></b>onduct Code</em></html>",
					"<html><em><b><FONT SIZE='+2'>C</FONT></b>onduct Code</em></html>",
					"<html><em><b><FONT SIZE='+2'>C</FONT></b>onduct Code</em></html>",
					"<html><em><b><FONT SIZE='+2'>C</FONT></b>onduct Code</em></html>",
					"<html><em><b><FONT SIZE='+2'>C</FONT></b>onduct Code</em></html>",
					"<html><em><b><FONT SIZE='+2'>C</FONT></b>onduct Code</em></html>",
					"<html><em><b><FONT SIZE='+2'>C</FONT></b>onduct Code</em></html>",
					"<html><em><b><FONT SIZE='+2'>C</FONT></b>onduct Code</em></html>",
					"<html><em><b><FONT SIZE='+2'>C</FONT></b>onduct Code</em></html>",
					"<html><em><b><FONT SIZE='+2'>C</FONT></b>onduct Code</em></html>",
					"<html><em><b><FONT SIZE='+2'>C</FONT></b>onduct Code</em></html>",
					"<html><em><b><FONT SIZE='+2'>C</FONT></b>onduct Code</em></html>",
				};
		return toolTips;
	}
	
	/**
	 * Returns one row of fifteen strings per student found. If the query fails, the rows read so
	 * far are returned and the error is only printed.
	 */
	public Vector getStudents(Connection conn, String district, String school, String year,
			String section, String semester, String recType, String recPrd, boolean showDrops)
	{
		String EMPTY = "";
		
		Vector studentV = new Vector();
		dLink = new PCLDataLink(conn);
		
        PreparedStatement pstmt=null;
        ResultSet rs=null;
		
		// semester "0" means all grading periods
		String semesterTerm = semester.equals("0") ? "" : "and scgrdprd = ? ";	
		// When drops are hidden, only students whose stlcode is null or blank are kept.
		String activeOnly = !showDrops ? " and (stlcode is null or RTRIM(stlcode) = '')" : "";
		
		try
		{
			// DISTINCT ON combined with the matching ORDER BY keeps the first row for each last,
			// first, suffix and middle name combination. The query has six placeholders when
			// semester is "0" and seven otherwise.
			pstmt = dLink.prepareStatement(
					"SELECT DISTINCT " +
						" on (stlname, stfname, stsuffix, stmidname) " +
				        " stsidno, stlname,stsuffix, stfname, stmidname, " +
				        " grcomm1, grcomm2, grcomm3, grcomm4, grcomm5, grcomm6, " +
				        " grcomm7, grcomm8, grcomm9, grcomm10, grcomm11, grcomm12, " +
				        " stgrade,sccor from " +
				        "stu0001,resource,schedprd,grades where " +
				        "styear = ? and styear = reyear and styear = scyear and styear = grschyear " +
				        "and stdistrict = ? and stdistrict = redistrict and stdistrict = scdistrict and stdistrict = grdistrict " +
				        "AND RESCHOOL = ? AND (STSCHOOL = RESCHOOL OR (REISREMOTE = true and REVOCSCHOOL = RESCHOOL)) " +
				        "AND SCSCHOOL = STSCHOOL and scsidno = stsidno and stsidno = grsidno " +
				        "and resection = ? and resection = scsec "+ semesterTerm + 
				        "and recourse = sccor and recourse = grcorlocal " +
				        "and grrectype = ? and grrecperiod = ? " + activeOnly +
				        " order by " +
				        " stlname, stfname, stsuffix, stmidname", false);
			pstmt.setString(1,year);
			pstmt.setString(2,district);
			pstmt.setString(3,school);
			pstmt.setString(4,section);
			// The numbering of the later parameters depends on the semester. With semester "2", it
			// takes slot 5, recType slot 6 and recPrd slot 7. With "0", recType takes slot 5 and
			// recPrd slot 6.
			int next = 5;
			if (!semester.equals("0"))
				pstmt.setString(next++,semester);
			pstmt.setString(next++,recType);
			pstmt.setString(next,recPrd);
			System.out.println(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			String last;
			String suffix;
			String first;
			String mid;
			String sidno;
			String grade;
			Vector colsV;
			
			if (!rs.first()) // an empty result set still yields one blank row
			{
				// The placeholder row gets one empty string per header column, fifteen in all, so
				// the table still has a complete row to show.
				int headerSize = getHeaderVector().size();
				colsV = new Vector(1,1);
			
				for (int x=0; x<headerSize; x++)
					colsV.addElement(EMPTY);
				
				studentV.addElement(colsV);
			}
			else
			{
				do {
					colsV = new Vector(1,1);
					last = StringUtil.trim(rs.getString("stlname"), EMPTY);
					// The suffix gets a leading comma only when one exists, so no stray ", "
					// appears.
					if (!(suffix = StringUtil.trim(rs.getString("stsuffix"), EMPTY)).equals(""))
						suffix = ", " + suffix;
					first = StringUtil.trim(rs.getString("stfname"), EMPTY);
					
					mid = StringUtil.trim(rs.getString("stmidname"), EMPTY);
					// A middle name longer than one letter becomes its initial plus a period,
					// while a one-letter middle name stays as it is. For example, last "Lee",
					// suffix "Jr", first "Ann" and middle "Marie" give "Lee, Jr Ann M.".
					if (mid.length()>1) mid = mid.substring(0,1)+".";
					
					sidno = StringUtil.trim(rs.getString("stsidno"), EMPTY);
					grade = StringUtil.trim(rs.getString("stgrade"), EMPTY);
					
					colsV.addElement(sidno);
					colsV.addElement(last + suffix + " " + first + " " + mid);
					colsV.addElement(grade);
					
					// Reads grcomm1 through grcomm12, so with the three leading columns each row
					// has fifteen entries.
					for (int index=1; index<13; index++)
						colsV.addElement(StringUtil.trim(rs.getString("grcomm"+index), EMPTY));
					
					studentV.addElement(colsV);
				} while (rs.next());
			}
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
		}
		finally
		{
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException e) {}
			}
			
			if (pstmt != null) {
				try {
					pstmt.close();
					pstmt = null;
				} catch (SQLException e) {}
			}
		}
		
		return studentV;
	}
	
	/**
	 * queryS holds entries separated by ";", each of the form "index,code,sidno,desc". Each entry
	 * is handled on its own, so a failure in one does not stop the others.
	 */
	public void doUpdate(Connection conn, String district, String school, String school_name, String year,
			String recType, String recPrd, String course, String queryS)
	{
		dLink = new PCLDataLink(conn);
		messenger = new cmMessenger(conn);
		
		PreparedStatement pstmt = null;
		String qString = "";
		
		// StringTokenizer skips empty tokens, so ";;" or a trailing ";" adds no entry.
		StringTokenizer lines = new StringTokenizer(queryS, ";");
		int len = lines.countTokens();
		
		for (int i=0; i<len; i++)
		{
			String s = lines.nextToken();
			s = (s != null) ? s.trim() : "";
			StringTokenizer line = new StringTokenizer(s, ",");
			int ln = line.countTokens();
			
			String index = "";
			String code = "";
			String sidno = "";
			String desc = "";
			// Fields are assigned by position, and anything after the fourth is ignored. Because
			// consecutive commas count as one separator, an empty field shifts the later fields
			// one place left, and missing fields stay "".
			for (int ii=0; ii<ln; ii++)
			{
				String ss = line.nextToken();
				ss = (ss != null) ? ss.trim() : "";
				switch(ii)
				{
					case 0		: index = ss; break;
					case 1		: code = ss; break;
					case 2		: sidno = ss; break;
					case 3		: desc = ss; break;
					default		: break;
				}
			}
			
			qString = "UPDATE GRADES SET GRCOMM" + index + // don't use space between: corresponds to field name.
		    " = ? " +
		    "WHERE " + 
		    "GRDISTRICT = ? AND GRSCHYEAR = ? " +
		    "AND GRSIDNO = ? AND GRRECTYPE = ? " +
		    "AND GRRECPERIOD = ? and GRCORLOCAL = ?"; 
		
			// the index becomes part of a column name, so only digits are accepted
			if (index.matches("\\d+"))
			{
				// When the index is not all digits, the update is skipped, but the message step
				// below still runs for the entry.
				try
				{
					pstmt = dLink.prepareStatement(qString, false);
					// Only the first four characters of the code are stored.
					pstmt.setString(1,StringUtil.truncate(code, 4));
					pstmt.setString(2,district);
					pstmt.setString(3,year);
					pstmt.setString(4,sidno);
					pstmt.setString(5,recType);
					pstmt.setString(6,recPrd);
					// The course is matched against GRCORLOCAL, so a single grade record row is
					// targeted per student, record type and period.
					pstmt.setString(7,course);
					pstmt.executeUpdate();
				}
				catch (SQLException sqle)
				{
					sqle.printStackTrace();
				}
				finally
				{
					if (pstmt != null)
					{
						try
						{
							pstmt.close();
							pstmt = null;
						}
						catch (SQLException e) {}
					}
				}
			}
		
	            try {
	                // A notice is built only when a description is present, whether or not the
	                // update succeeded. An empty code makes sendMessage fail on charAt(0), and
	                // that failure is caught here.
	                if(!desc.isEmpty()) {
	                sendMessage(district, school, school_name,
	                            year, sidno, course, code, desc);
	                }
	            } catch(Exception e) {
	                e.printStackTrace();
	            }    
		}
	}
	
	/**
	 * Picks the "grade_comments_026" list for district "026" and "grade_comments2" for any other
	 * district. It then replaces the header with Code and Comment and puts a blank row first in
	 * the list.
	 */
	public static PamsData getComments(String district, 
			secAdd sa, Connection con)
	{
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		manReader mr = new manReader(sa, dlink);
		pd = mr.getPamsData(district.equals("026") ? "grade_comments_026" : "grade_comments2");
		
		Vector headerV = new Vector(1,1);
		headerV.addElement("Code");
		headerV.addElement("Comment");
		pd.set_HEADER(headerV);
		
		Vector r = new Vector();
		r.addElement(" ");;
		r.addElement("");
		pd.get_ROWS().insertElementAt(r, 0);
		
		return pd;
	}
	
	/**
	 * Works the same as the overload above, but takes the district from sa instead of from a
	 * parameter.
	 */
	public static PamsData getComments(secAdd sa, Connection con)
	{
		PamsData pd = new PamsData();
		String district = sa.getDistrict();
		PCLDataLink dlink = new PCLDataLink(con);
		manReader mr = new manReader(sa, dlink);
		pd = mr.getPamsData(district.equals("026") ? "grade_comments_026" : "grade_comments2");
		
		Vector headerV = new Vector(1,1);
		headerV.addElement("Code");
		headerV.addElement("Comment");
		pd.set_HEADER(headerV);
		
		Vector r = new Vector();
		r.addElement(" ");;
		r.addElement("");
		pd.get_ROWS().insertElementAt(r, 0);
		
		return pd;
	}
	
	private void createMessage (String district, String school, String year,
						String sidno, String code, String message, String username)
	{
		// Every notice is filed under arena "GR", with the given code and username.
		messenger.setMessage(district, school, year, sidno, "GR", code, message, false, username);
	}
	
	private String getCoreMessage (String district, String school, String arena, String code)
	{
		return messenger.getCoreMesssage(district, school, arena, code);
	}
	
	/**
	 * Requires a non-empty code, plus the dLink and messenger fields that doUpdate sets.
	 */
	public void sendMessage(String district, String school, String school_name, String year, String sidno, String course, String code, String desc) {
            String[] field_name = getFirstName(district, school, year, sidno);
            String pos_neg;
            String ending;
            String conclusion;
            course = (course != null) ? course.trim() : "";
            
            // The first letter of the code sets the tone of the notice. P or C gives "positive
            // teacher", N or M gives "need for improvement", and any other letter gives "teacher".
            // For example, "P3" leads to "... has a positive teacher comment for ..." and the
            // cheering ending.
            pos_neg = (code.charAt(0)=='P' || code.charAt(0)=='C') ? "positive teacher" : ((code.charAt(0)=='N' || code.charAt(0)=='M') ? "need for improvement" : "teacher");
            ending = (code.charAt(0)=='P' || code.charAt(0)=='C') ? "Hooray! Please commend your student. Hooray! Thank you." : "Thank you.";
            
            // replaceAll takes a regular expression, and these prefixes are removed wherever they
            // appear in the description.
            desc = desc.replaceAll("ELEM-", "");
            desc = desc.replaceAll("MSHS-", "");
            
            cmMessage theMessage = new cmMessage();
            theMessage.setOpening("Hello. This is " + com.belbetec.PamsDataTypes.Util.StringUtil.toCamelCase(school_name.trim()) +", " + "calling to inform you that ");
            theMessage.setBody(field_name[1] + " has a " + pos_neg + " comment " + "for " + desc + " posted for " +
            course + ". ");
            // When a non-empty core message exists for arena "GR" and code "904", it replaces the
            // default ending.
            conclusion = getCoreMessage(district, school, "GR", "904");
            conclusion = (conclusion != null) ? conclusion.trim() : "";
            theMessage.setClose((conclusion.isEmpty()) ? ending : conclusion);
            
            System.out.println(theMessage.getOpening() + theMessage.getBody() + theMessage.getClose());
            // The notice is filed under the school returned by getFirstName, which may differ from
            // the caller's school when the student was found elsewhere.
            createMessage(district, field_name[0], year, sidno, "904", theMessage.getXML(), "ConductUpdate");
       }
	    
            /**
             * Returns the student's school and first name. The defaults are the given school and
             * "your student", and they are kept when no row is found or the lookup fails. A row
             * whose first name is null gives "".
             */
            private String[] getFirstName(String district, String school, String year, String sidno){
		PreparedStatement pstmt = null;
		ResultSet rs = null;
                String[] field_name = new String[2];
                field_name[0] = school;
                field_name[1] = "your student";
                
		try{
                    pstmt = dLink.prepareStatement("select stschool, stfname from stu0001 where stdistrict = ? and stschool = ? and styear = ? and stsidno = ? ", false);
                    pstmt.setString(1, district);
                    pstmt.setString(2, school);
                    pstmt.setString(3, year);
                    pstmt.setString(4,sidno);
                    rs = pstmt.executeQuery();
                        // not found at this school: look for the active student in any school
                        if(!rs.first()) {
                           // The second query limits itself to active students, those with a null
                           // or blank stlcode, but searches every school in the district.
                           pstmt = dLink.prepareStatement("select stschool, stfname from stu0001 where stdistrict = ? and styear = ? and stsidno = ? and (stlcode is null or RTRIM(stlcode) = '')", false);
                           pstmt.setString(1, district);
                           pstmt.setString(2, year);
                           pstmt.setString(3,sidno);
                           rs = pstmt.executeQuery();
                        }

                      // Only the first matching row is used.
                      if(rs.first()) {
                                field_name[0] = (rs.getString("stschool") != null) ? rs.getString("stschool").trim() : school;
                                field_name[1] = (rs.getString("stfname") != null) ? rs.getString("stfname").trim() : "";
                      }
		} catch (Exception io) {
                         System.out.println("Error at : " + io);
			}
			finally {
				if(rs != null){
					try {
						rs.close();
						rs = null;
					} catch (Exception e)
					{ }
				}
				if(pstmt != null){
					try {
						pstmt.close();
						pstmt = null;
					} catch (Exception e)
					{ }
				}
			} 
			return field_name;

	    }
		
}

/*
 * Builds a grade-comment report as a PamsData table: one row per student, grade record and comment
 * slot whose code matches one of the requested comment codes. getData selects the filtered
 * students and loads the comment-code lookup table once. It then calls checkGradeRecords for each
 * student, which queries that student's grade rows for the chosen terms and codes and appends the
 * report rows. SQL is assembled as text with "?" placeholders while the bind values are added to a
 * Vector in the same order. executeQuery then binds them by position, so the append order of SQL
 * fragments and values must stay in step.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class grGradesCommentReportLogic
{
	/**
	 * Hard-wired to false, so every debug branch below is skipped; returning true logs the
	 * incoming parameters, both generated SQL statements and a message whenever a student has
	 * matching grade rows.
	 */
	private static boolean debug()
	{
		return false;
	}
	
	public static PamsData getData(Connection con, HashMap param, secAdd sa)
	{
		if (debug())
			debugMap(param, sa);
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		PamsData pd = new PamsData();
		
		Vector data;
		
		// set header
		pd.set_HEADER(getHeader());
		
		// With no "code" parameter nothing can match, so the report falls through to the single
		// blank row below instead of querying students.
		String codes = formatData(param.get("code"), "");
		
		if(!codes.isEmpty())
		{
			Vector students = getStudents(dlink, param, sa);
			int count = students.size();
			if(count > 0)
			{
				// The lookup table is loaded once here and shared by every student's
				// checkGradeRecords call rather than reread per student.
				PamsData comments = getComments(dlink, param, sa);
				for(int i = 0; i < count; ++i)
				{
					studentRecord student = (studentRecord) students.elementAt(i);
					checkGradeRecords(dlink, param, sa, pd, comments, student);
				}
			}
			else
			{
				try
				{
					// The blank row holds one empty string per header column, so the result always
					// has at least one row with the full column count.
					data = new Vector();
					for(int i=0; i<pd.getHeaderCount(); i++)
						data.addElement("");
					pd.addRow(data);
				}
				catch (Exception e)
				{
					miscLogFile.logStackTrace(sa.getUserName(), getClassName(), e.getMessage(), e.getStackTrace());
				}
			}
		}
		else
		{
			try
			{
				data = new Vector();
				for(int i=0; i<pd.getHeaderCount(); i++)
					data.addElement("");
				pd.addRow(data);
			}
			catch (Exception e)
			{
				miscLogFile.logStackTrace(sa.getUserName(), getClassName(), e.getMessage(), e.getStackTrace());
			}
		}
		
		return pd;
	}
	
	private static void checkGradeRecords(PCLDataLink dlink, HashMap param, secAdd sa,
			PamsData pd, PamsData comments, studentRecord student)
	{
		// The code list is read again here, scrubbed, and later split on commas to compare each
		// code against the grcomm columns of the returned rows.
		String codes = formatData(param.get("code"), "");
		
		if(!codes.isEmpty())
		{
			String userLang = paramValue(param.get("userLang"), "en");
			// The raw, unscrubbed termvalue string is the one tokenised for the term bind values,
			// while termValueList below is only used to map a record's type and period back to a
			// display name.
			String termValues = paramValue(param.get("termvalue"), "");
			
			String termList = formatData(param.get("term"), "");
			String termValueList = formatData(param.get("termvalue"), "");
			// display names of the terms
			String[] displayTerm = termList.split(",");
			// term codes, matched against grrectype + grrecperiod
			String[] actualTerm = termValueList.split(",");
			
			try
			{
				Vector values = new Vector();
				String sql = "select grades.*, cnname from grades, resource, courses " +
					"LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) " +
						"and codistrict = cndistrict and (coschool = cnschool or coschool = '700') " + 
					"where redistrict = ? " +
					"and grdistrict = redistrict " +
					"and reyear = ? " +
					"and grschyear = reyear " +
					"and reschool = ? " +
					"and grschool = reschool " +
					"and grsection = resection " +
					"and recourse = cocorlocal " +
					"and recourseuuid = couuid " +
					"and grsidno = ? ";
				// The first five bind values follow the placeholder order above: language in the
				// join, then district, year, school and student id.
				values.addElement(userLang);
				values.addElement(student.getStdistrict());
				values.addElement(student.getStyear());
				values.addElement(student.getStschool());
				values.addElement(student.getStsidno());
				sql += "and " + getTerms(termValues);
				addTermValues(termValues, values);
				Vector codeValues = new Vector();
				// addListValues fills codeValues with one entry per requested code and returns the
				// matching "?,?" list, which getCodes repeats across the grcomm1 to grcomm12
				// clauses.
				sql += "and " + getCodes(addListValues(param.get("code"), codeValues)) + " ";
				// Runs 12 times (i = 1 to 12) because getCodes emits twelve IN lists. For codes
				// "A,B" this appends A,B twelve times, 24 values, one per placeholder.
				for (int i = 1; i < 13; i++)
					values.addAll(codeValues);
				sql += "order by grrectype desc, grrecperiod, grperiod, grcorlocal";
				if (debug())
					miscLogFile.log(sa.getUserName(), getClassName(), sql);
				ResultSet rs = executeQuery(dlink, sql, values);
				// last() only tests for any row; it needs the scroll-insensitive statement from
				// executeQuery, and beforeFirst rewinds so the while loop sees the first row.
				if(rs.last())
				{
					if (debug())
						miscLogFile.log(sa.getUserName(), getClassName(), "FOUND MATCH");
					rs.beforeFirst();
					while(rs.next())
					{
						String[] codeArray = codes.split(",");
						// Each requested code is checked against all twelve comment slots, so a
						// code listed twice in the parameter yields two rows for each slot holding
						// it.
						for (String codeItem : codeArray)
						{
							for (int commentNum = 1; commentNum < 13; commentNum++)
							{
								String code = formatData(rs.getString("grcomm" + commentNum), "");
								if (!code.isEmpty() && codeItem.trim().equals(code))
								{
									String section = formatData(rs.getString("grsection"), "");
									String course = formatData(rs.getString("grcorlocal"), "");
									String cnname = formatData(rs.getString("cnname"), "");
									String teacher = formatData(rs.getString("grteacher"), "");
									
									// Null record type and period fall back to "P" and "1", giving
									// "P1" as the default term key.
									String rectype = formatData(rs.getString("grrectype"), "P");
									String recperiod = formatData(rs.getString("grrecperiod"), "1");
									String term = rectype + recperiod;
									
									// The term and termvalue lists are matched by position. With
									// termvalue "Q1..,Q2.." and term "First,Second", a record of
									// type "Q" period "2" gives key "Q2", which matches index 1
									// and displays "Second". With no match, the raw key is shown.
									for (int t = 0; t < actualTerm.length; t++)
									{
										if (actualTerm[t].startsWith(term))
										{
											// found the match, get the display 
											term = displayTerm[t];
											break;
										}
									}
									
									try
									{
										// Element order must match getHeader's 14 columns. The
										// course column falls back to the local course code when
										// no COURSENAME row exists for the user's language.
										Vector data = new Vector();
										data.addElement(student.getStschool());
										data.addElement(student.getFullName());
										data.addElement(student.getStsidno());
										data.addElement(student.getStstateid());
										data.addElement(student.getStgrade());
										data.addElement(term);
										data.addElement(section);
										data.addElement(cnname.isEmpty() ? course : cnname);
										data.addElement(teacher);
										data.addElement(code);
										data.addElement(getCommentDescription(sa, comments, code));
										data.addElement(student.getStdistrict());
										data.addElement(student.getStyear());
										data.addElement(student.getRecnum());
										pd.addRow(data);
									}
									catch (Exception e)
									{
										miscLogFile.logStackTrace(sa.getUserName(), getClassName(), e.getMessage(), e.getStackTrace());
									}
								}
							}
						}
					}
				}
				// Closing the statement through the result set releases the prepared statement
				// that executeQuery created and did not keep.
				rs.getStatement().close();
			}
			catch (Exception e)
			{
				miscLogFile.logStackTrace(sa.getUserName(), getClassName(), e.getMessage(), e.getStackTrace());
			}
		}
	}
	
	private static String getTerms(String term)
	{
		// Builds one parenthesised group per comma token, joined by OR, each with three
		// placeholders that addTermValues binds in the same token order.
		String termAddon = "(";
		boolean doOr = false;
		
		PCLPamsTokenizer tokenizer = new PCLPamsTokenizer(term, ",");
		int tokenCount = tokenizer.countTokens();
		// Both this loop and the one in addTermValues use the same tokenizer and bound, so the
		// placeholder and value counts stay equal.
		for(int tokenIndex = 0; tokenIndex <= tokenCount; tokenIndex++)
		{
			tokenizer.nextToken();
			termAddon += (doOr ? " OR " : "");
			termAddon += "(GRRECTYPE = ? " +
					"AND GRRECPERIOD = ? " +
					"AND GRGPNY = ?)";
			doOr = true;
		}
		
		termAddon += ") ";
		if(!doOr)
			termAddon = termAddon.substring(0, termAddon.lastIndexOf("AND ()"));
		
		return termAddon;
	}
	
	private static void addTermValues(String term, Vector values)
	{
		PCLPamsTokenizer tokenizer = new PCLPamsTokenizer(term, ",");
		int tokenCount = tokenizer.countTokens();
		for(int tokenIndex = 0; tokenIndex <= tokenCount; tokenIndex++)
		{
			String value = tokenizer.nextToken();
			// Binds the characters at indexes 0, 1 and 3 of each token to GRRECTYPE, GRRECPERIOD
			// and GRGPNY in that order; the character at index 2 is skipped, so each token needs
			// at least four characters.
			values.addElement(String.valueOf(value.charAt(0)));
			values.addElement(String.valueOf(value.charAt(1)));
			values.addElement(String.valueOf(value.charAt(3)));
		}
	}
	
	/**
	 * Adds one trimmed bind value per comma-separated item and returns a matching placeholder
	 * list; "a, b ,c" adds "a","b","c" and returns "?,?,?". A missing value gives one empty item
	 * and a single "?".
	 */
	private static String addListValues(Object val, Vector values)
	{
		StringBuffer marks = new StringBuffer();
		String[] items = paramValue(val, "").split(",");
		for (int i = 0; i < items.length; i++)
		{
			if (marks.length() > 0)
				marks.append(",");
			marks.append("?");
			values.addElement(items[i].trim());
		}
		return marks.toString();
	}
	
	private static ResultSet executeQuery(PCLDataLink dlink, String sql, Vector values) throws SQLException
	{
		// Scroll-insensitive, read-only results let callers use first(), last() and beforeFirst()
		// to test for rows and rewind.
		PreparedStatement ps = dlink.getConnection().prepareStatement(sql,
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		// JDBC parameters are 1-based, so Vector index i binds to parameter i + 1.
		for (int i = 0; i < values.size(); i++)
			ps.setObject(i + 1, values.elementAt(i));
		return ps.executeQuery();
	}
	
	private static String getCodes(String codeList)
	{
		StringBuffer val = new StringBuffer();
		val.append("(");
		// Produces "(grcomm1 in (...) or ... or grcomm12 in (...)) ", so a grade row qualifies
		// when any of its twelve comment slots holds a requested code.
		for(int i = 1; i < 13; i++)
		{
			val.append("grcomm" + i + " in (" + codeList + ")");
			if(i < 12)
				val.append(" or ");
		}
		val.append(") ");
		return val.toString();
	}
	
	private static PamsData getComments(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		
		// CHECK DISTRICT
		String district = formatData(param.get("district"), sa.getDistrict());
		manReader mr = new manReader(sa, dlink);
		
		pd = mr.getPamsData(((district.equals("026"))? "grade_comments_026" : "grade_comments2"));
		
		// The header is replaced with "Code" and "Comment" so getCommentDescription can read the
		// columns by those names whatever the source table called them.
		Vector headerV = new Vector(1,1);
		headerV.addElement("Code");
		headerV.addElement("Comment");
		pd.set_HEADER(headerV);
		
		Vector r = new Vector();
		// A row with code " " and an empty comment is put first in the table.
		r.addElement(" ");
		r.addElement("");
		pd.get_ROWS().insertElementAt(r, 0);
		
		return pd;
	}
	
	private static String getCommentDescription(secAdd sa, PamsData comments, String value)
	{
		String comment = "";
		try
		{
			// Rewinds before each scan because the same table is reused for every lookup; an
			// unknown code yields an empty description.
			comments.beforeFirst();
			while (comments.next())
			{
				String code = comments.getString("Code");
				if (value.equals(code))
				{
					comment = comments.getString("Comment");
					break;
				}
			}
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), getClassName(), e.getMessage(), e.getStackTrace());
		}
		return comment;
	}
	
	private static Vector getStudents(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		Vector students = new Vector();
		isSped sped = null;
		is504 is504Check = null;
		
		isInCodeStore inPrograms = null;
		isInCodeStore inSpec = null;
		isInCodeStore inClubs = null;
		isInCodeStore inSports = null;
		
		// The same filter parameters feed the SQL in getStudentSQL; the lists read here drive the
		// extra in-memory checks below.
		String district = formatData(param.get("district"), sa.getDistrict());
		String asofdate = formatData(param.get("asofdate"), "");
		String specList = formatCSVData(param.get("spec"), "");
		String programList = formatCSVData(param.get("program"), "");
		String clubList = formatCSVData(param.get("club"), "");
		String sportList = formatCSVData(param.get("sport"), "");
		String checkSped = formatData(param.get("checkSped"), "All");
		String check504 = formatData(param.get("check504"), "All");
		Date checkDate = new Date();
		
		// An empty as-of date becomes today in MM/dd/yyyy, so the following block always runs and
		// parses it.
		if(asofdate.equals(""))
		{
			Date testDate = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			String testDateS = sdf.format(testDate);
			asofdate = testDateS;
		}
		
		if (!asofdate.equals(""))
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
			try
			{
				checkDate = dateFormat.parse(asofdate);
			}
			catch (Exception e)
			{
				// A date not in MM/dd/yyyy is retried as yyyy-MM-dd; if both fail, the check date
				// is today.
				try
				{
					// well, that was obviously the wrong format
					dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					checkDate = dateFormat.parse(asofdate);
				}
				catch (Exception e1)
				{
					checkDate = new Date();
				}
			}
		}
		
		try
		{
			Vector studentValues = new Vector();
			ResultSet rs = executeQuery(dlink, getStudentSQL(param, sa, studentValues), studentValues);

			// The code treats "''" from formatCSVData as no selection. Each store is created only
			// when its list is set, and the skip checks below test the same condition before using
			// it, so an unset store is never called.
			if (!specList.equals("''"))
				inSpec = new isInCodeStore(checkDate, dlink.getConnection(), district, "SPEC", specList);
			if (!clubList.equals("''"))
				inClubs = new isInCodeStore(checkDate, dlink.getConnection(), district, "CLUBS", clubList);
			if (!sportList.equals("''"))
				inSports = new isInCodeStore(checkDate, dlink.getConnection(), district, "SPORTS", sportList);
			if (!programList.equals("''"))
				inPrograms = new isInCodeStore(checkDate, dlink.getConnection(), district, "PROGRAMS", programList);
			if(!checkSped.equals("All") && !checkSped.isEmpty())
				sped = new isSped(checkDate, district, dlink.getConnection());
			if(!check504.equals("All") && !check504.isEmpty())
				is504Check = new is504(checkDate, dlink.getConnection(), district);
			
			// first() is used as a has-rows test, then beforeFirst rewinds so the loop also reads
			// the first student.
			if(rs.first())
			{
				rs.beforeFirst();
				while(rs.next())
				{
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					// skip students that do not pass the selected filters
					if(((!checkSped.equals("All") && 
						!checkSped.isEmpty()) && 
						(((checkSped.equals("exclude")) & sped.isSpedStudent(sidno)) ||
						(checkSped.equals("only")) & !(sped.isSpedStudent(sidno)))))
							continue;
					if(((!check504.equals("All") && !check504.isEmpty()) && 
						((check504.equals("504 Only") && !is504Check.is504(sidno)) || 
						(check504.equals("Non 504") && is504Check.is504(sidno)))))
							continue;
					if (!programList.equals("''") && !inPrograms.isInCodeStore(sidno))
						continue;
					if (!specList.equals("''") && !inSpec.isInCodeStore(sidno))
						continue;
					if (!sportList.equals("''") && !inSports.isInCodeStore(sidno))
						continue;
					if (!clubList.equals("''") && !inClubs.isInCodeStore(sidno))
						continue;
					
					students.addElement(getStudentRecord(sa, rs));
				}
			}
			rs.getStatement().close();
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), getClassName(), e.getMessage(), e.getStackTrace());
		}
		
		return students;
	}
	
	/**
	 * Move data from result set into Pams data file and then return student
	 * record
	 */
	private static studentRecord getStudentRecord(secAdd sa, ResultSet rs)
	{
		// Copies every column of the current result row, named by the column labels, into a
		// one-row PamsData so studentUtility can turn it into a studentRecord. If copying fails,
		// the record is built from whatever was added.
		PamsData pd = new PamsData();
		try
		{
			// build pams data file from result set
			Vector rowV = new Vector(1,1);
			Vector headerV = new Vector(1,1);
			for(int columnIndex = 1; columnIndex <= rs.getMetaData().getColumnCount(); columnIndex++)
			{
				headerV.addElement(rs.getMetaData().getColumnName(columnIndex));
				rowV.addElement(rs.getString(columnIndex));
			}
			pd.set_HEADER(headerV);
			pd.addRow(rowV);
			pd.first();
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), getClassName(), e.getMessage(), e.getStackTrace());
		}

		studentUtility su = new studentUtility();
		su.setPamsData(pd);
		return su.getStudentRecord();
	}
	
	private static String getStudentSQL(HashMap param, secAdd sa)
	{
		return getStudentSQL(param, sa, new Vector());
	}
	
	private static String getStudentSQL(HashMap param, secAdd sa, Vector values)
	{
		String sql = "";
		try
		{
			// Missing year and district parameters default to the session's current year and
			// district.
			String year = paramValue(param.get("year"), sa.getCurrentYear());
			String district = paramValue(param.get("district"), sa.getDistrict());
			String schoolList = formatCSVData(param.get("school"), "");
			String gradeList = formatCSVData(param.get("grade"), "");
			
			Date asOfDate = null;
			String asOfDateS = "";
			SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
			try
			{
				// The as-of date is used only if it parses as MM/dd/yyyy; otherwise asOfDateS
				// stays empty and the enrolment-date condition below is left out.
				asOfDate = sdf1.parse((String)param.get("asofdate"));
				asOfDateS = sdf1.format(asOfDate);
			}
			catch (Exception e)
			{
				asOfDate = new Date();
			}
			
			String genderList = formatCSVData(param.get("gender"), "");
			String ethnicList = formatCSVData(param.get("ethnic"), "");
			String homeroomList = formatCSVData(param.get("homeroom"), "");
			String counselorList = formatCSVData(param.get("counselor"), "");
			String advisorList = formatCSVData(param.get("advisor"), "");
			String teamList = formatCSVData(param.get("team"), "");
			String checkLEP = formatData(param.get("checkLEP"), "All");
			
			// PostgreSQL's DISTINCT ON keeps the first row per name and student id in the ORDER BY
			// order, and stedate desc and stldate desc make that the most recent enrolment row.
			sql = "select distinct on(stlname, stfname, stsidno) ";
			sql += "styear, stdistrict, stschool, stsisschool, stlname, stfname, stmidname, " + 
					"stsuffix, stsidno, ststateid, stgrade, recnum ";
			sql += "from stu0001 " +
					"where styear=? " +
					"and stdistrict=? " +
					"and ((stecode is null or stecode = '') " +
					"or (stecode != 'EV' " +
					"and stecode != 'NR')) ";
			values.addElement(year);
			values.addElement(district);
			
			// optional selection criteria
			if (!schoolList.equals("''") && !(schoolList.equals("'700'")))
			{
				sql += "and (" + "stschool in(" + addListValues(param.get("school"), values) +
						") or stsisschool in(" + addListValues(param.get("school"), values) + ")) ";
			}
			if(!gradeList.equals("''"))
				sql += "and stgrade in (" + addListValues(param.get("grade"), values) + ") ";
			if (!genderList.equals("''"))
				sql += "and stgender in (" + addListValues(param.get("gender"), values) + ") ";
			if (!ethnicList.equals("''"))
				sql += "and stethnic in (" + addListValues(param.get("ethnic"), values) + ") ";
			if (!homeroomList.equals("''"))
				sql += "and sthomeroom in (" + addListValues(param.get("homeroom"), values) + ") ";
			if (!teamList.equals("''"))
				sql += "and (stteam IN (" + addListValues(param.get("team"), values) + ")) ";
			if (!counselorList.equals("''"))
				sql += "and stcounselor in (" + addListValues(param.get("counselor"), values) + ") ";
			if (!advisorList.equals("''"))
				sql += "and stadvisor in (" + addListValues(param.get("advisor"), values) + ") ";
			// The date is written into the SQL text in MM/dd/yyyy form rather than bound, so it
			// adds no entry to values.
			if (!asOfDateS.equals(""))
				sql += "and (stedate <= '" + asOfDateS + "' or stedate is null) " +
						"and (stldate >= '" + asOfDateS + "' or stldate is null) ";
			if (checkLEP.equalsIgnoreCase("LEP Only"))
				sql += "and stenglishprof = '02' ";
			if (checkLEP.equalsIgnoreCase("Non LEP"))
				sql += "and (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
			
			sql += "order by stlname, stfname, stsidno, stedate desc, stldate desc";
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if (debug())
			miscLogFile.log(sa.getUserName(), getClassName(), sql);
		return sql;
	}
	
	/**
	 * Get list of headers for PamsData
	 */
	private static Vector getHeader()
	{
		// The column order here sets the order of values each report row must follow in
		// checkGradeRecords.
		Vector header = new Vector<String>(Arrays.asList(new String[]{
				"stschool", "stuName", "stsidno", "ststateid", "stgrade", "term", "section",
				"course", "grteacher", "code", "comment", "stdistrict", "styear", "recnum"
		}));
		
		return header;
	}
	
	/**
	 * Return the value (or the default) trimmed and formatted as a CSV list
	 */
	private static String formatCSVData(Object val, Object def)
	{
		// A null value falls back to the default and both are trimmed. StringUtil.formatCSV then
		// produces the quoted list that callers compare against "''".
		String value = "";
		if (val != null)
			value = val.toString().trim();
		else if(def != null)
			value = def.toString().trim();
		
		value = StringUtil.formatCSV(value);
		
		return value;
	}
	
	/**
	 * Return the value (or the default) trimmed and scrubbed
	 */
	private static String formatData(Object val, Object def)
	{
		// Same fallback as formatCSVData, but the result is passed through StringUtil.scrub
		// instead of formatted as a list.
		String value = "";
		if(val != null)
			value = val.toString().trim();
		else if(def != null)
			value = def.toString().trim();

		value = StringUtil.scrub(value);
		
		return value;
	}
	
	/**
	 * Return the value (or the default) trimmed
	 */
	private static String paramValue(Object val, Object def)
	{
		// Unlike formatData, the value is only trimmed and not scrubbed, so it is the form used
		// for bind values and date parsing.
		if(val != null)
			return val.toString().trim();
		else if(def != null)
			return def.toString().trim();
		return "";
	}
	
	private static void debugMap(HashMap map, secAdd sa)
	{
		// Logs each parameter as "key = value" between begin and end markers; it is called only
		// when debug() is true.
		Set keySet = map.keySet();
		Iterator iterator = keySet.iterator();
		String nextKey;
		Object nextValue;
		
		miscLogFile.log(sa.getUserName(), getClassName(), "debugMap() begin");
		while(iterator.hasNext())
		{
			nextKey = iterator.next().toString();
			nextValue = map.get(nextKey);
			miscLogFile.log(sa.getUserName(), getClassName(), nextKey + " = " + nextValue);
		}
		miscLogFile.log(sa.getUserName(), getClassName(), "debugMap() end");
	}
	
	public static String getClassName()
	{
		// The fixed class name that every log call here passes as its source label.
		return "grGradesCommentReportLogic";
	}
}

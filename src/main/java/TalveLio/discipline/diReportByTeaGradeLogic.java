/*
 * Builds a discipline report that counts incident codes per reporting staff member, plus a
 * drill-down list of the incidents behind one clicked cell of that report. getList picks the path,
 * and both paths read the same filter keys from the parameter map, falling back to defaults when a
 * read throws. Each path builds a SQL string and collects its positional arguments in a Vector, in
 * the same order as the ? markers, then executes it through runQuery. Special-education filtering
 * is not done in SQL: it runs per row in Java through isSped, which is built only when that filter
 * is active.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods; every value lives in locals of a single call, so calls share no
 * state.
 */
public class diReportByTeaGradeLogic
{
	
	/**
	 * Only the presence of a "mode" key matters and its value is never read. With it, the flat
	 * detail table is returned; without it, the wrapped count report is returned.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		if(param.containsKey("mode"))
		{
			pd = createCellClickSet(con, param, sa);
		}
		else
		{
			pd = buildTableData(con, param, sa);
		}
		return pd;
	}
	
	/**
	 * Binds every argument as a string, in Vector order, starting at position 1, so the Vector
	 * must hold exactly one entry per ? marker. The scroll-insensitive type is required because
	 * callers call first() and then beforeFirst() to test for rows before iterating.
	 */
	private static ResultSet runQuery(Connection con, String sql, Vector args) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for(int i = 0; i < args.size(); i++)
		{
			ps.setString(i + 1, (String)args.elementAt(i));
		}
		return ps.executeQuery();
	}
	
	/**
	 * Returns reportPD, which has a "Discipline Report" header and a single row element: the inner
	 * table pd. That table has one column per two-letter code, then id and name, with one row per
	 * roster staff id and a closing Total row.
	 */
	private static PamsData buildTableData(Connection con, HashMap param, secAdd sa)
	{	
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		String year = "";
		String district = "";
		String schoolList = "";
		String gradeList = "";
		String genderList = "";
		String ethnicList = "";
		String type = "";
		String spedRGI="";
		String _EMPTY = "''";
		String _name = "name";
		String _id = "id";
		Boolean teachFlag = false;
		Boolean busFlag = false;
		Boolean remote = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		HashMap bucketMap = new HashMap();
		Vector fieldsV = new Vector();
		PamsData idPd = new PamsData();
		PamsData reportPD = new PamsData();	
		isSped is = null;
		Vector reportHeadersV = new Vector(1, 1);
		reportHeadersV.addElement("Discipline Report");
		reportPD.set_HEADER(reportHeadersV);

		try
		{
			// Any exception on read, such as toString on an absent key, falls back to the
			// session's current year.
			year = param.get("Year").toString();
		}
		catch(Exception e)
		{
			year = sa.getCurrentYear();
		}
		try
		{
			district = param.get("District").toString();
		}
		catch(Exception e)
		{
			district = sa.getDistrict();
		}
		try
		{
			// The formatted list is later compared with _EMPTY, and a match means no filter on
			// that column.
			genderList = StringUtil.formatCSV((String)param.get("Gender"));
		}
		catch(Exception e){genderList = _EMPTY;}
		try
		{
			schoolList = StringUtil.formatCSV((String)param.get("School"));
		}
		catch(Exception e){schoolList = _EMPTY;}
		try
		{
			ethnicList = StringUtil.formatCSV((String)param.get("Ethnic"));
		}
		catch(Exception e){ethnicList = _EMPTY;}
		try
		{
			gradeList = StringUtil.formatCSV((String)param.get("Grade"));
		}
		catch(Exception e){gradeList = _EMPTY;}
		Date dateFrom;
		try
		{
			// A cast of a missing key yields null without throwing, so this catch handles only a
			// value that is not a Date.
			dateFrom = (Date)param.get("datefrom");
		}
		catch(Exception e){dateFrom = new Date();}
		Date dateTo;
		try
		{
			dateTo = (Date)param.get("dateto");
		}
		catch(Exception e){dateTo = new Date();}
		try
		{
			type = (String)param.get("reftype");
		}
		catch(Exception e){type = _EMPTY;}
		try
		{
			fieldsV = (Vector)param.get("fields");
		}
		catch(Exception e){fieldsV = null;}
		
		// "Teacher" limits the query to non-bus incidents and "Bus" to bus incidents; any other
		// value adds no bus clause.
		if(type.equals("Teacher"))
			teachFlag = true;
		else if(type.equals("Bus"))
			busFlag = true;
		try
		{
			spedRGI = (String)param.get("spedRGI");
		}
		catch(Exception e)
		{
			spedRGI = "All";
		}
		try
		{
			remote = (Boolean)param.get("remote");
		}
		catch(Exception e)
		{
			remote = false;
		}
		
		Vector headerV = new Vector();
		// Each field string longer than 3 characters supplies its first two characters as a column
		// key: "AB01" gives "AB", while "ABC" is skipped. These keys are the values later passed
		// to PamsBucket.getCount.
		for(int i = 0; i < fieldsV.size(); i++)
		{
		
			String field = fieldsV.elementAt(i).toString();
			if(field != null && field.length() > 3)
			headerV.add(fieldsV.elementAt(i).toString().substring(0, 2));
		}
		// id and name are always the last two columns, which is why the count loops below stop at
		// size() - 2.
		headerV.add(_id);										//add the ID and name colum to the table
		headerV.add(_name);										
		pd.set_HEADER(headerV);									//set the pd header
		
		//query to get all teachers id's to initialize the bucket hash
		//so that all teachers appear in the report
		String schoolSql = "SELECT DISTINCT ON (direpbystaffid) direpbystaffid, "
				+ "direpbylname||','||direpbyfname AS name FROM discipline WHERE dirdate <= '"
				+ sdf.format(dateTo) + "' " + "AND dirdate >= '"
				+ sdf.format(dateFrom) + "' " + "AND diisimport IS NOT TRUE ";	
					
		// The district argument is added only in this branch, because only this branch adds its ?
		// marker; with no school list, the roster covers every district in the date range.
		// DISTINCT ON keeps one row per staff id.
		Vector schoolArgs = new Vector();
		if(!schoolList.equals(_EMPTY))	//restrict to the district and selected schools
		{
			schoolSql += "AND didistrict = ? " 
				   + "AND dischool IN (" + schoolList + ") ";
			schoolArgs.add(district);
		}
		schoolSql += "ORDER BY direpbystaffid";
		
		ResultSet rs = null;
		Vector idPdHeaderV = new Vector();
		idPdHeaderV.add(_id);
		idPdHeaderV.add(_name);
		idPd.set_HEADER(idPdHeaderV);
		String id = "";
		String name = "";
		try
		{
			// Every roster id gets an empty bucket and a row in idPd. idPd later drives the output
			// rows, so staff with no matching incidents still appear, with blank cells.
			rs = runQuery(con, schoolSql, schoolArgs);
			while(rs.next())
			{
				id = rs.getString("direpbystaffid");
				id = StringUtil.scrub(id);
				name = rs.getString("name");
				name = StringUtil.scrub(name);
				// The SQL joins last name, comma and first name, so "," is what two empty name
				// parts produce.
				if(name.equals("") || name.equals(","))
				{
					name = "No Teacher Available";
				}
				PamsBucket bucket = new PamsBucket();			//create new bucket
				bucketMap.put(id, bucket);							//create new entry in hash
				System.out.println("BucketMap: " + id);
				Vector rowV = new Vector();
				rowV.add(id);
				rowV.add(name);
				idPd.addRow(rowV);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		String query = "SELECT diicode1, direpbylname, direpbyfname, didistrict, dischool, "
					+ "disidno, dilocate, dirdate, direpbystaffid ";
		Vector queryArgs = new Vector();
		// Keeps only incidents dated inside the student's enrollment window: entry date on or
		// before the incident date, leave date after it, and a null date counts as open. year and
		// district bind the first two markers.
		query += "FROM discipline, stu0001 WHERE styear = ? "
			  + "AND disidno = stsidno AND stdistrict = ? " 
			  + "AND didistrict = stdistrict " 
			  + "AND (dirdate <= '" + sdf.format(dateTo) + "' "	
			  + "AND dirdate >= '" + sdf.format(dateFrom) + "') "
			  + "AND (stldate > dirdate OR stldate IS NULL) "
			  + "AND (stedate <= dirdate OR stedate IS NULL) "
			  + "AND diisimport IS NOT TRUE ";
		queryArgs.add(year);
		queryArgs.add(district);
		// Selects students whose home school is outside the list but who are scheduled in remote
		// sections owned by listed schools, and counts only incidents recorded at listed schools.
		// The six arguments below bind styear, reyear, redistrict, revocdistrict, reyear and
		// redistrict, in that order.
		if(remote == true)			//if remote select remote
		{
			query += "AND ((styear = ? AND stsidno IN (SELECT DISTINCT scsidno "
			+ "FROM stu0001, schedprd, resource " 
			+ "WHERE styear = scyear AND scyear = reyear " 
			+ "AND reyear = ? AND stdistrict = scdistrict "
			+ "AND scdistrict = redistrict " 
			+ "AND redistrict= ? AND stschool = scschool "
			+ "AND scschool = reschool "
			+ "AND revocdistrict = ? AND revocschool IN (" 
			+ schoolList + ") "
			+ "AND resection = scsec AND stsidno = scsidno AND resection IN " 
			+ "(SELECT DISTINCT resection FROM resource WHERE reyear = ? "
			+ "AND redistrict = ? and reschool IN (" + schoolList + ") "
			+ "AND reisremote = true))) AND stschool NOT IN (" + schoolList + ") "
			+ "AND dischool IN (" + schoolList + ")) ";
			queryArgs.add(year);
			queryArgs.add(year);
			queryArgs.add(district);
			queryArgs.add(district);
			queryArgs.add(year);
			queryArgs.add(district);

		}
		else							//else don't select remote students
		{
			// Without remote, the student's school and the incident's school must match and both
			// must be in the list.
			query += "AND stschool IN (" + schoolList + ") and dischool = stschool ";						// add school keyword if filtering by school
		}
		
		if (!gradeList.equals("''"))
			query = query + "AND digrade IN (" + gradeList + ") ";			// add grade keyword if filtering by grade
		if(teachFlag)
		{
			query = query + "AND (dibus != 'Y' OR dibus = '' OR dibus IS NULL) ";
		}
		else if(busFlag)
		{
			query = query + "AND dibus = 'Y' ";
		}
		if (!ethnicList.equals(_EMPTY))		// add ethic code keyword if filtering by ethnicity
			query = query + "AND stethnic IN (" + ethnicList + ") ";
		if (!genderList.equals(_EMPTY))		 // add gender keyword if filtering by gender
			query = query + "AND stgender IN (" + genderList + ") ";
		query = query + "ORDER BY direpbystaffid";
		System.out.println("QUERY IS : " + query);
		// The isSped instance is created only when its result is needed, which is whenever spedRGI
		// is not "All".
		if(!spedRGI.equals("All"))				//only initialize isSped if needed
			is = new isSped(dateTo, con);
		PamsBucket totalBucket = new PamsBucket();
		try
		{
			ResultSet rsStus = runQuery(con, query, queryArgs);
			// first() detects an empty result, and beforeFirst() rewinds so that the while loop
			// still sees the first row.
			if(rsStus.first())									//if the query returns result
			{
				rsStus.beforeFirst();							//cursor is before first
				while(rsStus.next())
				{
					id = rsStus.getString("direpbystaffid");
					id = StringUtil.scrub(id);
					String code = StringUtil.scrub(rsStus.getString("diicode1"));
					String sidno = StringUtil.scrub(rsStus.getString("disidno"));
					System.out.println("rsStus: " + rsStus.getString("direpbystaffid") + " code: " + rsStus.getString("diicode1") );
					boolean use = true;
					// Special-education status is checked as of dateTo, formatted MM/dd/yyyy.
					// "Sped Only" keeps students who were sped and "Non Sped" keeps those who were
					// not; any other value keeps every row.
					if(spedRGI.equals("Sped Only"))
					{
						if(!is.wasSpedStudent(sidno, sdf2.format(dateTo)))
							use = false;
					}
					else if(spedRGI.equals("Non Sped"))
					{
						if(is.wasSpedStudent(sidno, sdf2.format(dateTo)))
							use = false;
					}
					if(use)
					{
						// The staff id is scrubbed here the same way as when the roster was built,
						// so the map keys line up.
						PamsBucket bucket = (PamsBucket)bucketMap.get(id);				//retrive hash entry
						if(bucket == null)
						{
							System.out.println("Bucket is null");
						}
						// Each incident adds its code to both the staff bucket and the overall
						// bucket, so a student with three incidents adds three to the counts.
						bucket.add(code);												//add the code
						totalBucket.add(code);
					}
				}
			}
			else
			{
				System.out.println("No results found");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{

			// Builds one output row per roster entry, in roster order. Each code column holds that
			// bucket's count for the key, or "" when the count is zero: a bucket holding "AB"
			// three times puts 3 under AB.
			if(idPd.first())
			{
				idPd.beforeFirst();
				while(idPd.next())
				{
					Vector rowV = new Vector();
					id = idPd.getString("id");
					name = idPd.getString("name");
					for(int i = 0; i < headerV.size() - 2; i++)
					{
						PamsBucket bucket = (PamsBucket)bucketMap.get(id);
						int codeCount = bucket.getCount((String)headerV.elementAt(i));
						if(codeCount != 0)				//if not zero add
							rowV.add(codeCount);
						else
							rowV.add("");				//insert empty cell
					}
					rowV.add(id);
					rowV.add(name);
					System.out.println("PD row is: " + rowV + " size is: " + rowV.size());			//verify size matches header
					pd.addRow(rowV);														//add row
				}
			}
			// The total row uses the same code columns as the staff rows, fed from totalBucket. A
			// blank cell and "Total" fill the id and name positions so the row width matches the
			// header.
			Vector totalV = new Vector();
			int codeCount=0;
			for(int i = 0; i < headerV.size() - 2; i++)
			{
				codeCount = totalBucket.getCount((String)headerV.elementAt(i));
				if(codeCount != 0)				//if not zero add
					totalV.add(codeCount);
				else
					totalV.add("");				//insert empty cell
			}
			totalV.add("");
			totalV.add("Total");
			pd.addRow(totalV);
		}
		catch(Exception e)
		{
			System.out.println("Error creating returning pd");
		}
		// The count table is nested as the only row element of the wrapping report.
		reportPD.get_ROWS().addElement(pd);
		return reportPD;
	}
	
	/**
	 * Lists the incidents for one code (SelectedCode), optionally limited to one staff id. The
	 * result is a flat table whose twelve columns follow the header order below, and each row is
	 * filled in that same order.
	 */
	private static PamsData createCellClickSet(Connection con, HashMap param, secAdd sa)
	{
		PamsData tableData = new PamsData();
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		Vector data = new Vector();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		String _EMPTY = "''";
		
		String year="";
		String district="";
		String schoolList="";
		String gradeList="";
		String ethnicList="";
		String genderList = "";
		String SelectedCode = "";
		String SelectedID = "";
		String spedRGI = "";
		String reftype = "";
		Date dateFrom = new Date();						//set defaults for the dates
		Date dateTo = new Date();
		Boolean teachFlag = false;
		Boolean busFlag = false;
		Boolean remote = false;
		isSped is = null;
		
		try
		{
			// Unlike buildTableData, this method scrubs the values read from the map.
			year = StringUtil.scrub(param.get("Year").toString());
		}
		catch(Exception e)
		{
			year = sa.getCurrentYear();
		}
		try
		{
			district = StringUtil.scrub(param.get("District").toString());
		}
		catch(Exception e)
		{
			district = sa.getDistrict();
		}
		try
		{
			schoolList = StringUtil.formatCSV(param.get("School").toString());
		}
		catch(Exception e){schoolList = _EMPTY;}			  // set schoolList to empty string
		try
		{
			gradeList = StringUtil.formatCSV(param.get("Grade").toString());
		}
		catch(Exception e){gradeList = _EMPTY;}				//set gradeList to an empty string
		try
		{
			ethnicList = StringUtil.formatCSV(param.get("Ethnic").toString());
		}
		catch(Exception e){ethnicList = _EMPTY;}			//set ethnicList to an empty string
		try
		{
			genderList = StringUtil.formatCSV(param.get("Gender").toString());
		}
		catch(Exception e){genderList = _EMPTY;}			//set genderList to an empty string
		try
		{
			dateFrom = (Date)param.get("datefrom");
		}
		catch(Exception e){dateFrom = new Date();}
		try
		{
			dateTo = (Date)param.get("dateto");
		}
		catch(Exception e){dateTo = new Date();}
		try
		{
			SelectedCode = StringUtil.scrub(param.get("SelectedCode").toString());
		}
		catch(Exception e){SelectedCode = _EMPTY;}
		try
		{
			SelectedID = StringUtil.scrub(param.get("SelectedID").toString());
		}
		catch(Exception e){SelectedID = _EMPTY;}
		try
		{
			spedRGI = StringUtil.scrub(param.get("spedRGI").toString());
		}
		catch(Exception e){spedRGI = "ALL";}
		try
		{
			reftype = StringUtil.scrub(param.get("reftype").toString());
		}
		catch(Exception e){reftype = "ALL";}
		try
		{
			remote = (Boolean)param.get("remote");
		}
		catch(Exception e){remote = false;}

		if(reftype.equals("Teacher"))
		{
			teachFlag = true;
		}
		else if(reftype.equals("Bus"))
		{
			busFlag = true;
		}
		
		Vector header = new Vector(1, 1);
		header.addElement("dsch");
		header.addElement("stuname");
		header.addElement( "stsidno");
		header.addElement("stschool");
		header.addElement("stgrade");
		header.addElement("stethnic");
		header.addElement("stgender");
		header.addElement("direfno");
		header.addElement("dirdate");
		header.addElement("styear");
		header.addElement("stdistrict");
		header.addElement( "strecnum");
		ResultSet rs = null;
		// Unlike the count query, the school restriction on dischool always sits in the base SQL.
		// The arguments start with district, year and SelectedCode, for didistrict, styear and
		// diicode1.
		String query = "SELECT diicode1, didistrict, dischool as dsch, disidno, "
				+ "dilocate, direpbylname||','||direpbyfname AS tname, direpbystaffid as id, "
			    + "stlname ||', '|| stfname AS stuname, stschool, stsidno, stgender, stgrade, "
			    + "stethnic, styear, stdistrict, stu0001.recnum AS strecnum, direfno, dirdate " + 							
			    "FROM discipline, stu0001 "   				
			  + "WHERE (didistrict = ? AND (dischool IN ("+ schoolList + "))) "
			  + "AND (dirdate <= '" + sdf.format(dateTo) + "' "
			  + "AND dirdate >= '" + sdf.format(dateFrom) + "') "
			  + "AND (stldate > dirdate OR stldate IS NULL) AND (stedate <= dirdate "
			  + "OR stedate IS NULL) AND disidno = stsidno AND styear = ? "
			  + "AND diicode1 = ? "
			  + "AND diisimport IS NOT TRUE ";
		Vector queryArgs = new Vector();
		queryArgs.add(district);
		queryArgs.add(year);
		queryArgs.add(SelectedCode);
		
		// "No" selects incidents with no reporting staff id, which is the id cell of a roster row
		// whose id scrubbed to empty. An empty value adds no staff clause; any other value appends
		// one more argument, before any remote arguments.
		if(SelectedID.equals("No"))
		{
			query += "AND direpbystaffid IS NULL ";
		}
		else if(!SelectedID.equals(""))
		{
			query += "AND direpbystaffid = ? ";
			queryArgs.add(SelectedID);
		}
		if(remote == true)			//if remote select remote
		{
			// This is the same remote-student subquery and six-argument order as in the count
			// report, so the detail rows match the counted cells.
			query += "AND ((styear = ? AND stsidno IN (SELECT DISTINCT scsidno "
			+ "FROM stu0001, schedprd, resource " 
			+ "WHERE styear = scyear AND scyear = reyear " 
			+ "AND reyear = ? AND stdistrict = scdistrict "
			+ "AND scdistrict = redistrict " 
			+ "AND redistrict= ? AND stschool = scschool "
			+ "AND scschool = reschool "
			+ "AND revocdistrict = ? AND revocschool IN (" 
			+ schoolList + ") "
			+ "AND resection = scsec AND stsidno = scsidno AND resection IN " 
			+ "(SELECT DISTINCT resection FROM resource WHERE reyear = ? "
			+ "AND redistrict = ? and reschool IN (" + schoolList + ") "
			+ "AND reisremote = true))) AND stschool NOT IN (" + schoolList + ") "
			+ "AND dischool IN (" + schoolList + ")) ";
			queryArgs.add(year);
			queryArgs.add(year);
			queryArgs.add(district);
			queryArgs.add(district);
			queryArgs.add(year);
			queryArgs.add(district);

		}
		else							//else don't select remote students
		{
			query += "AND stschool IN (" + schoolList + ") and dischool = stschool ";						// add school keyword if filtering by school
		}
		
		if (!gradeList.equals(_EMPTY))
			query += "AND digrade IN (" + gradeList + ") ";			// add grade keyword if filtering by grade
		if(teachFlag)
		{
			query = query + "AND (dibus != 'Y' OR dibus = '' OR dibus IS NULL) ";
		}
		else if(busFlag)
		{
			query = query + "AND dibus = 'Y' ";
		}
		if (!ethnicList.equals(_EMPTY))		// add ethic code keyword if filtering by ethnicity
			query = query + "AND stethnic IN (" + ethnicList + ") ";
		if (!genderList.equals(_EMPTY))		 // add gender keyword if filtering by gender
			query = query + "AND stgender IN (" + genderList + ") ";
		// Rows come back grouped by student school, then student name, grade, reference number and
		// date.
		query += "ORDER BY stschool, stuname, stgrade, direfno, dirdate";
		if(!spedRGI.equals("ALL"))					//only initialize isSped if needed
			is = new isSped(dateTo, con);
		try
		{
			rs = runQuery(con, query, queryArgs);
			if(rs.first())
			{
				rs.beforeFirst();
				// Rows that fail the special-education test are skipped entirely, not added as
				// blanks.
				while(rs.next())
				{
					Vector row = new Vector(1, 1);
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					boolean use = true;
					if(spedRGI.equals("Sped Only"))
					{
						if(!is.wasSpedStudent(sidno, sdf2.format(dateTo)))
							use = false;
					}
					else if(spedRGI.equals("Non Sped"))
					{
						if(is.wasSpedStudent(sidno, sdf2.format(dateTo)))
							use = false;
					}
					if(use){
						// The order of these elements must match the header Vector built above.
						row.addElement(StringUtil.scrub(rs.getString("dsch")));
						row.addElement(StringUtil.scrub(rs.getString("stuname")));
						row.addElement(StringUtil.scrub(rs.getString("stsidno")));
						row.addElement(StringUtil.scrub(rs.getString("stschool")));
						row.addElement(StringUtil.scrub(rs.getString("stgrade")));
						row.addElement(StringUtil.scrub(rs.getString("stethnic")));
						row.addElement(StringUtil.scrub(rs.getString("stgender")));
						row.addElement(StringUtil.scrub(rs.getString("direfno")));
						row.addElement(StringUtil.scrub(rs.getString("dirdate")));
						row.addElement(StringUtil.scrub(rs.getString("styear")));
						row.addElement(StringUtil.scrub(rs.getString("stdistrict")));
						row.addElement(StringUtil.scrub(rs.getString("strecnum")));
						data.addElement(row);
					}
				}
			}
		}
		catch(Exception e)
		{
			// On failure, the error is logged under the session user, and the rows collected so
			// far are still returned under the full header.
			System.out.println("Error creating cell click pd ");
			miscLogFile.logStackTrace(sa.getUserName(), "diReportByTeaGradeLogic", e.getMessage(), e.getStackTrace());
		}
		tableData.set_HEADER(header);
		tableData.set_ROWS(data);
		return tableData;
	}
}

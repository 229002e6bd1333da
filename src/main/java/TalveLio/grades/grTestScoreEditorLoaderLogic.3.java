package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.stumaster.stStudentRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class grTestScoreEditorLoaderLogic {
	private PCLDataLink dLink;
	private HashMap param = new HashMap();
	private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

	private Date asofDate = null;
	private Vector rows = new Vector(1,1);
	private Vector headers = new Vector(1,1);
	private boolean singleStudentOnly = false;

	private void getAllStudentData () {
		// get query data
		String year = (String)this.param.get("year");
		String district = (String)param.get("district");
		String school = (String)param.get("school");
		String grade = (String)param.get("grades");
		String gender = (String)param.get("gender");
		String ethnic = (String)param.get("ethnic");
		String homeroom = (String)param.get("homeroom");
		String counselor = (String)param.get("counselor");
		String club = (String)param.get("club");
		String sport = (String)param.get("sport");
		String lunch = (String)param.get("lunch");
		String orderBy = (String)param.get("order");
		String recnum = (String)param.get("recnum");
		this.asofDate = (Date)param.get("asofDate");
		if (this.asofDate == null) this.asofDate = new Date();
		String asOfDateStr = sdf.format(this.asofDate);

		String queryString;
		String[] queryArgs;
		if (recnum != null && !recnum.equals("")) {
			queryString = "select * from stu0001 where recnum = ?";
			queryArgs = new String[] { recnum };
			param.put("testType","All Test Types");
			param.put("testHigh",false);
			param.put("showSSN",false);
			param.put("showSASID",false);
			param.put("showExceptionality",false);
		} else {
			queryString = "SELECT * FROM STU0001 WHERE STYEAR = ? ";
			queryString += "AND to_number(STDISTRICT,'000000') = ? ";
			queryArgs = new String[] { year, district };
			if (!StringUtil.scrub(school).equals("") && !StringUtil.scrub(school).equals("''"))
				queryString += "AND STSCHOOL IN (" + StringUtil.formatCSV(school) + ") ";
			queryString += "AND (STLDATE > '" + asOfDateStr + "' OR STLDATE IS NULL) ";
			queryString += "AND (stecode != 'PP' AND stecode != 'NR' AND stecode != 'EV' or stecode is null) ";
			// check optional search
			if (!grade.equals("")) queryString += "AND stgrade in (" + StringUtil.formatCSV(grade) + ") ";
			if (!gender.equals("")) queryString += "AND stgender in (" + StringUtil.formatCSV(gender) + ") ";
			if (!ethnic.equals("")) queryString += "AND stethnic in (" + StringUtil.formatCSV(ethnic) + ") ";
			if (!homeroom.equals("")) queryString += "AND sthomeroom in (" + StringUtil.formatCSV(homeroom,false) + ") ";
			if (!counselor.equals("")) queryString += "AND stcounselor in (" + StringUtil.formatCSV(counselor,false) + ") ";

			if (!club.equals("")) queryString += "AND (stclubs0 in (" + StringUtil.formatCSV(club) + ") OR " +
					"     stclubs1 in (" + StringUtil.formatCSV(club) + ") OR " +
					"     stclubs2 in (" + StringUtil.formatCSV(club) + ") OR " +
					"     stclubs3 in (" + StringUtil.formatCSV(club) + ") OR " +
					"     stclubs4 in (" + StringUtil.formatCSV(club) + ") OR " +
					"     stclubs5 in (" + StringUtil.formatCSV(club) + ") OR " +
					"     stclubs6 in (" + StringUtil.formatCSV(club) + ") OR " +
					"     stclubs7 in (" + StringUtil.formatCSV(club) + ") OR " +
					"     stclubs8 in (" + StringUtil.formatCSV(club) + ") OR " +
					"     stclubs9 in (" + StringUtil.formatCSV(club) + ")) ";

			if (!sport.equals("")) queryString += "AND (stsport0 in (" + StringUtil.formatCSV(sport) + ") OR " +
					"     stsport1 in (" + StringUtil.formatCSV(sport) + ") OR " +
					"     stsport2 in (" + StringUtil.formatCSV(sport) + ") OR " +
					"     stsport3 in (" + StringUtil.formatCSV(sport) + ") OR " +
					"     stsport4 in (" + StringUtil.formatCSV(sport) + ") OR " +
					"     stsport5 in (" + StringUtil.formatCSV(sport) + ") OR " +
					"     stsport6 in (" + StringUtil.formatCSV(sport) + ") OR " +
					"     stsport7 in (" + StringUtil.formatCSV(sport) + ") OR " +
					"     stsport8 in (" + StringUtil.formatCSV(sport) + ") OR " +
					"     stsport9 in (" + StringUtil.formatCSV(sport) + ")) ";

			if (!lunch.equals("")) queryString += "AND (stlunch in (" + StringUtil.formatCSV(lunch) + ")) ";
			if (orderBy.equals("Alpha Order")) queryString += "ORDER BY stlname, stfname, stmidname";
			else if (orderBy.equals("Grade Order")) queryString += "ORDER BY to_number(stgrade,'00'), stlname, stfname, stmidname";
			else if (orderBy.equals("Homeroom Order")) queryString += "ORDER BY sthomeroom, stlname, stfname, stmidname";
			else if (orderBy.equals("Counselor Order")) queryString += "ORDER BY stcounselor, stlname, stfname, stmidname";
			else queryString += "ORDER BY stlname, stfname, stmidname";
		}

		// call method with query
		getTestData(queryString, queryArgs);
	}

	public PamsData getData() {
		PamsData pd = new PamsData();
		pd.set_ROWS(rows);
		pd.set_HEADER(this.headers);
		String orderBy = StringUtil.scrub((String)this.param.get("order"));
		if (!this.rows.isEmpty() && orderBy.equals("Exceptionality Order")
				&& !((Vector)this.rows.elementAt(0)).elementAt(0).equals("messagePD")
				&& this.rows.size() > 1
				&& !((Vector)this.rows.elementAt(1)).elementAt(0).equals("messagePD"))
			pd.sortData(9);
		return pd;
	}

	public void getStudentData(int recnum) {
		String queryString = "SELECT * FROM STU0001 WHERE RECNUM = '" + recnum + "' ";
		if (recnum > 0)	this.getTestData(queryString);
	}

	public void getTestData (String sqlQuery) {
		getTestData(sqlQuery, new String[0]);
	}

	private void getTestData (String sqlQuery, String[] queryArgs) {
		if (debug()) System.out.println("getTestData(): " + sqlQuery);
		try {
			PreparedStatement pstmt = dLink.prepareStatement(sqlQuery,true);
			for (int i = 0; i < queryArgs.length; i++) pstmt.setString(i + 1, queryArgs[i]);
			ResultSet rs = pstmt.executeQuery();
			if (rs.last()) { // if there is at least one record
				rows = new Vector(1,1);
				Vector data = new Vector(1,1);
				stStudentRecord student;
				// get report type and prepare headers accordingly
				boolean highScore = (Boolean)param.get("testHigh");
				String testType = (String)param.get("testType");
				int testVal = getTestVal(testType);
				if (highScore) createHighHeaders(testType);
				else createHeaders(testType);

				if (!singleStudentOnly & !highScore) {
					// Leading row with the default test name and type selectors
					for (int ii = 0; ii < headers.size(); ii ++) {
						if (testVal == 0 || testVal == 1 || testVal == 2 || testVal == 6 || testVal == 9 || testVal == 10) {
							String head = headers.get(ii).toString();
							if (ii == 0) data.addElement(" ");
							else if (ii == 7) data.add(getTestName(0));
							else if (head.equals("REA Level")) data.add(readingType(""));
							else if (ii >= 13 && ii <= 16) data.add(achievementType(""));
							else data.addElement("");
						} else {
							if (ii == 0) data.addElement(" ");
							else if (ii == 7) data.add(getTestName(0));
							else data.addElement("");
						}
					}
					rows.addElement(data);
				}

				rs.beforeFirst();
				while (rs.next()) {
					student = new stStudentRecord(rs);
					if (highScore) buildHighRows(testType, student);
					else buildRows(testType, student);
				}
				// clean up
				rs.close();
				rs = null;
				pstmt.close();
				pstmt = null;
			}
		} catch (SQLException e) { System.out.println ("SQL Exception: " + e); }
	}

}

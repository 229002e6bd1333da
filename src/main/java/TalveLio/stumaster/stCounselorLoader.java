/*
 * Lists a district's students for one year so counselors can be assigned, and saves the edited
 * counselor values. getList builds one SELECT over stu0001, adding an IN clause for each optional
 * list supplied, and copies every row into a PamsData as trimmed strings. updateList walks the
 * edited rows and issues one UPDATE per row keyed by recnum. It finds the values by the column
 * names getList produces, "recnum" and "stcounselor", so the two must stay in step.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Vector;

public class stCounselorLoader {


	/**
	 * Returns null when year or district is missing. Otherwise it returns a PamsData that has no
	 * rows when nothing matches or the query fails.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		// returns all active students for a school and year
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		String sql;
		String _EMPTY = "''";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// Parse the parameters

		String year = "";
		String district = "";
		String schoolList = _EMPTY;
		String gradeList = _EMPTY;
		String ethnicList = _EMPTY;
		String genderList = _EMPTY;
		String counselorList = _EMPTY;
		try {
			// Year and district accept any object through toString, and single quotes are doubled
			// so the value stays inside its SQL literal.
			year = param.get("year").toString().replace("'", "''");
		} catch (Exception e) {
			System.out.println("stCounselorLoader.getList() Error: no year");
			return null; // year required
		}
		try {
			district = param.get("district").toString().replace("'", "''");
		} catch (Exception e) {
			System.out.println("stCounselorLoader.getList() Error: no district");
			return null; // district required
		}
		// Unlike the other lists, the school list is optional here: when it is absent, students
		// from every school in the district are returned.
		try {
			schoolList = StringUtil.formatCSV((String)param.get("school"));
		} catch (Exception e) {
			schoolList = _EMPTY;
		}
		try {
			gradeList = StringUtil.formatCSV((String)param.get("grades"));
		} catch (Exception e) {
			gradeList = _EMPTY;
		}
		try {
			ethnicList = StringUtil.formatCSV((String)param.get("ethnic"));
		} catch (Exception e) {
			ethnicList = _EMPTY;
		}
		try {
			genderList = StringUtil.formatCSV((String)param.get("gender"));
		} catch (Exception e) {
			genderList = _EMPTY;
		}
		try {
			counselorList = StringUtil.formatCSV((String)param.get("counselor"), false);
		} catch (Exception e) {
			counselorList = _EMPTY;
		}
		// The ethnic codes 0 to 5 become labels such as "2 Hispanic". Any other code yields NULL,
		// which the row copy turns into "". A student is treated as current when either the leave
		// code or the leave date is null.
		sql = "SELECT recnum, stsidno, BTRIM(COALESCE(stlname,'')) || ', ' || BTRIM(COALESCE(stfname,'')) || ' ' || " +
				"BTRIM(COALESCE(stmidname,'')) AS name, stgrade, stgender, " +
				"CASE WHEN (stethnic = '0') THEN '0 White' " +
				"WHEN (stethnic = '1') THEN '1 Black' " +
				"WHEN (stethnic = '2') THEN '2 Hispanic' " +
				"WHEN (stethnic = '3') THEN '3 Asian' " +
				"WHEN (stethnic = '4') THEN '4 Native' " +
				"WHEN (stethnic = '5') THEN '5 Pacific' END AS stethnic, " +
				"stcounselor, stschool " +
				"FROM stu0001 WHERE styear = '" + year + "' " +
				"AND stdistrict = '" + district + "' " +
				"AND (stlcode IS NULL OR stldate IS NULL) ";
		if (!schoolList.equals(_EMPTY))
			sql += "AND stschool IN (" + schoolList + ") ";
		if (!gradeList.equals(_EMPTY))
			sql += "AND stgrade IN (" + gradeList + ") ";
		if (!ethnicList.equals(_EMPTY))
			sql += "AND stethnic IN (" + ethnicList + ") ";
		if (!genderList.equals(_EMPTY))
			sql += "AND stgender IN (" + genderList + ") ";
		if (!counselorList.equals(_EMPTY))
			sql += "AND stcounselor IN (" + counselorList + ") ";

		sql += "ORDER BY name, stgrade, stsidno";

		//-----------------------------------------------------------------------------
		// Perform the query, store the data in the pamsdata and return to the servlet
		//-----------------------------------------------------------------------------
		try	{
			ResultSet rs = null;
			try	{
				miscLogFile.log("","stCounselorLoader","<SQL> "+sql);
				rs = dlink.executeQuery(sql, false);
				// last() only tests for a first row, and beforeFirst rewinds, so the result set
				// must be scrollable.
				if (rs.last()) {
					Vector headerV = new Vector(1,1);
					for(int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++){
						String col = rs.getMetaData().getColumnName(colIndex);
						col = (col == null)?"":col.trim();
						headerV.addElement(col);
					}
					pd.set_HEADER(headerV);
					rs.beforeFirst();
					int numCol = rs.getMetaData().getColumnCount();
					while (rs.next())	{
						Vector v = new Vector();
						for (int i = 0; i < numCol; i++) {
							String st = rs.getString(i + 1);
							// Nulls become empty strings, so every cell in the result is a trimmed
							// String.
							st = (st == null)?"":st.trim();
							v.add(st);
						}
						pd.addRow(v);
					}
				}
			}	catch (Exception e) {
				miscLogFile.logStackTrace("","stCounselorLoader"," <Error in resultset 1> ",e.getStackTrace());
			}
			rs.close();
		}	catch (Exception e) {
			miscLogFile.logStackTrace("","stCounselorLoader"," <Error in resultset 2> ",e.getStackTrace());
		}
		return pd;
	}

	public static PamsData updateList(Connection con, HashMap param, secAdd sa) {
		miscLogFile.log("","stCounselorLoader","---------------updateList---------------");
		PamsData updateRows = null;
		PCLDataLink dlinkU =new PCLDataLink(con);
		String recnumT = "";
		String pr00 = "";
		try	{
			updateRows = (PamsData)param.get("updatedata");
		}	catch (Exception e) {
			miscLogFile.logStackTrace("","stCounselorLoader"," <ERROR> Could not get the data to udpate: ",e.getStackTrace());
		}
		int recnumcolI = -1;

		try	{
			for(int cI = 0; cI<updateRows.getHeaderCount(); cI++){
				if(updateRows.getColumnName(cI).trim().equals("recnum")){
					recnumcolI = cI;
				}
			}
		} catch (Exception getcolpos) {
			getcolpos.printStackTrace();
		}

		try {
			updateRows.beforeFirst();
			while (updateRows.next()){
				// Column positions are looked up by name for every row. If either column is
				// absent, indexOf gives -1, get throws, and the loop ends after logging.
				int counIndex = (updateRows.get_HEADER()).indexOf("stcounselor");
				int recnumIndex = (updateRows.get_HEADER()).indexOf("recnum");
				pr00 = updateRows.getRow().get(counIndex).toString();
				recnumT = updateRows.getRow().get(recnumIndex).toString();
				if (recnumT == null)
					recnumT = "";
				recnumT = recnumT.trim();
				// Commas are removed and the value trimmed, then it is cut to 25 characters before
				// quotes are doubled. For example, "Smith, Ann" is stored as "Smith Ann".
				pr00 = pr00.replace(",","");
				if (pr00 == null)
					pr00 = "";
				pr00 = pr00.trim();
				int i = pr00.length();
				if(i > 25)pr00 = pr00.substring(0,25);
				// escape single quotes so the values stay inside their SQL literals
				pr00 = pr00.replace("'", "''");
				recnumT = recnumT.replace("'", "''");
				String uSql = "UPDATE stu0001 SET stcounselor = '" + pr00 + "' " +
						"WHERE recnum = '" + recnumT + "'";
				miscLogFile.log("","stCounselorLoader","<Counselor Update SQL>" + uSql);
				dlinkU.executeUpdate(uSql,true);
			}
		} catch (Exception e){
				miscLogFile.logStackTrace("","stCounselorLoader"," <ERROR> Could not get the data to udpate 2: ",e.getStackTrace());
		}
		miscLogFile.log("","stCounselorLoader","---------------updateList---------------");
		// Always returns null, whatever was written.
		return null;
	}
}

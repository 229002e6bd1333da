/*
 * Builds a student sport roster from stu0001 and writes edited sport codes back to it, both
 * through PCLDataLink. getList reads filters from the param map, appends one where clause per
 * filter that was supplied, runs the query, and copies each kept row into a PamsData whose header
 * is the result's column names. A program filter is not part of the SQL; it is checked row by row
 * with isInCodeStore. updateList takes rows shaped like getList's output and needs their recnum
 * and stsport0 to stsport7 columns to issue one update per row.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stSportLoader {
	/**
	 * year, district and school are required: if reading or formatting any of them throws, the
	 * method logs it and returns null before any query runs.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		isInCodeStore inPrograms = null;
		// Optional lists start as this two-quote SQL literal, and each filter below is added only
		// when its list no longer equals it. A missing parameter therefore means no restriction,
		// not a match on blank codes.
		String _EMPTY = "''";
		String year = "";
		String district = "";
		String schoolList = _EMPTY, gradeList = _EMPTY, sportList = _EMPTY, ethnicList = _EMPTY, genderList = _EMPTY, programList = _EMPTY, teamList = _EMPTY;
		Date asofDate = null;
		
		// collect the data ------------------------------
		// required field
		try {
			year = StringUtil.scrub((String) param.get("year"));
		} catch (Exception e) {
			System.out.println("stSportLoader.getList() Error: no year");
			return (null);
		}
		try {
			district = StringUtil.scrub((String) param.get("district"));
		} catch (Exception e) {
			System.out.println("stSportLoader.getList() Error: no district");
			return (null);
		}		
		try {
			schoolList = StringUtil.formatCSV((String)param.get("school"));
		} catch (Exception e) {
			System.out.println("stSportLoader.getList() Error: no school");
			return (null);
		}
		// From here on, a failure only prints a warning and leaves the field at its default, so
		// that filter is skipped.
		try {
			gradeList = StringUtil.formatCSV((String)param.get("grades"));
		} catch (Exception e) {
			System.out.println("stSportLoader.getList() Warning: no grades");
		}
		try {
			sportList = StringUtil.formatCSV((String)param.get("sport"));
		} catch (Exception e) {
			System.out.println("stSportLoader.getList() Warning: no sportCodes");
		}
		try {
			asofDate = (Date)param.get("asofdate");
		} catch (Exception e) {
			System.out.println("stSportLoader.getList() Warning: no asofDate");
		}
		try {
			ethnicList = StringUtil.formatCSV((String)param.get("ethnic"));
		} catch (Exception e) {
			System.out.println("stSportLoader.getList() Warning: no ethnicCodes");
		}
		try {
			genderList = StringUtil.formatCSV((String)param.get("gender"));
		} catch (Exception e) {
			System.out.println("stSportLoader.getList() Warning: no genderCodes");
		}
		try {
			programList = StringUtil.formatCSV((String)param.get("programs"));
		} catch (Exception e) {
			System.out.println("stSportLoader.getList() Warning: no programCodes");
		}
		try {
			teamList = StringUtil.formatCSV((String)param.get("team"), false);
		} catch (Exception e) {
			System.out.println("stSportLoader.getList() Warning: no teamCodes");
		}

		// database calls -----------------------------------
		String sql = "select btrim(stsidno) as stsidno, "+
		                    "coalesce(stlname,' ') || ',' || coalesce(stfname,' ') ||' '|| coalesce(stmidname,' ') " +
		                         "as name, " +
		                    "btrim(stgrade) as stgrade, " +
		                    "btrim(stsport0) as stsport0, " +
		                    "btrim(stsport1) as stsport1, " +
		                    "btrim(stsport2) as stsport2, " +
		                    "btrim(stsport3) as stsport3, " +
		                    "btrim(stsport4) as stsport4, " +
		                    "btrim(stsport5) as stsport5, " +
		                    "btrim(stsport6) as stsport6, " +
		                    "btrim(stsport7) as stsport7, " +
		                    "recnum " +
		             "from stu0001 "+
		             "where styear=" + "'" + year + "' " +
		                   "and stdistrict=" + "'" + district + "' " +
		                   "and stschool in(" + schoolList + ") ";
		if(!gradeList.equals(_EMPTY))
			 sql += "and stgrade in (" + gradeList + ") ";
		// A student matches when any one of the eight sport slots holds a listed code. The same
		// list is repeated for each column.
		if(!sportList.equals(_EMPTY))
			sql += "and (stsport0 in (" + sportList + ") or stsport1 in " +
			          "("+ sportList + ") or stsport2 in (" + sportList + ") " +
			          "or stsport3 in (" + sportList + ") or stsport4 in (" +
			          sportList + ") " + "or stsport5 in (" + sportList + ") or " +
			          "stsport6 in (" + sportList + ") " +
			          "or stsport7 in (" + sportList + ")) ";
		// The as-of date keeps students active on that day: leave date empty or after it, and
		// entry date empty or on or before it. A student who leaves exactly on the as-of date is
		// excluded.
		if(asofDate != null)
			sql += "and ((stldate is null or stldate > '" + sdf.format(asofDate) + "'::date) " +
			       "and (stedate is null or stedate <='" + sdf.format(asofDate) + "'::date)) ";
		if(!genderList.equals(_EMPTY))
			sql += "and stgender in (" + genderList + ") ";
		// When the formatted list begins with the blank literal, students with a null ethnic code
		// are matched as well as blank ones. Otherwise only the listed codes match. The team
		// filter below follows the same rule.
		if(!ethnicList.equals(_EMPTY) && ethnicList.startsWith(_EMPTY))
			sql += "and (stethnic in (" + ethnicList + ")  or stethnic is null) ";
		else if(!ethnicList.equals(_EMPTY))
			sql += "and stethnic in (" + ethnicList + ") ";
		if(!teamList.equals(_EMPTY) && teamList.startsWith(_EMPTY))
			sql += "and (stteam in (" + teamList + ")  or stteam is null) ";
		else if(!teamList.equals(_EMPTY))
			sql += "and stteam in (" + teamList + ") ";
		sql += "order by name";
		
		// execute SQL
		try {
			ResultSet rs = null;
			try{
				if(getDebug())System.out.println("<SQL sportList> " + sql);
				rs = dlink.executeQuery(sql, false);
				// last() both tests for an empty result and requires a scrollable ResultSet. With
				// no rows, pd is returned with neither header nor rows.
				if (rs.last()) {
					// The program lookup is built once, only when a program list was given. It is
					// needed by every row check in the loop.
					if(!programList.equals(_EMPTY))
						inPrograms = new isInCodeStore(asofDate, con, district, "PROGRAMS", programList);
					Vector headerV = new Vector(1,1);
					for (int colIdx = 1;colIdx <= rs.getMetaData().getColumnCount();colIdx++) {
						String col = rs.getMetaData().getColumnName(colIdx);
						col = (col == null)? "" : col.trim();
						headerV.addElement(col);
					}
					pd.set_HEADER(headerV);
					// The cursor was moved to the end by last(), so it must be rewound before
					// next() can visit every row.
					rs.beforeFirst();	// set cursor to start before first row
					int numCol = rs.getMetaData().getColumnCount();
					boolean use = true;
					while (rs.next()) {
						use = true;
						// Rows are dropped here rather than in SQL: a row is kept only if its
						// trimmed stsidno is in the given programs for the as-of date.
						if(!programList.equals(_EMPTY)){
							String sidno = StringUtil.scrub(rs.getString("stsidno"));
							if(!inPrograms.isInCodeStore(sidno))
								use = false;
						}
						if(use){
							Vector v = new Vector();
							for (int i=0;i < numCol;i++) {
								String st = rs.getString(i + 1);
								// Null columns become empty strings, so every row holds exactly
								// numCol trimmed strings in header order.
								st = (st == null ? "" : st.trim());
								v.add(st);
							}
							pd.addRow(v);
						}
					}
				}
			}catch(Exception e){ e.printStackTrace();}
		    rs.close();
		} catch (Exception e) { e.printStackTrace();}
		return (pd);
	}
	
	/**
	 * updates the sport codes of the rows
	 * passed in the "updatedata" parameter as PamsData
	 * @return returns null... updates records.
	 */
	public static PamsData updateList(Connection con, HashMap param, secAdd sa) {
		// Each row's update is sent as it is read. If a row fails, the loop stops, but rows
		// processed before it have already been sent. The method always returns null.
		if(getDebug()) System.out.println("---------------updateList---------------");
		String _EMPTY = "''";

		PamsData updateRows = null;
		int startPos = 3;
		int numCol = 12;
		String[] stsport = new String[numCol];
		String recnum = "";
		PCLDataLink dlink = new PCLDataLink(con);

		try {
			updateRows = (PamsData)param.get("updatedata");
		} catch (Exception e) {
			System.out.println("<ERROR> Could not get the data to udpate:" +
			                   e.getMessage());
			e.printStackTrace();
		}
		try{
			updateRows.beforeFirst();
			while(updateRows.next()){
				recnum = StringUtil.scrub(updateRows.getString("recnum"));
				// Only the first eight array slots are filled and used, matching the columns
				// stsport0 to stsport7. A null from scrub would be written as the text null inside
				// the quotes.
				for(int sportIdx=0; sportIdx < 8; sportIdx++){
					stsport[sportIdx] = StringUtil.scrub(updateRows.getString("stsport" + sportIdx));
				}
				String sql = "update stu0001 set " +
				                  "stsport0='" + stsport[0] + "'," +
				                  "stsport1='" + stsport[1] + "'," +
				                  "stsport2='" + stsport[2] + "'," +
				                "stsport3='" + stsport[3] + "'," +
				                  "stsport4='" + stsport[4] + "'," +
				                  "stsport5='" + stsport[5] + "'," +
				                "stsport6='" + stsport[6] + "'," +
				                  "stsport7='" + stsport[7] + "' " +
				             "where recnum ='" + recnum + "'";
				if(getDebug())System.out.println(sql);
				dlink.executeUpdate(sql, true);
			}
		}catch(Exception e){e.printStackTrace();}
		if(getDebug()) System.out.println("---------------updateList---------------");
		return (null);
	}
	/**
	 * Always false, so every debug print in this class is off. Returning true logs the generated
	 * SQL and the update markers.
	 */
	private static boolean getDebug() {
		return(false);
	}
}

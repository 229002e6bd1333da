/*
 * Builds a permissions report: one row per student in a year and district, with the stuadd
 * permission columns shown as Y or N. Rows can be narrowed by school, grade, gender, ethnicity and
 * an enrollment date window in SQL, then by club, sport and program membership in Java. After the
 * query, a first pass gathers all matching student ids so each isInCodeStore is built once. A
 * second pass keeps only students found in every requested store and normalizes their values.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stPermListLogic
	{
	/**
	 * The header and rows come straight from the query's column metadata, so their order follows
	 * the SELECT list.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa)
		{
		PamsData pd                    = new PamsData();
		PCLDataLink dlink                = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The sentinel "''" means no filter was given. Each list is compared with it before adding
		// SQL or membership checks.
		final String _EMPTY = "''";

		String year = "";
		String dist = "";

		//comma separated list of values
		String schList = _EMPTY;
		String gradeList = _EMPTY;
		String ethList = _EMPTY;
		String gendList = _EMPTY;
		String clubList = _EMPTY;
		String sportList = _EMPTY;
		String progList = _EMPTY;

		Date asofDate = null;

		isInCodeStore inClubs = null;
		isInCodeStore inSports = null;
		isInCodeStore inPrograms = null;

		// A missing or unreadable year or district falls back to the current year or district from
		// the secAdd.
		try {year = param.get("year").toString();} 					 catch (Exception nsfe){year = sa.getCurrentYear();}
		try {dist = param.get("district").toString();} 				 catch (Exception nsfe){dist = sa.getDistrict();}
		try {schList = StringUtil.formatCSV((String)param.get("school"));} 	 catch (Exception nsfe){schList = _EMPTY;}
		try {gradeList = StringUtil.formatCSV((String)param.get("grades"));}  catch (Exception nsfe){gradeList = _EMPTY;}
		try {gendList = StringUtil.formatCSV((String)param.get("gender"));}   catch (Exception nsfe){gendList = _EMPTY;}
		try {ethList = StringUtil.formatCSV((String)param.get("ethnic"));} 	 catch (Exception nsfe){ethList = _EMPTY;}
		try {clubList = StringUtil.formatCSV((String)param.get("club"));}     catch (Exception nsfe){clubList = _EMPTY;}
		try {sportList = StringUtil.formatCSV((String)param.get("sport"));}   catch (Exception nsfe){sportList = _EMPTY;}
		try {progList = StringUtil.formatCSV((String)param.get("programs"));} catch (Exception nsfe){progList = _EMPTY;}

		// A missing key gives null, because casting null does not throw, and the date window is
		// then skipped. Only a non-Date value throws, and that falls back to the current date.
		try {asofDate = (Date)param.get("asofdate");} 				 	 catch (Exception nsfe){asofDate = new Date(); }

		String sql       = "SELECT stschool, stlname, stfname, stsidno, stgrade, " +
						   "saperm_photo_vt, saperm_test_eva, saperm_lv_w, sanon_invasive_r, saperm_acces_in, " +
						   "stoptout, saperm_emer_r, saperm_dorm_med, saperm_vision_ex, saperm_dental_e, " +
						   "saperm_tb_test, sasecparperm, saotcpermission, sabustransclinic, saacceptableuse, " +
						   "stuadd.recnum AS sarecnum, stu0001.recnum AS strecnum ";

		// The outer join keeps students with no stuadd row. Their permission columns come back
		// null and later print as N.
		sql += "FROM stu0001 LEFT OUTER JOIN stuadd ON (sasidno = stsidno AND sadistrict = stdistrict) ";

		sql += "WHERE styear=? AND stdistrict=? ";

		// Each list is spliced into an IN clause only when the caller supplied it.
		if (!schList.equals(_EMPTY))    sql += "AND stschool IN("+schList+") ";
		if (!gradeList.equals(_EMPTY))  sql += "AND stgrade IN ("+gradeList+") ";
		if (!gendList.equals(_EMPTY))  	sql += "AND stgender IN ("+gendList+") ";
		if (!ethList.equals(_EMPTY))  	sql += "AND stethnic IN ("+ethList+") ";

		if (asofDate != null)
			{
			// The as-of date is spliced in as yyyy-MM-dd. A student is included if stedate is
			// empty or on or before that day, and stldate is empty or on or after it.
			sql += "AND ((stldate IS NULL OR stldate >= '"+sdf.format(asofDate)+"'::date) ";
			sql += "AND (stedate IS NULL OR stedate <='"+sdf.format(asofDate)+"'::date)) ";
			}

		sql += "ORDER BY stschool, stlname, stfname, stsidno";

		ResultSet rs = null;
		String sidnos = "";
		try
			{
			PreparedStatement prst = dlink.prepareStatement(sql,false);
			prst.setString(1, year);
			prst.setString(2, dist);
			rs = prst.executeQuery();

			// last() is used to test for rows. The header is then built from column names,
			// including the sarecnum and strecnum aliases.
			if (rs.last())
				{
				Vector headerV = new Vector(1,1);
				for (int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++)
					{
					String col = rs.getMetaData().getColumnName(colIndex);
					col = col==null?"":col.trim();
					headerV.addElement(col);
					}

				int numCol = rs.getMetaData().getColumnCount();

				pd.set_HEADER(headerV);
				rs.beforeFirst();

				// The first pass collects every student id into a comma-separated list for the
				// membership lookups.
				while(rs.next())
					{
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					sidnos += sidno+",";
					}

				// This removes the trailing comma, so "A,B," becomes "A,B".
				if (sidnos.length()>=0)
					{
					sidnos = sidnos.substring(0, sidnos.length()-1);
					}

				// Each store is built once for the whole id list, and only when its filter was
				// requested. Later isInCodeStore calls depend on this.
				if (!clubList.equals(_EMPTY))
					inClubs = new isInCodeStore(asofDate, con, dist, "CLUBS", clubList, sidnos);

				if (!sportList.equals(_EMPTY))
					inSports = new isInCodeStore(asofDate, con, dist, "SPORTS", sportList, sidnos);

				if (!progList.equals(_EMPTY))
					inPrograms = new isInCodeStore(asofDate, con, dist, "PROGRAMS", progList, sidnos);

				rs.beforeFirst();

				while(rs.next())
					{
					boolean use = true;

					String sidno = StringUtil.scrub(rs.getString("stsidno"));

					// The membership filters combine with AND. A student requested by club and
					// sport must be in both to be kept.
					if (!clubList.equals(_EMPTY))
						{
						if (!inClubs.isInCodeStore(sidno))
							{
							use = false;
							}
						}

					if (!sportList.equals(_EMPTY))
						{
						if (!inSports.isInCodeStore(sidno))
							{
							use = false;
							}
						}

					if (!progList.equals(_EMPTY))
						{
						if (!inPrograms.isInCodeStore(sidno))
							{
							use = false;
							}
						}

					if (use)
						{
						Vector v = new Vector();
						for (int i = 0; i<numCol; i++)
							{
							String st = rs.getString(i+1);
							st = st==null?"":st.trim();

							// Null, empty and "f" become "N", and "t" becomes "Y". The exception
							// is sarecnum, which stays blank, so a student without a stuadd row
							// shows an empty sarecnum rather than N.
							if (st.equals("f") || st.equals(""))
								{
								if (!rs.getMetaData().getColumnName(i+1).equals("sarecnum"))
									st = "N";
								}
							else if (st.equals("t"))
								st = "Y";

							v.add(st);
							}
						pd.addRow(v);
						}
					}
				}
			}
		catch (Exception ex)
			{
			// Any failure is logged with the SQL text, and pd is returned with whatever rows were
			// added before the error.
			miscLogFile.logStackTrace(sa.getUserName(), "<stPermListLogic> sql =", sql, ex.getStackTrace());
			}

		return pd;
		}
	}

package TalveLio.stumaster;
import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class webStuMaster {
	public static PamsData searchData(final Connection con,
			final HashMap param, final secAdd sa) {
		final PCLDataLink dlink = new PCLDataLink(con);
		final PamsData returnData = new PamsData();

		// Single quotes are doubled so the values stay inside their SQL literals
		final String year = param.get("year") == null ? null
				: ((String) param.get("year")).replace("'", "''");
		final String district = param.get("district") == null ? null
				: ((String) param.get("district")).replace("'", "''");
		final String school = param.get("school") == null ? null
				: ((String) param.get("school")).replace("'", "''");
		String search = (String) param.get("search");
		String grades = StringUtil.scrub((String) param.get("grades"));
		grades = StringUtil.formatCSV(grades);
		boolean activeOnly = false;
		try {
			activeOnly = (Boolean) param.get("active");
		} catch (final Exception e) {
			e.printStackTrace();
		}

		final String originalSearch = search;
		search = (search != null ? search.trim() : "");
		search = search.toUpperCase();
		search = search.replace("'", "''");

		String sql = "select styear,stlname,stfname,stmidname,stsuffix,stbirthdate,sthomeroom,stsidno,stssn,stschool,"
				+ "'('"
				+ " || coalesce(sthphone,'') || ') '"
				+ " || case when length(sthphone1) = 7 then substring(sthphone1,0,4) || '-' || substring(sthphone1,4,7) else sthphone1 end as sthphone,"
				+ "'('"
				+ " || coalesce(ststucellph,'') || ') '"
				+ " || case when length(ststucellph1) = 7 then substring(ststucellph1,0,4) || '-' || substring(ststucellph1,4,7) else ststucellph1 end as ststucell,stglname,stgfname,stgmidname,"
				+ "'('"
				+ " ||coalesce(stghomeph,'') || ') '|| case when length(stghomeph1) = 7 then substring(stghomeph1,0,4) || '-' || substring(stghomeph1,4,7) else stghomeph1 end as stghomeph,"
				+ "'('"
				+ " ||coalesce(stgworkph,'') || ') '|| case when length(stgworkph1) = 7 then substring(stgworkph1,0,4) || '-' || substring(stgworkph1,4,7) else stgworkph1 end as stgworkph,"
				+ "'('"
				+ " ||coalesce(stgcellph,'') || ') '|| case when length(stgcellph1) = 7 then substring(stgcellph1,0,4) || '-' || substring(stgcellph1,4,7) else stgcellph1 end as stgcellph,stflname,stffname,stfmidname,"
				+ "'('"
				+ " ||coalesce(stfhomeph,'') || ') '|| case when length(stfhomeph1) = 7 then substring(stfhomeph1,0,4) || '-' || substring(stfhomeph1,4,7) else stfhomeph1 end as stfhomeph,"
				+ "'('"
				+ " ||coalesce(stfworkph,'') || ') '|| case when length(stfworkph1) = 7 then substring(stfworkph1,0,4) || '-' || substring(stfworkph1,4,7) else stfworkph1 end as stfworkph,"
				+ "'('"
				+ " ||coalesce(stfcellph,'') || ') '|| case when length(stfcellph1) = 7 then substring(stfcellph1,0,4) || '-' || substring(stfcellph1,4,7) else stfcellph1 end as stfcellph,stmlname,stmfname,stmmidname,"
				+ "'('"
				+ " ||coalesce(stmhomeph,'') || ') '|| case when length(stmhomeph1) = 7 then substring(stmhomeph1,0,4) || '-' || substring(stmhomeph1,4,7) else stmhomeph1 end as stmhomeph,"
				+ "'('"
				+ " ||coalesce(stmworkph,'') || ') '|| case when length(stmworkph1) = 7 then substring(stmworkph1,0,4) || '-' || substring(stmworkph1,4,7) else stmworkph1 end as stmworkph,"
				+ "'('"
				+ " ||coalesce(stmcellph,'') || ') '|| case when length(stmcellph1) = 7 then substring(stmcellph1,0,4) || '-' || substring(stmcellph1,4,7) else stmcellph1 end as stmcellph,"
				+ "'('"
				+ " ||coalesce(stecellph,'') || ') '|| case when length(stecellph1) = 7 then substring(stecellph1,0,4) || '-' || substring(stecellph1,4,7) else stecellph1 end as stecellph,"
				+ "'('"
				+ " ||coalesce(steworkph,'') || ') '|| case when length(steworkph1) = 7 then substring(steworkph1,0,4) || '-' || substring(steworkph1,4,7) else steworkph1 end as steworkph,"
				+ "'('"
				+ " ||coalesce(stehomeph,'') || ') '|| case when length(stehomeph1) = 7 then substring(stehomeph1,0,4) || '-' || substring(stehomeph1,4,7) else stehomeph1 end as stehomeph,"
				+ " coalesce(ststuemail,'') as ststuemail, "
				+ " coalesce(stgemail,'') as stgemail, "
				+ " coalesce(stfemail,'') as stfemail, "
				+ " coalesce(stmemail,'') as stmemail,"
				+ " stgrade,ststateid,recnum"
				+ " from stu0001 where stdistrict = '" + district + "' ";

		if (!year.equals("ALL"))
			sql += " and styear = '" + year + "'";
		if (!school.equals("700") && year.equals("ALL"))
			sql += " and ( stschool = '"
					+ school
					+ "' or ( stsidno in (select distinct scsidno from schedprd,resource where scyear=reyear "
					+ "and scdistrict=redistrict and redistrict='" + district
					+ "' and scschool = reschool and revocdistrict='"
					+ district + "' " + "and revocschool in ('" + school
					+ "') and resection = scsec and resection in (select distinct resection from resource where "
					+ "redistrict='" + district + "' and reschool in ('"
					+ school + "') and reisremote = true)))) ";
		if (!school.equals("700") && !year.equals("ALL"))
			sql += " and ( stschool = '"
					+ school
					+ "' or ( styear='"
					+ year
					+ "' and stsidno in (select distinct scsidno from schedprd,resource where scyear=reyear and reyear='"
					+ year + "' "
					+ "and scdistrict=redistrict and redistrict='" + district
					+ "' and scschool = reschool and revocdistrict='"
					+ district + "' " + "and revocschool in ('" + school
					+ "') and resection = scsec and resection in (select distinct resection from resource where reyear='"
					+ year + "' and redistrict='" + district + "' and "
					+ "reschool in ('" + school + "') and reisremote = true)))) ";
		if (!grades.equals("''"))
			sql += " and stgrade in (" + grades + ") ";
		if (activeOnly)
			sql += " and stlcode is null ";

		final String storesql = sql;

		if (search.contains(",")) {
			String lname = search
					.substring(0, search.indexOf(","));
			lname = (lname != null ? lname.trim() : "");
			String fname = search.substring(search.indexOf(",") + 1, search
					.length());
			fname = (fname != null ? fname.trim() : "");

			sql += "and (";
			sql += "(stlname like '%" + lname + "%' and stfname like '%"
					+ fname + "%')";
			sql += " or (stglname like '%" + lname + "%' and stgfname like '%"
					+ fname + "%')";
			sql += " or (stflname like '%" + lname + "%' and stffname like '%"
					+ fname + "%')";
			sql += " or (stmlname like '%" + lname + "%' and stmfname like '%"
					+ fname + "%')";
			sql += ") ";
		} else if (search.contains(" ")) {
			String fname = search
					.substring(0, search.indexOf(" "));
			fname = (fname != null ? fname.trim() : "");
			String lname = search.substring(search.indexOf(" ") + 1, search
					.length());
			lname = (lname != null ? lname.trim() : "");
			String search2 = search.replaceAll(" ", "");
			search2 = search2.replace('(', ' ');
			search2 = search2.replace(')', ' ');
			search2 = search2.replaceAll("-", "");
			search2 = search2.trim();

			sql += "and (";
			sql += "(stlname like '%" + lname + "%' and stfname like '%"
					+ fname + "%')";
			sql += " or (stglname like '%" + lname + "%' and stgfname like '%"
					+ fname + "%')";
			sql += " or (stflname like '%" + lname + "%' and stffname like '%"
					+ fname + "%')";
			sql += " or (stmlname like '%" + lname + "%' and stmfname like '%"
					+ fname + "%')";

			sql += " or coalesce(sthphone,'') || coalesce(sthphone1,'') like '%"
					+ search2 + "%' or sthphone1 like '%" + search2 + "%'";
			sql += " or coalesce(ststucellph,'') || coalesce(ststucellph1,'') like '%"
					+ search2
					+ "%' or ststucellph1 like '%"
					+ search2
					+ "%'";
			sql += " or coalesce(stghomeph,'') || coalesce(stghomeph1,'') like '%"
					+ search2 + "%' or stghomeph1 like '%" + search2 + "%'";
			sql += " or coalesce(stgworkph,'') || coalesce(stgworkph1,'') like '%"
					+ search2 + "%' or stgworkph1 like '%" + search2 + "%'";
			sql += " or coalesce(stgcellph,'') || coalesce(stgcellph1,'') like '%"
					+ search2 + "%' or stgcellph1 like '%" + search2 + "%'";
			sql += " or coalesce(stfhomeph,'') || coalesce(stfhomeph1,'') like '%"
					+ search2 + "%' or stfhomeph1 like '%" + search2 + "%'";
			sql += " or coalesce(stfworkph,'') || coalesce(stfworkph1,'') like '%"
					+ search2 + "%' or stfworkph1 like '%" + search2 + "%'";
			sql += " or coalesce(stfcellph,'') || coalesce(stfcellph1,'') like '%"
					+ search2 + "%' or stfcellph1 like '%" + search2 + "%'";
			sql += " or coalesce(stmhomeph,'') || coalesce(stmhomeph1,'') like '%"
					+ search2 + "%' or stmhomeph1 like '%" + search2 + "%'";
			sql += " or coalesce(stmworkph,'') || coalesce(stmworkph1,'') like '%"
					+ search2 + "%' or stmworkph1 like '%" + search2 + "%'";
			sql += " or coalesce(stmcellph,'') || coalesce(stmcellph1,'') like '%"
					+ search2 + "%' or stmcellph1 like '%" + search2 + "%'";
			sql += " or coalesce(stecellph,'') || coalesce(stecellph1,'') like '%"
					+ search2 + "%' or stecellph1 like '%" + search2 + "%'";
			sql += " or coalesce(steworkph,'') || coalesce(steworkph1,'') like '%"
					+ search2 + "%' or steworkph1 like '%" + search2 + "%'";
			sql += " or coalesce(stehomeph,'') || coalesce(stehomeph1,'') like '%"
					+ search2 + "%' or stehomeph1 like '%" + search2 + "%'";

			sql += ")";
		} else {
			search = search.replace('(', ' ');
			search = search.replace(')', ' ');
			search = search.replaceAll("-", "");
			search = search.trim();

			sql += "and (";
			sql += "stlname like '%" + search + "%'";
			sql += " or stfname like '%" + search + "%'";
			sql += " or stsidno like '%" + search + "%'";
			sql += " or stssn like '%" + search + "%'";
			sql += " or stinterfaceid like '%" + search + "%'";
			sql += " or ststateid like '%" + search + "%'";
			sql += " or stglname like '%" + search + "%'";
			sql += " or stgfname like '%" + search + "%'";
			sql += " or stflname like '%" + search + "%'";
			sql += " or stffname like '%" + search + "%'";
			sql += " or stmlname like '%" + search + "%'";
			sql += " or stmfname like '%" + search + "%'";
			sql += " or ststuemail like '%" + search + "%'";
			sql += " or upper(stgemail) like '%" + search + "%'";
			sql += " or upper(stfemail) like '%" + search + "%'";
			sql += " or upper(stmemail) like '%" + search + "%'";
			sql += " or coalesce(sthphone,'') || coalesce(sthphone1,'') like '%"
					+ search + "%' or sthphone1 like '%" + search + "%'";
			sql += " or coalesce(ststucellph,'') || coalesce(ststucellph1,'') like '%"
					+ search
					+ "%' or ststucellph1 like '%"
					+ search
					+ "%'";
			sql += " or coalesce(stghomeph,'') || coalesce(stghomeph1,'') like '%"
					+ search + "%' or stghomeph1 like '%" + search + "%'";
			sql += " or coalesce(stgworkph,'') || coalesce(stgworkph1,'') like '%"
					+ search + "%' or stgworkph1 like '%" + search + "%'";
			sql += " or coalesce(stgcellph,'') || coalesce(stgcellph1,'') like '%"
					+ search + "%' or stgcellph1 like '%" + search + "%'";
			sql += " or coalesce(stfhomeph,'') || coalesce(stfhomeph1,'') like '%"
					+ search + "%' or stfhomeph1 like '%" + search + "%'";
			sql += " or coalesce(stfworkph,'') || coalesce(stfworkph1,'') like '%"
					+ search + "%' or stfworkph1 like '%" + search + "%'";
			sql += " or coalesce(stfcellph,'') || coalesce(stfcellph1,'') like '%"
					+ search + "%' or stfcellph1 like '%" + search + "%'";
			sql += " or coalesce(stmhomeph,'') || coalesce(stmhomeph1,'') like '%"
					+ search + "%' or stmhomeph1 like '%" + search + "%'";
			sql += " or coalesce(stmworkph,'') || coalesce(stmworkph1,'') like '%"
					+ search + "%' or stmworkph1 like '%" + search + "%'";
			sql += " or coalesce(stmcellph,'') || coalesce(stmcellph1,'') like '%"
					+ search + "%' or stmcellph1 like '%" + search + "%'";
			sql += " or coalesce(stecellph,'') || coalesce(stecellph1,'') like '%"
					+ search + "%' or stecellph1 like '%" + search + "%'";
			sql += " or coalesce(steworkph,'') || coalesce(steworkph1,'') like '%"
					+ search + "%' or steworkph1 like '%" + search + "%'";
			sql += " or coalesce(stehomeph,'') || coalesce(stehomeph1,'') like '%"
					+ search + "%' or stehomeph1 like '%" + search + "%'";
			sql += ")";
		}
		sql += " order by stlname, stfname, stmidname, stedate desc, stldate, styear desc";

		try {
			final ResultSet rs = dlink.executeQuery(sql);
			final Vector headerV = new Vector(1, 1);

			// Then put the header in
			if (rs.first()) {
				for (int col = 0; col < rs.getMetaData().getColumnCount(); col++)
					headerV.addElement(rs.getMetaData().getColumnName(col + 1));
				returnData.set_HEADER(headerV);
			}

			// Then well get the data..
			rs.beforeFirst();
			while (rs.next()) {
				// One Record
				final Vector rowV = new Vector(1, 1);

				// Fill in the data
				for (int col = 0; col < rs.getMetaData().getColumnCount(); col++) {
					String data = StringUtil.scrub(rs.getString(col + 1));
					String searchField = data;
					searchField = searchField.replace('(', ' ');
					searchField = searchField.replace(')', ' ');
					searchField = searchField.replaceAll("-", "");
					searchField = searchField.trim();
					if (data.equals("()"))
						data = "";
					if (searchField.contains(search)
							|| search.contains(searchField))
						data = "<b>" + data + "</b>";
					searchField = searchField.replaceAll(" ", "");
					searchField = searchField.trim();
					if (searchField.contains(search)
							|| search.contains(searchField))
						data = "<b>" + data + "</b>";
					rowV.addElement(data);
				}
				returnData.addRow(rowV);
			}

		} catch (final Exception e) {
			e.printStackTrace();
		}

		// Second search, treating the search text as a birthdate
		try {
			sql = storesql;
			sql += " and stbirthdate = '" + search + "'";
			final ResultSet rs = dlink.executeQuery(sql);
			final Vector headerV = new Vector(1, 1);

			// Then put the header in
			if (rs.first()) {
				for (int col = 0; col < rs.getMetaData().getColumnCount(); col++)
					headerV.addElement(rs.getMetaData().getColumnName(col + 1));
				returnData.set_HEADER(headerV);
			}

			// Then well get the data..
			rs.beforeFirst();
			while (rs.next()) {
				// One Record
				final Vector rowV = new Vector(1, 1);

				// Fill in the data
				for (int col = 0; col < rs.getMetaData().getColumnCount(); col++) {
					String data = StringUtil.scrub(rs.getString(col + 1));
					final String columnName = rs.getMetaData().getColumnName(
							col + 1);
					if (columnName.equals("stbirthdate")) {
						Date testDate = new Date();
						testDate.setTime(rs.getDate(columnName).getTime());
						Date searchDate = new Date();
						try {
							final SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							searchDate = sdf.parse(originalSearch);
							if (searchDate.equals(testDate))
								data = "<b>" + data + "</b>";
						} catch (final Exception e) {
						}
						try {
							final SimpleDateFormat sdf = new SimpleDateFormat(
									"MM/dd/yyyy");
							searchDate = sdf.parse(search);
							if (searchDate.equals(testDate))
								data = "<b>" + data + "</b>";
						} catch (final Exception e) {
							e.printStackTrace();
						}
					}
					rowV.addElement(data);
				}
				returnData.addRow(rowV);
			}

		} catch (final Exception e) {
		}

		return returnData;

	}

	public static HashMap getBDLine(final HashMap param, final secAdd sa) {
		final HashMap BDLine = new HashMap();

		final SimpleDateFormat sdfSQL = new SimpleDateFormat("yyyy-MM-dd");
		final SimpleDateFormat sdfMDY = new SimpleDateFormat("MM/dd/yyyy");
		final SimpleDateFormat sdfDMY = new SimpleDateFormat("dd/MM/yyyy");

		try {
			final String birthdate = (String) param.get("stbirthdate");
			final java.util.Date bdate = sdfSQL.parse(birthdate);

			// Get the Country code from the secAdd Class
			if (sa.getCountry().equals("US")) {
				BDLine.put("stbirthdate", sdfMDY.format(bdate));
				final PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
				BDLine.put("stage", ageCalc.getAge() + "");
			} else {
				DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM,
						new Locale("th", "th"));
				final String nonUS = df.format(bdate);
				BDLine.put("staltbdate", nonUS);
				BDLine.put("stbirthdate", sdfDMY.format(bdate));
				final PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
				BDLine.put("stage", ageCalc.getAge() + "");
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return BDLine;
	}

}

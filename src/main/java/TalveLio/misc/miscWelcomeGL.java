/*
 * Supplies the data and settings for two JFreeChart welcome-page charts: a 3D pie of current
 * students by ethnic code and a 3D bar of current students by grade. For each chart, the *HM
 * method returns a map of chart settings and the *Header method names the columns. The *PD method
 * runs a grouped count query and fills a PamsData under those column names. The *Data method then
 * reads that PamsData into a JFreeChart dataset, so it must be given the output of the matching
 * *PD method.
 */
package TalveLio.misc;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;

public class miscWelcomeGL {

	/**
	 * The argument is ignored and nothing is stored, because every member of the class is static.
	 */
	public miscWelcomeGL(String type) {

	}

	public static HashMap getEthnicHM() {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
		HashMap param = new HashMap();
		param.put("type", "pie3d");
		param.put("chartProgram", 1);
		param.put("chartType", 1);
		// The title ends with today's date in MM/dd/yy form, computed on each call.
		param.put("chartTitle", "Ethnic Breakdown as of " + sdf.format(new Date()));
		return param;
	}

	public static Vector getEthnicHeader() {
		Vector v = new Vector();
		v.add("ethnic");
		v.add("count");
		return v;
	}

	public static PamsData getEthnicPD(Connection conn, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(conn);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The query counts students of the current year whose stldate is null or later than today,
		// formatted yyyy-MM-dd. A school of 700 or a district of 900 adds no filter, so the count
		// then spans every school or district.
		String sql = "select stethnic, count(1) as count from stu0001 where styear='" + sa.getCurrentYear() + "' " +
				" and (stldate is null or stldate >'" + sdf.format(new Date()) + "')";
				if(!sa.getSchool().equals("700")){
					sql += " and stschool='"+sa.getSchool()+"'";
				}
				if(!sa.getDistrict().equals("900")){
					sql += " and stdistrict='"+sa.getDistrict()+"'";
				}
				sql += " group by stethnic order by stethnic";
		manReader mmt = new manReader();
		PamsData pd = new PamsData();
		pd.set_HEADER(getEthnicHeader());
		Vector dataV = new Vector();
		try {
			ResultSet rs = dlink.executeQuery(sql);
			// first() checks for at least one row before beforeFirst() rewinds for the loop, which
			// needs a scrollable result set. On an empty result the PamsData has its header and no
			// rows.
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					Vector rowV = new Vector();
					// The ethnic code is replaced by its description from manReader's ethnic2010
					// table, so both the pie slices and the PamsData rows are keyed by that
					// description.
					rowV.add(mmt.getDescription("ethnic2010", StringUtil.scrub(rs.getString("stethnic"))));
					rowV.add(StringUtil.scrub(rs.getString("count")));
					dataV.add(rowV);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		pd.set_ROWS(dataV);
		return pd;
	}

	public static DefaultPieDataset getEthnicData(PamsData pd) {
		DefaultPieDataset dataset = new DefaultPieDataset();
		try {
			if (pd.first()) {
				pd.beforeFirst();
				while (pd.next()) {
					// Each row becomes a slice whose count string is parsed as a Double. A
					// non-numeric count throws, is caught below, and leaves only the slices added
					// so far. A repeated description replaces the earlier slice's value.
					dataset.setValue(pd.getString("ethnic"), new Double(StringUtil.scrub(pd.getString("count"))));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataset;
	}
	
	public static HashMap getEnrollHM() {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
		HashMap param = new HashMap();
		param.put("type", "bar3d");
		param.put("chartType", 4);
		param.put("chartProgram", 0);
		param.put("chartTitle", "Enrollment by grade as of " + sdf.format(new Date()));
		param.put("barDomainAxisLabel", "Grade Level");
		param.put("barRangeAxisLabel", "Number Enrolled");
		// The orientation is stored as the enum's string form, not as the PlotOrientation object.
		param.put("barOrientation", PlotOrientation.VERTICAL.toString());
		param.put("barIncludeLegend", true);
		param.put("barIncludeTooltips", true);
		param.put("barIncludeURLS", false);
		return param;
	}
	
	public static Vector getEnrollHeader() {
		Vector v = new Vector();
		v.add("stgrade");
		v.add("count");
		return v;
	}
	
	public static PamsData getEnrollPD(Connection conn, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(conn);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// count(1) has no alias, so PostgreSQL labels it count, which is the name the loop reads.
		// The filters and the empty-result handling are the same as in getEthnicPD.
		String sql = "select stgrade::int4,count(1) from stu0001 where styear='" + sa.getCurrentYear() + "'" +
				" and (stldate is null or stldate >'" + sdf.format(new Date()) + "')";
				if(!sa.getSchool().equals("700")){
					sql += " and stschool='"+sa.getSchool()+"'";
				}
				if(!sa.getDistrict().equals("900")){
					sql += " and stdistrict='"+sa.getDistrict()+"'";
				}
				sql += " group by stgrade order by stgrade";
		PamsData pd = new PamsData();
		pd.set_HEADER(getEnrollHeader());
		Vector dataV = new Vector();
		try {
			System.out.println("<welcome> " + sql);
			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					Vector rowV = new Vector();
					rowV.add(StringUtil.scrub(rs.getString("stgrade")));
					rowV.add(StringUtil.scrub(rs.getString("count")));
					dataV.add(rowV);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		pd.set_ROWS(dataV);
		System.out.println("EnrollPD pd size: " + pd.getRowCount());
		return pd;
	}
	
	public static DefaultCategoryDataset getEnrollData(PamsData pd) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		try {
			if (pd.first()) {
				System.out.println("EnrollData pd size: " + pd.getRowCount());
				pd.beforeFirst();
				while (pd.next()) {
					// Each grade becomes its own row key within the single column "Grade Level".
					// For example, rows (9, 120) and (10, 110) give two bars in one group, each
					// with its own legend entry.
					dataset.addValue(new Double(StringUtil.scrub(pd.getString("count"))), 
							StringUtil.scrub(pd.getString("stgrade")), "Grade Level");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataset;
	}
}

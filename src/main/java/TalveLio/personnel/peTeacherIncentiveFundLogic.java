/*
 * Lists, for a district, year and set of schools, each teacher's distinct courses with a count of
 * their sections, as seven string columns in a PamsData. getData assembles one SQL string from
 * escaped parameters, narrowing by state course or transcript group and optionally by final
 * weight, then copies result rows in header order. Query failures are printed and leave whatever
 * rows were already read; parameter problems throw before the query runs.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class peTeacherIncentiveFundLogic {

	public static PamsData getData(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		String year = escapeSql((String) param.get("year"));
		String district = escapeSql((String) param.get("district"));
		// Must be comma-separated: 101,102 later becomes IN ('101','102'), with any spaces after
		// commas kept inside the quotes.
		String schoolList = escapeSql((String) param.get("schoolList"));
		String transgroupList = escapeSql((String) param.get("transgroupList"));	
		String statecourseList = escapeSql((String) param.get("statecourseList"));
		// Unboxing a missing finalweight, or a null schoolList or statecourseList reaching
		// replaceAll or equals, throws before the try below.
		boolean finalweight = (Boolean) param.get("finalweight");
		
		// numofsections counts this teacher's sections of the same course, school, year and state
		// code, excluding period 00, so DISTINCT collapses per-section rows into one per course.
		String sql = "SELECT DISTINCT re.reschool, P.pefirstname, P.pelastname, P.pemiddlename, P.pegensuffix, re.recourse, co.cocorcode, co.cocorstate, "
				+ "(SELECT COUNT(re1.resection) FROM resource AS re1 JOIN courses AS co1 ON re1.recourseuuid = co1.couuid "
				+ "WHERE re1.recourse = re.recourse AND re1.reschool = re.reschool AND re1.restaffnum = re.restaffnum AND re1.reyear = re.reyear "
				+ "AND co1.cocorcode = co.cocorcode AND re1.reperiod <> '00' ) AS numofsections "
				+ "FROM personalinfo AS P JOIN resource AS re ON P.pesid = re.restaffnum "
				+ "AND P.pedistrict = re.redistrict "
				+ "JOIN pesitpos AS PS ON P.recnum = PS.ref "
				+ "JOIN courses AS co ON re.recourseuuid = co.couuid AND (co.codistrict IS NULL OR co.codistrict='' OR P.pedistrict = co.codistrict) "
				+ "JOIN coursestate AS cs ON co.cocorcode = cs.cocode "
				+ "WHERE P.pedistrict='" + district + "' "
				+ "AND re.reyear='" + year +"' "
				+ "AND re.reschool IN ('"+ schoolList.replaceAll(",", "','") +"') "
				+ "AND re.reperiod <> '00' "
				+ "AND PS.schoolyr = '" + getYear(year) + "' "
				+ "AND (co.cocomm IS NULL OR co.cocomm NOT LIKE '%O%') ";
		
	    // A non-empty state course list wins; the transcript group list applies only when it is
	    // empty, and with both empty neither filter is added.
	    if(!statecourseList.equals("")) {
	    	sql += "AND cs.cocorlocal IN ('"+ statecourseList.replaceAll(",", "','") + "') ";
	    }
	    else if(!transgroupList.equals("")) {
	    	sql += "AND co.cogroup IN ('"+ getTranscriptGrpList(transgroupList).replaceAll(",", "','") + "') ";
	    }
	    
	    if(finalweight) {
	    	sql += "AND (co.cofinalweight IS NOT NULL AND co.cofinalweight > 0) ";
	    }
	    
	    sql += "ORDER BY re.reschool, P.pelastname, P.pefirstname";

		try {
			Vector headerV = new Vector(1,1);
			headerV.addElement("pelastname");
			headerV.addElement("pegensuffix");
			headerV.addElement("pefirstname");
			headerV.addElement("pemiddlename");
			headerV.addElement("recourse");
			headerV.addElement("cocorcode");
			headerV.addElement("numofsections");
			pd.set_HEADER(headerV);
			
			ResultSet rs = dlink.executeQuery(sql);
			if (rs != null) {
				while (rs.next()) {
					Vector rowV = new Vector(1,1);
					rowV.addElement(rs.getString("pelastname"));
					rowV.addElement(rs.getString("pegensuffix"));
					rowV.addElement(rs.getString("pefirstname"));
					rowV.addElement(rs.getString("pemiddlename"));
					rowV.addElement(rs.getString("recourse"));
					rowV.addElement(rs.getString("cocorcode"));
					rowV.addElement(rs.getString("numofsections"));
					pd.addRow(rowV);						
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}		

		return pd;
	}

	// Doubles single quotes so the value can be placed inside an SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Keeps each entry's text before its first space: "A1 Algebra,B2 Bio" gives A1,B2. An entry
	 * with no space makes substring throw, and a space right after a comma yields an empty code.
	 */
	private static String getTranscriptGrpList(String tg) {
		String transg = "";
		String[] groups = tg.split(",");
		for(int i=0;i<groups.length;i++){
			String tmp = groups[i].substring(0, groups[i].indexOf(" "));
			if(transg.equals(""))
				transg = tmp;
			else
				transg = transg + "," + tmp;
		}
		return transg;
	}

	private static String getYear(String yy) {
		// Prefixes 20 to the first two characters, e.g. 1718 gives 2017, which PS.schoolyr is
		// matched against; a year shorter than two characters throws.
		return "20" + yy.substring(0, 2);
	}
}

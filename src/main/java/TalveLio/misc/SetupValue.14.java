package TalveLio.misc;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class SetupValue{

	public static com.belbetec.PamsDataTypes.Types.PamsData getCurriculumGles(PCLDataLink dlink, String year, String fileName, String unit) {
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		Vector headerV = new Vector(1,1);
		
		int pubYear = 0;
		try { pubYear = Integer.parseInt("20"+year.substring(0,2)); } catch (NumberFormatException nfe) {}
		
		headerV.addElement("Value");
		headerV.addElement("Description");
		pd.set_HEADER(headerV);
		
		try {
			if (unit.equals("0")) {
				String WHERE_CLAUSE = "CCFILE = '" + quoteEscape(fileName) + "'";
				
				if (fileName.equals("6888")|fileName.equals("6889")) {
					WHERE_CLAUSE = "(CCFILE = '6888' OR CCFILE = '6889')";
				} else if (fileName.equals("6890")|fileName.equals("6891")) {
					WHERE_CLAUSE = "(CCFILE = '6890' OR CCFILE = '6891')";
				} else if (fileName.equals("6892")|fileName.equals("6893")) {
					WHERE_CLAUSE = "(CCFILE = '6892' OR CCFILE = '6893')";
				} else if (fileName.equals("6894")|fileName.equals("6895")) {
					WHERE_CLAUSE = "(CCFILE = '6894' OR CCFILE = '6895')";
				} else if (fileName.equals("6896")|fileName.equals("6897")) {
					WHERE_CLAUSE = "(CCFILE = '6896' OR CCFILE = '6897')";
				} else if (fileName.equals("6898")|fileName.equals("6899")) {
					WHERE_CLAUSE = "(CCFILE = '6898' OR CCFILE = '6899')";
				}
				
				String sql = "SELECT DISTINCT ON (CCPUBYEAR, CCGLE) CCPUBYEAR, CCGLE, CCGLEDESC FROM CCMANUAL WHERE CCPUBYEAR <= " + pubYear + " AND " + WHERE_CLAUSE + " ORDER BY CCPUBYEAR DESC, CCGLE";
				ResultSet rs = dlink.executeQuery(sql, false);
				String testYear = "";
			
				if (rs.last()) {
					Vector data = new Vector();
					data.add("");
					data.add("");
					pd.addRow(data);
					
					rs.beforeFirst();
					while(rs.next()) {
						if (testYear.equals("")) testYear = (rs.getString(1)!=null ? rs.getString(1).trim() : "");
						if (!testYear.equals(rs.getString(1).trim())) return pd;
						
						data = new Vector();
						data.add(rs.getString(2) != null ? rs.getString(2).trim(): "");
						data.add(rs.getString(3) != null ? rs.getString(3).trim(): "");
						pd.addRow(data);
					}
				}
			}	
			else {
				if (pubYear >= 2008 & "6889|6910|6929|6946".indexOf(fileName) > -1) { fileName = "6888"; }
				
				String sql = "SELECT DISTINCT CCPUBYEAR, CCGLE, CCGLEDESC FROM CCMANUAL WHERE CCPUBYEAR <= " + pubYear + " AND CCFILE = '" + quoteEscape(fileName) + "' AND CCUNIT = '" + quoteEscape(unit) + "' ORDER BY CCPUBYEAR DESC, CCGLE";
				ResultSet rs = dlink.executeQuery(sql, false);
				String testYear = "";
			
				if (rs.last()) {
					Vector data = new Vector();
					data.add("");
					data.add("");
					pd.addRow(data);
					
					rs.beforeFirst();
					while(rs.next()) {
						if (testYear.equals("")) testYear = (rs.getString(1)!=null ? rs.getString(1).trim() : "");
						if (!testYear.equals(rs.getString(1).trim())) return pd;
						
						data = new Vector();
						data.add(rs.getString(2) != null ? rs.getString(2).trim(): "");
						data.add(rs.getString(3) != null ? rs.getString(3).trim(): "");
						pd.addRow(data);
					}
				}	
			}
		}
		catch (Exception ex) {
			System.out.println("Error SetupValue.getCurriculumGles: " + ex.getMessage());
			ex.printStackTrace();
		}
		
		return pd;
	}


	public static com.belbetec.PamsDataTypes.Types.PamsData getLetters(PCLDataLink dlink, HashMap param, secAdd sa) {
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		String district = sa.getDistrict();
		String secSch = sa.getSchool();
		String school = "'999','700'";
		String arena = "''";
		String sql = "";
	
		try {
			district = StringUtil.scrub((String)param.get("district"));
			district = (district.isEmpty()) ? "'999'" : StringUtil.formatCSV("999," + district);
		} catch (Exception e) {}
	
		try { 
			school = StringUtil.scrub((String)param.get("school"));
			school = (school.isEmpty()) ? secSch : school;		
			school = StringUtil.formatCSV("999,700," + school);
		}
		catch (Exception e) {
			school = "'999','700','" + secSch + "'";
		}
	
		try { 
			arena = StringUtil.formatCSV((String)param.get("arena"));
		}
		catch (Exception e) {}

		Vector headerV = new Vector(1,1);
		headerV.addElement("value");
		headerV.addElement("descr");
		pd.set_HEADER(headerV);

		sql = "SELECT DISTINCT on (btrim(lename)) btrim(lename) as lename, btrim(ledescr) as ledescr from letters where ledistrict in (" + district + ") ";
		sql += "and leschool in (" + school + ") ";
		if (!arena.equals("''")) { sql += "and lecat in (" + arena + ") "; }
		if (!secSch.equals("700")) { sql += "AND le700only is not true "; }
		sql += "order by lename, leschool desc, ledescr";
	
		try {
			Vector v = new Vector();
			v.add("");	v.add("");
			pd.addRow((Vector)v.clone());	v = null;		
		} catch (Exception ablk) { ablk.printStackTrace(); }
	
		try {
			ResultSet rs = dlink.executeQuery(sql, false);
		
			if (rs.last()) {
				rs.beforeFirst();
			
				while(rs.next()) {
					Vector v = new Vector();
					v.add(rs.getString(1));
					v.add(rs.getString(2));
					pd.addRow(v);
				}	
			}
		}
		catch (Exception e) { 
			System.out.println("Error SetupValue.getLetters: " + e.getMessage());
			e.printStackTrace();
		}
	
		return pd;
	}


	
	public static com.belbetec.PamsDataTypes.Types.PamsData getLettersWithNoSel(PCLDataLink dlink, HashMap param, secAdd sa) {
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		String district = sa.getDistrict();
		String secSch = sa.getSchool();
		String school = "'999','700'";
		String arena = "''";
		String sql = "";

		boolean addBlankBool = true;

		try {
			district = StringUtil.scrub((String)param.get("district"));
			district = (district.isEmpty()) ? "'999'" : StringUtil.formatCSV("999," + district);
		} catch (Exception e) {}
	
		try { 
			school = StringUtil.scrub((String)param.get("school"));
			school = school.isEmpty() ? secSch : school;
			school = StringUtil.formatCSV("999,700," + school);
		}
		catch (Exception e) {
			school = "'999','700','" + secSch + "'";
		}
	
		try { 
			arena = StringUtil.formatCSV((String)param.get("arena"));
		}
		catch (Exception e) {}

		Vector headerV = new Vector(1,1);
		headerV.addElement("value");
		headerV.addElement("descr");
		pd.set_HEADER(headerV);

		sql = "SELECT DISTINCT ON (BTRIM(lename)) BTRIM(lename) AS lename, BTRIM(ledescr) AS ledescr FROM letters WHERE ledistrict IN (" + district + ") ";
		if (secSch.equals("700")) {
			sql += "AND leschool IN (" + school + ") ";
		} else {
			sql += "AND leschool IN (" + school + ") AND le700only is not true ";
		}
		if (!arena.equals("''")) { sql += "AND lecat IN (" + arena + ") "; }
		sql += "ORDER BY lename, leschool desc, ledescr";
	
		if (addBlankBool) {
			try {
				Vector v = new Vector();
				v.add("");	v.add("");
				pd.addRow((Vector)v.clone());	v = null;		
			} catch (Exception ablk) { ablk.printStackTrace(); }
		}

		try {
			ResultSet rs = dlink.executeQuery(sql, false);
		
			if (rs.last()) {
				rs.beforeFirst();
			
				while(rs.next()) {
					Vector v = new Vector();
					v.add(rs.getString(1));
					v.add(rs.getString(2));
					pd.addRow(v);
				}	
			}
		}
		catch (Exception e) { 
			System.out.println("Error SetupValue.getLettersWithNoSel: " + e.getMessage());
			e.printStackTrace();
		}
	
		return pd;
	}


	public static com.belbetec.PamsDataTypes.Types.PamsData getAllSchools(PCLDataLink dlink, secAdd sa, String year, String district, String school) {
		com.belbetec.PamsDataTypes.Types.PamsData pd = SetupValue.getAllSchools(dlink,sa,year,district,school,false);
		return pd;
	}
	
	public static com.belbetec.PamsDataTypes.Types.PamsData getAllSchools(PCLDataLink dlink, secAdd sa, String year, String district, String school, boolean blank, HashMap param){
		com.belbetec.PamsDataTypes.Types.PamsData pd = SetupValue.getAllSchools(dlink, sa, year, district, school, blank);	

		if (param != null) {
			com.belbetec.PamsDataTypes.Types.PamsData addItems = (com.belbetec.PamsDataTypes.Types.PamsData)param.get("additems");
			if (addItems != null) {
				try {
					addItems.beforeFirst();
					while(addItems.next()) {
						Vector rowV = new Vector();
						rowV.addElement(addItems.getString("value"));
						rowV.addElement(addItems.getString("descr"));
						pd.addRow(rowV);
					}
				} catch(Exception e){ e.printStackTrace(); }
			}
		}
		
		return pd;
	}

	
	public static com.belbetec.PamsDataTypes.Types.PamsData getAllSchools(PCLDataLink dlink, secAdd sa, String year, String district, String school, boolean blank) {
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		Vector headerV = new Vector(1,1);
		headerV.addElement("schools");
		headerV.addElement("name");
		pd.set_HEADER(headerV);
		
		String sql = "select distinct on (spschool) btrim(spschool) as school,btrim(spname) as name from sponsor where ";
		if (!year.equals("ALL")) sql += " spyear='"+ quoteEscape(year) +"' and ";
		sql += " spdistrict='" + quoteEscape(district) + "' ";
	
		if (!school.equals("") && !school.equals("ALL")) {
			sql += " and spschool='"+ quoteEscape(school) +"' ";		
		}
		sql += " order by spschool";
		
		try {
			ResultSet rs = dlink.executeQuery(sql, false);
		
			if (rs != null && rs.first()){
				rs.beforeFirst();

				if (blank) {		
					Vector rowV = new Vector(1,1);
					rowV.addElement("");
					rowV.addElement("");
					pd.addRow(rowV);
				}
				
				while(rs.next()){					
					Vector v = new Vector();
					v.add(rs.getString(1));
					v.add(rs.getString(2));
					pd.addRow(v);
				}
			}		
		}
		catch (Exception e) { 
			System.out.println("Error SetupValue.getAllSchools: " + e.getMessage());
			e.printStackTrace();
		}
		
		return pd;		
	}


	public static com.belbetec.PamsDataTypes.Types.PamsData getGradesOfferedBySchool(PCLDataLink dlink, secAdd sa, String year, String district, String school) {
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		Vector headerV = new Vector();
		headerV.add("school");
		headerV.add("grades");
		pd.set_HEADER(headerV);
		
		String query = "select spschool, spgrpk, spgrpkse, spgrpkinf, spgr0, spgr1, spgr2, spgr3, spgr4, spgr5, spgr6, spgr7, spgr8, spgr9, spgr10, spgr11, spgr12 from sponsor where spyear='" + quoteEscape(year) + "' and spdistrict='" + quoteEscape(district) + "' ";
		query += "and spschool='" + quoteEscape(school) + "' ";
		query += "ORDER BY spschool";
		
		try {
			ResultSet rs = dlink.executeQuery(query, false);
			
			if (rs.last()) {
				rs.beforeFirst();
				while(rs.next()) {
					Vector v = new Vector();
					StringBuffer grades = new StringBuffer();
					boolean pk;
					
					//school
					v.add(rs.getString("spschool")!=null ? rs.getString("spschool").trim(): "");
					
					//prekindergarten
					pk = false;
					if (rs.getString("spgrpk") != null) {
						if (rs.getString("spgrpk").trim().equals("Y")) { pk = true; }
					} else if(rs.getString("spgrpkse") != null) {
						if (rs.getString("spgrpkse").trim().equals("Y")) { pk = true; }
					} else if(rs.getString("spgrpkinf") != null) {
						if (rs.getString("spgrpkinf").trim().equals("Y")) { pk = true; }
					}
					if (pk) { grades.append("PK"); }
					
					//kindergarten
					if (rs.getString("spgr0") != null) {
						if (rs.getString("spgr0").trim().equals("Y")) { grades.append(grades.length() > 0 ? ", K" : "K"); }
					}
					
					//various other grade levels
					for (int grd = 1; grd < 13; grd++) {
						if (rs.getString("spgr" + grd) != null) {
							if (rs.getString("spgr" + grd).trim().equals("Y")) { grades.append(grades.length() > 0 ? ", " + ((grd<10) ? "0" + grd : grd) : " " + ((grd<10) ? "0" + grd : grd)); }
						}
					}
					
					v.add(grades.toString());
					pd.addRow(v);	
				}
			}
		}
		catch(Exception e) {
			System.out.println("Error SetupValue.getGradesOfferedBySchool: " + e.getMessage());
			e.printStackTrace();
		}
		
		
		return pd;
	}


	public static com.belbetec.PamsDataTypes.Types.PamsData getSchoolScheduleTypes(PCLDataLink dlink, secAdd sa, String year, String district, String school, String grade){
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		secAdd mySA = sa;
		Vector headerV = new Vector();

		headerV.add("stypes");
		pd.set_HEADER(headerV);

		year = StringUtil.scrub(year);
		district = StringUtil.scrub(district);
		school = StringUtil.scrub(school);

		String query = "SELECT DISTINCT swgpschedtype,swgpgdfrom,swgpgdthru FROM SWITCHES WHERE swrectype = '03' AND swyear = '" + quoteEscape(year) + "' ";
		if (mySA.getDistrict().equals("900")) {
			query += "AND swschool in (" + StringUtil.formatCSV(school) + ") AND swdistrict = '" + quoteEscape(district) + "' ";
		} else if (mySA.getSchool().equals("700")) {
			query += "AND swschool in (" + StringUtil.formatCSV(school) + ") AND swdistrict = '" + mySA.getDistrict() + "' ";
		} else {
			query += "AND swschool = '" + mySA.getSchool() + "' AND swdistrict = '" + mySA.getDistrict() + "' ";
		}
		grade = StringUtil.scrub(grade);
		if (!grade.equals("")) {
			query += " and (to_number(swgpgdfrom,'00') <='" + quoteEscape(grade) + "' and " + "to_number(swgpgdthru,'00') >='" + quoteEscape(grade) + "') ";
		}
		query += " and (swgpschedtype is not null and swgpschedtype !='') ";

		HashMap stypesHM = new HashMap();
		try {
			ResultSet rs = dlink.executeQuery(query, false);
			if (rs != null) {
				rs.beforeFirst();
				while (rs.next()) {
					String stypeS = (rs.getString("swgpschedtype") != null) ? rs.getString("swgpschedtype").trim() : "6";
					String gdfromS = (rs.getString("swgpgdfrom") != null) ? rs.getString("swgpgdfrom").trim() : "-1";
					String gdtoS = (rs.getString("swgpgdthru") != null) ? rs.getString("swgpgdthru").trim() : "12";

					Vector tV = new Vector(1,1);
					tV.addElement(gdfromS);
					tV.addElement(gdtoS);
					stypesHM.put(stypeS,(Vector)tV.clone());
					tV = null;
				}
			}
		} catch (Exception ex) {
			System.out.println("Error SetupValue.getSchoolScheduleTypes: " + ex.getMessage());
			ex.printStackTrace();
		}

		Vector stypesV = new Vector(1,1);
		stypesV.addElement(stypesHM);
		pd.set_ROWS((Vector)stypesV.clone());

		return pd;
	}


	public static com.belbetec.PamsDataTypes.Types.PamsData getVendor(PCLDataLink dlink, secAdd sa, String district) {
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		secAdd mySA = sa;
		Vector headerV = new Vector();
		Vector tmpV = new Vector();

		headerV.addElement("number");
		headerV.addElement("name");
		pd.set_HEADER(headerV);

		String sql="select distinct vevenno, vevendor from vendor ";

		if(mySA.getDistrict().equals("900")){
			sql += "where vedistrict = '"+quoteEscape(district)+"' ";
		}
		else{
			sql += "where vedistrict = '"+mySA.getDistrict()+"' ";
			if(!mySA.getSchool().equals("700")){	
				sql += "AND (btrim(veschool) IN ('"+mySA.getSchool() + "','700','') OR veschool is null) ";				
			}
		}
		sql += "order by vevenno";

		try{
			ResultSet rs = dlink.executeQuery(sql, false);

			if(rs.last()){
				rs.beforeFirst();
				while(rs.next()){
					Vector v = new Vector();
					v.add(rs.getString(1));
					v.add(rs.getString(2));
					pd.addRow(v);
				}

				Vector v = new Vector();
				v.add("999999");
				v.add("Misc. Vendors");
				pd.addRow(v);

			}//end rs.last

		}
		catch(Exception e) {
			System.out.println("Error SetupValue.getVendor: " + e.getMessage());
			e.printStackTrace();
		}

		return pd;
	}
	
	
	private static boolean getDebug() { return true; }

	private static String quoteEscape(String s) {
		return (s == null) ? null : s.replace("'", "''");
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getSections(Connection con, HashMap param, secAdd sa) {
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		Vector headerV = new Vector(1,1);

		headerV.addElement("reteacher");
		headerV.addElement("restaffnum");
		headerV.addElement("reperiod");
		headerV.addElement("resection");
		headerV.addElement("preset");
		headerV.addElement("reroom");

		pd.set_HEADER(headerV);
	
		try {
			PCLDataLink dlink = new PCLDataLink(con);
	
			String district = StringUtil.scrub((String)param.get("district"));
			String schools = StringUtil.formatCSV((String)param.get("schools"));
			String semester = StringUtil.scrub((String)param.get("semester"));
			String year = StringUtil.scrub((String)param.get("year"));
			String sql = "select distinct reteacher, reperiod, resection, restaffnum, reroom from resource " +
				"where reyear = '" + quoteEscape(year) + "' " +
				"and redistrict = '" + quoteEscape(district) + "' " +
				"and reschool in (" + schools + ") " ;
	
			if (semester.equals("1")) { sql = sql + " and resemester = 'Y'"; }
			else if (semester.equals("2")) { sql = sql + " and resemester2 = 'Y'"; }
			else if (semester.equals("3")) { sql = sql + " and resemester3 = 'Y'"; }
			else if (semester.equals("4")) { sql = sql + " and resemester4 = 'Y'"; }
	
			sql = sql + " order by reteacher, reperiod";
	
			ResultSet rs = dlink.executeQuery(sql);
	
			Vector blankRowV = new Vector(1,1);
			for (int i = 0; i < headerV.size(); i++) {
				blankRowV.addElement("");
			}
			pd.addRow(blankRowV);
	
			String sections = (String)param.get("sections");
			String[] sectionA = null;
			if (!sections.equals("")) {
				sectionA = sections.split(",");
			}
	
			while(rs.next()) {
				String preset = "N";
				String teacherS = StringUtil.scrub(rs.getString("reteacher"));
				if (!teacherS.equals("")) {
					Vector rowV = new Vector(1,1);
					rowV.addElement(teacherS);
					rowV.addElement(StringUtil.scrub(rs.getString("restaffnum")));
					rowV.addElement(StringUtil.scrub(rs.getString("reperiod")));
					rowV.addElement(StringUtil.scrub(rs.getString("resection")));
		
					String section = StringUtil.scrub(rs.getString("resection"));
					if (sectionA != null) {
						for (int i = 0; i < sectionA.length; i++) {
							if (section.equals(sectionA[i])) { preset = "Y"; }
						}
					}
		
					rowV.addElement(preset);
					rowV.addElement(StringUtil.scrub(rs.getString("reroom")));
					pd.addRow((Vector)rowV.clone());
					rowV = null;
				}
			}
	
		} catch (Exception e) {
				if (getDebug()) { e.printStackTrace(); }
		}
		return pd;
	}


	public static com.belbetec.PamsDataTypes.Types.PamsData getFourSemTermList(HashMap inHM) {
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
	
		try {
			Vector headerV = new Vector(1,1);
			
			headerV.addElement("semester");
			headerV.addElement("dscr");
			
			pd.set_HEADER(headerV);
			
			boolean addBlankB = ((Boolean)inHM.get("addblank")).booleanValue();
							
				String[] sems = {"Fall","1","2","Spring","3","4"};
				String[] semsdesc = {"Fall term", "Semester 1", "Semester 2","Spring term","Semester 3","Semester 4"};
			
			try {
				if (addBlankB) {
					Vector v = new Vector();
					v.add(""); v.add("");
					pd.addRow(v);	
				}
			} catch (Exception blk) { blk.printStackTrace(); }
			
			try {
				for (int i = 0; i < sems.length; i++) {
					Vector v = new Vector();
					v.add(sems[i].toString());
					v.add(((String)semsdesc[i]));
					pd.addRow(v);	
				}
			} catch (Exception blk) { blk.printStackTrace(); }
		} catch (Exception e) { e.printStackTrace(); }

		return pd;	
	}
}

/*
 * Builds a seat-capacity report from resource rows, and the drill-down behind each of its cells.
 * getList adds each row's remax into a per-key bucket, with the key being the grade, course or
 * course group. Each bucket has one column per period and semester, and periods past pdsI fall
 * into an "O" column. It also keeps a running Total row and wraps the result in an outer PamsData
 * headed "Main". cellClick reads the same kind of filters plus the clicked row key, period and
 * semester, and returns the matching resource rows. get_hi_low marks the lowest and highest count
 * in each summary row with an "l" or "h" prefix.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

public class scSeatsPerGradeLogic {
	public static PamsData getList(Connection con,HashMap param,secAdd sa) {
		

		PamsData pd = new PamsData();
		String _EMPTY = "''";
		
		PCLDataLink dlink = new PCLDataLink(con);
		Vector v = new Vector();
		
		String year="";
		try {
			year = StringUtil.scrub((String) param.get("year"));
		} catch (Exception e) {
			year = sa.getCurrentYear();
		}
		String district = "";
		try {
			district = StringUtil.scrub((String) param.get("district"));
		} catch (Exception e) {
			district = sa.getDistrict();
		}
		String schoolList="";
		String gradeList="";
		String numSemesters="";
		String rpttype="";
		String sql = "";
		try {
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		} catch (Exception e) {
			schoolList = "";
		}
		try {
			gradeList = StringUtil.formatCSV((String)param.get("grades"));
			// Drops empty quoted items that are followed by a comma, so "'','09','10'" becomes
			// "'09','10'".
			gradeList = gradeList.replaceAll("'',","");
		} catch (Exception e) {
			gradeList = "";
		}
		// A list that is only two quotes means no grade filter, so the regrade clause at 101 is
		// skipped.
		if(gradeList.equals(_EMPTY))
			gradeList ="";
		try {
			numSemesters = StringUtil.scrub((String)param.get("semesters"));
		} catch (Exception e) {
			numSemesters = "";
		}
		try {
			rpttype = StringUtil.scrub((String)param.get("rpttype"));
		} catch (Exception e) {
			rpttype = "Grade";
		} 
		int pdsI = 0;
		int semsI = 0;
		try {
			// pdsI is how many numbered period columns there are (P1..P<pdsI>); any later period
			// goes to the O column. It defaults to 9 when the entry is missing or is not an
			// Integer.
			pdsI = ((Integer)param.get("pdsI")).intValue();
		} catch (Exception e) {
			pdsI = 9;
		} 
		try {
			// semsI defaults to 2 when semesters is missing or not numeric. Only the value 4 makes
			// S3 and S4 counts get added and output.
			semsI = Integer.parseInt(numSemesters);
		} catch (Exception e) {
			semsI= 2;
		}
		// rptelemS is the select-list expression, and sqlelemS is the column name read back at
		// 128. For Group, the CASE turns a null cogroup into 0, so ungrouped rows share key "0",
		// which cellClick handles specially.
		String rptelemS="regrade ";
		String sqlelemS="regrade";
		if(rpttype.equals("Course")){
			rptelemS="recourse ";
			sqlelemS=rptelemS;
		} else if (rpttype.equals("Group")) {
			rptelemS="case when cogroup is null then 0 else cogroup end as cogroup ";
			sqlelemS="cogroup";
		}
		sql = "select reperiod,remax,resemester,resemester2,resemester3,resemester4,"+rptelemS+" "+
			"from resource ";
		// The courses join is added only for Group reports, because only they need cogroup.
		if(rpttype.equals("Group")) {
			sql += " as r LEFT OUTER JOIN courses as c ON (c.cogdfrom=to_number(r.regrade,'00') and c.cocorlocal=r.recourse and (c.cocomm is null or c.cocomm not like '%O%') and (c.codistrict=r.redistrict or c.codistrict is null or c.codistrict='') and (c.coschool=r.reschool or c.coschool='700' or c.coschool is null or c.coschool='')) ";
		}
		// Year and district are bound as parameters, while the school and grade lists are pasted
		// into the SQL text as already-quoted CSV.
		sql += "where reyear = ? "+
			"and redistrict = ? "+
			" and reschool in ("+schoolList+") ";
		
		if (!gradeList.equals(""))
			sql += " and regrade in (" + gradeList + ")" ;
		
		// With exactly "2" semesters only the first two flags qualify a row; any other value,
		// including empty, accepts any of the four.
		if(numSemesters.equals("2"))
			sql += "and (resemester='Y' or resemester2='Y') ";
		else
			sql += "and (resemester='Y' or resemester2='Y' or resemester3='Y' or resemester4='Y') ";
		
		PamsBucket totalBucket = new PamsBucket();
		StringTokenizer st = null;
		// The TreeMap orders output rows by the key's string order, so "10" sorts before "9".
		TreeMap bucketMap = new TreeMap();
		PamsBucket bucket = null;
		
		try {
			
			ResultSet rs = null;
			try {
				PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, year);
				ps.setString(2, district);
				// If preparing or running the query throws, rs stays null. No bucket rows are
				// built, and closing at 205 fails silently, so only the Total row follows.
				rs = ps.executeQuery();
			} catch (Exception rse) {
				rse.printStackTrace();
			}
			if (rs != null) {
				rs.beforeFirst();
				while (rs.next()) {
					String elemS = StringUtil.scrub(rs.getString(sqlelemS.trim()));
					bucket = null;

					try {
						if(bucketMap.containsKey(elemS)) {
							bucket = (PamsBucket)bucketMap.get(elemS);
						} else {
							bucket = new PamsBucket();
							bucketMap.put(elemS,bucket);
						}
					} catch (Exception bme) {
						bucket = new PamsBucket();
						bucketMap.put(elemS,bucket);
					}


					Integer i = null;
					try {
						// An unparsable or missing remax counts as 0, so the row still creates its
						// bucket key but adds nothing.
						i = Integer.parseInt(StringUtil.scrub(rs.getString("remax")));
					} catch (Exception ie) {
						i = 0;
					}
					String period = StringUtil.scrub(rs.getString("reperiod"));
					String s1S = StringUtil.scrub(rs.getString("resemester"));
					String s2S = StringUtil.scrub(rs.getString("resemester2"));
					String s3S = StringUtil.scrub(rs.getString("resemester3"));
					String s4S = StringUtil.scrub(rs.getString("resemester4"));
					// Periods 01-09 up to the period count get their own bucket key; anything else is counted as "other"
					if(period.equals("01")||period.equals("02")||period.equals("03")||period.equals("04")||period.equals("05")||
							period.equals("06")||period.equals("07")||period.equals("08")||period.equals("09")) {
						try {
							int pdI = Integer.parseInt(period);
							// Example with pdsI=6: period "04" gives key P4, and "08" gives O.
							// Semester 1 then adds remax to "P4S1" or "OS1" in both the row bucket
							// and totalBucket.
							String bucketKeyS = (pdI<=pdsI) ? "P"+pdI : "O";
							if(pdI>0) {
								if(s1S.equals("Y")){
									String keyS = (bucketKeyS+"S1");
									bucket.add(keyS,i.intValue());
									totalBucket.add(keyS,i.intValue());
								}
								if(s2S.equals("Y")){
									String keyS = (bucketKeyS+"S2");
									bucket.add(keyS,i.intValue());
									totalBucket.add(keyS,i.intValue());
								}
								// S3/S4 are added only when semsI is 4, because the column loops
								// below never read them otherwise.
								if(s3S.equals("Y") && semsI == 4){
									String keyS = (bucketKeyS+"S3");
									bucket.add(keyS,i.intValue());
									totalBucket.add(keyS,i.intValue());
								}
								if(s4S.equals("Y") && semsI == 4){
									String keyS = (bucketKeyS+"S4");
									bucket.add(keyS,i.intValue());
									totalBucket.add(keyS,i.intValue());
								}
							}
						} catch (Exception e) {e.printStackTrace();}
					} else {
						// Periods outside 01–09, such as "10", "1" or blank, always go to the O
						// columns.
						if(s1S.equals("Y")){
							bucket.add("OS1",i.intValue());
							totalBucket.add("OS1",i.intValue());
						}
						if(s2S.equals("Y")){
							bucket.add("OS2",i.intValue());
							totalBucket.add("OS2",i.intValue());
						}
						if(s3S.equals("Y") && semsI == 4){
							bucket.add("OS3",i.intValue());
							totalBucket.add("OS3",i.intValue());
						}
						if(s4S.equals("Y") && semsI == 4){
							bucket.add("OS4",i.intValue());
							totalBucket.add("OS4",i.intValue());
						}
					}
				}
			}
			try {
				rs.close();
				rs = null;
			} catch (Exception rse0) { }
			
			String keyS = "";
			Iterator it = bucketMap.keySet().iterator();
			// Each row is the key followed by (pdsI+1)×semsI counts in period-major order. With
			// pdsI=9 and semsI=2 that is 20 counts: P1S1, P1S2, …, OS1, OS2.
			while (it.hasNext()) {
				Vector rowV = new Vector();
				keyS = StringUtil.scrub((it.next()).toString());
				bucket = (PamsBucket)bucketMap.get(keyS);
				rowV.add(keyS);
				int sum = 0;
				for(int p=1;p<pdsI+2;p++) {
					try {
						String pdkeyS = "P"+String.valueOf(p);
						if(p>pdsI)
							pdkeyS = "O";
						for(int s=1;s<=semsI;s++) {
							try {
								String tkeyS = pdkeyS+"S"+String.valueOf(s);
								rowV.add(String.valueOf(bucket.getCount(tkeyS)));
								sum += bucket.getCount(tkeyS);
							} catch (Exception e) { }
						}
					} catch (Exception e) { }
				}
				// get_hi_low marks the row before the sum check, and rows whose counts sum to zero
				// are dropped.
				get_hi_low(rowV);
				try {
					if(sum>0)
						pd.addRow(rowV);
				} catch (Exception ulie) {
					ulie.printStackTrace();
				}
			}
			// The Total row uses the same layout from totalBucket and is added even when every
			// count is zero.
			Vector trowV = new Vector();
			trowV.add("Total");
			for(int p=1;p<pdsI+2;p++) {
				try{	
					String pdkeyS = "P"+String.valueOf(p);
					if(p>pdsI)
						pdkeyS = "O";
					for(int s=1;s<=semsI;s++) {
						try {
							String tkeyS = pdkeyS+"S"+String.valueOf(s);
							trowV.add(String.valueOf(totalBucket.getCount(tkeyS)));
						} catch (Exception e) { }
					}
				} catch (Exception e) { }
			}
			get_hi_low(trowV);
			try {
				pd.addRow(trowV);
			} catch (Exception ulie) {
				ulie.printStackTrace();
			}
			
		} catch (Exception sqle) {
			sqle.printStackTrace();
		}
		
		// The header columns are built in the same order as the row values: "firstcol", then P1S1
		// … P<pdsI>S<semsI>, then OS1 … OS<semsI>.
		Vector headerV = new Vector();
		headerV.add("firstcol");
		
		for(int p=1;p < pdsI+2;p++) {
			for(int s=1;s<=semsI;s++) {
				String idS = "P";
				if(p<=pdsI)
					idS += String.valueOf(p)+"S"+String.valueOf(s);
				else {
					idS = "O";
					idS += "S"+String.valueOf(s);
				}
				headerV.add(idS);
			}
		}
		pd.set_HEADER(headerV);
		
		PamsData returnpd = new PamsData();
		Vector returnV = new Vector();
		returnV.add("Main");
		returnpd.set_HEADER(returnV);
		returnpd.get_ROWS().addElement(pd);
		return returnpd;
	}
	
	public static PamsData cellClick(Connection con,HashMap param,secAdd sa) {
	
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		String year="";
		try {
			// A missing key makes toString throw, which falls back to the secAdd year; the same
			// applies to district.
			year = param.get("year").toString();
		} catch (Exception e) {
			year = sa.getCurrentYear();
		}
		String district = "";
		try {
			district = param.get("district").toString();
		} catch (Exception e) {
			district = sa.getDistrict();
		}
		String period = "";
		try {
			period = param.get("period").toString();
		} catch (Exception e) {
			period = "";
		}
		String gradeList="";
		try {
			gradeList = StringUtil.formatCSV((String)param.get("grades"));
			gradeList = gradeList.replaceAll("'',","");
		} catch (Exception e) {
			gradeList = "";
		}
		if(gradeList.equals("''"))
			gradeList ="";
		String semesterList="";
		try {
			semesterList = StringUtil.formatCSV((String)param.get("semesters"));
		} catch (Exception e) {
			semesterList = "";
		}
		String schoolList="";
		try {
			schoolList = StringUtil.formatCSV((String)param.get("school"));
		} catch (Exception e) {
			schoolList = "";
		}
		String lookupval="";
		try {
			lookupval = StringUtil.scrub((String)param.get("lookupval"));
		} catch (Exception e) {
			lookupval = "";
		} 
		String semesterclicked="";
		try {
			semesterclicked = StringUtil.scrub((String)param.get("semesterclicked"));
		} catch (Exception e) {
			semesterclicked = "";
		} 
		String rpttype="";
		try {
			rpttype = StringUtil.scrub((String)param.get("rpttype"));
		} catch (Exception e) {
			rpttype = "Grade";
		} 
		
		// period is either a period number padded to two digits ("3" becomes "03"), or ">n"
		// meaning all periods after n. For example, ">9" gives gperiodS "09", bound at 402 as
		// reperiod > '09'.
		String gperiodS = "00";
		if(!period.startsWith(">")) {
			if(period.length()<2)
				period = "0"+period;
		} else {
			try {
				gperiodS = StringUtil.scrub(period.substring(1));
				if(gperiodS.length()<2)
					gperiodS = "0"+gperiodS;
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		String sql = "select distinct reperiod,recourse,resection,reteacher,remax,regrade,"+ 
			"resemester,resemester2,resemester3,resemester4,cogroup "+
			"from resource as r LEFT OUTER JOIN courses as c ON (c.cogdfrom=to_number(r.regrade,'00') and c.cocorlocal=r.recourse and (c.cocomm is null or c.cocomm not like '%O%') and (c.codistrict=r.redistrict or c.codistrict is null or c.codistrict='') and (c.coschool=r.reschool or c.coschool='700' or c.coschool is null or c.coschool='')) "+
			"where reyear=? "+
			"and redistrict=? "+
			"and reschool in ("+schoolList+") ";
		Vector args = new Vector();
		args.add(year);
		args.add(district);
		
		// && binds tighter than ||, so the grade list applies when the report is not by Grade or
		// the Total row was clicked, and only if the list is non-empty. A Grade cell instead
		// filters on its own grade at 384.
		if((!rpttype.equals("Grade")) && (!gradeList.equals(""))
				|| lookupval.equals("Total") && (!gradeList.equals(""))) {
			sql += "and regrade in ("+gradeList+") ";
		}
		
		// The Total row is not narrowed to one key; it keeps only the grade-list filter above.
		if(!lookupval.equals("Total")) {
			if(rpttype.equals("Grade")) {
				sql += " and regrade =?";
				args.add(lookupval);
			} else if(rpttype.equals("Course")) {
				sql += " and recourse =?";
				args.add(lookupval);
			} else if(rpttype.equals("Group") && lookupval.equals("0"))
				sql += " and (cogroup ='0' or cogroup is null) ";
			else if(rpttype.equals("Group")) {
				// cogroup is cast so it can be compared with the bound string key.
				sql += " and cast(cogroup as varchar) =?";
				args.add(lookupval);
			}
		}

		if(!period.startsWith(">")) {
			sql += " and reperiod =?";
			args.add(period);
		} else {
			sql += " and reperiod > ? ";
			args.add(gperiodS);
		}
		
		// Any other semesterclicked value leaves the rows unfiltered by semester.
		if(semesterclicked.equals("1")) {
			sql += " and resemester='Y' ";
		} else if(semesterclicked.equals("2")) {
			sql += " and resemester2='Y' ";
		} else if(semesterclicked.equals("3")) {
			sql += " and resemester3='Y' ";
		} else if(semesterclicked.equals("4")) {
			sql += " and resemester4='Y' ";
		}
		
		if (rpttype.equals("Grade"))
			sql += " order by recourse";
		else if (rpttype.equals("Course"))
			sql += " order by regrade";
		else if (rpttype.equals("Group"))
			sql += " order by recourse,regrade";
		
		try{
			PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Placeholders are bound in the order args was filled, which matches the order their ?
			// markers were appended to sql.
			for(int a=0;a<args.size();a++) {
				ps.setString(a+1, (String)args.get(a));
			}
			ResultSet rs = ps.executeQuery();
			// first() is false on an empty result, so no rows are added. beforeFirst rewinds to
			// the start, which relies on the scroll-insensitive type requested at 423.
			if(rs.first()) {
				rs.beforeFirst();
				while(rs.next()) {
					String rgrade = StringUtil.scrub(rs.getString("regrade"));
					String course = StringUtil.scrub(rs.getString("recourse"));
					String section = StringUtil.scrub(rs.getString("resection"));
					String teacher = StringUtil.scrub(rs.getString("reteacher"));
					String max = StringUtil.scrub(rs.getString("remax"));
					String pdS = StringUtil.scrub(rs.getString("reperiod"));
					if(!pdS.equals("")) {
						if(pdS.length()<2) {
							pdS = "0"+pdS;
						}
					}
					String s1 = StringUtil.scrub(rs.getString("resemester"));
					// Any flag other than "Y" is shown as blank.
					if(!s1.equals("Y"))
						s1 = "";
					String s2 = StringUtil.scrub(rs.getString("resemester2"));
					if(!s2.equals("Y"))
						s2 = "";
					String s3 = StringUtil.scrub(rs.getString("resemester3"));
					if(!s3.equals("Y"))
						s3 = "";
					String s4 = StringUtil.scrub(rs.getString("resemester4"));
					if(!s4.equals("Y"))
						s4 = "";
					String groupS = StringUtil.scrub(rs.getString("cogroup"));
					
					Vector rowV = new Vector();
					rowV.addElement(course);
					rowV.addElement(section);
					rowV.addElement(rgrade);
					rowV.addElement(pdS);
					rowV.addElement(teacher);
					rowV.addElement(max);
					rowV.addElement(s1);
					rowV.addElement(s2);
					rowV.addElement(s3);
					rowV.addElement(s4);
					rowV.addElement(groupS);
					try {
						pd.addRow((Vector)rowV.clone());
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		} catch(SQLException sqle) {
			// On an SQL failure the header is still set and an empty row set is returned.
			System.out.println("error at create_detail_vector "+sqle);
		}
		// The header names follow the element order used for each row at 457–467.
		Vector headerV = new Vector();
		headerV.add("course");
		headerV.add("sec");
		headerV.add("grade");
		headerV.add("period");
		headerV.add("tea");
		headerV.add("max");
		headerV.add("semester1");
		headerV.add("semester2");
		headerV.add("semester3");
		headerV.add("semester4");
		headerV.add("group");
		pd.set_HEADER(headerV);
		return pd;
	}

	// Prefixes the lowest value in the row with "l" and the highest with "h" (first column is skipped)
	private static void get_hi_low(Vector v) {
		// The first value column seeds both low and high. The strict < and > keep the earliest
		// column on ties. With one value column, low and high are the same index and the value
		// ends up as "hl" plus the number.
		int low = 9999999;
		int high = -1;
		int lowS = 0;
		int highS = 0;
		try{
			// Any value that does not parse as an int throws before marking, and the catch leaves
			// the whole row unchanged.
			for(int i=1;i<v.size();i++) {
				if(i==1) {
					low = Integer.parseInt((String)v.get(i));
					high = Integer.parseInt((String)v.get(i));
					lowS = i;
					highS = i;
				} else {
					if(Integer.parseInt((String)v.get(i)) < low) {
						low = Integer.parseInt((String)v.get(i));
						lowS = i;
					}
					if(Integer.parseInt((String)v.get(i)) > high) {
						high = Integer.parseInt((String)v.get(i));
						highS = i;
					}
				}
			}
			// Both indices stay 0 only when the row has no value columns beyond the key.
			if(lowS != 0 && highS != 0) {
				v.setElementAt("l"+(String)v.elementAt(lowS),lowS);
				v.setElementAt("h"+(String)v.elementAt(highS),highS);
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

}

/*
 * Builds a transcript audit listing for one school year and district. It reads its filters from
 * the parameter map, falling back to the secAdd's current year and district. It then joins
 * schedule rows to student rows and to transcript rows matched on district, student id and course,
 * and returns each joined row as a 16-column PamsData row with a matching header. Optional gender,
 * grade and school lists narrow the query, and an as-of date keeps only students enrolled on that
 * date. Any failure is printed, and whatever had been built so far is returned.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class scRequestTranscriptAuditLogic {

	public scRequestTranscriptAuditLogic() {
	}
	
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {

		PamsData pd = new PamsData();
		
		try {
			
			PCLDataLink dlink = new PCLDataLink(con);

			isSped is = null;

		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			String year = "";
			// A missing "year" key makes get return null, so toString throws and the catch takes
			// the current year from sa instead; "district" falls back the same way.
			try {
				year = StringUtil.scrub(param.get("year").toString());
			} catch (Exception ex) {
				year = StringUtil.scrub(sa.getCurrentYear());
			}

			String district  = "";
			try {
				district = StringUtil.scrub(param.get("district").toString());
			} catch (Exception ex) {
				district = sa.getDistrict();
			}
			
			String schoolList  = "";
			try {
				// The formatted list is spliced into the SQL text as an in-list rather than bound;
				// an empty list leaves the school unfiltered (checked below).
				schoolList = StringUtil.formatCSV((String)param.get("school"));
			} catch (Exception ex) {
				schoolList = "";
			}

			String genderList  = "";
			try {
				genderList = StringUtil.formatCSV((String)param.get("gender"));
			} catch (Exception ex) {
				genderList = "";
			}

			String gradeList  = "";
			try {
				gradeList = StringUtil.formatCSV((String)param.get("grades"));
			} catch (Exception ex) {
				gradeList = "";
			}

			Date asofD = null;
			try {
				// A value that is not a Date fails the cast; the trace is printed and asofD stays
				// null, so no enrollment-date condition is added.
				asofD = (Date)param.get("asofdate");
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			ResultSet transRS = null;


			String sql = "select distinct scschool,scsidno,sccor,scsec,sctea,stlname,stfname,stmidname,stgrade,stgender, "
				+ "trgrade,trmark,btrim(trrectype||trrecperiod) as period,trrecdate,trschyear,trcorcode from schedprd " 
				+ "join stu0001 on (styear=scyear and stdistrict=scdistrict and stschool=scschool and stsidno=scsidno ";
    	
			// These conditions sit inside the stu0001 join: a student qualifies when the entry
			// date is on or before the as-of date and the leave date is after it, and a null on
			// either side counts as open.
			if (asofD != null) {
				sql = sql +""
				+ " and ((stedate is null or stedate <= '" + sdf.format(asofD) + "'::date) "
				+ "and (stldate is null or stldate >'" + sdf.format(asofD) + "'::date)) ";
			}

			// Both "" and "''" count as no filter, so an empty formatted list adds no condition.
			if (!genderList.equals("") && !genderList.equals("''")) {
				sql = sql + " and stgender in (" + genderList + ") ";
			}
			if (!gradeList.equals("") && !gradeList.equals("''")) {
				sql = sql + " and stgrade in (" + gradeList + ") ";
			}

			// This parenthesis closes the stu0001 join condition opened in the base string, so the
			// gender and grade filters must be appended before it.
			sql = sql + ") join transcpt on (trdistrict=scdistrict and trsidno=scsidno and trcorlocal=sccor) "
				+ "where scyear=? and scdistrict=? ";

			if (!schoolList.equals("") && !schoolList.equals("''")) {
				sql = sql + "and scschool in (" + schoolList + ") ";
			}
			sql = sql + "order by scschool,stlname,stfname,sccor,trschyear,trrecdate,period";    			

			// Only year and district are bound parameters; every other filter is already literal
			// text in sql.
			PreparedStatement tPS = dlink.prepareStatement(sql);
			tPS.setString(1,year);
			tPS.setString(2,district);

			ResultSet rs = tPS.executeQuery();

			try {
	
				// first() tests for at least one row and beforeFirst() rewinds to it, so an empty
				// result adds no rows.
				if (rs.first()) {
					rs.beforeFirst();
					while (rs.next()) {
	
						String school    = StringUtil.scrub(rs.getString("scschool"));
	
						String stsidno  = StringUtil.scrub(rs.getString("scsidno"));
						String stgrade  = StringUtil.scrub(rs.getString("stgrade"));
						String stgender  = StringUtil.scrub(rs.getString("stgender"));
						String stfname  = StringUtil.scrub(rs.getString("stfname"));
						String stmidname  = StringUtil.scrub(rs.getString("stmidname"));
						String stlname  = StringUtil.scrub(rs.getString("stlname"));
	
						String course  = StringUtil.scrub(rs.getString("sccor"));
						String section  = StringUtil.scrub(rs.getString("scsec"));
						String teacher  = StringUtil.scrub(rs.getString("sctea"));
	
						String trgrade  = StringUtil.scrub(rs.getString("trgrade"));
						String trmark  = StringUtil.scrub(rs.getString("trmark"));
						String trperiod  = StringUtil.scrub(rs.getString("period"));
						String trrecdate  = StringUtil.scrub(rs.getString("trrecdate"));
						String trcorcode  = StringUtil.scrub(rs.getString("trcorcode"));
						String trschyear  = StringUtil.scrub(rs.getString("trschyear"));
	
						// The element order here must match the header order built below, since
						// each row is matched to its columns by position.
						Vector rowV = new Vector();
	
						rowV.addElement(school);
						rowV.addElement(stlname);
						rowV.addElement(stfname);
						rowV.addElement(stmidname);
						rowV.addElement(stsidno);
						rowV.addElement(stgrade);
						rowV.addElement(stgender);
						rowV.addElement(course);
						rowV.addElement(section);
						rowV.addElement(teacher);
						rowV.addElement(trgrade);
						rowV.addElement(trmark);
						rowV.addElement(trperiod);
						rowV.addElement(trrecdate);
						rowV.addElement(trcorcode);
						rowV.addElement(trschyear);
	
						pd.addRow((Vector)rowV.clone());
	
						rowV = null;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Closing in finally releases the result set and statement even when a row fails
				// to read; rows added before the failure stay in pd.
				try { rs.close(); } catch (Exception ex) { }
				try { tPS.close(); } catch (Exception ex) { }
			}


			Vector headerV = new Vector();

			headerV.add("school");
			headerV.add("stlname");
			headerV.add("stfname");
			headerV.add("stmidname");
			headerV.add("stsidno");
			headerV.add("stgrade");
			headerV.add("stgender");
			headerV.add("course");
			headerV.add("section");
			headerV.add("teacher");
			headerV.addElement("trgrade");
			headerV.addElement("trmark");
			headerV.addElement("trperiod");
			headerV.addElement("trrecdate");
			headerV.addElement("trcorcode");
			headerV.addElement("trschyear");
			
			// The header is set even when the row loop failed, but not when preparing or running
			// the query threw, because that exception skips straight to the outer catch.
			pd.set_HEADER((Vector)headerV.clone());

			headerV = null;
    	
			}catch (Exception e) {e.printStackTrace();}

		return pd;
	}
}

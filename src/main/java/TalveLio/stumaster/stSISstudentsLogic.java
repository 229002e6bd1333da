/*
 * Builds a student listing for one district and year as a PamsData table. getList reads filter
 * values from the param map, taking year and district from the caller's secAdd when they are
 * absent, and builds a query on stu0001. It then walks the rows, drops students by
 * special-education or 504 status through isSped and is504, and copies twenty scrubbed columns in
 * header order. Errors are printed, and whatever rows were collected are still returned.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stSISstudentsLogic {

	/**
	 * Returns a table whose header is always set, even when the query fails or finds nothing; the
	 * param keys read are year, district, school, gender, ethnic, grades, showsped and show504.
	 */
	public static PamsData getList(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();

		Vector headerV = new Vector();

		headerV.add("stlname");
		headerV.add("stfname");
		headerV.add("stmidname");
		headerV.add("stsuffix");
		headerV.add("stsidno");
		headerV.add("stethnic");
		headerV.add("stgender");
		headerV.add("stgrade");
		headerV.add("stschool");
		headerV.add("stsisschool");
		headerV.add("stecode");
		headerV.add("stedate");
		headerV.add("stlcode");
		headerV.add("stldate");
		headerV.add("stu_name");
		headerV.add("stu_district");
		headerV.add("stu_year");
		headerV.add("stu_recnum");
		headerV.add("ststateid");
		headerV.add("stbirthdate");
		
		pd.set_HEADER(headerV);

		try {

			PCLDataLink dlink = new PCLDataLink(con);
			
			// Sentinel for an unset list filter; a gender, race or grade list equal to it adds no
			// clause to the query.
			String _EMPTY = "''";
			
			String year = "";
			String district = "";
			String schoolList = "";
			String gradeList = "";
			String raceList = "";
			String genderList = "";
			String sped = "";
			String s504 = "";
			
			isSped spedLogic = null;
			is504 is504Logic = null;
			
			// Format for the date passed to wasSpedStudent, which is always the current date.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

			// Each param read sits in its own try, so a missing key (toString on null) or a
			// non-String value falls back to a default instead of failing the call; showsped
			// defaults to All and show504 to _EMPTY.
			try{year = param.get("year").toString();} catch(Exception e){year = sa.getCurrentYear();}
			try{district = param.get("district").toString();} catch(Exception e){district=sa.getDistrict();}
			try{schoolList = StringUtil.formatCSV((String)param.get("school"));} catch(Exception e){schoolList = "";}
			try{genderList = StringUtil.formatCSV((String)param.get("gender"));} catch(Exception e){genderList = _EMPTY;}
			try{raceList = StringUtil.formatCSV((String)param.get("ethnic"));} catch(Exception e){raceList = _EMPTY;}
			try{gradeList = StringUtil.formatCSV((String)param.get("grades"));} catch(Exception e){gradeList = _EMPTY;}
			try{sped = (String)param.get("showsped"); if (sped == null) sped = "All";} catch(Exception e){sped="All";}
			try{s504 = (String)param.get("show504"); if (s504 == null) s504 = _EMPTY;} catch(Exception e){s504=_EMPTY;}

			// quote characters in the literal values are doubled so they stay inside the SQL string
			String sql = "select stlname, stfname, stmidname, stsuffix, stsidno, stgender, stethnic, stsethnic, "
					+ "stschool, stsisschool, stgrade, stecode, stedate, stlcode, stldate, styear, stdistrict, recnum, ststateid, stbirthdate "
					+ "from stu0001 where "
					+ " stdistrict='" + String.valueOf(district).replace("'", "''") + "' and styear='" + String.valueOf(year).replace("'", "''") + "' and stsisschool in (" + schoolList + ") ";
			
			if (!genderList.equals(_EMPTY)) {
				sql = sql + " and stgender in (" + genderList + ") ";
			}

			if (!raceList.equals(_EMPTY)) {
				sql = sql + " and stethnic in (" + raceList + ") ";
			}
			
			if (!gradeList.equals(_EMPTY)) {
				sql = sql + " and stgrade in (" + gradeList + ") ";
			}
			
			sql = sql + " order by stlname,stfname,stmidname";
			
			// Any show504 value other than All builds the 504 lookup, including the _EMPTY
			// default; only 504 Only and Non 504 then change which rows are kept.
			if(!s504.equals("All")){
				is504Logic = new is504(new Date(),con,district);
			}
			
			ResultSet rs = dlink.executeQuery(sql);
			// first() tells whether any row exists, so the sped lookup is built only then;
			// beforeFirst rewinds so the loop's first next() lands on row one.
			if(rs.first()) {
				rs.beforeFirst();
				// Sped Only and Non Sped both call into spedLogic, so it must exist whenever
				// showsped is anything but All.
				if(!sped.equals("All")){
					spedLogic = new isSped(new Date(),con);
				}
				while(rs.next()) {
					Vector rowV = new Vector();
					
					// sped and 504 inclusion/exclusion
					boolean use = true;
							
					// Both filters must pass; for example, with Sped Only and Non 504 a student is
					// kept only if wasSpedStudent is true and is504 is false.
					if (sped.equals("Sped Only")) {
						if (!spedLogic.wasSpedStudent(rs.getString("stsidno"),sdf.format(new Date()))) {
							use=false;
						}
					} else if (sped.equals("Non Sped")) {
						if (spedLogic.wasSpedStudent(rs.getString("stsidno"),sdf.format(new Date()))) {
							use=false;
						}
					}
					
					if (s504.equals("504 Only")) {
						if (!is504Logic.is504(rs.getString("stsidno"))) {
							use=false;
						}
					} else if (s504.equals("Non 504")) {
						if (is504Logic.is504(rs.getString("stsidno"))) {
							use=false;
						}
					}
					
					if(use){
					
					// Values are added in exactly the header order, so a column added here needs a
					// matching header entry at the same position.
					rowV.add(StringUtil.scrub(rs.getString("stlname")));
					rowV.add(StringUtil.scrub(rs.getString("stfname")));
					rowV.add(StringUtil.scrub(rs.getString("stmidname")));
					rowV.add(StringUtil.scrub(rs.getString("stsuffix")));
					rowV.add(StringUtil.scrub(rs.getString("stsidno")));
					rowV.add(StringUtil.scrub(rs.getString("stethnic")));
					rowV.add(StringUtil.scrub(rs.getString("stgender")));
					rowV.add(StringUtil.scrub(rs.getString("stgrade")));
					rowV.add(StringUtil.scrub(rs.getString("stschool")));
					rowV.add(StringUtil.scrub(rs.getString("stsisschool")));
					rowV.add(StringUtil.scrub(rs.getString("stecode")));
					rowV.add(StringUtil.scrub(rs.getString("stedate")));
					rowV.add(StringUtil.scrub(rs.getString("stlcode")));
					rowV.add(StringUtil.scrub(rs.getString("stldate")));
					// stu_name is derived as last, first; Doe and Ann give Doe, Ann.
					rowV.add(StringUtil.scrub(rs.getString("stlname"))+ ", "+StringUtil.scrub(rs.getString("stfname")));
					rowV.add(StringUtil.scrub(rs.getString("stdistrict")) );
					rowV.add(StringUtil.scrub(rs.getString("styear")) );
					rowV.add(StringUtil.scrub(rs.getString("recnum")) );
					rowV.add(StringUtil.scrub(rs.getString("ststateid")) );
					rowV.add(StringUtil.scrub(rs.getString("stbirthdate")) );
					
					pd.addRow(rowV);
					}
				} 
			}

		} catch (Exception e) {
			// Any failure, including a bad query, is only printed; rows added before it stay in
			// the returned table.
			e.printStackTrace();
		}

		return pd;
	}
}

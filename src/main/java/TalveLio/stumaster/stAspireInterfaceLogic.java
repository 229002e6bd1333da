/*
 * Builds an export table with one row per student from the student and schedule tables for one
 * year, district, set of schools and optional set of grades, with an optional filter on SPEC
 * codes. getList adds 48 column names to the header, builds a parameterized query, and for each
 * student runs a second query for that student's class periods in the given semester. It then adds
 * a row of demographic and program flags whose values are either "X" or empty, using the code
 * store, sped and 504 lookups. splitList and placeholders turn comma lists into bind values and
 * matching "?" markers so every filter value is bound, not spliced into the SQL.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stAspireInterfaceLogic {
	
	
	/**
	 * Reads "schools", "grades", "year", "district", "spec" and "semester" from param. If any
	 * exception is thrown, the stack trace is printed and whatever rows were already added are
	 * returned, so callers cannot tell a failure from a short list.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa){
	
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData returnData = new PamsData();
		// Each row built below must add its values in exactly this order, because columns are
		// matched by position.
		returnData.get_HEADER().addElement("updateIndicator");
		returnData.get_HEADER().addElement("state");
		returnData.get_HEADER().addElement("stdistrict");
		returnData.get_HEADER().addElement("stschool");
		returnData.get_HEADER().addElement("actschoolcode");
		returnData.get_HEADER().addElement("ststateid");
		returnData.get_HEADER().addElement("stsidno");
		returnData.get_HEADER().addElement("stfname");
		returnData.get_HEADER().addElement("stlname");
		returnData.get_HEADER().addElement("stmidname");
		returnData.get_HEADER().addElement("stbirthdate");
		returnData.get_HEADER().addElement("stgender");
		returnData.get_HEADER().addElement("stgrade");
		returnData.get_HEADER().addElement("englishGrade");
		returnData.get_HEADER().addElement("readingGrade");
		returnData.get_HEADER().addElement("mathGrade");
		returnData.get_HEADER().addElement("scienceGrade");
		returnData.get_HEADER().addElement("writingGrade");
		returnData.get_HEADER().addElement("period1");
		returnData.get_HEADER().addElement("period2");
		returnData.get_HEADER().addElement("period3");
		returnData.get_HEADER().addElement("period4");
		returnData.get_HEADER().addElement("period5");
		returnData.get_HEADER().addElement("period6");
		returnData.get_HEADER().addElement("period7");
		returnData.get_HEADER().addElement("blank1");
		returnData.get_HEADER().addElement("blank2");
		returnData.get_HEADER().addElement("blank3");
		returnData.get_HEADER().addElement("hispanic");
		returnData.get_HEADER().addElement("indian");
		returnData.get_HEADER().addElement("asian");
		returnData.get_HEADER().addElement("black");
		returnData.get_HEADER().addElement("pacific");
		returnData.get_HEADER().addElement("white");
		returnData.get_HEADER().addElement("migrant");
		returnData.get_HEADER().addElement("disadvantaged");
		returnData.get_HEADER().addElement("iep");
		returnData.get_HEADER().addElement("ell");
		returnData.get_HEADER().addElement("sec504");
		returnData.get_HEADER().addElement("other");
		returnData.get_HEADER().addElement("gifted");
		returnData.get_HEADER().addElement("periodteacher1");
		returnData.get_HEADER().addElement("periodteacher2");
		returnData.get_HEADER().addElement("periodteacher3");
		returnData.get_HEADER().addElement("periodteacher4");
		returnData.get_HEADER().addElement("periodteacher5");
		returnData.get_HEADER().addElement("periodteacher6");
		returnData.get_HEADER().addElement("periodteacher7");

		

		// The same raw "grades" value is split here for binding and also passed through formatCSV
		// below, where it only decides whether the grade filter is added.
		Vector<String> schoolValues = splitList((String)param.get("schools"));
		Vector<String> gradeValues = splitList((String)param.get("grades"));
		String year = StringUtil.scrub((String)param.get("year"));
		String district = StringUtil.scrub((String)param.get("district"));
		String grades = StringUtil.formatCSV((String)param.get("grades"));
		String spec = StringUtil.formatCSV(StringUtil.scrub((String)param.get("spec")));		
		String semester = StringUtil.scrub((String)param.get("semester"));
		PreparedStatement ps = null;
		ResultSet rs = null;
		PreparedStatement schPs = null;
		ResultSet schRs = null;
		
			
		try{
		
			//setup the query string
			String sql = "select stdistrict, stschool, ststateid, stsidno, stfname, stlname, stmidname, stbirthdate, stgender, stgrade, stethnic, stsethnic, stlunch, stenglishprof from stu0001 where styear = ? " +
						 "and stschool in (" + placeholders(schoolValues.size()) + ") " +
						 "and stdistrict = ? " ;
						 
			// The grade clause and its bind loop are guarded by the same test, so the count of "?"
			// markers always matches the count of bound values.
			if(!grades.equals("''")){						 
				sql += "and stgrade in (" + placeholders(gradeValues.size()) + ") ";
			}
			
			
			isInCodeStore is = null;
			// The SPEC code store is built only when a spec list was given; otherwise the variable
			// stays null and no student is filtered out by it.
			if(!spec.equals("''")){
				is = new isInCodeStore(new Date(), con, district, "SPEC", spec);
			}
			isSped isSped = new isSped(new Date(), con);
			is504 is504 = new is504(new Date(), con, district);
			// Migrant status is checked against code '21' in the PROGRAMS code store for this
			// district.
			isInCodeStore migrantCS = new isInCodeStore(new Date(), con, district, "PROGRAMS", "'21'");
			
								
			ps = con.prepareStatement(sql);
			// Values are bound in the same order the markers appear in the SQL: year, then each
			// school, then district, then each grade.
			int idx = 1;
			ps.setString(idx++, year);
			for(String school : schoolValues){
				ps.setString(idx++, school);
			}
			ps.setString(idx++, district);
			if(!grades.equals("''")){
				for(String grade : gradeValues){
					ps.setString(idx++, grade);
				}
			}
			rs = ps.executeQuery();
			
			// Prepared once and reused for every student, with only the three parameters reset
			// inside the loop.
			schPs = con.prepareStatement("select sccor, scclsprd, sctea from schedprd where scyear  = ? and scsidno = ? and scgrdprd = ?");
			while(rs.next()){
			
				String sidno = StringUtil.scrub(rs.getString("stsidno"));
				// A student who is not in the SPEC code store is skipped before the schedule query
				// runs, so no row is added for them.
				if(is != null){
					if(!is.isInCodeStore(sidno)){
						continue;
					}
				}
				
				if(sidno.equals("4010107")){
					int i = 0;
				}
				
				
				//now for the schedule, one course and teacher per period
				schPs.setString(1, year);
				schPs.setString(2, sidno);
				schPs.setString(3, semester);
				
				schRs = schPs.executeQuery();
				
				String period1 = "";
				String period2 = "";
				String period3 = "";
				String period4 = "";
				String period5 = "";
				String period6 = "";
				String period7 = "";
				
				String period1teacher = "";
				String period2teacher = "";
				String period3teacher = "";
				String period4teacher = "";
				String period5teacher = "";
				String period6teacher = "";
				String period7teacher = "";
					
				// Periods other than "01" through "07" are ignored. If two rows share a period,
				// the later row overwrites the earlier course and teacher.
				while(schRs.next()){
				
					String period = schRs.getString("scclsprd");
					if(period.equals("01")) {
						period1 = schRs.getString("sccor");
						period1teacher = schRs.getString("sctea");
					}
					if(period.equals("02")){
						period2 = schRs.getString("sccor");
						period2teacher = schRs.getString("sctea");
					}
					if(period.equals("03")){
						period3 = schRs.getString("sccor");
						period3teacher = schRs.getString("sctea");
					}
					if(period.equals("04")){
						period4 = schRs.getString("sccor");
						period4teacher = schRs.getString("sctea");
					}
					if(period.equals("05")){
						period5 = schRs.getString("sccor");
						period5teacher = schRs.getString("sctea");
					}
					if(period.equals("06")){
						period6 = schRs.getString("sccor");
						period6teacher = schRs.getString("sctea");
					}
					if(period.equals("07")) {
						period7 = schRs.getString("sccor");
						period7teacher = schRs.getString("sctea");
					}
					
				}
				
				// Closed each pass, because the next student's executeQuery opens a new result set
				// on the same statement.
				schRs.close();
				Vector rowV = new Vector(1, 1);
				// The blank entries match updateIndicator, state and, four entries later,
				// actschoolcode in the header.
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement(StringUtil.scrub(rs.getString("stdistrict")));
				rowV.addElement(StringUtil.scrub(rs.getString("stschool")));
				rowV.addElement("");
				rowV.addElement(StringUtil.scrub(rs.getString("ststateid")));
				rowV.addElement(StringUtil.scrub(rs.getString("stsidno")));
				rowV.addElement(StringUtil.scrub(rs.getString("stfname")));
				rowV.addElement(StringUtil.scrub(rs.getString("stlname")));
				String midname = StringUtil.scrub(rs.getString("stmidname"));
				// Only the first letter of the middle name is kept, so "Ann" becomes "A".
				if(midname.length() > 1){
					midname = midname.substring(0,1);
				}
				rowV.addElement(midname);
				rowV.addElement(StringUtil.scrub(rs.getString("stbirthdate")));
				rowV.addElement(StringUtil.scrub(rs.getString("stgender")));
				rowV.addElement(StringUtil.scrub(rs.getString("stgrade")));
				rowV.addElement(""); //englishGrade
				rowV.addElement(""); //readingGrade
				rowV.addElement(""); //mathGrade
				rowV.addElement(""); //scienceGrade
				rowV.addElement(""); //writingGrade
				rowV.addElement(period1);
				rowV.addElement(period2);
				rowV.addElement(period3);
				rowV.addElement(period4);
				rowV.addElement(period5);
				rowV.addElement(period6);
				rowV.addElement(period7);
				rowV.addElement(""); //blank1
				rowV.addElement(""); //blank2
				rowV.addElement(""); //blank3
				String ethnic = StringUtil.scrub(rs.getString("stethnic"));
				String sethnic = StringUtil.scrub(rs.getString("stsethnic"));
				
				// The two ethnic fields are joined and checked for each digit, so a student can
				// get several flags. For example, "1" plus "3" gives "13", which sets black and
				// asian.
				ethnic += sethnic;
				
				String white = "";
				String black = "";
				String asian = "";
				String indian = "";
				String hispanic = "";
				String pacific = "";
				if(ethnic.contains("0")) white = "X";
				if(ethnic.contains("1")) black = "X";
				if(ethnic.contains("2")) hispanic = "X";
				if(ethnic.contains("3")) asian = "X";
				if(ethnic.contains("4")) indian = "X";
				if(ethnic.contains("5")) pacific = "X";
				
				// The flags are computed in one order but added in header order: hispanic, indian,
				// asian, black, pacific, white.
				rowV.addElement(hispanic);
				rowV.addElement(indian);
				rowV.addElement(asian);
				rowV.addElement(black);
				rowV.addElement(pacific);
				rowV.addElement(white);
				
				String migrant = "";
				if(migrantCS.isInCodeStore(sidno)) migrant = "X";
				
				
				rowV.addElement(migrant);
				String lunch = StringUtil.scrub(rs.getString("stlunch"));
				String disadv = "";
				// Only a lunch value of exactly "LU3" sets the disadvantaged flag.
				if(lunch.equals("LU3")) disadv = "X";
				rowV.addElement(disadv);
				String iep = "";
				String gifted = "";
				
				// The IEP and gifted flags are checked only for students that isSpedStudent
				// accepts. Gifted is added to the row later, after the 504 and other columns.
				if(isSped.isSpedStudent(sidno)){
					if(isSped.isDisabled(sidno)){
						iep = "X";
					}
					if(isSped.isGiftedTalented(sidno)){
						gifted = "X";
					}
				}
				
				rowV.addElement(iep);
				
				
				String ell = "";
				// Only an English proficiency value of "01" sets the ell flag.
				if(StringUtil.scrub(rs.getString("stenglishprof")).equals("01")){
					ell = "X";
				}
				rowV.addElement(ell);
				String spec504 = "";
				if(is504.is504(sidno)){
					spec504 = "X";
				}
				rowV.addElement(spec504);
				rowV.addElement(""); //other
				rowV.addElement(gifted); //gifted
				rowV.addElement(period1teacher);
				rowV.addElement(period2teacher);
				rowV.addElement(period3teacher);
				rowV.addElement(period4teacher);
				rowV.addElement(period5teacher);
				rowV.addElement(period6teacher);
				rowV.addElement(period7teacher);
				
				
				
				// The row now holds 48 values, the same count and order as the header.
				returnData.addRow(rowV);
				
			}
			
											
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			// The result sets and statements are closed in reverse order of opening, each in its
			// own try so that one failed close does not stop the others.
			try{ if(schRs != null) schRs.close(); }catch(Exception ce){}
			try{ if(schPs != null) schPs.close(); }catch(Exception ce){}
			try{ if(rs != null) rs.close(); }catch(Exception ce){}
			try{ if(ps != null) ps.close(); }catch(Exception ce){}
		}
		
		return returnData;
	
	}
	
	/**
	 * Trims each comma-separated item and drops empty ones, so " 010, ,020 " gives ["010", "020"].
	 */
	private static Vector<String> splitList(String csv){
		Vector<String> values = new Vector<String>();
		if(csv != null){
			for(String v : csv.split(",")){
				v = v.trim();
				if(v.length() > 0){
					values.addElement(v);
				}
			}
		}
		// A null or empty list becomes a single empty value, so the query gets "in (?)" bound to
		// "" instead of "in ()", which is not valid SQL.
		if(values.isEmpty()){
			values.addElement("");
		}
		return values;
	}
	
	/**
	 * Returns count markers separated by commas, so 3 gives "?, ?, ?" and 0 gives an empty string.
	 */
	private static String placeholders(int count){
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < count; i++){
			if(i > 0) sb.append(", ");
			sb.append("?");
		}
		return sb.toString();
	}

}

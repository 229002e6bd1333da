package TalveLio.transcripts.louisiana;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.isInCodeStore;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

// This file is an excerpt of a larger class. It holds private helpers that check
// Louisiana LAA1 and EOC test results, build grade flags, and translate race and
// year codes. It uses the member below, which the other parts declare:
//   public boolean debug()
public class trLASTSLogic {

	private boolean didPassAct833(String achievement ) {
		
		boolean isPass = false;
		// ALTERNATE counts as a pass here. Matching is a case-sensitive substring test.
		if (achievement.contains("EXCELLENT") || 
			achievement.contains("GOOD") ||
			achievement.contains("FAIR") ||
			achievement.contains("ALTERNATE")) {
			isPass = true;
		}
		return isPass;
	}
	
	private boolean checkForLAA1(PCLDataLink dlink, HashMap assessmentProgram, String district, String sidno) {
		ResultSet rs = null;
		boolean isLAA1 = false;
		
		try {
			//check specialed and find if student is LAA1.
			String sql = "select seassesscode from specialed where sedatabase = 'CURRENT' and sedistrict = ? "+
					"and sesidno = ? and sejurisenddate is null order by serefernum desc";
			if (debug()) { System.out.println("checkForLAA1: "+sql); }
			rs = queryWithParams(dlink, sql, district, sidno);
			// Only the newest open record (highest serefernum) is checked.
			if (rs.first()) {
				String assessCode = StringUtil.scrub( rs.getString("seassesscode") );
				if (!assessCode.isEmpty()) {
					// The code is looked up in assessmentProgram, and any program name containing
					// "LAA1" counts.
					String value = StringUtil.scrub( (String) assessmentProgram.get(assessCode) );
					if (value.contains("LAA1")) {
						isLAA1 = true;
					}
				}
			}
		} catch (SQLException sqle) { 
			sqle.printStackTrace();
		} finally {
			if (rs != null) {
				try { rs.close(); rs = null; } catch(SQLException ignore) { rs = null; }
			}
		}
		return isLAA1;
	}
	
	private String[] getLAA1GradFlag(PCLDataLink dlink, String district, String sidno) {
		// Only slots 0 to 2 are set here: 0 is the overall flag, 1 is ELA and 2 is Math. Slots 3
		// and 4 stay as single blanks.
		String[] flagArray = {blank(1),blank(1),blank(1),blank(1),blank(1)};
		String LAA1_UUID      = "7b7ccef3-a756-43db-a160-41d991646054";
		String ELA_UUID       = "c29ee5b3-94ec-4911-8eb6-ec6c04f939a0";
		String MATH_UUID      = "05985f25-4671-414a-8eb2-1cfc869abead";
		String GRADE_UUID     = "6d37a102-919a-4b5a-b6da-a20ce25d9045";
		boolean CATEGORY1 = false;
		boolean CATEGORY2 = false;
		boolean EXEMPT1   = false;
		boolean EXEMPT2   = false;
		ResultSet rs = null;
		// ELA and Math are checked with separate queries, only tests taken in grades 09 to 12 count
		
		String sql ="select t1.tsvalue as tsvalue from testscore t1, testscore t2 where t1.tscountry = 'US' and t2.tscountry = t1.tscountry and " +
						 "t1.tsstate = 'LA' and t2.tsstate = t1.tsstate and t1.tsdistrict = ? and t2.tsdistrict = t1.tsdistrict "+
						 "and t1.tstypeuuid = '"+LAA1_UUID+"' and t2.tstypeuuid = t1.tstypeuuid and t1.tsdefinitionuuid = '"+ELA_UUID+"' and t2.tsdefinitionuuid = '"+GRADE_UUID+"' " +
						 "and t1.tssidno = ? and t2.tssidno = t1.tssidno and t1.tstestdate = t2.tstestdate and t2.tsvalue in ('09','10','11','12') " +
						 "and t1.tsvalue in ('EXC','STD','Exceeds Standard','Meets Standard','Growth','Exempt')";
		if (debug()) { System.out.println("getLAA1GradFlag English: "+sql); }
		try {
			rs = queryWithParams(dlink, sql, district, sidno);
			String achievement = blank(1);
			// Only the first matching row is read. The tsvalue filter in the query limits which
			// results can count.
			if (rs.first()) {
				achievement = StringUtil.scrub( rs.getString("tsvalue") );				
				// CATEGORY1 is set for every listed value, "Exempt" included, and an exempt result
				// leaves the ELA flag blank.
				CATEGORY1 = true;
				if (achievement.contains("Growth")) {
					flagArray[1] = "G";
				} else if (achievement.contains("Exempt")) {
					EXEMPT1 = true;
				} else { flagArray[1] = "P"; }
			}
			if (debug()) { System.out.println("ELA Achievement:"+achievement+" Category1:"+CATEGORY1+" EXEMPT1:"+EXEMPT1); }
			rs.close();
		} catch (SQLException sqle) { System.out.println("getLAA1GradFlag "+sqle); }
		
		sql = "select t1.tsvalue as tsvalue from testscore t1, testscore t2 where t1.tscountry = 'US' and t2.tscountry = t1.tscountry and " +
						 "t1.tsstate = 'LA' and t2.tsstate = t1.tsstate and t1.tsdistrict = ? and t2.tsdistrict = t1.tsdistrict "+
						 "and t1.tstypeuuid = '"+LAA1_UUID+"' and t2.tstypeuuid = t1.tstypeuuid and t1.tsdefinitionuuid = '"+MATH_UUID+"' and t2.tsdefinitionuuid = '"+GRADE_UUID+"' " +
						 "and t1.tssidno = ? and t2.tssidno = t1.tssidno and t1.tstestdate = t2.tstestdate and t2.tsvalue in ('09','10','11','12') " +
						 "and t1.tsvalue in ('EXC','STD','Exceeds Standard','Meets Standard','Growth','Exempt')";
		if (debug()) { System.out.println("getLAA1GradFlag Math: "+sql); }
		try {
			rs = queryWithParams(dlink, sql, district, sidno);
			String achievement = blank(1);
			if (rs.first()) {
				achievement = StringUtil.scrub( rs.getString("tsvalue") );				
				CATEGORY2 = true;
				if (achievement.contains("Growth")) {
					flagArray[2] = "G";
				} else if (achievement.contains("Exempt")) {
					EXEMPT2 = true;
				} else { flagArray[2] = "P"; }
			}
			if (debug()) { System.out.println("Math Achievement:"+achievement+" Category2:"+CATEGORY2+" EXEMPT2:"+EXEMPT2); }
			rs.close();
		} catch(SQLException e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try { rs.close(); rs = null; } catch(SQLException ignore) { rs = null; }
			}
		}
		// IF ELA AND MATH ARE EXEMPT SHE IS PASSING BY DEFAULT 
		if (debug()) { System.out.println("PASSING LAA1 CATEGORIES - CATEGORY1:"+(CATEGORY1 || EXEMPT1)+" CATEGORY2:"+(CATEGORY2 || EXEMPT2)); }
		if ((CATEGORY1 || EXEMPT1) && (CATEGORY2 || EXEMPT2)) {
			flagArray[0] = "Y";
			if (flagArray[1].contains("G") || flagArray[2].contains("G")) {
				// Growth in either subject turns the overall flag into "G", and then the subject
				// flags are kept.
				flagArray[0] = "G";
			}
		}
		
		// IF SHE HAS PASSED ELA AND MATH CLEAR THE ELA AND MATH FLAGS
		if ( flagArray[0].contains("Y") ) {
			flagArray[1] = blank(1);
			flagArray[2] = blank(1);
		}
		
		if (debug()) { System.out.println("getLAA1GradFlag = >"+flagArray[0]+"< gradELAFlag = "+flagArray[1]+ " gradMATHFlag = "+flagArray[2]); }
		return flagArray;
	}
	
	private String[] getLAA1GradFlagFromEOC(PCLDataLink dlink, String district, String sidno) {
		String[] flagArray = {blank(1),blank(1),blank(1),blank(1),blank(1)};
		String EOC_UUID       = "859b5e6b-e93a-42f7-ba0e-314f8af8930d";
		String EOC_LEVEL_UUID = "aef4053a-32c0-4032-a481-491d049d2c44";
		boolean CATEGORY1 = false; // PASS english 3 || PASS english 2
		boolean CATEGORY2 = false; // PASS algebra || PASS geometry
		boolean EXEMPT1   = false;
		boolean EXEMPT2   = false;
		boolean EXEMPT3   = false;
		boolean EXEMPT4   = false;
		ResultSet rs = null;
		String sql = "select tscourse, tsvalue from testscore where tscountry = 'US' and tsstate = 'LA' and tsdistrict = ? "+
					 	 "and tstypeuuid = '"+EOC_UUID+"' and tsdefinitionuuid = '"+EOC_LEVEL_UUID+"' and tssidno = ?";
		try {
			if (debug()) { System.out.println("getLAA1GradFlagFromEOC: "+sql); }
			rs = queryWithParams(dlink, sql, district, sidno);
			// Every row is scanned, so a later passing row for the same category overwrites the
			// G/P flag set by an earlier one.
			while (rs.next()) {
				String course = StringUtil.scrub(rs.getString("tscourse"));
				String statecourse = StringUtil.scrub(rs.getString("tscourse"));
				String achievement = StringUtil.scrub(rs.getString("tsvalue"));
				// ENGLISH III is checked before ENGLISH II since it also contains "ENGLISH II"
				if (course.contains("ENGLISH III") || statecourse.contains("ENGLISH III")) { 
					if (didPassLAA1(achievement)) {
						CATEGORY1 = true;
						if (achievement.contains("GROWTH")) {
							flagArray[1] = "G";
						} else { flagArray[1] = "P"; }
					} else if (achievement.contains("EXEMPT")) { EXEMPT1 = true; }
					if (debug()) { System.out.println("Course:"+course+" State Course:"+statecourse+" Achievement:"+achievement+" Category1:"+CATEGORY1+" EXEMPT1:"+EXEMPT1); }
				} else if ((course.contains("ENGLISH II") || statecourse.contains("ENGLISH II"))) { 
					if (didPassLAA1(achievement)) {
						CATEGORY1 = true;
						if (achievement.contains("GROWTH")) {
							flagArray[1] = "G";
						} else { flagArray[1] = "P"; }
					} else if (achievement.contains("EXEMPT")) { EXEMPT2 = true; }
					if (debug()) { System.out.println("Course:"+course+" State Course:"+statecourse+" Achievement:"+achievement+" Category1:"+CATEGORY1+" EXEMPT2:"+EXEMPT2); }
				} else if ((course.contains("ALGEBRA") || statecourse.contains("ALGEBRA"))) { 
					if (didPassLAA1(achievement)) {
						CATEGORY2 = true;
						if (achievement.contains("GROWTH")) {
							flagArray[2] = "G";
						} else { flagArray[2] = "P"; }
					} else if (achievement.contains("EXEMPT")) { EXEMPT3 = true; }
					if (debug()) { System.out.println("Course:"+course+" State Course:"+statecourse+" Achievement:"+achievement+" Category2:"+CATEGORY2+" EXEMPT3:"+EXEMPT3); }
				} else if ((course.contains("GEOMETRY") || statecourse.contains("GEOMETRY"))) { 
					if (didPassLAA1(achievement)) {
						CATEGORY2 = true;
						if (achievement.contains("GROWTH")) {
							flagArray[2] = "G";
						} else { flagArray[2] = "P"; }
					} else if (achievement.contains("EXEMPT")) { EXEMPT4 = true; }
					if (debug()) { System.out.println("Course:"+course+" State Course:"+statecourse+" Achievement:"+achievement+" Category2:"+CATEGORY2+" EXEMPT4:"+EXEMPT4); }
				}
			}
			rs.close();
		} catch(SQLException e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {	try { rs.close(); rs = null; } catch(SQLException ignore) { rs = null; } }
		}
		if (debug()) { System.out.println("PASSING EOC CATEGORIES - CATEGORY1:"+(CATEGORY1 || EXEMPT1 && EXEMPT2)+" CATEGORY2:"+(CATEGORY2 || EXEMPT3 && EXEMPT4)); }
		// && binds tighter than ||, so a category passes on any passed course or when both of its
		// courses are exempt.
		if ((CATEGORY1 || EXEMPT1 && EXEMPT2) && (CATEGORY2 || EXEMPT3 && EXEMPT4)) {
			flagArray[0] = "Y";
			if (flagArray[1].contains("G") || flagArray[2].contains("G")) {
				flagArray[0] = "G";
			}
		}
		
		if ( flagArray[0].contains("Y") ) {
			flagArray[1] = blank(1);
			flagArray[2] = blank(1);
		}
		if (debug()) { System.out.println("getLAA1GradFlagFromEOC = >"+flagArray[0]+"<"); }
		return flagArray;
	}
	
	/**
	 * The result set is scroll-insensitive so callers can use first(), last() and beforeFirst().
	 * Parameters bind to the ? markers in the order given.
	 */
	private ResultSet queryWithParams(PCLDataLink dlink, String sql, String... params) throws SQLException {
		PreparedStatement ps = dlink.getConnection().prepareStatement(sql,
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < params.length; i++) {
			ps.setString(i + 1, params[i]);
		}
		// Closing the returned ResultSet also closes its statement, so callers only need to close
		// the result set.
		ps.closeOnCompletion();
		return ps.executeQuery();
	}
	
	/**
	 * Unlike didPassAct833, GROWTH counts as a pass and ALTERNATE does not. Matching is
	 * case-sensitive.
	 */
	private boolean didPassLAA1(String achievement) {
		boolean isPass = false;
		if (achievement.contains("EXCELLENT") ||
			achievement.contains("GOOD") ||
			achievement.contains("FAIR") ||
			achievement.contains("GROWTH")) {
			isPass = true;
		}
		return isPass;
	}
	
	/**
	 * <p> Builds a string of blank spaces </p>
	 * @param spaces how many spaces are needed
	 * @return String of blank space
	 */
	private String blank(int spaces) {
		// Returns exactly spaces blanks, and an empty string for zero or negative counts.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < spaces; i++) {
			sb.append(" ");
		}
		return sb.toString();
	}
	
	private String getGradeLvl(String sidno, String grade, HashMap param) {
		String gradeLvl = grade;
		isInCodeStore codeS = (isInCodeStore) param.get("traCS");
		// Only grade "09" is relabeled T9, and only for students in the "traCS" code store. param
		// must hold that entry.
		if ( codeS.isInCodeStore(sidno) && grade.equals("09") ) {
			gradeLvl = "T9";
			if (debug()) { System.out.println("Is Grade T9 sidno: "+sidno ); }
		}
		return gradeLvl;
	}
	
	private String get9thYear(PCLDataLink dlink, HashMap param, String district, String year, String sidno, String grade, String entryYear) {
		ResultSet rs = null;
		// An entry year other than empty or "----" is returned unchanged and no query is run.
		if (!entryYear.equals("") && !entryYear.equals("----")) {
			return entryYear;
		}
		// A T9 student gets the year after the given one, e.g. "23-24" gives 2024.
		if (grade.contains("T9")) { return ( (convertYear(year)+1)+"" ); }
		String sql = "select trschyear from transcpt where trdistrict=? "
						+"and trsidno=? "
						+"and ((to_number(trgrade,'99') >='09' and to_number(trgrade,'99') <='12') or (trgrade is null)) "
						+"and ((trcomm !~ 'P' and trcomm !~ 'F') or trcomm is null ) order by trschyear";
		
		String val = "";
		// Starting value that any earlier school year replaces; convertYear turns it into 2048. A
		// blank trschyear converts to 3000, so it never replaces it.
		String lowestYear = "4849";
		try {
			rs = queryWithParams(dlink, sql, district, sidno);
			if (rs.first()) {
				do {
					// A null trschyear throws NullPointerException here, which is caught below.
					val = rs.getString("trschyear").trim();
					if (convertYear(val) < convertYear(lowestYear)) {
						lowestYear = val;
					}
				} while (rs.next());
			}
			rs.close();
		} catch(SQLException e) {
			System.out.println("#1 SQL error: " + e + "\n" + sql);
			e.printStackTrace();
		} catch (NullPointerException e) {
			System.out.println("NullPointer error: "+e+"No 9th grade course found.\n Using current year"+ sql);
			val = "";
		}
		
		// at this point lowestYear is the 9th grade year
		String year9 = ""+convertYear(""+lowestYear);
		
		// check if this is a TRA student
		isInCodeStore inSpec = (isInCodeStore)param.get("traCS");
		if (inSpec != null) {
			boolean hasTRA = false;
			PamsData traPD = inSpec.getAllSpecCodesSingle( new PCLDataLink(dlink.getConnection()), district, sidno);
			try {
				if (traPD.last()) {
					traPD.beforeFirst();
					while (traPD.next()) {
						String cscode = traPD.getString("cscode");
						if ( cscode.contains("TRA") ) {
							hasTRA = true;
							break;
						}
					}
				}
			} catch (Exception e) { }
			// A student with any TRA code has the ninth-grade year pushed one year past the
			// earliest transcript year.
			if (hasTRA) {
				year9 = (convertYear(lowestYear)+1)+"";
			}
		}
		
		// no usable course year found, fall back to the given year
		if (year9.equals("3000") || val.equals("")) {
			year9 = ""+convertYear(year);
		}
		
		return year9;
	}
	
	private String convertEthnicToState(String JPAMScode) {
		int value = 9;
		try {
			value = Integer.parseInt(JPAMScode);
		} catch (Exception e) {
			value = 9;
		}
		
		// Codes 3 and 5 both map to "2". Non-numeric or unlisted codes give "9".
		switch ( value ) {
			case 0:
				return "5";
			case 1:
				return "3";
			case 2:
				return "4";
			case 3:
				return "2";
			case 4:
				return "1";
			case 5:
				return "2";
			default:
				return "9";
		}
	}
	
	private String translateRace(String primary, String secondary) {
		String total = "NNNNNN";
		try {
			String _white    = "N";
			String _black    = "N";
			String _hispanic = "N";
			String _asian    = "N";
			String _native   = "N";
			String _hawaiian = "N";
		  
			try {
				switch ( Integer.parseInt(primary) ) {
					case 0:
				        _white    = "Y";
				        break;
					case 1:
						_black    = "Y";
						break;   
					case 2:
				        _hispanic = "Y";
				        break;  
					case 3:
				        _asian    = "Y";
				        break;
					case 4:
				        _native   = "Y";
				        break;
					case 5:
				        _hawaiian = "Y";
				        break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			for (int cc=0; cc<secondary.length(); cc++) {
				// A non-digit here jumps to the outer catch, so the whole result falls back to
				// "NNNNNN", dropping the primary race too. Digits 6 to 9 are ignored.
				switch ( Integer.parseInt(secondary.substring(cc,cc+1)) ) { 
					case 0:
				        _white    = "Y";
				        break;
					case 1:
						_black    = "Y";
						break;		
					case 2:
				        _hispanic = "Y";
				        break; 
					case 3:
				        _asian    = "Y";
				        break;
					case 4:
				        _native   = "Y";
				        break;
					case 5:
				        _hawaiian = "Y";
				        break;
				}
			}
			// Output order is Hispanic, Native, Asian, Black, Hawaiian, White. Example: primary
			// "1", secondary "03" gives "NNYYNY".
			total = _hispanic+_native+_asian+_black+_hawaiian+_white;
			
		} catch (Exception e) { e.printStackTrace(); }
		
		return total;
	}
	
	/**
	 * Takes the first two characters as a two-digit year and pivots at 50: "48-49" gives 2048,
	 * "95-96" gives 1995. Empty or one-character input gives 3000, and a non-numeric prefix such
	 * as "XX" gives 2000.
	 */
	private int convertYear(String year) {
		// turn something like 48-49 into 1948
		if (year.equals("")) {
			return 3000;
		}
		int ival = 0;
		String firstHalf = "";
		int ifirstHalf = 0;
		try {
			firstHalf = year.substring(0, 2);
		} catch ( StringIndexOutOfBoundsException e) {
			return 3000;
		}
		try {
			ifirstHalf = Integer.parseInt(firstHalf);
		} catch (NumberFormatException nfe) {
			ifirstHalf = 0;
		}
		if ( ifirstHalf < 50 ) {
			ival = 2000 + ifirstHalf;
		} else {
			ival = 1900 + ifirstHalf;
		}
		return ival;
	}
}

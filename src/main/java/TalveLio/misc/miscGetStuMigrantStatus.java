/*
 * Reports whether a student is flagged as migrant. It looks for any programs row that matches the
 * given year, district, school and student number and has the code '21' in one of its fourteen
 * program slots. Every failure is printed and swallowed, so callers always get back a plain "Y" or
 * "N" and never an exception.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class miscGetStuMigrantStatus {

	/**
	 * Reassigned on every call to getMigrantValue, so the wrapper built for the most recent
	 * connection stays on the instance between calls.
	 */
	PCLDataLink dl = null;
	   /**
	    * @param yearS year to be used in state table
	    * @param districtS district to be used in state table
	    * @param schoolS school to be uses in state table
	    * @param sidnoS student sidno to be used in the state table
	    * @param inconn connection to a state table database
	    * @return "Y" if student has the migrant indicator, "N" if not 
	    */	
	public String getMigrantValue(Connection inconn, String yearS, String districtS,
			String schoolS, String sidnoS)  {
		try {
			// If this construction fails, dl keeps its earlier value, which is null on a first
			// call; prepareStatement below then throws, the inner catch absorbs it, and the result
			// stays "N".
			dl = new PCLDataLink(inconn);
		} catch (Exception setdl) {
			setdl.printStackTrace();
		}
		// Default answer, returned unchanged whenever no row is found or any step fails.
		String migrantS = "N";
		try {
			// Null keys become empty strings so that trim and setString cannot fail; an empty key
			// matches only rows whose column holds that same value.
			if (yearS == null) { yearS = ""; }; yearS = yearS.trim();

			if (districtS == null) { districtS = ""; }; districtS = districtS.trim();
			if (schoolS == null) { schoolS = ""; }; schoolS = schoolS.trim();									
			if (sidnoS == null) { sidnoS = ""; }; sidnoS = sidnoS.trim();
			// All four keys are bound as parameters; the '21' test is repeated across prprograms0
			// through prprograms13, so a match in any single slot counts.
			String sqlS = 
				"select recnum from programs where pryear=? and prdistrict=? and prschool=? and prsidno=? " +
				" and (prprograms0  in ('21') or"+
				"   prprograms1  in ('21') or"+
				"   prprograms2  in ('21') or"+
				"   prprograms3  in ('21') or"+
				"   prprograms4  in ('21') or"+
				"   prprograms5  in ('21') or"+
				"   prprograms6  in ('21') or"+
				"   prprograms7  in ('21') or"+
				"   prprograms8  in ('21') or"+
				"   prprograms9  in ('21') or"+
				"   prprograms10 in ('21') or"+
				"   prprograms11 in ('21') or"+
				"   prprograms12 in ('21') or"+
				"   prprograms13 in ('21'))";
			try {
				PreparedStatement mPS = dl.prepareStatement(sqlS,false);
				mPS.setString(1,yearS);
				mPS.setString(2,districtS);
				mPS.setString(3,schoolS);
				mPS.setString(4,sidnoS);
				ResultSet rs = mPS.executeQuery();
				if (rs != null) {
					// Only the existence of a row matters and recnum is never read; first() needs
					// a result set that the wrapper allows to be scrolled.
					if (rs.first()) {
						migrantS="Y";
					}
				}

			} catch (Exception getmigratory) {
				getmigratory.printStackTrace();
				System.out.println("in class 'miscGetStuMigrantStatus', exception 'getmigratory' is:  " + getmigratory.toString());
			}
			// end of try to read programs table			
			
		} catch (Exception getmigrantstatus) {
			getmigrantstatus.printStackTrace();
			System.out.println("in method 'getMigrantValue' of class miscGetStuMigrantStatus, exception 'getmigrantstatus' is:  " + getmigrantstatus.toString());
		}
		return migrantS;
	}	
	
}

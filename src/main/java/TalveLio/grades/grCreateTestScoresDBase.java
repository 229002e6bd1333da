/*
 * Creates TEST_SCORES with a SERIAL recnum key and an index on district, school, record type and
 * student id, only when the probe query fails with "does not exist". Unquoted names fold to lower
 * case in PostgreSQL, so probing test_scores finds TEST_SCORES.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;

public class grCreateTestScoresDBase {

	public void createTheDbase(PCLDataLink dlink) {
		try {
			dlink.executeQuery("select count(1) from test_scores", false);
		} catch (Exception e) {
			if (e.toString().indexOf("does not exist", 0) > -1) {
				try {

					String sql = "CREATE TABLE TEST_SCORES (" 
							+ "  RECNUM SERIAL PRIMARY KEY," 
							+ "  TSRECTYPE CHAR(4)," 
							+ "  TSDISTRICT CHAR(6)," 
							+ "  TSSCHOOL CHAR(6)," 
							+ "  TSYEAR CHAR(4),"							
							+ "  TSSIDNO CHAR(9)," 
							+ "  TSLNAME CHAR(25)," 
							+ "  TSMIDNAME CHAR(25)," 
							+ "  TSFNAME CHAR(25),"
							+ "  TSSUFFIX CHAR(5)," 							
							+ "  TSGRADE CHAR(2),"
							+ "  TSGENDER CHAR(2)," 
							+ "  TSETHNIC CHAR(2)," 
							+ "  TSBIRTHDATE DATE," 
							+ "  TSTESTNAME TEXT," 
							+ "  TSTESTDATE DATE," 
							+ "  TSSCORE1 FLOAT8," 
							+ "  TSSCORE2 FLOAT8," 
							+ "  TSWHO TEXT," 
							+ "  TSRECDATE DATE," 
							+ "  TSCHANGEWHO TEXT," 
							+ "  TSCHANGEDATE DATE);";							

					dlink.executeUpdate(sql, false);
					
					try {						
						// The index is attempted only after the table is created; a failure is
						// printed and the table is kept.
						dlink.executeUpdate("CREATE INDEX TEST_SCORES_INDEX ON TEST_SCORES (TSDISTRICT,TSSCHOOL,TSRECTYPE,TSSIDNO)", false);					
					} catch (Exception e2) {
						e2.printStackTrace();
					}
										
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
		}
	}
}

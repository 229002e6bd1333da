/*
 * Builds a flat list of students and their code store entries of one type for a year, district and
 * set of schools, and saves edits to those entries back to the codestore table. getList queries
 * the students and collects all their ids, so that one isInCodeStore object can answer for the
 * whole set (plus a LUNCH one for type SPEC). It then emits one row per matching code store
 * record, in getHeaders' column order. updateList takes rows in that same layout, finds the
 * csrecnum column by name, and updates each record's code and dates while stamping who, when and
 * from which address.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscGetConnectionURL;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stCodeStoreFastLoaderLogic {
    
    public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		String _EMPTY = "''";
		String year = "";
		String district = "";
		String schoolList = _EMPTY;
		String codeList	= _EMPTY;
		String gradeList = _EMPTY;
                String type = "";
                Boolean activeOnly = false;
		Date asOfDate = null;
                String asOfDateS = "";
		Date fromDate = null;
		Date toDate = null;
		isInCodeStore inCodeStore = null;
		isInCodeStore inLunchCS = null;
		
		// default to use the new code store
        try {
            inCodeStore.setLegacy(false);
        } catch (Exception ex) {
                               
        }
		
		try {
			// Year, district and school are required: if reading any of them fails, the failure is
			// logged and null is returned rather than an empty list.
			year = param.get("year").toString();
		} catch (Exception e) {
                    miscLogFile.log(sa.getUserName(), getTitle(), "getList() Error: no year");
                    return null;
		}
		try {
			district = param.get("district").toString();
		} catch (Exception e) {
                    miscLogFile.log(sa.getUserName(), getTitle(), "getList() Error: no district");
                    return null;
		}
		try {
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		} catch (Exception e) {
                    miscLogFile.log(sa.getUserName(), getTitle(), "getList() Error: no school");
                    return null;
		}
		try {
			// Codes and grades are optional filters; a failure falls back to the _EMPTY sentinel,
			// which means no restriction.
			codeList = StringUtil.formatCSV((String) param.get("codes"));
		} catch (Exception e) {
			codeList = _EMPTY;
		}
		try {
			gradeList = StringUtil.formatCSV((String) param.get("grades"));
		} catch (Exception e) {
			gradeList = _EMPTY;
		}
		try {
			// A missing key yields null without error, and only a value of another type falls back
			// to now; whether both dates end up null later decides between an as-of lookup and a
			// range lookup.
			fromDate = (Date) param.get("fromDate");
		} catch (Exception e) {
			fromDate = new Date();
		}
		try {
			toDate = (Date) param.get("toDate");
		} catch (Exception e) {
			toDate = new Date();
		}		
		try {
			asOfDate = (Date) param.get("asOfDate");
		} catch (Exception e) {
			asOfDate = new Date();
                        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error getting asOfDate " + e.getMessage(), e.getStackTrace());
		}
                // A missing asOfDate casts to null, so it is defaulted here; the formatted string
                // feeds the active-student filter.
                if (asOfDate == null)
                    asOfDate = new Date();
                asOfDateS = sdf.format(asOfDate);
		try {
			// Null means not given and is treated as false, so inactive students are included by
			// default.
			activeOnly = (Boolean) param.get("activeOnly");
                        if (activeOnly == null)
                            activeOnly = false;
		} catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error getting activeOnly " + e.getMessage(), e.getStackTrace());
		}
		try {
                    // The type selects which code store entries are read; failing to read it ends
                    // the call with null.
                    type = StringUtil.scrub((String) param.get("type"));
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), getTitle(), "getList() Warning: no type");
                        return null;
		}
		// Headers are set before the query, so an empty result still carries them, and their order
		// must match the row vectors built below.
		pd.set_HEADER(getHeaders(type));                            
			String sql = "SELECT BTRIM(stsidno) AS stsidno, (COALESCE(BTRIM(stlname), '') || ' ' || "
					+ "COALESCE(BTRIM(stfname), '') || ' ' || COALESCE(BTRIM(stmidname),' ')) AS stuname, "
					+ "stgrade, stschool, styear, stdistrict, recnum "
					+ "FROM stu0001 WHERE styear = " + StringUtil.prepSql(year) + " "
					+ "AND stdistrict = " + StringUtil.prepSql(district) + " ";
			if (!schoolList.equals(_EMPTY))
				sql	+= "AND stschool IN (" + schoolList + ") ";
			if (!gradeList.equals(_EMPTY))
				sql += "AND stgrade IN (" + gradeList + ") ";
			// Active means enrolled on the as-of day: either no leave date or one on or after it,
			// and either no entry date or one on or before it.
			if (activeOnly)
                            // only get active students
				sql += "AND (stldate IS NULL OR stldate >= '" + asOfDateS + "') "
						+ "AND (stedate IS NULL OR stedate <= '" + asOfDateS + "') ";
			sql += "ORDER BY stschool, stuname";

		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);
			// For an empty student result, pd is returned with headers only.
			if (rs.last()) {
				// fill the sidnos for using only one "is in code store" object
				String sidnos = "";
				rs.beforeFirst();
				while (rs.next()) {
                                        String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
                                        sidnos += sidno + ",";
				}
				// At least one id was appended, so the trailing comma is always present for
				// substring to drop.
				if (sidnos.length() >= 0)
					sidnos = sidnos.substring(0, sidnos.length() - 1);
				// create the is in code store object
				if (!codeList.equals(_EMPTY)) {
					// Both dates null selects a single as-of lookup; otherwise a date range is
					// used. The two constructors take the code list and the id list in opposite
					// order.
					if ( (fromDate == null) && (toDate == null) ) {
						inCodeStore = new isInCodeStore(asOfDate, con, district, type, codeList, sidnos, false);	
					} else {
						inCodeStore = new isInCodeStore(fromDate, toDate, con, district, type, sidnos, codeList, false);
					}
				} else {
					// With no code list, an empty string is passed in the same argument slots.
					if ( (fromDate == null) && (toDate == null) ) {
						inCodeStore = new isInCodeStore(asOfDate, con, district, type, "", sidnos, false);	
					} else {
						inCodeStore = new isInCodeStore(fromDate, toDate, con, district, type, sidnos, "", false);
					}
				}
				// create the lunch object
				if (type.equals("SPEC")) {
					if ( (fromDate == null) && (toDate == null) ) {
						inLunchCS = new isInCodeStore(asOfDate, con, district, "LUNCH", "", sidnos);
					} else {
						inLunchCS = new isInCodeStore(fromDate, toDate, con, district, "LUNCH", sidnos, "");
					}			
				}
				rs.beforeFirst();
				while(rs.next()) {
					boolean use= true;
                                        String sidno = StringUtil.scrub(rs.getString("stsidno"));
					String stschool = StringUtil.scrub(rs.getString("stschool"));
					String lunch = "";
					// Students with no entry in this lookup are dropped from the list.
					if (!inCodeStore.isInCodeStore(sidno))
						use = false;
					if (type.equals("SPEC"))
						if (inLunchCS.isInCodeStore(sidno))
							lunch = inLunchCS.getCode(sidno);
					if (use) {
						PamsData stucsrecs = inCodeStore.getRecords(sidno);
						if (stucsrecs.first()) {
							stucsrecs.beforeFirst();
							while (stucsrecs.next()) {
								codeStoreRecord csr = (codeStoreRecord) stucsrecs.getObject("data");
								String csschool = csr.getCsschool();
								// Only entries recorded under the student's current school are
								// listed; a student with three such entries yields three rows that
								// repeat the student columns.
								if (stschool.equals(csschool)) {
									// get the CS items
									String csCode = csr.getCscode();
									String beginD = csr.getCsbegindate();
									String endD = csr.getCsenddate();
									String csrecnum = csr.getRecnum();
									// create the structure to return
									Vector row = new Vector(1, 1);
									row.addElement(sidno);
									row.addElement(rs.getString("stuname"));
									row.addElement(rs.getString("stgrade"));
									row.addElement(rs.getString("stschool"));
									row.addElement(lunch);	
									row.addElement(csCode);				
									row.addElement(beginD);	
									row.addElement(endD);	
									row.addElement(rs.getString("styear"));	
									row.addElement(rs.getString("stdistrict"));	
									row.addElement(rs.getString("recnum"));	
									row.addElement(csrecnum);	
									pd.addRow(row);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure discards the partial list and returns null.
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "getList() Error building list " + e.getMessage(), e.getStackTrace());
			return null;
		}
		return pd;
	}
    
    
    /**
     * The type argument does not change the columns: every list has these twelve, where strecnum
     * is the student row and csrecnum is the code store row.
     */
    private static Vector getHeaders(String type) {
    	Vector headers = new Vector(1, 1);
		headers.addElement("stsidno");
		headers.addElement("name");
		headers.addElement("stgrade");
		headers.addElement("stschool");
		headers.addElement("lunch");
		headers.addElement("cscode");
		headers.addElement("csbegindate");
		headers.addElement("csenddate");
		headers.addElement("styear");
		headers.addElement("stdistrict");
		headers.addElement("strecnum");
		headers.addElement("csrecnum");
		
    	return headers;
    }


	public static PamsData updateList(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
                String user = sa.getUserName();
                miscGetConnectionURL mgc = new miscGetConnectionURL(con);
                // The user and address are written into each updated record's change stamp.
                String ip = mgc.getipAddress();
		PamsData updateRows = null;
		String csrecnum = "";
		try {
			updateRows = (PamsData) param.get("updatedata");
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), getTitle(), "<ERROR> Could not get the data to update"
					+ ":" + e.getMessage());
                        e.printStackTrace();
		}
		int recnumcolI = -1;
		try {
			// The column is found by name; if none is called csrecnum, the index stays -1, the
			// first row's lookup fails and the loop ends in the catch.
			for (int cI=0;cI<updateRows.getHeaderCount();cI++) {
				if (updateRows.getColumnName(cI).trim().equals("csrecnum")){
					recnumcolI = cI;
				}
			}
		} catch (Exception getcolpos) {
			getcolpos.printStackTrace();
		}
		try {
			updateRows.beforeFirst();
			while(updateRows.next()) {
                            csrecnum = updateRows.getRow().get(recnumcolI).toString();
                            if (csrecnum == null)
                                csrecnum = "";
                                csrecnum = csrecnum.trim();
                            String code = updateRows.getString("cscode");
                            String beginD = updateRows.getString("csbegindate");
                            String endD = updateRows.getString("csenddate");
                            if (code == null)
                                code = "";
                            code = code.trim();
                            // A blank code also clears both dates, so a record never keeps dates
                            // without a code.
                            if (code.equals(""))
                                beginD = endD = "";

                            String updateSql = "";
                            updateSql = "UPDATE codestore set cscode = " + StringUtil.prepSql(code) + ", "
                                    + "csbegindate = " + StringUtil.prepSql(beginD) + ", "
                                    + "csenddate = " + StringUtil.prepSql(endD) + ","
                                    + "cschangewho = " + StringUtil.prepSql(user) + ", "
                                    + "cschangedate = current_timestamp,"
                                    + "cschangeip = " + StringUtil.prepSql(ip) + " "
                                    + "WHERE recnum = " + StringUtil.prepSql(csrecnum);
                            // Each statement is logged before it runs.
                            miscLogFile.log("", getTitle(), " updateList() sql = " + updateSql);
                            dlink.executeUpdate(updateSql, true);
			}
		} catch (Exception e) {
			// A failure stops the batch; rows processed earlier were already sent.
			miscLogFile.logStackTrace("", getTitle(), "Error in updateList()", e.getStackTrace());
			}
		// Always returns null; errors only reach the log.
		return null;
	}

	/**
	 * Tag placed in every log entry from this class.
	 */
	private static String getTitle() {
		return " <stCodeStoreFastLoaderLogic> ";
	}
      
}

/*
 * Lists special-education students at the chosen schools who have an IEP meeting within the past
 * year but no open service record, for a service provider audit. processData dispatches on mode,
 * and only "getList" produces data. getList first loads recent IEP meeting dates into a map keyed
 * by student id. It then queries enrolled, active special-education students without open services
 * and keeps only those present in that map. returnCode and findDescription turn each student's raw
 * exceptionality code into its description from the "exception" table.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class seServiceProviderAuditLogic {
	public static PamsData processData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = null;
		String mode = "";
		// Any mode other than "getList", including a missing one, returns null rather than an
		// empty PamsData, so callers must handle null.
		try { mode = StringUtil.scrub((String)param.get("mode")); } catch(Exception e) { }
		if(mode.equals("getList")) { pd = getList(con, param, sa); }
		return pd;
	}
	private static PamsData getList(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		// The column order here must match the order of the data.add calls in the loop below.
		pd.get_HEADER().add("school");
		pd.get_HEADER().add("name");
		pd.get_HEADER().add("sidno");
		pd.get_HEADER().add("grade");
		pd.get_HEADER().add("ethnic");
		pd.get_HEADER().add("gender");
		pd.get_HEADER().add("exceptionality");
		pd.get_HEADER().add("iepdate");
		try {
			String year = StringUtil.scrub((String)param.get("year"));
			String district = StringUtil.scrub((String)param.get("district"));
			String school = StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));
			// Evaluated as of today; it supplies each listed student's raw exceptionality code.
			isSped isSped = new isSped(new Date(), con);
			manReader mr = new manReader(dlink);
			PamsData Except = mr.getPamsData("exception");
			HashMap currentIepHM = new HashMap();
			
			// Collect current/active IEPs only (meeting date within the last year)
			GregorianCalendar now = new GregorianCalendar();
			// The cutoff is exactly one year before today, and only meetings strictly after it
			// count as current.
			now.add(Calendar.YEAR, -1);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String checkDate = sdf.format(now.getTime());
			String iepSql = "select distinct sesidno, seiepplccommeetdate from specialediep where sidistrict = '" + district + "' and seiepplccommeetdate > '" + checkDate + "' ";
			miscLogFile.log(sa.getUserName(), "seServiceProviderAuditLogic", "iepSql: " + iepSql);
			ResultSet iepRS = dlink.executeQuery(iepSql);
			if(iepRS.first()) {
				iepRS.beforeFirst();
				while(iepRS.next()) {
					String sesidno = StringUtil.scrub(iepRS.getString("sesidno"));
					String seiepplccommeetdate = sdf.format(iepRS.getDate("seiepplccommeetdate"));
					// A student with several recent meetings keeps only the first date returned;
					// the query has no ORDER BY, so the database decides which one that is.
					if(!currentIepHM.containsKey(sesidno)) { currentIepHM.put(sesidno, seiepplccommeetdate); }
				}
			}

			// Students qualify when they have not left, have a special-education record with no
			// passed exit or jurisdiction end date, and have no service record that is still open.
			String spedSql = "select stschool, stlname, stsuffix, stfname, stmidname, stsidno, stgrade, stethnic, stgender from stu0001 where styear = '" + year + "' and stdistrict = '" + district + "' and stschool in (" + school + ") " +
			// exclude leavers/graduates
							 "and (stldate is null or stldate > current_date) " +
		
							 "and stsidno in (" +
							 "select distinct sesidno from specialed where sedistrict = '" + district + "' and " +
							 "(seprogexitdate is null or seprogexitdate > current_date) and (sejurisenddate is null or sejurisenddate > current_date)) " +
							 "and stsidno not in (" +
							 "select distinct sesidno from specialedservices where ssdistrict = '" + district + "' and (seservterminationdate is null or seservterminationdate > current_date)) " +
							 "order by stschool, stlname, stsuffix, stfname, stmidname ";
			miscLogFile.log(sa.getUserName(), "seServiceProviderAuditLogic", "spedSql: " + spedSql);

			ResultSet spedRS = dlink.executeQuery(spedSql);
			if(spedRS.first()) {
				spedRS.beforeFirst();
				while(spedRS.next()) {
					String stsidno = StringUtil.scrub(spedRS.getString("stsidno"));
					// only students found in the active IEP map are listed
					if(currentIepHM.containsKey(stsidno)) {
						String stlname = StringUtil.scrub(spedRS.getString("stlname"));
						String stfname = StringUtil.scrub(spedRS.getString("stfname"));
						String stmidname = StringUtil.scrub(spedRS.getString("stmidname"));
						String stsuffix = StringUtil.scrub(spedRS.getString("stsuffix"));
						// Builds "LAST SUFFIX, FIRST MIDDLE" and then uppercases it.
						String name = StringUtil.scrub(stlname + " " + stsuffix + ", " + stfname + " " + stmidname).toUpperCase();
						String exceptionality = findDescription(returnCode(isSped.getSpedStudentExcept(stsidno)), Except);
						Vector data = new Vector();
						data.add(StringUtil.scrub(spedRS.getString("stschool")));
						data.add(name);
						data.add(stsidno);
						data.add(StringUtil.scrub(spedRS.getString("stgrade")));
						data.add(StringUtil.scrub(spedRS.getString("stethnic")));
						data.add(StringUtil.scrub(spedRS.getString("stgender")));
						data.add(exceptionality);
						data.add(StringUtil.scrub((String)currentIepHM.get(stsidno)));
						pd.addRow(data);
					}
				}
			}
		} catch(Exception e) { e.printStackTrace(); }
		return pd;
	}
	/**
	 * Removes every semicolon, then cuts at the first "("; for example "SLD(2);" becomes "SLD(2)"
	 * and then "SLD". Empty input returns an empty string.
	 */
	private static String returnCode(String Code) {
		String temp = "";
		Code = StringUtil.scrub(Code);
		if(!Code.equals("")) {
			if(Code.contains(";")) {
				Code = Code.replaceAll(";", "");
			}
			if(Code.contains("(")) {
				int stop =  Code.indexOf("(");
				temp = Code.substring(0, stop);	
			} else {
				temp = Code;
			}
		}			
		temp = StringUtil.scrub(temp);
		return temp;		
	}
	/**
	 * Scans the manual table for a row whose value equals Code. An unmatched code is returned as
	 * its own description, but an empty table leaves descrip empty.
	 */
	private static String findDescription(String Code, PamsData ManEntry) {
		String descrip = "";
		if(!Code.equals("")) {
			try {
				if(ManEntry.first()) {
					ManEntry.beforeFirst();
					while(ManEntry.next()) {
						String Tcode = StringUtil.scrub(ManEntry.getString("value"));
						if(Tcode.equals(Code)) {
							descrip = StringUtil.scrub(ManEntry.getString("descr"));
							// Moving to the last row makes the next call to next() return false,
							// so the scan stops at the first match.
							ManEntry.last();
						}
					}
					if(descrip.equals("")) {
						descrip = Code;
					}
				}
			} catch(Exception exception) {
				exception.printStackTrace();
				// On a read error the raw code is used as the description.
				descrip = Code;
			}
		}
		return StringUtil.scrub(descrip);
	}
}

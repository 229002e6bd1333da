/*
 * Builds the student list for a mass court-report print, then renders the chosen students into one
 * PDF. getList runs a filtered query on stu0001 and drops rows that fail the program, club, sport,
 * special-code, sped or 504 checks. printMultiple takes parallel recnum and sidno lists, loads
 * each student record and its official transcript, and reshapes the transcript through
 * trTranscriptParsePrint, organizeData, printTable and createJasper. It fills the court report for
 * each student and appends the pages to the first filled print before exporting. The caller's
 * param map is shared across students and overwritten each pass, so a key one student sets stays
 * visible to later students unless replaced.
 */
package TalveLio.stumaster;

import TalveLio.grades.grHonorRollLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscProcessPD2JRTMDS;
import TalveLio.sblc.sbCourtReportLogic;
import TalveLio.sped.isSped;
import TalveLio.transcripts.trTranscriptWorkstationLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.fill.JRSwapFileVirtualizer;
import net.sf.jasperreports.engine.util.JRSwapFile;

import resource.ResourceManager;

public class stMassPrintCourtReportLogic {
	/**
	 * getList and printMultiple each build their own PCLDataLink; the local in getList has this
	 * same name and shadows the field.
	 */
	private static PCLDataLink dlink = null;
	/**
	 * Fallback value for the sped and show504 filters when they cannot be read; a filter equal to
	 * it builds no checker and rejects no rows.
	 */
	static private final String _ALL = "ALL";
	
	/**
	 * Reads every filter from param inside its own try, so a missing or wrongly typed value falls
	 * back to a default instead of failing. It then queries stu0001 and applies the code-store,
	 * sped and 504 tests row by row. Returns a PamsData whose header is the query's column names
	 * and whose rows are the students that pass every active filter. On any failure it logs and
	 * returns the table built so far, which may have no header and no rows.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

		// Two single quotes, used as the "no filter" marker for every CSV list below; a list takes
		// part in the query or the row tests only when formatCSV produced something other than
		// this exact text.
		String _EMPTY = "''";
		String district = "";
		String year = "";
		String sql = "";
		isSped spedChecker = null;
		is504 is504Checker = null;
		String schoolList = _EMPTY;
		String gradeList = _EMPTY;
		String clubsList = _EMPTY;
		String sportList = _EMPTY;
		String programList = _EMPTY;
		String specsList = _EMPTY;

		Boolean asOfDateB = true;
		String asOfDateS = "";
		Date curDate = new Date();
		Date asofDate = new Date();

		String sped = "";
		String show504 = "";

		isInCodeStore inPrograms = null;
		isInCodeStore inClubs = null;
		isInCodeStore inSports = null;
		isInCodeStore inSpec = null;

		try {
			year = StringUtil.scrub((String) param.get("year"));
		} catch (Exception e) {
			year = "";
		}
		// The fallback to the signed-in user's district applies only when scrub or the cast
		// throws, not when the value is merely blank.
		try {
			district = StringUtil.scrub((String) param.get("district"));
		} catch (Exception e) {
			district = sa.getDistrict();
		}
		try {
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		} catch (Exception e) {
			schoolList = _EMPTY;
		}
		try {
			gradeList = StringUtil.formatCSV((String) param.get("grade"));
		} catch (Exception e) {
			gradeList = _EMPTY;
		}
		try {
			programList = StringUtil.formatCSV((String) param.get("programs"));
		} catch (Exception e) {
			programList = _EMPTY;
		}
		try {
			sped = StringUtil.scrub((String) param.get("sped"));
		} catch (Exception e) {
			sped = _ALL;
		}
		try {
			show504 = StringUtil.scrub((String) param.get("show504"));
		} catch (Exception e) {
			show504 = _ALL;
		}
		try {
			clubsList = StringUtil.formatCSV((String) param.get("club"));
		} catch (Exception e) {
			clubsList = _EMPTY;
		}
		try {
			sportList = StringUtil.formatCSV((String) param.get("sport"));
		} catch (Exception e) {
			sportList = _EMPTY;
		}
		try {
			specsList = StringUtil.formatCSV((String) param.get("spec"));
		} catch (Exception e) {
			specsList = _EMPTY;
		}
		// Two different keys are read: "asofdate" supplies the Date for the sped and 504 checkers,
		// and "asOfDate" supplies the text placed in the SQL. If either read throws (for example a
		// missing "asOfDate", whose toString fails), both are reset: the date becomes now and the
		// enrollment-window clauses are left out.
		try { 
			asofDate = (Date) param.get("asofdate");
			asOfDateS = param.get("asOfDate").toString();
		} catch (Exception e) {
			asOfDateS = _EMPTY;
			asOfDateB = false;
			asofDate = new Date();
		}

		boolean showSpedB = true;
		boolean showSpedOnlyB = false;
		boolean show504B = true;
		boolean showOnly504B = false;
		if(sped.equals("Sped Only")) {
			showSpedB = true;
			showSpedOnlyB = true;
		}
		if(sped.equals("Non Sped")) {
			showSpedB = false;
		}
		if(show504.equals("504 Only")) {
			show504B = true;
			showOnly504B = true;
		}
		if(show504.equals("Non 504")) {
			show504B = false;
		}

		// The eight selected columns become the returned header and row layout, so adding or
		// reordering columns here changes what callers read.
		sql = "SELECT recnum, stdistrict, stschool, styear, stlname, stfname, stmidname, stsidno FROM stu0001 WHERE ";
		sql += "styear='"+escapeSql(year)+"' AND stdistrict = '"+escapeSql(district)+"' ";

		if(!schoolList.equals(_EMPTY)) {
			sql += "AND stschool IN ("+schoolList+") ";
		}

		if(!gradeList.equals(_EMPTY)) {
			sql += "AND stgrade IN ("+gradeList+") ";
		}

		// Keeps students enrolled on the as-of date: entry on or before it and leave date on or
		// after it, with a null date counting as open. Example: as-of 10/01, stedate 08/15,
		// stldate null gives a kept row; stldate 09/20 gives a dropped row.
		if(asOfDateB) {
			if(!asOfDateS.equals(_EMPTY)) {
				sql = sql + "AND (stedate <= '"+escapeSql(asOfDateS)+"' OR stedate IS NULL) ";
				sql = sql + "AND (stldate >= '"+escapeSql(asOfDateS)+"' OR stldate IS NULL) ";
			}
		}

		sql = sql + "ORDER BY ";
		sql = sql + "stdistrict, stschool, stlname, stfname";

		ResultSet rs = null;

		// The checkers are built only for a non-ALL filter, and the row loop calls them only for
		// the exact values "Sped Only", "Non Sped", "504 Only" and "Non 504"; any other text
		// builds a checker that is never consulted.
		if(!sped.equals(_ALL)) {
			spedChecker = new isSped(asofDate, district, con);
		}
		if(!show504.equals(_ALL)) {
			is504Checker = new is504(asofDate, con, district);
		}
		try {
			miscLogFile.log(sa.getUserName(), getTitle(), "getList: "+ sql);
			rs = dlink.executeQuery(sql, false);
			// last() is false for an empty result, which skips all work and leaves pd without a
			// header. The cursor is moved back and forth, so the result set must be scrollable.
			// This first pass only gathers every sidno into one comma list for the code-store
			// lookups.
			if (rs.last()) {
				String sidnos = "";
				rs.beforeFirst();
				while (rs.next()) {
					String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
					sidnos += sidno +",";
				}
				// Removes the trailing comma, e.g. "101,102," becomes "101,102"; at least one row
				// exists here, so the string always ends in a comma.
				if(sidnos.length() >= 0) {
					sidnos = sidnos.substring(0, sidnos.length()-1);
				}
				
				// Each code-store checker is built once with the whole sidno list and then asked
				// about single students in the second pass; the row loop relies on a checker
				// existing whenever its list is not the marker.
				if(!programList.equals(_EMPTY)) {
					inPrograms = new isInCodeStore(asofDate, con, district, "PROGRAMS", programList, sidnos);
				}
				if(!clubsList.equals(_EMPTY) && clubsList.startsWith(_EMPTY)) {
					inClubs = new isInCodeStore(asofDate, con, district, "CLUBS", clubsList, sidnos);
				} else if(!clubsList.equals(_EMPTY)) {
					inClubs = new isInCodeStore(asofDate, con, district, "CLUBS", clubsList, sidnos);
				}
				if(!sportList.equals(_EMPTY) && sportList.startsWith(_EMPTY)) {
					inSports = new isInCodeStore(asofDate, con, district, "SPORTS", sportList, sidnos);
				} else if(!sportList.equals(_EMPTY)) {
					inSports = new isInCodeStore(asofDate, con, district, "SPORTS", sportList, sidnos);
				}
				if(!specsList.equals(_EMPTY)) {
					inSpec = new isInCodeStore(asofDate, con, district, "SPEC", specsList, sidnos);
				}

				// Create the header row
				Vector headerV = new Vector(1, 1);
				// The header is taken from the result metadata, so its names follow the SELECT
				// list above.
				for (int colIndex = 1; colIndex <= rs.getMetaData()
						.getColumnCount(); colIndex++) {
					String col = rs.getMetaData().getColumnName(colIndex);
					col = col == null ? "" : col.trim();
					headerV.addElement(col);
				}
				pd.set_HEADER(headerV);

				// Rewinds for the second pass, which applies the filters and copies the kept rows.
				rs.beforeFirst();
				int numCol = rs.getMetaData().getColumnCount();
				boolean use = true;
				// The filters combine with AND: any failed test clears use, and later tests cannot
				// set it back.
				while (rs.next()) {
					use = true;
					String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));

					if(!programList.equals(_EMPTY)) {
						if(!inPrograms.isInCodeStore(sidno)) {
							use = false;
						}
					}
					if(!clubsList.equals(_EMPTY)) {
						if (!inClubs.isInCodeStore(sidno)) {
							use = false;
						}
					}
					if(!sportList.equals(_EMPTY)) {
						if (!inSports.isInCodeStore(sidno)) {
							use = false;
						}
					}
					if(!specsList.equals(_EMPTY)) {
						if (!inSpec.isInCodeStore(sidno)) {
							use = false;
						}
					}
					// The sped test passes today's date as MM/dd/yyyy, while the checker itself
					// was built with the as-of date.
					if(sped.equals("Sped Only")) {
						if(!spedChecker.wasSpedStudent(sidno, sdf2.format(curDate))) {
							use = false;
						}
					} else if(sped.equals("Non Sped")) {
						if(spedChecker.wasSpedStudent(sidno, sdf2.format(curDate))) {
							use = false;
						}
					}

					if(show504.equals("504 Only")) {
						if(!is504Checker.is504(sidno)) {
							use = false;
						}
					} else if(show504.equals("Non 504")) {
						if(is504Checker.is504(sidno)) {
							use = false;
						}
					}

					// Every column of a kept row is scrubbed and trimmed, with null stored as an
					// empty string, so row width always equals the header width.
					if(use) {
						Vector detailV = new Vector();
						for (int i = 0; i < numCol; i++) {
							String st = StringUtil.scrub(rs.getString(i + 1));
							st = st == null ? "" : st.trim();
							detailV.add(st);
							st = null;
						}
						pd.addRow(detailV);
					}
					sidno = null;
				}
				rs.close();
				dlink = null;
				spedChecker = null;
				is504Checker = null;
				sdf2 = null;
				year =null;
				district = null;
				schoolList = null;
				clubsList = null;
				sportList = null;
				gradeList = null;
				sped = null;
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), getTitle(),"getList - Error message: "+e.getMessage()+"  cause:"+e.getCause());
			e.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "getList", e.getStackTrace());
		}
		return pd;
	}

	/**
	 * Writes one PDF holding a court report for each student named in the request. printRecnums
	 * and sidnos are split on commas and paired by position, so every recnum needs a sidno at the
	 * same index. A missing recnum list or a short sidno list throws inside the loop and lands in
	 * the outer catch, which logs and ends the run without exporting. Each student's transcript
	 * and court-report parameters are built afresh, but they share param and a single swap
	 * virtualizer.
	 */
	public static void printMultiple(Connection con, HashMap param, ResourceManager rm, OutputStream oStream, JRSwapFile swapFile, JasperReport jasperReportMCP, secAdd sa){
		HashMap hmCourtReport = null;
		try {
			PCLDataLink dlinkM = new PCLDataLink(con);

			String[] recnumT = {};
			try {
				recnumT = StringUtil.scrub((String) param.get("printRecnums")).split(",");
			} catch (Exception e) {
				recnumT = null;
			}

			String[] sidnosT = {};
			try {
				sidnosT = StringUtil.scrub((String) param.get("sidnos")).split(",");
			} catch (Exception e) {
				sidnosT = null;
			}

			// The requested school filter is copied to "schoolList" first, because the loop below
			// overwrites "school" with each student's own school.
			String schoolList = "";
			String _EMPTY = "";
			try {
				schoolList = (String) param.get("school");
			} catch (Exception e) {
				schoolList = _EMPTY;
			}
			param.put("schoolList", schoolList);

			studentRecord sr = null;
			// A single virtualizer serves every fill, keeping up to 10 pages in memory and
			// swapping the rest to swapFile; the true flag makes it the owner of that swap file.
			JRSwapFileVirtualizer swapvirtualizer = new JRSwapFileVirtualizer(10, swapFile, true);
			JasperPrint mainPrint = null;
			for(int i = 0; i < recnumT.length; i++) {
				param.put("sidno", sidnosT[i]);
				// getStudentRecord returns null on failure, and the getStschool call just below
				// then throws into the outer catch, which stops the whole run.
				sr = getStudentRecord(dlinkM, recnumT[i]);
				param.put("studentRecord", sr);
				param.put("school", StringUtil.scrub(sr.getStschool()));

				HashMap tranMap = new HashMap();
				tranMap.put("district", sr.getStdistrict());
				tranMap.put("school", sr.getStschool());
				tranMap.put("year", sr.getStyear());
				tranMap.put("mode", "rcSwitches");
				// Looks up report-card switches for the student's district, school and year. The
				// two-letter swrcgpatype code is turned into the label that getGPA matches on. An
				// unmapped code passes through unchanged, and no switch row leaves the label
				// empty; in both cases getGPA finds no match and the GPA prints blank.
				PamsData swpd = grHonorRollLogic.getSchedTypeData(con, tranMap, sa);
				String gpaType = "";
				if(swpd.first()) {
					gpaType = StringUtil.scrub(swpd.getString("swrcgpatype"));
					if(gpaType.equals("AB")) {
						gpaType = "Alpha Basic";
					} else if(gpaType.equals("AL")) {
						gpaType = "Alpha Loaded";
					} else if(gpaType.equals("NB")) {
						gpaType = "Numeric Basic";
					} else if(gpaType.equals("NL")) {
						gpaType = "Numeric Loaded";
					}
				}
				swpd = null;
				// "Official" sends printTable and createJasper down their only row-producing
				// branch, and "cr" picks the court-report signature wording in both.
				tranMap.put("stuSchool", sr.getStschool());
				tranMap.put("sidno", StringUtil.scrub(sidnosT[i]));
				tranMap.put("name", sr.getFullName());
				tranMap.put("returnData", "returnData");
				tranMap.put("transType", "Official");
				tranMap.put("showRank", "true");
				tranMap.put("cr", "cr");
				tranMap.put("noFinal", true);
				tranMap.put("stuRecord", sr);
				tranMap.put("showCurGrade", "true");
				tranMap.put("gpaPrint", gpaType);
				tranMap.put("grade", sr.getStgrade());
				PamsData twlpd = trTranscriptWorkstationLogic.getData(con, tranMap, sa);
				HashMap tranDataMap = null;
				// The transcript is wrapped as a one-row PamsData so trTranscriptParsePrint
				// handles it as a list of one; if set_ROWS throws, the error is swallowed and the
				// pack stays empty.
				PamsData trPack = new PamsData();
				Vector packVec = new Vector();
				packVec.add(twlpd);
				try{
					trPack.set_ROWS(packVec);
				} catch (Exception someError) {
				}
				// The reshaped transcript parameters and the raw transcript are both put into
				// param for sbCourtReportLogic.print to read.
				tranDataMap = trTranscriptParsePrint(tranMap, trPack);
				param.put("tranDataMap", tranDataMap);
                param.put("transcript", twlpd);

				hmCourtReport = sbCourtReportLogic.print(con, param);
				hmCourtReport = miscProcessPD2JRTMDS.processParam(hmCourtReport);
				// The virtualizer goes into both maps so the court-report fill and anything
				// reading param share the same swap storage.
				hmCourtReport.put(net.sf.jasperreports.engine.JRParameter.REPORT_VIRTUALIZER, swapvirtualizer);
				param.put(net.sf.jasperreports.engine.JRParameter.REPORT_VIRTUALIZER, swapvirtualizer);

				JasperPrint CourtReportPrint= null;
				try {
					// The first successful fill becomes mainPrint, and every later one only
					// donates its pages. A failed fill is logged and skipped, so that student is
					// left out of the PDF; if the first student fails, the next success becomes
					// mainPrint.
					if(mainPrint != null) {
						CourtReportPrint = JasperFillManager.fillReport(jasperReportMCP, hmCourtReport, con);
						List pages = CourtReportPrint.getPages();
						for(int j =0;j<pages.size();j++)
							mainPrint.addPage((JRPrintPage)pages.get(j));
					} else
						mainPrint = JasperFillManager.fillReport(jasperReportMCP, hmCourtReport, con);
				} catch (Exception e) {
					miscLogFile.logStackTrace(" ", getTitle(), "JasperFillManager.fillReport", e.getStackTrace());
					e.printStackTrace();
				}
			}
			// Export errors are only printed to standard error, and whatever the exporter wrote to
			// oStream before failing stays there.
			try {
				JRPdfExporter exporterPDF = new JRPdfExporter();
				exporterPDF.setParameter(JRExporterParameter.JASPER_PRINT, mainPrint);
				exporterPDF.setParameter(JRExporterParameter.OUTPUT_STREAM, oStream);
				exporterPDF.exportReport();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			miscLogFile.log("", getTitle(),"printMultiple - Error message: "+e.getMessage()+"  cause:"+e.getCause());
			e.printStackTrace();
			miscLogFile.logStackTrace(" ", getTitle(), "printMultiple", e.getStackTrace());
		}
	}

	/**
	 * For each transcript in the pack, organizeData folds its parts into hm, and printTable turns
	 * its course rows into report rows. The rows from all transcripts are concatenated, and the
	 * header is taken from the last printTable result. hm is the same map on every pass, so values
	 * from an earlier transcript are overwritten by later ones. A failure in one transcript is
	 * logged and the others still run. The combined data and hm are then handed to createJasper.
	 */
	private static HashMap trTranscriptParsePrint(HashMap hm, PamsData transcripts) {
		Vector transcriptsV = transcripts.get_ROWS();
		PamsData currPD; //single transcript pulled from whole (if multiple)
		Vector allDataRows = new Vector();
		PamsData allData = new PamsData();
		PamsData tempPD;
		try{
			for( int i = 0; i < transcriptsV.size(); i++){
				currPD = (PamsData) transcriptsV.elementAt(i);
				hm = organizeData(currPD, hm);
				PamsData tableData = (PamsData)hm.get("trInfo");
				tempPD = printTable(hm, tableData);
			try{
					allDataRows.addAll(tempPD.get_ROWS());
					allData.set_HEADER(tempPD.get_HEADER());
				}catch(Exception e){
					miscLogFile.log("",getTitle(), "" +
							"trTranscriptParsePrint - Error in tempPD: Error message: "+e.getMessage()+"  cause:"+e.getCause());
				}
			}
		}catch(Exception e){
			miscLogFile.log("",getTitle(), "" +
					"trTranscriptParsePrint - Failed processing multiple transcripts: Error message: "+e.getMessage()+"  cause:"+e.getCause());
		}
		try{
				allData.set_ROWS(allDataRows);
		}catch(Exception e){
			miscLogFile.log("",getTitle(), "" +
					"trTranscriptParsePrint - Error in allData.set_ROWS: Error message: "+e.getMessage()+"  cause:"+e.getCause());
		}

		return createJasper(allData, hm);
	}

	/**
	 * Expects row 0 of result to hold, by position: 0 transcript table, 1 student info, 2 GPA map,
	 * 3 grading scale, 4 school start date, 5 school end date, 6 test data. Each part is pulled in
	 * its own try, and a missing part is only logged. The GPA map's entries are copied into hm,
	 * which is where getGPA and printTable later look for keys such as alp_ur.
	 */
	private static HashMap organizeData(PamsData result, HashMap hm) {
		PamsData trInfo = null;
		PamsData stuInfo = null;
		PamsData gradingScale = null;
		HashMap gpaData = null;

		//normal vector access
		try {
			trInfo = (PamsData) result.getRow(0).elementAt(0);
		} catch (Exception e) {
			miscLogFile.log("",getTitle(), "organizeData - Failure getting trInfo from server: Error message: "+e.getMessage()+"  cause:"+e.getCause());
		}

		try {
			stuInfo = (PamsData) result.getRow(0).elementAt(1);
			hm.put("stuInfo", stuInfo);
		} catch (Exception e) {
			miscLogFile.log("",getTitle(), "organizeData - Failure getting stInfo from server: Error message: "+e.getMessage()+"  cause:"+e.getCause());
		}

		try {
			gpaData = (HashMap) result.getRow(0).elementAt(2);
		} catch (Exception e) {
			miscLogFile.log("",getTitle(), "organizeData - Failure getting gpaData from server: Error message: "+e.getMessage()+"  cause:"+e.getCause());
		}

		try {
			gradingScale = (PamsData)result.getRow(0).elementAt(3);
			hm.put("gradingScale", gradingScale);
		} catch (Exception e) {
			miscLogFile.log("",getTitle(), "organizeData - Failure getting gradingScale data from server: Error message: "+e.getMessage()+"  cause:"+e.getCause());
		}

		try {
			hm.put("schStartDate", result.getRow(0).elementAt(4).toString());
		} catch (Exception e) {
			miscLogFile.log("",getTitle(), "organizeData - Failure getting school Cal from server: Error message: "+e.getMessage()+"  cause:"+e.getCause());
		}

		try {
			hm.put("schEndDate", result.getRow(0).elementAt(5).toString());
		} catch (Exception e) {
			miscLogFile.log("",getTitle(), "organizeData - Failure getting school Cal from server: Error message: "+e.getMessage()+"  cause:"+e.getCause());
		}
		try {
			hm.put("getTestData", (PamsData)result.getRow(0).elementAt(6));
		} catch (Exception e) {
			miscLogFile.log("",getTitle(), "organizeData - Failure getting test data from server: Error message: "+e.getMessage()+"  cause:"+e.getCause());
		}
		try{
			hm.putAll(gpaData);
		}catch(Exception e){
			// continue
		}
		//set static vector indexes
		int CuPIndex = 0;
		int CuEIndex = 1;
		int spinfoIndex = 2;
		int totalCreditsVecIndex = trInfo.get_ROWS().size()-1;

		// sponsor info
		Vector spinfo = null;
		try {
			spinfo = (Vector)trInfo.getRow(totalCreditsVecIndex).elementAt(spinfoIndex);
		} catch (Exception e) {
			miscLogFile.log("",getTitle(), "organizeData - Failure getting sponsor info: Error message: "+e.getMessage()+"  cause:"+e.getCause());
		}

		try {
			hm.put("CuP", trInfo.getRow(totalCreditsVecIndex).elementAt(CuPIndex).toString());
		} catch (Exception e) {
			miscLogFile.log("",getTitle(), "organizeData - Failure setting CuP: Error message: "+e.getMessage()+"  cause:"+e.getCause());
		}

		try {
			hm.put("CuE", trInfo.getRow(totalCreditsVecIndex).elementAt(CuEIndex).toString());
		} catch (Exception e) {
			miscLogFile.log("",getTitle(), "organizeData - Failure setting CuE: Error message: "+e.getMessage()+"  cause:"+e.getCause());
		}

		// The totals row is removed after it has been read, so trInfo holds only course rows.
		// Example: 12 rows means the totals row is at index 11 and 11 course rows remain.
		try {
			trInfo.get_ROWS().remove(trInfo.getRow(totalCreditsVecIndex));
		} catch (Exception e) {
			miscLogFile.log("",getTitle(), "organizeData - Failure removing totalCredits Vec: Error message: "+e.getMessage()+"  cause:"+e.getCause());
		}
		hm.put("trInfo", trInfo);

		// Sponsor-info positions are 0 name, 1 city, 2 state, 3 zip, 4 mailing address, 5 and 6
		// phone parts, 7 district name. Any missing element, or a null spinfo, stores an empty
		// string under its key.
		try {
			hm.put("spname", spinfo.elementAt(0).toString());
		} catch (Exception es) {
			hm.put("spname", "");
		}
                
		String transType;
		try {
                    transType = hm.get("transType").toString();
                }
		catch (Exception e) {
                    transType = "";
                }

                boolean isOfficial = false;
		boolean useSisSchool = false;
		try {isOfficial = transType.equals("Official");} catch (Exception er) {isOfficial = false;}
		try {useSisSchool = transType.equals("useSisSchool");} catch (Exception er) {useSisSchool = false;}

		if(!isOfficial || !useSisSchool){
			try {
				hm.put("sppcity", spinfo.elementAt(1).toString());
			} catch (Exception es) {
				hm.put("sppcity", "");
			}

			try {
				hm.put("spstate", spinfo.elementAt(2).toString());
			} catch (Exception es) {
				hm.put("spstate", "");
			}

			try {
				hm.put("sppzip", spinfo.elementAt(3).toString());
			} catch (Exception es) {
				hm.put("sppzip", "");
			}

			try {
				hm.put("spmaddress", spinfo.elementAt(4).toString());
			} catch (Exception es) {
				hm.put("spmaddress", "");
			}
		}

		try {
			hm.put("spphone1", spinfo.elementAt(5).toString());
		} catch (Exception es) {
			hm.put("spphone1", "");
		}

		try {
			hm.put("spphone2", spinfo.elementAt(6).toString());
		} catch (Exception es) {
			hm.put("spphone2", "");
		}

		try {
			hm.put("distName", spinfo.elementAt(7).toString());
		} catch (Exception es) {
			hm.put("distName", "");
		}

		return hm;
	}

	/**
	 * This method is used to create the JRTMDS for the CourtReport report
	 * @param trData - The data table to print
	 * @param hm - Contains all variables used within the report
	 * @return hashmap - Returns the parameters to be printed
	 */
	private static HashMap createJasper (PamsData trData, HashMap hm){
		// Only printSig, COMMENT and PRINTCOLOR are set for every transcript type; the table,
		// template and signature keys are added only for "Official".
		HashMap parameters = new HashMap();
		String cr = "";
		String returnData;
		try{
			returnData = hm.get("returnData").toString();
		}catch (Exception e){
			returnData = "";
		}

		try{
			cr = (String)hm.get("cr");
		}catch(Exception e){
		}

		String transType;
		try{
			transType = hm.get("transType").toString();
		}catch (Exception e) {
			transType = "";
		}
		try{
			// Any failure, including an absent printSig, sets printSig to false.
			if(Boolean.valueOf(hm.get("printSig").toString())){
				parameters.put("printSig", true);
			}else{
				parameters.put("printSig", false);
			}
		}catch (Exception e) {
			parameters.put("printSig", false);
		}

		String stateCapitol;
	    try{
	    	stateCapitol = hm.get("stateCapitol").toString();
		}catch(Exception e){
		    stateCapitol = "";
		}

	    String print;
	    try{
			print = hm.get("print").toString();
		}catch (Exception e) {
			print = "";
		}

	    boolean showAttemptedGpa;
	    try{
			showAttemptedGpa = Boolean.valueOf(hm.get("showAttemptedGpa").toString());
		}catch (Exception e) {
			showAttemptedGpa = false;
		}

		String printComment;
		try{
			printComment = hm.get("printComment").toString();
		}catch (Exception e) {
			printComment = "false";
		}
		// When printComment is true, printCommentMSG must be present, because its read is not
		// guarded and a missing value throws out of this method.
		if(Boolean.valueOf(printComment)){
			parameters.put("COMMENT", hm.get("printCommentMSG").toString());
		}else{
			parameters.put("COMMENT", "");
		}

		try{
			// PRINTCOLOR is true when the key is absent; a present value that is not "true" gives
			// false.
			parameters.put("PRINTCOLOR", Boolean.valueOf(hm.get("PRINTCOLOR").toString()));
		}catch (Exception e) {
			parameters.put("PRINTCOLOR", true);
		}

		   if(transType.equals("Official")){

			   parameters.put("table", trData);
			   try{
				   // Boolean.valueOf of a null string is false, so an absent "letter" picks the
				   // legal template, and "true" picks the letter one. Only a non-String value
				   // throws, and that falls back to the letter template.
				   parameters.put("jasperFile",Boolean.valueOf((String)hm.get("letter")) ? "trTranscriptOfficial.jasper" : "trTranscriptOfficialLegal.jasper");
			   }catch(Exception e){
				   parameters.put("jasperFile", "trTranscriptOfficial.jasper");
			   }

			   parameters.put("stateAndCapitol", stateCapitol);
			   // In court-report mode a missing printSig means no signature. Any other mode reads
			   // printSig without a guard, so the key must be present there.
			   if(cr.equals("cr")){
					String printSig;
					try{
						printSig = hm.get("printSig").toString();
					}catch(Exception e){
						printSig = "false";
					}
					parameters.put("SHOW_SIGNATURE", Boolean.valueOf(printSig));
			   }else{
					parameters.put("SHOW_SIGNATURE", Boolean.valueOf(hm.get("printSig").toString()));
					if(Boolean.valueOf(hm.get("printSig").toString())){
						String SigBlock = StringUtil.scrub((String)hm.get("printSigText"));
						if(SigBlock.isEmpty()){
							SigBlock = "SIGNATURE OF SUPERINTENDENT";
						}
						parameters.put("SUPER_SIGNATURE", SigBlock);
					}else{
						parameters.put("SUPER_SIGNATURE", "SIGNATURE OF SUPERINTENDENT");
					}
			   }

			   try {
					// SHOW_SCALE is the inverse of hideScale; if hideScale is absent the key is
					// not set at all and the failure is logged.
					parameters.put("SHOW_SCALE", !Boolean.valueOf(hm.get("hideScale").toString()));
		       } catch (Exception e) {
		    			miscLogFile.log("",getTitle(), "createJasper - Error getting hideScale from hashMap: Error message: "+e.getMessage()+"  cause:"+e.getCause());
		       }

			 	parameters.put("SHOW_ATTEMPTED_GPA", showAttemptedGpa);
		   }

		return parameters;
	}

	/**
	 * This method is used to create the JRTMDS for the transcripts
	 * @param tableData - The data table to print
	 * @param hm - Contains all variables used within the report
	 * @return PamsData - Spread out grade data along with the headers
	 */
	public static PamsData printTable(HashMap hm, PamsData tableData){
		// The hard-coded grading and GPA lines are defaults, replaced below by the grading scale's
		// row 0 and row 1 when those rows are present.
		PamsData orderedData = new PamsData();
		String grading1 = "A = 94.00 100.00";
		String grading2 = "B = 87.00  93.99";
		String grading3 = "C = 77.00  86.99";
		String grading4 = "D = 70.00  76.99";
		String grading5 = "F =  0.00  69.99";
		String showExamVal = "CUSTOM";
		String gpa1 = "A = 4";
		String gpa2 = "B = 3";
		String gpa3 = "C = 2";
		String gpa4 = "D = 1";
		String gpa5 = "F = 0";
		JasperHeaders();
		String prevGroup = "";
		Vector gradingScale = new Vector();
		Vector gpaScale = new Vector();
		Vector pointOfEntry = new Vector();

		String cr = "";
		try{
			cr = (String)hm.get("cr");
		}catch(Exception e){
			cr = "";
		}
		boolean showEndDate = Boolean.valueOf(false);

		String CuE;
		try {
			CuE = hm.get("CuE").toString();
		} catch (Exception e) {
			CuE = "";
		}
		String CuP;
		try {
			CuP = hm.get("CuP").toString();
		} catch (Exception e) {
			CuP = "";
		}
		String spname;
		try{
			spname = hm.get("spname").toString();
		}catch (Exception e){
			spname = "";
		}

		String spmaddress;
		try{
			spmaddress = hm.get("spmaddress").toString();
		}catch (Exception e){
			spmaddress = "";
		}

		String spphone1;
		try {
			spphone1 = hm.get("spphone1").toString();
		} catch (Exception e) {
			spphone1 = "";
		}

		String spphone2;
		try {
			spphone2 = hm.get("spphone2").toString();
		} catch (Exception e) {
			spphone2 = "";
		}

		String sppcity;
		try {
			sppcity = hm.get("sppcity").toString();
		} catch (Exception e) {
			sppcity = "";
		}

		String sppzip;
		try {
			sppzip = hm.get("sppzip").toString();
		} catch (Exception e) {
			sppzip = "";
		}

		String spstate;
		try {
			spstate = hm.get("spstate").toString();
		} catch (Exception e) {
			spstate = "";
		}

		PamsData testData;
		try {
			testData = (PamsData)hm.get("getTestData");
			testData.first();
		} catch (Exception e) {
			testData = new PamsData();
		}

		String transType;
		try {
			transType = hm.get("transType").toString();
		} catch (Exception e) {
			transType = "";
		}

		String entryYear;
		try {
			entryYear = hm.get("stentryyear").toString();
		} catch (Exception e) {
			entryYear = "";
		}

		String cohortYear;
		try {
			cohortYear = hm.get("stcohortyear").toString();
		} catch (Exception e) {
			cohortYear = "";
		}

		// A missing grading scale leaves gradingScale null, which makes the copy block below fail
		// at once and keep every default.
		try {
			gradingScale = ((PamsData)hm.get("gradingScale")).getRow(0);
		} catch (Exception e) {
			gradingScale = null;
		}

		try {
 			gpaScale = ((PamsData)hm.get("gradingScale")).getRow(1);
		} catch (Exception e) {
 			gpaScale = new Vector();
		}

		String rank;
		try {
			rank = hm.get("rank").toString();
		} catch (Exception e) {
			rank = "";
		}

		String numInClass;
		try {
			numInClass = hm.get("numInClass").toString();
		} catch (Exception e) {
			numInClass = "";
		}

		String seniorGradDate;
		// gradDate1 takes priority, and gradDate is used only when gradDate1 is absent or empty.
		try {
			seniorGradDate = hm.get("gradDate1").toString();
		} catch (Exception e) {
			seniorGradDate = "";
		}
		if(seniorGradDate.length() < 1){
			try {
				seniorGradDate = hm.get("gradDate").toString();
			} catch (Exception e) {
				seniorGradDate = "";
			}
		}

		String districtName;
		try {
			districtName = hm.get("districtName").toString();
		} catch (Exception e) {
			districtName = "";
		}

		String gpa_lr = "";
		String gpa_ur  = "";
		String gpa_ui  = "";
		String gpa_li  = "";

		try {
			String gpaType = "";
			try{
				gpaType = (String)hm.get("gpaPrint");
			}catch(Exception e){
				gpaType = "Alpha Basic";
			}
			if(gpaType.contains("numeric")){
				try {
					gpa_lr = hm.get("num_lr").toString();
				} catch (Exception e) {
					gpa_lr = "";
				}
				try {
					gpa_ur = hm.get("num_ur").toString();
				} catch (Exception e) {
					gpa_ur = "";
				}

				try {
					gpa_li = hm.get("num_li").toString();
				} catch (Exception e) {
					gpa_li = "";
				}
				try {
					gpa_ui = hm.get("num_ui").toString();
				} catch (Exception e) {
					gpa_ui = "";
				}
			} else if(gpaType.equals("Alpha Raw")) {
				try {
					gpa_ui = hm.get("alp_rawi").toString();
				} catch (Exception e) {
					gpa_ui = "";
				}
				try {
					gpa_ur = hm.get("alp_rawr").toString();
				} catch (Exception e) {
					gpa_ur = "";
				}
				try {
					gpa_li = hm.get("alp_li").toString();
				} catch (Exception e) {
					gpa_li = "";
				}
				try {
					gpa_lr = hm.get("alp_lr").toString();
				} catch (Exception e) {
					gpa_lr = "";
				}
			} else {

				try {
					gpa_ui = hm.get("alp_ui").toString();
				} catch (Exception e) {
					gpa_ui = "";
				}
				try {
					gpa_ur = hm.get("alp_ur").toString();
				} catch (Exception e) {
					gpa_ur = "";
				}
				try {
					gpa_li = hm.get("alp_li").toString();
				} catch (Exception e) {
					gpa_li = "";
				}
				try {
					gpa_lr = hm.get("alp_lr").toString();
				} catch (Exception e) {
					gpa_lr = "";
				}
			}
		} catch (Exception e) {
			miscLogFile.log("",getTitle(), "printTable - Failure setting gpa fields: Error message: "+e.getMessage()+"  cause:"+e.getCause());
		}

		String alp_poss = "";
		try {
			alp_poss = hm.get("alp_poss").toString();
		} catch (Exception e) {
			alp_poss = "";
		}
		String num_poss = "";
		try {
			num_poss = hm.get("num_poss").toString();
		} catch (Exception e) {
			num_poss = "";
		}

		PamsData stuInfo;
		try{
			stuInfo = (PamsData)hm.get("stuInfo");
		}catch(Exception e){
			stuInfo = new PamsData();
		}

		String multiPrint;
		try{
			multiPrint = hm.get("print").toString();
		}catch (Exception e) {
			multiPrint = "";
		}

		boolean showAttemptedGpa;
	    try{
			showAttemptedGpa = Boolean.valueOf(hm.get("showAttemptedGpa").toString());
		}catch (Exception e) {
			showAttemptedGpa = false;
		}

	    studentRecord stuRecord;
		// In "multiPrint" mode the student comes from row 0 of stuInfo; otherwise from hm's
		// stuRecord, which printMultiple sets. In either mode a failed read falls back to an empty
		// studentRecord.
		if(multiPrint.equals("multiPrint")){
			try{
				stuRecord = (studentRecord)stuInfo.getRow(0).elementAt(0);
			}catch(Exception e){
				stuRecord = new studentRecord();
			}
		}else{
			try{
				stuRecord = (studentRecord)hm.get("stuRecord");
			}catch(Exception e){
				stuRecord = new studentRecord();
			}
		}

		String ssnValue = "";
		boolean showSSN;
	    try{
			showSSN = Boolean.valueOf(hm.get("showSSN").toString());
		}catch (Exception e) {
			showSSN = false;
		}
  	    // The SSN goes into the row only when showSSN is "true"; in every other case the column
  	    // stays empty.
  	    ssnValue = showSSN ? stuRecord.getStssn().trim() : "";

  	    String sisName = "";
  	    boolean showVocationalBlock = false;
  	    String vocationalBlock = "";
  	    try{
  	    	showVocationalBlock = Boolean.valueOf(hm.get("printVocationalBlock").toString());
		}catch(Exception e){
			showVocationalBlock = false;
		}

  	    // The vocational block is read from stuInfo row 3, element 4. When that is empty or the
  	    // read fails, it falls back to vocationalBlockDesc.
  	    if(showVocationalBlock){
	  	    try{
	  	    	vocationalBlock = StringUtil.scrub((String)stuInfo.getRow(3).elementAt(4));
	  	    	hm.remove("vocationalBlockDesc");
			}catch(Exception e){
				miscLogFile.log("",getTitle(), "printTable - Failure setting vocational block: Error message: "+e.getMessage()+"  cause:"+e.getCause());
				vocationalBlock = "";
			}
	  	    if(vocationalBlock.isEmpty()){
	  	    	vocationalBlock = StringUtil.scrub((String)hm.get("vocationalBlockDesc"));
	  	    }
  	    }

  	    // Elements are copied one by one, so a short scale is applied in part. Example: a
  	    // three-element row 0 replaces grading1 to grading3, keeps the default grading4 and
  	    // grading5, and skips the gpa lines because the throw at element 3 jumps to the catch. A
  	    // short row 1 blanks only the gpa lines it lacks.
  	    try{
			grading1 = gradingScale.elementAt(0).toString();
			grading2 = gradingScale.elementAt(1).toString();
			grading3 = gradingScale.elementAt(2).toString();
			grading4 = gradingScale.elementAt(3).toString();
			grading5 = gradingScale.elementAt(4).toString();

			try{
				gpa1 = gpaScale.elementAt(0).toString();
			}catch(Exception e){
				gpa1 = "";
			}
			try{
				gpa2 = gpaScale.elementAt(1).toString();
			}catch(Exception e){
				gpa2 = "";
			}
			try{
				gpa3 = gpaScale.elementAt(2).toString();
			}catch(Exception e){
				gpa3 = "";
			}
			try{
				gpa4 = gpaScale.elementAt(3).toString();
			}catch(Exception e){
				gpa4 = "";
			}
			try{
				gpa5 = gpaScale.elementAt(4).toString();
			}catch(Exception e){
				gpa5 = "";
			}
  	    }catch(Exception e){
			miscLogFile.log("",getTitle(), "printTable - failed gpa data: Error message: "+e.getMessage()+"  cause:"+e.getCause());
  	    }

  	    String gpa = "";
  	    try{
  	    	gpa = getGPA(hm);
  	    }catch(Exception e){
  	    	miscLogFile.log("",getTitle(), "printTable - getGPA Failed!: Error message: "+e.getMessage()+"  cause: "+e.getCause());
  	    }

		// Only official transcripts produce rows; any other transType returns an empty PamsData
		// with no header.
		if(transType.equals("Official")){
			String sisAdd;
			try{
				sisAdd = hm.get("sisAd").toString();
			}catch(Exception e){
				sisAdd = "";
			}
             
			try {
				// Each course row becomes one output row whose elements are appended in exactly
				// the order of createStateHeader, so a change to either must be mirrored in the
				// other.
				orderedData.set_HEADER(createStateHeader());
				tableData.first();
				while (tableData.next()) {
					Vector currRow = null;

					try {
						currRow = tableData.getRow();
					} catch (Exception e) {
						miscLogFile.log("",getTitle(), "printTable - Test 14: Error message: "+e.getMessage()+"  cause: "+e.getCause() + "  "+e.toString());
					}
					Vector row = new Vector();

					try {
						row.addElement(grading1);
						row.addElement(grading2);
						row.addElement(grading3);
						row.addElement(grading4);
						row.addElement(gpa1);
						row.addElement(gpa2);
						row.addElement(gpa3);
						row.addElement(gpa4);

						row.addElement(stuRecord.getFullName());
						row.addElement(stuRecord.getStsidno());
						row.addElement(ssnValue);
						row.addElement(stuRecord.getStbirthdate());
						row.addElement(seniorGradDate);

						row.addElement(spname);
						if(!sisName.isEmpty() && !spname.equals(sisName)){
							row.addElement(sisName+"\n");
						}else
							row.addElement("");

						// The first four characters of the district name are dropped; example
						// "ABCDWest" gives "West", and a name of four characters or fewer gives an
						// empty string.
						row.addElement(districtName.length() >= 4 ? districtName.substring(4) : "");
						row.addElement(spmaddress.trim()+"\n"+sppcity.trim()+", "+spstate.trim()+" "+ sppzip);
						try{
							// Formats the phone as spphone1-first three of spphone2-rest, e.g.
							// "225" and "5551234" give "225-555-1234". An spphone2 shorter than
							// three characters throws, and the column is left empty.
							row.addElement(spphone1+"-"+spphone2.substring(0,3)+"-"+spphone2.substring(3));
						}catch(Exception e){
							row.addElement("");
						}

						// The group name is printed only on the first row of a run of equal
						// groups. Example: Math, Math, English prints "Math", "", "English".
						// Columns are found by header name.
						String group = (String)currRow.elementAt(tableData.get_HEADER().indexOf("group"));
						if(prevGroup.equals(group)){
							row.add("");
						}else{
							row.addElement(group);
						}
						prevGroup = group;
						row.addElement(currRow.elementAt(tableData.get_HEADER().indexOf("stateCode")));
						row.addElement(currRow.elementAt(tableData.get_HEADER().indexOf("course")));
						// The year shown is the first non-empty of S1year, S2year and FinalYear,
						// and is empty when all three are empty.
						String year = "";
						if(currRow.elementAt(tableData.get_HEADER().indexOf("S1year")).toString().length() > 0){
							year = currRow.elementAt(tableData.get_HEADER().indexOf("S1year")).toString();
						}else if(currRow.elementAt(tableData.get_HEADER().indexOf("S2year")).toString().length() > 0){
							year = currRow.elementAt(tableData.get_HEADER().indexOf("S2year")).toString();
						}else if(currRow.elementAt(tableData.get_HEADER().indexOf("FinalYear")).toString().length() > 0){
							year = currRow.elementAt(tableData.get_HEADER().indexOf("FinalYear")).toString();
						}
						row.addElement(year);
						row.addElement(currRow.elementAt(tableData.get_HEADER().indexOf("S1a")));
						row.addElement(currRow.elementAt(tableData.get_HEADER().indexOf("S2a")));
						row.addElement(currRow.elementAt(tableData.get_HEADER().indexOf("FinalA")));
						String ceVal = (String)currRow.elementAt(tableData.get_HEADER().indexOf("CE"));
						// An empty CE value is printed as "0".
						if(ceVal.length() < 1){
							ceVal = "0";
						}
						row.addElement(ceVal);
						row.addElement(currRow.elementAt(tableData.get_HEADER().indexOf("gradeSource")).toString());
					} catch (Exception e) {
						miscLogFile.log("",getTitle(), "printTable - exception thrown, error printing official: Error message: "+e.getMessage()+"  cause:"+e.getCause());
					}

					row.addElement(entryYear);
					row.addElement(stuRecord.getStcohortyear());
					row.addElement(gpa);
					String showRank;
					try{
						showRank = hm.get("showRank").toString();
					}catch(Exception e){
						showRank = "false";
					}
					String printSig;
					try{
						printSig = hm.get("printSig").toString();
					}catch(Exception e){
						printSig = "false";
					}
					// With showRank true this prints, e.g., "Rank:3 / 120"; otherwise it prints
					// "Rank:_N/A". printMultiple always passes "true".
					if(Boolean.valueOf(showRank)){
						row.addElement("Rank:"+ rank + " / " + numInClass);
					}else{
						row.addElement("Rank:_N/A");
					}
					row.addElement(CuE);

					String tData;
					try{
						// The test column is "YES" only when the test data's "value" is Boolean
						// true; a missing row, missing column or non-Boolean value gives "NO".
						testData.first();
						tData = ((Boolean)testData.getObject("value")).booleanValue() ? "YES" : "NO";
					}catch(Exception e){
						tData = "NO";
					}
					row.add(tData);

					row.add(vocationalBlock);
					
					// In court-report mode, printSig true selects the state superintendent line
					// and anything else selects the district line. Other modes require printSig to
					// be present and use printSigText, or a generic line when it is blank.
					if(cr.equals("cr")){
						row.addElement(Boolean.valueOf(printSig) ? "SIGNATURE OF STATE SUPERINTENDENT" : "SIGNATURE OF DISTRICT SUPERINTENDENT");
					}else{
						if(Boolean.valueOf(hm.get("printSig").toString())){
							String SigBlock = StringUtil.scrub((String)hm.get("printSigText"));
							if(SigBlock.isEmpty()){
								SigBlock = "SIGNATURE OF SUPERINTENDENT";
							}
							row.addElement(SigBlock);
						}else{
							row.addElement("SIGNATURE OF SUPERINTENDENT");
						}
					}
                                       
					try{
						row.addElement(spname.trim() + " " + sppcity.trim() + " " + spstate.trim());
						orderedData.addRow(row);
					}catch(Exception e){
						miscLogFile.log("",getTitle(), "printTable - Error in orderData.addRow: Error message: "+e.getMessage()+"  cause:"+e.getCause());
					}
				}
			} catch (Exception e) {
				miscLogFile.log("",getTitle(), "printTable - Failure in PrintTable6: Error message: "+e.getMessage()+"  cause:"+e.getCause());
			}
		}
		return orderedData;
	}

	/**
	 * Picks one value from the GPA map copied into hm by organizeData. countReplaced chooses
	 * between the "r" keys (false) and the "i" keys (true), and gpaPrint chooses the scale family.
	 * Example: "Alpha Basic" with countReplaced false returns alp_ur; with showAttemptedGpa it
	 * becomes "3.2500 / 4.0". A gpaPrint that matches no branch returns "", or " / " when
	 * showAttemptedGpa is on.
	 */
	private static String getGPA(HashMap hm) {
		String stuGpa = "";
		String stuGpaPoss = "";
		String alp_rawi;
		try{alp_rawi = hm.get("alp_rawi").toString();}catch(Exception e){alp_rawi = "";}
		String alp_rawr;
		try{alp_rawr = hm.get("alp_rawr").toString();}catch(Exception e){alp_rawr = "";}
		String alp_ui;
		try{alp_ui = hm.get("alp_ui").toString();}catch(Exception e){alp_ui = "";}
		String alp_ur;
		try{alp_ur = hm.get("alp_ur").toString();}catch(Exception e){alp_ur = "";}
		String alp_li;
		try{alp_li = hm.get("alp_li").toString();}catch(Exception e){alp_li = "";}
		String alp_lr;
		try{alp_lr = hm.get("alp_lr").toString();}catch(Exception e){alp_lr = "";}
		String num_ui;
		try{num_ui = hm.get("num_ui").toString();}catch(Exception e){num_ui = "";}
		String num_ur;
		try{num_ur = hm.get("num_ur").toString();}catch(Exception e){num_ur = "";}
		String num_li;
		try{num_li = hm.get("num_li").toString();}catch(Exception e){num_li = "";}
		String num_lr;
		try{num_lr = hm.get("num_lr").toString();}catch(Exception e){num_lr = "";}
		String alp_poss;
		try{alp_poss = hm.get("alp_poss").toString();}catch(Exception e){alp_poss = "";}
		String num_poss;
		try{num_poss = hm.get("num_poss").toString();}catch(Exception e){num_poss = "";}
		boolean showAttemptedGpa;
	    try{
	    	showAttemptedGpa = Boolean.valueOf(hm.get("showAttemptedGpa").toString());
		}catch (Exception e) {
			showAttemptedGpa = false;
		}

		String gpaType;
		try{
			gpaType = hm.get("gpaPrint").toString();
		}catch(Exception e){
			gpaType = "Alpha Basic";
		}

		boolean countReplaced;
		try {
			countReplaced = Boolean.valueOf(hm.get("countReplaced").toString());
		} catch (Exception e) {
			countReplaced = false;
		}

		try {
			if (!countReplaced) {
				if (gpaType.equals("Alpha Raw")) {
					stuGpa = alp_rawr;
					stuGpaPoss = "4.0";
				} else if (gpaType.equals("Alpha Basic")) {
					stuGpa = alp_ur;
					stuGpaPoss = "4.0";
				} else if (gpaType.equals("Alpha Loaded")) {
					stuGpa = alp_lr;
					stuGpaPoss = alp_poss;
				} else if (gpaType.equals("Numeric Basic")) {
					stuGpa = num_ur;
					stuGpaPoss = num_poss;
				} else if (gpaType.equals("Numeric Loaded")) {
					stuGpa = num_lr;
					stuGpaPoss = "100";
				}
			} else {
				if (gpaType.equals("Alpha Raw")) {
					stuGpa = alp_rawi;
					stuGpaPoss = "4.0";
				} else if (gpaType.equals("Alpha Basic")) {
					stuGpa = alp_ui;
					stuGpaPoss = "4.0";
				} else if (gpaType.equals("Alpha Loaded")) {
					stuGpa = alp_li;
					stuGpaPoss = alp_poss;
				} else if (gpaType.equals("Numeric Basic")) {
					stuGpa = num_ui;
					stuGpaPoss = "100";
				} else if (gpaType.equals("Numeric Loaded")) {
					stuGpa = num_li;
					stuGpaPoss = num_poss;
				}
			}

			if (showAttemptedGpa) {
				stuGpa = stuGpa + " / " + stuGpaPoss;
			}
		} catch (Exception e) {
  	    	stuGpa = "0.0000";
		}

		return stuGpa;
	}

	/**
	 * This method is used to create the JRTMDS headers for transcripts
	 *
	 * @return Vector - the vector with the correct headers applied
	 */
	public static Vector createStateHeader(){
		Vector headerRow = new Vector();
		headerRow.addElement("grading1");//0
		headerRow.addElement("grading2");//1
		headerRow.addElement("grading3");//2
		headerRow.addElement("grading4");//3
		headerRow.addElement("gpa1");//4
		headerRow.addElement("gpa2");//5
		headerRow.addElement("gpa3");//6
		headerRow.addElement("gpa4");//7
		headerRow.addElement("stuName");//8
		headerRow.addElement("Sidno");//9
		headerRow.addElement("Ssn");//10
		headerRow.addElement("Birthdate");//11
		headerRow.addElement("gradDate");//12
		headerRow.addElement("schName");//13
		headerRow.addElement("sisName");//14
		headerRow.addElement("schDistrict");//15
		headerRow.addElement("schAddy");//16
		headerRow.addElement("schPhone");//17
		headerRow.addElement("Group");
		headerRow.addElement("S-code");//19
		headerRow.addElement("Course");//20
		headerRow.addElement("Year");//21
		headerRow.addElement("S1Mark");//22
		headerRow.addElement("S2Mark");//23
		headerRow.addElement("F1Mark");//24
		headerRow.addElement("Unit");//25
		headerRow.addElement("Grade-Source");//26
		headerRow.addElement("EntryYear");//27
		headerRow.addElement("CohortYear");//28
		headerRow.addElement("Gpa");//29
		headerRow.addElement("Rank");//30
		headerRow.addElement("Cue");//31
		headerRow.addElement("Gee");//32
		headerRow.addElement("vocationalBlock");//33
		headerRow.addElement("SignatureLine");//34
		headerRow.addElement("schCityState"); //35
		return headerRow;
	}

	/**
	 * This method is used to create the JRTMDS headers for transcripts
	 *
	 * @return Vector - the vector with the correct headers applied
	 */
	public static Vector JasperHeaders(){
		Vector headerRow = new Vector();
		headerRow.addElement("grading1");//0
		headerRow.addElement("grading2");//1
		headerRow.addElement("grading3");//2
		headerRow.addElement("grading4");//3
		headerRow.addElement("gpa1");//4
		headerRow.addElement("gpa2");//5
		headerRow.addElement("gpa3");//6
		headerRow.addElement("gpa4");//7
		headerRow.addElement("stuName");//8
		headerRow.addElement("Sidno");//9
		headerRow.addElement("Ssn");//10
		headerRow.addElement("Birthdate");//11
		headerRow.addElement("gradDate");//12
		headerRow.addElement("schName");//13
		headerRow.addElement("sisName");//14
		headerRow.addElement("stuAddy"); //15
		headerRow.addElement("Group");//16
		headerRow.addElement("Course");//17
		headerRow.addElement("S1n");//18
		headerRow.addElement("S1a");//19
		headerRow.addElement("S1yr");//20
		headerRow.addElement("R1");//21
		headerRow.addElement("S2n");//22
		headerRow.addElement("S2a");//23
		headerRow.addElement("S2yr");//24
		headerRow.addElement("R2");//25
		headerRow.addElement("F1n");//26
		headerRow.addElement("F1a");//27
		headerRow.addElement("F1yr");//28
		headerRow.addElement("R3");//29
		headerRow.addElement("Cp");//30
		headerRow.addElement("Ce");//31
		headerRow.addElement("H");//32
		headerRow.addElement("G");//33
		headerRow.addElement("blank");//34
		headerRow.addElement("S-code");//35
		headerRow.addElement("Grade-Source");//36
		headerRow.addElement("pe"); //pointOfEntryCode
		headerRow.addElement("Cup");
		headerRow.addElement("Cue");
		headerRow.addElement("EntryYear");
		headerRow.addElement("CohortYear");
		headerRow.addElement("Gpa");
		headerRow.addElement("actEng");
		headerRow.addElement("actMath");
		headerRow.addElement("actRead");
		headerRow.addElement("actSci");
		headerRow.addElement("actComp");
		headerRow.addElement("actDate");
		headerRow.addElement("Gee");
		headerRow.addElement("vocationalBlock");
		headerRow.addElement("schCityState");
		headerRow.addElement("stuCityStateZip");
		headerRow.addElement("Gender");
		headerRow.addElement("Ethnic");
		headerRow.addElement("Rank");
		headerRow.addElement("Grade");

		return headerRow;
	}

	/**
	 * Loads the single stu0001 row with the given recnum into a PamsData, with the header taken
	 * from the column metadata and every value trimmed (null stored as ""). studentUtility then
	 * turns that table into a studentRecord. Errors are logged and give null, which the caller
	 * must handle.
	 */
	private static studentRecord getStudentRecord(PCLDataLink dlink, String recnum) {
		studentRecord sr = null;
		try {
			String sql = "SELECT * FROM stu0001 ";

			sql += "WHERE "+
			   	       "recnum = '" + escapeSql(recnum) + "' ";

			// The query text is also printed to standard output on every call.
			System.out.println("<STUMASTER FIND SQL = " + sql);
			ResultSet rs = dlink.executeQuery(sql, false);
			rs.beforeFirst();

			PamsData stuPD = new PamsData();

			if (rs.last()) {
				// Create the header row
				Vector headerV = new Vector(1, 1);
				for (int colIndex = 1; colIndex <= rs.getMetaData()
						.getColumnCount(); colIndex++) {
					String col = rs.getMetaData().getColumnName(colIndex);
					col = col == null ? "" : col.trim();

					headerV.addElement(col);
				}
				stuPD.set_HEADER(headerV);

				rs.beforeFirst();
				int numCol = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Vector v = new Vector();
					for (int i = 0; i < numCol; i++) {
						String st = rs.getString(i + 1);
						st = st == null ? "" : st.trim();
						v.add(st);
					}
					stuPD.addRow(v);
				}
			}
			studentUtility su = new studentUtility();
			su.setPamsData(stuPD);

			sr = su.getStudentRecord();
		} catch (Exception e) {
			miscLogFile.log("",getTitle(),"getStudentRecord - Error message: "+e.getMessage()+"  cause:"+e.getCause());
			e.printStackTrace();
			miscLogFile.logStackTrace(" ", getTitle(), "getStudentRecord", e.getStackTrace());
		}
		return sr;
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * The tag passed to every miscLogFile call so that entries from this class can be told apart.
	 */
	private static String getTitle() {
		String title = "<stMassPrintCourtReportLogic>";
		return title;
	}
}

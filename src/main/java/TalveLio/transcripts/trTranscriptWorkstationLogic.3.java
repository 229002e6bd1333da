package TalveLio.transcripts;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Types.transcriptRecord;
import com.belbetec.PamsDataTypes.Types.transcriptRow;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import com.belbetec.PamsDataTypes.Util.transcriptWorkstationUtil;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class trTranscriptWorkstationLogic {

	private static String getCodes(secAdd sa, isInCodeStore inSpec, studentRecord stuRec) {
		StringBuffer codes = new StringBuffer();

		try {
			PamsData codesPD = inSpec.getRecords(stuRec.getStsidno());

			if (codesPD.first()) {
				codesPD.beforeFirst();
				while (codesPD.next()) {
					codeStoreRecord csr = (codeStoreRecord) codesPD.getObject("data");

					if (csr.getCsschool().equals(stuRec.getStschool())) {
						if (codes.length() > 0) {
							codes.append(",");
						}
						codes.append(csr.getCscode());
					}
				}
			}

		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getCodes()", e.getStackTrace());
		}
		return codes.toString();

	}

	private static PamsData getDiplomaPath(PCLDataLink dlink, secAdd sa) {
		// read file as pams data and then convert
		PamsData pd = new PamsData();
		manReader mr = new manReader(sa, dlink);
		pd = mr.getPamsData("sped1");

		// establish header
		Vector headerV = new Vector(1, 1);
		headerV.addElement("Code");
		headerV.addElement("Comment");
		pd.set_HEADER(headerV);
		Vector r = new Vector();
		r.addElement(" ");
		r.addElement("");
		pd.get_ROWS().insertElementAt(r, 0);

		return pd;
	}

	private static PamsData getDiplomaEndorsement(PCLDataLink dlink, secAdd sa) {
		// read file as pams data and then convert
		PamsData pd = new PamsData();
		manReader mr = new manReader(sa, dlink);
		pd = mr.getPamsData("diploma_endorsements");
		// establish header
		Vector headerV = new Vector(1, 1);
		headerV.addElement("Code");
		headerV.addElement("Comment");
		pd.set_HEADER(headerV);
		// insert blank space
		Vector r = new Vector();
		r.addElement(" ");
		r.addElement("");
		pd.get_ROWS().insertElementAt(r, 0);

		return pd;
	}

	private static PamsData getIBC(PCLDataLink dlink, secAdd sa, String _YEAR) {
		// read file as pams data and then convert
		PamsData pd = new PamsData();
		manReader mr = new manReader(sa, dlink);
		if (!_YEAR.equals("")) {
			try {
				int year = Integer.parseInt(_YEAR);
				if (year > 1617) {
					pd = mr.getPamsData("ibc_cert_2017");
				} else if (year == 1617) {
					pd = mr.getPamsData("ibc_cert_2016");
				} else if (year > 1415 && year < 1617) {
					pd = mr.getPamsData("ibc_cert_2015");
				} else {
					pd = mr.getPamsData("ibc_cert");
				}
			}catch(Exception e) {
				pd = mr.getPamsData("ibc_cert_2017");
			}
		} else {
			pd = mr.getPamsData("ibc_cert_2017");
		}

		// establish header
		Vector headerV = new Vector(1, 1);
		headerV.addElement("Code");
		headerV.addElement("Comment");
		pd.set_HEADER(headerV);
		// insert blank space
		Vector r = new Vector();
		r.addElement(" ");
		r.addElement("");
		pd.get_ROWS().insertElementAt(r, 0);

		return pd;
	}

	private static PamsData getCareerOption(PCLDataLink dlink, secAdd sa) {
		// read file as pams data and then convert
		PamsData pd = new PamsData();
		manReader mr = new manReader(sa, dlink);
		pd = mr.getPamsData("career_option_codes");
		// establish header
		Vector headerV = new Vector(1, 1);
		headerV.addElement("Code");
		headerV.addElement("Comment");
		pd.set_HEADER(headerV);
		// insert blank space
		Vector r = new Vector();
		r.addElement(" ");
		r.addElement("");
		pd.get_ROWS().insertElementAt(r, 0);

		return pd;
	}

	private static PamsData getConcentration(PCLDataLink dlink, secAdd sa) {
		// read file as pams data and then convert
		PamsData pd = new PamsData();
		manReader mr = new manReader(sa, dlink);
		pd = mr.getPamsData("vocational_concentration");
		// establish header
		Vector headerV = new Vector(1, 1);
		headerV.addElement("Code");
		headerV.addElement("Comment");
		pd.set_HEADER(headerV);
		// insert blank space
		Vector r = new Vector();
		r.addElement(" ");
		r.addElement("");
		pd.get_ROWS().insertElementAt(r, 0);

		return pd;
	}

	private static String setCodeDescription(PamsData pd, String code) {
		String desc = "";

		try {
			if (pd.beforeFirst()) {
				while (pd.next()) {
					desc = pd.getString("Code") != null ? pd.getString("Code").trim() : "";

					if (desc.equals(code)) {
						desc = pd.getString("Comment") != null ? pd.getString("Comment").trim() : "";
						break;
					} else {
						desc = "";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return StringUtil.scrub(code + " " + desc);

	}

	public static ArrayList getTranscriptInfo(secAdd sa, PCLDataLink dlink, HashMap hm) {

//==========================================================================
//Get record sets and assign variables
//==========================================================================

		PamsData trTableData = new PamsData();
		ResultSet rs = null;
		String sql = "";
		String sidno = "";
		String district = "";
		Boolean noFinalZero = false;

		try {
			noFinalZero = Boolean.valueOf(hm.get("noFinal").toString());
		} catch (Exception e) {
			noFinalZero = false;
		}

		try {
			// quotes are doubled so the value stays inside its SQL literal
			district = hm.get("district").toString().replace("'", "''");
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "<getTranscriptInfo> Exception", e.getStackTrace());
		}

		String[] yearRange = sa.getCountry().equalsIgnoreCase("TH")? new String[] {null, null, null, null, null, null,
		null } : getHighSchoolYears(dlink, hm, sa);

		if (DEBUG()) {
			miscLogFile.log(sa.getUserName(), _Class(), "<getTranscriptInfo> noFinalZero: " + noFinalZero);
		}

		try {
			sidno = hm.get("sidno").toString().replace("'", "''");
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "<getTranscriptInfo> Exception", e.getStackTrace());
		}

		sql = "SELECT *, substring(trschyear from 3 for 4) as year FROM transcpt WHERE  trdistrict='" + district + "' and trsidno = '"
				+ sidno + "' " + "AND trschyear in ('" + yearRange[0] + "','" + yearRange[1] + "','" + yearRange[2]
				+ "','" + yearRange[3] + "','" + yearRange[4] + "','" + yearRange[5] + "','" + yearRange[6] + "') "+
				" AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) or "
		+		"trdistrict='" + district + "'  and trsidno = '"+sidno+"' and "
		+		"(trgrade is null or trgrade='' or to_number(trgrade,'99') >='09' and to_number(trgrade,'99') <='12')" +
				" OR trdistrict ='"+district+"' and trsidno ='"+sidno+"' and ((trcomm LIKE '%F%' OR trcomm LIKE '%P%') OR " +
				"trcorlocal = (SELECT DISTINCT cocorlocal FROM COURSES WHERE "+
				"trcorlocal = cocorlocal AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) AND " +
				"((trgrade is null or trgrade='' or to_number(trgrade,'99') = cogdfrom) " +
				"OR cogdfrom >= 9) AND (cocomm LIKE '%F%' OR cocomm LIKE '%P%') and " +
				"(codistrict = '" + district + "' or codistrict is null or codistrict = ''))) "	+
				"ORDER BY trcorlocal, trschyear, trrecdate, trrectype desc, trrecperiod, trcomm2 desc, recnum asc";
		if (sa.getCountry().equalsIgnoreCase("TH")) {
			sql = "SELECT *, substring(trschyear from 3 for 4) as year FROM transcpt WHERE  trdistrict='" + district + "' and trsidno = '"
			+ sidno + "' AND trgrade in ('151', '152','153','161','162','163') "+
			" AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) or "
	+		"trdistrict='" + district + "'  and trsidno = '"+sidno+"' and "
	+		"(trgrade is null or trgrade='' or to_number(trgrade,'999') >='151' and to_number(trgrade,'999') <='163')" +
	" OR trdistrict ='"+district+"' and trsidno ='"+sidno+"' and ((trcomm LIKE '%F%' OR trcomm LIKE '%P%') OR " +
	"trcorlocal = (SELECT DISTINCT cocorlocal FROM COURSES WHERE "+
	"trcorlocal = cocorlocal AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) AND " +
	"((trgrade is null or trgrade='' or to_number(trgrade,'999') = cogdfrom) " +
	"OR cogdfrom >= 151) AND (cocomm LIKE '%F%' OR cocomm LIKE '%P%') and "+
	"(codistrict = '" + district + "' or codistrict is null or codistrict = ''))) "	+
	"ORDER BY trcorlocal,trrecdate, trschyear,trrectype desc, trrecperiod,trcomm2 desc,recnum asc";
		}

		if (DEBUG()) {
			miscLogFile.log(sa.getUserName(), _Class(), "<getTranscriptInfo> QUERY: " + sql);
		}

		try {
			rs = dlink.executeQuery(sql, false);

			if (rs.last()) {
				Vector headerV = new Vector(1, 1);

				for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
					String col = rs.getMetaData().getColumnName(a);
					col = col == null ? "" : col.trim();
					headerV.addElement(col);
				}
				trTableData.set_HEADER(headerV);
				rs.beforeFirst();

				int numCol = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Vector v = new Vector();
					for (int i = 0; i < numCol; i++) {
						String st = rs.getString(i + 1);
						st = st == null ? "" : st.trim();
						v.add(st);
					}
					trTableData.addRow(v);
				}

			}

		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "<getTranscriptInfo> Exception", e.getStackTrace());
		}

		try {
			rs.close();
		} catch (Exception e) {
			rs = null;
		}

//==========================================================================		
//Create Array List from PamsData
//==========================================================================

		transcriptWorkstationUtil trUtil = new transcriptWorkstationUtil();
		trUtil.createRecordsFromTr(trTableData);
		ArrayList<transcriptRecord> trRecords = trUtil.getRecordArray();

		return trRecords;
	}

	private static void errorCheck(secAdd sa, transcriptRow currRow, Vector transcript, int currIndex,
			PamsData rowRecords) {
		int PEcolumn = 22;
		// ERROR # 1 - Blank Course Record
		if (currRow.isBlankCoRec()) {
			if (DEBUG()) {
				miscLogFile.log(sa.getUserName(), _Class(), currRow.getCourseName() + " errorCheck: 1 ");
			}
			currRow.setPE("1");
			try {
				rowRecords.getRow(currIndex).setElementAt("1", PEcolumn);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace());
			}
			try {
				boolean isError6 = false;

				if (currRow.getSemOne() != null && currRow.getSemOne().getTrtotgpmis().length() < 1) {
					isError6 = true;
				}
				if (currRow.getSemTwo() != null && currRow.getSemTwo().getTrtotgpmis().length() < 1) {
					isError6 = true;
				}
				if (currRow.getFinalRec() != null && currRow.getFinalRec().getTrtotgpmis().length() < 1) {
					isError6 = true;
				}

				if (isError6) {
					rowRecords.getRow(currIndex).setElementAt("6", PEcolumn);
				}
			} catch (Exception e) {
			}
		}
		// ERROR # 3 - Transcript record missing its E or P credit
		for (int i = 0; i < transcript.size(); i++) {
			transcriptRow rowCompare = (transcriptRow) transcript.get(i);

			if (currRow.isTrRec() && (currRow.getCuE().length() == 0 || currRow.getCuP().length() == 0)) {
				try {
					rowRecords.getRow(currIndex).setElementAt("3", PEcolumn);
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace());
				}
			}
			// ERROR # 2 - Duplicate entry for the same state code and term
			if (currRow.getStateCode().equals(rowCompare.getStateCode()) && i != currIndex) {

				if (!currRow.getS1Replaced() && !rowCompare.getS1Replaced() && !currRow.getS1year().isEmpty()
						&& currRow.getS1year().equals(rowCompare.getS1year())
						&& currRow.getSemOne().getTrrecovery() == rowCompare.getSemOne().getTrrecovery()
						&& currRow.getSemOne().getTrsummer() == rowCompare.getSemOne().getTrsummer()) {
					if (DEBUG()) {
						miscLogFile.log(sa.getUserName(), _Class(), currRow.getCourseName() + " errorCheck: 2 ");
					}
					try {
						rowRecords.getRow(currIndex).setElementAt("2", PEcolumn);
					} catch (Exception e) {
						miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace());
					}
					currRow.setPE("2");
				} else if (!currRow.getS2Replaced() && !rowCompare.getS2Replaced() && !currRow.getS2year().isEmpty()
						&& currRow.getS2year().equals(rowCompare.getS2year())
						&& currRow.getSemTwo().getTrrecovery() == rowCompare.getSemTwo().getTrrecovery()
						&& currRow.getSemTwo().getTrsummer() == rowCompare.getSemTwo().getTrsummer()) {
					if (DEBUG()) {
						miscLogFile.log(sa.getUserName(), _Class(), currRow.getCourseName() + " errorCheck: 2 ");
					}
					try {
						rowRecords.getRow(currIndex).setElementAt("2", PEcolumn);
					} catch (Exception e) {
						miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace());
					}
					currRow.setPE("2");
				} else if (!currRow.getFinalReplaced() && !rowCompare.getFinalReplaced()
						&& !currRow.getFinalYear().isEmpty() && currRow.getFinalYear().equals(rowCompare.getFinalYear())
						&& currRow.getFinalRec().getTrrecovery() == rowCompare.getFinalRec().getTrrecovery()
						&& currRow.getFinalRec().getTrsummer() == rowCompare.getFinalRec().getTrsummer()) {
					if (DEBUG()) {
						miscLogFile.log(sa.getUserName(), _Class(), currRow.getCourseName() + " errorCheck: 2 ");
					}
					try {
						rowRecords.getRow(currIndex).setElementAt("2", PEcolumn);
					} catch (Exception e) {
						miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace());
					}
					currRow.setPE("2");
				}

			}
		}

		// ERROR # 5 - Credit of 0.25 in E or P
		if (currRow.getCoRec() != null) {
			currRow.getCoRec().getCosemesters().equals("2");
			if (currRow.getCuE().equals("0.25") || currRow.getCuP().equals("0.25")) {
				try {
					rowRecords.getRow(currIndex).setElementAt("5", PEcolumn);
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace());
				}
			}
		}

	}

	public static ArrayList getCurrGrades(secAdd sa, PCLDataLink dlink, HashMap hm) {

		PamsData grTableData = new PamsData();

		String year = "";
		String district = "";
		String schoolList = "";
		String course = "";
		String sidno = "";
		String section = "";

		boolean showCurrentGrades = true;
		boolean showCurrentSched = false;

		boolean noFinalZero = false;

		ResultSet rs = null;
		String sql = "";

		try {
			showCurrentGrades = Boolean.valueOf(hm.get("showCurGrade").toString());
		} catch (Exception e) {
		}

		try {
			district = StringUtil.scrub((String) hm.get("district"));
		} catch (Exception e) {
		}

		try {
			year = StringUtil.scrub((String) hm.get("year"));
		} catch (Exception e) {
			year = "";
		}

		try {
			sidno = StringUtil.scrub((String) hm.get("sidno"));
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getCurrGrades()", e.getStackTrace());
		}

		try {
			noFinalZero = Boolean.valueOf(hm.get("noFinal").toString());
		} catch (Exception e) {
			noFinalZero = false;
		}

		if (!showCurrentGrades) {
			return new ArrayList<transcriptRecord>();
		}

		sql = "select * from grades where grdistrict = '" + district + "' and grsidno='" + sidno
				+ "' and grschyear='" + year + "' and ( grrectype='S' or grrectype='F' )";
		sql += " and grcorlocal = (select distinct cocorlocal from courses where grcorlocal";
		sql += " = cocorlocal and ((grgrade is null or grgrade='' or to_number(grgrade,'99') = cogdfrom) OR cogdfrom >= 9) and (cocomm like '%F%' or cocomm like '%P%') and (codistrict = '"
				+ district + "' or codistrict is null or codistrict = ''))";	
		sql += " or grdistrict = '" + district + "' and grsidno = '" + sidno + "' and grschyear ='" + year + "' and (grrectype ='S' or grrectype ='F')";
		sql += " and grcorlocal = (select distinct cocorlocal from courses where (codistrict = '" + district	+ "' or codistrict is null or codistrict = '') and grcorlocal =";
		sql += " cocorlocal and ((cogdfrom >='09' and cogdfrom <='12') or cogdfrom ='40') and to_number(grgrade,'00') >= 9)";
		sql += " order by  grcorlocal, grrecdate,grrectype desc, grrecperiod";
		if(sa.getCountry().equalsIgnoreCase("TH")) {
			sql = "select * from grades where grdistrict = '" + district + "' and grsidno='" + sidno
					+ "' and grschyear='" + year + "' and ( grrectype='S' or grrectype='F' ) "+
			"and grcorlocal = (select distinct cocorlocal from courses where grcorlocal = cocorlocal "+
			"and ((grgrade is null or grgrade='' or to_number(grgrade,'999') = cogdfrom) OR cogdfrom >= 151) and (cocomm like '%F%' or cocomm like '%P%') "+
			"and (codistrict = '" + district + "' or codistrict is null or codistrict = '')) "+ 
			"or grdistrict = '" + district + "' and grsidno = '" + sidno + "' and grschyear ='" + year + "' and (grrectype ='S' or grrectype ='F') "+
			"and grcorlocal = (select distinct cocorlocal from courses where (codistrict = '" + district	+ "' or codistrict is null or codistrict = '') "+
			"and grcorlocal = cocorlocal and (cogdfrom >='151' and cogdfrom <='163') and to_number(grgrade,'000') >= 151) "+
			"order by  grcorlocal, grrecdate,grrectype desc, grrecperiod";
		}
		
		if (DEBUG()) {
			miscLogFile.log(sa.getUserName(), _Class(), "<GRADES INFO QUERY>" + sql);
		}

		try {
			rs = dlink.executeQuery(sql, false);

			if (rs.last()) {
				Vector headerV = new Vector(1, 1);

				for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
					String col = rs.getMetaData().getColumnName(a);
					col = col == null ? "" : col.trim();
					headerV.addElement(col);
				}
				grTableData.set_HEADER(headerV);
				rs.beforeFirst();

				int numCol = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Vector v = new Vector();
					for (int i = 0; i < numCol; i++) {
						String st = rs.getString(i + 1);
						st = st == null ? "" : st.trim();
						v.add(st);
					}
					grTableData.addRow(v);
				}

			}

		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getCurrGrades()", e.getStackTrace());
		}

		try {
			rs.close();
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getCurrGrades()", e.getStackTrace());
		}

//==========================================================================		
//Create Array List from PamsData
//==========================================================================

		transcriptWorkstationUtil trUtil = new transcriptWorkstationUtil();
		trUtil.createRecordsFromGr(grTableData);
		ArrayList<transcriptRecord> grRecords = trUtil.getRecordArray();

		return grRecords;
	}

}

package TalveLio.exports;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.manReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Helper routines for the Clever export cron job. They read district settings, manual code lists
 * and admin users, and shape the rows that get exported.
 */
public class stCleverExportCronLogic 
{

	/**
	 * Returns "20" plus the first two characters of the date, e.g. "24..." gives "2024". If the
	 * date lookup fails, the substring throws and "" is returned.
	 */
	private String getCurrentYearInfo(PCLDataLink dlink) throws Exception
	{ 
		// get the current year as ccyy
		String centuryyrS = "";
		try 
		{
			String curryrS = "";
			try { getCurrYear gy = new getCurrYear(dlink.getConnection());
					curryrS = StringUtil.scrub(gy.getDate());
					gy = null; }
			catch (Exception getyr) { 
				getyr.printStackTrace(); }

			try {
				centuryyrS = "20" + curryrS.substring(0,2); }
			catch (Exception getcentyr) {
				getcentyr.printStackTrace(); }

			centuryyrS = centuryyrS.trim();
		}
		catch (Exception e) { 
			e.printStackTrace(); }
		return centuryyrS;
	}

	/**
	 * True only when a matching special-ed row exists and its service plan date is blank. Only the
	 * first row is checked. A blank sidno or school gives false.
	 */
	private boolean studentIsIEPstudent(String mysidnoS, String stuschnumS, String district, String schoolYearS, PCLDataLink dlink) 
	{
		boolean isIEPBool = false;
		try {
			if (mysidnoS == null) { mysidnoS = ""; }
			mysidnoS = mysidnoS.trim();
			if (stuschnumS == null) { stuschnumS = ""; }
			stuschnumS = stuschnumS.trim();
			if (schoolYearS == null) { schoolYearS = ""; }
			schoolYearS = schoolYearS.trim();
			if (mysidnoS.equals("") || stuschnumS.equals("")) { return false; }	// if no sidno or school, then return false.. 
			if (district == null) { district = ""; }
			district = district.trim();
			// A school year shorter than two characters throws here, and the method returns false.
			String ccyy = "20"+schoolYearS.substring(0,2);
			// The school number is compared with characters 4 to 9 of the trimmed seschool. Rows
			// are kept when the disclosure date is null or at most 3 calendar years back, by year
			// number only.
			String sidquery = ""
					+ "SELECT specialed.sesidno, specialediep.seservplandate "
					+ "FROM specialed, specialediep, specialedservices "
					+ "WHERE sedatabase = 'CURRENT' AND specialed.sesidno = ? "
					+ "AND ssdistrict = specialed.sedistrict "
					+ "AND sidistrict = specialed.sedistrict "
					+ "AND specialed.sedistrict = ? "
					+ "AND substr(BTRIM(specialed.seschool),4,6) = ? "
					+ "AND specialed.sestateidnum = specialediep.sestateidnum "
					+ "AND specialed.sestateidnum = specialedservices.sestateidnum "
					+ "AND (specialed.secomprptdisspvdate IS NULL "
					+ "OR (date_part('year', CURRENT_DATE)-date_part('year', specialed.secomprptdisspvdate)<=3)) "
					;
			ResultSet rs = null;
			PreparedStatement ps = null;
			try {
				ps = dlink.prepareStatement(sidquery); 
				ps.setString(1, mysidnoS); 
				ps.setString(2, district);
				ps.setString(3, stuschnumS);
				rs = ps.executeQuery(); }
			catch (Exception e) {
				e.printStackTrace(); }
			if (rs != null && rs.first()) 
			{
				// sidno found
				String iepservplandateS = rs.getString("seservplandate");
				if (iepservplandateS == null) { iepservplandateS = ""; }
				iepservplandateS = iepservplandateS.trim();
				if (iepservplandateS.equals(""))
				{
					isIEPBool = true; 
				}
			}
		}
		catch (Exception iepallerr)
		{
			System.out.println("in stScantronExport.java, method 'studentIsIEPstudent', exception iepallerr is:  "+iepallerr.toString());
		}
		return isIEPBool;
	}
	
	/**
	 * Pads one-character grades: "5" becomes "05", and "0" becomes "00", which maps to
	 * Kindergarten. "-1" is already two characters. An empty grade is returned as is.
	 */
	private String convertGrade(String gdS)
	{
		String gradeS = gdS;
		try 
		{
			if (!gradeS.equals("")) 
			{
				if (gradeS.length()<2) {
					gradeS="0"+gradeS; }
				if (gradeS.equals("-1")) {
					gradeS="Prekindergarten"; }
				else if (gradeS.equals("00")) {
					gradeS="Kindergarten"; }
			}
		}
		catch (Exception e) {
			e.printStackTrace(); }
		return gradeS;
	}
	
	/**
	 * When one parameter has several values, the last row read wins.
	 */
	private HashMap getWebOptionValues(String indistS, PCLDataLink dlink)
	{
		HashMap iHM = new HashMap();
		try 
		{
			String paramS = "";
			String valueS = "";
			String selS = "SELECT DISTINCT woparameter,wovalue FROM weboptions WHERE woapplication = 'cleverexport' AND wodistrict = ?";
			PreparedStatement sPS = dlink.prepareStatement(selS,false);
			sPS.setString(1, indistS);
			ResultSet sRS = sPS.executeQuery();
			if (sRS != null)
			{
				sRS.beforeFirst();
				while (sRS.next())
				{
					paramS = StringUtil.scrub(sRS.getString("woparameter"));
					valueS = StringUtil.scrub(sRS.getString("wovalue"));
					// add the values to the hashmap for retrieval
					iHM.put(paramS,valueS);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace(); }
		return iHM;
	}

	private HashMap getWebOptionValues(String indistS, String schoolS, PCLDataLink dlink)
	{
		HashMap iHM = new HashMap();
		try 
		{
			String paramS = "";
			String valueS = "";
			// schoolS goes into the IN list verbatim, so it must already be a valid SQL list.
			// Values from all listed schools merge into one map by parameter.
			String selS = "SELECT DISTINCT woparameter,wovalue FROM weboptions WHERE woapplication = 'cleverexportschools' AND wodistrict = ? and woschool in (" + schoolS + ")";
			PreparedStatement sPS = dlink.prepareStatement(selS,false);
			sPS.setString(1, indistS);
			ResultSet sRS = sPS.executeQuery();
			if (sRS != null)
			{
				sRS.beforeFirst();
				while (sRS.next())
				{
					paramS = StringUtil.scrub(sRS.getString("woparameter"));
					valueS = StringUtil.scrub(sRS.getString("wovalue"));
					// add the values to the hashmap for retrieval
					iHM.put(paramS,valueS);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace(); }
		return iHM;
	}

	/**
	 * Manual lines are "code description", split at the first space. A line with no space throws
	 * outside the inner try, which ends the whole loop and keeps the codes read so far. A repeated
	 * code keeps its last description.
	 */
	private HashMap getGuardRelationCodes()
	{
		HashMap stnamesHM = new HashMap();
		try 
		{
			manReader mr = new manReader();
			Vector codesV = mr.getVector("relationship");
			if (codesV == null) { codesV = new Vector(1,1); }
			if (!codesV.isEmpty())
			{
				String codeS = "";
				String descS = "";
				String lineS = "";
				for (int c=0;c<codesV.size();c++) {
					lineS = codesV.elementAt(c).toString(); 
					if (lineS == null) { lineS = ""; }
					lineS = lineS.trim();
					if (!lineS.equals("")) {
						codeS = lineS.substring(0,lineS.indexOf(" ",0));
						codeS = codeS == null ? "" : codeS.trim();
						try {
							descS = lineS.substring(lineS.indexOf(" ",0)+1);
							descS = descS == null ? "" : descS.trim();
						}	
						catch (Exception e) {
							e.printStackTrace(); }
						try {
							stnamesHM.put(codeS,descS); }
						catch (Exception e) {
							e.printStackTrace(); }
					}
				}
				
				lineS = null; codeS = null; descS = null;
			}
			mr = null; codesV = null;
		}
		catch (Exception e) {
			e.printStackTrace(); }	
		return stnamesHM;
	}

	/**
	 * Same parsing and edge cases as getGuardRelationCodes, from a different manual list.
	 */
	private HashMap getEmerRelationshipCodes()
	{
		HashMap stnamesHM = new HashMap();
		try 
		{
			manReader mr = new manReader();
			Vector codesV = mr.getVector("jcmbbxParentRelation");
			if (codesV == null) { codesV = new Vector(1,1); }
			if (!codesV.isEmpty())
			{
				String codeS = "";
				String descS = "";
				String lineS = "";
				for (int c=0;c<codesV.size();c++) {
					lineS = codesV.elementAt(c).toString(); 
					if (lineS == null) { lineS = ""; }
					lineS = lineS.trim();
					if (!lineS.equals("")) {
						codeS = lineS.substring(0,lineS.indexOf(" ",0));
						codeS = codeS == null ? "" : codeS.trim();
						try {
							descS = lineS.substring(lineS.indexOf(" ",0)+1);
							descS = descS == null ? "" : descS.trim();
						}	
						catch (Exception e) {
							e.printStackTrace(); }
						try {
							stnamesHM.put(codeS,descS); }
						catch (Exception e) {
							e.printStackTrace(); }
					}
				}
				
				lineS = null; codeS = null; descS = null;
			}
			mr = null; codesV = null;
		}
		catch (Exception e) {
			e.printStackTrace(); }	
		return stnamesHM;
	}


	/**
	 * Unknown district names give "". Codes stay strings so their leading zeros are kept.
	 */
	private String getDistNum(String distnameS)
	{
		String distNumS = "";
		if (distnameS.equals("choiceNO")) { distNumS = "393"; }
		else if (distnameS.equals("lafourche")) { distNumS = "029"; }
		else if (distnameS.equals("vermil")) { distNumS = "057";}
		else if (distnameS.equals("lafayette")) { distNumS = "028";}
		else if (distnameS.equals("natchitoches")) { distNumS = "035";}
		else if (distnameS.equals("sabine")) { distNumS = "043";}
		else if (distnameS.equals("jefferson")) { distNumS = "026";}
		else if (distnameS.equals("concordia")) { distNumS = "015";}
		else if (distnameS.equals("caddo")) { distNumS = "009";}
		else if (distnameS.equals("assumption")) { distNumS = "004";}
		else if (distnameS.equals("vernon")) { distNumS = "058";}
		return distNumS;
	}

	/**
	 * Comma-joined codes whose description starts with "Substitute". Lines with no space are
	 * skipped.
	 */
	private String getSubObjCodes(PCLDataLink dlink) throws Exception
	{
		String subcodesS = "";
		try
		{
			manReader mr = new manReader(dlink);
			Vector tmpV = mr.getVector("pep_object_desc");
			mr = null;
			if (tmpV != null && tmpV.size() > 0)
			{
				System.out.println("In stCleverExportCronLogic...Found sub object codes in the manual");
				int ntI = 0;
				try {
					while (ntI < tmpV.size())
					{
						String lineS = tmpV.elementAt(ntI).toString();
						if (lineS == null) { lineS = ""; }
						lineS = lineS.trim();
						if (!lineS.equals("")){
							int spcloc1I = lineS.indexOf(" ",0);
							if (spcloc1I > -1) {
								String cdS = "";
								String descS = "";
								cdS = lineS.substring(0,spcloc1I);
								if (cdS == null) { cdS = ""; }
								cdS = cdS.trim();
								if (!cdS.equals("")) {
									if (lineS.indexOf(" ",spcloc1I) > -1) {
										descS = lineS.substring(spcloc1I);
									}
									if (descS == null) { descS = ""; }
									descS = descS.trim();
									// The duplicate check is a substring test on the joined list,
									// so a code found inside an already listed code is skipped
									// too.
									if (!subcodesS.contains(cdS) && descS.startsWith("Substitute")) {
										if (!subcodesS.equals("")) { subcodesS +=","; }
										subcodesS += cdS;
									}
								}
							}
						}
						ntI++;
					}
				}
				catch (Exception pcode) {
					pcode.printStackTrace(); }
			}
			else {
				System.out.println("In stCleverExportCronLogic...DID NOT FIND THE SUB OBJECT CODES IN THE MANUAL"); }
		}
		catch (Exception berr) {
			berr.printStackTrace(); }
		return subcodesS;
	}

	private String changeEmailExtension(String emailS, String defaultemailS)
	{
		String retemailS = emailS;
		try {
			if (!retemailS.equals("")) {
				String extS = "";
				if (emailS.indexOf("@", 0) > -1) {
					extS = emailS.substring(emailS.indexOf("@", 0)); }
				extS = extS.trim();
				if (!extS.equals(defaultemailS)) {
					if (emailS.indexOf("@", 0) > -1) {
						retemailS = emailS.substring(0, emailS.indexOf("@", 0)); 
						retemailS += defaultemailS; }
					else {
						retemailS += defaultemailS;}
				}
			}
		} catch (Exception e) {
			e.printStackTrace(); }

		return retemailS;
	}

	private String buildUserNameVermil(String fnameS, String lnameS, String temailS, String defaultemailS)
	{
		String usernameS = fnameS+"."+lnameS;
		try 
		{
			String outemailS = temailS;
			if (!defaultemailS.equals("")) { outemailS = defaultemailS;}
			if (!outemailS.equals("")) 
			{ 
				if (outemailS.indexOf("@", 0) > -1)
				{
					usernameS += outemailS.substring(0, outemailS.indexOf("@", 0));
					usernameS += defaultemailS;
				}
				else
				{
					usernameS += outemailS;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace(); }
		return usernameS;
	}
	
	/**
	 * Keys are adid followed directly by adschool, with no separator. Rows with any blank field
	 * are skipped, and later duplicates overwrite earlier ones.
	 */
	private HashMap buildUserNameFromAdminpass(String indistrictS, PCLDataLink dlink)
	{
		HashMap usernamesHM = new HashMap();
		try
		{
			String districtS = StringUtil.scrub(indistrictS);
			String selS = "select distinct aduser,adid,adschool from adminpass where addistrict=?";
			PreparedStatement userPS = dlink.prepareStatement(selS);
			userPS.setString(1, districtS);
			ResultSet userRS = userPS.executeQuery();
			if (userRS != null)
			{
				userRS.beforeFirst();
				while (userRS.next())
				{
					String aduserS = StringUtil.scrub(userRS.getString("aduser"));
					String adschoolS = StringUtil.scrub(userRS.getString("adschool"));
					String adidS = StringUtil.scrub(userRS.getString("adid"));
					if (!aduserS.equals("") && !adschoolS.equals("") && !adidS.equals(""))
					{
						usernamesHM.put(adidS+adschoolS,aduserS);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace(); }
		return usernamesHM;
	}
	
	/**
	 * Returns six tables in a fixed order (schools, students, teachers, sections, enrollments,
	 * admins), and callers index into that order. Lookup keys are "SCHOOL", "STUDENTS",
	 * "TEACHERS", "SECTIONS", "ENROLLMENTS" and "ADMIN".
	 */
	private Vector removeExcludedCols(HashMap exclcolsHM, Vector schoolsV, Vector studentsV, Vector teachersV, Vector sectionsV, Vector enrollmentsV, Vector adminV)
	{
		Vector updatedcolsV = new Vector(1,1);
		try
		{
			// copies of the data tables
			updatedcolsV.addElement((Vector)schoolsV.clone()); // schools.
			updatedcolsV.addElement((Vector)studentsV.clone()); // students
			updatedcolsV.addElement((Vector)teachersV.clone());// teachers
			updatedcolsV.addElement((Vector)sectionsV.clone());// sections
			updatedcolsV.addElement((Vector)enrollmentsV.clone());// enrollments
			updatedcolsV.addElement((Vector)adminV.clone());// admins
			try 
			{
				// now remove entries which need to be excluded
				schoolsV = removeFromHMap("SCHOOL", schoolsV, exclcolsHM);
				studentsV = removeFromHMap("STUDENTS", studentsV, exclcolsHM);
				teachersV = removeFromHMap("TEACHERS", teachersV, exclcolsHM);
				sectionsV = removeFromHMap("SECTIONS", sectionsV, exclcolsHM);
				enrollmentsV = removeFromHMap("ENROLLMENTS", enrollmentsV, exclcolsHM);
				adminV = removeFromHMap("ADMIN", adminV, exclcolsHM);
			}
			catch(Exception e) {
				e.printStackTrace(); }
			// If a removal above throws partway, the tables already filtered keep their filtering
			// and the rest stay unfiltered.
			updatedcolsV.setElementAt((Vector)schoolsV.clone(),0); // schools.
			updatedcolsV.setElementAt((Vector)studentsV.clone(),1); // students
			updatedcolsV.setElementAt((Vector)teachersV.clone(),2);// teachers
			updatedcolsV.setElementAt((Vector)sectionsV.clone(),3);// sections
			updatedcolsV.setElementAt((Vector)enrollmentsV.clone(),4);// enrollments
			updatedcolsV.setElementAt((Vector)adminV.clone(),5);// admins
		}
		catch (Exception e) {
			e.printStackTrace(); }
		return updatedcolsV;
	}
	
	/**
	 * Works on a copy, so the caller's vector is untouched. Each row is a Vector whose first
	 * element is matched against the excluded names. Because of the break, each excluded name
	 * removes at most one row: the first match.
	 */
	private Vector removeFromHMap(String typekeyS, Vector inremoveV, HashMap exclcolsHM)
	{
		Vector removeV = (Vector)inremoveV.clone();
		try
		{
			if (exclcolsHM.containsKey(typekeyS))
			{
				Vector rV = new Vector();
				Vector rcolsV = (Vector)exclcolsHM.get(typekeyS);
				for (int r=0;r<rcolsV.size();r++)
				{
					for (int c=0;c<removeV.size();c++)
					{
						rV = (Vector)removeV.elementAt(c);
						if (rV.elementAt(0).toString().trim().equals(
								StringUtil.scrub(rcolsV.elementAt(r).toString()))) 
						{
							removeV.removeElementAt(c);
							break;
						}
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace(); }
		return removeV;
	}
	
	/**
	 * Schools with no mapping come back unchanged.
	 */
	private String remapschool(HashMap remapschHM, String schnumS)
	{
		String newschS = schnumS;
		try
		{
			if (remapschHM.containsKey(schnumS))
			{
				newschS = (String)remapschHM.get(schnumS);
			}
		}
		catch (Exception e) {
			e.printStackTrace(); }
		return newschS;
	}
	
}

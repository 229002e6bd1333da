package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.personnel.peCertHistoryUtility;
import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class stOptionsReportLogic
{

	public PamsData getOptionalRosterForPersonnelDisplay(HashMap paramsHM, Connection conn) throws Exception
	{
		PCLDataLink dlink = new PCLDataLink(conn);
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		Vector headersV = (Vector)paramsHM.get("headersv");
	PamsData pinfoPD = (PamsData)paramsHM.get("pinfopd");
	PamsData pesitposPD = (PamsData)paramsHM.get("pesitpospd");
	peCertHistoryUtility cutil = new peCertHistoryUtility(conn);

	Vector tmpV = new Vector(1,1);
	for (int hI=0;hI<headersV.size();hI++)
	{
		headV.addElement(headersV.elementAt(hI).toString().trim());
		tmpV.addElement("");
	}
	// Seeds one blank row, one cell per header, so the report has a row even when no employees are
	// processed. It is replaced at line 93 only when the selected map has entries.
	dataV.addElement((Vector)tmpV.clone());
	tmpV = null;

	String yearS = paramsHM.get("year").toString();
	String districtS = paramsHM.get("district").toString();
	String asofdateS = paramsHM.get("asofdate").toString();
	String currschnumS = paramsHM.get("school").toString();
	if (yearS == null) yearS = "";
	yearS = yearS.trim();
	if (districtS == null) districtS = "";
	districtS = districtS.trim();
	if (asofdateS == null) asofdateS = "";
	asofdateS = asofdateS.trim();
	if (currschnumS == null) currschnumS = "";
	currschnumS = currschnumS.trim();

	HashMap datesHM = getSchoolStartEndDatesForDistrict(yearS,districtS,conn);

	// Boolean.parseBoolean is true only for "true", ignoring case; any other value leaves the
	// category off.
	boolean certifiedteasBool = Boolean.parseBoolean(paramsHM.get("testcertteas").toString());
	boolean administratorsBool = Boolean.parseBoolean(paramsHM.get("testadminpers").toString());
	boolean otherpersonnelBool = Boolean.parseBoolean(paramsHM.get("testotherpers").toString());
	boolean noncertifiedteasBool = Boolean.parseBoolean(paramsHM.get("testnoncertteas").toString());
	boolean counselorsBool = Boolean.parseBoolean(paramsHM.get("testcounselors").toString());

	HashMap certteasHM = (HashMap)paramsHM.get("certteasprocessed");
	HashMap noncertteasHM = (HashMap)paramsHM.get("noncertteasprocessed");
	HashMap adminHM = (HashMap)paramsHM.get("adminprocessed");
	HashMap counselHM = (HashMap)paramsHM.get("counselprocessed");
	HashMap otherpersHM = (HashMap)paramsHM.get("otherpersprocessed");
	if (certteasHM == null) certteasHM = new HashMap();
	if (noncertteasHM == null) noncertteasHM = new HashMap();
	if (adminHM == null) adminHM = new HashMap();
	if (counselHM == null) counselHM = new HashMap();
	if (otherpersHM == null) otherpersHM = new HashMap();

	HashMap procHM = new HashMap();

	// Only the first true flag picks the map, in this order: certified, admin, other,
	// noncertified, counselors. The clone keeps the caller's map unchanged while it is read here.
	if (certifiedteasBool) procHM = (HashMap)certteasHM.clone();
	else if (administratorsBool) procHM = (HashMap)adminHM.clone();
	else if (otherpersonnelBool) procHM = (HashMap)otherpersHM.clone();
	else if (noncertifiedteasBool) procHM = (HashMap)noncertteasHM.clone();
	else if (counselorsBool) procHM = (HashMap)counselHM.clone();

	ResultSet hisRS = null;
	// Certificate history is read once and shared by every teacher check. If the read fails, hisRS
	// stays null and the loop still runs.
	if ((certifiedteasBool) || (noncertifiedteasBool))
	{
		try
		{
			hisRS = cutil.readCerthistoryRecords("ref, certno, validfrom,validdate as validto","","");
		}
		catch(Exception getcert)
		{
			getcert.printStackTrace();
		}
	}
	if ((procHM != null) && (procHM.size() > 0))
	{
			Iterator pIT = procHM.keySet().iterator();

				dataV = new Vector(1,1);
				while (pIT.hasNext())
				{
					String teaidS = pIT.next().toString();
					if (teaidS == null) teaidS = "";
					teaidS = teaidS.trim();
					if (!teaidS.equals(""))
					{
						String schoolS = (String)procHM.get(teaidS);
						if (schoolS == null) schoolS = "";
						schoolS = schoolS.trim();
						// Admin and counselor keys carry a suffix after "*", which is cut off to
						// get the id. A key with no "*" makes substring throw; that is logged and
						// the whole key is kept.
						if ((administratorsBool) || (counselorsBool)) {
							try {
								teaidS = teaidS.substring(0,teaidS.indexOf("*"));
							} catch (Exception stripid) {
								stripid.printStackTrace();
							}
						}
						try
						{
							boolean addTeaBool = true;
							String emptypeS = "";

							// The else-if branches belong to this if, not to the try. Only
							// non-admin, non-counselor runs look up the type from the personnel
							// data.
							if (!administratorsBool && !counselorsBool) 
							try {
								emptypeS = getEmpType(pinfoPD,pesitposPD,teaidS);
							} catch (Exception gettype) {
								gettype.printStackTrace();
							}
							else if (administratorsBool) emptypeS = "admin";
							else emptypeS = "counselor";

							if (emptypeS == null) emptypeS = "";
							emptypeS = emptypeS.trim();

							if ((certifiedteasBool) || (noncertifiedteasBool))
							{
								if (emptypeS.equals("teacher"))
								{
									boolean teaIsCertBool = false;
									try
									{
										// If the certification check throws, the teacher counts as
										// not certified. That teacher then lands in the
										// noncertified list.
										teaIsCertBool = this.isTeaCertified(pinfoPD,teaidS, asofdateS,yearS,districtS,schoolS,datesHM,hisRS);
									}
									catch(Exception getcert)
									{
										getcert.printStackTrace();
									}
									if (certifiedteasBool)
									{
										if (!(teaIsCertBool)) addTeaBool = false;
									}
									else
									{
										if (teaIsCertBool) addTeaBool = false;
									}
								}
								else addTeaBool = false;
							}
							else
							{
								if (administratorsBool)
								{
									if (!(emptypeS.equals("admin"))) addTeaBool = false;
								}
								else if (otherpersonnelBool)
								{
									// An empty type, for example after a failed lookup, passes
									// this filter and is listed as other personnel.
									if ((emptypeS.equals("teacher")) || (emptypeS.equals("admin")) || (emptypeS.equals("counselor"))) addTeaBool = false;
								}
								else if (counselorsBool)
								{
									if (!(emptypeS.equals("counselor"))) addTeaBool = false;
								}
							}
							if (addTeaBool)
							{
								PamsData tPD = getEmpInformation(pinfoPD, pesitposPD, teaidS, hisRS, asofdateS,datesHM,schoolS,emptypeS,dlink, yearS,districtS);
								if (tPD != null)
								{
									tmpV = tPD.get_ROWS();
									if (tmpV == null) tmpV = new Vector(1,1);
									if (tmpV.size() > 0)
									{
										dataV.addElement((Vector)tmpV.clone());
										tmpV = null;
									}
								}
							}
						}
						catch(Exception addstu)
						{
							// A failure for one employee is logged, and only that employee is left
							// out of the report.
							addstu.printStackTrace();
						}
					}
				}
	}

	return (new PamsData(headV,dataV));
	}
	/**
	 * Only the first row matching the student decides. True when voibc has at least one non-empty
	 * comma-separated value, so "," gives false. The shared cursor is moved.
	 */
	public boolean stuHasEarnedSkillIBC(HashMap vocationalResultSetsHM,String sidnoS)
	throws Exception
	{
		boolean hasibcskillBool = false;
		ResultSet vocRS = null;
		if (vocationalResultSetsHM.containsKey("vocationalread")) vocRS = (ResultSet)vocationalResultSetsHM.get("vocationalread");
		// first() needs a scrollable result set. Scanning always starts again from the first row.
		if ((vocRS != null) && (vocRS.first()))
		{
			do
			{
				String vsidnoS = vocRS.getString("vosidno");
				if (vsidnoS == null) vsidnoS = "";
				vsidnoS = vsidnoS.trim();
				if (vsidnoS.equals(sidnoS))
				{
					String ibcS = vocRS.getString("voibc");
					if (ibcS == null) ibcS = "";
					ibcS = ibcS.trim();

					StringTokenizer stok = new StringTokenizer(ibcS,",");
					if (stok.countTokens() > 0) hasibcskillBool = true;
					break;
				}
			}
			while(vocRS.next());
		}
		return hasibcskillBool;
	}
	/**
	 * Flags come from the first row matching the student. A code counts in any of the four type
	 * columns: 01 comparea, 02 industry, 03 workcert, 05 dual. Other codes are ignored.
	 */
	public PamsData getSkillClassEnrollmentByCertType(HashMap vocationalResultSetsHM,String sidnoS)
	throws Exception
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("comparea");//bool
		headV.addElement("industry");//bool
		headV.addElement("workcert");//bool
		headV.addElement("dual");//bool

		boolean locdesWorkComplAreaCertClassEnrollBool = false;
		boolean industryCertClassEnrolled = false;
		boolean locdesWorkCertClassEnvironmentBool = false;
		boolean dualEnrolledBool = false;

		ResultSet vocRS = null;
		if (vocationalResultSetsHM.containsKey("vocationalread")) vocRS = (ResultSet)vocationalResultSetsHM.get("vocationalread");

		if ((vocRS != null) && (vocRS.first()))
		{
			do
			{
				String vsidnoS = vocRS.getString("vosidno");
				if (vsidnoS == null) vsidnoS = "";
				vsidnoS = vsidnoS.trim();
				if (vsidnoS.equals(sidnoS))
				{
					String type1S = vocRS.getString("vocerttype1");
					String type2S = vocRS.getString("vocerttype2");
					String type3S = vocRS.getString("vocerttype3");
					String type4S = vocRS.getString("vocerttype4");
					if (type1S == null) type1S = "";
					type1S = type1S.trim();
					if (type2S == null) type2S = "";
					type2S = type2S.trim();
					if (type3S == null) type3S = "";
					type3S = type3S.trim();
					if (type4S == null) type4S = "";
					type4S = type4S.trim();

					if ((type1S.equals("01")) || (type2S.equals("01")) || (type3S.equals("01")) || (type4S.equals("01"))) 
						locdesWorkComplAreaCertClassEnrollBool = true;

					if ((type1S.equals("02")) || (type2S.equals("02")) || (type3S.equals("02")) || (type4S.equals("02"))) 
						industryCertClassEnrolled = true;

					if ((type1S.equals("03")) || (type2S.equals("03")) || (type3S.equals("03")) || (type4S.equals("03"))) 
						locdesWorkCertClassEnvironmentBool = true;

					if ((type1S.equals("05")) || (type2S.equals("05")) || (type3S.equals("05")) || (type4S.equals("05")))
					{
						dualEnrolledBool = true;
					}
					break;
				}
			}
			while(vocRS.next());
		}

		// Values are added in the same order as the headers above.
		dataV.addElement(locdesWorkComplAreaCertClassEnrollBool);
		dataV.addElement(industryCertClassEnrolled);
		dataV.addElement(locdesWorkCertClassEnvironmentBool);
		dataV.addElement(dualEnrolledBool);
		return (new PamsData(headV,dataV));
	}

	public String getGdBeforeOptEntry(PamsData avgPD,String sidnoS) throws Exception
	{
		String avggdS = "";
		if (avgPD != null)
		{
			for (int aI=0;aI<avgPD.getRowCount();aI++)
			{
				// Column 3 holds the student id and column 4 the grade. The first match wins, and
				// no match returns "".
				String asidnoS = avgPD.getCell(3,aI);
				if (asidnoS == null) asidnoS = "";
				asidnoS = asidnoS.trim();
				if (asidnoS.equals(sidnoS))
				{
					avggdS = avgPD.getCell(4,aI);
					if (avggdS == null) avggdS = "";
					avggdS = avggdS.trim();
					break;
				}
			}
		}
		return avggdS;
	}

	public PamsData callgetGdBeforeOptEntryPD(PamsData avgPD,String sidnoS,stStudentRecord sr)
	throws Exception
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("gradeint");//int
		headV.addElement("validgradebool");//bool

		String prevgdS = "";
		try
		{
			prevgdS = getGdBeforeOptEntry(avgPD,sidnoS);
		}
		catch(Exception getprevgd)
		{
			getprevgd.printStackTrace();
		}
		if (prevgdS == null) prevgdS = "";
		prevgdS = prevgdS.trim();
		// -2 means no grade was found. An empty prior grade falls back to the current grade minus
		// one, so "10" gives 9. If the current grade is also empty, -2 is returned with the valid
		// flag true. A grade that is not a number gives false.
		int gdI = -2;
		boolean gdvalidBool = false;
		if (!prevgdS.equals(""))
		{
			try
			{
				gdI = Integer.parseInt(prevgdS);
				gdvalidBool = true;
			}
			catch(Exception getgd)
			{
				gdvalidBool = false;
			}
		}
		else
		{
			try
			{
				String sgdS = "";
				if (sr.getGrade() != null) sgdS = sr.getGrade();
				if (sgdS == null) sgdS = "";
				sgdS = sgdS.trim();
				if (!sgdS.equals("")) gdI = (Integer.parseInt(sgdS))-1;
				gdvalidBool = true;
			}
			catch(Exception decgd)
			{
				gdvalidBool = false;
			}
		}
		dataV.addElement(gdI);
		dataV.addElement(gdvalidBool);
		return (new PamsData(headV,dataV));
	}

	public String getlevelKey(stStudentRecord sr)
	throws Exception
	{
		String levelS = "";
			String spec0S = sr.getSpec0();
			String spec1S = sr.getSpec1();
			String spec2S = sr.getSpec2();
			String spec3S = sr.getSpec3();
			String spec4S = sr.getSpec4();
			String spec5S = sr.getSpec5();
			String spec6S = sr.getSpec6();
			String spec7S = sr.getSpec7();
			String spec8S = sr.getSpec8();
			String spec9S = sr.getSpec9();
			if (spec0S == null) spec0S = "";
			spec0S = spec0S.trim();
			if (spec1S == null) spec1S = "";
			spec1S = spec1S.trim();
			if (spec2S == null) spec2S = "";
			spec2S = spec2S.trim();
			if (spec3S == null) spec3S = "";
			spec3S = spec3S.trim();
			if (spec4S == null) spec4S = "";
			spec4S = spec4S.trim();
			if (spec5S == null) spec5S = "";
			spec5S = spec5S.trim();
			if (spec6S == null) spec6S = "";
			spec6S = spec6S.trim();
			if (spec7S == null) spec7S = "";
			spec7S = spec7S.trim();
			if (spec8S == null) spec8S = "";
			spec8S = spec8S.trim();
			if (spec9S == null) spec9S = "";
			spec9S = spec9S.trim();

			// The first spec field, checked 0 through 9, that is a key of the options map is used.
			// OL1 to OL6 become lvl1 to lvl6, other matching keys are returned unchanged, and no
			// match returns "".
			HashMap optHM = getOptionsHashMap();

			if (optHM.containsKey(spec0S)) levelS = spec0S;
			else if (optHM.containsKey(spec1S)) levelS = spec1S;
			else if (optHM.containsKey(spec2S)) levelS = spec2S;
			else if (optHM.containsKey(spec3S)) levelS = spec3S;
			else if (optHM.containsKey(spec4S)) levelS = spec4S;
			else if (optHM.containsKey(spec5S)) levelS = spec5S;
			else if (optHM.containsKey(spec6S)) levelS = spec6S;
			else if (optHM.containsKey(spec7S)) levelS = spec7S;
			else if (optHM.containsKey(spec8S)) levelS = spec8S;
			else if (optHM.containsKey(spec9S)) levelS = spec9S;

			if (levelS.equals("OL1")) levelS = "lvl1";
			else if (levelS.equals("OL2")) levelS = "lvl2";
			else if (levelS.equals("OL3")) levelS = "lvl3";
			else if (levelS.equals("OL4")) levelS = "lvl4";
			else if (levelS.equals("OL5")) levelS = "lvl5";
			else if (levelS.equals("OL6")) levelS = "lvl6";
		return levelS;
	}

}

package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.stumaster.webStuMaster;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.studentUtility;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class scPatternBoardLogic {

	// start method: getStuSchedForScreen
	public PamsData getStuSchedForScreen(HashMap inHM, PCLDataLink dlink)
			throws Exception {
		String errorS = "";
		PamsData screenDataPD = new PamsData();
		PamsData masterSchedulePD = new PamsData();
		HashMap mschedHM = new HashMap();
		HashMap mschedRemoteHM = new HashMap();
		HashMap mschedBySemCpCourseNONRemoteHM = new HashMap();
		Vector headV = new Vector(1, 1);
		headV.addElement("dataPD");
		headV.addElement("mschedHM");
		headV.addElement("mschedRemoteHM");
		headV.addElement("mschedBySemCpCourseNONRemoteHM");
		headV.addElement("masterSchedulePD");
		headV.addElement("errmsg");
		try {
			// parameters for reading the master schedule
			HashMap mHM = new HashMap();
			mHM.put("year", (String) inHM.get("year"));
			mHM.put("district", (String) inHM.get("district"));
			mHM.put("school", (String) inHM.get("school"));
			// note the limit by grade data
			mHM.put("stugd", (String) inHM.get("stugrade"));
			mHM.put("numperiods", (String) inHM.get("numperiods"));
			mHM.put("numsemesters", (String) inHM.get("numsemesters"));
			// This key must be present. A missing value throws on booleanValue and lands in the
			// outer catch, which returns the e000991 message.
			mHM.put("limitMSchedbyStugrade",
					((Boolean) inHM.get("limitMSchedbyStugrade")).booleanValue());
			// possibly readmsched data in
			// the header
			boolean readmschedBool = false;
			// Each optional key below keeps its default when it is absent or of the wrong type.
			try {
				if (inHM.containsKey("readmsched"))
					readmschedBool = ((Boolean) inHM.get("readmsched"))
							.booleanValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHM.put("readmsched", readmschedBool);
			String countryS = "";
			String stateS = "";
			String langcodeS = "";
			boolean showLongnameBool = false;
			try {
				// country
				if (inHM.containsKey("country"))
					countryS = StringUtil.scrub(((String) inHM.get("country")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// state
				if (inHM.containsKey("state"))
					stateS = StringUtil.scrub(((String) inHM.get("state")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// language code
				if (inHM.containsKey("languagecode"))
					langcodeS = StringUtil
							.scrub(((String) inHM.get("languagecode")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// boolean for use of course.alphalong1 in place of
				// course.alphalong
				if (inHM.containsKey("showLongnameBool"))
					showLongnameBool = ((Boolean) inHM.get("showLongnameBool"))
							.booleanValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHM.put("country", countryS);
			mHM.put("state", stateS);
			mHM.put("languagecode", langcodeS);
			mHM.put("showLongnameBool", showLongnameBool);
			PamsData mPD = getMasterSchedule(mHM, dlink);
			try {
				Vector tV = new Vector(1, 1);
				if (mPD != null) tV=mPD.get_ROWS();
				if (tV == null)
					tV = new Vector(1, 1);
				if (tV.size() > 0) {
					mschedHM = (HashMap) tV.elementAt(0);
					// Rows from getMasterSchedule are read by position: mschedHM, remote map,
					// semester/course map, master PamsData, error text. If there are fewer than
					// five, the index error is caught below and screen building still runs.
					mschedRemoteHM = (HashMap) tV.elementAt(1);
					mschedBySemCpCourseNONRemoteHM = (HashMap) tV.elementAt(2);
					masterSchedulePD = (PamsData) tV.elementAt(3);
					errorS = (String) tV.elementAt(4);
					// make sure S is not null
					errorS = (errorS == null ? "" : errorS.trim());
				}
				tV = null;
				if (mschedHM == null)
					mschedHM = new HashMap();
				if (mschedRemoteHM == null)
					mschedRemoteHM = new HashMap();
				if (mschedBySemCpCourseNONRemoteHM == null)
					mschedBySemCpCourseNONRemoteHM = new HashMap();
				if (masterSchedulePD == null)
					masterSchedulePD = new PamsData();
				// check for error message within
				// the read
				if (!errorS.equals(""))
				{
					Vector errV = new Vector(1, 1);
					errV.addElement(screenDataPD);
					errV.addElement(mschedHM);
					errV.addElement(mschedRemoteHM);
					errV.addElement(mschedBySemCpCourseNONRemoteHM);
					errV.addElement(masterSchedulePD);
					errV.addElement(errorS);
					return new PamsData((Vector) headV.clone(),
							(Vector) errV.clone());
				}// end check for error message
			} catch (Exception e) {
				e.printStackTrace();
			}
			// for the schedule data
			HashMap pmap = new HashMap();
			// The schedule read takes mschedHM, coursesHM and the semester map from the caller's
			// inHM, not from the maps read above.
			pmap.put("mschedHM", (HashMap) inHM.get("mschedHM"));
			pmap.put("coursesHM", (HashMap) inHM.get("coursesHM"));
			pmap.put("yearlist", (String) inHM.get("year"));
			pmap.put("districtlist", (String) inHM.get("district"));
			pmap.put("schoollist", (String) inHM.get("school"));
			pmap.put("sidnolist", (String) inHM.get("sidno"));
			pmap.put("stugrade", (String) inHM.get("stugrade"));
			pmap.put("limitMSchedbyStugrade",
					((Boolean) inHM.get("limitMSchedbyStugrade"))
							.booleanValue());
			pmap.put("numperiods", (String) inHM.get("numperiods"));
			pmap.put("numsemesters", (String) inHM.get("numsemesters"));
			pmap.put("headers", (Vector) inHM.get("headers"));
			pmap.put("mschedBySemCpCourseNONRemoteHM",
					(HashMap) inHM.get("mschedBySemCpCourseNONRemoteHM"));
			// country
			pmap.put("country", countryS);
			// state
			pmap.put("state", stateS);
			// language code
			pmap.put("languagecode", langcodeS);
			// boolean for use of course.alphalong1 in place of course.alphalong
			pmap.put("showLongnameBool", showLongnameBool);
			// coloring students
			boolean colorCellsBool = false;
			String lvl1valS = "0.5";
			String lvl2valS = "0.8";
			String lvl3valS = "1.0";
			// set defaults for coloring cells
			if (inHM.containsKey("colorCellsBool"))
				pmap.put("colorCellsBool", ((Boolean) inHM
						.get("colorCellsBool")).booleanValue());
			else
				pmap.put("colorCellsBool", colorCellsBool);
			// level 1 value for coloring
			if (inHM.containsKey("level1value"))
				pmap.put("level1value", (Float) inHM.get("level1value"));
			else
				pmap.put("level1value", lvl1valS);
			// level 2 value for coloring
			if (inHM.containsKey("level2value"))
				pmap.put("level2value", (Float) inHM.get("level2value"));
			else
				pmap.put("level2value", lvl2valS);
			// level 3 value for coloring
			if (inHM.containsKey("level3value"))
				pmap.put("level3value", (Float) inHM.get("level3value"));
			else
				pmap.put("level3value", lvl3valS);
			// If asofdateS fails, activeonlyBool is never put. A missing activeonlyBool throws
			// after asofdateS is stored, so that key may be absent from pmap.
			try {
				// as of date
				pmap.put("asofdateS",
						StringUtil.scrub(((String) inHM.get("asofdateS"))));
				// active only flag
				pmap.put("activeonlyBool",
						((Boolean) inHM.get("activeonlyBool")).booleanValue());
			} catch (Exception e) {

			}
			// hashmap containing all the needed info for building the
			// screen data
			screenDataPD = buildStuSchedData(pmap, dlink);
		} catch (Exception e) {
			e.printStackTrace();
			// Errors go back in the errmsg column instead of being thrown, so callers must check
			// it.
			errorS = "e000991 ERROR:  " + e.toString();
		}
		Vector tV = new Vector(1, 1);
		tV.addElement(screenDataPD);
		tV.addElement(mschedHM);
		tV.addElement(mschedRemoteHM);
		tV.addElement(mschedBySemCpCourseNONRemoteHM);
		tV.addElement(masterSchedulePD);
		tV.addElement(errorS);
		return new PamsData((Vector) headV.clone(), (Vector) tV.clone());
	}// end method getStuSchedForScreen

	/**
	 * The answer is false for a null map, or for a null or blank section. Otherwise the trimmed
	 * section is looked up as a key.
	 */
	public boolean getRemoteBool(HashMap mschedRemoteHM, String sectionS)
			throws Exception {
		boolean isremBool = false;
		try {
			if (mschedRemoteHM != null) {
				if (sectionS == null)
					sectionS = "";
				sectionS = sectionS.trim();
				if (!sectionS.equals(""))
					if (mschedRemoteHM.containsKey(sectionS))
						isremBool = true;
			}
		} catch (Exception isrem) {
			isrem.printStackTrace();
		}
		return isremBool;
	}// end method getRemoteBool

	// purpose: construct an instance of studentRecord from Sponsor's data
	// returned as a PamsData object
	public static PamsData createStuMasterRecord(HashMap param,
			PCLDataLink dlink, secAdd sa) throws Exception {
		PamsData returnData = new PamsData();
		PamsData pd = new PamsData();
		String diplomapathS = "";
		String careeroptS = "";
		String clustersS = "";
		String concentrationS = "";
		studentRecord sr = null;
		try {
			Vector headV = new Vector(1, 1);
			headV.addElement("studentRecord");
			headV.addElement("diplomapath");
			headV.addElement("careeropt");
			headV.addElement("clusters");
			headV.addElement("concentrations");
			returnData.set_HEADER((Vector) headV.clone());
			headV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String yearS = StringUtil.scrub((String) param.get("year"));
			String districtS = StringUtil.scrub((String) param.get("district"));
			String schoolS = StringUtil.scrub((String) param.get("school"));
			String sidnoS = StringUtil.scrub((String) param.get("sidno"));
			try {
				HashMap srecHM = new HashMap();
				srecHM.put("year", yearS);
				srecHM.put("district", districtS);
				srecHM.put("school", schoolS);
				srecHM.put("sidno", sidnoS);
				try {
					// A missing key stores null. Only a value of the wrong type falls back to
					// false.
					srecHM.put("allData", (Boolean) param.get("allData"));
				} catch (Exception e) {
					srecHM.put("allData", false);
				}
				PamsData stuPD = webStuMaster.buildStuMasterData(
						dlink.getConnection(), srecHM, sa);
				// The student record is the first element of the first row. On any failure an
				// empty studentRecord stands in, and the trace is logged under "diPrintStats".
				sr = (studentRecord) stuPD.getRow(0).elementAt(0);
				stuPD = null;
			} catch (Exception e) {
				sr = new studentRecord();
				miscLogFile.logStackTrace(sa.getUserName(), "diPrintStats",
						"", e.getStackTrace());
			}
			Date asofdateD = null;
			try {
				asofdateD = ((Date) param.get("asofdateD"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// With no as-of date, the code store is checked as of now.
				if (asofdateD == null) {
					asofdateD = new Date();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Defaults to true when the key is missing or not a Boolean.
			boolean activeonlyB = true;
			try {
				activeonlyB = ((Boolean) param.get("activeonlyB"))
						.booleanValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A blank sidno skips every code lookup, and the row is returned with empty
			// description strings.
			if (!sidnoS.equals(""))
			{
				PamsData diplomaPathPD = getManualPD(dlink, sa, "sped1");//diploma path code list for student
				PamsData careerOptionPD = getManualPD(dlink, sa, "career_option_codes");//career option list
				PamsData clustersPD = getManualPD(dlink, sa, "vocational_codes");//clusters list
				PamsData concentrationPD = getManualPD(dlink, sa, "vocational_concentration");//concentrations list

				// diploma path codes from the general
				// incode store using the OM** codes
				isInCodeStore inSpec = new isInCodeStore(asofdateD,dlink.getConnection(),
						districtS, "SPEC", 
						"'OM1','OM2','OM3','OM4','OM5','COA','COB','COD','CO4','CTU','CT4','COJ'", sidnoS); 
				String code = ""; 
				try 
				{ 
					if (inSpec != null) code = inSpec.getCodes(sidnoS); 
				} 
				catch (Exception e) 
				{ 
					e.printStackTrace(); 
				} 
				inSpec = null;
				//code will be comma separated if more than one
				if (!code.equals(""))
				{
					// Codes come back comma separated. Each becomes "code description", and
					// results are joined with "," and no space, unlike the ", " used for clusters
					// and concentrations.
					String[] pathArray = code.split(",");
					for(int t=0; t<pathArray.length;t++)
					{
						if (diplomapathS.length() > 0) diplomapathS += ",";
						diplomapathS += setCodeDescription(diplomaPathPD, pathArray[t]);
					}
				}

				try {
					int maxvoctypeI = 5;
					String votypeelemS = "vovotype";
					String vovotypesS = "";
					// The bound is exclusive, so this builds four columns:
					// "vovotype1,vovotype2,vovotype3,vovotype4". The area loop below builds four
					// more, joined with ", ".
					for (int v = 1; v < maxvoctypeI; v++) {
						if (v > 1) vovotypesS += ",";
						vovotypesS += (votypeelemS + String.valueOf(v));
					}
					int maxvocareaI = 5;
					String voareaelemS = "vovoarea";
					String voareasS = "";
					for (int v = 1; v < maxvocareaI; v++) {
						if (v > 1) voareasS += ", ";
						voareasS += (voareaelemS + String.valueOf(v));
					}
					// Rows run from the earliest year up to the requested year, so rs.last() below
					// reads only the latest vocational row at or before that year. last() needs a
					// result set that can move to the end.
					String sql = "select vodiploma_end2, voibc, vocareeroption, " 
					+ vovotypesS + ","+ voareasS +" from vocational where voyear <=? " 
					+ "and vodistrict=? " 
					+ "and vosidno=? order by voyear";
					
					PreparedStatement ps = dlink.prepareStatement(sql, false);
					ps.setString(1, yearS);
					ps.setString(2, districtS);
					ps.setString(3, sidnoS);
					ResultSet rs = ps.executeQuery();
					sql = null;
					if (rs != null) 
					{
						if (rs.last()) 
						{
							String value = StringUtil.scrub(rs.getString("vocareeroption"));
							if (!value.isEmpty()) 
							{
								careeroptS = setCodeDescription(careerOptionPD, value);//retrieve description from the code list
							}
							try 
							{ 
								for (int v = 1; v < maxvoctypeI; v++) 
								{
									value = StringUtil.scrub(rs.getString(votypeelemS + String.valueOf(v))); 
									if (!value.isEmpty()) 
									{
										if (!clustersS.equals("")) clustersS += ", ";
										clustersS += setCodeDescription(clustersPD, value);//retrieve description from the code list
									}
								}
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
							try 
							{ 
								for (int v = 1; v < maxvocareaI; v++) 
								{
									value = StringUtil.scrub(rs.getString(voareaelemS + String.valueOf(v))); 
									if (!value.isEmpty()) 
									{
										if (!concentrationS.equals("")) concentrationS += ", ";
										concentrationS += setCodeDescription(concentrationPD, value);//retrieve description from the code list
									}
									
								}
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
					}
					try 
					{
						if (rs != null) 
						{
							rs.close();
							rs = null;
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			studentUtility su = new studentUtility();
			su.setPamsData(pd);
			Vector rowV = new Vector(1, 1);
			rowV.addElement((studentRecord) sr);
			rowV.addElement(diplomapathS);
			rowV.addElement(careeroptS);
			rowV.addElement(clustersS);
			rowV.addElement(concentrationS);
			su = null;
			// There is always exactly one row, in the order of the header set above, even when
			// every lookup failed.
			returnData.addRow((Vector) rowV.clone());
			rowV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnData;
	}// end method createStuMasterRecord
	
	/**
	 * This is a linear scan of the Code column. A match appends its Comment: Code "12" with
	 * Comment "Twelve" gives "12 Twelve". With no match, or when beforeFirst() is false, desc
	 * stays empty and only the code plus a blank is scrubbed.
	 */
	private static String setCodeDescription(PamsData pd, String code) 
	{
		String desc = "";
		try 
		{		
			if (pd.beforeFirst()) 
			{
				while (pd.next()) 
				{
					desc = pd.getString("Code") != null ? pd.getString("Code").trim() : "";
					if (desc.equals(code)) 
					{
						desc = pd.getString("Comment") != null ? pd.getString("Comment").trim() : "";
						break;
					}
					else
					{
						desc = "";
					}
				}
			}		
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	
		return StringUtil.scrub(code+" "+desc);	
	}
	
	private static PamsData getManualPD(PCLDataLink dlink, secAdd sa, String indexS) 
	{
		PamsData pd = new PamsData();
		try 
		{
			manReader mr = new manReader(sa,dlink);
			pd = mr.getPamsData(indexS);//get code list for name given (diploma path, clusters, etc.)
			
			//update header and first row for method setCodeDescription
			Vector headerV = new Vector(1,1);
			// These names are the columns setCodeDescription looks up, so they must stay in step
			// with it.
			headerV.addElement("Code");
			headerV.addElement("Comment");
			pd.set_HEADER(headerV);
			Vector r = new Vector();
			r.addElement(" ");
			r.addElement("");
			// A placeholder row whose Code trims to empty goes ahead of the list rows. A non-empty
			// code never matches it.
			pd.get_ROWS().insertElementAt(r,0);
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
		return pd;			
	}//end method

	// retrieve the current start and end dates for given schedule
	public PamsData readSectionDates(HashMap param, PCLDataLink dlink,
			secAdd secadd) throws Exception {
		// contains the information for
		// section dates
		PamsData rPD = new PamsData();
		Vector hV = new Vector(1, 1);
		hV.addElement("semester");
		hV.addElement("startdate");
		hV.addElement("enddate");
		Vector dV = new Vector(1, 1);
		try {
			String yrS = param.get("year").toString();
			String distS = param.get("district").toString();
			String schS = param.get("school").toString();
			String sidnoS = param.get("sidno").toString();
			// A missing key throws on toString, is caught below, and yields a PamsData with a
			// header and no rows.
			String sectionS = param.get("section").toString();
			// use scchangestartdate and
			// scchangedropdate as the ones to
			// work with
			String selS = "select distinct scgrdprd,scchangestartdate,scchangedropdate from schedprd where scyear=? "
					+ "and scdistrict=? and scschool=? and scsidno=? and scsec=? "
					+ "order by scgrdprd";
			PreparedStatement rPS = dlink.prepareStatement(selS, false);
			rPS.setString(1, yrS);
			rPS.setString(2, distS);
			rPS.setString(3, schS);
			rPS.setString(4, sidnoS);
			rPS.setString(5, sectionS);
			ResultSet rRS = rPS.executeQuery();
			if (rRS != null) {
				rRS.beforeFirst();
				while (rRS.next()) {
					String semS = StringUtil.scrub(rRS.getString("scgrdprd"));
					String sdateS = formatDateString(StringUtil.scrub(rRS
							.getString("scchangestartdate")));
					String edateS = formatDateString(StringUtil.scrub(rRS
							.getString("scchangedropdate")));
					// Rows with a blank semester are dropped.
					if (!semS.equals("")) {
						Vector tV = new Vector(1, 1);
						tV.addElement(semS);
						tV.addElement(sdateS);
						tV.addElement(edateS);
						dV.addElement((Vector) tV.clone());
						tV = null;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			rPD.set_HEADER((Vector) hV.clone());
			rPD.set_ROWS((Vector) dV.clone());
			hV = null;
			dV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rPD;
	}// end method readSectionDates

	// this is a helper method for the
	// readSectionDates() method so it is
	// private
	// convert YYYY-MM-DD to MM/DD/YYYY
	private String formatDateString(String dateS) throws Exception {
		String newdateS = "";
		try {
			if (!dateS.equals(""))
				newdateS = dateS.substring(5, 7) + "/" + dateS.substring(8)
						+ "/" + dateS.substring(0, 4);
			newdateS = newdateS.trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newdateS;
	}// end method formatDateString

	public String getCat() {
		return "Schedule";
	}

	public String getProg() {
		return "Pattern Board Student Scheduler";
	}

	public PamsData getStuRecnumsAndCountryGradeLevels(HashMap params,
			PCLDataLink dlink, secAdd SA) {
		PamsData infoPD = new PamsData();// to be returned
		PamsData sturecnumsPD = new PamsData();
		PamsData gdlevelsinfoPD = new PamsData();
		PamsData allgdlevelsinfoPD = new PamsData();
		// These fallbacks are returned whenever the matching lookup fails.
		String lowhsgdS = "09";
		String highhsgdS = "12";
		String prekgdS = "-1";
		try {
			// country
			String countryS = StringUtil.scrub((String) params.get("country"));
			// set up for getting all the student
			// records in the same order
			// as the navigational pane
			scSchedMaintUtility sutil = new scSchedMaintUtility();
			// get the student record numbers
			try {
				sturecnumsPD = sutil.getStudentRecordsForNavRoster(params,
						dlink);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// low hs grade
			try {
				PamsData mapPD = sutil.mapSponsorGradeLevels(countryS);
				HashMap cgdsHM = (HashMap) mapPD.get_ROWS().elementAt(0);
				mapPD = null;
				// The country's high-school low grade is a key into the sponsor grade map, and the
				// first element of the mapped Vector is used.
				lowhsgdS = (String) ((Vector) cgdsHM.get(sutil
						.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0)
						.toString().trim())).elementAt(0);
				cgdsHM = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// high school grade
			try {
				highhsgdS = sutil.getCountryHShighgrade(countryS)
						.get_ROWS().elementAt(0).toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// pre-k grade
			try {
				prekgdS = sutil.getCountryPrekgrade(countryS)
						.get_ROWS().elementAt(0).toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// get the levels defined for the sponsor
			try {
				scCourseUtility cutil = new scCourseUtility();
				// get the grade levels
				PamsData testPD = cutil.getManVector("sponsor_gds", false, SA);
				Vector onlygdlvlV = new Vector(1, 1);
				for (int a = 0; a < testPD.get_ROWS().size(); a++) {
					String rowS = StringUtil.scrub(testPD.get_ROWS()
							.elementAt(a).toString());
					// Only rows holding a blank contribute, and the code is the text before the
					// first blank.
					if (rowS.contains(" ")) {
						String gdS = rowS
								.substring(0, rowS.indexOf(" ")).trim();
						if (!gdS.equals("")) {
							// Single-character codes are padded, so "9" becomes "09". "-1" already
							// has two characters and is kept.
							if (gdS.length() < 2)
								gdS = "0" + gdS;
							onlygdlvlV.addElement(gdS);
						}
					}// end check for blank separated code and description
				}// end loop through all the grade levels
				testPD = null;
				cutil = null;
				allgdlevelsinfoPD.set_ROWS((Vector) onlygdlvlV.clone());
				onlygdlvlV = null;

			} catch (Exception e) {
				e.printStackTrace();
			}
			sutil = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// set up data for grade levels
			// information
			Vector rowsV = new Vector(1, 1);
			rowsV.addElement(lowhsgdS);
			rowsV.addElement(highhsgdS);
			rowsV.addElement(prekgdS);
			gdlevelsinfoPD.set_ROWS((Vector) rowsV.clone());
			rowsV = new Vector(1, 1);
			rowsV.addElement(sturecnumsPD);
			rowsV.addElement(gdlevelsinfoPD);
			rowsV.addElement(allgdlevelsinfoPD);
			// The three rows are, in order: student record numbers, [low HS, high HS, pre-k], and
			// every sponsor grade code.
			infoPD.set_ROWS((Vector) rowsV.clone());
			rowsV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoPD;
	}

	// general course alt code
	private String generalAltCode() {
		return "GA";
	}
}// end class scPatternBoardLogic

package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.optionsRecord;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Builds the values for the Options reports. It turns optionsRecord fields into keyed maps and
 * runs the test score, vocational and stu0001 queries those reports draw on.
 */
public class stOptionsReportLogic {

	/**
	 * From the passed in optionsRecord object, create the Academic HashMap, based on student <br>
	 * counts for every Academic variable.
	 * @param orec optionsRecord
	 * @return HashMap containing values of the "Academic" sections of the Options reports.
	 * @throws Exception
	 */
	public HashMap createAcadHMapFromOptRecord(optionsRecord orec) throws Exception {
		HashMap retHM = new HashMap();
		
		// Each call's result replaces retHM, so keep the assignment when adding a new field.
		retHM = createIncrementBuckets(retHM, "avggdcompletedwhite", orec.getOpavggdcomplwhite());
		retHM = createIncrementBuckets(retHM, "avggdcompletedblack", orec.getOpavggdcomplblack());
		retHM = createIncrementBuckets(retHM, "avggdcompletedother", orec.getOpavggdcomplother());
		retHM = createIncrementBuckets(retHM, "acadnumass1to4white", orec.getOpgd14white());
		retHM = createIncrementBuckets(retHM, "acadnumass1to4black", orec.getOpgd14black());
		retHM = createIncrementBuckets(retHM, "acadnumass1to4other", orec.getOpgd14other());
		retHM = createIncrementBuckets(retHM, "acadnumass5to8white", orec.getOpgd58white());
		retHM = createIncrementBuckets(retHM, "acadnumass5to8black", orec.getOpgd58black());
		retHM = createIncrementBuckets(retHM, "acadnumass5to8other", orec.getOpgd58other());
		retHM = createIncrementBuckets(retHM, "acadnumass9to12white", orec.getOpgd912white());
		retHM = createIncrementBuckets(retHM, "acadnumass9to12black", orec.getOpgd912black());
		retHM = createIncrementBuckets(retHM, "acadnumass9to12other", orec.getOpgd912other());
		retHM = createIncrementBuckets(retHM, "acadindbasedregedwhite", orec.getOpindbasedcertregedwhite());
		retHM = createIncrementBuckets(retHM, "acadindbasedregedblack", orec.getOpindbasedcertregedblack());
		retHM = createIncrementBuckets(retHM, "acadindbasedregedother", orec.getOpindbasedcertregedother());
		retHM = createIncrementBuckets(retHM, "acadindbasedspecedwhite", orec.getOpindbasedcertspecedwhite());
		retHM = createIncrementBuckets(retHM, "acadindbasedspecedblack", orec.getOpindbasedcertspecedblack());
		retHM = createIncrementBuckets(retHM, "acadindbasedspecedother", orec.getOpindbasedcertspecedother());
		retHM = createIncrementBuckets(retHM, "dualenrollwhitereged", orec.getOpdualenrollregedwhite());
		retHM = createIncrementBuckets(retHM, "dualenrollblackreged", orec.getOpdualenrollregedblack());
		retHM = createIncrementBuckets(retHM, "dualenrollotherreged", orec.getOpdualenrollregedother());
		retHM = createIncrementBuckets(retHM, "dualenrollwhitespeced", orec.getOpdualenrollspecedwhite());
		retHM = createIncrementBuckets(retHM, "dualenrollblackspeced", orec.getOpdualenrollspecedblack());
		retHM = createIncrementBuckets(retHM, "dualenrollotherspeced", orec.getOpdualenrollspecedother());
		retHM = createIncrementBuckets(retHM, "acadlocwkbasedregedwhite", orec.getOpwkbasedlearnregedwhite());
		retHM = createIncrementBuckets(retHM, "acadlocwkbasedregedblack", orec.getOpwkbasedlearnregedblack());
		retHM = createIncrementBuckets(retHM, "acadlocwkbasedregedother", orec.getOpwkbasedlearnregedother());
		retHM = createIncrementBuckets(retHM, "acadlocwkbasedspecedwhite", orec.getOpwkbasedlearnspecedwhite());
		retHM = createIncrementBuckets(retHM, "acadlocwkbasedspecedblack", orec.getOpwkbasedlearnspecedblack());
		retHM = createIncrementBuckets(retHM, "acadlocwkbasedspecedother", orec.getOpwkbasedlearnspecedother());
		retHM = createIncrementBuckets(retHM, "acadloccomparearegedwhite", orec.getOpcomplareaofcertregedwhite());
		retHM = createIncrementBuckets(retHM, "acadloccomparearegedblack", orec.getOpcomplareaofcertregedblack());
		retHM = createIncrementBuckets(retHM, "acadloccomparearegedother", orec.getOpcomplareaofcertregedother());
		retHM = createIncrementBuckets(retHM, "acadloccompareaspecedwhite", orec.getOpcomplareaofcertspecedwhite());
		retHM = createIncrementBuckets(retHM, "acadloccompareaspecedblack", orec.getOpcomplareaofcertspecedblack());
		retHM = createIncrementBuckets(retHM, "acadloccompareaspecedother", orec.getOpcomplareaofcertspecedother());
		retHM = createIncrementBuckets(retHM, "acadttlwhite", orec.getOpacadtotalwhite());
		retHM = createIncrementBuckets(retHM, "acadttlblack", orec.getOpacadtotalblack());
		retHM = createIncrementBuckets(retHM, "acadttlother", orec.getOpacadtotalother());
		retHM = createIncrementBuckets(retHM, "acadttlenroll", orec.getOpacadtotalenroll());
		retHM = createIncrementBuckets(retHM, "acadgedtakenwhite", orec.getOpgedtakenwhite());
		retHM = createIncrementBuckets(retHM, "acadgedtakenblack", orec.getOpgedtakenblack());
		retHM = createIncrementBuckets(retHM, "acadgedtakenother", orec.getOpgedtakenother());
		retHM = createIncrementBuckets(retHM, "acadgedpassedwhite", orec.getOpgedpassedwhite());
		retHM = createIncrementBuckets(retHM, "acadgedpassedblack", orec.getOpgedpassedblack());
		retHM = createIncrementBuckets(retHM, "acadgedpassedother", orec.getOpgedpassedother());
		retHM = createIncrementBuckets(retHM, "acadcompindcertwhite", orec.getOpcomplibcwhite());
		retHM = createIncrementBuckets(retHM, "acadcompindcertblack", orec.getOpcomplibcblack());
		retHM = createIncrementBuckets(retHM, "acadcompindcertother", orec.getOpcomplibcother());
		retHM = createIncrementBuckets(retHM, "acadprogibcwhite", orec.getOpspecprogressibcwhite());
		retHM = createIncrementBuckets(retHM, "acadprogibcblack", orec.getOpspecprogressibcblack());
		retHM = createIncrementBuckets(retHM, "acadprogibcother", orec.getOpspecprogressibcother());
		
		return retHM;
	}//e method
	
	/**
	 * From the passed in optionsRecord object, create the Student Population HashMap, based on student <br>
	 * counts for every Student Population variable.
	 * @param orec optionsRecord
	 * @return HashMap containing values of the "Student Population" sections of the Options reports.
	 * @throws Exception
	 */
	public HashMap createStuPopHMapFromOptRecord(optionsRecord orec) throws Exception {
		HashMap retHM = new HashMap();
		
		retHM = createIncrementBuckets(retHM, "stupardecision", orec.getOpstuparentdesc());
		retHM = createIncrementBuckets(retHM, "iepteamdecision", orec.getOpiepteamdesc());
		// These flags are stored as the strings "true" or "false", not as Boolean objects.
		retHM.put("chosenskill", String.valueOf(orec.isOpstuparchosenskill()));
		retHM.put("stuparcapacity", String.valueOf(orec.isOpstuparcapwkindep()));
		retHM.put("stuparmeetsmin", String.valueOf(orec.isOpstuparmeetsminibc()));
		retHM.put("stupardeemed", String.valueOf(orec.isOpstupardeemedappr()));
		retHM.put("meets741", String.valueOf(orec.isOpstuparmeets741crit()));
		retHM.put("availskill", String.valueOf(orec.isOpiepteamavailskill()));
		retHM.put("iepcapacity", String.valueOf(orec.isOpiepteamcapwkindep()));
		retHM.put("iepmeetsmin", String.valueOf(orec.isOpiepteammeetsminibc()));
		retHM = createIncrementBuckets(retHM, "lvl1", orec.getOpoptlvl1yr());
		retHM = createIncrementBuckets(retHM, "lvl2", orec.getOpoptlvl2yr());
		retHM = createIncrementBuckets(retHM, "lvl3", orec.getOpoptlvl3yr());
		retHM = createIncrementBuckets(retHM, "lvl4", orec.getOpoptlvl4yr());
		retHM = createIncrementBuckets(retHM, "lvl5", orec.getOpoptlvl5yr());
		retHM = createIncrementBuckets(retHM, "lvl6", orec.getOpoptlvl6yr());
		
		return retHM;
	}//e method
	
	/**
	 * Returns "Loaded" only when the map holds exactly that value (after trimming). Any other
	 * value, null or a missing key gives "".
	 */
	public String getPageType(HashMap schinfoHM) throws Exception {
		String pageoriginationS = "";
		if (schinfoHM.containsKey("pageorigination")) {
			pageoriginationS = (String) schinfoHM.get("pageorigination");
		}
		if (pageoriginationS == null) {pageoriginationS = "";}
		pageoriginationS = pageoriginationS.trim();
		if (!pageoriginationS.equals("Loaded")) {
			pageoriginationS = "";
		}
		return pageoriginationS;
	}//e method
	
	/**
	 * Changes the map passed in and returns that same map. A null type is stored as "".
	 */
	public HashMap setPageType(HashMap inschinfoHM, String typeS) throws Exception {
		HashMap retHM = inschinfoHM;
		if (typeS == null) {typeS = "";}
		typeS = typeS.trim();
		retHM.put("pageorigination", typeS);
		return retHM;
	}//e method
	
	public ResultSet readTestScores(HashMap setupHM, PCLDataLink dlink) throws Exception {
		// setupHM must hold "year", "district" and "schoollist". toString() is called before the
		// null checks, so a missing key throws here.
		String yearS = setupHM.get("year").toString();
		String districtS = setupHM.get("district").toString();
		String schlistS = setupHM.get("schoollist").toString();
		
		if (yearS == null) {yearS = "";}
		yearS = yearS.trim();
		if (districtS == null) {districtS = "";}
		districtS = districtS.trim();
		if (schlistS == null) {schlistS = "";}
		schlistS = schlistS.trim();
		
		String selS = "select tsschool,tssidno,tstestname,tstestdate,tsscore1,tsscore2 from test_scores where tsrectype='1' ";
		
		if (!yearS.equals("")) {
			selS += "and tsyear=? ";
		}
		if (!districtS.equals("")) {
			selS += "and tsdistrict=? ";
		}
		// The placeholder count comes from the parsed list, so the binding loop below fills
		// exactly as many parameters as the IN clause declares.
		Vector schoolsV = parseValueList(schlistS);
		if (!schlistS.equals("")) {
			selS += "and tsschool in ("+placeholders(schoolsV.size())+") ";
		}
		selS += "order by tsyear,tsdistrict,tsschool,tssidno,tstestname,tstestdate,tsscore1,tsscore2";
		
		PreparedStatement tPS = dlink.prepareStatement(selS, false);
		// Parameters are bound in the same order the conditions were appended. Each skipped
		// condition also skips its bind.
		int ndxI = 1;
		if (!yearS.equals("")) {
			tPS.setString(ndxI, yearS);
			ndxI++;
		}
		if (!districtS.equals("")) {
			tPS.setString(ndxI, districtS);
			ndxI++;
		}
		if (!schlistS.equals("")) {
			for (int sI=0; sI<schoolsV.size(); sI++) {
				tPS.setString(ndxI, (String) schoolsV.elementAt(sI));
				ndxI++;
			}
		}
		return tPS.executeQuery();
	}//e method
	
	/**
	 * yearS and districtS must not be null. An empty string leaves that filter out.
	 */
	public ResultSet getVocationalResultSet(String yearS, String districtS, PCLDataLink dlink) throws Exception {
		String sqlS = "select distinct vosidno,vocerttype1,vocerttype2,vocerttype3,vocerttype4, voibc from vocational ";
		if (!yearS.equals("")) {
			sqlS += "where voyear=? ";
		}
		if (!districtS.equals("")) {
			// The select list contains no "where", so this test only finds a clause added for the
			// year.
			if (sqlS.indexOf("where",0) > -1) {
				sqlS += "and vodistrict=? ";
			} else {
				sqlS += "where vodistrict=? ";
			}
		}
		PreparedStatement vPS = dlink.prepareStatement(sqlS, false);
		int ndxI = 1;
		if (!yearS.equals("")) {
			vPS.setString(ndxI, yearS);
			ndxI++;
		}
		if (!districtS.equals("")) {
			vPS.setString(ndxI, districtS);
			ndxI++;
		}
		return vPS.executeQuery();
	}//e method
	
	/**
	 * Gets the "stu0001" records up to the given year for the listed students, <br>
	 * limited to records that carry one of the option codes in any stspec field.
	 * @param yearS
	 * @param sidnolistS
	 * @param dlink
	 * @param asofdateS
	 * @return A PamsData object, with two headers, and two PamsData objects of row data. <br>
	 * The first holds, for each student, the last record read, with the grade lowered by one; <br>
	 * the second holds every record read. Both use the columns <br>
	 * styear,stdistrict,stschool,stsidno,stgrade,stspec0,stspec1,stspec2,stspec3,stspec4,stspec5,stspec6,stspec7,stspec8,stspec9,stedate,stldate
	 * @throws Exception
	 */
	public PamsData getOptionStuPriorYearsForAvgGd(String yearS, String sidnolistS, PCLDataLink dlink, String asofdateS) throws Exception {
		// headV names the two inner PamsData objects, in the same order they are added to dataV at
		// the end.
		Vector headV = new Vector(1,1);
		Vector h1V = new Vector(1,1);
		Vector h2V = new Vector(1,1);
		Vector data1V = new Vector(1,1);
		Vector data2V = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		headV.addElement("avgPDVector");
		headV.addElement("levelPDVector");
		h1V.addElement("styear");
		h1V.addElement("stdistrict");
		h1V.addElement("stschool");
		h1V.addElement("stsidno");
		h1V.addElement("stgrade");
		h1V.addElement("stspec0");
		h1V.addElement("stspec1");
		h1V.addElement("stspec2");
		h1V.addElement("stspec3");
		h1V.addElement("stspec4");
		h1V.addElement("stspec5");
		h1V.addElement("stspec6");
		h1V.addElement("stspec7");
		h1V.addElement("stspec8");
		h1V.addElement("stspec9");
		h1V.addElement("stedate");
		h1V.addElement("stldate");

		// h2V gets its own copy of the column names, so the two PamsData objects do not share a
		// header Vector.
		for (int hI=0; hI<h1V.size(); hI++) {
			h2V.addElement(String.valueOf(h1V.elementAt(hI)));
		}

		// The same code list fills all ten stspec IN clauses, so its size decides how many
		// placeholders each clause gets.
		Vector optcodesV = getOptionCodes();
		String optionlistS = placeholders(optcodesV.size());
		Vector sidnosV = parseValueList(sidnolistS);
		
		String sqlS = "select styear,stdistrict,stschool,stsidno,stgrade,stspec0,stspec1,stspec2,stspec3,stspec4,stspec5,stspec6,stspec7,stspec8,stspec9,stedate,stldate from stu0001 ";
		sqlS += "where styear <= ? ";
		sqlS += "and stsidno in ("+placeholders(sidnosV.size())+") ";
		sqlS += "AND ((stspec0 in("+optionlistS+")) ";
    sqlS += "or (stspec1 in("+optionlistS+")) ";
    sqlS += "or (stspec2 in("+optionlistS+")) ";
    sqlS += "or (stspec3 in("+optionlistS+")) ";
    sqlS += "or (stspec4 in("+optionlistS+")) ";
    sqlS += "or (stspec5 in("+optionlistS+")) ";
    sqlS += "or (stspec6 in("+optionlistS+")) ";
    sqlS += "or (stspec7 in("+optionlistS+")) ";
    sqlS += "or (stspec8 in("+optionlistS+")) ";
    sqlS += "or (stspec9 in("+optionlistS+"))) ";
		sqlS += "order by stsidno, stgrade desc";
		
		PreparedStatement oPS = dlink.prepareStatement(sqlS, false);
		
		// Parameters are bound in the same order as the placeholders in the query: the year first,
		// then one per student id, then the full option code list ten times, once for each stspec
		// column.
		oPS.setString(1, yearS);
		int pI = 2;
		for (int sI=0; sI<sidnosV.size(); sI++) {
			oPS.setString(pI, (String) sidnosV.elementAt(sI));
			pI++;
		}
		for (int fI=0; fI<10; fI++) {
			for (int cI=0; cI<optcodesV.size(); cI++) {
				oPS.setString(pI, (String) optcodesV.elementAt(cI));
				pI++;
			}
		}
		
		System.out.println();
		System.out.println("*** in stOptionsReportLogic.getOptionStuPriorYearsForAvgGd, query to get previous year records is:  "+oPS.toString());
		
		ResultSet sRS = oPS.executeQuery();
		
		// first() and previous() need a result set that can scroll backward. Each pass through the
		// loop reads exactly one row.
		if ((sRS != null) && (sRS.first())) {
			do {
				String syearS = sRS.getString("styear");
				String sdistS = sRS.getString("stdistrict");
				String sschoolS = sRS.getString("stschool");
				String ssidnoS = sRS.getString("stsidno");
				String sgdS = sRS.getString("stgrade");
				String sspec0S = sRS.getString("stspec0");
				String sspec1S = sRS.getString("stspec1");
				String sspec2S = sRS.getString("stspec2");
				String sspec3S = sRS.getString("stspec3");
				String sspec4S = sRS.getString("stspec4");
				String sspec5S = sRS.getString("stspec5");
				String sspec6S = sRS.getString("stspec6");
				String sspec7S = sRS.getString("stspec7");
				String sspec8S = sRS.getString("stspec8");
				String sspec9S = sRS.getString("stspec9");
				String sedateS = sRS.getString("stedate");
				String sldateS = sRS.getString("stldate");
				
				if (syearS == null) {syearS = "";}
				syearS = syearS.trim();
				if (sdistS == null) {sdistS = "";}
				sdistS = sdistS.trim();
				if (sschoolS == null) {sschoolS = "";}
				sschoolS = sschoolS.trim();
				if (ssidnoS == null) {ssidnoS = "";}
				ssidnoS = ssidnoS.trim();
				if (sgdS == null) {sgdS = "";}
				sgdS = sgdS.trim();
				if (sspec0S == null) {sspec0S = "";}
				sspec0S = sspec0S.trim();
				if (sspec1S == null) {sspec1S = "";}
				sspec1S = sspec1S.trim();
				if (sspec2S == null) {sspec2S = "";}
				sspec2S = sspec2S.trim();
				if (sspec3S == null) {sspec3S = "";}
				sspec3S = sspec3S.trim();
				if (sspec4S == null) {sspec4S = "";}
				sspec4S = sspec4S.trim();
				if (sspec5S == null) {sspec5S = "";}
				sspec5S = sspec5S.trim();
				if (sspec6S == null) {sspec6S = "";}
				sspec6S = sspec6S.trim();
				if (sspec7S == null) {sspec7S = "";}
				sspec7S = sspec7S.trim();
				if (sspec8S == null) {sspec8S = "";}
				sspec8S = sspec8S.trim();
				if (sspec9S == null) {sspec9S = "";}
				sspec9S = sspec9S.trim();
				if (sedateS == null) {sedateS = "";}
				sedateS = sedateS.trim();
				if (sldateS == null) {sldateS = "";}
				sldateS = sldateS.trim();
				
				Vector tV = new Vector(1,1);
				tV.addElement(syearS);
				tV.addElement(sdistS);
				tV.addElement(sschoolS);
				tV.addElement(ssidnoS);
				tV.addElement(sgdS);
				tV.addElement(sspec0S);
				tV.addElement(sspec1S);
				tV.addElement(sspec2S);
				tV.addElement(sspec3S);
				tV.addElement(sspec4S);
				tV.addElement(sspec5S);
				tV.addElement(sspec6S);
				tV.addElement(sspec7S);
				tV.addElement(sspec8S);
				tV.addElement(sspec9S);
				tV.addElement(sedateS);
				tV.addElement(sldateS);
				// Every matching row goes into the second list. Only the last row of each student
				// also goes into the first list below.
				data2V.addElement((Vector) tV.clone());
				tV = null;
				
				// peek at the next row to see whether this is the student's last record
				boolean addStuBool = false;
				try {
					if (!sRS.isLast()) {
						// Moving to the next row only peeks at it. The call below puts the cursor
						// back on the current row so that the loop's own next() does not skip the
						// peeked row.
						sRS.next();
						String testsidnoS = sRS.getString("stsidno");
						
						if (testsidnoS == null) {testsidnoS = "";}
						testsidnoS = testsidnoS.trim();
						if (!testsidnoS.equals(ssidnoS)) {
							addStuBool = true;
						}
						
						try {
							if (!sRS.isFirst()) {
								sRS.previous();
							}
						} catch (Exception goprev) {
							goprev.printStackTrace();
						}
					} else {
						addStuBool = true;
					}
				} catch (Exception testnewsidno) {
					testnewsidno.printStackTrace();
					addStuBool = true;
				}				
				
				// Rows are ordered by stsidno and then stgrade descending, so the row that closes
				// a student's run has that student's lowest grade.
				if (addStuBool) {
					try {
						// The grade is lowered by one and padded back to two digits: "10" becomes
						// "09" and "01" becomes "00". A grade that is not a number is kept
						// unchanged. "0" becomes "-1", which is already two characters long.
						sgdS = String.valueOf(Integer.parseInt(sgdS)-1);
						if (sgdS.length() < 2) {
							sgdS = "0"+sgdS;
						}
					} catch (Exception decregd) {
						decregd.printStackTrace();
					}
					
					if (sgdS == null) {sgdS = "";}
					sgdS = sgdS.trim();
					
					tV = new Vector(1,1);
					tV.addElement(syearS);
					tV.addElement(sdistS);
					tV.addElement(sschoolS);
					tV.addElement(ssidnoS);
					tV.addElement(sgdS);
					tV.addElement(sspec0S);
					tV.addElement(sspec1S);
					tV.addElement(sspec2S);
					tV.addElement(sspec3S);
					tV.addElement(sspec4S);
					tV.addElement(sspec5S);
					tV.addElement(sspec6S);
					tV.addElement(sspec7S);
					tV.addElement(sspec8S);
					tV.addElement(sspec9S);
					tV.addElement(sedateS);
					tV.addElement(sldateS);
					data1V.addElement((Vector) tV.clone());
					tV = null;
				}
			} while (sRS.next());
		}//e if
		dataV.addElement(new PamsData(h1V, data1V));
		dataV.addElement(new PamsData(h2V, data2V));
		return new PamsData(headV, dataV);
	}//e method - getOptionStuPriorYearsForAvgGd
	
	/**
	 * Gets the Options hash from the first row of the optional codes information.
	 * @return A HashMap whose keys are the option codes, or null when it cannot be read.
	 * @throws Exception
	 */
	public HashMap getOptionsHashMap() throws Exception {		
		// A failed read of the code information is logged and turns into a null return, not an
		// exception.
		PamsData oPD = null;
		try {
			oPD = getOptionalCodesInformation();
		} catch (Exception getocodes) {
			getocodes.printStackTrace();
		}
		HashMap optHM = null;
		if (oPD != null) {
			try {
				// Only the first row is used, and its keys are taken as the option codes. An empty
				// row list gives null.
				optHM = (HashMap) oPD.get_ROWS().elementAt(0);
			} catch (Exception getohm) {
				getohm.printStackTrace();
			}
		}
		
		return optHM;
	}//e method
	
	/**
	 * 
	 * @return String (comma seperated list of options codes)
	 * @throws Exception
	 */
	public String buildOptionCodesList() throws Exception {
		// Builds a quoted list: keys A and B give 'A','B', in HashMap iteration order. Empty keys
		// are left out. A null map or any error gives "".
		String optionlistS = "";
		
		try {
			HashMap optHM = getOptionsHashMap();
		  	
	    	Set optKS = optHM.keySet();
	    	Iterator optIT = optKS.iterator();
	    	
	    	while (optIT.hasNext()) {
	    		String optcodeS = optIT.next().toString();
	    		if (optcodeS == null) {optcodeS = "";}
	    		optcodeS = optcodeS.trim();
	    		
	    		if (!optcodeS.equals("")) {
	    			if (!optionlistS.equals("")) {
	    				optionlistS += ",\'"+optcodeS+"\'";
	    			} else {
	    				optionlistS = "\'"+optcodeS+"\'";
	    			}
	    		}
	    	}
		} catch (Exception getstuerr) {
			getstuerr.printStackTrace();
		}	    	
		
		return optionlistS;
	}//e method
	
	/**
	 * Returns the trimmed, non-empty keys of the options map. Any failure, including a null map,
	 * gives an empty Vector. The order follows HashMap iteration.
	 */
	private Vector getOptionCodes() {
		Vector codeV = new Vector(1,1);
		try {
			HashMap optHM = getOptionsHashMap();
			Iterator optIT = optHM.keySet().iterator();
			while (optIT.hasNext()) {
				String optcodeS = optIT.next().toString();
				if (optcodeS == null) {optcodeS = "";}
				optcodeS = optcodeS.trim();
				if (!optcodeS.equals("")) {
					codeV.addElement(optcodeS);
				}
			}
		} catch (Exception getcodeerr) {
			getcodeerr.printStackTrace();
		}
		return codeV;
	}//e method
	
	/**
	 * Splits a comma separated list into values. A value can be quoted with ' or ", and a doubled
	 * quote inside it stands for one quote character. Text after a closing quote, up to the next
	 * comma, is dropped. Unquoted values are trimmed, and empty entries are skipped. For example,
	 * 'a''b', c ,"d"x gives [a'b, c, d]. An unclosed quote takes the rest of the string. A null
	 * list gives an empty Vector.
	 */
	private Vector parseValueList(String listS) {
		Vector valV = new Vector(1,1);
		if (listS == null) {return valV;}
		int lenI = listS.length();
		int posI = 0;
		while (posI < lenI) {
			char c = listS.charAt(posI);
			if (Character.isWhitespace(c) || c == ',') {
				posI++;
			} else if (c == '\'' || c == '"') {
				StringBuffer valSB = new StringBuffer();
				posI++;
				while (posI < lenI) {
					char d = listS.charAt(posI);
					if (d == c) {
						if (posI+1 < lenI && listS.charAt(posI+1) == c) {
							valSB.append(c);
							posI += 2;
							continue;
						}
						posI++;
						break;
					}
					valSB.append(d);
					posI++;
				}
				valV.addElement(valSB.toString());
				while (posI < lenI && listS.charAt(posI) != ',') {posI++;}
			} else {
				int endI = listS.indexOf(',', posI);
				if (endI < 0) {endI = lenI;}
				valV.addElement(listS.substring(posI, endI).trim());
				posI = endI;
			}
		}
		return valV;
	}//e method
	
	/**
	 * Builds a list of JDBC markers: 3 gives "?,?,?" and 0 gives "".
	 */
	private String placeholders(int countI) {
		StringBuffer phSB = new StringBuffer();
		for (int i=0; i<countI; i++) {
			if (i > 0) {phSB.append(",");}
			phSB.append("?");
		}
		return phSB.toString();
	}//e method
	
}//e class

package TalveLio.misc;
import TalveLio.sped.isSped;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class SetupValue {

	// Builds the student list from the filter values held in hm.
	// Returns null when no year or no district is given.
	public static com.belbetec.PamsDataTypes.Types.PamsData getStuList(PCLDataLink dlink, HashMap hm, secAdd sa) {
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

		isSped sped = null;
		is504 my504 = null;
		isInCodeStore inPrograms = null;
		isInCodeStore inSpec = null;
		isInCodeStore inClubs = null;
		isInCodeStore inSports = null;
		isInCodeStore inSpecHRC = null; //for Hold in Report Card

		secAdd mySA = sa;

		Boolean grade = true, gender = true, lang = true, ethnic = true, club = true;
		Boolean sport = true, spec = true, program = true, classperiod = true, classterm = true, homeroom = true, counselor = true;
		Boolean year = true, district = true, team = true, advisor = true, asOfDate = true, ambus = true, ambusstop = true, pmbus = true, pmbusstop = true;
		Boolean orderBy = true, checkSped = true, check504 = true, checkTea = true, stlcode = true;
		Boolean showRemote = true, activeOnly = true, addBlank = true, finalWgtCourseOnly = false, sidnoOnly = false, zipcode = true;
		Boolean military = false;

		String schoolList = "", gradeList = "", genderList = "", langList = "", ethnicList = "", clubList = "";
		String sportList = "", specList = "", progList = "", classperiodS = "", classtermS = "", homeroomList = "", counselorList = "";
		String EMPTY = "''";
		String yearS = "", districtS = "", teamList = "", advisorList = "", asOfDateS = "''", ambusList = "", ambusstopList = "", pmbusList = "";
		String pmbusstopList = "", orderByS = "", checkSpedS = "", check504S = "", checkTeaS = "", checkSectionS = "";
		String sql = "", holdReportCard = "", checkLEP = "", zipCodeList = "";

		String country = "US";
		String userLang = "en";
		try {
			yearS = hm.get("year").toString();
		} catch (Exception e) {
			year = false;
		}
		try {
			districtS = hm.get("district").toString();
		} catch (Exception e) {
			district = false;
		}
		try {
			teamList = StringUtil.formatCSV(hm.get("team").toString(), false);
		} catch (Exception e) {
			team = false;
		}
		try {
			advisorList = StringUtil.formatCSV(hm.get("advisor").toString(), false);
		} catch (Exception e) {
			advisor = false;
		}
		try {
			schoolList = hm.get("school").toString();
		} catch (Exception e){}

		try{
			gradeList = StringUtil.formatCSV(hm.get("grade").toString());
		} catch (Exception e) {
			grade = false;
		}
		try {
			genderList = StringUtil.formatCSV(hm.get("gender").toString());
		} catch (Exception e){
			gender = false;
		}
		try {
			langList = StringUtil.formatCSV(hm.get("lang").toString());
		} catch (Exception e) {
			lang = false;
		}
		try {
			ethnicList = StringUtil.formatCSV(hm.get("ethnic").toString());
		} catch (Exception e) {
			ethnic = false;
		}
		try {
			clubList = StringUtil.formatCSV(hm.get("club").toString());
		} catch (Exception e) {
			club = false;
		}
		try {
			sportList = StringUtil.formatCSV(hm.get("sport").toString());
		} catch (Exception e){
			sport = false;
		}
		try {
			specList = StringUtil.formatCSV(hm.get("spec").toString());
		} catch (Exception e){
			spec = false;
		}
		try {
			progList = StringUtil.formatCSV(hm.get("program").toString());
		} catch (Exception e){
			program = false;
		}
		try {
			classperiodS = hm.get("classperiod").toString();
		} catch (Exception e){
			classperiod = false;
		}
		try {
			classtermS = hm.get("classterm").toString();
		} catch (Exception e){
			classterm = false;
		}
		try {
			homeroomList = StringUtil.formatCSV(hm.get("homeroom").toString(), false);
		} catch (Exception e){
			homeroom = false;
		}
		try {
			counselorList = StringUtil.formatCSV(hm.get("counselor").toString(), false);
		} catch (Exception e){
			counselor = false;
		}
		try {
			asOfDateS = hm.get("asOfDate").toString();
		} catch (Exception e){
			asOfDate = false;
		}
		try {
			ambusList = StringUtil.formatCSV(hm.get("ambus").toString());
		} catch (Exception e){
			ambus = false;
		}
		try {
			ambusstopList = StringUtil.formatCSV(hm.get("ambusstop").toString());
		} catch (Exception e){
			ambusstop = false;
		}
		try {
			pmbusList = StringUtil.formatCSV(hm.get("pmbus").toString());
		} catch (Exception e){
			pmbus = false;
		}
		try {
			pmbusstopList = StringUtil.formatCSV(hm.get("pmbusstop").toString());
		} catch (Exception e){
			pmbusstop = false;
		}
		try {
			orderByS = hm.get("orderBy").toString();
		} catch (Exception e){
			orderBy = false;
		}
		try{
			checkSpedS = hm.get("checkSped").toString();
		} catch (Exception e){
			checkSped = false;
		}
		try{
			check504S = hm.get("check504").toString();
		} catch (Exception e){
			check504 = false;
		}
		try{
			checkTeaS = hm.get("teacherid").toString();
		} catch (Exception e){
			checkTea = false;
		}
		try {
			checkSectionS = hm.get("sectionid").toString();
		} catch (Exception e) {
			checkSectionS = "";
		}
		try {
			stlcode = Boolean.valueOf(hm.get("stlcode").toString());
		} catch (Exception e) {
			stlcode = false;
		}
		try {
			if(hm.get("showRemote") != null){
				showRemote = (Boolean)hm.get("showRemote");
			} else {
				showRemote = false;
			}
		} catch (Exception e) {
			showRemote = false;
		}
		try {
			activeOnly = (Boolean) hm.get("activeOnly");
			if (activeOnly == null)
				activeOnly = true;
		} catch (Exception e) {
			activeOnly = true;
		}
		try {
			sidnoOnly = (Boolean) hm.get("sidnoOnly");
			if (sidnoOnly == null)
				sidnoOnly = false;
		} catch (Exception e) {
			sidnoOnly = false;
		}

		try {
			addBlank = (Boolean) hm.get("addBlank");
			if (addBlank == null)
				addBlank = true;
		} catch (Exception e) {
			addBlank = true;
		}
		try {
			if (hm.get("hold") != null) {
				holdReportCard = (String) hm.get("hold");
			} else {
				holdReportCard = "";
			}
		} catch (Exception e){
			holdReportCard = "";
		}
		try {
			if (hm.get("checkLEP") != null) {
				checkLEP = (String) hm.get("checkLEP");
			} else {
				checkLEP = "";
			}
		} catch (Exception e) {
			checkLEP = "";
		}
		try {
			if (hm.get("showFinalWgtCourses") != null)
				finalWgtCourseOnly = (Boolean) (hm.get("showFinalWgtCourses"));
			else
				finalWgtCourseOnly = false;
		} catch (Exception e) {
			finalWgtCourseOnly = false;
		}
		try {
			zipCodeList = StringUtil.formatCSV(hm.get("zipcode").toString(), false);
		} catch (Exception e) {
			zipcode = false;
		}

		try {
			country = StringUtil.scrub( (String) hm.get("country") );
		} catch (Exception e) {
			country = "US";
		}
		try {
			userLang = StringUtil.scrub( (String) hm.get("userlang") );
		} catch (Exception e) {
			userLang = "en";
		}
		try {
			military = (Boolean) hm.get("military");
			if (military == null)
				military = false;
		} catch (Exception e) {
			military = false;
		}

		String classperiodQuery = "(select distinct reperiod from resource where redistrict = scdistrict and reschool = scschool and reyear = scyear and resection = scsec and reperiod = CASE WHEN (renumperiods IS NULL OR renumperiods = '' OR '"+classperiodS+"' = '00' OR '"+classperiodS+"' = '01') THEN '"+classperiodS+"' "+
           		"WHEN to_number(renumperiods,'99') > 1 THEN right('0'||(((100 + to_number('"+classperiodS+"','99') - to_number(renumperiods,'99') + 1)) - 100)::text, 2) "+
           		"ELSE '"+classperiodS+"' END)";

		if (year) {
				if (district) {
					//Main SQL Statement
					sql = (orderBy)?("SELECT DISTINCT ON ("+orderByS+") "):("SELECT DISTINCT ON (name) ");
					sql += "btrim(stsidno) as stsidno, COALESCE(btrim(stlname),'')||' '||COALESCE(btrim(stfname),'')||' '||COALESCE((stmidname),'') as name, stschool, " +
					"stlname, stfname, staliasfname, staliaslname, ststateid, ";

					sql += ((!classperiod || !classterm) || (classperiodS.isEmpty() || classtermS.isEmpty()))?(""):("sctea, ");

					sql += "stgrade, sthomeroom, stcounselor,stadvisor,stteam, stlname,stfname, stmidname FROM stu0001";

					sql += ((!classperiod || !classterm) || (classperiodS.isEmpty() || classtermS.isEmpty()))?(""):
						(" LEFT OUTER JOIN schedprd on (scsidno = stsidno and scyear = styear " +
							"and scdistrict = stdistrict and stschool = scschool and scclsprd = "+classperiodQuery+" and scgrdprd = '"+classtermS+"') ");

					sql +=" WHERE ";

					sql +="styear = '"+yearS+"' ";

					if(mySA.getDistrict().equals("900")) {
						sql += "AND (stschool in ("+StringUtil.formatCSV(schoolList)+") AND stdistrict = '"+districtS+"' ";
					} else {
						if(mySA.getSchool().equals("700") || !StringUtil.scrub(mySA.getSites()).isEmpty()) {
							sql += "AND (stschool in ("+StringUtil.formatCSV(schoolList)+") AND stdistrict = '"+mySA.getDistrict()+"' ";
						} else {
							sql += "AND (stschool = '"+mySA.getSchool()+"' AND stdistrict = '"+mySA.getDistrict()+"' ";
						}
					}
					sql += ") ";

					if(stlcode) {
						sql+=" and (stlcode is null or btrim(stlcode) = '') ";
					}

					if ((grade!=false) && !gradeList.equals(EMPTY)){
						sql +=" and stgrade in ("+gradeList+") ";
					}

					if ((gender!=false) && !genderList.equals(EMPTY)){
						sql +=" and stgender in ("+genderList+") ";
					}

					if ((lang!=false) && !langList.equals(EMPTY)) {
						sql += " and (stglanguage in ("+langList+") or stflanguage in ("+langList+") or stmlanguage in ("+langList+") or sthomelangcode in ("+langList+")) ";
					}

					if ((ethnic!=false) && !ethnicList.equals(EMPTY)){
						sql += " and stethnic in ("+ethnicList+") ";
					}

					if ((homeroom!=false) && !homeroomList.equals(EMPTY)){
						sql +=" and sthomeroom in ("+homeroomList+") ";
					}

					if ((counselor!=false) && !counselorList.equals(EMPTY)){
						sql +=" and stcounselor in ("+counselorList+") ";
					}

					if ((team!=false) && !teamList.equals(EMPTY)){
						sql +=" and stteam in ("+teamList+") ";
					}

					if ((advisor!=false) && !advisorList.equals(EMPTY)){
						sql +=" and stadvisor in ("+advisorList+") ";
					}

					if (asOfDate){
						if(asOfDateS.equals(EMPTY) || asOfDateS.equals("")) {
							Date testDate = new Date();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							String testDateS = sdf.format(testDate);
							sql += " and (stedate <= '"+testDateS+"' or stedate is null) and (stldate >= '"+testDateS+"' or stldate is null) ";
						}
						else {
							sql += " and (stedate <= '"+asOfDateS+"' or stedate is null) and (stldate >= '"+asOfDateS+"' or stldate is null) ";
						}
					}
					else {
						if(asOfDateS.equals(""))
							asOfDateS = "''";
					}

					if (ambus && !ambusList.equals("''")){
						sql+=" and (stmorningbus in ("+ambusList+") or stmorningstop in ("+ambusList+"))";
					}

					if (ambusstop && !ambusstopList.equals("''")){
						sql+=" and stmorningstop in ("+ambusstopList+") ";
					}

					if (pmbus && !pmbusList.equals("''")){
						sql+=" and (steveningbus in ("+pmbusList+") or steveningstop in ("+pmbusList+"))";
					}

					if (pmbusstop && !pmbusstopList.equals("''")){
						sql+=" and steveningstop in ("+pmbusstopList+") ";
					}

					if(checkTea) {
						if(!checkTeaS.isEmpty()) {
							sql += " and stsidno in ( select distinct scsidno from schedprd, resource where redistrict = stdistrict and scdistrict = redistrict and scschool = stschool and reyear = styear and scyear = styear and stsidno = scsidno and restaffnum = scstaffnum and scstaffnum in ("+StringUtil.formatCSV(checkTeaS)+") ";
							sql += ((checkSectionS.isEmpty())?(""):("and resection = scsec and scsec in ("+StringUtil.formatCSV(checkSectionS)+") "));
							if(!classtermS.isEmpty()) {
								if(classtermS.equals("2")) {
									sql += "and ((scgrdprd = '2' and (resemester3 is null or resemester3 <> 'Y')) OR (scgrdprd = '3' and resemester3 = 'Y')))";
								} else {
									sql += "and scgrdprd = '"+classtermS+"') ";
								}
							} else {
								sql += ") ";
							}
						} else if(!checkSectionS.isEmpty()) {
							sql += " and stsidno in ( select distinct scsidno from schedprd, resource where redistrict = stdistrict and scdistrict = redistrict and scschool = stschool and reyear = styear and scyear = styear and stsidno = scsidno and restaffnum = scstaffnum ";
							sql += ((checkSectionS.isEmpty())?(""):("and resection = scsec and scsec in ("+StringUtil.formatCSV(checkSectionS)+") "));
							if(!classtermS.isEmpty()) {
								if(classtermS.equals("2")) {
									sql += "and ((scgrdprd = '2' and (resemester3 is null or resemester3 <> 'Y')) OR (scgrdprd = '3' and resemester3 = 'Y')))";
								} else {
									sql += "and scgrdprd = '"+classtermS+"') ";
								}
							} else {
								sql += ") ";
							}
						}
					}
					if(checkLEP.equalsIgnoreCase("LEP Only")) {
						sql += " AND stenglishprof = '02' ";
					}
					if(checkLEP.equalsIgnoreCase("Non LEP")) {
						sql += " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
					}
					if((zipcode!=false) && !zipCodeList.equals(EMPTY)){
						sql+=" and stzip in ("+zipCodeList+") ";
					}
					if (finalWgtCourseOnly) {
						sql += "AND stsidno in (select distinct scsidno from schedprd, courses where codistrict = stdistrict and scdistrict = stdistrict and scyear = styear and scschool = stschool and (coschool = stschool or coschool = '700') and scsidno = stsidno and sccor = cocorlocal and cofinalweight > 0 ) ";
					}
					if(showRemote){
						sql += " or ( ";
						if(asOfDate){
	    					if (!asOfDateS.equals(EMPTY)){
	    						sql += "(stedate <= '"+asOfDateS+"' or stedate is null) and (stldate >= '"+asOfDateS+"' or stldate is null) and ";
	    					} else{
	    						sql += "stldate is null and ";
	    					}
	    				}
	    				else{
	    					sql += "stldate is null and ";
	    				}
	    				sql += "styear='"+yearS+"' and stsidno in (select distinct scsidno from schedprd,"+
	    						" resource where scyear=reyear and reyear='"+yearS+"' and scdistrict=redistrict" +
	    						" and redistrict='"+districtS+"' and scschool = reschool and" +
	    						" revocdistrict='"+districtS+"' and revocschool in ("+StringUtil.formatCSV(schoolList)+")" +
	    						" and resection = scsec and resection in (select distinct resection from resource" +
	    						" where reyear='"+yearS+"' and redistrict='"+districtS+"' and reschool in ("+StringUtil.formatCSV(schoolList)+")" +
	    						" and reisremote = true) ";
	    				if(checkTea){
	    					if(!checkTeaS.isEmpty()){
	    						sql +=" and restaffnum in ("+StringUtil.formatCSV(checkTeaS)+") ";
	    						sql += ((checkSectionS.isEmpty())?(""):("and resection in ("+StringUtil.formatCSV(checkSectionS)+") "));
	    					}
	    				}
	    				sql += ") ";
	    				if ((grade!=false) && !gradeList.equals(EMPTY)){
	    					sql +=" and stgrade in ("+gradeList+") ";
	    				}

	    				if ((gender!=false) && !genderList.equals(EMPTY)){
	    					sql +=" and stgender in ("+genderList+") ";
	    				}

	    				if ((lang!=false) && !langList.equals(EMPTY)) {
	    					sql += " and (stglanguage in ("+langList+") or stflanguage in ("+langList+") or stmlanguage in ("+langList+") or sthomelangcode in ("+langList+")) ";
	    				}

	    				if ((ethnic!=false) && !ethnicList.equals(EMPTY)){
	    					sql += " and stethnic in ("+ethnicList+") ";
	    				}

	    				if ((homeroom!=false) && !homeroomList.equals(EMPTY)){
	    					sql +=" and sthomeroom in ("+homeroomList+") ";
	    				}

	    				if ((counselor!=false) && !counselorList.equals(EMPTY)){
	    					sql +=" and stcounselor in ("+counselorList+") ";
	    				}

	    				if ((team!=false) && !teamList.equals(EMPTY)){
	    					sql +=" and stteam in ("+teamList+") ";
	    				}

	    				if ((advisor!=false) && !advisorList.equals(EMPTY)){
	    					sql +=" and stadvisor in ("+advisorList+") ";
	    				}

	    				if (ambus && !ambusList.equals(EMPTY)){
	    					sql+=" and (stmorningbus in ("+ambusList+") or stmorningstop in ("+ambusList+")) ";
	    				}

	    				if (ambusstop && !ambusstopList.equals("''")){
	    					sql+=" and stmorningstop in ("+ambusstopList+") ";
	    				}

	    				if (pmbus && !pmbusList.equals(EMPTY)){
	    					sql+=" and (steveningbus in ("+pmbusList+") or steveningstop in ("+pmbusList+")) ";
	    				}

	    				if (pmbusstop && !pmbusstopList.equals("''")){
	    					sql+=" and steveningstop in ("+pmbusstopList+") ";
	    				}
	    				if(checkLEP.equalsIgnoreCase("LEP Only")) {
	    					sql += " AND stenglishprof = '02' ";
	    				}
	    				if(checkLEP.equalsIgnoreCase("Non LEP")) {
	    					sql += " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
	    				}
						if((zipcode!=false) && !zipCodeList.equals(EMPTY))
							sql+=" and stzip in ("+zipCodeList+") ";
						if (finalWgtCourseOnly) {
							sql += "AND stsidno in (select distinct scsidno from schedprd, courses where codistrict = stdistrict and scdistrict = stdistrict and scyear = styear and scschool = stschool and (coschool = stschool or coschool = '700') and scsidno = stsidno and sccor = cocorlocal and cofinalweight > 0 ) ";
						}
						sql += ") ";
					}
					if (military) {
						sql += "AND (stgmilitary = 'Y' OR stmmilitary = 'Y' OR stfmilitary = 'Y') ";
					}
					if(orderBy){
						if(!orderByS.equals(EMPTY)) {
							sql+=" order by "+orderByS+" ";
						}
					} else {
						sql+=" order by name ";
					}

					java.util.Vector headerV = new java.util.Vector();
					if (sidnoOnly)
						headerV.add("sidno");
					else {
						headerV.add("sidno");
						headerV.add("name");
						headerV.add("school");
						headerV.add("grade");
						headerV.add("sasid");
					}
					pd.set_HEADER(headerV);
					if(addBlank){
						try {
							pd.addRow(new java.util.Vector(Arrays.asList((sidnoOnly)?(new String[] {""}):(new String[] {"","","",""}))));
						} catch (Exception e) {
							miscLogFile.log(sa.getUserName(), "SetupValue","getStuList - addBlank add row: "+e.getMessage() + "  cause: "+e.getCause());
							miscLogFile.logStackTrace(sa.getUserName(), "SetupValue", "getStuList - addBlank add row: ", e.getStackTrace());
						}
					}

					try {
						miscLogFile.log(sa.getUserName(), "SetupValue","getStuList - SetupValue.getStuList(): " + sql);
						ResultSet rs = dlink.executeQuery(sql,false);

						Date checkDate = new Date();

						if (asOfDateS.equals("")) {
							Date testDate = new Date();
							SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
							String testDateS = sdf.format(testDate);

							asOfDateS = testDateS;
						}
						if(!asOfDateS.equals(EMPTY)) {
							SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
							try {
								checkDate = (Date) dateFormat.parse(asOfDateS);
							} catch (Exception e) {
									dateFormat = new SimpleDateFormat("yyyy-MM-dd");

									checkDate = (Date) dateFormat.parse(asOfDateS);
							}
						}
						if((!specList.equals("''")) && (spec)) {
							inSpec = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPEC", specList);
						}
						if((!clubList.equals("''")) && (club)) {
							inClubs = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "CLUBS", clubList);
						}
						if((!sportList.equals("''")) && (sport)) {
							inSports = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPORTS", sportList);
						}
						if((!progList.equals("''")) && (program)) {
							inPrograms = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "PROGRAMS", progList);
						}
						if(holdReportCard.equalsIgnoreCase("Hold Only") || holdReportCard.equalsIgnoreCase("Non Hold")) {
							inSpecHRC = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPEC", StringUtil.formatCSV("HRC"));
						}
						if(checkSped) {
							Date spedDate = new Date();
							if(!asOfDateS.equals(EMPTY)) {
								SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
								try {
									spedDate = (Date) dateFormat.parse(asOfDateS);
								} catch (Exception e) {
										dateFormat = new SimpleDateFormat("yyyy-MM-dd");
										spedDate = (Date) dateFormat.parse(asOfDateS);
								}
							}
							sped = new isSped(spedDate, districtS, dlink.getConnection());
						}
						if(check504) {
							Date s504Date = new Date();
							if(!asOfDateS.equals(EMPTY)) {
								SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
								try {
									s504Date = (Date) dateFormat.parse(asOfDateS);
								} catch (Exception e) {
										dateFormat = new SimpleDateFormat("yyyy-MM-dd");
										s504Date = (Date) dateFormat.parse(asOfDateS);
								}
							}
							my504 = new is504(s504Date, dlink.getConnection(), districtS);
						}

						if(rs.last()) {
							rs.beforeFirst();
							while (rs.next()) {
								String sidno = StringUtil.scrub(rs.getString("stsidno"));
								if(!checkSped || !((checkSpedS.equals("exclude") & sped.isSpedStudent(sidno)) || (checkSpedS.equals("only") & !sped.isSpedStudent(sidno)))) {
									if(!check504 || !((check504S.equals("exclude") & my504.is504(sidno)) || (check504S.equals("only") & !my504.is504(sidno)))) {
										if ((!program) || (progList.equals(EMPTY)) || (inPrograms.isInCodeStore(sidno))) {
											if(holdReportCard.equalsIgnoreCase("Hold Only")) {
												if(!inSpecHRC.isInCodeStore(sidno)) {
													continue;
												}
											} else if(holdReportCard.equalsIgnoreCase("Non Hold")) {
												if(inSpecHRC.isInCodeStore(sidno)) {
													continue;
												}
											}
											if ((!spec) || (specList.equals(EMPTY)) || (inSpec.isInCodeStore(sidno))) {
												if ((!sport) || (sportList.equals(EMPTY)) || (inSports.isInCodeStore(sidno))) {
													if ((!club) || (clubList.equals(EMPTY)) || (inClubs.isInCodeStore(sidno))) {
														java.util.Vector v = new java.util.Vector();
														if (sidnoOnly)	{
															if (pd.getRowCount() > 0)
																v.add(","+sidno);
															else
																v.add(sidno);
														}
														else {
															v.add(sidno);
															if(country.equalsIgnoreCase("TH")) {
												               	//	Thai name
											               		String fname = StringUtil.scrub(rs.getString("stfname"));
												  				String lname = StringUtil.scrub(rs.getString("stlname"));
												  				String aFName = StringUtil.scrub(rs.getString("staliasfname"));
												  				String aLName = StringUtil.scrub(rs.getString("staliaslname"));

												               	String fullName = fname + " " + lname;

												               	if (userLang.equalsIgnoreCase("TH") && (!aFName.equals("")) && (!aLName.equals(""))) {
												               		fullName = aFName + " " + aLName;
												               	}
												               	v.add(fullName);
															} else {
																v.add(rs.getString("name"));
															}

															v.add(rs.getString("stschool"));
															v.add(rs.getString("stgrade"));
															v.add(rs.getString("ststateid"));
														}

														pd.addRow(v);
													} //end if club
												} //end if sport
											} //end if spec
										} //end if program
									} //end if !504
								} //end if !Sped
							} // end while
						} //end if last
					} catch (Exception e) {
						miscLogFile.log(sa.getUserName(), "SetupValue", "getStuList - Error SetupValue.getStus: "+e.getMessage() + "  cause: "+e.getCause());
						miscLogFile.logStackTrace(sa.getUserName(), "SetupValue", "getStuList - Error SetupValue.getStus: ", e.getStackTrace());
					}
					if(country.equalsIgnoreCase("TH"))
						pd.sortData(1);
					return pd;
				} else {
					miscLogFile.log(sa.getUserName(), "SetupValue", "getStuList - Error No district");
					return null;
				}
		} else {
			miscLogFile.log(sa.getUserName(), "SetupValue", "getStuList - Error No year");
			return null;
		}
	}
}

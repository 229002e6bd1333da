package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;
import TalveLio.stumaster.stStudentRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class grTestScoreEditorLoaderLogic {
	private PamsData Except = new PamsData();

	private isSped sped = null;


	// Reads the filter values from hm, builds the student query and returns the matching students.
	// Returns null when no year or no district is given.
	public PamsData getStuList(PCLDataLink dlink, HashMap hm, secAdd sa) {

		PamsData pd = new PamsData();
                is504 my504 = null;
		isInCodeStore inPrograms = null;
		isInCodeStore inSpec = null;
		isInCodeStore inClubs = null;
		isInCodeStore inSports = null;
		isInCodeStore inSpecHRC = null;

                isInCodeStore inLunch = null;


		secAdd mySA = sa;

		Boolean school = true;
		Boolean grade = true;
		Boolean gender = true;
		Boolean lang = true;
		Boolean ethnic = true;
		Boolean club = true;
		Boolean sport =true;
		Boolean spec = true;
		Boolean program = true;
                Boolean lunch = true;
		Boolean classterm = true;
		Boolean homeroom = true;
		Boolean counselor = true;
		Boolean year = true;
		Boolean district = true;
		Boolean team = true;
		Boolean advisor = true;
		Boolean asOfDate = true;       //asOfDate
		Boolean ambus = true;         //ambusList
		Boolean pmbus = true;         //pmbusList
		Boolean orderBy = true;       //orderBy
		Boolean checkSped = true;     //checkSpedS
		Boolean check504 = true;        //check504S
		Boolean checkTea = true;     // checkTea
		Boolean stlcode = true;
		Boolean showRemote = true;
		Boolean activeOnly = true;
		Boolean addBlank = true;
		Boolean finalWgtCourseOnly = false;
		Boolean military = false;

		String schoolList = "";
		String gradeList = "";
		String genderList = "";
		String langList = "";
		String ethnicList = "";
		String clubList = "";
		String sportList = "";
		String specList = "";
		String progList = "";
                String lunchList = "";
		String classtermS = "";
		String homeroomList = "";
		String counselorList	= "";
		String EMPTY = "''"; //for SQL reasons
		String yearS = "";
		String districtS = "";
		String teamList = "";
		String advisorList = "";
		String asOfDateS = "''";
		String ambusList = "";
		String pmbusList = "";
		String orderByS = "";
		String checkSpedS = "";
		String check504S = "";
		String checkTeaS = "";
		String checkSectionS = "";
		String sql = "";
		String holdReportCard = "";
		String checkLEP = "";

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

		//school optional
		try {
			schoolList = hm.get("school").toString();
		} catch (Exception e) {
			school = false;
		}

		//grade optional
		try {
			gradeList = StringUtil.formatCSV(hm.get("grade").toString());
		} catch (Exception e) {
			grade = false;
		}
		try {
			genderList = StringUtil.formatCSV(hm.get("gender").toString());
		} catch (Exception e) {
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
		} catch (Exception e) {
			sport = false;
		}
		try {
			specList = StringUtil.formatCSV(hm.get("spec").toString());
		} catch (Exception e) {
			spec = false;
		}
		try {
			progList = StringUtil.formatCSV(hm.get("program").toString());
		} catch (Exception e) {
			program = false;
		}
		try {
			lunchList = StringUtil.formatCSV(hm.get("lunch").toString());
		} catch (Exception e) {
			lunch = false;
		}
		try {
			classtermS = hm.get("classterm").toString();
		} catch (Exception e) {
			classterm = false;
		}
		try {
			homeroomList = StringUtil.formatCSV(hm.get("homeroom").toString(), false);
		} catch (Exception e) {
			homeroom = false;
		}
		try {
			counselorList = StringUtil.formatCSV(hm.get("counselor").toString(), false);
		} catch (Exception e) {
			counselor = false;
		}
		try {
			asOfDateS = hm.get("asOfDate").toString();
		} catch (Exception e) {
			asOfDate = false;
		}
		try {
			ambusList = StringUtil.formatCSV(hm.get("ambus").toString());
		} catch (Exception e) {
			ambus = false;
		}
		try {
			pmbusList = StringUtil.formatCSV(hm.get("pmbus").toString());
		} catch (Exception e) {
			pmbus = false;
		}
		try {
			orderByS = hm.get("orderBy").toString();
		} catch (Exception e) {
			orderBy = false;
		}
		try {
			checkSpedS = hm.get("checkSped").toString();
		} catch (Exception e) {
			checkSped = false;
		}
		try {
			check504S = hm.get("check504").toString();
		} catch (Exception e) {
			check504 = false;
		}
		try {
			checkTeaS = hm.get("teacherid").toString();
		} catch (Exception e) {
			checkTea = false;
		}
		try {
			checkSectionS = hm.get("sectionid").toString();
		} catch (Exception e) {
			checkSectionS = "";
		}
		try {
                        stlcode = Boolean.valueOf(hm.get("stlcode").toString());
                }catch(Exception e){
			stlcode = false;
		}

		try {
            if (hm.get("showRemote") != null) {
                showRemote = (Boolean)hm.get("showRemote");
            }
            else {
                showRemote = false;
            }
        }
        catch(Exception e) {
            showRemote = false;
        }

        try {
            activeOnly = (Boolean)hm.get("activeOnly");
            if(activeOnly == null)
                activeOnly = true;
        }
        catch(Exception e) {
            activeOnly = true;
        }

        try {
            addBlank = (Boolean)hm.get("addBlank");
            if(addBlank == null)
                addBlank = true;
        }
        catch(Exception e) {
            addBlank = true;
        }

        try {
            if (hm.get("hold") != null) {
                holdReportCard = (String)hm.get("hold");
            }
            else {
                holdReportCard = "";
            }
        }
        catch(Exception e) {
            holdReportCard = "";
        }

        try {
            if (hm.get("checkLEP") != null) {
                checkLEP = (String)hm.get("checkLEP");
            }
            else {
                checkLEP = "";
            }
        }
        catch(Exception e) {
            checkLEP = "";
        }

        try {
            if (hm.get("showFinalWgtCourses") != null) {
                finalWgtCourseOnly = (Boolean)hm.get("showFinalWgtCourses");
            }
            else {
                finalWgtCourseOnly = false;
            }
        }
        catch(Exception e) {
            finalWgtCourseOnly = false;
        }

        //Is Military
        try{
                military = (Boolean)hm.get("military");
                if(military == null){
                        military = false;
                }
        }catch(Exception e){
                military = false;
        }

		//Do the Query
		if(year){
			if(district) {
				sql = (orderBy.booleanValue()) ? "SELECT DISTINCT ON (" + orderByS + ") " : "SELECT DISTINCT ON (name) ";
				sql = sql + "COALESCE(btrim(stlname),'')||' '||COALESCE(btrim(stfname),'')||' '||COALESCE((stmidname),'') as name, stu0001.* ";
				sql = sql + "FROM stu0001 WHERE ";
				sql = sql + "styear = '" + yearS + "' ";

				if (mySA.getDistrict().equals("900")) {
					if(!StringUtil.scrub(schoolList).equals("") && !StringUtil.scrub(schoolList).equals("''")) {
						sql = sql + "AND (stschool in (" + StringUtil.formatCSV(schoolList) + ") AND stdistrict = '" +
							districtS + "' ";
					} else {
						sql = sql + " AND (stdistrict = '" + districtS + "' ";
					}
				} else {
					if (!mySA.getSchool().equals("700") &&  StringUtil.scrub(mySA.getSites()).isEmpty()) {
						sql = sql + "AND (stschool = '" + mySA.getSchool() + "' AND stdistrict = '" +
							mySA.getDistrict() + "' ";
                               		} else {
						if(!StringUtil.scrub(schoolList).equals("") && !StringUtil.scrub(schoolList).equals("''")) {
							sql = sql + "AND (stschool in (" + StringUtil.formatCSV(schoolList) + ") AND stdistrict = '" +
								mySA.getDistrict() + "' ";
                                       		} else {
                                               		sql = sql + "AND (stdistrict = '" + mySA.getDistrict() + "' ";
                                        	}
                                	}
                		}

				sql = sql + ") ";

				if (stlcode) {
                                        sql = sql + " and (stlcode is null or btrim(stlcode) = '') ";
                                }

				// add filters to the query

				//grade
				if (grade && !gradeList.equals(EMPTY))
					sql = sql +	" and stgrade in (" + gradeList + ") ";

				if (gender && !genderList.equals(EMPTY))
					sql = sql +	" and stgender in (" + genderList + ") ";

				if (lang && !langList.equals(EMPTY))
					sql = sql +	" and (stglanguage in (" + langList + ") or stflanguage in (" + langList + ") or stmlanguage in (" + langList + ")) ";

				if (ethnic && !ethnicList.equals(EMPTY))
					sql = sql +	" and stethnic in (" + ethnicList + ") ";

				if (homeroom && !homeroomList.equals(EMPTY))
					sql = sql +	" and sthomeroom in (" + homeroomList + ") ";

				if (counselor && !counselorList.equals(EMPTY))
					sql = sql +	" and stcounselor in (" + counselorList + ") ";

				if (team && !teamList.equals(EMPTY))
					sql = sql +	" and stteam in (" + teamList + ") ";

				if (advisor && !advisorList.equals(EMPTY))
					sql = sql +	" and stadvisor in (" + advisorList + ") ";

				if (asOfDate){
					if (!asOfDateS.equals(EMPTY)) {

                                                sql = sql + " and (stedate <= '" + asOfDateS + "' or stedate is null) and (stldate >= '" + asOfDateS + "' or stldate is null) ";
                                        }
				}
				else {
					if(asOfDateS.equals("")){
						asOfDateS = "''";
					}
				}
				if (ambus){
					if (!ambusList.equals("''")){
        		                        sql = sql + " and (stmorningbus in (" + ambusList + ") or stmorningstop in (" +
						  		ambusList + "))";
						}
        	       		}

				if (pmbus){
					if (!pmbusList.equals("''")){
						sql = sql + " and (steveningbus in (" + pmbusList + ") or steveningstop in (" + pmbusList + "))";
                                	}
                        	}

				if (checkTea) {
					if(!checkTeaS.isEmpty()) {		// when teachers have been selected
						sql = sql + " and stsidno in ( select distinct scsidno from schedprd, resource "
							+ "where redistrict = stdistrict and scdistrict = redistrict "
							+ "and scschool = stschool and reyear = styear and scyear = styear "
							+ "and stsidno = scsidno and restaffnum = scstaffnum and "
							+ "scstaffnum in ("	+ StringUtil.formatCSV(checkTeaS)
							+ ") ";

						sql = sql + ((checkSectionS.isEmpty()) ? ""
							: "and resection = scsec and scsec in (" + StringUtil.formatCSV(checkSectionS) + ") ");

						if (classterm && !classtermS.isEmpty()){
							if (classtermS.equals("2")) {
								sql = sql + "and ((scgrdprd = '2' and (resemester3 is null or resemester3 <> 'Y')) OR (scgrdprd = '3' and resemester3 = 'Y')))";
							} else {
								sql = sql + "and scgrdprd = '" + classtermS + "') ";
							}
						} else {
							sql = sql + ") ";
						}
					} else {				// when sections have been selected
						if (!checkSectionS.isEmpty()) {
							sql = sql + " and stsidno in ( select distinct scsidno from schedprd, resource "
								+ "where redistrict = stdistrict and scdistrict = redistrict "
								+ "and scschool = stschool and reyear = styear and scyear = styear "
								+ "and stsidno = scsidno and restaffnum = scstaffnum and resection = scsec "
								+ "and scsec in (" + StringUtil.formatCSV(checkSectionS) + ") ";

							if (classterm && !classtermS.isEmpty()){
                                                        	if (classtermS.equals("2")) {
                                                                	sql = sql + "and ((scgrdprd = '2' and (resemester3 is null or resemester3 <> 'Y')) OR (scgrdprd = '3' and resemester3 = 'Y')))";
                                                        	} else {
                                                                	sql = sql + "and scgrdprd = '" + classtermS + "') ";
                                                        	}
                                                	} else {
                                                        	sql = sql + ") ";
                                                	}
						}
					}
				} else {
					if (!checkSectionS.isEmpty()) {
						sql = sql + " and stsidno in ( select distinct scsidno from schedprd, resource "
							+ "where redistrict = stdistrict and scdistrict = redistrict "
							+ "and scschool = stschool and reyear = styear and scyear = styear "
							+ "and stsidno = scsidno and restaffnum = scstaffnum and resection = scsec "
							+ "and scsec in (" + StringUtil.formatCSV(checkSectionS) + ") ";

						if (classterm && !classtermS.isEmpty()){
                                                        if (classtermS.equals("2")) {
                                                                sql = sql + "and ((scgrdprd = '2' and (resemester3 is null or resemester3 <> 'Y')) OR (scgrdprd = '3' and resemester3 = 'Y')))";
                                                        } else {
                                                                sql = sql + "and scgrdprd = '" + classtermS + "') ";
                                                        }
                                                } else {
                                                        sql = sql + ") ";
                                                }
					}
                                }

                                if (checkLEP.equalsIgnoreCase("LEP Only")) {
                                        sql = sql + " AND stenglishprof = '02' ";
                                }

                                if (checkLEP.equalsIgnoreCase("Non LEP")) {
					sql = sql + " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
                                }

                                if(finalWgtCourseOnly) {
                                        sql = sql + "AND stsidno in " +
                                                "(select distinct scsidno from schedprd, courses " +
                                                "where codistrict = stdistrict and scdistrict = stdistrict " +
                                                "and scyear = styear and scschool = stschool " +
                                                "and (coschool = stschool or coschool = '700') and scsidno = stsidno " +
                                                "and sccor = cocorlocal and cofinalweight > 0 ) ";
                                }

				// also include students of remote sections
				if(showRemote) {
					sql = sql + " or ( ";
		                	if (asOfDate) {
                                        	if (!asOfDateS.equals(EMPTY)) {
                                                	sql = sql + "(stedate <= '" + asOfDateS + "' or stedate is null) and (stldate >= '" + asOfDateS + "' or stldate is null) and ";
                                        	} else {
                                            		sql = sql + "stldate is null and ";
                                        	}
                                	} else {
                                        	sql = sql + "stldate is null and ";
                                	}

			                sql = sql + "styear='" + yearS + "' and stsidno in (select distinct scsidno from schedprd," +
                        			   " resource where scyear=reyear and reyear='" + yearS + "' and scdistrict=redistrict and " +
			                           "redistrict='" + districtS + "' and scschool = reschool and" +
                        			   " revocdistrict='" + districtS + "' and revocschool in (" + StringUtil.formatCSV(schoolList) + ") " +
                        			   "and resection = scsec and resection in (select distinct resection from resource" +
			                           " where reyear='" + yearS + "' and redistrict='" + districtS + "' and reschool in (" +
						   StringUtil.formatCSV(schoolList) + ") and reisremote = true) ";

					// Add the filter for teachers and/or sections
					if (checkTea && !checkTeaS.isEmpty()) {
                        			sql = sql + " and restaffnum in (" + StringUtil.formatCSV(checkTeaS) + ") ";
                        			sql = sql + ((checkSectionS.isEmpty()) ? ""
                                			: "and resection in (" + StringUtil.formatCSV(checkSectionS) + ") ");
					}

					sql = sql + ") ";

					// Add filters to the query
                        		if (grade && !gradeList.equals(EMPTY))
                                		sql = sql +     " and stgrade in (" +
                                		gradeList + ") ";

                        		if (gender && !genderList.equals(EMPTY))
                                		sql = sql +     " and stgender in (" +
                                		genderList + ") ";

                        		if (lang && !langList.equals(EMPTY))
                                		sql = sql +     " and (stglanguage in (" +
                                		langList + ") or stflanguage in (" + langList + ") or stmlanguage in (" + langList + ")) ";

                        		if (ethnic && !ethnicList.equals(EMPTY))
                                		sql = sql +     " and stethnic in (" +
                                		ethnicList + ") ";

                        		if (homeroom && !homeroomList.equals(EMPTY))
                                		sql = sql +     " and sthomeroom in (" + homeroomList + ") ";

                        		if (counselor && !counselorList.equals(EMPTY))
                                		sql = sql +     " and stcounselor in (" + counselorList + ") ";

                        		if (team && !teamList.equals(EMPTY))
                                		sql = sql +     " and stteam in (" + teamList + ") ";

                        		if (advisor && !advisorList.equals(EMPTY))
                                		sql = sql +     " and stadvisor in (" + advisorList + ") ";

			        	if (ambus && !ambusList.equals(EMPTY))
                                		sql = sql + " and (stmorningbus in (" + ambusList + ") or stmorningstop in ("+
                                		ambusList + ")) ";

			        	if (pmbus && !pmbusList.equals(EMPTY))
                                		sql = sql + " and (steveningbus in (" + pmbusList + ") or steveningstop in (" +
                                		pmbusList + ")) ";

					if (checkLEP.equalsIgnoreCase("LEP Only")) {
                                        	sql = sql + " AND stenglishprof = '02' ";
                                	}

					if (checkLEP.equalsIgnoreCase("Non LEP")) {
						sql = sql + " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
					}

					if(finalWgtCourseOnly) {
                                		sql = sql + "AND stsidno in " +
                                			"(select distinct scsidno from schedprd, courses " +
                                			"where codistrict = stdistrict and scdistrict = stdistrict " +
                                			"and scyear = styear and scschool = stschool " +
                                			"and (coschool = stschool or coschool = '700') and scsidno = stsidno " +
                                			"and sccor = cocorlocal and cofinalweight > 0 ) ";
                                	}

					sql = sql + ") ";
        			}

        			if(military){
                        		sql = sql + "AND (stgmilitary = 'Y' OR stmmilitary = 'Y' OR stfmilitary = 'Y') ";
                		}

				// sort the query
                		if (orderBy) {
                    			if (!orderByS.equals(EMPTY))
                        			sql = sql + " order by " + orderByS + " ";
                		} else {
                    			sql = sql + " order by name ";
                		}

				Vector headerV = new Vector();
				headerV.add("sidno");
				headerV.add("name");
				headerV.add("school");
				headerV.add("stStudentRecord");
				headerV.add("spedexcept");
				pd.set_HEADER(headerV);

				if(addBlank) {
					try {
						pd.addRow(new Vector(Arrays.asList(new String[] {"", "", ""})));
					} catch (Exception e) {
						miscLogFile.logStackTrace(sa.getUserName(), _Class(),
							"Exception", e.getStackTrace());
					}
				}

				try {
					System.out.println("SetupValue.getStuList(): " + sql);
					ResultSet rs = dlink.executeQuery(sql, false);
					Date checkDate = new Date();
					// Init the isInCodeStore objects
                        		// If we have an asOfDate, use that for isInCodeStore
                        		// if not use Now
                        		if(!asOfDateS.equals(EMPTY)){
                                		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                                		try{
                                        		checkDate = dateFormat.parse(asOfDateS);
                                		}catch(Exception e){
                                        		dateFormat =  new SimpleDateFormat("yyyy-MM-dd");
                                        		checkDate = dateFormat.parse(asOfDateS);
                                		}
                        		}

					if(!specList.equals("''") && spec) {
						inSpec = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPEC", specList);
					}
					if(!clubList.equals("''") && club) {
						inClubs = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "CLUBS", clubList);
					}
					if(!sportList.equals("''") && sport) {
						inSports = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPORTS", sportList);
					}
					if(!progList.equals("''") && program) {
						inPrograms = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "PROGRAMS", progList);
					}
                                        if(!lunchList.equals("''") && !lunchList.equals("") && lunch) {
                                                inLunch = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "LUNCH", lunchList);
                                        }
					if (holdReportCard.equalsIgnoreCase("Hold Only") || holdReportCard.equalsIgnoreCase("Non Hold")) {
                                                inSpecHRC = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPEC", StringUtil.formatCSV("HRC"));
                                        }
					if(check504) {
						Date s504Date = new Date();
						if (!asOfDateS.equals(EMPTY)) {
                                                	SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                                                	try{
                                                        	s504Date = dateFormat.parse(asOfDateS);
                                                	}catch(Exception e){
                                                        	dateFormat =  new SimpleDateFormat("yyyy-MM-dd");
                                                        	s504Date = dateFormat.parse(asOfDateS);
							}
						}

						my504 = new is504(s504Date, dlink.getConnection(), districtS);
					}
					if(rs.last()) {
						rs.beforeFirst();
						while(rs.next()) {
							String sidno = StringUtil.scrub(rs.getString("stsidno"));
							String exceptionality = "";

							if(checkSped){
                                				if (checkSpedS.equals("exclude") & sped.isSpedStudent(sidno) ||
                                					checkSpedS.equals("only") & !sped.isSpedStudent(sidno)) {

                                        				continue;
                                				} else if (checkSped && sped.isSpedStudent(sidno)) {
									String except = sped.getSpedStudentExcept(sidno);

									exceptionality = findDescription(returnCode(except), Except, sa);

									if (exceptionality.equals(""))
										exceptionality = except;
								}
                        				}

							if ((!check504) || !((check504S.equals("exclude") & my504.is504(sidno)) || (check504S.equals("only") & !my504.is504(sidno)))) {
								if(!(program && !progList.equals(EMPTY) && !inPrograms.isInCodeStore(sidno))) {
                                                                        if (holdReportCard.equalsIgnoreCase("Hold Only") ? !inSpecHRC.isInCodeStore(sidno) : holdReportCard.equalsIgnoreCase("Non Hold") && inSpecHRC.isInCodeStore(sidno)){
										;
                                                                        } else {
                                                                                if(!(spec && !specList.equals(EMPTY) && !inSpec.isInCodeStore(sidno))) {
                                                                                        if(!(sport && !sportList.equals(EMPTY) && !inSports.isInCodeStore(sidno))) {
                                                                                                if(!(club && !clubList.equals(EMPTY) && !inClubs.isInCodeStore(sidno))) {
                                                                                                        if(!(lunch && !lunchList.equals(EMPTY) && !inLunch.isInCodeStore(sidno))) {

                                                                                                                Boolean use = true;
                                                                                                                // keep only students whose lunch code record belongs to their school
                                                                                                                if (lunch && !lunchList.equals(EMPTY)) {
                                                                                                                        if(inLunch.isInCodeStore(sidno)) {
                                                                                                                                PamsData codeRecs = inLunch.getRecords(sidno);

                                                                                                                                String stschool = StringUtil.scrub(rs.getString("stschool"));
                                                                                                                                try{
                                                                                                                                        use = false;
                                                                                                                                        if(codeRecs.first()){
                                                                                                                                                codeRecs.beforeFirst();
                                                                                                                                                while(codeRecs.next() && !use){
                                                                                                                                                        codeStoreRecord csr = ((codeStoreRecord)codeRecs.getObject("data"));

                                                                                                                                                        String csCode[] = csr.getCscode().split(",");
                                                                                                                                                        String csschool = csr.getCsschool();
                                                                                                                                                        if (stschool.equals(csschool)) {
                                                                                                                                                                for (int idx = 0; idx < csCode.length; idx++) {
                                                                                                                                                                        if (stschool.equals(csschool) && lunchList.contains(csCode[idx])) {
                                                                                                                                                                                use = true;
                                                                                                                                                                                break;
                                                                                                                                                                        }
                                                                                                                                                                }
                                                                                                                                                        }
                                                                                                                                                }
                                                                                                                                        }
                                                                                                                                }catch(Exception e){
                                                                                                                                        e.printStackTrace();
                                                                                                                                }
                                                                                                                        }
                                                                                                                }
                                                                                                                if(use){
                                                                                                                        Vector v = new Vector();

                                                                                                                        v.add(sidno);
                                                                                                                        v.add(rs.getString("name"));
                                                                                                                        v.add(rs.getString("stschool"));
                                                                                                                        v.add(new stStudentRecord(rs));
                                                                                                                        pd.addRow(v);
                                                                                                                }
                                                                                                        }
                                                                                                }
                                                                                        }
                                                                                }
                                                                        }
								}
							}
						}
					}
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), _Class(),
						"Exception", e.getStackTrace());
				}
				return pd;
			}
			else {
				System.out.println("No district");
				return null;
			}
		}
		else {
			System.out.println("No year");
			return null;
		}
	}

}

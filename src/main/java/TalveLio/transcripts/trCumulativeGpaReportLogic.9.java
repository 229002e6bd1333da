package TalveLio.transcripts;

import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.studentUtility;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class trCumulativeGpaReportLogic 
{
	/**
	 * Builds the student list from the filter parameters in "hm".
	 * Returns null when no year or no district is given.
	 */
	private static PamsData getStuList(PCLDataLink dlink, HashMap hm, secAdd sa) 
	{
		PamsData pd = new PamsData();
		isSped sped = null;
		is504 my504 = null;
		isInCodeStore inPrograms = null;
		isInCodeStore inSpec = null;
		isInCodeStore inClubs = null;
		isInCodeStore inSports = null;
		isInCodeStore inSpecHRC = null;
		secAdd mySA = sa;
		Boolean school = true;
		Boolean grade = true;
		Boolean gender = true;
		Boolean lang = true;
		Boolean ethnic = true;
		Boolean club = true;
		Boolean sport = true;
		Boolean spec = true;
		Boolean program = true;
		Boolean classperiod = true;
		Boolean classterm = true;
		Boolean homeroom = true;
		Boolean counselor = true;
		Boolean year = true;
		Boolean district = true;
		Boolean team = true;
		Boolean advisor = true;
		Boolean asOfDate = true;
		Boolean ambus = true;
		Boolean pmbus = true;
		Boolean orderBy = true;
		Boolean checkSped = true;
		Boolean check504 = true;
		Boolean checkTea = true;
		Boolean stlcode = true;
		Boolean.valueOf(true);
		Boolean showRemote = true;
		Boolean activeOnly = true;
		Boolean addBlank = true;
		Boolean finalWgtCourseOnly = false;
		Boolean sidnoOnly = false;
		Boolean zipcode = true;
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
		String classperiodS = "";
		String classtermS = "";
		String homeroomList = "";
		String counselorList = "";
		String EMPTY = "''";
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
		String zipCodeList = "";
		String country = "US";
		String userLang = "en";
		
		try 
		{
			yearS = hm.get("year").toString();
		} 
		catch (Exception e) 
		{
			year = false;
		}
		try 
		{
			districtS = hm.get("district").toString();
		} 
		catch (Exception e) 
		{
			district = false;
		}
		try 
		{
			teamList = StringUtil.formatCSV(hm.get("team").toString(), false);
		} 
		catch (Exception e) 
		{
			team = false;
		}
		try 
		{
			advisorList = StringUtil.formatCSV(hm.get("advisor").toString(), false);
		} 
		catch (Exception e) 
		{
			advisor = false;
		}
		try 
		{
			schoolList = hm.get("school").toString();
		} 
		catch (Exception e) 
		{
			school = false;
		}
		try 
		{
			gradeList = StringUtil.formatCSV(hm.get("grade").toString());
		} 
		catch (Exception e) 
		{
			grade = false;
		}
		try 
		{
			genderList = StringUtil.formatCSV(hm.get("gender").toString());
		} 
		catch (Exception e) 
		{
			gender = false;
		}
		try 
		{
			langList = StringUtil.formatCSV(hm.get("lang").toString());
		} 
		catch (Exception e) 
		{
			lang = false;
		}
		try 
		{
			ethnicList = StringUtil.formatCSV(hm.get("ethnic").toString());
		} 
		catch (Exception e) 
		{
			ethnic = false;
		}
		try 
		{
			clubList = StringUtil.formatCSV(hm.get("club").toString());
		} 
		catch (Exception e) 
		{
			club = false;
		}
		try 
		{
			sportList = StringUtil.formatCSV(hm.get("sport").toString());
		} 
		catch (Exception e) 
		{
			sport = false;
		}
		try 
		{
			specList = StringUtil.formatCSV(hm.get("spec").toString());
		} 
		catch (Exception e) 
		{
			spec = false;
		}
		try 
		{
			progList = StringUtil.formatCSV(hm.get("program").toString());
		} 
		catch (Exception e) 
		{
			program = false;
		}
		try 
		{
			classperiodS = hm.get("classperiod").toString();
		} 
		catch (Exception e) 
		{
			classperiod = false;
		}
		try 
		{
			classtermS = hm.get("classterm").toString();
		} 
		catch (Exception e) 
		{
			classterm = false;
		}
		try 
		{
			homeroomList = StringUtil.formatCSV(hm.get("homeroom").toString(), false);
		} 
		catch (Exception e) 
		{
			homeroom = false;
		}
		try 
		{
			counselorList = StringUtil.formatCSV(hm.get("counselor").toString(), false);
		} 
		catch (Exception e) 
		{
			counselor = false;
		}
		try 
		{
			asOfDateS = hm.get("asOfDate").toString();
		} 
		catch (Exception e) 
		{
			asOfDate = false;
		}
		try 
		{
			ambusList = StringUtil.formatCSV(hm.get("ambus").toString());
		} 
		catch (Exception e) 
		{
			ambus = false;
		}
		try 
		{
			pmbusList = StringUtil.formatCSV(hm.get("pmbus").toString());
		} 
		catch (Exception e) 
		{
			pmbus = false;
		}
		try 
		{
			orderByS = hm.get("orderBy").toString();
		} 
		catch (Exception e) 
		{
			orderBy = false;
		}
		try 
		{
			checkSpedS = hm.get("checkSped").toString();
			if (checkSpedS.equals("All")) 
			{
				checkSped = false;
			}
		} 
		catch (Exception e) 
		{
			checkSped = false;
		}
		try 
		{
			check504S = hm.get("check504").toString();
			if (check504S.equals("All")) 
			{
				check504 = false;
			}
		} 
		catch (Exception e) 
		{
			check504 = false;
		}
		try 
		{
			checkTeaS = hm.get("teacherid").toString();
		} 
		catch (Exception e) 
		{
			checkTea = false;
		}
		try 
		{
			checkSectionS = hm.get("sectionid").toString();
		} 
		catch (Exception e) 
		{
			checkSectionS = "";
		}
		try 
		{
			stlcode = Boolean.valueOf(hm.get("stlcode").toString());
		} 
		catch (Exception e) 
		{
			stlcode = false;
		}
		try 
		{
			if (hm.get("showRemote") != null) 
			{
				showRemote = (Boolean) hm.get("showRemote");
			} 
			else 
			{
				showRemote = false;
			}
		} 
		catch (Exception e) 
		{
			showRemote = false;
		}
		try 
		{
			activeOnly = (Boolean) hm.get("activeOnly");
			if (activeOnly == null) 
			{
				activeOnly = true;
			}
		} 
		catch (Exception e) 
		{
			activeOnly = true;
		}
		try 
		{
			sidnoOnly = (Boolean) hm.get("sidnoOnly");
			if (sidnoOnly == null) 
			{
				sidnoOnly = false;
			}
		} 
		catch (Exception e) 
		{
			sidnoOnly = false;
		}
		try 
		{
			addBlank = (Boolean) hm.get("addBlank");
			if (addBlank == null) 
			{
				addBlank = true;
			}
		} 
		catch (Exception e) 
		{
			addBlank = true;
		}
		try 
		{
			if (hm.get("hold") != null) 
			{
				holdReportCard = (String) hm.get("hold");
			} 
			else 
			{
				holdReportCard = "";
			}
		} 
		catch (Exception e) 
		{
			holdReportCard = "";
		}
		try 
		{
			if (hm.get("checkLEP") != null) 
			{
				checkLEP = (String) hm.get("checkLEP");
			} 
			else 
			{
				checkLEP = "";
			}
		} 
		catch (Exception e) 
		{
			checkLEP = "";
		}
		try 
		{
			if (hm.get("showFinalWgtCourses") != null) 
			{
				finalWgtCourseOnly = (Boolean) hm.get("showFinalWgtCourses");
			} 
			else 
			{
				finalWgtCourseOnly = false;
			}
		} 
		catch (Exception e) 
		{
			finalWgtCourseOnly = false;
		}
		try 
		{
			zipCodeList = StringUtil.formatCSV(hm.get("zipcode").toString(), false);
		} 
		catch (Exception e) 
		{
			zipcode = false;
		}
		try 
		{
			country = StringUtil.scrub((String) hm.get("country"));
		} 
		catch (Exception e) 
		{
		}
		try 
		{
			userLang = StringUtil.scrub((String) hm.get("userlang"));
		} 
		catch (Exception e) 
		{
		}
		try 
		{
			military = (Boolean) hm.get("military");
			if (military == null) 
			{
				military = false;
			}
		} 
		catch (Exception e) 
		{
			military = false;
		}
		
		// maps the requested class period onto the section's starting period for multi-period sections
		String classperiodQuery = new StringBuilder()
				.append("(select distinct reperiod from resource where redistrict = scdistrict and reschool = scschool and reyear = scyear and resection = scsec and reperiod = CASE WHEN (renumperiods IS NULL OR renumperiods = '') THEN '")
				.append(classperiodS).append("' ")
				.append("WHEN to_number(renumperiods,'99') > 1 THEN right('0'||(((100 + to_number('")
				.append(classperiodS).append("','99') - to_number(renumperiods,'99') + 1)) - 100)::text, 2) ")
				.append("ELSE '").append(classperiodS).append("' END)").toString();
		
		if (year) 
		{
			if (district) 
			{
				sql = orderBy.booleanValue() ? "SELECT DISTINCT ON (" + orderByS + ") " : "SELECT DISTINCT ON (name) ";
				sql = sql
						+ "btrim(stsidno) as stsidno, COALESCE(btrim(stlname),'')||' '||COALESCE(btrim(stfname),'')||' '||COALESCE((stmidname),'') as name, stschool, recnum, stssn, ststateid, stlname, stfname, stmidname, staliasfname, staliaslname, stbirthdate, ";
				sql = sql + (classperiod.booleanValue() && classterm.booleanValue() && !classperiodS.isEmpty()
						&& !classtermS.isEmpty() ? "sctea, " : "");
				sql = sql
						+ "stgrade, sthomeroom, stcounselor,stadvisor,stteam, stethnic, stgender, stdistrict, styear, recnum FROM stu0001";
				sql = sql + (classperiod.booleanValue() && classterm.booleanValue() && !classperiodS.isEmpty()
						&& !classtermS.isEmpty()
						? " LEFT OUTER JOIN schedprd on (scsidno = stsidno and scyear = styear and scdistrict = stdistrict and stschool = scschool and scclsprd = "
						+ classperiodQuery + " and scgrdprd = '" + classtermS + "') " : "");
				sql = sql + " WHERE ";
				sql = sql + "styear = '" + yearS + "' ";
				
				if (mySA.getDistrict().equals("900")) 
				{
					sql = sql + "AND (stschool in (" + StringUtil.formatCSV(schoolList) + ") AND stdistrict = '"
							+ districtS + "' ";
				} 
				else if (!mySA.getSchool().equals("700") && StringUtil.scrub(mySA.getSites()).isEmpty()) 
				{
					sql = sql + "AND (stschool = '" + mySA.getSchool() + "' AND stdistrict = '" + mySA.getDistrict()
							+ "' ";
				} 
				else 
				{
					sql = sql + "AND (stschool in (" + StringUtil.formatCSV(schoolList) + ") AND stdistrict = '"
							+ mySA.getDistrict() + "' ";
				}
				sql = sql + ") ";
				
				if (stlcode) 
				{
					sql = sql + " and (stlcode is null or btrim(stlcode) = '') ";
				}
				if (grade && !gradeList.equals(EMPTY)) 
				{
					sql = sql + " and stgrade in (" + gradeList + ") ";
				}
				if (gender && !genderList.equals(EMPTY)) 
				{
					sql = sql + " and stgender in (" + genderList + ") ";
				}
				if (lang && !langList.equals(EMPTY)) 
				{
					sql = sql + " and (stglanguage in (" + langList + ") or stflanguage in (" + langList
							+ ") or stmlanguage in (" + langList + ")) ";
				}
				if (ethnic && !ethnicList.equals(EMPTY)) 
				{
					sql = sql + " and stethnic in (" + ethnicList + ") ";
				}
				if (homeroom && !homeroomList.equals(EMPTY)) 
				{
					sql = sql + " and sthomeroom in (" + homeroomList + ") ";
				}
				if (counselor && !counselorList.equals(EMPTY)) 
				{
					sql = sql + " and stcounselor in (" + counselorList + ") ";
				}
				if (team && !teamList.equals(EMPTY)) 
				{
					sql = sql + " and stteam in (" + teamList + ") ";
				}
				if (advisor && !advisorList.equals(EMPTY)) 
				{
					sql = sql + " and stadvisor in (" + advisorList + ") ";
				}
				if (asOfDate) 
				{
					if (!asOfDateS.equals(EMPTY) && !asOfDateS.equals("")) 
					{
						sql = sql + " and (stedate <= '" + asOfDateS + "' or stedate is null) and (stldate >= '"
								+ asOfDateS + "' or stldate is null) ";
					} 
					else 
					{
						Date testDate = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String testDateS = sdf.format(testDate);
						sql = sql + " and (stedate <= '" + testDateS + "' or stedate is null) and (stldate >= '"
								+ testDateS + "' or stldate is null) ";
					}
				} 
				else if (asOfDateS.equals("")) 
				{
					asOfDateS = "''";
				}
				if (ambus && !ambusList.equals("''")) 
				{
					sql = sql + " and (stmorningbus in (" + ambusList + ") or stmorningstop in (" + ambusList + "))";
				}
				if (pmbus && !pmbusList.equals("''")) 
				{
					sql = sql + " and (steveningbus in (" + pmbusList + ") or steveningstop in (" + pmbusList + "))";
				}
				if (checkTea) 
				{
					if (!checkTeaS.isEmpty()) 
					{
						sql = sql
								+ " and stsidno in ( select distinct scsidno from schedprd, resource where redistrict = stdistrict and scdistrict = redistrict and scschool = stschool and reyear = styear and scyear = styear and stsidno = scsidno and restaffnum = scstaffnum and scstaffnum in ("
								+ StringUtil.formatCSV(checkTeaS) + ") ";
						sql = sql + (checkSectionS.isEmpty() ? ""
								: "and resection = scsec and scsec in (" + StringUtil.formatCSV(checkSectionS) + ") ");
						if (!classtermS.isEmpty()) 
						{
							if (classtermS.equals("2")) 
							{
								sql = sql
										+ "and ((scgrdprd = '2' and (resemester3 is null or resemester3 <> 'Y')) OR (scgrdprd = '3' and resemester3 = 'Y')))";
							} 
							else 
							{
								sql = sql + "and scgrdprd = '" + classtermS + "') ";
							}
						} 
						else 
						{
							sql = sql + ") ";
						}
					} 
					else if (!checkSectionS.isEmpty()) 
					{
						sql = sql
								+ " and stsidno in ( select distinct scsidno from schedprd, resource where redistrict = stdistrict and scdistrict = redistrict and scschool = stschool and reyear = styear and scyear = styear and stsidno = scsidno and restaffnum = scstaffnum ";
						sql = sql + (checkSectionS.isEmpty() ? ""
								: "and resection = scsec and scsec in (" + StringUtil.formatCSV(checkSectionS) + ") ");
						if (!classtermS.isEmpty()) 
						{
							if (classtermS.equals("2")) 
							{
								sql = sql
										+ "and ((scgrdprd = '2' and (resemester3 is null or resemester3 <> 'Y')) OR (scgrdprd = '3' and resemester3 = 'Y')))";
							} 
							else 
							{
								sql = sql + "and scgrdprd = '" + classtermS + "') ";
							}
						} 
						else 
						{
							sql = sql + ") ";
						}
					}
				}
				if (checkLEP.equalsIgnoreCase("LEP Only")) 
				{
					sql = sql + " AND stenglishprof = '02' ";
				}
				if (checkLEP.equalsIgnoreCase("Non LEP")) 
				{
					sql = sql + " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
				}
				if (zipcode && !zipCodeList.equals(EMPTY)) 
				{
					sql = sql + " and stzip in (" + zipCodeList + ") ";
				}
				if (finalWgtCourseOnly) 
				{
					sql = sql
							+ "AND stsidno in (select distinct scsidno from schedprd, courses where codistrict = stdistrict and scdistrict = stdistrict and scyear = styear and scschool = stschool and (coschool = stschool or coschool = '700') and scsidno = stsidno and sccor = cocorlocal and cofinalweight > 0 ) ";
				}
				
				// also include students scheduled into remote sections of the selected schools
				if (showRemote) 
				{
					sql = sql + " or ( ";
					if (asOfDate) 
					{
						if (!asOfDateS.equals(EMPTY)) 
						{
							sql = sql + "(stedate <= '" + asOfDateS + "' or stedate is null) and (stldate >= '"
									+ asOfDateS + "' or stldate is null) and ";
						} 
						else 
						{
							sql = sql + "stldate is null and ";
						}
					} 
					else 
					{
						sql = sql + "stldate is null and ";
					}
					sql = new StringBuilder().append(sql).append("styear='").append(yearS)
							.append("' and stsidno in (select distinct scsidno from schedprd,")
							.append(" resource where scyear=reyear and reyear='").append(yearS)
							.append("' and scdistrict=redistrict and redistrict='").append(districtS)
							.append("' and scschool = reschool and").append(" revocdistrict='").append(districtS)
							.append("' and revocschool in (").append(StringUtil.formatCSV(schoolList))
							.append(") and resection = scsec and resection in (select distinct resection from resource")
							.append(" where reyear='").append(yearS).append("' and redistrict='").append(districtS)
							.append("' and reschool in (").append(StringUtil.formatCSV(schoolList))
							.append(") and reisremote = true) ").toString();
					if (checkTea && !checkTeaS.isEmpty()) 
					{
						sql = sql + " and restaffnum in (" + StringUtil.formatCSV(checkTeaS) + ") ";
						sql = sql + (checkSectionS.isEmpty() ? ""
								: "and resection in (" + StringUtil.formatCSV(checkSectionS) + ") ");
					}
					sql = sql + ") ";
					if (grade && !gradeList.equals(EMPTY)) 
					{
						sql = sql + " and stgrade in (" + gradeList + ") ";
					}
					if (gender && !genderList.equals(EMPTY)) 
					{
						sql = sql + " and stgender in (" + genderList + ") ";
					}
					if (lang && !langList.equals(EMPTY)) 
					{
						sql = sql + " and (stglanguage in (" + langList + ") or stflanguage in (" + langList
								+ ") or stmlanguage in (" + langList + ")) ";
					}
					if (ethnic && !ethnicList.equals(EMPTY)) 
					{
						sql = sql + " and stethnic in (" + ethnicList + ") ";
					}
					if (homeroom && !homeroomList.equals(EMPTY)) 
					{
						sql = sql + " and sthomeroom in (" + homeroomList + ") ";
					}
					if (counselor && !counselorList.equals(EMPTY)) 
					{
						sql = sql + " and stcounselor in (" + counselorList + ") ";
					}
					if (team && !teamList.equals(EMPTY)) 
					{
						sql = sql + " and stteam in (" + teamList + ") ";
					}
					if (advisor && !advisorList.equals(EMPTY)) 
					{
						sql = sql + " and stadvisor in (" + advisorList + ") ";
					}
					if (ambus && !ambusList.equals(EMPTY)) 
					{
						sql = sql + " and (stmorningbus in (" + ambusList + ") or stmorningstop in (" + ambusList + ")) ";
					}
					if (pmbus && !pmbusList.equals(EMPTY)) 
					{
						sql = sql + " and (steveningbus in (" + pmbusList + ") or steveningstop in (" + pmbusList + ")) ";
					}
					if (checkLEP.equalsIgnoreCase("LEP Only")) 
					{
						sql = sql + " AND stenglishprof = '02' ";
					}
					if (checkLEP.equalsIgnoreCase("Non LEP")) 
					{
						sql = sql + " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
					}
					if (zipcode && !zipCodeList.equals(EMPTY)) 
					{
						sql = sql + " and stzip in (" + zipCodeList + ") ";
					}
					if (finalWgtCourseOnly) 
					{
						sql = sql
								+ "AND stsidno in (select distinct scsidno from schedprd, courses where codistrict = stdistrict and scdistrict = stdistrict and scyear = styear and scschool = stschool and (coschool = stschool or coschool = '700') and scsidno = stsidno and sccor = cocorlocal and cofinalweight > 0 ) ";
					}
					sql = sql + ") ";
				}
				if (military) 
				{
					sql = sql + "AND (stgmilitary = 'Y' OR stmmilitary = 'Y' OR stfmilitary = 'Y') ";
				}
				if (orderBy) 
				{
					if (!orderByS.equals(EMPTY)) 
					{
						sql = sql + " order by " + orderByS + " ";
					}
				} 
				else 
				{
					sql = sql + " order by name ";
				}
				
				Vector headerV = new Vector<>();
				if (sidnoOnly) 
				{
					headerV.add("sidno");
				} 
				else 
				{
					headerV.add("sidno");
					headerV.add("name");
					headerV.add("school");
					headerV.add("studentRecord");
				}
				pd.set_HEADER(headerV);
				
				if (addBlank) 
				{
					try 
					{
						pd.addRow(new Vector(Arrays.asList(sidnoOnly.booleanValue() ? new String[]{""}
								: new String[]{"", "", ""})));
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				
				try 
				{
					if (debug()) 
					{
						miscLogFile.log(sa.getUserName(), _Class(), "getStuList(): " + sql);
					}
					ResultSet rs = dlink.executeQuery(sql, false);
					Date checkDate = new Date();
					if (asOfDateS.equals("")) 
					{
						Date testDate = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
						String testDateS = sdf.format(testDate);
						asOfDateS = testDateS;
					}
					if (!asOfDateS.equals(EMPTY)) 
					{
						SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
						try 
						{
							checkDate = dateFormat.parse(asOfDateS);
						} 
						catch (Exception e) 
						{
							dateFormat = new SimpleDateFormat("yyyy-MM-dd");
							checkDate = dateFormat.parse(asOfDateS);
						}
					}
					if (!specList.equals("''") && spec) 
					{
						inSpec = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPEC", specList);
					}
					if (!clubList.equals("''") && club) 
					{
						inClubs = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "CLUBS", clubList);
					}
					if (!sportList.equals("''") && sport) 
					{
						inSports = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPORTS", sportList);
					}
					if (!progList.equals("''") && program) 
					{
						inPrograms = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "PROGRAMS",
								progList);
					}
					if (holdReportCard.equalsIgnoreCase("Hold Only") || holdReportCard.equalsIgnoreCase("Non Hold")) 
					{
						inSpecHRC = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPEC",
								StringUtil.formatCSV("HRC"));
					}
					if (checkSped) 
					{
						Date spedDate = new Date();
						if (!asOfDateS.equals(EMPTY)) 
						{
							SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
							try 
							{
								spedDate = dateFormat.parse(asOfDateS);
							} 
							catch (Exception e) 
							{
								dateFormat = new SimpleDateFormat("yyyy-MM-dd");
								spedDate = dateFormat.parse(asOfDateS);
							}
						}
						sped = new isSped(spedDate, districtS, dlink.getConnection());
					}
					if (check504) 
					{
						Date s504Date = new Date();
						if (!asOfDateS.equals(EMPTY)) 
						{
							SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
							try 
							{
								s504Date = dateFormat.parse(asOfDateS);
							} 
							catch (Exception e) 
							{
								dateFormat = new SimpleDateFormat("yyyy-MM-dd");
								s504Date = dateFormat.parse(asOfDateS);
							}
						}
						my504 = new is504(s504Date, dlink.getConnection(), districtS);
					}
					if (rs.last()) 
					{
						rs.beforeFirst();
						while (rs.next()) 
						{
							String sidno = StringUtil.scrub(rs.getString("stsidno"));
							// skip students that fail any of the program, sped, 504, hold or code store filters
							if (checkSped && (checkSpedS.equals("exclude") & sped.isSpedStudent(sidno)
									|| checkSpedS.equals("only") & !sped.isSpedStudent(sidno)) || check504
									&& (check504S.equals("exclude") & my504.is504(sidno)
									|| check504S.equals("only") & !my504.is504(sidno))
									|| program && !progList.equals(EMPTY) && !inPrograms.isInCodeStore(sidno)
									|| (holdReportCard.equalsIgnoreCase("Hold Only") ? !inSpecHRC.isInCodeStore(sidno)
									: holdReportCard.equalsIgnoreCase("Non Hold") && inSpecHRC.isInCodeStore(sidno))
									|| spec && !specList.equals(EMPTY) && !inSpec.isInCodeStore(sidno)
									|| sport && !sportList.equals(EMPTY) && !inSports.isInCodeStore(sidno)
									|| club && !clubList.equals(EMPTY) && !inClubs.isInCodeStore(sidno)) 
							{
								continue;
							}
							Vector v = new Vector<>();
							if (sidnoOnly) 
							{
								if (pd.getRowCount() > 0) 
								{
									v.add("," + sidno);
								} 
								else 
								{
									v.add(sidno);
								}
							} 
							else 
							{
								v.add(sidno);
								if (country.equalsIgnoreCase("TH")) 
								{
									String fname = StringUtil.scrub(rs.getString("stfname"));
									String lname = StringUtil.scrub(rs.getString("stlname"));
									String aFName = StringUtil.scrub(rs.getString("staliasfname"));
									String aLName = StringUtil.scrub(rs.getString("staliaslname"));
									String fullName = fname + " " + lname;
									if (userLang.equalsIgnoreCase("TH") && !aFName.equals("") && !aLName.equals("")) 
									{
										fullName = aFName + " " + aLName;
									}
									v.add(fullName);
								} 
								else 
								{
									v.add(rs.getString("name"));
								}
								v.add(rs.getString("stschool"));
								v.add(getStudentRecord(sa, rs));
							}
							pd.addRow(v);
						}
					}
				} 
				catch (Exception e) 
				{
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
				}
				if (country.equalsIgnoreCase("TH")) 
				{
					pd.sortData(1);
				}
				return pd;
			}
			miscLogFile.log(sa.getUserName(), _Class(), "No district");
			return null;
		}
		miscLogFile.log(sa.getUserName(), _Class(), "No year");
		return null;
	}
	
	
	
	/**
	 *  Builds a studentRecord from the current row of the result set, with the student's
	 *  age added as the "stage" column.
	 */
	private static studentRecord getStudentRecord(secAdd sa, ResultSet rs)
	{
		PamsData pd = new PamsData();
		
		try{
			Vector rowV = new Vector(1, 1);
			Vector headerV = new Vector(1, 1);
			int col = 0;
			
			// add all columns of the current row
			for(col = 1; col <= rs.getMetaData().getColumnCount(); col++)
			{
				headerV.addElement(rs.getMetaData().getColumnName(col));
				rowV.addElement(rs.getString(col));
			}
			Date bdate = rs.getDate("stbirthdate");
			// create new agecalc object
			headerV.addElement("stage");
			PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
			rowV.addElement(Integer.toString(ageCalc.getAge()));
			
			pd.set_HEADER(headerV);
			pd.addRow(rowV);
			pd.first();
		}
		catch(Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());

		}
		
		studentUtility su = new studentUtility();
		su.setPamsData(pd);
		
		return(su.getStudentRecord());
	}
	
	
	/**
	 * returns "object" if it is not null or "subObject" if "object" is null
	 */
	private static String formatData(Object object, Object subObject)
	{
		String value = "";

		// if the object is null then attempt to substitute the subObject
		// else use the eventual empty string ""
		if(object != null)
		{
			value = object.toString().trim();
		}
		else
			if(subObject != null)
			{
				value = subObject.toString().trim();
			}
		// sanitize the string
		value = StringUtil.scrub(value);
			
		return(value);
	}
	
	
	/**
	 * logs every key and value of the map
	 */
	private static void debugMap(HashMap map, secAdd sa)
	{
		Set keySet = map.keySet();
		Iterator iterator = keySet.iterator();
		
		miscLogFile.log(sa.getUserName(), _Class(), "debugMap() begin");
		while(iterator.hasNext() == true)
		{
			String nextKey = iterator.next().toString();
			Object nextValue = map.get(nextKey);
			
			miscLogFile.log(sa.getUserName(), _Class(), nextKey + " = " + nextValue);
		}
		miscLogFile.log(sa.getUserName(), _Class(), "debugMap() end");
	}
	
	
	private static String _Class()
	{
		return("trCumulativeGpaReportLogic");
	}
}

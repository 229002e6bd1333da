package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class grCustomTestScoreEditorLogic {

    public static PamsData getStuList(PCLDataLink dlink, HashMap hm, secAdd sa) {

        PamsData pd = new PamsData();

        //Local variables
        String yearS = "";
        String districtS = "";
        String schoolList = "";
        String gradeList = "";
        String genderList = "";
        String langList = "";
        String ethnicList = "";
        String teamList = "";
        String advisorList = "";
        String sql = "";
        String clubList = "";
        String specList = "";
        String sportList = "";
        String progList = "";
        String classtermS = "", classperiodS = "";
        String checkTeaS = "";
        String checkSectionS = "";
        String orderByS = "";
        String EMPTY = "''";
        String asOfDateS = "''";
        String homeroomList = "";
        String counselorList = "";
        String checkSpedS = "";
        String check504S = "";
        String ambusList = "";
        String pmbusList = "";

        Boolean year = true;
        Boolean district = true;
        Boolean school = true;
        Boolean grade = true;
        Boolean gender = true;
        Boolean lang = true;
        Boolean ethnic = true;
        Boolean team = true;
        Boolean advisor = true;
        Boolean club = true;
        Boolean sport = true;
        Boolean spec = true;
        Boolean program = true;
        Boolean classperiod = true;
        Boolean classterm = true;
        Boolean homeroom = true;
        Boolean counselor = true;
        Boolean asOfDate = true;
        Boolean ambus = true;
        Boolean pmbus = true;
        Boolean orderBy = true;
        Boolean checkTea = true;
        Boolean showRemoteStudents = true;
        Boolean activeOnly = true;
        Boolean checkSped = true;
        Boolean check504 = true;
        Boolean zipcode = true;
        Boolean finalWgtCourseOnly = false;
        Boolean getStlCode = true;
        Boolean addBlank = true;
        Boolean sidnoOnly = false;
        Boolean military = false;
        String checkLEP = "";
        String zipcodeList = "";
        String country = "US";
        String userLang = "en";
        String holdReportCard = "";
        isInCodeStore inSpec = null;
        isInCodeStore inSpecHRC = null;
        isInCodeStore inPrograms = null;

        isInCodeStore inClubs = null;
        isInCodeStore inSports = null;
        isSped sped = null;
        is504 my504 = null;

        secAdd mySA = sa;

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
        } catch (Exception e) {
            school = false;
        }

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
            classperiodS = hm.get("classperiod").toString();
        } catch (Exception e) {
            classperiod = false;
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
            if (checkSpedS.equals("All")) {
                checkSped = false;
            }
        } catch (Exception e) {
            checkSped = false;
        }

        //Tag 504 student
        try {
            check504S = hm.get("check504").toString();
            if (check504S.equals("All")) {
                check504 = false;
            }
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
            getStlCode = Boolean.valueOf(hm.get("stlcode").toString());
        } catch (Exception e) {
            getStlCode = false;
        }

        try {
            final Object tmpshowRemote = hm.get("showRemote");
            if (tmpshowRemote != null) {
                showRemoteStudents = (Boolean) hm.get("showRemote");
            } else {
                showRemoteStudents = false;
            }
        } catch (Exception e) {
            showRemoteStudents = false;
        }

        try {
            activeOnly = (Boolean) hm.get("activeOnly");
            if (activeOnly == null) {
                activeOnly = true;
            }
        } catch (Exception e) {
            activeOnly = true;
        }

        try {
            sidnoOnly = (Boolean) hm.get("sidnoOnly");
            if (sidnoOnly == null) {
                sidnoOnly = false;
            }
        } catch (Exception e) {
            sidnoOnly = false;
        }

        try {
            addBlank = (Boolean) hm.get("addBlank");
            if (addBlank == null) {
                addBlank = true;
            }
        } catch (Exception e) {
            addBlank = true;
        }

        try {
            final Object tmpholdReportCard = hm.get("hold");
            if (tmpholdReportCard != null) {
                holdReportCard = (String) hm.get("hold");
            } else {
                holdReportCard = "";
            }
        } catch (Exception e) {
            holdReportCard = "";
        }

        try {
            final Object tmpCheckLEP = hm.get("checkLEP");
            if (tmpCheckLEP != null) {
                checkLEP = (String) hm.get("checkLEP");
            } else {
                checkLEP = "";
            }
        } catch (Exception e) {
            checkLEP = "";
        }

        try {
            final Object tmpFinalWgtCourseOnlyCheck = hm.get("showFinalWgtCourses");
            if (tmpFinalWgtCourseOnlyCheck != null) {
                finalWgtCourseOnly = (Boolean) hm.get("showFinalWgtCourses");
            } else {
                finalWgtCourseOnly = false;
            }
        } catch (Exception e) {
            finalWgtCourseOnly = false;
        }

        try {
            zipcodeList = StringUtil.formatCSV(hm.get("zipcode").toString(), false);
        } catch (Exception e) {
            zipcode = false;
        }

        try {
            country = StringUtil.scrub((String) hm.get("country"));
        } catch (Exception e) {
        }

        try {
            userLang = StringUtil.scrub((String) hm.get("userlang"));
        } catch (Exception e) {
        }

        try {
            military = (Boolean) hm.get("military");
            if (military == null) {
                military = false;
            }
        } catch (Exception e) {
            military = false;
        }

        String classperiodQuery = "(select distinct reperiod from resource where redistrict = scdistrict and reschool = scschool and reyear = scyear and resection = scsec and reperiod = CASE WHEN (renumperiods IS NULL OR renumperiods = '') THEN '"+classperiodS+"' "
						+"WHEN to_number(renumperiods,'99') > 1 THEN right('0'||(((100 + to_number('"+classperiodS+"','99') - to_number(renumperiods,'99') + 1)) - 100)::text, 2) "
						+"ELSE '"+classperiodS+"' END)";

        if (year) {
            if (district) {

                if (orderBy) {
                    sql = "SELECT DISTINCT ON (" + orderByS + ") ";
                } else {
                    sql = "SELECT DISTINCT ON (name) ";
                }

                sql = sql + "btrim(stsidno) as stsidno, COALESCE(btrim(stlname),'')||' '||COALESCE(btrim(stfname),'')||' '||COALESCE((stmidname),'') as name, stschool, recnum, stssn, ststateid, stlname, stfname, stmidname, staliasfname, staliaslname, stbirthdate, ";

                //With a class period and term given, pull the teacher from the schedprd table
                sql = sql + ((classperiod && classterm && !classperiodS.isEmpty() && !classtermS.isEmpty() ? "sctea, " : ""));
                sql = sql + "stgrade, sthomeroom, stcounselor,stadvisor,stteam FROM stu0001";

                sql = sql + ((classperiod && classterm && !classperiodS.isEmpty() && !classtermS.isEmpty() ? " LEFT OUTER JOIN schedprd on "
                        + "(scsidno = stsidno and scyear = styear and scdistrict = stdistrict and stschool = scschool and scclsprd = "+classperiodQuery
                        + " and scgrdprd = '" + classtermS + "') " : ""));
                sql = sql + " WHERE ";
                sql = sql + "styear = '" + yearS + "' ";
                if (mySA.getDistrict().equals("900")) {
                    sql = sql + "AND (stschool in (" + StringUtil.formatCSV(schoolList)
                            + ") AND stdistrict = '" + districtS + "' ";
                } else {
                    if (!(mySA.getSchool().equals("700") || !StringUtil.scrub(mySA.getSites()).isEmpty())) {
                        sql = sql + "AND (stschool = '" + mySA.getSchool() + "' AND stdistrict = '" + mySA.getDistrict() + "' ";
                    } else {
                        sql = sql + "AND (stschool in (" + StringUtil.formatCSV(schoolList)
                                + ") AND stdistrict = '" + mySA.getDistrict() + "' ";
                    }

                }

                sql = sql + ") ";

                if (getStlCode) {
                    sql = sql + " and (stlcode is null or btrim(stlcode) = '') ";
                }

                if (grade & !gradeList.equals(EMPTY)) {
                    sql = sql + " and stgrade in (" + gradeList + ") ";
                }

                if (gender & !genderList.equals(EMPTY)) {
                    sql = sql + " and stgender in (" + genderList + ") ";
                }

                if (lang & !langList.equals(EMPTY)) {
                    sql = sql + " and (stglanguage in (" + langList + ") or stflanguage in (" + langList + ") or stmlanguage in (" + langList + ")) ";
                }

                if (ethnic & !ethnicList.equals(EMPTY)) {
                    sql = sql + " and stethnic in (" + ethnicList + ") ";
                }

                if (homeroom) {
                    if (!homeroomList.equals(EMPTY)) {
                        sql = sql + " and sthomeroom in (" + homeroomList + ") ";
                    }
                }

                if (counselor) {
                    if (!counselorList.equals(EMPTY)) {
                        sql = sql + " and stcounselor in (" + counselorList + ") ";
                    }
                }

                if (team) {
                    if (!teamList.equals(EMPTY)) {
                        sql = sql + " and stteam in (" + teamList + ") ";
                    }
                }

                if (advisor) {
                    if (!advisorList.equals(EMPTY)) {
                        sql = sql + " and stadvisor in (" + advisorList + ") ";
                    }
                }

                if (asOfDate) {
                    if ((!asOfDateS.equals(EMPTY)) && (!asOfDateS.equals(""))) {
                        sql = sql + " and (stedate <= '" + asOfDateS + "' or stedate is null) and (stldate >= '" + asOfDateS + "' or stldate is null) ";
                    } else {
                        //let's just make the asOfDate the date now
                        java.util.Date testDate = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String testDateS = sdf.format(testDate);

                        sql = sql + " and (stedate <= '" + testDateS + "' or stedate is null) and (stldate >= '" + testDateS + "' or stldate is null) ";
                    }
                } else {
                    if (asOfDateS.equals("")) {
                        asOfDateS = EMPTY;
                    }
                }

                if (ambus & !ambusList.equals(EMPTY)) {
                    sql = sql + " and (stmorningbus in (" + ambusList + ") or stmorningstop in (" + ambusList + "))";
                }

                if (pmbus & !pmbusList.equals(EMPTY)) {
                    sql = sql + " and (steveningbus in (" + pmbusList + ") or steveningstop in (" + pmbusList + "))";
                }

                if (checkTea) {
                    if (!checkTeaS.isEmpty()) {
                        sql = sql + " and stsidno in ( select distinct scsidno from schedprd, resource"
                                + " where redistrict = stdistrict and scdistrict = redistrict and scschool = stschool and reyear = styear and scyear = styear and stsidno = scsidno and restaffnum = scstaffnum and scstaffnum in (" + StringUtil.formatCSV(checkTeaS) + ") ";
                        sql = sql + (checkSectionS.isEmpty() ? "" : "and resection = scsec and scsec in (" + StringUtil.formatCSV(checkSectionS)+") ");
                        if (!classtermS.isEmpty()) {
                            if(classtermS.equals("2")){
                                sql = sql + "and ((scgrdprd = '2' and (resemester3 is null or resemester3 <> 'Y')) OR (scgrdprd = '3' and resemester3 = 'Y')))";
                            } else{
                                sql = sql + "and scgrdprd = '" + classtermS + "') ";
                            }
                        } else {
                            sql = sql + ") ";
                        }
                    } else {
                        if (!checkSectionS.isEmpty()) {
                            sql = sql + " and stsidno in ( select distinct scsidno from schedprd, resource"
                                    + " where redistrict = stdistrict and scdistrict = redistrict and scschool = stschool and reyear = styear and scyear = styear and stsidno = scsidno and restaffnum = scstaffnum ";
                            sql = sql + (checkSectionS.isEmpty() ? "" : "and resection = scsec and scsec in (" + StringUtil.formatCSV(checkSectionS)+") ");
                            if (!classtermS.isEmpty()) {
                                if(classtermS.equals("2")){
                                    sql = sql + "and ((scgrdprd = '2' and (resemester3 is null or resemester3 <> 'Y')) OR (scgrdprd = '3' and resemester3 = 'Y')))";
                                } else{
                                    sql = sql + "and scgrdprd = '" + classtermS + "') ";
                                }
                            } else {
                                sql = sql + ") ";
                            }
                        }
                    }

                }

                if (checkLEP.equalsIgnoreCase("LEP Only")) {
                    sql = sql + " AND stenglishprof = '02' ";
                }

                if (checkLEP.equalsIgnoreCase("Non LEP")) {
                    sql = sql + " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
                }

                if (zipcode & !zipcodeList.equals(EMPTY)) {
                    sql = sql + " and stzip in (" + zipcodeList + ") ";
                }

                if (finalWgtCourseOnly) {
                    sql = sql + "AND stsidno in (select distinct scsidno from schedprd, courses where codistrict = stdistrict and scdistrict = stdistrict and scyear = styear and scschool = stschool and "
                            + "(coschool = stschool or coschool = '700') and scsidno = stsidno and sccor = cocorlocal and cofinalweight > 0 ) ";

                }
                
                //We need to basically build the select statement again to retrieve the students that are in the remote section...
                if (showRemoteStudents) {
                    sql = sql + " or ( ";
                    
                    //if there's an asOfDate, use it, otherwise just check the student that withdraw date is not filled
                    if(asOfDate){
                        if (!asOfDateS.equals(EMPTY)) {
                            sql = sql + "(stedate <= '" + asOfDateS + "' or stedate is null) and (stldate >= '" + asOfDateS + "' or stldate is null) and ";
                        } else {
                            sql = sql + "stldate is null and ";
                        }
                    } else{
                        sql = sql + "stldate is null and ";                       
                    }
                                      
                    //do a subselect to grab only the students in the remote section in order to user the same filters
                    //that are selected for the other students
                    sql = sql +
                            "styear='" + yearS + "' and stsidno in (select distinct scsidno from schedprd," 
                            + " resource where scyear=reyear and reyear='" + yearS + "' and scdistrict=redistrict and redistrict='" + districtS + "' and scschool = reschool and"
                            + " revocdistrict='" + districtS + "' and revocschool in (" + StringUtil.formatCSV(schoolList) 
                            + ") and resection = scsec and resection in (select distinct resection from resource"
                            + " where reyear='" + yearS + "' and redistrict='" + districtS + "' and reschool in (" + StringUtil.formatCSV(schoolList) + ") and reisremote = true) ";

                    if (checkTea & !checkTeaS.isEmpty()) {
                        sql = sql + " and restaffnum in (" + StringUtil.formatCSV(checkTeaS) + ") ";
                        sql = sql + (checkSectionS.isEmpty() ? "" : "and resection in (" + StringUtil.formatCSV(checkSectionS)+") ");
                    }

                    sql = sql + ") ";

                    if (grade & !gradeList.equals(EMPTY)) {
                        sql = sql + " and stgrade in (" + gradeList + ") ";
                    }

                    if (gender & !genderList.equals(EMPTY)) {
                        sql = sql + " and stgender in (" + genderList + ") ";
                    }

                    if (lang & !langList.equals(EMPTY)) {
                        sql = sql + " and (stglanguage in (" + langList + ") or stflanguage in (" + langList + ") or stmlanguage in (" + langList + ")) ";
                    }

                    if (ethnic & !ethnicList.equals(EMPTY)) {
                        sql = sql + " and stethnic in (" + ethnicList + ") ";
                    }

                    if (homeroom) {
                        if (!homeroomList.equals(EMPTY)) {
                            sql = sql + " and sthomeroom in (" + homeroomList + ") ";
                        }
                    }

                    if (counselor) {
                        if (!counselorList.equals(EMPTY)) {
                            sql = sql + " and stcounselor in (" + counselorList + ") ";
                        }
                    }

                    if (team) {
                        if (!teamList.equals(EMPTY)) {
                            sql = sql + " and stteam in (" + teamList + ") ";
                        }
                    }

                    if (advisor) {
                        if (!advisorList.equals(EMPTY)) {
                            sql = sql + " and stadvisor in (" + advisorList + ") ";
                        }
                    }

                    if (ambus) {
                        if (!ambusList.equals(EMPTY)) {
                            sql = sql + " and (stmorningbus in (" + ambusList + ") or stmorningstop in (" + ambusList + ")) ";
                        }
                    }

                    if (pmbus) {
                        if (!pmbusList.equals(EMPTY)) {
                            sql = sql + " and (steveningbus in (" + pmbusList + ") or steveningstop in (" + pmbusList + ")) ";
                        }
                    }

                    if (checkLEP.equalsIgnoreCase("LEP Only")) {
                        sql = sql + " AND stenglishprof = '02' ";
                    }

                    if (checkLEP.equalsIgnoreCase("Non LEP")) {
                        sql = sql + " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
                    }

                    if (zipcode & !zipcodeList.equals(EMPTY)) {
                        sql = sql + " and stzip in (" + zipcodeList + ") ";
                    }

                    if (finalWgtCourseOnly) {
                        sql = sql + "AND stsidno in (select distinct scsidno from schedprd, courses where codistrict = stdistrict and scdistrict = stdistrict and scyear = styear and scschool = stschool and "
                                + "(coschool = stschool or coschool = '700') and scsidno = stsidno and sccor = cocorlocal and cofinalweight > 0 ) ";

                    }

                    sql = sql + ") ";
                }

                if (military) {
                    sql = sql + "AND (stgmilitary = 'Y' OR stmmilitary = 'Y' OR stfmilitary = 'Y') ";
                }

                if (orderBy) {
                    if (!orderByS.equals(EMPTY)) {
                        sql = sql + " order by " + orderByS + " ";
                    }
                } else {
                    sql = sql + " order by name ";
                }
                Vector headerV = new Vector();

                if (sidnoOnly) {
                    headerV.add("sidno");
                } else {
                    headerV.add("sidno");
                    headerV.add("name");
                    headerV.add("school");
                    headerV.add("studentRecord");
                }

                pd.set_HEADER(headerV);

                if (addBlank) {
                    try {
                        if (sidnoOnly) {
                            pd.addRow(new Vector(Arrays.asList("")));
                        } else {
                            pd.addRow(new Vector(Arrays.asList("", "", "")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    if (debug()) {
                        miscLogFile.log(sa.getUserName(), _Class(), "getStuList(): " + sql);
                    }
                    ResultSet rs = dlink.executeQuery(sql, false);

                    //date used to check membership in the code stores
                    java.util.Date checkDate = new Date();

                    //If asOfDateS is "", make sure that it's set to today
                    if (asOfDateS.equals("")) {
                        java.util.Date testDate = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                        String testDateS = sdf.format(testDate);
                        asOfDateS = testDateS;
                    }

                    if (!asOfDateS.equals(EMPTY)) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                        try {
                            checkDate = dateFormat.parse(asOfDateS);
                        } catch (Exception e) {
                            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            checkDate = dateFormat.parse(asOfDateS);
                        }
                    }

                    if (!specList.equals("''") & spec) {
                        inSpec = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPEC", specList);
                    }

                    if (!clubList.equals("''") & club) {
                        inClubs = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "CLUBS", clubList);
                    }

                    if (!sportList.equals("''") & sport) {
                        inSports = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPORTS", sportList);
                    }

                    if (!progList.equals("''") & program) {
                        inPrograms = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "PROGRAMS", progList);
                    }

                    if (holdReportCard.equalsIgnoreCase("Hold Only") || holdReportCard.equalsIgnoreCase("Non Hold")) {
                        inSpecHRC = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPEC", StringUtil.formatCSV("HRC"));
                    }

                    if (checkSped) {
                        java.util.Date spedDate = new Date();
                        if (!asOfDateS.equals(EMPTY)) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                            try {
                                spedDate = dateFormat.parse(asOfDateS);
                            } catch (Exception e) {
                                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                spedDate = dateFormat.parse(asOfDateS);
                            }
                        }
                        sped = new isSped(spedDate, districtS, dlink.getConnection());
                    }

                    if (check504) {
                        java.util.Date s504Date = new Date();
                        if (!asOfDateS.equals(EMPTY)) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                            try {
                                s504Date = dateFormat.parse(asOfDateS);
                            } catch (Exception e) {
                                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                s504Date = dateFormat.parse(asOfDateS);
                            }
                        }
                        my504 = new is504(s504Date, dlink.getConnection(), districtS);
                    }

                    if (rs.last()) {
                        rs.beforeFirst();
                        while (rs.next()) {
                            String sidno = StringUtil.scrub(rs.getString("stsidno"));
                            //if a student has it marked and we do no need it, jump to the next rs
                            if ((checkSped && (((checkSpedS.equals("exclude")) & sped.isSpedStudent(sidno)) || (checkSpedS.equals("only") & !sped.isSpedStudent(sidno))))
                                    || (check504 && (((check504S.equals("exclude")) & my504.is504(sidno)) || (check504S.equals("only") & !my504.is504(sidno))))
                                    || (program && !progList.equals(EMPTY) && !inPrograms.isInCodeStore(sidno))
                                    || (holdReportCard.equalsIgnoreCase(("Hold Only")) ? !inSpecHRC.isInCodeStore(sidno) : holdReportCard.equalsIgnoreCase("Non Hold") && inSpecHRC.isInCodeStore(sidno))
                                    || (spec && !specList.equals(EMPTY) && !inSpec.isInCodeStore(sidno))
                                    || (sport && !sportList.equals(EMPTY) && !inSports.isInCodeStore(sidno))
                                    || (club && !clubList.equals(EMPTY) && !inClubs.isInCodeStore(sidno))) {
                                continue;
                            }
                            Vector v = new Vector();
                            if (sidnoOnly) {
                                if (pd.getRowCount() > 0) {
                                    v.add("," + sidno);
                                } else {
                                    v.add(sidno);
                                }
                            } else {
                                v.add(sidno);
                                if ((country.equalsIgnoreCase("TH"))) {
                                    String fname = StringUtil.scrub(rs.getString("stfname"));
                                    String lname = StringUtil.scrub(rs.getString("stlname"));
                                    String aFName = StringUtil.scrub(rs.getString("staliasfname"));
                                    String aLName = StringUtil.scrub(rs.getString("staliaslname"));
                                    String fullName = fname + " " + lname;
                                    if (userLang.equalsIgnoreCase("TH")) {
                                        if (!aFName.equals("") && !aLName.equals("")) {
                                            fullName = aFName + " " + aLName;
                                        }
                                    }
                                    v.add(fullName);
                                } else {
                                    v.add(rs.getString("name"));
                                }
                                v.add(rs.getString("stschool"));
                                v.add(getStudentRecord(sa,rs));
                            }
                            pd.addRow(v);
                        }
                    }
                } catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
                }

                if ((country.equalsIgnoreCase("TH"))) {
                    pd.sortData(1);
                }

                return pd;
            } else {
                miscLogFile.log(sa.getUserName(), _Class(), "No district");
                return null;
            }
        } else {
            miscLogFile.log(sa.getUserName(), _Class(), "No year");
            return null;
        }
    }
}

/*
 * Builds a student roster export for one district and year and returns it as a PamsData. The
 * result has one data row holding an error code, a permission value and a nested PamsData with 20
 * columns per student. makeCalls routes a request map to getTablesData, which reads filters from
 * the map, loads lookup maps and code stores, then runs up to four queries. A homeroom pass and a
 * course pass first take students with no US-LA-LEAP score and record their ids in noteststusV;
 * two benchmark passes then skip those ids. Row builders turn each result row into a 20-slot
 * vector in header order, and the rows are sorted by school name and then grade.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Has no fields, so every call depends only on its arguments and builds a fresh PamsData; one
 * instance can serve repeated calls.
 */
public class stISteepExportLogic {
    // constructor
    public stISteepExportLogic() {
    }

    //this is the main entry point.
    //It will examine the HashMap and then decide which
    //method to hand off to
    public PamsData makeCalls(HashMap param, Connection con, secAdd secadd) throws Exception {
        // An empty PamsData comes back unchanged when methodCall is absent, null, blank or any
        // value other than getTablesData.
        PamsData pd = new PamsData();
        // The raw connection is wrapped once here, and this same link serves every query the
        // handler runs.
        PCLDataLink dlink = new PCLDataLink(con);
        String methodCallS = "";

        if (param.containsKey("methodCall")) {
            methodCallS = (String)param.get("methodCall");
        }

        if (methodCallS == null) {
            methodCallS = "";
        }

        // Trimming lets a padded value such as " getTablesData " still match; the match itself is
        // case-sensitive.
        methodCallS = methodCallS.trim();

        if (methodCallS.equals("getTablesData")) {
            pd = getTablesData(param, dlink, secadd);
        }

        return pd;
    }

    /**
     * Returns an envelope whose header is errorMsg, permission, rotserPD and whose single row
     * carries the error code, the permission cell and the nested roster. Exceptions inside the
     * custom area are printed and swallowed. A failed query therefore still yields a well-formed
     * envelope holding whatever rows were gathered before the failure.
     */
    public PamsData getTablesData(HashMap param, PCLDataLink dlink,
                                  secAdd SA) {
        // rPD is the outer envelope; rotserPD is the nested roster that ends up in the envelope's
        // third cell.
        PamsData rPD = new PamsData();
        PamsData rotserPD = new PamsData();

        //create outData Vector here
        Vector headersV = new Vector(1, 1);
        isInCodeStore inPrograms = null;
        isInCodeStore inProgramSelect = null;
        isInCodeStore inSpecSelect = null;
        headersV.addElement("errorMsg"); //keep this one here always!!
        headersV.addElement("permission");

        headersV.addElement("rotserPD"); //should be pamsdata object...
        // A clone becomes the header, so setting the local vector to null afterwards leaves the
        // header untouched.
        rPD.set_HEADER((Vector)headersV.clone());
        headersV = null;

        //create HEADER V
        Vector cV = new Vector(1, 1);
        // These 20 names fix the slot order both row builders follow. Slot 0 is the school name, 5
        // to 7 the primary teacher and course, 8 the grade, 16 to 18 the secondary teacher and
        // course, and 19 the birth date. Every row vector must keep exactly this length and order,
        // or the columns shift against the header.
        cV.addElement("schoolname");
        cV.addElement("studentnumber");
        cV.addElement("stufirstname");
        cV.addElement("stulastname");
        cV.addElement("stumidname");
        cV.addElement("tealastname");
        cV.addElement("teafirstname");
        cV.addElement("coursename");
        cV.addElement("gd");
        cV.addElement("eth");
        cV.addElement("elp");
        cV.addElement("spedstatus");
        cV.addElement("migrant");
        cV.addElement("lowincome");
        cV.addElement("gender");
        cV.addElement("secondid");
        cV.addElement("secteafname");
        cV.addElement("sectealname");
        cV.addElement("secclassname");
        cV.addElement("studob");
        rotserPD.set_HEADER((Vector)cV.clone());
        cV = null;

        //create the ROWS Vector                  
        Vector studataV = new Vector(1, 1);

        // Everything from here to the sort sits in one try. An uncaught exception stops all
        // remaining passes, but the sort and envelope steps still run on the rows gathered so far.
        try {
            //first to handle is the permissions
            String permS = "NA";

            if (param.containsKey("permissions")) {
                permS = (String)param.get("permissions");
            }

            // When the permissions key is absent, the value checked below is the scrubbed default
            // NA, so the request is refused.
            permS = StringUtil.scrub(permS);

            // The refused result keeps the normal shape: code e001649, the permission string, and
            // a nested roster with one row of empty strings, one per header column. Consumers can
            // therefore read it the same way as a success.
            if (permS.equals("NA")) {
                //this is the place to put in the error msg.
                Vector dataV = new Vector(1, 1);
                dataV.addElement("e001649");
                dataV.addElement(permS);

                Vector chV = new Vector(1, 1);

                for (int h = 0; h < rotserPD.getHeaderCount(); h++) {
                    chV.addElement("");
                }

                rotserPD.addRow((Vector)chV.clone());
                dataV.addElement(rotserPD);
                rPD.addRow((Vector)dataV.clone());
                dataV = null;

                // Returns before any parameter parsing, so a refused request runs no query.
                return rPD;
            }

            //CUSTOM AREA STARTS HERE

            //intialize the variables from the param map.		
            String yearS = StringUtil.scrub((String)param.get("year"));
            String districtS = StringUtil.scrub((String)param.get("district"));
            //quote-escaped district for use inside SQL text
            String districtSqlS = districtS.replace("'", "''");
            // The three list parameters are not scrubbed. A missing key leaves null, the equals
            // calls below then throw, and the outer catch absorbs this, leaving an empty roster.
            String schoolListS = (String)param.get("schoolList");
            String hrstugradesListS = (String)param.get("hrstugradesList");
            String crsstugradesListS = (String)param.get("crsstugradesList");
            String asofdateS = StringUtil.scrub((String)param.get("asofdate"));
            String exportCourseTypeS = StringUtil.scrub((String)param.get("exportCourseType"));
            String exportTeacherTypeS = StringUtil.scrub((String)param.get("exportTeacherType"));
            String exportUserTypeS = StringUtil.scrub((String)param.get("exportUserType"));
            String primaryCrsS = StringUtil.scrub((String)param.get("primaryCrs"));
            String secondaryCrsS = StringUtil.scrub((String)param.get("secondaryCrs"));
            String belowLeapScoreS = StringUtil.scrub((String)param.get("belowLeapScore"));
            //just the year benchmark test was taken
            String leapyrS = StringUtil.scrub((String)param.get("leapyr"));
            // specCodes and progCodes go through formatCSV; later, a value of exactly two single
            // quotes is treated as no code selection.
            String specCodes = StringUtil.scrub((String)param.get("speccodes"));

            specCodes = StringUtil.formatCSV(specCodes);

            String progCodes = StringUtil.scrub((String)param.get("progcodes"));

            progCodes = StringUtil.formatCSV(progCodes);

            String starttestdateS = "";
            String endtestdateS = "";

            try {
                // A non-empty leapyr yields a start bound and an end bound for the benchmark test
                // date, both in MM/dd/yyyy form with fixed month and day and the year taken from
                // leapyr. An empty leapyr leaves both bounds empty.
                if (!leapyrS.equals(""))
                    {
                    starttestdateS = "01/01/" +
                        leapyrS.replace("'", "''");

                    endtestdateS = "12/01/" +
                        leapyrS.replace("'", "''");
                    }
            }
            catch(Exception e) {
                e.printStackTrace();        
            }

            // Each flag comes from the string form of its map value, so a Boolean true or the text
            // true in any letter case gives true, and anything else gives false. A missing key
            // makes toString throw into the outer catch.
            boolean appendcpBool = new Boolean(param.get("appendcpBool").toString()).booleanValue();
            boolean limitlocBool = new Boolean(param.get("limitlocBool").toString()).booleanValue();
            
            // A list given as just two single quotes means no selection. Any other list is rebuilt
            // by formatQuotedList, so the caller's own quoting does not matter.
            if (schoolListS.equals("''")) {
                schoolListS = "";
            }

            if (!schoolListS.equals("")) {
            	schoolListS = formatQuotedList(schoolListS);
            }

            if (hrstugradesListS.equals("''")) {
                hrstugradesListS = "";
            }

            if (!hrstugradesListS.equals("")) {
            	hrstugradesListS = formatQuotedList(hrstugradesListS);
            }

            if (crsstugradesListS.equals("''")) {
                crsstugradesListS = "";
            }

            if (!crsstugradesListS.equals("")) {
            	crsstugradesListS = formatQuotedList(crsstugradesListS);
            }

            // asofdateSQD controls the enrollment-window clauses and their two bound parameters.
            // It stays null for an empty or unparsable asofdate, and those clauses are then left
            // out of every query.
            java.sql.Date asofdateSQD = null;

            if (!asofdateS.equals("") && !asofdateS.equals(
                        "")) {
                try {
                    asofdateSQD = StringUtil.parseSqlDate(asofdateS,
                            "yyyy-MM-dd");
                }
                catch(Exception pdate) {
                    pdate.printStackTrace();
                }
            }

            // The lookups are built once per request and shared by every pass. If the sponsor
            // query fails, getSchNames returns an empty map, which only blanks the school-name
            // column.
            HashMap schoolnamesHM = getSchNames(yearS, districtS, dlink);
            HashMap gradesHM = buildGrades();
            HashMap ethHM = buildEthnicity();
            HashMap engProfHM = buildEngProf();
            HashMap spedHM = buildSped();
            buildMigrant();
            buildLowIncome();
            HashMap activeHM = buildActive();
            HashMap genderHM = buildGender();
            // Unlike asofdateSQD, asofDate never stays null. An empty or malformed value falls
            // back to the current time, so the code stores below always receive a date.
            java.util.Date asofDate = null;

            //parse the asofdate as yyyy-MM-dd, today if that fails
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                asofDate = sdf.parse(asofdateS);
            }
            catch(Exception e) {
                //just in case
                asofDate = new java.util.Date();
            }

            // This PROGRAMS code store for the two listed codes decides the migrant column: a
            // student it contains gets 1, and every other student gets 2.
            inPrograms = new isInCodeStore(asofDate, dlink.getConnection(),
					   districtS, "PROGRAMS", "'21', '53'");

            //need to loop here on the primaryCrs and secondaryCrs but the logic only
            //needs the full list for the coursenumbers
            String courseListS = "";

            // Course parameters equal to two single quotes are cleared so they count as no
            // selection. primaryCrsS and secondaryCrsS are later reused for substring tests
            // against each course row.
            if (primaryCrsS.equals("''")) {
                primaryCrsS = "";
            }

            if (secondaryCrsS.equals("''")) {
                secondaryCrsS = "";
            }

            //do primaryCrs
            if (!primaryCrsS.equals("")) {
                // Each token has its quotes stripped and is appended to courseListS with a comma
                // separator; empty tokens are dropped. Tokens A and B give the list A,B.
                primaryCrsS = StringUtil.formatCSV(primaryCrsS,false);

                PCLPamsTokenizer ptok = new PCLPamsTokenizer(primaryCrsS,
                        ",");

                while (ptok.hasMoreTokens()) {
                    String crsS = ptok.nextToken();
                    crsS = crsS.replaceAll("'", "");

                    if (!crsS.equals("")) {
                        if (!courseListS.equals("")) {
                            courseListS += ",";
                        }

                        courseListS += crsS;
                    }
                }
            }

            //do secondary Crs
            if (!secondaryCrsS.equals("")) {
                secondaryCrsS = StringUtil.formatCSV(secondaryCrsS,false);

                PCLPamsTokenizer ptok = new PCLPamsTokenizer(secondaryCrsS,
                        ",");

                while (ptok.hasMoreTokens()) {
                    String crsS = ptok.nextToken();
                    crsS = crsS.replaceAll("'", "");

                    // A secondary code is skipped when contains finds it in the joined list. This
                    // is a substring test, so a code that occurs inside an already listed code,
                    // such as 12 after 4120, is not added.
                    if (!crsS.equals("") && !courseListS.contains(crsS)) {
                        if (!courseListS.equals("")) {
                            courseListS += ",";
                        }

                        courseListS += crsS;
                    }
                }
            }

            // The plain joined list goes through formatCSV once more before it is placed in the
            // sccor IN clause of both course queries.
            if (!courseListS.equals("") && !courseListS.equals("''")) {
            	courseListS = StringUtil.formatCSV(courseListS,false);
            }

            //now we start the main query up here
            boolean exportByHrTeaOnlyBool = false;

            if (primaryCrsS.equals("") && secondaryCrsS.equals("")) {
                exportByHrTeaOnlyBool = true;
            }

            //this is the hrstu (homeroomteacher) section
            boolean sortonhrteaB = false;

            if (!hrstugradesListS.equals("")) {
                sortonhrteaB = true;
            }

            //this is the crsstu (course/vlass/sect) section
            boolean sortonteaB = false;

            if (!crsstugradesListS.equals("")) {
                sortonteaB = true;
            }		

            // The sped lookup is built with the current date rather than asofDate, and with the
            // school list. If construction throws, isSpedstu stays null and every student gets an
            // empty sped status.
            java.util.Date spedDate = new java.util.Date();
            isSped isSpedstu = null;

            try {
                isSpedstu = new isSped(spedDate, dlink.getConnection(),
                        yearS, schoolListS, false);
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            //first collect the students that never took the US-LA-LEAP benchmark
            //into noteststusV; the later queries skip those students
            Vector noteststusV = new Vector(1, 1);

            // Both pre-passes share this try, so an exception in the homeroom pre-pass skips the
            // course pre-pass too. The benchmark passes then run with whatever ids were recorded.
            try {
                if (!hrstugradesListS.equals("")) {
                    //do the first query
                    String selS = "select distinct stschool,stsidno,stlname,stfname,stmidname,stgender,sthomeroom,stenglishprof,stethnic,stgrade,stbirthdate,stedate,stldate,ststateid from stu0001 " +
                    "where styear=? and stdistrict=? and stgrade in (" +
                        hrstugradesListS + ") ";

                    // Grade and school lists are concatenated into the SQL text. The only bound
                    // parameters are year and district at 1 and 2, plus the two window dates at 3
                    // and 4 when an as-of date exists. Any new ? placed earlier in the text would
                    // shift these positions.
                    if (!schoolListS.equals("")) {
                        selS += ("and stschool in (" + schoolListS +		
                        ") ");
                    }

                    // The window keeps students enrolled on the as-of date: entry date absent or
                    // on or before it, and leave date absent or after it.
                    if (asofdateSQD != null) {
                        selS += (
                            " and (stedate is null or stedate<=?) and (stldate is null or stldate>?) ");
                    }
                    
                    //avoid any ones that took the benchmark US-LA-LEAP
                    selS +=
                        "AND stsidno NOT in (select distinct tssidno " +
                        "from testtype, testscore, testdefinition " +	
                        "where tscountry = 'US' and " +
                        "tscountry = ttcountry and " +
                        "tscountry = tdcountry and " +
                        "tscountry = tdcountry and " +
                        "tsstate = 'LA' and " +	
                        "tsstate = ttstate and " +	
                        "tsstate = tdstate and " +
                        "ttstate = tdstate and " +
                        "tsdistrict in ('900','" + districtSqlS + "') " +
                        "and tddistrict in ('900','" + districtSqlS + "') and ttdistrict in ('900','" +
                        districtSqlS + "') " +
                        "and ttuuid = tstypeuuid and " +
                        "ttuuid = tdtypeuuid and " +
                        "tstypeuuid = tdtypeuuid " +
                        "and  tduuid=tsdefinitionuuid and " +
                        "tttesttype = 'US-LA-LEAP' " +
                        " AND (tstestdate>='01/01/1900' and tstestdate<='12/31/2099')) ";
                    // The NOT IN subquery excludes every student with a US-LA-LEAP score for
                    // district 900 or the requested district across the whole fixed date range.
                    // Every row read here is therefore a student with no such score.
                    PreparedStatement sgdPS = dlink.prepareStatement(selS);
                    sgdPS.setString(1, yearS);
                    sgdPS.setString(2, districtS);

                    if (asofdateSQD != null) {
                        sgdPS.setDate(3, asofdateSQD);
                        sgdPS.setDate(4, asofdateSQD);
                    }

                    ResultSet sRS = sgdPS.executeQuery();

                    if (sRS != null) {
                        sRS.beforeFirst();
                        HashMap stuinfoHM = new HashMap();

                        while (sRS.next()) {
                            String sidnoS = sRS.getString("stsidno");
                            sidnoS = (sidnoS == null) ? "" : sidnoS.trim();

                            // The id is recorded before its row is built, so later benchmark
                            // passes skip this student, and a repeated id within this result is
                            // built only once.
                            if (!noteststusV.contains(sidnoS)) {
                                noteststusV.addElement(sidnoS);

                                Vector alldataV =
                                    addStuGdListHM(sidnoS, sRS, schoolnamesHM,
                                        ethHM, engProfHM, inPrograms, genderHM,
                                        isSpedstu, spedHM, activeHM, stuinfoHM,
                                        studataV);
                                // addStuGdListHM returns a pair vector, with the row list at index
                                // 0 and the map at index 1; both are unpacked back into the locals
                                // for the next row.
                                studataV = (Vector)alldataV.elementAt(0);
                                stuinfoHM = (HashMap)alldataV.elementAt(1);
                                alldataV = null;
                            }
                        }
                    }

                    // Result set and statement are closed in separate try blocks, so a failure
                    // closing one still lets the other close.
                    try {
                        if (sRS != null) {
                            sRS.close();
                            sRS = null;
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (sgdPS != null) {
                            sgdPS.close();
                            sgdPS = null;
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                // The course pre-pass left joins the schedule so that students without a schedule
                // row still appear with null course, teacher and period. This holds unless a
                // course list or the location limit adds a condition on the schedule columns,
                // which drops those rows.
                if (!crsstugradesListS.equals("")) {
                	//do the second query
                	String selS =
                			"select distinct stschool,stsidno,stlname,stfname,stmidname,stgender,sthomeroom,stenglishprof,stethnic,stgrade," +
                					"stbirthdate,stedate,stldate,ststateid,sccor,sctea,scclsprd from stu0001 AS A left outer join schedprd AS B on " +
                					"(B.scyear=A.styear and B.scdistrict=A.stdistrict and B.scschool=A.stschool and B.scsidno=A.stsidno) " +
                					"where A.styear=? and A.stdistrict=? and A.stgrade in (" +	
                					crsstugradesListS + ") ";
                	
                	if (!schoolListS.equals("")) {
                		selS += ("and A.stschool in (" + schoolListS +	
                				") ");
                	}

                	if (asofdateSQD != null) {
                		selS += (
                				" and (A.stedate is null or A.stedate<=?) and (A.stldate is null or A.stldate>?) ");
                	}
                	
                	if (!courseListS.equals("")) {
                		selS += ("and (B.sccor in (" + courseListS + ")) ");
                	}
                	
                	// With limitlocBool set, only schedule rows whose section appears in the
                	// resource table for the same year, district and school are kept.
                	if (limitlocBool) {
                		selS += ("and scsec in (select distinct resection from resource where reyear=A.styear and redistrict=A.stdistrict and " +
                				"reschool=A.stschool and revocdistrict=redistrict and revocschool=reschool) ");
                	}
                	
                	//avoid any ones that took the benchmark US-LA-LEAP
                	selS +=
                			"AND stsidno NOT in (select distinct tssidno " +
                					"from testtype, testscore, testdefinition " +	
                					"where tscountry = 'US' and " +
                					"tscountry = ttcountry and " +
                					"tscountry = tdcountry and " +
                					"tscountry = tdcountry and " +
                					"tsstate = 'LA' and " +	
                					"tsstate = ttstate and " +	
                					"tsstate = tdstate and " +
                					"ttstate = tdstate and " +
                					"tsdistrict in ('900','" + districtSqlS + "') " +
                					"and tddistrict in ('900','" + districtSqlS + "') and ttdistrict in ('900','" +
                					districtSqlS + "') " +
                					"and ttuuid = tstypeuuid and " +
                					"ttuuid = tdtypeuuid and " +
                					"tstypeuuid = tdtypeuuid " +
                					"and  tduuid=tsdefinitionuuid and " +
                					"tttesttype = 'US-LA-LEAP' " +
                					" AND (tstestdate>='01/01/1900' and tstestdate<='12/31/2099')) ";
                	
                	PreparedStatement sgdPS = dlink.prepareStatement(selS);
                	sgdPS.setString(1, yearS);
                	sgdPS.setString(2, districtS);

                	if (asofdateSQD != null) {
                		sgdPS.setDate(3, asofdateSQD);
                		sgdPS.setDate(4, asofdateSQD);
                	}

                	ResultSet sRS = sgdPS.executeQuery();			
                
                	if (sRS != null) {
                		
                		//need to get codestores for spec and prog....
                        String sidnoList = "";
                        // The result is read twice. The first pass builds a comma list of every
                        // id, repeats included, for the selection stores; after beforeFirst, the
                        // second pass builds the rows.
                        while(sRS.next()) {
                            String sidno = StringUtil.scrub(sRS.getString("stsidno"));
                            sidnoList += sidno + ",";
                        }
                        
                        // Drops the trailing comma, so 101,102, becomes 101,102; an empty result
                        // leaves an empty list.
                        if (sidnoList.length()>0) sidnoList = sidnoList.substring(0,sidnoList.length()-1);
                        
                        //isInSpecSelect
                        if (!specCodes.equals("''")) {
                           // Each selection store is created only when its code list is not the
                           // two-quote empty form. When a store stays null, addStuCrsGdHM applies
                           // no filter for it.
                           inSpecSelect = new isInCodeStore(asofDate, dlink.getConnection(),
                                	districtS, "SPEC", specCodes, sidnoList);
                        }
                        
                        //isInProgramSelect
                        if (!progCodes.equals("''")) {
                           inProgramSelect = new isInCodeStore(asofDate, dlink.getConnection(),
                                	districtS, "PROGRAMS", progCodes, sidnoList);
                        }
                        
                		HashMap stuinfoHM = new HashMap();
                		// Rewinding after the id scan requires a result set that can move back;
                		// the second loop depends on it.
                		sRS.beforeFirst();

                		while (sRS.next()) {
                			String sidnoS = sRS.getString("stsidno");
                			sidnoS = (sidnoS == null) ? "" : sidnoS.trim();

                			// Unlike the homeroom pre-pass, every row is passed on, because
                			// addStuCrsGdHM merges several course rows for one student into one
                			// vector.
                			if (!noteststusV.contains(sidnoS)) {
                				noteststusV.addElement(sidnoS);
                			}
        
                            stuinfoHM =
                                addStuCrsGdHM(sidnoS, sRS, schoolnamesHM, gradesHM,
                                              ethHM, engProfHM, inPrograms,
                                              genderHM, isSpedstu, spedHM,
                                              activeHM, exportUserTypeS,
                                              exportCourseTypeS, exportTeacherTypeS, appendcpBool, inSpecSelect, inProgramSelect, stuinfoHM, primaryCrsS, secondaryCrsS);
                		}           

                		//copy the collected students into studataV
                		Iterator nIT = stuinfoHM.keySet().iterator();
                		// Each merged vector is cloned into studataV. The map's iteration order is
                		// unspecified; only the final sort sets the row order.
                		while (nIT.hasNext()) {
                			studataV.addElement((Vector)((Vector)stuinfoHM.get(nIT.next())).clone());
                		}
                	}

                	try {
                		if (sRS != null) {
                			sRS.close();
                			sRS = null;
                		}
                	}
                	catch(Exception e) {
                		e.printStackTrace();
                	}

                	try {
                		if (sgdPS != null) {
                			sgdPS.close();
                			sgdPS = null;
                		}
                	}
                	catch(Exception e) {
                		e.printStackTrace();
                	}
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            // abovelistS starts as Exempt alone, so with the Advanced threshold only an Exempt
            // level excludes a student.
            String abovelistS = "'Exempt'";
            String belowListS = "";

            // The threshold selects two level lists. belowListS holds the levels under the chosen
            // one; abovelistS holds the chosen level and higher. Both are uppercased to match
            // upper(tsvalue) in the queries. For Basic, below covers AB, U, APP, UNS and the long
            // forms from Approaching Basic down, while above covers ADV, Advanced, Mastery, M, MS
            // and Exempt. An unrecognized threshold leaves belowListS empty, which turns the score
            // filter off.
            if (!belowLeapScoreS.equals("")) {
                if (belowLeapScoreS.equals("Advanced")) {
                    //add all lower levels to LeapScoreS
                    belowListS = "'M','MS','B','AB','U','APP','UNS','BAS',";
                    belowListS +=
                        "'Mastery','Basic','Approaching Basic','Unsatisfactory','Retest','Initial','Incomplete'";
                }
                else if (belowLeapScoreS.equals("Mastery")) {
                    //add all lower levels to LeapScoreS
                    belowListS = "'B','AB','U','APP','UNS','BAS',";
                    belowListS +=
                        "'Basic','Approaching Basic','Unsatisfactory','Retest','Initial','Incomplete'";
                    abovelistS = "'ADV','Advanced','Exempt'";
                }
                else if (belowLeapScoreS.equals("Basic")) {
                    //add all lower levels to LeapScoreS
                    belowListS = "'AB','U','APP','UNS',";
                    belowListS +=
                        "'Approaching Basic','Unsatisfactory','Retest','Initial','Incomplete'";
                    abovelistS =
                        "'ADV','Advanced','Mastery','M','MS','Exempt'";
                }
                else if (belowLeapScoreS.equals("Approaching Basic") ||
                        belowLeapScoreS.equals("Unsatisfactory")) {
                    //add all lower levels to LeapScoreS
                    belowListS = "'U','UNS',";
                    belowListS += "'Retest','Initial','Incomplete'";
                    abovelistS =
                        "'ADV','Advanced','Mastery','M','MS','Basic','B','BAS','Exempt'";
                }

                belowListS = belowListS.toUpperCase();
                abovelistS = abovelistS.toUpperCase();
            }

            //if you need to pull up by belowscore then instead of STU0001 you will go to testtype, testscore, testedef
            //and check out the leap score.
            if (!hrstugradesListS.equals("")) {
                //do the first query
                String selS = "select distinct stschool,stsidno,stlname,stfname,stmidname,stgender,sthomeroom,stenglishprof,stethnic,stgrade,stbirthdate,stedate,stldate,ststateid from stu0001 " +
                "where styear=? and stdistrict=? ";

                // This homeroom benchmark pass reapplies the school, window and grade filters but
                // not the no-score exclusion. Students found by the pre-passes are removed in Java
                // through noteststusV instead.
                if (!schoolListS.equals("")) {
                    selS += ("and stschool in (" + schoolListS +	
                    ") ");
                }

                if (asofdateSQD != null) {
                    selS += (
                        " and (stedate is null or stedate<=?) and (stldate is null or stldate>?) ");
                }

                selS += "and stgrade in (" + hrstugradesListS +
                    ") ";

                // With a threshold set, a student qualifies only with a LEVEL score from the below
                // list dated inside the leapyr bounds, and with no LEVEL score from the above list
                // at any date in the fixed range. A student who once scored in the above list is
                // therefore excluded even after a later low score.
                if (!belowListS.equals("")) {
                    selS +=
                        ("AND stsidno in (select distinct tssidno " +
                        "from testtype, testscore, testdefinition " +
                        "where tscountry = 'US' and " +
                        "tscountry = ttcountry and " +
                        "tscountry = tdcountry and " +
                        "tscountry = tdcountry and " +
                        "tsstate = 'LA' and " + "tsstate = ttstate and " +
                        "tsstate = tdstate and " + "ttstate = tdstate and " +
                        "tsdistrict in ('900','" + districtSqlS +
                        "') " + "and tddistrict in ('900','" +
                        districtSqlS + "') and ttdistrict in ('900','" +
                        districtSqlS + "') " +
                        "and ttuuid = tstypeuuid and " +
                        "ttuuid = tdtypeuuid and " +
                        "tstypeuuid = tdtypeuuid " +
                        "and  tduuid=tsdefinitionuuid and " +
                        "tttesttype = 'US-LA-LEAP' " +
                        "AND upper(TDLABEL) LIKE '%LEVEL%' and upper(tsvalue) in (" +
                        belowListS + ") " +
                        "and upper(tsvalue) not like '%Exempt%' " +
                        "AND (tstestdate>='" + starttestdateS +
                        "' and tstestdate<='" + endtestdateS +
                        "')) ");

                    selS +=
                        ("AND stsidno NOT in (select distinct tssidno " +
                        "from testtype, testscore, testdefinition  " +
                        "where tscountry = 'US' and " +
                        "tscountry = ttcountry and " +
                        "tscountry = tdcountry  and " +
                        "tscountry = tdcountry and " +
                        "tsstate = 'LA' and " + "tsstate = ttstate  and " +
                        "tsstate = tdstate and " + "ttstate = tdstate and " +
                        "tsdistrict in ('900','" + districtSqlS +
                        "') " + " and tddistrict in ('900','" +
                        districtSqlS + "') and ttdistrict in ('900','" +
                        districtSqlS + "') " +
                        " and ttuuid = tstypeuuid and " +
                        "ttuuid = tdtypeuuid and " +
                        "tstypeuuid = tdtypeuuid " +
                        " and  tduuid=tsdefinitionuuid and " +
                        "tttesttype = 'US-LA-LEAP' " +
                        " AND upper(TDLABEL) LIKE '%LEVEL%' and " +
                        "upper(tsvalue) in (" + abovelistS + ") " +
                        " AND (tstestdate>='01/01/1900' and tstestdate<='12/31/2099')) ");
                }

                // Ordering by id, with the latest entry and leave dates first, makes each
                // student's first row the most recent enrollment; that is the row addStuGdListHM
                // keeps.
                selS += "order by stsidno, stedate desc, stldate desc";

                PreparedStatement sPS = dlink.prepareStatement(selS, true);
                sPS.setString(1, yearS);
                sPS.setString(2, districtS);

                // ndxI counts bound parameters, so the two window dates land at 3 and 4 only when
                // the window clause was added.
                int ndxI = 3;

                if (asofdateSQD != null) {
                    sPS.setDate(ndxI, asofdateSQD);
                    ndxI++;
                    sPS.setDate(ndxI, asofdateSQD);
                    ndxI++;
                }

                ResultSet sRS = sPS.executeQuery();

                if (sRS != null) {
                    sRS.beforeFirst();
                    HashMap stuinfoHM = new HashMap();

                    while (sRS.next()) {
                        String sidnoS = StringUtil.scrub(sRS.getString(
                                    "stsidno"));

                        // Pre-pass students are skipped. Repeated ids in this result are removed
                        // by stuinfoHM inside addStuGdListHM, because nothing is added to
                        // noteststusV here.
                        if (!noteststusV.contains(sidnoS)) {
                            Vector alldataV =
                                addStuGdListHM(sidnoS, sRS, schoolnamesHM,
                                    ethHM, engProfHM, inPrograms, genderHM,
                                    isSpedstu, spedHM, activeHM, stuinfoHM,
                                    studataV);
                            studataV = (Vector)alldataV.elementAt(0);
                            stuinfoHM = (HashMap)alldataV.elementAt(1);
                            alldataV = null;
                        }
                    }

                    stuinfoHM = null;
                }
            }

            // The course benchmark pass mirrors the pre-pass query without its no-score exclusion
            // and adds the same optional score-level conditions as the homeroom pass. Its
            // stuinfoHM is separate, so a student matched by both benchmark passes yields one row
            // from each.
            if (!crsstugradesListS.equals("")) {
                //do the second query
                String selS =
                    "select distinct stschool,stsidno,stlname,stfname,stmidname,stgender,sthomeroom,stenglishprof,stethnic,stgrade," +
                        "stbirthdate,stedate,stldate,ststateid,sccor,sctea,scclsprd from stu0001 AS A left outer join schedprd AS B on " +
                        "(B.scyear=A.styear and B.scdistrict=A.stdistrict and B.scschool=A.stschool and B.scsidno=A.stsidno) " +
                        "where A.styear=? and A.stdistrict=? ";

                if (!schoolListS.equals("")) {
                    selS += ("and A.stschool in (" + schoolListS +	
                    ") ");
                }

                if (asofdateSQD != null) {
                    selS += (
                        " and (A.stedate is null or A.stedate<=?) and (A.stldate is null or A.stldate>?) ");
                }

                selS += "and A.stgrade in (" + crsstugradesListS +
                    ") ";

                if (!courseListS.equals("")) {
                    selS += ("and (B.sccor in (" + courseListS + ")) ");
                }
                
                if (limitlocBool) {
                    selS += ("and scsec in (select distinct resection from resource where reyear=A.styear and redistrict=A.stdistrict and " +
                            "reschool=A.stschool and revocdistrict=redistrict and revocschool=reschool) ");
                }
                
                //if benchmark selected too
                if (!belowListS.equals("")) {
                    selS +=
                        ("AND stsidno in (select distinct tssidno " +
                        "from testtype, testscore, testdefinition " +
                        "where tscountry = 'US' and " +
                        "tscountry = ttcountry and " +
                        "tscountry = tdcountry and " +
                        "tscountry = tdcountry and " +
                        "tsstate = 'LA' and " + "tsstate = ttstate and " +
                        "tsstate = tdstate and " + "ttstate = tdstate and " +
                        "tsdistrict in ('900','" + districtSqlS +
                        "') " + "and tddistrict in ('900','" +
                        districtSqlS + "') and ttdistrict in ('900','" +
                        districtSqlS + "') " +
                        "and ttuuid = tstypeuuid and " +
                        "ttuuid = tdtypeuuid and " +
                        "tstypeuuid = tdtypeuuid " +
                        "and  tduuid=tsdefinitionuuid and " +
                        "tttesttype = 'US-LA-LEAP' " +
                        "AND upper(TDLABEL) LIKE '%LEVEL%' and upper(tsvalue) in (" +
                        belowListS + ") " +
                        "and upper(tsvalue) not like '%Exempt%' " +
                        "AND (tstestdate>='" + starttestdateS +
                        "' and tstestdate<='" + endtestdateS +
                        "')) ");

                    selS +=
                        ("AND stsidno NOT in (select distinct tssidno " +
                        "from testtype, testscore, testdefinition  " +
                        "where tscountry = 'US' and " +
                        "tscountry = ttcountry and " +
                        "tscountry = tdcountry  and " +
                        "tscountry = tdcountry and " +
                        "tsstate = 'LA' and " + "tsstate = ttstate  and " +
                        "tsstate = tdstate and " + "ttstate = tdstate and " +
                        "tsdistrict in ('900','" + districtSqlS +
                        "') " + " and tddistrict in ('900','" +
                        districtSqlS + "') and ttdistrict in ('900','" +
                        districtSqlS + "') " +
                        " and ttuuid = tstypeuuid and " +
                        "ttuuid = tdtypeuuid and " +
                        "tstypeuuid = tdtypeuuid " +
                        " and  tduuid=tsdefinitionuuid and " +
                        "tttesttype = 'US-LA-LEAP' " +
                        " AND upper(TDLABEL) LIKE '%LEVEL%' and " +
                        "upper(tsvalue) in (" + abovelistS + ") " +
                        " AND (tstestdate>='01/01/1900' and tstestdate<='12/31/2099')) ");
                }

                selS += "order by stsidno, stedate desc, stldate desc";

                PreparedStatement sPS = dlink.prepareStatement(selS, true);
                sPS.setString(1, yearS);
                sPS.setString(2, districtS);

                int ndxI = 3;

                if (asofdateSQD != null) {
                    sPS.setDate(ndxI, asofdateSQD);
                    ndxI++;
                    sPS.setDate(ndxI, asofdateSQD);
                    ndxI++;
                }

                ResultSet sRS = sPS.executeQuery();
                
                String sidnoList = "";
                
                // Here addedV removes repeats, so the id list for the selection stores holds each
                // student once, unlike the pre-pass list.
                if (sRS != null) {
                    Vector addedV = new Vector(1,1);
                    while(sRS.next()) {
                        String sidno = StringUtil.scrub(sRS.getString("stsidno"));
                        if (!addedV.contains(sidno)) {
                            addedV.addElement(sidno);
                            sidnoList += sidno + ",";
                        }
                    }
                    addedV = null;
                }
                
                if (sidnoList.length()>0) sidnoList = sidnoList.substring(0,sidnoList.length()-1);
                
                //isInSpecSelect
                if (!specCodes.equals("''")) {
                   // These stores replace any built in the course pre-pass, so the selection
                   // filters here use only ids from this result.
                   inSpecSelect = new isInCodeStore(asofDate, dlink.getConnection(),
                        	districtS, "SPEC", specCodes, sidnoList);
                }
                
                //isInProgramSelect
                if (!progCodes.equals("''")) {
                   inProgramSelect = new isInCodeStore(asofDate, dlink.getConnection(),
                        	districtS, "PROGRAMS", progCodes, sidnoList);
                }           
                
                // The same rows are read again after the id scan; without the rewind the loop
                // would see nothing.
                if (sRS != null) {
                    sRS.beforeFirst();
                    HashMap stuinfoHM = new HashMap();

                    while (sRS.next()) {
                        String sidnoS = StringUtil.scrub(sRS.getString(
                                    "stsidno"));

                        if (!noteststusV.contains(sidnoS)) {
                            stuinfoHM =
                                addStuCrsGdHM(sidnoS, sRS, schoolnamesHM,
                                    gradesHM, ethHM, engProfHM, inPrograms,
                                    genderHM, isSpedstu, spedHM, activeHM,
                                    exportUserTypeS, exportCourseTypeS,
                                    exportTeacherTypeS, appendcpBool, inSpecSelect, inProgramSelect, stuinfoHM, primaryCrsS,
                                    secondaryCrsS);
                        }
                    }

                    //copy the collected students into studataV
                    if ((stuinfoHM != null) && (stuinfoHM.size() > 0)) {						
                        try {
                            Iterator sIT = stuinfoHM.keySet().iterator();				

                            while (sIT.hasNext()) {								
                                // Keys were stored as trimmed ids, so the trimmed key string
                                // always finds its vector.
                                Vector iV = (Vector)stuinfoHM.get(sIT.next()
                                                                     .toString()
                                                                     .trim());
                                studataV.addElement((Vector)iV.clone());
                                iV = null;
                            }
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        //now we will sort studataV by grade, then by school name
        if (!studataV.isEmpty()) {
            try {
                try {
                    Collections.sort(studataV,
                        new Comparator() {
                            public int compare(Object o1, Object o2) {
                                Vector v1 = (Vector)o1;
                                Vector v2 = (Vector)o2;

                                // Index 8 is the gd slot in the 20-slot row layout.
                                String val1S = v1.elementAt(8).toString();
                                String val2S = v2.elementAt(8).toString();

                                if (val1S == null) {
                                    val1S = "";
                                }

                                val1S = val1S.trim();

                                if (val2S == null) {
                                    val2S = "";
                                }

                                val2S = val2S.trim();

                                return val1S.compareTo(val2S);
                            }
                        });
                }
                catch(Exception sortv) {
                    sortv.printStackTrace();
                }

                try {
                    Collections.sort(studataV,
                        new Comparator() {
                            public int compare(Object o1, Object o2) {
                                Vector v1 = (Vector)o1;
                                Vector v2 = (Vector)o2;

                                // Index 0 is the school name. Rows whose school had no sponsor
                                // entry carry an empty name and therefore sort first.
                                String val1S = v1.elementAt(0).toString();
                                String val2S = v2.elementAt(0).toString();

                                if (val1S == null) {
                                    val1S = "";
                                }

                                val1S = val1S.trim();

                                if (val2S == null) {
                                    val2S = "";
                                }

                                val2S = val2S.trim();

                                return val1S.compareTo(val2S);
                            }
                        });
                }
                catch(Exception sortv) {
                    sortv.printStackTrace();
                }

                // Rows are added by reference after sorting; studataV is not touched again.
                for (int s = 0; s < studataV.size(); s++) {
                    rotserPD.addRow((Vector)studataV.elementAt(s));
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        //CUSTOM AREA ENDS HERE

        //now add this PD into the recordPD as a vector					  
        try {
            // On the normal path both the error and permission cells are empty, unlike the refused
            // case, which carries e001649.
            Vector dataV = new Vector(1, 1);
            dataV.addElement(""); //the first piece is the errorMsg
            dataV.addElement(""); //the second piece is the permissions

            dataV.addElement(rotserPD); //here we need to add the row...
            rPD.set_ROWS((Vector)dataV.clone());
            dataV = null;
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return rPD;
    }

    //rebuilds a comma separated list, quoted or not, as a quoted list
    private String formatQuotedList(String listS) {
        String plainS = listS.replace("'", "");

        if (plainS.trim().equals("")) {
            return "";
        }

        return StringUtil.formatCSV(plainS, false);
    }

    /**
     * Maps school number to school name from the sponsor table for one year and district, skipping
     * rows where either value is blank. A repeated number keeps the last name read.
     */
    private HashMap getSchNames(String yrS, String distS, PCLDataLink dlink) {
        HashMap rHM = new HashMap();

        try {
            String selS =
                "select distinct spschool,spname from sponsor where spyear=? and spdistrict=?";
            PreparedStatement sPS = dlink.prepareStatement(selS, true);
            sPS.setString(1, yrS);
            sPS.setString(2, distS);

            ResultSet sRS = sPS.executeQuery();

            if (sRS != null) {
                sRS.beforeFirst();

                while (sRS.next()) {
                    String numS = StringUtil.scrub(sRS.getString("spschool"));
                    String nameS = StringUtil.scrub(sRS.getString("spname"));

                    if (!numS.equals("") && !nameS.equals("")) {
                        rHM.put(numS, nameS);
                    }
                }
            }

            // The closes sit inside the try, so a failure before them skips the closes, and the
            // map built so far is still returned.
            sPS.close();
            sPS = null;
            sRS.close();
            sRS = null;
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return rHM;
    }

    /**
     * This grade lookup is used only by the course builder, keyed by the integer form of the
     * grade, so 09 finds key 9.
     */
    private HashMap buildGrades() {
        //grades 1-12 keep their number, -1 and 0 map to 13 and 14
        HashMap rHM = new HashMap();
        rHM.put("1", "1");
        rHM.put("2", "2");
        rHM.put("3", "3");
        rHM.put("4", "4");
        rHM.put("5", "5");
        rHM.put("6", "6");
        rHM.put("7", "7");
        rHM.put("8", "8");
        rHM.put("9", "9");
        rHM.put("10", "10");
        rHM.put("11", "11");
        rHM.put("12", "12");
        rHM.put("-1", "13");
        rHM.put("0", "14");

        return rHM;
    }

    /**
     * Codes not in this map pass through unchanged, and empty maps to 0. Codes 3 and 5 share
     * output 2.
     */
    private HashMap buildEthnicity() {
        HashMap rHM = new HashMap();
        rHM.put("", "0");
        rHM.put("1", "1");
        rHM.put("3", "2");
        rHM.put("5", "2");
        rHM.put("0", "3");
        rHM.put("2", "4");
        rHM.put("4", "6");

        return rHM;
    }

    /**
     * Only codes 01 and 02 are translated; any other code passes through unchanged, and empty maps
     * to 0.
     */
    private HashMap buildEngProf() {
        HashMap rHM = new HashMap();
        rHM.put("", "0");
        rHM.put("01", "1");
        rHM.put("02", "2");

        return rHM;
    }

    /**
     * Keys are the String.valueOf forms of the boolean returned by isSpedStudent.
     */
    private HashMap buildSped() {
        //values	true=1 (sped), false=2
        HashMap rHM = new HashMap();
        rHM.put("", "0");
        rHM.put("true", "1");
        rHM.put("false", "2");

        return rHM;
    }

    private HashMap buildMigrant() {
        //values	yes=1 (migrant), no=2
        HashMap rHM = new HashMap();
        rHM.put("", "0");
        rHM.put("yes", "1");
        rHM.put("no", "2");

        return rHM;
    }

    private HashMap buildLowIncome() {
        HashMap rHM = new HashMap();
        rHM.put("", "0");
        rHM.put("", "1");
        rHM.put("", "2");

        return rHM;
    }

    private HashMap buildActive() {
        //values	1 if active
        HashMap rHM = new HashMap();
        rHM.put("false", "0");
        rHM.put("true", "1");

        return rHM;
    }

    /**
     * The lookup is case-sensitive, so a lowercase m passes through as m; empty maps to 0.
     */
    private HashMap buildGender() {
        HashMap rHM = new HashMap();
        rHM.put("", "0");
        rHM.put("M", "1");
        rHM.put("F", "2");

        return rHM;
    }

    /**
     * Rearranges a scrubbed yyyy-MM-dd value into MM/dd/yyyy by fixed positions, taking everything
     * from position 8 onward as the day. A string shorter than eight characters throws, is caught,
     * and comes back in its scrubbed form.
     */
    private String formatDate(String indateS) {
        String rdateS = StringUtil.scrub(indateS);

        if (!rdateS.equals("")) {
            try {
                //yyyy-MM-dd to MM/dd/yyyy
                rdateS = rdateS.substring(5, 7) + "/" + rdateS.substring(8) +
                    "/" + rdateS.substring(0, 4);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        return rdateS;
    }

    //this will by class, section and teacher
    private HashMap addStuCrsGdHM(String sidnoS, ResultSet sRS,
                                  HashMap schoolnamesHM, HashMap gradesHM,
                                  HashMap ethHM, HashMap engProfHM,
                                  isInCodeStore inPrograms, HashMap genderHM,
                                  isSped isSpedstu, HashMap spedHM,
                                  HashMap activeHM, String exportUserTypeS,
                                  String exportCourseTypeS,
                                  String exportTeacherTypeS,
                                  boolean appendcpBool, isInCodeStore inSpecSelect,
                                  isInCodeStore inProgramSelect, HashMap instuinfoHM,
                                  String primaryCrsS, String secondaryCrsS) {
        // Creates or updates the 20-slot vector for one course-pass row in instuinfoHM, which it
        // also returns. The first row for a student creates the vector; later rows only overwrite
        // teacher and course slots. Grade, ethnicity, English proficiency, gender and sped are
        // translated through the lookups, and the selection stores can drop the student entirely.
        HashMap stuinfoHM = instuinfoHM;

        try {
            String schoolS = StringUtil.scrub(sRS.getString("stschool"));
            String schnameS = "";
            String lnameS = StringUtil.scrub(sRS.getString("stlname"));
            String fnameS = StringUtil.scrub(sRS.getString("stfname"));
            String mnameS = StringUtil.scrub(sRS.getString("stmidname"));
            String genderS = StringUtil.scrub(sRS.getString("stgender"));
            String ethnicS = StringUtil.scrub(sRS.getString("stethnic"));
            String gdS = StringUtil.scrub(sRS.getString("stgrade"));
            String bdateS = StringUtil.scrub(sRS.getString("stbirthdate"));
            bdateS = formatDate(bdateS);
            String homeroomS = StringUtil.scrub(sRS.getString("sthomeroom"));
            String schedcourseS = StringUtil.scrub(sRS.getString("sccor"));
            String schedteaS = StringUtil.scrub(sRS.getString("sctea"));
            String schedcpS = StringUtil.scrub(sRS.getString("scclsprd"));
            
            String migrantS = "no";
            String engprofS = StringUtil.scrub(sRS.getString(
                        "stenglishprof"));
            String spedS = "";
            String activeS = "true";
            String tealnameS = "";
            String teafnameS = "";
            String crsnameS = "";
            String secondaryidS = StringUtil.scrub(sRS.getString("ststateid"));

            // School numbers are left-padded to three characters before the name lookup, so 5
            // becomes 005.
            if (!schoolS.equals("")) {
                while (schoolS.length() < 3) {
                    schoolS = "0" + schoolS;
                }

                try {
                    if (schoolnamesHM.containsKey(schoolS)) {
                        schnameS = (String)schoolnamesHM.get(schoolS);
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }

            // Integer.parseInt normalizes the key, so 09 and 9 both map to 9, and -1 maps to 13. A
            // non-numeric grade throws, is caught, and stays as read.
            if (!gdS.equals("")) {
                try {
                    if (gradesHM.containsKey(String.valueOf(
                                    Integer.parseInt(gdS)))) {
                        gdS = (String)gradesHM.get(String.valueOf(Integer.parseInt(
                                    gdS)));
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                if (ethHM.containsKey(ethnicS)) {
                    ethnicS = (String)ethHM.get(ethnicS);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            // A code that maps or passes through as empty still becomes 0, so this column is never
            // blank.
            if (ethnicS.equals("")) {
                ethnicS = "0";
            }

            try {
                if (engProfHM.containsKey(engprofS)) {
                    engprofS = (String)engProfHM.get(engprofS);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            if (engprofS.equals("")) {
                engprofS = "0";
            }

            //for migrant use inPrograms
            if (inPrograms.isInCodeStore(sidnoS)) {
                migrantS = "1";
            }
            else {
                migrantS = "2";
            }

            if (genderHM.containsKey(genderS)) {
                genderS = (String)genderHM.get(genderS);
            }

            if (genderS.equals("")) {
                genderS = "0";
            }

            try {
                // With no sped lookup, spedS stays empty; the other coded columns fall back to 0
                // instead.
                if (isSpedstu != null) {
                    boolean isspedBool = isSpedstu.isSpedStudent(sidnoS);

                    if (spedHM.containsKey(String.valueOf(isspedBool))) {
                        spedS = (String)spedHM.get(String.valueOf(isspedBool));
                    }
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            try {
                if (activeHM.containsKey(activeS)) {
                    activeS = (String)activeHM.get(activeS);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            //here we have logic for spacing out the teacher name
            //if there is no space after the teacher name then we will use the whole thing, teacher name with no spaces.
            //this would mean tealastname=teacherName, and teafirstname="" 
            if (!schedteaS.equals("")) {
                try {
                    // The first word becomes the last name and the second word the first name;
                    // anything after a second space is dropped. SMITH JOHN A gives SMITH and JOHN,
                    // while SMITH alone leaves the first name empty.
                    int spclocI = schedteaS.indexOf(" ", 0);

                    if (spclocI > -1) {
                        tealnameS = schedteaS.substring(0, spclocI);
                        tealnameS = tealnameS.trim();

                        int spcloc2I = -1;

                        if (schedteaS.indexOf(" ", spclocI + 1) > 1) {
                            spcloc2I = schedteaS.indexOf(" ", spclocI + 1);
                            teafnameS = schedteaS.substring(spclocI + 1,
                                    spcloc2I);
                        }
                        else {
                            teafnameS = schedteaS.substring(spclocI + 1);
                        }

                        teafnameS = teafnameS.trim();
                    }
                    else {
                        tealnameS = schedteaS;
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }

            // The course name depends on which export type equals the user type. The course type
            // gives course code plus grade, such as ENG101 9; the teacher type gives teacher last
            // name plus grade. If neither matches, the name stays empty.
            if (exportUserTypeS.equals(exportCourseTypeS)) {
                if (!schedcourseS.equals("")) {
                    crsnameS = schedcourseS + " " + gdS;
                }
            }
            else if (exportUserTypeS.equals(exportTeacherTypeS)) {
                if (!tealnameS.equals("")) {

                    crsnameS = tealnameS + " " + gdS;
                }
            }

            //add on classperiod
            if (appendcpBool) {
                // The class period is appended only to a non-empty name, so ENG101 9 with period 3
                // becomes ENG101 9 3.
                if (!crsnameS.trim().equals("")) {
                    crsnameS = crsnameS + " " + schedcpS;
                }
            }
            
            //if spec or pgm code defined, filter based on selection
            boolean use = true;
            // A student must be contained in every selection store that was built; a store left
            // null imposes no condition.
            if ((inSpecSelect != null) && !inSpecSelect.isInCodeStore(sidnoS)) use = false;
            if ((inProgramSelect != null) && !inProgramSelect.isInCodeStore(sidnoS)) use = false;
            
            if (use) {
                if (stuinfoHM.containsKey(sidnoS)) {
                    //add new course - or add to teacher/course info
                    
                    try {
                        Vector oV = (Vector) stuinfoHM.get(sidnoS);
                        
                        // Slot choice uses substring tests on the primary and secondary parameter
                        // strings. An empty course code, as from a student with no schedule row,
                        // is contained in any string and so takes the primary branch. A later row
                        // for the same student overwrites earlier values in the chosen slots.
                        if (primaryCrsS.contains(schedcourseS)) {
                            oV.setElementAt(tealnameS,5);
                            oV.setElementAt(teafnameS,6);
                            oV.setElementAt(crsnameS,7);
                        } else if (secondaryCrsS.contains(schedcourseS)) {
                            // Secondary slots take first name and then last name, matching the
                            // secteafname, sectealname header order; primary slots put the last
                            // name first.
                            oV.setElementAt(teafnameS,16);
                            oV.setElementAt(tealnameS,17);
                            oV.setElementAt(crsnameS,18);
                        }
                        // The updated vector is cloned back under the same key. A course in
                        // neither list changes nothing, so the earlier slot values stay.
                        stuinfoHM.put(sidnoS, (Vector)oV.clone());
                        oV = null;
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                } else {	
    				// A new student starts with empty teacher, course and lowincome slots; then
    				// the primary or secondary group is filled from this row's course.
    				Vector sV = new Vector(1,1);
    				sV.addElement(schnameS);
    				sV.addElement(sidnoS);
    				sV.addElement(fnameS);
    				sV.addElement(lnameS);
    				sV.addElement(mnameS);
    				sV.addElement("");
    				sV.addElement("");
    				sV.addElement("");
    				sV.addElement(gdS);
    				sV.addElement(ethnicS);
    				sV.addElement(engprofS);
    				sV.addElement(spedS);
    				sV.addElement(migrantS);
    				sV.addElement("");
    				sV.addElement(genderS);
    				sV.addElement(secondaryidS);
    				sV.addElement("");
    				sV.addElement("");
    				sV.addElement("");
    				sV.addElement(bdateS);
                    
                    if (primaryCrsS.contains(schedcourseS)) {
                        sV.setElementAt(tealnameS,5);
                        sV.setElementAt(teafnameS,6);
                        sV.setElementAt(crsnameS,7);
                    } else if (secondaryCrsS.contains(schedcourseS)) {
                        sV.setElementAt(teafnameS,16);
                        sV.setElementAt(tealnameS,17);
                        sV.setElementAt(crsnameS,18);
                    }

    				stuinfoHM.put(sidnoS, (Vector)sV.clone());
    				sV = null;
    			}
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return stuinfoHM;
    }

    //this will by homeroom and teacher
    private Vector addStuGdListHM(String sidnoS, ResultSet sRS,
                                  HashMap schoolnamesHM, HashMap ethHM,
                                  HashMap engProfHM, isInCodeStore inPrograms,
                                  HashMap genderHM, isSped isSpedstu,
                                  HashMap spedHM, HashMap activeHM,
                                  HashMap instuinfoHM, Vector instudataV) {
        // Builds the 20-slot vector for one homeroom-pass row and appends it to both instuinfoHM
        // and instudataV only when the id is not yet in the map, so the first row per student
        // wins. The grade is copied as read, without the grade lookup, and the teacher comes from
        // the homeroom column.
        Vector studataV = instudataV;
        HashMap stuinfoHM = instuinfoHM;

        try {
            String schoolS = StringUtil.scrub(sRS.getString("stschool"));
            String schnameS = "";
            String lnameS = StringUtil.scrub(sRS.getString("stlname"));
            String fnameS = StringUtil.scrub(sRS.getString("stfname"));
            String mnameS = StringUtil.scrub(sRS.getString("stmidname"));
            String genderS = StringUtil.scrub(sRS.getString("stgender"));
            String ethnicS = StringUtil.scrub(sRS.getString("stethnic"));
            String gdS = StringUtil.scrub(sRS.getString("stgrade"));
            String bdateS = StringUtil.scrub(sRS.getString("stbirthdate"));
            bdateS = formatDate(bdateS);

            String homeroomS = StringUtil.scrub(sRS.getString("sthomeroom"));
            String schedcourseS = "";
            String schedteaS = "";
            String schedcpS = "";
            String migrantS = "no";
            String engprofS = StringUtil.scrub(sRS.getString(
                        "stenglishprof"));
            String spedS = "";
            String activeS = "true";
            String tealnameS = "";
            String teafnameS = "";
            String crsnameS = "";
            String secondaryidS = StringUtil.scrub(sRS.getString("ststateid"));

            if (!schoolS.equals("")) {
                while (schoolS.length() < 3) {
                    schoolS = "0" + schoolS;
                }

                try {
                    if (schoolnamesHM.containsKey(schoolS)) {
                        schnameS = (String)schoolnamesHM.get(schoolS);
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                if (ethHM.containsKey(ethnicS)) {
                    ethnicS = (String)ethHM.get(ethnicS);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            if (ethnicS.equals("")) {
                ethnicS = "0";
            }

            try {
                if (engProfHM.containsKey(engprofS)) {
                    engprofS = (String)engProfHM.get(engprofS);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            if (engprofS.equals("")) {
                engprofS = "0";
            }

            //for migrant use inPrograms
            if (inPrograms.isInCodeStore(sidnoS)) {
                migrantS = "1";
            }
            else {
                migrantS = "2";
            }

            if (genderHM.containsKey(genderS)) {
                genderS = (String)genderHM.get(genderS);
            }

            if (genderS.equals("")) {
                genderS = "0";
            }

            try {
                if (isSpedstu != null) {
                    boolean isspedBool = isSpedstu.isSpedStudent(sidnoS);

                    if (spedHM.containsKey(String.valueOf(isspedBool))) {
                        spedS = (String)spedHM.get(String.valueOf(isspedBool));
                    }
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            try {
                if (activeHM.containsKey(activeS)) {
                    activeS = (String)activeHM.get(activeS);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            //here we have logic for spacing out the teacher name
            //if there is no space after the teacher name then we will use the whole thing, teacher name with no spaces.
            //this would mean tealastname=teacherName, and teafirstname="" 
            if (!homeroomS.equals("")) {
                try {
                    int spclocI = homeroomS.indexOf(" ", 0);

                    if (spclocI > -1) {
                        tealnameS = homeroomS.substring(0, spclocI);
                        tealnameS = tealnameS.trim();

                        int spcloc2I = -1;

                        if (homeroomS.indexOf(" ", spclocI + 1) > 1) {
                            spcloc2I = homeroomS.indexOf(" ", spclocI + 1);
                            teafnameS = homeroomS.substring(spclocI + 1,
                                    spcloc2I);
                        }
                        else {
                            teafnameS = homeroomS.substring(spclocI + 1);
                        }

                        teafnameS = teafnameS.trim();
                    }
                    else {
                        tealnameS = homeroomS;
                    }

                    //finally we pop create the crsnameS
                    if (!tealnameS.equals("")) {
                        // The homeroom course name is the parsed last name plus grade, for example
                        // SMITH 9; no class period is appended here.
                        crsnameS = tealnameS + " " + gdS;
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }

            // Only the map is checked for repeats. The list receives its own clone, so a change to
            // one copy does not reach the other.
            if (!stuinfoHM.containsKey(sidnoS)) {
                Vector sV = new Vector(1, 1);
                sV.addElement(schnameS);
                sV.addElement(sidnoS);
                sV.addElement(fnameS);
                sV.addElement(lnameS);
                sV.addElement(mnameS);
                sV.addElement(tealnameS);
                sV.addElement(teafnameS);
                sV.addElement(crsnameS);
                sV.addElement(gdS);
                sV.addElement(ethnicS);
                sV.addElement(engprofS);
                sV.addElement(spedS);
                sV.addElement(migrantS);
                sV.addElement("");
                sV.addElement(genderS);
                sV.addElement(secondaryidS);
                sV.addElement("");
                sV.addElement("");
                sV.addElement("");
                sV.addElement(bdateS);

                stuinfoHM.put(sidnoS, (Vector)sV.clone());
                studataV.addElement((Vector)sV.clone());
                sV = null;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // The pair vector is the only way both containers return; the caller reads index 0 and
        // index 1 in that order, so the order of these two adds must stay.
        Vector alldataV = new Vector(1, 1);

        try {
            alldataV.addElement(studataV);
            alldataV.addElement(stuinfoHM);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return alldataV;
    }
}

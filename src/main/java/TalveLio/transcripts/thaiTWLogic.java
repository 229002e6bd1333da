package TalveLio.transcripts;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;

public class thaiTWLogic {
    private static String country = "";

    private static TreeMap transOrderedRecs = null;

    private static HashMap centeroptions = new HashMap();

      public static PamsData getData(Connection conn, HashMap param, secAdd sa)
      {
         miscLogFile.log(sa.getUserName(), _Class(), "<getData> param: " + param.toString());

          try {param.remove("dlink");} catch (Exception e) {}

          try {country = sa.getCountry();} catch (Exception e) { }

          PCLDataLink dlink = new PCLDataLink(conn);
          PamsData dataReturn = null;

          String searchdata = "";
          try {searchdata =  StringUtil.scrub((String) param.get("searchdata"));}
          catch (Exception e) {searchdata="";}

          if (!searchdata.equals("")) dataReturn = searchData(conn, param, sa);
          else dataReturn = init(dlink, param, sa);

          try {param.remove("dlink");} catch (Exception e) {}
          param.putAll(centeroptions);
          return dataReturn;
      }

      

     private static boolean DEBUG() {return false;}



    private static PamsData init(PCLDataLink dlink, HashMap hm, secAdd sa) {

        miscLogFile.log(sa.getUserName(), _Class(), "<getData> param: " + hm.toString());

        if (DEBUG()) {
            debugMap(hm, sa);
        }

          try {hm.remove("dlink");} catch (Exception e) {}

        String
                stuSchool,
                sidno,
                school,
                district,
                year,
                grade;
        transOrderedRecs = new TreeMap();
        PamsData returnPD = new PamsData();
        String langType = "";
        final String EMPTY_STRING = "";
        final String RW = "RW";


        try {
            stuSchool = hm.get("stuSchool").toString();
        } catch (Exception e) {
            stuSchool = EMPTY_STRING;
        }
        try {
            sidno = hm.get("sidno").toString();
        } catch (Exception e) {
            sidno = EMPTY_STRING;
        }
        try {
            school = hm.get("school").toString();
        } catch (Exception e) {
            school = EMPTY_STRING;
        }
        try {
            district = hm.get("district").toString();
        } catch (Exception e) {
            district = EMPTY_STRING;
        }
        try {
            year = hm.get("year").toString();
        } catch (Exception e) {
            year = EMPTY_STRING;
        }
        try {
            grade = hm.get("grades").toString();
        } catch (Exception e) {
            grade = "09";
        }
        try {
            langType = StringUtil.scrub((String) hm.get("langType"));
        } catch (Exception e) {
            langType = EMPTY_STRING;
        }
        try {
            country = StringUtil.scrub( sa.getCountry() );
            if (country.equals(""))
            {
                country = StringUtil.scrub((String) hm.get("country"));
                if (country.equalsIgnoreCase(""))
                    country = "US";
            }
        } catch (Exception e) {
            country = "US";
        }
        String printTable = "";
        try {printTable = StringUtil.scrub((String) hm.get("printTable"));}
        catch (Exception e) {printTable = "";}

        // pick up transType from hashmap param:
        String transType;
        try {
            transType = hm.get("transType").toString();
        } catch (Exception e) {
            transType = EMPTY_STRING;
        }
        String mode;
        boolean roundGPA;
        try {
            roundGPA = (Boolean) hm.get("roundGPA");
        } catch (Exception e) {
            roundGPA = false;
        }
        try {
            mode = hm.get("mode").toString();
        } catch (Exception e) {
            mode = EMPTY_STRING;
        }
        String mode1;
        try {
            mode1 = hm.get("mode1").toString();
        } catch (Exception e) {
            mode1 = EMPTY_STRING;
        }
        int col;
        try {
            col = (Integer) hm.get("col");
        } catch (Exception e) {
            col = -1;
        }
        boolean atDet;
        try {
            atDet = (Boolean) hm.get("atDet");
        } catch (Exception e) {
            atDet = false;
        }
        boolean atSum;
        try {
            atSum = (Boolean) hm.get("atSum");
        } catch (Exception e) {
            atSum = false;
        }
        String printType;
        try {
            printType = hm.get("print").toString();
        } catch (Exception e) {
            printType = EMPTY_STRING;
        }
        String perms;
        try {
            perms = hm.get("permissions").toString();
        } catch (Exception e) {
            perms = EMPTY_STRING;
        }

        // get number of digits after the decimal needed for GPA
        String decimalLength = getQPDecimal(sa, dlink, year, district, school, grade);

        if (mode.equals("edit")) {
            if (mode1.equals("row1AutoGen")) {
                returnPD = autoGenOtherGrade(dlink, hm, sa);
            } else {
                if (col == 3 || col == 7 || col == 11) {
                    try {
                        Vector dataVec = new Vector();
                        if (perms.equals(RW)) {
                            dataVec = update(sa, dlink, hm, decimalLength).getRow(0);
                            returnPD.addRow(dataVec);
                        } else {
                            returnPD.get_HEADER().add("result");
                            returnPD.get_HEADER().add("message");
                            dataVec.add("failed");
                            dataVec.add("You do not have permission to modify this data.");
                            returnPD.addRow(dataVec);
                        }
                        return returnPD;
                    } catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                    }
                } else {
                    try {
                        Vector dataVec = new Vector();
                        if (perms.equals(RW)) {
                            dataVec = update(sa, dlink, hm, decimalLength).getRow(0);
                            returnPD.addRow(dataVec);
                        } else {
                            returnPD.get_HEADER().add("result");
                            returnPD.get_HEADER().add("message");
                            dataVec.add("Failed");
                            dataVec.add("You do not have permission to modify this data.");
                            returnPD.addRow(dataVec);
                        }
                        return returnPD;
                    } catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                    }
                }
            }
        } else if (mode.equals("insertNew")) {
            Vector dataVec = new Vector();
            if (!perms.equals(RW)) {
                try {
                    returnPD.get_HEADER().add("result");
                    returnPD.get_HEADER().add("message");
                    dataVec.add("Failed");
                    dataVec.add("You do not have permission to modify this data.");
                    returnPD.addRow(dataVec);
                    return returnPD;
                } catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                }
            } else {
                insertRow(sa, dlink, hm, decimalLength);
            }
        } else if (mode.equals("delete")) {
            Vector dataVec = new Vector();
            if (!perms.equals(RW)) {
                try {
                    returnPD.get_HEADER().add("result");
                    returnPD.get_HEADER().add("message");
                    dataVec.add("Failed");
                    dataVec.add("You do not have permission to modify this data.");
                    returnPD.addRow(dataVec);
                    return returnPD;
                } catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                }
            } else {
                deleteRecs(sa, dlink, hm);
            }
        } else if (mode.equals("printOfficial")) {
            Vector dataVec = new Vector();
            dataVec.add(stateData(dlink, hm, sa));
            try {
                returnPD.addRow(dataVec);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
            }
        } else if (mode.equals("set9th")) {

            String newEntryYear = (String) hm.get("newEntryYear");

            if (mode1.equals("set"))
                set9th(dlink, newEntryYear, district, school, year, sidno);
            else
                return get9th(dlink, sidno, school, district);

        } else {
            try {
                Vector dataVec = new Vector();

                // transcript info
                ArrayList trInfo = getTranscriptInfo(sa, dlink, hm);

                // student info
                PamsData stuInfo = getStuInfo(hm, dlink, sa);

                SchoolCalendar schCal = new SchoolCalendar(dlink.getConnection(), district, stuSchool, year);
                java.util.Date startDate = schCal.getSchoolStartDate();
                java.util.Date endDate = schCal.getSchoolEndDate();

                // current grades
                ArrayList grInfo = getCurrGrades(sa, dlink, hm);

                // gpa info
                HashMap gpaData = setGPA(sa, dlink, stuSchool, district, year, sidno, roundGPA);

                try {
                    gpaData.put("stentryyear", set9thYear(sa, dlink, stuSchool, year, district, sidno));
                    gpaData.put("stateCapitol", sa.getCountry().equalsIgnoreCase("TH") ? "TH" : capitolSearch(sa, dlink, district));

                } catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                }

                PamsData rowRecs = null;
                if (sa.getCountry().equalsIgnoreCase("TH")) {
                        // the print table follows the print type
                        if (printType.equals("multiPrint"))
                            printTable = "multi";
                        else
                            printTable = "single";
                        hm.put("printTable", printTable);
                        rowRecs = createThaiRow(sa, dlink, trInfo, grInfo, hm);
                    } else {
                        rowRecs = createRow(sa, dlink, trInfo, grInfo, hm);
                    }

                boolean hideScale;

                try {
                    hideScale = Boolean.valueOf(hm.get("hideScale").toString());
                } catch (Exception e) {
                    hideScale = false;
                }



                // grading scale
                PamsData gradingScale = null;
                if (country.equalsIgnoreCase("TH")) {
                    gradingScale = setThaiGradingScale(sa, dlink, stuSchool, grade, year, district, hideScale);
                } else {
                    gradingScale = setGradingScale(sa, dlink, stuSchool, grade, year, district, hideScale);
                }

                manReader manDesc = new manReader();
                PamsData testData = new PamsData();
                // In the multi-print version we get student's Test Data
                if(printType.equals("multiPrint")) {
                    try {testData = trExitExam.trExitExam(dlink.getConnection(), sa, hm);}
                    catch (Exception e) {miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());}
                }

                // Get the district name
                String distName = manDesc.getDescription("districts", district);

                // add the district name into the gpaData
                gpaData.put("districtName", distName);

                if (country.equalsIgnoreCase("TH")) {

                    // get the fail codes
                    manReader mr = new manReader(dlink);
                    Vector fcodes = mr.getVector("fail_code");
                    String retainedList = "";
                    // find the fail details that are "retained"
                    for (int a = 0; a < fcodes.size(); a++) {
                        String fcode = TalveLio.misc.StringUtil.scrub((String) fcodes.elementAt(a));
                        if (!fcode.equals("")) {
                            String[] fcodeA = fcode.split(" ");
                            // if the details of the fcode match
                            if (fcodeA[1].equalsIgnoreCase("Retained")) {
                                // add the fcode to the list
                                retainedList += fcodeA[0] + ",";
                            }
                        }
                    }
                    retainedList = retainedList.trim();
                    if (retainedList.length() > 0)
                        retainedList = retainedList.substring(0, retainedList.length() - 1);


                    String gradDate = "";

                    // find graduation date
                    try {
                        gradDate = findGradDate(sa, dlink, stuInfo, district, stuSchool, year, sidno, "", false, hm, retainedList);
                    } catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                    }

                    // add the grad date to the gpa data
                    gpaData.put("gradDate", gradDate);
                }
                // Official vs Custom vs other transcript types
                else if (transType.equals("Official")) {

                    // get the fail codes
                    manReader mr = new manReader(dlink);
                    Vector fcodes = mr.getVector("fail_code");
                    String retainedList = "";
                    // find the fail details that are "retained"
                    for (int a = 0; a < fcodes.size(); a++) {
                        String fcode = TalveLio.misc.StringUtil.scrub((String) fcodes.elementAt(a));
                        if (!fcode.equals("")) {
                            String[] fcodeA = fcode.split(" ");
                            // if the details of the fcode match
                            if (fcodeA[1].equalsIgnoreCase("Retained")) {
                                // add the fcode to the list
                                retainedList += fcodeA[0] + ",";
                            }
                        }
                    }
                    retainedList = retainedList.trim();
                    if (retainedList.length() > 0)
                        retainedList = retainedList.substring(0, retainedList.length() - 1);


                    String gradDate = "";

                    // find graduation date
                    try {
                        gradDate = findGradDate(sa, dlink, stuInfo, district, stuSchool, year, sidno, "", false, hm, retainedList);
                    } catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                    }

                    // add the grad date to the gpa data
                    gpaData.put("gradDate", gradDate);

                } else if (transType.equals("Custom")) {

                    // get the attendance summary PamsData
                    if (atSum) {
                        AttendanceByDay atByDay = new AttendanceByDay(dlink.getConnection(), district, stuSchool, year,
                                sidno, startDate.toString(), endDate.toString());

                        gpaData.put("atSummary", atByDay.getSummaryDataRows());
                    }
                } else {

                    // get the fail codes
                    manReader mr = new manReader(dlink);
                    Vector fcodes = mr.getVector("fail_code");
                    String retainedList = "";
                    // find the fail details that are "retained"
                    for (int a = 0; a < fcodes.size(); a++) {
                        String fcode = TalveLio.misc.StringUtil.scrub((String) fcodes.elementAt(a));
                        if (!fcode.equals("")) {
                            String[] fcodeA = fcode.split(" ");
                            // if the details of the fcode match
                            if (fcodeA[1].equalsIgnoreCase("Retained")) {
                                // add the fcode to the list
                                retainedList += fcodeA[0] + ",";
                            }
                        }
                    }
                    retainedList = retainedList.trim();
                    if (retainedList.length() > 0)
                        retainedList = retainedList.substring(0, retainedList.length() - 1);

                    String gradDate = "";

                    // find graduation date
                    try {
                        gradDate = findGradDate(sa, dlink, stuInfo, district, stuSchool, year, sidno, "", false, hm, retainedList);
                    } catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                    }

                    // add the grad date to the gpa data
                    gpaData.put("gradDate", gradDate);
                }

                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                dataVec.add(rowRecs);
                dataVec.add(stuInfo);
                dataVec.add(gpaData);
                dataVec.add(gradingScale);
                dataVec.add( sdf.format(startDate) );
                dataVec.add( sdf.format(endDate) );
                dataVec.add(testData);
                if (country.equalsIgnoreCase("TH")) {
                    HashMap param = new HashMap();
                    param.putAll(hm);
                    if (stuInfo != null) {
                        param.put("stuInfo", stuInfo);
                        if (stuInfo.getRowCount() > 0) {
                            studentRecord stuRec = (studentRecord) stuInfo.getRow(0).get(0);
                            param.put("stuRecord", stuRec);
                        }
                    }
                    HashMap coursetypeHM = getCourseTypes(dlink);
                    PamsData trPD = new PamsData();
                    HashMap thaiSemOrder = thaiSemesterOrder(transOrderedRecs, coursetypeHM, param, rowRecs.get_HEADER(), sa);
                    param.put("thaiSemOrder", thaiSemOrder);
                    param.put("table", (PamsData)thaiSemOrder.get("tabledata"));
                    HashMap summarytotals = summaryTotals(transOrderedRecs, rowRecs.get_HEADER(), param, sa);
                    param.put("summarytotals", summarytotals);  
                    param.put("gradingscale", gradingScale);
                    trPD = convertTable(dlink.getConnection(), param, sa);
                    param.put("table", rowRecs);
                    dataVec.add(trPD);
                    dataVec.add(centeroptions);
                }

                try {
                    returnPD.addRow(dataVec);
                } catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                }

            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
            }
        }

        if ((mode.equals("edit") && !mode1.equals("row1AutoGen"))) return new PamsData();
        return returnPD;
    }

    private static int parseInt(String sint) {
        int i = 0;
        try {
            i = Integer.parseInt(sint);
        } catch (NumberFormatException e) {
            i = 0;
        }
        return i;
    }

    /**
     * Cuts value down to at most length characters.
     * @param value
     * @param length
     * @return String
     */
    private static String truncate_to_field_max(String value, int length) {
        String newString = "";
        newString = value;
        if (newString.length() > length) {
            newString = newString.substring(0, length);
        }
        return newString;
    }

    // doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private static void set9th(PCLDataLink dlink, String entryValue, String district, String school, String year, String sidno) {

        String sql = "";
        try {

            sql = "update stu0001 set stentryyear='" + escapeSql(truncate_to_field_max(entryValue, 4)) + "' where " +
                    " stdistrict='" + escapeSql(district) + "' ";

            if (!school.equals("700"))
                sql += " and stschool='" + escapeSql(school) + "' ";
            sql += " and styear='" + escapeSql(year) + "' and stsidno = '" + escapeSql(sidno) + "' ";

            if (DEBUG()) System.out.println("SET 9th: " + sql);

            dlink.executeUpdate(sql, false);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private static PamsData get9th(PCLDataLink dlink, String sidno, String school, String district) {

        String sql = "select stentryyear, stedate, stldate from stu0001 where stdistrict='" + escapeSql(district) + "' ";

        if (!school.equals("700"))
            sql += " and stschool='" + escapeSql(school) + "' ";

        sql += " and stentryyear is not null and stsidno ='" + escapeSql(sidno) + "' " + "ORDER BY STEDATE DESC, STLDATE DESC";

        String entryYear = "";

        if (DEBUG()) System.out.println("Get 9th: " + sql);

        ResultSet rs = null;
        try {
            rs = dlink.executeQuery(sql, false);
            if (rs.first()) {
                rs.beforeFirst();
                rs.first();

                try {
                    entryYear = rs.getString("stentryyear").trim();
                } catch (NullPointerException e) {
                    entryYear = "----";
                }

            } else entryYear = "----";

            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            if (entryYear.length() == 0) entryYear = "----";
        } catch (NullPointerException e) {
            entryYear = "----";
        }

        PamsData entryYearPD = new PamsData();
        Vector entryYearV = new Vector();
        entryYearV.add(entryYear);

        // put the entryYear into the PamsDataObject.
        try {
            entryYearPD.addRow(entryYearV);

            if (DEBUG()) System.out.println("ENTRY YEAR: " + (String) entryYearPD.getRow(0).elementAt(0));
        } catch (Exception e) {
        }

        return entryYearPD;
    }

}

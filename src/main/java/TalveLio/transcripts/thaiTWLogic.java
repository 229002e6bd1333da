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
import TalveLio.misc.isInCodeStore;
import com.belbetec.PamsDataTypes.Util.studentUtility;
import java.sql.PreparedStatement;
import java.util.Date;
import com.belbetec.PamsDataTypes.Types.transcriptRecord;
import com.belbetec.PamsDataTypes.Types.transcriptRow;
import com.belbetec.PamsDataTypes.Util.transcriptWorkstationUtil;
import TalveLio.sched.scCourseRecord;
import com.belbetec.PamsDataTypes.Types.courseRecord;
import com.belbetec.PamsDataTypes.Util.courseRecordUtil;
import java.util.Iterator;
import java.text.DecimalFormat;
import java.sql.Types;
import TalveLio.misc.getAddressData;
import TalveLio.sis.siSwitches;
import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Util.gradeScaleUtility;
import java.util.Set;
import java.util.StringTokenizer;
import TalveLio.misc.miscRS2PD;
import java.util.Arrays;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PictureTest;
import TalveLio.misc.miscManualTrans;
import java.awt.Image;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.text.MaskFormatter;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.List;
import java.util.Locale;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.fill.JRSwapFileVirtualizer;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.engine.util.JRSwapFile;
import resource.ResourceManager;

public class thaiTWLogic {
	/**
	 * This is kept across calls. Once it is set, the "country" entry of hm is no longer read at
	 * line 101.
	 */
	private static String country = "";

    /**
     * This is static, so it is shared by every call in the process and holds whatever the most
     * recent build left in it.
     */
    private static TreeMap transOrderedRecs = null;

    /**
     * One alignment flag per course slot, keyed "center" plus the slot index (0 to 167). True
     * marks a heading slot and false a course slot. The field is static, so one map is shared by
     * every call and every thread, and entries stay in it between calls.
     */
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
                            if (fcodeA.length > 1 && fcodeA[1].equalsIgnoreCase("Retained")) {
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
                            if (fcodeA.length > 1 && fcodeA[1].equalsIgnoreCase("Retained")) {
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
                            if (fcodeA.length > 1 && fcodeA[1].equalsIgnoreCase("Retained")) {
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


    private static PamsData getStuInfo(HashMap param, PCLDataLink dlink, secAdd sa) {
        miscLogFile.log(sa.getUserName(), _Class(), "<getStuInfo> param: " + param.toString());
        HashMap hm = null;
        String sisSchool = "";
        PamsData stuInfo = new PamsData();
        PamsData tempPD = new PamsData();

        /* Parse Parameters */
        try {
            hm = new HashMap();
            hm.put("sidno", param.get("sidno").toString());
            hm.put("district", param.get("district").toString());
            hm.put("school", param.get("stuSchool").toString());
            hm.put("year", param.get("year").toString());
        }
        catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception: getStuInfo()", e.getStackTrace());
        }

        String printType, print;
        try {
            printType = param.get("printType").toString();
        }
        catch (Exception e) {
            printType = "";
        }
        try {
            print = param.get("print").toString();
        }
        catch (Exception e) {
            print = "";
        }

        String sidno;
        try {
            sidno = param.get("sidno").toString();
        }
        catch (Exception e) {
            sidno = "";
        }
        String year;
        try {
            year = param.get("year").toString();
        }
        catch (Exception e) {
            year = "";
        }
        String school;
        try {
            school = param.get("stuSchool").toString();
        }
        catch (Exception e) {
            school = "";
        }
        String district;
        try {
            district = param.get("district").toString();
        }
        catch (Exception e) {
            district = "";
        }
        boolean useSisSchool;
        try {
            useSisSchool = Boolean.valueOf(param.get("useSisSchool").toString());
        }
        catch (Exception e) {
            useSisSchool = false;
        }

        /* get student record information */
        String sql = "select * from stu0001 where styear=? "
                + "and stdistrict=? "
                + "and stschool in (" + TalveLio.misc.StringUtil.formatCSV(StringUtil.scrub(school)) + ") "
                + "and stsidno=? "
                + "order by stedate desc";
        miscLogFile.log(sa.getUserName(), _Class(), "<getStuInfo> QUERY: " + sql);
        ResultSet rs = null;
        try {
            PreparedStatement ps = dlink.getConnection().prepareStatement(sql,
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, year);
            ps.setString(2, district);
            ps.setString(3, sidno);
            rs = ps.executeQuery();
            /* set header first, then get all rows */
            if (rs.last()) {
                Vector headerV = new Vector(1, 1);
                for (int colNum = 1; colNum <= rs.getMetaData().getColumnCount(); colNum++) {
                    String col = rs.getMetaData().getColumnName(colNum);
                    col = col == null ? "" : col.trim();
                    headerV.addElement(col);
                }//end for
                tempPD.set_HEADER(headerV);
                /* now get the row(s) */
                rs.beforeFirst();
                Vector v;
                int numCol = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    v = new Vector();
                    for (int i = 0; i < numCol; i++) {
                        String st = rs.getString(i + 1);
                        st = st == null ? "" : st.trim();
                        if (i == headerV.indexOf("stsisschool")) {
                            // fall back to stschool when the record has no sis school
                            if (st.equals("")) {
                                st = StringUtil.scrub(rs.getString("stschool"));
                            }
                            sisSchool = st;
                        }
                        v.add(st);
                    }//end for
                    tempPD.addRow(v);
                }//end while
            }
        }
        catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception: getStuInfo()", e.getStackTrace());
        }

        if (DEBUG()) {
            System.out.println("SISSCHOOL: " + sisSchool);
        }
        hm.put("sisSchoolNum", sisSchool);
        try {
            rs.close();
            /* convert populated Pamsdata into studentRecord */
            studentUtility su = new studentUtility();
            su.setPamsData(tempPD);
            Vector row = new Vector();
            studentRecord stuRec = su.getStudentRecord();
            row.add(stuRec);
            stuInfo.addRow(row);
            String grd = stuRec.getStgrade();
            String EDate = stuRec.getStedate();
            String LDate = stuRec.getStldate();

            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            Date entryDate = EDate.isEmpty() ? null : dateFormat.parse(EDate);
            SchoolCalendar cal = new SchoolCalendar(dlink.getConnection(), district, school, year, grd);
            String datefrom = cal.getSchoolStartDate("MM/dd/yyyy");
            // if the entry date was after the school start date then 
            // we should use the student's entry date
            if (entryDate != null) {
                if (entryDate.after(cal.getSchoolStartDate())) {
                    datefrom = EDate;
                }
            }
            String datethru = LDate.isEmpty() ? cal.getSchoolEndDate("MM/dd/yyyy") : LDate;

            if (datefrom.isEmpty()) {
                datefrom = null;
            }
            if (datethru.isEmpty()) {
                datethru = null;
            }

            Date fromDate = datefrom != null ? dateFormat.parse(datefrom) : new Date();
            Date toDate = datethru != null ? dateFormat.parse(datethru) : new Date();

            PamsData diplomaPathPD = getDiplomaPath(dlink, sa);
            PamsData diplomaEndorsementPD = getDiplomaEndorsement(dlink, sa);
            PamsData ibcPD = getIBC(dlink, sa, year);
            PamsData careerOptionPD = getCareerOption(dlink, sa);
            PamsData concentrationPD = getConcentration(dlink, sa);

            // diploma path codes stored under SPEC
            String specPath = "'OM1','OM2','OM3','OM4','OM5','COA','COB','COD','CO4','CTU','CT4','COJ'";
            isInCodeStore inSpec = new isInCodeStore(fromDate, toDate,
                    dlink.getConnection(),
                    district,
                    "SPEC",
                    stuRec.getStsidno(),
                    specPath);
            String code = inSpec.getCodes(stuRec.getStsidno());
            Vector codes = new Vector();
            codes.addElement(code);
            stuInfo.addRow(codes);

            // Get School Name for sisSchool num
            if (useSisSchool) {
                Vector sisSchoolInfo = getSchoolName(sa, dlink, district, sisSchool, year);
                try {
                    hm.put("sisSchoolName", (String) sisSchoolInfo.elementAt(0));
                }
                catch (Exception e) {
                    hm.put("sisSchoolName", "");
                }
                if (DEBUG()) {
                    System.out.println("sisSChool Vector: " + sisSchoolInfo.toString());
                }
                stuInfo.addRow(sisSchoolInfo);
            } else {
                stuInfo.addRow(new Vector());
            }

            // +++++++++++++++++++++++++++++++++++++++++++++
            // get records from VOCATIONAL TABLE
            // +++++++++++++++++++++++++++++++++++++++++++++
            sql = "select vodiploma_end2, voibc, vocareeroption, vovoarea1, vovoarea2, vovoarea3, vovoarea4  from vocational "
                    + "where voyear <=? "
                    + "and vodistrict=? "
                    + "and vosidno=? "
                    + "order by voyear";

            miscLogFile.log(sa.getUserName(), _Class(), "<getStuInfo> QUERY: " + sql);
            rs = null;
            try {
                PreparedStatement vps = dlink.getConnection().prepareStatement(sql,
                        ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                vps.setString(1, year);
                vps.setString(2, district);
                vps.setString(3, sidno);
                rs = vps.executeQuery();
                if (rs.last()) {
                    String[] pathArray;
                    String[] endorsementArray;
                    String[] ibcArray;
                    String value;
                    Vector vocational = new Vector();
                    vocational.addElement(StringUtil.scrub(rs.getString("vodiploma_end2")));
                    vocational.addElement(StringUtil.scrub(rs.getString("voibc")));
                    vocational.addElement(StringUtil.scrub(rs.getString("vocareeroption")));
                    StringBuffer pathDescB = new StringBuffer();
                    StringBuffer endorsementDescB = new StringBuffer();
                    StringBuffer ibcDescB = new StringBuffer();
                    StringBuffer careerOptDescB = new StringBuffer();
                    StringBuffer concentrationB = new StringBuffer();
                    StringBuffer concentrationDescB = new StringBuffer();

                    // parse multi value codes
                    pathArray = code.split(",");
                    for (String pathCode : pathArray) {
                        if (pathDescB.length() > 0) {
                            pathDescB.append(", ");
                        } else {
                            pathDescB.append("Diploma Path: ");
                        }

                        pathDescB.append(setCodeDescription(diplomaPathPD, pathCode));
                    }

                    // parse multi value codes
                    endorsementArray = StringUtil.scrub(rs.getString("vodiploma_end2")).split(",");
                    for (String endorsementCode : endorsementArray) {
                        if (endorsementDescB.length() > 0) {
                            endorsementDescB.append(", ");
                        } else {
                            endorsementDescB.append("Diploma Endorsements: ");
                        }

                        endorsementDescB.append(setCodeDescription(diplomaEndorsementPD, endorsementCode));
                    }

                    // parse multi value codes
                    ibcArray = StringUtil.scrub(rs.getString("voibc")).split(",");
                    for (String ibcCode : ibcArray) {
                        if (ibcDescB.length() > 0) {
                            ibcDescB.append(", ");
                        } else {
                            ibcDescB.append("IBC: ");
                        }

                        ibcDescB.append(setCodeDescription(ibcPD, ibcCode));
                    }

                    careerOptDescB.append("Career Options: ");

                    careerOptDescB.append(setCodeDescription(careerOptionPD, StringUtil.scrub(rs.getString("vocareeroption"))));

                    // collect the concentration areas
                    value = StringUtil.scrub(rs.getString("vovoarea1"));
                    if (!value.isEmpty()) {
                        concentrationDescB.append("Concentration: ");
                        concentrationB.append(value);

                        concentrationDescB.append(setCodeDescription(concentrationPD, value));
                    }

                    value = StringUtil.scrub(rs.getString("vovoarea2"));
                    if (!value.isEmpty()) {
                        if (concentrationB.length() > 0) {
                            concentrationB.append(", ");
                            concentrationDescB.append(", ");
                        } else {
                            concentrationDescB.append("Concentration: ");
                        }

                        concentrationB.append(value);

                        concentrationDescB.append(setCodeDescription(concentrationPD, value));
                    }

                    value = StringUtil.scrub(rs.getString("vovoarea3"));
                    if (!value.isEmpty()) {
                        if (concentrationB.length() > 0) {
                            concentrationB.append(", ");
                            concentrationDescB.append(", ");
                        } else {
                            concentrationDescB.append("Concentration: ");
                        }

                        concentrationB.append(value);

                        concentrationDescB.append(setCodeDescription(concentrationPD, value));
                    }

                    value = StringUtil.scrub(rs.getString("vovoarea4"));
                    if (!value.isEmpty()) {
                        if (concentrationB.length() > 0) {
                            concentrationB.append(", ");
                            concentrationDescB.append(", ");
                        } else {
                            concentrationDescB.append("Concentration: ");
                        }

                        concentrationB.append(value);

                        concentrationDescB.append(setCodeDescription(concentrationPD, value));
                    }

                    vocational.addElement(StringUtil.scrub(concentrationB.toString()));


                    if (concentrationDescB.length() < 1) {
                        concentrationDescB.append("Concentration: ");
                    }

                    vocational.addElement(StringUtil.scrub(pathDescB.toString()) + "\n"
                            + StringUtil.scrub(endorsementDescB.toString()) + "\n"
                            + StringUtil.scrub(ibcDescB.toString()) + "\n"
                            + StringUtil.scrub(careerOptDescB.toString()) + "\n"
                            + StringUtil.scrub(concentrationDescB.toString()));

                    stuInfo.addRow(vocational);
                } else {
                    stuInfo.addRow(new Vector());
                }

            }
            catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getStuInfo()", e.getStackTrace());
            }
        }
        catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getStuInfo()", e.getStackTrace());
        }
        return stuInfo;
    }

    private static PamsData getDiplomaPath(PCLDataLink dlink, secAdd sa) {
        PamsData pd = new PamsData();

        manReader mr = new manReader(sa, dlink);
        pd = mr.getPamsData("sped1");


        // set column headers of pd

        Vector headerV = new Vector(1, 1);
        headerV.addElement("Code");
        headerV.addElement("Comment");
        pd.set_HEADER(headerV);



        // insert blank row at beginning of Vector
        Vector r = new Vector();
        r.addElement(" ");
        r.addElement("");

        pd.get_ROWS().insertElementAt(r, 0);

        return pd;
    }

    private static PamsData getDiplomaEndorsement(PCLDataLink dlink, secAdd sa) {
        PamsData pd = new PamsData();

        manReader mr = new manReader(sa, dlink);
        pd = mr.getPamsData("diploma_endorsements");


        // set column headers of pd

        Vector headerV = new Vector(1, 1);
        headerV.addElement("Code");
        headerV.addElement("Comment");
        pd.set_HEADER(headerV);



        // insert blank row at beginning of Vector
        Vector r = new Vector();
        r.addElement(" ");
        r.addElement("");

        pd.get_ROWS().insertElementAt(r, 0);

        return pd;
    }

    private static PamsData getIBC(PCLDataLink dlink, secAdd sa, String _YEAR) {
        PamsData pd = new PamsData();

        manReader mr = new manReader(sa, dlink);
        if (!_YEAR.equals("")) {
            try {

                int year = Integer.parseInt(_YEAR);
                if (year > 1415) {
                    pd = mr.getPamsData("ibc_cert_2015");
                } else {
                    pd = mr.getPamsData("ibc_cert");
                }

            }
            catch (Exception e) {
                pd = mr.getPamsData("ibc_cert_2015");

            }

        } else {
            pd = mr.getPamsData("ibc_cert_2015");
        }


        // set column headers of pd

        Vector headerV = new Vector(1, 1);
        headerV.addElement("Code");
        headerV.addElement("Comment");
        pd.set_HEADER(headerV);



        // insert blank row at beginning of Vector
        Vector r = new Vector();
        r.addElement(" ");
        r.addElement("");

        pd.get_ROWS().insertElementAt(r, 0);

        return pd;
    }

    private static PamsData getCareerOption(PCLDataLink dlink, secAdd sa) {
        PamsData pd = new PamsData();

        manReader mr = new manReader(sa, dlink);
        pd = mr.getPamsData("career_option_codes");


        // set column headers of pd

        Vector headerV = new Vector(1, 1);
        headerV.addElement("Code");
        headerV.addElement("Comment");
        pd.set_HEADER(headerV);



        // insert blank row at beginning of Vector
        Vector r = new Vector();
        r.addElement(" ");
        r.addElement("");

        pd.get_ROWS().insertElementAt(r, 0);

        return pd;
    }

    private static PamsData getConcentration(PCLDataLink dlink, secAdd sa) {
        PamsData pd = new PamsData();

        manReader mr = new manReader(sa, dlink);
        pd = mr.getPamsData("vocational_concentration");


        // set column headers of pd

        Vector headerV = new Vector(1, 1);
        headerV.addElement("Code");
        headerV.addElement("Comment");
        pd.set_HEADER(headerV);



        // insert blank row at beginning of Vector
        Vector r = new Vector();
        r.addElement(" ");
        r.addElement("");

        pd.get_ROWS().insertElementAt(r, 0);

        return pd;
    }

    private static String setCodeDescription(PamsData pd, String code) {
        // set equal to EMPTY string
        String desc = "";


        try {
            if (pd.beforeFirst()) {
                while (pd.next()) {
                    desc = pd.getString("Code") != null ? pd.getString("Code").trim() : "";
                    // see if code matches desc
                    if (desc.equals(code)) {
                        // if matches... then set desc
                        desc = pd.getString("Comment") != null ? pd.getString("Comment").trim() : "";
                        break;

                    } else {
                        // no match, clear desc
                        desc = "";
                    }
                }

            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        //attach desc to the value
        return StringUtil.scrub((code + " " + desc));
    }

	////////////////////////////////////////////////////////////////////
	
	public static ArrayList getTranscriptInfo(secAdd sa, PCLDataLink dlink, HashMap hm) {
		
		PamsData 	trTableData = new PamsData();
		String	sl				= "";
		String 	school		= "";
		String 	district	= "";
		ResultSet		rs				= null;
		Boolean noFinalZero		= false;
		String langType	= "";
		String transType = "";
		
		
		try {
			langType =  StringUtil.scrub((String)hm.get("langType"));
		} catch (Exception e) {langType = "";}
		
		
		try {
			country = StringUtil.scrub(sa.getCountry());
			if ( country.equals("") ) {
				country = StringUtil.scrub((String)hm.get("country"));
				if ( country.equals("") ) {
					country = "US";
				}
			}
		} catch (Exception e) {country = "US";}
		
		try{
			transType = hm.get("transType").toString();
		}
		catch(Exception e){
			transType = "";
		}
		
		try{
			noFinalZero = Boolean.valueOf(hm.get("noFinal").toString());
		}
		catch(Exception e){
			noFinalZero = false;
		}

		// quotes are doubled so the value cannot break out of the SQL literal
		try {
			district = hm.get("district").toString().replace("'", "''");
		} catch (Exception e){miscLogFile.logStackTrace(sa.getUserName(), _Class(), "<getTranscriptInfo> Exception", e.getStackTrace());}
		
		
		String yearRange[];
		if (!sa.getCountry().equalsIgnoreCase("TH"))
		{
			yearRange = getHighSchoolYears(dlink,hm,sa);
		}
		else
		{
			yearRange = new String[]{null,null,null,null,null,null,null};
		}
		if (DEBUG()) {
			miscLogFile.log(sa.getUserName(), _Class(), "<getTranscriptInfo> noFinalZero: " + noFinalZero);
		}
		
		
		try {
			school = hm.get("sidno").toString().replace("'", "''");
		} catch (Exception e){ miscLogFile.logStackTrace(sa.getUserName(), _Class(), "<getTranscriptInfo> Exception", e.getStackTrace());} 
		
		sl = "SELECT *, substring(trschyear from 3 for 4) as year FROM transcpt WHERE  trdistrict='"+district+"' and trsidno = '" + school + "' "+"AND trschyear in ('"+yearRange[0]+"','"+yearRange[1]+"','"+yearRange[2]+"','"+yearRange[3]+"','"+yearRange[4]+"','"+yearRange[5]+"','"+yearRange[6]+"') "+" AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) or trdistrict='"+district+"'  and trsidno = '" + school + "' and (trgrade is null or trgrade='' or "+"to_number(trgrade,'99') >='09' and to_number(trgrade,'99') <='12')"+" OR trdistrict ='"+district+"' and trsidno ='" + school + "' and ((trcomm LIKE '%F%' OR trcomm LIKE '%P%') OR trcorlocal = (SELECT DISTINCT cocorlocal FROM COURSES WHERE " + "trcorlocal = cocorlocal AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) AND ((trgrade is null or trgrade='' or to_number(trgrade,'99') = cogdfrom) OR cogdfrom >= 9) AND (cocomm LIKE '%F%' OR cocomm LIKE '%P%') and (codistrict = '"+district+"' or codistrict is null or codistrict = ''))) " + "ORDER BY trcorlocal,trrecdate, trschyear,trrectype desc, trrecperiod,trcomm2 desc,recnum asc";

		
		if (sa.getCountry().equalsIgnoreCase("TH")) {
			sl = "SELECT *, substring(trschyear from 3 for 4) as year FROM transcpt WHERE  trdistrict='"+district+"' and trsidno = '" + school + "' ";
			
			if (transType.contains("01 Primary") || transType.equals("01"))
			{
				sl += "AND trgrade in ('131', '132','133','141','142','143') ";
			}
			
			else if (transType.contains("02 Lower Secondary") || transType.equals("02"))
			{
				sl += "AND trgrade in ('151', '152','153') ";
			}
			
			else if (transType.contains("03 Upper Secondary") || transType.equals("03"))
			{
				sl += "AND trgrade in ('161','162','163') ";
			}
			
			else
			{
				sl += "AND trgrade in ('151', '152','153','161','162','163') ";
			}
			
			sl += " AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) or trdistrict='"+district+"'  and trsidno = '" + school + "' and (trgrade is null or trgrade='' or ";
			
			if (transType.contains("01 Primary") || transType.equals("01"))
			{
				sl += "to_number(trgrade,'999') >='131' and to_number(trgrade,'999') <='143')";
			}
			
			else if (transType.contains("02 Lower Secondary") || transType.equals("02"))
			{
				sl += "to_number(trgrade,'999') >='151' and to_number(trgrade,'999') <='153')";
			}
			
			else if (transType.contains("03 Upper Secondary") || transType.equals("03"))
			{
				sl += "to_number(trgrade,'999') >='161' and to_number(trgrade,'999') <='163')";
			}
			
			else
			{
				sl += "to_number(trgrade,'999') >='151' and to_number(trgrade,'999') <='163')";
			}
			
			sl += " OR trdistrict ='"+district+"' and trsidno ='" + school + "' and ((trcomm LIKE '%F%' OR trcomm LIKE '%P%') OR trcorlocal = (SELECT DISTINCT cocorlocal FROM COURSES WHERE ";
			
			sl += "trcorlocal = cocorlocal AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) AND ";
			
			
			if (transType.contains("01 Primary") || transType.equals("01"))
			{
				sl += "((trgrade is null or trgrade='' or to_number(trgrade,'999') = cogdfrom) OR (cogdfrom >= 131 and cogdfrom <= 143)) ";	    
			}
			
			else if (transType.contains("02 Lower Secondary") || transType.equals("02"))
			{
				sl += "((trgrade is null or trgrade='' or to_number(trgrade,'999') = cogdfrom) OR (cogdfrom >= 151 and cogdfrom <= 153)) ";	    
			}
			
			else if (transType.contains("03 Upper Secondary") || transType.equals("03"))
			{
				sl += "((trgrade is null or trgrade='' or to_number(trgrade,'999') = cogdfrom) OR (cogdfrom >= 161 and cogdfrom <= 163)) ";	    
			}
			
			else
			{
				sl += "((trgrade is null or trgrade='' or to_number(trgrade,'999') = cogdfrom) OR cogdfrom >= 151) ";
			}	  
			
			sl += "AND (cocomm LIKE '%F%' OR cocomm LIKE '%P%') and (codistrict = '"+district+"' or codistrict is null or codistrict = ''))) ";
						
			sl += "ORDER BY trcorlocal,trrecdate, trschyear,trrectype desc, trrecperiod,trcomm2 desc,recnum asc";
		}
		
		miscLogFile.log(sa.getUserName(), _Class(), "<getTranscriptInfo> QUERY: " + sl);
		
		try{
			rs = dlink.executeQuery(sl,false);
			
			
			if (rs.last()) {
				Vector headerV = new Vector(1,1);
				for (int a=1; a <= rs.getMetaData().getColumnCount(); a++) {
					String col = rs.getMetaData().getColumnName(a);
					if (col == null) col = ""; else col = col.trim();
					headerV.addElement(col);
				}
				trTableData.set_HEADER(headerV);
				
				rs.beforeFirst();
				while (rs.next()) {
					Vector v = new Vector();
					int numCol = rs.getMetaData().getColumnCount();
					for (int i = 0; i < numCol; i++){
						String st = rs.getString(i+1);
						if (st == null) st = ""; else st = st.trim();
						v.add(st);
					}
					trTableData.addRow(v);
				}
			} //rs.last()
		} 
		catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), _Class(), "<getTranscriptInfo> Exception", e.getStackTrace());
		}
		
		try{
			rs.close();
		} catch (Exception e) {
			rs = null;
		}
		
		transcriptWorkstationUtil trUtil = new transcriptWorkstationUtil();
		trUtil.createRecordsFromTr(trTableData);
		ArrayList<transcriptRecord> trRecords = trUtil.getRecordArray();
		return trRecords;
	}

	////////////////////////////////////////////////////////////////////
	
	private static void errorCheck(secAdd sa, transcriptRow currRow, Vector transcript, int currIndex, PamsData rowRecords) {
		transcriptRow rowCompare;
		int PEcolumn = 22;
		if (currRow.isBlankCoRec()) {
			miscLogFile.log(sa.getUserName(), _Class(), currRow.getCourseName() + " errorCheck: 1 ");
			currRow.setPE("1");
			try {
				rowRecords.getRow(currIndex).setElementAt("1", PEcolumn);
			} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace()); }
			
			try {
				boolean isError6 = false;
				if ( currRow.getSemOne()!= null ) {
					if ( currRow.getSemOne().getTrtotgpmis().length() < 1 ) {
						isError6 = true;
					}
				}
				if ( currRow.getSemTwo() != null ) {
					if ( currRow.getSemTwo().getTrtotgpmis().length() < 1 ) {
						isError6 = true;
					}
				}
				if ( currRow.getFinalRec() != null ) {
					if ( currRow.getFinalRec().getTrtotgpmis().length() < 1 ) {
						isError6 = true;
					}
				}
				if ( isError6 ) {
					rowRecords.getRow(currIndex).setElementAt("6", PEcolumn);
				}
			} catch (Exception e) { }
		} // if blank CO record
		
		for (int i = 0; i < transcript.size(); i++ ) {
			rowCompare = (transcriptRow)transcript.get(i);
			// if current transcript row is normal record and has blank credit field then set error 3
			if (currRow.isTrRec()) {
				if ((currRow.getCuE().length() == 0) || (currRow.getCuP().length() == 0)) {
					try {
						rowRecords.getRow(currIndex).setElementAt("3", PEcolumn);
					} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace()); }
				}
			}
			
			// if current course matches comparison course and is not current row then
			if (currRow.getCourseName().equals(rowCompare.getCourseName())) {
				if (i != currIndex) {
					if ((currRow.getS1Replaced() == false) && (rowCompare.getS1Replaced() == false)) {
						miscLogFile.log(sa.getUserName(), _Class(), currRow.getCourseName() + " errorCheck: 2 ");
						try {
							rowRecords.getRow(currIndex).setElementAt("2", PEcolumn);
						} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace()); }
						currRow.setPE("2");
					} else if ((currRow.getS2Replaced() == false) && (rowCompare.getS2Replaced() == false)) {
						miscLogFile.log(sa.getUserName(), _Class(), currRow.getCourseName() + " errorCheck: 2 ");
						try {
							rowRecords.getRow(currIndex).setElementAt("2", PEcolumn);
						} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace()); }
						currRow.setPE("2");
					} else if ((currRow.getFinalReplaced() == false) && (rowCompare.getFinalReplaced() == false)) {
						miscLogFile.log(sa.getUserName(), _Class(), currRow.getCourseName() + " errorCheck: 2 ");
						try {
							rowRecords.getRow(currIndex).setElementAt("2", PEcolumn);
						} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace());}
						currRow.setPE("2");
					}
				} // end if
			} // end if course name equals
		} // end for
		
		// set error 5: 0.25 credits
		if (currRow.getCoRec() != null) {
			currRow.getCoRec().getCosemesters().equals("2");
			if ((currRow.getCuE().equals("0.25")) || (currRow.getCuP().equals("0.25"))) {
				try {
					rowRecords.getRow(currIndex).setElementAt("5", PEcolumn);
				} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace()); }
			}
		}
	}

// end errorCheck
	
	////////////////////////////////////////////////////////////////////
	
	public static ArrayList getCurrGrades(secAdd sa, PCLDataLink dlink, HashMap hm) {
		PamsData 	grTableData 			= new PamsData();
		String 		district 					= "";
		ResultSet	rs								= null;
		String		year 							= "";
		String 		schoolList 				= "";
		String 		course 						= "";
		String		sidno							= "";
		String		section 					= "";
		String transType = "";
		boolean 	showCurrentGrades = true;
		boolean		showCurrentSched	= false;
		boolean	noFinalZero=false;
		
		try{
			showCurrentGrades 	= Boolean.valueOf(hm.get("showCurGrade").toString()).booleanValue();
		}catch (Exception e) { }
		
		// quotes are doubled so the values cannot break out of the SQL literals
		try {
			district = StringUtil.scrub((String)hm.get("district")).replace("'", "''");
		} catch (Exception e) { }
		
		try {
			year = StringUtil.scrub((String)hm.get("year")).replace("'", "''");
		} catch (Exception e) { year = "";}
		
		try {
			sidno 	= StringUtil.scrub((String)hm.get("sidno")).replace("'", "''");
		} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getCurrGrades()", e.getStackTrace());}
		
		try{
			transType = hm.get("transType").toString();
		}
		catch(Exception e){
			transType = "";
		}
		

		
		try{	
			noFinalZero=Boolean.valueOf(hm.get("noFinal").toString()).booleanValue();
		} catch(Exception e){
			noFinalZero=false;
		}

		if (showCurrentGrades == false) return new ArrayList();
		
		String sql = "select * from grades where grdistrict = '"+district+"' and grsidno='"+sidno+"' and grschyear='"+year+"' and ( grrectype='S' or grrectype='F' )";
		sql +=" and grcorlocal = (select distinct cocorlocal from courses where grcorlocal";
		sql += " = cocorlocal and ((grgrade is null or grgrade='' or to_number(grgrade,'99') = cogdfrom) OR cogdfrom >= 9) and (cocomm like '%F%' or cocomm like '%P%') and (codistrict = '"+district+"' or codistrict is null or codistrict = ''))";
		sql +=" or grdistrict = '"+district+"' and grsidno = '"+sidno+"' and grschyear ='"+year+"' and (grrectype ='S' or grrectype ='F')";
		sql +=" and grcorlocal = (select distinct cocorlocal from courses where (codistrict = '"+district+"' or codistrict is null or codistrict = '') and grcorlocal";
		sql +=" = cocorlocal and ((cogdfrom >='09' and cogdfrom <='12') or cogdfrom ='40') and to_number(grgrade,'00') >= 9)";
		// orderby
		sql += " order by  grcorlocal, grrecdate,grrectype desc, grrecperiod";
		
		if (sa.getCountry().equalsIgnoreCase("TH")) {
			sql = "select * from grades where grdistrict = '"+district+"' and grsidno='"+sidno+"' and grschyear='"+year+"' and ( grrectype='S' or grrectype='F' ) ";
			sql += "and grcorlocal = (select distinct cocorlocal from courses where grcorlocal = cocorlocal ";
			
			if (transType.contains("01 Primary") || transType.equals("01"))
			{
				sql += "and ((grgrade is null or grgrade='' or to_number(grgrade,'999') = cogdfrom) OR cogdfrom in ('131', '132','133','141','142','143')) ";
			}
			
			else if (transType.contains("02 Lower Secondary") || transType.equals("02"))
			{
				sql += "and ((grgrade is null or grgrade='' or to_number(grgrade,'999') = cogdfrom) OR cogdfrom in ('151', '152','153')) ";
			}
			
			else if (transType.contains("03 Upper Secondary") || transType.equals("03"))
			{
				sql += "and ((grgrade is null or grgrade='' or to_number(grgrade,'999') = cogdfrom) OR cogdfrom in ('161','162','163')) ";
			}
			
			else
			{
				sql += "and ((grgrade is null or grgrade='' or to_number(grgrade,'999') = cogdfrom) OR cogdfrom in ('151', '152','153','161','162','163')) ";
			}
			
			sql += "and (cocomm like '%F%' or cocomm like '%P%') and (codistrict = '"+district+"' or codistrict is null or codistrict = '')) ";
			
			sql +="or grdistrict = '"+district+"' and grsidno = '"+sidno+"' and grschyear ='"+year+"' and (grrectype ='S' or grrectype ='F') ";
			sql +="and grcorlocal = (select distinct cocorlocal from courses where (codistrict = '"+district+"' or codistrict is null or codistrict = '') ";
			sql += "and grcorlocal = cocorlocal ";

			if (transType.contains("01 Primary") || transType.equals("01"))
			{
				sql += "and (cogdfrom >='131' and cogdfrom <='143') and to_number(grgrade,'000') >= 131) ";
			}
			
			else if (transType.contains("02 Lower Secondary") || transType.equals("02"))
			{
				sql += "and (cogdfrom >='151' and cogdfrom <='153') and to_number(grgrade,'000') >= 151) ";
			}
			
			else if (transType.contains("03 Upper Secondary") || transType.equals("03"))
			{
				sql += "and (cogdfrom >='161' and cogdfrom <='163') and to_number(grgrade,'000') >= 161) ";	    
			}
			
			else 
			{
				sql += "and (cogdfrom >='151' and cogdfrom <='163') and to_number(grgrade,'000') >= 151) ";
			}
			
		
			// orderby
			sql += "order by  grcorlocal, grrecdate,grrectype desc, grrecperiod";	  
		}
		
		miscLogFile.log(sa.getUserName(), _Class(), "<GRADES INFO QUERY>" + sql);
		
		try{
			rs = dlink.executeQuery(sql,false);
			
			if (rs.last()) {
				Vector headerV = new Vector(1,1);
				for (int a=1; a <= rs.getMetaData().getColumnCount(); a++) {
					String col = rs.getMetaData().getColumnName(a);
					if (col == null) col = ""; else col = col.trim();
					headerV.addElement(col);
				}
				grTableData.set_HEADER(headerV);
				
				rs.beforeFirst();
				while (rs.next()) {
					Vector v = new Vector();
					int numCol = rs.getMetaData().getColumnCount();
					for (int i = 0; i < numCol; i++){
						String st = rs.getString(i+1);
						if (st == null) st = ""; else st = st.trim();
						v.add(st);
					}
					
					grTableData.addRow(v);
				}
			}// if last
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getCurrGrades()", e.getStackTrace());
		}
		
		try{
			rs.close();
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getCurrGrades()", e.getStackTrace());
		}
		
		transcriptWorkstationUtil trUtil = new transcriptWorkstationUtil();
		trUtil.createRecordsFromGr(grTableData);
		ArrayList<transcriptRecord> grRecords = trUtil.getRecordArray();
		
		return grRecords;
	}

    /**
     * Builds the transcript rows for a student: reads the request parameters, pairs up the
     * semester and final records for each course, applies the credit and filter rules, runs
     * the error checks, and adds any current-schedule and state-description rows.
     */
    @SuppressWarnings("unchecked")
    public static PamsData createRow(secAdd sa, PCLDataLink dlink, ArrayList<transcriptRecord> trRecs, ArrayList<transcriptRecord> grRecs, HashMap hm) {

        PamsData rowRecords = new PamsData();
        boolean useLongName = false;
        String courseLang = "en";

        // A missing key makes toString throw, and any text other than "true" gives false. In both
        // cases useLongName is false.
        try {
            useLongName = Boolean.valueOf(hm.get("useLongName").toString());
        } catch (Exception e) {
            useLongName = false;
        }

        // Thailand always uses long course names, whatever useLongName says.
        if (sa.getCountry().equalsIgnoreCase("TH")) {
            useLongName = true;
        }

        try {
            courseLang = (String) hm.get("reclangcodeS");
        } catch (Exception e) {
            courseLang = "en";
        }

        if (sa.getCountry().equalsIgnoreCase("TH")) {
            try {
                courseLang = (String) hm.get("reclangcodeS");
            } catch (Exception e) {
                courseLang = "th";
            }
        }

        miscLogFile.log(sa.getUserName(), _Class(), "<getTranscriptInfo> useLongName: " + useLongName);
        miscLogFile.log(sa.getUserName(), _Class(), "<getTranscriptInfo> courseLang: " + courseLang);

        try {
            Vector recs = new Vector();
            Vector transcript = new Vector();
            courseRecordUtil coUtil = new courseRecordUtil();
            String langType = "";
            boolean showCurrentSched = false;
            double totalCuE = 0.0, totalCuP = 0.0;
            boolean disableErrorCH = false, hideZeroCred = false, stCourseDesc = false, chkStar = false,
                    noFinal = true, finOnly = false, showF = true;
            String transType, district, school, year, sidno, grade;

            // The "school" key is tried only if reading "stuSchool" throws.
            try {
                school = StringUtil.scrub((String) hm.get("stuSchool"));
            } catch (Exception e) {
                try {
                    school = StringUtil.scrub((String) hm.get("school"));
                } catch (Exception es) {
                    school = "";
                    es.printStackTrace();
                }
            }

            try {
                langType = StringUtil.scrub((String) hm.get("langType"));
            } catch (Exception e) {
                langType = "";
            }

            try {
                if (country.equals("")) {
                    country = StringUtil.scrub((String) hm.get("country"));
                }
            } catch (Exception e) {
                country = "US";
            }

            try {
                transType = StringUtil.scrub((String) hm.get("transType"));
            } catch (Exception e) {
                transType = "";
            }

            try {
                district = StringUtil.scrub((String) hm.get("district"));
            } catch (Exception e) {
                district = "";
            }

            // grade
            try {
                grade = StringUtil.scrub((String) hm.get("grade"));
                int gradelvl = Integer.parseInt(StringUtil.scrub((String) hm.get("grade")));
            } catch (Exception e) {
                int gradelvl = 0;
                grade = "";
            }

            // year
            try {
                year = StringUtil.scrub((String) hm.get("year"));
            } catch (Exception e) {
                year = "";
            }

            try {
                sidno = StringUtil.scrub((String) hm.get("sidno"));
            } catch (Exception e) {
                sidno = "";
            }

            try {
                showCurrentSched = Boolean.valueOf(hm.get("showCurYear").toString());
            } catch (Exception e) {
                showCurrentSched = false;
            }

            try {
                disableErrorCH = Boolean.valueOf(hm.get("disableError").toString());
            } catch (Exception e) {
                disableErrorCH = false;
            }

            try {
                stCourseDesc = Boolean.valueOf(hm.get("stCourseDesc").toString());
            } catch (Exception e) {
                stCourseDesc = false;
            }

            try {
                hideZeroCred = Boolean.valueOf(hm.get("hideZeroCred").toString());
            } catch (Exception e) {
                hideZeroCred = false;
            }

            try {
                chkStar = Boolean.valueOf(hm.get("printAst").toString());
            } catch (Exception e) {
                chkStar = false;
            }

            // noFinal defaults to true when absent, so rows without a final are kept.
            try {
                noFinal = Boolean.valueOf(hm.get("noFinal").toString());
            } catch (Exception e) {
                noFinal = true;
            }

            try {
                finOnly = Boolean.valueOf(hm.get("finOnly").toString());
            } catch (Exception e) {
                finOnly = false;
            }

            // showF defaults to true when absent, so failing marks are shown.
            try {
                showF = Boolean.valueOf(hm.get("showF").toString());
            } catch (Exception e) {
                showF = true;
            }

            HashMap allSchools = getAllSchools(sa, dlink, district, year);

            Vector spinfo = getSchoolName(sa, dlink, district, school, year);

            // Stored in hm so it reaches each transcriptRow built from hm below.
            boolean allowPartial = allowPartial(sa, dlink, year, district, school, grade);
            hm.put("allowPartial", allowPartial);

            recs.addAll(trRecs);
            recs.addAll(grRecs);

            int gradeColumn = 3;
            int markColumn = 4;
            int replaceColumn = 6;
            int yearColumn = 5;

            int recColumn = 23;

            // The header order fixes the column indexes used later, for example CP at 15 and CE at
            // 16.
            Vector trRecHead = new Vector();

            trRecHead.add("group");
            trRecHead.add("course");
            trRecHead.add("courseuuid");

            trRecHead.add("S1n");
            trRecHead.add("S1a");
            trRecHead.add("S1year");
            trRecHead.add("S1Replaced");

            trRecHead.add("S2n");
            trRecHead.add("S2a");
            trRecHead.add("S2year");
            trRecHead.add("S2Replaced");

            trRecHead.add("FinalN");
            trRecHead.add("FinalA");
            trRecHead.add("FinalYear");
            trRecHead.add("FinalReplaced");

            trRecHead.add("CP");
            trRecHead.add("CE");
            trRecHead.add("honors");
            trRecHead.add("currGrade");
            trRecHead.add("blank");
            trRecHead.add("stateCode");
            trRecHead.add("gradeSource");

            trRecHead.add("posErrors");

            trRecHead.add("S1Recnum");
            trRecHead.add("S2Recnum");
            trRecHead.add("FRecnum");

            rowRecords.set_HEADER(trRecHead);

            Vector blankRow = new Vector();

            // The blank row has one empty entry per header column.
            for (int n = 0; n < trRecHead.size(); n++)
                blankRow.add("");

            for (int i = 0; i < recs.size(); i++) {

                boolean s1IsSet = false;
                boolean s2IsSet = false;
                boolean fin1IsSet = false;
                transcriptRecord recOne = null;
                transcriptRecord recTwo = null;
                transcriptRecord recThree = null;
                transcriptRecord currRec = (transcriptRecord) recs.elementAt(i);

                // With showF off, a record whose mark contains F never starts a row. The inner
                // loop does not check marks, so such a record can still be paired into another
                // record's row.
                if (showF || !currRec.getTrmark().toUpperCase().contains("F")) {
                    if (currRec.isGradeRec() && DEBUG()) {
                        System.out.println("isGradeRec: " + currRec.getTrcorlocal());
                    }

                    // Each record is consumed once through its used flag. The record that starts a
                    // row takes the slot matching its period and type, and the inner loop fills
                    // the other slots. Records whose type is neither S nor F start a row with
                    // every slot empty.
                    if (!currRec.isUsed()) {
                        if (currRec.getTrrecperiod().trim().equals("1") && currRec.getTrrectype().trim().equals("S")) {
                            recOne = currRec;
                            currRec.setUsed(true);
                            s1IsSet = true;
                        } else if (currRec.getTrrecperiod().trim().equals("2") && currRec.getTrrectype().trim().equals("S")) {
                            recTwo = currRec;
                            currRec.setUsed(true);
                            s2IsSet = true;
                        } else if (currRec.getTrrectype().trim().equals("F")) {
                            recThree = currRec;
                            currRec.setUsed(true);
                            fin1IsSet = true;
                        }

                        for (int j = 0; j < recs.size(); j++) {
                            transcriptRecord compareRec = (transcriptRecord) recs.elementAt(j);

                            if (compareRec.getTrcorlocal().trim().equals("CIVICS (R)") && currRec.getTrcorlocal().equals("CIVICS (R)")) {
                                int i1 = 1;
                            }
                            if (compareRec.isUsed()) {
                                // record has already been used
                            } else if (currRec.getTrcorlocal().equals(compareRec.getTrcorlocal()) &&
                                    (currRec.getTrschyear().equals(compareRec.getTrschyear())) && currRec.isGradeRec() == compareRec.isGradeRec()) {
                                if (compareRec.getTrrecperiod().trim().equals("1") && compareRec.getTrrectype().trim().equals("S") && s1IsSet == false) {
                                    recOne = compareRec;
                                    compareRec.setUsed(true);
                                    s1IsSet = true;

                                } else if (compareRec.getTrrecperiod().trim().equals("2") && compareRec.getTrrectype().trim().equals("S") && s2IsSet == false) {
                                    recTwo = compareRec;
                                    compareRec.setUsed(true);
                                    s2IsSet = true;

                                } else if (compareRec.getTrrectype().trim().equals("F") && fin1IsSet == false) {
                                    recThree = compareRec;
                                    compareRec.setUsed(true);
                                    fin1IsSet = true;
                                }
                            }
                        }

                        String section = "";

                        // The assignments run in reverse priority, so the last one wins. Semester
                        // one's course code is used if present, then semester two's, then the
                        // final's.
                        if (recThree != null)
                            section = recThree.getTrcorcode().trim();
                        if (recTwo != null)
                            section = recTwo.getTrcorcode().trim();
                        if (recOne != null)
                            section = recOne.getTrcorcode().trim();
                        // hm is passed to every transcriptRow, so remoteSite and allowPartial
                        // travel with it and remoteSite is replaced for each row.
                        hm.put("remoteSite", getResourceRemoteSite(dlink, section, hm));

                        transcriptRow trRow = null;
                        trRow = new transcriptRow(recOne, recTwo, recThree, hm);
                        trRow.setSchools(allSchools);

                        String courseName = trRow.getCourseName();
                        int grdLvl = 0;

                        if (trRow != null) {
                            try {
                                grdLvl = Integer.parseInt(trRow.getGradeLvl());
                            } catch (NumberFormatException nfe) {
                                grdLvl = 0;
                            }
                        }

                        // The course record is looked up by name and grade level. A grade level
                        // that is not numeric becomes 0.
                        scCourseRecord scCourseRec = new scCourseRecord(dlink.getConnection(), district, school, grdLvl, courseName, true);

                        coUtil.getCourseRecords(scCourseRec.getCoRecsPD());

                        int CuPIndex = 15;
                        int CuEIndex = 16;

                        // If no course record was found, get(0) throws and the row uses a default
                        // of 1 credit, group 0, code 999999 and 2 semesters.
                        try {
                            trRow.setCoRec(coUtil.getCourseRecordArray().get(0));
                        } catch (Exception e) {
                            courseRecord defaultCourseRec = new courseRecord();
                            defaultCourseRec.setCocredit("1");
                            defaultCourseRec.setCogroup("0");
                            defaultCourseRec.setCocorcode("999999");
                            defaultCourseRec.setCosemesters("2");
                            trRow.setBlankCoRec(defaultCourseRec);
                        }

                        if(useLongName){
                           // Long names are looked up in the language chosen above.
                           trRow.setCourseLongName(getCourseLongName(sa, dlink, district, school, courseName, trRow.getCourseUuid(), courseLang));
                        }

                        // One-semester course: keep only the semester whose grade matches the final
                        if (trRow.getCoRec().getCosemesters().equals("1") && !(trRow.getSemOne() == null || trRow.getSemTwo() == null) && trRow.getFinalRec() != null) {
                            // Semester one is compared first, so if both semesters match the
                            // final, semester two is dropped. Blank grades never count as a match.
                            if (trRow.getFinalRec().getTrgpny().trim().equals(trRow.getSemOne().getTrgpny().trim())) {
                                if (!trRow.getFinalRec().getTrgpny().trim().equals("") && !trRow.getSemOne().getTrgpny().trim().equals("")) {
                                    // The dropped record is marked unused again so the outer loop
                                    // can pick it up for another row.
                                    trRow.getSemTwo().setUsed(false);
                                    trRow.setSemTwo(null);
                                }
                            } else if (trRow.getFinalRec().getTrgpny().trim().equals(trRow.getSemTwo().getTrgpny().trim())) {
                                if (!trRow.getFinalRec().getTrgpny().trim().equals("") && !trRow.getSemTwo().getTrgpny().trim().equals("")) {
                                    trRow.getSemOne().setUsed(false);
                                    trRow.setSemOne(null);
                                }
                            }
                        }

                        trRow.setCredits();

                        scCourseRec = null;

                        Vector tranRow = null;
                        // An empty credit value counts as 0. Earned credit is capped at possible
                        // credit, e.g. CuE 1.0 and CuP 0.5 gives CuE "0.5".
                        double CuE = !trRow.calculateCuE().equals("") ? Double.parseDouble(trRow.calculateCuE()) : 0;
                        double CuP = !trRow.calculateCuP().equals("") ? Double.parseDouble(trRow.calculateCuP()) : 0;
                        if (CuE > CuP) {
                            trRow.CuE = trRow.calculateCuP();
                        }

                        // Final-only mode applies only to rows whose first pass found a final
                        // record.
                        if (finOnly) {
                            if (recThree != null)
                                trRow.setFinOnlyMode();
                        }

                        try {
                            boolean addRow = true;
                            // A credit value that is not numeric throws here. The catch below logs
                            // it, and the row is not added to rowRecords or to the totals.
                            if (hideZeroCred && !(Float.parseFloat(trRow.getCuE()) > 0)) {
                                addRow = false;
                            }

                            // When noFinal is false, rows without a final record are left out.
                            if (!noFinal && trRow.getFinalRec() == null)
                                addRow = false;

                            // Failing semester marks are blanked but the row is kept. A failing
                            // final mark, below, drops the whole row.
                            if (!showF && trRow.getSemOne() != null && trRow.getSemOne().getTrmark().toUpperCase().contains("F"))
                                trRow.getSemOne().setTrmark("");

                            if (!showF && trRow.getSemTwo() != null && trRow.getSemTwo().getTrmark().toUpperCase().contains("F"))
                                trRow.getSemTwo().setTrmark("");

                            if (!showF && trRow.getFinalRec() != null && trRow.getFinalRec().getTrmark().toUpperCase().contains("F"))
                                addRow = false;

                            // grLevel stays 99 when the grade is not numeric, so the below-grade-9
                            // rule does not apply to it.
                            int grLevel = 99;
                            try {
                                grLevel = Integer.parseInt(currRec.getTrgrade());
                            } catch (Exception e) {
                            }
                            String honorVals = "";

                            if (trRow.getSemOne() != null)
                                honorVals += trRow.getSemOne().getTrcomm();
                            if (trRow.getSemTwo() != null)
                                honorVals += trRow.getSemTwo().getTrcomm();
                            if (trRow.getFinalRec() != null)
                                honorVals += trRow.getFinalRec().getTrcomm();
                            if (trRow.getCoRec() != null)
                                honorVals += trRow.getCoRec().getCocomm();

                            // Below grade 9, a row is kept only if some semester, final or course
                            // comment contains P or F.
                            if (grLevel < 9 && !honorVals.toUpperCase().contains("P") && !honorVals.toUpperCase().contains("F"))
                                addRow = false;

                            tranRow = trRow.getTranscriptRow();

                            if (addRow) {
                                rowRecords.addRow(tranRow);
                                transcript.add(trRow);
                            }

                            // Indexes 15 and 16 are the CP and CE header columns. Only rows that
                            // were added count toward the totals.
                            if (tranRow != null && addRow)
                                totalCuP += Double.parseDouble(tranRow.elementAt(CuPIndex).toString());
                            if (tranRow != null && addRow)
                                totalCuE += Double.parseDouble(tranRow.elementAt(CuEIndex).toString());

                        } catch (Exception e) {
                            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: createRow() " + e.getMessage(), e.getStackTrace());
                        }
                    }
                }
            }

            // Error checks can be turned off with the disableError parameter.
            if (!disableErrorCH) {

                try {

                    for (int i = 0; i < rowRecords.getRowCount(); i++) {
                        transcriptRow trRow = (transcriptRow) transcript.elementAt(i);

                        if (trRow != null)
                            errorCheck(sa, trRow, transcript, i, rowRecords);
                    }

                } catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: createRow()", e.getStackTrace());
                }
            }

            // The blank row goes in only after the error checks, because those checks use the same
            // position in transcript and rowRecords.
            rowRecords.get_ROWS().add(0, blankRow);

            // The totals row holds possible credits, earned credits, then the school info vector.
            // It is appended after ordering so it stays last.
            Vector totalCredits = new Vector();

            totalCredits.add("" + totalCuP);
            totalCredits.add("" + totalCuE);
            totalCredits.add(spinfo);

            alphaOrder(rowRecords);
            Vector orderedRows = orderRows(rowRecords.get_ROWS());

            if (showCurrentSched) {
                PreparedStatement schedStmt = null;
                ResultSet rs = null;

                try {

                    String sql = "select distinct sccor from schedprd where scdistrict=?";

                    // School 700 leaves out the school filter, so courses from every school in the
                    // district are listed.
                    if (!school.equals("700"))
                        sql += " and scschool=?";

                    // Only schedule entries with a non-empty scgrdprd are listed.
                    sql += " and scyear=? and scsidno=? and "
                        + " not (scgrdprd is null or scgrdprd='') "
                        + "order by sccor";

                    // schedStmt is always null here, so the statement is prepared once for this
                    // query.
                    if (schedStmt == null)
                        schedStmt = dlink.prepareStatement(sql, false);

                    schedStmt.setString(1, district);

                    // School 700 has no school clause, so the parameters shift by one
                    if (!school.equals("700")) {
                        schedStmt.setString(2, school);
                        schedStmt.setString(3, year);
                        schedStmt.setString(4, sidno);
                    } else {
                        schedStmt.setString(2, year);
                        schedStmt.setString(3, sidno);
                    }

                    rs = schedStmt.executeQuery();
                    rs.beforeFirst();

                    int numCol = rs.getMetaData().getColumnCount();

                    while (rs.next()) {
                        Vector v = new Vector();
                        // "C" marks current-schedule rows. With the one selected column, the row
                        // is "C", the course, and 24 blanks: 26 entries, the same width as the
                        // header.
                        v.add("C");

                        for (int i = 0; i < numCol; i++) {
                            String st = rs.getString(i + 1);
                            st = (st == null ? "" : st.trim());
                            v.add(st);
                        }

                        // trRecHead.size() - 2 leaves room for the marker and the course column.
                        for (int index = 0; index < trRecHead.size() - 2; index++) {
                            v.add("");
                        }

                        orderedRows.add(v);
                    }

                } catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: createRow()", e.getStackTrace());
                }
            }

            if (stCourseDesc)
                getCoursesStateDes(sa, dlink, orderedRows, district);

            // The star check runs only when state descriptions were also requested.
            if (chkStar && stCourseDesc)
                checkStar(sa, dlink, orderedRows, district);

            // The ordered list, with the current-schedule rows added, replaces the rows before the
            // totals row is appended.
            rowRecords.get_ROWS().clear();
            rowRecords.get_ROWS().addAll(orderedRows);

            try {
                rowRecords.addRow(totalCredits);

            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: createRow()", e.getStackTrace());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowRecords;
    }

	// ------------------------------------------------
	// createThaiRow()
	// combines the semester and final transcript records
	// of one course into a single transcript row
	// ------------------------------------------------
	public static PamsData createThaiRow(secAdd sa, PCLDataLink dlink, ArrayList<transcriptRecord> trRecs,
			ArrayList<transcriptRecord> grRecs, HashMap hm) {
		miscLogFile.log(sa.getUserName(), _Class(), "<createThaiRow> hm: " + hm.toString());
		PamsData rowRecords = new PamsData();
		PamsData trRowRecords = new PamsData();
		boolean useLongName = true;
		String courseLang = "th";
		try {
			// A missing key throws and gives false, but TH users always get long names.
			useLongName = Boolean.valueOf(hm.get("useLongName").toString());
		} catch (Exception e) {
			useLongName = false;
		}
		if (sa.getCountry().equalsIgnoreCase("TH")) {
			useLongName = true;
			country = "TH";
		}
		try {
			// A failed cast falls back by country. An empty value is handled by the check below
			// with the same rule.
			courseLang = (String) hm.get("reclangcodeS");
		} catch (Exception e) {
			if (sa.getCountry().equalsIgnoreCase("TH")) {
				courseLang = "th";
			} else {
				courseLang = "en";
			}
		}
		if (StringUtil.scrub(courseLang).equals("")) {
			if (sa.getCountry().equalsIgnoreCase("TH")) {
				courseLang = "th";
			} else {
				courseLang = "en";
			}
		}
		miscLogFile.log(sa.getUserName(), _Class(), "<getTranscriptInfo> useLongName: " + useLongName);
		miscLogFile.log(sa.getUserName(), _Class(), "<getTranscriptInfo> courseLang: " + courseLang);
		getCourseTypes(dlink);
		transOrderedRecs = new TreeMap();
		try {
			Vector recs = new Vector();
			Vector transcript = new Vector();
			courseRecordUtil coUtil = new courseRecordUtil();
			String langType = "";
			boolean showCurrentSched = false;
			double totalCuE = 0.0;
			double totalCuP = 0.0;
			boolean disableErrorCH = false;
			boolean hideZeroCred = false;
			boolean stCourseDesc = false;
			boolean chkStar = false;
			// The default true keeps rows without a final. When false, such rows are dropped at
			// line 348.
			boolean noFinal = true;
			boolean finOnly = false;
			boolean showF = true;
			String school;
			try {
				school = StringUtil.scrub((String) hm.get("stuSchool"));
			} catch (Exception e) {
				try {
					school = StringUtil.scrub((String) hm.get("school"));
				} catch (Exception es) {
					school = "";
					es.printStackTrace();
				}
			}
			try {
				langType = StringUtil.scrub((String) hm.get("langType"));
			} catch (Exception e) {
				langType = "";
			}
			// A TH user with langType English gets English course names even when reclangcodeS is
			// set.
			if (sa.getCountry().equalsIgnoreCase("TH") && langType.equals("English")) {
				courseLang = "en";
			}
			try {
				if (country.equals("")) {
					country = StringUtil.scrub((String) hm.get("country"));
					if (country.equals("")) {
						country = "TH";
					}
				}
			} catch (Exception e) {
				country = "US";
			}
			String transType;
			try {
				transType = StringUtil.scrub((String) hm.get("transType"));
			} catch (Exception e) {
				transType = "";
			}
			String district;
			try {
				district = StringUtil.scrub((String) hm.get("district"));
			} catch (Exception e) {
				district = "";
			}
			String grade;
			try {
				// The parse only validates the value, so a non-numeric grade becomes "".
				grade = StringUtil.scrub((String) hm.get("grade"));
				Integer.parseInt(StringUtil.scrub((String) hm.get("grade")));
			} catch (Exception e) {
				int gradelvl = 0;
				grade = "";
			}
			String year;
			try {
				year = StringUtil.scrub((String) hm.get("year"));
			} catch (Exception e) {
				year = "";
			}
			String sidno;
			try {
				sidno = StringUtil.scrub((String) hm.get("sidno"));
			} catch (Exception e) {
				sidno = "";
			}
			try {
				showCurrentSched = Boolean.valueOf(hm.get("showCurYear").toString());
			} catch (Exception e) {
			}
			try {
				disableErrorCH = Boolean.valueOf(hm.get("disableError").toString());
			} catch (Exception e) {
			}
			try {
				stCourseDesc = Boolean.valueOf(hm.get("stCourseDesc").toString());
			} catch (Exception e) {
			}
			try {
				hideZeroCred = Boolean.valueOf(hm.get("hideZeroCred").toString());
			} catch (Exception e) {
			}
			try {
				chkStar = Boolean.valueOf(hm.get("printAst").toString());
			} catch (Exception e) {
			}
			try {
				noFinal = Boolean.valueOf(hm.get("noFinal").toString());
			} catch (Exception e) {
			}
			try {
				finOnly = Boolean.valueOf(hm.get("finOnly").toString());
			} catch (Exception e) {
			}
			try {
				showF = Boolean.valueOf(hm.get("showF").toString());
			} catch (Exception e) {
			}
			HashMap allSchools = getAllSchools(sa, dlink, district, year);
			Vector spinfo = getSchoolName(sa, dlink, district, school, year);
			boolean allowPartial = allowPartial(sa, dlink, year, district, school, grade);
			hm.put("allowPartial", allowPartial);
			recs.addAll(trRecs);
			recs.addAll(grRecs);
			int gradeColumn = 3;
			int markColumn = 4;
			int replaceColumn = 6;
			int yearColumn = 5;
			int recColumn = 23;
			Vector trRecHead = new Vector();
			trRecHead.add("group");
			trRecHead.add("course");
			trRecHead.add("courseuuid");
			trRecHead.add("S1n");
			trRecHead.add("S1a");
			trRecHead.add("S1year");
			trRecHead.add("S1Replaced");
			trRecHead.add("S2n");
			trRecHead.add("S2a");
			trRecHead.add("S2year");
			trRecHead.add("S2Replaced");
			trRecHead.add("FinalN");
			trRecHead.add("FinalA");
			trRecHead.add("FinalYear");
			trRecHead.add("FinalReplaced");
			trRecHead.add("CP");
			trRecHead.add("CE");
			trRecHead.add("honors");
			trRecHead.add("currGrade");
			trRecHead.add("blank");
			trRecHead.add("stateCode");
			trRecHead.add("gradeSource");
			trRecHead.add("posErrors");
			trRecHead.add("S1Recnum");
			trRecHead.add("S2Recnum");
			trRecHead.add("FRecnum");
			rowRecords.set_HEADER(trRecHead);
			Vector blankRow = new Vector();
			for (int n = 0; n < trRecHead.size(); n++) {
				blankRow.add("");
			}
			for (int i = 0; i < recs.size(); i++) {
				boolean s1IsSet = false;
				boolean s2IsSet = false;
				boolean fin1IsSet = false;
				transcriptRecord recOne = null;
				transcriptRecord recTwo = null;
				transcriptRecord recThree = null;
				transcriptRecord currRec = (transcriptRecord) recs.elementAt(i);
				// When showF is false, records with an F mark are skipped here as row starters.
				// The inner loop does not check marks, so F records can still join a row through
				// matching.
				if (showF || !currRec.getTrmark().toUpperCase().contains("F")) {
					if (currRec.isGradeRec() && DEBUG()) {
						System.out.println("isGradeRec: " + currRec.getTrcorlocal());
					}
					if (!currRec.isUsed()) {
						if (currRec.getTrrecperiod().trim().equals("1") && currRec.getTrrectype().trim().equals("S")) {
							recOne = currRec;
							currRec.setUsed(true);
							s1IsSet = true;
						} else if (currRec.getTrrecperiod().trim().equals("2")
								&& currRec.getTrrectype().trim().equals("S")) {
							recTwo = currRec;
							currRec.setUsed(true);
							s2IsSet = true;
						} else if (currRec.getTrrectype().trim().equals("F")) {
							recThree = currRec;
							currRec.setUsed(true);
							fin1IsSet = true;
						}
						// collect the other records of the same course and school year
						for (int j = 0; j < recs.size(); j++) {
							transcriptRecord compareRec = (transcriptRecord) recs.elementAt(j);
							if (compareRec.getTrcorlocal().trim().equals("CIVICS (R)")
									&& currRec.getTrcorlocal().equals("CIVICS (R)")) {
								int i1 = 1;
							}
							// A record joins the current row only if it is still unused, has the
							// same local course name and school year, and is of the same kind
							// (grade record or transcript record). The first match for each slot
							// wins, and later duplicates stay unused for their own rows.
							if (!compareRec.isUsed() && currRec.getTrcorlocal().equals(compareRec.getTrcorlocal())
									&& currRec.getTrschyear().equals(compareRec.getTrschyear())
									&& currRec.isGradeRec() == compareRec.isGradeRec()) {
								if (compareRec.getTrrecperiod().trim().equals("1")
										&& compareRec.getTrrectype().trim().equals("S") && !s1IsSet) {
									recOne = compareRec;
									compareRec.setUsed(true);
									s1IsSet = true;
								} else if (compareRec.getTrrecperiod().trim().equals("2")
										&& compareRec.getTrrectype().trim().equals("S") && !s2IsSet) {
									recTwo = compareRec;
									compareRec.setUsed(true);
									s2IsSet = true;
								} else if (compareRec.getTrrectype().trim().equals("F") && !fin1IsSet) {
									recThree = compareRec;
									compareRec.setUsed(true);
									fin1IsSet = true;
								}
							}
						}
						// Later assignments overwrite earlier ones, so the section comes from
						// semester one if present, else semester two, else the final.
						String section = "";
						if (recThree != null) {
							section = recThree.getTrcorcode().trim();
						}
						if (recTwo != null) {
							section = recTwo.getTrcorcode().trim();
						}
						if (recOne != null) {
							section = recOne.getTrcorcode().trim();
						}
						hm.put("remoteSite", getResourceRemoteSite(dlink, section, hm));
						transcriptRow trRow = null;
						trRow = new transcriptRow(recOne, recTwo, recThree, hm);
						trRow.setSchools(allSchools);
						String courseName = trRow.getCourseName();
						int grdLvl = 0;
						if (trRow != null) {
							try {
								grdLvl = Integer.parseInt(trRow.getGradeLvl());
							} catch (NumberFormatException nfe) {
								grdLvl = 0;
							}
						}
						scCourseRecord scCourseRec = new scCourseRecord(dlink.getConnection(), district, school, grdLvl,
								courseName, true);
						coUtil.getCourseRecords(scCourseRec.getCoRecsPD());
						int CuPIndex = 15;
						int CuEIndex = 16;
						// When no course record is found, a default with 1 credit and 2 semesters
						// is used. The one-semester pruning below then never applies.
						try {
							trRow.setCoRec(coUtil.getCourseRecordArray().get(0));
						} catch (Exception e) {
							// no course record found, use a default one
							courseRecord defaultCourseRec = new courseRecord();
							defaultCourseRec.setCocredit("1");
							defaultCourseRec.setCogroup("0");
							defaultCourseRec.setCocorcode("999999");
							defaultCourseRec.setCosemesters("2");
							trRow.setBlankCoRec(defaultCourseRec);
						}
						if (useLongName) {
							trRow.setCourseLongName(getCourseLongName(sa, dlink, district, school, courseName,
									trRow.getCourseUuid(), courseLang));
						}
						// one semester course: drop the semester that duplicates the final grade
						if (trRow.getCoRec().getCosemesters().equals("1") && trRow.getSemOne() != null
								&& trRow.getSemTwo() != null && trRow.getFinalRec() != null) {
							if (trRow.getFinalRec().getTrgpny().trim().equals(trRow.getSemOne().getTrgpny().trim())) {
								if (!trRow.getFinalRec().getTrgpny().trim().equals("")
										&& !trRow.getSemOne().getTrgpny().trim().equals("")) {
									trRow.getSemTwo().setUsed(false);
									trRow.setSemTwo(null);
								}
							} else if (trRow.getFinalRec().getTrgpny().trim()
									.equals(trRow.getSemTwo().getTrgpny().trim())
									&& !trRow.getFinalRec().getTrgpny().trim().equals("")
									&& !trRow.getSemTwo().getTrgpny().trim().equals("")) {
								trRow.getSemOne().setUsed(false);
								trRow.setSemOne(null);
							}
						}
						trRow.setCredits();
						scCourseRec = null;
						Vector tranRow = null;
						// earned credits may not exceed possible credits
						if ((!trRow.calculateCuE().equals("") ? Double.parseDouble(trRow.calculateCuE()) : 0.0)
								> (!trRow.calculateCuP().equals("") ? Double.parseDouble(trRow.calculateCuP()) : 0.0)) {
							trRow.CuE = trRow.calculateCuP();
						}
						if (finOnly && recThree != null) {
							trRow.setFinOnlyMode();
						}
						try {
							boolean addRow = true;
							// An empty or non-numeric CuE throws here. The outer catch then skips
							// the row and its credit totals.
							if (hideZeroCred && !(Float.parseFloat(trRow.getCuE()) > 0.0F)) {
								addRow = false;
							}
							if (!noFinal && trRow.getFinalRec() == null) {
								addRow = false;
							}
							// F marks that arrived through matching are blanked on semester
							// records. A failing final mark drops the whole row below.
							if (!showF && trRow.getSemOne() != null
									&& trRow.getSemOne().getTrmark().toUpperCase().contains("F")) {
								trRow.getSemOne().setTrmark("");
							}
							if (!showF && trRow.getSemTwo() != null
									&& trRow.getSemTwo().getTrmark().toUpperCase().contains("F")) {
								trRow.getSemTwo().setTrmark("");
							}
							if (!showF && trRow.getFinalRec() != null
									&& trRow.getFinalRec().getTrmark().toUpperCase().contains("F")) {
								addRow = false;
							}
							// 99 is the default, so an unparseable grade is never treated as below
							// 9 and is never filtered by the rule below.
							int grLevel = 99;
							try {
								grLevel = Integer.parseInt(currRec.getTrgrade());
							} catch (Exception e) {
							}
							String honorVals = "";
							if (trRow.getSemOne() != null) {
								honorVals = honorVals + trRow.getSemOne().getTrcomm();
							}
							if (trRow.getSemTwo() != null) {
								honorVals = honorVals + trRow.getSemTwo().getTrcomm();
							}
							if (trRow.getFinalRec() != null) {
								honorVals = honorVals + trRow.getFinalRec().getTrcomm();
							}
							if (trRow.getCoRec() != null) {
								honorVals = honorVals + trRow.getCoRec().getCocomm();
							}
							// below grade 9 only courses flagged with P or F are shown
							if (grLevel < 9 && !honorVals.toUpperCase().contains("P")
									&& !honorVals.toUpperCase().contains("F")) {
								addRow = false;
							}
							tranRow = trRow.getTranscriptRow();
							if (tranRow != null && addRow) {
								rowRecords.addRow(tranRow);
								transcript.add(trRow);
								transcriptRecord transrec = null;
								transcriptRecord Semester1rec = null;
								transcriptRecord Semester2rec = null;
								try {
									try {
										Semester1rec = trRow.getSemOne();
										Semester2rec = trRow.getSemTwo();
										transcriptRecord Finalrec = trRow.getFinalRec();
										if (Semester1rec != null) {
											transrec = Semester1rec;
										} else if (Semester2rec != null) {
											transrec = Semester2rec;
										} else {
											transrec = Finalrec;
										}
									} catch (Exception e) {
									}
									String tryear = "";
									String trrectype = "";
									String trrecperiod = "";
									String coursetype = "";
									String trgrade = "";
									String group = "";
									String coursegroup = "";
									if (transrec != null) {
										courseRecord courserec = trRow.getCoRec();
										group = StringUtil.scrub(trRow.getGroup());
										tryear = StringUtil.scrub(transrec.getTrschyear());
										trrectype = StringUtil.scrub(transrec.getTrrectype());
										// The final type F becomes lowercase f in the sort key.
										// TreeMap orders strings by char code, so within one year
										// and period an "S" row (83) sorts before an "f" row
										// (102).
										if (trrectype.contains("F")) {
											trrectype = trrectype.replace("F", "f");
										}
										trrecperiod = StringUtil.scrub(transrec.getTrrecperiod());
										coursetype = StringUtil.scrub(courserec.getCotype());
										coursegroup = StringUtil.scrub(courserec.getCogroup());
										trgrade = StringUtil.scrub(transrec.getTrgrade());
									}
									// The row year is taken from FinalYear (column 13), then
									// S1year (5), then S2year (9), in header order.
									String coursename = StringUtil.scrub((String) tranRow.elementAt(1));
									String trrowyr = StringUtil.scrub((String) tranRow.elementAt(13));
									if (trrowyr.equals("")) {
										trrowyr = StringUtil.scrub((String) tranRow.elementAt(5));
										if (trrowyr.equals("")) {
											trrowyr = StringUtil.scrub((String) tranRow.elementAt(9));
										}
									}
									if (!langType.equals("English")) {
										try {
											// When langType is not English, column 20 (stateCode
											// in the header) is overwritten with the local course
											// name.
											tranRow.setElementAt(StringUtil.scrub(transrec.getTrcorlocal()), 20);
										} catch (Exception e) {
										}
									}
									// sort key: year, record type/period, course type, group and name
									if (!transType.contains("01 Primary") && !transType.equals("01")) {
										// The loop index i is part of the key so that two rows
										// with otherwise equal fields don't overwrite each other
										// in the TreeMap. Primary transcript types leave out
										// record type and period, so semester and final rows order
										// by course type, group and name only.
										transOrderedRecs.put(trrowyr + "$" + trrectype + "-" + trrecperiod + "%"
												+ coursetype + "+" + coursegroup + "*" + coursename + i + "#" + trgrade
												+ "=" + group, tranRow);
									} else {
										transOrderedRecs.put(trrowyr + "$" + "-" + "%" + coursetype + "+" + coursegroup
												+ "*" + coursename + i + "#" + trgrade + "=" + group, tranRow);
									}
									// When a row holds both semesters, the same tranRow is stored
									// a second time under a key built from the semester-two
									// record. That key differs from the first in type, period and
									// grade.
									if (Semester1rec != null && Semester2rec != null) {
										transrec = Semester2rec;
										tryear = StringUtil.scrub(transrec.getTrschyear());
										trrectype = StringUtil.scrub(transrec.getTrrectype());
										trgrade = StringUtil.scrub(transrec.getTrgrade());
										if (trrectype.contains("F")) {
											trrectype = trrectype.replace("F", "f");
										}
										trrecperiod = StringUtil.scrub(transrec.getTrrecperiod());
										courseRecord courserec = trRow.getCoRec();
										coursetype = StringUtil.scrub(courserec.getCotype());
										coursegroup = StringUtil.scrub(courserec.getCogroup());
										if (useLongName) {
											coursename = trRow.getCourseName();
										} else {
											coursename = StringUtil.scrub((String) tranRow.elementAt(1));
										}
										// Unlike the first key, this fallback skips S1year (column
										// 5) and goes straight to S2year (column 9).
										trrowyr = StringUtil.scrub((String) tranRow.elementAt(13));
										if (trrowyr.equals("")) {
											trrowyr = StringUtil.scrub((String) tranRow.elementAt(9));
										}
										if (!langType.equals("English")) {
											try {
												tranRow.setElementAt(StringUtil.scrub(transrec.getTrcorlocal()), 20);
											} catch (Exception e) {
											}
										}
										if (!transType.contains("01 Primary") && !transType.equals("01")) {
											transOrderedRecs.put(trrowyr + "$" + trrectype + "-" + trrecperiod + "%"
													+ coursetype + "+" + coursegroup + "*" + coursename + i + "#"
													+ trgrade + "=" + group, tranRow);
										} else {
											transOrderedRecs.put(trrowyr + "$" + "-" + "%" + coursetype + "+"
													+ coursegroup + "*" + coursename + i + "#" + trgrade + "=" + group,
													tranRow);
										}
									}
								} catch (Exception etr) {
									miscLogFile.log("", _Class(),
											"<createThaiRow>  error: " + etr.getMessage() + "  " + etr.getCause());
									etr.printStackTrace();
								}
							}
							// Totals count only rows that were added. Values that don't parse as
							// numbers add nothing.
							if (tranRow != null && addRow) {
								try {
									totalCuP += Double.parseDouble(tranRow.elementAt(CuPIndex).toString());
								} catch (Exception e) {
								}
							}
							if (tranRow != null && addRow) {
								try {
									totalCuE += Double.parseDouble(tranRow.elementAt(CuEIndex).toString());
								} catch (Exception e) {
								}
							}
						} catch (Exception e) {
							miscLogFile.logStackTrace(sa.getUserName(), _Class(),
									"Error: createThaiRow() " + e.getMessage(), e.getStackTrace());
						}
					}
				}
			}
			// This runs before the blank row is inserted at index 0.
			if (!disableErrorCH) {
				try {
					for (int i = 0; i < rowRecords.getRowCount(); i++) {
						transcriptRow trRow = (transcriptRow) transcript.elementAt(i);
						if (trRow != null) {
							errorCheck(sa, trRow, transcript, i, rowRecords);
						}
					}
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: createThaiRow()", e.getStackTrace());
				}
			}
			// The same blankRow instance is placed at index 0 of both rowRecords and trRowRecords.
			rowRecords.get_ROWS().add(0, blankRow);
			Vector totalCredits = new Vector();
			// The totals row holds possible credits, earned credits and the school info. It is
			// appended after ordering, so it is always the last row.
			totalCredits.add("" + totalCuP);
			totalCredits.add("" + totalCuE);
			totalCredits.add(spinfo);
			trRowRecords.get_ROWS().add(0, blankRow);
			alphaOrder(rowRecords);
			Vector orderedRows = orderRows(rowRecords.get_ROWS());
			if (showCurrentSched) {
				// append the courses of the current schedule
				PreparedStatement schedStmt = null;
				ResultSet rs = null;
				try {
					String sql = "select distinct sccor from schedprd where scdistrict=?";
					// For school "700" the school filter is left out and the query covers every
					// school of the district. paramIndex keeps the placeholders in step with the
					// query.
					if (!school.equals("700")) {
						sql = sql + " and scschool=?";
					}
					sql = sql + " and scyear=? and scsidno=? and  not (scgrdprd is null or scgrdprd='') order by sccor";
					if (schedStmt == null) {
						schedStmt = dlink.prepareStatement(sql, false);
					}
					int paramIndex = 1;
					schedStmt.setString(paramIndex++, district);
					if (!school.equals("700")) {
						schedStmt.setString(paramIndex++, school);
					}
					schedStmt.setString(paramIndex++, year);
					schedStmt.setString(paramIndex, sidno);
					rs = schedStmt.executeQuery();
					rs.beforeFirst();
					int numCol = rs.getMetaData().getColumnCount();
					while (rs.next()) {
						Vector v = new Vector();
						v.add("C");
						for (int i = 0; i < numCol; i++) {
							String st = rs.getString(i + 1);
							st = st == null ? "" : st.trim();
							v.add(st);
						}
						// Each schedule row is the "C" marker, one value per column, then header
						// size minus 2 empties. With one column that gives 1 + 1 + 24 = 26
						// entries, the width of the header.
						for (int index = 0; index < trRecHead.size() - 2; index++) {
							v.add("");
						}
						orderedRows.add(v);
					}
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: createThaiRow()", e.getStackTrace());
				}
			}
			if (stCourseDesc) {
				getCoursesStateDes(sa, dlink, orderedRows, district);
			}
			// The star check runs only together with state course descriptions.
			if (chkStar && stCourseDesc) {
				checkStar(sa, dlink, orderedRows, district);
			}
			rowRecords.get_ROWS().clear();
			rowRecords.get_ROWS().addAll(orderedRows);
			try {
				rowRecords.addRow(totalCredits);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: createThaiRow()", e.getStackTrace());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowRecords;
	}

	private static String getCourseLongName( secAdd sa, PCLDataLink dlink, String district, String school, String courseName, String courseuuid, String courseLang  ) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String longname = courseName;
		String sql = "select cnname from COURSENAME WHERE cnrefid = ? and cnlang = ? and cndistrict = ? and (cnschool = ? or cnschool = '700')";
		miscLogFile.log(sa.getUserName(), _Class(), "<getCourseLongName()> query "+sql);
		try{
			pstmt = dlink.prepareStatement(sql, false);
			pstmt.setString(1, courseuuid);
			pstmt.setString(2, courseLang);
			pstmt.setString(3, district);
			pstmt.setString(4, school);
			rs = pstmt.executeQuery();
			// When several rows match (the school's own and school '700'), the last row returned
			// wins. With no match or any error, the short courseName is returned.
			if (rs.last()) {
				longname = StringUtil.scrub(rs.getString("cnname"));
			} //if
		}catch(Exception e){
			miscLogFile.log(sa.getUserName(), _Class(), "<getCourseLongName()> Course Long Name not found for "+courseName);
		}
		miscLogFile.log(sa.getUserName(), _Class(), "<getCourseLongName()> longname "+longname);
		return longname;		
	}

//getCourseLongName()
	
	//Sorts the rows alphabetically by course name
	private static void alphaOrder(PamsData rows){
		Vector recs = rows.get_ROWS();
		TreeMap orderedRecs = new TreeMap();
		Vector returnRecs = new Vector();
		//Loop through the rows.
		for (int i=0; i<recs.size(); i++){
			Vector trRow = (Vector)recs.elementAt(i);
			// The index suffix keeps rows with equal course names from overwriting each other.
			// Ties then sort by the suffix as text, so "Art10" comes before "Art2".
			orderedRecs.put((String)trRow.elementAt(1)+i, trRow);
		} //for
		
		//Now get it a TreeMap and repopulate the rows with sorted values.
		Iterator mapIt = orderedRecs.keySet().iterator();
		while(mapIt.hasNext()){
			returnRecs.add(orderedRecs.get((String)mapIt.next()));
		} //while
		rows.set_ROWS(returnRecs);
	}

//alphaOrder()
	
	
		@SuppressWarnings("unchecked")
		// Replaces each row's course name with its state description, if one is found
		private static void getCoursesStateDes(secAdd sa, PCLDataLink dlink, Vector tranRows, String district) {
			for (int i=0; i<tranRows.size(); i++){
				// Column 20 holds the course code and column 1 the course name, which is
				// overwritten below.
				String localCorCode = ((Vector)tranRows.elementAt(i)).elementAt(20).toString();
				String localCor = ((Vector)tranRows.elementAt(i)).elementAt(1).toString();
				String des = "";
				
				String sql = "select cocorstate from coursestate where cocode = ? and (codistrict = ? or codistrict is null or codistrict = '')";
				// perform query
				try {
					PreparedStatement pstmt = dlink.prepareStatement(sql, false);
					pstmt.setString(1, localCorCode);
					pstmt.setString(2, district);
					ResultSet rs = pstmt.executeQuery();
					if (rs.first()) {
						// String.valueOf turns a null column into the text "null", which the next
						// line maps back to empty.
						des = String.valueOf(rs.getString("cocorstate")).trim();
						if (des.equals("null")){
							des = "";
						}
						rs.close();
					}else{
						rs.close();
						// Falls back to the courses table only when coursestate has no row for
						// this code.
						sql = "select cocorstate from courses where cocorcode = ? and (codistrict = ? or codistrict is null or codistrict = '')";
						pstmt = dlink.prepareStatement(sql, false);
						pstmt.setString(1, localCorCode);
						pstmt.setString(2, district);
						rs = pstmt.executeQuery();
						
						if (rs.first()) {
							des = String.valueOf(rs.getString("cocorstate")).trim();
							if (des.equals("null")){
								des = "";
							}
							rs.close();
						}else{
							rs.close();
						}
					}				
				}catch(Exception e){
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getCoursesStateDes()", e.getStackTrace());
				}
				
				// With no description in either table, the row keeps its existing name.
				if(des.equals("")){
					des = localCor;
				}
				
				//1 - Course Name Position
				((Vector)tranRows.elementAt(i)).set(1, des);
			}
		}

		private static void checkStar(secAdd sa, PCLDataLink dlink, Vector tranRows, String district) {
			for (int i=0; i<tranRows.size(); i++){
				String star = "";
				String localCor = ((Vector)tranRows.elementAt(i)).elementAt(1).toString();
				String des = localCor;
				
				// Newest record first, so rs.first() reads the latest cocomm.
				String sql = "select cocomm from courses where cocorlocal = ? and (codistrict = ? or codistrict is null or codistrict = '')"+" order by recnum DESC";
				// perform query
				try {
					PreparedStatement pstmt = dlink.prepareStatement(sql, false);
					pstmt.setString(1, localCor);
					pstmt.setString(2, district);
					ResultSet rs = pstmt.executeQuery();
					if (rs.first()) {
						star = String.valueOf(rs.getString("cocomm")).trim();
						if (star.equals("null")) {
							star = "";
						}
						rs.close();
					}
				}catch(Exception e){
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: checkStar()", e.getStackTrace());
				}
				// Any "A" anywhere in cocomm marks the course with a trailing " *".
				int index = star.trim().indexOf("A");
				if (index > -1 ) {
					des = des+" *";
				}
				//1 - Course Name Position
				((Vector)tranRows.elementAt(i)).set(1, des);
			}
		}

	/**
	 * Method  - orderRows<br>
	 *         - To sort the rows based on the course order
	 * @param rowRecs
	 * @return orderedRecs
	 */

	public static Vector orderRows(Vector rowRecs){

		//There are (9+1) GroupTypes based on the course order
		int numGroupTypes = 9;
		Vector orderedRecs = new Vector();
		// Groups run 0 to 9. Rows whose column 0 is outside that range are dropped, and a
		// non-numeric value throws NumberFormatException.
		for (int i=0; i<numGroupTypes+1; i++){
			for (int j=0; j<rowRecs.size(); j++){
				String groupType = ((Vector)rowRecs.get(j)).elementAt(0).toString();
				// An empty group type counts as group 0.
				if (groupType.equals("")){
					groupType = "0";
				} //if
				if (Integer.parseInt(groupType)==i){
					orderedRecs.add(rowRecs.elementAt(j));
				} //if
			} //for
		} //for
		return orderedRecs; 
	
	}

//orderRows()
	
	
	/**
	 * Method  - orderTranscriptRows <br>
	 *         - It is used to order the rows based on Semester & and <br>
	 * 		   courseOrder.
	 */
	
	
	
	public static Vector orderTranscriptRows(Vector transcriptRecs,Vector rowRecs){
		//There are (9+1) GroupTypes based on the course order
				int numGroupTypes = 9;
				//There are 2 possibilities for semester
				int semesters = 2;
				Vector orderedRecs = new Vector();
				// Output runs semester 1 then 2, each in group order 0 to 9. A row is added only
				// when both of its values match the current pair, so any other row is dropped.
				for (int m=1; m<semesters+1; m++){
					for (int i=0; i<numGroupTypes+1; i++){
						for (int j=0; j<transcriptRecs.size(); j++){
							String groupType = ((Vector)transcriptRecs.get(j)).elementAt(0).toString();
							String Semester = ((Vector)transcriptRecs.get(j)).elementAt(0).toString();
							if (groupType.equals("")){
								groupType = "0";
							} //if
							// An empty semester counts as semester 1.
							if (Semester.equals("")){
								Semester = "1";
							} //if
							if ( (Integer.parseInt(Semester)==m) && (Integer.parseInt(groupType)==i) ) {
								orderedRecs.add(transcriptRecs.elementAt(j));
							} //if
						} //for
					} //for
				} // for
				return orderedRecs; 
	}

//orderTranscriptRows()
	
	
	private static void semesterOrder(TreeMap orderedRecs, PamsData rows, HashMap coursetypeHM, boolean divider, secAdd sa, HashMap param) {
		Vector returnrecs = semesterOrder(orderedRecs, coursetypeHM, divider, sa, param);
			// Refills the existing row Vector in place instead of replacing it, so holders of that
			// Vector see the new rows.
			rows.get_ROWS().clear();
			rows.get_ROWS().addAll(returnrecs);
			return;
	}

//semesterOrder()
	
	private static Vector semesterOrder(TreeMap orderedRecs, HashMap coursetypeHM, boolean divider, secAdd sa, HashMap param){
		Vector returnRecs = new Vector();
		return returnRecs; 
	}

//semesterOrder()
	

	private static HashMap thaiSemesterOrder(TreeMap orderedRecs, HashMap coursetypeHM, HashMap param, Vector headerrec, secAdd sa){
		HashMap returndata = new HashMap();
		Vector returnRecs = new Vector();
		Vector returnRecs12 = new Vector();
		Vector returnRecs3 = new Vector();
		PamsData returnPD = new PamsData();
		PamsData returnPD12 = new PamsData();
		PamsData returnPD3 = new PamsData();
		returnPD.set_HEADER(headerrec);
		returnPD12.set_HEADER(headerrec);
		returnPD3.set_HEADER(headerrec);
		
		// Any exception while reading the parameter leaves it empty, which selects the non-English
		// labels.
		String langType = "";
		try {
			langType = StringUtil.scrub((String)param.get("langType"));
		} catch (Exception e) {
			langType = "";
		}
		
		String transType = "";
		try {
			transType = StringUtil.scrub((String)param.get("transType"));
		} catch (Exception e) {
			transType = "";
		}
		
		String[] yrpos2 = {"PK","KG1","KG2","KG3","1st","2nd","3rd","4th","5th","6th","7th","8th","9th","10th","11th","12th"};
		
		String[] thaiYrpos;
		if (langType.equalsIgnoreCase("English")) {
			thaiYrpos = new String[] {"PK","KG1","KG2","KG3","1st","2nd","3rd","4th","5th","6th","7th","8th","9th","10th","11th","12th"};
		} else {
			// Every entry is the same string, so the grade position only changes the year label in
			// English.
			thaiYrpos =  new String[] {"ปีการศึกษา","ปีการศึกษา","ปีการศึกษา","ปีการศึกษา","ปีการศึกษา","ปีการศึกษา",
								  "ปีการศึกษา", "ปีการศึกษา","ปีการศึกษา","ปีการศึกษา","ปีการศึกษา", "ปีการศึกษา", 
								  "ปีการศึกษา", "ปีการศึกษา","ปีการศึกษา","ปีการศึกษา"};
		}
		
		HashMap yearslist = new HashMap();
		
		if(!orderedRecs.isEmpty()){
			Iterator mapIt = orderedRecs.keySet().iterator();
			String prevtranyear = "", prevrectype = "", prevrecprd = "", prevcrstype = "";
			String prevtranyear12 = "", prevrectype12 = "", prevrecprd12 = "", prevcrstype12 = "";
			String prevtranyear3 = "", prevrectype3 = "", prevrecprd3 = "", prevcrstype3 = "";
			
			int cnt = 0;
			
			while(mapIt.hasNext()){
				String key = mapIt.next().toString();
				
				// Keys must hold the markers $ - % + * # = in that order, or substring throws and
				// nothing here catches it. For example "2019$S-1%01+a*b#131=c" gives tranyear
				// 2019, rectype S, recprd 1, crstype 01 and trgradelvl 131. The loop follows
				// TreeMap key order, so rows are grouped by comparing these keys as text.
				String tranyear = StringUtil.scrub(key.substring(0, key.indexOf("$")));
				String rectype = StringUtil.scrub(key.substring(key.indexOf("$")+1, key.indexOf("-")));
				String recprd = StringUtil.scrub(key.substring(key.indexOf("-")+1, key.indexOf("%")));
				String crstype = StringUtil.scrub(key.substring(key.indexOf("%")+1, key.indexOf("+")));
				// the key segments between "+" and "#" are not used here
				StringUtil.scrub(key.substring(key.indexOf("+")+1, key.indexOf("*")));
				StringUtil.scrub(key.substring(key.indexOf("*")+1, key.indexOf("#")));
				String coursetype = StringUtil.scrub((String)coursetypeHM.get(crstype));
				
				String coursetypeThai = "";
				try {
					coursetypeThai = StringUtil.scrub(coursetype.substring(coursetype.indexOf(" ")+1));
				} catch (Exception e) {
					coursetypeThai = "";
				}
				
				if (!coursetype.equals(""))
					coursetype = StringUtil.scrub(coursetype.substring(0, coursetype.indexOf(" ")));
				
				String trgradelvl = StringUtil.scrub(key.substring(key.indexOf("#")+1, key.indexOf("=")));
				StringUtil.scrub(key.substring(key.indexOf("=")+1));
				
				// Maps the grade level code to an index into yrpos2 and thaiYrpos. Any unknown
				// code falls back to 15, the last entry.
				if(trgradelvl.equals("100")) cnt = 0;
				else if(trgradelvl.equals("111")) cnt = 1;
				else if(trgradelvl.equals("112")) cnt = 2;
				else if(trgradelvl.equals("113")) cnt = 3;
				else if(trgradelvl.equals("131")) cnt = 4;
				else if(trgradelvl.equals("132")) cnt = 5;
				else if(trgradelvl.equals("133")) cnt = 6;
				else if(trgradelvl.equals("141")) cnt = 7;
				else if(trgradelvl.equals("142")) cnt = 8;
				else if(trgradelvl.equals("143")) cnt = 9;
				else if(trgradelvl.equals("151")) cnt = 10;
				else if(trgradelvl.equals("152")) cnt = 11;
				else if(trgradelvl.equals("153")) cnt = 12;
				else if(trgradelvl.equals("161")) cnt = 13;
				else if(trgradelvl.equals("162")) cnt = 14;
				else if(trgradelvl.equals("163")) cnt = 15;
				else cnt = 15;
				
				Vector trrec = (Vector)orderedRecs.get(key);
				String yearpos = "";
				String yearpos2 = yrpos2[cnt];
				// The first row seen for a year fixes its label, and later rows of that year reuse
				// it even when their grade level differs.
				if(!yearslist.containsKey(tranyear)) {
					yearslist.put(tranyear, thaiYrpos[cnt]);
					yearpos = thaiYrpos[cnt];
				} else {
					yearpos = (String)yearslist.get(tranyear);
				}
				
				// A new year resets the previous period and type, so the semester and type
				// dividers repeat under each year.
				if (!tranyear.equals("") && !prevtranyear.equals(tranyear)) {
					Vector dividerRow = new Vector();
					dividerRow.add("");
					if (langType.equalsIgnoreCase("English")) {
						dividerRow.add("     "+yearpos+" Year "+convertYear(tranyear));
					} else {
						dividerRow.add("     "+yearpos+" "+getThaiYear(sa,tranyear));
					}
					// Two cells are already filled, and blank padding gives the divider the same
					// width as the data row.
					for (int n=2; n<trrec.size(); n++){dividerRow.add("");}
					returnRecs.add(dividerRow);
					prevtranyear = tranyear;
					prevrectype = "";
					prevrecprd = "";
					prevcrstype = "";
				}
				
				if (rectype.equalsIgnoreCase("S") && !prevrecprd.equalsIgnoreCase(recprd)) {
					Vector dividerRow = new Vector();
					dividerRow.add("");
					if (langType.equalsIgnoreCase("English")) {
						dividerRow.add("     Semester "+recprd);
					} else {
						dividerRow.add("     ภาคเรียนที่ "+recprd);
					}
					for (int n=2; n<trrec.size(); n++){dividerRow.add("");}
					returnRecs.add(dividerRow);
					prevrecprd = recprd;
					// Recording rectype here makes a later "F" row in the same year still open a
					// Final divider.
					prevrectype = rectype;
					prevcrstype = "";
				}
				
				if (rectype.equalsIgnoreCase("F") && !prevrectype.equalsIgnoreCase(rectype)) {
					Vector dividerRow = new Vector();
					dividerRow.add("");
					if (langType.equalsIgnoreCase("English")) {
						dividerRow.add("     Final ");
					} else {
						dividerRow.add("     คะเเนนรวม ");
					}
					for (int n=2; n<trrec.size(); n++){dividerRow.add("");}
					returnRecs.add(dividerRow);
					prevrectype = rectype;
				}
				
				if (!prevcrstype.equalsIgnoreCase(crstype)) {
					Vector dividerRow = new Vector();
					dividerRow.add("");
					
					if (langType.equalsIgnoreCase("English")) {
						dividerRow.add("     "+coursetype);
					} else {
						dividerRow.add("     "+coursetypeThai);
					}
					
					for (int n=2; n<trrec.size(); n++){dividerRow.add("");}
					returnRecs.add(dividerRow);
					prevcrstype = crstype;
				}
				
				returnRecs.add(orderedRecs.get(key));
				
				
				// Type "03" rows are also copied into table3, which gets only year dividers and no
				// semester or type dividers. Outside English, cell 13 of that divider carries the
				// grade label from yrpos2.
				if(crstype.equals("03")) {
					if (!tranyear.equals("") && !prevtranyear3.equals(tranyear)) {
						Vector dividerRow = new Vector();
						dividerRow.add("");
						if (langType.equalsIgnoreCase("English")) {
							dividerRow.add("     "+yearpos+" Year "+convertYear(tranyear));
						} else {
							dividerRow.add("     "+yearpos+" "+getThaiYear(sa,tranyear));
						}
						yearslist.put(tranyear, thaiYrpos[cnt]);
						for (int n=2; n<trrec.size(); n++) {
							if (n == 13) {
								if (langType.equalsIgnoreCase("English")) {
									dividerRow.add("");
								} else {
									dividerRow.add(yearpos2);
								}
							} else {
								dividerRow.add("");
							}
							
						}
						returnRecs3.add(dividerRow);
						prevtranyear3 = tranyear;
						prevrectype3 = "";
						prevrecprd3 = "";
						prevcrstype3 = "";
					}
					returnRecs3.add(orderedRecs.get(key));
				}
				
				// The net effect is that only crstype "03" is kept out of table12. Every other
				// type, not just "01" and "02", continues below.
				if(crstype.equals("01") || crstype.equals("02")) {}
				else if(crstype.equals("01") || crstype.equals("02") || 
						crstype.equals("03")) {
					continue;
				}
				
				if (!tranyear.equals("") && !prevtranyear12.equals(tranyear)) {
					Vector dividerRow = new Vector();
					dividerRow.add("");
					if (langType.equalsIgnoreCase("English")) {
						dividerRow.add("     "+yearpos+" Year "+convertYear(tranyear));
					} else {
						dividerRow.add("     "+yearpos+" "+getThaiYear(sa,tranyear));
					}
					for (int n=2; n<trrec.size(); n++) {
						if (n == 13) {
							if (langType.equalsIgnoreCase("English")) {
								dividerRow.add("");
							} else {
								dividerRow.add(yearpos2);
							}
						} else {
							dividerRow.add("");
						}
						
					}
					returnRecs12.add(dividerRow);
					prevtranyear12 = tranyear;
					prevrectype12 = "";
					prevrecprd12 = "";
					prevcrstype12 = "";
				}
				
				if (rectype.equalsIgnoreCase("S") && !prevrecprd12.equalsIgnoreCase(recprd)) {
					Vector dividerRow = new Vector();
					dividerRow.add("");
					if (langType.equalsIgnoreCase("English")) {
						dividerRow.add("     Semester "+recprd);
					} else {
						dividerRow.add("     ภาคเรียนที่ "+recprd);
					}
					for (int n=2; n<trrec.size(); n++){dividerRow.add("");}
					returnRecs12.add(dividerRow);
					prevrecprd12 = recprd;
					prevrectype12 = rectype;
					prevcrstype12 = "";
				}
				
				if (rectype.equalsIgnoreCase("F") && !prevrectype12.equalsIgnoreCase(rectype)) {
					Vector dividerRow = new Vector();
					dividerRow.add("");
					if (langType.equalsIgnoreCase("English")) {
						dividerRow.add("     Final ");
					} else {
						dividerRow.add("     คะเเนนรวม ");
					}
					for (int n=2; n<trrec.size(); n++){dividerRow.add("");}
					returnRecs12.add(dividerRow);
					prevrectype12 = rectype;
				}
				
				if (!prevcrstype12.equalsIgnoreCase(crstype)) {
					Vector dividerRow = new Vector();
					dividerRow.add("");
					if (langType.equalsIgnoreCase("English")) {
						dividerRow.add("     "+coursetype);
					} else {
						dividerRow.add("     "+coursetypeThai);
					}
					
					for (int n=2; n<trrec.size(); n++){dividerRow.add("");}
					returnRecs12.add(dividerRow);
					prevcrstype12 = crstype;
				}
				
				returnRecs12.add(orderedRecs.get(key));
			}
		}
		returnPD.set_ROWS(returnRecs);
		returnPD12.set_ROWS(returnRecs12);
		returnPD3.set_ROWS(returnRecs3);
		
		// Callers read the three tables under these keys. Each table shares the same header
		// Vector.
		returndata.put("tabledata", returnPD);
		returndata.put("table12", returnPD12);
		returndata.put("table3", returnPD3);
		
		return returndata;
	}

	/**
	 * Keys of orderedRecs must carry the year before "$", course type between "%" and "+", group
	 * between "+" and "*", grade level between "#" and "=", and the group number after "=".
	 * headerrec must list CP, CE, FinalN, S1n, S2n, FinalA, S1a and S2a, because a missing name
	 * gives index -1 and elementAt then throws. The returned keys differ between primary and other
	 * levels.
	 */
	private static HashMap summaryTotals(TreeMap orderedRecs, Vector headerrec, HashMap param, secAdd sa) {

		HashMap returnData = new HashMap();

		String langType = "";
		// A missing or non-String entry, or any failure while reading it, leaves langType empty,
		// which selects the Thai prefixes below.
		try {
			langType = StringUtil.scrub((String)param.get("langType"));
		} catch (Exception e) {
			langType = "";
		}
		String transType = "";
		try {
			transType = StringUtil.scrub((String)param.get("transType"));
		} catch (Exception e) {
			transType = "";
		}

		String gradescaleline1a = "";
		String gradescaleline1b = "";
		String gradescaleline1c = "";
		String gradescaleline2a = "";
		String gradescaleline2b = "";
		String gradescaleline2c = "";
		String gradescaleline3a = "";
		String gradescaleline3b = "";
		String gradescaleline3c = "";
		String gradescaleline4a = "";
		String gradescaleline4b = "";
		String gradescaleline4c = "";
		String summaryline7 = "";
		String measurementline1 = "";
		String measurementline2 = "";

		String pfx = "";

		// The prefix chooses which set of parameters is read: for example, Thai plus "01" reads
		// "tpgradescaleline1a". An unrecognised level falls back to "en" or "th".
		if (langType.equals("English")) {
			pfx = "en";
			if (transType.contains("01 Primary") || transType.equals("01")) {
				pfx = "ep";
			} else if (transType.contains("02 Lower Secondary") || transType.equals("02")) {
				pfx = "el";
			} else if (transType.contains("03 Upper Secondary") || transType.equals("03")) {
				pfx = "eu";
			}
		} else {
			pfx = "th";
			if (transType.contains("01 Primary") || transType.equals("01")) {
				pfx = "tp";
			} else if (transType.contains("02 Lower Secondary") || transType.equals("02")) {
				pfx = "tl";
			} else if (transType.contains("03 Upper Secondary") || transType.equals("03")) {
				pfx = "tu";
			}
		}

		// Scrub parameters
		if (param.containsKey(pfx + "gradescaleline1a")) {
			gradescaleline1a = StringUtil.scrub((String)param.get(pfx + "gradescaleline1a"));
		} else {
			gradescaleline1a = "";
		}
		if (param.containsKey(pfx + "gradescaleline1b")) {
			gradescaleline1b = StringUtil.scrub((String)param.get(pfx + "gradescaleline1b"));
		} else {
			gradescaleline1b = "";
		}
		if (param.containsKey(pfx + "gradescaleline1c")) {
			gradescaleline1c = StringUtil.scrub((String)param.get(pfx + "gradescaleline1c"));
		} else {
			gradescaleline1c = "";
		}
		if (param.containsKey(pfx + "gradescaleline2a")) {
			gradescaleline2a = StringUtil.scrub((String)param.get(pfx + "gradescaleline2a"));
		} else {
			gradescaleline2a = "";
		}
		if (param.containsKey(pfx + "gradescaleline2b")) {
			gradescaleline2b = StringUtil.scrub((String)param.get(pfx + "gradescaleline2b"));
		} else {
			gradescaleline2b = "";
		}
		if (param.containsKey(pfx + "gradescaleline2c")) {
			gradescaleline2c = StringUtil.scrub((String)param.get(pfx + "gradescaleline2c"));
		} else {
			gradescaleline2c = "";
		}
		if (param.containsKey(pfx + "gradescaleline3a")) {
			gradescaleline3a = StringUtil.scrub((String)param.get(pfx + "gradescaleline3a"));
		} else {
			gradescaleline3a = "";
		}
		if (param.containsKey(pfx + "gradescaleline3b")) {
			gradescaleline3b = StringUtil.scrub((String)param.get(pfx + "gradescaleline3b"));
		} else {
			gradescaleline3b = "";
		}
		if (param.containsKey(pfx + "gradescaleline3c")) {
			gradescaleline3c = StringUtil.scrub((String)param.get(pfx + "gradescaleline3c"));
		} else {
			gradescaleline3c = "";
		}
		if (param.containsKey(pfx + "gradescaleline4a")) {
			gradescaleline4a = StringUtil.scrub((String)param.get(pfx + "gradescaleline4a"));
		} else {
			gradescaleline4a = "";
		}
		if (param.containsKey(pfx + "gradescaleline4b")) {
			gradescaleline4b = StringUtil.scrub((String)param.get(pfx + "gradescaleline4b"));
		} else {
			gradescaleline4b = "";
		}
		if (param.containsKey(pfx + "gradescaleline4c")) {
			gradescaleline4c = StringUtil.scrub((String)param.get(pfx + "gradescaleline4c"));
		} else {
			gradescaleline4c = "";
		}
		if (param.containsKey(pfx + "summaryline7")) {
			summaryline7 = StringUtil.scrub((String)param.get(pfx + "summaryline7"));
		} else {
			summaryline7 = "";
		}
		if (param.containsKey(pfx + "measurementline1")) {
			measurementline1 = StringUtil.scrub((String)param.get(pfx + "measurementline1"));
		} else {
			measurementline1 = "";
		}
		if (param.containsKey(pfx + "measurementline2")) {
			measurementline2 = StringUtil.scrub((String)param.get(pfx + "measurementline2"));
		} else {
			measurementline2 = "";
		}

		String[] measuretext = new String[6];
		String[] measureval = new String[6];
		for (int x = 0; x < 6; x++) {
			measuretext[x] ="";
			measureval[x] ="";
		}
		int measureIdx = 0;

		// each measurement line holds up to three "value=text" pairs separated by spaces
		if (!measurementline1.equals("")) {
			int tempndx;
			int tempndxlast = 0;
			String tempstr = "";

			try {
				measureval[measureIdx] = StringUtil.scrub(measurementline1.substring(0, measurementline1.indexOf("=")));
			} catch (Exception e) {
				measuretext[measureIdx] = StringUtil.scrub(measurementline1);
			}
			tempndx = measurementline1.indexOf("=") + 1;
			tempstr = StringUtil.scrub(measurementline1.substring(tempndx));
			try {
				measuretext[measureIdx] = StringUtil.scrub(tempstr.substring(0, tempstr.indexOf(" ")));
			} catch (Exception e) {
				measuretext[measureIdx] = StringUtil.scrub(tempstr);
			}
			measureIdx++;
			tempndx = tempstr.indexOf(" ") + 1;
			tempndxlast = tempstr.lastIndexOf(" ");
			// The next pair is read only when the remaining text's last space lies after its first
			// space. This means at least two spaces must follow the current pair's text. Two lines
			// of up to three pairs fill the six slots.
			if (tempndxlast > tempndx) {
				tempstr = StringUtil.scrub(tempstr.substring(tempndx));
				if (!StringUtil.scrub(tempstr.substring(0, tempstr.indexOf("="))).equals("")) {
					try {
						measureval[measureIdx] = StringUtil.scrub(tempstr.substring(0, tempstr.indexOf("=")));
					} catch (Exception e) {
						measuretext[measureIdx] = StringUtil.scrub(tempstr);
					}
					tempndx = tempstr.indexOf("=") + 1;
					tempstr = StringUtil.scrub(tempstr.substring(tempndx));
					try {
						measuretext[measureIdx] = StringUtil.scrub(tempstr.substring(0, tempstr.indexOf(" ")));
					} catch (Exception e) {
						measuretext[measureIdx] = StringUtil.scrub(tempstr);
					}
					measureIdx++;
					tempndx = tempstr.indexOf(" ") + 1;
					tempndxlast = tempstr.lastIndexOf(" ");
					if (tempndxlast > tempndx) {
						tempstr = StringUtil.scrub(tempstr.substring(tempndx));
						if (!StringUtil.scrub(tempstr.substring(0, tempstr.indexOf("="))).equals("")) {
							try {
								measureval[measureIdx] = StringUtil.scrub(tempstr.substring(0, tempstr.indexOf("=")));
							} catch (Exception e) {
								measuretext[measureIdx] = StringUtil.scrub(tempstr);
							}
							tempndx = tempstr.indexOf("=") + 1;
							tempstr = StringUtil.scrub(tempstr.substring(tempndx));
							try {
								measuretext[measureIdx] = StringUtil.scrub(tempstr.substring(0, tempstr.indexOf(" ")));
							} catch (Exception e) {
								measuretext[measureIdx] = StringUtil.scrub(tempstr);
							}
							measureIdx++;
						}
					}
				}
			}
		}
		if (!measurementline2.equals("")) {
			int tempndx;
			int tempndxlast = 0;
			String tempstr = "";

			try {
				measureval[measureIdx] = StringUtil.scrub(measurementline2.substring(0, measurementline2.indexOf("=")));
			} catch (Exception e) {
				measuretext[measureIdx] = StringUtil.scrub(measurementline2);
			}
			tempndx = measurementline2.indexOf("=") + 1;
			tempstr = StringUtil.scrub(measurementline2.substring(tempndx));
			try {
				measuretext[measureIdx] = StringUtil.scrub(tempstr.substring(0, tempstr.indexOf(" ")));
			} catch (Exception e) {
				measuretext[measureIdx] = StringUtil.scrub(tempstr);
			}
			measureIdx++;
			tempndx = tempstr.indexOf(" ") + 1;
			tempndxlast = tempstr.lastIndexOf(" ");
			if (tempndxlast > tempndx) {
				tempstr = StringUtil.scrub(tempstr.substring(tempndx));
				if (!StringUtil.scrub(tempstr.substring(0, tempstr.indexOf("="))).equals("")) {
					try {
						measureval[measureIdx] = StringUtil.scrub(tempstr.substring(0, tempstr.indexOf("=")));
					} catch (Exception e) {
						measuretext[measureIdx] = StringUtil.scrub(tempstr);
					}
					tempndx = tempstr.indexOf("=") + 1;
					tempstr = StringUtil.scrub(tempstr.substring(tempndx));
					try {
						measuretext[measureIdx] = StringUtil.scrub(tempstr.substring(0, tempstr.indexOf(" ")));
					} catch (Exception e) {
						measuretext[measureIdx] = StringUtil.scrub(tempstr);
					}
					measureIdx++;
					tempndx = tempstr.indexOf(" ") + 1;
					tempndxlast = tempstr.lastIndexOf(" ");
					if (tempndxlast > tempndx) {
						tempstr = StringUtil.scrub(tempstr.substring(tempndx));
						if (!StringUtil.scrub(tempstr.substring(0, tempstr.indexOf("="))).equals("")) {
							try {
								measureval[measureIdx] = StringUtil.scrub(tempstr.substring(0, tempstr.indexOf("=")));
							} catch (Exception e) {
								measuretext[measureIdx] = StringUtil.scrub(tempstr);
							}
							tempndx = tempstr.indexOf("=") + 1;
							tempstr = StringUtil.scrub(tempstr.substring(tempndx));
							try {
								measuretext[measureIdx] = StringUtil.scrub(tempstr.substring(0, tempstr.indexOf(" ")));
							} catch (Exception e) {
								measuretext[measureIdx] = StringUtil.scrub(tempstr);
							}
							measureIdx++;
						}
					}
				}
			}
		}
		
		// each grade scale line is "minimum score=result text"
		double[] scaleval = new double[12];
		String[] scaletext = new String[12];
		for (int x = 0; x < 12; x++) {
			scaletext[x] ="";
			scaleval[x] = 0;
		}
		int scaleIdx = 0;

		// A line with no "=" keeps its whole text and, because substring(0, -1) throws, gets
		// minimum 0.
		if (!gradescaleline1a.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline1a.substring(gradescaleline1a.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline1a.substring(0, gradescaleline1a.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}
		if (!gradescaleline1b.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline1b.substring(gradescaleline1b.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline1b.substring(0, gradescaleline1b.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}
		if (!gradescaleline1c.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline1c.substring(gradescaleline1c.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline1c.substring(0, gradescaleline1c.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}
		if (!gradescaleline2a.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline2a.substring(gradescaleline2a.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline2a.substring(0, gradescaleline2a.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}
		if (!gradescaleline2b.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline2b.substring(gradescaleline2b.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline2b.substring(0, gradescaleline2b.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}
		if (!gradescaleline2c.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline2c.substring(gradescaleline2c.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline2c.substring(0, gradescaleline2c.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}
		if (!gradescaleline3a.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline3a.substring(gradescaleline3a.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline3a.substring(0, gradescaleline3a.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}
		if (!gradescaleline3b.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline3b.substring(gradescaleline3b.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline3b.substring(0, gradescaleline3b.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}
		if (!gradescaleline3c.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline3c.substring(gradescaleline3c.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline3c.substring(0, gradescaleline3c.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}
		if (!gradescaleline4a.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline4a.substring(gradescaleline4a.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline4a.substring(0, gradescaleline4a.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}
		if (!gradescaleline4b.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline4b.substring(gradescaleline4b.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline4b.substring(0, gradescaleline4b.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}
		if (!gradescaleline4c.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline4c.substring(gradescaleline4c.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline4c.substring(0, gradescaleline4c.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}

		// Column names looked up in headerrec; a change here must match the header row.
		String cpStr = "CP";
		String ceStr = "CE";
		String f1nStr = "FinalN";
		String s1nStr = "S1n";
		String s2nStr = "S2n";
		String groupStr = "group";
		String s1aStr = "S1a";
		String s2aStr = "S2a";
		String f1aStr = "FinalA";


		// per-year enroll and pass totals; index 3 holds the overall total
		String[] smyear  = new String[4];
		double[] ccenroll = new double[4];
		double[] ccpass = new double[4];
		double[] scenroll = new double[4];
		double[] scpass = new double[4];

		for (int x = 0; x < 4; x++) {
			smyear[x] ="";
			ccenroll[x] = 0;
			ccpass[x] = 0;
			scenroll[x] = 0;
			scpass[x] = 0;
		}
		// Slot 3 is the overall column, so its label comes from the parameters rather than from a
		// year.
		smyear[3] = summaryline7;

		double totalCreditsEnrolled = 0; 
		double totalCreditsEarned = 0;
		double coreCoursesScore = 0;
		double coreCoursesCredits = 0;
		double readingCoursesScore = 0;
		double readingCoursesCredits = 0;
		double activityCourses = 0;
		double selectiveCoursesScore = 0;
		double selectiveCoursesCredits = 0;
		String selectiveCourses = "";
		String readingCourses = "";
		double communityService = 0;
		String desiredCharcteristics = "";
		int coreCourseCnt = 0;
		int selectiveCourseCnt = 0;
		int activityCourseCnt = 0;
		double gpa = 0;
		boolean Nplus = false;
		boolean s2plus = false;
		String finalA = "";
		String s1a = "";
		String s2a = "";
		String finalN = "";
		String s1n = "";
		String s2n = "";
		String cp = "";
		String ce = "";

		String key = "";
		String tranyear = "";
		String rectype = "";
		String recprd = "";
		String crstype = "";
		String crsgroup = "";
		String trgradelvl = "";
		String trgroup = "";

		// Slots 1 to 9 hold per-group sums of score times credit. Slot 10 receives the overall
		// weighted average. Group numbers must fall in 0 to 10 or the indexing throws. An
		// unparsable group becomes 0, and group 0 is excluded from the averages.
		Double[] trgrpresult = new Double[11];
		Double[] trgrpcredit = new Double[11];
		for (int k = 0; k < 11; k++) {
			trgrpresult[k] = 0D;
			trgrpcredit[k] = 0D;
		}

		int trgrp = 0;

		// loop through filtered data and add to totals
		if (!orderedRecs.isEmpty()) {
			Iterator it = orderedRecs.keySet().iterator();
			String prevtranyear = "";
			String prevrectype = "";
			String prevrecprd = "";
			String prevcrstype = "";
			int k = -1;
			double cpN = 0;
			double ceN = 0;
			double finN = 0;
			double s1N = 0;
			double s2N = 0;
			while(it.hasNext()){
				key = it.next().toString();
				// Each slice depends on the delimiters being present in this order; a missing one
				// makes substring throw.
				tranyear = StringUtil.scrub(key.substring(0,key.indexOf("$"))); 
				crstype = StringUtil.scrub(key.substring(key.indexOf("%") + 1,key.indexOf("+")));
				crsgroup = StringUtil.scrub(key.substring(key.indexOf("+") + 1,key.indexOf("*")));
				trgradelvl = StringUtil.scrub(key.substring(key.indexOf("#") + 1,key.indexOf("=")));
				trgroup = StringUtil.scrub(key.substring(key.indexOf("=") + 1));
				try {
					trgrp = Integer.parseInt(trgroup);
				} catch (Exception etg) {
					trgrp = 0;
				}
				Vector trrec = (Vector)orderedRecs.get(key);

				cp = StringUtil.scrub((String)trrec.elementAt(headerrec.indexOf(cpStr)));
				ce = StringUtil.scrub((String)trrec.elementAt(headerrec.indexOf(ceStr)));
				try {
					cpN = Double.parseDouble(cp);
				} catch (Exception e) {
					cpN = 0D;
				}
				try {
					ceN = Double.parseDouble(ce);
				} catch (Exception e) {
					ceN = 0D;
				}

				finalN = StringUtil.scrub((String)trrec.elementAt(headerrec.indexOf(f1nStr))); 
				s1n = StringUtil.scrub((String)trrec.elementAt(headerrec.indexOf(s1nStr))); 
				s2n = StringUtil.scrub((String)trrec.elementAt(headerrec.indexOf(s2nStr))); 
				try {
					finN = Double.parseDouble(finalN);
				} catch (Exception e) {
					finN = 0D;
				}
				try {
					s1N = Double.parseDouble(s1n);
				} catch (Exception e) {
					s1N = 0D;
				}
				try {
					s2N = Double.parseDouble(s2n);
				} catch (Exception e) {
					s2N = 0D;
				}

				finalA = StringUtil.scrub((String)trrec.elementAt(headerrec.indexOf(f1aStr))); 
				s1a = StringUtil.scrub((String)trrec.elementAt(headerrec.indexOf(s1aStr))); 
				s2a = StringUtil.scrub((String)trrec.elementAt(headerrec.indexOf(s2aStr))); 

				// A year counts as new only when it differs from the previous key's year. This
				// relies on the map's ordering keeping one year's keys together. An empty year
				// never starts a new slot.
				if (!tranyear.equals("") && prevtranyear.equals(tranyear)== false) {
					// Only exactly "Primary Level" or "01" skip the year slots. Other values,
					// including ones that contain "01 Primary", still fill smyear.
					if (!transType.equals("Primary Level") && !transType.equals("01")) {
						// k stops at 2, so a fourth and any later year are added into the third
						// slot. Slot 3 stays reserved for totals.
						if (k < 2) {
							k = k + 1;
						}
						smyear[k] = "" + convertYear(tranyear);
					}
					prevtranyear = tranyear;
					prevrectype = "";
					prevrecprd = "";
					prevcrstype = "";
				}

				Nplus = false;
				s2plus = false;

				if (transType.contains("01 Primary") || transType.equals("01")) {
					// At primary level only grade levels 141, 142 and 143 contribute. Other grades
					// are read but ignored.
					if (trgradelvl.equals("141") || trgradelvl.equals("142") || trgradelvl.equals("143")) {
						if (crstype.equals("01")) {
							totalCreditsEnrolled += cpN;
							coreCoursesCredits += cpN;
							// A final score alone counts once. Both semester scores count as two
							// entries, so enrolled credits, course count and group credit each go
							// up twice. For example, CP 1, CE 1, S1n 3 and S2n 2 give +2 enrolled,
							// +2 earned, +5 score and +2 count.
							if (!finalN.equals("") && s1n.equals("") && s2n.equals("")) {
								if (finN > 0) {
									coreCoursesScore += finN;
									Nplus = true;
								}
								trgrpresult[trgrp] += (finN * cpN);
								trgrpcredit[trgrp] += cpN;
							} else {
								if (!s1n.equals("") && !s2n.equals("")) {
									if (s1N > 0) {
										coreCoursesScore += s1N;
										Nplus = true;
									}
									trgrpresult[trgrp] += (s1N * cpN);
									trgrpcredit[trgrp] += cpN;
									totalCreditsEnrolled += cpN;
									if (s2N > 0) {
										coreCoursesScore += s2N;
										s2plus = true;
									}
									trgrpresult[trgrp] += (s2N * cpN);
									trgrpcredit[trgrp] += cpN;
									coreCourseCnt += 1;
								} else {
									if (!s1n.equals("")) {
										if (s1N > 0) {
											coreCoursesScore += s1N;
											Nplus = true;
										}
										trgrpresult[trgrp] += (s1N * cpN);
										trgrpcredit[trgrp] += cpN;
									} else {
										if (!s2n.equals("")) {
											if (s2N > 0) {
												coreCoursesScore += s2N;
												Nplus = true;
											}
											trgrpresult[trgrp] += (s2N * cpN);
											trgrpcredit[trgrp] += cpN;
										}
									}
								}
							}
							// Earned credit is added once for a positive first score and again for
							// a positive second semester score. A score of 0 earns nothing but
							// still counts in coreCourseCnt.
							if (Nplus == true) {
								if (ceN > 0) {
									coreCoursesCredits += ceN;
									totalCreditsEarned += ceN;
								}
							}
							coreCourseCnt += 1;
							if (s2plus == true) {
								if (ceN > 0) {
									coreCoursesCredits += ceN;
									totalCreditsEarned += ceN;
								}
							}
						} else if (crstype.equals("02")) {
							// Selective courses follow the same counting as core courses but feed
							// no course group.
							totalCreditsEnrolled += cpN;
							if (!finalN.equals("") && s1n.equals("") && s2n.equals("")) {
								if (finN > 0) {
									selectiveCoursesScore += finN;
									Nplus = true;
								}
							} else {
								if (!s1n.equals("") && !s2n.equals("")) {
									if (s1N > 0) {
										selectiveCoursesScore += s1N;
										Nplus = true;
									}
									totalCreditsEnrolled += cpN;
									if (s2N > 0) {
										selectiveCoursesScore += s2N;
										s2plus = true;
									}
									selectiveCourseCnt += 1;
								} else {
									if (!s1n.equals("")) {
										if (s1N > 0) {
											selectiveCoursesScore += s1N;
											Nplus = true;
										}
									} else {
										if (!s2n.equals("")) {
											if (s2N > 0) {
												selectiveCoursesScore += s2N;
												Nplus = true;
											}
										}
									}
								}	
							}
							if (Nplus == true) {
								if (ceN > 0) {
									selectiveCoursesCredits += ceN;
									totalCreditsEarned += ceN;
								}
							}
							selectiveCourseCnt += 1;
							if (s2plus == true) {
								if (ceN > 0) {
									selectiveCoursesCredits += ceN;
									totalCreditsEarned += ceN;
								}
							}
						} else if (crstype.equals("03")) {
							// Each activity entry adds 1 for a pass and subtracts 1 otherwise.
							// FinalA takes precedence, then S1a when FinalA is empty, then S2a
							// when both are empty. An entry with both semesters filled is judged a
							// second time from FinalA or S2a.
							if (finalA.equalsIgnoreCase("P")) {
								activityCourses += 1;
							} else if (s1a.equalsIgnoreCase("P") && finalA.equalsIgnoreCase("")) {
								activityCourses += 1;
							} else if (s2a.equalsIgnoreCase("P") && finalA.equalsIgnoreCase("") && s1a.equalsIgnoreCase("")) {
								activityCourses += 1;
							} else {
								activityCourses -= 1;
							}
							activityCourseCnt += 1;
							if (!s1a.equals("") && !s2a.equals("")) {
								if (finalA.equalsIgnoreCase("P")) {
									activityCourses += 1;
								} else if (s2a.equalsIgnoreCase("P") && finalA.equalsIgnoreCase("")) {
									activityCourses += 1;
								} else {
									activityCourses -= 1;
								}
								activityCourseCnt += 1;
							}
						}
					}
				} else {
					// Records before the first non-empty year leave k at -1 and are skipped
					// entirely.
					if (k >=0) {
						if (crstype.equals("01")) {
							if (cpN > 0) {
								ccenroll[k] += cpN;
								ccenroll[3] += cpN;
							}
							if (finN > 0) {
								coreCoursesScore += finN;
							}
							if (ceN > 0) {
								ccpass[k] += ceN;
								ccpass[3] += ceN;
							}
							coreCourseCnt += 1;
							// With both semester scores present the final score, enrolled and
							// earned credit are counted a second time. The individual semester
							// scores are not used at these levels.
							if (!s1n.equals("") && !s2n.equals("")) {
								if (finN > 0) {
									coreCoursesScore += finN;
								}
								if (ceN > 0) {
									ccpass[k] += ceN;
									ccpass[3] += ceN;
								}
								if (cpN > 0) {
									ccenroll[k] += cpN;
									ccenroll[3] += cpN;
								}
								coreCourseCnt += 1;
							}
						} else if (crstype.equals("02")) {
							if (cpN > 0) {
								scenroll[k] += cpN;
								scenroll[3] += cpN;
							}
							if (finN > 0) {
								selectiveCoursesScore += finN;
							}
							if (ceN > 0) {
								scpass[k] += ceN;
								scpass[3] += ceN;
							}
							selectiveCourseCnt += 1;
							if (!s1n.equals("") && !s2n.equals("")) {
								if (finN > 0) {
									selectiveCoursesScore += finN;
								}
								if (ceN > 0) {
									scpass[k] += ceN;
									scpass[3] += ceN;
								}
								if (cpN > 0) {
									scenroll[k] += cpN;
									scenroll[3] += cpN;
								}
								selectiveCourseCnt += 1;
							}
						} else if (crstype.equals("03")) {
							if (finalA.equalsIgnoreCase("P")) {
								activityCourses += 1;
							} else if (s1a.equalsIgnoreCase("P") && finalA.equalsIgnoreCase("")) {
								activityCourses += 1;
							} else if (s2a.equalsIgnoreCase("P") && finalA.equalsIgnoreCase("") && s1a.equalsIgnoreCase("")) {
								activityCourses += 1;
							} else {
								activityCourses -= 1;
							}
							activityCourseCnt += 1;
							if (!s1a.equals("") && !s2a.equals("")) {
								if (finalA.equalsIgnoreCase("P")) {
									activityCourses += 1;
								} else if (s2a.equalsIgnoreCase("P") && finalA.equalsIgnoreCase("")) {
									activityCourses += 1;
								} else {
									activityCourses -= 1;
								}
								activityCourseCnt += 1;
							}
						}
					}
				}
			}
		}
	
		//calculate weighted average
		for (int k = 1; k < 10; k++) {
			// These slots hold boxed Double values, so NaN is cleared explicitly. A group with no
			// credit reports 0 rather than a division result.
			if (trgrpcredit[k].isNaN()) {
				trgrpcredit[k] = 0D;
			}
			if (trgrpresult[k].isNaN()) {
				trgrpresult[k] = 0D;
			}
			try {
				if (trgrpcredit[k] == 0) {
					trgrpresult[k] = 0D;
				} else {
					trgrpresult[k] = trgrpresult[k]/trgrpcredit[k];
				}
				if (trgrpresult[k].isNaN()) {
					trgrpresult[k] = 0D;
				}
			} catch (Exception edb1) {
				trgrpresult[k] = 0D;
			}
			try{trgrpresult[10] = trgrpresult[10] + (trgrpresult[k]*trgrpcredit[k]);}catch(Exception e){}
			try{trgrpcredit[10] = trgrpcredit[10] + trgrpcredit[k];}catch(Exception e){}
		}
	
		if (trgrpcredit[10].isNaN()) {
			trgrpcredit[10] = 0D;
		}
		if (trgrpresult[10].isNaN()) {
			trgrpresult[10] = 0D;
		}
		try {
			if (trgrpcredit[10] == 0) {
				trgrpresult[10] = 0D;
			} else {
				trgrpresult[10] = trgrpresult[10]/trgrpcredit[10];
			}
		} catch (Exception edb1) {
			trgrpresult[10] = 0D;
		}

		//calculate GPA
		gpa = (coreCoursesScore + selectiveCoursesScore)/(coreCourseCnt + selectiveCourseCnt);

		// Populate result

		// the net pass/fail count of activity courses decides the activity result
		if (activityCourses == 0) {
			returnData.put("activityCourses", "");
		} else if (activityCourses < 0) {
			if (langType.equals("English")) {
				returnData.put("activityCourses", "Fail");
			} else {
				// Non-English fail label.
				returnData.put("activityCourses", "\u0e21\u0e1c");
			}
		} else if (langType.equals("English")) {
			returnData.put("activityCourses", "Pass");
		} else {
			// Non-English pass label.
			returnData.put("activityCourses", "\u0e1c\u0e48\u0e32\u0e19");
		}
		returnData.put("communityService", communityService);
		returnData.put("readingCourses", readingCourses);
		returnData.put("desiredCharcteristics", desiredCharcteristics);

		if (transType.contains("01 Primary") || transType.equals("01")) {
			double coregpa = (coreCoursesScore)/(coreCourseCnt);
			String coreResult = "";
			// The first scale entry whose minimum is at or below the average wins, so scale lines
			// must run from highest minimum to lowest. Unused entries have minimum 0 and empty
			// text, so an average at or above 0 that passes every configured minimum yields "". A
			// NaN average matches nothing and also yields "".
			for (int x = 0; x < 12; x++) {
				if (scaleval[x] <= coregpa) {
					coreResult = scaletext[x];
					// Setting x to 12 ends the search at the first match.
					x = 12;
				}
			}

			double selectivegpa = (selectiveCoursesScore)/(selectiveCourseCnt);
			String selectiveResult = "";
			for (int x = 0; x < 12; x++) {
				if (scaleval[x] <= selectivegpa) {
					selectiveResult = scaletext[x];
					x = 12;
				}
			}

			// Only the non-English layout reports a combined core and selective result.
			if (!langType.equals("English")) {
				String coreselectResult = "";
				double coreselectgpa = (coreCoursesScore + selectiveCoursesScore)/(coreCourseCnt + selectiveCourseCnt);
				for (int x = 0; x < 12; x++) {
					if (scaleval[x] <= coreselectgpa) {
						coreselectResult = scaletext[x];
						x = 12;
					}
				}
				returnData.put("coreselectCourses", coreselectResult);
			}

			returnData.put("coreCourses", coreResult);
			returnData.put("selectiveCourses", selectiveResult);

			returnData.put("coreCourseCnt", coreCourseCnt);
			returnData.put("selectiveCourseCnt", selectiveCourseCnt);
			returnData.put("activityCourseCnt", activityCourseCnt);
			returnData.put("totalCreditsEnrolled", totalCreditsEnrolled);
			returnData.put("totalCreditsEarned", totalCreditsEarned);
			returnData.put("gpa", gpa);
			returnData.put("trgrpresult", trgrpresult);
			returnData.put("trgrpcredit", trgrpcredit);

		} else {
			returnData.put("smyear", smyear);
			returnData.put("ccenroll", ccenroll);
			returnData.put("ccpass", ccpass);
			returnData.put("scenroll", scenroll);
			returnData.put("scpass", scpass);
			// The totals come from slot 3 of the per-year arrays, not from the primary-level
			// totals.
			double enrolled = ccenroll[3] + scenroll[3];
			double earned = ccpass[3] + scpass[3];
			returnData.put("totalCreditsEnrolled", enrolled);
			returnData.put("totalCreditsEarned", earned);
			returnData.put("gpa", gpa);
			returnData.put("trgrpresult", trgrpresult);
			returnData.put("trgrpcredit", trgrpcredit);
		}
		return returnData;
	}

    private static HashMap getCourseTypes(PCLDataLink dLink) {
        HashMap courseTypeMap = new HashMap();

        // set course type values, from manReader
        manReader mr = new manReader(dLink);
        Vector codes = mr.getVector("course_type");
        for (int i = 0; i < codes.size(); ++i) {
            String code = (String) codes.elementAt(i);
            String province = "";

            code = TalveLio.misc.StringUtil.scrub(code);

            if (code.indexOf(" ") >= 0) {
                province = code.substring(code.indexOf(" ") + 1, code.length());
                code = code.substring(0, code.indexOf(" "));

                code = code.trim();
                province = province.trim();

                courseTypeMap.put(code, province);
            }
        }

        return courseTypeMap;
    }

    protected static boolean allowPartial(secAdd sa, PCLDataLink dlink, String year, String district, String school, String grade) {
        ResultSet rs = null;
        String EMPTY_STRING2 = "";
        String sql = "select swtrpartcredit, swtrgdfrom, swtrgdthru from switches where swdistrict='" + district + "' ";

        if (school.equals("700") == false) {
            sql += " and swschool='" + school + "' ";
        }

        sql += " and swyear='" + year + "' and swrectype='13'";

        String allowSwitches = EMPTY_STRING2, gdfm = EMPTY_STRING2, gdto = EMPTY_STRING2;

        try {
            rs = dlink.executeQuery(sql, false);
            //In order to check grade type, we must loop through results until they are all gone and compare grades
            if (rs.first()) {
                do {
                    try {
                        allowSwitches = rs.getString("swtrpartcredit").trim();
                    } catch (NullPointerException e) {
                        allowSwitches = EMPTY_STRING2;
                    }

                    try {
                        gdfm = rs.getString("swtrgdfrom").trim();
                    } catch (NullPointerException e) {
                        gdfm = EMPTY_STRING2;
                    }

                    try {
                        gdto = rs.getString("swtrgdthru").trim();
                    } catch (NullPointerException e) {
                        gdto = EMPTY_STRING2;
                    }

                    int iGdfm = parseInt(gdfm);
                    int iGdto = parseInt(gdto);

                    //If record is matched, return
                    if (parseInt(grade) >= iGdfm && parseInt(grade) <= iGdto) {
                        return (allowSwitches.equals("Y"));
                    }
                } while (rs.next());
            }

            rs.close();
            rs = null;
        } catch (SQLException e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: allow()", e.getStackTrace());
        }

        //No grade range matched: allow unless the last switch read is "N" or empty
        return (!allowSwitches.equals("N") && allowSwitches.length() != 0);
    }

    private static String getQPDecimal(secAdd sa, PCLDataLink dlink, String year, String district, String school, String grade) {
        ResultSet rs = null;
        String qpDecimalVal = "0";

        //Run query if grade is present
        if (!StringUtil.scrub(grade).isEmpty()) {
            String sql = "select swpgdecimal from switches where swdistrict='" + district + "' ";
            if (school.equals("700") == false) {
                sql += " and swschool='" + school + "' ";
            }
            sql += " and swyear='" + year + "' and swrectype='07' and to_number(swpggdfrom,'00') <= to_number('" + grade + "','00') and to_number(swpggdthru,'00') >= to_number('" + grade + "','00') ";

            //For Thailand, grade codes are matched with a three-digit format
            if (sa.getCountry().equalsIgnoreCase("TH")) {
                sql = "select swpgdecimal from switches where swdistrict='" + district + "' ";
                if (school.equals("700") == false) {
                    sql += " and swschool='" + school + "' ";
                }
                sql += " and swyear='" + year + "' and swrectype='07' and to_number(swpggdfrom,'000') <= to_number('" + grade + "','000') and to_number(swpggdthru,'000') >= to_number('" + grade + "','000') ";
            }

            if (DEBUG()) {
                System.out.println("GET AP DECIMAL: " + sql);
            }

            try {
                rs = dlink.executeQuery(sql);
                if (rs.first()) {
                    qpDecimalVal = rs.getString("swpgdecimal");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return qpDecimalVal;
    }

    //Method sets a HashMap for all the sponsor school names and codes
    private static HashMap getAllSchools(secAdd sa, PCLDataLink dlink, String district, String year) {
        HashMap schools = new HashMap();

        String sql = "select distinct on(spschool) spschool, spname from sponsor "
                + "WHERE spdistrict = '" + district + "' "
                + "AND SPYEAR = '" + year + "'";
        ResultSet rs = null;
        try {
            rs = dlink.executeQuery(sql);
            rs.beforeFirst();
            while (rs.next()) {
                schools.put(rs.getString("spschool").trim(), rs.getString("spname").trim());
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getAllSchools()", e.getStackTrace());
        }
        return schools;
    }

    private static Vector getSchoolName(secAdd sa, PCLDataLink dlink, String district, String stschool, String year) {
        Vector items = new Vector();
        String sql = "select distinct s2.spname as distName, s1.spname, s1.sppcity, s1.spstate, s1.sppzip, "
                + "s1.sppaddress1, s1.spphone1, s1.spphone2, s1.sppaddruuid  from sponsor s1, sponsor s2 where s1.spdistrict = '" + district.trim() + "' "
                + "and s1.spdistrict = s2.spdistrict "
                + "and s1.spschool = '" + stschool.trim() + "' "
                + "and s1.spyear='" + year + "' "
                + "and s1.spyear = s2.spyear "
                + "and s2.spschool='" + "700" + "'";

        try {
            if (DEBUG()) {
                System.out.println("SSSQL: " + sql);
            }

            miscLogFile.log(sa.getUserName(), _Class(), "<SPONSOR QUERY - School Name>" + sql);
            ResultSet rs = dlink.executeQuery(sql);
            rs.first();

            try {
                items.add(rs.getString("spname").trim());
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("sppcity"));
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("spstate"));
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("sppzip"));
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("sppaddress1"));
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("spphone1"));
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("spphone2"));
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("distName"));
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("sppaddruuid"));
            } catch (Exception e) {
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getSchoolName()", e.getStackTrace());
        }

        return items;
    }

    private static String getPrincipalName(secAdd sa, PCLDataLink dlink, String district, String stschool, String year) {
        String principalName = "";
        String sql = "select distinct on(spschool) spprinclname, spprincfname, spprincmidname, spprinctitle, spprincsuffix from sponsor "
                + "WHERE spdistrict = '" + district + "' "
                + "AND SPYEAR = '" + year + "' "
                + "and spschool = '" + stschool + "' ";

        try {
            if (DEBUG()) {
                System.out.println("SSSQL: " + sql);
            }

            miscLogFile.log(sa.getUserName(), _Class(), "<SPONSOR QUERY - Principal Name>" + sql);
            ResultSet rs = dlink.executeQuery(sql);
            rs.first();

            try {
                principalName += StringUtil.scrub(rs.getString("spprinctitle").trim());
            } catch (Exception e) {
            }
            principalName = StringUtil.scrub(principalName);
            try {
                principalName += " " + StringUtil.scrub(rs.getString("spprincfname").trim());
            } catch (Exception e) {
            }
            principalName = StringUtil.scrub(principalName);
            try {
                principalName += " " + StringUtil.scrub(rs.getString("spprincmidname").trim());
            } catch (Exception e) {
            }
            principalName = StringUtil.scrub(principalName);
            try {
                principalName += " " + StringUtil.scrub(rs.getString("spprinclname").trim());
            } catch (Exception e) {
            }
            principalName = StringUtil.scrub(principalName);
            try {
                principalName += " " + StringUtil.scrub(rs.getString("spprincsuffix").trim());
            } catch (Exception e) {
            }
            principalName = StringUtil.scrub(principalName);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getSchoolName()", e.getStackTrace());
        }

        return principalName;
    }

    private static String getLastSchoolYear(secAdd sa, String year) {
        int lastyr = Integer.parseInt(year.substring(0, 2));
        lastyr += 100;

        if (lastyr >= 100) {
            lastyr -= 100;
        }
        String stuyear = Integer.toString(lastyr > 0 ? lastyr - 1 : 99);
        int yearLen = stuyear.length();
        for (int pad = yearLen; pad < 2; ++pad) {
            stuyear = "0" + stuyear;
        }
        int nextyr = lastyr;

        if (nextyr >= 100) {
            nextyr -= 100;
        }
        String stunyear = Integer.toString(nextyr);
        yearLen = stunyear.length();
        for (int pad = yearLen; pad < 2; ++pad) {
            stunyear = "0" + stunyear;
        }
        stuyear += stunyear;
        miscLogFile.log(sa.getUserName(), _Class(), "Current Year: " + year + " Previous Year: " + stuyear);
        return stuyear;
    }

    private static HashMap setGPA(secAdd sa, PCLDataLink dlink, String school, String district, String year, String sidno, boolean roundGPA) {
        //Falls back to the previous school year when the current year's alp_poss is zero

        HashMap gpaData = setGPA(dlink, sa, school, district, year, sidno, roundGPA);
        String alp_poss = StringUtil.scrub((String) gpaData.get("alp_poss"));

        if (alp_poss.matches("0\\.0+")) {
            gpaData = setGPA(dlink, sa, school, district, getLastSchoolYear(sa, year), sidno, roundGPA);
        }

        return gpaData;
    }

    private static HashMap setGPA(PCLDataLink dlink, secAdd sa, String school, String district, String year, String sidno, boolean roundGPA) {

        HashMap gpaData = new HashMap();

        ResultSet rs = null;

        String sql = "select gpcumgparawi, gpcumgparawr, gpcumgpaalpui, "
                + "gpcumgpaalpur, gpcumgpaalpli, gpcumgpaalplr, "
                + "gpcumgpanumui, gpcumgpanumur, gpcumgpanumli, "
                + "gpcumgpanumlr,gprankinclass, gpnuminclass,  gpcarnunitse, gpcarnunitsp, "
                + "gpfloat0, gpcumgpaalpposs, gpcumgpanumposs  "
                + "from stugpa where gpdistrict='" + district + "' ";

        if (school.equals("700") == false) {
            sql += " and gpschool='" + school + "' ";
        }

        sql += " and gpschool != '700' and gpyear='" + year + "' and gpsidno='" + sidno + "' ";

        try {

            miscLogFile.log(sa.getUserName(), _Class(), "<GPA QUERY>" + sql);

            DecimalFormat df = null;
            //Two decimal places for district 010
            if (district.equals("010")) {
                df = new DecimalFormat("0.00");
            } else {
                //Condition for rounding GPA to 4 or 5 decimal places
                if (roundGPA) {
                    df = new DecimalFormat("0.00000");
                } else {
                    df = new DecimalFormat("0.0000");
                }
            }

            rs = dlink.executeQuery(sql, false);

            float alp_rawi;
            float alp_rawr;
            float alp_ui;
            float alp_ur;
            float alp_li;
            float alp_lr;
            float num_ui;
            float num_ur;
            float num_li;
            float num_lr;
            float alp_poss;
            float num_poss;
            float rank;
            float numinclass;
            float gpcarnunits_e;
            float gpcarnunits_p;

            if (rs.last()) {
                int n = rs.getRow();
                alp_rawi = (n > 0 ? rs.getFloat("gpcumgparawi") : 0);
                alp_rawr = (n > 0 ? rs.getFloat("gpcumgparawr") : 0);
                alp_ui = (n > 0 ? rs.getFloat("gpcumgpaalpui") : 0);
                alp_ur = (n > 0 ? rs.getFloat("gpcumgpaalpur") : 0);
                alp_li = (n > 0 ? rs.getFloat("gpcumgpaalpli") : 0);
                alp_lr = (n > 0 ? rs.getFloat("gpcumgpaalplr") : 0);
                num_ui = (n > 0 ? rs.getFloat("gpcumgpanumui") : 0);
                num_ur = (n > 0 ? rs.getFloat("gpcumgpanumur") : 0);
                num_li = (n > 0 ? rs.getFloat("gpcumgpanumli") : 0);
                num_lr = (n > 0 ? rs.getFloat("gpcumgpanumlr") : 0);
                alp_poss = (n > 0 ? rs.getFloat("gpcumgpaalpposs") : 0);
                num_poss = (n > 0 ? rs.getFloat("gpcumgpanumposs") : 0);
                gpcarnunits_p = (n > 0 ? rs.getFloat("gpcarnunitsp") : 0);
                gpcarnunits_e = (n > 0 ? rs.getFloat("gpcarnunitse") : 0);
                rank = (n > 0 ? rs.getInt("gprankinclass") : 0);
                numinclass = (n > 0 ? rs.getInt("gpnuminclass") : 0);
            } else {
                alp_rawi = 0;
                alp_rawr = 0;
                alp_ui = 0;
                alp_ur = 0;
                alp_li = 0;
                alp_lr = 0;
                num_ui = 0;
                num_ur = 0;
                num_li = 0;
                num_lr = 0;
                alp_poss = 0;
                num_poss = 0;
                gpcarnunits_p = 0;
                gpcarnunits_e = 0;
                rank = 0;
                numinclass = 0;
            }

            try {
                gpaData.put("alp_rawi", df.format(alp_rawi));
            } catch (Exception e) {
                gpaData.put("alp_rawi", df.format(alp_rawi));
            }
            try {
                gpaData.put("alp_rawr", df.format(alp_rawr));
            } catch (Exception e) {
                gpaData.put("alp_rawr", df.format(alp_rawr));
            }
            try {
                gpaData.put("alp_ui", df.format(alp_ui));
            } catch (Exception e) {
                gpaData.put("alp_ui", df.format(alp_ui));
            }
            try {
                gpaData.put("alp_ur", df.format(alp_ur));
            } catch (Exception e) {
                gpaData.put("alp_ur", df.format(alp_ur));
            }
            try {
                gpaData.put("alp_li", df.format(alp_li));
            } catch (Exception e) {
                gpaData.put("alp_li", df.format(alp_li));
            }
            try {
                gpaData.put("alp_lr", df.format(alp_lr));
            } catch (Exception e) {
                gpaData.put("alp_lr", df.format(alp_lr));
            }
            try {
                gpaData.put("num_ui", df.format(num_ui));
            } catch (Exception e) {
                gpaData.put("num_ui", df.format(num_ui));
            }
            try {
                gpaData.put("num_ur", df.format(num_ur));
            } catch (Exception e) {
                gpaData.put("num_ur", df.format(num_ur));
            }
            try {
                gpaData.put("num_li", df.format(num_li));
            } catch (Exception e) {
                gpaData.put("num_li", num_lr);
            }
            try {
                gpaData.put("num_lr", df.format(num_lr));
            } catch (Exception e) {
                gpaData.put("num_lr", num_lr);
            }
            try {
                gpaData.put("alp_poss", df.format(alp_poss));
            } catch (Exception e) {
                gpaData.put("alp_poss", alp_poss);
            }
            try {
                gpaData.put("num_poss", df.format(num_poss));
            } catch (Exception e) {
                gpaData.put("num_poss", num_poss);
            }
            gpaData.put("rank", rank);
            gpaData.put("numInClass", numinclass);

            rs.close();

        } catch (SQLException e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: setGPA()", e.getStackTrace());
        } catch (NullPointerException e) {
            System.out.println("NullPointer error: " + sql);
        }
        return gpaData;
    }

    /**
     * Always returns one row. It holds the computed grade for grade columns 3, 7 and 11, and is
     * empty otherwise, including when an update failed part way.
     */
    private static PamsData update(secAdd sa, PCLDataLink dlink,HashMap hm, String decimalLength){

                            PamsData retPD = new PamsData();
                            Vector pdRow = new Vector();
                            String EMPTY_STRING = "";
                            String stuSchool= EMPTY_STRING;
                        String sidno = EMPTY_STRING;
                            String school = EMPTY_STRING;
                            String district = EMPTY_STRING;
                            String courseuuid = EMPTY_STRING;
                            String year = EMPTY_STRING;
                            int colNum = -1;
                            int rowNum = -1;
                            PamsData record = new PamsData();
                            String changeVal = EMPTY_STRING;
                            String udVal = "";

                        // A missing key makes toString throw, so each field falls back to an empty
                        // string instead of stopping the update.
                        try{stuSchool = hm.get("stuSchool").toString();}catch(Exception e){stuSchool = EMPTY_STRING;}
                        try{sidno = hm.get("sidno").toString();}catch(Exception e){sidno = EMPTY_STRING;}
                        try{school = hm.get("school").toString();}catch(Exception e){school = EMPTY_STRING;}
                        try{district = hm.get("district").toString();}catch(Exception e){district = EMPTY_STRING;}
                        try{courseuuid = hm.get("courseuuid").toString();}catch(Exception e){courseuuid = EMPTY_STRING;}
                        try{year = hm.get("year").toString();}catch(Exception e){year = EMPTY_STRING;}
                    try{record = (PamsData) hm.get("record");}catch(Exception e){record = null;}
                            // If "col" is missing or not an Integer, colNum stays -1. That matches
                            // no range or case, so nothing is written.
                            try{colNum = ((Integer) hm.get("col")).intValue();}catch(Exception e){}
                            try{rowNum = ((Integer) hm.get("row")).intValue();}catch(Exception e){rowNum = -1;}
                            try{changeVal = hm.get("changeVal").toString();}catch(Exception e){changeVal = EMPTY_STRING;}
                            PamsData trRecs = getTrRecs(dlink.getConnection(), hm, sa);

                            transcriptRecord trRec1 = new transcriptRecord();
                            transcriptRecord trRec2 = new transcriptRecord();
                            transcriptRecord trRec3 = new transcriptRecord();
                            // If a record is missing from the fetched row, the blank record
                            // created above is used, so its getTrgrade calls below still have an
                            // object to work on.
                            try{trRec1 = (transcriptRecord)trRecs.getRow(0).elementAt(0);}catch(Exception e){}
                            try{trRec2 = (transcriptRecord)trRecs.getRow(0).elementAt(1);}catch(Exception e){}
                            try{trRec3 = (transcriptRecord)trRecs.getRow(0).elementAt(2);}catch(Exception e){}
                            String stgrade = trRec1.getTrgrade();
                            if (stgrade.length()<1) stgrade = trRec2.getTrgrade();
                            try{
                        try{
                            // Failures here are ignored. A null record only fails later, in the
                            // cases that read record numbers from it.
                            record.first();
                                }catch(Exception e){}

                            // A semester cell edited while that semester has no record yet creates the record
                            if ((colNum > 2)&&(colNum < 6)&&(hm.get("rec1").toString().equals("")) && (rowNum != 0)){
                                        // Row 0 never creates a record. If "rec1", "rec2" or
                                        // "rec3" is missing from the map, the test throws and the
                                        // outer catch ends the update with an empty row.
                                        pdRow = updateNewRecord(sa,dlink,hm,"S1", decimalLength);
                            }else if ((colNum > 6)&&(colNum < 10)&&(hm.get("rec2").toString().equals("")) && (rowNum != 0)){
                                        pdRow = updateNewRecord(sa,dlink,hm,"S2", decimalLength);
                            }else if ((colNum > 10)&&(colNum < 13)&&(hm.get("rec3").toString().equals("")) && (rowNum != 0)){
                                        pdRow = updateNewRecord(sa,dlink,hm,"F1", decimalLength);
                            }else {
                                            // Only reached when the edited semester already has a
                                            // record, or the column lies outside the three ranges
                                            // above. Columns 6, 10, 13, 14, 20 and 24 always land
                                            // here.
                                            switch (colNum) {
                                            case 0:
                                                if (rowNum != 0){
                                                        record.getString("course").trim();
                                                    }
                                                break;
                                            case 1:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 1 satisfied");
                                                record.getString(colNum);
                                                if (!(changeVal.length()==0)){
                                                // The comment is copied to all three records of the
                                                // course row so they stay the same. An empty value
                                                // changes nothing.
                                                updateRec(sa, dlink, changeVal.trim(),"trcomm1",record.getString("S1Recnum").trim(),2);
                                                updateRec(sa, dlink, changeVal.trim(),"trcomm1",record.getString("S2Recnum").trim(),2);
                                                updateRec(sa, dlink, changeVal.trim(),"trcomm1",record.getString("FRecnum").trim(),2);
                                                }
                                                break;
                                            case 2:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 2");

                                            if (!(changeVal.trim().equals(""))){
                                                // A blank course name skips every write in this
                                                // block, so the course code, group and state code
                                                // are not saved either.
                                                updateRec(sa, dlink, changeVal.trim(),"trcorlocal",record.getString("S1Recnum").trim(),16);
                                                updateRec(sa, dlink, changeVal.trim(),"trcorlocal",record.getString("S2Recnum").trim(),16);
                                                updateRec(sa, dlink, changeVal.trim(),"trcorlocal",record.getString("FRecnum").trim(),16);
                                                updateRec(sa, dlink, courseuuid,"trcourseuuid",record.getString("S1Recnum").trim(),1000);
                                                updateRec(sa, dlink, courseuuid,"trcourseuuid",record.getString("S2Recnum").trim(),1000);
                                                updateRec(sa, dlink, courseuuid,"trcourseuuid",record.getString("FRecnum").trim(),1000);

                                                updateRec(sa, dlink, hm.get("group").toString().trim(),"trcomm1",record.getString("S1Recnum").trim(),2);
                                                updateRec(sa, dlink, hm.get("group").toString().trim(),"trcomm1",record.getString("S2Recnum").trim(),2);
                                                updateRec(sa, dlink, hm.get("group").toString().trim(),"trcomm1",record.getString("FRecnum").trim(),2);
                                                updateRec(sa, dlink, hm.get("stateCode").toString().trim(),"trcorcode",record.getString("S1Recnum").trim(),12);
                                                updateRec(sa, dlink, hm.get("stateCode").toString().trim(),"trcorcode",record.getString("S2Recnum").trim(),12);
                                                updateRec(sa, dlink, hm.get("stateCode").toString().trim(),"trcorcode",record.getString("FRecnum").trim(),12);
                                                }else System.out.println("COURSE NAME BLANK, COURSE DATA NOT SAVED");
                                                break;

                                            case 3:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 3");
                                                // The grade used for the lookup comes from the
                                                // semester 1 transcript record. It may be an empty
                                                // string when that record was not found.
                                                String s1a = returnGrade(sa,dlink,hm,changeVal, "S1",trRec1.getTrgrade().trim());
                                                // The entered value is stored in trtotgp, formatted
                                                // to decimalLength places, and the computed grade is
                                                // stored in trmark.
                                                updateRec(sa, dlink, formatQualityPoints(decimalLength, changeVal.trim()),"trtotgp",hm.get("rec1").toString().trim(),8);
                                                updateRec(sa, dlink, s1a.trim(),"trmark",hm.get("rec1").toString().trim(),3);
                                                // Sends the computed grade back to the caller so the
                                                // grid can show it.
                                                pdRow.add(s1a);
                                                break;

                                            case 4:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 4");
                                                // The result of returnGrade is not kept here. The
                                                // raw entered value is written to trmark.
                                                returnGrade(sa,dlink,hm,changeVal,"S1",trRec1.getTrgrade().trim());
                                                updateRec(sa, dlink, changeVal.trim(),"trmark",hm.get("rec1").toString(),2);
                                                break;
                                            case 5:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 5");
                                                if (!changeVal.equals("")){
                                                        // An empty year writes nothing. Cases 9 and 13 have
                                                        // no such check and always write.
                                                        String udYear = getProperYear(changeVal);
                                                        updateRec(sa,dlink,udYear,"trschyear",record.getString("S1Recnum").trim(),4);
                                            }
                                            break;
                                            case 6:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 6");
                                                // Only the exact string "true" sets the flag to "R".
                                                // Any other value clears it.
                                                if (changeVal.equals("true"))
                                                        udVal = "R";
                                                else
                                                        udVal = "";
                                                updateRec(sa,dlink,udVal,"trcomm2",hm.get("rec1").toString().trim(),2);
                                            break;
                                            case 7:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 7");
                                                String s2a = returnGrade(sa,dlink,hm,changeVal,"S2",trRec2.getTrgrade().trim());
                                                updateRec(sa,dlink,formatQualityPoints(decimalLength, changeVal.trim()),"trtotgp",hm.get("rec2").toString().trim(),8);
                                                updateRec(sa,dlink,s2a.trim(),"trmark",hm.get("rec2").toString().trim(),3);
                                                pdRow.add(s2a);
                                                break;

                                        case 8:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 8");
                                                returnGrade(sa,dlink,hm,changeVal,"S2",trRec2.getTrgrade().trim());
                                                updateRec(sa,dlink,changeVal.trim(),"trmark",hm.get("rec2").toString(),2);
                                                break;
                                            case 9:
                                                    if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 9");
                                                    // udYear is declared here and reused by case 13,
                                                    // because the whole switch shares one scope. Moving
                                                    // or renaming this declaration breaks case 13.
                                                    String udYear = getProperYear((changeVal));
                                                    updateRec(sa,dlink,udYear,"trschyear",record.getString("S2Recnum").trim(),4);
                                                break;
                                            case 10:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case  10");
                                                if (changeVal.equals("true"))
                                                        udVal = "R";
                                                else
                                                        udVal = "";
                                                updateRec(sa,dlink,udVal,"trcomm2",hm.get("rec2").toString().trim(),2);
                                                break;
                                            case 11:
                                                    if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 11");
                                                    // This reads the final record's grade but passes
                                                    // "S2" as the semester, the same as column 7.
                                                    String s2c = returnGrade(sa,dlink,hm,changeVal,"S2",trRec3.getTrgrade().trim());
                                                    updateRec(sa,dlink,formatQualityPoints(decimalLength, changeVal.trim()),"trtotgp",hm.get("rec3").toString().trim(),8);
                                                    updateRec(sa,dlink,s2c.trim(),"trmark",hm.get("rec3").toString().trim(),3);
                                                    pdRow.add(s2c);
                                            break;
                                            case 12:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 12");
                                                returnGrade(sa,dlink,hm,changeVal,"S2",trRec3.getTrgrade().trim());
                                                updateRec(sa,dlink,changeVal.trim(),"trmark",hm.get("rec3").toString(),2);
                                                break;
                                            case 13:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 13");
                                                udYear = getProperYear(changeVal);
                                                updateRec(sa,dlink,udYear,"trschyear",record.getString("FRecnum").trim(),4);
                                                break;
                                            case 14:
                                                if (DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"Case 14");
                                                if (changeVal.equals("true"))
                                                        udVal = "R";
                                                else
                                                        udVal = "";
                                                updateRec(sa,dlink,udVal,"trcomm2",hm.get("rec3").toString().trim(),2);
                                                break;
                                            case 20:
                                                // Unlike case 2, the code is written untrimmed, and
                                                // it goes to all three records.
                                                updateRec(sa, dlink, changeVal,"trcorcode",record.getString("S1Recnum").trim(),12);
                                                updateRec(sa, dlink, changeVal,"trcorcode",record.getString("S2Recnum").trim(),12);
                                                updateRec(sa, dlink, changeVal,"trcorcode",record.getString("FRecnum").trim(),12);
                                                break;

                                            case 24:
                                                updateSaveDialog(dlink,sa,hm);
                                                break;
                                            default:
                                                break;
                                          }//switch
                                        }
                            }catch (Exception e) { e.printStackTrace(); miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: update()",e.getStackTrace());}
                            // Runs even after a failure above. Any updates issued before the
                            // failure stay in place.
                            try{retPD.addRow(pdRow);
                            }catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(), _Class(),"Error: update()",e.getStackTrace());}
                            return retPD;
                        }

    /**
     * Computes the grade for a mark entered in column 3, 7 or 11 without saving anything. The
     * result is returned as a one-element row.
     */
    private static PamsData autoGenOtherGrade (PCLDataLink dlink,HashMap hm, secAdd sa){
                            PamsData retPD = new PamsData();
                            String numGrade = "";
                            String alphGrade = "";
                            // These reads have no fallback. A missing "col", "changeVal" or
                            // "stuRecord" throws out of the method.
                            int colNum  = ((Integer) hm.get("col")).intValue();
                            String changeVal= hm.get("changeVal").toString();
                            String sem = "";
                            studentRecord stRec  = (studentRecord) hm.get("stuRecord");
                            // The grade for the lookup comes from the student record, not from a
                            // transcript record as in update.
                            String grade = stRec.getStgrade().trim();

                            // Columns 7 and 11 both map to "S2". Any other column leaves sem as an
                            // empty string.
                            if (colNum == 3){
                                sem = "S1";
                            }else if (colNum == 7){
                                sem = "S2";
                            }else if (colNum == 11){
                                sem = "S2";
                            }
                            String autoGrade = returnGrade(sa,dlink,hm,changeVal, sem,grade);
                            Vector row = new Vector();
                            row.add(autoGrade);
                            try{
                            retPD.addRow(row);
                             }catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(), _Class(),"Error: autoGenOtherGrade()",e.getStackTrace());}
                            return retPD;
}

	// Saves the dialog values for the semester 1, semester 2 and final records, then the course fields.
	private static void updateSaveDialog(PCLDataLink dlink, secAdd sa, HashMap hm)
	{
		boolean saveStateCourse = false;
		
		try
		{
			// A missing or non-Boolean flag throws here and is caught, so the course fields are
			// saved only when the flag is explicitly true.
			saveStateCourse = Boolean.valueOf((Boolean)hm.get("saveStateCourse")).booleanValue();
		}
		catch (Exception e)
		{
		}
		
		//semester 1
		if (hm.get("TI1") != null)
			updateRec(sa, dlink, hm.get("TI1").toString(), "trtotgpmis", hm.get("S1Recnum").toString().trim(), hm.get("TI1").toString().length());
		
		if (hm.get("TI2") != null)
		{
			// TI1 must be present whenever TI2 is. An empty string on either side becomes null
			// rather than zero.
			String CuPString = hm.get("TI1").toString().equals("") ? null : hm.get("TI1").toString();
			String CuEString = hm.get("TI2").toString().equals("") ? null :  hm.get("TI2").toString();
			
			// A non-numeric value throws out of the method here, so none of the later fields are
			// saved.
			Double CuP = CuPString != null ? Double.valueOf(Double.parseDouble(CuPString)) : null;
			Double CuE = CuEString != null ? Double.valueOf(Double.parseDouble(CuEString)) : null;
			
			try
			{
				// Caps TI2 at TI1; for example 4.5 against 3.0 saves 3.0. If either value is null,
				// unboxing throws and is caught, leaving TI2 unchanged.
				if (CuE > CuP)
				{
					CuE = CuP;
				}
			}
			catch (Exception e)
			{
			}
			
			// An empty TI2 passes null instead of a number.
			updateDRec(sa, dlink, CuE == null ? null : Double.toString(CuE), "trtotxtrpts", hm.get("S1Recnum").toString().trim());
		}
		
		if (hm.get("SI7") != null)
			updateRec(sa, dlink, hm.get("SI7").toString(), "trpart", hm.get("S1Recnum").toString().trim(), hm.get("SI7").toString().length());
		if (hm.get("RGI1") != null)
			updateRGI(sa, dlink, hm, hm.get("S1Recnum").toString(), Boolean.valueOf((Boolean)hm.get("S1REP")).booleanValue(), Boolean.valueOf((Boolean)hm.get("S1CR")).booleanValue(), Boolean.valueOf((Boolean)hm.get("S1SS")).booleanValue());
		if (hm.get("TI3") != null)
			updateRec(sa, dlink, hm.get("TI3").toString(), "trcomm", hm.get("S1Recnum").toString().trim(), hm.get("TI3").toString().length());
		// For values longer than two characters, only the characters at positions 2 and 3 are
		// kept; for example "0112" saves "12". Shorter values are saved whole.
		if (hm.get("SI1") != null)
			updateRec(sa, dlink, hm.get("SI1").toString().length() > 2 ? hm.get("SI1").toString().substring(2, 4) : hm.get("SI1").toString(), "trchar3", hm.get("S1Recnum").toString().trim(), 10);
		if (hm.get("TI4") != null)
			updateRec(sa, dlink, hm.get("TI4").toString(), "trremark", hm.get("S1Recnum").toString().trim(), 25);
		// The value is trimmed to 2 characters, but the length passed is the untrimmed length.
		if (hm.get("SI2") != null)
			updateRec(sa, dlink, StringUtil.trimData(hm.get("SI2").toString(), 2), "trstate2letter", hm.get("S1Recnum").toString().trim(), hm.get("SI2").toString().length());
		if (hm.get("TI13") != null)
		{
			String enSch = "", enDist = "";

			try
			{
				// The first three characters are the district and the rest is the school; for
				// example "012345" gives "012" and "345". Input shorter than three characters
				// throws and is caught, so both fields are written as empty strings.
				enDist = hm.get("TI13").toString().substring(0, 3);
				enSch = hm.get("TI13").toString().substring(3);
			}
			catch (Exception e)
			{
			}

			updateRec(sa, dlink, enDist, "trenrolldistrict", hm.get("S1Recnum").toString().trim(), 3);
			updateRec(sa, dlink, enSch, "trenrollschool", hm.get("S1Recnum").toString().trim(), 3);
		}
		
		if (hm.get("TI14") != null)
			updateRec(sa, dlink, hm.get("TI14").toString(), "trcollegehour", hm.get("S1Recnum").toString().trim(), hm.get("TI14").toString().length());
		
		//semester 2
		if (hm.get("TI5") != null)
			updateRec(sa, dlink, hm.get("TI5").toString(), "trtotgpmis", hm.get("S2Recnum").toString().trim(), hm.get("TI5").toString().length());
		
		// The same TI5/TI6 rules apply as for TI1/TI2.
		if (hm.get("TI6") != null)
		{
			String CuPString = hm.get("TI5").toString().equals("") ? null : hm.get("TI5").toString();
			String CuEString = hm.get("TI6").toString().equals("") ? null :  hm.get("TI6").toString();
			
			Double CuP = CuPString != null ? Double.valueOf(Double.parseDouble(CuPString)) : null;
			Double CuE = CuEString != null ? Double.valueOf(Double.parseDouble(CuEString)) : null;
			
			try
			{
				if (CuE > CuP)
				{
					CuE = CuP;
				}
			}
			catch (Exception e)
			{
			}
			
			updateDRec(sa, dlink, CuE == null ? null : Double.toString(CuE), "trtotxtrpts", hm.get("S2Recnum").toString().trim());
		}
		
		if (hm.get("SI8") != null)
			updateRec(sa, dlink, hm.get("SI8").toString(), "trpart", hm.get("S2Recnum").toString().trim(), hm.get("SI8").toString().length());
		if (hm.get("RGI2") != null)
			updateRGI(sa, dlink, hm, hm.get("S2Recnum").toString(), Boolean.valueOf((Boolean)hm.get("S2REP")).booleanValue(), Boolean.valueOf((Boolean)hm.get("S2CR")).booleanValue(), Boolean.valueOf((Boolean)hm.get("S2SS")).booleanValue());	
		if (hm.get("TI7") != null)
			updateRec(sa, dlink, hm.get("TI7").toString(), "trcomm", hm.get("S2Recnum").toString().trim(), hm.get("TI7").toString().length());
		if (hm.get("SI3") != null)
			updateRec(sa, dlink, hm.get("SI3").toString().length() > 2 ? hm.get("SI3").toString().substring(2, 4) : hm.get("SI3").toString(), "trchar3", hm.get("S2Recnum").toString().trim(), 10);
		if (hm.get("TI8") != null)
			updateRec(sa, dlink, hm.get("TI8").toString(), "trremark", hm.get("S2Recnum").toString().trim(), 25);
		if (hm.get("SI4") != null)
			updateRec(sa, dlink, StringUtil.trimData(hm.get("SI4").toString(), 2), "trstate2letter", hm.get("S2Recnum").toString().trim(), hm.get("SI4").toString().length());
		
		if (hm.get("TI15") != null)
		{
			String enSch = "", enDist = "";

			try
			{
				enDist = hm.get("TI15").toString().substring(0, 3);
				enSch = hm.get("TI15").toString().substring(3);
			}
			catch (Exception e)
			{
			}

			updateRec(sa, dlink, enDist, "trenrolldistrict", hm.get("S2Recnum").toString().trim(), 3);
			updateRec(sa, dlink, enSch, "trenrollschool", hm.get("S2Recnum").toString().trim(), 3);
		}
		
		if (hm.get("TI16") != null)
			updateRec(sa, dlink, hm.get("TI16").toString(), "trcollegehour", hm.get("S2Recnum").toString().trim(), hm.get("TI16").toString().length());
		
		//final
		if (hm.get("TI9") != null)
			updateRec(sa, dlink, hm.get("TI9").toString(), "trtotgpmis", hm.get("FRecnum").toString().trim(), hm.get("TI9").toString().length());
		
		// The same TI9/TI10 rules apply as for TI1/TI2.
		if (hm.get("TI10") != null)
		{
			String CuPString = hm.get("TI9").toString().equals("") ? null : hm.get("TI9").toString();
			String CuEString = hm.get("TI10").toString().equals("") ? null : hm.get("TI10").toString();
			
			Double CuP = CuPString != null ? Double.valueOf(Double.parseDouble(CuPString)) : null;
			Double CuE = CuEString != null ? Double.valueOf(Double.parseDouble(CuEString)) : null;
			
			try
			{
				if (CuE > CuP)
				{
					CuE = CuP;
				}
			}
			catch (Exception e)
			{
			}
			
			updateDRec(sa, dlink, CuE == null ? null : Double.toString(CuE), "trtotxtrpts", hm.get("FRecnum").toString().trim());
		}
		
		if (hm.get("SI9") != null)
			updateRec(sa, dlink, hm.get("SI9").toString(), "trpart", hm.get("FRecnum").toString().trim(), hm.get("SI9").toString().length());
		if (hm.get("RGI3") != null)
			updateRGI(sa, dlink, hm, hm.get("FRecnum").toString(), Boolean.valueOf((Boolean)hm.get("S3REP")).booleanValue(), Boolean.valueOf((Boolean)hm.get("S3CR")).booleanValue(), Boolean.valueOf((Boolean)hm.get("S3SS")).booleanValue());	
		if (hm.get("TI11") != null)
			updateRec(sa, dlink, hm.get("TI11").toString(), "trcomm", hm.get("FRecnum").toString().trim(), hm.get("TI11").toString().length());
		if (hm.get("SI5") != null)
			updateRec(sa, dlink, hm.get("SI5").toString().length() > 2 ? hm.get("SI5").toString().substring(2, 4) : hm.get("SI5").toString(), "trchar3", hm.get("FRecnum").toString().trim(), 10);
		if (hm.get("TI12") != null)
			updateRec(sa, dlink, hm.get("TI12").toString(), "trremark", hm.get("FRecnum").toString().trim(), 25);
		if (hm.get("SI6") != null)
			updateRec(sa, dlink, StringUtil.trimData(hm.get("SI6").toString(), 2), "trstate2letter", hm.get("FRecnum").toString().trim(), hm.get("SI6").toString().length());
		
		if (hm.get("TI17") != null)
		{
			String enSch = "", enDist = "";

			try
			{
				enDist = hm.get("TI17").toString().substring(0, 3);
				enSch = hm.get("TI17").toString().substring(3);
			}
			catch (Exception e)
			{
			}

			updateRec(sa, dlink, enDist, "trenrolldistrict", hm.get("FRecnum").toString().trim(), 3);
			updateRec(sa, dlink, enSch, "trenrollschool", hm.get("FRecnum").toString().trim(), 3);
		}
		
		if (hm.get("TI18") != null)
			updateRec(sa, dlink, hm.get("TI18").toString(), "trcollegehour", hm.get("FRecnum").toString().trim(), hm.get("TI18").toString().length());
		
		// The course uuid is written to all three records on every save, whether or not its dialog
		// field changed.
		String courseuuid = StringUtil.scrub((String)hm.get("courseuuid"));
		
		updateRec(sa, dlink, courseuuid, "trcourseuuid", hm.get("S1Recnum").toString().trim(), 1000);
		updateRec(sa, dlink, courseuuid, "trcourseuuid", hm.get("S2Recnum").toString().trim(), 1000);
		updateRec(sa, dlink, courseuuid, "trcourseuuid", hm.get("FRecnum").toString().trim(), 1000);
		
		if (saveStateCourse)
		{
			// These writes use the rec1, rec2 and rec3 keys rather than the semester record
			// numbers. Each key, plus course, group and stateCode, must be present when
			// saveStateCourse is true.
			updateRec(sa, dlink, hm.get("course").toString().trim(), "trcorlocal", hm.get("rec1").toString().trim(), 16);
			updateRec(sa, dlink, hm.get("course").toString().trim(), "trcorlocal", hm.get("rec2").toString().trim(), 16);
			updateRec(sa, dlink, hm.get("course").toString().trim(), "trcorlocal", hm.get("rec3").toString().trim(), 16);

			updateRec(sa, dlink, hm.get("group").toString().trim(), "trcomm1", hm.get("rec1").toString().trim(), 2);
			updateRec(sa, dlink, hm.get("group").toString().trim(), "trcomm1", hm.get("rec2").toString().trim(), 2);
			updateRec(sa, dlink, hm.get("group").toString().trim(), "trcomm1", hm.get("rec3").toString().trim(), 2);

			updateRec(sa, dlink, hm.get("stateCode").toString().trim(), "trcorcode", hm.get("rec1").toString().trim(), 12);
			updateRec(sa, dlink, hm.get("stateCode").toString().trim(), "trcorcode", hm.get("rec2").toString().trim(), 12);
			updateRec(sa, dlink, hm.get("stateCode").toString().trim(), "trcorcode", hm.get("rec3").toString().trim(), 12);
			
		}	
	}

    /**
     * Every value is bound as Types.OTHER, so the database works out each column's type, and nulls
     * need no type of their own. The SQL ends in "returning recnum", so it yields rows and runs
     * through executeQuery. The result set is scrollable so callers can call first() on it.
     */
    private static ResultSet executeInsert(PCLDataLink dlink, String sql, Object[] params) throws SQLException {
        PreparedStatement ps = dlink.getConnection().prepareStatement(sql,
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i], Types.OTHER);
        }
        return ps.executeQuery();
    }

    /**
     * Returns a row of up to four entries: the value derived from changeVal (only when colNum is
     * one of the known columns), the source record's school year, a marker ("S1Recnum", "S2Recnum"
     * or "FRecnum") and the new recnum. The recnum is empty if the insert fails. For any sem other
     * than S1, S2 or F1 the row comes back empty.
     */
    private static Vector updateNewRecord(secAdd sa, PCLDataLink dlink, HashMap hm, String sem, String decimalLength) {
        /*
            -Retrieves studentRecord()
            -Retrieves This Student's 3 *Records*
            -Checks & Uses proper record to copy
        */
        /*
            Runs a Query to Insert a NEW Record based off
            FROM Transcpt
            VALUES (trrectype = S, trrecperiod = 1)
            VALUES (S, 1) //*CurrentRecord
            VALUES (S, 2) //*OtherRecord
            VALUES (F, 1) //*OtherRecord
        */
        String newRecnum = "";
        String EMPTY_STRING = "";
        int colNum = -1;
        int rowNum = -1;
        Vector pdRow = new Vector();
        
        String schoolYear = "";
        String schoolCourse = "";
        String qRecPeriod = "";
        String qRecType = "";
        
        PamsData record = new PamsData();
        String stuSchool;
        String sidno;
        String school;
        String district;
        String courseuuid = "";
        String year;
        //value that was changed:
        String changeVal;
        //student record taken from the parameter map
        studentRecord stRec;
        
        // Gives year-month-day text; the same string is written as trchangedate.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        
        String trrecdate = s.format(d);
        String trchangedate = s.format(d);
        
        // A missing key makes toString() throw, and the catch turns it into an empty string. The
        // same applies to each string lookup below.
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
            courseuuid = hm.get("courseuuid").toString();
        } catch (Exception e) {
            courseuuid = EMPTY_STRING;
        }
        
        try {
            year = hm.get("year").toString();
        } catch (Exception e) {
            year = EMPTY_STRING;
        }

        try {
            record = (PamsData) hm.get("record");
        } catch (Exception e) {
            record = null;
        }

        // A missing or non-Integer "col" leaves colNum at -1, which matches no column branch. No
        // derived value is added then, and the numeric and mark fields stay empty.
        try {
            colNum = (int) (hm.get("col"));
        } catch (Exception e) {
        }

        try {
            rowNum = (int) hm.get("row");
        } catch (Exception e) {
            rowNum = -1;
        }

        try {
            changeVal = hm.get("changeVal").toString();
        } catch (Exception e) {
            changeVal = EMPTY_STRING;
        }

        // A missing entry gives null. The insert code later dereferences stRec, so the outer catch
        // then skips the insert.
        try {
            stRec = (studentRecord) hm.get("stuRecord");
        } catch (Exception e) {
            stRec = null;
        }
        
        //get the three current records for that class:
        PamsData trRecords = getTrRecs(dlink.getConnection(), hm, sa);
        
        // Row 0 holds up to three records in order: index 0 and 1 are the two semester records and
        // index 2 is the third. An absent entry becomes a blank transcriptRecord, so the getters
        // below still have an object to call.
        transcriptRecord trRec1;
        try {
            trRec1 = (transcriptRecord) trRecords.getRow(0).elementAt(0);
        } catch (Exception e) {
            trRec1 = new transcriptRecord();            
        }
        
        transcriptRecord trRec2;
        try {
            trRec2 = (transcriptRecord) trRecords.getRow(0).elementAt(1);
        } catch (Exception e) {
            trRec2 = new transcriptRecord();            
        }
        
        transcriptRecord trRec3;
        try {
            trRec3 = (transcriptRecord) trRecords.getRow(0).elementAt(2);
        } catch (Exception e) {
            trRec3 = new transcriptRecord();            
        }
	String stgrade = trRec1.getTrgrade();
        if (stgrade.length() <1){
            stgrade = trRec2.getTrgrade();
        }
        
        //if neither semester record exists,
        //copy from the third record instead
        
        if((sem.equals("S1")||sem.equals("S2")) && (trRec1.getRecnum().equals("") && trRec2.getRecnum().equals("")))
        {
            // The S1 insert copies its fields from trRec2 and the S2 insert from trRec1. That is
            // why the third record replaces the record of the other semester.
            if (sem.equals("S1"))
            {
                trRec2 = trRec3;
            }
            else if (sem.equals("S2"))
            {
                trRec1 = trRec3;
            }
        }
        
        try {
            String s1a = "";
            String s1n = "";
            String s2a = "";
            String s2n = "";
            String f1a = "";
            String f1n = "";
            
            String sql = "";
            
            if (sem.equals("S1")) {
	        // Column 3 carries the numeric value (trtotgp) and column 4 the mark (trmark). The
	        // other one comes from returnGrade, given the source record's trgrade. Only the
	        // derived value is pushed to pdRow.
	        if (colNum == 3) {
                //if user enters new percen, it will change it
                s1n = changeVal;
                    s1a = returnGrade(sa, dlink, hm, changeVal, sem, trRec2.getTrgrade());
                    pdRow.add(s1a);
                } else if (colNum == 4) {
                //if user enters new grade, it will change percen
		s1n = returnGrade(sa, dlink, hm, changeVal, sem, trRec2.getTrgrade());
		s1a = changeVal;
                    pdRow.add(s1n);
                }
                
                // These 31 columns must stay in the same order as the VALUES list: 26 placeholders
                // plus 5 literals.
                sql = "insert into transcpt (" + "trdistrict,trschool,trrectype,trrecperiod,"
                        + "trrecdate,trsidno,trlname,trfname,trmidname,trsuffix,"
                        + "trgrade,trgender,trethnic,trcomm2,trcorlocal,trcourseuuid,trcorcode,"
                        + "trschyear,trtotgp,trmark,"
                        + "trremark,trcomm1,trchangedate,trchangewho,trwho,"
                        + "trrecovery,trsummer,trchar3,trtotgpmis,trtotxtrpts,trcomm";
                // The record type and period are fixed per branch (S/1 here). trrecovery and
                // trsummer are always 'false', and trchar3 is always empty.
                sql += ") " + "values (" 
                        + "?, ?, "
                        + "\'S\', " + "\'1\', " 
                        + "?, ?, ?, ?, ?, ?, ?, "
                        + "?, ?, ?, ?, ?, ?, ?, "
                        + "?, ?, ?, ?, ?, ?, ?, "
                        + "\'" + false + "\', " + "\'" + false + "\', " 
                        + "\'" + "" + "\', "
                        + "?, ?, ? "
                        + ")";
                sql += " returning recnum";
                // Values follow the placeholders one to one, 26 in all. Student identity comes
                // from stRec and the course data from the other semester's record. Empty
                // courseuuid, trtotgpmis and trtotxtrpts are sent as NULL instead of empty
                // strings.
                Object[] params = {
                        district, stuSchool,
                        trRec2.getTrrecdate(),
                        stRec.getStsidno(), stRec.getStlname(),
                        stRec.getStfname(), stRec.getStmidname(),
                        stRec.getStsuffix(), trRec2.getTrgrade(),
                        trRec2.getTrgender(), trRec2.getTrethnic(),
                        trRec2.getTrcomm2(), trRec2.getTrcorlocal(),
                        //if courseuuid is a null string, make courseuuid = NULL
                        (courseuuid.isEmpty() ? null : courseuuid),
                        trRec2.getTrcorcode(),
                        trRec2.getTrschyear(),
                        formatQualityPoints(decimalLength, s1n),
                        s1a,
                        trRec2.getTrremark(), trRec2.getTrcomm1(),
                        trchangedate, "(WTW)" + sa.getUserName(), "(WTW)" + sa.getUserName(),
                        (trRec2.getTrtotgpmis().equals("") ? null : trRec2.getTrtotgpmis()),
                        (trRec2.getTrtotxtrpts().equals("") ? null : trRec2.getTrtotxtrpts()),
                        trRec2.getTrcomm()
                };
                if (DEBUG()) miscLogFile.log(sa.getUserName(), _Class(), "sql insert: " + sql);
                
                // The school year and course are taken from the record whose fields were copied.
                schoolYear = trRec2.getTrschyear();
                schoolCourse = trRec2.getTrcorlocal();
                qRecPeriod = "1";
                qRecType = "S";
                
                ResultSet recnumRS = null;
                // When the insert fails, it is only logged. newRecnum stays empty and the school
                // year is still appended.
                try {
                    recnumRS = executeInsert(dlink, sql, params);
                    
                    // Only the first returned row is read, because one insert returns one recnum.
                    if (recnumRS.first()) {
                    
                            newRecnum = recnumRS.getString("recnum");
                            if (DEBUG()) System.out.println("new Recnum = : " + newRecnum);                        
                    }
                } catch (Exception e) {
                	e.printStackTrace();
        			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: updateNewRecord()", e.getStackTrace());
                }
                
                pdRow.add(trRec2.getTrschyear());
            } else if (sem.equals("S2")) {
                // For S2 the numeric value is column 7 and the mark is column 8. Fields are copied
                // from trRec1.
                if (colNum == 7) {
                    s2n = changeVal;
                    s2a = returnGrade(sa, dlink, hm, changeVal, sem, trRec1.getTrgrade());
                    pdRow.add(s2a);
                } else if (colNum == 8) {
                    s2n = returnGrade(sa, dlink, hm, changeVal, sem, trRec1.getTrgrade());
                    s2a = changeVal;
                    pdRow.add(s2n);
                }
                
                sql = "insert into transcpt (" + "trdistrict,trschool,trrectype,trrecperiod,"
                        + "trrecdate,trsidno,trlname,trfname,trmidname,trsuffix,"
                        + "trgrade,trgender,trethnic,trcomm2,trcorlocal,trcourseuuid,trcorcode,"
                        + "trschyear,trtotgp,trmark,"
                        + "trremark,trcomm1,trchangedate,trchangewho,trwho,"
                        + "trrecovery,trsummer,trchar3,trtotgpmis,trtotxtrpts,trcomm";
                sql += ") " + "values (" 
                        + "?, ?, "
                        + "\'S\', " + "\'2\', " 
                        + "?, ?, ?, ?, ?, ?, ?, "
                        + "?, ?, ?, ?, ?, ?, ?, "
                        + "?, ?, ?, ?, ?, ?, ?, "
                        + "\'" + false + "\', " + "\'" + false + "\', " 
                        + "\'" + "" + "\', "
                        + "?, ?, ? "
                        + ")";
                sql += " returning recnum";
                Object[] params = {
                        district, stuSchool,
                        trRec1.getTrrecdate(),
                        stRec.getStsidno(), stRec.getStlname(),
                        stRec.getStfname(), stRec.getStmidname(),
                        stRec.getStsuffix(), trRec1.getTrgrade(),
                        trRec1.getTrgender(), trRec1.getTrethnic(),
                        trRec1.getTrcomm2(), trRec1.getTrcorlocal(),
                        (courseuuid.isEmpty() ? null : courseuuid),
                        trRec1.getTrcorcode(),
                        trRec1.getTrschyear(),
                        formatQualityPoints(decimalLength, s2n),
                        s2a,
                        trRec1.getTrremark(), trRec1.getTrcomm1(),
                        trchangedate, "(WTW)" + sa.getUserName(), "(WTW)" + sa.getUserName(),
                        (trRec1.getTrtotgpmis().equals("") ? null : trRec1.getTrtotgpmis()),
                        (trRec1.getTrtotxtrpts().equals("") ? null : trRec1.getTrtotxtrpts()),
                        trRec1.getTrcomm()
                };
                if (DEBUG()) miscLogFile.log(sa.getUserName(), _Class(), "sql insert: " + sql);
                
                schoolYear = trRec1.getTrschyear();
                schoolCourse = trRec1.getTrcorlocal();
                qRecPeriod = "2";
                qRecType = "S";
                
                ResultSet recnumRS = null;
                try {
                    recnumRS = executeInsert(dlink, sql, params);
                    
                    if (recnumRS.first()) {
                    
                            newRecnum = recnumRS.getString("recnum");
                            if (DEBUG()) System.out.println("new Recnum = : " + newRecnum);                        
                    }
                } catch (Exception e) {
                	e.printStackTrace();
        			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: updateNewRecord()", e.getStackTrace());
                }
                pdRow.add(trRec1.getTrschyear());
            } else if (sem.equals("F1")) {
                //copy from the first record, or from the second one
                //if the first is empty
                transcriptRecord tmpTranscriptR = trRec1;
                // The final record copies from trRec1 unless it has no student id. In that case it
                // copies from trRec2.
                if(tmpTranscriptR.getTrsidno().equals(""))
                {
                    tmpTranscriptR = trRec2;
                }
                
                // The numeric value is column 11 and the mark is column 12. The grade given to
                // returnGrade is picked by its own test (empty trgrade on trRec1). That test is
                // separate from the sidno test above, so it can come from a different record than
                // the copied fields.
                if (colNum == 11) {
                    f1n = changeVal;
                    f1a = returnGrade(sa, dlink, hm, changeVal, sem, 
                            ((trRec1.getTrgrade().equals("") ? trRec2.getTrgrade() : trRec1.getTrgrade())));
                    pdRow.add(f1a);
                } else if (colNum == 12) {
                    f1n = returnGrade(sa, dlink, hm, changeVal, sem,
                            ((trRec1.getTrgrade().equals("") ? trRec2.getTrgrade() : trRec1.getTrgrade())));
                    f1a = changeVal;
                    pdRow.add(f1n);
                }
                
                sql = "insert into transcpt (" + "trdistrict,trschool,trrectype,trrecperiod,"
                        + "trrecdate,trsidno,trlname,trfname,trmidname,trsuffix,"
                        + "trgrade,trgender,trethnic,trcomm2,trcorlocal,trcourseuuid,trcorcode,"
                        + "trschyear,trtotgp,trmark,"
                        + "trremark,trcomm1,trchangedate,trchangewho,trwho,"
                        + "trrecovery,trsummer,trchar3,"                         
                        + "trtotgpmis,trtotxtrpts,trcomm";
                sql += ") " + "values (" 
                        + "?, ?, "
                        + "\'F\', " + "\'1\', " 
                        + "?, ?, ?, ?, ?, ?, ?, "
                        + "?, ?, ?, ?, ?, ?, ?, "
                        + "?, ?, ?, ?, ?, ?, ?, "
                        + "\'" + false + "\', " + "\'" + false + "\', " 
                        + "\'" + "" + "\', "
                        + "?, ?, ? "
                        + ")";
                sql += " returning recnum";
                Object[] params = {
                        district, stuSchool,
                        tmpTranscriptR.getTrrecdate(),
                        stRec.getStsidno(), stRec.getStlname(),
                        stRec.getStfname(), stRec.getStmidname(),
                        stRec.getStsuffix(), tmpTranscriptR.getTrgrade(),
                        tmpTranscriptR.getTrgender(), tmpTranscriptR.getTrethnic(),
                        tmpTranscriptR.getTrcomm2(), tmpTranscriptR.getTrcorlocal(),
                        (courseuuid.isEmpty() ? null : courseuuid),
                        tmpTranscriptR.getTrcorcode(),
                        tmpTranscriptR.getTrschyear(),
                        formatQualityPoints(decimalLength, f1n),
                        f1a,
                        tmpTranscriptR.getTrremark(), tmpTranscriptR.getTrcomm1(),
                        trchangedate, "(WTW)" + sa.getUserName(), "(WTW)" + sa.getUserName(),
                        (tmpTranscriptR.getTrtotgpmis().equals("") ? null : tmpTranscriptR.getTrtotgpmis()),
                        (tmpTranscriptR.getTrtotxtrpts().equals("") ? null : tmpTranscriptR.getTrtotxtrpts()),
                        tmpTranscriptR.getTrcomm()
                };
                
                // Unlike the semester branches, this log line is written whether or not DEBUG() is
                // on.
                miscLogFile.log(sa.getUserName(), _Class(), "sql insert: " + sql);
                
                schoolYear = tmpTranscriptR.getTrschyear();
                schoolCourse = tmpTranscriptR.getTrcorlocal();
                qRecPeriod = "1";
                qRecType = "F";
                
                int numInserted = 0;
                ResultSet recnumRS = null;
                try {
                    recnumRS = executeInsert(dlink, sql, params);
                    
                    if (recnumRS.first()) {
                    
                            newRecnum = recnumRS.getString("recnum");
                            if (DEBUG()) System.out.println("new Recnum = : " + newRecnum);                        
                    }
                } catch (Exception e) {
                	e.printStackTrace();
        			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: updateNewRecord()", e.getStackTrace());
                }
                
                pdRow.add(tmpTranscriptR.getTrschyear());
            }
        } catch (Exception e) {
        	// This catches errors raised while building the insert, such as a null stRec. The
        	// method still goes on to append the marker and an empty recnum.
        	e.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: updateNewRecord()", e.getStackTrace());
        }
        
        try {
            // The marker names which recnum slot the caller should update; it is followed by the
            // new recnum.
            if (sem.equals("S1")) {
                pdRow.add("S1Recnum");
                pdRow.add(newRecnum);
            } else if (sem.equals("S2")) {
                pdRow.add("S2Recnum");
                pdRow.add(newRecnum);
            } else if (sem.equals("F1")) {
                pdRow.add("FRecnum");
                pdRow.add(newRecnum);
            }
            
            if (DEBUG())
			{
                System.out.println("new Recnum after: " + newRecnum);
                System.out.println("PDROW: " + pdRow.toString());
            }
        } catch (Exception e) {
        	miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: insertRow()", e.getStackTrace());
        }
        return pdRow;
    }

    /**
     * Maps one cell value by column. Columns 3, 7 and 11 turn a percentage into a letter; columns
     * 4, 8 and 12 turn a letter into points. Any other column, an unmatched letter, or an error
     * returns "".
     */
    private static String returnGrade(secAdd sa, PCLDataLink conn, HashMap changeData, Object value, String curSemester, String GDELevel) {

        int colNum = -1;
        int rowNum = -1;
        studentRecord stRec = null;

        String szEmpty = "";
        HashMap timeData = new HashMap();


        String nwSchoolCode;
        try {
            
            // A null changeData or a missing key throws inside the try, and the field falls back
            // to an empty string.
            nwSchoolCode = changeData.get("school").toString();
        } catch (Exception eee) {
            nwSchoolCode = szEmpty;
        }

        String nwSchoolYear;
        try {
            nwSchoolYear = changeData.get("year").toString();
        } catch (Exception eee) {
            nwSchoolYear = szEmpty;
        }


        String nwDistCode;
        try {
            nwDistCode = changeData.get("district").toString();
        } catch (Exception eee) {
            nwDistCode = szEmpty;
        }

        try {
            // colNum stays -1 when "col" is missing or not an Integer, so neither conversion
            // branch runs.
            colNum = (Integer) changeData.get("col");
        } catch (Exception eee) {
            ;
        }

        try {
            rowNum = (Integer) changeData.get("row");
        } catch (Exception eee) {
            rowNum = -1;
        }

        String nwChangeVal;
        try {
            nwChangeVal = changeData.get("changeVal").toString();
        } catch (Exception eee) {
            nwChangeVal = szEmpty;
        }


        try {
            stRec = (studentRecord) changeData.get("stuRecord");
        } catch (Exception eee) {
            stRec = null;
        }


        // The percentage bounds start at the default scale below and the points at 0.0; both are
        // only replaced when a scale row is found.
        Float nPointsD = Float.parseFloat("0.000");

        // Float is immutable, so giving one bound a new value never changes the others that share
        // the same starting object.
        Float naf = Float.parseFloat("94.0");
        Float nat = Float.parseFloat("100.0");
        Float nbf = Float.parseFloat("87.0");
        Float nbt = Float.parseFloat("93.99");
        Float ncf = Float.parseFloat("77.0");
        Float nct = Float.parseFloat("86.99");
        Float ndf = Float.parseFloat("70.0");
        Float ndt = Float.parseFloat("76.99");
        Float nff = Float.parseFloat("0.0");
        Float nft = Float.parseFloat("69.99");
        Float aaf = nPointsD;
        Float aat = nPointsD;
        Float abf = nPointsD;
        Float abt = nPointsD;
        Float acf = nPointsD;
        Float act = nPointsD;
        Float adf = nPointsD;
        Float adt = nPointsD;
        Float aff = nPointsD;
        Float aft = nPointsD;

        //// scale grading

        String grading1 = "A = 94.00 100.00";
        String grading2 = "B = 87.00  93.99";
        String grading3 = "C = 77.00  86.99";
        String grading4 = "D = 70.00  76.99";
        String grading5 = "F =  0.00  69.99";

        //// GPA points

        String gpa1 = "A = 4";
        String gpa2 = "B = 3";
        String gpa3 = "C = 2";
        String gpa4 = "D = 1";
        String gpa5 = "F = 0";


        // With no grade level given, level "12" is used to choose the scale row.
        if (GDELevel == null || GDELevel.equals("")) {
            GDELevel = "12";
        }

        ResultSet rs = null;

        // Result columns 1-2 are the grade-level range. Columns 3-12 are from/thru percentage
        // pairs for A, B, C, D, F. Columns 13-22 are from/thru point pairs in the same letter
        // order.
        String sql1 = "select swgsgdfrom, swgsgdthru, swgsnumafrom, swgsnumathru,"
                + "swgsnumbfrom, swgsnumbthru, swgsnumcfrom, swgsnumcthru,"
                + "swgsnumdfrom, swgsnumdthru, swgsnumffrom, swgsnumfthru,"
                + "swgsalpafrom, swgsalpathru, swgsalpbfrom, swgsalpbthru,"
                + "swgsalpcfrom, swgsalpcthru, swgsalpdfrom, swgsalpdthru,"
                + "swgsalpffrom, swgsalpfthru from switches where swdistrict='" + nwDistCode.replace("'", "''") + "'";

        // School "700" drops the school filter, so the scale row can come from any school in the
        // district for that year.
        if ((nwSchoolCode.equals("700") == false)) {
            sql1 += " and swschool='" + nwSchoolCode.replace("'", "''") + "'";
        }
        // Single quotes are doubled so the values stay inside their SQL literals. The level must
        // fall within the row's swgsgdfrom..swgsgdthru range. For example, level "12" matches a
        // row with from 9 and thru 12.
        sql1 += " and swyear='" + nwSchoolYear.replace("'", "''") + "' and to_number(swgsgdfrom, '999') <= '" + GDELevel.replace("'", "''") + "'"
                + " and to_number(swgsgdthru, '999') >='" + GDELevel.replace("'", "''") + "'" + " and swrectype='01' "
                + "and swgsaltscale !='Y'";


        // The full SQL text is logged under the user's name before it runs.
        miscLogFile.log(sa.getUserName(), _Class(),   "<Grade Ranges SQL> " + sql1 + "");

        // A null ResultSet shows up as a NullPointerException on rs.first() and is caught below.
        try {

             rs = conn.executeQuery(sql1, false);


            // Only the first matching row is read. If no row matches, or the query fails, the
            // default scale applies.
            if (rs.first()) {
                naf = rs.getFloat(3);
                nat = rs.getFloat(4);
                nbf = rs.getFloat(5);
                nbt = rs.getFloat(6);
                ncf = rs.getFloat(7);
                nct = rs.getFloat(8);
                ndf = rs.getFloat(9);
                ndt = rs.getFloat(10);
                nff = rs.getFloat(11);
                nft = rs.getFloat(12);

                aaf = rs.getFloat(13);
                aat = rs.getFloat(14);
                abf = rs.getFloat(15);
                abt = rs.getFloat(16);
                acf = rs.getFloat(17);
                act = rs.getFloat(18);
                adf = rs.getFloat(19);
                adt = rs.getFloat(20);
                aff = rs.getFloat(21);
                aft = rs.getFloat(22);

                int SCALE_WIDTH = 22;
                DecimalFormat df = new DecimalFormat("0.000");
                String szSpace = " ";



                // build percentage scale info
                while (grading1.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    grading1 = "A = " + df.format(naf) + szSpace + df.format(nat);
                }

                // Reset so each line gets its own gap, worked out from its own numbers.
                szSpace = " ";
                while (grading2.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    grading2 = "B = " + df.format(nbf) + szSpace + df.format(nbt);
                }

                szSpace = " ";
                while (grading3.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    grading3 = "C = " + df.format(ncf) + szSpace + df.format(nct);
                }
                szSpace = " ";

                while (grading4.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    grading4 = "D = " + df.format(ndf) + szSpace + df.format(ndt);
                }
                szSpace = " ";

                while (grading5.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    grading5 = "F = " + df.format(nff) + szSpace + df.format(nft);
                }
                szSpace = " ";

                // build numeric gpa point scale info
                while (gpa1.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    gpa1 = "A = " + df.format(aaf) + szSpace + df.format(aat);
                }

                szSpace = " ";
                while (gpa2.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    gpa2 = "B = " + df.format(abf) + szSpace + df.format(abt);
                }

                szSpace = " ";
                while (gpa3.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    gpa3 = "C = " + df.format(acf) + szSpace + df.format(act);
                }
                szSpace = " ";

                while (gpa4.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    gpa4 = "D = " + df.format(adf) + szSpace + df.format(adt);
                }
                szSpace = " ";

                while (gpa5.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    gpa5 = "F = " + df.format(aff) + szSpace + df.format(aft);
                }
                szSpace = " ";



            }

            rs.close();

        } catch (SQLException smsg) {
            System.out.println("SQL error: " + sql1 + "  " + smsg);
        } catch (NullPointerException npe) {
            System.out.println("NullPointer error: " + sql1);
        }


        String s1a = "";
        String s1n = "";

        String s2a = "";
        String s2n = "";


        String sql = "";
        // convert a percentage to a letter, or a letter to grade points, by column
        try {

            if (colNum == 3 || colNum == 7 || colNum == 11) {
                // A non-numeric or null value throws here. It is logged below and the method
                // returns "".
                Float grade = Float.parseFloat(value.toString());

                // A has no upper bound, so any grade at or above naf is "A". Other bands are
                // inclusive on both ends. A value between one band's thru and the next band's from
                // matches no band and returns "F"; for example 93.995 with B thru 93.99 and A from
                // 94.
                if (grade >= naf) {
                    return "A";
                } else if (grade >= nbf && grade <= nbt) {
                    return "B";
                } else if (grade >= ncf && grade <= nct) {
                    return "C";
                } else if (grade >= ndf && grade <= ndt) {
                    return "D";
                } else {
                    return "F";
                }

            } else if ((colNum == 4 || colNum == 8 || colNum == 12)) {
                // Only values of one or two characters are mapped. A to D must match exactly,
                // while "F" matches any short value containing F. Longer strings, and short ones
                // like "A+", fall through and the method returns "".
                if (value.toString().length() <= 2) {
                    if (value.toString().equals("A")) {
                        return "4";
                    } else if (value.toString().equals("B")) {
                        return "3";
                    } else if (value.toString().equals("C")) {
                        return "2";
                    } else if (value.toString().equals("D")) {
                        return "1";
                    } else if (value.toString().contains("F")) {
                        return "0";
                    }
                }


            }

        } catch (Exception err) {
            // Every conversion failure ends here, and the method then returns "".
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: " + "returnGrade()", err.getStackTrace());

        }


        PamsData retPD = new PamsData();
        Vector pdRow = new Vector();
        pdRow.add(s1n);
        pdRow.add(s1a);
        pdRow.add(s2n);
        pdRow.add(s2a);
        retPD.get_HEADER().add("s1n");
        retPD.get_HEADER().add("s1a");
        retPD.get_HEADER().add("s2n");
        retPD.get_HEADER().add("s2a");
        retPD.get_ROWS().add(pdRow);


        // Reached only when no conversion branch returned a value.
        return "";
    }

    /**
     * Same lookup and conversion as returnGrade. Only the default grade level differs.
     */
    private static String returnGradeThai(secAdd sa, PCLDataLink conn, HashMap changeData, Object value, String curSemester, String GDELevel) {

        int colNum = -1;
        int rowNum = -1;
        studentRecord stRec = null;

        String szEmpty = "";
        HashMap timeData = new HashMap();


        String nwSchoolCode;
        try {
            
            nwSchoolCode = changeData.get("school").toString();
        } catch (Exception eee) {
            nwSchoolCode = szEmpty;
        }

        String nwSchoolYear;
        try {
            nwSchoolYear = changeData.get("year").toString();
        } catch (Exception eee) {
            nwSchoolYear = szEmpty;
        }


        String nwDistCode;
        try {
            nwDistCode = changeData.get("district").toString();
        } catch (Exception eee) {
            nwDistCode = szEmpty;
        }

        try {
            colNum = (Integer) changeData.get("col");
        } catch (Exception eee) {
            ;
        }

        try {
            rowNum = (Integer) changeData.get("row");
        } catch (Exception eee) {
            rowNum = -1;
        }

        String nwChangeVal;
        try {
            nwChangeVal = changeData.get("changeVal").toString();
        } catch (Exception eee) {
            nwChangeVal = szEmpty;
        }


        try {
            stRec = (studentRecord) changeData.get("stuRecord");
        } catch (Exception eee) {
            stRec = null;
        }


        Float nPointsA = Float.parseFloat("0.000");
        Float nPointsB = Float.parseFloat("0.000");
        Float nPointsC = Float.parseFloat("0.000");
        Float nPointsD = Float.parseFloat("0.000");

        Float naf = nPointsA; // A alphabetic grade low value %
        Float nat = nPointsA; // A alphabetic grade high value %
        Float nbf = nPointsB; // B alphabetic grade low value %
        Float nbt = nPointsB; // B alphabetic grade high value %
        Float ncf = nPointsC; // C alphabetic grade low value %
        Float nct = nPointsC; // C alphabetic grade high value %
        Float ndf = nPointsD; // D alphabetic grade low value %
        Float ndt = nPointsD; // D alphabetic grade high value %
        Float nff = nPointsD; // F alphabetic grade low value %
        Float nft = nPointsD; // F alphabetic grade high value %
        Float aaf = nPointsD; // A alphabetic grade low value points
        Float aat = nPointsD; // A alphabetic grade high value points
        Float abf = nPointsD; // B alphabetic grade low value points
        Float abt = nPointsD; // B alphabetic grade high value points
        Float acf = nPointsD; // C alphabetic grade low value points
        Float act = nPointsD; // C alphabetic grade high value points
        Float adf = nPointsD; // D alphabetic grade low value points
        Float adt = nPointsD; // D alphabetic grade high value points
        Float aff = nPointsD; // F alphabetic grade low value points
        Float aft = nPointsD; // F alphabetic grade high value points

        //// scale grading

        String grading1 = "A = 94.00 100.00";
        String grading2 = "B = 87.00  93.99";
        String grading3 = "C = 77.00  86.99";
        String grading4 = "D = 70.00  76.99";
        String grading5 = "F =  0.00  69.99";
        String grading6 = "P = 70.00  100.00";

        //// GPA points

        String gpa1 = "A = 4";
        String gpa2 = "B = 3";
        String gpa3 = "C = 2";
        String gpa4 = "D = 1";
        String gpa5 = "F = 0";
        String gpa6 = "P = 1";


        // With no grade level given, "163" is used. It fits within the three digits of the '999'
        // mask that the query compares against.
        if (GDELevel == null || GDELevel.equals("")) {
            GDELevel = "163";
        }

        ResultSet rs = null;

        String sql1 = "select swgsgdfrom, swgsgdthru, swgsnumafrom, swgsnumathru,"
                + "swgsnumbfrom, swgsnumbthru, swgsnumcfrom, swgsnumcthru,"
                + "swgsnumdfrom, swgsnumdthru, swgsnumffrom, swgsnumfthru,"
                + "swgsalpafrom, swgsalpathru, swgsalpbfrom, swgsalpbthru,"
                + "swgsalpcfrom, swgsalpcthru, swgsalpdfrom, swgsalpdthru,"
                + "swgsalpffrom, swgsalpfthru from switches where swdistrict='" + nwDistCode.replace("'", "''") + "'";

        // School "700" drops the school filter, as in returnGrade.
        if ((nwSchoolCode.equals("700") == false)) {
            sql1 += " and swschool='" + nwSchoolCode.replace("'", "''") + "'";
        }
        // Single quotes are doubled so the values stay inside their SQL literals, and the level
        // must fall within the row's grade range.
        sql1 += " and swyear='" + nwSchoolYear.replace("'", "''") + "' and to_number(swgsgdfrom, '999') <= '" + GDELevel.replace("'", "''") + "'"
                + " and to_number(swgsgdthru, '999') >='" + GDELevel.replace("'", "''") + "'" + " and swrectype='01' "
                + "and swgsaltscale !='Y'";


        miscLogFile.log(sa.getUserName(), _Class(),   "<Grade Ranges SQL> " + sql1 + "");

        try {

            rs = conn.executeQuery(sql1, false);


            // Only the first row is read. With no row, or a failed query, all bounds stay 0, so
            // any percentage of 0 or more returns "A".
            if (rs.first()) {
                naf = rs.getFloat(3);
                nat = rs.getFloat(4);
                nbf = rs.getFloat(5);
                nbt = rs.getFloat(6);
                ncf = rs.getFloat(7);
                nct = rs.getFloat(8);
                ndf = rs.getFloat(9);
                ndt = rs.getFloat(10);
                nff = rs.getFloat(11);
                nft = rs.getFloat(12);

                aaf = rs.getFloat(13);
                aat = rs.getFloat(14);
                abf = rs.getFloat(15);
                abt = rs.getFloat(16);
                acf = rs.getFloat(17);
                act = rs.getFloat(18);
                adf = rs.getFloat(19);
                adt = rs.getFloat(20);
                aff = rs.getFloat(21);
                aft = rs.getFloat(22);

                int SCALE_WIDTH = 22;
                DecimalFormat df = new DecimalFormat("0.000");
                String szSpace = " ";



                // build percentage scale info
                while (grading1.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    grading1 = "A = " + df.format(naf) + szSpace + df.format(nat);
                }

                szSpace = " ";
                while (grading2.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    grading2 = "B = " + df.format(nbf) + szSpace + df.format(nbt);
                }

                szSpace = " ";
                while (grading3.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    grading3 = "C = " + df.format(ncf) + szSpace + df.format(nct);
                }
                szSpace = " ";

                while (grading4.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    grading4 = "D = " + df.format(ndf) + szSpace + df.format(ndt);
                }
                szSpace = " ";

                while (grading5.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    grading5 = "F = " + df.format(nff) + szSpace + df.format(nft);
                }
                szSpace = " ";

                // build numeric gpa point scale info
                while (gpa1.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    gpa1 = "A = " + df.format(aaf) + szSpace + df.format(aat);
                }

                szSpace = " ";
                while (gpa2.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    gpa2 = "B = " + df.format(abf) + szSpace + df.format(abt);
                }

                szSpace = " ";
                while (gpa3.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    gpa3 = "C = " + df.format(acf) + szSpace + df.format(act);
                }
                szSpace = " ";

                while (gpa4.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    gpa4 = "D = " + df.format(adf) + szSpace + df.format(adt);
                }
                szSpace = " ";

                while (gpa5.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    gpa5 = "F = " + df.format(aff) + szSpace + df.format(aft);
                }
                szSpace = " ";



            }

            rs.close();

        } catch (SQLException smsg) {
            System.out.println("SQL error: " + sql1 + "  " + smsg);
        } catch (NullPointerException npe) {
            System.out.println("NullPointer error: " + sql1);
        }


        String s1a = "";
        String s1n = "";

        String s2a = "";
        String s2n = "";


        String sql = "";
        // convert a percentage to a letter, or a letter to grade points, by column
        try {

            if (colNum == 3 || colNum == 7 || colNum == 11) {
                Float grade = Float.parseFloat(value.toString());

                // A has no upper bound, and the other bands are inclusive on both ends. A value
                // that falls between bands returns "F".
                if (grade >= naf) {
                    return "A";
                } else if (grade >= nbf && grade <= nbt) {
                    return "B";
                } else if (grade >= ncf && grade <= nct) {
                    return "C";
                } else if (grade >= ndf && grade <= ndt) {
                    return "D";
                } else {
                    return "F";
                }

            } else if ((colNum == 4 || colNum == 8 || colNum == 12)) {
                // Only one- or two-character values are mapped. A to D must match exactly, while F
                // matches by containment. Anything else returns "".
                if (value.toString().length() <= 2) {
                    if (value.toString().equals("A")) {
                        return "4";
                    } else if (value.toString().equals("B")) {
                        return "3";
                    } else if (value.toString().equals("C")) {
                        return "2";
                    } else if (value.toString().equals("D")) {
                        return "1";
                    } else if (value.toString().contains("F")) {
                        return "0";
                    }
                }


            }

        } catch (Exception err) {
            // This log label reads returnGrade() even though it comes from returnGradeThai. Any
            // failure here makes the method return "".
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: " + "returnGrade()", err.getStackTrace());

        }


        PamsData retPD = new PamsData();
        Vector pdRow = new Vector();
        pdRow.add(s1n);
        pdRow.add(s1a);
        pdRow.add(s2n);
        pdRow.add(s2a);
        retPD.get_HEADER().add("s1n");
        retPD.get_HEADER().add("s1a");
        retPD.get_HEADER().add("s2n");
        retPD.get_HEADER().add("s2a");
        retPD.get_ROWS().add(pdRow);


        return "";
    }

    public static void insertRow(secAdd sa, PCLDataLink dlink, HashMap hm, String decimalLength) {
        HashMap fieldsHM = createFieldsHM();
        HashMap newRow = new HashMap();
        PamsData trRecs = new PamsData();
        try{
            newRow = (HashMap) hm.get("newRowHM");
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: insertRow()", e.getStackTrace());
            return;
        }
        try {
            
            studentRecord stRec = (studentRecord) hm.get("stuRecord");
            
            boolean createSem1Rec = false, createSem2Rec = false, createFinRec = false;
            String values1 = "", insertSql1 = "insert into transcpt(", fieldsSql1 = "", sql1 = "";
            String values2 = "", insertSql2 = "insert into transcpt(", fieldsSql2 = "", sql2 = "";
            String values3 = "", insertSql3 = "insert into transcpt(", fieldsSql3 = "", sql3 = "";
            String s1year = "", s2year = "", f1year = "";
            
            for (Iterator keyIt = newRow.keySet().iterator(); keyIt.hasNext();) {
                String key = keyIt.next().toString();
                
                String fTitle = "";
                if (key.contains("S1") || key.contains("R1")) {
                    createSem1Rec = true;
                    try{
                        fTitle = fieldsHM.get(key).toString();
                    }catch(Exception e){}
                    fieldsSql1 += "," + fTitle + "";
                    try{
                        if (key.contains("year")) {
                            s1year = newRow.get(key) != null ? newRow.get(key).toString() : "";
                            if (s1year.length() > 0) {
                                s1year = getProperYear(s1year);
                                values1 += ",'" + s1year + "'";
                            } else {
                                values1 += ",null";
                            }
                        } else if (key.contains("S1n")) {
                            values1 += ",'" + formatQualityPoints(decimalLength, newRow.get(key).toString()) + "'";
                        } else {
                            values1 += ",'" + newRow.get(key).toString() + "'";
                        }
                    }catch(Exception e){ values1 += ",null"; }
                } else if(key.contains("2")){
                    createSem2Rec = true;
                    try{
                        fTitle = fieldsHM.get(key).toString();
                    }catch(Exception e){}
                    fieldsSql2 += "," + fTitle + "";
                    try{
                        if (key.contains("year")) {
                            s2year = newRow.get(key) != null ? newRow.get(key).toString() : "";
                            if (s2year.length() > 0) {
                                s2year = getProperYear(s2year);
                                values2 += ",'" + s2year + "'";
                            } else {
                                values2 += ",null";
                            }
                        } else if (key.contains("S2n")) {
                            String s2nVal = formatQualityPoints(decimalLength, newRow.get(key).toString());
                            values2 += ",'" + s2nVal + "'";
                        } else {
                            values2 += ",'" + newRow.get(key).toString() + "'";
                        }
                    }catch(Exception e){ values2 += ",null"; }
                } else if(key.contains("F")){
                    createFinRec = true;
                    try{
                        fTitle = fieldsHM.get(key).toString();
                    }catch(Exception e){}
                    fieldsSql3 += "," + fTitle + "";
                    try{
                        if (key.contains("Year")) {
                            f1year = newRow.get(key) != null ? newRow.get(key).toString() : "";
                            if (f1year.length() > 0) {
                                f1year = getProperYear(f1year);
                                values3 += ",'" + f1year + "'";
                            } else {
                                values3 += ",null";
                            }
                        } else if (key.contains("F1n")) {
                            values3 += ",'" + formatQualityPoints(decimalLength, newRow.get(key).toString()) + "'";
                        } else {
                            values3 += ",'" + newRow.get(key).toString() + "'";
                        }
                    }catch(Exception e){ values3 += ",null"; }
                } 
            }
            String course = newRow.get("course").toString();
            String courseuuid = newRow.get("courseuuid").toString();
            String stateCode = "";
            try{
               stateCode = newRow.get("stateCode").toString();
            }catch(Exception e){
               stateCode = "";
            }
            if(stateCode.length() < 1){
               try{
                  stateCode = hm.get("stateCode").toString();
                  newRow.put("stateCode", stateCode);
               }catch(Exception e){
                  stateCode = "";
                  miscLogFile.logStackTrace(sa.getUserName(), _Class(),"Error: insertRow()",e.getStackTrace());
               }
            }
            
            if (fieldsSql1.length() > 0) {
                fieldsSql1 = fieldsSql1.substring(1);
                fieldsSql1 = addCommonFieldData(fieldsSql1);
            }
            if (values1.length() > 0) {
                values1 = values1.substring(1);
                values1 = addCommonValueData(sa, values1, stRec, course, courseuuid,stateCode, newRow, "1");
            }

            if (fieldsSql2.length() > 0) {
                fieldsSql2 = fieldsSql2.substring(1);
                fieldsSql2 = addCommonFieldData(fieldsSql2);
            }
            if (values2.length() > 0) {
                values2 = values2.substring(1);
                values2 = addCommonValueData(sa, values2, stRec, course, courseuuid,stateCode, newRow, "2");
            }
            
            if (fieldsSql3.length() > 0) {
                fieldsSql3 = fieldsSql3.substring(1);
                fieldsSql3 = addCommonFieldData(fieldsSql3);
            }
            if (values3.length() > 0) {
                values3 = values3.substring(1);
                values3 = addCommonValueData(sa, values3, stRec, course, courseuuid,stateCode, newRow, "3");
            }
            sql1 = insertSql1 + fieldsSql1 + ") values (" + values1 + ") returning recnum";
            sql2 = insertSql2 + fieldsSql2 + ") values (" + values2 + ") returning recnum";
            sql3 = insertSql3 + fieldsSql3 + ") values (" + values3 + ") returning recnum";
            
            if(DEBUG()){
               miscLogFile.log(sa.getUserName(),_Class(),"sql1: "+sql1);
               miscLogFile.log(sa.getUserName(),_Class(),"sql2: "+sql2);
               miscLogFile.log(sa.getUserName(),_Class(),"sql3: "+sql3);
            }
            
            hm.put("S1Recnum", executeQuery(sa, dlink, createSem1Rec, sql1));
            hm.put("S2Recnum", executeQuery(sa, dlink, createSem2Rec, sql2));
            hm.put("FRecnum", executeQuery(sa, dlink, createFinRec, sql3));

            String query = "select recnum, trrectype, trrecperiod from transcpt where trdistrict = '" 
                    + stRec.getStdistrict().trim() + "' and trsidno='" + stRec.getStsidno().trim() + "' and trschyear in ('" 
                    + s1year + "','" + s2year + "','" + f1year + "')" + " and trcorlocal='" + course + "'";
            
            if(DEBUG()){
               miscLogFile.log(sa.getUserName(),_Class(),"query: "+query);
            }
            
            ResultSet rs = null;
            
            updateSaveDialog(dlink, sa, hm);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: insertRow()", e.getStackTrace());
        }
    }

    // Turns a two-digit end year into a four-digit school year span, e.g. "24" -> "2324"
    public static String getProperYear(String halfYear) {
        String properYear = "";
        int first, last;
        String firstPart, lastPart;
        try {
            last = Integer.parseInt(halfYear);
            first = last - 1;
            if (first < 0) {
                first = 99;
            }
            firstPart = first < 10 ? ("0" + first) : ("" + first);
            lastPart = last < 10 ? ("0" + last) : ("" + last);
            properYear = firstPart + lastPart;
        } catch (NumberFormatException nfe) {
            properYear = "";
        }
        return properYear;
    }

    private static String addCommonFieldData(String fieldData) {
        fieldData += ",trsidno, trdistrict, trschool, trrecdate, trlname, trfname, trmidname, "
                + "trcorlocal, trcourseuuid, trcorcode, trrectype, trrecperiod, trcomm1, trgrade, trgender, trethnic, "
                + "trwho, trchangewho, trchangedate";
        return fieldData;
    }

    private static String addCommonValueData(secAdd sa, String valueData, studentRecord stRec,
            String course, String courseuuid, String stateCode, HashMap newRow, String sem) {
        valueData += ",'" + stRec.getStsidno() + "'";
        valueData += ",'" + stRec.getStdistrict() + "'";
        valueData += ",'" + stRec.getStschool() + "'";
        valueData += ",'" + new Date() + "'";
        valueData += ",'" + stRec.getStlname() + "'";
        valueData += ",'" + stRec.getStfname() + "'";
        valueData += ",'" + stRec.getStmidname() + "'";
        valueData += ",'" + course + "'";
        if(courseuuid.isEmpty()){
            valueData += ",null";
        }else{
            valueData += ",'" + courseuuid + "'";
        }
        valueData += ",'" + stateCode + "'";
        if (sem.equals("1")) {
            valueData += ",'S'";
            valueData += ",'1'";
        } else if (sem.equals("2")) {
            valueData += ",'S'";
            valueData += ",'2'";
        } else if (sem.equals("3")) {
            valueData += ",'F'";
            valueData += ",'1'";
        }

        String group = newRow.get("group") != null ? newRow.get("group").toString() : "";
        valueData += ",'" + group + "'";
        valueData += ",'" + stRec.getStgrade() + "'";
        valueData += ",'" + stRec.getStgender() + "'";
        valueData += ",'" + stRec.getStethnic() + "'";
        valueData += ",'(WTW)" + sa.getUserName() + "'";
        valueData += ",'(WTW)" + sa.getUserName() + "'";
        valueData += ",'" + new Date() + "'";
        return valueData;
    }

    private static String executeQuery(secAdd sa, PCLDataLink dlink, boolean execute, String sql) {
        String recnum = "";
        ResultSet rs = null;
        if (execute) {
            try {
                if (DEBUG()) {
                    System.out.println("EXECUTE QUERY SQL: " + sql);
                }
                rs = dlink.executeQuery(sql);
                if (rs.first()) {
                    recnum = rs.getString("recnum");
                }
                if (DEBUG()) {
                    System.out.println(sa.getUserName() + _Class() + "Inserted: " + sql);
                }
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: executeQuery()", e.getStackTrace());
            }
        }
        return recnum;
    }

    private static void updateRGI(secAdd sa, PCLDataLink dlink, HashMap hm, String rec, boolean REP, boolean CR, boolean SS) {
        updateRec(sa, dlink, CR, "trrecovery", rec);
        updateRec(sa, dlink, SS, "trsummer", rec);
        updateRec(sa, dlink, REP ? "R" : "", "trcomm2", rec, 1);
    }

    protected static void updateRec(secAdd sa, PCLDataLink dlink, String value, String column, String recnum, int length) {
        String userLogin = sa.getUserName();
        String EMPTY_STRING = "";
        if(recnum.trim().equals(EMPTY_STRING)){return;}
        if(value.length() > length){value = value.substring(0, length);}
        if(userLogin.length() > 25){userLogin = userLogin.substring(0,25);}
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        String dateString = dateFormat.format(now);
        value = value == null ? "" : value;
        String sql = "update transcpt set " + column + "='" + value + "', trchangewho = '"
                    + "(WTW)"+userLogin+"', " + "trchangedate = '" + dateString + "' where recnum='" + recnum.replace("'", "''") + "'";
        if(value.equals("")){
            sql = "update transcpt set " + column + "= null, trchangewho ='"
                    + "(WTW)"+userLogin;
            sql += "', trchangedate ='" + dateString + "' where recnum='" + recnum.replace("'", "''") + "'";
        }
        if (DEBUG()) {
            System.out.println("UPDATE SQL : " + sql);
        }
        try {
            miscLogFile.log(sa.getUserName(),_Class(),"UpdateRec Sql: "+sql);
            dlink.executeUpdate(sql, false);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: updateRec()", e.getStackTrace());
        }
    }

    protected static void updateRec(secAdd sa, PCLDataLink dlink, boolean value, String column, String recnum) {
        String userLogin = sa.getUserName();
        String EMPTY_STRING = "";
        if(recnum.trim().equals(EMPTY_STRING)){return;}
        if(userLogin.length() > 25){userLogin = userLogin.substring(0,25);}
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        String dateString = dateFormat.format(now);
        String sql = "update transcpt set " + column + "= " + value + ", trchangewho = '"
                    + "(WTW)"+userLogin+"', " + "trchangedate = '" + dateString + "' where recnum='" + recnum.replace("'", "''") + "'";
        try {
            miscLogFile.log(sa.getUserName(),_Class(),"UpdateRec SqL: "+sql);
            dlink.executeUpdate(sql, false);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: updateRec()", e.getStackTrace());
        }
    }

    protected static void updateDRec(secAdd sa, PCLDataLink dlink, String value, String column, String recnum) {
        String userLogin = sa.getUserName();
        String EMPTY_STRING = "";
        if(recnum.trim().equals(EMPTY_STRING)){return;}
        if(userLogin.length() > 25){userLogin = userLogin.substring(0,25);}
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        String dateString = dateFormat.format(now);
        String sql = "update transcpt set " + column + "= " + value + ", trchangewho = '"
                    + "(WTW)"+userLogin+"', " + "trchangedate = '" + dateString + "' where recnum='" + recnum.replace("'", "''") + "'";
        try {
            if(DEBUG()){miscLogFile.log(sa.getUserName(),_Class(),"UpdateRec SqL: "+sql);}
            dlink.executeUpdate(sql, false);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: updateRec()", e.getStackTrace());
        }
    }

    protected static void updateGradeRec(secAdd sa, PCLDataLink dlink,String value, String column, String recnum,int length,boolean DEBUG){
       String userLogin = sa.getUserName();
       if(value.length() > length){value = value.substring(0, length);}
       String sql = "update grades set "+column+"='"+value+"', trchangewho = '"
                    + "(WTW)"+userLogin+"' where recnum="+recnum;

       if(DEBUG){miscLogFile.log(sa.getUserName(),_Class(),"updateGradeRec: "+sql);}
       try{
          dlink.executeUpdate(sql,false);
       }catch(Exception e){
           miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: updateGradeRec()",e.getStackTrace());
       }
    }

    private static HashMap createFieldsHM() {
        HashMap fieldHM = new HashMap();
        fieldHM.put("group", "trcomm1");
        fieldHM.put("course", "trcorlocal");
        fieldHM.put("S1n", "trtotgp");
        fieldHM.put("S1a", "trmark");
        fieldHM.put("S1year", "trschyear");
        fieldHM.put("S1Replaced", "trcomm2");
        fieldHM.put("S2n", "trtotgp");
        fieldHM.put("S2a", "trmark");
        fieldHM.put("S2year", "trschyear");
        fieldHM.put("S2Replaced", "trcomm2");
        fieldHM.put("FinalN", "trtotgp");
        fieldHM.put("FinalA", "trmark");
        fieldHM.put("FinalYear", "trschyear");
        fieldHM.put("FinalReplaced", "trcomm2");
        fieldHM.put("stateCode","trcorcoede");
        return fieldHM;
    }

    public static PamsData getTrRecs(Connection conn, HashMap param,secAdd sa) { 
       PCLDataLink dlink = new PCLDataLink(conn);
       PamsData trRecs = new PamsData();
       String recNum1 = "", recNum2 = "", recNum3 = "";
       String district = "", year = "";
       try{ recNum1 = param.get("rec1").toString(); if(recNum1.equals("")) recNum1 = "-1";} catch(Exception e){ recNum1 = "-1";}
       try{ recNum2 = param.get("rec2").toString(); if(recNum2.equals("")) recNum2 = "-1";} catch(Exception e){ recNum2 = "-1";}
       try{ recNum3 = param.get("rec3").toString(); if(recNum3.equals("")) recNum3 = "-1";} catch(Exception e){ recNum3 = "-1";}
       try{ district = param.get("district").toString();} catch(Exception e){ district = "";}
       try{ year = param.get("year").toString();} catch(Exception e){ year = "";}
       boolean isGrades = false;
       String sql = "Select * from transcpt where recnum in ('"+recNum1+"','"+recNum2+"','"+recNum3+"')";
       String sqlGrades = "Select * from grades where recnum in ('"+recNum1+"','"+recNum2+"','"+recNum3+"')";
       ResultSet rs = null;
       try{
          try{
            rs = dlink.executeQuery(sql,false);
            if (!rs.last()) {
               rs = dlink.executeQuery(sqlGrades, false);
               isGrades = true;
            }
            if (rs.last()) {
               Vector headerV = new Vector(1, 1);

               for (int columnIndex = 1; columnIndex <= 
                       rs.getMetaData().getColumnCount(); columnIndex++) {
                  String col = rs.getMetaData().getColumnName(columnIndex);
                  col = (col == null) ? "" : col.trim();
                  headerV.addElement(col);
               }
               trRecs.set_HEADER(headerV);
               rs.beforeFirst();
               int numCol = rs.getMetaData().getColumnCount();	
               while (rs.next()) {
                  Vector v = new Vector();
                  String st = "";
                  for (int i = 0; i < numCol; i++) {
                     st = rs.getString(i+1);
                     st = (st == null) ? "" : st.trim();
                     v.add(st);
                  }
                  if(DEBUG()){System.out.println("trRec by Recnum results: "+v.toString());}
                  trRecs.addRow(v);
               }
            }
         }catch(Exception e){
               miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getTRrecs()", e.getStackTrace());
         }
         transcriptWorkstationUtil trUtil = new transcriptWorkstationUtil();
         if(isGrades){
            trUtil.createRecordsFromGr(trRecs);
         }else{
            trUtil.createRecordsFromTr(trRecs);
         }
         ArrayList<transcriptRecord> trRecords = trUtil.getRecordArray();
         Vector trRecVec;
         try{
            trRecVec = trRecs.getRow(0) != null ? trRecs.getRow(0) : new Vector();
         }catch(Exception e){ 
           trRecVec = new Vector();
         }
         trRecVec.clear();
         trRecVec.add(new transcriptRecord());
         trRecVec.add(new transcriptRecord());
         trRecVec.add(new transcriptRecord());
         for(int i = 0; i < trRecords.size(); i++){
            if(DEBUG()){System.out.println("trRecordss: "+trRecords.get(i).getRecnum() + " trYear " 
                    + trRecords.get(i).getTrschyear() + " cor: " + trRecords.get(i).getTrcorlocal() 
                    + " school: "+trRecords.get(i).getTrschool() + " dist:" + trRecords.get(i).getTrdistrict());}
            if(trRecords.get(i).getRecnum().equals(recNum1)){
               try{trRecVec.setElementAt(trRecords.get(i),0);}catch(Exception e){}
            }else if(trRecords.get(i).getRecnum().equals(recNum2)){
               try{trRecVec.setElementAt(trRecords.get(i),1);}catch(Exception e){}
            }else if(trRecords.get(i).getRecnum().equals(recNum3)){
               try{trRecVec.setElementAt(trRecords.get(i),2);}catch(Exception e){
                  miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getTRRecs()", e.getStackTrace());
               }
            }
         }
       }catch(Exception e){
         miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getTRRecs()", e.getStackTrace());
       }
       try{
          trRecs.getRow(0).add(getAllSchools(sa,dlink, district, year));
       }catch(Exception e){}
       return trRecs;
    }

    private static void deleteRecs(secAdd sa, PCLDataLink dlink, HashMap hm){
        if((Boolean)hm.get("boolSem1")){
            deleteRecord(sa,dlink, hm.get("S1Recnum").toString());
        }
        if((Boolean)hm.get("boolSem2")){
            deleteRecord(sa,dlink, hm.get("S2Recnum").toString());
        }
        if((Boolean)hm.get("boolSem3")){
            deleteRecord(sa,dlink, hm.get("FRecnum").toString());
        }
    }

    private static void deleteRecord(secAdd sa, PCLDataLink dlink, String recnum){
        int count = 0;
        String sql = "delete from transcpt where recnum = '"+recnum+"'";
        try{
           count = dlink.executeUpdate(sql);
        }catch(Exception e){}
        miscLogFile.log(sa.getUserName(), _Class(),"Delete sql: "+sql);
    }

	/**
	 * Builds one print row per tableData row. Each row opens with eight blank cells, so the
	 * numbered trailing comments count from the ninth cell.
	 */
	private static PamsData stateData(PCLDataLink dlink, HashMap hm, secAdd sa) {
		Vector row = new Vector();
		PamsData printPD = new PamsData();
		String EMPTY_STRING = "";
		// Writes into the caller's map, so the caller sees printType set to "official" after this
		// call.
		hm.put("printType", "official");
		PamsData tableData;
		try{
			tableData = (PamsData)hm.get("tableData");
		}catch(Exception e){
			tableData=null;
		}
		String school;
		try{
			school=hm.get("stuSchool").toString();
		}catch(Exception e){
			school=EMPTY_STRING;
		}
		String sidno;
		try{
			sidno=hm.get("sidno").toString();
		}catch(Exception e){
			sidno=EMPTY_STRING;
		}
		String district;
		try{
			district=hm.get("district").toString();
		}catch(Exception e){
			district=EMPTY_STRING;
		}
		String year;
		try{
			year=hm.get("year").toString();
		}catch(Exception e){
			year=EMPTY_STRING;
		}
		// A missing or non-Boolean value throws inside the try, and the flag falls back to false.
		// The String reads above fall back to "" the same way.
		boolean roundGPA;
		try{
			roundGPA=(Boolean)hm.get("roundGPA");
		}catch(Exception e){
			roundGPA=false;
		}
		boolean newaddress;
		try{
			newaddress=(Boolean)hm.get("newaddress");
		}catch(Exception e){
			newaddress=false;
		}

		PamsData stuInfo = getStuInfo(hm, dlink, sa);
		studentUtility stuUtil = new studentUtility();
		stuUtil.setPamsData(stuInfo);
		studentRecord stuRec = stuUtil.getStudentRecord();

		Vector sponsorInfo = getSchoolName(sa, dlink, district, hm.get("stuSchool").toString(), hm.get("year").toString());
		// The phone is formatted from sponsor elements 5 and 6 joined with no separator.
		String schPhone = StringUtil.formatPhone(sponsorInfo.elementAt(5).toString() + sponsorInfo.elementAt(6).toString());
		try {
			tableData.beforeFirst();
			while (tableData.next()) {
				row = new Vector();
				row.add("");
				row.add("");
				row.add("");
				row.add("");
				row.add("");
				row.add("");
				row.add("");
				row.add("");
				row.add(stuRec.getFullName()); // 1
				row.add(stuRec.getStsidno()); // 2
				row.add(stuRec.getStssn()); // 3
				row.add(stuRec.getStbirthdate()); // 4
				row.add(stuRec.getStgraduationdate()); // 5
				row.add(sponsorInfo.elementAt(0).toString()); // 6 School Name
				row.add(stuRec.getStdistrict()); // 7 District Code
				// Newlines in the looked-up address become spaces so it fits one cell. If the
				// lookup fails, the cell is blank, so later cells keep their positions.
				if(newaddress){
					AddressRecord physAddressRecord = new AddressRecord();
					String formattedAddr1="";
					try{
						physAddressRecord = getAddressData.getAddressRecord(sa, dlink,sponsorInfo.elementAt(8).toString());
						formattedAddr1=physAddressRecord.getFormattedAddress().replace("\n", " ");
					}catch (Exception e){
						miscLogFile.logStackTrace(sa.getUserName(),"<thaiTW>","Error: stateData()-Sponsor Physical Address ",e.getStackTrace());
					}
					row.add(formattedAddr1);
				}else{
					row.add(sponsorInfo.elementAt(4) + " " + sponsorInfo.elementAt(1) + " " + sponsorInfo.elementAt(2) + " " + sponsorInfo.elementAt(3)); // 8 School Address
				}
				row.add(schPhone); // 9 phone number
				row.add(tableData.getString("group")); // 10 group
				row.add(tableData.getString("stateCode")); // 11 state code
				row.add(tableData.getString("course")); //12 Course Name
				// Falls back to S2year when S1year is empty, so a course taken only in term 2
				// still shows a year.
				row.add((tableData.getString("S1year").equals(""))?tableData.getString("S2year"):tableData.getString("S1year")); // 13 year
				row.add(tableData.getString("S1a")); // 14 Term 1 symbol
				row.add(tableData.getString("S2a")); // 15 Term 2 symbol
				row.add(tableData.getString("FinalA")); // 16
				row.add(tableData.getString("CE")); // 17
				row.add(tableData.getString("trremark")); // 18
				row.add(stuRec.getStentryyear());
				row.add(getGPA(setGPA(sa, dlink, school, district, year, sidno, roundGPA))); // 20 GPA
				row.add("");
				row.add("");
				row.add("");
				row.add("");
				// get S.O. name
				row.add(sponsorInfo.elementAt(1) + " " + sponsorInfo.elementAt(2)); // 25 S.O. Name
				printPD.addRow(row);
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: stateData()",e.getStackTrace());
		}
		return printPD;
	}

	/**
	 * Layout of scales: 0 "GPA Scale", 1-5 alpha ranges for A-F, 6 "Numeric Scale", 7-11 numeric
	 * ranges. The two headers are never copied out. Row 0 holds the numeric ranges and row 1 the
	 * GPA ranges, five cells each even when hidden.
	 */
	private static PamsData setGradingScale(secAdd sa, PCLDataLink dlink, String school, String stgrade, String year, String district, boolean hideScale) {
		String[] scales = new String[12];

		// A custom scale is read from the grade scale utility; otherwise the
		// switches' own ranges are used.

		if (hideScale) {
			for (int i = 0; i < 12; i++) {
				scales[i] = "";
			}
		} else {
			// A missing grade, or one longer than two characters, reads switches for grade "12".
			if (stgrade == null || stgrade.equals("") || stgrade.length() > 2) {
				stgrade = "12";
			}
			String[] letter = { "A", "B", "C", "D", "F" };
			siSwitches switches = new siSwitches(dlink.getConnection(), district, school, year, stgrade);
			gradeScaleUtility scaleUtil = switches.getGradeScaleUtility();

			if (scaleUtil.useCustomScale()) {
				String standard = scaleUtil.getDefaultStandardScale();

				for (int i = 0; i < 12; i++) {
					if (i == 0) {
						scales[i] = "GPA Scale";
					} else if (i == 6) {
						scales[i] = "Numeric Scale";
					} else if (i < 6) {
						scales[i] = letter[i - 1] + " = " + dFormat((float) scaleUtil.getLowHighAlphaForSymbol(standard, letter[i - 1], true), 5) + " - " + dFormat((float) scaleUtil.getLowHighAlphaForSymbol(standard, letter[i - 1], false), 5);
					} else {
						// For i in 7-11, i - 7 maps to letters A-F (0-4).
						scales[i] = letter[i - 7] + " = " + dFormat((float) scaleUtil.getLowHighNumericForSymbol(standard, letter[i - 7], true), 6) + " - " + dFormat((float) scaleUtil.getLowHighNumericForSymbol(standard, letter[i - 7], false), 7);
					}
				}
			} else {
				for (int i = 0; i < 12; i++) {
					if (i == 0) {
						scales[i] = "GPA Scale";
					} else if (i == 6) {
						scales[i] = "Numeric Scale";
					} else if (i < 6) {
						scales[i] = letter[i - 1] + " = " + dFormat(switches.getLowAlpha(i - 1), 5) + " - " + dFormat(switches.getHighAlpha(i - 1), 5);
					} else {
						scales[i] = letter[i - 7] + " = " + dFormat(switches.getLowNumeric(i - 7), 6) + " - " + dFormat(switches.getHighNumeric(i - 7), 7);
					}
				}
			}
		}

		Vector gradingScale = new Vector();
		gradingScale.add(scales[7]);
		gradingScale.add(scales[8]);
		gradingScale.add(scales[9]);
		gradingScale.add(scales[10]);
		gradingScale.add(scales[11]);
		Vector gpaScale = new Vector();
		gpaScale.add(scales[1]);
		gpaScale.add(scales[2]);
		gpaScale.add(scales[3]);
		gpaScale.add(scales[4]);
		gpaScale.add(scales[5]);
		PamsData scale = new PamsData();
		// add grade scales to the result
		try {
			scale.addRow(gradingScale);
			scale.addRow(gpaScale);

		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: setGradingScale()",e.getStackTrace());
		}
		return scale;
	}

	/**
	 * Layout of scales: 0 header, 1-8 alpha ranges for the eight letters, 9 header, 10-17 numeric
	 * ranges. Each output row has eight cells.
	 */
	private static PamsData setThaiGradingScale(secAdd sa, PCLDataLink dlink, String school, String stgrade, String year, String district, boolean hideScale) {
		String[] scales = new String[18];
		if (hideScale) {
			for (int i = 0; i < 18; i++) {
				scales[i] = "";
			}
		} else {
			// Grades here may have three digits. A missing grade, or one longer than three
			// characters, reads switches for grade "163".
			if (stgrade == null || stgrade.equals("") || stgrade.length() > 3) {
				stgrade = "163";
			}
			String[] letter = { "A", "B+", "B", "C+", "C", "D+", "D", "F" };
			siSwitches switches = new siSwitches(dlink.getConnection(), district, school, year, stgrade);
			gradeScaleUtility scaleUtil = switches.getGradeScaleUtility();

			if (scaleUtil.useCustomScale()) {
				String standard = scaleUtil.getDefaultStandardScale();

				for (int i = 0; i < 18; i++) {
					if (i == 0) {
						scales[i] = "GPA Scale";
					} else if (i == 9) {
						scales[i] = "Numeric Scale";
					} else if (i < 9) {
						scales[i] = letter[i - 1] + " = " + dFormat((float) scaleUtil.getLowHighAlphaForSymbol(standard, letter[i - 1], true), 4) + " - " + dFormatshort((float) scaleUtil.getLowHighAlphaForSymbol(standard, letter[i - 1], false), 4);
					} else {
						scales[i] = letter[i - 10] + " = " + dFormatshort((float) scaleUtil.getLowHighNumericForSymbol(standard, letter[i - 10], true), 4) + " - " + dFormatshort((float) scaleUtil.getLowHighNumericForSymbol(standard, letter[i - 10], false), 4);
					}
				}
			} else {
				for (int i = 0; i < 18; i++) {
					if (i == 0) {
						scales[i] = "GPA Scale";
					} else if (i == 9) {
						scales[i] = "Numeric Scale";
					} else if (i < 9) {
						scales[i] = letter[i - 1] + " = " + dFormatshort((float) switches.getLowAlphaThai(i - 1), 4) + " - " + dFormatshort((float) switches.getHighAlphaThai(i - 1), 4);
					} else {
						scales[i] = letter[i - 10] + " = " + dFormatshort((float) switches.getLowNumericThai(i - 10), 4) + " - " + dFormatshort((float) switches.getHighNumericThai(i - 10), 4);
					}
				}
			}
		}

		Vector gradingScale = new Vector();
		gradingScale.add(scales[10]);
		gradingScale.add(scales[11]);
		gradingScale.add(scales[12]);
		gradingScale.add(scales[13]);
		gradingScale.add(scales[14]);
		gradingScale.add(scales[15]);
		gradingScale.add(scales[16]);
		gradingScale.add(scales[17]);
		Vector gpaScale = new Vector();
		gpaScale.add(scales[1]);
		gpaScale.add(scales[2]);
		gpaScale.add(scales[3]);
		gpaScale.add(scales[4]);
		gpaScale.add(scales[5]);
		gpaScale.add(scales[6]);
		gpaScale.add(scales[7]);
		gpaScale.add(scales[8]);
		PamsData scale = new PamsData();
		// add grade scales to the result
		try {
			scale.addRow(gradingScale);
			scale.addRow(gpaScale);

		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: setThaiGradingScale()",e.getStackTrace());
		}
		return scale;
	}

	/**
	 * Three decimals, left-padded with spaces to at least size characters and never cut. For
	 * example, 89.5 with size 7 gives " 89.500".
	 */
	private static String dFormat(float value, int size) {
		DecimalFormat df = new DecimalFormat("0.000");
		String fString = df.format(value);
		while (fString.length() < size) {
			fString = " " + fString;
		}
		return fString;
	}

	/**
	 * At most one decimal, and a trailing zero is dropped. For example, 3.0 with size 4 gives "
	 * 3".
	 */
	private static String dFormatshort(float value, int size) {
		DecimalFormat df = new DecimalFormat("#0.#");
		String fString = df.format(value);
		while (fString.length() < size) {
			fString = " " + fString; 
		}
		return fString;
	}

	/**
	 * Picks one stored GPA by the gpaPrint label. countReplaced true selects the "r" values,
	 * otherwise the "i" values. An unrecognised label returns "", and a missing key reads as "".
	 */
	private static String getGPA(HashMap hm) {
		String stuGpa = "";
		String alp_rawi;
		String alp_rawr;
		String alp_ui;
		String alp_ur;
		String alp_li;
		String alp_lr;
		String num_ui;
		String num_ur;
		String num_li;
		String num_lr;
		String gpaType;
		try{
			alp_rawi=hm.get("alp_rawi").toString();
		}catch(Exception e){
			alp_rawi="";
		}
		try{
			alp_rawr=hm.get("alp_rawr").toString();
		}catch(Exception e){
			alp_rawr="";
		}
		try{
			alp_ui=hm.get("alp_ui").toString();
		}catch(Exception e){
			alp_ui="";
		}
		try{
			alp_ur=hm.get("alp_ur").toString();
		}catch(Exception e){
			alp_ur="";
		}
		try{
			alp_li=hm.get("alp_li").toString();
		}catch(Exception e){
			alp_li="";
		}
		try{
			alp_lr=hm.get("alp_lr").toString();
		}catch(Exception e){
			alp_lr="";
		}
		try{
			num_ui=hm.get("num_ui").toString();
		}catch(Exception e){
			num_ui="";
		}
		try{
			num_ur=hm.get("num_ur").toString();
		}catch(Exception e){
			num_ur="";
		}
		try{
			num_li=hm.get("num_li").toString();
		}catch(Exception e){
			num_li="";
		}
		try{
			num_lr=hm.get("num_lr").toString();
		}catch(Exception e){
			num_lr="";
		}
		try{
			gpaType=hm.get("gpaPrint").toString();
		}catch(Exception e){
			gpaType="";
		}
		try {
				if((Boolean)hm.get("countReplaced")){
					if (gpaType.equals("Alpha Raw"))
						stuGpa = alp_rawr;
					else if (gpaType.equals("Alpha Basic"))
						stuGpa = alp_ur;
					else if (gpaType.equals("Alpha Loaded"))
						stuGpa = alp_lr;
					else if (gpaType.equals("Numeric Basic"))
						stuGpa = num_ur;
					else if (gpaType.equals("Numeric Loaded"))
						stuGpa = num_lr;
				} else {
					if (gpaType.equals("Alpha Raw"))
						stuGpa = alp_rawi;
					else if (gpaType.equals("Alpha Basic"))
						stuGpa = alp_ui;
					else if (gpaType.equals("Alpha Loaded"))
						stuGpa = alp_li;
					else if (gpaType.equals("Numeric Basic"))
						stuGpa = num_ui;
					else if (gpaType.equals("Numeric Loaded"))
						stuGpa = num_li;
				}			
			}catch(NumberFormatException nfe){
				stuGpa = "0.0000";
			}

		return stuGpa;
	}

	private static String set9thYear(secAdd sa, PCLDataLink dlink, String school, String year, String district, String sidno) {
		String entryString = "";
		// quote-escaped values for the SQL text
		String sqlDistrict = String.valueOf(district).replace("'", "''");
		String sqlSchool = String.valueOf(school).replace("'", "''");
		String sqlYear = String.valueOf(year).replace("'", "''");
		String sqlSidno = String.valueOf(sidno).replace("'", "''");
		String sql = "select stentryyear, stedate, stldate from stu0001 where stdistrict='" + sqlDistrict + "'";
		// School "700" drops the school filter, so every school in the district is searched.
		if (!school.equals("700")) {
			sql += " and stschool='" + sqlSchool + "'";
		}
		sql += " and styear='" + sqlYear + "' and stsidno='" + sqlSidno + "' " + "ORDER BY STEDATE DESC, STLDATE DESC";
		String entryYear = "";
		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql, false);
			// Only the first row is read. Rows are ordered by newest entry date, then leave date,
			// so the latest enrolment's entry year wins.
			if (rs.first()) {
				try {
					entryYear = rs.getString("stentryyear").trim();
				} catch (NullPointerException e) {
					// A null column value becomes "----", which is then treated like "" and leads
					// to the transcript search.
					entryYear = "----";
				}
			}
			rs.close();
		} catch (SQLException e) {
			System.out.println("SQL Exception: " + e);
			miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: set9thYear()",e.getStackTrace());
		}

		if (entryYear == null) {
			entryYear = "";
		}
		// if entry year doesn't have value then it can search 9th grade year
		if (!entryYear.equals("") & !entryYear.equals("----")) {
			entryString = entryYear;
			return entryString;
		}
		rs = null;

		// get the first year 9th grade occurred
		sql = "select trschyear from transcpt where trdistrict='" + sqlDistrict
				+ "'";
		sql += " and trsidno='" + sqlSidno + "' ";
		// Counts grades 09-12 and rows with no grade. Rows whose comment contains F or P are left
		// out.
		sql += " and ((to_number(trgrade,'99') >='09' and to_number(trgrade,'99') <='12')";
		sql += " or (trgrade is null))";
		sql += " and ((trcomm is null OR (trcomm NOT LIKE '%F%' AND trcomm NOT LIKE '%P%')) OR (trcomm is null OR (trcomm NOT LIKE '%F%' AND trcomm NOT LIKE '%P%')) AND trcorlocal = (SELECT DISTINCT cocorlocal FROM COURSES WHERE trcorlocal = cocorlocal AND cogdfrom >= 9 AND (cocomm is null OR (cocomm NOT LIKE '%F%' AND cocomm NOT LIKE '%P%')) and (codistrict='"+ sqlDistrict +"' or codistrict is null or codistrict='')))";
		sql += " order by trschyear";
		
		// Thai schools use grades 151 to 163
		if(sa.getCountry().equalsIgnoreCase("TH"))
			sql = "select trschyear from transcpt where trdistrict='" + sqlDistrict+"' "+"and trsidno='"+ sqlSidno + "' "+
			"and ((to_number(trgrade,'999') >='151' and to_number(trgrade,'999') <='163') "+
			"or (trgrade is null)) " +
			"and ((trcomm is null OR (trcomm NOT LIKE '%F%' AND trcomm NOT LIKE '%P%')) " +
			"OR (trcomm is null OR (trcomm NOT LIKE '%F%' AND trcomm NOT LIKE '%P%')) AND trcorlocal = " +
			"(SELECT DISTINCT cocorlocal " +
				"FROM COURSES WHERE trcorlocal = cocorlocal " +
				"AND cogdfrom >= 151 AND (cocomm is null OR (cocomm NOT LIKE '%F%' " +
				"AND cocomm NOT LIKE '%P%')) and (codistrict='"+ sqlDistrict +"' " +
				"or codistrict is null or codistrict=''))) order by trschyear";
		
		String val = "";
		// convertYear("4950") is 2049, so any real school year converts lower and replaces it. If
		// no row replaces it, the result is "2049".
		String lowestYear = "4950";
		try {
			if (DEBUG()) {
				System.out.println("set9thYear() >" + sql);
			}
			rs = dlink.executeQuery(sql, false);
			if (rs.first()) {
				// first() tests for any row, and beforeFirst() rewinds so the loop still visits
				// that first row.
				rs.beforeFirst();
				while (rs.next()) {
					val = rs.getString("trschyear").trim();
					// Compared as converted years, not strings, so "9899" (1998) is lower than
					// "0001" (2000).
					if (convertYear(val) < convertYear(lowestYear)) {
						lowestYear = val;
					}
				}
			}
			rs.close();
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: set9thYear()",e.getStackTrace());
		}
		// Only the first two characters count. For example, "1819" gives "2018".
		entryString = "" + convertYear("" + lowestYear);
		// "3000" (empty or short value) and "2049" (no row found, or a year starting with "49")
		// both fall back to the current year's conversion.
		if (entryString.equals("3000") || entryString.equals("2049")) {
			entryString = "" + convertYear(year);
		}
		return entryString;
	}

	/**
	 * Two-digit pivot: a first half below 50 lands in the 2000s and 50 or above in the 1900s.
	 * Empty or one-character input gives 3000. A non-numeric first half counts as 0, giving 2000.
	 */
	private static int convertYear(String year) {
		if (year.equals(""))
			return 3000;
		String firstHalf = "";
		try{
			firstHalf = year.substring(0, 2);
		}catch(StringIndexOutOfBoundsException e){
			return 3000;
		}
		int ifirstHalf = 0;
		try {
			ifirstHalf = Integer.parseInt(firstHalf);
		} catch (NumberFormatException e) {
			ifirstHalf = 0;
		}
		int ival = (ifirstHalf < 50) ? (ifirstHalf + 2000) : (ifirstHalf + 1900);
		return ival;
	}

	public static String capitolSearch(secAdd sa, PCLDataLink dlink, String district) {
		ResultSet rs;
		String sql = "select spstate from sponsor where spdistrict = '" + String.valueOf(district).replace("'", "''") + "' and spschool = '700'";
		String state = "";
		String name = "";
		try {
			rs = dlink.executeQuery(sql, false);
			// The last sponsor row for school "700" decides the state.
			rs.last();
			state = String.valueOf(rs.getString("spstate")).trim();
			// String.valueOf turns a null column into "null", which takes the "LA" default, as
			// does any query failure.
			if (state.equals("null")) {
				state = "LA"; // set to default
			}
			rs.close();
		} catch (Exception e) {
			state = "LA"; // set to default
			miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: capitolSearch()",e.getStackTrace());
		}
		// return the name of the Capitol City based on the state
		if (state.equals("LA")) {
			name = "STATE OF LOUISIANA DEPARTMENT OF EDUCATION \n \n BATON ROUGE, LOUISIANA";
		} else if (state.equals("MS")) {
			name = "STATE OF MISSISSIPPI DEPARTMENT OF EDUCATION \n \n JACKSON, MISSISSIPPI";
		}

		return name;
	}

	private static String findGradDate(secAdd sa, PCLDataLink dlink, PamsData studentInfo, String district, String school, String year, String sidno, String given, boolean omitGrad, HashMap hm, String retainedList) {
		// builds the written graduation date for a grade 12 student; other
		// students get an empty string
		
		if (DEBUG())
			System.out.println("STUDENT INFO PD: " + studentInfo.get_ROWS().toString());
		studentRecord stuRec;
		String myFullDate = "";
		try {
			if (studentInfo != null && studentInfo.getRowCount() > 0) {
				stuRec = (studentRecord) studentInfo.getRow(0).elementAt(0);
				String studentSchool = stuRec.getStschool();
				int iGd = parseInt(stuRec.getStgrade());

				// Only grade 12 looks up a date. Grades above 12 pass this check but get an empty
				// gradDate.
				if (iGd >= 12) {// if the student have graduated, find graduation
					// date
					String gradDate2 = hm.get("seniorGradD")!=null?hm.get("seniorGradD").toString():"";
					if (gradDate2.length() < 8) {
						SimpleDateFormat formatter = new SimpleDateFormat("MMddyyyy");
						gradDate2 = "" + new Date();
					}
					// check for early graduate
					boolean early = is_early_grad(dlink, district, school, year, sidno, stuRec.getStgrade());
					String gradDate = (iGd == 12) ? getGradDate(sa, dlink, stuRec, district, studentSchool, year, sidno, gradDate2, iGd, false, retainedList) : "";

					gradDate = (gradDate != null) ? gradDate : "";

					// A seven-character date gets a leading zero so the month, day and year
					// parsers see eight characters.
					if (gradDate.length() == 7)
						gradDate = "0" + gradDate;
					if (gradDate.length() > 0) {
						String monthStr = getMonthString(sa, gradDate);
						String dayStr = getDayString(sa, gradDate) + ", ";
						String yearStr = getYearString(sa, gradDate);
								myFullDate = monthStr + " " + dayStr + yearStr;
					}
				}// end of if grad
			} // end of list
		} catch (Exception e) {
			// Any failure is printed, and the date built so far, usually "", is returned.
			e.printStackTrace();
		}
		return myFullDate;
	}

	/**
	 * Checks whether the student has an early graduation leave code (61, 70 or 71) for the given grade.
	 *
	 * @param dlink
	 * @param myDistrict
	 * @param mySchool
	 * @param myYear
	 * @param mySid
	 * @param myGrade
	 * @return boolean
	 */
	private static boolean is_early_grad(PCLDataLink dlink, String myDistrict, String mySchool,  String myYear, String mySid, String myGrade){
		boolean isGrad = false;

		String sql = "select stlcode from stu0001 "+
			" where stdistrict ='"+ escapeLiteral(myDistrict) +"'"+
			" and stschool ='"+ escapeLiteral(mySchool)+"'"+
			" and styear ='"+ escapeLiteral(myYear) +"'"+
			" and stsidno ='"+ ""+ escapeLiteral(mySid) +"'"+
			" and to_number(stgrade,'00') ='"+ escapeLiteral(myGrade) +"'"+
			" and (stlcode ='61' or stlcode ='70' or stlcode ='71')"+
			" limit 1";
		try{
			ResultSet rs = dlink.executeQuery(sql, false);
			if (rs.first()){
				isGrad = true;
			}else{
				isGrad = false;
			}
		}catch(SQLException sqle){
			System.out.println("error encounterred at is_early_grad "+sqle);
		}

		return isGrad;
	}

	/**
	 * getGradDate
	 *
	 * @param sa secAdd
	 * @param dlink PCLDataLink
	 * @param stuRec studentRecord
	 * @param district String
	 * @param school String
	 * @param year String
	 * @param sidno String
	 * @param given String
	 * @param iGd int
	 * @param omitGrad boolean
	 * @param retainedList String
	 * @return String
	 */
	private static String getGradDate(secAdd sa, PCLDataLink dlink, studentRecord stuRec, String district, String school, String year, String sidno, String given,
			int iGd, boolean omitGrad, String retainedList){
		try{

			SimpleDateFormat s = new SimpleDateFormat("MMddyyyy");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

			boolean hasGraduated = false;

			if(stuRec.getStfcode() != null){
				String fcode = retainedList;
				if(!stuRec.getStfcode().isEmpty() && fcode.contains(stuRec.getStfcode())){
					return "";
				}
			}

			if(stuRec.getStlcode() != null){
				String lcode = "61,70";
				if ((!stuRec.getStlcode().isEmpty()) && (!lcode.contains(stuRec.getStlcode()))){
					if (DEBUG())
						System.out.println("lcode[61,70] & stuInfo[27] = " + stuRec.getStlcode());
					return "";
				}
			}

			if (DEBUG())
				System.out.println("--stuMaster gradDate: " + stuRec.getStgraduationdate());

			String gradDate = "";
			try{
				String gDate = stuRec.getStgraduationdate();
				Date tempDate = sdf2.parse(gDate);
				gradDate = sdf.format(tempDate);
			}catch(Exception e){
			}
			
			if (DEBUG())
				System.out.println("-----stuMaster gradDate: " + gradDate);

			//tokenize the date
			StringTokenizer st = new StringTokenizer("");
			try{
				st = new StringTokenizer(gradDate.replaceAll("/","-"),"-");
			}catch (NullPointerException e){
				try{
					st = new StringTokenizer(stuRec.getStldate().replaceAll("/","-"),"-");
				}catch (NullPointerException e2){
					//do nothing
				}
			}

			if (DEBUG())
				System.out.println(">>> st.countTokens(): " + st.countTokens());

			if (st.countTokens()==0){
				try{
					if (DEBUG())
						System.out.println(">>> st.countTokens() == 0: Checking stuRec.getStldate():" + stuRec.getStldate());
					String lDate = stuRec.getStldate();
					Date tempDate = sdf2.parse(lDate);
					gradDate  = sdf.format(tempDate);
					st = new StringTokenizer(gradDate.replaceAll("/","-"),"-");
				}catch (Exception e){
					if (DEBUG())
						System.out.println(">>> Checking stuRec.getStldate()caught exception :" + e.getMessage());
					//do nothing
				}
			}

			int iYear = 0;
			int iMonth = 0;
			int iDay = 0;

			if (st.countTokens()>0){
				try{
					String temp = st.nextToken();
					iYear = parseInt(temp);
					temp = st.nextToken();
					iMonth = parseInt(temp);
					temp = st.nextToken();
					iDay = parseInt(temp);

				}catch (Exception e){
					System.out.println("error caught parsing grad date.");
				}
			}

			String sMonth = (iMonth>=10)?""+iMonth:"0"+iMonth;
			String sDay = (iDay>=10)?""+iDay:"0"+iDay;
			String sYear = ""+iYear;

			if (DEBUG())
				System.out.println("month: "+sMonth+" Day: "+sDay+" year "+sYear+"    "+iMonth+"-"+iDay+"-"+iYear);

			if (iYear != 0){
				if (DEBUG())
					System.out.println("iYear != 0 return: "+sMonth+sDay+sYear);
				return sMonth+ sDay +sYear;
			}

			//if omitGrad is true then they arent a graduate
			if (omitGrad){
				return "";
			}

			try{
				Date lastDay = null;
				Date defaultDate = new Date();
				Date rec = null;
				Date givenDate = new Date(given);
				String sql = "SELECT clgraduation,clend from calendar where cldistrict ='"
						+ escapeLiteral(district)+ "'" + //use the district and year passed into the method
						" and clschool ='" + escapeLiteral(school) + "'"+ //use the grad students school passed in
						" and clyear ='" + escapeLiteral(year) + "'"+
						" and cltype = '10' and clgr12 = 'Y'";
				try{
					if (DEBUG())
						System.out.println("<thaiTW> gradDate Query: " + sql);

					miscLogFile.log(sa.getUserName(), _Class(), "gradDate Query: " + sql);
					ResultSet rs = dlink.executeQuery(sql, false);

					if(rs.first()){
						if (DEBUG())
							System.out.println("<thaiTW> givenDate: " + givenDate);

						Date tempDate1 = givenDate;

						s.format(tempDate1);

						Date tempDate2 = new Date();
						tempDate2.setYear(tempDate1.getYear() + (12 - iGd)); //get the year from the given date and add the acceptable year based on how many years left before they graduate
						tempDate2.setMonth(tempDate1.getMonth());
						tempDate2.setDate(tempDate1.getDate());

						if (DEBUG())
							System.out.println("<thaiTW> tempDate2: " + tempDate2);

						//use the last calendar row
						rs.last();
						rs.getMetaData().getColumnCount();

						try{
							lastDay=  rs.getDate("clend");
						}catch (Exception e){
							//do nothing
						}
						//if tempDate2 still matches the current date, use the calendar end date instead
						if(tempDate2.toString().equals(defaultDate.toString()) && lastDay != null)
							tempDate2= lastDay;

						if (DEBUG())
							System.out.println("<thaiTW> tempDate2: " + tempDate2);

						//checks to see if a grade12 set the graduation date
						try {
							rec = rs.getDate("clgraduation");

							//check to see if grad date is null
							if (rec == null){
								if (DEBUG())
									System.out.println("<thaiTW> returning tempDate2: " + s.format(tempDate2));
								return s.format(tempDate2);
							}

						}catch (NullPointerException e){ //if dont have a grad date
							return s.format(tempDate2);
						}
					}
					else{
						// if there is not 12 that has set their graduation date then supply the 700 date
						if (rec == null){
							rec = get_700_grad_date(sa, dlink, district, year);
						}
						if (rec == null){
							String today = s.format(new Date());
							return today;
						}
					}
					rs.close();
				}
				catch(Exception e){
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getGradDate()", e.getStackTrace());
				}
				// if none of the grade 12's did set the grad date, get the grad date from the 700
				if (rec == null){
					rec = get_700_grad_date(sa, dlink, district, year);
				}

				if (DEBUG())
					System.out.println("<thaiTW> returning: " + s.format(rec));

				return s.format(rec);
			} catch (IllegalArgumentException e) {
				System.out.println("Invalid date, please ensure that any dates on the setup are of valid syntax.");
				String today = s.format(new Date());
				return today;
			}


		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getGradDate()", e.getStackTrace());
		}
		return "";
	}

	/***
	 *
	 * @param sa
	 * @param dlink
	 * @param district
	 * @param year
	 * @return Date
	 */
	private static Date get_700_grad_date(secAdd sa, PCLDataLink dlink, String district, String year){

		Date rec = null;
		String sql = "SELECT clgraduation,clend from calendar where cldistrict ='"
				+ escapeLiteral(district)+ "'" + //use the district and year passed into the method
				" and clschool ='700'" +
				" and clyear ='" + escapeLiteral(year) + "'"+
				" and cltype = '10' and clgr12 = 'Y'";
		try{
			if (DEBUG())
				System.out.println("<thaiTW> get_700_grad_date Query: " + sql);

			ResultSet rs = dlink.executeQuery(sql, false);
			if(rs.first()){
				rec = rs.getDate("clgraduation");
			}
		}
		catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: get_700_grad_date()", e.getStackTrace());
		}
		return  rec;
	}

	/**
	 * Will return the string month equivalent of a date string of the format MMddyyyy, yyyy-MM-dd, or yyyy/MM/dd. Will return an empty String if date is null or not in one of these formats.
	 *
	 * @param sa
	 * @param date
	 *
	 * @return     a <code>String</code>
	 */
	public static String getMonthString(secAdd sa, String date) {
		try {
			date = (date == null ? "" : date.trim());
			if (date.equals("")) {
				return "";
			}
			date = checkDateFormat(sa, date);
			date = removeAllUnwantedCharacters(date, "-");
			date = removeAllUnwantedCharacters(date, "/");
			if (date.length() != 8) {
				return "";
			}
			int number = parseInt(date.substring(0, 2));
			if (number == -1) {
				return "";
			}
			else if (number == 1) {
				return "JANUARY";
			}
			else if (number == 2) {
				return "FEBRUARY";
			}
			else if (number == 3) {
				return "MARCH";
			}
			else if (number == 4) {
				return "APRIL";
			}
			else if (number == 5) {
				return "MAY";
			}
			else if (number == 6) {
				return "JUNE";
			}
			else if (number == 7) {
				return "JULY";
			}
			else if (number == 8) {
				return "AUGUST";
			}
			else if (number == 9) {
				return "SEPTEMBER";
			}
			else if (number == 10) {
				return "OCTOBER";
			}
			else if (number == 11) {
				return "NOVEMBER";
			}
			else if (number == 12) {
				return "DECEMBER";
			}
			else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Used to parse an 8 digit date with day included in it. Returns an empty String if an error occurs
	 *
	 * @param  date a <code>String</code>
	 *
	 * @return     a <code>String</code>
	 */
	public static String getDayString(secAdd sa, String date) {
		try {
			date = (date == null ? "" : date.trim());
			if (date.equals("")) {
				return "";
			}
			date = checkDateFormat(sa, date);
			date = removeAllUnwantedCharacters(date, "-");
			date = removeAllUnwantedCharacters(date, "/");
			if (date.length() != 8) {
				return "";
			}
			int day = parseInt(date.substring(2, 4));
			if (day == -1) {
				return "";
			}
			else {
				return day + "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Used to parse the year out of an 8 digit date. Returns an empty String if an error occurs.
	 *
	 * @param  date a <code>String</code>
	 *
	 * @return     a <code>String</code>
	 */
	public static String getYearString(secAdd sa, String date) {
		try {
			date = (date == null ? "" : date.trim());
			if (date.equals("")) {
				return "";
			}
			date = checkDateFormat(sa, date);
			date = removeAllUnwantedCharacters(date, "-");
			date = removeAllUnwantedCharacters(date, "/");
			if (date.length() != 8) {
				return "";
			}
			return date.substring(4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Method checkDateFormat. This method will check to see if a date is in the format yyyy-MM-dd or yyyy/MM/dd, the PAMS database format. Such a date WILL be
	 * converted to MMddyyyy format. If it is not, then the format remains the same.
	 *
	 *
	 * @param sa
	 * @param date
	 *
	 * @return     a <code>String</code>
	 */
	private static String checkDateFormat(secAdd sa, String date) {
		if (((date.indexOf("-") != 4) && (date.indexOf("/") != 4))) {
			return date;
		}
		return convertDatabaseDateFormat(sa, date);
	}

	/**
	 * Converts a database date (yyyy-MM-dd) to MMddyyyy format.
	 *
	 * @param date
	 *
	 * @return     a <code>String</code>
	 */
	public static String convertDatabaseDateFormat(secAdd sa, String date) {
		date = (date == null ? "" : date.trim());
		try {
			date = date.substring(5, 7) + date.substring(8) + date.substring(0, 4);
		} catch (Exception e) {
			System.out.println("An error occurred while converting Database Date Format: '" + date +
							   "' to MMddyyyy format, in convertDatabaseDateFormat() in pePersonnelFunctions!");
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: convertDatabaseDateFormat()", e.getStackTrace());
		}
		return date;
	}

	/**
	 * Removes all the unwanted characters, passed in, from the data passed in.
	 *
	 * @param temp a <code>String</code>
	 * @param unwantedCharacter a <code>String</code>
	 *
	 * @return     a <code>String</code> , returns empty String if no data passed in
	 */
	public static String removeAllUnwantedCharacters(String temp, String unwantedCharacter) {
		temp = (temp == null ? "" : temp.trim());
		if (temp.equals("")) {
			return temp;
		}
		while (temp.indexOf(unwantedCharacter) != -1) {
			try {
				temp = temp.substring(0, temp.indexOf(unwantedCharacter)) + temp.substring(temp.indexOf(unwantedCharacter) + 1);
			} catch (Exception ex) {
				System.out.println("An error occurred while removing all unwanted '" + unwantedCharacter + "' in the string '" +
								   temp + "', in removeAllUnwantedCharacters(String, String) in pePersonnelFunctions!");
				ex.printStackTrace();
			}
		}
		return temp.trim();
	}

	/**
	 * gets the high school years, counting back from the current year to the entering year
	 *
	 * @param dlink PCLDataLink
	 * @param hm HashMap
	 * @param sa secAdd
	 * @return String[]
	 */
	public static String[] getHighSchoolYears(PCLDataLink dlink, HashMap hm, secAdd sa){

		String[] arrayYears = {null,null,null,null,null,null,null};
		studentRecord stuRec;
		try{
			stuRec = (studentRecord)getStuInfo(hm, dlink, sa).getRow(0).elementAt(0);
		}catch(Exception e){
			stuRec = new studentRecord();
		}
		String entered = stuRec.getStentryyear();
		String stgrade = stuRec.getStgrade();
		String year = hm.get("year").toString();
		String front = "00", back = "00";
		int frontInt = 0, backInt = 0, gradeInt = 1;

		try{
			gradeInt = Integer.parseInt(stgrade);
			gradeInt = gradeInt >= 9 ? gradeInt - 8 : 1;

			frontInt = Integer.parseInt(year.substring(0,2));
			backInt = frontInt == 99 ? 0 : frontInt +1;

		}catch(NumberFormatException nfe){
			System.out.println("getHighSchoolYears:"+nfe);
			gradeInt = 1;
		}
		if (entered.equalsIgnoreCase("")||entered.equals("----")){
			for(int i = 0;i < gradeInt;i++)
			{
				front = frontInt < 10 ? "0" + frontInt : "" + frontInt;
				back = backInt < 10 ? "0" + backInt : "" + backInt;
				arrayYears[i] = front + back;
				frontInt = frontInt == 0 ? 99 : frontInt - 1;
				backInt = backInt == 0 ? 99 : backInt - 1;
			}
			return arrayYears;
		}
		String eYear = entered.substring(2,4);
		for(int i = 0;i < 6;i++)
		{
			front = frontInt < 10 ? "0" + frontInt : "" + frontInt;
			back = backInt < 10 ? "0" + backInt : "" + backInt;
			arrayYears[i] = front + back;
			frontInt = frontInt == 0 ? 99 : frontInt - 1;
			backInt = backInt == 0 ? 99 : backInt - 1;
			if (front.equals(eYear))
				return arrayYears;
		}
		return arrayYears;
	}

	/**
	 * Formats the string passed in to be of the format stored in decimalLength param.
	 *
	 * @param decimalLength String
	 * @param qpValue String
	 * @return String
	 */
	private static String formatQualityPoints(String decimalLength, String qpValue) {
		try{
			double qpVal = Double.parseDouble(qpValue);
			int decLength = (decimalLength.equals("") ? 0 : Integer.parseInt(decimalLength));
			String formatPattern = (decLength > 0 ? "0." : "0");

			for (int i = 0; i < decLength; i++) {
				formatPattern = formatPattern+"0";
			}

			DecimalFormat df = new DecimalFormat(formatPattern);
			if(DEBUG())
				System.out.println("FORMAT PATTERN: " + formatPattern);

			String formattedVal = df.format(qpVal);

			return formattedVal;
		}catch(Exception e){
			System.out.println("ERROR FORMATTING QUALITY POINTS");
			e.printStackTrace();
			return "0";
		}
	}

	/**
	 * Returns the remote site for a course section
	 * @param dLink PCLDataLink
	 * @param section String
	 * @param params HashMap
	 * @return String
	 */
	private static String getResourceRemoteSite(PCLDataLink dLink, String section, HashMap params){

		String district, year, school;
		try{ district = (String)params.get("district");
		}catch(Exception e){ district = ""; }

		try{ year = (String)params.get("year");
		}catch(Exception e){ year = ""; }

		try{ school = (String)params.get("stuSchool");
		}catch(Exception e){ school= ""; }

		String remotesite = "";
		ResultSet rs = null;
		String sql = "select revocdistrict, revocschool from resource "+
				" where redistrict = '"+escapeLiteral(district)+"'"+
				" and reschool = '"+escapeLiteral(school)+"'"+
				" and reyear = '"+escapeLiteral(year)+"'"+
				"	and resection = '"+escapeLiteral(section)+"'";

		try{
			rs = dLink.executeQuery(sql, false);
			if(rs.first()){
				String rDistrict = rs.getString("revocdistrict").trim();
				String rSchool = rs.getString("revocschool").trim();

				if (!rDistrict.isEmpty() && !rSchool.isEmpty()){
					remotesite = rDistrict+rSchool;
				}
			}
		}catch(SQLException sqle){
			System.out.println(sql);
			sqle.printStackTrace();
		}
		return remotesite;
	}

	public static PamsData searchData(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData returnData = new PamsData();

		String year = escapeLiteral((String)param.get("year"));
		String district = escapeLiteral((String)param.get("district"));
		String school = TalveLio.misc.StringUtil.scrub((String)param.get("school"));
		school = TalveLio.misc.StringUtil.formatCSV(school);
		String search = (String)param.get("search");
		String grades = TalveLio.misc.StringUtil.scrub((String)param.get("grades"));
		grades = TalveLio.misc.StringUtil.formatCSV(grades);
		boolean activeOnly = false;
		try{
			activeOnly = (Boolean)param.get("active");
		}catch(Exception e){
			e.printStackTrace();
		}
		String originalSearch = search;
		search = (search != null ? search.trim() : "");
		search = search.toUpperCase();

		String sql = "select stlname,stfname,stsidno,stschool,stgrade,ststateid,recnum from stu0001 where styear = '"+year+"' and stdistrict = '"+district+"' ";
		if (!school.equals("700"))
			sql = sql + " and ( ";

		if (!school.equals("700"))
		{
			if (!school.equals("''") && !school.equals(""))
				sql = sql + "stschool in ("+school+") or ";
			sql = sql + "( styear='"+year+"' and stsidno in (select distinct scsidno from schedprd,resource "+
								"where scyear=reyear and reyear='"+year+"' and scdistrict=redistrict and redistrict='"+district+"' and scschool = reschool "+
					"and revocdistrict='"+district+"' ";
			if (!school.equals("''") && !school.equals(""))
				sql = sql + " and revocschool in ("+school+") ";
			sql = sql + " "+
				"and resection = scsec "+
				"and resection in (select distinct resection from resource where reyear='"+year+"' and redistrict='"+district+"' ";
			if (!school.equals("''") && !school.equals(""))
				sql = sql +	"and reschool in ("+school+") ";
			sql = sql + " and reisremote = true)))) ";
		}

		if (!grades.equals("''"))
			sql = sql + " and stgrade in ("+grades+") ";

		if (activeOnly)
			sql = sql + " and stlcode is null ";

		String storesql = sql;

		//CASE 1: Last name, First name
		if (search.contains(",")){
			String lname = search.substring(0, search.indexOf(","));
			lname = (lname != null ? lname.trim() : "");
			String fname = search.substring(search.indexOf(",")+1, search.length());
			fname = (fname != null ? fname.trim() : "");

			sql = sql + "and (";
			//SEARCH LNAME,FNAME
			sql = sql + "(stlname like '%"+lname.replace("'", "''")+"%' and stfname like '%"+fname.replace("'", "''")+"%')";
			sql = sql + ") ";
		}
		//CASE 2: First name Last name
		else if (search.contains(" ")){
			String fname = search.substring(0, search.indexOf(" "));
			fname = (fname != null ? fname.trim() : "");
			String lname = search.substring(search.indexOf(" ")+1, search.length());
			lname = (lname != null ? lname.trim() : "");

			String search2 = search.replaceAll(" ","");
			search2 = search2.replace('(',' ');
			search2 = search2.replace(')',' ');
			search2 = search2.replaceAll("-","");
			search2 = search2.trim();

			sql = sql + "and (";
			//SEARCH LNAME,F NAME
			sql = sql + "(stlname like '%"+lname.replace("'", "''")+"%' and stfname like '%"+fname.replace("'", "''")+"%')";
			sql = sql + ")";
		}
		else {
			search = search.replace('(',' ');
			search = search.replace(')',' ');
			search = search.replaceAll("-","");
			search = search.trim();

			String searchSql = search.replace("'", "''");
			sql = sql + "and (";
			//SEARCH LNAME
			sql = sql + "stlname like '%"+searchSql+"%'";
			//SEARCH F NAME
			sql = sql + " or stfname like '%"+searchSql+"%'";
			//SEARCH SIDNO
			sql = sql + " or stsidno like '%"+searchSql+"%'";
			//SEARCH STATEID
			sql = sql + " or ststateid like '%"+searchSql+"%'";
			sql = sql + ")";
		}
		sql = sql + " order by stlname, stfname, stmidname";

		try{
			System.out.println(sql);
			ResultSet rs = dlink.executeQuery(sql);
			Vector headerV = new Vector(1,1);
			if(rs.first()){
				for(int a=0;a<rs.getMetaData().getColumnCount();a++){
					headerV.addElement(rs.getMetaData().getColumnName(a+1));
				}
				returnData.set_HEADER(headerV);
			}

			rs.beforeFirst();
			while(rs.next()){
				Vector rowV = new Vector(1,1);
				for(int a=0;a<rs.getMetaData().getColumnCount();a++){
					String data = TalveLio.misc.StringUtil.scrub(rs.getString(a+1));

					//highlight values that match the search string
					String searchField = data;

					searchField = searchField.replace('(',' ');
					searchField = searchField.replace(')',' ');
					searchField = searchField.replaceAll("-","");
					searchField = searchField.trim();

					if (data.equals("()"))
						data = "";

					if (searchField.contains(search) || search.contains(searchField)){
						data = "<b>"+data+"</b>";
					}
					searchField = searchField.replaceAll(" ","");
					searchField = searchField.trim();

					if (searchField.contains(search) || search.contains(searchField)){
						data = "<b>"+data+"</b>";
					}

					rowV.addElement(data);
				}
				returnData.addRow(rowV);
			}
		}catch(Exception e){
			miscLogFile.log(sa.getUserName(), _Class(), "Error message: "+e.getMessage()+"  cause: "+e.getCause());
			e.printStackTrace();
		}

		return returnData;
	}

	private static void debugMap(HashMap map, secAdd sa){
		Set keySet = map.keySet();
		Iterator iterator = keySet.iterator();
		miscLogFile.log(sa.getUserName(), _Class(), "debugMap() begin");
		while(iterator.hasNext()){
			String nextKey = iterator.next().toString();
			Object nextValue = map.get(nextKey);
			miscLogFile.log(sa.getUserName(), _Class(), nextKey+" = "+nextValue);
		}
		miscLogFile.log(sa.getUserName(), _Class(), "debugMap() end");

	}

	/**
	 * Doubles single quotes so the value can be placed inside a quoted SQL literal.
	 *
	 * @param value String
	 * @return String
	 */
	private static String escapeLiteral(String value){
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Supplies the class name of the file to track in the miscLogFile.
	 *
	 * @return String
	 */
	private static String _Class(){
		return "thaiTWLogic";
	}

    private static PamsData getGpaxData(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

        String country = sa.getCountry();
        String state = sa.getState();
        String district = sa.getDistrict();
        try {
            // A "district" in param overrides the session district. If the lookup, cast or scrub
            // throws, the session district is kept.
            district = TalveLio.misc.StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
            district = sa.getDistrict();
        }

        String transType = "03";
        try {
            // A missing "transType" makes toString throw, which leaves the default "03".
            transType = param.get("transType").toString();
        } catch (Exception e) {
            transType = "03";
        }

        // normalize the transcript type to one of "01", "02" or "03"
        if (transType.contains("01")) {
            transType = "01";
        } else if (transType.contains("02")) {
            transType = "02";
        } else {
            transType = "03";
        }

        String sidno = "";
        try {
            // A missing "sidno" becomes "", so the query then matches only rows whose thsidno is
            // empty.
            sidno = param.get("sidno").toString();
        } catch (Exception e) {
            sidno = "";
        }

        String recnum = "";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "select * from thaigpax where thcountry = ?"
                + " and thstate = ? "
                + " and thdistrict = ?"
                + " and thgpatype = ?"
                + " and thsidno=?";
        try {
            miscLogFile.log(sa.getUserName(), _Class(), "getGpaxData: " + sql);
            pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, country);
            pstmt.setString(2, state);
            pstmt.setString(3, district);
            pstmt.setString(4, transType);
            pstmt.setString(5, sidno);
            rs = pstmt.executeQuery();
            pd = miscRS2PD.miscRS2PD(rs);
            rs.close();
            pstmt.close();

        } catch (SQLException e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }

        // After an SQLException this is still the empty PamsData created above.
        return pd;

    }

    private static PamsData getAcademicStanding(Connection con, HashMap param, secAdd sa) {
        miscLogFile.log(sa.getUserName(), _Class(), "<getAcademicStanding> param: " + param.toString());

        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

        String country = sa.getCountry();
        String state = sa.getState();
        String district = sa.getDistrict();
        try {
            district = TalveLio.misc.StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
            district = sa.getDistrict();
        }

        String transType = "03";
        try {
            transType = param.get("transType").toString();
        } catch (Exception e) {
            transType = "03";
        }

        if (transType.contains("01")) {
            transType = "01";
        } else if (transType.contains("02")) {
            transType = "02";
        } else {
            transType = "03";
        }

        String sidno = "";
        try {
            sidno = param.get("sidno").toString();
        } catch (Exception e) {
            sidno = "";
        }
        sidno = StringUtil.scrub(sidno);

        Vector rows = new Vector<Vector>();
        Vector header = new Vector(Arrays.asList(new String[]{"26.1A", "26.1B", "26.1C", "26.1A(1)", "26.1B(1)", "26.1C(1)", "26.2A", "26.2B", "26.3A", "26.3B", "26.4A", "26.4B"}));
        String type = "5a5ef866-f5f2-4762-af26-aa5c36e7e6c9";

        // transType is already normalized, so contains here behaves like equals.
        if (transType.contains("01")) {
            type = "445ee338-76f1-4c1b-8ff1-bedd7c497fda";
            // Type "01" has 8 columns, while "02" and "03" use the 12 above. loadCustomDataRow
            // must add exactly this many cells, in this order.
            header = new Vector(Arrays.asList(new String[]{"2.1A", "2.1B", "2.2A", "2.2B", "2.3A", "2.3B", "2.4A", "2.4B"}));
        } else if (transType.contains("02")) {
            type = "d82fea2a-a12f-468b-b588-2e7274bd3b2d";
        }
        pd.set_HEADER(header);

        String selectSQL = "select * from testscore where tscountry = ? and tsstate = ?"
                + " and tsdistrict = ? "
                + "and tstypeuuid = ? and tssidno = ? order by tstestdate desc, tscourse, tssection";
        miscLogFile.log(sa.getUserName(), _Class(), "selectSQL: " + selectSQL);

        try {
            // The result set must be scrollable because first() and beforeFirst() below throw on a
            // forward-only cursor.
            PreparedStatement pstmt = con.prepareStatement(selectSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            pstmt.setString(1, country);
            pstmt.setString(2, state);
            pstmt.setString(3, district);
            pstmt.setString(4, type);
            pstmt.setString(5, sidno);
            ResultSet rs = pstmt.executeQuery();
            // With no scores, the caller still gets one row of blank cells, one per header column.
            if (!rs.first()) {
                // no scores: a single row of empty cells matching the header
                Vector data = new Vector(1, 1);
                for (int ii = 0; ii < header.size(); ii++) {
                    data.addElement("");
                }
                rows.addElement(data);
            } else {
                // first() already sits on row one, so without rewinding, the while loop's first
                // next() would skip it.
                rs.beforeFirst();
                HashMap attributeMap = new HashMap();
                while (rs.next()) {
                    // Rows are keyed by definition uuid, so a later row replaces an earlier one.
                    // Because rows are ordered by tstestdate desc, the oldest test date wins for a
                    // repeated definition.
                    attributeMap.put(formatData(rs.getString("tsdefinitionuuid"), ""), formatData(rs.getString("tsvalue"), ""));
                }
                if (!attributeMap.isEmpty()) {
                    rows.addElement(loadCustomDataRow(attributeMap, transType));
                }
            }
        } catch (Exception e) {
            // Any failure leaves rows empty, so the result has a header and no data rows.
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }

        pd.set_ROWS(rows);
        return pd;
    }

    /**
     * Builds one row with a fixed column order per transcript type: 8 cells for "01" and 12
     * otherwise, matching the header set in getAcademicStanding. A definition with no score gives
     * "".
     */
    private static Vector loadCustomDataRow(HashMap attributeMap, String transType) {
        Vector data = new Vector(1, 1);
        if (transType.contains("01")) {
            data.addElement(formatData((String) attributeMap.get("32f8cfae-2488-424f-9c04-141817c71700"), ""));
            data.addElement(formatData((String) attributeMap.get("f047eae6-459d-40b6-841d-8d5b0c7f8fc9"), ""));
            data.addElement(formatData((String) attributeMap.get("4f128b9e-6c52-4ce6-add4-558b6eb49d58"), ""));
            data.addElement(formatData((String) attributeMap.get("8d4f1321-c9ea-4558-ab5c-d21c1028e1a1"), ""));
            data.addElement(formatData((String) attributeMap.get("30944484-fdf9-4273-9d8c-2aebea624ffe"), ""));
            data.addElement(formatData((String) attributeMap.get("70f3c88e-76c1-4119-90e4-a3c3ceeb5599"), ""));
            data.addElement(formatData((String) attributeMap.get("2dc43829-02bb-4ceb-b647-84eed87a8da5"), ""));
            data.addElement(formatData((String) attributeMap.get("f71036a0-b02f-4dac-8da0-896158e5d5c8"), ""));

        } else if (transType.contains("02")) {
            data.addElement(formatData((String) attributeMap.get("07d1b301-c9f9-4149-9585-6049ec449ccb"), ""));
            data.addElement(formatData((String) attributeMap.get("3f85d6fd-76d4-4708-85de-bd695e2109e0"), ""));
            data.addElement(formatData((String) attributeMap.get("21f82958-e3f6-43a9-80c6-d95327abcfe9"), ""));
            data.addElement(formatData((String) attributeMap.get("8090370b-3182-453d-a12b-64f1ecaaba95"), ""));
            data.addElement(formatData((String) attributeMap.get("dc005c5f-9006-46c6-b2d7-eed1f2c5b3d2"), ""));
            data.addElement(formatData((String) attributeMap.get("897e0fb7-df14-4768-a238-a08ebac63b2b"), ""));
            data.addElement(formatData((String) attributeMap.get("254bbf15-a670-4acd-ba29-6dbc2078681b"), ""));
            data.addElement(formatData((String) attributeMap.get("1491f622-0ff6-4216-9ff1-48dcaf699e5f"), ""));
            data.addElement(formatData((String) attributeMap.get("f5888faa-1b8c-46bf-826d-f9bddf20daf2"), ""));
            data.addElement(formatData((String) attributeMap.get("7ed68bc4-b11b-4d8a-8edc-3ac76d7f9f2e"), ""));
            data.addElement(formatData((String) attributeMap.get("5308bc97-91a0-426f-8100-ae25280673e3"), ""));
            data.addElement(formatData((String) attributeMap.get("2842125d-2e66-44ce-a149-2c83287a5eda"), ""));
        } else {
            data.addElement(formatData((String) attributeMap.get("7b006106-84de-46bc-9348-3431b47a41e9"), ""));
            data.addElement(formatData((String) attributeMap.get("1d6abcbb-395e-4a29-a4ea-c07d96fcf05a"), ""));
            data.addElement(formatData((String) attributeMap.get("0228e683-e96b-4f3e-bd46-45fa4778de45"), ""));
            data.addElement(formatData((String) attributeMap.get("bcbeb218-dde1-4ebc-8850-e93322c7eef3"), ""));
            data.addElement(formatData((String) attributeMap.get("2a9f2669-36ff-4da9-95a0-6f2fea80a074"), ""));
            data.addElement(formatData((String) attributeMap.get("b0c0985f-72b7-49e0-88d4-815ecd130861"), ""));
            data.addElement(formatData((String) attributeMap.get("c81f2521-6d4d-4b0d-9a24-e780c854373d"), ""));
            data.addElement(formatData((String) attributeMap.get("8fd5d575-12e9-40e7-9c89-87b8e2f13e12"), ""));
            data.addElement(formatData((String) attributeMap.get("e8f905e8-f729-4091-898d-39a3e0c67d5e"), ""));
            data.addElement(formatData((String) attributeMap.get("628e5fa2-0535-42e9-b4a7-9f6e8d8d5616"), ""));
            data.addElement(formatData((String) attributeMap.get("72269703-abc1-4f96-a2b6-c504f1d7bc6f"), ""));
            data.addElement(formatData((String) attributeMap.get("91eba4f7-4c61-4e60-a49c-38c2f6f14b2b"), ""));
        }
        return data;
    }

    /**
     * Same flow as getAcademicStanding, but for a different set of test types. All three
     * transcript types share one 10-column header.
     */
    private static PamsData getOnetResults(Connection con, HashMap param, secAdd sa) {
        miscLogFile.log(sa.getUserName(), _Class(), "<getOnetResults> param: " + param.toString());

        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

        String country = sa.getCountry();
        String state = sa.getState();
        String district = sa.getDistrict();
        try {
            district = TalveLio.misc.StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
            district = sa.getDistrict();
        }

        String transType = "03";
        try {
            transType = param.get("transType").toString();
        } catch (Exception e) {
            transType = "03";
        }

        if (transType.contains("01")) {
            transType = "01";
        } else if (transType.contains("02")) {
            transType = "02";
        } else {
            transType = "03";
        }

        String sidno = "";
        try {
            sidno = param.get("sidno").toString();
        } catch (Exception e) {
            sidno = "";
        }
        sidno = StringUtil.scrub(sidno);

        // Scores are read into the map by definition uuid, so for a repeated definition the oldest
        // test date wins, as in getAcademicStanding.
        Vector rows = new Vector<Vector>();
        Vector header = new Vector(Arrays.asList(new String[]{"thai", "math", "science", "social", "english", "thai(1)", "math(1)", "science(1)", "social(1)", "english(1)"}));
        String type = "0f8c6e7e-d9d0-45c1-b014-22da6dfa533f";

        if (transType.contains("01")) {
            type = "e14fd9c9-dd7b-4c6b-922a-8876e13fcd83";
        } else if (transType.contains("02")) {
            type = "79ed997e-09c5-46ff-b574-3c4a3eaf5b1e";
        }
        pd.set_HEADER(header);

        String selectSQL = "select * from testscore where tscountry = ? and tsstate = ?"
                + " and tsdistrict = ? "
                + "and tstypeuuid = ? and tssidno = ? order by tstestdate desc, tscourse, tssection";
        miscLogFile.log(sa.getUserName(), _Class(), "selectSQL: " + selectSQL);

        try {
            // Scrollable for the same reason as in getAcademicStanding: first() and beforeFirst()
            // are both used.
            PreparedStatement pstmt = con.prepareStatement(selectSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            pstmt.setString(1, country);
            pstmt.setString(2, state);
            pstmt.setString(3, district);
            pstmt.setString(4, type);
            pstmt.setString(5, sidno);
            ResultSet rs = pstmt.executeQuery();
            // With no scores, the row is 10 blank cells so it lines up with the header.
            if (!rs.first()) {
                Vector data = new Vector(1, 1);
                for (int ii = 0; ii < header.size(); ii++) {
                    data.addElement("");
                }
                rows.addElement(data);
            } else {
                // Rewind so that next() starts from the first row again.
                rs.beforeFirst();
                HashMap attributeMap = new HashMap();
                while (rs.next()) {
                    attributeMap.put(formatData(rs.getString("tsdefinitionuuid"), ""), formatData(rs.getString("tsvalue"), ""));
                }
                if (!attributeMap.isEmpty()) {
                    rows.addElement(loadOnetDataRow(attributeMap, transType));
                }
            }
        } catch (Exception e) {
            // On failure, rows stays empty and only the header is returned.
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }

        pd.set_ROWS(rows);
        return pd;
    }

    /**
     * transType is not used here. Every type gets the same 10 cells, in the order of the header in
     * getOnetResults, and a definition with no score gives "".
     */
    private static Vector loadOnetDataRow(HashMap attributeMap, String transType) {
        Vector data = new Vector(1, 1);

        data.addElement(formatData((String) attributeMap.get("9801e4b1-c0ba-41a7-a136-32ffe047c197"), ""));
        data.addElement(formatData((String) attributeMap.get("1b271b07-0322-494a-8a1b-035dcd0ed5a5"), ""));
        data.addElement(formatData((String) attributeMap.get("15f1fa26-69b7-4a80-bcde-b971700664ee"), ""));
        data.addElement(formatData((String) attributeMap.get("c1bf4235-bde6-4ac7-b118-3bdef85a599d"), ""));
        data.addElement(formatData((String) attributeMap.get("fbf2a9da-567e-4e71-910f-60c4d3efd271"), ""));
        data.addElement(formatData((String) attributeMap.get("36ecc344-7fe1-43d6-a97e-6180cd655c2c"), ""));
        data.addElement(formatData((String) attributeMap.get("a99afa33-7821-40a1-a5ce-d2917979b3e9"), ""));
        data.addElement(formatData((String) attributeMap.get("38d37e50-e816-4504-b83a-7f7470a04978"), ""));
        data.addElement(formatData((String) attributeMap.get("2e6cf320-c319-416a-bcab-26c23fe6eb14"), ""));
        data.addElement(formatData((String) attributeMap.get("48d498f3-f522-4524-9319-afe2161cec45"), ""));

        return data;
    }

    /**
     * formatData method 1.) returns sub as a trimmed string when obj passed is null 2.)
     * otherwise returns obj.toString after trimming it
     *
     * @param obj e.g. row.get() object for this project
     * @param sub e.g. "" assigns default string value
     * @return String
     */
    private static String formatData(Object obj, Object sub) {
        // sub must not be null: a null obj with a null sub throws NullPointerException. For
        // example, obj " 3.50 " gives "3.50", and obj null with sub "" gives "".
        return obj != null ? obj.toString().trim() : sub.toString().trim();
    }

    /**
     * Builds the single data row of a Thai-format transcript for one student. The result always
     * carries the printFieldlist header. The row is added only if the whole course-and-trailer try
     * block finishes; an exception there is logged and header-only data is returned. Values
     * gathered in gpaHM, including what setGPA adds, are copied back into param before returning.
     */
    public static PamsData convertTable(Connection con, HashMap param, secAdd sa) {
        miscLogFile.log(sa.getUserName(), _Class(), "<convertTable> param: " + param.toString());
        try {
            // Removed before param is merged into gpaHM, so the connection wrapper never lands in
            // gpaHM. It is removed again from gpaHM and again from param on return.
            param.remove("dlink");
        } // end try
        catch (Exception exc) {
            ;
        }
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData returnData = new PamsData();
        returnData.set_HEADER(printFieldlist());
        String prevsidno = "";
        String printType = "";
        HashMap countryHM = null;
        try {
            countryHM = getJCampusCountryCodes();
        } // end try
        catch (Exception exc) {
            countryHM = new HashMap();
        }
        String gradtext1 = "";
        String gradtext2 = "";
        String gradtext3 = "";
        String gradtext4 = "";
        String gstext1 = "";
        String measuretext1 = "";
        String measuretext2 = "";
        String summarytext1 = "";
        String summaryline1 = "";
        String summaryline2 = "";
        String summaryline3 = "";
        String summaryline1a = "";
        String summaryline1b = "";
        String summaryline1c = "";
        String summaryline2a = "";
        String summaryline2b = "";
        String summaryline2c = "";
        String summaryline3a = "";
        String summaryline3b = "";
        String summaryline3c = "";
        String summaryline3d = "";
        String summaryline3e = "";
        String summaryline4 = "";
        String summaryline5 = "";
        String summaryline6 = "";
        String summaryline7 = "";
        String summaryline8 = "";
        String summaryline9 = "";
        String summaryline10 = "";
        String summaryline11 = "";
        String summaryline12 = "";
        String summaryline13 = "";
        String summaryline14 = "";
        String summaryline15 = "";
        String summaryline16 = "";
        String summaryline17 = "";
        String gradescaleline1a = "";
        String gradescaleline1b = "";
        String gradescaleline1c = "";
        String gradescaleline2a = "";
        String gradescaleline2b = "";
        String gradescaleline2c = "";
        String gradescaleline3a = "";
        String gradescaleline3b = "";
        String gradescaleline3c = "";
        String gradescaleline4a = "";
        String gradescaleline4b = "";
        String gradescaleline4c = "";
        String measurementline1 = "";
        String measurementline2 = "";
        String measurementline3 = "";
        String schOrganization = "";
        String schSubDistrict = "";
        String schDistrict = "";
        String schProvince = "";
        String educationalZone = "";
        String fmrProvince = "";
        String MothersName = "";
        String FathersName = "";
        String citizenID = "";
        String stuFirstName = "";
        String stuLastName = "";
        String leavereason = "";
        String leavereasontext = "";
        String colheading1 = "";
        String colheading2 = "";
        String colheading3 = "";
        String colheading4 = "";
        String colheading5 = "";
        String prefixhead = "";
        String coreselectCourses = "";
        String coreCourses = "";
        String selectiveCourses = "";
        String activityCourses = "";
        String readingCourses = "";
        double communityService = 0.0;
        String desiredCharcteristics = "";
        String coreCoursesA = "";
        String selectiveCoursesA = "";
        String readingCoursesA = "";
        String desiredCharcteristicsA = "";
        String activityCoursesA = "";
        String coreCoursesB = "";
        String selectiveCoursesB = "";
        String readingCoursesB = "";
        String desiredCharcteristicsB = "";
        String activityCoursesB = "";
        String coreCoursesC = "";
        String selectiveCoursesC = "";
        int coreCourseCnt = 0;
        int selectiveCourseCnt = 0;
        int activityCourseCnt = 0;
        double totalCreditsEnrolled = 0.0;
        double totalCreditsEarned = 0.0;
        double gpa = 0.0;
        String[] smyear = null;
        double[] ccenroll = null;
        double[] ccpass = null;
        double[] scenroll = null;
        double[] scpass = null;
        Double[] trgrpresult = null;
        Double[] trgrpcredit = null;
        String[] trgrpresultA = null;
        String[] trgrpcreditA = null;
        String[] OnetA = null;
        HashMap genderHM = new HashMap();
        Vector row = new Vector();
        String EMPTY_STRING = "";
        HashMap gpaHM = new HashMap();
        // Merge order sets precedence. Top-level param goes in first, then hm's nested "param"
        // map, then hm itself, so for a shared key hm's value wins. Each step is guarded because a
        // missing entry arrives as null, and putAll(null) throws.
        gpaHM.putAll(param);
        HashMap hm = null;
        // A missing "hm" leaves hm null. The next lookup then throws, params becomes an empty map,
        // and the putAll of hm below is skipped by its catch.
        try {
            hm = (HashMap) param.get("hm");
        } // end try
        catch (Exception exc) {
            hm = new HashMap();
        }
        HashMap params = null;
        try {
            // A non-map "param" entry or a missing hm gives an empty map here.
            params = (HashMap) hm.get("param");
        } // end try
        catch (Exception exc) {
            params = new HashMap();
        }
        try {
            // Skipped when the nested map is missing, leaving only top-level values.
            gpaHM.putAll(params);
        } // end try
        catch (Exception exc) {
            ;
        }
        try {
            // hm is merged last, so its keys win.
            gpaHM.putAll(hm);
        } // end try
        catch (Exception exc) {
            ;
        }
        try {
            // hm can itself carry a "dlink" entry, so the key is removed again after the merge.
            gpaHM.remove("dlink");
        } // end try
        catch (Exception exc) {
        }
        String langType = "";
        try {
            // A missing or non-String value falls back to empty, which selects the Thai-language
            // branches everywhere below.
            langType = StringUtil.scrub((String) gpaHM.get("langType"));
        } // end try
        catch (Exception exc) {
            langType = EMPTY_STRING;
        }
        String transType = "";
        try {
            transType = StringUtil.scrub((String) gpaHM.get("transType"));
        } // end try
        catch (Exception exc) {
            transType = EMPTY_STRING;
        }
        miscLogFile.log(sa.getUserName(), _Class(), "convertTable() param: " + gpaHM.toString());
        boolean newaddress;
        try {
            // This caller-supplied value is always replaced by the district's "syaddress" setting
            // below. Only that setting decides which address style is used.
            newaddress = ((Boolean) gpaHM.get("newaddress")).booleanValue();
        } // end try
        catch (Exception exc) {
            newaddress = false;
        }
        PamsData tableData;
        try {
            tableData = (PamsData) param.get("table");
        } // end try
        catch (Exception exc) {
            tableData = null;
        }
        String school;
        try {
            school = gpaHM.get("stuSchool").toString();
        } // end try
        catch (Exception exc) {
            school = EMPTY_STRING;
        }
        try {
            printType = gpaHM.get("print").toString();
        } // end try
        catch (Exception exc) {
            printType = EMPTY_STRING;
        }
        String sidno;
        try {
            sidno = gpaHM.get("sidno").toString();
        } // end try
        catch (Exception exc) {
            sidno = EMPTY_STRING;
        }
        sidno = StringUtil.scrub(sidno);
        String district;
        try {
            district = gpaHM.get("district").toString();
        } // end try
        catch (Exception exc) {
            district = EMPTY_STRING;
        }
        PCLCheckParam checkParam = new PCLCheckParam(dlink);
        Boolean.valueOf(checkParam.checkParam(district, "System", "synewgradelevel")).booleanValue();
        // The district's "syaddress" setting decides the address style.
        newaddress = Boolean.valueOf(checkParam.checkParam(district, "System", "syaddress")).booleanValue();
        String year;
        try {
            year = gpaHM.get("year").toString();
        } // end try
        catch (Exception exc) {
            year = EMPTY_STRING;
        }
        boolean roundGPA;
        try {
            roundGPA = ((Boolean) gpaHM.get("roundGPA")).booleanValue();
        } // end try
        catch (Exception exc) {
            roundGPA = false;
        }
        String sigtext = "";
        String sigtext2 = "";
        // printSigText and printSigText2 supply the signature captions. Without them the caption
        // depends on country and language; non-TH users get an empty caption.
        try {
            sigtext = gpaHM.get("printSigText").toString();
        } // end try
        catch (Exception exc) {
            if (sa.getCountry().equalsIgnoreCase("TH")) {
                if (langType.equals("English")) {
                    sigtext = "REGISTRAR";
                }
                else {
                    sigtext = "\u0e19\u0e32\u0e22\u0e17\u0e30\u0e40\u0e1a\u0e35\u0e22\u0e19";
                }
            }
            else {
                sigtext = EMPTY_STRING;
            }
        }
        try {
            sigtext2 = gpaHM.get("printSigText2").toString();
        } // end try
        catch (Exception exc) {
            if (sa.getCountry().equalsIgnoreCase("TH")) {
                if (langType.equals("English")) {
                    sigtext2 = "PRINCIPAL";
                }
                else {
                    sigtext2 = "\u0e1c\u0e39\u0e49\u0e2d\u0e33\u0e19\u0e27\u0e22\u0e01\u0e32\u0e23\u0e42\u0e23\u0e07\u0e40\u0e23\u0e35\u0e22\u0e19";
                }
            }
            else {
                sigtext2 = EMPTY_STRING;
            }
        }
        // For TH users, REGISTRAR_SIGNATURE and DIRECTOR_SIGNATURE always replace the captions
        // chosen above. A missing key falls back to the language default, not to printSigText.
        if (sa.getCountry().equalsIgnoreCase("TH")) {
            try {
                sigtext = gpaHM.get("REGISTRAR_SIGNATURE").toString();
            } // end try
            catch (Exception exc) {
                if (langType.equals("English")) {
                    sigtext = "REGISTRAR";
                }
                else {
                    sigtext = "\u0e19\u0e32\u0e22\u0e17\u0e30\u0e40\u0e1a\u0e35\u0e22\u0e19";
                }
            }
            try {
                sigtext2 = gpaHM.get("DIRECTOR_SIGNATURE").toString();
            } // end try
            catch (Exception exc) {
                if (langType.equals("English")) {
                    sigtext2 = "PRINCIPAL";
                }
                else {
                    sigtext2 = "\u0e1c\u0e39\u0e49\u0e2d\u0e33\u0e19\u0e27\u0e22\u0e01\u0e32\u0e23\u0e42\u0e23\u0e07\u0e40\u0e23\u0e35\u0e22\u0e19";
                }
            }
        }
        // Gender codes are matched exactly as "F" or "M". Any other code has no entry and produces
        // an empty gender column.
        if (sa.getCountry().equalsIgnoreCase("TH")) {
            if (langType.equals("English")) {
                genderHM.put("F", "Female");
                genderHM.put("M", "Male");
            }
            else {
                genderHM.put("F", "\u0e2b\u0e0d\u0e34\u0e07");
                genderHM.put("M", "\u0e0a\u0e32\u0e22");
            }
        }
        else {
            genderHM.put("F", "Female");
            genderHM.put("M", "Male");
        }
        // Only when neither sidno nor school was passed, both are taken from the first cell of the
        // first stuInfo row. They are written back to gpaHM so the lookups below see them. A
        // failure is logged and both stay empty.
        if (sidno.equals("") && school.equals("")) {
            try {
                PamsData stuInfo = (PamsData) gpaHM.get("stuInfo");
                studentRecord stuRec = (studentRecord) stuInfo.getRow(0).get(0);
                gpaHM.put("sidno", StringUtil.scrub(stuRec.getStsidno()));
                sidno = StringUtil.scrub(stuRec.getStsidno());
                gpaHM.put("stuSchool", StringUtil.scrub(stuRec.getStschool()));
                school = StringUtil.scrub(stuRec.getStschool());
            } // end try
            catch (Exception e) {
                miscLogFile.log(sa.getUserName(), _Class(), " Error getting the student information: " + e.getMessage() + " " + e.getCause());
            }
        }
        // setGPA gets the scrubbed sidno, and its result map is merged into gpaHM after this, so
        // any key it returns overrides the caller's value.
        sidno = StringUtil.scrub(sidno);
        // Get calculated GPA
        gpaHM.putAll(setGPA(sa, dlink, school, district, year, sidno, roundGPA));
        PamsData stuInfo = getStuInfo(gpaHM, dlink, sa);
        studentRecord stuRec = null;
        // The student record is resolved in this order. First a ready "stuRecord" in gpaHM. Then
        // the first cell of the getStuInfo result. Then studentUtility over that data. If
        // getStuInfo returned null, the caller's "stuInfo" is used for the last two steps.
        try {
            stuRec = (studentRecord) gpaHM.get("stuRecord");
            if (stuRec == null) {
                if (stuInfo != null) {
                    try {
                        stuRec = (studentRecord) stuInfo.getRow(0).get(0);
                    } // end try
                    catch (Exception exc) {
                        studentUtility stuUtil = new studentUtility();
                        stuUtil.setPamsData(stuInfo);
                        stuRec = stuUtil.getStudentRecord();
                    }
                }
                else {
                    // The caller's "stuInfo" is used when getStuInfo found nothing.
                    stuInfo = (PamsData) gpaHM.get("stuInfo");
                    try {
                        stuRec = (studentRecord) stuInfo.getRow(0).get(0);
                    } // end try
                    catch (Exception exc) {
                        studentUtility stuUtil = new studentUtility();
                        stuUtil.setPamsData(stuInfo);
                        stuRec = stuUtil.getStudentRecord();
                    }
                }
            }
        } // end try
        catch (Exception exc) {
            // A stuRecord entry of another type lands here and uses the caller's "stuInfo", the
            // same as the null-result path above.
            stuInfo = (PamsData) gpaHM.get("stuInfo");
            try {
                stuRec = (studentRecord) stuInfo.getRow(0).get(0);
            } // end try
            catch (Exception exc2) {
                studentUtility stuUtil = new studentUtility();
                stuUtil.setPamsData(stuInfo);
                stuRec = stuUtil.getStudentRecord();
            }
        }
        try {
            // The leave code is translated through the "leave_codes" table. On any failure,
            // leavereason stays empty.
            miscManualTrans manTrans = new miscManualTrans("leave_codes");
            leavereason = StringUtil.scrub(manTrans.getTranslatedDescription(StringUtil.scrub(stuRec.getStlcode())));
            manTrans = null;
        } // end try
        catch (Exception e) {
            e.printStackTrace();
        } // end catch
        HashMap thaiSemOrder = null;
        try {
            // thaiSemOrder carries "table12" and "table3", used only by the Thai-language course
            // layout. A missing map leaves both null.
            thaiSemOrder = (HashMap) param.get("thaiSemOrder");
        } // end try
        catch (Exception exc) {
            thaiSemOrder = null;
        }
        PamsData tabledata12 = null;
        PamsData tabledata3 = null;
        try {
            tabledata12 = (PamsData) thaiSemOrder.get("table12");
        } // end try
        catch (Exception exc) {
            tabledata12 = null;
        }
        try {
            tabledata3 = (PamsData) thaiSemOrder.get("table3");
        } // end try
        catch (Exception exc) {
            tabledata3 = null;
        }
        HashMap summarytotals = null;
        try {
            summarytotals = (HashMap) param.get("summarytotals");
        } // end try
        catch (Exception exc) {
            summarytotals = null;
        }
        // Expected value types: Double for the credit totals, gpa and communityService; String for
        // the course summary texts; Integer for the counts; String[] for smyear; double[] for the
        // enrol/pass arrays; Double[] for trgrp. Each key is optional and keeps its default when
        // absent.
        if (summarytotals.containsKey("totalCreditsEnrolled")) {
            totalCreditsEnrolled = ((Double) summarytotals.get("totalCreditsEnrolled")).doubleValue();
        }
        if (summarytotals.containsKey("totalCreditsEarned")) {
            totalCreditsEarned = ((Double) summarytotals.get("totalCreditsEarned")).doubleValue();
        }
        if (summarytotals.containsKey("gpa")) {
            gpa = ((Double) summarytotals.get("gpa")).doubleValue();
        }
        if (summarytotals.containsKey("readingCourses")) {
            readingCourses = StringUtil.scrub((String) summarytotals.get("readingCourses"));
        }
        if (summarytotals.containsKey("desiredCharcteristics")) {
            desiredCharcteristics = StringUtil.scrub((String) summarytotals.get("desiredCharcteristics"));
        }
        if (summarytotals.containsKey("activityCourses")) {
            activityCourses = StringUtil.scrub((String) summarytotals.get("activityCourses"));
        }
        if (summarytotals.containsKey("communityService")) {
            communityService = ((Double) summarytotals.get("communityService")).doubleValue();
        }
        // read the summary totals for the transcript type
        if (langType.equals("English")) {
            // English primary reads scalar course texts and counts. English secondary reads the
            // per-year arrays (smyear, ccenroll, ccpass, scenroll, scpass) used for the 4×5 yearly
            // summary block. Thai reads only the scalar values.
            if (transType.contains("01 Primary") || transType.equals("01")) {
                if (summarytotals.containsKey("coreCourses")) {
                    coreCourses = StringUtil.scrub((String) summarytotals.get("coreCourses"));
                }
                if (summarytotals.containsKey("selectiveCourses")) {
                    selectiveCourses = StringUtil.scrub((String) summarytotals.get("selectiveCourses"));
                }
                if (summarytotals.containsKey("coreCourseCnt")) {
                    coreCourseCnt = ((Integer) summarytotals.get("coreCourseCnt")).intValue();
                }
                if (summarytotals.containsKey("selectiveCourseCnt")) {
                    selectiveCourseCnt = ((Integer) summarytotals.get("selectiveCourseCnt")).intValue();
                }
                if (summarytotals.containsKey("activityCourseCnt")) {
                    activityCourseCnt = ((Integer) summarytotals.get("activityCourseCnt")).intValue();
                }
                if (summarytotals.containsKey("trgrpresult")) {
                    trgrpresult = (Double[]) summarytotals.get("trgrpresult");
                }
                if (summarytotals.containsKey("trgrpcredit")) {
                    trgrpcredit = (Double[]) summarytotals.get("trgrpcredit");
                }
            }
            else {
                // A key that is absent leaves its array null, and the yearly block then prints
                // empty strings for it.
                if (summarytotals.containsKey("smyear")) {
                    smyear = (String[]) summarytotals.get("smyear");
                }
                if (summarytotals.containsKey("ccenroll")) {
                    ccenroll = (double[]) summarytotals.get("ccenroll");
                }
                if (summarytotals.containsKey("ccpass")) {
                    ccpass = (double[]) summarytotals.get("ccpass");
                }
                if (summarytotals.containsKey("scenroll")) {
                    scenroll = (double[]) summarytotals.get("scenroll");
                }
                if (summarytotals.containsKey("scpass")) {
                    scpass = (double[]) summarytotals.get("scpass");
                }
                if (summarytotals.containsKey("trgrpresult")) {
                    trgrpresult = (Double[]) summarytotals.get("trgrpresult");
                }
                if (summarytotals.containsKey("trgrpcredit")) {
                    trgrpcredit = (Double[]) summarytotals.get("trgrpcredit");
                }
            }
        }
        else {
            // The Thai branch also reads coreselectCourses, which only appears in the Thai summary
            // columns near the end of the row.
            if (summarytotals.containsKey("coreselectCourses")) {
                coreselectCourses = StringUtil.scrub((String) summarytotals.get("coreselectCourses"));
            }
            if (summarytotals.containsKey("coreCourses")) {
                coreCourses = StringUtil.scrub((String) summarytotals.get("coreCourses"));
            }
            if (summarytotals.containsKey("selectiveCourses")) {
                selectiveCourses = StringUtil.scrub((String) summarytotals.get("selectiveCourses"));
            }
            if (summarytotals.containsKey("coreCourseCnt")) {
                coreCourseCnt = ((Integer) summarytotals.get("coreCourseCnt")).intValue();
            }
            if (summarytotals.containsKey("selectiveCourseCnt")) {
                selectiveCourseCnt = ((Integer) summarytotals.get("selectiveCourseCnt")).intValue();
            }
            if (summarytotals.containsKey("activityCourseCnt")) {
                activityCourseCnt = ((Integer) summarytotals.get("activityCourseCnt")).intValue();
            }
            if (summarytotals.containsKey("trgrpresult")) {
                trgrpresult = (Double[]) summarytotals.get("trgrpresult");
            }
            if (summarytotals.containsKey("trgrpcredit")) {
                trgrpcredit = (Double[]) summarytotals.get("trgrpcredit");
            }
        }
        HashMap acparam = new HashMap();
        acparam.put("transType", transType);
        acparam.put("district", district);
        acparam.put("sidno", sidno);
        // Academic-standing values override the core, selective, reading, characteristics and
        // activity texts read from summarytotals. If several rows come back, the last row wins.
        PamsData academicstandingPD = getAcademicStanding(con, acparam, sa);
        if (academicstandingPD != null) {
            try {
                academicstandingPD.beforeFirst();
                while (academicstandingPD.next()) {
                    // Primary uses the "2.x" columns and keeps the B variants as the summary
                    // values. Other levels use the "26.x" columns, taking C for core and selective
                    // and B for the rest.
                    if (transType.contains("01 Primary") || transType.equals("01")) {
                        coreCoursesA = academicstandingPD.getString("2.1A");
                        readingCoursesA = academicstandingPD.getString("2.2A");
                        desiredCharcteristicsA = academicstandingPD.getString("2.3A");
                        activityCoursesA = academicstandingPD.getString("2.4A");
                        coreCoursesB = academicstandingPD.getString("2.1B");
                        readingCoursesB = academicstandingPD.getString("2.2B");
                        desiredCharcteristicsB = academicstandingPD.getString("2.3B");
                        activityCoursesB = academicstandingPD.getString("2.4B");
                        coreCourses = StringUtil.scrub(coreCoursesB);
                        readingCourses = StringUtil.scrub(readingCoursesB);
                        desiredCharcteristics = StringUtil.scrub(desiredCharcteristicsB);
                        activityCourses = StringUtil.scrub(activityCoursesB);
                    }
                    else {
                        // The "(1)" columns hold the selective-course counterparts of the core
                        // values.
                        coreCoursesA = academicstandingPD.getString("26.1A");
                        selectiveCoursesA = academicstandingPD.getString("26.1A(1)");
                        readingCoursesA = academicstandingPD.getString("26.2A");
                        desiredCharcteristicsA = academicstandingPD.getString("26.3A");
                        activityCoursesA = academicstandingPD.getString("26.4A");
                        coreCoursesB = academicstandingPD.getString("26.1B");
                        selectiveCoursesB = academicstandingPD.getString("26.1B(1)");
                        readingCoursesB = academicstandingPD.getString("26.2B");
                        desiredCharcteristicsB = academicstandingPD.getString("26.3B");
                        activityCoursesB = academicstandingPD.getString("26.4B");
                        coreCoursesC = academicstandingPD.getString("26.1C");
                        selectiveCoursesC = academicstandingPD.getString("26.1C(1)");
                        coreCourses = StringUtil.scrub(coreCoursesC);
                        selectiveCourses = StringUtil.scrub(selectiveCoursesC);
                        readingCourses = StringUtil.scrub(readingCoursesB);
                        desiredCharcteristics = StringUtil.scrub(desiredCharcteristicsB);
                        activityCourses = StringUtil.scrub(activityCoursesB);
                    }
                }
            } // end try
            catch (Exception easpd) {
                easpd.printStackTrace();
            } // end catch
        }
        // Slots 1-8 and 10 of these 11-entry arrays come from GPAX columns 1-8 and the sum. Slots
        // 0 and 9 are never filled, and the output loop starts at 1, so slot 9 always prints "-".
        PamsData gpaxPD = getGpaxData(con, acparam, sa);
        trgrpresultA = new String[11];
        trgrpcreditA = new String[11];
        for (int a2 = 0; a2 < 11; a2++) {
            trgrpresultA[a2] = "";
            trgrpcreditA[a2] = "";
        }
        // OnetA has 22 entries, but only indexes 0-20 are written to the row. Indexes 4-7 and 15
        // come from the O-NET scores and 16-20 from GPAX; the rest stay empty except those preset
        // below.
        OnetA = new String[22];
        for (int a2 = 0; a2 < 22; a2++) {
            OnetA[a2] = "";
        }
        // Indexes 0-3 and 8-11 are fixed at "100.00" and never overwritten.
        OnetA[0] = "100.00";
        OnetA[1] = "100.00";
        OnetA[2] = "100.00";
        OnetA[3] = "100.00";
        OnetA[8] = "100.00";
        OnetA[9] = "100.00";
        OnetA[10] = "100.00";
        OnetA[11] = "100.00";
        PamsData onetresultsPD = getOnetResults(con, acparam, sa);
        if (onetresultsPD != null) {
            try {
                onetresultsPD.beforeFirst();
                String temp;
                double tempD;
                // "##0.00" keeps exactly two decimals with half-even rounding: 45.5 gives "45.50",
                // 0.125 gives "0.12". A blank or non-numeric score becomes "0.00". With several
                // rows, the last row's scores are kept.
                DecimalFormat df = new DecimalFormat("##0.00");
                while (onetresultsPD.next()) {
                    temp = StringUtil.scrub(onetresultsPD.getString("thai"));
                    try {
                        tempD = Double.parseDouble(temp);
                        // Only the last O-NET row's values survive in these slots.
                        OnetA[4] = df.format(tempD);
                    }
                    catch (Exception ed) {
                        OnetA[4] = "0.00";
                    }
                    temp = StringUtil.scrub(onetresultsPD.getString("math"));
                    try {
                        tempD = Double.parseDouble(temp);
                        OnetA[5] = df.format(tempD);
                    }
                    catch (Exception ed) {
                        OnetA[5] = "0.00";
                    }
                    temp = StringUtil.scrub(onetresultsPD.getString("science"));
                    try {
                        tempD = Double.parseDouble(temp);
                        OnetA[6] = df.format(tempD);
                    }
                    catch (Exception ed) {
                        OnetA[6] = "0.00";
                    }
                    temp = StringUtil.scrub(onetresultsPD.getString("social"));
                    try {
                        tempD = Double.parseDouble(temp);
                        OnetA[7] = df.format(tempD);
                    }
                    catch (Exception ed) {
                        OnetA[7] = "0.00";
                    }
                    temp = StringUtil.scrub(onetresultsPD.getString("english"));
                    try {
                        tempD = Double.parseDouble(temp);
                        OnetA[15] = df.format(tempD);
                    }
                    catch (Exception ed) {
                        OnetA[15] = "0.00";
                    }
                }
            } // end try
            catch (Exception easpd) {
                easpd.printStackTrace();
            } // end catch
        }
        if (gpaxPD != null) {
            try {
                gpaxPD.beforeFirst();
                // df ("#.##") drops trailing zeros (3.50 gives "3.5", 4.0 gives "4"), which is why
                // the output loop treats "0" as empty. df2 always keeps two decimals for the
                // percentage and O-NET fields.
                DecimalFormat df = new DecimalFormat("#.##");
                DecimalFormat df2 = new DecimalFormat("##0.00");
                while (gpaxPD.next()) {
                    // A null column makes format throw. The catch below then stops the loop,
                    // leaving that field and all later fields of the row at their previous values.
                    trgrpcreditA[1] = df.format((Double) gpaxPD.getObject("thcredit1"));
                    trgrpcreditA[2] = df.format((Double) gpaxPD.getObject("thcredit2"));
                    trgrpcreditA[3] = df.format((Double) gpaxPD.getObject("thcredit3"));
                    trgrpcreditA[4] = df.format((Double) gpaxPD.getObject("thcredit4"));
                    trgrpcreditA[5] = df.format((Double) gpaxPD.getObject("thcredit5"));
                    trgrpcreditA[6] = df.format((Double) gpaxPD.getObject("thcredit6"));
                    trgrpcreditA[7] = df.format((Double) gpaxPD.getObject("thcredit7"));
                    trgrpcreditA[8] = df.format((Double) gpaxPD.getObject("thcredit8"));
                    trgrpcreditA[10] = df.format((Double) gpaxPD.getObject("thcreditsum"));
                    trgrpresultA[1] = df.format((Double) gpaxPD.getObject("thgpax1"));
                    trgrpresultA[2] = df.format((Double) gpaxPD.getObject("thgpax2"));
                    trgrpresultA[3] = df.format((Double) gpaxPD.getObject("thgpax3"));
                    trgrpresultA[4] = df.format((Double) gpaxPD.getObject("thgpax4"));
                    trgrpresultA[5] = df.format((Double) gpaxPD.getObject("thgpax5"));
                    trgrpresultA[6] = df.format((Double) gpaxPD.getObject("thgpax6"));
                    trgrpresultA[7] = df.format((Double) gpaxPD.getObject("thgpax7"));
                    trgrpresultA[8] = df.format((Double) gpaxPD.getObject("thgpax8"));
                    trgrpresultA[10] = df.format((Double) gpaxPD.getObject("thgpaxsum"));
                    // The GPAX percentage and O-NET fields fill OnetA indexes 16-20, after the
                    // O-NET subject scores.
                    OnetA[16] = df2.format((Double) gpaxPD.getObject("thgpaxpercent"));
                    OnetA[17] = df2.format((Double) gpaxPD.getObject("thonetpercent"));
                    OnetA[18] = df2.format((Double) gpaxPD.getObject("thonet"));
                    OnetA[19] = df2.format((Double) gpaxPD.getObject("thgpaxfinal"));
                    OnetA[20] = df2.format((Double) gpaxPD.getObject("thpercentgpax"));
                    // The final GPAX replaces the gpa from summarytotals, so English secondary
                    // summaryline10 shows this value whenever GPAX data exists.
                    gpa = ((Double) gpaxPD.getObject("thgpaxfinal")).doubleValue();
                }
            } // end try
            catch (Exception egpax) {
                egpax.printStackTrace();
            } // end catch
        }
        // set column headings
        if (langType.equals("English")) {
            // A transType matching no level leaves all headings empty. colheading5 is set only for
            // Thai primary.
            if (transType.contains("01 Primary") || transType.equals("01")) {
                colheading1 = "Course  Code";
                colheading2 = "Course";
                colheading3 = "Hour";
                colheading4 = "Result";
            }
            else if (transType.contains("02 Lower Secondary") || transType.equals("02")) {
                colheading1 = "Course  Code";
                colheading2 = "Course";
                colheading3 = "Credit";
                colheading4 = "Grade";
            }
            else if (transType.contains("03 Upper Secondary") || transType.equals("03")) {
                colheading1 = "Course  Code";
                colheading2 = "Course";
                colheading3 = "Credit";
                colheading4 = "Grade";
            }
        }
        else {
            if (transType.contains("01 Primary") || transType.equals("01")) {
                colheading1 = "";
                colheading2 = "\u0e23\u0e2b\u0e31\u0e2a/\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32";
                colheading3 = "\u0e40\u0e27\u0e25\u0e32     (\u0e0a\u0e31\u0e48\u0e27\u0e42\u0e21\u0e07)";
                colheading4 = "\u0e1c\u0e25\u0e01\u0e32\u0e23\u0e40\u0e23\u0e35\u0e22\u0e19";
                colheading5 = "\u0e1c\u0e25\u0e01\u0e32\u0e23 \u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19";
                prefixhead = "\u0e1b\u0e1e.1 : \u0e1b";
            }
            else if (transType.contains("02 Lower Secondary") || transType.equals("02")) {
                colheading1 = "";
                colheading2 = "\u0e23\u0e2b\u0e31\u0e2a/\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32";
                colheading3 = "\u0e2b\u0e19\u0e48\u0e27\u0e22\u0e01\u0e34\u0e15";
                colheading4 = "\u0e1c\u0e25\u0e01\u0e32\u0e23\u0e40\u0e23\u0e35\u0e22\u0e19";
                prefixhead = "\u0e1b\u0e1e.1 : \u0e1a";
            }
            else if (transType.contains("03 Upper Secondary") || transType.equals("03")) {
                colheading1 = "";
                colheading2 = "\u0e23\u0e2b\u0e31\u0e2a/\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32";
                colheading3 = "\u0e2b\u0e19\u0e48\u0e27\u0e22\u0e01\u0e34\u0e15";
                colheading4 = "\u0e1c\u0e25\u0e01\u0e32\u0e23\u0e40\u0e23\u0e35\u0e22\u0e19";
                prefixhead = "\u0e1b\u0e1e.1 : \u0e1e";
            }
        }
        
        // The two-letter prefix selects the configured text keys; for example, English lower
        // secondary reads "elgradtext1". An unmatched transType falls back to "en" or "th".
        String pfx = "";
        if (langType.equals("English")) {
            pfx = "en";
            if (transType.contains("01 Primary") || transType.equals("01")) {
                pfx = "ep";
            }
            else if (transType.contains("02 Lower Secondary") || transType.equals("02")) {
                pfx = "el";
            }
            else if (transType.contains("03 Upper Secondary") || transType.equals("03")) {
                pfx = "eu";
            }
        }
        else {
            pfx = "th";
            if (transType.contains("01 Primary") || transType.equals("01")) {
                pfx = "tp";
            }
            else if (transType.contains("02 Lower Secondary") || transType.equals("02")) {
                pfx = "tl";
            }
            else if (transType.contains("03 Upper Secondary") || transType.equals("03")) {
                pfx = "tu";
            }
        }
        PamsData gradingScale = null;
        // Row 0 of the grading scale holds "label=range" entries and row 1 holds "low-high" GPA
        // entries, paired by position.
        if (gpaHM.containsKey("gradingscale")) {
            gradingScale = (PamsData) gpaHM.get("gradingscale");
        }
        else {
            gradingScale = new PamsData();
        }
        Vector grscale = null;
        Vector gpascale = null;
        try {
            // A missing row leaves an empty vector. The per-entry loop below then does not run,
            // and the grading-scale columns stay empty.
            grscale = gradingScale.getRow(0);
        } // end try
        catch (Exception exc) {
            grscale = new Vector();
        }
        try {
            gpascale = gradingScale.getRow(1);
        } // end try
        catch (Exception exc) {
            gpascale = new Vector();
        }
        // The output arrays are sized by row 0, while the loop below runs over row 1. The two rows
        // must therefore have the same length.
        String[] gsrange = new String[grscale.size()];
        String[] gsnum = new String[grscale.size()];
        String[] gsdesc = new String[grscale.size()];
        for (int a = 0; a < grscale.size(); a++) {
            gsrange[a] = "";
            gsnum[a] = "";
            gsdesc[a] = "";
        }
        String highgpa = "";
        String grstr = "";
        String gpastr = "";
        String numrange = "";
        // Both scale rows must be present and non-empty; otherwise all scale arrays stay as empty
        // strings.
        if ((gpascale != null) && (!gpascale.isEmpty()) && (gpascale.size() > 0) && (grscale != null) && (!grscale.isEmpty()) && (grscale.size() > 0)) {
            for (int x = 0; x < gpascale.size(); x++) {
                grstr = StringUtil.scrub((String) grscale.elementAt(x));
                gpastr = StringUtil.scrub((String) gpascale.elementAt(x));
                // The kept value is the text after the first "-" or "=". When the separator is
                // absent, indexOf returns -1 and the whole string is kept; "3.5-4" gives "4".
                highgpa = StringUtil.scrub(gpastr.substring(gpastr.indexOf("-") + 1));
                numrange = StringUtil.scrub(grstr.substring(grstr.indexOf("=") + 1));
                // An upper bound of "0.5" is shown as "0", so the lowest band prints "0" and gets
                // the fail description.
                if(highgpa.equals("0.5"))highgpa="0";
                gsnum[x] = highgpa;
                gsrange[x] = numrange;
                // Descriptions match the exact text of the upper bound, accepting both "4" and
                // "4.0" forms. Any other value, such as "3.75", leaves its description empty.
                if (langType.equals("English")) {
                    if (highgpa.equals("4") || highgpa.equals("4.0")) {
                        gsdesc[x] = "Excellent";
                    }
                    else if (highgpa.equals("3.5")) {
                        gsdesc[x] = "Very Good";
                    }
                    else if (highgpa.equals("3") || highgpa.equals("3.0")) {
                        gsdesc[x] = "Good";
                    }
                    else if (highgpa.equals("2.5")) {
                        gsdesc[x] = "Rather Good";
                    }
                    else if (highgpa.equals("2") || highgpa.equals("2.0")) {
                        gsdesc[x] = "Satisfactory";
                    }
                    else if (highgpa.equals("1.5")) {
                        gsdesc[x] = "Fairly";
                    }
                    else if (highgpa.equals("1") || highgpa.equals("1.0")) {
                        gsdesc[x] = "Pass";
                    }
                    else if (highgpa.equals("0") || highgpa.equals("0.0") || highgpa.equals("0.5")) {
                        gsdesc[x] = "Fail";
                    }
                }
                else {
                    if (highgpa.equals("4") || highgpa.equals("4.0")) {
                        gsdesc[x] = "\u0e14\u0e35\u0e40\u0e22\u0e35\u0e48\u0e22\u0e21";
                    }
                    else if (highgpa.equals("3.5")) {
                        gsdesc[x] = "\u0e14\u0e35\u0e21\u0e32\u0e01";
                    }
                    else if (highgpa.equals("3") || highgpa.equals("3.0")) {
                        gsdesc[x] = "\u0e14\u0e35";
                    }
                    else if (highgpa.equals("2.5")) {
                        gsdesc[x] = "\u0e04\u0e48\u0e2d\u0e19\u0e02\u0e49\u0e32\u0e07\u0e14\u0e35";
                    }
                    else if (highgpa.equals("2") || highgpa.equals("2.0")) {
                        gsdesc[x] = "\u0e1b\u0e32\u0e19\u0e01\u0e25\u0e32\u0e07";
                    }
                    else if (highgpa.equals("1.5")) {
                        gsdesc[x] = "\u0e1e\u0e2d\u0e43\u0e0a\u0e49";
                    }
                    else if (highgpa.equals("1") || highgpa.equals("1.0")) {
                        gsdesc[x] = "\u0e1c\u0e48\u0e32\u0e19\u0e40\u0e01\u0e13\u0e11\u0e4c\u0e02\u0e31\u0e49\u0e19\u0e15\u0e48\u0e33";
                    }
                    else if (highgpa.equals("0") || highgpa.equals("0.0") || highgpa.equals("0.5")) {
                        gsdesc[x] = "\u0e15\u0e48\u0e33\u0e01\u0e27\u0e48\u0e32\u0e40\u0e01\u0e13\u0e11\u0e4c";
                    }
                }
            }
        }
        // set values
        if (gpaHM.containsKey(pfx + "gradtext1")) {
            // Every configured text below is optional; an absent key yields "". A present value
            // must be a String, or the cast throws.
            gradtext1 = StringUtil.scrub((String) gpaHM.get(pfx + "gradtext1"));
        }
        else {
            gradtext1 = "";
        }
        if (gpaHM.containsKey(pfx + "gradtext2")) {
            gradtext2 = StringUtil.scrub((String) gpaHM.get(pfx + "gradtext2"));
        }
        else {
            gradtext2 = "";
        }
        if (gpaHM.containsKey(pfx + "gradtext3")) {
            gradtext3 = StringUtil.scrub((String) gpaHM.get(pfx + "gradtext3"));
        }
        else {
            gradtext3 = "";
        }
        if (gpaHM.containsKey(pfx + "gradtext4")) {
            gradtext4 = StringUtil.scrub((String) gpaHM.get(pfx + "gradtext4"));
        }
        else {
            gradtext4 = "";
        }
        if (gpaHM.containsKey(pfx + "gstext1")) {
            gstext1 = StringUtil.scrub((String) gpaHM.get(pfx + "gstext1"));
        }
        else {
            gstext1 = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline1a")) {
            gradescaleline1a = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline1a"));
        }
        else {
            gradescaleline1a = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline1b")) {
            gradescaleline1b = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline1b"));
        }
        else {
            gradescaleline1b = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline1c")) {
            gradescaleline1c = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline1c"));
        }
        else {
            gradescaleline1c = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline2a")) {
            gradescaleline2a = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline2a"));
        }
        else {
            gradescaleline2a = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline2b")) {
            gradescaleline2b = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline2b"));
        }
        else {
            gradescaleline2b = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline2c")) {
            gradescaleline2c = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline2c"));
        }
        else {
            gradescaleline2c = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline3a")) {
            gradescaleline3a = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline3a"));
        }
        else {
            gradescaleline3a = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline3b")) {
            gradescaleline3b = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline3b"));
        }
        else {
            gradescaleline3b = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline3c")) {
            gradescaleline3c = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline3c"));
        }
        else {
            gradescaleline3c = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline4a")) {
            gradescaleline4a = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline4a"));
        }
        else {
            gradescaleline4a = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline4b")) {
            gradescaleline4b = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline4b"));
        }
        else {
            gradescaleline4b = "";
        }
        if (gpaHM.containsKey(pfx + "gradescaleline4c")) {
            gradescaleline4c = StringUtil.scrub((String) gpaHM.get(pfx + "gradescaleline4c"));
        }
        else {
            gradescaleline4c = "";
        }
        if (gpaHM.containsKey(pfx + "measuretext1")) {
            measuretext1 = StringUtil.scrub((String) gpaHM.get(pfx + "measuretext1"));
        }
        else {
            measuretext1 = "";
        }
        if (gpaHM.containsKey(pfx + "measurementline1")) {
            measurementline1 = StringUtil.scrub((String) gpaHM.get(pfx + "measurementline1"));
        }
        else {
            measurementline1 = "";
        }
        if (gpaHM.containsKey(pfx + "measurementline2")) {
            measurementline2 = StringUtil.scrub((String) gpaHM.get(pfx + "measurementline2"));
        }
        else {
            measurementline2 = "";
        }
        if (gpaHM.containsKey(pfx + "measuretext2")) {
            measuretext2 = StringUtil.scrub((String) gpaHM.get(pfx + "measuretext2"));
        }
        else {
            measuretext2 = "";
        }
        if (gpaHM.containsKey(pfx + "measurementline3")) {
            measurementline3 = StringUtil.scrub((String) gpaHM.get(pfx + "measurementline3"));
        }
        else {
            measurementline3 = "";
        }
        if (gpaHM.containsKey(pfx + "summarytext1")) {
            summarytext1 = StringUtil.scrub((String) gpaHM.get(pfx + "summarytext1"));
        }
        else {
            summarytext1 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline1")) {
            summaryline1 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline1"));
        }
        else {
            summaryline1 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline1a")) {
            summaryline1a = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline1a"));
        }
        else {
            summaryline1a = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline1b")) {
            summaryline1b = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline1b"));
        }
        else {
            summaryline1b = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline1c")) {
            summaryline1c = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline1c"));
        }
        else {
            summaryline1c = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline2")) {
            summaryline2 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline2"));
        }
        else {
            summaryline2 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline2a")) {
            summaryline2a = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline2a"));
        }
        else {
            summaryline2a = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline2b")) {
            summaryline2b = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline2b"));
        }
        else {
            summaryline2b = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline2c")) {
            summaryline2c = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline2c"));
        }
        else {
            summaryline2c = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline3")) {
            summaryline3 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline3"));
        }
        else {
            summaryline3 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline3a")) {
            summaryline3a = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline3a"));
        }
        else {
            summaryline3a = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline3b")) {
            summaryline3b = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline3b"));
        }
        else {
            summaryline3b = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline3c")) {
            summaryline3c = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline3c"));
        }
        else {
            summaryline3c = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline3d")) {
            summaryline3d = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline3d"));
        }
        else {
            summaryline3d = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline3e")) {
            summaryline3e = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline3e"));
        }
        else {
            summaryline3e = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline4")) {
            summaryline4 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline4"));
        }
        else {
            summaryline4 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline5")) {
            summaryline5 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline5"));
        }
        else {
            summaryline5 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline6")) {
            summaryline6 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline6"));
        }
        else {
            summaryline6 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline7")) {
            summaryline7 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline7"));
        }
        else {
            summaryline7 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline8")) {
            summaryline8 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline8"));
        }
        else {
            summaryline8 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline9")) {
            summaryline9 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline9"));
        }
        else {
            summaryline9 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline10")) {
            summaryline10 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline10"));
        }
        else {
            summaryline10 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline11")) {
            summaryline11 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline11"));
        }
        else {
            summaryline11 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline12")) {
            summaryline12 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline12"));
        }
        else {
            summaryline12 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline13")) {
            summaryline13 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline13"));
        }
        else {
            summaryline13 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline14")) {
            summaryline14 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline14"));
        }
        else {
            summaryline14 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline15")) {
            summaryline15 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline15"));
        }
        else {
            summaryline15 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline16")) {
            summaryline16 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline16"));
        }
        else {
            summaryline16 = "";
        }
        if (gpaHM.containsKey(pfx + "summaryline17")) {
            summaryline17 = StringUtil.scrub((String) gpaHM.get(pfx + "summaryline17"));
        }
        else {
            summaryline17 = "";
        }
        // Computed before the summary adjustments because it feeds the Thai leave-date fields near
        // the end of the row.
        String thaildate = getFormatDateThai(StringUtil.scrub(stuRec.getStldate()), sa);
        // make final adjustments to text
        DecimalFormat df = new DecimalFormat("#.##");
        // df ("#.##") gives 3.456 as "3.46". df2 ("##.#") gives 12.25 as "12.2" (half-even) and
        // 40.0 as "40". df4 ("###") rounds hours to a whole number.
        DecimalFormat df2 = new DecimalFormat("##.#");
        DecimalFormat df4 = new DecimalFormat("###");
        // English text is built as the configured label plus a space and the value, so an
        // unconfigured label still yields the value with a leading space.
        if (langType.equals("English")) {
            if (transType.contains("01 Primary") || transType.equals("01")) {
                // The English primary summary lines are the configured label plus the value, with
                // the dates taken as stored rather than converted to Thai form.
                summaryline1 = summaryline1 + " " + convertThaiToEnglish(coreCourses);
                summaryline3 = summaryline3 + " " + convertThaiToEnglish(readingCourses);
                summaryline4 = summaryline4 + " " + convertThaiToEnglish(desiredCharcteristics);
                summaryline5 = summaryline5 + " " + convertThaiToEnglish(activityCourses);
                // Community service uses df2, so 7.25 prints "7.2" and 12.0 prints "12".
                summaryline6 = summaryline6 + " " + df2.format(communityService);
                summaryline7 = summaryline7 + " " + StringUtil.scrub(stuRec.getStgraduationdate());
                summaryline8 = summaryline8 + " " + StringUtil.scrub(stuRec.getStldate());
            }
            else {
                // Credit totals are concatenated as raw doubles, so 120 prints as "120.0", unlike
                // gpa, which goes through df.
                summaryline8 = summaryline8 + " " + totalCreditsEnrolled;
                summaryline9 = summaryline9 + " " + totalCreditsEarned;
                summaryline10 = summaryline10 + " " + df.format(gpa);
                summaryline12 = summaryline12 + " " + convertThaiToEnglish(readingCourses);
                summaryline13 = summaryline13 + " " + convertThaiToEnglish(desiredCharcteristics);
                summaryline14 = summaryline14 + " " + convertThaiToEnglish(activityCourses);
                summaryline15 = summaryline15 + " " + df2.format(communityService);
                summaryline16 = summaryline16 + " " + StringUtil.scrub(stuRec.getStgraduationdate());
                summaryline17 = summaryline17 + " " + StringUtil.scrub(stuRec.getStldate());
            }
        }
        else {
            // Thai labels use the built-in defaults only when nothing is configured for the key.
            // Primary never shows summaryline6.
            if (transType.contains("01 Primary") || transType.equals("01")) {
                if (summaryline1.equals("")) summaryline1 = "1. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32\u0e1e\u0e37\u0e49\u0e19\u0e10\u0e32\u0e19";
                if (summaryline3.equals("")) summaryline3 = "2. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e01\u0e32\u0e23\u0e2d\u0e48\u0e32\u0e19 \u0e04\u0e34\u0e14\u0e27\u0e34\u0e40\u0e04\u0e23\u0e32\u0e30\u0e2b\u0e4c\u0e41\u0e25\u0e30\u0e40\u0e02\u0e35\u0e22\u0e19";
                if (summaryline4.equals("")) summaryline4 = "3. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e04\u0e38\u0e13\u0e25\u0e31\u0e01\u0e29\u0e13\u0e30\u0e2d\u0e31\u0e19\u0e1e\u0e36\u0e07\u0e1b\u0e23\u0e30\u0e2a\u0e07\u0e04\u0e4c";
                if (summaryline5.equals("")) summaryline5 = "4. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e1e\u0e31\u0e12\u0e19\u0e32\u0e1c\u0e39\u0e49\u0e40\u0e23\u0e35\u0e22\u0e19";
                // Primary's community-service line is always blank in Thai.
                summaryline6 = "";
                if (summaryline7.equals("")) summaryline7 = "\u0e27\u0e31\u0e19\u0e2d\u0e19\u0e38\u0e21\u0e31\u0e15\u0e34\u0e01\u0e32\u0e23\u0e08\u0e1a";
                if (summaryline8.equals("")) summaryline8 = "\u0e27\u0e31\u0e19\u0e2d\u0e2d\u0e01\u0e08\u0e32\u0e01\u0e42\u0e23\u0e07\u0e40\u0e23\u0e35\u0e22\u0e19";
                leavereasontext = "\u0e2a\u0e32\u0e40\u0e2b\u0e15\u0e38\u0e17\u0e35\u0e48\u0e2d\u0e2d\u0e01\u0e08\u0e32\u0e01\u0e42\u0e23\u0e07\u0e40\u0e23\u0e35\u0e22\u0e19";
            }
            else if (transType.contains("02 Lower Secondary") || transType.equals("02")) {
                // For lower secondary, the default text embeds the core and selective values. A
                // configured label gets the value appended instead.
                if (summaryline8.equals("")) {
                    summaryline8 = "1. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32\u0e1e\u0e37\u0e49\u0e19\u0e10\u0e32\u0e19\u0e17\u0e35\u0e48\u0e40\u0e23\u0e35\u0e22\u0e19  " + coreCourses + "   \u0e44\u0e14\u0e49";
                }
                else {
                    summaryline8 = summaryline8 + " " + coreCourses;
                }
                if (summaryline12.equals("")) {
                    summaryline12 = "   \u0e08\u0e33\u0e19\u0e27\u0e19\u0e2b\u0e19\u0e48\u0e27\u0e22\u0e01\u0e34\u0e15\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e40\u0e15\u0e34\u0e21\u0e17\u0e35\u0e48\u0e40\u0e23\u0e35\u0e22\u0e19    " + selectiveCourses + "   \u0e44\u0e14\u0e49";
                }
                else {
                    summaryline12 = summaryline12 + " " + selectiveCourses;
                }
                if (summaryline13.equals("")) {
                    summaryline13 = "2. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e01\u0e32\u0e23\u0e2d\u0e48\u0e32\u0e19 \u0e04\u0e34\u0e14\u0e27\u0e34\u0e40\u0e04\u0e23\u0e32\u0e30\u0e2b\u0e4c\u0e41\u0e25\u0e30\u0e40\u0e02\u0e35\u0e22\u0e19\t\u0e44\u0e14\u0e49";
                }
                if (summaryline14.equals("")) {
                    summaryline14 = "3. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e04\u0e38\u0e13\u0e25\u0e31\u0e01\u0e29\u0e13\u0e30\u0e2d\u0e31\u0e19\u0e1e\u0e36\u0e07\u0e1b\u0e23\u0e30\u0e2a\u0e07\u0e04\u0e4c\t\t\u0e44\u0e14\u0e49";
                }
                if (summaryline15.equals("")) {
                    summaryline15 = "4. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e1e\u0e31\u0e12\u0e19\u0e32\u0e1c\u0e39\u0e49\u0e40\u0e23\u0e35\u0e22\u0e19\t\t\u0e44\u0e14\u0e49";
                }
                if (summaryline16.equals("")) {
                    summaryline16 = "\u0e27\u0e31\u0e19\u0e2d\u0e19\u0e38\u0e21\u0e31\u0e15\u0e34\u0e01\u0e32\u0e23\u0e08\u0e1a";
                }
                if (summaryline17.equals("")) {
                    summaryline17 = "\u0e27\u0e31\u0e19\u0e2d\u0e2d\u0e01\u0e08\u0e32\u0e01\u0e42\u0e23\u0e07\u0e40\u0e23\u0e35\u0e22\u0e19";
                }
                leavereasontext = "\u0e2a\u0e32\u0e40\u0e2b\u0e15\u0e38\u0e17\u0e35\u0e48\u0e2d\u0e2d\u0e01\u0e08\u0e32\u0e01\u0e42\u0e23\u0e07\u0e40\u0e23\u0e35\u0e22\u0e19";
            }
            else if (transType.contains("03 Upper Secondary") || transType.equals("03")) {
                // For upper secondary, the default labels do not include coreCourses or
                // selectiveCourses. Only configured labels get those values appended.
                if (summaryline8.equals("")) {
                    summaryline8 = "1. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32\u0e1e\u0e37\u0e49\u0e19\u0e10\u0e32\u0e19\u0e17\u0e35\u0e48\u0e40\u0e23\u0e35\u0e22\u0e19  ";
                }
                else {
                    summaryline8 = summaryline8 + " " + coreCourses;
                }
                if (summaryline12.equals("")) {
                    summaryline12 = "   \u0e08\u0e33\u0e19\u0e27\u0e19\u0e2b\u0e19\u0e48\u0e27\u0e22\u0e01\u0e34\u0e15\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e40\u0e15\u0e34\u0e21\u0e17\u0e35\u0e48\u0e40\u0e23\u0e35\u0e22\u0e19    ";
                }
                else {
                    summaryline12 = summaryline12 + " " + selectiveCourses;
                }
                if (summaryline13.equals("")) {
                    summaryline13 = "2. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e01\u0e32\u0e23\u0e2d\u0e48\u0e32\u0e19 \u0e04\u0e34\u0e14\u0e27\u0e34\u0e40\u0e04\u0e23\u0e32\u0e30\u0e2b\u0e4c\u0e41\u0e25\u0e30\u0e40\u0e02\u0e35\u0e22\u0e19";
                }
                if (summaryline14.equals("")) {
                    summaryline14 = "3. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e04\u0e38\u0e13\u0e25\u0e31\u0e01\u0e29\u0e13\u0e30\u0e2d\u0e31\u0e19\u0e1e\u0e36\u0e07\u0e1b\u0e23\u0e30\u0e2a\u0e07\u0e04\u0e4c";
                }
                if (summaryline15.equals("")) {
                    summaryline15 = "4. \u0e1c\u0e25\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e40\u0e21\u0e34\u0e19\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e1e\u0e31\u0e12\u0e19\u0e32\u0e1c\u0e39\u0e49\u0e40\u0e23\u0e35\u0e22\u0e19";
                }
                if (summaryline16.equals("")) {
                    summaryline16 = "\u0e19\u0e2d\u0e19\u0e38\u0e21\u0e31\u0e15\u0e34\u0e01\u0e32\u0e23\u0e08\u0e1a";
                }
                if (summaryline17.equals("")) {
                    summaryline17 = "\u0e27\u0e31\u0e19\u0e2d\u0e2d\u0e01\u0e08\u0e32\u0e01\u0e42\u0e23\u0e07\u0e40\u0e23\u0e35\u0e22\u0e19";
                }
                leavereasontext = "\u0e2a\u0e32\u0e40\u0e2b\u0e15\u0e38\u0e17\u0e35\u0e48\u0e2d\u0e2d\u0e01\u0e08\u0e32\u0e01\u0e42\u0e23\u0e07\u0e40\u0e23\u0e35\u0e22\u0e19";
            }
        }
        String PrincipalName = "";
        String DistrictPrincipalName = "";
        try {
            // The district-level name is looked up with the fixed school code "700" instead of the
            // student's school. Any failure gives an empty name.
            DistrictPrincipalName = StringUtil.scrub(getPrincipalName(sa, dlink, district, "700", year));
        } // end try
        catch (Exception exc) {
            DistrictPrincipalName = "";
        }
        try {
            PrincipalName = StringUtil.scrub(getPrincipalName(sa, dlink, district, school, year));
        } // end try
        catch (Exception exc) {
            PrincipalName = "";
        }
        HashMap picHM = new HashMap();
        picHM.putAll(gpaHM);
        picHM.put("district", district);
        picHM.put("year", year);
        picHM.put("dlink", dlink);
        picHM.put("ShowNoImage", false);
        Image studentPic = null;
        Image schoolLogo = null;
        new PictureTest(picHM, sa);
        // Indexes used from this vector: 0 for the first column, 1-4 for the plain address, 5-6
        // for the phone text, and 8 for the address record id.
        Vector sponsorInfo = getSchoolName(sa, dlink, district, gpaHM.get("stuSchool").toString(), gpaHM.get("year").toString());
        StringUtil.formatPhone(sponsorInfo.elementAt(5).toString() + sponsorInfo.elementAt(6).toString());
        // add row
        row = new Vector();
        // From here on, every add is one positional column of the printFieldlist header. Adding,
        // dropping or reordering a single add shifts every later field, including the 672
        // course-slot columns and the Thai summary fields that follow them.
        row.add(StringUtil.scrub(sponsorInfo.elementAt(0).toString()));
        // map province codes to province names
        manReader mr = new manReader(dlink);
        // Each "states" line is parsed into code and name: the code is the first token and the
        // name is the third. For example, "10 X Y Z" maps "10" to "Y". A later line with the same
        // code replaces an earlier one.
        Vector provincelist = mr.getVector("states");
        HashMap provinceHM = new HashMap();
        for (int e = 0; e < provincelist.size(); e++) {
            String provincelineS = TalveLio.misc.StringUtil.scrub(provincelist.elementAt(e).toString());
            if (!provincelineS.equals("")) {
                // Every non-empty line must contain a space. Otherwise substring(0, -1) throws
                // outside any catch and aborts the call.
                String codeS = provincelineS.substring(0, provincelineS.indexOf(" ", 0)).trim();
                int tempndx = provincelineS.indexOf(" ") + 1;
                String temp = "";
                try {
                    temp = StringUtil.scrub(provincelineS.substring(tempndx));
                } // end try
                catch (Exception exc) {
                    temp = StringUtil.scrub(provincelineS);
                }
                try {
                    // When no further space exists, indexOf gives -1 and the offset becomes 0, so
                    // the remaining text is kept whole.
                    tempndx = temp.indexOf(" ", 0) + 1;
                    temp = StringUtil.scrub(temp.substring(tempndx));
                } // end try
                catch (Exception exc) {
                }
                String descS = "";
                try {
                    // With no further space, the remaining text is used whole as the name.
                    descS = StringUtil.scrub(temp.substring(0, temp.indexOf(" ")));
                } // end try
                catch (Exception exc2) {
                    descS = StringUtil.scrub(temp);
                }
                // An empty name is still stored, so the code maps to an empty province.
                provinceHM.put(codeS, descS);
            }
        }
        // Only the new address style fills the sub-district, district and province fields. With
        // the old style they stay empty in the trailing columns.
        if (newaddress) {
            // process new style address
            AddressRecord physAddressRecord = new AddressRecord();
            String formattedAddr1 = "";
            try {
                physAddressRecord = getAddressData.getAddressRecord(sa, dlink, (sponsorInfo.elementAt(8)).toString());
                formattedAddr1 = (physAddressRecord.getFormattedAddress()).replace("\n", " ");
            } // end try
            catch (Exception e) {
                formattedAddr1 = StringUtil.scrub((String) sponsorInfo.elementAt(4)) + " " + StringUtil.scrub((String) sponsorInfo.elementAt(1)) + " " + StringUtil.scrub((String) sponsorInfo.elementAt(2)) + " " + StringUtil.scrub((String) sponsorInfo.elementAt(3));
                miscLogFile.logStackTrace(sa.getUserName(), "<thaiTW>", "Error: convertTable()-Sponsor Physical Address ", e.getStackTrace());
            }
            schOrganization = "";
            schSubDistrict = physAddressRecord.getAdsubdistrict();
            schDistrict = physAddressRecord.getAddistrict();
            schProvince = physAddressRecord.getAdprovincestate();
            // A province code missing from the "states" list yields null here.
            schProvince = (String) provinceHM.get(schProvince);
            educationalZone = "";
            fmrProvince = "";
            row.add(formattedAddr1);
        }
        else {
            row.add(StringUtil.scrub((String) sponsorInfo.elementAt(4)) + " " + StringUtil.scrub((String) sponsorInfo.elementAt(1)) + " " + StringUtil.scrub((String) sponsorInfo.elementAt(2)) + " " + StringUtil.scrub((String) sponsorInfo.elementAt(3)));
        }
        // The displayed student id has leading zeros stripped, while the stored sidno keeps them.
        String newsidno = stripSidnoLeadZeros(StringUtil.scrub(stuRec.getStsidno()));
        row.add(newsidno);
        row.add(stuRec.getFullName());
        row.add(StringUtil.scrub((String) genderHM.get(StringUtil.scrub(stuRec.getStgender()))));
        // An unknown or missing citizenship country falls back to a fixed Thai default.
        try {
            String natcnty = StringUtil.scrub((String) countryHM.get(StringUtil.scrub(stuRec.getStcitzncountry())));
            if (natcnty.equals("")) {
                row.add("\u0e44\u0e17\u0e22");
            }
            else {
                row.add(natcnty);
            }
        } // end try
        catch (Exception enat) {
            row.add("\u0e44\u0e17\u0e22");
        }
        String courseStr = "course";
        String totalCuP = "";
        String totalCuE = "";
        try {
            // A last row with fewer than 25 columns is taken as a totals row. Its group and course
            // cells are appended to summaryline8 and summaryline9. This moves the table cursor;
            // the English path calls beforeFirst again before reading. A null or empty table is
            // silently ignored here.
            if (tableData.last() && tableData.getRow().size() < 25) {
                String groupStr = "group";
                totalCuP = StringUtil.scrub(tableData.getString(groupStr));
                totalCuE = StringUtil.scrub(tableData.getString(courseStr));

                summaryline8 = summaryline8 + " " + totalCuP;
                summaryline9 = summaryline9 + " " + totalCuE;
            }
        } // end try
        catch (Exception exc) {
        }
        // dob in thai
        String dob = StringUtil.scrub(stuRec.getStbirthdate());
        // The birth date column here is the stored text. The Thai-split form is emitted near the
        // end of the row.
        row.add(StringUtil.scrub(stuRec.getStreligion()));
        row.add(StringUtil.scrub(stuRec.getStbirthdate()));
        row.add(StringUtil.scrub(stuRec.getStbirthcity()) + " " + StringUtil.scrub(stuRec.getStbirthstate()) + " " + StringUtil.scrub(stuRec.getStbirthcountry()));
        // student address
        if (newaddress) {
            // The student address uses the same fallback rule as the sponsor address: the
            // formatted record with line breaks flattened to spaces, else the plain address1, city
            // and state.
            AddressRecord physAddressRecord = new AddressRecord();
            String formattedAddr1 = "";
            try {
                physAddressRecord = getAddressData.getAddressRecord(sa, dlink, stuRec.getStaddressaduuid());
                formattedAddr1 = (physAddressRecord.getFormattedAddress()).replace("\n", " ");
            } // end try
            catch (Exception e) {
                formattedAddr1 = stuRec.getStaddress1() + " " + stuRec.getStcity() + " " + stuRec.getStstate();
                miscLogFile.logStackTrace(sa.getUserName(), "<thaiTW>", "Error: convertTable()-Student Address ", e.getStackTrace());
            }
            row.add(formattedAddr1);
        }
        else {
            row.add(stuRec.getStaddress1() + " " + stuRec.getStcity() + " " + stuRec.getStstate());
        }
        if (!langType.equals("English")) {
            String stutitle = "";
            // Thai primary builds the first name from a gender-based title. Other Thai levels use
            // the stored alias title. The title and name are joined with no space, and an
            // unrecognised gender gives no title.
            if (transType.contains("01 Primary") || transType.equals("01")) {
                if (StringUtil.scrub(stuRec.getStgender()).equalsIgnoreCase("F")) {
                    stutitle = "\u0e40\u0e14\u0e47\u0e01\u0e2b\u0e0d\u0e34\u0e07";
                }
                else if (StringUtil.scrub(stuRec.getStgender()).equalsIgnoreCase("M")) {
                    stutitle = "\u0e40\u0e14\u0e47\u0e01\u0e0a\u0e32\u0e22";
                }
                stuFirstName = StringUtil.scrub(stutitle) + StringUtil.scrub(stuRec.getStaliasfname());
            }
            else {
                stuFirstName = StringUtil.scrub(stuRec.getStaliastitle()) + StringUtil.scrub(stuRec.getStaliasfname());
            }
        }
        else {
            stuFirstName = StringUtil.scrub(stuRec.getStfname());
        }
        if (!langType.equals("English")) {
            stuLastName = StringUtil.scrub(stuRec.getStaliaslname());
        }
        else {
            stuLastName = StringUtil.scrub(stuRec.getStlname());
        }
        citizenID = "";
        // Set first so that the raw scrubbed number remains if the mask below fails with a
        // ParseException.
        citizenID = StringUtil.scrub(stuRec.getStssn());
        // format id
        try {
            // The id is left-padded with "0" to 13 characters and masked. For example,
            // "1234567890123" becomes "1-2345-67890-12-3" and "12345" becomes "0-0000-00012-34-5".
            // Letters are also accepted by "A".
            MaskFormatter mf = new MaskFormatter("A-AAAA-AAAAA-AA-A");
            mf.setValueContainsLiteralCharacters(false);
            // Padding happens before masking, so short numbers gain leading zeros rather than
            // failing.
            citizenID = mf.valueToString(StringUtil.lPad(StringUtil.scrub(stuRec.getStssn()), "0", 13));
        } // end try
        catch (ParseException ex) {
            Logger.getLogger(thaiTWLogic.class.getName()).log(Level.SEVERE, null, ex);
        } // end catch
        if (!langType.equals("English")) {
            // The flag is set only while the parent names are read and cleared right after, so the
            // later calls on stuRec run with it off.
            stuRec.setUseFirst(true);
        }
        MothersName = StringUtil.scrub(StringUtil.scrub(stuRec.getStmtitle()) + StringUtil.scrub(stuRec.getStmfname()) + " " + StringUtil.scrub(stuRec.getStmmidname()) + " " + StringUtil.scrub(stuRec.getStmlname()) + " " + StringUtil.scrub(stuRec.getStmsuffix()));
        FathersName = StringUtil.scrub(StringUtil.scrub(stuRec.getStftitle()) + StringUtil.scrub(stuRec.getStffname()) + " " + StringUtil.scrub(stuRec.getStfmidname()) + " " + StringUtil.scrub(stuRec.getStflname()) + " " + StringUtil.scrub(stuRec.getStfsuffix()));
        String GuardiansName = StringUtil.scrub(StringUtil.scrub(stuRec.getStgtitle()) + StringUtil.scrub(stuRec.getStgfname()) + " " + StringUtil.scrub(stuRec.getStgmidname()) + " " + StringUtil.scrub(stuRec.getStglname()) + " " + StringUtil.scrub(stuRec.getStgsuffix()));
        if (!langType.equals("English")) {
            stuRec.setUseFirst(false);
        }
        // Mother, father and guardian go into one column, separated by spaces. The separate mother
        // and father fields appear again near the end of the row.
        row.add(MothersName + " " + FathersName + " " + GuardiansName);
        if (langType.equals("English")) {
            row.add(StringUtil.scrub(stuRec.getStedate()));
        }
        else {
            row.add(getFormatDateThai(StringUtil.scrub(stuRec.getStedate()), sa));
        }
        
        // Both branches add one empty column, so the column count does not depend on the
        // transcript level.
        row.add("");
        row.add("");
        if (transType.contains("01 Primary") || transType.equals("01")) {
            row.add("");
        }
        else {
            row.add("");
        }
        if (langType.equals("English")) {
            row.add("BASIC EDUCATION TRANSCRIPT (" + transType + ")");
        }
        else {
            if (transType.contains("01 Primary") || transType.equals("01")) {
                row.add("\u0e23\u0e30\u0e40\u0e1a\u0e35\u0e22\u0e19\u0e41\u0e2a\u0e14\u0e07\u0e1c\u0e25\u0e01\u0e32\u0e23\u0e40\u0e23\u0e35\u0e22\u0e19\u0e2b\u0e25\u0e31\u0e01\u0e2a\u0e39\u0e15\u0e23\u0e41\u0e01\u0e19\u0e01\u0e25\u0e32\u0e07\u0e01\u0e32\u0e23\u0e28\u0e36\u0e01\u0e29\u0e32\u0e02\u0e31\u0e49\u0e19\u0e1e\u0e37\u0e49\u0e19\u0e10\u0e32\u0e19  \u0e23\u0e30\u0e14\u0e31\u0e1a\u0e1b\u0e23\u0e30\u0e16\u0e21\u0e28\u0e36\u0e01\u0e29\u0e32");
            }
            else if (transType.contains("02 Lower Secondary") || transType.equals("02")) {
                row.add("\u0e23\u0e30\u0e40\u0e1a\u0e35\u0e22\u0e19\u0e41\u0e2a\u0e14\u0e07\u0e1c\u0e25\u0e01\u0e32\u0e23\u0e40\u0e23\u0e35\u0e22\u0e19\u0e2b\u0e25\u0e31\u0e01\u0e2a\u0e39\u0e15\u0e23\u0e41\u0e01\u0e19\u0e01\u0e25\u0e32\u0e07\u0e01\u0e32\u0e23\u0e28\u0e36\u0e01\u0e29\u0e32\u0e02\u0e31\u0e49\u0e19\u0e1e\u0e37\u0e49\u0e19\u0e10\u0e32\u0e19  \u0e23\u0e30\u0e14\u0e31\u0e1a\u0e21\u0e31\u0e18\u0e22\u0e21\u0e28\u0e36\u0e01\u0e29\u0e32\u0e15\u0e2d\u0e19\u0e15\u0e49\u0e19");
            }
            else if (transType.contains("03 Upper Secondary") || transType.equals("03")) {
                row.add("\u0e23\u0e30\u0e40\u0e1a\u0e35\u0e22\u0e19\u0e41\u0e2a\u0e14\u0e07\u0e1c\u0e25\u0e01\u0e32\u0e23\u0e40\u0e23\u0e35\u0e22\u0e19\u0e2b\u0e25\u0e31\u0e01\u0e2a\u0e39\u0e15\u0e23\u0e41\u0e01\u0e19\u0e01\u0e25\u0e32\u0e07\u0e01\u0e32\u0e23\u0e28\u0e36\u0e01\u0e29\u0e32\u0e02\u0e31\u0e49\u0e19\u0e1e\u0e37\u0e49\u0e19\u0e10\u0e32\u0e19  \u0e23\u0e30\u0e14\u0e31\u0e1a\u0e21\u0e31\u0e18\u0e22\u0e21\u0e28\u0e36\u0e01\u0e29\u0e32\u0e15\u0e2d\u0e19\u0e1b\u0e25\u0e32\u0e22");
            }
        }
        
        try {
            row.addElement(schoolLogo);
        } // end try
        catch (Exception ex) {
            row.addElement(null);
        }
        try {
            row.addElement(studentPic);
        } // end try
        catch (Exception ex) {
            row.addElement(null);
        }
        row.add(PrincipalName);
        row.add(DistrictPrincipalName);
        row.add(StringUtil.scrub(sigtext));
        row.add(StringUtil.scrub(sigtext2));
        row.add(gradescaleline1a);
        row.add(gradescaleline1b);
        row.add(gradescaleline1c);
        row.add(gradescaleline2a);
        row.add(gradescaleline2b);
        row.add(gradescaleline2c);
        row.add(gradescaleline3a);
        row.add(gradescaleline3b);
        row.add(gradescaleline3c);
        row.add(gradescaleline4a);
        row.add(gradescaleline4b);
        row.add(gradescaleline4c);
        row.add(measurementline1);
        row.add(measurementline2);
        row.add(measurementline3);
        row.add(gstext1);
        row.add(measuretext1);
        row.add(measuretext2);
        row.add(gradtext1);
        row.add(gradtext2);
        row.add(gradtext3);
        row.add(gradtext4);
        row.add(summarytext1);
        row.add(summaryline1);
        row.add(summaryline1a);
        row.add(summaryline1b);
        row.add(summaryline1c);
        row.add(summaryline2);
        row.add(summaryline2a);
        row.add(summaryline2b);
        row.add(summaryline2c);
        row.add(summaryline3);
        
        
        row.add(summaryline3a);
        row.add(summaryline3b);
        row.add(summaryline3c);
        row.add(summaryline3d);
        row.add(summaryline3e);
        
        
        row.add(summaryline4);
        row.add(summaryline5);
        
        row.add(summaryline6);
        row.add(summaryline7);
        row.add(summaryline8);
        row.add(summaryline9);
        row.add(summaryline10);
        row.add(summaryline11);
        row.add(summaryline12);
        row.add(summaryline13);
        row.add(summaryline14);
        row.add(summaryline15);
        row.add(summaryline16);
        row.add(summaryline17);
        row.add(colheading1);
        row.add(colheading2);
        row.add(colheading3);
        row.add(colheading4);
        // This is a fixed block of 4 years × 5 values (20 columns). Primary always leaves it
        // blank. Missing or short arrays give "" for the absent years, and doubles print raw, so
        // 12 shows as "12.0".
        if (transType.contains("01 Primary") || transType.equals("01")) {
            for (int a = 0; a < 4; a++) {
                row.add("");
                row.add("");
                row.add("");
                row.add("");
                row.add("");
            }
        }
        else {
            for (int a = 0; a < 4; a++) {
                if (smyear != null) {
                    if ((smyear.length > 0) && (a < smyear.length)) {
                        // String concatenation writes a null year entry as the text "null".
                        row.add("" + smyear[a]);
                    }
                    else {
                        row.add("");
                    }
                }
                else {
                    row.add("");
                }
                if (ccenroll != null) {
                    if ((ccenroll.length > 0) && (a < ccenroll.length)) {
                        row.add("" + ccenroll[a]);
                    }
                    else {
                        row.add("");
                    }
                }
                else {
                    row.add("");
                }
                if (ccpass != null) {
                    if ((ccpass.length > 0) && (a < ccpass.length)) {
                        row.add("" + ccpass[a]);
                    }
                    else {
                        row.add("");
                    }
                }
                else {
                    row.add("");
                }
                if (scenroll != null) {
                    if ((scenroll.length > 0) && (a < scenroll.length)) {
                        row.add("" + scenroll[a]);
                    }
                    else {
                        row.add("");
                    }
                }
                else {
                    row.add("");
                }
                if (scpass != null) {
                    if ((scpass.length > 0) && (a < scpass.length)) {
                        row.add("" + scpass[a]);
                    }
                    else {
                        row.add("");
                    }
                }
                else {
                    row.add("");
                }
            }
        }
        String groupStr = "group";
        String finalyearStr = "FinalYear";
        String cpStr = "CP";
        String ceStr = "CE";
        String f1nStr = "FinalN";
        String s1nStr = "S1n";
        String s1aStr = "S1a";
        String s1yrStr = "S1year";
        String s2nStr = "S2n";
        String s2aStr = "S2a";
        String s2yrStr = "S2year";
        String f1aStr = "FinalA";
        String scodeStr = "stateCode";
        // Reset on every call and only set by the Thai primary path.
        boolean process1st = false;
        boolean process2nd = false;
        boolean process3rd = false;
        boolean process4th = false;
        boolean process5th = false;
        // add the course rows
        try {
            // These hold the per-row context that carries across rows: the current semester, the
            // activity mode and the score column chosen by the latest heading.
            int prevrowsize = 0;
            String group = "";
            String finalyear = "";
            String creditpossible = "";
            String creditearned = "";
            String SemNumStr = "";
            String SemStr = "";
            String cp = "";
            double cphrs = 0;
            boolean activitytype = false;
            String scorechk = "";
            if (langType.equals("English")) {
                // Rewinds the cursor, which the totals-row check above left on the last row.
                tableData.beforeFirst();
                int transcount = 0;
                activitytype = false;
                scorechk = f1nStr;
                while (tableData.next()) {
                    // A row shorter than the row before it is a totals row. Its group and course
                    // cells hold the credit totals, and it never gets a course slot. prevrowsize
                    // only grows, so every later row of that shorter size is treated as totals
                    // too.
                    if (tableData.getRow().size() < prevrowsize) {
                        totalCuP = StringUtil.scrub(tableData.getString(groupStr));
                        totalCuE = StringUtil.scrub(tableData.getString(courseStr));
                    }
                    else {
                        prevrowsize = tableData.getRow().size();
                        group = StringUtil.scrub(tableData.getString(groupStr));
                        finalyear = StringUtil.scrub(tableData.getString(finalyearStr));
                        String course = StringUtil.scrub(tableData.getString(courseStr));
                        creditpossible = StringUtil.scrub(tableData.getString(cpStr));
                        creditearned = StringUtil.scrub(tableData.getString(ceStr));
                        String f1n = StringUtil.scrub(tableData.getString(f1nStr));
                        StringUtil.scrub(tableData.getString(s1nStr));
                        StringUtil.scrub(tableData.getString(s1aStr));
                        String s1yr = StringUtil.scrub(tableData.getString(s1yrStr));
                        StringUtil.scrub(tableData.getString(s2nStr));
                        StringUtil.scrub(tableData.getString(s2aStr));
                        String s2yr = StringUtil.scrub(tableData.getString(s2yrStr));
                        StringUtil.scrub(tableData.getString(f1aStr));
                        miscLogFile.log(sa.getUserName(), _Class(), "group: " + group + "  finalyear: " + finalyear + "  course: " + course + "  FinalN: " + f1n + "  creditP: " + creditpossible + "  creditE: " + creditearned);
                        // A row with no semester, year or final values but a non-empty course text
                        // is a section heading, not a course. Headings set the semester context
                        // (SemNumStr) and the score column (scorechk) that later course rows use,
                        // so row order in tableData matters.
                        if (StringUtil.scrub(tableData.getString(s1nStr)).equals("") && s1yr.equals("") && StringUtil.scrub(tableData.getString(s2nStr)).equals("") && s2yr.equals("") && StringUtil.scrub(tableData.getString(f1aStr)).equals("") && finalyear.equals("") && StringUtil.scrub(tableData.getString(f1nStr)).equals("") && finalyear.equals("") && !StringUtil.scrub(tableData.getString(courseStr)).equals("")) {
                            SemStr = StringUtil.scrub(tableData.getString(courseStr));
                            if (StringUtil.scrub(tableData.getString(courseStr)).contains("Semester") || StringUtil.scrub(tableData.getString(courseStr)).contains("\u0e20\u0e32\u0e04\u0e40\u0e23\u0e35\u0e22\u0e19\u0e17\u0e35\u0e48")) {
                                // The semester number is the text after the first space; for
                                // example, "Semester 2" gives "2". A heading that contains
                                // "Semester" but no space makes substring(-1) throw, which aborts
                                // the whole row build.
                                SemNumStr = StringUtil.scrub(SemStr.substring(SemStr.indexOf(" ")));
                            }
                            if (StringUtil.scrub(tableData.getString(courseStr)).contains("Year") || StringUtil.scrub(tableData.getString(courseStr)).contains("\u0e1e.\u0e28") || StringUtil.scrub(tableData.getString(courseStr)).contains("\u0e1b\u0e35\u0e01\u0e32\u0e23\u0e28\u0e36\u0e01\u0e29\u0e32")) {
                                SemNumStr = "";
                            }
                            // An activity heading switches the score column to FinalA. A year,
                            // fundamental or supplementary heading switches it back to FinalN. The
                            // choice persists across rows until the next such heading, so an
                            // activity section must be followed by one of those headings before
                            // normal courses resume.
                            if (StringUtil.scrub(tableData.getString(scodeStr)).equals("") && (StringUtil.scrub(tableData.getString(courseStr)).contains("Activity") || StringUtil.scrub(tableData.getString(courseStr)).contains("\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e1e\u0e31\u0e12\u0e19\u0e32\u0e1c\u0e39\u0e49\u0e40\u0e23\u0e35\u0e22\u0e19"))) {
                                activitytype = true;
                                scorechk = f1aStr;
                            }
                            else if (StringUtil.scrub(tableData.getString(scodeStr)).equals("") && (StringUtil.scrub(tableData.getString(courseStr)).contains("Year") || StringUtil.scrub(tableData.getString(courseStr)).contains("\u0e1b\u0e35\u0e01\u0e32\u0e23\u0e28\u0e36\u0e01\u0e29\u0e32") || StringUtil.scrub(tableData.getString(courseStr)).contains("\u0e1e.\u0e28") || StringUtil.scrub(tableData.getString(courseStr)).contains("Fundamental") || StringUtil.scrub(tableData.getString(courseStr)).contains("\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32\u0e1e\u0e37\u0e49\u0e19\u0e10\u0e32\u0e19") || StringUtil.scrub(tableData.getString(courseStr)).contains("Supplementary") || StringUtil.scrub(tableData.getString(courseStr)).contains("\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e40\u0e15\u0e34\u0e21"))) {
                                activitytype = false;
                                scorechk = f1nStr;
                            }
                            // A heading whose course text is exactly "Final" (any case) gets no
                            // slot.
                            if (StringUtil.scrub(tableData.getString(courseStr)).equalsIgnoreCase("Final")) {
                            }
                            else {
                                row.add(StringUtil.scrub(tableData.getString(scodeStr)));
                                row.add(StringUtil.scrub(tableData.getString(courseStr)));
                                row.add(StringUtil.scrub(tableData.getString(ceStr)));
                                if (activitytype) {row.add(StringUtil.scrub(tableData.getString(f1aStr)));}
                                else {row.add(StringUtil.scrub(tableData.getString(f1nStr)));}
                                // Heading slots are flagged true in centeroptions; each added slot
                                // advances transcount by one, and transcount is the index of the
                                // next slot.
                                centeroptions.put("center"+transcount, new Boolean(true));transcount++;
                             }
                        }
                        // Secondary transcripts get one slot per semester that has a score or
                        // year. FinalN is preferred over the semester score when present. A course
                        // with data in both semesters yields two slots only if SemNumStr contains
                        // both "1" and "2".
                        if (!transType.contains("01 Primary") && !transType.equals("01")) {
                            if (SemNumStr.contains("1") && (!StringUtil.scrub(tableData.getString(s1nStr)).equals("") || !s1yr.equals(""))) {
                                row.add(StringUtil.scrub(tableData.getString(scodeStr)));
                                row.add(StringUtil.scrub(tableData.getString(courseStr)));
                                row.add(StringUtil.scrub(tableData.getString(ceStr)));
                                // The final score, if present, takes priority over the semester
                                // score for this slot.
                                if (!StringUtil.scrub(tableData.getString(f1nStr)).equalsIgnoreCase("")) {
                                    row.add(StringUtil.scrub(tableData.getString(f1nStr)));
                                }
                                else {
                                    row.add(StringUtil.scrub(tableData.getString(s1nStr)));
                                }
                                centeroptions.put("center"+transcount, new Boolean(false));transcount++;
                             }
                            if (SemNumStr.contains("2") && (!StringUtil.scrub(tableData.getString(s2nStr)).equals("") || !s2yr.equals(""))) {
                                row.add(StringUtil.scrub(tableData.getString(scodeStr)));
                                row.add(StringUtil.scrub(tableData.getString(courseStr)));
                                row.add(StringUtil.scrub(tableData.getString(ceStr)));
                                if (!StringUtil.scrub(tableData.getString(f1nStr)).equalsIgnoreCase("")) {
                                    row.add(StringUtil.scrub(tableData.getString(f1nStr)));
                                }
                                else {
                                    row.add(StringUtil.scrub(tableData.getString(s2nStr)));
                                }
                                centeroptions.put("center"+transcount, new Boolean(false));transcount++;
                             }
                        }
                        else {
                            // Primary rows with no semester data are year-long entries. They get a
                            // slot only if the current score column or finalyear is non-empty.
                            if (StringUtil.scrub(tableData.getString(s2nStr)).equals("")&&(!activitytype||StringUtil.scrub(tableData.getString(s2aStr)).equals("")) && s2yr.equals("") && StringUtil.scrub(tableData.getString(s1nStr)).equals("")&&(!activitytype||StringUtil.scrub(tableData.getString(s1aStr)).equals("")) && s1yr.equals("")) {
                                // final year packets
                                if (StringUtil.scrub(tableData.getString(scorechk)).equals("")&&finalyear.equals("")) {
                                }
                                else {
                                    // Primary transcripts show hours instead of credits: credit ×
                                    // 40, so 0.5 gives "20" and 1.5 gives "60". A blank or
                                    // non-numeric credit gives "0". df4 rounds to a whole number,
                                    // so 0.33 gives "13".
                                    cp = tableData.getString(cpStr);cphrs = 0;
                                    try {cphrs = Double.parseDouble(cp)*40;}catch(Exception e){cphrs=0;}
                                    row.add(StringUtil.scrub(tableData.getString(scodeStr)));
                                    row.add(StringUtil.scrub(tableData.getString(courseStr)));
                                    row.add(""+df4.format(cphrs));
                                    row.add(StringUtil.scrub(tableData.getString(scorechk)));
                                    centeroptions.put("center"+transcount, new Boolean(false));transcount++;
                                }
                            }
                            else {
                                if (activitytype) {System.out.println("activity type");}
                                cp = tableData.getString(cpStr);cphrs = 0;
                                try {cphrs = Double.parseDouble(cp)*40;}catch(Exception e){cphrs=0;}
                                row.add(StringUtil.scrub(tableData.getString(scodeStr)));
                                row.add(StringUtil.scrub(tableData.getString(courseStr)));
                                row.add(""+df4.format(cphrs));
                                // When the chosen score column is empty, the score falls back to
                                // the semester given by the heading: S1a/S1n for "1", S2a/S2n for
                                // "2". With no semester context, activity rows try S2a and then
                                // S1a, and other rows add the empty score.
                                if (StringUtil.scrub(tableData.getString(scorechk)).equalsIgnoreCase("")) {
                                    if (SemNumStr.contains("1")) {
                                        if (!StringUtil.scrub(tableData.getString(scorechk)).equalsIgnoreCase("")) {
                                            row.add(StringUtil.scrub(tableData.getString(scorechk)));
                                        }
                                        else if (activitytype) {
                                            row.add(StringUtil.scrub(tableData.getString(s1aStr)));
                                        }
                                        else {
                                            row.add(StringUtil.scrub(tableData.getString(s1nStr)));
                                        }
                                    }
                                    if (SemNumStr.contains("2")) {
                                        if (!StringUtil.scrub(tableData.getString(scorechk)).equalsIgnoreCase("")) {
                                            row.add(StringUtil.scrub(tableData.getString(scorechk)));
                                        }
                                        else if (activitytype) {
                                            row.add(StringUtil.scrub(tableData.getString(s2aStr)));
                                        }
                                        else {
                                            row.add(StringUtil.scrub(tableData.getString(s2nStr)));
                                        }
                                    }
                                    if (!SemNumStr.contains("2") && !SemNumStr.contains("1")) {
                                        if (activitytype) {
                                            if (!StringUtil.scrub(tableData.getString(scorechk)).equalsIgnoreCase("")) {
                                                row.add(StringUtil.scrub(tableData.getString(scorechk)));
                                            }
                                            else if (!StringUtil.scrub(tableData.getString(s2aStr)).equals("")) {
                                                row.add(StringUtil.scrub(tableData.getString(s2aStr)));
                                            }
                                            else if (!StringUtil.scrub(tableData.getString(s1aStr)).equals("")) {
                                                row.add(StringUtil.scrub(tableData.getString(s1aStr)));
                                            }
                                            else {
                                                row.add("");
                                            }
                                        }
                                        else {
                                            row.add(StringUtil.scrub(tableData.getString(scorechk)));
                                        }
                                    }
                                }
                                else {
                                    row.add(StringUtil.scrub(tableData.getString(scorechk)));
                                }
                                centeroptions.put("center"+transcount, new Boolean(false));transcount++;
                            }
                        }
                    }
                }
                // Pads the English layout to 168 four-column slots (672 columns), so the trailing
                // fields always start at the same index. If more than 168 slots were already
                // written, nothing is added and every later field moves right by four columns per
                // extra slot.
                for (int a = transcount; a < 168; a++) {
                    centeroptions.put("center"+a, new Boolean(false));
                    row.add("");
                    row.add("");
                    row.add("");
                    row.add("");
                }
            }
            else {      
                //thai transcript specific setup
                int transcount = 0;
                // The Thai layout reads two pre-ordered tables from thaiSemOrder instead of
                // tableData. If either table is missing or empty, its region is left entirely
                // blank by the padding loops.
                if ((tabledata12 != null) && (tabledata12.getRowCount() > 0)) {
                    scorechk = f1nStr;
                    tabledata12.beforeFirst();
                    while (tabledata12.next()) {
                        // Same totals-row rule as the English path. Here the totals row is skipped
                        // outright with continue.
                        if (tabledata12.getRow().size() < prevrowsize) {
                            totalCuP = StringUtil.scrub(tabledata12.getString(groupStr));
                            totalCuE = StringUtil.scrub(tabledata12.getString(courseStr));
                            continue;
                        }
                        else {
                            prevrowsize = tabledata12.getRow().size();
                            group = StringUtil.scrub(tabledata12.getString(groupStr));
                            finalyear = StringUtil.scrub(tabledata12.getString(finalyearStr));
                            String course = StringUtil.scrub(tabledata12.getString(courseStr));
                            creditpossible = StringUtil.scrub(tabledata12.getString(cpStr));
                            creditearned = StringUtil.scrub(tabledata12.getString(ceStr));
                            String f1n = StringUtil.scrub(tabledata12.getString(f1nStr));
                            StringUtil.scrub(tabledata12.getString(s1nStr));
                            StringUtil.scrub(tabledata12.getString(s1aStr));
                            String s1yr = StringUtil.scrub(tabledata12.getString(s1yrStr));
                            StringUtil.scrub(tabledata12.getString(s2nStr));
                            StringUtil.scrub(tabledata12.getString(s2aStr));
                            String s2yr = StringUtil.scrub(tabledata12.getString(s2yrStr));
                            StringUtil.scrub(tabledata12.getString(f1aStr));
                            miscLogFile.log(sa.getUserName(), _Class(), "group: " + group + "  finalyear: " + finalyear + "  course: " + course + "  FinalN: " + f1n + "  creditP: " + creditpossible + "  creditE: " + creditearned);
                            // Unlike the English path, every table12 row is checked for a semester
                            // heading, not only header-like rows.
                            SemStr = StringUtil.scrub(tabledata12.getString(courseStr));
                            if (SemStr.contains("Semester") || SemStr.contains("\u0e20\u0e32\u0e04\u0e40\u0e23\u0e35\u0e22\u0e19\u0e17\u0e35\u0e48")) {
                                SemNumStr = StringUtil.scrub(SemStr.substring(SemStr.indexOf(" ")));
                            }
                            if (StringUtil.scrub(tabledata12.getString(courseStr)).contains("Year") || StringUtil.scrub(tabledata12.getString(courseStr)).contains("\u0e1e.\u0e28") || StringUtil.scrub(tabledata12.getString(courseStr)).contains("\u0e1b\u0e35\u0e01\u0e32\u0e23\u0e28\u0e36\u0e01\u0e29\u0e32")) {
                                SemNumStr = "";
                                // The process flags record which year headings (by finalyear text:
                                // 1st to 5th) have appeared so far. Only the primary Thai path
                                // sets them, and they drive the block padding below. Each heading
                                // matches at most one flag, the first in this order.
                                if (transType.contains("01 Primary") || transType.equals("01")) {
                                    if (StringUtil.scrub(tabledata12.getString(finalyearStr)).contains("1st")) {
                                        process1st = true;
                                    }
                                    else if (StringUtil.scrub(tabledata12.getString(finalyearStr)).contains("2nd")) {
                                        process2nd = true;
                                    }
                                    else if (StringUtil.scrub(tabledata12.getString(finalyearStr)).contains("3rd")) {
                                        process3rd = true;
                                    }
                                    else if (StringUtil.scrub(tabledata12.getString(finalyearStr)).contains("4th")) {
                                        process4th = true;
                                    }
                                    else if (StringUtil.scrub(tabledata12.getString(finalyearStr)).contains("5th")) {
                                        process5th = true;
                                    }
                                    //add blank rows if at end of 3rd year
                                    if ((StringUtil.scrub(tabledata12.getString(finalyearStr)).contains("3rd") || StringUtil.scrub(tabledata12.getString(finalyearStr)).contains("4th")) && (process1st || process2nd)) {
                                        // Thai primary pages are built from fixed 42-slot blocks.
                                        // When a 3rd- or 4th-year heading arrives after any 1st-
                                        // or 2nd-year heading, the rest of the first block is
                                        // blanked. For example, 30 slots used in years 1-2 gets 12
                                        // blank slots and transcount becomes 42.
                                        if (transcount < 42) {
                                            for (int a = transcount; a < 42; a++) {
                                                centeroptions.put("center"+a, new Boolean(false));
                                                row.add("");
                                                row.add("");
                                                row.add("");
                                                row.add("");
                                            }
                                            transcount = 42;
                                        }
                                    }
                                    // add blank rows if at end of 5th year
                                    if (StringUtil.scrub(tabledata12.getString(finalyearStr)).contains("5th") || StringUtil.scrub(tabledata12.getString(finalyearStr)).contains("6th")) {
                                        // At a 5th- or 6th-year heading: if both earlier year
                                        // pairs were seen, pad to slot 84 (the third block). If
                                        // only one pair was seen, pad to 42 instead, so the years
                                        // present fill consecutive blocks. If neither was seen, no
                                        // padding is added.
                                        if ((process1st || process2nd) && (process3rd || process4th)) {
                                            if (transcount < 84) {
                                                for (int a = transcount; a < 84; a++) {
                                                    centeroptions.put("center"+a, new Boolean(false));
                                                    row.add("");
                                                    row.add("");
                                                    row.add("");
                                                    row.add("");
                                                }
                                                transcount = 84;
                                            }
                                        }
                                        else if (((process1st || process2nd) && (!process3rd && !process4th)) || ((!process1st && !process2nd) && (process3rd || process4th))) {
                                            if (transcount < 42) {
                                                for (int a = transcount; a < 42; a++) {
                                                    centeroptions.put("center"+a, new Boolean(false));
                                                    row.add("");
                                                    row.add("");
                                                    row.add("");
                                                    row.add("");
                                                }
                                                transcount = 42;
                                            }
                                        }
                                    }
                                }
                            }
                            // A row with no semester values becomes a centered heading slot
                            // showing FinalN. "Final" and blank course texts are skipped.
                            if (StringUtil.scrub(tabledata12.getString(s1nStr)).equals("") && s1yr.equals("") && StringUtil.scrub(tabledata12.getString(s2nStr)).equals("") && s2yr.equals("")) {
                                if (!StringUtil.scrub(tabledata12.getString(courseStr)).equals("")&&!StringUtil.scrub(tabledata12.getString(courseStr)).equalsIgnoreCase( "Final")) {
                                    row.add(StringUtil.scrub(tabledata12.getString(scodeStr)));
                                    row.add(StringUtil.scrub(tabledata12.getString(courseStr)));
                                    row.add(StringUtil.scrub(tabledata12.getString(ceStr)));
                                    row.add(StringUtil.scrub(tabledata12.getString(f1nStr)));
                                    centeroptions.put("center"+transcount, new Boolean(true));transcount++;
                                }
                            }
                            // Secondary rows with semester data get one slot per matching
                            // semester, preferring FinalN over the semester score.
                            if (!transType.contains("01 Primary") && !transType.equals("01")) {
                                if (StringUtil.scrub(tabledata12.getString(s2nStr)).equals("") && s2yr.equals("")&& StringUtil.scrub(tabledata12.getString(s1nStr)).equals("") && s1yr.equals("")) {
                                }
                                else{
                                    if (SemNumStr.contains("1") && (!StringUtil.scrub(tabledata12.getString(s1nStr)).equals("") || !s1yr.equals(""))) {
                                        row.add(StringUtil.scrub(tabledata12.getString(scodeStr)));
                                        row.add(StringUtil.scrub(tabledata12.getString(courseStr)));
                                        row.add(StringUtil.scrub(tabledata12.getString(ceStr)));
                                        if (StringUtil.scrub(tabledata12.getString(f1nStr)).equalsIgnoreCase( "")) {
                                            row.add(StringUtil.scrub(tabledata12.getString(s1nStr)));
                                        }else {
                                            row.add(StringUtil.scrub(tabledata12.getString(f1nStr)));
                                        }
                                        
                                        centeroptions.put("center"+transcount, new Boolean(false));transcount++;
                                    }
                                    if (SemNumStr.contains("2") && (!StringUtil.scrub(tabledata12.getString(s2nStr)).equals("") || !s2yr.equals(""))) {
                                        row.add(StringUtil.scrub(tabledata12.getString(scodeStr)));
                                        row.add(StringUtil.scrub(tabledata12.getString(courseStr)));
                                        row.add(StringUtil.scrub(tabledata12.getString(ceStr)));
                                        if (StringUtil.scrub(tabledata12.getString(f1nStr)).equalsIgnoreCase("")){row.add(StringUtil.scrub(tabledata12.getString(s2nStr)));
                                        }else {row.add(StringUtil.scrub(tabledata12.getString(f1nStr)));}
                                        centeroptions.put("center"+transcount, new Boolean(false));transcount++;
                                    }
                                    // If the semester context has neither "1" nor "2" (for
                                    // example, right after a year heading), the row still gets one
                                    // slot. FinalA is used when FinalN is empty.
                                    if (!SemNumStr.contains("2") && !SemNumStr.contains("1") && (!StringUtil.scrub(tabledata12.getString(s2nStr)).equals("") || !s2yr.equals("")|| !StringUtil.scrub(tabledata12.getString(s1nStr)).equals("") || !s1yr.equals(""))) {
                                        row.add(StringUtil.scrub(tabledata12.getString(scodeStr)));
                                        row.add(StringUtil.scrub(tabledata12.getString(courseStr)));
                                        row.add(StringUtil.scrub(tabledata12.getString(ceStr)));
                                        if (StringUtil.scrub(tabledata12.getString(f1nStr)).equalsIgnoreCase("")){row.add(StringUtil.scrub(tabledata12.getString(f1aStr)));
                                        }else {row.add(StringUtil.scrub(tabledata12.getString(f1nStr)));}
                                        centeroptions.put("center"+transcount, new Boolean(false));transcount++;
                                    }
                                }
                            }
                            else {
                                // On the primary path, activity detection runs on every row before
                                // the slot is built, so a row can change scorechk for itself and
                                // for the rows after it.
                                if (StringUtil.scrub(tabledata12.getString(scodeStr)).equals("")&&(StringUtil.scrub(tabledata12.getString(courseStr)).contains("Activity")||StringUtil.scrub(tabledata12.getString(courseStr)).contains("\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e1e\u0e31\u0e12\u0e19\u0e32\u0e1c\u0e39\u0e49\u0e40\u0e23\u0e35\u0e22\u0e19"))) {
                                    activitytype = true;
                                    scorechk = f1aStr;
                                }
                                else if (StringUtil.scrub(tabledata12.getString(scodeStr)).equals("")&&(StringUtil.scrub(tabledata12.getString(courseStr)).contains("Year")||StringUtil.scrub(tabledata12.getString(courseStr)).contains("\u0e1b\u0e35\u0e01\u0e32\u0e23\u0e28\u0e36\u0e01\u0e29\u0e32")||StringUtil.scrub(tabledata12.getString(courseStr)).contains("\u0e1e.\u0e28")||StringUtil.scrub(tabledata12.getString(courseStr)).contains("Fundamental")||StringUtil.scrub(tabledata12.getString(courseStr)).contains("\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32\u0e1e\u0e37\u0e49\u0e19\u0e10\u0e32\u0e19")||StringUtil.scrub(tabledata12.getString(courseStr)).contains("Supplementary")||StringUtil.scrub(tabledata12.getString(courseStr)).contains("\u0e23\u0e32\u0e22\u0e27\u0e34\u0e0a\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e40\u0e15\u0e34\u0e21"))) {
                                    activitytype = false;
                                    scorechk = f1nStr;
                                }
                                // Primary rows without any semester value add nothing here; they
                                // were already emitted above as heading slots.
                                if (StringUtil.scrub(tabledata12.getString(s2nStr)).equals("") && s2yr.equals("")&& StringUtil.scrub(tabledata12.getString(s1nStr)).equals("") && s1yr.equals("")) {
                                }
                                else {
                                    // Same hours conversion as the English path: credit × 40,
                                    // rounded by df4.
                                    cp = tabledata12.getString(cpStr);cphrs = 0;
                                    try {cphrs = Double.parseDouble(cp)*40;}catch(Exception e){cphrs=0;}
                                    row.add(StringUtil.scrub(tabledata12.getString(scodeStr)));
                                    row.add(StringUtil.scrub(tabledata12.getString(courseStr)));
                                    row.add(""+df4.format(cphrs));
                                    if (StringUtil.scrub(tabledata12.getString(scorechk)).equalsIgnoreCase("")) {
                                        if (SemNumStr.contains("1")) {
                                            if(StringUtil.scrub(tabledata12.getString(s1nStr)).equalsIgnoreCase( "")){row.add(StringUtil.scrub(tabledata12.getString(scorechk)));}
                                            else if (activitytype){row.add(StringUtil.scrub(tabledata12.getString(s1aStr)));}
                                            else{row.add(StringUtil.scrub(tabledata12.getString(s1nStr)));}
                                        }
                                        if (SemNumStr.contains("2")) {
                                            if(StringUtil.scrub(tabledata12.getString(s2nStr)).equalsIgnoreCase( "")){row.add(StringUtil.scrub(tabledata12.getString(scorechk)));}
                                            else if(activitytype){row.add(StringUtil.scrub(tabledata12.getString(s2aStr)));}
                                            else{row.add(StringUtil.scrub(tabledata12.getString(s2nStr)));}
                                        }
                                        if (!SemNumStr.contains("2") && !SemNumStr.contains("1")) {
                                            if(StringUtil.scrub(tabledata12.getString(f1nStr)).equalsIgnoreCase( "")){row.add(StringUtil.scrub(tabledata12.getString(f1aStr)));}
                                            else{row.add(StringUtil.scrub(tabledata12.getString(f1nStr)));}
                                        }
                                    }else {row.add(StringUtil.scrub(tabledata12.getString(scorechk)));}
                                    centeroptions.put("center"+transcount, new Boolean(false));transcount++;
                                }
                            }
                        }
                    }
                }
                // The Thai layout splits the 168 slots: table12 fills slots 0-121 and table3
                // starts at slot 122. For example, 100 slots used by table12 get 22 blank slots
                // (88 empty columns) here. If table12 used more than 122 slots, table3 simply
                // continues from there.
                for (int a = transcount; a < 122; a++) {
                    row.add("");
                    row.add("");
                    row.add("");
                    row.add("");
                }
                // Keeps table3 starting at slot 122, even when table12 produced fewer rows.
                if (transcount < 122) {
                    transcount = 122;
                }
                if ((tabledata3 != null) && (tabledata3.getRowCount() > 0)) {
                    tabledata3.beforeFirst();
                    while (tabledata3.next()) {
                        // prevrowsize carries over from table12, so table3 rows shorter than
                        // table12's widest row count as totals rows and are skipped.
                        if (tabledata3.getRow().size() < prevrowsize) {
                            totalCuP = StringUtil.scrub(tabledata3.getString(groupStr));
                            totalCuE = StringUtil.scrub(tabledata3.getString(courseStr));
                            continue;
                        }
                        else {
                            prevrowsize = tabledata3.getRow().size();
                            group = StringUtil.scrub(tabledata3.getString(groupStr));
                            finalyear = StringUtil.scrub(tabledata3.getString(finalyearStr));
                            String course = StringUtil.scrub(tabledata3.getString(courseStr));
                            creditpossible = StringUtil.scrub(tabledata3.getString(cpStr));
                            creditearned = StringUtil.scrub(tabledata3.getString(ceStr));
                            String f1n = StringUtil.scrub(tabledata3.getString(f1nStr));
                            StringUtil.scrub(tabledata3.getString(s1nStr));
                            StringUtil.scrub(tabledata3.getString(s1aStr));
                            String s1yr = StringUtil.scrub(tabledata3.getString(s1yrStr));
                            StringUtil.scrub(tabledata3.getString(s2nStr));
                            StringUtil.scrub(tabledata3.getString(s2aStr));
                            String s2yr = StringUtil.scrub(tabledata3.getString(s2yrStr));
                            StringUtil.scrub(tabledata3.getString(f1aStr));
                            miscLogFile.log(sa.getUserName(), _Class(), "group: " + group + "  finalyear: " + finalyear + "  course: " + course + "  FinalN: " + f1n + "  creditP: " + creditpossible + "  creditE: " + creditearned);
                            SemStr = StringUtil.scrub(tabledata3.getString(courseStr));
                            if (StringUtil.scrub(tabledata3.getString(courseStr)).contains("Year") || StringUtil.scrub(tabledata3.getString(courseStr)).contains("\u0e1b\u0e35\u0e01\u0e32\u0e23\u0e28\u0e36\u0e01\u0e29\u0e32")) {
                                SemNumStr = "";
                            }
                            // table3 headings show FinalA rather than FinalN, because this table
                            // carries activity results.
                            if (StringUtil.scrub(tabledata3.getString(s1nStr)).equals("") && s1yr.equals("")&& StringUtil.scrub(tabledata3.getString(s2nStr)).equals("") && s2yr.equals("")) {
                                if (!StringUtil.scrub(tabledata3.getString(courseStr)).equals("")&&!StringUtil.scrub(tabledata3.getString(courseStr)).equalsIgnoreCase( "Final")) {
                                    row.add(StringUtil.scrub(tabledata3.getString(scodeStr)));
                                    row.add(StringUtil.scrub(tabledata3.getString(courseStr)));
                                    row.add(StringUtil.scrub(tabledata3.getString(ceStr)));
                                    row.add(StringUtil.scrub(tabledata3.getString(f1aStr)));
                                    centeroptions.put("center"+transcount, new Boolean(true));transcount++;
                                }
                            }
                            // Rows with semester data always get one slot. The result is FinalA,
                            // else S2a, else S1a, else empty.
                            if (StringUtil.scrub(tabledata3.getString(s2nStr)).equals("") && s2yr.equals("")&& StringUtil.scrub(tabledata3.getString(s1nStr)).equals("") && s1yr.equals("")) {}else{
                                row.add(StringUtil.scrub(tabledata3.getString(scodeStr)));
                                row.add(StringUtil.scrub(tabledata3.getString(courseStr)));
                                // Secondary transcripts show the credit column here; primary
                                // transcripts show hours (credit × 40) in the same position.
                                if (!transType.contains("01 Primary") && !transType.equals("01")) {
                                    row.add(StringUtil.scrub(tabledata3.getString(ceStr)));
                                    if (!StringUtil.scrub(tabledata3.getString(f1aStr)).equalsIgnoreCase("")){row.add(StringUtil.scrub(tabledata3.getString(f1aStr)));
                                       }else if (!StringUtil.scrub(tabledata3.getString(s2aStr)).equals("")){row.add(StringUtil.scrub(tabledata3.getString(s2aStr)));
                                           }else if (!StringUtil.scrub(tabledata3.getString(s1aStr)).equals(""))
                                           {row.add(StringUtil.scrub(tabledata3.getString(s1aStr)));}else{row.add("");}
                                }else {
                                    // Hours use the same credit × 40 rule, with "0" for
                                    // unparseable credit.
                                    cp = tabledata3.getString(cpStr);cphrs = 0;
                                    try {cphrs = Double.parseDouble(cp)*40;}catch(Exception e){cphrs=0;}
                                    row.add(""+df4.format(cphrs));
                                    if (!StringUtil.scrub(tabledata3.getString(f1aStr)).equalsIgnoreCase("")){row.add(StringUtil.scrub(tabledata3.getString(f1aStr)));
                                       }else if (!StringUtil.scrub(tabledata3.getString(s2aStr)).equals("")){row.add(StringUtil.scrub(tabledata3.getString(s2aStr)));
                                          }else if (!StringUtil.scrub(tabledata3.getString(s1aStr)).equals("")){row.add(StringUtil.scrub(tabledata3.getString(s1aStr)));}else{row.add("");}
                                    }
                                centeroptions.put("center"+transcount, new Boolean(false));transcount++;
                            }
                        }
                    }
                }
                // Pads the Thai layout to the same 168-slot total as the English branch, so both
                // languages put the trailing fields at the same position.
                for (int a = transcount; a < 168; a++) {
                    centeroptions.put("center"+a, new Boolean(false));
                    row.add("");
                    row.add("");
                    row.add("");
                    row.add("");
                }
                transcount = 0;
            }
            // The trailing fields follow the 168 course slots in a fixed order that must match the
            // header.
            String dobthai = getFormatDateThai(dob, sa);
            row.add(schOrganization);
            row.add(schSubDistrict);
            row.add(schDistrict);
            row.add(schProvince);
            row.add(educationalZone);
            row.add(fmrProvince);
            row.add(MothersName);
            row.add(FathersName);
            row.add(citizenID);
            row.add(stuFirstName);
            row.add(stuLastName);
            //thai summary values
            row.add(coreselectCourses);
            // The Thai summary values are emitted for both languages, using the texts as
            // overridden by academic standing.
            row.add(readingCourses);
            row.add(desiredCharcteristics);
            row.add(activityCourses);
            row.add(df2.format(communityService));
            if (langType.equals("English")) {
                row.add(StringUtil.scrub(stuRec.getStgraduationdate()));
                row.add(StringUtil.scrub(stuRec.getStldate()));
            }
            else {
                row.add(StringUtil.scrub(getFormatDateThai(StringUtil.scrub(stuRec.getStgraduationdate()), sa)));
                row.add(StringUtil.scrub(thaildate));
            }
            row.add(leavereason);
            row.add(prefixhead);
            // The date text is split at its first and last space. "A B C" gives "A", "B", "C"; "A
            // B" gives "A", "", "B". Text with no space makes all three substring calls throw,
            // giving three empty columns.
            try {
                row.add(StringUtil.scrub(dobthai.substring(0, dobthai.indexOf(" "))));
            } // end try
            catch (Exception e) {
                row.add("");
            }
            // The middle part is the text between the first and last space, so a date with more
            // than three parts keeps the extra words here.
            try {
                row.add(StringUtil.scrub(dobthai.substring(dobthai.indexOf(" "), dobthai.lastIndexOf(" "))));
            } // end try
            catch (Exception e) {
                row.add("");
            }
            try {
                row.add(StringUtil.scrub(dobthai.substring(dobthai.lastIndexOf(" "))));
            } // end try
            catch (Exception e) {
                row.add("");
            }
            row.add(coreCourses);
            row.add(selectiveCourses);
            String currthaidate = StringUtil.scrub(getFormatCurrentDateThai(sa));
            try {
                row.add(StringUtil.scrub(currthaidate.substring(0, currthaidate.indexOf(" "))));
            } // end try
            catch (Exception e) {
                row.add("");
            }
            try {
                row.add(StringUtil.scrub(currthaidate.substring(currthaidate.indexOf(" "), currthaidate.lastIndexOf(" "))));
            } // end try
            catch (Exception e) {
                row.add("");
            }
            try {
                row.add(StringUtil.scrub(currthaidate.substring(currthaidate.lastIndexOf(" "))));
            } // end try
            catch (Exception e) {
                row.add("");
            }
            // Exactly 8 columns are written for each of range, number and description. Shorter
            // scales are padded with "", and entries beyond the eighth are not shown.
            for (int a = 0; a < 8; a++) {
                if ((gsrange.length < 8) && (a >= gsrange.length)) {
                    row.add("");
                }
                else {
                    row.add(StringUtil.scrub(gsrange[a]));
                }
            }
            for (int a = 0; a < 8; a++) {
                if ((gsnum.length < 8) && (a >= gsnum.length)) {
                    row.add("");
                }
                else {
                    row.add(StringUtil.scrub(gsnum[a]));
                }
            }
            for (int a = 0; a < 8; a++) {
                if ((gsdesc.length < 8) && (a >= gsdesc.length)) {
                    row.add("");
                }
                else {
                    row.add(StringUtil.scrub(gsdesc[a]));
                }
            }
            // Credit slots 1 to 10 print "-" when they are empty, "0" or "0.0", so a zero
            // formatted by "#.##" shows as a dash.
            String ts1 = "";
            for (int a = 1; a < 11; a++) {
                try {
                    ts1 = StringUtil.scrub(trgrpcreditA[a]);
                    // Slot 9 is never filled, so its column always shows "-".
                    if (ts1.equals("") || ts1.equals("0") || ts1.equals("0.0")) {
                        row.add("-");
                    }
                    else {
                        row.add(ts1);
                    }
                } // end try
                catch (Exception exc) {
                    row.add("-");
                }
            }
            // Results also treat "0.00" as zero; any other value is printed as stored.
            for (int a = 1; a < 11; a++) {
                try {
                    ts1 = StringUtil.scrub(trgrpresultA[a]);
                    if (ts1.equals("") || ts1.equals("0") || ts1.equals("0.0") || ts1.equals("0.00")) {
                        row.add("-");
                    }
                    else {
                        row.add(ts1);
                    }
                } // end try
                catch (Exception exc) {
                    row.add("-");
                }
            }
            // Only indexes 0-20 are emitted, giving a fixed 21 columns; index 21 is never written.
            for (int a = 0; a < 21; a++) {
                row.add(StringUtil.scrub(OnetA[a]));
            }
            // The leave date is split into three columns with the same first- and last-space rule
            // as the birth date.
            try {
                row.add(StringUtil.scrub(thaildate.substring(0, thaildate.indexOf(" "))));
            } // end try
            catch (Exception e) {
                row.add("");
            }
            try {
                row.add(StringUtil.scrub(thaildate.substring(thaildate.indexOf(" "), thaildate.lastIndexOf(" "))));
            } // end try
            catch (Exception e) {
                row.add("");
            }
            try {
                row.add(StringUtil.scrub(thaildate.substring(thaildate.lastIndexOf(" "))));
            } // end try
            catch (Exception e) {
                row.add("");
            }
            row.add(coreCoursesA);
            row.add(selectiveCoursesA);
            row.add(readingCoursesA);
            row.add(desiredCharcteristicsA);
            row.add(activityCoursesA);
            row.add(coreCoursesB);
            row.add(selectiveCoursesB);
            row.add(readingCoursesB);
            row.add(desiredCharcteristicsB);
            row.add(activityCoursesB);
            row.add(coreCoursesC);
            row.add(selectiveCoursesC);
            row.add(leavereasontext);
            row.add(colheading5);
            // Reached only if nothing above in this try threw, so a transcript row is either
            // complete or absent.
            returnData.addRow(row);
        } // end try
        catch (Exception e) {
            // The error is logged and the header-only result is still returned to the caller.
            miscLogFile.log(sa.getUserName(), _Class(), "Error: convertTable() " + e.getMessage() + "  " + e.getCause());
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: convertTable() ", e.getStackTrace());
            e.printStackTrace();
        } // end catch
        // Writes everything resolved here (sidno, stuSchool, setGPA results and merged settings)
        // back into the caller's map. The following remove leaves the caller's map without a
        // "dlink" entry on return.
        param.putAll(gpaHM);
        try {
            // Leaves the caller's map without a connection entry after the write-back.
            param.remove("dlink");
        } // end try
        catch (Exception exc) {
        }
        return returnData;
    }

    private static String convertThaiToEnglish(String thaitext){
        String newtext = StringUtil.scrub(thaitext);
        HashMap thaimap = new HashMap();
        thaimap.put("\u0e14\u0e35\u0e40\u0e22\u0e35\u0e48\u0e22\u0e21", "Excellent");
        thaimap.put("\u0e14\u0e35\u0e21\u0e32\u0e01", "Very Good");
        thaimap.put("\u0e14\u0e35", "Good");
        thaimap.put("\u0e04\u0e48\u0e2d\u0e19\u0e02\u0e49\u0e32\u0e07\u0e14\u0e35", "Rather Good");
        thaimap.put("\u0e1b\u0e32\u0e19\u0e01\u0e25\u0e32\u0e07", "Satisfactory");
        thaimap.put("\u0e1e\u0e2d\u0e43\u0e0a\u0e49", "Fairly");
        thaimap.put("\u0e1c\u0e48\u0e32\u0e19\u0e40\u0e01\u0e13\u0e11\u0e4c\u0e02\u0e31\u0e49\u0e19\u0e15\u0e48\u0e33", "Pass");
        thaimap.put("\u0e15\u0e48\u0e33\u0e01\u0e27\u0e48\u0e32\u0e40\u0e01\u0e13\u0e11\u0e4c", "Fail");
        thaimap.put("\u0e1c\u0e48\u0e32\u0e19", "Pass");
        thaimap.put("\u0e21\u0e1c", "Fail");
        // The lookup uses the raw text, not the scrubbed copy, so a key only matches when the
        // input is exactly equal. Unmatched text is returned scrubbed and untranslated.
        if(thaimap.containsKey(thaitext)){
            newtext = StringUtil.scrub((String) thaimap.get(thaitext));
        }
        return newtext;
    }

    public static String stripSidnoLeadZeros(String insidnoS){
        String nidS = insidnoS;
        int nidI = 0;
        try{
            insidnoS = (insidnoS==null ? "" : insidnoS.trim());
            // parseInt drops the leading zeros, so "0042" gives "42" and "000" gives "0". Values
            // that are not numeric or don't fit in an int go to the catch, which strips '0'
            // characters from the untrimmed original instead.
            nidI = Integer.parseInt(insidnoS);
            nidS = String.valueOf(nidI);
            nidS = nidS.trim();
        } catch(Exception sid){
            sid.printStackTrace();
            while(nidS.startsWith("0"))
                nidS = nidS.substring(1);
            nidS = nidS.trim();
        }
        return nidS;
    }

    public static String padSidnoLeadZeros(String insidnoS){
        String nidS = insidnoS;
        // Pads on the left to 7 characters, so "42" becomes "0000042". Longer values are returned
        // unchanged.
        while(nidS.length() < 7)
            nidS = "0" + nidS;
        return nidS;
    }

    //converts the first 2 digits of the year to a 4 digit year
    private static String getThaiYear(secAdd sa, String year){
        String yr = StringUtil.scrub(year);
        try{
            if(!yr.isEmpty() && !yr.equals("")){
                // Only the first two characters are used. For "6512" the result is 2608 when the
                // country is TH and 2065 otherwise. An input of one character throws, and the
                // scrubbed input is returned unchanged. A non-numeric prefix leaves just those two
                // characters in yr.
                yr = yr.substring(0, 2);
                int intYear = Integer.parseInt(yr);
                if(sa.getCountry().equalsIgnoreCase("TH")){
                    intYear = 2543 + intYear;
                    yr = String.valueOf(intYear);
                }else{
                    intYear = 2000 + intYear;
                    yr = String.valueOf(intYear);
                }
            }
        }catch(Exception e){
            miscLogFile.log(sa.getUserName(), _Class(), "Error: " + "getThaiYear" + "() " + e.getMessage() + "  "  + e.getCause());
        }
        return yr;
    }

    private static String getFormatDateThai(String date, secAdd sa){
        DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, new Locale("th", "th"));
        SimpleDateFormat sdfSQL = new SimpleDateFormat("MM/dd/yyyy");
        String ndate = "";
        String xdate = "";
        try{
            // Input must be MM/dd/yyyy. An empty or unparsable date gives "", and the parse error
            // is logged. The output is the long date style for the th/TH locale.
            if(!StringUtil.scrub(date).equals("")){
                Date newdate = sdfSQL.parse(StringUtil.scrub(date));
                ndate = df.format(newdate);
            }
        }catch(Exception e){
            miscLogFile.log(sa.getUserName(), _Class(), "Error: " + "getFormatDateThai" + "() " + e.getMessage() + "  "  + e.getCause());
        }
        return ndate;
    }

    private static String getFormatCurrentDateThai(secAdd sa){
        DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, new Locale("th", "th"));
        String ndate = df.format(new java.util.Date());
        return ndate;
    }

    /**
     * Returns the codes from the "countries" list, with the listed Latin American codes given a
     * nationality word in place of their description. If anything throws before the copy finishes,
     * the original map is returned untouched, or an empty map if the list was null.
     */
    private static HashMap getJCampusCountryCodes(){
        HashMap countryHM = new HashMap();
        try{
            manReader mr = new manReader();
            countryHM = mr.getHashMap("countries");
            if(countryHM == null){
                countryHM = new HashMap();
            }
            Iterator tIT = countryHM.keySet().iterator();
            HashMap tempHM = new HashMap();
            while(tIT.hasNext()){
                String codeS = TalveLio.misc.StringUtil.scrub(tIT.next().toString());
                String descS = TalveLio.misc.StringUtil.scrub((String)countryHM.get(codeS));
                if(codeS.equals("MX"))descS = "Mexican";
                else if(codeS.equals("PR")) descS = "Puerto Rican";
                else if(codeS.equals("CU")) descS = "Cuban";
                else if(codeS.equals("DM")) descS = "Dominican";
                else if(codeS.equals("CR")) descS = "Costa Rican";
                else if(codeS.equals("GT")) descS = "Guatemalan";
                else if(codeS.equals("HN")) descS = "Honduran";
                else if(codeS.equals("NI")) descS = "Nicaraguan";
                else if(codeS.equals("PA")) descS = "Panamanian";
                else if(codeS.equals("SV")) descS = "Salvadoran";
                else if(codeS.equals("AR")) descS = "Argentinean";
                else if(codeS.equals("BO")) descS = "Bolivian";
                else if(codeS.equals("CL")) descS = "Chilean";
                else if(codeS.equals("CO")) descS = "Colombian";
                else if(codeS.equals("EC")) descS = "Ecuadorian";
                else if(codeS.equals("PE")) descS = "Peruvian";
                else if(codeS.equals("UY")) descS = "Uruguayan";
                else if(codeS.equals("VE")) descS = "Venezuelan";
                tempHM.put(codeS, descS);
            }
            countryHM = tempHM;
        }catch(Exception e){
            e.printStackTrace();
        }
        return countryHM;
    }

    /**
     * Column names are looked up by name with indexOf elsewhere and bound to report fields by
     * name, so renaming or removing one breaks those lookups.
     */
    private static Vector printFieldlist(){
        Vector headerRow = new Vector();
        headerRow.addElement("School_Name");
        headerRow.addElement("School_Address");
        headerRow.addElement("Sidno");
        headerRow.addElement("Student_Name");
        headerRow.addElement("Sex");
        headerRow.addElement("Nationality");
        headerRow.addElement("Religion");
        headerRow.addElement("Date_of_Birth");
        headerRow.addElement("Place_of_Birth");
        headerRow.addElement("Home_Address");
        headerRow.addElement("Parents_Names");
        headerRow.addElement("Date_of_Admission");
        headerRow.addElement("Name_of_Former_School");
        headerRow.addElement("Student_Grade_Former_School");
        headerRow.addElement("Credit_Earned");
        headerRow.addElement("Transcript_Type");
        headerRow.addElement("WATERMARK");
        headerRow.addElement("STUDENT_PHOTO");  
        headerRow.addElement("signature1");
        headerRow.addElement("signature2");
        headerRow.addElement("sig1title");
        headerRow.addElement("sig2title");
        headerRow.addElement("gradescaleline1a");
        headerRow.addElement("gradescaleline1b");
        headerRow.addElement("gradescaleline1c");
        headerRow.addElement("gradescaleline2a");
        headerRow.addElement("gradescaleline2b");
        headerRow.addElement("gradescaleline2c");
        headerRow.addElement("gradescaleline3a");
        headerRow.addElement("gradescaleline3b");
        headerRow.addElement("gradescaleline3c");
        headerRow.addElement("gradescaleline4a");
        headerRow.addElement("gradescaleline4b");
        headerRow.addElement("gradescaleline4c");
        headerRow.addElement("measurementline1");
        headerRow.addElement("measurementline2");
        headerRow.addElement("measurementline3");
        headerRow.addElement("gstext1");
        headerRow.addElement("measuretext1");
        headerRow.addElement("measuretext2");
        headerRow.addElement("gradtext1");
        headerRow.addElement("gradtext2");
        headerRow.addElement("gradtext3");
        headerRow.addElement("gradtext4");
        headerRow.addElement("summarytext1");
        headerRow.addElement("summaryline1");
        headerRow.addElement("summaryline1a");
        headerRow.addElement("summaryline1b");
        headerRow.addElement("summaryline1c");
        headerRow.addElement("summaryline2");
        headerRow.addElement("summaryline2a");
        headerRow.addElement("summaryline2b");
        headerRow.addElement("summaryline2c");
        headerRow.addElement("summaryline3");
        headerRow.addElement("summaryline3a");
        headerRow.addElement("summaryline3b");
        headerRow.addElement("summaryline3c");
        headerRow.addElement("summaryline3d");
        headerRow.addElement("summaryline3e");
        headerRow.addElement("summaryline4");
        headerRow.addElement("summaryline5");
        headerRow.addElement("summaryline6");
        headerRow.addElement("summaryline7");
        headerRow.addElement("summaryline8");
        headerRow.addElement("summaryline9");
        headerRow.addElement("summaryline10");
        headerRow.addElement("summaryline11");
        headerRow.addElement("summaryline12");
        headerRow.addElement("summaryline13");
        headerRow.addElement("summaryline14");
        headerRow.addElement("summaryline15");
        headerRow.addElement("summaryline16");
        headerRow.addElement("summaryline17");
        headerRow.addElement("colheading1");
        headerRow.addElement("colheading2");
        headerRow.addElement("colheading3");
        headerRow.addElement("colheading4");
        // Makes four summary groups, numbered 1 to 4.
        for (int a = 1; a < 5; a++) {
            headerRow.addElement("smyear" + a);
            headerRow.addElement("ccenroll" + a);
            headerRow.addElement("ccpass" + a);
            headerRow.addElement("scenroll" + a);
            headerRow.addElement("scpass" + a);
        }
        // Makes 168 course slots, each with four columns: code, name, credit and grade.
        for (int a = 1; a < 169; a++) {
            headerRow.addElement("CourseCode" + a);
            headerRow.addElement("Course" + a);
            headerRow.addElement("Credit" + a);
            headerRow.addElement("Grade" + a);
        }
        headerRow.addElement("schOrganization");
        headerRow.addElement("schSubDistrict");
        headerRow.addElement("schDistrict");
        headerRow.addElement("schProvince");
        headerRow.addElement("educationalZone");
        headerRow.addElement("fmrProvince");
        headerRow.addElement("MothersName");
        headerRow.addElement("FathersName");
        headerRow.addElement("citizenID");
        headerRow.addElement("stuFirstName");
        headerRow.addElement("stuLastName");
        headerRow.addElement("coreSelectCourses");
        headerRow.addElement("readingCourses");
        headerRow.addElement("desiredCharcteristics");
        headerRow.addElement("activityCourses");
        headerRow.addElement("communityService");
        headerRow.addElement("graduationdate");
        headerRow.addElement("leavedate");
        headerRow.addElement("leavereason");
        headerRow.addElement("prefixhead");
        headerRow.addElement("dobday");
        headerRow.addElement("dobmonth");
        headerRow.addElement("dobyear");
        headerRow.addElement("coreCourses");
        headerRow.addElement("selectCourses");
        headerRow.addElement("dateday");
        headerRow.addElement("datemonth");
        headerRow.addElement("dateyear");

        // Makes eight grade-scale rows, then ten credit-weighting and ten GPA columns, then 21
        // onet columns.
        for (int a = 1; a < 9; a++) {
            headerRow.addElement("gsrange" + a);
        }
        for (int a = 1; a < 9; a++) {
            headerRow.addElement("gsnum" + a);
        }
        for (int a = 1; a < 9; a++) {
            headerRow.addElement("gsdesc" + a);
        }
        for (int a = 1; a < 11; a++) {
            headerRow.addElement("tscreditweighting" + a);
        }
        for (int a = 1; a < 11; a++) {
            headerRow.addElement("tsgpa" + a);
        }
        for (int a = 1; a < 22; a++) {
            headerRow.addElement("onet" + a);
        }
        headerRow.addElement("leaveday");
        headerRow.addElement("leavemonth");
        headerRow.addElement("leaveyear");
        headerRow.addElement("coreCoursesA");
        headerRow.addElement("selectiveCoursesA");
        headerRow.addElement("readingCoursesA");
        headerRow.addElement("desiredCharcteristicsA");
        headerRow.addElement("activityCoursesA");
        headerRow.addElement("coreCoursesB");
        headerRow.addElement("selectiveCoursesB");
        headerRow.addElement("readingCoursesB");
        headerRow.addElement("desiredCharcteristicsB");
        headerRow.addElement("activityCoursesB");
        headerRow.addElement("coreCoursesC");
        headerRow.addElement("selectiveCoursesC");
        headerRow.addElement("leavereasontext");
        headerRow.addElement("colheading5");
        return headerRow;
    }

    public static TreeMap getTransOrderedRecs(){
        return transOrderedRecs;
    }

    public static HashMap getCreditsPossibleEarned(Connection conn, HashMap param, secAdd sa){
        HashMap hm = new HashMap();
        PCLDataLink dlink = new PCLDataLink(conn);
        PamsData rowRecs = null;
        ArrayList trInfo = getTranscriptInfo(sa, dlink, param);
        ArrayList grInfo = getCurrGrades(sa, dlink, param);
        rowRecs = createThaiRow(sa, dlink, trInfo, grInfo, param);
        HashMap coursetypeHM = getCourseTypes(dlink);
        // These steps run in order: the row is built first, then transOrderedRecs is ordered, then
        // the totals are summed from that ordered map.
        thaiSemesterOrder(transOrderedRecs,coursetypeHM, param, rowRecs.get_HEADER(), sa);
        HashMap summarytotals = summaryTotals(transOrderedRecs, rowRecs.get_HEADER(), param, sa);

        double totalCreditsEnrolled = 0;
        double totalCreditsEarned = 0;
        // A total that is missing stays 0. Totals are returned as strings from a double, for
        // example "12.0".
        if (summarytotals.containsKey("totalCreditsEnrolled")) {
            totalCreditsEnrolled = (Double) summarytotals.get("totalCreditsEnrolled");
        }
        if (summarytotals.containsKey("totalCreditsEarned")) {
            totalCreditsEarned = (Double) summarytotals.get("totalCreditsEarned");
        }

        String CuP = "";
        String CuE = "";
        if (rowRecs != null) {
            try {
                // CuP is taken from element 0 and CuE from element 1 of the last row. Both stay ""
                // when there are no rows or the read throws.
                if (rowRecs.last()) {

                    int CuPIndex = 0;
                    int CuEIndex = 1;
                    int totalCreditsVecIndex = rowRecs.get_ROWS().size() - 1;
                    CuP = StringUtil.scrub(rowRecs.getRow(totalCreditsVecIndex).elementAt(CuPIndex).toString());
                    CuE = StringUtil.scrub(rowRecs.getRow(totalCreditsVecIndex).elementAt(CuEIndex).toString());
                }
            } catch (Exception ex) {
                Logger.getLogger(thaiTWLogic.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        hm.put("CuP", CuP);
        hm.put("CuE", CuE);
        hm.put("totalCreditsEnrolled", "" + totalCreditsEnrolled);
        hm.put("totalCreditsEarned", "" + totalCreditsEarned);
        return hm;
    }

    private static String convertToThaiNumbers(String oldnumbers, secAdd sa) {
        String nstring = "";
        try {
            if (oldnumbers.length() > 0) {
                for (int a = 0; a < oldnumbers.length(); a++) {
                    if (oldnumbers.substring(a, a + 1).equalsIgnoreCase("0")) {
                        nstring += "\u0e50";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase("1")) {
                        nstring += "\u0e51";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase("2")) {
                        nstring += "\u0e52";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase("3")) {
                        nstring += "\u0e53";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase("4")) {
                        nstring += "\u0e54";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase("5")) {
                        nstring += "\u0e55";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase("6")) {
                        nstring += "\u0e56";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase("7")) {
                        nstring += "\u0e57";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase("8")) {
                        nstring += "\u0e58";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase("9")) {
                        nstring += "\u0e59";
                    } else {
                        nstring += oldnumbers.substring(a, a + 1);
                    }
                }
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), _Class(), "Error: " + "convertToThaiNumbers" + "() " + e.getMessage() + "  " + e.getCause());
        }
        return nstring;
    }

    //fills the report once per table row and merges all pages into one PDF
    public static void multiJasperPrint(ResourceManager rm, HashMap parameters, OutputStream oStream, JRSwapFile swapFile, Connection con) {
        miscLogFile.log("multiJasperPrint",_Class(),"multiJasperPrint centeroptions"+centeroptions.toString());
        PamsData tabledata = (PamsData) parameters.get("table");
        String reportName = "/jasper/" + StringUtil.scrub((String) parameters.get("jasperFile"));
        // The true flag makes this virtualizer own the swap file. At most 10 filled pages stay in
        // memory, and one virtualizer is shared by every row's fill.
        JRSwapFileVirtualizer swapvirtualizer = new JRSwapFileVirtualizer(10, swapFile, true);

        JasperPrint mainPrint = null;
        try {
            Vector tdrow = null;
            Vector temprow = null;
            tabledata.beforeFirst();
            while (tabledata.next()) {
                JasperReport reportFile = null;
                try {
                    // The compiled report is reloaded from the classpath on every row. If loading
                    // fails, reportFile stays null and the fill for that row throws into the catch
                    // below.
                    InputStream reportStream = rm.getClass().getResourceAsStream(reportName);
                    reportFile = (JasperReport) JRLoader.loadObject(reportStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tdrow = tabledata.getRow(tabledata.getCurrentRow());

                String langType = "";
                try {
                    langType = StringUtil.scrub((String) parameters.get("langType"));
                } catch (Exception e) {
                    langType = "";
                }
                String sidno = "";
                try {
                    // The sidno is padded to 7 digits before the image lookup. If the column is
                    // missing or the value is not a String, an empty sidno is used.
                    sidno = padSidnoLeadZeros(StringUtil.scrub((String) tdrow.get(tabledata.get_HEADER().indexOf("Sidno"))));
                } catch (Exception e) {
                    sidno = "";
                }

                HashMap picHM = new HashMap();
                picHM.putAll(parameters);
                picHM.put("district", StringUtil.scrub((String) parameters.get("district")));
                picHM.put("year", StringUtil.scrub((String) parameters.get("year")));
                secAdd sa = (secAdd) parameters.get("secadd");
                PCLDataLink dlink = new PCLDataLink(con);
                picHM.put("dlink", dlink);
                picHM.put("ShowNoImage", false);
                Image studentPic = null;
                Image schoolLogo = null;
                PictureTest pt = new PictureTest(picHM, sa);
                if (langType.equalsIgnoreCase("Official") || langType.equalsIgnoreCase("Thai Official")) {
                    // Official and Thai Official transcripts always get a null photo; the image is
                    // never looked up for them. indexOf returns -1 if the header lacks the column,
                    // and setElementAt then throws into the outer catch, which ends the loop for
                    // all remaining rows.
                    tdrow.setElementAt(studentPic, tabledata.get_HEADER().indexOf("STUDENT_PHOTO"));
                } else {
                    try{
                        ImageIcon img = pt.getStudentImageIcon(sidno, 77);
                        studentPic = img.getImage();
                        // A width or height of zero or less is treated as no usable image, so the
                        // report gets null rather than an empty picture.
                        if (studentPic.getWidth(null) <= 0 || studentPic.getHeight(null) <= 0) {
                            studentPic = null;
                        }
                    }catch(Exception epic){
                        studentPic = null;
                    miscLogFile.log(sa.getUserName(), _Class(), "Error: " + "getFormatDateThai" + "() " + epic.getMessage() + "  "  + epic.getCause());
                    }
                    tdrow.setElementAt(studentPic, tabledata.get_HEADER().indexOf("STUDENT_PHOTO"));
                }

                tdrow.setElementAt(schoolLogo, tabledata.get_HEADER().indexOf("WATERMARK"));
                // Each row is wrapped in its own one-row table, so each fill produces exactly one
                // student's transcript. JRTableModelDataSource matches report fields to these
                // header names.
                temprow = new Vector();
                temprow.add(tdrow);
                JTable dataTable = new JTable(temprow, tabledata.get_HEADER());
                // This writes into the caller's parameters map, so the caller sees
                // REPORT_VIRTUALIZER after the call.
                parameters.put("REPORT_VIRTUALIZER", swapvirtualizer);
                JasperPrint transPrint = null;
                try {
                    // The first fill that succeeds becomes mainPrint and later rows only add their
                    // pages to it. If a row's fill throws, that row is skipped. If every fill
                    // fails, mainPrint stays null and the export below throws and is only printed.
                    if (mainPrint != null) {
                        transPrint = JasperFillManager.fillReport(reportFile, parameters, new JRTableModelDataSource(dataTable.getModel()));
                        List pages = transPrint.getPages();
                        for (int j = 0; j < pages.size(); j++) {
                            mainPrint.addPage((JRPrintPage) pages.get(j));
                        }
                    } else {
                        mainPrint = JasperFillManager.fillReport(reportFile, parameters, new JRTableModelDataSource(dataTable.getModel()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            JRPdfExporter exporterPDF = new JRPdfExporter();
            exporterPDF.setParameter(JRExporterParameter.JASPER_PRINT, mainPrint);
            exporterPDF.setParameter(JRExporterParameter.OUTPUT_STREAM, oStream);
            exporterPDF.exportReport();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package TalveLio.transcripts;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PictureTest;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.awt.Image;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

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
     * This is static, so it is shared by every call in the process and holds whatever the most
     * recent build left in it.
     */
    private static TreeMap transOrderedRecs = null;
    
    /**
     * It is only read here, to log it in multiJasperPrint.
     */
    private static HashMap centeroptions = new HashMap();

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

package TalveLio.transcripts;

import TalveLio.grades.grWebStudentTestScores;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Types.transcriptRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.util.JRLoader;

import resource.ResourceManager;

public class trTranscriptWorkstationLogic {

    private static studentRecord getStudentRecord(PCLDataLink dlink, HashMap param, secAdd sa) {
        studentRecord stuRec = new studentRecord();
        PamsData tempPD = new PamsData();

        String year = ""; try {year = param.get("year").toString();} catch (Exception e) {}
        String school = ""; try {school = param.get("stuSchool").toString();} catch (Exception e) {}
        String district = ""; try {district = param.get("district").toString();} catch (Exception e) {}
        String sidno = ""; try {sidno = param.get("sidno").toString();} catch (Exception e) {}

        // Rows are newest-first by stedate, which studentUtility receives in that order.
        String sql = "select * from stu0001 where styear='"+escapeSqlLiteral(year)+"' and stdistrict='"+escapeSqlLiteral(district)+"' "
                    + "and stschool='"+escapeSqlLiteral(school)+"' and stsidno='"+escapeSqlLiteral(sidno)+"' order by stedate desc";

        if(DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"<getStudentRecord> QUERY: "+sql);

        ResultSet rs = null;
        try {
            rs = dlink.executeQuery(sql,false);
            // last() is used only to find out whether any row exists. beforeFirst() then rewinds
            // for the copy loop.
            if (rs.last()) // If records were found
            {
                Vector headerV = new Vector(1,1);
                for (int colNum = 1; colNum <=rs.getMetaData().getColumnCount(); colNum++)
                {
                    String col = rs.getMetaData().getColumnName(colNum);
                    col = col == null ? "" : col.trim();
                    headerV.addElement(col);
                }
                tempPD.set_HEADER(headerV);

                rs.beforeFirst();
                int numCol = rs.getMetaData().getColumnCount();
                while (rs.next())
                {
                    Vector v = new Vector();
                    for (int i = 0; i < numCol; i++) // fill the vector
                    {
                        String st = rs.getString(i + 1);
                        st = st == null ? "" : st.trim();

                        // An empty stsisschool is replaced with the row's stschool, so that column
                        // is never blank when a school is known.
                        if ( i == headerV.indexOf("stsisschool") && st.equals("") )
                            st = StringUtil.scrub(rs.getString("stschool"));

                        v.add(st);
                    }
                    tempPD.addRow(v);
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Exception: getStudentRecord()",e.getStackTrace());
        }

        // Failures in either stage are logged, and the record as built so far is returned, so
        // callers get an empty studentRecord rather than null.
        try
        {
            rs.close();
            studentUtility su = new studentUtility();
            su.setPamsData(tempPD);
            Vector<String> tempV = new Vector<String>();
            stuRec = su.getStudentRecord();
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: getStudentRecord()",e.getStackTrace());
        }
        return stuRec;
    }


    public static String[] getHighSchoolYears(PCLDataLink dlink, HashMap hm, secAdd sa) {
        // There are seven slots. Slots that are not filled stay null.
        String[] arrayYears = {null,null,null,null,null,null,null};
        studentRecord stuRec;
        try{
            stuRec = (studentRecord) hm.get("stuRec");
            if (stuRec == null){
                stuRec = getStudentRecord(dlink, hm, sa);
            }
        }catch(Exception e){
            stuRec = new studentRecord();
        }

        String entered = stuRec.getStentryyear();
        String stgrade = stuRec.getStgrade();
        String year = hm.get("year").toString();
        String front = "00";
        String back = "00";

        int frontInt = 0;
        int backInt = 0;
        int gradeInt = 1;

        try{
            gradeInt = Integer.parseInt(stgrade);
            // Grades 9 and above become a count of high-school years: 9 gives 1 and 12 gives 4.
            gradeInt = (gradeInt >= 9) ? gradeInt - 8 : 1;//decrement to get high-school years
            frontInt = Integer.parseInt(year.substring(0,2)); //currentFront = study year front digits
            // Two-digit years wrap around, so 99 is followed by 00, and stepping back from 00
            // gives 99.
            backInt = (frontInt == 99) ? 0 : frontInt + 1;
        }catch(NumberFormatException nfe){
            System.out.println("getHighSchoolYears:"+nfe);
            gradeInt = 1;
        }

        // With no entry year, one school year is listed per high-school grade, newest first. For
        // example, grade 11 with year "2324..." gives {"2324","2223","2122"}. A grade below 9 or a
        // non-numeric grade gives one entry.
        if (entered.equalsIgnoreCase("") || entered.equals("----")){
            for(int i = 0; i < gradeInt; i++){
                front = (frontInt < 10) ? "0"+frontInt : ""+frontInt;
                back = (backInt < 10) ? "0"+backInt : "" + backInt;
                arrayYears[i] = front+back;
                frontInt = (frontInt == 0) ? 99 : frontInt-1;
                backInt = (backInt == 0) ? 99 : backInt-1;
            }
            return arrayYears;
        }
        
        // With an entry year, years are listed back to the one whose first two digits match
        // characters 2-3 of the entry year, with at most six entries. For example, entered "2021"
        // stops after "2122".
        String eYear = entered.substring(2,4); 
        for(int i = 0; i < 6; i++){
            front = (frontInt < 10) ? "0"+frontInt : ""+frontInt;
            back = (backInt < 10) ? "0"+backInt : "" + backInt;
            arrayYears[i] = front+back;
            frontInt = (frontInt == 0) ? 99 : frontInt-1;
            backInt = (backInt == 0) ? 99 : backInt-1;
            if(front.equals(eYear)){
                return arrayYears;
            }
        }
        return arrayYears;
    }

    /**
     * The first non-null of object and sub is used, trimmed and scrubbed. If both are null, "" is
     * used.
     */
    private static String formatData(Object object, Object sub) {
        String value = (object != null ? object.toString().trim() : (sub != null ? sub.toString().trim() : ""));

        return TalveLio.misc.StringUtil.scrub(value);
    }

    /**
     * Backslashes and single quotes are doubled for use inside a quoted SQL literal. For example,
     * O'Brien becomes O''Brien. Null stays null.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

        private static String formatQualityPoints(String decimalLength, String qpValue)
        {
            String formattedVal = "";
            try {
                // decimalLength sets the number of fraction digits. For example, "2" with "3.456"
                // gives pattern "0.00" and "3.46", while an empty length gives "0" and "3". Any
                // parse failure returns "0".
                double qpVal = Double.parseDouble(qpValue);
                int decLength = decimalLength.equals("") ? 0 : Integer.parseInt(decimalLength);
                String formatPattern = decLength > 0 ? "0." : "0";
                for (int i = 0; i < decLength; i++) {
                    formatPattern += "0";
                }
                DecimalFormat df = new DecimalFormat(formatPattern);
                if(DEBUG()) System.out.println("FORMAT PATTERN: " + formatPattern);
                formattedVal = df.format(qpVal);
                return formattedVal;
            } catch (Exception e) {
                System.out.println("ERROR FORMATTING QUALITY POINTS");
                e.printStackTrace();
                return "0";
            }

    }

    private static String getResourceRemoteSite(PCLDataLink dLink, transcriptRecord rawRec, String section,
            HashMap params) {
                String district,year,school,remotesite;

                try{
                    district = StringUtil.scrub((String)params.get("district"));
                }catch(Exception e){
                    district = "";
                }
                try{
                    year = StringUtil.scrub((String)params.get("year"));
                }catch(Exception e){
                    year = "";
                }
                try{
                    school = StringUtil.scrub((String)params.get("stuSchool"));
                }catch(Exception e){
                    school = "";
                }
                  remotesite = "";
                ResultSet rs = null;
                String sql =
                      "select revocdistrict, revocschool, repostsecondsite, recollegehrs from resource where redistrict = '" +
                      escapeSqlLiteral(district) + "' and reschool = '" + escapeSqlLiteral(school) + "' and reyear = '" +
                      escapeSqlLiteral(year) + "' and resection = '" + escapeSqlLiteral(section) + "'";
                try {
                      rs = dLink.executeQuery(sql, false);
                    // Only the first matching resource row is used. With no row, "" is returned
                    // and rawRec is unchanged.
                    if(rs.first()){
                        remotesite = StringUtil.scrub(rs.getString("repostsecondsite"));
                        String rHours = StringUtil.scrub(rs.getString("recollegehrs"));
                        String rDistrict = StringUtil.scrub(rs.getString("revocdistrict"));
                        String rSchool = StringUtil.scrub(rs.getString("revocschool"));
                        // The site code comes from repostsecondsite when it is set. Otherwise it
                        // is revocdistrict followed by revocschool, used only when both are
                        // present.
                        if(!remotesite.isEmpty() || (!rDistrict.isEmpty() && !rSchool.isEmpty())){
                            remotesite = (!remotesite.isEmpty())?remotesite:rDistrict+rSchool;
                        }
                        // Only empty fields of rawRec are filled, so values already on the
                        // transcript line take precedence over the resource row.
                        if(StringUtil.scrub(rawRec.getTrsitecode()).isEmpty()){
                            rawRec.setTrsitecode(remotesite);
                            }
                        if(StringUtil.scrub(rawRec.getTrenrolldistrict()).isEmpty()){
                            rawRec.setTrenrolldistrict(district);
                        }
                        if(StringUtil.scrub(rawRec.getTrenrollschool()).isEmpty()){
                            rawRec.setTrenrollschool(school);
                        }
                        if(StringUtil.scrub(rawRec.getTrcollegehour()).isEmpty()){
                            rawRec.setTrcollegehour(rHours);
                        }
                    }
                }catch (SQLException sqle) {
                      System.out.println(sql);
                      sqle.printStackTrace();
            }
                return remotesite;
            }


    public static PamsData searchData(Connection con, HashMap param, secAdd sa)
    {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData returnData = new PamsData();

        String year = escapeSqlLiteral((String)param.get("year"));
        String district = escapeSqlLiteral((String)param.get("district"));

        // Escaping comes before formatCSV, so quotes inside values are doubled and only the list's
        // own quotes remain.
        String school = (String)param.get("school");
        school = TalveLio.misc.StringUtil.scrub(school);
        school = escapeSqlLiteral(school);
        school = TalveLio.misc.StringUtil.formatCSV(school);

        String search = (String)param.get("search");

        String grades = (String)param.get("grades");
        grades = TalveLio.misc.StringUtil.scrub(grades);
        grades = escapeSqlLiteral(grades);
        grades = TalveLio.misc.StringUtil.formatCSV(grades);

        boolean activeOnly = false;
        try { activeOnly = (Boolean)param.get("active"); } catch (Exception e) {
            e.printStackTrace();
        }

        String originalSearch = search;

        // Remove extra whitespace
        search = search != null ? search.trim() : "";

        // No lowercase letters
        search = search.toUpperCase();


        String sql = "select stlname,stfname,stsidno,stschool,stgrade,ststateid,recnum "
                + "from stu0001 where styear = '" + year + "' and stdistrict = '" + district + "' ";

        // Set school    Not 700 (all schools) ?
        if (!school.equals("700")) {
            sql += " and ( ";

            // Not all schools ?
            if (!school.equals("''") && !school.equals("")) {
                sql += "stschool in (" + school + ") or ";
            }

            sql += "( styear='" + year + "' and stsidno in " +
                "(select distinct scsidno from schedprd,resource where scyear=reyear and reyear='" + year + "' and " +
                "scdistrict=redistrict and redistrict='" + district + "' and " +
                "scschool = reschool and revocdistrict='" + district + " ";

            // Not all schools ?
            if (!school.equals("''") && !school.equals("")) {
                sql += "' and revocschool in (" + school + ") ";
            }

            sql += " and resection = " +
                "scsec and resection in (select distinct resection from resource " +
                "where reyear='" + year + "' and redistrict='" + district + "' ";

            // Not all schools ?
            if (!school.equals("''") && !school.equals("")) {
                sql += "and reschool in (" + school + ") ";
            }
            sql += " and reisremote = true)))) ";
        }

        // Set grade levels
        if (!grades.equals("''")) {
            sql += " and stgrade in (" + grades + ") ";
        }

        // Only active students?
        if (activeOnly) {
            sql += " and stlcode is null ";
        }

        String storesql = sql;

        // A comma is used to separate the student's last and first names.
        if (search.contains(",")) {
            // Lname is the first part of the search
            String lname = search.substring(0, search.indexOf(","));
            lname = lname != null ? lname.trim() : "";
            lname = lname.replace("\\", "\\\\").replace("'", "''");

            // Fname is the part of the search after the comma
            String fname = search.substring(search.indexOf(",") + 1, search.length());
            fname = fname != null ? fname.trim() : "";
            fname = fname.replace("\\", "\\\\").replace("'", "''");

            // Search both last and first names
            sql += "and (";
            sql += "(stlname like '%" + lname + "%' and stfname like '%" + fname + "%')";
            sql += ") ";
        // A space is used to separate the student's full name.
        // The first part of the search string is taken as the first name and the rest as the last name.
        } else if (search.contains(" ")) {
            // Fname is the first part of the search
            String fname = search.substring(0, search.indexOf(" "));
            fname = fname != null ? fname.trim() : "";
            fname = fname.replace("\\", "\\\\").replace("'", "''");

            // Lname is the last part of the search
            String lname = search.substring(search.indexOf(" ") + 1, search.length());
            lname = lname != null ? lname.trim() : "";
            lname = lname.replace("\\", "\\\\").replace("'", "''");

            // SEARCH2 STRIPS SPACES, PARENTHESES AND HYPHENS
            String search2 = search.replaceAll(" ", "");
            search2 = search2.replace('(', ' ');
            search2 = search2.replace(')', ' ');
            search2 = search2.replaceAll("-", "");
            search2 = search2.trim();

            // Search last name and first name together
            sql += "and (";
            sql += "(stlname like '%" + lname + "%' and stfname like '%" + fname + "%')";
            sql += ")";
        } else {
                search = search.replace('(', ' ');
                search = search.replace(')', ' ');
                search = search.replaceAll("-", "");
                search = search.trim();
                String escSearch = search.replace("\\", "\\\\").replace("'", "''");

                sql += "and (";
                sql += "stlname like '%" + escSearch + "%'";
                sql += " or stfname like '%" + escSearch + "%'";
                sql += " or stsidno like '%" + escSearch + "%'";
                sql += " or ststateid like '%" + escSearch + "%'";
                sql += ")";
        }

        sql += " order by stlname, stfname, stmidname";

        try
        {
                System.out.println(sql);
                ResultSet rs = dlink.executeQuery(sql);

                Vector headerV = new Vector(1,1);
                if(rs.first())
                {
                    for(int colIdx=0; colIdx < rs.getMetaData().getColumnCount(); colIdx++)
                    {
                        headerV.addElement(rs.getMetaData().getColumnName(colIdx+1));
                    }
                    returnData.set_HEADER(headerV);
                }
                rs.beforeFirst();
                while(rs.next())
                {
                    Vector rowV = new Vector(1,1);

                    for(int colIdx=0; colIdx < rs.getMetaData().getColumnCount(); colIdx++)
                    {
                        String data = TalveLio.misc.StringUtil.scrub(rs.getString(colIdx+1));
                        String searchField = data;
                        searchField = searchField.replace('(',' ');
                        searchField = searchField.replace(')',' ');
                        searchField = searchField.replaceAll("-", "");
                        searchField = searchField.trim();
                        // A cell holding only "()" is shown blank. The cleaned search field is
                        // still used for matching.
                        if (data.equals("()")) {
                            data = "";
                        }

                        // A cell is bolded when it contains the search text or is contained in it.
                        // The second check, without spaces, can wrap a cell that was already
                        // bolded.
                        if(searchField.contains(search) || search.contains(searchField))
                        {
                            data = "<b>"+ data +"</b>";
                        }

                        searchField = searchField.replaceAll(" ", "");
                        searchField = searchField.trim();

                        if (searchField.contains(search) || search.contains(searchField)) {
                            data = "<b>"+ data +"</b>";
                        }
                        rowV.addElement(data);
                    }
                    returnData.addRow(rowV);
                }

        } catch(Exception e) {
            miscLogFile.log(sa.getUserName(), _Class(), "Error message: " + e.getMessage() + "  cause: " + e.getCause());
            e.printStackTrace();
        }
        return returnData;
    }

    public static void multiJasperPrint(ResourceManager rm, HashMap parameters, OutputStream oStream, Connection con)
    {
        secAdd sa = (secAdd) parameters.get("secadd");

        PamsData tabledata = (PamsData) parameters.get("tempTable");

        //     DICTATES WHICH JASPER FORM THE REPORT WILL BE PRINTED ON
        //  -------------------------------------
        String reportName = "/jasper/" + StringUtil.scrub( (String) parameters.get("jasperFile"));
        boolean PRINTTESTCARD = false;
        try { PRINTTESTCARD = (Boolean) parameters.get("PRINTTESTCARD");} catch (Exception e) { PRINTTESTCARD = false; }

        JasperPrint mainPrint = null;
        JasperReport reportFile  = null;
        try
        {
            InputStream reportStream = rm.getClass().getResourceAsStream(reportName);
            reportFile = (JasperReport) JRLoader.loadObject(reportStream);
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Exception multiJasperPrint(A)",e.getStackTrace());
        }

        try
        {
            String processSidno = "";
            String processRecnum = "";
            String stuRecnum = "";
            PamsData printPD = new PamsData();
            printPD.set_HEADER(tabledata.get_HEADER());
            tabledata.beforeFirst();
            while(tabledata.next())
            {
                String sidno = tabledata.getString("Sidno");
                try { stuRecnum = tabledata.getString("stuRecnum") ; } catch (Exception e) { stuRecnum = ""; }

                // An empty processSidno marks the very first row, which opens the first group.
                if(processSidno.equals(""))
                {
                    processSidno = sidno;
                    processRecnum = stuRecnum;
                    printPD.addRow(tabledata.getRow());
                }
                else if(processSidno.equals(sidno))
                {
                    printPD.addRow(tabledata.getRow());
                }

                // Rows are grouped by consecutive Sidno, so the table must keep each student's
                // rows together. Output starts only when the Sidno changes or the last row is
                // reached.
                if(processSidno.equals(sidno) && !tabledata.isLast())
                    continue;

                JTable dataTable = new JTable(printPD.get_ROWS(),printPD.get_HEADER());

                JasperPrint transPrint = null;
                try
                {
                    // The first group's fill becomes the document that later students' pages are
                    // appended to. Every later student is filled into a separate print, and its
                    // pages are copied over in order.
                    if(mainPrint != null)
                    {
                        HashMap param = new HashMap();
                        param.putAll(parameters);
                        // Later fills use a copy of the parameters without REPORT_VIRTUALIZER, so
                        // the caller's map keeps it for the first fill.
                        param.remove("REPORT_VIRTUALIZER");
                        transPrint =   JasperFillManager.fillReport(reportFile,
                                                                    param,
                                                                    new JRTableModelDataSource(dataTable.getModel()));
                        List pages = transPrint.getPages();
                        for (int j=0;j<pages.size();j++){
                            mainPrint.addPage((JRPrintPage)pages.get(j));
                        }
                        // The test card pages follow the transcript pages of the same student,
                        // looked up by that group's stuRecnum.
                        if(PRINTTESTCARD)
                        {
                            JasperPrint testCardPrint = null;
                            testCardPrint = getTestCard(con,sa,rm,processRecnum);

                            if(testCardPrint != null)
                            {
                                List testcardpages = testCardPrint.getPages();
                                for (int j=0;j<testcardpages.size();j++){
                                     mainPrint.addPage((JRPrintPage)testcardpages.get(j));
                                }
                            }
                        }
                    }
                    else
                    {
                        mainPrint =   JasperFillManager.fillReport(reportFile,
                                                                   parameters,
                                                                   new JRTableModelDataSource(dataTable.getModel()));
                        if(PRINTTESTCARD)
                        {

                            JasperPrint testCardPrint = null;
                            testCardPrint = getTestCard(con,sa,rm,processRecnum);
                            if(testCardPrint != null)
                            {
                                List testcardpages = testCardPrint.getPages();
                                for (int j=0;j<testcardpages.size();j++){
                                     mainPrint.addPage((JRPrintPage)testcardpages.get(j));
                                }
                            }
                         }
                    }
                }
                catch (Exception e)
                {
                    miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Exception multiJasperPrint(B)",e.getStackTrace());
                }

                dataTable = null;
                printPD = new PamsData();
                printPD.set_HEADER(tabledata.get_HEADER());
                // Step back so the current row starts the next student's group
                if(!tabledata.isLast() || !processSidno.equals(sidno))
                {
                    processSidno = sidno;
                    processRecnum = stuRecnum;
                    tabledata.previous();
                }
            }
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Exception multiJasperPrint(C)",e.getStackTrace());
        }

        try
        {
            // OUTPUTS "mainPrint" TO A .PDF FORMAT -----------------------------------------------------
            JRPdfExporter exporterPDF = new JRPdfExporter();
            exporterPDF.setParameter(JRExporterParameter.JASPER_PRINT, mainPrint);
            exporterPDF.setParameter(JRExporterParameter.OUTPUT_STREAM, oStream);
            exporterPDF.exportReport();

        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Exception multiJasperPrint(D)",e.getStackTrace());
        }
    }

    private static JasperPrint getTestCard(Connection con, secAdd sa, ResourceManager rm, String stuRecnum)
    {
        //     DICTATES WHICH JASPER FORM THE REPORT WILL BE PRINTED ON
        //  -------------------------------------
        String reportName = "/jasper/" + "StudentTestAnalysisReport_Custom.jasper";

        JasperReport reportFile  = null;
        JasperPrint  testCardPrint = null;

        try
        {
            InputStream reportStream = rm.getClass().getResourceAsStream(reportName);
            reportFile = (JasperReport) JRLoader.loadObject(reportStream);
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Exception getTestCard()",e.getStackTrace());
        }

        PamsData pd = new PamsData();
        HashMap parameters = new HashMap();
        parameters.put("recnum",stuRecnum);
        parameters.put("sa",sa);
        parameters.put("VERSION","");
        pd = grWebStudentTestScores.getPrintTestScoresForStudent(con, sa,parameters);

        pd = processPD(pd);

        Vector widths = new Vector();
        // widths is read back from the same map that was passed to the score query.
        try { widths = (java.util.Vector)parameters.get("widths"); } catch (Exception e) { e.printStackTrace(); }

        JTable dataTable = pd2jt(pd,widths);

        try
        {
            testCardPrint =   JasperFillManager.fillReport(reportFile,
                                                          parameters,
                                                          new JRTableModelDataSource(dataTable.getModel()));
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Exception getTestCard()",e.getStackTrace());
        }

        return testCardPrint;
    }

    private static PamsData processPD(PamsData dataPD)
    {
        try
        {
            if(dataPD.first())
            {
                Vector headV = dataPD.get_HEADER();
                dataPD.beforeFirst();
                while(dataPD.next())
                {
                    for(int i=0; i < headV.size(); i++)
                    {
                        String head = (String) headV.get(i);
                        if(head.startsWith("jtmds-"))
                        {
                            PamsData data = null;
                            // The element may not be a PamsData
                            try{data = (PamsData)dataPD.getRow().elementAt(i);}catch(Exception e){}
                            if(data != null)
                            {
                                Vector head2V = data.get_HEADER();
                                data.beforeFirst();
                                while(data.next())
                                {
                                    for(int j=0; j < head2V.size(); j++)
                                    {
                                        String head2 = (String) head2V.get(j);
                                        if(head2.startsWith("jtmds-"))
                                        {
                                            // A third level is handled by recursion before the
                                            // second-level table is wrapped, so inner values are
                                            // converted first.
                                            PamsData newPD = processPD((PamsData)data.getRow().elementAt(j));
                                            JRTableModelDataSource jrt2 = jt2jtmds(pd2jt(newPD,null));
                                            data.getRow().setElementAt(jrt2,j);
                                        }
                                    }
                                }

                                // Prefixes are removed only after every row is converted. The
                                // loops above find nested columns by the "jtmds-" prefix, and
                                // removing it first would stop later rows from matching. For
                                // example, "jtmds-scores" becomes "scores".
                                for(int k=0; k < head2V.size(); k++)
                                {
                                    String head2 = (String) head2V.get(k);
                                    if(head2.startsWith("jtmds-"))
                                    {
                                        String updatedKey = head2.substring("jtmds-".length());
                                        head2V.setElementAt(updatedKey,k);
                                    }
                                }

                                // Nested "jtmds-" columns are turned into JRTableModelDataSource
                                // values so the report can feed them to subreports. Values that
                                // are not PamsData are left unchanged.
                                JRTableModelDataSource jrtablemodel = jt2jtmds(pd2jt(data,null));
                                dataPD.getRow().setElementAt(jrtablemodel,i);
                            }
                        }
                    }
                }

                // The same rule applies at the top level: the header is renamed once all rows have
                // been rewritten.
                for(int i=0; i < headV.size(); i++)
                {
                    String head = (String) headV.get(i);
                    if(head.startsWith("jtmds-"))
                    {
                        String updatedKey = head.substring("jtmds-".length());
                        headV.setElementAt(updatedKey,i);
                    }
                }
            }
            // Any failure is ignored, and the cursor is put back before the first row so callers
            // can iterate from the start.
            dataPD.beforeFirst();
        }
        catch(Exception e){}

        return dataPD;
    }
}

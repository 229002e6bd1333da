/*
 * Builds a roster export of students, their mapped course abbreviations, teachers and optional
 * guardian emails and passwords, and writes it to XLSX files. The three-argument constructor must
 * run first, because getData and getExportParameters read _dlink, _year and _district. getData
 * reads a course mapping string from the parameters, queries the schedule, student, staff and
 * optional login tables through the inherited getData, and keeps one row for each result whose
 * course is mapped. exportData takes such rows and splits them into batches of
 * getMaxRowsPerBatch() rows, filling the compiled report aleksexport.jasper once per batch. The
 * mapping string is a "^"-separated list of lines, each an abbreviation followed by its
 * comma-separated course codes.
 */
package TalveLio.exports;

import TalveLio.misc.PCLAsciiCharacterTest;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.security.seEncodeUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.File;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTable;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;

import resource.ResourceManager;

    /**
     * Relies on ExportSystem for the inherited getData(appname, sql, link) query helper and for
     * getParameters.
     */
    public class ALEKSExportLogic extends ExportSystem
    {
    /**
     * Database link used for every query and for decoding student passwords. It stays null when
     * the no-argument constructor is used.
     */
    private PCLDataLink _dlink;
    /**
     * Key passed to the inherited query and parameter helpers so that they act for this export.
     */
    private String _APPNAME = "aleksexport";
    
    /**
     * School year and district are placed directly into the WHERE clauses of both queries.
     */
    private String _year = "";
    private String _district = "";
    /**
     * Never assigned after its declaration in this class, so getExportParameters always passes an
     * empty school.
     */
    private String _school = "";
    
    private HashMap teaemailHM = new HashMap();
    
    public ALEKSExportLogic()
        {
        }
    
    /**
     * Stores the link and filters that getData, getAleksSchoolNames and getExportParameters need.
     */
    public ALEKSExportLogic(PCLDataLink dlink, String schyear, String district)
        {
        System.out.println("ALEKSExportLogic vers:  11.03.17.1");
        _dlink = dlink;
        _year = schyear;
        _district = district;
        }
    
    /**
     * This method queries and fills a PamsData Object with data from SIS to be used by the ALEKS Export as they
     * need the student's information.
     * 
     * @return PamsData object filled with one row per student and mapped ALEKS course
     */
    public PamsData getData(HashMap paramsHM)
        {
        System.out.println("Getting ALEKS Data...");
        // The returned object always carries the twelve headers below. It has no rows when the
        // mapping is missing or when the query fails, because every exception is caught and the
        // partial result is returned.
        PamsData pd = new PamsData();
        
        try {
            // The header order must match the order in which rowV is filled below and the order of
            // getfieldnames("stu").
            pd.get_HEADER().addElement("School Name");
            pd.get_HEADER().addElement("ALEKS Course Product Names Abbreviations");
            pd.get_HEADER().addElement("Class Period");
            pd.get_HEADER().addElement("Teacher First Name");
            pd.get_HEADER().addElement("Teacher Last Name");
            pd.get_HEADER().addElement("Teacher Email");
            pd.get_HEADER().addElement("Student First Name");
            pd.get_HEADER().addElement("Student Last Name");
            pd.get_HEADER().addElement("Student ID Number");
            pd.get_HEADER().addElement("Student Password");
            pd.get_HEADER().addElement("Parent/Guardian Email 1");
            pd.get_HEADER().addElement("Parent/Guardian Email 2");
            
            // Boolean.valueOf is true only for "true" in any letter case, so any other text leaves
            // the flag false. A non-String value throws ClassCastException, is caught, and also
            // gives false.
            boolean usespcStuloginForStusBool = false;
            try {
                if (paramsHM.containsKey("usespcstuloginforstus"))
                    usespcStuloginForStusBool = Boolean.valueOf(StringUtil.scrub((String)paramsHM.get("usespcstuloginforstus"))).booleanValue();
                } catch (Exception e) {
                    usespcStuloginForStusBool = false;
                    e.printStackTrace();
                }
            
            String abbrvMappingsS = "";
            try {
                if (paramsHM.containsKey("abbrvcoursemappings"))
                    abbrvMappingsS = StringUtil.scrub((String)paramsHM.get("abbrvcoursemappings"));
                } catch (Exception e)  {
                    abbrvMappingsS = "";
                    e.printStackTrace();
                }
            
            // Without a mapping no course could be matched to an abbreviation, so only the headers
            // are returned.
            if (abbrvMappingsS.equals("")) {
                System.out.println("No abbreviated course mapping found to run the ALEKS export...stopping it");
                return pd;
                }
            
            String coursenamelistS = "";
            
            /*
             * We need to build a CSV List of all of the actual PAMS Course Names so we can use it
             * within the SQL that we run against the PAMS Data so we get rows for each student
             * who should be included in the Export.
             */
            try {
                // Example: "ALG1,MA100,MA101^GEO,MA200" yields "MA100,MA101,MA200".
                // StringTokenizer never returns empty tokens, so doubled commas or carets
                // collapse. A line made only of commas makes nextToken throw, which ends the loop
                // and keeps the list built so far.
                StringTokenizer prodTok = new StringTokenizer(abbrvMappingsS,"^");
                while (prodTok.hasMoreTokens()) {
                    String lineS = prodTok.nextToken().toString();
                    StringTokenizer crsTok = new StringTokenizer(lineS,",");
                    String abbrvS = crsTok.nextToken().toString();
                    if (!abbrvS.equals(""))
                        while (crsTok.hasMoreTokens()) {
                            String coursenameS = crsTok.nextToken().toString();
                            if (!coursenameS.equals("")) {
                                if (!coursenamelistS.equals(""))
                                    coursenamelistS += ",";
                                coursenamelistS += coursenameS;
                            }
                        }
                }
                
                // The result goes straight into the IN (...) clause added below, so it must be in
                // a form that SQL accepts there.
                if (!coursenamelistS.equals(""))
                    coursenamelistS = StringUtil.formatCSV(coursenamelistS,false);
                    
            } catch (Exception e) {
                e.printStackTrace();
                }
            
            // The teacher email is the first of the three personal email slots whose type is '02'
            // and whose value is not blank, trimmed; otherwise it is null. The left join keeps
            // sections that have no staff record, with null teacher fields. Only students with a
            // null stldate in the same year, district and school are joined. Sections with a blank
            // scsec are excluded.
            String sql = "SELECT DISTINCT stschool, stfname,stlname,stsidno,stgemail,stfemail,stmemail,scclsprd,sccor,sctea,scstaffnum, " +
                "pefirstname,pelastname,case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) " +
                "when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) when peemailtype3='02' and " +
                "(peemail3 is not null and peemail3<>'')  then btrim(peemail3) end as peemail " + (usespcStuloginForStusBool ? ",slpassword " : "") + "from schedprd left outer join personalinfo on " +
                "(pedistrict='" + _district + "' and pesid=schedprd.scstaffnum) " + 
                "join stu0001 on (styear=scyear and stdistrict=scdistrict and " +
                "stschool=scschool and stsidno=scsidno and stldate is null) " +
                (usespcStuloginForStusBool ? "left outer join stulogin on (sldistrict=stdistrict and slsidno=stsidno and slinactive is false) " : "") +
                "where scyear='" + _year + "' and scdistrict='" + _district + "' " +
                "and (scsec is not null and scsec<>'') ";
            
            // With an empty course list no course filter is applied. The loop below still drops
            // any course that is missing from the abbreviation map.
            if (!coursenamelistS.equals(""))
                sql += "and sccor in (" + coursenamelistS + ") ";
            
            // This ordering becomes the row order of the export and so decides which rows land in
            // which batch file.
            sql += "order by stschool,sccor,stsidno";            
            
            PamsData pdsql = getData(_APPNAME,sql,_dlink);
            if (pdsql.getRowCount() > 0) {
                // Puts the cursor before the first row so that the while (next()) loop visits
                // every row.
                pdsql.beforeFirst();

                boolean exportEmailsBool = false;
                try {
                    if (paramsHM.containsKey("exportemails"))
                        exportEmailsBool = Boolean.valueOf(StringUtil.scrub((String)paramsHM.get("exportemails"))).booleanValue();
                    } catch (Exception e) {
                        exportEmailsBool = false;
                        e.printStackTrace();
                    }
                
                HashMap schnamesHM = new HashMap();
                HashMap prodabbrHM = new HashMap();
                
                try {
                    // Keys are school codes exactly as stored in the sponsor table, and they are
                    // matched against stschool as read from the query.
                    schnamesHM = getAleksSchoolNames(_dlink,_year,_district);
                } catch (Exception e) {
                    e.printStackTrace();
                    }
                
                try {
                    // If a course appears under two abbreviations, the later line wins because put
                    // overwrites. For example, "A,C1^B,C1" maps C1 to B.
                    prodabbrHM = getAleksProdAbbreviations(abbrvMappingsS);
                } catch (Exception e) {
                    e.printStackTrace();
                    }
                
                while (pdsql.next()) {
                    String schoolnameS = "";
                    String prodabbrevS = "";
                    String stupasswdS = "";
                    
                    // Each column value is cast to String. A non-String value throws outside the
                    // inner try blocks, and the outer catch then ends the whole loop with only the
                    // rows added so far.
                    String sidnoS = StringUtil.scrub((String)pdsql.getObject("stsidno"));
                    String lnameS = StringUtil.scrub((String)pdsql.getObject("stlname"));
                    String fnameS = StringUtil.scrub((String)pdsql.getObject("stfname"));
                    String schoolS = StringUtil.scrub((String)pdsql.getObject("stschool"));
                    String classperiodS = StringUtil.scrub((String)pdsql.getObject("scclsprd"));
                    String courseS = StringUtil.scrub((String)pdsql.getObject("sccor"));
                    
                    String teafirstnameS = StringUtil.scrub((String)pdsql.getObject("pefirstname"));
                    String tealastnameS = StringUtil.scrub((String)pdsql.getObject("pelastname"));
                    String teaemailS = StringUtil.scrub((String)pdsql.getObject("peemail"));
                    StringUtil.scrub((String)pdsql.getObject("scstaffnum"));
                    
                    // Guardian emails, exported only when enabled
                    String gemailS = StringUtil.scrub((String)pdsql.getObject("stgemail"));
                    String g2emailS = "";
                    String femailS = StringUtil.scrub((String)pdsql.getObject("stfemail"));
                    String memailS = StringUtil.scrub((String)pdsql.getObject("stmemail"));
                    
                    // Rows whose course has no abbreviation are skipped entirely.
                    try {
                        if (!prodabbrHM.containsKey(courseS))
                            continue;
                        prodabbrevS = (String)prodabbrHM.get(courseS);
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    
                    boolean usedfemailB = false;
                    boolean usedmemailB = false;
                    
                    // Fills a blank primary email from the family email, or else from the mother
                    // email, then fills the second column with the first of those not already
                    // used. Example: g="", f="f@x", m="m@x" gives f@x and m@x. Another: g="g@x",
                    // f="", m="m@x" gives g@x and m@x. When the primary stays blank, the second
                    // stays blank too.
                    if (exportEmailsBool) {
                                                
                        //Set the guardian email addresses, primary, secondary, (fam, mom)
                        if (gemailS.equals("")) {
                            if (!femailS.equals("")) {
                                gemailS = femailS;
                                usedfemailB = true;
                            } else if (!memailS.equals("")) {
                                gemailS = memailS;
                                usedmemailB = true;
                                }
                            }
                        
                        if (!gemailS.equals(""))
                            if (!femailS.equals("") && !usedfemailB)
                                g2emailS = femailS;
                            else if (!memailS.equals("") && !usedmemailB)
                                g2emailS = memailS;
                        
                        }
                    else {
                        // Both guardian columns are emptied when email export is off, since
                        // g2emailS is still "".
                        gemailS = "";
                        }

                    try {
                        // The slpassword column is selected only when this flag is set, so it must
                        // not be read otherwise. Any decoding failure leaves the password empty.
                        if (usespcStuloginForStusBool) {
                            try {
                                String Pass = StringUtil.scrub((String)pdsql.getObject("slpassword"));
                                // The stored value is decoded through the database link before it
                                // is written in readable form to the export.
                                stupasswdS = seEncodeUtil.transString(_dlink,Pass,seEncodeUtil.DECODE);
                                Pass = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                        e.printStackTrace();
                        }
                    
                    try {
                        if (schnamesHM.containsKey(schoolS))
                            schoolnameS = (String)schnamesHM.get(schoolS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                            
                    try {
                        // Add preceding 0s to school ID's for Aleks
                        if (!schoolS.equals("")) {
                            while (schoolS.length() < 3) {
                                schoolS = "0" + schoolS;
                                }
                            
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            }
                    
                    try {
                        // Removes leading zeros, so "03" becomes "3". Non-numeric periods such as
                        // "A" throw NumberFormatException, which is caught and leaves the original
                        // text.
                        if (!classperiodS.equals("")) {
                            classperiodS = String.valueOf(Integer.parseInt(classperiodS));
                            }
                        } catch (Exception e) {
                        e.printStackTrace();
                        }
                                                                        
                    // The column order here must stay aligned with the headers above and with
                    // getfieldnames("stu").
                    Vector rowV = new Vector(1,1);
                    rowV.addElement(schoolnameS);
                    rowV.addElement(prodabbrevS);
                    rowV.addElement(classperiodS);
                    rowV.addElement(teafirstnameS);
                    rowV.addElement(tealastnameS);
                    rowV.addElement(teaemailS);
                    rowV.addElement(fnameS);
                    rowV.addElement(lnameS);
                    rowV.addElement(sidnoS);
                    rowV.addElement(stupasswdS);
                    rowV.addElement(gemailS);
                    rowV.addElement(g2emailS);
                    
                    // The row is copied into pd and the local reference is dropped.
                    pd.addRow((Vector)rowV.clone());
                    rowV = null;
                        
                        }
                
                }
            pdsql = null;
            } catch (Exception e) {
            // A failure anywhere returns whatever rows were already added.
            e.printStackTrace();
                    }
        
        return pd;
        }
    
    private HashMap getAleksProdAbbreviations(String mappingsS)
        {
        // Parses the same "^" and "," format as the course list in getData, but maps each course
        // code to its line's abbreviation. A line holding only commas makes nextToken throw, which
        // is caught and returns the entries built so far.
        HashMap prodHM = new HashMap();
        
        try {
            if (!mappingsS.equals("")) {
                StringTokenizer prodTok = new StringTokenizer(mappingsS,"^");
                while (prodTok.hasMoreTokens()) {
                    String lineS = prodTok.nextToken().toString();
                    StringTokenizer crsTok = new StringTokenizer(lineS,",");
                    String abbrvS = crsTok.nextToken().toString();
                    if (!abbrvS.equals("")) {
                        while (crsTok.hasMoreTokens()) {
                            String coursenameS = crsTok.nextToken().toString();
                            if (!coursenameS.equals(""))
                                prodHM.put(coursenameS,abbrvS);
                                }
                            }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                }
        
        return prodHM;
        }
    
    private HashMap getAleksSchoolNames(PCLDataLink dlink, String yearS, String districtS)
        {
        // Codes or names that are blank are not stored. If several rows share a code, the last one
        // read wins.
        HashMap schnamesHM = new HashMap();
        try {
            ResultSet spRS = dlink.executeQuery("select distinct spschool,spname from sponsor where spyear='" + yearS + "' and " +
                    "spdistrict='" + districtS + "'");
            // A null result set yields an empty map, so every school name in getData becomes "".
            if (spRS != null) {
                while(spRS.next()) {
                    String schS = StringUtil.scrub(spRS.getString("spschool"));
                    if (!schS.equals("")) {
                        String schnameS = StringUtil.scrub(spRS.getString("spname"));
                        if (!schnameS.equals(""))
                            schnamesHM.put(schS,schnameS);
                    }
                }
            }
            if (spRS != null) {
                spRS.close();
                spRS = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            }
        return schnamesHM;
        }
    
    /**
     * This method will go through a string and remove any invalid characters that the Excel file will be
     * not able to handle.  It doesn't support any UNICODE type characters.
     * 
     * @param stringValS input before standardizing it and taking out invalid characters
     * 
     * @return String value after standardizing the name according to the stated rules in the method
     */
    private String validateData(String stringValS)
        {
        String newValS = stringValS;
        try {
            newValS = (newValS == null) ? "" : newValS.trim();
            
            if (!newValS.equals("")) {
                try {
                    boolean allownumsBool = true;                   
                    
                    String newnameS = "";
                    
                    PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();
                    
                    for (int c = 0; c < newValS.length(); c++) {
                        char nchar = newValS.charAt(c);
                        if (atest.testForAsciiValue(nchar,false,allownumsBool,true)) {
                            newnameS += String.valueOf(nchar);
                        } else if (nchar == '.' || nchar == '@') {
                            newnameS += String.valueOf(nchar);
                            }
                        }
                    atest = null;

                    newValS = newnameS;
                    } catch (Exception e) {
                    e.printStackTrace();   
                        }
                }                
            
            } catch (Exception e) {
            e.printStackTrace();
            }
        
        return newValS;
        }
    
    /**
     * This method returns a HashMap object filled with the parameters configured for the ALEKS export.
     * 
     * @return HashMap object filled with parameters relating to the export
     */
    public HashMap getExportParameters()
        {        
        // Parameters are looked up by the export key, the district and the always-empty school.
        HashMap hm = getParameters(_APPNAME,_dlink,_district,_school);
        return hm;
        }
    
    /**
     * This method creates XLSX files for the ALEKS Export data.  At most getMaxRowsPerBatch() rows are
     * written per file; each additional file gets a "_n" suffix before the filename extension.
     * 
     * @throws Exception if there is an error during the process of the XLSX file creation.
     * 
     * @param edataV Vector of rows to be written to the XLSX files.
     * @param infilenameS name of the file to be created, including its extension.
     * @param detailheadersV column names for the table model handed to the report.
     * @param exportpathS path where the files will be created, without the filename.
     * @param districtS district identifier (not used)
     * @param reportheadersV values passed to the report as the HEADER1..HEADERn parameters.
     */
    public void exportData(Vector edataV, String infilenameS, Vector detailheadersV, String exportpathS, String districtS, Vector reportheadersV) throws Exception
        {
        // Example with getMaxRowsPerBatch() of 10000 and 25000 rows: three files, name.xlsx,
        // name_1.xlsx and name_2.xlsx, with 10000, 10000 and 5000 rows. A null or empty vector
        // writes no file.
        System.out.println("EXPORTING THE ALEKS DATA TO XLSX FILE");
        
        try {
            if (edataV == null) {
                edataV = new Vector(1,1);
                    }
            
            if (edataV.size() > 0) {
                try {
                    boolean hasdataB = true;
                    int rowcntrI = 0;
                    int filecntrI = 0;
                                        
                    while (hasdataB) {
                        try {
                            Vector batchdataV = new Vector(1,1);
                            
                            try {
                                int batchcntrI = 0;
                                
                                // rowcntrI carries over between batches, so each batch starts
                                // where the last one stopped.
                                while (batchcntrI < getMaxRowsPerBatch() && rowcntrI < edataV.size()) {
                                    batchcntrI++;
                                    rowcntrI++;
                                    
                                    batchdataV.addElement(edataV.elementAt(rowcntrI - 1));
                                    
                                    }
                                } catch (Exception e) {
                                hasdataB = false;
                                e.printStackTrace();
                                }
                            
                            // Stops after the batch that takes the last row. Exactly 20000 rows
                            // therefore give two files and no empty third.
                            if (rowcntrI >= edataV.size())
                                hasdataB = false;
                            
                            String fileName = exportpathS;
                            // A trailing "/" is ensured before the directories are created and the
                            // filename appended. Failures of mkdirs are ignored here and only show
                            // up later when the file is written.
                            if (!fileName.endsWith("/"))
                                fileName += "/";
                            
                            try {
                                fileName = (fileName == null) ? "" : fileName.trim();
                                new File(fileName).mkdirs();
                                } catch (Exception e) {
                                }
                            
                            fileName += infilenameS;
                            fileName = (fileName == null) ? "" : fileName.trim();
                            
                            // The first file keeps the given name. Later files get "_n" inserted
                            // at the first "." in the full path, so "roster.xlsx" becomes
                            // "roster_1.xlsx".
                            if (filecntrI > 0)
                                try {
                                    fileName = fileName.substring(0,fileName.indexOf(".")) + "_" + String.valueOf(filecntrI) + fileName.substring(fileName.indexOf("."));
                                    } catch (Exception e) {
                                    e.printStackTrace();
                                    }
                            
                            // JRTableModelDataSource looks up report fields by column name, so
                            // detailheadersV must hold the field names the compiled report uses.
                            // getfieldnames("stu") gives such names in the same order as getData's
                            // columns.
                            JTable aleksTbl = new JTable((Vector)batchdataV.clone(),(Vector)detailheadersV.clone());
                            HashMap hm = new HashMap();
                            // The report headers become HEADER1, HEADER2 and so on. Twelve headers
                            // give HEADER1 to HEADER12.
                            for (int h = 0; h < reportheadersV.size(); h++)
                                hm.put("HEADER" + String.valueOf(h + 1),reportheadersV.elementAt(h).toString());
                            hm.put("SUBREPORT_DIR","jasper/");
                            
                            ResourceManager rm = new ResourceManager();
                            // The compiled report is loaded from the classpath. If it is missing,
                            // the stream is null, filling fails, and the catch below stops all
                            // batches.
                            InputStream is = rm.getClass().getResourceAsStream("/jasper/aleksexport.jasper");
                            JasperPrint jasperPrint = JasperFillManager.fillReport(is,hm,new JRTableModelDataSource(aleksTbl.getModel()));
                            JRXlsxExporter exporter = new JRXlsxExporter();
                            exporter.setParameter(JRXlsExporterParameter.JASPER_PRINT,jasperPrint);
                            exporter.setParameter(JRXlsExporterParameter.OUTPUT_FILE_NAME,fileName);
                            exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS,Boolean.TRUE);
                            exporter.exportReport();
                            
                            System.out.println("***********************************************************");
                            System.out.println("SUCCESSFULY CREATED ALEKS OUTPUT FILE WITH FOLLOWING NAME:");
                            System.out.println("FILENAME WAS:  " + fileName);
                            System.out.println("***********************************************************");
                            
                            exporter = null;
                            jasperPrint = null;
                            is = null;
                            rm = null;
                            hm = null;
                            aleksTbl = null;
                            fileName = null;
                            
                            // The counter is advanced only after a successful write, so only later
                            // files get a suffix.
                            filecntrI++;
                            batchdataV = null;
                            
                            } catch (Exception e) {
                            // Any failure in a batch ends the loop, and files already written
                            // remain.
                            hasdataB = false;
                            e.printStackTrace();
                            }
                        
                        }
                    } catch (Exception e) {
                    e.printStackTrace();
                    }
                }
            edataV = null;
            
            } catch (Exception e) {
            e.printStackTrace();
            }
        
        System.out.println("FINISHED EXPORTING THE ALEKS DATA TO XLSX FILE");
        
        }
    
    /**
     * Returns a Vector of the field names used in the aleks for this report
     *
     * @param headtypeS type of header to return; "stu" returns the student export field names
     *
     * @return headV
     *
     */
    public Vector getfieldnames(String headtypeS)
    {
        Vector headV = new Vector(1,1);

        try
        {
            // For any type other than "stu" the result holds a single "" element. A null type
            // throws, is caught, and returns an empty vector.
            String[] info = {""};

            // These twelve names follow the column order that getData fills.
            if(headtypeS.equals("stu"))
                info = new String[] {"schoolname","abbrvname","classperiod","teafirstname","tealastname","teaemail","firstname","lastname",
                              "sidno","stupword","guardemail1","guardemail2"};

            for(int j = 0; j < info.length; j++)
                headV.addElement(info[j]);
        }
        catch(Exception getheads)
        {
            getheads.printStackTrace();
        }

        return headV;

    } // End getfieldnames()

    
    /**
     * This method returns the maximum number of rows written to a single output file.  Exceeding it
     * triggers the creation of another batch (file).
     * 
     * @return int maximum number of rows per output file
     */
    public int getMaxRowsPerBatch()
        {
        // Read on every pass of the batch loop in exportData, so it sets the row count of each
        // output file.
        return 10000;
        }
    
    }

/*
 * Builds a special-education student report as a PamsData table of header and rows, and can also
 * return a single code/description manual list. The public entry method picks one of the two jobs
 * from the keys in the params map. buildData reads the filter parameters and loads three manual
 * code lists to turn codes into text. It then runs one main student query and, for each special-ed
 * student, gathers exceptionality, services, provider and IEP teacher details through an isSped
 * helper and further prepared statements. The helper methods split comma lists, look up code
 * descriptions, read evaluation history and resolve a teacher name.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import resource.ResourceManager;

/**
 * The class has no fields, so each call builds its own statements, maps and code tables, and
 * nothing carries over from one call to the next.
 */
public class seEDStuCounselingList {
    
    /** Creates a new instance of seEDStuCounselingList */
    public seEDStuCounselingList() {
        
    }
    
    /**
     * Picks the job from the params keys. "BuildTableData" is checked first and wins if both keys
     * are present. "MakeManual" returns the named manual list under a code/description header.
     * With neither key, the result has empty rows and no header.
     */
    public PamsData seEDStuCounselingList(Connection con, HashMap params, secAdd add) {
        Vector data = new Vector();
        PamsData TableData = new PamsData();
        // This empty default is what the caller gets when neither key is present.
        TableData.set_ROWS(data);
        if(params.containsKey("BuildTableData")) {
            // buildData returns a new object with its own header, so the default set above is
            // dropped.
            TableData = buildData(con,params,add);
        } else if (params.containsKey("MakeManual")) {
            Vector header = new Vector();
            header.addElement("code");
            header.addElement("description");
            TableData.set_HEADER(header);
            // The scrubbed "MakeManual" value names the manual section to read, and the list
            // always starts with a blank code/description pair.
            TableData.set_ROWS(CreateManualData(new Vector(),StringUtil.scrub(params.get("MakeManual").toString()),true,add));
        }
        return TableData;
    }
    
    /**
     * Reads the filters from params, then walks the main student query and adds one row per
     * special-ed student that passes the exceptionality and service filters. Errors are logged or
     * printed and do not stop the method, so the result can hold partial rows but always gets the
     * header.
     */
    private PamsData buildData(Connection con, HashMap params, secAdd add) {
        PamsData TableData = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        boolean debugServ = false;
        boolean debugExcep = false;
        String Empty = "''";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat ssdf = new SimpleDateFormat("MM/dd/yyyy");
        Vector data = new Vector();
        Vector header = new Vector();
        // The header holds 19 columns, and their order must match the order in which each row is
        // filled further down, or values land under the wrong heading.
        header.addElement("lname");
        header.addElement("fname");
        header.addElement("mname");
        header.addElement("ststateid");
        header.addElement("stgrade");
        header.addElement("stgender");
        header.addElement("stethnic");
        header.addElement("stbirthdate");
        // the sidno is reported as the SDT number
        header.addElement("stsidno");
        header.addElement("stschool");
        header.addElement("stadvisor");
        header.addElement("service");
        header.addElement("servstart");
        header.addElement("servprovider");
        header.addElement("evaldate");
        header.addElement("exception");
        header.addElement("iepdate");
        header.addElement("seprogexitdate");
        header.addElement("sespprogexitcode");
        // The column names "code" and "desc" must match the names FindCodeDescription reads, or
        // every lookup falls back to the raw code.
        Vector pamsHead = new Vector();
        pamsHead.addElement("code");
        pamsHead.addElement("desc");
        
        Vector iepservices = new Vector();
        Vector exception = new Vector();
        Vector endCode = new Vector();
        
        // If a manual fails to load, its list stays short or empty, and codes that can't be found
        // later are shown as the raw code rather than as a description.
        try {
            iepservices = CreateManualData(iepservices,"iepservices",true,add);
            exception = CreateManualData(exception,"exception",true,add);
            endCode = CreateManualData(endCode,"seexitreason",true,add);
        } catch (Exception e) {
            miscLogFile.log(add.getUserName(),"seEdStuCounselingList","Error trying to load manual codes!");
            miscLogFile.logStackTrace(add.getUserName(),"seEdStuCounselingList",e.getMessage(),e.getStackTrace());
        }
        // Wraps the three code lists as PamsData so FindCodeDescription can walk them row by row
        // and read them by column name.
        PamsData exitData = new PamsData();
        exitData.set_HEADER(pamsHead);
        exitData.set_ROWS(endCode);
        PamsData exceptData = new PamsData();
        exceptData.set_HEADER(pamsHead);
        exceptData.set_ROWS(exception);
        PamsData ServData = new PamsData();
        ServData.set_HEADER(pamsHead);
        ServData.set_ROWS(iepservices);
        
        String year = "";
        String district = "";
        String schoolSel = "";
        String school = "";
        String AsOfDate = "";
        String ServOption = "";
        String ExcOption = "";
        
        boolean activeOnly = false;
        boolean showssn = false;
        boolean providerName = false;
        
        boolean CanSeeSASID = false;
        // Only a value starting with a lowercase "t" grants access. Any other value, "T" included,
        // leaves the state id blank in every row.
        String testCanSeeSASID = StringUtil.scrub((String)params.get("CanSeeSASID"));
        if (testCanSeeSASID.startsWith("t")) {
            CanSeeSASID = true;
        }
        
        HashMap ServMap = new HashMap();
        
        Date asof = new Date();
        
        
        // The parameters are read in order inside one try block. The first missing key makes its
        // toString or cast throw, and that value plus every one after it keep their initial empty,
        // false or current-date values.
        try {
            year = StringUtil.scrub((params.get("year")).toString());
            district = StringUtil.scrub((params.get("district")).toString());
            schoolSel = StringUtil.scrub((params.get("school")).toString());
            // The formatted list is used only for the "700" and Empty checks on the school filter.
            // The raw selection is split again later to bind each school separately.
            school = StringUtil.formatCSV(schoolSel);
            
            ServOption = StringUtil.scrub((params.get("service")).toString());
            if (debugServ) {
                miscLogFile.log(add.getUserName(),"seEdStuCounselingList","ServOption: "+ServOption);
            }
            ExcOption = StringUtil.scrub((params.get("exception")).toString());
            if (debugExcep) {
                miscLogFile.log(add.getUserName(),"seEdStuCounselingList","ExcOption: "+ExcOption);
            }
            // as-of date used to limit the query to active enrollments
            AsOfDate = sdf.format((Date) (params.get("AsOfDate")));
            
            // date handed to isSped, defaults to the current date
            asof = (Date) (params.get("Date"));
            
            // A missing Boolean key throws here, and it and the later flags stay false.
            activeOnly = ((Boolean) params.get("ActiveOnly")).booleanValue();
            showssn = ((Boolean) params.get("showssn")).booleanValue();
            providerName = ((Boolean) params.get("providerName")).booleanValue();
        } catch (Exception e) {
            miscLogFile.logStackTrace(add.getUserName(),"seEdStuCounselingList",e.getMessage(),e.getStackTrace());
        }
        
        // Turns the requested service codes into a lookup set. A leading comma has to be removed
        // first, because MakeVectorFromString treats a comma at index 0 as no separator. For
        // example, ",A,B" would give the single element ",A,B", whereas "A,B" gives the map {A,
        // B}.
        if (!ServOption.equals("")) {
            int start = ServOption.indexOf(",");
            
            if (start == 0 && ServOption.length() >= 1) {
                // chomp the leading comma off
                ServOption = StringUtil.scrub(ServOption.substring(1));
            }
            
            Vector temp = MakeVectorFromString(ServOption,add);
            for (int idx = 0; idx < temp.size(); idx++) {
                String servT = StringUtil.scrub(temp.elementAt(idx).toString());
                ServMap.put(servT,servT);
            }
        }
        
        // The exceptionality option is only trimmed and never split. Later matching is a plain
        // substring test against the whole string.
        if (!ExcOption.equals("")) {
            int start = ExcOption.indexOf(",");
            
            if (start == 0 && ExcOption.length() >= 1) {
                // we don't need any leading commas...
                ExcOption = StringUtil.scrub(ExcOption.substring(1));
            }
        }
        // create a new isSped object so we can find the info we need to compile the
        // report
        isSped SpedCheck = new isSped(asof, district, dlink.getConnection());
        // Maps school number to school name for the year and district. Blank numbers or names are
        // skipped, and for a repeated number the first name read is kept.
        HashMap SchMap = new HashMap();
        
        String schquery = "";
        try {
            schquery = "select distinct spschool, spname from sponsor where spyear = ? and spdistrict = ? ";
            PreparedStatement schState = dlink.prepareStatement(schquery);
            schState.setString(1, year);
            schState.setString(2, district);
            ResultSet schSet = schState.executeQuery();
            
            // first() followed by a do/while visits every row, and an empty result leaves the map
            // empty.
            if (schSet.first()) {
                do {
                    String num = StringUtil.scrub(schSet.getString("spschool"));
                    String name = StringUtil.scrub(schSet.getString("spname"));
                    
                    if (!num.equals("") && !name.equals("") && SchMap.containsKey(num) == false) {
                        SchMap.put(num,name);
                    }
                } while (schSet.next() == true);
            }
        } catch (Exception e) {
            miscLogFile.log(add.getUserName(),"seEdStuCounselingList","Error trying to populate the school map.");
            miscLogFile.logStackTrace(add.getUserName(),"seEdStuCounselingList",e.getMessage(),e.getStackTrace());
        }
        
        String query = "";
        
        // Newest evaluation first, so GetEvalHistoryData reads the latest evaluation and, if
        // needed, the one before it. Placeholder 1 is the student and 2 is the district.
        String evalSelectS = "SELECT * FROM specialedeval WHERE sesidno = ? and svdistrict = ? and "
        + "secomprptdisspvdate is not null ORDER BY secomprptdisspvdate DESC";
        
        PreparedStatement pstmtEval = null;
        
        try {
            // DISTINCT ON keeps one row per last name, first name and sidno. Its leading columns
            // match the ORDER BY appended below, which PostgreSQL requires for DISTINCT ON.
            query = "SELECT DISTINCT ON (stlname, stfname, stsidno) stsidno, stlname, stfname, stmidname, stbirthdate, stschool, stgrade, stethnic, stgender, stadvisor, stssn, ststateid " +
                    "FROM specialed, stu0001 " +
                    "WHERE ";
            
            query += "sesidno = stsidno AND styear = ? " +
                            "AND stdistrict = sedistrict AND sedistrict = ? ";
            // The order of queryParams is the order of the ? placeholders: year, district, then
            // each selected school.
            Vector queryParams = new Vector();
            queryParams.addElement(year);
            queryParams.addElement(district);
            
            // No school filter is added when the formatted list contains "700" or is just the
            // two-quote Empty marker. In that case all schools in the district are included.
            if ( !school.contains("700") && !school.equals(Empty) ) {
                Vector schoolList = MakeVectorFromString(schoolSel,add);
                String marks = "";
                for (int s = 0; s < schoolList.size(); s++) {
                    // Adds one placeholder per school. For example, a selection "01,02" yields "IN
                    // (?, ?)", with 01 and 02 bound as parameters 3 and 4.
                    marks += (s == 0) ? "?" : ", ?";
                    queryParams.addElement(StringUtil.scrub(schoolList.elementAt(s).toString()));
                }
                query += "AND stschool IN (" + marks + ") ";
            }
            
            if (activeOnly) {
                // The as-of date goes into the SQL text in yyyy-MM-dd form, so it adds no
                // placeholders and leaves the parameter numbering unchanged. It keeps students who
                // entered on or before that date and had not left by then.
                query += " AND (stedate <= '" + AsOfDate + "' AND (stldate IS NULL OR stldate > '" + AsOfDate + "')) ";
            }
            
            query += "ORDER BY stlname, stfname";
            
            
            // Prepared once and reused for every provider of every student, with its parameters
            // reset on each use.
            String EmpQuery = "SELECT pelastname, pemiddlename, pefirstname, pesid, pessn " +
                    "FROM personalinfo WHERE ";
            
            EmpQuery += "pessn = ? AND pedistrict = ? " +
                    "ORDER BY pelastname, pefirstname";
            
            PreparedStatement EmpState = dlink.prepareStatement(EmpQuery);
            boolean isED = false;
            ResultSet rs = null;
            try {
                PreparedStatement mainState = dlink.prepareStatement(query);
                for (int p = 0; p < queryParams.size(); p++) {
                    mainState.setString(p + 1, queryParams.elementAt(p).toString());
                }
                rs = mainState.executeQuery();
                // The district is bound once here, and only the student parameter changes on each
                // GetEvalHistoryData call.
                pstmtEval = dlink.prepareStatement(evalSelectS,true);
                pstmtEval.setString(2, district);
                
            } catch (Exception sQExc) {
                miscLogFile.log(add.getUserName(),"seEdStuCounselingList","Error trying to execute main query: \n"+query);
                miscLogFile.logStackTrace(add.getUserName(),"seEdStuCounselingList",sQExc.getMessage(),sQExc.getStackTrace());
            }
            int FiveCount=0;
            // Jumps to the last row to count the records for the log, then rewinds with
            // beforeFirst so the loop starts at the first row. This relies on the result set being
            // scrollable.
            if (rs.first() == true) {
                rs.last();
                int lastCount = rs.getRow();
                miscLogFile.log(add.getUserName(),"seEdStuCounselingList"," query returned "+ lastCount +" records");
                rs.beforeFirst();
                // Only students that isSped reports as special-ed, and that pass both filters, add
                // a row. Every continue skips the student before any row is built.
                while (rs.next() == true) {
                    //  This is the default vector that I will add to PamsData.
                    Vector row = new Vector();
                    String first = "";
                    String last1 = "";
                    String middle = "";
                    String sasid = "";
                    String site = "";
                    String sitename = "";
                    String grade = "";
                    String ethnic = "";
                    String gender = "";
                    String DOB = "";
                    String SDT = ""; // state district tracking number
                    String ServiceN = "";
                    String ServStartD = "";
                    String servprov = "";
                    String ServiceProvider = "";
                    
                    String EvalDate = "";
                    
                    String excepA = "";
                    String excepB = "";
                    String Exceptionality = "";
                    
                    String IepDate = "";
                    String ClosedDate = "";
                    String closeCode = "";
                    String CloseReason = "";
                    
                    first = StringUtil.scrub(rs.getString("stfname"));
                    last1 = StringUtil.scrub(rs.getString("stlname"));
                    middle = StringUtil.scrub(rs.getString("stmidname"));
                    // we need to check the data permissions to know if we can display the sasid
                    sasid = StringUtil.scrub(rs.getString("ststateid"));
                    // Without permission the state id column is blank, while the rest of the row
                    // is still reported.
                    if (!CanSeeSASID) {
                        sasid = "";
                    }
                    
                    // the sidno is used as the SDT number
                    String sidno = StringUtil.scrub(rs.getString("stsidno"));
                    String stateIDNum = StringUtil.scrub(rs.getString("stssn"));
                    String advisorS = StringUtil.scrub(rs.getString("stadvisor"));
                    // The SDT column holds the same value as sidno.
                    SDT = sidno;
                    
                    site = StringUtil.scrub(rs.getString("stschool"));
                    // A school missing from the sponsor map is shown by its number instead of its
                    // name.
                    if (SchMap.containsKey(site)) {
                        sitename = StringUtil.scrub(SchMap.get(site).toString());
                    } else {
                        sitename = site;
                    }
                    
                    // The birth date is written as yyyy-MM-dd, and a null date leaves the column
                    // empty.
                    if (rs.getDate("stbirthdate") != null) {
                        DOB = sdf.format((rs.getDate("stbirthdate")));
                    }
                    
                    grade = StringUtil.scrub(rs.getString("stgrade"));
                    ethnic = StringUtil.scrub(rs.getString("stethnic"));
                    
                    gender = StringUtil.scrub(rs.getString("stgender"));
                    
                    try {
                        // Each detail below comes from SpedCheck, which was built with the as-of
                        // date and district. Non-special-ed students produce no row.
                        if (SpedCheck.isSpedStudent(sidno)) {
                            
                            ClosedDate = SpedCheck.getSpedStudentExitDate(sidno);
                            // The exit code is turned into text through the exit manual, and an
                            // unknown code is shown as-is.
                            CloseReason = FindCodeDescription(exitData,SpedCheck.getSpedStudentExitCode(sidno),add);
                            
                            excepA = SpedCheck.getSpedStudentExcept(sidno);
                            excepB = SpedCheck.getSpedStudentSecExcept(sidno);
                            
                            int stop = 0;
                            // When SpedCheck has no primary exceptionality, both codes are taken
                            // from the evaluation history, replacing any secondary code already
                            // read.
                            if (excepA.equals("")) {
                                Vector ExepTest = GetEvalHistoryData(sidno,pstmtEval,add);
                                excepA = StringUtil.scrub(ExepTest.elementAt(0).toString());
                                excepB = StringUtil.scrub(ExepTest.elementAt(1).toString());
                            }
                            // Keeps only the text before the first "(" or, if there is none,
                            // before the first ";". For example, "AB(x)" and "AB;C" both become
                            // "AB". "(" is checked first.
                            if (excepA.contains("(")) {
                                stop = excepA.indexOf("(");
                                excepA = excepA.substring(0,stop);
                            } else if (excepA.contains(";")) {
                                stop = excepA.indexOf(";");
                                excepA = excepA.substring(0,stop);
                            }
                            if (excepB.contains("(")) {
                                stop = excepB.indexOf("(");
                                excepB = excepB.substring(0,stop);
                            } else if (excepB.contains(";")) {
                                stop = excepB.indexOf(";");
                                excepB = excepB.substring(0,stop);
                            }
                            
                            if (debugExcep) {
                                miscLogFile.log(add.getUserName(),"seEdStuCounselingList", last1+","+first + ":  these exceptions: "+ excepA +" : "+ excepB);
                            }
                            
                            // With an exceptionality filter, a student is kept only if a non-empty
                            // code appears anywhere inside the filter string. For example, the
                            // filter "AB,CD" keeps a student whose primary or secondary code is
                            // "CD". FiveCount counts the students kept.
                            if (!ExcOption.equals("")) {
                                if (ExcOption.contains(excepA) && !excepA.equals("")) {
                                    FiveCount++;
                                } else if (ExcOption.contains(excepB) && !excepB.equals("")) {
                                    FiveCount++;
                                } else {
                                    continue;
                                }
                            }
                            
                            
                            // Joins the descriptions as "primary, secondary", or uses whichever
                            // one exists.
                            if (!excepA.equals("")) {
                                Exceptionality = FindCodeDescription(exceptData, excepA,add);
                                if (!excepB.equals("")) {
                                    Exceptionality += ", " + FindCodeDescription(exceptData, excepB,add);
                                }
                            } else if (!excepB.equals("")) {
                                Exceptionality = FindCodeDescription(exceptData, excepB,add);
                            }
                            
                            
                            IepDate = SpedCheck.getSpedStudentIEPDate(sidno);
                            
                            // The services come back as one comma list, which is split into codes
                            // and matched against the filter.
                            String serv = SpedCheck.getSpedStudentServices( sidno );
                            Vector ServV = MakeVectorFromString(serv,add);
                            boolean hasServ = false;
                            if (debugServ) {
                                miscLogFile.log(add.getUserName(),"seEdStuCounselingList", last1+","+first + ":  these services: "+ ServV);
                            }
                            
                            // With no service filter, every service description is joined into
                            // ServiceN. With a filter, only codes found in ServMap are joined. For
                            // example, services "A,B" with the filter "B" give ServiceN equal to
                            // B's description.
                            for (int i = 0; i < ServV.size(); i++) {
                                String tempS = StringUtil.scrub(ServV.elementAt(i).toString());
                                String serT = FindCodeDescription(ServData,tempS,add);
                                // if we are doing all the services that exist for that student
                                // or if we are trying to do a specific service and the student has that one,
                                // or if we have created a map of the services
                                if (ServOption.equals("")) {
                                    hasServ = true;
                                    if (ServiceN.equals("")) {
                                        ServiceN = serT +"";
                                    } else {
                                        ServiceN += ", "+ serT +"";
                                    }
                                }
                                else if ((!ServOption.equals("") && (ServOption.equals(tempS) || ServMap.containsKey(tempS) ))) {
                                    hasServ = true;
                                    if (ServiceN.equals("")) {
                                        ServiceN = serT +"";
                                    } else {
                                        ServiceN += ", "+ serT +"";
                                    }
                                }
                            }
                            
                            if (ServOption.equals("") && ServV.size() < 1) {
                                hasServ = true;
                            }
                            // With a service filter, a student who has none of the requested
                            // services is dropped here.
                            if (hasServ == false) {
                                continue;
                            }
                            
                            ServStartD = SpedCheck.getSpedStudentServStartDates(sidno);
                            
                            ServiceProvider = SpedCheck.getSpedStudentServProviders(sidno);
                            
                            EvalDate = SpedCheck.getSpedStudentEvalDate(sidno);
                            
                            // Resolves each provider number to a name through personalinfo,
                            // reusing EmpState.
                            Vector provider = MakeVectorFromString(ServiceProvider,add);
                            for (int i = 0; i < provider.size(); i++) {
                                String provide = "";
                                try {
                                    // Parameters are reset before reuse, and a failure to reset is
                                    // ignored.
                                    EmpState.clearParameters();
                                } catch (Exception e) {}
                                
                                provide = StringUtil.scrub(provider.elementAt(i).toString());
                                EmpState.setString(1,provide);
                                EmpState.setString(2,district);
                                ResultSet EmpSet = EmpState.executeQuery();
                                // A match gives "last, first" plus the middle name if present.
                                // With no match and showssn off, the text "No Name matches this
                                // SSN" is used. With no match and showssn on, the raw value is
                                // kept.
                                if (EmpSet.first() == true) {
                                    String pefirst = StringUtil.scrub(EmpSet.getString("pefirstname"));
                                    String pemiddle = StringUtil.scrub(EmpSet.getString("pemiddlename"));
                                    String pelast = StringUtil.scrub(EmpSet.getString("pelastname"));
                                    
                                    if (pemiddle.equals("")) {
                                        provide = pelast + ", " + pefirst;
                                    } else {
                                        provide = pelast + ", " + pefirst + " " + pemiddle;
                                    }
                                } else if (!showssn) {
                                    provide = "No Name matches this SSN";
                                }
                                /*
                                 * Decided to keep the ssn rather than making it empty when we don't have the option
                                 * for showing SSN.
                                 */
                                if (ServiceProvider.length() > 1) {
                                    // With showssn, each name is appended after the original comma
                                    // list, so "P1,P2" becomes "P1,P2, Name1, Name2". Without it,
                                    // ServiceProvider is overwritten on each pass and ends as the
                                    // last provider's name only.
                                    if (showssn) {
                                        ServiceProvider += ", " + provide;
                                    }
                                    else {
                                        ServiceProvider = provide;
                                    }
                                } else {
                                    ServiceProvider = provide;
                                }
                                
                            }
                            
                            // The IEP teacher found by getIEPTeacher is preferred, and the
                            // provider text is used only when that lookup comes back empty.
                            String iepTeacher = getIEPTeacher(dlink,district,sidno,stateIDNum,providerName,add);
                            
                            if (iepTeacher.equals("")) {
                                iepTeacher = ServiceProvider;
                            }
                            
                            // now that we found all of these lovely items
                            // we need to put them into our new object so that we can
                            // get a happy client
                            
                            row = new Vector();
                            // Elements are added in exactly the header's order. The advisor is
                            // added without another scrub because it was scrubbed when read.
                            row.addElement(StringUtil.scrub(last1 ));
                            row.addElement(StringUtil.scrub(first ));
                            row.addElement(StringUtil.scrub(middle));
                            row.addElement(StringUtil.scrub(sasid ));
                            row.addElement(StringUtil.scrub(grade ));
                            row.addElement(StringUtil.scrub(gender ));
                            row.addElement(StringUtil.scrub(ethnic ));
                            row.addElement(StringUtil.scrub(DOB));
                            // we want to add sdt - state district tracking #
                            row.addElement(StringUtil.scrub(SDT  ));
                            row.addElement(StringUtil.scrub(sitename ));
                            row.addElement(advisorS);
                            row.addElement(StringUtil.scrub(ServiceN));
                            row.addElement(StringUtil.scrub(ServStartD));
                            row.addElement(StringUtil.scrub(iepTeacher ));
                            row.addElement(StringUtil.scrub( EvalDate ));
                            row.addElement(StringUtil.scrub(Exceptionality));
                            row.addElement(StringUtil.scrub(IepDate ));
                            row.addElement(StringUtil.scrub(ClosedDate));
                            row.addElement(StringUtil.scrub(CloseReason));
                            
                            // A clone of the row is stored, so the stored row is a separate Vector
                            // from the local one.
                            data.addElement(row.clone());
                            
                        } else if (this.getDebug() && (sidno.equals("0575677") || sidno.equals("0584031"))) {
                            System.out.println(" nonsped : found a prob student: " + sidno);
                        }
                    } catch (Exception e) {
                        // A failure for one student is printed, no row is added for that student,
                        // and the loop goes on with the next row.
                        e.printStackTrace();
                    }
                    
                    isED = false;
                } // end of main auto while loop
            } else {
                // An empty result still returns the header, with no rows.
                System.out.println(" Warning: No first element in the resultset for: " + query);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The header and the collected rows are set even after an exception, so callers can
        // receive a partial list.
        TableData.set_HEADER(header);
        TableData.set_ROWS(data);
        
        return TableData;
    }
    
    /**
     * Fixed at false, so the per-student debug print in buildData never runs.
     */
    private boolean getDebug() {
        return false;
    }
    
    /**
     * Returns the primary and secondary exceptionality codes from the newest evaluation with a
     * supervisor date. If both are empty, the next older evaluation is used instead.
     */
    private Vector GetEvalHistoryData(String sidnoS, PreparedStatement pstmt,secAdd add) {
        Vector data = new Vector();
        String eval = "";
        String e1 = "";
        String e2 = "";
        String evalType = "";
        
        try {
            // Only the student is bound here, and the caller must already have bound the district
            // as parameter 2.
            pstmt.setString(1,sidnoS);
            
            ResultSet tableRS = pstmt.executeQuery();
            if (tableRS.first()) {
                
                eval = StringUtil.scrub(tableRS.getString("secomprptdisspvdate"));
                e1 = StringUtil.scrub(tableRS.getString("seextendedprimeexcept"));
                e2 = StringUtil.scrub(tableRS.getString("seextendedsecexcept"));
                evalType = StringUtil.scrub(tableRS.getString("seevaltypecode"));
                
                // Falls back only when both codes of the newest record are empty. A record with
                // just one code is used as it stands.
                if (e1.equals("") && e2.equals("")) {
                    // fall back to the next eval record if the latest has no exceptions
                    
                    if (tableRS.next()) {
                        e1 = StringUtil.scrub(tableRS.getString("seextendedprimeexcept"));
                        e2 = StringUtil.scrub(tableRS.getString("seextendedsecexcept"));
                    }
                }
            }
        } catch (Exception e) {
            miscLogFile.log(add.getUserName(),"seEdStuCounselingList","GetEvalHistoryData(): Error on student: "+sidnoS);
            miscLogFile.logStackTrace(add.getUserName(),"seEdStuCounselingList",e.getMessage(),e.getStackTrace());
        }
        // The result always has exactly two elements, empty strings after an error or when nothing
        // is found, so the caller's elementAt(0) and elementAt(1) always have a value.
        data.addElement(e1);
        data.addElement(e2);
        return data;
    }
    
    
    
    /**
     * Appends [code, description] rows from a manual section to head and returns that same Vector.
     * Read errors are logged, and head still gets its leading blank row.
     */
    public Vector CreateManualData(Vector head, String ManH, boolean descrip,secAdd add) {
        manReader mr = new manReader();
        
        Vector temp = new Vector();
        
        try {
            // These five section names are read from the bundled /text/spedManual.txt resource,
            // and every other name comes from manReader's default source.
            if (ManH.equals("exception") || ManH.equals("exception_detail") || ManH.equals("iepservices") || ManH.equals("seexitreason") || ManH.equals("supservicesprovided")) {
                ResourceManager rm = new ResourceManager();
                InputStream infile = rm.getClass().getResourceAsStream("/text/spedManual.txt");
                temp = mr.getVector(ManH,infile);
            } else {
                temp = mr.getVector(ManH);
            }
        } catch (Exception e) {
            miscLogFile.log(add.getUserName(),"seEdStuCounselingList","Error trying to get the manual entry: "+ ManH);
            miscLogFile.logStackTrace(add.getUserName(),"seEdStuCounselingList",e.getMessage(),e.getStackTrace());
        }
        
        
        try {
            Vector row = new Vector();
            // A blank pair is always added first, so even a failed read returns one row.
            row.addElement("");
            row.addElement("");
            head.addElement(row.clone());
            
            for (int x = 0; x < temp.size(); x++) {
                row = new Vector();
                String value = temp.elementAt(x).toString().trim();
                // A dashed separator line ends reading by pushing the index to 200, which stops
                // the loop for lists of up to 201 entries.
                if (value.contains("-------------")) {
                    x = 200;
                }
                else if (!value.equals("")) { 
                    // Splits at the first space. For example, "AB Some text" gives the code "AB"
                    // and the description "Some text". A non-empty line with no space makes
                    // substring throw, which ends the loop through the catch, and the rows added
                    // so far are kept.
                    String partA = value.substring(0,value.indexOf(" ")).trim();
                    String partB = value.substring(value.indexOf(" ")+1).trim();
                    
                    row.addElement(partA);
                    row.addElement(partB);
                    head.addElement(row.clone());
                }
            }
            
        } catch (Exception e) {
            miscLogFile.logStackTrace(add.getUserName(),"seEdStuCounselingList",e.getMessage(),e.getStackTrace());
        }
        return head;
    }
    
    
    
    
    /**
     * Scans the rows in order for the first one whose code equals Code and returns its
     * description. When no row matches, when the description is empty, or when an error occurs,
     * Code itself is returned. For example, a missing "X" gives "X".
     */
    public String FindCodeDescription(PamsData Data,String Code,secAdd add) {
        String Desc = "";
        int x = 0;
        try {
            for (int i = 0; i < Data.getRowCount(); i++) {
                x = i;
                Data.setRow(i);
                String tcode = StringUtil.scrub( Data.getString("code") );
                if (tcode.equals(Code)) {
                    Desc = StringUtil.scrub(Data.getString("desc") );
                    // Pushing i past the row count ends the loop at the first match.
                    i = Data.getRowCount()+5;
                }
            }
            if (Desc.equals("")) {
                Desc = Code;
            }
        } catch (Exception exception) {
            Desc = Code;
            miscLogFile.log(add.getUserName(),"seEdStuCounselingList",x+": Error trying to find the description to the manual code: "+ Code);
            miscLogFile.logStackTrace(add.getUserName(),"seEdStuCounselingList",exception.getMessage(),exception.getStackTrace());
        }
        
        return Desc;
    }
    /*
     * Take the data in the Selec String and turn it into a vector.
     */
    public Vector MakeVectorFromString(String Selec,secAdd add) {
        // the Select String is a String of elements, separated by commas
        // the vector will contain those elements on a one-to-one basis
        Vector SelectV = new Vector();
        
        // Splits on commas and scrubs each piece. For example, "a,b" gives start 0 and stop 1,
        // which adds "a" and sets start to 2. The next search returns -1, so the rest, "b", is
        // added and the loop ends. An empty string gives one empty element, and "a," gives "a" and
        // "".
        int stop = 0;
        int start = 0;
        boolean end = false;
        
        while (end == false) {
            String temp = "";
            try {
                stop = Selec.indexOf(",",start);
                // A comma at index 0 is not treated as a separator, so the whole string becomes
                // one element. This is why callers strip a leading comma first. Two commas in a
                // row further on add an empty element.
                if (stop > 0) {
                    temp = StringUtil.scrub(Selec.substring(start,stop));
                    start = stop+1;
                    SelectV.addElement(temp);
                }
                else {
                    temp = StringUtil.scrub(Selec.substring(start));
                    SelectV.addElement(temp);
                    end = true;
                }
                
            } catch (Exception e) {
                miscLogFile.logStackTrace(add.getUserName(),"seEdStuCounselingList",e.getMessage(),e.getStackTrace());
            }
        }
        
        return SelectV;
    }
    
    /**
     * Builds a parenthesised OR of prefix LIKE tests from a comma list. For example, element "x"
     * and list "a,b" give "(x like 'a%' OR x like 'b%' )". A list of one character or less gives
     * "()", and an error gives "".
     */
    public String MakeOptionLike(String element,String SelectS,secAdd add) {
        String RptOption = "(";
        try {
            if (SelectS.length() > 1) {
                Vector SelectV = MakeVectorFromString(SelectS,add);
                
                for (int i = 0; i < SelectV.size(); i++) {
                    if (i==0) {
                        RptOption += element +" like '"+(StringUtil.scrub(SelectV.elementAt(i).toString())) +"%' ";
                    }
                    else {
                        RptOption += "OR "+element +" like '"+(StringUtil.scrub(SelectV.elementAt(i).toString())) +"%' ";
                    }
                }
            }
            RptOption += ")";
            
        } catch (Exception e) {
            RptOption = "";
            miscLogFile.log(add.getUserName(),"seEdStuCounselingList","Error in MakeVectorFromString(): "+ SelectS);
            miscLogFile.logStackTrace(add.getUserName(),"seEdStuCounselingList",e.getMessage(),e.getStackTrace());
        }
        return RptOption;
    }
    
    /**
     * Tries four sources in turn for the IEP teacher's number and stops at the first non-empty
     * one. The first is the newest specialed record, the next the latest IEP meeting, then the
     * latest service 21 with the IEP-provider flag, and last any open service with codes 1 to 21.
     * The number is then looked up in personalinfo to get a name, and without a name match a
     * masked form of the number is returned.
     */
    public String getIEPTeacher(PCLDataLink dlink,String district,String sidno,String stateIDNum,boolean providerName, secAdd sa) {
        String iepTeacher = "";
        String iepNumber = "";
        try {
            // The highest serefernum comes first, so only the newest special-ed record's teacher
            // number is read.
            String mainSql = "select sespecteachiepnum from specialed " +
                    "where sedistrict = ? " +
                    "and sesidno = ? order by serefernum desc";
            
            PreparedStatement mainState = dlink.prepareStatement(mainSql);
            mainState.setString(1, district);
            mainState.setString(2, sidno);
            ResultSet rs1 = mainState.executeQuery();
            
            if (rs1.first()) {
                
                if (this.getDebugIepTeacher()) {
                    System.out.println("mainSql: "+ mainSql);
                }
                
                iepNumber = StringUtil.scrub(rs1.getString("sespecteachiepnum"));
                
                if (!iepNumber.equals("")) {
                    // The mask keeps everything from index 5 on. For example, a 9-character number
                    // ABCDEFGHI becomes "XXX-XX-FGHI". A number shorter than 5 characters throws
                    // here, and the catch then returns the teacher text set so far.
                    iepTeacher = "XXX-XX-"+ iepNumber.substring(5);
                }
            }
            // The second source is the teacher on the IEP with the latest meeting date.
            if (iepNumber.equals("") ) {
                // we want to replace the iepTeacher element with a partial SSN,
                // and then use that to get the teacher's name in the personalinfo table
                String iepQuery = "select selname, sefname, sesidno, " +
                        "seiepplccommeetdate, seiepteacher " +
                        "from specialediep where sesidno = ? and " +
                        "sestateidnum = ? " +
                        "order by seiepplccommeetdate desc limit 1";
                PreparedStatement iepState = dlink.prepareStatement(iepQuery);
                iepState.setString(1, sidno);
                iepState.setString(2, stateIDNum);
                ResultSet iepRS = iepState.executeQuery();
                
                if (iepRS.first()) {
                    if (this.getDebugIepTeacher()) {
                        System.out.println("iepQuery: "+ iepQuery);
                    }
                    iepNumber = StringUtil.scrub(iepRS.getString("seiepteacher"));
                    if (!iepNumber.equals("")) {
                        iepTeacher = "XXX-XX-"+ iepNumber.substring(5);
                    }
                }
            }
            // The third source works in two steps. It finds the latest start date for service code
            // '21', then looks for a row on that same date whose IEP-provider flag is true. If
            // that row lacks the flag, this source gives nothing.
            if(iepNumber.equals("")) {
                String intructionalDateQuery = "select selname, sefname, sesidno, " +
                        "seservicecode, seservstartdate, seservprovnum, seiepprovider " +
                        "from specialedservices where sesidno = ? " +
                        "and sestateidnum = ? and " +
                        "seservicecode = '21' and seservstartdate is not null order by seservstartdate desc limit 1";
                
                PreparedStatement dateState = dlink.prepareStatement(intructionalDateQuery);
                dateState.setString(1, sidno);
                dateState.setString(2, stateIDNum);
                ResultSet dateRS = dateState.executeQuery();
                if (dateRS.first()) {
                    if (this.getDebugIepTeacher()) {
                        System.out.println("intructionalDateQuery: "+ intructionalDateQuery);
                    }
                    
                    String startDate = StringUtil.scrub(dateRS.getString("seservstartdate"));
                    
                    if (!startDate.equals("")) {
                        String instructionalQuery = "select selname, sefname, sesidno, " +
                                "seservicecode, seservstartdate, seservprovnum, seiepprovider " +
                                "from specialedservices where sesidno = ? " +
                                "and sestateidnum = ? and seservicecode = '21' " +
                                "and seservstartdate = ? and " +
                                "seiepprovider = true order by seservstartdate desc";
                        
                        PreparedStatement instructState = dlink.prepareStatement(instructionalQuery);
                        instructState.setString(1, sidno);
                        instructState.setString(2, stateIDNum);
                        // The date is bound from the first result so the equality matches that
                        // exact stored date.
                        instructState.setDate(3, dateRS.getDate("seservstartdate"));
                        ResultSet instructRS = instructState.executeQuery();
                        if (instructRS.first()) {
                            if (this.getDebugIepTeacher()) {
                                System.out.println("instructionalQuery: " + instructionalQuery);
                            }
                            iepNumber = StringUtil.scrub(instructRS.getString("seservprovnum"));
                            if (!iepNumber.equals("")) {
                                iepTeacher = "XXX-XX-"+ iepNumber.substring(5);
                            }
                        }
                    }
                }
            }
            if (iepNumber.equals("")) {
                // if we get here, that means that there was no sped teacher listed  
                // in the specialed, speciediep or specialedservices table, so as a special
                // case, this time we will use the specialedservices table where the service date
                // isn't null, the termination date is null and there is a service provider id number
                
                String serviceQuery = "select selname, sefname, sesidno, " +
                        "seservicecode, seservstartdate, seservprovnum, seiepprovider " +
                        "from specialedservices where sesidno = ? " +
                        "and sestateidnum = ? and seservicecode = ? " +
                        "and seservstartdate is not null and seservterminationdate is null and " +
                        "(seservprovnum is not null and seservprovnum != '') " +
                        "order by seservstartdate desc";
                
                // Tries the service codes 1 through 21 in order, and the first one with an open
                // service and a non-empty provider number wins. Setting i to 50 ends the loop.
                PreparedStatement serviceStatement = dlink.prepareStatement(serviceQuery);
                
                for (int i = 1;i < 22; i++) {
                    try {
                        serviceStatement.clearParameters();
                    } catch (Exception e) {}
                    
                    // The codes are bound as "1" through "21" with no leading zero.
                    String serviceNumber = Integer.toString(i);
                    serviceStatement.setString(1, sidno);
                    serviceStatement.setString(2, stateIDNum);
                    serviceStatement.setString(3, serviceNumber);
                    
                    ResultSet servSet = serviceStatement.executeQuery();
                    
                    if (servSet.first()) {
                        if (this.getDebugIepTeacher()) {
                            System.out.println("serviceStatement: " + serviceStatement.toString());
                        }
                        iepNumber = StringUtil.scrub(servSet.getString("seservprovnum"));
                        if (!iepNumber.equals("")) {
                            iepTeacher = "XXX-XX-"+ iepNumber.substring(5);
                            i = 50;
                        }
                    }
                }
            }
            // The full number, not the masked one, is matched against pessn. Without a match, the
            // masked text set above is what gets returned.
            if (!iepNumber.equals("")) {
                String hrSql = "select pefirstname, pemiddlename, pelastname " +
                        "from personalinfo where pedistrict = ? and " +
                        "pessn = ?";
                
                PreparedStatement hrState = dlink.prepareStatement(hrSql);
                hrState.setString(1, district);
                hrState.setString(2, iepNumber);
                ResultSet hrRs = hrState.executeQuery();
                
                if (hrRs.first()) {
                    String lname = StringUtil.scrub(hrRs.getString("pelastname"));
                    String mname = StringUtil.scrub(hrRs.getString("pemiddlename"));
                    String fname = StringUtil.scrub(hrRs.getString("pefirstname"));
                    
                    // With providerName the format is "last, first middle", and otherwise it is
                    // "first middle last". The middle name is dropped when empty, so no extra
                    // space appears.
                    if (providerName) {
                        // use last, first in order to get the space in the right place
                        if (!mname.equals("")) {
                            iepTeacher = lname + ", " +fname + " " +mname;
                        } else {
                            iepTeacher = lname + ", " +fname;
                        }
                    } else {
                        // use first, last for those who need the name less formatted
                        if (!mname.equals("")) {
                            iepTeacher = fname + " " +mname +" " +lname;
                        } else {
                            iepTeacher = fname +" " +lname;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure returns whatever teacher text was set before it, which may be masked or
            // empty. buildData then falls back to the provider text.
            miscLogFile.log(sa.getUserName(),"seEdStuCounselingList.getIEPTeacher()","Error trying to get the IEP Teacher for " + sidno);
            miscLogFile.logStackTrace(sa.getUserName(),"seEdStuCounselingList.getIEPTeacher()",e.getMessage(),e.getStackTrace());
        }
        
        return iepTeacher;
    }
    
    /**
     * Fixed at false, so the query prints in getIEPTeacher never run.
     */
    private boolean getDebugIepTeacher() {
        return false;
    }
}

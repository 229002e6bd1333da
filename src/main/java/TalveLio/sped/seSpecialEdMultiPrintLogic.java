/*
 * Builds a multi-section special-education print packet for one student. getPrintData loads the
 * student's combined record through seSpedMasterLogic.buildStudentData. Then, for each Print* key
 * present in the request map, it calls one Build*Print helper and appends a row that names a
 * Jasper report, its parameter map and its table data. Each helper except BuildHistoryPrint
 * returns a two-element Vector holding the parameter HashMap and then the PamsData table;
 * BuildHistoryPrint returns a whole three-element row. Shared helpers turn stored codes into "code
 * description" text through a manReader, format dates with a caller-supplied SimpleDateFormat, and
 * look up school and district names with SQL through the PCLDataLink. Exceptions are caught and
 * logged rather than thrown to the caller, so a failure shortens or empties the packet.
 */
package TalveLio.sped;

import TalveLio.health.webHealthSystemLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Keeps no per-call state in fields: every helper creates its own vectors, maps and date formatter
 * on each call, and the fields below are fixed strings or flags.
 */
public class seSpecialEdMultiPrintLogic {

    private String _VERSION = "04.07.17";
    /**
     * Passed to miscLogFile through get_Class() so each log entry and stack trace names this class
     * as its source.
     */
    private String _CLASS = "seSpecialEdMultiPrintLogic";

    private final boolean DEBUG = true;
    /**
     * Report name that BuildHistoryPrint places first in the change-history row. Unlike the other
     * section names it has no .jasper suffix.
     */
    private final String MiscJasper = "miscprintjasper";

    /**
     * Returns a PamsData whose header is Report, Param, Table. Its rows are the requested sections
     * in a fixed order: demographics, address, referral, evaluation, IEP, services, service log,
     * change history. Each row is a Vector of report file name, parameter HashMap and PamsData
     * table, in the same order as the header. The caller's param map is changed here: permissions
     * defaults to RO, and LoadHealthRec and WebHealth are added before the load. If the load
     * returns no record or anything throws, the sections built so far are still returned.
     */
    public PamsData getPrintData(PCLDataLink dlink, secAdd sa, HashMap param) {

        PamsData PrintData = new PamsData();

        // Starts with empty rows so the object is well formed. The real rows replace these at the
        // end, after the try block, so that step also runs when an exception was caught.
        PrintData.set_ROWS(new Vector());
        Vector header = new Vector();
        header.addElement("Report");
        header.addElement("Param");
        header.addElement("Table");
        PrintData.set_HEADER(header);
        Vector data = new Vector();

        // em names the current stage, and the catch prints it. A failure while reading the lists,
        // for example, prints "Error loading the default printing data." before the stack trace.
        String em = "Start";
        // SSNs are masked by default. When the HideSSN key is present, its scrubbed value is
        // compared case-sensitively, so only the exact text true keeps masking and any other
        // value, such as True or false, shows the numbers.
        boolean HideSSN = true;
        boolean PrintActiveOnly = false;

        try {

            if (param.containsKey("HideSSN")) {
                String temo = StringUtil.scrub((String) param.get("HideSSN"));
                if (temo.equals("true")) {
                    HideSSN = true;
                } else {
                    HideSSN = false;
                }
            }

            // Only the presence of the key matters and its value is never read, so a request
            // carrying PrintActiveOnly=false still turns the filter on.
            if (param.containsKey("PrintActiveOnly")) {
                PrintActiveOnly = true;
            }

            String Picture = "";
            // The picture URL goes unchanged into the pic column of the demographic section, and
            // stays empty when the key is absent.
            if (param.containsKey("URL")) {
                Picture = StringUtil.scrub((String) param.get("URL"));
            }
            System.out.println("        Picture: " + Picture);

            String PictureTemplate = "";
            if (param.containsKey("URLTemplate")) {
                PictureTemplate = StringUtil.scrub((String) param.get("URLTemplate"));
            }

            // The requested year only feeds the HeaderTopLeft text in Default. The school and
            // district lookups below use the year stored on the enrollment record.
            String year = StringUtil.scrub((String) param.get("Year"));

            // Fills in RO only when the caller gave no permissions value, so an explicit value is
            // kept.
            if (!param.containsKey("permissions")) {
                param.put("permissions", "RO");
            }

            // Set param to indicate we want the health record loaded
            param.put("LoadHealthRec", "LoadHealthRec");
            param.put("WebHealth", "WebHealth");

            em = "Health Data";
            // The first row of the result holds every object read below, under the keys
            // EnrollmentData, SpecialedRecord, EvaluationList, IEPList, AccommodationList,
            // ServiceList, ServiceLog and ChangeHistoryList.
            PamsData result = seSpedMasterLogic.buildStudentData(dlink, param, sa);

            em = "Unpack Health Data";
            // first() both positions the cursor and reports whether a row exists, and every
            // getObject call below reads from that first row.
            if (result.first()) {

                // Unpack the students enrollment data
                studentRecord stuRec = (studentRecord) result.getObject("EnrollmentData");
                PamsData SpedRecord = (PamsData) result.getObject("SpecialedRecord");

                em = "default printing";

                // get the school and district names for the header
                String DistrictName = getDistrictName(dlink, stuRec.getStyear(), stuRec.getStdistrict());
                // Both names are looked up once here and reused by the demographic and address
                // sections. A failed lookup yields an empty name, not an exception.
                String SchoolName = getSchoolName(dlink, stuRec.getStyear(), stuRec.getStdistrict(), stuRec.getStschool());

                // Build the default HashMap Vector
                HashMap Default = new HashMap();
                Default.put(1, "");
                Default.put("application/pdf", "SpecialEdPacket");
                Default.put("SubHeader", stuRec.getFullName());
                Default.put("HeaderTopLeft", "Year: " + year);
                Default.put("HeaderMiddleLeft", "District: " + DistrictName);
                Default.put("HeaderBottomLeft", "School: " + stuRec.getStschool() + " " + SchoolName);
                Default.put("FooterTopLeft", "Grade: " + stuRec.getStgrade());
                Default.put("HeaderBottomRight", "seSpedMaster");
                // One reader serves the code lookups in the referral, evaluation, IEP and service
                // sections, which all get it through GrabManualDescriptionValue.
                manReader MRead = new manReader(sa, dlink);

                // BUild the demogaphic data print
                if (param.containsKey("PrintDemo")) {
                    Vector rowV = new Vector();

                    // The row's element order (report file, parameter map, table) must match the
                    // Report, Param, Table header set above. Every section below follows the same
                    // order.
                    rowV.addElement("seSpecialEdDemoPrint.jasper");

                    Vector test = BuildDemographicPrint(stuRec, SpedRecord, DistrictName, SchoolName, Picture, HideSSN, sa);
                    // Element 0 of a helper's result is always the parameter map and element 1 the
                    // PamsData table, so these casts depend on the helpers keeping that order.
                    rowV.addElement((HashMap) test.elementAt(0));
                    rowV.addElement((PamsData) test.elementAt(1));

                    data.addElement(rowV);
                }

                // Build the address info print
                if (param.containsKey("PrintAddress")) {
                    Vector rowV = new Vector();

                    rowV.addElement("seAddressPrint.jasper");

                    Vector test = BuildAddressPrint(stuRec, DistrictName, SchoolName, sa);
                    rowV.addElement((HashMap) test.elementAt(0));
                    rowV.addElement((PamsData) test.elementAt(1));

                    data.addElement(rowV);
                }

                // Build the referral data
                if (param.containsKey("PrintReferral")) {
                    Vector rowV = new Vector();

                    rowV.addElement("seSpecialEdReferralPrint.jasper");

                    Vector test = BuildReferralPrint(stuRec, SpedRecord, MRead, DistrictName, SchoolName, sa);
                    rowV.addElement((HashMap) test.elementAt(0));
                    rowV.addElement((PamsData) test.elementAt(1));

                    data.addElement(rowV);
                }

                //Build the evaluation info
                if (param.containsKey("PrintEval")) {
                    Vector rowV = new Vector();

                    rowV.addElement("seSpecialEdEvaluationPrint.jasper");

                    // The evaluation list comes from the same first row as the enrollment data.
                    PamsData EvalDataPD = (PamsData) result.getObject("EvaluationList");

                    // When the list has no records the whole section is left out rather than
                    // printed blank. The IEP, service and service-log sections use the same rule.
                    if (EvalDataPD.first()) {
                        Vector test = BuildEvaluationPrint(stuRec, SpedRecord, EvalDataPD, MRead, PrintActiveOnly, sa);
                        rowV.addElement((HashMap) test.elementAt(0));
                        rowV.addElement((PamsData) test.elementAt(1));

                        data.addElement(rowV);
                    }

                }

                // Build the IEP print vector
                if (param.containsKey("PrintIEP")) {
                    Vector rowV = new Vector();

                    rowV.addElement("seSpecialEdIEPPrint.jasper");

                    PamsData IEPDataPD = (PamsData) result.getObject("IEPList");
                    // Only the first accommodation record is ever read, and BuildIEPPrint repeats
                    // it on every IEP row.
                    PamsData AccommodationsPD = (PamsData) result.getObject("AccommodationList");

                    if (IEPDataPD.first()) {
                        Vector test = BuildIEPPrint(stuRec, SpedRecord, IEPDataPD, AccommodationsPD, MRead, PrintActiveOnly, sa);
                        rowV.addElement((HashMap) test.elementAt(0));
                        rowV.addElement((PamsData) test.elementAt(1));

                        data.addElement(rowV);
                    }
                }

                // Build the service data
                if (param.containsKey("PrintService")) {
                    Vector rowV = new Vector();

                    rowV.addElement("seSpecialEdServicesPrint.jasper");

                    PamsData ServiceDataPD = (PamsData) result.getObject("ServiceList");

                    if (ServiceDataPD.first()) {
                        Vector test = BuildServicePrint(stuRec, SpedRecord, ServiceDataPD, MRead, PrintActiveOnly, sa);
                        rowV.addElement((HashMap) test.elementAt(0));
                        rowV.addElement((PamsData) test.elementAt(1));

                        data.addElement(rowV);
                    }

                }

                // build the service log data
                if (param.containsKey("PrintServiceLog")) {
                    Vector rowV = new Vector();

                    rowV.addElement("seSpecialEdServiceLogPrint.jasper");

                    // This object is a wrapper: its first row holds another PamsData under
                    // recordList, and the rows of that inner object are the log entries printed.
                    PamsData ServiceDataPD = (PamsData) result.getObject("ServiceLog");

                    if (ServiceDataPD.first()) {

                        // get the record list object
                        PamsData recordListPD = (PamsData) ServiceDataPD.getObject("recordList");

                        Vector test = BuildServiceLogPrint(stuRec, SpedRecord, recordListPD, MRead, sa);
                        rowV.addElement((HashMap) test.elementAt(0));
                        rowV.addElement((PamsData) test.elementAt(1));

                        data.addElement(rowV);
                    }

                }

                // Build the history print vector
                if (param.containsKey("PrintHistory")) {
                    // Unlike the other list sections, the history row is added whether or not the
                    // list has records. RebuildTableData then emits one row of blanks for an empty
                    // list.
                    PamsData HistoryDataPD = (PamsData) result.getObject("ChangeHistoryList");
                    String name = stuRec.getFullName();

                    // This check only writes a trace line and does not control whether the history
                    // section is added.
                    if (HistoryDataPD.first()) {
                        System.out.println("  HistoryDataPD has first");
                    }

                    // BuildHistoryPrint returns a complete row (report name, map, table), so it is
                    // added directly without the rowV wrapper used above.
                    data.addElement(BuildHistoryPrint(param, Default, name, HistoryDataPD));
                }

            } else {
                System.out.println("No data was returned from the logic class!!!!");
            }

        } catch (Exception e) {
            // Reached by any exception not caught inside a helper, including every exception from
            // BuildAddressPrint and BuildHistoryPrint. The remaining sections are skipped, but the
            // rows already in data are kept and returned.
            System.out.println("Error loading the " + em + " data.");
            e.printStackTrace();
        }

        // Runs whether or not the try block finished, so the caller always gets the header plus
        // however many rows were built.
        PrintData.set_ROWS(data);

        return PrintData;
    }

    /**
     * Builds a one-row table of 38 columns. Each addElement below must stay in the same position
     * as its header name, because the report matches values to column names by index. The header
     * lists school twice: the first takes the enrollment school code and the second the school
     * name. The parameter map is left empty. If spedData has no record, the table still has one
     * row, but it is an empty vector.
     */
    private Vector BuildDemographicPrint(studentRecord stuRec, PamsData spedData, String DistrictName, String SchoolName, String pic, boolean HideSSN, secAdd sa) {
        Vector PrintV = new Vector();

        // Build the header vector for the data Vector
        Vector head = new Vector();
        head.addElement("Name");
        head.addElement("sidno");
        head.addElement("gender");
        head.addElement("grade");
        head.addElement("ethnic");
        head.addElement("bdate");
        head.addElement("domlang");
        head.addElement("transportation");
        head.addElement("specialtranscode");
        head.addElement("specialtransstop");
        head.addElement("morningbusstop");
        head.addElement("eveningbusstop");
        head.addElement("entrydate");
        head.addElement("leavedate");
        head.addElement("entrycode");
        head.addElement("leavecode");
        head.addElement("lastupdated");
        head.addElement("transferfrom");
        head.addElement("transferto");
        head.addElement("school");
        head.addElement("dist");
        head.addElement("year");
        head.addElement("school");
        head.addElement("district");
        head.addElement("pic");
        head.addElement("spedsasid");
        head.addElement("stusasid");
        head.addElement("spedssn");
        head.addElement("stussn");
        head.addElement("revisedspedssn");
        head.addElement("jurisdictionsite");
        head.addElement("localid");
        head.addElement("jurisdictionbegindate");
        head.addElement("jurisdictionenddate");
        head.addElement("spedactivitybegindate");
        head.addElement("spedactivityexitdate");
        head.addElement("spedactivityexitreason");
        head.addElement("reevaldeclinedate");

        // build data vector
        Vector dataV = new Vector(1, 1);

        // Date-only pattern used for the five date columns near the end of the row, such as
        // jurisdiction begin and end.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

        try {

            // make sure we have students to work with
            if (spedData.first()) {
                String name = StringUtil.scrub(spedData.getString("selname")) + " " + StringUtil.scrub(spedData.getString("sesuffix")) + ", " + StringUtil.scrub(spedData.getString("sefname")) + " " + StringUtil.scrub(spedData.getString("semidname"));
                // The Name column takes the full name from the enrollment record.
                name = stuRec.getFullName();
                dataV.addElement(name);
                dataV.addElement(StringUtil.scrub(spedData.getString("sesidno")));
                dataV.addElement(stuRec.getStgender());
                dataV.addElement(stuRec.getStgrade());
                dataV.addElement(stuRec.getStethnic());
                dataV.addElement(stuRec.getStbirthdate());
                dataV.addElement(stuRec.getSthomelangcode());
                dataV.addElement(stuRec.getSttransportcode());
                dataV.addElement(stuRec.getStspecialtranscode());
                dataV.addElement(stuRec.getStspecialtransstop());


                // A stop stored as the text null prints as empty. A morning bus of 12 with no stop
                // then prints as "12/" rather than "12/null".
                String morningStop = StringUtil.scrub(stuRec.getStmorningstop());
                if (morningStop.equals("null")) {
                    morningStop = "";
                }

                String eveningStop = StringUtil.scrub(stuRec.getSteveningstop());
                if (eveningStop.equals("null")) {
                    eveningStop = "";
                }

                // Each bus column combines the bus and the stop with a slash, giving one printed
                // value per trip.
                dataV.addElement(stuRec.getStmorningbus() + "/" + morningStop);
                dataV.addElement(stuRec.getSteveningbus() + "/" + eveningStop);
                dataV.addElement(stuRec.getStedate());
                dataV.addElement(stuRec.getStldate());
                dataV.addElement(stuRec.getStecode());
                dataV.addElement(stuRec.getStlcode());
                dataV.addElement(stuRec.getStchangedate());
                dataV.addElement(stuRec.getSttransfrom());
                dataV.addElement(stuRec.getSttransto());
                dataV.addElement(stuRec.getStschool());

                dataV.addElement(StringUtil.scrub(spedData.getString("sedistrict")));
                dataV.addElement(stuRec.getStyear());
                dataV.addElement(SchoolName);
                dataV.addElement(DistrictName);
                dataV.addElement(pic);
                dataV.addElement(StringUtil.scrub(spedData.getString("sestateuid")));
                dataV.addElement(stuRec.getStstateid());

                // All three SSN columns get the same fixed mask, so their positions in the row are
                // kept and the report layout does not change.
                if (HideSSN) {
                    dataV.addElement("XXX-XX-XXXX");
                    dataV.addElement("XXX-XX-XXXX");
                    dataV.addElement("XXX-XX-XXXX");
                } else {
                    dataV.addElement(StringUtil.scrub(spedData.getString("sestateidnum")));
                    dataV.addElement(stuRec.getStssn());
                    dataV.addElement(StringUtil.scrub(spedData.getString("serevstateidnum")));
                }

                dataV.addElement(StringUtil.scrub(spedData.getString("seschool")));
                dataV.addElement(StringUtil.scrub(spedData.getString("selocalidnum")));

                // jurisbeginDate - date
                Date jurisBeginDate = (Date) spedData.getObject("sejurisbegindate");
                if (jurisBeginDate == null) {
                    dataV.addElement("");
                } else {
                    String test = sdf.format(jurisBeginDate);
                    dataV.addElement(test);
                }

                // jurisEnd date - date
                Date jurisEndDate = (Date) spedData.getObject("sejurisenddate");
                if (jurisEndDate == null) {
                    dataV.addElement("");
                } else {
                    String test = sdf.format(jurisEndDate);
                    dataV.addElement(test);
                }

                // spedactivitybegin - date
                Date spedActivityBegin = (Date) spedData.getObject("sespedentrydate");
                if (spedActivityBegin == null) {
                    dataV.addElement("");
                } else {
                    String test = sdf.format(spedActivityBegin);
                    dataV.addElement(test);
                }

                // spedactivityexit - date
                Date spedActivietyEnd = (Date) spedData.getObject("seprogexitdate");
                if (spedActivietyEnd == null) {
                    dataV.addElement("");
                } else {
                    String test = sdf.format(spedActivietyEnd);
                    dataV.addElement(test);
                }

                // spedactivityexitreason - code
                int testint = (Integer) spedData.getObject("sespprogexitcode");
                if (testint > 0) {
                    dataV.addElement("" + testint);
                } else {
                    dataV.addElement("");
                }

                // reevaldeclinedate - date
                Date reEvalDecline = (Date) spedData.getObject("sereevaldeclinedate");
                if (reEvalDecline == null) {
                    dataV.addElement("");
                } else {
                    String test = sdf.format(reEvalDecline);
                    dataV.addElement(test);
                }
            }

        } catch (Exception ex) {
            // Logging instead of rethrowing means a partial row is still printed, and getPrintData
            // goes on to the remaining sections.
            miscLogFile.log(sa.getUserName(), get_Class() + ".BuildDemographicPrint()", " Error gathering the student demo data: " + ex.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), ex.getMessage(), ex.getStackTrace());
        }

        // Wraps the single row so the table has exactly one row.
        Vector tempData = new Vector();
        tempData.add(dataV);

        PamsData TableData = new PamsData();
        TableData.set_HEADER(head);
        TableData.set_ROWS(tempData);

        // set the data HashMap
        HashMap map = new HashMap();

        // put the objects into the main vector
        PrintV.addElement(map);
        PrintV.addElement(TableData);

        return PrintV;
    }

    /**
     * Builds one row of ten values. The first six are multi-line address cards: student mailing,
     * physical (911), emergency contact, mother, father and guardian. These are followed by the
     * labelled district, school and grade strings and the student name, in the order of the header
     * below. This method has no try block, so any exception goes to getPrintData's catch and ends
     * all later sections.
     */
    private Vector BuildAddressPrint(studentRecord stuRec, String DistrictName, String SchoolName, secAdd sa) {
        Vector PrintV = new Vector();

        // set the header HashMap
        HashMap map = new HashMap();

        // Build the header vector for the data Vector
        PamsData TableData = new PamsData();
        Vector head = new Vector();
        Vector dataV = new Vector();

        StringBuffer tempBuf = new StringBuffer();
        tempBuf.append("");

        head.add("studentA");
        head.add("physicalA");
        head.add("emergencyA");
        head.add("motherA");
        head.add("fatherA");
        head.add("guardianA");
        head.add("district");
        head.add("school");
        head.add("grade");
        head.add("stuName");

        // Labels are baked into the values here, so the report prints these strings as they are.
        String school = "School: " + SchoolName;
        String grade = "Grade: " + stuRec.getStgrade();
        String district = "District: " + DistrictName;

        // student address data

        tempBuf.append(stuRec.getFullName()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStaddress1()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStaddress2()).append(System.getProperty("line.separator"));
        // The city line is built as "city, state zip"; formatZip adds the ZIP+4 part only when it
        // is present.
        tempBuf.append(stuRec.getStcity()).append(", ").append(stuRec.getStstate()).append(" ").append(formatZip(stuRec.getStzip(), stuRec.getStzip4())).append(System.getProperty("line.separator"));
        // formatPhone joins area code, number and extension before formatting. The student card is
        // the only card whose last line has no trailing separator except the mother and father
        // cards.
        tempBuf.append("HOME PHONE: ").append(formatPhone(stuRec.getSthphone(), stuRec.getSthphone1(), stuRec.getSthphoneext()));

        String StudentAddText = tempBuf.toString();

        tempBuf = new StringBuffer();
        tempBuf.append("");


        // physical (911) address data
        tempBuf.append(stuRec.getFullName()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStaddress1911()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStaddress2911()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStcity911()).append(", ").append(stuRec.getStstate911()).append(" ").append(formatZip(stuRec.getStzip911(), stuRec.getStzip4911())).append(System.getProperty("line.separator"));
        // The physical-address card reads the same home phone fields as the student mailing card.
        tempBuf.append("HOME PHONE: ").append(formatPhone(stuRec.getSthphone(), stuRec.getSthphone1(), stuRec.getSthphoneext()));


        String PhysicalAddText = tempBuf.toString();

        tempBuf = new StringBuffer();
        tempBuf.append("");

        // Emergency data
        tempBuf.append(stuRec.getEmergencyFullName()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getSteaddress1()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getSteaddress2()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStecity()).append(", ").append(stuRec.getStestate()).append(" ").append(formatZip(stuRec.getStezip(), stuRec.getStezip4())).append(System.getProperty("line.separator"));
        tempBuf.append("HOME PHONE: ").append(formatPhone(stuRec.getStehomeph(), stuRec.getStehomeph1(), stuRec.getStehomephext())).append(System.getProperty("line.separator"));
        tempBuf.append("WORK PHONE: ").append(formatPhone(stuRec.getSteworkph(), stuRec.getSteworkph1(), stuRec.getSteworkphext())).append(System.getProperty("line.separator"));
        // Cell and beeper numbers pass an empty extension, so only area code and number reach the
        // formatter.
        tempBuf.append("CELL PHONE: ").append(formatPhone(stuRec.getStecellph(), stuRec.getStecellph1(), "")).append(System.getProperty("line.separator"));
        tempBuf.append("BEEPER: ").append(formatPhone(stuRec.getStebeeper(), stuRec.getStebeeper1(), "")).append(System.getProperty("line.separator"));

        // get the relationship value and code
        String code = stuRec.getSterelationship();
        if (!code.equals("")) {
            String description = webHealthSystemLogic.GrabManualDescriptionValue(sa, "relationship", code);

            tempBuf.append("RELATIONSHIP: ").append(stuRec.getSterelationship()).append(" ").append(description);
        } else {
            tempBuf.append("RELATIONSHIP: ");
        }

        String EmergAddText = tempBuf.toString();


        tempBuf = new StringBuffer();
        tempBuf.append("");

        // Mother data
        tempBuf.append(stuRec.getMotherFullName()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStmaddress1()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStmaddress2()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStmcity()).append(", ").append(stuRec.getStmstate()).append(" ").append(formatZip(stuRec.getStmzip(), stuRec.getStmzip4())).append(System.getProperty("line.separator"));
        tempBuf.append("HOME PHONE: ").append(formatPhone(stuRec.getStmhomeph(), stuRec.getStmhomeph1(), stuRec.getStmhomephext())).append(System.getProperty("line.separator"));
        tempBuf.append("WORK PHONE: ").append(formatPhone(stuRec.getStmworkph(), stuRec.getStmworkph1(), stuRec.getStmworkphext())).append(System.getProperty("line.separator"));
        tempBuf.append("CELL PHONE: ").append(formatPhone(stuRec.getStmcellph(), stuRec.getStmcellph1(), "")).append(System.getProperty("line.separator"));
        tempBuf.append("BEEPER: ").append(formatPhone(stuRec.getStmbeeper(), stuRec.getStmbeeper1(), "")).append(System.getProperty("line.separator"));
        // The mother card alone ends with the maiden name. This card and the father card end
        // without a trailing separator, while the guardian card keeps one.
        tempBuf.append("MAIDEN NAME: ").append(stuRec.getStmmaidname());

        String MotherAddText = tempBuf.toString();

        tempBuf = new StringBuffer();
        tempBuf.append("");

        // Father data
        tempBuf.append(stuRec.getFatherFullName()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStfaddress1()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStfaddress2()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStfcity()).append(", ").append(stuRec.getStfstate()).append(" ").append(formatZip(stuRec.getStfzip(), stuRec.getStfzip4())).append(System.getProperty("line.separator"));
        tempBuf.append("HOME PHONE: ").append(formatPhone(stuRec.getStfhomeph(), stuRec.getStfhomeph1(), stuRec.getStfhomephext())).append(System.getProperty("line.separator"));
        tempBuf.append("WORK PHONE: ").append(formatPhone(stuRec.getStfworkph(), stuRec.getStfworkph1(), stuRec.getStfworkphext())).append(System.getProperty("line.separator"));
        tempBuf.append("CELL PHONE: ").append(formatPhone(stuRec.getStfcellph(), stuRec.getStfcellph1(), "")).append(System.getProperty("line.separator"));
        tempBuf.append("BEEPER: ").append(formatPhone(stuRec.getStfbeeper(), stuRec.getStfbeeper1(), ""));

        String FatherAddText = tempBuf.toString();

        tempBuf = new StringBuffer();
        tempBuf.append("");

        // Guardian data
        tempBuf.append(stuRec.getGuardianFullName()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStgaddress1()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStgaddress2()).append(System.getProperty("line.separator"));
        tempBuf.append(stuRec.getStgcity()).append(", ").append(stuRec.getStgstate()).append(" ").append(formatZip(stuRec.getStgzip(), stuRec.getStgzip4())).append(System.getProperty("line.separator"));
        tempBuf.append("HOME PHONE: ").append(formatPhone(stuRec.getStghomeph(), stuRec.getStghomeph1(), stuRec.getStghomephext())).append(System.getProperty("line.separator"));
        tempBuf.append("WORK PHONE: ").append(formatPhone(stuRec.getStgworkph(), stuRec.getStgworkph1(), stuRec.getStgworkphext())).append(System.getProperty("line.separator"));
        tempBuf.append("CELL PHONE: ").append(formatPhone(stuRec.getStgcellph(), stuRec.getStgcellph1(), "")).append(System.getProperty("line.separator"));
        tempBuf.append("BEEPER: ").append(formatPhone(stuRec.getStgbeeper(), stuRec.getStgbeeper1(), "")).append(System.getProperty("line.separator"));

        String GuardianAddText = tempBuf.toString();

        tempBuf = null;

        // build row vector
        Vector row = new Vector();

        row.addElement(StudentAddText);
        row.addElement(PhysicalAddText);
        row.addElement(EmergAddText);
        row.addElement(MotherAddText);
        row.addElement(FatherAddText);
        row.addElement(GuardianAddText);
        row.addElement(district);
        row.addElement(school);
        row.addElement(grade);
        row.addElement(stuRec.getFullName());
        dataV.addElement(row);


        // The address report gets an empty parameter map and a one-row table.
        TableData.set_HEADER(head);
        TableData.set_ROWS(dataV);

        // put the objects into the main vector
        PrintV.addElement(map);
        PrintV.addElement(TableData);

        return PrintV;
    }

    /**
     * Builds a one-row table of 35 referral and screening columns. Each value is added in the
     * position of its header name. Coded fields are turned into "code description" text through
     * GrabManualDescriptionValue, and blank or unmatched codes print as empty strings. Nine
     * screening areas each add a date column and then a result column, and the screening decision
     * closes the row. The parameter map is left empty.
     */
    private Vector BuildReferralPrint(studentRecord stuRec, PamsData spedData, manReader MRead, String DistrictName, String SchoolName, secAdd sa) {
        Vector PrintV = new Vector();

        // Build the header vector for the data Vector
        Vector head = new Vector();
        head.addElement("Name");
        head.addElement("Referral");
        head.addElement("gradeplacementatrequest");
        head.addElement("datepareceivedrequest");
        head.addElement("immediaterequestreason");
        head.addElement("requestapprovaldate");
        head.addElement("sourceofrequest");
        head.addElement("otherrequestreasons");
        head.addElement("primarysignlang");
        head.addElement("surrogateparentneeded");
        head.addElement("surparentassigndate");
        head.addElement("surparentenddate");
        head.addElement("transistionpartcflag");
        head.addElement("transmeetnoterecvddate");
        head.addElement("transmeetingdate");
        head.addElement("hearingscreeningdate");
        head.addElement("hearingscreeningresults");
        head.addElement("visionscreeningdate");
        head.addElement("visionscreeningresults");
        head.addElement("speechscreeningdate");
        head.addElement("speechscreeningresults");
        head.addElement("motorscreeningdate");
        head.addElement("motorscreeningresults");
        head.addElement("healthscreeningdate");
        head.addElement("healthscreeningresults");
        head.addElement("assttechscreeningdate");
        head.addElement("assttechscreeningresults");
        head.addElement("educationalscreeningdate");
        head.addElement("educationalscreeningresults");
        head.addElement("socialscreeningdate");
        head.addElement("socialscreeningresults");
        head.addElement("sensoryscreeningdate");
        head.addElement("sensoryscreeningresults");
        head.addElement("screeningdecisiondate");
        head.addElement("screeningdecisionresults");

        // build data vector
        Vector dataV = new Vector(1, 1);

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

        try {

            // Maps blank to blank and Y to Yes. A value not in the map, such as N, passes through
            // unchanged because the containsKey test fails.
            LinkedHashMap<String, String> YesMap1 = new LinkedHashMap<String, String>();
            YesMap1.put("", "");
            YesMap1.put("Y", "Yes");

            // make sure we have students to work with
            if (spedData.first()) {
                String name = StringUtil.scrub(spedData.getString("selname")) + " " + StringUtil.scrub(spedData.getString("sesuffix")) + ", " + StringUtil.scrub(spedData.getString("sefname")) + " " + StringUtil.scrub(spedData.getString("semidname"));
                name = stuRec.getFullName();
                dataV.addElement(name);

                String referralS = "";
                // Unboxing means a null referral number throws and ends the row, which the catch
                // logs. Zero prints as "0", unlike the codes passed through
                // HandleIntegerCodeValues.
                int refernum = (Integer) spedData.getObject("serefernum");

                referralS = refernum + "";
                dataV.addElement(referralS);

                // The grade code is made blank when it is zero or null, then padded to two digits.
                // A code of 5 is looked up as 05 and prints as "05" followed by its description.
                dataV.addElement(GrabManualDescriptionValue(sa, MRead, "gradeplacerequest", HandleIntegerCodeValues((Integer) spedData.getObject("segradeplacereqcode")), true));

                // serecreqpaservdate - date
                dataV.addElement(
                        FormatDateToString((Date) spedData.getObject("serecreqpaservdate"), sdf));

                // seimmedprerefreasoncode
                dataV.addElement(GrabManualDescriptionValue(sa, MRead, "ImmediatePreReferralReasonCodes", StringUtil.scrub(spedData.getString("seimmedprerefreasoncode")), false));

                // sesupservreqdate - date
                dataV.addElement(
                        FormatDateToString((Date) spedData.getObject("sesupservreqdate"), sdf));

                // sesourcereqcode
                dataV.addElement(GrabManualDescriptionValue(sa, MRead, "requestsource", HandleIntegerCodeValues((Integer) spedData.getObject("sesourcereqcode")), true));

                // add in the four reasonse for request
                StringBuilder requestreasonBuilder = new StringBuilder("");
                // Reads sereasonreqcode1 to sereasonreqcode4 and joins the descriptions found, one
                // per line. Reasons 1 and 3 give "01 A" then a newline then "03 B", with no blank
                // line for the missing reason 2.
                for (int i = 1; i < 5; i++) {
                    String temp = GrabManualDescriptionValue(sa, MRead, "requestreason", HandleIntegerCodeValues((Integer) spedData.getObject("sereasonreqcode" + i)), true);
                    if (requestreasonBuilder.length() > 2 && !temp.equals("")) {
                        requestreasonBuilder.append("\n");
                    }

                    if (!temp.equals("")) {
                        requestreasonBuilder.append(temp);
                    }
                }

                // The builder holds text only if at least one code was found, and a padded match
                // is at least three characters long, so this test separates found text from an
                // empty builder.
                if (requestreasonBuilder.length() > 2) {
                    dataV.addElement(requestreasonBuilder.substring(0));
                } else {
                    dataV.addElement("");
                }

                // The sign-language code is padded to two digits before the lookup, so a stored
                // code of 3 matches a manual row coded 03.
                dataV.addElement(GrabManualDescriptionValue(sa, MRead, "signlanguage", StringUtil.scrub(spedData.getString("sesignlang")), true));

                String surParentNeededS = StringUtil.scrub(spedData.getString("sesurparneedcode"));
                if (YesMap1.containsKey(surParentNeededS)) {
                    surParentNeededS = YesMap1.get(surParentNeededS);
                }

                // The surrogate-parent flag prints as Yes for Y, blank for blank, and as stored
                // otherwise.
                dataV.addElement(surParentNeededS);


                // surparassigndate - date
                dataV.addElement(
                        FormatDateToString((Date) spedData.getObject("sesurparassigndate"), sdf));

                // surparenddate - date
                dataV.addElement(
                        FormatDateToString((Date) spedData.getObject("sesurparenddate"), sdf));

                String transitionpartCS = StringUtil.scrub(spedData.getString("seprereftranspartcflag"));
                if (YesMap1.containsKey(transitionpartCS)) {
                    transitionpartCS = YesMap1.get(transitionpartCS);
                }

                // The transition flag uses the same Yes mapping as the surrogate-parent flag.
                dataV.addElement(transitionpartCS);

                // seprereftransmeetnotercvdate - date
                dataV.addElement(
                        FormatDateToString((Date) spedData.getObject("seprereftransmeetnotercvdate"), sdf));

                // seprereftransmeetdate - date
                dataV.addElement(
                        FormatDateToString((Date) spedData.getObject("seprereftransmeetdate"), sdf));

                // sescreenheardate - date
                dataV.addElement(
                        FormatDateToString((Date) spedData.getObject("sescreenheardate"), sdf));

                // sescreenhearrescode
                dataV.addElement(GrabManualDescriptionValue(sa, MRead, "screenresults", StringUtil.scrub(spedData.getString("sescreenhearrescode")), false));

                // sescreenvisdate - date
                dataV.addElement(
                        FormatDateToString((Date) spedData.getObject("sescreenvisdate"), sdf));

                // sescreenvisrescode
                dataV.addElement(GrabManualDescriptionValue(sa, MRead, "screenresults", StringUtil.scrub(spedData.getString("sescreenvisrescode")), false));

                // sescreensplangdate - date
                dataV.addElement(
                        FormatDateToString((Date) spedData.getObject("sescreensplangdate"), sdf));

                // sescreensplangrescode
                dataV.addElement(GrabManualDescriptionValue(sa, MRead, "screenresults", StringUtil.scrub(spedData.getString("sescreensplangrescode")), false));

                // sescreenmotordate - date
                dataV.addElement(
                        FormatDateToString((Date) spedData.getObject("sescreenmotordate"), sdf));

                // sescreenmotorrescode
                dataV.addElement(GrabManualDescriptionValue(sa, MRead, "screenresults", StringUtil.scrub(spedData.getString("sescreenmotorrescode")), false));

                // sescreenhealthdate - date
                dataV.addElement(
                        FormatDateToString((Date) spedData.getObject("sescreenhealthdate"), sdf));

                // sescreenhealthrescode
                dataV.addElement(GrabManualDescriptionValue(sa, MRead, "screenresults", StringUtil.scrub(spedData.getString("sescreenhealthrescode")), false));

                // sescreenassttechdate - date
                dataV.addElement(
                        FormatDateToString((Date) spedData.getObject("sescreenassttechdate"), sdf));

                // sescreenassttechrescode
                dataV.addElement(GrabManualDescriptionValue(sa, MRead, "screenresults", StringUtil.scrub(spedData.getString("sescreenassttechrescode")), false));


                // sescreeneducdate - date
                dataV.addElement(
                        FormatDateToString((Date) spedData.getObject("sescreeneducdate"), sdf));

                // sescreeneducrescode
                dataV.addElement(GrabManualDescriptionValue(sa, MRead, "educscreenresults", StringUtil.scrub(spedData.getString("sescreeneducrescode")), false));

                // sescreensocialdate - date
                dataV.addElement(
                        FormatDateToString((Date) spedData.getObject("sescreensocialdate"), sdf));

                // sescreensocialrescode
                dataV.addElement(GrabManualDescriptionValue(sa, MRead, "screenresults", StringUtil.scrub(spedData.getString("sescreensocialrescode")), false));

                // sescreensensorydate
                dataV.addElement(
                        FormatDateToString((Date) spedData.getObject("sescreensensorydate"), sdf));

                // sescreensensoryrescode
                dataV.addElement(GrabManualDescriptionValue(sa, MRead, "screenresults", StringUtil.scrub(spedData.getString("sescreensensorycode")), false));

                // sescreendecdate - date
                dataV.addElement(
                        FormatDateToString((Date) spedData.getObject("sescreendecdate"), sdf));

                // sescreendeccode - screen decision code
                dataV.addElement(GrabManualDescriptionValue(sa, MRead, "screendecision", StringUtil.scrub(spedData.getString("sescreendeccode")), false));

            }

        } catch (Exception ex) {
            // A logged failure leaves the row holding only the columns added before the exception.
            miscLogFile.log(sa.getUserName(), get_Class() + ".BuildReferralPrint()", " Error gathering the student referral data: " + ex.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), ex.getMessage(), ex.getStackTrace());
        }

        // Wraps the single row so the table has exactly one row, which is empty when spedData has
        // no record.
        Vector tempData = new Vector();
        tempData.add(dataV);

        PamsData TableData = new PamsData();
        TableData.set_HEADER(head);
        TableData.set_ROWS(tempData);

        // set the data HashMap
        HashMap map = new HashMap();

        // put the objects into the main vector
        PrintV.addElement(map);
        PrintV.addElement(TableData);

        return PrintV;
    }

    /**
     * Returns a table whose header has one column, jtmds-RowData. Each of its rows holds a nested
     * PamsData with one evaluation spread across 23 named columns. The parameter map carries
     * SUBREPORT_DIR and the student Name. Most values come from the current evaluation record, but
     * entitlements, transfer student and deaf-blind come from the special-ed record and repeat on
     * every row.
     */
    private Vector BuildEvaluationPrint(studentRecord stuRec, PamsData spedData, PamsData EvalDataPD, manReader MRead, boolean PrintActiveOnly, secAdd sa) {
        Vector PrintV = new Vector();
        Vector printHeader = new Vector();
        printHeader.addElement("jtmds-RowData");

        // Build the header vector for the data Vector
        Vector head = new Vector();
        head.addElement("evaltype");
        head.addElement("ievalrequestdate");
        head.addElement("ievaldecisiondate");
        head.addElement("ievaldecision");
        head.addElement("datenoticesentreeval");
        head.addElement("reevalreason");
        head.addElement("evalcoordinator");
        head.addElement("coordinatortitle");
        head.addElement("entitlements");
        head.addElement("extensionreasons");
        head.addElement("extensionnumberofdays");
        head.addElement("extensionapprovaldate");
        head.addElement("waivereeval");
        head.addElement("evaltypedetail");
        head.addElement("datereporttosupervisor");
        head.addElement("eligibilityderminationdate");
        head.addElement("dateinterprettoteacher");
        head.addElement("transferstudent");
        head.addElement("deafblindregistry");
        head.addElement("primaryexception");
        head.addElement("secondaryexception");
        head.addElement("medicalimpairments");
        head.addElement("evaluationparticipants");

        // build data vector
        Vector dataV = new Vector(1, 1);

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");


        HashMap map = new HashMap();
        // Set before the try, so the directory is present even when building the rows fails.
        map.put("SUBREPORT_DIR", "jasper/");

        try {


            LinkedHashMap<String, String> YesMap1 = new LinkedHashMap<String, String>();
            YesMap1.put("", "");
            YesMap1.put("Y", "Yes");

            // make sure we have students to work with
            if (spedData.first()) {
                String name = StringUtil.scrub(spedData.getString("selname")) + " " + StringUtil.scrub(spedData.getString("sesuffix")) + ", " + StringUtil.scrub(spedData.getString("sefname")) + " " + StringUtil.scrub(spedData.getString("semidname"));

                name = stuRec.getFullName();

                map.put("Name", name);

                // first() tests for records, and beforeFirst() rewinds so that the while/next loop
                // starts with the first record instead of skipping it.
                if (EvalDataPD.first()) {
                    // build rowData Class
                    EvalDataPD.beforeFirst();

                    while (EvalDataPD.next()) {

                        PamsData RowData = new PamsData();
                        // Every nested row shares the same head vector, so all evaluation rows
                        // have the same 23 columns in the same order.
                        RowData.set_HEADER(head);
                        Vector rowV = new Vector();

                        rowV.addElement(StringUtil.scrub(EvalDataPD.getString("EvalTypeCode")));


                        // ievalrequestdate - date
                        rowV.addElement(FormatDateToString((Date) EvalDataPD.getObject("sereqpermiedate"), sdf));


                        // ievaldecisiondate - date
                        rowV.addElement(FormatDateToString((Date) EvalDataPD.getObject("sedecisioniedate"), sdf));

                        // ievaldecision
                        rowV.addElement(GrabManualDescriptionValue(sa, MRead, "decisioncodeiniteval", StringUtil.scrub(EvalDataPD.getString("sedecisioniecode")), false));
                        // Date of notice to parent - date
                        rowV.addElement(FormatDateToString((Date) EvalDataPD.getObject("senoticesentredate"), sdf));

                        // reason for reeval
                        rowV.addElement(GrabManualDescriptionValue(sa, MRead, "reevalreason", HandleIntegerCodeValues((Integer) EvalDataPD.getObject("sereevalreasoncode")), false));

                        // coordinator name
                        rowV.addElement(StringUtil.scrub(EvalDataPD.getString("CoordName")));

                        // coordinatortitle
                        rowV.addElement(GrabManualDescriptionValue(sa, MRead, "CoordinatorTitleCodes", StringUtil.scrub(EvalDataPD.getString("secoordtitlecode")), true));


                        // entitlements string builder
                        StringBuilder entitlementBuilder = new StringBuilder("");

                        // Reads seentitlementcode1 to seentitlementcode5 from spedData, not from
                        // the evaluation. Each evaluation row therefore repeats the same
                        // entitlement list. Codes are padded to two digits, for example 3 becomes
                        // 03.
                        for (int i = 1; i < 6; i++) {
                            String temp = GrabManualDescriptionValue(sa, MRead, "entitlements", HandleIntegerCodeValues((Integer) spedData.getObject("seentitlementcode" + i)), true);
                            if (entitlementBuilder.length() > 2 && !temp.equals("")) {
                                entitlementBuilder.append("\n");
                            }

                            if (!temp.equals("")) {
                                entitlementBuilder.append(temp);
                            }
                        }

                        if (entitlementBuilder.length() > 2) {
                            rowV.addElement(entitlementBuilder.substring(0));
                        } else {
                            rowV.addElement("");
                        }

                        // extension reason string builder
                        StringBuilder extensionBuilder = new StringBuilder("");

                        // Reads four extension reason codes from the evaluation without padding,
                        // so a code of 3 must match a manual row coded 3.
                        for (int i = 1; i < 5; i++) {
                            String temp = GrabManualDescriptionValue(sa, MRead, "extensionreason", HandleIntegerCodeValues((Integer) EvalDataPD.getObject("seextenreasoncode" + i)), false);
                            if (extensionBuilder.length() > 2 && !temp.equals("")) {
                                extensionBuilder.append("\n");
                            }

                            if (!temp.equals("")) {
                                extensionBuilder.append(temp);
                            }
                        }

                        if (extensionBuilder.length() > 2) {
                            rowV.addElement(extensionBuilder.substring(0));
                        } else {
                            rowV.addElement("");
                        }

                        // Number of days extension
                        rowV.addElement(HandleIntegerCodeValues((Integer) EvalDataPD.getObject("seextnumofdays")));

                        // extendion approval date
                        rowV.addElement(FormatDateToString((Date) EvalDataPD.getObject("seextdateapproved"), sdf));

                        // test if the reeval is waived
                        String waiverTest = StringUtil.scrub(EvalDataPD.getString("sewaivereeval"));
                        // Only the exact flag T prints Yes. Anything else, including F or blank,
                        // prints empty.
                        if (waiverTest.equals("T")) {
                            rowV.addElement("Yes");
                        } else {
                            rowV.addElement("");
                        }

                        // detail of code type
                        rowV.addElement(GrabManualDescriptionValue(sa, MRead, "evaltypedetail", HandleIntegerCodeValues((Integer) EvalDataPD.getObject("seevaltypedetcode")), false));

                        // date report sent to supervisor
                        rowV.addElement(FormatDateToString((Date) EvalDataPD.getObject("secomprptdisspvdate"), sdf));

                        // eligibilty derminatin
                        rowV.addElement(FormatDateToString((Date) EvalDataPD.getObject("seeligdetermdate"), sdf));

                        // date results interpreted to parent
                        rowV.addElement(FormatDateToString((Date) EvalDataPD.getObject("seinterparentdate"), sdf));

                        // special ed data
                        // transfer student
                        rowV.addElement(GrabManualDescriptionValue(sa, MRead, "transferstudent", HandleIntegerCodeValues((Integer) spedData.getObject("setransstudflag")), false));

                        // deaf blind
                        String deafBlind = StringUtil.scrub(spedData.getString("sequaldeafblindflag"));
                        if (YesMap1.containsKey(deafBlind)) {
                            deafBlind = YesMap1.get(deafBlind);
                        }

                        rowV.addElement(deafBlind);

                        rowV.addElement(StringUtil.scrub(EvalDataPD.getString("seextendedprimeexcept")));
                        rowV.addElement(StringUtil.scrub(EvalDataPD.getString("seextendedsecexcept")));

                        // MEDICAL IMPAIRMENTS
                        StringBuilder medicalImpair = new StringBuilder("");

                        // Reads five medical impairment codes from the evaluation, padded to two
                        // digits, and joins them one per line.
                        for (int i = 1; i < 6; i++) {
                            String temp = GrabManualDescriptionValue(sa, MRead, "medicalimpairments", HandleIntegerCodeValues((Integer) EvalDataPD.getObject("semedimpaircode" + i)), true);
                            if (medicalImpair.length() > 2 && !temp.equals("")) {
                                medicalImpair.append("\n");
                            }

                            if (!temp.equals("")) {
                                medicalImpair.append(temp);
                            }
                        }

                        if (medicalImpair.length() > 2) {
                            rowV.addElement(medicalImpair.substring(0));
                        } else {
                            rowV.addElement("");
                        }

                        // EVALUATION PARTICIPANTS
                        StringBuilder evalParticipant = new StringBuilder("");

                        // Reads nine participant codes, seindevalpartcode1 to seindevalpartcode9,
                        // from the evaluation, using the same padding and joining as the other
                        // code lists.
                        for (int i = 1; i < 10; i++) {
                            String temp = GrabManualDescriptionValue(sa, MRead, "ieparticipants", HandleIntegerCodeValues((Integer) EvalDataPD.getObject("seindevalpartcode" + i)), true);
                            if (evalParticipant.length() > 2 && !temp.equals("")) {
                                evalParticipant.append("\n");
                            }

                            if (!temp.equals("")) {
                                evalParticipant.append(temp);
                            }
                        }

                        if (evalParticipant.length() > 2) {
                            rowV.addElement(evalParticipant.substring(0));
                        } else {
                            rowV.addElement("");
                        }

                        // Each outer row is a one-element Vector holding the nested PamsData,
                        // which matches the single jtmds-RowData column of printHeader.
                        RowData.addRow(rowV);
                        Vector TestRowV = new Vector();
                        TestRowV.addElement(RowData);
                        dataV.addElement(TestRowV);

                        // With PrintActiveOnly, jumping to the last record after the first row is
                        // added is what shortens the loop. With a ResultSet-style cursor, the next
                        // call to next() returns false, so only the first evaluation in list order
                        // is printed.
                        if (PrintActiveOnly) {
                            EvalDataPD.last();
                        }
                    }

                }   //// End of if (EvalDataPD.first)



            }

        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), get_Class() + ".BuildEvaluationPrint()", " Error gathering the student evaluation data: " + ex.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), ex.getMessage(), ex.getStackTrace());
        }

        PamsData TableData = new PamsData();
        TableData.set_HEADER(printHeader);
        TableData.set_ROWS(dataV);

        // put the objects into the main vector
        PrintV.addElement(map);
        PrintV.addElement(TableData);

        return PrintV;
    }

    /**
     * Returns a table with two columns, jtmds-RowData and RecordType. Each row holds a nested
     * PamsData and the plan type. IEP records produce 19-column rows and SP records produce
     * 3-column rows, so the report can choose a layout per row from RecordType. Records of any
     * other plan type are skipped. The services, participants and accommodation columns come from
     * the special-ed record or the accommodation list, so they repeat on every IEP row.
     */
    private Vector BuildIEPPrint(studentRecord stuRec, PamsData spedData, PamsData IEPDataPD, PamsData AccommodationsPD, manReader MRead, boolean PrintActiveOnly, secAdd sa) {
        Vector PrintV = new Vector();

        Vector printHeader = new Vector();
        printHeader.addElement("jtmds-RowData");
        printHeader.addElement("RecordType");

        // Build the header vector for the data Vector
        Vector iephead = new Vector();
        iephead.addElement("ieptype");
        iephead.addElement("iepcommitteemeetdate");
        iephead.addElement("currentgradeplacement");
        iephead.addElement("enrollmentstatus");
        iephead.addElement("placementdetermination");
        iephead.addElement("communitybasedservices");
        iephead.addElement("assessmentprogram");
        iephead.addElement("readingassessmentgrade");
        iephead.addElement("mathassessmentgrade");
        iephead.addElement("accommodations");
        iephead.addElement("parentaldecision");
        iephead.addElement("parentsignsplacementdate");
        iephead.addElement("currenthomebaseschool");
        iephead.addElement("otherschoolattending");
        iephead.addElement("iepservices");
        iephead.addElement("healthcareplandate");
        iephead.addElement("behaviorplandate");
        iephead.addElement("iepauthority");
        iephead.addElement("iepparticipants");

        Vector sphead = new Vector();
        sphead.addElement("serviceplandate");
        sphead.addElement("serviceplanplacement");
        sphead.addElement("serviceplantype");

        // build data vector
        Vector dataV = new Vector(1, 1);

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

        HashMap map = new HashMap();
        // Like the evaluation section, the subreport directory and Name travel in the parameter
        // map, not in the table.
        map.put("SUBREPORT_DIR", "jasper/");

        try {

            LinkedHashMap<String, String> YesMap1 = new LinkedHashMap<String, String>();
            YesMap1.put("", "");
            YesMap1.put("Y", "Yes");


            // make sure we have students to work with
            if (spedData.first()) {
                String name = StringUtil.scrub(spedData.getString("selname")) + " " + StringUtil.scrub(spedData.getString("sesuffix")) + ", " + StringUtil.scrub(spedData.getString("sefname")) + " " + StringUtil.scrub(spedData.getString("semidname"));

                name = stuRec.getFullName();
                map.put("Name", name);

                if (IEPDataPD.first()) {
                    // build rowData Class
                    IEPDataPD.beforeFirst();

                    // The flags record whether an IEP or SP row has been built. They are read only
                    // by the PrintActiveOnly check below.
                    boolean hasCurrentIEP = false;
                    boolean hasCurrentSP = false;

                    while (IEPDataPD.next()) {

                        PamsData RowData = new PamsData();

                        // test if we have an IEP or SP
                        String PlanType = StringUtil.scrub(IEPDataPD.getString("plantype"));

                        // The match is exact after scrub, so a plan type such as iep in lower case
                        // falls into the skip branch.
                        if (PlanType.equals("IEP")) {

                            hasCurrentIEP = true;
                            RowData.set_HEADER(iephead);
                            Vector rowV = new Vector();

                            // IEP type
                            rowV.addElement(GrabManualDescriptionValue(sa, MRead, "ieptype", HandleIntegerCodeValues((Integer) IEPDataPD.getObject("seieptypecode")), false));

                            // iep comimttee meeting date - date
                            rowV.addElement(
                                    FormatDateToString((Date) IEPDataPD.getObject("seiepplccommeetdate"), sdf));

                            // current grade
                            rowV.addElement(GrabManualDescriptionValue(sa, MRead, "currentgrade", StringUtil.scrub(IEPDataPD.getString("securgrade")), true));

                            // current Enrollment Status
                            rowV.addElement(GrabManualDescriptionValue(sa, MRead, "enrollmentstatus", HandleIntegerCodeValues((Integer) IEPDataPD.getObject("seenrollstatcode")), false));


                            // Placement determination - placeseviceemterm code
                            rowV.addElement(GrabManualDescriptionValue(sa, MRead, "placement", HandleIntegerCodeValues((Integer) IEPDataPD.getObject("seplacesrvdetermcode")), false));

                            // community based services
                            String CommunityServ = StringUtil.scrub(IEPDataPD.getString("secombasedsrv"));
                            // Only T prints Yes; every other value prints blank.
                            if (CommunityServ.equals("T")) {
                                rowV.addElement("Yes");
                            } else {
                                rowV.addElement("");
                            }


                            // Assessment program and both assessment grades are padded to two
                            // digits. The two grades use the currentgrade manual entry, like the
                            // current-grade column.
                            rowV.addElement(GrabManualDescriptionValue(sa, MRead, "assessmentprogram", StringUtil.scrub(IEPDataPD.getString("seassesscode")), true));//assesment program - assesstype
                            rowV.addElement(GrabManualDescriptionValue(sa, MRead, "currentgrade", StringUtil.scrub(IEPDataPD.getString("seassessgrader")), true));//reading assessment grade
                            rowV.addElement(GrabManualDescriptionValue(sa, MRead, "currentgrade", StringUtil.scrub(IEPDataPD.getString("seassessgradem")), true));//math assesssment grade

                            // Only the first accommodation's desc is used, and each IEP row in the
                            // packet repeats it.
                            if (AccommodationsPD.first()) {
                                // Add the accommodation description
                                rowV.addElement(StringUtil.scrub(AccommodationsPD.getString("desc")));
                            } else {
                                // set accom code to empty string
                                rowV.addElement("");
                            }

                            // Parent Decision or placement
                            rowV.addElement(GrabManualDescriptionValue(sa, MRead, "parentdecplacement", StringUtil.scrub(IEPDataPD.getString("separdeciepplccode")), false));

                            // Parent Signs Placement  date
                            rowV.addElement(FormatDateToString((Date) IEPDataPD.getObject("separsignplcdate"), sdf));

                            // current home base school
                            rowV.addElement(StringUtil.scrub(IEPDataPD.getString("securhomebasesch")));

                            rowV.addElement(StringUtil.scrub(IEPDataPD.getString("seotherschattcode")));

                            // Get IEP services
                            StringBuilder serviceBuilder = new StringBuilder("");
                            // Reads six service codes from spedData without padding, joined one
                            // per line. The same list appears on every IEP row.
                            for (int i = 1; i < 7; i++) {
                                String temp = GrabManualDescriptionValue(sa, MRead, "iepservices", HandleIntegerCodeValues((Integer) spedData.getObject("seieptypeservcode" + i)), false);
                                if (serviceBuilder.length() > 2 && !temp.equals("")) {
                                    serviceBuilder.append("\n");
                                }

                                if (!temp.equals("")) {
                                    serviceBuilder.append(temp);
                                }
                            }

                            if (serviceBuilder.length() > 2) {
                                rowV.addElement(serviceBuilder.substring(0));
                            } else {
                                rowV.addElement("");
                            }

                            // health care plan date
                            rowV.addElement(
                                    FormatDateToString((Date) IEPDataPD.getObject("seiephpdate"), sdf));

                            // behavior plan date
                            rowV.addElement(
                                    FormatDateToString((Date) IEPDataPD.getObject("seiepbehaviordate"), sdf));

                            // IEP authority
                            rowV.addElement(StringUtil.scrub(IEPDataPD.getString("IEPTeacherName")));

                            // IEP Participants
                            StringBuilder participantsBuilder = new StringBuilder("");
                            // Reads seiepplccompartcode1 to seiepplccompartcode6 from spedData, so
                            // participant lists also repeat across IEP rows.
                            for (int i = 1; i < 7; i++) {
                                String temp = GrabManualDescriptionValue(sa, MRead, "iepplaceparticipants", HandleIntegerCodeValues((Integer) spedData.getObject("seiepplccompartcode" + i)), false);
                                if (participantsBuilder.length() > 2 && !temp.equals("")) {
                                    participantsBuilder.append("\n");
                                }

                                if (!temp.equals("")) {
                                    participantsBuilder.append(temp);
                                }
                            }

                            if (participantsBuilder.length() > 2) {
                                rowV.addElement(participantsBuilder.substring(0));
                            } else {
                                rowV.addElement("");
                            }

                            RowData.addRow(rowV);

                        } else if (PlanType.equals("SP")) {
                            hasCurrentSP = true;
                            RowData.set_HEADER(sphead);
                            Vector rowV = new Vector();

                            // sp plan date
                            rowV.addElement(
                                    FormatDateToString((Date) IEPDataPD.getObject("seservplandate"), sdf));

                            // sp plan palcement
                            rowV.addElement(GrabManualDescriptionValue(sa, MRead, "placement", StringUtil.scrub(IEPDataPD.getString("seservplanplace")), false));

                            // sp plan type
                            rowV.addElement(GrabManualDescriptionValue(sa, MRead, "ieptype", StringUtil.scrub(IEPDataPD.getString("seservplantype")), false));

                            RowData.addRow(rowV);
                        } else {
                            // skip records that are neither an IEP nor an SP
                            continue;
                        }

                        // Other plan types leave the loop earlier, so one of the flags is always
                        // set by this point. With PrintActiveOnly, the first IEP or SP record is
                        // the only one printed, subject to the same cursor behaviour as the
                        // evaluation loop.
                        if (PrintActiveOnly) {
                            if (hasCurrentIEP || hasCurrentSP) {
                                IEPDataPD.last();
                            }

                        }


                        // The second element becomes the RecordType column, letting the report
                        // tell IEP rows from SP rows.
                        Vector TestRowV = new Vector();
                        TestRowV.addElement(RowData);
                        TestRowV.addElement(PlanType);
                        dataV.addElement(TestRowV);
                    }

                }



            }

        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), get_Class() + ".BuildIEPPrint()", " Error gathering the student iep/sp data: " + ex.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), ex.getMessage(), ex.getStackTrace());
        }

        PamsData TableData = new PamsData();
        TableData.set_HEADER(printHeader);
        TableData.set_ROWS(dataV);

        // put the objects into the main vector
        PrintV.addElement(map);
        PrintV.addElement(TableData);

        return PrintV;
    }

    /**
     * Returns a table of nested 13-column service rows under a single jtmds-RowData column, with
     * SUBREPORT_DIR and Name in the parameter map. PrintActiveOnly filters differently here than
     * in the evaluation and IEP sections. Instead of stopping after one record, it skips every
     * service that has a termination date and keeps all open ones.
     */
    private Vector BuildServicePrint(studentRecord stuRec, PamsData spedData, PamsData ServiceDataPD, manReader MRead, boolean PrintActiveOnly, secAdd sa) {
        Vector PrintV = new Vector();

        Vector printHeader = new Vector();
        printHeader.addElement("jtmds-RowData");

        // Build the header vector for the data Vector
        Vector head = new Vector();
        head.addElement("service");
        head.addElement("provider");
        head.addElement("servicecategory");
        head.addElement("providercategory");
        head.addElement("deliveryoption");
        head.addElement("serviceagency");
        head.addElement("startdate");
        head.addElement("enddate");
        head.addElement("reasonforending");
        head.addElement("frequencydays");
        head.addElement("frequencymin");
        head.addElement("servicedetailcode");
        head.addElement("servicelocationcode");

        // build data vector
        Vector dataV = new Vector(1, 1);

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

        HashMap map = new HashMap();
        map.put("SUBREPORT_DIR", "jasper/");

        try {

            LinkedHashMap<String, String> YesMap1 = new LinkedHashMap<String, String>();
            YesMap1.put("", "");
            YesMap1.put("Y", "Yes");


            // make sure we have students to work with
            if (spedData.first()) {
                String name = StringUtil.scrub(spedData.getString("selname")) + " " + StringUtil.scrub(spedData.getString("sesuffix")) + ", " + StringUtil.scrub(spedData.getString("sefname")) + " " + StringUtil.scrub(spedData.getString("semidname"));

                name = stuRec.getFullName();
                map.put("Name", name);

                if (ServiceDataPD.first()) {
                    // build rowData Class

                    ServiceDataPD.beforeFirst();

                    while (ServiceDataPD.next()) {

                        PamsData RowData = new PamsData();
                        RowData.set_HEADER(head);
                        Vector rowV = new Vector();

                        // check if only we want the active serivces to print or not
                        if (PrintActiveOnly) {
                            // A service counts as active only when its termination date is null.
                            // Any date, even a future one, removes the service from an active-only
                            // print.
                            String TestActive = FormatDateToString((Date) ServiceDataPD.getObject("seservterminationdate"), sdf);
                            if (!TestActive.equals("")) {
                                continue;
                            }
                        }

                        // add the data to the print
                        rowV.addElement(GrabManualDescriptionValue(sa, MRead, "iepservices", StringUtil.scrub(ServiceDataPD.getString("seservicecode")), false));

                        // service provider name
                        rowV.addElement(StringUtil.scrub(ServiceDataPD.getString("ProviderName")));

                        // service category
                        rowV.addElement(GrabManualDescriptionValue(sa, MRead, "supservcat", StringUtil.scrub(ServiceDataPD.getString("seservcatcode")), false));

                        // provider category
                        rowV.addElement(GrabManualDescriptionValue(sa, MRead, "supservprovidercat", StringUtil.scrub(ServiceDataPD.getString("seservprovcatcode")), true));

                        // delivery option
                        rowV.addElement(GrabManualDescriptionValue(sa, MRead, "supservdeliveryopt", StringUtil.scrub(ServiceDataPD.getString("seservdelvopt")), false));

                        // service agency
                        rowV.addElement(GrabManualDescriptionValue(sa, MRead, "supservagency", StringUtil.scrub(ServiceDataPD.getString("seservagency")), true));

                        // service start date - date
                        rowV.addElement(
                                FormatDateToString((Date) ServiceDataPD.getObject("seservstartdate"), sdf));

                        // service stop date - date
                        rowV.addElement(
                                FormatDateToString((Date) ServiceDataPD.getObject("seservterminationdate"), sdf));


                        // reason for ending service manual entry
                        rowV.addElement(GrabManualDescriptionValue(sa, MRead, "supservendreason", StringUtil.scrub(ServiceDataPD.getString("seservterminationcode")), false));

                        // service frequency days
                        rowV.addElement(GrabManualDescriptionValue(sa, MRead, "supservfreqdays", StringUtil.scrub(ServiceDataPD.getString("seservfreqd")), false));

                        // service frequency minutes
                        rowV.addElement(StringUtil.scrub(ServiceDataPD.getString("seservfreqm")));

                        // service detail code
                        rowV.addElement(GrabManualDescriptionValue(sa, MRead, "servicedetailcodes", StringUtil.scrub(ServiceDataPD.getString("seservdetailcode")), true));

                        // service location code
                        rowV.addElement(GrabManualDescriptionValue(sa, MRead, "servicelocationcodes", StringUtil.scrub(ServiceDataPD.getString("seservloccode")), false));

                        RowData.addRow(rowV);
                        Vector TestRowV = new Vector();
                        TestRowV.addElement(RowData);
                        dataV.addElement(TestRowV);
                    }

                }



            }

        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), get_Class() + ".BuildServicePrint()", " Error gathering the student service data: " + ex.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), ex.getMessage(), ex.getStackTrace());
        }

        PamsData TableData = new PamsData();
        TableData.set_HEADER(printHeader);
        TableData.set_ROWS(dataV);

        // put the objects into the main vector
        PrintV.addElement(map);
        PrintV.addElement(TableData);

        return PrintV;
    }

    /**
     * Returns a table of nested six-column log rows, with SUBREPORT_DIR and Name in the parameter
     * map. Every log entry is printed, and there is no active-only filter. Values print as stored,
     * with no manual lookups. The MRead argument is not read here.
     */
    private Vector BuildServiceLogPrint(studentRecord stuRec, PamsData spedData, PamsData ServiceLogDataPD, manReader MRead, secAdd sa) {
        Vector PrintV = new Vector();

        Vector printHeader = new Vector();
        printHeader.addElement("jtmds-RowData");

        // Build the header vector for the data Vector
        Vector head = new Vector();
        head.addElement("service");
        head.addElement("provider");
        head.addElement("startdate");
        head.addElement("enddate");
        head.addElement("location");
        head.addElement("note");

        // build data vector
        Vector dataV = new Vector(1, 1);

        // Log times include a 24-hour clock, for example 14:05:00, unlike the date-only pattern in
        // the other sections.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

        HashMap map = new HashMap();
        map.put("SUBREPORT_DIR", "jasper/");

        try {

            // make sure we have students to work with
            if (spedData.first()) {
                String name = StringUtil.scrub(spedData.getString("selname")) + " " + StringUtil.scrub(spedData.getString("sesuffix")) + ", " + StringUtil.scrub(spedData.getString("sefname")) + " " + StringUtil.scrub(spedData.getString("semidname"));

                name = stuRec.getFullName();
                map.put("Name", name);

                if (ServiceLogDataPD.first()) {
                    // build rowData Class

                    ServiceLogDataPD.beforeFirst();

                    while (ServiceLogDataPD.next()) {

                        PamsData RowData = new PamsData();
                        RowData.set_HEADER(head);
                        Vector rowV = new Vector();

                        // add the data to the print
                        rowV.addElement(StringUtil.scrub(ServiceLogDataPD.getString("service")));
                        rowV.addElement(StringUtil.scrub(ServiceLogDataPD.getString("providerName")));

                        rowV.addElement(
                                FormatDateToString((Date) ServiceLogDataPD.getObject("slservestartdate"), sdf));

                        rowV.addElement(
                                FormatDateToString((Date) ServiceLogDataPD.getObject("slserveenddate"), sdf));

                        rowV.addElement(StringUtil.scrub(ServiceLogDataPD.getString("sllocation")));
                        rowV.addElement(StringUtil.scrub(ServiceLogDataPD.getString("slnote")));


                        RowData.addRow(rowV);
                        Vector TestRowV = new Vector();
                        TestRowV.addElement(RowData);
                        dataV.addElement(TestRowV);

                    }

                }



            }

        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), get_Class() + ".BuildServiceLogPrint()", " Error gathering the student service log data: " + ex.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), ex.getMessage(), ex.getStackTrace());
        }

        PamsData TableData = new PamsData();
        TableData.set_HEADER(printHeader);
        TableData.set_ROWS(dataV);

        // put the objects into the main vector
        PrintV.addElement(map);
        PrintV.addElement(TableData);

        return PrintV;
    }

    /**
     * Returns a complete packet row of MiscJasper, the parameter map and the table. param must
     * hold HistoryColumns as a Vector of three parallel Vectors: column titles, field names and
     * String widths. Titles in the getIllegalCols set are dropped from both the table and the
     * widths, so the two stay aligned. Default is copied first, so Header and the SubHeader set
     * here override Default without changing it.
     */
    private Vector BuildHistoryPrint(HashMap param, HashMap Default, String Name, PamsData Table) {
        Vector PrintV = new Vector();

        HashMap Vmap = new HashMap();
        Vmap.putAll(Default);

        // add subheader
        Vmap.put("Header", "STUDENT SPECIAL ED CHANGE HISTORY INFORMATION");
        Vmap.put("SubHeader", Name);

        // A missing HistoryColumns entry makes the elementAt calls throw. getPrintData catches
        // this, and no history row is added.
        Vector ColumnDataV = (Vector) param.get("HistoryColumns");
        Vector VTitle = (Vector) ColumnDataV.elementAt(0);
        Vector VName = (Vector) ColumnDataV.elementAt(1);
        Vector VWidth = (Vector) ColumnDataV.elementAt(2);

        // remove the widths of the columns that are not printed
        VWidth = RemoveUnusedColumnWidths(VWidth, VTitle);
        Vmap.put("widths", VWidth);

        // add the objects to the vector
        PrintV.addElement(MiscJasper);
        PrintV.addElement(Vmap);
        PrintV.addElement(RebuildTableData(Table, VTitle, VName));

        return PrintV;
    }

    /**
     * Looks up Code in the manual entry named manEntry, whose rows hold a code in column 0 and a
     * description in column 1. The scan is linear, and the first row whose trimmed code equals
     * Code wins. The method returns Code, a space and the trimmed description, or an empty string
     * when nothing matches or the lookup throws. An empty Code returns "" before any lookup. A
     * null Code throws, because that check sits outside the try.
     */
    public String GrabManualDescriptionValue(secAdd sa, manReader MRead, String manEntry, String Code, boolean Enforce2Digits) {

        String code = "";

        if (Code.equals("")) {
            return "";
        }

        // Pads only single-character codes, with one leading zero: 5 becomes 05, while 12 and 123
        // are unchanged. Callers pass false for manual entries whose codes are stored without
        // padding.
        if (Enforce2Digits && Code.length() < 2) {
            Code = "0" + Code;
        }

        try {
            // The manual is read again on every call. A section with many code columns therefore
            // rescans the entry list once per value.
            PamsData pd = MRead.getPamsData(manEntry);

            if (pd.first()) {

                // Rewinds after the first() test so that next() starts with the first manual row.
                pd.beforeFirst();

                while (pd.next()) {

                    // Trimming the stored code lets padded manual codes match, but Code itself is
                    // compared exactly as passed.
                    String tempCode = pd.getString(0).trim();

                    if (Code.equals(tempCode)) {
                        code = Code + " " + pd.getString(1).trim();
                        return code;
                    }

                }

            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), get_Class() + ".GrabManualDescriptionValue()", "Error trying to find the description for the code: " + Code);
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }

        // Reached on no match and after a logged exception, so either way the caller gets "" and
        // the column prints blank.
        code = "";
        return code;
    }

    /**
     * The result usually feeds GrabManualDescriptionValue, where an empty string ends the lookup
     * at once. A null, zero or negative code therefore prints blank rather than matching a manual
     * row coded 0.
     */
    public String HandleIntegerCodeValues(Integer value) {
        String codeS = "";

        // use the check is greater the zero because we have data that is integers
        // that start with zero should be blank
        if (value != null && value > 0) {
            codeS = value + "";
        }

        return codeS;
    }

    /**
     * The formatter is passed in so each section keeps its own pattern, date-only or date-time.
     * SimpleDateFormat is not thread-safe, and each Build method creates its own instance. A null
     * date gives "".
     */
    public String FormatDateToString(Date date, SimpleDateFormat sdf) {
        String value = "";

        if (date != null) {
            value = sdf.format(date);
        }

        return value;
    }

    // doubles single quotes so a value cannot end the SQL string literal
    private String escapeSqlLiteral(String value) {
        // A null value passes through unchanged, and string concatenation then writes it as the
        // text null between the quotes.
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }

    /**
     * Returns the sponsor name for the given school, year and district, taking one row at most. It
     * returns "" when no row matches or the query throws.
     */
    private String getSchoolName(PCLDataLink dlink, String year, String district, String number) {
        String returnString = "";

        try {
            // Every value is escaped before it is placed between single quotes, so a school number
            // such as O'X becomes O''X in the query text.
            String schQuery = "SELECT spname from sponsor where spschool = '" + escapeSqlLiteral(number) + "' and spyear = '" + escapeSqlLiteral(year) + "' and spdistrict = '" + escapeSqlLiteral(district) + "' limit 1";
            ResultSet schRs = dlink.executeQuery(schQuery, true);

            // A null result set is reported on stdout. The first() call that follows then throws,
            // and the catch turns that into an empty name.
            if (schRs == null) {
                System.out.println("Sponsor Error while trying to get school name- schQuery");
            }

            if (schRs.first()) {
                returnString = (StringUtil.scrub(schRs.getString("spname")));
            }
        } catch (Exception se) {
            se.printStackTrace();
        }
        return returnString;
    }

    /**
     * Returns the district code and its name joined by a space. COALESCE puts a single space in
     * place of a missing name, so district 042 with no name yields 042 followed by two spaces
     * before scrub. No match or any exception gives "".
     */
    private String getDistrictName(PCLDataLink dlink, String year, String district) {
        String returnString = "";

        try {

            String disQuery = "select sydistrict || ' ' || COALESCE(sydistrictname, ' ') as sydistrictname FROM sysfile "
                    + "WHERE sydistrict = '" + escapeSqlLiteral(district) + "' AND syyear = '" + escapeSqlLiteral(year) + "' LIMIT 1 ";

            ResultSet disRs = dlink.executeQuery(disQuery, true);
            // Writes the finished query text to stdout on every call.
            System.out.println(disQuery);
            if (disRs == null) {
                System.out.println("Sysfile Error while trying to get district name- disQuery");
            }

            if (disRs.first()) {
                returnString = (StringUtil.scrub(disRs.getString("sydistrictname")));
            }
        } catch (Exception se) {
            se.printStackTrace();
        }
        return returnString;
    }

    /**
     * The three parts are joined with no separators before formatting. A three-digit area code,
     * seven-digit number and empty extension reach StringUtil.formatPhone as one ten-character
     * string.
     */
    private String formatPhone(String area, String phone, String ext) {
        String phonenum = "";

        phonenum = StringUtil.formatPhone(area + phone + ext);

        return phonenum;
    }

    /**
     * Appends the ZIP+4 part with a hyphen only when it is non-empty. Zip A with an empty second
     * part gives A, and A with B gives A-B.
     */
    private String formatZip(String zip1, String zip2) {
        String zip = "";

        zip = zip1;

        if (!zip2.equals("")) {
            zip += "-" + zip2;
        }

        return zip;
    }

    // get the columns that we do not want printed in the report
    private HashMap getIllegalCols() {
        // Covers each name in three casings (lower, upper and first-letter capital), so a mixed
        // form such as dElete is not filtered out.
        HashMap IllegalCols = new HashMap();
        IllegalCols.put("delete", "delete");
        IllegalCols.put("save", "save");
        IllegalCols.put("recnum", "recnum");

        IllegalCols.put("DELETE", "DELETE");
        IllegalCols.put("SAVE", "SAVE");
        IllegalCols.put("RECNUM", "RECNUM");

        IllegalCols.put("Delete", "Delete");
        IllegalCols.put("Save", "Save");
        IllegalCols.put("Recnum", "Recnum");

        return IllegalCols;
    }

    /**
     * Keeps only columns whose scrubbed titles are not in getIllegalCols. Titles and field names
     * stay parallel, and each remaining field is read by name from every record. A field that
     * cannot be read prints "" in that cell and does not end the row. An empty result gives one
     * row of blanks, so the report still has a line to print.
     */
    private PamsData RebuildTableData(PamsData result, Vector TitleV, Vector NameV) {
        PamsData tableData = new PamsData();
        HashMap IllegalCols = getIllegalCols();

        Vector newHead = new Vector();
        Vector newName = new Vector();
        Vector newData = new Vector();

        // NameV must have at least as many entries as TitleV, or elementAt throws before the try
        // below. The exception then reaches getPrintData.
        for (int i = 0; i < TitleV.size(); i++) {
            String temp = StringUtil.scrub((String) TitleV.elementAt(i));
            String tempName = StringUtil.scrub((String) NameV.elementAt(i));
            if (!IllegalCols.containsKey(temp)) {
                newHead.addElement(temp);
                newName.addElement(tempName);
            } else {
                IllegalCols.put(i + "col", temp);
            }
        }

        try {
            if (result.first()) {
                result.beforeFirst();
                while (result.next()) {
                    Vector row = new Vector();

                    // Cells follow newHead order, so row values line up with the filtered header.
                    for (int x = 0; x < newHead.size(); x++) {
                        String data = "";
                        String title = StringUtil.scrub((String) newHead.elementAt(x));
                        String tempName = StringUtil.scrub((String) newName.elementAt(x));

                        try {
                            data = StringUtil.scrub(result.getString(tempName));
                        } catch (Exception ex3) {
                            System.out.println("seSpecialEdMultiPrintLogic::RebuildTableData() " + "-> error trying to pull data for the field " + tempName);
                            ex3.printStackTrace();
                        }

                        row.addElement(data);
                    }
                    newData.addElement(row);
                }
            } else {
                // The blank row has one empty string per kept column, matching the header width.
                Vector row = new Vector();
                for (int x = 0; x < newHead.size(); x++) {
                    row.addElement("");
                }
                newData.addElement(row);
            }
        } catch (Exception exception) {
            System.out.println("seSpecialEdMultiPrintLogic::RebuildTableData() -> error building the table data ");
            exception.printStackTrace();
        }

        tableData.set_HEADER(newHead);
        tableData.set_ROWS(newData);


        return tableData;
    }

    /**
     * Keeps the widths whose titles are not in getIllegalCols, in header order. width must be at
     * least as long as OriginalHeader and hold Strings, or the elementAt call or the cast throws.
     */
    private Vector RemoveUnusedColumnWidths(Vector width, Vector OriginalHeader) {
        HashMap IllegalCols = getIllegalCols();

        Vector newWidth = new Vector();

        for (int i = 0; i < OriginalHeader.size(); i++) {
            String temp = StringUtil.scrub((String) OriginalHeader.elementAt(i));
            String Wint = StringUtil.scrub((String) width.elementAt(i));

            if (!IllegalCols.containsKey(temp)) {
                newWidth.addElement(Wint);
            }
        }

        return newWidth;
    }

    /**
     * Gives the log calls one place to read the class name, _CLASS.
     */
    private String get_Class() {

        return _CLASS;

    }
}

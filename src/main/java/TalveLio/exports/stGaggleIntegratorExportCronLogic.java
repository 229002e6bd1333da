/*
 * Builds three tab-separated export files for one district and school year (staff, students and
 * student schedules), with all the work started from the constructor. setupProgram reads the year,
 * district and data link from the input map and options from the weboptions table. It then picks
 * the sponsor schools for each file, derives the contract year from the database date and settles
 * the object/function codes that qualify a staff row. exportInfo then runs staff, students and
 * schedules in that order. The staff pass fills id maps used by the schedule pass, and the student
 * pass records which ids per school were written, so only their schedules are exported.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscGetSponsorSchools;
import TalveLio.misc.miscReadStuRecord;
import TalveLio.sched.scSchedprdRecordUtility;
import TalveLio.security.seEncodeUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import resource.ResourceManager;

/**
 * The object exists only to run the export: once the constructor returns, every file has been
 * written or skipped, and the fields hold the state of that single run.
 */
public class stGaggleIntegratorExportCronLogic {

    /**
     * Printed by the constructor through getVersion so the log shows which build produced the
     * files.
     */
    private String VERSION = "09.25.17.1";
    /**
     * Taken from the "dlink" key of the input map; every query, including getWebOptionValue, goes
     * through it, so a map without it makes each database step fail inside its own catch.
     */
    private PCLDataLink dlink = null;
    /**
     * Taken from the "year" key; used for the sponsor school read, the student and schedule reads,
     * and the last two digits that feed the graduation year.
     */
    private String schoolYearS = "";
    private String schoolDistrictS = "";
    /**
     * Derived in setupProgram from the database date and used as the schoolyr filter of the
     * employee query; exportInfo may step it back one more year when nothing active is found.
     */
    private String contractyrS = "";
    /**
     * Both defaults are overwritten in exportInfo by the gdfrom/gdto options, and they only apply
     * to schools whose row in stuschoolsHM lists no grades.
     */
    private String gdfromS = "-1";
    private String gdtoS = "12";
    /**
     * "ALL" admits every sponsor school not excluded; any other value is a space-separated list
     * that testForSchools matches with String.contains, so it is a substring test on the raw text.
     */
    private String inclstuschoolsS = "ALL";
    private String inclteaschoolsS = "ALL";
    private String inclschedschoolsS = "ALL";
    /**
     * An empty string excludes nothing, because "".contains of a non-empty school number is false.
     */
    private String exclstuschoolsS = "";
    private String exclteaschoolsS = "";
    private String exclschedschoolsS = "";

    /**
     * Plain file names with no extension; exportInfo joins each to exportpathS with the platform
     * separator.
     */
    private String teafilenameS = "GAGGLE_TEACHERFILE";
    private String stufilenameS = "GAGGLE_STUDENTFILE";
    private String schedfilenameS = "GAGGLE_STUDENTS_SCHEDULES";

    // file holding the export directory when no 'exportpath' weboption is set
    private String exporttopathS = "/usr/local/java/gaggleexport.txt";

    /**
     * Comes from the 'exportpath' option or, failing that, from the first line of the file named
     * in exporttopathS; setupProgram stops the run when both leave it empty.
     */
    private String exportpathS = "";
    /**
     * For this district a staff row's active status comes from the leave date instead of the
     * begin/end dates of the assignment.
     */
    private String franklinDistrictS = "021";
    /**
     * For this district the exported staff id is the pesid (or peinterfaceid) value instead of the
     * last six SSN digits.
     */
    private String natchitochesdistS = "035";
    /**
     * From the 'objectcodes' option; when non-empty it replaces both the objfunccodes option and
     * the defaults, selecting every manual code whose first three characters occur in it.
     */
    private String objectcodesS = "";
    /**
     * From the 'exclobjectfunctioncodes' option; codes are separated by ']' and are removed from
     * selobjfuncsHM after every other selection rule has run.
     */
    private String excludeObjectcodesS = "";
    /**
     * Set by setupProgram on any condition that makes the export impossible; the constructor skips
     * exportInfo when it is true.
     */
    private boolean fatalErrorBool = false;
    /**
     * When true and stulogin names are not used, student usernames come from the
     * stinterfaceusername column, which is then added to the student select.
     */
    private boolean stumasterUserBool = false;
    /**
     * When true, the employee query adds peinterfaceid, keeps only rows where it is not null, and
     * uses it as the staff id.
     */
    private boolean peinterfaceidBool = false;
    /**
     * When true, student usernames come from the stulogin table keyed by student id; a student
     * with no stulogin row gets an empty username.
     */
    private boolean usestuloginusernameB = false;
    /**
     * Used only when neither the objectcodes nor the objfunccodes option is set; each code is kept
     * only if the manual gives it a non-empty description.
     */
    private String[] defobjfuncs = {"1132122", "1112410", "1112321", "1182321",
        "1112211", "1142211", "1111510", "1181510", "1112212", "1182212",
        "1112251", "1142251", "1112219", "1112230", "1122230", "1182230"};
    // key is the school number, value is the vector of grades to include for it
    // (an empty vector means the gdfrom/gdto range is used)
    private HashMap stuschoolsHM = new HashMap();
    /**
     * The three vectors hold zero-padded three-digit school numbers chosen by getSchools; each
     * file's rows are filtered against its own vector.
     */
    private Vector stuschoolsV = new Vector(1, 1);
    private Vector teaschoolsV = new Vector(1, 1);
    private Vector schedschoolsV = new Vector(1, 1);
    /**
     * Copy of the staff rows written to the teacher file, seven values per row in header order.
     */
    private Vector teacherRowsV = null;
    /**
     * Copy of the student rows written to the student file, ten values per row in header order.
     */
    private Vector studentRowsV = null;
    /**
     * Every object/function code from the manual's obj_funct_class section, mapped to its
     * description with any leading '*' removed.
     */
    private HashMap objfuncsHM = null;
    /**
     * The codes that qualify an employee row; the key is the object and function columns joined,
     * so object "112" with function "2122" is looked up as "1122122".
     */
    private HashMap selobjfuncsHM = null;

    /**
     * Neither setup nor export errors leave the constructor: each is caught and printed, so
     * callers learn of failures only from the log and the missing files.
     */
    public stGaggleIntegratorExportCronLogic(HashMap inHM) throws Exception {

        try {
            System.out.println("INSIDE OF stGaggleIntegratorExportCronLogic.. RUNNING VERSION: " + this.getVersion());
            
            // setupProgram must run first because exportInfo reads the schools, contract year,
            // code map and export path it fills in.
            this.setupProgram(inHM);

            // A fatal setup error leaves all three files unwritten, and no earlier export files
            // are touched.
            if (!fatalErrorBool) {
                try {
                    this.exportInfo(inHM);
                } catch (Exception e) {
                    System.out.println("ERROR OCCURED WHILE RUNNING THREAD 'exportInfo()");
                    e.printStackTrace();
                }
            }

        } catch (Exception edata) {
            edata.printStackTrace();
        }
    }

    /**
     * Fills the run's configuration in a fixed order: year and district first, since
     * getWebOptionValue filters on the district, then the options, schools, export path, contract
     * year and codes. Any step that leaves nothing usable sets fatalErrorBool and returns, and
     * later steps are then not run.
     */
    void setupProgram(HashMap inHM) {
        try {
            // A missing "year" key leaves the empty default, which ends the run just below.
            if (inHM.containsKey("year")) {
                this.schoolYearS = inHM.get("year").toString();

            }
            if (this.schoolYearS == null) {
                this.schoolYearS = "";
            }
            this.schoolYearS = this.schoolYearS.trim();
            System.out.println();
            System.out.println("schoolYearS is:  " + this.schoolYearS);
            System.out.println();
            if (this.schoolYearS.equals("")) {
                System.out.println();
                System.out.println("Unable to generate the current school year, program will now terminate");
                fatalErrorBool = true;
                return;
            }

            // The district must be known before the first getWebOptionValue call, since that query
            // binds it as wodistrict.
            if (inHM.containsKey("district")) {
                this.schoolDistrictS = inHM.get("district").toString();
            }
            if (this.schoolDistrictS == null) {
                this.schoolDistrictS = "";
            }
            this.schoolDistrictS = this.schoolDistrictS.trim();
            System.out.println("'schoolDistrictS' is:  " + this.schoolDistrictS);
            if (this.schoolDistrictS.equals("")) {
                System.out.println();
                System.out.println("Unable find the district number in the sysfile, program will now terminate");
                fatalErrorBool = true;
                return;
            }

            // The link is cast without a check, so the map must hold a PCLDataLink under "dlink".
            if (inHM.containsKey("dlink")) {
                this.dlink = (PCLDataLink) inHM.get("dlink");
            }

            // now, get the optional parameters to pull the data from
            inclstuschoolsS = this.getWebOptionValue("inclstuschools", "ALL");
            if (inclstuschoolsS == null) {
                inclstuschoolsS = "";
            }
            inclstuschoolsS = inclstuschoolsS.trim();
            stuschoolsHM = new HashMap();
            // now setup the 'stuschoolsHM': rows are separated by '?', the
            // first number of a row is the school, the rest are its grades

            try {
                if (!inclstuschoolsS.equals("")) {
                    if (!inclstuschoolsS.equals("ALL")) {
                        // For an option such as "101 09 10?205", rows split on '?' and values on
                        // spaces give inclstuschoolsS "101 205" and stuschoolsHM {101=[09, 10],
                        // 205=[]}, so school 205 uses the gdfrom/gdto range.
                        String tmpschS = inclstuschoolsS;
                        inclstuschoolsS = "";
                        PCLPamsTokenizer ptok = new PCLPamsTokenizer(tmpschS, "?");
                        while (ptok.hasMoreTokens()) {
                            String rowS = ptok.nextToken();
                            if (rowS == null) {
                                rowS = "";
                            }
                            if (!rowS.equals("")) {
                                PCLPamsTokenizer ptok2 = new PCLPamsTokenizer(rowS, " ");
                                boolean firstB = true;
                                String cschoolS = "";
                                while (ptok2.hasMoreTokens()) {
                                    String valS = ptok2.nextToken();

                                    if (valS == null) {
                                        valS = "";
                                    }
                                    valS = valS.trim();
                                    if (firstB == true) {
                                        if (!inclstuschoolsS.equals("")) {
                                            inclstuschoolsS += " ";
                                        }
                                        inclstuschoolsS += valS;
                                        cschoolS = valS;
                                        // A school that appears on two rows is reset to an empty
                                        // grade list here, so only the grades of its last row
                                        // remain.
                                        stuschoolsHM.put(cschoolS, new Vector(1, 1));
                                        firstB = false;
                                    } else {
                                        // I'm not at the first number in the
                                        // row
                                        // check to see if I've already got it,
                                        // otherwise, add it
                                        Vector schoolsV = new Vector(1, 1);
                                        if (!stuschoolsHM.containsKey(cschoolS)) {
                                            schoolsV.addElement(valS);
                                        } else {
                                            // The first value of the row always created the key,
                                            // so this branch reuses that vector and skips grades
                                            // already listed for the school.
                                            schoolsV = (Vector) stuschoolsHM.get(cschoolS);
                                            if (!schoolsV.contains(valS)) {
                                                schoolsV.addElement(valS);
                                            }
                                        }
                                        // A clone is stored, so the map never shares a vector with
                                        // the local variable that is nulled next.
                                        stuschoolsHM.put(cschoolS, (Vector) schoolsV.clone());
                                        schoolsV = null;
                                    }
                                }
                            }
                        }
                    } else {
                        // With "ALL" or an empty option, the only key is "ALL"; no school number
                        // matches it in exportInfo, so every school falls back to the gdfrom/gdto
                        // range.
                        stuschoolsHM.put("ALL", new Vector(1, 1));
                    }
                } else {
                    inclstuschoolsS = "ALL";
                    stuschoolsHM.put("ALL", new Vector(1, 1));
                }
            } catch (Exception parsesch) {
                parsesch.printStackTrace();
            }

            System.out.println("");
            System.out.println("SHOWING CONTENTS OF 'stuschoolsHM'");
            System.out.println("");
            try {
                // Logging only: lists each key of stuschoolsHM with the grades it will accept.
                Iterator sIT = stuschoolsHM.keySet().iterator();
                while (sIT.hasNext()) {
                    String tschS = sIT.next().toString();
                    if (tschS == null) {
                        tschS = "";
                    }
                    tschS = tschS.trim();
                    System.out.println("FOUND keyS (variable tschS):  " + tschS);
                    Vector schsV = (Vector) stuschoolsHM.get(tschS);
                    if (schsV == null) {
                        schsV = new Vector(1, 1);
                    }
                    System.out.println("GRADES FOUND FOR keyS (variable tschS):  " + tschS + ":");
                    for (int s = 0; s < schsV.size(); s++) {
                        String tgdS = schsV.elementAt(s).toString();
                        if (tgdS == null) {
                            tgdS = "";
                        }
                        tgdS = tgdS.trim();
                        System.out.println("GD:  " + tgdS);
                    }
                }
            } catch (Exception scont) {
                scont.printStackTrace();
            }

// GET ALL THE REST OF THE OPTIONAL OPTIONS

            excludeObjectcodesS = this.getWebOptionValue("exclobjectfunctioncodes", "");

            // Every option below is read with the district already set; an absent row or a failed
            // query yields the default given here.
            objectcodesS = this.getWebOptionValue("objectcodes", "");

            inclteaschoolsS = this.getWebOptionValue("inclteaschools", "ALL");

            inclschedschoolsS = this.getWebOptionValue("inclschedschools", "ALL");

            exclstuschoolsS = this.getWebOptionValue("exclstuschools", "");

            exclteaschoolsS = this.getWebOptionValue("exclteaschools", "");

            exclschedschoolsS = this.getWebOptionValue("exclschedschools", "");

            // An empty value here sends setupProgram to the fallback file further down.
            exportpathS = this.getWebOptionValue("exportpath", "");


            // usestuloginusername ... true or false
            try {
                // Only the exact text "true" enables a flag, so "TRUE" or "yes" leave it false.
                String useS = this.getWebOptionValue("usestuloginusername", "false");
                if (useS.equals("true")) {
                    usestuloginusernameB = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String useS = this.getWebOptionValue("stumasteruser", "false");
                if (useS.equals("true")) {
                    stumasterUserBool = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String useS = this.getWebOptionValue("peinterfaceid", "false");
                if (useS.equals("true")) {
                    peinterfaceidBool = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // GET SCHOOLS
            this.getSchools();

            // The run stops only when all three vectors are empty; a single non-empty vector is
            // enough to continue, and the empty ones produce no rows.
            if (((stuschoolsV == null) || (stuschoolsV.size() < 1)) && ((teaschoolsV == null) || (teaschoolsV.size() < 1)) && ((schedschoolsV == null) || (schedschoolsV.size() < 1))) {
                System.out.println("");
                System.out.println("**********************************************");
                System.out.println("PROGRAM WAS UNABLE TO READ ANY SCHOOL FROM THE");
                System.out.println("SPONSOR FILE, UNABLE TO RUN THIS PROGRAM");
                System.out.println("NO SCHOOLS FOUND IN ANY OF THE 3 'SCHOOL VECTORS'");
                System.out.println("**********************************************");
                System.out.println("");
                fatalErrorBool = true;
                return;
            }

            try {
                if (exportpathS.equals("")) {
                    // Only the first line of the fallback file is used as the path; a missing file
                    // leaves exportpathS empty and the check below stops the run.
                    FileReader tfr = new FileReader(exporttopathS);
                    BufferedReader tbr = new BufferedReader(tfr);
                    exportpathS = tbr.readLine();
                    tbr = null;
                    tfr = null;
                }
            } catch (Exception e) {
            }

            // readLine returns null on an empty file, so null is turned into "" before the
            // emptiness test.
            exportpathS = exportpathS == null ? "" : exportpathS.trim();
            if (exportpathS.equals("")) {
                fatalErrorBool = true;
                return;
            }

            // GET CONTRACT YEAR

            String currentMonthS = "";
            // getCurrentYearInfo yields the database's current year and month as the first and
            // second data values.
            PamsData cPD = this.getCurrentYearInfo(dlink);
            if (cPD != null) {
                this.contractyrS = cPD.get_ROWS().elementAt(0).toString();
                this.contractyrS = this.contractyrS.trim();
                currentMonthS = cPD.get_ROWS().elementAt(1).toString();
                currentMonthS = currentMonthS.trim();
            }
            if (this.contractyrS == null) {
                this.contractyrS = "";
            }
            this.contractyrS = this.contractyrS.trim();
            if (this.contractyrS.equals("")) {
                System.out.println();
                System.out.println("UNABLE TO GET THE CURRENT YEAR, STOPPING THE GAGGLE INTEGRATOR PROGRAM");
                System.out.println();
                return;
            }
            try {
                // The contract year starts in July: a current month of "03" turns contract year N
                // into N-1, while "09" leaves N unchanged. A month that is not a number throws
                // here and leaves the year unchanged.
                int monI = Integer.parseInt(currentMonthS);
                if (monI < 7) {
                    // before July, use the previous year
                    this.contractyrS = String.valueOf(Integer.parseInt(this.contractyrS) - 1);
                }
            } catch (Exception fixyr) {
                fixyr.printStackTrace();
            }

            if (this.contractyrS == null) {
                this.contractyrS = "";
            }
            this.contractyrS = this.contractyrS.trim();
            if (this.contractyrS.equals("")) {
                System.out.println();
                System.out.println("No contract year was generated, the program will now terminate");
                fatalErrorBool = true;
                return;
            }

// NOW, GET THE OBJECT/FUNCTIONAL CODES TO USE
            objfuncsHM = new HashMap();
            // The manual text is read through ResourceManager's class loader, so /text/Manual.txt
            // must be on the classpath.
            try {
                ResourceManager rm = new ResourceManager();
                manReader mr = new manReader();
                Vector tmpV = mr.getVector("obj_funct_class", rm.getClass().getResourceAsStream("/text/Manual.txt"));
                mr = null;
                if (tmpV == null) {
                    tmpV = new Vector(1, 1);
                }
                // now, parse the vector to put objfunc/desc in a hm
                if (tmpV.size() > 0) {
                    for (int cI = 0; cI < tmpV.size(); cI++) {
                        String infoS = tmpV.elementAt(cI).toString();
                        if (infoS == null) {
                            infoS = "";
                        }
                        infoS = infoS.trim();
                        if (!infoS.equals("")) {
                            // code and description are separated by the first space
                            int spclocI = infoS.indexOf(" ", 0);
                            // A line with no space has no description and is skipped; for "1122122
                            // *Teacher" the key is "1122122" and the stored description is
                            // "Teacher".
                            if (spclocI > -1) {
                                String objfuncS = infoS.substring(0, spclocI);
                                String descS = infoS.substring(spclocI + 1);
                                if (objfuncS == null) {
                                    objfuncS = "";
                                }
                                objfuncS = objfuncS.trim();
                                if (descS == null) {
                                    descS = "";
                                }
                                descS = descS.trim();
                                if (descS.startsWith("*")) {
                                    descS = descS.substring(1);
                                }
                                if (!objfuncS.equals("")) {
                                    objfuncsHM.put(objfuncS, descS);
                                }
                            }
                        }
                    }
                }
                tmpV = null;
            } catch (Exception getobjfunc) {
                getobjfunc.printStackTrace();
            }

            try {
                selobjfuncsHM = new HashMap();
                // Three mutually exclusive sources of codes, tried in order: the objectcodes
                // option, the objfunccodes option, then the defaults plus every manual code
                // starting with "112".
                if (!objectcodesS.equals("")) {
                    try {
                        System.out.println("USING THE OBJECT/FUNCTION CODES FROM WEBOPTIONS 'objectcodes'");
                        if ((objfuncsHM != null) && (objfuncsHM.size() > 0)) {
                            Iterator oIT = objfuncsHM.keySet().iterator();
                            while (oIT.hasNext()) {
                                String keyS = (String) oIT.next();
                                if (keyS == null) {
                                    keyS = "";
                                }
                                keyS = keyS.trim();
                                // The first three characters of a manual code are its object; any
                                // manual code whose object appears in objectcodesS is taken, even
                                // with an empty description.
                                String objS = keyS.substring(0, 3);
                                objS = objS.trim();
                                if ((this.objectcodesS.contains(objS)) && (!selobjfuncsHM.containsKey(keyS))) {
                                    String descS = (String) objfuncsHM.get(keyS);
                                    if (descS == null) {
                                        descS = "";
                                    }
                                    selobjfuncsHM.put(keyS, descS);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // go get the defaults
                    String objfuncslineS = "";
                    try {
                        // This option lists full seven-character codes separated by ']'.
                        objfuncslineS = this.getWebOptionValue("objfunccodes", "");
                    } catch (Exception getcds) {
                        getcds.printStackTrace();
                    }
                    if (objfuncslineS == null) {
                        objfuncslineS = "";
                    }
                    objfuncslineS = objfuncslineS.trim();
                    System.out.println();
                    System.out.println("var 'objfuncslineS' read in from weboptions is:  " + objfuncslineS);
                    if (objfuncslineS.equals("")) {
                        System.out.println();
                        System.out.println("No user defined object function codes were found");
                        System.out.println("Building the codes from the 'default codes', and");
                        System.out.println("teacher codes '112' from the manual. ");
                        System.out.println();

                        if ((defobjfuncs != null) && (defobjfuncs.length > 0)) {
                            for (int dI = 0; dI < defobjfuncs.length; dI++) {
                                String cdS = defobjfuncs[dI];
                                if (cdS == null) {
                                    cdS = "";
                                }
                                cdS = cdS.trim();
                                try {
                                    // A default code missing from the manual makes get return null
                                    // and toString throw; the exception is printed and that code
                                    // is skipped.
                                    String descS = objfuncsHM.get(cdS).toString();
                                    if (descS == null) {
                                        descS = "";
                                    }
                                    descS = descS.trim();
                                    if (!descS.equals("")) {
                                        selobjfuncsHM.put(cdS, descS);
                                    }
                                } catch (Exception getdesc) {
                                    getdesc.printStackTrace();
                                }
                            }
                            // now, add all the 112's
                            if ((objfuncsHM != null) && (objfuncsHM.size() > 0)) {
                                // All manual codes starting with "112" are added after the
                                // defaults; a code already present keeps its entry.
                                Iterator oIT = objfuncsHM.keySet().iterator();
                                while (oIT.hasNext()) {
                                    String keyS = (String) oIT.next();
                                    if (keyS == null) {
                                        keyS = "";
                                    }
                                    keyS = keyS.trim();
                                    if (keyS.startsWith("112") && (!selobjfuncsHM.containsKey(keyS))) {
                                        String descS = (String) objfuncsHM.get(keyS);
                                        if (descS == null) {
                                            descS = "";
                                        }
                                        selobjfuncsHM.put(keyS, descS);
                                    }
                                }
                            }
                        }
                    } else {
                        // objfuncslineS exists, lets parse it
                        StringTokenizer stok = new StringTokenizer(objfuncslineS, "]");
                        // The token count is taken once, so the loop reads each token exactly
                        // once; tokens that are not seven characters long are ignored.
                        int numcdI = stok.countTokens();
                        for (int sI = 0; sI < numcdI; sI++) {
                            String cdS = stok.nextToken();
                            if (cdS == null) {
                                cdS = "";
                            }
                            cdS = cdS.trim();
                            if (cdS.length() == 7) {
                                // it's a code
                                try {
                                    // As with the defaults, a code the manual does not list throws
                                    // here and is skipped, so only manual codes with non-empty
                                    // descriptions survive.
                                    String descS = objfuncsHM.get(cdS).toString();
                                    if (descS == null) {
                                        descS = "";
                                    }
                                    descS = descS.trim();
                                    if (!descS.equals("")) {
                                        selobjfuncsHM.put(cdS, descS);
                                    }
                                } catch (Exception getdesc) {
                                    getdesc.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } catch (Exception getdefobjf) {
                getdefobjf.printStackTrace();
            }

            try {
                // Exclusions are applied last, so they remove codes whatever source selected them.
                if ((excludeObjectcodesS != null) && (excludeObjectcodesS.length() > 0)) {
                    StringTokenizer stok = new StringTokenizer(excludeObjectcodesS, "]");
                    while (stok.hasMoreTokens()) {
                        String objfuncS = stok.nextToken();
                        // Each token is scrubbed with StringUtil before comparison, so it must
                        // equal a key of selobjfuncsHM exactly after that.
                        objfuncS = StringUtil.scrub(objfuncS);
                        if (!objfuncS.equals("")) {
                            if (selobjfuncsHM.containsKey(objfuncS)) {
                                System.out.println("*** REMOVING THE FOLLOWING OBJECT FUNCTCODE FROM PROCESSING: (" + objfuncS + ")");
                                selobjfuncsHM.remove(objfuncS);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            System.out.println();
            System.out.println("GOING TO DISPLAY OBJ/FUNCTIONS AVAILABLE:");
            System.out.println();
            // Logging only: shows the final code list the employee query will be filtered against.
            Iterator oIT = selobjfuncsHM.keySet().iterator();
            while (oIT.hasNext()) {
                String keyS = oIT.next().toString();
                if (keyS == null) {
                    keyS = "";
                }
                keyS = keyS.trim();
                String descS = selobjfuncsHM.get(keyS).toString();
                if (descS == null) {
                    descS = "";
                }
                descS = descS.trim();
                System.out.println("code:  " + keyS + "  :::  desc:  " + descS);
            }

            // An empty code set would qualify no staff rows, so the run stops before exportInfo.
            if ((selobjfuncsHM == null) || (selobjfuncsHM.size() < 1)) {
                System.out.println();
                System.out.println("Unable to generate the object function codes hash map to use from the manual or from weboptions, program will now terminate");
                fatalErrorBool = true;
                return;

            }
        } catch (Exception initEx) {
            // Any other exception lands here, is only printed, and does not set fatalErrorBool.
            System.out.println("in setupProgram(), exception 'initEx' is:  " + initEx);
        }
    }

    /**
     * Reads the district's sponsor schools for the school year and offers each to all three
     * include/exclude pairs. The vectors are then printed, so the log shows which schools feed
     * each file.
     */
    void getSchools() {
        // dump all the sponsor schools into the vectors
        Vector sponschsV = new Vector(1, 1);
        try {
            miscGetSponsorSchools gs = new miscGetSponsorSchools();
            // Each returned row is a vector whose element at index 1 is taken as the school
            // number; a failed read leaves the list empty, and setupProgram then stops the run.
            sponschsV = gs.readSponsorSchoolNumbers(dlink.getConnection(), this.schoolYearS, this.schoolDistrictS, " order by spschool");
            gs = null;
        } catch (Exception getschools) {
            getschools.printStackTrace();
        }
        if (sponschsV == null) {
            sponschsV = new Vector(1, 1);
        }

        try {
            if ((sponschsV != null) && (sponschsV.size() > 0)) {
                for (int sI = 0; sI < sponschsV.size(); sI++) {
                    String schS = ((Vector) sponschsV.elementAt(sI)).elementAt(1).toString();
                    if (schS == null) {
                        schS = "";
                    }
                    schS = schS.trim();
                    if (!schS.equals("")) {
                        // add it to the vectors
                        // first, make sure the length is good
                        if (schS.length() < 3) {
                            // School numbers are left-padded to three digits, so "7" becomes
                            // "007", matching the form compared against the sch column and the
                            // stschool values later.
                            do {
                                schS = "0" + schS;
                            } while (schS.length() < 3);
                        }
                        // testForSchools adds to and returns the same vector, so each school is
                        // added at most once per vector.
                        stuschoolsV = this.testForSchools(stuschoolsV, schS, inclstuschoolsS, exclstuschoolsS);
                        if (stuschoolsV == null) {
                            stuschoolsV = new Vector(1, 1);
                        }
                        teaschoolsV = this.testForSchools(teaschoolsV, schS, inclteaschoolsS, exclteaschoolsS);
                        if (teaschoolsV == null) {
                            teaschoolsV = new Vector(1, 1);
                        }
                        schedschoolsV = this.testForSchools(schedschoolsV, schS, inclschedschoolsS, exclschedschoolsS);
                        if (schedschoolsV == null) {
                            schedschoolsV = new Vector(1, 1);
                        }
                    }
                }
            }
            // now, print out the contents of each vector
            System.out.println();
            // Logging only: the three loops print the final school vectors.
            System.out.println("ABOUT TO SHOW ELEMENTS IN VECTOR stuschoolsV...");
            System.out.println();
            for (int s = 0; s < stuschoolsV.size(); s++) {
                String schS = stuschoolsV.elementAt(s).toString();
                if (schS == null) {
                    schS = "";
                }
                schS = schS.trim();
                System.out.println("schools at (s) (" + s + ") is:  " + schS);
            }
            System.out.println();
            System.out.println("ABOUT TO SHOW ELEMENTS IN VECTOR teaschoolsV...");
            System.out.println();
            for (int s = 0; s < teaschoolsV.size(); s++) {
                String schS = teaschoolsV.elementAt(s).toString();
                if (schS == null) {
                    schS = "";
                }
                schS = schS.trim();
                System.out.println("schools at (s) (" + s + ") is:  " + schS);
            }
            System.out.println();
            System.out.println("ABOUT TO SHOW ELEMENTS IN VECTOR schedschoolsV...");
            System.out.println();
            for (int s = 0; s < schedschoolsV.size(); s++) {
                String schS = schedschoolsV.elementAt(s).toString();
                if (schS == null) {
                    schS = "";
                }
                schS = schS.trim();
                System.out.println("schools at (s) (" + s + ") is:  " + schS);
            }
        } catch (Exception parseoutyhr) {
            parseoutyhr.printStackTrace();
        }
    }

    /* for testing for the schools */
    public Vector testForSchools(Vector inV, String schS, String inclstrS, String exclstrS) {
        /* tests to see if I'm supposed to add this school to the vector */
        Vector retV = inV;
        // holds the returning vector
        try {
            // Adds schS to inV when the include and exclude strings allow it, and returns the same
            // vector. With "ALL", a school is added unless the exclude string contains it. With a
            // list and an empty exclude string, it is added only if the list contains it. With a
            // list and a non-empty exclude string, the include list is not consulted at all.
            if (!inclstrS.equals("ALL")) {
                if (!exclstrS.equals("")) {
                    // an exclude string takes precedence over the include string
                    if (!exclstrS.contains(schS) && !retV.contains(schS)) {
                        retV.addElement(schS);
                    }
                } else {
                    if (inclstrS.contains(schS) && !retV.contains(schS)) {
                        retV.addElement(schS);
                    }
                }
            } else {
                // For include "ALL" and exclude "205 310", school "101" is added and "205" is not.
                if (!exclstrS.contains(schS) && !retV.contains(schS)) {
                    retV.addElement(schS);
                }
            }
        } catch (Exception tvec) {
            tvec.printStackTrace();
        }
        // This guards only a null inV; any exception above is printed and leaves the vector as it
        // was.
        if (retV == null) {
            retV = new Vector(1, 1);
        }
        return retV;
    }

    /**
     * Writes the staff, student and schedule files in that order. Maps filled by earlier passes
     * (staff usernames and export ids, per-school student ids) feed the schedule pass, so the
     * order cannot change. Each file is written only when it has rows, and a failure in one file's
     * writing does not stop the next.
     */
    void exportInfo(HashMap inHM) {
        try {
            // create a hm to hold user names
            // key is the staff id, value will be the username generated
            HashMap teanamesHM = new HashMap();
            // key is the staff id, value is the exported staff id
            HashMap teaidxrefHM = new HashMap();

            System.out.println();
            System.out.println("STARTING THE EXPORT");
            System.out.println();

            // setupProgram already stopped the run when this path was empty, so the three file
            // names are always built here.
            String absfileName = exportpathS;
            if (absfileName == null) {
                absfileName = "";
            }
            absfileName = absfileName.trim();

            /* get the appropriate path separator */
            String separatorS = java.io.File.separator;
            if (separatorS == null) {
                separatorS = "";
            }
            separatorS = separatorS.trim();

            //get the fully qualified file name (path+fname)
            String teafileNameS = "";
            String stufileNameS = "";
            String schedfileNameS = "";
            // A path ending in the separator is used as is; otherwise one separator is added, so
            // "/exports" and "/exports/" give the same file names.
            if (absfileName.length() > 0) {
                if (!absfileName.endsWith(separatorS)) {
                    // add the path separator
                    teafileNameS = absfileName + separatorS + this.teafilenameS;
                    stufileNameS = absfileName + separatorS + this.stufilenameS;
                    schedfileNameS = absfileName + separatorS + this.schedfilenameS;
                } else {
                    teafileNameS = absfileName + this.teafilenameS;
                    stufileNameS = absfileName + this.stufilenameS;
                    schedfileNameS = absfileName + this.schedfilenameS;
                }
            }

            SimpleDateFormat dateform = new SimpleDateFormat();
            dateform.applyPattern("MM/dd/yyyy");
            GregorianCalendar realDate = new GregorianCalendar();
            String currdate = dateform.format(realDate.getTime());
            if (currdate == null) {
                currdate = "";
            }
            currdate = currdate.trim();
            GregorianCalendar currdateG = null;
            GregorianCalendar begindateG = null;
            GregorianCalendar enddateG = null;
            GregorianCalendar edateG = null;
            GregorianCalendar ldateG = null;

            try {
                // Today's date is formatted as MM/dd/yyyy and parsed back, giving a calendar at
                // midnight that can equal a begin, end or leave date parsed the same way. On
                // failure currdateG stays null, and every status check that uses it falls back to
                // "I".
                currdateG = new GregorianCalendar(Integer.parseInt(currdate.trim().substring(6)), Integer.parseInt(currdate.trim().substring(0, 2)) - 1, Integer.parseInt(currdate.trim().substring(3, 5)));
            } catch (Exception dateerr) {
                dateerr.printStackTrace();
                currdateG = null;
            }

            System.out.println();
            System.out.println("READING THE EMPLOYEE RECORDS...");
            System.out.println();
            // first search the current contract year, if nothing active is
            // found, back off one year
            String usecontyrS = this.contractyrS;
            // Set by any row found active in the current pass; when the first pass finds none, the
            // loop retries with the previous contract year.
            boolean activeFoundBool = false;
            Vector teasV = new Vector(1, 1);
            // holds the actual elements that are going to be written for the
            // teacher vector
            Vector usedteasV = new Vector(1, 1);
            // holds district + school + exported staff id, so each teacher
            // is only written once per school
            for (int cntrI = 1; cntrI < 3; cntrI++) {
                // The second pass runs only when the first found no active row, and steps
                // usecontyrS back one year.
                if (cntrI == 2) {
                    try {
                        int newyrI = Integer.parseInt(usecontyrS);
                        newyrI--;
                        usecontyrS = String.valueOf(newyrI);
                        usecontyrS = usecontyrS.trim();
                    } catch (Exception decyr) {
                        decyr.printStackTrace();
                    }
                }
                // The sch column is site from its fourth character on, and site must begin with
                // the district. Begin and end dates come back as zero-padded MM/DD/YYYY text,
                // which the substring parsing below expects.
                String selS = "select distinct personalinfo.recnum,substr(site,4) as sch,pelastname,"
                        + "pefirstname,pemiddlename,pessn,pesid,siteflag,";
                if (peinterfaceidBool) {
                    selS += "peinterfaceid, ";
                }
                selS += "case when date_part('month',begindate)<10 then '0' || btrim(to_char(date_part('month',begindate),'99')) "
                        + "else btrim(to_char(date_part('month',begindate),'99')) end || '/' || "
                        + "case when date_part('day',begindate)<10 then '0' || btrim(to_char(date_part('day',begindate),'99')) "
                        + "else btrim(to_char(date_part('day',begindate),'99')) end || "
                        + "'/' || case when date_part('year',begindate)<10 then '0' || "
                        + "btrim(to_char(date_part('year',begindate),'9999')) else "
                        + "btrim(to_char(date_part('year',begindate),'9999')) end as begindate, "
                        + "case when date_part('month',enddate)<10 then '0' ||  btrim(to_char(date_part('month',enddate),'99')) else "
                        + "btrim(to_char(date_part('month',enddate),'99')) end || "
                        + "'/' || case when date_part('day',enddate)<10 then '0' || btrim(to_char(date_part('day',enddate),'99')) "
                        + "else btrim(to_char(date_part('day',enddate),'99')) end || "
                        + "'/' || case when date_part('year',enddate)<10 then '0' || btrim(to_char(date_part('year',enddate),'9999')) "
                        + "else btrim(to_char(date_part('year',enddate),'9999')) end as enddate,"
                        + "obj,func,ref,peleavedate from personalinfo,pesitpos where personalinfo.recnum=ref and "
                        + "schoolyr=? and substr(site,1," + this.schoolDistrictS.length() + ")=? "
                        + "and pedistrict=? ";
                // With peinterfaceid enabled, staff without an interface id are left out of the
                // file entirely.
                if (peinterfaceidBool) {
                    selS += " and peinterfaceid is not null ";
                }
                // Ordering by ref, then begindate descending, puts each person's latest assignment
                // first, so the dedup below keeps the newest row per person and school.
                selS += "order by ref,begindate desc";

                System.out.println("\nTESTING FOR ACTIVE CONTRACTS USING SCHOOLYR:  " + usecontyrS + "\n");

                // Parameter order matches the three placeholders: contract year for schoolyr, then
                // the district for the site prefix and again for pedistrict.
                PreparedStatement sPS = dlink.prepareStatement(selS, true);
                sPS.setString(1, usecontyrS);
                sPS.setString(2, this.schoolDistrictS);
                sPS.setString(3, this.schoolDistrictS);
                ResultSet pRS = sPS.executeQuery();
                // Rows from a failed first pass are dropped here, but teanamesHM and teaidxrefHM
                // are not cleared, so ids seen in that pass keep their values unless the second
                // pass overwrites them.
                teasV = new Vector(1, 1);
                usedteasV = new Vector(1, 1);

                if ((pRS != null) && pRS.first()) {
                    do {
                        String objS = pRS.getString("obj");
                        String funcS = pRS.getString("func");
                        String schS = pRS.getString("sch");
                        if (schS == null) {
                            schS = "";
                        }
                        schS = schS.trim();
                        if (funcS == null) {
                            funcS = "";
                        }
                        funcS = funcS.trim();
                        if (objS == null) {
                            objS = "";
                        }
                        objS = objS.trim();
                        // A row must have a selected object/function code and a school in
                        // teaschoolsV; rows failing either are skipped without affecting
                        // activeFoundBool.
                        if ((selobjfuncsHM.containsKey(objS + funcS)) && (this.teaschoolsV.contains(schS))) {
                            /*
                             * object 112 only counts when the siteflag is Y
                             */
                            String siteflagS = pRS.getString("siteflag");
                            if (siteflagS == null) {
                                siteflagS = "";
                            }
                            siteflagS = siteflagS.trim();
                            boolean includeBool = true;
                            // Object "112" rows are kept only when siteflag is exactly "Y".
                            if (objS.equals("112")) {
                                if (!siteflagS.equals("Y")) {
                                    includeBool = false;
                                }
                            }
                            if (includeBool) {
                                // it's the object function we're looking for
                                String lnameS = StringUtil.scrub(pRS.getString("pelastname"));
                                String fnameS = StringUtil.scrub(pRS.getString("pefirstname"));
                                String mnameS = StringUtil.scrub(pRS.getString("pemiddlename"));
                                String ssnS = StringUtil.scrub(pRS.getString("pessn"));
                                String begindateS = StringUtil.scrub(pRS.getString("begindate"));
                                String enddateS = StringUtil.scrub(pRS.getString("enddate"));
                                String idS = StringUtil.scrub(pRS.getString("pesid"));
                                String exportsidS = "";
                                String statusS = "I";
                                //default is inactive
                                String usernameS = "";
                                String peleavedateS = StringUtil.scrub(pRS.getString("peleavedate"));
                                if (peinterfaceidBool) {
                                    idS = StringUtil.scrub(pRS.getString("peinterfaceid"));
                                }

                                // The export id is the last six SSN digits, or the whole value
                                // when it has five characters or fewer.
                                exportsidS = ssnS;
                                if (ssnS.length() > 5) {
                                    exportsidS = ssnS.substring(ssnS.length() - 6);
                                }
                                // For the district in natchitochesdistS the staff id, or the
                                // interface id when enabled, replaces the SSN-based id.
                                if (this.schoolDistrictS.equals(natchitochesdistS)) {
                                    exportsidS = idS;
                                }

                                // username is the first initial, the last name
                                // and the last 4 digits of the ssn
                                if (fnameS.length() > 0) {
                                    // For first name "Ann", last name "Lee" and an SSN ending
                                    // "1234", the username is "ALee1234"; an SSN of three
                                    // characters or fewer is appended whole.
                                    usernameS = fnameS.substring(0, 1);
                                }
                                usernameS += lnameS;
                                if (ssnS.length() > 3) {
                                    usernameS += ssnS.substring(ssnS.length() - 4);
                                } else {
                                    usernameS += ssnS;
                                }
                                // For this district only the leave date decides status: none, an
                                // unparseable one, or one after today makes the row active.
                                if (this.schoolDistrictS.equals(this.franklinDistrictS)) {
                                    // use the leave date to decide the status
                                    if (peleavedateS.equals("")) {
                                        statusS = "A";
                                        activeFoundBool = true;
                                    } else {
                                        GregorianCalendar leavedateG = null;
                                        try {
                                            // Leave dates are read as year-month-day text:
                                            // characters 0-3 are the year, 5-6 the month and 8
                                            // onward the day.
                                            leavedateG = new GregorianCalendar(Integer.parseInt(peleavedateS.substring(0, 4)), Integer.parseInt(peleavedateS.substring(5, 7)) - 1, Integer.parseInt(peleavedateS.substring(8)));
                                        } catch (Exception userdateerr) {
                                            userdateerr.printStackTrace();
                                            leavedateG = null;
                                        }
                                        try {
                                            // A leave date equal to today is not after currdateG,
                                            // so the row stays inactive.
                                            if ((leavedateG == null) || (leavedateG.after(currdateG))) {
                                                statusS = "A";
                                                activeFoundBool = true;
                                            }
                                        } catch (Exception activeflagerr) {
                                            activeflagerr.printStackTrace();
                                        }
                                    }
                                } else {
                                    try {
                                        // begindateG and enddateG are reassigned for every row, or
                                        // set to null when parsing fails, so no row reuses another
                                        // row's dates.
                                        begindateG = new GregorianCalendar(Integer.parseInt(begindateS.substring(6)), Integer.parseInt(begindateS.substring(0, 2)) - 1, Integer.parseInt(begindateS.substring(3, 5)));
                                    } catch (Exception userdateerr) {
                                        userdateerr.printStackTrace();
                                        begindateG = null;
                                    }
                                    try {
                                        enddateG = new GregorianCalendar(Integer.parseInt(enddateS.substring(6)), Integer.parseInt(enddateS.substring(0, 2)) - 1, Integer.parseInt(enddateS.substring(3, 5)));
                                    } catch (Exception userdateerr) {
                                        userdateerr.printStackTrace();
                                        enddateG = null;
                                    }
                                    try {
                                        // Active when today falls within begin and end inclusive;
                                        // a null date makes after, before and equals false, so the
                                        // status stays "I".
                                        if (((currdateG.after(begindateG)) || currdateG.equals(begindateG)) && ((currdateG.before(enddateG) || currdateG.equals(enddateG)))) {
                                            statusS = "A";
                                            activeFoundBool = true;
                                        }
                                    } catch (Exception activeflagerr) {
                                        activeflagerr.printStackTrace();
                                    }
                                }
                                // The key joins district, school and export id, so one person can
                                // appear once per school but never twice in the same school.
                                if (!usedteasV.contains(this.schoolDistrictS + schS + exportsidS)) {
                                    usedteasV.addElement(this.schoolDistrictS + schS + exportsidS);
                                    Vector cV = new Vector(1, 1);
                                    cV.addElement(this.schoolDistrictS + schS);
                                    cV.addElement(lnameS);
                                    cV.addElement(fnameS);
                                    cV.addElement(mnameS);
                                    
                                    // district 047 exports the staff id from personalinfo
                                    if(schoolDistrictS.equals("047")) 
                                        cV.addElement(idS);
                                    else
                                        cV.addElement(exportsidS);
                                    
                                    // For district "047" the StaffID column holds idS, while
                                    // teaidxrefHM below still maps to exportsidS, so the schedule
                                    // file's StaffID differs from the teacher file's there.
                                    cV.addElement(usernameS);
                                    cV.addElement(statusS);
                                    teasV.addElement(cV);
                                    cV = null;
                                    //add the teacher username and export id to the hashmaps
                                    //key is the staff id
                                    if (!idS.equals("")) {
                                        // Rows without a staff id are still written but cannot be
                                        // linked to schedules, since the schedule pass looks up
                                        // scstaffnum in these maps.
                                        teanamesHM.put(idS, usernameS);
                                        teaidxrefHM.put(idS, exportsidS);
                                    }
                                }
                            }
                        }
                    } while (pRS.next());
                }

                // An active row ends the retry loop, so the previous year is only read when the
                // current one had no active staff.
                if (activeFoundBool) {
                    break;
                }
            }

            // Only the last pass's rows are kept: either the pass that found an active row, or the
            // second pass when neither did.
            this.teacherRowsV = (Vector) teasV.clone();

            //now write the teacher file
            System.out.println();
            System.out.println("JUST FINISHED CREATING THE TEACHER VECTOR");
            System.out.println();
            boolean teafileokBool = false;
            try {
                // No rows means no teacher file is created, so an earlier file at that path is
                // left untouched.
                if ((this.teacherRowsV != null) && (this.teacherRowsV.size() > 0)) {
                    // Constructing the FileWriter creates or truncates the file, so createNewFile
                    // then finds it present and isFile confirms the path is a regular file.
                    FileWriter myFile = new FileWriter(teafileNameS);
                    File outPut = new java.io.File(teafileNameS);
                    outPut.createNewFile();
                    if (!outPut.isFile()) {
                        System.out.println();
                        System.out.println("TEACHER FILE EXPORT FAILED\nUnable to create the teacher export file:\n\n" + teafileNameS);
                    } else {
                        PrintWriter pw = null;
                        try {
                            pw = new PrintWriter(myFile);
                            // print headers
                            String[] heads = {"SchoolCode", "LastName", "FirstName", "MiddleName", "StaffID", "UserName", "Status"};
                            // Every header and value is followed by a tab, including the last, and
                            // each line ends with "\n" whatever the platform.
                            for (int hI = 0; hI < heads.length; hI++) {
                                String headS = heads[hI].toString();
                                if (headS == null) {
                                    headS = "";
                                }
                                headS = headS.trim();
                                pw.print(headS);
                                pw.print("\t");
                            }
                            pw.print("\n");

                            // Values are trimmed as written, so leading or trailing spaces from
                            // the database never reach the file.
                            for (int tI = 0; tI < this.teacherRowsV.size(); tI++) {
                                Vector tV = (Vector) this.teacherRowsV.elementAt(tI);
                                for (int vI = 0; vI < tV.size(); vI++) {
                                    String valS = tV.elementAt(vI).toString();
                                    if (valS == null) {
                                        valS = "";
                                    }
                                    valS = valS.trim();
                                    pw.print(valS);
                                    pw.print("\t");
                                }
                                pw.print("\n");
                            }
                            pw.flush();
                            pw.close();
                            teafileokBool = true;
                        } catch (Exception printWREx) {
                            printWREx.printStackTrace();
                        }
                    }
                } else {
                    System.out.println();
                    System.out.println("NO ELEMENTS FOUND IN THE TEACHERS VECTOR TO EXPORT");
                    System.out.println();
                }
            } catch (Exception exportteas) {
                exportteas.printStackTrace();
            }

            if (teafileokBool) {
                System.out.println();
                System.out.println("TEACHER FILE NAMED:  " + teafileNameS + " successfully created");
                System.out.println();
            } else {
                System.out.println();
                System.out.println("TEACHER FILE NAMED:  " + teafileNameS + " was NOT created");
                System.out.println();
            }



            System.out.println();
            System.out.println("READING THE STUDENT RECORDS...");
            System.out.println();

            ResultSet pRS = null;
            Vector stusV = new Vector(1, 1);
            HashMap sidnosHM = new HashMap();
            boolean stufileokBool = false;
            // now enumerate the student records
            miscReadStuRecord rstu = new miscReadStuRecord();

            // These starting values are replaced by the option reads just below, so the defaults
            // come only from the empty checks that follow.
            String lowgdS = "-1";
            String highgdS = "12";

            try {
                lowgdS = this.getWebOptionValue("gdfrom", "");
                highgdS = this.getWebOptionValue("gdto", "");
                if (lowgdS == null) {
                    lowgdS = "";
                }
                lowgdS = lowgdS.trim();
                if (highgdS == null) {
                    highgdS = "";
                }
                highgdS = highgdS.trim();
            } catch (Exception grange) {
                grange.printStackTrace();
            }
            // The quoted defaults "'-1'" and "'12'" have their quotes removed before parseInt
            // further down.
            if (lowgdS.equals("")) {
                lowgdS = "'-1'";
            }
            if (highgdS.equals("")) {
                highgdS = "'12'";
            }

            this.gdfromS = lowgdS;
            this.gdtoS = highgdS;

            // now, free these
            lowgdS = null;
            highgdS = null;

            System.out.println("");
            System.out.println("GAGGLE INTEGRATOR FOUND STUDENT GRADES FROM WEBOPTIONS:  " + "gdfromS:  " + this.gdfromS + ", gdtoS:  " + this.gdtoS + "...THEY WILL BE USED IF NO SPECIFIC GRADES ARE FOUND FOR INDIVIDUAL SCHOOLS READ FROM WEBOPTIONS");
            System.out.println("");
            // stschool appears twice in the list; the fields are read by name, so the repeat does
            // not change which values are used.
            String elementsS = " stedate,stldate,stschool,stlname,stfname,stmidname,stgrade,stssn,stschool,stsidno ";
            if (stumasterUserBool) {
                elementsS += ",stinterfaceusername ";
            }
            // Records are ordered by school, student id and entry date, so all of a school's rows
            // come together, which the per-school grade cache below relies on for fewer lookups.
            pRS = rstu.fetchStudentRecord(this.schoolYearS, this.schoolDistrictS, "", "", "", dlink.getConnection(), elementsS, "", " stschool,stsidno,stedate", true);

            rstu = null;
            // now, parse the results
            String schS = "";
            // With no student rows nothing below runs, so sidnosHM stays empty and the schedule
            // pass writes no rows either.
            if ((pRS != null) && pRS.first()) {
                HashMap logHM = new HashMap();
                //key sidno
                //value vector
                //0. username
                //1. password
                // see if I'm using the 'stulogin'
                if (usestuloginusernameB) {
                    try {
                        // All of the district's stulogin rows are loaded once into logHM instead
                        // of being queried per student.
                        PreparedStatement slPS = dlink.prepareStatement("select distinct slusername,slpassword,slsidno from stulogin where sldistrict=? ", true);
                        slPS.setString(1, schoolDistrictS);
                        ResultSet stuloginRS = slPS.executeQuery();
                        if (stuloginRS != null) {
                            while (stuloginRS.next()) {
                                String slsidnoS = StringUtil.scrub(stuloginRS.getString("slsidno"));
                                String slusername = StringUtil.scrub(stuloginRS.getString("slusername"));
                                String slpassword = StringUtil.scrub(stuloginRS.getString("slpassword"));
                                // The stored password is decoded through seEncodeUtil before being
                                // kept with the username.
                                slpassword = seEncodeUtil.transString(dlink, slpassword, seEncodeUtil.DECODE);
                                Vector infoV = new Vector(1, 1);
                                infoV.addElement(slusername);
                                infoV.addElement(slpassword);
                                // A student with several stulogin rows keeps the values from the
                                // last row read.
                                logHM.put(slsidnoS, (Vector) infoV.clone());
                                infoV = null;
                            }
                        }
                        if (stuloginRS != null) {
                            stuloginRS.close();
                            stuloginRS = null;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // Quotes are removed only here, inside the student block; a gdfrom or gdto
                    // that is still not a number makes parseInt throw and ends exportInfo through
                    // its outer catch, before the student file.
                    this.gdfromS = this.gdfromS.replaceAll("'", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.gdtoS = this.gdtoS.replaceAll("'", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int gdfromI = Integer.parseInt(this.gdfromS);
                int gdtoI = Integer.parseInt(this.gdtoS);
                Vector availgdsV = new Vector(1, 1);
                // The school of the previous row; the allowed-grade vector is looked up again only
                // when the school changes.
                String lastschS = "";
                do {
                    schS = StringUtil.scrub(pRS.getString("stschool"));
                    // test the school
                    if (stuschoolsV.contains(schS)) {
                        // now test the grade, using the grades listed for the
                        // school in 'stuschoolsHM' if there are any, otherwise
                        // the gdfromS/gdtoS range
                        if (!schS.equals(lastschS)) {
                            // A school absent from stuschoolsHM, which includes every school under
                            // the "ALL" setting, gets an empty vector and so uses the numeric
                            // range.
                            try {
                                availgdsV = new Vector(1, 1);
                                if (stuschoolsHM.containsKey(schS)) {
                                    availgdsV = (Vector) stuschoolsHM.get(schS);
                                }
                            } catch (Exception tsch) {
                                tsch.printStackTrace();
                            }
                        }
                        lastschS = schS;

                        // An empty grade becomes "-10", which falls outside the default range of
                        // -1 to 12, so it is excluded unless a school's grade list names "-10".
                        String gdS = StringUtil.scrub(pRS.getString("stgrade"));
                        if (gdS.equals("")) {
                            gdS = "-10";
                        }
                        // Single-character grades are padded to two, so "5" becomes "05"; grade
                        // lists in the inclstuschools option must use the same two-digit form to
                        // match.
                        if (gdS.length() < 2) {
                            gdS = "0" + gdS;
                        }
                        boolean tookit = true;
                        // A school with listed grades accepts only those exact strings; the
                        // numeric range is used only when the list is empty.
                        if (!availgdsV.isEmpty()) {
                            if (!availgdsV.contains(gdS)) {
                                tookit = false;
                            }
                        } else {
                            // The range is inclusive: with gdfrom -1 and gdto 12, "-1" and "12"
                            // are both kept and "13" is not.
                            try {
                                int gdI = Integer.parseInt(gdS);
                                if ((gdI < gdfromI) || (gdI > gdtoI)) {
                                    tookit = false;
                                }
                            } catch (Exception tgdr) {
                                tgdr.printStackTrace();
                            }
                        }
                        if (tookit == true) {
                            // put the record in to the vector
                            String lnameS = StringUtil.scrub(pRS.getString("stlname"));
                            String fnameS = StringUtil.scrub(pRS.getString("stfname"));
                            String mnameS = StringUtil.scrub(pRS.getString("stmidname"));
                            String sidS = StringUtil.scrub(pRS.getString("stsidno"));
                            String ssnS = StringUtil.scrub(pRS.getString("stssn"));
                            String edateS = StringUtil.scrub(pRS.getString("stedate"));
                            String ldateS = StringUtil.scrub(pRS.getString("stldate"));
                            String gradyrS = "";
                            String statusS = "I";
                            String usernameS = "";
                            String loginusernameS = "";
                            String loginpasswdS = "";

                            // Without a stulogin row the login name and password stay empty; the
                            // password is filled only for district "047".
                            if (usestuloginusernameB) {
                                try {
                                    if (logHM.containsKey(sidS)) {
                                        Vector infoV = (Vector) logHM.get(sidS);
                                        loginusernameS = infoV.elementAt(0).toString();
                                        if (schoolDistrictS.equals("047")) {
                                            // district 047 also exports the login password
                                            loginpasswdS = infoV.elementAt(1).toString();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Username priority is: the stulogin name, then stinterfaceusername
                            // when stumasteruser is set, then the name-and-SSN rule used for
                            // staff.
                            if (usestuloginusernameB) {
                                usernameS = loginusernameS;
                            } else {
                             
                            if (stumasterUserBool == false) {
                                    //the username is the first initial, the last name
                                    //and the last 4 digits of the SSN

                                    if (fnameS.length() > 0) {
                                        usernameS = fnameS.substring(0, 1);
                                    }
                                    usernameS += lnameS;
                                    if (ssnS.length() > 3) {
                                        usernameS += ssnS.substring(ssnS.length() - 4);
                                    } else {
                                        usernameS += ssnS;
                                    }
                                
                                
                            } else {
                                try{
                                // The column is only in the select when stumasterUserBool is true,
                                // which is exactly when this branch runs.
                                usernameS = StringUtil.scrub(pRS.getString("stinterfaceusername"));
                                }catch(Exception e){e.printStackTrace();}
                            }
                            }

                            // The two dates are reset per row, so a failed parse leaves null
                            // rather than the previous student's date.
                            edateG = null;
                            ldateG = null;
                            try {
                                if (!edateS.equals("")) {
                                    // Entry and leave dates are year-month-day text; an empty or
                                    // unparseable one leaves the calendar null.
                                    edateG = new GregorianCalendar(Integer.parseInt(edateS.substring(0, 4)), Integer.parseInt(edateS.substring(5, 7)) - 1, Integer.parseInt(edateS.substring(8)));
                                }
                            } catch (Exception userdateerr) {
                                edateG = null;
                            }
                            try {
                                if (!ldateS.equals("")) {
                                    ldateG = new GregorianCalendar(Integer.parseInt(ldateS.substring(0, 4)), Integer.parseInt(ldateS.substring(5, 7)) - 1, Integer.parseInt(ldateS.substring(8)));
                                }
                            } catch (Exception userdateerr) {
                                ldateG = null;
                            }
                            try {
                                // Active when entered on or before today (or with no entry date)
                                // and with no leave date or one after today; a leave date of today
                                // makes the student inactive.
                                if (((edateG == null) || edateG.before(currdateG)) || edateG.equals(currdateG)) {
                                    //entered, now check the leave date
                                    //if ldate is null or later than 'now', then it's active
                                    if ((ldateG == null) || (ldateG.after(currdateG))) {
                                        statusS = "A";
                                    }
                                }
                            } catch (Exception activeflagerr) {
                                activeflagerr.printStackTrace();
                            }

                            try {
                                // Graduation year is the school year's last two digits plus 12
                                // minus the grade. A school year ending in 18 with grade "09"
                                // gives 21, and the current year's first two digits are put in
                                // front. A non-numeric grade throws and leaves gradyrS empty.
                                int yrincI = 12 - Integer.parseInt(gdS);
                                // now, take the year, and add the difference in to it
                                String centS = this.schoolYearS.substring(2);
                                if (centS == null) {
                                    centS = "";
                                }
                                centS = centS.trim();
                                int gdyrI = Integer.parseInt(centS) + yrincI;
                                String tgdS = String.valueOf(gdyrI);
                                if (tgdS.length() < 2) {
                                    do {
                                        tgdS = "0" + tgdS;
                                    } while (tgdS.length() < 2);
                                }
                                gradyrS = currdate.substring(6, 8) + tgdS;
                            } catch (Exception calcgradyr) {
                                calcgradyr.printStackTrace();
                            }

                            //district 047 only exports students that have a username
                            if ((!schoolDistrictS.equals("047")) || (!usernameS.equals(""))) {
                                // District "047" writes only students with a username; other
                                // districts write every accepted row, even with an empty username.
                                Vector cV = new Vector(1, 1);
                                cV.addElement(statusS);
                                cV.addElement(this.schoolDistrictS + schS);
                                cV.addElement(lnameS);
                                cV.addElement(fnameS);
                                cV.addElement(mnameS);
                                cV.addElement(gradyrS);
                                cV.addElement(sidS);
                                cV.addElement(usernameS);
                                cV.addElement(loginpasswdS);
                                cV.addElement(gdS);
                                stusV.addElement(cV);
                                cV = null;
                                // key is district + school number, value is the
                                // vector of student ids
                                Vector tV = new Vector(1, 1);
                                // sidnosHM maps district plus school to the ids written for that
                                // school; the schedule pass exports a schedule only when its
                                // student id is listed under its own school.
                                if(sidnosHM.containsKey(schoolDistrictS + schS)){   
                                    tV = (Vector)sidnosHM.get(schoolDistrictS+schS);
                                    if(!tV.contains(sidS))
                                        tV.addElement(sidS);
                                } else
                                    tV.addElement(sidS);

                                // The clone is stored under the key, replacing the previous
                                // vector, so every update goes through this put.
                                sidnosHM.put(schoolDistrictS + schS, (Vector)tV.clone());
                                tV = null;
                            }
                        }
                    }
                } while (pRS.next());
            }

            // Written the same way as the teacher file: skipped when empty, truncated and
            // rewritten otherwise, tab-separated in header order.
            this.studentRowsV = (Vector) stusV.clone();
            //now write the student file
            try {
                if ((this.studentRowsV != null) && (this.studentRowsV.size() > 0)) {
                    // As with the teacher file, the FileWriter creates or truncates the file
                    // before the isFile check.
                    FileWriter myFile = new FileWriter(stufileNameS);
                    File outPut = new java.io.File(stufileNameS);
                    outPut.createNewFile();
                    if (!outPut.isFile()) {
                        System.out.println();
                        System.out.println("STUDENT FILE EXPORT FAILED\nUnable to create the student export file:\n\n" + stufileNameS);
                    } else {
                        PrintWriter pw = null;
                        try {
                            pw = new PrintWriter(myFile);
                            // print headers
                            String[] heads = {"Status", "SchoolCode", "LastName", "FirstName", "MiddleName", "GYear", "StuID", "UserName", "Password", "Gd"};
                            for (int hI = 0; hI < heads.length; hI++) {
                                String headS = heads[hI].toString();
                                if (headS == null) {
                                    headS = "";
                                }
                                headS = headS.trim();
                                pw.print(headS);
                                pw.print("\t");
                            }
                            pw.print("\n");

                            for (int tI = 0; tI < this.studentRowsV.size(); tI++) {
                                Vector tV = (Vector) this.studentRowsV.elementAt(tI);
                                for (int vI = 0; vI < tV.size(); vI++) {
                                    String valS = tV.elementAt(vI).toString();
                                    if (valS == null) {
                                        valS = "";
                                    }
                                    valS = valS.trim();
                                    pw.print(valS);
                                    pw.print("\t");
                                }
                                pw.print("\n");
                            }
                            pw.flush();
                            pw.close();
                            stufileokBool = true;
                        } catch (Exception printWREx) {
                            printWREx.printStackTrace();
                        }
                    }
                } else {
                    System.out.println();
                    System.out.println("NO ELEMENTS FOUND IN THE STUDENTS VECTOR TO EXPORT");
                    System.out.println();
                }
            } catch (Exception exportteas) {
                exportteas.printStackTrace();
            }

            if (stufileokBool) {
                System.out.println();
                System.out.println("STUDENT FILE NAMED:  " + stufileNameS + " successfully created");
                System.out.println();
            } else {
                System.out.println();
                System.out.println("STUDENT FILE NAMED:  " + stufileNameS + " was NOT created");
                System.out.println();
            }

            System.out.println();
            System.out.println("READING THE SCHEDULE RECORDS...");
            System.out.println();
            //now, enumerate the schedule records of the exported students
            boolean schedfileokBool = false;
            // The schedule query is described by the sHM map: empty lists apply no filter on that
            // field, and the year and district lists are quoted SQL literals.
            scSchedprdRecordUtility schedrecutil = new scSchedprdRecordUtility();
            HashMap sHM = new HashMap();
            // read in the following fields:
            //	scsidno         id of the student
            //        scstaffnum      id of the employee who owns the schedule
            //	scsec           section number
            //        sccor           course number
            sHM.put("elements", "scschool,sctea,scgrdprd,sccor,scsec,scclsprd,sccorcode,scsidno,scstaffnum");
            sHM.put("dbase", "schedprd");
            // The year and district values are wrapped in single quotes because these options are
            // passed as quoted literal lists.
            sHM.put("yearlist", "'" + this.schoolYearS + "'");
            sHM.put("districtlist", "'" + this.schoolDistrictS + "'");
            sHM.put("schoollist", "");
            sHM.put("semesterlist", "");
            sHM.put("classperiodlist", "");
            sHM.put("coursenamelist", "");
            sHM.put("gradelist", "");
            sHM.put("sectionlist", "");
            sHM.put("sidnolist", "");
            sHM.put("orderby", " scschool,scsidno,sccor ");
            sHM.put("showquery", "true");
            sHM.put("pulldistinct", "false");
            // Only schedules active on today's date, given as MM/dd/yyyy in asofdateS, are
            // requested.
            sHM.put("activeonlyBool", true);
            sHM.put("asofdateS", currdate);

            pRS = null;
            try {
                // A failed read leaves pRS null, and the schedule file is then reported as not
                // created.
                pRS = schedrecutil.readStudentSchedules(sHM, dlink.getConnection());
            } catch (Exception readscheds) {
                readscheds.printStackTrace();
            }
            rstu = null;

            Vector schedsV = new Vector(1, 1);

            if ((pRS != null) && pRS.first()) {
                do {
                    schS = pRS.getString("scschool");
                    String sidS = pRS.getString("scsidno");
                    if (schS == null) {
                        schS = "";
                    }
                    schS = schS.trim();
                    if (sidS == null) {
                        sidS = "";
                    }
                    sidS = sidS.trim();
                    // A schedule row needs its school in schedschoolsV and its student already
                    // written to the student file for that same school.
                    if (this.schedschoolsV.contains(schS)) {
                        if (sidnosHM.containsKey(this.schoolDistrictS + schS)) {
                            Vector tV = (Vector)sidnosHM.get(this.schoolDistrictS + schS);
                            if (tV.contains(sidS)) {
                                tV = null;
                                String teanameS = pRS.getString("sctea");
                                String semesterS = pRS.getString("scgrdprd");
                                String sectionS = pRS.getString("scsec");
                                String classpdS = pRS.getString("scclsprd");
                                String courseS = pRS.getString("sccor");
                                String tidS = pRS.getString("scstaffnum");
                                // it's a student we're looking for
                                String exportidS = "";
                                //holds the export id for this particular teacher
                                String owneridS = "";
                                
                                if (sectionS == null) {
                                    sectionS = "";
                                }
                                sectionS = sectionS.trim();

                                // Rows without a section number are dropped.
                                if (!sectionS.equals("")) {
                                    if (teanameS == null) {
                                        teanameS = "";
                                    }
                                    teanameS = teanameS.trim();
                                    if (semesterS == null) {
                                        semesterS = "";
                                    }
                                    semesterS = semesterS.trim();
                                    if (classpdS == null) {
                                        classpdS = "";
                                    }
                                    classpdS = classpdS.trim();
                                    if (courseS == null) {
                                        courseS = "";
                                    }
                                    courseS = courseS.trim();
                                    if (tidS == null) {
                                        tidS = "";
                                    }
                                    tidS = tidS.trim();
                                    String teaaltidS = "";
                                    if (!tidS.equals("")) {
                                        //look in hashmap
                                        try {
                                            // The owner id is the staff username built in the
                                            // teacher pass; a staff number seen there gives both
                                            // it and the export id, otherwise both stay empty.
                                            if (teanamesHM.containsKey(tidS)) {
                                                owneridS = teanamesHM.get(tidS).toString();
                                                if (owneridS == null) {
                                                    owneridS = "";
                                                }
                                                owneridS = owneridS.trim();
                                            }
                                        } catch (Exception getuser) {
                                            getuser.printStackTrace();
                                        }
                                        //get the exportid
                                        try {
                                            if (teaidxrefHM.containsKey(tidS)) {
                                                exportidS = teaidxrefHM.get(tidS).toString();
                                                if (exportidS == null) {
                                                    exportidS = "";
                                                }
                                                exportidS = exportidS.trim();
                                            }
                                        } catch (Exception getid) {
                                            getid.printStackTrace();
                                        }
                                    }
                                    if (!classpdS.equals("")) {
                                        // Single-digit class periods are padded, so "3" becomes
                                        // "03"; an empty period stays empty.
                                        if (classpdS.length() < 2) {
                                            classpdS = "0" + classpdS;
                                        }
                                    }

                                    // Values are written in this order: school, teacher name,
                                    // semester, section, class period, course, student id, owner
                                    // id, export id.
                                    Vector cV = new Vector(1, 1);
                                    cV.addElement(this.schoolDistrictS + schS);
                                    cV.addElement(teanameS);
                                    cV.addElement(semesterS);
                                    cV.addElement(sectionS);
                                    cV.addElement(classpdS);
                                    cV.addElement(courseS);
                                    cV.addElement(sidS);
                                    cV.addElement(owneridS);
                                    cV.addElement(exportidS);
                                    schedsV.addElement((Vector) cV.clone());
                                    cV = null;
                                }
                            }
                        }
                    }
                } while (pRS.next());
            }

            // The schedule rows are written like the other two files, one tab-terminated line per
            // row after the header.
            Vector schedRowsV = (Vector) schedsV.clone();
            //now write the schedule file
            try {
                if ((schedRowsV != null) && (schedRowsV.size() > 0)) {
                    // The FileWriter again creates or truncates the file, so an old schedule file
                    // is only replaced when there are rows.
                    FileWriter myFile = new FileWriter(schedfileNameS);
                    File outPut = new java.io.File(schedfileNameS);
                    outPut.createNewFile();
                    if (!outPut.isFile()) {
                        System.out.println();
                        System.out.println("SCHEDULE FILE EXPORT FAILED\nUnable to create the schedule export file:\n\n" + schedfileNameS);
                    } else {
                        PrintWriter pw = null;
                        try {
                            pw = new PrintWriter(myFile);
                            // print headers
                            String[] heads = {"School", "TeacherName", "Semester", "Course", "Section", "CourseName", "StudentID", "OwnerID", "StaffID"};
                            for (int hI = 0; hI < heads.length; hI++) {
                                String headS = heads[hI].toString();
                                if (headS == null) {
                                    headS = "";
                                }
                                headS = headS.trim();
                                pw.print(headS);
                                pw.print("\t");
                            }
                            pw.print("\n");

                            for (int tI = 0; tI < schedRowsV.size(); tI++) {
                                Vector tV = (Vector) schedRowsV.elementAt(tI);
                                for (int vI = 0; vI < tV.size(); vI++) {
                                    String valS = tV.elementAt(vI).toString();
                                    if (valS == null) {
                                        valS = "";
                                    }
                                    valS = valS.trim();
                                    pw.print(valS);
                                    pw.print("\t");
                                }
                                pw.print("\n");
                            }
                            pw.flush();
                            pw.close();
                            schedfileokBool = true;
                        } catch (Exception printWREx) {
                            printWREx.printStackTrace();
                        }
                    }
                } else {
                    System.out.println();
                    System.out.println("NO ELEMENTS FOUND IN THE SCHEDULE VECTOR TO EXPORT");
                    System.out.println();
                }
            } catch (Exception export) {
                export.printStackTrace();
            }

            if (schedfileokBool) {
                System.out.println();
                System.out.println("SCHEDULE FILE NAMED:  " + schedfileNameS + " successfully created");
                System.out.println();
            } else {
                System.out.println();
                System.out.println("SCHEDULE FILE NAMED:  " + schedfileNameS + " was NOT created");
                System.out.println();
            }
        } catch (Exception exportinfo) {
            // An exception outside the per-file catches, such as a failing employee query, ends
            // the export here, and the later files are not written.
            exportinfo.printStackTrace();
        }
        System.out.println("");
        System.out.println("***************************************");
        System.out.println("FINISHED EXPORTING THE GAGGLE DATA");
        System.out.println("***************************************");
        System.out.println("");

    }

    /**
     * Reads one option for this program and the district from weboptions, using woschool '700' and
     * the first row found. A missing row, a failed query or a null value yields errDefaultS (or
     * ""), always trimmed, so callers never receive null.
     */
    String getWebOptionValue(String wparamS, String errDefaultS) {
        String codesS = "";
        try {
            ResultSet rsGO = null;
            String sql = "";
            if (errDefaultS == null) {
                errDefaultS = "";
            }
            errDefaultS = errDefaultS.trim();
            if (wparamS == null) {
                wparamS = "";
            }
            wparamS = wparamS.trim();
            // query the weboptions table for the data
            sql = "select wovalue from weboptions where woparameter=? and woapplication='stGaggleIntegrator' "
                    + "and wodistrict=? and woschool='700'";

            System.out.println();
            System.out.println("QUERY TO GET GAGGLE OPTION FROM WEBOPTION:  " + sql + "  [" + wparamS + ", " + this.schoolDistrictS + "]");
            // Uses this.schoolDistrictS, so any call made before the district is set queries with
            // an empty district.
            PreparedStatement goPS = dlink.prepareStatement(sql, true);
            goPS.setString(1, wparamS);
            goPS.setString(2, this.schoolDistrictS);
            rsGO = goPS.executeQuery();
            if ((rsGO != null) && rsGO.first()) {
                codesS = rsGO.getString("wovalue");
            } else {
                // insert the default
                codesS = errDefaultS;
            }
            rsGO = null;
        } catch (Exception getwebopt) {
            getwebopt.printStackTrace();
            // A failed query falls back to the default, so a database error looks the same as an
            // unset option.
            codesS = errDefaultS;
        }
        if (codesS == null) {
            codesS = "";
        }
        codesS = codesS.trim();
        return codesS;
    }

    /**
     * Returns the database's current year and month as the two data values of a PamsData, under
     * the headers "year" and "month". If the query fails, the data vector stays empty.
     */
    PamsData getCurrentYearInfo(PCLDataLink dlink) throws Exception {
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("year");
        headV.addElement("month");
        try {
            // The database's date is used instead of the JVM clock, so the contract year follows
            // the server's calendar.
            String dateSql = "select current_date";
            ResultSet dateRs = dlink.createStatement().executeQuery(dateSql);
            if ((dateRs != null) && dateRs.first()) {
                String curryrS = dateRs.getString("date");
                if (curryrS == null) {
                    curryrS = "";
                }
                curryrS = curryrS.trim();
                // The date text is read as year-month-day: characters 0-3 give the year and 5-6
                // the zero-padded month.
                String yrS = curryrS.substring(0, 4);
                String monthS = curryrS.substring(5, 7);
                yrS = yrS.trim();
                monthS = monthS.trim();
                curryrS = null;
                dataV.addElement(yrS);
                dataV.addElement(monthS);
            }
            dateRs = null;
            dateSql = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setupProgram reads the year at position 0 and the month at position 1 of this data.
        return new PamsData(headV, dataV);
    }

    public String getVersion() {
        return VERSION;
    }

    
}

package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.miscJPAMSUtils;

import java.io.BufferedReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads an ISIS import file and loads its demographic, contract, salary and
 * education data into the personnel tables.
 */
public class peProcessIsisRecord {

//VARIABLES
    boolean debugBool = true;

    miscJPAMSUtils mutil = null;
    
    String firstname = "";
    String middlename = "";
    String lastname = "";
    String gensuffix = "";
    String jobClass = "";


    PCLDataLink dlink = null;


    Vector errorV = new Vector(1, 1);
    Vector raceV = new Vector(1, 1);
    Vector eduLvlV = new Vector(1, 1);
    Vector countryV = new Vector(1, 1);
    Vector retirementV = new Vector(1, 1);
    Vector ethnicV = new Vector(1, 1);
    Vector militarydutyV = new Vector(1, 1);
    Vector schoolnumnamesV = new Vector(1, 1);
    Vector leaveReasonV = new Vector(1, 1);
    public Vector invalidschoolsV = new Vector(1, 1);

    HashMap countryHM = new HashMap();
    HashMap leaveReasonHM = new HashMap();
    HashMap schoolsHM = new HashMap();

    String getpinfosqlS = "select * from personalinfo where pessn=? and pedistrict=? ";
    PreparedStatement getPersonalinfo = null;

    public peProcessIsisRecord() {

        System.out.println("peProcessIsisRecord version 11.11.08.1");
    }

    //PROCESS FILE
    public boolean processISISFile(String filepathS, String schoolyrS, boolean chkSalaryBool, boolean chkDemoBool, boolean chkHQBool, Connection inconn, String distS, boolean hasHeaderBool, boolean chkContractBool, boolean chkEducationBool) {

        // Returns true only when at least one section flag is set and the import reports success.
        // A blank path or blank school year returns false before anything is read.
        boolean okBool = false;

        try {
                if (filepathS == null) {
                    filepathS = "";
                }
                filepathS = filepathS.trim();
                if (filepathS.equals("")) {
                    return false;
                }

                if (schoolyrS == null) {
                    schoolyrS = "";
                }
                schoolyrS = schoolyrS.trim();
                if (schoolyrS.equals("")) {
                    return false;
                }


                // With no section flag set, nothing is read and false is returned.
                if (chkDemoBool == true || chkSalaryBool == true || chkContractBool == true || chkEducationBool == true || chkHQBool == true ) {
                    okBool = importDemoContractSalaryEdu(filepathS, schoolyrS, chkSalaryBool, chkDemoBool, chkHQBool, inconn, distS, hasHeaderBool, chkContractBool, chkEducationBool);
                }

        } catch (Exception procisisfile) {
            procisisfile.printStackTrace();
        }
        return okBool;
    }

    // RUN
    public boolean importDemoContractSalaryEdu(String filepathS, String lineschoolyr, boolean chkSalaryBool, boolean chkDemoBool, boolean chkHQBool, Connection inconn, String distS, boolean hasHeaderBool, boolean chkContractBool, boolean chkEducationBool) {

        // Imports every record of the file. Each section (demographic, salary, contract,
        // education) runs only when its flag is set. Every record gets distS as its district.
        // lineschoolyr tags the salary and contract rows, while the calendar dates use the year
        // from getCurrYear.
        boolean okBool = false;
        // invalidschoolsV starts empty on every import.
        invalidschoolsV = new Vector(1, 1);

        String lineSSN = "";
        // The district is never read from the file; every record uses distS.
        String linedistrict = distS;
        String linelastname = "";
        String linefirstname = "";
        String linemiddlename = "";
        String linegensuffix = "";
        String linesex = "";
        String linecerttype = "";
        String linecertno = "";
        String linecertsuffix = "";
        String linecertexcept = "";
        String linehighestedu = "";
        String lineexpyr = "";
        String lineretire = "";
        String lineretiree = "";
        String linesabbatical = "";
        String linepip = "";
        String linetotalsalary = "";
        String linesalaryreductcode = "";
        String linecontractday = "";
        String lineminute = "";

        try {
            try {
                mutil = new miscJPAMSUtils(inconn);
            } catch (Exception setupmutil) {
                setupmutil.printStackTrace();
                System.out.println("in peProcessIsisRecord, exception 'setupmutil' is:  " + setupmutil.getMessage());
            }

            if (filepathS == null) {
                filepathS = "";
            }
            filepathS = filepathS.trim();
            if (filepathS.equals("")) {
                return false;
            }


            BufferedReader br = readIsisImportFile(filepathS);

            String line = "";
            // The header line is read and discarded.
            if (hasHeaderBool) {
                line = br.readLine();
            }
            // With no header, line stays empty and processing goes on. A null here means a header
            // was expected but the file had no lines.
            if (line == null) {
                System.out.println("NO ISIS RECORDS FOUND IN FILE:  " + filepathS + " TO IMPORT");
                return false;
            }

            HashMap mywarnstatusHM = new HashMap();
            HashMap statusesHM = new HashMap();


            boolean stopProcessingFile = false;

            // The first data record is read here. Each later one is read at the bottom of the
            // loop, so the loop body always works on a line already in lineBuffer.
            line = br.readLine();
            StringBuffer lineBuffer = new StringBuffer(line);

            int linecntrI = 0;
            // schoolYrS is the year from getCurrYear and is used only for the calendar lookups.
            // Salary and contract rows use lineschoolyr instead. If the lookup fails, schoolYrS
            // stays blank and the calendar calls get an empty year.
            String schoolYrS = "";
            try {
                getCurrYear gc = new getCurrYear(inconn);
                schoolYrS = gc.getDate();
                gc = null;
            } catch (Exception getschyr) {
                getschyr.printStackTrace();
            }
            if (schoolYrS == null) {
                schoolYrS = "";
            }
            schoolYrS = schoolYrS.trim();



            while (stopProcessingFile == false) {
                // Every record is sliced at fixed offsets up to 1211, so each line must be at
                // least 1211 characters long. A shorter line throws from substring, and the outer
                // catch ends the whole import with false. Records handled before it have already
                // gone through their write calls.
                linecntrI++;
                System.out.println("PROCESSING ISIS RECORD NUMBER:  " + linecntrI);

                //Demographic substring(X,Y) substring starts with 0 X is first character and Y is to but excluding Y

                lineSSN = lineBuffer.substring(0, 9);
                // lineSSN is the first 9 characters, used untrimmed as the lookup key together
                // with the district.
                linedistrict = distS;

                // Names are upper-cased, apostrophes become backticks, and double quotes,
                // asterisks and ampersands each go through removeAllUnwantedCharacters. The
                // 30-character slice is then passed to trimData with a limit of 20.
                linelastname = removeAllUnwantedCharacters(lineBuffer.substring(94, 124).toUpperCase().replace('\'', '`'), "\"");
                linelastname = removeAllUnwantedCharacters(linelastname,"*");
                linelastname = removeAllUnwantedCharacters(linelastname,"&");
                linelastname = mutil.trimData(linelastname, 20);

                // No suffix column is read; gensuffix is always empty.
                linegensuffix = "";

                linefirstname = removeAllUnwantedCharacters(lineBuffer.substring(124, 154).toUpperCase().replace('\'', '`'), "\"");
                linefirstname = removeAllUnwantedCharacters(linefirstname,"*");
                linefirstname = removeAllUnwantedCharacters(linefirstname,"&");
                linefirstname = mutil.trimData(linefirstname, 15);

                // The middle name is the single character at offset 154.
                linemiddlename = removeAllUnwantedCharacters(lineBuffer.substring(154, 155).toUpperCase().replace('\'', '`'), "\"");
                linemiddlename = removeAllUnwantedCharacters(linemiddlename,"*");
                linemiddlename = removeAllUnwantedCharacters(linemiddlename,"&");
                linemiddlename = mutil.trimData(linemiddlename, 15);

                linesex = removeAllUnwantedCharacters(lineBuffer.substring(165, 166).toUpperCase().replace('\'', '`'), "\"");
                linesex = removeAllUnwantedCharacters(linesex,"*");
                linesex = removeAllUnwantedCharacters(linesex,"&");
                linesex = mutil.trimData(linesex, 10);

                String nationalityS = removeAllUnwantedCharacters(lineBuffer.substring(166, 168).replace('\'', '`'), "\"");
                nationalityS = removeAllUnwantedCharacters(nationalityS,"*");
                nationalityS = removeAllUnwantedCharacters(nationalityS,"&");
                // The converted value is split below. The first space-separated word becomes the
                // country code, and the text after that word and one space becomes the country
                // name. The whole converted text, limited to 60, is kept as nationality.
                nationalityS = convertcountrycode(nationalityS, true);
                nationalityS = mutil.trimData(nationalityS, 60);
                nationalityS = nationalityS.trim();
                String countrycodeS = "";
                String countrynameS = "";
                try {
                    StringTokenizer ctok = new StringTokenizer(nationalityS, " ");
                    if (ctok.countTokens() > 0) {
                        countrycodeS = ctok.nextToken();
                    }
                    if (ctok.countTokens() > 1) {
                        int codelocI = nationalityS.indexOf(countrycodeS, 0);
                        codelocI = codelocI + countrycodeS.length();
                        countrynameS = nationalityS.substring(nationalityS.indexOf(countrycodeS, 0) + countrycodeS.length() + 1);
                    }
                } catch (Exception parsecountryname) {
                    parsecountryname.printStackTrace();
                }

                // The country code is limited to 4 characters and the country name to 30.
                countrycodeS = mutil.trimData(countrycodeS, 4);
                countrynameS = mutil.trimData(countrynameS, 30);

                linecerttype = "";

                // the certificate number field is read but not imported
                linecertno = "";
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1116, 1131).replace('\'', '`'), "\""), "*"), "&");
                linecertno = mutil.trimData(linecertno, 20);

                linecertsuffix = "";
                linecertexcept = "";

                linehighestedu = removeAllUnwantedCharacters(lineBuffer.substring(829, 831).replace('\'', '`'), "\"");
                linehighestedu = removeAllUnwantedCharacters(linehighestedu,"*");
                linehighestedu = removeAllUnwantedCharacters(linehighestedu,"&");
                linehighestedu = mutil.trimData(linehighestedu, 10);


                lineexpyr = removeAllUnwantedCharacters(lineBuffer.substring(831, 834).replace('\'', '`'), "\"");
                lineexpyr = removeAllUnwantedCharacters(lineexpyr,"*");
                lineexpyr = removeAllUnwantedCharacters(lineexpyr,"&");
                if (lineexpyr == null) {
                    lineexpyr = "";
                }
                lineexpyr = lineexpyr.trim();
                // A blank lineexpyr is sent as 0.
                if (lineexpyr.equals("")) {
                    lineexpyr = "0";
                }


                lineretire = removeAllUnwantedCharacters(lineBuffer.substring(1171, 1175).replace('\'', '`'), "\"");
                lineretire = removeAllUnwantedCharacters(lineretire,"*");
                lineretire = removeAllUnwantedCharacters(lineretire,"&");
                // The retirement value goes through convertRetiremenPlan before it is limited to 2
                // characters, so the limit applies to the converted value.
                lineretire = convertRetiremenPlan(lineretire);
                lineretire = mutil.trimData(lineretire, 2);


                // Retiree, sabbatical, salary reduction code and contract day are not read from
                // the file and are always sent empty.
                lineretiree = "";
                lineretiree = mutil.trimData(lineretiree, 1);

                linesabbatical = "";
                linesabbatical = mutil.trimData(linesabbatical, 1);


                linetotalsalary = removeAllUnwantedCharacters(lineBuffer.substring(433, 451).replace('\'', '`'), "\"");
                linetotalsalary = removeAllUnwantedCharacters(linetotalsalary,"*");
                linetotalsalary = removeAllUnwantedCharacters(linetotalsalary,"&");
                linesalaryreductcode = "";
                linesalaryreductcode = mutil.trimData(linesalaryreductcode, 2);

                // job class field, read but not imported
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(84, 86).replace('\'', '`'), "\""), "*"), "&");
                linecontractday = "";
                linecontractday = mutil.trimData(linecontractday, 5);

                lineminute = "";
                // lineminute is always empty at this point, so it is always sent as 0.
                if (lineminute.equals("")) {
                    lineminute = "0";
                }

                // pephqV stays empty and is passed as is to both personalinfo paths.
                Vector pephqV = new Vector(1, 1);

                    // Hire and leave dates stay empty unless the action code below is S1 or S9.
                    String hiredateS = "";
                    String leavedateS = "";

                // fields called without an assignment below are read but not imported
                String effectivebegindateS = removeAllUnwantedCharacters(lineBuffer.substring(25, 35).replace('\'', '`'), "\"");
                effectivebegindateS = removeAllUnwantedCharacters(effectivebegindateS,"*");
                effectivebegindateS = removeAllUnwantedCharacters(effectivebegindateS,"&");

                String effectiveenddateS = removeAllUnwantedCharacters(lineBuffer.substring(35, 45).replace('\'', '`'), "\"");
                effectiveenddateS = removeAllUnwantedCharacters(effectiveenddateS,"*");
                effectiveenddateS = removeAllUnwantedCharacters(effectiveenddateS,"&");

                String actioncodeS = removeAllUnwantedCharacters(lineBuffer.substring(45, 47).replace('\'', '`'), "\"");
                actioncodeS = removeAllUnwantedCharacters(actioncodeS,"*");
                actioncodeS = removeAllUnwantedCharacters(actioncodeS,"&");

                String leavereasonS = "";

                String actionreasonS = removeAllUnwantedCharacters(lineBuffer.substring(47, 49).replace('\'', '`'), "\"");
                actionreasonS = removeAllUnwantedCharacters(actionreasonS,"*");
                actionreasonS = removeAllUnwantedCharacters(actionreasonS,"&");

                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(71, 79).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(79, 83).replace('\'', '`'), "\""), "*"), "&");

                String empgroupS = removeAllUnwantedCharacters(lineBuffer.substring(83, 84).replace('\'', '`'), "\"");
                empgroupS = removeAllUnwantedCharacters(empgroupS,"*");
                empgroupS = removeAllUnwantedCharacters(empgroupS,"&");
                // empgroupalphaS is filled later by convertemployeetypecode with the alpha flag
                // set.
                String empgroupalphaS = "";

                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(86, 94).replace('\'', '`'), "\""), "*"), "&");

                String dobS = removeAllUnwantedCharacters(lineBuffer.substring(155, 165).replace('\'', '`'), "\"");
                dobS = removeAllUnwantedCharacters(dobS,"*");
                dobS = removeAllUnwantedCharacters(dobS,"&");

                String maritalstatS = removeAllUnwantedCharacters(lineBuffer.substring(168, 169).toUpperCase().replace('\'', '`'), "\"");
                maritalstatS = removeAllUnwantedCharacters(maritalstatS,"*");
                maritalstatS = removeAllUnwantedCharacters(maritalstatS,"&");

                //MAILING ADDRESS
                String addrtype1S = removeAllUnwantedCharacters(lineBuffer.substring(169, 170).replace('\'', '`'), "\"");
                addrtype1S = removeAllUnwantedCharacters(addrtype1S,"*");
                addrtype1S = removeAllUnwantedCharacters(addrtype1S,"&");

                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(170, 171).replace('\'', '`'), "\""), "*"), "&");

                String street11S = removeAllUnwantedCharacters(lineBuffer.substring(171, 201).toUpperCase().replace('\'', '`'), "\"");
                street11S = removeAllUnwantedCharacters(street11S,"*");
                street11S = removeAllUnwantedCharacters(street11S,"&");

                String street21S = removeAllUnwantedCharacters(lineBuffer.substring(201, 231).toUpperCase().replace('\'', '`'), "\"");
                street21S = removeAllUnwantedCharacters(street21S,"*");
                street21S = removeAllUnwantedCharacters(street21S,"&");

                String city1S = removeAllUnwantedCharacters(lineBuffer.substring(231, 261).toUpperCase().replace('\'', '`'), "\"");
                city1S = removeAllUnwantedCharacters(city1S,"*");
                city1S = removeAllUnwantedCharacters(city1S,"&");

                String districtname1S = removeAllUnwantedCharacters(lineBuffer.substring(261, 263).toUpperCase().replace('\'', '`'), "\"");
                districtname1S = removeAllUnwantedCharacters(districtname1S,"*");
                districtname1S = removeAllUnwantedCharacters(districtname1S,"&");

                String state1S = removeAllUnwantedCharacters(lineBuffer.substring(263, 265).toUpperCase().replace('\'', '`'), "\"");
                state1S = removeAllUnwantedCharacters(state1S,"*");
                state1S = removeAllUnwantedCharacters(state1S,"&");

                String zip1S = removeAllUnwantedCharacters(lineBuffer.substring(265, 275).replace('\'', '`'), "\"");
                zip1S = removeAllUnwantedCharacters(zip1S,"*");
                zip1S = removeAllUnwantedCharacters(zip1S,"&");

                String countrycode1S = removeAllUnwantedCharacters(lineBuffer.substring(275, 277).replace('\'', '`'), "\"");
                countrycode1S = removeAllUnwantedCharacters(countrycode1S,"*");
                countrycode1S = removeAllUnwantedCharacters(countrycode1S,"&");

                // Phone types are fixed per address: 06 goes with the mailing phone and 12 with
                // the seasonal phone.
                String phonetype1S = "06";

                String areacode1S = removeAllUnwantedCharacters(lineBuffer.substring(277, 280).replace('\'', '`'), "\"");
                areacode1S = removeAllUnwantedCharacters(areacode1S,"*");
                areacode1S = removeAllUnwantedCharacters(areacode1S,"&");

                String phone1S = removeAllUnwantedCharacters(lineBuffer.substring(280, 287).replace('\'', '`'), "\"");
                phone1S = removeAllUnwantedCharacters(phone1S,"*");
                phone1S = removeAllUnwantedCharacters(phone1S,"&");

                //SEASONAL ADDRESS
                String addrtype2S = removeAllUnwantedCharacters(lineBuffer.substring(287, 288).replace('\'', '`'), "\"");
                addrtype2S = removeAllUnwantedCharacters(addrtype2S,"*");
                addrtype2S = removeAllUnwantedCharacters(addrtype2S,"&");

                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(288, 289).replace('\'', '`'), "\""), "*"), "&");

                String street12S = removeAllUnwantedCharacters(lineBuffer.substring(289, 319).toUpperCase().replace('\'', '`'), "\"");
                street12S = removeAllUnwantedCharacters(street12S,"*");
                street12S = removeAllUnwantedCharacters(street12S,"&");

                String street22S = removeAllUnwantedCharacters(lineBuffer.substring(319, 349).toUpperCase().replace('\'', '`'), "\"");
                street22S = removeAllUnwantedCharacters(street22S,"*");
                street22S = removeAllUnwantedCharacters(street22S,"&");

                String city2S = removeAllUnwantedCharacters(lineBuffer.substring(349, 379).toUpperCase().replace('\'', '`'), "\"");
                city2S = removeAllUnwantedCharacters(city2S,"*");
                city2S = removeAllUnwantedCharacters(city2S,"&");

                String districtname2S = removeAllUnwantedCharacters(lineBuffer.substring(379, 381).toUpperCase().replace('\'', '`'), "\"");
                districtname2S = removeAllUnwantedCharacters(districtname2S,"*");
                districtname2S = removeAllUnwantedCharacters(districtname2S,"&");

                String state2S = removeAllUnwantedCharacters(lineBuffer.substring(381, 383).toUpperCase().replace('\'', '`'), "\"");
                state2S = removeAllUnwantedCharacters(state2S,"*");
                state2S = removeAllUnwantedCharacters(state2S,"&");

                String zip2S = removeAllUnwantedCharacters(lineBuffer.substring(383, 393).replace('\'', '`'), "\"");
                zip2S = removeAllUnwantedCharacters(zip2S,"*");
                zip2S = removeAllUnwantedCharacters(zip2S,"&");

                String countrycode21S = removeAllUnwantedCharacters(lineBuffer.substring(393, 395).replace('\'', '`'), "\"");
                countrycode21S = removeAllUnwantedCharacters(countrycode21S,"*");
                countrycode21S = removeAllUnwantedCharacters(countrycode21S,"&");

                String phonetype2S = "12";

                String areacode2S = removeAllUnwantedCharacters(lineBuffer.substring(395, 398).replace('\'', '`'), "\"");
                areacode2S = removeAllUnwantedCharacters(areacode2S,"*");
                areacode2S = removeAllUnwantedCharacters(areacode2S,"&");

                String phone2S = removeAllUnwantedCharacters(lineBuffer.substring(398, 405).replace('\'', '`'), "\"");
                phone2S = removeAllUnwantedCharacters(phone2S,"*");
                phone2S = removeAllUnwantedCharacters(phone2S,"&");

                //CONTRACT
                String apptstatuscodeS = removeAllUnwantedCharacters(lineBuffer.substring(405, 407).replace('\'', '`'), "\"");
                apptstatuscodeS = removeAllUnwantedCharacters(apptstatuscodeS,"*");
                apptstatuscodeS = removeAllUnwantedCharacters(apptstatuscodeS,"&");

                String contractbegindateS = "";

                String contractenddateS = removeAllUnwantedCharacters(lineBuffer.substring(407, 417).replace('\'', '`'), "\"");
                contractenddateS = removeAllUnwantedCharacters(contractenddateS,"*");
                contractenddateS = removeAllUnwantedCharacters(contractenddateS,"&");

                String salarycode1 = removeAllUnwantedCharacters(lineBuffer.substring(487, 491).replace('\'', '`'), "\"");
                salarycode1 = removeAllUnwantedCharacters(salarycode1,"*");
                salarycode1 = removeAllUnwantedCharacters(salarycode1,"&");

                String salary1 = removeAllUnwantedCharacters(lineBuffer.substring(491, 509).replace('\'', '`'), "\"");
                salary1 = removeAllUnwantedCharacters(salary1,"*");
                salary1 = removeAllUnwantedCharacters(salary1,"&");

                String salarycode2 = removeAllUnwantedCharacters(lineBuffer.substring(509, 513).replace('\'', '`'), "\"");
                salarycode2 = removeAllUnwantedCharacters(salarycode2,"*");
                salarycode2 = removeAllUnwantedCharacters(salarycode2,"&");

                String salary2 = removeAllUnwantedCharacters(lineBuffer.substring(513, 531).replace('\'', '`'), "\"");
                salary2 = removeAllUnwantedCharacters(salary2,"*");
                salary2 = removeAllUnwantedCharacters(salary2,"&");

                String salarycode3 = removeAllUnwantedCharacters(lineBuffer.substring(531, 535).replace('\'', '`'), "\"");
                salarycode3 = removeAllUnwantedCharacters(salarycode3,"*");
                salarycode3 = removeAllUnwantedCharacters(salarycode3,"&");

                String salary3 = removeAllUnwantedCharacters(lineBuffer.substring(535, 553).replace('\'', '`'), "\"");
                salary3 = removeAllUnwantedCharacters(salary3,"*");
                salary3 = removeAllUnwantedCharacters(salary3,"&");

                String ethnicityS = removeAllUnwantedCharacters(lineBuffer.substring(603, 605).replace('\'', '`'), "\"");
                ethnicityS = removeAllUnwantedCharacters(ethnicityS,"*");
                ethnicityS = removeAllUnwantedCharacters(ethnicityS,"&");

                String militarydutystatusS = removeAllUnwantedCharacters(lineBuffer.substring(605, 607).replace('\'', '`'), "\"");
                militarydutystatusS = removeAllUnwantedCharacters(militarydutystatusS,"*");
                militarydutystatusS = removeAllUnwantedCharacters(militarydutystatusS,"&");

                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(607, 608).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(608, 609).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(609, 610).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(610, 611).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(611, 612).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(612, 622).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(622, 632).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(632, 633).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(633, 635).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(635, 665).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(665, 685).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(685, 695).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(695, 705).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(705, 707).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(707, 737).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(737, 757).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(757, 767).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(767, 777).replace('\'', '`'), "\""), "*"), "&");

                //EDUCATION
                String educestablishtypeS = removeAllUnwantedCharacters(lineBuffer.substring(777, 779).replace('\'', '`'), "\"");
                educestablishtypeS = removeAllUnwantedCharacters(educestablishtypeS,"*");
                educestablishtypeS = removeAllUnwantedCharacters(educestablishtypeS,"&");

                String institutelocationtrainingS = removeAllUnwantedCharacters(lineBuffer.substring(779, 829).replace('\'', '`'), "\"");
                institutelocationtrainingS = removeAllUnwantedCharacters(institutelocationtrainingS,"*");
                institutelocationtrainingS = removeAllUnwantedCharacters(institutelocationtrainingS,"&");

                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(834, 837).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(837, 842).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(842, 847).replace('\'', '`'), "\""), "*"), "&");

                String beginpdstudyS = removeAllUnwantedCharacters(lineBuffer.substring(847, 857).replace('\'', '`'), "\"");
                beginpdstudyS = removeAllUnwantedCharacters(beginpdstudyS,"*");
                beginpdstudyS = removeAllUnwantedCharacters(beginpdstudyS,"&");

                String endpdstudyS = removeAllUnwantedCharacters(lineBuffer.substring(857, 867).replace('\'', '`'), "\"");
                endpdstudyS = removeAllUnwantedCharacters(endpdstudyS,"*");
                endpdstudyS = removeAllUnwantedCharacters(endpdstudyS,"&");

                String specializedcrsworkS = removeAllUnwantedCharacters(lineBuffer.substring(867, 869).replace('\'', '`'), "\"");
                specializedcrsworkS = removeAllUnwantedCharacters(specializedcrsworkS,"*");
                specializedcrsworkS = removeAllUnwantedCharacters(specializedcrsworkS,"&");

                String institutionlocationS = removeAllUnwantedCharacters(lineBuffer.substring(869, 871).replace('\'', '`'), "\"");
                institutionlocationS = removeAllUnwantedCharacters(institutionlocationS,"*");
                institutionlocationS = removeAllUnwantedCharacters(institutionlocationS,"&");

                //SITE SCHOOL
                String saveschS = lineBuffer.substring(912, 952);
                // This cleaned value is overwritten below by convertSchoolNumber. That call works
                // on the raw slice kept in saveschS, with only commas removed.
                String siteschoolnumberS = removeAllUnwantedCharacters(lineBuffer.substring(912, 952).replace('\'', '`'), "\"");
                siteschoolnumberS = removeAllUnwantedCharacters(siteschoolnumberS,"*");
                siteschoolnumberS = removeAllUnwantedCharacters(siteschoolnumberS,"&");

                String homebasedsiteflagS = "Y";

                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(960, 1000).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1000, 1008).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1008, 1048).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1048, 1056).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1056, 1058).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1058, 1078).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1078, 1088).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1088, 1098).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1098, 1102).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1102, 1104).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1104, 1108).replace('\'', '`'), "\""), "*"), "&");

                //RACE
                String race1S = "";

                String race2S = removeAllUnwantedCharacters(lineBuffer.substring(1109, 1110).replace('\'', '`'), "\"");
                race2S = removeAllUnwantedCharacters(race2S,"*");
                race2S = removeAllUnwantedCharacters(race2S,"&");

                String race3S = removeAllUnwantedCharacters(lineBuffer.substring(1110, 1111).replace('\'', '`'), "\"");
                race3S = removeAllUnwantedCharacters(race3S,"*");
                race3S = removeAllUnwantedCharacters(race3S,"&");

                String race4S = removeAllUnwantedCharacters(lineBuffer.substring(1111, 1112).replace('\'', '`'), "\"");
                race4S = removeAllUnwantedCharacters(race4S,"*");
                race4S = removeAllUnwantedCharacters(race4S,"&");

                String race5S = removeAllUnwantedCharacters(lineBuffer.substring(1112, 1113).replace('\'', '`'), "\"");
                race5S = removeAllUnwantedCharacters(race5S,"*");
                race5S = removeAllUnwantedCharacters(race5S,"&");

                String race6S = removeAllUnwantedCharacters(lineBuffer.substring(1113, 1114).replace('\'', '`'), "\"");
                race6S = removeAllUnwantedCharacters(race6S,"*");
                race6S = removeAllUnwantedCharacters(race6S,"&");

                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1114, 1116).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1131, 1171).replace('\'', '`'), "\""), "*"), "&");

                String objectcodeS = removeAllUnwantedCharacters(lineBuffer.substring(1175, 1178).replace('\'', '`'), "\"");
                objectcodeS = removeAllUnwantedCharacters(objectcodeS,"*");
                objectcodeS = removeAllUnwantedCharacters(objectcodeS,"&");

                String functioncodeS = removeAllUnwantedCharacters(lineBuffer.substring(1178, 1182).replace('\'', '`'), "\"");
                functioncodeS = removeAllUnwantedCharacters(functioncodeS,"*");
                functioncodeS = removeAllUnwantedCharacters(functioncodeS,"&");

                linepip = removeAllUnwantedCharacters(lineBuffer.substring(1182, 1191).replace('\'', '`'), "\"");
                linepip = removeAllUnwantedCharacters(linepip,"*");
                linepip = removeAllUnwantedCharacters(linepip,"&");

                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1191, 1201).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1201, 1211).replace('\'', '`'), "\""), "*"), "&");

                if (saveschS == null) {
                    saveschS = "";
                }
                saveschS = saveschS.trim();

                try {
                    if ((saveschS.indexOf(",", 0)) > -1) {
                        saveschS = saveschS.replaceAll(",", "");
                    }
                } catch (Exception e) {
                }
                // The lookup uses the district and the comma-free raw school text. A result of ZZZ
                // marks a school that could not be matched.
                siteschoolnumberS = convertSchoolNumber(saveschS, linedistrict);

            if (siteschoolnumberS == null) {
                siteschoolnumberS = "";
            }
            siteschoolnumberS = siteschoolnumberS.trim();
            // A record with an unmatched school is skipped entirely. No demographic, salary,
            // contract or education data is written for it; only the raw name is printed.
            if (siteschoolnumberS.equals("ZZZ")) {
                System.out.println("had an invalid school...invalid name is:  " + saveschS);
            } else {

                    // The school number is limited to 3 characters and then prefixed with the
                    // district to form the location passed to saveContractRecord.
                    siteschoolnumberS = mutil.trimData(siteschoolnumberS, 3);

                    if (apptstatuscodeS == null) {
                        apptstatuscodeS = "";
                    }
                    apptstatuscodeS = apptstatuscodeS.trim();

                    // The length given to createContractDates is 12 unless the appointment status
                    // is exactly 35 (9) or 36 (10). Any other code, blank included, keeps 12.
                    int empcontractlenI = 12;
                    try {
                        if (apptstatuscodeS.equals("35")) {
                            empcontractlenI = 9;
                        } else if (apptstatuscodeS.equals("36")) {
                            empcontractlenI = 10;
                        }
                    } catch (Exception setemplength) {
                        setemplength.printStackTrace();
                    }


                    // The end date read from the file is kept only when createContractDates
                    // returns nothing; otherwise the computed pair replaces it.
                    if (contractenddateS == null) {
                        contractenddateS = "";
                    }
                    contractenddateS = contractenddateS.trim();

                    String calstartdateS = "";
                    String calenddateS = "";

                    try {
                        // Both calendar dates come from the school's calendar for schoolYrS. A
                        // failed lookup leaves the date empty, and createContractDates then gets
                        // the empty value.
                        calstartdateS = getCalendarDateValue(schoolYrS, distS, siteschoolnumberS, "clstart", "10", true, inconn);
                        if (calstartdateS == null) {
                            calstartdateS = "";
                        }
                        calstartdateS = calstartdateS.trim();
                    } catch (Exception getcontractsdate) {
                        getcontractsdate.printStackTrace();
                    }
                    try {
                        calenddateS = getCalendarDateValue(schoolYrS, distS, siteschoolnumberS, "clend", "10", true, inconn);
                        if (calenddateS == null) {
                            calenddateS = "";
                        }
                        calenddateS = calenddateS.trim();
                    } catch (Exception getcontractedate) {
                        getcontractedate.printStackTrace();
                    }

                    // Index 0 of the result is taken as the contract begin date and index 1 as the
                    // end date.
                    Vector contractdatesV = createContractDates(empcontractlenI, calstartdateS, calenddateS);
                    try {
                        if (contractdatesV != null) {
                            if (contractdatesV.size() > 0) {
                                contractbegindateS = (contractdatesV.elementAt(0)).toString();
                                contractenddateS = (contractdatesV.elementAt(1)).toString();
                            }
                        }
                    } catch (Exception getcontractdates) {
                        getcontractdates.printStackTrace();
                    }
                    // Without computed dates the begin date stays empty, since no begin date is
                    // read from the file.
                    if (contractbegindateS == null) {
                        contractbegindateS = "";
                    }
                    contractbegindateS = contractbegindateS.trim();

                    if (contractenddateS == null) {
                        contractenddateS = "";
                    }
                    contractenddateS = contractenddateS.trim();

                    // Only the exact text blank or 0.00 becomes 0 for pip, and only blank or 0
                    // becomes 0.00 for total salary. Values such as 000 pass through unchanged.
                    if (linepip.equals("") || linepip.equals("0.00")) {
                        linepip = "0";
                    }

                    if (linetotalsalary.equals("") || linetotalsalary.equals("0")) {
                        linetotalsalary = "0.00";
                    }


                    // The raw group code is kept in tmptypeS because the first conversion
                    // overwrites empgroupS, and the alpha conversion must still see the original
                    // code.
                    String tmptypeS = "";
                    tmptypeS = empgroupS;
                    empgroupS = convertemployeetypecode(tmptypeS, false);
                    empgroupalphaS = convertemployeetypecode(tmptypeS, true);
                    empgroupS = mutil.trimData(empgroupS, 2);
                    empgroupalphaS = mutil.trimData(empgroupalphaS, 1);


                    maritalstatS = mutil.trimData(maritalstatS, 10);
                    maritalstatS = convertmaritalstatus(maritalstatS);


                    //DEMOGRAPHIC
                    //MAILING
                    addrtype1S = "01";
                    // The mailing address type is always 01 unless every mailing field, phone
                    // included, is empty. In that case it is blanked.
                    street11S = mutil.trimData(street11S, 35);
                    street21S = mutil.trimData(street21S, 10);
                    city1S = mutil.trimData(city1S, 30);
                    state1S = mutil.trimData(state1S, 2);
                    zip1S = mutil.trimData(zip1S, 10);
                    countrycode1S = convertcountrycode(countrycode1S, false);
                    countrycode1S = mutil.trimData(countrycode1S, 4);
                    areacode1S = mutil.trimData(areacode1S, 3);
                    phone1S = mutil.trimData(phone1S, 7);
                    // A 7-character phone gets a dash after the third character, so 1234567
                    // becomes 123-4567. Other lengths are left as they are.
                    if (phone1S.length() == 7) {
                        try {
                            phone1S = phone1S.substring(0, 3) + "-" + phone1S.substring(3);
                        } catch (Exception e) {
                        }
                    }
                    // The area code is prefixed only when both parts are present. Area 800 with
                    // 1234567 gives 800-123-4567. A missing area code leaves 123-4567, and a
                    // missing phone leaves phone1S empty without the area code.
                    if (areacode1S.equals("") || phone1S.equals("")) {
                    } else {
                        phone1S = areacode1S + "-" + phone1S;
                    }

                    // The phone checked here already carries the area code only when a phone
                    // exists. An area code alone therefore does not keep the address type.
                    if (street11S.equals("") && street21S.equals("") && city1S.equals("") && state1S.equals("") && zip1S.equals("") && countrycode1S.equals("") && phone1S.equals("")) {
                        addrtype1S = "";
                    }

                    //SEASONAL
                    addrtype2S = "03";
                    // The seasonal address follows the same rules as the mailing address, with
                    // type 03.
                    street12S = mutil.trimData(street12S, 35);
                    street22S = mutil.trimData(street22S, 10);
                    city2S = mutil.trimData(city2S, 30);
                    state2S = mutil.trimData(state2S, 2);
                    zip2S = mutil.trimData(zip2S, 10);
                    countrycode21S = convertcountrycode(countrycode21S, false);
                    countrycode21S = mutil.trimData(countrycode21S, 4);
                    areacode2S = mutil.trimData(areacode2S, 3);
                    phone2S = mutil.trimData(phone2S, 7);
                    if (phone2S.length() == 7) {
                        try {
                            phone2S = phone2S.substring(0, 3) + "-" + phone2S.substring(3);
                        } catch (Exception e) {
                        }
                    }
                    if (areacode2S.equals("") || phone2S.equals("")) {
                    } else {
                        phone2S = areacode2S + "-" + phone2S;
                    }

                    if (street12S.equals("") && street22S.equals("") && city2S.equals("") && state2S.equals("") && zip2S.equals("") && countrycode21S.equals("") && phone2S.equals("")) {
                        addrtype2S = "";
                    }



                    //SALARY
                    if (salary1 == null) {
                        salary1 = "";
                    }
                    salary1 = salary1.trim();
                    // A blank first salary falls back to the total salary, which has already been
                    // turned into 0.00 if it was blank. The second and third salaries have no
                    // fallback.
                    if (salary1.equals("")) {
                        salary1 = linetotalsalary;
                    }
                    // Salary codes are read 4 wide but limited to 1 character with trimData.
                    salarycode1 = mutil.trimData(salarycode1, 1);
                    salarycode2 = mutil.trimData(salarycode2, 1);
                    salarycode3 = mutil.trimData(salarycode3, 1);


                    //additional variables
                    militarydutystatusS = convertMilitaryDutyStatus(militarydutystatusS);
                    // convertEthnicity gives the ethnicity at index 0 and, optionally, a race code
                    // at index 1. A null or empty result leaves ethnicity blank, which becomes
                    // xx-02 below.
                    Vector tethnicityV = convertEthnicity(ethnicityS);

                    try {

                        String tethnicS = "";
                        String traceS = "";
                        if (tethnicityV != null) {
                            if (tethnicityV.size() > 0) {
                                tethnicS = tethnicityV.elementAt(0).toString();
                            }
                            if (tethnicityV.size() > 1) {
                                traceS = tethnicityV.elementAt(1).toString();
                            }

                            if (tethnicS == null) {
                                tethnicS = "";
                            }
                            tethnicS = tethnicS.trim();
                            if (traceS == null) {
                                traceS = "";
                            }
                            traceS = traceS.trim();
                        }

                        // The converted ethnicity replaces the value read from the file. A race
                        // code from the same conversion fills race1S, which seeds the first race
                        // slot before the column flags are merged.
                        ethnicityS = tethnicS;
                        if (traceS.equals("")) {
                        } else {
                            race1S = traceS;
                        }

                    } catch (Exception parseethracev) {
                        parseethracev.printStackTrace();
                    }

                    String trace1S = "";
                    String trace2S = "";
                    String trace3S = "";
                    String trace4S = "";
                    String trace5S = "";

                    // fill the race slots in order, skipping codes already present
                    if (race1S.equals("")) {
                    } else {
                        trace1S = race1S;
                    }

                    // Each race column is one character. Any character left after cleaning sets
                    // the flag, and the slot receives the fixed code, not the column text.
                    if (race2S.equals("")) {
                    } else {
                        if (trace1S.equals("")) {
                            trace1S = "2";
                        } else if (trace1S.equals("2")) {
                        } else {
                            trace2S = "2";
                        }
                    }

                    // Columns 1110 and 1112 both map to code 3. The 1112 column is checked only
                    // when 1110 is blank, so having both set still gives a single 3.
                    if (race3S.equals("")) {
                        if (race5S.equals("")) {
                        } else {
                            if (trace1S.equals("")) {
                                trace1S = "3";
                            } else if (trace2S.equals("") && !(trace1S.equals("3"))) {
                                trace2S = "3";
                            } else if (trace1S.equals("3") || trace2S.equals("3")) {
                            } else {
                                trace3S = "3";
                            }
                        }
                    } else {
                        if (trace1S.equals("")) {
                            trace1S = "3";
                        } else if (trace2S.equals("") && !(trace1S.equals("3"))) {
                            trace2S = "3";

                        } else if (trace1S.equals("3") || trace2S.equals("3")) {
                        } else {
                            trace3S = "3";
                        }
                    }

                    // Code 4 can land in any of the first four slots. It takes the first empty
                    // slot unless a 4 is already present, in which case it is dropped.
                    if (race4S.equals("")) {
                    } else {
                        if (trace1S.equals("")) {
                            trace1S = "4";
                        } else if (trace2S.equals("") && !(trace1S.equals("4"))) {
                            trace2S = "4";
                        } else if (trace3S.equals("") && !(trace1S.equals("4")) && !(trace2S.equals("4"))) {
                            trace3S = "4";
                        } else if (trace1S.equals("4") || trace2S.equals("4") || trace3S.equals("4")) {
                        } else {
                            trace4S = "4";
                        }
                    }

                    if (race6S.equals("")) {
                    } else {
                        if (trace1S.equals("")) {
                            trace1S = "6";
                        } else if (trace2S.equals("") && !(trace1S.equals("6"))) {
                            trace2S = "6";
                        } else if (trace3S.equals("") && !(trace1S.equals("6")) && !(trace2S.equals("6"))) {
                            trace3S = "6";
                        } else if (trace4S.equals("") && !(trace1S.equals("6")) && !(trace2S.equals("6")) && !(trace3S.equals("6"))) {
                            trace4S = "6";
                        } else if (trace1S.equals("6") || trace2S.equals("6") || trace3S.equals("6") || trace4S.equals("6")) {
                        } else {
                            // Only code 6 can reach the fifth slot, so trace5S is either empty or
                            // the converted 6.
                            trace5S = "6";
                        }
                    }
                    
                    // Duplicates are checked on the raw codes before convertRace runs. Example:
                    // ethnicity gives race 4 and the 1109 and 1111 columns are set. Slot 1 is 4
                    // and slot 2 is 2. The 1111 flag is dropped because 4 is already present. Each
                    // filled slot is then converted.
                    if (!trace1S.equals("")) {
                    	trace1S = convertRace(trace1S);                 
                    }
                    if (!trace2S.equals("")) {
                    	trace2S = convertRace(trace2S);                 
                    }
                    if (!trace3S.equals("")) {
                    	trace3S = convertRace(trace3S);                 
                    }
                    if (!trace4S.equals("")) {
                    	trace4S = convertRace(trace4S);                 
                    }                    
                    if (!trace5S.equals("")) {
                     	trace5S = convertRace(trace5S);                 
                    }
                    
                    if (ethnicityS == null) {
                        ethnicityS = "";
                    }
                    ethnicityS = ethnicityS.trim();
                    // A blank ethnicity is stored as the default xx-02.
                    if (ethnicityS.equals("")) {
                        ethnicityS = "xx-02";
                    }

                    // The effective dates are limited to 10 characters before the hire or leave
                    // date is built from them.
                    effectivebegindateS = mutil.trimData(effectivebegindateS,10);
                    effectiveenddateS = mutil.trimData(effectiveenddateS,10);
                    // Action S1 turns the effective begin date into the hire date. Action S9 turns
                    // the same date into the leave date and adds a leave reason. Any other action
                    // sets neither, and the effective end date is not used for either.
                    if (actioncodeS.equals("S1")) {
                        try {
                                hiredateS = effectivebegindateS;
                                if (hiredateS == null) {
                                    hiredateS = "";
                                } 
                                hiredateS = hiredateS.trim();
                                if (!hiredateS.equals("")) {
                                    if (hiredateS.contains("/")) {
                                        // Only values containing a slash are reordered, from
                                        // MM/DD/YYYY to YYYY-MM-DD. The positions 6, 0-2 and 3-5
                                        // assume a two-digit month and day. Values without a slash
                                        // pass through unchanged.
                                        hiredateS = hiredateS.substring(6) + "-" + hiredateS.substring(0,2) + "-" + hiredateS.substring(3,5);
                                    }                             
                                }
                        } catch (Exception sethire) {
                            sethire.printStackTrace();
                        }
                    } else if (actioncodeS.equals("S9")) {
                        try {
                                leavedateS = effectivebegindateS;                    
                                if (leavedateS == null) {
                                    leavedateS = "";
                                } 
                                leavedateS = leavedateS.trim();
                                if (!leavedateS.equals("")) {
                                    if (leavedateS.contains("/")) {
                                        leavedateS = leavedateS.substring(6) + "-" + leavedateS.substring(0,2) + "-" + leavedateS.substring(3,5);
                                    } 
                                }
                            // The leave reason comes from the action reason column through
                            // convertLeaveReason and is set only for S9.
                            leavereasonS = convertLeaveReason(actionreasonS);
                        } catch (Exception setleave) {
                            setleave.printStackTrace();
                        }
                    }
                    
                    educestablishtypeS = mutil.trimData(educestablishtypeS,8);
                    institutelocationtrainingS = mutil.trimData(institutelocationtrainingS,60);
                    // Highest education goes through convertEduLvl after being limited to 10
                    // characters.
                    linehighestedu = convertEduLvl(linehighestedu);
                    
                    institutionlocationS = mutil.trimData(institutionlocationS,8);
                    specializedcrsworkS = mutil.trimData(specializedcrsworkS,8);
                    beginpdstudyS = mutil.trimData(beginpdstudyS,10);
                    endpdstudyS = mutil.trimData(endpdstudyS,10);                  
                    
                    try {
                            if (dobS == null) {
                                dobS = "";
                            } 
                            dobS = dobS.trim();
                            if (!dobS.equals("")) {
                                if (dobS.contains("/")) {
                                    // Date of birth is reordered the same way as the hire date; a
                                    // value without a slash is kept as read.
                                    dobS = dobS.substring(6) + "-" + dobS.substring(0,2) + "-" + dobS.substring(3,5);
                                } 
                            }
                    } catch (Exception formdob) {
                        formdob.printStackTrace();
                    }
                    
                    try {
                            if (beginpdstudyS == null) {
                                beginpdstudyS = "";
                            } 
                            beginpdstudyS = beginpdstudyS.trim();
                            if (!beginpdstudyS.equals("")) {
                                int begI = Integer.parseInt(beginpdstudyS);
                                if (begI > 0 && beginpdstudyS.length() == 8) {
                                    // Only a positive 8-digit number is accepted, and it is
                                    // reshaped from YYYYMMDD to YYYY-MM-DD. Zero, any other length
                                    // and non-numeric text (through the parse exception) all end
                                    // as an empty string.
                                    beginpdstudyS = beginpdstudyS.substring(0,4) + "-" + beginpdstudyS.substring(4,6) + "-" + beginpdstudyS.substring(6);
                                } else {
                                    beginpdstudyS = "";
                                }
                            }
                    } catch (Exception formbeginpd) {
                        formbeginpd.printStackTrace();
                        beginpdstudyS = "";
                    }
                    
                    try {
                            if (endpdstudyS == null) {
                                endpdstudyS = "";
                            } 
                            endpdstudyS = endpdstudyS.trim();
                            if (!endpdstudyS.equals("")) {
                                int endI = Integer.parseInt(endpdstudyS);
                                if (endI > 0 && endpdstudyS.length() == 8) {
                                    endpdstudyS = endpdstudyS.substring(0,4) + "-" + endpdstudyS.substring(4,6) + "-" + endpdstudyS.substring(6);
                                } else {
                                    endpdstudyS = "";
                                }                            
                            }
                    } catch (Exception formendpd) {
                        formendpd.printStackTrace();
                        endpdstudyS = "";
                    }
                    
                    
                    // A record number of 0 means there is no personalinfo row for this SSN and
                    // district, so the insert path is taken. Any other value updates that person.
                    int hrRecnum = getRecnumFromHR(lineSSN, linedistrict, inconn);
                    if (hrRecnum != 0) {
                        //UPDATE
                        if (chkDemoBool == true ) {
                            // On the update path each section runs on its own flag. Salary,
                            // contract and education can therefore be updated without the
                            // demographic flag.
                            updatePersonalinfoRec2(hrRecnum, lineSSN, linelastname, linegensuffix, linefirstname, linemiddlename, linesex, linehighestedu, lineretire, lineretiree, empgroupS, pephqV, linecertexcept, linedistrict, chkDemoBool, chkHQBool, inconn, dobS, maritalstatS, addrtype1S, street11S, street21S, city1S, districtname1S, state1S, zip1S, countrycode1S, phonetype1S, phone1S, addrtype2S, street12S, street22S, city2S, districtname2S, state2S, zip2S, countrycode21S, phonetype2S, phone2S, contractenddateS, ethnicityS, nationalityS, militarydutystatusS, countrynameS, countrycodeS, trace1S, trace2S, trace3S, trace4S, trace5S, hiredateS,leavedateS,leavereasonS);                            
                        }

                        if (chkSalaryBool == true) {
                            updatePestaffRec(hrRecnum, lineSSN, lineschoolyr, lineexpyr, linesabbatical, linepip, linetotalsalary, linesalaryreductcode, empgroupalphaS, linecontractday, lineminute, chkSalaryBool, inconn);
                        }

                        if (chkContractBool == true) {
                            // Annual minutes are always 0 and all three fund codes are 01; none of
                            // these are read from the file.
                            String annualMinutes = "0";
                            String fundcode1 = "01";
                            String fundcode2 = "01";
                            String fundcode3 = "01";
                            saveContractRecord(lineSSN, lineschoolyr, linedistrict, linedistrict + siteschoolnumberS, contractbegindateS, contractenddateS, objectcodeS, functioncodeS, annualMinutes, fundcode1, salarycode1, salary1, fundcode2, salarycode2, salary2, fundcode3, salarycode3, salary3, homebasedsiteflagS, inconn, chkContractBool);                            
                        }

                        if (chkEducationBool == true ) {
                            // Education fields that are not read from the file are passed empty,
                            // and the certificate number is always empty as well.
                            String degreetitle = "";
                            String fundingsource = "";
                            String postsecsub = "";
                            String coursehr = "";
                            String gpa = "";
                            String noncoursehr = "";
                            String outcomes = "";
                            String degreedistinct = "";
                            String honor = "";
                            insertUpdateEducationRecord( degreetitle, linehighestedu, linecertno, fundingsource, institutelocationtrainingS, educestablishtypeS, specializedcrsworkS, postsecsub, coursehr, gpa, noncoursehr, outcomes, degreedistinct, honor, hrRecnum,  inconn, chkEducationBool, institutionlocationS,  beginpdstudyS, endpdstudyS  );                            
                        }
                    } else {
                        //INSERT                    
                        boolean demoInsertedOkBool = false;
                        // On the insert path, contract, salary and education rows are written only
                        // after the demographic insert succeeds. With the demographic flag off, a
                        // new person gets nothing written.
                        if (chkDemoBool == true ) {
                            demoInsertedOkBool = insertPersonalinfoRec(lineSSN, linedistrict, linelastname, linegensuffix, linefirstname, linemiddlename, linesex, linecerttype, linecertno, linecertsuffix, linecertexcept, linehighestedu, lineretire, lineretiree, empgroupS, pephqV, inconn, dobS, maritalstatS, addrtype1S, street11S, street21S, city1S, districtname1S, state1S, zip1S, countrycode1S, phonetype1S, phone1S, addrtype2S, street12S, street22S, city2S, districtname2S, state2S, zip2S, countrycode21S, phonetype2S, phone2S, contractenddateS, ethnicityS, nationalityS, militarydutystatusS, chkDemoBool, countrynameS, countrycodeS, trace1S, trace2S, trace3S, trace4S, trace5S, hiredateS, leavedateS, leavereasonS);
                        }

                        // The contract can be saved before the new record number is looked up
                        // because saveContractRecord is given the SSN, not the record number.
                        if (chkContractBool == true && demoInsertedOkBool == true ) {
                            String annualMinutes = "0";
                            String fundcode1 = "01";
                            String fundcode2 = "01";
                            String fundcode3 = "01";
                            saveContractRecord(lineSSN, lineschoolyr, linedistrict, linedistrict + siteschoolnumberS, contractbegindateS, contractenddateS, objectcodeS, functioncodeS, annualMinutes, fundcode1, salarycode1, salary1, fundcode2, salarycode2, salary2, fundcode3, salarycode3, salary3, homebasedsiteflagS, inconn, chkContractBool);                            
                        }

                        int hrrecnum2I = 0;
                        if (demoInsertedOkBool == true) {
                            try {
                                // The insert returns only a boolean, so the new record number is
                                // read back here. If that lookup throws, hrrecnum2I stays 0 and is
                                // still passed on.
                                hrrecnum2I = getRecnumFromHR(lineSSN, linedistrict, inconn);
                            } catch (Exception getnewrecno) {
                                getnewrecno.printStackTrace();
                            }
                        }
                        if (chkSalaryBool == true && demoInsertedOkBool == true) {
                            insertPestaffRec(hrrecnum2I, lineSSN, lineschoolyr, lineexpyr, linesabbatical, linepip, linetotalsalary, linesalaryreductcode, empgroupalphaS, linecontractday, lineminute, inconn, chkSalaryBool);
                        }

                        if (chkEducationBool == true && demoInsertedOkBool == true) {
                            String degreetitle = "";
                            String fundingsource = "";
                            String postsecsub = "";
                            String coursehr = "";
                            String gpa = "";
                            String noncoursehr = "";
                            String outcomes = "";
                            String degreedistinct = "";
                            String honor = "";
                            insertUpdateEducationRecord( degreetitle, linehighestedu, linecertno, fundingsource, institutelocationtrainingS, educestablishtypeS, specializedcrsworkS, postsecsub, coursehr, gpa, noncoursehr, outcomes, degreedistinct, honor, hrrecnum2I,  inconn, chkEducationBool, institutionlocationS,  beginpdstudyS, endpdstudyS  );                            
                        }                        
                    }
            }

                    // The next record is read only after the current one has been written, so the
                    // EOF test applies to the following line.
                    String myNewLine = br.readLine();
                    // stop at the EOF marker line or at the real end of the file
                    if (myNewLine == null || myNewLine.trim().startsWith("EOF")) {
                        // A trimmed line starting with EOF ends the loop just like the end of the
                        // file; nothing after that marker is read.
                        stopProcessingFile = true;
                        // The empty value keeps the StringBuffer constructor from getting null.
                        // The loop ends before this buffer is sliced.
                        myNewLine = "";
                    }
                    lineBuffer = new StringBuffer(myNewLine);                         

            }
            System.out.println("");
            System.out.println("FINISHED PROCESSING THE RECORDS...");
           // okBool becomes true only when the loop finishes without an exception escaping.
           // Problems caught in the inner try blocks do not change it.
           okBool = true;

        } catch (Exception importdemoerr) {
            importdemoerr.printStackTrace();
        }
        return okBool;
    }

}

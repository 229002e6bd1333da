/*
 * Builds a quoted CSV roster of one district's students, adds rows read from a district employee
 * file, and writes the result to an output file. The constructor calls buildExportStanleyRecords.
 * That method reads per-district settings through getWoParameter: export directory, skipped
 * schools, output name and the location of the employee file. It then queries the year's students
 * and shapes each into a 45-column row, using getSchNamesHM, convertSchNumS, formatPhone and
 * formatBDate, with every value cut by fixExportElemLengthAndChars to the limits from
 * getDataLengths. Employee lines are appended as further rows under the same skip list, and
 * exportData writes the header and all rows. Every step shares the database link passed in the
 * input map under "dlink", and most failures are printed and passed over rather than stopping the
 * run.
 */
package TalveLio.exports;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.getCurrYear;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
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
import java.util.Vector;

/**
 * Holds no fields; all state lives in locals of buildExportStanleyRecords and is passed to the
 * helper methods as arguments.
 */
public class exportStanleyDatalinkLogic {

    /**
     * Reads the keys dlink, district, exportpath and, optionally, activeOnlyBool from inHM. Any
     * exception from the export is printed here and not rethrown, so construction succeeds even
     * when no file was written, and the caller cannot tell the two cases apart.
     */
    public exportStanleyDatalinkLogic(HashMap inHM) throws Exception {

        System.out.println();
        System.out.println("IN peStanleyDataLinkExportLogic - version is:  10.09.17.1");
        System.out.println();

        try {
            buildExportStanleyRecords(inHM);
        } catch (Exception brecs) {
            brecs.printStackTrace();
        }

    } // CLOSE 'exportStanleyDatalinkLogic()' CONSTRUCTOR

    /**
     * Runs the whole export in a fixed order: settings, output file, school lookup map, student
     * rows, employee rows, then exportData. Each settings lookup falls back to a default when the
     * weboptions value is empty or cannot be read.
     */
    public void buildExportStanleyRecords(HashMap inHM) throws Exception {

        //DEFAULT FILENAME, BUT WILL TRY TO GET FROM WEBOPTIONS BASED ON DISTRICT FIRST
        String fileName = "stanley.csv";
        // fileS keeps the bare file name, without the directory, and is used only in the message
        // printed after a failed open.
        String fileS = fileName;

        //REQUIRED
        PCLDataLink dlink = null;
        // Without a dlink entry the link stays null; the year lookup then fails inside its own
        // try, but the student query further down throws and the exception reaches the
        // constructor.
        if (inHM.containsKey("dlink")) {
            dlink = (PCLDataLink) inHM.get("dlink");
        }

        String district = "";
        if (inHM.containsKey("district")) {
            // The school lookup key below joins this value unchanged with a padded school number,
            // while getSchNamesHM pads its district to three digits, so lookups match only when
            // the district is passed already zero-filled, e.g. "009".
            district = inHM.get("district").toString();
        }
        if (district == null) {
            district = "";
        }
        district = district.trim();

        // Used as the export directory unless an exportlocation weboption overrides it below.
        String exportpathS = "";
        if (inHM.containsKey("exportpath")) {
            exportpathS = inHM.get("exportpath").toString();
        }
        if (exportpathS == null) {
            exportpathS = "";
        }
        exportpathS = exportpathS.trim();

        //DEFAULTS TO ACTIVE STUDENTS ONLY UNLESS BOOLEAN SAYS FALSE..        
        boolean activeOnlyBool = true;
        if (inHM.containsKey("activeOnlyBool")) {
            // Boolean.parseBoolean returns true only for a case-insensitive "true", so any other
            // text turns the active-only filter off. A null value stored under this key throws
            // here, before any file is touched.
            activeOnlyBool = Boolean.parseBoolean(inHM.get("activeOnlyBool").toString());
        }

        //SET UP THE YEAR
        String yearS = "";
        try {
            // If the year cannot be read, the trace is printed and yearS stays empty; the student
            // and sponsor queries then run with an empty year.
            getCurrYear gy = new getCurrYear(dlink.getConnection());
            yearS = gy.getDate();
            gy = null;
        } catch (Exception getyr) {
            getyr.printStackTrace();
        }
        if (yearS == null) {
            yearS = "";
        }
        yearS = yearS.trim();

        //USE SYSTEM DATE TO DETERMINE IF CURRENT YYYY OR PROPOSED YYYY SHOULD BE USED
        String repdate = null;
        SimpleDateFormat dateform = new SimpleDateFormat();
        String dateformat = "MM/dd/yyyy";
        String currdate = null;
        GregorianCalendar realDate = new GregorianCalendar();
        dateform.applyPattern(dateformat);
        // The pattern fixes the layout, so characters 0-2 always hold the month and 3-5 the day,
        // which the substrings below rely on.
        currdate = dateform.format(realDate.getTime());
        if (currdate == null) {
            currdate = "";
        }
        currdate = currdate.trim();
        String newyearS = yearS;
        try {
            String monthS = currdate.substring(0, 2);
            String dayS = currdate.substring(3, 5);
            monthS = monthS.trim();
            dayS = dayS.trim();
            // The window runs from month 6 day 15 through month 7 day 14. Inside it the year code
            // is raised by 101, which advances both two-digit halves of a four-digit code: "0910"
            // parses to 910, and 910 + 101 = 1011. Outside the window, or when yearS is empty or
            // not numeric (parseInt throws and the catch prints it), newyearS keeps the value of
            // yearS.
            if (Integer.parseInt(monthS) == 6 && Integer.parseInt(dayS) >= 15
                    || Integer.parseInt(monthS) == 7 && Integer.parseInt(dayS) < 15) {
                int yrI = Integer.parseInt(yearS);
                yrI = yrI + 101;
                newyearS = String.valueOf(yrI);
                newyearS = newyearS.trim();
                //ZERO FILL AT THE FRONT IF NEW YEAR LESS THAN 4, 0910 - 1011
                if (newyearS.length() < 4) {
                    do {
                        newyearS = "0" + newyearS;
                    } while (newyearS.length() < 4);
                }
            }
        } catch (Exception incyr) {
            incyr.printStackTrace();
        }
        System.out.println();
        System.out.println("USING YEAR (newyearS):  " + newyearS);
        System.out.println();

        if (yearS == null) {
            yearS = "";
        }
        yearS = yearS.trim();

        //LOOK FOR NEW EXPORT PATH        
        PamsData wPD = null;
        String tmpexportpathS = "";
        try {
            // An exportlocation weboption, when present and non-empty, replaces the exportpath
            // taken from the input map.
            wPD = getWoParameter(district, dlink, "exportlocation");
        } catch (Exception getp) {
            getp.printStackTrace();
        }
        // getWoParameter answers with a one-value table; its first row element is read, and an
        // empty string means the option is not set, so the default stays.
        if (wPD != null) {
            if (wPD.getRowCount() > 0) {
                try {
                    tmpexportpathS = wPD.get_ROWS().elementAt(0).toString();
                    if (tmpexportpathS == null) {
                        tmpexportpathS = "";
                    }
                    tmpexportpathS = tmpexportpathS.trim();
                } catch (Exception gdist) {
                    gdist.printStackTrace();
                }
            }
        }
        if (!tmpexportpathS.equals("")) {
            exportpathS = tmpexportpathS;
            System.out.println();
            System.out.println("NEW EXPORT PATH READ FROM WEBOPTIONS:  " + exportpathS);
        }
        tmpexportpathS = null;

        //CREATE THE NEW DIRECTORY FILEPATH IF IT DOES NOT EXIST
        try {
            // Creating the directory ahead of time lets the FileWriter below open a file under a
            // path that did not exist yet. mkdirs returns false instead of throwing when it cannot
            // create the path, so such a failure shows up at the open below.
            if (!exportpathS.equals("")) {
                System.out.println("GOING TO TRY TO CREATE new File(exportpathS) where exportpathS is:  " + exportpathS);
                new File(exportpathS).mkdirs();
            }
        } catch (Exception createdir) {
            createdir.printStackTrace();
        }

        //LOOK FOR ANY SCHOOL NUMBERS WE NEED TO SKIP (OPTIONAL PARAMETER OPTION)
        String skipschoolS = "";
        try {
            wPD = null;
            try {
                // The skip list arrives as one string. It is pasted into the student SQL as the
                // body of a NOT IN list, and both row filters search it for "'" + school number +
                // "'", so each school number in it has to appear wrapped in single quotes.
                wPD = getWoParameter(district, dlink, "skipschools");
            } catch (Exception getp) {
                getp.printStackTrace();
            }
            if (wPD != null) {
                if (wPD.getRowCount() > 0) {
                    try {
                        skipschoolS = wPD.get_ROWS().elementAt(0).toString();
                        if (skipschoolS == null) {
                            skipschoolS = "";
                        }
                        skipschoolS = skipschoolS.trim();
                        if (!skipschoolS.equals("")) {
                            skipschoolS = StringUtil.formatCSV(skipschoolS);
                        }
                    } catch (Exception gdist) {
                        gdist.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //CHANGE FILENAME IF FOUND IN WEBOPTIONS
        String tmpfileNameS = "";
        try {
            wPD = null;
            try {
                // A filename weboption replaces the default name; it is joined to the directory by
                // plain concatenation below.
                wPD = getWoParameter(district, dlink, "filename");
            } catch (Exception getp) {
                getp.printStackTrace();
            }
            if (wPD != null) {
                if (wPD.getRowCount() > 0) {
                    try {
                        tmpfileNameS = wPD.get_ROWS().elementAt(0).toString();
                        if (tmpfileNameS == null) {
                            tmpfileNameS = "";
                        }
                        tmpfileNameS = tmpfileNameS.trim();
                    } catch (Exception gdist) {
                        gdist.printStackTrace();
                    }
                }
            }
        } catch (Exception gfile) {
            gfile.printStackTrace();
        }

        if (!tmpfileNameS.equals("")) {
            fileName = tmpfileNameS;
            fileS = fileName;
        }
        tmpfileNameS = null;

        //ADD PATH TO FILENAME BEFORE FILEWRITER        
        fileName = exportpathS + fileName;
        if (fileName == null) {
            fileName = "";
        }
        fileName = fileName.trim();

        FileWriter myFile = null;
        try {
            // Opening the FileWriter creates or empties the target file now, before any data is
            // read, so if no rows are exported later the file is left empty. When the open fails
            // because a directory in the path is absent, that directory is created so
            // createNewFile below can succeed.
            myFile = new FileWriter(fileName);
        } catch (Exception gfile) {
            gfile.printStackTrace();
            if (gfile.toString().contains("No such file or directory")) {
                try {
                    boolean success = (new File(exportpathS)).mkdirs();
                    if (!success) {
                        System.out.println("Unable to create directory:  " + exportpathS + " to export file " + fileS);
                    } else {
                        System.out.println("SUCCESSFULLY CREATED FOLLOWING DIRECTORY/FILE AFTER FILEWRITER ERROR:  " + exportpathS);
                    }
                } catch (Exception cdir) {
                    cdir.printStackTrace();
                }
            }
        }

        File outPut = new File(fileName);
        // createNewFile throws an IOException if the directory still cannot be reached, and that
        // exception leaves this method to be printed by the constructor. isFile covers the case
        // where the name already exists but is not a regular file, such as a directory.
        outPut.createNewFile();
        if (!outPut.isFile()) {
            System.out.println("**************************************************");
            System.out.println("UNABLE TO EXPORT THE DATA, UNABLE TO CREATE OUTPUTFILE");
            System.out.println("FILENAME WAS:  " + fileName);
            System.out.println("**************************************************");
            return;
        }
        try {
            new PrintWriter(myFile);
        } catch (Exception printWREx) {
            System.out.println("**************************************************");
            System.out.println("UNABLE TO EXPORT THE DATA, UNABLE TO WRITE TO OUTPUTFILE");
            System.out.println("FILENAME WAS:  " + fileName);
            System.out.println("**************************************************");
            return;
        }

        //ADD SCHOOL NAMES IN HASHMAP TO REFERENCE WHEN CREATING THE ACTUAL DATA ROWS
        HashMap schnamesHM = getSchNamesHM(yearS, district, dlink, "");

        //SET UP THE HEADERS USED FOR THE DATA
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);

        //ADD IN ORDER IN WHICH FIELDS ARE NEEDED IN VECTOR        
        headV.addElement("row_id");
        headV.addElement("bml_id");
        headV.addElement("cust_num");
        headV.addElement("meal_card_num");
        headV.addElement("meal_card_badge_type");
        headV.addElement("changetype");
        headV.addElement("ssno");
        headV.addElement("first");
        headV.addElement("middle");
        headV.addElement("last");
        headV.addElement("addr1");
        headV.addElement("city");
        headV.addElement("state");
        headV.addElement("zip");
        headV.addElement("homephone");
        headV.addElement("title");
        headV.addElement("bdate");
        headV.addElement("dept");
        headV.addElement("div");
        headV.addElement("loc");
        headV.addElement("ophone");
        headV.addElement("building");
        headV.addElement("floor");
        headV.addElement("ext");
        headV.addElement("email");
        headV.addElement("badgeid");
        headV.addElement("type");
        headV.addElement("embossed");
        headV.addElement("activate");
        headV.addElement("deactivate");
        headV.addElement("status");
        headV.addElement("issuecode");
        headV.addElement("pincode");
        headV.addElement("acc_lvl1");
        headV.addElement("acc_lvl2");
        headV.addElement("acc_lvl3");
        headV.addElement("acc_lvl4");
        headV.addElement("acc_lvl5");
        headV.addElement("acc_lvl6");
        headV.addElement("room_assignment");
        headV.addElement("g_series_badge_type");
        headV.addElement("photofile");
        headV.addElement("segment_name");
        headV.addElement("acc_lvl_activate");
        headV.addElement("acc_lvl_deactivate");

        //STUDENTS
        String selS = "";
        PreparedStatement sPS = null;

        new StringUtil();

        // Selects the year's students of this district with both the column-stored address fields
        // and the UUIDs of the address records, which are used when the newer address setting is
        // on.
        selS = "select stsidno,stfname,stmidname,stlname,staddress1,stcity,ststate,stzip,sthphone,sthphone1,stschool,stbirthdate,staddress1911,stcity911,ststate911,stzip911, staddressaduuid, staddressad911uuid from stu0001 "
                + "where styear=? and stdistrict=? ";

        if (!skipschoolS.equals("")) {
            // The skip list becomes part of the SQL text as it stands rather than being bound.
            // This filters on the school number stored on the student, while the row check further
            // down also filters on the converted number.
            selS += " and stschool not in (" + skipschoolS + ") ";
        }

        //DEFAULTS TO ACTIVE STUDENTS ONLY UNLESS BOOLEAN SAYS FALSE..        
        if (activeOnlyBool) {
            // Keeps students with no leave date or one still ahead; a student whose leave date is
            // today is excluded because the comparison is strict.
            selS += "and (stldate is null or stldate > current_date) ";
        }

        // Ordering by school keeps each school's students together in the output, ahead of all
        // employee rows.
        selS += "order by stschool";
        sPS = dlink.prepareStatement(selS, false);
        // Bound in the order the two placeholders appear: year first, then district.
        sPS.setString(1, yearS);
        sPS.setString(2, district);
        int count = 0;

        HashMap elemlenHM = getDataLengths();

        ResultSet stuRS = sPS.executeQuery();

        // NOW READ IN PARAMETER TO SEE IF WE'RE USING NEW STUDENT ADDRESS
        PCLCheckParam checkParam = new PCLCheckParam(dlink);
        // A value of "true", in any case, makes the loop read addresses from the address records
        // instead of the student columns; any other value keeps the columns.
        String newAdd = checkParam.checkParam(district, "stuMaster", "syaddress");
        AddressRecord addRec = new AddressRecord();
        AddressRecord addRec911 = new AddressRecord();

        if (stuRS != null) {
            // first() positions on the first row and the do/while handles that row before next()
            // advances, so an empty result skips the loop entirely.
            if (stuRS.first()) {
                // Declared outside the loop, but both address branches below assign all three for
                // every row, so no value carries over from the previous student.
                String stucityS = "";
                String stustateS = "";
                String stuzipS = "";
                do {
                    // count rises before the skip check, so the total printed after the loop is
                    // rows read, including any dropped later. Progress prints a dot every 100 rows
                    // and the running total every 1000.
                    count++;
                    if (count % 100 == 0) {
                        System.out.print(".");
                    }
                    if (count % 1000 == 0) {
                        System.out.println(count);
                    }

                    String idS = stuRS.getString("stsidno");
                    String lnameS = stuRS.getString("stlname");
                    String fnameS = stuRS.getString("stfname");
                    String midnameS = stuRS.getString("stmidname");
                    String bdateS = stuRS.getString("stbirthdate");
                    String schS = stuRS.getString("stschool");
                    String addr1S = stuRS.getString("staddress1");
                    String cityS = stuRS.getString("stcity");
                    String stateS = stuRS.getString("ststate");
                    String zipS = stuRS.getString("stzip");
                    String stAddUUID = StringUtil.scrub(stuRS.getString("staddressaduuid"));
                    String stAdd911UUID = StringUtil.scrub(stuRS.getString("staddressad911uuid"));
                    String hArea = stuRS.getString("sthphone");
                    String hphoneS = stuRS.getString("sthphone1");

                    String addr9111S = stuRS.getString("staddress1911");
                    String city911S = stuRS.getString("stcity911");
                    String state911S = stuRS.getString("ststate911");
                    String zip911S = stuRS.getString("stzip911");

                    // Each field is defaulted to empty and trimmed so that the comparisons,
                    // padding and concatenations below never meet null.
                    if (idS == null) {
                        idS = "";
                    }
                    idS = idS.trim();
                    if (lnameS == null) {
                        lnameS = "";
                    }
                    lnameS = lnameS.trim();
                    if (fnameS == null) {
                        fnameS = "";
                    }
                    fnameS = fnameS.trim();
                    if (midnameS == null) {
                        midnameS = "";
                    }
                    midnameS = midnameS.trim();
                    if (bdateS == null) {
                        bdateS = "";
                    }
                    bdateS = bdateS.trim();
                    if (schS == null) {
                        schS = "";
                    }
                    schS = schS.trim();
                    if (addr1S == null) {
                        addr1S = "";
                    }
                    addr1S = addr1S.trim();
                    if (cityS == null) {
                        cityS = "";
                    }
                    cityS = cityS.trim();
                    if (stateS == null) {
                        stateS = "";
                    }
                    stateS = stateS.trim();
                    if (zipS == null) {
                        zipS = "";
                    }
                    zipS = zipS.trim();

                    if (addr9111S == null) {
                        addr9111S = "";
                    }
                    addr9111S = addr9111S.trim();
                    if (city911S == null) {
                        city911S = "";
                    }
                    city911S = city911S.trim();
                    if (state911S == null) {
                        state911S = "";
                    }
                    state911S = state911S.trim();
                    if (zip911S == null) {
                        zip911S = "";
                    }
                    zip911S = zip911S.trim();
                    if (hArea == null) {
                        hArea = "";
                    }
                    hArea = hArea.trim();

                    if (hphoneS == null) {
                        hphoneS = "";
                    }
                    hphoneS = hphoneS.trim();

                    if (schS == null) {
                        schS = "";
                    }
                    schS = schS.trim();

                    // ZERO FILL AT THE FRONT
                    if (!schS.equals("")) {
                        // Pads the school number to three digits, e.g. "7" becomes "007", matching
                        // the padding getSchNamesHM applies to its keys.
                        if (schS.length() < 3) {
                            do {
                                schS = "0" + schS;
                            } while (schS.length() < 3);
                        }
                    }

                    if (hArea == null) {
                        hArea = "";
                    }
                    hArea = hArea.trim();
                    if (hphoneS == null) {
                        hphoneS = "";
                    }
                    hphoneS = hphoneS.trim();

                    // Joins the area code and the number and strips parentheses and dashes:
                    // "(123)" and "456-7890" become "1234567890".
                    String homephoneS = formatPhone(hArea, hphoneS);

                    if (homephoneS == null) {
                        homephoneS = "";
                    }
                    homephoneS = homephoneS.trim();

                    if (midnameS == null) {
                        midnameS = "";
                    }
                    midnameS = midnameS.trim();
                    // ONLY TAKE THE FIRST INITIAL
                    if (!midnameS.equals("")) {
                        if (midnameS.length() > 1) {
                            midnameS = StringUtil.truncate(midnameS, 1);
                        }
                    }

                    //READ BOTH ADDRESSES FROM THE ADDRESS RECORDS WHEN THE NEW STUDENT ADDRESS IS IN USE
                    if (newAdd.equalsIgnoreCase("true")) {
                        addRec = getAddressData.getAddressRecord(dlink, stAddUUID);
                        addr1S = addRec.getAdhouseno() + " " + addRec.getAdstreetname() + " " + addRec.getAdstreetsuffix();
                        cityS = addRec.getAdcity();
                        stateS = addRec.getAdprovincestate();
                        zipS = addRec.getAdzip();
                        addRec911 = getAddressData.getAddressRecord(dlink, stAdd911UUID);
                        addr9111S = addRec911.getAdhouseno() + " " + addRec911.getAdstreetname() + " " + addRec911.getAdstreetsuffix();
                        city911S = addRec911.getAdcity();
                        state911S = addRec911.getAdprovincestate();
                        zip911S = addRec911.getAdzip();
                        stucityS = city911S;
                        stustateS = state911S;
                        stuzipS = zip911S;
                    } else {
                        stucityS = city911S;
                        stustateS = state911S;
                        stuzipS = zip911S;
                    }

                    //TAKE THE 911 ADDRESS IF GIVEN, IF NOT GIVEN THEN USE THE ACTUAL ADDRESS INFO
                    String uaddr1S = addr9111S;
                    if (uaddr1S.equals("")) {
                        uaddr1S = addr1S;
                        stucityS = cityS;
                        stustateS = stateS;
                        stuzipS = zipS;
                    }
                    if (stucityS == null) {
                        stucityS = "";
                    }
                    stucityS = stucityS.trim();
                    if (stustateS == null) {
                        stustateS = "";
                    }
                    stustateS = stustateS.trim();
                    if (stuzipS == null) {
                        stuzipS = "";
                    }
                    stuzipS = stuzipS.trim();

                    //GRAB THE LOCATIONID FROM SPONSOR BASED ON CURRENT SCHOOLNUMBER
                    String locidS = "";
                    String schnameS = "";

                    try {
                        // The key is the district as passed plus the padded school, e.g. "009" +
                        // "029" = "009029". A school with no sponsor row leaves the location id
                        // and name empty, which gives an empty loc column and, for district 009,
                        // makes convertSchNumS keep the school number.
                        if (schnamesHM.containsKey(district + schS)) {
                            Vector tV = (Vector) schnamesHM.get(district + schS);
                            locidS = tV.elementAt(0).toString();
                            schnameS = tV.elementAt(1).toString();
                            tV = null;
                            if (locidS == null) {
                                locidS = "";
                            }
                            locidS = locidS.trim();
                            if (schnameS == null) {
                                schnameS = "";
                            }
                            schnameS = schnameS.trim();
                        }
                    } catch (Exception ginfo) {
                        ginfo.printStackTrace();
                    }

                    //SHORTEN THE CADDO MIDDLE CAREER SCHOOL NAME
                    if (district.equals("009")) {
                        if (schnameS.equalsIgnoreCase("Caddo Middle Career and Technology School")
                                || schnameS.equalsIgnoreCase("Caddo Middle Career and Technology")
                                || schnameS.equalsIgnoreCase("Caddo Middle Career & Technology School")) {
                            schnameS = "Caddo Middle Career and Tech";
                        }
                    }

                    // Turns a yyyy-mm-dd value into mm/dd/yy, which fills the 8-character bdate
                    // column exactly; any other length becomes empty.
                    bdateS = formatBDate(bdateS);
                    //NEED TO PASS IN THE PROPER LOCATIONID NUM (OLDSCHOOLNUM OR DISTRICTNUM) I.E. 287.  
                    //MUST CONVERT TO THE LOCALID FROM SPONSOR.LOCALID BASED ON THE SCHOOL NUMBER I.E. 007
                    String oldschnumS = convertSchNumS(schS, locidS, district);
                    // ONLY DO NOT EXPORT STUDENT IF THEY'RE IN A SCHOOL THAT'S TO BE SKIPPED
                    if (skipschoolS.equals("") || (!skipschoolS.equals("") && !skipschoolS.contains("'" + oldschnumS + "'"))) {

                        // Each value passes through fixExportElemLengthAndChars with its column
                        // name, which removes characters that would break the CSV line and cuts
                        // the value to that column's limit. The student id fills cust_num, ssno
                        // and badgeid, so ssno carries at most the id's first 9 characters.
                        Vector tV = new Vector(1, 1);
                        tV.addElement(fixExportElemLengthAndChars("", "row_id", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "bml_id", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(idS, "cust_num", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "meal_card_num", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "meal_card_badge_type", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "changetype", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(idS, "ssno", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(fnameS, "first", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(midnameS, "middle", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(lnameS, "last", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(uaddr1S, "addr1", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(stucityS, "city", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(stustateS, "state", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(stuzipS, "zip", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(homephoneS, "homephone", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "title", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(bdateS, "bdate", elemlenHM)); //REALLY DOB
                        tV.addElement(fixExportElemLengthAndChars(oldschnumS, "dept", elemlenHM));
                        // div holds STUDENT for every row built from the student query.
                        tV.addElement(fixExportElemLengthAndChars("STUDENT", "div", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(schnameS, "loc", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "ophone", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "building", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "floor", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "ext", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "email", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(idS, "badgeid", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "type", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "embossed", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "activate", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "deactivate", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "status", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "issuecode", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "pincode", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "acc_lvl1", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "acc_lvl2", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "acc_lvl3", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "acc_lvl4", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "acc_lvl5", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "acc_lvl6", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "room_assignment", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "g_series_badge_type", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "photofile", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "segment_name", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "acc_lvl_activate", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars("", "acc_lvl_deactivate", elemlenHM));

                        // A copy of the row Vector is stored, so dataV keeps its own Vector
                        // separate from tV.
                        dataV.add((Vector) tV.clone());
                        tV = null;

                    } //CLOSE 'IF SKIPSCHOOLS DO NOT CONTAIN SCHOOL NUMBER

                } while (stuRS.next());
            } //CLOSE STUDENT RECORDS - first()
        } //CLOSE STUDENT RECORDS - null
        stuRS = null;

        System.out.println("STUDENT COUNT:  " + count);
        System.out.println();
        System.out.println("PROCESSING THE EMPLOYEES...WILL MERGE CADDO FILE");

        //DETERMINE WHICH EMPFILENAME TO USE, IN CASE EMPFILENAME HAS BEEN COPIED
        try {
            wPD = null;
            String districtname = "";
            String empfilename = "";
            try {
                // districtname names the folder under the employee file location that holds this
                // district's file; empfilename is the file name inside that folder.
                wPD = getWoParameter(district, dlink, "districtname");
            } catch (Exception getp) {
                getp.printStackTrace();
            }
            if (wPD != null) {
                if (wPD.getRowCount() > 0) {
                    try {
                        districtname = wPD.get_ROWS().elementAt(0).toString();
                        if (districtname == null) {
                            districtname = "";
                        }
                        districtname = districtname.trim();
                    } catch (Exception gdist) {
                        gdist.printStackTrace();
                    }
                }
            }

            //LOOK FOR EMPFILENAME IN WEBOPTIONS
            wPD = null;
            try {
                wPD = getWoParameter(district, dlink, "empfilename");
            } catch (Exception getp) {
                getp.printStackTrace();
            }
            if (wPD != null) {
                if (wPD.getRowCount() > 0) {
                    try {
                        empfilename = wPD.get_ROWS().elementAt(0).toString();
                        if (empfilename == null) {
                            empfilename = "";
                        }
                        empfilename = empfilename.trim();
                    } catch (Exception gdist) {
                        gdist.printStackTrace();
                    }
                }
            }

            // LOOK FOR EMPLOYEE FILENAME LOCATION IN WEBOPTIONS
            wPD = null;
            String empfilenameLocationS = "";
            try {
                wPD = getWoParameter(district, dlink, "empfilenamelocation");
            } catch (Exception getp) {
                getp.printStackTrace();
            }
            if (wPD != null) {
                if (wPD.getRowCount() > 0) {
                    try {
                        empfilenameLocationS = wPD.get_ROWS().elementAt(0).toString();
                        if (empfilenameLocationS == null) {
                            empfilenameLocationS = "";
                        }
                        empfilenameLocationS = empfilenameLocationS.trim();
                    } catch (Exception gdist) {
                        gdist.printStackTrace();
                    }
                }
            }
            System.out.println("FILE NAME LOCATION FOR THE EMPLOYEE FILE FROM WEBOPTIONS:  " + empfilenameLocationS + "...WILL DEFAULT TO /docs/Conversion/ IF EMPTY");
            // With no configured location the fixed default directory is used. Like the export
            // path, a configured value must end with a separator, because the path is built by
            // concatenation.
            if (empfilenameLocationS.equals("")) {
                empfilenameLocationS = "/docs/Conversion/";
            }

            try {
                BufferedReader tbr = null;
                FileReader tfr = null;
                try {
                    // The path is location + district name + "/" + file name. If the file cannot
                    // be opened, the trace is printed, tbr stays null and the export continues
                    // with student rows only.
                    tfr = new FileReader(empfilenameLocationS + districtname + "/" + empfilename);
                    tbr = new BufferedReader(tfr);
                } catch (Exception readexportpatherr) {
                    readexportpatherr.printStackTrace();
                    tbr = null;
                    tfr = null;
                }
                if (tbr != null) {

                    String line = "";
                    PCLPamsTokenizer stok = null;
                    Vector tV = new Vector(1, 1);

                    while ((line = tbr.readLine()) != null) {
                        try {
                            try {
                                // Turns each quote-comma-quote boundary of a fully quoted CSV line
                                // into quote-pipe-quote, so the line can be split on pipes while
                                // commas inside values stay in place: "\"A\",\"B, C\"" becomes
                                // "\"A\"|\"B, C\"". A literal pipe inside a value would still
                                // split that value into two fields.
                                line = line.replaceAll("\",\"", "\"|\"");
                            } catch (Exception ffile) {
                                ffile.printStackTrace();
                            }
                            int cntrI = -1;
                            stok = new PCLPamsTokenizer(line, "|");
                            tV = new Vector(1, 1);
                            String schoolS = "";
                            while (stok.hasMoreTokens()) {
                                String valS = stok.nextToken();
                                if (valS == null) {
                                    valS = "";
                                }
                                // Commas become spaces, backticks become apostrophes, and the
                                // surrounding double quotes become spaces that exportData later
                                // trims away: "\"B, C\"" turns into " B  C " and is written as "B
                                // C".
                                valS = valS.replaceAll(",", " ");
                                valS = valS.replaceAll("`", "'");
                                valS = valS.replaceAll("\"", " ");
                                cntrI++;
                                //THE 18TH COLUMN HOLDS THE SCHOOL NUMBER
                                if (cntrI == 17) {
                                    schoolS = valS;
                                    schoolS = StringUtil.scrub(schoolS);
                                }
                                tV.addElement(valS);
                            } //CLOSE WHILE
                            // ONLY DO NOT EXPORT EMPLOYEE IF THEY'RE IN A SCHOOL THAT'S TO BE SKIPPED
                            if (skipschoolS.equals("") || (!skipschoolS.equals("") && !skipschoolS.contains("'" + schoolS + "'"))) {
                                dataV.add((Vector) tV.clone());
                            }
                            tV = null;
                        } catch (Exception bline) {
                            // A line that throws is printed and skipped; the remaining lines are
                            // still read.
                            bline.printStackTrace();
                        }
                    } //CLOSE WHILE LINES
                }
                tbr = null;
                tfr = null;
            } catch (Exception openf) {
                openf.printStackTrace();
            }

        } catch (Exception mergefiles) {
            mergefiles.printStackTrace();
        }

        count = 0;

        // Students come first in dataV, in school order, followed by employees in file order, and
        // that is the row order of the output.
        exportData(dataV, headV, fileName);

    }

    /**
     * Writes one header line and one line per non-empty row. Each value is trimmed, wrapped in
     * double quotes and joined by commas, and each line ends in CRLF: the row ["7 ", "A"] gives
     * "\"7\",\"A\"\r\n". With no rows at all nothing is written, not even the header, and the file
     * keeps whatever state the caller left it in.
     */
    public void exportData(Vector edataV, Vector inheadV, String fileName) throws Exception {

        if (edataV == null) {
            edataV = new Vector(1, 1);
        }

        if (edataV.size() > 0) {

            // Opening a new FileWriter on the same name empties the file again before writing
            // starts.
            FileWriter myFile = new FileWriter(fileName);

            File outPut = new File(fileName);
            outPut.createNewFile();
            if (!outPut.isFile()) {
                System.out.println("**************************************************");
                System.out.println("UNABLE TO EXPORT THE STANLEY DATA, UNABLE TO CREATE OUTPUTFILE");
                System.out.println("FILENAME WAS:  " + fileName);
                System.out.println("**************************************************");
                return;
            }
            PrintWriter pw;
            try {
                pw = new PrintWriter(myFile);
            } catch (Exception printWREx) {
                System.out.println("**************************************************");
                System.out.println("UNABLE TO EXPORT THE STANLEY DATA, UNABLE TO WRITE TO OUTPUTFILE");
                System.out.println("FILENAME WAS:  " + fileName);
                System.out.println("**************************************************");
                return;
            }

            try {
                StringBuffer outS = new StringBuffer();

                int hI = 0;
                // The comma is added after every value except the last, so no line ends in a
                // separator.
                for (hI = 0; hI < inheadV.size(); hI++) {
                    String valS = inheadV.elementAt(hI).toString();
                    if (valS == null) {
                        valS = "";
                    }
                    valS = valS.trim();

                    valS = "\"" + valS + "\"";
                    if (hI < inheadV.size() - 1) {
                        valS = valS + ",";
                    }
                    outS.append(valS);
                }
                outS.append("\r\n");
                pw.print(outS);
                outS = null;
            } catch (Exception bhead) {
                bhead.printStackTrace();
            }

            // Null rows and rows with no values are skipped rather than written as blank lines.
            for (int eI = 0; eI < edataV.size(); eI++) {
                Vector tV = (Vector) edataV.elementAt(eI);
                if (tV == null) {
                    tV = new Vector(1, 1);
                }
                if (tV.size() > 0) {
                    StringBuffer outS = new StringBuffer();
                    for (int tI = 0; tI < tV.size(); tI++) {
                        String valS = tV.elementAt(tI).toString();
                        if (valS == null) {
                            valS = "";
                        }
                        valS = valS.trim();

                        valS = "\"" + valS + "\"";
                        if (tI < tV.size() - 1) {
                            valS = valS + ",";
                        }
                        outS.append(valS);
                    }
                    outS.append("\r\n");
                    pw.print(outS);
                    outS = null;
                } //END IF
            } //CLOSE FOR

            try {
                // Closing the PrintWriter also closes the FileWriter it wraps; closing an already
                // closed Writer has no effect, so the second close below does not fail for that
                // reason.
                pw.flush();
                pw.close();
                pw = null;
            } catch (Exception closeoldpw) {
                System.out.println("in method 'exportData()', exception closeoldpw is:  " + closeoldpw.toString());
                closeoldpw.printStackTrace();
            }
            try {
                myFile.close();
                myFile = null;
            } catch (Exception closeoldmyFile) {
                closeoldmyFile.printStackTrace();
                System.out.println("in method 'exportData()', exception closeoldmyFile is:  " + closeoldmyFile.toString());
            }
            outPut = null;

            System.out.println("***********************************************************");
            System.out.println("SUCCESSFULY CREATED STANLEY OUTPUT FILE WITH FOLLOWING NAME:");
            System.out.println("FILENAME WAS:  " + fileName);
            System.out.println("***********************************************************");
            fileName = null;
        }

    }

    /**
     * Joins the area code and the number, then removes every "(", ")" and "-", leaving spaces and
     * all other characters in place: "(123) " + "456-7890" gives "123 4567890". Both arguments
     * must be non-null, or the text "null" ends up in the result.
     */
    String formatPhone(String area, String value) {
        String phoneS = area + value;
        if (phoneS.contains("(")) {
            // Each pass removes the first remaining parenthesis, so the loop ends once none is
            // left.
            while (phoneS.contains("(")) {
                try {
                    phoneS = phoneS.substring(0, phoneS.indexOf("(")) + phoneS.substring(phoneS.indexOf("(") + 1);
                } catch (Exception formph) {
                    formph.printStackTrace();
                }
            }
        }
        if (phoneS.contains(")")) {
            while (phoneS.contains(")")) {
                try {
                    phoneS = phoneS.substring(0, phoneS.indexOf(")")) + phoneS.substring(phoneS.indexOf(")") + 1);
                } catch (Exception formph) {
                    formph.printStackTrace();
                }
            }
        }
        if (phoneS.contains("-")) {
            // replaceAll takes a regex, but "-" outside a character class matches only a literal
            // dash.
            phoneS = phoneS.replaceAll("-", "");
        }
        return phoneS;
    }

    /**
     * Returns a map from the zero-filled district plus the zero-filled school, e.g. "009029", to a
     * two-element Vector holding the sponsor local id, then the school name. An empty district or
     * school argument drops that filter, so an empty school returns every school of the district
     * for the year.
     */
    public HashMap getSchNamesHM(String yearS, String districtS, PCLDataLink dlink, String schnumS) throws Exception {

        //SET UP SCHOOL HASHMAP BY DISTRICT+SCHOOL -> LOCALID/SCHOOLNAME
        HashMap schHM = new HashMap();
        if (yearS == null) {
            yearS = "";
        }
        yearS = yearS.trim();
        if (districtS == null) {
            districtS = "";
        }
        districtS = districtS.trim();
        if (schnumS == null) {
            schnumS = "";
        }
        schnumS = schnumS.trim();

        String selS = "select distinct spdistrict,spschool,spname,splocalid from sponsor where spyear=? ";
        if (!districtS.equals("")) {
            // Placeholders are appended in the same order in which they are bound below. ndxI
            // advances only for the filters actually added, so with a district and no school the
            // district is bound at index 2.
            selS += " and spdistrict=? ";
        }
        if (!schnumS.equals("")) {
            selS += " and spschool=? ";
        }
        PreparedStatement sPS = dlink.prepareStatement(selS, false);
        sPS.setString(1, yearS);
        int ndxI = 2;
        if (!districtS.equals("")) {
            sPS.setString(ndxI, districtS);
            ndxI++;
        }
        if (!schnumS.equals("")) {
            sPS.setString(ndxI, schnumS);
            ndxI++;
        }

        ResultSet sRS = sPS.executeQuery();
        if (sRS != null) {
            if (sRS.first()) {
                do {
                    String distS = sRS.getString("spdistrict");
                    String schS = sRS.getString("spschool");
                    String nameS = sRS.getString("spname");
                    String locidS = sRS.getString("splocalid");

                    if (nameS == null) {
                        nameS = "";
                    }
                    nameS = nameS.trim();
                    if (distS == null) {
                        distS = "";
                    }
                    distS = distS.trim();
                    //ZERO FILL IF NEEDED
                    if (!distS.equals("")) {
                        // Both parts are padded to three digits, so keys take the form "009" +
                        // "029" however the sponsor table stores the numbers.
                        if (distS.length() < 3) {
                            do {
                                distS = "0" + distS;
                            } while (distS.length() < 3);
                        }
                    }
                    if (schS == null) {
                        schS = "";
                    }
                    schS = schS.trim();
                    //ZERO FILL IF NEEDED
                    if (!schS.equals("")) {
                        if (schS.length() < 3) {
                            do {
                                schS = "0" + schS;
                            } while (schS.length() < 3);
                        }
                    }

                    if (locidS == null) {
                        locidS = "";
                    }
                    locidS = locidS.trim();

                    //UPDATE CADDO PARISH SCHOOLNAME TO ITS NEW VALUE
                    if (districtS.equals("009") && schS.equals("029")) {
                        nameS = "Caddo Middle Career And Tech";
                    }

                    Vector tV = new Vector(1, 1);
                    tV.addElement(locidS);
                    tV.addElement(nameS);
                    // A later row with the same district and school replaces an earlier one,
                    // because distinct also covers the name and the local id.
                    schHM.put(distS + schS, (Vector) tV.clone());
                    tV = null;
                } while (sRS.next());
            }
        }

        return schHM;
    }

    /**
     * Expects yyyy-mm-dd, 10 characters: "1972-03-05" becomes "03/05/72". A value of any other
     * length becomes empty, and a null input fails at trim, is printed and comes back as null.
     */
    String formatBDate(String dateS) throws Exception {

        try {

            dateS = dateS.trim();

            if (dateS.length() == 10) {

                String yrS = dateS.substring(0, 4);
                String monS = dateS.substring(5, 7);
                // substring(8) takes the rest of the value, which for a 10-character date is the
                // two-digit day.
                String dayS = dateS.substring(8);

                yrS = yrS.trim();
                //EXPORT DOB YEAR AS 72 INSTEAD OF 1972
                if (yrS.length() == 4) {
                    yrS = yrS.substring(2);
                }
                monS = monS.trim();
                dayS = dayS.trim();

                dateS = monS + "/" + dayS + "/" + yrS;

            } else {
                dateS = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateS;
    }

    /**
     * Gives the maximum character count of each output column, keyed by the header names;
     * fixExportElemLengthAndChars cuts student values to these. A column name absent here is left
     * uncut, and an error line is printed.
     */
    public HashMap getDataLengths() throws Exception {

        // FOR THE GIVEN ELEMENT MAP NAME, LOOK UP THE CORRECT LENGTH OF THE DATA THAT WILL BE INSERTED
        HashMap lenHM = new HashMap();

        lenHM.put("row_id", 4);
        lenHM.put("bml_id", 4);
        lenHM.put("cust_num", 50);
        lenHM.put("meal_card_num", 50);
        lenHM.put("meal_card_badge_type", 64);
        lenHM.put("changetype", 2);
        lenHM.put("ssno", 9);
        lenHM.put("first", 32);
        lenHM.put("middle", 32);
        lenHM.put("last", 32);
        lenHM.put("addr1", 250);
        lenHM.put("city", 40);
        lenHM.put("state", 32);
        lenHM.put("zip", 15);
        lenHM.put("homephone", 15);
        lenHM.put("title", 32);
        // bdate allows 8 characters, exactly the mm/dd/yy form produced by formatBDate.
        lenHM.put("bdate", 8);
        lenHM.put("dept", 60);
        lenHM.put("div", 64);
        lenHM.put("loc", 32);
        lenHM.put("ophone", 32);
        lenHM.put("building", 32);
        lenHM.put("floor", 8);
        lenHM.put("ext", 8);
        lenHM.put("email", 80);
        lenHM.put("badgeid", 25);
        lenHM.put("type", 64);
        lenHM.put("embossed", 9);
        lenHM.put("activate", 8);
        lenHM.put("deactivate", 8);
        lenHM.put("status", 32);
        lenHM.put("issuecode", 2);
        lenHM.put("pincode", 40);
        lenHM.put("acc_lvl1", 64);
        lenHM.put("acc_lvl2", 64);
        lenHM.put("acc_lvl3", 64);
        lenHM.put("acc_lvl4", 64);
        lenHM.put("acc_lvl5", 64);
        lenHM.put("acc_lvl6", 64);
        lenHM.put("room_assignment", 32);
        lenHM.put("g_series_badge_type", 64);
        lenHM.put("photofile", 16);
        lenHM.put("segment_name", 64);
        lenHM.put("acc_lvl_activate", 8);
        lenHM.put("acc_lvl_deactivate", 8);

        return lenHM;

    }

    /**
     * Null becomes empty and the value is trimmed. Then backticks turn into apostrophes, and
     * pipes, commas and double quotes turn into spaces, so the value cannot break the quoted CSV
     * line. Last, it is cut to the column limit: "O`Neil, Jr" for last becomes "O'Neil  Jr", 10
     * characters and under the limit of 32.
     */
    public String fixExportElemLengthAndChars(String inelemS, String mapndxS, HashMap elemlenHM) throws Exception {

        String retS = inelemS;

        if (retS == null) {
            retS = "";
        }
        retS = retS.trim();

        try {
            //REPLACE CHARACTERS THAT WOULD BREAK THE CSV OUTPUT
            if (retS.contains("`")) {
                retS = retS.replaceAll("`", "'");
            }
            if (retS.contains("|")) {
                // replace treats "|" literally; as a regex in replaceAll it would match the empty
                // string and put a space between every character.
                retS = retS.replace("|", " ");
            }
            if (retS.contains(",")) {
                retS = retS.replaceAll(",", " ");
            }
            if (retS.contains("\"")) {
                retS = retS.replaceAll("\"", " ");
            }
        } catch (Exception changeapos) {
            changeapos.printStackTrace();
        }

        if (mapndxS == null) {
            mapndxS = "";
        }
        mapndxS = mapndxS.trim();
        if (elemlenHM.containsKey(mapndxS)) {
            // Truncation keeps the first lenI characters, so a 12-character id in ssno, limit 9,
            // keeps its first 9.
            int lenI = Integer.parseInt(elemlenHM.get(mapndxS).toString());
            if (retS.length() > lenI) {
                retS = retS.substring(0, lenI);
            }
        } else {
            System.out.println("ERROR:  NO LENGTH HASHMAP FOUND FOR INDEX:  " + mapndxS);
        }

        return retS;
    }

    /**
     * Scans address slots 1 through 8 of an employee row for the first one whose type, padded to
     * two digits, is "01", and returns its street, city, state and zip, trimmed, in that order.
     * When no slot matches, or the result set is null, four empty strings come back so that
     * positions 0-3 can always be read in that case.
     */
    Vector getAddressInfo(ResultSet eRS) {

        Vector addrV = new Vector(1, 1);

        try {
            if (eRS != null) {
                String tstreetS = "", tcityS = "", tstateS = "", tzipS = "";
                String anumS = "";
                for (int aI = 1; aI < 9; aI++) {
                    anumS = String.valueOf(aI);
                    String typeS = eRS.getString("peaddresstype" + anumS);
                    if (typeS == null) {
                        typeS = "";
                    }
                    typeS = typeS.trim();
                    if (!typeS.equals("")) {
                        // A single-digit type such as "1" is padded to "01", so both stored forms
                        // match.
                        if (typeS.length() < 2) {
                            typeS = "0" + typeS;
                        }
                        if (typeS.equals("01")) {
                            addrV = new Vector(1, 1);
                            tstreetS = eRS.getString("pestreet" + anumS);
                            tcityS = eRS.getString("pecity" + anumS);
                            tstateS = eRS.getString("pestatecode" + anumS);
                            tzipS = eRS.getString("pezipcode" + anumS);
                            if (tstreetS == null) {
                                tstreetS = "";
                            }
                            tstreetS = tstreetS.trim();
                            if (tcityS == null) {
                                tcityS = "";
                            }
                            tcityS = tcityS.trim();
                            if (tstateS == null) {
                                tstateS = "";
                            }
                            tstateS = tstateS.trim();
                            if (tzipS == null) {
                                tzipS = "";
                            }
                            tzipS = tzipS.trim();
                            addrV.addElement(tstreetS);
                            addrV.addElement(tcityS);
                            addrV.addElement(tstateS);
                            addrV.addElement(tzipS);
                            // break stops at the first matching slot, so a later slot of type 01
                            // is not read.
                            break;
                        }
                    }
                }
            }
        } catch (Exception gaddr) {
            gaddr.printStackTrace();
        }

        if (addrV.size() == 0) {
            addrV.addElement("");
            addrV.addElement("");
            addrV.addElement("");
            addrV.addElement("");
        }

        return addrV;
    }

    /**
     * Scans communication slots 1 through 8 for type "06", padded like the address types, and
     * returns the first non-empty number after formatPhone, e.g. "456-7890" becomes "4567890". A
     * type 06 slot with an empty number does not end the scan; with no match the result is empty.
     */
    String getPhoneInfo(ResultSet eRS) {

        String rphoneS = "";
        try {
            if (eRS != null) {
                String anumS = "";
                for (int aI = 1; aI < 9; aI++) {
                    anumS = String.valueOf(aI);
                    String typeS = eRS.getString("pecommunicationnotype" + anumS);
                    if (typeS == null) {
                        typeS = "";
                    }
                    typeS = typeS.trim();
                    if (!typeS.equals("")) {
                        if (typeS.length() < 2) {
                            typeS = "0" + typeS;
                        }
                        if (typeS.equals("06")) {
                            rphoneS = eRS.getString("pecommunicationno" + anumS);
                            if (rphoneS == null) {
                                rphoneS = "";
                            }
                            rphoneS = rphoneS.trim();
                            if (!rphoneS.equals("")) {
                                rphoneS = formatPhone("", rphoneS);
                                return rphoneS;
                            }
                        }
                    }
                }
            }
        } catch (Exception gph) {
            gph.printStackTrace();
        }
        return rphoneS;
    }

    /**
     * For district 009, returns the sponsor local id in place of the school number when one is
     * given, padded to three digits, so local id "87" gives "087". With an empty local id, or for
     * any other district, the trimmed school number comes back as it was.
     */
    String convertSchNumS(String inschS, String localidS, String district) {

        if (inschS == null) {
            inschS = "";
        }
        inschS = inschS.trim();
        String oldschnumS = inschS;

        //FOR CADDO (009) USE THE LOCALID FROM SPONSOR (THE OLD ACCOUNTING NUMBER) IN PLACE OF THE SCHOOLNUM
        try {

            // district must be non-null; otherwise the exception is printed and the school number
            // is returned unchanged.
            if (district.equals("009")) {

                if (localidS == null) {
                    localidS = "";
                }
                localidS = localidS.trim();

                //TAKE THE LOCALID FROM SPONSOR IF ITS THERE...
                try {
                    if (!localidS.equals("")) {
                        oldschnumS = localidS;
                    }
                } catch (Exception getosch) {
                    getosch.printStackTrace();
                }

                //ZERO FILL IF NEEDED
                if (!oldschnumS.equals("")) {
                    if (oldschnumS.length() < 3) {
                        do {
                            oldschnumS = "0" + oldschnumS;
                        } while (oldschnumS.length() < 3);
                    }
                }

            }
        } catch (Exception psch) {
            psch.printStackTrace();
        }

        if (oldschnumS == null) {
            oldschnumS = "";
        }
        oldschnumS = oldschnumS.trim();

        return oldschnumS;
    }

    /**
     * Looks up one setting of this export in the weboptions table for the given district, school
     * 700 and this application's name. The answer is a one-column table named prefvalue holding a
     * single value. That value is empty when the district is blank, no row exists or the query
     * fails, so callers can treat empty as not configured.
     */
    public PamsData getWoParameter(String indistS, PCLDataLink dlink, String parameterS) throws Exception {
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        String valueS = "";
        try {
            if (indistS == null) {
                indistS = "";
            }
            indistS = indistS.trim();
            // A blank district skips the query altogether and returns an empty value.
            if (indistS.equals("")) {
                headV.addElement("prefvalue");
                dataV.addElement("");
                return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
            }
            String sqlS = "select wovalue from weboptions where wodistrict=? and woschool='700' and woapplication='exportStanleyDataLink' and woparameter=? ";
            PreparedStatement mPS = dlink.prepareStatement(sqlS, false);
            mPS.setString(1, indistS);
            mPS.setString(2, parameterS);
            ResultSet mRS = mPS.executeQuery();
            // Only the first matching row is read, so any further rows for the same parameter have
            // no effect.
            if (mRS != null && mRS.first()) {
                valueS = mRS.getString("wovalue");
                if (valueS == null) {
                    valueS = "";
                }
                valueS = valueS.trim();
            } else {
                // This message is printed for every option without a row, including optional ones
                // such as skipschools, so it alone does not mean the export failed.
                System.out.println("NO RECORDS WERE FOUND IN WEBOPTIONS FOR THE FILE AND DISTRICT NAME...PLEASE SETUP THE REQUIRED RECORD IN WEBOPTIONS FOR THIS DISTRICT:  " + indistS);
            }
        } catch (Exception gopts) {
            gopts.printStackTrace();
            System.out.println("SEE PROBLEM ABOVE, FOUND WHILE READING IN THE FILE AND DISTRICT NAME FROM WEBOPTIONS FOR THE STANLEY DATALINK JPAMSCRONS PROGRAM");
        }

        headV.addElement("prefvalue");
        dataV.addElement(valueS);

        return (new PamsData((Vector) headV.clone(), (Vector) dataV.clone()));
    }

}

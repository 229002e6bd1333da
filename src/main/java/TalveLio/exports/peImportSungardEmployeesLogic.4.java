package TalveLio.exports;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.personnel.PCLPersonnelFunctions;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.util.Vector;

/**
 * Import logic that reads a "%"-delimited employee file, merges each line's demographics with what
 * is already stored for that SSN, and adds a pesitpos contract row for the school year when one is
 * not found.
 */
public class peImportSungardEmployeesLogic {

    //  reads the teacher.txt import file and inserts a contract for each employee that does not have one yet
    private void updatecontractdataFromTeacherTxt(PCLDataLink dlink, String contractTEAfileS, String districtS, String centuryS, Vector subobjcodesV, String importfrompathS) {
        // Every failure is printed to standard output or as a stack trace and never thrown to the
        // caller. The caller gets no count or status back, so a run that stops part way is only
        // visible in the log.
        try {
            
            // The 25 parameters follow the column list in order: 1 to 7 are ref through enddate, 8
            // is annualminutes, 9 to 23 are the five salary, fund and salarycode triples, 24 is
            // siteflag and 25 is ppcreateversiontext. ppcreatewhotext and ppcreatedatetimestamp
            // are written into the SQL text rather than bound. Adding a column therefore means
            // renumbering every setter after it. Parameters 4 and 7 pass through to_date with
            // MMddyyyy, so they must be 8-character strings in that shape.
            String pesitpInsS = "insert into pesitpos "
                    + "(ref, schoolyr, site, begindate, obj, func, enddate, annualminutes, "
                    + "salary1, fund1, salarycode1, salary2, fund2, salarycode2, salary3, fund3, "
                    + "salarycode3, salary4, fund4, salarycode4, salary5, fund5, salarycode5, "
                    + "siteflag, ppcreatewhotext, ppcreatedatetimestamp, ppcreateversiontext) "
                    + "values (?, ?, ?, to_date(?,'MMddyyyy'), ?, ?, to_date(?,'MMddyyyy'), ?, "
                    + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?, '" + getProgOrigin() + "', current_date, ? ) ";

            // Prepared once before the file is read and reused for every inserted contract; each
            // record overwrites all 25 parameters.
            PreparedStatement insertContractPS = dlink.prepareStatement(pesitpInsS);
            
            System.out.println("SUNGARD EMP IMPORT:  ABOUT TO READ IN FILE FOR CONTRACT FILE LOCATION:  " + contractTEAfileS);
            
            BufferedReader br = null;

            try {
                
                // The path is plain concatenation, so importfrompathS must already end with a path
                // separator.
                FileReader fr = new FileReader(importfrompathS + contractTEAfileS);
                br = new BufferedReader(fr);
                fr = null;

            } catch (FileNotFoundException fnfe) {
                try {
                    br.close();
                    br = null;
                } catch (Exception e) {
                }
                // A missing file ends the method before any line is read, so no demographic update
                // or contract insert happens.
                System.out.println("SUNGARD EMP IMPORT:  in method 'updatecontractdataFromTeacherTxt', exception 'fnfe' is:  " + fnfe.toString());
                System.out.println("unable to find the file path for the contract data (contractTEAfileS) is:  " + contractTEAfileS);
                System.out.println("stopping the contract update, unable to continue");
                return;
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("SUNGARD EMP IMPORT:  in method 'updatecontractdataFromTeacherTxt', exception 'e' is:  " + e.toString());
                System.out.println("path for contract data (contractTEAfileS) is:  " + contractTEAfileS);
                System.out.println("stopping the contract update, unable to continue");
                return;
            }
            
            System.out.println("SUNGARD EMP IMPORT:  JUST READ IN THE CONTRACT FILE LOCATION IMPORT FILE:  " + contractTEAfileS);

            // Both lookup lists are loaded once and reused for every record by convertEduLvl and
            // convertEthnic.
            Vector eduLvlV = getVector("per_highestedu", dlink);
            Vector ethnicV = getVector("per_race", dlink);

            int reccntrI = 0;
            int totalContractsCreatedI = 0;
            
            String line = "";
            String myDistnum = districtS;
            // centuryS is taken as a four-digit year N. The contract then runs from "0701N" to
            // "0630" followed by N+1, both in MMddyyyy for the to_date calls in the insert. A
            // negative result leaves both strings empty. The same two strings are passed to
            // contractExists.
            int year = PCLPersonnelFunctions.parseInteger(centuryS);
            String begDateS = "";
            String endDateS = "";
            if (year > -1) {
                begDateS = "0701" + year;
                endDateS = "0630" + (year + 1);
            }

            // One line is one employee. An exception inside a line is logged and the next line is
            // read. An I/O error from readLine goes to the outermost catch and ends the import.
            while ((line = br.readLine()) != null) {
                try {

                    //  increase the recordcounter for each line read in from the txt file
                    reccntrI++;
                    System.out.println();
                    System.out.println("SUNGARD EMP IMPORT:  Processing teacher.txt conversion record:  " + reccntrI);

                    String fullEmpNameS = "";
                    String empLastNameS = "";
                    String empFirstNameS = "";
                    String empMidNameS = "";
                    String ssnS = "";
                    String dobS = "";
                    String raceS = "";
                    String sexS = "";
                    String addrS = "";
                    String cityS = "";
                    String stateS = "";
                    String zipS = "";
                    String zip4S = "";
                    String date1stEmplS = "";
                    String date1stTermS = "";
                    String firstReemplS = "";
                    String secondTermS = "";
                    String secondReemplS = "";
                    String thirdTermS = "";
                    String certHolderS = "";
                    String permCertTypeS = "";
                    String certNumS = "";
                    String highestDegS = "";
                    String bsbaS = "";
                    String msmaS = "";
                    String plus30S = "";
                    String spedS = "";
                    String phdeddS = "";
                    String certArea1 = "";
                    String certArea2 = "";
                    String certArea3 = "";
                    String certArea4 = "";
                    String certArea5 = "";
                    String certArea6 = "";
                    String certArea7 = "";
                    String certArea8 = "";
                    String certArea9 = "";
                    String certArea10 = "";
                    String positionS = "";
                    String yrsExpS = "";
                    String majorBaS = "";
                    String majorMaS = "";
                    String majorPlus30S = "";
                    String majorSpS = "";
                    String majorEddS = "";
                    String yearBaS = "";
                    String yearMaS = "";
                    String yearPlus30S = "";
                    String yearSpS = "";
                    String yearEddS = "";
                    String militaryS = "";
                    String evalDateS = "";
                    String empTypeS = "";
                    String educLevelS = "";
                    String retireCodeS = "";
                    String staffidnumS = "";
                    String schoolNumS = "";
                    String tempSSNS = "";
                    String tempDateS = "";
                    String distSchS = "";
                    String distS = "";
                    String certnoS = "";
                    String empclassS = "";
                    String retEmpCodeS = "";
                    String retempS = "";
                    String tempCertTypeS = "";
                    String tempCertNumS = "";
                    String schoolDegObtainedS = "";
                    String employeeCodeS = "";
                    String objS = "";
                    String functS = "";
                    String origEmployeeCodeS = "";
                    String objfunctS = "";
                    String pareaS = "";
                    String npa = "";
                    String npx = "";

                    // Fields are "%"-separated and identified only by position, 0 to 57. The
                    // switch below depends on that order, and some fields read values set by
                    // earlier ones.
                    mStringTokenizer teatok = new mStringTokenizer(line, "%");
                    // The loop runs one pass more than countTokens() reports. If any field step
                    // throws, the catch below ends field parsing for this line. The record still
                    // goes on to the include check with whatever fields were set up to that point.
                    int tokcntI = teatok.countTokens() + 1;
                    int hyphenLocI = -1;
                    int phoneHyphenLocI = -1;

                    int lenI = 0;
                    int distSchLenI = 0;
                    float hrsWeekF = 0;

                    boolean dobValid = false;
                    boolean date1stEmplValid = false;
                    boolean date1stTermValid = false;
                    boolean datefirstReemplValid = false;
                    boolean datesecondTermValid = false;
                    boolean datesecondReemplValid = false;
                    boolean datethirdTermValid = false;
                    boolean dateevalDateValid = false;
                    boolean hrsWeekNull = false;

                    Date dobD = null;
                    Date date1stEmplD = null;
                    Date date1stTermD = null;
                    Date date1stReemplD = null;
                    Date datesecondTermD = null;
                    Date datesecondReemplD = null;
                    Date datethirdTermD = null;
                    Date dateevalD = null;

                    try {

                        for (int tI = 0; tI < tokcntI; tI++) {

                            String singleFieldS = StringUtil.scrub(teatok.nextToken());

                            // A null from scrub and the "00/00/00" placeholder are both treated as
                            // a blank field.
                            if (singleFieldS == null || singleFieldS.equals("00/00/00")) {
                                singleFieldS = "";
                            }

                            // These replacements run on every field before the switch sees it. For
                            // example, "O'NEIL" is stored as "O`NEIL" and "A&B" as "A B".
                            if (!singleFieldS.equals("")) {

                                //  strip out any special characters encountered
                                if (singleFieldS.indexOf("\"") > -1) {
                                    singleFieldS = singleFieldS.replaceAll("\"", "");
                                }

                                if (singleFieldS.indexOf("'") > -1) {
                                    singleFieldS = singleFieldS.replaceAll("'", "`");
                                }

                                // replace is used rather than replaceAll because "*" alone is not
                                // a valid regular expression, and replaceAll would throw on it.
                                if (singleFieldS.indexOf("*") > -1) {
                                    singleFieldS = singleFieldS.replace("*", " ");
                                }

                                if (singleFieldS.indexOf("&") > -1) {
                                    singleFieldS = singleFieldS.replaceAll("&", " ");
                                }
                            }

                            switch (tI) {

                                //  FULL EMPLOYEE NAME
                                case 0:

                                    fullEmpNameS = singleFieldS;
                                    // Only the first comma splits the name. The last name is
                                    // everything before it and is not trimmed.
                                    int commaPosI = fullEmpNameS.indexOf(",", 0);

                                    //  the last, first and middle name MUST have commas after the last name
                                    if (commaPosI > -1) {

                                        try {

                                            empLastNameS = fullEmpNameS.substring(0, commaPosI);
                                            // The rest is trimmed so a space right after the comma
                                            // is not taken as the first/middle split. "DOE, JOHN
                                            // Q" gives first "JOHN" and middle "Q". "DOE, JOHN
                                            // QUINCY JR" gives middle "QUINCY JR".
                                            String restS = fullEmpNameS.substring((commaPosI + 1), fullEmpNameS.length()).trim();

                                            int spacePos1I = -1;

                                            try {

                                                //  see if there is a middle name (and thus a space after the first name)
                                                spacePos1I = restS.indexOf(" ", 0);

                                                if (spacePos1I > -1) {

                                                    empFirstNameS = restS.substring(0, spacePos1I);
                                                    empFirstNameS = (empFirstNameS == null) ? "" : empFirstNameS.trim();

                                                    empMidNameS = restS.substring((spacePos1I + 1), restS.length());
                                                    empMidNameS = (empMidNameS == null) ? "" : empMidNameS.trim();
                                                } else {

                                                    //  no middle name so everything in the fullnames after the first comma goes into the empfirstname var
                                                    empFirstNameS = fullEmpNameS.substring((commaPosI + 1), fullEmpNameS.length());
                                                    empFirstNameS = (empFirstNameS == null) ? "" : empFirstNameS.trim();

                                                    empMidNameS = "";
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                            empLastNameS = "";
                                            empFirstNameS = "";
                                            empMidNameS = "";
                                        }
                                    } else {

                                        //  did not find a comma, so all 3 names under 1 term
                                        empLastNameS = fullEmpNameS;
                                        empFirstNameS = "";
                                        empMidNameS = "";
                                    }

                                    break;

                                //  SSN
                                case 1:

                                    ssnS = singleFieldS;

                                    // Every hyphen is removed, wherever it is. "111-22-3333"
                                    // becomes "111223333", and "-123" becomes "123".
                                    if (ssnS.indexOf("-", 0) > -1) {

                                        String ssnFirstPartS = "";
                                        String ssnRestS = ssnS;
                                        String newSsnS = "";
                                        int newHyphenLocI = ssnS.indexOf("-", 0);
                                        boolean hyphenExistsB = true;

                                        // Each pass moves the text before the next hyphen onto
                                        // newSsnS. The loop stops once ssnRestS holds no hyphen,
                                        // and that remaining tail is appended afterwards.
                                        do {

                                            if (newHyphenLocI > 0) {

                                                ssnFirstPartS = ssnRestS.substring(0, newHyphenLocI);
                                                ssnRestS = ssnRestS.substring(newHyphenLocI + 1, ssnRestS.length());
                                            } else {
                                                ssnFirstPartS = "";
                                                ssnRestS = ssnRestS.substring(1, ssnRestS.length());
                                            }

                                            newHyphenLocI = ssnRestS.indexOf("-", 0);

                                            if (newHyphenLocI < 0) {
                                                hyphenExistsB = false;
                                            }

                                            newSsnS = newSsnS + ssnFirstPartS;
                                        } while (hyphenExistsB);

                                        // newSsnS is blank only when every hyphen stood at the
                                        // front of what was left, so the result is just the tail.
                                        if (!newSsnS.equals("")) {
                                            ssnS = newSsnS + ssnRestS;
                                        } else {
                                            ssnS = ssnFirstPartS + ssnRestS;
                                        }
                                    }

                                    if (ssnS == null) {
                                        ssnS = "";
                                    }

                                    ssnS = ssnS.trim();
                                    break;

                                //  DOB
                                case 2:

                                    //  if there is no data (or blank placeholder '00/00/00') then dont verify if valid date (and skip all the work)
                                    if (!singleFieldS.equals("")) {

                                        // A null or "" from convertMyDate, or any failure building
                                        // the date, leaves the date invalid. The same pattern
                                        // repeats for every date field below.
                                        tempDateS = convertMyDate(singleFieldS, tI, "Birth Date");

                                        if (tempDateS == null) {
                                            dobS = null;
                                            dobValid = false;
                                        } else if (!tempDateS.equals("")) {

                                            try {

                                                // Elements 0, 1 and 2 are joined as year-month-day
                                                // because Date.valueOf accepts only yyyy-[m]m-[d]d.
                                                // Any other shape throws and is caught as an invalid
                                                // date.
                                                Vector yrmthdayV = getYrMthDay(tempDateS, tI, "Birth Date", true);

                                                //  convert the tempdate back into a date string (yyyy-mm-dd)
                                                tempDateS = StringUtil.scrub(yrmthdayV.elementAt(0).toString()) + "-" + StringUtil.scrub(yrmthdayV.elementAt(1).toString())
                                                        + "-" + StringUtil.scrub(yrmthdayV.elementAt(2).toString());

                                                yrmthdayV = null;

                                                //  convert the String into a date
                                                dobD = Date.valueOf(tempDateS);
                                                dobValid = true;
                                            } catch (Exception dateEx) {
                                                dobS = null;
                                                dobValid = false;
                                            }
                                        } else {
                                            dobS = null;
                                            dobValid = false;
                                        }
                                    } else {
                                        dobS = null;
                                        dobValid = false;
                                    }

                                    break;

                                //  RACE
                                case 3:

                                    raceS = singleFieldS;
                                    raceS = (raceS == null) ? "" : raceS.trim();

                                    // Race is mapped through the per_race list loaded before the
                                    // loop, and a null result becomes blank.
                                    raceS = convertEthnic(raceS, ethnicV);

                                    raceS = (raceS == null) ? "" : raceS.trim();

                                    break;

                                //  sex
                                case 4:
                                    sexS = singleFieldS;
                                    break;

                                //  address 
                                case 5:
                                    addrS = singleFieldS;
                                    break;

                                //  city
                                case 6:
                                    cityS = singleFieldS;
                                    break;

                                //  state
                                case 7:
                                    stateS = singleFieldS;
                                    break;

                                //  zip
                                case 8:
                                    zipS = singleFieldS;
                                    zip4S = "";

                                    try {
                                        // A value like "12345-6789" gives zip "12345" and zip4
                                        // "6789". A shorter value makes the zip4 substring throw,
                                        // which is ignored. zip is then its first 5 characters, or
                                        // the whole field when it has fewer than 5.
                                        zipS = singleFieldS.substring(0, 5);
                                        zip4S = singleFieldS.substring(6, 10);
                                    } catch (Exception e) {
                                    }

                                    break;

                                //  date first employeed
                                case 9:

                                    //  if there is no data (or blank placeholder '00/00/00') then dont verify if valid date (and skip all the work)
                                    if (!singleFieldS.equals("")) {

                                        tempDateS = convertMyDate(singleFieldS, tI, "First Employeed Date");

                                        if (tempDateS == null) {
                                            date1stEmplS = null;
                                            date1stEmplValid = false;
                                        } else if (!tempDateS.equals("")) {

                                            try {

                                                Vector yrmthdayV = getYrMthDay(tempDateS, tI, "First Employeed Date", false);

                                                //  convert the tempdate back into a date string (yyyy-mm-dd)
                                                tempDateS = StringUtil.scrub(yrmthdayV.elementAt(0).toString()) + "-" + StringUtil.scrub(yrmthdayV.elementAt(1).toString())
                                                        + "-" + StringUtil.scrub(yrmthdayV.elementAt(2).toString());

                                                yrmthdayV = null;

                                                //  convert the String into a date
                                                date1stEmplD = Date.valueOf(tempDateS);
                                                date1stEmplValid = true;
                                            } catch (Exception dateEx) {
                                                date1stEmplS = null;
                                                date1stEmplValid = false;
                                            }
                                        } else {
                                            date1stEmplS = null;
                                            date1stEmplValid = false;
                                        }
                                    } else {
                                        date1stEmplS = null;
                                        date1stEmplValid = false;
                                    }

                                    break;

                                //  First Terminated Date
                                case 10:

                                    //  if there is no data (or blank placeholder '00/00/00') then dont verify if valid date (and skip all the work)
                                    if (!singleFieldS.equals("")) {

                                        tempDateS = convertMyDate(singleFieldS, tI, "First Terminated Date");

                                        if (tempDateS == null) {
                                            date1stTermS = null;
                                            date1stTermValid = false;
                                        } else if (!tempDateS.equals("")) {

                                            try {
                                                Vector yrmthdayV = getYrMthDay(tempDateS, tI, "First Terminated Date", false);

                                                //  convert the tempdate back into a date string (yyyy-mm-dd)
                                                tempDateS = StringUtil.scrub(yrmthdayV.elementAt(0).toString()) + "-" + StringUtil.scrub(yrmthdayV.elementAt(1).toString())
                                                        + "-" + StringUtil.scrub(yrmthdayV.elementAt(2).toString());

                                                yrmthdayV = null;

                                                //  convert the String into a date
                                                date1stTermD = Date.valueOf(tempDateS);
                                                date1stTermValid = true;
                                            } catch (Exception dateEx) {
                                                date1stTermS = null;
                                                date1stTermValid = false;
                                            }
                                        } else {
                                            date1stTermS = null;
                                            date1stTermValid = false;
                                        }
                                    } else {
                                        date1stTermS = null;
                                        date1stTermValid = false;
                                    }

                                    break;

                                //  first re-employed date
                                case 11:
                                    //  if there is no data (or blank placeholder '00/00/00') then dont verify if valid date (and skip all the work)
                                    if (!singleFieldS.equals("")) {

                                        tempDateS = convertMyDate(singleFieldS, tI, "First Re-employment Date");

                                        if (tempDateS == null) {
                                            firstReemplS = null;
                                            datefirstReemplValid = false;
                                        } else if (!tempDateS.equals("")) {

                                            try {
                                                Vector yrmthdayV = getYrMthDay(tempDateS, tI, "First Re-employment Date", false);

                                                //  convert the tempdate back into a date string (yyyy-mm-dd)
                                                tempDateS = StringUtil.scrub(yrmthdayV.elementAt(0).toString()) + "-" + StringUtil.scrub(yrmthdayV.elementAt(1).toString())
                                                        + "-" + StringUtil.scrub(yrmthdayV.elementAt(2).toString());

                                                yrmthdayV = null;

                                                //  convert the String into a date
                                                date1stReemplD = Date.valueOf(tempDateS);
                                                datefirstReemplValid = true;
                                            } catch (Exception dateEx) {
                                                firstReemplS = null;
                                                datefirstReemplValid = false;
                                            }
                                        } else {
                                            firstReemplS = null;
                                            datefirstReemplValid = false;
                                        }
                                    } else {
                                        firstReemplS = null;
                                        datefirstReemplValid = false;
                                    }

                                    break;

                                //  Second Termination Date
                                case 12:
                                    //  if there is no data (or blank placeholder '00/00/00') then dont verify if valid date (and skip all the work)
                                    if (!singleFieldS.equals("")) {

                                        tempDateS = convertMyDate(singleFieldS, tI, "Second Termination Date");

                                        if (tempDateS == null) {
                                            secondTermS = null;
                                            datesecondTermValid = false;
                                        } else if (!tempDateS.equals("")) {

                                            try {
                                                Vector yrmthdayV = getYrMthDay(tempDateS, tI, "Second Termination Date", false);

                                                //  convert the tempdate back into a date string (yyyy-mm-dd)
                                                tempDateS = StringUtil.scrub(yrmthdayV.elementAt(0).toString()) + "-" + StringUtil.scrub(yrmthdayV.elementAt(1).toString())
                                                        + "-" + StringUtil.scrub(yrmthdayV.elementAt(2).toString());

                                                yrmthdayV = null;

                                                //  convert the String into a date
                                                datesecondTermD = Date.valueOf(tempDateS);
                                                datesecondTermValid = true;
                                            } catch (Exception dateEx) {
                                                secondTermS = null;
                                                datesecondTermValid = false;
                                            }
                                        } else {
                                            secondTermS = null;
                                            datesecondTermValid = false;
                                        }
                                    } else {
                                        secondTermS = null;
                                        datesecondTermValid = false;
                                    }

                                    break;

                                //  Second Re-employment Date
                                case 13:
                                    //  if there is no data (or blank placeholder '00/00/00') then dont verify if valid date (and skip all the work)
                                    if (!singleFieldS.equals("")) {

                                        tempDateS = convertMyDate(singleFieldS, tI, "Second Re-employment Date");

                                        if (tempDateS == null) {
                                            secondReemplS = null;
                                            datesecondReemplValid = false;
                                        } else if (!tempDateS.equals("")) {

                                            try {
                                                Vector yrmthdayV = getYrMthDay(tempDateS, tI, "Second Re-employment Date", false);

                                                //  convert the tempdate back into a date string (yyyy-mm-dd)
                                                tempDateS = StringUtil.scrub(yrmthdayV.elementAt(0).toString()) + "-" + StringUtil.scrub(yrmthdayV.elementAt(1).toString())
                                                        + "-" + StringUtil.scrub(yrmthdayV.elementAt(2).toString());

                                                yrmthdayV = null;

                                                //  convert the String into a date
                                                datesecondReemplD = Date.valueOf(tempDateS);
                                                datesecondReemplValid = true;
                                            } catch (Exception dateEx) {
                                                secondReemplS = null;
                                                datesecondReemplValid = false;
                                            }
                                        } else {
                                            secondReemplS = null;
                                            datesecondReemplValid = false;
                                        }
                                    } else {
                                        secondReemplS = null;
                                        datesecondReemplValid = false;
                                    }

                                    break;

                                //  Third Termination Date
                                case 14:
                                    //  if there is no data (or blank placeholder '00/00/00') then dont verify if valid date (and skip all the work)
                                    if (!singleFieldS.equals("")) {

                                        tempDateS = convertMyDate(singleFieldS, tI, "Third Termination Date");

                                        if (tempDateS == null) {
                                            thirdTermS = null;
                                            datethirdTermValid = false;
                                        } else if (!tempDateS.equals("")) {

                                            try {
                                                Vector yrmthdayV = getYrMthDay(tempDateS, tI, "Third Termination Date", false);

                                                //  convert the tempdate back into a date string (yyyy-mm-dd)
                                                tempDateS = StringUtil.scrub(yrmthdayV.elementAt(0).toString()) + "-" + StringUtil.scrub(yrmthdayV.elementAt(1).toString())
                                                        + "-" + StringUtil.scrub(yrmthdayV.elementAt(2).toString());

                                                yrmthdayV = null;

                                                //  convert the String into a date
                                                datethirdTermD = Date.valueOf(tempDateS);
                                                datethirdTermValid = true;
                                            } catch (Exception dateEx) {
                                                thirdTermS = null;
                                                datethirdTermValid = false;
                                            }
                                        } else {
                                            thirdTermS = null;
                                            datethirdTermValid = false;
                                        }
                                    } else {
                                        thirdTermS = null;
                                        datethirdTermValid = false;
                                    }

                                    break;

                                // Cert Type - Cert No
                                case 15:
                                    certHolderS = singleFieldS;
                                    // Splits at the first hyphen only, so "AB-123-4" gives type
                                    // "AB" and number "123-4". With no hyphen both parts are
                                    // blank, so a bare certificate number is not kept.
                                    hyphenLocI = certHolderS.indexOf("-", 0);

                                    try {
                                        if (hyphenLocI > -1) {
                                            permCertTypeS = certHolderS.substring(0, hyphenLocI);
                                            certNumS = certHolderS.substring((hyphenLocI + 1), certHolderS.length());
                                        } else {
                                            permCertTypeS = "";
                                            certNumS = "";
                                        }
                                    } catch (Exception holdEx) {
                                        permCertTypeS = "";
                                        certNumS = "";
                                    }

                                    // Logs only when a type or number was found.
                                    if (permCertTypeS.equals("") && certNumS.equals("")) {
                                    } else {
                                        System.out.println(reccntrI + " - permCertTypeS is:  " + permCertTypeS + " - certNumS is:  " + certNumS);
                                    }
                                    break;

                                //  temporary - Cert Type - Cert No
                                case 16:
                                    certHolderS = singleFieldS;
                                    // Same split rule as the permanent certificate field.
                                    hyphenLocI = certHolderS.indexOf("-", 0);

                                    try {
                                        if (hyphenLocI > -1) {
                                            tempCertTypeS = certHolderS.substring(0, hyphenLocI);
                                            tempCertNumS = certHolderS.substring((hyphenLocI + 1), certHolderS.length());
                                        } else {
                                            tempCertTypeS = "";
                                            tempCertNumS = "";
                                        }
                                    } catch (Exception holdEx) {
                                        tempCertTypeS = "";
                                        tempCertNumS = "";
                                    }

                                    break;

                                //  Highest Degree
                                case 17:
                                    highestDegS = singleFieldS;
                                    break;

                                //  BS-BA
                                case 18:
                                    bsbaS = singleFieldS;

                                    // Field 17 is read first, so highestDegS ends up as the first
                                    // non-blank value among fields 17 to 22, in file order. With
                                    // 17 blank, BS-BA "B" and MS-MA "M", it keeps "B".
                                    if (!bsbaS.equals("") && highestDegS.equals("")) {
                                        highestDegS = bsbaS;
                                    }

                                    break;

                                //  MS-MA
                                case 19:
                                    msmaS = singleFieldS;

                                    if (!msmaS.equals("") && highestDegS.equals("")) {
                                        highestDegS = msmaS;
                                    }

                                    break;

                                //  Plus 30
                                case 20:
                                    plus30S = singleFieldS;

                                    if (!plus30S.equals("") && highestDegS.equals("")) {
                                        highestDegS = plus30S;
                                    }

                                    break;

                                //  Ed/S
                                case 21:
                                    spedS = singleFieldS;

                                    if (!spedS.equals("") && highestDegS.equals("")) {
                                        highestDegS = spedS;
                                    }

                                    break;

                                //  PH.D - EDD
                                case 22:
                                    phdeddS = singleFieldS;

                                    if (!phdeddS.equals("") && highestDegS.equals("")) {
                                        highestDegS = phdeddS;
                                    }

                                    break;

                                //  cert area 1
                                case 23:
                                    certArea1 = singleFieldS;

                                    if (!certArea1.equals("")) {
                                        System.out.println(reccntrI + " - certArea1 is:  " + certArea1);
                                    }

                                    break;

                                //  cert area 2
                                case 24:
                                    certArea2 = singleFieldS;

                                    if (!certArea2.equals("")) {
                                        System.out.println(reccntrI + " - certArea2 is:  " + certArea2);
                                    }

                                    break;

                                //  cert area 3
                                case 25:
                                    certArea3 = singleFieldS;

                                    if (!certArea3.equals("")) {
                                        System.out.println(reccntrI + " - certArea3 is:  " + certArea3);
                                    }

                                    break;

                                //  cert area 4
                                case 26:
                                    certArea4 = singleFieldS;

                                    if (!certArea4.equals("")) {
                                        System.out.println(reccntrI + " - certArea4 is:  " + certArea4);
                                    }

                                    break;

                                //  cert area 5
                                case 27:
                                    certArea5 = singleFieldS;

                                    if (!certArea5.equals("")) {
                                        System.out.println(reccntrI + " - certArea5 is:  " + certArea5);
                                    }

                                    break;

                                //  cert area 6
                                case 28:
                                    certArea6 = singleFieldS;

                                    if (!certArea6.equals("")) {
                                        System.out.println(reccntrI + " - certArea6 is:  " + certArea6);
                                    }

                                    break;

                                //  cert area 7
                                case 29:
                                    certArea7 = singleFieldS;

                                    if (!certArea7.equals("")) {
                                        System.out.println(reccntrI + " - certArea7 is:  " + certArea7);
                                    }

                                    break;

                                //  cert area 8
                                case 30:
                                    certArea8 = singleFieldS;

                                    if (!certArea8.equals("")) {
                                        System.out.println(reccntrI + " - certArea8 is:  " + certArea8);
                                    }

                                    break;

                                //  cert area 9
                                case 31:
                                    certArea9 = singleFieldS;

                                    if (!certArea9.equals("")) {
                                        System.out.println(reccntrI + " - certArea9 is:  " + certArea9);
                                    }

                                    break;

                                //  cert area 10
                                case 32:
                                    certArea10 = singleFieldS;

                                    if (!certArea10.equals("")) {
                                        System.out.println(reccntrI + " - certArea10 is:  " + certArea10);
                                    }

                                    break;

                                //  position
                                case 33:
                                    positionS = singleFieldS;
                                    break;

                                //  yrs Experience
                                case 34:
                                    yrsExpS = singleFieldS;

                                    if (yrsExpS == null) {
                                        yrsExpS = "";
                                    }

                                    yrsExpS = yrsExpS.trim();

                                    // A blank years-of-experience value becomes "0".
                                    if (yrsExpS.equals("")) {
                                        yrsExpS = "0";
                                    }

                                    break;

                                //  school degree was obtained at
                                case 35:
                                    schoolDegObtainedS = singleFieldS;
                                    break;

                                //  major ba
                                case 36:
                                    majorBaS = singleFieldS;
                                    break;

                                //  major ma
                                case 37:
                                    majorMaS = singleFieldS;
                                    break;

                                //  major plus30
                                case 38:
                                    majorPlus30S = singleFieldS;
                                    break;

                                //  major sp
                                case 39:
                                    majorSpS = singleFieldS;
                                    break;

                                //  major edd
                                case 40:
                                    majorEddS = singleFieldS;
                                    break;

                                //  year for BA
                                case 41:
                                    yearBaS = singleFieldS;
                                    break;

                                //  year for MA
                                case 42:
                                    yearMaS = singleFieldS;
                                    break;

                                //  year for plus 30
                                case 43:
                                    yearPlus30S = singleFieldS;
                                    break;

                                //  year for ed/s
                                case 44:
                                    yearSpS = singleFieldS;
                                    break;

                                //  year for ph.d/edd
                                case 45:
                                    yearEddS = singleFieldS;
                                    break;

                                //  military 
                                case 46:
                                    militaryS = singleFieldS;
                                    break;

                                //  evaluation Date
                                case 47:
                                    //  if there is no data (or blank placeholder '00/00/00') then dont verify if valid date (and skip all the work)
                                    if (!singleFieldS.equals("")) {

                                        tempDateS = convertMyDate(singleFieldS, tI, "Evalution Date");

                                        if (tempDateS == null) {
                                            evalDateS = null;
                                            dateevalDateValid = false;
                                        } else if (!tempDateS.equals("")) {

                                            try {
                                                Vector yrmthdayV = getYrMthDay(tempDateS, tI, "Evalution Date", false);

                                                //  convert the tempdate back into a date string (yyyy-mm-dd)
                                                tempDateS = StringUtil.scrub(yrmthdayV.elementAt(0).toString()) + "-" + StringUtil.scrub(yrmthdayV.elementAt(1).toString())
                                                        + "-" + StringUtil.scrub(yrmthdayV.elementAt(2).toString());

                                                yrmthdayV = null;

                                                //  convert the String into a date
                                                dateevalD = Date.valueOf(tempDateS);
                                                dateevalDateValid = true;
                                            } catch (Exception dateEx) {
                                                evalDateS = null;
                                                dateevalDateValid = false;
                                            }
                                        } else {
                                            evalDateS = null;
                                            dateevalDateValid = false;
                                        }
                                    } else {
                                        evalDateS = null;
                                        dateevalDateValid = false;
                                    }

                                    break;

                                //  phone number
                                case 48:

                                    try {
                                        if (singleFieldS == null) {
                                            singleFieldS = "";
                                        }

                                        singleFieldS = singleFieldS.trim();

                                        phoneHyphenLocI = singleFieldS.indexOf("-", 0);

                                        //  phone number (now take out the hyphen and split it up into pieces)
                                        pareaS = "";
                                        npa = "";
                                        npx = "";

                                        // With a hyphen and exactly 11 characters, "123-4567890"
                                        // gives pareaS "123" and npa "4567890", and npx stays
                                        // blank. Any other length splits around the hyphen, so
                                        // "123-4567" gives npa "123" and npx "4567".
                                        if (phoneHyphenLocI > -1) {

                                            if (singleFieldS.length() == 11) {

                                                pareaS = singleFieldS.substring(0, phoneHyphenLocI);
                                                npa = singleFieldS.substring((phoneHyphenLocI + 1), singleFieldS.length());
                                            } else if (singleFieldS.length() == 8) {

                                                npa = singleFieldS.substring(0, phoneHyphenLocI);
                                                npx = singleFieldS.substring((phoneHyphenLocI + 1), singleFieldS.length());
                                            } else {

                                                npa = singleFieldS.substring(0, phoneHyphenLocI);
                                                npx = singleFieldS.substring((phoneHyphenLocI + 1), singleFieldS.length());
                                            }
                                        } else {

                                            //  there was no hyphen so split up the raw phone string by 3, 3 then 4
                                            if (singleFieldS.length() == 10) {

                                                // Without a hyphen, only an exact 10-character value
                                                // is split 3/3/4: "1234567890" gives "123", "456"
                                                // and "7890". Any other length goes whole into npa.
                                                try {
                                                    pareaS = singleFieldS.substring(0, 3);
                                                    npa = singleFieldS.substring(3, 6);
                                                    npx = singleFieldS.substring(6, singleFieldS.length());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    System.out.println("exception e is:  " + e);
                                                }
                                            } else {

                                                npa = singleFieldS;
                                            }
                                        }
                                    } catch (Exception phoneEx) {

                                        npa = "";
                                        npx = "";
                                    }

                                    break;

                                //  EMPLOYEE TYPE
                                case 49:
                                    empTypeS = singleFieldS;

                                    break;

                                //  hours per week
                                case 50:

                                    //  this field is sent without a decimal point, so the last 2 digits become the decimals
                                    lenI = 0;
                                    hrsWeekF = 0;

                                    try {

                                        if (singleFieldS != null) {
                                            singleFieldS = singleFieldS.trim();
                                        }

                                        lenI = singleFieldS.length();

                                        // The value carries two implied decimals, so "4000"
                                        // becomes "40.00", which is 40.0. Values of 1 or 2
                                        // characters get no point and parse as whole hours, so
                                        // "75" is 75.0.
                                        if (lenI > 2) {

                                            singleFieldS = singleFieldS.substring(0, lenI - 2) + "." + singleFieldS.substring(lenI - 2);          }

                                        // A blank value marks hours as null. A value that does not
                                        // parse as a number gives 0 with hrsWeekNull false.
                                        if (singleFieldS.trim().equals("") || singleFieldS == null) {

                                            hrsWeekNull = true;
                                        } else {

                                            try {
                                                hrsWeekNull = false;
                                                Float tempFloat = new Float(singleFieldS);
                                                hrsWeekF = tempFloat;
                                            } catch (Exception floatEx) {
                                                hrsWeekNull = false;
                                                Float tempFloat = new Float("0");
                                                hrsWeekF = 0;
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        System.out.println("Exception e is: " + e.toString());

                                        hrsWeekNull = false;
                                        Float tempFloat = new Float("0");
                                        hrsWeekF = 0;
                                    }

                                    break;

                                //  educational level
                                case 51:

                                    try {
                                        educLevelS = singleFieldS;

                                        if (educLevelS == null) {
                                            educLevelS = "";
                                        }

                                        educLevelS = educLevelS.trim();

                                        if (!educLevelS.equals("")) {

                                            // Converted through the per_highestedu list only when
                                            // non-blank. Any exception leaves it blank.
                                            educLevelS = convertEduLvl(educLevelS, eduLvlV);

                                            System.out.println("on teacher.txt record:  " + reccntrI + " - educLevelS for this employee is:  " + educLevelS);
                                        }
                                    } catch (Exception educEx) {
                                        educLevelS = "";
                                    }
                                    
                                    break;

                                //  retirement code
                                case 52:
                                    retireCodeS = singleFieldS;
                                    break;

                                //  staffidnum
                                case 53:

                                    staffidnumS = singleFieldS;

                                    staffidnumS = (staffidnumS == null) ? "" : staffidnumS.trim();

                                    // Depends on field order, since ssnS was set by field 1
                                    // earlier on the same line. A 9-character SSN replaces the
                                    // file's staff id with its last six characters, e.g.
                                    // "111223333" gives "223333". Any other SSN length keeps the
                                    // staff id from the file.
                                    String tmpssnS = ssnS;

                                    tmpssnS = (tmpssnS == null) ? "" : tmpssnS.trim();

                                    if (!tmpssnS.equals("")) {

                                        //  if tmpssn length is 9, the staffidnum becomes the last 6 digits of it
                                        String tmpsixS = "";

                                        try {

                                            if (tmpssnS.length() == 9) {
                                                tmpsixS = tmpssnS.substring(3, 9);
                                                staffidnumS = tmpsixS;
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            System.out.println("in 'updatecontractdataFromTeacherTxt', exception e is:  " + e.toString());
                                        }
                                    }

                                    break;

                                //  dist/sch number has to get broken out into 2 chunks, first 3 is dist, the rest is school
                                case 54:

                                    try {

                                        distSchS = singleFieldS;

                                        distSchLenI = distSchS.length();

                                        // The first 3 characters are the district and the rest is
                                        // the school, left-padded to 3. "12345" gives "123" and
                                        // "045", and "123" alone gives school "000". Under 3
                                        // characters, the district passed in and school "000" are
                                        // used. distSchS keeps the raw value, and that raw value
                                        // is what the contract site uses.
                                        if (distSchLenI > 2) {

                                            try {

                                                distS = distSchS.substring(0, 3);
                                                schoolNumS = distSchS.substring(3, distSchLenI);

                                                if (schoolNumS.length() < 3) {

                                                    do {
                                                        schoolNumS = "0" + schoolNumS;
                                                    } while (schoolNumS.length() < 3);
                                                }
                                            } catch (Exception getdistschex) {
                                                // Any failure while splitting falls back to the
                                                // passed district and school "000", the same as a
                                                // short value.
                                                distS = myDistnum;
                                                schoolNumS = "000";
                                            }
                                        } else {
                                            distS = myDistnum;
                                            schoolNumS = "000";
                                        }
                                    } catch (Exception schEx) {
                                        distS = myDistnum;
                                        schoolNumS = "000";
                                    }

                                    break;

                                //  emp class has to be 3 digits long, so pad the remaining with zeroes to the left
                                case 55:
                                    
                                    empclassS = singleFieldS;

                                    empclassS = (empclassS == null) ? "" : empclassS.trim();

                                    // "7" becomes "007" and a blank value becomes "000". Values of
                                    // 3 or more characters are kept unchanged.
                                    if (empclassS.length() < 3) {

                                        do {
                                            empclassS = ("0" + empclassS);
                                        } while (empclassS.length() < 3);
                                    }
                                    
                                    break;

                                //  original employee code
                                case 56:
                                    //  keep a known single letter employee code, default everything else to O (for other)
                                    employeeCodeS = singleFieldS;

                                    // Only the first character counts. Any letter outside the
                                    // listed ones becomes "O". A blank field makes substring(0, 1)
                                    // throw, so the code becomes "" rather than "O".
                                    try {

                                        //  only take the 1st character in case more than 1 letter
                                        String singleCodeS = employeeCodeS.substring(0, 1).trim();
                                        employeeCodeS = singleCodeS;

                                        employeeCodeS = employeeCodeS.trim();

                                        if (employeeCodeS.equals("T") || employeeCodeS.equals("S") || employeeCodeS.equals("D")
                                                || employeeCodeS.equals("A") || employeeCodeS.equals("C")
                                                || employeeCodeS.equals("N") || employeeCodeS.equals("P")
                                                || employeeCodeS.equals("J") || employeeCodeS.equals("L")
                                                || employeeCodeS.equals("R")) {

                                            //  single digit employee code is valid
                                        } else {
                                            //  set the employee code to other (O)
                                            employeeCodeS = "O";
                                        }
                                    } catch (Exception convEx) {
                                        employeeCodeS = "";
                                    }

                                    //  if the distS (district) is '053' and the schoolNumS (school number) is '000'
                                    //  then set the employee code to 'S'
                                    if (distS.equals("053") && schoolNumS.equals("000")) {
                                        employeeCodeS = "S";
                                    }

                                    employeeCodeS = (employeeCodeS == null) ? "" : employeeCodeS.trim();

                                    break;

                                //  obj and func all in 1 field
                                case 57:
                                    objfunctS = singleFieldS;

                                    objfunctS = (objfunctS == null) ? "" : objfunctS.trim();

                                    //  possibly pad out the objfunctS with leading zeros if less than 7 digits in length
                                    if (!objfunctS.equals("")) {

                                        // Left-pad to 7 so the split further down always yields a
                                        // 3-character obj and a func of at least 4 characters. For
                                        // example, "12345" becomes "0012345". Values of 7 or more
                                        // characters are left as they are.
                                        if (objfunctS.length() < 7) {

                                            do {
                                                objfunctS = ("0" + objfunctS);
                                            } while (objfunctS.length() < 7);
                                        }
                                    }

                                    break;

                                default:

                                    // Fields past 57 are logged one by one and otherwise ignored.
                                    // The record is still processed.
                                    System.out.println("The import file has too many elements for this record counter (reccntrI):  " + reccntrI + " max " + "should be 0 through 57");

                            }
                        }
                    } catch (Exception e) {
                        // An exception here only stops field parsing. Fields read before it keep
                        // their values, and the record is still considered for a contract below.
                        // That needs a non-blank objfunctS and a name that is neither blank nor a
                        // lone ",".
                        e.printStackTrace();
                    }

                    //  check to see if employee should be attempted to be processed
                    //  if the objfunctS field is NOT blank and the fullname field is not blank, then include employee
                    if (!objfunctS.equals("") && !fullEmpNameS.equals("") && !fullEmpNameS.equals(",")) {

                        //  convert the highest degree into the education level code
                        if (!highestDegS.equals("")) {

                            System.out.println();
                            System.out.println(reccntrI + " - highestDegS is:  " + highestDegS);

                            // Converted through the same per_highestedu list as field 51, and only
                            // when non-blank.
                            highestDegS = convertEduLvl(highestDegS, eduLvlV);

                            System.out.println("Converted it to:  " + highestDegS);
                        }

                        //   pull the existing HR information for this SSN
                        String[] empinfo = getDemographicsFromHR(ssnS, districtS, dlink);

                        //  find the correct info in the empinfo array
                        String empStatusCode = empinfo[11];
                        // getDemographicsFromHR must return at least 17 elements. Indexes 1, 11,
                        // 12, 14, 15 and 16 are read, and nulls become blank.
                        String existretireeCodeS = empinfo[12];
                        String existhighestDegS = empinfo[14];
                        String existraceS = empinfo[15];
                        String existsexS = empinfo[16];

                        empStatusCode = (empStatusCode == null) ? "" : empStatusCode.trim();
                        existretireeCodeS = (existretireeCodeS == null) ? "" : existretireeCodeS.trim();
                        existhighestDegS = (existhighestDegS == null) ? "" : existhighestDegS.trim();
                        existraceS = (existraceS == null) ? "" : existraceS.trim();
                        existsexS = (existsexS == null) ? "" : existsexS.trim();

                        //  keep the existing highest degree unless the import file has one
                        String hdegS = existhighestDegS;

                        // A highest degree from the file replaces the stored one whenever present.
                        // Race and sex below only fill a stored blank, so a stored race or sex is
                        // never replaced.
                        if (!highestDegS.equals("")) {
                            hdegS = highestDegS;
                        }

                        String insraceS = existraceS;

                        if (insraceS.equals("")) {
                            insraceS = raceS;
                        }

                        String inssexS = existsexS;

                        if (inssexS.equals("")) {
                            inssexS = sexS;
                        }

                        Vector pephqareaV = new Vector(1, 1);
                        // Runs for every included record, before the check for a personal info
                        // record, so it is reached even when no contract can be made. pephqareaV
                        // is a new empty vector for each call.
                        updateDemographic2(empStatusCode, existretireeCodeS, retireCodeS, hdegS, insraceS, inssexS, ssnS, pephqareaV, false, dlink, districtS);

                        //  element [1] is the personal info 'recNum' for this record (blank if there is no personal info record)
                        String info1S = empinfo[1];
                        info1S = (info1S == null) ? "" : info1S.trim();
                        int pinfoRecnumI = 0;

                        // A non-numeric record number is logged and leaves pinfoRecnumI at 0. That
                        // skips both the contract and the sub info steps.
                        try {
                            if (!info1S.equals("")) {
                                pinfoRecnumI = Integer.parseInt(info1S);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //  only when a personal info record exists
                        if (pinfoRecnumI > 0) {

                            //  if not null
                            if (distSchS == null) {
                                distSchS = "";
                            }

                            distSchS = distSchS.trim();

                            //  extract the obj/func from the raw objfunctS
                            try {

                                // objfunctS is non-blank here because the include check requires
                                // it, and it was left-padded to at least 7 characters. So both
                                // length guards pass: "0012345" splits into obj "001" and func
                                // "2345".
                                if (objfunctS.length() > 2) {
                                    objS = objfunctS.substring(0, 3);
                                }

                                if (objS == null) {
                                    objS = "";
                                }

                                objS = objS.trim();

                                if (objfunctS.length() > 3) {
                                    functS = objfunctS.substring(3, objfunctS.length());
                                }

                                if (functS == null) {
                                    functS = "";
                                }

                                functS = functS.trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                                System.out.println("in method 'updatecontractdataFromTeacherTxt', exception 'e' is:  " + e.toString());
                            }

                            //  insert the contract record only if it does not exist
                            //  see if contract exists already
                            if (!contractExists(centuryS, distSchS, objS, functS, begDateS, endDateS, pinfoRecnumI, dlink)) {

                                // The existence check above was given the site exactly as read. A
                                // blank site becomes the district followed by "000" only from here
                                // on, for the insert. For example, district "123" gives site
                                // "123000".
                                distSchS = (distSchS == null) ? "" : distSchS.trim();

                                if (distSchS.equals("")) {
                                    distSchS = districtS + "000";
                                }

                                //  create the contracts
                                try {

                                    // Parameters 8 to 23, annual minutes and all five salary
                                    // slots, are always 0 or "0", and 24 (siteflag) is always "Y".
                                    // Only person, year, site, dates, obj and func vary between
                                    // rows.
                                    insertContractPS.setInt(1, pinfoRecnumI);
                                    insertContractPS.setString(2, centuryS);
                                    insertContractPS.setString(3, distSchS);
                                    insertContractPS.setString(4, begDateS);
                                    insertContractPS.setString(5, objS);
                                    insertContractPS.setString(6, functS);
                                    insertContractPS.setString(7, endDateS);
                                    insertContractPS.setInt(8, 0);
                                    insertContractPS.setInt(9, 0);
                                    insertContractPS.setString(10, "0");
                                    insertContractPS.setString(11, "0");
                                    insertContractPS.setInt(12, 0);
                                    insertContractPS.setString(13, "0");
                                    insertContractPS.setString(14, "0");
                                    insertContractPS.setInt(15, 0);
                                    insertContractPS.setString(16, "0");
                                    insertContractPS.setString(17, "0");
                                    insertContractPS.setInt(18, 0);
                                    insertContractPS.setString(19, "0");
                                    insertContractPS.setString(20, "0");
                                    insertContractPS.setInt(21, 0);
                                    insertContractPS.setString(22, "0");
                                    insertContractPS.setString(23, "0");
                                    insertContractPS.setString(24, "Y");
                                    insertContractPS.setString(25, getVersion());

                                    int n = insertContractPS.executeUpdate();
                                    
                                    // Adds the row count executeUpdate reports. An insert that
                                    // throws is caught below and adds nothing.
                                    totalContractsCreatedI += n;
                                    
                                    System.out.println(totalContractsCreatedI + " - SUNGARD EMP IMPORT:  Teacher.txt ==> " + "inserted a contract for personalinfo recnum:  " + pinfoRecnumI + " - for ssn:  " + ssnS);

                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }

                            //  update the sub info for obj codes with subs attached
                            if (subobjcodesV.contains(objS)) {
                                
                                // Runs whether or not a contract was inserted on this pass, for
                                // any objS found in subobjcodesV by equals.
                                updatesubinfo(empinfo, pinfoRecnumI, dlink);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // Close errors are ignored, since all lines have already been processed.
                br.close();
                br = null;
            } catch (Exception e) {
            }

        } catch (Exception e) {
            // The outermost catch. A failure preparing the statement or reading a line ends the
            // import here, and rows inserted before it remain.
            e.printStackTrace();
            System.out.println("SUNGARD EMP IMPORT:  in method 'updatecontractdataFromTeacherTxt' exception 'e' is:  " + e.toString());
        }
    }

}

/*
 * Builds a filtered employee listing for one district and returns it as a PamsData table with a
 * fixed header and one row per matching person. getList first turns the loosely typed filter map
 * into normalized strings, using ALL sentinels and quoted CSV lists. It then assembles one query
 * on personalinfo whose trailing subquery on pesitpos carries the school-year, site and
 * object/function filters. For each person it runs two more queries, one on pestaff for experience
 * and tenure and one on pesitpos for school and code summaries, and then reads phones, email and
 * HQ areas from the main row. The small helpers format HQ areas, load the tenure code map, escape
 * literals and supply phone type codes.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;

public class peEmpListLogic {

    /**
     * Separate from the PCLDataLink that getList creates from its Connection; that local variable
     * shadows this field inside getList, so every query there goes through the local link.
     */
    private static PCLDataLink dlink = null;
    /**
     * Unquoted sentinel meaning no filter, compared against single values passed through
     * StringUtil.scrub, such as year, gender, ethnic, jobClass, homeBase and certArea.
     */
    private static final String _ALL = "ALL";
    /**
     * Quoted form of the no-filter sentinel, used for lists built by StringUtil.formatCSV
     * (schools, object codes, function codes, HQ areas) so it can be compared with their quoted
     * output.
     */
    private static final String _QuoteALL = "'ALL'";
    /**
     * Requests records with no value. certArea compares it bare, while certType and hqArea compare
     * it wrapped in quotes, matching how each value was formatted.
     */
    private static final String _NONE = "NONE";
    /**
     * Class tag passed to every miscLogFile call.
     */
    private static final String _CLASS = "peEmpListLogic";

    /**
     * Every filter is optional: a missing, null or unreadable map entry leaves its variable empty
     * or at an ALL sentinel, which drops that condition. Any exception while running the main
     * query or building rows is logged and ends the loop. The caller then gets a PamsData holding
     * only the rows added before the failure, or no header at all if it failed first.
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfyr = new SimpleDateFormat("yyyy");
        SimpleDateFormat sdfmo = new SimpleDateFormat("MM");
        java.text.NumberFormat floatFormat = java.text.NumberFormat.getInstance();
        floatFormat.setMinimumFractionDigits(1);
        floatFormat.setMaximumFractionDigits(2);
        String hqArea = "";
        String sex = "";
        String race = "";
        String jobClass = "";
        String year = "";
        String homeBaseFlag = "";
        String homeBase = "";
        String hiredateS = "";
        String certType = "";
        String expireBy = "";
        String certArea = "";
        String empStatus = "";
        String schoolList = "''";
        String school = "";
        String district = "";
        String hireDateFrom = "";
        String hireDateTo = "";
        String sepDateFrom = "";
        String sepDateTo = "";
        String hiredateSYr = "";
        String hireDateFromYr = "";
        String hireDateToYr = "";
        String sepDateFromYr = "";
        String sepDateToYr = "";
        String lname = "";
        String fname = "";
        String mname = "";
        String empssn = "";
        String empssid = "";
        String objfuncode = "";
        String objectcode = "";
        String functioncode = "";
        String jobclass = "";
        String emptype = "";
        String hiredate = "";
        String sepdate = "";
        String sepcode = "";
        String address = "";
        String aptno = "";
        String city = "";
        String state = "";
        String zipcode = "";
        String country = "";
        String homephonenumber = "";
        String emailaddr = "";
        String birthdate = "";
        String gender = "";
        String ethnic = "";
        String degree = "";
        String certtype = "";
        String certno = "";
        String certsuf = "";
        String certarea = "";
        String certissue = "";
        String certexp = "";
        String hqareas = "";
        String yrsexp = "";
        String pstenurestatus = "";
        String pstenurereason = "";
        String pstenureda = "";
        String pstenuredl = "";
        String prevpstenurestatus = "";
        String prevpstenurereason = "";
        String prevpstenureda = "";
        String prevpstenuredl = "";
        String cellphonenumber = "";
        Boolean useasofDateBool = false;
        // Loaded once before the row loop. It maps a tenure status code to its text, which is
        // appended to the code in each row's tenure status. The empty map returned when loading
        // fails leaves the bare code.
        HashMap tenurecodes = getManualHM(dlink, sa, "per_tenure_status");
        try {
            // A value that is not a String fails the cast and is logged; year then stays empty and
            // becomes ALL just below.
            year = StringUtil.scrub((String) param.get("year"));
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _CLASS, " problem getting year from Hash!", e.getStackTrace());
        }
        try {
            // A blank year or the empty quoted pair means every school year. Afterwards year holds
            // either ALL or a single value used verbatim against schoolYr.
            if (year.equals("''") || year.equals("")) {
                year = _ALL;
            }
        } catch (Exception e) {
        }
        try {
            // A non-Boolean value makes the cast throw and is logged, leaving false, so the
            // hiredatefrom/hiredateto range is used instead of the single as-of date.
            useasofDateBool = (Boolean) param.get("asofdate");
            if (useasofDateBool == null) {
                useasofDateBool = false;
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _CLASS, " problem getting asofdate from Hash!", e.getStackTrace());
        }
        // Each date filter yields two strings: a yyyy-MM-dd value compared with date columns, and
        // a year compared with schoolYr. Months January to June count toward the previous year, so
        // 2024-03-15 gives 2023 while 2024-09-01 gives 2024. A missing or non-Date entry throws
        // inside the try and clears both strings, turning that bound off.
        if (useasofDateBool) {
            try {
                hiredateS = sdf.format((java.util.Date) param.get("hiredate"));
                hiredateSYr = sdfyr.format((java.util.Date) param.get("hiredate"));
                Integer hmo = Integer.parseInt(sdfmo.format((java.util.Date) param.get("hiredate")));
                if (hmo.intValue() < 7) {
                    hiredateSYr = Integer.toString(Integer.parseInt(hiredateSYr) - 1);
                }
            } catch (Exception e) {
                // Cleared together so the date filter and its school-year counterpart are either
                // both on or both off.
                hiredateS = "";
                hiredateSYr = "";
            }
        } else {
            // Without the as-of flag, the from and to bounds are parsed independently, so either
            // end of the range may be left open.
            try {
                hireDateFrom = sdf.format((java.util.Date) param.get("hiredatefrom"));
                hireDateFromYr = sdfyr.format((java.util.Date) param.get("hiredatefrom"));
                Integer hmo = Integer.parseInt(sdfmo.format((java.util.Date) param.get("hiredatefrom")));
                if (hmo.intValue() < 7) {
                    hireDateFromYr = Integer.toString(Integer.parseInt(hireDateFromYr) - 1);
                }
            } catch (Exception e) {
                hireDateFrom = "";
                hireDateFromYr = "";
            }
            try {
                hireDateTo = sdf.format((java.util.Date) param.get("hiredateto"));
                hireDateToYr = sdfyr.format((java.util.Date) param.get("hiredateto"));
                Integer hmo = Integer.parseInt(sdfmo.format((java.util.Date) param.get("hiredateto")));
                if (hmo.intValue() < 7) {
                    hireDateToYr = Integer.toString(Integer.parseInt(hireDateToYr) - 1);
                }
            } catch (Exception e) {
                hireDateTo = "";
                hireDateToYr = "";
            }
        }
        try {
            // Separation bounds are parsed whatever the status, but the queries below use them
            // only when empStatus is Separated.
            sepDateFrom = sdf.format((java.util.Date) param.get("sepdatefrom"));
            sepDateFromYr = sdfyr.format((java.util.Date) param.get("sepdatefrom"));
            Integer hmo = Integer.parseInt(sdfmo.format((java.util.Date) param.get("sepdatefrom")));
            if (hmo.intValue() < 7) {
                sepDateFromYr = Integer.toString(Integer.parseInt(sepDateFromYr) - 1);
            }
        } catch (Exception e) {
            sepDateFrom = "";
            sepDateFromYr = "";
        }
        try {
            sepDateTo = sdf.format((java.util.Date) param.get("sepdateto"));
            sepDateToYr = sdfyr.format((java.util.Date) param.get("sepdateto"));
            Integer hmo = Integer.parseInt(sdfmo.format((java.util.Date) param.get("sepdateto")));
            if (hmo.intValue() < 7) {
                sepDateToYr = Integer.toString(Integer.parseInt(sepDateToYr) - 1);
            }
        } catch (Exception e) {
            sepDateTo = "";
            sepDateToYr = "";
        }
        try {
            // schoolList starts as the empty quoted pair, so a failure here still ends up as the
            // quoted ALL sentinel further down.
            schoolList = StringUtil.formatCSV((String) param.get("school"));
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _CLASS, " problem getting school from Hash!", e.getStackTrace());
        }
        try {
            // A missing district makes toString throw, so the logged-in user's district from
            // secAdd is used instead.
            district = param.get("district").toString();
        } catch (Exception e) {
            district = sa.getDistrict();
            miscLogFile.logStackTrace(sa.getUserName(), _CLASS, " problem getting district from Hash!", e.getStackTrace());
        }
        try {
            gender = StringUtil.scrub((String) param.get("gender"));
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _CLASS, " problem getting gender from Hash!", e.getStackTrace());
        }
        try {
            ethnic = StringUtil.scrub((String) param.get("ethnic"));
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _CLASS, " problem getting ethnic from Hash!", e.getStackTrace());
        }
        try {
            homeBase = StringUtil.scrub((String) param.get("homeBase"));
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _CLASS, " problem getting HomeBase from Hash!", e.getStackTrace());
        }
        //  Degree
        try {
            // A quoted CSV list later compared with pehighestedu through IN; the quoted ALL or an
            // empty result adds no degree filter.
            degree = StringUtil.formatCSV((String) param.get("degree"));
        } catch (Exception e) {
            degree = "";
        }
        //  Certification Type
        try {
            if (param.containsKey("certtype")) {
                // Kept as a quoted list, so the request for no cert type is matched as the quoted
                // NONE literal rather than the bare word.
                certType = StringUtil.formatCSV((String) param.get("certtype"));
            } else {
                certType = "";
            }
        } catch (Exception e) {
            certType = "";
        }
        //  Certification Expires By date
        try {
            if (param.containsKey("certexp")) {
                // Only the date part is kept; the query casts it back to a date for the
                // comparison.
                expireBy = sdf.format((java.util.Date) param.get("certexp"));
            } else {
                expireBy = "";
            }
        } catch (Exception e) {
            expireBy = "";
        }
        //  Certification Area/Subject
        try {
            if (param.containsKey("certarea")) {
                // Scrubbed rather than CSV-formatted, so the cert area codes stay a plain
                // comma-separated string that is split and wrapped further down.
                certArea = StringUtil.scrub((String) param.get("certarea"));
            } else {
                certArea = "";
            }
        } catch (Exception e) {
            certArea = "";
            miscLogFile.logStackTrace(sa.getUserName(), _CLASS, " problem getting certarea from Hash!", e.getStackTrace());
        }
        //  HQAreas
        try {
            hqArea = StringUtil.formatCSV((String) param.get("hqareas"));
            // An empty list collapses to the quoted ALL sentinel. If anything here throws, the
            // catch leaves hqArea empty, which adds no filter either.
            if ("''".equals(hqArea.substring(0, 2)) || "' '".equals(hqArea.substring(0, 3))) {
                hqArea = _QuoteALL;
            }
        } catch (Exception e) {
            hqArea = "";
        }
        //  Object Code
        try {
            objectcode = StringUtil.formatCSV((String) param.get("objectcode"));
        } catch (Exception e) {
            objectcode = "";
        }
        try {
            // Same normalization as hqArea: nothing chosen becomes the quoted ALL sentinel.
            if (objectcode.equals("''") || objectcode.equals("")) {
                objectcode = _QuoteALL;
            }
        } catch (Exception e) {
        }
        try {
            if (!objectcode.equals(_QuoteALL)) {
                // Strips empty quoted entries that are followed by a comma, so a list such as
                // '','510' becomes '510'.
                objectcode = objectcode.replaceAll("''\\,", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //  Function Code
        try {
            // Function codes go through exactly the object code steps: blank becomes the quoted
            // ALL sentinel and empty quoted entries are removed.
            functioncode = StringUtil.formatCSV((String) param.get("functioncode"));
        } catch (Exception e) {
            functioncode = "";
        }
        try {
            if (functioncode.equals("''") || functioncode.equals("")) {
                functioncode = _QuoteALL;
            }
        } catch (Exception e) {
        }
        try {
            if (!functioncode.equals(_QuoteALL)) {
                functioncode = functioncode.replaceAll("''\\,", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Only the exact values Active and Separated change the query; anything else returns
            // current and separated staff alike.
            empStatus = StringUtil.scrub((String) param.get("empstatus"));
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _CLASS, " problem getting empstatus from Hash!", e.getStackTrace());
        }
        try {
            // A comma-separated list; only the first character of each entry is used when the job
            // class condition is built below.
            jobClass = StringUtil.scrub((String) param.get("jobclass"));
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _CLASS, " problem getting jobclass from Hash!", e.getStackTrace());
        }

        ResultSet rs = null;
        ResultSet rs1 = null;
        ResultSet rs2 = null;
        String SQL = "";
        String SQL1 = "";
        String SQL2 = "";
        // Same normalization as the code lists: no school chosen means every site.
        if (schoolList.equals("") || schoolList.equals("''")) {
            schoolList = _QuoteALL;}
        try {
            if (!schoolList.equals(_QuoteALL)) {
                schoolList = schoolList.replaceAll("''\\,", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!schoolList.equals(_QuoteALL) && !schoolList.equals("")) {
            // Prefixes each quoted school code with the escaped district before the values are
            // compared with the site column; for district 12 the list '001','002' becomes
            // '12001','12002'. Matcher.quoteReplacement keeps replaceFirst from reading $ or a
            // backslash in the district as group syntax. The plain replace on the next line covers
            // every entry after the first.
            schoolList = schoolList.replaceFirst("\'", Matcher.quoteReplacement("\'" + escapeLiteral(district)));
            schoolList = schoolList.replace(",\'", ",\'" + escapeLiteral(district));
        }

        //  THIS ARRAY IS TO BE USED FOR THE CERT AREAS-SUBJECTS CODES
        String[] certAreaCodes = certArea.split(",");
        // Each code becomes a quoted LIKE pattern such as '%MA%', with quotes inside the code
        // doubled, so a person matches when peCertArea contains the code anywhere.
        for (int a = 0; a < certAreaCodes.length; a++) {
            //  wrap each code in % for the LIKE search
            certAreaCodes[a] = "'%" + escapeLiteral(certAreaCodes[a]) + "%'";
        }

        // In the email CASE, a non-blank address of type 02 in any of the three slots wins over
        // type 01, and slots are checked 1 to 3 within each type. The result is trimmed, and it is
        // null when neither type has an address.
        SQL = "select personalinfo.recnum, pelastname, pefirstName, pemiddleName, pegenSuffix, "
              + "peJobClass, peemployeestatuscode, pesid, pessn, pehiredate, peleavedate, peleavereason, pebirthDate, pesex, perace1, "
              + "case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) "
              + "when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) "
              + "when peemailtype3='02' and (peemail3 is not null and peemail3<>'') then btrim(peemail3) "
              + "when peemailtype1='01' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) "
              + "when peemailtype2='01' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) "
              + "when peemailtype3='01' and (peemail3 is not null and peemail3<>'') then btrim(peemail3) "
              + "end as peemail, "
              + "pestreet1, peAptRmNo1, pecity1, pestateCode1, pecountryName1, pezipCode1, "
              + "pehighestEdu, peCertType, peCertNo, peCertSuffix, peCertArea, peCertIssue, peCertValid, "
              + "pehqArea1, pehqhow1, "
              + "pehqArea2, pehqhow2, pehqArea3, pehqhow3, pehqArea4, pehqhow4, pehqArea5, pehqhow5, "
              + "pehqArea6, pehqhow6, pehqArea7, pehqhow7, pehqArea8, pehqhow8, pehqArea9, pehqhow9, "
              + "pehqArea10, pehqhow10, pehqArea11, pehqhow11, pehqArea12, pehqhow12, pehqArea13, pehqhow13, pehqArea14, pehqhow14 ";
        // Adds the eight communication type/number column pairs that the home and cell phone loops
        // read back by the same names, so all three loops must keep the same slot count.
        for (int pcntr = 1; pcntr < 9; pcntr++) {
            SQL += " ," + "pecommunicationnotype" + String.valueOf(pcntr) + " " + ","
                   + "pecommunicationno" + String.valueOf(pcntr)  + " ";
        }
        // The district condition is always present, so every later filter can start with and.
        SQL += "from personalinfo where ";
        SQL += " pedistrict = '" + escapeLiteral(district) + "' ";
        //  Fields being searched
        if (useasofDateBool) {
            // The as-of date keeps only people hired on or before it; the range mode uses
            // inclusive bounds on either side.
            if (!hiredateS.equals("")) {
                SQL += " and pehiredate <= '" + hiredateS + "'::date  ";
            }
        } else {
            if (!hireDateFrom.equals("")) {
                SQL += "AND pehiredate >= '" + hireDateFrom + "'::date ";
            }
            if (!hireDateTo.equals("")) {
                SQL += "AND pehiredate <= '" + hireDateTo + "'::date ";
            }
        }

        // The quoted NONE selects people with no cert type; any other list restricts to those
        // types, and the quoted ALL or an empty value applies nothing.
        if (certType.equals("'" + _NONE + "'")) {
            SQL += " and (peCertType is null or peCertType = '') ";
        } else if (!certType.equals(_QuoteALL) && !certType.equals("") && !certType.equals("''")) {
            SQL += " and (peCertType in (" + certType + ")) ";
        }
        if (expireBy != null && !expireBy.equals("") && !expireBy.equals(" ")) {
            // Includes certificates with no validity date as well as those valid only up to the
            // chosen date.
            SQL += " and (peCertValid is null or peCertValid <= '" + expireBy + "'::date ) ";
        }

                            // The bare NONE keeps people with no cert area. Any other value ORs
                            // together the LIKE patterns built above, so one matching code is
                            // enough.
                            if (certArea.equals(_NONE)) {
                                SQL += " and (peCertArea is null or peCertArea = '') ";
                            } else if (!certArea.equals(_ALL) && !certArea.equals("") && !certArea.equals("''") && certAreaCodes.length >= 1) {
                                //  OR together a LIKE match for each cert area code
                            SQL += " and (" ;
                                for (int i = 0; i < certAreaCodes.length; i++) {
                                    if (i > 0) {
                                        SQL += " or ";
                                    }
                                    SQL += "peCertArea like " + certAreaCodes[i].trim() + "";
                                }
                                SQL += ")";
                            }

                            //  STANDARD FOR pehqArea 1 - 14 in SQL search
        if (hqArea.equals("'" + _NONE + "'")) {
            // NONE requires all fourteen HQ area slots to be null or blank after trimming.
            SQL += " and ((pehqarea1 is null or btrim(pehqarea1) = '') and (pehqarea2 is null or btrim(pehqarea2) = '') and (pehqarea3 is null or btrim(pehqarea3) = '') "
                    + "and (pehqarea4 is null or btrim(pehqarea4) = '') and (pehqarea5 is null or btrim(pehqarea5) = '') "
                    + "and (pehqarea6 is null or btrim(pehqarea6) = '') and (pehqarea7 is null or btrim(pehqarea7) = '') "
                    + "and (pehqarea8 is null or btrim(pehqarea8) = '') and (pehqarea9 is null or btrim(pehqarea9) = '') "
                    + "and (pehqarea10 is null or btrim(pehqarea10) = '') and (pehqarea11 is null or btrim(pehqarea11) = '') "
                    + "and (pehqarea12 is null or btrim(pehqarea12) = '') and (pehqarea13 is null or btrim(pehqarea13) = '') "
                    + "and (pehqarea14 is null or btrim(pehqarea14) = '')) ";
        }
        else {
            if (!hqArea.equals("" + _QuoteALL + "") && !hqArea.equals("") && !hqArea.equals("''")) {
                // A person matches when any of the fourteen slots holds one of the chosen areas.
                SQL += " and ((pehqarea1 in (" + hqArea + ")) "
                        + "or (pehqarea2 in (" + hqArea + ")) or (pehqarea3 in (" + hqArea + ")) "
                        + "or (pehqarea4 in (" + hqArea + ")) or (pehqarea5 in (" + hqArea + ")) "
                        + "or (pehqarea6 in (" + hqArea + ")) or (pehqarea7 in (" + hqArea + ")) "
                        + "or (pehqarea8 in (" + hqArea + ")) or (pehqarea9 in (" + hqArea + ")) "
                        + "or (pehqarea10 in (" + hqArea + ")) or (pehqarea11 in (" + hqArea + ")) "
                        + "or (pehqarea12 in (" + hqArea + ")) or (pehqarea13 in (" + hqArea + ")) "
                        + "or (pehqarea14 in (" + hqArea + "))) ";
            }
        }
        if (!degree.equals("" + _QuoteALL + "") && !degree.equals("") && !degree.equals("''")) {
            SQL += " and pehighestedu in (" + degree + ") ";
        }
        // Gender and ethnic are single values compared for equality, with quotes doubled by
        // escapeLiteral.
        if (!gender.equals(_ALL) && !gender.equals("") && !gender.equals("''")) {
            SQL += " and pesex = '" + escapeLiteral(gender) + "' ";
        }
        if (!ethnic.equals(_ALL) && !ethnic.equals("") && !ethnic.equals("''")) {
            SQL += " and perace1 = '" + escapeLiteral(ethnic) + "' ";
        }
        // Active means no leave date and a blank leave reason. Separated with a date range filters
        // peleavedate inclusively; with no range it accepts anyone with a leave date or a
        // non-blank reason.
        if (empStatus.equals("Active")) {
            SQL += " and peleavedate is null and (peleavereason is null or btrim(peleavereason) = '') ";
        } else if (empStatus.equals("Separated")) {
            if (!sepDateFrom.equals("")) {
                SQL += "AND peleavedate >= '" + sepDateFrom + "'::date ";
            }
            if (!sepDateTo.equals("")) {
                SQL += "AND peleavedate <= '" + sepDateTo + "'::date ";
            }
            if (sepDateFrom.equals("") && sepDateTo.equals("")) {
                SQL += " and (peleavedate is not null or (peleavereason is not null and btrim(peleavereason) != '')) ";
            }
        }

        //  use string tokenizer to separate jobClass String into individual Strings
        if (!jobClass.equals(_ALL) && !jobClass.equals("") && !jobClass.equals("''")) {
            // Each entry is reduced to its first letter, uppercased, and matched with the ~
            // regular expression operator, so it selects any job class containing that letter:
            // teacher,aide yields peJobClass ~ 'T' or peJobClass ~ 'A'. Both branches close the
            // parenthesis opened for the first token.
            StringTokenizer jobClassTokens = new StringTokenizer(jobClass, ",");
            int numJobClasses = jobClassTokens.countTokens();
            try {
                String jobClassItem = jobClassTokens.nextToken().trim();
                jobClassItem = jobClassItem.substring(0, 1).toUpperCase();
                SQL += " and (peJobClass ~ '" + escapeLiteral(jobClassItem) + "' ";
                if (numJobClasses > 1) {
                    for (int i = 1; i < numJobClasses; i++) {
                        jobClassItem = jobClassTokens.nextToken().trim();
                        jobClassItem = jobClassItem.substring(0, 1).toUpperCase();
                        SQL += " or peJobClass ~ '" + escapeLiteral(jobClassItem) + "' ";
                    }
                    SQL += ") ";
                } else {
                    SQL += ") ";
                }
            } catch (NoSuchElementException ex) {
                // The exception is logged and building carries on with the school-year part of the
                // query.
                miscLogFile.log(sa.getUserName(), _CLASS, "No Such Element Exception Error occurred, in SQl query build in peEmpList!: " + ex.getMessage() + "  " + ex.getCause());
                miscLogFile.logStackTrace(sa.getUserName(), _CLASS, "No Such Element Exception Error occurred, in SQl query build in peEmpList!: ", ex.getStackTrace());
            }
        }
        //  Build school year section of SQL string
        if (!year.equals(_ALL) && !year.equals("") && !year.equals("''")) {
            // The rest of the WHERE goes inside a subquery on pesitpos. A chosen year starts it
            // with that schoolYr; otherwise it starts with a bare where that the following
            // conditions must fill.
            SQL += " and personalinfo.recnum in (select ref from pesitpos where schoolYr = '" + escapeLiteral(year) + "' ";
        } else {
            SQL += " and personalinfo.recnum in (select ref from pesitpos where ";
        }
        // Joins the year condition to the site, object or function condition appended next;
        // without any of those, the year condition stands alone.
        if (!year.equals(_ALL) && !year.equals("") && !year.equals("''") && (!schoolList.equals(_QuoteALL) && !schoolList.equals("") || (!objectcode.equals(_QuoteALL) && !objectcode.equals("") && !objectcode.equals("''")) || (!functioncode.equals(_QuoteALL) && !functioncode.equals("") && !functioncode.equals("''")))) {
            SQL += " and ";
        }
        //  Restrict to the selected schools, if any
        if (!schoolList.equals(_QuoteALL) && !schoolList.equals("")) {
            // With schools chosen, the object, function and home-base conditions follow the site
            // list. In this subquery the home-base flag is applied only in this branch.
            SQL += " site in (" + schoolList + ") ";
            if (!objectcode.equals(_QuoteALL) && !objectcode.equals("") && !objectcode.equals("''")) {
                SQL += " and obj in (" + objectcode + ") ";
            }
            if (!functioncode.equals(_QuoteALL) && !functioncode.equals("") && !functioncode.equals("''")) {
                SQL += " and func in (" + functioncode + ") ";
            }
            if (!homeBase.equals(_ALL) && !homeBase.equals("")) {
                if (homeBase.equals("YES")) {
                    SQL += " and siteFlag = 'Y' ";
                } else if (homeBase.equals("NO")) {
                    SQL += " and siteFlag = 'N' ";
                }
            }
        } else if (!objectcode.equals(_QuoteALL) && !objectcode.equals("")) {
            // Without schools, the object and function lists lead the subquery and home base is
            // not applied here, although SQL1 still applies it per person.
            SQL += " obj in (" + objectcode + ") ";
            if (!functioncode.equals(_QuoteALL) && !functioncode.equals("")) {
                SQL += " and func in (" + functioncode + ") ";
            }
        } else if (!functioncode.equals(_QuoteALL) && !functioncode.equals("")) {
            SQL += " func in (" + functioncode + ") ";
        }

        // When no single year is chosen, the separation and hire dates become schoolYr bounds
        // inside the subquery, each meant to be joined with AND to the condition before it.
        if (year.equals(_ALL) || year.equals("") || year.equals("''")) {
            if (empStatus.equals("Separated")) {
                if ((!schoolList.equals(_QuoteALL) && !schoolList.equals("")) || (!objectcode.equals(_QuoteALL) && !objectcode.equals("") && !objectcode.equals("''")) || (!functioncode.equals(_QuoteALL) && !functioncode.equals("") && !functioncode.equals("''"))) {
                    // Adds AND only when a site, object or function condition was written and a
                    // separation bound follows.
                    if (!sepDateFrom.equals("") || !sepDateTo.equals("")) {
                        SQL += " AND ";
                    }
                }
                if (!sepDateFrom.equals("")) {
                    SQL += " schoolYr >= '" + sepDateFromYr + "' ";
                }
                if (!sepDateTo.equals("")) {
                    if (!sepDateFrom.equals("")) {
                        SQL += " AND ";
                    }
                    SQL += " schoolYr <= '" + sepDateToYr + "' ";
                }
            }
            if (useasofDateBool) {
                // Writes AND before the hire-year bound when an earlier site, object, function or
                // separation condition was tested for and an as-of date exists.
                if (((!schoolList.equals(_QuoteALL) && !schoolList.equals("")) || (!objectcode.equals(_QuoteALL) && !objectcode.equals("") && !objectcode.equals("''")) || (!functioncode.equals(_QuoteALL) && !functioncode.equals("") && !functioncode.equals("''")) || (!sepDateFrom.equals("") || !sepDateTo.equals(""))) && !hiredateS.equals("")) {
                    SQL += " AND ";
                }
                if (!hiredateS.equals("")) {
                    SQL += " schoolYr <= '" + hiredateSYr + "' ";
                }
            } else {
                // Range mode mirrors the as-of case: one AND goes before the first hire-year
                // bound, and a second joins the lower and upper bounds.
                if (((!schoolList.equals(_QuoteALL) && !schoolList.equals("")) || (!objectcode.equals(_QuoteALL) && !objectcode.equals("") && !objectcode.equals("''")) || (!functioncode.equals(_QuoteALL) && !functioncode.equals("") && !functioncode.equals("''")) || (!sepDateFrom.equals("") || !sepDateTo.equals(""))) && (!hireDateFrom.equals("") || !hireDateTo.equals(""))) {
                    SQL += " AND ";
                }
                if (!hireDateFrom.equals("")) {
                    SQL += " schoolYr >= '" + hireDateFromYr + "' ";
                }
                if (!hireDateTo.equals("")) {
                    if (!hireDateFrom.equals("")) {
                        SQL += " AND ";
                    }
                    SQL += " schoolYr <= '" + hireDateToYr + "' ";
                }
            }
        }
        // A subquery that received no condition still ends in where, so true completes it; the
        // closing parenthesis ends the IN subquery in both cases.
        SQL += SQL.endsWith("where ") ? " true) " : ") ";
        SQL += " order by pelastName, pefirstName, pemiddleName";
        try {
            miscLogFile.log(sa.getUserName(), _CLASS, "SQL: " + SQL);
            rs = dlink.executeQuery(SQL, false);
            // first() checks for at least one row before the header is set, so an empty result
            // returns a PamsData with neither header nor rows. beforeFirst then rewinds so the
            // loop starts at row one.
            if (rs.first()) {
                // This header order must stay in step with the detailV.add order below, since the
                // two lists pair up by position, 38 columns each.
                Vector headerV = new Vector(1, 1);
                headerV.addElement("lname");
                headerV.addElement("fname");
                headerV.addElement("mname"); 
                headerV.addElement("empSsn");
                headerV.addElement("empSsid");
                headerV.addElement("school");
                headerV.addElement("objFunCode");
                headerV.addElement("jobClass");
                headerV.addElement("empType");
                headerV.addElement("hireDate");
                headerV.addElement("sepDate");
                headerV.addElement("sepCode");
                headerV.addElement("address");
                headerV.addElement("aptno");
                headerV.addElement("city");
                headerV.addElement("state");
                headerV.addElement("zipcode");
                headerV.addElement("country");
                headerV.addElement("homephoneNumber");
                headerV.addElement("cellphoneNumber");
                headerV.addElement("emailAddr");
                headerV.addElement("birthdate");
                headerV.addElement("gender");
                headerV.addElement("ethnic");
                headerV.addElement("degree");
                headerV.addElement("certType");
                headerV.addElement("certNo");
                headerV.addElement("certSuf");
                headerV.addElement("certArea");
                headerV.addElement("certIssue");
                headerV.addElement("certExp");
                headerV.addElement("hqAreas");
                headerV.addElement("yrsExp");
                headerV.addElement("homeBaseFlag");
                headerV.addElement("pstenurestatus");
                headerV.addElement("pstenurereason");
                headerV.addElement("pstenureda");
                headerV.addElement("pstenuredl");
                pd.set_HEADER(headerV);
                rs.beforeFirst();
                while (rs.next()) {
                    Vector detailV = new Vector();
                    StringUtil.scrub(rs.getString("pesid"));
    // Experience and tenure come from every pestaff record linked to any personalinfo record with
    // this person's pesid. They are limited to the chosen year or, when none is chosen, to the
    // school-year bounds derived from the date filters.
    SQL2 = "select expyr, pstenurestatus, pstenurereason, pstenureda, pstenuredl  from pestaff where personalrec in (select recnum from personalinfo where pesid = '" + StringUtil.scrub(rs.getString("pesid")) + "') ";                    
                    if (!year.equals(_ALL) && !year.equals("") && !year.equals("''")) {
                        SQL2 += " and schoolyr = '" + escapeLiteral(year) + "' ";
                    }
                    if (year.equals(_ALL) || year.equals("") || year.equals("''")) {
                        if (empStatus.equals("Separated")) {
                            if (!sepDateFrom.equals("")) {
                                SQL2 += " AND schoolyr >= '" + sepDateFromYr + "' ";
                            }
                            if (!sepDateTo.equals("")) {
                                SQL2 += " AND schoolyr <= '" + sepDateToYr + "' ";
                            }
                        }
                        if (useasofDateBool) {
                            if (!hiredateS.equals("")) {
                                SQL2 += " and schoolyr <= '" + hiredateSYr + "' ";
                            }
                        } else {
                            if (!hireDateFrom.equals("")) {
                                SQL2 += " AND schoolyr >= '" + hireDateFromYr + "' ";
                            }
                            if (!hireDateTo.equals("")) {
                                SQL2 += " AND schoolyr <= '" + hireDateToYr + "' ";
                            }
                        }
                    }
                    // Ordering by schoolyr is what lets the last row supply the latest experience
                    // and the latest tenure.
                    SQL2 += " order by schoolyr ";                
                    miscLogFile.log(sa.getUserName(), _CLASS, "SQL2: " + SQL2);
                    // Reset per person so a row never inherits the previous person's experience or
                    // tenure when this person has no pestaff records.
                    yrsexp = "";
                    pstenurestatus = "";
                    pstenurereason = "";
                    pstenureda = "";
                    pstenuredl = "";
                    prevpstenurestatus = "";
                    prevpstenurereason = "";
                    prevpstenureda = "";
                    prevpstenuredl = "";
                    try {
                        rs2 = dlink.executeQuery(SQL2, true);
                        if (rs2.first()) {
                            //  years of experience come from the latest school year
                            rs2.last();
                            // The expyr of the latest school year; a null expyr makes trim throw
                            // and the catch reports 0.
                            yrsexp = rs2.getString("expyr").trim();
                            rs2.beforeFirst();
                            while (rs2.next()) {
                                //  RETAIN latest years tenure data entries and assign to primary return values to keep last record entries.
                                pstenurestatus = StringUtil.scrub(rs2.getString("pstenurestatus"));
                                if (tenurecodes.containsKey(pstenurestatus)) {
                                    // Appends the text for known codes, so a status code with a
                                    // map entry becomes the code, a space and its text.
                                    pstenurestatus = StringUtil.scrub(pstenurestatus + " " + StringUtil.scrub((String) tenurecodes.get(pstenurestatus)));
                                }
                                pstenurereason = StringUtil.scrub(rs2.getString("pstenurereason"));
                                pstenureda = StringUtil.scrub(rs2.getString("pstenureda"));
                                pstenuredl = StringUtil.scrub(rs2.getString("pstenuredl"));
                                //  skip years without any tenure data, keeping the last non-empty year
                                if (pstenurestatus.equals("") && pstenurereason.equals("") && pstenureda.equals("") && pstenuredl.equals("")) {
                                    continue;
                                } else {
                                    prevpstenurestatus = StringUtil.scrub(pstenurestatus);
                                    prevpstenurereason = StringUtil.scrub(pstenurereason);
                                    prevpstenureda = StringUtil.scrub(pstenureda);
                                    prevpstenuredl = StringUtil.scrub(pstenuredl);
                                }
                            }
                            //  use the last non-empty tenure values, if any were found
                            if (!prevpstenurestatus.equals("") || !prevpstenurereason.equals("") || !prevpstenureda.equals("") || !prevpstenuredl.equals("")) {
                                pstenurestatus = StringUtil.scrub(prevpstenurestatus);
                                pstenurereason = StringUtil.scrub(prevpstenurereason);
                                pstenureda = StringUtil.scrub(prevpstenureda);
                                pstenuredl = StringUtil.scrub(prevpstenuredl);
                            }
                        }
                    } catch (Exception e) {
                        // Only experience is set on failure; the tenure values keep whatever the
                        // loop had reached.
                        yrsexp = "0";
                    }
                    // Site assignments for this person, filtered by school, code, home-base and
                    // year much as the subquery is. Here home base applies whether or not schools
                    // were chosen.
                    SQL1 = "select site, obj, func, siteflag from pesitpos where ref = '" + rs.getString("recnum") + "' ";
                    if (!schoolList.equals(_QuoteALL) && !schoolList.equals("")) {
                        SQL1 += " and site in (" + schoolList + ") ";
                    }
                    if (!objectcode.equals(_QuoteALL) && !objectcode.equals("") && !objectcode.equals("''")) {
                        SQL1 += " and obj in (" + objectcode + ") ";
                    }
                    if (!functioncode.equals(_QuoteALL) && !functioncode.equals("") && !functioncode.equals("''")) {
                        SQL1 += " and func in (" + functioncode + ") ";
                    }
                    if (!homeBase.equals(_ALL) && !homeBase.equals("")) {
                        if (homeBase.equals("YES")) {
                            SQL1 += " and siteFlag = 'Y' ";
                        } else if (homeBase.equals("NO")) {
                            SQL1 += " and siteFlag = 'N' ";
                        }
                    }
                    if (!year.equals(_ALL) && !year.equals("") && !year.equals("''")) {
                        SQL1 += " and (schoolyr = '" + escapeLiteral(year) + "') ";
                    }
                    if (year.equals(_ALL) || year.equals("") || year.equals("''")) {
                        if (empStatus.equals("Separated")) {
                            if (!sepDateFrom.equals("")) {
                                SQL1 += " AND schoolYr >= '" + sepDateFromYr + "' ";
                            }
                            if (!sepDateTo.equals("")) {
                                SQL1 += " AND schoolYr <= '" + sepDateToYr + "' ";
                            }
                        }
                        if (useasofDateBool) {
                            if (!hiredateS.equals("")) {
                                SQL1 += " and schoolYr <= '" + hiredateSYr + "' ";
                            }
                        } else {
                            if (!hireDateFrom.equals("")) {
                                SQL1 += " AND schoolYr >= '" + hireDateFromYr + "' ";
                            }
                            if (!hireDateTo.equals("")) {
                                SQL1 += " AND schoolYr <= '" + hireDateToYr + "' ";
                            }
                        }
                    }
                    SQL1 += " order by site,obj,func";
                    miscLogFile.log(sa.getUserName(), _CLASS, "SQL1: " + SQL1);
                    rs1 = dlink.executeQuery(SQL1, true);
                    school = "";
                    objfuncode = "";
                    homeBaseFlag = "";
                    if (rs1.first()) {
                        // first() confirms at least one assignment, and beforeFirst rewinds so the
                        // loop does not skip it.
                        rs1.beforeFirst();
                        while (rs1.next()) {
                            // The school shown is characters 3 to 5 of the site value. A site
                            // shorter than six characters throws and ends the whole listing
                            // through the outer catch. Object and function codes are concatenated
                            // into one value.
                            String tempSch = StringUtil.scrub(rs1.getString("site").substring(3, 6));
                            String tempObjF = StringUtil.scrub(rs1.getString("obj")) + StringUtil.scrub(rs1.getString("func"));
                            // A value is added only when the joined list does not already contain
                            // it as a substring, which keeps repeated assignments from listing the
                            // same school or code twice.
                            school = school.contains(tempSch) ? school : school.equals("") ? tempSch : school + "," + tempSch;
                            objfuncode = objfuncode.contains(tempObjF) ? objfuncode : objfuncode.equals("") ? tempObjF : objfuncode + "," + tempObjF;
                            String siteFlag = StringUtil.scrub(rs1.getString("siteFlag"));
                            // If several assignments are flagged Y, the last one in site, obj,
                            // func order is reported as home base.
                            if (siteFlag.equals("Y")) {
                                homeBaseFlag = tempSch;
                            }
                        }
                    }
                    empssn = StringUtil.scrub(rs.getString("pessn"));
                    fname = StringUtil.scrub(rs.getString("pefirstname"));
                    lname = StringUtil.scrub(rs.getString("pelastname"));
                    mname = StringUtil.scrub(rs.getString("pemiddlename"));
                    empssid = StringUtil.scrub(rs.getString("pesid"));
                    jobclass = StringUtil.scrub(rs.getString("peJobClass"));
                    emptype = StringUtil.scrub(rs.getString("peemployeestatuscode"));
                    hiredate = StringUtil.scrub(rs.getString("pehiredate"));
                    sepdate = StringUtil.scrub(rs.getString("peleavedate"));
                    sepcode = StringUtil.scrub(rs.getString("peleavereason"));
                    address = StringUtil.scrub(rs.getString("pestreet1"));
                    aptno = StringUtil.scrub(rs.getString("peAptRmNo1"));
                    city = StringUtil.scrub(rs.getString("pecity1"));
                    state = StringUtil.scrub(rs.getString("pestateCode1"));
                    zipcode = StringUtil.scrub(rs.getString("pezipCode1"));
                    country = StringUtil.scrub(rs.getString("pecountryName1"));
                    // Both numbers are cleared for every person, so someone with no matching slot
                    // gets blank phone columns.
                    homephonenumber = "";
                    cellphonenumber = "";
                    String homephonecdS = "";
                    String ptypeS = "";
                    String phnum = "";
                    try {
                        // Scans slots 1 to 8 for the home phone type and takes the first non-blank
                        // number; a matching slot with a blank number does not stop the search.
                        homephonecdS =  getHomePhoneType();
                        //  first non-empty number of the home phone type
                        for (int pcntr = 1; pcntr < 9; pcntr++) {
                            ptypeS = StringUtil.scrub(rs.getString("pecommunicationnotype" + String.valueOf(pcntr)));
                            if (ptypeS.equals(homephonecdS)) {
                                phnum = StringUtil.scrub(rs.getString("pecommunicationno" + String.valueOf(pcntr)));
                                if (!phnum.equals("")) {
                                    homephonenumber = phnum;
                                    break;
                                }
                            } 
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        homephonecdS = "";
                        // The same scan for the cell phone type; a number stored under both types
                        // appears in both columns.
                        homephonecdS = getCellPhoneType();//returns cell phone type code value used for lookup
                        for (int pcntr = 1; pcntr < 9; pcntr++) {
                            ptypeS = StringUtil.scrub(rs.getString("pecommunicationnotype" + String.valueOf(pcntr)));
                            if (ptypeS.equals(homephonecdS)) {
                                phnum = StringUtil.scrub(rs.getString("pecommunicationno" + String.valueOf(pcntr)));                                
                                if (!phnum.equals("")) {
                                    cellphonenumber = phnum;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    emailaddr = StringUtil.scrub(rs.getString("peemail"));
                    birthdate = StringUtil.scrub(rs.getString("pebirthDate"));
                    // These three reuse the filter variables. That is harmless because the main
                    // query is already built, and SQL1 and SQL2 never read them.
                    gender = StringUtil.scrub(rs.getString("pesex"));
                    ethnic = StringUtil.scrub(rs.getString("perace1"));
                    degree = StringUtil.scrub(rs.getString("pehighestEdu"));
                    certtype = StringUtil.scrub(rs.getString("peCertType"));
                    certno = StringUtil.scrub(rs.getString("peCertNo"));
                    certsuf = StringUtil.scrub(rs.getString("peCertSuffix"));
                    certarea = StringUtil.scrub(rs.getString("peCertArea"));
                    certissue = StringUtil.scrub(rs.getString("peCertIssue"));
                    certexp = StringUtil.scrub(rs.getString("peCertValid"));
                    // Built from the same current row, which still carries all fourteen area and
                    // method columns selected by the main query.
                    hqareas = getHQAreasAndMethods(rs);
                    // strings to vector 
                    detailV.add(lname);
                    detailV.add(fname);
                    detailV.add(mname); 
                    detailV.add(empssn);
                    detailV.add(empssid);
                    detailV.add(school);
                    detailV.add(objfuncode);
                    detailV.add(jobclass);
                    detailV.add(emptype);
                    detailV.add(hiredate);
                    detailV.add(sepdate);
                    detailV.add(sepcode);
                    detailV.add(address);
                    detailV.add(aptno);
                    detailV.add(city);
                    detailV.add(state);
                    detailV.add(zipcode);
                    detailV.add(country);
                    detailV.add(homephonenumber);
                    detailV.add(cellphonenumber); 
                    detailV.add(emailaddr);
                    detailV.add(birthdate);
                    detailV.add(gender);
                    detailV.add(ethnic);
                    detailV.add(degree);
                    detailV.add(certtype);
                    detailV.add(certno);
                    detailV.add(certsuf);
                    detailV.add(certarea);
                    detailV.add(certissue);
                    detailV.add(certexp);
                    detailV.add(hqareas);
                    detailV.add(yrsexp);
                    detailV.add(homeBaseFlag);
                    detailV.add(pstenurestatus);
                    detailV.add(pstenurereason);
                    detailV.add(pstenureda);
                    detailV.add(pstenuredl);
                    pd.addRow(detailV);
                    school = "";
                    objfuncode = "";
                }
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), _CLASS, "getList() Error getting or building output data: " + e.getMessage() + "  " + e.getCause());
            miscLogFile.logStackTrace(sa.getUserName(), _CLASS, "getlist() Error getting or building output data: ", e.getStackTrace());
        }
        return pd;
    }

    /**
     * Turns a year code into a four-digit year by prefixing 20 to its first two characters, so
     * 2324 gives 2023. Blank, the empty quoted pair or ALL give an empty string. A value shorter
     * than two characters throws, is logged with no user name, and also returns empty.
     */
    private static String formatYear(String year) {
        String temp = "";
        try {
            year = StringUtil.scrub(year);
            if (year.equals("''")) {
                year = "";
            }
            if (!year.equals("") && !year.equals(_ALL)) {
                temp = "20" + year.substring(0, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.log("", _CLASS, "formatYear() Error formatting the year: " + e.getMessage() + "  " + e.getCause());
            miscLogFile.logStackTrace("", _CLASS, "formatYear() Error formatting the year: ", e.getStackTrace());
        }
        return temp;
    }

    /**
     * Reads the fourteen pehqarea/pehqhow column pairs from the row rs is currently on, which the
     * caller positions; the result set must include all 28 columns.
     */
    public static String getHQAreasAndMethods(ResultSet rs) {
        // String to hold hq areas.
        String hqAreas = "";
        final String _PEHQAREA = "pehqarea";
        final String _PEHQHOW = "pehqhow";

        // Append each non-empty hq area with its method.
        for (int i = 1; i < 15; i++) {
            try {
                if (!StringUtil.scrub(rs.getString(_PEHQAREA + i)).equals("")) {
                    if (hqAreas.equals("")) {
                        hqAreas = "(" + StringUtil.scrub(rs.getString(_PEHQAREA + i)) + " "
                                + StringUtil.scrub(rs.getString(_PEHQHOW + i)) + ") ";
                    } else {
                        hqAreas = hqAreas + ", (" + StringUtil.scrub(rs.getString(_PEHQAREA + i)) + " "
                                + StringUtil.scrub(rs.getString(_PEHQHOW + i)) + ") ";
                    }
                }
            } catch (Exception e) {
                // A failed column read discards everything gathered so far, but the loop
                // continues, so later slots can still add entries.
                hqAreas = "";
            }
        }
        return hqAreas;
    }

    /**
     * Wraps manReader.getHashMap for one manual entry name; any failure is logged, and callers get
     * an empty map instead of an exception.
     */
    private static HashMap getManualHM(PCLDataLink dlink, secAdd sa, String indexS) {
        HashMap HM = new HashMap();
        try {
            manReader mr = new manReader(sa, dlink);
            HM = mr.getHashMap(indexS);
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), _CLASS, "getManualHM() Error getting the manual entry for: " + indexS + "  message:" + e.getMessage() + "  " + e.getCause());
            miscLogFile.logStackTrace(sa.getUserName(), _CLASS, "getManualHM() Error getting the manual entry for: " + indexS, e.getStackTrace());
        }
        return HM;
    }

    // Doubles single quotes so the value stays inside its SQL string literal.
    private static String escapeLiteral(String value) {
        // A null turns into an empty string, and O'Neil becomes O''Neil.
        return value == null ? "" : value.replace("'", "''");
    }

    // Communication type code for cell phones.
    private static String getCellPhoneType() {
        String pHomeType = "";
        // Compared with the scrubbed pecommunicationnotypeN values in getList, so it must match
        // those stored codes exactly.
        pHomeType = "11";
        return pHomeType;
    }  
    
    // Communication type code for home phones.
    private static String getHomePhoneType() {
        String pHomeType = "";
        // Must differ from the cell code, or both phone columns would be filled from the same
        // slot.
        pHomeType = "06";
        return pHomeType;
    }      
    
}

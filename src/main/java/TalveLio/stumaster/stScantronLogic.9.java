package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helper routines for the Scantron export: site id mapping, date and text formatting, IEP and
 * Title 1 checks, course code lookup and schedule types. Errors are printed and swallowed, so
 * callers get "", false or an empty vector instead of an exception.
 */
public class stScantronLogic {

    /**
     * Looks up the mapped site id for a district and school number, loading the district's map
     * from weboptions when needed. It never throws; failures print a message and return an empty
     * siteid.
     */
    public PamsData getSiteId(String indistS, String inschnumS, boolean siteidfileReadBool, PCLDataLink dlink, Vector siteidmapV) {

        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        String schnumS = "";

        String sqlS = "";
        String mapS = "";
        String mapschS = "";
        String mschS = "";
        String mapvalS = "";
        String midS = "";
        int sI = 0;
        ResultSet mRS = null;
        PreparedStatement mPS = null;

        // The map is read only when the caller has not marked it read and passes an empty vector.
        // Callers hand back the siteidsVector from the previous result, so the weboptions query
        // runs once per district rather than once per student.
        if (!siteidfileReadBool && (siteidmapV == null || siteidmapV.isEmpty())) {    //if the siteid map vector has no records, read in from database and populate it
            try {   //get siteid mapping
                sqlS = "select wovalue from weboptions where wodistrict=? and woschool='700' and woapplication='stScantronExportjpcron' and woparameter='schoolnummap' ";

                // This query uses indistS before it is trimmed. A padded district number has to
                // match wodistrict exactly as passed.
                mPS = dlink.prepareStatement(sqlS, false);
                mPS.setString(1, indistS);
                mRS = mPS.executeQuery();

                if (mRS != null && mRS.first()) {  //found records, so get schoolnumber map values
                    mapS = mRS.getString("wovalue");
                    if (mapS == null) {
                        mapS = "";
                    }
                    mapS = mapS.trim();
                    // The stored value is a list of entries ended by "]", each entry being a
                    // school number, a space, then the mapped site id. Any token after the second
                    // in an entry is ignored. For example, "101 A1]102 B2]" gives the rows
                    // [dist,101,A1] and [dist,102,B2].
                    StringTokenizer stok = new StringTokenizer(mapS, "]");
                    while (stok.hasMoreTokens()) {
                        mapvalS = stok.nextElement().toString();
                        if (mapvalS == null) {
                            mapvalS = "";
                        }
                        mapvalS = mapvalS.trim();
                        if (!mapvalS.equals("")) {
                            StringTokenizer stok2 = new StringTokenizer(mapvalS, " ");
                            schnumS = stok2.nextToken();
                            // An entry with only one token makes this nextToken throw. The outer
                            // catch then ends the parse, keeping only the rows added before that
                            // entry.
                            mapschS = stok2.nextToken();
                            if (schnumS == null) {
                                schnumS = "";
                            }
                            schnumS = schnumS.trim();
                            if (mapschS == null) {
                                mapschS = "";
                            }
                            mapschS = mapschS.trim();
                            if (schnumS.equals("") || mapschS.equals("")) {
                                continue;
                            }

                            Vector tmpV = new Vector(1, 1);
                            tmpV.addElement(indistS);   //district number
                            tmpV.addElement(schnumS);   //school number
                            tmpV.addElement(mapschS);   //mapped school number
                            siteidmapV.addElement(tmpV);
                            tmpV = null;
                        }
                    } //end while there are schoolnumber maps from weboptions to parse


                } else {    //missing required school number mapping record
                    System.out.println("NO RECORDS WERE FOUND IN WEBOPTIONS FOR THE SCHOOL MAPPING...PLEASE SETUP THE REQUIRED RECORD IN WEBOPTIONS FOR THIS DISTRICT:  " + indistS);
                }

            } catch (Exception gopts) {
                gopts.printStackTrace();
                System.out.println("SEE PROBLEM ABOVE, FOUND WHILE READING IN THE SCHOOL NUMBER MAPPING SCHEME FROM WEBOPTIONS FOR THE SCANTRON JPAMSCRONS PROGRAM");
            }
        }
        //district and school number are required to find the site id in the map vector
        if (indistS == null) {
            indistS = "";
        }
        indistS = indistS.trim();
        if (inschnumS == null) {
            inschnumS = "";
        }
        inschnumS = inschnumS.trim();

        if (indistS.equals("") || inschnumS.equals("")) {   //required data missing, return an empty siteid
            headV.addElement("siteidsVector");
            headV.addElement("siteid");
            dataV.addElement(siteidmapV);    //if read, vector of school data values
            dataV.addElement("");   //found id
            // Every return has the same shape: headers "siteidsVector" and "siteid", with the map
            // vector and the found id (or "") as data. The clone is shallow, so the caller gets
            // the same siteidmapV instance.
            return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());

        } else {
            try {   //get the scantron siteid mapped to the stu school number
                if (siteidmapV != null && siteidmapV.size() > 0) {
                    mschS = "";
                    // Only the school number (element 1) is compared; the district in element 0 is
                    // not checked. The first matching row wins, and rows without exactly three
                    // elements are skipped.
                    for (sI = 0; sI < siteidmapV.size(); sI++) {
                        Vector tV = (Vector) siteidmapV.elementAt(sI);
                        if (tV != null && tV.size() == 3) {
                            mschS = tV.elementAt(1).toString();     //mapped school number
                            if (mschS == null) {
                                mschS = "";
                            }
                            mschS = mschS.trim();

                            if (!mschS.equals("")) {
                                if (mschS.equals(inschnumS)) {  //found it, get info a return
                                    midS = tV.elementAt(2).toString();     //get id mapped to school number
                                    if (midS == null) {
                                        midS = "";
                                    }
                                    midS = midS.trim();

                                    headV.addElement("siteidsVector");
                                    headV.addElement("siteid");
                                    dataV.addElement(siteidmapV);   //if read, vector of school data values
                                    dataV.addElement(midS);   //found id
                                    return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                                }
                            }
                        }
                    }

                }

            } catch (Exception findid) {
                System.out.println("in method 'getSiteId', of stScantronExport, exception findid is:  " + findid.toString());
                System.out.println("was trying to find the id in the vector");
            }

            headV.addElement("siteidsVector");
            headV.addElement("siteid");
            dataV.addElement(siteidmapV);   //if read, vector of school data values
            dataV.addElement("");   //find the id attempt didn't find the data, return missing data in siteid
            return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());

        }
    }

    /**
     * Converts yyyy-mm-dd to mm/dd/yyyy; null or empty input returns "".
     */
    String formatDateForOutput(String tempDateS) {
        String returnDateS = "";
        try {
            if (tempDateS == null) {
                tempDateS = "";
            }
            if (tempDateS.equals("")) {
                return "";
            }

            //from yyyy-mm-dd to mm/dd/yyyy
            try {
                // Positions are fixed: year at 0-3, month at 5-6, day from 8 to the end, and the
                // separators are not checked. Anything after the day stays in the day part. Input
                // shorter than eight characters throws and yields "".
                String yrS = tempDateS.substring(0, 4);
                String monthS = tempDateS.substring(5, 7);
                String dayS = tempDateS.substring(8, tempDateS.length());
                returnDateS = monthS + "/" + dayS + "/" + yrS;

            } catch (Exception formdob) {
                System.out.println("in method getStusResults, exception 'formdob' is:  " + formdob.toString());
            }
        } catch (Exception e) {
            System.out.println("unable to format the date for output..." + e);
        }

        if (returnDateS == null) {
            returnDateS = "";
        }
        returnDateS = returnDateS.trim();

        return returnDateS;
    }

    /**
     * The value is trimmed before its length is measured. A length below 1 returns "". For
     * example, "  abcdef " with length 3 gives "abc".
     */
    String truncvals(String instrS, int inlenI) {

        try {
            if (instrS == null) {
                instrS = "";
            }
            instrS = instrS.trim();
            if (instrS.equals("")) {
                return "";
            }

            if (inlenI < 1) {
                return "";
            }

            if (instrS.length() <= inlenI) {
                return instrS;

            } else if (instrS.length() > inlenI) {
                instrS = instrS.substring(0, inlenI);
            }

        } catch (Exception truncstrerr) {
            System.out.println("in method 'truncvlas' exception truncstrerr is:  " + truncstrerr.toString());
            truncstrerr.printStackTrace();
        }
        return instrS;

    }

    /**
     * Student number and school number are required; a blank value returns false without querying.
     */
    boolean studentIsIEPstudent(String mysidnoS, String stuschnumS, String district, String schoolYearS, PCLDataLink dlink) {
        boolean isIEPBool = false;
        String sidquery = "";
        ResultSet rs = null;
        PreparedStatement ps = null;

        try {

            if (mysidnoS == null) {
                mysidnoS = "";
            }
            mysidnoS = mysidnoS.trim();

            if (stuschnumS == null) {
                stuschnumS = "";
            }
            stuschnumS = stuschnumS.trim();

            if (schoolYearS == null) {
                schoolYearS = "";
            }
            schoolYearS = schoolYearS.trim();

            if (mysidnoS.equals("") || stuschnumS.equals("")) {
                return false;
            }
            if (district == null) {
                district = "";
            }
            district = district.trim();

            // A school year shorter than two characters throws here, and the method returns false.
            String ccyy = "20" + schoolYearS.substring(0, 2);
            // The school match compares characters 4 through 9 of the trimmed seschool with the
            // student's school number. stuschnumS must therefore be the part of the school code
            // after its first three characters.
            sidquery = "select specialed.sesidno, specialediep.seservplandate from specialed,specialediep,specialedservices where "
                    + "sedatabase='CURRENT' and specialed.sesidno=? and ssdistrict = specialed.sedistrict and sidistrict = specialed.sedistrict "
                    + "and specialed.sedistrict = ? "
                    + "and substr(btrim(specialed.seschool),4,6)=? and "
                    + "specialed.sestateidnum = specialediep.sestateidnum and "
                    + "specialed.sestateidnum = specialedservices.sestateidnum and "
                    + "(specialed.secomprptdisspvdate is null OR "
                    + "(date_part('year', CURRENT_DATE)-date_part('year', "
                    + "specialed.secomprptdisspvdate)<=3)) ";

            try {
                ps = dlink.prepareStatement(sidquery);
                ps.setString(1, mysidnoS);
                ps.setString(2, district);
                ps.setString(3, stuschnumS);
                rs = ps.executeQuery();

            } catch (Exception readiepqueryerr) {
                System.out.println();
                System.out.println("in stScantronExport.java, method 'studentIsIEPstudent', was trying to read special education records.");
                System.out.println("exception 'readiepqueryerr' is:  " + readiepqueryerr.toString());
                System.out.println("sidquery is:  " + sidquery);
                System.out.println();

            }

            // Only the first row is examined. The student counts as IEP only when that row has a
            // blank service plan date; a row with a date, no row, or a failed query all return
            // false.
            if (rs != null && rs.first()) {    //see if iep service plandate is valid or not

                String iepservplandateS = rs.getString("seservplandate");
                if (iepservplandateS == null) {
                    iepservplandateS = "";
                }
                iepservplandateS = iepservplandateS.trim();
                if (iepservplandateS.equals("")) {    //no service plan date, student is counted as an iep student
                    isIEPBool = true;
                }

            }

        } catch (Exception iepallerr) {
            System.out.println("in stScantronExport.java, method 'studentIsIEPstudent', exception iepallerr is:  " + iepallerr.toString());
        }
        return isIEPBool;
    }

    public boolean studentIsTITLE1Readingstudent(String indistS, String inschoolS, String insidnoS, String inyearS, PCLDataLink dlink) {
        try {
            if (inschoolS == null) {
                inschoolS = "";
            }
            inschoolS = inschoolS.trim();

            if (indistS == null) {
                indistS = "";
            }
            indistS = indistS.trim();

            if (insidnoS == null) {
                insidnoS = "";
            }
            insidnoS = insidnoS.trim();

            if (inyearS == null) {
                inyearS = "";
            }
            inyearS = inyearS.trim();

            // All four inputs are required; any blank value returns false without querying.
            if (insidnoS.equals("") || inyearS.equals("") || indistS.equals("") || inschoolS.equals("")) {
                return false;
            }

            String sidquery = "select prprograms0,"
                    + "prprograms1,"
                    + "prprograms2,"
                    + "prprograms3,"
                    + "prprograms4, "
                    + "prprograms5,"
                    + "prprograms6,"
                    + "prprograms7,"
                    + "prprograms8,"
                    + "prprograms9,"
                    + "prprograms10,"
                    + "prprograms11,"
                    + "prprograms12, "
                    + "prprograms13 "
                    + "from programs where pryear=? and prdistrict=? and prschool=? and prsidno=?";

            ResultSet rs = null;
            PreparedStatement ps = null;
            String titleS = "";

            try {
                ps = dlink.prepareStatement(sidquery);
                ps.setString(1, inyearS);
                ps.setString(2, indistS);
                ps.setString(3, inschoolS);
                ps.setString(4, insidnoS);
                rs = ps.executeQuery();

            } catch (Exception readtitleerr) {
                System.out.println();
                System.out.println("in stScantronExport.java, method 'studentIsTITLE1Readingstudent', was trying to read programs record for sidno:  " + insidnoS + " to get Title1 Reading (code 94) record for this student");
                System.out.println("exception 'readtitleerr' is:  " + readtitleerr.toString());
                System.out.println("sidquery is:  " + sidquery);
                System.out.println();
            }

            // Title 1 reading is code "94" in any of the fourteen program columns of the first
            // matching row, compared after trimming.
            if (rs != null && rs.first()) {    //see if student has programs record for Title1 reading (code='94')
                titleS = rs.getString("prprograms0");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms1");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms2");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms3");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms4");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms5");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms6");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms7");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms8");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms9");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms10");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms11");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms12");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                }
                titleS = rs.getString("prprograms13");
                if (titleS == null) {
                    titleS = "";
                }
                titleS = titleS.trim();
                if (titleS.equals("94")) {
                    return true;
                } else {
                    return false;
                }

            }

        } catch (Exception iepallerr) {
            System.out.println("in stScantronExport.java, method 'studentIsTITLE1Readingstudent', exception iepallerr is:  " + iepallerr.toString());
        }
        return false;
    }

    /**
     * Replaces every occurrence of removecharS with replacecharS; a null replacement removes the
     * matches. Null or blank input returns "".
     */
    String removereplaceCharacters(String changevalS, String removecharS, String replacecharS) {
        if (changevalS == null) {
            changevalS = "";
        }
        changevalS = changevalS.trim();
        if (changevalS.equals("")) {
            return "";
        }

        if (removecharS == null) {
            removecharS = "";
        }
        if (replacecharS == null) {
            replacecharS = "";
        }
        // The result is always trimmed, even when removecharS is empty or never found.
        String newstrS = changevalS;
        int remcharlenI = removecharS.length();
        if (remcharlenI == 0) {    //nothing to remove or replace
            return newstrS;
        }

        try {
            if (changevalS == null) {
                changevalS = "";
            }
            changevalS = changevalS.trim();
            if (changevalS.indexOf(removecharS, 0) > -1) {
                String fpartS = "";
                String lpartS = "";
                // Each pass searches again from index 0, so text formed by a replacement can
                // itself be matched. For example, removing "ab" from "aabb" gives "ab" after one
                // pass and "" after the second.
                while (changevalS.indexOf(removecharS, 0) > -1) {   //loop while found characters to replace or remove
                    fpartS = "";
                    lpartS = "";
                    fpartS = changevalS.substring(0, changevalS.indexOf(removecharS, 0));
                    lpartS = changevalS.substring(changevalS.indexOf(removecharS, 0) + remcharlenI, changevalS.length());
                    changevalS = fpartS + replacecharS + lpartS;    //replace or remove character
                }
                newstrS = changevalS;
            }

        } catch (Exception replacechar) {
            System.out.println("in method 'removereplaceCharacters', exception 'replacechar' is:  " + replacechar.toString());
        }
        return newstrS;
    }

    /**
     * Returns [Boolean valid, grade used, code]. The grade is zero-padded to two characters, and
     * the code is "" when no key matched.
     */
    public Vector hasValidTGrp(String crsS, String gdS, HashMap crsstcodeHM) {

        Vector retV = new Vector(1, 1);
        String stcdS = "";
        if (crsS == null) {
            crsS = "";
        }
        crsS = crsS.trim();
        if (gdS == null) {
            gdS = "";
        }
        gdS = gdS.trim();
        // A one-character grade is padded so "9" and "09" build the same key.
        if (!gdS.equals("") && gdS.length() < 2) {
            gdS = "0" + gdS;
        }
        String usegradeS = gdS;
        boolean validBool = false;

        try {   //look up the code for the course and grade
            if (crsS.equals("") || gdS.equals("")) {
                retV.addElement(validBool);
                retV.addElement(gdS);
                retV.addElement("");
                return retV;
            }

            // The grade is parsed before the map lookup. A non-numeric grade therefore throws and
            // returns invalid with an empty code, even if the key exists in the map.
            int gdI = Integer.parseInt(gdS);
            // Keys are the course and the two-digit grade joined with no separator, for example
            // course "ENG" and grade "9" look up "ENG09".
            if (crsstcodeHM.containsKey(crsS + gdS)) {
                validBool = true;
                stcdS = (String) crsstcodeHM.get(crsS + gdS);

            } else {    //try another grade level from 9 to 12 for grades above 8

                // Only grades above 8 fall back, trying 09 through 12 in ascending order and
                // skipping the student's own grade. The first hit wins, and its grade is returned
                // in place of the input grade. For example, grade 11 with no "ENG11" key but an
                // "ENG09" key returns 09.
                if (gdI > 8) {
                    for (int gI = 9; gI < 13; gI++) {
                        if (gI != gdI) {
                            String tgdS = String.valueOf(gI);
                            if (tgdS.length() < 2) {
                                tgdS = "0" + tgdS;
                            }
                            if (crsstcodeHM.containsKey(crsS + tgdS)) {
                                usegradeS = tgdS;
                                validBool = true;
                                stcdS = (String) crsstcodeHM.get(crsS + tgdS);
                                break;
                            }
                        }
                    }
                }
            }
            if (stcdS == null) {
                stcdS = "";
            }
            stcdS = stcdS.trim();

        } catch (Exception testvalidcrs) {
            testvalidcrs.printStackTrace();
            System.out.println("exception 'testvalidcrs' is:  " + testvalidcrs.toString());

        }
        if (!usegradeS.equals("") && usegradeS.length() < 2) {
            usegradeS = "0" + usegradeS;
        }

        retV.addElement(validBool);
        retV.addElement(usegradeS);
        retV.addElement(stcdS);

        return retV;

    }

    /**
     * Returns an empty vector when nothing matches or the query fails; it never returns null.
     */
    public Vector getSchedTypes(String inyrS, String schoolDistrictS, PCLDataLink dlink) {
        //this routine requires a valid district

        Vector stypesV = new Vector(1, 1);

        try {
            if (inyrS == null) {
                inyrS = "";
            }
            inyrS = inyrS.trim();
            if (schoolDistrictS == null) {
                schoolDistrictS = "";
            }
            schoolDistrictS = schoolDistrictS.trim();

            String sdistS = "";
            String swschS = "";
            String gfromS = "";
            String gtoS = "";
            String typeS = "";

            Vector addedV = new Vector(1, 1);
            // Rows come back sorted by district, school and grade range, with duplicates removed
            // by DISTINCT. Only record type '03' for the given year and district is read.
            String schedtypesqlS = "SELECT distinct swdistrict, swschool, swgpschedtype, swgpgdfrom, swgpgdthru FROM SWITCHES WHERE swyear=? and swdistrict=? AND swrectype='03' order by swdistrict, swschool,swgpgdfrom, swgpgdthru";
            ResultSet sRS = null;
            PreparedStatement sPS = dlink.prepareStatement(schedtypesqlS);
            sPS.setString(1, inyrS);
            sPS.setString(2, schoolDistrictS);
            sRS = sPS.executeQuery();

            if (sRS != null) {

                if (sRS.first()) {

                    do {
                        sdistS = sRS.getString("swdistrict");
                        if (sdistS == null) {
                            sdistS = "";
                        }
                        sdistS = sdistS.trim();

                        swschS = sRS.getString("swschool");
                        if (swschS == null) {
                            swschS = "";
                        }
                        swschS = swschS.trim();

                        gfromS = sRS.getString("swgpgdfrom");
                        if (gfromS == null) {
                            gfromS = "";
                        }
                        gfromS = gfromS.trim();

                        gtoS = sRS.getString("swgpgdthru");
                        if (gtoS == null) {
                            gtoS = "";
                        }
                        gtoS = gtoS.trim();

                        typeS = sRS.getString("swgpschedtype");
                        if (typeS == null) {
                            typeS = "";
                        }
                        typeS = typeS.trim();

                        if (!addedV.contains(swschS + gfromS + gtoS + typeS + sdistS)) {
                            addedV.addElement(swschS + gfromS + gtoS + typeS + sdistS);
                        }

                        // Each row is [school, grade from, grade thru, schedule type, district],
                        // which is not the column order of the select.
                        Vector colsV = new Vector(1, 1);
                        colsV.addElement(swschS);
                        colsV.addElement(gfromS);
                        colsV.addElement(gtoS);
                        colsV.addElement(typeS);
                        colsV.addElement(sdistS);
                        stypesV.addElement(colsV);
                        colsV = null;

                    } while (sRS.next());

                }

            }

            try {

                sRS.close();
                sRS = null;

            } catch (Exception e) {
            }

        } catch (Exception getschedtypes) {
            // On an exception, the rows collected before the failure are still returned.
            System.out.println("in method 'getSchedTypes', exception getschedtypes is:  " + getschedtypes.toString());
        }

        if (stypesV == null) {
            stypesV = new Vector(1, 1);
        }
        System.out.println("");
        System.out.println("sched types vector in 'getSchedTypes' is:  " + stypesV);
        System.out.println("");

        return stypesV;

    }
    //method 'getSchedTypes' is over


}

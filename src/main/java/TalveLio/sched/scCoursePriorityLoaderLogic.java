package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
* Handles a call from the user for a list of course information to be used while selecting course requests for priority updating.
*/
public class scCoursePriorityLoaderLogic {

    public scCoursePriorityLoaderLogic () {
    }

    /**
    * Performs operations on data supplied to the 'callProgram' key.
    */
    public PamsData makeCalls (HashMap param, Connection con, secAdd sa) throws Exception {
        // do nothing but return empty data if the callProgram value was not found
        PamsData pd = new PamsData();

        // prepare a data link class instance for this object to use
        PCLDataLink dlink = new PCLDataLink(con);

        // branch as needed
        if (param.containsKey("callProgram")) {
            String methodS = (String) param.get("callProgram");
            methodS = StringUtil.scrub(methodS);

            if (methodS.equals("getTableData")) {
                pd = getTableData(param, dlink, sa);
            } else if (methodS.equals("updatePriorityCodes")) {
                pd = updatePriorityCodes(param, dlink);
            }
        }

        return pd;
    }

    /**
    * Reads and returns table data based on the content of the HashMap provided.  If the HashMap contains "righttable" the return
    * PamsData instance will be a code-description list of the priority codes; if it contains "getCourseInformation" it will be the course list.
    */
    public PamsData getTableData (HashMap inHM, PCLDataLink dlink, secAdd sa) throws Exception {
        // main instance variable
            PamsData pd = new PamsData(new Vector(1, 1), new Vector(1, 1));

        // determine what is being requested and return it
            if (inHM.containsKey("righttable")) {
                pd = getPriorityCodesForSelection(sa);
            } else if (inHM.containsKey("getCourseInformation")) {
                pd = getCourseInformation(inHM, dlink);
            }

        return pd;
    }

    /**
    * Determines the list of courses for the given district, school list, grades, standards, transcript groups and vocational
    * filters and returns a PamsData object containing the course fields used for priority updating.
    */
    public PamsData getCourseInformation (HashMap inHM, PCLDataLink dlink) throws Exception {
        PamsData tPD = new PamsData();

        // add the headers to the return PamsData instance
            Vector headV = new Vector(1, 1);
            Vector dv = new Vector(1, 1);

            headV.addElement("cogdfrom");
            headV.addElement("cocorlocal");
            headV.addElement("cocredit");
            headV.addElement("cocomm");
            headV.addElement("costd");
            headV.addElement("cosemesters");
            headV.addElement("coperiods");
            headV.addElement("cocorcode");
            headV.addElement("cocorlocalnum");
            headV.addElement("coprereq2");
            headV.addElement("cogroup");
            headV.addElement("coschool");
            headV.addElement("coprereq1");
            headV.addElement("recnum");
            headV.addElement("original");

            tPD.set_HEADER( (Vector) headV.clone() );
        // end addition of headers

        try {
                // read parameters from the HashMap
                    String districtS = (String) inHM.get("district");
                    String schoollistS = (String) inHM.get("schoollist");
                    String gradelistS = (String) inHM.get("grades");
                    String standardslistS = (String) inHM.get("standardslist");
                    String transcriptgrouplistS = (String) inHM.get("transcriptgrplist");

                    // obsoletes should be excluded by default but can be included as necessary
                        boolean includeObsoleteBool = false;
                        if (inHM.containsKey("includeObsolete")) {
                            includeObsoleteBool = Boolean.parseBoolean( (String) inHM.get("includeObsolete") );
                        }

                    // no vocational filtering is applied by default
                        boolean nonVocationalOnlyB = false;
                        boolean inclVocationalOnlyBool = false;
                        if (inHM.containsKey("nonVocationalOnly")) {    //can be T/F
                            //only non-vocational courses are returned when true
                            nonVocationalOnlyB = Boolean.parseBoolean( (String) inHM.get("nonVocationalOnly") );
                        }
                        if (inHM.containsKey("inclVocationalOnly")) {    //can be T/F
                            //only vocational courses are returned when true
                            inclVocationalOnlyBool = Boolean.parseBoolean( (String) inHM.get("inclVocationalOnly") );
                        }

                // scrub the parameters
                    districtS = StringUtil.scrub(districtS);
                    if (!schoollistS.equals("") && schoollistS.contains(",")) {
                        schoollistS = StringUtil.formatCSV(schoollistS, false);
                    }
                    if (!gradelistS.equals("")) {
                        gradelistS = StringUtil.formatCSV(gradelistS, false);
                    }
                    if (!standardslistS.equals("")) {
                        standardslistS = StringUtil.formatCSV(standardslistS, false);
                    }
                    if (!transcriptgrouplistS.equals("")) {
                        transcriptgrouplistS = StringUtil.formatCSV(transcriptgrouplistS, false);
                    }

                // START:  create the SQL statement to return the list of records
                        scCourseUtility sutil = new scCourseUtility();
                        String elementlistS = " cogdfrom,cocorlocal,cocredit,cocomm,costd,cosemesters,coperiods,cocorcode,cocorlocalnum,coprereq2,cogroup,coschool,coprereq1,recnum ";
                        String sqlS = sutil.buildUserDefinedQuery(schoollistS, String.valueOf(!includeObsoleteBool), gradelistS, districtS, elementlistS, "cocorlocal,cogdfrom,coprereq1");
                        Vector bindV = new Vector(1, 1);    //the group and standard values, bound in the order of their placeholders
                // END:  create the SQL statement to return the list of records

                //START:  inject GROUP and TEAM list if supplied (TEAM is actually STANDARD and refers to costd)
                                    if ( !transcriptgrouplistS.equals("") || !standardslistS.equals("") || nonVocationalOnlyB || inclVocationalOnlyBool ) {
                                        String vocidentS = "";
                                        if (nonVocationalOnlyB || inclVocationalOnlyBool) {
                                            // get a list of the vocational identifiers

                                              try {
                                                 Vector voccdsV = new Vector(1, 1);

                                                try {
                                                        scCoursestateDBaseLogic slogic = new scCoursestateDBaseLogic();
                                                        PamsData vocPD = slogic.getVocationalCodeIdentifiers();
                                                        slogic = null;
                                                        if (vocPD != null && vocPD.getRowCount()>0) {
                                                            voccdsV = vocPD.get_ROWS();
                                                            if (voccdsV == null) {
                                                                voccdsV = new Vector(1, 1);
                                                            }
                                                        }
                                                        vocPD = null;
                                                } catch (Exception gvcodes) {
                                                        gvcodes.printStackTrace();
                                                }

                                                try {
                                                        for (int i=0; i<voccdsV.size(); i++) {
                                                            String vcdS = voccdsV.elementAt(i).toString();
                                                            if (vcdS==null) { vcdS = ""; }
                                                            vcdS = vcdS.trim();
                                                            if (!vcdS.equals("")) {

                                                                if (!vocidentS.equals("")) {
                                                                    vocidentS += ",";    //this comma delimits current val from previous
                                                                }
                                                                vocidentS += vcdS;    //this continues an identifier list to format later
                                                            }
                                                        }
                                                } catch (Exception gident) {
                                                    gident.printStackTrace();
                                                }
                                                if (vocidentS.equals("")) {
                                                    System.out.println("Problem generating the list of vocational code identifiers.  No vocational codes are available for filtering");
                                                } else {
                                                    vocidentS = StringUtil.formatCSV(vocidentS, false);
                                                }
                                                if (vocidentS == null) {
                                                    vocidentS = "";
                                                }
                                                vocidentS = vocidentS.trim();

                                              } catch (Exception voccrs) {
                                                  voccrs.printStackTrace();
                                              }

                                        }
                                        try {
                                            int ordLocI = sqlS.indexOf("order by", 0);
                                            String firstS = sqlS.substring(0, ordLocI);
                                            String lastpartS = sqlS.substring(ordLocI);
                                            String insertS = "";

                                            if (!transcriptgrouplistS.equals("")) {
                                                insertS += " and cogroup in (" + scStudentAlternateLocatorLogic.buildInPlaceholders(transcriptgrouplistS, bindV) + ") ";
                                            }
                                            if (!standardslistS.equals("")) {
                                                insertS += " and (costd in (" + scStudentAlternateLocatorLogic.buildInPlaceholders(standardslistS, bindV) + ") ";
                                                if (standardslistS.contains("''")) {    //can incorrectly find ''TB
                                                    //the user is looking for those with no standard
                                                    insertS += " OR costd is null ";
                                                }
                                                insertS+=")";
                                            }
                                            if (!vocidentS.equals("")) {
                                                if (inclVocationalOnlyBool) {//only show courses that are vocational
                                                    insertS += " and (substr(cocorcode,1,2) in (" + vocidentS + "))  ";    //assumes that cocorcode can be empty but never null
                                                } else if (nonVocationalOnlyB) {//only show courses that are not vocational
                                                    insertS += " and (substr(cocorcode,1,2) not in (" + vocidentS + "))  ";
                                                }
                                            }
                                            sqlS = firstS +" "+ insertS +" "+ lastpartS;
                                        } catch (Exception instgrp) {
                                                instgrp.toString();
                                        }
                                    }
                        //END:  inject GROUP and TEAM list if supplied (TEAM is actually STANDARD and refers to costd)

                System.out.println();
                System.out.println("SQL TO READ COURSES:  " + sqlS);

                // START:  get all the records for this query
                        PreparedStatement cPS = dlink.prepareStatement(sqlS);
                        for (int b=0; b<bindV.size(); b++) {
                            cPS.setObject(b+1, bindV.elementAt(b), java.sql.Types.OTHER);
                        }
                        ResultSet cRS = cPS.executeQuery();
                        if (cRS != null) {
                            cRS.beforeFirst();

                            //  START:  reset all the important variables for the build of this course
                                String gradeS = "";
                                String courseS = "";
                                String credS = "";
                                String honorS = "";
                                String semS = "";
                                String pdsS = "";
                                String stdS = "";    //aka TEAM
                                String stcodeS = "";
                                String locnumS = "";
                                String seqS = "";
                                String grpS = "";
                                String schS = "";
                                String ptyS = "";
                                String recnumS = "";
                                boolean addcrsBool = true;
                            //  END:  reset all the important variables for the build of this course

                            Vector tV = new Vector(1, 1);
                            while (cRS.next()) {

                                //  START:  reset all the important variables for the build of this course
                                    gradeS = "";
                                    courseS = "";
                                    credS = "";
                                    honorS = "";
                                    semS = "";
                                    pdsS = "";
                                    stdS = "";
                                    stcodeS = "";
                                    locnumS = "";
                                    seqS = "";
                                    grpS = "";
                                    schS = "";
                                    ptyS = "";
                                    recnumS = "";
                                //  END:  reset all the important variables for the build of this course

                                try {

                                    //START:  get other information for the current course
                                        gradeS = cRS.getString("cogdfrom");
                                        gradeS = StringUtil.scrub(gradeS);
                                        if (!gradeS.equals("") && gradeS.length()<2) {
                                            gradeS = "0"+gradeS;
                                        }

                                        courseS = cRS.getString("cocorlocal");
                                        courseS = StringUtil.scrub(courseS);

                                        credS = cRS.getString("cocredit");
                                        credS = StringUtil.scrub(credS);

                                        honorS = cRS.getString("cocomm");
                                        honorS = StringUtil.scrub(honorS);

                                        stdS = cRS.getString("costd");    //aka TEAM
                                        stdS = StringUtil.scrub(stdS);

                                        semS = cRS.getString("cosemesters");
                                        semS = StringUtil.scrub(semS);

                                        pdsS = cRS.getString("coperiods");
                                        pdsS = StringUtil.scrub(pdsS);

                                        stcodeS = cRS.getString("cocorcode");
                                        stcodeS = StringUtil.scrub(stcodeS);

                                        locnumS = cRS.getString("cocorlocalnum");
                                        locnumS = StringUtil.scrub(locnumS);

                                        seqS = cRS.getString("coprereq2");
                                        seqS = StringUtil.scrub(seqS);

                                        grpS = cRS.getString("cogroup");
                                        grpS = StringUtil.scrub(grpS);

                                        schS = cRS.getString("coschool");
                                        schS = StringUtil.scrub(schS);

                                        ptyS = cRS.getString("coprereq1");
                                        ptyS = StringUtil.scrub(ptyS);    //priority code

                                        recnumS = cRS.getString("recnum");
                                        recnumS = StringUtil.scrub(recnumS);

                                    //END:  get other information for the current course

                                } catch (Exception getstuinfoex) {
                                        getstuinfoex.printStackTrace();
                                        System.out.println("in method 'getCourseInformation', exception getstuinfoex is:  " + getstuinfoex.toString());
                                }
                                addcrsBool = true;    //only a few (if any) reasons to not include the course but the reasons would be placed here

                                //start:  build the row for the PamsData for this course
                                if (addcrsBool) {
                                    tV = new Vector(1, 1);

                                    tV.addElement(gradeS);
                                    tV.addElement(courseS);
                                    tV.addElement(credS);
                                    tV.addElement(honorS);
                                    tV.addElement(stdS);
                                    tV.addElement(semS);
                                    tV.addElement(pdsS);
                                    tV.addElement(stcodeS);
                                    tV.addElement(locnumS);
                                    tV.addElement(seqS);
                                    tV.addElement(grpS);
                                    tV.addElement(schS);
                                    tV.addElement(ptyS);
                                    tV.addElement(recnumS);
                                    tV.addElement(ptyS);    //NOTE:  Headers must be added to the PamsData before any rows can be added (create clone because tV is always cleared)

                                    //start:  add this row to the object
                                    tPD.addRow( (Vector) tV.clone() );
                                    tV = null;
                                    //end:  add this row to the object
                                }
                            }    //end while there is data in the RS for this record
                            tV = null;
                        }    //end if cRS is null
                // END:  get all the records for this query
        } catch (Exception gteams) {
            gteams.printStackTrace();
        }

        return tPD;
    }

    /**
    * Returns a PamsData instance of the priority codes and their descriptions read from the "priority" option list, preceded by a blank row.
    */
    public PamsData getPriorityCodesForSelection (secAdd secadd) {
        // main instance variable
            PamsData tPD = new PamsData();

        //add the headers
            Vector headV = new Vector(1, 1);
            headV.addElement("coprereq1");
            headV.addElement("desc");
            tPD.set_HEADER( (Vector) headV.clone() );
        //end add the headers

        //add a blank as the first record so that the initialize script can add the blank to its own selection list
            try {
                Vector eV = new Vector(1, 1);
                eV.addElement("");
                eV.addElement("");

                tPD.addRow( (Vector) eV.clone() );

                eV = null;
            } catch (Exception insblk) {
                insblk.printStackTrace();
            }
        //end add a blank

        // read the option-value set file and return its contents
            try {
                // prepare a manReader instance and read the options
                    manReader reader = new manReader(secadd);
                    Vector codesV = reader.getVector("priority");
                    if (codesV==null) { codesV = new Vector(1, 1); }
                    reader = null;

                // parse and add the codes to the return object
                    Vector tV = new Vector(1, 1);
                    String ptycodeS = "";
                    String descS = "";
                    String ptyS = "";

                    for (int c=0; c<codesV.size(); c++) {
                        ptyS = codesV.elementAt(c).toString();
                        ptyS = StringUtil.scrub(ptyS);

                        if ( ! ptyS.equals("") ) {
                            //priority codes existing for this line
                                ptycodeS = ptyS;
                                descS = "";

                            if (ptyS.indexOf(" ", 0) > -1) {
                                ptycodeS = ptyS.substring(0, ptyS.indexOf(" ", 0));
                                ptycodeS = ptycodeS.trim();
                                descS = ptyS.substring(ptyS.indexOf(" ", 0));
                                descS = descS.trim();
                            }

                            // now add as a row this line's values
                                tV = new Vector(1, 1);
                                tV.addElement(ptycodeS);
                                tV.addElement(descS);
                                tPD.addRow( (Vector) tV.clone() );
                                tV = null;
                        }
                    }

                    ptycodeS = null;
                    descS = null;
                    ptyS = null;
                    codesV = null;
            } catch (Exception gdata) {
                gdata.printStackTrace();
            }

        return tPD;
    }

    /**
    * Updates the priority codes.
    */
    public PamsData updatePriorityCodes (HashMap inHM, PCLDataLink dlink) throws Exception {
        PamsData rPD = new PamsData();

        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("filler");
        headV.addElement("permerr");
        headV.addElement("newperm");

        try {
            System.out.println("INSIDE updatePriorityCodes");
            // read parameters
                String lognameS = (String) inHM.get("logname");
                String permS = "NA";
                if (inHM.containsKey("permissions")) {
                    permS = (String) inHM.get("permissions");
                }
                permS = StringUtil.scrub(permS);

            // test if the current user has permission to perform the update
                if ( ! permS.equals("RW") ) {
                    dataV.addElement("");
                    dataV.addElement("You do not have permission to change the priority codes");
                    dataV.addElement(permS);
                    return new PamsData(headV, dataV);
                }

            // read and scrub the priority code
                String ptycodeS = "";
                try {
                    if ( ! inHM.containsKey("ptycode") ) {
                        // cannot determine what priority code value to apply for the update
                        dataV.addElement("");
                        dataV.addElement("Unable to determine what priority code to use for the update");
                        dataV.addElement(permS);
                        return new PamsData(headV, dataV);
                    }

                    ptycodeS = (String) inHM.get("ptycode");
                } catch (Exception gpty) {
                    gpty.printStackTrace();
                }

                ptycodeS = StringUtil.scrub(ptycodeS);

            // now read the list of course record numbers for the update
                String recnumListS = "";
                try {
                    if ( ! inHM.containsKey("recnumsV") ) {
                        // no record numbers were supplied for the update
                        dataV.addElement("");
                        dataV.addElement("No records are available to update");
                        dataV.addElement(permS);
                        return new PamsData(headV, dataV);
                    }

                    Vector recnumsV = (Vector) inHM.get("recnumsV");
                    if (recnumsV==null) { recnumsV = new Vector(1, 1); }

                    for (int r=0; r<recnumsV.size(); r++) {
                        String recnumS = recnumsV.elementAt(r).toString();
                        recnumS = StringUtil.scrub(recnumS);

                        if ( ! recnumS.equals("") ) {
                            // a record number is available for this line
                                if ( ! recnumListS.equals("") ) { recnumListS += ","; }

                                recnumListS += recnumS;
                        }
                    }

                    recnumsV = null;
                } catch (Exception gpty) {
                    gpty.printStackTrace();
                }

                if (recnumListS==null) { recnumListS = ""; }
                recnumListS = recnumListS.trim();
                if ( recnumListS.equals("") ) {
                    // no usable record numbers remain for the update
                    dataV.addElement("");
                    dataV.addElement("No course records are available to update");
                    dataV.addElement(permS);
                    return new PamsData(headV, dataV);
                }

                recnumListS = StringUtil.formatCSV(recnumListS, false);

            // call the module that performs the update
                HashMap cHM = new HashMap();
                cHM.put("logname", lognameS);
                cHM.put("permissions", "RW");
                cHM.put("ptycode", ptycodeS);
                cHM.put("recnums", recnumListS);

                PamsData cPD = performPtyUpdate(cHM, dlink);
                if (cPD==null) {
                    // nothing to do
                } else if (cPD.getRowCount()>0) {
                    // return this
                    return cPD;
                }
        } catch (Exception upcds) {
                upcds.printStackTrace();
                dataV.addElement("");
                dataV.addElement( upcds.getMessage() + ".  Problem updating the priority codes" );
                dataV.addElement("");
                return new PamsData(headV, dataV);
        }

        return rPD;
    }

    /**
    * Performs the priority code update.
    */
    public PamsData performPtyUpdate (HashMap inHM, PCLDataLink dlink) throws Exception {
        PamsData rPD = new PamsData();

        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("filler");
        headV.addElement("permerr");
        headV.addElement("newperm");

        try {
            System.out.println("INSIDE performPtyUpdate");
            // read parameters
                String lognameS = (String) inHM.get("logname");
                String permS = "NA";
                if (inHM.containsKey("permissions")) {
                    permS = (String) inHM.get("permissions");
                }
                permS = StringUtil.scrub(permS);

            // perform a check on permissions
                if ( ! permS.equals("RW") ) {
                    dataV.addElement("");
                    dataV.addElement("You do not have permission to change the priority codes.");
                    dataV.addElement(permS);
                    return new PamsData(headV, dataV);
                }

            // all is good if code makes it to here
            String prioritycodeS = (String) inHM.get("ptycode");
            String recnumlistS = (String) inHM.get("recnums");

            prioritycodeS = StringUtil.scrub(prioritycodeS);
            String sql = "update courses set coprereq1=? where recnum in (" + recnumlistS + ")";
            PreparedStatement tPS = dlink.prepareStatement(sql);
            if ( prioritycodeS.equals("") ) {
                tPS.setNull(1, java.sql.Types.NULL);
            } else {
                tPS.setInt(1, Integer.parseInt(prioritycodeS));
            }
            tPS.executeUpdate();

        } catch (Exception upteam) {
                upteam.printStackTrace();
                dataV.addElement("");
                dataV.addElement( upteam.getMessage() + ".  Problem performing the update." );
                dataV.addElement("");
                return new PamsData(headV, dataV);
        }

        return rPD;
    }
}

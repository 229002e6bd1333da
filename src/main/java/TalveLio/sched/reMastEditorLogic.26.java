package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class reMastEditorLogic {

    /**
     * check if this is a vocational section and referenced in other districts and/or schools
     * if so send back this section's vocdist and vocschl plus the other's distct, school, recnum
     * @param HashMap hm, PCLDataLink dlink
     * @return PamsData
     * @throws Exception
     */
    public PamsData getRemotelyScheduledSections(HashMap hm, PCLDataLink dlink) throws Exception {
        PamsData rPD = new PamsData();

        boolean storeHMB = false;
        HashMap remoteHM = new HashMap();
        String haserrS = "false";
        String errmsgS = "";

        Vector dataV = new Vector(1,1);

        boolean use18nBool=false;  //internationalization
        try {
            try {
                if (hm.containsKey("use18nBool")) {
                    use18nBool = ((Boolean) hm.get("use18nBool")).booleanValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String usedbaseS = StringUtil.scrub((String) hm.get("usedbasename").toString());  //table to read
            String yearS = StringUtil.scrub(hm.get("year").toString());  //current year
            String districtS = StringUtil.scrub(hm.get("district").toString());  //current district
            String schoolS = StringUtil.scrub(hm.get("school").toString());  //current school
            String sectionS = StringUtil.scrub(hm.get("section").toString());  //current section

            String vocdisttestS = StringUtil.scrub(hm.get("vocdistrict").toString());  //vocational district
            String vocschtestS = StringUtil.scrub(hm.get("vocschool").toString());  //vocational school

            String exclsameSchnumS = "";  //do not look at records with the same school number as this record
            String hmapkeyS = "";    //key for the hm of records   
            try {
                if (hm.containsKey("exclsameSchnum")) {
                    exclsameSchnumS = StringUtil.scrub((String) hm.get("exclsameSchnum").toString());  //current school number
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean testVocInfoBool = Boolean.parseBoolean(StringUtil.scrub((String) hm.get("testvocinfo")).trim());

            //HM store info
            try {
                if (hm.containsKey("storeHMB")) {
                    storeHMB = Boolean.parseBoolean(StringUtil.scrub(hm.get("storeHMB").toString()).trim());
                }
                if (hm.containsKey("hmapKey")) {
                    hmapkeyS = StringUtil.scrub((String) hm.get("hmapKey"));
                }
            } catch (Exception e) {
                //eat the error
                e.printStackTrace();
            }

            /**
             * get the information needed
             */
            String selS = "select redistrict,reschool,resection,recnum,revocschool,revocdistrict,reisremote,reteacher,restaffnum,reseplacesetting from " + usedbaseS + " where reyear=? ";
            if (!(districtS.equals(""))) {
                selS = (selS + "and redistrict=? ");
            }
            if (!(schoolS.equals(""))) {
                selS = (selS + "and reschool=? ");
            }
            if (!(sectionS.equals(""))) {
                selS = (selS + "and resection=? ");
            }
            //if school number is sent, make sure you do not catch schedule rows with that school number
            if (!(exclsameSchnumS.equals(""))) {
                selS = (selS + "and reschool<>? ");
            }
            if ((testVocInfoBool) && (!(vocdisttestS.equals(""))) && (!(vocschtestS.equals("")))) {
                selS = (selS + "and (revocdistrict=? and revocschool=?) ");
            }

            PreparedStatement tPS = dlink.prepareStatement(selS, false);
            tPS.setString(1, yearS);
            int ndxI = 2;
            if (!(districtS.equals(""))) {
                tPS.setString(ndxI, districtS);
                ndxI++;
            }
            if (!(schoolS.equals(""))) {
                tPS.setString(ndxI, schoolS);
                ndxI++;
            }
            if (!(sectionS.equals(""))) {
                tPS.setString(ndxI, sectionS);
                ndxI++;
            }
            if (!(exclsameSchnumS.equals(""))) {
                tPS.setString(ndxI, exclsameSchnumS);
                ndxI++;
            }
            if ((testVocInfoBool) && (!(vocdisttestS.equals(""))) && (!(vocschtestS.equals("")))) {
                tPS.setString(ndxI, vocdisttestS);
                ndxI++;
                tPS.setString(ndxI, vocschtestS);
                ndxI++;
            }

            ResultSet tRS = tPS.executeQuery();
            if ((tRS != null) && (tRS.first())) {
                do {
                    String tdistS = StringUtil.scrub(tRS.getString("redistrict"));
                    String tschS = StringUtil.scrub(tRS.getString("reschool"));
                    String tsectionS = StringUtil.scrub(tRS.getString("resection"));
                    String trecnumS = StringUtil.scrub(tRS.getString("recnum"));
                    String tvocschS = StringUtil.scrub(tRS.getString("revocschool"));
                    String tvocdistS = StringUtil.scrub(tRS.getString("revocdistrict"));
                    String tisremoteS = StringUtil.scrub(tRS.getString("reisremote"));
                    String tteacherS = StringUtil.scrub(tRS.getString("reteacher"));
                    String tstaffidS = StringUtil.scrub(tRS.getString("restaffnum"));
                    String tseplacesettingS = StringUtil.scrub(tRS.getString("reseplacesetting"));

                    //keep them
                    Vector tV = new Vector(1, 1);
                    tV.addElement(tdistS);
                    tV.addElement(tschS);
                    tV.addElement(tsectionS);
                    tV.addElement(trecnumS);
                    tV.addElement(tvocschS);
                    tV.addElement(tvocdistS);
                    tV.addElement(tisremoteS);
                    tV.addElement(tteacherS);
                    tV.addElement(tstaffidS);
                    tV.addElement(tseplacesettingS);

                    if (storeHMB) {
                        try {
                            String hkeyS = "";
                            //break up the hmapkey
                            PCLPamsTokenizer ptok = new PCLPamsTokenizer(hmapkeyS, "-");
                            while (ptok.hasMoreTokens()) {
                                hkeyS = hkeyS + tRS.getString((ptok.nextToken()).trim()).trim() + "-";
                            }
                            ptok = null;
                            if (!(hkeyS.equals(""))) {
                                //remove the last "-"
                                hkeyS = hkeyS.substring(0, (hkeyS.length() - 1));
                                //store it
                                remoteHM.put(hkeyS, (Vector) tV.clone());
                            }
                            hkeyS = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        dataV.add((Vector) tV.clone());
                    }
                    tV = null;
                } while (tRS.next());
            }
            //close the resultset
            try {
                tRS.close();
                tRS = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            //close the preparedstatement
            try {
                tPS.close();
                tPS = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            haserrS = "true";
            if (use18nBool) {
                errmsgS = "e001094 ERROR:  " + e.toString();  //e001094 = Problem getting the remotely scheduled sections
            } else {
                errmsgS = "Problem getting the remotely scheduled sections  " + e.toString();
            }
        }

        //return a pamsdata
        try {
            Vector headV = new Vector(1, 1);
            if (storeHMB) {
                headV.addElement("remoteHM");
                headV.addElement("haserr");
                headV.addElement("errmsg");

                dataV.addElement(remoteHM);
                dataV.addElement(haserrS);
                dataV.addElement(errmsgS);
                rPD.set_HEADER((Vector) headV.clone());
                rPD.set_ROWS((Vector) dataV.clone());
            } else {
                headV.addElement("data");
                headV.addElement("haserr");
                headV.addElement("errmsg");
                //each element of rows vector is a vector for a row
                Vector allrowsV = new Vector(1, 1);
                allrowsV.addElement((Vector) dataV.clone());
                allrowsV.addElement(haserrS);
                allrowsV.addElement(errmsgS);
                rPD.set_HEADER((Vector) headV.clone());
                rPD.set_ROWS((Vector) allrowsV.clone());
                allrowsV = null;
            }
            headV = null;
            dataV = null;
        } catch (Exception e) {
            e.printStackTrace();
            if (storeHMB) {
                Vector headV = new Vector(1, 1);
                headV.addElement("remoteHM");
                headV.addElement("haserr");
                headV.addElement("errmsg");

                dataV.addElement(remoteHM);
                dataV.addElement(haserrS);
                dataV.addElement(errmsgS);
                rPD.set_HEADER((Vector) headV.clone());
                rPD.set_ROWS((Vector) dataV.clone());
            } else {
                //each element of rows vector is a vector for a row
                Vector headV = new Vector(1, 1);
                headV.addElement("data");
                headV.addElement("haserr");
                headV.addElement("errmsg");
                Vector allrowsV = new Vector(1, 1);
                allrowsV.addElement((Vector) dataV.clone());
                allrowsV.addElement(haserrS);
                allrowsV.addElement(errmsgS);
                rPD.set_HEADER((Vector) headV.clone());
                rPD.set_ROWS((Vector) allrowsV.clone());
                allrowsV = null;
            }
        }

        return (rPD);
    }

    /**
     * check for students that have different students counts than the numbers for the 
     *   student counts as of October 1st
     * check only if the section copied to contains students that would be counted as an October 1st
     * @param HashMap inHM, PCLDataLink dlink
     * @return PamsData
     * @throws Exception
     */
    public PamsData getRemoteSchoolsForSectionByStuOctCount(HashMap inHM, PCLDataLink dlink) throws Exception {
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);

        String rschoolsS = "";
        String inactiveStusS = "false";
        String activeStusS = "false";

        try {
            String compareschoolS = inHM.get("compareschool").toString();  //school you are comparing it to
            if (compareschoolS == null) {
                compareschoolS = "";
            }
            compareschoolS = compareschoolS.trim();

            if (!(compareschoolS.equals(""))) {
                PamsData rPD = null;
                //try to get any inactive students
                try {
                    rPD = testForRemotelyScheduledSectionsByStudentCountsOct1st(inHM, dlink);
                } catch (Exception getpd) {
                    getpd.printStackTrace();
                }

                Vector remoteInfoV = new Vector(1, 1);
                if (rPD != null) {
                    remoteInfoV = rPD.get_ROWS();
                }
                if (remoteInfoV == null) {
                    remoteInfoV = new Vector(1, 1);
                }
                rPD = null;

                //Vector contains [0]=rschoolvector,[1]=inactiveStusS,[2]=activeStusS
                if (remoteInfoV.size() > 0) {
                    Vector remschoolsV = new Vector(1, 1);
                    try {
                        remschoolsV = (Vector) remoteInfoV.elementAt(0);
                        if (remschoolsV == null) {
                            remschoolsV = new Vector(1, 1);
                        }
                    } catch (Exception gsc) {
                        gsc.printStackTrace();
                    }

                    try {
                        inactiveStusS = (String) remoteInfoV.elementAt(1);
                        activeStusS = (String) remoteInfoV.elementAt(2);
                    } catch (Exception ginfo) {
                        ginfo.printStackTrace();
                    }
                    if (inactiveStusS == null) {
                        inactiveStusS = "";
                    }
                    inactiveStusS = inactiveStusS.trim();
                    if (activeStusS == null) {
                        activeStusS = "";
                    }
                    activeStusS = activeStusS.trim();

                    //fill in the focus schools
                    int schcntrI = 0;
                    for (int remI = 0; remI < remschoolsV.size(); remI++) {
                        String tschS = (remschoolsV.elementAt(remI)).toString();
                        if (tschS == null) {
                            tschS = "";
                        }
                        tschS = tschS.trim();
                        if ((!(tschS.equals(compareschoolS)) && (!rschoolsS.contains(tschS)))) {
                            schcntrI++;
                            if (schcntrI > 10) {
                                rschoolsS = rschoolsS + "\n";
                                schcntrI = 0;
                            } else {
                                if (!(rschoolsS.equals(""))) {
                                    rschoolsS = rschoolsS + ",";
                                }
                            }
                            rschoolsS = rschoolsS + tschS;
                        }
                    }

                }
            }
        } catch (Exception gschs) {
            gschs.printStackTrace();
        }

        headV.addElement("schools");
        headV.addElement("inactivestus");
        headV.addElement("activestus");

        try {
            dataV.addElement(rschoolsS);
            dataV.addElement(inactiveStusS);
            dataV.addElement(activeStusS);
        } catch (Exception spd) {
            spd.printStackTrace();
        }

        return (new PamsData((Vector) headV.clone(), (Vector) dataV.clone()));
    }

    /**
     * Check for students that have different students counts than the numbers for the 
     *   student counts as of October 1st
     * check only if the section copied to contains students that would be counted as an October 1st
     * @param HashMap hm, PCLDataLink dlink
     * @return PamsData
     * @throws Exception
     */
    public PamsData testForRemotelyScheduledSectionsByStudentCountsOct1st(HashMap hm, PCLDataLink dlink) throws Exception {
        Vector rschoolsV = new Vector(1, 1);  //remote schools with the same section number

        String rschoolsS = "";
        String inactiveStusS = "false";
        String activeStusS = "false";

        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("rschoolsVector");
        headV.addElement("inactiveStusS");
        headV.addElement("activeStusS");

        String usedbaseS = ((String) hm.get("usedbasename").toString());  //table to read
        String yearS = ((String) hm.get("year").toString());  //current year
        String districtS = ((String) hm.get("district").toString());  //current district
        String schoolS = ((String) hm.get("school").toString());  //current school
        String sectionS = ((String) hm.get("section").toString());  //current section

        String vocdisttestS = ((String) hm.get("vocdistrict").toString());  //vocational district
        String vocschtestS = ((String) hm.get("vocschool").toString());  //vocational school

        String compareschS = ((String) hm.get("compareschool").toString());  //school left out of the results
        //get October 1st date
        String oct1stdateS = "";
        try {
            String yrtouseS = yearS.substring(0, 2);
            oct1stdateS = "20" + yrtouseS + "-10-01";
            oct1stdateS = oct1stdateS.trim();
        } catch (Exception goct) {
            goct.printStackTrace();
        }
        //today's date
        String currDateS = "";
        try {
            SimpleDateFormat dateform = new SimpleDateFormat();
            GregorianCalendar realDate = new GregorianCalendar();
            dateform.applyPattern("yyyy-MM-dd");
            currDateS = dateform.format(realDate.getTime());
            if (currDateS == null)
                currDateS = "";
            currDateS = currDateS.trim();
            realDate = null;
            dateform = null;
        } catch (Exception cdate) {
            cdate.printStackTrace();
        }
        GregorianCalendar octdateG = null;
        GregorianCalendar cdateG = null;
        GregorianCalendar ldateG = null;
        GregorianCalendar edateG = null;
        try {
            octdateG = new GregorianCalendar(Integer.parseInt(oct1stdateS.trim().substring(0, 4)),  //year
                    Integer.parseInt(oct1stdateS.trim().substring(5, 7)) - 1,  //month
                    Integer.parseInt(oct1stdateS.trim().substring(8)));  //day
        } catch (Exception ccal) {
            ccal.printStackTrace();
        }
        try {
            cdateG = new GregorianCalendar(Integer.parseInt(currDateS.trim().substring(0, 4)),  //year
                    Integer.parseInt(currDateS.trim().substring(5, 7)) - 1,  //month
                    Integer.parseInt(currDateS.trim().substring(8)));  //day
        } catch (Exception ccal) {
            ccal.printStackTrace();
        }


        boolean testVocInfoBool = Boolean.parseBoolean(((String) hm.get("testvocinfo")).trim());

        if (compareschS == null) {
            compareschS = "";
        }
        compareschS = compareschS.trim();

        if (usedbaseS == null) {
            usedbaseS = "";
        }
        usedbaseS = usedbaseS.trim();
        if (yearS == null) {
            yearS = "";
        }
        yearS = yearS.trim();
        if (districtS == null) {
            districtS = "";
        }
        districtS = districtS.trim();
        if (schoolS == null) {
            schoolS = "";
        }
        schoolS = schoolS.trim();
        if (sectionS == null) {
            sectionS = "";
        }
        sectionS = sectionS.trim();

        if (vocdisttestS == null) {
            vocdisttestS = "";
        }
        vocdisttestS = vocdisttestS.trim();
        if (vocschtestS == null) {
            vocschtestS = "";
        }
        vocschtestS = vocschtestS.trim();



        /**
         * get the information needed
         */
        String selS = "select distinct reschool, stsidno, stedate, stldate from " + usedbaseS + ", stu0001, schedprd where reyear=? " +
                "and reschool<>? ";  //<> compare school
        if (!(districtS.equals(""))) {
            selS = (selS + "and redistrict=? ");
        }
        if (!(schoolS.equals(""))) {
            selS = (selS + "and reschool=? ");
        }
        if (!(sectionS.equals(""))) {
            selS = (selS + "and resection=? ");
        }

        selS = (selS + " and styear=reyear and stdistrict=redistrict and stschool=reschool " +
                " and scyear=reyear and scdistrict=redistrict and scschool=reschool " +
                " and scsec=resection and stsidno=scsidno ");

        if ((testVocInfoBool) && (!(vocdisttestS.equals(""))) && (!(vocschtestS.equals("")))) {
            selS = (selS + "and (revocdistrict=? and revocschool=?) ");
        }

        selS = selS + " order by reschool, stsidno, stedate desc, stldate desc";

        PreparedStatement tPS = dlink.prepareStatement(selS, false);
        tPS.setString(1, yearS);
        tPS.setString(2, compareschS);
        int ndxI = 3;
        if (!(districtS.equals(""))) {
            tPS.setString(ndxI, districtS);
            ndxI++;
        }
        if (!(schoolS.equals(""))) {
            tPS.setString(ndxI, schoolS);
            ndxI++;
        }
        if (!(sectionS.equals(""))) {
            tPS.setString(ndxI, sectionS);
            ndxI++;
        }

        if ((testVocInfoBool) && (!(vocdisttestS.equals(""))) && (!(vocschtestS.equals("")))) {
            tPS.setString(ndxI, vocdisttestS);
            ndxI++;
            tPS.setString(ndxI, vocschtestS);
            ndxI++;
        }

        ResultSet tRS = tPS.executeQuery();
        if ((tRS != null) && (tRS.first())) {
            Vector addedV = new Vector(1, 1);  //students already processed
            do {
                String rschoolS = tRS.getString("reschool");
                String sidnoS = tRS.getString("stsidno");
                String ldateS = tRS.getString("stldate");
                String edateS = tRS.getString("stedate");
                if (sidnoS == null) {
                    sidnoS = "";
                }
                sidnoS = sidnoS.trim();
                if (rschoolS == null) {
                    rschoolS = "";
                }
                rschoolS = rschoolS.trim();
                if (ldateS == null) {
                    ldateS = "";
                }
                ldateS = ldateS.trim();
                if (edateS == null) {
                    edateS = "";
                }
                edateS = edateS.trim();

                //is there a record
                if (!(rschoolsV.contains(rschoolS))) {
                    rschoolsV.addElement(rschoolS);
                }

                //dates
                if (!(addedV.contains(sidnoS))) {
                    addedV.addElement(sidnoS);
                    if (!(edateS.equals("")) && !(ldateS.equals("")) && (edateS.equals(ldateS))) {
                        //student drops the same day they are scheduled in
                        //do not count student for this school
                    } else {
                        edateG = null;
                        ldateG = null;
                        if (!(edateS.equals(""))) {
                            try {
                                edateG = new GregorianCalendar(Integer.parseInt(edateS.trim().substring(0, 4)),  //year
                                        Integer.parseInt(edateS.trim().substring(5, 7)) - 1,  //month
                                        Integer.parseInt(edateS.trim().substring(8)));  //day
                            } catch (Exception gactive) {
                                gactive.printStackTrace();
                            }
                        }
                        if (!(ldateS.equals(""))) {
                            try {
                                ldateG = new GregorianCalendar(Integer.parseInt(ldateS.trim().substring(0, 4)),  //year
                                        Integer.parseInt(ldateS.trim().substring(5, 7)) - 1,  //month
                                        Integer.parseInt(ldateS.trim().substring(8)));  //day
                            } catch (Exception gactive) {
                                gactive.printStackTrace();
                            }
                        }
                        boolean dateprocBool = false;  //student date processed
                        if ((edateS.equals("") && ldateS.equals(""))) {
                            activeStusS = "true";
                        } else {
                            if (((edateG == null) || (edateG.before(cdateG)) || (edateG.equals(cdateG))) &&
                                    ((ldateG == null) || (ldateG.after(cdateG)))) {
                                activeStusS = "true";
                                dateprocBool = true;
                            }

                            if ((cdateG.equals(octdateG) || (cdateG.after(octdateG)))) {
                                try {
                                    if (((edateG == null) || (edateG.before(octdateG)) || (edateG.equals(octdateG))) && (ldateG != null) && (ldateG.before(octdateG))) {
                                        inactiveStusS = "true";
                                    }
                                } catch (Exception goct) {
                                    goct.printStackTrace();
                                }
                            }
                        }
                    }
                } //end of already processed
            } while (tRS.next());
        }
        tRS = null;
        tPS = null;

        //return a pamsdata
        try {
            dataV.addElement((Vector) rschoolsV.clone());
            dataV.addElement(inactiveStusS);
            dataV.addElement(activeStusS);
        } catch (Exception spd) {
            spd.printStackTrace();
        }

        return (new PamsData((Vector) headV.clone(), (Vector) dataV.clone()));
    }

    /**
     * Updates schedprd for one section with the set clause sent in.
     * @param insHM
     * @param dlink
     * @return PamsData with haserr and errmsg
     */
    public PamsData updateSetSchedprdSection(HashMap insHM, PCLDataLink dlink) throws Exception {
        PamsData rPD = new PamsData();
        String haserrS = "false";
        String errmsgS = "";

        try {
            String setelementsS = (insHM.get("setelements").toString()); // MUST NOT INCLUDE WHERE ETC.
            String sectionS = (insHM.get("section").toString());
            String schoolyearS = (insHM.get("schoolyear").toString());
            String schoolS = (insHM.get("school").toString());
            String districtS = (insHM.get("district").toString());

            if (setelementsS == null) {
                setelementsS = "";
            }
            setelementsS = setelementsS.trim();
            sectionS = StringUtil.scrub(sectionS);
            schoolyearS = StringUtil.scrub(schoolyearS);
            schoolS = StringUtil.scrub(schoolS);
            districtS = StringUtil.scrub(districtS);

            String updateS = "UPDATE schedprd SET " + setelementsS + " WHERE scsec=? and scyear = ? and scschool=? and scdistrict=?";

            //update the section rows
            PreparedStatement uPS = dlink.prepareStatement(updateS, false);
            try {
                uPS.setString(1, sectionS);
                uPS.setString(2, schoolyearS);
                uPS.setString(3, schoolS);
                uPS.setString(4, districtS);
                uPS.executeUpdate();
            } finally {
                uPS.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            haserrS = "true";
            errmsgS = "Problem updating the schedules.  " + e.toString();

        }

        try {
            Vector rowsV = new Vector(1, 1);
            rowsV.addElement(haserrS);
            rowsV.addElement(errmsgS);
            rPD.set_ROWS((Vector) rowsV.clone());
            rowsV = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (rPD);
    }

    /**
     * returns a pamsdata with header with "classpd" and then 01-99.  data
     * throws Exception
     */
    public static PamsData getClass99Periods() throws Exception {

        return (getClass99Periods(false));
    }

    /**
     * returns a pamsdata with header with "classpd" and then 01-99.  data
     * throws Exception
     * @param boolean addzeroB start the periods at 00
     */
    public static PamsData getClass99Periods(boolean addzeroB) throws Exception {
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);

        headV.addElement("classpd");

        int startpdI = 1;
        if (addzeroB) {
            startpdI = 0;
        }
        for (int cI = startpdI; cI < 100; cI++) {
            String cpS = String.valueOf(cI);
            if (cpS.length() < 2) {
                cpS = "0" + cpS;
            }
            dataV.addElement(cpS);
        }

        return (new PamsData(headV, dataV));
    }
}

package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.sponsor.SponsorUtil;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.SponsorRecord;
import com.belbetec.PamsDataTypes.Types.peContractRecord;
import com.belbetec.PamsDataTypes.Types.personnelinfoRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Vector;

/**
 * Report helpers that read student, personnel and contract rows through JDBC and wrap them, or
 * fixed header names, in PamsData objects whose head vector carries a prototype name.
 */
public class stOptionsReportLogic {

    /**
     * True only when the student's composite score for baseiowayrS is strictly greater than the
     * score in the year before it; an equal score is not an improvement. The result set must be
     * scrollable, because first() is called both to test for rows and to rewind.
     */
    public boolean iowaScoreImproved(String schoolS, String baseiowayrS, String stussnS, ResultSet iowaRS) throws Exception
    {
        boolean improvedBool = false;

        // A null or empty result set means no improvement.
        if (iowaRS != null && iowaRS.first()) {
            String prevyrS = "";
            try {
                // For example, "2010" gives "2009". If baseiowayrS is not an integer, the trace is
                // printed and prevyrS stays empty. The previous-year match then hits only rows
                // whose admin year is null or blank.
                prevyrS = String.valueOf(Integer.parseInt(baseiowayrS) - 1);
            } catch (Exception getprevyr) {
                getprevyr.printStackTrace();
            }
            prevyrS = prevyrS.trim();

            do {
                String ssnS = iowaRS.getString("isssn");
                if (ssnS == null) {
                    ssnS = "";
                }
                ssnS = ssnS.trim();

                // The student is matched against the trimmed SSN column, so stussnS must arrive
                // already trimmed or it never matches.
                if (ssnS.equals(stussnS)) {
                    String schnumS = iowaRS.getString("isschool");
                    if (schnumS == null) {
                        schnumS = "";
                    }
                    schnumS = schnumS.trim();
                    String adyearS = iowaRS.getString("isadminyear");
                    if (adyearS == null) {
                        adyearS = "";
                    }
                    adyearS = adyearS.trim();
                    if (adyearS.equals(baseiowayrS)) {
                        String compscoreS = iowaRS.getString("iscompositescalescore");
                        if (compscoreS == null) {
                            compscoreS = "";
                        }
                        compscoreS = compscoreS.trim();
                        // A blank score counts as 0, so a blank current year never beats a real
                        // previous score. Text that is not numeric still throws
                        // NumberFormatException from parseInt below.
                        if (compscoreS.equals("")) {
                            compscoreS = "0";
                        }

                        /* now walk the records again to see if there is a previous year record */
                        iowaRS.first();
                        // The rewind above moves the outer cursor too, so every path out of this
                        // inner loop must return. Falling through to the outer while would restart
                        // the scan from the first row.
                        do {
                            String pssnS = iowaRS.getString("isssn");
                            if (pssnS == null) {
                                pssnS = "";
                            }
                            pssnS = pssnS.trim();

                            if (pssnS.equals(stussnS)) {
                                String padyearS = iowaRS.getString("isadminyear");
                                if (padyearS == null) {
                                    padyearS = "";
                                }
                                padyearS = padyearS.trim();
                                if (padyearS.equals(prevyrS)) {
                                    String pcompscoreS = iowaRS.getString("iscompositescalescore");
                                    if (pcompscoreS == null) {
                                        pcompscoreS = "";
                                    }
                                    pcompscoreS = pcompscoreS.trim();
                                    if (pcompscoreS.equals("")) {
                                        pcompscoreS = "0";
                                    }

                                    // Only the first previous-year row found for the student is
                                    // compared; any later duplicates are ignored.
                                    int cscoreI = Integer.parseInt(compscoreS);
                                    int pcscoreI = Integer.parseInt(pcompscoreS);

                                    if (cscoreI > pcscoreI) {
                                        improvedBool = true;
                                    }
                                    return improvedBool;
                                }
                            }
                        } while (iowaRS.next());
                        // No previous-year row means no improvement, even when a current-year
                        // score exists.
                        return improvedBool;

                    }
                }
            } while (iowaRS.next());

        }

        return improvedBool;
    }

    /**
     * Returns one personnelinfoRecord per personalinfo row in the district. With no rows, the data
     * vector is empty but the head still names "pinforecord".
     */
    public PamsData getPersonalinfoRecords(String districtS, PCLDataLink dlink) throws Exception {
        Vector headV = new Vector(1, 1);  	// pass prototype name
        Vector dataV = new Vector(1, 1);   	// data vector

        headV.addElement("pinforecord");

        if (districtS == null) {
            districtS = "";
        }
        districtS = districtS.trim();

        String selS = "select recnum,pesid,peleavedate,pecertno,pelastname,pefirstname from personalinfo where pedistrict=?";
        PreparedStatement pPS = dlink.prepareStatement(selS, true);
        pPS.setString(1, districtS);

        ResultSet pRS = pPS.executeQuery();
        // first() both tests for an empty result and positions on the first row, so the statement
        // must yield a scrollable cursor.
        if (pRS != null && pRS.first()) {
            StringUtil su = new StringUtil();
            personnelinfoRecord pinfo = new personnelinfoRecord();
            do {
                String recnumS = pRS.getString("recnum");
                String idS = pRS.getString("pesid");
                String certnoS = pRS.getString("pecertno");
                String lnameS = pRS.getString("pelastname");
                String fnameS = pRS.getString("pefirstname");
                java.util.Date ldateDate = pRS.getDate("peleavedate");

                recnumS = StringUtil.scrub(recnumS);
                // A blank recnum becomes 0 so parseInt does not throw; any other text that is not
                // numeric still throws.
                if (recnumS.equals("")) {
                    recnumS = "0";
                }
                idS = StringUtil.scrub(idS);
                certnoS = StringUtil.scrub(certnoS);
                lnameS = StringUtil.scrub(lnameS);
                fnameS = StringUtil.scrub(fnameS);

                /* build the bean */
                pinfo = new personnelinfoRecord();
                pinfo.setRecnum(Integer.parseInt(recnumS));
                pinfo.setPesid(idS);
                pinfo.setPeleavedate(ldateDate);
                pinfo.setPelastname(lnameS);
                pinfo.setPefirstname(fnameS);
                dataV.addElement(pinfo);
            } while (pRS.next());
        }

        pPS = null;
        pRS = null;

        if (dataV == null) {
            dataV = new Vector(1, 1);
        }

        PamsData testData = new PamsData(headV, dataV);
        return testData;
    }

    /**
     * Returns the pesitpos rows whose site starts with the district code and that are still
     * active, or ended within the last 30 days, as of asofdateS.
     */
    public PamsData getActiveContractRecords(String districtS, String asofdateS, PCLDataLink dlink) throws Exception {
        Vector headV = new Vector(1, 1);  	// pass prototype name
        Vector dataV = new Vector(1, 1);   	// data vector

        headV.addElement("pcontractrecord");

        if (districtS == null) {
            districtS = "";
        }
        districtS = districtS.trim();
        if (asofdateS == null) {
            asofdateS = "";
        }
        asofdateS = asofdateS.trim();

        // asofdateS must be in MM/dd/yyyy form for to_date. For example, an enddate of 06/01/2010
        // is still kept for an as-of date of 06/25/2010, because 06/01 plus 30 days falls after
        // 06/25. Ordering by ref, site and begindate keeps the rows for one ref next to each
        // other.
        String selS = "select ref,site,obj,schoolyr,func from pesitpos where substr(site,1,3)=? and (enddate is null or enddate + 30 >= to_date(?,'MM/dd/yyyy')) order by ref,site,begindate";
        PreparedStatement pPS = dlink.prepareStatement(selS, true);
        pPS.setString(1, districtS);
        pPS.setString(2, asofdateS);

        ResultSet pRS = pPS.executeQuery();
        if (pRS != null && pRS.first()) {
            StringUtil su = new StringUtil();
            peContractRecord pcontract = new peContractRecord();
            do {
                String refS = pRS.getString("ref");
                String siteS = pRS.getString("site");
                String objcodeS = pRS.getString("obj");
                String yrS = pRS.getString("schoolyr");
                String functS = pRS.getString("func");

                refS = StringUtil.scrub(refS);
                // A blank ref becomes 0 so parseInt does not throw.
                if (refS.equals("")) {
                    refS = "0";
                }
                siteS = StringUtil.scrub(siteS);
                objcodeS = StringUtil.scrub(objcodeS);
                yrS = StringUtil.scrub(yrS);
                functS = StringUtil.scrub(functS);

                /* build the bean */
                pcontract = new peContractRecord();
                pcontract.setRef(Integer.parseInt(refS));
                pcontract.setSite(siteS);
                pcontract.setObj(objcodeS);
                pcontract.setSchoolyr(yrS);
                pcontract.setFunc(functS);
                dataV.addElement(pcontract);
            } while (pRS.next());
        }

        pPS = null;
        pRS = null;

        if (dataV == null) {
            dataV = new Vector(1, 1);
        }

        PamsData testData = new PamsData(headV, dataV);
        return testData;
    }

    /**
     * Steps a four-character two-part year code back by one year. Each two-digit half is
     * decremented on its own and padded back to two digits, so "1011" gives "0910" and "0910"
     * gives "0809".
     */
    public String getPrevYear(String yearS) {
        String prevyearS = "";
        try {
            if (yearS == null) {
                yearS = "";
            }
            yearS = yearS.trim();
            // Null, blank and any length other than four all give an empty string.
            if (yearS.equals("")) {
                return "";
            }

            if (yearS.length() == 4) {
                String fpS = yearS.substring(0, 2);
                String spS = yearS.substring(2);
                fpS = fpS.trim();
                spS = spS.trim();

                int fpI = Integer.parseInt(fpS);
                int spI = Integer.parseInt(spS);
                fpI = fpI - 1;
                spI = spI - 1;

                fpS = String.valueOf(fpI);
                spS = String.valueOf(spI);
                // The padding restores the leading zero lost by parseInt, for example 9 becomes
                // "09".
                if (fpS.length() < 2) {
                    fpS = "0" + fpS;
                }
                if (spS.length() < 2) {
                    spS = "0" + spS;
                }
                prevyearS = fpS + spS;
            }
        } catch (Exception compprevyr) {
            compprevyr.printStackTrace();
        }
        if (prevyearS == null) {
            prevyearS = "";
        }
        prevyearS = prevyearS.trim();
        return prevyearS;
    }

    /**
     * Returns the sponsor name for the school and year, or an empty string when the record has no
     * name.
     */
    public String getSponsorSchoolName(String schoolYearS, String schoolDistrictS, String schnumS, Connection conn) {
        String dnameS = "";
        SponsorUtil su = new SponsorUtil();
        SponsorRecord sponsrec = new SponsorRecord();
        sponsrec = su.getAllSponsorData(conn, schoolDistrictS, schnumS, schoolYearS);
        dnameS = sponsrec.getSpname();
        su = null;
        sponsrec = null;
        if (dnameS == null) {
            dnameS = "";
        }
        dnameS = dnameS.trim();
        return dnameS;
    }

    /**
     * Each header method returns a single data row holding the field names in a fixed order.
     * Adding, removing or reordering a name changes the column positions of that row.
     */
    public PamsData getTitlePrintHeaders() throws Exception {
        Vector headsV = new Vector(1, 1);  	// pass prototype name
        Vector dataV = new Vector(1, 1);   	// data vector
        Vector retV = new Vector(1, 1);

        headsV.addElement("titleheads");

        retV.addElement("schoolnumber");
        retV.addElement("schoolname");
        retV.addElement("addr1");
        retV.addElement("addr2");
        retV.addElement("citystatezip");
        retV.addElement("principal");
        retV.addElement("contactperson");
        retV.addElement("contactphone");
        retV.addElement("reportdate");

        // The row stored is a clone of retV, not retV itself.
        dataV.addElement((Vector) retV.clone());
        retV = null;

        PamsData testData = new PamsData(headsV, dataV);
        return testData;
    }

    /**
     * The names follow the pattern level 8 or 9, then F or M, then a16, a17, a18 or a18plus, then
     * one of six two-letter suffixes. That gives 2 × 2 × 4 × 6 = 96 entries, kept in that nesting
     * order.
     */
    public PamsData getLevelHeaders() throws Exception {
        Vector headsV = new Vector(1, 1);  	// pass prototype name
        Vector dataV = new Vector(1, 1);   	// data vector
        Vector retV = new Vector(1, 1);

        headsV.addElement("levelheads");

        retV.addElement("lvl8Fa16ai");
        retV.addElement("lvl8Fa17ai");
        retV.addElement("lvl8Fa18ai");
        retV.addElement("lvl8Fa18plusai");
        retV.addElement("lvl8Fa16as");
        retV.addElement("lvl8Fa17as");
        retV.addElement("lvl8Fa18as");
        retV.addElement("lvl8Fa18plusas");
        retV.addElement("lvl8Fa16bl");
        retV.addElement("lvl8Fa17bl");
        retV.addElement("lvl8Fa18bl");
        retV.addElement("lvl8Fa18plusbl");
        retV.addElement("lvl8Fa16hi");
        retV.addElement("lvl8Fa17hi");
        retV.addElement("lvl8Fa18hi");
        retV.addElement("lvl8Fa18plushi");
        retV.addElement("lvl8Fa16ot");
        retV.addElement("lvl8Fa17ot");
        retV.addElement("lvl8Fa18ot");
        retV.addElement("lvl8Fa18plusot");
        retV.addElement("lvl8Fa16wh");
        retV.addElement("lvl8Fa17wh");
        retV.addElement("lvl8Fa18wh");
        retV.addElement("lvl8Fa18pluswh");
        retV.addElement("lvl8Ma16ai");
        retV.addElement("lvl8Ma17ai");
        retV.addElement("lvl8Ma18ai");
        retV.addElement("lvl8Ma18plusai");
        retV.addElement("lvl8Ma16as");
        retV.addElement("lvl8Ma17as");
        retV.addElement("lvl8Ma18as");
        retV.addElement("lvl8Ma18plusas");
        retV.addElement("lvl8Ma16bl");
        retV.addElement("lvl8Ma17bl");
        retV.addElement("lvl8Ma18bl");
        retV.addElement("lvl8Ma18plusbl");
        retV.addElement("lvl8Ma16hi");
        retV.addElement("lvl8Ma17hi");
        retV.addElement("lvl8Ma18hi");
        retV.addElement("lvl8Ma18plushi");
        retV.addElement("lvl8Ma16ot");
        retV.addElement("lvl8Ma17ot");
        retV.addElement("lvl8Ma18ot");
        retV.addElement("lvl8Ma18plusot");
        retV.addElement("lvl8Ma16wh");
        retV.addElement("lvl8Ma17wh");
        retV.addElement("lvl8Ma18wh");
        retV.addElement("lvl8Ma18pluswh");
        retV.addElement("lvl9Fa16ai");
        retV.addElement("lvl9Fa17ai");
        retV.addElement("lvl9Fa18ai");
        retV.addElement("lvl9Fa18plusai");
        retV.addElement("lvl9Fa16as");
        retV.addElement("lvl9Fa17as");
        retV.addElement("lvl9Fa18as");
        retV.addElement("lvl9Fa18plusas");
        retV.addElement("lvl9Fa16bl");
        retV.addElement("lvl9Fa17bl");
        retV.addElement("lvl9Fa18bl");
        retV.addElement("lvl9Fa18plusbl");
        retV.addElement("lvl9Fa16hi");
        retV.addElement("lvl9Fa17hi");
        retV.addElement("lvl9Fa18hi");
        retV.addElement("lvl9Fa18plushi");
        retV.addElement("lvl9Fa16ot");
        retV.addElement("lvl9Fa17ot");
        retV.addElement("lvl9Fa18ot");
        retV.addElement("lvl9Fa18plusot");
        retV.addElement("lvl9Fa16wh");
        retV.addElement("lvl9Fa17wh");
        retV.addElement("lvl9Fa18wh");
        retV.addElement("lvl9Fa18pluswh");
        retV.addElement("lvl9Ma16ai");
        retV.addElement("lvl9Ma17ai");
        retV.addElement("lvl9Ma18ai");
        retV.addElement("lvl9Ma18plusai");
        retV.addElement("lvl9Ma16as");
        retV.addElement("lvl9Ma17as");
        retV.addElement("lvl9Ma18as");
        retV.addElement("lvl9Ma18plusas");
        retV.addElement("lvl9Ma16bl");
        retV.addElement("lvl9Ma17bl");
        retV.addElement("lvl9Ma18bl");
        retV.addElement("lvl9Ma18plusbl");
        retV.addElement("lvl9Ma16hi");
        retV.addElement("lvl9Ma17hi");
        retV.addElement("lvl9Ma18hi");
        retV.addElement("lvl9Ma18plushi");
        retV.addElement("lvl9Ma16ot");
        retV.addElement("lvl9Ma17ot");
        retV.addElement("lvl9Ma18ot");
        retV.addElement("lvl9Ma18plusot");
        retV.addElement("lvl9Ma16wh");
        retV.addElement("lvl9Ma17wh");
        retV.addElement("lvl9Ma18wh");
        retV.addElement("lvl9Ma18pluswh");

        dataV.addElement((Vector) retV.clone());
        retV = null;

        PamsData testData = new PamsData(headsV, dataV);
        return testData;
    }

    public PamsData getProgEnrollHeaders() throws Exception {
        Vector headsV = new Vector(1, 1);  	// pass prototype name
        Vector dataV = new Vector(1, 1);   	// data vector
        Vector retV = new Vector(1, 1);

        headsV.addElement("progheads");

        retV.addElement("stusenrolled");
        retV.addElement("droppedoptions");
        retV.addElement("gedonlyexit");
        retV.addElement("waitinglist");
        retV.addElement("specialpop");
        retV.addElement("tabescore");
        retV.addElement("tookgedtest");
        retV.addElement("jagcertificate");
        retV.addElement("earnwkreadycert");
        retV.addElement("iowascore");
        retV.addElement("gedpassed");
        retV.addElement("stustakingwkkeys");
        retV.addElement("ibc");
        retV.addElement("deac");
        retV.addElement("l2");
        retV.addElement("apibc");
        retV.addElement("l1");
        retV.addElement("paidacadinstr");
        retV.addElement("paidskillstrain");
        retV.addElement("paidcounseling");
        retV.addElement("paidwkkeys");
        retV.addElement("uppaidacadinstr");
        retV.addElement("unpaidskillstrain");
        retV.addElement("unpaidcounseling");
        retV.addElement("unpaidwkkeys");
        retV.addElement("req741gcacskills");
        retV.addElement("wkplaceread");
        retV.addElement("certteachers");
        retV.addElement("administrators");
        retV.addElement("othpersonnel");
        retV.addElement("noncertteachers");
        retV.addElement("counselors");
        retV.addElement("programttloverall");
        retV.addElement("programttlreading");
        retV.addElement("programttlmath");
        retV.addElement("programttllang");

        dataV.addElement((Vector) retV.clone());
        retV = null;

        PamsData testData = new PamsData(headsV, dataV);
        return testData;
    }

    public PamsData getAcademicLevelHeaders() throws Exception {
        Vector headsV = new Vector(1, 1);  	// pass prototype name
        Vector dataV = new Vector(1, 1);   	// data vector
        Vector retV = new Vector(1, 1);

        headsV.addElement("acadheads");

        retV.addElement("avggdcompletedwhite");
        retV.addElement("avggdcompletedblack");
        retV.addElement("avggdcompletedother");
        retV.addElement("numassess1to4white");
        retV.addElement("numassess1to4black");
        retV.addElement("numassess1to4other");
        retV.addElement("numassess5to8white");
        retV.addElement("numassess5to8black");
        retV.addElement("numassess5to8other");
        retV.addElement("numassess9to12white");
        retV.addElement("numassess9to12black");
        retV.addElement("numassess9to12other");
        retV.addElement("regedindustrywhite");
        retV.addElement("regedindustryblack");
        retV.addElement("regedindustryother");
        retV.addElement("specedindustrywhite");
        retV.addElement("specedindustryblack");
        retV.addElement("specedindustryother");
        retV.addElement("regeddualenrollwhite");
        retV.addElement("regeddualenrollblack");
        retV.addElement("regeddualenrollother");
        retV.addElement("speceddualenrollwhite");
        retV.addElement("speceddualenrollblack");
        retV.addElement("speceddualenrollother");
        retV.addElement("regedlocdeswkbasedwhite");
        retV.addElement("regedlocdeswkbasedblack");
        retV.addElement("regedlocdeswkbasedother");
        retV.addElement("specedlocdeswkbasedwhite");
        retV.addElement("specedlocdeswkbasedblack");
        retV.addElement("specedlocdeswkbasedother");
        retV.addElement("regedlocdescompareawhite");
        retV.addElement("regedlocdescompareablack");
        retV.addElement("regedlocdescompareaother");
        retV.addElement("specedlocdescompareawhite");
        retV.addElement("specedlocdescompareablack");
        retV.addElement("specedlocdescompareaother");
        retV.addElement("ttlacadwhite");
        retV.addElement("ttlacadblack");
        retV.addElement("ttlacadother");
        retV.addElement("ttlacadenroll");
        retV.addElement("gedtakenwhite");
        retV.addElement("gedtakenblack");
        retV.addElement("gedtakenother");
        retV.addElement("gedpassedwhite");
        retV.addElement("gedpassedblack");
        retV.addElement("gedpassedother");
        retV.addElement("complindbasedcertwhite");
        retV.addElement("complindbasedcertblack");
        retV.addElement("complindbasedcertother");
        retV.addElement("specificprogibcwhite");
        retV.addElement("specificprogibcblack");
        retV.addElement("specificprogibcother");

        dataV.addElement((Vector) retV.clone());
        retV = null;

        PamsData testData = new PamsData(headsV, dataV);
        return testData;
    }

    public PamsData getPopulationHeaders() throws Exception {
        Vector headsV = new Vector(1, 1);  	// pass prototype name
        Vector dataV = new Vector(1, 1);   	// data vector
        Vector retV = new Vector(1, 1);

        headsV.addElement("popheads");

        retV.addElement("stuparentdescision");
        retV.addElement("iepteamdescision");
        retV.addElement("levelyr1");
        retV.addElement("levelyr2");
        retV.addElement("levelyr3");
        retV.addElement("levelyr4");
        retV.addElement("levelyr5");
        retV.addElement("levelyr6");
        retV.addElement("chosenskill");
        retV.addElement("stuparcapacity");
        retV.addElement("stuparmeetsmin");
        retV.addElement("deemedapp");
        retV.addElement("meets741");
        retV.addElement("availskill");
        retV.addElement("iepcapacity");
        retV.addElement("iepmeetsmin");

        dataV.addElement((Vector) retV.clone());
        retV = null;

        PamsData testData = new PamsData(headsV, dataV);
        return testData;
    }

}

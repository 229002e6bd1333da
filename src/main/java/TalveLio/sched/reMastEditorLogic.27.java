package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscGetSponsorSchools;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Builds PamsData tables for master schedule tips, hidden columns, day-of-week
 * elements, and remote site school and section selection.
 */
public class reMastEditorLogic {

    /**
     * Parses a column field-state string and collects the names of the
     * columns marked "visible:false".
     *
     * @return is a PamsData object with a single "hidden" header
     */
    public PamsData getHiddenColsPD(String fieldStateS) {
        Vector headerV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);

        headerV.addElement("hidden");
        try {
            // Each "{" starts a new chunk. A null string throws inside the try and gives an empty
            // "hidden" table. An empty string gives no chunks.
            StringTokenizer stok = new StringTokenizer(fieldStateS, "{");
            while (stok.hasMoreTokens() == true) {
                String value = stok.nextToken().toString();
                if (value.equals("") == false) {
                    // The match is literal. Text such as visible: false, with a space, or
                    // "visible":false, with quotes, leaves the column out of the hidden list.
                    if (value.contains("visible:false") == true) {
                        // Splitting on the double quote takes the text inside the first pair of
                        // quotes as the column name. The chunk id:"room",visible:false} yields
                        // id:, room and ,visible:false}, so "room" is collected. StringTokenizer
                        // skips a leading delimiter, so a chunk that begins with a quote yields
                        // the text after the closing quote instead.
                        StringTokenizer vtok = new StringTokenizer(value, "\"");
                        // Two tokens are needed before the second can be read, so a chunk without
                        // a quote is skipped.
                        if (vtok.countTokens() > 1) {
                            vtok.nextToken();
                            String cnameS = vtok.nextToken();
                            if (cnameS == null) {
                                cnameS = "";
                            }
                            cnameS = cnameS.trim();
                            if (cnameS.equals("") == false) {
                                dataV.addElement(cnameS);
                            }
                        }
                        vtok = null;
                    }
                }
            }
            stok = null;
        } catch (Exception gethidden) {
            gethidden.printStackTrace();
        }
        return new PamsData(headerV, dataV);
    }

    /**
     * Maps the master schedule table elements to their tip descriptions.
     *
     * @return is a PamsData object
     */
    public PamsData getMSchedTableTipsForStuSchedMaintPD() throws Exception {
        Vector headV = new Vector(1, 1);
        Vector rowsV = new Vector(1, 1);
        headV.addElement("element");
        headV.addElement("tipdesc");

        try {
            PamsData tipsPD = createMSForSchedMaintTipsVectorPD();
            Vector tV = new Vector(1, 1);
            tV.addElement("grade");
            // The row index passed to getCell ties each element to a position in the tip list
            // built by createMSForSchedMaintTipsVectorPD. Inserting or reordering tips there
            // changes which text each element receives here.
            tV.addElement(tipsPD.getCell(0, 0));
            // Each row is stored as a copy, so later changes to tV cannot alter a stored row.
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("classperiod");
            tV.addElement(tipsPD.getCell(1, 0));
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("room");
            tV.addElement(tipsPD.getCell(2, 0));
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("course");
            tV.addElement(tipsPD.getCell(3, 0));
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("teacher");
            tV.addElement(tipsPD.getCell(4, 0));
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("load1");
            tV.addElement(tipsPD.getCell(5, 0));
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("load2");
            tV.addElement(tipsPD.getCell(6, 0));
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("load3");
            tV.addElement(tipsPD.getCell(7, 0));
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("load4");
            tV.addElement(tipsPD.getCell(8, 0));
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("max");
            tV.addElement(tipsPD.getCell(9, 0));
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("section");
            tV.addElement(tipsPD.getCell(10, 0));
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("daysofweek");
            tV.addElement(tipsPD.getCell(11, 0));
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("team");
            tV.addElement(tipsPD.getCell(12, 0));
            rowsV.addElement((Vector) tV.clone());
            tipsPD = null;
            tV = null;
        } catch (Exception storetip) {
            storetip.printStackTrace();
        }

        return new PamsData(headV, rowsV);
    }

    /**
     * Builds the list of tip texts for the master schedule maintenance table.
     *
     * @return is a PamsData object with a single "tip" header and one row
     * holding all tip texts
     */
    public PamsData createMSForSchedMaintTipsVectorPD() throws Exception {
        Vector returnV = new Vector(1, 1);
        returnV.addElement("Grade level for the course - regrade");
        returnV.addElement("Class period the course is taught - reperiod");
        returnV.addElement("Room number where the course is taught - reroom");
        returnV.addElement("Name of the course - recourse");
        returnV.addElement("Name of teacher teaching the course - reteacher");
        returnV.addElement("Number of students scheduled to sem 1.  N/A (not available) - regp1");
        returnV.addElement("Number of students scheduled to sem 2.  N/A (not available) - regp2");
        returnV.addElement("Number of students scheduled to sem 3.  N/A (not available) - regp3");
        returnV.addElement("Number of students scheduled to sem 4.  N/A (not available) - regp4");
        returnV.addElement("Maximum students allowed for the section - remax");
        returnV.addElement("Section number of the course - resection");
        returnV.addElement("Days the course is taught");
        returnV.addElement("Number of class periods the section lasts");
        returnV.addElement("Team name assigned to the section");

        // just in case...
        if (returnV == null) {
            returnV = new Vector(1, 1);
        }

        // now create the header
        Vector headersV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headersV.addElement("tip");
        // The whole tip list goes in as one element, so the result has one row whose single "tip"
        // cell holds all fourteen texts.
        dataV.add(returnV);
        return new PamsData(headersV, dataV);

    }

    /**
     * Builds a map from day-of-week codes to the day name and the screen
     * element names used for that day.
     *
     * @return is a PamsData object holding the HashMap
     */
    public PamsData getDowElements() throws Exception {
        // Now build the HashMap data for the DOW tip info...
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        Vector tmpV = new Vector(1, 1);
        HashMap infoHM = new HashMap();

        // Monday
        tmpV.addElement("Monday");
        tmpV.addElement("remon");
        tmpV.addElement("remonstarthour");
        tmpV.addElement("remonstartmin");
        tmpV.addElement("remonendhour");
        tmpV.addElement("remonendmin");
        tmpV.addElement("redowmonstartdate");
        tmpV.addElement("redowmonenddate");
        // A copy is stored and tmpV is then replaced, so no two keys share one list.
        infoHM.put("M", (Vector) tmpV.clone());
        tmpV = new Vector(1, 1);
        // Tuesday
        tmpV.addElement("Tuesday");
        tmpV.addElement("retue");
        tmpV.addElement("retuestarthour");
        tmpV.addElement("retuestartmin");
        tmpV.addElement("retuesendhour");
        tmpV.addElement("retuesendmin");
        tmpV.addElement("redowtuestartdate");
        tmpV.addElement("redowtueenddate");
        infoHM.put("T", (Vector) tmpV.clone());
        tmpV = new Vector(1, 1);
        // Wednesday
        tmpV.addElement("Wednesday");
        tmpV.addElement("rewed");
        tmpV.addElement("rewedstarthour");
        tmpV.addElement("rewedstartmin");
        tmpV.addElement("rewedendhour");
        tmpV.addElement("rewedendmin");
        tmpV.addElement("redowwedstartdate");
        tmpV.addElement("redowwedenddate");
        infoHM.put("W", (Vector) tmpV.clone());
        tmpV = new Vector(1, 1);
        // Thursday
        tmpV.addElement("Thursday");
        tmpV.addElement("rethu");
        tmpV.addElement("rethustarthour");
        tmpV.addElement("rethustartmin");
        tmpV.addElement("rethuendhour");
        tmpV.addElement("rethuendmin");
        tmpV.addElement("redowthustartdate");
        tmpV.addElement("redowthuenddate");
        // Thursday is keyed "R" and Saturday "S". There is no Sunday entry.
        infoHM.put("R", (Vector) tmpV.clone());
        tmpV = new Vector(1, 1);
        // Friday
        tmpV.addElement("Friday");
        tmpV.addElement("refri");
        tmpV.addElement("refristarthour");
        tmpV.addElement("refristartmin");
        tmpV.addElement("refriendhour");
        tmpV.addElement("refriendmin");
        tmpV.addElement("redowfristartdate");
        tmpV.addElement("redowfrienddate");
        infoHM.put("F", (Vector) tmpV.clone());
        tmpV = new Vector(1, 1);
        //Saturday
        tmpV.addElement("Saturday");
        tmpV.addElement("resat");
        tmpV.addElement("resatstarthour");
        tmpV.addElement("resatstartmin");
        tmpV.addElement("resatendhour");
        tmpV.addElement("resatendmin");
        tmpV.addElement("redowsatstartdate");
        tmpV.addElement("redowsatenddate");
        infoHM.put("S", (Vector) tmpV.clone());
        tmpV = new Vector(1, 1);

        // Title item
        tmpV.addElement("redowtitle");
        // Unlike the day entries, this list holds only one element name.
        infoHM.put("DOWTITLE", (Vector) tmpV.clone());
        tmpV = null;

        headV.addElement("dowelemHMap");
        // The whole map is stored as one cell under the "dowelemHMap" header.
        dataV.addElement(infoHM);

        return new PamsData(headV, dataV);
    }

    /**
     * Return tips information for the remote site school selection screen.
     *
     * @return is a PamsData object
     */
    public PamsData getRemoteSiteSchoolSelectionTipsPD() throws Exception {
        // Now build the tips PD
        Vector headV = new Vector(1, 1);
        Vector rowsV = new Vector(1, 1);
        headV.addElement("element");
        headV.addElement("tipdesc");

        try {
            Vector tV = new Vector(1, 1);
            tV.addElement("sel");
            tV.addElement("Click to show remote sections for this school");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("district");
            tV.addElement("District number");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("school");
            tV.addElement("School number");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("schoolname");
            tV.addElement("School name");
            rowsV.addElement((Vector) tV.clone());
            tV = null;
        } catch (Exception storetip) {
            storetip.printStackTrace();
        }

        return new PamsData(headV, rowsV);
    }

    /**
     * Return tips information for the remote site section selection screen.
     *
     * @return is a PamsData object
     */
    public PamsData getRemoteSiteSectionSelectionTipsPD() throws Exception {
        // Now build the tips PD
        Vector headV = new Vector(1, 1);
        Vector rowsV = new Vector(1, 1);
        headV.addElement("element");
        headV.addElement("tipdesc");

        try {
            Vector tV = new Vector(1, 1);
            tV.addElement("sel");
            tV.addElement("Click to select this section for import");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("dst");
            tV.addElement("District number");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("sch");
            tV.addElement("School number");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("teacher");
            tV.addElement("Teacher's name from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("id");
            tV.addElement("Teacher's identification number");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("section");
            tV.addElement("Section number name from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("pd");
            tV.addElement("Class period from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("course");
            tV.addElement("Course name from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("comment");
            tV.addElement("Comments from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("gd");
            tV.addElement("Course grade from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("lk");
            tV.addElement("Lock code from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("tg");
            tV.addElement("Transcript group from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("rmax");
            tV.addElement("Remote max value from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("c1");
            tV.addElement("Load count semester 1 from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("c2");
            tV.addElement("Load count semester 2 from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("c3");
            tV.addElement("Load count semester 3 from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("c4");
            tV.addElement("Load count semester 4 from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("s1");
            tV.addElement("Taught in semester 1 (Y)es (N)o from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("s2");
            tV.addElement("Taught in semester 2 (Y)es (N)o from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("s3");
            tV.addElement("Taught in semester 3 (Y)es (N)o from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("s4");
            tV.addElement("Taught in semester 4 (Y)es (N)o from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("max");
            tV.addElement("Max allowed locally from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("dow");
            tV.addElement("Days of week taught from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("np");
            tV.addElement("Number of class periods from master schedule");
            rowsV.addElement((Vector) tV.clone());
            tV = new Vector(1, 1);
            tV.addElement("team");
            tV.addElement("Team name from master schedule");
            rowsV.addElement((Vector) tV.clone());
            // need to put the uuid in the returned data
            tV = new Vector(1, 1);
            tV.addElement("uuid");
            tV.addElement("Course record's uuid value for this record");
            rowsV.addElement((Vector) tV.clone());
            // done.
            tV = null;
        } catch (Exception storetip) {
            storetip.printStackTrace();
        }

        return new PamsData(headV, rowsV);
    }

    /**
     * Return the sponsor schools that are listed in the remote site
     * district/school map passed in as "allresoDistHM". The importing school
     * itself is left out unless it is school 700.
     *
     * @return is a PamsData object, empty on error
     */
    public PamsData getRemoteSiteSchoolsPD(HashMap params, PCLDataLink dlink) throws Exception {
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        // These headers match the element names in getRemoteSiteSchoolSelectionTipsPD, which gives
        // one tip for each column.
        headV.addElement("sel");
        headV.addElement("district");
        headV.addElement("school");
        headV.addElement("schoolname");

        try {
            HashMap allresoDistHM = new HashMap();
            // If this map is absent, no school passes the lookup below, and the table stays empty.
            if (params.containsKey("allresoDistHM") == true) {
                allresoDistHM = (HashMap) params.get("allresoDistHM");
            }

            // Missing parameters default to empty, except the base name, which defaults to
            // "resource".
            String schoolYearS = "";
            String schoolDistrictS = "";
            String usedbasenameS = "resource";
            String importschoolS = "";
            if (params.containsKey("year") == true) {
                schoolYearS = params.get("year").toString();
            }
            schoolYearS = StringUtil.scrub(schoolYearS);
            if (params.containsKey("district") == true) {
                schoolDistrictS = params.get("district").toString();
            }
            schoolDistrictS = StringUtil.scrub(schoolDistrictS);
            if (params.containsKey("importschool") == true) {
                importschoolS = params.get("importschool").toString();
            }
            importschoolS = StringUtil.scrub(importschoolS);
            if (params.containsKey("usedbasename") == true) {
                usedbasenameS = params.get("usedbasename").toString();
            }
            usedbasenameS = StringUtil.scrub(usedbasenameS);

            miscGetSponsorSchools gss = new miscGetSponsorSchools();
            // Rows come back ordered by district, then school. A null result is treated as no
            // schools.
            Vector tmpschoolsV
                    = gss.readSponsorSchoolNumbers(dlink.getConnection(),
                            schoolYearS, schoolDistrictS,
                            " order by spdistrict,spschool ");
            if (tmpschoolsV == null) {
                tmpschoolsV = new Vector(1, 1);
            }
            if (tmpschoolsV.size() > 0) {
                for (int sI = 0; sI < tmpschoolsV.size(); sI++) {
                    Vector tV = (Vector) tmpschoolsV.elementAt(sI);
                    String distnumS = tV.elementAt(0).toString();
                    String schnumS = tV.elementAt(1).toString();
                    String schnameS = tV.elementAt(2).toString();
                    if (distnumS == null) {
                        distnumS = "";
                    }
                    distnumS = distnumS.trim();
                    if (schnumS == null) {
                        schnumS = "";
                    }
                    schnumS = schnumS.trim();
                    // The map key is the district and school numbers joined as read, before
                    // padding. District "12" with school "5" is looked up as "125", and only
                    // afterwards does the school become "005".
                    if (allresoDistHM.containsKey(distnumS + schnumS) == true) {
                        // pad the school number with leading zeros to three digits
                        if (schnumS.equals("") == false) {
                            // Only non-empty numbers shorter than three digits are padded. "5"
                            // becomes "005", "42" becomes "042", and "1234" is left as it is.
                            if (schnumS.length() < 3) {
                                do {
                                    schnumS = "0" + schnumS;
                                } while (schnumS.length() < 3);
                            }
                        }
                        // A school is kept when the importing school is "700", or when its school
                        // or district differs from the importing one. The school test uses the
                        // padded number, so "importschool" must arrive in three-digit form. "005"
                        // leaves out school 5 of the same district; "5" does not.
                        if (importschoolS.equals("700") == true
                                || schnumS.equals(importschoolS) == false
                                || distnumS.equals(schoolDistrictS) == false) {
                            if (schnameS == null) {
                                schnameS = "";
                            }
                            schnameS = schnameS.trim();
                            tV = new Vector(1, 1);
                            // Every row starts unselected.
                            tV.addElement(new Boolean(false));
                            tV.addElement(distnumS);
                            tV.addElement(schnumS);
                            tV.addElement(schnameS);
                            dataV.addElement((Vector) tV.clone());
                            tV = null;
                        }
                    }
                }
            }
        } catch (Exception getrschs) {
            // A failure is only printed, and the rows added before it are still returned.
            getrschs.printStackTrace();
        }
        return new PamsData(headV, dataV);
    }

    /**
     * Read the sponsor school numbers for the given year, across all
     * districts.
     *
     * @return is a Vector of Vectors, never null
     */
    private Vector readSponsorSchoolNumbers(String yearS, String districtS,
            String orderbyS, PCLDataLink dlink) {
        Vector returnV = new Vector(1, 1);

        try {
            /* protect against nulls */
            if (yearS == null) {
                yearS = "";
            }
            yearS = yearS.trim();
            if (districtS == null) {
                districtS = "";
            }
            districtS = districtS.trim();
            if (orderbyS == null) {
                orderbyS = "";
            }
            orderbyS = orderbyS.trim();

            miscGetSponsorSchools gs = new miscGetSponsorSchools();
            returnV = gs.readSponsorSchoolNumbers(dlink.getConnection(), yearS, "", orderbyS);

        } catch (Exception readdistnums) {
            readdistnums.printStackTrace();
        }

        // The result is never null. An exception, including one from a null dlink, is printed and
        // leaves the result empty.
        if (returnV == null) {
            returnV = new Vector(1, 1);
        }

        return returnV;
    }

    /**
     * Return the remote site district/school hash map wrapped in a PamsData
     * object under the "allresoDistHM" header.
     */
    public PamsData createRemoteSiteDistSchHashMapPD(HashMap param,
            PCLDataLink dlink) throws Exception {
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("allresoDistHM");
        String schoolYearS = "";
        String schoolDistrictS = "";
        String usedbasenameS = "resource";
        // Each parameter is read in its own try. A value that is not a String fails the cast for
        // that parameter alone and keeps its default.
        try {
            if (param.containsKey("year")) {
                schoolYearS = StringUtil.scrub((String) param.get("year"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (param.containsKey("district")) {
                schoolDistrictS = StringUtil.scrub((String) param.get("district"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (param.containsKey("usedbasename")) {
                usedbasenameS = StringUtil.scrub((String) param.get("usedbasename"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap tmpHM = new HashMap();
        tmpHM.put("year", schoolYearS);
        tmpHM.put("district", schoolDistrictS);
        tmpHM.put("schoollist", "");

        reRemoteSiteSelectionsLogic remlogic = new reRemoteSiteSelectionsLogic();
        // Exceptions raised while building the map are not caught here and reach the caller.
        HashMap allresoDistHM = remlogic.buildRemoteSchoolsHashMap(tmpHM, usedbasenameS, dlink);
        remlogic = null;
        // The map becomes the single cell under "allresoDistHM", the same key
        // getRemoteSiteSchoolsPD reads from its params.
        dataV.addElement(allresoDistHM);

        return new PamsData(headV, dataV);
    }

}

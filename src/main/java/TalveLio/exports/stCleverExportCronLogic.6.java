package TalveLio.exports;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class stCleverExportCronLogic {

    /**
     * readSchoolsInformation
     *
     * Retrieves all the information for the selected schools from the 'sponsor' records and collects the data keyed by
     * the school Id.
     *
     * @param inyrS - the year to be concerned with
     * @param indistS - the district Id that owns the schools to be used
     * @param inschlistS - the comma-delimited list of school ids to which the export is to be created
     *              (e.g., "'010012', '010014'")
     *
     * @return a hash map of vector data containing the name, address, phone, principal and grade information for
     *          each school.
     */
    private HashMap readSchoolsInformation(String inyrS, String indistS, String inschlistS, PCLDataLink dlink) {
        HashMap<String, Vector<Object>> schHM = new HashMap<String, Vector<Object>>();
        try {
            PreparedStatement ps = null;
            String queryS = null;

            ResultSet sprs = null;

            // A null year or district is bound as an empty string instead of null.
            inyrS = (inyrS == null) ? "" : inyrS.trim();
            indistS = (indistS == null) ? "" : indistS.trim();

            // split the school list into single ids, without surrounding quotes, so they can be bound as parameters
            Vector<String> schoolIdsV = new Vector<String>(1, 1);
            if (inschlistS != null && inschlistS.trim().length() > 0) {
                String[] partsA = inschlistS.split(",");
                for (int i = 0; i < partsA.length; i++) {
                    String idS = partsA[i].trim();
                    // Only a pair of single quotes around both ends is removed, so an id given as
                    // 010012 or '010012' binds the same value, while a lone quote on one side
                    // stays part of the id.
                    if (idS.length() >= 2 && idS.startsWith("'") && idS.endsWith("'")) {
                        idS = idS.substring(1, idS.length() - 1);
                    }
                    schoolIdsV.addElement(idS);
                }
            }
            StringBuilder placeholdersSB = new StringBuilder();
            for (int i = 0; i < schoolIdsV.size(); i++) {
                if (i > 0) {
                    placeholdersSB.append(", ");
                }
                placeholdersSB.append("?");
            }
            // With no ids the clause becomes "IN (NULL)", which no row satisfies, so the query
            // still parses and the map comes back empty.
            if (schoolIdsV.isEmpty()) {
                // no school ids: match nothing
                placeholdersSB.append("NULL");
            }

            // build the query to be used
            queryS = "SELECT DISTINCT spschool, spname, sppaddress1, sppcity, spstate, sppzip, sppzip4, spphone1, spphone2, "
                +"spprinclname, spprincfname, spprincmidname, spprincemail, spgrse, spgrpkinf, spgrpkse, spgrpk, spgr0, spgr1, "
                +"spgr2, spgr3, spgr4, spgr5, spgr6, spgr7, spgr8, spgr9, spgr10, spgr11, spgr12 "
                +"FROM sponsor "
                +"WHERE spyear = ? AND spdistrict = ? "
                +"AND spschool IN ("+placeholdersSB.toString()+") ORDER BY spschool";

            ps = dlink.prepareStatement(queryS, false);
            ps.setString(1, inyrS);
            ps.setString(2, indistS);
            for (int i = 0; i < schoolIdsV.size(); i++) {
                // Ids are bound from index 3 because indexes 1 and 2 hold the year and district.
                // Two ids give "IN (?, ?)", bound at 3 and 4, so ids and placeholders must stay in
                // the same order.
                ps.setString(3 + i, schoolIdsV.elementAt(i));
            }

            System.out.println("query to get sponsor information:  "+ps.toString());

            sprs = ps.executeQuery();

            if (sprs != null) {
                sprs.beforeFirst();
                while (sprs.next()) {
                    String schS = StringUtil.scrub(sprs.getString("spschool"));
                    String nameS = StringUtil.scrub(sprs.getString("spname"));
                    String addr1S = StringUtil.scrub(sprs.getString("sppaddress1"));
                    String cityS = StringUtil.scrub(sprs.getString("sppcity"));
                    String stateS = StringUtil.scrub(sprs.getString("spstate"));
                    String zipS = StringUtil.scrub(sprs.getString("sppzip"));
                    String zip4S = StringUtil.scrub(sprs.getString("sppzip4"));
                    String phone1S = StringUtil.scrub(sprs.getString("spphone1"));
                    String phone2S = StringUtil.scrub(sprs.getString("spphone2"));
                    String plnameS = StringUtil.scrub(sprs.getString("spprinclname"));
                    String pfnameS = StringUtil.scrub(sprs.getString("spprincfname"));
                    String pmnameS = StringUtil.scrub(sprs.getString("spprincmidname"));
                    String pemailS = StringUtil.scrub(sprs.getString("spprincemail"));

                    Vector<String> spgradesV = new Vector<String>(1,1);
                    // determine the grades
                    String pk1S = StringUtil.scrub(sprs.getString("spgrse"));
                    String pk2S = StringUtil.scrub(sprs.getString("spgrpkinf"));
                    String pk3S = StringUtil.scrub(sprs.getString("spgrpkse"));
                    String pk4S = StringUtil.scrub(sprs.getString("spgrpk"));
                    String tmpS;
                    // Any of the four pre-kindergarten flags adds a single "-1" entry, ahead of
                    // "00" to "12", so the grade list stays in ascending order with no repeats.
                    if (pk1S.equals("Y") || pk2S.equals("Y") || pk3S.equals("Y") || pk4S.equals("Y")) {
                        spgradesV.addElement("-1");
                    }

                    tmpS = StringUtil.scrub(sprs.getString("spgr0"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("00");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr1"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("01");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr2"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("02");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr3"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("03");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr4"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("04");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr5"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("05");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr6"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("06");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr7"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("07");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr8"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("08");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr9"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("09");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr10"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("10");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr11"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("11");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr12"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("12");
                    }

                    // This order is the layout of each map value: indexes 0 to 11 are the name,
                    // address, phone and principal strings, and index 12 is the grade vector.
                    Vector<Object> iV = new Vector<Object>(1, 1);
                    iV.addElement(nameS);
                    iV.addElement(addr1S);
                    iV.addElement(cityS);
                    iV.addElement(stateS);
                    iV.addElement(zipS);
                    iV.addElement(zip4S);
                    iV.addElement(phone1S);
                    iV.addElement(phone2S);
                    iV.addElement(plnameS);
                    iV.addElement(pfnameS);
                    iV.addElement(pmnameS);
                    iV.addElement(pemailS);
                    iV.addElement((Vector)spgradesV.clone());
                    spgradesV = null;

                    // Rows are keyed by school id, so if DISTINCT still returns several rows for
                    // one school, the last one read replaces the others; ORDER BY spschool does
                    // not fix which row that is.
                    schHM.put(schS, (Vector<Object>)iV.clone());
                    iV = null;
                }
            } else {
                System.out.println("in method 'readSchoolsInformation'");
                System.out.println("Unable to access the sponsor records");
            }

            // When the result set is null, the close call throws and the empty catch absorbs it,
            // so the statement is still closed below.
            try {
                sprs.close();
                sprs = null;
            } catch (Exception err) {
            }
            try {
                ps.close();
                ps = null;
            } catch (Exception err) {
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

        // Any exception above leaves the map as filled so far, which may be partial or empty but
        // is never null.
        return schHM;
    }


    /**
     * numbersOnly
     *
     * Filters the incoming string to return the numeric digits only.
     *      It tests each character of the passed string to make sure it is a valid number
     *      based on its ASCII value (between 47 and 58, exclusive).
     *
     * @param valueS - the value to be filtered for digits only.
     *
     * @return the string with non-digits removed
     */
    private String numbersOnly(String valueS) {
        String retvalS = "";
        try {
            // A null value throws here and is caught, so the method returns an empty string.
            int vLen = valueS.length();
            for (int v=0; v<vLen; v++) {
                int asciivalI = valueS.charAt(v);
                // Codes 48 to 57 are the characters '0' to '9', so "(555) 123-4567" becomes
                // "5551234567"; other Unicode digits are dropped.
                if (asciivalI > 47 && asciivalI < 58) {
                    retvalS += valueS.substring(v, (v+1));
                }
            }
            // The result holds only digits, so trimming never changes it.
            retvalS = retvalS.trim();
        } catch (Exception err) {
            err.printStackTrace();
        }
        return retvalS;
    }

}

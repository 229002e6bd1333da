package TalveLio.stumaster;
import TalveLio.misc.GetEthnic;
import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Fills a per-record map of letter tags from query results and merges those values into letter
 * text. The shared param map holds, per record number, a map from tag to value. It also holds the
 * district list and, per district, school and letter name, the letter text and the tags it uses.
 */
public class stLetterUtil {

    private static void setTagValues(PCLDataLink dlink, HashMap param, String sql, secAdd sa, String newAddS) {
        try {
            HashMap hm;
            Vector distV = (Vector)param.get("districts");
            boolean useNewAddress = false;
            String recnum = "";
            String tag = "";
            String value = "";
            String district = "";
            String startDist = "";
            PCLCheckParam checkParam;
            String newAdd;
            // With one district, the saved address setting is read once. With several, it is
            // looked up again each time the row's district changes.
            if(distV.size() == 1) {
                district += (String)distV.get(0);
                checkParam = new PCLCheckParam(dlink);
                newAdd = checkParam.checkParam(district, "stuMaster", "syaddress");
                try{ useNewAddress = Boolean.valueOf(newAdd); } catch(Exception e) { useNewAddress = false; }
            }
            else {
                startDist = (String)distV.get(0);
                for(int i = 0; i < distV.size(); i++)
                    district += (String)distV.get(i) + ",";
                district = district.substring(0, district.length() - 1);
            }
            // Callers read this flag after the call. With several districts it stays false here,
            // whatever each district's setting is.
            param.put("useNewAddress", useNewAddress);
            miscLogFile.log(sa.getUserName(), getTitle(), "setTagValues sql: " + sql);
            boolean addTagFound = false;
            boolean formatCSV = false;
            ResultSet rs = dlink.executeQuery(sql);
            int numCol = rs.getMetaData().getColumnCount();
            rs.beforeFirst();
            
            while(rs.next()) {
                // The record number is reset for each row. Until the STRECNUM column has been
                // read, values are filed under the empty key, so strecnum must come before the tag
                // columns in the query.
                recnum = "";
                for(int c = 1; c <= numCol; c++) {
                    addTagFound = false;
                    formatCSV = false;
                    value = "";
                    String rsDist = "";
                    if(district.contains(",")) {
                        rsDist = StringUtil.scrub(rs.getString("stdistrict"));
                        if(!startDist.equals(rsDist)) {
                            startDist = rsDist;
                            checkParam = new PCLCheckParam(dlink);
                            newAdd = checkParam.checkParam(startDist, "stuMaster", "syaddress");

                            try{ useNewAddress = Boolean.valueOf(newAdd); } catch(Exception e) { useNewAddress = false; }
                        }
                        else
                            continue;
                    }
                    tag = StringUtil.scrub(rs.getMetaData().getColumnName(c)).toUpperCase();
                    //useNewAddress true pass in saved addresses
                    if(useNewAddress && (tag.contains("CITY") || tag.contains("STATE") || tag.contains("ZIP") || tag.contains("1ADD") || tag.contains("2ADD"))) { }
                    else {
                        if(tag.startsWith("CSV")) {
                            formatCSV = true;
                            tag = tag.replace("CSV", "");
                        }
                        tag = tag.startsWith("COUNT") ? tag.replace("COUNT", "#") : tag;
                        // Every column except the record number becomes a {$...$} tag. For
                        // example, column countAbsent gives {$#ABSENT$} and csvGrades gives
                        // {$GRADES$} with formatCSV set.
                        tag = !tag.equals("STRECNUM") ? "{$" + tag + "$}" : tag;
                        if(tag.equals("STRECNUM")) {
                            recnum = StringUtil.scrub(rs.getString("strecnum"));
                            if (recnum.equals("16833535")) {
                                int test = 0;                            
                            }
                        } else {
                            hm = (HashMap)param.get(recnum);
                            if(hm == null)
                                hm = new HashMap();
                            if(hm != null) {
                                value = StringUtil.scrub(rs.getString(c));
                                value = value == null ? "" : value;

                                //set address data with saved
                                if(useNewAddress) {
                                    String type = "";
                                    PamsData stAdd;
                                    int count = 0;
                                    Vector tempH = null;
                                    Vector tempV = null;
                                    String tempTag = "";
                                    String tempValue = "";

                                    if(tag.equals("{$STADDRESSAD911UUID$}")) {
                                        type = "ST911";
                                        // Header entry i names the tag, and the first cell of row
                                        // i holds its value. If the row count cannot be read, no
                                        // address tags are added.
                                        stAdd = getAddressData.setAddTag(dlink, newAddS, type, value);
                                        try{ count = stAdd.getRowCount(); } catch(Exception e) { count = 0; }
                                        tempH = stAdd.get_HEADER();
                                        for(int i = 0; i < count; i++) {
                                            tempTag = (String)tempH.elementAt(i);
                                            if(tempH != null) {
                                                tempV = stAdd.getRow(i);
                                                tempValue = (String)tempV.get(0);
                                                hm.put(tempTag, tempValue);
                                            }
                                        }
                                    }
                                    else if(tag.equals("{$STADDRESSADUUID$}")) {
                                        type = "ST";
                                        stAdd = getAddressData.setAddTag(dlink, newAddS, type, value);
                                        try{ count = stAdd.getRowCount(); } catch(Exception e) { count = 0; }
                                        tempH = stAdd.get_HEADER();
                                        for(int i = 0; i < count; i++) {
                                            tempTag = (String)tempH.elementAt(i);
                                            if(tempH != null) {
                                                tempV = stAdd.getRow(i);
                                                tempValue = (String)tempV.get(0);
                                                hm.put(tempTag, tempValue);
                                            }
                                        }
                                    }
                                    else if(tag.equals("{$MADDRESSADUUID$}")) {
                                        type = "M";
                                        stAdd = getAddressData.setAddTag(dlink, newAddS, type, value);
                                        try{ count = stAdd.getRowCount(); } catch(Exception e) { count = 0; }
                                        tempH = stAdd.get_HEADER();
                                        for(int i = 0; i < count; i++) {
                                            tempTag = (String)tempH.elementAt(i);
                                            if(tempH != null) {
                                                tempV = stAdd.getRow(i);
                                                tempValue = (String)tempV.get(0);
                                                hm.put(tempTag, tempValue);
                                            }
                                        }
                                    }
                                    else if(tag.equals("{$FADDRESSADUUID$}")) {
                                        type = "F";
                                        stAdd = getAddressData.setAddTag(dlink, newAddS, type, value);
                                        try{ count = stAdd.getRowCount(); } catch(Exception e) { count = 0; }
                                        tempH = stAdd.get_HEADER();
                                        for(int i = 0; i < count; i++) {
                                            tempTag = (String)tempH.elementAt(i);
                                            if(tempH != null) {
                                                tempV = stAdd.getRow(i);
                                                tempValue = (String)tempV.get(0);
                                                hm.put(tempTag, tempValue);
                                            }
                                        }
                                    }
                                    else if(tag.equals("{$GADDRESSADUUID$}")) {
                                        type = "G";
                                        stAdd = getAddressData.setAddTag(dlink, newAddS, type, value);
                                        try{ count = stAdd.getRowCount(); } catch(Exception e) { count = 0; }
                                        tempH = stAdd.get_HEADER();
                                        for(int i = 0; i < count; i++) {
                                            tempTag = (String)tempH.elementAt(i);
                                            if(tempH != null) {
                                                tempV = stAdd.getRow(i);
                                                tempValue = (String)tempV.get(0);
                                                hm.put(tempTag, tempValue);
                                            }
                                        }
                                    }
                                    else 
                                        addTagFound = true;
                                }
                                else 
                                    addTagFound = true;
                                // The map goes back into param only here. Address values from a
                                // UUID column reach param through a map that is already stored
                                // there, or through a later regular column of the same record.
                                if(addTagFound) {
                                    // Only the first matching rule applies. A CSV column that is
                                    // also an age, ethnic or phone tag is not sorted, and a value
                                    // of just a comma becomes empty.
                                    if(tag.equals("{$AGE$}"))
                                        value = String.valueOf(new PCLAgeCalc(formatDate(value, sa)).getAge());
                                    else if(tag.equals("{$ETHNIC$}"))
                                        value = new GetEthnic().get_race(value, StringUtil.scrub((String)hm.get("year")));
                                    else if(tag.endsWith("PHONE$}") && !tag.contains("W"))
                                        value = StringUtil.formatPhone(value);
                                    else if(tag.endsWith("PHONE$}") && tag.contains("W"))
                                        value = StringUtil.formatPhone(value, sa);
                                    else if(value.equals(","))
                                        value = value.equals(",") ? "" : value;
                                    else if(formatCSV) 
                                        value = csvNumSort(value, true, sa);
                                    hm.put(tag, value);
                                    param.put(recnum, hm);
                                }
                            } else
                                System.out.println("HM is null for recnum " + recnum);
                        }
                        value = null;
                        tag = null;
                    }
                }
                recnum = null;
            }
            rs.close();
            rs = null;
        } catch(Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
    }
    
    /**
     * Fills only the tags listed in usedTags for each employee row, keyed by the recnum column.
     * Values are merged into any map already stored for that record.
     */
    private static void setHRTagValues(PCLDataLink dlink, HashMap param, String sql, secAdd sa, Vector usedTags) {
        try{
            HashMap hm;
            Vector distV = new Vector();
            if(param.containsKey("districts"))
                distV = (Vector)param.get("districts");
            String recnum = "";
            String tag = "";
            String value = "";
            String district = "";
            String startDist = "";
            if(distV.size() == 1)
                district += (String)distV.get(0);
            else {
                startDist = (String)distV.get(0);
                for(int i = 0; i < distV.size(); i++)
                    district += (String)distV.get(i) + ",";
                district = district.substring(0, district.length() - 1);
            }
            
            tag = "";
            value = "";
            hm = new HashMap();
            miscLogFile.log(sa.getUserName(), getTitle(), "setTagValues sql: " + sql);
            
            String lname;
            String fname;
            String midname;
            String suffix;
            String city;
            String state;
            String zipcode;
            
            boolean formatCSV = false;
            ResultSet rs = dlink.executeQuery(sql);
            int numCol = rs.getMetaData().getColumnCount();
            rs.beforeFirst();
            while(rs.next()) {
                recnum = "";
                recnum = StringUtil.scrub(rs.getString("recnum"));
                if(param.containsKey(recnum))
                    hm = (HashMap)param.get(recnum);
                if(hm == null)
                    hm = new HashMap();
                
                if(usedTags.contains("{$EMPNAME$}")) {
                    tag = "{$EMPNAME$}";
                    lname = StringUtil.scrub(rs.getString("pelastname"));
                    fname = StringUtil.scrub(rs.getString("pefirstName"));
                    midname = StringUtil.scrub(rs.getString("pemiddleName"));
                    suffix = StringUtil.scrub(rs.getString("pegenSuffix"));
                    // Last name, comma, then first, middle and suffix separated by spaces. For
                    // example, Lee, Sam, A, Jr gives "Lee,Sam A Jr".
                    value = StringUtil.scrub(lname + "," + fname + " " + midname + " " + suffix);
                    hm.put(tag, value);
                }
                if(usedTags.contains("{$EMP1ADDRESS$}")) {
                    tag = "{$EMP1ADDRESS$}";
                    value = StringUtil.scrub(rs.getString("pestreet1"));
                    hm.put(tag, value);
                }
                if(usedTags.contains("{$EMP2ADDRESS$}")) {
                    tag = "{$EMP2ADDRESS$}";
                    value = StringUtil.scrub(rs.getString("peAptRmNo1"));
                    hm.put(tag, value);
                }
                if(usedTags.contains("{$EMPCITY$}")) {
                    tag = "{$EMPCITY$}";
                    value = StringUtil.scrub(rs.getString("pecity1"));
                    hm.put(tag, value);
                }
                if(usedTags.contains("{$EMPSTATE$}")) {
                    tag = "{$EMPSTATE$}";
                    value = StringUtil.scrub(rs.getString("pestateCode1"));
                    hm.put(tag, value);
                }
                if(usedTags.contains("{$EMPZIP$}")) {
                    tag = "{$EMPZIP$}";
                    value = StringUtil.scrub(rs.getString("pezipCode1"));
                    hm.put(tag, value);
                }
                if(usedTags.contains("{$EMPCITYLINE$}")) {
                    tag = "{$EMPCITYLINE$}";
                    city = StringUtil.scrub(rs.getString("pecity1"));
                    state = StringUtil.scrub(rs.getString("pestateCode1"));
                    zipcode = StringUtil.scrub(rs.getString("pezipCode1"));
                    // For example, Austin, TX, 78701 gives "Austin, TX 78701".
                    value = StringUtil.scrub(city + ", " + state + " " + zipcode);
                    hm.put(tag, value);
                }
                if(usedTags.contains("{$EMPID$}")) {
                    tag = "{$EMPID$}";
                    value = StringUtil.scrub(rs.getString("pesid"));
                    hm.put(tag, value);
                }
                if(usedTags.contains("{$EMPHIREDATE$}")) {
                    tag = "{$EMPHIREDATE$}";
                    value = StringUtil.scrub(rs.getString("pehiredate"));
                    hm.put(tag, value);
                }
                if(usedTags.contains("{$EMPEMAIL$}")) {
                    tag = "{$EMPEMAIL$}";
                    value = StringUtil.scrub(rs.getString("peemail1"));
                    hm.put(tag, value);
                }
                if(usedTags.contains("{$EMPBIRTHDATE$}")) {
                    tag = "{$EMPBIRTHDATE$}";
                    value = StringUtil.scrub(rs.getString("pebirthDate"));
                    hm.put(tag, value);
                }
                if(usedTags.contains("{$EMPDRLICENSE$}")) {
                    tag = "{$EMPDRLICENSE$}";
                    value = StringUtil.scrub(rs.getString("pedlnumber"));
                    hm.put(tag, value);
                }
                param.put(recnum, hm);
                value = null;
                tag = null;
                recnum = null;
            }
            rs.close();
            rs = null;
        } catch(Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
    }
    
    /**
     * Needs a map already stored for recnum. If there is none, the null pointer is caught and
     * logged, and nothing is stored.
     */
    private static void setTagValue(HashMap param, String recnum, Object value, String tag, secAdd sa) {
        try{
            HashMap hm = (HashMap)param.get(recnum);
            hm.put(tag, value);
            param.put(recnum, hm);
        } catch(Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
    }
    
    /**
     * Returns defaultValue when the tag is missing or null. It also returns defaultValue when the
     * record has no map; that case is logged as an exception.
     */
    private static Object getTagValue(HashMap param, String recnum, String tag, Object defaultValue, secAdd sa) {
        try{
            Object retObj;
            HashMap hm = (HashMap)param.get(recnum);
            retObj = hm.get(tag);
            retObj = retObj == null ? defaultValue : retObj;
            return retObj;
        } catch(Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        return defaultValue;
    }
    
    /**
     * Replaces each used tag that appears in the letter text with the record's value, then
     * converts the HTML for the report. A missing letter text gives an empty body. A record with
     * no map stops the replacement at the first tag found in the body, and the partly filled body
     * is still returned.
     */
    private static String getLetterBody(HashMap param, String recnum, String dist, String sch, String lename, secAdd sa) {
        String body = "";
        Vector usedTags = null;
        try {
            HashMap recnumHM = (HashMap)param.get(recnum);
            // Tag lists and letter texts are keyed by district, school and letter name joined with
            // no separator.
            try{ usedTags = (Vector)param.get(dist+sch+lename+"usedtags"); } catch(Exception e) { }
            try{ body = param.get(dist+sch+lename+"letext").toString(); } catch(Exception e) { }

            if(usedTags != null) {
                String passedTag;
                String displayTag;
                String value;
                for(int t = 0; t < usedTags.size(); t++) {
                    passedTag = StringUtil.scrub((String)usedTags.get(t));
                    displayTag = passedTag;
                    // Tags are either {$...$} or prefixed with the letter name. The prefix is
                    // stripped to get the text that appears in the body, but the full name is
                    // still used to look up the value.
                    if(displayTag.startsWith("{$") || displayTag.startsWith(lename)) {
                        if(!displayTag.startsWith("{$"))
                            displayTag = displayTag.replaceFirst(lename, "");
                        if(body.indexOf(displayTag) > -1) {
                            value = "";
                            if(recnumHM.containsKey(passedTag)) {
                                try{ value = StringUtil.scrub(recnumHM.get(passedTag).toString()); } catch(NullPointerException npe) { }
                            }
                            // Count tags ({$#...}) print 0 instead of nothing.
                            value = displayTag.startsWith("{$#") && value.equals("") ? "0" : value;
                            body = replaceWord(body, displayTag, value, sa);
                            value = null;
                        }
                    }
                    displayTag = null;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        body = htmlToJasper(body);
        return body;
    }
    
    /**
     * Merges adjacent runs of the same style, drops empty style pairs, and puts list items on
     * their own lines without the list wrapper. For example, <b>a</b><b>b</b> becomes <b>ab</b>.
     */
    private static String htmlToJasper(String text) {
        text = text.replaceAll("&nbsp;", " ");
        text = text.replaceAll("<b></b>", "");
        text = text.replaceAll("</b><b>", "");
        text = text.replaceAll("<u></u>", "");
        text = text.replaceAll("</u><u>", "");
        text = text.replaceAll("<i></i>", "");
        text = text.replaceAll("</i><i>", "");

        // The split between items runs before the break rule. For example, <br></li><li> becomes
        // </li>, two line breaks, then <li>.
        text = text.replaceAll("</li><li>", "</li>\n<li>");
        text = text.replaceAll("<br></li>", "</li>\n");
        text = text.replaceAll("<ul>", "");
        text = text.replaceAll("</ul>", "");

        return text;
    }
}

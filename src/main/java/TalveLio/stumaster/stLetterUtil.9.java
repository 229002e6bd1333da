package TalveLio.stumaster;
import TalveLio.communications.sendMessageLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Builds the per-person data, letter text and tag lists that fill and send letters, all kept in
 * the shared param map.
 */
public class stLetterUtil {

    /**
     * Loads one row per person for the recnums in param. Each person's fields and {$...$} tags are
     * stored in param under that person's recnum, followed by hrrecnums, districts and schools.
     */
    private static void setHRInfo(Connection con, HashMap param, secAdd sa) throws Exception {
        PCLDataLink dlink = new PCLDataLink(con);
        
        Vector<String> districts = new Vector<String>();
        Vector<String> schools = new Vector<String>();
        String hrrecnums = "";
        HashMap<String, String> distictSiteData = new HashMap<String, String>();
        if(param.containsKey("distictSiteData")){
            distictSiteData = (HashMap<String, String>)param.get("distictSiteData");
        }
        
        try {
            Vector uniqueRecnums = getUniqueList((Vector)param.get("recnums"),sa);
            StringBuilder recnums = new StringBuilder();
            for (int r = 0; r < uniqueRecnums.size(); r++) {
                // One placeholder per unique recnum, e.g. three recnums give "?,?,?". With no
                // recnums the IN list is empty, the query fails, and the catch leaves hrrecnums,
                // districts and schools empty.
                recnums.append(r == 0 ? "?" : ",?");
            }
                
            // DISTINCT ON keeps one row per person. The ORDER BY starts with the same four columns
            // and then schoolyr desc, so the kept row has the most recent school year. PostgreSQL
            // requires those leading ORDER BY columns for DISTINCT ON.
            String sql = "SELECT DISTINCT ON (pelastname, pefirstName, pemiddleName, pesid)  ";
            sql += "(personalinfo.recnum) AS perecnum, pedistrict, COALESCE(pelastname,' ')||', '||COALESCE(pefirstName, ' ')||' '||COALESCE(pemiddleName,' ') AS name, pesid, pestreet1, peAptRmNo1, pecity1, pestateCode1, pezipCode1, pelastname, pefirstName, pemiddleName, pegenSuffix, peemail1, substring(site FROM 4 for 3) as peschool, pebirthDate, pehiredate, schoolyr, pedlnumber ";
            sql += ", spname, sppaddress1, sppaddress2, sppcity, spstate, sppzip, (coalesce(sppcity,'')||', '||coalesce(spstate,'')||' '||coalesce(sppzip,'')) as sppcityline, spmaddress1, spmaddress2, spmcity, spmzip, (coalesce(spmcity,'')||', '||coalesce(spstate,'')||' '||coalesce(spmzip,'')) as spmcityline, (coalesce(spphone1,'')||coalesce(spphone2,'')) as spphone, btrim(spprinclname) as prlname, btrim(spprincfname) as prfname, btrim(spprincmidname) as prmidname, btrim(spprincsuffix) as prsuffix, spprincemail ";
            sql += " from personalinfo, pesitpos, sponsor where personalinfo.recnum = pesitpos.ref  and personalinfo.recnum in (" + recnums + ")";
            // Pairs a person's school year with the sponsor row whose spyear starts with the
            // year's last two digits, e.g. schoolyr 2023 matches spyear 2324. The != drops spyears
            // whose two halves are equal, such as 2323.
            sql += " and spschool = substring(site FROM 4 for 3) and pedistrict = spdistrict and substring(schoolyr FROM 3 for 2) = substring(spyear FROM 1 for 2) and substring(schoolyr FROM 3 for 2) != substring(spyear FROM 3 for 2) ";
            sql += " order by pelastname, pefirstname, pemiddlename, pesid, schoolyr desc ";

            miscLogFile.log(sa.getUserName(), getTitle(), "setHRInfo query: " + sql);
            
            PreparedStatement hrps = dlink.prepareStatement(sql);
            for (int r = 0; r < uniqueRecnums.size(); r++) {
                // Types.OTHER lets PostgreSQL infer the parameter type from the recnum column
                // instead of binding it as text.
                hrps.setObject(r + 1, StringUtil.scrub(String.valueOf(uniqueRecnums.get(r))), Types.OTHER);
            }
            ResultSet rs = hrps.executeQuery();
            rs.beforeFirst();
            while (rs.next()) {
                String recnum = StringUtil.scrub(rs.getString("perecnum"));
                String year = StringUtil.scrub(rs.getString("schoolyr"));
                
                String dist = StringUtil.scrub(rs.getString("pedistrict"));
                if(!districts.contains(dist)){
                    districts.add(dist);
                }
                
                String sch = StringUtil.scrub(rs.getString("peschool"));
                if(!schools.contains(sch)){
                    schools.add(sch);
                }
                
                // turns a four digit year into its two digit span, e.g. 2023 becomes 2324
                String schoolyear = StringUtil.scrub(year);
                if (!year.equals("")) {
                    try {
                        // A year shorter than two characters or not numeric throws here and stays
                        // unchanged. 2099 becomes 99100, since the increment does not wrap.
                        int yr = Integer.parseInt(year.substring(2));
                        yr++;
                        year = schoolyear.substring(2) + yr;
                    } catch (Exception e) {
                    }
                }
                // Comma-separated with a trailing comma, e.g. "12,15,".
                hrrecnums += recnum + ",";
                
                String pedlnumber = StringUtil.scrub(rs.getString("pedlnumber"));
                
                String peemail1 = StringUtil.scrub(rs.getString("peemail1"));
                String birthdate = StringUtil.scrub(rs.getString("pebirthDate"));
                String hiredate = StringUtil.scrub(rs.getString("pehiredate"));

                String address1 = StringUtil.scrub(rs.getString("pestreet1"));
                String address2 = StringUtil.scrub(rs.getString("peAptRmNo1"));
                String state = StringUtil.scrub(rs.getString("pestateCode1"));
                String city = StringUtil.scrub(rs.getString("pecity1"));
                String zipcode = StringUtil.scrub(rs.getString("pezipCode1"));
                String sidno = StringUtil.scrub(rs.getString("pesid"));
                
                String pelastname = StringUtil.scrub(rs.getString("pelastname"));
                String pefirstName = StringUtil.scrub(rs.getString("pefirstName"));
                String pemiddleName = StringUtil.scrub(rs.getString("pemiddleName"));
                String pegenSuffix = StringUtil.scrub(rs.getString("pegenSuffix"));
                String stName = StringUtil.scrub(pelastname + " " + pegenSuffix) + ", " + StringUtil.scrub(pefirstName + " " + pemiddleName);
                
                String address = "";
                String cityLine = "";
                
                String princEmail = StringUtil.scrub(rs.getString("spprincemail"));
                String prlName = StringUtil.scrub(rs.getString("prlname"));
                String prfName = StringUtil.scrub(rs.getString("prfname"));
                String prmidName = StringUtil.scrub(rs.getString("prmidname"));
                String prsuffix = StringUtil.scrub(rs.getString("prsuffix"));
                String prName = StringUtil.scrub(prfName + " " + prmidName) + " " + StringUtil.scrub(prlName + " " + prsuffix); 
                
                String schName = StringUtil.scrub(rs.getString("spname"));

                    String phone = StringUtil.formatPhone(rs.getString("spphone"));
                    String spstate = StringUtil.formatPhone(rs.getString("spstate"));
                    String spaddress = "";
                    String spcityLine = "";
                    
                    String spAddr1 = "";
                    String spAddr2 = "";
                    String spcity = "";
                    String spzip = "";
                    
                    // use the physical (p) address, or the mailing (m) one when it is blank
                    for(int t=0; t<2; t++){
                        String type = (t == 1) ? "m" : "p";
                        spAddr1 = "";
                        spAddr2 = "";
                        spcity  = "";
                        spzip   = "";
                        
                        spAddr1 = StringUtil.scrub(rs.getString("sp" + type + "address1"));
                        spAddr2 = StringUtil.scrub(rs.getString("sp" + type + "address2"));
                        spcityLine = StringUtil.scrub(rs.getString("sp" + type + "cityline"));
                        spaddress = (!spAddr2.equals("") && spaddress.equals("")) ? spAddr1 + "\n" + spAddr2 : spAddr1;
                        
                        spcity = StringUtil.scrub(rs.getString("sp" + type + "city"));
                        spzip = StringUtil.scrub(rs.getString("sp" + type + "zip"));
                        
                        // Breaking keeps spAddr1, spAddr2, spcity and spzip from the same address
                        // type that filled spaddress.
                        if (!spaddress.equals("")){
                            break;
                        }  
                        
                        // When neither address has text, the city line is blanked while spcity and
                        // spzip keep the mailing values.
                        spcityLine = "";
                        type = null;
                    }
        
                    // THIS IS MAIN SCH NAME FOR MASTER EMAIL INFO
                    param.put(dist + sch + "spname", schName);
                    param.put(dist + sch + "sppaddress1", spaddress);
                    param.put(dist + sch + "spcityline", spcityLine);
                    param.put(dist + sch + "spphone", phone);
                    
                address = address1 + "\n" + address2;
                cityLine = StringUtil.scrub(city + ", " + state + " " + zipcode);
                
                //POPULATING HASHMAP PER INDIVIDUAL HR
                HashMap recnumHM = new HashMap();
                recnumHM.put("year",year);
                recnumHM.put("district",dist);
                recnumHM.put("school",sch);
                
                recnumHM.put("state",state);
                recnumHM.put("sidno",sidno);
                recnumHM.put("name",stName);
                recnumHM.put("lname",pelastname);
                recnumHM.put("fname",pefirstName);
                recnumHM.put("midname",pemiddleName);
                recnumHM.put("suffix",pegenSuffix);
                recnumHM.put("address",address);
                recnumHM.put("cityline",cityLine);
                recnumHM.put("city",city);
                recnumHM.put("zip",zipcode);
                
                recnumHM.put("{$EMPHIREDATE$}",hiredate);
                recnumHM.put("{$EMPEMAIL$}",peemail1);
                recnumHM.put("{$EMPBIRTHDATE$}",birthdate);
                recnumHM.put("{$EMPSTATE$}",state);
                recnumHM.put("{$EMPCITY$}",city);
                recnumHM.put("{$EMPZIP$}",zipcode);
                recnumHM.put("{$EMPID$}",sidno);
                recnumHM.put("{$EMPNAME$}",stName);
                recnumHM.put("{$EMPLNAME$}",pelastname);
                recnumHM.put("{$EMPFNAME$}",pefirstName);
                recnumHM.put("{$EMPMIDNAME$}",pemiddleName);
                recnumHM.put("{$EMPNAMESFX$}",pegenSuffix);
                recnumHM.put("{$EMP1ADDRESS$}",address1);
                recnumHM.put("{$EMP2ADDRESS$}",address2);
                recnumHM.put("{$EMPCITYLINE$}",cityLine);
                recnumHM.put("{$EMPDRLICENSE$}",pedlnumber);
                
                recnumHM.put("{$SCHNUM$}", sch);
                recnumHM.put("{$SCHNAME$}", schName);
                recnumHM.put("{$SCHPHONE$}", phone);
                recnumHM.put("{$SCHNUM$}", sch);
                recnumHM.put("{$SCH1ADDRESS$}", spAddr1);
                recnumHM.put("{$SCH2ADDRESS$}", spAddr2);
                recnumHM.put("{$SCHCITY$}", spcity);
                recnumHM.put("{$SCHSTATE$}", spstate);
                recnumHM.put("{$SCHZIP$}", spzip);
                recnumHM.put("{$SCHCITYLINE$}", spcityLine);
                
                recnumHM.put("{$PRFULLNAME$}", prName);
                recnumHM.put("{$PRFNAME$}", prfName);
                recnumHM.put("{$PRMIDNAME$}", prmidName);
                recnumHM.put("{$PRLNAME$}", prlName);
                recnumHM.put("{$PRSUFFIX$}", prsuffix);
                recnumHM.put("{$PREMAIL$}", princEmail);
                
                try{
                    // Added after the per-person tags, so a site entry with the same key replaces
                    // the value set above.
                    recnumHM.putAll(distictSiteData);
                } catch(Exception e){}
                
                //PUT HASMAP IN SITE HASHMAP
                param.put(recnum,recnumHM);
                
                //PUT LETTER INFO IN SAME MAP
                setLetterData(con,param,recnum,sa);
                
                recnum = null;
                year = null;
                dist = null;
                sch = null;
                state = null;
                sidno = null;
                pelastname = null;
                pefirstName = null;
                pemiddleName = null;
                pegenSuffix = null;
                stName = null;
                address = null;
                cityLine = null;
            }
        } catch (Exception e) {
            // Rows handled before a failure stay in param, and the three summary values below are
            // still stored with whatever was gathered.
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        
        param.put("hrrecnums", hrrecnums);
        param.put("districts", districts);
        param.put("schools", schools);
    }
    
    /**
     * Loads the letter text for every letter row of this recnum and records which tags each letter
     * uses. Expects param to hold recordsHM and this recnum's map from setHRInfo.
     */
    private static void setLetterData(Connection con, HashMap param, String recnum, secAdd sa){
        try{
            PCLDataLink dlink = new PCLDataLink(con);
            
            LinkedHashMap recordsHM = (LinkedHashMap)param.get("recordsHM"); 
            
            HashMap recnumHM = (HashMap)param.get(recnum);
            
            PamsData recPD = (PamsData)recordsHM.get(recnum);
            
            // Passes a copy, so getPassedTags never receives the record's own header vector.
            Vector passedTags = getPassedTags((Vector)recPD.get_HEADER().clone());
                 
            String dist = StringUtil.scrub(recnumHM.get("district").toString());
            String sch = StringUtil.scrub(recnumHM.get("school").toString());
            
            for (int le = 0; le < recPD.getRowCount(); le++) {
                String lename = StringUtil.scrub(recPD.getRow(le).get(recPD.get_HEADER().indexOf("lename")).toString());
                
                // A letter is looked up once per district, school and letter name. Every stored
                // result includes the lename column, so this key marks the lookup as done. When no
                // level finds a letter, nothing is stored and the next row queries again.
                if(!param.containsKey(dist + sch + lename + "lename")){
                    PreparedStatement ps = dlink.prepareStatement("Select * from letters where ledistrict = ? and leschool = ? and lename = ? limit 1");
                    ps.setString(1, dist);
                    ps.setString(2, sch);
                    ps.setString(3, lename);
                    ResultSet rs = ps.executeQuery();
                    // numCol is read once and reused for the fallback queries, which run the same
                    // statement and so return the same columns.
                    int numCol = rs.getMetaData().getColumnCount();
                    if (rs.first()) {
                        for (int c = 1; c <= numCol; c++) {
                            String col = StringUtil.scrub(rs.getMetaData().getColumnName(c));
                            col = (col.equals("recnum")) ? "lerecnum" : col;
                            String val = rs.getString(c);
                            val = (!col.equals("letext")) ? StringUtil.scrub(val) : cleanText(val);
                            param.put(dist + sch + lename + col, val);
                        }
                    } else {
                        // Fallback order is the school's own letter, then the district's school
                        // 700 letter, then the 999/999 master letter.
                        rs = null;

                        //SEARCH FOR SCHOOL 700
                        boolean useDefault = false;

                        ps.clearParameters();
                        // For school 700 the district level is the query that already failed, so
                        // it goes straight to the master letter.
                        if (!sch.equals("700")) {

                            ps.setString(1, dist);
                            ps.setString(2, "700");
                            ps.setString(3, lename);
                            rs = ps.executeQuery();
                            if (rs.first()) {
                                for (int c = 1; c <= numCol; c++) {
                                    String col = StringUtil.scrub(rs.getMetaData().getColumnName(c));
                                    col = (col.equals("recnum")) ? "lerecnum" : col;
                                    String val = rs.getString(c);
                                    val = (!col.equals("letext")) ? StringUtil.scrub(val) : cleanText(val);
                                    // Results from any fallback level are stored under the
                                    // requesting school's key, so later lookups for that school
                                    // hit the cache.
                                    param.put(dist + sch + lename + col, val);
                                }
                            } else {
                                useDefault = true;
                            }
                        } else {
                            useDefault = true;
                        }
                        
                        //SEARCH FOR MASTER LETTER DIST 999
                        if (useDefault) {
                            rs = null;
                            ps.clearParameters();
                            ps.setString(1, "999");
                            ps.setString(2, "999");
                            ps.setString(3, lename);
                            rs = ps.executeQuery();
                            if (rs.first()) {
                                for (int c = 1; c <= numCol; c++) {
                                    String col = StringUtil.scrub(rs.getMetaData().getColumnName(c));
                                    col = (col.equals("recnum")) ? "lerecnum" : col;
                                    String val = rs.getString(c);
                                    val = (!col.equals("letext")) ? StringUtil.scrub(val) : cleanText(val);
                                    param.put(dist + sch + lename + col, val);
                                }
                            }
                        }
                    }

                   
                    rs.close();
                    ps.close();

                    ps = null;
                    rs = null;
                } 

                String letter = StringUtil.scrub((String) param.get(dist + sch + lename + "letext"));
                
                // IF BLANK THEN SOMETHING WENT WRONG OR THERE WAS NOTHING IN DB
                if(letter.isEmpty() || letter.equals("null")){
                    miscLogFile.log(sa.getUserName(), getTitle(), "UNABLE TO FIND LETTER FOR KEY: '" + dist + sch + lename + "letext'");
                } else {
                    // Tags are matched once per letter. usedtags collects every matched tag across
                    // letters without duplicates.
                    if (!param.containsKey(dist + sch + lename + "usedtags")) {
                        Vector tags = getAllTags();
                        tags.addAll(passedTags);

                        // The shared vector is updated in place and then put back below.
                        Vector allUsedTags = (param.containsKey("usedtags")) ? (Vector)param.get("usedtags") : new Vector();
                        Vector usedTags = new Vector();
                        for (int t = 0; t < tags.size(); t++) {
                            String tag = StringUtil.scrub(tags.get(t).toString());

                            if(letter.contains(tag)){
                                if(passedTags.contains(tag)){
                                    // Stored with a null value, so only containsKey can detect it.
                                    param.put("hasPassedData",null);
                                    // Passed tags get the letter name as a prefix. The same header
                                    // tag used in two letters is then recorded as two distinct
                                    // tags.
                                    tag = lename + tag;
                                }

                                usedTags.add(tag);
                                if (!allUsedTags.contains(tag)) {
                                    allUsedTags.add(tag);
                                }
                            }
                        }

                        param.put(dist + sch + lename + "usedtags", usedTags);
                        param.put("usedtags", allUsedTags);
                        tags = null;
                    }
                }
                lename = null;
                letter = null;
            }
        
            passedTags = null;
        
            dlink = null;
            dist = null;
            sch = null;
            
        } catch(Exception e){
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
    }
    
    
    /**
     * Stores the district-level sponsor name, address, city line and phone under keys that start
     * with the district. Expects this recnum's map from setHRInfo in param.
     */
    private static void setDistSponsorInfo(Connection con, HashMap param, String recnum, secAdd sa){
        try{
            HashMap recnumHM = (HashMap)param.get(recnum);
            String year = (String)recnumHM.get("year");
            String dist = (String)recnumHM.get("district");
            // Cached per district. When no sponsor row matches, nothing is stored and the next
            // call queries again.
            if(!param.containsKey(dist + "sppaddress1")){
                PCLDataLink dlink = new PCLDataLink(con);
                String sql = "Select spname, sppaddress1, sppaddress2, (coalesce(sppcity,'')||', '||coalesce(spstate,'')||' '||coalesce(sppzip,'')) as sppcityline, spmaddress1, spmaddress2, (coalesce(spmcity,'')||', '||coalesce(spstate,'')||' '||coalesce(spmzip,'')) as spmcityline, (coalesce(spphone1,'')||coalesce(spphone2,'')) as spphone from sponsor where spdistrict = ? and spschool = ? and spyear = ? limit 1";
                PreparedStatement ps = dlink.prepareStatement(sql);
                ps.setString(1,dist);
                // District-level sponsor data comes from school 700 with an exact spyear, which
                // must be the four-digit span set in setHRInfo, e.g. 2324.
                ps.setString(2,"700");
                ps.setString(3,year);
                
                miscLogFile.log(sa.getUserName(), getTitle(), "setDistSponsorInfo: " + ps.toString() );
                
                ResultSet rs = ps.executeQuery();
                 
                 
                if (rs.first()) {
                    String schName = StringUtil.scrub(rs.getString("spname"));

                    String phone = StringUtil.formatPhone(rs.getString("spphone"));
                    String spaddress = "";
                    String spcityLine = "";                    
                    for(int t=0; t<2; t++){
                        String type = (t == 1) ? "m" : "p";
                        String spAddr1 = StringUtil.scrub(rs.getString("sp" + type + "address1"));
                        String spAddr2 = StringUtil.scrub(rs.getString("sp" + type + "address2"));
                        spcityLine = StringUtil.scrub(rs.getString("sp" + type + "cityline"));
                        spaddress = (!spAddr2.equals("") && spaddress.equals("")) ? spAddr1 + "\n" + spAddr2 : spAddr1;
                        
                        if (!spaddress.equals("")){
                            break;
                        }  
                        
                        spcityLine = "";
                    }
                    // THIS IS A DIFFERENT SCHOOL NAME FOR CENTRALIZE DISTRICT STUFF
                    param.put(dist + "spname", schName);
                    param.put(dist + "sppaddress1", spaddress);
                    param.put(dist + "spcityline", spcityLine);
                    param.put(dist + "spphone", phone);
            
                }
            }
        } catch(Exception e){
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
    }
    
    
    /**
     * Sends one email built from this recnum's data. The recnum's map must already be in param, or
     * reading its year, district or school throws.
     */
    private static void sendEmail(Connection con, PamsData pd, HashMap param, String recnum, boolean DEBUG, secAdd sa) throws Exception {

        String subject = StringUtil.scrub((String) param.get("subject"));

        
        // Shallow copy, so anything added or replaced in this map while building the email stays
        // out of the map held in param.
        HashMap recnumHM = (HashMap) ((HashMap) param.get(recnum)).clone();

        String year = StringUtil.scrub(recnumHM.get("year").toString());
        String dist = StringUtil.scrub(recnumHM.get("district").toString());
        String sch = StringUtil.scrub(recnumHM.get("school").toString());
               
        
        sendMessageLogic sml = null;
        
        // In debug the sender is built without the connection, year, district or school.
        if(DEBUG){
            sml = new sendMessageLogic();
        } else {
            sml = new sendMessageLogic(con, year, dist, sch, false, false);
        }
              
        setEmailFrom(sml,param,sa);
        
        String emailTo = getEmailTo(new PCLDataLink(con),param,recnumHM,DEBUG,sa);
        
        sml.send(subject, getJasperHTML(con,pd,param,sa), emailTo, true);
        
    }
    
}

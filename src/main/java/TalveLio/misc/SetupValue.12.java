package TalveLio.misc;
import TalveLio.sped.isSped;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class SetupValue {

    /***************************************************************/
    /*********************getFacCount***************************/
    /***************************************************************/
    public static com.belbetec.PamsDataTypes.Types.PamsData getFacCount(Connection con, HashMap hm){
        PCLDataLink dlink = new PCLDataLink(con);
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        String sql, yearS, districtS, schoolList = "";
        String _EMPTY = "''";
        String objFunc = _EMPTY;
        String groups = "";
        Boolean home = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try{  yearS = hm.get("year").toString(); }catch(Exception e){  yearS = "";  }
        try{  districtS = hm.get("district").toString(); }catch(Exception e){  districtS = ""; }
        try{  schoolList = hm.get("school").toString(); if(schoolList == null){schoolList = _EMPTY;} }catch(Exception e){  schoolList = _EMPTY; }
        try{  objFunc = StringUtil.formatCSV(hm.get("objFunc").toString());
            }catch(Exception e){  objFunc= _EMPTY; }
               
        try{  home = (Boolean)hm.get("home"); }catch(Exception e){ home = false; }
        boolean getAllGroups = false;
        try{
            groups = StringUtil.scrub(hm.get("group").toString());
            if(groups.startsWith(",")){
                getAllGroups = true;
            }
            if(!groups.equals("")){groups = StringUtil.formatCSV(hm.get("group").toString(),false);}
        }catch(Exception e){groups = "";}
        yearS = "20" + yearS.substring(0, 2);

        sql = "";

        sql = "SELECT count(1) from personalinfo, pesitpos where ref = personalinfo.recnum ";
        if(!groups.equals("")){
            if(!getAllGroups){
                sql += " and (pegroup0 in (" + groups + ") or pegroup1 in (" + groups + ") or "
                        + "pegroup2 in (" + groups + ") or pegroup3 in (" + groups + ")" + " or pegroup4 in (" + groups + ") or pegroup5 in (" +
                        groups + ") or pegroup6 in (" + groups + ") or pegroup7 in (" + groups + ")" + " or pegroup8 in (" + groups + ") or pegroup9 " +
                        "in (" + groups + ")) ";
            }else{
                //There is commas at the front of the grouplist
                sql += " and ((pegroup0 in (" + groups + ") or pegroup0 is null or pegroup0 = '') or "
                        + "(pegroup1 in (" + groups + ") or pegroup1 is null or pegroup1 = '')" + " or (pegroup2 in (" + groups + ") or pegroup2 is null or pegroup2 = '') or "
                        + "(pegroup3 in (" + groups + ") or pegroup3 is null or pegroup3 = '')" + " or (pegroup4 in (" + groups + ") or pegroup4 is null or pegroup4 = '') or "
                        + "(pegroup5 in (" + groups + ") or pegroup5 is null or pegroup5 = '') "  + "or (pegroup6 in (" + groups + ") or pegroup6 is null or pegroup6 = '') or "
                        + "(pegroup7 in (" + groups + ") or pegroup7 is null or pegroup7 = '')" + " or (pegroup8 in (" + groups + ") or pegroup8 is null or pegroup8 = '') or (pegroup9 " +
                        "in (" + groups + ") or pegroup9 is null or pegroup9 = '')) ";
            }
        }
        sql+= " and site like '" + sqlLiteral(StringUtil.scrub(districtS)) + "%' and schoolyr = '" + sqlLiteral(yearS) + "' and " +
                "(peleavedate is null or peleavedate > '" + sdf.format(new Date()) + "') ";
        if(!objFunc.equals(_EMPTY)){
            sql += " and obj||func in (" + objFunc + ") ";
        }
        if(home != null && home){
            sql += " and siteflag = 'Y'";
        }
        if(!schoolList.equals(_EMPTY)){
            StringTokenizer st = new StringTokenizer(schoolList, ",");
            String schoolS = "btrim(site) like '%";
            if(st.hasMoreTokens()){
                schoolS += sqlLiteral(st.nextToken()) + "' ";
            }
            while(st.hasMoreTokens()){
                schoolS += " or btrim(site) like '%" + sqlLiteral(st.nextToken()) + "' ";
            }
            sql+= " and (" + schoolS + ") group by site,ref ";
        }
        Vector headerV = new Vector();
        headerV.add("count");
        pd.set_HEADER(headerV);
        try{
            ResultSet rs = dlink.executeQuery(sql, false);
            if (rs.last()) {
                rs.beforeFirst();
                int total = 0;
                while (rs.next()) {
                    total += Integer.parseInt(rs.getString("count").trim());
                }
                Vector v = new Vector();
                v.add(String.valueOf(total));
                pd.addRow(v);
            }
        } catch (Exception e) {
            System.out.println("Error SetupValue.getStus: " + e.getMessage());
            e.printStackTrace();
        }
        return pd;
    }



    /***************************************************************/
    /*********************getStuCount***************************/
    /***************************************************************/
    public static com.belbetec.PamsDataTypes.Types.PamsData getStuCount(PCLDataLink dlink, HashMap hm, secAdd sa){
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        isSped sped = null;
        is504 my504 = null;
        secAdd mySA = sa;
        isInCodeStore inPrograms = null;
        isInCodeStore inSpec = null;
        isInCodeStore inClubs = null;
        isInCodeStore inSports = null;
        Boolean school = true, grade = true,gender = true,lang = true,ethnic = true
        ,club = true,sport = true, spec = true, prog = true,homeroom = true,counselor = true, year = true,
        district = true, team = true, advisor = true,asOfDate = true,ambus = true,pmbus = true, orderBy = true, checkSped = true,
         check504 = true, checkTea = true, stlcode = true, checkLangs = true;
        String schoolList = "",gradeList = "",langList = "",genderList = "",ethnicList = ""
                ,clubList = "",sportList = "", specList = "", progList = "",homeroomList = "",counselorList = "";
        String EMPTY = "''";
        String yearS = "", districtS = "",teamList = "",advisorList = "";
        String asOfDateS = "", ambusList = "",pmbusList = "",orderByS = "";
        String checkSpedS = "", check504S = "", checkTeaS = "", checkLEP = "", checkSectionS = "";
        String sql = "";
        Date asofDate = new Date();
        int count = 0;
        /*Set Default Values*/
        try{ yearS = hm.get("year").toString(); }catch(Exception e){  year = false; }
        try{ districtS = hm.get("district").toString(); }catch(Exception e){    district = false; }
        try{ teamList = StringUtil.formatCSV(hm.get("team").toString(),false); }catch(Exception e){team = false; }
        try{ advisorList = StringUtil.formatCSV(hm.get("advisor").toString(),false); }catch(Exception e){ advisor = false; }
        try{ schoolList = hm.get("school").toString();  }catch(Exception e){  school = false; }
        try{ gradeList = StringUtil.formatCSV(hm.get("grade").toString()); }catch(Exception e){   grade = false; }
        try{ genderList = StringUtil.formatCSV(hm.get("gender").toString()); }catch(Exception e){  gender = false; }
        try{ langList = StringUtil.formatCSV(hm.get("lang").toString()); }catch(Exception e){    lang = false; }
        try{ ethnicList = StringUtil.formatCSV(hm.get("ethnic").toString()); }catch(Exception e){   ethnic = false; }
        try{ clubList = StringUtil.formatCSV(hm.get("club").toString()); }catch(Exception e){  club = false; }
        try{ sportList = StringUtil.formatCSV(hm.get("sport").toString());  }catch(Exception e){ sport = false; }
        try{ specList = StringUtil.formatCSV(hm.get("spec").toString());  }catch(Exception e){ spec = false; }
        try{ progList = StringUtil.formatCSV(hm.get("program").toString());  }catch(Exception e){ prog = false; }
        try{ homeroomList = StringUtil.formatCSV(hm.get("homeroom").toString(),false); }catch(Exception e){    homeroom = false; }
        try{ counselorList = StringUtil.formatCSV(hm.get("counselor").toString(),false); }catch(Exception e){   counselor = false; }
        try{ asOfDateS = hm.get("asOfDate").toString(); asofDate = (Date)hm.get("asOfDate");}catch(Exception e){   asOfDate = false; }
        try{ ambusList = StringUtil.formatCSV(hm.get("ambus").toString());}catch(Exception e){  ambus = false; }
        try{ pmbusList = StringUtil.formatCSV(hm.get("pmbus").toString());}catch(Exception e){  pmbus = false; }
        try{ orderByS = hm.get("orderBy").toString();}catch(Exception e){ orderBy = false;  }
        try{ checkSpedS = hm.get("checkSped").toString();}catch(Exception e){ checkSped = false; }
        try{ check504S = hm.get("check504").toString();}catch(Exception e){ check504 = false; }
        try{ checkTeaS = hm.get("teacherid").toString();}catch(Exception e){ checkTea = false; }
        try{ checkSectionS = hm.get("sectionid").toString();}catch(Exception e){ checkSectionS = "";}
        try{ stlcode = Boolean.valueOf(hm.get("stlcode").toString());}catch(Exception e){ stlcode = false;}
        try{if(hm.get("checkLEP") != null){checkLEP = (String)hm.get("checkLEP");}else{checkLEP="";} }catch(Exception e){ checkLEP = "";}


        if(year){
            if (district) {
                sql+= " select stsidno FROM stu0001 WHERE styear = '" + sqlLiteral(yearS) + "' ";
                sql+= "AND stdistrict = '" + sqlLiteral(districtS) + "' ";
                if(!schoolList.equals(EMPTY)){
                    sql += "AND (stschool in ("+StringUtil.formatCSV(schoolList)+")  ";
                }
                //Also include students scheduled into remote sections of these schools
                sql += " or stsidno in (select distinct scsidno from stu0001,schedprd,resource " +
                        "where styear = scyear and scyear=reyear " +
                        "and reyear = '" + sqlLiteral(yearS) + "' and stdistrict = scdistrict and " +
                        "scdistrict=redistrict and redistrict = '" + sqlLiteral(districtS) + "' " +
                        "and stschool = scschool and scschool = reschool " +
                        "and revocdistrict = '" + sqlLiteral(districtS) + "' and  " +
                        "revocschool in (" + StringUtil.formatCSV(schoolList) + ") and " +
                        "resection = scsec and stsidno = scsidno " +
                        "and resection in (select distinct resection from resource " +
                        "where reyear='"+sqlLiteral(yearS)+"' and redistrict='"+sqlLiteral(districtS)+"' and " +
                        "reschool in ("+StringUtil.formatCSV(schoolList)+") " +
                        "and reisremote = true)))";

                  if(!stlcode){
                      sql += " and stlcode is null ";
                  }
                if (grade) {
                    if(!gradeList.equals(EMPTY)){
                        sql += " and stgrade in ("+gradeList+") ";
                    }
                }
                if (gender) {
                    if(!genderList.equals(EMPTY)){
                        sql += " and stgender in ("+genderList+") ";
                    }
                }
                if (lang) {
                    if(!langList.equals(EMPTY)){
                        sql += " and (stglanguage in ("+langList+") or stflanguage in ("+langList+") or stmlanguage in ("+langList+") or sthomelangcode in ("+langList+")) ";
                    }
                }
                if (ethnic) {
                    if(!ethnicList.equals(EMPTY)){
                        sql += " and stethnic in ("+ethnicList+") ";
                    }
                }
                if (homeroom) {
                    if(!homeroomList.equals(EMPTY)){
                        sql += " and sthomeroom in ("+homeroomList+") ";
                    }
                }
                if (counselor) {
                    if(!counselorList.equals(EMPTY)){
                        sql += " and stcounselor in ("+counselorList+") ";
                    }
                }
                if (team) {
                    if(!teamList.equals(EMPTY)){
                        sql += " and stteam in ("+teamList+") ";
                    }
                }
                if (advisor) {
                    if(!advisorList.equals(EMPTY)){
                        sql += " and stadvisor in ("+advisorList+") ";
                    }
                }
                if(asOfDate){
                    if(!asOfDateS.equals(EMPTY)){
                        sql += " and (stedate <= '"+sqlLiteral(asOfDateS)+"' or stedate is null) and (stldate >= '"+sqlLiteral(asOfDateS)+"' or stldate is null) ";
                    }
                }
                if(!ambusList.equals("''")){
                    if(!ambusList.equals(EMPTY)){
                        sql += " and (stmorningbus in ("+ambusList+") or stmorningstop in ("+ambusList+")) ";
                    }
                }
                if(!pmbusList.equals("''")){
                    if(!pmbusList.equals(EMPTY)){
                        sql += " and (steveningbus in ("+pmbusList+") or steveningstop in ("+pmbusList+")) ";
                    }
                }
                if(checkLangs){
                    if(checkLEP.equalsIgnoreCase("LEP Only")){
                        sql += " AND stenglishprof = '02' ";
                    }
                    if(checkLEP.equalsIgnoreCase("Non LEP")){
                        sql += " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
                    }
                }
                if(checkTea){
                    if(!checkTeaS.isEmpty()){
                        sql += " and stsidno in ( select distinct scsidno from schedprd where scdistrict = stdistrict " +
                                "and scschool = stschool " +
                                "and scyear = styear " +
                                "and stsidno = scsidno " +
                                "and scstaffnum in (" + StringUtil.formatCSV(checkTeaS) + ") ";
                        sql += checkSectionS.isEmpty()? ") " : "and scsec in (" + StringUtil.formatCSV(checkSectionS) + ") ) ";
                    }
                }

                Vector headerV = new Vector();
                headerV.add("count");
                pd.set_HEADER(headerV);
                try {
                    ResultSet rs = dlink.executeQuery(sql, false);
                    if(checkSped){
                        Date spedDate = new Date();
                        if(!asOfDateS.equals(EMPTY)){
                            SimpleDateFormat   dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                            try{
                                spedDate = dateFormat.parse(asOfDateS);
                            }catch(Exception e){
                                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                spedDate = dateFormat.parse(asOfDateS);
                            }
                        }
                        sped = new isSped(spedDate,districtS,dlink.getConnection());
                    }
                    if(check504){
                        Date s504Date = new Date();
                        if(!asOfDateS.equals(EMPTY)){
                            SimpleDateFormat   dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                            try{
                                s504Date = dateFormat.parse(asOfDateS);
                            }catch(Exception e){
                                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                s504Date = dateFormat.parse(asOfDateS);
                            }
                        }
                        my504 = new is504(s504Date,dlink.getConnection(),districtS);
                    }

                    if(!specList.equals("''")){
                        if(spec){inSpec =   new isInCodeStore(asofDate, dlink.getConnection(), districtS, "SPEC", specList);}
                    }
                    if(!clubList.equals("''")){
                        if(club){inClubs =   new isInCodeStore(asofDate, dlink.getConnection(), districtS, "CLUBS", clubList);}
                    }
                    if(!sportList.equals("''")){
                        if(sport){inSports =   new isInCodeStore(asofDate, dlink.getConnection(), districtS, "SPORTS", sportList);}
                    }
                    if(!progList.equals("''")){
                        if(prog){inPrograms =   new isInCodeStore(asofDate, dlink.getConnection(), districtS, "PROGRAMS", progList);}
                    }
                    if (rs.last()) {
                        rs.beforeFirst();
                        while (rs.next()) {
                            String sidno = StringUtil.scrub(rs.getString("stsidno"));
                            if((checkSped && ((checkSpedS.equals("exclude") & sped.isSpedStudent(sidno)) || (checkSpedS.equals("only") & !sped.isSpedStudent(sidno))))
                                || (check504 && ((check504S.equals("exclude") & my504.is504(sidno)) || (check504S.equals("only") & !my504.is504(sidno))))
                                || (prog && !progList.equals(EMPTY) && !inPrograms.isInCodeStore(sidno))
                                || (spec && !specList.equals(EMPTY) && !inSpec.isInCodeStore(sidno))
                                || (sport && !sportList.equals(EMPTY) && !inSports.isInCodeStore(sidno))
                                || (club && !clubList.equals(EMPTY) && !inClubs.isInCodeStore(sidno))){
                            }else{
                                count++;
                            }
                        }
                        System.out.println("Count is " + count);
                        Vector v = new Vector();
                        String cnt = String.valueOf(count);
                        v.add(cnt);
                        pd.addRow(v);
                    }
                } catch (Exception e) {
                    System.out.println("Error SetupValue.getStus: " + e.getMessage());
                    e.printStackTrace();
                }
             }else{
                System.out.println("No district");
                return null;
            }
        }else{
            System.out.println("No year");
            return null;
        }
        return pd;
    }
    //getFacList
        /***************************************************************/
        /*********************getFacList***************************/
        /***************************************************************/
        public static com.belbetec.PamsDataTypes.Types.PamsData getFacList(Connection con, HashMap hm) {
            PCLDataLink dlink = new PCLDataLink(con);
            String _EMPTY = "''";
            String year = "20" + StringUtil.scrub((String) hm.get("year")).substring(0, 2);
            String district = StringUtil.scrub((String) hm.get("district"));
            String school = StringUtil.scrub((String) hm.get("school"));
            String obj = StringUtil.formatCSV((String) hm.get("obj"));
            String func = StringUtil.formatCSV((String) hm.get("func"));
            String group = StringUtil.formatCSV((String) hm.get("group"));
            boolean homesite = false;
            String asOfDateS = "";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            try{  homesite = (Boolean)hm.get("home"); }catch(Exception e){ homesite = false; }
            try{ asOfDateS = sdf.format((Date)hm.get("asOfDate")); }catch(Exception e){asOfDateS = sdf.format(new Date());}

            String sql = "select distinct pesid, pefirstname, pelastname from personalinfo where pedistrict = '" + sqlLiteral(district) + "' " +
                    "and (peleavedate is null or peleavedate >= '" + asOfDateS + "') ";
            if(!group.equals(_EMPTY)){
                sql += "and (pegroup0 in (" + group + ") or pegroup1 in (" + group + ") or "
                        + "pegroup2 in (" + group + ") or pegroup3 in (" + group + ")" + " or pegroup4 in (" + group + ") or pegroup5 in (" +
                        group + ") or pegroup6 in (" + group + ") or pegroup7 in (" + group + ")" + " or pegroup8 in (" + group + ") or pegroup9 " +
                        "in (" + group + ")) ";
            }
            sql += "and recnum in (select distinct ref from pesitpos where site like '" + sqlLiteral(district) + "%' and " +
                    "schoolyr = '" + sqlLiteral(year) + "' ";
        if (!school.equals("")) {
            StringTokenizer st = new StringTokenizer(school, ",");
            String schoolS = "btrim(site) like '%";
            if (st.hasMoreTokens()) {
                schoolS += sqlLiteral(st.nextToken()) + "' ";
            }
            while (st.hasMoreTokens()) {
                schoolS += "or btrim(site) like '%" + sqlLiteral(st.nextToken()) + "' ";
            }
            sql += "and (" + schoolS + ") ";
        }
        if (!obj.equals(_EMPTY)) {
            sql += "and obj in (" + obj + ") ";
        }
        if (!func.equals(_EMPTY)) {
            sql += "and func in (" + func + ") ";
        }
        if (homesite) {
            sql += "and siteflag='Y' ";
        }
            sql += "and begindate <= '" + asOfDateS + "' " +
                    "and enddate >= '" + asOfDateS + "') ";
        sql += "order by pelastname, pefirstname ";
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        pd.get_HEADER().add("sidno");
        pd.get_HEADER().add("name");
        try {
            Vector blankV = new Vector();
            blankV.add("");
            blankV.add("");
            pd.addRow(blankV);
            ResultSet rs = dlink.executeQuery(sql);
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    Vector v = new Vector();
                    v.add(rs.getString("pesid"));
                    v.add(StringUtil.scrub(rs.getString("pelastname"))+","+StringUtil.scrub(rs.getString("pefirstname")));
                    pd.addRow(v);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    private static String sqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}

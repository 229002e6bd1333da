package TalveLio.sis.louisiana;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Builders for the 093 staff victim, 110 schedule and 120 student address records.
 */
public class siLASISLogic{
    
    
    
    private void build093Staff(
            PCLDataLink dlink,
            String district,
            String year,
            String eventID,
            String session,
            PamsData build093PD,
            PamsData errorPD,
            PamsData warningPD
            ){
        String curYear = session.substring(0,4);
        String sql = "select distinct on (visidno) victim.*,date_part('years',age(pebirthdate)) as age,pesex,perace1,perace2,perace3,perace4,perace5,";
        sql += "(select distinct site from pesitpos where schoolyr='"+curYear+"' and siteflag='Y' and ref="
                + "(select recnum from personalinfo where pedistrict='"+district+"' and pesid=visidno)) as dischool,";
        sql += "dirdate as eventdate from victim,personalinfo,discipline where vidistrict=pedistrict and pesid=visidno " +
                "and (diisimport is null or diisimport = false) and " +
                "didistrict=vidistrict and dieventid=vieventid and " +
                "vidistrict='"+district+"' and viyear='"+year+"' and " +
                "vieventid="+eventID+" " +
                "and (vitype='10' or vitype='13' or vitype ='15') order by visidno";
        try{
            ResultSet rs = dlink.executeQuery(sql,false);
            if (rs.first()){
                rs.beforeFirst();
                HashMap usedVictims = new HashMap();
                while(rs.next()){
                    String vindicator = "SIS" +district+"093";    //indicator            
                    String veventid = StringUtil.lPad(StringUtil.scrub(rs.getString("vieventid")),"0",10);
                    String victimid = victimID(StringUtil.scrub(rs.getString("vidistrict")),StringUtil.scrub(rs.getString("visidno")),false);
                    String vsite = StringUtil.scrub(rs.getString("dischool")).length() == 6 ? StringUtil.scrub(rs.getString("dischool")).substring(3) : "700";
                    String vtype = StringUtil.scrub(rs.getString("vitype"));
                    String vage = StringUtil.lPad(StringUtil.scrub(rs.getString("age")),"0",3);
                    String vgender = StringUtil.scrub(rs.getString("pesex"));
                    String vgrade = "00";  // DEFAULT 00 for staff
                    String vrace = getStaffRace(StringUtil.scrub(rs.getString("perace1"))+","+StringUtil.scrub(rs.getString("perace2"))
                        +","+StringUtil.scrub(rs.getString("perace3"))+","+StringUtil.scrub(rs.getString("perace4"))
                        +","+StringUtil.scrub(rs.getString("perace5")));
                    
                    if (vrace.equals("NNNNNN")){
                        String dText = "<Error> Could not determine race code for staff victim event:" +
                                veventid + " sidno:"+StringUtil.scrub(rs.getString("visidno"))+" - "+
                                StringUtil.scrub(rs.getString("vilname")) + ","+
                                StringUtil.scrub(rs.getString("vifname"))+"\n";
                    }
                    String vcontact = (rs.getDate("viparent_contact_date") != null) ? "Y" : "N" ;
                    String vcounsel = (rs.getBoolean("vicounseling")) ? "Y" : "N";
                    String vother = (rs.getBoolean("viothersupport")) ? "Y" : "N";
                    String vinjury = "00";
                    String temp = StringUtil.scrub(rs.getString("viinjury"));
                    if (!temp.equals("")){
                        try{
                            int i = Integer.parseInt(temp.substring(0,2));
                            vinjury = temp.substring(0,2);
                        }catch(Exception e){
                            vinjury = "00";
                        }
                    }
                    String vmedical = (rs.getBoolean("vimedtreatment")) ? "Y" : "N";
                    if (StringUtil.scrub((String)usedVictims.get(victimid)).equals("")){
                        usedVictims.put(victimid,"true");
                        String row =
                                vindicator
                                + veventid     //10
                                + victimid
                                + session      //8
                                + district
                                + vsite        //3
                                + vtype
                                + vage         //3
                                + vgender      //1
                                + vgrade      //2
                                + vrace
                                + vcontact    //1
                                + vcounsel     //1
                                + vother      //1
                                + vinjury     //2
                                + vmedical;    //1
                        Vector rowV = new Vector();
                        rowV.add(victimid);
                        rowV.add(row);
                        build093PD.addRow(rowV);
                    }
                    
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            System.out.println("<093 SQL> "+sql);
        }
    }
    
    private PamsData build110(
            HashMap param,
            String sidno,
            PCLDataLink dlink,
            PamsData errorPD,
            PamsData warningPD,
            boolean fixErrors,
            Vector progSites,
            boolean send110
            ){
        PamsData pd = new PamsData();
        Vector headerV = new Vector();
        headerV.add("sidno");
        headerV.add("record110");
        pd.set_HEADER(headerV);
        String firstname ="";
        String lastname ="";
        String tempSite ="";
        try{
            if (!send110) return pd;
            String year = (String)param.get("year");
            String district = (String)param.get("district");
            String stateID = "";
            String system = "SIS";
            String type = "110";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date asofdate = null;
            Date classasofdate = null;
            boolean useSISsch = false;
            boolean sendVoc = false;
            boolean useOCTMS = false;
            String _RESOURCE = "resource";
            String _OCT_RESOURCE = "resourceoct";
            String resource = _RESOURCE;
            
            try{
                asofdate = (Date)param.get("asofdate");
            }catch(Exception e){
                asofdate = new Date();
            }
            String asofdateString = sdf.format(asofdate);
            try{
                classasofdate = (Date)param.get("classDI");
                if (classasofdate == null) classasofdate = new Date();
            }catch(Exception e){
                classasofdate = new Date();
            }
            String classD = sdf.format(classasofdate);
            
            try{
                String addr = StringUtil.scrub((String)param.get("usesis"));
                useSISsch = addr.equals("true");
            }catch(Exception e){
                useSISsch = false;
            }
            
            try{
                String tmp = StringUtil.scrub((String) param.get("vocational"));
                sendVoc = tmp.equals("true");
            }catch(Exception e){
                sendVoc = false;
            }
            try{
                String addr = StringUtil.scrub((String)param.get("oct1"));
                useOCTMS = addr.equals("true");
                if (useOCTMS)resource = _OCT_RESOURCE;
            }catch(Exception e){
                useOCTMS = false;
            }

            String session = "20" + year.substring(0,2) + "20" + year.substring(2,4);

            String sql1 = "select ststateid,stschool,stsisschool,case when (stsisschool is not null and trim(stsisschool)!='') " +
            "then stsisschool else stschool end as site,stedate,stldate," +
            "stfname,stlname from stu0001 where styear='"+year+"' and stdistrict='"+district+"' and stsidno='"+sidno+"' " +
            "and (stedate < '"+classD+"' or stedate = '"+classD+"' or stedate is null) and (stldate > '"+classD+"' or stldate is null) " +
            "order by stldate desc,stedate";

            String sql2 = "select scsidno,scschool,scsec,scscheddate,scdropdate,revocdistrict,revocschool," +
            "cocorcode,cogroup,scchangestartdate,rereportsec from schedprd,"+resource+",courses where " +
            "couuid=recourseuuid and scyear='"+year+"' and scdistrict='"+district+"' " +
            "and scsidno='"+sidno+"' and reyear=scyear and redistrict=scdistrict and reschool=scschool " +
            "and resection=scsec and (scsec is not null and trim(scsec)!='')";

            String sql3 = "select scsidno,scschool,scsec,scscheddate,scdropdate,revocdistrict,revocschool," +
            "cocorcode,cogroup,scchangestartdate,scchangedropdate,rereportsec from schedulechange," +
            ""+resource+",courses where couuid=recourseuuid and scyear='"+year+"' and scdistrict='"+district+"' " +
            "and scsidno='"+sidno+"' and reyear=scyear and redistrict=scdistrict and " +
            "reschool = scschool and resection=scsec and (scsec is not null and trim(scsec)!='')"; 
            
            HashMap usedSections = new HashMap();
            
            
            PamsData goodData = new PamsData();
            Vector gdHeader = new Vector();
            gdHeader.add("site");
            gdHeader.add("section");
            goodData.set_HEADER(gdHeader);
            
            if (progSites == null) progSites = new Vector();
            ResultSet stuRS = dlink.executeQuery(sql1);
            if (stuRS.first()){
                stuRS.beforeFirst();
                while(stuRS.next()){
                    String site = (useSISsch) ? district + StringUtil.scrub(stuRS.getString("site"))
                    : district + StringUtil.scrub(stuRS.getString("stschool"));
                    String school = StringUtil.scrub(stuRS.getString("stschool"));
                    stateID = StringUtil.scrub(stuRS.getString("ststateid"));
                    tempSite = school;
                    firstname = StringUtil.scrub(stuRS.getString("stfname"));
                    lastname = StringUtil.scrub(stuRS.getString("stlname"));
                    String schoolSql2 = sql2 + " and scschool='"+school+"'";
                    ResultSet rs2 = dlink.executeQuery(schoolSql2);
                    if (rs2.first()){
                        rs2.beforeFirst();
                        while(rs2.next()){
                            String section = StringUtil.scrub(rs2.getString("scsec"));
                            String repsection = StringUtil.scrub(rs2.getString("rereportsec"));
                            String vocDis = StringUtil.scrub(rs2.getString("revocdistrict"));
                            String vocSch = StringUtil.scrub(rs2.getString("revocschool"));
                            String vocSite = vocDis+vocSch;
                            String useSite = site;
                            Date schedD = rs2.getDate("scscheddate");
                            Date schedD2  = rs2.getDate("scchangestartdate");
                            String coursecode = StringUtil.scrub(rs2.getString("cocorcode"));
                            String coursegroup = StringUtil.scrub(rs2.getString("cogroup"));
                            if (schedD2 != null){
                                schedD = schedD2;
                            }
                            if (coursecode.equals("999999")) continue;
                            if (!repsection.equals("")) section = repsection;
                            if ((sendVoc && coursegroup.equals("8")) || (schedD == null || !schedD.after(classasofdate))){
                                if (!(district+school).equals(vocSite)) {
                                    useSite = vocSite;
                                    if (vocDis.equals(district)){
                                        String vocSQL = "select * from " + resource + " where reyear='"+year+"' and reschool='"+vocSch+"'"+
                                        " and resection='"+section+"' and redistrict='"+district+"'";
                                        ResultSet vocRS = dlink.executeQuery(vocSQL);
                                        if (vocRS.first()){
                                            String voc2SCH = StringUtil.scrub(vocRS.getString("revocschool"));
                                            String voc2DIS = StringUtil.scrub(vocRS.getString("revocdistrict"));
                                            if (!vocSch.equals(voc2SCH)){
                                                useSite = voc2DIS+voc2SCH;
                                            }
                                        }
                                        vocRS.close();
                                    }
                                }
                                if (useSISsch && progSites.contains(useSite)){
                                    useSite = site;
                                }
                                if (!usedSections.containsKey(useSite+section)){
                                    usedSections.put(useSite+section,useSite+section);
                                    Vector rowV = new Vector();
                                    rowV.add(useSite);
                                    rowV.add(section);
                                    goodData.addRow(rowV);
                                }
                            }
                        }
                    }
                    
                    String schoolSql3 = sql3 + " and scschool='"+school+"'";
                    ResultSet rs3 = dlink.executeQuery(schoolSql3);
                    if (rs3.first()) {
                        rs3.beforeFirst();
                        while(rs3.next()){
                            String section = StringUtil.scrub(rs3.getString("scsec"));
                            String repsection = StringUtil.scrub(rs3.getString("rereportsec"));
                            String vocDis = StringUtil.scrub(rs3.getString("revocdistrict"));
                            String vocSch = StringUtil.scrub(rs3.getString("revocschool"));
                            String vocSite = vocDis+vocSch;
                            String useSite = site;
                            Date schedD = rs3.getDate("scscheddate");
                            Date schedD2  = rs3.getDate("scchangestartdate");
                            Date dropD = rs3.getDate("scdropdate");
                            Date dropD2 = rs3.getDate("scchangedropdate");
                            String coursecode = StringUtil.scrub(rs3.getString("cocorcode"));
                            String coursegroup = StringUtil.scrub(rs3.getString("cogroup"));
                            if (dropD2 != null) dropD = dropD2;
                            if (schedD2 != null) schedD = schedD2;
                            if (coursecode.equals("999999")) continue;
                            if (!repsection.equals("")) section = repsection;
                            
                            if (((dropD == null || dropD.after(classasofdate))
                            && (schedD == null || schedD.equals(classasofdate) || schedD.before(classasofdate)))
                            || (sendVoc && coursegroup.equals("8"))
                            ){
                                if (!(district+school).equals(vocSite)) {
                                    useSite = vocSite;
                                    if (vocDis.equals(district)){
                                        String vocSQL = "select * from " + resource + " where reyear='"+year+"' and reschool='"+vocSch+"'"+
                                        " and resection='"+section+"' and redistrict='"+district+"'";
                                        ResultSet vocRS = dlink.executeQuery(vocSQL);
                                        if (vocRS.first()){
                                            String voc2SCH = StringUtil.scrub(vocRS.getString("revocschool"));
                                            String voc2DIS = StringUtil.scrub(vocRS.getString("revocdistrict"));
                                            if (!vocSch.equals(voc2SCH)){
                                                useSite = voc2DIS+voc2SCH;
                                            }
                                        }
                                        vocRS.close();
                                    }
                                }
                                if (useSISsch && progSites.contains(useSite)){
                                    useSite = site;
                                }
                                if (!usedSections.containsKey(useSite+section)){
                                    usedSections.put(useSite+section,useSite+section);
                                    Vector rowV = new Vector();
                                    rowV.add(useSite);
                                    rowV.add(section);
                                    goodData.addRow(rowV);
                                }
                            }
                        }
                    }
                    
                    
                }
                goodData.sortData(1);
                if (goodData.first()){
                    goodData.beforeFirst();
                    while(goodData.next()){
                        StringBuilder row = new StringBuilder();
                        row.append(system);     //3
                        row.append(district);   //6
                        row.append(type);       //9
                        row.append(StringUtil.rPad(sidno, " ", 9));
                        row.append(StringUtil.rPad(stateID, " ", 10));  //28
                        row.append(session);    //36
                        row.append(StringUtil.rPad(goodData.getString("site"), " ", 6));     //42
                        row.append(StringUtil.rPad(goodData.getString("section"), " ", 20));
                        
                        Vector theData = new Vector();
                        theData.add(sidno);
                        theData.add(row.toString());
                        pd.addRow(theData);
                    }
                }
            }
            
            
        }catch(Exception e){
            e.printStackTrace();
            Vector rowV = new Vector();
            rowV.add(sidno);
            rowV.add(tempSite);
            rowV.add(lastname+","+firstname);
            rowV.add("W110");
            rowV.add("Could not build schedule:"+e.getMessage());
            rowV.add("");
            try{
                warningPD.addRow(rowV);
            }catch(Exception e1){
                
            }
        }
        return pd;
    }
    
    private PamsData build120(
            HashMap param,
            String sidno,
            PCLDataLink dlink,
            PamsData errorPD,
            PamsData warningPD,
            boolean fixErrors
            ){
        PamsData pd = new PamsData();
        Vector headerV = new Vector();
        headerV.add("sidno");
        headerV.add("record120");
        pd.set_HEADER(headerV);
       
        try{
            boolean send120 = false;
            String fileFormat = "";
            String district = "";
            String year = "";
            
            try{
                String addr = StringUtil.scrub((String)param.get("addr"));
                send120 = addr.equals("true");
            }catch(Exception e){
                send120 = false;
            }
            
            try{
                fileFormat = StringUtil.scrub((String)param.get("format"));
            }catch(Exception e){
                getCurrYear gcy = new getCurrYear(dlink.getConnection());
                fileFormat = gcy.getDate();
            }
            
            try{
                district = StringUtil.scrub((String)param.get("district"));
            }catch(Exception e){
                
            }
            
            try{
                year = StringUtil.scrub((String)param.get("year"));
            }catch(Exception e){
                
            }
            
            if (send120){
                String session = "20" + year.substring(0,2) + "20" + year.substring(2,4);
                String sql = "select ststateid,staddress1911,stcity911,stzip911,ststate911," +
                "stresdistrict,stfaddress1,stflivesonfedprop,stmaddress1,stmlivesonfedprop," +
                "stgaddress1,stglivesonfedprop,stschool,stsisschool,stchar4  from stu0001 " +
                "where stdistrict='"+district+"' and stsidno='"+sidno+"' and styear='"+year+"'"
                +" order by stedate desc,stldate desc ";
                ResultSet rs = dlink.executeQuery(sql);
                if (rs.first()){
                    String start = "SIS" + StringUtil.scrub(district) + "120";
                    String sidno120 = StringUtil.rPad(sidno," ",9);
                    String ssn120 = StringUtil.scrub(rs.getString("ststateid"));
                    String year120 = session;
                    String address120 = StringUtil.rPad(StringUtil.sisAddressFormat(StringUtil.scrub(rs.getString("staddress1911")).replace(",", " ")), " ",50);
                    String city120 = StringUtil.rPad(StringUtil.sisAddressFormat(StringUtil.scrub(rs.getString("stcity911"))), " ",25);
                    String zip120 = StringUtil.rPad(StringUtil.scrub(rs.getString("stzip911")), " ",9);
                    String state120 = StringUtil.rPad(StringUtil.scrub(rs.getString("ststate911")), " ",2);
                    String tempdis = StringUtil.scrub(rs.getString("stresdistrict"));
                    if (tempdis.length() > 2) tempdis = tempdis.substring(tempdis.length()-2,tempdis.length());
                    String district120 = StringUtil.rPad(tempdis," ",2);
                    String military = "N";
                    //CHECK FATHER
                    if (StringUtil.scrub(rs.getString("staddress1911")).equals(StringUtil.scrub(rs.getString("stfaddress1"))) &&
                            StringUtil.scrub(rs.getString("stflivesonfedprop")).equals("Y")){
                        military = "Y";
                    }//CHECK MOTHER
                    else if (StringUtil.scrub(rs.getString("staddress1911")).equals(StringUtil.scrub(rs.getString("stmaddress1"))) &&
                            StringUtil.scrub(rs.getString("stmlivesonfedprop")).equals("Y")){
                        military = "Y";
                    }//CHECK GUARDIAN
                    else if (StringUtil.scrub(rs.getString("staddress1911")).equals(StringUtil.scrub(rs.getString("stgaddress1"))) &&
                            StringUtil.scrub(rs.getString("stglivesonfedprop")).equals("Y")){
                        military = "Y";
                    }
                    if (fileFormat.equals("1516") || fileFormat.equals("1617")|| fileFormat.equals("1718")){
                        ssn120 = StringUtil.scrub(rs.getString("ststateid"));
                        if (ssn120 != null && ssn120.length() < 10){
                            ssn120 += getBlanks(10-ssn120.length());
                        }
                    }
                    
                    String altID = "";
                    if (year.equals("1617") && district.equals("017")) {altID = (String)param.get("altID");}
                    
                    StringBuilder temp = new StringBuilder();
                    if (fileFormat.equals("1516")|| fileFormat.equals("1617")|| fileFormat.equals("1718")){
                        temp.append(start);
                        if (year.equals("1617") && district.equals("017")) {temp.append(StringUtil.rPad(altID, " ", 9));}
                        else{temp.append(sidno120);}
                        temp.append(ssn120);
                        temp.append(year120);
                        temp.append(getBlanks(74));
                        temp.append(zip120);
                        temp.append(state120);
                        temp.append(district120);
                        temp.append(military);
                    }else{
                        temp.append(start);
                        if (year.equals("1617") && district.equals("017")) {temp.append(StringUtil.rPad(altID, " ", 9));}
                        else{temp.append(sidno120);}
                        temp.append(ssn120);
                        temp.append(year120);
                        temp.append(address120);
                        temp.append(city120);
                        temp.append(zip120);
                        temp.append(state120);
                        temp.append(district120);
                        temp.append(military);
                    }
                    if (fileFormat.equals("1415")|| fileFormat.equals("1516")|| fileFormat.equals("1617")|| fileFormat.equals("1718")){
                        temp.append(this.nonDistrictBLDG(
                                StringUtil.scrub(district),
                                StringUtil.scrub(rs.getString("stschool")),
                                year, dlink
                                ));
                    }
                    
                    if (!address120.trim().equals("") && !city120.trim().equals("") && !zip120.trim().equals("")){
                        Vector rowV = new Vector();
                        rowV.add(sidno);
                        rowV.add(temp.toString());
                        pd.addRow(rowV);
                    }
                }
                rs.close();
            }
            
        }catch(Exception e){
            e.printStackTrace();
        }
        return pd;
    }
    
}

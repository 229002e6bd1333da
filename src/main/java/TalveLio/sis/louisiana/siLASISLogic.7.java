package TalveLio.sis.louisiana;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscManualTrans;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;

public class siLASISLogic
{

    private String get010SQL(HashMap param, secAdd sa, boolean countOnly) {
    
      String sql   = "";
      try {
        /*
         * parameters
         * district (if necessary)
         * school 
         * year
         * grades
         * sidnos  
         * asofdate
         * sidnoonly
         */
        String district = "";
        String school  = "";
        String year    = "";
        String grades  = "";
        String sidnos  = "";
        Date asOfDate = null;
        boolean sisSchool = false;
        boolean sidnoOnly = false;
        
        try {
          district = (String)param.get("district");          
        }catch(Exception e1) {
          district = sa.getDistrict();
        }
        try {
          year = (String)param.get("year");          
        }catch(Exception e1) {
          year = sa.getCurrentYear();
        }        
        try {
          school = TalveLio.misc.StringUtil.formatCSV((String)param.get("school"));
        }catch(Exception e1) {
          school = "'700'";
        }
        try {
          grades = TalveLio.misc.StringUtil.formatCSV((String)param.get("grades"));
        }catch(Exception e1) {
          grades = "";
        }
        try {
          sidnos = TalveLio.misc.StringUtil.formatCSV((String)param.get("sidnos"));
        }catch(Exception e1) {
          sidnos = "";
        }
        try {
          asOfDate =  (Date)param.get("asofdate");
        }catch(Exception e) {          
        }
        try {
          sidnoOnly = (Boolean)param.get("sidnoonly");
        }catch(Exception e) {
         
        }        
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        String asof = sdf1.format(asOfDate);
        sql = "select ";
        if(countOnly) {
          sql+=" count(1) ";
        }else if(sidnoOnly) {
          sql+=" distinct stsidno ";
        }else {
          sql+=" * ";
        }
        sql+=" from stu0001 where styear='"+year+"' and stdistrict='"+district+"'";
        sql+=" and ( stedate <= '"+asof+"' or stedate is null)";
        
        if(!school.equals("''") && !school.equals("'700'")) {
          sql += " and stschool in ("+school+") ";
        }
        if(!sidnos.equals("''") && !sidnos.equals("")) {
          sql += " and stsidno in ("+sidnos+") ";
        }
        if(!grades.equals("''") && !grades.equals("")) {
          sql += " and stgrade in ("+grades+") ";
        }
        if(!countOnly && !sidnoOnly) {
          sql+=" order by stlname,stfname";
        }
        
      }catch(Exception e) {
        e.printStackTrace();
      }
      
      return sql;
  }
    
    
    private PamsData getSISData(Connection con,HashMap param, secAdd sa) {    
      PamsData pd = new PamsData();
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      try {
        // reads the export options from param into a "key=value;" string and queues them as a long task
        String year       = "";
        String district   = "";
        String school     = "";
        String grades     = "";
        Date stuAsOfDate = new Date();
        boolean sendLU1   = true;
        boolean useSisSch = false;
        boolean sendE1C4  = false; 
        boolean updateSSN = false;
        boolean send120   = false;
        boolean send1day  = false;
        boolean send110   = false;
        Date classAsOfDate = new Date();
        boolean useOCT1   = false;
        boolean sendDisc  = false;
        boolean sepFiles  = false;
        boolean limitLines  = false;
        boolean fixErrors = false;
        String lineLimit  = "";
        String fileFormat = "";
        String fileType   = "";
        String sidnos     = "";
        String saveUUID   = "";
        String paramString = "";        
        try {
          year = StringUtil.scrub((String)param.get("year"));          
        }catch(Exception e1) {
          year = sa.getCurrentYear();          
        }
        paramString="year="+year+";";        
        try {
          district = StringUtil.scrub((String)param.get("district"));          
        }catch(Exception e1) {
          district = sa.getDistrict();          
        }
        paramString+="district="+district+";";        
        try {
          school = StringUtil.scrub((String)param.get("school"));
        }catch(Exception e1) {
          school = sa.getSchool();
        }
        paramString+="school="+school+";";
        try {
          grades = StringUtil.scrub((String)param.get("grades"));
        }catch(Exception e1) {
          grades = "";
        }
        paramString+="grades="+grades+";";
        
        try {
          stuAsOfDate=(Date)param.get("asofdate");
          if(stuAsOfDate==null) {
            stuAsOfDate = new Date();
          }
        }catch(Exception e) {          
          stuAsOfDate = new Date();
        }        
        String asofD = sdf.format(stuAsOfDate);        
        paramString+="asofdate="+asofD+";";
        
        try {
          sendLU1 = (Boolean)param.get("lu1");
        }catch(Exception e) {
          sendLU1 = true;
        }
        paramString+="lu1="+sendLU1+";";
        
        try {
          useSisSch = (Boolean)param.get("usesis");
        }catch(Exception e) {
          useSisSch = false;
        }
        paramString+="usesis="+useSisSch+";";
        
        try {
          sendE1C4 = (Boolean)param.get("e1c4");
        }catch(Exception e) {
          sendE1C4 = false;
        }
        paramString+="e1c4="+sendE1C4+";";
        
        try {
          updateSSN = (Boolean)param.get("ssn");
        }catch(Exception e) {
          updateSSN = false;
        }
        paramString+="ssn="+updateSSN+";";
        
        try {
          send120 = (Boolean)param.get("addr");
        }catch(Exception e) {
          send120 = false;
        }
        paramString+="addr="+send120+";";
        
        try {
          send1day = (Boolean)param.get("firstday");
        }catch(Exception e) {
          send1day = false;
        }
        paramString+="firstday="+send1day+";";
        
        try {
          send110 = (Boolean)param.get("class");
        }catch(Exception e) {
          send110 = false;
        }
        paramString+="class="+send110+";";
        
        try {
          classAsOfDate = (Date)param.get("classDI");
          if(classAsOfDate==null) {
            classAsOfDate = new Date();
          }
        }catch(Exception e) {          
          classAsOfDate = new Date();
        }        
        String classAsOfD = sdf.format(classAsOfDate);        
        paramString+="classDI="+classAsOfD+";";
        
        try {
          useOCT1 = (Boolean)param.get("oct1");
        }catch(Exception e) {
          useOCT1 = false;
        }
        paramString+="oct1="+useOCT1+";";
        
        try {
          sendDisc = (Boolean)param.get("discipline");
        }catch(Exception e) {
          sendDisc = false;
        }
        paramString+="discipline="+sendDisc+";";
        
        try {
          sepFiles = (Boolean)param.get("separate");
        }catch(Exception e) {
          sepFiles = false;
        }
        paramString+="separate="+sepFiles+";";
        
        try {
          fixErrors = (Boolean)param.get("fix");
        }catch(Exception e) {
          fixErrors = false;
        }
        paramString+="fix="+fixErrors+";";
        
        try {
          limitLines = (Boolean)param.get("break");
        }catch(Exception e) {
          limitLines = false;
        }
        paramString+="break="+limitLines+";";
        
        try {
          lineLimit = StringUtil.scrub((String)param.get("lines"));
        }catch(Exception e) {
          lineLimit = "";
        }
        paramString+="lines="+lineLimit+";";
        
        try {
          fileFormat = StringUtil.scrub((String)param.get("format"));
        }catch(Exception e) {
          fileFormat = sa.getCurrentYear();
        }
        paramString+="format="+fileFormat+";";
        
        try {
          fileType = StringUtil.scrub((String)param.get("type"));
        }catch(Exception e) {
          fileType = "1";
        }
        paramString+="type="+fileType+";";
        
        try {
          sidnos = StringUtil.scrub((String)param.get("sidnos"));
        }catch(Exception e) {
          sidnos = "";
        }
        paramString+="sidnos="+sidnos+";";
        
        try {
          saveUUID = StringUtil.scrub((String)param.get("saveTI"));
        }catch(Exception e) {
          saveUUID = "";
        }
        paramString+="saveTI="+saveUUID+";";
                
        PCLDataLink dlink = new PCLDataLink(con);
        
        createLongTask(dlink,sa,saveUUID,paramString,district);
        
      }catch(Exception e) {
        e.printStackTrace();
      }
      
      return pd;
    }
    
    private String createLongTask(PCLDataLink dlink, secAdd sa,String fileUUID,String param, String district) {
      String taskUUID = "";
      
      try {
        
        String newUUID = UUID.randomUUID().toString();
                    
        String sql = "insert into longtask(ltcountry,ltstate,ltdistrict,ltschool,ltyear,ltsubmittime"+
           ",ltstatus,ltfilename,ltprogram,ltprogname,ltcreatewho,ltuserid,ltcreatedate"+
           ",ltuuid,ltparam) values ('"+
           sa.getCountry()+"','"+sa.getState()+"','"+
           (sa.getDistrict().equals("900") ? district : sa.getDistrict()) + "','"+
           sa.getSchool()+"','"+sa.getCurrentYear()+"',"+
           "current_timestamp,'"+"PENDING"+"','"+fileUUID+"',"+
           750+",'"+"siLASISLogic"+" "+"12.14.17"+"','"+
           sa.getUserName()+"','"+
           sa.getStaffID()+"'"+",current_timestamp,'"+newUUID+"','"+
           param+"')";
      
        dlink.execute(sql);
        
        String verifySQL = "Select * from longtask where ltuuid='"+newUUID+"'";
        
        ResultSet rs = dlink.executeQuery(verifySQL);
        if(rs.first()) {
          taskUUID = newUUID;
        }
      }catch(Exception e) {
        e.printStackTrace();
      }
      
      return taskUUID;
    }
    
    private String getBlanks(int numBlanks) {
      String blank = "";
      for(int i = 0; i < numBlanks; i++) {
        blank+=" ";
      }
      return blank;
    }
    
    
    private String nonDistrictBLDG(String district,String school,String year,PCLDataLink dlink) {
      String nonB = "N";
      try {      
        String sql = "select * from sponsor where spyear='"+year+"' and spdistrict='"+district+"' and spschool='"+school+"'";
        ResultSet rs = dlink.executeQuery(sql,false);
        if(rs.first()) {
          String facType = StringUtil.scrub(rs.getString("spfacilitytype"));
          if(facType.contains("98")) {
            nonB = "Y";
          }
        }
        rs.close();
      }catch(Exception e) {
        e.printStackTrace();
      }
      
      return nonB;
    }
    
    private String get504Code(String code, miscManualTrans mmt) {
      String temp = "";
      try {
        String tCode = StringUtil.scrub(code).replaceAll(" ","");
        
        if(tCode.length() > 2) {
          if(tCode.contains(":")) {
            tCode = tCode.split(":")[0].replaceAll(" ","");
            if(tCode.length() > 2) {
              tCode = tCode.substring(0,2);
            }            
          }else {
            tCode = tCode.substring(0, 2);
          }
        }
        
        String temp1 = StringUtil.scrub(mmt.getTranslatedCodeLeft(tCode));
        try {
          Integer.parseInt(temp1);
        }catch(Exception e) {
          return temp;
        }
        if(!temp1.equals("XX")) {
          temp   = temp1;
        }       
        
      }catch(Exception e) {
      }
      return temp;
    }
    
    //orders the 504 codes and returns as in an ordered concatenated string.  Does not return dupes.
    private String order504Codes(String code1, String code2, String code3, String code4, String code5,String code6, String code7) {
      String temp = "";
      int _TEMPVAL = 9999;
      int[] avec = new int[7];
      try {
        avec[0] = code1 == null || StringUtil.scrub(code1).equals("") ? _TEMPVAL : Integer.parseInt(code1);
      }catch(Exception e1) {
        avec[0] = _TEMPVAL;
      }
      try {
        avec[1] = code2 == null || StringUtil.scrub(code2).equals("") ? _TEMPVAL : Integer.parseInt(code2);
      }catch(Exception e1) {
        avec[1] = _TEMPVAL;
      }
      try {
        avec[2] = code3 == null || StringUtil.scrub(code3).equals("") ? _TEMPVAL : Integer.parseInt(code3);
      }catch(Exception e1) {
        avec[2] = _TEMPVAL;
      }
      try {
        avec[3] = code4 == null || StringUtil.scrub(code4).equals("") ? _TEMPVAL : Integer.parseInt(code4);
      }catch(Exception e1) {
        avec[3] = _TEMPVAL;
      }
      try {
        avec[4] = code5 == null || StringUtil.scrub(code5).equals("") ? _TEMPVAL : Integer.parseInt(code5);
      }catch(Exception e1) {
        avec[4] = _TEMPVAL;
      }
      try {
        avec[5] = code6 == null || StringUtil.scrub(code6).equals("") ? _TEMPVAL : Integer.parseInt(code6);
      }catch(Exception e1) {
        avec[5] = _TEMPVAL;
      }
      try {
        avec[6] = code7 == null || StringUtil.scrub(code7).equals("") ? _TEMPVAL : Integer.parseInt(code7);
      }catch(Exception e1) {
        avec[6] = _TEMPVAL;
      }
      
      Arrays.sort(avec);
      
      HashMap previous = new HashMap();
      for(int i = 0; i < avec.length; i++) {        
        if(avec[i] != _TEMPVAL) {
          try {
            // a code not seen yet has no entry, so the unboxing throws and the code is added
            ((Boolean)previous.get(avec[i] < 10 ? "0" + avec[i] : avec[i] + "")).booleanValue();
          }catch(Exception e) {
            temp+=(avec[i] < 10 ? "0" + avec[i] : avec[i] + "");  //  adds a 0 to single digits
            previous.put((avec[i] < 10 ? "0" + avec[i] : avec[i] + ""), true);
          }
        }
      }
      
      return temp;
    }
    
    private String isBully(String reason, String incident) {
      
      String temp = "  ";
      String tempi = "NNNN"; // four Y/N flags set from the incident code ranges
      if(reason.equals("35")) { // bully
        temp = "03";
      }else if(reason.equals("36")) {  // cyber bully 
        temp = "04";
        tempi = "Y" + tempi.substring(1);
      }else {
        return "      ";
      }
      
      if(!incident.equals("")) {
        StringTokenizer stz = new StringTokenizer(incident,",");
        while(stz.hasMoreElements()) {
          String inc      = stz.nextToken();
          try {
            int code = Integer.parseInt(inc);
            if(code > 99 && code < 200) {
              tempi = tempi.substring(0,3) + "Y";
            }else if(code > 199 && code < 300) {
              tempi = tempi.substring(0, 1) + "Y" + tempi.substring(2);              
            }else if(code > 299 && code < 400) {
              tempi = tempi.substring(0, 2) + "Y" + tempi.substring(3);
            }else if(code > 399 && code < 500) {
              //tempi should be Y from the bullybit section
              if(reason.equals("36")) {
                tempi = "Y" + tempi.substring(1);
              }
            }
          }catch(Exception e) {
            e.printStackTrace();
          } 
        }
      }
      
      return temp + tempi;
    }
    
    private String witnessCount(String list) {
      //count witness cds return 00 if no codes, no witnesses
      StringTokenizer stz = new StringTokenizer(list,",");
      if(list.equals("")) {
        return "00";
      }else if(!list.equals("") && stz.countTokens()==0) {
        return "01";
      }else if(stz.countTokens() < 10){
        return "0" + stz.countTokens();
      }else if(stz.countTokens() > 99 ){
        return "99";
      }else {
        return stz.countTokens()+"";
      }
    }
    
    private String getEvidence(String evidence, miscManualTrans mmtEVI) {
      String temp = "  ";
      try {
        if(evidence.equals("")) {
          return temp;
        }
        
        if(evidence.contains(",")) {
          evidence = evidence.substring(0, evidence.indexOf(","));
        }
        
        if(evidence.equals("")) {
          return temp;
        }
        
        mmtEVI.setReturnOriginalCode(false);
        
        temp = mmtEVI.getTranslatedCodeLeft(evidence);
        
      }catch(Exception e) {
        e.printStackTrace();
      }
      return temp;
    }
    
    private String isParentContact(String admin1, String admin2, String admin3, String admin4, String parentC) {
      String temp = "N";
      
      if(admin1.equals("02") || admin1.equals("06") || admin1.equals("56") || admin1.equals("57")) {
        return "Y";
      }
      
      if(admin2.equals("02") || admin2.equals("06") || admin2.equals("56") || admin2.equals("57")) {
        return "Y";
      }
      
      if(admin3.equals("02") || admin3.equals("06") || admin3.equals("56") || admin3.equals("57")) {
        return "Y";
      }
      
      if(admin4.equals("02") || admin4.equals("06") || admin4.equals("56") || admin4.equals("57")) {
        return "Y";
      }
      
      if(parentC.equals("P") || parentC.equals("L") || parentC.equals("C")  || parentC.equals("S")) {
        return "Y";
      }
      
      return temp;
    }
    
    private String isReportLaw(String admin1, String admin2, String admin3, String admin4) {
      String temp = "N";
      
      if(admin1.equals("98")) { // law enforcement
        return "Y";
      }
      
      if(admin2.equals("98")) { // law enforcement
        return "Y";
      }
      
      if(admin3.equals("98")) { // law enforcement
        return "Y";
      }
      
      if(admin4.equals("98")) { // law enforcement
        return "Y";
      }
      
      return temp;    
    }
    
    private String isArrest(String admin1, String admin2, String admin3, String admin4) {
      String temp = "N" ;
      
      if(admin1.equals("59")) { // arrest
        return "Y";
      }
      
      if(admin2.equals("59")) { // arrest
        return "Y";
      }
      
      if(admin3.equals("59")) { // arrest
        return "Y";
      }
      
      if(admin4.equals("59")) { // arrest
        return "Y";
      }
      
      return temp; 
    }

    private String getCPTitle(String cp) {
      String temp = "  ";
      
      if(!cp.equals("")) {
        try {
          Integer.parseInt(cp.substring(0, 2));
          temp = cp.substring(0, 2);
        }catch(Exception e) {
          temp = "99";
        }
      }
      
      return temp;
    }
 
    private String translateINC(String code,miscManualTrans mmtINC) {
      String sCode = "";
      mmtINC.setReturnOriginalCode(false);
      sCode=mmtINC.getTranslatedCodeLeft(code);
      return sCode;
    }
    
    private String getCalendarCode(String school, String grade, HashMap calcode) {
      
      if(grade.equals("T9")) {
        grade = "09";
      }
      
      String key="  ";
      String cal700 = "";
      if(school==null || grade==null || school.equals("") || grade.equals("")) {return key;}

      if(grade.length()>2) {
        grade=grade.substring(0, 2);
      }
      
      Iterator itr = calcode.keySet().iterator();
      Vector tempV = null;
      boolean foundCalCode   = false;
      
      while(itr.hasNext()) {
        key   = itr.next().toString();
        tempV = (Vector)calcode.get(key);
        
        if(tempV.get(0).toString().equals("700") || tempV.get(0).toString().equals("DEF")) {
          cal700 = key;
        }
        
        if(tempV.get(0).toString().equals(school)) {
          if(tempV.get(1).toString().indexOf(grade) > -1) {
            foundCalCode = true;
            break;
          }         
        }
      }
      
      if(!foundCalCode) {
        
        itr = calcode.keySet().iterator();
        tempV = null;
        key = "   ";
        while(itr.hasNext()) {
          key   = itr.next().toString();
          tempV = (Vector)calcode.get(key);
          
          if(tempV.get(0).toString().equals("700") || tempV.get(0).toString().equals("DEF")) {
            cal700 = key;
          }
          
          if(tempV.get(0).toString().equalsIgnoreCase("DEF")) {
            if(tempV.get(1).toString().indexOf(grade) > -1) {
              foundCalCode = true;
              break;
            }         
          }
        }
        
      }
     
      return (foundCalCode ? key : cal700);
    }
    
    private String getCalStartDate(String calendarCode, HashMap calcodeHM) {
      
      Vector tempVector = (Vector)calcodeHM.get(calendarCode);
      if(tempVector!=null) {
        return tempVector.get(2).toString().trim();
      }
      return "";
    }

    private String getCalEndDate(String calendarCode, HashMap calcodeHM) {
      
      Vector tempVector = (Vector)calcodeHM.get(calendarCode);
      if(tempVector!=null) {
        return tempVector.get(3).toString().trim();
      }
      return "";
    }
}

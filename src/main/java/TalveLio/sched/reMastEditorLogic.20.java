package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.util.HashMap;
import java.util.Vector;

public class reMastEditorLogic { 

  public PamsData insertResourceRecord(HashMap insertHM, PCLDataLink dlink, secAdd sa) throws Exception {


   String section = "";

   try {
      String insertsectionS = "";


       if(insertHM.containsKey("sectionnumberinsert")) {
         try {
           insertsectionS = (insertHM.get("sectionnumberinsert")).toString();
          }
         catch(Exception getsect) {
           getsect.printStackTrace();
         }
         insertsectionS = StringUtil.scrub(insertsectionS);
       }

    String[] NewMon = (String[])insertHM.get("NewMon");
    String[] NewTue = (String[])insertHM.get("NewTue");
    String[] NewWed = (String[])insertHM.get("NewWed");
    String[] NewThu = (String[])insertHM.get("NewThu");
    String[] NewFri = (String[])insertHM.get("NewFri");
    String[] NewSat = (String[])insertHM.get("NewSat");

    Boolean.parseBoolean((String)insertHM.get("isafterfirstdayBool"));
    boolean usegradeDBaseBool = Boolean.parseBoolean((String)insertHM.get("usegradeDBaseBool"));
    Boolean.parseBoolean((String)insertHM.get("useweightDBaseBool"));
    boolean importteamsBool = false;
    try {
     if(insertHM.containsKey("importteamsBool")) {
      importteamsBool = (Boolean)insertHM.get("importteamsBool");
     }
    }
    catch(Exception e) {
       e.printStackTrace();
    }

    int copyCount = Integer.parseInt(String.valueOf(insertHM.get("copyCount")));
    
  String usedbasenameS =  StringUtil.scrub((String)insertHM.get("usedbasename"));
  String newdowS =  StringUtil.scrub((String)insertHM.get("newdows"));
  String lognameS =  StringUtil.scrub((String)insertHM.get("logname"));
  String logipS =  StringUtil.scrub((String)insertHM.get("logip"));
  StringUtil.scrub((String)insertHM.get("datetimetest"));
  String staffnameS =  StringUtil.scrub((String)insertHM.get("staffname"));
  String staffidS =  StringUtil.scrub((String)insertHM.get("staffid"));
  String coursenameS =  StringUtil.scrub((String)insertHM.get("coursename"));
  String s1S =  StringUtil.scrub((String)insertHM.get("s1"));
  String s2S =  StringUtil.scrub((String)insertHM.get("s2"));
  String s3S =  StringUtil.scrub((String)insertHM.get("s3"));
  String s4S =  StringUtil.scrub((String)insertHM.get("s4"));
  String pdS =  StringUtil.scrub((String)insertHM.get("pd"));
  String roomS =  StringUtil.scrub((String)insertHM.get("room"));
  String numpdsS =  StringUtil.scrub((String)insertHM.get("numpds"));
  String resogdS =  StringUtil.scrub((String)insertHM.get("resogd"));
  String cdistS =  StringUtil.scrub((String)insertHM.get("cdist"));
  String cschS =  StringUtil.scrub((String)insertHM.get("csch"));
  String schoolYearS =  StringUtil.scrub((String)insertHM.get("schoolYear"));
  String distlearnS =  StringUtil.scrub((String)insertHM.get("distlearn"));
  String maxS =  StringUtil.scrub((String)insertHM.get("max"));
  String lockS =  StringUtil.scrub((String)insertHM.get("lock"));
  String lunchS =  StringUtil.scrub((String)insertHM.get("lunch"));
  String recschS =  StringUtil.scrub((String)insertHM.get("recsch"));
  String schoolNumberS =  StringUtil.scrub((String)insertHM.get("schoolnumber"));
  String recdistS =  StringUtil.scrub((String)insertHM.get("recdist"));
  String districtS =  StringUtil.scrub((String)insertHM.get("district"));
  String vschS =  StringUtil.scrub((String)insertHM.get("vsch"));
  String vdistS =  StringUtil.scrub((String)insertHM.get("vdist"));
  String objfuncS =  StringUtil.scrub((String)insertHM.get("objfunc"));
  String sepscS =  StringUtil.scrub((String)insertHM.get("sepsc"));
  String twelvehrS =  StringUtil.scrub((String)insertHM.get("twelvehr"));
  String load1S =  StringUtil.scrub((String)insertHM.get("load1"));
  String load2S =  StringUtil.scrub((String)insertHM.get("load2"));
  String load3S =  StringUtil.scrub((String)insertHM.get("load3"));
  String load4S =  StringUtil.scrub((String)insertHM.get("load4"));
  String commentsS =  StringUtil.scrub((String)insertHM.get("comments"));
  String remoteS =  StringUtil.scrub((String)insertHM.get("isremote"));
  String remotemaxS =  StringUtil.scrub((String)insertHM.get("remotemax"));
  String reteamS =  "";
  String feeamountS =  StringUtil.scrub((String)insertHM.get("feeamount"));

  try {
   if(insertHM.containsKey("feeamount")) {
    feeamountS =  StringUtil.scrub((String)insertHM.get("feeamount"));
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  }

  try {
   if(importteamsBool) {
    reteamS =  StringUtil.scrub((String)insertHM.get("reteam"));
   }
  }
  catch(Exception e) {
       e.printStackTrace();
  }

  boolean locknewSectionsBool = true;
  boolean processGdpdsLocksBool = false;

  try {
   if(insertHM.containsKey("lockgdperiods")) {
    locknewSectionsBool = Boolean.parseBoolean((String)insertHM.get("lockgdperiods"));
    processGdpdsLocksBool = true;
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  }

  int maxgdlenI = 2;

  secAdd SA = null;

  try {
   if(insertHM.containsKey("secAdd")) {
    SA = (secAdd)insertHM.get("secAdd");
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  }


  try {
   scSchedMaintUtility smaint = new scSchedMaintUtility();
   HashMap gdHM = new HashMap();
   gdHM.put("district",districtS);
   maxgdlenI = Integer.parseInt(StringUtil.scrub(smaint.getGradeLevelLength(gdHM,dlink).get_ROWS().elementAt(0).toString()));
   smaint = null;
  }
  catch(Exception e) {
   e.printStackTrace();
  }


  String gradetypeS = "";
  try {
   gradetypeS = StringUtil.scrub((String)insertHM.get("gradetype"));
  }
  catch(Exception e) {
   e.printStackTrace();
  }

  if(usegradeDBaseBool) {
   try {
    gradetypeS = StringUtil.scrub((String)insertHM.get("gradeuuid"));
   }
   catch(Exception e) {
    e.printStackTrace();
   }
  }

  String weightidS = "";
  try {
   weightidS = StringUtil.scrub((String)insertHM.get("weightid"));
  }
  catch(Exception e) {
   e.printStackTrace();
  }

  String reportsectS = "";
  try {
   if(insertHM.containsKey("reportsect")) {
    reportsectS = StringUtil.scrub((String)insertHM.get("reportsect"));
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  }




  String catreqS = "false";
  String dpointsS = "0.0"; 


   try {
    if(insertHM.containsKey("catrequired")) {
    catreqS = (String)insertHM.get("catrequired");
    }
    if(insertHM.containsKey("dpoints")) {
     dpointsS = (String)insertHM.get("dpoints");
    }
   }
   catch(Exception e) {
    e.printStackTrace();
   }

   catreqS = StringUtil.scrub(catreqS);
   dpointsS = StringUtil.scrub(dpointsS);

   if(!catreqS.equals("true")) {
    catreqS = "false";
   }

   String versionS = "reMastEditorLogic " + getVersion();
   if(insertHM.containsKey("progversion")) {
    versionS = (String)insertHM.get("progversion");
   }
   versionS = StringUtil.scrub(versionS);

  String dowTitleS = "";
  if(insertHM.containsKey("dowtitle")) {
    dowTitleS = (String)insertHM.get("dowtitle");
   }
  dowTitleS = StringUtil.scrub(dowTitleS);

  String choursS = "";
  if(insertHM.containsKey("collegehours")) {
    choursS = (String)insertHM.get("collegehours");
   }
  choursS = StringUtil.scrub(choursS);

  String secsiteS = "";
  if(insertHM.containsKey("postsecondsite")) {
    secsiteS = (String)insertHM.get("postsecondsite");
  }
  secsiteS = StringUtil.scrub(secsiteS);



  String courseuuidS = "";
  try {
   if(insertHM.containsKey("longnameuuid")) {
    courseuuidS = StringUtil.scrub((String)insertHM.get("longnameuuid"));
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  }

  if(!courseuuidS.equals("")) {
    courseuuidS = " '" + courseuuidS + "' ";
  }
  else {
   courseuuidS = "null";
  }


     String noaccessS = "NA";
     String teaid1S = "";
     String teaid2S = "";
     String teaid3S = "";
     String teaid4S = "";
     String teaid5S = "";

     int tea1pctI = 0;
     int tea2pctI = 0;
     int tea3pctI = 0;
     int tea4pctI = 0;
     int tea5pctI = 0;

     String teaaccess1S = noaccessS;
     String teaaccess2S = noaccessS;
     String teaaccess3S = noaccessS;
     String teaaccess4S = noaccessS;
     String teaaccess5S = noaccessS;



  for(int i=1;i<6;i++) {
   try {
    String idkeyS = "team" + i + "id";
    String percentkeyS = "team" + i + "pct";
    String accesskeyS = "team" + i + "access";
    if(insertHM.containsKey(idkeyS)) {
      String addteaidS = StringUtil.scrub((String)insertHM.get(idkeyS));
      if(!addteaidS.equals("")) {
        if(insertHM.containsKey(percentkeyS)) {
         try {
           int addteapctI = 0;

           try {
            addteapctI = Integer.parseInt(StringUtil.scrub((String)insertHM.get(percentkeyS)));
           }
           catch(Exception e) {}

           String accessS = noaccessS;
           try {
            accessS = StringUtil.scrub((String)insertHM.get(accesskeyS));
           }
           catch(Exception e) {}

           if(accessS.equals("")) {
            accessS = noaccessS;
           }

           switch(i) {
            case 1:
            {
              teaid1S = addteaidS;
              tea1pctI = addteapctI;
              teaaccess1S = accessS;
             break;
            }
            case 2:
            {
              teaid2S = addteaidS;
              tea2pctI = addteapctI;
              teaaccess2S = accessS;
             break;
            }
            case 3:
            {
              teaid3S = addteaidS;
              tea3pctI = addteapctI;
              teaaccess3S = accessS;
             break;
            }
            case 4:
            {
              teaid4S = addteaidS;
              tea4pctI = addteapctI;
              teaaccess4S = accessS;
             break;
            }
            case 5:
            {
              teaid5S = addteaidS;
              tea5pctI = addteapctI;
              teaaccess5S = accessS;
             break;
            }
           }//end of switch
         }
         catch(Exception e) {
          e.printStackTrace();
         }
        }
      }
    }
   }
   catch(Exception e) {
    e.printStackTrace();
   }
  }

  String[] charvalsS = new String[10];

  for(int i=0;i < charvalsS.length; i++) {
   try {
    String idkeyS = "rechar" + i;
    if(insertHM.containsKey(idkeyS)) {
      charvalsS[i] = StringUtil.scrub((String)insertHM.get(idkeyS));
    }
   }
   catch(Exception e) {
    e.printStackTrace();
   }
  }

  String InsertS = "INSERT INTO " +
                  usedbasenameS +
                  " (recreateuser,recreateuserip,";
  InsertS += "recreateprog, recreatedate,";
  InsertS += "reteacher, restaffnum, recourse, ";
  InsertS += "resemester, resemester2, resemester3, resemester4, reperiod, reroom, ";
  InsertS += "renumperiods, regrade, resection, redistlearn, remax, regp1, regp2,  " +
             "regp3, regp4, relocks, reyear, rechar5, rechar6, redistrict, reschool, ";
  InsertS += "revocdistrict, revocschool," +
              "reobjfunct, reseplacesetting, ";
  InsertS += "retwelvehr, recomments, reisremote, reremotemax, redowtitle, ";
  InsertS += "recollegehrs,repostsecondsite,recatrequired,redpoints,regradetype,rereportsec,";
  InsertS += "recourseweight, recourseuuid, refee ";

  boolean monsdatenullBool = false;
  boolean monedatenullBool = false;
  boolean tuesdatenullBool = false;
  boolean tueedatenullBool = false;
  boolean wedsdatenullBool = false;
  boolean wededatenullBool = false;
  boolean thusdatenullBool = false;
  boolean thuedatenullBool = false;
  boolean frisdatenullBool = false;
  boolean friedatenullBool = false;
  boolean satsdatenullBool = false;
  boolean satedatenullBool = false;
  boolean addmonBool = false;
  boolean addtueBool = false;
  boolean addwedBool = false;
  boolean addthuBool = false;
  boolean addfriBool = false;
  boolean addsatBool = false;

  String monsdateS = "";
  String monedateS = "";
  String tuesdateS = "";
  String tueedateS = "";
  String wedsdateS = "";
  String wededateS = "";
  String thusdateS = "";
  String thuedateS = "";
  String frisdateS = "";
  String friedateS = "";
  String satsdateS = "";
  String satedateS = "";
  String tmpdowDateS = "";


  newdowS = StringUtil.scrub(newdowS);
  if(newdowS.indexOf(77,0) > -1) {  //contains M
     InsertS += ",remon,remonstarthour,remonstartmin,remonendhour,remonendmin,redowmonstartdate, redowmonenddate ";
     addmonBool = true;
     try {
      tmpdowDateS = NewMon[4];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       monsdatenullBool = true;
      }
      else {
       monsdateS = tmpdowDateS;
      }

      try {
       tmpdowDateS = NewMon[5];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       monedatenullBool = true;
      }
      else {
       monedateS = tmpdowDateS;
      }
  }
  if(newdowS.indexOf(84,0) > -1) {  //contains T
     InsertS += ",retue,retuestarthour,retuestartmin,retuesendhour,retuesendmin,redowtuestartdate, redowtueenddate ";
     addtueBool = true;
      try {
       tmpdowDateS = NewTue[4];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       tuesdatenullBool = true;
      }
      else {
       tuesdateS = tmpdowDateS;
      }

      try {
       tmpdowDateS = NewTue[5];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       tueedatenullBool = true;
      }
      else {
       tueedateS = tmpdowDateS;
      }
  }
  if(newdowS.indexOf(87,0) > -1) {  //contains W
     InsertS += ",rewed,rewedstarthour,rewedstartmin,rewedendhour,rewedendmin,redowwedstartdate, redowwedenddate ";
     addwedBool = true;
     try {
       tmpdowDateS = NewWed[4];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       wedsdatenullBool = true;
      }
      else {
       wedsdateS = tmpdowDateS;
      }

      try {
       tmpdowDateS = NewWed[5];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       wededatenullBool = true;
      }
      else {
       wededateS = tmpdowDateS;
      }
  }
  if(newdowS.indexOf(82,0) > -1) {  //contains R
     InsertS += ",rethu,rethustarthour,rethustartmin,rethuendhour,rethuendmin,redowthustartdate, redowthuenddate ";
     addthuBool = true;
     try {
       tmpdowDateS = NewThu[4];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       thusdatenullBool = true;
      }
      else {
       thusdateS = tmpdowDateS;
      }

      try {
       tmpdowDateS = NewThu[5];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       thuedatenullBool = true;
      }
      else {
       thuedateS = tmpdowDateS;
      }
  }
  if(newdowS.indexOf(70,0) > -1) {  //contains F
     InsertS += ",refri,refristarthour,refristartmin,refriendhour,refriendmin,redowfristartdate, redowfrienddate ";
     addfriBool = true;
     try {
       tmpdowDateS = NewFri[4];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       frisdatenullBool = true;
      }
      else {
       frisdateS = tmpdowDateS;
      }

      try {
       tmpdowDateS = NewFri[5];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       friedatenullBool = true;
      }
      else {
       friedateS = tmpdowDateS;
      }
  }
  if(newdowS.indexOf(83,0) > -1) {  //contains S
     InsertS += ",resat,resatstarthour,resatstartmin,resatendhour,resatendmin,redowsatstartdate, redowsatenddate ";
     addsatBool = true;
     try {
       tmpdowDateS = NewSat[4];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       satsdatenullBool = true;
      }
      else {
       satsdateS = tmpdowDateS;
      }

      try {
       tmpdowDateS = NewSat[5];
      }
      catch(Exception e) {

      }
      if(tmpdowDateS == null) {
       tmpdowDateS = "";
      }
      tmpdowDateS = tmpdowDateS.trim();
      if(tmpdowDateS.equals("")) {
       satedatenullBool = true;
      }
      else {
       satedateS = tmpdowDateS;
      }
  }

  if(!teaid1S.equals("")) {
     InsertS += ",reteamid1,reteampct1,reteamaccess1 ";
  }
  if(!teaid2S.equals("")) {
     InsertS += ",reteamid2,reteampct2,reteamaccess2 ";
  }
  if(!teaid3S.equals("")) {
     InsertS += ",reteamid3,reteampct3,reteamaccess3 ";
  }
  if(!teaid4S.equals("")) {
     InsertS += ",reteamid4,reteampct4,reteamaccess4 ";
  }
  if(!teaid5S.equals("")) {
     InsertS += ",reteamid5,reteampct5,reteamaccess5 ";
  }

  try {
   for(int c=0;c < charvalsS.length;c++) {
    String charvalS = StringUtil.scrub(charvalsS[c]);

    if(!charvalS.equals("")) {
     InsertS += ",rechar" + c;
    }
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  }


 int nummplocksI = 8;
 boolean[] locks = new boolean[nummplocksI];

 try {
  for(int l=0;l<nummplocksI;l++) {
   InsertS += ",relockmp" + (l+1);
   if(locknewSectionsBool && processGdpdsLocksBool) {
    locks[l] = true;
   }
   else {
    locks[l] = false;
   }
  }
 }
 catch(Exception e) {
  e.printStackTrace();
 }

 int  numelocksI = 4;
 boolean[] elocks = new boolean[numelocksI];

 try {
  for(int l=0;l<numelocksI;l++) {
   InsertS += ",relocke" + (l+1);
   if(locknewSectionsBool && processGdpdsLocksBool) {
    elocks[l] = true;
   }
   else {
    elocks[l] = false;
   }
  }
 }
 catch(Exception e) {
  e.printStackTrace();
 }

 InsertS += ",relockdeny";

 if(importteamsBool) {
    InsertS += ",reteam ";
 }

  InsertS += ") VALUES (";

  lognameS = StringUtil.scrub(lognameS);
  logipS = StringUtil.scrub(logipS);
  versionS = StringUtil.scrub(versionS);

  lognameS = truncstring(lognameS,25);
  logipS = truncstring(logipS,15);
  versionS = truncstring(versionS,25);

  InsertS += "'" + lognameS + "','" + logipS + "','" + versionS + "',";
  InsertS += "current_timestamp(0),";

     section = insertsectionS;


  String insvschS = "";
  String insvdistS = "";


  staffnameS = StringUtil.scrub(staffnameS);
  staffnameS = truncstring(staffnameS,25);
  InsertS += "'" + staffnameS + "'";

  staffidS = StringUtil.scrub(staffidS);
  staffidS = truncstring(staffidS,9);
  InsertS += ", '" + staffidS + "'";

  coursenameS = StringUtil.scrub(coursenameS);
  coursenameS = truncstring(coursenameS,16);
  InsertS += ", '" + coursenameS + "'";

  s1S = StringUtil.scrub(s1S);
  if(s1S.equalsIgnoreCase("true")){
    s1S = "Y";
  }
  else{
    s1S = "N";
  }
  s1S = truncstring(s1S,1);
  InsertS += ", '" + s1S + "'";

  s2S = StringUtil.scrub(s2S);
  if(s2S.equalsIgnoreCase("true")){
    s2S = "Y";
  }
  else{
    s2S = "N";
  }
  s2S = truncstring(s2S,1);
  InsertS += ", '" + s2S + "'";

  s3S = StringUtil.scrub(s3S);
  if(s3S.equalsIgnoreCase("true")){
    s3S = "Y";
  }
  else{
    s3S = "N";
  }
  s3S = truncstring(s3S,1);
  InsertS += ", '" + s3S + "'";

  s4S = StringUtil.scrub(s4S);
  if(s4S.equalsIgnoreCase("true")){
    s4S = "Y";
  }
  else{
    s4S = "N";
  }
  s4S = truncstring(s4S,1);
  InsertS += ", '" + s4S + "'";


  try {
    pdS = StringUtil.scrub(pdS);
    if(pdS.startsWith("0") && !pdS.equals("0")) {
     pdS = pdS.substring(1,pdS.length());
    }
  }
  catch(Exception e) {
   e.printStackTrace();
  }

  int pd = 99;

  try {
    pd = Integer.parseInt(pdS);

     // offset the period by the copy count
     pd += copyCount;

     if(pd > 99) {
       Vector pheadersV = new Vector(1,1);
       pheadersV.addElement("error");

       String outpdS = String.valueOf(pd);

       if(!outpdS.equals("")) {
         if(outpdS.length() < 2) {
           outpdS = "0" + outpdS;
         }
       }

       Vector tV = new Vector(1,1);
       tV.addElement("false");
       tV.addElement("INVALID CLASS PERIOD:  " + outpdS);
       tV.addElement("");
       Vector pdataV = new Vector(1,1);
       pdataV.add(tV);
       tV = null;
       return new PamsData(pheadersV,pdataV);


     }//end of if pd > 99
     pdS = String.valueOf(pd);



    if(pdS.length() < 2) {
     pdS = "0" + pdS;
    }

    InsertS += ", '" + pdS + "'";
  }
  catch(Exception copypderr) {
   InsertS += ", '08'";
  }

  roomS = StringUtil.scrub(roomS);
  roomS = truncstring(roomS,6);
  InsertS += ", '" + roomS + "'";

  numpdsS = StringUtil.scrub(numpdsS);
  numpdsS = truncstring(numpdsS,2);
  InsertS += ", '" + numpdsS + "'";


  resogdS = StringUtil.scrub(resogdS);
  if(!resogdS.equals("")) {
   if(resogdS.length() < 2) {
   resogdS = "0" + resogdS;
   }
  }
  resogdS = truncstring(resogdS,maxgdlenI);
  InsertS += ", '" + resogdS + "'";


  cdistS = StringUtil.scrub(cdistS);
  cschS = StringUtil.scrub(cschS);


  remoteS = StringUtil.scrub(remoteS);

  if(!remoteS.equals("true")) {

   remoteS = "false";
  }

  boolean useschBool = true;

  if(remoteS.equals("true")) {
     useschBool = false;
  }



  if(section.equals("")) {

     PamsData sectionPD = InstallSectionNumberPD(cdistS,cschS,usedbasenameS,schoolYearS,useschBool,dlink);
     Vector sectionsV = new Vector(1,1);
     if(sectionPD != null) {
       sectionsV = sectionPD.get_ROWS();
     }
     sectionPD = null;
     if(sectionsV == null) {
       sectionsV = new Vector(1,1);
     }
     if(sectionsV.size() < 1) {
      sectionsV.addElement("");
      sectionsV.addElement("");
      sectionsV.addElement("");
     }

     try {
      section = StringUtil.scrub(sectionsV.elementAt(0).toString());
     }
     catch(Exception getsection) {
       getsection.printStackTrace();
     }

     try {
      String haserrS = StringUtil.scrub(sectionsV.elementAt(1).toString());
      String errmsgS = StringUtil.scrub(sectionsV.elementAt(2).toString());
      if(haserrS.equals("true") && !errmsgS.equals("")) {
          Vector pheadersV = new Vector(1,1);
           pheadersV.addElement("error");

           Vector tV = new Vector(1,1);
        tV.addElement("false");
        tV.addElement(errmsgS);
        tV.addElement("");
        Vector pdataV = new Vector(1,1);
        pdataV.add(tV);
        tV = null;
        return new PamsData(pheadersV,pdataV);
      }//endof if haserror is true and has an error msg


     }
     catch(Exception getsection) {
       getsection.printStackTrace();
     }

  } //end of if section equals ""
  else {

   PamsData upd = isSectionUniquePD(section,cdistS,cschS,usedbasenameS,schoolYearS,dlink);

          Vector uV = new Vector(1,1);
          if(upd != null) {
           uV= upd.get_ROWS();
          }
          else {
           uV.addElement("");
          }
          String isuniqueS = uV.elementAt(0).toString();


          if(isuniqueS == null) {
           isuniqueS = "";
          }
          isuniqueS = isuniqueS.trim();
          upd = null;
          if(!isuniqueS.equals("true")) {
           PamsData sectionPD = InstallSectionNumberPD(cdistS,cschS,usedbasenameS,schoolYearS,useschBool,dlink);
           Vector sectionsV = new Vector(1,1);
         if(sectionPD != null) {
             sectionsV = sectionPD.get_ROWS();
         }
         sectionPD = null;
         if(sectionsV == null) {
           sectionsV = new Vector(1,1);
         }
         if(sectionsV.size() < 1) {
            sectionsV.addElement("");
            sectionsV.addElement("");
            sectionsV.addElement("");
         }

         try {
          section = sectionsV.elementAt(0).toString();
         }
         catch(Exception getsection) {
           getsection.printStackTrace();
         }


      try {
       String haserrS = StringUtil.scrub(sectionsV.elementAt(1).toString());
       String errmsgS = StringUtil.scrub(sectionsV.elementAt(2).toString());
       if(haserrS.equals("true") && !errmsgS.equals("")) {
          Vector pheadersV = new Vector(1,1);
           pheadersV.addElement("error");

           Vector tV = new Vector(1,1);
           tV.addElement("false");
           tV.addElement(errmsgS);
           tV.addElement("");
           Vector pdataV = new Vector(1,1);
           pdataV.add(tV);
           tV = null;
           return new PamsData(pheadersV,pdataV);
       }//endof if haserror is true and has an error msg (else)


      }
      catch(Exception getsection) {
           getsection.printStackTrace();
      }

      } //end of if isuniqueS != true (section number is NOT unique so create a new one for the school and use that one)

  } //end of else

  if(section == null) {
    section = "";
  }
  section = section.trim();

  if(section.equals("")) {
          Vector pheadersV = new Vector(1,1);
       pheadersV.addElement("error");

       Vector tV = new Vector(1,1);
       tV.addElement("false");
       tV.addElement("UNABLE TO GENERATE A NEW SECTION NUMBER");
       tV.addElement("");
       Vector pdataV = new Vector(1,1);
       pdataV.add(tV);
       tV = null;
       return new PamsData(pheadersV,pdataV);
  }


  section = truncstring(section,12);
  InsertS += ", '" + section + "'";

  distlearnS = StringUtil.scrub(distlearnS);
  distlearnS = truncstring(distlearnS,1);
  InsertS += ", '" + distlearnS + "'";

  maxS = StringUtil.scrub(maxS);


  if(maxS.equals("")) {
   maxS = "33";
  }

  InsertS += ", '" + maxS + "'";

  InsertS += ", '" + load1S + "','" + load2S + "','" + load3S + "','" + load4S + "'";

  lockS = StringUtil.scrub(lockS);
  lockS = truncstring(lockS,9);
  InsertS += ", '" + lockS + "'";

  schoolYearS = StringUtil.scrub(schoolYearS);
  schoolYearS = truncstring(schoolYearS,4);
  InsertS += ", '" + schoolYearS + "'";

  lunchS = StringUtil.scrub(lunchS);
  String lstimeS = "";
  String letimeS = "";
  try {
   if(!lunchS.equals("")) {
    int hyphenlocI = lunchS.indexOf("-",0);
    if(hyphenlocI > -1) {
     lstimeS = lunchS.substring(0,hyphenlocI);
     letimeS = lunchS.substring((hyphenlocI+1),lunchS.length());
     lstimeS = lstimeS.trim();
     letimeS = letimeS.trim();
    }
   } //end of if lunches does not equal ""
  }//end of try
  catch(Exception e) {

  }
  lstimeS = truncstring(lstimeS,10);
  letimeS = truncstring(letimeS,10);

  InsertS += ", '" + lstimeS + "', '" + letimeS + "'";


  recschS = StringUtil.scrub(recschS);

  if(recschS.equals("")) {
   recschS = schoolNumberS;
  }

  recdistS = StringUtil.scrub(recdistS);

  if(recdistS.equals("")) {
     recdistS = districtS;
  }
  if(recdistS == null) {
     recdistS = "";
  }

  recdistS = recdistS.trim();

  recdistS = truncstring(recdistS,6);
  recschS = truncstring(recschS,9);

  InsertS += ", '" + recdistS + "', '" + recschS + "'";


  vschS = StringUtil.scrub(vschS);

  if(vschS.equals("")) {
   vschS = recschS;
  }

  vdistS = StringUtil.scrub(vdistS);
  if(vdistS.equals("")) {
   vdistS = recdistS;
  }
  vdistS = truncstring(vdistS,9);
  vschS = truncstring(vschS,9);

  InsertS += ", '" + vdistS + "', '" + vschS + "'";


  insvschS = vschS;
  insvdistS = vdistS;

  objfuncS = StringUtil.scrub(objfuncS);
  objfuncS = truncstring(objfuncS,8);
  InsertS += ", '" + objfuncS + "'";

  sepscS = StringUtil.scrub(sepscS);
  sepscS = truncstring(sepscS,2);
  InsertS += ", '" + sepscS + "'";

  twelvehrS = StringUtil.scrub(twelvehrS);
  if(twelvehrS == null) {
   twelvehrS = "N";
  }
  if(!twelvehrS.equals("Y")) {
   twelvehrS = "N";
  }
  twelvehrS = truncstring(twelvehrS,1);
  InsertS += ", '" + twelvehrS + "'";

  commentsS = StringUtil.scrub(commentsS);
  InsertS += ", '" + commentsS + "'";

  InsertS += ", " + remoteS;

  if(remoteS.equals("true")) {
   if(remotemaxS.equals("")) {
    remotemaxS = maxS;
   }
  }
  else {
    if(remotemaxS.equals("")) {
     remotemaxS = "null";
    }
  }

  InsertS += ", " + remotemaxS;

  InsertS += ",'" + dowTitleS + "' ";

  if(choursS.equals("")) {
   InsertS += ",null";
  }
  else {
   InsertS += "," + choursS;
  }


  try {
   if(dpointsS.equals("")) {
    dpointsS = "0.0";
   }

   if(Float.parseFloat(dpointsS) <= 0.0f) {
    dpointsS = "null";
   }
  }
  catch(Exception e) {
   e.printStackTrace();
   dpointsS = "null";
  }

  String insweightS = "'" + weightidS + "' ";
  if(weightidS.equals("")) {
   insweightS = "null";
  }
  double feeDbl = 0.0;
  try {
   if(!feeamountS.equals("") && !feeamountS.equals("0")) {
    feeDbl = Double.parseDouble(feeamountS);
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  }
  InsertS += ",'" + secsiteS + "'," + catreqS + "," + dpointsS + ", '" + gradetypeS + "'," +
  "'" + reportsectS + "'," + insweightS + "," + courseuuidS;


  if(feeDbl <= 0.0) {
   InsertS += ",null ";
  }
  else {
   InsertS += "," + feeDbl + " ";
  }

  if(addmonBool) {
    String monshrS = "";
    try {
     monshrS = NewMon[0];
    }
    catch(Exception e) {

    }
    monshrS = StringUtil.scrub(monshrS);
    String monsminS = "";
    try {
     monsminS = NewMon[1];
    }
    catch(Exception e) {

    }
    monsminS = StringUtil.scrub(monsminS);

    String monehrS = "";
    try {
     monehrS = NewMon[2];
    }
    catch(Exception e) {

    }
    monehrS = StringUtil.scrub(monehrS);

    String moneminS = "";
    try {
     moneminS = NewMon[3];
    }
    catch(Exception e) {

    }
    moneminS = StringUtil.scrub(moneminS);

    if(monshrS.equals("")) {
     monshrS = "null";
    }
    else {
     monshrS = "'" + monshrS + "'";
    }
    if(monsminS.equals("")) {
     monsminS = "null";
    }
     else {
     monsminS = "'" + monsminS + "'";
    }
    if(monehrS.equals("")) {
     monehrS = "null";
    }
    else {
     monehrS = "'" + monehrS + "'";
    }
    if(moneminS.equals("")) {
     moneminS = "null";
    }
     else {
     moneminS = "'" + moneminS + "'";
    }


    InsertS += ", 'Y'," + monshrS + "," + monsminS + ", " + monehrS + "," + moneminS + " ";
    if(monsdatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + monsdateS + "' ";
    }
    if(monedatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + monedateS + "' ";
    }
  }   //end of if addmonBool = true

    if(addtueBool) {
    String tueshrS = "";
    try {
     tueshrS = NewTue[0];
    }
    catch(Exception e) {

    }
    tueshrS = StringUtil.scrub(tueshrS);
    String tuesminS = "";
    try {
     tuesminS = NewTue[1];
    }
    catch(Exception e) {

    }
    tuesminS = StringUtil.scrub(tuesminS);
    String tueehrS = "";
    try {
     tueehrS = NewTue[2];
    }
    catch(Exception e) {

    }
    tueehrS = StringUtil.scrub(tueehrS);
    String tueeminS = "";
    try {
     tueeminS = NewTue[3];
    }
    catch(Exception e) {

    }
    tueeminS = StringUtil.scrub(tueeminS);
    if(tueshrS.equals("")) {
     tueshrS = "null";
    }
    else {
     tueshrS = "'" + tueshrS + "'";
    }
    if(tuesminS.equals("")) {
     tuesminS = "null";
    }
    else {
     tuesminS = "'" + tuesminS + "'";
    }
    if(tueehrS.equals("")) {
     tueehrS = "null";
    }
    else {
     tueehrS = "'" + tueehrS + "'";
    }
    if(tueeminS.equals("")) {
     tueeminS = "null";
    }
    else {
     tueeminS = "'" + tueeminS + "'";
    }
    InsertS += ", 'Y'," + tueshrS + "," + tuesminS + ", " + tueehrS + "," + tueeminS + " ";
    if(tuesdatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + tuesdateS + "' ";
    }
    if(tueedatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + tueedateS + "' ";
    }
  }

    if(addwedBool) {
    String wedshrS = "";
    try {
     wedshrS = NewWed[0];
    }
    catch(Exception e) {

    }
    wedshrS = StringUtil.scrub(wedshrS);
    String wedsminS = "";
    try {
     wedsminS = NewWed[1];
    }
    catch(Exception e) {

    }
    wedsminS = StringUtil.scrub(wedsminS);
    String wedehrS = "";
    try {
     wedehrS = NewWed[2];
    }
    catch(Exception e) {

    }
    wedehrS = StringUtil.scrub(wedehrS);
    String wedeminS = "";
    try {
     wedeminS = NewWed[3];
    }
    catch(Exception e) {

    }
    wedeminS = StringUtil.scrub(wedeminS);
    if(wedshrS.equals("")) {
     wedshrS = "null";
    }
    else {
     wedshrS = "'" + wedshrS + "'";
    }
    if(wedsminS.equals("")) {
     wedsminS = "null";
    }
    else {
     wedsminS = "'" + wedsminS + "'";
    }
    if(wedehrS.equals("")) {
     wedehrS = "null";
    }
    else {
     wedehrS = "'" + wedehrS + "'";
    }
    if(wedeminS.equals("")) {
     wedeminS = "null";
    }
    else {
     wedeminS = "'" + wedeminS + "'";
    }
    InsertS += ", 'Y'," + wedshrS + "," + wedsminS + ", " + wedehrS + "," + wedeminS + " ";
    if(wedsdatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + wedsdateS + "' ";
    }
    if(wededatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + wededateS + "' ";
    }
  }

    if(addthuBool) {
    String thushrS = "";
    try {
     thushrS = NewThu[0];
    }
    catch(Exception e) {

    }
    thushrS = StringUtil.scrub(thushrS);
    String thusminS = "";
    try {
     thusminS = NewThu[1];
    }
    catch(Exception e) {

    }
    thusminS = StringUtil.scrub(thusminS);
    String thuehrS = "";
    try {
     thuehrS = NewThu[2];
    }
    catch(Exception e) {

    }
    thuehrS = StringUtil.scrub(thuehrS);
    String thueminS = "";
    try {
     thueminS = NewThu[3];
    }
    catch(Exception e) {

    }
    if(thueminS == null) {
    thueminS = "";
    }
    thueminS = thueminS.trim();
    if(thushrS.equals("")) {
     thushrS = "null";
    }
    else {
     thushrS = "'" + thushrS + "'";
    }
    if(thusminS.equals("")) {
     thusminS = "null";
    }
    else {
     thusminS = "'" + thusminS + "'";
    }
    if(thuehrS.equals("")) {
     thuehrS = "null";
    }
    else {
     thuehrS = "'" + thuehrS + "'";
    }
    if(thueminS.equals("")) {
     thueminS = "null";
    }
    else {
     thueminS = "'" + thueminS + "'";
    }
    InsertS += ", 'Y'," + thushrS + "," + thusminS + ", " + thuehrS + "," + thueminS + " ";
    if(thusdatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + thusdateS + "' ";
    }
    if(thuedatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + thuedateS + "' ";
    }
  }

    if(addfriBool) {
    String frishrS = "";
    try {
     frishrS = NewFri[0];
    }
    catch(Exception e) {

    }
    frishrS = StringUtil.scrub(frishrS);
    String frisminS = "";
    try {
     frisminS = NewFri[1];
    }
    catch(Exception e) {

    }
    frisminS = StringUtil.scrub(frisminS);
    String friehrS = "";
    try {
     friehrS = NewFri[2];
    }
    catch(Exception e) {

    }
    friehrS = StringUtil.scrub(friehrS);
    String frieminS = "";
    try {
     frieminS = NewFri[3];
    }
    catch(Exception e) {

    }
    frieminS = StringUtil.scrub(frieminS);
    if(frishrS.equals("")) {
     frishrS = "null";
    }
    else {
     frishrS = "'" + frishrS + "'";
    }
    if(frisminS.equals("")) {
     frisminS = "null";
    }
    else {
     frisminS = "'" + frisminS + "'";
    }
    if(friehrS.equals("")) {
     friehrS = "null";
    }
    else {
     friehrS = "'" + friehrS + "'";
    }
    if(frieminS.equals("")) {
     frieminS = "null";
    }
    else {
     frieminS = "'" + frieminS + "'";
    }
    InsertS += ", 'Y'," + frishrS + "," + frisminS + ", " + friehrS + "," + frieminS + " ";
    if(frisdatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + frisdateS + "' ";
    }
    if(friedatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + friedateS + "' ";
    }
  }

    if(addsatBool) {
    String satshrS = "";
    try {
     satshrS = NewSat[0];
    }
    catch(Exception e) {

    }
    satshrS = StringUtil.scrub(satshrS);
    String satsminS = "";
    try {
     satsminS = NewSat[1];
    }
    catch(Exception e) {

    }
    satsminS = StringUtil.scrub(satsminS);
    String satehrS = "";
    try {
     satehrS = NewSat[2];
    }
    catch(Exception e) {

    }
    satehrS = StringUtil.scrub(satehrS);
    String sateminS = "";
    try {
     sateminS = NewSat[3];
    }
    catch(Exception e) {

    }
    sateminS = StringUtil.scrub(sateminS);

    if(satshrS.equals("")) {
     satshrS = "null";
    }
    else {
     satshrS = "'" + satshrS + "'";
    }
    if(satsminS.equals("")) {
     satsminS = "null";
    }
    else {
     satsminS = "'" + satsminS + "'";
    }
    if(satehrS.equals("")) {
     satehrS = "null";
    }
    else {
     satehrS = "'" + satehrS + "'";
    }
    if(sateminS.equals("")) {
     sateminS = "null";
    }
    else {
     sateminS = "'" + sateminS + "'";
    }
    InsertS += ", 'Y'," + satshrS + "," + satsminS + "," + satehrS + "," + sateminS + " ";
    if(satsdatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + satsdateS + "' ";
    }
    if(satedatenullBool) {
      InsertS += ", null ";
    }
    else {
     InsertS += ", '" + satedateS + "' ";
    }
   }

   if(!teaid1S.equals("")) {
    InsertS += ",'" + teaid1S + "'," + tea1pctI + ",'" + teaaccess1S + "' ";
   }
   if(!teaid2S.equals("")) {
    InsertS += ",'" + teaid2S + "'," + tea2pctI + ",'" + teaaccess2S + "' ";
   }
   if(!teaid3S.equals("")) {
    InsertS += ",'" + teaid3S + "'," + tea3pctI + ",'" + teaaccess3S + "' ";
   }
   if(!teaid4S.equals("")) {
    InsertS += ",'" + teaid4S + "'," + tea4pctI + ",'" + teaaccess4S + "' ";
   }
   if(!teaid5S.equals("")) {
    InsertS += ",'" + teaid5S + "'," + tea5pctI + ",'" + teaaccess5S + "' ";
   }

   try {
   for(int c=0;c < charvalsS.length;c++) {
    String charvalS = StringUtil.scrub(charvalsS[c]);

    if(!charvalS.equals("")) {
     InsertS += ",'" + charvalS + "'";
    }
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  }

  try {

   for(int l=0;l<nummplocksI;l++) {
    InsertS += "," + locks[l];
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  }

  try {

   for(int l=0;l<numelocksI;l++) {
    InsertS += "," + elocks[l];
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  }

  try {
   if(processGdpdsLocksBool && locknewSectionsBool) {
    InsertS += ",true";
   }
   else {
    InsertS += ",false";
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  }

  if(importteamsBool) {
    InsertS += ",'" + reteamS + "'  ";
 }

   InsertS += ")";

  InsertS = InsertS.trim();

  dlink.executeUpdate(InsertS,false);

  runSectionAddANS(sa,dlink,schoolYearS,cdistS,cschS,section,staffnameS,coursenameS,pdS);


  }
  catch(Exception e) {
      e.printStackTrace();
       Vector pheadersV = new Vector(1,1);
       pheadersV.addElement("error");

       Vector tV = new Vector(1,1);
       tV.addElement("false");
       tV.addElement("Problem inserting a master schedule record: " +  e.toString());
       tV.addElement("");
       Vector pdataV = new Vector(1,1);
       pdataV.add(tV);
       tV = null;
       return new PamsData(pheadersV,pdataV);
  }

   Vector pheadersV = new Vector(1,1);
   Vector pdataV = new Vector(1,1);


   try {
   pheadersV.addElement("error");
   Vector tV = new Vector(1,1);
       tV.addElement("true");
       tV.addElement("NO ERRORS");  //errormsg
       tV.addElement(section);
       pdataV.add((Vector)tV.clone());
       tV = null;
   }
   catch(Exception e) {
    e.printStackTrace();
   }

   return new PamsData(pheadersV,pdataV);
 }


}

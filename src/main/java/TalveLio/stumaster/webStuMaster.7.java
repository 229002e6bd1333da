package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class webStuMaster
{  private static Vector saveStuData(java.sql.Connection con,HashMap param,secAdd sa)
   {  String exceptionError="";
      PCLDataLink dlink = new PCLDataLink(con);
      boolean goodSave = false;
      com.belbetec.PamsDataTypes.Types.PamsData data = (com.belbetec.PamsDataTypes.Types.PamsData)param.get("studata");
      String recnum  = param.get("recnum").toString() ;

      java.util.Date tdate = new java.util.Date();
      java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yyyy");
      java.text.SimpleDateFormat hf = new java.text.SimpleDateFormat("HH:mm:ss");
      String changeDate = sdf.format(tdate);
      String changeTime = hf.format(tdate);
      String year     = param.get("year").toString();
      String district = param.get("district").toString();
      String school   = param.get("school").toString();
      String sidno    = param.get("sidno").toString();
      String ssn      = StringUtil.scrub((String)param.get("ssn"));
      String user     = sa.getUserName();
      String prog     = StringUtil.scrub((String)param.get("prog"));
      String oldsidno    = StringUtil.scrub((String)param.get("oldsidno"));
      String oldssn    = StringUtil.scrub((String)param.get("oldssn"));
      String interfaceID = StringUtil.scrub((String)param.get("interfaceid"));
      boolean forceInterfaceUnique;
      try {forceInterfaceUnique = (Boolean)param.get("forceInterfaceUnique");}catch(Exception e){forceInterfaceUnique = false;}
      boolean entryCodeAdded;
      try {entryCodeAdded = (Boolean)param.get("entryCodeAdded");}catch(Exception e){entryCodeAdded = false;}
      boolean leaveCodeChanged;
      try {leaveCodeChanged = (Boolean)param.get("leaveCodeChanged");}catch(Exception e){leaveCodeChanged = false;}
      HashMap studentDataChangeHM;
      try {studentDataChangeHM = (HashMap) param.get("studentDataChangeHM");}catch(Exception e){studentDataChangeHM = new HashMap();}
      String stuSchool="";
      try
      {  data.beforeFirst();
         while (data.next())
         {  String element = data.getString("element");
            if (element.equals("stschool"))
            {  stuSchool = data.getString("item");
            }
         }
         data.beforeFirst();
      }
      catch (Exception e) {}
      HashMap action = (HashMap)param.get("action");
      String _SIDNO = "";
      String _SSN = "";
      String _LNAME = "";
      String _FNAME = "";
      String _GENDER = "";
      String _ETHNIC = "";
      String _EDATE = "";
      String _ECODE = "";
      String _LDATE = "";
      String _LCODE = "";
      String _GRADE = "";
      String _USENTRYDATE = "";
      String _BIRTHDATE = "";
      String _LEPPROF = "";
      String _LEPFUND = "";
      String _STUEMAIL = "";
      String _GEMAIL = "";
      String _MEMAIL = "";
      String _FEMAIL = "";
      String _LANGUAGE = "";
      String newsidno = sidno;
      int _CURRREC = 0;

      boolean newrecord = false;
      if (recnum.trim().equals("0"))
      {  newrecord = true;
         _CURRREC = 0;
      }
      else
         _CURRREC = Integer.parseInt(recnum);
      String sql = "";
      String insertSql = "insert into stu0001 (";
      String valuesSql = ") VALUES (";
      String updateSql = "update stu0001 set ";
      String item ="";
      String element = "";
      String char0 = "";
      String char1 = "";
      Vector messageV = null;
      String errmessage = "";
      String warnmessage = "";

      // A different student already has this sidno: generate a new one
      if (newrecord)
      {  sql = "select stsidno from stu0001 where stsidno = '"+sidno+"' and stssn != '"+ssn+"'";
         try
         {  ResultSet rs = dlink.executeQuery(sql,false);
            if (rs.first())
            {  PamsData sidnoPD = generateSidno( con, param, sa) ;
               if (sidnoPD.first())
                  newsidno = sidnoPD.getString("sidno"); // get new sidno
            }
         }
         catch(Exception e)
         {  e.printStackTrace();
            exceptionError = e.getMessage();
         }
      }
      try
      {  while (data.next())
         {  boolean skip = false;
            element = data.getString("element");
            item = data.getString("item");
            if (element.equals("stsidno"))
            {  item = newsidno;
               _SIDNO = item;
            }
            if (element.equals("stssn"))
               _SSN = item;
            if (element.equals("stlname"))
               _LNAME = item;
            if (element.equals("stfname"))
               _FNAME = item;
            if (element.equals("stgender"))
               _GENDER = item;
            if (element.equals("stethnic"))
               _ETHNIC = item;
            if (element.equals("stedate"))
               _EDATE = item;
            if (element.equals("stecode"))
               _ECODE = item;
            if (element.equals("stldate"))
               _LDATE = item;
            if (element.equals("stlcode"))
               _LCODE = item;
            if (element.equals("stgrade"))
               _GRADE = item;
            if (element.equals("stusentrydate"))
               _USENTRYDATE = item;
            if (element.equals("stbirthdate"))
               _BIRTHDATE = item;
            if (element.equals("stenglishprof"))
               _LEPPROF = item;
            if (element.equals("stlepsource"))
               _LEPFUND = item;
            if (element.equals("stgemail"))
               _GEMAIL = item;
            if (element.equals("stfemail"))
               _FEMAIL = item;
            if (element.equals("stmemail"))
               _MEMAIL = item;
            if (element.equals("ststuemail"))
               _STUEMAIL = item;
            if (element.equals("stlanguagecode"))
               _LANGUAGE = item;
            if (element.equals("strevssn"))
               item = item.replaceAll("/","");
           /*
            The stchar0-1 / stchar1-1 pieces are collected and not saved on
            their own; at the stchar0-2 / stchar1-2 tag everything collected
            so far is appended together and saved into stchar0 / stchar1.
           */
            if (element.equals("stchar0-2"))
            {  element = "stchar0";
               char0 = char0 + item;
               item = char0;
            }
            if (element.equals("stchar0-1"))
            {  char0 = char0 + item;
               skip = true;
            }
            if (element.equals("stchar1-2"))
            {  element = "stchar1";
               char1 = char1 + item;
               item = char1;
            }
            if (element.equals("stchar1-1"))
            {  char1 = char1 + item;
               skip = true;
            }

            if (!skip)
            {  if (newrecord)
               {  insertSql = insertSql + element + ",";
                  valuesSql = valuesSql + fixData(item);
               }
               else
                  updateSql = updateSql + element + " = " + fixData(item);
            }
         }//end of while
      } catch (Exception e)
      { e.printStackTrace(); }

      String finalSql = "";
      if (newrecord)
      {  insertSql = insertSql + "stchangedate,stold,stchangeuser,stchangetime,stchangeversion,stcreatedate,stcreateid,stcreatetime";
         valuesSql = valuesSql + "'"+changeDate+"','N','"+user+"','"+changeTime+"', '"+getVersion()+"','"+changeDate+"', '"+user+"', '"+changeTime+"'";
         finalSql = insertSql+valuesSql+")";
      }
      else
      {  updateSql = updateSql + "stchangeuser = '"+user+"', "; //ADD INFO TO the current Stu0001 record
         updateSql = updateSql + "stchangetime = '"+changeTime+"', ";
         updateSql = updateSql + "stchangeversion = '"+getVersion()+"', ";
         updateSql = updateSql + "stchangedate = '"+changeDate+"' ";
         updateSql = updateSql + "where recnum = '"+recnum+"'";
         finalSql = updateSql;
      }

      try
      {  HashMap checkParams = new HashMap();
         checkParams.put("recnum",_CURRREC);
         checkParams.put("sidno",_SIDNO);
         checkParams.put("ssn",_SSN);
         checkParams.put("lname",_LNAME);
         checkParams.put("fname",_FNAME);
         checkParams.put("gender",_GENDER);
         checkParams.put("ethnic",_ETHNIC);
         checkParams.put("edate",_EDATE);
         checkParams.put("ecode",_ECODE);
         checkParams.put("ldate",_LDATE);
         checkParams.put("lcode",_LCODE);
         checkParams.put("grade",_GRADE);
         checkParams.put("usentrydate",_USENTRYDATE);
         checkParams.put("birthdate",_BIRTHDATE);
         checkParams.put("lepprof",_LEPPROF);
         checkParams.put("lepfund",_LEPFUND);
         checkParams.put("language",_LANGUAGE);
         checkParams.put("district",district);
         checkParams.put("school",school);
         checkParams.put("year",year);
         checkParams.put("action",action);
         checkParams.put("oldsidno",oldsidno);
         checkParams.put("oldssn",oldssn);
         checkParams.put("forceInterfaceUnique", forceInterfaceUnique);
         checkParams.put("interfaceid", interfaceID);
         checkParams.put("stuemail", _STUEMAIL);
         checkParams.put("gemail", _GEMAIL);
         checkParams.put("femail", _FEMAIL);
         checkParams.put("memail", _MEMAIL);
         checkParams.put("stschool",stuSchool);

         messageV = new Vector();
         errmessage = "";
         warnmessage = "";
         if (!prog.equals("stStuAddressLoader"))  //bypass the data eval for address only loader.
         {  messageV = checkData(con,checkParams,sa.getCountry());
            errmessage = (String) messageV.elementAt(0);
            warnmessage = (String) messageV.elementAt(1);
         }
         miscLogFile.log(sa.getUserName(),"Stu Master","errmessage = "+errmessage);
         miscLogFile.log(sa.getUserName(),"Stu Master","warnmessage = "+warnmessage);
         if (!warnmessage.trim().equals(""))
            exceptionError = "m000029 \nw000029! "+warnmessage; //add newline to message
         if (!errmessage.trim().equals(""))
         {  exceptionError = errmessage;
            goodSave = false;
         }
         else
         {  dlink.executeUpdate(finalSql,false);
            goodSave = true;
         }
      }
      catch(Exception e)
      {  e.printStackTrace();
         exceptionError = e.getMessage().toString();
         goodSave=false;
      }
      if (newrecord)
      {  String currstu = "select recnum from stu0001 where stsidno = '"+_SIDNO+"'"
         +" and styear = '"+year+"' and stdistrict = '"+district+"'"
         +" order by stlname, stfname, stmidname, stsuffix, stold";
         try
         {  ResultSet recnumRs = dlink.executeQuery(currstu,false);
            if (recnumRs.first())
               recnum = recnumRs.getString("recnum");
            else
               miscLogFile.log(sa.getUserName(),"Stu Master","Count not find student: "+_SIDNO);
         }
         catch(Exception e)
         {  miscLogFile.logStackTrace(sa.getUserName(),"Stu Master","Error finding student "+_SIDNO+" after insert",e.getStackTrace());
         }
      }
      if (hasANS(sa))
      {  manReader mr = new manReader();
         Vector manualNames = mr.getVector("ansAsItHappens");
         if (newrecord && entryCodeAdded)
         {  sendStudentEntryEmail(con,sa,manualNames,district,stuSchool,year,_FNAME+" "+_LNAME,_SIDNO,_GRADE,_BIRTHDATE,_ECODE,_EDATE);
         }
         if (leaveCodeChanged)
         {  sendStudentLeaveEmail(con,sa,manualNames,district,stuSchool,year,_FNAME+" "+_LNAME,_SIDNO,_GRADE,_BIRTHDATE,_LCODE,_LDATE);
            if (hasOutOfZoneExceedingLeaveDate(con,sa,_SIDNO,district,year,_LDATE))
            {  sendStudentLeaveWithActiveOOZEmail(con,sa,manualNames,district,stuSchool,year,_FNAME+" "+_LNAME,_SIDNO,_GRADE,_BIRTHDATE,_LCODE,_LDATE);
            }
         }
         if (!newrecord)
         {  checkStudentDataChangeANS(con,sa,manualNames,district,stuSchool,year,_FNAME+" "+_LNAME,_SIDNO,studentDataChangeHM);
         }
      }
      Vector messageV1 = new Vector(1,1);
      messageV1.addElement(goodSave);
      messageV1.addElement(exceptionError);
      messageV1.addElement(recnum);
      return messageV1;
   }
public static Vector saveProgData(java.sql.Connection con,HashMap param,secAdd sa)
{  String exceptionError="";
   PCLDataLink dlink = new PCLDataLink(con);
   boolean goodSave = false;
   com.belbetec.PamsDataTypes.Types.PamsData data = (com.belbetec.PamsDataTypes.Types.PamsData)param.get("progdata");
   String year     = param.get("year").toString();
   String sidno    = param.get("sidno").toString();
   String district = param.get("district").toString();
   String school   = param.get("school").toString();
   Date tdate = new java.util.Date();
   SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
   String element;
   String item;

   String recnums = "";
   boolean newrecord = true;

   // get all programs for this kid so can be updated
   String query = "Select recnum,prsidno,pryear from programs where pryear ='"+year+"' and "
   +"prsidno = '"+sidno+"' and prdistrict = '"+district+"' order by pryear desc";
   try
   {  ResultSet rs = dlink.executeQuery( query,false);
      while (rs.next())
      {  String pryear = rs.getString("pryear");
         pryear = (pryear!=null)?pryear.trim(): "";
         if (pryear.equals(year))
         {  newrecord = false;
            String recnum = rs.getString("recnum");
            recnums = recnums + recnum+",";
         }
         else
            newrecord = true;
      }
   }
   catch (Exception e)
   {  e.printStackTrace(); }

   if (recnums.length() > 0)
      recnums = recnums.substring(0,recnums.length()-1);

   String insertSql = "insert into programs (";
   String valuesSql = ") VALUES (";
   String updateSql = "update programs set ";

   try
   {  while (data.next())
      {  element = data.getString("element");
         item = data.getString("item");
         if (newrecord)
         {  insertSql = insertSql + element + ",";
            valuesSql = valuesSql + fixData(item);
         }
         else
            updateSql = updateSql + element + "=" + fixData(item);
      }
   }
   catch(Exception e)
   {  e.printStackTrace(); }

   String finalSql = "";
   if (newrecord)
   {  insertSql = insertSql +"pryear,";
      valuesSql = valuesSql + "'"+year+"',";
      insertSql = insertSql +"prdistrict,";
      valuesSql = valuesSql + "'"+district+"',";
      insertSql = insertSql +"prschool,";
      valuesSql = valuesSql + "'"+school+"',";
      insertSql = insertSql +"prsidno";
      valuesSql = valuesSql + "'"+sidno+"'";
      finalSql = insertSql + valuesSql + ")";
   }
   else
   {  recnums = StringUtil.formatCSV(recnums);
      updateSql = updateSql.substring(0,updateSql.length()-1); //strip the comma
      updateSql = updateSql + " where recnum in ("+recnums+")";
      finalSql = updateSql;
   }

   try
   {  if (data.getRowCount()>0)
         dlink.executeUpdate(finalSql,false);
      goodSave=true;
   }
   catch(Exception e)
   {  e.printStackTrace();
      exceptionError = e.getMessage();
      goodSave = false;
   }

   Vector messageV1 = new Vector(2,1);
   if (goodSave)
   {  messageV1.addElement("succeeded");
   }
   else
   {  messageV1.addElement("failed");
   }
   messageV1.addElement(exceptionError);
   return messageV1;
}

private static Vector saveVocData(java.sql.Connection con,HashMap param,secAdd sa)
{  String exceptionError="";
   PCLDataLink dlink = new PCLDataLink(con);
   boolean goodSave = false;
   com.belbetec.PamsDataTypes.Types.PamsData data = (com.belbetec.PamsDataTypes.Types.PamsData)param.get("vocdata");
   String year     = param.get("year").toString();
   String sidno    = param.get("sidno").toString();
   String district = param.get("district").toString();
   String school   = param.get("school").toString();
   Date tdate = new java.util.Date();
   SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
   String element;
   String item;

   String recnum = "";
   boolean newrecord = true;

   // delete this kid's vocational records for the year; they are inserted again below
   String query = "Select recnum,vosidno,voyear from vocational where voyear ='"+year+"' and "
   +"vosidno = '"+sidno+"' and vodistrict = '"+district+"'  order by voyear desc";
   try
   {  ResultSet rs = dlink.executeQuery( query,false);
      while (rs.next())
      {  recnum = rs.getString("recnum");
         dlink.executeUpdate("delete from vocational where recnum = '"+recnum+"'");
      }
   }
   catch (Exception e)
   {  e.printStackTrace(); }

   String insertSql = "insert into vocational (";
   String valuesSql = ") VALUES (";
   String updateSql = "update vocational set ";

   try
   {  while (data.next())
      {  element = data.getString("element");
         item = data.getString("item");
         if (newrecord)
         {  insertSql = insertSql + element + ",";
            valuesSql = valuesSql + fixData(item);
         }
         else
            updateSql = updateSql + element + "=" + fixData(item);
      }
   }
   catch(Exception e)
   {  e.printStackTrace(); }

   String finalSql = "";
   if (newrecord)
   {  insertSql = insertSql +"voyear,";
      valuesSql = valuesSql + "'"+year+"',";
      insertSql = insertSql +"vodistrict,";
      valuesSql = valuesSql + "'"+district+"',";
      insertSql = insertSql +"voschool,";
      valuesSql = valuesSql + "'"+school+"',";
      insertSql = insertSql +"vosidno";
      valuesSql = valuesSql + "'"+sidno+"'";
      finalSql = insertSql + valuesSql + ")";
   }
   else
   {  updateSql = updateSql.substring(0,updateSql.length()-1); //strip the comma
      updateSql = updateSql + " where recnum = '"+recnum+"'";
      finalSql = updateSql;
   }

   try
   {  dlink.executeUpdate(finalSql,false);
      goodSave=true;
   }
   catch(Exception e)
   {  e.printStackTrace();
      exceptionError = e.getMessage();
      goodSave = false;
   }

   Vector messageV1 = new Vector(2,1);
   messageV1.addElement(goodSave);
   messageV1.addElement(exceptionError);
   return messageV1;
}

private static Vector saveContactPermData(java.sql.Connection con,HashMap param,secAdd sa)
{  String exceptionError="";
   PCLDataLink dlink = new PCLDataLink(con);
   boolean goodSave = true;
   com.belbetec.PamsDataTypes.Types.PamsData data = (com.belbetec.PamsDataTypes.Types.PamsData)param.get("contactdata");
   String sidno    = StringUtil.scrub((String)param.get("sidno"));
   String district = StringUtil.scrub((String)param.get("district"));
   try
   {  if (data != null)
      {  while (data.next())
         {  String type = data.getString("type");
            String person = data.getString("person");
            if (goodSave)
               goodSave = saveContactPerm(dlink, param, sa, sidno, district, type, person,"TARDY",data.getObject("tardy"));
            if (goodSave)
               goodSave = saveContactPerm(dlink, param, sa, sidno, district, type, person,"ATND",data.getObject("att"));
            if (goodSave)
               goodSave = saveContactPerm(dlink, param, sa, sidno, district, type, person,"DISC",data.getObject("disc"));
            if (goodSave)
               goodSave = saveContactPerm(dlink, param, sa, sidno, district, type, person,"GRDS",data.getObject("grade"));
            if (goodSave)
               goodSave = saveContactPerm(dlink, param, sa, sidno, district, type, person,"EVNT",data.getObject("event"));
            if (!goodSave)
            {  exceptionError = "Error saving Contact Permission Data";
            }
         }
      }
   }
   catch(Exception e)
   {  e.printStackTrace();
      goodSave = false;
      exceptionError = "w000030";
   }

   Vector messageV1 = new Vector(1,1);
   messageV1.addElement(goodSave);
   messageV1.addElement(exceptionError);
   return messageV1;
}
}

package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class seSpedMasterLogic {

  private static void updateReevalEval(PCLDataLink dlink, String recnumS,
                                       String infoS, String FIRST, String LAST,
                                       String StuSASID, String StuSocID,
                                       String StuSidno, String UserName) {
    String partS = "", evalPartS = "";
    String evalDateS = null;
    try {
      String PermissionRequestDate="";
      String ReportDisseminatedDate="";
      String EligibilityDeterminationDate="";
      String CoordinatorTitleCode="";
      String DecisionDate="";
      String DecisionCode="";
      String PrimaryExceptionalityCode="";
      String ExceptionalityDetailCode="";
      String EvalCoorNum="";
      String Waive="";
      StringBuffer insertSB = new StringBuffer("");
      StringBuffer valueSB = new StringBuffer("");

      int start = infoS.indexOf("REval");
      miscLogFile.log(UserName,get_Class()+".updateReevalEval()", "REval: " +
                      start);
      if ( start > 0)
      {
        start += 5;
        int endI = start +8;
        if ( infoS.length() >= endI)
        {
          PermissionRequestDate = StringUtil.scrub(infoS.substring(start,endI));
          String tempS = getPart(PermissionRequestDate,"d","senoticesentredate");
          if (partS.equals("")) {
            partS = tempS;
            insertSB.append("senoticesentredate");
            valueSB.append(getValue(PermissionRequestDate,"d","senoticesentredate"));
          }
          else {
            partS += ", " + tempS;
            insertSB.append(", senoticesentredate");
            valueSB.append( ", " + getValue(PermissionRequestDate,"d","senoticesentredate"));
          }
        }
        start = endI;
        endI = start +2;
        if ( infoS.length() >= endI)
        {
          DecisionCode = StringUtil.scrub(infoS.substring(start,endI));
          String tempS = getPart(DecisionCode,"a","sereevalreasoncode");
          if (partS.equals("")) {
            partS = tempS;
            insertSB.append("sereevalreasoncode");
            valueSB.append(getValue(DecisionCode,"a","sereevalreasoncode"));
          }
          else {
            partS += ", " + tempS;
            insertSB.append( ", sereevalreasoncode");
            valueSB.append( ", " + getValue(DecisionCode,"a","sereevalreasoncode"));
          }
        }
        start = endI;
        endI = start +8;
        if ( infoS.length() >= endI)
        {
          ReportDisseminatedDate = StringUtil.scrub(infoS.substring(start,
              endI));
          String tempS = getPart(ReportDisseminatedDate,"d","secomprptdisspvdate");
          if (partS.equals("")) {
            partS = tempS;
            insertSB.append("secomprptdisspvdate");
            valueSB.append( getValue(ReportDisseminatedDate,"d","secomprptdisspvdate"));
          }
          else {
            partS += ", " + tempS;
            insertSB.append( ", secomprptdisspvdate");
            valueSB.append( ", " + getValue(ReportDisseminatedDate,"d","secomprptdisspvdate"));
          }
          evalDateS = getValue(ReportDisseminatedDate,"d","secomprptdisspvdate");
        }
        start = endI;
        endI = start +2;
        if ( infoS.length() >= endI)
        {
          CoordinatorTitleCode = StringUtil.scrub(infoS.substring(start,endI));
          String tempS = getPart(CoordinatorTitleCode,"a","secoordtitlecode");
          if (partS.equals("")) {
            partS = tempS;
            insertSB.append("secoordtitlecode");
            valueSB.append( getValue(CoordinatorTitleCode,"a","secoordtitlecode"));
          }
          else {
            partS += ", " + tempS;
            insertSB.append(", secoordtitlecode");
            valueSB.append(", " + getValue(CoordinatorTitleCode,"a","secoordtitlecode"));
          }
        }
        start = endI;
        endI = endI +9;
        if ( infoS.length() >= endI)
        {
          EvalCoorNum = StringUtil.scrub(infoS.substring(start,endI));
          String tempS = getPart(EvalCoorNum,"a","seevalcoornum");
          if (partS.equals("")) {
            partS = tempS;
            insertSB.append("seevalcoornum");
            valueSB.append( getValue(EvalCoorNum,"a","seevalcoornum"));
          }
          else {
            partS += ", " + tempS;
            insertSB.append(", seevalcoornum");
            valueSB.append(", " + getValue(EvalCoorNum,"a","seevalcoornum"));
          }
        }

        start = endI;
        endI = endI + 1;
        if ( infoS.length() >= endI)
        {
          Waive = StringUtil.scrub(infoS.substring(start, endI));
          String tempS = getPart(Waive, "a", "sewaivereeval");
          if (partS.equals("")) {
            partS = tempS;
            insertSB.append("sewaivereeval");
            valueSB.append(getValue(Waive, "a", "sewaivereeval"));
          }
          else {
            partS += ", " + tempS;
            insertSB.append(", sewaivereeval");
            valueSB.append( ", " + getValue(Waive, "a", "sewaivereeval"));
          }
        }

        start = endI;
        endI = endI +2;
        if ( infoS.length() >= endI)
        {
          PrimaryExceptionalityCode = StringUtil.scrub(infoS.substring(start,endI));
          start = infoS.indexOf("REPED");
          miscLogFile.log(UserName, get_Class() + ".updateReevalEval()",
                          "REPED: " + start);
          if (start > 0) {
            ExceptionalityDetailCode = getDetailCode(start, infoS, "",
                PermissionRequestDate, "REPED");
            if (!ExceptionalityDetailCode.equals(""))
              ExceptionalityDetailCode = "(" + ExceptionalityDetailCode + ")";
          }

          if (partS.equals("")) {
            partS = "seextendedprimeexcept = '" + PrimaryExceptionalityCode +
                ExceptionalityDetailCode + ";'";
            insertSB.append("seextendedprimeexcept");
            valueSB.append("'" + PrimaryExceptionalityCode + ExceptionalityDetailCode + ";'");
          }
          else {
            partS = partS + ", seextendedprimeexcept = '" +
                PrimaryExceptionalityCode + ExceptionalityDetailCode + ";'";
            insertSB.append(", seextendedprimeexcept");
            valueSB.append(", '" + PrimaryExceptionalityCode + ExceptionalityDetailCode + ";'");
          }
        }

        start = infoS.indexOf("RESEx");
        miscLogFile.log(UserName, get_Class() + ".updateReevalEval()",
                        "RESEx: " + start);
        if (start > 0) {
          String SecondaryExceptionalityCode = getExceptionalityCode(start,
              infoS, "", PermissionRequestDate, "RESEx", "RESED");
          if (partS.equals("")) {
            partS = "seextendedsecexcept = '" + SecondaryExceptionalityCode +
                "'";
            insertSB.append("seextendedsecexcept");
            valueSB.append("'" + SecondaryExceptionalityCode + ";'");
          }
          else {
            partS = partS + ", seextendedsecexcept = '" +
                SecondaryExceptionalityCode + "'";
            insertSB.append(", seextendedsecexcept");
            valueSB.append(", '" + SecondaryExceptionalityCode + ";'");
          }
        }

        start = infoS.indexOf("REPar");
        miscLogFile.log(UserName, get_Class() + ".updateReevalEval()",
                        "REPar: " + start);
        if ( start > 0)
        {
          int origstart = start;
          start += 5;
          endI= start +8;
          if ( infoS.length() >= endI)
          {
            String ParticipantCode = getParticipantCode(origstart,infoS, "",
                PermissionRequestDate, "REPar");
            StringTokenizer stk = new StringTokenizer(ParticipantCode,",");
            int len = stk.countTokens();
            int num=0;
            //only support up to 9
            if ( len >0 )
            {
              for( int ii=0;ii< len;ii++)
              {
                String s = StringUtil.scrub(stk.nextToken());
                num = ii +1;
                if (partS.equals("")) {
                  partS = "seindevalpartcode" + num + " = '" + s + "'";
                  insertSB.append("seindevalpartcode" + num);
                  valueSB.append( "'" + s + "'" );
                }
                else {
                  partS = partS + ", seindevalpartcode" + num + " = '" + s + "'";
                  insertSB.append(", seindevalpartcode" + num);
                  valueSB.append(  ", '" + s + "'" );
                }
              }
            }
            if ( len <=0)
              len = 1;
            for( int ii=len;ii<9;ii++)
            {
              num = ii+1;
              if (partS.equals("")) {
                partS = "seindevalpartcode" + num + " = null";
                insertSB.append("seindevalpartcode" + num);
                valueSB.append( "null" );
              }
              else {
                partS = partS + ", seindevalpartcode" + num + " = null";
                insertSB.append(", seindevalpartcode" + num);
                valueSB.append(  ", null" );
              }
            }
          }
        }

        start = infoS.indexOf("REMIm");
        miscLogFile.log(UserName, get_Class() + ".updateReevalEval()",
                        "REMIm: " + start);
        if ( start > 0)
        {
           int origstart = start;
          start += 5;
          endI= start +8;
          if ( infoS.length() >= endI)
          {
            String ImpairmentCode = getImpairmentCode(origstart,infoS, "",
                PermissionRequestDate, "REMIm");
            StringTokenizer stk = new StringTokenizer(ImpairmentCode,",");
            int len = stk.countTokens();
            int num=0;
            //only support up to 5
            if ( len >0 )
            {
              for( int ii=0;ii< len;ii++)
              {
                String s = StringUtil.scrub(stk.nextToken());
                num = ii +1;
                if (partS.equals("")) {
                  partS = "semedimpaircode" + num + " = '" + s + "'";
                  insertSB.append("semedimpaircode" + num);
                  valueSB.append("'" + s + "'");
                }
                else {
                  partS = partS + ", semedimpaircode" + num + " = '" + s + "'";
                  insertSB.append(", semedimpaircode" + num);
                  valueSB.append(", '" + s + "'");
                }
              }
            }
            if ( len <=0)
              len = 1;
            for( int ii=len;ii<5;ii++)
            {
              num = ii+1;
              if (partS.equals("")) {
                partS = "semedimpaircode" + num + " = null";
                insertSB.append("semedimpaircode" + num);
                valueSB.append("null");
              }
              else {
                partS = partS + ", semedimpaircode" + num + " = null";
                insertSB.append(", semedimpaircode" + num);
                valueSB.append( ", null");
              }
            }

          }

        }

        start = infoS.indexOf("REExt");
        miscLogFile.log(UserName, get_Class() + ".updateReevalEval()",
                        "REExt: " + start);
        if ( start > 0)
        {
          int origstart = start;
          start += 5;
          endI= start +8;
          if ( infoS.length() >= endI)
          {
            String ExtensionCode = getExtensionCode(origstart,infoS, "",
                PermissionRequestDate, "REExt");
            StringTokenizer stk = new StringTokenizer(ExtensionCode,",");
            int len = stk.countTokens();
            int num=0;
            //only support up to 4
            if ( len >0 )
            {
              for( int ii=0;ii< len;ii++)
              {
                String s = StringUtil.scrub(stk.nextToken());
                num = ii +1;
                if (partS.equals("")) {
                  partS = " seextenreasoncode" + num + " = '" + s + "'";
                  insertSB.append("seextenreasoncode" + num);
                  valueSB.append("'" + s + "'");
                }
                else {
                  partS = partS + ",  seextenreasoncode" + num + " = '" + s + "'";
                  insertSB.append(", seextenreasoncode" + num );
                  valueSB.append(", '" + s + "'");
                }
              }
            }
            if ( len <=0)
              len = 1;
            for( int ii=len;ii<4;ii++)
            {
              num = ii+1;
              if (partS.equals("")) {
                partS = " seextenreasoncode" + num + " = null";
                insertSB.append("seextenreasoncode" + num);
                valueSB.append("null");
              }
              else {
                partS = partS + ",  seextenreasoncode" + num + " = null";
                insertSB.append(", seextenreasoncode" + num);
                valueSB.append(", null" );
              }
            }
          }
        }

        if (partS.equals("")) {
          evalPartS = " seevaltypecode = '2', svtransstudflag = '1'";
          partS = " seevaltypecode = '2', setransstudflag = '1'";
          insertSB.append( "seevaltypecode");
          valueSB.append("'2'");
          insertSB.append(", svtransstudflag");
          valueSB.append(", '1'");
        }
        else {
          evalPartS = partS +
              ", seevaltypecode = '2', svtransstudflag = '1'";
          partS = partS + ", seevaltypecode = '2', setransstudflag = '1'";
          insertSB.append(", seevaltypecode");
          valueSB.append(", '2'");
          insertSB.append(", svtransstudflag");
          valueSB.append(", '1'");
        }
        String updateS =
            "UPDATE specialed set " + partS + " WHERE recnum = '" +
            recnumS + "'";
        dlink.executeUpdate(updateS, false);
        String insertS = "INSERT into specialedeval ( selname, sefname, sesidno, sestateidnum, svstateuid, "+
            insertSB.toString() + " ) VALUES ( '"+
            LAST + "', '" + FIRST + "', '"+ StuSidno +"', '" + StuSocID +
            "', '" + StuSASID + "', " + valueSB.toString() +  ")";

        dlink.executeUpdate(insertS,false);
      }
    }
    catch (SQLException sqe) {
      miscLogFile.logStackTrace(UserName, get_Class(), sqe.getMessage(),
                                sqe.getStackTrace());
      try {
        String tempUpdateS = "UPDATE specialedeval set " + evalPartS +
            " WHERE sestateidnum = '" + StuSocID +
            "' AND secomprptdisspvdate = " + evalDateS;
        dlink.executeUpdate(tempUpdateS, false);

      }
      catch (Exception ee) {
        miscLogFile.logStackTrace(UserName, get_Class(), ee.getMessage(),
                                  ee.getStackTrace());
      }
    }
    catch (Exception e) {
      miscLogFile.logStackTrace(UserName, get_Class(), e.getMessage(),
                                e.getStackTrace());
    }
  }

  private static String getPart(String dataInfo, String typeS, String fieldS)
  {
    String partS ="";
    if ( typeS.equals("d"))
    {
      if ( dataInfo.equals(""))
        partS = fieldS +" = null";
      else
      {
        String dateS="";
        if ( dataInfo.length() > 6)
        {
          dateS = dataInfo.substring(0,4)+"-"+dataInfo.substring(4,6)+"-"+dataInfo.substring(6);
          partS= fieldS + " ='"+dateS +"'";
        }
        else
          partS = fieldS +" = null";
      }
    }
    else
      partS= fieldS + " ='"+dataInfo +"'";
    return partS;
  }

  private static String getValue(String dataInfo, String typeS, String fieldS)
  {
    String partS ="";
    if ( typeS.equals("d"))
    {
      if ( dataInfo.equals(""))
        partS = "null";
      else
      {
        String dateS="";
        if ( dataInfo.length() > 6)
        {
          dateS = dataInfo.substring(0,4)+"-"+dataInfo.substring(4,6)+"-"+dataInfo.substring(6);
          partS= "'"+dateS +"'";
        }
        else
          partS = "null";
      }
    }
    else
      partS= "'"+dataInfo +"'";
    return partS;
  }

  private static String getDetailCode(int start, String infoS, String detailS,String PermD,String typeS)
  {
    String ExceptionalityDetailCode="";
    if ( infoS.length() >= start  )
    {
      int startD= infoS.indexOf(typeS,start);
      if (  startD > 0)
      {
        startD += 5;
        int endI= startD +8;
        if ( infoS.length() >= endI)
        {
          String PermissionRequestDateTemp = StringUtil.scrub(infoS.substring(startD,endI));
          startD = endI;
          endI = startD +2;
          if ( PermD.equals(PermissionRequestDateTemp) && infoS.length() >= endI )
          {
            ExceptionalityDetailCode = StringUtil.scrub(infoS.substring(startD,endI));
            if (!detailS.equals("") )
              ExceptionalityDetailCode = detailS +"," + ExceptionalityDetailCode;
            ExceptionalityDetailCode = getDetailCode(endI, infoS,
                ExceptionalityDetailCode, PermD, typeS);
            return ExceptionalityDetailCode;
          }
          else
            return detailS;
        }
        else
          return detailS;
      }
      else
        return detailS;
    }
    return detailS;
  }

  private static String getExceptionalityCode(int start, String infoS, String detailS,String PermD,String typeS, String type2S )
  {
    //RESEx
    String ExceptionalityCode="";
    if ( infoS.length() >= start  )
    {
      int startD= infoS.indexOf(typeS,start);
      if (  startD > 0)
      {
        startD += 5;
        int endI= startD +8;
        if ( infoS.length() >= endI)
        {
          String PermissionRequestDateTemp = StringUtil.scrub(infoS.substring(startD,endI));
          startD = endI;
          endI = startD +2;
          if ( PermD.equals(PermissionRequestDateTemp) && infoS.length() >= endI )
          {
            ExceptionalityCode = StringUtil.scrub(infoS.substring(startD,endI));
            String detailCode = getDetailCode(endI,infoS,"",PermD,type2S);
            if ( !detailCode.equals(""))
              detailCode ="("+ detailCode +")";

            if (detailS.equals(""))
              ExceptionalityCode +=  detailCode +";";
            else
              ExceptionalityCode =   detailS +" "+ ExceptionalityCode + detailCode +";";

            ExceptionalityCode = ExceptionalityCode + getExceptionalityCode(endI,infoS,"",PermD,typeS, type2S);
            return ExceptionalityCode;
          }
          else
            return detailS;
        }
        else
          return detailS;
      }
      else
        return detailS;
    }
    return detailS;
  }

  private static String getParticipantCode(int start, String infoS, String participantS,String PermD,String typeS)
  {
    //REPar
    String code= "";
    if ( infoS.length() >= start -1  )
    {
      int startD= infoS.indexOf(typeS,start);
      if (  startD > 0)
      {
        startD += 5;
        int endI= startD +8;
        if ( infoS.length() >= endI)
        {
          String PermissionRequestDateTemp = StringUtil.scrub(infoS.substring(startD,endI));
          startD = endI;
          endI = startD +2;
          if ( PermD.equals(PermissionRequestDateTemp) && infoS.length() >= endI )
          {
            code = StringUtil.scrub(infoS.substring(startD,endI));
            if ( !participantS.equals(""))
              code = participantS +","+code;
            code = getParticipantCode(endI,infoS,code, PermD,typeS);
            return code;
          }
          else
            return participantS;
        }
        else
          return participantS;
      }
      else
        return participantS;
    }
    return participantS;
  }

  private static String getImpairmentCode(int start, String infoS, String impairmentS,String PermD,String typeS)
  {
    //REMIm
    String code= "";
    if ( infoS.length() >= start -1  )
    {
      int startD= infoS.indexOf(typeS,start);
      if (  startD > 0)
      {
        startD += 5;
        int endI= startD +8;
        if ( infoS.length() >= endI)
        {
          String PermissionRequestDateTemp = StringUtil.scrub(infoS.substring(startD,endI));
          startD = endI;
          endI = startD +2;
          if ( PermD.equals(PermissionRequestDateTemp) && infoS.length() >= endI )
          {
            code = StringUtil.scrub(infoS.substring(startD,endI));
            if ( !impairmentS.equals(""))
              code = impairmentS +","+code;
            code = getImpairmentCode(endI, infoS, code, PermD,typeS);
            return code;
          }
          else
            return impairmentS;
        }
        else
          return impairmentS;
      }
      else
        return impairmentS;
    }
    return impairmentS;
  }

  private static String getExtensionCode(int start, String infoS, String impairmentS,String PermD,String typeS)
  {
    //REExt
    String code= "";
    if ( infoS.length() >= start -1  )
    {
      int startD= infoS.indexOf(typeS,start);
      if (  startD > 0)
      {
        startD += 5;
        int endI= startD +8;
        if ( infoS.length() >= endI)
        {
          String PermissionRequestDateTemp = StringUtil.scrub(infoS.substring(startD,endI));
          startD = endI;
          endI = startD +2;
          if ( PermD.equals(PermissionRequestDateTemp) && infoS.length() >= endI )
          {
            code = StringUtil.scrub(infoS.substring(startD,endI));
            if ( !impairmentS.equals(""))
              code = impairmentS +","+code;
            code = getExtensionCode(endI, infoS, code, PermD,typeS);
            return code;
          }
          else
            return impairmentS;
        }
        else
          return impairmentS;
      }
      else
        return impairmentS;
    }
    return impairmentS;
  }

  private static String getData(String data) {
    if (data == null)
      data = "null";
    else if (data.trim().equals(""))
      data = "null";
    else {
      data = data.trim();
      data = "'" + data + "'";
    }
    return data;
  }

  private static String ConvertEthnic(String Eth)
  {
    String ethnic="";
    int index = Eth.indexOf("1");
    if ( index >=0)
    {
      if ( index == 0)
        ethnic ="4";
      else if (index == 1)
        ethnic ="1";
      else if (index == 2)
        ethnic ="2";
      else if (index == 3)
        ethnic ="3";
      else if (index == 4)
        ethnic ="6";
      else if (index == 5)
        ethnic ="5";
    }
    return ethnic;
  }

  private static HashMap createHash( String[] tagS)
  {
    HashMap groupMap = new HashMap();
    for ( int i=0; i< tagS.length; i++)
    {
      Vector dataElementVector = new Vector(1,1);
      String groupS = tagS[i];
      int groupNumber = i;
      int index = 0;
      if (groupS.startsWith("Scren")) {
        groupNumber = 9;
        String tempIndex = groupS.substring(5, groupS.indexOf("-")).trim();
        index = Integer.parseInt(tempIndex);

      }
      else if (groupS.startsWith("PreRR") ){
        String tempIndex = groupS.substring(5, groupS.indexOf("-")).trim();
        index = Integer.parseInt(tempIndex);
        groupNumber = 5;
      }
      dataElementVector = getDataElementVector(groupS, groupNumber,index);
      groupMap.put(groupS , dataElementVector);
    }
    return groupMap;
  }

}

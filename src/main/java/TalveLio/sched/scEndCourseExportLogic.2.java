package TalveLio.sched;
import TalveLio.misc.PCLAsciiCharacterTest;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Vector;

public class scEndCourseExportLogic {

 //------------------------------------------------------------------
  private PamsData exportDistrictFile(HashMap inHM, PCLDataLink dlink) throws Exception {
    Vector headV = new Vector(1,1);
    Vector dataV = new Vector(1,1);
    headV.addElement("error");
    int numelemI = 32;int teassncolI = 32;
    String errorS = "";
    try{
      PamsData expPD = (PamsData) inHM.get("exportPD");
      if(expPD == null){expPD = new PamsData();}
      if(expPD.getRowCount() < 1){
        dataV.addElement("No records were found to export");
        return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
      }
      Vector teasV = expPD.get_ROWS();expPD = null;
      if(teasV == null){teasV = new Vector(1,1);}
      if(teasV.size() < 1){
        dataV.addElement("No teacher records were found to export");
        return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
      }
      
      //  Get the fields
      String destinationFile = inHM.get("exportFile").toString();
      if(destinationFile == null){destinationFile = "";}
      destinationFile = destinationFile.trim();
      if(destinationFile.equals("")){destinationFile = "EOC_FILE";}
      if(!destinationFile.endsWith(".csv")){destinationFile = destinationFile + ".csv";}
      String mainFileNameS = "";
      try{mainFileNameS = destinationFile.substring(0,(destinationFile.length() - 4));}catch(Exception gfname){gfname.printStackTrace();}
      FileWriter defaultFile = new FileWriter(destinationFile);
      PrintWriter pw = new PrintWriter(defaultFile);
      String yearS = inHM.get("year").toString();
      String districtS = inHM.get("district").toString();
      yearS = StringUtil.scrub(yearS);districtS = StringUtil.scrub(districtS);
      boolean tsdlFormatBool = false;try{if(inHM.containsKey("tsdlFormatBool")){tsdlFormatBool = Boolean.parseBoolean((String)inHM.get("tsdlFormatBool"));}}catch(Exception e){e.printStackTrace();}
      
      StringBuffer exportBuffer = new StringBuffer();
      
      //  Manage if the number of rows is greater than a certain limit - create more than 1 file
      int maxrowI = 737000;int rowcntrI = 0;int filecntrI = 1;
      String schoolListS = "";
      if(inHM.containsKey("schoolList")){schoolListS = (String)inHM.get("schoolList");}
      if(schoolListS.equals("''")){schoolListS = "";}
      if(!schoolListS.equals("") && !schoolListS.contains("'")){schoolListS = StringUtil.formatCSV(schoolListS,false);}
      HashMap tssnHM = getTeaSSN(yearS,districtS,schoolListS,dlink);
      for(int t = 0;t < teasV.size();t++){
        Vector rowV = (Vector) teasV.elementAt(t);
        HashMap rowHM = (HashMap) rowV.elementAt(0);
        HashMap teaHM = (HashMap) rowHM.get("teaHM");
        HashMap stuHM = (HashMap) rowHM.get("stuHM");
        Vector tV = (Vector) teaHM.get("teacherData");
        Vector stusV = (Vector) stuHM.get("studentData");
        
        //  Columns - teacher
        String sch = tV.elementAt(0).toString();String first = tV.elementAt(1).toString();String mid = tV.elementAt(2).toString();String last = tV.elementAt(3).toString();String suffix = tV.elementAt(4).toString();String crscodeS = tV.elementAt(5).toString();
        String courseS = tV.elementAt(6).toString();String pd = tV.elementAt(7).toString();String section = tV.elementAt(8).toString();String classtypeS = "0";String teassnS = "";
        String classStartdateS = tV.elementAt(9).toString();String classEnddateS = tV.elementAt(10).toString();
        tV = null;
        
        if(tssnHM.containsKey((sch + section))){teassnS = (String) tssnHM.get((sch + section));}
        
        //  Scrub whitespace
        sch = StringUtil.scrub(sch);crscodeS = StringUtil.scrub(crscodeS);courseS = StringUtil.scrub(courseS);first = StringUtil.scrub(first);mid = StringUtil.scrub(mid);last = StringUtil.scrub(last);
        suffix = StringUtil.scrub(suffix);pd = StringUtil.scrub(pd);section = StringUtil.scrub(section);classStartdateS = StringUtil.scrub(classStartdateS);classEnddateS = StringUtil.scrub(classEnddateS);
        try{if(!classStartdateS.equals("")){classStartdateS = classStartdateS.replaceAll("-","");}}catch(Exception e){e.printStackTrace();}
        try{if(!classEnddateS.equals("")){classEnddateS = classEnddateS.replaceAll("-","");}}catch(Exception e){e.printStackTrace();}
        
        //  Format the teacher info
        section = truncappendVal(section,20,false);first = truncappendVal(first,30,false);mid = truncappendVal(mid,1,false);last = truncappendVal(last,30,false);suffix = truncappendVal(suffix,5,false);
        crscodeS = truncappendVal(crscodeS,6,true);
        if(!(pd.equals(""))){
          try{if(Integer.parseInt(pd) < 1){pd = "01";}else if(Integer.parseInt(pd) > 9){pd = "09";}}catch(Exception e){e.printStackTrace();}
          if(pd.length() < 2){pd = ("0" + pd);}
        }
        pd = truncappendVal(pd,2,true);
        teassnS = truncappendVal(teassnS,9,false);
        classStartdateS = truncappendVal(classStartdateS,8,false);
        classEnddateS = truncappendVal(classEnddateS,8,false);
        
        //  Write one line per student of this teacher's class
        boolean foundstuBool = false;
        for(int s = 0;s < stusV.size();s++){
          try{
            Vector sV = (Vector) stusV.elementAt(s);
            if(sV == null){sV = new Vector(1,1);}
            if(sV.size() > 0){
              String sschS = sV.elementAt(0).toString();String ssectionS = sV.elementAt(1).toString();String origschS = sV.elementAt(20).toString();String ssidnoS = sV.elementAt(17).toString();
              sschS = StringUtil.scrub(sschS);ssectionS = StringUtil.scrub(ssectionS);origschS = StringUtil.scrub(origschS);ssidnoS = StringUtil.scrub(ssidnoS);
              
              
              String sfnameS = sV.elementAt(2).toString();String smidnameS = sV.elementAt(3).toString();String slnameS = sV.elementAt(4).toString();String ssuffixS = sV.elementAt(5).toString();String sssnS = sV.elementAt(6).toString();
              String sdobS = sV.elementAt(7).toString();String sgenderS = sV.elementAt(8).toString();String sgradeS = sV.elementAt(9).toString();String educlassS = sV.elementAt(10).toString();String lepS = sV.elementAt(11).toString();
              String lunchS = sV.elementAt(12).toString();String migrantS = sV.elementAt(13).toString();String sect504S = sV.elementAt(14).toString();String primexceptS = sV.elementAt(15).toString();
              String sethniccodeS = sV.elementAt(16).toString();String homelessS = sV.elementAt(18).toString();String diplomaTrackS = sV.elementAt(19).toString();
              
              sfnameS = StringUtil.scrub(sfnameS);smidnameS = StringUtil.scrub(smidnameS);slnameS = StringUtil.scrub(slnameS);ssuffixS = StringUtil.scrub(ssuffixS);sssnS = StringUtil.scrub(sssnS);
              sdobS = StringUtil.scrub(sdobS);sgenderS = StringUtil.scrub(sgenderS);sgradeS = StringUtil.scrub(sgradeS);educlassS = StringUtil.scrub(educlassS);
              lepS = StringUtil.scrub(lepS);lunchS = StringUtil.scrub(lunchS);migrantS = StringUtil.scrub(migrantS);sect504S = StringUtil.scrub(sect504S);primexceptS = StringUtil.scrub(primexceptS);
              sethniccodeS = StringUtil.scrub(sethniccodeS);homelessS = StringUtil.scrub(homelessS);diplomaTrackS = StringUtil.scrub(diplomaTrackS);
              
              sfnameS = truncappendVal(sfnameS,30,false);smidnameS = truncappendVal(smidnameS,1,false);slnameS = truncappendVal(slnameS,30,false);ssuffixS = truncappendVal(ssuffixS,5,false);
              sssnS = truncappendVal(sssnS,9,false);sgenderS = truncappendVal(sgenderS,1,false);sgradeS = truncappendVal(sgradeS,2,true);educlassS = truncappendVal(educlassS,2,true);
              lepS = truncappendVal(lepS,2,true);lunchS = truncappendVal(lunchS,2,true);migrantS = truncappendVal(migrantS,1,false);sect504S = truncappendVal(sect504S,1,false);primexceptS = truncappendVal(primexceptS,2,true);
              
              String hispanicS = "N";String amerindianS = "N";String asianS = "N";String blackS = "N";String hawaiianS = "N";String whiteS = "N";
              try{
                if(sethniccodeS.equals("0")){whiteS = "Y";}
                else if(sethniccodeS.equals("1")){blackS = "Y";}
                else if(sethniccodeS.equals("2")){hispanicS = "Y";}
                else if(sethniccodeS.equals("3")){asianS = "Y";}
                else if(sethniccodeS.equals("4")){amerindianS = "Y";}
                else if(sethniccodeS.equals("5")){hawaiianS = "Y";}
              }catch(Exception getrace){getrace.printStackTrace();}
              hispanicS = truncappendVal(hispanicS,1,false);homelessS = truncappendVal(homelessS,1,false);diplomaTrackS = truncappendVal(diplomaTrackS,1,false);
              
              sschS = truncappendVal(sschS,6,false);
              foundstuBool = true;
              //  Append the teacher information
              exportBuffer = appendTeacherToBuffer(sschS,first,mid,last,suffix,crscodeS,pd,section,classtypeS,districtS,tsdlFormatBool);
              //  student Values
              exportBuffer.append(sfnameS);exportBuffer.append(",");exportBuffer.append(smidnameS);exportBuffer.append(",");exportBuffer.append(slnameS);exportBuffer.append(",");
              exportBuffer.append(ssuffixS);exportBuffer.append(",");exportBuffer.append(sssnS);exportBuffer.append(",");exportBuffer.append(sdobS);exportBuffer.append(",");
              exportBuffer.append(sgenderS);exportBuffer.append(",");exportBuffer.append(sgradeS);exportBuffer.append(",");exportBuffer.append(educlassS);exportBuffer.append(",");
              exportBuffer.append(lepS);exportBuffer.append(",");exportBuffer.append(lunchS);exportBuffer.append(",");exportBuffer.append(migrantS);exportBuffer.append(",");
              exportBuffer.append(sect504S);exportBuffer.append(",");exportBuffer.append(primexceptS);exportBuffer.append(",");
              exportBuffer.append(hispanicS);exportBuffer.append(",");exportBuffer.append(amerindianS);exportBuffer.append(",");exportBuffer.append(asianS);exportBuffer.append(",");
              exportBuffer.append(blackS);exportBuffer.append(",");exportBuffer.append(hawaiianS);exportBuffer.append(",");exportBuffer.append(whiteS);exportBuffer.append(",");
              exportBuffer.append(homelessS);exportBuffer.append(",");exportBuffer.append(diplomaTrackS);exportBuffer.append(",");
              exportBuffer.append(teassnS);exportBuffer.append(",");
              exportBuffer.append(classStartdateS);exportBuffer.append(",");exportBuffer.append(classEnddateS);
              
              if(rowcntrI > maxrowI){
                try{
                  PamsData cPD = closeFileCreateNew(pw,mainFileNameS,filecntrI,defaultFile);Vector nV = new Vector(1,1);if(cPD != null){nV = cPD.get_ROWS();}cPD = null;
                  if(nV == null){nV = new Vector(1,1);}if(nV.size() > 0){pw = (PrintWriter) nV.elementAt(0);defaultFile = (FileWriter) nV.elementAt(1);}
                  nV = null;filecntrI++;rowcntrI = 0;
                }catch(Exception gfile){gfile.printStackTrace();}
              }
              pw.println(exportBuffer);rowcntrI++;
              exportBuffer = null;
            }
            sV = null;
          }catch(Exception pstu){pstu.printStackTrace();}
        }
        rowV = null;rowHM = null;teaHM = null;stuHM = null;tV = null;stusV = null;
      }
      tssnHM = null;
      teasV = null;
      exportBuffer = null;
      try{
        pw.flush();
        pw.close();
        defaultFile.close();
        pw = null;
        defaultFile = null;
      }catch(Exception cfile){cfile.printStackTrace();}
    }catch(Exception expdist){
      expdist.printStackTrace();
      errorS = "Problem exporting the information...  ERROR:  " + expdist.toString();
    }
    
    dataV.addElement(errorS);
    return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
  }
  
  //  ----------------------------------------------------------------------------------------
  private PamsData closeFileCreateNew(PrintWriter currentPW,String inmainFileNameS,int nfilecntrI,FileWriter olddefaultFile) throws Exception {
    Vector headV = new Vector(1,1);
    Vector dataV = new Vector(1,1);
    PrintWriter newPW = null;FileWriter newdefaultFile = null;
    try{
      try{
        currentPW.flush();currentPW.close();olddefaultFile.close();
      }catch(Exception cold){cold.printStackTrace();}
      if(inmainFileNameS == null){inmainFileNameS = "";}
      inmainFileNameS = inmainFileNameS.trim();
      newdefaultFile = new FileWriter((inmainFileNameS + "_" + String.valueOf(nfilecntrI) + ".csv"));
      newPW = new PrintWriter(newdefaultFile);
    }catch(Exception cfile){cfile.printStackTrace();}
    headV.addElement("newPW");headV.addElement("newFW");dataV.addElement(newPW);dataV.addElement(newdefaultFile);
    return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
  }
  
  //  ----------------------------------------------------------------------------------------
  private StringBuffer appendTeacherToBuffer(String sch,String first,String mid,String last,String suffix,String crscodeS,String pd,String section,String classtypeS,String districtS,boolean tsdlFormatBool) throws Exception {
    StringBuffer retBuffer = new StringBuffer();
    try{
      if(!districtS.equals("")){while(districtS.length() < 3){districtS = ("0" + districtS);}}
      if(!sch.equals("")){while(sch.length() < 3){sch = ("0" + sch);}}
      districtS = truncappendVal(districtS,3,false);if(tsdlFormatBool){sch = truncappendVal(districtS + sch,6,true);}else{sch = (districtS + sch);}
      
      if(tsdlFormatBool){
        retBuffer.append("TSD");retBuffer.append(",");
        retBuffer.append(districtS);retBuffer.append(",");
        retBuffer.append("010");retBuffer.append(",");
      }
      retBuffer.append(sch);retBuffer.append(",");
      retBuffer.append(first);retBuffer.append(",");
      retBuffer.append(mid);retBuffer.append(",");
      retBuffer.append(last);retBuffer.append(",");
      retBuffer.append(suffix);retBuffer.append(",");
      retBuffer.append(crscodeS);retBuffer.append(",");
      retBuffer.append(pd);retBuffer.append(",");
      retBuffer.append(section);retBuffer.append(",");
      retBuffer.append(classtypeS);retBuffer.append(",");
    }catch(Exception appt){
      appt.printStackTrace();
    }
    return retBuffer;
  }
  
  //  ----------------------------------------------------------------------
  private String removeNumbers(String invalS){
    String newvalS = invalS;
    try{
      if(invalS != null && invalS.length() > 0){
        newvalS = "";
        PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();
        for(int c = 0;c < invalS.length();c++){
          char nchar = invalS.charAt(c);
          if(!(testForNumValue(nchar,atest))){newvalS = (newvalS + String.valueOf(nchar));}
        }
        atest = null;
      }
    }catch(Exception e){e.printStackTrace();}
    return newvalS;
  }
  
  //  ------------------------------------------------------------------------------
  private String removeInvalidChars(String invalS,String replaceCharS){
    try{
      if(replaceCharS == null){replaceCharS = "";}
      if(invalS != null && invalS.length() > 0){
        invalS = invalS.replaceAll(",",replaceCharS);
        invalS = invalS.replaceAll("'",replaceCharS);
        invalS = invalS.replaceAll("`",replaceCharS);
        invalS = invalS.replaceAll("\"",replaceCharS);
        invalS = invalS.replace("\\",replaceCharS);
      }
    }catch(Exception e){e.printStackTrace();}
    return invalS;
  }

  //-------------------------------------------------------------------
  private PamsData getCoursesHMap(HashMap inHM,PCLDataLink dlink,secAdd SA) throws Exception {
    PamsData cPD = new PamsData();
    try{
      scCourseRequestLogic slogic = new scCourseRequestLogic();
      String distS = inHM.get("district").toString();if(distS == null){distS = "";}distS = distS.trim();
      HashMap cHM = new HashMap();
      cHM.put("getCoursesHashMap","");cHM.put("includeSchoolInKey","true");cHM.put("district",distS);cHM.put("school","ALL");cHM.put("coursegdfrom","-1");cHM.put("coursegdto","99");
      cHM.put("courseelementlist", " cocorlocal,cogdfrom,cocorcode,coschool ");cHM.put("courseorderby","");cHM.put("activecoursesBool","true");
      cPD = slogic.makeCalls(cHM,dlink.getConnection(),SA);
      cHM = null;slogic = null;
    }catch(Exception gchm){gchm.printStackTrace();}
    return cPD;
  }

}

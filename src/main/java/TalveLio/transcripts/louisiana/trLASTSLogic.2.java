package TalveLio.transcripts.louisiana;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.isInCodeStore;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sped.isSped;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class trLASTSLogic {public PamsData buildOneStudent(HashMap param,studentRecord stuRec,PCLDataLink dlink,isSped myJSped){
    PamsData pd = new PamsData();
    //HEADER for pd
    Vector h = new Vector();
    // Each row added below must follow this column order.
    h.add("sidno");
    h.add("warnings");
    h.add("errors");
    h.add("record020");
    h.add("record030");
    pd.set_HEADER(h);

    //build errors and warnings pamsdata object
    PamsData errorPD = new PamsData();
    Vector errhv = new Vector();
    errhv.add("sidno");
    errhv.add("school");
    errhv.add("name");
    errhv.add("errorcode");
    errhv.add("errordesc");
    errhv.add("errordata");
    errorPD.set_HEADER(errhv);
    PamsData warningPD = new PamsData();
    Vector warnv = new Vector();
    warnv.add("sidno");
    warnv.add("school");
    warnv.add("name");
    warnv.add("errorcode");
    warnv.add("errordesc");
    warnv.add("errordata");
    warningPD.set_HEADER(warnv);
    
    boolean checkSped = true;
    String checkSpedS = "All";
    try {
        // A missing or unreadable checkSped parameter, or "All", turns the special education
        // filter off. A value other than "exclude" or "only" filters nothing.
        checkSpedS = param.get("checkSped").toString();
        if (checkSpedS.equals("All")){checkSped = false;}
    } catch(Exception e){checkSped = false;}
    if (checkSped){
    //if exclude, and sped, and not gifted/Talented
    if (checkSpedS.equals("exclude")&myJSped.isSpedStudent(stuRec.getStsidno())){
        // Under "exclude", special education students who are also gifted/talented are still kept.
        // Returning pd here with a header and no rows skips the student.
        if (!myJSped.isGiftedTalented(stuRec.getStsidno()))return pd;
    }else{if (checkSpedS.equals("only")&!myJSped.isSpedStudent(stuRec.getStsidno()))return pd;}
    }//end sped check
    
    //check SPEC on/off rollcode range.  
    //if no specs requested return full lists
    String specList = "''";
    try {
    // "''" stands for no SPEC codes requested. A missing parameter falls back to it, so the filter
    // is skipped.
    specList = TalveLio.misc.StringUtil.formatCSV((String)param.get("spec"));
    } catch (Exception e){specList = "''";}
    //beginning and ending dates used for the code store lookups
    Date fromDate = new Date();
    Date toDate = new Date();
    String year = StringUtil.scrub((String)param.get("year"));
    String district = StringUtil.scrub((String)param.get("district"));
    String school = stuRec.getStschool();
    String grd = stuRec.getStgrade();
    String EDate = stuRec.getStedate();
    String LDate = stuRec.getStldate();

    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    
    try {
        //determine if we have a shorter on/off enrollment date than the calendar
        Date entryDate = EDate.isEmpty()?null:new Date(dateFormat.parse(EDate).getTime());
        SchoolCalendar cal = new SchoolCalendar(dlink.getConnection(),district,school,year,grd);
        String datefrom = cal.getSchoolStartDate("MM/dd/yyyy");
        if (entryDate != null  && entryDate.after(cal.getSchoolStartDate()))
            {
                    datefrom = EDate;
            } 
        String datethru = LDate.isEmpty()?cal.getSchoolEndDate("MM/dd/yyyy"):LDate;
        if (datefrom.isEmpty()) datefrom = null;
        if (datethru.isEmpty()) datethru = null;
        // The window starts at the later of the calendar start and the entry date, and ends at the
        // leave date or the calendar end. An empty date, or any failure in this block, leaves that
        // end at today.
        fromDate = (datefrom!=null)?new Date(dateFormat.parse(datefrom).getTime()):new Date();
        toDate   = (datethru!=null)?new Date(dateFormat.parse(datethru).getTime()):new Date();
    } catch (Exception e){}
    if (!specList.equals("''")){
        //only or exclude
        isInCodeStore onlySpec = new isInCodeStore(fromDate,toDate,dlink.getConnection(),district,"SPEC",stuRec.getStsidno(),specList);
        // With a SPEC list, only students holding one of those codes within the enrollment window
        // are kept.
        if (!onlySpec.isInCodeStore(stuRec.getStsidno())) return pd;
    }
    String specExcludeList = "''";
    try {
    specExcludeList = TalveLio.misc.StringUtil.formatCSV((String)param.get("specExclude"));
    } catch (Exception e){specExcludeList = "''";}
    if (!specExcludeList.equals("''") ){
        isInCodeStore excludeSpec = new isInCodeStore(fromDate,toDate,dlink.getConnection(),district,"SPEC",stuRec.getStsidno(),specExcludeList);
        if (excludeSpec.isInCodeStore(stuRec.getStsidno())) return pd;
    }
    //set the useExperienceCredits flag
    boolean useExperienceCredits = false;
    //get the spec codes list
    String speccodes = "'COD','COJ','CO4','COB','CT4','CTU','CON','TRA','CJA','AC8','ACS','CCA','FAS','FTC','FAW','FDW'";
    isInCodeStore inSpec = new isInCodeStore(fromDate,toDate
              ,dlink.getConnection(),district,"SPEC",stuRec.getStsidno()
              ,speccodes);
    //put inSpec in param for later use
    param.put("inSpec", inSpec);
    if (inSpec.isInCodeStore(stuRec.getStsidno())){
     //what are they?
     String specialcodes = inSpec.getCodesForSTS(stuRec.getStsidno());
     // This is a substring test on the returned code text, not an exact code match.
     if (specialcodes.contains("CJA")){
         useExperienceCredits = true;
     }//end CJA if
    }//end inSpec if
    //TRA spec code check
    String traCode = "'TRA'";
    isInCodeStore TRA = new isInCodeStore(fromDate,toDate
              ,dlink.getConnection(),district,"SPEC",stuRec.getStsidno()
              ,traCode);
    param.put("traCS", TRA);
    try{
        //build out the 020 record material
        PamsData record020 = build020(param,stuRec,dlink,errorPD,warningPD); 
        if (record020.first()){
         //this flag gets set if the student has no transcript data
         String row020 = StringUtil.scrub(record020.getString("record020"));
         // An empty record020 value marks a student with no transcript data. Warnings and errors
         // are left empty for this student.
         if (row020.equals("")){
            //we are all done. this is a student without data.
            Vector v = new Vector();
            v.add(stuRec.getStsidno());
            v.add(new PamsData()); 
            v.add(new PamsData());
            v.add(record020);
            v.add(new PamsData());
            pd.addRow(v);
            return pd;
         }//done with students without data
         //We may have district transcript data
         PamsData record030 = build030(param,stuRec,dlink
                 ,useExperienceCredits,errorPD,warningPD); 
         //no 030 records, so leave out the record data
         if (record030.getRowCount()<1){
             //skip record
             Vector v = new Vector();
             v.add(stuRec.getStsidno());
             v.add(warningPD); 
             v.add(errorPD);
             v.add(new PamsData());
             v.add(new PamsData());
             pd.addRow(v);
         }else{
         Vector v = new Vector();
         v.add(stuRec.getStsidno());
         v.add(warningPD); 
         v.add(errorPD);
         v.add(record020);
         v.add(record030);
         pd.addRow(v);
         }//end else
        }//end if data of student
        else {
            Vector v = new Vector();
            v.add(stuRec.getStsidno());
            v.add(warningPD); 
            v.add(errorPD);
            v.add(new PamsData());
            v.add(new PamsData());
            pd.addRow(v);
        }//end else no data
    }catch(Exception e){e.printStackTrace();}
    return pd;
}//end buildOneStudent

private String build010(HashMap param) {
  StringBuilder sts010 = new StringBuilder();
  String sts = "STS";
  String rectype = "010";
  String year = String.valueOf(convertYear(StringUtil.scrub((String)param.get("year"))));
  String lea  = StringUtil.scrub((String)param.get("district"));
  String fileType = StringUtil.scrub((String)param.get("type"));
  String filler = "";
  sts010.append(sts);
  sts010.append(rectype);
  sts010.append(year);
  sts010.append(lea);
  sts010.append(fileType);
  // The 010 record is "STS", "010", year, district and type, followed by 186 spaces.
  sts010.append(StringUtil.rPad(filler," ", 186));
  return sts010.toString();
}//end build010
    
}

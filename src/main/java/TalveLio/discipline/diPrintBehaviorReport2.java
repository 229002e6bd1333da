/*
 * Flattens one discipline record into a single printable behavior-report row whose values line up
 * by position with a list of column names. The constructor runs generateData, which reads the
 * record's fields and cleans them up. It then joins each administrative action with its detention,
 * suspension or bus dates, picks a header and preamble text, and fills the headers and data
 * Vectors. Callers read both through the getters. If an exception escapes the field handling, both
 * Vectors can be left null.
 */
package TalveLio.discipline;

import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.util.HashMap;
import java.util.Vector;

/**
 * Holds one record and the report table built from it; the table is built once in the constructor,
 * and calling generateData again rebuilds it from the same record.
 */
public class diPrintBehaviorReport2
{

    /**
     * Source record for every value in the row; generateData reads from it and never writes to it.
     */
    private disciplineRecord rec=null;
    private Vector data = null;
    /**
     * Column names in the same order as the row values, so header i names row element i (41
     * entries each).
     */
    private Vector headers = null;

    /**
     * The record must be non-null, or the first getter call throws; the outer catch in
     * generateData then prints the trace and leaves both Vectors null.
     */
    public diPrintBehaviorReport2(disciplineRecord rec)
    {
      this.rec = rec;
      generateData();
    }
    /**
     * Returns the stored Vector itself, so changes made by a caller show up in later calls.
     */
    public Vector getData()
    {
        return data;
    }
    public Vector getHeaders()
    {
        return headers;
    }

    public void generateData()
    {
    try{
        String teacher = rec.getStaffFirstName()+" "+rec.getStaffLastName();
        String room = rec.getRoomNum();
        String name = rec.getFirstName()+" "+rec.getLastName();
        // The area code is wrapped in parentheses first, so phone has at least two characters even
        // when the area code is empty.
        String phone = "("+rec.getPhAreaCode()+")";

        String corephone = rec.getPhoneNum();
        // Splits the number after its third digit. For area "225" and number "5551234" the result
        // is "(225) 555-1234". For an empty area code the "()" is dropped, giving "555-1234". A
        // number of two or fewer characters leaves only the parenthesized area code.
        if ( corephone.length()>2 )
        {
          if (phone.length()>2)
          {
            phone = phone+" "+corephone.substring(0,3)+"-"+corephone.substring(3,corephone.length());
          }
          else
          {
          phone = corephone.substring(0,3)+"-"+corephone.substring(3,corephone.length());
          }
        }
        String grade = rec.getGrade();
        String princ = rec.getPrincipal();
        String school = rec.getSchool();

        String dateInc = rec.getRefDate();
        String location = rec.getLocation();
        String time = rec.getTime();
        String Act1 = rec.getIncCode1()+"   "+rec.getIncDesc1();
        String Act2 = rec.getIncCode2()+"   "+rec.getIncDesc2();
        String Act3 = rec.getIncCode3()+"   "+rec.getIncDesc3();
        String Act4 = rec.getIncCode4()+"   "+rec.getIncDesc4();
        String Tact1 = rec.getTacode1()+"   "+rec.getTadesc1();
        String Tact2 = rec.getTacode2()+"   "+rec.getTadesc2();
        String Tact3 = rec.getTacode3()+"   "+rec.getTadesc3();
        String Tact4 = rec.getTacode4()+"   "+rec.getTadesc4();
       String teaCode = rec.getContactType();
       teaCode = teaCode.substring(0,teaCode.length());
       if( teaCode.startsWith("0") )
       {
        teaCode = teaCode.substring(1,teaCode.length());
       }
        String teadate = rec.getContactDate();
        // The literal text "null" is treated the same as a missing value and printed as blank.
        if( teadate==null || teadate.equals("null")==true )
          teadate = "";
        else
          teadate = teadate.trim();

        String Aact1 = rec.getAdActCode1()+"   "+rec.getAdActDesc1();
        String Aact2 = rec.getAdActCode2()+"   "+rec.getAdActDesc2();
        String Aact3 = rec.getAdActCode3()+"   "+rec.getAdActDesc3();
        String Aact4 = rec.getAdActCode4()+"   "+rec.getAdActDesc4();

        String signedDateDisc = rec.getDiscSignDate();
        String dicomdate = rec.getDiscommdate();
        String disciplinarianStr = rec.getDisciplinarian();


        // Per-day detention times are built and then blanked out
        String timeS [] = new String[7];
        timeS[0] = rec.getDimonstart()+" to "+rec.getDimonend();
        timeS[1] = rec.getDituestart()+" to "+rec.getDitueend();
        timeS[2] = rec.getDiwedstart()+" to "+rec.getDiwedend();
        timeS[3] = rec.getDithustart()+" to "+rec.getDithuend();
        timeS[4] = rec.getDifristart()+" to "+rec.getDifriend();
        timeS[5] = rec.getDisatstart()+" to "+rec.getDisatend();
        timeS[5] = "";
        timeS[4] = "";
        timeS[3] = "";
        timeS[2] = "";
        timeS[1] = "";
        timeS[0] = "";

        String dayOfWeek = rec.getDidows();
        String suspendFrom = "";
        String suspendTo = "";
        String busTo = "";
        String busFrom = "";
        String fromDet = rec.getDidetendfrom();
        String toDet = rec.getDidetendto();


        // Uses the first date pair when its start date is non-empty and otherwise the second pair.
        // If a getter returns null, the NullPointerException is caught and the warning is printed.
        // Both suspension dates then stay "" even if the second pair is filled.
        try{

          if (rec.getDifromdate().length()>0)
          {
              suspendFrom = rec.getDifromdate().trim();
              suspendTo = rec.getDitodate().trim();
          }
          else
          {
            if ( rec.getDiofromdate().length()>0 )
            {
              suspendFrom = rec.getDiofromdate().trim();
              suspendTo = rec.getDiotodate().trim();
            }
          }
        }
        catch( Exception e )
        {
          System.out.println("[diPrintBehaviorReport2.generateData()] WARNING(125): "+e.getMessage() );
        }
        // Unlike the suspension dates, a null bus start date is not caught here and ends the whole
        // method through the outer catch.
        if ( rec.getDibusstart().length()>0 )
        {
          busFrom = rec.getDibusstart();
          busTo = rec.getDibusend();
        }

        String detLoc = "";
        // Only a NullPointerException thrown by the getter is absorbed, and detLoc then stays "".
        try
        {
          detLoc = rec.getDidetendroom();
        }
        catch( NullPointerException e )
        {}

        // Chooses between the bus wording and the campus wording of the header and preamble, and
        // changes how codes 08, 11 and 04 are treated below.
        boolean busFlag = false;
        if ( rec.isBusRef() )
        {  busFlag = true; }

        Vector motives = new Vector(1,1);
        // The motive and involved-party lists are passed through StringUtil.scrub before going
        // into the row.
        String motiveListStr = StringUtil.scrub(rec.getDimotives());

        Vector possibleInvolvedList = new Vector(1,1);
        String involveListStr = StringUtil.scrub(rec.getDiinvolved());


       if ( teaCode.length()>1 )
           teaCode = teaCode.substring(0,1);


        // Adds one label per letter found, in the fixed order M, T, W, TH (letter R), F, S, each
        // with a space before it except M. For "MWF" this gives "M W F"; for "TR" it gives " T TH"
        // with a leading space.
        String time1 = "";
        try
        {
          int indexDay = dayOfWeek.indexOf("M",0);
          if ( indexDay>-1 )
          {
            time1 = "M"+timeS[0].trim();
          }
          indexDay = dayOfWeek.indexOf("T",0);
          if ( indexDay>-1 )
          {
            time1 += " T"+timeS[1].trim();
          }
          indexDay = dayOfWeek.indexOf("W",0);
          if ( indexDay>-1 )
          {
            time1 += " W"+timeS[2].trim();
          }
          indexDay = dayOfWeek.indexOf("R",0);
          if ( indexDay>-1 )
          {
            time1 += " TH"+timeS[3].trim();
          }
          indexDay = dayOfWeek.indexOf("F",0);
          if ( indexDay>-1 )
          {
            time1 += " F"+timeS[4].trim();
          }
          indexDay = dayOfWeek.indexOf("S",0);
          if ( indexDay>-1 )
          {
            time1 += " S"+timeS[5].trim();
          }
        }
        catch(ArrayIndexOutOfBoundsException e)
        {}
        catch(NullPointerException e)
        {}

        // Each action text begins with its code, so the two-character prefix tests pick which date
        // details to append. Codes not named in any branch are printed unchanged.
        String aact1 = Aact1;
        // Codes 03, 14 and 17, and 08 when not a bus referral, get the detention start and end,
        // the room and the day list.
        if ( aact1.startsWith("03") ||(aact1.startsWith("08") && (busFlag==false)) || aact1.startsWith("14") || aact1.startsWith("17"))
          aact1 += "     START: "+fromDet+" TO: "+toDet+" Loc: "+detLoc + " " +time1;
        else if ( aact1.startsWith("10") || aact1.startsWith("09") || (aact1.startsWith("11")&&(busFlag==false)) || (aact1.startsWith("08")&&(busFlag==true))  )
          aact1 += "       SUSPENSION BEGINS: "+suspendFrom+"   STUDENT RETURNS: "+suspendTo;
        else if ( aact1.startsWith("04") && (busFlag==true) )
          aact1 += "       SUSPENSION BEGINS: "+busFrom+"   STUDENT RETURNS: "+busTo;

        // Applies the same three prefix rules as the first action slot.
        String aact2 = Aact2;
        if ( aact2.startsWith("03") ||(aact2.startsWith("08") && (busFlag==false)) || aact2.startsWith("14") || aact2.startsWith("17"))
          aact2 += "     START: "+fromDet+" TO: "+toDet+" Loc: "+detLoc+ " " +time1;
        else if ( aact2.startsWith("10") || aact2.startsWith("09") || (aact2.startsWith("11")&&(busFlag==false)) || (aact2.startsWith("08")&&(busFlag==true))  )
          aact2 += "       SUSPENSION BEGINS: "+suspendFrom+"   STUDENT RETURNS: "+suspendTo;
        else if ( aact2.startsWith("04") && (busFlag==true) )
          aact2 += "       SUSPENSION BEGINS: "+busFrom+"   STUDENT RETURNS: "+busTo;

        String aact3 = Aact3;
        if ( aact3.startsWith("03") ||(aact3.startsWith("08") && (busFlag==false)) || aact3.startsWith("14") || aact3.startsWith("17"))
          aact3 += "     START: "+fromDet+" TO: "+toDet+" Loc: "+detLoc+ " " +time1;
        else if ( aact3.startsWith("10") || aact3.startsWith("09") || (aact3.startsWith("11")&&(busFlag==false)) || (aact3.startsWith("08")&&(busFlag==true))  )
          aact3 += "       SUSPENSION BEGINS: "+suspendFrom+"   STUDENT RETURNS: "+suspendTo;
        else if ( aact3.startsWith("04") && (busFlag==true) )
          aact3 += "       SUSPENSION BEGINS: "+busFrom+"   STUDENT RETURNS: "+busTo;

        String aact4 = Aact4;
        if ( aact4.startsWith("03") ||(aact4.startsWith("08") && (busFlag==false)) || aact4.startsWith("14") || aact4.startsWith("17"))
          aact4 += "     START: "+fromDet+" TO: "+toDet+" Loc: "+detLoc+ " " +time1;
        else if ( aact4.startsWith("10") || aact4.startsWith("09") || (aact4.startsWith("11")&&(busFlag==false)) || (aact4.startsWith("08")&&(busFlag==true))  )
          aact4 += "       SUSPENSION BEGINS: "+suspendFrom+"   STUDENT RETURNS: "+suspendTo;
        else if ( aact4.startsWith("04") && (busFlag==true) )
          aact4 += "       SUSPENSION BEGINS: "+busFrom+"   STUDENT RETURNS: "+busTo;


        // The four expulsion fields get the same null and "null" handling as the contact date, and
        // non-empty values are trimmed.
        String expDecision=rec.getSisAction();
        if ( expDecision==null || expDecision.equals("null")==true )
        {  expDecision=""; }
        else
        {  expDecision = expDecision.trim(); }

        String expStartDate=rec.getExpStartDate();
        if ( expStartDate==null || expStartDate.equals("null")==true )
        {  expStartDate=""; }
        else
        {  expStartDate = expStartDate.trim(); }

        String expEndDate = rec.getExpEndDate();
        if ( expEndDate==null || expEndDate.equals("null")==true )
        {  expEndDate=""; }
        else
        {  expEndDate = expEndDate.trim(); }

        String expSISIncident = rec.getSisIncident();
        if ( expSISIncident==null || expSISIncident.equals("null")==true )
        {  expSISIncident=""; }
        else
        {  expSISIncident = expSISIncident.trim(); }


        String Header = "";
        // StateFlag is set to LA, so the header starts with the Louisiana text and the campus
        // preamble starts with the LA wording.
        String StateFlag = "LA";
        if (StateFlag.equals("")) StateFlag = "LA";
        if (StateFlag.equals("LA")) Header = "Louisiana Department of Education School";
        else if (StateFlag.equals("MS")) Header = "Mississippi Department of Education School";
        else Header = "Department of Education School";
        if (busFlag) Header += " Bus Behavior Report";
        else Header += " Behavior Report";

        String Report = "";
        if ( StateFlag.equals("LA")) Report = "     In accordance with R.S. 17:416(A), the ";
        else Report = "     The ";
        // A bus referral replaces the whole preamble, including the state-specific opening set
        // just above.
        if ( busFlag ) Report = "     The purpose of this report is to inform parents/guardians of a behavioral incident on the school bus and of subsequent disciplinary action taken by school officials. Because this or other incidents may jeopardize the safety and well-being of the driver and/or passengers on the bus, parents are urged to discuss the incident and possible implications with the student to prevent further occurances. Students are reminded that bus riding priveleges may be revoked at any time deemed necessary for the safety of school bus passengers.";
        else Report += "purpose of this report is to inform parents/guardians of a behavioral incident on the school campus, in the classroom, cafeteria, gymnasium, auditorium or elsewhere at school or during school-related activities and of subsequent disciplinary action taken by school officials. Because this or other incidents may jeopardize the safety, well-being or education of other students, parents are urged to discuss the incident and possible implications with the student to prevent further occurances.";

      try
      {
        HashMap parameters = new HashMap();
        parameters.put("title", Header);
        // The order here must match the order of tmpV below; adding or moving a column in only one
        // list shifts every later value under the wrong name.
        headers = new Vector();
        headers.add("topText");
        headers.add("stuName");
        headers.add("phone");
        headers.add("grade");
        headers.add("teacher");
        headers.add("location");
        headers.add("principal");
        headers.add("school");
        headers.add("isSPED");
        headers.add("is504");
        headers.add("incidentDate");
        headers.add("incidentTime");
        headers.add("incidentLocation");
        headers.add("refno");
        headers.add("inc1Desc");
        headers.add("inc2Desc");
        headers.add("inc3Desc");
        headers.add("inc4Desc");
        headers.add("remarks");
        headers.add("tea1Desc");
        headers.add("tea2Desc");
        headers.add("tea3Desc");
        headers.add("tea4Desc");
        headers.add("pContactDate");
        headers.add("parentContact");
        headers.add("recommendations");
        headers.add("motivation");
        headers.add("others");
        headers.add("ad1Desc");
        headers.add("ad2Desc");
        headers.add("ad3Desc");
        headers.add("ad4Desc");
        headers.add("otherComments");
        headers.add("signDate");
        headers.add("disciplinarian");
        headers.add("parentComments");
        headers.add("busFlag");
        headers.add("expDecision");
        headers.add("expStartDate");
        headers.add("expEndDate");
        headers.add("expSISIncident");


        // Both flags are set to false and go into the isSPED and is504 columns as Boolean objects.
        boolean SpedFlag = false;
        boolean flag504 = false;
        data = new Vector();
        Vector tmpV = new Vector();
        tmpV.add(Report);
        tmpV.add(name);
        tmpV.add(phone);
        tmpV.add(grade);
        tmpV.add(teacher);
        tmpV.add(room);
        tmpV.add(princ);
        tmpV.add(school);
        tmpV.add(new Boolean(SpedFlag));
        tmpV.add(new Boolean(flag504));
        tmpV.add(dateInc);
        tmpV.add(time);
        tmpV.add(location);
        tmpV.add(rec.getRefNum());
        tmpV.add(Act1);
        tmpV.add(Act2);
        tmpV.add(Act3);
        tmpV.add(Act4);
        tmpV.add(rec.getRemarks());
        tmpV.add(Tact1);
        tmpV.add(Tact2);
        tmpV.add(Tact3);
        tmpV.add(Tact4);
        tmpV.add(teadate);
        tmpV.add(teaCode);
        tmpV.add(rec.getTeaComments());
        tmpV.add(motiveListStr);
        tmpV.add(involveListStr);
        tmpV.add(aact1);
        tmpV.add(aact2);
        tmpV.add(aact3);
        tmpV.add(aact4);
        tmpV.add(rec.getAdmComments());
        tmpV.add(signedDateDisc);
        tmpV.add(disciplinarianStr);
        tmpV.add(rec.getDiscomm());
        tmpV.add(new Boolean(busFlag));
        tmpV.add(expDecision);
        tmpV.add(expStartDate);
        tmpV.add(expEndDate);
        tmpV.add(expSISIncident);

        // data always ends with exactly one row.
        data.add(tmpV);


      }
      catch( Exception e )
      {
        e.printStackTrace();
      }
      }
      catch( Exception e )
      {
        e.printStackTrace();
      }
    }
}

/*
 * Answers course-request screen calls. makeCalls picks one handler by the first matching key in a
 * parameter map. Each handler reads string values from that map, queries the schedprd, courses,
 * grades, transcpt, calendar, resource, switches or vocational tables through prepared statements,
 * and returns a PamsData of header and rows. Quoted list strings become bound parameters through
 * listValues, listPlaceholders and bindListValues, which must be used in matching order. Course
 * credit comes from course maps built per call and from computecrscreditfloatval. No fields are
 * kept, so calls share only the connection passed in, and most errors are printed and a default
 * result returned.
 */
package TalveLio.sched;

import TalveLio.grades.grGpaUtility;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.stumaster.webStuMaster;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Keeps no instance state. Every method works only on its arguments and the database reached
 * through the PCLDataLink it is given, so one instance can serve any number of calls.
 */
public class scCourseRequestLogic
{
    public scCourseRequestLogic() //constructor
    {
    }

    /**
     * Runs only the handler for the first key found, in the fixed order below, so a map carrying
     * both "getCoursesHashMap" and "convertCSVtoPD" gets only the course map. Only the key's
     * presence matters, not its value. With no matching key, the empty PamsData made first is
     * returned. Handler exceptions are not caught here and reach the caller; SA is forwarded only
     * to the handlers that take it.
     */
    public PamsData makeCalls(HashMap param,Connection con,secAdd SA)
        throws Exception
    {
        PamsData pd=new PamsData();
        // One data link wraps the caller's connection for the whole call and is handed to every
        // handler that queries, so all of them run on that same connection.
        PCLDataLink dlink=new PCLDataLink(con);

        if(param.containsKey("getRequestLoaderRequestTips"))
            pd=getRequestLoaderRequestTableTipsPD(dlink);
        else if(param.containsKey("readRequestsForLoader"))
            pd=this.getRequestsForGrid(param,dlink);
        else if(param.containsKey("getCoursesHashMap"))
            pd=this.getCoursesHashMapPD(param,dlink,SA);
        else if(param.containsKey("getManualEntryString"))
            pd=this.getManualEntryStringPD(param);
        else if(param.containsKey("testForGradesTScriptRecords"))
            pd=this.testForGradesTScriptsPD(param,dlink,SA);
        else if(param.containsKey("testCourseNameInSchedprd"))
            pd=this.testForCourseNameInSchedulePD(param,dlink);
        else if(param.containsKey("buildHalfYearSelections"))
            pd=this.buildHalfYearSelections();
        else if(param.containsKey("readTeasForRequestedCourse"))
            pd=this.readTeasForRequestedCourse(param,dlink);
        else if(param.containsKey("getSpecCodesForSelectionPD"))
            pd=this.getSpecCodesForSelectionPD();
        else if(param.containsKey("convertCSVtoPD"))
            pd=this.convertCSVtoPD(param);
        else if(param.containsKey("getlowestgradeforschool"))
            pd=this.getLowestGradeForSchool(param,dlink);
        else if(param.containsKey("deleteAllAutoLoadedUnschedRequests"))
            pd=this.deleteAutoLoadedUnscheduledRequests(param,dlink,SA);
        else if(param.containsKey("getAllCoursesHMaps"))
            pd=this.getAllCoursesHMaps(param,dlink,SA);
        else if (param.containsKey("getStudentRecord"))
            pd = this.getStuMasterRecord(dlink, param, SA);
        return pd;
    }

    /**
     * Returns a fixed two-column table (element, tipdesc) giving the tooltip text for each grid
     * column. The element names are the same header names getRequestsForGrid looks up with
     * indexOf, so a column renamed there needs the matching rename here. No query is made.
     */
    public PamsData getRequestLoaderRequestTableTipsPD(PCLDataLink dlink)
        throws Exception
    {
          Vector headV=new Vector(1,1);
          Vector rowsV=new Vector(1,1);
          headV.addElement("element");
          headV.addElement("tipdesc");
          try
          {

              Vector tV=new Vector(1,1);
              //delete
              tV.addElement("delete");
              tV.addElement("Click to delete this record");
              // Each row is cloned into rowsV and tV is then replaced by a new vector, so filling
              // the next row never alters one already stored.
              rowsV.addElement(tV.clone());
              //schedprd.sccor
              tV=new Vector(1,1);
              tV.addElement("sccor");
              tV.addElement("Course name for this request - sccor");
              rowsV.addElement(tV.clone());
              //schedprd.scyear
              tV=new Vector(1,1);
              tV.addElement("scyear");
              tV.addElement("Year for this request - scyear");
              rowsV.addElement(tV.clone());
              //cocredit
              tV=new Vector(1,1);
              tV.addElement("cocredit");
              tV.addElement("Credit for this request by semester - cocredit");
              rowsV.addElement(tV.clone());
              //cogroup
              tV=new Vector(1,1);
              tV.addElement("cogroup");
              tV.addElement("Transcript group for this request - cogroup");
              rowsV.addElement(tV.clone());
              //schedprd.scgrade
              tV=new Vector(1,1);
              tV.addElement("scgrade");
              tV.addElement("Course grade level for this request - scgrade");
              rowsV.addElement(tV.clone());
              //schedprd.schalfyear
              tV=new Vector(1,1);
              tV.addElement("schalfyear");
              tV.addElement("Half year value for this request - schalfyear");
              rowsV.addElement(tV.clone());
              //cocomm
              tV=new Vector(1,1);
              tV.addElement("cocomm");
              tV.addElement("Courses honor value for this request - cocomm");
              rowsV.addElement(tV.clone());
              //costd
              tV=new Vector(1,1);
              tV.addElement("costd");
              tV.addElement("Courses standard value for this request - costd");
              rowsV.addElement(tV.clone());
              //coprereq1
              tV=new Vector(1,1);
              tV.addElement("coprereq1");
              tV.addElement("Courses priority value for this request - coprereq1");
              rowsV.addElement(tV.clone());
              //schedprd.scchar5
              tV=new Vector(1,1);
              tV.addElement("scchar5");
              tV.addElement("Alternate schedule value for this request - scchar5");
              rowsV.addElement(tV.clone());
              //schedprd.scsec
              tV=new Vector(1,1);
              tV.addElement("scsec");
              tV.addElement("Section number for this request if scheduled - scsec");
              rowsV.addElement(tV.clone());
              //schedprd.scgrdprd
              tV=new Vector(1,1);
              tV.addElement("scgrdprd");
              tV.addElement("Semester scheduled for this request if scheduled - scgrdprd");
              rowsV.addElement(tV.clone());
              //schedprd.sctea
              tV=new Vector(1,1);
              tV.addElement("sctea");
              tV.addElement("Teacher name for this request - sctea");
              rowsV.addElement(tV.clone());
              //schedprd.scstaffnum
              tV=new Vector(1,1);
              tV.addElement("scstaffnum");
              tV.addElement("Teacher id for this request - scstaffnum");
              rowsV.addElement(tV.clone());
              //course long name
              tV=new Vector(1,1);
              tV.addElement("longname");
              tV.addElement("Course long name - cnname");
              rowsV.addElement(tV.clone());
              //load row
              rowsV.addElement(tV.clone());

              tV=null;
          }
          catch(Exception storetip)
          {storetip.printStackTrace();}

          return new PamsData(headV,rowsV);
    }

    /**
     * Builds the request grid for one student. It reads schedprd rows for the given years,
     * district, school and sidno, and adds credit, group, honor, standard, priority and an
     * optional long name from a course map keyed by course name plus two-digit grade. After each
     * year it inserts a "TTL YEAR" row with that year's summed credit. The keys headers, years,
     * district, school, sidno, coursegdfrom, coursegdto, courseelementlist and courseorderby are
     * required; toString on a missing one throws out of the method. Column positions come from
     * headV, so the caller decides the layout.
     */
    public PamsData getRequestsForGrid(HashMap inMap,PCLDataLink dlink)
        throws Exception
    {
        Vector headV=(Vector)inMap.get("headers");
        Vector dataV=new Vector(1,1);
        String yearsS=inMap.get("years").toString();
        String districtS=inMap.get("district").toString();
        String schoolS=inMap.get("school").toString();
        String sidnoS=inMap.get("sidno").toString();
        String coursegdFromS=inMap.get("coursegdfrom").toString();
        String coursegdToS=inMap.get("coursegdto").toString();
        String courseelementlistS=inMap.get("courseelementlist").toString();
        String courseorderbyS=inMap.get("courseorderby").toString();
        // activecoursesBool is optional. When absent it stays empty, and
        // getCoursesHashMapNameGradeKey then reads an empty value as "true".
        String activecoursesS="";
        try
        {
            if(inMap.containsKey("activecoursesBool"))
                activecoursesS=inMap.get("activecoursesBool").toString();
        }
        catch(Exception e){e.printStackTrace();}
        String countryS="";
		String stateS="";
		String languagecodeS="";
		// Optional flags are read with a cast. A value that is not a Boolean throws
		// ClassCastException, which is printed, and the flag stays false.
		boolean showLongnameBool=false;				//course long name - custom field

		try{ if(inMap.containsKey("includelongnameBool"))
				showLongnameBool=(boolean)inMap.get("includelongnameBool");
		}catch(Exception e){e.printStackTrace();}
		
        // country, state and languagecode default to empty strings and are forwarded to the course
        // map call; languagecode also goes to the schedule read.
        try{ if(inMap.containsKey("country")) countryS=StringUtil.scrub((String)inMap.get("country"));}
        catch(Exception e)
        {e.printStackTrace();}

        try{   if(inMap.containsKey("state")) stateS=StringUtil.scrub((String)inMap.get("state"));}
        catch(Exception e){e.printStackTrace();}

        try{  if(inMap.containsKey("languagecode")) languagecodeS=StringUtil.scrub((String)inMap.get("languagecode"));}
        catch(Exception e){e.printStackTrace();}

        //check for string variables and make sure quoted
        yearsS=fixListVar(yearsS);
        // Normalizes the list filters for readStudentSchedules. Backticks become single quotes and
        // an unquoted value is quoted, so "`2223`,`2324`" becomes "'2223','2324'"; a bare "''"
        // becomes empty.
        districtS=fixListVar(districtS);
        schoolS=fixListVar(schoolS);
        sidnoS=fixListVar(sidnoS);
        //set up coursegradelist if there is one (use query method - otherwise use range)
        String courseGradeListS="";
        try
        {
            if(inMap.containsKey("coursegradelist"))
            {
                String glistS=inMap.get("coursegradelist").toString();
                                if(glistS==null)
                                    glistS="";
                                glistS=glistS.trim();
                                if(!glistS.equals(""))
                                {
                                        StringTokenizer stok=new StringTokenizer(glistS,",");
                                        while(stok.hasMoreTokens())
                                        {
                                            String sgdS=stok.nextToken();
                                            if(sgdS==null)
                                                sgdS="";
                                            sgdS=sgdS.trim();
                                            if(!sgdS.equals(""))
                                            {
                                                if(sgdS.length()<2) //pad with 0 ==> ie. 07
                                                    sgdS="0"+sgdS;
                                            }
                                            if(!courseGradeListS.equals("")) //isnt the first list value
                                                courseGradeListS+=",";
                                            courseGradeListS+="'"+sgdS+"'";
                                        }
                                }
            }
        }catch(Exception glist){glist.printStackTrace();}

        //check for unschedreqonly
        boolean unschedreqOnlyBool=false;
        try
        {
            // When true, only rows with an empty scsec (requests not yet given a section) are put
            // in the grid or counted in the year totals.
            if(inMap.containsKey("unschedreqOnly"))
                unschedreqOnlyBool=(boolean)inMap.get("unschedreqOnly");
        }catch(Exception getreqb){getreqb.printStackTrace();}
        //scrub other fields
        coursegdFromS=StringUtil.scrub(coursegdFromS);
        coursegdToS=StringUtil.scrub(coursegdToS);
        courseelementlistS=StringUtil.scrub(courseelementlistS);
        courseorderbyS=StringUtil.scrub(courseorderbyS);
        activecoursesS=StringUtil.scrub(activecoursesS);

        //courses hash map uses the following: district,school,gdfrom,gdto,orderby,activeonlyBool, elements - from courseelementlistS - cocorlocal and cogdfrom will be force to front of list
        //coursegradelist

        //get the courseHashMap
        HashMap courseHM=null;
        // A caller may pass a prebuilt courseHashMap to skip the course query. Its keys must be
        // course name plus two-digit grade. Its vectors must hold credit, group, honor, standard,
        // priority and semester count at positions 0 to 5, with the long name at 6, because that
        // is how the loop below reads them.
        if(inMap.containsKey("courseHashMap"))
            courseHM=(HashMap)inMap.get("courseHashMap");
        else
        {
            // district and school go in as received, not in the quoted form fixListVar made above.
            // The map vectors follow courseelementlist order minus cocorlocal and cogdfrom, so
            // that list must name the fields read later as credit, group, honor, standard,
            // priority and semester count, in that order.
            HashMap cHM=new HashMap();
            cHM.put("district",inMap.get("district").toString());
            cHM.put("school",inMap.get("school").toString());
            cHM.put("gdfrom",coursegdFromS);
            cHM.put("gdto",coursegdToS);
            cHM.put("elementlist",courseelementlistS);
            cHM.put("orderby",courseorderbyS);
            cHM.put("activecoursesBool",activecoursesS);
            cHM.put("coursegradelist",courseGradeListS);
            cHM.put("includelongnameBool",showLongnameBool);
			cHM.put("country",countryS);
            cHM.put("state",stateS);
            cHM.put("languagecode",languagecodeS);
            courseHM = getCoursesHashMapNameGradeKey(cHM,dlink);
            cHM=null;
        }
        //call method scSchedprdRecordUtility
        scSchedprdRecordUtility sutil=new scSchedprdRecordUtility();
        HashMap readHM=new HashMap();
        // recnum is qualified with the table name. It is read back below as "recnum" and shown in
        // the recnum column, tying each grid row to its schedprd record.
        readHM.put("elements"," sccor,scyear,scgrade,schalfyear,scchar5,scsec,scgrdprd,sctea,scstaffnum,schedprd.recnum ");
        readHM.put("dbase","schedprd");
        readHM.put("yearlist",yearsS);
        readHM.put("districtlist",districtS);
        readHM.put("schoollist",schoolS);
        readHM.put("semesterlist","");
        readHM.put("classperiodlist","");
        readHM.put("coursenamelist","");
        readHM.put("gradelist","");
        readHM.put("sectionlist","");
        readHM.put("sidnolist",sidnoS);
        // The year-total logic relies on scyear coming first in this ordering: a total row is
        // written each time scyear changes between consecutive kept rows.
        readHM.put("orderby"," scyear, sccor, scgrade, scgrdprd");
        readHM.put("showquery","true");
        readHM.put("pulldistinct","false");
		readHM.put("showLongnameBool",showLongnameBool);
		readHM.put("languagecode",languagecodeS);
        // activeonlyBool and asofdateS are forwarded only when present and of the right type. A
        // missing or wrong-typed value throws inside the try, and the key is left out.
        try{ readHM.put("activeonlyBool",(boolean)inMap.get("activeonlyBool"));}catch(Exception e){}
        try{ readHM.put("asofdateS",StringUtil.scrub((String)inMap.get("asofdateS")));}catch(Exception e){}
        ResultSet sRS=null;
        // The schedule read runs only for a real student id. An empty, "''" or "' '" sidno leaves
        // sRS null, so the result has the headers and no rows.
        if(!sidnoS.equals("") && !sidnoS.equals("''") && !sidnoS.equals("' '"))
            sRS=sutil.readStudentSchedules(readHM,dlink.getConnection());
            //do processing
            //course,year,credit,group,comm,std,pri,alt,section,semester,teacher
        //sum credits by year  [key is year] row is like cols | SOPH | TTL YEAR | | 0.5 | | | | | | | | | |
        if(sRS != null && sRS.first())
        {
            Vector tmpV=null;
            String courseS="";
            String yearS="";
            String creditS="";
            String groupS="";
            String gradeS="";
            String halfyearS="";
            String honorS="";
            String standardS="";
            String priorityS="";
            String alternateS="";
            String sectionS="";
            String semS="";
            String teaS="";
            String teaidS="";
            String lastyearS="";
            String crsnumsemeS = ""; //number of semesters - used in the credit calc
            String outcrS="";
            String recnumS="";
	    String longnameS = "";

            // Running credit sum for the year held in lastyearS. It is written to a total row and
            // reset to zero at each year change, and written once more after the last row.
            float yrTtlCredF=0.00f; //year's credit ttl
            try
            {
                tmpV=new Vector(headV.size());
                tmpV.setSize(headV.size());
                //set index for header fields
                int delcI=headV.indexOf("delete");
                // Column indexes come from the caller's headers. Only delete and longname are
                // checked for -1, so every other name must be in headV. Otherwise the first
                // setElementAt on it throws, the outer catch prints it, and the grid keeps only
                // the rows finished so far.
                int crsnamecolI=headV.indexOf("sccor");
                int yearcolI=headV.indexOf("scyear");
                int credcolI=headV.indexOf("cocredit");
                int grpcolI=headV.indexOf("cogroup");
                int gdcolI=headV.indexOf("scgrade");
                int halfyrcolI=headV.indexOf("schalfyear");
                int commcolI=headV.indexOf("cocomm");
                int stdcolI=headV.indexOf("costd");
                int priorcolI=headV.indexOf("coprereq1");
                int altcolI=headV.indexOf("scchar5");
                int sectioncolI=headV.indexOf("scsec");
                int semcolI=headV.indexOf("scgrdprd");
                int teacolI=headV.indexOf("sctea");
                int tidcolI=headV.indexOf("scstaffnum");
                int recnumcolI=headV.indexOf("recnum");
		int longnamecolI = headV.indexOf("longname");

                do
                {
                    //set cols to cocorlocal,cocredit,cogroup,cogdfrom,cocomm,costd,coprereq1,scchar5,scsec,scgrdprd
                    //cocredit,cogroup : key is coursename, and have no way of getting credit w/o course table
                    //get fields from the record.
                    courseS=StringUtil.scrub(sRS.getString("sccor"));
                    yearS=StringUtil.scrub(sRS.getString("scyear"));
                    gradeS=StringUtil.scrub(sRS.getString("scgrade"));
                    halfyearS=StringUtil.scrub(sRS.getString("schalfyear"));
                    alternateS=StringUtil.scrub(sRS.getString("scchar5"));
                    sectionS=StringUtil.scrub(sRS.getString("scsec"));
                    semS=StringUtil.scrub(sRS.getString("scgrdprd"));
                    teaS=StringUtil.scrub(sRS.getString("sctea"));
                    teaidS=StringUtil.scrub(sRS.getString("scstaffnum"));
                    recnumS=StringUtil.scrub(sRS.getString("recnum"));
				    longnameS = "";

                    // A row is skipped only when unschedreqOnly is set and the row already has a
                    // section.
                    if(!unschedreqOnlyBool || sectionS.equals(""))
                    {
                        //check for change in year
                        if(!lastyearS.equals("") && !yearS.equals(lastyearS)) //add year total line
                        {
                            // Year break: the first kept row of a new year first emits the total
                            // for the previous year. With kept rows in 2223, 2223 and 2324, the
                            // third row adds "  TTL YEAR:  2223" before its own row. lastyearS is
                            // empty for the first row, so no total precedes it.
                            String yrcreditsS="";
                            try{yrcreditsS=String.valueOf(yrTtlCredF);}
                            catch(Exception fcflt){fcflt.printStackTrace();}

                            // String.valueOf keeps the float's own digits. ".0" is added only when
                            // there is no dot, and "0" is prefixed only for strings shorter than
                            // three characters, so a total of 1.5 stays "1.5".
                            if(!yrcreditsS.equals("")) //format to 0.00
                            {
                                if(yrcreditsS.indexOf(".",0)<0)
                                    yrcreditsS=yrcreditsS+="."+"0";
                                else if(yrcreditsS.length()<3)
                                    yrcreditsS="0"+yrcreditsS;
                            }

                            tmpV=new Vector(headV.size());
                            tmpV.setSize(headV.size());
                            if(delcI>-1)//make space for delete row
                                tmpV.setElementAt("",delcI);

                            // The total row puts its label in the course name column and the
                            // summed credit in the credit column; every other column is blank.
                            tmpV.setElementAt("  TTL YEAR:  "+lastyearS,crsnamecolI);
                            tmpV.setElementAt("",yearcolI);
                            tmpV.setElementAt(yrcreditsS,credcolI);
                            tmpV.setElementAt("",grpcolI);
                            tmpV.setElementAt("",gdcolI);
                            tmpV.setElementAt("",halfyrcolI);
                            tmpV.setElementAt("",commcolI);
                            tmpV.setElementAt("",stdcolI);
                            tmpV.setElementAt("",priorcolI);
                            tmpV.setElementAt("",altcolI);
                            tmpV.setElementAt("",sectioncolI);
                            tmpV.setElementAt("",semcolI);
                            tmpV.setElementAt("",teacolI);
                            tmpV.setElementAt("",tidcolI);
                            tmpV.setElementAt("",recnumcolI);
                            if(showLongnameBool) tmpV.setElementAt("",longnamecolI);

                            dataV.addElement(tmpV.clone());
                            tmpV=null;
                            yrcreditsS=null;
                            yrTtlCredF=0.00f;
                        }
                        // Updated only for kept rows, so scheduled rows filtered out by
                        // unschedreqOnly never start a year break.
                        lastyearS=yearS; //save for total line check //

                        creditS="";
                        groupS="";
                        honorS="";
                        standardS="";
                        priorityS="";
                        crsnumsemeS = "";
                        outcrS="";

                        // Course details are looked up only when both name and grade are present.
                        // Otherwise credit stays empty and computecrscreditfloatval counts the row
                        // as 0.
                        if(!courseS.equals("") && !gradeS.equals("")) //get credit from courses table
    {
                            // The grade is padded to match map keys built from padded cogdfrom, so
                            // course "ENG1" in grade "9" looks up "ENG109".
                            if(gradeS.length()<2)
                                gradeS="0"+gradeS;
                            int tstgdI=-1;
                            try{tstgdI=Integer.parseInt(gradeS);}catch(Exception e){e.printStackTrace();}
                            //get courseinfo for key
                            try //catch anything here
                            {
                                if(courseHM.containsKey(courseS+gradeS))
                                {
                                    Vector cV=(Vector)courseHM.get(courseS+gradeS);
                                    if(cV==null)
                                        cV=new Vector(1,1);

                                    // An entry with fewer than six elements throws on the first
                                    // missing index. The catch prints it; fields already read keep
                                    // their values and the rest stay empty.
                                    if(cV.size()>0)
					{
                                        creditS=StringUtil.scrub(cV.elementAt(0).toString());
						groupS=StringUtil.scrub(cV.elementAt(1).toString());
                                        honorS=StringUtil.scrub(cV.elementAt(2).toString());
                                        standardS=StringUtil.scrub(cV.elementAt(3).toString());
                                        priorityS=StringUtil.scrub(cV.elementAt(4).toString());
                                        crsnumsemeS=StringUtil.scrub(cV.elementAt(5).toString());
					try
					{
						if(showLongnameBool)
							longnameS=StringUtil.scrub(cV.elementAt(6).toString());
					}
					catch(Exception e){e.printStackTrace();}
					}
                                }
                            }catch(Exception getcinfo){getcinfo.printStackTrace();}
                        }
                        // The credit shown per row is derived, not the raw cocredit. A 1.0 course
                        // with section "3" and semester count "2" shows 0.5, and the same course
                        // unscheduled with schalfyear "1" also shows 0.5.
                        float credFlt = this.computecrscreditfloatval(halfyearS,creditS,crsnumsemeS,sectionS); //do credit fix
                        // The year total sums the derived credit, not the raw course credit.
                        yrTtlCredF+=credFlt;  //add to year total
                        try{outcrS=String.valueOf(credFlt);}
                        catch(Exception fcflt){fcflt.printStackTrace();}

                        if(!outcrS.equals("")) //format 0.00
                        {
                            if(outcrS.indexOf(".",0)<0)
                                outcrS=outcrS+="."+"0";
                            else if(outcrS.length()<3)
                                outcrS="0"+outcrS;
                        }
                        //build row
                        tmpV=new Vector(headV.size());
                        // Sized to the header count so cells can be placed by index in any order;
                        // any header not assigned below stays null.
                        tmpV.setSize(headV.size());
                        if(delcI>-1) //make space for delete row
                            tmpV.setElementAt("",delcI);

                        tmpV.setElementAt(courseS,crsnamecolI);
                        if(showLongnameBool)
			tmpV.setElementAt(longnameS,longnamecolI);
                        tmpV.setElementAt(yearS,yearcolI);
                        tmpV.setElementAt(outcrS,credcolI);
                        tmpV.setElementAt(groupS,grpcolI);
                        tmpV.setElementAt(gradeS,gdcolI);
                        tmpV.setElementAt(halfyearS,halfyrcolI);
                        tmpV.setElementAt(honorS,commcolI);
                        tmpV.setElementAt(standardS,stdcolI);
                        tmpV.setElementAt(priorityS,priorcolI);
                        tmpV.setElementAt(alternateS,altcolI);
                        tmpV.setElementAt(sectionS,sectioncolI);
                        tmpV.setElementAt(semS,semcolI);
                        tmpV.setElementAt(teaS,teacolI);
                        tmpV.setElementAt(teaidS,tidcolI);
                        tmpV.setElementAt(recnumS,recnumcolI);

                        dataV.addElement(tmpV.clone());

                        tmpV=null;
                    }

                }while(sRS.next());
                //do year ttl line at end
                String ttlcrS="";
                // After the loop, a final total row is added for the last year seen. If every row
                // was filtered out, lastyearS is still empty and the row reads "  TTL YEAR:  "
                // with 0.0.
                try{ttlcrS=String.valueOf(yrTtlCredF);}
                catch(Exception fcflt){fcflt.printStackTrace();}

                if(!ttlcrS.equals(""))
                {
                    if(ttlcrS.indexOf(".",0)<0)
                        ttlcrS=ttlcrS+="."+"0";
                    else if(ttlcrS.length()<3)
                        ttlcrS="0"+ttlcrS;
                }
                tmpV=new Vector(headV.size());
                tmpV.setSize(headV.size());
                if(delcI>-1) //make space for delete row
                    tmpV.setElementAt("",delcI);

                tmpV.setElementAt("  TTL YEAR:  "+lastyearS,crsnamecolI);
                if(showLongnameBool) tmpV.setElementAt("",longnamecolI);
                tmpV.setElementAt("",yearcolI);
                tmpV.setElementAt(ttlcrS,credcolI);
                tmpV.setElementAt("",grpcolI);
                tmpV.setElementAt("",gdcolI);
                tmpV.setElementAt("",halfyrcolI);
                tmpV.setElementAt("",commcolI);
                tmpV.setElementAt("",stdcolI);
                tmpV.setElementAt("",priorcolI);
                tmpV.setElementAt("",altcolI);
                tmpV.setElementAt("",sectioncolI);
                tmpV.setElementAt("",semcolI);
                tmpV.setElementAt("",teacolI);
                tmpV.setElementAt("",tidcolI);
                tmpV.setElementAt("",recnumcolI);
                dataV.addElement(tmpV.clone());

                tmpV=null;
            }
            catch(Exception getsetval){getsetval.printStackTrace();}

            courseS=null;
            yearS=null;
            creditS=null;
            groupS=null;
            gradeS=null;
            halfyearS=null;
            honorS=null;
            standardS=null;
            priorityS=null;
            alternateS=null;
            sectionS=null;
            semS=null;
            teaS=null;
            teaidS=null;
            recnumS=null;
		    longnameS=null;
        }

        // sRS is null when no sidno was given; close then throws and the empty catch ignores it.
        try{sRS.close();sRS=null;}catch(Exception e){}
        return new PamsData(headV,dataV);
    }

    /**
     * Normalizes an incoming list string. Backticks become single quotes, "''" becomes empty, and
     * a non-empty value with no quote at all goes through StringUtil.formatCSV. An already quoted
     * value such as "'01','02'" is returned unchanged. A null input makes replaceAll throw; the
     * catch prints it and null is returned.
     */
    private String fixListVar(String varS)
    {
        String rvarS=varS;

        try
        {
            rvarS=rvarS.replaceAll("`","'");
            if(rvarS.equals("''"))
                rvarS="";
            if(!rvarS.equals(""))
                if(!rvarS.contains("'"))
                    rvarS=StringUtil.formatCSV(rvarS);
        }catch(Exception e){e.printStackTrace();}

        return rvarS;
    }

    /**
     * Splits a comma list into bare values for binding. Each token is trimmed, empty tokens are
     * dropped, one pair of surrounding single quotes is removed, and doubled quotes are undone.
     * "'2223', '2324'" gives 2223 and 2324, and "'A''B'" gives A'B. A token of just "''" gives an
     * empty value that is kept, and null gives an empty vector.
     */
    private Vector listValues(String listS)
    {
        Vector valuesV=new Vector(1,1);
        if(listS==null)
            return valuesV;
        StringTokenizer stok=new StringTokenizer(listS,",");
        while(stok.hasMoreTokens())
        {
            String valueS=stok.nextToken().trim();
            if(valueS.equals(""))
                continue;
            if(valueS.length()>=2 && valueS.startsWith("'") && valueS.endsWith("'"))
                valueS=valueS.substring(1,valueS.length()-1).replace("''","'");
            valuesV.addElement(valueS);
        }
        return valuesV;
    }

    /**
     * Makes one "?" per value that listValues finds, joined by commas: three values give "?,?,?",
     * and no values give an empty string.
     */
    private String listPlaceholders(String listS)
    {
        StringBuilder sb=new StringBuilder();
        int countI=listValues(listS).size();
        for(int i=0;i<countI;i++)
        {
            if(i>0)
                sb.append(",");
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Binds the list values to consecutive parameters starting at ndxI and returns the next free
     * index: binding "'a','b'" from 3 sets 3 and 4 and returns 5. It must be called with the same
     * string, and in the same order, as the listPlaceholders call that built that part of the SQL,
     * or values land on the wrong parameters.
     */
    private int bindListValues(PreparedStatement ps,int ndxI,String listS)
        throws SQLException
    {
        Vector valuesV=listValues(listS);
        for(int i=0;i<valuesV.size();i++)
            ps.setString(ndxI++,(String)valuesV.elementAt(i));
        return ndxI;
    }

    /**
     * Derives the credit a request counts for. Empty, non-numeric or non-positive credit gives 0.
     * A scheduled request (non-empty section) gets the credit divided by the semester count. That
     * count comes from crsnumsemeS or, when empty, is taken as 2 for credit of 1 or more and 1
     * below that, so 1.0 gives 0.5 and 0.5 gives 0.5. An unscheduled request with any half-year
     * value gets half credit; otherwise the full credit is returned.
     */
    private float computecrscreditfloatval(String halfYrS,String increditS,String crsnumsemeS
        ,String sectionS)
    {
        //do credit fix in here a function of halfyear boolean and crsnumsemeS  - number of semesters
        float newtmpcrF=0.00f;

        //catch anything here - if error just return 0.0

        try {
            if (halfYrS == null) {
                halfYrS = "";
            }
            halfYrS = halfYrS.trim();

            String outcrS = increditS;
            String numsemeS = crsnumsemeS;

            if (outcrS == null) {
                outcrS = "";
            }
            outcrS = outcrS.trim();
            if (outcrS.equals("")) {
                outcrS = "0.00";
            }
            if (numsemeS == null) {
                numsemeS = "";
            }
            numsemeS = numsemeS.trim();

            float tmpcrF = 0.00f;

            //convert credit field from string - catch here - if credit is not numeric then return 0 ==> not included
            try {
                tmpcrF = Float.valueOf(outcrS); //oops if not numeric - return 0
            } catch (Exception chkconvcrfltex2) {
                chkconvcrfltex2.printStackTrace();
                tmpcrF = 0.00f; //return 0
            }

            if (tmpcrF <= 0.00f) {
                return 0.00f; //return 0
            }

            try {
                // Full credit is stored before the section checks, so a null section or a
                // non-integer semester count throws into the catch and leaves the full credit as
                // the result.
                newtmpcrF = tmpcrF; //default is the credit value from cocredit ==> a year course

                if (!sectionS.equals("")) { //scheduled: divide credit by the number of semesters
                    int numsemI = 0; //number of semesters from cosemesters

                    if (!numsemeS.equals("")) {
                        numsemI = Integer.parseInt(numsemeS);
                    } else {
                        //guess at semester value from the credit
                        if (tmpcrF >= 1.00f) {
                            numsemI = 2; //default is 2
                        } else {
                            numsemI = 1; //default 1/2 credit
                        }
                    }

                    newtmpcrF = tmpcrF / numsemI; //set the credit to 1/2 or something else.
                } else if (!halfYrS.equals("")) //force 0.5 credit
                {
                    newtmpcrF = tmpcrF * 0.50f;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }catch(Exception computehlfyrcr){computehlfyrcr.printStackTrace();}

        return newtmpcrF;
    }

    /**
     * Builds a map from course name plus two-digit grade to a vector of the remaining elementlist
     * values, in list order. When includeSchoolInKey is "true", the key is school, name and grade
     * instead. Courses are read by grade list or grade range. When two rows give the same key, the
     * later row replaces the earlier, so orderby decides which one wins.
     */
    public HashMap getCoursesHashMapNameGradeKey(HashMap inHMap,PCLDataLink dlink)
        throws Exception
    {
        HashMap cHM=new HashMap();

        boolean includeSchoolInKeyBool=false;
        if(inHMap.containsKey("includeSchoolInKey"))
            includeSchoolInKeyBool=Boolean.parseBoolean(inHMap.get("includeSchoolInKey").toString());
                boolean showLongnameBool=false;				//course long name - custom field
                try{ if(inHMap.containsKey("includelongnameBool"))
                                showLongnameBool=(boolean)inHMap.get("includelongnameBool");
                }catch(Exception e){e.printStackTrace();}

		String countryS="";
                String   stateS="";
                String   languagecodeS="";
                try{ if(inHMap.containsKey("country")) countryS=StringUtil.scrub((String)inHMap.get("country"));}
                catch(Exception e){e.printStackTrace();}
                try{   if(inHMap.containsKey("state")) stateS=StringUtil.scrub((String)inHMap.get("state"));}
                catch(Exception e){e.printStackTrace();}
                try{  if(inHMap.containsKey("languagecode")) languagecodeS=StringUtil.scrub((String)inHMap.get("languagecode"));}
                catch(Exception e){e.printStackTrace();}
        String districtS=StringUtil.scrub((String)inHMap.get("district"));
        String schoolS=StringUtil.scrub((String)inHMap.get("school"));
        String gdfromS=StringUtil.scrub((String)inHMap.get("gdfrom"));
        String gdtoS=StringUtil.scrub((String)inHMap.get("gdto"));
        String elementlistS=StringUtil.scrub((String)inHMap.get("elementlist"));
        String orderbyS=StringUtil.scrub((String)inHMap.get("orderby"));
        String activeonlyS=StringUtil.scrub((String)inHMap.get("activecoursesBool"));
        String crsgdlistS="";

        if(inHMap.containsKey("coursegradelist"))
            crsgdlistS=(String)inHMap.get("coursegradelist");

        //reduce elementlistS from courseelementlist ==>> courses table fields are not prepended
        //always include elements : cocorlocal,cogdfrom
        if(elementlistS.equals(""))
            elementlistS=" cocorlocal, cogdfrom ";
        else //check for cocorlocal and cogdfrom and add if missing
        {
            // The key needs cocorlocal and cogdfrom, so both are always selected. Prepending them
            // keeps the caller's other elements in order, and because both are skipped when the
            // vector is built, the positions of the rest are unchanged. contains is a substring
            // test.
            if(!elementlistS.contains("cogdfrom"))
                elementlistS="cogdfrom, "+elementlistS;
            if(!elementlistS.contains("cocorlocal"))
                elementlistS="cocorlocal, "+elementlistS;
        }
				
		// Long name support appends cnname and couuid after the caller's elements. With six caller
		// elements, cnname ends up at vector index 6, where getRequestsForGrid reads it.
		if(showLongnameBool)
		{
			if(!elementlistS.contains("cnname") )
				elementlistS+=",cnname ";
            if(!elementlistS.contains("couuid") )
                                elementlistS+=",couuid ";
		}
		boolean addcourseuuidBool=false;
		try{ if(inHMap.containsKey("addcourseuuidBool"))
				addcourseuuidBool=(boolean)inHMap.get("addcourseuuidBool");
		}catch(Exception e){e.printStackTrace();}
		if(addcourseuuidBool && !elementlistS.contains("couuid") )
				elementlistS+=",couuid ";
				
        //default to active only
        if(activeonlyS.equals(""))
            activeonlyS="true";
        // Active-only defaults to true when empty. Any value other than the exact string "true",
        // such as "TRUE" or "yes", becomes "false".
        if(!activeonlyS.equals("true"))
            activeonlyS="false";

        // Unparsable or empty bounds fall back to -1 and 999, so an empty coursegdfrom/coursegdto
        // covers every grade.
        int gdfromI=-1;
        int gdtoI=999;
        try{gdfromI=Integer.parseInt(gdfromS);}catch(Exception e){}
        try{gdtoI=Integer.parseInt(gdtoS);}catch(Exception e){}
        scCourseUtility cutil=new scCourseUtility();
        ResultSet cRS=null;
        // A grade list takes precedence over the from/to range; only the range call receives the
        // extra false argument.
        if(!crsgdlistS.equals(""))
            cRS=cutil.getCoursesWithGdListOrRange(districtS,crsgdlistS,schoolS,Boolean.parseBoolean(activeonlyS),dlink,elementlistS,orderbyS,languagecodeS,showLongnameBool);
        else
            cRS=cutil.getCoursesWithGdRange(districtS,schoolS,gdfromI,gdtoI,Boolean.parseBoolean(activeonlyS),dlink,elementlistS,orderbyS,false,languagecodeS,showLongnameBool);
        
        //read courses from coursetable using range
        if(cRS!=null && cRS.first())
        {
            Vector cinfoV=new Vector(1,1);
            PCLPamsTokenizer stok;

            do
            {
                String cschoolS="";
                // The tokenizer is consumed on each row, so it is rebuilt per row.
                stok=new PCLPamsTokenizer(elementlistS,",");

                if(includeSchoolInKeyBool)
                {
                    // coschool is read only for school-prefixed keys. If the result has no
                    // coschool column, the error is printed and the school part of the key is
                    // empty.
                    try
                    {
                        cschoolS=StringUtil.scrub(cRS.getString("coschool"));
                    }catch(Exception gsch){gsch.printStackTrace();}
                }


                String courseS=StringUtil.scrub(cRS.getString("cocorlocal"));
                String gdS=StringUtil.scrub(cRS.getString("cogdfrom"));

                // Rows missing a course name or grade cannot form a key and are skipped; a
                // one-digit grade is padded, so "9" keys as "09".
                if(!courseS.equals("") && !gdS.equals(""))
                {
                    if(gdS.length()<2)
                        gdS="0"+gdS;

                    cinfoV=new Vector(1,1);
                    //build info vector - in order of elementlistS
                    while(stok.hasMoreTokens())
                    {
                        String elemnameS=StringUtil.scrub(stok.nextToken());

                        if(!elemnameS.equals("cocorlocal") && !elemnameS.equals("cogdfrom"))
                        {
                            // Every element name must be a column of the result. A missing one
                            // throws out of the method, since this loop has no catch.
                            String valueS=StringUtil.scrub(cRS.getString(elemnameS));
                            cinfoV.addElement(valueS);
                        }
                    }
                    if(!includeSchoolInKeyBool)
                        cHM.put(courseS+gdS,cinfoV.clone());
                    else
                        cHM.put(cschoolS+courseS+gdS,cinfoV.clone());

                    cinfoV=null;
                }
                stok=null;

            }while(cRS.next());

            stok=null;
        }

        cutil=null;
        // cRS is null when no result came back; the close attempt then throws and is ignored.
        try{cRS.close();cRS=null;}catch(Exception e){}

        return cHM;
    }

    /**
     * Same as the three-argument form, with no secAdd.
     */
    public PamsData getCoursesHashMapPD(HashMap inparam,PCLDataLink dlink)
        throws Exception
    {
        return this.getCoursesHashMapPD(inparam,dlink,null);
    }

    /**
     * Copies the request's course keys into the names getCoursesHashMapNameGradeKey reads, builds
     * the map, and returns it as the single data element under header "courseshmap". district,
     * school, coursegdfrom, coursegdto, courseelementlist, courseorderby and activecoursesBool are
     * required; a missing one throws out of the method.
     */
    public PamsData getCoursesHashMapPD(HashMap inparam,PCLDataLink dlink,secAdd SA)
        throws Exception
    {
        HashMap cHM=new HashMap();
        cHM.put("district",inparam.get("district").toString());
        cHM.put("school",inparam.get("school").toString());
        cHM.put("gdfrom",inparam.get("coursegdfrom").toString());
        cHM.put("gdto",inparam.get("coursegdto").toString());
        cHM.put("elementlist",inparam.get("courseelementlist").toString());
        cHM.put("orderby",inparam.get("courseorderby").toString());
        cHM.put("activecoursesBool",inparam.get("activecoursesBool").toString());
        try{  cHM.put("genCrsResoBool",Boolean.parseBoolean(inparam.get("genCrsResoBool").toString()));}
        catch(Exception e){cHM.put("genCrsResoBool",false);}
        try{  cHM.put("showMschedCommsBool",Boolean.parseBoolean(inparam.get("showMschedCommsBool").toString()));}
        catch(Exception e){cHM.put("showMschedCommsBool",false);}
		try{ if(inparam.containsKey("includelongnameBool"))  cHM.put("includelongnameBool",(boolean)inparam.get("includelongnameBool"));
        }catch(Exception e){}
        try{ if(inparam.containsKey("country")) cHM.put("country",StringUtil.scrub((String)inparam.get("country")));
        }catch(Exception e){}
        try{ if(inparam.containsKey("state")) cHM.put("state",StringUtil.scrub((String)inparam.get("state")));
        }catch(Exception e){e.printStackTrace();}
        try{ if(inparam.containsKey("languagecode")) cHM.put("languagecode",StringUtil.scrub((String)inparam.get("languagecode")));
        }catch(Exception e){e.printStackTrace();}
		
								
								boolean includeSchoolInKeyBool=false;
								if(inparam.containsKey("includeSchoolInKey"))
												includeSchoolInKeyBool=Boolean.parseBoolean(inparam.get("includeSchoolInKey").toString());

								// Stored as the string "true" or "false" because the map builder
								// parses it with Boolean.parseBoolean on toString.
								cHM.put("includeSchoolInKey",String.valueOf(includeSchoolInKeyBool));
								String courseGradeListS="";
					try
					{
							if(inparam.containsKey("coursegradelist"))
							{
											String glistS=inparam.get("coursegradelist").toString();
											// Same padding and quoting as in getRequestsForGrid,
											// except that each token is scrubbed before padding:
											// "7,8" becomes "'07','08'".
											glistS=glistS==null?"":glistS.trim();
											if(!glistS.equals(""))
											{
															StringTokenizer stok=new StringTokenizer(glistS,",");
															while(stok.hasMoreTokens())
															{
																		String sgdS=StringUtil.scrub(stok.nextToken());
																		if(!sgdS.equals(""))
																						if(sgdS.length()<2) //pad with 0 ==> ie. 07
																						sgdS="0"+sgdS;
																	if(!courseGradeListS.equals("")) //isnt the first list value
																		courseGradeListS+=",";
																	courseGradeListS+="'"+sgdS+"'";
															}
											}
							}
					}catch(Exception glist){glist.printStackTrace();}
					cHM.put("coursegradelist",courseGradeListS);
		try
		{
			if(inparam.containsKey("addcourseuuidBool"))
				cHM.put("addcourseuuidBool",(boolean)inparam.get("addcourseuuidBool"));
		}catch(Exception e){e.printStackTrace();}
							
                HashMap tcourseHM=getCoursesHashMapNameGradeKey(cHM,dlink);
                if(tcourseHM==null)
                    tcourseHM=new HashMap();

                // set headers and return
                Vector headV=new Vector(1,1);
                Vector dataV=new Vector(1,1);
                headV.addElement("courseshmap");
                // The map itself is the data element, not wrapped in a row vector. Callers read it
                // with get_ROWS().elementAt(0) and cast it to HashMap, as getAllCoursesHMaps does.
                dataV.addElement(tcourseHM);

                cHM=null;
                return new PamsData(headV,dataV);
    }

    /**
     * Reports whether the grades table has at least one row for this district, school, student and
     * course. Null arguments become empty strings, and a failing query or result read gives false.
     */
    private boolean isCourseInGrades(String courseNameS,String sidnoS
        ,String gdS,String distS,String schNumS,PCLDataLink dlink)
    {
        //do grades query for the student | course
        boolean inGradesBool=false;

        try
        {
            if(courseNameS==null)
                courseNameS="";
            courseNameS=courseNameS.trim();
            if(sidnoS==null)
                sidnoS="";
            sidnoS=sidnoS.trim();
            if(gdS==null)
                gdS="";
            gdS=gdS.trim();
            if(distS==null)
                distS="";
            distS=distS.trim();
								
			if(schNumS==null) schNumS="";
            schNumS=schNumS.trim();
								
            ResultSet gradesRS=null;

            String queryS="select btrim(grrectype||grrecperiod) as period,grrecdate,grgrade,grcorlocal,grschyear,grmark"
                +" from grades"
								+" where grdistrict=? and grschool=? and grsidno=? and grcorlocal=?"
								+" order by grschyear desc, grrecdate desc";

            PreparedStatement ps=null;

            try
            {
                ps=dlink.prepareStatement(queryS,false);
                ps.setString(1,distS);
                ps.setString(2,schNumS);
                ps.setString(3,sidnoS);
                ps.setString(4,courseNameS);

                gradesRS=ps.executeQuery();
            }catch(Exception rsEx){rsEx.printStackTrace();return false;}//returns false

            //if error or no data return false
            try
            {
                if(gradesRS!=null && gradesRS.first())
                    inGradesBool=true;
            }catch(Exception processRSEx)
                {processRSEx.printStackTrace();inGradesBool=false;}
        }catch(Exception checkgradesex){checkgradesex.printStackTrace();}
        return inGradesBool;
    }

    private boolean isCourseInTranscripts(String courseS,String mySidnoS
        ,PCLDataLink dlink,String districtS)
    {
            boolean isInTscriptBool=false;

                try
                {
                    //do query using sidno and trcorlocal
                    ResultSet transRS=null;

                    String queryS="select trsidno,trcorlocal,trschyear,trmark,trgrade, btrim(trrectype||trrecperiod) as period, trrecdate"
                        +" from transcpt where trsidno=? and trcorlocal=? and trdistrict=?"
                        +" order by trschyear desc, trrecdate desc";
                    PreparedStatement ps=null;

                    try
                    {
                        ps=dlink.prepareStatement(queryS,false);
                        ps.setString(1,mySidnoS);
                        ps.setString(2,courseS);
                        ps.setString(3,districtS);
                        transRS=ps.executeQuery();

                    }catch(Exception rsEx){rsEx.printStackTrace();return false;}//returns false

                    try
                    {
                        if(transRS!=null && !transRS.first())
                            isInTscriptBool=true;
                        else
                            isInTscriptBool=false;
                    }catch(Exception processRSEx){processRSEx.printStackTrace();isInTscriptBool=false;}
                }catch(Exception transAllEx){transAllEx.printStackTrace();isInTscriptBool=false;}

        return isInTscriptBool;
    }

    /**
     * Looks up the manual text for "manindex" and returns it trimmed as the single cell of one row
     * under header "manentry". Without "manindex" only the header is returned; a null lookup
     * result becomes empty.
     */
    private PamsData getManualEntryStringPD(HashMap inparam)
    {
        Vector headV=new Vector(1,1);
        Vector dataV=new Vector(1,1);
         String valueS="";

         try
         {
             if(inparam.containsKey("manindex"))
             {
                 String manIndexS=inparam.get("manindex").toString();
								 if(manIndexS==null)
                 manIndexS="";
                manIndexS=manIndexS.trim();

                manReader mr=new manReader();
                valueS=mr.getString(manIndexS);
                mr=null;
                                if(valueS==null)
                                    valueS="";
                                valueS=valueS.trim();

                Vector tmpV=new Vector(1,1);
                tmpV.addElement(valueS);
                dataV.addElement(tmpV.clone());
                tmpV=null;
             }
        }catch(Exception getmsg){getmsg.printStackTrace();}

        headV.addElement("manentry");

        return new PamsData(headV,dataV);
    }

    /**
     * Collects, for one student and course, whether grades and transcript records exist, the
     * records themselves, and the cumulative GPA. They come back as one row of five values:
     * inGrades, gradesPD, inTscript, tscriptPD and cummgpa.
     */
    private PamsData testForGradesTScriptsPD(HashMap inparam,PCLDataLink dlink
        ,secAdd SA)
        throws Exception
    {
        Vector headV=new Vector(1,1);
        Vector dataV=new Vector(1,1);
        headV.addElement("inGrades");
        headV.addElement("gradesPD");
        headV.addElement("inTscript");
        headV.addElement("tscriptPD");
        headV.addElement("cummgpa");

        // dataV holds the five cell values directly, starting as "false", empty PamsData and
        // "0.000". They are overwritten by position only after every lookup has finished, so an
        // exception before that keeps all five defaults.
        dataV.addElement("false");
        dataV.addElement(new PamsData());
        dataV.addElement("false");
        dataV.addElement(new PamsData());
        dataV.addElement("0.000");

        try
        {
            Vector gradesV=getGradesRecords(inparam,dlink);
            Vector tscriptsV=getTranscriptRecords(inparam,dlink);
            // schooldate is written into the caller's map before getCummGpa runs, because
            // getCummGpa reads it from that same map; swapping these steps would leave it unset.
            // The caller's map keeps the added key afterwards.
            inparam.put("schooldate",this.getschoolDate((String)inparam.get("school"),(String)inparam.get("stugrade"),false
                            ,(String)inparam.get("year"),(String)inparam.get("district")
                            ,dlink));
						
			//cummulative gpa
			String cummgpaS=StringUtil.scrub(getCummGpa(inparam, dlink));
			
			//assign all - dataV is set to table above
			dataV.setElementAt(String.valueOf(gradesV.elementAt(0)),0);
			dataV.setElementAt((PamsData)gradesV.elementAt(1),1);
			dataV.setElementAt(String.valueOf(tscriptsV.elementAt(0)),2);
			dataV.setElementAt((PamsData)tscriptsV.elementAt(1),3);
			dataV.setElementAt(cummgpaS,4);

            gradesV=null;
            tscriptsV=null;
        }catch (Exception e)
        {e.printStackTrace();}

        return new PamsData(headV,dataV);
    }

    /**
     * Returns a two-element vector: a Boolean telling whether any grades rows matched, and a
     * PamsData of those rows with seven columns (course, grade, mark, period, record date, school
     * year, state code). district is required. sidno, one coursename or a courselist with an
     * optional statecdslist, and a yearlist narrow the search. Any failure returns false with a
     * header-only PamsData.
     */
    private Vector getGradesRecords(HashMap inparam,PCLDataLink dlink)
    {

        Vector gradesV=new Vector(1,1);
            gradesV.addElement(false);
            gradesV.addElement(new PamsData());
        boolean ingdBool=false;

        PamsData gradesrecsPD=new PamsData();

        Vector gheadersV=new Vector(1,1);
        gheadersV.addElement("grcorlocal");
        gheadersV.addElement("grgrade");
        gheadersV.addElement("grmark");
        gheadersV.addElement("period");
        gheadersV.addElement("grrecdate");
        gheadersV.addElement("grschyear");
								gheadersV.addElement("grcorcode");
        // Headers are set before querying, so callers always get the seven column names even when
        // nothing matches.
        gradesrecsPD.set_HEADER((Vector)gheadersV.clone());
        gheadersV=null;

        try
        {
            String courseNameS=StringUtil.scrub((String)inparam.get("coursename"));
            String sidnoS=StringUtil.scrub((String)inparam.get("sidno"));
            String distS=StringUtil.scrub((String)inparam.get("district"));
            String schNumS=StringUtil.scrub((String)inparam.get("school"));
								
																					//check for yearlist | courselist | statecdslist
																					String yearlistS="";
																					// yearlist, courselist and statecdslist get the same
																					// normalization as fixListVar: backticks become
																					// quotes, an unquoted value is quoted with
																					// formatCSV, and "''" means no filter.
																					try{
																									if(inparam.containsKey("yearlist"))
																									{
																													yearlistS=StringUtil.scrub((String)inparam.get("yearlist"));
																													yearlistS=yearlistS.replaceAll("`","'");
																													if(!yearlistS.contains("'"))
																																	yearlistS=StringUtil.formatCSV(yearlistS);
																													if(yearlistS.equals("''"))
																																	yearlistS="";
																									}
																					}catch(Exception e){e.printStackTrace();}
																					String courselistS="";
																					try{
																									if(inparam.containsKey("courselist"))
																									{
																													courselistS=StringUtil.scrub((String)inparam.get("courselist"));
																													courselistS=courselistS.replaceAll("`","'");
																													if(!courselistS.contains("'"))
																																	courselistS=StringUtil.formatCSV(courselistS);
																													if(courselistS.equals("''"))
																																	courselistS="";
																									}
																					}catch(Exception e){e.printStackTrace();}
																					// A leading comma is dropped, so ",'A','B'" becomes
																					// "'A','B'".
																					if(courselistS.startsWith(","))
																					{
																									courselistS=courselistS.substring(1);courselistS=courselistS.trim();
																					}
																					String statecdslistS="";
																					try{
																									if(inparam.containsKey("statecdslist"))
																									{
																													statecdslistS=StringUtil.scrub((String)inparam.get("statecdslist"));
																													statecdslistS=statecdslistS.replaceAll("`","'");
																													if(!statecdslistS.contains("'"))
																																	statecdslistS=StringUtil.formatCSV(statecdslistS);
																													if(statecdslistS.equals("''"))
																																	statecdslistS="";
																									}
																					}catch(Exception e){e.printStackTrace();}
																					if(statecdslistS.startsWith(","))
																					{
																									statecdslistS=statecdslistS.substring(1);statecdslistS=statecdslistS.trim();
																					}
																					String statecodeS=StringUtil.scrub((String)inparam.get("statecode"));
		
            ResultSet gradesRS=null;

                            // The outer join supplies cocorcode for grade rows whose own state
                            // code is empty. A course row joins when its name matches, its
                            // district equals the grade's or is blank, and its school equals the
                            // grade's, is '700', or is blank.
                            String queryS="select distinct btrim(grrectype||grrecperiod) as period,grrecdate,grgrade,grcorlocal,grschyear,grmark,grcorcode,cocorcode "
																								+"from grades left outer join courses on (cocorlocal=grcorlocal and (codistrict=grdistrict or codistrict is null or codistrict='') and (coschool=grschool or coschool='700' or coschool is null or coschool='')) where grdistrict=? ";
							if(!sidnoS.equals(""))
								queryS+="and grsidno=? ";
                            if(!courseNameS.equals(""))
																	{
                            queryS+="and (grcorlocal=? ";
																													
																													// For a single course, rows also match by state
																													// code, either directly on grcorcode or through any
																													// course name carrying that code. This is skipped
																													// when the state code is empty or equals
																													// getNinesStatecode. It adds two placeholders, both
																													// bound to the same state code.
																													if(!statecodeS.equals("") && !statecodeS.equals(getNinesStatecode())) //also match by state code for unmapped courses
																													{
																																	queryS+=" or grcorcode=? or grcorlocal in (select distinct cocorlocal from courses where cocorcode=? and (codistrict=grdistrict or codistrict is null or codistrict='') and (coschool=grschool or coschool='700' or coschool is null or coschool='') ) ";
																													}
																													queryS+=") ";
																	}else if(!courselistS.equals(""))
																	{
																													// A course list is used only when no single
																													// coursename was given. With state codes, the state
																													// list appears twice (direct grcorcode match and the
																													// course subquery), so it is bound twice, in that
																													// order. getNinesStatecode is written into the SQL
																													// as a literal exclusion.
																													queryS+="and (grcorlocal in ("+listPlaceholders(courselistS)+") ";
																													if(!statecdslistS.equals(""))//state codes are optional
																													{
																																	queryS+=
																																				" or (grcorcode in ("+listPlaceholders(statecdslistS)+") "
																																									+"and grcorcode not in ('"+getNinesStatecode()+"')) "
																																				+ "or grcorlocal in (select distinct cocorlocal from courses where "
																																									+ "(cocorcode in ("+listPlaceholders(statecdslistS)+") and cocorcode <> '"+getNinesStatecode()+"') "
																																									+ "and (codistrict=grdistrict or codistrict is null or codistrict='') "
																																									+ "and (coschool=grschool or coschool='700' or coschool is null or coschool='') "
																																									+ ") ";
																													}
																													queryS+=") ";
																	}
																	if(!yearlistS.equals(""))
																					queryS+=" and grschyear in ("+listPlaceholders(yearlistS)+") ";
																	
                            // Newest school year and record date come first.
                            queryS+="order by grschyear desc, grrecdate desc";//add ordering
							
							PreparedStatement ps=null;

                            try
                            {
                                ps=dlink.prepareStatement(queryS,false);
                                // Parameters are bound in the exact order the SQL was built:
                                // district, then sidno, then the course with its two state codes,
                                // or else the course list and the state list twice, then the
                                // years. With sidno, a course and a state code, sidno is 2, the
                                // course 3, and the state code 4 and 5.
                                ps.setString(1,distS);
											int ndxI=2;
											if(!sidnoS.equals(""))
											{
															ps.setString(ndxI,sidnoS);
															ndxI++;
											}
											if(!courseNameS.equals(""))
											{
                                ps.setString(ndxI,courseNameS);
																											ndxI++;
																											if(!statecodeS.equals("") && !statecodeS.equals(getNinesStatecode()))
																											{
																															ps.setString(ndxI,statecodeS);
																															ndxI++;
																															ps.setString(ndxI,statecodeS);
																															ndxI++;
																											}
																											queryS+=") ";
											}
																											
                                // Mirrors the else-if above: the course list is bound only when no
                                // single coursename was given.
                                if(courseNameS.equals("") && !courselistS.equals(""))
                                {
                                    ndxI=bindListValues(ps,ndxI,courselistS);
                                    if(!statecdslistS.equals(""))
                                    {
                                        ndxI=bindListValues(ps,ndxI,statecdslistS);
                                        ndxI=bindListValues(ps,ndxI,statecdslistS);
                                    }
                                }
                                if(!yearlistS.equals(""))
                                    ndxI=bindListValues(ps,ndxI,yearlistS);
                                gradesRS=ps.executeQuery();
                            }catch(Exception e){e.printStackTrace();return gradesV;}//returns default vector

                            //quit if error or no data
                            try
                            {
                                // first() detects an empty result, and beforeFirst() then rewinds
                                // so the while(next()) loop starts at row one. This needs a
                                // scrollable result set.
                                if(gradesRS!=null && gradesRS.first())
                                {
                                    ingdBool=true;
                                    gradesRS.beforeFirst();
                                    //load records -- gdV
                                    String gdcourseS="";
                                    String gdstugdS="";
                                    String gdmarkS="";
                                    String gdrecperiodS="";
                                    String gdrecdateS="";
                                    String gdyearS="";
																				String stcodeS="";

                                    Vector stugradesV=new Vector(1,1);
									HashMap stCodesHM=new HashMap();

                                    while(gradesRS.next())
                                    {
                                        gdcourseS=StringUtil.scrub(gradesRS.getString("grcorlocal"));
                                        gdstugdS=StringUtil.scrub(gradesRS.getString("grgrade"));
                                        gdmarkS=StringUtil.scrub(gradesRS.getString("grmark"));
                                        gdrecperiodS=StringUtil.scrub(gradesRS.getString("period"));
                                        gdrecdateS=StringUtil.scrub(gradesRS.getString("grrecdate"));
                                        gdyearS=StringUtil.scrub(gradesRS.getString("grschyear"));
																						stcodeS=StringUtil.scrub(gradesRS.getString("grcorcode"));
																						// An empty state code on the grade row falls back to
																						// the joined course's cocorcode, which may also be
																						// empty when no course joined.
																						if(stcodeS.equals(""))//use from courses table
																									stcodeS=StringUtil.scrub(gradesRS.getString("cocorcode"));

                                        // Grades are padded to two digits, "9" to "09", matching
                                        // the padding used for course keys.
                                        if(!gdstugdS.equals(""))
                                            if(gdstugdS.length()<2)
                                                gdstugdS="0"+gdstugdS;

                                        Vector colsV=new Vector(1,1);
                                        colsV.addElement(gdcourseS);
                                        colsV.addElement(gdstugdS);
                                        colsV.addElement(gdmarkS);
                                        colsV.addElement(gdrecperiodS);
                                        colsV.addElement(gdrecdateS);
                                        colsV.addElement(gdyearS);
																						colsV.addElement(stcodeS);
                                        stugradesV.addElement(colsV.clone());
                                    }//while
                                    gradesrecsPD.set_ROWS((Vector)stugradesV.clone());
                                    stugradesV=null;
                                }
                            }catch(Exception e){e.printStackTrace();}

                            try{gradesRS.close();gradesRS=null;}catch(Exception e){}
							try{ps.close();ps=null;}catch(Exception e){}
        }catch(Exception e){e.printStackTrace();}

        // Position 0 holds the found flag and position 1 the records, the layout
        // testForGradesTScriptsPD reads.
        gradesV.setElementAt(ingdBool,0);
        gradesV.setElementAt(gradesrecsPD,1);
        return gradesV;
    }

    /**
     * Same result shape as getGradesRecords but from transcpt: a Boolean and a PamsData of course,
     * grade, mark, period, record date, school year and state code. sidno and coursename are
     * required; a missing one throws inside the outer try, and false with a header-only PamsData
     * is returned. district is optional, and there is no year filter.
     */
    public Vector getTranscriptRecords(HashMap inparam,PCLDataLink dlink)
    {
        Vector tscriptV=new Vector(1,1);
            tscriptV.addElement(false);
            tscriptV.addElement(new PamsData());
        boolean inTscriptBool=false;

        PamsData tscriptrecsPD=new PamsData();

        Vector tsheadersV=new Vector(1,1);
        tsheadersV.addElement("trcorlocal");
        tsheadersV.addElement("trgrade");
        tsheadersV.addElement("trmark");
        tsheadersV.addElement("period");
        tsheadersV.addElement("trrecdate");
        tsheadersV.addElement("trschyear");
		tsheadersV.addElement("trcorcode");
        
		tscriptrecsPD.set_HEADER((Vector)tsheadersV.clone());
        tsheadersV=null;

        try
        {
            String sidnoS=StringUtil.scrub(inparam.get("sidno").toString());
            String courseS=StringUtil.scrub(inparam.get("coursename").toString());
			String districtS="";
			if(inparam.containsKey("district")) districtS=StringUtil.scrub(inparam.get("district").toString());
																				
			String statecodeS=StringUtil.scrub((String)inparam.get("statecode"));
			String courselistS="";
																					try{
																									if(inparam.containsKey("courselist"))
																									{
																													courselistS=StringUtil.scrub((String)inparam.get("courselist"));
																													courselistS=courselistS.replaceAll("`","'");
																													if(!courselistS.contains("'"))
																																	courselistS=StringUtil.formatCSV(courselistS);
																													if(courselistS.equals("''"))
																																	courselistS="";
																									}
																					}catch(Exception e){e.printStackTrace();}
																					if(courselistS.startsWith(","))
																					{
																									courselistS=courselistS.substring(1);courselistS=courselistS.trim();
																					}
																					String statecdslistS="";
																					try{
																									if(inparam.containsKey("statecdslist"))
																									{
																													statecdslistS=StringUtil.scrub((String)inparam.get("statecdslist"));
																													statecdslistS=statecdslistS.replaceAll("`","'");
																													if(!statecdslistS.contains("'"))
																																	statecdslistS=StringUtil.formatCSV(statecdslistS);
																													if(statecdslistS.equals("''"))
																																	statecdslistS="";
																									}
																					}catch(Exception e){e.printStackTrace();}
																					if(statecdslistS.startsWith(","))
																					{
																									statecdslistS=statecdslistS.substring(1);statecdslistS=statecdslistS.trim();
																					}
																
                                //do query using sidno and trcorlocal
                                ResultSet transRS=null;

                                String queryS="select trsidno,trcorlocal,trschyear,trmark,trgrade, btrim(trrectype||trrecperiod) as period, trrecdate,trcorcode "
                                                    +"from transcpt where trsidno=? ";
													// The district filter is added only when a district
													// is given, and the binding below tests the same
													// condition, so the indexes stay aligned.
													if(!districtS.equals(""))
																	queryS+="and trdistrict=? ";
											if(!courseS.equals(""))
																	{
                                                    queryS+="and (trcorlocal=? ";
																													
																													if(!statecodeS.equals("") && !statecodeS.equals(getNinesStatecode())) //also match by state code for unmapped courses
																													{
																																	// Same state-code widening as the grades query, with
																																	// the course subquery correlated on the transcript
																																	// row's district and school.
																																	queryS+=" or trcorcode=? or trcorlocal in (select distinct cocorlocal from courses where cocorcode=? and (codistrict=trdistrict or codistrict is null or codistrict='') and (coschool=trschool or coschool='700' or coschool is null or coschool='') ) ";
																													}
																													queryS+=") ";
																	}else if(!courselistS.equals(""))
																	{
																													queryS+="and (trcorlocal in ("+listPlaceholders(courselistS)+") ";
																													if(!statecdslistS.equals(""))//state codes are optional
																													{
																																	queryS+=
																																				" or (trcorcode in ("+listPlaceholders(statecdslistS)+") "
																																									+"and trcorcode not in ('"+getNinesStatecode()+"')) "
																																				+ "or trcorlocal in (select distinct cocorlocal from courses where "
																																									+ "(cocorcode in ("+listPlaceholders(statecdslistS)+") and cocorcode <> '"+getNinesStatecode()+"') "
																																									+ "and (codistrict=trdistrict or codistrict is null or codistrict='') "
																																									+ "and (coschool=trschool or coschool='700' or coschool is null or coschool='') "
																																									+ ") ";
																													}
																													queryS+=") ";
																	}
													queryS+="order by trschyear desc, trrecdate desc";
                                PreparedStatement ps=null;

                                try
                                {
																									ps=dlink.prepareStatement(queryS,false);
																									ps.setString(1,sidnoS);
																									// Bind order mirrors the SQL build: sidno is 1, then
																									// the optional district, then the course with its
																									// two state codes, or else the course list and the
																									// state list twice.
																									int ndxI=2;
																									if(!districtS.equals(""))
																									{
                                    ps.setString(ndxI,districtS);
																									ndxI++;
																									}
																									if(!courseS.equals(""))
																									{
                                    ps.setString(ndxI,courseS);
																																	ndxI++;
																																	if(!statecodeS.equals("") && !statecodeS.equals(getNinesStatecode()))
																																	{
																																					ps.setString(ndxI,statecodeS);
																																					ndxI++;
																																					ps.setString(ndxI,statecodeS);
																																					ndxI++;
																																	}
																									}
                                    if(courseS.equals("") && !courselistS.equals(""))
                                    {
                                        ndxI=bindListValues(ps,ndxI,courselistS);
                                        if(!statecdslistS.equals(""))
                                        {
                                            ndxI=bindListValues(ps,ndxI,statecdslistS);
                                            ndxI=bindListValues(ps,ndxI,statecdslistS);
                                        }
                                    }
                                    transRS=ps.executeQuery();

                                }catch(Exception e){e.printStackTrace();}

                                // If the prepare or execute failed, the error was only printed and
                                // transRS is null, so the defaults are returned.
                                try
                                {
                                    if(transRS!=null && transRS.first())
                                    {
                                        inTscriptBool=true;
                                        //load records -- gdV
                                        String tcourseS="";
                                        String tstugdS="";
                                        String tgdearnedS="";
                                        String tyrearnedS="";
                                        String trperiodS="";
                                        String trdateS="";
							String stcodeS="";

                                        // Rewinds after the first() test so the loop reads every
                                        // row from the start.
                                        transRS.beforeFirst();
                                        Vector transV=new Vector(1,1);
										
                                        while(transRS.next())
                                        {
                                            tcourseS=StringUtil.scrub(transRS.getString("trcorlocal"));
                                            tstugdS=StringUtil.scrub(transRS.getString("trgrade"));
                                            tgdearnedS=StringUtil.scrub(transRS.getString("trmark"));
                                            tyrearnedS=StringUtil.scrub(transRS.getString("trschyear"));
                                            trperiodS=StringUtil.scrub(transRS.getString("period"));
                                            trdateS=StringUtil.scrub(transRS.getString("trrecdate"));
																						stcodeS=StringUtil.scrub(transRS.getString("trcorcode"));

                                            if(!tstugdS.equals(""))
                                                if(tstugdS.length()<2)
                                                    tstugdS="0"+tstugdS;

                                            Vector colsV=new Vector(1,1);
                                            colsV.addElement(tcourseS);
                                            colsV.addElement(tstugdS);
                                            colsV.addElement(tgdearnedS);
                                            colsV.addElement(trperiodS);
                                            colsV.addElement(trdateS);
                                            colsV.addElement(tyrearnedS);
								colsV.addElement(stcodeS);
                                            transV.addElement(colsV);
                                            colsV=null;
                                        }//while
                                        tscriptrecsPD.set_ROWS((Vector)transV.clone());
                                        transV=null;
                                    }
                                }catch(Exception processRSEx)
                                    {processRSEx.printStackTrace();}

                        try{transRS.close();transRS=null;}catch(Exception e){}
                        try{ps.close();ps=null;}catch(Exception e){}
        }catch(Exception e){e.printStackTrace();}

        // Position 0 holds the found flag and position 1 the records, as testForGradesTScriptsPD
        // expects.
        tscriptV.setElementAt(inTscriptBool,0);
        tscriptV.setElementAt(tscriptrecsPD,1);
        return tscriptV;
    }

    /**
     * Returns "true" or "false" in one cell under header "inSched".
     */
    public PamsData testForCourseNameInSchedulePD(HashMap inparam,PCLDataLink dlink)
        throws Exception
    {
        Vector headV=new Vector(1,1);
        Vector dataV=new Vector(1,1);

        headV.addElement("inSched");

        dataV.addElement(String.valueOf(this.testForCourseNameInSchedule(inparam, dlink)));

        return new PamsData(headV,dataV);
    }

    /**
     * Returns true if readStudentSchedules finds any schedprd row for the given years, district,
     * school and student, limited to the course names in "courseelementlist". The lists are passed
     * exactly as received, without the quoting fixListVar applies in getRequestsForGrid. A missing
     * required key or a failed read is printed and gives false.
     */
    public boolean testForCourseNameInSchedule(HashMap inMap,PCLDataLink dlink)
        throws Exception
    {
        boolean isinSchedBool=false;

        try
        {
            //use readstudentschedules for given student
            //IN VARIABLES year,district,school,course,sidno
            String yearsS=inMap.get("years").toString();
            String districtS=inMap.get("district").toString();
            String schoolS=inMap.get("school").toString();
            String sidnoS=inMap.get("sidno").toString();
            String coursenamelistS=inMap.get("courseelementlist").toString();

            scSchedprdRecordUtility sutil=new scSchedprdRecordUtility();
            HashMap readHM=new HashMap();
        readHM.put("elements"," sccor,scyear,scgrade,schalfyear,scchar5,scsec,scgrdprd,sctea,scstaffnum ");
        readHM.put("dbase","schedprd");
        readHM.put("yearlist",yearsS);
        readHM.put("districtlist",districtS);
        readHM.put("schoollist",schoolS);
        readHM.put("semesterlist","");
        readHM.put("classperiodlist","");
        readHM.put("coursenamelist",coursenamelistS);
        readHM.put("gradelist","");
        readHM.put("sectionlist","");
        readHM.put("sidnolist",sidnoS);
        readHM.put("orderby","");
        readHM.put("showquery","true");
        readHM.put("pulldistinct","false");
        // These keys are put even when absent from inMap, in which case the stored value is null.
        try{ readHM.put("activeonlyBool",inMap.get("activeonlyBool"));}catch(Exception e){}
        try{ readHM.put("asofdateS",inMap.get("asofdateS"));}catch(Exception e){}
        
        ResultSet sRS=sutil.readStudentSchedules(readHM,dlink.getConnection());

            if(sRS!=null && sRS.first())
                isinSchedBool=true;
            else
                isinSchedBool=false;

            try{sRS.close();sRS=null;}catch(Exception e){}
            sutil=null;

        }catch(Exception testfsched){testfsched.printStackTrace();}
        return isinSchedBool;
    }

    /**
     * Fixed choices for the half-year field: "" clears it, and "1" and "2" pick the halves.
     * computecrscreditfloatval halves the credit of an unscheduled request for any non-empty
     * value, so "1" and "2" count the same there.
     */
    public PamsData buildHalfYearSelections()
        throws Exception
    {
        Vector headV=new Vector(1,1);
        Vector dataV=new Vector(1,1);

        headV.addElement("Part");
        headV.addElement("Description");
        Vector tV=new Vector(1,1);
        tV.addElement("");
        tV.addElement("Clear Existing");
        dataV.addElement(tV.clone());
        tV=new Vector(1,1);
        tV.addElement("1");
        tV.addElement("1st Half");
        dataV.addElement(tV.clone());
        tV=new Vector(1,1);
        tV.addElement("2");
        tV.addElement("2nd Half");
        dataV.addElement(tV.clone());

        tV=null;
        return new PamsData(headV,dataV);
   }

    /**
     * Lists distinct teacher names and staff numbers from resource for one year, district, school
     * and course, after a blank first row so a selection can be cleared. Rows missing either name
     * or id are dropped. year, district, school and coursename are required.
     */
    public PamsData readTeasForRequestedCourse(HashMap param,PCLDataLink dlink)
        throws Exception
   {
        Vector headV=new Vector(1,1);
        Vector dataV=new Vector(1,1);

        headV.addElement("Teacher");
        headV.addElement("Id");
        Vector tV=new Vector(1,1);
        tV.addElement("");
        tV.addElement("");
        dataV.addElement(tV.clone());
        tV=null;

        //sql get tea | teaid for requested course
        String yearS=param.get("year").toString();
        String districtS=param.get("district").toString();
        String schoolS=param.get("school").toString();
        String coursenameS=param.get("coursename").toString();
        StringUtil strutil=new StringUtil();
        yearS=strutil.scrub(yearS);
        districtS=strutil.scrub(districtS);
        schoolS=strutil.scrub(schoolS);
        coursenameS=strutil.scrub(coursenameS);
        
        strutil=null;

        String selS="select distinct reteacher,restaffnum from resource where reyear=? and redistrict=? "
                +"and reschool=? and recourse=? order by reteacher,restaffnum";

        PreparedStatement tPS=null;
        tPS=dlink.prepareStatement(selS,false);
        tPS.setString(1,yearS);
        tPS.setString(2,districtS);
        tPS.setString(3,schoolS);
        tPS.setString(4,coursenameS);

        // Query errors are not caught here and reach the caller through makeCalls.
        ResultSet tRS=tPS.executeQuery();

        // first() then do/while reads the first row without skipping it.
        if(tRS!=null && tRS.first())
        {
            do
            {
                String tnameS=tRS.getString("reteacher");
                String tidS=tRS.getString("restaffnum");

                tnameS=(tnameS==null)?"":tnameS.trim();
                tidS=(tidS==null)?"":tidS.trim();

                if(!tnameS.equals("") && !tidS.equals(""))
                {
                    tV=new Vector(1,1);
                    tV.addElement(tnameS);
                    tV.addElement(tidS);
                    dataV.addElement(tV.clone());
                    tV=null;
                }
            }while(tRS.next());

        }

        tPS=null;
        tRS=null;
        tV=null;
        return new PamsData(headV,dataV);
   }

    /**
     * Turns each line of the "sped1" manual into a code and a description split at the first
     * space: "AB Some text" gives code "AB" and description "Some text". A line without a space
     * becomes the code with an empty description, and a line blank after trimming gives an empty
     * row. A blank row is put first so a selection can be cleared.
     */
    public PamsData getSpecCodesForSelectionPD()
        throws Exception
    {
        Vector headerV=new Vector(1,1);
        headerV.addElement("code");
        headerV.addElement("desc");

        Vector dataV=new Vector(1,1);

        manReader mr=new manReader();
        // A null manual result is treated as no lines, leaving only the blank row.
        Vector codesV=mr.getVector("sped1");
        mr=null;
        if(codesV==null)
            codesV=new Vector(1,1);
        //add the clear line
        Vector tmpV=new Vector(1,1);
        tmpV.addElement("");
        tmpV.addElement("");
        dataV.addElement(tmpV.clone());
        tmpV=null;

        for(int rI=0;rI<codesV.size();rI++)
        {
            String codelineS=codesV.elementAt(rI).toString();
            if(codelineS==null)
                codelineS="";
            codelineS=codelineS.trim();

            int spclocI=codelineS.indexOf(" ",0);
            if(spclocI > 0)
            {
                String codeS=codelineS.substring(0,spclocI);
                String descS=codelineS.substring(spclocI);

                codeS=codeS.trim();
                descS=descS.trim();

                //build row of cols and add
                tmpV=new Vector(1,1);
                tmpV.addElement(codeS);
                tmpV.addElement(descS);
                dataV.addElement(tmpV.clone());
                tmpV=null;
            }
            else
            {
                tmpV=new Vector(1,1);
                tmpV.addElement(codelineS);
                tmpV.addElement("");
                dataV.addElement(tmpV.clone());
                tmpV=null;
            }

        }//for rI

        return new PamsData(headerV,dataV);
    }

    /**
     * Splits csvvalue on commas into one-column rows under "value". Values that scrub to empty are
     * kept only when includeblanks is exactly "true". Both keys are required; toString on a
     * missing one throws.
     */
    public PamsData convertCSVtoPD(HashMap valuesHM)
        throws Exception
    {
        Vector headV=new Vector(1,1);
        Vector dataV=new Vector(1,1);
        headV.addElement("value");

        String csvvalueS=valuesHM.get("csvvalue").toString();
        String includeblanksS=valuesHM.get("includeblanks").toString();

        csvvalueS=StringUtil.scrub(csvvalueS);
        includeblanksS=StringUtil.scrub(includeblanksS);

        PCLPamsTokenizer ptok=new PCLPamsTokenizer(csvvalueS,",");

        while(ptok.hasMoreTokens())
        {
            String valueS=ptok.nextToken();
            valueS=StringUtil.scrub(valueS);
            if(!valueS.equals("") || (valueS.equals("") && includeblanksS.equals("true")))
            {
                Vector tV=new Vector(1,1);
                tV.addElement(valueS);
                dataV.addElement(tV.clone());
                tV=null;
            }
        }//while more tokens
        
        ptok=null;
        return new PamsData(headV,dataV);
    }

    /**
     * Reads the type '10' calendar row for the year, district and school and returns one value
     * under "lowestgd". If any pre-K or special-education flag is Y, the value is "-1". Otherwise
     * it is the first grade from 0 to 12 flagged Y, as two digits. No flag or no calendar row
     * gives "12". With clgr0 "N" and clgr1 "y" the result is "01", since the test ignores case.
     */
    public PamsData getLowestGradeForSchool(HashMap param,PCLDataLink dlink)
        throws Exception
    {
        Vector headV=new Vector(1,1);
        Vector dataV=new Vector(1,1);

        headV.addElement("lowestgd");

        //year,district,school
        String yearS=param.get("year").toString();
        String districtS=param.get("district").toString();
        String schoolS=param.get("school").toString();

        yearS=StringUtil.scrub(yearS);
        districtS=StringUtil.scrub(districtS);
        schoolS=StringUtil.scrub(schoolS);
        //query calendar | type=10
        String selS="select clgr0, clgr1, clgr2, clgr3, clgr4, clgr5, clgr6, clgr7, clgr8, clgr9, clgr10, "
            +"clgr11, clgr12, clgrpk, clgrpkse, clgrpkinf, clgrse from calendar where "
            +"clyear=? and cldistrict=? and clschool=? and cltype='10'";

        // Query errors are not caught here and reach the caller.
        PreparedStatement cPS=null;
        cPS=dlink.prepareStatement(selS,false);
        cPS.setString(1,yearS);
        cPS.setString(2,districtS);
        cPS.setString(3,schoolS);

        ResultSet cRS=cPS.executeQuery();

        if(cRS!=null && cRS.first())
        {
            String grpkS=cRS.getString("clgrpk");
            String grpkseS=cRS.getString("clgrpkse");
            String grpkinfS=cRS.getString("clgrpkinf");
            String grseS=cRS.getString("clgrse");

            String g0S=cRS.getString("clgr0");
            String g1S=cRS.getString("clgr1");
            String g2S=cRS.getString("clgr2");
            String g3S=cRS.getString("clgr3");
            String g4S=cRS.getString("clgr4");
            String g5S=cRS.getString("clgr5");
            String g6S=cRS.getString("clgr6");
            String g7S=cRS.getString("clgr7");
            String g8S=cRS.getString("clgr8");
            String g9S=cRS.getString("clgr9");
            String g10S=cRS.getString("clgr10");
            String g11S=cRS.getString("clgr11");
            String g12S=cRS.getString("clgr12");

            grpkS=StringUtil.scrub(grpkS);
            grpkseS=StringUtil.scrub(grpkseS);
            grpkinfS=StringUtil.scrub(grpkinfS);
            grseS=StringUtil.scrub(grseS);

            g0S=StringUtil.scrub(g0S);
            g1S=StringUtil.scrub(g1S);
            g2S=StringUtil.scrub(g2S);
            g3S=StringUtil.scrub(g3S);
            g4S=StringUtil.scrub(g4S);
            g5S=StringUtil.scrub(g5S);
            g6S=StringUtil.scrub(g6S);
            g7S=StringUtil.scrub(g7S);
            g8S=StringUtil.scrub(g8S);
            g9S=StringUtil.scrub(g9S);
            g10S=StringUtil.scrub(g10S);
            g11S=StringUtil.scrub(g11S);
            g12S=StringUtil.scrub(g12S);

            if(!grpkS.equalsIgnoreCase("Y") && !grpkseS.equalsIgnoreCase("Y")
                && !grpkinfS.equalsIgnoreCase("Y") && !grseS.equalsIgnoreCase("Y"))
            {
                if(g0S.equalsIgnoreCase("Y"))
                    dataV.addElement("00");
                else if(g1S.equalsIgnoreCase("Y"))
                    dataV.addElement("01");
                else if(g2S.equalsIgnoreCase("Y"))
                    dataV.addElement("02");
                else if(g3S.equalsIgnoreCase("Y"))
                    dataV.addElement("03");
                else if(g4S.equalsIgnoreCase("Y"))
                    dataV.addElement("04");
                else if(g5S.equalsIgnoreCase("Y"))
                    dataV.addElement("05");
                else if(g6S.equalsIgnoreCase("Y"))
                    dataV.addElement("06");
                else if(g7S.equalsIgnoreCase("Y"))
                    dataV.addElement("07");
                else if(g8S.equalsIgnoreCase("Y"))
                    dataV.addElement("08");
                else if(g9S.equalsIgnoreCase("Y"))
                    dataV.addElement("09");
                else if(g10S.equalsIgnoreCase("Y"))
                    dataV.addElement("10");
                else if(g11S.equalsIgnoreCase("Y"))
                    dataV.addElement("11");
                else if(g12S.equalsIgnoreCase("Y"))
                    dataV.addElement("12");
                else
                    dataV.addElement("12");
            }
            else //pre-k or special education grades
                dataV.addElement("-1");
        }

        // Covers the no-row case; when a row was found, exactly one value has already been added.
        if(dataV.isEmpty())
            dataV.addElement("12");

        cRS=null;
        cPS=null;

        return new PamsData(headV,dataV);
    }

    /**
     * Deletes schedprd requests that have no section and scschtype 'L' for the listed years in one
     * district and school. The delete can be limited to students active as of a date and/or in
     * listed grades, and it is logged when any row went. On success an empty PamsData is returned;
     * a failed delete is only printed.
     */
    public PamsData deleteAutoLoadedUnscheduledRequests(HashMap param
        ,PCLDataLink dlink,secAdd SA)
        throws Exception
    {
        //delete unscheduled requests having the "auto loaded" tag
        Vector headV=new Vector(1,1);
        Vector dataV=new Vector(1,1);

        //get permissions
        String permS="NA";

        try
        {
            if(param.containsKey("permissions"))
                permS=StringUtil.scrub((String)param.get("permissions"));
        }catch(Exception e){e.printStackTrace();}

        permS=StringUtil.scrub(permS);

        // Only the exact value "RW" proceeds. "NA" from a missing key, or "RO", returns a
        // "newperm" row holding the message and the permission seen, without deleting.
        if(!permS.equals("RW"))
        {
           headV.addElement("newperm");
           Vector eV=new Vector(1,1);
           eV.addElement("You do not have permission to delete records.");
           eV.addElement(permS);
           dataV.addElement(eV.clone());
           eV=null;
           return new PamsData(headV,dataV);
        }

        //get yearlist | district | school |  gradelist | activeonly | asofdate  - for students
        String yearlistS="";
        String districtS="";
        String schoolS="";
        String gradelistS="";
        String asofdateS="";
        boolean activeonlyBool=true;

        try
        {
            // stuactiveOnly defaults to true; a non-Boolean value is printed and the default kept.
            if(param.containsKey("stuactiveOnly"))
                activeonlyBool=(boolean)param.get("stuactiveOnly");
        }catch(Exception e){e.printStackTrace();}
        try
        {
            if(param.containsKey("asofdate"))
                asofdateS=StringUtil.scrub((String)param.get("asofdate"));
        }catch(Exception e){e.printStackTrace();}
        try
        {
            if(param.containsKey("yearlist"))
                yearlistS=StringUtil.formatCSV((String)param.get("yearlist"));
        }catch(Exception e){e.printStackTrace();}
        // Empty quoted entries are removed, so "'2324',''" becomes "'2324',", and listValues then
        // drops the trailing empty token.
        try{yearlistS=yearlistS.replaceAll("''","");}
        catch(Exception e){e.printStackTrace();}
        try
        {
            if(param.containsKey("district"))
                districtS=StringUtil.scrub((String)param.get("district"));
        }catch(Exception e){e.printStackTrace();}
        try
        {
            if(param.containsKey("school"))
                schoolS=StringUtil.scrub((String)param.get("school"));
        }catch(Exception e){e.printStackTrace();}
        try
        {
            if(param.containsKey("gradelist"))
                gradelistS=StringUtil.formatCSV((String)param.get("gradelist"));
        }catch(Exception e){e.printStackTrace();}
        try{gradelistS=gradelistS.replaceAll("''","");}
        catch(Exception e){e.printStackTrace();}

        StringTokenizer stok=null;
        String delS="";

        try
        {
            delS="delete from schedprd where scyear in ("+listPlaceholders(yearlistS)+") "
                +"and scdistrict = ? and scschool = ? "
                +"and (scsec is null or scsec = '') and scschtype = 'L' ";

            // The student subquery is added when either limit applies. It correlates on year,
            // school and sidno, and stdistrict gets its own parameter.
            if(activeonlyBool || !gradelistS.equals(""))
            {
                delS+=" and scsidno in (select distinct stsidno from stu0001 where styear=scyear and "
                    +"stdistrict=? and stschool=scschool and stsidno=scsidno ";

                if(activeonlyBool)
                {
                    // Active means no leave date, or one after today, or after asofdate when
                    // given; asofdate must be in MM/dd/yyyy form.
                    if(asofdateS.equals(""))
                        delS+="and (stldate is null or stldate > current_date) ";
                    else
                        delS+="and (stldate is null or stldate > to_date(?,'MM/dd/yyyy')) ";
                }

                if(!gradelistS.equals(""))
                    delS+="and stgrade in ("+listPlaceholders(gradelistS)+") ";

                //finish statement
                delS+=") ";
            }

            PreparedStatement delPS=dlink.prepareStatement(delS,false);
            // Binding follows the SQL order: years, district, school, then the subquery district,
            // the optional date and the grades.
            int parmI=1;
            parmI=bindListValues(delPS,parmI,yearlistS);
            delPS.setString(parmI++,districtS);
            delPS.setString(parmI++,schoolS);
            if(activeonlyBool || !gradelistS.equals(""))
            {
                delPS.setString(parmI++,districtS);
                if(activeonlyBool && !asofdateS.equals(""))
                    delPS.setString(parmI++,asofdateS);
                if(!gradelistS.equals(""))
                    parmI=bindListValues(delPS,parmI,gradelistS);
            }
            // executeUpdate returns the number of rows removed; the log entry is written only when
            // it is above zero.
            int delI=delPS.executeUpdate();
            try
            {
								if(delI>0)
								{
									  scSchedprdRecordUtility srec=new scSchedprdRecordUtility();
									  // Commas become spaces only for the log text; the delete
									  // itself used the bound list values.
									  String yrlistS=yearlistS.replaceAll(","," ");
									  srec.writeToDeleteLog(dlink,srec.buildDelHashMap("Course request - unscheduling all auto "
																													+"loaded requests",districtS,schoolS,"All",
                                                                                                      "schedprd","Course Requests",
                                                                                                      yrlistS,"Section - NA",
                                                                                                      "Teacher - NA","Class period - NA",
                                                                                                      "Semester - NA","",""),SA);
									  srec=null;
								}
            }catch(Exception e){e.printStackTrace();}

            delS=null;
        }catch(Exception delreq){delreq.printStackTrace();}

        return new PamsData(headV,dataV);
    }

    /**
     * Builds printable 18-column rows per student. For each year, requests go three per row
     * (course and credit in columns 1-2, 14-15 and 16-17). Column 0 shows the year on a year's
     * first row and the grade on its second. Alternates follow as "*ALTS" rows, and a blank row
     * separates years. Column 12 of each student's first row gets all year totals. Keys sidno,
     * district, school, year, yearlist, gradelist, requestonly, countAltCredit and homeroomOrder
     * are required.
     */
    public PamsData getPrintData(HashMap param, PCLDataLink dlink, secAdd sa)
    {
        PamsData pd = new PamsData();

        try
        {
            //build header
            Vector headerV = new Vector();
            headerV.add("schedyear");//row1 col0
            headerV.add("coursename1");//row1 col1
            headerV.add("credit1");//row1 col2
            headerV.add("stuname");//row1 col3
            headerV.add("stuaddr1");//row1 col4
            headerV.add("stuaddr2");//row1 col5
            headerV.add("stucity");//row1 col6
            headerV.add("stustate");//row1 col7
            headerV.add("stuzip");//row1 col8
            headerV.add("sidno");//row1 col9
            headerV.add("counselor");//row1 col10
            headerV.add("homeroom");//row1 col11
            headerV.add("ttlcredits");//row1
            headerV.add("grade");//row2
            headerV.add("coursename2");//row2
            headerV.add("credit2");
            headerV.add("coursename3");//row3
            headerV.add("credit3");

            //create row so that headers can be assigned to columns
            Vector rowV = new Vector();
            for(int i = 0; i < 18; i++)
            {
                rowV.add("");
            }

            //query for setup records
            try
            {
                // sidno and yearlist are passed through formatCSV so listValues can split them;
                // year is used as a single bound value.
                String sidnoList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("sidno")));
                String district = StringUtil.scrub((String)param.get("district"));
                String school = StringUtil.scrub((String)param.get("school"));
                String year = StringUtil.scrub((String)param.get("year"));//year to start processing
                String yearList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("yearlist")));//year list to show
                // An empty gradelist means no grade filter.
                String gradeList = !StringUtil.scrub((String)param.get("gradelist")).equals("")?StringUtil.formatCSV(StringUtil.scrub((String)param.get("gradelist"))):"";
                boolean requestOnly = (Boolean)param.get("requestonly");
                // The three flags are unboxed from Boolean. A missing one throws, the catch below
                // prints it, and only the header is returned.
                boolean addAltCredit = (Boolean)param.get("countAltCredit");
                boolean homeroomOrder = (Boolean) param.get("homeroomOrder");

                //query to return setup records
                String sql = "select ";
                if(homeroomOrder)
                    sql+="sthomeroom,";
                // Joined with sponsor for the school name, which is stored in param as
                // "schoolinfo" for each student read.
                sql+="stlname,stfname,stedate,btrim(stlname)||','||btrim(stfname) as stuname,btrim(staddress1)"
                    +"as staddress1,btrim(staddress2) as staddress2,btrim(stcity) as stcity, btrim(ststate)"
                    +" as ststate,btrim(stzip) as stzip,stsidno,sthomeroom,stcounselor,stgrade,spname "
                    +" from stu0001,sponsor where  stdistrict=? and styear=? and "
                    +"stschool=? and stsidno in ("+listPlaceholders(sidnoList)+") "
                    +" and spdistrict=stdistrict and spschool=stschool and spyear=styear ";
                if(!gradeList.equals(""))
                    sql+=" and stgrade in ("+listPlaceholders(gradeList)+") ";
                if(homeroomOrder)
                    sql+=" order by sthomeroom,stlname,stfname,stedate desc";
                else
                    sql+=" order by stlname,stfname,stedate desc";
                
                // Puts the start year first when yearlist lacks it, because getGrades assigns
                // grades by list position. Year "2223" with yearlist "'2324','2425'" gives
                // "'2223','2324','2425'", so 2223 maps to the current grade and 2324 to the next.
                // When yearlist already contains the year, it is used as given.
                String tyrlistS=yearList;
                try
                {
                  if(!tyrlistS.contains("'"+year+"'"))
                  {
                    tyrlistS="'"+year+"'";
                    if(!yearList.equals(""))
                      tyrlistS+=","+yearList;
                  }
                }catch(Exception e){e.printStackTrace();}
                

                PreparedStatement stuPS = dlink.prepareStatement(sql,false);
                stuPS.setString(1,district);
                stuPS.setString(2,year);
                stuPS.setString(3,school);
                // sidno values bind from parameter 4, after district, year and school; grades
                // follow.
                int stuNdxI = bindListValues(stuPS,4,sidnoList);
                if(!gradeList.equals(""))
                    stuNdxI = bindListValues(stuPS,stuNdxI,gradeList);
                ResultSet rs = stuPS.executeQuery();

                //check for data
                if(rs.first())
                {
                    // Course credits for the whole district are read once per call, and only when
                    // students were found.
                    HashMap coursesHM = getCoursesForPrinting(district,dlink);
                    //process rows
                    rs.beforeFirst();
                    while(rs.next())
                    {
                        //get student info
                        String sidno = StringUtil.scrub(rs.getString("stsidno"));
                        String schoolName = StringUtil.scrub(rs.getString("spname"));
                        param.put("schoolinfo", schoolName);
                        // Row count before this student's rows, so the total-credit string can
                        // later be written into the student's first row.
                        int firstStuRec = pd.getRowCount();//for setting year total later

                        String sql2 = "select scsidno, sccor, scyear, scdistrict, scschool,  scgrade, scschtype, scscherr, scgrdprd, scclsprd, scsec, recnum, "
                                        +" schalfyear, scchar8, scchar5, sctea, scstaffnum, sccomments "
                                        +" from schedprd where scdistrict = ? and scschool = ? "
                                        +" and scyear in ("+listPlaceholders(yearList)+") "
                                        +" and scsidno = ? ";
                                if(requestOnly)
                                        sql2+=" and (scsec is null or scsec = '') ";
                                sql2+="order by scyear, sccor, scgrade, scclsprd, scgrdprd";
                        
                       // The alternates and grade-by-year maps are rebuilt per student; altHM uses
                       // the same year list and request-only filter as the course query.
                       HashMap altHM = getAlts(district,school,sidno,dlink,yearList,requestOnly);
                       HashMap gradeHM = getGrades(StringUtil.scrub(rs.getString("stgrade")),tyrlistS);
                       PamsData altPD = new PamsData();
                       Vector altH = new Vector();
                       altH.add("year");
                       altH.add("course");
                       altH.add("grade");
                       altH.add("halfyear");
                       altH.add("credit");
                       altH.add("section");
                       altPD.set_HEADER(altH);

                        //query student course records and process
                        PreparedStatement coursePS = dlink.prepareStatement(sql2,false);
                        coursePS.setString(1,district);
                        coursePS.setString(2,school);
                        // Years bind from parameter 3, and the student id takes the index after
                        // the last year.
                        int courseNdxI = bindListValues(coursePS,3,yearList);
                        coursePS.setString(courseNdxI,sidno);
                        ResultSet courseRS = coursePS.executeQuery();

                        // next() checks for any record. The cursor is then rewound, and the row
                        // count read here is replaced by 0 below.
                        if(courseRS.next())
                        {
                            courseRS.last();
                            int count = courseRS.getRow();
                            courseRS.beforeFirst();

                            // Three bins hold the courses of the row being built; they start as
                            // null and are reset to empty strings after each flush.
                            String[] courseName = new String[3];
                            String[] courseCredit = new String[3];
                            
                            count = 0;
                            // procyear is the year of the record being read and printyear the year
                            // whose rows are being built; both start at the requested start year.
                            // printRow counts the rows already added for printyear.
                            String procyear = year;
                            String printyear = year;
                            String totalCredit = "";
                            float yrCredit = 0;
                            int printRow = 0;
							boolean lastrecBool=false;

                            while(courseRS.next())
                            {
                                //load records into 3 bins 
                                String schyearS = StringUtil.scrub(courseRS.getString("scyear"));
								// Set once the last record has been read, so the closing flush
								// below runs even when the bins are empty.
								if(courseRS.isLast()) lastrecBool=true;
									
                                // count reaches 3 either when three courses fill the bins or when
                                // a year change forces a flush. Rows are added only for years in
                                // yearList, but the bins are cleared either way.
                                if(count == 3)//print out row
                                {
                                    //add print out vector to pamsdata
									if(yearList.contains("'"+printyear+"'"))
									{								
										rowV = new Vector();
										// Column 0 label: the year on a year's first row, the
										// grade from gradeHM on its second, blank after that.
										rowV.add(printRow == 0?printyear:printRow == 1?(String)gradeHM.get(printyear):"");
										rowV.add(courseName[0]);
										rowV.add(courseCredit[0]);
										rowV.add(StringUtil.scrub(rs.getString("stuname")));
										rowV.add(StringUtil.scrub(rs.getString("staddress1")));
										rowV.add(StringUtil.scrub(rs.getString("staddress2")));
										rowV.add(StringUtil.scrub(rs.getString("stcity")));							
										rowV.add(StringUtil.scrub(rs.getString("ststate")));
										rowV.add(StringUtil.scrub(rs.getString("stzip")));
										rowV.add(StringUtil.scrub(rs.getString("stsidno")));
										rowV.add(StringUtil.scrub(rs.getString("stcounselor")));
										rowV.add(StringUtil.scrub(rs.getString("sthomeroom")));
										rowV.add(totalCredit);
										rowV.add(StringUtil.scrub(rs.getString("stgrade")));
										rowV.add(courseName[1]);
										rowV.add(courseCredit[1]);
										rowV.add(courseName[2]);
										rowV.add(courseCredit[2]);
										pd.addRow((Vector)rowV.clone());
										rowV = null;
									}
                                    //reset vector for building print row
                                    count = 0;

                                    courseName[0] = "";
                                    courseName[1] = "";
                                    courseName[2] = "";
                                    courseCredit[0] = "";
                                    courseCredit[1] = "";
                                    courseCredit[2] = "";

                                    //check if needs to time to print year and make sure prev year is also printed
                                    //if not set value to print and set grade value via hashmap (after year only - can the year = null).
                                    if(!procyear.equals(printyear))
                                    {
									// On a year change, the finished year gets its alternates and,
									// when it added only one row, an extra row showing the grade,
									// then a blank separator. printyear then moves to the new
									// year.
									if(yearList.contains("'"+printyear+"'"))
									{							
                                        addAlternates(pd,altPD,printyear,StringUtil.scrub(rs.getString("stsidno")));
                                            
                                            if(printRow == 0)//if only year added no course - add blank
                                            {
                                                String yrgdS="";
                                                if(gradeHM.containsKey(printyear))
                                                    yrgdS=StringUtil.scrub((String)gradeHM.get(printyear));
                                                pd.addRow(getBlank(StringUtil.scrub(rs.getString("stsidno")),true,yrgdS));
                                            }
                                            pd.addRow(getBlank(StringUtil.scrub(rs.getString("stsidno")),false,""));
									}
									printyear = procyear;
                                        printRow = 0;
                                    }
								else{                                   
									  // Same year, next row, so the column 0 label moves from year
									  // to grade to blank.
									  if(yearList.contains("'"+printyear+"'")) printRow++;		
                                        }
                                }//print row

                                // A year change appends " year-credits" for the finished year,
                                // giving for example " 2223-3.0 2324-2.5". It forces a flush with
                                // count 3 and steps back with previous(), so this record is read
                                // again on the next pass, now under the new year.
                                if(!schyearS.equals(procyear))//change year
                                {
                                    procyear = schyearS;
                                    count = 3;
                                    //add to total credit field for first row
									if(yearList.contains("'"+printyear+"'")) totalCredit += " "+printyear+"-"+yrCredit;
                                    yrCredit = 0;
                                    courseRS.previous();
                                }
                                else
                                {
                                    String cName = StringUtil.scrub(courseRS.getString("sccor"));
                                    String gd = StringUtil.scrub(courseRS.getString("scgrade"));
                                    String half = StringUtil.scrub(courseRS.getString("schalfyear"));
                                    String section = StringUtil.scrub(courseRS.getString("scsec"));
									String scSchool = StringUtil.scrub(courseRS.getString("scschool"));
					
                                    // Credit uses the print course map, keyed by padded grade,
                                    // course and school.
                                    float tmpCredit = this.computecrscreditfloatval(cName,gd.length()<2?"0"+gd:gd,section,half,coursesHM,scSchool);
                                    
                                    // Alternates go to altPD instead of a bin and count toward the
                                    // year total only when countAltCredit is true.
                                    boolean alt = isAlt(cName,gd,schyearS,altHM);

                                    if(!alt)
                                    {
                                        courseName[count] = cName;
                                        courseCredit[count] = tmpCredit+"";
                                        yrCredit += tmpCredit;
                                        count++;
                                    }
                                    else
                                    {
                                        //alt course - put data into pamsdata
                                        Vector newRow = new Vector();
                                        newRow.add(schyearS);
                                        newRow.add(cName);
                                        newRow.add(gd);
                                        newRow.add(half);
                                        newRow.add(tmpCredit+"");
                                        newRow.add(section);
                                        altPD.addRow(newRow);
                                        if(addAltCredit)
                                            yrCredit += tmpCredit;
                                    }
                                }
                            }//while

                            // Flushes the last year: its total is appended, a row is added if any
                            // bin holds a course, a grade row may follow for a year with no
                            // earlier row, and then come alternates and the blank separator.
                            if(count > 0 || lastrecBool)
                            {
									if(yearList.contains("'"+printyear+"'"))
									{
										totalCredit += " "+printyear+"-"+yrCredit;
										  // A row is added only if at least one bin holds a
										  // non-blank course name.
										  if(!(courseName[0] == null || courseName[0].trim().length() <= 0) || !(courseName[1] == null || courseName[1].trim().length() <= 0) || !(courseName[2] == null || courseName[2].trim().length() <= 0))
										  {
											rowV = new Vector();
											rowV.add(printRow == 0?printyear:printRow == 1?(String)gradeHM.get(printyear):"");
											rowV.add(courseName[0]);
											rowV.add(courseCredit[0]);
											rowV.add(StringUtil.scrub(rs.getString("stuname")));
											rowV.add(StringUtil.scrub(rs.getString("staddress1")));
											rowV.add(StringUtil.scrub(rs.getString("staddress2")));
											rowV.add(StringUtil.scrub(rs.getString("stcity")));
											rowV.add(StringUtil.scrub(rs.getString("ststate")));
											rowV.add(StringUtil.scrub(rs.getString("stzip")));
											rowV.add(StringUtil.scrub(rs.getString("stsidno")));
											rowV.add(StringUtil.scrub(rs.getString("stcounselor")));
											rowV.add(StringUtil.scrub(rs.getString("sthomeroom")));
											rowV.add(totalCredit);
											rowV.add(StringUtil.scrub(rs.getString("stgrade")));
											rowV.add(courseName[1]);
											rowV.add(courseCredit[1]);
											rowV.add(courseName[2]);
											rowV.add(courseCredit[2]);
											pd.addRow((Vector)rowV.clone());
											rowV = null;
											if(count < 3 && printRow == 0)//if only year added no course - add blank
											{
												String yrgdS="";
												if(gradeHM.containsKey(printyear))
													yrgdS=StringUtil.scrub((String)gradeHM.get(printyear));
												pd.addRow(getBlank(StringUtil.scrub(rs.getString("stsidno")),true,yrgdS));
											}
										  }
										  else
										  {
											  if(printRow == 1)//if only year added no course - add blank
												{
													String yrgdS="";
													if(gradeHM.containsKey(printyear))
														yrgdS=StringUtil.scrub((String)gradeHM.get(printyear));
													pd.addRow(getBlank(StringUtil.scrub(rs.getString("stsidno")),true,yrgdS));
												}
										  }

										addAlternates(pd,altPD,printyear,StringUtil.scrub(rs.getString("stsidno")));
										}
                                pd.addRow(getBlank(StringUtil.scrub(rs.getString("stsidno")),false,""));
                            }

                            try
                            {
                                // Moves to this student's first row and puts the full total-credit
                                // string in column 12.
                                pd.setRow(firstStuRec);
                                pd.getRow().set(12,totalCredit);
                                pd.last();
                            }catch(Exception e){e.printStackTrace();}
                        }//end if courseRS
						else if(yearList.contains("'"+year+"'"))
                        {
                            // A student with no schedule rows still gets one row with the year and
                            // student details, provided the start year is in yearList.
                            rowV = new Vector();
                            rowV.add(year);
                            rowV.add("");
                            rowV.add("");
							rowV.add(StringUtil.scrub(rs.getString("stuname")));
							rowV.add(StringUtil.scrub(rs.getString("staddress1")));
							rowV.add(StringUtil.scrub(rs.getString("staddress2")));
							rowV.add(StringUtil.scrub(rs.getString("stcity")));
							rowV.add(StringUtil.scrub(rs.getString("ststate")));
							rowV.add(StringUtil.scrub(rs.getString("stzip")));
							rowV.add(StringUtil.scrub(rs.getString("stsidno")));
							rowV.add(StringUtil.scrub(rs.getString("stcounselor")));
							rowV.add(StringUtil.scrub(rs.getString("sthomeroom")));
							rowV.add("");
							rowV.add(StringUtil.scrub(rs.getString("stgrade")));
							rowV.add("");
							rowV.add("");
							rowV.add("");
							rowV.add("");
                            pd.addRow(rowV);
                        }
                        
                        try{courseRS.close();courseRS= null;}catch(Exception e){}
                        try{coursePS.close();coursePS= null;}catch(Exception e){}
                    }//while
                }//end if first rs 

                try{rs.close();rs = null;}catch(Exception e){}
                try{stuPS.close();stuPS = null;}catch(Exception e){}

            }catch(Exception e){e.printStackTrace();}

            pd.set_HEADER(headerV);
        }catch(Exception e){e.printStackTrace();}

        return pd;
    }
    
    /**
     * Matches the course-grade-year key getAlts builds; the grade is used as read from schedprd,
     * without padding.
     */
    private boolean isAlt(String course, String grade, String year, HashMap altHM)
    {
        boolean isAlt = false;
        
        String temp = course+"-"+grade+"-"+year;
        if(altHM.containsKey(temp))
            isAlt = true;
        
        return isAlt;
    }
    
    /**
     * Adds the student's alternates for one year as "*ALTS" rows, three per row in columns 1, 14
     * and 16, each shown as "name (credit cr)", such as "BIO (0.5 cr)", with sidno in column 9.
     * altPD holds all years for the student and is filtered by year on each call.
     */
    private void addAlternates(PamsData pd, PamsData altPD, String year, String sidno)
    {
        try
        {
            if(altPD.first())
            {
                altPD.beforeFirst();
                String altString = "*ALTS";
                int count = 0;

                String[] courseName = new String[3];
                String[] courseCredit = new String[3];
                courseName[0] = "";
                courseName[1] = "";
                courseName[2] = "";

                courseCredit[0] = "";
                courseCredit[1] = "";
                courseCredit[2] = "";
                Vector rowV = new Vector();
                while(altPD.next())
                {
                    //check that year is the same
                    if(altPD.getString("year").equals(year))
                    {
                        if(count == 3)
                        {
                            //print row
                            rowV = new Vector();
                            rowV.add(altString);
                            rowV.add(courseName[0]+(!courseCredit[0].equals("")?" ("+courseCredit[0]+" cr)":""));
                            rowV.add("");
                            rowV.add("");
                            rowV.add("");
                            rowV.add("");
                            rowV.add("");
                            rowV.add("");
                            rowV.add("");
                            rowV.add(sidno);
                            rowV.add("");
                            rowV.add("");
                            rowV.add("");
                            rowV.add("");
                            rowV.add(courseName[1]+(!courseCredit[1].equals("")?" ("+courseCredit[1]+" cr)":""));
                            rowV.add("");
                            rowV.add(courseName[2]+(!courseCredit[2].equals("")?" ("+courseCredit[2]+" cr)":""));
                            rowV.add("");
                            pd.addRow(rowV);
                            count = 0;
                            
                            courseName[0] = "";
                            courseName[1] = "";
                            courseName[2] = "";

                            courseCredit[0] = "";
                            courseCredit[1] = "";
                            courseCredit[2] = "";
                        }
                        courseName[count] = altPD.getString("course");
                        courseCredit[count] = altPD.getString("credit");
                        count++;
                    }
                }

                if(count > 0)
                {
                    rowV = new Vector();
                    rowV.add(altString);
                    rowV.add(courseName[0]+(!courseCredit[0].equals("")?" ("+courseCredit[0]+" cr)":""));
                    rowV.add("");
                    rowV.add("");
                    rowV.add("");
                    rowV.add("");
                    rowV.add("");
                    rowV.add("");
                    rowV.add("");
                    rowV.add(sidno);
                    rowV.add("");
                    rowV.add("");
                    rowV.add("");
                    rowV.add("");
                    rowV.add(courseName[1]+(!courseCredit[1].equals("")?" ("+courseCredit[1]+" cr)":""));
                    rowV.add("");
                    rowV.add(courseName[2]+(!courseCredit[2].equals("")?" ("+courseCredit[2]+" cr)":""));
                    rowV.add("");

                    pd.addRow(rowV);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * An 18-column row with sidno in column 9; column 0 is null for a separator row or holds the
     * grade for a grade row.
     */
    private Vector getBlank(String sidno, boolean showGradeBool, String gradeS)
    {
        Vector rowV = new Vector();
        for(int i = 0; i < 18; i++)
        {
            switch(i)
            {
                case 0: if(!showGradeBool)
                        {
                            rowV.add(null);
                        }
                        else
                        {   
                            rowV.add(gradeS);
                        }
                        break;   
                case 9: rowV.add(sidno);break;
                default:rowV.add("");
            }
        }
        return rowV;
    }
   
    /**
     * Maps each year in the list to the student's grade plus the year's list position, as two
     * digits. Grade "10" with "'2223','2324'" gives 2223 to "10" and 2324 to "11"; grade "8" gives
     * "08". A non-numeric grade fails every parse, so the map stays empty.
     */
    private HashMap getGrades(String grade, String yearList)
    {
        HashMap hm = new HashMap();

        if(yearList != null && !yearList.equals(""))
        {
            StringTokenizer stz = new StringTokenizer(yearList,",");

            int count = 0;

            while(stz.hasMoreElements())
            {
                try
                {
                    String temp = stz.nextToken();

                    temp = temp.replaceAll("'","");

                    int myGrade = Integer.parseInt(grade)+count;
					hm.put(temp,myGrade < 10?"0"+myGrade:""+myGrade);
                    count++;
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return hm;
    }
    
    /**
     * Maps grade, course and school to [credit, semesters] for district courses, and those with a
     * blank district, whose cocomm has no "O". The grade is padded, so grade "9", course "ENG1"
     * and school "010" give key "09ENG1010". A later row with the same key replaces an earlier
     * one.
     */
    private HashMap getCoursesForPrinting(String districtS, PCLDataLink dlink)
    {
        HashMap cHM=new HashMap();

        try
        {
          String queryS="select distinct cogdfrom, cocorlocal, cocredit, coschool, cosemesters from courses "
                    +"where (codistrict=? or codistrict is null or codistrict='') "
                    +"and (cocomm not like '%O%' or cocomm is null) ";

          PreparedStatement cPS=dlink.prepareStatement(queryS,false);
          cPS.setString(1,districtS);
          ResultSet cRS=cPS.executeQuery();

          if(cRS!=null && cRS.first())
          {
            do
            {
								String gdS=cRS.getString("cogdfrom");
								String courseS=cRS.getString("cocorlocal");
								String schS=cRS.getString("coschool");
								String credS=cRS.getString("cocredit");
								String numsemestersS=cRS.getString("cosemesters");
	
								gdS=(gdS==null)?"":gdS.trim();
								if(!gdS.equals(""))//pad grade
									if(gdS.length()<2)
										gdS="0"+gdS;
	
								courseS=(courseS==null)?"":courseS.trim();
								schS=(schS==null)?"":schS.trim();
								credS=(credS==null)?"":credS.trim();
								
								Vector infoV=new Vector(1,1);
								infoV.addElement(credS);
								infoV.addElement(numsemestersS);
								cHM.put(gdS+courseS+schS,infoV);
            }while(cRS.next());
          }
        }catch(Exception getcrs){getcrs.printStackTrace();}

        return cHM;
    }
    
    /**
     * Same credit rules as the four-argument version, but the credit and semester count come from
     * getCoursesForPrinting's map. The student's school is tried first, then school "700": grade
     * "09", course "ENG1" and school "010" try "09ENG1010", then "09ENG1700". An empty name or
     * grade, or no entry, gives 0.
     */
    private float computecrscreditfloatval(String schedCourseNameS,String schedGdS,
                String sectionS,String halfYrS,HashMap coursesHM,String schoolS)
    {
               //do credit fix in here a function of halfyear boolean and crsnumsemeS  - number of semesters
                 float newtmpcrF=0.00f;
                 
                 //catch anything here - if error just return 0.0
                 
                 try
                 {
                    if(schedCourseNameS.equals("") || schedGdS.equals(""))
                      return newtmpcrF;
                                        
										String outcrS="";
                                        String numsemeS="";
                                        
                                        //course info by grade+course+school, falling back to school 700
                                        try
                                        {
                                          Vector infoV=new Vector(1,1);
                                          if(coursesHM.containsKey(schedGdS+schedCourseNameS+schoolS))
                                            infoV=(Vector)coursesHM.get(schedGdS+schedCourseNameS+schoolS);
                                          else if(coursesHM.containsKey(schedGdS+schedCourseNameS+"700"))
                                            infoV=(Vector)coursesHM.get(schedGdS+schedCourseNameS+"700");
										  
                                          if(infoV==null)
                                            infoV=new Vector(1,1);
                                          if(infoV.size()>0)
                                          {
                                              outcrS=(String)infoV.elementAt(0);
                                              numsemeS=(String)infoV.elementAt(1);
                                          }                                          
                                        }catch(Exception gethminfo){gethminfo.printStackTrace();}
                                        
                                        if(outcrS==null)
                                            outcrS="";
                                    		outcrS=outcrS.trim();
                                    		if(outcrS.equals(""))
                                    		{
                                            		outcrS="0.00";
                                    		}
                                    		if(numsemeS==null)
                                    		{
                                            		numsemeS="";
                                    		}
                                    		numsemeS=numsemeS.trim();
                
                                    		float tmpcrF=0.00f;
                
                                    		//convert credit field from string - catch here - if credit is not numeric then return 0 ==> not included
                                    		try
                                    		{
                                            	tmpcrF=Float.valueOf(outcrS); //oops if not numeric - return 0
                                    		}catch(Exception chkconvcrfltex2){chkconvcrfltex2.printStackTrace();tmpcrF=0.00f; //return 0
                                    		}
                
                                    		if(tmpcrF<=0.00f)
                                    		{
                                            	return 0.00f; //return 0
                                    		}
                
                                    		try
                                    		{
                                            	newtmpcrF=tmpcrF; //default is the credit value from cocredit ==> a year course
                
                                            	if(!sectionS.equals(""))
                                            	{ //scheduled: divide credit by the number of semesters
                                                    int numsemI=0; //number of semesters from cosemesters
                
                                                    if(!numsemeS.equals(""))
                                                        numsemI=Integer.parseInt(numsemeS);
                                                    else
                                                    {
                                                            //guess at semester value from the credit
                                                            if(tmpcrF>=1.00f)
                                                            {
                                                                		numsemI=2; //default is 2
                                                            } else {
                                                                		numsemI=1; //default 1/2 credit
                                                            }
                                                    }
                
                                                    newtmpcrF=tmpcrF/numsemI; //set the credit to 1/2 or something else.
                                            	}else if(!halfYrS.equals("")) //force 0.5 credit
                                            	{
                                                   		newtmpcrF=tmpcrF*0.50f;
                                                }
                                    		}catch(Exception e){e.printStackTrace();}
                 }catch(Exception e){e.printStackTrace();}
                 return newtmpcrF;
    }
    
    /**
     * Returns course-grade-year keys for the student's requests that follow another request in the
     * same year whose scchar5 starts with the same character. Rows are read ordered by year and
     * code, so for two requests coded "A1" and "A2" in one year, only the second is marked and the
     * first prints as a normal course.
     */
    private HashMap getAlts(String district,String school,String mySidnoS,PCLDataLink dlink,String yearlist,boolean requestonly)
    {
        //check whether a schedule is one of a pair for a given year so they are tied when printing
        //create a hashmap with key 'course'-'grade'-'year'
        HashMap returnHM = new HashMap();
        
        try
        {
            String queryS="select sccor,scgrade,scyear,scchar5 "
                +"from schedprd where scdistrict = ? and scschool = ? "
                +"and (scchar5 is not null and scchar5 <> '') and scyear in ("+listPlaceholders(yearlist)+")";

                if(requestonly)
                    queryS+=" and (scsec is null or scsec = '') ";
                
                queryS+= " and scsidno = ?";

                queryS+= " order by scyear, scchar5";

                try
                {
					PreparedStatement altPS=dlink.prepareStatement(queryS,false);
					altPS.setString(1,district);
					altPS.setString(2,school);
					int altNdxI=bindListValues(altPS,3,yearlist);
					altPS.setString(altNdxI,mySidnoS);
					ResultSet mschedRS=altPS.executeQuery();

                    String lastyrS="";
                    String lastaltcodeS="";

                    if(mschedRS!=null && mschedRS.first())
                    {
                        mschedRS.beforeFirst();

                        while(mschedRS.next())
                        {
                            String crsS=mschedRS.getString("sccor");
                                crsS=(crsS==null)?"":crsS.trim();
                            String gdS=mschedRS.getString("scgrade");
                                gdS=(gdS==null)?"":gdS.trim();
                            String altcdS=mschedRS.getString("scchar5");
                                altcdS=(altcdS==null)?"":altcdS.trim();
                            String syrS=mschedRS.getString("scyear");
                                syrS=(syrS==null)?"":syrS.trim();
                                
                            // The first row read has no previous code to compare against, so it is
                            // never marked.
                            if(!lastaltcodeS.equals("") && !lastyrS.equals(""))
                            {
                                try
                                {
                                    //check - first char in alt code must be same and year must be same
                                    //adds to hashmap
                                    //ends up with only matches
                                    if(altcdS.substring(0,1).equals(lastaltcodeS.substring(0,1))
                                        && lastyrS.equals(syrS))
                                    {
                                        String temp = crsS+"-"+gdS+"-"+syrS;
                                        
                                        returnHM.put(temp,temp);
                                    }
                                }catch(Exception testcodes){testcodes.printStackTrace();}
                            }
                            
                            lastaltcodeS=altcdS;
                            lastyrS=syrS;
                        }//while true
                        mschedRS=null;
                    }//test rs
                    try{altPS.close();altPS=null;}catch(Exception e){}
                }catch(Exception e){e.printStackTrace();}
        }catch(Exception e){e.printStackTrace();}
        if(returnHM == null)
            returnHM = new HashMap();
        return returnHM;
    }

    private PamsData getTranscriptGrade(String courseS,String mySidnoS,String indistrictS,PCLDataLink dlink,secAdd SA)
        throws Exception
    {
        PamsData tPD=new PamsData();
            Vector theadV=new Vector(1,1);
            theadV.addElement("isintscript");
            theadV.addElement("transcriptrecords");
            tPD.set_HEADER((Vector)theadV.clone());

        Vector transV=new Vector(1,1);

        try
        {
            courseS=StringUtil.scrub(courseS);
            mySidnoS=StringUtil.scrub(mySidnoS);
            indistrictS=StringUtil.scrub(indistrictS);

            ResultSet transRS=null;

            String queryS="select trsidno,trcorlocal,trschyear,trmark,trgrade, btrim(trrectype||trrecperiod) as period, trrecdate"
                +" from transcpt where trsidno=? and trcorlocal=? and trdistrict=? order by trschyear desc, trrecdate desc";
            PreparedStatement ps=null;

            try
            {
                ps=dlink.prepareStatement(queryS,false);
                ps.setString(1,mySidnoS);
                ps.setString(2,courseS);
                ps.setString(3,indistrictS);
                transRS=ps.executeQuery();

            }catch(Exception e){e.printStackTrace();return tPD;}

            try
            {
               if(transRS!=null)
                {
                    transRS.beforeFirst();

                    while(transRS.next())
                    {
                        try
                        {
                            String tcourseS="";
                            String tstugdS="";
                            String tgdearnedS="";
                            String tyrearnedS="";
                            String trperiodS="";
                            String trdateS="";

                            transRS.beforeFirst();
                            while(transRS.next())
                            {
                                tcourseS=StringUtil.scrub(transRS.getString("trcorlocal"));
                                tstugdS=StringUtil.scrub(transRS.getString("trgrade"));
                                tgdearnedS=StringUtil.scrub(transRS.getString("trmark"));
                                tyrearnedS=StringUtil.scrub(transRS.getString("trschyear"));
                                trperiodS=StringUtil.scrub(transRS.getString("period"));
                                trdateS=StringUtil.scrub(transRS.getString("trrecdate"));

                                Vector colsV=new Vector(1,1);
                                colsV.addElement(tcourseS);
                                colsV.addElement(tstugdS);
                                colsV.addElement(tgdearnedS);
                                colsV.addElement(trperiodS);
                                colsV.addElement(trdateS);
                                colsV.addElement(tyrearnedS);

                                transV.addElement(colsV);
                                colsV=null;
                           }//while
                        }catch(Exception e){e.printStackTrace();}
                    }
                }
             }catch(Exception e){e.printStackTrace();return tPD;}

        }catch (Exception e)
        {e.printStackTrace();}

        return tPD;
    }

    private PamsData getGrades(String courseNameS,String sidnoS,String distS,String schNumS,PCLDataLink dlink,secAdd SA)
        throws Exception
    {
        PamsData gPD=new PamsData();
            Vector gheadV=new Vector(1,1);
            gheadV.addElement("isintscript");
            gheadV.addElement("transcriptrecords");
            gPD.set_HEADER((Vector)gheadV.clone());

        try
        {
            courseNameS=StringUtil.scrub(courseNameS);
            sidnoS=StringUtil.scrub(sidnoS);
            distS=StringUtil.scrub(distS);
            schNumS=StringUtil.scrub(schNumS);

            ResultSet gradesRS=null;

            String queryS="select btrim(grrectype||grrecperiod) as period,grrecdate,grgrade,grcorlocal,grschyear,grmark"
                +" from grades where grdistrict=? and grschool=? and grsidno=? and grcorlocal=?"
                +" order by grschyear desc, grrecdate desc";

            PreparedStatement ps=null;

            try
            {
                ps=dlink.prepareStatement(queryS,false);
                ps.setString(1,distS);
                ps.setString(2,schNumS);
                ps.setString(3,sidnoS);
                ps.setString(4,courseNameS);

                gradesRS=ps.executeQuery();
            }catch(Exception e){e.printStackTrace();return gPD;}

                //quit if error or no data
            try
            {
                if(gradesRS==null || !gradesRS.first())
                    return gPD;
            }catch(Exception e){e.printStackTrace();return gPD;}

            try{gradesRS.close();gradesRS=null;}catch(Exception e){}
            try{ps.close();ps=null;}catch(Exception e){}
        }catch(Exception e){e.printStackTrace();}

        return gPD;
    }
	
		/**
		 * Returns the student's transcript GPA from grGpaUtility as a string, or "0.000" when it
		 * is empty or anything fails. The year passed on is the given year minus 101, so "2324"
		 * becomes "2223"; a non-numeric year is printed and passed unchanged. schooldate must
		 * already be in the map, as testForGradesTScriptsPD places it.
		 */
		public String getCummGpa(HashMap paramHM,PCLDataLink dlink)
						throws Exception
		{
							String rgpaS="0.000";
							
							try
							{
									String sidno = StringUtil.scrub((String)paramHM.get("sidno"));
									String	indistS = StringUtil.scrub((String)paramHM.get("district"));
									String inschS = StringUtil.scrub((String)paramHM.get("school"));
									String	instugdS = StringUtil.scrub((String)paramHM.get("stugrade"));
									String schoolDateS=StringUtil.scrub((String)paramHM.get("schooldate")); 
									String yearS=StringUtil.scrub((String)paramHM.get("year"));

									String gpatypeS="";
									String schedtypeS="";
									ResultSet swRS=readswitches(dlink,yearS,indistS,inschS);					
									if(swRS!=null && swRS.first()) 
										gpatypeS=getgpatype(indistS,inschS,instugdS,swRS); //from switches
									schedtypeS=getschedtype(indistS,inschS,instugdS,swRS);
									
									grGpaUtility gu=new grGpaUtility();
									
									try
									{
										String useyearS = yearS;
										try
										{
											useyearS = String.valueOf(Integer.parseInt(useyearS) - 101);
										}catch(Exception e){e.printStackTrace();}
										gu.setStudent(dlink,indistS,inschS,useyearS,sidno,schoolDateS);
									}catch(Exception e){}

				
									rgpaS=gu.getTranscriptGpa();
									
									gu=null;
								}catch(Exception e){}
								rgpaS=rgpaS==null?"":rgpaS.trim();
								if(rgpaS.equals(""))rgpaS="0.000";
								
								return rgpaS;
			}
								
    //get switches
    private ResultSet readswitches(PCLDataLink dlink,String yearS,String districtS,String schoolS)
    {
        // Reads the 03 and 04 switches rows that have a grade-from value, for one year, district
        // and school, and returns null if the query fails. The result is walked by both readers
        // below, each rewinding it first.
        ResultSet swRS=null;

        try
        {
            //get from switches fields for gradepoints / type / grade from / thru
            String swreadS="select swdistrict,swschool,swrectype,swgpschedtype,swgpgdfrom,swgpgdthru,swrcgpatype,swrcgdfrom,swrcgdthru,"
                            +" swgp1fromdate,swgp1thrudate,swgp2fromdate,swgp2thrudate,swgp3fromdate,swgp3thrudate,swgp4fromdate,swgp4thrudate"
                            +",swgp5fromdate,swgp5thrudate,swgp6fromdate "
                            +",swgp6thrudate,swgp7fromdate,swgp7thrudate,swgp8fromdate,swgp8thrudate"
                            +" from switches where swyear=? and swdistrict = ? and swschool=? "
                            +" and ((swrectype='03' and swgpgdfrom is not null and swgpgdfrom <> '') "
                            +"      or (swrectype='04' and swrcgdfrom is not null and swrcgdfrom <>'')) "
                            +" order by swdistrict,swschool,swrectype,swgpgdfrom,swrcgdfrom";

                    PreparedStatement swPS=null;
                    swPS=dlink.prepareStatement(swreadS,false);
                    swPS.setString(1,yearS);
                    swPS.setString(2,districtS);
                    swPS.setString(3,schoolS);
                    swRS=swPS.executeQuery();
                    
        }catch(Exception e){e.printStackTrace();}
        return swRS;
    }

    /**
     * Returns swgpschedtype from the first 03 row for the student's district and school whose
     * grade range holds the student's grade; from "09" thru "12" matches grade "10". A non-numeric
     * student grade, or no match, gives an empty string.
     */
    private String getschedtype(String studistS,String stuschS,String stugdS,ResultSet swRS)
    {
        String retschedtypeS="";

        try
        {
            //loop switches
            //for matches with rectype=03 & per student: find grade set | gpschedtype
            //compares student district | student school | student grade
            if(swRS!=null && swRS.first())
            {
                swRS.beforeFirst();
                int stugdI=Integer.parseInt(stugdS);

                while(swRS.next())
                {
                    String rectypeS=StringUtil.scrub(swRS.getString("swrectype"));

                    if(rectypeS.equals("03"))
                    {
                        String swdistS=StringUtil.scrub(swRS.getString("swdistrict"));
                        if(swdistS.equals(studistS))
                        {
                            String swschS=StringUtil.scrub(swRS.getString("swschool"));
                            if(swschS.equals(stuschS))
                            {
                                String swgdfS=StringUtil.scrub(swRS.getString("swgpgdfrom"));
                                if(swgdfS.equals(""))
                                    continue;
                                String swgdtS=StringUtil.scrub(swRS.getString("swgpgdthru"));
                                if(swgdtS.equals(""))
                                    continue;

                               //check stugrade
									int swgdfI=-2;
										int swgdtI=-2;

									try
									{
										 swgdfI=Integer.parseInt(swgdfS);
										 swgdtI=Integer.parseInt(swgdtS);

                                        if(stugdI>=swgdfI && stugdI<=swgdtI)
										{
                                            retschedtypeS=StringUtil.scrub(swRS.getString("swgpschedtype"));
                                            break;
                                        }
									}catch(Exception e){e.printStackTrace();}
                            }
                        }
                    }
                }
            }//rs not empty
        }catch(Exception e){e.printStackTrace();}
                            return retschedtypeS;
   }

    /**
     * Works like getschedtype but on 04 rows, using swrcgdfrom, swrcgdthru and swrcgpatype.
     */
    private String getgpatype(String studistS,String stuschS,String stugdS,ResultSet swRS)
    {
        String retgpatypeS="";

        try
        {
            //loop switches
            //for matches with rectype=04 & per student: find grade set | rcgpatype
            //compares student district | student school | student grade
            if(swRS!=null && swRS.first())
            {
                swRS.beforeFirst();
                int stugdI=Integer.parseInt(stugdS);

                while(swRS.next())
                {
                    String rectypeS=StringUtil.scrub(swRS.getString("swrectype"));

                    if(rectypeS.equals("04"))
                    {
                        String swdistS=StringUtil.scrub(swRS.getString("swdistrict"));
                        if(swdistS.equals(studistS))
                        {
                            String swschS=StringUtil.scrub(swRS.getString("swschool"));
                            if(swschS.equals(stuschS))
                            {
                                String swgdfS=StringUtil.scrub(swRS.getString("swrcgdfrom"));
                                if(swgdfS.equals(""))
                                    continue;
                                String swgdtS=StringUtil.scrub(swRS.getString("swrcgdthru"));
                                if(swgdtS.equals(""))
                                    continue;

                               //check stugrade
									int swgdfI=-2;
										int swgdtI=-2;

									try
									{
										 swgdfI=Integer.parseInt(swgdfS);
										 swgdtI=Integer.parseInt(swgdtS);

                                        if(stugdI>=swgdfI && stugdI<=swgdtI)
										{
                                           retgpatypeS=StringUtil.scrub(swRS.getString("swrcgpatype"));
                                            break;
                                        }
									}catch(Exception e){e.printStackTrace();}
                            }
                        }
                    }
                }
            }//rs not empty
        }catch(Exception e){e.printStackTrace();}
        retgpatypeS=retgpatypeS==null?"":retgpatypeS.trim();
                            return retgpatypeS;
   }
	
    /**
     * Returns the calendar start date for the year, district and school as MM/dd/yyyy. When no
     * date is found, it returns "08/01/20" plus the year's first two characters, so "2324" gives
     * "08/01/2023". A result in yyyy-mm-dd form is rearranged, so "2023-08-15" becomes
     * "08/15/2023". If the nested rows are missing, the cast chain throws and an empty string is
     * returned.
     */
    public String getschoolDate(String schoolS,String gradeS,boolean getsdateBool
            ,String yearS,String districtS,PCLDataLink dlink)
    	throws Exception
    {
        String rdateS="";

        try
        {
            secAdd SA=null;

						HashMap calHM=new HashMap();//call method in setupvalue
						calHM.put("year",yearS);
						calHM.put("district",districtS);
						calHM.put("school",schoolS);

            PamsData pd=SetupValue.getCalendarStartDate(dlink.getConnection(),calHM,null);
						Date dateD=null;
						// The start date sits two levels down: the first cell of the first row is
						// itself a PamsData, and that PamsData's first row's first cell is the
						// Date.
						if(pd!=null) dateD=(Date)((Vector)((PamsData)((Vector)pd.get_ROWS().elementAt(0)).elementAt(0)).get_ROWS().elementAt(0)).elementAt(0);
            String sYear="20"+yearS.substring(0,2);

            if(dateD!=null)
                rdateS=dateD.toString();
			else if(dateD==null) rdateS="08/01/"+sYear;
			dateD=null;
						
			rdateS=rdateS==null?"":rdateS.trim();
						
			//if format yyyy-mm-dd convert to mm/dd/yyyy
			if(rdateS.contains("-")) try{ rdateS=rdateS.substring(5,7)+"/"+rdateS.substring(8)+"/"+rdateS.substring(0,4);}catch(Exception convdate){convdate.printStackTrace();}
        }catch(Exception e){e.printStackTrace();}

        return rdateS;
    }
	
		/**
		 * State code excluded from every state-code match in the grades and transcript queries.
		 */
		private String getNinesStatecode()	{return "999999";}

		/**
		 * Returns two course maps as rows: element 0 from a pass with activecoursesBool "true",
		 * element 1 from a pass with "false". Both cover grades -1 to 99 and are keyed by name
		 * plus two-digit grade. Each vector holds cocredit, cogroup, cocomm, cosemesters,
		 * cocorcode and cotype at positions 0 to 5. No header is set, and an error leaves the rows
		 * empty.
		 */
		public PamsData getAllCoursesHMaps(HashMap param,PCLDataLink dlink,secAdd SA)
			throws Exception
		{
			PamsData crsPD=new PamsData();
			try
			{
				HashMap cHM=new HashMap();
				cHM.put("district",StringUtil.scrub((String)param.get("district")));
				cHM.put("school",StringUtil.scrub((String)param.get("school")));
				cHM.put("coursegdfrom","-1");
				cHM.put("coursegdto","99");
				cHM.put("courseelementlist"," cocorlocal,cogdfrom,cocredit,cogroup,cocomm,cosemesters,cocorcode,cotype ");
				cHM.put("courseorderby"," cocorlocal,cogdfrom ");
				cHM.put("activecoursesBool","true");
				// getCoursesHashMapPD places the map itself as the first data element, so it is
				// read back with elementAt(0).
				HashMap activeHM=(HashMap)this.getCoursesHashMapPD(cHM,dlink,SA).get_ROWS().elementAt(0);
				//REDO FOR INACTIVE COURSES.
									cHM.put("courseelementlist"," cocorlocal,cogdfrom,cocredit,cogroup,cocomm,cosemesters,cocorcode,cotype ");
									// Only activecoursesBool differs between the two passes; the
									// element list is set again to the same value.
									cHM.put("activecoursesBool","false");
									HashMap inactiveHM=(HashMap)this.getCoursesHashMapPD(cHM,dlink,SA).get_ROWS().elementAt(0);
								
								Vector crsV=new Vector(1,1);
								crsV.addElement(activeHM);
								crsV.addElement(inactiveHM);
								crsPD.set_ROWS((Vector)crsV.clone());
								crsV=null;
					}catch(Exception e){e.printStackTrace();}
					return crsPD;	
            
               }

    /**
     * Loads the student master record and adds descriptions for the student's diploma path codes,
     * and for career option, clusters and concentrations from the latest vocational row up to the
     * given year. The single result row holds error code, permission, record, diploma, cluster,
     * concentration and career option. Error code "w000084" means the permission was refused, and
     * "m000929" means the record build failed.
     */
    public PamsData getStuMasterRecord(PCLDataLink dlink, HashMap param, secAdd sa) throws Exception
    {
        PamsData sturecPD = new PamsData();

        studentRecord stuRecord = null;
        String diplomapathS = ""; //diplomaPathPD
        String clustersS = "";
        String concentrationS = "";
        String careeroptS = "";

        try
        {
            Vector headV=new Vector(1,1);
            headV.addElement("error");
            headV.addElement("permission");
            headV.addElement("stuRecord");
            headV.addElement("diploma");
            headV.addElement("cluster");
            headV.addElement("concentration");
            headV.addElement("careeroption");
            sturecPD.set_HEADER((Vector)headV.clone());
            headV=null;
        }catch(Exception e){e.printStackTrace();}

        // Starts as "NA", so a call without a permissions key is refused below; only "RO" or "RW"
        // proceed.
        String permS = "NA";
        try
        {
          if(param.containsKey("permissions"))
              permS = StringUtil.scrub((String)param.get("permissions"));
        }catch(Exception e){e.printStackTrace();}

        permS = StringUtil.scrub(permS);

        if((!permS.equals("RO")) && (!permS.equals("RW")))
        {
            Vector dataV=new Vector(1,1);
            dataV.addElement("w000084");
            dataV.addElement(permS);
            dataV.addElement(stuRecord);
            dataV.addElement(diplomapathS);
            dataV.addElement(clustersS);
            dataV.addElement(concentrationS);
            dataV.addElement(careeroptS);
            sturecPD.set_ROWS((Vector)dataV.clone());
            return sturecPD;
        }

        try {
            try {
                String yearS = StringUtil.scrub((String) param.get("year"));
                String districtS = StringUtil.scrub((String) param.get("district"));
                String schoolS = StringUtil.scrub((String) param.get("school"));
                String sidnoS = "";
                
                // asofdateD may be absent. activeonlyB must be a Boolean present in the map, or
                // unboxing throws; the catch below only prints it, so the method returns a row
                // with an empty error code and no record.
                Date asofdateD=(Date)param.get("asofdateD"); //may return null	
        
                boolean activeonlyB = (boolean) param.get("activeonlyB");
                    
                PamsData sturecordPD;
                try {
                    sturecordPD = webStuMaster.buildStuMasterRecord(dlink.getConnection(), param, sa);
                    // The record is the first cell of the first row, and its student id gates the
                    // description lookups below.
                    if (sturecordPD != null && sturecordPD.getRowCount() > 0) {
                        stuRecord = (studentRecord) sturecordPD.getRow(0).elementAt(0);
                        sidnoS = stuRecord.getStsidno();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed build returns immediately with "m000929" and empty description
                    // fields.
                    Vector dataV = new Vector(1, 1);
                    dataV.addElement("m000929");
                    dataV.addElement(permS);
                    dataV.addElement(stuRecord);
                    dataV.addElement(diplomapathS);
                    dataV.addElement(clustersS);
                    dataV.addElement(concentrationS);
                    dataV.addElement(careeroptS);
                    sturecPD.set_ROWS((Vector)dataV.clone());
                    return sturecPD;
                }
                sturecordPD=null;
                // Descriptions are added only when the built record carried a student id.
                if (!sidnoS.equals("")) {
                    PamsData diplomaPathPD = getManualPD(dlink, sa, "sped1");
                    PamsData careerOptionPD = getManualPD(dlink, sa, "career_option_codes");
                    PamsData clustersPD = getManualPD(dlink, sa, "vocational_codes");
                    PamsData concentrationPD = getManualPD(dlink, sa, "vocational_concentration");
                    
                    // Quoted list of SPEC codes that count as a diploma path. It is passed with
                    // the date and student to isInCodeStore, and getCodes returns the matches as a
                    // comma-separated string, split below.
                    String specPath="'OM1','OM2','OM3','OM4','OM5','COA','COB','COD','CO4','CTU','CT4','COJ'";
                    isInCodeStore inSpec=new isInCodeStore(asofdateD,dlink.getConnection(),districtS,"SPEC",specPath,sidnoS);
								
								String code = "";
								try{
									 if(inSpec!=null) code = inSpec.getCodes(sidnoS);
								}catch(Exception e){e.printStackTrace();}
																		
								inSpec=null;
                                    if (!code.equals("")) {
                                        // Each code becomes "code description" from the sped1
                                        // manual, and the results are joined with commas.
                                        String[] pathArray = code.split(",");
                                        for (String pathArray1 : pathArray) {
                                            if(diplomapathS.length()>0)
                                            diplomapathS += ",";
                                            diplomapathS += setCodeDescription(diplomaPathPD, pathArray1);
                                        }
                                    }

                    try {
							// The two loops build "vovotype1,vovotype2,vovotype3,vovotype4" and
							// "vovoarea1, vovoarea2, vovoarea3, vovoarea4"; v runs from 1 to 4
							// because the bound is exclusive, and the read loops below use the
							// same bounds.
							int maxvoctypeI=5;
							String votypeelemS="vovotype";
							String vovotypesS="";
											for(int v=1;v<maxvoctypeI;v++)
											{
													if(v>1)
																	vovotypesS+=",";
													vovotypesS+=votypeelemS+String.valueOf(v);
											}
							int maxvocareaI=5;
							String voareaelemS="vovoarea";
							String voareasS="";
											for(int v=1;v<maxvocareaI;v++)
											{
													if(v>1)
																	voareasS+=", ";
													voareasS+=voareaelemS+String.valueOf(v);
											}

// Selects rows up to and including the given year, oldest first, so the last row is the most
// recent.
String sql = "select vodiploma_end2, voibc, vocareeroption, "
+ vovotypesS + ","
+ voareasS + " from vocational where voyear <=? and vodistrict=? "
+ "and vosidno=? order by voyear";

                                        PreparedStatement voPS = dlink.prepareStatement(sql, false);
                                        voPS.setString(1, yearS);
                                        voPS.setString(2, districtS);
                                        voPS.setString(3, sidnoS);
                                        ResultSet rs = voPS.executeQuery();

                                        // last() picks the most recent vocational row. Each
                                        // non-empty field becomes "code description", and clusters
                                        // and concentrations are joined with ", ".
                                        if (rs != null && rs.last()) //use last record
                                        {
                                            String value =  StringUtil.scrub(rs.getString("vocareeroption"));
                                            if (!value.isEmpty()) {
                                                careeroptS = setCodeDescription(careerOptionPD, value);
                                            }
                                            try
                                            {
                                                for (int v = 1; v < maxvoctypeI; v++) {
                                                    value = StringUtil.scrub(rs.getString(votypeelemS + String.valueOf(v)));
                                                    if (!value.isEmpty()) {
                                                        if (!clustersS.equals("")) {
                                                            clustersS += ", ";
                                                        }
                                                        clustersS += setCodeDescription(clustersPD, value);
                                                    }
                                                }
                                                }catch(Exception e){e.printStackTrace();}
                                            try
                                            {
                                                for (int v = 1; v < maxvocareaI; v++) {
                                                    value = StringUtil.scrub(rs.getString(voareaelemS + String.valueOf(v)));
                                                    if (!value.isEmpty()) {
                                                        if (!concentrationS.equals("")) {
                                                            concentrationS = concentrationS + ", ";
                                                        }
                                                        concentrationS += setCodeDescription(concentrationPD, value);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors escaping the inner blocks return "m000929" followed by the exception text.
            Vector dataV = new Vector(1, 1);
            dataV.addElement("m000929" + e.toString());
            dataV.addElement(permS);
            dataV.addElement(stuRecord);
            dataV.addElement(diplomapathS);
            dataV.addElement(clustersS);
            dataV.addElement(concentrationS);
            dataV.addElement(careeroptS);
            sturecPD.set_ROWS((Vector)dataV.clone());
            return sturecPD;
        }

        try {
            Vector dataV = new Vector(1, 1);
            // An empty error code marks success; fields that found nothing stay empty strings.
            dataV.addElement("");
            dataV.addElement(permS);
            dataV.addElement(stuRecord);
            dataV.addElement(diplomapathS);
            dataV.addElement(clustersS);
            dataV.addElement(concentrationS);
            dataV.addElement(careeroptS);
            sturecPD.set_ROWS((Vector)dataV.clone());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sturecPD;
    }

    /**
     * Reads a manual as a PamsData, names its two columns Code and Comment, and inserts a blank
     * first row so a selection can be cleared. A failure is printed and whatever pd holds is
     * returned.
     */
    private PamsData getManualPD(PCLDataLink dlink, secAdd sa, String indexS) {
        PamsData pd = new PamsData();
        try {
            manReader mr = new manReader(sa, dlink);
            pd = mr.getPamsData(indexS);
            Vector headerV = new Vector(1,1);
            headerV.addElement("Code");
            headerV.addElement("Comment");
            pd.set_HEADER(headerV);

            Vector r = new Vector();
            r.addElement(" ");
            r.addElement("");
            pd.get_ROWS().insertElementAt(r, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Finds the row whose trimmed Code equals code and returns the code, a space and that row's
     * trimmed Comment, passed through scrub. When no row matches, the description part is empty.
     * The comparison is exact and case-sensitive.
     */
    private String setCodeDescription(PamsData pd, String code) {
        String desc = "";

        try {
            if (pd.beforeFirst()) {
                while (pd.next()) {
                    desc = pd.getString("Code") != null ? pd.getString("Code").trim() : "";
                    if (desc.equals(code)) {
                        desc = (pd.getString("Comment") != null ? pd.getString("Comment").trim() : "");
                        break;
                    } else {
                        desc = "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return StringUtil.scrub(code + " " + desc);
    }
}

package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Reads the student, course, resource, schedprd and personalinfo tables needed for the selected
 * export file. Each table is read only when that file needs it and the caller has not already
 * supplied it.
 */
public class stScantronLogic{

  //read all the databases
  public PamsData readdatabases(HashMap inHM){
    // Returns a PamsData whose head vector holds twelve names and whose data vector holds the
    // values at the same positions: error message, crsstcodeHM, the five read flags, then the five
    // result sets. Every return below builds this same order, so a caller can pass the flags and
    // result sets back in to reuse them on a rerun.
    Vector headV=new Vector(1,1);
    Vector dataV=new Vector(1,1);

    //get the hashmap of course name, grade to short type code
    HashMap crsstcodeHM=(HashMap)inHM.get("crsstcodeHM");

    //get the database connection
    PCLDataLink dlink=(PCLDataLink)inHM.get("dlink");

    // A missing list means no course groups are skipped.
    Vector invalidTGrpsV=(Vector)inHM.get("invalidTGrpsV");
    if (invalidTGrpsV==null) invalidTGrpsV=new Vector(1,1);

    //get the inputs
    String asofdateS=inHM.get("asofdateS").toString();
    String fileselectedS=inHM.get("fileselectedS").toString();
    String schinlistS=inHM.get("schinlistS").toString();
    String schoolDistrictS=inHM.get("schoolDistrictS").toString();
    String schoolYearS=inHM.get("schoolYearS").toString();
    String stugdFromS=inHM.get("stugdFromS").toString();
    String stugdToS=inHM.get("stugdToS").toString();

    //if grade left blank default to -1 for grade from, and 12 for grade to
    if (stugdFromS==null) stugdFromS="";
    // Missing grade limits fall back to -1 and 12 below, so a blank range never narrows the
    // students.
    stugdFromS=stugdFromS.trim();
    if (stugdToS==null) stugdToS="";
    stugdToS=stugdToS.trim();
    if (stugdFromS.equals("")) stugdFromS="-1";
    if (stugdToS.equals("")) stugdToS="12";

    //scrub the inputs
    asofdateS=StringUtil.scrub(asofdateS);
    fileselectedS=StringUtil.scrub(fileselectedS);
    schinlistS=StringUtil.scrub(schinlistS);
    schoolDistrictS=StringUtil.scrub(schoolDistrictS);
    schoolYearS=StringUtil.scrub(schoolYearS);

    //make sure the schools are in quoted comma delimited format
    Vector schoolsV=new Vector(1,1);
    // schoolsV gets each school without quotes and is what gets bound. For example, "'A', 'B'"
    // gives schoolsV [A, B] and two placeholders. From here on schinlistS only appears in log and
    // error messages.
    if (schinlistS.contains(",")) {
      schinlistS=schinlistS.replaceAll("'","");
      schinlistS=schinlistS.replaceAll("`","");
      String[] schA=schinlistS.split(",");
      for (int i=0;i<schA.length;i++){
        String schS=schA[i].trim();
        if (!schS.equals("")) schoolsV.addElement(schS);
      }//end for each school
      // This reformatted list is for display only; binding uses schoolsV.
      schinlistS=StringUtil.formatCSV(schinlistS,false);
    }//end if comma found in schools
    else{
      schinlistS=schinlistS.replaceAll("'","");
      schinlistS=schinlistS.replaceAll("`","");
      // With no comma the whole trimmed-of-quotes string counts as one school, even when it is
      // empty, so the query always has at least one school placeholder.
      schoolsV.addElement(schinlistS);
      // The quotes only make the single school read the same as a list in messages.
      schinlistS="'"+schinlistS+"'";
    }//end else no comma found in schools
    // The school queries add one '?' per entry here and then bind schoolsV in the same order, so
    // the count and the order must stay in step.
    String schinparmsS=sqlPlaceholders(schoolsV.size());

    //get the booleans - has data already been collected?
    boolean activeOnlyBool=Boolean.valueOf(inHM.get("activeOnlyBool").toString()).booleanValue();
    boolean stu0001readBool=Boolean.valueOf(inHM.get("stu0001readBool").toString()).booleanValue();
    boolean debugBool=Boolean.valueOf(inHM.get("debugBool").toString()).booleanValue();
    boolean coursesreadBool=Boolean.valueOf(inHM.get("coursesreadBool").toString()).booleanValue();
    boolean resourcereadBool=Boolean.valueOf(inHM.get("resourcereadBool").toString()).booleanValue();
    boolean schedprdreadBool=Boolean.valueOf(inHM.get("schedprdreadBool").toString()).booleanValue();
    boolean personalinforeadBool=Boolean.valueOf(inHM.get("personalinforeadBool").toString()).booleanValue();

    //get the data if it has been collected already
    ResultSet stu0001RS=(ResultSet)inHM.get("stu0001RS");
    ResultSet coursesRS=(ResultSet)inHM.get("coursesRS");
    ResultSet resourceRS=(ResultSet)inHM.get("resourceRS");
    ResultSet schedprdRS=(ResultSet)inHM.get("schedprdRS");
    ResultSet personalinfoRS=(ResultSet)inHM.get("personalinfoRS");

    try{
      //these booleans will qualify what data will be queried for
      boolean stu0001Bool=false;
      boolean coursesBool=false;
      boolean resourceBool=false;
      boolean schedprdBool=false;
      boolean personalinfoBool=false;

      //add the type codes you want to skip here if applicable
      Vector skiptgrpsV=new Vector(1,1);
      if (invalidTGrpsV!=null && invalidTGrpsV.size()>0){
        for (int i=0;i<invalidTGrpsV.size();i++){
          String grpS=invalidTGrpsV.elementAt(i).toString();
          if (grpS==null) grpS="";
          grpS=grpS.trim();
          skiptgrpsV.addElement(grpS);
        }//end for each type code to skip
      }//end if type codes to skip found
      // One placeholder per skipped group. The binding loop in the course query must walk
      // skiptgrpsV in the same order.
      String skiptgrpsS=sqlPlaceholders(skiptgrpsV.size());

      //get the as of date string and fix up
      if (asofdateS==null) asofdateS="";
      asofdateS=asofdateS.trim();

      //set booleans based on file being created
      if (fileselectedS.equals("Student") || fileselectedS.equals("Student Group")) stu0001Bool=true;
      else if (fileselectedS.equals("Personnel")) personalinfoBool=true;
      else if (fileselectedS.equals("Course")) coursesBool=true;
      else if (fileselectedS.equals("Class")){
        // The class file needs both the resource sections and the course codes.
        resourceBool=true;
        coursesBool=true;
      }
      else if (fileselectedS.equals("Class Roster")) coursesBool=true;
      else if (fileselectedS.equals("Class Roster schedprd")) schedprdBool=true;

      //**************** DataBase connection
      //create a prepared statement, result set, and statement string to be used by each database read
      //from here until the end of the method, you will probably only have to edit the query string
      PreparedStatement genPS=null;
      // Each section resets selS before building its own query.
      String selS="";

      //parse the java date string to be used in the query string
      java.sql.Date asofdateSQD=null;
      // A date that fails to parse as MM/dd/yyyy is only printed. asofdateSQD then stays null, and
      // every as-of filter below is dropped instead of the read failing.
      if (!asofdateS.equals("")){
        try{
          asofdateSQD=StringUtil.parseSqlDate(asofdateS,"MM/dd/yyyy");
        }
        catch(Exception pdate){
          pdate.printStackTrace();
        }
      }//end if as of date given

      //------------------------- student file
      if (stu0001Bool){
        //only do inputs again for empty rs (in case it is reran)
        if (stu0001readBool==false || stu0001RS==null){
          try{
            //build the query
            stu0001RS=null;
            // The result stays ordered by school then ssn; callers may rely on that order.
            selS="select stdistrict,stschool,stssn,stsidno,stfname,stmidname,stlname,stgender,stgrade,stlunch,stbirthdate,stethnic,stcitzncountry,stenglishprof,stmigstatus,stedate,stteam from stu0001 where styear=? and stdistrict=? ";
            // The school in-list uses placeholders built from schoolsV.
            selS+=" and stschool in ("+schinparmsS+") ";

            //use active only if as of date given
            if (activeOnlyBool && asofdateSQD!=null) selS+=" and (stldate is null or stldate>?) ";
            // to_number(stgrade,'00') compares grades as numbers, not text. With the defaults of
            // -1 and 12, every grade from -1 through 12 passes, and a blank range limits nothing
            // within that span.
            selS+="and (to_number(stgrade,'00')>=? and  to_number(stgrade,'00')<=?)";
            selS+=" order by stschool,stssn";

            //prepare the statement with parameterized query string
            genPS=dlink.prepareStatement(selS);
            // Parameters are bound by position, so the binding order must follow the '?' order in
            // selS exactly: year, district, one per school, the optional as-of date, then the two
            // grade limits. Integer.parseInt throws on a non-numeric grade, and the catch below
            // turns that into the read error response.
            int ndxI=1;

            //set the values for each parameterized '?' sequentially
            genPS.setString(ndxI,schoolYearS);
            ndxI++;
            genPS.setString(ndxI,schoolDistrictS);
            ndxI++;
            for (int j=0;j<schoolsV.size();j++){
              genPS.setString(ndxI,schoolsV.elementAt(j).toString());
              ndxI++;
            }

            //use active only if as of date given
            if (activeOnlyBool && asofdateSQD!=null){
              genPS.setDate(ndxI,asofdateSQD);
              ndxI++;
            }
            //set minimum student grade level
            genPS.setInt(ndxI,Integer.parseInt(stugdFromS));
            ndxI++;
            //set maximum student grade level
            genPS.setInt(ndxI,Integer.parseInt(stugdToS));
            ndxI++;

            //debug
            if (debugBool) System.out.println("query to get stu0001 records:  "+genPS.toString());

            //execute the query
            stu0001RS=genPS.executeQuery();
            // The flag is set only after the query succeeds. A failure returns it as false, so the
            // next call queries again.
            stu0001readBool=true;
          }
          catch(Exception readstu0001err){
            System.out.println("in method 'readdatabases', exception 'readstu0001err' is:  "+readstu0001err.toString());
            readstu0001err.printStackTrace();

            //send error response
            headV.addElement("error");
            headV.addElement("crsstcodeHM");
            headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
            headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
            headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
            String emsgS="Problem reading student records.";
            // The message is filled only for the "Student" file. "Student Group" gets an empty
            // error text here and in the no-rows case.
            if (!fileselectedS.equals("Student")) emsgS="";
            dataV.addElement(emsgS);
            dataV.addElement(crsstcodeHM);
            dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool));dataV.addElement(Boolean.valueOf(resourcereadBool));
            dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
            dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
            // The returned vectors are shallow copies; the result sets and crsstcodeHM inside are
            // the same objects.
            PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
            return pd;
          }//end catch problem querying student file
        }//end if stu0001readBool==false or RS is empty

        //if no records in result set, send error response
        if (stu0001RS==null || stu0001RS.first()==false){
          // This is reached when the query returned no rows. For a non-empty set, first() has left
          // the cursor on row one for the caller.
          String msgS="No student records were found for:\n\nYear:  "+schoolYearS+"\nSchool(s):  "+schinlistS+"\nActive only date:  "+asofdateS;
          System.out.println("**************************************************");
          System.out.println(msgS);
          System.out.println("**************************************************");

          //send error response
          headV.addElement("error");
          headV.addElement("crsstcodeHM");
          headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
          headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
          headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
          String emsgS="No student records were found "+schoolYearS+", school(s):  "+schinlistS+", as of:  "+asofdateS;
          if (!fileselectedS.equals("Student")) emsgS="";
          dataV.addElement(emsgS);
          dataV.addElement(crsstcodeHM);
          dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool)); dataV.addElement(Boolean.valueOf(resourcereadBool));
          dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
          dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
          PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
          return pd;
        }//end if no records in result set
      }//end if stu0001Bool==true - student file is needed

      //------------------------------------- course master file
      selS="";
      if (coursesBool){
        //only do inputs again for empty rs
        if (coursesreadBool==false || coursesRS==null){
          try{
            //build the query
            coursesRS=null;
          // Courses qualify when cocomm has no 'O'. 'O' courses also qualify when their
          // course-plus-grade appears in schedprd or in an active resource section for this year
          // and district. The skipped groups and the district limit follow, so the bind order is
          // year, district, year, district, each skip group, district.
          selS="select distinct cogdfrom,cocorlocal,cocorlocalnum,cocorcode, cogroup from courses where (cocomm is null or cocomm not like '%O%') OR "+
            "(cocomm like '%O%' and (cocorlocal || cogdfrom in (select distinct sccor || to_number(scgrade,'00') from schedprd where scyear=? and scdistrict=?)) "+
            "or (cocorlocal || cogdfrom in (select distinct recourse || to_number(regrade,'00') from resource where reyear=? and redistrict=? and (regp1>0 or regp2>0 or regp3>0 or regp4>0)))) "+
            "and cogroup not in ("+skiptgrpsS+") and (codistrict=? or codistrict is null or codistrict='') "+
            "order by cocorlocal,cogdfrom";

            //prepare the statement with parameterized query string
            genPS=dlink.prepareStatement(selS);

            //bind the parameterized query '?' values
            int ndxI=1;
            // This binding sequence must match the '?' order in the course query above; both
            // subqueries take their own year and district.
            genPS.setString(ndxI++,schoolYearS);
            genPS.setString(ndxI++,schoolDistrictS);
            genPS.setString(ndxI++,schoolYearS);
            genPS.setString(ndxI++,schoolDistrictS);
            for (int j=0;j<skiptgrpsV.size();j++){
              genPS.setString(ndxI++,skiptgrpsV.elementAt(j).toString());
            }
            // The district limit also keeps courses with a null or empty district.
            genPS.setString(ndxI++,schoolDistrictS);

            //debug
            if (debugBool) System.out.println("query to get course master records:  "+genPS.toString());

            //execute the query
            coursesRS=genPS.executeQuery();
            coursesreadBool=true;
          }
          catch(Exception readcrserr){
            System.out.println("in method 'readdatabases', exception 'readcrserr' is:  "+readcrserr.toString());
            readcrserr.printStackTrace();

            //send error response
            headV.addElement("error");
            headV.addElement("crsstcodeHM");
            headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
            headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
            headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
            String emsgS="Problem reading course records.";
            // Only the "Course" file reports this failure by text. "Class" and "Class Roster" get
            // an empty message, but the response still ends the read.
            if (!fileselectedS.equals("Course")) emsgS="";
            dataV.addElement(emsgS);
            dataV.addElement(crsstcodeHM);
            dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool));dataV.addElement(Boolean.valueOf(resourcereadBool));
            dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
            dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
            PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
            return pd;
          }//end catch problem querying course file
        }//end if course master file not read already


        // first() both tests for rows and leaves the cursor on row one, which the do-while below
        // relies on. It needs a result set that can move backwards. Any SQLException it throws is
        // caught by the outer catch.
        if (coursesRS==null || coursesRS.first()==false){
          String msgS="No course master records were found.\n\n";
          System.out.println("**************************************************");
          System.out.println(msgS);
          System.out.println("**************************************************");

          //send error response
          headV.addElement("error");
          headV.addElement("crsstcodeHM");
          headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
          headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
          headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
          String emsgS="No ACTIVE course records were found.";
          if (!fileselectedS.equals("Course")) emsgS="";
          dataV.addElement(emsgS);
          dataV.addElement(crsstcodeHM);
          dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool)); dataV.addElement(Boolean.valueOf(resourcereadBool));
          dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
          dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
          PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
          return pd;
        }//end if no course master records found

        //***************** place data queried in the appropriate hashmap,vectors,etc.
        //if using a hashmap, loop through result set, add data, and move to next record
        do{
          // The loop body runs before next(), because first() already put the cursor on the first
          // row. The empty-set case returned above, so at least one row is always processed.
          String cnameS=coursesRS.getString("cocorlocal");
          String cgdS=coursesRS.getString("cogdfrom");
          String stcodeS=coursesRS.getString("cocorcode");

          // Commas, semicolons and colons are removed, so no key built from the course name ever
          // contains them.
          if (cnameS==null) cnameS="";
          cnameS=cnameS.trim();
          cnameS=cnameS.replaceAll(",","");
          cnameS=cnameS.replaceAll(";","");
          cnameS=cnameS.replaceAll(":","");
          if (cgdS==null) cgdS="";
          cgdS=cgdS.trim();
          if (stcodeS==null) stcodeS="";
          // The map key is the cleaned course name plus a two-digit grade. For example, course
          // "ENG 1" with grade "9" gives the key "ENG 109". A later row with the same key replaces
          // the earlier code, and an empty grade stays empty rather than becoming "0".
          stcodeS=stcodeS.trim();

          //pad grade level to 2 digits
          if (!cgdS.equals("") && cgdS.length()<2) cgdS="0"+cgdS;

          //put the type code in a hashmap with a composite key of course or section name, plus grade level
          crsstcodeHM.put(cnameS+cgdS,stcodeS);
        }while(coursesRS.next()); //continue looping through result set until reach end
      }//end if course data needed

      //--------------- resource file
      selS="";
      // "Class" reads resource after courses, so crsstcodeHM is already filled when a resource
      // failure returns.
      if (resourceBool){
        //only do inputs again for empty rs (in case it is reran)
        if (resourcereadBool==false || resourceRS==null){
          try{
            //build the query
            resourceRS=null;
            // Grades come back as stored in regrade; they are not padded here.
            selS="select redistrict,reschool,restaffnum,recourse,resection,reteacher,regrade,reperiod,revocschool,revocdistrict from resource where reyear=? and redistrict=? ";
            selS+=" and reschool in ("+schinparmsS+") ";
            // Only sections with a positive regp1 through regp4 count. The course subquery uses
            // the same test for resource-backed 'O' courses.
            selS+=" and (regp1>0 or regp2>0 or regp3>0 or regp4>0) ";
            selS+=" order by reschool,reteacher,restaffnum";

            //prepare the statement with parameterized query string
            genPS=dlink.prepareStatement(selS);
            int ndxI=1;

            //set the values for each parameterized '?' sequentially
            genPS.setString(ndxI,schoolYearS);
            ndxI++;
            genPS.setString(ndxI,schoolDistrictS);
            ndxI++;
            for (int j=0;j<schoolsV.size();j++){
              genPS.setString(ndxI,schoolsV.elementAt(j).toString());
              ndxI++;
            }

            //debug
            if (debugBool) System.out.println("query to get resource records:  "+genPS.toString());

            //execute the query
            resourceRS=genPS.executeQuery();
            // The read flag is set only after the query succeeds, so a failure queries again next
            // time.
            resourcereadBool=true;
          }
          catch(Exception readresourceerr){
            System.out.println("in method 'readdatabases', exception 'readresourceerr' is:  "+readresourceerr.toString());
            readresourceerr.printStackTrace();

            //send error response
            headV.addElement("error");
            headV.addElement("crsstcodeHM");
            headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
            headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
            headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
            dataV.addElement("Problem reading the master schedule.");
            dataV.addElement(crsstcodeHM);

            dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool)); dataV.addElement(Boolean.valueOf(resourcereadBool));
            dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
            dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
            PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
            return pd;
          }//end catch problem querying resource file
        }//end if resource file not read already

        //if no records in result set, send error response
        if (resourceRS==null || resourceRS.first()==false){
          String msgS="No master schedule records were found for:\n\nYear:  "+schoolYearS+"\nSchool(s):  "+schinlistS+"\n";
          System.out.println("**************************************************");
          System.out.println(msgS);
          System.out.println("**************************************************");

          //send error response
          headV.addElement("error");
          headV.addElement("crsstcodeHM");
          headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
          headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
          headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
          dataV.addElement("No master schedule records were found for "+schoolYearS+" and school(s):  "+schinlistS);
          dataV.addElement(crsstcodeHM);
          dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool)); dataV.addElement(Boolean.valueOf(resourcereadBool));
          dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
          dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
          PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
          return pd;
        }//end if no records in result set
      }//end if resourceBool==true - resource file is needed

      //--------------- schedprd file
      selS="";
      if (schedprdBool){
        //only do inputs again for empty rs (in case it is reran)
        if (schedprdreadBool==false || schedprdRS==null){
          try{
            //build the query
            schedprdRS=null;
            // Schedule rows are joined to stu0001 on school and student id, and both tables are
            // limited to the same year and district. Rows with an empty section are left out.
            selS="select distinct scdistrict,scschool,scsec,scsidno,sccor,scgrade,stssn,stsidno,stlname,stfname,scgrdprd from schedprd,stu0001 where scyear=? and scdistrict=? and scschool in ("+schinparmsS+") ";
            selS+=" and (scsec is not null and scsec <> '') and ";
            selS+="styear=? and stdistrict=? and stschool=scschool and stsidno=scsidno ";

            //use active only if date given
            if (activeOnlyBool && asofdateSQD!=null) selS+="and (stldate is null or stldate>?) ";
            selS+="and (to_number(stgrade,'00')>=? and  to_number(stgrade,'00')<=?)";
            // Schedule rows come back grouped by school, student and section.
            selS+="order by scschool,scsidno,scsec";

            //prepare the statement with parameterized query string
            genPS=dlink.prepareStatement(selS);
            int ndxI=1;

            //set the values for each parameterized '?' sequentially
            genPS.setString(ndxI,schoolYearS);
            ndxI++;
            genPS.setString(ndxI,schoolDistrictS);
            ndxI++;
            for (int j=0;j<schoolsV.size();j++){
              genPS.setString(ndxI,schoolsV.elementAt(j).toString());
              ndxI++;
            }
            // The second year and district belong to the stu0001 half of the join. They come after
            // the school list because that is their order in the query text.
            genPS.setString(ndxI,schoolYearS);
            ndxI++;
            genPS.setString(ndxI,schoolDistrictS);
            ndxI++;

            //use active only if date given
            if (activeOnlyBool && asofdateSQD!=null){
              // This must match the activeOnlyBool test used when building this query, or the
              // grade limits shift one slot.
              genPS.setDate(ndxI,asofdateSQD);
              ndxI++;
            }

            //add minimum grade level
            genPS.setInt(ndxI,Integer.parseInt(stugdFromS));
            ndxI++;

            //add maximum grade level
            genPS.setInt(ndxI,Integer.parseInt(stugdToS));
            ndxI++;

            //debug
            if (debugBool) System.out.println("query to get schedprd records:  "+genPS.toString());

            //execute the query
            schedprdRS=genPS.executeQuery();
            schedprdreadBool=true;
          }
          catch(Exception readschedprdeerr){
            System.out.println("in method 'readdatabases', exception 'readschedprdeerr' is:  "+readschedprdeerr.toString());
            readschedprdeerr.printStackTrace();

            //send error response
            headV.addElement("error");
            headV.addElement("crsstcodeHM");
            headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
            headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
            headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
            dataV.addElement("Problem reading the student schedule records");
            dataV.addElement(crsstcodeHM);

            dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool)); dataV.addElement(Boolean.valueOf(resourcereadBool));
            dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
            dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
            PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
            return pd;
          }//end catch problem querying schedprd file
        }//end if schedprdreadBool==false || schedprdRS==null - need to query database

        //if no records in result set, send error response
        if (schedprdRS==null || schedprdRS.first()==false){
          String msgS="No student schedule records were found for:\n\nYear:  "+schoolYearS+"\nSchool(s):  "+schinlistS+"\n";
          System.out.println("**************************************************");
          System.out.println(msgS);
          System.out.println("**************************************************");

          //send error response
          headV.addElement("error");
          headV.addElement("crsstcodeHM");
          headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
          headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
          headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
          dataV.addElement("No student schedule records were found for "+schoolYearS+" and school(s):  "+schinlistS);
          dataV.addElement(crsstcodeHM);
          dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool)); dataV.addElement(Boolean.valueOf(resourcereadBool));
          dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
          dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
          PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
          return pd;
        }//end if no records in result set
      }//end if schedprdBool

      //--------------- personalinfo file
      if (personalinfoBool){
        //only do inputs again for empty rs (in case it is reran)
        if (personalinforeadBool==false || personalinfoRS==null){
          try{
            //only include these object codes
            String objIncludeListS="('111','112')";

            //select district staff
            personalinfoRS=null;
            selS="select distinct site,pesid,pefirstname,pemiddlename,pelastname,peemailtype1,peemail1, ";
            selS+="peemailtype2,peemail2, peemailtype3,peemail3,pessn,obj from personalinfo,pesitpos ";
            selS+="where pedistrict=? and personalinfo.recnum = ref ";
            // Unlike the student queries, this end-date filter applies whenever a date parsed,
            // whether or not activeOnlyBool is set.
            if (asofdateSQD!=null) selS+="and (enddate is null or enddate > ?) ";
            // The object codes are fixed in the query text, not bound.
            selS+="and obj in "+objIncludeListS;

            //prepare the statement with parameterized query string
            genPS=dlink.prepareStatement(selS);
            int ndxI=1;

            //set the values for each parameterized '?' sequentially
            genPS.setString(ndxI,schoolDistrictS);
            ndxI++;

            //set the as of date if given
            if (asofdateSQD!=null){
              // This is the only optional parameter here, so it always follows the district.
              genPS.setDate(ndxI,asofdateSQD);
              ndxI++;
            }

            //debug
            if (debugBool) System.out.println("query to get employee records:  "+genPS.toString());

            //execute the query
            personalinfoRS=genPS.executeQuery();
            personalinforeadBool=true;
          }
          catch(Exception readpersonalinfoerr){
            System.out.println("in method 'readdatabases', exception 'readpersonalinfoerr' is:  "+readpersonalinfoerr.toString());
            readpersonalinfoerr.printStackTrace();

            //send error response
            headV.addElement("error");
            headV.addElement("crsstcodeHM");
            headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
            headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
            headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
            dataV.addElement("No student schedule records were found for "+schoolYearS+" and school(s):  "+schinlistS);
            dataV.addElement(crsstcodeHM);
            dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool)); dataV.addElement(Boolean.valueOf(resourcereadBool));
            dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
            dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
            PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
            return pd;
          }//end catch problem querying personalinfo file
        }//end if personalinforeadBool==false || personalinfoRS==null - need to query database

        // Any rows that qualify by object code are enough. A non-empty set is left on its first
        // row.
        if (personalinfoRS==null || personalinfoRS.first()==false){
          String msgS="No active personalinfo records were found.\n";
          System.out.println("**************************************************");
          System.out.println(msgS);
          System.out.println("**************************************************");

          //send error response
          headV.addElement("error");
          headV.addElement("crsstcodeHM");
          headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
          headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
          headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
          dataV.addElement("No active personalinfo records were found.");
          dataV.addElement(crsstcodeHM);
          dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool)); dataV.addElement(Boolean.valueOf(resourcereadBool));
          dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
          dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
          PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
          return pd;
        }//end if no records in result set
      }//end if personalinfobool
    }
    catch(Exception readdbases){
      // This catches what the per-query catches do not: first(), next() and column reads on the
      // result sets, including the course loop.
      System.out.println("in method 'readdatabases', exception 'readdbases' is:  "+readdbases.toString());
      readdbases.printStackTrace();

      System.out.println("**************************************************");
      System.out.println("PROBLEM FOUND WHILE READING DATA FROM THE DATABASES");
      System.out.println("EXCEPTION 'readdbases' is:  "+readdbases.toString());
      System.out.println("**************************************************");

      //send error response
      headV.addElement("error");
      headV.addElement("crsstcodeHM");
      headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
      headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
      headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
      dataV.addElement("PROBLEM FOUND WHILE READING DATA FROM THE DATABASES");
      dataV.addElement(crsstcodeHM);
      dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool)); dataV.addElement(Boolean.valueOf(resourcereadBool));
      dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
      dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
      PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
      return pd;
    }//end catch problem reading database files



    // This is the normal exit, so the "error" entry is an empty string. Every failure path above
    // also returns straight from its own branch. A selection that matches none of the file names
    // sets no query flag and ends up here with nothing read.
    headV.addElement("error");
    headV.addElement("crsstcodeHM");
    headV.addElement("stu0001readBool"); headV.addElement("coursesreadBool"); headV.addElement("resourcereadBool");
    headV.addElement("schedprdreadBool"); headV.addElement("personalinforeadBool");
    headV.addElement("stu0001RS"); headV.addElement("coursesRS"); headV.addElement("resourceRS"); headV.addElement("schedprdRS"); headV.addElement("personalinfoRS");
    dataV.addElement("");
    dataV.addElement(crsstcodeHM);
    dataV.addElement(Boolean.valueOf(stu0001readBool)); dataV.addElement(Boolean.valueOf(coursesreadBool)); dataV.addElement(Boolean.valueOf(resourcereadBool));
    dataV.addElement(Boolean.valueOf(schedprdreadBool)); dataV.addElement(Boolean.valueOf(personalinforeadBool));
    dataV.addElement(stu0001RS); dataV.addElement(coursesRS); dataV.addElement(resourceRS); dataV.addElement(schedprdRS); dataV.addElement(personalinfoRS);
    PamsData pd=new PamsData((Vector)(headV.clone()),(Vector)(dataV.clone()));
    return pd;
  }//end readdatabases method

  //build a comma delimited list of '?' parameter markers
  private static String sqlPlaceholders(int countI){
    // One marker per item joined by commas. For example, 3 gives "?,?,?" and 0 gives an empty
    // string.
    StringBuilder sb=new StringBuilder();
    for (int i=0;i<countI;i++){
      if (i>0) sb.append(",");
      sb.append("?");
    }
    return sb.toString();
  }

}//end stScantronLogic

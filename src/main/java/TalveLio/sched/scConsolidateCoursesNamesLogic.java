/*
 * Lists a district's course catalog rows for a selection table and merges chosen course rows into
 * one target course across the scheduling tables. makeCalls routes a "methodcall" parameter to one
 * of two paths. buildSelTableDataVectorPD runs readCourseDatabase and decorates each course row
 * with lookups from resource, transcpt, gradescaletype and switches. performConsolidation renames
 * the old course and grade in resource, schedprd, blocks, grades and assign, then hands the old
 * course rows to updateCourseRecords to be deleted or marked obsolete. Every query goes through
 * the shared dlink field, which the constructors set or the request methods build from the passed
 * connection when it is still null, and results travel back as PamsData header and row vectors.
 */
package TalveLio.sched;

import TalveLio.locale.Passport;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscCreateYearVector;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class scConsolidateCoursesNamesLogic {

  /**
   * Database link used by every query in the class. The two-argument constructors set it, and
   * buildSelTableDataVectorPD and performConsolidation build one from their connection argument
   * when it is still null, so the one-argument buildSelTableDataVectorPD overload needs it set
   * beforehand.
   */
  PCLDataLink dlink = null;
  /**
   * Connection handed to the constructors; the queries themselves run through dlink.
   */
  java.sql.Connection conn = null;
  /**
   * Source of the localized tooltip strings in getTableTip; only the constructors that take a
   * connection create it, so getTableTip needs one of those.
   */
  Passport passport = null;

  /**
   * Leaves dlink, conn and passport null; the request methods reached through makeCalls then build
   * dlink from the connection they receive.
   */
  public scConsolidateCoursesNamesLogic() throws Exception{

  }

  /**
   * Dispatches the request named by the "methodcall" parameter.
   */
  public PamsData makeCalls(HashMap param, java.sql.Connection con, secAdd SA){
      // An unknown methodcall, or any exception in the called method, leaves this empty PamsData
      // as the result, with no header and no rows.
      PamsData pd=new PamsData();

      try{
          String methodcallS=StringUtil.scrub((String)param.get("methodcall"));

          // The secAdd value is forwarded only to the grade scale lookup inside
          // buildSelTableDataVectorPD; performConsolidation does not use it.
          if(methodcallS.equals("getTableData")){ pd=buildSelTableDataVectorPD(param,con,SA); }
          else if(methodcallS.equals("performConsolidation")){ pd=performConsolidation(con,param,SA); }
      }
      catch(Exception e){ e.printStackTrace(); }

      return pd;
  }

  /**
   * Prints the version banner and wraps the given connection in a new PCLDataLink that every later
   * query uses.
   */
  public scConsolidateCoursesNamesLogic(java.sql.Connection inconn) throws Exception{
    System.out.println();
    System.out.println("IN scConsolidateCoursesNamesLogic version is:  "+getVersion());
    System.out.println();

    conn=inconn;

    dlink=new PCLDataLink(conn);

    passport=new Passport();
  }

  /**
   * Reuses the caller's link so queries share it. Only when it is null is a new link built over
   * the connection, and if that fails the error is printed and dlink stays null.
   */
  public scConsolidateCoursesNamesLogic(PCLDataLink pcdlink, java.sql.Connection inconn) throws Exception{
    System.out.println();
    System.out.println("IN scConsolidateCoursesNamesLogic version is:  "+getVersion());
    System.out.println();

    conn=inconn;
    dlink=pcdlink;
    try{
      if(dlink==null){ dlink=new PCLDataLink(conn); }
    }
    catch(Exception setdl){
      setdl.printStackTrace();
    }
    passport=new Passport();
  }

  /**
   * Maps a selection-table column header to its tooltip text; a null, blank or unrecognised header
   * yields an empty string. A few tips are fixed English text naming the database column, the rest
   * are read from passport by key, so header spelling must match exactly after trimming.
   */
  public String getTableTip(String headS) throws Exception{
    String tipS="";
    if(headS==null){ headS=""; }
    headS=headS.trim();
    if(headS.equals("")){ return ""; }

    if(headS.equals("SEL")){ return "Select this row"; }
    else if(headS.equals("GD")){ return passport.getString("scCorCatalog_table_tip_grade"); }
    else if(headS.equals("COURSE NAME")){ return passport.getString("scCorCatalog_table_tip_localcoursename"); }
    else if(headS.equals("CRE")){ return passport.getString("scCorCatalog_table_tip_credit"); }
    else if(headS.equals("HONR")){ return passport.getString("scCorCatalog_table_tip_honor"); }
    else if(headS.equals("ST")){ return passport.getString("scCorCatalog_table_tip_std"); }
    else if(headS.equals("SE")){ return passport.getString("scCorCatalog_table_tip_sem"); }
    else if(headS.equals("PD")){ return passport.getString("scCorCatalog_table_tip_pds"); }

    else if(headS.equals("ST CODE")){ return "State code - cocorcode"; }
    else if(headS.equals("LNUM")){ return passport.getString("scCorCatalog_table_tip_localnum"); }
    else if(headS.equals("PT")){ return passport.getString("scCorCatalog_table_tip_req1"); }
    else if(headS.equals("SEQ")){ return "Sequence code - coprereq2"; }
    else if(headS.equals("VOC PRI")){ return passport.getString("scCorCatalog_table_tip_voc"); }

    else if(headS.equals("GRP")){ return passport.getString("scCorCatalog_table_tip_grp"); }
    else if(headS.equals("SCH")){ return passport.getString("scCorCatalog_table_tip_school"); }
    else if(headS.equals("OBJFUN")){ return passport.getString("scCorCatalog_table_tip_objfunct"); }
    else if(headS.equals("PDF")){ return "PDF file location - copdf"; }

    return tipS;
  }

  /**
   * Convenience form that queries through the existing dlink connection with no secAdd. dlink must
   * already be set, since a null link fails before the main method can create one.
   */
  public PamsData buildSelTableDataVectorPD(HashMap hm)throws Exception{
    return buildSelTableDataVectorPD(hm,dlink.getConnection(),null);
  }

  /**
   * Builds the selection table: hm supplies the header vector that fixes column order, plus
   * district, year, school and grade filters. Every course row from readCourseDatabase becomes one
   * row vector sized to the headers, with each value placed at the index of its header name. Any
   * exception is printed, and the header and rows gathered so far are still returned.
   */
  public PamsData buildSelTableDataVectorPD(HashMap hm,java.sql.Connection con,secAdd SA)throws Exception{
    PamsData retPD=new PamsData();
    java.util.Vector headersV=new java.util.Vector(1,1);
    java.util.Vector dataV=new java.util.Vector(1,1);

    try{

      try{
        if(dlink==null){ dlink=new PCLDataLink(con); }
      }
      catch(Exception e){ e.printStackTrace(); }

      // Both flags must be present as Boolean values; a missing one throws into the outer catch,
      // and the result then carries an empty header and no rows.
      boolean jcampuscallB=((Boolean)hm.get("jcampuscallB")).booleanValue();
      boolean inclobsBool=((Boolean)hm.get("inclobsBool")).booleanValue();

      // The caller's header vector decides which columns exist and their order; the returned
      // header is a clone of it.
      headersV=(java.util.Vector)hm.get("headersvector");
      if(headersV==null){ headersV=new java.util.Vector(1,1); }

      String districtS=StringUtil.scrub((String)hm.get("district"));
      String gradeslistS=StringUtil.scrub((String)hm.get("gradeslist"));
      String schlistS=StringUtil.scrub((String)hm.get("schoollist"));
      String yearS=StringUtil.scrub((String)hm.get("year"));
      StringUtil.scrub((String)hm.get("tableside"));

      // "All" means no school filter, which readCourseDatabase takes from an empty list.
      if(schlistS.equals("All")){ schlistS=""; }
      String countryS="US";
      String stateS="LA";
      String languagecodeS="en";

      try{ countryS=StringUtil.scrub((String)hm.get("country")); }
      catch(Exception e){ e.printStackTrace(); countryS="US"; }
      try{ stateS=StringUtil.scrub((String)hm.get("state")); }
      catch(Exception e){ e.printStackTrace(); stateS="US"; }
      try{ languagecodeS=StringUtil.scrub((String)hm.get("langcode")); }
      catch(Exception e){ e.printStackTrace(); languagecodeS="en"; }

      // Blank locale values fall back to US, LA and en before they are used in the course name
      // join and the grade scale lookup.
      if(countryS.equals("")){ countryS="US"; }
      if(stateS.equals("")){ stateS="LA"; }
      if(languagecodeS.equals("")){ languagecodeS="en"; }

      try{
        // An unquoted list such as 09,10 is passed through formatCSV, while a list already holding
        // a single quote is left as given. splitListValues later strips surrounding single quotes
        // again before the values are bound.
        if(!gradeslistS.equals("")
            && gradeslistS.contains("'")==false){
          gradeslistS=StringUtil.formatCSV(gradeslistS,false);
        }
      }
      catch(Exception e){ e.printStackTrace(); }

      try{
        if(!schlistS.equals("")
            && schlistS.contains("'")==false){
          schlistS=StringUtil.formatCSV(schlistS,false);
        }
      }
      catch(Exception e){ e.printStackTrace(); }

      // Tells whether grade types are stored as gradescaletype uuids; read from the first cell of
      // the first row returned by getGradeScaleUsage for this year and district. Any failure
      // leaves it false, so grade types are then shown as the raw gdtype value.
      boolean usegradeDBaseBool=false;
      try{
        HashMap parameters=new HashMap();
        parameters.put("getWgtAndGdScaleUsage","");
        parameters.put("year",yearS);
        parameters.put("district",districtS);

        scCourseUtility sutil = new scCourseUtility();

        PamsData crsPD=sutil.getGradeScaleUsage(parameters,dlink,SA);
        parameters=null;
        usegradeDBaseBool=Boolean.valueOf(((java.util.Vector)crsPD.get_ROWS().elementAt(0)).elementAt(0).toString()).booleanValue();
        crsPD=null;
        sutil=null;
      }
      catch(Exception e){ e.printStackTrace(); }

      //get the data
      ResultSet tRS=readCourseDatabase("*",inclobsBool,gradeslistS,schlistS,districtS,"cocorlocal,cogdfrom",countryS,stateS,languagecodeS,usegradeDBaseBool);

      // A null result skips all row building and falls through to the single placeholder row
      // below.
      if(tRS!=null){

        Vector tmpV=new Vector(1,1);
        Vector defV=new Vector(1,1);

        // Template row with one empty string per header; each course row starts as a clone of it,
        // so columns the current layout does not fill stay blank.
        for(int hI=0;hI<headersV.size();hI++){ defV.addElement(""); }
        HashMap resoHM=new HashMap();
        HashMap tscriptHM=new HashMap();

        try{
          // resoHM maps course^grade to the schools holding resource rows for that course in this
          // year and district; rows missing course or grade are skipped. For example, resource
          // rows (101, ALG1, 09) and (102, ALG1, 09) give ALG1^09 -> [101, 102].
          String selS="select distinct reschool,recourse,regrade,recourseuuid from resource where reyear=? and redistrict=? ";
          PreparedStatement mschedPS=dlink.prepareStatement(selS);
          mschedPS.setString(1,yearS);
          mschedPS.setString(2,districtS);
          ResultSet mschedRS=mschedPS.executeQuery();
          if(mschedRS!=null){
            while(mschedRS.next()){
              String schS=mschedRS.getString("reschool");
              String crsS=mschedRS.getString("recourse");
              String gdS=mschedRS.getString("regrade");
              if(schS==null){ schS=""; }
              schS=schS.trim();
              if(crsS==null){ crsS=""; }
              crsS=crsS.trim();
              if(gdS==null){ gdS=""; }
              gdS=gdS.trim();
                if(!crsS.equals("") && !gdS.equals("")){
                  Vector schsV=new Vector(1,1);
                  // Appends to the existing school list for the key, keeping each school once.
                  if(resoHM.containsKey(crsS+"^"+gdS)){ schsV=(Vector)resoHM.get(crsS+"^"+gdS); }
                  if(!schsV.contains(schS)){ schsV.addElement(schS); }

                  resoHM.put(crsS+"^"+gdS,(Vector)schsV.clone());
                }
            }
          }
          // Result set and statement are closed in separate try blocks, so a failure closing one
          // still lets the other close.
          try{ if(mschedRS!=null){ mschedRS.close(); mschedRS=null; } }
          catch(Exception e){ e.printStackTrace(); }
          try{ if(mschedPS!=null){ mschedPS.close(); mschedPS=null; } }
          catch(Exception e){ e.printStackTrace(); }
        }
        catch(Exception e){ e.printStackTrace(); }

        try{
          // tscriptHM is a set of every course name found in the district's transcripts, in any
          // year; it feeds the intscript column.
          String selS="select distinct trcorlocal from transcpt where trdistrict=? ";
          PreparedStatement tscriptPS=dlink.prepareStatement(selS);
          tscriptPS.setString(1,districtS);
          ResultSet tscriptRS=tscriptPS.executeQuery();
          if(tscriptRS!=null){
            while(tscriptRS.next()){
              String crsS=tscriptRS.getString("trcorlocal");
              if(crsS==null){ crsS=""; }
              crsS=crsS.trim();
              if(!crsS.equals("")){
                tscriptHM.put(crsS,"");
              }
            }
          }
          try{ if(tscriptRS!=null){ tscriptRS.close(); tscriptRS=null; } }
          catch(Exception e){ e.printStackTrace(); }
          try{ if(tscriptPS!=null){ tscriptPS.close(); tscriptPS=null; } }
          catch(Exception e){ e.printStackTrace(); }
        }
        catch(Exception e){ e.printStackTrace(); }

        tRS.toString();

        HashMap gdtypesHM=new HashMap();

        // findColumn throws when a column is absent, so -1 marks a missing column.
        // readCourseDatabase returns gradeuuid only when usegradeDBaseBool is true, while gdtype
        // is always selected.
        int gdtypecolI=-1;
        int gradeuuidcolI=-1;
        try{
          try{ gdtypecolI=tRS.findColumn("cogradetype"); }
          catch(Exception e){ gdtypecolI=-1; }
          try{ gradeuuidcolI=tRS.findColumn("gradeuuid"); }
          catch(Exception e){ gradeuuidcolI=-1; }

          if(usegradeDBaseBool && (gdtypecolI>-1 || gradeuuidcolI>-1)){
            // gdtypesHM maps each gradescaletype uuid to its title for this district, country and
            // state; it is filled only in grade database mode.
            String selS="select distinct gttitle,gtuuid from gradescaletype where gtdistrict=? ";
            selS+="and gtcountry=? and gtstate=? ";
            PreparedStatement gPS=dlink.prepareStatement(selS);
            gPS.setString(1,districtS);
            gPS.setString(2,countryS);
            gPS.setString(3,stateS);
            ResultSet gRS=gPS.executeQuery();
            if(gRS!=null){
              while(gRS.next()){
                String titleS=StringUtil.scrub(gRS.getString("gttitle"));
                String uuidS=StringUtil.scrub(gRS.getString("gtuuid"));

                gdtypesHM.put(uuidS,titleS);
              }
            }
          }
        }
        catch(Exception e){ e.printStackTrace(); }

        // Keys are school^grade for schools with an alternate grade scale this year, such as
        // 101^9; an empty map means no row gets the alterscale flag.
        HashMap altscaleHM=getAlternateScaleRecordsHM(dlink,yearS,districtS);

        while(tRS.next()){
          String gdS=StringUtil.scrub(tRS.getString("cogdfrom"));
          String courseS=StringUtil.scrub(tRS.getString("cocorlocal"));
          String creditS=StringUtil.scrub(tRS.getString("cocredit"));
          String honorS=StringUtil.scrub(tRS.getString("cocomm"));
          String semsS=StringUtil.scrub(tRS.getString("cosemesters"));
          String pdsS=StringUtil.scrub(tRS.getString("coperiods"));
          String stcodeS=StringUtil.scrub(tRS.getString("cocorcode"));
          String lnumS=StringUtil.scrub(tRS.getString("cocorlocalnum"));
          String grpS=StringUtil.scrub(tRS.getString("cogroup"));
          String schS=StringUtil.scrub(tRS.getString("coschool"));
          String recnumS=StringUtil.scrub(tRS.getString("recnum"));
          String longnameS=StringUtil.scrub(tRS.getString("cnname"));
          String inmschedS="";
          String intscriptsS="";
          String gradetypeS="";
          String hasaltscaleS="";

          try{
            // The alterscale flag is Y only for rows whose cocomm contains A and whose
            // school^grade is in altscaleHM, or whose school is 700. The grade is still unpadded
            // here, so cogdfrom 9 at school 101 looks up 101^9, matching the integer form used to
            // build the map.
            if(honorS.indexOf("A")>-1){
              if(altscaleHM.containsKey(schS+"^"+gdS) || schS.equals("700")){
                hasaltscaleS="Y";
              }
            }
          }
          catch(Exception e){ e.printStackTrace(); }

          try{
            if(usegradeDBaseBool){
              if(gdtypecolI>-1
                  && gradeuuidcolI>-1){
                // gradeuuid may hold several comma-separated uuids. Edge commas are trimmed so
                // split yields no empty leading or trailing entry, and each known uuid contributes
                // its title; for example ,u1,u2, becomes u1,u2, and with titles A and B gradetypeS
                // becomes ,A,B. Unknown uuids are dropped.
                String gradeuuidS=StringUtil.scrub(tRS.getString("gradeuuid"));


                while(gradeuuidS.startsWith(",")){ gradeuuidS=gradeuuidS.substring(1).trim(); }
                try{ while(gradeuuidS.endsWith(",")){ gradeuuidS=gradeuuidS.substring(0,gradeuuidS.length()-1).trim(); } }
                catch(Exception e){ e.printStackTrace(); }
                String[] gduuids=gradeuuidS.split(",");
                for(int g=0;g<gduuids.length;g++){
                  String guuidS=StringUtil.scrub(gduuids[g]);
                  if(gdtypesHM.containsKey(guuidS)){
                    String gdtypeS=StringUtil.scrub((String)gdtypesHM.get(guuidS));
                    gradetypeS+=","+gdtypeS;
                  }
                }
              }
            }
            else{
              if(gdtypecolI>-1){
                // Outside grade database mode the gdtype column carries cogradetype unchanged, as
                // selected in readCourseDatabase.
                gradetypeS=StringUtil.scrub(tRS.getString("gdtype"));
              }
            }
          }
          catch(Exception getgd){
            getgd.printStackTrace();
          }

          try{
            // Removes the leading comma left by the append loop, and any trailing ones, so ,A,B is
            // shown as A,B.
            while(gradetypeS.startsWith(",")){ gradetypeS=gradetypeS.substring(1).trim(); }
          }
          catch(Exception e){ e.printStackTrace(); }
          try{
            while(gradetypeS.endsWith(",")){ gradetypeS=gradetypeS.substring(0,gradetypeS.length()-1); gradetypeS=gradetypeS.trim(); }
          }
          catch(Exception e){ e.printStackTrace(); }

          if(!gdS.equals("")){
            // Pads a one-character grade to two characters, so 9 becomes 09; this padded form is
            // used for the resource lookup and shown in the grade column.
            if(gdS.length()<2){ gdS="0"+gdS; }
          }

          try{
            // inmsched is Y when resource has this course^grade and either the row's school is 700
            // or that school is among those listed for the key.
            if(resoHM.containsKey(courseS+"^"+gdS)){
              if(schS.equals("700")){ inmschedS="Y"; }
              else if(((Vector)resoHM.get(courseS+"^"+gdS)).contains(schS)){ inmschedS="Y"; }
            }
          }
          catch(Exception e){ e.printStackTrace(); }

          try{
            // intscript is Y whenever the course name appears in any district transcript,
            // regardless of grade or school.
            if(tscriptHM.containsKey(courseS)){
              intscriptsS="Y";
            }
          }
          catch(Exception e){ e.printStackTrace(); }

          tmpV=(Vector)defV.clone();
          // Two header layouts are supported: the default uses upper-case names and the jcampus
          // layout lower-case ones, and only the jcampus layout fills long name, inmsched,
          // intscript, grade type and alterscale. Each named header must exist, because indexOf
          // returns -1 and setElementAt then throws, ending the loop with only the rows gathered
          // so far. Only the jcampus sel column is optional.
          if(!jcampuscallB){
            //set the data in tmpV
            tmpV.setElementAt(new Boolean(false),headersV.indexOf("SEL"));
            tmpV.setElementAt(gdS,headersV.indexOf("GD"));
            tmpV.setElementAt(courseS,headersV.indexOf("COURSE NAME"));
            tmpV.setElementAt(creditS,headersV.indexOf("CRE"));
            tmpV.setElementAt(honorS,headersV.indexOf("HONR"));
            tmpV.setElementAt(semsS,headersV.indexOf("SE"));
            tmpV.setElementAt(pdsS,headersV.indexOf("PD"));

            tmpV.setElementAt(stcodeS,headersV.indexOf("ST CODE"));
            tmpV.setElementAt(lnumS,headersV.indexOf("LNUM"));

            tmpV.setElementAt(grpS,headersV.indexOf("GRP"));
            tmpV.setElementAt(schS,headersV.indexOf("SCH"));

            //recnum
            tmpV.setElementAt(recnumS,headersV.indexOf("RECNUM"));
          }
          else{
            try{ tmpV.setElementAt(new Boolean(false),headersV.indexOf("sel")); }
            catch(Exception e){}

            tmpV.setElementAt(courseS,headersV.indexOf("course"));
            tmpV.setElementAt(longnameS,headersV.indexOf("longname"));
            tmpV.setElementAt(gdS,headersV.indexOf("grade"));
            tmpV.setElementAt(inmschedS,headersV.indexOf("inmsched"));
            tmpV.setElementAt(intscriptsS,headersV.indexOf("intscript"));
            tmpV.setElementAt(creditS,headersV.indexOf("credit"));
            tmpV.setElementAt(honorS,headersV.indexOf("honors"));
            tmpV.setElementAt(semsS,headersV.indexOf("semesters"));
            tmpV.setElementAt(pdsS,headersV.indexOf("periods"));
            tmpV.setElementAt(stcodeS,headersV.indexOf("statecode"));
            tmpV.setElementAt(lnumS,headersV.indexOf("lockno"));

            tmpV.setElementAt(grpS,headersV.indexOf("group"));
            tmpV.setElementAt(schS,headersV.indexOf("school"));
            tmpV.setElementAt(gradetypeS,headersV.indexOf("gradetype"));
            tmpV.setElementAt(hasaltscaleS,headersV.indexOf("alterscale"));

            tmpV.setElementAt(recnumS,headersV.indexOf("recnum"));
          }

          // A clone is stored, so the row added is separate from tmpV.
          dataV.add((Vector)tmpV.clone());

          tmpV=null;
        }
        try{ tRS.close(); tRS=null; }
        catch(Exception e){}
      }
      if(dataV==null){ dataV=new java.util.Vector(1,1); }
      // An empty result still yields one row: blank strings in every column and Boolean false in
      // the sel column when the header has one. With headers [sel, course, grade] the row is
      // [false, "", ""].
      if(dataV.isEmpty()){
	    Vector tmpV=new Vector(1,1);
	    for(int hI=0;hI<headersV.size();hI++){
          if(headersV.indexOf("sel")>-1){
            if(headersV.indexOf("sel")==hI){ tmpV.addElement(new Boolean(false)); }
            else{ tmpV.addElement(""); }
          }
          else{ tmpV.addElement(""); }
        }
        dataV.add((java.util.Vector)tmpV.clone());
        tmpV=null;
      }
    }
    catch(Exception e){ e.printStackTrace(); }

    try{
      // Header and rows are returned as clones of the vectors built here.
      retPD.set_HEADER((java.util.Vector)headersV.clone());
      retPD.set_ROWS((java.util.Vector)dataV.clone());
    }
    catch(Exception e){ e.printStackTrace(); }

    return retPD;
  }

  /**
   * Builds and runs the course query with every filter value bound as a parameter. paramsV
   * collects values in the same order as the ? marks appear in sqlS, so the select-list parameters
   * come first, then the join, district, school and grade ones. The caller receives the open
   * ResultSet and must close it.
   */
  public ResultSet readCourseDatabase(String elementsS,boolean inclobsBool,String gradeslistS,String schlistS,String districtS,String orderbyS,String countryS,String stateS,String langcodeS,boolean usegradeDBaseBool)throws Exception{
    String sqlS="";
    Vector paramsV=new Vector(1,1);

    try{
      countryS=countryS==null ? "" : countryS.trim();
      stateS=stateS==null ? "" : stateS.trim();
      langcodeS=langcodeS==null ? "" : langcodeS.trim();

      elementsS=elementsS==null ? "" : elementsS.trim();
      gradeslistS=gradeslistS==null ? "" : gradeslistS.trim();
      schlistS=schlistS==null ? "" : schlistS.trim();
      districtS=districtS==null ? "" : districtS.trim();
      orderbyS=orderbyS==null ? "" : orderbyS.trim();

      // An empty element list selects every course column, and * becomes courses.* so only course
      // columns plus cnname are returned rather than every joined column; cnname is always added.
      if(elementsS.equals("")){ elementsS=" courses.*, cnname "; }
      else{
        if(elementsS.equals("*")){ elementsS="courses.*"; }
        elementsS+=" , cnname ";
      }
      // In grade database mode gradeuuid is the raw cogradetype, and gdtype is the title of the
      // matching gradescaletype row, or empty text when cogradetype is null. Its two ? marks take
      // country and state.
      String gstfilterS=" cogradetype as gradeuuid, case when cogradetype is null then '' else (select gttitle from gradescaletype where gtdistrict=courses.codistrict and gtuuid::text=cogradetype and gtcountry=? and gtstate=?) end as gdtype ";

      sqlS="select "+elementsS+" ";
      if(usegradeDBaseBool){
        sqlS+=", "+gstfilterS;
        paramsV.addElement(countryS);
        paramsV.addElement(stateS);
      }
      else{ sqlS+=", cogradetype as gdtype "; }

      // The left outer join keeps courses that have no name in this language, country, state and
      // district; cnname is then null.
      sqlS+=" from courses left outer join coursename on (cnrefid=couuid and cnlang=? and cncountry=? and cnstate=? and cndistrict=?) ";
      paramsV.addElement(langcodeS);
      paramsV.addElement(countryS);
      paramsV.addElement(stateS);
      paramsV.addElement(districtS);
      sqlS+="where ";

      // Courses with no district at all are listed for every district.
      sqlS+="(codistrict=? or codistrict is null or codistrict='') ";
      paramsV.addElement(districtS);

      // Unless obsolete rows are requested, rows whose cocomm holds an O are left out;
      // updateCourseRecords sets this O mark.
      if(!inclobsBool){ sqlS+="and (cocomm is null or cocomm not like '%O%') "; }
      // Courses with no school stay visible whatever schools are chosen; one ? is added per listed
      // school.
      if(!schlistS.equals("")){
            Vector schV=splitListValues(schlistS);
            sqlS+="and (coschool in ("+buildPlaceholders(schV.size())+") or coschool is null or coschool='') ";
            paramsV.addAll(schV);
      }
      // ALL or an empty list means every grade; otherwise cogdfrom must equal one of the listed
      // grades exactly.
      if(!gradeslistS.equals("ALL") && !gradeslistS.equals("")){
        Vector gdV=splitListValues(gradeslistS);
        sqlS+="and cogdfrom in ("+buildPlaceholders(gdV.size())+") ";
        paramsV.addAll(gdV);
      }
      // The order clause is appended as given rather than bound, since column names cannot be
      // parameters.
      if(!orderbyS.equals("")){ sqlS+="order by "+orderbyS; }
    }
    catch(Exception e){ e.printStackTrace(); }

    PreparedStatement readPS=dlink.prepareStatement(sqlS,false);
    // Every value is bound as a string, numbered from 1 in collection order.
    for(int p=0;p<paramsV.size();p++){ readPS.setString(p+1,(String)paramsV.elementAt(p)); }
    return readPS.executeQuery();
  }

  /**
   * Splits a comma list into trimmed values, removing surrounding single quotes and turning
   * doubled quotes back into one. For example '09', '10' gives [09, 10], and 'O''X' gives O'X. The
   * result always holds at least one value, so the IN list built from it is never empty.
   */
  private Vector splitListValues(String listS){
    Vector valuesV=new Vector(1,1);
    String[] parts=listS.split(",");
    for(int i=0;i<parts.length;i++){
      String valS=parts[i].trim();
      if(valS.length()>=2 && valS.startsWith("'") && valS.endsWith("'")){
        valS=valS.substring(1,valS.length()-1).replace("''","'");
      }
      valuesV.addElement(valS);
    }
    if(valuesV.isEmpty()){ valuesV.addElement(""); }
    return valuesV;
  }

  /**
   * Returns one ? per value separated by commas, so 3 gives ?,?,? and 0 gives an empty string.
   */
  private String buildPlaceholders(int countI){
    StringBuilder sb=new StringBuilder();
    for(int i=0;i<countI;i++){
      if(i>0){ sb.append(","); }
      sb.append("?");
    }
    return sb.toString();
  }

  /**
   * Maps each coursestate code to its description; rows with a blank code or description are
   * skipped, and when a code repeats the last row read wins. Reading starts with first(), and an
   * empty result gives an empty map.
   */
  public HashMap getStateDescriptions()throws Exception{
    HashMap stateHM=new HashMap();
    ResultSet sRS=dlink.executeQuery("select distinct cocode,cocorstate from coursestate",false);
    if(sRS!=null){
      if(sRS.first()){
        do{
          String codeS=sRS.getString("cocode");
          String nameS=sRS.getString("cocorstate");

          if(codeS==null){ codeS=""; }
          codeS=codeS.trim();

          if(nameS==null){ nameS=""; }
          nameS=nameS.trim();

          if(!codeS.equals("") && !nameS.equals("")){
            stateHM.put(codeS,nameS);
          }
        }
        while(sRS.next());
      }
    }
    sRS.close();
    sRS=null;

    return stateHM;
  }

  /**
   * Delegates to miscCreateYearVector with the arguments 5 and 7. If that throws, the result is a
   * one-element vector holding an empty string, and a null result becomes an empty vector.
   */
  public Vector getYears(String schoolYearS)throws Exception{
    Vector yearV=new java.util.Vector(1,1);

    try{
      miscCreateYearVector yv = new miscCreateYearVector();
      yearV = yv.getYears(schoolYearS,5,7);
    }
    catch(Exception npe){
        yearV.addElement("");
    }

    if(yearV==null){ yearV=new java.util.Vector(1,1); }
    return yearV;
  }

  /**
   * Removes the consolidated course rows: every row in updateRowsHM except the target is deleted
   * when action is del, otherwise marked obsolete. Each updateRowsHM value is a vector whose first
   * element is the recnum. Returns the recnums acted on, or an empty vector when nothing could be
   * changed, which performConsolidation reads as failure.
   */
  public Vector updateCourseRecords(HashMap updateRowsHM,HashMap updateToHM,HashMap paramsHM,PCLDataLink dlink)throws Exception{
    String actionS=(String)paramsHM.get("action");
    if(actionS==null){ actionS=""; }
    actionS=actionS.trim();
    String districtS=(String)paramsHM.get("district");
    if(districtS==null){ districtS=""; }
    districtS=districtS.trim();
    String schoolistS=(String)paramsHM.get("schoollist");
    if(schoolistS==null){ schoolistS=""; }
    schoolistS=schoolistS.trim();
    String lognameS=(String)paramsHM.get("logname");
    if(lognameS==null){ lognameS=""; }
    lognameS=lognameS.trim();
    String logipS=(String)paramsHM.get("logip");
    if(logipS==null){ logipS=""; }
    logipS=logipS.trim();
    String prognameS=(String)paramsHM.get("progname");
    if(prognameS==null){ prognameS=""; }
    prognameS=prognameS.trim();

    String uptorecnumS="";

    // The first element of updatetorecnum is the target recnum; without it nothing is changed.
    Vector upV=(Vector)updateToHM.get("updatetorecnum");
    if(upV==null){ upV=new Vector(1,1); }
    if(!upV.isEmpty()){
      uptorecnumS=upV.elementAt(0).toString();
      if(uptorecnumS==null){ uptorecnumS=""; }
      uptorecnumS=uptorecnumS.trim();
    }
    if(uptorecnumS.equals("")){
      System.out.println("UNABLE TO GET THE RECORD NUMBER UPDATING TO IN scConsolidateCourseNamesLogic-->updateCourseRecords, NO RECORDS WERE CHANGED");

      return new Vector(1,1);
    }

    Vector updatedV=new Vector(1,1);

    String recnumlistS="";
    Vector recnumsV=new Vector(1,1);
    Set updateKeysSet=updateRowsHM.keySet();
    Iterator updateIT=updateKeysSet.iterator();
    while(updateIT.hasNext()){
      String updateRowS=updateIT.next().toString();
      if(updateRowS==null){ updateRowS=""; }
      updateRowS=updateRowS.trim();

      Vector tmpV=(Vector)updateRowsHM.get(updateRowS);
      String uprecnumS=(tmpV.elementAt(0)).toString();
      if(uprecnumS==null){ uprecnumS=""; }
      uprecnumS=uprecnumS.trim();

      // The target row is skipped so it survives. For rows with recnums 5, 7 and 9 and target 7,
      // recnumlistS becomes ?,? bound to 5 and 9, and [5, 9] is returned.
      if(!uprecnumS.equals(uptorecnumS)){
        if(!recnumlistS.equals("")){ recnumlistS+=",?"; }
        else{ recnumlistS="?"; }
        recnumsV.addElement(uprecnumS);

        updatedV.addElement(uprecnumS);
      }
    }
    // When every selected row is the target there is nothing to remove, so the method stops here.
    if(recnumlistS.equals("")){
      System.out.println("UNABLE TO CREATE AN 'INLIST' OF RECORD NUMBERS IN scConsolidateCourseNamesLogic-->updateCourseRecords, NO RECORDS WERE CHANGED");

      return new Vector(1,1);
    }

    if(actionS.equals("del")){
      try{
        // recnum is compared as text so the recnums can be bound as strings.
        PreparedStatement deletePS=dlink.prepareStatement("delete from courses where recnum::text in ("+recnumlistS+")",true);
        for(int r=0;r<recnumsV.size();r++){ deletePS.setString(r+1,(String)recnumsV.elementAt(r)); }
        deletePS.executeUpdate();
        deletePS=null;
      }
      catch(Exception delerr){
        delerr.printStackTrace();
        System.out.println("WAS UNABLE TO DELETE FROM COURSES");

        // A failed delete returns an empty vector instead of the recnum list.
        return new Vector(1,1);
      }
    }
    else{
      // mark the consolidated courses obsolete by appending 'O' to cocomm
      String updateS="update courses set cocomm = case when cocomm is not null then substr(btrim(cocomm),0,11)||'O' else 'O' end, cochangedate=current_date, cochangewho=?, ";
      updateS+="cochangeip=?, cochangeprog=? ";
      // Rows already holding an O are skipped, so the mark is never added twice. The set clause
      // keeps the leading part of the trimmed cocomm, appends O, and records the login name, IP
      // and program behind the change.
      updateS+="where (cocomm is null or cocomm not like '%O%') and recnum::text in ("+recnumlistS+")";

      try{
        PreparedStatement updatePS=dlink.prepareStatement(updateS,false);
        updatePS.setString(1,lognameS);
        updatePS.setString(2,logipS);
        updatePS.setString(3,prognameS);
        // The three change-log values take positions 1 to 3, so the recnums start at position 4.
        for(int r=0;r<recnumsV.size();r++){ updatePS.setString(r+4,(String)recnumsV.elementAt(r)); }
        updatePS.executeUpdate();
        updatePS=null;
      }
      catch(Exception upderr){
        upderr.printStackTrace();
        System.out.println("WAS UNABLE TO OBSOLETE THE COURSES");

        // A failed update likewise returns an empty vector.
        return new Vector(1,1);
      }
    }

    return updatedV;
  }

  /**
   * Renames the old course and grade to the target in resource and schedprd for each non-target
   * row, then points matching blocks at the course now on their resource section. The three
   * statements are prepared once: year and district are bound up front, and only the old and new
   * course and grade are rebound per row. A row that fails is printed and the loop moves on.
   */
  public void updateResourceSchedprdBlocks(HashMap updateRowsHM,HashMap updateToHM,HashMap paramsHM,PCLDataLink dlink)throws Exception{
    String yearS=(String)paramsHM.get("year");
    if(yearS==null){ yearS=""; }
    yearS=yearS.trim();

    String districtS=(String)paramsHM.get("district");
    if(districtS==null){ districtS=""; }
    districtS=districtS.trim();

    String uptorecnumS="";
    String uptoCourseS="";
    String uptoGdS="";

    Vector upV=(Vector)updateToHM.get("updatetorecnum");
    if(upV==null){ upV=new Vector(1,1); }
    if(!upV.isEmpty()){
      uptorecnumS=upV.elementAt(0).toString();
      // updatetorecnum holds recnum, grade and course in positions 0, 1 and 2, and each row vector
      // in updateRowsHM uses the same order.
      uptoGdS=upV.elementAt(1).toString();
      uptoCourseS=upV.elementAt(2).toString();

      if(uptorecnumS==null){ uptorecnumS=""; }
      uptorecnumS=uptorecnumS.trim();

      if(uptoGdS==null){ uptoGdS=""; }
      uptoGdS=uptoGdS.trim();

      if(uptoCourseS==null){ uptoCourseS=""; }
      uptoCourseS=uptoCourseS.trim();
    }
    if(uptoGdS.equals("") || uptoCourseS.equals("")){
      System.out.println("UNABLE TO GET THE GRADE OR COURSE UPDATING TO IN scConsolidateCourseNamesLogic-->updateResourceSchedprd, NO RECORDS WERE CHANGED");

      return;
    }

    // Grades are padded to two characters, 9 becoming 09, the same form used throughout this
    // class.
    if(uptoGdS.length()<2){ uptoGdS="0"+uptoGdS; }

    String upresoS="update resource set regrade=?, recourse=? where reyear=? and redistrict=? and regrade=? and recourse=?";
    String upschedS="update schedprd set scgrade=?, sccor=? where scyear=? and scdistrict=? and scgrade=? and sccor=?";
    // blcor is set to the course of the resource row with the same school and section. Because
    // resource is updated first for each row, that subselect already sees the new course name.
    String upblocksS="update blocks set blcor=(select recourse from resource where reyear=? and redistrict=? and blschool=reschool and blresec=resection) where blyear=? and bldistrict=? and blcor=?";

    PreparedStatement upresoPS=dlink.prepareStatement(upresoS,false);
    upresoPS.setString(3,yearS);
    upresoPS.setString(4,districtS);

    PreparedStatement upschedPS=dlink.prepareStatement(upschedS,false);
    upschedPS.setString(3,yearS);
    upschedPS.setString(4,districtS);

    PreparedStatement upblocksPS=dlink.prepareStatement(upblocksS,false);
    upblocksPS.setString(1,yearS);
    upblocksPS.setString(2,districtS);
    upblocksPS.setString(3,yearS);
    upblocksPS.setString(4,districtS);

    Set updateKeysSet=updateRowsHM.keySet();
    Iterator updateIT=updateKeysSet.iterator();
    Vector updatedV=new Vector(1,1);
    while(updateIT.hasNext()){
      String updateRowS=updateIT.next().toString();
      if(updateRowS==null){ updateRowS=""; }
      updateRowS=updateRowS.trim();

      Vector tmpV=(Vector)updateRowsHM.get(updateRowS);
      String uprecnumS=(tmpV.elementAt(0)).toString();
      if(uprecnumS==null){ uprecnumS=""; }
      uprecnumS=uprecnumS.trim();

      if(!uprecnumS.equals(uptorecnumS)){
        String oldgdS=tmpV.elementAt(1).toString();
        String oldcourseS=tmpV.elementAt(2).toString();

        if(oldgdS==null){ oldgdS=""; }
        oldgdS=oldgdS.trim();

        if(oldcourseS==null){ oldcourseS=""; }
        oldcourseS=oldcourseS.trim();

        // Rows missing a grade or course are skipped.
        if(!oldgdS.equals("") && !oldcourseS.equals("")){
          if(oldgdS.length()<2){ oldgdS="0"+oldgdS; }
          try{
            upresoPS.setString(1,uptoGdS);
            upresoPS.setString(2,uptoCourseS);
            upresoPS.setString(5,oldgdS);
            upresoPS.setString(6,oldcourseS);
            upresoPS.executeUpdate();

            upschedPS.setString(1,uptoGdS);
            upschedPS.setString(2,uptoCourseS);
            upschedPS.setString(5,oldgdS);
            upschedPS.setString(6,oldcourseS);
            upschedPS.executeUpdate();

            // Only the old course varies per row for blocks; positions 1 to 4 were bound before
            // the loop.
            upblocksPS.setString(5,oldcourseS);
            upblocksPS.executeUpdate();
          }
          catch(Exception e){
            e.printStackTrace();
          }
        }
      }
    }

    return;
  }

  /**
   * Merges each selected course row into the target in the dependent tables, then removes the old
   * course rows. Requires RW permission and the updateToHM, updateRowsHM and updateAllBool
   * entries; resource is always renamed, while schedprd, blocks, grades and assign change only
   * when updateAllBool is true. Success returns an empty PamsData, and any failure returns three
   * values under the error, newperm and permerror headers.
   */
  public PamsData performConsolidation(java.sql.Connection con,HashMap paramsHM,secAdd SA){
    java.util.Vector headV=new java.util.Vector(1,1);
    java.util.Vector dataV=new java.util.Vector(1,1);
    PamsData retPD=new PamsData();

    try{
    headV.addElement("error");
    headV.addElement("newperm");
    headV.addElement("permerror");

    String permS="NA";
    if(paramsHM.containsKey("permissions")){ permS=(String)paramsHM.get("permissions"); }
    permS=StringUtil.scrub(permS);

    // Without RW the values are an empty error, the permission actually held, and a permission
    // message.
    if(!permS.equals("RW")){
        dataV.addElement("");
        dataV.addElement(permS);
        dataV.addElement("You do not have permission to change the records.");

        return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
    }

    HashMap updateToHM=(HashMap)paramsHM.get("updateToHM");
    HashMap updateRowsHM=(HashMap)paramsHM.get("updateRowsHM");
    // A missing updateAllBool throws into the outer catch, which returns the general consolidation
    // error.
    boolean updateAllBool=((Boolean)paramsHM.get("updateAllBool")).booleanValue();

    String yearS=(String)paramsHM.get("year");
    yearS=(yearS==null ? "" : yearS.trim());
    String districtS=(String)paramsHM.get("district");
    districtS=(districtS==null ? "" : districtS.trim());

    try{
      if(dlink==null){ dlink=new PCLDataLink(con); }
    }
    catch(Exception e){ e.printStackTrace(); }

    HashMap uuidsbyRecnumHM=new HashMap();
    try{
      // Caches the uuid, grade type, state code and state description of every course by recnum,
      // with no district filter; only the target's entry is read below.
      String selS="select distinct recnum,couuid,cogradetype,cocorcode,cocorstate from courses ";
      ResultSet idRS=dlink.executeQuery(selS);
      if(idRS!=null){
        while(idRS.next()){
          String recnumS=idRS.getString("recnum");
          String uuidS=idRS.getString("couuid");
          String gdtypeS=idRS.getString("cogradetype");
          String stcodeS=idRS.getString("cocorcode");
          String stnameS=idRS.getString("cocorstate");

          recnumS=(recnumS==null ? "" : recnumS.trim());
          uuidS=(uuidS==null ? "" : uuidS.trim());
          gdtypeS=(gdtypeS==null ? "" : gdtypeS.trim());
          stcodeS=(stcodeS==null ? "" : stcodeS.trim());
          stnameS=(stnameS==null ? "" : stnameS.trim());

          Vector rowV=new Vector(1,1);
          rowV.addElement(uuidS);
          rowV.addElement(gdtypeS);
          rowV.addElement(stcodeS);
          rowV.addElement(stnameS);

          uuidsbyRecnumHM.put(recnumS,(Vector)rowV.clone());
          rowV=null;
        }
      }
      if(idRS!=null){ idRS.close(); idRS=null; }
    }
    catch(Exception e){ e.printStackTrace(); }

    String uptorecnumS="";
    String uptoCourseS="";
    String uptoGdS="";

    // The target vector holds recnum, grade and course in positions 0 to 2; a blank grade or
    // course stops the merge before anything changes.
    Vector upV=(Vector)updateToHM.get("updatetorecnum");
    if(upV==null){ upV=new Vector(1,1); }
    if(!upV.isEmpty()){
      uptorecnumS=upV.elementAt(0).toString();
      uptoGdS=upV.elementAt(1).toString();
      uptoCourseS=upV.elementAt(2).toString();

      uptorecnumS=(uptorecnumS==null ? "" : uptorecnumS.trim());
      uptoGdS=(uptoGdS==null ? "" : uptoGdS.trim());
      uptoCourseS=(uptoCourseS==null ? "" : uptoCourseS.trim());
    }
    if(uptoGdS.equals("") || uptoCourseS.equals("")){
      dataV=new java.util.Vector(1,1);
      dataV.addElement("Unable to get the course name or course grade level for consolidation - no records were changed");
      dataV.addElement("");
      dataV.addElement("");

      return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
    }

    String courseuuidS="";
    String gdtypeuuidS="";
    String stcodeS="";
    String stnameS="";

    try{
      // A target recnum missing from the cache leaves all four values blank. That clears
      // recourseuuid and regradetype on the moved resource rows and skips the grades and assign
      // updates.
      if(uuidsbyRecnumHM.containsKey(uptorecnumS)){
        Vector rowV=(Vector)uuidsbyRecnumHM.get(uptorecnumS);
        courseuuidS=rowV.elementAt(0).toString();
        gdtypeuuidS=rowV.elementAt(1).toString();
        stcodeS=rowV.elementAt(2).toString();
        stnameS=rowV.elementAt(3).toString();
      }
    }
    catch(Exception e){ e.printStackTrace(); }

    String gradesstatenameS=stnameS;
    try{
      // The state description written to grcorstate is cut to its first 35 characters and trimmed.
      if(gradesstatenameS.length()>35){
        gradesstatenameS=gradesstatenameS.substring(0,35).trim();
      }
    }
    catch(Exception e){ e.printStackTrace(); }

    if(uptoGdS.length()<2){ uptoGdS="0"+uptoGdS; }

    Set updateKeysSet=updateRowsHM.keySet();
    Iterator updateIT=updateKeysSet.iterator();

    Vector updatedRowsV=new Vector(1,1);
    boolean movedB=false;

    while(updateIT.hasNext()){
      String updateRowS=updateIT.next().toString();

      updateRowS=(updateRowS==null ? "" : updateRowS.trim());

      Vector tmpV=(Vector)updateRowsHM.get(updateRowS);

      // Each row vector holds recnum, grade, course and school in positions 0 to 3; the target
      // itself is never moved.
      String uprecnumS=(tmpV.elementAt(0)).toString();

      uprecnumS=(uprecnumS==null ? "" : uprecnumS.trim());

      if(!uprecnumS.equals(uptorecnumS)){
        // movedB records that at least one non-target row was present, so an empty result from
        // updateCourseRecords is reported as an error. Rows lacking grade, course or school still
        // set it and are still removed there, though their related records are left alone.
        movedB=true;
        String oldgdS=tmpV.elementAt(1).toString();
        String oldcourseS=tmpV.elementAt(2).toString();
        String oldschoolS=tmpV.elementAt(3).toString();

        oldgdS=(oldgdS==null ? "" : oldgdS.trim());
        oldcourseS=(oldcourseS==null ? "" : oldcourseS.trim());
        oldschoolS=(oldschoolS==null ? "" : oldschoolS.trim());

        if(!oldgdS.equals("") && !oldcourseS.equals("") && !oldschoolS.equals("")){
          if(oldgdS.length()<2){ oldgdS="0"+oldgdS; }

          // date and time stamp written to refloat8/refloat9 so the updated resource rows can be found again
          String currtimeS=getCurrDateTime();
          // The stamp from getCurrDateTime is split at T into a date part and a time part, both
          // digits only, and each is parsed as a float for refloat8 and refloat9. The same floats
          // are used to select the stamped rows back.
          String flt8S=currtimeS.substring(0,currtimeS.indexOf("T")).trim();
          String flt9S=currtimeS.substring(currtimeS.indexOf("T")+1).trim();

          String resotimesectionsS="";
          try{
            String upresoS="update resource set regrade=?, recourse=?, "
            												 +"refloat8=?, refloat9=?, ";

            // The target's course uuid and grade type uuid are written into the statement text; a
            // blank value sets the column to null.
            if(courseuuidS.equals("")){ upresoS+=" recourseuuid=null, "; }
            else{ upresoS+=" recourseuuid='"+courseuuidS+"', "; }
            if(gdtypeuuidS.equals("")){ upresoS+=" regradetype=null "; }
            else{ upresoS+=" regradetype='"+gdtypeuuidS+"' "; }

            upresoS+="where reyear=? and redistrict=? and regrade=? and recourse=? ";
            // School 700 drops the school filter, so resource rows for the old course and grade at
            // every school are moved.
            if(!oldschoolS.equals("700")){ upresoS+=" and reschool=? "; }

            PreparedStatement upresoPS=dlink.prepareStatement(upresoS,false);
            // Positions 1 to 4 carry the new values and the stamp, 5 to 8 the year, district, old
            // grade and old course, and 9 the school when filtered.
            upresoPS.setString(1,uptoGdS);
            upresoPS.setString(2,uptoCourseS);
            upresoPS.setFloat(3,Float.valueOf(flt8S));
            upresoPS.setFloat(4,Float.valueOf(flt9S));
            upresoPS.setString(5,yearS);
            upresoPS.setString(6,districtS);
            upresoPS.setString(7,oldgdS);
            upresoPS.setString(8,oldcourseS);
            if(!oldschoolS.equals("700")){ upresoPS.setString(9,oldschoolS); }
            upresoPS.executeUpdate();

            if(updateAllBool){
              try{
                // Reads back the school and section of the resource rows just stamped, building a
                // school^section list such as 101^3,102^5 for the IN filters below.
                String selS="select reschool, resection from resource where reyear=? and redistrict=? "
                					 +"and (refloat8 is not null and refloat8=?) "
                					 +"and (refloat9 is not null and refloat9=?) "
                					 ;

                if(!oldschoolS.equals("700")){ selS+=" and reschool=? "; }
                PreparedStatement timePS=dlink.prepareStatement(selS);
                timePS.setString(1,yearS);
                timePS.setString(2,districtS);
                timePS.setFloat(3,Float.valueOf(flt8S));
                timePS.setFloat(4,Float.valueOf(flt9S));

                if(!oldschoolS.equals("700")){ timePS.setString(5,oldschoolS); }
                ResultSet timeRS=timePS.executeQuery();
                if(timeRS!=null){
                  while(timeRS.next()){
                    String schS=StringUtil.scrub(timeRS.getString("reschool"));
                    String sectionS=StringUtil.scrub(timeRS.getString("resection"));

                    if(!resotimesectionsS.equals("")){ resotimesectionsS+=","; }
                    resotimesectionsS+=schS+"^"+sectionS;
                  }
                }
                if(timeRS!=null){ timeRS.close(); timeRS=null; }
                if(timePS!=null){ timePS.close(); timePS=null; }
              }
              catch(Exception e){ e.printStackTrace(); }

              if(!resotimesectionsS.equals("")){
                // The formatted list is placed inside the IN clauses below, where it is compared
                // with school || '^' || section.
                resotimesectionsS=StringUtil.formatCSV(resotimesectionsS,false);
                try{
                  String upschedS="update schedprd set scgrade=?, sccor=?, sccorcode=?, ";

                  if(courseuuidS.equals("")){ upschedS+=" sccourseuuid=null "; }
                  else{ upschedS+=" sccourseuuid='"+courseuuidS+"' "; }

                    // Only schedule rows that have a section and lie in a moved section are
                    // changed here; rows without a section are handled after this block.
                    upschedS+="where scyear=? and scdistrict=? and sccor=? and scgrade=? "
                             +"and (scsec is not null and scsec<>'') "
                             +"and (scschool || '^' || scsec in ("+resotimesectionsS+")) "
                             ;

                  PreparedStatement updatePS=dlink.prepareStatement(upschedS,false);
                  updatePS.setString(1,uptoGdS);
                  updatePS.setString(2,uptoCourseS);
                  updatePS.setString(3,stcodeS);
                  updatePS.setString(4,yearS);
                  updatePS.setString(5,districtS);
                  updatePS.setString(6,oldcourseS);
                  updatePS.setString(7,oldgdS);

                  updatePS.executeUpdate();
                  updatePS=null;
                }
                catch(Exception e){
                  e.printStackTrace();
                  // A failure here returns at once. This method issues no rollback, so updates
                  // already executed for earlier rows and earlier steps remain as the link left
                  // them.
                  dataV=new java.util.Vector(1,1);
                  dataV.addElement("Problem found while updating the student schedule records for consolidation:  "+e.toString());
                  dataV.addElement("");
                  dataV.addElement("");
                  return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
                }
                try{
                  // Blocks on the old course in the moved sections are pointed at the target
                  // course.
                  String upblocksS="update blocks set blcor=? where blyear=? and bldistrict=? and blcor=? "
                  						   +"and (blschool  || '^' ||  blresec in ("+resotimesectionsS+")) "
                  						   ;

                  PreparedStatement updatePS=dlink.prepareStatement(upblocksS,false);
                  updatePS.setString(1,uptoCourseS);
                  updatePS.setString(2,yearS);
                  updatePS.setString(3,districtS);
                  updatePS.setString(4,oldcourseS);

                  updatePS.executeUpdate();
                  updatePS=null;
                }
                catch(Exception e){
                  e.printStackTrace();
                  dataV=new java.util.Vector(1,1);
                  dataV.addElement("Problem found while updating the block records for consolidation:  "+e.toString());
                  dataV.addElement("");
                  dataV.addElement("");
                  return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
                }
                try{
                  // Grades change only when the target has a grade type uuid, and then also
                  // receive the target state code, shortened state description and grade type.
                  if(!gdtypeuuidS.equals("")){
                    String upgradesS="update grades set grcorlocal=?, grcorcode=?, grcorstate=? , "
                    							  +"grgradetype='"+gdtypeuuidS+"' "
                    							  +"where grschyear=? and grdistrict=? and grcorlocal=? "
                    							  +"and (grschool || '^' || grsection in ("+resotimesectionsS+")) "
                    							  ;
                    PreparedStatement updatePS=dlink.prepareStatement(upgradesS,false);
                    updatePS.setString(1,uptoCourseS);
                    updatePS.setString(2,stcodeS);
                    updatePS.setString(3,gradesstatenameS);
                    updatePS.setString(4,yearS);
                    updatePS.setString(5,districtS);
                    updatePS.setString(6,oldcourseS);
                    updatePS.executeUpdate();

                    updatePS=null;
                  }
                }
                catch(Exception e){
                  e.printStackTrace();
                  dataV=new java.util.Vector(1,1);
                  dataV.addElement("Problem found while updating the grades records for consolidation:  "+e.toString());
                  dataV.addElement("");
                  dataV.addElement("");
                  return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
                }
                try{
                	if(!gdtypeuuidS.equals("")){
										// assign rows in the moved sections take the target grade
										// type for this year and district. Unlike the other steps,
										// a failure here is only printed and the merge continues.
										String upassignS="update assign set grade_type='"+gdtypeuuidS+"' where year=? and district=? "
																+"and (school  || '^' || section in ("+resotimesectionsS+"))"
                								;

										PreparedStatement updatePS=dlink.prepareStatement(upassignS,false);
										updatePS.setString(1,yearS);
										updatePS.setString(2,districtS);
										updatePS.executeUpdate();

										updatePS=null;
                	}
                }
                catch(Exception e){ e.printStackTrace(); }
              }
              try{
                // Schedule rows without a section for the old course and grade are renamed, and
                // school 700 again drops the school filter. This step runs for every processed row
                // under updateAllBool, even when no stamped sections were found.
                String upschedS="update schedprd set scgrade=?, sccor=?, sccorcode=?, ";

                if(courseuuidS.equals("")){ upschedS+=" sccourseuuid=null "; }
                else{ upschedS+=" sccourseuuid='"+courseuuidS+"' "; }

                upschedS+="where scyear=? and scdistrict=? and sccor=? and scgrade=? "
                				 +"and (scsec is null or scsec='') ";

                if(!oldschoolS.equals("700")){ upschedS+="and scschool = ? "; }

                PreparedStatement updatePS=dlink.prepareStatement(upschedS,false);
                updatePS.setString(1,uptoGdS);
                updatePS.setString(2,uptoCourseS);
                updatePS.setString(3,stcodeS);
                updatePS.setString(4,yearS);
                updatePS.setString(5,districtS);
                updatePS.setString(6,oldcourseS);
                updatePS.setString(7,oldgdS);
                if(!oldschoolS.equals("700")){ updatePS.setString(8,oldschoolS); }

                updatePS.executeUpdate();
                updatePS=null;
              }
              catch(Exception e){
                e.printStackTrace();
                dataV=new java.util.Vector(1,1);
                dataV.addElement("Problem found while updating the student schedule requests for consolidation:  "+e.toString());
                dataV.addElement("");
                dataV.addElement("");
                return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
              }
            }
          }
          catch(Exception e){
            e.printStackTrace();
            dataV=new java.util.Vector(1,1);
            dataV.addElement("Problem found while updating the records for consolidation:  "+e.toString());
            dataV.addElement("");
            dataV.addElement("");
            return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
          }
        }
      }
    }

    // Old course rows are deleted or marked obsolete only after every dependent table has been
    // changed.
    updatedRowsV=updateCourseRecords(updateRowsHM,updateToHM,paramsHM,dlink);
    if(updatedRowsV==null){ updatedRowsV=new Vector(1,1); }
    if(movedB && updatedRowsV.isEmpty()){
      dataV=new java.util.Vector(1,1);
      dataV.addElement("Problem found while deleting or obsoleting the consolidated course records");
      dataV.addElement("");
      dataV.addElement("");
      return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
    }

    // Success is signalled by this empty PamsData with no header.
    return retPD;
    }
    catch(Exception e){
      e.printStackTrace();
      dataV=new java.util.Vector(1,1);
      dataV.addElement("Problem found while consolidating the course records:  "+e.toString());
      dataV.addElement("");
      dataV.addElement("");
      return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
    }
  }

  /**
   * Returns the current time plus three seconds as MMddyyThhmmss.
   */
  private String getCurrDateTime(){
      String repdate="";
      try{
          String reptime = null;
          SimpleDateFormat dateform = new SimpleDateFormat();
          SimpleDateFormat timeform = new SimpleDateFormat();

          String dateformat="MM/dd/yy";
          String timeformat=" hh:mm:ss ";
          String currtime=null;
          String currdate=null;
          GregorianCalendar realDate = new GregorianCalendar();

          realDate.add(GregorianCalendar.SECOND,3);

          dateform.applyPattern(dateformat);
          currdate = dateform.format(realDate.getTime());

          timeform.applyPattern(timeformat);
          currtime = timeform.format(realDate.getTime());

          repdate=currdate.trim()+"T"+currtime.trim();

      }
      catch(Exception e){
          e.printStackTrace();
      }

      try{
          // Slashes and colons are removed, leaving MMddyy before the T and hhmmss after it, so
          // both halves are plain digits that parse as floats. A formatting failure returns an
          // empty string.
          repdate=repdate.replaceAll("\\/","");
          repdate=repdate.replaceAll(":","");
      }
      catch(Exception e){ e.printStackTrace(); }

      return repdate;
  }

  /**
   * Builds the set of school^grade keys that have an alternate grade scale in this district and
   * year, from switches rows of type 01 flagged with swgsaltscale Y. Errors are printed, and the
   * map gathered so far is returned.
   */
  private HashMap getAlternateScaleRecordsHM(PCLDataLink dlink, String year, String district){
		HashMap altHM=new HashMap();

		try{
			boolean useNewGradeLevel=false;
			try{
				// Any matching weboptions row switches on grade list mode; last() is true only
				// when the result has a row.
				ResultSet rs = dlink.executeQuery("select * from weboptions where wologin = 'System' and woparameter = 'synewgradelevel' and wovalue = 'true'",false);
				if(rs!=null){
					if(rs.last()){
						useNewGradeLevel=true;
					}
				}
				if(rs!=null){ rs.close(); rs=null; }
			}catch(Exception e){ e.printStackTrace(); }

			String sql="select distinct swschool, swgsgdfrom,swgsgdthru, swgrades FROM SWITCHES WHERE swdistrict = ? AND swyear = ? AND swrectype = '01' AND swgsaltscale = 'Y'";
			if(useNewGradeLevel){
				sql="select distinct swschool, swgsgdfrom,swgsgdthru, swgrades FROM SWITCHES WHERE swdistrict = ? AND swyear = ? AND swrectype = '01' AND swgsaltscale = 'Y'";
			}
			PreparedStatement pstmt=dlink.prepareStatement(sql,false);
			pstmt.setString(1,district);
			pstmt.setString(2,year);

			ResultSet rs=pstmt.executeQuery();
			while(rs.next()){
				try{
					String schS=StringUtil.scrub(rs.getString("swschool"));

					if(useNewGradeLevel){
						// In grade list mode swgrades is a comma list and each entry is parsed as
						// an integer, so 09,10 at school 101 gives 101^9 and 101^10. A row with an
						// empty list is skipped, and a non-numeric entry stops the rest of that
						// row's list.
						String gradeslevelsS=StringUtil.scrub(rs.getString("swgrades"));
						if(gradeslevelsS.equals("")){ continue; }
						StringTokenizer gdtok = new StringTokenizer(gradeslevelsS,",");
						gradeslevelsS=null;

						if(gdtok.countTokens()>0){
							try{
								while(gdtok.hasMoreTokens()){
									String gdlvlS=gdtok.nextToken();
									gdlvlS=gdlvlS==null ? "" : gdlvlS.trim();
									if(!gdlvlS.equals("")){
										altHM.put(schS+"^"+Integer.parseInt(gdlvlS),"");
									}
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
						gdtok=null;
					}
					else{
						try{
							// Otherwise every grade from swgsgdfrom through swgsgdthru inclusive
							// is added, so 9 to 12 gives four keys; a non-numeric bound skips that
							// row.
							int gdfromI=Integer.parseInt(StringUtil.scrub(rs.getString("swgsgdfrom")));
							int gdtoI=Integer.parseInt(StringUtil.scrub(rs.getString("swgsgdthru")));

							for(int gdI=gdfromI;gdI<=gdtoI;gdI++){
								altHM.put(schS+"^"+gdI,"");
							}
						}
						catch(Exception e){ e.printStackTrace(); }
					}
				}
				catch(Exception e){ e.printStackTrace(); }
			}
			if(rs!=null){ rs.close(); rs=null; }
			if(pstmt!=null){ pstmt.close(); pstmt=null; }
		}
		catch(Exception e){ e.printStackTrace(); }

		return altHM;
	}

  /**
   * Version text printed by the constructors.
   */
  String getVersion(){
    return "v11.06.17.1 QRS";
  }
}

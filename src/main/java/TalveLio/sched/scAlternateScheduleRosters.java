/*
 * Produces two kinds of data for class rosters, read against either the alternate schedule table
 * (altschedprd) or the regular one (schedprd), as chosen by the boolean "original" parameter. In
 * "teaList" mode it lists teaching sections from the resource table, each with a count of
 * enrolled, currently active students for grading periods 1 to 4. In "buildReportData" mode it
 * takes section rows the caller has picked ("infoV") and expands each one into one print line per
 * student, per grading period and per period the section spans. Each print line also gets a school
 * name and a state course code and description, which come from maps that are built once per call.
 * Both modes return PamsData whose header vectors are the fixed column lists defined at the end of
 * the class.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no state between calls. Every method works only from its Connection and parameter map, so
 * one instance can serve any number of calls.
 */
public class scAlternateScheduleRosters {
    /**
     * Dispatches on the "mode" entry of the parameter map. A mode other than "teaList" or
     * "buildReportData" returns the empty PamsData created first, with no header and no rows.
     */
    public PamsData process(Connection con, HashMap param, secAdd sa) {
        PamsData returnData = new PamsData();
        String mode = StringUtil.scrub((String)param.get("mode"));
        if(mode.equals("teaList"))returnData = getTeaList(con,param,sa);
        if(mode.equals("buildReportData"))returnData = buildReportData(con,param,sa);
        return returnData;
    }//process

    /**
     * Builds and runs the resource query behind the teacher list. It returns an open ResultSet
     * owned by the caller, or null if preparing or running the query throws.
     */
    private ResultSet getTeas(Connection con, HashMap param, secAdd sa, boolean original){
        String year = (String)param.get("year");
        String district = (String)param.get("district");
        String schools = StringUtil.formatCSV((String)param.get("schools"));
        String periods = StringUtil.formatCSV((String)param.get("periods"));
        String semes = (String)param.get("semes");
        PCLDataLink dl = new PCLDataLink(con);
        ResultSet returnRS = null;
        // The "semes" parameter must be non-null because split runs before the try block. A null
        // value would throw out of this method rather than return null.
        String[] semesters = semes.split(",");
        String semQuery = "";
        // Each chosen term adds its own AND condition, so a row must be flagged 'Y' in every
        // selected term. For example, "1,3" appends " and resemester ='Y' and resemester3 ='Y'".
        // An empty or unrecognised list adds no term filter at all.
        for(int i = 0; i < semesters.length; i++){
           if(semesters[i].equals("1")){
               semQuery += " and resemester ='Y'";
           }
           if(semesters[i].equals("2")){
               semQuery += " and resemester2 ='Y'";
           }
           if(semesters[i].equals("3")){
               semQuery += " and resemester3 ='Y'";
           }
           if(semesters[i].equals("4")){
               semQuery += " and resemester4 ='Y'";
           }
        }
        String selectS = "select reteacher,restaffnum,recourse,reperiod,reroom,resection,regp1,regp2,regp3,regp4,resemester,resemester2,resemester3,resemester4,reschool,redistrict,regrade,renumperiods from resource where reyear=? and redistrict=? ";
        if(!semQuery.equals("")){
            selectS+= semQuery;
        }
        // The formatted school list equal to two single quotes is treated as "no filter". Any
        // other value is pasted into the SQL text as written, not bound.
        if(!schools.equals("''")){
            selectS += " and reschool in (" + schools + ")";
        }
        if(!periods.equals("''")){
            selectS += " and reperiod in (" + periods + ")";
        }
        // The "original" flag picks the schedule table that the subquery checks for existing
        // sections.
        String dbaseS = "altschedprd";
        if(original)dbaseS = "schedprd";
        // Keeps only resource sections that appear at least once in the chosen schedule table for
        // the same year and district, further limited to the same school list when one is given.
        selectS += " and resection in (select distinct scsec from "+dbaseS+" where "
                + "scyear=? and scdistrict=? ";
        if(!schools.equals("''")){
            selectS += " and scschool in (" + schools + ")";
        }
        selectS += ")  order by reteacher,reperiod,recourse";
        PreparedStatement tPS = null;
        try{
            // Only four placeholders exist: the outer year and district, then the subquery year
            // and district. The school and period lists are literal text, so these indexes stay
            // fixed whatever filters were added.
            tPS = dl.prepareStatement(selectS, false);
            tPS.setString(1,year);
            tPS.setString(2,district);
            tPS.setString(3,year);
            tPS.setString(4,district);
            System.out.println("query to read resource is:  " + tPS.toString());
            returnRS = tPS.executeQuery();
        }catch(Exception getTeasEx){
            System.out.println("in 'getTeas()', exception getTeasEx is:  " + getTeasEx.toString());
            // A null result here reaches getTeaList, where calling next() on it throws inside that
            // method's try block. The caller then returns a header with no rows.
            returnRS = null;
        }
        return returnRS;
    }//getTeas

    /**
     * Returns one 18-column row per resource row, laid out as in getTeaHeaders. The "asofdate"
     * entry must be a non-null Date and "original" a non-null Boolean, because both are cast and
     * used before the try block.
     */
    private PamsData getTeaList(Connection con, HashMap param, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData pd = new PamsData();
        Date asofDate = (Date)param.get("asofdate");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting a Date with this pattern always yields a non-empty string, so the
        // active-on-date filter below is always added.
        String tmpasofdateS = sdf.format(asofDate);
        String year = (String)param.get("year");
        String district = (String)param.get("district");
        String schools = StringUtil.formatCSV((String)param.get("schools"));
        boolean original = (Boolean)param.get("original");
        try{
            ResultSet teaRS = getTeas(con, param, sa,original);
            // Counts schedule rows joined to student records for one section, grouped by class
            // period and grading period. The section is bound per teacher row, and the result is
            // limited to students active on the as-of date.
            String cntS = "select count(scsidno) as semcnt,scsec,scclsprd as pd,scgrdprd as gp from altschedprd,stu0001 where scyear=? and scdistrict=? ";
            if(original)cntS = "select count(scsidno) as semcnt,scsec,scclsprd as pd,scgrdprd as gp from schedprd,stu0001 where scyear=? and scdistrict=? ";
            if(!schools.equals("''")){
                cntS += " and scschool in (" + schools + ") ";
            }
            cntS += "and stsidno=scsidno and scsec=? and styear=? and stdistrict=?";
            if(!schools.equals("''")){
                cntS += " and stschool in (" + schools + ") ";
            }
            if(!tmpasofdateS.equals("")){
                // A student counts as active when the entry date is empty or on or before the
                // as-of date, and the leave date is empty or strictly after it. A student leaving
                // on the as-of date itself is therefore excluded.
                cntS += "and (stedate is null or stedate <= '" + tmpasofdateS+ "') and "
                         +"(stldate is null or stldate > '" + tmpasofdateS + "') ";
            }
            cntS += "group by scsec,scclsprd,scgrdprd";
            // Prepared once outside the loop and re-bound for every resource row. Only the section
            // value changes between executions.
            PreparedStatement cntsPS = dlink.prepareStatement(cntS,false);
            while(teaRS.next()){
                Vector rowV = new Vector(1,1);
                String section = StringUtil.scrub(teaRS.getString("resection"));
                rowV.addElement(StringUtil.scrub(teaRS.getString("reteacher")));
                rowV.addElement(StringUtil.scrub(teaRS.getString("restaffnum")));
                rowV.addElement(StringUtil.scrub(teaRS.getString("recourse")));
                rowV.addElement(StringUtil.scrub(teaRS.getString("regrade")));
                rowV.addElement(section);
                rowV.addElement(StringUtil.scrub(teaRS.getString("reperiod")));
                rowV.addElement(StringUtil.scrub(teaRS.getString("reroom")));
                String sem1 = StringUtil.scrub(teaRS.getString("resemester"));
                String sem2 = StringUtil.scrub(teaRS.getString("resemester2"));
                String sem3 = StringUtil.scrub(teaRS.getString("resemester3"));
                String sem4 = StringUtil.scrub(teaRS.getString("resemester4"));
                // Blank term flags are stored as "N", so callers only ever see "Y", "N" or another
                // non-blank value.
                if(sem1.equals(""))sem1="N";
                if(sem2.equals(""))sem2="N";
                if(sem3.equals(""))sem3="N";
                if(sem4.equals(""))sem4="N";
                int count1 = 0;
                int count2 = 0;
                int count3 = 0;
                int count4 = 0;
                cntsPS.setString(1, year);
                cntsPS.setString(2, district);
                cntsPS.setString(3, section);
                cntsPS.setString(4, year);
                cntsPS.setString(5, district);
                ResultSet cntsRS = cntsPS.executeQuery();
                // Each result row carries one grading period's count. When a section has rows for
                // several class periods in the same grading period, the later row overwrites the
                // earlier count rather than adding to it. Grading periods without a row stay at
                // zero.
                if(cntsRS!=null&&cntsRS.first()){
                    do{
                        String cntsS = cntsRS.getString("semcnt");
                        if(cntsS==null)cntsS = "";
                        cntsS = cntsS.trim();
                        String semS = cntsRS.getString("gp");
                        if(semS==null)semS = "";
                        semS = semS.trim();
                        if(semS.equals("1")){
                            // The count column is parsed as an int. A non-numeric value throws,
                            // which ends the whole list at this row through the outer catch.
                            count1 = Integer.parseInt(cntsS);
                        }else
                        if(semS.equals("2")){
                            count2 = Integer.parseInt(cntsS);
                        }else
                        if(semS.equals("3")){
                            count3 = Integer.parseInt(cntsS);
                        }else
                        if(semS.equals("4")){
                            count4 = Integer.parseInt(cntsS);
                        }
                    }while(cntsRS.next());
                }
                // Appended after the seven leading fields: the four term flags, the four counts as
                // Integer objects, then school, district and number of periods. This gives the 18
                // columns named in getTeaHeaders.
                rowV.addElement(sem1);
                rowV.addElement(sem2);
                rowV.addElement(sem3);
                rowV.addElement(sem4);
                rowV.addElement(count1);
                rowV.addElement(count2);
                rowV.addElement(count3);
                rowV.addElement(count4);
                rowV.addElement(StringUtil.scrub(teaRS.getString("reschool")));
                rowV.addElement(StringUtil.scrub(teaRS.getString("redistrict")));
                rowV.addElement(StringUtil.scrub(teaRS.getString("renumperiods")));
                pd.addRow(rowV);
            }//while teaRS
        }catch(Exception e){
            e.printStackTrace();
        }
        // The header is set even after an exception, so callers always get column names, with
        // whatever rows were added before the failure.
        pd.set_HEADER(getTeaHeaders());
        return pd;
    }//getTeaList

    /**
     * Returns a two-column PamsData headed "error" and "dataPD". The "dataPD" column holds the
     * roster lines, or null when no line was produced. The "error" column holds the message of an
     * exception that escaped the per-row handling, or an empty string.
     */
    public PamsData buildReportData(Connection con, HashMap param, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        new Vector(1,1);
        Vector prtVectorV = new Vector(1,1);
        Vector retheadV = new Vector(1,1);
        Vector retdataV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        String errorS = "";
        retheadV.addElement("error");
        retheadV.addElement("dataPD");
        String order = (String)param.get("order");
        PamsData tPD = new PamsData();
        try{
        	// Missing year, district, grades, semes or asofdate entries throw inside the outer
        	// try. That skips all rows and puts the exception message into the "error" column.
        	String schoolYearS = param.get("year").toString();
        	String districtS = param.get("district").toString();
        	String stugradesS = param.get("grades").toString();
        	Date tdate = (Date)param.get("asofdate");
        	String semes =  (String)param.get("semes");
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        	boolean original = (Boolean)param.get("original");
        	String tmpasofdateS = sdf.format(tdate);
                schoolYearS = StringUtil.scrub(schoolYearS);
                districtS = StringUtil.scrub(districtS);
                tmpasofdateS = StringUtil.scrub(tmpasofdateS);
                if(stugradesS==null)stugradesS = "";
                stugradesS = stugradesS.trim();
                // A non-empty grade list is turned into a CSV list for the
                // "to_number(stgrade,'00') in (...)" filter. An empty list leaves that filter off.
                if(!stugradesS.equals(""))stugradesS = StringUtil.formatCSV(stugradesS);
                String Last = "";
                String Sidno = "";
                // Built once and reused for every student line. Keys combine district, school,
                // local course name and two-digit grade, as described in
                // getStateCodeAndDescription.
                HashMap stateHM = getStateCodeAndDescription(districtS,dlink);
                // Expects each row to hold, in order: teacher name, staff id, course, grade,
                // section, class period, room, four term flags, school, district and number of
                // periods.
                Vector prtinfoV = (Vector)param.get("infoV");//two-dimensional

                boolean sem1selBool = false;
                boolean sem2selBool = false;
                boolean sem3selBool = false;
                boolean sem4selBool = false;
                boolean nofilterBool = false;
                // Records which terms the caller selected. If none of 1 to 4 is present,
                // nofilterBool lets every term flagged "Y" on a row through.
                String[] semesA = semes.split(",");
                for(int i = 0; i < semesA.length; i++){
                  if(semesA[i].equals("1")){
                    sem1selBool = true;
                  }
                  if(semesA[i].equals("2")){
                    sem2selBool = true;
                  }
                  if(semesA[i].equals("3")){
                    sem3selBool = true;
                  }
                  if(semesA[i].equals("4")){
                    sem4selBool = true;
                  }
                }
                if(!sem1selBool && !sem2selBool && !sem3selBool && !sem4selBool){
                  nofilterBool = true;
                }

	        Date asofD = null;
	        try{
	            asofD = sdf.parse(tmpasofdateS);
	        }catch(Exception cdate){
	            cdate.printStackTrace();
	        }
	        // Uses a clone of the print headers, so the vector stored in tPD is not shared with
	        // any other PamsData.
	        tPD.set_HEADER((Vector)getPrintHeaders().clone());
                boolean errorReached = false;
                boolean gpOkBool = true;
                boolean cpOkBool = true;
                boolean Cancelled = false;
                boolean MoreData = true;
                boolean noStusBool = false;
                int max = 0;
                int z = 0;
                int size = 0;
                int realstucntI = 0;
                String CheckRepeat = "";
                String[] Values = null;
                String lastSection = "";
                String lastGrading = "";
                String lastClass = "";
                String lastPeriod = "";
                String tmpFnameS = "";
                String tmpGradeS = "";
                String tmpGenderS = "";
                String tmpEthnicS = "";
                String tmpHRoomS = "";
                String tmpSidnoS = "";
                String allSidsS = "";
                String SelectS = "";
                String tmpS = "";
                String Selector = "";
                String LastSidno = "";
                String TeachersNameS = "";
                String teaidS = "";
                String CourseS = "";
                String CurrentGradeS = "";
                String CurrentSection = "";
                String ClassPeriodS = "";
                String RoomS = "";
                String s1S = "";
                String s2S = "";
                String s3S = "";
                String s4S = "";
                String currentSchoolS = "";
                String currentDistS = "";
                String sectionisremoteS = "";
                String numperiodsS = "1";
                int colI = 0;
                ResultSet StudentQuery = null;
                PamsData rPD = null;
                try{
	 	  // Loads the district, school, section and vocational district/school of every resource
	 	  // row for the year. A failure at either level is printed and leaves rPD null, which
	 	  // becomes an empty list below.
	 	  reMastEditorLogic rlogic = new reMastEditorLogic(dlink.getConnection());
                  try{	
                        rPD = rlogic.getResoInfoForYearSection(schoolYearS, "redistrict,reschool,resection,revocdistrict,revocschool", "redistrict,reschool", "resource", false, new PCLDataLink(dlink.getConnection()),districtS,"");
                  }catch(Exception getinfo){
                      getinfo.printStackTrace();
                  }
                  }catch(Exception getrrecs){
                      getrrecs.printStackTrace();
                  }
                  Vector distschssectsV = new Vector(1,1);
                  if(rPD!=null)distschssectsV = rPD.get_ROWS();
                  if(distschssectsV==null)distschssectsV = new Vector(1,1);
                  rPD = null;
                  is504 is504 = null;
                  // Maps school numbers, left-padded with zeros to three characters, to their
                  // trimmed names. For example, "7" becomes the key "007". The lookup later uses
                  // the row's school value unpadded, so it only matches schools already given in
                  // three-digit form.
                  HashMap schnamesHM = new HashMap();
                  SetupValue svalue = new SetupValue();
                  SetupValue value = svalue;

                  PamsData schnamesPD = value.getAllSchools(dlink, null, schoolYearS, districtS, "");
                  try{
                    Vector namesV = schnamesPD.get_ROWS();
                    if(namesV==null)namesV = new Vector(1,1);
                    for(int n = 0; n < namesV.size(); n++){
                      Vector tV = (Vector)namesV.elementAt(n);
                      if(tV==null)tV = new Vector(1,1);
                      String schnumS = tV.elementAt(0).toString();
                      String schnameS = tV.elementAt(1).toString();
                      if(schnumS==null)schnumS = "";
                      schnumS = schnumS.trim();
                      if(!schnumS.equals("")){
                        while(schnumS.length()<3){
                          schnumS = "0" + schnumS;
                        }
                        schnameS = schnameS.trim();
                        schnamesHM.put(schnumS,schnameS);
                      }
                    }
                  }catch(Exception gnames){
                    gnames.printStackTrace();
                  }
                  schnamesPD = null;
                  svalue = null;

                  // Collections.sort is stable, so the last sort wins and earlier sorts break
                  // ties. The final order is district (12), then school (11), teacher (0), class
                  // period (5) and course (2). Values are compared as strings, so "10" sorts
                  // before "9".
                  if(prtinfoV!=null&&prtinfoV.size()>0){
                    try{
                      prtinfoV = sortVector(prtinfoV,2);
                      prtinfoV = sortVector(prtinfoV,5);
                      prtinfoV = sortVector(prtinfoV,0);
                      prtinfoV = sortVector(prtinfoV,11);
                      prtinfoV = sortVector(prtinfoV,12);
                    }catch(Exception sinfo){
                      sinfo.printStackTrace();
                    }
                  }

                  // Each row is handled in its own try block, so one bad row is printed and
                  // skipped while the others still produce lines.
                  for(int rowI = 0; rowI < prtinfoV.size(); rowI++){
   	              LastSidno = "";

                      try{
                        Vector rV = (Vector)prtinfoV.elementAt(rowI);
                        if(rV==null)rV = new Vector(1,1);
                        if(rV.size()>0){
                          TeachersNameS = StringUtil.scrub(rV.elementAt(0).toString());
                          teaidS = StringUtil.scrub(rV.elementAt(1).toString());
                          CourseS = StringUtil.scrub(rV.elementAt(2).toString());
                          CurrentGradeS = StringUtil.scrub(rV.elementAt(3).toString());
                          CurrentSection = StringUtil.scrub(rV.elementAt(4).toString());
                          ClassPeriodS = StringUtil.scrub(rV.elementAt(5).toString());
                          RoomS = StringUtil.scrub(rV.elementAt(6).toString());
                          s1S = StringUtil.scrub(rV.elementAt(7).toString());
                          s2S = StringUtil.scrub(rV.elementAt(8).toString());
                          s3S = StringUtil.scrub(rV.elementAt(9).toString());
                          s4S = StringUtil.scrub(rV.elementAt(10).toString());
                          currentSchoolS = StringUtil.scrub(rV.elementAt(11).toString());
                          currentDistS = StringUtil.scrub(rV.elementAt(12).toString());
                          numperiodsS = StringUtil.scrub(rV.elementAt(13).toString());
                          // A blank, "0" or non-numeric number of periods is treated as 1, so
                          // every section produces at least one pass.
                          if(numperiodsS.equals("")||numperiodsS.equals("0"))numperiodsS = "1";
                          int numpdsI = 1;
                          try{
                            numpdsI = Integer.parseInt(numperiodsS);
                          }catch(Exception e){
                            e.printStackTrace();
                            numpdsI = 1;
                          }
                          Vector sV = new Vector(1,1);
                          // Lists the grading periods to print for this section: those flagged "Y"
                          // that are also selected, or any flagged "Y" when nothing was selected.
                          // For example, flags Y,Y,N,N with semes "2" give ["2"].
                          if(s1S.equals("Y")&&(sem1selBool||nofilterBool))sV.addElement("1");
                          if(s2S.equals("Y")&&(sem2selBool||nofilterBool))sV.addElement("2");
                          if(s3S.equals("Y")&&(sem3selBool||nofilterBool))sV.addElement("3");
                          if(s4S.equals("Y")&&(sem4selBool||nofilterBool))sV.addElement("4");
                          // Repeats the whole student list once per period the section spans, and
                          // within that once per chosen grading period. A section at period 03
                          // spanning 2 periods with grading periods 1 and 2 therefore prints each
                          // student four times.
                          for(int npI = 0; npI < numpdsI; npI++){
                            for(int s = 0; s < sV.size(); s++){
                              int grdPrdCnterI = Integer.parseInt(sV.elementAt(s).toString());
                              Vector selectParamsV = new Vector(1,1);
                              if(sectionisremoteS.equals("")){

                                // Selects students of the row's year, district and school who are
                                // active on the as-of date, who are in the chosen grades, and who
                                // hold a schedule row for this section and grading period.
                                SelectS = "SELECT stlname,stfname,stmidname,stsidno,stethnic,stgender,sthomeroom,sthphone1,sthphone,stgrade,stdistrict,stschool,stsethnic FROM stu0001 WHERE styear=? "
                                          +"and stdistrict=? "
                                          +"and stschool=? ";
                                selectParamsV.addElement(schoolYearS);
                                selectParamsV.addElement(currentDistS);
                                selectParamsV.addElement(currentSchoolS);
                                if(!tmpasofdateS.equals(""))SelectS += "and ((stedate is null or stedate <='" + tmpasofdateS + "') "
                                          +"and (stldate is null or stldate>'" + tmpasofdateS + "' )) ";
                                if(!stugradesS.equals(""))SelectS += "and to_number(stgrade,'00') in (" + stugradesS + ") ";
                                String table = "altschedprd";
                                if(original)table = "schedprd";
                                SelectS += "and stsidno in (SELECT distinct scsidno FROM " + table + " "
                                          +"WHERE scyear=? and scdistrict=? "
                                          +"and scschool=? "
                                          +"and scsec=? and scgrdprd=?) ";
                                // Bound in the same order as the placeholders appear: three for
                                // the student table, then five for the schedule subquery.
                                selectParamsV.addElement(schoolYearS);
                                selectParamsV.addElement(currentDistS);
                                selectParamsV.addElement(currentSchoolS);
                                selectParamsV.addElement(CurrentSection);
                                selectParamsV.addElement(String.valueOf(grdPrdCnterI));
                              }else{
                                Vector distschlistV = new Vector(1,1);
                                String distschlistS = "";
                                for(int dI = 0; dI < distschssectsV.size(); dI++){
                                  Vector infoV = (Vector)distschssectsV.elementAt(dI);
                                  if(infoV==null)infoV = new Vector(1,1);
                                  if(infoV.size()>0){
                                    String odistS = infoV.elementAt(0).toString();
                                    String oschS = infoV.elementAt(1).toString();
                                    String osectionS = infoV.elementAt(2).toString();
                                    String ovdistS = infoV.elementAt(3).toString();
                                    String ovschS = infoV.elementAt(4).toString();
                                    if(odistS==null)odistS = "";
                                    odistS = odistS.trim();
                                    if(oschS==null)oschS = "";
                                    oschS = oschS.trim();
                                    if(osectionS==null)osectionS = "";
                                    osectionS = osectionS.trim();
                                    if(ovdistS==null)ovdistS = "";
                                    ovdistS = ovdistS.trim();
                                    if(ovschS==null)ovschS = "";
                                    ovschS = ovschS.trim();
                                    if(osectionS.equals(CurrentSection)&&odistS.equals(currentDistS)&&odistS.equals(currentDistS)&&oschS.equals(currentSchoolS)){
                                      if(!distschlistS.equals("")){
                                        distschlistS += ",?";
                                      }else{
                                        distschlistS = "?";
                                      }
                                      distschlistV.addElement(odistS+oschS);
                                    }else
                                    if(osectionS.equals(CurrentSection)&&odistS.equals(currentDistS)&&ovdistS.equals(currentDistS)&&ovschS.equals(currentSchoolS)){
                                      if(!distschlistS.equals("")){
                                        distschlistS += ",?";
                                      }else{
                                        distschlistS = "?";
                                      }
                                      distschlistV.addElement(odistS+oschS);
                                    }
                                 }
                               }
                               SelectS = "SELECT stlname,stfname,stmidname,stsidno,stethnic,stgender,sthomeroom,sthphone1,sthphone,stgrade,stdistrict,stschool,stsethnic FROM stu0001,";
                               if(original){
                                 SelectS += "schedprd ";
                               }else{
                                 SelectS += "altschedprd ";
                               }
                               SelectS += "WHERE scyear=? "
                                         +"and btrim(scdistrict)||btrim(scschool) in (" + distschlistS + ") "
                                         +"and scsec=? "
                                         +"and scgrdprd=? "
                                         +"and styear=? "
                                         +"and stdistrict=scdistrict "
                                         +"and stschool=scschool "
                                         +"and stsidno=scsidno ";
                               selectParamsV.addElement(schoolYearS);
                               for(int dI = 0; dI < distschlistV.size(); dI++){
                                 selectParamsV.addElement(distschlistV.elementAt(dI));
                               }
                               selectParamsV.addElement(CurrentSection);
                               selectParamsV.addElement(String.valueOf(grdPrdCnterI));
                               selectParamsV.addElement(schoolYearS);
                              if(!stugradesS.equals(""))SelectS += "and to_number(stgrade,'00') in (" + stugradesS + ") ";
                              if(!tmpasofdateS.equals(""))SelectS += "and ((stedate is null or stedate <= '" + tmpasofdateS + "') "
                                         +"and (stldate is null or stldate > '" + tmpasofdateS + "' )) ";
                             }
                             // Sorting by last and first name gives each section's students
                             // alphabetical order within the generated lines.
                             SelectS += "order by stlname,stfname";
                             try{
                               System.out.println("StudentQuery = " + SelectS);
                               PreparedStatement studentPS = dlink.prepareStatement(SelectS,false);
                               // Every value is bound as a string, in insertion order starting at
                               // index 1. The order in which values were added to selectParamsV
                               // must therefore follow the placeholder order in SelectS.
                               for(int pI = 0; pI < selectParamsV.size(); pI++){
                                 studentPS.setString(pI+1, selectParamsV.elementAt(pI).toString());
                               }
                               StudentQuery = studentPS.executeQuery();
                             }catch(Exception e){
                               e.printStackTrace();
                             }
                             int maxSizeI = 0;
                             boolean pass = false;
                             try{
                               // A query that failed or returned no rows leaves pass false, so
                               // this section and grading period simply produce no lines.
                               if(StudentQuery != null && StudentQuery.first()){
                                 pass = true;
                                 StudentQuery.last();
                                 maxSizeI = StudentQuery.getRow();
                                 StudentQuery.first();
                               }
                             }catch(Exception sqle){
                               sqle.printStackTrace();
                               pass = false;
                             }
                             if(pass){
                               try{
                                 LastSidno = "";
                                 do{
                                   try{
                                     Sidno = StringUtil.scrub(StudentQuery.getString("stsidno"));
                                   }catch(Exception e){
                                     e.printStackTrace();
                                     Sidno = "";
                                   }
                                   // Consecutive rows with the same student id produce only one
                                   // line. LastSidno is reset before each query, so the check only
                                   // works within one section and grading period.
                                   if(!Sidno.equals(LastSidno)){
                                     LastSidno = Sidno;
                                     // Class and room location would be according to the student's schedule, and not just the teacher's room
                                     try{
                                        String table = "schedprd";
                                        if(original)table = "altschedprd";
                                        // Looks up the teacher and classroom on the student's own
                                        // schedule row for this section's starting class period
                                        // and grading period. Only the first row found is used.
                                        // Both values stay empty when nothing matches.
                                        String teaSql = "select distinct sctea,scclsrm from "+table+" "
                                                      +"where scclsprd = ? "
                                                      +"and scgrdprd = ? "
                                                      +"and scsidno = ? "
                                                      +"and scyear = ? "
                                                      +"and scdistrict = ? "
                                                      +"and scschool = ? ";
                                       PreparedStatement teaPS = dlink.prepareStatement(teaSql,false);
                                       teaPS.setString(1,ClassPeriodS);
                                       teaPS.setString(2,String.valueOf(grdPrdCnterI));
                                       teaPS.setString(3,Sidno);
                                       teaPS.setString(4,schoolYearS);
                                       teaPS.setString(5,currentDistS);
                                       teaPS.setString(6,currentSchoolS);
                                       ResultSet teaRs = teaPS.executeQuery();
                                       String teanameS = "";
                                       String scclsrmS = "";
                                       if(teaRs.first()){
                                          teanameS = StringUtil.scrub(teaRs.getString("sctea"));
                                          scclsrmS = StringUtil.scrub(teaRs.getString("scclsrm"));
                                       }
                                       teaRs.close();
                                       teaPS.close();
                                     String prtphoneS = "";
                                     Last = "";
                                     try{
                                       Last = StringUtil.scrub(StudentQuery.getString("stlname"));
                                       tmpFnameS =StringUtil.scrub(StudentQuery.getString("stfname"));
                                       tmpGradeS = StringUtil.scrub(StudentQuery.getString("stgrade"));
                                       // The teacher name from the student's schedule fills the
                                       // homeroom column, cut to at most 25 characters.
                                       tmpHRoomS = teanameS;
                                       if(tmpHRoomS.length()>25)try{
                                         tmpHRoomS = tmpHRoomS.substring(0,25);
                                       }catch(Exception e){
                                       }
                                       tmpGenderS = StringUtil.scrub(StudentQuery.getString("stgender"));
                                       tmpEthnicS = StringUtil.scrub(StudentQuery.getString("stethnic"));
                                       String tmpSEthnicS = StringUtil.scrub(StudentQuery.getString("stsethnic"));
                                       // Any non-blank secondary ethnicity replaces the primary
                                       // code with "M".
                                       if(!tmpSEthnicS.equals("")){tmpEthnicS = "M";}
                                       String phone = StringUtil.scrub(StudentQuery.getString("sthphone1"));
                                       // A number longer than three characters gets a dash after
                                       // the third, so "5551234" becomes "555-1234". It is then
                                       // prefixed with the area code in parentheses, or three
                                       // spaces when that is blank, giving "(   ) 555-1234".
                                       // Shorter or blank numbers leave the phone column empty.
                                       if(!phone.equals("")&&(phone.length()>3)){
                                         try{
                                           phone = phone.substring(0,3) + "-" + phone.substring(3,phone.length());
                                         }catch(Exception e){

                                         }
                                         try{
                                           String psS = "";
                                           psS = StringUtil.scrub(StudentQuery.getString("sthphone"));
                                           if(psS.equals(""))psS = "   ";
                                           prtphoneS = "(" + psS + ") " + phone;
                                         }catch(Exception e){
                                           e.printStackTrace();
                                         }
                                       }
                                     }catch(Exception e){
                                       e.printStackTrace();
                                     }
                                     LastSidno = Sidno;
                                     String pschnameS = "";
                                     try{
                                       // Matches the school name by the row's school value exactly
                                       // as given. An unknown school leaves only the number in the
                                       // school column.
                                       if(schnamesHM.containsKey(currentSchoolS)){
                                         pschnameS = schnamesHM.get(currentSchoolS).toString();
                                         if(pschnameS==null)pschnameS = "";
                                         pschnameS = pschnameS.trim();
                                       }
                                     }catch(Exception e){
                                       e.printStackTrace();
                                     }
                                     String studistS = StringUtil.scrub(StudentQuery.getString("stdistrict"));
                                     String stuschoolS = StringUtil.scrub(StudentQuery.getString("stschool"));
                                     boolean stuokBool = true;
                                     if(stuokBool){
                                        try{
                                          String tgdS = CurrentGradeS;
                                          // Pads a one-character grade to two, so "9" becomes
                                          // "09". This matches the padding applied to grades when
                                          // the state-code keys are built.
                                          if(!tgdS.equals("")&&tgdS.length()<2)tgdS = "0" + tgdS;
                                          Vector stV = new Vector(1,1);
                                          String code = "";
                                          String desc = "";
                                          // Tries three keys in turn: one specific to the district
                                          // and school, one with "700" in the school position,
                                          // then "700" with no district. The first key that exists
                                          // wins. With no match, code and description stay empty.
                                          if(stateHM.containsKey(currentDistS+currentSchoolS+CourseS+tgdS)){
                                            stV = (Vector)stateHM.get(currentDistS+currentSchoolS+CourseS+tgdS);
                                          }else
                                          if(stateHM.containsKey(currentDistS+"700"+CourseS+tgdS)){
                                            stV = (Vector)stateHM.get(currentDistS+"700"+CourseS+tgdS);
                                          }else
                                          if(stateHM.containsKey("700"+CourseS+tgdS)){
                                            stV = (Vector)stateHM.get("700"+CourseS+tgdS);
                                          }
                                          if(stV.size()>0){
                                            try{
                                              code = stV.elementAt(0).toString();
                                              desc = stV.elementAt(1).toString();
                                              if(code==null)code = "";
                                              code = code.trim();
                                              if(desc==null)desc = "";
                                              desc = desc.trim();
                                            }catch(Exception getst){
                                              getst.printStackTrace();
                                            }
                                          }
                                          if(code==null)code = "";
                                          code = code.trim();
                                          if(desc==null)desc = "";
                                          desc = desc.trim();
                                          // Builds the 20 print columns in the exact order of
                                          // getPrintHeaders. The signature column is always left
                                          // blank.
                                          Vector cV = new Vector(1,1);
                                          cV.addElement(TeachersNameS+" - "+teaidS);
                                          cV.addElement(currentSchoolS+" "+pschnameS);
                                          cV.addElement(CourseS + "   " + CurrentSection);
                                          cV.addElement(CurrentGradeS);
                                          String oclsperiodS = ClassPeriodS;
                                          try{
                                            // Offsets the starting class period by the pass number
                                            // and pads it to two digits. For example, "3" on the
                                            // second pass gives "04". A non-numeric period is
                                            // printed unchanged for every pass.
                                            oclsperiodS = String.valueOf(Integer.parseInt(oclsperiodS)+npI);
                                            if(oclsperiodS.length()<2)oclsperiodS = "0"+oclsperiodS;
                                          }catch(Exception e){
                                            e.printStackTrace();
                                          }
                                          cV.addElement(oclsperiodS);
                                          cV.addElement(String.valueOf(grdPrdCnterI));
                                          cV.addElement(desc);
                                          cV.addElement(code);
                                          cV.addElement(RoomS);
                                          cV.addElement(Last + ", " + tmpFnameS);
                                          cV.addElement(Sidno);
                                          cV.addElement(tmpGradeS);
                                          cV.addElement(tmpHRoomS);
                                          cV.addElement(tmpGenderS);
                                          cV.addElement(tmpEthnicS);
                                          cV.addElement(prtphoneS);
                                          cV.addElement(studistS);
                                          cV.addElement(stuschoolS);
                                          cV.addElement("");
                                          cV.addElement(scclsrmS);
                                          // A clone is stored, so every line is an independent
                                          // vector.
                                          prtVectorV.addElement((Vector)cV.clone());
                                          cV = null;
                                        }catch(Exception storeprt){
                                          storeprt.printStackTrace();
                                       }
                                     }
                                     }catch(Exception e){
                                       e.printStackTrace();
                                     }
                                   }
                                 }while(StudentQuery.next());
                                 // Closes the student query's statement once all of its rows have
                                 // been read. Any error here is ignored.
                                 try{ StudentQuery.getStatement().close(); }catch(Exception e){}
                               }catch(Exception e){
                                 e.printStackTrace();
                               }
                             }
                            }//s size
                          }//numpds
                        }//rV.size()
                      }catch(Exception prow){
                       prow.printStackTrace();
                     }
                  }//prtinfoV
     	}catch(Exception bdata){
     		bdata.printStackTrace();
     		errorS = bdata.getMessage();
     	}

        // No lines at all makes the data column null instead of an empty PamsData, so callers must
        // check for null.
        if(prtVectorV != null && prtVectorV.size()>0){
            tPD.set_ROWS((Vector)prtVectorV.clone());
        } else {
            tPD = null;
        }

        // Only the "Teacher" order re-sorts the lines. sortData is called by student homeroom
        // (12), course (2), class period (4) and then class teacher (0). Any other order keeps the
        // district, school and teacher order produced by the loops.
        if(tPD!=null&&order!=null&&order.equals("Teacher")){
        	tPD.sortData(12);
        	tPD.sortData(2);
                tPD.sortData(4);
        	tPD.sortData(0);
        }
        // The error string and the data go in one row, matching the "error" and "dataPD" headers
        // set at the start.
        retdataV.addElement(errorS);
        retdataV.addElement(tPD);
        return new PamsData((Vector)retheadV.clone(),(Vector)retdataV.clone());
    }//buildreport


     /**
      * Column names for getTeaList rows. s1 to s4 are the term flags, and g1 to g4 are the
      * active-student counts for grading periods 1 to 4.
      */
     private Vector getTeaHeaders(){
         Vector headerV = new Vector();
         headerV.addElement("teacher");
         headerV.addElement("id");
         headerV.addElement("course");
         headerV.addElement("grade");
         headerV.addElement("section");
         headerV.addElement("period");
         headerV.addElement("room");
         headerV.addElement("s1");
         headerV.addElement("s2");
         headerV.addElement("s3");
         headerV.addElement("s4");
         headerV.addElement("g1");
         headerV.addElement("g2");
         headerV.addElement("g3");
         headerV.addElement("g4");
         headerV.addElement("school");
         headerV.addElement("district");
         headerV.addElement("numperiods");
     return headerV;
     }//getTeaHeaders

      // Sorts the info vector using the given column value as the sort key.
        public Vector sortVector(Vector sortV, final int sortcolI){
      	  // Returns a sorted copy and leaves the caller's vector in its original order. The row
      	  // vectors themselves are shared between the copy and the original. Keys are trimmed
      	  // strings compared lexicographically, and Collections.sort keeps equal keys in their
      	  // previous order.
      	  Vector retV = (Vector) sortV.clone();
      	  if(retV==null)retV=new Vector(1,1);
      	  if(retV.size()>0){
            try{
      		Collections.sort(retV, new Comparator(){
      			@Override
      			public int compare(Object o1, Object o2) {
                                Vector v1 = (Vector)o1;
      			        Vector v2 = (Vector)o2;
                                String val1S = v1.elementAt(sortcolI).toString();
                                String val2S = v2.elementAt(sortcolI).toString();
                                if(val1S==null)val1S="";
                                val1S = val1S.trim();
                                if(val2S==null)val2S="";
                                val2S = val2S.trim();
                                return val1S.compareTo(val2S);
      			}
      		});
            }catch(Exception sortv){
              sortv.printStackTrace();
            }
      	  }
      	  return retV;
        }//sortVector


    /**
     * Maps the key district + school + local course name + two-digit grade to a [state code, state
     * description] vector. Courses whose district is the given one, null or empty are all filed
     * under the given district. Rows whose comment contains "O" are skipped.
     */
    public HashMap getStateCodeAndDescription(String indistS, PCLDataLink dlink){
      HashMap retHM = new HashMap();
      try{
        if(indistS==null)indistS = "";
        indistS = indistS.trim();
        String sql = "select distinct coschool, cocorlocal, cogdfrom, cocorcode, cocorstate from courses where (codistrict=? or codistrict is null or codistrict='') and (cocomm is null or cocomm not like '%O%')";
        PreparedStatement getStateInfoPS = dlink.prepareStatement(sql, false);
        getStateInfoPS.setString(1,indistS);
        ResultSet rs = getStateInfoPS.executeQuery();
        try{
          if(rs!=null){
            // Resets the cursor before reading the rows. The loop then visits every row once.
            rs.beforeFirst();
            while(rs.next()){
              String code = rs.getString("cocorcode");
              String desc = rs.getString("cocorstate");
              String sch = rs.getString("coschool");
              String cnameS = rs.getString("cocorlocal");
              String gdS = rs.getString("cogdfrom");
              code=(code==null)?"":code.trim();
              desc=(desc==null)?"":desc.trim();
              sch=(sch==null)?"":sch.trim();
              cnameS=(cnameS==null)?"":cnameS.trim();
              gdS=(gdS==null)?"":gdS.trim();
              // One-character grades are padded to two, so "9" becomes "09", the same form
              // buildReportData builds its lookup keys in.
              if(!gdS.equals("")&&gdS.length()<2){
                gdS = "0"+gdS;
              }
              Vector cV = new Vector(1,1);
              cV.addElement(code);
              cV.addElement(desc);
              // For example, district "12", school "003", course "ENG1" and grade "9" give the key
              // "12003ENG109". When two rows produce the same key, the later row replaces the
              // earlier one.
              retHM.put(indistS+sch+cnameS+gdS,(Vector)cV.clone());
              cV = null;
            }
          }
        }catch(Exception e){
          e.printStackTrace();
        }
        // Closing happens after the read loop even when that loop failed. An error while preparing
        // or running the query leaves the map empty.
        rs.close();
      }catch(Exception e){
        e.printStackTrace();
      }
      return retHM;
    }//getStateCodeAndDescription


    /**
     * The 20 print column names, in the same order as each line built in buildReportData. Callers
     * receive a fresh vector on each call.
     */
    public Vector getPrintHeaders(){
      Vector pheadersV = new Vector(1,1);
      pheadersV.addElement("classtea");
      pheadersV.addElement("school");
      pheadersV.addElement("course");
      pheadersV.addElement("gd");
      pheadersV.addElement("cp");
      pheadersV.addElement("gp");
      pheadersV.addElement("statedesc");
      pheadersV.addElement("code");
      pheadersV.addElement("rm");
      pheadersV.addElement("stuname");
      pheadersV.addElement("stusidno");
      pheadersV.addElement("stugd");
      pheadersV.addElement("stuhmrm");
      pheadersV.addElement("stugender");
      pheadersV.addElement("stuethnic");
      pheadersV.addElement("stuphone");
      pheadersV.addElement("studistrict");
      pheadersV.addElement("stuschool");
      pheadersV.addElement("stusignature");
      pheadersV.addElement("origroom");
      return pheadersV;
    }
}//scAlternateScheduleRosters

package TalveLio.exports;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.stumaster.stScantronLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

// Fetches student records and schedule data for the DataWise export and writes the schedule output.
public class stDataWiseExportLogic {

    /** Reads the student records for each school in the comma delimited school list. */
    private PamsData getStudentRecords(String yearS, String districtS, String schoollistS,
            secAdd SA, PCLDataLink dlink, String orderbyS, boolean runByTermBool,
            HashMap semDatesTypeHM, int termI, boolean limitCurrTermBool, stScantronLogic slogic,
            Vector schedTypesV, String currdate, String gradelevelsS) {
        isInCodeStore inLunch = null;
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("studentRecords");
        rPD.set_HEADER((Vector)headV.clone());
        try {
            StringTokenizer stok = new StringTokenizer(schoollistS,",");
            while (stok.hasMoreTokens()) {
                String currschS = stok.nextToken();
                if (currschS == null) { currschS = ""; }
                currschS = currschS.trim();
                currschS = currschS.replaceAll("'","");
                currschS = StringUtil.scrub(currschS);
                if (!currschS.equals("") && currschS.length() < 3) {
                    while (currschS.length() < 3) { currschS = "0"+currschS; }
                }
                
                String selS = "select distinct stfname,stmidname,stlname,staddress1,stbirthdate,"+
                "stcounselor,stdistrict,stecode,stedate,stethnic,stfcode,stftitle,stffname,stflname,"+
                "stfmidname,stfsuffix,stgtitle,stgender,"+
                "stgfname,stglname,stgmidname,stgrade,stgsuffix,sthphone,sthphone1,"+
                "sthomeroom,sthomeroomsid,stlcode,stldate,stmtitle,stmfname,stmlname,"+
                "stmmidname,stmsuffix,stschool,stsidno,stssn,stsuffix,styear,stfcode,"+
                "stspec0,stspec1,stspec2,stspec3,stspec4,stspec5,stspec6,stspec7,"+
                "stspec8,stspec9,stcity,ststate,stzip,stzip4,sthomelangcode,"+
                "stlanguagecode,stcitzncountry,stenglishprof,stlepsource,stgedlevel,"+
                "stfedlevel,stmedlevel,stusentrydate"+
                " from stu0001 where styear=? and stdistrict=? and stschool=? ";
                
                Vector gradeParamsV = new Vector(1,1);
                if (!gradelevelsS.equals("")) {
                    StringTokenizer gtok = new StringTokenizer(gradelevelsS,",");
                    StringBuffer gradePlaceholders = new StringBuffer();
                    while (gtok.hasMoreTokens()) {
                        String gradeS = gtok.nextToken().trim();
                        if (gradeS.length() >= 2 && gradeS.startsWith("'") && gradeS.endsWith("'")) {
                            gradeS = gradeS.substring(1, gradeS.length() - 1);
                        }
                        if (gradePlaceholders.length() > 0) { gradePlaceholders.append(","); }
                        gradePlaceholders.append("?");
                        gradeParamsV.addElement(gradeS);
                    }
                    selS = selS + " and stgrade in ("+gradePlaceholders.toString()+") ";
                }
                
                //map the current term by grade to use when building WHERE criteria
                HashMap currTermByGdHM = new HashMap();
                
                //when limited to the current term, determine the current semester (by calendar for
                //year/school/grade) and map that value to the current term
                if (limitCurrTermBool) {
                    try {
                        for (int gd=-1;gd<13;gd++) {
                            String gdS = String.valueOf(gd);
                            String currsemeS = slogic.getCurrentSemester(yearS,
                                    currschS, gdS, districtS, schedTypesV, dlink, currdate);
                            currsemeS = (currsemeS == null) ? "" : currsemeS.trim();
                            if (currsemeS.equals("")) {
                                currsemeS = "1";
                            }
                            if (gdS.length() < 2) { gdS = "0" + gdS; }

                            //now convert the returned semester to the proper term
                            termI = convertSemToTerm(semDatesTypeHM,currsemeS,gdS,yearS,currschS);

                            currTermByGdHM.put(gdS,termI);
                        }
                    }
                    catch (Exception e) { e.printStackTrace(); }
                }
                
                //filter the students by the term dates
                if (runByTermBool) {
                    selS = selS + " AND ( "+buildSemDatesHMap(semDatesTypeHM,termI,yearS,currschS,
                        limitCurrTermBool, currTermByGdHM, districtS, schedTypesV, dlink, currdate, slogic) + " )";
                }
                
                if (!orderbyS.equals("")) {
                    selS = selS + orderbyS;
                }

                PreparedStatement sPS = dlink.prepareStatement(selS,false);
                sPS.setString(1,yearS);
                sPS.setString(2,districtS);
                sPS.setString(3,currschS);
                for (int gp=0;gp<gradeParamsV.size();gp++) {
                    sPS.setString(4+gp,(String)gradeParamsV.elementAt(gp));
                }
            
                System.out.println("IN stDataWiseExportLogic...A QUERY TO GET STUDENTS:  "+sPS.toString());

                Date asofDate = null;
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    asofDate = sdf.parse(currdate);
                }
                catch (Exception e) { asofDate = new java.util.Date(); }
                inLunch = new isInCodeStore(asofDate,dlink.getConnection(),districtS,"LUNCH","");
            
                ResultSet sRS = null;
                try { sRS = sPS.executeQuery(); }
                catch (Exception e) { e.printStackTrace();
                try { System.out.println("IN stDataWiseExportLogic...sPS is:  "+sPS.toString()); } catch (Exception e2) { e2.printStackTrace(); }
                }
            
                if (sRS != null) {
                    sRS.beforeFirst();
                    stStudentRecordExt srecExt = null;
                    while (sRS.next()) {
                        srecExt = new stStudentRecordExt(sRS,dlink,SA,inLunch);
                        dataV.addElement(srecExt);
                        srecExt = null;
                    }
                    sRS = null; sPS = null;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(),
                    "stDataWiseExportLogic.getStudentRecords",
                    e.getMessage()+"  Problem creating the student record data.",
                    e.getStackTrace());
            }
        }

        try {
            rPD.set_ROWS((Vector)dataV.clone());
        }
        catch (Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(),
                    "stDataWiseExportLogic.getStudentRecords",
                    e.getMessage()+
                    "  Problem setting the student data in the return pams data object",
                    e.getStackTrace());
            }
        }
        headV = null; dataV = null;
        return rPD;
    }
    
    
    /** Builds the SQL case expression that filters students by the term dates of their grade. */
    private String buildSemDatesHMap(HashMap semDatesTypeHM, int termI, String yearS,
            String currschS, boolean limitCurrTermBool, HashMap currTermByGdHM, 
            String districtS, Vector schedTypesV, PCLDataLink dlink, String currdate, stScantronLogic slogic) {
        String retS = "";
        try {
            retS = " ( case";

            for (int g=-1;g<13;g++) {
                String tgdS = String.valueOf(g);
                if (tgdS.length() < 2) { tgdS = "0" + tgdS; }

                if (!limitCurrTermBool) {
                    if (semDatesTypeHM.containsKey("T"+termI+yearS+currschS+tgdS) &&
                        !((String)semDatesTypeHM.get("T"+termI+yearS+currschS+tgdS)).equals("")) {
                        retS = retS + " when stgrade='"+tgdS+"' "+
                            "then ((stedate is null or "+
                            "stedate<=to_date('"+
                            (String)semDatesTypeHM.get("T"+termI+yearS+currschS+tgdS)+"','yyyy-MM-dd')) "+
                            "and (stldate is null or "+
                            "stldate>to_date('"+
                            (String)semDatesTypeHM.get("T"+termI+yearS+currschS+tgdS)+"','yyyy-MM-dd'))) ";
                    }
                }
                else {
                    //use the current term of each grade rather than one term for all grades,
                    //so calculate the current term for the grade
                    int ctermI = 0;

                    try {
                        String currsemeS = slogic.getCurrentSemester(yearS,
                                currschS, tgdS, districtS, schedTypesV, dlink, currdate);

                        ctermI = convertSemToTerm(semDatesTypeHM,currsemeS,tgdS,yearS,currschS);
                    }
                    catch (Exception e) { e.printStackTrace(); }
                    
                    if (semDatesTypeHM.containsKey("T"+ctermI+yearS+currschS+tgdS) &&
                        !((String)semDatesTypeHM.get("T"+ctermI+yearS+currschS+tgdS)).equals("")) {
                        retS = retS + " when stgrade='"+tgdS+"' "+
                            "then ((stedate is null or "+
                            "stedate<=to_date('"+
                            (String)semDatesTypeHM.get("T"+ctermI+yearS+currschS+tgdS)+"','yyyy-MM-dd')) "+
                            "and (stldate is null or "+
                            "stldate>=to_date('"+
                            (String)semDatesTypeHM.get("F"+ctermI+yearS+currschS+tgdS)+"','yyyy-MM-dd'))) ";
                    }
                }
            }
            retS = retS + " end ) ";
        }
        catch (Exception e) { e.printStackTrace(); }
        
        return retS;
    }

    
    
    /** Gathers the schedule data per year (and term) and exports it to files under the export path. */
    private PamsData buildScheduleData(String yearS,String districtS,String schoollistS,secAdd SA,
        PCLDataLink dlink, String outfilenameS, String exportpathS, boolean currYrRunBool, 
        Vector sidnoschoolsV, boolean runByTermBool, HashMap semSchoolsListHM, String yearsListS, 
        HashMap semDatesTypeHM, HashMap calStartEndDatesHM, stScantronLogic slogic, String currdate,
        boolean limitToCurrentTermBool, String curryrS, String gradelevelsS) {
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("buildokBool");
        boolean buildokBool = false;
        try {
            try {
                //check path and create as necessary
                boolean success = false;
                try {
                    if (!exportpathS.equals("")) {
                        System.out.println("stDataWiseExportLogic->buildScheduleData ::: GOING TO TRY TO CREATE new File(exportpathS) where exportpathS is:  "+exportpathS);
                        success = (new File(exportpathS)).mkdirs();
                        success = true;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    if (SA != null) {
                        miscLogFile.logStackTrace(SA.getUserName(),
                            "stDataWiseExportLogic.buildScheduleData",
                            e.getMessage()+
                            "  Problem creating the 'folder' to export the DataWise data to",
                            e.getStackTrace());
                    }
                    try {
                        dataV.addElement(buildokBool); /* should be false */
                        rPD.set_HEADER((Vector)headV.clone());
                        rPD.set_ROWS((Vector)dataV.clone());
                    }
                    catch (Exception e2) {
                        e2.printStackTrace();
                        if (SA != null) {
                            miscLogFile.logStackTrace(SA.getUserName(),
                                "stDataWiseExportLogic.buildScheduleData",
                                e2.getMessage()+
                                "  Problem building the error to return for the 'schedule file' export "+
                                "location creation process.",
                                e2.getStackTrace());
                        }
                    }
                    return rPD;
                }

                if (!success) {
                    try {
                        System.out.println("stDataWiseExportLogic->buildScheduleData ::: Program did NOT successfully build the export path:  ("+exportpathS+")");
                        dataV.addElement(buildokBool); /* should be false */
                        rPD.set_HEADER((Vector)headV.clone());
                        rPD.set_ROWS((Vector)dataV.clone());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("stDataWiseExportLogic->buildScheduleData ::: Problem building the error to return for the 'schedule file' export location creation process result.");
                        if (SA != null) {
                            miscLogFile.logStackTrace(SA.getUserName(),
                                "stDataWiseExportLogic.buildScheduleData",
                                e.getMessage()+
                                "  Problem building the error to return for "+
                                "the 'schedule file' export "+
                                "location creation process result.",
                                e.getStackTrace());
                        }
                    }
                    return rPD;
                }

                yearS = StringUtil.scrub(yearS);
                districtS = StringUtil.scrub(districtS);
                outfilenameS = StringUtil.scrub(outfilenameS);
                exportpathS = StringUtil.scrub(exportpathS);
                
                //set up school list for data gather process
                if (schoollistS == null) { schoollistS = ""; }
                schoollistS = schoollistS.trim();
                
                //set up year list, comma delimited string for data gather process
                StringTokenizer ytok = new StringTokenizer(yearsListS,",");
                System.out.println();
                System.out.println("*** DataWise EXPORT ::: PROCESSING MASTER SCHEDULE FOR NUMBER OF YEARS 'ytok':  ("+
                    ytok.countTokens()+")"+", yearsListS is:  ("+yearsListS+"), runByTermBool is:  "+String.valueOf(runByTermBool));
                System.out.println();
                while (ytok.hasMoreTokens()) {
                    String eyearS = ytok.nextToken(); //extract year for data gather process
                    if (eyearS == null) { eyearS = ""; }
                    eyearS = eyearS.trim();

                    int numTermsLoopsI = 2;
                    if (!runByTermBool) {
                        numTermsLoopsI = 1;
                    }
                    
                    //schedule types are needed to get the current semester
                    Vector schedTypesV = new Vector(1,1);
                    if (limitToCurrentTermBool) {
                        schedTypesV = getSchedTypes(eyearS,districtS,dlink);
                        if (schedTypesV == null) {
                            schedTypesV = new Vector(1,1);
                        }
                        numTermsLoopsI = 1; //override term looping, just run for current term
                    }

                    System.out.println("IN 'buildScheduleData'...limitToCurrentTermBool:  ("+String.valueOf(limitToCurrentTermBool)+"), "+
                        "numTermsLoopsI:  ("+numTermsLoopsI+")"+
                        ", schedTypesV size:  ("+schedTypesV.size()+")");
                    

                    //build one output file for each year and loop this if doing
                    //schedules by term
                    for (int termI=1;termI<=numTermsLoopsI;termI++) {
                    String tschlistS = schoollistS;
                    
                    try {
                      //when running by term, use the school list mapped to the year
                      if (runByTermBool && semSchoolsListHM.containsKey(eyearS)) {
                          tschlistS = (String)semSchoolsListHM.get(eyearS);
                      }
                    }
                    catch (Exception e) { e.printStackTrace(); }
                    
                    PamsData schedPD = getScheduleRecords(eyearS,districtS,tschlistS,SA,
                        dlink,currYrRunBool,sidnoschoolsV,runByTermBool,
                        semDatesTypeHM,calStartEndDatesHM,termI,slogic,currdate,
                        limitToCurrentTermBool,curryrS,schedTypesV,gradelevelsS);

                    if (schedPD == null) { schedPD = new PamsData(); }
                    Vector exportdataV = new Vector(1,1);
                    try {
                        if (schedPD.getRowCount() > 0) {
                            exportdataV = schedPD.get_ROWS();
                        }
                        else {
                            System.out.println("stDataWiseExportLogic->buildScheduleData ::: No schedule data was found to process for the input criteria");
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        if (SA != null) {
                            miscLogFile.logStackTrace(SA.getUserName(),
                                "stDataWiseExportLogic.buildScheduleData",
                                e.getMessage()+
                                "  Problem getting the student schedule records from the "+
                                "pams data object",
                                e.getStackTrace());
                        }
                    }
                    schedPD = null;

                    //set up the Vector of headers
                    Vector theadersV = new Vector(1,1);
                    theadersV.addElement("Course Number");
                    theadersV.addElement("Course Name");
                    theadersV.addElement("School ID");
                    theadersV.addElement("Department Code");
                    theadersV.addElement("Course Number");
                    theadersV.addElement("School ID");
                    theadersV.addElement("Teacher ID");
                    theadersV.addElement("Period");
                    theadersV.addElement("Cycle ID");
                    theadersV.addElement("Class Link Number");
                    theadersV.addElement("Internal Student ID");
                    theadersV.addElement("Entry Date");
                    theadersV.addElement("Exit Date");
                    theadersV.addElement("Course ID");
                    theadersV.addElement("Alt Course ID");
                    if (exportdataV == null) { exportdataV = new Vector(1,1); }
                    if (exportdataV.size() < 1) { buildokBool = false; }
                    System.out.println("BUILD SCHEDULE DATA ... exportdataV.size() is:  ("+exportdataV.size()+")");
                
                    String expoutfilenameS = outfilenameS;
                    if (runByTermBool && (!eyearS.equals(curryrS) || !limitToCurrentTermBool)) {
                        //name the file by year and term, without overwriting outfilenameS
                        try {
                            expoutfilenameS = outfilenameS.substring(0,outfilenameS.indexOf(".txt"));
                            expoutfilenameS = expoutfilenameS + "_" + eyearS + "_" + termI + ".txt";
                        }
                        catch (Exception e) { e.printStackTrace(); }
                    }
                    
                    System.out.println();
                    System.out.println("ABOUT TO EXPORT THE SCHEDULE DATA TO:  ("+
                        exportpathS+expoutfilenameS+")");
                    System.out.println();
                    
                    PamsData ePD = exportVector(expoutfilenameS,exportdataV,theadersV,exportpathS,SA);
                    exportdataV = null;
                    theadersV = null;

                    if (ePD == null) { ePD = new PamsData(); }
                    try {
                        if (ePD.getRowCount() > 0) {
                            Vector eV = ePD.get_ROWS();
                            if (eV == null) { eV = new Vector(1,1); }
                            if (eV.size() > 0) {
                                String errorS = eV.elementAt(0).toString();
                                if (errorS == null) { errorS = ""; }
                                errorS = errorS.trim();
                                if (!errorS.equals("")) {
                                    //a non-empty 'errorS' means the export returned an error
                                    try {
                                        dataV.addElement(false);
                                        rPD.set_HEADER((Vector)headV.clone());
                                        rPD.set_ROWS((Vector)dataV.clone());
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                        System.out.println("stDataWiseExportLogic->buildScheduleData ::: Problem getting the error returned from call to export the schedule file data");
                                        if (SA != null) {
                                            miscLogFile.logStackTrace(SA.getUserName(),
                                                "stDataWiseExportLogic.buildScheduleData",
                                                e.getMessage()+
                                                "  Problem getting the error returned from call to export "+
                                                "the schedule file data",
                                                e.getStackTrace());
                                        }
                                    }
                                }
                                else {
                                    //schedule data appeared to process ok, since the error
                                    //string is empty...
                                    buildokBool = true;
                                }
                            }
                            else {
                                //no error rows returned, so the export is taken as ok
                                buildokBool = true;
                            }
                        }
                        else {
                            //no rows returned, so the export is taken as ok
                            buildokBool = true;
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("stDataWiseExportLogic->buildScheduleData ::: Problem processing the student schedule records");
                        if (SA != null) {
                            miscLogFile.logStackTrace(SA.getUserName(),
                                "stDataWiseExportLogic.buildScheduleData",
                                e.getMessage()+
                                "  Problem processing the student schedule records",
                                e.getStackTrace());
                        }
                    }
                    ePD = null;
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                if (SA != null) {
                    miscLogFile.logStackTrace(SA.getUserName(),
                        "stDataWiseExportLogic.buildScheduleData",
                        e.getMessage()+
                        "  Problem reading the schedule data",
                        e.getStackTrace());
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(),
                    "stDataWiseExportLogic.buildScheduleData",
                    e.getMessage()+
                    "  Problem building the schedule data",
                    e.getStackTrace());
            }
        }

        try {
            dataV.addElement(buildokBool);
            rPD.set_HEADER((Vector)headV.clone());
            rPD.set_ROWS((Vector)dataV.clone());
        }
        catch (Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(),
                    "stDataWiseExportLogic.buildScheduleData",
                    e.getMessage()+
                    "  Problem setting the schedule data in the return pams data object",
                    e.getStackTrace());
            }
        }
        headV = null; dataV = null;
        return rPD;
    }

}

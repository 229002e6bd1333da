package TalveLio.exports;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class stCleverExportCronLogic {

    /**
     * Builds the teacher rows for the CLEVER export, including username and password columns,
     * and writes them out. Returns one row holding the missing-id map, the missing sections and
     * the exported staff numbers.
     */
    private PamsData exportTeacherInfo(String inoutfileS, 
                                      String yearS, 
                                      String distS, 
                                      String schlistS,
                                      PCLDataLink dlink, 
                                      Vector teaRptinfoV, 
                                      String pathS, 
                                      boolean useAltidB, 
                                      HashMap employeeNamesHM, 
                                      boolean requireAltidBool,
                                      boolean inclallactiveemployeesBool,
                                      boolean excludeSubsB,
                                      boolean testObsoleteFldForSubsBool,
                                      String skipstatuscodesS,
                                      boolean useEmpnicknameBool,
                                      GregorianCalendar currdateGC,
                                      String defaultemailS,
                                      boolean includeSubsWithWorkEmailBool,
                                      boolean exportTeacherssnBool,
                                      String objectcodesS,
                                      boolean addschtoteaidsBool,
                                      String excludetgroupS,
                                      String excludecoursesS,
                                      HashMap remapschHM,
                                      HashMap schoolgradesHM,
                                      boolean npiforPasswordBool,
                                      String skipSchoolsS,
                                      boolean payrollidForStaffpwordBool) {

        PamsData exPD = new PamsData();
        Vector tfileteachersV = new Vector(1,1);
        HashMap missidsHM = new HashMap();  //teachers whose ids are not found
        Vector missSectsV = new Vector(1,1); //school and section numbers for teachers whose ids are not found
        List<String> list = new ArrayList<>();

        try {
            //local declarations
            Vector teasV = new Vector(1,1);
            ResultSet rs = null;
            ResultSet eRS = null;
            ResultSet ors = null;
            PreparedStatement sPS = null, ePS = null, oPS = null;
            String selS = "";

            if (inoutfileS == null) inoutfileS = "";
            inoutfileS = inoutfileS.trim();

            String subcodesS = "";
            if (excludeSubsB || includeSubsWithWorkEmailBool) { 
                subcodesS = getSubObjCodes(dlink);
                if (!subcodesS.equals("")) subcodesS = StringUtil.formatCSV(subcodesS,false);
            }

            //DISTRICT OVERRIDES:
            String choiceFoundNOdistS = getDistNum("choiceNO");
            getDistNum("lafourche");
            String vermildistS = getDistNum("vermil");
            String lafayettedistS = getDistNum("lafayette");
            String concordiadistS = getDistNum("concordia");
            String natchitochesdistS = getDistNum("natchitoches");
            String sabinedistS = getDistNum("sabine");
            String vernonS = getDistNum("vernon");
            String jeffersondistS = getDistNum("jefferson");

            String contractyrS = "";
            String currentMonthS = "";
            String prevcontractyrS = "";  //previous contract year is pulled as well
            contractyrS = getCurrentYearInfo(dlink);
            
            if (contractyrS.equals("")) {
                System.out.println();
                System.out.println("exportTeacherInfo:  UNABLE TO GET THE CURRENT YEAR, STOPPING THE CLEVER EXPORT CRON");
                System.out.println();
                try {
                    Vector rowV = new Vector(1,1);
                    rowV.addElement(missidsHM);
                    rowV.addElement(missSectsV); //school and section numbers
                    rowV.addElement(tfileteachersV);
                    exPD.addRow((Vector)rowV.clone()); 
                    rowV = null;
                    return exPD;
                }catch(Exception e) {
                    e.printStackTrace();
                    return exPD;
                }
            }
            
            try {
                prevcontractyrS = String.valueOf(Integer.parseInt(contractyrS) - 1);
            }catch(Exception e){
                e.printStackTrace();
            }

            String idelemS = "restaffnum";
            String altelemS = "pesid";
            String idelem2S = "pepayrollid";
            if (useAltidB) idelemS = "pealtid";

            Vector addedidsV = new Vector(1,1);

            try {
                //construct the teacher query
                selS = "SELECT DISTINCT reschool, restaffnum, resection, pessn, pelastname, pemiddlename, peemail1, " +
                        "peemailtype1, peemail2, peemailtype2,peemail3, peemailtype3, pesid, site,schoolyr,begindate," +
                        "enddate, ";
                if (useEmpnicknameBool) selS+= " CASE WHEN penickname IS NULL OR penickname = '' THEN pefirstname ELSE penickname END AS pefirstname ";
                else selS+= " pefirstname ";
                if (useAltidB) selS+= "," + idelemS + "," + idelem2S + "," + altelemS + " ";
                else selS+= ", pepayrollid ";
                if (npiforPasswordBool) selS+= ", penpinumber ";
                selS+= " FROM resource, personalinfo, pesitpos ";
                if (!excludetgroupS.equals("")) selS+= ", courses ";
                selS+= "WHERE reyear = ? AND redistrict = ? AND reschool = ? " +
                       "and (resection IS NOT NULL AND resection <> '') and (regp1+regp2+regp3+regp4>0) ";
                if (!excludecoursesS.equals("")) selS += "and recourse not in (" + excludecoursesS + ") ";

                //Check for grade overrides by school
                try {
                    if (!schoolgradesHM.isEmpty()) {
                        Iterator sIT = schoolgradesHM.keySet().iterator();
                        int scntI = 0;
                        String connectorS = " and case when ";
                        while(sIT.hasNext()) {
                            String schnumS = sIT.next().toString().trim();
                            if (!schnumS.equals("")) {
                                Vector gdsV = (Vector)schoolgradesHM.get(schnumS);
                                String expgdsS = "";
                                for (int g=0; g<gdsV.size(); g++) {
                                    if (!expgdsS.equals("")) expgdsS+= ",";
                                    expgdsS+= gdsV.elementAt(g).toString().trim();
                                }
                                if (!expgdsS.equals("")) {
                                    scntI++;
                                    expgdsS = StringUtil.formatCSV(expgdsS);
                                    if (scntI > 1) connectorS = " when ";
                                    selS+= "  " + connectorS + " reschool='" + schnumS + "' then regrade in (" + expgdsS + ") ";
                                }
                            }
                        }
                        if (scntI > 0) selS+= " end ";
                        connectorS = null;                        
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }                

                if (!excludetgroupS.equals("")) {
                    selS+=   "and ((codistrict=redistrict or codistrict is null or codistrict='') and " +
                            "(coschool=reschool or coschool='700' or coschool is null or coschool='') and " +
                            "(cocomm is null or cocomm not like '%O%') and " +
                            "(btrim(cocorlocal)||cogdfrom = btrim(recourse)||to_number(regrade,'00')) " +
                            "and (cogroup not in (" + excludetgroupS + ")))";
                }

                //the site is matched against the resource table's school
                selS+=   "and pedistrict = redistrict AND pesid = restaffnum " +
                         "and (peleavedate IS NULL OR peleavedate > current_date) " +
                         "and (ref = personalinfo.recnum AND siteflag = 'Y' " +
                         "and schoolyr in ('" + contractyrS + "','" + prevcontractyrS + "') " +
                         "and substring(site,length('" + distS + "') + 1) = reschool ";                    
                
                if (!objectcodesS.equals("")) selS+= "and obj in (" + objectcodesS + ") ";
                selS+= ") ";
                if (!skipSchoolsS.equals("")) selS+= " and reschool not in (" + skipSchoolsS + ") ";
                selS+="ORDER BY restaffnum,begindate desc,enddate desc";

                sPS = dlink.prepareStatement(selS);

                PCLPamsTokenizer stok = new PCLPamsTokenizer(schlistS,",");
                rs = null;
                Vector usedteasV = new Vector(1,1);

                String prevschyearS = yearS;
                try {
                    prevschyearS = String.valueOf(Integer.parseInt(yearS) - 101);
                }catch(Exception e){
                    e.printStackTrace();
                }
                //per school: employee ids in both years, in the current year, and in the previous year
                HashMap empschoolsHM = new HashMap();
                try {
                    String infoelemS = "pesid";
                    String infoelem2S = "pepayrollid";
                    if (useAltidB) infoelemS = "pealtid";
                    String empS = "select distinct " + infoelemS + "," + infoelem2S + ", schoolyr," +
                            "substring(site,length('" + distS + "')+1) as sch,begindate,enddate  from " +
                            "personalinfo as S join pesitpos as P " +
                            "on (P.ref=S.recnum and " +
                            "substring(site,1,length('" + distS + "'))=? and siteflag='Y' " +
                            "and schoolyr in ('" + prevcontractyrS + "','" + contractyrS + "' ";
                    empS+= ") ";
                    if (!objectcodesS.equals("")) empS+= "and obj in (" + objectcodesS + ") ";
                    empS+= ") where pedistrict=? and " +
                            "(peleavedate is null or peleavedate>current_date) " +
                            "order by " + infoelemS + ",schoolyr desc,begindate desc,enddate desc ";
                    ePS = dlink.prepareStatement(empS);
                    ePS.setString(1,distS);
                    ePS.setString(2,distS);
                    System.out.println("CLEVER exportTeacherInfo...Q2: (ePS) " + ePS.toString());
                    eRS = ePS.executeQuery();
                    if (eRS != null) {
                        eRS.beforeFirst();
                        while(eRS.next()) {
                            //get the teacher's id
                            String cidS = StringUtil.scrub(eRS.getString(infoelemS));
                            try {
                                if (cidS.equals("") && useAltidB) cidS = StringUtil.scrub(eRS.getString(infoelem2S));
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            //get the school
                            String cschS = StringUtil.scrub(eRS.getString("sch"));
                            //get the contract year
                            String contyrS = StringUtil.scrub(eRS.getString("schoolyr"));
                            //get the arrays for the school
                            Vector bothyearsV = new Vector(1,1);
                            Vector curryearV = new Vector(1,1);
                            Vector prevyearV = new Vector(1,1);
                            Vector allyearsV = new Vector(1,1);
                            if (empschoolsHM.containsKey(cschS)) {
                                allyearsV = (Vector)empschoolsHM.get(cschS);
                                bothyearsV = (Vector)allyearsV.elementAt(0);
                                curryearV = (Vector)allyearsV.elementAt(1);
                                prevyearV = (Vector)allyearsV.elementAt(2);
                            }else {
                                allyearsV.addElement((Vector)bothyearsV.clone());
                                allyearsV.addElement((Vector)curryearV.clone());
                                allyearsV.addElement((Vector)prevyearV.clone());
                            }
                            if (contyrS.equals(prevcontractyrS)) {
                                if (curryearV.contains(cidS)) {
                                    curryearV.removeElementAt(curryearV.indexOf(cidS));
                                    if (!bothyearsV.contains(cidS)) bothyearsV.addElement(cidS);
                                }else {
                                    if (!prevyearV.contains(cidS)) {
                                        prevyearV.addElement(cidS);
                                    }
                                }
                            }else if (contyrS.equals(contractyrS)){
                                if (prevyearV.contains(cidS)) {
                                    prevyearV.removeElementAt(prevyearV.indexOf(cidS));
                                    if (!bothyearsV.contains(cidS)) bothyearsV.addElement(cidS);
                                }else {
                                    if (!curryearV.contains(cidS)) {
                                        curryearV.addElement(cidS);
                                    }
                                }
                            }
                            allyearsV.setElementAt((Vector)bothyearsV.clone(),0);
                            allyearsV.setElementAt((Vector)curryearV.clone(),1);
                            allyearsV.setElementAt((Vector)prevyearV.clone(),2);
                            empschoolsHM.put(cschS,(Vector)allyearsV.clone());
                            //clean up
                            bothyearsV = null;
                            curryearV = null;
                            prevyearV = null;
                            allyearsV = null;
                        }
                    }
                    try{eRS.close();eRS=null;}catch(Exception e){}
                    try{ePS.close();ePS=null;}catch(Exception e){}
                }catch(Exception e){
                    e.printStackTrace();
                }

                //usernames from the admin pass table, keyed by employee id + school
                HashMap empadminpassHM = buildUserNameFromAdminpass(distS,dlink);
                
                while (stok.hasMoreTokens()) {
                    String schS = stok.nextToken();
                    schS = schS.replaceAll("'","");
                    if (!schS.equals("")) {
                        if (schS.length() < 3) {
                            do {
                                schS = "0" + schS;
                            }while(schS.length() < 3);
                        }
                    }
                    if (skipSchoolsS.contains("'" + schS + "'")) continue;
                    
                    //select the teachers from the kump database
                    sPS.setString(1,yearS);
                    sPS.setString(2,distS);
                    sPS.setString(3,schS);

                    System.out.println("CLEVER exportTeacherInfo...Q1 (sPS):  " + sPS.toString());
                    rs = sPS.executeQuery();
                    if (rs != null) {
                        rs.beforeFirst();

                        //get the array for the school
                        Vector bothyearsV = new Vector(1,1);
                        Vector curryearV = new Vector(1,1);
                        Vector allyearsV = new Vector(1,1);
                        if (empschoolsHM.containsKey(schS)) {
                            allyearsV = (Vector)empschoolsHM.get(schS);
                            bothyearsV = (Vector)allyearsV.elementAt(0);
                            curryearV = (Vector)allyearsV.elementAt(1);
                        }
                        allyearsV = null;

                        while (rs.next()) {
                            Vector colsV = new Vector(1,1);

                            String lnameS = "";
                            String fnameS = "";
                            String mnameS = "";
                            String staffnumS = StringUtil.scrub(rs.getString("restaffnum"));

                            String pidS = StringUtil.scrub(rs.getString(idelemS));
                            //Backup id is employee payroll id
                            try {
                                if (pidS.equals("") && useAltidB) {
                                    pidS = StringUtil.scrub(rs.getString(idelem2S));
                                    
                                    if (pidS.equals("")) {
                                        if (requireAltidBool) {
                                            //record the employees missing alternate id numbers, and skip them
                                            try{
                                                String empnameS = "";
                                                String snumS = StringUtil.scrub(rs.getString("restaffnum"));
                                                if (!snumS.equals("")) {
                                                    if (employeeNamesHM.containsKey(snumS)) empnameS = (String)employeeNamesHM.get(snumS);
                                                    missidsHM.put(snumS,empnameS);
                                                }
                                            }catch(Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                if (!missSectsV.contains(schS + StringUtil.scrub(rs.getString("resection")))) missSectsV.addElement(schS + StringUtil.scrub(rs.getString("resection")));
                                            }catch(Exception e) {
                                                e.printStackTrace();
                                            }continue;
                                        }
                                        pidS = StringUtil.scrub(rs.getString(altelemS));
                                    }
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            
                            //accept only employees registered for the school in the current year or in both years
                            if (!(bothyearsV.isEmpty() && curryearV.isEmpty())) {
                                if (!(bothyearsV.contains(pidS) || curryearV.contains(pidS))) {
                                    continue;
                                }
                            }
                            
                            if (addschtoteaidsBool) {
                                if (usedteasV.contains(pidS + schS)) continue;
                                else usedteasV.addElement(pidS + schS);
                            }else {
                                if (usedteasV.contains(pidS)) continue;
                                else usedteasV.addElement(pidS);
                            }
                            
                            String outschS = remapschool(remapschHM,schS);
                            
                            String testidS = pidS;
                            if (addschtoteaidsBool) testidS = outschS + pidS;
                            if (addedidsV.contains(testidS)) continue;
                            else addedidsV.addElement(testidS);

                            if (!tfileteachersV.contains(staffnumS)) tfileteachersV.addElement(staffnumS);

                            //accept the teacher if it gets passed all the criterion
                            //declare email string used in two spots
                            String temailS = "";
                            int nI = 0;
                            for (nI=0; nI<teaRptinfoV.size(); nI++) {
                                Vector rptV = (Vector)teaRptinfoV.elementAt(nI);
                                String hS = StringUtil.scrub(rptV.elementAt(0).toString());
                                rptV = null;

                                if (hS.equals("School_id")) colsV.addElement(outschS); //remapping
                                else if (hS.equals("Teacher_id")) {
                                    if (!addschtoteaidsBool) colsV.addElement(pidS);
                                    else colsV.addElement(outschS + pidS);
                                }else if (hS.equals("Teacher_number")) {
                                    if (!addschtoteaidsBool) colsV.addElement(pidS);
                                    else colsV.addElement(outschS + pidS);
                                }else if (hS.equals("State_teacher_id")){
                                    if (exportTeacherssnBool) colsV.addElement(StringUtil.scrub(rs.getString("pessn")));
                                    else colsV.addElement("");
                                }else if (hS.equals("Last_name")){
                                    lnameS = StringUtil.scrub(rs.getString("pelastname"));
                                    fnameS = StringUtil.scrub(rs.getString("pefirstname"));
                                    //VERNON
                                    if(distS.equals(vernonS)){
                                        list.add(lnameS + fnameS);
                                        if (list.contains(lnameS + fnameS)){
                                            int i = Collections.frequency(list,lnameS + fnameS);
                                            if(i != 1){
                                                lnameS += String.valueOf(i);
                                            }
                                        }
                                    }
                                    colsV.addElement(lnameS);
                                }else if (hS.equals("Middle_name")) {
                                    mnameS = StringUtil.scrub(rs.getString("pemiddlename"));
                                    colsV.addElement(mnameS);
                                }else if (hS.equals("First_name")){
                                    fnameS = StringUtil.scrub(rs.getString("pefirstname"));
                                    colsV.addElement(fnameS);
                                }else if (hS.equals("Teacher_email")){
                                    temailS = "";
                                    try{
                                        if (StringUtil.scrub(rs.getString("peemailtype1")).equals("02")) temailS = StringUtil.scrub(rs.getString("peemail1"));
                                        else if (StringUtil.scrub(rs.getString("peemailtype2")).equals("02")) temailS = StringUtil.scrub(rs.getString("peemail2"));
                                        else if (StringUtil.scrub(rs.getString("peemailtype3")).equals("02")) temailS = StringUtil.scrub(rs.getString("peemail3"));
                                    }catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (!defaultemailS.equals("")) {
                                        try {
                                            temailS = changeEmailExtension(temailS,defaultemailS);
                                        }catch(Exception e){
                                            e.printStackTrace();
                                        }
                                    }                                    
                                    colsV.addElement(temailS);
                                }else if (hS.equals("Title")){
                                    colsV.addElement("");
                                }
                                else if (hS.equals("Username")){
                                    String usernameS = "";
                                    if (distS.equals(choiceFoundNOdistS)){
                                        usernameS = "";
                                    }
                                    else if (distS.equals(concordiadistS) || distS.equals(sabinedistS)) {
                                        if (empadminpassHM.containsKey(pidS + schS)) usernameS = (String)empadminpassHM.get(pidS + schS);
                                    }
                                    //LAFAYETTE
                                    else if (distS.equals(lafayettedistS)) {
                                        //use the admin pass username, else first initial + middle initial + last name + id
                                        try {
                                            if (empadminpassHM.containsKey(pidS + schS)) usernameS = (String)empadminpassHM.get(pidS + schS);
                                            if (usernameS.equals("")) {
                                                try {
                                                    if (!fnameS.equals("")) usernameS += fnameS.substring(0,1);
                                                    if (!mnameS.equals("")) usernameS += mnameS.substring(0,1);
                                                    if (!lnameS.equals("")) usernameS += lnameS;
                                                }catch(Exception e){e.printStackTrace();}
                                                usernameS+=pidS;
                                                usernameS = usernameS.trim();
                                            }
                                        }catch(Exception e) {e.printStackTrace();}
                                    }
                                    //VERNON
                                    else if (distS.equals(vernonS)){
                                        usernameS = fnameS + "." + lnameS + "@staff.example";
                                        usernameS = usernameS.toLowerCase();
                                    }
                                    //VERMIL
                                    else if (distS.equals(vermildistS)){
                                        try{
                                            usernameS = buildUserNameVermil(fnameS,lnameS,temailS,defaultemailS);
                                        }catch(Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                    else if (distS.equals(natchitochesdistS) || distS.equals(jeffersondistS)){
                                        usernameS = temailS;
                                    }
                                    //OTHER
                                    else {
                                        //first initial + last initial + id
                                        try {
                                            if (!fnameS.equals("")) usernameS += fnameS.substring(0,1);
                                            if (!lnameS.equals("")) usernameS += lnameS.substring(0,1);
                                        }catch(Exception e){e.printStackTrace();}
                                        usernameS+=pidS;
                                        usernameS = usernameS.trim();
                                    }
                                    colsV.addElement(usernameS);
                                }
                                else if (hS.equals("Password")){
                                    if (payrollidForStaffpwordBool) {
                                        try {
                                            colsV.addElement(StringUtil.scrub(rs.getString("pepayrollid")));
                                        }catch(Exception e) {
                                            colsV.addElement("");
                                            e.printStackTrace();
                                        }
                                    }else {
                                        if (!npiforPasswordBool) {
                                            if (distS.equals(natchitochesdistS)) {
                                                try {

                                                    //build the last 4 digits of the ssn, if there are at least that many
                                                    //if not, use as much as possible
                                                    String passwordS = lnameS;
                                                    String teassnS = StringUtil.scrub(rs.getString("pessn"));
                                                    if (!teassnS.equals("")) {
                                                        if (teassnS.length() > 3) passwordS+= teassnS.substring(teassnS.length()-4);
                                                        else passwordS+= teassnS;
                                                    }
                                                    colsV.addElement(passwordS);
                                                }catch(Exception e) {
                                                    colsV.addElement("");
                                                    e.printStackTrace();
                                                }
                                            }
                                            //VERNON
                                            else if(distS.equals(vernonS)){
                                                //first character of first name + first character of last name + last 4 of ssn with @$ before
                                                String f = fnameS.substring(0,1).toUpperCase();
                                                String l = lnameS.substring(0,1).toUpperCase();
                                                String snumS = StringUtil.scrub(rs.getString("pessn"));
                                                String ssnfour = snumS.substring(snumS.length()-4);
                                                String add = f.toUpperCase()+l.toUpperCase()+ "@$" + ssnfour;
                                                colsV.addElement(add);
                                            }
                                            else if (distS.equals(jeffersondistS)){
                                                colsV.addElement("");
                                            }
                                            else if (distS.equals(sabinedistS)){
                                                colsV.addElement("");
                                            }
                                            else if (!distS.equals(choiceFoundNOdistS)){
                                                colsV.addElement(pidS);
                                            }else {
                                                colsV.addElement("");
                                            }
                                        }else {
                                            if (distS.equals(jeffersondistS)){
                                                colsV.addElement("");
                                            }
                                            //VERNON
                                            else if(distS.equals(vernonS)){
                                                //first character of first name + first character of last name + last 4 of ssn with @$ before
                                                String f = fnameS.substring(0,1).toUpperCase();
                                                String l = lnameS.substring(0,1).toUpperCase();
                                                String snumS = StringUtil.scrub(rs.getString("pessn"));
                                                String ssnfour = snumS.substring(snumS.length()-4);
                                                String add = f.toUpperCase()+l.toUpperCase()+ "@$" + ssnfour;
                                                colsV.addElement(add);
                                            }
                                            else {
                                                try {
                                                    colsV.addElement(StringUtil.scrub(rs.getString("penpinumber")));
                                                }catch(Exception e) {
                                                    colsV.addElement("");
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            teasV.addElement((Vector)colsV.clone());
                            colsV = null;
                        }
                        bothyearsV = null;
                        curryearV = null;
                    }
                }
                try{rs.close();rs=null;}catch(Exception e){e.printStackTrace();}
                try{sPS.close();sPS=null;}catch(Exception e){e.printStackTrace();}

                //include all active personalinfo records
                if (inclallactiveemployeesBool) {
                    String othempsS = "SELECT DISTINCT pessn, pesid, pealtid, pepayrollid, pelastname, pemiddlename, " +
                                      "peemail1, peemailtype1, peemail2, peemailtype2, peemail3, peemailtype3, site, " +
                                      "begindate,enddate,schoolyr,";
                    if (useEmpnicknameBool) othempsS+= "CASE WHEN penickname IS NULL OR penickname = '' THEN pefirstname ELSE penickname END AS pefirstname ";
                    else othempsS+= "pefirstname ";
                    if (npiforPasswordBool) othempsS+= ", penpinumber ";
                    othempsS+= " FROM personalinfo, pesitpos WHERE pedistrict = ? AND (peleavedate IS NULL OR peleavedate > current_date) ";
                    if (!skipstatuscodesS.equals("")) othempsS+= "AND peemployeestatuscode NOT IN (" + skipstatuscodesS + ") ";
                    othempsS+= "AND ((site is not null and site<>'') and ref = personalinfo.recnum AND siteflag = 'Y') and schoolyr in ('" + contractyrS + "','" + prevcontractyrS + "') " +
                    "and obj<>'999' ";
                    if (!objectcodesS.equals("")) othempsS+= "and obj in (" + objectcodesS + ") ";

                    if (excludeSubsB && !includeSubsWithWorkEmailBool) {
                        System.out.println("CLEVER EXPORT (teachers.csv)...excludeSubsB is true AND inclSubsWithWorkEmail is false");
                        if (!subcodesS.equals("")) othempsS+= "AND obj NOT IN (" + subcodesS + ") ";
                        if (testObsoleteFldForSubsBool) othempsS+= "AND pejobclass NOT IN ('S') ";
                    }else if (excludeSubsB && includeSubsWithWorkEmailBool) {
                        System.out.println("CLEVER EXPORT (teachers.csv)...excludeSubsB AND inclSubsWithWorkEmail are both true");
                        if (!subcodesS.equals("")) othempsS+= " AND ((obj NOT IN (" + subcodesS + ")) or (obj IN (" + subcodesS + ") and " +
                                                              "((peemailtype1='02' and peemail1 is not null and peemail1<>'') " +
                                                              "or (peemailtype2='02' and peemail2 is not null and peemail2<>'') " +
                                                              "or (peemailtype3='02' and peemail3 is not null and peemail3<>'')))) ";
                        if (testObsoleteFldForSubsBool) othempsS+= " AND ((pejobclass NOT IN ('S')) or  " + 
                                                              "(pejobclass IN ('S') and ((peemailtype1='02' " + 
                                                              " and peemail1 is not null and peemail1<>'') " + 
                                                              "or (peemailtype2='02' and peemail2 is not null " + 
                                                              "and peemail2<>'') or (peemailtype3='02' and peemail3 is not null " + 
                                                              "and peemail3<>'')))) ";
                    }
                    
                    othempsS+= "ORDER BY schoolyr desc, pesid,begindate desc,enddate desc,site";

                    oPS = dlink.prepareStatement(othempsS);
                    try {
                        oPS.setString(1,distS);
                        System.out.println("CLEVER exportTeacherInfo...Q3 other emps: (oPS) " + oPS.toString());
                        ors = oPS.executeQuery();
                    }catch(Exception e) {
                        e.printStackTrace();
                    }

                    if (ors != null) {
                        ors.beforeFirst();
                        
                        String lastschS = "";
                        Vector bothyearsV = new Vector(1,1);
                        Vector curryearV = new Vector(1,1);
                        
                        while(ors.next()) {
                            try {
                                String siteS = StringUtil.scrub(ors.getString("site"));
                                String schnumS = siteS.substring(distS.length());

                                if (skipSchoolsS.contains("'" + schnumS + "'")) continue;
                                
                                String lnameS = StringUtil.scrub(ors.getString("pelastname"));
                                String fnameS = StringUtil.scrub(ors.getString("pefirstname"));
                                //VERNON
                                if(distS.equals(vernonS)){
                                    list.add(lnameS + fnameS);
                                    if (list.contains(lnameS + fnameS)){
                                        int i = Collections.frequency(list,lnameS + fnameS);
                                        if(i != 1){
                                            lnameS += String.valueOf(i);
                                        }
                                    }
                                }
                                String mnameS = StringUtil.scrub(ors.getString("pemiddlename"));
                                String pidS = StringUtil.scrub(ors.getString("pesid"));
                                String staffnumS = pidS;
                                String opidS = pidS;
                                if (pidS.equals("") && useAltidB) {
                                    pidS = StringUtil.scrub(ors.getString("pealtid"));
                                    try {
                                        if (pidS.equals("")) pidS = StringUtil.scrub(ors.getString("pepayrollid"));
                                    }catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                try {
                                    if (pidS.equals("") && useAltidB) {
                                        if (requireAltidBool) {
                                            //record the employees missing alternate id numbers, and skip them
                                            try {
                                                String empnameS = lnameS + " " + fnameS + " " + mnameS;
                                                empnameS = empnameS.trim();
                                                if (!opidS.equals("")) {
                                                    if (employeeNamesHM.containsKey(opidS)) empnameS = (String)employeeNamesHM.get(opidS);
                                                    missidsHM.put(opidS,empnameS);
                                                }
                                            }catch(Exception e) {
                                                e.printStackTrace();
                                            }continue;
                                        }
                                        //otherwise fall back to the original id
                                        pidS = opidS;
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                                
                                String outschnumS = remapschool(remapschHM,schnumS);
                                if (addschtoteaidsBool) {
                                    if (usedteasV.contains(pidS + schnumS)) continue;
                                    else usedteasV.addElement(pidS + schnumS);
                                }else {
                                    if (usedteasV.contains(pidS)) continue;
                                    else usedteasV.addElement(pidS);
                                }
                                
                                //get the array for the school
                                if (!lastschS.equals(schnumS)) {
                                    Vector allyearsV = new Vector(1,1);
                                    if (empschoolsHM.containsKey(schnumS)) {
                                        allyearsV = (Vector)empschoolsHM.get(schnumS);
                                        bothyearsV = null;
                                        curryearV = null;
                                        bothyearsV = (Vector)allyearsV.elementAt(0);
                                        curryearV = (Vector)allyearsV.elementAt(1);
                                    }
                                    allyearsV = null;
                                }
                                lastschS = schnumS;                                
                                //accept only employees registered for the school in the current year or in both years
                                if (!(bothyearsV.isEmpty() && curryearV.isEmpty())) {
                                    if (!(bothyearsV.contains(pidS) || curryearV.contains(pidS))) {
                                        continue;
                                    }
                                }

                                String testidS = pidS;
                                if (addschtoteaidsBool) testidS = outschnumS + pidS;
                                if (addedidsV.contains(testidS)) continue;
                                else addedidsV.addElement(testidS);
                                
                                if (!tfileteachersV.contains(staffnumS)) tfileteachersV.addElement(staffnumS);

                                String temailS = "";
                                Vector colsV = new Vector(1,1);
                                for (int nI=0; nI<teaRptinfoV.size(); nI++) {
                                    Vector rptV = (Vector)teaRptinfoV.elementAt(nI);
                                    String hS = rptV.elementAt(0).toString();
                                    hS = (hS == null) ? "": hS.trim();
                                    rptV = null;

                                    if (hS.equals("School_id")) colsV.addElement(outschnumS); //remapping
                                    else if (hS.equals("Teacher_id")) {
                                        if (!addschtoteaidsBool) colsV.addElement(pidS);
                                        else colsV.addElement(outschnumS + pidS);
                                    }else if (hS.equals("Teacher_number")) {
                                        if (!addschtoteaidsBool) colsV.addElement(pidS);
                                        else colsV.addElement(outschnumS + pidS);
                                    }else if (hS.equals("State_teacher_id")){
                                        if (exportTeacherssnBool) colsV.addElement(StringUtil.scrub(ors.getString("pessn")));
                                        else colsV.addElement("");
                                    }else if (hS.equals("Last_name")){
                                        colsV.addElement(lnameS);
                                    }else if (hS.equals("Middle_name")) {
                                        colsV.addElement(mnameS);
                                    }else if (hS.equals("First_name")){
                                        colsV.addElement(fnameS);
                                    }else if (hS.equals("Teacher_email")){
                                        temailS = "";
                                        try {
                                            if (StringUtil.scrub(ors.getString("peemailtype1")).equals("02")) temailS = StringUtil.scrub(ors.getString("peemail1"));
                                            else if (StringUtil.scrub(ors.getString("peemailtype2")).equals("02")) temailS = StringUtil.scrub(ors.getString("peemail2"));
                                            else if (StringUtil.scrub(ors.getString("peemailtype3")).equals("02")) temailS = StringUtil.scrub(ors.getString("peemail3"));
                                        }catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                        colsV.addElement(temailS);
                                    }else if (hS.equals("Title")){
                                        colsV.addElement("");
                                    }
                                    else if (hS.equals("Username")){
                                        String usernameS = "";
                                        try {

                                            if (distS.equals(choiceFoundNOdistS)){
                                                usernameS = "";
                                            }
                                            else if (distS.equals(concordiadistS) || distS.equals(sabinedistS)) {
                                                if (empadminpassHM.containsKey(pidS + schnumS)) usernameS = (String)empadminpassHM.get(pidS + schnumS);
                                            }
                                            //JEFFERSON
                                            else if (distS.equals(jeffersondistS)){
                                                usernameS = temailS;
                                            }
                                            //VERNON
                                            else if (distS.equals(vernonS)){
                                                usernameS = fnameS + "." + lnameS + "@staff.example";
                                                usernameS = usernameS.toLowerCase();
                                            }
                                            //LAFAYETTE
                                            else if (distS.equals(lafayettedistS)) {
                                                //use the admin pass username, else first initial + middle initial + last name + id
                                                try {
                                                    if (empadminpassHM.containsKey(pidS + schnumS)) usernameS = (String)empadminpassHM.get(pidS + schnumS);
                                                    if (usernameS.equals("")) {
                                                        try {
                                                            if (!fnameS.equals("")) usernameS += fnameS.substring(0,1);
                                                            if (!mnameS.equals("")) usernameS += mnameS.substring(0,1);
                                                            if (!lnameS.equals("")) usernameS += lnameS;
                                                        }catch(Exception e){e.printStackTrace();}
                                                        usernameS+=pidS;
                                                        usernameS = usernameS.trim();
                                                    }
                                                }catch(Exception e) {e.printStackTrace();}
                                            }
                                            //VERMIL
                                            else if (distS.equals(vermildistS)){
                                                try{
                                                    usernameS = buildUserNameVermil(fnameS,lnameS,temailS,defaultemailS);
                                                }catch(Exception e){
                                                    e.printStackTrace();
                                                }
                                            }
                                            else {
                                                //first initial + last initial + id
                                                try {
                                                    if (!fnameS.equals("")) usernameS += fnameS.substring(0,1);
                                                    if (!lnameS.equals("")) usernameS += lnameS.substring(0,1);
                                                }catch(Exception e){e.printStackTrace();}
                                                usernameS+=pidS;
                                                usernameS = usernameS.trim();
                                            }
                                            colsV.addElement(usernameS);
                                        }catch(Exception e){
                                            colsV.addElement("");
                                            e.printStackTrace();
                                        }
                                    }
                                    else if (hS.equals("Password")){
                                        if (!npiforPasswordBool) {
                                            if (distS.equals(jeffersondistS)){
                                                colsV.addElement("");
                                            }
                                            //VERNON
                                            else if(distS.equals(vernonS)){
                                                //first character of first name + first character of last name + last 4 of ssn with @$ before
                                                String f = fnameS.substring(0,1).toUpperCase();
                                                String l = lnameS.substring(0,1).toUpperCase();
                                                String snumS = StringUtil.scrub(ors.getString("pessn"));
                                                String ssnfour = snumS.substring(snumS.length()-4);
                                                String add = f.toUpperCase()+l.toUpperCase()+ "@$" + ssnfour;
                                                colsV.addElement(add);
                                            }
                                            else if (!distS.equals(choiceFoundNOdistS)){
                                                colsV.addElement(pidS);
                                            }else {
                                                colsV.addElement("");
                                            }
                                        }else {
                                            if (distS.equals(jeffersondistS)){
                                                colsV.addElement("");
                                            }
                                            //VERNON
                                            else if(distS.equals(vernonS)){
                                                //first character of first name + first character of last name + last 4 of ssn with @$ before
                                                String f = fnameS.substring(0,1).toUpperCase();
                                                String l = lnameS.substring(0,1).toUpperCase();
                                                String snumS = StringUtil.scrub(ors.getString("pessn"));
                                                String ssnfour = snumS.substring(snumS.length()-4);
                                                String add = f.toUpperCase()+l.toUpperCase()+ "@$" + ssnfour;
                                                colsV.addElement(add);
                                            }
                                            else {
                                                try {
                                                    colsV.addElement(StringUtil.scrub(ors.getString("penpinumber")));
                                                }catch(Exception e) {
                                                    colsV.addElement("");
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                                teasV.addElement((Vector)colsV.clone());
                                colsV = null;
                            }catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                        bothyearsV = null;
                        curryearV = null;
                    }
                    try{ors.close();ors=null;}catch(Exception e){e.printStackTrace();}
                    try{oPS.close();oPS=null;}catch(Exception e){}
                }

                //add one row of empty columns if no teachers were found
                if (teasV == null || teasV.size()<1) {
                    Vector colsV = new Vector(1,1);
                    for ( int nI=0; nI<teaRptinfoV.size(); nI++) colsV.addElement("");
                    teasV.addElement(colsV);
                    colsV=null;
                }
                try {
                    exportVector(inoutfileS,teasV,teaRptinfoV,pathS);
                }catch (Exception disptblerr){
                    System.out.println("in method 'exportTeacherInfo', exception 'disptblerr' is:  " + disptblerr.toString());
                    disptblerr.printStackTrace();
                }
            } catch (Exception e) {
              e.printStackTrace();
            }

        } catch (Exception e) {
           System.out.println("in method 'exportTeacherInfo', exception 'e' is:  " + e.toString());
           e.printStackTrace();
        }

        try {
            Vector rowV = new Vector(1,1);
            rowV.addElement(missidsHM);
            rowV.addElement(missSectsV); //school and section numbers
            rowV.addElement(tfileteachersV);     
            exPD.addRow((Vector)rowV.clone());
            rowV = null;
        }catch(Exception e) {
            e.printStackTrace();
        }
        
        return exPD;
    }

}

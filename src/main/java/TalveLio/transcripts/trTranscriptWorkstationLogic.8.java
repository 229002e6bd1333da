package TalveLio.transcripts;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Types.transcriptRecord;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class trTranscriptWorkstationLogic {

    private static Vector updateNewRecord(secAdd sa, PCLDataLink dlink, HashMap hm, String sem, String decimalLength) {
        String newRecnum = "";
        ResultSet recnumRS;
        String stuSchool, sidno, school, district, year, qRecPeriod,
                courseuuid, schoolCourse, qRecType;
        Object changeValObj;
        String s1actual, s1num, s2actual, s2num,
                fractual, fracnum, istr, trchangedate;
        PamsData record, trRecs;
        transcriptRecord trRec1, trRec2, trRec3, existingRec;
        studentRecord stRec;
        int colNum, rowNum, numInserted;
        Vector pdRow;
        pdRow = new Vector();
        courseuuid = "";
        schoolCourse = "";
        qRecPeriod = "";
        qRecType = "";
        record = new PamsData();
        colNum = -1;
        rowNum = -1;
        numInserted = -1;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        trchangedate = sdf.format(d);
        String trrecdate = sdf.format(d);
        String sql = "";
        stuSchool = "";
        try { stuSchool = hm.get("stuSchool").toString(); } catch(Exception e2) { stuSchool = ""; }
        sidno = "";
        try { sidno = hm.get("sidno").toString(); } catch(Exception e3) { sidno = ""; }
        school = "";
        try { school = hm.get("school").toString(); } catch(Exception e4) { school = ""; }
        district = "";
        try { district = hm.get("district").toString(); } catch(Exception e5) { district = ""; }
        try { courseuuid = hm.get("courseuuid").toString(); } catch(Exception e6) { courseuuid = ""; }
        year = "";
        try { year = hm.get("year").toString(); } catch(Exception e7) { year = ""; }
        try { record = (PamsData) hm.get("record"); } catch(Exception e8) { record = null; }
        try { colNum = ((Integer) hm.get("col")).intValue(); } catch(Exception e9) { colNum = -1; }
        try { rowNum = ((Integer) hm.get("row")).intValue(); } catch(Exception e10) { rowNum = -1; }
        changeValObj = "";
        try { changeValObj = hm.get("changeVal").toString(); } catch(Exception e11) { changeValObj = ""; }
        try { stRec = (studentRecord) hm.get("stuRecord"); } catch(Exception e12) { stRec = null; }
        trRecs = getTrRecs(dlink.getConnection(), hm, sa);
        try { trRec1 = (transcriptRecord) ((Vector)(trRecs.getRow(0))).elementAt(0); }
        catch(Exception e13) { trRec1 = new transcriptRecord(); }
        try { trRec2 = (transcriptRecord) ((Vector)(trRecs.getRow(0))).elementAt(1); }
        catch(Exception e14) { trRec2 = new transcriptRecord(); }
        try { trRec3 = (transcriptRecord) ((Vector)(trRecs.getRow(0))).elementAt(2); }
        catch(Exception e14b) { trRec3 = new transcriptRecord(); }
        istr = trRec1.getTrgrade();
        if(istr.length()<1) istr = trRec2.getTrgrade();
        // with no semester records yet, take the missing semester's data from the third record
        if((sem.equals("S1")|| sem.equals("S2")) && trRec1.getRecnum().equals("") && trRec2.getRecnum().equals("")){
            if(sem.equals("S1")) trRec2 = trRec3;
            else if(sem.equals("S2")) trRec1 = trRec3;
        }
        try {
            sql = "insert into transcpt (trdistrict,trschool,trrectype,trrecperiod,trrecdate,trsidno,trlname,trfname,"
                + "trmidname,trsuffix,trgrade,trgender,trethnic,trcomm2,trcorlocal,trcourseuuid,trcorcode,trschyear,"
                + "trtotgp,trmark,trremark,trcomm1,trchangedate,trchangewho,trwho,"
                + "trrecovery,trsummer,trchar3,trtotgpmis,trtotxtrpts,trqpoint,trcoursetype,trcomm";
            if(sem.equals("S1")) {
                s1actual = "";
                s1num = "";
                if(colNum == 3) {
                    s1num = changeValObj.toString();
                    s1actual = returnGrade(sa, dlink, hm, changeValObj, sem, trRec2.getTrgrade());
                    pdRow.add(s1actual);
                } else if(colNum == 4) {
                    s1num = returnGrade(sa, dlink, hm, changeValObj, sem, trRec2.getTrgrade());
                    s1actual = changeValObj.toString();
                    pdRow.add(s1num);
                }
                sql += ") values ('"+district+"', "
                        + "'"+stuSchool+"', "
                        + "'S', "
                        + "'1', "
                        + "'"+trRec2.getTrrecdate()+"', "
                        + "'"+stRec.getStsidno()+"', "
                        + "'"+stRec.getStlname()+"', "
                        + "'"+stRec.getStfname()+"', "
                        + "'"+stRec.getStmidname()+"', "
                        + "'"+stRec.getStsuffix()+"', "
                        + "'"+trRec2.getTrgrade()+"', "
                        + "'"+trRec2.getTrgender()+"', "
                        + "'"+trRec2.getTrethnic()+"', "
                        + "'"+trRec2.getTrcomm2()+"', "
                        + "'"+trRec2.getTrcorlocal()+"', ";

                    if(courseuuid.isEmpty()) sql += "null, ";
                    else sql += "'"+courseuuid+"', ";

                    sql += "'"+trRec2.getTrcorcode()+"', "
                        + "'"+trRec2.getTrschyear()+"', "
                        + "'"+formatQualityPoints(decimalLength,s1num)+"', "
                        + "'"+s1actual+"', "
                        + "'"+trRec2.getTrremark()+"', "
                        + "'"+trRec2.getTrcomm1()+"', "
                        + "'"+trchangedate+"', "
                        + "'"+"(WTW)"+sa.getUserName()+"', "
                        + "'"+"(WTW)"+sa.getUserName()+"', "
                        + "'"+false+"', "
                        + "'"+false+"', "
                        + "'', "
                        + (trRec2.getTrtotgpmis().equals("") ? null : "'"+trRec2.getTrtotgpmis()+"'")+", "
                        + (trRec2.getTrtotxtrpts().equals("") ? null : "'"+trRec2.getTrtotxtrpts()+"'")+", "
                        + "'"+trRec2.getTrqpoint()+"', "
                        + "'"+trRec2.getTrcoursetype()+"', "
                        + "'"+trRec2.getTrcomm()+"' "
                    + ")";
                    sql += " returning recnum";
                    if(DEBUG()) miscLogFile.log(sa.getUserName(), _Class(),"sql insert: "+sql);
                year = trRec2.getTrschyear();
                schoolCourse = trRec2.getTrcorlocal();
                qRecPeriod = "1";
                qRecType = "S";
                recnumRS = null;
                try {
                    recnumRS = dlink.executeQuery(sql);
                    if(recnumRS.first()) {
                        newRecnum = recnumRS.getString("recnum");
                        if(DEBUG()) System.out.println("new Recnum = : " + newRecnum);
                    }
                } catch(Exception e15){
                    e15.printStackTrace();
                    miscLogFile.logStackTrace(sa.getUserName(),_Class(), "Error: updateNewRecord()", e15.getStackTrace());
                }
                pdRow.add(trRec2.getTrschyear());
            } else if(sem.equals("S2")) {
                s2actual = "";
                s2num = "";
                if(colNum == 7) {
                    s2num = changeValObj.toString();
                    s2actual = returnGrade(sa, dlink, hm, changeValObj, sem, trRec1.getTrgrade());
                    pdRow.add(s2actual);
                } else if (colNum == 8) {
                    s2num = returnGrade(sa, dlink, hm, changeValObj, sem, trRec1.getTrgrade());
                    s2actual = changeValObj.toString();
                    pdRow.add(s2num);
                }
                sql += ") values ('"+district+"', "
                        + "'"+stuSchool+"', "
                        + "'S', "
                        + "'2', "
                        + "'"+trRec1.getTrrecdate()+"', "
                        + "'"+stRec.getStsidno()+"', "
                        + "'"+stRec.getStlname()+"', "
                        + "'"+stRec.getStfname()+"', "
                        + "'"+stRec.getStmidname()+"', "
                        + "'"+stRec.getStsuffix()+"', "
                        + "'"+trRec1.getTrgrade()+"', "
                        + "'"+trRec1.getTrgender()+"', "
                        + "'"+trRec1.getTrethnic()+"', "
                        + "'"+trRec1.getTrcomm2()+"', "
                        + "'"+trRec1.getTrcorlocal()+"', ";

                    if(courseuuid.isEmpty()) sql += "null, ";
                    else sql += "'"+courseuuid+"', ";

                    sql += "'"+trRec1.getTrcorcode()+"', "
                        + "'"+trRec1.getTrschyear()+"', "
                        + "'"+formatQualityPoints(decimalLength,s2num)+"', "
                        + "'"+s2actual+"', "
                        + "'"+trRec1.getTrremark()+"', "
                        + "'"+trRec1.getTrcomm1()+"', "
                        + "'"+trchangedate+"', "
                        + "'"+"(WTW)"+sa.getUserName()+"', "
                        + "'"+"(WTW)"+sa.getUserName()+"', "
                        + "'"+false+"', "
                        + "'"+false+"', "
                        + "'', "
                        + (trRec1.getTrtotgpmis().equals("") ? null : "'"+trRec1.getTrtotgpmis()+"'")+", "
                        + (trRec1.getTrtotxtrpts().equals("") ? null : "'"+trRec1.getTrtotxtrpts()+"'")+", "
                        + "'"+trRec1.getTrqpoint()+"', "
                        + "'"+trRec1.getTrcoursetype()+"', "
                        + "'"+trRec1.getTrcomm()+"' " 
                    +")";
                sql += " returning recnum";
                if(DEBUG()) miscLogFile.log(sa.getUserName(),_Class(), "sql insert: "+sql);
                year = trRec1.getTrschyear();
                schoolCourse = trRec1.getTrcorlocal();
                qRecPeriod = "2";
                qRecType = "S";
                recnumRS = null;
                try {
                    recnumRS = dlink.executeQuery(sql);
                    if(recnumRS.first()) {
                        newRecnum = recnumRS.getString("recnum");
                        if(DEBUG()) System.out.println("new Recnum = : " + newRecnum);
                    }
                } catch(Exception e16){
                    e16.printStackTrace();
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: updateNewRecord()", e16.getStackTrace());
                }
                pdRow.add(trRec1.getTrschyear());
            } else if(sem.equals("F1")) {
                existingRec = (trRec1.getTrsidno().equals("")) ? trRec2 : trRec1;
                fractual = "";
                fracnum = "";
                if(colNum == 11) {
                    fracnum = changeValObj.toString();
                    fractual = returnGrade(sa, dlink, hm, changeValObj, sem,
                        (trRec1.getTrgrade().equals("") ? trRec2.getTrgrade() : trRec1.getTrgrade()));
                    pdRow.add(fractual);
                } else if(colNum == 12) {
                    fracnum = returnGrade(sa, dlink, hm, changeValObj, sem,
                        (trRec1.getTrgrade().equals("") ? trRec2.getTrgrade() : trRec1.getTrgrade()));
                    fractual = changeValObj.toString();
                    pdRow.add(fracnum);
                }
                sql += ") values ('"+district+"', "
                    + "'"+stuSchool+"', "
                    + "'F', "
                    + "'1', "
                    + "'"+existingRec.getTrrecdate()+"', "
                    + "'"+stRec.getStsidno()+"', "
                    + "'"+stRec.getStlname()+"', "
                    + "'"+stRec.getStfname()+"', "
                    + "'"+stRec.getStmidname()+"', "
                    + "'"+stRec.getStsuffix()+"', "
                    + "'"+existingRec.getTrgrade()+"', "
                    + "'"+existingRec.getTrgender()+"', "
                    + "'"+existingRec.getTrethnic()+"', "
                    + "'"+existingRec.getTrcomm2()+"', "
                    + "'"+existingRec.getTrcorlocal()+"', ";
                                        
                 if(courseuuid.isEmpty()) sql += "null, ";
                 else sql += "'"+courseuuid+"', ";
                 
                sql += "'"+existingRec.getTrcorcode()+"', "
                    + "'"+existingRec.getTrschyear()+"', "
                    + "'"+formatQualityPoints(decimalLength, fracnum)+"', "
                    + "'"+fractual+"', "
                    + "'"+existingRec.getTrremark()+"', "
                    + "'"+existingRec.getTrcomm1()+"', "
                    + "'"+trchangedate+"', "
                    + "'"+"(WTW)"+sa.getUserName()+"', "
                    + "'"+"(WTW)"+sa.getUserName()+"', "
                    + "'"+false+"', "
                    + "'"+false+"', "
                    + "'', "
                    + (existingRec.getTrtotgpmis().equals("") ? null : "'"+existingRec.getTrtotgpmis()+"'")+", "
                    + (existingRec.getTrtotxtrpts().equals("") ? null : "'"+existingRec.getTrtotxtrpts()+"'")+", "
                    + "'"+existingRec.getTrqpoint()+"', "
                    + "'"+existingRec.getTrcoursetype()+"', "
                    + "'"+existingRec.getTrcomm()+"' "
                    +")";
                sql += " returning recnum";
                if(DEBUG()) miscLogFile.log(sa.getUserName(), _Class(), "sql insert: "+sql);
                year = existingRec.getTrschyear();
                schoolCourse = existingRec.getTrcorlocal();
                qRecPeriod = "1";
                qRecType = "F";
                numInserted = 0;
                recnumRS = null;
                try {
                    recnumRS = dlink.executeQuery(sql);
                    if(recnumRS.first()){
                        newRecnum = recnumRS.getString("recnum");
                        if(DEBUG()) System.out.println("new Recnum = : "+newRecnum);
                    }
                } catch(Exception e17) {
                    e17.printStackTrace();
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(),"Error: updateNewRecord()", e17.getStackTrace());
                }
                pdRow.add(existingRec.getTrschyear());
            }
        } catch(Exception e18) {
            e18.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: updateNewRecord()", e18.getStackTrace());
        }
        try {
            if(sem.equals("S1")) {
                pdRow.add("S1Recnum");
                pdRow.add(newRecnum);
            } else if (sem.equals("S2")) {
                pdRow.add("S2Recnum");
                pdRow.add(newRecnum);
            } else if (sem.equals("F1")) {
                pdRow.add("FRecnum");
                pdRow.add(newRecnum);
            }
            if(DEBUG()) {
                System.out.println("new Recnum after: " + newRecnum);
                System.out.println("PDROW: " + pdRow.toString());
            }
        } catch(Exception e19) { miscLogFile.logStackTrace(sa.getUserName(),_Class(), "Error: insertRow()", e19.getStackTrace()); }
        return pdRow;
    }

}

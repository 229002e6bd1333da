package TalveLio.transcripts;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Types.transcriptRecord;
import com.belbetec.PamsDataTypes.Util.transcriptWorkstationUtil;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class thaiTWLogic {

    public static void insertRow(secAdd sa, PCLDataLink dlink, HashMap hm, String decimalLength) {
        HashMap fieldsHM = createFieldsHM();
        HashMap newRow = new HashMap();
        PamsData trRecs = new PamsData();
        try{
            newRow = (HashMap) hm.get("newRowHM");
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: insertRow()", e.getStackTrace());
            return;
        }
        try {
            
            studentRecord stRec = (studentRecord) hm.get("stuRecord");
            
            boolean createSem1Rec = false, createSem2Rec = false, createFinRec = false;
            String values1 = "", insertSql1 = "insert into transcpt(", fieldsSql1 = "", sql1 = "";
            String values2 = "", insertSql2 = "insert into transcpt(", fieldsSql2 = "", sql2 = "";
            String values3 = "", insertSql3 = "insert into transcpt(", fieldsSql3 = "", sql3 = "";
            String s1year = "", s2year = "", f1year = "";
            
            for (Iterator keyIt = newRow.keySet().iterator(); keyIt.hasNext();) {
                String key = keyIt.next().toString();
                
                String fTitle = "";
                if (key.contains("S1") || key.contains("R1")) {
                    createSem1Rec = true;
                    try{
                        fTitle = fieldsHM.get(key).toString();
                    }catch(Exception e){}
                    fieldsSql1 += "," + fTitle + "";
                    try{
                        if (key.contains("year")) {
                            s1year = newRow.get(key) != null ? newRow.get(key).toString() : "";
                            if (s1year.length() > 0) {
                                s1year = getProperYear(s1year);
                                values1 += ",'" + s1year + "'";
                            }
                        } else if (key.contains("S1n")) {
                            values1 += ",'" + formatQualityPoints(decimalLength, newRow.get(key).toString()) + "'";
                        } else {
                            values1 += ",'" + newRow.get(key).toString() + "'";
                        }
                    }catch(Exception e){}
                } else if(key.contains("2")){
                    createSem2Rec = true;
                    try{
                        fTitle = fieldsHM.get(key).toString();
                    }catch(Exception e){}
                    fieldsSql2 += "," + fTitle + "";
                    try{
                        if (key.contains("year")) {
                            s2year = newRow.get(key) != null ? newRow.get(key).toString() : "";
                            if (s2year.length() > 0) {
                                s2year = getProperYear(s2year);
                                values2 += ",'" + s2year + "'";
                            }
                        } else if (key.contains("S2n")) {
                            String s2nVal = formatQualityPoints(decimalLength, newRow.get(key).toString());
                            values2 += ",'" + s2nVal + "'";
                        } else {
                            values2 += ",'" + newRow.get(key).toString() + "'";
                        }
                    }catch(Exception e){}
                } else if(key.contains("F")){
                    createFinRec = true;
                    try{
                        fTitle = fieldsHM.get(key).toString();
                    }catch(Exception e){}
                    fieldsSql3 += "," + fTitle + "";
                    try{
                        if (key.contains("Year")) {
                            f1year = newRow.get(key) != null ? newRow.get(key).toString() : "";
                            if (f1year.length() > 0) {
                                f1year = getProperYear(f1year);
                                values3 += ",'" + f1year + "'";
                            }
                        } else if (key.contains("F1n")) {
                            values3 += ",'" + formatQualityPoints(decimalLength, newRow.get(key).toString()) + "'";
                        } else {
                            values3 += ",'" + newRow.get(key).toString() + "'";
                        }
                    }catch(Exception e){}
                } 
            }
            String course = newRow.get("course").toString();
            String courseuuid = newRow.get("courseuuid").toString();
            String stateCode = "";
            try{
               stateCode = newRow.get("stateCode").toString();
            }catch(Exception e){
               stateCode = "";
            }
            if(stateCode.length() < 1){
               try{
                  stateCode = hm.get("stateCode").toString();
                  newRow.put("stateCode", stateCode);
               }catch(Exception e){
                  stateCode = "";
                  miscLogFile.logStackTrace(sa.getUserName(), _Class(),"Error: insertRow()",e.getStackTrace());
               }
            }
            
            if (fieldsSql1.length() > 0) {
                fieldsSql1 = fieldsSql1.substring(1);
                fieldsSql1 = addCommonFieldData(fieldsSql1);
            }
            if (values1.length() > 0) {
                values1 = values1.substring(1);
                values1 = addCommonValueData(sa, values1, stRec, course, courseuuid,stateCode, newRow, "1");
            }

            if (fieldsSql2.length() > 0) {
                fieldsSql2 = fieldsSql2.substring(1);
                fieldsSql2 = addCommonFieldData(fieldsSql2);
            }
            if (values2.length() > 0) {
                values2 = values2.substring(1);
                values2 = addCommonValueData(sa, values2, stRec, course, courseuuid,stateCode, newRow, "2");
            }
            
            if (fieldsSql3.length() > 0) {
                fieldsSql3 = fieldsSql3.substring(1);
                fieldsSql3 = addCommonFieldData(fieldsSql3);
            }
            if (values3.length() > 0) {
                values3 = values3.substring(1);
                values3 = addCommonValueData(sa, values3, stRec, course, courseuuid,stateCode, newRow, "3");
            }
            sql1 = insertSql1 + fieldsSql1 + ") values (" + values1 + ") returning recnum";
            sql2 = insertSql2 + fieldsSql2 + ") values (" + values2 + ") returning recnum";
            sql3 = insertSql3 + fieldsSql3 + ") values (" + values3 + ") returning recnum";
            
            if(DEBUG()){
               miscLogFile.log(sa.getUserName(),_Class(),"sql1: "+sql1);
               miscLogFile.log(sa.getUserName(),_Class(),"sql2: "+sql2);
               miscLogFile.log(sa.getUserName(),_Class(),"sql3: "+sql3);
            }
            
            hm.put("S1Recnum", executeQuery(sa, dlink, createSem1Rec, sql1));
            hm.put("S2Recnum", executeQuery(sa, dlink, createSem2Rec, sql2));
            hm.put("FRecnum", executeQuery(sa, dlink, createFinRec, sql3));

            String query = "select recnum, trrectype, trrecperiod from transcpt where trdistrict = '" 
                    + stRec.getStdistrict().trim() + "' and trsidno='" + stRec.getStsidno().trim() + "' and trschyear in ('" 
                    + s1year + "','" + s2year + "','" + f1year + "')" + " and trcorlocal='" + course + "'";
            
            if(DEBUG()){
               miscLogFile.log(sa.getUserName(),_Class(),"query: "+query);
            }
            
            ResultSet rs = null;
            
            updateSaveDialog(dlink, sa, hm);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: insertRow()", e.getStackTrace());
        }
    }

    // Turns a two-digit end year into a four-digit school year span, e.g. "24" -> "2324"
    public static String getProperYear(String halfYear) {
        String properYear = "";
        int first, last;
        String firstPart, lastPart;
        try {
            last = Integer.parseInt(halfYear);
            first = last - 1;
            if (first < 0) {
                first = 99;
            }
            firstPart = first < 10 ? ("0" + first) : ("" + first);
            lastPart = last < 10 ? ("0" + last) : ("" + last);
            properYear = firstPart + lastPart;
        } catch (NumberFormatException nfe) {
            properYear = "";
        }
        return properYear;
    }

    private static String addCommonFieldData(String fieldData) {
        fieldData += ",trsidno, trdistrict, trschool, trrecdate, trlname, trfname, trmidname, "
                + "trcorlocal, trcourseuuid, trcorcode, trrectype, trrecperiod, trcomm1, trgrade, trgender, trethnic, "
                + "trwho, trchangewho, trchangedate";
        return fieldData;
    }

    private static String addCommonValueData(secAdd sa, String valueData, studentRecord stRec,
            String course, String courseuuid, String stateCode, HashMap newRow, String sem) {
        valueData += ",'" + stRec.getStsidno() + "'";
        valueData += ",'" + stRec.getStdistrict() + "'";
        valueData += ",'" + stRec.getStschool() + "'";
        valueData += ",'" + new Date() + "'";
        valueData += ",'" + stRec.getStlname() + "'";
        valueData += ",'" + stRec.getStfname() + "'";
        valueData += ",'" + stRec.getStmidname() + "'";
        valueData += ",'" + course + "'";
        if(courseuuid.isEmpty()){
            valueData += ",null";
        }else{
            valueData += ",'" + courseuuid + "'";
        }
        valueData += ",'" + stateCode + "'";
        if (sem.equals("1")) {
            valueData += ",'S'";
            valueData += ",'1'";
        } else if (sem.equals("2")) {
            valueData += ",'S'";
            valueData += ",'2'";
        } else if (sem.equals("3")) {
            valueData += ",'F'";
            valueData += ",'1'";
        }

        String group = newRow.get("group") != null ? newRow.get("group").toString() : "";
        valueData += ",'" + group + "'";
        valueData += ",'" + stRec.getStgrade() + "'";
        valueData += ",'" + stRec.getStgender() + "'";
        valueData += ",'" + stRec.getStethnic() + "'";
        valueData += ",'(WTW)" + sa.getUserName() + "'";
        valueData += ",'(WTW)" + sa.getUserName() + "'";
        valueData += ",'" + new Date() + "'";
        return valueData;
    }

    
    private static String executeQuery(secAdd sa, PCLDataLink dlink, boolean execute, String sql) {
        String recnum = "";
        ResultSet rs = null;
        if (execute) {
            try {
                if (DEBUG()) {
                    System.out.println("EXECUTE QUERY SQL: " + sql);
                }
                rs = dlink.executeQuery(sql);
                if (rs.first()) {
                    recnum = rs.getString("recnum");
                }
                if (DEBUG()) {
                    System.out.println(sa.getUserName() + _Class() + "Inserted: " + sql);
                }
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: executeQuery()", e.getStackTrace());
            }
        }
        return recnum;
    }

    private static void updateRGI(secAdd sa, PCLDataLink dlink, HashMap hm, String rec, boolean REP, boolean CR, boolean SS) {
        updateRec(sa, dlink, CR, "trrecovery", rec);
        updateRec(sa, dlink, SS, "trsummer", rec);
        updateRec(sa, dlink, REP ? "R" : "", "trcomm2", rec, 1);
    }

    protected static void updateRec(secAdd sa, PCLDataLink dlink, String value, String column, String recnum, int length) {
        String userLogin = sa.getUserName();
        String EMPTY_STRING = "";
        if(recnum.trim().equals(EMPTY_STRING)){return;}
        if(value.length() > length){value = value.substring(0, length);}
        if(userLogin.length() > 25){userLogin = userLogin.substring(0,25);}
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        String dateString = dateFormat.format(now);
        value = value == null ? "" : value;
        String sql = "update transcpt set " + column + "='" + value + "', trchangewho = '"
                    + "(WTW)"+userLogin+"', " + "trchangedate = '" + dateString + "' where recnum=" + recnum;
        if(value.equals("")){
            sql = "update transcpt set " + column + "= null, trchangewho ='"
                    + "(WTW)"+userLogin;
            sql += "', trchangedate ='" + dateString + "' where recnum=" + recnum;
        }
        if (DEBUG()) {
            System.out.println("UPDATE SQL : " + sql);
        }
        try {
            miscLogFile.log(sa.getUserName(),_Class(),"UpdateRec Sql: "+sql);
            dlink.executeUpdate(sql, false);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: updateRec()", e.getStackTrace());
        }
    }
    
    protected static void updateRec(secAdd sa, PCLDataLink dlink, boolean value, String column, String recnum) {
        String userLogin = sa.getUserName();
        String EMPTY_STRING = "";
        if(recnum.trim().equals(EMPTY_STRING)){return;}
        if(userLogin.length() > 25){userLogin = userLogin.substring(0,25);}
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        String dateString = dateFormat.format(now);
        String sql = "update transcpt set " + column + "= " + value + ", trchangewho = '"
                    + "(WTW)"+userLogin+"', " + "trchangedate = '" + dateString + "' where recnum=" + recnum;
        try {
            miscLogFile.log(sa.getUserName(),_Class(),"UpdateRec SqL: "+sql);
            dlink.executeUpdate(sql, false);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: updateRec()", e.getStackTrace());
        }
    }
    
    protected static void updateDRec(secAdd sa, PCLDataLink dlink, String value, String column, String recnum) {
        String userLogin = sa.getUserName();
        String EMPTY_STRING = "";
        if(recnum.trim().equals(EMPTY_STRING)){return;}
        if(userLogin.length() > 25){userLogin = userLogin.substring(0,25);}
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        String dateString = dateFormat.format(now);
        String sql = "update transcpt set " + column + "= " + value + ", trchangewho = '"
                    + "(WTW)"+userLogin+"', " + "trchangedate = '" + dateString + "' where recnum=" + recnum;
        try {
            if(DEBUG()){miscLogFile.log(sa.getUserName(),_Class(),"UpdateRec SqL: "+sql);}
            dlink.executeUpdate(sql, false);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: updateRec()", e.getStackTrace());
        }
    }
    
    protected static void updateGradeRec(secAdd sa, PCLDataLink dlink,String value, String column, String recnum,int length,boolean DEBUG){
       String userLogin = sa.getUserName();
       if(value.length() > length){value = value.substring(0, length);}
       String sql = "update grades set "+column+"='"+value+"', trchangewho = '"
                    + "(WTW)"+userLogin+"' where recnum="+recnum;

       if(DEBUG){miscLogFile.log(sa.getUserName(),_Class(),"updateGradeRec: "+sql);}
       try{
          dlink.executeUpdate(sql,false);
       }catch(Exception e){
           miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: updateGradeRec()",e.getStackTrace());
       }
    }
       
    private static HashMap createFieldsHM() {
        HashMap fieldHM = new HashMap();
        fieldHM.put("group", "trcomm1");
        fieldHM.put("course", "trcorlocal");
        fieldHM.put("S1n", "trtotgp");
        fieldHM.put("S1a", "trmark");
        fieldHM.put("S1year", "trschyear");
        fieldHM.put("S1Replaced", "trcomm2");
        fieldHM.put("S2n", "trtotgp");
        fieldHM.put("S2a", "trmark");
        fieldHM.put("S2year", "trschyear");
        fieldHM.put("S2Replaced", "trcomm2");
        fieldHM.put("FinalN", "trtotgp");
        fieldHM.put("FinalA", "trmark");
        fieldHM.put("FinalYear", "trschyear");
        fieldHM.put("FinalReplaced", "trcomm2");
        fieldHM.put("stateCode","trcorcoede");
        return fieldHM;
    }
    
    public static PamsData getTrRecs(Connection conn, HashMap param,secAdd sa) { 
       PCLDataLink dlink = new PCLDataLink(conn);
       PamsData trRecs = new PamsData();
       String recNum1 = "", recNum2 = "", recNum3 = "";
       String district = "", year = "";
       try{ recNum1 = param.get("rec1").toString(); if(recNum1.equals("")) recNum1 = "-1";} catch(Exception e){ recNum1 = "-1";}
       try{ recNum2 = param.get("rec2").toString(); if(recNum2.equals("")) recNum2 = "-1";} catch(Exception e){ recNum2 = "-1";}
       try{ recNum3 = param.get("rec3").toString(); if(recNum3.equals("")) recNum3 = "-1";} catch(Exception e){ recNum3 = "-1";}
       try{ district = param.get("district").toString();} catch(Exception e){ district = "";}
       try{ year = param.get("year").toString();} catch(Exception e){ year = "";}
       boolean isGrades = false;
       String sql = "Select * from transcpt where recnum in ('"+recNum1+"','"+recNum2+"','"+recNum3+"')";
       String sqlGrades = "Select * from grades where recnum in ('"+recNum1+"','"+recNum2+"','"+recNum3+"')";
       ResultSet rs = null;
       try{
          try{
            rs = dlink.executeQuery(sql,false);
            if (!rs.last()) {
               rs = dlink.executeQuery(sqlGrades, false);
               isGrades = true;
            }
            if (rs.last()) {
               Vector headerV = new Vector(1, 1);

               for (int columnIndex = 1; columnIndex <= 
                       rs.getMetaData().getColumnCount(); columnIndex++) {
                  String col = rs.getMetaData().getColumnName(columnIndex);
                  col = (col == null) ? "" : col.trim();
                  headerV.addElement(col);
               }
               trRecs.set_HEADER(headerV);
               rs.beforeFirst();
               int numCol = rs.getMetaData().getColumnCount();	
               while (rs.next()) {
                  Vector v = new Vector();
                  String st = "";
                  for (int i = 0; i < numCol; i++) {
                     st = rs.getString(i+1);
                     st = (st == null) ? "" : st.trim();
                     v.add(st);
                  }
                  if(DEBUG()){System.out.println("trRec by Recnum results: "+v.toString());}
                  trRecs.addRow(v);
               }
            }
         }catch(Exception e){
               miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getTRrecs()", e.getStackTrace());
         }
         transcriptWorkstationUtil trUtil = new transcriptWorkstationUtil();
         if(isGrades){
            trUtil.createRecordsFromGr(trRecs);
         }else{
            trUtil.createRecordsFromTr(trRecs);
         }
         ArrayList<transcriptRecord> trRecords = trUtil.getRecordArray();
         Vector trRecVec;
         try{
            trRecVec = trRecs.getRow(0) != null ? trRecs.getRow(0) : new Vector();
         }catch(Exception e){ 
           trRecVec = new Vector();
         }
         trRecVec.clear();
         trRecVec.add(new transcriptRecord());
         trRecVec.add(new transcriptRecord());
         trRecVec.add(new transcriptRecord());
         for(int i = 0; i < trRecords.size(); i++){
            if(DEBUG()){System.out.println("trRecordss: "+trRecords.get(i).getRecnum() + " trYear " 
                    + trRecords.get(i).getTrschyear() + " cor: " + trRecords.get(i).getTrcorlocal() 
                    + " school: "+trRecords.get(i).getTrschool() + " dist:" + trRecords.get(i).getTrdistrict());}
            if(trRecords.get(i).getRecnum().equals(recNum1)){
               try{trRecVec.setElementAt(trRecords.get(i),0);}catch(Exception e){}
            }else if(trRecords.get(i).getRecnum().equals(recNum2)){
               try{trRecVec.setElementAt(trRecords.get(i),1);}catch(Exception e){}
            }else if(trRecords.get(i).getRecnum().equals(recNum3)){
               try{trRecVec.setElementAt(trRecords.get(i),2);}catch(Exception e){
                  miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getTRRecs()", e.getStackTrace());
               }
            }
         }
       }catch(Exception e){
         miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getTRRecs()", e.getStackTrace());
       }
       try{
          trRecs.getRow(0).add(getAllSchools(sa,dlink, district, year));
       }catch(Exception e){}
       return trRecs;
    }

    
    private static void deleteRecs(secAdd sa, PCLDataLink dlink, HashMap hm){
        if((Boolean)hm.get("boolSem1")){
            deleteRecord(sa,dlink, hm.get("S1Recnum").toString());
        }
        if((Boolean)hm.get("boolSem2")){
            deleteRecord(sa,dlink, hm.get("S2Recnum").toString());
        }
        if((Boolean)hm.get("boolSem3")){
            deleteRecord(sa,dlink, hm.get("FRecnum").toString());
        }
    }
    private static void deleteRecord(secAdd sa, PCLDataLink dlink, String recnum){
        int count = 0;
        String sql = "delete from transcpt where recnum = '"+recnum+"'";
        try{
           count = dlink.executeUpdate(sql);
        }catch(Exception e){}
        miscLogFile.log(sa.getUserName(), _Class(),"Delete sql: "+sql);
    }
   }

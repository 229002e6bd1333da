package TalveLio.transcripts;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class trTranscriptWorkstationLogic {

    private static String returnGrade(secAdd sa,
            PCLDataLink dlink, HashMap hm, Object gradeValue, String sem,
            String stgrade) {

        int colNum = -1;
        int rowNum = -1;
        studentRecord stRec = null;
        String EMPTY_STRING = "";
        HashMap<String, String> map = new HashMap<String, String>();
        String school, year, district;
        try {
            school = hm.get("school").toString();
        } catch (Exception e) {
            school = EMPTY_STRING;
        }
        try {
            year = hm.get("year").toString();
        } catch (Exception e) {
            year = EMPTY_STRING;
        }
        try {
            district = hm.get("district").toString();
        } catch (Exception e) {
            district = EMPTY_STRING;
        }
        try {
            colNum = (int) hm.get("col");
        } catch (Exception e) {
        }
        try {
            rowNum = (int) hm.get("row");
        } catch (Exception e) {
            rowNum = -1;
        }
        String changeVal;
        try {
            changeVal = hm.get("changeVal").toString();
        } catch (Exception e) {
            changeVal = EMPTY_STRING;
        }

        try {
            stRec = (studentRecord) hm.get("stuRecord");
        } catch (Exception e) {
            stRec = null;
        }

        /* grading scale */
        Float naf = Float.parseFloat("0.0");
        Float nat = naf;
        Float nbf = naf;
        Float nbt = naf;
        Float ncf = naf;
        Float nct = naf;
        Float ndf = naf;
        Float ndt = naf;
        Float nff = naf;
        Float nft = naf;

        Float aaf = naf;
        Float aat = naf;
        Float abf = naf;
        Float abt = naf;
        Float acf = naf;
        Float act = naf;
        Float adf = naf;
        Float adt = naf;
        Float aff = naf;
        Float aft = naf;

        String ng1 = "A = 94.00 100.00";
        String ng2 = "B = 87.00  93.99";
        String ng3 = "C = 77.00  86.99";
        String ng4 = "D = 70.00  76.99";
        String ng5 = "F =  0.00  69.99";
        String ag1 = "A = 4";
        String ag2 = "B = 3";
        String ag3 = "C = 2";
        String ag4 = "D = 1";
        String ag5 = "F = 0";

        if (stgrade != null && !stgrade.equals("")) {
        } else {
            stgrade = "12";
        }
        ResultSet rs = null;
        String sql1 = "select swgsgdfrom, swgsgdthru, "
                + "swgsnumafrom, swgsnumathru,"
                + "swgsnumbfrom, swgsnumbthru, "
                + "swgsnumcfrom, swgsnumcthru,"
                + "swgsnumdfrom, swgsnumdthru, "
                + "swgsnumffrom, swgsnumfthru,"
                + "swgsalpafrom, swgsalpathru, "
                + "swgsalpbfrom, swgsalpbthru,"
                + "swgsalpcfrom, swgsalpcthru, "
                + "swgsalpdfrom, swgsalpdthru,"
                + "swgsalpffrom, swgsalpfthru from switches "
                + "where swdistrict='" + district + "'";
        if (!school.equals("700")) {
            sql1 += " and swschool='" + school + "'";
        }
        sql1 += " and swyear='" + year + "'"
                + " and to_number(swgsgdfrom, '999') <= '" + stgrade + "'"
                + " and to_number(swgsgdthru, '999') >='" + stgrade + "'"
                + " and swrectype='01' and swgsaltscale !='Y'";
        if (DEBUG()) {
            miscLogFile.log(sa.getUserName(),_Class(),"<Grade Ranges SQL> " + sql1);
        }
        try {
            rs = dlink.executeQuery(sql1, false);
            if (rs.first()) {

                naf = rs.getFloat(3);
                nat = rs.getFloat(4);

                nbf = rs.getFloat(5);
                nbt = rs.getFloat(6);

                ncf = rs.getFloat(7);
                nct = rs.getFloat(8);
                ndf = rs.getFloat(9);
                ndt = rs.getFloat(10);
                nff = rs.getFloat(11);
                nft = rs.getFloat(12);

                aaf = rs.getFloat(13);
                aat = rs.getFloat(14);

                abf = rs.getFloat(15);
                abt = rs.getFloat(16);

                acf = rs.getFloat(17);
                act = rs.getFloat(18);
                adf = rs.getFloat(19);
                adt = rs.getFloat(20);
                aff = rs.getFloat(21);
                aft = rs.getFloat(22);


                int SCALE_WIDTH = 22; // for formatting

                DecimalFormat df = new DecimalFormat("0.000");
                String spc = " ";
                while (ng1.length() < SCALE_WIDTH) {
                    spc += " ";
                    ng1 = "A = " + df.format(naf) + spc + df.format(nat);
                }
                spc = " ";
                while (ng2.length() < SCALE_WIDTH) {
                    spc += " ";
                    ng2 = "B = " + df.format(nbf) + spc + df.format(nbt);
                }
                spc = " ";
                while (ng3.length() < SCALE_WIDTH) {
                    spc += " ";
                    ng3 = "C = " + df.format(ncf) + spc + df.format(nct);
                }
                spc = " ";
                while (ng4.length() < SCALE_WIDTH) {
                    spc += " ";
                    ng4 = "D = " + df.format(ndf) + spc + df.format(ndt);
                }
                spc = " ";
                while (ng5.length() < SCALE_WIDTH) {
                    spc += " ";
                    ng5 = "F = " + df.format(nff) + spc + df.format(nft);
                }

                spc = " ";
                while (ag1.length() < SCALE_WIDTH) {
                    spc += " ";
                    ag1 = "A = " + df.format(aaf) + spc + df.format(aat);
                }
                spc = " ";
                while (ag2.length() < SCALE_WIDTH) {
                    spc += " ";
                    ag2 = "B = " + df.format(abf) + spc + df.format(abt);
                }
                spc = " ";
                while (ag3.length() < SCALE_WIDTH) {
                    spc += " ";
                    ag3 = "C = " + df.format(acf) + spc + df.format(act);
                }
                spc = " ";
                while (ag4.length() < SCALE_WIDTH) {
                    spc += " ";
                    ag4 = "D = " + df.format(adf) + spc + df.format(adt);
                }
                spc = " ";
                while (ag5.length() < SCALE_WIDTH) {
                    spc += " ";
                    ag5 = "F = " + df.format(aff) + spc + df.format(aft);
                }

            }
            rs.close();
        } catch (SQLException e) {
            System.out.println("SQL error: " + sql1 + "  " + e.toString());
        } catch (NullPointerException e) {
            System.out.println("NullPointer error: " + sql1);
        }

        String s1a = "";
        String s1n = "";
        String s2a = "";
        String s2n = "";

        String sql = "";

        try {
            if (colNum == 3 || colNum == 7 || colNum == 11) {
                /* numeric entered */
                Float grade = Float.parseFloat(gradeValue.toString());
                if (grade >= naf) {
                    return "A";
                }
                if (grade >= nbf && grade <= nbt) {
                    return "B";
                }
                if (grade >= ncf && grade <= nct) {
                    return "C";
                }
                if (grade >= ndf && grade <= ndt) {
                    return "D";
                }
                return "F";
            }
            if (colNum == 4 || colNum == 8 || colNum == 12) {
                if ((gradeValue.toString().length() <= 2)) {
                    if (gradeValue.toString().equals("A")) {
                        return "4";
                    }
                    if (gradeValue.toString().equals("B")) {
                        return "3";
                    }
                    if (gradeValue.toString().equals("C")) {
                        return "2";
                    }
                    if (gradeValue.toString().equals("D")) {
                        return "1";
                    }
                    if (gradeValue.toString().contains("F")) {
                        return "0";
                    }
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: returnGrade()",e.getStackTrace());
        }

        PamsData retPD = new PamsData();
        Vector pdRow = new Vector();
        pdRow.add(s1n);
        pdRow.add(s1a);
        pdRow.add(s2n);
        pdRow.add(s2a);
        retPD.get_HEADER().add("s1n");
        retPD.get_HEADER().add("s1a");
        retPD.get_HEADER().add("s2n");
        retPD.get_HEADER().add("s2a");
        retPD.get_ROWS().add(pdRow);

        return "";
    }

    public static void insertRow(secAdd sa,PCLDataLink dlink,HashMap hm,String decimalLength){
        HashMap fieldsHM = createFieldsHM();
        HashMap newRow = new HashMap();
        PamsData table = new PamsData();
        
        try{
            newRow = (HashMap) hm.get("newRowHM");
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: insertRow()", e.getStackTrace());
            return;
        }
        try{
            studentRecord stRec = (studentRecord)hm.get("stuRecord");
            boolean createSem1Rec = false;
            boolean createSem2Rec = false;
            boolean createFinRec = false;
            String values1 = "";
            String insertSql1 = "insert into transcpt(";
            String fieldsSql1 = "";
            String sql1 = "";

            String values2 = "";
            String insertSql2 = "insert into transcpt(";
            String fieldsSql2 = "";
            String sql2 = "";

            String values3 = "";
            String insertSql3 = "insert into transcpt(";
            String fieldsSql3 = "";
            String sql3 = "";

            Iterator keyIt = newRow.keySet().iterator();
            String s1year = "";
            String s2year = "";
            String f1year = "";
            while(keyIt.hasNext()){
                String key = keyIt.next().toString();
                String fTitle = "";
                if(key.contains("S1") || key.contains("R1")){
                    createSem1Rec = true;
                    try {

                        fTitle = fieldsHM.get(key).toString();
                    } catch (Exception e) {
                    }
                    fieldsSql1 += ("," + fTitle + "");
                    try{
                        if(key.contains("year")){
                            s1year = newRow.get(key) != null ? newRow.get(key).toString() : "";
                            if(s1year.length() > 0){
                                s1year = getProperYear(s1year);
                                values1 += ",'" + s1year + "'";
                            }
                            continue;
                        }else{
                            if(key.contains("S1n")){
                                String s1nVal = formatQualityPoints(decimalLength, newRow.get(key).toString());
                                values1 += ",'" + sqlText(s1nVal) + "'";
                            }else{
                                values1 += ",'" + newRow.get(key).toString().replace("'", "''") + "'";
                            }
                        }
                    }catch(Exception e){
                    }
                }else if(key.contains("2")){
                    createSem2Rec = true;
                    try {

                        fTitle = fieldsHM.get(key).toString();
                    } catch (Exception e) {
                    }
                    fieldsSql2 += ("," + fTitle + "");
                    try {
                        if (key.contains("year")) {
                            s2year = newRow.get(key) != null ? newRow.get(key).toString() : "";
                            if (s2year.length() > 0) {
                                s2year = getProperYear(s2year);
                                values2 += ",'" + s2year + "'";
                            }
                            continue;
                        } else {
                            if(key.contains("S2n")){
                                String s2nVal = formatQualityPoints(decimalLength, newRow.get(key).toString());
                                values2 += ",'" + sqlText(s2nVal) + "'";
                            }else{
                                values2 += ",'" + newRow.get(key).toString().replace("'", "''") + "'";
                            }
                        }
                    } catch (Exception e) {
                    }
                }else if(key.contains("F")){
                    createFinRec = true;
                    try {

                        fTitle = fieldsHM.get(key).toString();
                    } catch (Exception e) {
                    }
                    fieldsSql3 += ("," + fTitle + "");
                    try {
                       if (key.contains("Year")) {
                            f1year = newRow.get(key) != null ? newRow.get(key).toString() : "";
                            if(f1year.length() > 0){
                                f1year = getProperYear(f1year);
                                values3 += ",'" + f1year + "'";
                            }
                            continue;
                        } else {
                           if(key.contains("F1n")){
                               values3 += ",'" + sqlText(formatQualityPoints(decimalLength, newRow.get(key).toString())) + "'";
                           }else{
                               values3 += ",'" + newRow.get(key).toString().replace("'", "''") + "'";
                           }
                        }
                    } catch (Exception e) {
                    }
                }
            }


            String course = newRow.get("course").toString();
            String courseuuid = newRow.get("courseuuid").toString();

            String stateCode;
            try{
                stateCode = newRow.get("stateCode").toString();
            } catch (Exception e) {
                stateCode = "";
            }

            if(stateCode.length() < 1){
                try{
                    stateCode = hm.get("stateCode").toString();
                    newRow.put("stateCode", stateCode);
                }catch(Exception e){
                    stateCode = "";
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: insertRow()", e.getStackTrace());
                }
            }

            if(fieldsSql1.length() > 0){
                fieldsSql1 = fieldsSql1.substring(1);
                fieldsSql1 = addCommonFieldData(fieldsSql1);
            }
            if(values1.length() > 0){
                values1 = values1.substring(1);
                values1 = addCommonValueData(sa,values1, stRec, course, courseuuid,stateCode, newRow, "1");
            }

            if(fieldsSql2.length() > 0){
                fieldsSql2 = fieldsSql2.substring(1);
                fieldsSql2 = addCommonFieldData(fieldsSql2);
            }
            if(values2.length() > 0){
                values2 = values2.substring(1);
                values2 = addCommonValueData(sa,values2, stRec, course, courseuuid, stateCode, newRow, "2");
            }

            if(fieldsSql3.length() > 0){
                fieldsSql3 = fieldsSql3.substring(1);
                fieldsSql3 = addCommonFieldData(fieldsSql3);
            }
            if(values3.length() > 0){
                values3 = values3.substring(1);
                values3 = addCommonValueData(sa,values3, stRec, course, courseuuid, stateCode, newRow, "3");
            }

            sql1 = insertSql1 + fieldsSql1 + ") values (" + values1 + ") returning recnum";
            sql2 = insertSql2 + fieldsSql2 + ") values (" + values2 + ") returning recnum";
            sql3 = insertSql3 + fieldsSql3 + ") values (" + values3 + ") returning recnum";
            if(DEBUG()){
                miscLogFile.log(sa.getUserName(),_Class(),"sql1: " + sql1);
                miscLogFile.log(sa.getUserName(),_Class(),"sql2: " + sql2);
                miscLogFile.log(sa.getUserName(),_Class(),"sql3: " + sql3);
            }

            hm.put("S1Recnum", executeQuery(sa,dlink,createSem1Rec,sql1));
            hm.put("S2Recnum", executeQuery(sa,dlink,createSem2Rec,sql2));
            hm.put("FRecnum", executeQuery(sa,dlink,createFinRec,sql3));
            
            String query = "select recnum, trrectype, trrecperiod from transcpt where trdistrict = '"
                    + sqlText(stRec.getStdistrict().trim()) + "' and trsidno='"
                    + sqlText(stRec.getStsidno().trim())
                    + "' and trschyear in ('" + sqlText(s1year)
                    + "','" + sqlText(s2year) + "','" + sqlText(f1year) + "')"
                    + " and trcorlocal='" + sqlText(course) + "'";
            if(DEBUG()){
                miscLogFile.log(sa.getUserName(),_Class(),"query: " + query);
            }
            ResultSet rs = null;

            updateSaveDialog(dlink, sa, hm);
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: insertRow()",e.getStackTrace());
        }
    }

    /**
     * Turns a two-digit year into a four-digit school year, e.g. "24" into "2324".
     */
    public static String getProperYear(String halfYear) {
        String properYear = "";
        try {
            int first = Integer.parseInt(halfYear);
            int last = first;
            String a = "";
            String b = "";
            first -= 1;
            if (first < 0) {
                first = 99;
            }
            if (first < 10) {
                a = "0" + first;
            } else {
                a = "" + first;
            }
            if (last < 10) {
                b = "0" + last;
            } else {
                b = "" + last;
            }
            properYear = a + b;
        } catch (NumberFormatException nfe) {
            properYear = "";
        }
        return properYear;
    }

    private static String addCommonFieldData(String fieldData) {
        fieldData += (",trsidno, trdistrict, trschool, trrecdate, trlname, "
                + "trfname, trmidname, trcorlocal, trcourseuuid, trcorcode, trrectype, "
                + "trrecperiod, trcomm1, trgrade, trgender, "
                + "trethnic, trwho, trchangewho, trchangedate");
        return fieldData;
    }

    private static String addCommonValueData(secAdd sa,String valueData, studentRecord stRec, String course,
            String courseuuid,String stateCode,HashMap newRow, String sem) {
        valueData += ",'" + sqlText(stRec.getStsidno()) + "'";
        valueData += ",'" + sqlText(stRec.getStdistrict()) + "'";
        valueData += ",'" + sqlText(stRec.getStschool()) + "'";
        valueData += ",'" + new Date() + "'";
        valueData += ",'" + String.valueOf(stRec.getStlname()).replace("'", "''") + "'";
        valueData += ",'" + String.valueOf(stRec.getStfname()).replace("'", "''") + "'";
        valueData += ",'" + String.valueOf(stRec.getStmidname()).replace("'", "''") + "'";
        valueData += ",'" + course.replace("'", "''") + "'";
        if(courseuuid.isEmpty()){
            valueData += ",null";
        }else{
            valueData += ",'" + sqlText(courseuuid) + "'";
        }
        valueData += ",'" + sqlText(stateCode) + "'";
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
        valueData += ",'" + group.replace("'", "''")  + "'";
        valueData += ",'" + sqlText(stRec.getStgrade()) + "'";
        valueData += ",'" + sqlText(stRec.getStgender()) + "'";
        valueData += ",'" + sqlText(stRec.getStethnic()) + "'";
        valueData += ",'" + "(WTW)" + sqlText(sa.getUserName()) + "'";
        valueData += ",'" + "(WTW)" + sqlText(sa.getUserName()) + "'";
        valueData += ",'" + new Date() + "'";
        return valueData;
    }

    private static String sqlText(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    private static String executeQuery(secAdd sa,PCLDataLink dlink, boolean execute, String sql) {
        String recnum = "";
        ResultSet rs = null;
        if (execute) {
            try {
                if(DEBUG()){
                    System.out.println("EXECUTE QUERY SQL: " + sql);
                }
                rs = dlink.executeQuery(sql);
                if (rs.first()) {
                    recnum = rs.getString("recnum");
                }
                if(DEBUG()){
                    System.out.println(sa.getUserName() + _Class() + "Inserted: " + sql);
                }
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: executeQuery()",e.getStackTrace());
            }
        }
        return recnum;
    }

    private static void updateRGI(secAdd sa,PCLDataLink dlink,HashMap hm, 
            String rec, boolean REP, boolean CR, boolean SS) {
        updateRec(sa, dlink, CR, "trrecovery", rec);
        updateRec(sa, dlink, SS, "trsummer", rec);
        updateRec(sa, dlink, REP ? "R" : "", "trcomm2", rec, 1);
    }

    protected static void updateRec(secAdd sa,PCLDataLink dlink,
            String value, String column, String recnum,int length) {
        String userLogin = sa.getUserName();
        String EMPTY_STRING = "";
        if(recnum.trim().equals(EMPTY_STRING)){
            return;
        }
        if(value.length() > length){
            value = value.substring(0, length);
        }
        if(userLogin.length() > 25){
            userLogin = userLogin.substring(0, 25);
        }
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        String dateString = s.format(d);
        value = value == null ? "" : value;
        String sql = "update transcpt set " + column + "='" + value.replace("'", "''") + "'"
                + ", trchangewho = '" + "(WTW)" + userLogin + "', "
                + "trchangedate = '" + dateString + "'"
                + " where recnum=" + recnum;
        if(value.equals("")){
            sql = "update transcpt set " + column + "= "
                    + "null, trchangewho ='" + "(WTW)" + userLogin;
            sql += "', trchangedate ='" + dateString + "' where recnum=" + recnum;
        }
        if(DEBUG()){
            System.out.println("UPDATE SQL : " + sql);
        }
        try {
            if(DEBUG()){
                miscLogFile.log(sa.getUserName(),_Class(),"UpdateRec Sql: " + sql);
            }
            dlink.executeUpdate(sql, false);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: updateRec()",e.getStackTrace());
        }

    }

    protected static void updateRec(secAdd sa,PCLDataLink dlink,
            boolean value, String column, String recnum) {
        String userLogin = sa.getUserName();
        String EMPTY_STRING = "";
        if(recnum.trim().equals(EMPTY_STRING)){
            return;
        }
        if(userLogin.length() > 25){
            userLogin = userLogin.substring(0,25);
        }
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        String dateString = s.format(d);
        String sql = "update transcpt set " + column + "= " + value + ""
                + ", trchangewho = '" + "(WTW)" + userLogin + "', "
                + "trchangedate = '" + dateString + "'"
                + " where recnum=" + recnum;

        try {
            if(DEBUG()){
                miscLogFile.log(sa.getUserName(),_Class(),"UpdateRec SqL: " + sql);
            }
            dlink.executeUpdate(sql, false);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: updateRec()",e.getStackTrace());
        }

    }

}

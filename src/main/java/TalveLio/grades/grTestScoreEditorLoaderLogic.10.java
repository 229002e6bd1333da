package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.stumaster.stStudentRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Loads and saves test score editor data. Builds the insert and update SQL
 * for student test records, maps test and achievement codes to stored
 * values, and writes records to the database.
 */
public class grTestScoreEditorLoaderLogic {
    private HashMap param = new HashMap<>();
    private String Login = "N/A";
    private String Machine = "N/A";
    private String Address = "N/A";
    private String CurDate;
    private String schoolDistrictS = "";
    private String schoolNumberS = "";
    private PCLDataLink dLink;

    private void commit(secAdd sa, PamsData pd) {
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        int cols = pd.getHeaderCount();
        try {
            pd.beforeFirst();
            while(pd.next()) {
                reset();
                String record = StringUtil.scrub(pd.getString("Record"));
                String recnum = StringUtil.scrub(pd.getString("Recnum"));
                
                String sqlQuery = "SELECT * FROM STU0001 WHERE RECNUM = ? ";
                if (recnum.isEmpty() == true) {
                    returnMessage("<NOBR>Record Not Saved<br>Encountered an error while saving: <br>Student record number not found</NOBR>");
                    return;
                }
                stStudentRecord student;
                try {
                    pstmt = dLink.prepareStatement(sqlQuery, true);
                    pstmt.setString(1, recnum);
                    rs = pstmt.executeQuery();
                    if(rs.last() == false) {
                        returnMessage("<NOBR>Record Not Saved<br>Encountered an error while saving: <br>Student record number not found</NOBR>");
                        return;
                    }
                    student = new stStudentRecord(rs);
                } catch (SQLException sqle) {
                    returnMessage("<NOBR>Record Not Saved<br>Encountered an error while saving: <br>" + sqle.getMessage() + "</NOBR>");
                    return;
                }
                if(record.isEmpty()) { //Put stuff into tables
                    addInsertStr(student.getDistrict(),"TSDISTRICT",6);
                    addInsertStr(student.getSchool(),"TSSCHOOL",9);
                    addInsertStr(student.getYear(),"TSYEAR",4);
                    addInsertStr(student.getFirstName(),"TSFNAME",25);
                    addInsertStr(student.getMiddleName(),"TSMNAME",25);
                    addInsertStr(student.getLastName(),"TSLNAME",25);
                    addInsertStr(student.getSidno(),"TSSIDNO",9);
                    addInsertStr(student.getSSAN(),"TSSSN",9);
                    addInsertStr(formatStringDate(student.getBirthdate()),"TSDOB",10);
                    addInsertStr(Login,"TSLOGIN",25);
                    addInsertStr(Machine,"TSMACHINE",0);
                    addInsertStr(Address,"TSIPADDRESS",0);
                    addInsertStr(CurDate,"TSRECDATE",10);
                    addInsertStr("Test Scores Editor","TSPROGRAM",0); //Type of entry
                    addInsertStr(Login,"TSLOGIN2",25);
                    addInsertStr(Machine,"TSMACHINE2",0);
                    addInsertStr(Address,"TSIPADDRESS2",0);
                    addInsertStr(CurDate,"TSRECDATE2",10);
                    addInsertStr("Test Scores Editor","TSPROGRAM2",0);
                    addInsertStr(schoolDistrictS,"TSTESTDISTRICT",6);
                    addInsertStr(schoolNumberS,"TSTESTSCHOOL",6);
                } else { //Update information in tables
                    addUpdateStr(student.getDistrict(),"TSDISTRICT",6);
                    addUpdateStr(student.getSchool(),"TSSCHOOL",9);
                    addUpdateStr(student.getYear(),"TSYEAR",4);
                    addUpdateStr(student.getFirstName(),"TSFNAME",25);
                    addUpdateStr(student.getMiddleName(),"TSMNAME",25);
                    addUpdateStr(student.getLastName(),"TSLNAME",25);
                    addUpdateStr(student.getSidno(),"TSSIDNO",9);
                    addUpdateStr(student.getSSAN(),"TSSSN",9);
                    addUpdateStr(formatStringDate(student.getBirthdate()),"TSDOB",10);
                    addUpdateStr(Login,"TSLOGIN2",25);
                    addUpdateStr(Machine,"TSMACHINE2",0);
                    addUpdateStr(Address,"TSIPADDRESS2",0);
                    addUpdateStr(CurDate,"TSRECDATE2",10);
                    addUpdateStr("Test Scores Editor","TSPROGRAM2",0);
                    addUpdateStr(schoolDistrictS,"TSTESTDISTRICT",6);
                    addUpdateStr(schoolNumberS,"TSTESTSCHOOL",6);
                }
                for(int col = 0; col < cols; col++) {
                    String test = StringUtil.scrub(pd.getString("Test"));
                    String header = StringUtil.scrub(pd.getColumnName(col));
                    String data = StringUtil.scrub(pd.getString(col));

                    if(debug())
                        System.out.println(test + " header:" + header + " data:" + data);

                    // Skip columns that belong to a different ACT/PLAN/EXPLORE test than the row's test
                    if(test.equals("ACT") && (header.startsWith("PLAN") || header.startsWith("EXPLORE")));
                    else if(test.equals("PLAN") && (header.startsWith("ACT") || header.startsWith("EXPLORE")));
                    else if(test.equals("EXPLORE") && (header.startsWith("PLAN") || header.startsWith("ACT")));
                    else if(!(test.equals("ACT") || test.equals("PLAN") || test.equals("EXPLORE")) && (header.startsWith("ACT") || header.startsWith("PLAN") || header.startsWith("EXPLORE")));
                    else {
                        for(int y = 0; y < dataObject.length; y++) { //Look through the dataObject array for column matching header
                            if(header.equals(dataObject[y][0])) { //EG header = First Name then it returns record TSFNAME
                                if(debug())
                                    System.out.println(y + ":" + dataObject[y][0] + " = " + dataObject[y][1] + " size:" + dataObject[y][2]);
                                if(header.equals("Test"))
                                    data = getTestValue(data);
                                if(!(header.equals("Comp Level") || header.equals("Read Level") || header.equals("Write Level") || header.equals("Listen Level") || header.equals("Speak Level"))&&(header.endsWith("Level") && !(header.equals("REA Level") || header.equals("EOC Level")))) //are achievement
                                    data = getAchievementValue(data);
                                if(record.isEmpty()) { //Put stuff into tables
                                    addInsertStr(data,dataObject[y][1],Integer.parseInt(dataObject[y][2]));
                                    break;
                                } //Update information in tables
                                else {
                                    addUpdateStr(data,dataObject[y][1],Integer.parseInt(dataObject[y][2]));
                                    break;
                                }
                            }
                        }
                    }
                }
                if(record.isEmpty()) { //Put stuff into tables
                    try {
                        pstmt = dLink.prepareStatement(getInsertSql());
                        if(debug())
                            System.out.println(pstmt.toString());
                        rs = pstmt.executeQuery();
                        rs.first();
                        if(debug())
                            System.out.println("New recnum: " + rs.getString("recnum"));
                        returnRecord(rs.getString("recnum"));
                    } catch (Exception e){
                        e.printStackTrace();
                        returnMessage("<NOBR>Record Not Saved<br>Encountered and error while saving: <br>" + e.getMessage() + "</NOBR>");
                        return;
                    }
                } else { //Update information in tables
                    try {
                        pstmt = dLink.prepareStatement(getUpdateSql(record));
                        pstmt.setString(1, record);
                        if(debug())
                            System.out.println(pstmt.toString());
                        pstmt.executeUpdate();
                    } catch (Exception e){
                        e.printStackTrace();
                        returnMessage("<NOBR>Record Not Saved<br>Encountered and error while saving: <br>" + e.getMessage() + "</NOBR>");
                        return;
                    }
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
            returnMessage("<NOBR>Record Not Saved<br>Encountered and error while saving: <br>" + e.getMessage() + "</NOBR>");
            return;
        }
        returnMessage("<NOBR>Record Saved</NOBR>");
    }
    // SQL fragments accumulated for the record currently being saved
    String insert = "INSERT INTO TEST (";
    String update = "UPDATE TEST SET ";
    String insertvalues = ") VALUES (";
    String updatevalues = "";
    
    private void reset() {
        insert = "INSERT INTO TEST (";
        update = "UPDATE TEST SET ";
        insertvalues = ") VALUES (";
        updatevalues = "";
    }
    
    private void addInsertStr(String data, String element, int length) {
        if(data == null)
            data = "";
        
        if(length > 0 && data.length() > length) {
            data = data.substring(0,length); //truncate to requested length
        }
        insert = insert + element + ",";
        if(data != null) {
            data = data.trim();
            data = "'" + data.replace("'", "''") + "'";
        }
        if(data.equals("''"))
            data = null;
        insertvalues = insertvalues + data + ",";
    }

    private void addUpdateStr(String data, String element, int length) {
        if(data == null)
            data = "";
        if(length > 0 && data.length() > length)
            data = data.substring(0,length); //truncate to requested length
        if(data != null) {
            data = data.trim();
            data = "'" + data.replace("'", "''") + "'";
        }
        if(data.equals("''"))
            data = null;
        updatevalues = updatevalues + element + " = " + data + ",";
    }

    private String getInsertSql() {
        String insertP = insert.substring(0,insert.length()-1); //remove last comma
        String valuesP = insertvalues.substring(0,insertvalues.length()-1);  //closing paren will close values
        String insertSql = insertP + valuesP + ") returning recnum";
        return insertSql;
    }
    
    private String getUpdateSql(String recnum) {
        String valuesP = updatevalues.substring(0,updatevalues.length()-1);  //remove last comma
        String updateSql = update + valuesP + " WHERE RECNUM = ?";
        return updateSql;
    }
    
    private String getTestValue(String data) {
        String testType = ((data != null) ? data.trim() : "UNKNOWN");
        String testval = "00";
        if(testType.equals("GEE 21"))
            testval = "01";
        if(testType.equals("LEAP 21"))
            testval = "02";
        if(testType.equals("LEAP Rev 2013"))
            testval = "21";
        if(testType.equals("LEAP Rev 2014"))
            testval = "22";
        if(testType.equals("ACT"))
            testval = "03";
        if(testType.equals("SAT"))
            testval = "04";
        if(testType.equals("NATIONAL"))
            testval = "05";
        if(testType.equals("ILEAP"))
            testval = "06";
        if(testType.equals("ILEAP Rev 2013"))
            testval = "23";
        if(testType.equals("ILEAP Rev 2014"))
            testval = "24";
        if(testType.equals("PLAN"))
            testval = "07";
        if(testType.equals("EXPLORE"))
            testval = "08";
        if(testType.equals("LAA1"))
            testval = "09";
        if(testType.equals("LAA2"))
            testval = "10";
        if(testType.equals("EOC"))
            testval = "11";
        if(testType.equals("SAT-SUBJ"))
            testval = "12";
        if(testType.equals("ELDA"))
            testval = "14";
        if(testType.equals("LATD ENGLISH"))
            testval = "15";
        if(testType.equals("LATD SCIENCE"))
            testval = "16";
        if(testType.equals("LATD SOCIAL STUDIES"))
            testval = "17";
        if(testType.equals("LATD MATH"))
            testval = "18";
        if(testType.equals("LATD ALGEBRA"))
            testval = "19";
        if(testType.equals("LATD GEOMETRY"))
            testval = "20";
        if(testType.equals("LAPARCC"))
            testval = "25";
        return testval;
    }
    
    private String getAchievementValue(String type) {
        String achievementType = ((type != null) ? type.trim() : "");
        if(type.equals("ADV"))
            achievementType = "A";
        if(type.equals("MAS"))
            achievementType = "M";
        if(type.equals("BAS"))
            achievementType = "B";
        if(type.equals("APP"))
            achievementType = "AB";
        if(type.equals("UNS"))
            achievementType = "U";
        if(type.equals("INC"))
            achievementType = "I";
        if(type.equals("EXE"))
            achievementType = "E";
        if(type.equals("FND"))
            achievementType = "F";
        if(type.equals("PRE"))
            achievementType = "PF";
        if(type.equals("EXC"))
            achievementType = "ES";
        if(type.equals("STD"))
            achievementType = "MS";
        if(type.equals("WTS"))
            achievementType = "WS";
        return achievementType;
    }
    
    private String insertRecord(int row, stStudentRecord student, String data, String value) {
          String record = "";
          String district = (String)param.get("district");
          String school = (String)param.get("school");
          String safeValue = value != null ? value.replace("'", "''") : null;
         
          try {
              PreparedStatement pstmt = dLink.prepareStatement("INSERT INTO TEST (TSDISTRICT, TSSCHOOL, TSYEAR, TSFNAME, TSMNAME, TSLNAME, TSSIDNO, TSSSN, TSDOB, " + 
                                 data + ", " +
                                 "TSLOGIN, TSMACHINE, TSIPADDRESS, TSRECDATE, TSPROGRAM, " +
                                 "TSLOGIN2, TSMACHINE2, TSIPADDRESS2, TSRECDATE2, TSPROGRAM2, TSTESTDISTRICT, TSTESTSCHOOL) VALUES " +
                                 "(?,?,?,?,?,?,?,?,?,'" + safeValue + "',?,?,?,?,?,?,?,?,?,?,?,?)", true);
            

              pstmt.setString(1, student.getDistrict());
              pstmt.setString(2, student.getSchool());
              pstmt.setString(3, student.getYear());
              pstmt.setString(4, student.getFirstName());
              pstmt.setString(5, student.getMiddleName());
              pstmt.setString(6, student.getLastName());
              pstmt.setString(7, student.getSidno());
              pstmt.setString(8, student.getSSAN());
              pstmt.setString(9, formatStringDate(student.getBirthdate()));
              pstmt.setString(10, Login);
              pstmt.setString(11, Machine);
              pstmt.setString(12, Address);
              pstmt.setDate(13, StringUtil.parseSqlDate(CurDate, "yyyy-MM-dd"));
              pstmt.setString(14, "Test Scores Editor");
              pstmt.setString(15, Login);
              pstmt.setString(16, Machine);
              pstmt.setString(17, Address);
              pstmt.setDate(18, StringUtil.parseSqlDate(CurDate, "yyyy-MM-dd"));
              pstmt.setString(19, "Test Scores Editor");
              pstmt.setString(20, district);
              pstmt.setString(21, school);

              pstmt.executeUpdate();
              
              try {
                pstmt = dLink.prepareStatement("SELECT RECNUM FROM TEST WHERE TSFNAME = ? AND TSMNAME = ? AND TSLNAME = ? AND TSSIDNO = ? AND TSSSN = ? AND TSDOB = ? and tsdistrict = ? " + "ORDER BY RECNUM", true);
                pstmt.setString(1, student.getFirstName());
                pstmt.setString(2, student.getMiddleName());
                pstmt.setString(3, student.getLastName());
                pstmt.setString(4, student.getSidno());
                pstmt.setString(5, student.getSSAN());
                pstmt.setString(6, formatStringDate(student.getBirthdate()));
                pstmt.setString(7, district);
                ResultSet rs = pstmt.executeQuery();
                
                while(rs.next()) {
                  record = rs.getString("RECNUM");
                }

                rs.close();
                rs = null;
              } catch (SQLException sqle2) {
                  sqle2.printStackTrace();
              }

              pstmt.close();
              pstmt = null;
          } catch (SQLException sqle) {
              sqle.printStackTrace();
          }

        return record;
    }
    
    private String insertRecord(int row, stStudentRecord student, String test, String data, String value) {
          String district = (String)param.get("district");
          String school = (String)param.get("school");
          String record = "";
          String safeValue = value != null ? value.replace("'", "''") : null;
         
          try {
              PreparedStatement pstmt = dLink.prepareStatement("INSERT INTO TEST (TSDISTRICT, TSSCHOOL, TSYEAR, TSFNAME, TSMNAME, TSLNAME, TSSIDNO, TSSSN, TSDOB, TSTESTTYPE, " + 
                                 data + ", " +
                                 "TSLOGIN, TSMACHINE, TSIPADDRESS, TSRECDATE, TSPROGRAM, " +
                                 "TSLOGIN2, TSMACHINE2, TSIPADDRESS2, TSRECDATE2, TSPROGRAM2, TSTESTDISTRICT, TSTESTSCHOOL) VALUES " +
                                 "(?,?,?,?,?,?,?,?,?,?,'" + safeValue + "',?,?,?,?,?,?,?,?,?,?,?,?)", true);
            

              pstmt.setString(1, student.getDistrict());
              pstmt.setString(2, student.getSchool());
              pstmt.setString(3, student.getYear());
              pstmt.setString(4, student.getFirstName());
              pstmt.setString(5, student.getMiddleName());
              pstmt.setString(6, student.getLastName());
              pstmt.setString(7, student.getSidno());
              pstmt.setString(8, student.getSSAN());
              pstmt.setString(9, formatStringDate(student.getBirthdate()));
              pstmt.setString(10, test);
              pstmt.setString(11, Login);
              pstmt.setString(12, Machine);
              pstmt.setString(13, Address);
              pstmt.setDate(14, StringUtil.parseSqlDate(CurDate, "yyyy-MM-dd"));
              pstmt.setString(15, "Test Scores Editor");
              pstmt.setString(16, Login);
              pstmt.setString(17, Machine);
              pstmt.setString(18, Address);
              pstmt.setDate(19, StringUtil.parseSqlDate(CurDate, "yyyy-MM-dd"));
              pstmt.setString(20, "Test Scores Editor");
              pstmt.setString(21, district);
              pstmt.setString(22, school);

              pstmt.executeUpdate();
              
              try {
                pstmt = dLink.prepareStatement("SELECT RECNUM FROM TEST WHERE TSFNAME = ? AND TSMNAME = ? AND TSLNAME = ? AND TSSIDNO = ? AND TSSSN = ? AND TSDOB = ? and tsdistrict = ? " + "ORDER BY RECNUM", true);
                pstmt.setString(1, student.getFirstName());
                pstmt.setString(2, student.getMiddleName());
                pstmt.setString(3, student.getLastName());
                pstmt.setString(4, student.getSidno());
                pstmt.setString(5, student.getSSAN());
                pstmt.setString(6, formatStringDate(student.getBirthdate()));
                pstmt.setString(7, district);
                ResultSet rs = pstmt.executeQuery();
                
                while(rs.next()) {
                  record = rs.getString("RECNUM");
                }

                rs.close();
                rs = null;
              } catch (SQLException sqle2) {
                  sqle2.printStackTrace();
              }

              pstmt.close();
              pstmt = null;
          } catch (SQLException sqle) {
              sqle.printStackTrace();
          }

        return record;
    }
}
